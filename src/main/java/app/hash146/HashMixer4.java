/*
 * Turns ints, longs, doubles, strings, byte arrays and string maps into values derived by
 * seed-driven bit mixing: hashes, packed longs, tagged counts, bucketed lists, histograms, sorted
 * hash arrays, scrambled bytes and text chunks. Each method starts from the public seed field plus
 * its own constants. Methods that take arrays, strings or maps walk their input once, carrying
 * local state, acc and mix values from element to element, so each element's result depends on
 * everything before it. Nothing is kept between calls except seed, so calls can be made in any
 * order, and the same seed and input always give the same output. Only scrambleInt calls outside
 * this class, using HashMixer13.mixInt for its first step.
 */
package app.hash146;

import app.hash21.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing routines; array inputs are capped at 32 elements, strings at 64 chars.
public final class HashMixer4 {
    /**
     * Public and mutable, so any caller that reassigns it changes the output of every method from
     * then on. Methods read it at call time, and most copy it into a local state variable before
     * their loop.
     */
    public int seed = 444512;
    public final long salt;

    public HashMixer4() {
        salt = 830897853L;
    }

    /**
     * Counts trimmed strings, each tagged with a hash suffix, and returns the counts in first-seen
     * order. A null array gives an empty map, and a null element counts as the empty string with
     * hash 0. The suffix is toHexString of a value in 0..31, so it is one char ("0".."f") or two
     * ("10".."1f"). " a" and "a" trim to the same text but can still land under different keys
     * when their suffixes differ.
     */
    public Map<String, Integer> tallyHashes(String[] s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 830898515;
        int mix = reversed ^ 0x31868153;

        int n = (s == null) ? 0 : Math.min(s.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = s[i];
            // kh feeds both the branch choice and the acc update, so equal strings at different
            // positions still diverge through the running state.
            int kh = (key == null) ? 0 : key.hashCode();
            int t = mix ^ ((acc | acc) ^ acc & 0x225) - (Integer.reverseBytes(acc) ^ acc);
            state ^= (t | t) ^ t & 0x8c ^ acc + t;
            int u = t - (Integer.reverseBytes(acc) ^ state);

            // Only the low five bits of the hash act as the rotate distance; Java rotations ignore
            // the higher bits anyway.
            if (Integer.rotateRight(acc, kh & 0x1f) > 4) {
                int rotated = Integer.rotateRight(u, seed & 0x1f);
                mix = rotated - ((seed + state) * 137 - acc * rotated);
            } else {
                mix = u + (((acc | state) ^ acc & 0x33c) - Integer.rotateLeft(state, acc & 0x1f));
            }

            // Two passes. Each pass reads the mix just computed and the state left by the previous
            // pass, so the order of these steps matters.
            for (int k = 0; k < 2; k++) {
                int sh = acc & 0x1f;
                if (acc << sh > mix) {
                    state = (state + mix) * 249 ^ Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    state = Integer.rotateRight(state, sh) - state * mix;
                }
            }

            acc ^= (kh | acc) ^ acc & 0x337 ^ ((seed | acc) ^ acc & 0x36c);

            String raw = s[i];
            // Example: for raw " x " and a masked value of 26, the key becomes "x1a".
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            // Get-then-put counting: the first occurrence of a key stores 1 and each duplicate
            // adds one, so a stored count is never zero.
            Integer cur = cnt.get(k);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            cnt.put(k, count);
        }

        return cnt;
    }

    /**
     * a and b enter only through bitCount(a ^ b ^ seed). Swapping them, or choosing any pair with
     * the same a ^ b, gives the same result; for example (5, 3) and (6, 0) both have XOR 6.
     */
    public int mixPair(int a, int b) {
        int base = Integer.bitCount(a ^ b ^ seed) ^ 0x31868123;
        int acc = (base + base) * 421;

        for (int k = 0; k < 4; k++) {
            // The shift distance seed & 0x1f is the same on all four passes. Sums that overflow
            // wrap silently, as all int arithmetic here does.
            acc += (base << (seed & 0x1f)) + (acc + base);
        }

        int state = seed;
        int low = Integer.lowestOneBit(state) ^ acc ^ (acc ^ state);
        int diff = base - low ^ acc - acc;
        // Java evaluates + and - before ^, so this is (acc - (diff * low - 2 * acc)) ^
        // (rotateLeft(low, 15) + diff).
        return acc - (diff * low - (acc + acc)) ^ Integer.rotateLeft(low, 15) + diff;
    }

    /**
     * Copies each entry under a new key made of the prefix, the original key and a hex tag,
     * keeping the input's iteration order. A null map gives an empty map, and a null prefix acts
     * as "". String.valueOf renders a null key or value as "null". If two generated keys coincide,
     * the later put overwrites the earlier one, so the output can hold fewer entries than the
     * input.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 830897915;
        int mix = reversed ^ 0x31867efb;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            acc = Integer.rotateRight(mix, seed & 0x1f) ^ acc;
            state = (Integer.lowestOneBit(acc) ^ state) - (state & 0x309 ^ (state | kh));
            mix = (acc | state) ^ acc & 0xbd;

            for (int k = 0; k < 1; k++) {
                int t = acc ^ ((state | kh) ^ state & 0x365);
                acc = t + ((state ^ state) - ((t | t) ^ t & 0x3c9));
            }

            // toHexString prints the int as unsigned without padding: 255 becomes "ff" and -1
            // becomes "ffffffff", so tag length varies from one to eight chars.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the longs, read from the last element backwards, into one long: the high word is a
     * final mix and the low word is acc. A null or empty array skips the loop and returns the
     * packing of the starting seed-derived values.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 830898304;
        int mix = bits ^ 0x31868080;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XOR-folds the high half into the low half. The unsigned shift keeps sign bits out of
            // the fold. Example: 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);

            if ((Integer.reverse(acc) ^ mix) > 0) {
                acc -= ((folded | state) ^ state & 0x2a2) + (acc - acc);
            } else {
                state ^= state & 0x201;
            }

            int[] parts = new int[3];
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int next = mix + (Integer.lowestOneBit(mix) ^ mix);
            parts[0] = Integer.bitCount(rotated) ^ acc;
            parts[1] = rotated * acc;
            parts[2] = rotated - rotated;
            for (int k = 0; k < 3; k++) {
                acc += parts[k] * acc;
            }
            state = Integer.rotateRight(next, next & 0x1f);
            mix = next ^ acc - state + (next ^ state);
        }

        // The parenthesised int is widened to long and shifted left 32 bits, which clears the low
        // word. acc & 0xffffffffL is zero-extended, so the XOR puts acc unchanged in the low 32
        // bits and the mixed int in the high 32 bits.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts the ints, read from last to first, into buckets keyed 0..5. The TreeMap iterates keys
     * in ascending order, and only buckets that received a value appear. Each list keeps
     * processing order and stores value ^ acc, not the original value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x31867f73;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = ints[n - 1 - i];
            int v = state ^ 0x630cfee6;
            acc ^= Integer.rotateLeft(v, acc & 0x1f) - ((v | 0x31867f73) ^ v & 0x4b);

            for (int k = 0; k < 3; k++) {
                int t = (Integer.highestOneBit(830898035) ^ v) - Integer.rotateRight(830898035, seed & 0x1f);
                acc = t - (t >>> (t & 0x1f));
            }

            state = v ^ v - 830898035;
            // Masking with 0x7fffffff clears the sign bit, so % 6 is never negative. Example: a
            // raw value of -1 masks to 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(830898035, 5) - acc ^ state) & 0x7fffffff) % 6;

            // The list is created the first time a bucket is hit; later hits append to the same
            // list.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Starts from a fresh HashMixer13's mixInt and folds that into this instance's seed-driven
     * state, so the result depends on both classes.
     */
    public int scrambleInt(int a) {
        int mixed = new HashMixer13().mixInt(a);
        int state = seed ^ mixed;
        int reversed = Integer.reverse(state);
        int acc = 830897856;
        int mix = reversed ^ 0x31867ec0;

        int rounds = 4;
        // Runs exactly four rounds: next takes 3, 2, 1 and 0, and the break fires once rounds
        // reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // mix * next can overflow, and the comparison uses the wrapped value. In the last
            // round next is 0, so the test 0 < 0 fails and acc becomes lowestOneBit(0) ^ state,
            // which is just state.
            if (mix * next < next) {
                state += (mix + acc) * 411 ^ ((state | state) ^ state & 0x44);
            } else {
                acc = Integer.lowestOneBit(next) ^ state;
            }
            rounds = next;
        }

