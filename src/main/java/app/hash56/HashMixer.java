/*
 * Deterministic scrambling routines that turn int, double, byte and long arrays, strings, string
 * maps, int matrices and single ints into mixed arrays, tallies, groupings, chunkings, renamed
 * maps and digests. Every method starts its own local state words from the seed field, its
 * arguments and fixed constants. It updates that state with rotations, shifts, multiplications and
 * xors, carries it from one element to the next, and derives each output from a final
 * rotate-and-combine. Most inputs are capped at 32 array elements, 64 characters or list entries,
 * or 16 rows by 16 columns, while maps are read in full. A null array, string or map yields an
 * empty result or the digest of the starting state. No method writes any field, so apart from
 * hashViaHelper, which also depends on a helper hasher, a result is fixed by seed and the
 * arguments.
 */
package app.hash56;

import app.hash119.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing routines driven by a mutable seed.
public final class HashMixer {
    /**
     * Read at call time by every method below and assigned by none of them, so giving it a new
     * value changes all later results, while repeated calls with the same seed and arguments
     * repeat their output.
     */
    public int seed = 3247;
    /**
     * Fixed per instance; the constructor assigns it exactly once.
     */
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its initializer value of 3247 until a caller overwrites
     * it.
     */
    public HashMixer() {
        baseKey = 74649726L;
    }

