/*
 * Turns ints, longs, doubles, strings, string maps and int grids into mixed outputs, each derived
 * from the public seed field and the arguments through rotations, xors, shifts and wrapping
 * multiplications. Each method starts its own local state, acc and mix from seed and a
 * method-specific constant, and most carry them across the elements they read, so an output also
 * depends on earlier elements. No state survives between calls and no method writes seed, so the
 * same seed and arguments repeat a result, apart from mixValue, which also depends on
 * MixingHasher. Arrays are read up to 32 elements, strings up to 64 characters, grids up to 16 by
 * 16, and the list generators stop at 64 entries; a null array, string or map counts as empty.
 * Results come back as arrays, lists, insertion-ordered maps, or longs packing a combined word in
 * the high 32 bits, and some methods then sort, sum or xor-accumulate those derived values.
 */
package app.hash34;

import app.hash78.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class helpers3 {
    /**
     * Starting value for every method's local state; it is public and not final, so setting it
     * between calls changes all later outputs, while no method here assigns it.
     */
    public int seed = 216295;
    public final long salt = 256958617L;

    /**
     * Returns one mixed int per input element, in input order; state, acc and mix carry from one
     * element to the next, so out[i] depends on values[0..i], not just values[i].
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256959610;
        int mix = bitCount ^ 0xf50e47a;
        // Elements past index 31 are ignored and a null array gives a zero-length result rather
        // than an exception.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - (seed ^ acc);
            state -= v * acc ^ state - acc;
            if ((Integer.reverseBytes(acc) ^ acc) == t) {
                acc -= (Integer.lowestOneBit(t) ^ t) - Integer.rotateLeft(state, seed & 0x1f);
            } else {
                acc ^= t * state;
            }
            acc ^= (state >> (seed & 0x1f)) - (Integer.reverse(state) ^ t);
            // The two low bits of t, rotated by state's low five bits, pick the update: 0 shrinks
            // acc by acc * state, 1 replaces acc with t rotated by seed's low five bits, and 2 or
            // 3 fold t and acc into state.
            int branch = Integer.rotateRight(t, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (acc | t) ^ acc & 0xba;
                } else {
                    acc = Integer.rotateRight(t, seed & 0x1f);
                }
            } else {
                acc -= acc * state;
            }
            mix = t + (((acc | acc) ^ acc & 0xc6) + (state << (acc & 0x1f)));
            // All three running values feed the output, so equal inputs at different positions
            // generally give different outputs.
            out[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Puts each of the first 32 values into one of five buckets chosen by the running state and
     * stores v ^ mix, not v itself; the LinkedHashMap lists buckets in the order they are first
     * used, and a bucket never chosen has no key at all.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 256958762;
        int mix = reverse ^ 0xf50e12a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - (mix - mix + ((acc | mix) ^ acc & 0x2fd));
            int current = seed;
            mix = (t >> (t & 0x1f)) + (state + current) * 299;
            int u;
            // Without overflow this holds exactly when v is non-negative, but the subtraction
            // wraps: mix = Integer.MIN_VALUE with v = 1 gives Integer.MAX_VALUE, which is not <=
            // mix, so the else arm runs.
            if (mix - v <= mix) {
                int shift = acc & 0x1f;
                u = state - ((mix + acc) * 73 - (acc >> shift));
                acc ^= (u + acc) * 867 - Integer.rotateLeft(acc, shift);
            } else {
                u = (state ^ state) + (current + state) * 687;
            }
            int w = u ^ u - seed + Integer.rotateLeft(acc, u & 0x1f);
            state = w ^ seed + acc - Integer.rotateLeft(w, w & 0x1f);
            // Clearing the sign bit before the remainder keeps bucket in 0..4; a combined value of
            // -7 becomes 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            // The list is created only when its bucket is first chosen, so every list in the
            // result holds at least one value.
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored number is masked with this iteration's mix, so xoring it with that same
            // mix would give v back.
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Hashes a pair by taking the gcd of |a| and |b|, each raised by a derived offset from 1 to
     * 256, then folding that gcd with the mixed words q, r and s.
     */
    public long euclidHash(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 256959240;
        int mix = reverse ^ 0xf50e308;
        // Three rounds: x grows by itself rotated by a's low five bits, and acc is xored with
        // itself shifted right by its own low five bits.
        for (int i = 0; i < 3; i++) {
            x += Integer.rotateLeft(x, a & 0x1f);
            acc ^= acc >> (acc & 0x1f);
        }
        int state = seed;
        int p = acc + (mix * state + (mix >>> (acc & 0x1f)));
        int q = x + (p ^ mix);
        int r = mix ^ ((p | state) ^ p & 0x395) + (Integer.highestOneBit(state) ^ p);
        int s = p + (Integer.rotateRight(p, p & 0x1f) - (Integer.lowestOneBit(p) ^ p));
        // Widening to long before Math.abs avoids Integer.MIN_VALUE staying negative, and the
        // added offset of at least 1 makes both operands positive, so the loop never divides by
        // zero even when a and b are 0.
        long aa = Math.abs((long) a) + (q & 0xff) + 1L;
        long bb = Math.abs((long) b) + (s & 0xff) + 1L;
        // greatest common divisor of the two offset magnitudes
        while (bb != 0L) {
            // Example: aa = 12, bb = 18 steps through (18, 12), (12, 6), (6, 0) and leaves aa = 6.
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The int on the right is sign-extended to long before the xor, so when it is negative the
        // upper 32 bits of the result are all flipped.
        return aa ^ (q ^ Integer.rotateLeft(s, 20) ^ r);
    }

    /**
     * Produces one int per element with state carried across elements; v enters only as the shift
     * amount v & 0x1f, so two arrays whose elements agree in their low five bits, such as 3 and
     * 35, give identical outputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256959056;
        int mix = bitCount ^ 0xf50e250;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ ((mix | acc) ^ mix & 0x376);
            Integer.highestOneBit(acc);
            int shift = acc & 0x1f;
            Integer.rotateRight(t, shift);
            Integer.rotateRight(acc, mix & 0x1f);
            // Four rounds add to mix a left shift of itself plus (t + acc) * 383, letting the
            // multiplication wrap.
            for (int j = 0; j < 4; j++) {
                mix += (mix << (t & 0x1f)) + (t + acc) * 383;
            }
            state = t + Integer.rotateLeft(mix, shift);
            acc += seed ^ state ^ (Integer.reverse(acc) ^ state);
            // Each round shifts acc right by v's low five bits before adding state ^ mix; state is
            // reset from mix alone, which this loop leaves unchanged.
            for (int j = 0; j < 3; j++) {
                acc = (acc >> (v & 0x1f)) + (state ^ mix);
                state = mix >>> (mix & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        return out;
    }

    /**
     * Scales each value by a factor from 1 to 128 and divides by |mix| + 1, a denominator of at
     * least 1; zero stays zero, and NaN or an infinity passes through as NaN or an infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256958764;
        int mix = bitCount ^ 0xf50e12c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern; 1.0 and 2.0 both have zero
            // there, so at the same position they get the same factor and denominator and their
            // outputs keep a 1 to 2 ratio.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc + (mix << (bits & 0x1f));
            int u = mix ^ ((state | t) ^ state & 0x38f) - ((t | t) ^ t & 0x15d);
            // The two xors with t cancel, so acc becomes exactly bits.
            acc = t ^ (t ^ bits);
            // Two rounds with step 2 then 1; each either rebuilds u from acc and state or grows
            // state, depending on u - step > step.
            for (int step = 2; step > 0; step--) {
                if (u - step > step) {
                    u = acc - u ^ (state + state) * 745;
                } else {
                    state += state - step;
                }
            }
            state -= Integer.reverse(bits) ^ acc;
            mix = u - ((u >> (u & 0x1f)) + (Integer.reverse(u) ^ state));
            // Masking to seven bits and adding 1 bounds the factor to 1.0..128.0.
            double scale = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7f) + 1.0D;
            out[i] = values[i] * scale / (Math.abs((double) mix) + 1.0D);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int by a fixed chain of xors, shifts and wrapping
     * multiplications with no input-dependent branch.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0xf50e3b5;
        int z = y - (y * a + ((seed | 0xf50e3b5) ^ 0x301));
        int p = 256959413 - (256959413 * x + (z >> (a & 0x1f)));
        int q = Integer.bitCount(x) ^ z;
        int r = p - (z + p) * 771;
        int s = (q + z) * 661;
        for (int i = 0; i < 2; i++) {
            r = z ^ z;
        }
        return s ^ Integer.rotateLeft(r, 27) ^ z;
    }

    /**
     * Returns min(64, max(0, seedv)) packed longs, so seedv = 100 yields 64 entries and seedv = -5
     * yields none; x, acc and mix carry between entries, so each entry depends on all before it.
     */
    public List<Long> generateLongsA(int seedv) {
        int x = seed ^ seedv;
        int bitCount = Integer.bitCount(x);
        int acc = 256959581;
        int mix = bitCount ^ 0xf50e45d;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedv));
        for (int i = 0; i < count; i++) {
            for (int step = 1; step >= 0; step--) {
                // (x + step) * 631 can overflow and wrap, so this compares wrapped values, not the
                // true product.
                if ((x + step) * 631 <= mix) {
                    x ^= Integer.rotateRight(mix, x & 0x1f);
                } else {
                    mix += (acc + step) * 869 + (Integer.lowestOneBit(step) ^ mix);
                }
            }
            int t = acc + (Integer.rotateLeft(mix, seed & 0x1f) - (x + mix) * 217) ^ (seed + mix) * 831;
            x += Integer.rotateLeft(mix, t & 0x1f) - (t + mix) * 793;
            mix += mix - t;
            acc = t + seed * mix;
            // The high half comes from acc, mix and x; masking acc with 0xffffffffL stops its sign
            // from spreading into the high half, so the low 32 bits are exactly acc.
            long packed = (long) (Integer.rotateLeft(acc, 20) - mix ^ x) << 32 ^ acc & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + original key + a hex
     * suffix from the running state; keys and values go through String.valueOf, so null becomes
     * the text "null", and two built keys that coincide leave only the later value.
     */
    public Map<String, String> prefixMapKeysA(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 256958629;
        int mix = reverse ^ 0xf50e0a5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map; a null prefix is treated as empty text.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = acc - seed;
            acc = Integer.rotateLeft(mix, acc & 0x1f) ^ t;
            int current = seed;
            mix -= (acc + current) * 539;
            int u;
            // The key's hash enters only in the else arm, and only through its bit count, so keys
            // whose hashes have equal bit counts move the state alike.
            if ((mix ^ state) < 2) {
                u = state - (acc + state ^ (current + acc) * 727);
                acc = Integer.rotateRight(mix, u & 0x1f);
            } else {
                u = state - (Integer.bitCount(kh) ^ state);
            }
            state = Integer.rotateRight(u, mix & 0x1f);
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros,
            // one to eight digits: 0 gives "0" and -1 gives "ffffffff".
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 19) + mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix from the
     * running state; a null string counts as empty text with hash 0. The suffix is masked to five
     * bits, so it is one or two digits from 0 to 1f, and equal strings at different positions may
     * land under different keys.
     */
    public Map<String, Integer> countTrimmedStringsA(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256958649;
        int mix = bitCount ^ 0xf50e0b9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int c = s == null ? 0 : s.hashCode();
            int t = state ^ Integer.rotateLeft(acc, acc & 0x1f);
            int u = t ^ acc * acc - (t + acc) * 267;
            for (int j = 0; j < 4; j++) {
                // mix ^ mix is 0, so each round subtracts mix - c from acc, which is where the
                // string's hash enters.
                acc -= mix - c ^ (mix ^ mix);
                u ^= Integer.rotateLeft(mix, u & 0x1f) + (mix << (mix & 0x1f));
            }
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc -= (u | acc) ^ u & 0x56;
            }
            state = u - ((u | mix) ^ u & 0x3aa ^ ((mix | mix) ^ mix & 0x27a));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x1f);
            Integer prev = out.get(key);
            // The first occurrence of a key stores 1 and each repeat adds 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array skips the loop and returns
     * the packing of the starting values.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256958641;
        int mix = bitCount ^ 0xf50e0b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Each value enters as the xor of its high and low halves, so 0x0000000100000001L and
            // 0L give the same x of 0.
            int x = (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(acc, seed & 0x1f) <= j) {
                    acc ^= (seed + mix) * 393;
                } else {
                    mix ^= (state | acc) ^ state & 0x3cf;
                }
            }
            int t = seed * state;
            int u = x ^ acc;
            int w = state + (t ^ u);
            state = w ^ acc - mix - Integer.rotateLeft(w, w & 0x1f);
            // acc takes u = x ^ acc, which carries this value into the next element's rounds.
            acc = u;
        }
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input with running state, then sorts those derived ints, not the inputs,
     * ascending or descending.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 0xf50e152 ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = acc & 0x1f;
            int t = state >>> shift;
            int u = t - ((t | acc) ^ t & 0x38d);
            int w = u + ((u >>> (seed & 0x1f)) + (u >> (v & 0x1f)));
            // The product can wrap, so the comparison is on the wrapped value.
            if ((w + acc) * 433 <= w) {
                state = state ^ ((acc | state) ^ acc & 0x2e7) + Integer.rotateRight(acc, shift) ^ (acc + acc) * 601;
            } else {
                acc += acc * acc + (state - state);
            }
            // The three parts are folded into acc in order, so changing their order changes the
            // result.
            int[] parts = {acc + v, state + w, w >>> (state & 0x1f)};
            for (int j = 0; j < 3; j++) {
                acc -= (parts[j] | acc) ^ acc & 0x2c0;
            }
            acc -= w + v + ((acc | v) ^ acc & 0x1f0);
            state ^= Integer.rotateRight(state, acc & 0x1f) - (Integer.highestOneBit(v) ^ state);
            out[i] = Integer.rotateLeft(w, 14) + acc ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int candidate = i;
            for (int j = i + 1; j < n; j++) {
                // Example, descending on [3, 9, 5]: the first pass picks 9 and gives [9, 3, 5],
                // the second picks 5 and gives [9, 5, 3]; when candidate stays i, the swap leaves
                // the array unchanged.
                if (descending ? (out[j] > out[candidate]) : (out[j] < out[candidate])) {
                    candidate = j;
                }
            }
            int temp = out[i];
            out[i] = out[candidate];
            out[candidate] = temp;
        }
        return out;
    }

    /**
     * Returns running sums of one packed word per element; run starts at 0 and wraps on long
     * overflow, so out[i] is the sum of the first i + 1 words.
     */
    public long[] cumulativeSums(int[] values) {
        int acc = Integer.reverseBytes(seed) ^ 0xf50e209;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x is rebuilt from acc for every element, so only acc carries between elements.
            int x = (Integer.highestOneBit(256958985) ^ acc) + (Integer.reverseBytes(256958985) ^ acc);
            for (int j = 0; j < 3; j++) {
                int current = seed;
                x -= (acc >>> (current & 0x1f)) + (x + 256958985) * 367;
                acc -= current + 256958985 - Integer.rotateRight(acc, acc & 0x1f);
            }
            int u = x - (256958985 + x ^ seed + 256958985);
            // The shift binds before the xor: acc drops by (u << (acc & 0x1f)) ^ (v + acc), which
            // is where v enters.
            acc -= u << (acc & 0x1f) ^ v + acc;
            // The low 32 bits of each added word are the same constant every time; only the high
            // half varies with acc and u.
            run += (long) (Integer.rotateLeft(256958985, 2) - acc ^ u) << 32 ^ 256958985 & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks whenever a state
     * test passes; joining the chunks gives the read prefix reversed, so "abc" may give ["cb",
     * "a"], and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 256959085;
        int mix = reverse ^ 0xf50e26d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            mix = mix + (mix + ch) ^ state + acc;
            // Subtraction binds before the xor, so q is state ^ (state - mix).
            int q = state ^ state - mix;
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateLeft(acc, seed & 0x1f);
                mix -= mix * q;
            }
            acc ^= mix;
            int branch = acc - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = q - q;
                } else {
                    mix = q * q;
                }
            } else {
                mix += Integer.rotateLeft(q, q & 0x1f) ^ mix * q;
            }
            state = q ^ ((mix | q) ^ mix & 0x329) - (q >> (ch & 0x1f));
            sb.append(ch);
            // Mask 6 tests bits 1 and 2; a chunk closes only after the current character is
            // appended, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk, keeping the output free of empty strings.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to a string of the same length; the
     * character steers acc or mix in arms 1 to 3 of the switch, while arm 0 ignores it.
     */
    public String scrambleString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 256959071;
        int mix = reverse ^ 0xf50e25f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The two low bits of (mix | acc) ^ (mix & 0x48) choose one of four updates.
            int branch = ((mix | acc) ^ mix & 0x48) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (mix ^ ch) + (state - ch);
                    } else {
                        acc -= ch * state;
                    }
                } else {
                    mix -= state * mix + (ch + state);
                }
            } else {
                acc += mix >>> (acc & 0x1f);
            }
            int current = seed;
            int t = state + (state ^ current);
            int u = acc ^ Integer.lowestOneBit(current);
            int w = u ^ u + u;
            state = t - (t * w + Integer.rotateLeft(mix, mix & 0x1f));
            acc = w ^ w << (w & 0x1f);
            // printable character in the range 32..95
            char mapped = (char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32);
            // A masked value of 33 appends 65, the letter 'A'; 0 appends a space and 63 appends
            // '_'.
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * Derives one int per input with running state, then insertion-sorts those derived ints
     * ascending or descending.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256958880;
        int mix = bitCount ^ 0xf50e1a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The product wraps, so for large state the test can fail even when state is positive.
            if ((state + state) * 483 >= state) {
                mix = (mix - (mix ^ mix)) * acc;
            } else {
                acc += acc << (seed & 0x1f);
            }
            mix -= Integer.rotateLeft(acc, acc & 0x1f);
            acc += mix;
            int t = Integer.highestOneBit(seed) ^ state;
            int shift = v & 0x1f;
            int u = t - Integer.rotateRight(mix, shift);
            int w = acc - u ^ u;
            acc ^= w - w;
            state ^= Integer.rotateLeft(w, shift) + (state + w) * 629;
            mix = w ^ Integer.rotateRight(acc, state & 0x1f) - (v + w) * 581;
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The ternary acts as j >= 0 && ..., stopping before out[-1] is read; equal values are
            // never shifted past each other. Example, ascending [5, 2, 4]: key 2 moves 5 right to
            // give [2, 5, 4], then key 4 moves 5 right to give [2, 4, 5].
            while (j >= 0 ? (descending ? out[j] < key : out[j] > key) : false) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex suffix, but resets state for each
     * string, so the suffix depends only on the string's hash and seed: equal strings always share
     * a key, while " a" and "a" can still get different suffixes.
     */
    public Map<String, Integer> countTrimmedStringsB(String[] values) {
        Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int c = s == null ? 0 : s.hashCode();
            int state = seed;
            int t = (c + 256958741) * 649;
            // (t | t) is t, so u is t with the bits of 0xd6 cleared; t = 0xff gives 0x29.
            int u = (t | t) ^ t & 0xd6;
            int w;
            // u + u can wrap to a negative value, which then takes the else arm.
            if (u + u >= 25) {
                u ^= Integer.rotateLeft(256958741, 21);
                w = t + (u + 256958741 ^ 256958741 + t);
            } else {
                w = t ^ state + t;
            }
            int z = w + 256958741;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((u ^ Integer.rotateLeft(256958741, 10) + z) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Passes the argument through a new MixingHasher first, then mixes the result with seed; each
     * of the four rounds chooses between two updates of q by comparing q ^ w with w.
     */
    public int mixValue(int value) {
        int input = new MixingHasher().scrambleInt(value);
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0xf50e1d1 ^ Integer.rotateLeft(x, seed & 0x1f);
        int z = x ^ (0xf50e1d1 ^ Integer.lowestOneBit(1));
        int w = y * y - Integer.rotateLeft(y, seed & 0x1f);
        int p = (seed ^ w) - (z ^ Integer.lowestOneBit(w));
        int q = y << (p & 0x1f) ^ p;
        for (int i = 0; i < 4; i++) {
            q += (q ^ w) <= w ? y - q ^ q - input : (Integer.highestOneBit(q) ^ q) + (q - y);
        }
        return Integer.rotateLeft(w, 29) ^ q ^ y;
    }

    /**
     * Scales each value by a factor from 1 to 128 and divides by |mix| + 1, so the denominator is
     * at least 1 and zero inputs stay zero.
     */
    public double[] scaleDoubleBits(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256958751;
        int mix = bitCount ^ 0xf50e11f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern reach the mixing, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = mix + (state << (mix & 0x1f));
            acc -= seed ^ x;
            for (int j = 0; j < 2; j++) {
                int y = Integer.bitCount(x) ^ acc;
                int current = seed;
                acc -= y ^ acc * current;
                x = (x ^ Integer.reverse(current)) + (x ^ current);
            }
            // Two low bits of x, rotated by state, pick one of four updates; arm 1 is where the
            // value's bits reach state directly.
            int branch = Integer.rotateLeft(x, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = Integer.rotateRight(x, seed & 0x1f);
                    } else {
                        acc ^= acc * state - (acc + acc) * 15;
                    }
                } else {
                    state ^= state - bits;
                }
            } else {
                acc *= seed;
            }
            mix = (x ^ (state ^ bits)) + bits * state;
            double factor = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7f) + 1.0D;
            out[i] = values[i] * factor / (Math.abs((double) mix) + 1.0D);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks on a state test,
     * returning them as an array; null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 256958658;
        int mix = reverseBytes ^ 0xf50e0c2;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc ^ state - mix;
            int u = mix + (t << (seed & 0x1f));
            state += u ^ ch;
            int w = u ^ ((state | u) ^ state & 0x163);
            int branch = ((state | t) ^ state & 0xed) & 3;
            if (branch != 0) {
                // Arm 1 adds state + ch to w; arms 2 and 3 add t * t - (t >> (t & 0x1f)).
                mix = w + (branch != 1 ? t * t - (t >> (t & 0x1f)) : state + ch);
            } else {
                mix = Integer.lowestOneBit(t) ^ state;
            }
            acc = t - (Integer.rotateRight(mix, t & 0x1f) ^ state * state);
            sb.append(ch);
            // Mask 6 tests bits 1 and 2 of the combined value; the chunk closes after the current
            // character is appended.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows and up to 16 columns per row into one packed long; null rows are skipped
     * and shorter rows use their own length.
     */
    public long hashMatrixA(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256959182;
        int mix = bitCount ^ 0xf50e2ce;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Columns are read right to left within the first c; a row of 20 is read from
                // index 15 down to 0.
                int v = grid[i][c - 1 - j];
                acc ^= (state | v) ^ state & 0x322;
                state -= seed + state;
                mix = (state | acc) ^ state & 0x10f;
                int m = (mix + mix) * 993 & 3;
                if (m != 0) {
                    if (m != 1) {
                        mix = Integer.lowestOneBit(v) ^ acc ^ state << (v & 0x1f);
                    } else {
                        mix += ((state | mix) ^ state & 0x334) + (mix >> (mix & 0x1f));
                    }
                } else {
                    acc = (v + state) * 897 ^ (acc ^ Integer.bitCount(state));
                }
            }
        }
        // The high half mixes acc, mix and state; the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per input without carrying anything between elements; v enters only through
     * its bit count, so 3 and 5, with two set bits each, give the same output.
     */
    public int[] fillConstants(int[] input) {
        int acc = Integer.bitCount(seed) ^ 0xf50e470;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // acc is never updated in this loop, so x and y are the same for every element.
            int x = Integer.highestOneBit(acc) ^ 0xf50e470;
            Integer.highestOneBit(v);
            for (int j = 0; j < 4; j++) {
                x = Integer.rotateLeft(256959600, acc & 0x1f);
            }
            int y = acc - seed;
            int z = x - (Integer.bitCount(v) ^ acc ^ y);
            out[i] = Integer.rotateLeft(256959600, 24) + acc ^ z;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seedv)) packed longs; x, acc and mix carry between entries.
     */
    public List<Long> generateLongsB(int seedv) {
        int x = seed ^ seedv;
        int bitCount = Integer.bitCount(x);
        int acc = 256959444;
        int mix = bitCount ^ 0xf50e3d4;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedv));
        for (int i = 0; i < n; i++) {
            int round = 2;
            int current;
            // The do-while runs exactly twice, and current holds seed afterwards for the lines
            // that use it.
            do {
                current = seed;
                x ^= x * current;
                mix -= x;
            } while (--round > 0);
            int[] parts = new int[2];
            acc ^= x ^ current ^ mix >>> (acc & 0x1f);
            parts[0] = mix >> (current & 0x1f);
            parts[1] = acc * acc;
            for (int j = 0; j < 2; j++) {
                // Precedence groups this as mix -= ((parts[j] | mix) ^ (mix & 0xcd)) ^ (mix -
                // seed).
                mix -= (parts[j] | mix) ^ mix & 0xcd ^ mix - seed;
            }
            mix = mix - ((mix ^ x) - (mix ^ acc)) ^ Integer.reverse(acc);
            x ^= seed * mix - (acc + acc) * 731;
            long packed = (long) (Integer.rotateLeft(acc, 13) ^ x ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Subtracts each packed word from run, which starts at 0, so out[i] is the negated sum of the
     * first i + 1 words, wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256958768;
        int mix = bitCount ^ 0xf50e130;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= state - acc;
            for (int j = 0; j < 2; j++) {
                // state - j can wrap, so for j = 1 the test also holds when state is
                // Integer.MIN_VALUE.
                if (state - j < j) {
                    state -= acc * state;
                } else {
                    mix -= mix >> (j & 0x1f);
                }
            }
            int t = acc ^ v + state - (acc + acc);
            acc = t ^ (state + state) * 911 + Integer.rotateRight(t, t & 0x1f);
            run -= (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Xors each packed word into run, so out[i] is the xor of the first i + 1 words and out[i - 1]
     * ^ out[i] gives word i back.
     */
    public long[] mixLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 256958832;
        int mix = reverseBytes ^ 0xf50e170;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ mix;
            int current = seed;
            int u = mix - (mix + mix + ((mix | current) ^ mix & 0x35d));
            mix = u + (acc - current - (Integer.reverse(acc) ^ u)) ^ Integer.rotateLeft(acc, seed & 0x1f);
            int w = t - (acc * mix + ((t | t) ^ t & 0x2e9));
            // mix ^ mix is 0, so the first arm runs exactly when v is negative.
            if ((mix ^ mix) > v) {
                mix = mix ^ mix + acc + (w ^ w) ^ w << (acc & 0x1f);
            } else {
                acc ^= ((seed | mix) ^ mix & 0x26b) - w * acc;
            }
            run ^= (long) (Integer.rotateLeft(acc, 9) - mix ^ w) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Tests a value derived from the running state and each element against key and overwrites out
     * on every hit, so the result is the largest matching index, or -1 when nothing matches or the
     * array is null.
     */
    public int indexOfMatch(int[] values, int key) {
        int x = seed ^ key;
        int acc = 0xf50e38d ^ Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc >> (v & 0x1f);
            int u = t ^ t * v;
            int current = seed;
            x ^= x + current;
            // x was just xored with x + seed, so acc follows a sequence driven by key and seed.
            acc = current + x - Integer.rotateLeft(x, x & 0x1f);
            int s = acc + current & 3;
            if (s != 0) {
                if (s != 1) {
                    if (s != 2) {
                        if (s != 3) {
                            acc >>>= current & 0x1f;
                        } else {
                            acc += acc * u - (x - current);
                        }
                    } else {
                        x -= (v + acc) * 547 ^ (acc + acc) * 761;
                    }
                } else {
                    x += acc - u;
                }
            } else {
                u = u + u + x * x;
            }
            // The test compares the derived value, not v, with key.
            if ((Integer.rotateLeft(u, 16) + acc ^ x) == key) out = i;
        }
        return out;
    }

    /**
     * Builds prefixed keys like prefixMapKeysA, but four rounds of state mixing run before each
     * key's hash is folded into acc.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 256958795;
        int mix = reverse ^ 0xf50e14b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int i = 0; i < 4; i++) {
                int t = state + (acc >>> (acc & 0x1f));
                state = t ^ (Integer.reverse(t) ^ t ^ (acc ^ acc));
            }
            // The key's full hash enters here, so keys with different hashes usually move acc
            // differently.
            acc ^= (kh + acc) * 881 ^ acc + state;
            int m = state ^ mix >>> (mix & 0x1f);
            state = m - (seed * m ^ mix - mix);
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 6) + mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds prefixed keys; the key's hash enters through m, and state and acc absorb it only when
     * the comparison below holds.
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 256959264;
        int mix = reverse ^ 0xf50e320;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            acc ^= (seed | mix) ^ mix & 0x1ec;
            state += mix ^ acc;
            for (int i = 0; i < 2; i++) {
                // Two rounds rotate mix by state's low five bits and xor in state - acc; both
                // values stay fixed during the loop.
                mix = Integer.rotateLeft(mix, state & 0x1f) ^ state - acc;
            }
            int m = mix + (Integer.rotateRight(acc, state & 0x1f) - ((state | kh) ^ state & 0x207));
            if (((acc | state) ^ acc & 0x1b1) > state) {
                state ^= acc + state + m * kh;
                acc += (acc + state) * 35 - (state >> (state & 0x1f));
            }
            mix = Integer.rotateLeft(acc, acc & 0x1f);
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Xors one packed word per element into run, so each out[i] is the xor of all words up to i.
     */
    public long[] xorLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 256959053;
        int mix = reverse ^ 0xf50e24d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (mix - v);
            mix = (mix + v) * 885 ^ ((t | acc) ^ t & 0x258);
            // t ^ t is 0, so state becomes t ^ (t + mix).
            state = t ^ t + mix - (t ^ t);
            int u = acc ^ (acc ^ mix);
            // mix * u wraps, so the test is on the wrapped product.
            if (mix * u >= 20) {
                state ^= Integer.rotateLeft(mix, state & 0x1f) + (mix + mix) * 895;
            } else {
                u ^= Integer.lowestOneBit(mix);
            }
            acc = u + (Integer.reverse(u) ^ u);
            run ^= (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Compares a value derived from running state with key at each position and overwrites out on
     * each hit, so the largest matching index wins, or -1 if none.
     */
    public int lastIndexOfMatch(int[] values, int key) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int acc = 256958753;
        int mix = bitCount ^ 0xf50e121;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            acc = ((x | x) ^ x & 0x3a6) - (acc ^ current);
            // The left shift happens before the mask, so s is the two low bits of the shifted mix.
            int s = mix << (acc & 0x1f) & 3;
            if (s != 0) {
                if (s != 1) {
                    acc = (x | mix) ^ x & 0x13f ^ acc;
                } else {
                    mix = mix - x + (acc << (current & 0x1f));
                }
            } else {
                mix ^= mix - x ^ acc + x;
            }
            int doubled = mix + mix;
            mix = doubled ^ doubled * doubled + (doubled >> (doubled & 0x1f));
            if ((Integer.rotateLeft(acc, 28) ^ x ^ mix) == key) out = i;
        }
        return out;
    }

    /**
     * Folds up to 16 rows and up to 16 columns per row into one packed long, skipping null rows
     * and reading each row right to left.
     */
    public long hashMatrixB(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256959587;
        int mix = bitCount ^ 0xf50e463;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];
                mix = Integer.lowestOneBit(seed) ^ acc;
                int t = (seed | state) ^ state & 0x1a2;
                // Three rounds alternate updates of mix and state, using t, which stays fixed for
                // this cell.
                for (int k = 0; k < 3; k++) {
                    int current = seed;
                    mix ^= (state >>> (current & 0x1f)) - t * state;
                    state += (mix + state) * 845 - ((current | t) ^ t & 0x31b);
                }
                acc = t ^ (state << (state & 0x1f)) + seed * mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters in their own order and cuts them into chunks on a state test;
     * unlike splitToArray, joining the chunks gives the prefix unreversed.
     */
    public String[] splitToArrayForward(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256959069;
        int mix = bitCount ^ 0xf50e25d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc >> (acc & 0x1f);
            int u = mix ^ t + ch;
            state += state - t - (seed + t) * 283;
            int rotated = Integer.rotateLeft(t, u & 0x1f);
            int current = seed;
            mix = u ^ (rotated ^ u * current) ^ t - current ^ ((state | state) ^ state & 0x1f0);
            acc = t ^ (state << (state & 0x1f)) + (Integer.reverse(current) ^ state);
            for (int j = 0; j < 3; j++) {
                acc ^= (mix | ch) ^ mix & 0x8e;
                state ^= state * j ^ acc + j;
            }
            sb.append(ch);
            // Mask 2 tests only bit 1, so this closes a chunk more often than the two-bit tests of
            // the other splitters.
            if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads a weight from 1 to 4 per character over six counters, reading the first 64
     * characters last to first; the counts total between n and 4n for n characters read.
     */
    public int[] countCharBuckets(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 256958972;
        int mix = reverse ^ 0xf50e1fc;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state += mix * acc;
            int current = seed;
            int t = state - current - ch * state;
            int branch = (acc ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = current + t - (t - state);
                } else {
                    state ^= current * acc;
                }
            } else {
                state ^= (acc | acc) ^ acc & 0x305;
            }
            mix = t + acc ^ t;
            // Clearing the sign bit keeps the index in 0..5; -1 becomes 2147483647, and 2147483647
            // % 6 = 1.
            counts[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 16 rows and up to 16 columns per row into one packed long, skipping null rows
     * and reading each row right to left.
     */
    public long hashMatrixC(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 256959340;
        int mix = bitCount ^ 0xf50e36c;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];
                int shift = v & 0x1f;
                int t = mix ^ Integer.rotateRight(mix, shift) + Integer.rotateLeft(state, state & 0x1f);
                int u = t ^ t - v;
                for (int k = 0; k < 4; k++) {
                    int current = seed;
                    // acc ^ seed differs from acc exactly when seed is non-zero, so with seed's
                    // starting value every round takes the first arm.
                    if ((acc ^ current) != acc) {
                        u += u & 0x2b3 ^ (u | v) ^ Integer.rotateRight(state, acc & 0x1f);
                    } else {
                        state ^= state >> (current & 0x1f) ^ (Integer.reverse(u) ^ state);
                    }
                }
                mix = (Integer.reverse(u) ^ acc) - Integer.rotateLeft(u, shift);
                // The product wraps, so the comparison with v is on the wrapped value.
                if (mix * state <= v) {
                    mix = mix + (Integer.rotateLeft(mix, seed & 0x1f) - (mix + acc) * 861) + (state >>> shift);
                } else {
                    acc += acc * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input position from running state, then selection-sorts those derived
     * ints ascending or descending.
     */
    public int[] sortIntsByOrder(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 256959095;
        int mix = reverseBytes ^ 0xf50e277;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds rebuild acc from state - acc and mix, with state unchanged in this
            // method.
            for (int j = 0; j < 4; j++) {
                int t = state - acc;
                acc = t - (t - mix ^ (mix ^ t));
            }
            int current = seed;
            int t = mix - (acc - current);
            mix = t - (t >> (current & 0x1f));
            acc = ((acc ^ mix * acc - (state + mix) * 325) + current) * 453;
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int candidate = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[candidate]) : (out[j] < out[candidate])) {
                    candidate = j;
                }
            }
            int temp = out[i];
            out[i] = out[candidate];
            out[candidate] = temp;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed chain; the two rounds, step 1 then 0, each either
     * reset z to 0 or xor it with the reversed step.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = (Integer.bitCount(x) ^ 0xf50e352) + (256959314 + x - x * x);
        int z = x + ((256959314 << (value & 0x1f)) - value * 256959314);
        for (int step = 1; step >= 0; step--) {
            if (seed + y < z) {
                z = y - y;
            } else {
                z ^= Integer.reverse(step) ^ z;
            }
        }
        int w = 256959314 + (seed ^ 0xf50e352);
        // Subtraction binds before the xor, so the rotated sum minus y is xored with z.
        return Integer.rotateLeft(w + (z + w) * 693, 25) - y ^ z;
    }
}
