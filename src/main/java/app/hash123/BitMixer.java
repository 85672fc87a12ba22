/*
 * Seed-dependent mixing functions. Each public method takes starting values from the mutable seed
 * field, runs rounds of wrapping arithmetic, shifts and rotations over its argument, and returns
 * an int, long, array, string or map. No method writes a field, so results change only when seed
 * is reassigned or, for mixViaHelper, through what Mixer returns. Array and string methods treat
 * null as empty and cap the work at 32 elements, 64 characters, 16 by 16 entries or 64 generated
 * values. In most loops the running variables carry over from element to element, so a result can
 * depend on the elements before it. The map methods rebuild keys into insertion-ordered maps, the
 * double methods scale by a positive factor, and the bucket methods pick buckets with a
 * non-negative modulo.
 */
package app.hash123;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.Mixer;

/**
 * Seeded bit-mixing routines over ints, arrays, strings and maps.
 */
public final class BitMixer {
    /**
     * Read at the start of every method and never written here; reassigning it changes all
     * outputs, and its low five bits, 7 for the default 421447, often set shift or rotation
     * distances.
     */
    public int seed = 421447;
    public final long salt;

    public BitMixer() {
        salt = 989117878L;
    }

    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x3af4c18e;
        if (Integer.rotateLeft(x, value & 0x1f) == 989118862) {
            int t = (value + x) * 127 ^ x;
            x = (Integer.rotateLeft(989118862, t & 0x1f) ^ 0xebd3) + t;
        } else {
            y -= y ^ y;
        }
        // Java evaluates + and - before shifts, shifts before comparisons, & before ^ and ^ before
        // |, so in this class a ^ b - c means a ^ (b - c) and a ^ b & 0x3 means a ^ (b & 0x3); int
        // arithmetic wraps modulo 2^32 without error.
        int z = y - (x + y);
        int w = z + (989118862 + x + (z ^ z));
        int u = x ^ w ^ x;
        int v = 989118862 - (Integer.highestOneBit(w) ^ 0x3af4c18e ^ Integer.rotateLeft(989118862, 14));
        return u ^ Integer.rotateLeft((v + v) * 577, 9) - w;
    }

    // Index of the last element whose mixed value equals target, or -1.
    public int lastIndexMatching(int[] values, int target) {
        // target is folded into the starting x, and the test at the end of the loop compares
        // against target again.
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int k = 989118503;
        int state = reversed ^ 0x3af4c027;
        // Null counts as empty and only the first 32 elements are examined, so null, empty or no
        // match gives -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // x, state and k carry over between iterations, so the value compared for element idx
            // depends on every earlier element, not on values[idx] alone.
            int mix = state - ((Integer.bitCount(state) ^ x) - (Integer.highestOneBit(seed) ^ k))
                    + (x - x + (k << (k & 0x1f)));
            x += value * k ^ Integer.rotateRight(mix, x & 0x1f);
            Integer.rotateRight(x, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Precedence makes this mix ^= (mix | x) ^ (mix & 0x1fa), repeated four times with
                // the same x.
                mix ^= (mix | x) ^ mix & 0x1fa;
            }
            state = mix ^ mix >>> (mix & 0x1f);
            // (state | state) is state, so the subtracted term is state with the bits of 0x231
            // cleared; the shape (v | v) ^ v & M means v with the bits of M cleared wherever it
            // appears in this class.
            k -= (state | state) ^ state & 0x231;
            // A later match overwrites last, so the highest matching index wins; matches at 2 and
            // 5 return 5.
            if ((Integer.rotateLeft(k, 4) - state ^ x) == target) {
                last = idx;
            }
        }
        return last;
    }

    public int mixPair(int first, int second) {
        // XOR is symmetric, so swapping first and second leaves x unchanged; the order of the
        // arguments matters only through later terms that use first alone.
        int x = second ^ first ^ seed;
        int w = 0x3af4c004 ^ Integer.reverseBytes(x);
        int p = (w ^ first) + (w >>> (w & 0x1f));
        int q = x - (x << (first & 0x1f) ^ (Integer.bitCount(w) ^ w));
        // The left side is w with the bits of 0x277 cleared, which never touches the sign bit, so
        // it is below w exactly when w has one of those bits set: w = 1 takes this branch and w =
        // 8 takes the else branch.
        if (((w | w) ^ w & 0x277) < w) {
            int sum = p + q;
            p = sum - Integer.rotateLeft(sum, seed & 0x1f);
        } else {
            w ^= (p | w) ^ p & 0x2ab ^ (Integer.bitCount(first) ^ q);
        }
        // p * p wraps on overflow; p = 65536 squares to 0.
        int r = p - (p * p - (p + q));
        // Masking with 3 keeps the selector in 0..3, so it picks one of the four numbered cases.
        switch (((r | q) ^ r & 0x2ba) & 3) {
            case 0:
                r ^= r - first;
                break;
            case 1:
                w -= (w | q) ^ w & 0xd1;
                break;
            case 2:
                w ^= Integer.bitCount(r) ^ r;
                break;
            case 3:
                q += q;
                break;
            default:
                q ^= Integer.bitCount(w) ^ r;
                break;
        }
        int total = q + (first + r);
        // Parsed as (rotateLeft(r, 5) - w) ^ total.
        return Integer.rotateLeft(r, 5) - w ^ total;
    }

    public int scramblePair(int first, int second) {
        int x = second ^ first ^ seed;
        int reversedBytes = Integer.reverseBytes(x);
        int k = 989118312;
        int w = reversedBytes ^ 0x3af4bf68;
        int p = w + (w >> (w & 0x1f)) - ((x | first) ^ x & 0x194);
        int q;
        // p + p wraps, so this holds exactly when bit 30 of p is clear: 0x3fffffff doubles without
        // overflow and passes, 0x40000000 doubles to a negative value and fails, and 0x80000000
        // doubles to 0 and passes.
        if (p + p >= p) {
            q = x + (p + seed ^ (Integer.bitCount(first) ^ x));
            // If first is 0, p becomes zero; the switch then takes case 0 and p stays zero.
            p = q * first;
        } else {
            q = x ^ (p >> (p & 0x1f)) - (Integer.bitCount(989118312) ^ 0x3af4bf68);
        }
        // Rotating left by 8 moves bits 24 and 25 of p into the two lowest positions, so those two
        // bits choose the case.
        switch (Integer.rotateLeft(p, 8) & 3) {
            case 0:
                p += Integer.reverseBytes(p) ^ p;
                break;
            case 1:
                k = 3863743 - (p >>> (p & 0x1f));
                break;
            case 2:
                q ^= (q ^ 0x3af4bf68) - (Integer.reverseBytes(989118312) ^ p);
                break;
            case 3:
                k = 989118024;
                break;
            default:
                q -= (0x3af4bf68 | q) ^ 0x268;
                break;
        }
        // Parsed as (rotateLeft(k + (k >>> (q & 0x1f)), 5) - p) ^ q; k is its starting constant
        // unless case 1 or case 3 replaced it.
        return Integer.rotateLeft(k + (k >>> (q & 0x1f)), 5) - p ^ q;
    }

    // Counts trimmed strings, each suffixed with a mixed hex digit.
    public Map<String, Integer> countHashedStrings(String[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int k = 989118242;
        int state = bitCount ^ 0x3af4bf22;
        // At most 32 entries are read; a null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            if (value != null) {
                value.hashCode();
            }
            Integer.bitCount(state);
            for (int round = 0; round < 4; round++) {
                // Each round adds (k - seed) ^ (k - mix) to k; k, mix and state never read the
                // strings, so the suffix at position idx is set by seed and idx alone.
                k += k - seed ^ k - mix;
            }
            k = (k + state) * 61;
            mix = k - seed ^ (k + k) * 845;
            String raw = values[idx];
            // Null entries count as the empty string. The suffix is 0..31 written as one or two
            // lowercase hex characters, so "a" with suffix 26 ("1a") and "a1" with suffix 10 ("a")
            // both give "a1a" and share a count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 22) - state ^ mix) & 0x1f);
            // A repeated key raises its stored count instead of adding an entry; the LinkedHashMap
            // keeps keys in the order they first appeared.
            Integer current = counts.get(key);
            int count = 1;
            if (current != null) {
                count = 1 + current.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int k = 989117894;
        int state = reversedBytes ^ 0x3af4bdc6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // One output slot per examined input, so inputs longer than 32 are truncated and null
        // gives an empty array.
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the raw IEEE 754 bits, which are all zero for
            // doubles such as 1.0 or 2.0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = k + (state + state);
            int t;
            // Read as (state + base) & 3, so the selector is 0..3 and the default branch handles
            // 3.
            switch (state + base & 3) {
                case 0:
                    t = base ^ bits * state + (base >> (state & 0x1f));
                    break;
                case 1:
                    t = base + (state ^ Integer.reverseBytes(seed));
                    break;
                case 2:
                    t = base ^ (mix << (bits & 0x1f)) + (bits ^ mix);
                    break;
                default:
                    t = base + Integer.rotateLeft(base, state & 0x1f);
                    break;
            }
            int u = Integer.rotateLeft(t, mix & 0x1f) - (Integer.reverse(mix) ^ t);
            state = u ^ u + u;
            k = t + (mix >>> (t & 0x1f));
            // The factor is 1 to 128 and the divisor |state| + 1 is at least 1. Widening to double
            // before Math.abs keeps Integer.MIN_VALUE positive, so signs, zeros, NaN and
            // infinities carry through. A factor of 10 with state -3 turns 6.0 into 15.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(k, 16) + state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    // Histogram of the string's characters over 10 buckets.
    public int[] charBuckets(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 989118000;
        int state = reversed ^ 0x3af4be30;
        // A null string is treated as empty and yields ten zero buckets.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count, and the loop reads them from the last of those back
        // to the first.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < n; idx++) {
            // Only the low five bits of a character set the shift, so characters 32 apart, such as
            // 'A' and 'a', shift k alike.
            int t = k + (k >>> (s.charAt(n - 1 - idx) & 0x1f));
            int u = t - (t << (mix & 0x1f));
            for (int round = 0; round < 4; round++) {
                mix -= seed + state;
            }
            k = u ^ mix + u;
            // The sign bit is cleared before % 10, so the index is 0..9; a mixed value of -7
            // becomes 2147483641, index 1. state is set only from seed, so every character adds
            // the same weight of 1 to 4.
            buckets[((Integer.rotateLeft(k, 11) - state ^ mix) & 0x7fffffff) % 10] += (state & 3) + 1;
        }
        return buckets;
    }

    public int mixTwo(int first, int second) {
        int x = second ^ first ^ seed;
        int w = Integer.reverse(x) ^ 0x3af4bf75;
        // seed enters twice, through x and through (seed + 989118325) * 393, which wraps.
        int p = x - ((seed + 989118325) * 393 ^ (0x3af4bf75 ^ x)) + (w - first);
        int q = 989118325 + (p - p);
        // The selector is 0..3; values 2 and 3 both reach the default branch, which adds an
        // arithmetic right shift of q to w.
        switch ((Integer.bitCount(q) ^ w) & 3) {
            case 0:
                q ^= (w | q) ^ w & 0x1b6 ^ Integer.rotateRight(p, w & 0x1f);
                break;
            case 1:
                p -= (w | p) ^ w & 0x3c3;
                break;
            default:
                w += q >> (p & 0x1f);
                break;
        }
        int r = p - ((w ^ q) - Integer.rotateLeft(w, first & 0x1f));
        // Parsed as (rotateLeft(q - ((q + q) * 933 - first * w), 21) - w) ^ r.
        return Integer.rotateLeft(q - ((q + q) * 933 - first * w), 21) - w ^ r;
    }

    public List<Long> generateLongs(int count) {
        // count also seeds x, so the same position can yield a different value for count 3 and
        // count 4.
        int x = seed ^ count;
        int reversedBytes = Integer.reverseBytes(x);
        int k = 989118433;
        int state = reversedBytes ^ 0x3af4bfe1;
        List<Long> output = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64 values.
        int end = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < end; idx++) {
            // back counts down from end - 1 to 0, so the last value is generated with back = 0.
            int back = end - 1 - idx;
            int shift = 3;
            // The do-while runs three times, with shift 3, 2 and 1. The right shift keeps the
            // sign, so a negative x never exceeds shift and takes the else branch.
            do {
                int shifted = x >> (shift & 0x1f);
                if (shifted > shift) {
                    // (k - k) is zero, so k becomes x - back.
                    k = x - back + (k - k);
                } else {
                    x = k + k ^ shifted;
                }
            } while (--shift > 0);
            int t = x ^ Integer.rotateRight(x, k & 0x1f);
            x = (t ^ (seed + k) * 743 + ((state | t) ^ state & 0x274)) + ((k | k) ^ k & 0x120);
            // The high 32 bits hold rotateLeft(k, 20) ^ x ^ state and the low 32 bits hold k. The
            // 0xffffffffL mask stops sign extension; without it, k = -1 would widen to -1L and
            // flip every high bit.
            output.add(Long.valueOf((long) (Integer.rotateLeft(k, 20) ^ x ^ state) << 32 ^ k & 0xffffffffL));
        }
        return output;
    }

    // Copies the map, prefixing each key with pad and suffixing a mixed hex tag.
    public Map<String, String> rehashMapKeys(Map<String, String> source, String pad) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int k = 989118449;
        int state = bitCount ^ 0x3af4bff1;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map before pad is checked; a null pad adds nothing to
        // keys.
        if (source == null) {
            return out;
        }
        if (pad == null) {
            pad = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", which is then hashed
            // and prefixed like any other key.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // k and state carry over between entries, so a suffix depends on the keys iterated
            // before it, and the source's iteration order can change the output.
            if (state + k == 1) {
                k -= Integer.rotateLeft(mix, k & 0x1f) + (state + state);
            } else {
                k ^= (mix + mix) * 837 + (state - mix);
            }
            int current = seed;
            int t = mix + (state + current) * 713;
            state -= k - hash;
            mix = t - (state * current ^ current + t);
            // The suffix is the full unsigned hex of the mixed int, one to eight characters with
            // no sign. If two entries build the same key, the later value replaces the earlier one
            // in its original position.
            out.put(pad + key + Integer.toHexString(Integer.rotateLeft(k, 6) - state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] values, int key) {
        // key and seed start the running x, so the same bytes scramble differently under different
        // keys.
        int x = key ^ seed;
        int reversedBytes = Integer.reverseBytes(x);
        int k = 989117938;
        int state = reversedBytes ^ 0x3af4bdf2;
        // Null or empty input gives an empty array; only the first 32 bytes are processed and
        // returned.
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = values[idx];
            // round-- > 0 tests before decrementing, so the body runs twice, with round 1 and then
            // 0.
            for (int round = 2; round-- > 0; ) {
                if ((k + state) * 583 <= x) {
                    x += (k >>> (k & 0x1f)) + (k + k);
                } else {
                    int rotated = Integer.rotateLeft(k, seed & 0x1f);
                    k = Integer.rotateLeft(x, k & 0x1f) + rotated;
                }
            }
            // state ^ (value ^ state) cancels to value, sign-extended from byte, so byte -1 gives
            // t = -1 (0xffffffff).
            int t = state ^ (value ^ state);
            int current = seed;
            x -= k - current;
            // rotateRight(k, 0) is k itself, and precedence applies the final ^ to the whole sum.
            state = t + (Integer.lowestOneBit(current) ^ t) + Integer.rotateLeft(x, k & 0x1f) ^ Integer.rotateRight(k, 0);
            // The cast keeps the low eight bits of the mixed int, wrapping into -128..127.
            out[idx] = (byte) (Integer.rotateLeft(k, 14) + state ^ x);
        }
        return out;
    }

    public int[] scrambleInts(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int k = 989118473;
        int state = bitCount ^ 0x3af4c009;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // mix keeps the value of seed throughout this method, so only state changes this test
            // between elements.
            if (mix * mix < state) {
                k = (state | value) ^ state & 0x317 ^ (Integer.lowestOneBit(value) ^ mix) ^ (state + mix) * 183;
            } else {
                state -= Integer.rotateLeft(mix, k & 0x1f) - seed * state;
            }
            // Four rounds; round & 0x1f is just round, 0..3, the shift applied to mix.
            for (int round = 0; round < 4; round++) {
                int t = k - (Integer.reverse(state) ^ mix);
                k = t - (mix << (round & 0x1f) ^ t + t);
            }
            // Parsed as ((state * value - 0) >> (k & 0x1f)) ^ ((mix + mix) * 919 - (value + k) *
            // 739), because shifts bind looser than - and tighter than ^.
            int u = state * value - (mix - mix) >> (k & 0x1f) ^ (mix + mix) * 919 - (value + k) * 739;
            state = u - (mix ^ u ^ (seed + k) * 413);
            out[idx] = Integer.rotateLeft(k, 15) - state ^ mix;
        }
        return out;
    }

    // Folds up to 16x16 entries, each row read backwards, into one long.
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 989118773;
        int state = reversed ^ 0x3af4c135;
        // At most 16 rows are read. A null matrix or null rows add nothing, and an empty matrix
        // returns only the seed-derived starting k, mix and state packed together.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                // Each row is capped on its own, so ragged rows are allowed; entries past column
                // 15 are ignored.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the kept prefix backwards: a 20-element row is read at
                    // indices 15 down to 0.
                    int value = m[r][cols - 1 - c];
                    int t = k + ((mix >> (k & 0x1f)) - (mix + value)) ^ value * mix;
                    int u = state ^ (state + mix) * 445;
                    if ((u + 1) * 495 > t) {
                        t ^= mix * mix;
                    } else {
                        mix = (mix ^ 1) - (mix - t);
                    }
                    Integer.rotateLeft(mix, u & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        u ^= (t + u) * 633 - (t + t);
                    }
                    state = u ^ ((t | t) ^ t & 0x22d) + (t + u);
                    int v = (seed | state) ^ state & 0x180;
                    // k for the next entry depends on state, t and seed, so each entry's effect
                    // carries into every later one, across rows as well.
                    k = Integer.rotateRight(state, t & 0x1f) ^ v;
                }
            }
        }
        // Packs rotateLeft(k, 22) ^ mix ^ state into the high 32 bits and the unsigned bits of k
        // into the low 32.
        return (long) (Integer.rotateLeft(k, 22) ^ mix ^ state) << 32 ^ k & 0xffffffffL;
    }

    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int current = seed;
        // (x + a) * 35 wraps; k starts from a and from x, which already holds b and seed.
        int k = 989118483 - (1347715433 + (x + a) * 35);
        int p = (k >>> (current & 0x1f)) - ((x | x) ^ x & 0x103);
        int rounds = 3;
        // Runs three times; once the else branch sets k = seed + p, later passes test that new k.
        do {
            if ((k + x) * 645 <= 28) {
                k ^= Integer.rotateLeft(k, a & 0x1f);
            } else {
                k = seed + p;
            }
        } while (--rounds > 0);
        int rotated = Integer.rotateRight(x, seed & 0x1f);
        int latest = seed;
        int q = x + (rotated + ((k | latest) ^ k & 0x1a5));
        // r takes the first form unless k + q equals p.
        int r = k + q != p ? p + (((k | a) ^ k & 0x2ef) + (Integer.lowestOneBit(latest) ^ q)) ^ k - seed
                : p + ((q | q) ^ q & 0x167);
        // Both operands are long, so Math.abs of Integer.MIN_VALUE gives 2147483648, and the added
        // 1 keeps them at least 1, so the remainder below never divides by zero.
        long left = Math.abs((long) a) + (q & 0xff) + 1L;
        long right = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = left;
            left = right;
            // The loop ends with the greatest common divisor: 12 and 8 step to (8, 4), then to (4,
            // 0), and previous = 4 is returned.
            if (left == 0L) {
                // The int on the right is sign-extended before the XOR, so a negative mixed value
                // sets all upper 32 bits of the result.
                return previous ^ (q ^ Integer.rotateLeft(k, 10) + r);
            }
            right = previous % left;
        }
    }

    // Mixes the values, then insertion-sorts them (descending when the flag is set).
    public int[] sortScrambledInts(int[] a, boolean descending) {
        int mix = seed;
        Integer.reverse(mix);
        // Null or empty input gives an empty array; at most 32 values are mixed.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int k = 989118715;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = k + v;
            // Precedence gives t with the bits of 0x223 cleared, compared signed against 28.
            if (((t | t) ^ t & 0x223) < 28) {
                k = ((mix | v) ^ mix & 0x136)
                        + (k + ((k + t) * 91 + (Integer.lowestOneBit(k) ^ mix)) ^ Integer.highestOneBit(v));
            } else {
                k = Integer.reverse(t) ^ k;
            }
            int u = mix ^ (mix + k) * 23;
            mix = u + (Integer.rotateRight(t, v & 0x1f) + u * t);
            int w = t - (mix - seed - (mix + k));
            for (int round = 0; round < 2; round++) {
                k = (w >>> (k & 0x1f)) + (w << (seed & 0x1f));
            }
            // out holds mixed values, so after sorting, positions no longer match input indices.
            out[i] = Integer.rotateLeft(k, 10) + w ^ mix;
        }
        // The strict comparisons leave equal values in their mixed order; ascending [5, 2, 7]
        // becomes [2, 5, 7] after 5 shifts right once.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // descending flips the comparison, so larger values move left instead of smaller ones.
            while (j >= 0 && (descending ? (out[j] < current) : (out[j] > current))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    public double[] mixDoubles(double[] a) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int k = 989118801;
        int state = reversedBytes ^ 0x3af4c151;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = k + (state + k) * 685;
            int u = t - ((Integer.bitCount(t) ^ t) - Integer.rotateRight(mix, t & 0x1f));
            int w = state ^ (u ^ mix) - (u >>> (mix & 0x1f));
            k = u ^ mix >> (w & 0x1f);
            // Three rounds; each either rotates k into mix or multiplies w, depending on a signed
            // test of the current mix and w.
            for (int r = 0; r < 3; r++) {
                if (mix + mix < w) {
                    mix ^= Integer.rotateLeft(k, mix & 0x1f);
                } else {
                    w ^= (w + k) * 599;
                }
            }
            // bits is used only as a rotation distance, so only the low five bits of the input's
            // raw bits affect state.
            state = Integer.rotateLeft(w, bits & 0x1f) - k * k;
            // Same scaling as scaleDoubles: a factor of 1 to 128 over a divisor of |state| + 1.
            out[i] = a[i] * (((Integer.rotateLeft(k, 21) + state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    // Groups the mixed values into four buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        // k starts from a constant XORed with the bit count of seed.
        int k = 0x3af4bfb1 ^ Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> table = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // With the default seed the shift is 7; shifted is recomputed from the current k for
            // each element.
            int shifted = k << (seed & 0x1f);
            // Runs twice; the ternary picks k - mix only when k + mix equals 4.
            for (int r = 2; r-- > 0; ) {
                k ^= k + mix == 4 ? k - mix : (mix ^ shifted) - shifted * shifted;
            }
            mix += (mix + shifted) * 727 + (seed + mix);
            int t = k + shifted;
            int u = t ^ mix ^ t - v;
            k = (Integer.rotateRight(u, v & 0x1f) + (u & 0x1c7 ^ (seed | u)) + mix) * 529;
            // The sign bit is cleared before % 4, so bucket is 0..3.
            int bucket = ((Integer.rotateLeft(shifted + (k * mix + (k + k)), 12) - k ^ mix) & 0x7fffffff) % 4;
            // The TreeMap returns buckets in ascending order and holds only buckets that received
            // a value, so empty input gives an empty map.
            List<Integer> group = table.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                table.put(bucket, group);
            }
            // Lists store v ^ k, not v; within a bucket, entries follow the input order.
            group.add(Integer.valueOf(v ^ k));
        }
        return table;
    }

    public double[] mixDoubleArray(double[] a) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 989118045;
        int state = reversed ^ 0x3af4be5d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses the low 32 bits of the raw bits; precedence reads k ^ ((bits | state) ^ (state
            // & 0x2e0)).
            int t = k ^ (((int) Double.doubleToLongBits(a[i]) | state) ^ state & 0x2e0);
            int current = seed;
            int u = t ^ (state ^ current ^ ((mix | mix) ^ mix & 0x255));
            int w = mix ^ state;
            mix = w - ((state & 0x21f ^ (state | w)) - (u + current) * 807);
            state = (u + mix) * 41;
            k = u ^ Integer.rotateRight(mix, current & 0x1f) - (mix << (seed & 0x1f));
            // Same factor of 1 to 128 and divisor of |state| + 1 as the other double methods, so
            // signs, zeros, NaN and infinities are kept.
            out[i] = a[i] * (((Integer.rotateLeft(k, 17) + state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    public Map<String, String> rehashMapKeysWithSalt(Map<String, String> source, String pad) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int k = 989118371;
        int state = bitCount ^ 0x3af4bfa3;
        Map<String, String> out = new LinkedHashMap<>();
        // Null handling matches rehashMapKeys: an empty map for a null source and an empty prefix
        // for a null pad.
        if (source == null) {
            return out;
        }
        if (pad == null) {
            pad = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // hash is the hashCode of the key text, so equal key strings start alike but diverge
            // through the carried mix, k and state.
            int t = state - mix * hash;
            mix ^= mix + k;
            if ((t + mix) * 823 > k) {
                mix = k << (seed & 0x1f);
            } else {
                t = (mix << (t & 0x1f)) - ((mix | k) ^ mix & 0x258);
            }
            int u = k - k * hash;
            // Four passes with r = 3, 2, 1, 0; the shift is reread from mix each pass because the
            // first branch rewrites mix.
            for (int r = 4; r-- > 0; ) {
                int shift = mix & 0x1f;
                if (Integer.rotateLeft(u, shift) <= mix) {
                    mix = Integer.rotateLeft(u, shift);
                } else {
                    t += (t >>> (r & 0x1f)) + seed * mix;
                }
            }
            state = t + (mix + t);
            k = u ^ (u << (u & 0x1f)) + (hash ^ mix);
            // rotateLeft by 31 equals rotateRight by 1; the hex suffix is one to eight characters,
            // and a repeated built key keeps the later value.
            out.put(pad + key + Integer.toHexString(Integer.rotateLeft(k, 31) - state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixViaHelper(int x) {
        // A new Mixer is built on each call, and its mixBits result h feeds every later step
        // together with seed.
        int h = new Mixer().mixBits(x);
        int y = seed ^ h;
        int keyA = Integer.reverse(y) ^ 0x3af4beed;
        int keyB = 989118189 - (keyA + keyA - ((keyA | h) ^ keyA & 0x1d1));
        int rounds = 3;
        // Three passes; keyB absorbs each updated keyA.
        do {
            keyA ^= ((keyA | h) ^ keyA & 0x262) - Integer.rotateRight(y, seed & 0x1f);
            keyB ^= seed ^ keyA;
        } while (--rounds > 0);
        int t = y - keyB ^ keyB;
        int keyAA = t - (t >> (keyA & 0x1f));
        int acc = Integer.highestOneBit(y) ^ keyAA;
        // Two passes with i = 1 and then 0; the test compares y shifted left by i with y, signed.
        for (int i = 2; i-- > 0; ) {
            acc ^= y << (i & 0x1f) > y ? acc * keyAA : (acc | keyAA) ^ acc & 0x214;
        }
        // Parsed as (rotateLeft(keyAA, 28) + acc) ^ y.
        return Integer.rotateLeft(keyAA, 28) + acc ^ y;
    }

    // Mixes the values, then insertion-sorts them (descending when the flag is set).
    public int[] insertionSortInts(int[] a, boolean descending) {
        int mix = seed;
        Integer.bitCount(mix);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int k = 989118108;
        for (int i = 0; i < n; i++) {
            int t = k + (mix + k - a[i]);
            int u = t - seed ^ (t + mix) * 773;
            k = t ^ u - t;
            // j-- > 0 runs the body once, with j = 0.
            for (int j = 1; j-- > 0; ) {
                if ((u + k) * 423 >= u) {
                    // k - k is zero, so k becomes mix - seed.
                    k = k - k + (mix - seed);
                } else {
                    u ^= k >> (j & 0x1f);
                }
            }
            int current = seed;
            // Signed comparison; the first branch also advances mix, which carries into later
            // elements.
            if ((k ^ current) > u) {
                u = u + current ^ (k ^ current);
                mix += mix * u + (current + k);
            } else {
                k += (u | k) ^ u & 0x1a5 ^ mix >>> (u & 0x1f);
            }
            out[i] = Integer.rotateLeft(k, 20) + u ^ mix;
        }

        // The same stable insertion sort as in sortScrambledInts, applied to the mixed values.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < current) : (out[j] > current))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    public Map<String, String> hashMapKeysChained(Map<String, String> source, String pad) {
        int mix = seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int k = 989118798;
        int state = reversedBytes ^ 0x3af4c14e;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (pad == null) {
            pad = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int current = seed;
            // The selector is (state * current) & 3, in 0..3; the default branch handles 3.
            switch (state * current & 3) {
                case 0:
                    mix = state - k - (mix >>> (state & 0x1f));
                    break;
                case 1:
                    k += mix - current + Integer.rotateLeft(state, mix & 0x1f);
                    break;
                case 2:
                    k += (state | mix) ^ state & 0x388 ^ mix - k;
                    break;
                default:
                    mix += Integer.rotateLeft(mix, current & 0x1f) + (Integer.bitCount(seed) ^ state);
                    break;
            }
            int squared = state * state;
            int latest = seed;
            // Parsed as ((state - (squared + (k + latest))) >>> (latest & 0x1f)) - (mix ^ hash);
            // with the default seed the unsigned shift is 7.
            state = (state - (squared + (k + latest)) >>> (latest & 0x1f)) - (mix ^ hash);
            int t = mix ^ (state ^ hash) + (hash ^ k);
            int u = t - (Integer.rotateLeft(k, k & 0x1f) - (t ^ state));
            mix = u + ((seed ^ u) + (state >>> (u & 0x1f)));
            // The suffix depends on entries iterated earlier through the carried state, and a
            // repeated built key keeps the later value.
            out.put(pad + key + Integer.toHexString(Integer.rotateLeft(k, 10) + state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 989118628;
        int state = reversed ^ 0x3af4c0a4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> table = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t mixes the previous state, k and mix, so the bucket chosen for one value depends on
            // the values before it.
            int t = state + seed - (k - mix);
            mix += t ^ k;
            // Integer.lowestOneBit(v) is 0 for v = 0 and otherwise the lowest set bit, such as 4
            // for 12.
            state = t + ((k + v) * 945 + (Integer.lowestOneBit(v) ^ k));
            for (int r = 0; r < 4; r++) {
                k = (state + mix) * 687;
            }
            k = (state << (k & 0x1f)) + (k + state) * 47;
            // The wrapped product is masked to 0..3 and picks one of the four numbered cases.
            switch ((state + k) * 993 & 3) {
                case 0:
                    mix ^= mix - seed;
                    break;
                case 1:
                    state = mix - mix + (state + v);
                    break;
                case 2:
                    state -= (Integer.reverseBytes(v) ^ state) + (Integer.lowestOneBit(mix) ^ k);
                    break;
                case 3:
                    mix = seed * k + Integer.rotateLeft(mix, v & 0x1f);
                    break;
                default:
                    k >>>= seed & 0x1f;
                    break;
            }
            // The sign bit is cleared before % 4, giving 0..3.
            int bucket = ((Integer.rotateLeft(k, 1) - state ^ mix) & 0x7fffffff) % 4;
            List<Integer> group = table.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                table.put(bucket, group);
            }
            // Lists store v ^ state, using the state as updated for this value.
            group.add(Integer.valueOf(v ^ state));
        }
        return table;
    }

    // Histogram of the string's characters over 15 buckets.
    public int[] stringBuckets(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 989118189;
        int state = reversed ^ 0x3af4beed;
        // Null is treated as the empty string, which gives 15 zero counts.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            // The first 64 characters are read from the last back to the first.
            char c = s.charAt(n - 1 - i);
            int t = (mix >> (k & 0x1f)) + ((k | c) ^ k & 0x297);
            int u;
            // Compares the char code with bitCount(k) ^ k; only the first branch rewrites t.
            if ((Integer.bitCount(k) ^ k) != c) {
                int sum = seed + t;
                u = state ^ Integer.bitCount(state) ^ sum;
                t = k >>> (t & 0x1f) ^ seed + k;
            } else {
                u = state ^ (Integer.reverse(c) ^ t);
            }
            int rounds = 2;
            do {
                int w = u ^ t * c;
                u = w ^ (Integer.reverseBytes(t) ^ w);
            } while (--rounds > 0);
            state = u ^ k * k;
            k = state >>> (c & 0x1f);
            mix = t ^ (Integer.highestOneBit(t) ^ k ^ k - seed);
            // state changes with each character here, so the weight of 1 to 4 varies; clearing the
            // sign bit keeps the index in 0..14.
            counts[((Integer.rotateLeft(k, 22) ^ mix ^ state) & 0x7fffffff) % 15] += (state & 3) + 1;
        }
        return counts;
    }

    // Index of the last element whose mixed value equals target, or -1.
    public int findMatchIndex(int[] values, int target) {
        // x starts from target and seed and is reworked per element, while the match test compares
        // against target itself.
        int x = seed ^ target;
        Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int k = 989118054;
        int matched = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = (k ^ value) - (k + value) * 817;
            int current = seed;
            int rotated;
            if (t + current > k) {
                rotated = Integer.rotateLeft(k, current & 0x1f);
                x ^= k >> (value & 0x1f) ^ (seed ^ rotated);
            } else {
                rotated = t ^ (k ^ current);
            }
            x ^= rotated << (seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                // x ^ x is zero, so each pass subtracts rotateRight(rotated, rotated & 0x1f) from
                // x.
                x -= x ^ x ^ Integer.rotateRight(rotated, rotated & 0x1f);
                // Precedence reads (k & 0x140) ^ (k | r), with r equal to 0 and then 1.
                k = k & 0x140 ^ (k | r);
            }
            k ^= rotated << (k & 0x1f);
            // Later matches overwrite matched, so the highest matching index among the first 32
            // wins; otherwise the result is -1.
            if ((Integer.rotateLeft(k, 31) + rotated ^ x) == target) {
                matched = i;
            }
        }
        return matched;
    }

    // Maps the reversed string to printable characters from ' ' to '_'.
    public String mapCharsToString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int k = 989118656;
        int state = bitCount ^ 0x3af4c0c0;
        if (s == null) {
            s = "";
        }
        // The output has one character per examined char, at most 64, in reverse order of the
        // input's first 64 chars.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 2;
            // Two passes; each XORs the character into k and folds k and state into mix.
            do {
                k ^= (mix | c) ^ mix & 0x33b;
                mix = (mix ^ seed) + (Integer.reverse(state) ^ k);
            } while (--rounds > 0);
            int t = state ^ (state << (state & 0x1f)) - seed * state;
            int u = mix - t * k;
            k ^= Integer.rotateRight(k, u & 0x1f);
            mix = u + c ^ ((k | t) ^ k & 0x68);
            state = t + ((mix | k) ^ mix & 0x196);
            // Masking with 0x3f gives 0..63, and adding 32 maps that onto code points 32..95; a
            // masked value of 1 becomes '!'.
            out.append((char) (((Integer.rotateLeft(k, 31) - state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Index of the last position whose mixed state equals x, or -1.
    public int findIndexOf(int[] a, int x) {
        // key starts as seed ^ x and changes with each element, while the match test compares
        // against the original x.
        int key = seed ^ x;
        int reversedBytes = Integer.reverseBytes(key);
        int k = 989118148;
        int state = reversedBytes ^ 0x3af4bec4;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int run = a[i];
            // Four passes; the test compares a wrapped product with r, which is 0..3.
            for (int r = 0; r < 4; r++) {
                if ((k + k) * 855 < r) {
                    k ^= key ^ key;
                } else {
                    k += (Integer.reverseBytes(state) ^ key) + Integer.rotateRight(k, key & 0x1f);
                }
            }
            state += seed + state - (state - key);
            int t = k + (state + k) * 181;
            key ^= Integer.highestOneBit(t) ^ state;
            if (key - state >= 10) {
                int u = state ^ (t ^ key);
                state = u - (key - key ^ (u + key) * 141);
            } else {
                key ^= seed * state;
            }
            k = t ^ (seed ^ state) + (key ^ key);
            // Later matches overwrite found, so the last matching index wins; null, empty or no
            // match gives -1.
            if ((Integer.rotateLeft(k, 26) + state ^ key) == x) {
                found = i;
            }
        }
        return found;
    }

    public int[] mixIntArray(int[] a) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int k = 989118305;
        int state = bitCount ^ 0x3af4bf61;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // j counts the do-while passes below: 4, 3, 2, 1.
            int j = 4;
            for (int r = 4; r-- > 0; ) {
                if ((state ^ k) <= k) {
                    mix += (Integer.lowestOneBit(mix) ^ k) - ((seed | mix) ^ mix & 0xe5);
                } else {
                    // seed ^ state ^ state cancels, so this branch sets state to seed.
                    state ^= seed ^ state;
                }
            }
            int current = seed;
            k ^= (state + current) * 515 ^ (k ^ mix) ^ v;
            state += current * k;
            int latest;
            do {
                latest = seed;
                // The wrapped product is compared with the pass number j; otherwise k adds its own
                // shift minus a term built from j.
                if ((mix + latest) * 281 == j) {
                    mix -= k ^ state;
                } else {
                    k += (k << (mix & 0x1f)) - (mix + j) * 919;
                }
            } while (--j > 0);
            mix -= k + mix - latest * k;
            out[i] = Integer.rotateLeft(k, 5) - state ^ mix;
        }
        return out;
    }

    // Counts trimmed strings, each suffixed with a mixed hex digit.
    public Map<String, Integer> countHashedTrimmed(String[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int k = 989118401;
        int state = bitCount ^ 0x3af4bfc1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // Null strings hash as 0 here and are counted below as the empty string plus a suffix.
            int h = s == null ? 0 : s.hashCode();
            int count = 1;
            // Runs once, with r = 0.
            for (int r = 1; r-- > 0; ) {
                state -= state ^ h;
                mix ^= k * mix;
            }
            int current = seed;
            int t = state * current + (k << (mix & 0x1f));
            k = t * t ^ k;
            int u = t + (k ^ current);
            // reverse(h) flips the bit order of the hash, so the hash's high bits steer this
            // branch.
            if ((Integer.reverse(h) ^ u) <= u) {
                mix = u + k;
                k += (seed ^ state) - (state - mix);
            } else {
                mix = (Integer.highestOneBit(k) ^ u) + (u >>> (h & 0x1f)) ^ u;
            }
            String s2 = values[i] == null ? "" : values[i].trim();
            // The suffix is 0..31 in hex, one or two characters, and here it depends on the
            // string's hash; distinct strings can still build one key and share a count.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(k, 27) - state ^ mix) & 0x1f);
            Integer cur = counts.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    public long hashLongArray(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 989117889;
        int state = reversed ^ 0x3af4bdc1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Only the first 32 elements are used, read from the last of those back to the first.
            long v = values[n - 1 - i];
            int zero = state - state;
            // v ^ (v >>> 32) folds the high half into the low half before the cast keeps 32 bits,
            // so both halves of the long affect k.
            k += (int) (v ^ (v >>> 32)) * 883;
            // Three passes; >>> 7 is unsigned, so the sign bit of k does not spread.
            for (int r = 0; r < 3; r++) {
                k ^= k >>> 7 ^ state;
            }
            state = (seed + k) * 883 ^ zero >>> (k & 0x1f);
            mix = zero ^ state - state - Integer.rotateLeft(zero, zero & 0x1f);
        }
        // Same high and low packing as hashMatrix, with k rotated by 10; a null or empty array
        // returns the seed-derived starting values packed together.
        return (long) (Integer.rotateLeft(k, 10) ^ mix ^ state) << 32 ^ k & 0xffffffffL;
    }

    // Maps the reversed string to printable characters from ' ' to '_'.
    public String scrambleString(String str) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int k = 989118681;
        int state = bitCount ^ 0x3af4c0d9;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The low five bits of the char set the rotation distances, so characters 32 apart
            // rotate alike; the full char still enters k below.
            int shift = c & 0x1f;
            int t = k ^ Integer.rotateRight(k, shift);
            // Three passes; adding r makes the passes differ even while t and mix stay fixed.
            for (int r = 0; r < 3; r++) {
                state = (state ^ ((t + t) * 949 ^ Integer.rotateLeft(mix, mix & 0x1f))) + (mix + r);
            }
            int current = seed;
            int u = t - (((t | mix) ^ t & 0x2b8) + (mix - current));
            k = u + (((c | mix) ^ mix & 0x355) - current * u);
            state = (state ^ mix) + (Integer.rotateRight(mix, shift) - ((mix | k) ^ mix & 0x104));
            // Each output char lies in ' ' to '_' (32..95); the output has min(length, 64) chars
            // in reversed input order.
            out.append((char) (((Integer.rotateLeft(k, 4) ^ mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Groups the values, read backwards, into four buckets.
    public Map<Integer, List<Integer>> bucketByMix(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int k = 989118075;
        int state = reversed ^ 0x3af4be7b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> table = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array for each element; parts[3] is always 0 but is folded in like
            // the others.
            int[] parts = new int[4];
            // Values are read from the last of the first 32 backwards, so each bucket's list is in
            // reverse input order.
            int v = values[n - 1 - i];
            int rotated = Integer.rotateRight(k, v & 0x1f);
            int current = seed;
            int t = state ^ rotated + (k + current) * 347;
            int zero = k ^ k;
            int u = t - (((t | current) ^ t & 0x82) + zero);
            parts[0] = u - k;
            parts[1] = mix ^ u;
            parts[2] = (mix | k) ^ mix & 0x99;
            parts[3] = k - k;
            for (int p = 0; p < 4; p++) {
                mix ^= (parts[p] + mix) * 41 ^ (seed + k) * 149;
            }
            mix += u - mix - zero;
            // Signed test on a wrapped product; in the first branch diff and cleared are zero, so
            // k becomes mix * mix + mix.
            if ((mix + u) * 365 >= k) {
                int diff = mix - mix;
                int cleared = diff ^ diff;
                k = cleared + (mix * mix + (cleared ^ mix));
            } else {
                u += ((seed | k) ^ k & 0x364) - (k ^ u);
            }
            k += mix - seed;
            // k ^ k is zero, so state becomes u.
            state = u + (k ^ k);
            // The sign bit is cleared before % 4, so bucket is 0..3; the TreeMap returns buckets
            // in ascending order and omits empty ones.
            int bucket = ((Integer.rotateLeft(k, 1) + state ^ mix) & 0x7fffffff) % 4;
            List<Integer> group = table.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                table.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ state));
        }
        return table;
    }

}
