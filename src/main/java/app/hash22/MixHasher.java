/*
 * Provides a set of independent, deterministic integer mixing functions over ints, longs, doubles,
 * bytes, strings, arrays and maps, all driven by the mutable seed field. Each method starts from
 * seed, often combined with an argument, and walks any array, string or map input in a fixed
 * order. It carries a few int registers from step to step and turns them into its result, so an
 * output can depend on everything processed before it. No method writes seed or any other field,
 * so equal inputs give equal results as long as seed is not changed between calls. Methods can be
 * called in any order, and only mixInt calls another class of the program, through a fresh Hasher.
 */
package app.hash22;

import app.hash78.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Array and string inputs
 * are capped (32 elements, 64 chars, 16x16 matrix), null inputs count as empty.
 */
public final class MixHasher {

    /**
     * Every method reads this, usually several times per step, so assigning a new value changes
     * all later results; no method writes it.
     */
    public int seed = 237559; // default seed
    public final long baseKey = 122_998_390L;

    // Folds up to 32 longs, last to first, into one long
    public long foldLongs(long[] values) {
        // Four int registers carry the fold: state, mix, h and the per-element t. state and h
        // start from seed, so the same array gives a different result under a different seed.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 122998708;
        int h = reversed ^ 0x754cfb4;

        int i = 0;
        // A null array counts as empty. With no elements the loop is skipped and the result comes
        // only from the seeded start values.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (; i < len; i++) {
            // Indexing with len - 1 - i visits the kept elements from last to first, so [a, b] is
            // folded b then a, and reversing the array usually changes the result.
            long v = values[len - 1 - i];
            // XORs the high word into the low one and keeps 32 bits. For example,
            // 0x0000000100000002L gives vh = 3, so both halves of v reach the mix.
            int vh = (int) (v ^ v >>> 32);
            // Precedence makes this state ^= (state - h) ^ (h + vh); the element enters the state
            // only through vh at this point.
            state ^= state - h ^ h + vh;
            int t = h + ((state + mix) * 739 + ((vh | state) ^ state & 0x2c9));
            mix -= Integer.rotateRight(state, mix & 0x1f);
            int s = seed;
            // Subtraction binds tighter than &, so sw = (t - s) & 3 lies in 0..3. The values 2 and
            // 3 both go to the default branch.
            int sw = t - s & 3;
            switch (sw) {
                case 0:
                    state -= mix - t;
                    break;
                case 1:
                    t ^= (mix + s) * 285 + (t >> (t & 0x1f));
                    break;
                default:
                    t -= (mix + t) * 351 - (mix ^ mix);
                    break;
            }

            h = t ^ (mix + t) * 163 - (t >>> (s & 0x1f));
            int n = 1;
            // With n = 1 the body runs exactly once and sees n = 0, so the test is simply mix <
            // 25.
            while (n-- > 0) {
                if (mix - n < 25) {
                    h += (state ^ state) - (mix + h);
                } else {
                    h = state >>> (mix & 0x1f);
                }
            }
        }

