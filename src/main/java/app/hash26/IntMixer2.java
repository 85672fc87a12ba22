/*
 * Scrambles ints, longs, doubles, strings, string maps and small int matrices into mixed ints,
 * longs, buckets, tallies, string pieces or re-keyed maps, all deterministic for a given seed and
 * input. Every public method starts a few local int values from the public seed field and a
 * method-specific constant. It then folds each input element into them in order, so results depend
 * on seed, on the input and on element order. No method writes to a field. Inputs are capped at 32
 * array elements, 64 characters or 16 by 16 matrices, sequence lengths are clamped to 0..64, and
 * null inputs act as empty. Two methods reduce a derived pair through the private gcd helper, and
 * one routes its input through MixHasher2 first.
 */
package app.hash26;

import hashing12.MixHasher2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing functions over ints, longs, doubles, strings and small matrices.
 */
public final class IntMixer2 {
    /**
     * Every public method reads this as the start of its mixing state. Because it is public and
     * not final, changing it between calls changes all later results.
     */
    public int seed = 57702;
    /**
     * Final and assigned once, by the constructor.
     */
    public final long baseKey;

    /**
     * Sets only baseKey, and seed keeps its field initializer, so every fresh instance starts from
     * the same seed.
     */
    public IntMixer2() {
        baseKey = 753294948L;
    }

