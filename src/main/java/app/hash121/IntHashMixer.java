package app.hash121;

import app.hash70.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of hash-mixing helpers.
 * All helpers are independent and can be invoked in any combination.
 */
public final class IntHashMixer {
    /**
     * Shared input that every method below reads and none of them assigns, so the same state and
     * arguments give the same results. mixValue is the exception, since it also depends on
     * IntHasher. Outside code may change this public field between calls, and that changes every
     * later result.
     */
    public int state = 322560;
    /**
     * Final and set to the same constant in every instance, so all instances agree on it.
     */
    public final long seed;

    /**
     * Leaves state at its field initializer and fixes seed, so every new instance starts from the
     * same pair of values.
     */
    public IntHashMixer() {
        this.seed = 523826444L;
    }

    /**
     * Combines IntHasher.mixIntWords(value) with state to get a 32-bit result. A fresh IntHasher
     * is built on each call, so no IntHasher instance is kept between calls.
     */
    public int mixValue(int value) {
        int inner = new IntHasher().mixIntWords(value);
        int h = state ^ inner;
        int bits = Integer.bitCount(h);
        int g = 523826458;
        int p = bits ^ 0x1f38f51a;
        // The product by 237 can overflow and wrap, so the test is on the wrapped int. g keeps its
        // starting constant only when that wrapped product is below 27.
        if ((p + inner) * 237 >= 27) {
            g = 0x1f38f51a ^ ((h | h) ^ h & 0x319) + ((h | 0x1f38f51a) ^ 0x1a);
        }
        int blend = p + ((inner ^ g) + Integer.rotateRight(p, state & 0x1f));
        int adjust = blend - (Integer.bitCount(state) ^ g ^ g * blend);
        int mix = g + (adjust * g - (adjust + state));
        // Binary + binds tighter than ^, so this is ((mix ^ adjust) + (reverse(state) ^ mix)) XOR
        // (rotateLeft(mix, 19) + adjust).
        return (mix ^ adjust) + (Integer.reverse(state) ^ mix) ^ Integer.rotateLeft(mix, 19) + adjust;
    }