        int t = mix - (state ^ mix);
        int u = t ^ (t ^ mixed);
        int w = state + (acc - mixed ^ (Integer.reverse(mixed) ^ state));

        int step = 2;
        // Runs twice, with step 2 and then 1, because the do-while tests after decrementing.
        do {
            if ((acc + u) * 503 == step) {
                w ^= acc >>> (w & 0x1f);
            } else {
                acc = acc + acc - (w - step);
            }
        } while (--step > 0);

        // Int shifts use only the low five bits of their distance; acc & 0x1f just makes that
        // explicit.
        return Integer.rotateLeft(acc, 21) - u ^ w - (w >>> (acc & 0x1f));
    }

    /**
     * Derives one hash per input and returns those hashes sorted, not the inputs themselves. The
     * order is ascending unless desc is true. A null array yields an empty array.
     */
    public int[] sortIntArray(int[] vals, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 830898210;
        int mix = reversed ^ 0x31868022;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            state ^= mix - mix - (Integer.reverse(seed) ^ acc);
            int t = acc + Integer.rotateLeft(state, seed & 0x1f);
            int r;

            // (t + v) * 125 can overflow, so for large v this signed comparison can go either way.
            if ((t + v) * 125 <= state) {
                t = t * t + (Integer.lowestOneBit(state) ^ state);
                r = Integer.reverse(state);
            } else {
                r = state >> (seed & 0x1f);
            }

            acc = r ^ t;
            for (int k = 0; k < 3; k++) {
                // Each pass adds acc shifted by the same seed-derived distance d, which multiplies
                // acc by (1 + 2^d), modulo 2^32. Three passes give a factor of (1 + 2^d) cubed;
                // with d = 1 that is 27.
                acc += acc << (seed & 0x1f);
            }
            Integer.highestOneBit(state);
            mix = Integer.rotateLeft(state, v & 0x1f) - (state - v);
            out[i] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
        }

        // Insertion sort on the derived values. Because comparisons are strict, equal values never
        // pass each other. Example: [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when desc is true.
        // Arrays of length 0 or 1 skip the loop.
        for (int j = 1; j < out.length; j++) {
            int key = out[j];
            int p = j - 1;
            while (p >= 0 && (desc ? (out[p] < key) : (out[p] > key))) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }
        return out;
    }

    /**
     * Same output shape as prefixMapKeys: prefix + key + unpadded hex tag, with insertion order
     * kept, a null map giving an empty map and a null prefix acting as "". The tag comes from a
     * different mixing chain.
     */
    public Map<String, String> hexSuffixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 830898389;
        int mix = swapped ^ 0x318680d5;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            mix ^= acc - acc - (state + kh);
            acc -= state - state;

            // Four passes. The rotate distance is read from state, and the first branch changes
            // state, so later passes can take a different branch than earlier ones.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(mix, state & 0x1f) > mix) {
                    state -= seed + state - (acc + kh);
                } else {
                    mix ^= state << (seed & 0x1f);
                }
            }

            state ^= (Integer.bitCount(mix) ^ mix) + (acc << (state & 0x1f));
            // For a nonzero distance the unsigned shift makes the left side non-negative; a
            // distance of 0 leaves mix as it is, sign included.
            if (mix >>> (state & 0x1f) < state) {
                state = Integer.reverse(acc) ^ acc;
                mix += (Integer.highestOneBit(mix) ^ state) + (mix ^ state);
            } else {
                acc ^= mix - state ^ state >> (seed & 0x1f);
            }

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Multiplies each double by a derived factor in 1..128 and divides by |acc| + 1, so every
     * output keeps the input's sign or stays zero. NaN and infinite inputs stay NaN or infinite
     * under floating-point rules. acc carries over between elements, so equal inputs at different
     * positions scale differently.
     */
    public double[] scaleDoubles(double[] a) {
        int acc = Integer.bitCount(seed) ^ 0x31868079;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern. For doubles whose low
            // mantissa bits are zero, such as 1.0 or 2.0, b is 0 and so p is 0.
            int b = (int) Double.doubleToLongBits(a[i]);
            int h = (acc + acc) * 417;
            int p = b * h;
            int t;

            if (Integer.rotateRight(p, p & 0x1f) > p) {
                t = p ^ (h ^ p ^ p - h);
                h = Integer.rotateRight(h, t & 0x1f) + (acc >> (h & 0x1f));
            } else {
                t = p - p * p;
            }

            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(acc) ^ acc) > h) {
                    acc ^= acc * acc;
                } else {
                    h -= (acc ^ acc) - ((seed | t) ^ t & 0x24f);
                }
            }

            // Masking to seven bits and adding 1.0 bounds scale to 1..128. denom is at least 1, so
            // the division never divides by zero. Converting to double before abs avoids the int
            // overflow of Math.abs(Integer.MIN_VALUE).
            double scale = ((Integer.rotateLeft(t, 20) ^ h ^ acc) & 0x7f) + 1.0;
            double denom = Math.abs((double) acc) + 1.0;

            out[i] = a[i] * scale / denom;
        }
        return out;
    }

    /**
     * Same contract as tallyHashes: trimmed token plus a 0..31 hex suffix, counted in first-seen
     * order, with null elements counted as "". Its own mixing chain gives the same tokens
     * different suffixes.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 830898472;
        int mix = reversed ^ 0x31868128;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = (t == null) ? 0 : t.hashCode();
            int diff = acc - state;
            int base = seed;
            int m = mix - base ^ diff;
            state ^= (state + acc) * 577;

            // Subtraction binds tighter than &, so this switches on (acc - base) & 3.
            switch (acc - base & 3) {
                case 0: acc -= (state + th) * 431 ^ (base ^ state); break;
                case 1: state += acc + acc + (acc - m); break;
                case 2: acc ^= (base + m) * 897; break;
                case 3: state = state & 0x396 ^ (state | acc); break;
                default: state ^= Integer.highestOneBit(th) ^ m; break;
            }

            int step = 4;
            // Four passes, step 4 down to 1. step takes part in the branch test, so which pass is
            // running matters.
            do {
                if (((m | step) ^ m & 0x158) <= step) {
                    acc -= (state | th) ^ state & 0x101;
                } else {
                    acc = acc * acc + (acc + m) * 663;
                }
            } while (--step > 0);

            mix = m ^ (m - state ^ m + acc);
            String raw = tokens[i];
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
            Integer cur = cnt.get(k);
            int nv = 1;
            if (cur != null) {
                nv = 1 + cur.intValue();
            }
            cnt.put(k, nv);
        }
        return cnt;
    }

    /**
     * Combines a with seed through a short fixed loop and a branch chosen from the mixed value,
     * then joins base, result and mixed.
     */
    public int mixInt(int a) {
        int x = seed ^ a;
        int acc = Integer.reverse(x) ^ 0x3186809e;

        for (int i = 0; i < 4; i++) {
            int t = x - seed + (acc - acc);
            // t equals x - seed on every pass, so only the last pass counts: acc ends as t - (t <<
            // 3), which is -7t. For x - seed = 1, acc is -7.
            acc = t - (t << (i & 0x1f));
        }

        int state = seed;
        int mixed = acc + ((acc | state) ^ acc & 0x37d ^ x >> 30);
        int base = 830898334 + (a + x) * 441;
        int result = base + base ^ x;
        int sel = mixed + mixed & 3;
        if (sel != 0) {
            if (sel == 1) {
                base += Integer.rotateRight(base, mixed & 0x1f);
            } else {
                int d = Integer.reverse(state) ^ mixed;
                result -= d;
            }
        } else {
            int d = Integer.reverseBytes(mixed) ^ result;
            result -= d;
        }
        // Evaluates as result ^ (rotateLeft(base, 14) - mixed), since - binds tighter than ^.
        return result ^ Integer.rotateLeft(base, 14) - mixed;
    }

    /**
     * Returns max(0, min(n, 64)) longs: a negative n gives an empty list and n above 64 stops at
     * 64. n also enters x, so generateLongs(5) need not equal the first five entries of
     * generateLongs(10).
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int acc = 830897991;
        int mix = bits ^ 0x31867f47;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));

        for (int i = 0; i < cnt; i++) {
            // rev counts down from cnt - 1 to 0 and feeds both w and the shift in mix, so the same
            // index yields different values for different counts.
            int rev = cnt - 1 - i;
            // All three parts are fixed before the inner loop runs; acc's updates inside the loop
            // do not change them.
            int[] parts = new int[] { Integer.reverse(mix) ^ acc, x * acc, seed * mix };
            for (int t = 0; t < 3; t++) {
                acc += parts[t] + mix + (seed ^ mix);
            }

            x = (x ^ Integer.highestOneBit(mix)) + (Integer.bitCount(acc) ^ acc);
            int w = mix + ((seed | x) ^ x & 9 ^ acc - rev);

            int step = 3;
            do {
                if (w >>> (x & 0x1f) > x) {
                    w = w - acc ^ (w ^ acc);
                } else {
                    x -= (seed | acc) ^ acc & 0x357;
                }
            } while (--step > 0);

            mix = (w << (rev & 0x1f)) + (Integer.reverse(w) ^ w);
            // Same packing as foldLongs: the mixed int goes in the high word and acc in the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) + mix ^ x) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte from a running state that starts at key ^ seed. Each
     * byte flows into acc and x, so every later output depends on earlier inputs. A null array
     * gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 830897874;
        int h = reversed ^ 0x31867ed2;

        int k = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[k];

        for (int i = 0; i < k; i++) {
            // b is signed and sign-extends in int expressions, so byte 0xFF enters as -1.
            byte b = data[i];
            h = x - h;

            switch ((Integer.lowestOneBit(seed) ^ h) & 3) {
                case 0: x = (acc + acc) * 969; break;
                case 1: acc ^= Integer.reverse(b) ^ x; break;
                case 2: h ^= Integer.reverse(seed) ^ acc; break;
                default: h += seed + x; break;
            }

            int shifted = x << (seed & 0x1f);
            acc = acc ^ Integer.highestOneBit(x) ^ shifted;
            x = x - b * acc ^ h - seed;

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + h ^ x);
        }
        return out;
    }

    /**
     * Returns the last index i whose derived hash equals target, or -1 if there is none; a[i]
     * itself is never compared with target. Example: if the hash matches at indexes 2 and 5, the
     * result is 5, because each later match overwrites savedValue.
     */
    public int indexOfValue(int[] a, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int acc = 830898106;
        int mix = reversed ^ 0x31867fba;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int savedValue = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            // The shift runs before & 3, so this picks the two bits of x that start at position
            // acc & 0x1f.
            switch (x >> (acc & 0x1f) & 3) {
                case 0:
                    x = mix * x - Integer.rotateRight(x, x & 0x1f);
                    break;
                case 1:
                    x = (mix + acc) * 357;
                    break;
                case 2:
                    acc ^= Integer.rotateRight(x, seed & 0x1f) ^ acc * acc;
                    break;
                case 3:
                    acc ^= Integer.reverseBytes(v) ^ mix;
                    break;
                default:
                    x += mix - mix;
                    break;
            }

            for (int k = 0; k < 1; k++) {
                if (acc * acc < x) {
                    x = (mix << (acc & 0x1f)) - acc * mix;
                } else {
                    acc ^= Integer.rotateLeft(mix, seed & 0x1f);
                }
            }

            // mix, acc and x are updated in this order, each reading the value just written by the
            // one before, so reordering these three lines changes every later hash.
            mix += (mix + v) * 403 + mix * acc;
            acc += Integer.rotateRight(mix, x & 0x1f) - (Integer.highestOneBit(x) ^ mix);
            x += Integer.rotateRight(acc, v & 0x1f) ^ (mix + mix) * 885;

            if ((Integer.rotateLeft(acc, 14) + mix ^ x) == target)
                savedValue = i;
        }
        return savedValue;
    }

    /**
     * Computes one hash per input and returns those hashes sorted; the inputs themselves are not
     * returned.
     */
    public int[] selectionSortInts(int[] v, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 830898790;
        int mix = bits ^ 0x31868266;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int val = v[idx];
            int t = acc ^ (Integer.reverseBytes(mix) ^ mix);
            int u = t + (Integer.bitCount(t) ^ t ^ (t + t) * 951);
            int w = state + (Integer.bitCount(val) ^ state);
            acc = mix - u;
            state = (w << (seed & 0x1f)) - seed * mix;

            for (int j = 0; j < 4; j++) {
                int q = (acc & 0x180 ^ (acc | seed)) - (state ^ seed);
                acc = q ^ (seed + q) * 461 - (state + mix) * 463;
            }
            out[idx] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }

        // Selection sort: each outer step finds the smallest remaining value (the largest when
        // desc is true) and swaps it to index x; when z is still x, the swap changes nothing.
        // Example with desc on [1, 3, 2]: step 0 gives [3, 1, 2] and step 1 gives [3, 2, 1].
        for (int x = 0; x < n; x++) {
            int z = x;
            for (int y = x + 1; y < n; y++) {
                if (desc ? out[y] > out[z] : out[y] < out[z])
                    z = y;
            }
            int r = out[x];
            out[x] = out[z];
            out[z] = r;
        }
        return out;
    }

    /**
     * Spreads the chars over nine bins, adding 1 to 4 per char, so the bin total lies between len
     * and 4 * len. A null string counts as empty and returns nine zeros.
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 830898479;
        int mix = bits ^ 0x3186812f;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] cnt = new int[9];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = mix + ((acc ^ mix) - (seed + acc) * 551);
            int sel = ((state | acc) ^ state & 0xa1) & 3;

            if (sel != 0) {
                // The ternary uses the additive form when sel is 2 or 3, and the multiplied form
                // when sel is 1.
                state += sel != 1 ? t + state : (state + t) * 617 + (state << (acc & 0x1f));
            } else {
                t ^= (state + state) * 301 + (t + t) * 791;
            }

            int[] pair = new int[2];
            // Only ch & 0x1f sets this shift, so chars 32 apart, such as 'A' and 'a', shift state
            // by the same distance.
            mix = t ^ t - acc + (state << (ch & 0x1f));
            pair[0] = Integer.rotateRight(state, mix & 0x1f);
            pair[1] = (seed | state) ^ state & 0x23a;
            // Two passes. The second reads pair[1], which was computed from state before the loop,
            // and overwrites what the first pass wrote.
            for (int k = 0; k < 2; k++) {
                state = (Integer.reverseBytes(pair[k]) ^ mix) - Integer.rotateLeft(mix, pair[k] & 0x1f);
            }

            acc += ((state | state) ^ state & 0x28f) - acc * state;
            int bucket = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 9;
            cnt[bucket] += (mix & 3) + 1;
        }
        return cnt;
    }

    /**
     * Produces one int per input slot from a chain of state, acc and mix that runs across the
     * slots.
     */
    public int[] mixIntArray(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 830898498;
        int mix = swapped ^ 0x31868142;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc & 0x25e ^ (acc | acc);
            int u = state + Integer.rotateRight(state, seed & 0x1f);
            // & binds looser than -, so the rotate distance is (mix - (...)) & 0x1f.
            mix = Integer.rotateRight(u, mix - ((acc ^ state) + (mix ^ mix)) & 0x1f) - (u - t);
            // bitCount(1) is 1, so state becomes t with its lowest bit flipped.
            state = Integer.bitCount(1) ^ t;
            acc = t ^ seed * mix;
            out[i] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Only the low five bits of each input are used, as shift distances. Two arrays that agree
     * modulo 32 in every slot give identical results; for example, {3} and {35} map alike.
     */
    public int[] shiftIntArray(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 830898704;
        int mix = bits ^ 0x31868210;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int sh = in[i] & 0x1f;
            state = (state ^ state >>> sh ^ (acc + acc) * 271) + (mix + acc ^ Integer.rotateLeft(mix, acc & 0x1f)) ^ (Integer.reverse(mix) ^ acc);
            mix -= (acc >> (seed & 0x1f)) + (mix >>> (seed & 0x1f));
            int t = acc ^ ((mix | state) ^ mix & 0x4c);
            // The shift runs before the XOR: t ^ (t << sh).
            acc = t ^ t << sh;
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Reads the chars from last to first and adds 1 to 4 to one of eight bins per char. A null
     * string counts as empty and returns eight zeros.
     */
    public int[] charHistogram8(String in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 830898512;
        int mix = swapped ^ 0x31868150;

        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        int[] hist = new int[8];

        for (int i = 0; i < len; i++) {
            char ch = in.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                // The arithmetic shift uses acc's own low five bits as its distance, so a negative
                // acc shifts in ones.
                state = state - acc + (acc >> (acc & 0x1f));
                acc = Integer.rotateLeft(mix, seed & 0x1f) + (mix + state);
            }

            int[] parts = new int[2];
            int sq = acc * acc;
            parts[0] = ch + sq;
            parts[1] = state + state;
            // After both subtractions, sq is acc*acc - (ch + acc*acc) - 2*state. The square
            // cancels, leaving -ch - 2*state.
            for (int k = 0; k < 2; k++) {
                sq -= parts[k];
            }

            int t = acc + (state - sq);
            acc = t ^ (t + state) * 97 + state * t;
            mix = sq - (state ^ state);
            // Masking clears the sign bit so % 8 picks a bin in 0..7, and the weight (mix & 3) + 1
            // is 1..4.
            hist[((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each input to one output through a chain carried across slots. Each input enters p,
     * selects shift and rotate distances through its low five bits, and is multiplied into acc.
     */
    public int[] transformInts(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 830898392;
        int mix = bits ^ 0x318680d8;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = vals[i];
            int p = state - ((acc ^ x) - (mix & 0x246 ^ (mix | state)));
            int sh = x & 0x1f;
            int t = acc - (acc >> sh);
            mix = Integer.rotateRight(t, seed & 0x1f) - (t + t);
            int q = seed * mix;

            // bitCount(q) ^ q reduced with & 3 picks one of four updates to p, q or mix before
            // state is rebuilt from them.
            switch ((Integer.bitCount(q) ^ q) & 3) {
                case 0:
                    q += (p | q) ^ p & 0x302;
                    break;
                case 1:
                    p -= Integer.lowestOneBit(x) ^ mix;
                    break;
                case 2:
                    p = Integer.highestOneBit(p) ^ mix;
                    break;
                case 3:
                    q = Integer.rotateRight(p, sh);
                    break;
                default:
                    mix = q + x;
                    break;
            }

            state = p + ((q | mix) ^ q & 0xf4);
            // Compares the wrapped doubling of mix with state; when they are equal, acc and state
            // are both rebuilt from q.
            if (mix + mix == state) {
                acc = q - Integer.rotateLeft(state, mix & 0x1f);
                state += state + acc + (acc + mix) * 301;
            } else {
                acc = q ^ (x * state ^ state - q);
            }
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return out;
    }

    /**
     * Same derive-then-selection-sort shape as selectionSortInts, with its own mixing chain for
     * the hashes.
     */
    public int[] sortIntsOrdered(int[] v, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 830898717;
        int mix = bits ^ 0x3186821D;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] outs = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int val = v[idx];
            int sh = acc & 0x1f;
            // Precedence makes the subtracted term (state | state) ^ (state & 0x2ff).
            mix -= Integer.rotateRight(acc, sh) - ((state | state) ^ state & 0x2ff);
            int sel = Integer.rotateRight(mix, sh) & 3;

            if (sel != 0) {
                if (sel != 1) {
                    mix ^= (acc + state) * 545;
                } else {
                    state = state + val ^ Integer.rotateRight(acc, seed & 0x1f);
                }
            } else {
                mix += acc ^ acc ^ ((state | mix) ^ state & 0x348);
            }

            int t = state - (mix >> (state & 0x1f));
            acc -= mix * seed;
            state = t - (t - seed);
            outs[idx] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }

        for (int x = 0; x < n; x++) {
            int z = x;
            for (int y = x + 1; y < n; y++) {
                if (desc ? outs[y] > outs[z] : outs[y] < outs[z])
                    z = y;
            }
            int r = outs[x];
            outs[x] = outs[z];
            outs[z] = r;
        }
        return outs;
    }

    /**
     * Mixes x, y and seed into h, acc and w, then runs Euclid's gcd on |x| and |y| plus small
     * offsets. The gcd is XORed with the mixed state.
     */
    public long pairHash64(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 830898624;
        int mix = bits ^ 0x318681C0;
        int state = seed;
        // The rotate distance is (mix * state + rotateLeft(mixed, ...)) & 0x1f, because + binds
        // tighter than &.
        int h = Integer.rotateLeft(830898624, mix * state + Integer.rotateLeft(mixed, state & 0x1f) & 0x1f) - mix * 830898624;

        if (seed + 830898624 != mix) {
            h = mix ^ mix;
            mix ^= mix + 830898624;
        } else {
            acc = 0x318681C0 ^ (830898624 >> (mix & 0x1F)) + (h ^ h);
        }

        int w = mix + ((mix + acc) * 279 ^ mix - mix);
        int step = 4;
        // Four passes, step 4 down to 1. step also sets the rotate distance of h in each pass.
        do {
            acc += seed + h - (w + w);
            w += ((acc | h) ^ acc & 0x363) + Integer.rotateLeft(h, step & 0x1F);
        } while (--step > 0);

        // Widening to long before Math.abs means Integer.MIN_VALUE gives 2147483648, not a
        // negative number. Adding the low byte plus one keeps a, and likewise b, at 1 or more, so
        // the gcd loop ends.
        long a = Math.abs((long) x) + (h & 0xFF) + 1L;
        long b = Math.abs((long) y) + (acc & 0xFF) + 1L;

        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            // Trace: a = 12 and b = 8 step to (8, 4), then (4, 0), and the next pass returns 4 XOR
            // the mix. The int mix is sign-extended to long, so a negative mix also flips the
            // upper 32 bits.
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(acc, 3) ^ w);
            }
            b = prev % a;
        }
    }

    /**
     * Same output shape as prefixMapKeys (prefix + key + hex tag, order kept, null map giving an
     * empty map), with a tag chain that reuses a fixed constant several times.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3186803A;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int t = acc + seed * 830898234;
            int u = state - ((t | t) ^ t & 0xD ^ Integer.rotateRight(830898234, 26));
            Integer.lowestOneBit(830898234);
            for (int k = 0; k < 2; k++) {
                // Two passes, each XORing u with itself shifted by the same distance t & 0x1F.
                u ^= u << (t & 0x1F);
            }

            int w = u + (t ^ seed);
            acc = t + (w + seed) * 521;

            // (acc ^ seed) & 3 selects how w or acc is adjusted before state and the tag are
            // derived.
            switch ((acc ^ seed) & 3) {
                case 0:
                    w ^= Integer.lowestOneBit(seed) ^ w;
                    break;
                case 1:
                    w = (w >>> (seed & 0x1f)) + (w ^ acc);
                    break;
                case 2:
                    acc -= kh * w;
                    break;
                case 3:
                    acc += Integer.lowestOneBit(830898234) ^ acc ^ ((seed | w) ^ w & 0xb8);
                    break;
                default:
                    acc = 830898234 - kh + seed * 830898234;
                    break;
            }

            state = w ^ (Integer.bitCount(seed) ^ w);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(830898234, 6) + acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as tallyHashes: trimmed token plus a 0..31 hex suffix, counted in first-seen
     * order, with null tokens counted as "". The branch at the top of each step compares a
     * seed-masked mix against mix.
     */
    public Map<String, Integer> countTokensHashed(String[] toks) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 830898698;
        int mix = bits ^ 0x3186820a;

        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int th = (t == null) ? 0 : t.hashCode();
            int p;
            if (((mix | seed) ^ mix & 0x24B) < mix) {
                mix += mix * acc;
                p = acc + (state << (seed & 0x1f));
            } else {
                p = acc - ((state ^ seed) - (state + seed));
            }
            int q = state - (state - mix);
            int r = q ^ (p + mix) * 131 + p * q;
            state = r + (r * mix + (p + seed) * 411);
            acc = p - (th ^ mix ^ ((seed | state) ^ state & 0x2b7));

            String raw = toks[i];
            // The suffix is masked to five bits, so its hex form is one or two chars.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x1F);
            Integer prev = m.get(k);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(k, count);
        }
        return m;
    }

    /**
     * acc is set once before the loop and never reassigned, so every char adds the same weight,
     * (acc & 3) + 1, which is 1 to 4. The bin total is that weight times the number of chars
     * processed.
     */
    public int[] charHistogram12(String s) {
        int state = seed;
        int acc = 0x31868197 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[12];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = state + seed * state;
            int n = 3;
            int u;
            // Three passes, n from 3 down to 1; u keeps only the value from the last pass.
            do {
                t += t * seed;
                u = t - seed;
            } while (--n > 0);
            state = t - Integer.rotateLeft(t, acc & 31);

            for (int k = 0; k < 3; k++) {
                int w = (u ^ c) + state * c;
                u = w ^ acc + w - (Integer.lowestOneBit(seed) ^ state);
            }

            int idx = ((Integer.rotateLeft(u + (state - state), 18) - acc ^ state) & 0x7fffffff) % 12;
            bins[idx] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Same shape as pairHash64: a mixed p, q and r, then Euclid's gcd on |x| and |y| offset by low
     * bytes of r and p, with the gcd XORed with the mix.
     */
    public long pairHashLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int rot = Integer.reverse(mixed) ^ 0x318681DD;
        int acc = mixed - mixed + (mixed + x) * 569;
        int sel = rot * rot & 3;

        if (sel != 0) {
            if (sel == 1) {
                rot ^= rot << (rot & 0x1f);
            } else if (sel == 2) {
                acc -= Integer.rotateLeft(830898653, x & 0x1f);
            } else {
                int d = 830898653 - x;
                acc ^= d;
            }
        } else {
            int d = (seed ^ acc) + (rot - x);
            acc ^= d;
        }

        int step = 4;
        do {
            // Parses as (acc - (highestOneBit(rot) ^ acc)) ^ (830898653 + step), so each of the
            // four passes XORs a different constant.
            acc = acc - (Integer.highestOneBit(rot) ^ acc) ^ 830898653 + step;
        } while (--step > 0);

        Integer.bitCount(rot);
        int p = (acc | acc) ^ acc & 0x1b5;
        int q = (acc ^ p) - (p >>> (seed & 0x1f));
        int r = acc + (q * acc ^ ((p | p) ^ p & 0xeb));

        long a = Math.abs((long) x) + (r & 0xff) + 1L;
        // Both operands are at least 1, so the modulo below never divides by zero.
        long b = Math.abs((long) y) + (p & 0xff) + 1L;

        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (Integer.rotateLeft(p, 9) - q ^ r);
            }
            b = prev % a;
        }
    }

    /**
     * Maps each input through a switch and a short loop whose chain of state, acc and mix carries
     * across slots.
     */
    public int[] mapInts(int[] v) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 830898754;
        int mix = swapped ^ 0x31868242;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int p = v[i];
            int q = acc ^ state >> (acc & 31);

            // state starts equal to seed, so the first element always takes case 0; later elements
            // follow the changed state.
            switch (state - this.seed & 3) {
                case 0:
                    q -= mix + q - (q - p);
                    break;
                case 1:
                    mix = (mix + q) * 723;
                    break;
                case 2:
                    state ^= Integer.rotateLeft(state, state & 31);
                    break;
                default:
                    mix ^= (Integer.reverseBytes(q) ^ mix);
                    break;
            }

            // Three passes, k = 0..2. highestOneBit(k) is 0, 1 and 2 for those values, so the else
            // branch sets state to q, q ^ 1 or q ^ 2.
            for (int k = 0; k < 3; k++) {
                if ((state ^ mix) == k)
                    q ^= ((mix | q) ^ mix & 0x16B) + (state - p);
                else
                    state = Integer.highestOneBit(k) ^ q;
            }

            int r = q + (p + state - (state - q));
            int w = mix ^ r * mix;
            acc = (Integer.bitCount(r) ^ w) + ((w | state) ^ w & 0x331);
            mix = w >> (state & 31);
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }

        return out;
    }

    /**
     * Cuts the chars, taken from last to first, into chunks; a chunk closes after any char whose
     * running hash has its low two bits clear. Joining the list gives the processed text reversed:
     * "abc" yields chunks that join to "cba". Null or empty input gives an empty list, and no
     * chunk is ever empty.
     */
    public List<String> splitOnHashBoundary(String in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 830898506;
        int mix = swapped ^ 0x3186814A;

        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char ch = s.charAt(len - 1 - i);
            acc -= mix - ch + (mix << (seed & 0x1f));
            state -= mix + state - (state - acc);
            mix ^= mix + seed ^ ((acc | acc) ^ acc & 0x3c8);
            parts[0] = acc * state;
            // Only the char's low five bits set the shift distance, so parts[1] and parts[3] shift
            // acc by at most 31.
            int k = ch & 31;
            parts[1] = acc << k;
            parts[2] = seed ^ mix;
            parts[3] = acc >> k;
            for (int j = 0; j < 4; j++) {
                mix ^= acc + state ^ (parts[j] ^ acc);
            }

            cur.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing chars that did not end on a boundary.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one byte per input byte from a chain started at key ^ seed, carried across positions
     * through x and mix. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 830898015;
        int mix = swapped ^ 0x31867f5f;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int t = x ^ (mix + acc) * 175;
            // Shifts bind tighter than ^, and & binds tighter than ^, so the right side is (b | t)
            // ^ (t & 0x313), with b sign-extended.
            int u = mix >> (mix & 0x1f) ^ ((b | t) ^ t & 0x313);
            int w = t ^ (u - u ^ (u + acc) * 579);
            int r;
            if (Integer.rotateLeft(acc, w & 0x1f) <= w) {
                acc ^= Integer.bitCount(acc);
                r = Integer.rotateRight(u, seed & 0x1f) ^ acc - seed;
            } else {
                r = u + u - (u - w);
            }
            x = w - r;
            mix = u - ((seed + x) * 385 ^ ((x | u) ^ x & 0x86));
            out[i] = (byte) (Integer.rotateLeft(acc, 2) - mix ^ x);
        }
        return out;
    }

    public Map<String, String> prefixMapKeysRotated(Map<String, String> in, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 830897908;
        int mix = bits ^ 0x31867EF4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hash and acc together set the rotate distance of g, so each key starts the
            // four passes from its own g.
            int g = Integer.rotateRight(acc, (mix + (acc + acc) * 613 ^ key.hashCode() + acc) & 31);

            for (int i = 0; i < 4; i++) {
                if ((Integer.reverseBytes(g) ^ g) >= g) {
                    acc -= s + g + (acc + g) * 203;
                } else {
                    // s ^ s is 0. With g at 0, the next test compares 0 >= 0, so the following
                    // pass always takes the first branch.
                    g = s ^ s;
                }
            }

            mix = (s | acc) ^ s & 0x44 ^ s >>> (s & 31);
            // Unpadded unsigned hex, one to eight chars, appended after prefix and key.
            String body = Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ s);
            String full = prefix + key + body;
            out.put(full, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same chunking as splitOnHashBoundary, with chars taken from last to first, but a chunk
     * closes whenever bit 1 of the running hash is clear.
     */
    public List<String> splitStringChunks(String in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 830897858;
        int mix = swapped ^ 0x31867EC2;

        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int l = acc + Integer.rotateRight(state, state & 31);
            state = Integer.reverse(mix) ^ mix;
            mix ^= (mix >>> (state & 31)) + (Integer.lowestOneBit(mix) ^ state);
            int z = l ^ l - seed + (Integer.bitCount(seed) ^ l);
            int r;
            // z * c can overflow; the branch runs only when the wrapped product equals mix
            // exactly.
            if (z * c == mix) {
                state ^= z * state;
                r = mix >>> (c & 31) ^ z * state;
            } else {
                r = (this.seed + mix) * 329;
            }
            acc = z - r;

            for (int k = 0; k < 4; k++) {
                mix ^= ((state | c) ^ state & 0x105) - (Integer.highestOneBit(mix) ^ mix);
                acc = acc & 0x1ca ^ (acc | state);
            }

            cur.append(c);
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Derives one hash per input and returns them selection-sorted, ascending or descending by
     * desc.
     */
    public int[] xorPairMix(int[] v, boolean desc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 830898533;
        int mix = swapped ^ 0x31868165;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int val = v[idx];
            int t = mix + (acc * mix - (Integer.highestOneBit(mix) ^ mix));
            state -= (state + acc) * 459 - (state ^ val);
            mix = t + (seed + state - (Integer.reverse(val) ^ acc));

            // Multiplication binds tighter than &, so the case is the low two bits of (state +
            // seed) * 143.
            switch ((state + seed) * 143 & 3) {
                case 0:
                    mix += state + state;
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 2:
                    state += state + acc - (seed + mix) * 245;
                    break;
                case 3:
                    state ^= (Integer.reverseBytes(state) ^ acc) + Integer.rotateRight(state, val & 0x1f);
                    break;
                default:
                    state ^= (state + val) * 757 - (acc >> (val & 0x1f));
                    break;
            }

            if (Integer.rotateRight(acc, state & 0x1f) == mix) {
                mix = (mix ^ ((state + mix) * 809 ^ (acc + acc) * 159)) + acc ^ seed + acc;
            } else {
                acc ^= (seed + state) * 901;
            }
            out[idx] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }

        for (int x = 0; x < n; x++) {
            int z = x;
            for (int y = x + 1; y < n; y++) {
                if (desc ? out[y] > out[z] : out[y] < out[z])
                    z = y;
            }
            int r = out[x];
            out[x] = out[z];
            out[z] = r;
        }
        return out;
    }

    /**
     * Combines a, b and seed into mid, then refines mid and w through three conditional passes
     * over r.
     */
    public int combineInts(int a, int b) {
        int mid = b ^ a ^ seed;
        Integer.reverse(mid);
        int base = 830894929 - mid ^ 0x31867fb2;
        int state = seed;
        int w = base + state ^ mid + a;
        int p;

        // The product can overflow, so this signed comparison follows the wrapped value.
        if ((base + w) * 249 > base) {
            mid ^= w >> (mid & 31);
            p = base + ((base | mid) ^ base & 0x1d6);
        } else {
            p = base - (base + state) * 55;
        }

        int q = p - Integer.rotateRight(p, state & 31);
        int r = (q + q) * 811 ^ q * mid;
        int step = 3;
        // Three passes, step 3 down to 1. step takes part in the comparison, so the same r and w
        // can take different branches.
        do {
            if (r + step > w) {
                mid ^= (r >>> (a & 31)) - (Integer.reverseBytes(mid) ^ w);
            } else {
                w -= (Integer.lowestOneBit(w) ^ r) - (w ^ w);
            }
        } while (--step > 0);

        return mid ^ Integer.rotateLeft(r, 27) - (a ^ r ^ w);
    }

    /**
     * Reads the longs from first to last, unlike foldLongs. Each long is folded to an int, and k
     * ends in the low word of the result.
     */
    public long foldLongArray(long[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int k = 830898794;
        int n = bits ^ 0x3186826A;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long l0 = arr[i];
            int folded = (int) (l0 ^ l0 >>> 32);
            int t = n + (k - n ^ Integer.rotateRight(k, s & 31));
            int u = t + ((k + seed) * 165 + Integer.rotateLeft(k, seed & 31));

            switch ((s + s) * 467 & 3) {
                case 0: k -= (k | u) ^ k & 0x117; break;
                case 1: u += s + k + Integer.rotateRight(u, u & 31); break;
                case 2: u += seed * u; break;
                case 3: k = (u | u) ^ u & 0x3C9; break;
                default: u = Integer.highestOneBit(folded) ^ k; break;
            }

            n = u ^ Integer.lowestOneBit(u);
            s -= (n + n) * 945;
        }

        // The high word holds rotateLeft(k, 5) ^ s ^ n, and the low word holds k zero-extended.
        return (long) (Integer.rotateLeft(k, 5) ^ s ^ n) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Hashes the chars from last to first with a running state started at key ^ seed. Empty or
     * null input skips the loop, so the result comes from key, seed and the starting constants
     * alone.
     */
    public int hashStringWithSeed(String in, int key) {
        int v = key ^ seed;
        int bits = Integer.bitCount(v);
        int w = 830898503;
        int k = bits ^ 0x31868147;

        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int sh = k & 31;
            // Precedence makes the inner term (w | c) ^ (w & 0x328); the char promotes to int.
            w = w - (v - c - ((w | c) ^ w & 0x328)) + (v * k - Integer.rotateRight(v, sh));
            Integer.lowestOneBit(c);
            Integer.highestOneBit(k);
            // Four passes that square and rotate v by the same distance k & 31.
            for (int t = 0; t < 4; t++) {
                v -= v * v - Integer.rotateRight(v, sh);
            }

            int m = c * v + (v >> (seed & 31));
            for (int t = 0; t < 3; t++) {
                if (w * k <= k) {
                    m ^= m >> (seed & 31) ^ (w + m) * 657;
                } else {
                    k = Integer.rotateRight(k, k & 31) - (k + m);
                }
            }
            // k ^ k is zero, so v becomes m.
            v = k ^ k ^ m;
        }

        return Integer.rotateLeft(w, 14) - k ^ v;
    }

    /**
     * Same output shape as prefixMapKeys (prefix + key + hex tag, order kept, a null map giving an
     * empty map), with a tag mixed from each key's hash and a running state.
     */
    public Map<String, String> prefixMapKeysTwo(Map<String, String> in, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x3186821D;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // The XORed value does not change inside the loop, so three passes equal a single XOR.
            for (int i = 0; i < 3; i++) {
                acc ^= Integer.rotateRight(state, 29) - seed * 830898717;
            }

            int t0 = acc & 0x353 ^ (acc | h);
            state += t0 << (h & 31);
            int q0;
            if (((state | seed) ^ state & 0x32a) >= state) {
                int t1 = t0 - ((0x3186821D | seed) ^ 0x214);
                q0 = t1 ^ seed + t1 + (t1 + 830898717);
            } else {
                q0 = (t0 + 830898717) * 307;
            }
            acc = q0 - ((h | 0x3186821D) ^ 0x218);

            String body = Integer.toHexString(Integer.rotateLeft(830898717, 10) - acc ^ state);
            String full = prefix + key + body;
            out.put(full, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable char per input char, reading the input from last to first, so output
     * length equals the processed input length. Null input gives "".
     */
    public String scrambleString(String in) {
        int state = this.seed;
        Integer.reverse(state);

        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 830898503;

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            Integer.lowestOneBit(seed);
            int t = (acc + acc) * 985;

            // The char promotes to int, and acc's arithmetic shift keeps its sign, so a negative
            // acc always takes the first branch.
            if (acc >> (seed & 31) < ch) {
                acc -= ((t | seed) ^ t & 0x30A) - (seed + t) * 885;
                state = t >>> (state & 31);
            } else {
                int sh = t & 31;
                acc = Integer.rotateLeft(acc, sh) + (state << sh);
            }

            int sel = acc + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state -= Integer.rotateLeft(t, ch & 31) ^ state * t;
                } else {
                    t -= state - seed;
                }
            } else {
                acc = (Integer.reverseBytes(state) ^ state) - (t - seed);
            }

            // Masking to six bits and adding 32 keeps each char in 32..95: a masked 0 gives a
            // space and 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 4) + t ^ state) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds input and seed into a, b, c and d, adjusts them by a switch on the bit count, then
     * runs three passes.
     */
    public int mixIntAlt(int input) {
        int a = seed ^ input;
        int bits = Integer.bitCount(a);
        int b = bits ^ 0x31868090;
        int c = a - (bits - (Integer.reverseBytes(input) ^ a));
        int sh = input & 31;
        int d = c ^ (c + b ^ c >> sh);
        int step = 3;

        // bits is the bit count of seed ^ input, 0..32; its low two bits choose the adjustment.
        switch (bits & 3) {
            case 0:
                d -= d - d;
                break;
            case 1:
                Integer.rotateLeft(830898320, seed & 31);
                break;
            case 2:
                b -= d + b ^ Integer.rotateRight(830898320, seed & 31);
                break;
            default:
                d += b << 16;
                break;
        }

        Integer.rotateLeft(b, sh);
        int g;
        // Three passes, step 3 down to 1; g keeps only the value from the last pass.
        do {
            g = Integer.rotateRight(d, sh) ^ d - b;
            b ^= b + b + (g + d);
        } while (--step > 0);

        return Integer.rotateLeft(g + (input ^ b), 4) - b ^ d;
    }

    /**
     * Same chunking as splitOnHashBoundary (chars taken from last to first, a boundary when the
     * running hash's low two bits are clear), but returned as an array.
     */
    public String[] splitStringOnHash(String in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int z0 = 830898500;
        int y0 = bits ^ 0x31868144;

        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The char promotes to int, so this compares state ^ ch against y0 as 32-bit ints.
            if ((state ^ ch) == y0) {
                state += Integer.bitCount(z0) ^ y0 ^ state << (z0 & 31);
                y0 ^= y0 - ch ^ state * z0;
            } else {
                y0 -= (y0 + z0) * 53;
            }

            Integer.lowestOneBit(ch);
            for (int k = 0; k < 4; k++) {
                y0 += Integer.reverseBytes(z0) ^ state;
            }

            int t = z0 - (state - z0);
            z0 = t - (t + y0) * 165;
            int u = state + (y0 - this.seed);
            state = u ^ (y0 - u ^ z0 + ch);

            buf.append(ch);
            if (((Integer.rotateLeft(z0, 31) - y0 ^ state) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Buckets the ints, read from first to last, under keys 0..4 in ascending TreeMap order. Each
     * list stores x ^ acc in processing order.
     */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] v) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3186802D;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = acc ^ ((seed | state) ^ state & 0x11A ^ (Integer.highestOneBit(state) ^ 0x3186802D));
            state -= ((seed | t) ^ t & 7) + (Integer.bitCount(t) ^ 0x3186802D);
            acc = t ^ Integer.rotateLeft(state, state & 31);

            int step = 2;
            // Two passes, step 2 then 1.
            do {
                if ((acc + 830898221) * 521 < acc) {
                    acc += (acc + x) * 421 + (acc - seed);
                } else {
                    state *= seed;
                }
            } while (--step > 0);

            // Masking clears the sign bit before % 5. Example: a raw value of -1 becomes
            // 2147483647, which leaves remainder 2.
            int b = ((Integer.rotateLeft(830898221, 31) + acc ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<>();
                m.put(b, list);
            }
            list.add(Integer.valueOf(x ^ acc));
        }
        return m;
    }

    /**
     * Same chunking and reversed char order as splitStringOnHash, but a chunk closes only when
     * bits 1 and 2 of the running hash are both clear.
     */
    public String[] splitStringOnHashAlt(String in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int g = 830898822;
        int h = swapped ^ 0x31868286;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int a = h ^ (Integer.reverseBytes(h) ^ g);
            g = (g + c) * 759 - (a - state);
            int u = (state ^ Integer.lowestOneBit(this.seed)) - (g + a) * 451;

            // The loop body runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--) {
                a -= a - c - ((a | a) ^ a & 0xD8);
                g -= a + a + (g + a);
            }

            int sh = c & 31;
            state = u ^ (u ^ g) + (g << sh);
            h = a - (Integer.bitCount(c) ^ g);

            // Four passes. Each either rotates state by the char-derived distance or sets g to kk,
            // so g ends at 0..3 whenever the last pass takes the else branch.
            for (int kk = 0; kk < 4; kk++) {
                if (h >>> (state & 31) >= g)
                    state -= Integer.rotateLeft(state, sh);
                else
                    g -= g - kk;
            }

            current.append(c);
            if (((Integer.rotateLeft(g, 19) + h ^ state) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like scrambleString: one char in 32..95 per input char, read from last to first, with its
     * own pair of running values l1 and l2.
     */
    public String scrambleStringAlt(String in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int l2 = 830897994;
        int l1 = reversed ^ 0x31867F4A;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = l2 - (l2 - seed - ((l1 | l2) ^ l1 & 0x3C9));
            l2 = t ^ (Integer.lowestOneBit(seed) ^ l1) + (l1 + t) * 721;
            state += l2 * l2 ^ (l1 ^ state);

            // Compares the int seed ^ state against the char's code; when the branch fails, state
            // is doubled and l2 subtracted instead.
            if ((this.seed ^ state) <= ch)
                l2 = (l2 ^ (ch ^ state)) + ((state | state) ^ state & 0x35B);
            else
                state += state - l2;

            res.append((char) (((Integer.rotateLeft(l2, 15) - l1 ^ state) & 63) + 32));
        }
        return res.toString();
    }
}
