/*
 * Turns strings, int, long and double arrays, string maps, int grids and int pairs into hashes,
 * derived arrays, bucket counts, split pieces or rekeyed maps. Each public method is independent
 * and shares only the state field. Each one starts local mixers (usually h, x and t) from state,
 * sometimes XORed with a seed, count or input value. It then updates them once per element and
 * reads state again at several steps, so state should be set before a call begins. Null arrays,
 * strings and maps count as empty, and work is capped at 32 items, 64 chars or a 16x16 grid.
 */
package app.hash128;

import app.hash67.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Bounded integer-mixing transforms over strings, arrays and maps,
 * each seeded from the mutable state word.
 */
public final class Hasher {
    /**
     * Starting word read by every method here, both to seed the mixers and directly inside their
     * loops. No method assigns it, so only callers change it. Two calls with the same state and
     * arguments give the same result, apart from derivedHash, which also depends on MixHasher3.
     */
    public int state = 942904;
    /**
     * Set once by the constructor and final afterwards; methods that take a parameter named seed
     * use that parameter, which shadows this field inside them.
     */
    public final long seed;

    public Hasher() {
        // Only seed is assigned here; state keeps its field initializer until a caller overwrites
        // it.
        seed = 477283059L;
    }

    /*
     * Mixes up to 32 `int` values into new values.
     */
    public int[] mixInts(int[] input) {
        // h, x and t carry from one element to the next, so each output depends on every earlier
        // input as well as on input[i].
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283539;
        int t = bitCount ^ 0x1c72c4d3;
        int n;
        if (input == null) {
            n = 0;
        } else {
            // Entries past index 31 are ignored; the result has exactly min(length, 32) slots, and
            // a null input gives an empty array.
            n = Math.min(input.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int y = input[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds per element; rotateLeft only uses the low five bits of its distance,
                // and the 0x1f mask keeps it visibly in 0..31.
                h += Integer.rotateLeft(h, x & 0x1f);
                // Addition binds before XOR, so this XORs t with highestOneBit(t), h and x + x.
                t ^= Integer.highestOneBit(t) ^ h ^ x + x;
            }
            // & binds tighter than ^, so the last term is (t | y) ^ (t & 0x256); all int
            // arithmetic here wraps on overflow without any error.
            t -= x * y + ((t | y) ^ t & 0x256);
            h += (Integer.lowestOneBit(x - (y + t)) ^ t) + h * t;
            x = t * t + (t + t);
            // Written by position, so arr[i] lines up with input[i] even though its value also
            // depends on the elements before it.
            arr[i] = Integer.rotateLeft(x, 29) ^ h ^ t;
        }
        return arr;
    }

    /*
     * Copies the map, turning each key into prefix + key + a hex hash suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283252;
        int t = reverse ^ 0x1c72c3b4;
        // LinkedHashMap keeps the input map's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            // A null map yields a new empty map rather than null.
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries
            // survive as ordinary strings.
            String key = String.valueOf(e.getKey());
            String value = String.valueOf(e.getValue());
            // The key's String.hashCode steers the branch below, so equal key text takes the same
            // path for equal mixer values.
            int hash = key.hashCode();
            int m = t ^ (x + t) * 675;
            int r = 3;
            // Three rounds (r = 3, 2, 1), each either masking m or subtracting m * h from it.
            do {
                if (Integer.rotateRight(m, r & 0x1f) < m) {
                    m = m & 0x2e9 ^ (m | m);
                } else {
                    m -= m * h;
                }
            } while (--r > 0);
            int d = m - (Integer.rotateRight(h, x & 0x1f) + (m + h));
            int v;
            // The product d * hash wraps before the comparison. For example, d = 5 and hash = 1
            // give 5 <= 5, which takes the first branch. That branch also changes x for later
            // entries.
            if (d * hash <= d) {
                v = d - ((Integer.reverse(x) ^ d) - ((h | x) ^ h & 0x347));
                x = Integer.rotateLeft(h, v & 0x1f) - (x ^ h);
            } else {
                v = d - ((x ^ hash) - (hash ^ d));
            }
            // t carries into the next entry, so a key's suffix depends on the entries iterated
            // before it; reordering the input map changes the suffixes.
            int w = v - ((x | state) ^ x & 0x2ec);
            t = w - (state ^ w);
            // toHexString prints the unsigned value in lowercase hex without leading zeros, 1 to 8
            // chars; 255 gives "ff" and -1 gives "ffffffff".
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 29) + t ^ h);
            // If two rebuilt keys coincide, put keeps the later value, so the result can hold
            // fewer entries than the input.
            result.put(newKey, value);
        }
        return result;
    }

    /*
     * Scales up to 32 `double` values by hash-derived factors.
     */
    public double[] scaleDoubles(double[] input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283124;
        int t = reverseBytes ^ 0x1c72c334;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] arr = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix. The cast drops the
            // sign, the exponent and the top mantissa bits. For example, 1.0 and 2.0 both give
            // bits = 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int j = 4;
            // Four rounds (j = 4, 3, 2, 1), each changing either h or x depending on the rotated
            // comparison.
            do {
                if (Integer.rotateLeft(h, state & 0x1f) >= x) {
                    h ^= x + bits;
                } else {
                    x ^= h + j;
                }
            } while (--j > 0);
            // Signed comparison of a wrapped product; the first branch also updates h using x's
            // new value.
            if (t * state >= bits) {
                x -= (Integer.reverseBytes(state) ^ t) - (h + t) * 37;
                h = ((h | x) ^ x & 0x39e) + (x << (t & 0x1f));
            } else {
                t ^= h ^ x;
            }
            h += bits ^ x;
            int y = x + (t + h) * 351;
            int z = (h + h) * 51;
            t = z ^ (z + state) * 339;
            x = y + (t - state);
            // The factor is ((mix & 0x7f) + 1) / (|t| + 1). The numerator is 1..128 and the
            // denominator at least 1, so |output| <= 128 * |input|. Widening t before abs keeps
            // Integer.MIN_VALUE positive at 2147483648. Zero stays zero, NaN stays NaN and
            // infinities keep their sign.
            arr[i] = input[i] * (((Integer.rotateLeft(x, 13) - t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return arr;
    }

    /*
     * Splits the first 64 chars into pieces at hash-chosen positions.
     */
    public String[] splitByHash(String input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283867;
        int t = reverseBytes ^ 0x1c72c61b;
        // A null string behaves like "" and produces an empty array.
        String s = (input == null) ? "" : input;
        // Only the first 64 chars are read; anything after them is left out of the pieces.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // & binds before ^, so each of the four rounds sets h to (h & 0xfa) ^ (h | t).
                h = h & 0xfa ^ (h | t);
            }
            int m = h ^ (x + h) * 505 + (Integer.bitCount(state) ^ h);
            x -= Integer.lowestOneBit(c) ^ t ^ t - c;
            t = t ^ (Integer.bitCount(c) ^ m) ^ Integer.highestOneBit(x) ^ x - c;
            h = m ^ (m - x ^ Integer.rotateRight(x, x & 0x1f));
            int r = 2;
            // Two rounds (r = 2, 1); the shifted t decides whether t or x changes.
            do {
                if (t << (t & 0x1f) < 20) {
                    t = x - c;
                } else {
                    x = Integer.rotateRight(h, x & 0x1f);
                }
            } while (--r > 0);
            // Each char is appended before the cut test, so no piece is empty and the pieces
            // joined in order give back the first 64 chars.
            current.append(c);
            // A piece ends after this char when bit 2 (value 4) of the mix is zero; a mix of
            // 0b1011 cuts, 0b0100 does not.
            if (((Integer.rotateLeft(x, 11) - t ^ h) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the final unfinished piece; without it the tail after the last cut would be
        // dropped.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /*
     * Hashes the first 64 chars, read backwards, with a seed.
     */
    public int hashString(String input, int seed) {
        // The caller's seed is XORed with state, so swapping their values gives the same start,
        // and seed 0 starts from state alone.
        int h = seed ^ state;
        int reverse = Integer.reverse(h);
        int x = 477283142;
        int t = reverse ^ 0x1c72c346;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first: for "abc" the order is c, b, a.
            char c = s.charAt(n - 1 - i);
            int k = 2;
            do {
                // Two rounds (k = 2, 1). The test is (x + k) <= k. The else term equals 2t because
                // t ^ t is 0.
                t -= x + k <= k ? x + h : (t ^ t) + (t + t);
            } while (--k > 0);
            int[] parts = {c * x, state ^ h, (t + t) * 145};
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            // Rebuilt from x, h and state alone; the char reaches later rounds only through the
            // parts computed above and through x and t.
            int m = x * state - (x + x) ^ ((x | x) ^ x & 0x18a) - (h - state);
            x += (h + x) * 79;
            t = (x - state ^ x + state) + m;
        }
        // For null or empty input no round runs, so this combines the starting mixers only.
        return Integer.rotateLeft(x, 29) ^ h ^ t;
    }

    /*
     * Mixes two ints, then combines the gcd of two derived values with the mix.
     */
    public long pairGcdHash(int x, int y) {
        int h = x ^ y ^ state;
        int bitCount = Integer.bitCount(h);
        int acc = 477283125;
        int k = bitCount ^ 0x1c72c335;
        // Four rounds with j = 3 down to 0; k ^ j makes each round add a different amount.
        for (int j = 3; j >= 0; j--) {
            h = h + (h + 477283125) * 209 + (k ^ j);
        }
        int[] parts = new int[4];
        int rotated = Integer.rotateLeft(h, h & 0x1f);
        // Addition binds before ^, so m = rotated ^ (477283125 + rotated).
        int m = rotated ^ 477283125 + rotated;
        // When the low five bits of x are 0, k >>> 0 is k and d becomes 0.
        int d = k - (k >>> (x & 0x1f));
        parts[0] = (d | x) ^ d & 0xdc;
        parts[1] = d * x;
        parts[2] = m >>> (m & 0x1f);
        parts[3] = d - state;
        for (int j = 0; j < 4; j++) {
            // Folds the four parts in order; & binds before ^, so each step adds (parts[j] | acc)
            // ^ (acc & 0xe6).
            acc += (parts[j] | acc) ^ acc & 0xe6;
        }
        // Widening to long before abs turns Integer.MIN_VALUE into 2147483648. Adding a masked
        // byte plus 1 makes both a and b at least 1, so the modulo below never divides by zero.
        long a = Math.abs((long) x) + (m & 0xff) + 1L;
        long b = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm leaves gcd(a, b) in a; a = 12, b = 8 steps (12,8), (8,4), (4,0) and
        // ends with 4.
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // The int expression, m ^ (rotateLeft(acc, 6) - d), is sign-extended to long before the
        // XOR, so a negative mix also sets the high 32 bits.
        return a ^ (m ^ Integer.rotateLeft(acc, 6) - d);
    }

    /*
     * Derives up to 64 longs from a count.
     */
    public List<Long> deriveLongsG(int n) {
        // n both seeds the mixer and sets how many values come out.
        int h = state ^ n;
        int bitCount = Integer.bitCount(h);
        int x = 477283856;
        int t = bitCount ^ 0x1c72c610;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64: n = -3 gives an empty list, n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int m = h + (t >>> (state & 0x1f));
            int v = (x >>> (state & 0x1f)) - state * m;
            // w brings in the index i, so equal mixer values at different positions still give
            // different x.
            int w = m + i;
            Integer.lowestOneBit(t);
            for (int j = 0; j < 2; j++) {
                v = (t >>> (v & 0x1f)) + (Integer.reverse(v) ^ m);
            }
            x = v - w;
            h = m * t;
            t += (x | h) ^ x & 0x397 ^ (state ^ x);
            // Parsed as ((long) hi << 32) ^ (x & 0xffffffffL). hi fills the upper word and x's
            // unsigned bits fill the lower word. Without the mask, a negative x would be
            // sign-extended over the high word. For example, hi = 1 and x = -1 pack to
            // 0x00000001FFFFFFFF.
            list.add((long) (Integer.rotateLeft(x, 10) ^ h ^ t) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /*
     * Mixes up to 32 `int` values into new values.
     */
    public int[] mixIntsAlt(int[] input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283261;
        int t = reverse ^ 0x1c72c3bd;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int y = input[i];
            // m is rebuilt from x and t for every element, then three conditional rounds adjust
            // either t or m.
            int m = (x + t) * 441;
            for (int j = 0; j < 3; j++) {
                if ((t + state) * 547 >= m) {
                    t = (t ^ state) - Integer.rotateLeft(m, m & 0x1f);
                } else {
                    m ^= Integer.lowestOneBit(h) ^ h;
                }
            }
            // x is reset from h for each element, so the previous x reaches this element only
            // through m and t.
            x = Integer.rotateRight(h, h & 0x1f);
            h -= (Integer.reverseBytes(x) ^ x) - y * h;
            // Parsed as (rotateLeft(x, 24) + t) ^ h.
            arr[i] = Integer.rotateLeft(x, 24) + t ^ h;
        }
        return arr;
    }

    /*
     * Derives up to 64 longs from a count.
     */
    public List<Long> deriveLongsI(int n) {
        int h = state ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283913;
        int t = reverseBytes ^ 0x1c72c649;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // h ^ h is 0, so m is h ^ (h << (t & 31)).
            int m = h ^ (h << (t & 0x1f) ^ (h ^ h));
            // t - t is 0, so v starts equal to x.
            int v = x + (t - t);
            for (int j = 0; j < 2; j++) {
                // Two rounds, each rebuilding m from itself, v and a rotation of v by m's low five
                // bits.
                int w = m - (m + v - Integer.rotateRight(v, m & 0x1f));
                m = w - (w - v);
            }
            h = m ^ m * v - (t << (v & 0x1f));
            x = v - ((Integer.highestOneBit(state) ^ v) - (h & 0x34a ^ h)) + h * h;
            // The high word is (rotateLeft(x, 13) - t) ^ h, since subtraction binds before ^; the
            // low word is x.
            list.add((long) (Integer.rotateLeft(x, 13) - t ^ h) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /*
     * Derives up to 64 longs from a count.
     */
    public List<Long> deriveLongsJ(int n) {
        int h = state ^ n;
        int reverse = Integer.reverse(h);
        int x = 477283881;
        int t = reverse ^ 0x1c72c629;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // i enters both directly and through t | i, so positions differ even when the mixers
            // match.
            int m = x - i + (t & 0x14a ^ (t | i));
            int v = x + (x - x - (m >> (m & 0x1f)));
            h = (h | m) ^ m & 0xfd;
            int r = 4;
            int shifted;
            do {
                Integer.lowestOneBit(v);
                // v and h are not changed inside this loop; shifted ends as v >>> (h & 31).
                shifted = v >>> (h & 0x1f);
            } while (--r > 0);
            x = (shifted ^ i) + (Integer.highestOneBit(h) ^ v);
            // The rotation distance comes from the index, so it cycles through 0..31 as i grows.
            t = shifted - Integer.rotateRight(h, i & 0x1f);
            list.add((long) (Integer.rotateLeft(x, 21) - t ^ h) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /*
     * Hashes the first 64 chars with a seed.
     */
    public int hashStringK(String input, int seed) {
        int h = seed ^ state;
        int bitCount = Integer.bitCount(h);
        int x = 477283543;
        int t = bitCount ^ 0x1c72c4d7;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads chars first to last, unlike hashString.
            char c = s.charAt(i);
            int m = h - (x << (x & 0x1f));
            x -= t * m;
            // Precedence groups this as t + (t ^ m), then ^ ((x + x) * 529), then + ((c | m) ^ (m
            // & 0x394)) is added to that XOR's right operand; the char enters only through that
            // last term.
            int v = t + (t ^ m) ^ (x + x) * 529 + ((c | m) ^ m & 0x394);
            h = m + ((v + x) * 359 ^ m + m);
            t = v ^ v - h - (v ^ v);
        }
        // Combines the three mixers with a rotation of 2; null or empty input returns this from
        // the starting values.
        return Integer.rotateLeft(x, 2) ^ h ^ t;
    }

    /*
     * Hashes the first 64 chars with a seed.
     */
    public int hashStringL(String input, int seed) {
        int h = seed ^ state;
        int reverse = Integer.reverse(h);
        int x = 477283281;
        int t = reverse ^ 0x1c72c3d1;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = t - x * h;
            int v = (m >> (x & 0x1f)) + (h ^ state);
            // reverseBytes(c) widens the char to int first, so its bits move to the top two bytes;
            // 'A' (0x41) becomes 0x41000000.
            x = ((x ^ c) - (Integer.reverseBytes(state) ^ v) ^ x ^ Integer.reverseBytes(c))
                    - (Integer.reverseBytes(m) ^ v);
            // A char is 0..65535, so a negative rotated m always takes the first branch.
            if (Integer.rotateRight(m, x & 0x1f) < c) {
                t = Integer.highestOneBit(m) ^ x;
                v += t * x - (t + t);
            } else {
                t = m - (Integer.bitCount(state) ^ x);
            }
            h = v - (state + v);
            // Two rounds, each rebuilding h from rotations of t and a mask of w with x.
            for (int k = 0; k < 2; k++) {
                int w = Integer.rotateLeft(t, state & 0x1f) ^ h >>> (h & 0x1f);
                h = Integer.rotateLeft(t, t & 0x1f) ^ (w & 0x282 ^ (w | x));
            }
        }
        return Integer.rotateLeft(x, 29) ^ h ^ t;
    }

    /*
     * Hashes up to 32 `long` values, last first, into one long.
     */
    public long hashLongsM(long[] input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283955;
        int t = reverseBytes ^ 0x1c72c673;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // Reads the first 32 entries from last to first.
            long value = input[n - 1 - i];
            // XOR of the two 32-bit halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int rotated = Integer.rotateRight(t, folded & 0x1f);
            x -= Integer.rotateRight(t, state & 0x1f) ^ (Integer.bitCount(t) ^ x);
            // rotated + t differs from t exactly when rotated is non-zero, because wrapping
            // addition of a non-zero value never returns t.
            if (rotated + t != t) {
                rotated = (rotated + state) * 209;
            } else {
                t += (x ^ t) + (Integer.bitCount(x) ^ rotated);
            }
            h = rotated ^ rotated + x - folded * t;
        }
        // High word (rotateLeft(x, 29) ^ h ^ t), low word x's unsigned bits; a null or empty array
        // packs the starting mixers.
        return (long) (Integer.rotateLeft(x, 29) ^ h ^ t) << 32 ^ x & 0xffffffffL;
    }

    /*
     * Scales up to 32 `double` values by hash-derived factors.
     */
    public double[] weightDoublesN(double[] input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283095;
        int t = bitCount ^ 0x1c72c317;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] arr = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // Parsed as (x - h) ^ x.
            x = x - h ^ x;
            // shift is reused below both for t >> shift and for rotateRight(t, shift).
            int shift = x & 0x1f;
            int m = (t >> shift) + (x >> (bits & 0x1f));
            // A single pass: t becomes the square of t + (t ^ x), wrapping on overflow.
            for (int j = 0; j < 1; j++) {
                int w = t + (t ^ x);
                t = w * w;
            }
            t ^= t - state;
            h = (x + state) * 519 - (m + m) - ((t ^ x) - ((x | bits) ^ x & 0x31f));
            // h * bits wraps, so the branch depends on the wrapped product and a signed
            // comparison.
            if (h * bits > x) {
                t = (t ^ Integer.reverseBytes(t)) + (Integer.reverseBytes(h) ^ x);
                h -= Integer.rotateRight(t, shift) + (Integer.bitCount(bits) ^ x);
            } else {
                x = t - state;
            }
            // Same bounded factor as the other double scalers: numerator 1..128, denominator |t| +
            // 1.
            arr[i] = input[i] * (((Integer.rotateLeft(x, 11) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return arr;
    }

    /*
     * Counts the first 64 chars into 6 hash-chosen buckets.
     */
    public int[] bucketCharsSix(String input) {
        int h = state;
        // There is no t mixer here; x starts from reverseBytes(state).
        int x = Integer.reverseBytes(h) ^ 0x1c72c32f;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Subtraction binds before ^, so m starts as x ^ (x - c).
            int m = x ^ x - c;
            if ((h ^ h) <= 0) {
                m -= (477283119 + h) * 259 - h * m;
            }
            for (int j = 0; j < 2; j++) {
                m = (m ^ m >> (m & 0x1f)) - (0x1c72c32f ^ h ^ state * h);
            }
            // Additive operators bind before ^, so h becomes (h + (h - state - 2h)) ^ (14565 -
            // rotateLeft(477283119, c & 31)).
            h = h + (h - state - (h + h)) ^ 14565 - Integer.rotateLeft(477283119, c & 0x1f);
            x = m + state ^ m - m;
            // Clearing the sign bit makes % 6 land in 0..5. Each char adds (x & 3) + 1, which is 1
            // to 4, so the six counts sum to between n and 4n.
            counts[((Integer.rotateLeft(477283119, 15) - x ^ h) & 0x7fffffff) % 6] += (x & 3) + 1;
        }
        return counts;
    }

    /*
     * Splits the first 64 chars, read backwards, into pieces at hash-chosen positions.
     */
    public List<String> chunkStringP(String input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283949;
        int t = reverseBytes ^ 0x1c72c66d;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first.
            char c = s.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(t, h & 0x1f);
            int merged = t | c;
            x = (x ^ x >>> (c & 0x1f)) - (rotated ^ (t & 0xbc ^ merged));
            h += x;
            // branch is 0..3 and chooses which mixer the switch changes.
            int branch = (Integer.reverse(state) ^ x) & 3;
            switch (branch) {
                case 0:
                    x += (t & 0x115 ^ merged) + Integer.rotateRight(t, x & 0x1f);
                    break;
                case 1:
                    t = (t >>> (state & 0x1f)) + (h - c);
                    break;
                case 2:
                    h = Integer.rotateRight(x, x & 0x1f);
                    break;
                default:
                    h -= (x >> (state & 0x1f)) - ((h | x) ^ h & 0x313);
                    break;
            }
            int m = t - (state + t);
            Integer.reverseBytes(h);
            for (int j = 0; j < 3; j++) {
                x += (m | m) ^ m & 0x229;
            }
            // (m + c) * 965 brings the char into t, which also carries to the next char.
            t = m - (x + h + (m + c) * 965);
            current.append(c);
            // A piece closes when bit 2 of the mix is zero. Pieces are built in reading order, so
            // for "abcd" the first piece starts with 'd'.
            if (((Integer.rotateLeft(x, 28) + t ^ h) & 4) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the last unfinished piece; pieces joined give the first 64 chars reversed.
        if (current.length() > 0) {
            list.add(current.toString());
        }
        return list;
    }

    /*
     * Hashes the first 64 chars, read backwards, with a seed.
     */
    public int hashStringQ(String input, int seed) {
        int h = seed ^ state;
        int bitCount = Integer.bitCount(h);
        int x = 477283641;
        int t = bitCount ^ 0x1c72c539;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first.
            char c = s.charAt(n - 1 - i);
            // m restarts from x and state for each char.
            int m = x - state * x;
            // The char's low five bits set both the rotation that picks the branch and the
            // rotation of x below.
            int shift = c & 0x1f;
            // & 3 limits branch to 0..3.
            int branch = Integer.rotateRight(t, shift) & 3;
            switch (branch) {
                case 0:
                    m -= (state + m) * 833 ^ ((h | h) ^ h & 0x11b);
                    break;
                case 1:
                    m += ((t | c) ^ t & 0x296) + (h + h);
                    break;
                case 2:
                    h += ((t | h) ^ t & 0xe4) + (state ^ t);
                    break;
                case 3:
                    // reverse(c) moves the char's bits to the top of the word before mixing into
                    // h.
                    h ^= (Integer.reverse(c) ^ h) - (t >>> (h & 0x1f));
                    break;
                default:
                    h ^= t - m - ((t | t) ^ t & 0x331);
                    break;
            }
            int v = h + ((Integer.highestOneBit(c) ^ h) + Integer.rotateRight(t, m & 0x1f));
            x = m - (v - t + ((state | m) ^ m & 0x101));
            t = (t | v) ^ v & 0x181 ^ Integer.rotateLeft(x, shift);
            h = v + (Integer.highestOneBit(v) ^ t ^ (state ^ v));
        }
        // Parsed as (rotateLeft(x, 11) + t) ^ h.
        return Integer.rotateLeft(x, 11) + t ^ h;
    }

    /*
     * Maps each of the first 64 chars to a printable char in 32..95.
     */
    public String hashToChars(String input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283866;
        int t = reverse ^ 0x1c72c61a;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.lowestOneBit(t);
            for (int j = 0; j < 2; j++) {
                // Two rounds, each subtracting (t + x) * 115 from t.
                t -= (t + x) * 115;
            }
            int m = x ^ t - t;
            h = h - (t ^ state) + ((m ^ m) - (state ^ t));
            int rotated = Integer.rotateRight(h, t & 0x1f);
            // Combines a rotation of h, a rotation of m and two products; t carries into the next
            // position.
            t = rotated + (Integer.rotateRight(m, rotated & 0x1f) - (state + h) * 557) - (h + 1) * 781;
            x = m + Integer.rotateLeft(h, h & 0x1f);
            // & 0x3f gives 0..63 and + 32 moves it to 32..95, from space to underscore. One char
            // is appended per position, so the length is min(length, 64).
            builder.append((char) (((Integer.rotateLeft(x, 24) + t ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /*
     * Mixes up to 32 `int` values into new values.
     */
    public int[] mixIntsS(int[] input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283133;
        int t = reverse ^ 0x1c72c33d;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int y = input[i];
            // m is rebuilt for each element from t and a rotation of x.
            int m = t ^ Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                m ^= (state + h) * 835;
            }
            x += x ^ m;
            t = (h - m ^ state * h) + (h << (x & 0x1f));
            int r = 3;
            do {
                // Three rounds (r = 3, 2, 1), feeding y into h and then h back into x.
                h += x - y ^ (Integer.bitCount(x) ^ x);
                x += (x ^ h) + (state ^ h);
            } while (--r > 0);
            h ^= Integer.reverse(y) ^ h;
            // Parsed as (rotateLeft(x, 28) - t) ^ h.
            arr[i] = Integer.rotateLeft(x, 28) - t ^ h;
        }
        return arr;
    }

    /*
     * Mixes two ints, then combines the gcd of two derived values with the mix.
     */
    public long pairHashLongT(int x, int y) {
        int h = x ^ y ^ state;
        int t = Integer.reverseBytes(h) ^ 0x1c72c55d;
        // No loop over data: the mix is a fixed run of steps from x, y and state.
        int d = t - t * x;
        int e = 477283677 + (d ^ x);
        int m = h + h;
        int f = e ^ Integer.lowestOneBit(e);
        int g = d ^ (m + x ^ (Integer.lowestOneBit(d) ^ f));
        int r = g + ((m + 1) * 643 - (Integer.highestOneBit(1) ^ g));
        for (int j = 0; j < 3; j++) {
            r = m + m ^ f - m;
        }
        // Same bounds as the other pair hashes: a and b are both at least 1, so Euclid's loop
        // below is defined and ends with a >= 1.
        long a = Math.abs((long) x) + (m & 0xff) + 1L;
        long b = Math.abs((long) y) + (f & 0xff) + 1L;
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // r, the gcd and f all reach the result; the int part is sign-extended to long before the
        // XOR.
        return a ^ (m ^ Integer.rotateLeft(f, 7) + r);
    }

    /*
     * Returns the last index among the first 32 values whose running hash equals
     * the target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        // Folding target into h means the same values can produce different matches for different
        // targets.
        int h = state ^ target;
        int reverse = Integer.reverse(h);
        int x = 477283288;
        int t = reverse ^ 0x1c72c3d8;
        // A null or empty array leaves found at -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int y = values[i];
            for (int j = 0; j < 4; j++) {
                // Four rounds per value; the unsigned shift by state's low five bits is compared
                // against t.
                if (h >>> (state & 0x1f) != t) {
                    h *= y;
                } else {
                    h += t - h;
                }
            }
            int m = (t ^ (state + x) * 425) - (h + x);
            int v = m ^ (Integer.bitCount(y) ^ m ^ h >> (y & 0x1f));
            t = v - (v * h - (Integer.highestOneBit(v) ^ h));
            x ^= ((t | x) ^ t & 0x3c) - (x + t) * 503;
            // Checked after every value and overwriting found, so the last match wins; matches at
            // positions 2 and 5 return 5.
            if ((Integer.rotateLeft(x, 9) - t ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /*
     * Hashes the first 64 chars, read backwards, with a seed.
     */
    public int hashStringV(String input, int seed) {
        int h = seed ^ state;
        int bitCount = Integer.bitCount(h);
        int x = 477283633;
        int t = bitCount ^ 0x1c72c531;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first.
            char c = s.charAt(n - 1 - i);
            Integer.highestOneBit(state);
            for (int j = 0; j < 3; j++) {
                // Three rounds, each XORing t with x - t.
                t ^= x - t;
            }
            x += ((state | h) ^ h & 0x10) + (t + x) * 293;
            Integer.rotateRight(h, c & 0x1f);
            // h is replaced by c * t, so earlier h survives only through x and t.
            h = c * t;
            int m = x + x - (t - t) ^ t;
            t = m ^ (state + m) * 29;
            int k = 2;
            do {
                // Two rounds (k = 2, 1), each adding a rotation of t and subtracting x + h.
                t = t + Integer.rotateLeft(t, state & 0x1f) - (x + h);
            } while (--k > 0);
        }
        // Parsed as (rotateLeft(x, 3) + t) ^ h.
        return Integer.rotateLeft(x, 3) + t ^ h;
    }

    /*
     * Hashes up to 32 `long` values, last first, into one long.
     */
    public long hashLongsW(long[] input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283358;
        int t = reverse ^ 0x1c72c41e;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            // XOR of the value's two 32-bit halves.
            int folded = (int) (value ^ value >>> 32);
            int m = t ^ Integer.rotateLeft(x, x & 0x1f);
            int v = h - Integer.rotateRight(m, h & 0x1f);
            t = m - (m + state ^ (m + folded) * 647);
            // Addition binds before &, so branch is (folded + t) & 3, in 0..3.
            int branch = folded + t & 3;
            switch (branch) {
                case 0:
                    v ^= Integer.reverse(v) ^ t ^ (Integer.reverseBytes(v) ^ t);
                    break;
                case 1:
                    x = x - t + Integer.rotateRight(x, state & 0x1f);
                    break;
                case 2:
                    v ^= (x + v) * 381 - state * t;
                    break;
                default:
                    x = x * state + ((t | t) ^ t & 0x16f);
                    break;
            }
            // Parsed as ((t | v) ^ (t & 0x21)) == t, which chooses between two ways of building w
            // from x and v.
            int w = ((t | v) ^ t & 0x21) == t ? x + ((x | v) ^ x & 0x12f)
                    : x ^ (Integer.lowestOneBit(v) ^ v) - (Integer.reverseBytes(state) ^ v);
            int merged = t | t;
            x = w - ((t & 0x12a ^ merged) + v * t);
            // The shift distance is state's low five bits, fixed for the whole call.
            h = (x << (state & 0x1f)) - (merged ^ t & 0xc1);
        }
        // High word (rotateLeft(x, 30) - t) ^ h, low word x's unsigned bits.
        return (long) (Integer.rotateLeft(x, 30) - t ^ h) << 32 ^ x & 0xffffffffL;
    }

    /*
     * Copies the map, turning each key into prefix + key + a hex hash suffix.
     */
    public Map<String, String> prefixMapKeysXP(Map<String, String> input, String prefix) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283957;
        int t = bitCount ^ 0x1c72c675;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map; null keys and values become "null" and a null prefix
        // becomes "", as in prefixMapKeys.
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            String value = String.valueOf(e.getValue());
            int hash = key.hashCode();
            // shift is reused below, so the shift and the rotation of h move by the same t-derived
            // amount.
            int shift = t & 0x1f;
            // >> binds before ^, so m = x ^ (h >> shift) ^ h ^ (t ^ h).
            int m = x ^ h >> shift ^ h ^ (t ^ h);
            int v = m + (t + hash + (Integer.highestOneBit(m) ^ h));
            // When h + v equals the key's hash, v is kept and h changes; otherwise v is replaced
            // by a rotation of h and h stays.
            if (h + v != hash) {
                v = Integer.rotateLeft(h, h & 0x1f);
            } else {
                h -= Integer.rotateRight(h, shift);
            }
            // Parsed as v ^ (v + t); x carries to the next entry, so suffixes depend on iteration
            // order.
            x = v ^ v + t;
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 14) - t ^ h);
            // A rebuilt key that repeats replaces the earlier value, as put always does.
            result.put(newKey, value);
        }
        return result;
    }

    /*
     * Mixes up to 32 `int` values, then sorts them descending or ascending.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283554;
        int t = reverse ^ 0x1c72c4e2;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int y = input[i];
            x ^= Integer.rotateLeft(h, h & 0x1f);
            int m = h ^ y + x;
            // 2x wraps, so this holds for x = 12 and also for x = -2147483636 (12 + 2^31 modulo
            // 2^32).
            if (x + x == 24) {
                int d = m - t + ((x | t) ^ x & 0x129);
                m = d ^ (x ^ d);
            } else {
                x += Integer.rotateRight(x, x & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                // Three rounds, each adding x - state to m and XORing in (state | x) ^ (x &
                // 0x2b9).
                m = m + (x - state) ^ ((state | x) ^ x & 0x2b9);
            }
            int v = m ^ x >> (x & 0x1f);
            h = v - ((x + x) * 149 ^ v * t);
            t += x << (h & 0x1f);
            arr[i] = Integer.rotateLeft(x, 30) ^ h ^ t;
        }
        // Selection sort over at most 32 values. Each pass finds the largest remaining value
        // (descending) or the smallest (ascending) and swaps it into place. After sorting, arr[i]
        // no longer lines up with input[i].
        for (int i = 0; i < n; i++) {
            int pos = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as pos.
                if (descending ? arr[j] > arr[pos] : arr[j] < arr[pos]) {
                    pos = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[pos];
            arr[pos] = tmp;
        }
        return arr;
    }

    /*
     * Hashes up to 32 `int` values into a running (subtracted) sum of longs.
     */
    public long[] cumulativeLongsZ(int[] input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283760;
        int t = reverse ^ 0x1c72c5b0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] arr = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int y = input[i];
            int r = 4;
            do {
                // Four rounds (r = 4..1); the else branch replaces x with (h + r) * 137.
                if (Integer.rotateRight(x, h & 0x1f) >= x) {
                    h ^= Integer.highestOneBit(x) ^ t;
                } else {
                    x = (h + r) * 137;
                }
            } while (--r > 0);
            int m;
            // Signed comparison, so a negative h ^ x can take the first branch even when x is
            // negative.
            if ((h ^ x) < x) {
                m = h - ((state | t) ^ t & 0x109);
                t += t - t ^ (Integer.reverseBytes(t) ^ m);
            } else {
                m = h ^ (h ^ t ^ Integer.rotateLeft(x, x & 0x1f));
            }
            int v = x - (x >>> (state & 0x1f));
            // y enters only here, reversed, together with m and t * t.
            t ^= Integer.reverse(y) ^ m ^ t * t;
            h = m ^ v + t - (t ^ m);
            x = v - (v + v + ((v | h) ^ v & 0x17e));
            // Each packed long is subtracted from the running total. Long arithmetic wraps, so
            // arr[i] is minus the sum of the first i + 1 packed values modulo 2^64.
            total -= (long) (Integer.rotateLeft(x, 2) ^ h ^ t) << 32 ^ x & 0xffffffffL;
            // arr[i] holds the total after element i, so the last slot reflects all processed
            // elements.
            arr[i] = total;
        }
        return arr;
    }

    /*
     * Mixes up to 32 `int` values, then sorts them descending or ascending.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283107;
        int t = bitCount ^ 0x1c72c323;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int y = input[i];
            // parts is rebuilt for each element from the current x, h, t and state.
            int[] parts = new int[4];
            parts[0] = x * x;
            parts[1] = (h + t) * 279;
            parts[2] = (state + t) * 597;
            // shift comes from h before h changes and is reused to rotate t.
            int shift = h & 0x1f;
            parts[3] = Integer.rotateLeft(x, shift);
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                // Folds the four parts in order; each step sees x as already changed by the parts
                // before it.
                x -= (h + part) * 137 + ((part | x) ^ x & 0xe);
            }
            // y enters here, combined with t and a rotation of h.
            x ^= ((y | t) ^ t & 0x110) + Integer.rotateLeft(h, t & 0x1f);
            t = Integer.rotateRight(t, shift);
            h += (h + t) * 817 - (x >>> (state & 0x1f));
            arr[i] = Integer.rotateLeft(x, 29) ^ h ^ t;
        }
        // Same selection sort as sortMixedInts; descending puts the largest mixed value first.
        for (int i = 0; i < n; i++) {
            int pos = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[pos] : arr[j] < arr[pos]) {
                    pos = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[pos];
            arr[pos] = tmp;
        }
        return arr;
    }

    /*
     * Scales up to 32 `double` values by hash-derived factors.
     */
    public double[] transformDoublesA(double[] input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283731;
        int t = reverse ^ 0x1c72c593;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] arr = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // Parsed as t -= (x - x) ^ (t + bits).
            t -= x - x ^ t + bits;
            int m = Integer.rotateLeft(x, h & 0x1f) - Integer.rotateLeft(x, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                t ^= state + m ^ (m + state) * 29;
            }
            x = m + (h << (m & 0x1f)) + (h ^ t);
            // branch is 0..3 and picks how x or h is adjusted.
            int branch = (Integer.highestOneBit(x) ^ t) & 3;
            switch (branch) {
                case 0:
                    x += (x | h) ^ x & 0x3cb;
                    break;
                case 1:
                    h ^= (x >> (state & 0x1f)) + (x << (state & 0x1f));
                    break;
                case 2:
                    h += h ^ h;
                    break;
                case 3:
                    x = Integer.rotateLeft(h, bits & 0x1f) ^ (h ^ h) ^ x;
                    break;
                default:
                    x -= (x | h) ^ x & 0x108;
                    break;
            }
            // Bounded factor: numerator 1..128 from the mix, denominator |t| + 1.
            arr[i] = input[i] * (((Integer.rotateLeft(x, 27) + t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return arr;
    }

    /*
     * Counts the first 32 strings, each trimmed and given a hex hash suffix.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283575;
        int t = bitCount ^ 0x1c72c4f7;
        // Only the first 32 strings are counted; a null array gives an empty map.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // A null element hashes to 0 and contributes the empty string as its key text.
            int hash = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 2; j++) {
                x -= (x + t) * 699 ^ Integer.rotateRight(x, h & 0x1f);
            }
            // h doubles for each element, wrapping on overflow.
            h += h;
            x ^= (Integer.highestOneBit(h) ^ x) + (x - x);
            t += t >> (h & 0x1f);
            int r = 2;
            do {
                // Two rounds (r = 2, 1); the first branch brings the string's hash into h through
                // its lowest set bit.
                if ((Integer.bitCount(r) ^ t) >= t) {
                    h = Integer.lowestOneBit(hash) ^ x;
                } else {
                    x -= (t << (t & 0x1f)) - (Integer.bitCount(h) ^ h);
                }
            } while (--r > 0);
            // The suffix is the mix & 0x1f in hex, "0" to "1f", so " ab " with a mix of 26 becomes
            // "ab1a". Trimming means strings that differ only in outer whitespace can share a key.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) + t ^ h) & 0x1f);
            // A repeated key raises its count by one; the map iterates in first-seen order.
            Integer count = result.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            result.put(key, next);
        }
        return result;
    }

    /*
     * Groups up to 32 mixed `int` values into 14 hash buckets.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283169;
        int t = bitCount ^ 0x1c72c361;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int y = input[i];
            // << binds before ^, so m = t ^ (h << (x & 31)).
            int m = t ^ h << (x & 0x1f);
            t = m + ((state | m) ^ m & 0x1f0);
            int v = Integer.lowestOneBit(h) ^ x;
            // mixed, not the raw y, is what gets stored in the bucket list.
            int mixed = y ^ t;
            x = (x ^ (v ^ mixed)) + (t >> (t & 0x1f)) + (h - t);
            for (int j = 1; j >= 0; j--) {
                // Two rounds (j = 1, 0) on a signed, wrapping product.
                if ((x + h) * 361 < 10) {
                    x = t ^ h;
                } else {
                    h += h + j;
                }
            }
            // The sign is cleared before % 14, so buckets are 0..13. Only buckets that receive a
            // value appear as keys, in first-seen order.
            int bucket = ((Integer.rotateLeft(x, 6) - t ^ h) & 0x7fffffff) % 14;
            List<Integer> list = result.get(bucket);
            // Each bucket's list is created the first time that bucket is hit.
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(mixed);
        }
        return result;
    }

    /*
     * Mixes up to 32 `int` values into new values.
     */
    public int[] foldInts(int[] input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283070;
        int t = bitCount ^ 0x1c72c2fe;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int y = input[i];
            int m = x + ((h + h) * 139 ^ Integer.rotateRight(h, x & 0x1f));
            // Combines m's lowest set bit with t; v then drives the updates of t and h.
            int v = Integer.lowestOneBit(m) ^ t;
            t -= v + v - (t - v);
            x = (m + t) * 443 ^ (t + state) * 709;
            h = v + ((state | v) ^ v & 0x2d3);
            // Multiplication binds before &, so branch is the low two bits, 0..3. Branch 0 changes
            // x and branch 1 subtracts x * x from t. Branches 2 and 3 subtract a term built from
            // y, so y affects this element only in those two.
            int branch = (h + h) * 809 & 3;
            if (branch != 0) {
                t -= branch != 1 ? (y + h) * 427 ^ t * h : x * x;
            } else {
                x += t * x + x * h;
            }
            // Parsed as (rotateLeft(x, 8) - t) ^ h.
            arr[i] = Integer.rotateLeft(x, 8) - t ^ h;
        }
        return arr;
    }

    /*
     * Derives up to 64 longs from a count.
     */
    public List<Long> deriveLongsE(int n) {
        int h = state ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283673;
        int t = reverseBytes ^ 0x1c72c559;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64; a negative n returns an empty list.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int m = h - Integer.rotateLeft(x, t & 0x1f);
            // branch is 0..3; branches 2 and 3 share the last formula.
            int branch = (state + x) * 397 & 3;
            int v;
            if (branch == 0) {
                v = m - (x - m ^ (m ^ i));
            } else if (branch == 1) {
                v = m - m * m;
            } else {
                v = m ^ m + x + (Integer.highestOneBit(i) ^ m);
            }
            for (int j = 1; j >= 0; j--) {
                // With j = 0 the test always holds; with j = 1 it fails only when x is
                // Integer.MIN_VALUE, where x - 1 wraps to Integer.MAX_VALUE.
                if (x - j <= x) {
                    x ^= x >> (v & 0x1f);
                } else {
                    int w = x + t;
                    x -= w + w;
                }
            }
            h = v - (t + v + x * x) + (t ^ t);
            // High word (rotateLeft(x, 25) + t) ^ h, low word x.
            list.add((long) (Integer.rotateLeft(x, 25) + t ^ h) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /*
     * Scrambles one int.
     */
    public int scrambleInt(int input) {
        // No loop over data: input is mixed into h here and again into the final expression
        // through input * v.
        int h = state ^ input;
        int reverse = Integer.reverse(h);
        int x = 477283827;
        int t = reverse ^ 0x1c72c5f3;
        int m = t + (Integer.highestOneBit(t) ^ t);
        int v = h ^ (state + h ^ Integer.rotateRight(477283827, h & 0x1f));
        Integer.rotateLeft(v, state & 0x1f);
        // Two rounds; v, m and state do not change inside, so both add the same term to x.
        for (int j = 0; j < 2; j++) {
            x += (v + v) * 537 ^ m - state;
        }
        return v ^ Integer.rotateLeft(x - (x - v + x * m), 2) + (input * v - ((v | v) ^ v & 0xf0) ^ m);
    }

    /*
     * Counts the first 64 chars, read backwards, into 3 hash-chosen buckets.
     */
    public int[] histogramThree(String input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283277;
        int t = reverse ^ 0x1c72c3cd;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first.
            char c = s.charAt(n - 1 - i);
            int m = h - ((h >>> (h & 0x1f)) - t * x);
            int v = x - ((m | m) ^ m & 0x85);
            // Four rounds; each adds m - c to t (m ^ m is 0) and folds j into v.
            for (int j = 0; j < 4; j++) {
                t += m - c + (m ^ m);
                v += (v | j) ^ v & 0x19d;
            }
            x = m * c + Integer.rotateRight(v, t & 0x1f);
            h = ((x | c) ^ x & 0x17b) + (m & 0x38a ^ (m | c));
            int branch = (Integer.reverse(x) ^ t) & 3;
            switch (branch) {
                case 0:
                    h ^= state ^ h ^ t << (x & 0x1f);
                    break;
                case 1:
                    x = t * t ^ t + h ^ x;
                    break;
                case 2:
                    x ^= c * t;
                    break;
                default:
                    h ^= (h + h) * 871 - state * t;
                    break;
            }
            // Sign cleared before % 3, so buckets are 0..2; each char adds 1 to 4 from t's low two
            // bits.
            counts[((Integer.rotateLeft(x, 25) ^ h ^ t) & 0x7fffffff) % 3] += (t & 3) + 1;
        }
        return counts;
    }

    /*
     * Scales up to 32 `double` values by hash-derived factors.
     */
    public double[] normalizeDoubles(double[] input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283659;
        int t = reverseBytes ^ 0x1c72c54b;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] arr = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            // Parsed as x ^= ((h | h) ^ (h & 0x2f6)) ^ (h + state).
            x ^= (h | h) ^ h & 0x2f6 ^ h + state;
            int m = t ^ (state + t) * 487;
            h = (h ^ (h + x) * 327) - (x - m ^ (Integer.reverse(m) ^ m));
            t = m + (x - state - (Integer.reverse(x) ^ m));
            for (int j = 0; j < 2; j++) {
                x ^= (x + state) * 177;
                // After the loop t is x >>> (state & 31), which is non-negative unless the shift
                // distance is 0.
                t = x >>> (state & 0x1f);
            }
            // Bounded factor: numerator 1..128, denominator |t| + 1.
            arr[i] = input[i] * (((Integer.rotateLeft(x, 5) - t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return arr;
    }

    /*
     * Emits one printable char in 32..95 per input char (first 64).
     */
    public String scrambleString(String input) {
        int h = state;
        Integer.bitCount(h);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        // x and h are the only mixers carried from char to char.
        int x = 477283744;
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int r = 2;
            int m;
            do {
                // Two rounds (r = 2, 1) rebuilding m from x and state and folding it into h.
                m = x * state;
                h = m - h + (state + m);
            } while (--r > 0);
            int v = x + (m - m - (m + x) * 191);
            int w = m - ((h >> (v & 0x1f)) - (h ^ m));
            x = v ^ v + h + (Integer.reverseBytes(h) ^ w);
            // Four rounds, each XORing x with a product of x and h.
            for (int j = 0; j < 4; j++) {
                int z = x ^ h + x;
                x = z ^ z * h;
            }
            // & 0x3f then + 32 gives 32..95, one output char per input position.
            builder.append((char) (((Integer.rotateLeft(x, 14) + w ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /*
     * Produces a running sum of hash longs, one per input slot (up to 32).
     */
    public long[] cumulativeLongsJ(int[] ints) {
        // t starts from the bit count of state, 0..32, so states with the same number of set bits
        // begin identically.
        int bitCount = Integer.bitCount(state);
        int x = 477283136;
        int t = bitCount ^ 0x1c72c340;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] arr = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = ints[i];
            int m = t + (Integer.lowestOneBit(t) ^ x);
            int v = x ^ (m ^ x ^ x - x);
            int w = m & 0x346 ^ (m | v);
            int r = 4;
            do {
                // A signed comparison of a wrapped product; four rounds with r = 4..1.
                if ((w + r) * 881 <= r) {
                    v -= w ^ v;
                } else {
                    w -= w ^ r;
                }
            } while (--r > 0);
            x = v + (w ^ v);
            t = state ^ w;
            // Adds each packed long to the running total, wrapping modulo 2^64, and stores the
            // total after each slot.
            total += (long) (w ^ Integer.rotateLeft(x, 25) ^ t) << 32 ^ x & 0xffffffffL;
            arr[i] = total;
        }
        return arr;
    }

    /*
     * Counts the first 64 chars, read backwards, into 14 hash-chosen buckets.
     */
    public int[] histogramFourteen(String input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283551;
        int t = reverse ^ 0x1c72c4df;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            // Reads chars last to first. The char only sets the rotation distance of h, through
            // its low five bits. So 'A' (65) and 'a' (97) act the same here, since both give 1.
            x = x - (x ^ t) ^ Integer.rotateRight(h, s.charAt(n - 1 - i) & 0x1f);
            h ^= (Integer.lowestOneBit(state) ^ x) + (h + h) * 843;
            // t - t is 0, so the first branch runs whenever t is non-zero.
            if (t - t != t) {
                h = state ^ x;
            } else {
                t = h >>> (t & 0x1f);
            }
            // Sign cleared before % 14, so buckets are 0..13.
            counts[((Integer.rotateLeft(x, 4) ^ h ^ t) & 0x7fffffff) % 14] += (t & 3) + 1;
        }
        return counts;
    }

    /*
     * Hashes an int after first passing it through MixHasher3.
     */
    public int derivedHash(int seed) {
        // A new MixHasher3 is built on each call; its mixInt result replaces the raw seed in every
        // later step.
        int mixed = new MixHasher3().mixInt(seed);
        int h = state ^ mixed;
        int t = Integer.reverseBytes(h) ^ 0x1c72c381;
        int m = 0x1c72c381 ^ Integer.lowestOneBit(t);
        // shift comes from mixed and sets both rotations just below.
        int shift = mixed & 0x1f;
        int v = m - Integer.rotateRight(t, shift);
        int w = h - Integer.rotateLeft(h, shift);
        // branch is 0..3, from w and state.
        int branch = (w ^ state) & 3;
        switch (branch) {
            case 0:
                v ^= (Integer.lowestOneBit(w) ^ v) + (w + mixed) * 217;
                break;
            case 1:
                w ^= (v | v) ^ v & 0x37 ^ Integer.rotateLeft(v, v & 0x1f);
                break;
            case 2:
                v -= v >> (v & 0x1f);
                break;
            case 3:
                v = t | t;
                v ^= t & 0x76;
                break;
            default:
                w ^= Integer.bitCount(state) ^ w;
                break;
        }
        Integer.highestOneBit(state);
        for (int j = 0; j < 3; j++) {
            // Three rounds, each XORing v with (2v) * 935.
            v ^= (v + v) * 935;
        }
        // Rotates (mixed ^ v) - rotateRight(w, t & 31), XORed with v, by 5, then XORs in w and t.
        return Integer.rotateLeft((mixed ^ v) - Integer.rotateRight(w, t & 0x1f) ^ v, 5) ^ w ^ t;
    }

    /*
     * Groups up to 32 mixed `int` values into 9 hash buckets.
     */
    public Map<Integer, List<Integer>> bucketByHashNine(int[] input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283589;
        int t = reverse ^ 0x1c72c505;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int y = input[i];
            int m;
            // If y equals lowestOneBit(state) ^ x, x stays and m is built from h; otherwise y is
            // multiplied into x.
            if ((Integer.lowestOneBit(state) ^ x) != y) {
                x = x * y ^ x;
                m = t * x;
            } else {
                m = h - ((t + x) * 941 + (x + x));
            }
            // shift comes from y, so the input also sets how far t is shifted.
            int shift = y & 0x1f;
            int v = t ^ (t >>> shift ^ t << (t & 0x1f));
            int w = (m ^ x) + (t >> shift) - (x >>> (v & 0x1f));
            t = v - (v * v + ((state | x) ^ x & 0x1d5));
            int r = 4;
            // Four rounds (r = 4..1), each adjusting w depending on a signed comparison with t.
            do {
                if (((t | x) ^ t & 0x343) < t) {
                    w -= (state | t) ^ t & 0x33b;
                } else {
                    w ^= Integer.lowestOneBit(x) ^ t;
                }
            } while (--r > 0);
            h = w + ((t ^ w) - (w ^ x));
            // Sign cleared before % 9, so buckets are 0..8.
            int bucket = ((Integer.rotateLeft(x, 25) ^ h ^ t) & 0x7fffffff) % 9;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            // Stores y ^ t, using t as updated above, not y itself.
            list.add(y ^ t);
        }
        return result;
    }

    /*
     * Hashes up to a 16x16 corner of an `int` grid into one long.
     */
    public long hashGrid(int[][] grid) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283444;
        int t = reverseBytes ^ 0x1c72c474;
        // Up to 16 rows; a null grid skips the loop and packs the starting mixers.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped and rows may differ in length. Each row gives at most its
            // first 16 cells, read row by row, left to right.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int y = grid[i][j];
                    for (int k = 0; k < 2; k++) {
                        // Two rounds, each adding x - h to t.
                        t += x - h;
                    }
                    int m = t + (h + y) * 783;
                    x = h ^ h;
                    t = m ^ m + x ^ (Integer.reverseBytes(y) ^ x) + (Integer.reverse(state) ^ h);
                }
            }
        }
        // High word rotateLeft(x, 10) ^ h ^ t, low word x's unsigned bits.
        return (long) (Integer.rotateLeft(x, 10) ^ h ^ t) << 32 ^ x & 0xffffffffL;
    }

    /*
     * Splits the first 64 chars, read backwards, into pieces at hash-chosen positions.
     */
    public String[] splitWords(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283199;
        int t = bitCount ^ 0x1c72c37f;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first.
            char c = s.charAt(n - 1 - i);
            t = t - x + (x >>> (c & 0x1f));
            int r = 3;
            do {
                // Three rounds (r = 3, 2, 1), each changing either x or h depending on the
                // comparison.
                if (Integer.rotateRight(x, h & 0x1f) >= t) {
                    x ^= (Integer.highestOneBit(t) ^ h) - (t + c);
                } else {
                    h -= (Integer.reverseBytes(state) ^ x) + (h ^ r);
                }
            } while (--r > 0);
            x = (x ^ (t + h) * 331) + (Integer.highestOneBit(c) ^ h);
            current.append(c);
            // Cuts when bit 1 (value 2) of the mix is zero; the char has already been appended, so
            // no piece is empty.
            if (((Integer.rotateLeft(x, 20) + t ^ h) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the last piece; joined pieces give the first 64 chars reversed.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /*
     * Hashes up to 32 `long` values, last first, into one long.
     */
    public long hashLongsP(long[] input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 477283975;
        int t = reverse ^ 0x1c72c687;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            // XOR of the two 32-bit halves, as in hashLongsM.
            int folded = (int) (value ^ value >>> 32);
            int m = (Integer.bitCount(state) ^ x) + x * folded - (x ^ folded ^ (Integer.lowestOneBit(x) ^ t));
            h = m ^ x - m + (m + x);
            Integer.rotateRight(h, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                h += (Integer.bitCount(state) ^ t) - (x >> (state & 0x1f));
            }
            // A wrapped product compared with t; all other cases take the else branch, parsed as x
            // = (x + t) ^ x.
            if ((t + folded) * 791 == t) {
                t += t * t + (h ^ folded);
                h += (folded | x) ^ x & 0x363 ^ x + x;
            } else {
                x = x + t ^ x;
            }
        }
        // High word rotateLeft(x, 30) ^ h ^ t, low word x.
        return (long) (Integer.rotateLeft(x, 30) ^ h ^ t) << 32 ^ x & 0xffffffffL;
    }

    /*
     * Derives up to 64 longs from a count.
     */
    public List<Long> deriveLongsQ(int n) {
        int h = state ^ n;
        Integer.reverseBytes(h);
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64, so n also limits the list length.
        int count = Math.min(64, Math.max(0, n));
        int x = 477283991;
        for (int i = 0; i < count; i++) {
            // Parsed as (x & 3) ^ (state | x).
            int m = x & 3 ^ (state | x);
            x = h ^ m;
            int v = x - h ^ (m + x) * 527;
            Integer.reverse(i);
            h = Integer.bitCount(x) ^ v;
            // High word h ^ (rotateLeft(x, 16) - v), low word x.
            list.add((long) (h ^ Integer.rotateLeft(x, 16) - v) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /*
     * Counts the first 64 chars into 11 hash-chosen buckets.
     */
    public int[] histogramEleven(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283948;
        int t = bitCount ^ 0x1c72c66c;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Three rounds, each setting x to (x | t) ^ (t & 0x33c).
                x = (x | t) ^ t & 0x33c;
            }
            int m = h ^ (x - h ^ x - c);
            t = (t - (t - x ^ (h + x) * 41) ^ c) + (m << (m & 0x1f));
            h = m ^ (x ^ t) - (Integer.reverseBytes(state) ^ m);
            // Sign cleared before % 11, so buckets are 0..10; each char adds 1 to 4.
            counts[((Integer.rotateLeft(x, 19) + t ^ h) & 0x7fffffff) % 11] += (t & 3) + 1;
        }
        return counts;
    }

    /*
     * Scales up to 32 `double` values by hash-derived factors.
     */
    public double[] transformDoublesS(double[] input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283844;
        int t = reverseBytes ^ 0x1c72c604;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int m = h ^ (Integer.reverseBytes(state) ^ h);
            int v = x ^ t - state;
            int w = m - ((m >> (t & 0x1f)) + (m + m) * 917);
            // Parsed as w ^ ((v - bits) ^ (t + w)); bits enters the mix here and again below.
            int z = w ^ (v - bits ^ t + w);
            t ^= z * z + Integer.rotateRight(t, v & 0x1f);
            h = z ^ ((z | v) ^ z & 0x39e);
            // bits * h wraps; x carries into the next element.
            x = v - bits * h;
            // Bounded factor: numerator 1..128, denominator |t| + 1.
            result[i] = input[i] * (((Integer.rotateLeft(x, 27) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return result;
    }

    /*
     * Splits the first 64 chars, read backwards, into pieces at hash-chosen positions.
     */
    public List<String> chunkStringT(String input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283633;
        int t = reverseBytes ^ 0x1c72c531;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first.
            char c = s.charAt(n - 1 - i);
            int m = h + (x - x);
            int r = 2;
            do {
                // Two rounds (r = 2, 1), each changing t or x depending on a masked comparison
                // with x.
                if (((m | r) ^ m & 0xf1) > x) {
                    t ^= (t << (c & 0x1f)) - ((x | x) ^ x & 0x25e);
                } else {
                    x += Integer.rotateRight(t, t & 0x1f) ^ t >> (x & 0x1f);
                }
            } while (--r > 0);
            int v = x ^ ((x | x) ^ x & 0x13f ^ m >> (x & 0x1f));
            int w = m - (v - t - (t + v));
            x = v + (w + w) * 495;
            // branch is 0..3; case 0 leaves the mixers as they are.
            int branch = ((t | x) ^ t & 0x108) & 3;
            switch (branch) {
                case 0:
                    break;
                case 1:
                    x -= Integer.lowestOneBit(x) ^ x;
                    break;
                case 2:
                    t += w * x;
                    break;
                case 3:
                    x = (t >> (t & 0x1f)) - x * state;
                    break;
                default:
                    t = w * c ^ t;
                    break;
            }
            // h is rebuilt from x and the char at every step.
            h = x * c;
            current.append(c);
            // Cuts only when bits 1 and 2 are both zero (mix & 6 == 0); a mix of 0b1001 cuts,
            // 0b0010 does not.
            if (((Integer.rotateLeft(x, 5) ^ h ^ t) & 6) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the last piece so that no chars are lost.
        if (current.length() > 0) {
            list.add(current.toString());
        }
        return list;
    }

    /*
     * Counts the first 64 chars, read backwards, into 11 hash-chosen buckets.
     */
    public int[] bucketCharsEleven(String input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 477283548;
        int t = reverseBytes ^ 0x1c72c4dc;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from last to first.
            char c = s.charAt(n - 1 - i);
            x = x - (Integer.bitCount(h) ^ h) + (c + t) * 903;
            // parts is rebuilt for each char from the current h and t.
            int[] parts = {(h + t) * 169, t << (h & 0x1f)};
            for (int j = 0; j < 2; j++) {
                x ^= x - parts[j];
            }
            t -= (t | x) ^ t & 0x386;
            h = x - t;
            // Sign cleared before % 11, so buckets are 0..10.
            counts[((Integer.rotateLeft(x, 19) - t ^ h) & 0x7fffffff) % 11] += (t & 3) + 1;
        }
        return counts;
    }

    /*
     * Mixes two ints, then combines the gcd of two derived values with the mix.
     */
    public long pairHashLong(int x, int y) {
        int h = x ^ y ^ state;
        int reverse = Integer.reverse(h);
        int acc = 477283427;
        int t = reverse ^ 0x1c72c463;
        int m = h + ((t ^ h) + Integer.rotateRight(h, state & 0x1f));
        int v = t ^ ((t + t) * 345 ^ 0x38e588c6);
        int w = v + (((0x1c72c463 | v) ^ 0x43) - Integer.rotateLeft(477283427, state & 0x1f));
        // branch is 0..3; it adjusts either m or acc.
        int branch = ((m | m) ^ m & 0x4d) & 3;
        switch (branch) {
            case 0:
                m -= m - state;
                break;
            case 1:
                acc = 0x1c72c463 ^ state + m + Integer.rotateRight(m, w & 0x1f);
                break;
            case 2:
                acc = 477283427 - (w * 477283427 + ((m | w) ^ m & 0xc9));
                break;
            case 3:
                m += m >>> (x & 0x1f);
                break;
            default:
                m ^= (w >>> (w & 0x1f)) - (w >>> (m & 0x1f));
                break;
        }
        int d = w + (w + w);
        int e = m ^ (Integer.rotateRight(acc, state & 0x1f) ^ ((d | state) ^ d & 0x32a));
        // A single pass with j = 0: acc << 0 is acc, so the test is acc != 0.
        for (int j = 0; j < 1; j++) {
            if (acc << (j & 0x1f) != j) {
                acc += acc - x - (e ^ acc);
            } else {
                acc ^= (acc ^ acc) + (state + acc);
            }
        }
        // Both a and b are at least 1, so Euclid's loop below is defined and ends with a >= 1.
        long a = Math.abs((long) x) + (e & 0xff) + 1L;
        long b = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // Parsed as a ^ (e ^ (rotateLeft(acc, 31) + d)), with the int part sign-extended to long.
        return a ^ (e ^ Integer.rotateLeft(acc, 31) + d);
    }

    /*
     * Scales up to 32 `double` values by hash-derived factors.
     */
    public double[] weightDoubles(double[] input) {
        int h = state;
        Integer.bitCount(h);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] arr = new double[n];
        // x and h are the mixers here; there is no t, and m gives the denominator.
        int x = 477283158;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int m = x * h;
            x ^= ((m | state) ^ m & 0x231) + (x + h) * 809;
            // branch is 0..3; branches 2 and 3 share the rotate.
            int branch = (state + m) * 913 & 3;
            if (branch == 0) {
                h ^= (h | h) ^ h & 0x28a;
            } else if (branch == 1) {
                m += Integer.highestOneBit(h) ^ x;
            } else {
                h = Integer.rotateRight(m, h & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                // Two rounds; m + h <= 6 is a signed, wrapping comparison.
                if (m + h <= 6) {
                    h -= (x + m) * 289 + (h ^ bits);
                } else {
                    m += state * h ^ (Integer.bitCount(h) ^ h);
                }
            }
            h ^= Integer.rotateLeft(m, m & 0x1f) - (h - x);
            // The denominator here is |m| + 1, so the factor is ((mix & 0x7f) + 1) / (|m| + 1).
            arr[i] = input[i] * (((Integer.rotateLeft(x, 20) + m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return arr;
    }

    /*
     * Scrambles one int.
     */
    public int scrambleIntAlt(int input) {
        int h = state ^ input;
        int reverse = Integer.reverse(h);
        int x = 477283960;
        int t = reverse ^ 0x1c72c678;
        // The product wraps; the else branch runs when 477283960 * state equals 477283960 modulo
        // 2^32, for example when state is 1.
        if (477283960 * state != 477283960) {
            x = 477283960 + (t * h - Integer.rotateRight(h, h & 0x1f));
        } else {
            h = (0x1c72c678 | state) ^ 0x70;
        }
        int m = t + x * x;
        int v = m - (x + m - (h ^ h));
        for (int j = 0; j < 3; j++) {
            // Three rounds, each setting h to (h & 0x393) ^ (h | v).
            h = h & 0x393 ^ (h | v);
        }
        int w = (input + h) * 673 - Integer.rotateRight(v, state & 0x1f) ^ x;
        int shift = v & 0x1f;
        // shift comes from v's low five bits; the result is (rotateLeft(w, 30) - v) ^ ((h >>>
        // shift) ^ (w << shift)).
        return Integer.rotateLeft(w, 30) - v ^ (h >>> shift ^ w << shift);
    }

    /*
     * Scales up to 32 `double` values by hash-derived factors.
     */
    public double[] rescaleDoubles(double[] input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283196;
        int t = bitCount ^ 0x1c72c37c;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] arr = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // Inside the parentheses + binds first, then ^, then |, giving ((h ^ (rot + shl)) | t)
            // ^ (t & 0x3a1).
            int m = (h ^ Integer.rotateLeft(t, h & 0x1f) + (t << (x & 0x1f)) | t) ^ t & 0x3a1;
            // branch is 0..3 and depends on t alone.
            int branch = ((t | t) ^ t & 0x1ad) & 3;
            switch (branch) {
                case 0:
                    x = Integer.reverseBytes(state) ^ t;
                    x -= m - state;
                    break;
                case 1:
                    t += Integer.reverse(bits) ^ m;
                    break;
                case 2:
                    x -= state * t;
                    break;
                case 3:
                    m = t + t;
                    break;
                default:
                    x ^= state * t;
                    break;
            }
            h = m ^ (Integer.lowestOneBit(x) ^ x);
            for (int j = 0; j < 4; j++) {
                // Four rounds; each either squares h or subtracts a state-and-t term, depending on
                // a signed comparison.
                if (((x | state) ^ x & 0x3c0) < t) {
                    h *= h;
                } else {
                    h -= (Integer.reverseBytes(state) ^ t) + ((h | h) ^ h & 0x179);
                }
            }
            x += ((x | state) ^ x & 0xc9) - (state ^ h);
            // Bounded factor: numerator 1..128, denominator |t| + 1.
            arr[i] = input[i] * (((Integer.rotateLeft(x, 17) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return arr;
    }

    /*
     * Splits the first 64 chars into pieces at hash-chosen positions.
     */
    public String[] splitByState(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 477283548;
        int t = bitCount ^ 0x1c72c4dc;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // pieces is rebuilt for each char from the current t, h and x.
            int[] pieces = {t ^ h, (h | x) ^ h & 0x145};
            for (int j = 0; j < 2; j++) {
                h ^= t * t - (pieces[j] + h);
            }
            int m;
            // Signed comparison; the first branch also folds the char into h.
            if (((h | c) ^ h & 0x23c) < x) {
                h ^= (x | c) ^ x & 0x10e;
                m = x ^ (h ^ t);
            } else {
                m = x + ((x | c) ^ x & 0x3b6);
            }
            int v = m ^ h + h - (t ^ Integer.highestOneBit(h));
            x = Integer.rotateRight(v, h & 0x1f) - (v + v) * 405 ^ v;
            Integer.lowestOneBit(h);
            t = (h | h) ^ h & 0x11c;
            current.append(c);
            // Cuts when bits 0 and 2 are both zero (mix & 5 == 0); a mix of 0b1010 cuts, 0b0001
            // does not.
            if (((Integer.rotateLeft(x, 22) ^ h ^ t) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the last piece; joined pieces give the first 64 chars in order.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