    /**
     * Returns a long that starts from the greatest common divisor of two widened, adjusted inputs
     * and XORs in a 32-bit mix of a, b and state. That int mix is sign-extended to long before the
     * final XOR.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ state;
        int bits = Integer.bitCount(h) ^ 0x1f38f7f7;
        int rot = Integer.rotateRight(523827191, a & 0x1f);
        int mix = (rot ^ (Integer.reverseBytes(h) ^ rot)) - (state + h);
        // h is fixed during these three rounds, while bits accumulates products that wrap on
        // overflow.
        for (int i = 0; i < 3; i++) {
            bits += (state + mix) * 581;
            mix ^= h >>> (h & 0x1f);
        }
        int result = mix + (bits * mix + (bits + h));
        for (int i = 3; i >= 0; i--) {
            // The rotate branch is taken only when the wrapped square of h equals the index (3
            // down to 0). Otherwise result - (result - h - (h ^ i)) leaves result equal to h + (h
            // ^ i).
            result -= h * h == i ? Integer.rotateLeft(h, bits & 0x1f) : result - h - (h ^ i);
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE come out positive as 2^31.
        // Adding a byte-sized term plus 1 makes both operands at least 1, so the loop below never
        // takes a remainder by zero.
        long left = Math.abs((long) a) + (h & 0xff) + 1L;
        long right = Math.abs((long) b) + (result & 0xff) + 1L;
        // Euclid's algorithm, so left ends holding the gcd. For example, 12 and 18 step through
        // (18, 12), then (12, 6), then (6, 0), giving 6. With a = 4, b = 6 and low bytes 0 and 1,
        // the start is 5 and 8, and the gcd is 1.
        while (right != 0) {
            long t = left % right;
            left = right;
            right = t;
        }
        return left ^ (h ^ Integer.rotateLeft(result, 7) ^ bits);
    }

    /**
     * Produces one mixed byte per input byte, seeded by salt and state. A null array gives an
     * empty result.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h = salt ^ state;
        int bits = Integer.bitCount(h);
        int g = 523826717;
        int p = bits ^ 0x1f38f61d;
        // The output length caps how many input bytes are read, so bytes past index 31 never
        // affect the result.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // The branch depends on the running h, so which update applies can change from byte to
            // byte.
            if (Integer.rotateRight(h, g & 0x1f) <= 31) {
                h ^= Integer.reverseBytes(h) ^ g;
            } else {
                p -= (p >> (h & 0x1f)) - h;
            }
            int tmp = g - h - (p << (state & 0x1f));
            int t = p ^ (p >>> (p & 0x1f)) - (p >> (tmp & 0x1f));
            g ^= (tmp ^ t) + (Integer.reverse(g) ^ tmp);
            h = tmp + Integer.rotateRight(tmp, t & 0x1f);
            // Each of the three rounds either rebuilds t from g | b or rotates h. b also enters
            // again through the rotation distance on the step after the loop.
            for (int j = 0; j < 3; j++) {
                if ((h ^ j) <= g) {
                    // b is a signed byte, so values 0x80 to 0xFF widen to negative ints and set
                    // all upper bits of g | b.
                    t = (g | b) ^ g & 0x34f;
                } else {
                    h = (h ^ h) + Integer.rotateRight(h, j & 0x1f);
                }
            }
            p = t ^ g ^ Integer.rotateLeft(g, b & 0x1f);
            // The cast keeps only the low 8 bits of (rotateLeft(g, 30) + p) ^ h.
            out[i] = (byte) (Integer.rotateLeft(g, 30) + p ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, reading from the last of them toward
     * the first. Each piece is therefore in reversed order, and joining the pieces gives that
     * prefix reversed. A null or empty string gives an empty array.
     */
    public String[] splitChunks(String data) {
        int h = state;
        int g = 523827331;
        int p = Integer.reverseBytes(h) ^ 0x1f38f883;
        String src = data == null ? "" : data;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reversed walk over the prefix: for "abc" the characters arrive as c, b, a.
            char ch = src.charAt(limit - 1 - i);
            h += g ^ p ^ h * g;
            for (int j = 2; j >= 0; j--) {
                if (((h | g) ^ h & 0x44) <= p) {
                    h = (h ^ Integer.reverseBytes(p)) - ((p | p) ^ p & 0x1b4);
                } else {
                    g = state + h + (Integer.highestOneBit(j) ^ p);
                }
            }
            int[] vals = new int[4];
            g = (g ^ (Integer.reverse(g) ^ g) - (h + h)) - Integer.rotateLeft(p, state & 0x1f);
            p -= p + g ^ (p ^ g);
            vals[0] = p - state;
            vals[1] = p + state;
            vals[2] = (g | h) ^ g & 0x23b;
            vals[3] = state + g;
            for (int k = 0; k < vals.length; k++) {
                p -= (vals[k] + h) * 233 ^ g * g;
            }
            buf.append(ch);
            // A piece closes after the current character when bits 0 and 2 of the mixed value are
            // both clear. The character was appended first, so no piece is ever empty.
            if (((Integer.rotateLeft(g, 22) + p ^ h) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Keeps the tail that never met the split test as the last piece.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters in forward order and cuts a piece whenever bit 0 of the mix is
     * clear. Joining the returned pieces gives back that prefix, and null or empty input gives an
     * empty list.
     */
    public List<String> chunkString(String data) {
        int h = state;
        int g = 523827204;
        int p = Integer.reverseBytes(h) ^ 0x1f38f804;
        String src = data == null ? "" : data;
        int limit = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            // The selector is g with its lowest set bit cleared, masked to two bits. The branch
            // therefore follows the running g, and ch only steers it through earlier updates.
            switch ((Integer.lowestOneBit(g) ^ g) & 3) {
                case 0:
                    h -= g * ch;
                    break;
                case 1:
                    int delta = h * p;
                    h -= delta;
                    break;
                case 2:
                    g ^= ((g | ch) ^ g & 0x22f) - Integer.rotateLeft(g, state & 0x1f);
                    break;
                default:
                    p = (Integer.bitCount(state) ^ h) + Integer.rotateLeft(h, ch & 0x1f);
                    break;
            }
            // pivot is a shift count in 0..31. h >> pivot is an arithmetic shift, so a negative h
            // stays negative.
            int pivot = h & 0x1f;
            int accumulator = p + (h >> pivot);
            for (int i2 = 0; i2 < 2; i2++) {
                if ((accumulator ^ g) < accumulator) {
                    accumulator = h * g;
                } else {
                    g = Integer.rotateLeft(accumulator, g & 0x1f);
                }
            }
            g = (accumulator << pivot) - (accumulator + state) * 277;
            p = accumulator - (state + h) * 645;
            buf.append(ch);
            // Bit 0 of (rotateLeft(g, 21) + p) ^ h decides the cut, so on average about half the
            // positions end a piece.
            if (((Integer.rotateLeft(g, 21) + p ^ h) & 1) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns eight counters. Each of the first 64 positions adds between 1 and 4 to one of them,
     * so the total lies between limit and 4 * limit; for example, "abc" gives a total from 3 to
     * 12.
     */
    public int[] bucketCounts(String data) {
        int h = state;
        int g = 523826797;
        int p = Integer.reverse(h) ^ 0x1f38f66d;
        String src = data == null ? "" : data;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            src.charAt(limit - 1 - i);
            h -= g * h ^ p << (g & 0x1f);
            p += (h ^ p) + (state ^ g);
            for (int i2 = 0; i2 < 3; i2++) {
                // The product wraps on overflow, so the else branch runs only when the wrapped
                // value equals i2.
                if ((p + i2) * 571 != i2) {
                    g -= p - state;
                } else {
                    p ^= (h + p) * 929 - (g << (state & 0x1f));
                }
            }
            g = Integer.rotateRight(g, state & 0x1f) + (g + g);
            // Masking with 0x7fffffff clears the sign bit before % 8, so the index is always 0..7
            // even when the mix is negative.
            int bucket = ((Integer.rotateLeft(g, 2) + p ^ h) & 0x7fffffff) % 8;
            // (p & 3) + 1 keeps each increment within 1..4.
            buckets[bucket] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to one output int. h, g and p carry from element to element,
     * so each output also depends on the elements before it.
     */
    public int[] rollInts(int[] data) {
        int h = state;
        int g = 523826682;
        int p = Integer.bitCount(h) ^ 0x1f38f5fa;
        int[] out = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = data[i];
            g ^= Integer.rotateLeft(p, g & 0x1f);
            h ^= Integer.rotateLeft(h, state & 0x1f);
            // Int addition wraps modulo 2^32, so p + v == v holds exactly when p is zero, whatever
            // v is.
            if (p + v == v) {
                p = p - (h * state + Integer.rotateLeft(h, state & 0x1f)) - (h ^ h);
            } else {
                h ^= (g << (v & 0x1f)) - (state + p) * 981;
            }
            p += (g << (v & 0x1f)) + ((h | p) ^ h & 0x133);
            // Parsed as (rotateLeft(g, 19) + p) ^ h.
            out[i] = Integer.rotateLeft(g, 19) + p ^ h;
        }
        return out;
    }

    /**
     * Places a value for each of the first 32 inputs into one of four lists keyed 0..3. The
     * TreeMap returns keys in ascending order, and only buckets that received something appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int h = state;
        int g = 523827372;
        int p = Integer.reverse(h) ^ 0x1f38f8ac;
        int[] arr = data == null ? new int[0] : data;
        int limit = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int pos = h & 0x1f;
            int rot = Integer.rotateRight(p, pos);
            int mix = p - (Integer.rotateLeft(h, pos) ^ rot);
            g = (g ^ g - state) + state ^ h + 1 ^ (mix + v) * 147;
            int t = Integer.reverse(state) ^ g ^ (Integer.reverse(h) ^ h);
            for (int i2 = 0; i2 < 2; i2++) {
                h = state ^ g ^ Integer.rotateLeft(g, t & 0x1f);
                t ^= state * h - Integer.rotateLeft(h, g & 0x1f);
            }
            int u = t ^ ((g | v) ^ g & 0x188);
            p = u + (u + u);
            // The mask makes the value non-negative, so % 4 gives a key from 0 to 3.
            int bucket = ((Integer.rotateLeft(g, 18) ^ h ^ p) & 0x7fffffff) % 4;
            // Creates a bucket's list lazily on its first value, so no empty lists are stored.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Stores v ^ p rather than v. Within each list, order follows input order.
            bucketList.add(v ^ p);
        }
        return map;
    }

    /**
     * Counts keys built from the first 32 strings: each string is trimmed, with null treated as
     * empty, and then gets a hex suffix from "0" to "1f". For example, " a " with quant 10 becomes
     * "aa". LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] data) {
        int h = state;
        int g = 523827288;
        int p = Integer.reverseBytes(h) ^ 0x1f38f858;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = data[i];
            if (s != null) {
                s.hashCode();
            }
            for (int i2 = 0; i2 < 3; i2++) {
                h ^= ((h | p) ^ h & 0x4a) - (h - p);
                p = (p + p) * 375 - (p ^ Integer.reverseBytes(h));
            }
            g += Integer.rotateRight(p, h & 0x1f) + p * h;
            h = (h ^ p + g) - (p ^ p);
            // Masking to five bits keeps quant in 0..31, so toHexString yields one or two hex
            // digits.
            int quant = (Integer.rotateLeft(g, 16) - p ^ h) & 0x1f;
            String key = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString(quant);
            Integer prev = freq.get(key);
            // Absent keys start at 1, so the counts always sum to the number of strings read.
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Fills four counters from the first 64 characters, each position adding 1 to 4. Null or empty
     * input returns four zeros.
     */
    public int[] charHistogram(String data) {
        int h = state;
        int g = 523826929;
        int p = Integer.bitCount(h) ^ 0x1f38f6f1;
        String src = data == null ? "" : data;
        int limit = Math.min(src.length(), 64);
        int[] histogram = new int[4];
        for (int i = 0; i < limit; i++) {
            int[] codes = new int[3];
            char ch = src.charAt(i);
            codes[0] = p + g;
            codes[1] = g ^ p;
            // Only the lowest set bit of ch enters the mix. 'a' (0x61) and 'c' (0x63) both
            // contribute 1 here.
            codes[2] = Integer.lowestOneBit(ch) ^ p;
            for (int code : codes) {
                g ^= (code + h) * 813 - (p + p) * 273;
            }
            Integer.rotateRight(h, h & 0x1f);
            h = (p | state) ^ p & 0x31d;
            p += p << (state & 0x1f);
            // Clearing the sign bit before % 4 keeps the index in 0..3.
            histogram[((Integer.rotateLeft(g, 10) - p ^ h) & 0x7fffffff) % 4] += (p & 3) + 1;
        }
        return histogram;
    }

    /**
     * Seven counters filled from the first 64 characters, read last to first. Each position adds 1
     * to 4.
     */
    public int[] sevenBucketCounts(String data) {
        int h = state;
        int g = 523827143;
        int p = Integer.reverseBytes(h) ^ 0x1f38f7c7;
        String src = data == null ? "" : data;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int q = p + (state * g ^ h * state);
            for (int i2 = 0; i2 < 4; i2++) {
                // q + state wraps, so the else branch runs only when that sum equals the round
                // index 0..3.
                if (q + state != i2) {
                    g += (g << (ch & 0x1f)) + (g + ch) * 971;
                } else {
                    q = q + i2 ^ h << (state & 0x1f);
                }
            }
            // h < 1 covers zero and every negative h.
            if (h < 1) {
                g = Integer.rotateRight(q, g & 0x1f) + h * h;
            } else {
                h += Integer.rotateRight(h, g & 0x1f);
            }
            int v = q + ch;
            h -= v * v;
            g -= Integer.rotateLeft(v, g & 0x1f);
            p = v + state ^ v - v;
            int bucket = (Integer.rotateLeft(g, 23) - p ^ h) & 0x7fffffff;
            // bucket is already non-negative after the mask, so bucket % 7 lands in 0..6.
            buckets[bucket % 7] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor. The multiplier is 1..128 and the
     * divisor is at least 1, so signs are kept, zeros stay zero, and NaN or infinity pass through
     * as NaN or infinity.
     */
    public double[] scaleDoubles(double[] data) {
        int h = state;
        int g = 523827340;
        int p = Integer.reverseBytes(h) ^ 0x1f38f88c;
        double[] out = new double[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(data[i]);
            int t = h ^ ((p | g) ^ p & 0xb7) ^ g;
            p -= t;
            h = t + state * p;
            Integer.reverse(g);
            for (int i2 = 0; i2 < 4; i2++) {
                p ^= p * g ^ state * h;
            }
            int u = g + (g + p);
            g = h - u - (u ^ Integer.reverseBytes(state));
            // Casting p to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). For example, 10.0 with a masked value of 3 and p = -1
            // gives 10 * 4 / 2 = 20.0.
            out[i] = data[i] * (((Integer.rotateLeft(g, 19) - p ^ h) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Each out[i] is the running sum of per-element 64-bit values from index 0 through i. The sum
     * wraps silently on long overflow.
     */
    public long[] accumulateLongs(int[] data) {
        int h = state;
        int g = 523826520;
        int p = Integer.bitCount(h) ^ 0x1f38f558;
        int[] src = data == null ? new int[0] : data;
        int limit = Math.min(src.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int v = src[i];
            h += (state ^ p) + (h + g);
            for (int j = 2; j >= 0; j--) {
                // With j = 0 the product is 0, so the last round's test reduces to 0 > g.
                if (h * j > g) {
                    h = Integer.rotateLeft(h, state & 0x1f);
                } else {
                    p += (Integer.reverse(p) ^ h) + g * h;
                }
            }
            g = (v ^ g) - (p + g) * 863;
            int q = Integer.rotateRight(h, g & 0x1f) + (Integer.highestOneBit(state) ^ h);
            p = q + ((q ^ q) + (q + g));
            // Shifts bind tighter than &, which binds tighter than ^. The high half is therefore
            // ((rotateLeft(g, 2) - p) ^ h), and the low half is g masked to 32 bits so its sign
            // extension cannot flip the high half.
            running += (long) (Integer.rotateLeft(g, 2) - p ^ h) << 32 ^ g & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * XOR-accumulates one 64-bit value per element, so out[i] ^ out[i - 1] recovers element i's
     * own value. At most 32 elements are read.
     */
    public long[] prefixMixLongs(int[] data) {
        int h = state;
        Integer.reverse(h);
        int[] src = data == null ? new int[0] : data;
        int limit = Math.min(src.length, 32);
        long[] out = new long[limit];
        int p = 523826849;
        long accumulator = 0L;
        for (int i = 0; i < limit; i++) {
            int v = src[i];
            // & binds tighter than ^, so this is (p | v) ^ (p & 0x2a3).
            int t = (p | v) ^ p & 0x2a3;
            int mix = t + ((v | t) ^ t & 0x113);
            h -= (mix + mix) * 899 - ((p | p) ^ p & 0x330);
            if (Integer.rotateRight(p, mix & 0x1f) >= mix) {
                p -= mix ^ mix ^ (p + h) * 761;
            } else {
                mix -= Integer.lowestOneBit(h) ^ mix;
            }
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(mix, p & 0x1f);
            }
            // Packs (rotateLeft(p, 12) - mix) ^ h into the high 32 bits and p into the low 32 bits
            // before XORing into the accumulator.
            accumulator ^= (long) (Integer.rotateLeft(p, 12) - mix ^ h) << 32 ^ p & 0xffffffffL;
            out[i] = accumulator;
        }
        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map. Each new key is prefix + key + a hex mix
     * value. The mix carries between entries, so suffixes depend on the input's iteration order. A
     * null input gives an empty map, and String.valueOf turns a null value into the text "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int h = state;
        int g = 523827002;
        int p = Integer.bitCount(h) ^ 0x1f38f73a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A null key becomes the text "null" before it is hashed and joined.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int q = h + (Integer.rotateRight(g, state & 0x1f) + (Integer.reverseBytes(state) ^ h));
            p += (g ^ state) + (q >>> (q & 0x1f));
            switch ((Integer.highestOneBit(state) ^ q) & 3) {
                case 0:
                    g -= state ^ p;
                    break;
                case 1:
                    g = (g ^ q) + Integer.rotateRight(g, hash & 0x1f);
                    break;
                case 2:
                    int t = state ^ g;
                    g += Integer.rotateLeft(q, hash & 0x1f) ^ t;
                    break;
                default:
                    q ^= g - hash ^ ((state | q) ^ q & 0x2f8);
                    break;
            }
            int r = q - ((q >> (g & 0x1f)) + (Integer.reverse(p) ^ g));
            g += g + g - (r >>> (p & 0x1f));
            h = r - r * g;
            // Negative ints print as eight hex digits, so with prefix "p:", key "id" and a mix of
            // -1 the new key is "p:idffffffff". A colliding new key overwrites the earlier entry,
            // so out can be smaller than input.
            String newKey = head + key + Integer.toHexString(Integer.rotateLeft(g, 22) ^ h ^ p);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds tag + key + hex suffix for each entry, with values turned into strings. The suffix
     * comes only from state and the entry's position in iteration order, since neither the key nor
     * the value feeds the mix.
     */
    public Map<String, String> prefixMapWithTag(Map<String, String> input, String tag) {
        int h = state;
        int g = 523827019;
        int p = Integer.reverse(h) ^ 0x1f38f74b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int q = h - ((p >>> (g & 0x1f)) + state * h);
            int r = p ^ g - g;
            int t = q + ((g + q) * 109 ^ r + q);
            g += Integer.rotateLeft(t, r & 0x1f) - (g + g);
            // t - r == t holds exactly when r is zero.
            if (t - r == t) {
                t += ((t | t) ^ t & 0x33b) - (state + r);
                p = r ^ ((t | g) ^ t & 0x236);
            } else {
                p = r + (t ^ r);
            }
            for (int i = 0; i < 3; i++) {
                p += p ^ p;
                g -= Integer.reverse(p) ^ t;
            }
            h = p * p;
            out.put(head + key + Integer.toHexString(Integer.rotateLeft(g, 26) ^ h ^ p), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same re-keying shape as rekeyMap, but here the key's hashCode feeds r and h. A given key's
     * suffix therefore depends on the key and on every earlier entry.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String tag) {
        int h = state;
        int g = 523826662;
        int p = Integer.reverse(h) ^ 0x1f38f5e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String head = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int q = p ^ (g ^ h);
            for (int i = 0; i < 3; i++) {
                q ^= g * g - g * h;
                g += g >>> (g & 0x1f) ^ g - i;
            }
            int r = q + (Integer.rotateLeft(g, h & 0x1f) ^ q - hash);
            for (int i = 0; i < 3; i++) {
                // g * r wraps. Any product below 9, including every negative one, reduces r, and
                // the changed r is tested again in the next round.
                if (g * r < 9) {
                    r -= (state + r) * 711;
                }
            }
            p = r - (g ^ r);
            h = p - hash;
            out.put(head + key + Integer.toHexString(Integer.rotateLeft(g, 18) + p ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings with a 0..1f hex suffix, as countStrings does. Here the suffix mixes
     * a fixed constant with p and h, updated once per position.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int h = state;
        int p = Integer.reverseBytes(h) ^ 0x1f38f816;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String base = items[i];
            if (base != null) {
                base.hashCode();
            }
            int p2 = Integer.rotateLeft(h, p & 0x1f);
            for (int i2 = 0; i2 < 2; i2++) {
                p2 ^= (p2 >> (state & 0x1f)) - Integer.rotateRight(h, 22);
            }
            int q = (h + state) * 583 + (p2 + 523827222);
            int r = p2 + q;
            p = r ^ r * 73;
            h = q - 838163996;
            String key = items[i];
            // toHexString of a value masked to 0..31 gives the suffix, so "x" can become anything
            // from "x0" to "x1f".
            String safe = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(523827222, 3) - p ^ h) & 0x1f);
            Integer prev = freq.get(safe);
            freq.put(safe, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Maps each of the first 32 ints to one output int. v steers the shift amounts and feeds p,
     * and h, g and p carry over to the next element.
     */
    public int[] scrambleInts(int[] data) {
        int h = state;
        int g = 523826751;
        int p = Integer.bitCount(h) ^ 0x1f38f63f;
        int[] out = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = data[i];
            int rot = g & 0x1f;
            int sig;
            // g << rot equals g at least when g & 0x1f is 0, which includes g == 0, because rot is
            // then 0.
            if ((g << rot) == g) {
                sig = h - Integer.rotateLeft(p, h & 0x1f);
                g ^= sig + p + state * sig;
            } else {
                sig = h - (Integer.rotateLeft(g, rot) + ((g | p) ^ g & 0x3df));
            }
            h = sig - (state + sig + ((g | p) ^ p & 0x165));
            // Only the low five bits of v choose the shift and rotation for g.
            int k = v & 0x1f;
            g = (p >> k) + Integer.rotateRight(p, k);
            p ^= (v + g) * 245;
            // Parsed as (rotateLeft(g, 21) - p) ^ h.
            out[i] = Integer.rotateLeft(g, 21) - p ^ h;
        }
        return out;
    }

    /**
     * Folds seed with state through two fixed rounds into one int.
     */
    public int scramble(int seed) {
        int h = seed ^ state;
        int p = (Integer.reverse(h) ^ 0x1f38f878) - ((h + h) * 725 - h * 523827320);
        for (int i = 0; i < 2; i++) {
            h -= (h + 523827320) * 299 + (state ^ p);
        }
        int t = h + (523827320 - state ^ ((p | p) ^ p & 0x228));
        // Parsed as t ^ (rotateLeft(..., 10) + p).
        return t ^ Integer.rotateLeft((p << (state & 0x1f)) - Integer.rotateLeft(p, t & 0x1f) - (state ^ t), 10) + p;
    }

    /**
     * Returns min(length, 32) ints, or an empty array for null. h, g and p evolve from element to
     * element.
     */
    public int[] accumulateInts(int[] data) {
        int h = state;
        int g = 523826650;
        int p = Integer.reverse(h) ^ 0x1f38f5da;
        int[] out = new int[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = data[i];
            p ^= p * h;
            // The branch compares g, rotated by state's low five bits, against the freshly updated
            // p.
            if (Integer.rotateRight(g, state & 0x1f) < p) {
                p ^= (Integer.lowestOneBit(h) ^ h) + (p << (h & 0x1f));
                h -= (p + p) * 305 - ((state | h) ^ h & 0x174);
            } else {
                g += p - p;
            }
            h ^= p * h;
            g ^= Integer.rotateLeft(h, state & 0x1f);
            out[i] = Integer.rotateLeft(g, 14) ^ h ^ p;
        }
        return out;
    }

    /**
     * Runs one mixing round per character position, up to 64, seeded by salt and state, then
     * returns (rotateLeft(g, 17) + p) ^ h.
     */
    public int mixStringSeed(String data, int salt) {
        int h = salt ^ state;
        int g = 523827358;
        int p = Integer.bitCount(h) ^ 0x1f38f89e;
        String s = data == null ? "" : data;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int q = (h + state) * 885 ^ (Integer.reverse(p) ^ p);
            p ^= g * g + (q << (q & 0x1f));
            for (int j = 0; j < 3; j++) {
                q ^= p * p;
            }
            for (int j = 0; j < 4; j++) {
                // The test is on the wrapped difference q - g, so the first branch runs only when
                // it is exactly 8.
                if (q - g == 8) {
                    g ^= ((g | p) ^ g & 0x1db) - ((state | p) ^ p & 0xd3);
                } else {
                    p ^= Integer.lowestOneBit(state) ^ g;
                }
            }
            h = q + g;
            int r = g + ((p + p) * 307 ^ p << (state & 0x1f));
            g = r ^ (Integer.reverse(state) ^ p) - (Integer.bitCount(p) ^ r);
        }
        return Integer.rotateLeft(g, 17) + p ^ h;
    }

    /**
     * Produces one byte per input byte, at most 32, from seed, state and the byte. A null array
     * gives an empty result.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int h = seed ^ state;
        Integer.reverse(h);
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // Arithmetic shift, so a negative h keeps its sign bits in shift.
            int shift = h >> (h & 0x1f);
            h = (h & 0x3c6 ^ (state | h)) + (shift >>> (shift & 0x1f));
            // b is sign-extended before the multiply, so bytes of 0x80 and above act as negative
            // factors.
            int q = h * b;
            int t;
            if (q * state != 27) {
                q -= Integer.rotateLeft(q, state & 0x1f);
                t = shift + (Integer.bitCount(b) ^ h ^ shift + h);
            } else {
                t = shift ^ shift ^ (b ^ h);
            }
            int r = q + (t + t) * 877;
            // The cast keeps only the low 8 bits of (rotateLeft(t, 5) + r) ^ h.
            out[i] = (byte) (Integer.rotateLeft(t, 5) + r ^ h);
        }
        return out;
    }

    /**
     * Byte-for-byte mix of up to 32 bytes seeded by seed and state, with a four-round inner loop
     * per byte.
     */
    public byte[] mixBytesSeeded(byte[] data, int seed) {
        int h = seed ^ state;
        int g = 523827360;
        int p = Integer.reverse(h) ^ 0x1f38f8a0;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // For negative bytes, highestOneBit returns Integer.MIN_VALUE, because the
            // sign-extended value has bit 31 set.
            int t = h - (p + p) - ((Integer.highestOneBit(b) ^ p) - (g - p));
            for (int j = 3; j >= 0; j--) {
                int q = t + g;
                // q * 11 wraps, so g changes only in the round where that product equals p
                // exactly; otherwise t is reset to p * b.
                if (q * 11 != p) {
                    t = p * b;
                } else {
                    g ^= q - (p + j) * 515;
                }
            }
            h = t ^ (g << (g & 0x1f) ^ t + g);
            int r = (g ^ h) - ((b | h) ^ h & 0x2d3);
            g = r - (h * r - p * h);
            out[i] = (byte) (Integer.rotateLeft(g, 7) - p ^ h);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findIndex(int[] data, int target) {
        // target both seeds h and is compared against each position's mix. The loop never stops
        // early, so a later match overwrites found. Null or empty input returns -1, and only the
        // first 32 elements are checked.
        int h = state ^ target;
        int g = 523826583;
        int p = Integer.reverse(h) ^ 0x1f38f597;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int k = v & 0x1f;
            if (g >>> k >= g) {
                g = g - ((h ^ p) + (p + state) * 887) + state ^ (p + v) * 749;
            } else {
                h -= p << (p & 0x1f);
            }
            int q = h - ((v | g) ^ g & 0x115);
            p += (q << k) + (Integer.reverseBytes(state) ^ g);
            int rounds = 4;
            int shift;
            // The do-while body runs four times, with rounds going 4, 3, 2, 1 before the test ends
            // it. shift is declared outside so its last value is available for the rotation below.
            do {
                shift = p & 0x1f;
                q = q - ((p >>> (q & 0x1f)) + (q >> shift)) ^ (g << shift) + (g + p);
            } while (--rounds > 0);
            h = q + (p + p + Integer.rotateRight(g, shift));
            // Parsed as (rotateLeft(g, 1) - p) ^ h, compared with target.
            if ((Integer.rotateLeft(g, 1) - p ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes up to 64 characters with seed and state through a four-round inner loop per character,
     * returning (rotateLeft(g, 25) - p) ^ h.
     */
    public int mixChars(String data, int seed) {
        int h = seed ^ state;
        int g = 523826950;
        int p = Integer.bitCount(h) ^ 0x1f38f706;
        String s = data == null ? "" : data;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            p += (Integer.reverse(g) ^ h) - state * g;
            for (int j = 0; j < 4; j++) {
                h = Integer.rotateRight(p, g & 0x1f) ^ ((p | p) ^ p & 0x4f);
                g += (p ^ state) - (state ^ h);
            }
            // Addition binds tighter than ^, so this is h ^ (p + ch + (g >> (ch & 0x1f))).
            int q = h ^ p + ch + (g >> (ch & 0x1f));
            h = Integer.rotateRight(g, state & 0x1f) - (q - (q >>> (q & 0x1f) ^ (q ^ g)) ^ p);
        }
        return Integer.rotateLeft(g, 25) - p ^ h;
    }

    /**
     * Visits at most 16 rows and 16 columns per row in row-major order. Null rows are skipped, and
     * rows may have different lengths. The result packs ((rotateLeft(g, 31) ^ h) ^ p) into the
     * high 32 bits and g into the low 32 bits.
     */
    public long hashMatrix(int[][] rows) {
        int h = state;
        int g = 523826983;
        int p = Integer.bitCount(h) ^ 0x1f38f727;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    // sel is 0..3. For 0 and 3 neither g nor h changes before p is rebuilt.
                    int sel = Integer.rotateLeft(h, g & 0x1f) & 3;
                    if (sel == 1) {
                        g -= Integer.reverseBytes(h) ^ h;
                    } else if (sel == 2) {
                        h = (Integer.highestOneBit(p) ^ h) - (h - g);
                    }
                    p = Integer.reverseBytes(state) ^ g;
                    Integer.lowestOneBit(state);
                    for (int j = 0; j < 4; j++) {
                        p -= state ^ p;
                    }
                    int q = h + (Integer.highestOneBit(state) ^ g);
                    // v enters only as the shift count v & 0x1f, so only its low five bits affect
                    // h.
                    h = q ^ Integer.rotateRight(q, q & 0x1f) + (p << (v & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(g, 31) ^ h ^ p) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Derives an int from value and state. The low five bits of value pick a shift, and value also
     * enters the final sum through w.
     */
    public int foldInt(int value) {
        int h = state ^ value;
        int p = Integer.bitCount(h) ^ 0x1f38f612;
        int q = h ^ ((p | 0x1f38f612) ^ p & 0xcc);
        int shift = value & 0x1f;
        for (int i = 0; i < 4; i++) {
            p += Integer.rotateRight(p, q & 0x1f);
        }
        int zero = q - q;
        int r = zero - (zero >> shift);
        int t = p - (r - r);
        int u = (r >>> (t & 0x1f)) - 94689436;
        int w = ((value | 0x1f38f612) ^ t) + (u >>> (state & 0x1f));
        // Parsed as u ^ (rotateLeft(523826706, 25) + w).
        return u ^ Integer.rotateLeft(523826706, 25) + w;
    }

    /**
     * Like hashMatrix, but within each row it reads the first 16 columns from right to left; a
     * 20-column row is read at columns 15 down to 0. Null rows are skipped.
     */
    public long hashMatrixReversed(int[][] rows) {
        int h = state;
        int g = 523826739;
        int p = Integer.bitCount(h) ^ 0x1f38f633;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][cols - 1 - c];
                    h = (h ^ (Integer.reverse(v) ^ h)) + (p + g) * 359;
                    int q = p - (h - p - state * h);
                    p = q ^ (v ^ g ^ ((q | h) ^ q & 0x276));
                    g += Integer.rotateLeft(p, g & 0x1f) - (Integer.lowestOneBit(state) ^ h);
                    for (int j = 0; j < 2; j++) {
                        h += h >> (p & 0x1f);
                    }
                }
            }
        }
        // Packs (rotateLeft(g, 9) + p) ^ h into the high half and g masked to 32 bits into the low
        // half.
        return (long) (Integer.rotateLeft(g, 9) + p ^ h) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Mixes two ints with state in a single pass, with one branch chosen by comparing h,
     * arithmetically shifted by state's low bits, with p.
     */
    public int combinePair(int first, int second) {
        int h = second ^ first ^ state;
        Integer.reverse(h);
        int q = h ^ first;
        int p = q ^ state;
        int r = q - (p >> (p & 0x1f));
        if (h >> (state & 0x1f) == p) {
            r += state * r ^ Integer.rotateRight(r, first & 0x1f);
        } else {
            h ^= Integer.rotateRight(p, 0) + r;
        }
        int t = Integer.lowestOneBit(first) ^ r ^ h;
        // Parsed as t ^ (p * t) ^ (rotateLeft(r, 6) - p).
        return t ^ p * t ^ Integer.rotateLeft(r, 6) - p;
    }

    /**
     * Mixes up to 64 characters with salt and state, two inner rounds per character, returning
     * (rotateLeft(g, 16) + p) ^ h.
     */
    public int hashChars(String data, int salt) {
        int h = salt ^ state;
        int g = 523827399;
        int p = Integer.reverseBytes(h) ^ 0x1f38f8c7;
        String s = data == null ? "" : data;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int q = h + ((g + p) * 255 ^ h >> (g & 0x1f));
            for (int j = 0; j < 2; j++) {
                q -= Integer.rotateLeft(q, state & 0x1f) + (p + p);
                g ^= state ^ q;
            }
            int r = q * ch;
            int t;
            // r is the wrapped product q * ch, so the first branch runs only when that product is
            // exactly 20.
            if (r == 20) {
                g = g - g + Integer.rotateLeft(q, p & 0x1f);
                t = q + p;
            } else {
                t = q - ch - (g >>> (state & 0x1f));
            }
            int u = p - t;
            h = q - (r - Integer.rotateLeft(q, state & 0x1f));
            g += Integer.rotateRight(u, u & 0x1f);
            p = g - u ^ ((state | h) ^ h & 0x1aa);
        }
        return Integer.rotateLeft(g, 16) + p ^ h;
    }

    /**
     * Returns min(64, max(0, count)) longs. A negative count gives an empty list, and 100 gives 64
     * values. count also seeds h, so lists for different counts start from different seeds.
     */
    public List<Long> generateLongs(int count) {
        int h = state ^ count;
        int g = 523826766;
        int p = Integer.reverse(h) ^ 0x1f38f64e;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // rev counts down from limit - 1 to 0 and feeds g and h, so an element depends on its
            // distance from the end.
            int rev = limit - 1 - i;
            int q = (g ^ state) - g * h;
            int r = h ^ ((h + state) * 473 ^ q - state);
            g = q ^ p ^ r * rev;
            p ^= (p + g) * 525 + (g ^ g);
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateLeft(p, g & 0x1f) < j) {
                    r ^= g + r + (Integer.reverseBytes(r) ^ r);
                } else {
                    p -= (p + g) * 281;
                }
            }
            if (p + g > r) {
                g -= (state ^ p) - (p ^ p);
                h = r - (rev + g);
            } else {
                h = r + ((p >>> (p & 0x1f)) + (Integer.reverse(rev) ^ g));
            }
            // High 32 bits hold (rotateLeft(g, 7) - p) ^ h and low 32 bits hold g; the result is
            // boxed into a Long.
            out.add((long) (Integer.rotateLeft(g, 7) - p ^ h) << 32 ^ g & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes value with state through four rounds, each of which either rotates h or adds into p,
     * and returns (rotateLeft(p, 19) + q) ^ h.
     */
    public int twistInt(int value) {
        int h = state ^ value;
        Integer.bitCount(h);
        int twice = h + h;
        int rot = Integer.rotateLeft(h, state & 0x1f);
        int p = rot ^ rot * value + (rot + h);
        for (int i = 0; i < 4; i++) {
            int shift = h & 0x1f;
            // Rotating p by shift leaves it unchanged at least when shift is 0 or p is 0 or -1.
            if (Integer.rotateRight(p, shift) == p) {
                h = Integer.rotateRight(h, shift);
            } else {
                p += h + h ^ ((h | p) ^ h & 0x24f);
            }
        }
        int q = twice + ((Integer.reverseBytes(value) ^ p) - (Integer.lowestOneBit(p) ^ p));
        return Integer.rotateLeft(p, 19) + q ^ h;
    }

    /**
     * Derives an int from value and state. value reaches the result through p, which is
     * reverseBytes(value ^ state) XORed with a constant.
     */
    public int shiftInt(int value) {
        int h = value ^ state;
        int p = Integer.reverseBytes(h) ^ 0x1f38f6fe;
        Integer.reverse(523826942);
        for (int i = 0; i < 4; i++) {
            h = p << (state & 0x1f);
        }
        int q = h ^ (h ^ 0x1f38f6fe);
        int r = q ^ (Integer.bitCount(523826942) ^ q);
        int t = r + (r ^ r);
        // + binds tighter than ^, so the return is t XOR (rotateLeft(..., 23) + ((0x1f38f6fe ^ t)
        // + (...))).
        return t ^ Integer.rotateLeft(523826942 + ((523826942 + t) * 611 - (523826942 >> (t & 0x1f))), 23)
                + ((0x1f38f6fe ^ t) + ((p - ((r | p) ^ r & 0x3d0) | t) ^ t & 0x87));
    }
}