    // Scrambles up to 32 ints into a new array.
    public int[] mixIntArray(int[] xs) {
        // The output length is the input length capped at 32, so a null or empty array gives an
        // empty array and elements past index 31 are ignored. The words w, a and b carry over
        // between elements, so an output depends on its own element and on every earlier one, and
        // reordering the input changes later outputs.
        int w = seed;
        int a = 74649975;
        int b = Integer.bitCount(w) ^ 0x4731177;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            // The shift is applied before the mask, so the two low bits of a shifted right by b's
            // low five bits pick the update; e.g. a = 12 and b = 2 give 12 >>> 2 = 3, which
            // selects the default branch.
            switch (a >>> (b & 31) & 3) {
                case 0 -> b = Integer.rotateRight(w, seed & 31);
                // & binds tighter than ^ and |, so (a | seed) ^ a & 0x388 means (a | seed) ^ (a &
                // 0x388); every masked expression below reads the same way.
                case 1 -> w += ((a | seed) ^ a & 0x388) - (w - seed);
                case 2 -> a ^= b * seed + (seed + a);
                default -> w += (w | a) ^ w & 0x1EC ^ (seed ^ a);
            }
            int c = a - (b - b + (Integer.bitCount(w) ^ b));
            int r = 4;
            // Runs exactly four rounds, because the body executes before each pre-decrement test
            // and the test sees 3, 2, 1 and then 0.
            do {
                w -= (c << (seed & 31)) - (b ^ w);
                b -= Integer.lowestOneBit(b) ^ b;
            } while (--r > 0);
            int d = c + Integer.rotateRight(c, seed & 31);
            // This is the only place the element enters the state, after the rounds. It is read as
            // ((v | w) ^ (w & 0x138)) ^ (b + w), because + binds before & and & before ^. v then
            // reaches a, this output and every later one.
            b += (v | w) ^ w & 0x138 ^ b + w;
            a = d - (Integer.reverse(b) ^ w);
            // Rotating by a constant 3 keeps all 32 bits, so the output mixes the rotated a with
            // the final w and b without losing information from a.
            out[i] = Integer.rotateLeft(a, 3) ^ w ^ b;
        }
        return out;
    }

    // Produces up to 64 mixed longs derived from n.
    public List<Long> buildLongList(int n) {
        // n is both mixed into the starting state and used as the entry count: negative n gives an
        // empty list, n = 10 gives 10 longs and n = 500 gives 64.
        int b = seed ^ n;
        int a = 74649843;
        int c = Integer.reverse(b) ^ 0x47310F3;
        var out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // k runs from limit - 1 down to 0 while i runs up; it only feeds the bit count in the
            // default branch.
            int k = limit - 1 - i;
            c = c ^ Integer.lowestOneBit(c) ^ b << (a & 31);
            b ^= a ^ b;
            a += a * c - ((c | a) ^ c & 0x2FC);
            int t = 4;
            do {
                // Four rounds with t = 4, 3, 2, 1; a does not change inside them, so each round's
                // choice between updating c and updating b depends on t and the masked a.
                if (((a | t) ^ a & 0x17D) <= a) {
                    c -= (a + a) * 413;
                } else {
                    b -= b + b;
                }
            } while (--t > 0);

            // Subtraction binds tighter than &, so the selector is (a - b) & 3, which lies in 0..3
            // even when a - b is negative.
            switch (a - b & 3) {
                case 0 -> b ^= (b + a) * 75;
                case 1 -> b ^= (Integer.reverseBytes(c) ^ b) + ((a | a) ^ a & 0x2F2);
                case 2 -> b = seed + a;
                case 3 -> a ^= b >>> (b & 31);
                default -> c -= (seed + c) * 675 + (Integer.bitCount(k) ^ a);
            }

            // The mixed int is widened, then shifted into the high 32 bits, and a & 0xFFFFFFFFL
            // fills the low half without sign extension. For example, a = -1 contributes
            // 0x00000000FFFFFFFF rather than all ones. Because & binds before ^, the two halves
            // cannot overlap.
            out.add((long) (Integer.rotateLeft(a, 9) - c ^ b) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    // Counts trimmed strings, each suffixed with a mixed hex digit.
    public Map<String, Integer> countTrimmedStrings(String[] xs) {
        // A null array gives an empty map, and at most the first 32 elements are read. The suffix
        // at each position comes only from seed and the loop state, which never reads the strings.
        // Every string at the same position therefore gets the same suffix under a given seed.
        int a = 74650412;
        int b = Integer.bitCount(seed) ^ 0x473132C;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }
            int c = (Integer.lowestOneBit(seed) ^ b ^ Integer.rotateRight(a, seed & 31)) + ((b | b) ^ b & 0x1EF);
            a += (a + a) * 351 ^ Integer.rotateLeft(c, seed & 31);
            int d = c + (Integer.lowestOneBit(seed) ^ b);
            // Four rounds with j = 4, 3, 2, 1. The product a * j may wrap, so which branch runs is
            // not simply a sign test.
            int j = 4;
            do {
                if (a * j >= d) {
                    d += (seed + a) * 551 + Integer.rotateLeft(b, d & 31);
                } else {
                    a += (a + j) * 765 ^ (Integer.reverse(j) ^ b);
                }
            } while (--j > 0);

            // Four more rounds that only rewrite a; the comparison reads d and b, which these
            // rounds leave unchanged.
            for (int z = 4; z > 0; z--) {
                if ((d + d) * 739 != b) {
                    a ^= Integer.reverse(seed) ^ d;
                } else {
                    a = Integer.rotateLeft(b, b & 31) - (b << (seed & 31));
                }
            }

            // The key is the trimmed element, or the empty string for null, followed by a value in
            // 0..31 written in hex with one or two digits. For example, 26 becomes "1a". Different
            // elements can therefore share a key: "x1" with suffix 0 and "x" with suffix 16 both
            // give "x10".
            String key = (xs[i] == null ? "" : xs[i].trim())
                    + Integer.toHexString((d + (b ^ b) ^ Integer.rotateLeft(a, 31) - b) & 31);
            // A new key starts at 1, and a repeated key is incremented in place; LinkedHashMap
            // keeps the position of its first insertion.
            out.put(key, 1 + out.getOrDefault(key, 0));
        }
        return out;
    }

    // Scales up to 32 doubles by mixed factors.
    public double[] mixDoubleArray(double[] xs) {
        // Each output is the input times a factor in 1..128, divided by |b| + 1. Its sign
        // therefore matches the input's, zero stays zero, NaN stays NaN, infinities stay infinite,
        // and its magnitude is at most 128 times the input's.
        int w = seed;
        int a = 74650523;
        int b = Integer.bitCount(w) ^ 0x473139B;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE bit pattern. For example,
            // 1.0 is 0x3FF0000000000000 and 2.0 is 0x4000000000000000, and both give x = 0.
            int x = (int) Double.doubleToLongBits(xs[i]);
            int c = w ^ b * x + w * seed;
            if (a + a < b) {
                b = ((a | seed) ^ a & 0x165) - (c + c);
            } else {
                a = Integer.rotateLeft(c, seed & 31);
            }
            int d = a - (c ^ b);
            w = Integer.highestOneBit(x) ^ d;
            a = d - ((Integer.reverseBytes(d) ^ b) - (Integer.reverseBytes(w) ^ w));
            // b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative divisor, and the divisor is at least 1.0.
            out[i] = xs[i] * (((Integer.rotateLeft(a, 8) + b ^ w) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Scrambles up to 32 ints into a new array.
    public int[] scrambleInts(int[] xs) {
        // The output length is the input length capped at 32, and null gives an empty array. Here
        // the element also chooses the branch, because (b + v) * 297 & 3 depends on v, so equal
        // elements at different positions can take different branches.
        int w = seed;
        int a = 74650354;
        int b = Integer.reverse(w) ^ 0x47312F2;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            switch ((b + v) * 297 & 3) {
                case 0 -> b -= Integer.bitCount(b) ^ b;
                case 1 -> w -= Integer.rotateLeft(w, a & 31);
                case 2 -> b = w - a;
                case 3 -> a -= (seed | w) ^ w & 0x33F;
                default -> a ^= a ^ a;
            }
            int c = a + (b >> (b & 31));
            // Two rounds: v multiplies into b each time, so v = 0 leaves b unchanged here while w
            // is still rewritten from c.
            for (int r = 2; r > 0; r--) {
                b -= c * v;
                w -= c ^ w;
            }
            a = c + ((b | w) ^ b & 0x80 ^ (Integer.reverseBytes(b) ^ c));
            w += b - w;
            out[i] = Integer.rotateLeft(a, 4) ^ w ^ b;
        }
        return out;
    }

    // Scales up to 32 doubles by mixed factors.
    public double[] scrambleDoubles(double[] xs) {
        // The outputs have the same range as mixDoubleArray: the input times a factor in 1..128,
        // divided by |b| + 1 with the sign kept. Null gives an empty array, and only the first 32
        // elements are read.
        int w = seed;
        int a = 74650264;
        int b = Integer.reverse(w) ^ 0x4731298;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            int x = (int) Double.doubleToLongBits(xs[i]);
            // While w equals seed, this step leaves it unchanged, since 2 * seed - seed = seed; w
            // only moves away from seed after the else branch below reassigns it.
            w += w - seed;
            int c = b + (a ^ a);
            int d = w - w;
            // The product can wrap, so this is not a plain sign test on w + seed.
            if ((w + seed) * 273 > 1) {
                d = d - c ^ ((c | x) ^ c & 0x1C7);
            } else {
                w = c >> (c & 31);
            }
            // This is where the element first reaches b: x enters through (w + x) * 835.
            b = c ^ (w + x) * 835 - (seed ^ w);
            a = d ^ (Integer.bitCount(x) ^ b) - ((d | w) ^ d & 0x2F2);
            out[i] = xs[i] * (((Integer.rotateLeft(a, 11) + b ^ w) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Groups masked values into 5 buckets, walking the input backwards.
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        // Walks the first m = min(length, 32) elements from last to first, so i = 0 reads xs[m -
        // 1]; a 40-element array is read at indices 31 down to 0, and indices 32..39 are ignored.
        // Bucket keys 0..4 enter the map in order of first use, and each bucket lists values in
        // processing order.
        int w = seed;
        int a = 74650567;
        int b = Integer.reverse(w) ^ 0x47313C7;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            int v = xs[m - 1 - i];
            for (int r = 4; r > 0; r--) {
                a += ((a | seed) ^ a & 0xBC) - (seed ^ b);
                w += a ^ w;
            }
            int c = a & 0x34C ^ (a | seed);
            a = c - (c + b);
            w ^= a - v;
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                a -= seed + b;
            }

            // Masking with Integer.MAX_VALUE clears the sign bit so % 5 cannot be negative; e.g.
            // -7 becomes 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(a, 30) ^ w ^ b) & Integer.MAX_VALUE) % 5;
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            // Stores v ^ b using this element's b, not the raw element, so the bucket contents
            // differ from the input values.
            bag.add(v ^ b);
        }
        return out;
    }

    /**
     * Scans the first 32 elements at most. It returns the largest index whose mixed value,
     * computed after consuming that element, equals target, or -1 when there is no hit or the
     * array is null or empty. target is also folded into the starting state. A hit therefore
     * depends on the mixed value, not on xs[i] equalling target.
     */
    public int lastIndexOfMatch(int[] xs, int target) {
        int b = seed ^ target;
        int a = 74650422;
        int c = Integer.bitCount(b) ^ 0x4731336;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        int lastHit = -1;

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            int d = c ^ (c + c) * 387 - (b + c) * 213;
            int e = d + (v * d - (d ^ d));
            // Without wrapping, this test would mean a > 0, but a + b can overflow and flip the
            // outcome.
            if (a + b > b) {
                a += b ^ a;
            } else {
                e ^= a + 1;
            }
            a ^= e >>> (b & 31);
            c = e - (b ^ b);
            int disguised = Integer.rotateLeft(a, 9) - c ^ b;
            if (disguised == target) {
                // Later hits overwrite earlier ones, so hits at 2 and 7 return 7.
                lastHit = i;
            }
        }
        return lastHit;
    }

    // Copies the map with keys rewritten as prefix + key + mixed hex suffix.
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // Returns a new LinkedHashMap in the input's iteration order, which is empty when in is
        // null. A null prefix acts as empty, and null keys or values become "null" through
        // String.valueOf. State carries from entry to entry, so a suffix depends on earlier
        // entries. When two new keys coincide, only the later value remains.
        int w = seed;
        int a = 74650683;
        int b = Integer.bitCount(w) ^ 0x473143B;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String head = prefix == null ? "" : prefix;

        for (var entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();

            switch (Integer.rotateRight(a, w & 31) & 3) {
                case 0 -> a += (w | a) ^ w & 0x229;
                case 1 -> a ^= (w | h) ^ w & 0x2EB;
                case 2 -> {
                    a = Integer.rotateRight(b, h & 31);
                    a ^= Integer.bitCount(seed) ^ w;
                }
                default -> b ^= b - b ^ Integer.rotateLeft(b, b & 31);
            }

            int c = b ^ h;
            int d = a - a;
            int e = c ^ c + seed;
            int f = e + e * a;
            w = (w ^ (c - seed ^ d) ^ a - seed) >>> (seed & 31) ^ a - f;
            b = f - a ^ d;
            // The suffix is the unmasked mix in lowercase hex without padding, 1 to 8 digits; e.g.
            // 255 gives "ff" and -1 gives "ffffffff".
            String key = head + k + Integer.toHexString(Integer.rotateLeft(a, 11) + b ^ w);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Counts trimmed strings, each suffixed with a mixed hex digit.
    public Map<String, Integer> countHexStrings(String[] xs) {
        // Keys follow the trimmed-string-plus-hex-suffix format, but here each element's hash
        // code, or 0 for null, rotates w into a. The suffix therefore depends on the string as
        // well as on its position and the elements before it.
        int w = seed;
        int a = 74650136;
        int b = Integer.reverseBytes(w) ^ 0x4731218;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String s = xs[i];
            int h = s == null ? 0 : s.hashCode();
            int c = w - (b ^ a);
            w = c ^ c << (a & 31);

            // Two passes with j = 1 and then j = 0. On the second pass a * j is 0, which is less
            // than 3, so the else branch runs.
            for (int j = 1; j >= 0; j--) {
                if (a * j >= 3) {
                    w -= (Integer.reverse(a) ^ a) - w * b;
                } else {
                    a -= w - a + ((b | w) ^ b & 0xB2);
                }
            }

            a -= Integer.rotateLeft(w, h & 31) - Integer.rotateLeft(a, seed & 31);
            // The mask gives 0..31, written as one or two hex digits, so keys can collide across
            // different strings as in countTrimmedStrings.
            String key = (xs[i] == null ? "" : xs[i].trim()) + Integer.toHexString((Integer.rotateLeft(a, 21) - b ^ w) & 31);
            out.put(key, 1 + out.getOrDefault(key, 0));
        }
        return out;
    }

    /**
     * Returns the largest index among the first 32 whose mixed value equals target, or -1. Each
     * element enters through the reversal and rotation of v and through a += b - v. The state
     * carries over, so a hit at index i also depends on every earlier element.
     */
    public int lastIndexOfSeed(int[] xs, int target) {
        int b = seed ^ target;
        int a = 74650712;
        int c = Integer.bitCount(b) ^ 0x4731458;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        int lastHit = -1;

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            b -= (a | a) ^ a & 0x3DD;
            for (int j = 3; j > 0; --j) {
                // Three rounds in which b is rebuilt from a and c and then multiplied into a, so a
                // grows from its own square-like product each round.
                b = a + c - Integer.rotateLeft(a, c & 31);
                a += b * a;
            }
            c -= (Integer.reverse(v) ^ a) + Integer.rotateRight(a, v & 31);
            for (int j = 3; j > 0; --j) {
                // With & before ^, this compares (b | b) ^ (b & 0x196), which is b with the 0x196
                // bits cleared, against 23; b does not change inside these rounds.
                if (((b | b) ^ b & 0x196) <= 23) {
                    a -= a + b + c * b;
                } else {
                    c += c + a;
                }
            }
            a += b - v;
            int disguised = Integer.rotateLeft(a, 21) ^ b ^ c;
            if (disguised == target) {
                lastHit = i;
            }
        }
        return lastHit;
    }

    // Scales up to 32 doubles by mixed factors.
    public double[] mixDoublesAlt(double[] xs) {
        // The output is the input scaled by a factor in 1..128 and divided by |b| + 1, so the
        // sign, zero, NaN and infinity behaviour is the same as mixDoubleArray; at most 32
        // elements are read.
        int w = seed;
        int a = 74649795;
        int b = Integer.bitCount(w) ^ 0x47310C3;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            int x = (int) Double.doubleToLongBits(xs[i]);
            int c = w ^ a * w;
            int d = a ^ ((x | c) ^ c & 0x146);
            b = b + (b * c ^ c - seed) + (Integer.reverseBytes(d) ^ c);
            a = d ^ (b >>> (d & 31)) + (seed ^ c);
            int e = c - ((a | a) ^ a & 0xDF);
            // Three rounds that each compare (e + e) * 405 with b. The product can wrap, and a
            // changes between rounds while e stays fixed.
            for (int j = 0; j < 3; j++) {
                if ((e + e) * 405 != b) {
                    a += a >> (a & 31) ^ (e + b) * 227;
                } else {
                    b = b & 0x48 ^ (seed | b);
                }
            }
            w = e - (b + b ^ (b + a) * 417);
            out[i] = xs[i] * (((Integer.rotateLeft(a, 25) - b ^ w) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Copies the map with keys rewritten as prefix + key + mixed hex suffix.
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        // Has the same contract as prefixMapKeys: the new map keeps the input order, null in gives
        // an empty map, null keys and values become "null", and colliding new keys keep the later
        // value. Here the key hash enters at the first step through (w + h) * 509.
        int w = seed;
        int a = 74650504;
        int b = Integer.reverseBytes(w) ^ 0x4731388;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String head = prefix == null ? "" : prefix;

        for (var entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int c = (w + h) * 509 ^ w - h;
            int d = c + (b - seed + (c + a));
            a -= d * d ^ (d ^ b);
            // Three rounds, each updating d or b depending on whether d with bits 0x75 cleared
            // exceeds d; negative d sends every round the other way unless d changes.
            for (int j = 0; j < 3; j++) {
                if (((d | d) ^ d & 0x75) > d) {
                    d = b * d + (d + a) * 217;
                } else {
                    b += (Integer.bitCount(a) ^ b) - (b ^ d);
                }
            }
            w = d - (d + b) * 533;
            b -= seed * b + (Integer.lowestOneBit(h) ^ w);
            // (b ^ a) & 3 is always 0..3, so one of the four numbered cases runs, and which one
            // depends on the state after the rounds.
            switch ((b ^ a) & 3) {
                case 0 -> a -= w - a;
                case 1 -> a -= b << (a & 31);
                case 2 -> w ^= (Integer.highestOneBit(w) ^ w) + (h ^ b);
                case 3 -> a ^= b - a;
                default -> w = (w >>> (b & 31)) - w * a;
            }
            String key = head + k + Integer.toHexString(Integer.rotateLeft(a, 15) - b ^ w);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Copies the map with keys rewritten as prefix + key + mixed hex suffix.
    public Map<String, String> prefixMapKeysTwo(Map<String, String> in, String prefix) {
        // The same key rewriting as prefixMapKeys, with a shorter mix. The key hash enters w and
        // then feeds b twice, and a is multiplied by w twice, so a zero w in a round zeroes a.
        int w = seed;
        int a = 74650226;
        int b = Integer.reverseBytes(w) ^ 0x4731272;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String head = prefix == null ? "" : prefix;

        for (var entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int c = w + ((w ^ h) - (w - seed));
            w = c ^ ((b | a) ^ b & 0x14A ^ b * c);
            // Exactly two rounds: the body runs with t = 2 and again with t = 1.
            int t = 2;
            do {
                b += w - h;
                a *= w;
            } while (--t > 0);
            a += b + b - (Integer.lowestOneBit(w) ^ b);
            String key = head + k + Integer.toHexString(Integer.rotateLeft(a, 14) + b ^ w);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Mixes the helper hasher's output for x with the seed.
    public int hashViaHelper(int x) {
        // A fresh helper instance is created on every call, and its mixInt result for x is
        // combined with seed. The return value depends on seed and on whatever that call returns
        // for x.
        int hashed = new MixHasher4().mixInt(x);
        int a = seed ^ hashed;
        int b = 0x4731149 ^ Integer.reverseBytes(a);
        int c = (a ^ b) + (a ^ Integer.lowestOneBit(b));
        int d = (c | c) ^ c & 0x7F;
        int e = c ^ b >> (d & 31);
        int f = e - (d - seed + Integer.rotateRight(d, e & 31));
        int g = d ^ (f + hashed) * 439;
        int h = g + g;
        int acc = b - h;
        // Four rounds, each choosing between a multiply-and-shift update and a shift-only update
        // of acc. The test (h * 605 >= g) reads values that these rounds do not change.
        for (int r = 4; r > 0; r--) {
            if (h * 605 >= g) {
                acc += g * hashed ^ acc >> (f & 31);
            } else {
                acc ^= f >> (acc & 31);
            }
        }
        return Integer.rotateLeft(g, 14) ^ f ^ acc;
    }

    // Produces up to 64 mixed longs derived from n.
    public List<Long> buildLongListAlt(int n) {
        // The count rule is the same as buildLongList: n below 0 gives no entries and n above 64
        // gives 64. n also seeds b, so lists for different n differ from the first entry, not only
        // in length.
        int b = seed ^ n;
        int a = 74650341;
        int c = Integer.bitCount(b) ^ 0x47312E5;
        int m = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < m; i++) {
            int d = a - (seed + c) * 787;
            int s = d & 31;
            c += (b + c) * 861 ^ c >> s;

            // Integer.reverse moves the index into the high bits, and for i below 64 bits 0 and 1
            // of reverse(i) are zero; e.g. reverse(1) = 0x80000000. The case is therefore picked
            // by b's low two bits alone.
            switch ((Integer.reverse(i) ^ b) & 3) {
                case 0 -> b = Integer.rotateLeft(d, b & 31);
                case 1 -> b ^= (c ^ b) + (b >>> s);
                case 2 -> c = Integer.reverseBytes(c) ^ d;
                case 3 -> b -= (b ^ i) + (d ^ i);
                default -> b -= c + i;
            }

            a = d ^ ((b + d) * 153 ^ b * c);
            // Packs the mixed int into the high half and a, masked to 32 unsigned bits, into the
            // low half.
            out.add((long) (Integer.rotateLeft(a, 13) ^ b ^ c) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    // Tallies up to 64 characters, read backwards, into 11 buckets.
    public int[] hashStringBuckets11(String s) {
        // Reads the first m = min(length, 64) characters from last to first. Each character adds
        // (b & 3) + 1, between 1 and 4, to one of 11 counters, so the counters sum to between m
        // and 4m. Null or empty gives all zeros.
        int w = seed;
        int a = 74650206;
        int b = Integer.reverse(w) ^ 0x473125E;
        int m = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int sh = w & 31;
            // The two explicit cases cover values 0 and 1, and the default covers 2 and 3.
            switch (Integer.rotateLeft(b, sh) & 3) {
                case 0 -> w += w ^ w ^ (Integer.highestOneBit(a) ^ b);
                case 1 -> a += (a << sh) + Integer.rotateLeft(w, sh);
                default -> a *= b;
            }
            int c = w ^ (a + a) * 323;
            a = (c - ch * c) * b;
            Integer.reverseBytes(a);
            w = a * a;
            // The sign bit is cleared before % 11, so the index lies in 0..10 even when the mix is
            // negative.
            out[((Integer.rotateLeft(a, 15) - b ^ w) & Integer.MAX_VALUE) % 11] += (b & 3) + 1;
        }
        return out;
    }

    // Tallies up to 64 characters, read backwards, into 16 buckets.
    public int[] hashStringBuckets16(String s) {
        // Has the same tally rule as hashStringBuckets11, with 16 counters. Each character adds 1
        // to 4, and null or empty input leaves all counters zero.
        int w = seed;
        int a = 74650248;
        int b = Integer.bitCount(w) ^ 0x4731288;
        int m = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[16];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int c = w - ((Integer.bitCount(seed) ^ a) + (b + w) * 69);
            w = c ^ (b << (seed & 31) ^ ((c | c) ^ c & 0x3E5));
            for (int j = 0; j < 3; j++) {
                int d = b - (b * a ^ (seed ^ a));
                b = d + ((w | d) ^ w & 0x167);
            }
            // Four derived words are folded into b in index order, so b from each step feeds the
            // next product.
            int[] parts = new int[4];
            int e = a ^ (Integer.highestOneBit(ch) ^ a);
            a = (b + seed) * 283 - (e ^ w);
            parts[0] = b << (w & 31);
            parts[1] = Integer.reverseBytes(seed) ^ b;
            parts[2] = a << (b & 31);
            parts[3] = (w + b) * 749;
            for (int j = 0; j < 4; j++) {
                b ^= (parts[j] + w) * 935;
            }
            // For a nonnegative value, % 16 equals & 15, so the counter index is simply the low
            // four bits of the masked mix.
            out[((Integer.rotateLeft(a, 14) + b ^ w) & Integer.MAX_VALUE) % 16] += (b & 3) + 1;
        }
        return out;
    }

    // Copies the map with keys rewritten as prefix + key + mixed hex suffix.
    public Map<String, String> prefixMapKeysThree(Map<String, String> in, String prefix) {
        // Same contract as prefixMapKeys: input order is kept, null in gives an empty map, and
        // null keys and values become "null". The branch on the key hash decides whether w and d
        // absorb h directly or d is just b * c.
        int w = seed;
        int a = 74650548;
        int b = Integer.reverse(w) ^ 0x47313B4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (var entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int c = a + (a + b);
            int d;
            // Compares seed-dependent bits against the hash itself; negative hashes make the left
            // side larger in most cases, sending them to the else branch.
            if ((Integer.bitCount(h) ^ b) < h) {
                w += ((w | seed) ^ w & 0x133) - ((c | c) ^ c & 0x54);
                d = b + ((seed | c) ^ c & 0x1FE ^ (w ^ h));
            } else {
                d = b * c;
            }
            int e = d ^ (w + d) * 649;
            int f = w + c * c;
            a = c - ((e | f) ^ e & 0x235 ^ e + h);
            int g = a >> (e & 31) ^ (f ^ h);
            b = g - (((g | a) ^ g & 0xAE) + Integer.rotateLeft(a, h & 31));
            w = f ^ f - f + (a + b);
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(a, 16) + b ^ w);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Encodes up to 64 characters, read backwards, as printable chars in 32..95.
    public String encodeAscii6(String s) {
        // Reads up to 64 characters from last to first and emits exactly one character for each,
        // so the output length is min(length, 64). A null input gives an empty string.
        int w = seed;
        int a = 74650350;
        int b = Integer.reverseBytes(w) ^ 0x47312EE;
        int m = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int c = w + b * ch;
            int d = a | c;
            b ^= a & 0x116 ^ d;
            int e = ch | b;
            // The low two bits of (b & 0x1B7) ^ e choose the update; cases 0 and 1 rewrite a,
            // while case 2 and the default, which covers 3, rewrite b.
            switch ((b & 0x1B7 ^ e) & 3) {
                case 0 -> a = c & 0x2AF ^ d;
                case 1 -> a = (c >> (a & 31)) - (Integer.reverseBytes(a) ^ a) ^ a;
                case 2 -> b = ((a | seed) ^ a & 0x2D) + (b + seed) * 593;
                default -> b = (b & 0x29F ^ e) + ((seed | a) ^ a & 0x372) ^ b;
            }
            w = (b | b) ^ b & 0x298;
            // & 63 gives 0..63, and + 32 shifts that into 32..95. For example, 0 becomes a space
            // and 63 becomes '_', so no control characters are produced.
            out.append((char) (((Integer.rotateLeft(a, 6) + b ^ w) & 63) + 32));
        }
        return out.toString();
    }

    // Combines the gcd of two derived values with mixed state.
    public long gcdCombine(int x, int y) {
        // The inputs are widened to long before Math.abs, so x = Integer.MIN_VALUE contributes
        // 2147483648 instead of a negative value. The byte-sized offsets plus 1 make p and q at
        // least 1 each, so the loop below ends with p holding their gcd, which is at least 1.
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x47313BD;
        int c = b ^ a >> (b & 31);
        for (int r = 4; r > 0; r--) {
            if ((r + 74650556) * 157 == r - 1) {
                c -= 74650557 - x;
            } else {
                c += a >> ((r - 1) & 31) ^ (0x47313BD ^ c);
            }
        }

        int d = c + ((a ^ a) - ((a | c) ^ a & 0x3B0));
        int e = a - (d - seed);
        long p = Math.abs((long) x) + (e & 0xFF) + 1L;
        long q = Math.abs((long) y) + (a & 0xFF) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            // For example, p = 12 and q = 18 step to (18, 12), then (12, 6), then (6, 0), leaving
            // p = 6.
            long t = p;
            p = q;
            q = t % q;
        }
        // The gcd is xored with the mixed tail of a, d and e, so the result is not the gcd itself,
        // and it fits in the low 32 bits only when that tail is nonnegative.
        return p ^ (Integer.rotateLeft(a, 29) + d ^ e);
    }

    // Scrambles up to 32 bytes into a new array.
    public byte[] mixByteArray(byte[] bs, int n) {
        // The output holds one byte per input byte, capped at 32, and null gives an empty array. n
        // and seed together form the starting state, so the same bytes give different outputs for
        // different n.
        int b = n ^ seed;
        int a = 74650600;
        int c = Integer.bitCount(b) ^ 0x47313E8;
        int m = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte x = bs[i];
            a += seed ^ b;
            int d = c + (c * 539 - (a ^ c));
            int e = d - (d + d ^ b * a);
            // The byte is promoted to int with sign extension before lowestOneBit; for example,
            // -128 becomes 0xFFFFFF80, whose lowest set bit is 0x80.
            b -= Integer.lowestOneBit(x) ^ a;
            int f = e + (e - seed);
            for (int r = 1; r > 0; r--) {
                if (Integer.rotateLeft(f, f & 31) == r - 1) {
                    f -= (f | f) ^ f & 0x46;
                } else {
                    f ^= a - a;
                }
            }
            c = f + ((seed | a) ^ a & 0x18);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 14) + c ^ b);
        }
        return out;
    }

    // Mixes a single int with the seed.
    public int mixOne(int x) {
        // A straight-line mix with one branch. The input first enters as seed ^ x, and x later
        // scales d through d += x * d when the branch is taken.
        int b = seed ^ x;
        int a = 74650520;
        int c = (Integer.reverse(b) ^ 0x4731398) - (seed * 74650520 ^ b - x);
        int d = b - ((b | 0x4731398) ^ b & 0x237);

        // The branch compares c against a fixed offset. It decides whether d and a are rewritten
        // from x or c is scaled instead.
        if (c - 74650520 != 15) {
            d += x * d;
            a = 74650520 - ((d ^ d) - ((0x4731398 | d) ^ 0x280));
        } else {
            c = (c + d) * 141;
        }

        int e = Integer.rotateRight(c, c & 31) ^ ((a | a) ^ a & 0x15F);
        return d ^ Integer.rotateLeft(a, 27) + e;
    }

    // Scales up to 32 doubles by mixed factors.
    public double[] mixDoublesThree(double[] xs) {
        // Same output range as mixDoubleArray: a factor of 1..128 divided by |b| + 1, keeping the
        // sign, zero, NaN and infinity. At most 32 elements are read, and null gives an empty
        // array.
        int w = seed;
        int a = 74650350;
        int b = Integer.bitCount(w) ^ 0x47312EE;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            int x = (int) Double.doubleToLongBits(xs[i]);
            int c = w & 0x5D ^ (w | x) ^ (a ^ a);
            a -= b ^ c;
            if (c + c == 1) {
                b += c + b - (seed + b) * 415;
            }
            // highestOneBit of the low 32 bits of the double keeps only the top set bit; a
            // negative x yields Integer.MIN_VALUE, and x = 0 yields 0.
            int d = Integer.highestOneBit(x) ^ b;
            int e;
            // Only when the masked combination equals exactly 16 does e absorb x ^ b; otherwise e
            // is taken from b alone.
            if (((b | d) ^ b & 0x56) == 16) {
                d += b ^ b;
                e = x ^ b;
            } else {
                e = b ^ b;
            }
            w = d + e;
            out[i] = xs[i] * (((Integer.rotateLeft(a, 30) - b ^ w) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Splits up to 64 characters into chunks at mixed boundaries.
    public String[] splitChunks(String s) {
        // Walks up to 64 characters forward and appends each one to the current chunk. The chunk
        // closes after a character whose probe has its two low bits clear. Joining the returned
        // chunks gives back the first min(length, 64) characters. No chunk is empty, and null or
        // empty input returns an empty array.
        int w = seed;
        int a = 74650704;
        int b = Integer.reverse(w) ^ 0x4731450;
        int m = s == null ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int c = w - w * a;
            // The shift runs before the mask. When b's low five bits are 2 or more, c's two low
            // bits are pushed out and case 0 runs; a shift of 1 yields 0 or 2, and only a shift of
            // 0 can reach cases 1 and 3.
            switch (c << (b & 31) & 3) {
                case 0 -> b ^= Integer.bitCount(seed) ^ b;
                case 1 -> c -= (b + a) * 223 - (c + b) * 749;
                case 2 -> a -= seed ^ c;
                case 3 -> b = a - ch;
                default -> a += c * ch ^ b * a;
            }
            w = c ^ b + b;
            for (int j = 2; j >= 0; j--) {
                int d = a ^ ((seed | w) ^ w & 0x1EC ^ (b + ch) * 147);
                a = (d & 0xE9 ^ (d | j)) - (b << (w & 31));
            }
            a = Integer.rotateRight(a, b & 31) - a * w;
            b = ((w | a) ^ w & 0x36D) + (a ^ ch);
            // Each character is appended before the test, so the character that triggers a split
            // ends its own chunk.
            cur.append(ch);
            int probe = Integer.rotateLeft(a, 31) - b ^ w;
            if ((probe & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any characters left after the last split become a final chunk; the length check keeps an
        // empty tail out.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    // Scales up to 32 doubles by mixed factors.
    public double[] mixDoublesFour(double[] xs) {
        int w = seed;
        int a = 74650345;
        int b = Integer.reverseBytes(w) ^ 0x47312E9;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            int x = (int) Double.doubleToLongBits(xs[i]);
            a ^= (w ^ w) + Integer.rotateLeft(a, b & 31);
            int c = w - ((a + x) * 905 + (w ^ x));
            int d = c ^ (Integer.bitCount(b) ^ a) - (Integer.reverse(a) ^ c);
            b = Integer.rotateRight(b, seed & 31);
            int e = Integer.rotateRight(a, b & 31) - Integer.rotateRight(d, a & 31);
            if (Integer.rotateRight(e, seed & 31) != 1) {
                w = e - x + (b ^ e);
            } else {
                w = e + b * a;
            }
            out[i] = xs[i] * (((Integer.rotateLeft(a, 9) + b ^ w) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Mixes a pair of ints with the seed.
    public int digestPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = (Integer.reverse(a) ^ 0x47312AB) + ((Integer.bitCount(74650283) ^ 0x47312AB) + (74650283 - seed));
        int sh = b & 31;
        int c = 0x47312AB ^ Integer.rotateLeft(b, sh) + (0x47312AB ^ a);
        int t = 2;
        do {
            c ^= b + b - Integer.rotateRight(b, sh);
            a ^= b ^ b;
        } while (--t > 0);
        if ((b ^ c) == x) {
            c = c ^ b + c - Integer.rotateLeft(b, c & 31) ^ Integer.lowestOneBit(a);
        } else {
            b += (b + x) * 827 ^ ((b | c) ^ b & 0x28D);
        }
        int d = c - seed;
        return Integer.rotateLeft(c + (Integer.reverse(x) ^ c ^ d), 12) ^ a ^ b;
    }

    // Splits up to 64 characters, read backwards, into chunks at mixed boundaries.
    public String[] splitChunksAlt(String s) {
        // Reads the first min(length, 64) characters from last to first, so the joined chunks give
        // that prefix reversed; "abc" is read as c, b, a. Chunks close when bit 2 of the mix is
        // clear, and none is empty.
        int w = seed;
        int a = 74650494;
        int b = Integer.reverse(w) ^ 0x473137E;
        int m = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int c = a + (Integer.rotateRight(w, a & 31) + (a - w));
            switch (c + b & 3) {
                case 0 -> {
                    int shifted = w >>> (seed & 31);
                    w -= Integer.rotateRight(b, b & 31) ^ shifted;
                }
                case 1 -> {
                    Integer.bitCount(b);
                    Integer.lowestOneBit(seed);
                }
                default -> w += c + c;
            }
            // Clearing the top set bit of w: for w = 0b1011 this leaves 0b0011, and w = 0 gives 0.
            int d = Integer.highestOneBit(w) ^ w;
            int sh = ch & 31;
            int e = c ^ Integer.rotateLeft(w, sh) + (seed ^ c);
            for (int j = 0; j < 2; j++) {
                if (e >> (d & 31) == 9) {
                    e += d ^ ch;
                } else {
                    w -= Integer.rotateRight(e, w & 31) + d * w;
                }
            }
            int f = seed * e;
            b = d + (Integer.rotateRight(e, sh) ^ f);
            a = e * seed ^ ((w | w) ^ w & 0x169);
            cur.append(ch);
            // Tests bit 2 (value 4) of the mix, so on average about half the characters close a
            // chunk.
            if (((Integer.rotateLeft(a, 17) ^ w ^ b) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Digests up to a 16x16 block of the matrix into a long.
    public long digestMatrix(int[][] m) {
        // Reads at most 16 rows and, in each row, at most its first 16 cells. Rows may differ in
        // length, and null rows are skipped. A null or empty matrix returns the digest of the
        // starting state. Cells are read row by row, left to right.
        int w = seed;
        int a = 74650048;
        int b = Integer.reverseBytes(w) ^ 0x47311C0;
        int n = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int mc = Math.min(row.length, 16);

            for (int j = 0; j < mc; j++) {
                int v = m[i][j];
                int c = b ^ Integer.rotateRight(a, w & 31) - (v ^ w);
                a += w - w;
                for (int r = 0; r < 3; r++) {
                    // For w & 31 = 0 the shift leaves c as is, so the test is false and c is
                    // remixed; for larger shifts the test passes when c is negative and shrinks
                    // below c otherwise.
                    if (c >>> (w & 31) > c) {
                        w = c << (a & 31);
                    } else {
                        c = (c + a) * 431 + Integer.rotateLeft(a, c & 31);
                    }
                }
                w ^= Integer.bitCount(seed) ^ c;
                for (int r = 0; r < 1; r++) {
                    int d = w - (Integer.reverseBytes(a) ^ w ^ (c + w) * 95);
                    w = d + (d << (seed & 31));
                }
                b = c - (Integer.rotateRight(w, w & 31) + (w + w) * 549);
            }
        }
        // Packs the final mix into the high half and a, as 32 unsigned bits, into the low half.
        return (long) (Integer.rotateLeft(a, 12) - b ^ w) << 32 ^ a & 0xFFFFFFFFL;
    }

    // Counts trimmed strings, each suffixed with a mixed hex digit.
    public Map<String, Integer> countTokensAlt(String[] xs) {
        // Keys follow the trimmed string plus 0..31 hex suffix format, counted in a LinkedHashMap.
        // Each element's hash code, or 0 for null, enters only through cases 0 and 1 of the
        // switch, so a string whose case does not read h leaves no mark of its own content there.
        int w = seed;
        int a = 74650350;
        int b = Integer.reverse(w) ^ 0x47312EE;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String s = xs[i];
            int h = s == null ? 0 : s.hashCode();
            a -= w ^ a;

            switch (((a | a) ^ a & 0x79) & 3) {
                case 0 -> w = a - h - w * w;
                case 1 -> a ^= b - h - (a + b) * 245;
                case 2 -> a += a * a;
                case 3 -> a = w ^ b;
                default -> b += w - seed;
            }

            int c = w + (((a | w) ^ a & 0x361) + (a >> (a & 31)));
            w = c + (c + a);
            for (int j = 0; j < 4; j++) {
                // Four rounds with j = 0..3. The wrapped product w * b is compared with the small
                // index, so a negative product takes the first branch in every round.
                if (w * b < j) {
                    a = a & 0x100 ^ (a | a) ^ Integer.rotateLeft(w, seed & 31);
                } else {
                    a -= seed * b;
                }
            }

            String key = (xs[i] == null ? "" : xs[i].trim()) + Integer.toHexString((Integer.rotateLeft(a, 9) - b ^ w) & 31);
            out.put(key, 1 + out.getOrDefault(key, 0));
        }
        return out;
    }

    // Scrambles up to 32 bytes into a new array.
    public byte[] mixByteArrayAlt(byte[] bs, int n) {
        // One byte out per byte in, capped at 32. n and seed start the state through a bit
        // reversal, so changing either changes every output byte.
        int a = 74650377;
        int b = Integer.reverse(n ^ seed) ^ 0x4731309;
        int m = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte x = bs[i];
            int sh = a & 31;
            int r = Integer.rotateLeft(b, sh);
            // The byte is promoted to a signed int before multiplying, and the low two bits pick
            // the update; the default covers 2 and 3.
            switch (x * b & 3) {
                case 0 -> r ^= b + seed - ((seed | b) ^ b & 0x17C);
                case 1 -> a = (seed | r) ^ r & 0x307;
                default -> r = r >> sh ^ (Integer.bitCount(r) ^ b);
            }
            int c = r ^ a;
            b ^= (Integer.reverse(a) ^ b) - (Integer.reverse(seed) ^ c);
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (c + (c >>> (a & 31)) ^ Integer.rotateLeft(a, 12) + b);
        }
        return out;
    }

    // Groups masked values into 16 buckets.
    public Map<Integer, List<Integer>> groupByBucketSixteen(int[] xs) {
        // Walks up to 32 elements forward and places each v ^ b into one of 16 buckets, keyed
        // 0..15 in order of first use. Null or empty input gives an empty map.
        int w = seed;
        int a = 74649911;
        int b = Integer.reverse(w) ^ 0x4731137;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            int t = 3;
            do {
                b = (b ^ b + seed - (a ^ b)) + Integer.rotateRight(a, seed & 31);
            } while (--t > 0);
            int c = w + (w >>> (a & 31));
            w = c ^ b * c;
            int d = a - (a + a + (w >> (b & 31)));
            for (int j = 0; j < 3; j++) {
                b ^= (Integer.highestOneBit(seed) ^ w) - (b + b);
            }
            a = d - d - (w - d) - (b >>> (w & 31));
            // The sign bit is cleared before % 16, so the bucket is the low four bits of the
            // masked mix.
            int bucket = ((Integer.rotateLeft(a, 20) ^ w ^ b) & Integer.MAX_VALUE) % 16;
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            bag.add(v ^ b);
        }
        return out;
    }

    // Tallies up to 64 characters into 11 buckets.
    public int[] hashStringBuckets11Alt(String s) {
        // Reads up to 64 characters forward. Each adds (b & 3) + 1, between 1 and 4, to one of 11
        // counters, so the counters sum to between m and 4m.
        int w = seed;
        int a = 74650464;
        int b = Integer.reverseBytes(w) ^ 0x4731360;
        int m = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int sh = ch & 31;
            int c = w & 0x32D ^ (w | ch) ^ Integer.rotateRight(a, sh);
            int d = c + (seed ^ c);
            // The low two bits of (b | d) ^ (b & 0x2EA) choose the update; cases 1 and 2 rewrite d
            // from the character or a, while the default (3) rewrites b.
            switch (((b | d) ^ b & 0x2EA) & 3) {
                case 0 -> a += d * a;
                case 1 -> d = (Integer.reverseBytes(ch) ^ d) - (d + d) * 253;
                case 2 -> d ^= Integer.reverseBytes(a);
                default -> b ^= (Integer.reverseBytes(a) ^ a) + (d - seed);
            }

            int e;
            // Taken only when the masked b equals the character code exactly; in that case b is
            // rebuilt from a and the character.
            if (((b | seed) ^ b & 0x2BF) == ch) {
                b = a ^ ch;
                int f = d ^ b;
                e = f ^ f;
            } else {
                e = (d >> sh) - (d ^ d);
            }
            w = d ^ e;
            int g = a - (a - w);
            a = g ^ (g ^ b) - (seed + b) * 703;
            out[((Integer.rotateLeft(a, 22) ^ w ^ b) & Integer.MAX_VALUE) % 11] += (b & 3) + 1;
        }
        return out;
    }

    // Mixes a pair of ints with the seed.
    public int digestPairAlt(int x, int y) {
        // A straight-line mix with no loops or branches. Both inputs first meet as y ^ x ^ seed,
        // and x alone then sets the rotation amount sh, so swapping x and y can change the result.
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x47312ED;
        int r = Integer.rotateLeft(74650349, a & 31);
        int sh = x & 31;
        int c = a - (r - Integer.rotateLeft(b, sh));
        int d = b + (seed + c);
        int e = c + (Integer.rotateLeft(c, sh) - (d >>> sh));
        int f = d + (e + 1 + e * d);
        return Integer.rotateLeft((seed + f) * 765, 23) + f ^ e;
    }

    /**
     * Returns the largest index among the first 32 whose mixed value equals target, or -1 when
     * there is none, and -1 for null or empty input. target is folded into the starting b and c,
     * and each element affects c, b and a, so a hit depends on every earlier element as well.
     */
    public int lastIndexOfMatchAlt(int[] xs, int target) {
        int b = seed ^ target;
        int a = 74650525;
        int c = Integer.reverse(b) ^ 0x473139D;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        int lastHit = -1;

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            int r;
            // Rotating b by the element's low five bits and comparing with c picks between a
            // rotation of b and a multiply of a; the rotation amount is itself masked to 0..31.
            if (Integer.rotateRight(b, v & 31) != c) {
                r = Integer.rotateRight(b, a + (Integer.rotateLeft(c, c & 31) + (a >> (a & 31))) & 31);
            } else {
                r = a ^ (seed + a) * 411;
            }
            int t = 2;
            do {
                int d = r ^ r >>> (seed & 31);
                r = d - (b * d + (b >> (d & 31)));
            } while (--t > 0);
            int e = c * v;
            b = e - (b ^ Integer.bitCount(v));
            int f = c - (v ^ c ^ e);
            a = r + Integer.rotateRight(r, f & 31);
            int g = (b ^ b) + (f ^ Integer.reverse(seed));
            c = g - ((g | b) ^ g & 0x214);
            int disguised = Integer.rotateLeft(a, 26) + c ^ b;
            if (disguised == target) {
                lastHit = i;
            }
        }
        return lastHit;
    }

    // Tallies up to 64 characters, read backwards, into 11 buckets.
    public int[] hashStringBuckets11Two(String s) {
        // Reads up to 64 characters from last to first into 11 counters, but the weight added is
        // (a & 3) + 1 rather than one taken from b. The sum of all counters is still between m and
        // 4m.
        int w = seed;
        int a = 0x473145B ^ Integer.bitCount(w);
        int m = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = 3;
            int c;
            do {
                c = seed * w;
            } while (--t > 0);
            int d = a + a - (a + c) * 317;
            // w is updated before e and a read it, so each character's contribution depends on the
            // new w.
            w = (w + d) * 35;
            int e = d + ((Integer.lowestOneBit(w) ^ w) - Integer.rotateLeft(w, d & 31));
            a = (c + w) * 931 + (ch + e) + e;
            out[((Integer.rotateLeft(c + (c ^ w), 17) ^ w ^ a) & Integer.MAX_VALUE) % 11] += (a & 3) + 1;
        }
        return out;
    }

    // Running xor of mixed longs over up to 32 ints.
    public long[] prefixLongs(int[] xs) {
        // Running xor. out[i] is the xor of the packed values for elements 0..i, so out[i] ^ out[i
        // - 1] recovers the i-th packed value, and out[0] is the first one itself.
        int w = seed;
        int a = 74650320;
        int b = Integer.reverse(w) ^ 0x47312D0;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[m];
        long acc = 0L;

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            int c = a - (a - seed ^ b + a);
            int d;
            if (w + b < c) {
                d = w * seed - c * v;
            } else {
                d = c - b;
            }
            w += d - d - (v + d);
            a = (d + b ^ (d ^ seed)) + d;
            Integer.reverseBytes(b);
            b = a - a;
            // The packed value holds the mix in the high half and a in the low half, and acc xors
            // it in.
            acc ^= (long) (Integer.rotateLeft(a, 10) ^ w ^ b) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Running difference of mixed longs over up to 32 ints.
    public long[] cumulativeLongs(int[] xs) {
        // Running difference starting from 0: out[0] is the negated first packed value, and out[i
        // - 1] - out[i] recovers the i-th. Long arithmetic wraps on overflow without error.
        int w = seed;
        int a = 74650696;
        int b = Integer.reverse(w) ^ 0x4731448;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[m];
        long acc = 0L;

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            a = (a + b) * 853 ^ ((a | a) ^ a & 0x32);
            int c = b + (a - b - (b ^ a));
            for (int r = 3; r > 0; r--) {
                // The test holds only when xoring w with seed's bit count leaves w unchanged,
                // which requires that bit count to be 0; otherwise c is rewritten in every round.
                if ((Integer.bitCount(seed) ^ w) == w) {
                    a = (a ^ v) + ((a | a) ^ a & 0x211);
                } else {
                    c = (c & 0x1EA ^ (c | a)) + ((seed | w) ^ w & 0x173);
                }
            }
            int d = c ^ (Integer.bitCount(w) ^ a) + (a - c) ^ (w + v) * 883 - (a - v);
            b = d + ((v | d) ^ d & 0x207);
            acc -= (long) (Integer.rotateLeft(a, 21) + b ^ w) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Running xor of mixed longs over up to 32 ints.
    public long[] cumulativeLongsAlt(int[] xs) {
        // Running xor over up to 32 elements, so consecutive outputs xor to the packed value of
        // the later element. The element enters only through b's three rounds.
        int w = seed;
        int a = 74650066;
        int b = Integer.bitCount(w) ^ 0x47311D2;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[m];
        long acc = 0L;

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            int c = (a ^ ((a | a) ^ a & 0x14B)) + (((seed | b) ^ b & 0x1FC) - (w + w));
            a = c - (c ^ w);
            for (int r = 3; r > 0; r--) {
                int d = b - (b ^ v);
                b = d ^ (w ^ d) - (a + d) * 719;
            }
            acc ^= (long) (Integer.rotateLeft(a, 9) + b ^ w) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Digests up to 64 characters, read backwards, into an int.
    public int digestStringWithSeed(String s, int n) {
        // Reads up to 64 characters from last to first. n and seed start b, so the same string
        // gives different digests for different n. Null or empty input returns the digest of the
        // starting state.
        int b = n ^ seed;
        int a = 74650477;
        int c = Integer.bitCount(b) ^ 0x473136D;
        int m = s == null ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int d = a ^ (Integer.rotateLeft(a, a & 31) ^ Integer.rotateLeft(b, ch & 31));
            // Three rounds with j = 2, 1, 0. A wrapped (c + c) * 979 decides whether c absorbs d
            // and the character or d is reset.
            for (int j = 2; j >= 0; j--) {
                if ((c + c) * 979 >= j) {
                    c -= c + d ^ ((c | ch) ^ c & 0x102);
                } else {
                    d = b ^ b;
                }
            }
            // Chooses between folding the character into d and shifting c; when b = 1 or d = 0 the
            // product equals d and the else branch runs.
            if (d * b != d) {
                d ^= ((b | ch) ^ b & 0x239) + c * c;
            } else {
                c -= (d + b) * 425 + (d ^ b);
            }
            int e = d - (ch ^ d);
            c = c + e ^ (seed ^ b);
            b += c ^ e;
            a = e - ((e | e) ^ e & 0x14F);
        }
        return Integer.rotateLeft(a, 22) ^ b ^ c;
    }

    // Digests up to a 16x16 block of the matrix, rows read backwards, into a long.
    public long digestMatrixAlt(int[][] m) {
        // Reads at most 16 rows and the first 16 cells of each, taking each row from right to
        // left, so j = 0 reads row[mc - 1]. A 20-cell row is read at indices 15 down to 0. Null
        // rows are skipped.
        int w = seed;
        int a = 74650090;
        int b = Integer.bitCount(w) ^ 0x47311EA;

        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int mc = Math.min(r.length, 16);
            for (int j = 0; j < mc; j++) {
                int v = m[i][mc - 1 - j];
                int c = b + (b << (w & 31));
                for (int k = 0; k < 4; k++) {
                    c ^= seed + w;
                }
                b = c ^ seed + c;
                // The cell multiplies a, so a zero cell sets a to 0 and discards what a held,
                // while b keeps its history.
                a = (a - ((b >> (a & 31)) + (a - v))) * v;
            }
        }
        return (long) (Integer.rotateLeft(a, 3) - b ^ w) << 32 ^ a & 0xFFFFFFFFL;
    }

    // Digests up to 32 longs into a long.
    public long digestLongs(long[] xs) {
        // Each long is folded to an int by xoring its halves. For example, 0x0000000100000002
        // gives 1 ^ 2 = 3, so longs whose halves xor to the same value feed identical input.
        int w = seed;
        int a = 74650712;
        int b = Integer.reverse(w) ^ 0x4731458;
        int m = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < m; i++) {
            long z = xs[i];
            int v = (int) (z ^ z >>> 32);
            a = (Integer.reverse(v) ^ b) - (w + b);

            switch (Integer.rotateLeft(b, seed & 31) & 3) {
                case 0 -> w += a << (w & 31);
                // An unsigned shift by seed's low five bits; with seed & 31 = 0 it leaves w
                // unchanged.
                case 1 -> w >>>= seed & 31;
                case 2 -> b ^= v * w + (a + a) * 121;
                default -> a += a ^ w;
            }

            b += (w + b) * 631 - (w >> (seed & 31));
        }
        return (long) (Integer.rotateLeft(a, 1) ^ w ^ b) << 32 ^ a & 0xFFFFFFFFL;
    }

    // Groups masked values into 16 sorted buckets.
    public Map<Integer, List<Integer>> groupByBucketTree(int[] xs) {
        // Like the other grouping methods, it stores v ^ b per element, with 16 buckets. The
        // TreeMap returns bucket keys in ascending numeric order rather than in order of first
        // use.
        int w = seed;
        int a = 74650303;
        int b = Integer.bitCount(w) ^ 0x47312BF;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            int t = 2;
            do {
                // Two rounds with t = 2 and 1. While w with bits 0x17 cleared is at most t, the
                // element is xored into a each time, so in rounds where the test holds, an even
                // number of matches cancels out in a.
                if (((w | w) ^ w & 0x17) <= t) {
                    a ^= v;
                } else {
                    b = Integer.lowestOneBit(b) ^ w;
                }
            } while (--t > 0);
            b -= Integer.rotateRight(w, b & 31) - ((w | v) ^ w & 0x7E);
            int sh = b & 31;
            Integer.rotateLeft(a, sh);
            a = b + b ^ b >> sh;
            int bucket = ((Integer.rotateLeft(a, 21) ^ w ^ b) & Integer.MAX_VALUE) % 16;
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            bag.add(v ^ b);
        }
        return out;
    }

    // Splits up to 64 characters, read backwards, into chunks at mixed boundaries.
    public List<String> splitChunksTwo(String s) {
        // Reads up to 64 characters from last to first and returns a List rather than an array. A
        // chunk closes when bit 1 of the mix is clear, and none is empty.
        int w = seed;
        int a = 74650195;
        int b = Integer.bitCount(w) ^ 0x4731253;
        int m = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int[] nums = new int[2];
            w ^= b ^ b ^ (w + b) * 747;
            int sh = w & 31;
            b += a - a - Integer.rotateRight(a, sh);
            a += w * seed + (w ^ seed);
            nums[0] = a << sh;
            nums[1] = a - seed;
            for (int j = 0; j < 2; j++) {
                // Two rounds, each rebuilding b from a, w and one entry of nums, so only the
                // second round's b survives to the test.
                b = a - w ^ ((nums[j] | a) ^ a & 0x26);
            }
            cur.append(ch);
            int hval = (Integer.rotateLeft(a, 12) + b ^ w) & 2;
            if (hval == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Groups masked values into 11 buckets.
    public Map<Integer, List<Integer>> groupByBucketEleven(int[] xs) {
        // Walks up to 32 elements forward and stores v ^ b in one of 11 buckets, keyed 0..10 and
        // ordered by first use.
        int w = seed;
        int a = 74649892;
        int b = Integer.reverseBytes(w) ^ 0x4731124;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            a ^= b * v + w * b;
            b -= Integer.rotateLeft(b, b & 31);
            int c = w + (Integer.rotateRight(w, b & 31) ^ a * v);
            switch (((c | a) ^ c & 0x3DD) & 3) {
                case 0 -> a -= Integer.rotateLeft(c, seed & 31);
                case 1 -> b ^= Integer.reverse(a) ^ a ^ (b + v) * 217;
                case 2 -> c = a >> (seed & 31);
                default -> b -= a - v;
            }
            w = c ^ Integer.rotateLeft(b, b & 31);
            // The sign bit is cleared before % 11, so negative mixes still map into 0..10.
            int bucket = ((Integer.rotateLeft(a, 28) ^ w ^ b) & Integer.MAX_VALUE) % 11;
            List<Integer> bag = out.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                out.put(bucket, bag);
            }
            bag.add(v ^ b);
        }
        return out;
    }

    // Scrambles up to 32 bytes into a new array.
    public byte[] mixByteArrayTwo(byte[] bs, int n) {
        // Gives one byte out per byte in, capped at 32, with n and seed starting the state. The
        // byte's low five bits set the shift applied to a in the first step.
        int b = n ^ seed;
        int a = 74649921;
        int c = Integer.reverse(b) ^ 0x4731141;
        int m = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte x = bs[i];
            int d = b - (a << (x & 31));
            Integer.highestOneBit(a);
            for (int j = 0; j < 3; j++) {
                d = c - c;
            }
            c ^= c * a - (c ^ d);
            b = d - (d ^ d ^ (Integer.bitCount(d) ^ d));
            a = (a - (a + c) * 671) * c ^ (Integer.lowestOneBit(b) ^ c);
            // The shifted value is signed, so any negative result also takes the first branch,
            // which folds the byte into a.
            if (c << (c & 31) < 19) {
                a = a ^ x ^ b + c ^ c - x;
            } else {
                b = a * c + (seed + a);
            }
            out[i] = (byte) (Integer.rotateLeft(a, 7) ^ b ^ c);
        }
        return out;
    }

    // Running xor of mixed longs over up to 32 ints.
    public long[] cumulativeLongsThree(int[] xs) {
        // Running xor like prefixLongs, but the packed value carries c in the low half instead of
        // a. out[i] ^ out[i - 1] still recovers the i-th packed value.
        int w = seed;
        int a = 0x47312D6 ^ Integer.reverseBytes(w);
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[m];
        long sum = 0L;

        for (int i = 0; i < m; i++) {
            int v = xs[i];
            int b = a + ((a >>> 1) + (w - a));
            int c = w - v ^ Integer.rotateLeft(b, seed & 31) - (Integer.lowestOneBit(v) ^ b);
            int d = b - (((c | w) ^ c & 0x23) + Integer.rotateLeft(b, seed & 31));
            w += (w + c) * 705 - Integer.rotateRight(c, w & 31);
            a = d ^ (Integer.reverse(seed) ^ d);
            for (int j = 0; j < 2; j++) {
                a -= w ^ a;
            }
            sum ^= (long) (Integer.rotateLeft(c, 12) ^ w ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    // Mixes a single int with the seed.
    public int mixSingle(int x) {
        // A straight-line mix of one int with seed, plus a two-round loop. The final rotation by 9
        // combines a, d and e.
        int b = seed ^ x;
        int a = 74650010;
        int c = (seed + 74650010) * 59 + (b & 0x281 ^ (Integer.bitCount(b) ^ 0x473119A | b));
        for (int j = 0; j < 2; j++) {
            if (c - c >= a) {
                a = c * x;
            }
        }
        int d = (a ^ a) + (x ^ a);
        int e = c - (Integer.lowestOneBit(d) ^ a ^ (Integer.lowestOneBit(1) ^ a));
        return Integer.rotateLeft((e | d) ^ e & 0x22 ^ a, 9) - e ^ d;
    }

    // Produces up to 64 mixed longs derived from n.
    public List<Long> buildLongListThree(int n) {
        // Gives min(64, max(0, n)) entries, and n also seeds b. k counts down from m - 1 and feeds
        // case 0's rotation and case 3's mask, so the same state can give different entries at
        // different positions.
        int b = seed ^ n;
        int a = 74650400;
        int c = Integer.reverseBytes(b) ^ 0x4731320;
        int m = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < m; i++) {
            int k = m - 1 - i;
            c -= c * c ^ c - c;
            int d = b - ((a | a) ^ a & 0x8B);
            a -= Integer.rotateRight(d, seed & 31);
            b = Integer.rotateLeft(d, a & 31) - (d & 0x2E2 ^ (seed | d));
            int sh = c & 31;

            // The low two bits of b rotated by c's low five bits pick one of four updates, which
            // touch either c or b.
            switch (Integer.rotateLeft(b, sh) & 3) {
                case 0 -> c = Integer.rotateLeft(b, k & 31) ^ (seed + a) * 239 ^ c;
                case 1 -> b += ((a | c) ^ a & 0x144) + (b >>> sh);
                case 2 -> c += (c | b) ^ c & 0x1DB;
                case 3 -> b = ((b | k) ^ b & 0x37D) - (b - a) ^ b;
                default -> b = c * c;
            }

            out.add((long) (Integer.rotateLeft(a, 11) - c ^ b) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    // Digests up to a 16x16 block of the matrix, rows read backwards, into a long.
    public long digestMatrixThree(int[][] m) {
        // Reads up to 16 rows, with cells right to left within each row's first 16 columns, and
        // skips null rows. Each cell enters at once through b ^= a - cell, before the three
        // rounds.
        int w = seed;
        int a = 74649883;
        int b = Integer.reverseBytes(w) ^ 0x473111B;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int mc = Math.min(r.length, 16);
            for (int j = 0; j < mc; j++) {
                b ^= a - m[i][mc - 1 - j];
                int t = 3;
                do {
                    a -= (b | a) ^ b & 0x3AB;
                    b += Integer.bitCount(a) ^ b;
                } while (--t > 0);
                // sh is fixed from a after the rounds and reused for the unsigned shift of w.
                int sh = a & 31;
                int c = w + (b ^ a ^ w >>> sh);
                w = c - (b - c - (seed + b));
                Integer.reverse(w);
                Integer.rotateRight(w, sh);
                for (int k = 0; k < 2; k++) {
                    w -= b >>> (w & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 5) ^ w ^ b) << 32 ^ a & 0xFFFFFFFFL;
    }

    // Digests up to a 16x16 block of the matrix, rows read backwards, into a long.
    public long digestMatrixFour(int[][] m) {
        // Reads up to 16 rows, each from right to left within its first 16 columns, and skips null
        // rows. The cell value sets only the rotation amount applied to a when b is rebuilt, so
        // cells that share their low five bits have the same effect there.
        int w = seed;
        int a = 74650083;
        int b = Integer.reverseBytes(w) ^ 0x47311E3;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int mc = Math.min(r.length, 16);
            for (int j = 0; j < mc; j++) {
                int v = m[i][mc - 1 - j];
                int c = b + ((b | seed) ^ b & 0x5F);
                a = a + ((w | b) ^ w & 0x328) + (c << (w & 31));
                switch (c - w & 3) {
                    case 0 -> c -= seed * w;
                    case 1 -> c ^= seed + a ^ ((a | seed) ^ a & 0x39B);
                    default -> w ^= (c >> (seed & 31)) + (c - seed);
                }
                // Three rounds with t = 2, 1, 0; on the last round a * t is 0, so a only gains (w
                // + c) * 47.
                for (int t = 2; t >= 0; t--) {
                    c ^= seed * c;
                    a += a * t + (w + c) * 47;
                }
                b = c + Integer.rotateLeft(c, c & 31)
                        - (Integer.rotateLeft(a, v & 31) ^ ((w | a) ^ w & 0x127));
            }
        }
        return (long) (Integer.rotateLeft(a, 11) + b ^ w) << 32 ^ a & 0xFFFFFFFFL;
    }

    // Mixes a pair of ints with the seed.
    public int digestPairTwo(int p, int q) {
        // A straight-line mix of a pair, with one four-round loop and one branch. The pair enters
        // as q ^ p ^ seed, and p alone enters the later mask and comparison, so swapping the
        // arguments can change the result.
        int a = q ^ p ^ seed;
        int b = 74649819;
        int c = Integer.reverseBytes(a) ^ 0x47310DB;
        int d = a + (74649819 + c) * 423;
        // Four rounds with t = 0..3; d does not change between them, so only the last assignment
        // to b survives, with t = 3.
        for (int t = 0; t < 4; t++) {
            b = Integer.reverseBytes(d) ^ c ^ d * t;
        }
        int e = b - seed - (c & 0x81 ^ (c | p));
        int f = d ^ b * e + (Integer.reverseBytes(e) ^ b);
        int g = b + (b ^ seed);
        int h;
        if (((e | f) ^ e & 0x15F) > p) {
            h = (e + (f + seed)) * f;
        } else {
            h = e + (e - f);
        }
        int acc = h - ((p ^ g) - Integer.rotateLeft(h, seed & 31));
        return Integer.rotateLeft(g, 7) - acc ^ f;
    }

    // Digests up to 64 characters, read backwards, into an int.
    public int digestStringTwo(String s, int k) {
        // Reads up to 64 characters from last to first, with k and seed starting b. Each character
        // enters only through d, which rebuilds c, and null or empty input returns the digest of
        // the starting state.
        int b = k ^ seed;
        int a = 74650608;
        int c = Integer.reverseBytes(b) ^ 0x47313F0;
        int m = s == null ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            a = (Integer.highestOneBit(a) ^ b) - (c - b);
            Integer.rotateLeft(b, seed & 31);
            b ^= b * b + (a << (a & 31));
            int t = 2;
            // Two rounds with t = 2 and 1; each adds b to a and then sets b to t, so b is 1 after
            // the loop.
            do {
                a += b;
                b ^= b ^ t;
            } while (--t > 0);
            int d = (a ^ ch) - Integer.rotateRight(b, b & 31);
            c = d - (seed * a - (b + d) * 469);
        }
        return Integer.rotateLeft(a, 15) ^ b ^ c;
    }
}
