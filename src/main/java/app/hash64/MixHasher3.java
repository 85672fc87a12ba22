/*
 * Deterministic integer mixing over small, capped inputs. Each public method builds a fresh local
 * state from the seed field and fixed constants, walks its input (at most 32 elements, 64
 * characters, 64 generated items or 16x16 matrix cells) and stirs each element into that state,
 * then reads its result from the state: bucket counts, text chunks, scaled doubles, sorted arrays,
 * packed longs or keyed maps. Methods keep nothing between calls, so they can run in any order,
 * and the same seed with the same input gives the same output. Null inputs are treated as empty.
 */
package app.hash64;

import app.hash114.Scrambler3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions keyed by {@link #seed}.
 */
public final class MixHasher3 {
    /**
     * Every method reads this value at the start and again inside its loops, so assigning a new
     * seed changes every later result. Two instances with equal seeds give equal results.
     */
    public int seed = 560593;
    /**
     * Assigned once by the constructor and fixed after that.
     */
    public final long salt;

    /**
     * Every new instance starts with the same seed and salt, so fresh instances agree on every
     * result until seed is reassigned.
     */
    public MixHasher3() {
        salt = 371399756L;
    }

    /** Spreads the first 64 characters over six weighted buckets. */
    public int[] hashBuckets(String s) {
        // The state (a, b) depends only on seed, so equal seeds and equal text give equal bucket
        // counts.
        int a = seed, b = 0x16231f5f ^ Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count. Empty or null text leaves all six buckets at zero.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // In Java, & binds tighter than ^, so the last term is (a | b) ^ (b & 0x20b). t is
            // taken before a and b absorb this character, so the bucket index mixes the previous
            // state with the new one.
            int t = a - b - ((a | b) ^ b & 0x20b);
            a = seed ^ b ^ ch;
            // Four rounds, each shifting by the low five bits of b, spread the character into both
            // state words before the bucket is chosen.
            for (int j = 3; j >= 0; j--) {
                b ^= a << (b & 0x1f);
                a ^= Integer.reverseBytes(j) ^ b;
            }
            b = (b | a) ^ a & 0x136;
            // Masking with 0x7fffffff clears the sign bit, so the remainder falls in 0..5. For
            // example, a mixed value of -7 masks to 2147483641, and 2147483641 % 6 is 1. The
            // weight (b & 3) + 1 is between 1 and 4.
            buckets[((Integer.rotateLeft(t, 20) ^ a ^ b) & 0x7fffffff) % 6] += (b & 3) + 1;
        }
        // Each processed character adds 1 to 4, so the counts total between n and 4n. For "abc"
        // the total is between 3 and 12.
        return buckets;
    }

    /** Splits the reversed text into chunks where the mixed state allows. */
    public List<String> splitHashChunks(String s) {
        // This variant starts from a fixed b and a c derived from the byte-reversed seed. It keeps
        // no separate a word.
        int b = 371400252, c = Integer.reverseBytes(seed) ^ 0x16231e3c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end, so the chunks hold that prefix reversed. Text
            // longer than 64 characters contributes only its first 64, in reverse.
            char ch = s.charAt(n - 1 - i);
            int t = (c | seed) ^ c & 0x3dc;
            int u = t - (seed + t + (t + t) * 467);
            b += c + u + (Integer.bitCount(c) ^ b);
            int w = c + (seed * u + Integer.rotateLeft(b, b & 0x1f));
            c = w + (u << (w & 0x1f) ^ w >>> (ch & 0x1f));
            sb.append(ch);
            // A chunk closes right after the character just appended whenever the two low bits of
            // the mixed value are zero.
            if (((Integer.rotateLeft(b, 15) ^ u ^ c) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The tail is added only when it is non-empty, so no chunk is empty. Joining the chunks
        // gives the reversed prefix; for "abc" it could be ["cb", "a"].
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Mixes up to 32 ints into a new array. */
    public int[] mixInts(int[] data) {
        int a = seed, b = 371399786, c = Integer.reverseBytes(a) ^ 0x16231c6a;
        // A null array yields an empty result, and inputs longer than 32 are cut to 32, so the
        // output length is m.
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = data[i];
            // Only the low five bits of v set the rotation. Values that share those bits rotate b
            // by the same amount here.
            int shift = v & 0x1f;
            b += Integer.rotateLeft(b, shift) ^ (b + a) * 257;
            int t = c ^ (Integer.reverse(b) ^ a);
            // Either t is rebuilt from a and b, or b is reset from t and the input value. The
            // shifted-t test decides which state word absorbs v at this step.
            if (t << (b & 0x1f) != b) {
                t = Integer.reverse(a) ^ b;
            } else {
                b = (seed + t) * 151 ^ a - v;
            }
            c = t ^ a - t + (v + t);
            // a is not reassigned anywhere in this loop, so the selector is the same for every
            // element and depends on seed alone.
            int which = (a + a) * 929 & 3;
            switch (which) {
                case 0: b += Integer.rotateRight(b, shift); break;
                case 1: c += b * b; break;
                case 2: b -= Integer.rotateLeft(b, a & 0x1f) - (a + b); break;
                case 3: b ^= Integer.reverseBytes(a); break;
                default: b -= (c | a) ^ c & 0x3b7;
            }
            // Each output combines all three state words, so an element's result also depends on
            // every earlier element.
            out[i] = Integer.rotateLeft(b, 11) ^ a ^ c;
        }
        return out;
    }

    /** Scales up to 32 doubles by factors taken from the mixed state. */
    public double[] mixDoubles(double[] vals) {
        int a = seed, b = 371399991, c = Integer.bitCount(a) ^ 0x16231d37;
        int m = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0 the pattern is
            // 0x3FF0000000000000, so v is 0.
            int v = (int) Double.doubleToLongBits(vals[i]);
            // Subtraction binds tighter than xor, so this is a ^ (b - b), which equals a.
            int t = a ^ b - b;
            // The arithmetic shift uses the low five bits of c, and & 3 gives 0 to 3. Values 2 and
            // 3 both take the last branch.
            switch (t >> (c & 0x1f) & 3) {
                case 0: b += t - v; break;
                case 1: b += t + b; break;
                default: c -= (Integer.reverseBytes(b) ^ c) + ((b | b) ^ b & 0x217);
            }
            a = t + ((seed | b) ^ b & 0x3b4);
            int rot = Integer.rotateLeft(b, c & 0x1f);
            b ^= rot + b + (seed + rot) * 375;
            c = rot ^ a + a - v * a;
            // The multiplier is 1 to 128 and the divisor is at least 1. Taking the absolute value
            // after widening to double keeps Integer.MIN_VALUE positive. Example: 2.0 with a
            // masked value of 3 and c = -1 gives 2.0 * 4 / 2 = 4.0. NaN and infinities pass
            // through unchanged because the factor is finite and positive.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 5) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. A null or empty array returns the
     * packing of the starting state.
     */
    public long foldLongs(long[] data) {
        int a = seed, b = 371399942, c = Integer.bitCount(a) ^ 0x16231d06;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backwards, so reversing the input changes the result.
            long v = data[n - 1 - i];
            // The xor with the upper half folds 64 bits into an int. Example: 0x0000000100000002 ^
            // 0x1 is 0x0000000100000003, which casts to 3.
            a = ((int) (v ^ v >>> 32) ^ b) + ((b | c) ^ b & 0xe);
            for (int j = 3; j >= 0; j--) {
                // Each pass assigns b from a, j and seed only, so after the loop b holds the j = 0
                // value a - (seed ^ a).
                b = a + j - (seed ^ a);
            }
            int t = b + a + (c >>> (a & 0x1f));
            b = t - (a - t + c * a);
        }
        // The high 32 bits come from the mixed int and the low 32 bits from b. The 0xffffffffL
        // mask stops sign extension: b = -1 fills only the low half with 0xffffffff. Shifts bind
        // tighter than &, and & tighter than ^.
        return (long) (Integer.rotateLeft(b, 20) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /** Mixes up to 32 ints and insertion-sorts the result. */
    public int[] sortInts(int[] arr, boolean descending) {
        // The sort orders the mixed values, not the input values. The input reaches each output
        // only through c = t + v * a.
        int a = seed, b = 371400049, c = Integer.reverseBytes(a) ^ 0x16231d71;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = c + Integer.rotateLeft(b, a & 0x1f);
            b -= seed;
            for (int j = 2; j > 0; j--) {
                // The shift binds tighter than the comparison, so b shifted by j is compared with
                // a. Two passes, j = 2 then j = 1, each update either a or b.
                if (b << (j & 0x1f) < a) a ^= Integer.lowestOneBit(seed) ^ t;
                else b ^= (a + t) * 461;
            }
            c = t + v * a;
            out[i] = Integer.rotateLeft(b, 9) - c ^ a;
        }
        // Insertion sort. Each out[i] shifts left past the larger entries, or the smaller ones
        // when descending. Example: [5, 2, 9] ascending becomes [2, 5, 9]. The comparison is
        // strict, so equal values keep their order.
        for (int i = 1; i < n; i++) {
            int x = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int v) {
        // Both v and seed enter through a, and v also sets the rotation distance on the next line.
        int a = seed ^ v;
        int b = 371400323, c = Integer.reverseBytes(a) ^ 0x16231e83;
        int t = a ^ Integer.rotateRight(a, v & 0x1f) + 792229306;
        int u = v + t ^ t ^ (Integer.bitCount(seed) ^ 0x16231e83);
        Integer.reverseBytes(371400323);
        for (int k = 0; k < 3; k++) {
            // c and seed do not change inside this loop, so b ends as c shifted left by the low
            // five bits of seed.
            b = c << (seed & 0x1f);
        }
        // Addition binds tighter than xor, so the result is u ^ (rotateLeft(b, 30) + c).
        return u ^ Integer.rotateLeft(b, 30) + c;
    }

    /** Counts trimmed strings, each tagged with a hex digit from the mixed state. */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed, b = 371400301, c = Integer.reverseBytes(a) ^ 0x16231e6d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 and later the key prefix "".
            int h = (s == null) ? 0 : s.hashCode();
            int t;
            // This branch shifts a, so later elements see a changed a. The other branch leaves a
            // alone and sets t to b, because b ^ b is zero.
            if ((Integer.reverseBytes(b) ^ a) >= a) {
                t = b - (a << (a & 0x1f));
                a += t >>> (seed & 0x1f);
            } else {
                t = b - (b ^ b);
            }
            int u = t & 0x7e ^ (seed | t);
            int shift = h & 0x1f;
            int w = u ^ (c ^ a) - Integer.rotateLeft(c, shift);
            int count = 1;
            // c * c modulo 4 is 0 for even c and 1 for odd c, also after overflow, so the parity
            // of c picks the branch.
            switch (c * c & 3) {
                case 0: c -= Integer.rotateRight(w, seed & 0x1f) - (h ^ c); break;
                case 1: w ^= w - seed + (Integer.bitCount(c) ^ a); break;
                case 2: a += (w | c) ^ w & 0x2a; break;
                default: w = Integer.rotateLeft(w, shift);
            }
            Integer.rotateRight(a, c & 0x1f);
            Integer.rotateLeft(w, shift);
            b = (seed | a) ^ a & 0x50;
            // trim removes leading and trailing characters at or below space. The tag is 0 to 31
            // in lowercase hex, so it is one or two characters; 26 gives "1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) - c ^ a) & 0x1f);
            // A repeated key raises its stored count by one. Each new key starts at 1.
            Integer old = out.get(key);
            if (old != null) {
                count = 1 + old.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /** Scales up to 32 doubles by factors taken from the mixed state. */
    public double[] mixDoublesAlt(double[] vals) {
        int a = seed, b = 371400655, c = Integer.bitCount(a) ^ 0x16231fcf;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            // The self-referencing xor makes b depend on its own previous value and on c before a
            // is updated.
            b ^= b + c;
            a ^= (c + a) * 189;
            int t = c - ((Integer.highestOneBit(a) ^ b) + b * b);
            for (int k = 0; k < 3; k++) {
                // The parenthesised xor is compared with 6 each pass. The test is repeated three
                // times because the first branch changes b, which can change the later tests.
                if (((t | b) ^ t & 0x1ae) < 6) b ^= Integer.rotateLeft(t, t & 0x1f);
                else b -= (t | a) ^ t & 0x3cf;
            }
            c = t ^ (a - t ^ ((b | t) ^ b & 0x9d));
            // Same scaling as the other double mixers: a multiplier of 1 to 128 over |c| + 1, with
            // the absolute value taken in double so Integer.MIN_VALUE stays positive.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /** Mixes up to 32 ints into a running difference of longs. */
    public long[] mixIntsToLongs(int[] ints) {
        int a = seed, b = 371400125, c = Integer.bitCount(a) ^ 0x16231dbd;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long agg = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Precedence makes the inner term (a * c) ^ (c - c), which is a * c, so val starts as
            // c ^ (a * c).
            int val = c ^ (a * c ^ c - c);
            val -= val * seed + (val + v);
            b += Integer.reverse(seed) ^ a;
            // The rotation uses val's own low five bits, then & 3 picks one of four updates. Only
            // the first changes val; the others change b.
            switch (Integer.rotateRight(val, val & 0x1f) & 3) {
                case 0: val = (val + a) * 219 + (Integer.reverse(b) ^ val); break;
                case 1: b += (b ^ val) - ((b | val) ^ b & 0x3c7); break;
                case 2: b ^= a - val - (a >> (a & 0x1f)); break;
                default: val += Integer.bitCount(a) ^ a;
            }
            int t = val - (((b | seed) ^ b & 0x55) - ((a | a) ^ a & 0x20e));
            a ^= b + a;
            c = t + (t - seed);
            b -= (c >>> (b & 0x1f)) - ((c | b) ^ c & 0x10c);
            // Each packed term is subtracted with long wraparound. The high half is the mixed int
            // and the low half is b without sign extension.
            agg -= (long) (Integer.rotateLeft(b, 2) + c ^ a) << 32 ^ b & 0xffffffffL;
            // The output is a running difference, so the i-th packed term is out[i - 1] - out[i],
            // taking out[-1] as 0.
            out[i] = agg;
        }
        return out;
    }

    /** Folds up to 16x16 matrix cells into one long. */
    public long foldMatrix(int[][] mat) {
        int a = seed, b = 371400367, c = Integer.reverse(a) ^ 0x16231eaf;
        // Rows beyond 16 are ignored. Null rows are skipped before their length is read, and
        // ragged rows are allowed.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;
            // Each row is capped at 16 cells on its own, so short rows add fewer steps.
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                a -= c << (a & 0x1f);
                // An unsigned shift is negative only when the distance is zero, so this branch
                // runs only when b is negative and its low five bits are zero.
                if (b >>> (b & 0x1f) < 0) {
                    c += b - c;
                } else {
                    int t = a ^ c;
                    a -= t ^ t;
                }
                int u = (c + b) * 689;
                int w = b - (u - (b ^ seed));
                // a << 1 equals 16 only when a's low 31 bits equal 8, that is a = 8 or a =
                // -2147483640. Every other a takes the multiply branch.
                if (a << 1 != 16) {
                    a ^= (seed + a) * 937;
                } else {
                    c += w - a;
                }
                b = w + Integer.rotateLeft(c, c & 0x1f);
                c = c + val ^ (Integer.bitCount(c) ^ c);
            }
        }
        // Packs the folded state into a long: the mixed int in the high half, b unsigned in the
        // low half. An empty or null matrix returns the packing of the starting state.
        return (long) (Integer.rotateLeft(b, 17) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Splits the text into chunks where the mixed state allows. */
    public List<String> splitByMaskA(String s) {
        int a = seed, b = 371399867, c = Integer.reverseBytes(a) ^ 0x16231cbb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The selector comes from a rotated by the low bits of b, so both words decide which
            // update this character gets.
            switch (Integer.rotateRight(a, b & 0x1f) & 3) {
                case 0: a ^= b + seed - (c - ch); break;
                case 1: Integer.rotateRight(b, ch & 0x1f); break;
                case 2: c = (a + a) * 401 - b * a; break;
                default: a ^= (c | ch) ^ c & 0x227;
            }
            // The character enters c through c * ch, so equal characters at different positions
            // still change the state differently.
            c -= ((a | c) ^ a & 0x129) + c * ch;
            int t = c - a;
            int u = t + (a * t ^ ((a | ch) ^ a & 0x7d));
            b = u ^ a + u - ((u | c) ^ u & 0x28);
            sb.append(ch);
            // The mask 6 tests bits 1 and 2 together. A chunk ends only when both are zero.
            if (((Integer.rotateLeft(b, 14) ^ a ^ c) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Joining the chunks gives back the first 64 characters in order. Empty text gives an
        // empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Splits the text into chunks where the mixed state allows. */
    public List<String> splitByMaskB(String s) {
        int a = seed, b = 371400699, c = Integer.reverse(a) ^ 0x16231ffb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Adding ch to b first makes every later branch depend on the current character.
            b += a + ch;
            // Selector 0 leaves the state as it is, 1 updates c and 2 or 3 update b.
            switch ((a + c) * 663 & 3) {
                case 0: break;
                case 1: c ^= a * seed + (Integer.reverse(b) ^ b); break;
                default: b += Integer.rotateRight(a, a & 0x1f) ^ seed * a;
            }
            int t = (c | c) ^ c & 0x399;
            a = t + (Integer.rotateLeft(c, seed & 0x1f) ^ c * t);
            c += (a ^ c) - (c << (b & 0x1f));
            sb.append(ch);
            // The cut test reads the two low bits of the mixed value after c is updated.
            if (((Integer.rotateLeft(b, 12) ^ a ^ c) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateLongs(int max) {
        // max seeds the state as well as setting the count, so different counts give different
        // sequences, not just longer or shorter ones.
        int a = seed ^ max;
        int b = 371400161, c = Integer.bitCount(a) ^ 0x16231de1;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64. For example, max = 100 gives 64 longs and max = -5 gives
        // an empty list.
        int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(c, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds feed b back into itself using a, seed and c, which stay fixed within
                // these rounds.
                b += (a ^ b) - (seed + c) * 223;
            }
            for (int j = 0; j < 2; j++) {
                a -= (b + c) * 657 + (a + c) * 945;
                c ^= (b | a) ^ b & 0x27e ^ ((c | j) ^ c & 0x37);
            }
            b += (seed + a) * 279 ^ b * b;
            c ^= b ^ a;
            a = (a | c) ^ c & 0xd9;
            // The high half is the mixed int and the low half is b taken unsigned. Long.valueOf
            // boxes the value for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /** Splits the reversed text into chunks where the mixed state allows. */
    public List<String> splitByMaskC(String s) {
        int a = seed, b = 371400354, c = Integer.reverse(a) ^ 0x16231ea2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Like the other reversed splitters, this reads the capped prefix from its end, so
            // joined chunks give that prefix reversed.
            char ch = s.charAt(n - 1 - i);
            c ^= c * a ^ (seed ^ b);
            for (int j = 0; j < 2; j++) {
                // The arithmetic shift keeps b's sign, and the distance comes from the character's
                // low five bits.
                int t = b >> (ch & 0x1f);
                b = t ^ t - c;
            }
            int u = a + (b ^ a);
            int w = u + u * ch;
            // The xor cancels w, so a becomes b. The switch below then works on a copy of b.
            a = w ^ (w ^ b);
            switch (((a | ch) ^ a & 0x2e7) & 3) {
                case 0: b += b - seed; break;
                case 1: b -= a + c; break;
                case 2: c = b + b; break;
                case 3: a -= b ^ ch; break;
                default: b ^= Integer.reverse(a) ^ b;
            }
            sb.append(ch);
            // Only bit 2 is tested, so a chunk ends when that single bit of the mixed value is
            // zero.
            if (((Integer.rotateLeft(b, 5) ^ a ^ c) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes up to 32 ints and selection-sorts the mixed values, ascending or descending as the
     * flag says.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int a = seed, b = 371400279, c = Integer.reverseBytes(a) ^ 0x16231e57;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 3; j >= 0; j--) {
                // The test changes c only when b * j is not 14. The values j steps through, 3 down
                // to 0, decide how many times c rotates by v's low bits.
                if (b * j != 14) {
                    c ^= Integer.rotateLeft(c, v & 0x1f);
                } else {
                    a -= (b ^ c) - (c + j);
                }
            }
            // Both step values come from the current element, so v sets the two rotation distances
            // applied to c below.
            int[] steps = {(a + v) * 397, c ^ v};
            for (int j = 0; j < 2; j++) {
                c ^= Integer.rotateRight(a, steps[j] & 0x1f);
            }
            int t = a + ((seed ^ a) + (c ^ c));
            b += t << (c & 0x1f);
            a = t + ((t | v) ^ t & 0x33f);
            c = c + (c - v) - v;
            out[i] = Integer.rotateLeft(b, 2) + c ^ a;
        }
        // Selection sort. Each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into slot i. Example: [4, 1, 3] ascending becomes [1, 3, 4]
        // after two swaps.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Groups up to 32 ints, last first, into seven buckets. */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] arr) {
        int a = seed, b = 371400700, c = Integer.bitCount(a) ^ 0x16231ffc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the input last to first, so list entries appear in reverse input order within
            // each bucket.
            int v = arr[n - 1 - i];
            int t = b - c;
            for (int k = 0; k < 2; k++) {
                t += seed * t ^ (t + b) * 715;
                a = (a | b) ^ b & 0xcc ^ ((b | t) ^ b & 0x1bc);
            }
            // b is set to zero here, so the shifts in the next loop are by zero bits and c copies
            // a each pass.
            b = a - a;
            for (int k = 0; k < 3; k++) {
                c = a >> (b & 0x1f);
                a -= c - b + ((c | a) ^ c & 0x10c);
            }
            // The sign bit is cleared before the remainder, so keys lie in 0 to 6. Buckets that
            // receive nothing have no entry.
            int ix = ((Integer.rotateLeft(b, 2) ^ a ^ c) & 0x7fffffff) % 7;
            List<Integer> list = out.get(ix);
            if (list == null) { list = new ArrayList<>(); out.put(ix, list); }
            // The stored value is v xor c, not v itself, so the input value can be recovered only
            // together with that step's c.
            list.add(v ^ c);
        }
        return out;
    }

    /** Splits the text into chunks where the mixed state allows. */
    public String[] countCharHashes(String s) {
        // The state is just a and b. b starts from the bit count of seed.
        int a = seed, b = Integer.bitCount(a) ^ 0x16231f3c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // The rotated a is compared with the same constant on each of the three passes.
                // Only b changes inside the loop, so all three passes take the same path.
                if (Integer.rotateRight(a, 28) <= 371400508) {
                    b ^= b >>> (b & 0x1f);
                }
            }
            b ^= Integer.rotateRight(b, seed & 0x1f);
            // a is rebuilt from seed, b and the character, which links the cut test to the current
            // character.
            a = seed * 371400508 - (b ^ ch);
            sb.append(ch);
            // The rotation of a constant adds a fixed offset to b before the xor with a. Two zero
            // low bits close a chunk.
            if (((Integer.rotateLeft(371400508, 2) + b ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Returns the chunks as an array. Empty or null text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 ints and selection-sorts the mixed values in the direction the flag gives.
     */
    public int[] selectSortIntsAlt(int[] arr, boolean descending) {
        int a = seed, b = 371400351, c = Integer.reverseBytes(a) ^ 0x16231e9f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (c | a) ^ c & 0x26a ^ (b + a) * 629 - (b >> (seed & 0x1f));
            // c -= c + a leaves c equal to -a.
            c -= c + a;
            int u = Integer.bitCount(t) ^ t;
            int shift = c & 0x1f;
            a += u + Integer.rotateLeft(c, shift);
            Integer.bitCount(seed);
            // shift is fixed before the loop, so each of the four passes adds the same rotated a
            // along with c squared.
            for (int j = 0; j < 4; j++) {
                t += c * c ^ Integer.rotateLeft(a, shift);
            }
            b = t + (v + t) * 959;
            out[i] = Integer.rotateLeft(b, 29) ^ a ^ c;
        }
        // The same selection sort as the other variants: the remaining extreme value is swapped
        // into slot i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /** Maps each of the first 64 characters to a printable character. */
    public String mixString(String s) {
        int a = seed, b = 371400267, c = Integer.bitCount(a) ^ 0x16231e4b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // a is shifted by its own low five bits, arithmetically, so a negative a stays
            // negative.
            int t = (c ^ Integer.highestOneBit(b)) + (a >> (a & 0x1f));
            b = (b + t) * 577;
            int u = t + (a << (b & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Three xors with the same value leave a xored once with seed ^ b.
                a ^= seed ^ b;
            }
            c = u ^ Integer.rotateRight(a, ch & 0x1f);
            // The masked value is 0 to 63, so each output char lies between space (32) and
            // underscore (95). A masked 33 gives 'A'. The output length equals the number of
            // characters processed.
            sb.append((char) (((Integer.rotateLeft(b, 31) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups up to 32 ints into fifteen buckets with sorted keys. */
    public Map<Integer, List<Integer>> bucketTreeMap(int[] arr) {
        int a = seed, b = 371400481, c = Integer.reverse(a) ^ 0x16231f21;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap orders the keys 0 to 14 ascending, whatever order the buckets were filled in.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                int t = a - (b ^ a);
                a = t - ((t | b) ^ t & 0x260 ^ t * c);
            }
            // lowestOneBit(v) feeds the input's lowest set bit into b. A zero v contributes 0
            // here.
            b = (b + c) * 919 ^ (Integer.lowestOneBit(v) ^ a);
            int u = c + (((a | a) ^ a & 0xcb) - (c + a));
            c = u - (b * v ^ (Integer.highestOneBit(b) ^ u));
            a ^= (a + c) * 363 ^ a + b;
            // Clearing the sign bit before the remainder keeps keys in 0 to 14.
            int ix = ((Integer.rotateLeft(b, 31) - c ^ a) & 0x7fffffff) % 15;
            List<Integer> list = out.get(ix);
            if (list == null) { list = new ArrayList<>(); out.put(ix, list); }
            // As in the other bucketing methods, the list holds v xor c, not v.
            list.add(v ^ c);
        }
        return out;
    }

    /** Splits the text into chunks where the mixed state allows. */
    public List<String> splitByMaskD(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x16231f48;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The highest set bit of a is xored out of a before the offset is added. Zero a leaves
            // it at zero.
            int t = a + (371400448 + (Integer.highestOneBit(a) ^ a));
            int u = t + (b << (seed & 0x1f));
            b = 371400520 + seed + (b ^ 0x16231f48);
            // The selector depends on seed alone, so every character takes the same branch during
            // one call.
            switch (((0x16231f48 | seed) ^ 0x348) & 3) {
                case 0: u ^= (Integer.highestOneBit(b) ^ 0x16231f48) - (371400520 >>> (b & 0x1f)); break;
                case 1: u ^= u << (b & 0x1f); break;
                case 2: u ^= b ^ ch; break;
                case 3: b = Integer.rotateLeft(371400520, b & 0x1f) ^ 371400520 - ch; break;
                default: b = (b | ch) ^ b & 0x144 ^ (u + u) * 719 ^ b;
            }
            a = u ^ b << (seed & 0x1f);
            sb.append(ch);
            // Bit 0 alone decides a cut, so a chunk ends whenever the mixed value is even.
            if (((Integer.rotateLeft(371400520, 9) - b ^ a) & 1) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Combines two ints into a long via a gcd of derived values. */
    public long combineLongs(int x, int y) {
        // x, y and seed are all folded into a, so swapping x and y gives the same starting a. They
        // differ later through x-only terms.
        int a = x ^ y ^ seed;
        int b = 371399962, c = Integer.reverse(a) ^ 0x16231d1a;
        int d = a - (-182799780 + a * x);
        for (int k = 0; k < 2; k++) {
            if (b - c > 2) {
                c ^= ((c | x) ^ c & 0xa4) - d * c;
            } else {
                b ^= Integer.rotateRight(c, b & 0x1f);
            }
        }
        Integer.rotateRight(c, b & 0x1f);
        for (int k = 0; k < 3; k++) {
            b ^= (c + d) * 277;
        }
        int t = seed + c - (b ^ c);
        int u = c + (Integer.rotateLeft(t, t & 0x1f) - (b - b));
        int w = Integer.rotateRight(t, x & 0x1f) - t * u;
        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE. Adding a masked
        // byte plus one makes both operands at least 1.
        long g = Math.abs((long) x) + (w & 0xff) + 1L;
        long h = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in g. Example: g = 12 and h = 18 step through (18,
        // 12), (12, 6) and (6, 0), so g ends as 6.
        while (h != 0L) { long r = g % h; g = h; h = r; }
        // The int term is sign-extended to long before the xor, so a negative mixed value flips
        // the upper 32 bits of the gcd.
        return g ^ (Integer.rotateLeft(b, 23) + u ^ w);
    }

    /** Combines two ints into one. */
    public int combineInts(int x, int y) {
        int b = Integer.reverse(y ^ x ^ seed) ^ 0x16231e82;
        Integer.bitCount(b);
        int val = b - x;
        // The loop runs once with k = 0, so val * k is zero and b gains only val shifted right
        // unsigned by its own low bits.
        for (int k = 0; k < 1; k++) {
            val += (seed ^ val) + (val + 371400322);
            b += val * k ^ val >>> (val & 0x1f);
        }
        // Addition binds tighter than xor, so val is xored with the whole sum.
        return val ^ Integer.rotateLeft(371400322, 16) + (b + ((val | 0x16231e82) ^ val & 0xd7));
    }

    /**
     * Mixes up to 32 ints and selection-sorts the mixed values in the direction the flag gives.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x16231f9a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Addition binds tighter than xor, so a is xored with (a >> 26) + rotateLeft(a, v &
            // 0x1f), and v's low five bits set that rotation.
            int t = (a ^ (a >> 26) + Integer.rotateLeft(a, v & 0x1f)) + ((0x16231f9a | b) ^ 0x312);
            int u = b - t - (t & 0x194 ^ (seed | t));
            int w;
            // When the scaled b is at least u, b shrinks by 2u and w comes from the bit-reversed
            // input. Otherwise w comes only from u.
            if ((b + 371400602) * 781 >= u) {
                b -= u + u;
                w = (Integer.reverse(v) ^ 0x16231f9a) + 537045156;
            } else {
                w = (u << (u & 0x1f)) + u * u + u;
            }
            a = w - (371400602 - w);
            // The output uses only b and a. The input reaches it through w, which was set in one
            // branch or the other.
            out[i] = Integer.rotateLeft(371400602, 25) + b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /** Scales up to 32 doubles by factors taken from the mixed state. */
    public double[] mixDoublesBeta(double[] vals) {
        int a = seed, b = 371400712, c = Integer.reverseBytes(a) ^ 0x16232008;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(vals[i]);
            // v is the low 32 bits of the double's bit pattern. When it exceeds the masked state,
            // a and c absorb it; otherwise c moves by b ^ seed.
            if (((c | b) ^ c & 0x313) < v) {
                a ^= a * b - (b ^ Integer.reverseBytes(v));
                c -= (seed | a) ^ a & 0x307;
            } else {
                c += b ^ seed;
            }
            int t = c - v - (c - a);
            int u = (c << (c & 0x1f) ^ t) + t * c;
            b = (u | c) ^ u & 0x1c3;
            // a is replaced by c shifted by seed's low bits, so a keeps no earlier value into the
            // next element.
            a = c << (seed & 0x1f);
            // As in the other double mixers, the factor is 1 to 128 over |c| + 1, and Math.abs is
            // applied to a double so Integer.MIN_VALUE cannot stay negative.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 9) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /** Mixes a pair of ints into one. */
    public int mixPair(int p, int q) {
        int a = q ^ p ^ seed;
        int b = 0x16231f72 ^ Integer.bitCount(a);
        // Shifting by 18 keeps only b's low 14 bits, moved into the upper bits of c.
        int c = b << 18;
        int d = p ^ a ^ b + c ^ b;
        // The whole conditional is one operand. Its result is xored with rotateLeft(c - (d <<
        // shift), 4) + d, since addition binds tighter than xor.
        return (((c | c) ^ c & 0x12e) <= c ? a - ((d + a) * 559 + (Integer.bitCount(c) ^ a))
                : a ^ d ^ d * c) ^ Integer.rotateLeft(c - (d << (c & 0x1f)), 4) + d;
    }

    /** Produces up to 32 bytes from the mixed state; the input only sets the length. */
    public byte[] mixBytes(byte[] arr, int x) {
        // x and seed start the state. The array length sets how many bytes come out.
        int a = x ^ seed;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        int c = 371400089;
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int t = (seed + a) * 595;
            Integer.rotateLeft(t, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                a -= (c + c) * 195;
            }
            int u = t ^ (c ^ c);
            for (int j = 0; j < 4; j++) {
                u -= (c | a) ^ c & 0x17d;
                c -= seed + c + (Integer.lowestOneBit(a) ^ c);
            }
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (a ^ Integer.rotateLeft(c, 31) + u);
        }
        return out;
    }

    /** Mixes up to 32 ints into a running sum of longs. */
    public long[] prefixSumLongs(int[] arr) {
        int a = seed, b = 371400045, c = Integer.reverseBytes(a) ^ 0x16231d6d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b = ((b - c ^ c >> (seed & 0x1f)) + c) * 195;
            // Clearing seed's highest bit from b is compared with a. The branch decides whether a
            // is rebuilt from c or b is rebuilt from the input.
            if ((Integer.highestOneBit(seed) ^ b) < a) {
                c += c ^ b;
                a = (c + c) * 667;
            } else {
                b = v * c + Integer.rotateRight(a, b & 0x1f);
            }
            c += Integer.bitCount(c) ^ a;
            a += (Integer.reverseBytes(seed) ^ c) - (b - b);
            // The packed term is added with long wraparound on overflow.
            acc += (long) (Integer.rotateLeft(b, 7) - c ^ a) << 32 ^ b & 0xffffffffL;
            // The output is a running sum, so out[i] - out[i - 1] gives the i-th packed term,
            // taking out[-1] as 0.
            out[i] = acc;
        }
        return out;
    }

    /** Folds up to 16x16 matrix cells into one long. */
    public long foldMatrixAlt(int[][] mat) {
        int a = seed, b = 371400643, c = Integer.bitCount(a) ^ 0x16231fc3;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped and ragged rows are allowed. Rows and columns are each capped
            // at 16.
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                // c ^ c is zero, so c becomes -(c + a).
                c = (c ^ c) - (c + a);
                // Each pass triples a, so three passes multiply it by 27 modulo 2^32; a = 1
                // becomes 27.
                for (int k = 0; k < 3; k++) a += a + a;
                a -= v + c ^ (Integer.highestOneBit(b) ^ b);
                b ^= b - seed;
            }
        }
        // Packs the folded state with the mixed int high and b unsigned low. An empty matrix
        // returns the packing of the starting state.
        return (long) (Integer.rotateLeft(b, 25) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Scales up to 32 doubles by factors taken from the mixed state. */
    public double[] mixDoublesGamma(double[] vals) {
        int a = seed, b = 371399801, c = Integer.bitCount(a) ^ 0x16231c79;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(vals[i]);
            int t = b - ((Integer.highestOneBit(seed) ^ a) + (a ^ v));
            int u = a + ((Integer.bitCount(a) ^ c) - (seed + c) * 147);
            // v's low five bits set the rotation of t. Selector 0 changes nothing, 1 rebuilds u
            // from c, and 2 or 3 add t ^ seed to u.
            switch (Integer.rotateLeft(t, v & 0x1f) & 3) {
                case 0: Integer.reverseBytes(v); break;
                case 1: u = c + c + (t - t); break;
                default: u += t ^ seed;
            }
            // b is rebuilt from two rotations of c alone, so the earlier b only matters through t
            // and u.
            b = Integer.rotateRight(c, c & 0x1f) + Integer.rotateRight(c, u & 0x1f);
            a = u + (b + u) * 673;
            // The same bounded scaling as the other double mixers: a multiplier of 1 to 128
            // divided by |c| + 1, computed in double.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 26) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /** Splits the reversed text into chunks where the mixed state allows. */
    public String[] splitStringsAlt(String s) {
        int a = seed, b = 371400472, c = Integer.reverseBytes(a) ^ 0x16231f18;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The capped prefix is read from its end, so joined chunks give it reversed.
            char ch = s.charAt(n - 1 - i);
            // Multiplication by 233 can overflow, so the comparison with c is on the wrapped int
            // value.
            if ((b + ch) * 233 < c) {
                int shift = c & 0x1f;
                a ^= Integer.rotateRight(b, shift);
                b ^= c >> shift ^ ((b | b) ^ b & 0x32);
            } else {
                c = b ^ a ^ seed + b;
            }
            int t = a - b;
            int u = a & 0x28e ^ (a | seed) ^ t;
            b = u ^ ((seed | c) ^ c & 0x348);
            a = (c - u + (u - ch) + u) * 271 - (b + c);
            // The loop runs once with j = 0, so b is rebuilt from a when b - seed is negative, and
            // otherwise grows by its own rotation.
            for (int j = 0; j < 1; j++) {
                if (b - seed < j) {
                    b = (a | seed) ^ a & 0x30f;
                } else {
                    b += Integer.rotateLeft(b, seed & 0x1f);
                }
            }
            sb.append(ch);
            // Only bit 1 of the mixed value is tested to close a chunk.
            if (((Integer.rotateLeft(b, 12) ^ a ^ c) & 2) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Returns the chunks as an array. Null or empty text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Maps each of the first 64 characters to a printable character. */
    public String mixStringAlt(String s) {
        int a = seed, b = 371400616, c = Integer.reverseBytes(a) ^ 0x16231fa8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a = (a + c) * 787 + (Integer.bitCount(seed) ^ c);
            // The unsigned shift by a's low bits fills c from the left with zeros, so c loses high
            // bits each step until later updates restore them.
            c >>>= a & 0x1f;
            // The product c * b picks the branch. Values 2 and 3 both take the last branch, which
            // updates c from a.
            switch (c * b & 3) {
                case 0: b = (Integer.bitCount(ch) ^ b) - (b - c); break;
                case 1: b ^= (a + b) * 927 - (b << (ch & 0x1f)); break;
                default: c ^= a << (seed & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                // The scaled seed + b is fixed for all three passes unless the else-branch changes
                // b, which can flip the test on a later pass.
                if ((seed + b) * 809 <= 27) {
                    c ^= a - a - (b >> (ch & 0x1f));
                } else {
                    b -= a - c;
                }
            }
            b -= ch;
            // As in mixString, the masked value plus 32 lands in 32 to 95, one output char per
            // input char.
            sb.append((char) (((Integer.rotateLeft(b, 16) + c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Hashes a single int after passing it through {@link Scrambler3}. */
    public int hashInt(int v) {
        // A new Scrambler3 is created on every call, and its result is combined with seed.
        int a = new Scrambler3().mixInt(v);
        int b = seed ^ a;
        int reverse = Integer.reverse(b);
        int c = reverse ^ 0x16231f7a;
        int shift = a & 0x1f;
        int t = b + (b ^ b) + (0 - (c << shift));
        int r;
        // The selector is c rotated by a's low five bits. Values 2 and 3 share the last branch.
        switch (Integer.rotateLeft(c, shift) & 3) {
            case 0: r = t ^ ((Integer.reverse(seed) ^ t) - reverse); break;
            case 1: t = (t + c) * 861; r = t ^ (Integer.reverse(a) ^ 0x16231f7a); break;
            default: r = t + (seed + c + (371400570 + c) * 929);
        }
        // When the test holds, r is mixed once more with seed and c. Otherwise r is kept.
        if (((0x16231f7a | seed) ^ 0x2a) < c) {
            int u = r - ((seed ^ 0x16231f7a) + (371400570 - r));
            r = u - (c >>> (u & 0x1f) ^ 371400570 * c);
        } else {
            Integer.rotateLeft(371400570, shift);
        }
        // The result is c rotated right by its own low bits and then left by 13, minus c, xored
        // with r. Subtraction binds tighter than xor.
        return Integer.rotateLeft(Integer.rotateRight(c, c & 0x1f), 13) - c ^ r;
    }

    /** Groups up to 32 ints into thirteen buckets. */
    public Map<Integer, List<Integer>> bucketByModulo13(int[] arr) {
        int a = seed, b = 371400509, c = Integer.bitCount(a) ^ 0x16231f3d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // b ^= ... ^ b cancels the old b, so b is rebuilt from a and v only.
            b ^= Integer.reverse(a) ^ b ^ ((a | v) ^ a & 0x6c);
            for (int j = 2; j >= 0; j--) {
                // Three passes, j = 2, 1, 0. The test compares a shifted by j with j itself.
                if (a << (j & 0x1f) != j) {
                    c ^= a >> (v & 0x1f);
                } else {
                    a ^= Integer.rotateLeft(c, seed & 0x1f);
                }
            }
            int[] parts = new int[2];
            int t = c - b;
            // t ^ t is zero, so u is 0, and w works out to 0 as well. a then comes only from c and
            // b.
            int u = t ^ t;
            int w = u + ((u >>> (v & 0x1f)) - (u - u));
            a = w ^ ((c | b) ^ c & 0xda ^ (w ^ w));
            parts[0] = b * a;
            parts[1] = Integer.highestOneBit(c) ^ a;
            // Each pass overwrites c, so c ends as parts[1] + b.
            for (int j = 0; j < 2; j++) {
                c = parts[j] + b;
            }
            // The sign bit is cleared before % 13, so keys lie in 0 to 12.
            int ix = ((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7fffffff) % 13;
            List<Integer> list = out.get(ix);
            if (list == null) { list = new ArrayList<>(); out.put(ix, list); }
            list.add(v ^ c);
        }
        return out;
    }

    /** Groups up to 32 ints into seven buckets. */
    public Map<Integer, List<Integer>> bucketByModulo7Alt(int[] arr) {
        int a = seed, b = 371400557, c = Integer.bitCount(a) ^ 0x16231f6d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b = b + Integer.rotateRight(a, seed & 0x1f) - (seed + a) * 667;
            int t = a - ((c + b) * 93 - (Integer.reverse(b) ^ c));
            // The input value takes part in choosing the branch through (c ^ v) & 3. Values 2 and
            // 3 share the last branch.
            switch ((c ^ v) & 3) {
                case 0: c ^= (b ^ b) + ((c | t) ^ c & 0x2a0); break;
                case 1: t = b >>> (t & 0x1f); break;
                default: t += (t + t) * 363 ^ t - seed;
            }
            a = (t ^ (b - v ^ t - seed)) + v ^ ((c | v) ^ c & 0x31);
            // Keys fall in 0 to 6 because the sign bit is cleared first. Unused buckets get no
            // entry.
            int ix = ((Integer.rotateLeft(b, 5) ^ a ^ c) & 0x7fffffff) % 7;
            List<Integer> list = out.get(ix);
            if (list == null) { list = new ArrayList<>(); out.put(ix, list); }
            list.add(v ^ c);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, front to back, into one long. A null or empty array returns the
     * packing of the starting state.
     */
    public long foldLongsAlt(long[] data) {
        int a = seed, b = 371400505, c = Integer.bitCount(a) ^ 0x16231f39;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Folding xors the upper half into the lower one, so 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            // a is reset to zero for each element, so only the current element and the running b
            // and c shape it.
            a = b - b;
            for (int j = 0; j < 3; j++) {
                a -= c << (folded & 0x1f);
                c = (b + b) * 591;
            }
            if ((a ^ b) < c) {
                c += (a + a) * 347;
            } else {
                a = (a + seed) * 55;
            }
            int t = c + Integer.rotateLeft(c, seed & 0x1f);
            c = seed + b - (t + b) + ((folded | b) ^ b & 0x157);
            b = c + a ^ a - a;
        }
        // Packs the mixed int into the high 32 bits and b, unsigned, into the low 32.
        return (long) (Integer.rotateLeft(b, 1) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Mixes a single int with the seed. */
    public int mixIntAlt(int v) {
        int a = seed ^ v;
        int b = 371399862, c = Integer.reverse(a) ^ 0x16231cb6;
        int t = a - (371399702 + a * 371399862);
        int u = t - ((371399862 + t) * 471 + c * c);
        int d = u ^ (Integer.lowestOneBit(c) ^ u) + 318888532;
        int shift = v & 0x1f;
        int e = c + (371399862 << shift);
        // Four passes, i = 4 down to 1, update either d or b. Each test depends on the results of
        // the earlier passes.
        for (int i = 4; i > 0; i--) {
            if ((b ^ i) >= d) {
                d ^= Integer.rotateLeft(e, seed & 0x1f) ^ b - e;
            } else {
                b += ((b | seed) ^ b & 0x2e6) + (Integer.reverse(seed) ^ d);
            }
        }
        for (int i = 0; i < 2; i++) {
            // e is taken before b is rotated, so after two passes e is the arithmetic shift of b's
            // value after the first rotation.
            e = b >> shift;
            b += Integer.rotateRight(b, d & 0x1f);
        }
        return Integer.rotateLeft(b, 14) ^ d ^ e;
    }

    /** Returns the last index whose mixed value equals {@code v}, or -1. */
    public int findIndex(int[] arr, int v) {
        // Seeding a with v makes the target shape the mixing, so the same array can match
        // different positions for different targets.
        int a = seed ^ v;
        int b = 371400032, c = Integer.reverseBytes(a) ^ 0x16231d60;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int candidate = arr[i];
            for (int j = 0; j < 1; j++) {
                int shift = b & 0x1f;
                if (Integer.rotateLeft(b, shift) <= j) {
                    a = (a << (seed & 0x1f)) + (b - c);
                } else {
                    c -= a * c + Integer.rotateRight(a, shift);
                }
            }
            int t = b - (candidate + a ^ ((a | b) ^ a & 0x35f));
            c -= seed + c + ((c | c) ^ c & 0x1fb);
            for (int j = 0; j < 3; j++) {
                if ((c + c) * 519 > a) {
                    t = a + c;
                } else {
                    t ^= (t >>> (t & 0x1f)) - (a - c);
                }
            }
            a ^= t - a;
            b = t + c;
            // found is overwritten on each match, so the last matching index wins. Null or empty
            // arrays return -1.
            if ((Integer.rotateLeft(b, 31) - c ^ a) == v) found = i;
        }
        return found;
    }

    /** Produces up to 32 mixed ints; the input values only feed a discarded rotation. */
    public int[] rotateInts(int[] arr) {
        int a = seed, b = 0x16231d57 ^ Integer.bitCount(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(b, arr[i] & 0x1f);
            for (int j = 0; j < 4; j++) {}
            // b absorbs a and its own bit count on each element, so the outputs form a chain in
            // which each depends on every earlier step.
            b ^= (a + b) * 643 - (Integer.bitCount(b) ^ a);
            int shift = a & 0x1f;
            int rot = Integer.rotateLeft(b, shift);
            // The rotated b, shifted by a's own low bits, flips a's bits, so a changes on each
            // element.
            a ^= rot << shift;
            out[i] = Integer.rotateLeft(rot, 26) ^ a ^ b;
        }
        return out;
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateLongsAlt(int max) {
        int a = seed ^ max;
        int b = 371400003, c = Integer.reverse(a) ^ 0x16231d43;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64. A negative max gives an empty list.
        int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            int t = a + a - (b >>> (c & 0x1f));
            a = t - (b - t);
            // The loop index enters b directly, so steps that would otherwise repeat still differ.
            b ^= (c ^ i) - (b - i);
            for (int j = 1; j >= 0; j--) {
                // Comparing b with its own rotation by seed's low bits picks doubling of b or an
                // xor with a scaled c, twice per step.
                if (Integer.rotateRight(b, seed & 0x1f) > b) {
                    b += b - i;
                } else {
                    b ^= (c + j) * 995 - (c - j);
                }
            }
            // Packs the mixed int in the high half and b, unsigned, in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 27) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateLongsBeta(int max) {
        int a = seed ^ max;
        int b = 371399928, c = Integer.reverseBytes(a) ^ 0x16231cf8;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            int t = b + (a << (seed & 0x1f));
            // Selector 1 replaces t with c squared. Selectors 0, 2 and 3 leave t unchanged.
            switch (c >>> (seed & 0x1f) & 3) {
                case 1: t = c * c; break;
                case 0: case 2: case 3: break;
                default: c += (seed + c) * 697 - Integer.rotateRight(c, c & 0x1f);
            }
            // The arithmetic shift by seed's low bits keeps t's sign in a.
            a = t >> (seed & 0x1f);
            b = t - ((Integer.lowestOneBit(a) ^ c) - seed * c);
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 22) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /** Mixes up to 32 ints into a running xor of longs. */
    public long[] prefixSumLongsAlt(int[] arr) {
        int a = seed, b = 371399900, c = Integer.reverseBytes(a) ^ 0x16231cdc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            // A fresh three-element array is made for each element, so no part carries over from
            // the previous input.
            int[] parts = new int[3];
            int v = arr[i];
            int t = b + (a * a - Integer.rotateRight(b, seed & 0x1f));
            int shift = t & 0x1f;
            parts[0] = Integer.rotateRight(t, shift);
            parts[1] = a >>> shift;
            parts[2] = t & 0xfb ^ (t | v);
            for (int j = 0; j < 3; j++) {
                // Each pass folds one part into t, so the input value reaches t through parts[2].
                t -= ((parts[j] | t) ^ t & 0x14b) - (seed + t) * 811;
            }
            int u = a ^ a + a;
            c += Integer.rotateLeft(t, c & 0x1f) - (v + c) * 819;
            if (u + t >= c) {
                Integer.reverseBytes(c);
                t = u ^ c;
            } else {
                u ^= c + c ^ (Integer.bitCount(t) ^ t);
            }
            a = u + c + (t - t);
            b = t << (t & 0x1f);
            // The packed term is xored into the accumulator.
            acc ^= (long) (Integer.rotateLeft(b, 23) + c ^ a) << 32 ^ b & 0xffffffffL;
            // Because the accumulator uses xor, the i-th packed term is out[i] ^ out[i - 1],
            // taking out[-1] as 0.
            out[i] = acc;
        }
        return out;
    }

    /** Spreads the first 64 characters over eight weighted buckets. */
    public int[] hashBucketsAlt(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Eight buckets. Empty or null text leaves all of them at zero.
        int[] buckets = new int[8];
        int b = 371400512;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (a + ch) * 733 + (Integer.lowestOneBit(seed) ^ a);
            b += Integer.reverse(t) ^ a;
            int u = t - (b + t) * 757 + ch;
            for (int j = 0; j < 3; j++) {
                // Each pass removes the character and adds seed ^ w back, since b ^ b is zero.
                int w = u - ch;
                u = w + ((seed ^ w) + (b ^ b));
            }
            // Clearing the sign bit keeps the index in 0 to 7. Each character adds 1 to 4, so the
            // counts total between n and 4n.
            buckets[((Integer.rotateLeft(b, 20) - u ^ a) & 0x7fffffff) % 8] += (u & 3) + 1;
        }
        return buckets;
    }

    /** Combines two ints into a long via a gcd of derived values. */
    public long combineLongsAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x16231c66;
        int c = a + (a ^ a);
        // Only x is compared here, so two calls with the same x ^ y can still take different
        // branches.
        if (371399782 - x > b) {
            int t = b ^ c + b;
            b = t - (Integer.rotateRight(c, x & 0x1f) ^ t * t);
        } else {
            c += b - seed ^ b - c;
        }
        int shift = c & 0x1f;
        int d = b ^ Integer.rotateLeft(371399782, shift);
        int e = 371399782 * d ^ 0x2c4638cc;
        // d * e modulo 4 picks one of the four updates. The third operand of the gcd below depends
        // on which one ran.
        switch (d * e & 3) {
            case 0: d += c * d - (c ^ e); break;
            case 1: e -= (d - x) + (e + x); break;
            case 2: d ^= (d + d) * 609 + Integer.rotateLeft(d, e & 0x1f); break;
            case 3: c = (c + e) * 599 + (d ^ x); break;
            default: e -= (d << shift) + (d + c) * 719;
        }
        // As in combineLongs, both operands are widened before Math.abs and kept at least 1, so
        // the gcd loop below ends with g at least 1.
        long g = Math.abs((long) x) + (c & 0xff) + 1L;
        long h = Math.abs((long) y) + (e & 0xff) + 1L;
        while (h != 0L) { long r = g % h; g = h; h = r; }
        // The int term is sign-extended before the xor with the long gcd.
        return g ^ (c ^ Integer.rotateLeft(e, 8) ^ d);
    }

    /** Counts trimmed strings, each tagged with a hex digit from the mixed state. */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int a = seed, b = 371400314, c = Integer.reverseBytes(a) ^ 0x16231e7a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Insertion order is kept. A repeated key keeps its first position and only its count
        // rises.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            int h = (s0 == null) ? 0 : s0.hashCode();
            int t = a + (a + b) * 651;
            int count = 1;
            // t ^ c modulo 4 picks the update. Selector 1 brings the string's hash into c, so
            // string content shapes later keys.
            switch ((t ^ c) & 3) {
                case 0: t ^= b - t + seed * b; break;
                case 1: c = h + t; break;
                case 2: c ^= t - t; break;
                default: b = Integer.rotateRight(t, c & 0x1f);
            }
            int u = t ^ ((b | c) ^ b & 0x266);
            a = u - (b + u) * 267;
            // The key is the trimmed string, or "" for null, followed by a tag of 0 to 31 in
            // lowercase hex (one or two characters).
            String key = (s0 == null ? "" : s0.trim()) + Integer.toHexString((Integer.rotateLeft(b, 18) ^ a ^ c) & 0x1f);
            Integer cntOld = out.get(key);
            if (cntOld != null) {
                count = 1 + cntOld.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /** Mixes up to 32 ints into a new array. */
    public int[] sortIntsBeta(int[] arr) {
        int a = seed;
        Integer.bitCount(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // a ^ (a - seed) makes a depend on its previous value, so outputs chain across
            // elements.
            a ^= a - seed;
            int t = seed * a;
            for (int j = 0; j < 2; j++) {
                a += t + 371400750 - (Integer.reverseBytes(t) ^ 0x1623202e);
                t ^= Integer.reverseBytes(371400750) ^ a;
            }
            // Only the first part uses the input value; the other two come from the mixed state.
            int[] parts = {v + 371400750, Integer.rotateRight(371400750, a & 0x1f), t - a};
            for (int j = 0; j < 3; j++) {
                t += parts[j] * 371400750 ^ t - a;
            }
            int u = (t - (Integer.reverse(seed) ^ a)) * 371400750;
            out[i] = Integer.rotateLeft(371400750, 15) + u ^ a;
        }
        return out;
    }

    /** Mixes up to 32 ints into a running sum of longs. */
    public long[] prefixSumLongsBeta(int[] arr) {
        int a = seed, b = 371400172, c = Integer.reverse(a) ^ 0x16231dec;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c = (c + a) * 993;
            // Clearing the lowest set bit never makes an int larger except for Integer.MIN_VALUE,
            // which clears to 0. So the else-branch runs only when a is Integer.MIN_VALUE.
            if ((Integer.lowestOneBit(a) ^ a) <= a) {
                a ^= c + a - b * a;
            } else {
                a -= ((seed | c) ^ c & 0xb0) + (b - c);
            }
            b = (b >> (seed & 0x1f)) + (Integer.reverse(seed) ^ a);
            int t = v * b;
            a ^= (a + b) * 435 - t;
            // The sign of a picks whether a absorbs v * b or b grows by itself plus a.
            if (a >= 0) {
                a ^= t;
            } else {
                b += b + a;
            }
            // The running sum wraps on long overflow. out[i] - out[i - 1] gives the i-th packed
            // term.
            acc += (long) (Integer.rotateLeft(b, 1) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateLongsGamma(int max) {
        int a = seed ^ max;
        int b = 371400260, c = Integer.reverseBytes(a) ^ 0x16231e44;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, max));
        for (int i = 0; i < n; i++) {
            int t = c + Integer.rotateRight(c, c & 0x1f);
            c = Integer.rotateRight(a, t & 0x1f) - Integer.rotateLeft(t, seed & 0x1f);
            int u = a - (c - seed + a * a);
            for (int j = 2; j > 0; j--) {
                // highestOneBit(i) is 0 for i = 0 and otherwise the top set bit of the step index,
                // so the position feeds u.
                u += Integer.highestOneBit(i) ^ b;
                b -= (u + j) * 255 - (u ^ j);
            }
            a = u - (u - i ^ u >>> (c & 0x1f));
            for (int j = 0; j < 3; j++) {
                int w;
                // Each pass compares a - b with c. The first branch copies b into c and masks b
                // for w; otherwise w scales b + c. Either way c is then xored with w.
                if (a - b <= c) {
                    c = b | b;
                    w = b & 0x2ad;
                } else {
                    w = (b + c) * 445;
                }
                c ^= w;
            }
            // Packs the mixed int high and b unsigned low for this step.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 10) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /** Mixes up to 32 ints into a new array. */
    public int[] rotateIntsAlt(int[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0x16231f18;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a + (Integer.reverseBytes(371400472) ^ a);
            int u = b + ((t >> (v & 0x1f)) + (seed ^ 0x16231f18));
            for (int j = 4; j > 0; j--) {
                // The conditional picks one of two amounts to subtract from t on each of four
                // passes, j = 4 down to 1.
                t -= u - seed < j ? Integer.highestOneBit(371400472) ^ u : (u | j) ^ u & 0x3d5;
            }
            b = t ^ 0x16231f18;
            int w = t - (371400472 + t);
            // a mixes two rotations of w and does not depend on its own earlier value.
            a = Integer.rotateLeft(w, b & 0x1f) - Integer.rotateRight(w, 24);
            // The output depends only on b and a. Subtraction binds tighter than xor.
            out[i] = Integer.rotateLeft(371400472, 18) - b ^ a;
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixIntBeta(int v) {
        int a = seed ^ v;
        int b = 371400250, c = Integer.reverse(a) ^ 0x16231e3a;
        int t = (c ^ c + 371400250) - (v + 371400250) * 249;
        // (t + seed) * 565 modulo 4 chooses how b is set. Selector 1 xors a with zero, so a and b
        // are kept.
        switch ((t + seed) * 565 & 3) {
            case 0: b = 371400250 + (seed ^ 0x16231e3a); break;
            case 1: a ^= t ^ t; break;
            case 2: b = 0x16231e3a ^ ((a + 371400250) * 333 ^ (Integer.lowestOneBit(a) ^ t)); break;
            default: b = t >> (a & 0x1f) ^ ((seed | a) ^ a & 0x1b0);
        }
        int u = Integer.bitCount(a) ^ t ^ (b + t) * 123 ^ t;
        // Addition binds tighter than xor, so a is xored with rotateLeft(b, 1) + u.
        return a ^ Integer.rotateLeft(b, 1) + u;
    }

    /** Mixes up to 32 ints into a new array. */
    public int[] rotateIntsBeta(int[] arr) {
        int a = seed, b = 371400311, c = Integer.bitCount(a) ^ 0x16231e77;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // c ^ c is zero, so t becomes a ^ -(a * a).
            int t = a ^ (c ^ c) - a * a;
            for (int j = 1; j >= 0; j--) {
                c -= Integer.rotateLeft(b, c & 0x1f) - (b + b) * 897;
                t -= (c + c) * 939 - (b ^ j);
            }
            // c and b are rebuilt from b and v, so each element resets part of the state from the
            // input.
            c = b - v;
            a = (b ^ v) - Integer.rotateLeft(t, c & 0x1f);
            b = (b + v) * 331;
            // Each output xors all three state words, after b is rotated by 8.
            out[i] = Integer.rotateLeft(b, 8) ^ a ^ c;
        }
        return out;
    }

}
