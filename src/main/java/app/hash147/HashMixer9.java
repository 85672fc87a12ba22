/*
 * Turns strings, int, byte and double arrays, string maps and single ints into scrambled outputs:
 * printable strings, histograms, bucket maps, sorted arrays and packed 64-bit sequences. Each
 * method sets up its own local registers (mostly called state, acc and mix) from the public seed
 * field and fixed constants. It then walks the input, folding each element and the previous
 * registers together with rotations, shifts, multiplies and xors, and takes each output element
 * from the registers after that step. The registers are locals, so methods share nothing but seed,
 * which none of them writes, and any call order works. Null arrays, strings and maps count as
 * empty, arrays are capped at 32 elements, strings at 64 characters, and requested sequence
 * lengths at 64.
 */
package app.hash147;

import hashing20.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each call rebuilds its registers from scratch. The loops read seed many times, so reassigning it
 * while a call is running makes that call mix two different seeds.
 */
public final class HashMixer9 {
    /**
     * Public and mutable, and read by every method, so changing it changes every output. With seed
     * fixed, repeating an input repeats its output, except in crossMix, whose result also goes
     * through HashMixer4.
     */
    public int seed = 607831;
    /**
     * Final, so unlike seed it cannot be reassigned after construction.
     */
    public final long salt = 485353300L;