    /**
     * Hashes each of the first 32 values into one of ten buckets. a, b and c carry over from one
     * element to the next, so an element's bucket depends on every earlier element as well as on
     * itself. Buckets appear in the map in the order they are first used, and only non-empty
     * buckets get a key.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 753295469;
        int b = reversed ^ 0x2CE6606D;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = a * c;
            a = t + (seed + t);
            c = Integer.highestOneBit(a) ^ b;
            // Shift amounts throughout are masked with & 31, which matches the low five bits Java
            // already uses for an int shift count.
            int u = (b >>> (seed & 31)) - (b + a) * 235;
            // b is updated from v before the bucket is chosen, so the value itself influences
            // where it lands.
            b = u - ((Integer.highestOneBit(v) ^ u) - (Integer.lowestOneBit(a) ^ u));
            // Clearing the sign bit before % keeps the index in 0..9, since Java's % returns a
            // negative remainder for a negative left side; for example, a mix of -1 becomes
            // 2147483647, and 2147483647 % 10 = 7.
            int bucket = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7FFFFFFF) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The list holds v XOR the updated b rather than v itself.
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map keyed by prefix + original key + a
     * hex suffix from the running state. A null map gives an empty map, a null prefix counts as
     * empty, and null keys or values become the text "null" through String.valueOf. The suffix
     * depends on all earlier keys in iteration order. If two new keys coincide, the later value
     * replaces the earlier one and keeps the earlier position.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753295649;
        int b = bitCount ^ 0x2CE66121;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // Only the key's hashCode feeds the state; values are copied unchanged apart from
            // string conversion.
            c += (k.hashCode() + b) * 633;
            b ^= a - b + (a >> (seed & 31));
            int h = a + Integer.rotateLeft(c, c & 31);
            for (int i = 0; i < 3; i++) {
                // & binds before ^ and ^ binds after + and -, so (c | h) ^ c & 0x196 means (c | h)
                // ^ (c & 0x196); the same parsing holds in every mixed expression here.
                int t = h - ((c | h) ^ c & 0x196);
                h = t - ((Integer.lowestOneBit(b) ^ c) - ((b | t) ^ b & 0x55));
            }
            a = h ^ ((b | h) ^ b & 0x1EB ^ ((c | b) ^ c & 0x1FD));
            // The suffix is ((rotateLeft(c, 17) + b) ^ a) printed by toHexString as unsigned hex
            // without leading zeros, so it is one to eight characters; -1, for instance, gives
            // ffffffff.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(c, 17) + b ^ a);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces a running total in which each slot is the accumulator after subtracting this
     * element's 64-bit term, so out[i] depends on all inputs up to i. Long overflow wraps
     * silently.
     */
    public long[] cumulativeLongs(int[] nums) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2CE65EA4;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.bitCount(c * 753295012 + (Integer.highestOneBit(a) ^ a));
            for (int j = 0; j < 3; j++) {
                a ^= 0x2CE65EA4 ^ a;
            }
            c = (0x2CE65EA4 | v) ^ 0x2A4;
            int t = a - ((Integer.reverseBytes(v) ^ 0x2CE65EA4) - v * 753295012);
            a = t + (Integer.highestOneBit(c) ^ t) + 1506590024;
            // The term is a long whose high half is ((rotated constant - c) ^ a) and whose low
            // half is the constant, because & applies before ^ and the shift fills the low half
            // with zeros.
            acc -= (long) (Integer.rotateLeft(753295012, 5) - c ^ a) << 32 ^ 753295012 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int. The branch depends on whether b + c, which may
     * wrap, is at most x.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x2CE6608B;
        int c = 753295499 - (b >> (x & 31));
        if (b + c <= x) {
            int t = c - c ^ a;
            a = c >> (t & 31) ^ t;
        } else {
            b = Integer.rotateRight(b, a & 31);
        }
        Integer.rotateLeft(a, seed & 31);
        Integer.rotateLeft(b, c & 31);
        for (int i = 0; i < 3; i++) {
            c -= Integer.reverse(a) ^ a;
        }
        // Parsed as rotateLeft(...) ^ a ^ (b + (a >>> (a & 31))), since + binds before ^.
        return Integer.rotateLeft(c + Integer.rotateRight(b, b & 31), 20) ^ a ^ b + (a >>> (a & 31));
    }

    /**
     * Counts strings in a first-seen-ordered map, keyed by the trimmed text plus a hex suffix of
     * one or two digits (value 0..31) from the running state. A null entry counts as an empty
     * string with hash 0. Because the suffix depends on position and on earlier strings, equal
     * strings can land under different keys. Distinct pairs such as "a" with suffix "1f" and "a1"
     * with suffix "f" share a key, and their counts add.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 753295581;
        int b = reversed ^ 0x2CE660DD;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            int t = c - ((b + c) * 817 ^ a + a);
            // a is reset using the string's hash only when the rotated t has both low bits clear.
            if ((Integer.rotateRight(t, b & 31) & 3) == 0) {
                a = Integer.rotateLeft(a, a & 31) ^ t - code;
            }
            int u = (Integer.bitCount(seed) ^ a) + (Integer.bitCount(a) ^ b);
            b = b ^ b * code + (b ^ u) ^ u - code;
            c = u - (((a | u) ^ a & 0x39D) - Integer.rotateLeft(a, code & 31));
            for (int j = 0; j < 2; j++) {
                b += (b | a) ^ b & 0x3AA ^ a * a;
                a -= seed + a;
            }
            // Trimming affects only the key text, because the hash above came from the untrimmed
            // string; "x" and " x " can therefore get different suffixes.
            String clean = arr[i] == null ? "" : arr[i].trim();
            String key = clean + Integer.toHexString((Integer.rotateLeft(c, 13) + b ^ a) & 0x1F);
            Integer cur = out.get(key);
            // A missing key starts at 1; an existing one is incremented.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over three tallies. Each character
     * adds 1 to 4 to one bin, so the bins sum to between n and 4n, and an empty or null string
     * gives {0, 0, 0}.
     */
    public int[] tallyCharsInto3(String s) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 753295371;
        int b = reversedBytes ^ 0x2CE6600B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backward: for "abc" the order is c, b, a, and
            // characters past index 63 are never read.
            char ch = s.charAt(n - 1 - i);
            int diff = b - a;
            // The low two bits of b - a choose which register absorbs this character's step.
            switch (diff & 3) {
                case 0:
                    b ^= c;
                    break;
                case 1:
                    a = (c >>> (seed & 31)) + ((c | seed) ^ c & 0x283);
                    break;
                case 2:
                    c += (a + c) * 243 - diff;
                    break;
                case 3:
                    c += (a + a) * 701;
                    break;
                default:
                    a -= ch * c;
                    break;
            }
            a -= c ^ b;
            b = (b ^ ((b | seed) ^ b & 0x383)) - (a << (seed & 31) ^ a >> (c & 31));
            for (int j = 2; j >= 0; j--) {
                // j falls from 2 to 0 across the passes, so for a given left side the test becomes
                // easier to pass.
                if ((Integer.bitCount(a) ^ c) >= j) {
                    a += a * b ^ (b + b) * 231;
                } else {
                    b = Integer.rotateRight(c, b & 31);
                }
            }
            int mixed = Integer.rotateLeft(c, 21) + b ^ a;
            // Clearing the sign bit keeps the index in 0..2; for example, a mix of -1 becomes
            // 2147483647, and 2147483647 % 3 = 1.
            int idx = (mixed & 0x7FFFFFFF) % 3;
            // The weight 1 + (b & 3) is between 1 and 4.
            counts[idx] += 1 + (b & 3);
        }
        return counts;
    }

    /**
     * Buckets the capped prefix into twelve buckets, walking it from its last element to its
     * first, so reversing the input changes which state each value meets.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] nums) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 753295781;
        int b = reversed ^ 0x2CE661A5;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            b -= c ^ b;
            int t = c + seed * b;
            for (int j = 2; j > 0; j--) {
                int u = b ^ a;
                // u < 20 is a signed comparison, so any negative u takes this branch.
                if (u < 20) {
                    t -= (a + a) * 713 ^ ((t | v) ^ t & 0x24C);
                } else {
                    t += ((a | j) ^ a & 0x1BB) + u;
                }
            }
            a -= (b | v) ^ b & 0x32E;
            c = t ^ b ^ (b ^ b);
            // Parsed as ((seed | c) ^ (c & 0x17B)) < c, compared signed.
            if (((seed | c) ^ c & 0x17B) < c) {
                int u = a ^ Integer.rotateRight(b, v & 31);
                a = u - (Integer.rotateLeft(u, c & 31) - (seed + b) * 729);
            } else {
                c ^= c + b ^ a * b;
            }
            int mixed = Integer.rotateLeft(c, 25) ^ a ^ b;
            // Gives an index in 0..11; a mix of -1 gives 2147483647 % 12 = 7.
            int bucket = (mixed & 0x7FFFFFFF) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // As in bucketInts, the list holds v masked with the updated b.
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to an output int at the same position, and null gives an
     * empty array. State carries between elements, so out[i] depends on inputs 0..i.
     */
    public int[] mapInts(int[] nums) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 753295533;
        int b = reversedBytes ^ 0x2CE660AD;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = b - ((seed + c) * 569 ^ a - b);
            int shift = c & 31;
            // c is shifted right arithmetically by its own low five bits and compared signed with
            // a.
            if (c >> shift < a) {
                t ^= Integer.rotateLeft(c, v & 31);
                c += c + c;
            } else {
                a += t >>> shift;
            }
            for (int k = 0; k < 2; k++) {
                // (a ^ k) == a holds only when k is 0, so the first pass adds and the second
                // rotates.
                if ((a ^ k) == a) {
                    a += (t | v) ^ t & 0x2E9;
                } else {
                    a ^= Integer.rotateRight(a, k & 31) - Integer.rotateRight(c, seed & 31);
                }
            }
            int u = t - (c - v - c * a);
            int w = u + (((u | a) ^ u & 0x350) - Integer.rotateRight(u, u & 31));
            b = w + (w + a - Integer.rotateRight(a, w & 31));
            // + binds before ^, so the slot gets (rotateLeft(c, 3) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 3) + b ^ a;
        }
        return out;
    }

    /**
     * Builds two positive longs from |a| and |b|, each raised by a byte of mixed state plus one,
     * and XORs their greatest common divisor with a further mixed int. That int is sign-extended
     * when widened, so a negative mix sets all 32 high bits of the result.
     */
    public long combineGcd(int a, int b) {
        int t = a ^ b ^ seed;
        int c = 0x2CE65EF7 ^ Integer.bitCount(t);
        int d = t ^ a;
        int e = t ^ Integer.rotateRight(c, a & 31);
        Integer.rotateLeft(c, c & 31);
        for (int i = 0; i < 3; i++) {
            d = (c | c) ^ c & 4;
        }
        int f = d - ((d | seed) ^ d & 0xA7);
        int sel = c ^ a;
        // The low two bits of c ^ a choose one of four adjustments; the value 3 goes to default.
        switch (sel & 3) {
            case 0:
                e += (e << (seed & 31)) - (e + e) * 865;
                break;
            case 1:
                c -= ((f | e) ^ f & 0x80) - ((f | a) ^ f & 0x2BC);
                break;
            case 2:
                f += (Integer.bitCount(a) ^ f) - sel;
                break;
            default:
                c ^= (e << (seed & 31)) + (e - a);
                break;
        }
        int shift = c & 31;
        int h = e ^ (c >>> shift) - (f >> shift);
        int m = f - (Integer.rotateRight(f, seed & 31) - (h ^ h));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (x & 0xFF) + 1 makes each argument at least 1, so gcd never divides by zero. For
        // example, a = 10 and b = 4 with both low bytes equal to 1 give gcd(12, 6) = 6.
        long g1 = gcd(Math.abs((long) a) + (h & 0xFF) + 1L, Math.abs((long) b) + (m & 0xFF) + 1L);
        return g1 ^ (h ^ Integer.rotateLeft(m, 31) - c);
    }

    /**
     * Runs x through mixInt on a new MixHasher2 created on every call, then mixes that result h
     * with seed.
     */
    public int scrambleViaCounter(int x) {
        MixHasher2 mh = new MixHasher2();
        int h = mh.mixInt(x);
        int a = seed ^ h;
        int reversed = Integer.reverse(a);
        int c = 753294994;
        int b = reversed ^ 0x2CE65E92;
        int t = a ^ a >>> 18;
        // sel depends only on seed and h, through b, and its low two bits pick one of four
        // adjustments.
        int sel = Integer.reverseBytes(b) ^ b;
        switch (sel & 3) {
            case 0:
                b = t - h - (Integer.lowestOneBit(b) ^ t);
                break;
            case 1:
                c = 0x2CE65E92 ^ ((0x2CE65E92 | b) ^ 0x212) - 2051538944;
                break;
            case 2:
                b ^= b + t;
                break;
            default:
                b = 753294994 - b;
                break;
        }
        int u = b ^ t >> (c & 31);
        int w = u + ((u + seed) * 905 + Integer.rotateLeft(c, seed & 31));
        for (int i = 0; i < 3; i++) {
            int y = w + h;
            c = (y * 257 ^ y * 111) - (w >> (w & 31));
        }
        int mixed = w - (Integer.rotateLeft(t, h & 31) + (Integer.bitCount(h) ^ w));
        return Integer.rotateLeft(c, 22) ^ t ^ mixed;
    }

    /**
     * Rescales each of the first 32 doubles by (k + 1) / (|b| + 1), with k from 0 to 127 taken
     * from the state. Only the low 32 bits of each value's IEEE bit pattern feed the state. The
     * factor is positive, so each output keeps its input's sign, NaN stays NaN and zero stays
     * zero.
     */
    public double[] scaleDoubles(double[] vals) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 753295201;
        int b = reversed ^ 0x2CE65F61;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits maps every NaN to one canonical pattern, so all NaN inputs feed the
            // state the same way.
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) bits;
            int t = b + (seed ^ c);
            for (int k = 0; k < 4; k++) {
                if (a >>> (seed & 31) >= 21) {
                    t -= (a | a) ^ a & 0x377;
                } else {
                    c -= (t >> (seed & 31)) - (a >>> (c & 31));
                }
            }
            int u = t + (lo + t) * 179;
            b = u + a + (u + c);
            c = c - (b ^ b) - Integer.rotateRight(b, seed & 31);
            int mixed = Integer.rotateLeft(c, 8) ^ a ^ b;
            // Example: vals[i] = 2.0, a masked mix of 3 and b = -7 give 2.0 * 4.0 / 8.0 = 1.0. b
            // is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative divisor.
            out[i] = vals[i] * ((mixed & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Applies the same rescaling as scaleDoubles with a different state update, in which the
     * bit-reversed low word of each value sets c directly.
     */
    public double[] normalizeDoubles(double[] vals) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 753295464;
        int b = reversedBytes ^ 0x2CE66068;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) bits;
            for (int j = 2; j >= 0; j--) {
                // (a + c) * 263 may wrap, so the branch follows the wrapped product.
                if ((a + c) * 263 < c) {
                    b += b * b + (a >>> (b & 31));
                } else {
                    c ^= b ^ j;
                }
            }
            a -= c ^ c ^ seed + b;
            b = b & 0x286 ^ (b | a);
            c = (Integer.reverse(lo) ^ a) - Integer.rotateLeft(b, a & 31);
            int mixed = Integer.rotateLeft(c, 2) + b ^ a;
            // The multiplier is 1 to 128 and the divisor is at least 1, as in scaleDoubles.
            out[i] = vals[i] * ((mixed & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Euclid's algorithm
    private static long gcd(long a, long b) {
        // With b = 0 the argument a is returned unchanged. Both callers pass values of at least 1,
        // so the result is positive and no larger than either argument. For example, (12, 18)
        // steps to (18, 12), (12, 6) and (6, 0), and returns 6.
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a;
    }

    /**
     * Four-bin tally over the first 64 characters read backward; the bins sum to between n and 4n.
     */
    public int[] tallyChars4(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2CE66206;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // ch widens to int, so its UTF-16 code unit value is subtracted.
            int t = c + (c >> (c & 31)) - ch;
            int shift = ch & 31;
            int u = t + (Integer.rotateLeft(753295878, shift) + (753295878 - t));
            int w = a ^ (seed + 753295878) * 755;
            int z = w ^ w;
            c = u ^ (Integer.reverse(z) ^ 0x2CE66206) + 11770248;
            int sel = z ^ c;
            switch (sel & 3) {
                case 0:
                    z -= seed + c;
                    break;
                case 1:
                    c ^= 726354220 - (0x2CE66206 ^ c);
                    break;
                case 2:
                    z -= 753295878 + c - Integer.rotateRight(c, shift);
                    break;
                case 3:
                    c ^= c * 753295878 ^ sel;
                    break;
                default:
                    c = c - seed - (c - ch);
                    break;
            }
            a = z ^ 753295878 - z;
            int mixed2 = Integer.rotateLeft(753295878, 25) ^ a ^ c;
            // Gives an index in 0..3; a mix of -1 gives 2147483647 % 4 = 3.
            int idx = (mixed2 & 0x7FFFFFFF) % 4;
            counts[idx] += 1 + (c & 3);
        }
        return counts;
    }

    /**
     * Combines two ints with seed. Swapping h1 and h2 can change the result, because h1 also
     * enters on its own.
     */
    public int combineHash(int h1, int h2) {
        int t = h2 ^ h1 ^ seed;
        int a = Integer.bitCount(t) ^ 0x2CE660A6;
        int b = 0x2CE660A6 ^ (a * t ^ (0x2CE660A6 ^ h1));
        // Parsed as rotateLeft(t, h1 & 31) ^ (b - b * h1) ^ (a * a).
        int c = Integer.rotateLeft(t, h1 & 31) ^ b - b * h1 ^ a * a;
        for (int i = 0; i < 1; i++) {
            c ^= a - seed;
            a ^= (t + c) * 611;
        }
        // Parsed as rotateLeft(c, 12) ^ (a + a) ^ a.
        return Integer.rotateLeft(c, 12) ^ a + a ^ a;
    }

    /**
     * A third rescaling variant: the multiplier is 1 to 128 over |b| + 1, and for each element c
     * is rotated by a seed-dependent amount.
     */
    public double[] weightDoubles(double[] vals) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 753295580;
        int b = reversed ^ 0x2CE660DC;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(vals[i]);
            int lo = (int) bits;
            int t = b ^ c - b - (c + a) * 903;
            c = Integer.rotateLeft(t, seed & 31);
            int u = t + lo;
            for (int k = 0; k < 3; k++) {
                c -= seed ^ a ^ t - seed;
            }
            // Both sides are signed, so rotating by lo's low five bits can move the sign bit and
            // flip the outcome.
            if (Integer.rotateRight(c, lo & 31) <= c) {
                a = t >>> ((seed + t) * 879 & 31);
            } else {
                c = (Integer.reverseBytes(c) ^ t) - (Integer.reverse(seed) ^ t);
            }
            b = t + (c ^ t ^ u);
            int mixed = Integer.rotateLeft(c, 24) ^ a ^ b;
            out[i] = vals[i] * ((mixed & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into pieces. Each character is
     * appended to the current piece, which closes when the low bit of the mix is 0. Every piece is
     * non-empty, and joining the pieces gives the reversed prefix. An empty or null string gives
     * an empty list.
     */
    public List<String> splitByParity(String s) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 753295825;
        int b = reversedBytes ^ 0x2CE661D1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = a & 31;
            int t = b - ((a | b) ^ a & 0xE9 ^ c >> shift);
            int u = t - ((t >> shift) + (c ^ t));
            for (int k = 0; k < 3; k++) {
                u = (Integer.lowestOneBit(u) ^ a) - (u ^ Integer.highestOneBit(u));
                c ^= a - k;
            }
            c += u & 0xC1 ^ (u | ch);
            b = (seed | c) ^ c & 0x1B9 ^ c >>> (ch & 31);
            // a - (a + a) * 701 equals a * -1401 with wraparound.
            a -= (a + a) * 701;
            sb.append(ch);
            // Parsed as ((rotateLeft(c, 5) + b) ^ a) & 1.
            if (((Integer.rotateLeft(c, 5) + b ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the unfinished tail so no character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs, and negative n gives an empty list. n also enters the
     * state through a = seed ^ n, so the first five values for n = 5 need not match those for n =
     * 6.
     */
    public List<Long> sequenceLongs(int n) {
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int b = 753295599;
        int c = bitCount ^ 0x2CE660EF;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int t = c + (a - b);
            for (int j = 4; j > 0; j--) {
                // b + b may wrap, so this compares the wrapped doubling with t, signed.
                if (b + b > t) {
                    b -= b - seed;
                } else {
                    b += t * t ^ (a + a) * 935;
                }
            }
            int u = t + (seed * a ^ Integer.rotateLeft(t, a & 31));
            c = u ^ b + seed + a * a;
            a = Integer.rotateLeft(b, seed & 31);
            b = a ^ i;
            // The high half is rotateLeft(b, 13) ^ a ^ c. The low half is b's 32 bits, because &
            // binds before ^ and the mask clears the sign-extended upper bits.
            long val = (long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Maps each capped input to one output int, with state carried across elements.
     */
    public int[] mixIntArray(int[] nums) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753294953;
        int b = bitCount ^ 0x2CE65E69;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = nums[idx];
            a -= Integer.lowestOneBit(c) ^ a;
            for (int k = 0; k < 2; k++) {
                int t = a - ((b >>> (v & 31)) + (b + a) * 263);
                a = t ^ (t + c) * 793 - (b ^ t);
            }
            c = c + (c + a) ^ v ^ b >> (b & 31);
            // Parsed as ((a | a) ^ (a & 0x150)) > c, compared signed.
            if (((a | a) ^ a & 0x150) > c) {
                b = b + seed - (seed + c) * 531;
                a ^= (b | c) ^ b & 0x113 ^ a * c;
            } else {
                c += (Integer.reverseBytes(v) ^ b) + Integer.rotateRight(c, seed & 31);
            }
            int mixed = Integer.rotateLeft(c, 12) ^ a ^ b;
            out[idx] = mixed;
        }
        return out;
    }

    /**
     * Computes a check value for each of the first 32 positions and compares it with x; arr's
     * values only feed the state. There is no break, so a later hit overwrites an earlier one, and
     * the last matching index is returned, or -1 if none match.
     */
    public int lastMatchIndex(int[] arr, int x) {
        int a = seed ^ x;
        int reversed = Integer.reverse(a);
        int c = 753295583;
        int b = reversed ^ 0x2CE660DF;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int j = 0; j < n; j++) {
            int val = arr[j];
            int t = a ^ (Integer.reverseBytes(a) ^ a) + (a >>> (c & 31));
            for (int k = 3; k > 0; k--) {
                // Signed comparison: any negative left side passes.
                if ((Integer.highestOneBit(b) ^ t) <= 7) {
                    t += Integer.bitCount(seed) ^ t;
                } else {
                    b += c ^ c;
                }
            }
            c ^= (c ^ b) + (b + t) * 927;
            a = t - (b + b - (t ^ c));
            switch (3 & (c ^ c)) {
                case 0:
                    b = Integer.rotateLeft(a, val & 31);
                    break;
                case 1: {
                    int shift = val & 31;
                    b += a << shift ^ c >>> shift;
                    break;
                }
                default:
                    a += b << (a & 31) ^ (b + c) * 239;
                    break;
            }
            int check = Integer.rotateLeft(c, 15) ^ a ^ b;
            if (check == x) {
                result = j;
            }
        }
        return result;
    }

    /**
     * Maps each capped input to one output int. The branch depends on a shifted right by v's low
     * five bits.
     */
    public int[] transformInts(int[] vals) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753295382;
        int b = bitCount ^ 0x2CE66016;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            a = Integer.rotateLeft(c, a & 31) ^ (b ^ b);
            // The arithmetic shift keeps the sign, so a negative a always passes <= 13.
            if (a >> (v & 31) <= 13) {
                c -= seed ^ b ^ c + b;
                a = a & 0x22C ^ (v | a);
            } else {
                b -= Integer.reverse(b) ^ a;
            }
            int t = (c | b) ^ b & 0x3CF;
            b ^= seed + t;
            c = t + (Integer.bitCount(t) ^ t);
            int mixed = Integer.rotateLeft(c, 3) ^ a;
            // The output is rotateLeft(c, 3) ^ a ^ b.
            out[i] = mixed ^ b;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to 32 bits and mixed into a and b.
     * b carries across elements, while a is reset from the element's folded value at the end of
     * each step. The low half of the result is fixed and only the high half varies, and null or
     * empty input gives the value from the initial state.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CE660E8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORing the two halves folds 64 bits into 32; for example, v = 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int mix = (int) (v ^ v >>> 32);
            for (int j = 4; j > 0; j--) {
                // The condition depends only on seed, so every pass for every element takes the
                // same branch.
                if (Integer.rotateLeft(753295592, seed & 31) < 753295592) {
                    a -= 753295592 * mix;
                } else {
                    a = (a + b) * 265 - (a ^ 0x2CE660E8);
                }
            }
            int t = b - a * a;
            b = t + (((t | a) ^ t & 0x166) + (753295592 + t));
            for (int k = 0; k < 3; k++) {
                a = a - (((b | mix) ^ b & 0x1CD) + (Integer.highestOneBit(seed) ^ 0x2CE660E8)) ^ (0x2CE660E8 ^ k);
            }
            Integer.rotateRight(a, mix & 31);
            a = 0x2CE660E8 ^ mix;
        }
        return (long) (Integer.rotateLeft(753295592, 7) + b ^ a) << 32 ^ 753295592 & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 rows by 16 columns, row-major, into one long. Null rows are skipped, and each
     * row is read up to its own length when that is shorter.
     */
    public long foldMatrix(int[][] mat) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 753295039;
        int b = reversedBytes ^ 0x2CE65EBF;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                // The four values are captured before the loop below changes a, so each comes from
                // the state at the start of this cell.
                int[] mix = new int[]{
                        a - b,
                        v + a,
                        (c + c) * 43,
                        b + a
                };
                for (int k = 0; k < mix.length; k++) {
                    a += ((c | a) ^ c & 0x249) - (mix[k] ^ c);
                }
                int rot = Integer.rotateLeft(a, a & 31);
                c += rot + ((a | seed) ^ a & 0x6C);
                int folded = b + (a ^ seed);
                for (int k = 2; k > 0; k--) {
                    a = (c >>> (a + (((a | a) ^ a & 0x222) - (folded ^ folded)) & 31)) + Integer.rotateLeft(c, c & 31);
                }
                b = folded - (folded - c);
            }
        }
        // Packs (rotateLeft(c, 19) + b) ^ a into the high half and c's unsigned 32 bits into the
        // low half.
        return (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Computes one mixed int per capped input and returns those mixed values sorted, not the
     * inputs themselves; descending selects the order. The insertion sort is stable and quadratic,
     * and it handles at most 32 items.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 753295566;
        int b = reversedBytes ^ 0x2CE660CE;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            c += (seed + b) * 139;
            for (int j = 2; j > 0; j--) {
                // With a positive seed, c - seed >= c holds only when the subtraction wraps, which
                // needs c below Integer.MIN_VALUE + seed.
                if (c - seed >= c) {
                    b ^= a ^ v;
                } else {
                    a ^= a * j;
                }
            }
            int t = b ^ (v + b ^ a + c);
            b = t * c - (t - c);
            a += b - b;
            out[i] = Integer.rotateLeft(c, 11) + b ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger entries right, or smaller ones when descending, until key's slot is
            // found. Equal entries are never passed, which keeps the sort stable. For example,
            // ascending [5, 2, 9] becomes [2, 5, 9] after one shift at i = 1 and none at i = 2.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value steers only the final branch through its
     * folded bits, and c is rebuilt from a at the start of every element.
     */
    public long mixLongs(long[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753295200;
        int b = bitCount ^ 0x2CE65F60;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            c = Integer.rotateLeft(a, seed & 31);
            b -= (seed + b) * 247;
            int t = (c + c) * 335 ^ (c + b) * 651;
            a = t - (b * t - Integer.rotateLeft(c, t & 31));
            for (int j = 0; j < 2; j++) {
                b = a >>> (b & 31);
                a ^= b - seed;
            }
            // lowestOneBit(lo) is 0 when lo is 0 and otherwise a single set bit; XORed with a, it
            // is compared signed with b.
            if ((Integer.lowestOneBit(lo) ^ a) <= b) {
                int u = b - b * a;
                b = u - (a + seed + (seed + u) * 651);
            } else {
                c += a * c + (Integer.highestOneBit(a) ^ c);
            }
        }
        // High half rotateLeft(c, 16) ^ a ^ b, low half c's unsigned bits.
        return (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Counts strings by trimmed text plus a hex suffix of one or two digits (value 0..31) from the
     * running state, like countTrimmedStrings but with a different state update. Null entries
     * count as empty strings with hash 0, and equal strings at different positions may get
     * different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753295084;
        int b = bitCount ^ 0x2CE65EEC;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            b ^= b * code;
            int shift = code & 31;
            Integer.rotateLeft(c, shift);
            Integer.rotateRight(a, shift);
            for (int k = 0; k < 3; k++) {
                c = Integer.reverse(a) ^ a;
            }
            a = (a + b) * 585;
            int t = c - b * seed;
            c = t - (seed + a + ((t | a) ^ t & 0x3AE));
            // The suffix value is ((rotateLeft(c, 5) + b) ^ a) & 0x1F, while the hash fed to the
            // state came from the untrimmed string.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 5) + b ^ a) & 0x1F);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Folds a capped matrix, skipping null rows, into one long whose low half is a fixed constant
     * and whose high half comes from c and a.
     */
    public long foldMatrixLong(int[][] mat) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2CE66036;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int t = Integer.rotateRight(753295414, a & 31) ^ c;
                int u = Integer.bitCount(seed) ^ t ^ (seed + 753295414) * 419;
                for (int k = 4; k > 0; k--) {
                    // Parsed as u += (seed * u < 16 ? ... : ...); the product may wrap, and the
                    // comparison picks which term is added.
                    u += seed * u < 16 ? Integer.highestOneBit(v) ^ u
                            : Integer.rotateLeft(t, u & 31) + (seed + t);
                }
                a = u - (753295414 - u ^ 753295414 + seed);
                c = t + Integer.rotateLeft(t, seed & 31)
                        - ((a + a) * 551 - (Integer.reverseBytes(a) ^ 0x2CE66036));
            }
        }
        // High half ((rotated constant - c) ^ a), low half the constant.
        return (long) (Integer.rotateLeft(753295414, 21) - c ^ a) << 32 ^ 753295414 & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, n)) longs, with idx counting down from len - 1 to 0 as i counts up.
     * n also seeds a.
     */
    public List<Long> buildLongSequence(int n) {
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int b = 753295520;
        int c = bitCount ^ 0x2CE660A0;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            int t = b - a - Integer.rotateLeft(a, b & 31);
            a -= t * t;
            Integer.rotateRight(a, t & 31);
            for (int j = 0; j < 4; j++) {
                t = (t + a) * 251 ^ a * t;
            }
            c -= seed;
            b = c - t + t;
            // Parsed as (b - idx) & 3, so the position enters only here, choosing one of four
            // updates.
            switch (b - idx & 3) {
                case 0:
                    c ^= a ^ b;
                    break;
                case 1:
                    c += a - a + (a + a);
                    break;
                case 2:
                    c += b << (c & 31);
                    break;
                default:
                    a = (b ^ c) + a * a;
                    break;
            }
            // High half ((rotateLeft(b, 9) - c) ^ a), low half b's unsigned bits.
            long val = (long) (Integer.rotateLeft(b, 9) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs. a and b start from seed ^ n and carry across iterations,
     * and c is rebuilt each round.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int b = 0x2CE660FD ^ Integer.reverseBytes(a);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // reverseBytes moves the counter into the top byte (i = 1 becomes 0x01000000), so the
            // counter changes b's high bits.
            b += Integer.reverseBytes(i) ^ b;
            int c = b - b ^ seed * b;
            // A rotates by its own low five bits, and the low two bits of the result choose the
            // update; every value from 0 to 3 has a case.
            switch (Integer.rotateRight(a, a & 31) & 3) {
                case 0:
                    a >>>= seed & 31;
                    break;
                case 1:
                    c -= (a ^ i) + c * i;
                    break;
                case 2:
                    b -= a + a;
                    break;
                case 3: {
                    int shift = c & 31;
                    a = b >>> shift ^ b << shift;
                    break;
                }
                default:
                    c = (b | a) ^ b & 0x89;
                    break;
            }
            int result = c + (a + b) * 175;
            a -= a >> (a & 31);
            // High half ((rotateLeft(result, 23) - b) ^ a), low half result's unsigned bits.
            long packed = (long) (Integer.rotateLeft(result, 23) - b ^ a) << 32 ^ result & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Maps each capped input to one output int, carrying a, b and c across elements.
     */
    public int[] chainInts(int[] vals) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 753295498;
        int b = reversed ^ 0x2CE6608A;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            a += b + ((a >> (v & 31)) + (c >> (seed & 31))) + a;
            int k = 4;
            int t;
            // With k starting at 4 and the test --k > 0, the body runs four times.
            do {
                int u = c + a + ((a | a) ^ a & 0x131);
                t = u + (c * seed + (u ^ u));
            } while (--k > 0);
            switch ((t ^ t) & 3) {
                case 0:
                    a -= Integer.reverse(c) ^ c;
                    break;
                case 1:
                    t -= (t + c) * 313 + t * a;
                    break;
                case 2:
                    c = ((t | seed) ^ t & 0xFE) - (c >>> (a & 31));
                    break;
                case 3:
                    c = (c | c) ^ c & 0x2B;
                    break;
                default:
                    t += c - v ^ (Integer.bitCount(v) ^ a);
                    break;
            }
            b = (t + t) * 109;
            // The output is rotateLeft(c, 23) ^ a ^ b, with b just set from t.
            out[i] = Integer.rotateLeft(c, 23) ^ a ^ b;
        }
        return out;
    }

    /**
     * Scans the first 32 positions, computes a state value for each, and records the position
     * whenever it equals x. There is no break, so later matches overwrite earlier ones; the last
     * match is returned, or -1.
     */
    public int indexOfMatch(int[] arr, int x) {
        int a = seed ^ x;
        int bitCount = Integer.bitCount(a);
        int c = 753295310;
        int b = bitCount ^ 0x2CE65FCE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b -= a << (b & 31) ^ ((b | b) ^ b & 0x309);
            int t;
            // c ^ c is 0, so this branch runs only when b is zero.
            if ((c ^ c) == b) {
                a ^= b * v - Integer.rotateLeft(a, a & 31);
                t = c + ((a >>> (v & 31)) - (v + a));
            } else {
                t = c ^ (a >>> (a & 31)) - v * a;
            }
            c = t ^ (a + seed) * 857;
            a -= c - c - (c - seed);
            // x also seeded a, so the same arr can match differently for different x.
            int version = Integer.rotateLeft(c, 29) ^ a ^ b;
            if (version == x) result = i;
        }
        return result;
    }

    /**
     * Cuts the reversed 64-character prefix into pieces, closing one when bit 2 (value 4) of the
     * mix is clear. Pieces are non-empty and the tail is kept.
     */
    public List<String> splitByFlag(String s) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 753295065;
        int b = reversedBytes ^ 0x2CE65ED9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a - (Integer.lowestOneBit(ch) ^ a ^ ((a | b) ^ a & 0x3B));
            c = c + ch ^ b - seed;
            // t * ch may wrap, but its low two bits depend only on the low two bits of t and ch.
            switch (t * ch & 3) {
                case 0:
                    c += (b | c) ^ b & 0x283;
                    break;
                case 1:
                    t = (b ^ c) - (t ^ c);
                    break;
                case 2:
                    t -= (b | b) ^ b & 0x2B1;
                    break;
                case 3:
                    b = t >>> (seed & 31);
                    break;
                default:
                    b -= seed * b + (Integer.lowestOneBit(c) ^ c);
                    break;
            }
            a = t + (t + c + ((seed | c) ^ c & 0xAB));
            sb.append(ch);
            // Parsed as ((rotateLeft(c, 24) - b) ^ a) & 4.
            if (((Integer.rotateLeft(c, 24) - b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Cuts the reversed prefix in the same way, closing a piece when the low bit of the mix is 0,
     * and returns the pieces as an array.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 753295107;
        int b = reversedBytes ^ 0x2CE65F03;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b ^= c ^ ch;
            for (int k = 0; k < 3; k++) {
                // A value equals its own rotation by its low five bits when that amount is 0 or
                // its bit pattern repeats, as for 0 or -1.
                if (Integer.rotateRight(b, b & 31) != b) {
                    c += b - a;
                } else {
                    b -= ((a | k) ^ a & 0x1D4) + Integer.rotateRight(c, k & 31);
                }
            }
            // Parsed as (c + a) & 3.
            switch (c + a & 3) {
                case 0:
                    b = (b + c) * 837 + (b ^ c);
                    break;
                case 1:
                    b += (b ^ ch) + (Integer.reverseBytes(b) ^ a);
                    break;
                case 2:
                    c += b + b - (Integer.reverseBytes(a) ^ a);
                    break;
                default:
                    a -= b + c;
                    break;
            }
            c = Integer.rotateRight(c ^ a * a, a & 31) + (b - b) + Integer.rotateRight(a, ch & 31);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 21) + b ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters in their natural order, unlike the other splitters, closing a
     * piece when the low three bits of the mix are all zero. Joining the pieces gives the prefix
     * unchanged.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753295438;
        int b = bitCount ^ 0x2CE6604E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                c ^= (b << (seed & 31)) + ((a | c) ^ a & 0x363);
                b = b ^ a ^ Integer.rotateLeft(c, a & 31);
            }
            int t = b * c;
            int u;
            // t is a wrapped signed product and ch widens to 0..65535, so any negative t takes
            // this branch.
            if (t < ch) {
                a ^= c >>> (c & 31) ^ a + a;
                u = b ^ (Integer.reverse(seed) ^ c);
            } else {
                u = b + (t + (c + c));
            }
            int w = Integer.lowestOneBit(ch) ^ u;
            int fold = w + (u & 0x2F7 ^ (u | seed)) + ch;
            int folded = fold - ((fold | seed) ^ fold & 0x2C9);
            int shift = a & 31;
            int rot = Integer.rotateLeft(c, shift);
            b = (Integer.rotateRight(folded, shift) ^ rot) + folded;
            sb.append(ch);
            // Parsed as ((rotateLeft(c, 18) + b) ^ a) & 7.
            if (((Integer.rotateLeft(c, 18) + b ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Thirteen-bin tally of the first 64 characters read backward, each character adding 1 to 4.
     */
    public int[] tallyChars13(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753295261;
        int b = bitCount ^ 0x2CE65F9D;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a += c << (c & 31);
            int shift = ch & 31;
            c -= Integer.rotateLeft(b, shift) - (c - a);
            int t = b + (a + c + Integer.rotateLeft(a, shift)) - (a ^ ch);
            if (Integer.rotateLeft(t, shift) <= c) {
                b = t + ((a + t) * 753 - (ch ^ c));
                c ^= b - b + (b + a) * 611;
            } else {
                b = (t | a) ^ a & 0xD;
            }
            int mixed = Integer.rotateLeft(c, 29) - b ^ a;
            // Gives an index in 0..12; a mix of -1 gives 2147483647 % 13 = 10.
            int idx = (mixed & 0x7FFFFFFF) % 13;
            counts[idx] += 1 + (b & 3);
        }
        return counts;
    }

    /**
     * Like combineGcd: takes the gcd of |p| and |q|, each raised by a mixed byte plus one, and
     * XORs it with a sign-extended mixed int.
     */
    public long combineGcdWithHash(int p, int q) {
        int t = p ^ q ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x2CE661BB;
        int w = 0x2CE661BB ^ (Integer.highestOneBit(u) ^ t);
        int m = u + (t << (seed & 31));
        for (int i = 0; i < 2; i++) {
            m ^= w * m;
        }
        int mixer = w + (Integer.rotateLeft(m, seed & 31) ^ w << (seed & 31));
        for (int j = 1; j >= 0; j--) {
            // The comparison is signed and decides which wrapped term is added.
            mixer += Integer.rotateRight(m, seed & 31) > mixer ? (t >>> (m & 31)) - (m - p) : m - j;
        }
        // Both arguments are at least 1; for example, p = 7 and q = 3 with low bytes 4 and 0 give
        // gcd(12, 4) = 4.
        long g2 = gcd(Math.abs((long) p) + (t & 0xFF) + 1L, Math.abs((long) q) + (mixer & 0xFF) + 1L);
        return g2 ^ (t ^ Integer.rotateLeft(mixer, 12) ^ m);
    }

    /**
     * Folds a capped matrix row-major, skipping null rows, and packs rotateLeft(c, 13) ^ a ^ b
     * into the high half and c's unsigned bits into the low half.
     */
    public long foldMatrixSeed(int[][] mat) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753295844;
        int b = bitCount ^ 0x2CE661E4;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int t = (seed + a) * 109;
                a = Integer.reverseBytes(a) ^ c ^ t;
                int u = b - (a - v);
                int w = c + (a * c + (Integer.highestOneBit(a) ^ c)) + u;
                int z = w ^ a * seed;
                b = ((u | z) ^ u & 0xC1) - (u - a);
                int y = b + a;
                int r;
                // y = b + a may wrap, so y >= a is not the same test as b >= 0.
                if (y >= a) {
                    b -= (a | v) ^ a & 0x4C;
                    r = b - z;
                } else {
                    r = y * 485 ^ z + a;
                }
                c = (a | a) ^ a & 0xA4 ^ (b ^ seed) ^ r;
            }
        }
        return (long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Cuts the reversed 64-character prefix into pieces, closing one when bit 1 (value 2) of the
     * mix is clear, and returns them as an array.
     */
    public String[] splitByHash(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CE65FE4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b -= (b | ch) ^ b & 0x1A2;
            int t = a ^ Integer.rotateLeft(753295332, 4) + (b - b);
            int u;
            if ((Integer.reverse(b) ^ t) == 753295332) {
                int w = t - ((0x2CE65FE4 ^ b) - (b + ch) * 817);
                u = w - (w << (ch & 31));
            } else {
                u = Integer.rotateRight(753295332, 4) + (b >> 4);
            }
            a = u - (Integer.rotateLeft(753295332, u & 31) + (Integer.lowestOneBit(753295332) ^ u));
            for (int k = 2; k > 0; k--) {
                // The left side depends only on seed, so b alone decides the branch for a given
                // instance.
                if (Integer.rotateRight(753295332, seed & 31) <= b) {
                    b += seed + a;
                } else {
                    b ^= (Integer.lowestOneBit(seed) ^ b) - (b ^ a);
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(753295332, 17) ^ a ^ b) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds a capped matrix into one long, visiting rows top to bottom but each row's values from
     * right to left. Null rows are skipped.
     */
    public long foldMatrixReverse(int[][] mat) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 753295886;
        int b = bitCount ^ 0x2CE6620E;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reverses the column order within the capped row; a row of length 3
                // is read at indexes 2, 1, 0.
                int v = mat[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) {
                    c = Integer.rotateLeft(a, seed & 31) + (a - b);
                    b ^= (seed + c) * 885 - b * a;
                }
                b ^= a * seed;
                int t = a + (c + v + (a - v));
                a = t + (c - 1 ^ b * t) - (c + b);
                c -= a >>> (seed & 31);
            }
        }
        // High half ((rotateLeft(c, 19) - b) ^ a), low half c's unsigned bits.
        return (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }
}
