/*
 * Turns strings, int and long arrays, doubles, bytes and string maps into hashes, packed longs,
 * tallies, weighted histograms, bucket maps, split pieces and scrambled text. Each public method
 * stands alone: it starts local accumulators from the public seed field and fixed constants, runs
 * a mixing loop of rotations, bit counts and wrapping int arithmetic, and builds its output from
 * the running or final state. No method writes either field, so the same arguments and seed give
 * the same result, except that mixWithHasher also depends on MixHasher6. Strings are read up to 64
 * characters, arrays up to 32 elements and sequences up to 64 items, with null inputs treated as
 * empty.
 */
package app.hash10;

import app.hash76.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, hashing and bucketing routines driven by {@link #seed}.
 */
public final class ChecksumEngine {

    /**
     * Every method starts its mixing from this value. Nothing here assigns it, so a caller may
     * change it between calls, and each later result then follows the new seed.
     */
    public int seed = 651252;

    /**
     * Assigned once by the constructor; being final, it keeps that value for the life of the
     * instance.
     */
    public final long baseKey;

    public ChecksumEngine() {
        baseKey = 145269544L;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after the current
     * character whenever a mixed value has its low three bits all zero. Because each character is
     * appended before the test, no piece is empty, and joining the pieces in order gives back the
     * consumed prefix. A null or empty input gives an empty list.
     */
    public List<String> tokenize(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 145270245;
        int acc = bitCount ^ 0x08A8A5E5;

        // Treating null as "" makes limit 0, so the loop is skipped and the empty list is
        // returned.
        if (input == null) {
            input = "";
        }
        // Caps the work at 64 characters: a 100-character input is split only over its first 64,
        // and the rest is dropped.
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int k = state + Integer.rotateLeft(mix, seed & 31);
            for (int r = 0; r < 4; r++) {
                acc += (acc | mix) ^ acc & 0x3C3;
                k -= k * acc - (acc + mix) * 537;
            }
            int tmp = k ^ (seed * k ^ (acc + c) * 161);
            for (int r = 1; r > 0; --r) {
                tmp = tmp - Integer.rotateLeft(acc, seed & 31) ^ ((seed | mix) ^ mix & 0x4B ^ acc - acc);
            }
            // acc, mix and state carry over from one character to the next, so where a piece ends
            // depends on every earlier character as well as the current one.
            acc ^= mix + c - mix * mix;
            int sum = acc + tmp;
            mix ^= sum * 247 + sum;
            state = tmp - (seed ^ mix);

            cur.append(c);
            // Java binds - tighter than ^, so the test masks (rotateLeft(mix, 7) - acc) ^ state.
            // The piece closes when those three bits are 000, one of eight possible patterns.
            if ((7 & (Integer.rotateLeft(mix, 7) - acc ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing piece when the last character did not close one. The length check
        // keeps an empty string out of the result.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int. The low two bits of folded choose one of four ways to
     * adjust sum or y; for example, folded = 6 gives m = 2, and only y changes. y starts from b ^
     * a ^ seed, but a also appears alone in case 2 and in h, so swapping the arguments can change
     * the result.
     */
    public int mixPair(int a, int b) {
        int y = Integer.reverse(b ^ a ^ seed) ^ 0x08A8A6C9;
        int s = seed;
        int sum = 145270473 + 145270473 * s;
        int folded = y + sum;
        // folded & 3 is always 0 to 3, so the final else handles exactly the value 3.
        int m = folded & 3;
        if (m == 0) {
            sum = (folded | s) ^ folded & 4;
        } else if (m == 1) {
            sum = folded + y;
        } else if (m == 2) {
            y ^= (s + folded) * 613 + (y + a) * 29;
        } else {
            sum -= folded - folded ^ Integer.rotateLeft(folded, y & 31);
        }

        int h = folded - a ^ folded;
        for (int i = 0; i < 2; i++) {
            // Two rounds fold y with its bit reversal and with h, so h affects the result through
            // y as well as directly.
            y += Integer.reverse(y) ^ y ^ y - h;
        }

        // Java binds + and - tighter than ^, so this reads h ^ (rotateLeft(...) + y). Moving
        // parentheses here would change every result.
        return h ^ Integer.rotateLeft(sum ^ h - h + (seed + sum), 16) + y;
    }

    /**
     * Derives an int from a, b and seed. Three rounds update w from a and u from w. The results
     * are then folded with bit counts and rotations. a enters again on its own inside the rounds,
     * so the order of the two arguments matters.
     */
    public int combinePair(int a, int b) {
        int u = b ^ a ^ seed;
        int v = Integer.bitCount(u) ^ 0x08A8A5AC;
        // Rotation counts such as u & 31 are always 0 to 31, so any int input gives a valid
        // rotation.
        int w = 0x08A8A5AC ^ Integer.rotateRight(v, u & 31) - ((u | u) ^ u & 0x15F);
        for (int i = 0; i < 3; i++) {
            w += (w ^ w) - (w ^ a);
            u += u - w - (w - w);
        }
        int t0 = v + ((Integer.bitCount(w) ^ u) - (u - v));
        int t1 = u - Integer.rotateLeft(u, u & 31);
        int combined = t0 + w * w;
        int last = t1 - (Integer.bitCount(seed) ^ w ^ combined - w);
        return Integer.rotateLeft(w, 15) - combined ^ last;
    }

    /**
     * Counts up to the first 32 tokens under derived keys. Each key is the trimmed token, or ""
     * for null, followed by a hex suffix 0 to 1f taken from the running state. Matching keys add
     * up, and LinkedHashMap keeps keys in first-seen order. For example, " a" and "a" both trim to
     * "a"; if both draw suffix 26, the result is {a1a=2}.
     */
    public Map<String, Integer> countHashed(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 145270540;
        int acc = bitCount ^ 0x08A8A70C;

        // A null array counts as length 0, and longer arrays stop after 32 entries, so the map has
        // at most 32 distinct keys.
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String token = tokens[i];

            int h = 0;
            if (token != null) {
                // A null token contributes hash 0 to the mixing, the same as any string whose
                // hashCode is 0.
                h = token.hashCode();
            }

            Integer.rotateRight(state, seed & 31);
            for (int n = 0; n < 4; n++) {
                state -= state ^ acc ^ (seed ^ mix);
            }

            int sum;
            // A signed comparison picks the branch. Only the first branch brings the token hash
            // into sum and changes mix.
            if ((Integer.lowestOneBit(mix) ^ mix) < state) {
                sum = (state + mix) * 885 ^ (Integer.reverseBytes(h) ^ mix);
                mix -= Integer.rotateLeft(sum, seed & 31) - (Integer.highestOneBit(acc) ^ acc);
            } else {
                sum = state + state * mix;
            }

            int next = acc - (Integer.lowestOneBit(h) ^ sum) - (sum & 0x56 ^ (sum | mix));
            Integer.rotateLeft(mix, seed & 31);
            // The token hash's low five bits set the rotation of next, so the hash affects state
            // here even when the else branch above was taken.
            state = Integer.rotateRight(next, h & 31);
            acc = next - (next - seed);

            String raw = tokens[i];
            // Masking with 0x1F keeps the suffix between 0 and 31, so toHexString adds one or two
            // lowercase digits, "0" to "1f".
            int shortKey = (Integer.rotateLeft(mix, 9) + acc ^ state) & 0x1F;
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(shortKey);

            Integer prev = counts.get(key);
            // The first sighting stores 1, and later ones add 1 to the stored count.
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Produces min(64, max(0, n)) packed longs: negative n gives an empty list, and n = 100 gives
     * 64. nn counts down from ops - 1 to 0 and feeds both the update of d and the branch test.
     * Each long holds sx in its upper 32 bits and the raw bits of m in its lower 32.
     */
    public List<Long> generateLongs(int n) {
        int d = seed ^ n;
        int bitCount = Integer.bitCount(d);
        int m = 145269890;
        int acc = bitCount ^ 0x08A8A482;

        List<Long> out = new ArrayList<Long>();
        final int ops = Math.min(64, Math.max(0, n));

        for (int i = 0; i < ops; i++) {
            int nn = ops - 1 - i;

            // Java binds * above ^, so d ^ d cancels, and d becomes m ^ (d * nn) before the rest
            // of the round.
            d ^= m ^ d ^ d * nn;
            int t = acc ^ d;
            acc = t + (t + t);
            m = (d | nn) ^ d & 0x1C0;

            // The branch compares the wrapped product acc * nn with d; only the first branch feeds
            // nn into a shift of m.
            if (acc * nn != d) {
                int s = seed;
                d = (d ^ (d ^ s) - (s + m) * 689) + ((m >> (nn & 31)) - (nn + acc) * 101);
            } else {
                int s = seed;
                acc -= ((m | s) ^ m & 0x229) + (d - s);
            }

            long sx = Integer.rotateLeft(m, 10) - acc ^ d;
            // Shifting by 32 discards sx's upper half and leaves the low half zero. Masking m with
            // 0xFFFFFFFFL stops its sign extension from reaching that upper half. For example, m =
            // -1 sets only the low 32 bits to ones.
            out.add((sx << 32) ^ (m & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order. Each key becomes
     * prefix + key + a hex suffix mixed from the running state and the key's hashCode.
     * String.valueOf turns a null key or value into the text "null". A null map gives an empty
     * map, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pfx) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int k0 = 145269986;
        int z = bitCount ^ 0x08A8A4E2;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int kh = kk.hashCode();

            int d = k0 ^ (z + k0) * 629 + (m ^ z);
            // m and z carry over between entries, so an entry's suffix depends on the entries
            // iterated before it, not only on its own key.
            m += d << (z & 31) ^ Integer.rotateRight(z, d & 31);

            // The low two bits select one of the four numbered cases; only cases 2 and 3 use the
            // key hash kh.
            switch ((Integer.highestOneBit(z) ^ d) & 3) {
                case 0:
                    m -= (seed | m) ^ m & 0xED;
                    break;
                case 1:
                    d -= (d + d) * 977 - Integer.rotateRight(z, seed & 31);
                    break;
                case 2:
                    m ^= d - d + Integer.rotateLeft(z, kh & 31);
                    break;
                case 3:
                    m = (d ^ kh) + (d + z);
                    break;
                default:
                    m ^= (m | z) ^ m & 0x57;
                    break;
            }
            k0 = d + ((m ^ kh) - (d - kh));

            for (int i = 0; i < 2; i++) {
                z -= Integer.rotateRight(z, seed & 31) + (z + m) * 773;
            }

            // toHexString prints the suffix as unsigned. For prefix "p", key "k" and suffix -1,
            // the new key is "pkffffffff". If two new keys are equal, put keeps the later value in
            // the earlier key's position.
            out.put(p + kk + Integer.toHexString(Integer.rotateLeft(k0, 20) - z ^ m), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Tallies up to 32 keys the same way countHashed does: the trimmed key, or "" for null, plus a
     * 0-to-1f hex suffix. It uses its own mixing of mask, x and state, so the same input usually
     * gets different suffixes from the two methods.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int state = 145269582;
        int mask = reverse ^ 0x08A8A34E;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();

            // Java binds + above -=, so this sets mask to -h: the previous mask cancels out, and
            // only the key hash remains.
            mask -= mask + h;
            int delta = x - mask;
            int s = seed;
            x = (x + (delta - (x + s)) ^ mask >> (h & 31)) + (state + mask - (mask ^ h)) + (s * mask + ((state | state) ^ state & 0x25C));

            // A signed comparison: the first branch reshapes mask and x, and the second folds h *
            // mask into state.
            if ((state ^ h) <= state) {
                mask -= (state + state) * 587;
                x -= (mask ^ state) - (state - mask);
            } else {
                state -= h * mask;
            }

            // The & 0x1F masks the whole expression, because - binds before ^, which binds before
            // &.
            int hex = (Integer.rotateLeft(state, 28) - mask ^ x) & 0x1F;
            String key = (k == null ? "" : k.trim()) + Integer.toHexString(hex);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles, each by (s + 1) / (|mask| + 1), where s is 0 to 127 from the state
     * at that position. mask is not reassigned inside the loop, so the divisor is the same for
     * every element. For example, with mask = 3 and s = 7, 2.0 becomes 2.0 * 8 / 4 = 4.0. Zero
     * stays zero, and NaN or infinity carries through as Java double arithmetic gives.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 145270230;
        int mask = reverseBytes ^ 0x08A8A5D6;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int r = 4; r > 0; --r) {
                mix ^= state + state - (state - mix);
                state = Integer.highestOneBit(state) ^ mix;
            }

            // >>> shifts in zeros, so shifted is non-negative whenever seed & 31 is above 0.
            int shifted = state >>> (seed & 31);
            int maskShift = mask & 31;
            int delta = shifted - (mix >>> maskShift);
            state = delta ^ delta >>> (delta & 31);
            int stateShift = state & 31;
            mix = mix + (Integer.rotateRight(state, stateShift) - (mask - mask)) + ((seed ^ mask) - (mask ^ state));

            // The test compares mask + state, which can wrap, with state, choosing whether mix or
            // state takes the extra rotation.
            if (mask + state <= state) {
                mix -= Integer.rotateLeft(mask, maskShift);
            } else {
                state ^= Integer.rotateLeft(mix, stateShift);
            }

            int s = (Integer.rotateLeft(mix, 5) - mask ^ state) & 0x7F;
            // Casting mask to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), which Math.abs on int cannot do.
            out[i] = values[i] * (s + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Builds 16 weighted bins from the first 64 characters. Each character adds (z & 3) + 1, a
     * weight of 1 to 4, to the bin chosen by a mixed value. The bin totals therefore come to
     * between limit and 4 * limit, and a null or empty string gives all zeros.
     */
    public int[] histogram16(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int f = 145269793;
        int z = reverse ^ 0x08A8A421;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[16];

        for (int i = 0; i < limit; i++) {
            // The character enters only through its low five bits, as a rotation count, so
            // characters 32 apart in code value steer this step the same way.
            int g = x + Integer.rotateLeft(z, str.charAt(i) & 31);
            int h = g + (g ^ z);
            f += Integer.rotateRight(z, seed & 31);
            x = h ^ (z >>> (h & 31)) + Integer.rotateRight(h, z & 31);

            if (z - x < x) {
                f += Integer.rotateRight(x, seed & 31);
                z += Integer.highestOneBit(seed) ^ z ^ (seed + x) * 743;
            } else {
                x -= f ^ f;
            }

            for (int k = 2; k > 0; --k) {
                x = Integer.rotateRight(x, x & 31);
                f -= Integer.rotateRight(z, f & 31) + (seed ^ z);
            }

            // Clearing the sign bit with 0x7FFFFFFF makes hh non-negative, so hh % 16 is always a
            // valid index 0 to 15; a negative value would produce a negative remainder.
            int hh = (Integer.rotateLeft(f, 26) ^ x ^ z) & 0x7FFFFFFF;
            bins[hh % 16] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, packed like generateLongs: hi in the upper 32 bits
     * and the raw bits of d in the lower 32. The inner loop runs twice, with o = 1 and then o = 0,
     * and each pass changes either d or a according to a signed comparison.
     */
    public List<Long> generateLongSequence(int n) {
        int a = seed ^ n;
        int reverseBytes = Integer.reverseBytes(a);
        int d = 145270458;
        int b = reverseBytes ^ 0x08A8A6BA;

        List<Long> out = new ArrayList<Long>();
        int ops = Math.min(64, Math.max(0, n));

        for (int i = 0; i < ops; i++) {
            // A shift count of b & 31 is always 0 to 31, so d's low bits can move into a's high
            // bits and overflow out.
            a += d << (b & 31);
            for (int o = 1; o >= 0; o--) {
                if (Integer.rotateLeft(a, o & 31) < d) {
                    d += seed + b ^ b - b;
                } else {
                    a -= a + a + ((seed | d) ^ d & 0x3E5);
                }
            }
            b += seed;
            // d is rebuilt from b and a, so the value packed below has no direct tie to the d of
            // earlier rounds.
            d = b ^ a;
            long hi = Integer.rotateLeft(d, 17) - b ^ a;
            out.add((hi << 32) ^ (d & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns running totals for up to 32 elements: out[i] is the sum of the terms for elements 0
     * to i. Each term is the unsigned value of acc in the low half XORed with f shifted into the
     * high half. The sum is a long and wraps without error on overflow. x, m and acc carry over,
     * so one element's term also depends on earlier state.
     */
    public long[] prefixSums(int[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int acc = 145269744;
        int m = bitCount ^ 0x08A8A3F0;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long pref = 0;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x += x ^ x ^ (m ^ m);

            for (int k = 0; k < 3; k++) {
                // Three rounds either pull acc into m or reset x from acc, depending on whether
                // rotating m by seed & 31 changes it.
                if (Integer.rotateLeft(m, seed & 31) != m) {
                    m -= Integer.rotateLeft(acc, seed & 31) - ((m | acc) ^ m & 0xF);
                } else {
                    x = Integer.rotateLeft(acc, k & 31);
                }
            }

            int s = seed;
            int diff = x - v;
            // The element value v enters here, through diff = x - v.
            acc = diff - (diff ^ s);
            Integer.bitCount(s);
            for (int k = 0; k < 2; k++) {
                x ^= (m + x) * 547;
            }

            long f = Integer.rotateLeft(acc, 9) - m ^ x;
            // The low half of each term is acc read as unsigned, so a negative acc adds up to 2^32
            // - 1 to it, not a negative amount.
            pref += (acc & 0xFFFFFFFFL) ^ (f << 32);
            out[i] = pref;
        }
        return out;
    }

    /**
     * Reduces p, q and seed to one int. p and q are used only through z = p ^ q ^ seed, so
     * swapping them gives the same result, as does any pair with the same XOR. For example, (5, 3)
     * and (6, 0) both give z = 6 ^ seed.
     */
    public int foldPair(int p, int q) {
        int z = p ^ q ^ seed;
        int reverseBytes = Integer.reverseBytes(z);

        int y = 145270541;
        int salt = reverseBytes ^ 0x08A8A70D;
        int x = salt - (salt >>> (z & 31) ^ salt - z);

        // rot depends only on seed, so it is the same for every call until seed changes.
        int rot = Integer.rotateLeft(145270541, seed & 31);

        for (int r = 2; r > 0; --r) {
            int t = y + rot;
            // The branch compares the wrapped product t * 627 with x, choosing whether x takes the
            // product x * y or y is pulled toward seed.
            if (t * 627 > x) {
                x = t + x * y;
            } else {
                y -= y - seed + ((x | rot) ^ x & 0x27B);
            }
        }

        int folded = rot ^ rot - rot;
        int ff = x + (folded ^ folded ^ (Integer.highestOneBit(folded) ^ x));
        return folded ^ Integer.rotateLeft(y + ((folded + y) * 211 + (folded - y)), 11) ^ ff;
    }

    /**
     * Sorts up to the first 32 values into 15 buckets keyed 0 to 14. It reads them from the last
     * to the first, so each bucket's list holds values in reverse input order. The stored number
     * is v ^ x, an encoded form, not v. TreeMap keeps bucket keys ascending, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] in) {
        int z = seed;
        Integer.reverseBytes(z);

        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // in[n - 1 - i] walks the capped prefix backwards: for 40 inputs it visits indexes 31
            // down to 0.
            int v = in[n - 1 - i];

            int x = Integer.rotateLeft(z, z & 31) - (145270540 >> (seed & 31));
            int shift = v & 31;

            for (int k = 0; k < 2; k++) {
                z += ((x | 0x08A8A70C) ^ x & 0x25E) - (x + x) * 321;
            }

            z = (z ^ v) - 1477628232 ^ x - v + ((x | 0x08A8A70C) ^ x & 0xA7);

            // The low two bits of x + z choose the case, and both 2 and 3 take the default path,
            // which rebuilds x from the value's low five bits.
            switch ((x + z) & 3) {
                case 0:
                    z ^= Integer.rotateRight(z, seed & 31) - (x ^ x);
                    break;
                case 1:
                    z ^= Integer.rotateRight(145270540, z & 31) ^ seed + 145270540;
                    break;
                default:
                    x = (145270540 >> (seed & 31)) - (x >>> shift);
                    break;
            }

            int h2 = (Integer.rotateLeft(145270540, 4) - x ^ z) & 0x7FFFFFFF;
            // h2 has its sign bit cleared, so h2 % 15 is 0 to 14.
            int bucket = h2 % 15;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stores the value XORed with x as x stood after the switch, which may differ from the
            // x computed at the start of this pass.
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, k)) packed longs, with sx in the upper 32 bits and s's raw bits in
     * the lower 32. nn counts down from ops - 1 to 0 and scales mask in the update of s. n is
     * rebuilt from mask and s on each pass and feeds the next pass's mask and t.
     */
    public List<Long> generateLongList(int k) {
        int n = seed ^ k;
        int bitCount = Integer.bitCount(n);
        int s = 145270529;
        int mask = bitCount ^ 0x08A8A701;

        List<Long> out = new ArrayList<Long>();
        int ops = Math.min(64, Math.max(0, k));

        for (int i = 0; i < ops; i++) {
            int nn = ops - 1 - i;
            mask ^= n * s;
            int t = n * n;

            // r starts at 0, and the loop stops once it reaches -1, so the body runs exactly once,
            // with r = 0.
            for (int r = 0; r >= 0; r--) {
                s += Integer.rotateRight(s, s & 31) ^ (mask ^ t);
                mask ^= r;
            }

            s -= (t + nn * mask) * seed;
            n = (mask + s) * 411;

            long sx = Integer.rotateLeft(s, 22) ^ n ^ mask;
            out.add((sx << 32) ^ (s & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps one int and seed to an int. A single round either shifts s into o or folds seed and n
     * into s, depending on whether the wrapped product o * n is at least 15; the results are then
     * folded together with rotations and XOR.
     */
    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int s = 145269563;
        int o = reverse ^ 0x08A8A33B;
        // x enters through mixed and also as a shift count: mixed >>> (x & 31) uses x's low five
        // bits.
        int n = mixed + ((o + 145269563) * 399 - (mixed >>> (x & 31))) - (seed + o) * 273;

        for (int r = 1; r > 0; --r) {
            if (o * n >= 15) {
                o = s << (n & 31);
            } else {
                s -= ((o | seed) ^ o & 0x3B0) + (seed + n);
            }
        }

        int h = n - ((n | s) ^ n & 0x1F2);
        int k = o ^ h + o - (s - seed);
        return Integer.rotateLeft(s, 1) ^ h ^ k;
    }

    /**
     * Like prefixMapKeys, builds a new LinkedHashMap in the source's order, with keys rewritten as
     * prefix + key + hex fingerprint and values copied through String.valueOf. The values are not
     * changed, only the keys. A null map gives an empty map.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String pfx) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int s = 145270201;
        int o = bitCount ^ 0x08A8A5B9;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int kh = kk.hashCode();

            // Three rounds stir s with m and seed before the key's hash is used. m carries over
            // from the previous entry, so fingerprints depend on the order of iteration.
            for (int k = 0; k < 3; k++) {
                int t = s + ((m | seed) ^ m & 0x22D);
                s = t ^ seed * t;
            }
            int d = m - (Integer.bitCount(o) ^ s);
            o ^= (o + d) * 703 ^ o << (seed & 31);
            int z = (s + d) * 143;

            for (int k = 3; k >= 0; --k) {
                // Four passes, k = 3 down to 0. Each compares the wrapped (d + k) * 985 with 25
                // and either reshapes o or adds a rotation of o to d.
                if ((d + k) * 985 != 25) {
                    o -= (z + o) * 639 ^ ((o | o) ^ o & 0xAB);
                } else {
                    d += Integer.rotateLeft(o, k & 31);
                }
            }

            // The key hash enters through its byte-reversed form, so it affects the high and low
            // bits of m differently.
            m = d ^ (o ^ d) + (Integer.reverseBytes(kh) ^ z);
            s = z - (Integer.highestOneBit(o) ^ z);

            int fp = Integer.rotateLeft(s, 25) - o ^ m;
            out.put(p + kk + Integer.toHexString(fp), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under the trimmed string, or "" for null, plus a 0-to-1f hex
     * suffix, counting in first-seen order. It uses its own three-variable mixing, s1, s2 and s3,
     * carried from one string to the next.
     */
    public Map<String, Integer> tallyHexKeys(String[] arr) {
        int s1 = seed;
        int bitCount = Integer.bitCount(s1);
        int s3 = 145269603;
        int s2 = bitCount ^ 0x08A8A363;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            for (int k = 2; k >= 0; --k) {
                // >>> keeps s3 >>> (s2 & 31) non-negative, so the test is true only when s2 is
                // positive and larger than it.
                if (s3 >>> (s2 & 31) < s2) {
                    s3 += s3 ^ s2;
                } else {
                    s1 += s3 * s2 + (s3 + k) * 337;
                }
            }

            int z = s3 + ((s2 ^ s1) - ((s1 | h) ^ s1 & 0x108));
            Integer.highestOneBit(s1);
            for (int k = 0; k < 4; k++) {
                s1 ^= s2 - z + ((s2 | z) ^ s2 & 0x2B1);
            }
            s3 = z ^ s2 - z - Integer.rotateRight(s1, z & 31);
            // s2 is rebuilt from the lowest set bit of the string hash, so strings whose hashes
            // share that bit get similar s2 starts.
            s2 = Integer.lowestOneBit(h) ^ s3;

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(s3, 11) + s2 ^ s1) & 0x1F);
            Integer p = counts.get(key);
            counts.put(key, p == null ? 1 : p + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long. Each value's upper and lower halves are XORed into one
     * int before mixing, so a value and the same value with its halves swapped mix alike; for
     * example, 0x0000000100000002L and 0x0000000200000001L both give 3. The result has foldedHash
     * in the upper half and mask in the lower. For null or empty input it depends only on seed.
     */
    public long foldLongs(long[] arr) {
        int m2 = seed;
        int reverse = Integer.reverse(m2);
        int mask = 145270039;
        int m1 = reverse ^ 0x08A8A517;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int mix = (int) (val ^ val >>> 32);

            for (int r = 1; r > 0; --r) {
                if (m2 - m1 > mask) {
                    m1 -= Integer.rotateLeft(m1, m2 & 31);
                } else {
                    mask = m2 - m2;
                }
            }
            // This is the only place the element's value enters the state; the steps after it
            // reshape mask and m2.
            m1 += mask * mix ^ (mix + m1) * 455;
            mask = Integer.rotateRight(m1, seed & 31);

            // mask >>> (m1 & 31) is non-negative, and & 3 keeps the selector 0 to 3, with 3 taking
            // the default path.
            switch (mask >>> (m1 & 31) & 3) {
                case 0:
                    mask -= mask ^ m1;
                    break;
                case 1:
                    mask += Integer.rotateLeft(m1, m2 & 31) ^ mask - mask;
                    break;
                case 2:
                    m1 *= mask;
                    break;
                default:
                    mask -= mask - m2 ^ Integer.rotateLeft(m2, seed & 31);
                    break;
            }
            int s = seed;
            m2 -= (m2 << (s & 31)) + (s + m2);
        }

        long foldedHash = Integer.rotateLeft(mask, 8) + m1 ^ m2;
        return (foldedHash << 32) ^ (mask & 0xFFFFFFFFL);
    }

    /**
     * Returns one mixed int per element, up to 32, in input order. z and x carry over, so an
     * element's output can change when earlier elements change even if the element itself does
     * not.
     */
    public int[] mixArray(int[] arr) {
        int reverse = Integer.reverse(seed);
        int x = 145269705;
        int z = reverse ^ 0x08A8A3C9;

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i], shifted = z >>> (z & 31);
            // The branch depends only on z. When its test holds, the element's byte-reversed value
            // is mixed into z; otherwise z takes z ^ z * z.
            if ((z ^ shifted) == z) {
                z = (z ^ (Integer.reverseBytes(v) ^ shifted) - (z - v)) - (shifted + v + Integer.rotateRight(x, seed & 31));
            } else {
                z ^= z * z;
            }
            int t = z - v - (x ^ Integer.highestOneBit(x));
            x = (seed | shifted) ^ shifted & 0x246 ^ t;

            // The output combines the new x with shifted and z, all computed for this element.
            out[i] = Integer.rotateLeft(x, 18) ^ shifted ^ z;
        }
        return out;
    }

    /**
     * Scans up to 32 positions and returns the last index whose derived check value equals t, or
     * -1 when none does or when arr is null or empty. found is overwritten on each match and the
     * loop never stops early, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] arr, int t) {
        int k = seed ^ t;
        int da = 0x08A8A622 ^ Integer.reverseBytes(k);

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int found = -1;

        for (int i = 0; i < n; i++) {
            int g = arr[i];
            for (int w = 0; w < 2; w++) {
            }
            for (int r = 0; r < 3; r++) {
                if (((seed | k) ^ k & 0x93) == da) {
                    k ^= Integer.lowestOneBit(da) ^ da;
                } else {
                    da *= r;
                }
            }

            int e = da + (da + k) * 923;
            int m = Integer.highestOneBit(e) ^ k;
            da = e + (m + k ^ e << (m & 31));
            // t sets the starting k and is also the value compared here, so different targets
            // follow different state paths, not just different comparisons.
            if ((Integer.rotateLeft(m + seed * m, 19) + da ^ k) == t) found = i;
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of s with key and seed into one int. A null string hashes as
     * "", which leaves a result from key and seed alone. Only characters past the 64th are
     * ignored.
     */
    public int hashWithSeed(String s, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int r = 145270459;
        int h = bitCount ^ 0x08A8A6BB;

        String src = s == null ? "" : s;
        int limit = Math.min(src.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);

            h -= h * h + (mixed + h);
            r ^= r;
            mixed ^= r * r ^ seed + r;

            if ((Integer.reverseBytes(h) ^ r) != r) {
                // The character enters only as ch & 31, the shift applied to h, and only on this
                // branch.
                mixed = mixed - (Integer.reverse(r) ^ mixed) ^ h >>> (ch & 31);
            } else {
                h += mixed ^ r;
            }
        }
        return Integer.rotateLeft(r, 11) - h ^ mixed;
    }

    /**
     * Mixes x, y and seed, then takes the greatest common divisor of two offset magnitudes and
     * XORs it with mixed state. Adding (v & 0xFF) + 1 and (acc & 0xFF) + 1 makes both operands at
     * least 1, so the Euclid loop always ends and never takes a remainder by zero.
     */
    public long gcdHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 145269570;
        int mask = bitCount ^ 0x08A8A342;

        Integer.highestOneBit(x);
        Integer.rotateRight(mask, x & 31);
        for (int i = 0; i < 4; i++) {
            acc += mixed ^ mixed;
        }
        int s = seed;
        int t = mask ^ acc + acc + (acc >> (s & 31));
        // The branch compares t + t, which can wrap, with x; only the else branch mixes x into
        // acc.
        if (t + t != x) {
            t = (t ^ mixed ^ ((t | t) ^ t & 0x3BE)) - (s + acc) * 21;
        } else {
            acc -= s * acc - mixed * x;
        }

        int u = t ^ (Integer.highestOneBit(mixed) ^ acc);
        int v = mixed - ((mixed | u) ^ mixed & 0x3E1);

        // Widening to long before Math.abs gives Integer.MIN_VALUE a magnitude of 2147483648
        // instead of a negative result.
        long a = Math.abs((long) x) + (v & 0xFF) + 1L;
        long b = Math.abs((long) y) + (acc & 0xFF) + 1L;

        // Euclid's algorithm: with a = 12 and b = 18, the pairs go (18, 12), (12, 6), (6, 0),
        // leaving a = 6 as the divisor.
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        return a ^ (v ^ Integer.rotateLeft(acc, 7) ^ u);
    }

    /**
     * Reads the first 64 characters from last to first and splits them into pieces, closing a
     * piece when bit 1 of a mixed value is clear. Each piece holds characters in reversed order,
     * and joining the pieces gives the reversed prefix: "abc" yields pieces that join to "cba".
     * None is empty, and null gives an empty list.
     */
    public List<String> splitReversed(String s) {
        int acc = Integer.reverse(seed) ^ 0x08A8A32D;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // limit - 1 - i starts at the last counted character, so a 70-character input is read
            // from index 63 down to 0.
            char c = str.charAt(limit - 1 - i);
            Integer.reverse(c);
            int doubled = (acc + acc) * 205;
            int shift = c & 0x1F;
            int x0 = Integer.rotateRight(doubled, shift);
            int diff = 145269033 - x0;
            int base;
            // The test compares diff shifted left by the character's low five bits with doubled,
            // so the character's code steers which base formula is used.
            if (diff << shift < doubled) {
                base = 145269549 * diff + (Integer.reverse(diff) ^ 0x08A8A32D);
                diff ^= (290538582 - x0) * 925 ^ (base ^ 0x08A8A32D);
            } else {
                base = doubled + (Integer.rotateRight(145269549, diff & 0x1f) - (seed ^ 0x08A8A32D));
            }

            acc = base ^ ((diff | base) ^ diff & 0x326);

            cur.append(c);
            if (((Integer.rotateLeft(145269549, 7) + acc ^ diff) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the final partial piece; when the last character closed one, cur is empty and
        // nothing is added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Builds 15 weighted bins from the first 64 characters, read last to first. mask is not
     * reassigned in the loop, so each character adds the same weight, (mask & 3) + 1, a value from
     * 1 to 4. With weight 3, ten characters give bin totals summing to 30.
     */
    public int[] histogramChars(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 145270117;
        int mask = reverseBytes ^ 0x08A8A565;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[15];

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            int k = acc - (x ^ x ^ acc - ch);
            x ^= k + k;
            for (int r = 0; r < 2; r++) {
                // Two rounds fold seed and an arithmetic shift of x into k. x >> (ch & 31) keeps
                // x's sign, so a negative x adds a negative term.
                k += ((x | seed) ^ x & 0x1A2) + (x >> (ch & 31));
                x = (x & 0x17D ^ (x | r)) - (Integer.reverseBytes(seed) ^ mask);
            }
            acc = k ^ (x + x) * 697;
            // Clearing the sign bit makes h % 15 a valid index, 0 to 14.
            int h = (Integer.rotateLeft(acc, 28) - mask ^ x) & 0x7FFFFFFF;
            bins[h % 15] += (mask & 3) + 1;
        }
        return bins;
    }

    /**
     * Tallies up to 32 strings under the trimmed string, or "" for null, plus a 0-to-1f hex
     * suffix, in first-seen order. m, s and l1 carry over, so a string's suffix can change with
     * the strings before it.
     */
    public Map<String, Integer> tallyTrimmed(String[] arr) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int s = 145270373;
        int l1 = reverseBytes ^ 0x08A8A665;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String full = arr[i];
            int l = full == null ? 0 : full.hashCode();
            for (int r = 2; r > 0; --r) {
                int d = m + (m + s + ((m | s) ^ m & 0x117));
                // Each of the two rounds rebuilds m from d, l1 and the round number r.
                m = d ^ l1 - d - (d - r);
            }
            int h = s ^ s * l - ((m | s) ^ m & 0x39B);
            int t2 = h - (h - l ^ h - m);

            l1 = l1 - (((m | l) ^ m & 0x312) + (s ^ m)) + Integer.rotateRight(t2, t2 & 31);
            s = t2 ^ ((m | m) ^ m & 0x20F ^ (l1 + t2) * 627);
            int twice = l1 + l1;

            // The selector is (twice * 81) & 3, and Java binds * above &.
            switch (twice * 81 & 3) {
                case 0:
                    m ^= ((l1 | s) ^ l1 & 0x203) + s * m;
                    break;
                case 1:
                    s -= twice * 945 + (Integer.reverseBytes(l) ^ s);
                    break;
                case 2:
                    l1 += seed * l1;
                    break;
                default:
                    s += m >>> (l & 31);
                    break;
            }

            String key = full == null ? "" : full.trim();
            // The suffix is the mixed value masked to 0 to 31, so it adds one or two hex digits.
            int suf = 0x1F & (Integer.rotateLeft(s, 31) - l1 ^ m);
            key += Integer.toHexString(suf);

            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Another key-rewriting copy: each key becomes prefix + key + hex of a value mixed from y, k0
     * and the key's hashCode, and values pass through String.valueOf. Entries keep the source's
     * iteration order, and a null map gives an empty map. y and k0 carry over, so an output key
     * depends on its position in the iteration.
     */
    public Map<String, String> prefixMapKeyHex(Map<String, String> src, String pfx) {
        int k0 = seed;
        Integer.bitCount(k0);

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;

        String p = pfx == null ? "" : pfx;
        int y = 145270279;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int s = seed;
            y -= ((y | y) ^ y & 0x43) - y * s;
            k0 ^= (y ^ k0) + (s + y);
            int x = y - h;

            for (int i = 0; i < 3; i++) {
                // The test depends only on seed and y, not on the key. When it fails on all three
                // passes, x is left as k0 << 2 from the last pass.
                if (seed + y == 8) {
                    k0 += x - h ^ k0 * k0;
                } else {
                    x = k0 << (i & 31);
                }
            }

            int suf = Integer.rotateLeft(y, 17);
            int hex = suf ^ k0 ^ x;
            String keyOut = p + key + Integer.toHexString(hex);

            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one character per input position, up to 64, each between ' ' (32) and '_' (95),
     * since c is masked to 0 to 63 and offset by 32. The output has the same length as the
     * consumed input, and null gives "".
     */
    public String scrambleString(String in) {
        int a = seed;
        int x = 0x08A8A68B ^ Integer.reverse(a);

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int k = a - x;

            for (int u = 0; u < 4; u++) {
                a -= k << (x & 31) ^ ((a | k) ^ a & 0x113);
                x += a - a + (k + k) * 123;
            }

            a += a + a ^ k + a;
            // Java binds ^ below +=, so this subtracts (x ^ x), which is zero, from x.
            x -= x ^ x;

            for (int r = 3; r >= 0; --r) {
                if ((k ^ k) == 9) {
                    a ^= seed;
                } else {
                    k ^= Integer.rotateLeft(a, r & 31) + ((a | k) ^ a & 0x396);
                }
            }

            // The 0x3F mask keeps c between 0 and 63, which keeps the appended char in printable
            // ASCII.
            int c = (Integer.rotateLeft(k, 30) ^ a ^ x) & 0x3F;
            sb.append((char) (c + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes up to the first 32 bytes into a new array of that capped length; a null input gives
     * an empty array, and the loop never reads it. seedIn and seed start the state together
     * through XOR, and seed is also mixed in again each round.
     */
    public byte[] encodeBytes(byte[] in, int seedIn) {
        int v = seedIn ^ seed;
        int reverse = Integer.reverse(v);
        int e = 145270102;
        int k = reverse ^ 0x08A8A556;
        byte[] res;
        res = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < res.length; i++) {
            byte b = in[i];
            for (int r = 0; r < 4; r++) {
                v -= Integer.rotateLeft(k, 31 & seed) + (e - k);
            }
            // b is a signed byte, so 0xFF enters the product b * e as -1.
            int s = v ^ (b * e ^ k * v);
            int shift = s & 31;
            int f;
            // The branch is taken only when e >> shift equals exactly 31; otherwise f is just e ^
            // s.
            if (e >> shift == 31) {
                e ^= (e ^ seed) - (seed ^ s);
                f = e >> shift;
            } else {
                f = e ^ s;
            }
            v = s - f;
            k -= Integer.rotateRight(k, v & 31);
            e = (e & 0x12E ^ (e | e)) + (seed ^ v);
            // The cast to byte keeps only the low eight bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(e, 12) - k ^ v);
        }
        return res;
    }

    /**
     * Works like gcdHash: mixes p, q and seed, offsets the magnitudes of p and q by 1 to 256, runs
     * Euclid's algorithm, and XORs the divisor with mixed state. Both operands start at least 1,
     * so the loop ends.
     */
    public long gcdLong(int p, int q) {
        int y = p ^ q ^ seed;
        int reverse = Integer.reverse(y);
        int z = 145269582;
        int k = reverse ^ 0x08A8A34E;

        // p's low five bits set the rotation, and & 3 picks the case; values 2 and 3 both take the
        // default path.
        switch (Integer.rotateLeft(145269582, p & 31) & 3) {
            case 0:
                k -= (y + 145269582) * 539;
                break;
            case 1:
                z = Integer.rotateLeft(k, seed & 31) + (y + k) * 473;
                break;
            default:
                y += 145269582;
                break;
        }

        int f = (z - (Integer.reverse(p) ^ k ^ (Integer.highestOneBit(y) ^ k)) ^ ((seed | k) ^ k & 0x2CA) + y * k) + p;

        // (y & 255) + 1 and (f & 255) + 1 add 1 to 256, so p = q = 0 still gives positive
        // operands.
        long x = Math.abs((long) p) + (y & 255) + 1L;
        long w = Math.abs((long) q) + (f & 255) + 1L;
        while (w != 0L) {
            long t = x % w;
            x = w;
            w = t;
        }
        return x ^ (y ^ Integer.rotateLeft(f, 17) - k);
    }

    /**
     * Builds 15 weighted bins from the first 64 characters. Each step adds (acc & 3) + 1, so 1 to
     * 4, to the bin chosen by a mixed value reduced mod 15. acc, state and mix carry over between
     * steps. A null or empty string leaves every bin at 0.
     */
    public int[] histogram15(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 145270488;
        int acc = reverse ^ 0x08A8A6D8;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[15];

        for (int i = 0; i < limit; i++) {
            str.charAt(limit - 1 - i);
            int f = mix + (mix + state + state * acc);

            for (int k = 2; k > 0; --k) {
                acc += (Integer.bitCount(seed) ^ state) + (acc >>> (f & 31));
                state += acc;
            }

            int g = f ^ (f - state ^ (Integer.highestOneBit(acc) ^ f));
            acc = (acc ^ (Integer.reverseBytes(g) ^ g)) - Integer.rotateRight(g, state & 31);
            mix = g ^ g - seed;

            // The sign bit is cleared before % 15, so the bin index is 0 to 14.
            int bin = ((Integer.rotateLeft(mix, 25) + acc ^ state) & 0x7FFFFFFF) % 15;
            bins[bin] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * Splits the first 64 characters into pieces, closing a piece when bit 1 of a mixed value is
     * clear, and returns them as an array. Joining the array gives the consumed prefix, no piece
     * is empty, and null gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int rot = 145270523;
        int acc = reverseBytes ^ 0x08A8A6FB;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char sig = str.charAt(i);
            // The character enters through its lowest set bit here and as a full addend to acc
            // further on.
            state += ((rot | state) ^ rot & 8) + (Integer.lowestOneBit(sig) ^ state);

            for (int r = 0; r < 4; r++) {
                int t = acc + (Integer.lowestOneBit(rot) ^ state);
                acc = t - (state * t ^ (Integer.bitCount(seed) ^ state));
            }

            Integer.rotateLeft(rot, acc & 31);
            Integer.highestOneBit(rot);
            for (int r = 0; r < 3; r++) {
                state ^= rot - rot + seed * rot;
            }
            acc += sig;
            rot = acc >> (seed & 31) ^ acc >> (acc & 31);

            cur.append(sig);

            // When bit 1 is set, the loop skips the split and the current piece keeps growing.
            if (((Integer.rotateLeft(rot, 21) + acc ^ state) & 2) != 0)
                continue;

            parts.add(cur.toString());
            cur = new StringBuilder();
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sorts up to 32 values into eight buckets keyed 0 to 7, in input order, storing each as val ^
     * x instead of val. TreeMap keeps keys ascending, and a key appears only after it receives a
     * value.
     */
    public Map<Integer, List<Integer>> bucketMod8(int[] arr) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int m = 145269684;
        int x = bitCount ^ 0x08A8A3B4;

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            z += Integer.highestOneBit(seed) ^ m;
            int dist = val & 31;
            Integer.rotateRight(m, dist);
            // z - z is 0, so z0 is 0 here and m's new value comes from val alone.
            int z0 = z - z;
            int s = seed;
            x = z0 - z0 + (x ^ s);
            m = (z0 | val) ^ z0 & 0x64;

            int diff = z - val;
            // The low two bits of z - val choose how m, z or x is adjusted before the four
            // conditional rounds below.
            switch (diff & 3) {
                case 0:
                    m -= x + val + (Integer.bitCount(m) ^ x);
                    break;
                case 1:
                    z += Integer.rotateLeft(z, dist) ^ ((z | val) ^ z & 0xD3);
                    break;
                case 2:
                    m = (m + val) * 417;
                    break;
                case 3:
                    x = (m + m) * 367 + diff;
                    break;
                default:
                    m += m * val + ((m | s) ^ m & 0x1D4);
                    break;
            }

            for (int r = 0; r < 4; r++) {
                if (((seed | m) ^ m & 0x2C1) == z) {
                    z += z + val;
                } else {
                    m += x * x;
                }
            }

            int v = (Integer.rotateLeft(m, 6) + x ^ z) & 0x7FFFFFFF;
            // v has its sign bit cleared, so v % 8 is 0 to 7.
            int bucket = v % 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(val ^ x);
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles, each by (k + 1) / (|b| + 1), where k is 0 to 127 from the state. b
     * changes for each element, so, unlike scaleDoubles, the divisor varies along the array. Zero
     * stays zero, and NaN or infinity carries through.
     */
    public double[] scaleDoubleBits(double[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int base = 145270316;
        int b = reverse ^ 0x08A8A62C;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose
            // pattern is 0x3FF0000000000000, j is 0.
            int j = (int) Double.doubleToLongBits(arr[i]);
            int d = b - (base + base);
            int f;
            // The branch compares the wrapped product base * a with 22, and only the first branch
            // brings the element's bits into base.
            if (base * a > 22) {
                f = seed ^ base;
                base -= (d + base) * 783 + j * f;
            } else {
                f = a ^ Integer.rotateLeft(base, seed & 31);
            }
            int g = f + (f + d);
            b = d - (d + d);
            a = g ^ g + b;

            // The bit mask is applied after the rotation, addition and XOR, so the multiplier is 1
            // to 128; the double cast keeps |b| positive even for Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(base, 1) + b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into four buckets keyed 0 to 3, reading them from the last to the
     * first. Each list therefore holds values in reverse input order, stored as val ^ y. TreeMap
     * orders the bucket keys, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] in) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int m = 145269788;
        int y = reverse ^ 0x08A8A41C;

        int n = (in == null ? 0 : Math.min(in.length, 32));
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = in[n - 1 - i];

            int x2 = y ^ (seed + y) * 447 - ((m | m) ^ m & 0x222);
            int x3 = m + x2;
            for (int r = 0; r < 2; r++) {
                // Two rounds, r = 0 and 1: either x3 is reset to x2 - val, or z absorbs a mix of
                // x3 and x2.
                if ((x2 ^ r) > x3) {
                    x3 = x2 - val;
                } else {
                    z ^= (Integer.reverse(x3) ^ x2) - (Integer.reverseBytes(seed) ^ x2);
                }
            }
            z -= (x3 + z) * 425 ^ (x2 + x2) * 533;
            int s = seed;
            y = x2 - (((x2 | x3) ^ x2 & 0x1DA) + (x2 - s));
            m = x3 ^ (x3 ^ s);

            int z2 = (Integer.rotateLeft(m, 19) ^ z ^ y) & 0x7FFFFFFF;
            // z2 is non-negative, so z2 % 4 is 0 to 3.
            int bucket = z2 % 4;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored number is XORed with y as y stands after this element's update.
            int encoded = val ^ y;
            list.add(encoded);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into pieces, closing one when the low three bits of a mixed
     * value are all zero. Joining the pieces gives the consumed prefix, no piece is empty, and
     * null gives an empty list.
     */
    public List<String> splitOnMask(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int y = 145269692;
        int x = reverseBytes ^ 0x08A8A3BC;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int k = y ^ y - a;
            Integer.rotateLeft(k, seed & 31);
            for (int j = 0; j < 3; j++) {
                // Three rounds rebuild k from x shifted by k's low five bits plus 2a, so each
                // round depends only on the k before it.
                k = (x << (k & 31)) + (a + a);
            }
            int t = k ^ (a + k) * 483;
            y = t - (Integer.highestOneBit(a) ^ t);
            sb.append(c);
            // A nonzero masked value skips the split and keeps extending the current piece.
            if (((Integer.rotateLeft(y, 19) ^ a ^ x) & 7) != 0) continue;
            out.add(sb.toString());
            sb = new StringBuilder();
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds 13 weighted bins from the first 64 characters, adding (m & 3) + 1, a value from 1 to
     * 4, to the bin chosen by a mixed value mod 13. x, y and m carry over between characters. A
     * null or empty string leaves all bins at 0.
     */
    public int[] histogram13(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 145269891;
        int m = reverse ^ 0x08A8A483;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < limit; i++) {
            str.charAt(i);
            m -= m - m ^ m + x;
            for (int j = 3; j > 0; --j) {
                x -= (seed | y) ^ y & 0x319;
                m += Integer.reverse(x) ^ x;
            }
            int t = x + (m >> (m & 31));
            x = t + (y - t);
            // A shift count of x & 31 is 0 to 31, so y can lose most of m's bits when the count is
            // large.
            y = m << (x & 31);
            bins[((Integer.rotateLeft(y, 10) - m ^ x) & 0x7FFFFFFF) % 13] += (m & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes up to 32 values into new ints, then sorts the mixed values, ascending or descending.
     * The returned array holds mixed values, not the inputs. The state carries over between
     * elements, so each mixed value also depends on the elements before it.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int q = 145270283;
        int mm = reverseBytes ^ 0x08A8A60B;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int c = (q + mm) * 77 + x * mm;
            int d = mm + (c + mm + (x + c) * 299);
            int s = seed;
            // The low two bits of c ^ seed choose the case, and 2 and 3 share the default.
            switch ((c ^ s) & 3) {
                case 0:
                    mm = d - (Integer.rotateRight(d, x & 31) + (Integer.lowestOneBit(seed) ^ c));
                    break;
                case 1:
                    mm = d + (x & 0x3C3 ^ (x | x));
                    break;
                default:
                    mm = c + c + (s + d) ^ d;
                    break;
            }
            q = c ^ (mm + v) * 175;
            x = Integer.rotateRight(mm, v & 31);
            out[k] = Integer.rotateLeft(q, 19) ^ x ^ mm;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // Selection sort: position i takes the most extreme remaining value. With [3, 1, 2]
            // ascending, pass 0 swaps in 1 to give [1, 3, 2], and pass 1 swaps in 2 to give [1, 2,
            // 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as best, so ties are not
                // swapped forward.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Maps one int and seed to an int. x enters through seed ^ x, its bit reversal and its highest
     * set bit. The low two bits of the product rev * h choose the switch case, and the final value
     * folds h, rev and acc.
     */
    public int twistInt(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x08A8A3BF;
        Integer.rotateRight(145269695, rev & 31);
        int acc = mixed - seed * rev;
        int t = Integer.reverse(x) ^ acc;
        int h = t - (Integer.highestOneBit(x) ^ t ^ Integer.rotateLeft(t, seed & 31));

        // rev * h & 3 is 0 to 3, so each numbered case is reachable depending on those bits.
        switch (rev * h & 3) {
            case 0:
                h ^= acc - rev;
                break;
            case 1:
                acc += rev - rev;
                break;
            case 2:
                acc += h + h;
                break;
            case 3:
                h += Integer.lowestOneBit(seed) ^ acc ^ Integer.rotateRight(acc, h & 31);
                break;
            default:
                acc += Integer.rotateLeft(acc, x & 31);
                break;
        }

        int u = acc + (Integer.lowestOneBit(rev) ^ acc);
        return Integer.rotateLeft(h, 25) + rev ^ u;
    }

    /**
     * Feeds x through a new MixHasher6 on every call and mixes the hashed value with seed. The
     * result therefore depends on that class's mixValue as well as on seed and x.
     */
    public int mixWithHasher(int x) {
        int h = new MixHasher6().mixValue(x);
        int mixed = seed ^ h;
        int reverseBytes = Integer.reverseBytes(mixed);
        int s = 145269754;
        int k = reverseBytes ^ 0x08A8A3FA;
        int t = mixed - h * mixed;
        int f = (t | 0x08A8A3FA) ^ t & 0x29B ^ t;

        for (int r = 0; r < 2; r++) {
            // On each of two rounds k takes one of two increments, depending on whether mixing k
            // with r and a mask leaves k unchanged.
            k += ((k | r) ^ k & 0x297) == k ? (k | 0x08A8A3FA) ^ k & 0x42 : 145269754 - f;
        }

        for (int r = 3; r > 0; --r) {
            s ^= k - k ^ s >> (s & 31);
            f -= f - r;
        }

        return f ^ Integer.rotateLeft(s, 17) ^ (k - f + (s - s) ^ k);
    }

    /**
     * Produces one character per input position, up to 64, each between ' ' and '_', taken from
     * (value & 0x3F) + 32. The output length equals the consumed input length, and null gives "".
     */
    public String scrambleText(String in) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x08A8A6A8;

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            // The three steps are built from acc and state as they stand before this round, so the
            // later updates to acc in the loop do not change them.
            int[] steps = {acc - seed, 145270440 * state, (state | state) ^ state & 0x258};
            for (int r = 0; r < 3; r++) {
                acc += seed + 145270440 - (acc - steps[r]);
            }
            int shift = acc & 31;
            int rot = Integer.rotateLeft(state - acc * state, shift);
            state = rot + ((acc + rot) * 101 + (rot + 145270440));

            // The low two bits select the case, and 2 and 3 share the default, which resets acc
            // from seed and state.
            switch (((0x08A8A6A8 | state) ^ 0x200) & 3) {
                case 0:
                    state -= Integer.highestOneBit(state) ^ acc;
                    break;
                case 1:
                    state -= Integer.rotateLeft(state, shift) ^ Integer.rotateLeft(145270440, seed & 31);
                    break;
                default:
                    acc = (seed | state) ^ state & 0x165 ^ 0xA8FE4E40;
                    break;
            }

            sb.append((char) (((Integer.rotateLeft(145270440, 27) - acc ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters with key and seed into one int. Each character feeds t and,
     * through the branch test, decides whether h is shifted and refolded or f just takes the
     * character's lowest set bit.
     */
    public int hashWithKey(String s, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int r = 145270074;
        int h = bitCount ^ 0x08A8A53A;

        String src = s == null ? "" : s;
        int limit = Math.min(src.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int t = r ^ r * r - (h ^ ch);
            int u = t - t ^ (mixed ^ t);
            int f;
            // The test masks mixed | ch with 0x196 and XORs it into mixed, and the branch is taken
            // when that signed value is below 4, so characters with different set bits can choose
            // differently.
            if (((mixed | ch) ^ mixed & 0x196) < 4) {
                int shift = u & 31;
                h ^= (h << shift) - (h - seed);
                int low = Integer.lowestOneBit(h) ^ mixed;
                f = Integer.rotateLeft(mixed, shift) ^ low;
            } else {
                f = mixed ^ Integer.lowestOneBit(ch);
            }
            h += f;
            int g = seed + h + h * h ^ u;
            r = g ^ h >> (g & 31);
            // mixed becomes the wrapped product g * h, carrying both running values into the next
            // character's test.
            mixed = g * h;
        }
        return Integer.rotateLeft(r, 9) + h ^ mixed;
    }

}