    /** Maps up to 64 characters to printable characters. */
    public String scrambleString(String in) {
        // bitCount gives 0..32, so mix starts as that small number xored into the constant. Only
        // mix's low five bits later pick the shift for u.
        int bitCount = Integer.bitCount(seed);
        int state = 485353686;
        int mix = bitCount ^ 0x1cede8d6;
        if (in == null) {
            in = "";
        }
        // Only the first 64 characters are read, and the output has exactly one character per
        // character read. A null input has already become empty and yields an empty string.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            // t folds the lowest set bit of state, and state rotated right by its own low five
            // bits, back into state. When state is 0, all three terms are 0 and t is 0.
            int t = Integer.lowestOneBit(state) ^ state ^ Integer.rotateRight(state, state & 0x1f);
            // state ^ state is 0, so u is t minus t arithmetically shifted right by mix's low five
            // bits.
            int u = t - ((t >> (mix & 0x1f)) - (state ^ state));
            // chars are 0..65535 and never negative. When mix is negative, bitCount(c) ^ mix is
            // negative too, so the else arm always runs.
            if ((Integer.bitCount(c) ^ mix) > c) {
                // mix += mix * mix wraps on overflow like all int arithmetic here. The new mix
                // also changes the shift that u uses on later characters.
                mix += mix * mix;
                state -= u & 0x2bf ^ (u | u) ^ (mix ^ state);
            } else {
                state += u * u;
            }
            // By precedence this is reverse(c) ^ mix ^ (rotateLeft(state, 26) - mix). Keeping six
            // bits and adding 32 puts every output char in 32..95: low bits 0 give a space, and 63
            // gives '_'.
            sb.append((char) (((Integer.reverse(c) ^ mix ^ Integer.rotateLeft(state, 26) - mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Returns the last index whose mixed state matches key, or -1. */
    public int lastMatchIndex(int[] data, int key) {
        // Xoring key into mix makes the whole walk depend on key, and reverseBytes carries it into
        // acc's starting value as well.
        int mix = seed ^ key;
        int reversed = Integer.reverseBytes(mix);
        int state = 485354274;
        int acc = reversed ^ 0x1cedeb22;
        // At most the first 32 elements are checked. Null or empty data skips the loop and returns
        // -1.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = mix ^ Integer.rotateRight(acc, acc & 0x1f);
            // & binds before ^, so this reads (t | acc) ^ (t & 0x38d) ^ (highestOneBit(t) ^ t).
            // The last term is t with its top set bit cleared.
            mix = t - ((t | acc) ^ t & 0x38d ^ (Integer.highestOneBit(t) ^ t));
            if ((Integer.reverseBytes(x) ^ mix) >= state) {
                // mix - mix is 0, so mix keeps its value and this arm only replaces acc with state
                // rotated by state's own low five bits.
                mix += mix - mix;
                acc = Integer.rotateLeft(state, state & 0x1f);
            } else {
                // Parsed as rotateRight(mix, x & 0x1f) ^ (mix >> (seed & 0x1f)). With the default
                // seed 607831 the low five bits are 23, so the arithmetic shift keeps mix's top 9
                // bits, sign-extended.
                state += Integer.rotateRight(mix, x & 0x1f) ^ mix >> (seed & 0x1f);
            }
            // Shifting left by x & 0x1f drops that many high bits of state; for example x = 35
            // shifts by 3.
            state = (state << (x & 0x1f)) - (Integer.bitCount(seed) ^ acc);
            // A match overwrites last rather than returning, so all n elements are scanned and the
            // highest matching index wins. By precedence the test is (rotateLeft(state, 25) + acc)
            // ^ mix == key.
            if ((Integer.rotateLeft(state, 25) + acc ^ mix) == key) last = i;
        }
        return last;
    }

    /** Maps up to 64 characters, read back to front, to printable characters. */
    public String reverseScramble(String out) {
        // state starts as seed itself, and mix as bit-reversed seed xored with a constant.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485354235;
        int mix = reverse ^ 0x1cedeafb;
        if (out == null) {
            out = "";
        }
        int n = Math.min(out.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from n - 1 down to 0, so output position i comes from input
            // position n - 1 - i within the first 64 characters.
            char c = out.charAt(n - 1 - i);
            int round = 2;
            // The do-while body runs exactly twice (round 2, then 1) and does not read c.
            do {
                acc += (acc + seed) * 871 ^ ((acc | state) ^ acc & 0x279);
                state -= acc - seed - Integer.rotateLeft(acc, acc & 0x1f);
            } while (--round > 0);
            acc -= acc + mix ^ (state ^ mix);
            int t = state + (Integer.reverse(mix) ^ state ^ state * acc);
            // This is the only place c is used, so only its lowest set bit reaches the output. For
            // example 'a' (0x61) and 'c' (0x63) both contribute 1 here.
            state = t + (Integer.lowestOneBit(c) ^ t);
            for (int k = 0; k < 2; k++) {
                acc -= (state | acc) ^ state & 0x6b ^ state << (mix & 0x1f);
            }
            // Same mapping as in scrambleString: six low bits plus 32 always land in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Counts trimmed strings keyed with a hashed hex suffix. */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        Integer.reverse(state);
        // At most 32 entries are counted; a null array gives an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order first seen, so callers that iterate the result get
        // positional order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 485354268;
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            if (x != null) {
                x.hashCode();
            }
            // t reads only acc and state and never the string, so the suffix for position i is the
            // same for any array contents under the same seed.
            int t = (acc + state) * 345 + (state << (state & 0x1f));
            Integer.rotateLeft(acc, seed & 0x1f);
            Integer.rotateLeft(t, t & 0x1f);
            Integer.bitCount(t);
            // state changes only here, by four multiplications with acc. Once state reaches 0, it
            // stays 0 for every later element.
            for (int k = 0; k < 4; k++) {
                state *= acc;
            }
            int u = t + state * seed;
            // acc += acc << k equals acc * (1 + 2^k) modulo 2^32, with k = 23 for the default
            // seed.
            acc += acc << (seed & 0x1f);
            // Masking with 0x1f keeps 0..31, so the suffix is one or two lowercase hex digits, "0"
            // through "1f".
            String suffix = Integer.toHexString((Integer.rotateLeft(acc, 19) - (u * seed - (u << (state & 0x1f))) ^ state) & 0x1f);
            // Null counts as the empty string and whitespace is trimmed, so null, "" and "  "
            // share a key when their suffixes match. Different strings can also meet: "x1" + "f"
            // and "x" + "1f" both give "x1f", and their counts add up.
            String k0 = (arr[i] == null ? "" : arr[i].trim()) + suffix;
            Integer cc = counts.get(k0);
            // Get-then-put either increments an existing count or starts it at 1, so the map never
            // holds 0.
            counts.put(k0, cc == null ? 1 : cc + 1);
        }
        return counts;
    }

    /** Mixes two ints and combines their gcd with the mixed state. */
    public long gcdMix(int m, int n) {
        // m and n enter x symmetrically, but rot and the gcd below read m and n separately, so
        // swapping them changes the result.
        int x = m ^ n ^ seed;
        int acc = 0x1cedeb28 ^ Integer.reverseBytes(x);
        int t = acc - x ^ (seed ^ x);
        int mix = t - (x + t) * 937;
        int rot = Integer.rotateLeft(mix, m & 0x1f);
        // Four rounds. When mix - rot < 25 (signed, with wraparound) mix is perturbed, otherwise
        // acc is. rot never changes inside the loop.
        for (int k = 0; k < 4; k++) {
            if (mix - rot < 25) {
                mix ^= Integer.reverseBytes(rot) ^ acc;
            } else {
                acc += (acc + rot) * 901;
            }
        }
        int p = mix + (acc - seed);
        int q = rot - (seed ^ rot ^ ((rot | acc) ^ rot & 0x12b));
        // Only the low two bits of (acc + q) * 863 choose the arm; values 2 and 3 both take the
        // final else.
        int branch = (acc + q) * 863 & 3;
        if (branch == 0) {
            p -= acc >>> (acc & 0x1f);
        } else if (branch == 1) {
            p += (p ^ acc) - (Integer.lowestOneBit(q) ^ q);
        } else {
            q ^= q >>> (p & 0x1f);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of q plus 1 makes a at least 1, and the same holds for b, so the loop
        // always starts with a nonzero divisor.
        long a = Math.abs((long) m) + (q & 0xff) + 1L;
        long b = Math.abs((long) n) + (p & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in a. For m = 12 and n = 18 with low bytes 3 and 5, a
        // = 16 and b = 24; the pairs go (24,16), (16,8), (8,0), and a ends as 8.
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // Subtraction binds tighter than xor: q ^ (rotateLeft(p, 24) - acc). That int is
        // sign-extended to long, so a negative value sets all 32 upper bits of the result.
        return a ^ (q ^ Integer.rotateLeft(p, 24) - acc);
    }

    /** Histogram of the characters over 16 hashed buckets. */
    public int[] hashBuckets(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485353907;
        int mix = reverse ^ 0x1cede9b3;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are read, last to first. A null or empty string returns all
        // 16 counters at 0.
        int n = Math.min(input.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // The loop body runs once with j = 0, so reverseBytes(j) is 0 and acc simply loses the
            // newly rotated state.
            for (int j = 1; j-- > 0; ) {
                state = Integer.rotateRight(state, mix & 0x1f);
                acc -= Integer.reverseBytes(j) ^ state;
            }
            int shift = mix & 0x1f;
            // Parsed as state - ((mix >>> (c & 0x1f)) ^ (mix << shift)). This is the only use of
            // c, so characters with equal low five bits, such as 'A' (65) and 'a' (97), steer the
            // registers the same way.
            int t = state - (mix >>> (c & 0x1f) ^ mix << shift);
            int u = t ^ t >>> shift;
            state = u ^ (Integer.bitCount(acc) ^ u) - ((acc | mix) ^ acc & 0x3c9);
            int v = mix ^ state - mix;
            mix = v + (v ^ acc);
            // Clearing the sign bit before % 16 keeps the index in 0..15, because Java's % of a
            // negative int is negative. Each character adds 1 to 4 (from mix & 3), so the counters
            // sum to between n and 4n.
            counts[((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Maps each int to a mixed int. */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485353856;
        int mix = reverse ^ 0x1cede980;
        // Output length is the smaller of the input length and 32, and a null array gives a
        // zero-length result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // By precedence: mix ^ (rotateLeft(state, seed & 0x1f) - (state + acc) * 675).
            int t = mix ^ Integer.rotateLeft(state, seed & 0x1f) - (state + acc) * 675;
            int u = acc - (Integer.rotateRight(acc, acc & 0x1f) - (t - state));
            int v = u + ((t ^ x) + (u >> (state & 0x1f)));
            // t - (x + t) equals -x modulo 2^32, so w is the negated input: x = 5 gives -5, and
            // Integer.MIN_VALUE gives itself.
            int w = t - (x + t);
            // w ^ (w ^ v) cancels to v, so mix becomes v.
            mix = w ^ (w ^ v);
            state += state * v + (state & 0x10e ^ state);
            // A square is 0 or 1 modulo 4, even after wraparound. Even mix selects the else arm
            // below, and odd mix selects the branch == 1 arm.
            int branch = mix * mix & 3;
            if (branch != 0) {
                int shifted;
                int rotated;
                if (branch != 1) {
                    shifted = state >>> (mix & 0x1f);
                    rotated = Integer.rotateLeft(v, state & 0x1f);
                } else {
                    shifted = v >>> (state & 0x1f);
                    rotated = Integer.rotateLeft(state, v & 0x1f);
                }
                acc = rotated ^ shifted;
            } else {
                acc = v - (mix << (seed & 0x1f) ^ v << (seed & 0x1f));
            }
            // Each output is (rotateLeft(acc, 12) + mix) ^ state, one int per input int, in input
            // order.
            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return out;
    }

    /** Scales each double by a factor taken from the mixed state. */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485354078;
        int mix = reversedBytes ^ 0x1cedea5e;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so doubles that differ only
            // in exponent or high mantissa bits feed the same bits. 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int t = state - ((state + acc) * 571 ^ (Integer.reverse(acc) ^ acc));
            state = (t + seed) * 325 ^ bits + acc;
            // acc - acc + (state - acc) is state - acc, so this sets acc to 2 * acc - state.
            acc -= acc - acc + (state - acc);
            int u = mix - (Integer.lowestOneBit(seed) ^ mix);
            int v;
            // A signed comparison of two wrapping values. When u is 0 both sides are 0, so the
            // first arm runs.
            if (seed * u <= u) {
                u ^= (state + u) * 193;
                v = (u | state) ^ u & 0xd4;
            } else {
                v = (u + u) * 509;
            }
            mix = u + v;
            for (int k = 0; k < 2; k++) {
                int w = acc ^ Integer.reverseBytes(state);
                acc = (w & 0x2d2 ^ (w | state)) - (mix - state);
            }
            // The multiplier is 1..128 and the divisor |mix| + 1 is at least 1, so each result
            // keeps the input's sign and is at most 128 times its size. The product comes before
            // the division, so inputs near Double.MAX_VALUE can turn infinite; NaN and infinities
            // stay NaN and infinite.
            res[i] = src[i] * (((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /** Groups mixed values into 7 buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int state = seed;
        Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        // LinkedHashMap keeps buckets in the order first used, not in numeric order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // (state | state) is state, so the added term is state ^ (state & 0x162). For a fixed
            // seed the rotated constant adds the same amount on every element.
            state += Integer.rotateLeft(485353446, seed & 0x1f) + ((state | state) ^ state & 0x162);
            int t = Integer.bitCount(state) ^ state;
            int u = t + (state >>> (seed & 0x1f));
            // + binds tighter than >>, so this is rotateLeft(state, seed & 0x1f) - ((u + (u -
            // state)) >> (state & 0x1f)).
            int z = Integer.rotateLeft(state, seed & 0x1f) - (u + (u - state) >> (state & 0x1f));
            // The masked value modulo 7 gives 0..6. state and z never read v, so an element's
            // bucket depends only on its position and seed.
            int bucket = ((Integer.rotateLeft(485353446, 28) - z ^ state) & 0x7fffffff) % 7;
            // Stores v ^ z; xoring with the same z again would give v back, but z is not returned.
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ z);
        }
        return groups;
    }

    /** Hashes up to 64 characters, read back to front, with the given seed. */
    public int hashWithSeed(String s, int initSeed) {
        // The result depends on initSeed only through initSeed ^ seed.
        int v = initSeed ^ seed;
        int bitCount = Integer.bitCount(v);
        int mix = 485353974;
        int acc = bitCount ^ 0x1cede9f6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read last to first. By precedence t = v + ((c | v) ^ (v & 0x16d)).
            int t = v + ((s.charAt(n - 1 - i) | v) ^ v & 0x16d);
            int u = mix - (seed + acc ^ acc + seed);
            // (acc + acc) * 55 is acc * 110 modulo 2^32.
            acc ^= (acc + acc) * 55;
            // lowestOneBit(0) is 0, so the test is just acc < 0: a negative acc replaces t,
            // otherwise acc is stirred again. Rotating right by 0 returns acc unchanged.
            if ((Integer.lowestOneBit(0) ^ acc) < 0) {
                t = u + acc;
            } else {
                acc ^= acc * u ^ Integer.rotateRight(acc, 0);
            }
            v = t ^ u - seed;
            mix = u + ((acc + v) * 315 - v * v);
        }
        // Empty input skips the loop and returns a mix of the starting values, which still depends
        // on initSeed ^ seed.
        return Integer.rotateLeft(mix, 2) + acc ^ v;
    }

    /** Mixes the ints and returns them sorted. */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485353926;
        int mix = reverse ^ 0x1cede9c6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int shift = input[i] & 0x1f;
            Integer.rotateLeft(mix, shift);
            Integer.rotateLeft(acc, shift);
            int[] tmp = new int[2];
            // mix is never reassigned in this method, so acc = mix * mix has the same value for
            // every element.
            int t = state - Integer.rotateRight(state, seed & 0x1f);
            acc = mix * mix;
            tmp[0] = t + t;
            tmp[1] = Integer.rotateRight(mix, t & 0x1f);
            // Each pass overwrites t, so after the loop t is tmp[1] * acc.
            for (int k = 0; k < 2; k++) {
                t = tmp[k] * acc;
            }
            state = t - (seed ^ acc);
            // The mixed value replaces the input; the sort below orders these values, and the
            // caller's array is not touched.
            out[i] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        // Insertion sort respecting the order flag
        for (int i = 1; i < n; i++) {
            // Values strictly greater than key (strictly smaller when descending) move right one
            // slot. Equal values stop the scan, so ties keep their order; 32 elements need at most
            // 32 * 31 / 2 = 496 moves.
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Builds up to 64 mixed 64-bit values. */
    public List<Long> longSequence(int length) {
        // length reaches the registers only through the bitCount of seed ^ length, and also fixes
        // how many values are produced.
        int bitCount = Integer.bitCount(seed ^ length);
        int acc = 485353499;
        int mix = bitCount ^ 0x1cede81b;
        final List<Long> out = new ArrayList<>();
        // A negative length clamps to 0 and yields an empty list; lengths above 64 yield 64
        // values.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // c counts down from n - 1 to 0, so the first element sees the largest c.
            int c = n - 1 - i;
            // (acc | acc) is acc, so t = ((acc | mix) ^ (acc & 0x247)) ^ (acc ^ (acc & 0x53)).
            int t = (acc | mix) ^ acc & 0x247 ^ ((acc | acc) ^ acc & 0x53);
            for (int k = 0; k < 3; k++) {
                // t ^ t is 0, so acc becomes acc - (mix + acc) = -mix. The three rounds alternate
                // that with shifting t into mix.
                acc += (t ^ t) - (mix + acc);
                mix -= t << (acc & 0x1f);
            }
            int u = mix + ((acc | seed) ^ acc & 0x12a);
            // + binds before &, so branch is (u + acc) & 3, always 0..3; the final else handles 3.
            int branch = u + acc & 3;
            if (branch == 0) {
                u ^= acc + acc + (Integer.reverseBytes(c) ^ u);
            } else if (branch == 1) {
                u ^= t & 0x9e ^ (t | u);
            } else if (branch == 2) {
                acc ^= t ^ u;
            } else {
                // Inside this arm branch is 3, so the ternary takes its second form: t ^
                // lowestOneBit(t) is t with its lowest set bit cleared.
                u -= branch != 3 ? t - seed - (u ^ seed) : t ^ Integer.lowestOneBit(t);
            }
            mix = u + (c + u) * 247;
            int v = acc - seed + (acc & 0x267 ^ (acc | mix));
            acc = (mix >>> (v & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
            // The high 32 bits hold v ^ (rotateLeft(acc, 15) + mix). The low 32 bits are acc
            // masked with 0xffffffffL so sign extension cannot reach the high half; acc = -1 gives
            // low half 0xffffffff.
            out.add(Long.valueOf((long) (v ^ Integer.rotateLeft(acc, 15) + mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Mixes the ints and returns them selection-sorted. */
    public int[] selectionSort(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485354052;
        int mix = bitCount ^ 0x1cedea44;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // By precedence: rotateRight(state, seed & 0x1f) ^ (state - acc) ^ acc.
            int t = Integer.rotateRight(state, seed & 0x1f) ^ state - acc ^ acc;
            state = t ^ mix;
            int u = t - Integer.rotateLeft(t, t & 0x1f);
            // mix * v wraps, so for large v the comparison can come out either way. The input
            // value enters the registers here and through its low five bits in acc below.
            if (mix * v > u) {
                state = u << (mix & 0x1f);
                mix -= mix * state - (Integer.highestOneBit(u) ^ mix);
            } else {
                mix ^= Integer.rotateRight(state, mix & 0x1f);
            }
            int w = (state | mix) ^ state & 0x2c9;
            acc = u ^ (Integer.rotateRight(u, v & 0x1f) ^ w);
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        // Each pass finds the smallest remaining value (largest when descending) and swaps it into
        // position i. Ties keep the first one found, and when idx == i the swap leaves the array
        // unchanged.
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int t = out[i]; out[i] = out[idx]; out[idx] = t;
        }
        return out;
    }

    /** Builds up to 64 mixed 64-bit values. */
    public List<Long> buildLongSeq(int count) {
        int mix = seed ^ count;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 485353689;
        int state = reversedBytes ^ 0x1cede8d9;
        final List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int c = n - 1 - i;
            for (int j = 0; j < 4; j++) {
                // acc does not change inside this loop, and the first arm does not change mix.
                // Once the first arm runs, the test stays true for the remaining rounds.
                if ((mix + seed) * 459 >= acc) {
                    state ^= Integer.rotateLeft(mix, mix & 0x1f) ^ ((state | mix) ^ state & 0x10d);
                } else {
                    mix += (state >> (state & 0x1f)) - (seed + acc) * 673;
                }
            }
            // mix - mix is 0, so acc becomes -(mix + state).
            acc = mix - mix - (mix + state);
            // c counts down from n - 1, so later elements add smaller offsets to state.
            state += mix + c;
            mix = Integer.lowestOneBit(state) ^ acc;
            // Same packing as longSequence: the mixed int in the high half, and acc unsigned in
            // the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 485353442;
        int state = reverse ^ 0x1cede7e2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // acc ^ acc is 0, so this is acc -= (mix + acc) * 893.
            acc -= acc ^ acc ^ (mix + acc) * 893;
            int t = mix + ((seed | mix) ^ mix & 0x22c ^ mix * mix);
            // Since (t + t) * 111 is 222 * t, mix becomes t * (223 - acc) modulo 2^32.
            mix = t - (acc * t - (t + t) * 111);
            state -= Integer.highestOneBit(acc) ^ state;
            Integer.highestOneBit(state);
            for (int j = 0; j < 3; j++) {
                state += mix >> (mix & 0x1f);
            }
            int round = 4;
            do {
                // Four rounds. When mix >> (seed & 0x1f) differs from state, acc becomes 2 * acc -
                // b, with b sign-extended so 0x80 acts as -128. Otherwise acc gains state rotated
                // by seed's low bits.
                acc += mix >> (seed & 0x1f) != state ? acc - b : Integer.rotateRight(state, seed & 0x1f);
            } while (--round > 0);
            // The byte cast keeps only the low eight bits; for example 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) ^ mix ^ state);
        }
        return out;
    }

    /** Copies the map with each key prefixed and given a hashed hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485353590;
        int mix = bitCount ^ 0x1cede876;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix acts as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] parts = new int[3];
            // String.valueOf turns a null key into "null", so hashCode never sees null. Values are
            // converted the same way below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = mix - (acc >>> (acc & 0x1f));
            state ^= (t + t) * 113 - (t << (state & 0x1f));
            mix = t - (t * t + ((seed | acc) ^ acc & 0x56)) ^ state * acc;
            parts[0] = (state | state) ^ state & 0x1a1;
            // An arithmetic shift by the key hash's low five bits, so the hash decides how much of
            // state survives.
            parts[1] = state >> (hash & 0x1f);
            parts[2] = hash + mix;
            for (int i = 0; i < 3; i++) {
                acc -= (Integer.lowestOneBit(parts[i]) ^ mix) + (state << (state & 0x1f));
            }
            // toHexString of the full int gives 1 to 8 lowercase digits with no leading zeros, and
            // a negative value always prints 8. If two entries form the same key2 (key "a" with
            // suffix "bc" and key "ab" with "c"), the later value replaces the earlier one.
            String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts trimmed strings keyed with a hashed hex suffix. */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485353982;
        int mix = reverse ^ 0x1cede9fe;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // The string's hash feeds mix below, so here the suffix depends on the content and on
            // every earlier entry. A null entry uses hash 0.
            int h = str == null ? 0 : str.hashCode();
            for (int j = 0; j < 4; j++) {
                // By precedence: acc ^= mix * acc, then mix -= (seed | mix) ^ (mix & 0x84).
                acc ^= mix * acc;
                mix -= (seed | mix) ^ mix & 0x84;
            }
            // mix - (mix - acc) equals acc, so t is acc.
            int t = mix - (mix - acc);
            int shift = state & 0x1f;
            mix = t + ((h | t) ^ t & 0x2ce ^ state << shift) ^ Integer.rotateLeft(state, shift);
            // Trimmed text plus a one- or two-digit hex suffix from 0..1f, with the same
            // key-merging rules as countHashedStrings.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Returns one int mixed from n and seed. n enters the starting values, the gate's last arm and
     * the final rotation amount.
     */
    public int mixInt(int n) {
        int mix = seed ^ n;
        int acc = Integer.bitCount(mix) ^ 0x1cede8d3;
        int state = 485353683 - (mix + n) * 315;
        // Runs twice with k = 1, then 0. The else arm runs only when bitCount(state) ^ mix equals
        // state, and it then uses k.
        for (int k = 2; k-- > 0; ) {
            if ((Integer.bitCount(state) ^ mix) != state) {
                state ^= (mix + state) * 485;
            } else {
                state = Integer.rotateLeft(acc, state & 0x1f) ^ (acc + k) * 149;
            }
        }
        int t = mix ^ ((state | mix) ^ state & 0x10c);
        // Clearing the highest set bit removes the sign bit from a negative state, so u is never
        // negative.
        int u = state ^ Integer.highestOneBit(state);
        int v = u ^ u >>> (u & 0x1f);
        // gate is 0..3; values 2 and 3 share the last arm, which adds t * n + 2 * t to v.
        int gate = (Integer.lowestOneBit(v) ^ t) & 3;
        if (gate == 0) {
            acc -= (acc | t) ^ acc & 0x12c;
        } else if (gate == 1) {
            t = (acc | v) ^ acc & 0x45;
        } else {
            v += t * n + (t + t);
        }
        // By precedence: (rotateLeft(v + rotateRight(v, n & 0x1f), 20) + acc) ^ t.
        return Integer.rotateLeft(v + Integer.rotateRight(v, n & 0x1f), 20) + acc ^ t;
    }

    /** Mixes two ints and combines their gcd with the mixed state. */
    public long mixedRemainderGcd(int p, int q) {
        int x = p ^ q ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 485353849;
        int mix = bitCount ^ 0x1cede979;
        for (int i = 0; i < 3; i++) {
            // Each round sets acc to 2 * acc - (acc >>> (acc & 0x1f)) - p, so p shapes acc three
            // times.
            acc -= (acc >>> (acc & 0x1f)) - (acc - p);
            // mix ^ mix is 0, so x is 0 after this loop whatever p, q and seed are.
            x = mix ^ mix;
        }
        for (int j = 0; j < 4; j++) {
            // With x at 0, each round multiplies mix by 608, so mix ends as its start times 608^4
            // modulo 2^32.
            mix += (x + mix) * 607;
        }
        // With x = 0, a is -bitCount(p); for example p = 7 gives -3.
        int a = x - (Integer.bitCount(p) ^ x);
        int b = acc + (Integer.reverseBytes(a) ^ a);
        int c = a ^ (a >>> (seed & 0x1f) ^ (a + b) * 559);
        int d = b - (c + c - (mix - p));
        // As in gcdMix, the long cast keeps Math.abs positive for Integer.MIN_VALUE, and the + 1
        // keeps both operands at least 1.
        long first = Math.abs((long) p) + (c & 0xff) + 1L;
        long second = Math.abs((long) q) + (d & 0xff) + 1L;
        while (second != 0) {
            long r = first % second;
            first = second;
            second = r;
        }
        // The gcd is xored with c ^ rotateLeft(d, 24) ^ mix, sign-extended from int to long.
        return first ^ (c ^ Integer.rotateLeft(d, 24) ^ mix);
    }

    /**
     * Computes one int from n and seed in straight-line arithmetic. n enters through mix = seed ^
     * n and through the final addition.
     */
    public int mixTwice(int n) {
        int[] parts = new int[2];
        int mix = seed ^ n;
        int t = Integer.bitCount(mix) ^ 0x1cede8d9;
        parts[1] = parts[0] = t - t;
        for (int k = 0; k < 2; k++) {
            int part = parts[k];
        }
        // By precedence: acc = (mix + 485353689 + (bitCount(seed) ^ K)) ^ K, where K is
        // 0x1cede8d9.
        int acc = mix + 485353689 + (Integer.bitCount(seed) ^ 0x1cede8d9) ^ 0x1cede8d9;
        // Parsed as (n + acc) ^ (rotateLeft(acc, 30) - ((mix + seed) ^ (485353689 - seed))).
        return n + acc ^ Integer.rotateLeft(acc, 30) - (mix + seed ^ 485353689 - seed);
    }

    /** Mixes two ints into one. */
    public int combineInts(int x, int y) {
        // x and y enter mix symmetrically, but x is used again alone below, so swapping the
        // arguments changes the result.
        int mix = y ^ x ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x1cede758;
        int state = mix + mix * acc;
        int t = state - 485353304;
        int u = (acc ^ Integer.bitCount(state)) - (t << (state & 0x1f));
        // The two low bits of t ^ state pick one of the four numbered arms.
        int branch = (t ^ state) & 3;
        if (branch == 0) {
            t ^= state - seed - (Integer.reverseBytes(seed) ^ u);
        } else if (branch == 1) {
            t -= state ^ x;
        } else if (branch == 2) {
            u += (state | x) ^ state & 0x6f ^ (seed ^ state);
        } else if (branch == 3) {
            // u ^ u is 0, so this adds t >>> (seed & 0x1f) to state.
            state -= (u ^ u) - (t >>> (seed & 0x1f));
        } else {
            state ^= (seed | state) ^ state & 0xa4 ^ u + x;
        }
        int v = x ^ u;
        // The result xors three terms: v; state - (((v + v) * 635) ^ ((v | state) ^ (v & 0x16)));
        // and rotateLeft(rotateLeft(v, seed & 0x1f) ^ t, 4).
        return v ^ (state - ((v + v) * 635 ^ ((v | state) ^ v & 0x16))
                ^ Integer.rotateLeft(Integer.rotateLeft(v, seed & 0x1f) ^ t, 4));
    }

    /** Running sums of mixed 64-bit values. */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485353575;
        int mix = bitCount ^ 0x1cede867;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // By precedence: acc ^ (acc + seed + (mix << (seed & 0x1f))).
            int t = acc ^ acc + seed + (mix << (seed & 0x1f));
            state = state + mix * acc + mix * t;
            for (int j = 0; j < 3; j++) {
                int w = state + j;
                // For j = 0 the test is just state < 0. For j = 1 and 2 it also holds when state +
                // j wraps past Integer.MAX_VALUE.
                if (w < j) {
                    t -= state << (seed & 0x1f);
                } else {
                    mix ^= w;
                }
            }
            acc = t ^ (seed + t) * 739;
            // prefix is a running long sum of the packed values, wrapping on overflow. out[i] -
            // out[i - 1] gives element i's packed value back.
            prefix += (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] xorBytes(byte[] arr, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 485354044;
        int state = bitCount ^ 0x1cedea3c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int t = mix - (acc + seed);
            state += Integer.highestOneBit(seed) ^ acc;
            // b is sign-extended before |, so bytes 0x80..0xff set all upper bits of b | t.
            mix = t + ((b | t) ^ t & 0x48);
            acc = acc + (state << (state & 0x1f)) ^ seed;
            for (int j = 0; j < 4; j++) {
                // Four rounds of acc ^= acc * state, with state fixed during the loop.
                acc ^= acc * state;
            }
            for (int j = 0; j < 2; j++) {
                state = ((mix | acc) ^ mix & 0x2a2) - (mix - state);
                acc += mix ^ acc;
            }
            // The byte cast keeps the low eight bits of (rotateLeft(acc, 26) + state) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) + state ^ mix);
        }
        return out;
    }

    /** Groups mixed values into 16 sorted buckets. */
    public Map<Integer, List<Integer>> groupIntoTreeBuckets(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485354031;
        int mix = bitCount ^ 0x1cedea2f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap iterates keys in ascending order 0..15, unlike groupByBucket's insertion order.
        // Buckets that get no element are absent.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = acc + ((mix | acc) ^ mix & 0x3cd);
            int u = mix + (mix + t + (t + x) * 625);
            acc = t - (seed + u) * 93;
            mix = ((u | state) ^ state & 0x21) - (state + acc);
            state += Integer.reverse(acc) ^ acc ^ ((acc | mix) ^ acc & 0x37a);
            for (int j = 0; j < 4; j++) {
                mix ^= acc * mix;
                // state is fixed in this loop, so each round sets acc to the same state shifted
                // right by an amount taken from the previous acc.
                acc = state >>> (acc & 0x1f);
            }
            // Clearing the sign bit before % 16 keeps the key in 0..15.
            int bucketKey = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(bucketKey);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucketKey, lst);
            }
            // Each list keeps its elements in input order, stored as x ^ mix.
            lst.add(Integer.valueOf(x ^ mix));
        }
        return buckets;
    }

    /** Mixes the ints and returns them sorted. */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485353590;
        int mix = bitCount ^ 0x1cede876;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ (mix ^ state);
            // << binds before &, so branch is (mix << (mix & 0x1f)) & 3. mix = 6 shifts by 6 and
            // gives 0, mix = 1 gives 2, and mix = 0 gives 0.
            int branch = mix << (mix & 0x1f) & 3;
            if (branch == 0) {
                t ^= state + state;
            } else if (branch == 1) {
                t += t + v + (mix ^ v);
            } else if (branch == 2) {
                mix += Integer.rotateLeft(t, seed & 0x1f);
            } else if (branch == 3) {
                state -= seed * mix - (Integer.highestOneBit(v) ^ t);
            } else {
                t -= (seed | t) ^ t & 0x107;
            }
            mix += t + mix + (t & 0x199 ^ (t | v));
            acc = (state | mix) ^ state & 0x17;
            // With wraparound, state + seed <= state holds for a zero or negative seed, or for a
            // positive seed only when the sum passes Integer.MAX_VALUE.
            if (state + seed <= state) {
                acc = acc + (mix + seed - ((v | state) ^ state & 0xcb)) ^ (mix + mix) * 157 - (Integer.highestOneBit(seed) ^ mix);
            } else {
                mix += seed + mix ^ (v ^ acc);
            }
            out[i] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        // Same stable insertion sort as sortInts, with descending flipping the comparison.
        for (int i = 1; i < out.length; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Histogram of the characters over 16 hashed buckets. */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485353906;
        int mix = reverse ^ 0x1cede9b2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // seed and state are mixed into mix before the character is read.
            mix ^= state + seed;
            // acc - seed >= acc is a wrapping comparison. For a positive seed it holds only when
            // the subtraction wraps below Integer.MIN_VALUE.
            if (acc - seed >= acc) {
                // mix - mix is 0, so state is unchanged and this arm changes only mix.
                state ^= mix - mix;
                mix -= Integer.rotateRight(state, c & 0x1f) + state * mix;
            } else {
                state ^= state * acc - Integer.rotateLeft(state, mix & 0x1f);
            }
            int shift = c & 0x1f;
            int t = acc + (Integer.rotateRight(state, shift) ^ (state ^ mix));
            int u = t ^ t << shift;
            acc = u ^ ((c | u) ^ u & 0x2cc) - (u << (mix & 0x1f));
            // Same bucketing as hashBuckets: index 0..15, and each character adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one int from n and seed in fixed arithmetic. acc and n do not change in the
     * do-while, so t ends as (acc | n) ^ (acc & 0x231).
     */
    public int foldInt(int n) {
        int mix = seed ^ n;
        Integer.reverseBytes(mix);
        int acc = (mix + 485354130) * 73;
        int round = 3;
        int t;
        do {
            t = (acc | n) ^ acc & 0x231;
        } while (--round > 0);
        // acc - n - (acc + acc) is -acc - n, and that is xored with rotateLeft(acc, 5) + t.
        return acc - n - (acc + acc) ^ Integer.rotateLeft(acc, 5) + t;
    }

    /** Counts trimmed strings keyed with a hashed hex suffix. */
    public Map<String, Integer> countSaltedStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485353448;
        int mix = bitCount ^ 0x1cede7e8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            int shift = mix & 0x1f;
            // >>> binds before +, so t = acc + (acc >>> shift).
            int t = acc + (acc >>> shift);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                // Three rounds each add (2 * state) * 111, so t grows by 666 * state modulo 2^32.
                t += (state + state) * 111;
            }
            int u = state - ((state >>> (seed & 0x1f)) + Integer.rotateRight(state, shift));
            state = u + (Integer.rotateRight(t, u & 0x1f) ^ t + u);
            acc = t - (((t | seed) ^ t & 0x393) - t * seed);
            mix += state >> (seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                state ^= Integer.rotateRight(acc, state & 0x1f);
                // acc ^ (state ^ acc) is state, so after each round acc equals the newly updated
                // state.
                acc ^= state ^ acc;
            }
            // The string is only trimmed here and never feeds the registers, so each suffix
            // depends only on position and seed.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /** Copies the map with each key prefixed and given a hashed hex suffix. */
    public Map<String, String> saltMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1cede9a3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // state carries over from the previous entry, so each suffix depends on every earlier
            // key's hash.
            int t = state ^ 0x39dbd346;
            Integer.reverseBytes(t);
            for (int i = 0; i < 3; i++) {
                acc ^= acc;
            }
            // t ^ t is 0, so branch is 0 and acc becomes seed ^ 0x1cede9a3 for every entry.
            int branch = (t ^ t) & 3;
            if (branch == 0) {
                acc = seed ^ 0x1cede9a3;
            } else if (branch == 1) {
                acc = Integer.rotateRight(acc, acc & 0x1f);
            } else {
                acc -= 0x1cede9a3 ^ acc;
            }
            // With acc fixed for a given seed, the rotation of the constant is the same for every
            // entry; only t and h vary.
            state = 485353891 - (t + (h + acc)) + Integer.rotateRight(485353891, acc & 0x1f);
            // A 1- to 8-digit hex suffix; as in prefixMapKeys, colliding new keys keep only the
            // later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(485353891, 30) - acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Builds up to 64 mixed 64-bit values. */
    public List<Long> longList(int len) {
        int mix = seed ^ len;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 485354153;
        int state = reversedBytes ^ 0x1cedeaa9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int k = 0; k < n; k++) {
            int c = n - 1 - k;
            int[] parts = new int[3];
            // mix - mix is 0, so parts[0] and the xor term in t are both zero.
            int zero = mix - mix;
            parts[0] = zero;
            int t = state ^ (mix >>> (state & 0x1f) ^ zero);
            parts[1] = acc - seed;
            parts[2] = seed + mix;
            for (int j = 0; j < 3; j++) {
                // Three rounds each subtract (mix >>> (mix & 0x1f)) - (parts[j] + acc), with parts
                // 0, acc - seed and seed + mix.
                t -= (mix >>> (mix & 0x1f)) - (parts[j] + acc);
            }
            // t - t is 0 and * binds before ^, so u = (t + seed) * 289.
            int u = (t + seed) * 289 ^ t - t;
            int v = u + (((t | u) ^ t & 0x1bd) + (c + acc));
            // A signed test: any negative left side takes the else arm.
            if (((acc | seed) ^ acc & 0x11b) > 14) {
                state = t + (Integer.reverse(seed) ^ t);
                // acc += state - acc sets acc equal to state.
                acc += state - acc;
            } else {
                state = t + (t - acc);
            }
            acc += acc * state ^ state - v;
            mix = (Integer.bitCount(seed) ^ v) + (Integer.reverse(seed) ^ acc) + v;
            // Packs (rotateLeft(acc, 5) - state) ^ mix into the high half and acc unsigned into
            // the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one int from n and seed through two loops of fixed length; n enters mix, the first
     * loop and t.
     */
    public int mixRounds(int n) {
        int mix = seed ^ n;
        int acc = (Integer.reverse(mix) ^ 0x1cede87e) * mix ^ Integer.rotateRight(mix, 30);
        // 485353598 - (485353598 - mix) equals mix, so state starts equal to mix.
        int state = 485353598 - (485353598 - mix);
        for (int k = 0; k < 2; k++) {
            mix += (Integer.reverse(n) ^ mix) + (acc + state) * 261;
            state -= seed ^ mix;
        }
        int t = mix - ((Integer.bitCount(n) ^ acc) - n * mix);
        // state + (t - state) equals t, so u starts as t.
        int u = state + (t - state);
        int round = 4;
        // round counts 4, 3, 2, 1, and acc's update multiplies t by the current round.
        do {
            t += Integer.highestOneBit(seed) ^ u;
            acc -= t * round ^ (Integer.bitCount(round) ^ acc);
        } while (--round > 0);
        // By precedence: (seed + t + (t - u)) ^ (rotateLeft(u, 8) + acc).
        return seed + t + (t - u) ^ Integer.rotateLeft(u, 8) + acc;
    }

    /** Copies the map with each key prefixed and given a hashed hex suffix. */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485353687;
        int mix = bitCount ^ 0x1cede8d7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Parsed as ((mix | acc) ^ (mix & 0x35b)) & 3, so one of the four arms runs.
            int branch = ((mix | acc) ^ mix & 0x35b) & 3;
            if (branch == 0) {
                // acc ^ acc is 0, so mix just gains itself rotated by state's low five bits.
                mix += Integer.rotateLeft(mix, state & 0x1f) + (acc ^ acc);
            } else if (branch == 1) {
                mix += acc + mix - (state - seed);
            } else if (branch == 2) {
                state -= Integer.rotateLeft(mix, state & 0x1f) ^ mix - acc;
            } else {
                acc ^= acc + acc;
            }
            // k takes 1, then 0.
            for (int k = 2; k-- > 0; ) {
                state = (state | mix) ^ mix & 0x315;
                acc ^= mix - k - (seed + acc) * 323;
            }
            // state -= state ^ seed clears the bits state has that seed lacks. For example state =
            // 6 and seed = 3 give 6 - 5 = 1.
            state -= state ^ seed;
            acc = acc - (Integer.rotateRight(mix, seed & 0x1f) ^ (seed + state) * 777)
                    - (mix - hash + Integer.rotateLeft(mix, hash & 0x1f));
            // The suffix is the full int in hex, and the key hash enters through acc above.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes two ints and combines their gcd with the mixed state. */
    public long remainderMix(int p, int q) {
        int x = p ^ q ^ seed;
        int acc = (Integer.reverseBytes(x) ^ 0x1cede81f) - (x + p);
        int t = x + (Integer.reverse(x) ^ x);
        int shift = acc & 0x1f;
        // << binds before ^, so u = t ^ (485353503 << shift).
        int u = t ^ 485353503 << shift;
        // acc >>> 31 is acc's sign bit, 0 or 1.
        int v = 485353503 + (Integer.rotateLeft(485353503, shift) + (acc >>> 31));
        int w = acc - ((u + p) * 635 ^ acc - u);
        // Parsed as ((v | p) ^ (v & 0x150)) & 3, so one of the four numbered arms runs.
        int branch = ((v | p) ^ v & 0x150) & 3;
        if (branch == 0) {
            u -= Integer.rotateRight(w, seed & 0x1f) ^ seed * v;
        } else if (branch == 1) {
            u += Integer.bitCount(v) ^ v;
        } else if (branch == 2) {
            v += w * u;
        } else if (branch == 3) {
            v = Integer.reverse(seed) ^ w;
        } else {
            w += w * v ^ (Integer.reverse(seed) ^ u);
        }
        // As in gcdMix, the long cast and + 1 keep both operands positive, so Euclid's loop below
        // starts with a nonzero divisor.
        long a = Math.abs((long) p) + (u & 0xff) + 1L;
        long b = Math.abs((long) q) + (v & 0xff) + 1L;
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The gcd is xored with u ^ rotateLeft(v, 10) ^ w, sign-extended to long.
        return a ^ (u ^ Integer.rotateLeft(v, 10) ^ w);
    }

    /** Scales each double by a factor taken from the mixed state. */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485353703;
        int mix = reversedBytes ^ 0x1cede8e7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the double's IEEE 754 pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = mix >> (seed & 0x1f) ^ (acc + state) * 933;
            acc ^= t * state;
            mix = t + (acc * bits - (acc - state));
            // acc * state wraps, and the signed test <= 2 lets every negative product through.
            if (acc * state <= 2) {
                int u = mix - (seed ^ acc);
                mix = u - (bits + u);
            } else {
                acc = (acc & 0xd7 ^ (bits | acc)) + (mix + state) * 677;
            }
            // Same scaling as scaleDoubles: a factor of 1..128 divided by |mix| + 1, so the sign
            // is kept and NaN stays NaN.
            res[i] = arr[i] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /** Splits up to 64 characters into chunks at hashed boundaries. */
    public List<String> splitIntoChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485354172;
        int mix = bitCount ^ 0x1cedeabc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc ^ Integer.rotateRight(acc, c & 0x1f);
            int u = t + state * t;
            // mix is never reassigned in this method, so state = (seed + mix) * 17 has the same
            // value for every character.
            state = (seed + mix) * 17;
            int v = u ^ mix - state - (mix ^ u);
            // j takes 1, then 0, so state * j contributes only on the first pass.
            for (int j = 2; j-- > 0; ) {
                int w = v + (Integer.reverseBytes(mix) ^ v);
                v = w - (Integer.rotateLeft(w, w & 0x1f) - state * j);
            }
            Integer.reverseBytes(mix);
            for (int j = 0; j < 3; j++) {
                v ^= ((v | state) ^ v & 0x86) - (Integer.reverse(v) ^ state);
            }
            acc = v - Integer.rotateRight(state, state & 0x1f);
            sb.append(c);
            // A chunk closes when bits 0 and 2 of (rotateLeft(acc, 12) + mix) ^ state are both
            // zero. A character is appended first, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 5) == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
        }
        // The trailing partial chunk is kept, so joining the chunks gives back the first 64
        // characters. Empty input yields an empty list.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /** Builds up to 64 mixed 64-bit values. */
    public List<Long> mixLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 485353517;
        int state = reverse ^ 0x1cede82d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // (mix | mix) is mix, so t = mix - ((mix ^ (mix & 0x38)) - state * i), which brings in
            // the element index.
            int t = mix - (((mix | mix) ^ mix & 0x38) - state * i);
            for (int j = 0; j < 4; j++) {
            }
            // By precedence: mix = (t & 0x3b3) ^ (t | i).
            mix = t & 0x3b3 ^ (t | i);
            int u = seed + mix;
            int shift = mix & 0x1f;
            state = u - (mix + u ^ Integer.rotateLeft(acc, shift));
            int v = state + mix;
            // v * 11 & 3 is 0..3, and each value has its own numbered arm.
            int branch = v * 11 & 3;
            if (branch == 0) {
                state ^= state + state;
            } else if (branch == 1) {
                acc ^= (seed + mix) * 143;
            } else if (branch == 2) {
                acc += Integer.rotateRight(mix, shift) - (state + acc) * 601;
            } else if (branch == 3) {
                mix = (mix | acc) ^ acc & 0x3da;
            } else {
                acc ^= v + (seed ^ acc);
            }
            // Packs (rotateLeft(acc, 9) - state) ^ mix into the high half and acc unsigned into
            // the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Histogram of the characters over 9 hashed buckets. */
    public int[] bucketCharCodes(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485353866;
        int mix = reverse ^ 0x1cede98a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Nine counters; index = masked value % 9, so 0..8.
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = acc - ((mix | acc) ^ mix & 0x388);
            for (int j = 0; j < 3; j++) {
                // state and t are fixed here, so each of the three rounds builds the new mix from
                // the previous one.
                mix = Integer.rotateRight(state, t & 0x1f) - (mix - state);
            }
            state -= Integer.rotateRight(state, state & 0x1f) ^ (Integer.reverse(t) ^ state);
            acc = t - ((seed | state) ^ state & 0x38d);
            // j counts 3 down to 0, so u = mix * j is 0 on the last pass and that pass compares 0
            // with acc.
            for (int j = 4; j-- > 0; ) {
                int u = mix * j;
                if (u < acc) {
                    state ^= (acc + acc) * 431;
                } else {
                    state -= (mix + state) * 129 - u;
                }
            }
            // Clearing the sign bit keeps the index in 0..8, and each character adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Maps up to 64 characters, read back to front, to printable characters. */
    public String scrambleChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485354141;
        int mix = bitCount ^ 0x1cedea9d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // acc ^ acc is 0, so t = mix - 590 * mix, that is -589 * mix modulo 2^32.
            int t = mix - ((mix + mix) * 295 ^ (acc ^ acc));
            int u = acc - ((t ^ seed) - (acc + acc));
            state -= Integer.lowestOneBit(seed) ^ t;
            acc = u - (u + u) * 299;
            mix = t ^ (acc + t ^ (state + acc) * 461);
            // A signed test: every negative mix takes the first arm, where the character shifts
            // mix by its low five bits.
            if (mix <= 30) {
                mix -= ((state | mix) ^ state & 0x17f) + (mix << (c & 0x1f));
            } else {
                acc -= ((seed | acc) ^ acc & 0x11f) + mix * mix;
            }
            // Six low bits plus 32 keep each output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int mix = key ^ seed;
        int acc = 0x1cede79b ^ Integer.bitCount(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // b is sign-extended, and only its low five bits choose the shift here; b = -1 shifts
            // by 31.
            mix -= mix << (b & 0x1f);
            int rot = Integer.rotateRight(mix, mix & 0x1f);
            int round = 2;
            // Two rounds; mix stays fixed inside, so the test changes only through rot.
            do {
                if ((rot ^ mix) < mix) {
                    rot += mix * rot;
                } else {
                    rot -= acc - seed;
                }
            } while (--round > 0);
            for (int j = 0; j < 3; j++) {
                mix += (seed + rot) * 241;
                acc ^= (mix | rot) ^ mix & 0x36c;
            }
            // Parsed as (b | mix) ^ (mix & 0x155); a negative byte sets all upper bits of b | mix.
            acc ^= (b | mix) ^ mix & 0x155;
            // The byte cast keeps the low eight bits of rotateLeft(rot, 12) ^ mix ^ acc.
            out[i] = (byte) (Integer.rotateLeft(rot, 12) ^ mix ^ acc);
        }
        return out;
    }

    /** Mixes two ints into one. */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x1cede94b;
        int j = 2;
        do {
            mix += Integer.rotateLeft(mix, mix & 0x1f) - Integer.rotateRight(mix, a & 0x1f);
            // The loop runs twice, and xoring the same constant twice restores acc, so acc leaves
            // the loop unchanged.
            acc ^= 0x39dbd296;
        } while (--j > 0);
        for (int i = 0; i < 4; i++) {
            // The bitCount term is constant, so each round subtracts a fixed amount and adds acc *
            // a.
            mix -= (Integer.bitCount(485353803) ^ 0x1cede94b) - acc * a;
            acc -= 485353803 >>> (seed & 0x1f);
        }
        int t = 485353803 + (485353803 + seed + ((acc | mix) ^ acc & 0xc7));
        int u = acc ^ (seed + mix) * 539 + (Integer.lowestOneBit(a) ^ t);
        // (u | u) is u and u ^ u is 0, so v = u + (u ^ (u & 0x4d)), which is u plus u with the
        // bits of 0x4d cleared.
        int v = u + (((u | u) ^ u & 0x4d) + (u ^ u));
        // By precedence: mix ^ (rotateRight(t, mix & 0x1f) + (lowestOneBit(v) ^ mix)) ^
        // (rotateLeft(t, 14) - v).
        return mix ^ Integer.rotateRight(t, mix & 0x1f) + (Integer.lowestOneBit(v) ^ mix)
                ^ Integer.rotateLeft(t, 14) - v;
    }

    /** Scales each double by a factor taken from the mixed state. */
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485353714;
        int mix = bitCount ^ 0x1cede8f2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = state - (((state | state) ^ state & 0x68) + (acc ^ state));
            // acc ^ acc is 0, so u = mix ^ (mix >> (bits & 0x1f)).
            int u = mix ^ (mix >> (bits & 0x1f)) + (acc ^ acc);
            int round = 2;
            do {
                // round takes 2, then 1; the test compares acc shifted by u's low bits with the
                // round number.
                if (acc >> (u & 0x1f) != round) {
                    u ^= ((seed | u) ^ u & 0x183) - (acc + t);
                } else {
                    acc ^= u + round + (t << (round & 0x1f));
                }
            } while (--round > 0);
            // Parsed as (bitCount(bits) ^ t) & 3, so one of the four numbered arms runs.
            int branch = (Integer.bitCount(bits) ^ t) & 3;
            if (branch == 0) {
                acc += (Integer.bitCount(u) ^ u) + u * bits;
            } else if (branch == 1) {
                u -= (t ^ t) - (u + t) * 505;
            } else if (branch == 2) {
                u -= acc ^ bits ^ (seed ^ u);
            } else if (branch == 3) {
                acc -= Integer.lowestOneBit(bits) ^ u;
            } else {
                t += seed * t;
            }
            state = t ^ (Integer.reverseBytes(bits) ^ u) - (u + acc);
            int v = u - (u ^ acc);
            mix = v ^ acc * v - (state + acc);
            // The factor is 1..128 over |mix| + 1, as in scaleDoubles, so the sign is kept and NaN
            // stays NaN.
            res[i] = arr[i] * (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /** Hashes up to 64 characters with the given key. */
    public int hashText(String s, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 485354294;
        int state = reverse ^ 0x1cedeb36;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // mix becomes 2 * mix + state, and state then follows as mix - seed.
            mix += state + mix;
            state = mix - seed;
            // By precedence: acc ^ (mix * c + (mix - c)).
            int t = acc ^ mix * c + (mix - c);
            acc = t ^ mix - state - (state >> (t & 0x1f));
            // acc, seed and state do not change in this loop, so both passes compute the same mix.
            for (int j = 0; j < 2; j++) {
                mix = acc * acc + (acc - seed) + (state >> (acc & 0x1f));
            }
        }
        // Empty input returns a mix of the starting registers, which still depends on key ^ seed.
        return Integer.rotateLeft(acc, 1) + state ^ mix;
    }

    /** Running differences of mixed 64-bit values. */
    public long[] subtractedLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485353451;
        int mix = reverse ^ 0x1cede7eb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix - Integer.rotateRight(mix, mix & 0x1f);
            int round = 2;
            do {
                int w = state + acc;
                // round takes 2, then 1, and is compared with the wrapping sum state + acc.
                if (w > round) {
                    t = (t | acc) ^ acc & 0x25f;
                } else {
                    state ^= w * 607 ^ (Integer.reverse(seed) ^ acc);
                }
            } while (--round > 0);
            state ^= Integer.highestOneBit(state) ^ acc ^ (state ^ t);
            acc = state * state - Integer.rotateLeft(t, acc & 0x1f);
            mix = t + (t + state + (t + v) * 931);
            // When state - v equals acc, mix is rotated by v's low bits instead of state being
            // rebuilt.
            if (state - v != acc) {
                int w = (acc + mix) * 817 - (mix + mix);
                state = w - ((w + acc) * 17 - seed * mix);
            } else {
                mix -= Integer.rotateLeft(mix, v & 0x1f) ^ state >>> (acc & 0x1f);
            }
            // total starts at 0 and each packed value is subtracted, so out[0] is the negated
            // first value. out[i - 1] - out[i] gives element i's value back, with long wraparound.
            total -= (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Counts trimmed strings keyed with a hashed hex suffix. */
    public Map<String, Integer> countKeyedStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485353434;
        int mix = bitCount ^ 0x1cede7da;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            state += Integer.rotateLeft(state, mix & 0x1f);
            int t = acc + (state * seed + (state - seed));
            // t + t is even, so branch is 0 or 2, and 2 takes the final else.
            int branch = t + t & 3;
            if (branch == 0) {
                t = (Integer.bitCount(mix) ^ t) - (t << (state & 0x1f));
            } else if (branch == 1) {
                mix ^= state - t + (seed + state);
            } else {
                state ^= (state ^ mix) + (state >> (seed & 0x1f));
            }
            // state - state is 0, so mix = mix + (seed + state) * 433.
            mix = mix - (state - state) + (seed + state) * 433;
            for (int j = 3; j-- > 0; ) {
                t += Integer.rotateRight(mix, seed & 0x1f) ^ state << (mix & 0x1f);
                // j runs 2, 1, 0, and reverse(j) moves j's bits to the top; reverse(1) is
                // Integer.MIN_VALUE.
                state ^= Integer.reverse(j) ^ t;
            }
            acc = t - ((state + mix) * 731 + Integer.rotateLeft(mix, mix & 0x1f));
            // The string is only trimmed here, so the suffix depends only on position and seed.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /** Mixes a single int after hashing it with HashMixer4. */
    public int crossMix(int n) {
        // A new HashMixer4 is created on every call, and the result depends on its scramble of n.
        int hashed = new HashMixer4().scramble(n);
        // n reaches the registers only through hashed, both here and in the loop and in w below.
        int mix = seed ^ hashed;
        int acc = Integer.reverse(mix) ^ 0x1cedea1d;
        for (int k = 0; k < 4; k++) {
            // The constant is odd, so lowestOneBit gives 1. acc does not change in this loop, so 1
            // ^ acc equals at most one k, and at most one round takes the else arm.
            if ((Integer.lowestOneBit(485354013) ^ acc) != k) {
                mix = mix + acc + (0x1cedea1d ^ hashed);
            } else {
                mix -= 485354013 * k + (Integer.reverseBytes(acc) ^ mix);
            }
        }
        // >>> binds before ^, so t = acc ^ (mix >>> 29), which brings in only mix's top three
        // bits.
        int t = acc ^ mix >>> 29;
        int u = t ^ Integer.lowestOneBit(t);
        int v = mix ^ seed * 485354013 + Integer.rotateRight(mix, u & 0x1f);
        // The ternary picks hashed * u + (v >> 29) when the rotated v is at most 26 (signed),
        // otherwise u ^ 1; the constant is added to either.
        int w = 485354013 + (Integer.rotateRight(v, seed & 0x1f) <= 26 ? hashed * u + (v >> 29) : u ^ 1);
        // By precedence: rotateLeft(w, 2) ^ (v + (w ^ u)) ^ u.
        return Integer.rotateLeft(w, 2) ^ v + (w ^ u) ^ u;
    }

    /** Running XOR of mixed 64-bit values. */
    public long[] xorCumulativeLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 485353418;
        int mix = reverse ^ 0x1cede7ca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state + acc;
            acc -= (Integer.reverse(mix) ^ acc) - (acc + v) * 981;
            // + binds before &, so branch is (mix + v) & 3; values 2 and 3 share the last arm.
            int branch = mix + v & 3;
            if (branch == 0) {
                t = (acc + mix) * 277;
            } else if (branch == 1) {
                mix -= Integer.reverse(v) ^ t ^ ((acc | t) ^ acc & 0x71);
            } else {
                acc ^= acc - v;
            }
            state = t ^ (Integer.reverseBytes(seed) ^ t) + Integer.rotateLeft(acc, seed & 0x1f);
            // An arithmetic shift keeps the sign, so a negative mix stays negative.
            mix >>= state & 0x1f;
            // total is the xor of every packed value so far, so out[i] ^ out[i - 1] gives element
            // i's packed value back.
            total ^= (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
