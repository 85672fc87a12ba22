/*
 * Derives deterministic values from ints, longs, doubles, bytes, strings, int matrices and string
 * maps: 64-bit hashes, last-match index searches, character histograms, bucket groupings, tallies,
 * chunk splits and rewritten map keys. Each method sets up a few int registers from a per-method
 * constant and the seed field. It then walks a bounded slice of its input (the first 32 array
 * elements, the first 64 characters, or the top-left 16 by 16 matrix cells; maps are walked in
 * full) and reads its result from the final registers. Registers carry from one element to the
 * next, so later results depend on earlier elements. No method writes seed, so calls need no
 * particular order, and null arrays, strings and maps behave as empty.
 */
package app.hash27;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash87.Scrambler;

/**
 * Deterministic mixing routines over ints, longs, strings and collections.
 * Every result depends on the current value of {@link #seed}.
 */
public final class IntMixer {

    /**
     * No method in the class assigns this field, so it changes only when a caller writes it.
     * Several methods re-read it inside their loops, for example through a local named base, so
     * their results assume it is not changed while a call is running.
     */
    public int seed;
    public final long salt;

    /**
     * Because the starting values are fixed, two fresh instances return equal results for equal
     * inputs until one has its seed reassigned. scrambleInt is the exception: its result also
     * depends on what Scrambler returns.
     */
    public IntMixer() {
        seed = 447616;
        salt = 776286205L;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last element whose round
     * leaves the registers equal to key, or -1 when none does, including for null or empty data.
     * The registers carry from element to element, so whether index i matches depends on every
     * earlier element as well as data[i]. match is overwritten on each hit, which is why the last
     * hit wins.
     */
    public int findLastMatch(int[] data, int key) {
        // Folding key into acc makes searches for different keys over the same data follow
        // different register paths, not just different final comparisons.
        int acc = seed ^ key;
        int reverse = Integer.reverse(acc);
        int state = 776286625;
        int mixed = reverse ^ 0x2e4531a1;

        // A null array counts as length 0, so the loop is skipped and -1 is returned. Elements
        // past index 31 are never read.
        int length = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        for (int i = 0; i < length; i++) {
            int value = data[i];
            // & binds tighter than ^, so this adds state to ((state | value) XOR (state & 0x1e1)).
            // The many a | b ^ a & mask terms below read the same way.
            int step = state + ((state | value) ^ state & 0x1e1);
            mixed -= step + step;
            acc += acc - seed;
            // Masking with 0x1f keeps the shift in 0..31, which is also the range Java itself uses
            // for int shifts. For example, acc = 37 gives shift 5.
            int shift = acc & 0x1f;
            state = (mixed >>> (value & 0x1f)) + (acc >> shift);
            Integer.reverse(state);
            Integer.rotateRight(mixed, shift);
            for (int r = 0; r < 3; r++) {
                state ^= (acc | state) ^ acc & 0x27e;
            }
            for (int r = 0; r < 4; r++) {
                // The comparison is signed, so a rotated acc with its top bit set is negative and
                // always takes the first branch, since r is never negative.
                if (Integer.rotateLeft(acc, seed & 0x1f) <= r) {
                    state = (mixed ^ mixed) + (state + mixed) * 981;
                } else {
                    state -= (mixed << (seed & 0x1f)) - (Integer.bitCount(r) ^ state);
                }
            }
            // + binds before ^, so the test compares (rotateLeft(state, 31) + mixed) ^ acc with
            // key.
            if ((Integer.rotateLeft(state, 31) + mixed ^ acc) == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Mixes a, b and seed into int registers, then returns the gcd of two positive longs built
     * from |a| and |b|, XORed with a final int mix. That int is sign-extended when XORed into the
     * long, and the gcd fits below 2^32. So the high 32 bits of the result are all zeros when the
     * mix is non-negative and all ones when it is negative.
     */
    public long combineGcd(int a, int b) {
        int acc = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 776287014;
        int mixed = reverseBytes ^ 0x2e453326;
        int mix = seed;
        // Precedence makes this (776287014 + mix) & 3, which is 0 to 3. The value 0 adjusts acc, 1
        // resets state, and 2 or 3 adjust mixed.
        int branch = 776287014 + mix & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed += (mixed | acc) ^ mixed & 0x5a ^ 0x44b429a4;
            } else {
                state = 1552574028 - mix;
            }
        } else {
            acc -= (mix | acc) ^ acc & 0x29c ^ (Integer.highestOneBit(mixed) ^ mixed);
        }

        int left = state ^ (Integer.highestOneBit(a) ^ acc) + (Integer.bitCount(acc) ^ state);
        int shift = mixed & 0x1f;
        int right = acc - (mixed >> shift);
        // Under int wraparound, left - right != right is the same as left != 2 * right, so the
        // else arm runs only when left is exactly twice right modulo 2^32.
        if (left - right != right) {
            int t = mixed + ((seed | right) ^ right & 0x38b ^ (Integer.reverse(left) ^ left));
            mixed = t - ((left + left) * 863 - (t + left));
        } else {
            left += (mixed << shift) - (left ^ a);
        }
        int diff = right - mixed;
        int base = seed;
        int folded = right ^ (diff ^ left + base);
        int result = folded - ((folded ^ base) + (mixed ^ folded));

        // Math.abs is applied after widening to long, so Integer.MIN_VALUE gives 2147483648
        // instead of staying negative. Adding a low byte plus 1 keeps both arguments at least 1,
        // so gcd never starts with a zero divisor and returns at least 1. For example, a = 0 and b
        // = 0 with low bytes 5 and 3 give gcd(6, 4) = 2.
        long gcd = gcd(Math.abs((long) a) + (result & 0xff) + 1L, Math.abs((long) b) + (left & 0xff) + 1L);
        return gcd ^ (result ^ Integer.rotateLeft(left, 2) + mixed);
    }

    /**
     * Euclid's algorithm by repeated remainder. It returns a unchanged when b is 0. Both callers
     * pass positive values, which keeps the result positive. For example, gcd(6, 4) steps (6,4) to
     * (4,2) to (2,0) and returns 2.
     */
    private long gcd(long a, long b) {
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /**
     * Folds up to the first 32 values into a 64-bit result, visiting them from the last of those
     * back to the first. The low word of the result is the final state and the high word mixes
     * state, acc and mix. Null or empty input skips the loop and returns the packed starting
     * registers, which still depend on seed.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 776286225;
        int acc = reverseBytes ^ 0x2e453011;

        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // Index length - 1 - i walks the capped prefix backwards. With 40 values the loop
            // reads indices 31 down to 0 and never touches 32 to 39.
            long v = values[length - 1 - i];
            // Folds the long to an int the same way Long.hashCode does. Two longs that differ only
            // by swapping their 32-bit halves therefore fold to the same val.
            int val = (int) (v ^ v >>> 32);
            int step = mix + (state + mix - (Integer.reverseBytes(state) ^ state));
            acc ^= step >>> (val & 0x1f);
            // Multiplication wraps, so this signed test is not a magnitude comparison. With val =
            // 0 it reduces to 0 > 0 and takes the else branch.
            if (acc * val > val) {
                int inner = acc + (Integer.rotateLeft(state, step & 0x1f) ^ acc + state);
                acc = inner ^ ((step | inner) ^ step & 0x1e9);
            } else {
                state += Integer.lowestOneBit(val) ^ acc;
            }
            state ^= ((acc | step) ^ acc & 0x343) - Integer.rotateLeft(step, acc & 0x1f);
            int base = seed;
            int t = step ^ ((step | base) ^ step & 0x306) + (step - val);
            mix = t + (Integer.reverse(val) ^ acc ^ (base + t) * 521);
        }
        // The shift runs first and & binds tighter than ^, so the high 32 bits hold the mixed int
        // and the low 32 bits hold state exactly. Masking with 0xffffffffL stops a negative state
        // from sign-extending over the high word. The other packed-long returns below follow the
        // same layout.
        return (long) (Integer.rotateLeft(state, 1) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts the first 32 entries, each trimmed and extended with a hex suffix of 0 to 1f drawn
     * from the registers. Keys are kept in a LinkedHashMap in first-seen order. The suffix has one
     * or two digits, so different pairs can form the same key: trimmed "a1" with suffix 0 and "a"
     * with suffix 10 both give "a10", and they are then counted together.
     */
    public Map<String, Integer> tallyTrimmed(String[] s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286266;
        int acc = reverse ^ 0x2e45303a;

        int total = s == null ? 0 : Math.min(s.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String str = s[i];

            // A null entry feeds hash 0 into the registers and still advances them, so it shifts
            // the suffixes of the entries after it.
            int hash = str == null ? 0 : str.hashCode();
            if ((Integer.highestOneBit(acc) ^ state) != mix) {
                acc ^= acc + hash;
                int base = seed;
                mix ^= acc - base + base * state;
            } else {
                mix = seed * state ^ acc * acc;
            }

            int[] terms = {seed * state, (acc + state) * 559, state * acc};
            for (int j = 0; j < 3; j++) {
                mix += (terms[j] ^ acc) + Integer.rotateLeft(acc, seed & 0x1f);
            }
            int temp1 = acc * hash ^ (Integer.reverseBytes(acc) ^ state);
            int temp2 = temp1 + ((state >>> (state & 0x1f)) + (temp1 + hash) * 467);
            acc = temp2 ^ ((hash | temp2) ^ temp2 & 0x30a ^ (mix + temp2) * 389);
            // Subtracting state from itself leaves 0, so the suffix below uses only acc and mix,
            // and every later round begins with state at 0.
            state -= state;
            // For example, an entry "  ab " with a masked value of 26 yields the key "ab1a". A
            // null entry contributes an empty prefix, so its key is just the suffix.
            String key = (s[i] == null ? "" : s[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 6) + acc ^ mix) & 0x1f);
            Integer count = freq.get(key);
            // A missing key returns null, so the first sighting stores 1 and each repeat adds 1.
            freq.put(key, count == null ? 1 : count + 1);
        }
        return freq;
    }

    /**
     * Same contract as findLastMatch: the last matching index within the first 32 elements, or -1.
     * Here each round's register update is chosen by the low two bits of state ^ acc.
     */
    public int findLastMatchBits(int[] data, int key) {
        int acc = seed ^ key;
        int state = Integer.bitCount(acc) ^ 0x2e45305a;

        int total = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        for (int i = 0; i < total; i++) {
            int value = data[i];
            // ctrl is masked to 0..3, and the values 2 and 3 both go to the default case.
            int ctrl = (state ^ acc) & 3;
            switch (ctrl) {
                case 0:
                    acc ^= Integer.rotateLeft(acc, value & 0x1f) + ((state | value) ^ state & 0x125);
                    break;
                case 1:
                    state = state << (acc & 0x1f) ^ ((acc | value) ^ acc & 0x342);
                    break;
                default:
                    acc += Integer.rotateLeft(776286298, state & 0x1f) + (seed + state);
                    break;
            }
            int scatter = acc - (acc * acc - (acc >>> (state & 0x1f)));
            state = (state & 0x1e5 ^ (state | scatter)) - (scatter - value);
            // This is an arithmetic right shift by scatter's own low five bits, so a negative
            // scatter keeps its sign and acc can stay negative into the next round.
            acc = scatter >> (scatter & 0x1f);
            // The left side is (rotateLeft(776286298, 4) - state) ^ acc. Only equality with key
            // sets match.
            if ((Integer.rotateLeft(776286298, 4) - state ^ acc) == key) match = i;
        }
        return match;
    }

    /**
     * Returns a new array with one entry per input element (at most 32). Each entry is input[i]
     * times a factor from 1 to 128, divided by |acc| + 1, where acc has absorbed earlier elements
     * and the low 32 bits of the current one. Zero stays zero, NaN stays NaN, and infinities keep
     * their sign, because the factor is positive and the divisor is finite and at least 1.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286702;
        int acc = reverse ^ 0x2e4531ee;

        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] scaled = new double[length];
        for (int i = 0; i < length; i++) {
            // Casting the long to int keeps only the low 32 bits. Doubles that differ only in
            // their sign, exponent or top mantissa bits therefore give the same support value.
            int support = (int) Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 3; j++) {
                if (((acc | state) ^ acc & 0x14c) >= acc) {
                    int base = seed;
                    mix -= (base | acc) ^ acc & 0xa4 ^ acc * base;
                } else {
                    acc += mix - acc;
                }
            }
            int diff = acc - ((state + mix) * 963 - (acc - support));
            state ^= state >>> (diff & 0x1f);
            int ctr = 2;
            // ctr-- > 0 tests before decrementing, so the body runs twice, seeing ctr as 1 and
            // then 0.
            while (ctr-- > 0) {
                if ((Integer.reverseBytes(ctr) ^ mix) >= mix) {
                    state -= Integer.bitCount(diff) ^ mix;
                } else {
                    state ^= seed + diff ^ diff * state;
                }
            }
            int t = mix ^ (seed ^ diff);
            mix = t + (((diff | t) ^ diff & 0x3a1) + (state + state) * 463);
            acc = diff - mix ^ ((mix | state) ^ mix & 0xc7);
            // The 7-bit mask gives 0..127, and adding 1.0 keeps the factor between 1 and 128,
            // never zero.
            double ghostFactor = ((Integer.rotateLeft(state, 19) + acc ^ mix) & 0x7f) + 1.0;
            // acc is cast to double before Math.abs, which avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). The divisor therefore lies between 1 and 2147483649.
            scaled[i] = input[i] * ghostFactor / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells in row-major order. Null rows are skipped, and
     * each row is read only up to its own length, so jagged matrices work. The result is packed
     * like hashLongs, with the final state as the low word.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 776286595;
        int acc = reverseBytes ^ 0x2e453183;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int next = acc + val ^ state + acc ^ mix;
                int k = 4;
                // base is declared outside the do-while and assigned inside it. A do-while body
                // runs at least once, which is what lets the compiler accept the use of base after
                // the loop.
                int base;
                do {
                    acc ^= Integer.rotateLeft(acc, state & 0x1f) ^ acc + state;
                    base = seed;
                    state += (acc | acc) ^ acc & 0xe7 ^ state + base;
                } while (--k > 0);
                // Shifting left by the low five bits of val discards that many high bits of acc. A
                // val that is a multiple of 32 leaves acc unchanged.
                acc <<= val & 0x1f;
                state = (state + base) * 593 - base;
                mix = next - (acc * base - (acc - base));
            }
        }
        return (long) (Integer.rotateLeft(state, 11) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements whose round produces key, or -1.
     * Registers start from seed ^ key and carry across elements, so changing an earlier element
     * can change whether a later one matches.
     */
    public int findMatchIndex(int[] data, int key) {
        int acc = seed ^ key;
        int bitCount = Integer.bitCount(acc);
        int state = 776286969;
        int mixed = bitCount ^ 0x2e4532f9;

        int total = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;

        for (int i = 0; i < total; i++) {
            int val = data[i];
            if ((mixed + mixed) * 497 == state) {
                Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                state -= acc ^ Integer.reverse(seed);
            }
            int t = Integer.reverseBytes(seed) ^ mixed;
            // Java wraps the multiplication by 657 on overflow, so state stays within int range.
            state ^= (t + val) * 657;
            Integer.bitCount(0);
            acc = val + state - (t << (seed & 0x1f));
            mixed = t ^ state * state;

            if ((Integer.rotateLeft(state, 7) + mixed ^ acc) == key) match = i;
        }
        return match;
    }

    /**
     * Produces one packed 64-bit value per round. The round count is key clamped to 0..64: a key
     * of 0 or less returns an empty list, and a key of 100 returns 64 entries. The same int also
     * seeds acc, so different keys change the list's contents as well as its length.
     */
    public List<Long> generateKeys(int key) {
        int acc = seed ^ key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 776286718;
        int mixed = reverseBytes ^ 0x2e4531fe;

        List<Long> keys = new ArrayList<>();
        // Math.max then Math.min clamp the count. For key = 10 the loop runs ten times and the
        // list holds ten entries.
        int rounds = Math.min(64, Math.max(0, key));

        for (int i = 0; i < rounds; i++) {
            int t = mixed ^ (mixed ^ acc);
            state -= (t + acc) * 73 - ((state | t) ^ state & 0xeb);
            Integer.bitCount(state);
            // & binds tighter than ^, so each of the four passes subtracts (acc | t) ^ (acc &
            // 0x308).
            for (int j = 0; j < 4; j++) acc -= (acc | t) ^ acc & 0x308;

            mixed = t - t * acc;
            int lattice = 4;

            // The body runs four times with lattice at 3, 2, 1 and 0. On the last pass, acc * 0 >
            // state holds only when state is negative.
            while (lattice-- > 0) {
                if (acc * lattice > state) {
                    state = (acc + mixed) * 469;
                } else {
                    acc += acc ^ mixed;
                }
            }

            long key64 = (long) (Integer.rotateLeft(state, 22) + mixed ^ acc) << 32 ^ state & 0xffffffffL;
            keys.add(key64);
        }
        return keys;
    }

    /**
     * Sorts up to 32 values into buckets numbered 0 to 8, held in a TreeMap. Iteration therefore
     * visits bucket numbers in ascending order, and only buckets that received a value appear.
     * Each stored entry is val ^ acc, using the acc from that element's round, not val itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 776287079;
        int acc = reverseBytes ^ 0x2e453367;

        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int val = data[i];
            int t = state ^ acc;
            mix ^= acc + acc + (mix ^ mix);
            int u = t ^ Integer.rotateLeft(t, acc & 0x1f);
            if (acc * acc >= val) {
                u += Integer.reverseBytes(mix) ^ u ^ Integer.rotateRight(u, val & 0x1f);
                mix ^= Integer.rotateRight(acc, mix & 0x1f);
            } else {
                acc = (acc ^ acc) + Integer.rotateRight(u, seed & 0x1f);
            }
            acc ^= Integer.reverse(mix) ^ u;
            state = u - ((mix | mix) ^ mix & 0xdc);
            // Clearing the sign bit before % keeps the id non-negative. For example, a mixed value
            // of -1 becomes 2147483647, which leaves 1 modulo 9.
            int bucketId = ((Integer.rotateLeft(state, 29) ^ mix ^ acc) & 0x7fffffff) % 9;
            List<Integer> bucket = buckets.get(bucketId);
            // Lists are created on the first value for an id, so the map never holds an empty
            // list.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketId, bucket);
            }
            bucket.add(val ^ acc);
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters over seven counters. Each character adds (acc & 3) + 1,
     * which is 1 to 4, to one counter, so the counters sum to between len and 4 × len. Null or
     * empty input gives seven zeros.
     */
    public int[] histogram(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286865;
        int acc = reverse ^ 0x2e453291;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            mix -= state ^ ch;
            int sig = acc - Integer.rotateLeft(acc, seed & 0x1f);
            // After & 3 the selector is 0 to 3 and never negative, so the default arm handles
            // exactly the value 3.
            switch ((mix + sig) * 197 & 3) {
                case 0: {
                    mix = (mix ^ sig) + (Integer.reverseBytes(sig) ^ sig);
                    break;
                }
                case 1: {
                    sig ^= (ch | mix) ^ mix & 0x10b;
                    break;
                }
                case 2: {
                    state += ((sig | mix) ^ sig & 0x3c) - (Integer.highestOneBit(sig) ^ sig);
                    break;
                }
                default: {
                    mix += seed * sig;
                    break;
                }
            }
            int spread = sig + (sig >>> (seed & 0x1f));
            Integer.rotateRight(state, spread & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix ^= (mix | state) ^ mix & 0x13d;
            }
            int base = seed;
            acc = spread ^ (Integer.reverseBytes(base) ^ state ^ (spread + base) * 525);
            // Same non-negative remainder as in bucketByHash, here modulo 7, giving a counter
            // index from 0 to 6.
            int bucket = ((Integer.rotateLeft(state, 18) ^ mix ^ acc) & 0x7fffffff) % 7;
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same key format and counting as tallyTrimmed: trimmed entry plus a hex suffix from
     * 0 to 1f, counted in first-seen order. Here the registers that form the suffix advance once
     * per entry from seed and their own values, without reading the entry's characters.
     */
    public Map<String, Integer> tallyKeys(String[] s) {
        int bitCount = Integer.bitCount(seed);
        int state = 776287197;
        int acc = bitCount ^ 0x2e4533dd;

        int total = s == null ? 0 : Math.min(s.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String str = s[i];
            if (str != null) {
                str.hashCode();
            }
            int temp = state ^ state + state;
            state = temp + acc * temp;
            Integer.lowestOneBit(acc);
            acc ^= Integer.rotateRight(state, acc & 0x1f);
            int base = seed;
            int shifted = acc << (base & 0x1f);
            // branch is 0 to 3. Arm 1 changes only the local shifted, and that value reaches the
            // result through the suffix below.
            int branch = (acc ^ state) & 3;
            switch (branch) {
                case 0:
                    state -= (base + state) * 231;
                    break;
                case 1:
                    shifted += shifted >> (shifted & 0x1f);
                    break;
                case 2:
                    state = acc >> (base & 0x1f) ^ (shifted ^ shifted);
                    break;
                default:
                    state -= Integer.rotateRight(acc, shifted & 0x1f) - (state + acc) * 87;
                    break;
            }

            // Precedence groups the suffix value as (rotateLeft(state, 26) + acc) ^ shifted before
            // the 0x1f mask.
            String bump = (s[i] == null ? "" : s[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 26) + acc ^ shifted) & 0x1f);
            Integer prev = counts.get(bump);
            // maximum starts at 1 and adds any previous count, so the stored value is the running
            // count including this entry.
            int maximum = 1;
            if (prev != null) {
                maximum += prev;
            }
            counts.put(bump, maximum);
        }
        return counts;
    }

    /**
     * Walks the same 16 by 16 window as hashMatrix, skipping null rows. It packs a different mix
     * into the high word and the final state into the low word.
     */
    public long mixMatrix(int[][] matrix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286209;
        int acc = reverse ^ 0x2e453001;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int temp0 = mix + (mix + mix) * 515;
                // The low two bits of acc ^ state pick the arm, and the values 2 and 3 share the
                // default.
                switch ((acc ^ state) & 3) {
                    case 0:
                        acc += temp0 - acc;
                        break;
                    case 1:
                        temp0 -= state - seed;
                        break;
                    default:
                        temp0 += acc ^ acc;
                        break;
                }
                // XOR with its highest one bit clears the top set bit of state. A zero state stays
                // zero, and Integer.MIN_VALUE becomes 0.
                state ^= Integer.highestOneBit(state);
                mix = temp0 + acc - (val + state);
                acc -= seed + mix;
            }
        }
        return (long) (Integer.rotateLeft(state, 4) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one of the characters from space (32) to underscore
     * (95). The output has the capped length and contains only those printable ASCII characters,
     * and null input gives an empty string. Output position i depends on the character at i and,
     * through the carried registers, on every earlier one.
     */
    public String scrambleString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 776286865;
        int acc = bitCount ^ 0x2e453291;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                mix -= mix - seed ^ (Integer.reverseBytes(acc) ^ mix);
            }
            acc = (acc + mix) * 559 + (state + acc);
            Integer.lowestOneBit(mix);
            Integer.reverse(ch);
            int shift = acc & 0x1f;
            int temp = mix + Integer.rotateLeft(mix, shift);
            state = ch ^ acc;
            // The shift amount is masked to 0..31, so when seed is a multiple of 32 temp is
            // compared unshifted.
            if (temp << (seed & 0x1f) != acc) {
                mix = temp + (state + temp);
                state -= mix * state + Integer.rotateLeft(acc, shift);
            } else {
                mix = temp + (((state | state) ^ state & 0x320) - (temp + acc) * 665);
            }
            // Six bits give 0 to 63. Adding 32 maps 0 to the space character and 63 to the
            // underscore.
            int ghost = (Integer.rotateLeft(state, 13) + acc ^ mix) & 0x3f;
            out[i] = (char) (ghost + 32);
        }
        return new String(out);
    }

    /**
     * Cuts the first 64 characters into chunks, reading from the last of them back to the first.
     * Each chunk therefore holds its characters in reverse, and joining the chunks gives the
     * reversed prefix. A chunk ends after any character whose round leaves two low bits of zero.
     * No chunk is ever empty, and null or empty input gives a zero-length array.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 776286563;
        int acc = reverseBytes ^ 0x2e453163;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // With a 70-character string, len is 64 and the first character read is index 63.
            // Characters 64 to 69 are never seen.
            char ch = s.charAt(len - 1 - i);
            int k = 4;
            while (k-- > 0) {
                acc ^= mix >> (mix & 0x1f);
                state ^= Integer.reverse(state) ^ state;
            }
            int diff = ((state | acc) ^ acc & 0xb3) + acc * acc;
            if (diff >>> (diff & 0x1f) <= acc) {
                diff ^= ((seed | acc) ^ acc & 0x17c) + (acc - diff);
            } else {
                acc ^= seed ^ mix ^ ((mix | diff) ^ mix & 0x33e);
            }
            state = diff ^ diff * ch + (Integer.highestOneBit(seed) ^ acc);
            int base = seed;
            acc = acc - (state - base ^ (state ^ ch)) ^ (base ^ state);
            cur.append(ch);
            // Only the two low bits are kept, so a chunk is closed after this character when they
            // are 00.
            int ghost = (Integer.rotateLeft(state, 15) ^ mix ^ acc) & 3;
            if (ghost == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the trailing partial chunk. Without this step, the characters after the last break
        // would be lost.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, read back to front, together with key and seed into one int.
     * Null or empty input skips the loop and returns a value computed from the starting registers,
     * so it still varies with key and seed.
     */
    public int hashStringWith(String s, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 776286539;
        int mixed = reverse ^ 0x2e45314b;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            state ^= acc - (acc - state);
            int base = seed;
            int temp = ((state | base) ^ state & 0x355) + state * mixed;
            // The shift followed by & 3 yields 0 to 3. The arrow-form switch has no fallthrough,
            // so exactly one arm runs, and default covers the value 3.
            int anchor = mixed >> (temp & 0x1f) & 3;
            switch (anchor) {
                case 0 -> {
                    mixed = base * state ^ mixed;
                }
                case 1 -> {
                    temp = (mixed << (base & 0x1f)) + Integer.rotateRight(state, ch & 0x1f);
                }
                case 2 -> {
                    mixed -= (base + mixed) * 183 ^ temp - mixed;
                }
                default -> {
                    mixed *= ch;
                }
            }
            acc = ((state | mixed) ^ state & 0x214) + (temp - temp);
        }
        // Evaluated as (rotateLeft(state, 18) + mixed) ^ acc.
        return Integer.rotateLeft(state, 18) + mixed ^ acc;
    }

    /**
     * Same key format and first-seen counting as tallyTrimmed. The suffix comes from registers
     * that advance once per entry from seed, without reading the entry's characters.
     */
    public Map<String, Integer> tallyHexKeys(String[] s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286755;
        int acc = reverse ^ 0x2e453223;

        int total = s == null ? 0 : Math.min(s.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String str = s[i];
            if (str != null) {
                str.hashCode();
            }
            int[] terms = new int[3];
            int base = seed;
            int temp = mix + (((acc | acc) ^ acc & 0x323) + (acc ^ base));
            int shift = state & 0x1f;
            mix = temp + temp + (acc >>> shift);
            terms[0] = (mix + acc) * 75;
            terms[1] = Integer.rotateLeft(acc, base & 0x1f);
            terms[2] = mix >> (mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix -= Integer.rotateRight(state, terms[j] & 0x1f) - Integer.rotateRight(acc, shift);
            }
            state -= state * mix;

            // The suffix value is (rotateLeft(state, 2) + acc) ^ mix, masked to 0..1f before hex
            // formatting.
            String key = (s[i] == null ? "" : s[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 2) + acc ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Same shape as combineGcd. It takes the gcd of |a| plus acc's low byte plus 1 and |b| plus
     * ghost's low byte plus 1, then XORs in a sign-extended int mix. The high 32 bits of the
     * result are therefore all zeros or all ones according to that mix's sign.
     */
    public long mixLongPair(int a, int b) {
        int acc = a ^ b ^ seed;
        int mixed = Integer.reverse(acc) ^ 0x2e4530e7;

        int carry1 = 776286439 - (mixed + 776286439);
        int ghost = carry1 - ((carry1 | mixed) ^ carry1 & 0x26) - (seed + acc) * 169;
        // Four passes. ghost grows by acc * acc with wraparound, and each new ghost feeds the next
        // acc update.
        for (int i = 0; i < 4; i++) {
            ghost += acc * acc;
            acc += (mixed | ghost) ^ mixed & 0x110;
        }
        int ghost2 = (mixed + ghost) * 719;
        long gcd = gcd(Math.abs((long) a) + (acc & 0xff) + 1L, Math.abs((long) b) + (ghost & 0xff) + 1L);
        return gcd ^ (acc ^ Integer.rotateLeft(ghost, 13) ^ ghost2);
    }

    /**
     * Places up to 32 values into slots 0 to 3 in a LinkedHashMap. Slots appear in the order they
     * were first used, not in numeric order as in the TreeMap-based groupers. Stored entries are
     * val ^ acc.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286276;
        int acc = reverse ^ 0x2e453044;

        int total = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            int val = data[i];
            for (int j = 0; j < 3; j++) {
                mix += state >> (seed & 0x1f) ^ (acc + mix) * 763;
                state += Integer.rotateLeft(mix, mix & 0x1f);
            }
            int temp = mix + acc + (state + state) * 193 - (acc + acc - (acc - acc));
            mix = temp ^ (acc ^ temp) - ((acc | state) ^ acc & 0x1b4);
            acc ^= mix - mix;
            // Clearing the sign bit and taking the remainder modulo 4 gives a slot from 0 to 3.
            int slot = ((Integer.rotateLeft(state, 3) - acc ^ mix) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(val ^ acc);
        }
        return buckets;
    }

    /**
     * Returns as many bytes as the capped input (at most 32). Each output byte is the low 8 bits
     * of a mix of step, acc and state. The input byte reaches it only through state, where it is
     * multiplied by step.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int step = 776286880;
        int acc = bitCount ^ 0x2e4532a0;

        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = data[i];
            // Java bytes are signed, so an input of 0xff adds -1 × step, not 255 × step.
            state += seed * step + b * step;
            acc = acc - (Integer.reverseBytes(step) ^ step) + ((seed | state) ^ state & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(state, j & 0x1f) != acc) {
                    step += acc - acc;
                } else {
                    acc += Integer.highestOneBit(step) ^ state;
                }
            }
            // The cast keeps the low 8 bits. + binds before ^, so the value is (rotateLeft(step,
            // 17) + acc) ^ state.
            out[i] = (byte) (Integer.rotateLeft(step, 17) + acc ^ state);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over five counters. Each character adds 1 to 4 to one
     * counter, so for a 10-character string the counters sum to between 10 and 40.
     */
    public int[] bucketCounts(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 776286418;
        int acc = bitCount ^ 0x2e4530d2;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[3];
            char c = s.charAt(i);
            mix = mix - seed + (acc ^ acc);
            terms[0] = Integer.bitCount(mix) ^ mix;
            terms[1] = state >> (c & 0x1f);
            terms[2] = state - seed;
            for (int j = 0; j < 3; j++) {
                acc ^= terms[j];
            }
            int m = acc + (seed * acc ^ (mix + mix) * 337);
            int shift = mix & 0x1f;
            int z = m ^ Integer.rotateLeft(mix, shift);
            state = (c + mix) * 395 + (z >> (state & 0x1f));
            acc = z ^ (seed + state ^ z * mix);
            int ctr = 3;
            while (ctr-- > 0) {
                // acc - ctr <= acc fails only when the subtraction wraps. With ctr 2 that means
                // acc is Integer.MIN_VALUE or one above it, with ctr 1 only Integer.MIN_VALUE, and
                // with ctr 0 never.
                if (acc - ctr <= acc) {
                    acc ^= state >>> shift ^ state * acc;
                } else {
                    state ^= seed ^ mix;
                }
            }
            // The non-negative remainder modulo 5 picks one of the five counters.
            int bucket = ((Integer.rotateLeft(state, 1) ^ mix ^ acc) & 0x7fffffff) % 5;
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a mix of icy0, state and tail. The signed
     * input byte enters through icy0 and the inner loop, and icy0 carries to the next byte, so
     * each output depends on earlier input bytes too.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        Integer.reverse(state);
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        int icy0 = 776286833;
        for (int i = 0; i < length; i++) {
            byte onceTime = data[i];
            int lant = icy0 + (icy0 + state) * 65;
            int low = (lant | lant) ^ lant & 0x13;
            state ^= Integer.rotateRight(lant, low & 0x1f);
            icy0 = lant + (lant ^ onceTime);
            int base = seed;
            int tail = low + (state << (base & 0x1f) ^ low << (base & 0x1f));
            int ctr = 4;
            // The body runs four times, seeing ctr as 3, 2, 1 and 0.
            while (ctr-- > 0) {
                int posit = icy0 - state * onceTime;
                // Java masks the shift to posit's low five bits, and precedence makes this (posit
                // << posit) ^ (state - ctr).
                icy0 = posit << (posit & 0x1f) ^ state - ctr;
            }
            out[i] = (byte) (Integer.rotateLeft(icy0, 8) ^ state ^ tail);
        }
        return out;
    }

    /**
     * Counts trimmed entries extended with a suffix from 0 to 1f, in first-seen order, with its
     * own register update. The update advances once per entry without reading the entry's
     * characters.
     */
    public Map<String, Integer> tallyAltKeys(String[] s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 776286855;
        int acc = bitCount ^ 0x2e453287;

        int total = s == null ? 0 : Math.min(s.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String str = s[i];
            if (str != null) {
                str.hashCode();
            }
            int temp = state ^ (state >>> (acc & 0x1f)) + acc * mix;
            state = temp + (Integer.highestOneBit(acc) ^ temp) + (mix - mix);

            if (seed + acc <= state) {
                mix = state + acc;
            } else {
                state -= state * acc ^ Integer.rotateLeft(state, state & 0x1f);
            }

            // rotateLeft(state, 2) - acc is formed first, then XORed with mix and masked to five
            // bits.
            String key = (s[i] == null ? "" : s[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(state, 2) - acc ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns up to 64 packed longs, the count being key clamped to 0..64. phase counts down from
     * rounds - 1 to 0 and feeds both the sum a and the rotation of mixed, so the same position
     * gets different values in lists of different lengths.
     */
    public List<Long> generateLongs(int key) {
        int acc = seed ^ key;
        int reverse = Integer.reverse(acc);
        int state = 776286594;
        int mixed = reverse ^ 0x2e453182;

        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, key));

        for (int i = 0; i < rounds; i++) {
            int phase = rounds - 1 - i;
            int a = acc + phase + (state + mixed);
            state = a - (a ^ mixed);
            // phase & 0x1f keeps the rotation distance in 0..31. For example, phase 40 rotates by
            // 8.
            acc = Integer.rotateRight(mixed, phase & 0x1f);
            mixed += mixed - acc;
            // seed * mixed does not change inside the loop, so three XORs with it leave state
            // XORed with it once.
            for (int j = 0; j < 3; j++) state ^= seed * mixed;
            long key64 = (long) (Integer.rotateLeft(state, 16) ^ acc ^ mixed) << 32 ^ state & 0xffffffffL;
            out.add(key64);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose round produces target, or -1 for
     * null, empty or no match. The registers start from seed ^ target and carry across elements.
     */
    public int findIndexOf(int[] arr, int target) {
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int state = 776286486;
        int mixed = reverse ^ 0x2e453116;

        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;

        for (int i = 0; i < cap; i++) {
            int needle = arr[i];

            int shift = mixed & 0x1f;
            int t = state + (mixed >> shift ^ mixed >>> (needle & 0x1f));
            int u = (needle ^ t) + t * acc;
            state = u ^ (acc ^ u) - ((mixed | mixed) ^ mixed & 0x3be);
            acc = Integer.rotateRight(mixed, shift) ^ mixed - seed;
            // Adds 2 × mixed × 669, which multiplies mixed by 1339 with wraparound, independent of
            // the elements.
            mixed += (mixed + mixed) * 669;

            // Evaluated as ((rotateLeft(state, 7) - mixed) ^ acc) == target.
            if ((Integer.rotateLeft(state, 7) - mixed ^ acc) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Same outer shape as hashLongs: the first 32 longs are visited last to first and folded like
     * Long.hashCode, and the registers are packed with the final state as the low word.
     */
    public long hashLongArray(long[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 776286358;
        int acc = reverseBytes ^ 0x2e453096;

        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < length; i++) {
            long lv = arr[length - 1 - i];
            int val = (int) (lv ^ lv >>> 32);
            mix ^= (state + val) * 477;

            int shard = state - state * state ^ (mix ^ acc ^ mix + mix);

            for (int j = 0; j < 3; j++) {
                if (shard << (acc & 0x1f) <= shard) acc ^= seed ^ mix ^ acc + mix;
                else shard += shard + acc;
            }
            // j enters acc's update, so the three passes differ even if mix and shard happened to
            // repeat between them.
            for (int j = 0; j < 3; j++) {
                shard += (Integer.highestOneBit(val) ^ shard) + (acc + mix);
                acc += (mix + j) * 101 ^ ((mix | shard) ^ mix & 0x25);
            }
            int t = shard ^ ((mix | mix) ^ mix & 0x296);
            state = t ^ t - acc;
        }

        return (long) (Integer.rotateLeft(state, 11) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in data's iteration order. Each new key is tenant
     * + key text + an unpadded hex suffix of a full int, one to eight digits. Values pass through
     * String.valueOf, so null keys and values become "null". Null data gives an empty map and a
     * null client an empty prefix. If two built keys coincide, the later value replaces the
     * earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String client) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286222;
        int acc = reverse ^ 0x2e45300e;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String tenant = client == null ? "" : client;
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String row = String.valueOf(e.getKey());
            int val = row.hashCode();

            int key = acc + (Integer.rotateLeft(mix, state & 0x1f) ^ ((acc | state) ^ acc & 0x216));
            int ctr = 2;
            while (ctr-- > 0) {
                if (seed * state == state) {
                    state -= (mix + mix) * 743;
                } else {
                    key -= key + state - (state + ctr) * 67;
                }
            }

            // The low two bits of reverseBytes(val) ^ mix pick one of the four arrow arms, so the
            // key text steers which register changes.
            switch ((Integer.reverseBytes(val) ^ mix) & 3) {
                case 0 -> state += (seed + key) * 805 + (state + key);
                case 1 -> mix += Integer.lowestOneBit(key) ^ key;
                case 2 -> key += key - mix;
                default -> state = ((key | mix) ^ key & 0xc1) - (state ^ key);
            }
            int seam = key - ((Integer.bitCount(key) ^ state) + ((state | mix) ^ state & 0x3d3));
            acc = seam - (Integer.rotateLeft(state, mix & 0x1f) - (state - seam));
            state ^= (seed ^ mix) + ((acc | acc) ^ acc & 0x24d);

            // toHexString prints a negative int as eight hex digits of its two's-complement form.
            // For example, tenant "t", key "a" and a mixed value of 31 give "ta1f", while -1 gives
            // "taffffffff".
            String outKey = tenant + row + Integer.toHexString(Integer.rotateLeft(state, 31) + acc ^ mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals. out[i] is 0 minus the sum of the packed values of rounds 0 through
     * i, with long arithmetic wrapping on overflow. The output has the capped input length (at
     * most 32), and null gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 776286980;
        int acc = reverseBytes ^ 0x2e453304;

        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[cap];
        long acum = 0L;
        for (int i = 0; i < cap; i++) {
            int value = arr[i];

            int[] rots = new int[2];
            int base = seed;
            state += acc ^ state ^ acc + base;
            int carve = (base + acc) * 193;
            rots[0] = state ^ acc;
            rots[1] = carve ^ acc;

            for (int r : rots) {
                state -= (r + acc) * 177;
            }

            int ctr = 2;
            do {
                acc ^= acc - acc;
                carve ^= ((state | state) ^ state & 0xb1) + (state + carve) * 451;
            } while (--ctr > 0);

            // The packed value has (rotateLeft(state, 15) + acc) ^ (carve + (state - acc)) in the
            // high word and state in the low word, and it is subtracted from the running total.
            acum -= (long) (Integer.rotateLeft(state, 15) + acc ^ carve + (state - acc)) << 32 ^ state & 0xffffffffL;
            out[i] = acum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into tokens. A token ends after any
     * character whose round leaves two low bits of zero. Joining the tokens gives back that
     * prefix, and null or empty input gives a zero-length array.
     */
    public String[] splitWords(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 776286528;
        int acc = bitCount ^ 0x2e453140;

        int cap = s == null ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);

            acc = (acc ^ state * mix) - (mix - seed ^ (state ^ state));
            state -= Integer.rotateRight(mix, acc & 0x1f);
            mix += mix >>> (seed & 0x1f);

            for (int j = 0; j < 2; j++) {
                state += (seed | acc) ^ acc & 0x1e6;
            }

            cur.append(c);
            int fatigue = (Integer.rotateLeft(state, 1) - acc ^ mix) & 3;
            if (fatigue == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Same cutting scheme as splitWords, in forward order. Here a token ends only when bits 0 and
     * 2 of the round's mix are both clear, because the mask is 5.
     */
    public String[] splitBoundary(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 776286985;
        int acc = reverseBytes ^ 0x2e453309;

        int cap = s == null ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);

            int edge1 = mix ^ mix + acc;
            int edge2 = state + ((state ^ acc) - (Integer.reverse(edge1) ^ state));
            int edge3 = edge1 + ((edge2 | edge1) ^ edge2 & 0x221);
            int edge4 = edge2 - (edge3 + c ^ ((acc | c) ^ acc & 0x1af));
            state = edge4 ^ (acc + edge4 ^ Integer.rotateLeft(edge4, acc & 0x1f));

            // & binds tighter than ^, so the left side is (seed | edge3) ^ (edge3 & 0x11a),
            // compared as a signed value with edge3.
            if (((seed | edge3) ^ edge3 & 0x11a) > edge3) {
                acc -= (state | c) ^ state & 0x283 ^ state + state;
                mix = edge3 + (state * state - (edge3 + edge3) * 785);
            } else {
                mix = Integer.bitCount(c) ^ state;
            }

            cur.append(c);
            int fatigue = (Integer.rotateLeft(state, 15) + acc ^ mix) & 5;
            if (fatigue == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Walks the first 32 values from last to first and files val ^ acc under bucket ids 0 to 13 in
     * a TreeMap, so ids iterate in ascending order. Within a bucket, entries appear in visiting
     * order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286471;
        int acc = reverse ^ 0x2e453107;

        int cap = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < cap; i++) {
            int val = data[cap - 1 - i];

            state -= Integer.rotateRight(state, val & 0x1f);
            int base = seed;
            // r is 0 to 3, and the arrow switch runs exactly one arm, with default covering 3.
            int r = (acc + base) * 129 & 3;
            switch (r) {
                case 0 -> acc = acc * state + (acc ^ Integer.bitCount(state));
                case 1 -> state ^= base;
                case 2 -> mix += base ^ acc ^ mix - mix;
                default -> mix += acc * mix;
            }

            int a = mix ^ mix * mix;
            Integer.bitCount(a);

            for (int j = 0; j < 2; j++) {
                state ^= seed + state;
            }

            mix = a - (acc + val);

            // Clearing the sign bit before taking the remainder modulo 14 gives a bucket id from 0
            // to 13.
            int bucket = ((Integer.rotateLeft(state, 1) - acc ^ mix) & 0x7fffffff) % 14;
            List<Integer> bin = buckets.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                buckets.put(bucket, bin);
            }
            bin.add(val ^ acc);
        }
        return buckets;
    }

    /**
     * Reverses the first 64 characters into tokens, ending a token after any character whose round
     * leaves the lowest bit zero. The tokens are returned as an ArrayList rather than an array.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 776287081;
        int acc = bitCount ^ 0x2e453369;

        int cap = s == null ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(cap - 1 - i);

            // A new four-slot array is built for each character. m[1] and m[3] both hold mix ^
            // state, so that rotation amount is applied twice.
            int[] m = new int[4];
            m[0] = Integer.rotateRight(acc, mix & 0x1f);
            int m1 = m[1] = mix ^ state;
            m[2] = seed + state;
            m[3] = m1;
            for (int mm : m) {
                acc -= Integer.rotateLeft(mix, mm & 0x1f);
            }

            int fold = mix ^ (acc ^ state);
            int ctr = 3;
            // The do-while runs three times. acc is reassigned from state each pass, and fold
            // drops by state - seed each pass.
            do {
                acc = Integer.rotateLeft(state, state & 0x1f);
                fold -= state - seed;
            } while (--ctr > 0);
            state = fold * fold ^ (fold + acc) * 551;
            mix = (state + acc) * 807;

            cur.append(c);
            int fatigue = (Integer.rotateLeft(state, 24) - acc ^ mix) & 1;
            if (fatigue == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 15 counters. Each character adds 1
     * to 4 to one counter.
     */
    public int[] countHistogram(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776287194;
        int acc = reverse ^ 0x2e4533da;

        int symbol = s == null ? 0 : Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < symbol; i++) {
            char ch = s.charAt(symbol - 1 - i);

            int temp = mix ^ mix;
            switch (temp & 3) {
                case 0 -> state = mix ^ ch;
                case 1 -> acc -= (Integer.bitCount(ch) ^ acc) + temp;
                case 2 -> state += (mix >>> (state & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
                case 3 -> acc -= (state >> (acc & 0x1f)) + ((seed | state) ^ state & 0x2b3);
                default -> state ^= state + ch;
            }

            acc ^= acc * acc;
            int token = state ^ (state ^ mix ^ Integer.rotateLeft(mix, seed & 0x1f));
            int base = seed;
            int low;
            // The sum is signed and wraps, so a large positive token plus base can overflow to a
            // negative value and take the first branch.
            if (token + base < 4) {
                token ^= (mix + base) * 495 + ((acc | token) ^ acc & 0x2d0);
                low = Integer.lowestOneBit(base);
            } else {
                mix = acc | ch;
                low = acc & 0x34f;
            }
            mix ^= low;
            int spread = token ^ ((ch | token) ^ token & 0xd8) + (token + acc);
            state = spread + ((acc >> (spread & 0x1f)) - ((spread | spread) ^ spread & 0x193));

            // The non-negative remainder modulo 15 selects one of the 15 counters.
            int bucket = ((Integer.rotateLeft(state, 1) - acc ^ mix) & 0x7fffffff) % 15;
            counts[bucket] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds value with seed into one int, with no input to iterate. Every step works on acc = seed
     * ^ value, value's highest one bit and fixed constants.
     */
    public int foldInt(int value) {
        int acc = seed ^ value;
        int start = ((Integer.reverseBytes(acc) ^ 0x2e45330b) >>> (acc & 0x1f)) + (776286987 + acc) * 959;
        int result = start + (start * 776286987 ^ acc + start);
        int ctr = 4;
        while (ctr-- > 0) {
            if (acc + acc != 19) {
                result = Integer.highestOneBit(value) ^ acc;
            } else {
                result -= (acc + result) * 951;
            }
        }
        return Integer.rotateLeft(776286987, 19) ^ acc ^ result + (acc - acc);
    }

    /**
     * Passes value through a newly constructed Scrambler, then mixes the returned int with seed. A
     * new Scrambler is built on every call.
     */
    public int scrambleInt(int value) {
        int scrambled = new Scrambler().scrambleInt(value);
        int acc = seed ^ scrambled;
        int mixed = Integer.bitCount(acc) ^ 0x2e45310f;
        // Under wraparound this equals 2 × 776286479 + scrambled, so acc cancels out of lead.
        int lead = 776286479 + (776286479 - acc + (scrambled + acc));
        int folded = (lead >>> (mixed & 0x1f)) + (acc + mixed) ^ acc;
        int tail = ((folded | mixed) ^ folded & 0xf1) + (seed ^ folded) ^ mixed;
        // seed and lead do not change in the loop, so the two passes reduce tail by twice
        // (reverse(seed) ^ lead).
        for (int j = 0; j < 2; j++) {
            tail -= Integer.reverse(seed) ^ lead;
        }
        return folded ^ Integer.rotateLeft(lead, 30) + tail;
    }

    /**
     * Produces running totals like accumulateLongs: out[i] is minus the wrapped sum of the packed
     * values of rounds 0 through i. Here each round reads data[i] in the switch selector and in
     * the final loop.
     */
    public long[] accumulateMixed(int[] data) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776286275;
        int acc = reverse ^ 0x2e453043;

        int cap = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[cap];
        long acum = 0L;
        for (int i = 0; i < cap; i++) {
            int val = data[i];
            int ctr = 1;
            // The low two bits of mix * val pick the arm. An even val makes the product even, so
            // only arm 0 or arm 2 can run for it.
            switch (mix * val & 3) {
                case 0 -> state -= Integer.bitCount(mix) ^ acc;
                case 1 -> acc -= Integer.rotateLeft(acc, state & 0x1f) - (acc + acc) * 463;
                case 2 -> mix = (state >> (acc & 0x1f)) - ((acc | state) ^ acc & 0x1ea);
                case 3 -> acc = Integer.rotateRight(acc, val & 0x1f) ^ mix + acc;
                default -> mix = (mix + mix) * 501;
            }
            state -= Integer.rotateLeft(acc, acc & 0x1f);
            mix += (Integer.reverseBytes(acc) ^ state) - (state ^ mix);
            acc += (state + state) * 603;
            // ctr starts at 1, so the body runs once.
            while (ctr-- > 0) {
                int shift = acc & 0x1f;
                // >>> leaves a non-negative value when the shift is non-zero. With a zero shift, a
                // negative state stays negative, falls below 14 and takes the else arm.
                if (state >>> shift >= 14) {
                    state = acc - val ^ mix >> shift;
                } else {
                    int stateShift = state & 0x1f;
                    acc -= Integer.rotateLeft(state, stateShift) - (acc >>> stateShift);
                }
            }
            acum -= (long) (Integer.rotateLeft(state, 25) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acum;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over five counters. Each character adds
     * 1 to 4 to one counter.
     */
    public int[] reverseHistogram(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 776286456;
        int acc = bitCount ^ 0x2e4530f8;

        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            if (mix - (acc + state) * 881 + state > 1) {
                acc -= acc + ch;
            }
            int ctr = 2;
            do {
                // The do-while runs twice, with ctr at 2 then 1. A rotated acc below ctr skips the
                // update.
                if (Integer.rotateRight(acc, seed & 0x1f) >= ctr) {
                    acc ^= acc - ch ^ (acc + state) * 33;
                }
            } while (--ctr > 0);
            mix = acc - state;
            state += state - seed - state * state;
            int bucket = ((Integer.rotateLeft(state, 24) - acc ^ mix) & 0x7fffffff) % 5;
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the same 16 by 16 window as hashMatrix, skipping null rows. It packs state, mix and
     * acc into the high word and state into the low word.
     */
    public long foldMatrix(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 776286887;
        int acc = bitCount ^ 0x2e4532a7;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int spread = acc ^ (Integer.reverse(state) ^ state);
                int high = Integer.highestOneBit(state) ^ state;
                int folded = mix ^ Integer.highestOneBit(val) ^ high;
                state -= state * folded ^ state << (state & 0x1f);
                acc = spread * state + (folded + folded);
                mix = folded + (val + state) * 825;
            }
        }
        return (long) (Integer.rotateLeft(state, 2) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Does not sort the input values themselves. It derives one mixed int for each of the first 32
     * elements, then orders those derived values ascending, or descending when the flag is set.
     * The caller's array is not written, and null gives an empty array.
     */
    public int[] sortSelection(int[] arr, boolean descending) {
        int acc = seed;
        Integer.reverse(acc);

        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[cap];

        int phase = 776286825;
        for (int i = 0; i < cap; i++) {
            int value = arr[i];

            int z = phase ^ Integer.reverseBytes(seed);
            int shift;
            int k = 4;
            do {
                // shift is assigned inside a do-while, whose body always runs once, so it has a
                // definite value for the switch below.
                shift = acc & 0x1f;
                z += Integer.rotateLeft(acc, shift);
            } while (--k > 0);

            int high = Integer.highestOneBit(seed) ^ acc;
            // >>> followed by & 3 yields 0 to 3, and the value 3 takes the default arm.
            switch (high >>> shift & 3) {
                case 0:
                    acc += z >> (value & 0x1f);
                    break;
                case 1:
                    acc = (high + high) * 827 ^ Integer.rotateLeft(high, value & 0x1f);
                    break;
                case 2:
                    high += (z >> (seed & 0x1f)) - (high + z);
                    break;
                default:
                    high += (high + acc) - (Integer.highestOneBit(z) ^ high);
                    break;
            }

            phase = high - (acc - z - (z - value));
            acc += (acc | z) ^ acc & 0x214;

            a[i] = z ^ (Integer.rotateLeft(phase, 11) ^ acc);
        }

        // selection sort, largest first when descending
        for (int i = 0; i < cap; i++) {
            // Scanning starts at i + 1 with sel = i as the current best. Ascending on [3, 1, 2], i
            // = 0 picks index 1 and swaps to give [1, 3, 2], then i = 1 picks index 2 to give [1,
            // 2, 3].
            int pos = i + 1, sel = i;
            for (int j = pos; j < cap; j++) {
                // The strict comparison keeps the earliest of equal values as sel. The swap below
                // still runs when sel equals i, which leaves the array unchanged.
                if (descending ? a[j] > a[sel] : a[j] < a[sel]) {
                    sel = j;
                }
            }

            int t = a[i];
            a[i] = a[sel];
            a[sel] = t;
        }
        return a;
    }

    /**
     * Reverses the first 64 characters into tokens and returns a list. A token ends when bits 1
     * and 2 of the round's mix are both clear.
     */
    public List<String> splitOnMask(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 776287166;
        int acc = reverseBytes ^ 0x2e4533be;

        int cap = s == null ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(cap - 1 - i);

            // Subtracting acc + c from acc leaves -c, so from here acc reflects only the current
            // character.
            acc -= acc + c;
            int a = state - (mix - state ^ (Integer.reverseBytes(acc) ^ acc));
            int rotated;
            if (Integer.rotateRight(a, a & 0x1f) > c) {
                a -= acc - mix + Integer.rotateLeft(mix, acc & 0x1f);
                rotated = Integer.rotateRight(mix, seed & 0x1f);
            } else {
                rotated = seed ^ mix ^ mix * mix;
            }
            int t = a ^ rotated;
            state = t - (t - mix);

            cur.append(c);
            // The mask 6 keeps bits 1 and 2, and a token is closed after this character when both
            // are zero.
            int gate = (Integer.rotateLeft(state, 13) ^ mix ^ acc) & 6;
            if (gate == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Builds the same kind of copy as prefixMapKeys: tenant, key text and an unpadded hex suffix,
     * values through String.valueOf, and an empty map for null data. The key's hashCode drives a
     * different register update.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> data, String client) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 776286253;
        int acc = bitCount ^ 0x2e45302d;

        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String tenant = client == null ? "" : client;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String row = String.valueOf(e.getKey());
            int val = row.hashCode();

            int ctr = 1;
            // ctr starts at 1, so the key hash is folded into acc and state once per entry.
            while (ctr-- > 0) {
                acc ^= (state ^ state) + (state + val);
                state = (state >>> (acc & 0x1f)) + (seed + mix) * 997;
            }
            int x = acc ^ mix;
            int key = state ^ x;
            int base = seed;
            switch ((key ^ base) & 3) {
                case 0 -> key -= (mix ^ mix) - (mix ^ base);
                case 1 -> key += key * val - (mix >>> (val & 0x1f));
                case 2 -> mix -= mix * key ^ (acc - acc);
                case 3 -> mix -= Integer.reverseBytes(mix) ^ acc ^ (key + key);
                default -> key ^= x;
            }
            int hex = key - (key + key) * 33;
            acc ^= acc >> (seed & 0x1f) ^ mix - hex;
            mix -= mix ^ hex;
            state = Integer.rotateLeft(hex, hex & 0x1f) - hex * val;
            // The suffix value is (rotateLeft(state, 10) - acc) ^ mix, printed in full as unpadded
            // hex.
            out.put(tenant + row + Integer.toHexString(Integer.rotateLeft(state, 10) - acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces tenant + key text + hex suffix copies like prefixMapKeys. The suffix comes from
     * registers that advance once per entry without reading the key or value, so it depends only
     * on the entry's position and seed.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> data, String client) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 776287036;
        int acc = reverse ^ 0x2e45333c;

        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String tenant = client == null ? "" : client;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String row = String.valueOf(e.getKey());

            int rounds = 3;
            for (int i = 0; i < 3; i++) {
                if (acc * mix == state) mix ^= acc + state;
                else state += acc - acc;
            }
            state += acc - acc - (acc + state) * 259;
            // The do-while runs with rounds at 3, 2 and 1, and rounds also scales acc in the else
            // arm.
            do {
                if (acc << (state & 0x1f) <= mix) {
                    state ^= (acc + acc) * 851;
                } else {
                    state -= (acc ^ state) - acc * rounds;
                }
            } while (--rounds > 0);
            mix = Integer.rotateRight(acc, mix & 0x1f)
                    + (Integer.reverse(seed) ^ state ^ Integer.rotateLeft(acc, seed & 0x1f));

            out.put(tenant + row + Integer.toHexString(Integer.rotateLeft(state, 12) - acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds value with seed into one int through a fixed two-pass loop with no branches, so the
     * result is a single arithmetic expression of value and seed.
     */
    public int foldKey(int value) {
        int acc = value ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 776286790;
        int mixed = reverseBytes ^ 0x2e453246;
        int spread = acc + ((mixed + acc) * 559 + mixed * 776286790);
        for (int i = 0; i < 2; i++) {
            state ^= spread + spread;
            mixed += spread - seed ^ (mixed ^ mixed);
        }
        int folded = spread + (mixed ^ spread);
        int base = seed;
        // - binds tighter than ^, so this is folded ^ (rotateLeft(state, 5) - (...)).
        return folded ^ Integer.rotateLeft(state, 5) - ((base + folded) * 633 + ((folded ^ base) - state));
    }

    /**
     * Combines a, b and seed into one int with no loops or branches. b enters only through acc,
     * which feeds y and w.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ seed;
        Integer.reverse(acc);

        int x = 0x2e453321 | a;
        int y = (acc >>> 1) - (x ^ 1);
        int w = y ^ x;

        // Precedence splits this at the middle ^: (rotateLeft(...) - ((776287009 - y) ^ (y * a + y
        // * 776287009))) is XORed with (w - (...)).
        return Integer.rotateLeft(1552574018 - a, 19) - (776287009 - y ^ y * a + y * 776287009)
                ^ w - (((w | w) ^ w & 0x137) - (776287009 + a) * 537);
    }

    /**
     * Returns one derived int for each of the first 32 elements, and null gives an empty array.
     * The registers phase and state carry across elements, so each output can depend on earlier
     * elements.
     */
    public int[] transformInts(int[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int phase = 776286253;
        int state = reverseBytes ^ 0x2e45302d;

        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = arr[i];

            // Signed comparison, with acc shifted by its own low five bits.
            if (acc << (acc & 0x1f) > val) {
                int beam = seed + acc;
                phase += acc ^ Integer.reverse(phase) ^ beam;
                Integer.reverseBytes(val);
            } else {
                state = Integer.reverse(phase) ^ acc;
            }

            state ^= Integer.rotateLeft(state, state & 0x1f);
            acc = phase - phase;
            int phase1 = phase - (((state | phase) ^ state & 0x39e) - Integer.rotateRight(state, acc & 0x1f));
            int phase2 = phase1 + ((acc ^ acc) - (state ^ phase1));
            phase = phase2 ^ (Integer.rotateRight(acc, state & 0x1f) ^ state >>> (phase2 & 0x1f));
            // Evaluated as (rotateLeft(phase, 18) - state) ^ acc.
            out[i] = Integer.rotateLeft(phase, 18) - state ^ acc;
        }
        return out;
    }
}