        // Shifts bind tighter than &, and & tighter than ^. The high 32 bits are therefore
        // rotl(mix, 7) ^ state ^ h and the low 32 bits are mix. The mask stops a negative mix from
        // sign-extending: mix = -1 gives low word 0xffffffff and leaves the high word untouched.
        return (long) (Integer.rotateLeft(mix, 7) ^ state ^ h) << 32 ^ mix & 0xffffffffL;
    }

    // Scrambles up to 32 bytes with a key
    public byte[] scrambleBytes(byte[] data, int key) {
        // The caller's key is combined with seed, so changing either one changes the output.
        int salt = key ^ seed;
        Integer.bitCount(salt);

        // The output length equals the number of kept bytes, and is 0 for null, so a 40-byte input
        // yields 32 bytes.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        int h = 122998667;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b & 0x1f uses only the low five bits of the signed byte, so negative bytes still
            // give a shift of 0..31.
            int t = h ^ (h >> (b & 0x1f)) - (Integer.reverseBytes(salt) ^ salt);
            int u = (seed ^ salt) - Integer.rotateLeft(salt, t & 0x1f)
                    - (Integer.rotateRight(salt, salt & 0x1f) + (b ^ t));
            int shift = u & 0x1f;
            // salt and h are carried into the next byte, so each output byte depends on all
            // earlier input bytes, not just data[i].
            salt -= t >> shift;
            h = t - (seed * t + Integer.rotateRight(u, shift));
            int j = 0;
            // Runs three times, each time folding u into salt by a shift chosen from h.
            while (j < 3) { salt ^= u >> (h & 0x1f); j++; }
            // Computes ((rotl(h, 27) + u) ^ salt) and keeps only its low 8 bits in the byte cast.
            out[i] = (byte) (Integer.rotateLeft(h, 27) + u ^ salt);
        }

        return out;
    }

    // Single int avalanche, seeded by the Hasher value of x
    public int mixInt(int x) {
        // A new Hasher is created on every call. Its mixOneInt result for x becomes the base that
        // every later step combines with seed.
        int base = new Hasher().mixOneInt(x);
        int h = seed ^ base;
        int r = Integer.reverseBytes(h) ^ 0x754d0d4;
        int m = r ^ r >> (h & 0x1f);
        int acc = 122998996 + h * base;

        // Rotates h by the low five bits of m and keeps two bits, which picks one of the four
        // branches below.
        int sw = Integer.rotateRight(h, m & 0x1f) & 3;
        switch (sw) {
            case 0:
                acc ^= base + acc;
                break;
            case 1:
                acc += m - h;
                break;
            case 2:
                acc ^= seed;
                break;
            default:
                h ^= m - seed + ((m | h) ^ m & 0x49);
                break;
        }
        // Precedence gives (rotl(acc + inner, 25) - m) ^ h, where inner is (bitCount(m) ^ h) +
        // ((seed | acc) ^ (acc & 0x27d)).
        return Integer.rotateLeft(acc + ((Integer.bitCount(m) ^ h) + ((seed | acc) ^ acc & 0x27d)), 25) - m ^ h;
    }

    // Scales up to 32 doubles by mixed factors
    public double[] mixDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);

        // Null counts as empty, and the returned array has one entry per kept input.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int h = 122998685;

        for (int d = 0; d < len; d++) {
            // The shift comes from the low five bits of the raw IEEE 754 pattern. For example, 1.0
            // is 0x3FF0000000000000L, whose low int is 0, so the shift is 0.
            int shift = (int) Double.doubleToLongBits(values[d]) & 0x1f;
            int m = (h >>> shift) + (h ^ Integer.highestOneBit(h));
            int k = state & 0x137 ^ (state | m);
            h = k - m;

            int n = 2;
            // The do-while with n = 2 runs its body exactly twice.
            do {
                if (m * k != h) {
                    m += (m ^ k) - Integer.rotateLeft(k, shift);
                } else {
                    m -= k << (k & 0x1f);
                }
            } while (--n > 0);

            // k ^ (seed ^ k) cancels k, so state is back to seed at the start of every later
            // element.
            state = k ^ (seed ^ k);
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor |m| + 1 is at
            // least 1. Each output is therefore values[d] times a factor in (0, 128], so zero
            // stays zero and NaN stays NaN. Casting m to double before Math.abs makes
            // Integer.MIN_VALUE give 2^31 instead of a negative number.
            out[d] = values[d] * (((Integer.rotateLeft(h, 12) ^ state ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    // Splits the reversed string where the mix has its low 2 bits clear
    public List<String> splitByMask3(String s) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int h = 122998743;
        int mix = reversed ^ 0x754cfd7;

        // Null is read as the empty string, which skips the loop and returns an empty list.
        String str = s == null ? "" : s;
        // Only the first 64 characters are used, and the loop reads them from index len - 1 down
        // to 0, so "abc" is scanned as c, b, a.
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(len - 1 - idx);
            // XORing a value with itself gives 0, so t starts each step equal to h.
            int zero = mix ^ mix;
            int t = h + zero;
            // Precedence gives h = t - ((t | ch) ^ (t & 0x180)); this is where the character
            // enters the mix.
            h = t - ((t | ch) ^ t & 0x180);

            int sw = (Integer.highestOneBit(mix) ^ h) & 3;
            switch (sw) {
                case 0:
                    key ^= seed ^ mix;
                    break;
                case 1:
                    key += (h ^ h) + (Integer.reverseBytes(mix) ^ h);
                    break;
                case 2:
                    mix ^= mix >>> (seed & 0x1f) ^ mix - h;
                    break;
                case 3:
                    key -= zero + (Integer.bitCount(ch) ^ h);
                    break;
                default:
                    h = mix << (key & 0x1f);
                    break;
            }

            mix = mix + key + (h + key);
            // Each character is appended before the cut test, so no piece is ever empty. Joining
            // the pieces in order gives back the reversed prefix.
            cur.append(ch);

            // Cuts after this character when ((rotl(h, 13) + mix) ^ key) has both low bits clear.
            if (((Integer.rotateLeft(h, 13) + mix ^ key) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail as the last piece. The length check stops an empty string
        // being added when the final character already ended a piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Last index whose mixed value equals target, or -1
    public int indexOfHash(int[] arr, int target) {
        // target is folded into the starting salt, so a different target changes the whole mixing
        // path, not only the value compared against.
        int salt = seed ^ target;
        int reversed = Integer.reverse(salt);
        int main = 122998733;
        int key = reversed ^ 0x754cfcd;

        // At most 32 elements are checked, and null or empty input returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;

        for (int i = 0; i < len; i++) {
            int arrVal = arr[i];
            int rot = main + Integer.rotateRight(key, salt & 0x1f);
            // Precedence gives (key & 0x16b) ^ key, which clears in key every bit that is set in
            // 0x16b.
            key = key & 0x16b ^ (key | key);

            int g = 4;
            // With g = 4, g-- > 0 runs the body four times, with g = 3, 2, 1, 0 inside.
            while (g-- > 0) {
                int t = salt + (salt << (key & 0x1f));
                salt = (seed ^ t) - (t >> (g & 0x1f));
            }

            // The element arrVal enters only through the default branch, when the selector is 2 or
            // 3. In cases 0 and 1 this step's test does not depend on it.
            switch (Integer.rotateLeft(key, rot & 0x1f) & 3) {
                case 0:
                    main = Integer.lowestOneBit(key) ^ salt;
                    break;
                case 1:
                    main = Integer.rotateRight(rot, salt & 0x1f);
                    break;
                default:
                    main = (salt + key) * 273 + (salt - arrVal);
                    break;
            }
            salt ^= key - main;

            // The scan does not stop at a match; each hit overwrites match, so the last matching
            // index wins. Hits at 2 and 7 return 7.
            if ((Integer.rotateLeft(main, 1) + key ^ salt) == target) {
                match = i;
            }
        }

        return match;
    }

    // Splits the reversed string where the mix has its low 3 bits clear
    public List<String> splitByMask7(String s) {
        int rk = seed;
        int rev = Integer.reverse(rk);
        int mix = 122998544;
        int key = rev ^ 0x754cf10;

        String s0 = s == null ? "" : s;
        int len = Math.min(s0.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads the first min(length, 64) characters from last to first, as splitByMask3 does.
            char c = s0.charAt(len - 1 - i);

            int t = mix + (seed + mix ^ (rk ^ c));
            // Runs four rounds, each rebuilding t from key, rk and seed plus the previous t.
            for (int iter = 0; iter < 4; iter++) {
                t = (Integer.bitCount(key) ^ rk) - (((t | rk) ^ rk & 0x9c) - seed);
            }

            key += (t + c) * 245;
            Integer.rotateRight(rk, rk & 0x1f);

            // Each pass stores the same value, so rk ends as (key + t) * 873.
            for (int p = 0; p < 3; p++) {
                rk = (key + t) * 873;
            }
            mix = (t ^ key) + (rk + t) * 847;

            cur.append(c);
            // Cuts when ((rotl(mix, 24) - key) ^ rk) has its low three bits clear, one more clear
            // bit than the masks 3 and 6 used elsewhere need.
            if (((Integer.rotateLeft(mix, 24) - key ^ rk) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the remaining characters as the last piece only when there are any.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Hashes up to 64 chars of a string with a salt
    public int hashString(String s, int salt) {
        // The caller's salt and seed are combined first, so changing either changes the hash.
        int sa = salt ^ seed;
        int a = Integer.reverseBytes(sa) ^ 0x754d089;

        // null and "" are treated alike and give the same hash for a given salt.
        String s0 = s == null ? "" : s;
        int len = Math.min(s0.length(), 64);

        for (int k = 0; k < len; k++) {
            // Characters are read first to last and capped at 64, so strings that agree on their
            // first 64 characters hash alike.
            char c = s0.charAt(k);
            int t = sa + (seed ^ sa);
            // Only c & 0x1f is used from each character. So 'A' (0x41) and 'a' (0x61), whose low
            // five bits are both 00001, take the same step.
            int u = a - Integer.rotateRight(t, c & 0x1f);
            sa = t - (u + (Integer.lowestOneBit(u) ^ 0x754d089) + 122998921);
            a = (sa << (sa & 0x1f)) - sa * sa;

            // With h = 3 the body runs three times, each time either folding a rotated sa into a
            // or adding a scaled a into sa.
            int h = 3;
            while (h-- > 0) {
                if (122998921 - sa >= 122998921) {
                    a ^= a ^ sa ^ Integer.rotateRight(sa, seed & 0x1f);
                } else {
                    sa += (122998921 + a) * 509;
                }
            }
        }

        // Precedence gives (rotl(122998921, 16) - a) ^ sa.
        return Integer.rotateLeft(122998921, 16) - a ^ sa;
    }

    // Mixes up to 32 ints element-wise
    public int[] mixInts(int[] ints) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 122999183;
        int t = reversed ^ 0x754d18f;

        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = ints[i];
            // Each element enters through v here and again below. x, t and state carry over, so
            // out[i] depends on ints[0..i], not just ints[i].
            int m = x - ((seed ^ state) - (t + v));
            t ^= t - v;
            for (int g = 0; g < 2; g++) {
                m += t ^ Integer.bitCount(seed) ^ (t ^ state);
                // t = m ^ m sets t to 0 on each pass. The second pass therefore adds
                // bitCount(seed) ^ state to m, and t leaves the loop as 0.
                t = m ^ m;
            }
            // Precedence gives (t + v) ^ m, and with t = 0 this is v ^ m.
            int u = t + v ^ m;
            x = u - (Integer.reverseBytes(seed) ^ u);
            state = Integer.highestOneBit(v) ^ t;
            // Rotating left by 31 is the same as rotating right by 1.
            out[i] = Integer.rotateLeft(x, 31) ^ state ^ t;
        }
        return out;
    }

    // Scales up to 32 doubles by mixed factors
    public double[] mixDoubleArray(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hh = 122999273;
        int h = bitCount ^ 0x754d1e9;

        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int k = 0; k < n; k++) {
            // A fresh two-slot array per element holds the two words that the loop below XORs into
            // hh.
            int[] q = new int[2];
            // Only the low 32 bits of the IEEE 754 pattern are used. Doubles that differ only in
            // sign, exponent or the top 20 mantissa bits give the same bits: 1.0 and 2.0 both give
            // 0.
            int bits = (int) Double.doubleToLongBits(in[k]);
            // state advances on every element before the branches below, so it differs from
            // position to position.
            state += hh ^ seed;
            int t = h ^ (Integer.highestOneBit(seed) ^ state);
            q[0] = (seed + hh) * 433;
            q[1] = t ^ bits;
            for (int j = 0; j < 2; j++) {
                hh ^= q[j];
            }
            // Runs two passes. The test rotl(t, t & 0x1f) > t depends only on t, which does not
            // change inside the loop, so both passes take the same branch.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(t, t & 0x1f) > t) {
                    hh = (hh | state) ^ state & 0x246 ^ state >>> (bits & 0x1f);
                } else {
                    state = Integer.bitCount(hh) ^ hh;
                }
            }

            int u = t ^ ((state | hh) ^ state & 0xc8 ^ seed + state);
            hh += (u + hh) * 667;
            h = Integer.reverse(u) ^ hh;

            // Uses the same scaling rule as mixDoubles: a multiplier of 1..128 over |h| + 1. h is
            // cast to double so Integer.MIN_VALUE does not stay negative.
            out[k] = in[k] * (((Integer.rotateLeft(hh, 13) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    // Copies a map, keys become prefix + key + mixed hex suffix
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int hv = 122999364;
        int kt = reversed ^ 0x754d244;

        // LinkedHashMap keeps the entries in the iteration order of in.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new, empty map. A null prefix is treated as empty.
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way when stored.
            String name = String.valueOf(e.getKey());
            // The key's hashCode enters the mix only through case 0 below.
            int kh = name.hashCode();

            int t = hv + ((hv | kt) ^ hv & 0x187);
            // hv and kt carry from entry to entry, so the suffix depends on the entry's position
            // in iteration as well as on seed. The same key name at different positions can get
            // different suffixes.
            hv = t - (t << (key & 0x1f) ^ (key + seed) * 781);
            kt += (hv + seed) * 579 ^ (Integer.reverse(seed) ^ key);

            // Precedence gives ((hv | kt) ^ (hv & 0x359)) & 3, a selector of 0..3.
            int sw = ((hv | kt) ^ hv & 0x359) & 3;
            switch (sw) {
                case 0:
                    hv -= Integer.rotateLeft(hv, kh & 0x1f);
                    break;
                case 1:
                    kt += key * kt - Integer.rotateRight(key, hv & 0x1f);
                    break;
                case 2:
                    key ^= Integer.reverseBytes(key) ^ key ^ (key ^ key);
                    break;
                case 3:
                    kt ^= kt * key;
                    break;
                default:
                    int x1 = key + hv;
                    kt += x1 + x1;
                    break;
            }

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits; for example, -1 gives "ffffffff".
            String newKey = pfx + name + Integer.toHexString(Integer.rotateLeft(hv, 24) + kt ^ key);
            // If two entries produce the same new key, put stores the later value at the earlier
            // position, so the result can be smaller than in.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Running (subtracted) longs from up to 32 ints
    public long[] mixIntsToLongs(int[] ints) {
        int salt = seed;
        int x = Integer.bitCount(salt) ^ 0x754ceb3;

        int len = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[len];

        // Running total that starts at 0 and subtracts one term per element. out[i] is the negated
        // sum of terms 0..i, wrapping on long overflow.
        long lo = 0L;
        for (int i = 0; i < len; i++) {
            int a = ints[i];
            // acc is built only from x and seed; the element first enters through the rotation
            // amount below.
            int acc = x + ((Integer.bitCount(seed) ^ x) + 122998288);
            Integer.reverse(122998451);
            for (int q = 0; q < 4; q++) {
                salt ^= 122998451 << (0x1f & seed);
            }

            // The element a is used only as a & 0x1f, so just its low five bits matter: 1 and 33
            // take the same step.
            int k = acc ^ Integer.rotateLeft(acc, a & 0x1f);
            // Branches on seed + k <= 12, which compares the wrapped int sum.
            if (seed + k <= 12) {
                int t = salt ^ salt + k;
                int p = t & 0x1f;
                salt = t + (Integer.rotateRight(k, p) - (122998451 << p));
            } else {
                k = Integer.reverseBytes(salt) ^ salt;
            }

            int h2 = k ^ (k ^ salt) + 122998451 * salt;
            int h1 = salt + salt;
            salt = h1 + h1;
            x = h2 + (seed + 122998451 - (salt >> 19));

            // & applies before ^, so each term is ((rotl(122998451, 31) ^ salt ^ x) << 32) ^
            // 122998451. The low word of every term is that same constant, and only the high word
            // follows the input.
            lo -= (long) (Integer.rotateLeft(122998451, 31) ^ salt ^ x) << 32 ^ 122998451 & 0xffffffffL;
            out[i] = lo;
        }
        return out;
    }

    // Folds up to 32 longs, first to last, into one long
    public long reduceLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 122998847;
        int m = bitCount ^ 0x754d03f;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are read first to last, unlike foldLongs.
            long v = values[i];
            int vh = (int) (v ^ v >>> 32);

            int n = 1;
            while (n-- > 0) {
                // The body runs once, with n = 0. h >> (h & 0x1f) keeps the sign of h, so the test
                // is true exactly when h is negative.
                if (h >> (h & 0x1f) < n) {
                    h -= (Integer.highestOneBit(state) ^ h) + state * state;
                } else {
                    // n is 0 here, so h >>> 0 is h and this sets state = seed * m + h.
                    state = seed * m + (h >>> (n & 0x1f));
                }
            }

            int t = state + (h & 0x2d9 ^ (h | state));
            // vh enters only through its bit count, so elements whose folded words have equally
            // many set bits take the same step; for example, 1L and 2L.
            h = (Integer.bitCount(vh) ^ t) + (m - t);
            int u = m ^ h * m;
            state = t - (m << (h & 0x1f)) ^ (Integer.lowestOneBit(u) ^ h);
            m = u - ((h | state) ^ h & 0x186 ^ (Integer.reverse(h) ^ state));
        }

        // High word is rotl(h, 24) ^ state ^ m; low word is h.
        return (long) (Integer.rotateLeft(h, 24) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    // Splits the string in order where the mix has bits 1 and 2 clear
    public String[] splitToArray(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 122998744;
        int m = swapped ^ 0x754cfd8;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads characters first to last, unlike the other splitters, still capped at 64.
            char ch = str.charAt(i);
            int shift = ch & 0x1f;
            int t = state + (m * state - (state << shift));
            int u = (Integer.reverseBytes(ch) ^ t) + (m ^ Integer.highestOneBit(seed))
                    - ((Integer.bitCount(h) ^ h) - (Integer.highestOneBit(t) ^ h));
            int w;
            // Squares u into h, or, when h + h equals t, derives w from t alone.
            if (h + h != t) {
                h = u * u;
                w = Integer.lowestOneBit(h) ^ t;
            } else {
                w = (Integer.reverseBytes(t) ^ t) - Integer.rotateLeft(t, shift);
            }
            m = u - w;

            int n = 2;
            // Runs two passes with n = 1 then 0 inside, so t is rotated right by 1, then by 0.
            while (n-- > 0) {
                h -= (Integer.highestOneBit(ch) ^ m) + (t ^ t);
                m ^= Integer.rotateRight(t, n & 0x1f) - (t ^ m);
            }

            int r = Integer.reverse(h) ^ t;
            h = Integer.rotateLeft(m, seed & 0x1f) ^ r;
            state = t - (t + t) * 499;

            cur.append(ch);
            // Cuts when bits 1 and 2 of (rotl(h, 16) ^ state ^ m) are clear; bit 0 plays no part.
            if (((Integer.rotateLeft(h, 16) ^ state ^ m) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Converts to an array of exactly the piece count. Empty or null input gives a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    // Encodes the reversed string as printable chars (32..95)
    public String encodeReversed(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 122999345;
        int m = bitCount ^ 0x754d231;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters last to first and emits one output character for each
            // character read.
            char ch = str.charAt(len - 1 - i);
            h ^= (state + h) * 167 + (Integer.lowestOneBit(seed) ^ state);
            int t = m + ((ch ^ h) + (h >> (h & 0x1f)));
            int u = t - (t >>> (t & 0x1f));
            state = (u >> (state & 0x1f)) - (h + u) * 549;
            m = u - (u * state - (h - state));
            for (int j = 0; j < 4; j++) {
                // h ^= h sets h to 0, so h leaves this loop as 0 and the next character starts its
                // mix from h = 0.
                h ^= h;
                // j runs 0..3; each pass rotates state by its own low five bits and subtracts that
                // from state ^ j.
                state = (state ^ j) - Integer.rotateLeft(state, state & 0x1f);
            }
            // Masks to 0..63 and adds 32, giving characters from space (32) to underscore (95).
            // With h = 0 the masked value is (-m) ^ state.
            out.append((char) (((Integer.rotateLeft(h, 16) - m ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Splits the reversed string where the mix has bits 1 and 2 clear
    public List<String> splitByMask6(String s) {
        // state is set from seed and never reassigned in the loop, so it equals seed at every
        // step.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 122999100;
        int m = reversed ^ 0x754d13c;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = m ^ m * state;
            int u = h ^ (Integer.reverse(seed) ^ state) + (Integer.highestOneBit(t) ^ state);
            int w = u ^ u ^ (Integer.bitCount(t) ^ t);
            for (int j = 0; j < 3; j++) {
                // j runs 0..2, so the test compares w, w + 1 and w + 2 against state.
                if (w + j != state) {
                    t ^= ((state | t) ^ state & 0x258) + (Integer.highestOneBit(ch) ^ w);
                } else {
                    w = w + t + (state + t);
                }
            }
            m = t ^ t * t;

            int n = 2;
            do {
                w += (Integer.lowestOneBit(ch) ^ m) - m * m;
                // m = state - state sets m to 0. After this loop m is 0, so the next character
                // starts with t = m ^ m * state = 0.
                m = state - state;
            } while (--n > 0);

            // Precedence gives w ^ (m + m), and m is 0 here, so h = w.
            h = w ^ m + m;
            cur.append(ch);
            // Cuts when bits 1 and 2 of (rotl(h, 25) ^ state ^ m) are clear.
            if (((Integer.rotateLeft(h, 25) ^ state ^ m) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Histogram of up to 64 chars into 9 buckets
    public int[] histogram9(String s) {
        final int buckets = 9;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 122998454;
        int m = bitCount ^ 0x754ceb6;

        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        int[] out = new int[buckets];

        for (int i = 0; i < len; i++) {
            char ch = x.charAt(i);
            state ^= (m ^ ch) - h * m;
            int t = h ^ (m + ch) * 149;
            // Compares the wrapped int sum state + ch with ch. The true branch reseeds state from
            // seed and t and squares m into itself.
            if (state + ch <= ch) {
                state = seed ^ t;
                m = m * m ^ m;
            } else {
                m ^= (seed | t) ^ t & 0x75;
            }
            h = t * m - (m - m);
            // The & 0x7fffffff clears the sign bit before %, so the index is 0..8; a plain % on a
            // negative int would give a negative index. Each step adds 1 to 4, so the bucket total
            // lies between len and 4 * len, for example between 2 and 8 for "ab".
            out[((Integer.rotateLeft(h, 23) + m ^ state) & 0x7fffffff) % buckets] += (m & 3) + 1;
        }
        return out;
    }

    // Counts trimmed strings tagged with a mixed hex suffix
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 122999099;
        int m = swapped ^ 0x754d13b;

        // At most 32 strings are read; a null array gives an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String z = arr[i];
            // A null element hashes as 0 and is keyed as the empty string plus its suffix.
            int hash = z == null ? 0 : z.hashCode();
            h = h * state - Integer.rotateLeft(state, state & 0x1f);
            state = state ^ ((hash | h) ^ h & 0x52 ^ (state + h) * 421) ^ (seed ^ h);
            // Each of the three passes stores the same value, so m ends as bitCount(h) ^ state.
            for (int j = 0; j < 3; j++) {
                m = Integer.bitCount(h) ^ state;
            }
            m ^= m >> (seed & 0x1f);

            // The suffix is one or two lowercase hex digits (0 to 1f), added after trimming, so
            // "a" and " a " can share a key. Keys are plain concatenations: "a1" with suffix "f"
            // and "a" with suffix "1f" both read "a1f".
            String key = (z == null ? "" : z.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + m ^ state) & 0x1f);
            Integer c = map.get(key);
            // Counts each key in first-seen order; the counts add up to the number of strings
            // read.
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    // Scales up to 32 doubles by mixed factors
    public double[] mixDoubleList(double[] in) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int hh = 122999343;
        int k = swapped ^ 0x754d22f;

        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The low 32 bits of the element's IEEE 754 pattern are subtracted into hh, which
            // together with the final multiply are the only places the value enters.
            int t = hh + (hh - (int) Double.doubleToLongBits(in[i]));
            hh = t + (salt * salt - (t ^ salt));

            int q = 3;
            // Runs with q = 3, 2, 1 and compares the masked value against the current q.
            do {
                if (((k | hh) ^ k & 0x172) > q) {
                    k = salt - salt ^ (seed ^ salt);
                } else {
                    hh ^= (hh | q) ^ hh & 0x3b1;
                }
            } while (--q > 0);

            for (int r = 0; r < 3; r++) {
                int mix = k ^ hh;
                if (mix >= salt) {
                    k ^= mix;
                } else {
                    k = (k + hh) * 167;
                }
            }

            salt += (salt + k) * 993;
            // The factor has the same shape as in mixDoubles, ((...) & 0x7f) + 1 over |k| + 1,
            // with k widened to double before Math.abs.
            out[i] = in[i] * (((Integer.rotateLeft(hh, 14) ^ salt ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Sequence of up to 64 longs
    public List<Long> longSequence(int count) {
        // count is mixed into h, so even the first elements depend on count, not only on position
        // and seed.
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int spice = 122998785;
        int mix = reversed ^ 0x754d001;

        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: a negative count gives an empty list, and 100 gives 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            switch ((mix + spice) & 3) {
                case 0:
                    spice += h * h + ((seed | spice) ^ spice & 0x13f);
                    break;
                case 1:
                    h -= spice << (mix & 0x1f) ^ h + i;
                    break;
                case 2:
                    spice -= spice - mix ^ (Integer.reverseBytes(seed) ^ spice);
                    break;
                default:
                    Integer.highestOneBit(i);
                    break;
            }

            // Precedence gives ((spice | i) ^ (spice & 0x268)) - (seed + spice - (h + i)). The
            // index i enters the mix here and in the next line.
            mix = ((spice | i) ^ spice & 0x268) - (seed + spice - (h + i));
            h ^= (mix ^ i) - (spice << (i & 0x1f));
            Integer.lowestOneBit(h);

            for (int s = 0; s < 3; s++) {
                spice -= Integer.highestOneBit(mix) ^ h;
            }

            // Each element packs (rotl(spice, 29) - mix) ^ h into the high word and spice into the
            // low word.
            out.add((long) (Integer.rotateLeft(spice, 29) - mix ^ h) << 32 ^ spice & 0xffffffffL);
        }
        return out;
    }

    // Folds up to a 16x16 matrix (rows read right to left) into one long
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 122999008;
        int k = bitCount ^ 0x754d0e0;

        // A null matrix counts as empty, and null rows are skipped without advancing any register.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            // Each row keeps its own width, capped at 16, so ragged rows are accepted.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row right to left; matrix[r] is the same array as row.
                int v = matrix[r][cols - 1 - c];
                int t = k >>> (state & 0x1f) ^ (state ^ Integer.reverseBytes(k));
                // h is reset from seed and k on every cell, and k is never reassigned, so only
                // state carries information from one cell to the next.
                h = Integer.reverse(seed) ^ k;

                int z = 2;
                // The do-while runs twice, with z = 2 then 1.
                do {
                    int d;
                    // The cell value v enters only when (t ^ k) <= 20; otherwise h and d come from
                    // k, z and t.
                    if ((t ^ k) <= 20) {
                        d = k - v - (Integer.lowestOneBit(h) ^ k);
                    } else {
                        h = k - z;
                        d = t >> (seed & 0x1f);
                    }
                    h ^= d;
                } while (--z > 0);

                state = Integer.rotateRight(k, h & 0x1f) + t;
            }
        }

        // High word is (rotl(h, 4) + k) ^ state and low word is h from the last cell processed.
        // With no cells, h keeps its start value.
        return (long) (Integer.rotateLeft(h, 4) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    // Histogram of the reversed string into 13 buckets
    public int[] histogram13(String s) {
        final int buckets = 13;
        int k = seed;
        int reversed = Integer.reverse(k);
        int hash = 122998826;
        int m = reversed ^ 0x754d02a;

        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        int[] out = new int[buckets];

        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters from last to first.
            char ch = x.charAt(len - 1 - i);
            int s0 = seed;
            int t = m + (k ^ ch) - k * s0;
            m = t ^ (t ^ t ^ t * t);
            // Precedence gives ((ch | k) ^ (k & 0x2db)) <= m.
            if (((ch | k) ^ k & 0x2db) <= m) {
                k -= hash * hash + (m >>> (m & 0x1f));
                m = hash >>> (k & 0x1f);
            } else {
                k += hash + m;
            }
            hash = s0 * k - (m >>> (k & 0x1f));
            // Uses the same bucket rule as histogram9 with 13 buckets: clear the sign bit, take %
            // 13, and add 1 to 4 per character.
            out[((Integer.rotateLeft(hash, 23) - m ^ k) & 0x7fffffff) % buckets] += (m & 3) + 1;
        }
        return out;
    }

    // Counts trimmed strings tagged with a mixed hex suffix
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int m = 122998590;
        int y = reversed ^ 0x754cf3e;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String z = arr[i];
            int h = z == null ? 0 : z.hashCode();

            // x, m and y carry across strings, so a string's suffix also depends on the strings
            // before it.
            x = x - (seed + y) * 225 + (y + m) * 407;
            m *= x;
            for (int j = 0; j < 2; j++) {
                x = (x + seed) * 739;
            }

            int sh5 = h & 0x1f;
            // The rotation uses the low five bits of the string's hashCode, which also enters
            // through case 2.
            switch (Integer.rotateLeft(x, sh5) & 3) {
                case 0:
                    x += (x >>> (seed & 0x1f)) - ((seed | m) ^ m & 0x2cc);
                    break;
                case 1:
                    m += seed ^ x;
                    break;
                case 2:
                    // y -= y - h leaves y equal to h.
                    y -= y - h;
                    break;
                case 3:
                    x -= (x >>> sh5) + m * y;
                    break;
                default:
                    m = Integer.rotateRight(x, y & 0x1f) + Integer.rotateRight(m, sh5);
                    break;
            }

            // The suffix is ((rotl(m, 22) - y) ^ x) & 0x1f, written as one or two hex digits after
            // the trimmed text.
            String key = (z == null ? "" : z.trim()) + Integer.toHexString((Integer.rotateLeft(m, 22) - y ^ x) & 0x1f);
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    // Histogram of up to 64 chars into 3 buckets
    public int[] histogram3(String s) {
        final int buckets = 3;
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int hash = 122999386;
        int m = swapped ^ 0x754d25a;

        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        int[] out = new int[buckets];

        for (int i = 0; i < len; i++) {
            char ch = x.charAt(i);
            int t = hash + (hash + salt - (Integer.reverseBytes(salt) ^ m));
            salt -= (m << (t & 0x1f)) + seed * salt;
            // Runs three passes. ch enters only as ch & 0x1f, through the shift of m, and the pass
            // number enters only in the else branch.
            for (int pass = 0; pass < 3; pass++) {
                if ((Integer.reverse(t) ^ t) != salt) {
                    t -= m >>> (ch & 0x1f);
                } else {
                    m = t * pass + (t + salt) * 217;
                }
            }
            hash = (salt + m) * 197;
            // The sign bit is cleared before % 3, so the index is 0, 1 or 2.
            out[((Integer.rotateLeft(hash, 2) + m ^ salt) & 0x7fffffff) % buckets] += (m & 3) + 1;
        }
        return out;
    }

    // Histogram of up to 64 steps into 8 buckets (chars are only read)
    public int[] histogram8(String s) {
        final int buckets = 8;
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int l = 122999269;
        int m = bitCount ^ 0x754d1e5;

        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        int[] out = new int[buckets];

        // The result depends only on seed and min(length, 64), so "ab" and "xy" give the same
        // histogram.
        for (int i = 0; i < len; i++) {
            x.charAt(i);
            int rot = Integer.rotateLeft(l, l & 0x1f);
            int s0 = seed;
            l = rot - (rot * s0 + (rot + s0) * 903);
            m = m + (s0 * m ^ ((l | m) ^ l & 0xa9)) + Integer.rotateRight(k, l & 0x1f);
            k -= m + k;
            // The index is 0..7 after clearing the sign bit, and each step adds 1 to 4.
            out[((Integer.rotateLeft(l, 29) - m ^ k) & 0x7fffffff) % buckets] += (m & 3) + 1;
        }
        return out;
    }

    // Mixes two ints into one
    public int mixPair(int a, int b) {
        // a and b enter symmetrically through this XOR, but a is used again for aShift, so
        // mixPair(a, b) and mixPair(b, a) can differ.
        int salt = b ^ a ^ seed;
        int m = Integer.reverse(salt) ^ 0x754d17c;
        // m - (m - salt) equals salt under wrapping arithmetic, so k starts as salt.
        int k = m - (m - salt);

        // Four passes, each rebuilding salt from seed and k, so after the loop salt depends on the
        // first salt only through k.
        for (int i = 0; i < 4; i++) {
            salt = seed * 122999164 ^ (k ^ 0x754d17c);
            k ^= (salt | i) ^ salt & 0x2c5;
        }

        int base = 122999164 + (seed + salt) * 9;
        int kShift = k & 0x1f;
        int rot = Integer.rotateRight(base, kShift);
        int aShift = a & 0x1f;
        int h = base + (rot - (base << aShift));

        // Precedence gives (salt - k) & 3, selecting one of four branches.
        switch (salt - k & 3) {
            case 0:
                salt ^= k + salt;
                break;
            case 1:
                salt += Integer.rotateLeft(h, aShift);
                break;
            case 2:
                salt = Integer.rotateLeft(k, kShift);
                salt += Integer.rotateRight(k, aShift);
                break;
            default:
                h ^= Integer.rotateRight(h, seed & 0x1f) ^ Integer.rotateLeft(salt, seed & 0x1f);
                break;
        }

        int l = h - (Integer.rotateRight(salt, kShift) ^ seed + h);
        // Precedence gives ((l + k) ^ rotl(l, 21)) ^ k.
        return l + k ^ Integer.rotateLeft(l, 21) ^ k;
    }

    // Last index of the scan step whose mix equals target, or -1 (values are only read)
    public int indexOfMixed(int[] arr, int target) {
        // target seeds key, so it changes both the mixing and the value compared against.
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int salt = 122999232;
        int m = bitCount ^ 0x754d1c0;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;

        // The elements are not used, so the result depends only on seed, target and min(length,
        // 32); as in indexOfHash, the last hit wins.
        for (int i = 0; i < len; i++) {
            int a = arr[i];
            int t = key - (salt >>> (salt & 0x1f) ^ salt + m);
            int mShift = m & 0x1f;
            for (int j = 0; j < 2; j++) {
                // Two passes, each subtracting m >>> mShift from salt.
                salt -= m >>> mShift;
            }
            int tShift = t & 0x1f;
            Integer.rotateLeft(salt, tShift);
            int u = t - seed - (m >> tShift);
            m += Integer.bitCount(u) ^ m;
            salt = u ^ (t ^ t);
            key = (t + t) * 355;

            // Precedence gives ((rotl(salt, 6) + m) ^ key) == target.
            if ((Integer.rotateLeft(salt, 6) + m ^ key) == target) {
                match = i;
            }
        }
        return match;
    }

    // Mixes one int
    public int mixValue(int v) {
        int salt = seed ^ v;
        int m = Integer.reverseBytes(salt) ^ 0x754d0d2;

        // Three rounds of salt -= (seed + salt) * 89, wrapping on overflow.
        for (int i = 0; i < 3; i++) {
            salt -= (seed + salt) * 89;
        }
        int h = (salt >>> (m & 0x1f)) + ((salt + 122998994) * 377 + (122998994 >> (seed & 0x1f)));
        int l = salt - 122998994 + (0x754d0d2 ^ Integer.highestOneBit(h));
        int s = (salt & 0x47 ^ (salt | h)) - (Integer.reverse(v) ^ h);
        // Precedence gives (rotl(l - (reverse(v) ^ l), 24) + h) ^ s. v also enters directly
        // through Integer.reverse, not only through salt.
        return Integer.rotateLeft(l - (Integer.reverse(v) ^ l), 24) + h ^ s;
    }

    // Groups mixed ints (read last to first) into 10 hash buckets
    public Map<Integer, List<Integer>> groupByHash(int[] ints) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int hash = 122998478;
        int m = swapped ^ 0x754cece;
        int buckets = 10;

        int len = ints == null ? 0 : Math.min(ints.length, 32);
        // TreeMap returns buckets in ascending key order 0..9, and buckets that receive nothing
        // are absent.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Reads the kept elements last to first, so each bucket list holds its values in
            // reverse input order.
            int value = ints[len - 1 - i];

            int r = salt - m * m;
            int t = hash ^ ((m | r) ^ m & 0x1bf) + (hash - r);
            hash = t - (r + t) * 399;
            // r ^ (r ^ value) reduces to value, so salt restarts from the element at each step.
            salt = r ^ (r ^ value);

            int pass = 2;
            // Two passes, each mixing hash into salt.
            while (pass-- > 0) {
                salt = (salt ^ ((salt | hash) ^ salt & 0x122)) - hash * m;
            }

            m += m ^ salt;
            // The sign bit is cleared before % 10, giving a bucket from 0 to 9.
            int b = ((Integer.rotateLeft(hash, 27) - m ^ salt) & 0x7fffffff) % buckets;

            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            // The list stores value ^ m, the element XORed with the current m, not the element
            // itself.
            list.add(value ^ m);
        }
        return map;
    }

    // Mixes two ints into a long via a Euclid-style remainder loop
    public long mixLongPair(int x, int y) {
        int salt = x ^ y ^ seed;
        int h = Integer.reverse(salt) ^ 0x754d081;
        int m = h - ((salt + x) * 811 + ((0x754d081 | h) ^ 1));

        // Chooses the branch by comparing the wrapped product seed * m with 25.
        if (seed * m < 25) {
            m = m + ((salt ^ m) - Integer.rotateLeft(salt, salt & 0x1f)) ^ 0x754d001;
        } else {
            salt -= (salt + 122998913) * 165;
        }

        int k = (0x754d081 | seed) ^ 0x754d080;
        // k + m == m holds under wrapping exactly when k is 0.
        if (k + m == m) {
            salt = (Integer.lowestOneBit(m) ^ m) - (m ^ k);
        } else {
            m += (salt ^ salt) + (salt + k) * 713;
        }

        int t = m + (Integer.reverseBytes(x) ^ k);
        int u = t - ((salt >> (salt & 0x1f)) - (t ^ k));
        int w = k ^ k * salt - (u - k);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31). Adding 1 plus
        // a byte of 0..255 makes both operands at least 1.
        long a = Math.abs((long) x) + (salt & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Runs Euclid's algorithm, replacing the pair with (b, a % b) until the divisor is 0, so
        // prev is gcd(a, b). For example, 12 and 8 become (8, 4), then (4, 0), and return 4 XOR
        // the mix. The int mix is sign-extended when XORed with the long, so a negative mix flips
        // all 32 high bits.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (salt ^ Integer.rotateLeft(w, 26) + u);
            }
            b = prev % a;
        }
    }

    // Mixes one int
    public int mixSingle(int a) {
        int salt = seed ^ a;
        int m = Integer.reverseBytes(salt) ^ 0x754d04c;
        int l;

        // Rotating by m & 0x1f = 0 returns the constant unchanged, which takes the else branch.
        if (Integer.rotateLeft(122998860, m & 0x1f) != 122998860) {
            int s = seed;
            l = 122998860 - (((salt | s) ^ salt & 0x26a) - (Integer.reverseBytes(s) ^ m));
            m ^= salt - seed;
        } else {
            l = (0x754d04c | a) ^ 8;
        }

        // m ^ m is 0, so t equals rotr(l, seed & 0x1f).
        int zero = m ^ m;
        int t = zero ^ Integer.rotateRight(l, seed & 0x1f) - ((zero | zero) ^ zero & 0x214);
        // Precedence gives bitCount(a) ^ l ^ t ^ (rotl(l, 13) + (m + l) * 245).
        return Integer.bitCount(a) ^ l ^ t ^ Integer.rotateLeft(l, 13) + (m + l) * 245;
    }

    // Scrambles up to 32 bytes with a key
    public byte[] scrambleBytesSeeded(byte[] in, int seedLocal) {
        // seedLocal and seed combine, so changing either changes the output.
        int s = seedLocal ^ seed;
        int bitCount = Integer.bitCount(s);
        int salt = 122999261;
        int k = bitCount ^ 0x754d1dd;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // Precedence gives ((salt | s) ^ (s & 0x15)) ^ (reverse(s) ^ k).
            salt = (salt | s) ^ s & 0x15 ^ (Integer.reverse(s) ^ k);

            int p = 2;
            // Two passes, with p = 1 then 0 inside.
            while (p-- > 0) {
                if (Integer.rotateLeft(k, k & 0x1f) > k) {
                    salt += k - s - (seed ^ s);
                } else {
                    s ^= (s + p) * 125;
                }
            }

            s += (salt >> (k & 0x1f)) + (k & 0xcf ^ (seed | k));
            k = salt * salt;

            int t = 3;
            do {
                // The byte b enters only in this branch, when the wrapped sum seed + salt is at
                // most t (3, 2 or 1). Otherwise this output byte does not depend on in[i].
                if (seed + salt <= t) {
                    k ^= salt - b - (salt ^ k);
                } else {
                    k = k ^ k ^ Integer.rotateRight(salt, salt & 0x1f);
                }
            } while (--t > 0);

            // Keeps only the low 8 bits of rotl(salt, 23) ^ s ^ k.
            out[i] = (byte) (Integer.rotateLeft(salt, 23) ^ s ^ k);
        }
        return out;
    }

    // Chains up to 32 longs into one long
    public long chainLongs(long[] arr) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int m = 122998941;
        int h = bitCount ^ 0x754d09d;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Folds the high and low words into one int, as foldLongs does.
            int vh = (int) (v ^ (v >>> 32));
            int t = h ^ (k ^ seed);

            int g = 4;
            do {
                // m ^= m ^ vh leaves m = vh, so the previous m is replaced and only h and k carry
                // information between elements.
                m ^= m ^ vh;
            } while (--g > 0);

            int u = t + (vh + m) * 197;
            k = Integer.reverse(m) ^ u;
            h = u - (seed * u + (k >>> (m & 0x1f)));
            m += k * k;
        }

        // High word is (rotl(m, 30) - h) ^ k and low word is m. With no elements, m keeps its
        // start constant.
        return (long) (Integer.rotateLeft(m, 30) - h ^ k) << 32 ^ m & 0xffffffffL;
    }

    // Mixes one int with the seed
    public int mixWithSeed(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int m = 122999083;
        int k = bitCount ^ 0x754d12b;
        int salt = k - (((k | x) ^ k & 0xd7) - ((seed | k) ^ k & 0x2d5));

        int t = 4;
        // Four passes. h += h + h + s * h makes h = h * (3 + seed), wrapping on overflow.
        while (t-- > 0) {
            int s = seed;
            h += h + h + s * h;
            // m gets the same value on every pass.
            m = (salt + s) * 591;
        }

        int r = h ^ (m * seed ^ m - m);
        int q = salt + (Integer.reverse(seed) ^ m ^ salt - seed);

        // Precedence gives ((q + r) * 313) & 3.
        switch ((q + r) * 313 & 3) {
            case 0:
                q -= Integer.rotateRight(m, m & 0x1f) ^ (Integer.reverseBytes(m) ^ r);
                break;
            case 1:
                r ^= q;
                break;
            case 2:
                r -= Integer.highestOneBit(seed) ^ m;
                break;
            default:
                // Here x enters only through its low five bits, as a shift; it also enters h and
                // salt at the start.
                q = r << (x & 0x1f);
                break;
        }
        return Integer.rotateLeft(m, 3) - q ^ r;
    }

    // Splits the reversed string where the mix has bits 0 and 2 clear
    public List<String> splitMarks(String s) {
        // k is set from seed and never changed, so every step uses k = seed.
        int k = seed;
        Integer.reverse(k);
        String x = s == null ? "" : s;

        int len = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        int salt = 122999247;

        for (int i = 0; i < len; i++) {
            char ch = x.charAt(len - 1 - i);
            int temp = salt ^ k - ch;
            int s0 = seed;
            int step = k >> (s0 & 0x1f) ^ ((k | ch) ^ k & 0x2f2) - (s0 + k);

            // Four rounds, each rebuilding step from temp, k and the previous step.
            for (int t = 0; t < 4; t++) {
                int u = step - (Integer.rotateLeft(temp, k & 0x1f) ^ ((step | step) ^ step & 0x203));
                step = u - (seed + u);
            }
            salt = temp + (temp >>> (temp & 0x1f) ^ Integer.rotateRight(step, ch & 0x1f));
            int tail = step + (Integer.reverse(seed) ^ k);

            tmp.append(ch);
            // Cuts when bits 0 and 2 of (rotl(salt, 9) ^ k ^ tail) are clear; bit 1 plays no part.
            if (((Integer.rotateLeft(salt, 9) ^ k ^ tail) & 5) == 0) {
                out.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }

        if (tmp.length() > 0) out.add(tmp.toString());
        return out;
    }

    // Counts trimmed strings tagged with a mixed hex suffix
    public Map<String, Integer> countMixedStrings(String[] arr) {
        int m = seed;
        int reversed = Integer.reverse(m);
        int h = 122999342;
        int t = reversed ^ 0x754d22e;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String z = arr[i];
            int hash = z == null ? 0 : z.hashCode();
            // The low five bits of the hashCode give the shifts used below.
            int sh = hash & 0x1f;

            // Precedence gives t + ((m - hash) ^ (h >> sh)).
            int x = t + (m - hash ^ h >> sh);
            int r = Integer.reverse(x) ^ h ^ x * h;

            int pass = 1;
            // With pass = 1 the body runs once.
            while (pass-- > 0) {
                x += (h | hash) ^ h & 0x113;
                h ^= (seed + h) * 879 ^ x << (h & 0x1f);
            }

            h = r ^ x ^ Integer.rotateLeft(r, sh) ^ h;
            // The else branch runs only when x * x equals h under wrapping arithmetic.
            if (x * x != h) {
                Integer.lowestOneBit(hash);
            } else {
                h -= (x + h) * 829 + ((h | h) ^ h & 0x39a);
            }

            // m and t carry the hash into the next string, so suffixes also depend on earlier
            // strings.
            m = h + hash;
            t = x ^ h * x - h * m;

            String key = (z == null ? "" : z.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) + t ^ m) & 0x1f);
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    // Mixes one int
    public int mixIntAlt(int x) {
        int s = seed ^ x;
        int reversed = Integer.reverse(s);
        int m = 122998522;
        int salt = reversed ^ 0x754cefa;
        int k = salt ^ (Integer.highestOneBit(seed) ^ salt) - ((0x754cefa | s) ^ 0x98);

        int bump = 4;
        int t;
        // Runs four times. m, t and k all carry between passes, and x enters m on each pass
        // through k * x.
        do {
            m -= Integer.rotateRight(k, s & 0x1f) ^ k * x;
            t = s + m;
            k -= t - (Integer.reverse(k) ^ s);
        } while (--bump > 0);

        int u = k - (m << (x & 0x1f));
        int w = s + ((Integer.reverse(x) ^ u) + t);

        // The selector is (m - seed) & 3; the values 2 and 3 leave u and m unchanged.
        int sw = m - seed & 3;
        if (sw == 0) {
            u += (Integer.bitCount(m) ^ m) - w * m;
        } else if (sw == 1) {
            m -= u * m + Integer.rotateRight(u, seed & 0x1f);
        }

        // Precedence gives ((u | m) ^ (u & 0x3dc)) ^ (rotl(m, 23) + u).
        return (u | m) ^ u & 0x3dc ^ Integer.rotateLeft(m, 23) + u;
    }

    // Mixes two ints into a long via a Euclid-style remainder loop
    public long gcdMix(int a, int b) {
        int m = a ^ b ^ seed;
        int bitCount = Integer.bitCount(m);
        int r = 122999101;
        int h = bitCount ^ 0x754d13d;

        // Two passes, each shifting m by the current h.
        for (int k = 0; k < 2; k++) {
            h -= (seed + 122999101) * 231 ^ m >> (h & 0x1f);
        }

        int s = seed;
        int t = s * h - (h - ((m | 0x754d13d) ^ 5 ^ 122999101 * s));
        int u = h - (h + h) * 267;
        int w = (t + 122999101) * 629 ^ (Integer.bitCount(t) ^ 0x754d13d) ^ t;

        int l = 3;
        // Three passes, with l = 2, 1, 0 inside the body.
        while (l-- > 0) {
            if (r * w <= l) {
                r ^= seed + r + Integer.rotateLeft(w, r & 0x1f);
            } else {
                r -= u >>> (r & 0x1f);
            }
        }

        int z = u + ((u ^ r) + (Integer.lowestOneBit(w) ^ u));

        // Uses the same gcd scheme as mixLongPair. The operands are |a| and |b| widened to long,
        // plus 1 and a byte from w or r, so both are at least 1 and the loop ends.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Precedence gives prev ^ (w ^ rotl(r, 19) ^ z), with the int sign-extended to
                // long.
                return prev ^ (w ^ Integer.rotateLeft(r, 19) ^ z);
            }
            y = prev % x;
        }
    }

    // Sequence of up to 64 longs
    public List<Long> longSequenceAlt(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int a = 122999185;
        int h = reversed ^ 0x754d191;

        List<Long> out = new ArrayList<>();
        // Uses the same clamp as longSequence: count is limited to 0..64.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // Shifts h by the position i & 0x1f, so from i = 32 on the shift starts again from 0;
            // i = 33 shifts by 1.
            h = (h >> (i & 0x1f)) + (h - a);
            int b = ((seed | key) ^ key & 0xc0) + ((a | key) ^ key & 0x10d);
            int u = key ^ Integer.rotateLeft(h, b & 0x1f);

            // Precedence gives (u - b) & 3.
            switch (u - b & 3) {
                case 0:
                    b -= h * h ^ (b + b) * 515;
                    break;
                case 1:
                    b = h * i;
                    break;
                case 2:
                    b += Integer.reverseBytes(b) ^ u;
                    break;
                default:
                    h = (h + h) * 97 + (h - h) ^ h;
                    break;
            }

            key = u - ((b >>> (b & 0x1f)) + (b + b));
            int w = b - (((b | b) ^ b & 0xae) + (key + i) * 525);
            a = Integer.rotateRight(w, w & 0x1f) + w;

            // High word is (rotl(a, 1) - h) ^ key; low word is a.
            out.add((long) (Integer.rotateLeft(a, 1) - h ^ key) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    // Mixes two ints into a long via a Euclid-style remainder loop
    public long mixPairLong(int x, int y) {
        int m = x ^ y ^ seed;
        int l = Integer.reverseBytes(m) ^ 0x754ce7d;
        int h = m ^ l * l + (122998397 + l) * 875;
        int k = l + seed * l;

        // Three passes, with q = 2, 1, 0 inside, each multiplying by the constant twice.
        int q = 3;
        while (q-- > 0) {
            h = (h ^ h * 122998397) * 122998397 + (k - seed);
        }

        int t = k & 0xdf ^ (k | h);
        int u = 122998397 - (Integer.bitCount(h) ^ h);

        // j is 0 then 1, so the test compares u, then u with its top bit flipped (reverse(1) is
        // Integer.MIN_VALUE), against t.
        for (int j = 0; j < 2; j++) {
            if ((Integer.reverse(j) ^ u) <= t) {
                h ^= h - u + (t + t);
            } else {
                t -= u + t;
            }
        }

        // The operands get a byte from h and from u, which makes both at least 1.
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        long c = Math.abs((long) y) + (u & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = c;
            if (a == 0L) {
                // Precedence gives prev ^ (h ^ (rotl(u, 11) - t)), with the int widened by sign
                // extension.
                return prev ^ (h ^ Integer.rotateLeft(u, 11) - t);
            }
            c = prev % a;
        }
    }

    // Running (subtracted) longs from up to 32 ints
    public long[] longsFromInts(int[] arr) {
        int salt = seed;
        int bitCount = Integer.bitCount(salt);
        int tmp = 122999262;
        int acc = bitCount ^ 0x754d1de;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // A running total of negated terms, as in mixIntsToLongs.
        long ltotal = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            switch (tmp + tmp & 3) {
                case 0:
                    acc += (acc + salt) * 989;
                    break;
                case 1:
                    salt += (tmp + acc) * 601 + (tmp - v);
                    break;
                default:
                    acc += Integer.rotateRight(tmp, v & 0x1f);
                    break;
            }

            int t = acc - ((acc ^ tmp) + (salt + v) * 717);
            // t ^ (t ^ salt) reduces to salt, so u equals salt.
            int u = t ^ (t ^ salt);
            acc = u + ((v + tmp) * 879 - ((salt | u) ^ salt & 0x88));
            int w = salt + (acc + tmp);
            tmp = (tmp ^ ((w | tmp) ^ w & 0x267 ^ ((w | w) ^ w & 0x2b))) + seed;
            salt = w ^ (tmp + w) * 855;

            // Each term has high word (rotl(tmp, 1) + acc) ^ salt and low word tmp, and the total
            // wraps on overflow.
            ltotal -= (long) (Integer.rotateLeft(tmp, 1) + acc ^ salt) << 32 ^ tmp & 0xffffffffL;
            out[i] = ltotal;
        }
        return out;
    }

    // Running sums of longs from up to 32 ints
    public long[] accumulateLongs(int[] arr) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int q = 122999124;
        int s = reversed ^ 0x754d154;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // total accumulates by addition, so out[i] is the sum of terms 0..i; mixIntsToLongs
        // subtracts its terms instead.
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int s0 = seed;
            s = s + s0 + ((key | q) ^ key & 0x38d);
            int t = q - ((s + q) * 767 + (s0 ^ s));

            // Two passes, each rebuilding s from key and seed and updating key.
            for (int j = 0; j < 2; j++) {
                int s1 = seed;
                s = key * s1 - key * key;
                key -= s1 + s ^ t + s1;
            }

            // The element v enters only here, through highestOneBit, and in the rotation of t
            // below.
            key -= (Integer.highestOneBit(v) ^ key) - s * t;
            q = t ^ Integer.rotateRight(t, v & 0x1f);

            // High word is (rotl(q, 6) - s) ^ key and low word is q, with long overflow wrapping.
            total += (long) (Integer.rotateLeft(q, 6) - s ^ key) << 32 ^ q & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Mixes two ints into one
    public int mixPairInt(int x, int y) {
        int key = y ^ x ^ seed;
        Integer.bitCount(key);
        int salt = 122998430;
        int kk = (key | 0x754ce9e) ^ key & 0x2b9;
        int r = key ^ ((0x754ce9e | x) ^ 0x206 ^ (Integer.lowestOneBit(122998430) ^ 0x754ce9e));
        int tick = Integer.reverse(seed) ^ kk;

        int i = 3;
        switch (tick & 3) {
            case 0:
                salt = 122998430 * seed - Integer.rotateLeft(kk, seed & 0x1f);
                break;
            case 1:
                kk = (Integer.reverse(122998430) ^ 0x754ce9e) + Integer.rotateLeft(r, seed & 0x1f);
                break;
            case 2:
                r += (122998430 + kk) * 943 ^ (Integer.reverseBytes(122998430) ^ kk);
                break;
            default:
                kk ^= Integer.rotateRight(122998430, kk & 0x1f) + Integer.rotateLeft(122998430, 30);
                break;
        }

        int z = kk - (Integer.reverse(x) ^ kk ^ salt + salt);
        // Runs three times, with i = 3, 2, 1.
        do {
            // Adds salt - z when (z >> (z & 0x1f)) != 10, and z + i otherwise. z does not change
            // inside the loop, so all three passes take the same branch.
            r += z >> (z & 0x1f) != 10 ? salt - z + (salt - salt) : z + i;
        } while (--i > 0);

        return Integer.rotateLeft(salt, 2) + z ^ r;
    }

    // Encodes the string as printable chars (32..95); only its length matters
    public String mixStringChars(String s) {
        int k = seed;
        int h = 0x754cf9c ^ Integer.reverseBytes(k);

        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int p = 0; p < n; p++) {
            q.charAt(p);
            int t = h * k;
            int u = h - (seed ^ k);
            // Three passes of k += (u + k) * 295, wrapping.
            for (int j = 0; j < 3; j++) {
                k += (u + k) * 295;
            }
            int w = t ^ ((k | u) ^ k & 0x3c0) + t * u;
            // Each pass stores the same value, so k ends as u * w + (w + w) * 877.
            for (int j = 0; j < 3; j++) {
                k = u * w + (w + w) * 877;
            }
            h = (seed + w) * 995;
            // Masked to 0..63 plus 32, so every output character lies between space and
            // underscore.
            out.append((char) (((Integer.rotateLeft(w, 30) ^ k ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Sequence of up to 64 longs, counting down
    public List<Long> longSequenceB(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int salt = 122998939;
        int t = reversed ^ 0x754d09b;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0; for the last element, Integer.highestOneBit(0) is 0.
            int r = n - 1 - i;
            int u = t ^ (Integer.highestOneBit(r) ^ salt) - (h - salt);
            if ((seed ^ u) != 15) {
                h += Integer.reverseBytes(r) ^ h;
                salt ^= (salt << (u & 0x1f)) + (salt >>> (r & 0x1f));
            } else {
                u = h << (h & 0x1f);
            }

            t = u - (salt - seed);
            salt ^= h + h + (Integer.highestOneBit(h) ^ h);

            // High word is (rotl(salt, 9) + t) ^ h; low word is salt.
            out.add((long) (Integer.rotateLeft(salt, 9) + t ^ h) << 32 ^ salt & 0xffffffffL);
        }
        return out;
    }

    // Mixes up to 32 ints, then insertion-sorts them (descending if requested)
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 122998613;
        int s = reversed ^ 0x754cf55;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        int i = 0;
        for (; i < len; i++) {
            int v = arr[i];
            s = Integer.bitCount(s) ^ state ^ (k ^ state);
            int s0 = seed;
            int t = s >> (s0 & 0x1f);
            if ((Integer.bitCount(s0) ^ state) > state) {
                s = s - ((state ^ v) + (t ^ t)) ^ (seed ^ t);
            } else {
                state -= (t >> (seed & 0x1f)) + (t << (state & 0x1f));
            }
            k = t - v - ((seed | s) ^ s & 0x342) + t;

            int q = 3;
            do {
                int kk = k | k;
                if ((k & 0x11f ^ kk) <= 5) {
                    s -= kk ^ k & 0x36f;
                } else {
                    s = state - state;
                }
            } while (--q > 0);

            // out holds mixed values, so the sort below orders those, not the inputs.
            out[i] = Integer.rotateLeft(k, 9) + s ^ state;
        }

        // Insertion sort over at most 32 entries, whose strict comparisons leave equal values in
        // their mixed order. Trace for mixed values 3, 1, 2 ascending: 1 shifts past 3, giving 1,
        // 3, 2; then 2 shifts past 3 and stops at 1, giving 1, 2, 3.
        for (i = 1; i < len; i++) {
            int val = out[i];
            int j = i - 1;
            // descending flips the comparison, so larger values move left.
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    // Scrambles up to 32 bytes with a key
    public byte[] scrambleBytesB(byte[] in, int salt2) {
        // salt2 and seed combine into the starting key.
        int key = salt2 ^ seed;
        int current = Integer.reverseBytes(key) ^ 0x754d22f;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];

            int c = 2;
            do {
                // Two passes of a ternary that adds key ^ 0x754d22f, or the constant plus current
                // when the shifted constant equals current.
                key += 122999343 >> (key & 0x1f) != current ? key ^ 0x754d22f : 122999343 + current;
            } while (--c > 0);

            int t = current ^ current * current;
            Integer.reverse(t);
            for (int d = 0; d < 2; d++) {
                t = t * 122999343 + key * key;
            }

            int u = t - (122999343 - t);
            // Precedence gives u ^ ((b * u) - (key * u)). b is sign-extended from byte, so 0xff
            // counts as -1.
            current = u ^ b * u - key * u;
            key ^= current << (key & 0x1f);

            // Keeps only the low 8 bits of (rotl(122999343, 12) - current) ^ key.
            out[i] = (byte) (Integer.rotateLeft(122999343, 12) - current ^ key);
        }
        return out;
    }
}
