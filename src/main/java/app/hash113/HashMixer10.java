/*
 * Holds a set of deterministic bit-mixing routines that turn ints, longs, doubles, strings, byte
 * arrays, int matrices and string maps into scrambled ints, packed longs, rescaled doubles, short
 * strings, bucket counts, tag tallies, split lists or sorted arrays. Each method reads the mutable
 * seed field and starts its own local working words from seed and fixed constants. No method keeps
 * anything between calls, so a result depends only on the arguments and the seed at call time.
 * Inputs are capped (arrays at 32 elements, strings at 64 characters, matrices at 16 by 16,
 * sequence counts at 64), and null inputs act as empty. Most methods returning a long put a mixed
 * word in the high 32 bits and acc, read as unsigned, in the low 32 bits; int arithmetic wraps
 * modulo 2^32 throughout.
 */
package app.hash113;

import app.hash108.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    public final long salt;
    /**
     * Read at call time rather than copied at construction, so assigning a new value changes every
     * later result; no method here writes it.
     */
    public int seed;

    /**
     * Sets fixed defaults, so two instances built this way return identical results for identical
     * arguments until seed is changed.
     */
    public HashMixer10() {
        this.seed = 714047;
        this.salt = 319749596L;
    }

    /**
     * Returns min(64, max(0, n)) longs from a running state seeded by seed and n; because key
     * starts as seed ^ n, sequence(5) need not be a prefix of sequence(6).
     */
    public List<Long> sequence(int n) {
        int key = seed ^ n;
        int reverse = Integer.reverse(key);
        int acc = 319749936;
        int state = reverse ^ 0x130eff30;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count: n = -3 yields an empty list and n = 100 yields 64 elements.
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // & binds before ^ and shifts bind before both, so this is (state & 0x18e) ^ (state |
            // acc) ^ (state >> s), an arithmetic shift that keeps the sign of state.
            state = state & 0x18e ^ (state | acc) ^ state >> (key & 0x1f);
            int shift = state & 0x1f;
            Integer.rotateLeft(acc - (acc + state), shift);
            int mixed = state + idx;
            int sum = key + mixed;
            acc = mixed - state ^ Integer.rotateLeft(sum, shift);
            // Each step's key feeds the next step's sum, chaining every element to the ones before
            // it; the shift distance comes from the low five bits of seed.
            key = sum ^ sum << (seed & 0x1f);
            // Packs two words: the high 32 bits are rotl(acc, 30) ^ key ^ state and the low 32
            // bits are acc read as unsigned; the 0xffffffffL mask stops a negative acc from
            // sign-extending into and flipping the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) ^ key ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed chain of wrapping int operations keyed by seed; the
     * same v and seed give the same result.
     */
    public int mixInt(int v) {
        int key = v ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 319749973;
        int state = reverse ^ 0x130eff55;
        int mixed = key - (state - 319749973 - (state << (key & 0x1f)));
        int rounds = 4;
        // Runs four times with rounds = 4, 3, 2, 1, because the predecrement test stops once
        // rounds reaches 0.
        do {
            // Shift binds tighter than ^, so this adds seed ^ acc ^ (mixed >>> s); the unsigned
            // shift fills with zeros whatever the sign of mixed.
            mixed += seed ^ acc ^ mixed >>> (state & 0x1f);
            // The rotation distance follows the pass counter, rotating acc by 4, then 3, 2 and 1
            // bits.
            acc -= mixed - acc ^ Integer.rotateRight(acc, rounds & 0x1f);
        } while (--rounds > 0);
        int base = seed;
        int folded = acc ^ acc - base - base * acc;
        int masked = mixed & 0x31a ^ (mixed | state) ^ ((state | state) ^ state & 0x210);
        int blended = folded - (state + masked - (state - folded));
        int product = (state ^ blended) + blended * masked;
        int spread = blended + ((product | blended) ^ product & 0x34f);
        // Addition binds tighter than ^, so the final term is rotl(spread, 18) + product, XORed in
        // as a whole.
        return masked ^ (spread - spread ^ spread * product) ^ Integer.rotateLeft(spread, 18) + product;
    }

    /**
     * Returns a new array of at most the first 32 values, each multiplied by a factor from 1 to
     * 128 and divided by |key| + 1, where key and the factor evolve with every earlier element;
     * null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319750228;
        int key = reverseBytes ^ 0x130f0054;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // A fresh array per element holds the three words whose low five bits set the
            // rotations in the loop below.
            int[] steps = new int[3];
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so for example 1.0 and
            // 2.0 both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            key = Integer.rotateLeft(key, bits & 0x1f) - mix;
            steps[0] = bits + acc;
            steps[1] = (key + mix) * 237;
            steps[2] = acc * mix;
            // Subtracts acc three times, rotated left by steps[0], steps[1] and steps[2] masked to
            // five bits, so each distance lies in 0 to 31.
            for (int step = 0; step < 3; step++) {
                mix -= Integer.rotateLeft(acc, steps[step] & 0x1f);
            }
            acc = key << ((acc ^ (mix + mix) * 527) & 0x1f) ^ mix << (mix & 0x1f);
            // The masked word plus 1.0 gives a factor from 1.0 to 128.0 and the divisor is at
            // least 1.0; converting key to double before Math.abs keeps Integer.MIN_VALUE
            // positive. Example: masked bits 5 and key -3 turn 2.0 into 2.0 * 6.0 / 4.0 = 3.0; NaN
            // inputs stay NaN.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Copies the map into a LinkedHashMap whose keys are prefix + original key + a hex suffix from
     * running state and whose values are String.valueOf of the originals; entries keep the source
     * iteration order, and each suffix depends on every entry before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319749841;
        int key = reverse ^ 0x130efed1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; a null prefix is treated as empty.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // & 3 yields 0 to 3 even when the product is negative, so one of the four numbered
            // cases runs.
            int sw = key * acc & 3;
            switch (sw) {
                case 0:
                    mix += ((acc | acc) ^ acc & 0x1b2) + (seed + mix);
                    break;
                case 1:
                    acc ^= (Integer.reverseBytes(key) ^ acc) + (acc + acc) * 189;
                    break;
                case 2:
                    acc += seed ^ mix;
                    break;
                case 3:
                    key -= mix + mix - seed * acc;
                    break;
                default:
                    acc ^= acc - mix;
                    break;
            }
            int t = mix - (seed + key - (acc + mix));
            // The key text enters the state only through Integer.lowestOneBit of its hash, the
            // single lowest set bit; hashes 4 and 12 both contribute 4.
            acc = acc ^ acc * t ^ (Integer.lowestOneBit(h) ^ key);
            mix = t - (key - t);
            // With key on both sides of the XOR, key ends up equal to reverseBytes(acc).
            key ^= Integer.reverseBytes(acc) ^ key;
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters; the addition happens before the ^.
            String kt = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) + key ^ mix);
            // If two entries produce the same new key, put keeps the later value in the position
            // of the first.
            out.put(kt, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 64 steps over three counters, adding 1 to 4 to one counter per step, so the
     * counters sum to between limit and 4 * limit; a null or empty string gives {0, 0, 0}.
     */
    public int[] charBuckets(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319749917;
        int key = reverseBytes ^ 0x130eff1d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            s.charAt(limit - 1 - idx);
            int t = acc ^ (mix ^ key) + (Integer.reverse(key) ^ key);
            mix += t - t;
            int rounds = 2;
            // Runs exactly twice, with rounds 2 and then 1.
            do {
                t -= Integer.highestOneBit(mix) ^ t;
                mix ^= t * key;
            } while (--rounds > 0);
            acc = t - ((t + mix) * 815 - key * mix);
            // Clearing the sign bit keeps the remainder non-negative; without it a negative word
            // would give an index of -1 or -2. Example: 0x80000005 & 0x7fffffff is 5, and 5 % 3 is
            // 2.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ mix ^ key) & 0x7fffffff) % 3;
            // (key & 3) + 1 is a weight from 1 to 4.
            out[bucket] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs like sequence, but the starting state uses
     * reverseBytes and each step runs a seed-driven switch and a four-pass squaring loop.
     */
    public List<Long> generateHashes(int n) {
        int key = seed ^ n;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 319750194;
        int state = reverseBytes ^ 0x130f0032;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // Under wrapping arithmetic key cancels, so sum equals state.
            int sum = key + (state - key);
            int diff = acc - (Integer.lowestOneBit(seed) ^ sum);
            key = sum ^ Integer.bitCount(sum) ^ (diff + state) * 605;
            // The selector mixes the byte-reversed seed with state, and & 3 limits it to 0 to 3.
            switch ((Integer.reverseBytes(seed) ^ state) & 3) {
                case 0:
                    key += key - seed;
                    break;
                case 1:
                    Integer.reverse(seed);
                    break;
                case 2:
                    state += diff + key;
                    break;
                default:
                    state = diff * diff;
                    break;
            }
            int rounds = 4;
            // Declared outside the loop because the lines after it use square and shift from the
            // last pass, the one with rounds = 1.
            int square;
            int shift;
            do {
                square = state * state;
                shift = key & 0x1f;
                // Subtraction binds before ^, so this is rotr(key, shift) ^ (square - rounds).
                state = Integer.rotateRight(key, shift) ^ square - rounds;
            } while (--rounds > 0);
            acc = (Integer.reverse(key) ^ square) - (Integer.bitCount(square) ^ square) + square;
            // Uses the shift left over from the final loop pass.
            state = state << shift ^ (Integer.lowestOneBit(key) ^ state);
            // High word (rotl(acc, 22) + state) ^ key, low word acc unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + state ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns of a possibly ragged matrix, updating state once per
     * cell, and packs the final state into a long; a null matrix leaves the starting state, so the
     * result then comes from seed alone.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750142;
        int key = reverse ^ 0x130efffe;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = m[rowIdx];
            // Null rows are skipped and each row is capped at its own length, so rows of different
            // lengths are allowed.
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int col = 0; col < n; col++) {
                    // Indexes from n - 1 down to 0, walking each row's first n cells right to
                    // left.
                    int value = m[rowIdx][n - 1 - col];
                    int k = 2;
                    // Runs twice, with k = 1 then 0 inside the body.
                    while (k-- > 0) {
                        // The product can wrap, so a large mix may compare as negative.
                        if ((mix + k) * 31 >= acc) {
                            acc ^= key + acc;
                        } else {
                            acc += ((acc | key) ^ acc & 0x1b0) - (key + acc);
                        }
                    }
                    key ^= Integer.rotateLeft(key, key & 0x1f) ^ ((seed | acc) ^ acc & 0x86);
                    mix -= key * key;
                    acc -= Integer.rotateLeft(key, mix & 0x1f);
                }
            }
        }
        // High word rotl(acc, 5) ^ mix ^ key, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 5) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one int per input element, at most 32, where each output depends on that element
     * and, through mix, acc and key, on all earlier ones; null gives an empty array.
     */
    public int[] mixArray(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750053;
        int key = reverse ^ 0x130effa5;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        int[] outArr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Signed comparison: a rotated key with its top bit set counts as negative.
            if (Integer.rotateLeft(key, v & 0x1f) <= acc) {
                key += mix + v;
                mix = mix - acc - mix * v;
            } else {
                int base = seed;
                acc += Integer.reverse(base) ^ key ^ key - base;
            }
            // >> is arithmetic, so a negative key shifts in ones.
            mix = (mix ^ acc) - (key >> (seed & 0x1f));
            key += mix - v - Integer.rotateRight(key, acc & 0x1f);
            acc ^= mix + key;
            // Output word rotl(acc, 22) ^ mix ^ key.
            outArr[i] = Integer.rotateLeft(acc, 22) ^ mix ^ key;
        }
        return outArr;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, each by a factor from 1 to 128 over |key| + 1,
     * with different mixing steps; null gives an empty array.
     */
    public double[] weighDoubles(double[] arr) {
        int mix = seed;
        // The starting key comes from the population count of seed, so seeds with the same number
        // of set bits share it.
        int bitCount = Integer.bitCount(mix);
        int acc = 319750371;
        int key = bitCount ^ 0x130f00e3;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        double[] outArr = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE pattern feed the state.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Selector values 2 and 3 both fall to the default case.
            switch ((mix ^ key) & 3) {
                case 0:
                    acc += Integer.rotateLeft(mix, bits & 0x1f) + (mix + bits);
                    break;
                case 1:
                    key += (seed ^ key) - ((acc | mix) ^ acc & 0x92);
                    break;
                default:
                    mix = (mix + bits) * 443 - key * acc;
                    break;
            }
            int t = mix - key * acc;
            int base = seed;
            // key is multiplied by seed for every element; with seed 0 key becomes 0 and stays so
            // through the output line, making the divisor 1.0.
            key *= base;
            mix = t ^ base * t;
            int k = 2;
            // Two passes, k = 1 then 0.
            while (k-- > 0) {
                mix = Integer.rotateRight(key, bits & 0x1f) - (mix ^ Integer.lowestOneBit(acc));
                acc += key * acc + ((seed | mix) ^ mix & 0x2b8);
            }
            // Same factor and divisor scheme as scaleDoubles, with the factor read from (rotl(acc,
            // 12) - key) ^ mix.
            outArr[i] = arr[i] * (((Integer.rotateLeft(acc, 12) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return outArr;
    }

    /**
     * Takes the greatest common divisor of |x| and |y| after each is raised by a seed-derived
     * offset of 1 to 256, then XORs a mixed int into it; the offsets keep both operands positive,
     * so the loop ends.
     */
    public long euclidMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x130f0115;
        int acc = 319750421 - (Integer.rotateRight(key, key & 0x1f) - (mixed >> (x & 0x1f))) + mixed * seed;
        int fold = 4;
        int rem;
        do {
            rem = Integer.reverse(key) ^ key ^ seed + acc;
        } while (--fold > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648. Example: x = 12
        // with rem & 0xff = 3 gives x1 = 16.
        long x1 = Math.abs((long) x) + (rem & 0xff) + 1L;
        // Example continued: y = 20 with acc & 0xff = 3 gives y1 = 24, and the loop below steps
        // through (16, 24), (24, 16), (16, 8), (8, 0), leaving x1 = 8.
        long y1 = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y1 != 0) { long r = x1 % y1; x1 = y1; y1 = r; }
        // The int on the right is sign-extended to long, so a negative value sets all upper 32
        // bits of the result.
        x1 ^= (Integer.rotateLeft(acc, 4) + key ^ rem);
        return x1;
    }

    /**
     * Combines x, y and seed into one int; mixed is symmetric in x and y, but x is also used
     * alone, so mixPair(x, y) need not equal mixPair(y, x).
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        // bitCount lies in 0 to 32, so key takes one of at most 33 values.
        int key = Integer.bitCount(mixed) ^ 0x130f005f;
        // mixed - mixed is zero, leaving acc = 319750239 - 319750239 * key with wrapping.
        int acc = 319750239 - (mixed - mixed + 319750239 * key);
        int square = key * key;
        int blend = mixed ^ square * acc;
        int doubled = square | square;
        int sum = acc + (square & 0x3b0 ^ doubled);
        int masked = square ^ (doubled ^ square & 0x2ef);
        int result;
        // Wrapping product compared for exact equality.
        if (blend * x == masked) {
            blend = Integer.highestOneBit(seed) ^ sum;
            result = masked + (blend - x);
        } else {
            result = masked ^ (Integer.lowestOneBit(seed) ^ masked) + (x + sum);
        }
        // Parsed as (rotl(sum, 17) + result) ^ blend.
        return Integer.rotateLeft(sum, 17) + result ^ blend;
    }

    /**
     * Produces one character per input character, up to 64, each in the range 32 to 95 (space
     * through underscore), from state that the characters and seed drive; null or empty gives an
     * empty string.
     */
    public String scrambleString(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750082;
        int key = reverse ^ 0x130effc2;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // The character code times acc selects the branch, & 3 giving 0 to 3.
            switch (acc * ch & 3) {
                case 0:
                    key ^= key - acc;
                    break;
                case 1:
                    // & binds before ^, so this is (key & 0x143) ^ key.
                    key = key & 0x143 ^ (key | key);
                    break;
                case 2:
                    key ^= (key + key) * 75 - (key >>> (mix & 0x1f));
                    break;
                default:
                    mix ^= key ^ key;
                    break;
            }
            int both = mix | mix;
            int t = key ^ (mix & 0x238 ^ both) - (mix ^ key);
            acc = (Integer.reverseBytes(t) ^ t) + (t >>> (seed & 0x1f));
            // The character's low five bits set the shift used here and in the rotation below.
            int shift = ch & 0x1f;
            key = t - ((both ^ mix & 0x15d) + (t >>> shift));
            int j = 4;
            // Four passes with j = 3, 2, 1, 0 inside; the else branch runs only when seed * acc
            // equals key exactly.
            while (j-- > 0) {
                if (seed * acc != key) key += Integer.rotateRight(key, shift) - (acc + acc);
                else mix += Integer.rotateLeft(mix, mix & 0x1f);
            }
            // Masking to six bits gives 0 to 63, and adding 32 maps it to 32 to 95.
            out.append((char) (((Integer.rotateLeft(acc, 2) + key ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one mixed int per input, at most 32, in input order; no elements are moved, and each
     * output depends on earlier inputs through mix, acc and key.
     */
    public int[] shuffleInts(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319749952;
        int key = reverse ^ 0x130eff40;
        int limit = (values != null) ? Math.min(values.length, 32) : 0;
        int[] outArr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = mix * acc + (key >> (acc & 0x1f));
            int base = seed;
            // Selector 0 to 3; values 2 and 3 share the default case.
            switch ((key ^ base) & 3) {
                case 0:
                    mix = mix & 0x20f ^ (base | mix) ^ key << (base & 0x1f);
                    break;
                case 1:
                    // Shifting key left by the value's low five bits lets v choose the shift.
                    t = (key << (v & 0x1f)) - (mix + key);
                    break;
                default:
                    key -= key >>> (t & 0x1f);
                    break;
            }
            int u = (t >>> (t & 0x1f)) - Integer.rotateRight(mix, key & 0x1f);
            // v enters the state here, multiplied by key.
            acc = u - (v * key ^ ((key | u) ^ key & 0x38c));
            key ^= mix + acc;
            outArr[i] = Integer.rotateLeft(acc, 5) ^ mix ^ key;
        }
        return outArr;
    }

    /**
     * Counts up to 32 strings under tags made of the trimmed string plus a hex suffix of 0 to 1f
     * from running state; the map keeps first-seen order. Because the suffix depends on position,
     * equal strings can land under different tags.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x130efe0b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String str = values[i];
            // A null entry hashes as 0 and is tagged with an empty string.
            int h = str == null ? 0 : str.hashCode();
            int shifted = mix + 1733153913;
            // Parsed as acc ^ (0 - (...)), XORing in the negated mask term.
            int t = acc ^ 0 - ((shifted | acc) ^ shifted & 0x21d);
            int u = shifted - (shifted - t + (Integer.lowestOneBit(shifted) ^ t));
            // The string's hash sets only the shift distance, via its low five bits.
            acc = t - (u >>> (h & 0x1f) ^ u - 319749643);
            mix = u ^ (Integer.lowestOneBit(seed) ^ 0x130efe0b);
            // Four passes of the same XOR fold.
            for (int fold = 0; fold < 4; fold++) {
                acc ^= mix ^ 0x130efe0b ^ acc - 319749643;
            }
            String item = values[i];
            String tag = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(319749643, 28) ^ mix ^ acc) & 0x1f);
            Integer cnt = out.get(tag);
            // A new tag starts at 1; otherwise the stored count goes up by one.
            if (cnt == null) cnt = 1; else cnt += 1;
            out.put(tag, cnt);
        }
        return out;
    }

    /**
     * Passes x through foldInt of a new Mixer2 instance, then mixes that result with seed through
     * a selector switch and fixed arithmetic into one int.
     */
    public int chainHash(int x) {
        int folded = new Mixer2().foldInt(x);
        int mixed = seed ^ folded;
        Integer.reverseBytes(mixed);
        int acc = 319750284;
        int diff = 319750284 - mixed;
        // & binds before ^, and the outer & 3 gives 0 to 3.
        switch (((diff | mixed) ^ diff & 0x38a) & 3) {
            case 0:
                mixed += Integer.lowestOneBit(folded) ^ diff;
                break;
            case 1:
                acc = 0x130f008c ^ (639500568 - mixed) * 421;
                break;
            case 2:
                diff -= 319750284 - folded;
                break;
            case 3:
                mixed += 319750284;
                break;
            default:
                mixed += (319750284 + mixed) * 989 - (639500568 - mixed) * 589;
                break;
        }
        // Parsed as diff ^ (acc + diff - acc * folded).
        int t = diff ^ acc + diff - acc * folded;
        int c = acc + (mixed + acc) * 51;
        int sum = folded + c;
        int spread = mixed + (sum ^ sum * 459);
        Integer.rotateRight(spread, spread & 0x1f);
        for (int i = 3; i > 0; i--) c ^= c ^ t;
        return Integer.rotateLeft(c, 8) ^ spread ^ t;
    }

    /**
     * Same tag-and-count scheme as countStrings; here the string's hash enters through an OR, a
     * shift distance and a rotation.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750578;
        int key = reverse ^ 0x130f01b2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String str = values[i];
            int h;
            // Null entries hash as 0 and tag as an empty string.
            if (str == null) {
                h = 0;
            } else {
                h = str.hashCode();
            }
            // Parsed as acc ^ (((acc | h) ^ (acc & 0x1d5)) + (acc << s)).
            int t = acc ^ ((acc | h) ^ acc & 0x1d5) + (acc << (key & 0x1f));
            int u = mix ^ t;
            mix = (t + key) * 795 + (u - key + (Integer.bitCount(u) ^ key) ^ key);
            acc = t ^ (key - h ^ Integer.rotateLeft(t, h & 0x1f));
            String item = values[i];
            // Suffix 0 to 1f as one or two hex digits.
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + key ^ mix) & 0x1f);
            Integer cnt = out.get(tag);
            if (cnt == null) cnt = 1; else cnt += 1;
            out.put(tag, cnt);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 13, kept in ascending key order by the TreeMap, with
     * only nonempty buckets present; each list holds the value XORed with a per-step mask, not the
     * value itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = seed;
        Integer.reverse(mix);
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        int acc = 319749649;
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix from its last element to its first, so list order within a
            // bucket is reversed input order.
            int t = values[limit - 1 - i];
            int base = seed;
            // When this equality holds, mix is replaced before the main step.
            if (((mix | base) ^ mix & 0x1a4) == acc) {
                mix -= mix + mix + (acc + acc) * 549;
            }
            acc ^= (((base | acc) ^ acc & 0x49) - (Integer.reverse(t) ^ mix) + acc) * 869;
            int mask = (acc - seed ^ acc - t) - mix * mix;
            // Clearing the sign bit keeps the remainder in 0 to 13; a masked word of 30 goes to
            // bucket 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(acc, 23) - mask ^ mix) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(bucket);
            // Creates the list the first time a bucket is hit.
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(Integer.valueOf(t ^ mask));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character
     * whenever a mixed word is even; joined in order the pieces give back those characters, and
     * null or empty input gives an empty list.
     */
    public List<String> splitByBits(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750487;
        int key = reverse ^ 0x130f0157;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t;
            // Signed comparison of a wrapping square, so a key whose square wraps negative takes
            // this branch whenever mix is larger.
            if (key * key < mix) {
                t = acc - (acc - key);
                key += (t ^ ch) + Integer.rotateLeft(t, ch & 0x1f);
            } else {
                int high = Integer.highestOneBit(mix) ^ mix;
                t = (Integer.bitCount(acc) ^ key) + high;
            }
            mix ^= (key + key) * 227;
            int j = 3;
            // Three passes, j = 3, 2, 1 at the body.
            do {
                if ((Integer.reverse(seed) ^ t) >= mix) {
                    t ^= mix + mix;
                } else {
                    key += Integer.reverseBytes(t) ^ t;
                }
            } while (--j > 0);
            acc = t ^ mix >>> (ch & 0x1f);
            key ^= mix - seed - (Integer.highestOneBit(mix) ^ key);
            seg.append(ch);
            // Bit 0 of the mixed word decides the cut; the character is already appended, so no
            // piece is empty.
            if (((Integer.rotateLeft(acc, 25) + key ^ mix) & 1) == 0) { out.add(seg.toString()); seg = new StringBuilder(); }
        }
        // Keeps the trailing piece that no cut closed.
        if (seg.length() > 0) out.add(seg.toString());
        return out;
    }

    /**
     * Rewrites map keys as prefix + key + hex suffix like prefixKeys, with a three-round loop
     * keyed by the key's hash; values become String.valueOf of the originals, and order follows
     * the source map.
     */
    public Map<String, String> saltKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319750235;
        int key = bitCount ^ 0x130f005b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // Null map gives an empty result; null prefix is treated as empty.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = (mix & 0x2dc ^ (mix | h)) - (key - h);
            // Three rounds, each choosing a branch by comparing t with its rotation by seed's low
            // five bits.
            for (int round = 0; round < 3; round++) {
                int delta;
                if (Integer.rotateLeft(t, seed & 0x1f) < t) {
                    t = t & 0x3c ^ (t | key);
                    delta = (key | h) ^ key & 0x393;
                } else {
                    delta = acc - seed + (acc + t);
                }
                t ^= delta;
            }
            acc ^= ((acc | acc) ^ acc & 0x49) - (Integer.lowestOneBit(key) ^ t);
            int u = key - (acc ^ key);
            mix = Integer.highestOneBit(t) ^ acc ^ acc * u;
            // Signed comparison: every negative u ^ h takes this branch, as do 0 to 4.
            if ((u ^ h) <= 4) {
                int w = u - u * u;
                key = w + mix ^ (Integer.highestOneBit(h) ^ w);
            } else {
                key = u ^ (mix + mix) * 733 - ((h | acc) ^ acc & 0x12e);
            }
            // Parsed as (rotl(acc, 5) - key) ^ mix, written as 1 to 8 lowercase hex digits.
            String kt = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 5) - key ^ mix);
            out.put(kt, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int through two short loops and a final XOR of several
     * rotated terms.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.reverse(mixed) ^ 0x130f003b;
        int rounds = 3;
        do {
            // key does not change inside this loop, so all three passes take the same branch.
            if (Integer.rotateRight(key, key & 0x1f) <= 319750203) {
                mixed -= mixed * key + Integer.rotateLeft(mixed, x & 0x1f);
            } else {
                // This branch sets mixed from seed alone.
                mixed = 319750203 - seed;
            }
        } while (--rounds > 0);
        int spread = 319750203 - (Integer.rotateRight(mixed, seed & 0x1f) + ((key | mixed) ^ key & 0x84));
        for (int i = 0; i < 3; i++) {
            // Holds only when mixed exceeds seed by exactly 27.
            if (mixed - seed == 27) {
                key += Integer.rotateLeft(mixed, spread & 0x1f);
            } else {
                mixed -= mixed - key;
            }
        }
        int base = seed;
        // Parsed as (x + mixed) ^ (key ^ ((mixed ^ base) - (spread >> s))) ^ (...), since - binds
        // before ^.
        return x + mixed ^ (key ^ (mixed ^ base) - (spread >> (mixed & 0x1f)))
                ^ (mixed ^ Integer.rotateLeft(spread ^ (Integer.lowestOneBit(base) ^ spread), 19));
    }

    /**
     * Rewrites map keys as prefix + key + hex suffix, updating acc from mix and the key's hash for
     * each entry; order follows the source map, and a repeated new key keeps the later value.
     */
    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750299;
        int key = reverse ^ 0x130f009b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc ^= mix - seed;
            // Two rounds; unless (mix + mix) * 675 wraps to equal mix, the first branch runs,
            // where the mix terms cancel to h - acc.
            for (int round = 0; round < 2; round++) {
                if ((mix + mix) * 675 != mix) {
                    acc = mix + h - (acc + mix);
                } else {
                    acc -= key + round;
                }
            }
            int base = seed;
            int t = key - ((acc + base) * 831 - (h ^ acc));
            int u = t - ((t | t) ^ t & 0x55);
            mix ^= base + u;
            key = u + (Integer.rotateLeft(u, acc & 0x1f) + (acc + acc));
            // Suffix from rotl(acc, 9) ^ mix ^ key in lowercase hex, 1 to 8 digits.
            String kt = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ mix ^ key);
            out.put(kt, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 64 characters into six buckets, adding a weight of 1 to 4 per character; null
     * or empty gives all zeros.
     */
    public int[] bucketChars(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319750490;
        int key = reverseBytes ^ 0x130f015a;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Parsed as mix ^ ((mix * acc) ^ (key + ch)), bringing in the character code.
            int t = mix ^ (mix * acc ^ key + ch);
            int base = seed;
            int u = acc ^ key - base + (t - acc);
            mix = t - (key + key);
            // Addition binds before &, so the selector is (u + mix) & 3, 0 to 3.
            switch (u + mix & 3) {
                case 0: u -= base; break;
                case 1: mix ^= mix >>> (u & 0x1f); break;
                case 2: key += Integer.rotateRight(u, ch & 0x1f); break;
                case 3: mix += Integer.rotateRight(key, mix & 0x1f) ^ key * u; break;
                default: key ^= mix + key + ((ch | u) ^ u & 0x2b6); break;
            }
            acc = u * mix;
            // Sign bit cleared, so the index is 0 to 5.
            int idx = ((Integer.rotateLeft(acc, 11) - key ^ mix) & 0x7fffffff) % 6;
            out[idx] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Like euclidMix: the gcd of |x| and |y|, each raised by an offset of 1 to 256 from mixed
     * state, then XORed with a mixed int sign-extended to long.
     */
    public long euclidBlend(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = (0x130f0180 ^ Integer.reverseBytes(mixed)) + (mixed + x);
        int spread = (Integer.bitCount(x) ^ mixed) + (Integer.lowestOneBit(x) ^ mixed);
        // Three passes of shift-and-subtract on mixed, with distances from seed and key masked to
        // 0 to 31.
        for (int i = 0; i < 3; i++) {
            mixed = (mixed ^ mixed << (seed & 0x1f)) - (key << (key & 0x1f));
        }
        int acc = mixed ^ Integer.rotateLeft(key, key & 0x1f) - (mixed + mixed) * 533;
        int tail = spread - (spread >>> (x & 0x1f));
        // Selector 0 to 3; values 2 and 3 share the default, which resets acc from seed and tail.
        switch ((key ^ acc) & 3) {
            case 0:
                tail = seed ^ acc;
                break;
            case 1:
                key = (acc + tail) * 495 - (tail >>> (seed & 0x1f));
                break;
            default:
                acc = seed + tail;
                break;
        }
        // Example: x = -7 with acc & 0xff = 0 gives x1 = 8; y = 5 with tail & 0xff = 1 gives y1 =
        // 7, and the loop steps (8, 7), (7, 1), (1, 0), leaving x1 = 1.
        long x1 = Math.abs((long) x) + (acc & 0xff) + 1L;
        long y1 = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y1 != 0) { long r = x1 % y1; x1 = y1; y1 = r; }
        return x1 ^ (acc ^ Integer.rotateLeft(tail, 26) ^ key);
    }

    /**
     * Assigns up to 32 values to buckets 0 to 13 of a TreeMap, in input order within each bucket,
     * storing each value XORed with the running acc.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] values) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x130efe79;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int[] folds = new int[2];
            // Subtracting a negative constant adds it; the rotation uses acc's own low five bits.
            mix = (mix - -936356559 ^ 0xc8305531) - (Integer.rotateLeft(acc, acc & 0x1f) ^ acc + 319749753);
            acc += (Integer.lowestOneBit(mix) ^ mix) - Integer.rotateRight(319749753, seed & 0x1f);
            // Two fold words whose low five bits set the shift in each pass below.
            folds[0] = 0x130efe79 ^ acc;
            folds[1] = (acc + acc) * 425;
            for (int k = 0; k < 2; k++) {
                acc -= (319749753 >> (seed & 0x1f)) - (acc >> (folds[k] & 0x1f));
            }
            // Sign bit cleared before % 14, giving 0 to 13.
            int bucket = ((Integer.rotateLeft(319749753, 25) ^ mix ^ acc) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(Integer.valueOf(v ^ acc));
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, from state keyed by tweak and seed; state
     * advances by a fixed rule each step while acc and key carry the data forward.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int key = tweak ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 319750109;
        int state = reverse ^ 0x130effdd;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = data[i];
            int t;
            // v is sign-extended, so bytes 0x80 to 0xff compare as -128 to -1.
            if (acc >> (state & 0x1f) == v) {
                acc = acc - v + ((state | state) ^ state & 0x159);
                int base = seed;
                t = key + (Integer.rotateLeft(state, base & 0x1f) ^ acc - base);
            } else {
                t = key - (acc >>> (seed & 0x1f) ^ acc >>> (key & 0x1f));
            }
            for (int fold = 0; fold < 2; fold++) {
                t = (state + acc) * 977;
            }
            int u = t - Integer.rotateRight(t, seed & 0x1f);
            // (u ^ u) is 0, so this is u ^ -((v | u) ^ (u & 0x219)).
            key = u ^ (u ^ u) - ((v | u) ^ u & 0x219);
            int base = seed;
            acc = acc ^ key * base ^ ((state | state) ^ state & 0x30b);
            // State advances by (state + seed) * 219 each byte, independent of the data.
            state = (state + base) * 219;
            // The cast keeps the low eight bits of (rotl(acc, 17) + state) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) + state ^ key);
        }
        return out;
    }

    /**
     * Reduces up to 64 steps, one per character, into one int keyed by tweak ^ seed; a null string
     * is treated as empty, and then the result comes from the starting key and acc alone.
     */
    public int hashStringWithSeed(String s, int tweak) {
        int key = tweak ^ seed;
        int acc = Integer.bitCount(key) ^ 0x130eff25;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int base = seed;
            int t = key + (319749925 * base - (acc ^ key));
            // Parsed as acc - ((t + t) ^ (acc >> s)).
            int u = acc - (t + t ^ acc >> (base & 0x1f));
            key = t + (u << (base & 0x1f));
            // Parsed as u ^ (((0x130eff25 | u) ^ 0x200) + 639499850).
            int w = u ^ ((0x130eff25 | u) ^ 0x200) + 639499850;
            acc = w ^ (key ^ w) + (w + 319749925);
            int k = 2;
            // Two passes, k = 1 then 0, so the constant is shifted right by 1 and then by 0 before
            // the XOR.
            while (k-- > 0) {
                acc = (acc + (acc - key) + 319749925) * 123 ^ 319749925 >>> (k & 0x1f);
            }
        }
        // Parsed as (rotl(319749925, 19) + acc) ^ key.
        return Integer.rotateLeft(319749925, 19) + acc ^ key;
    }

    /**
     * Places up to 32 values into buckets 0 to 14 of a TreeMap, storing each value XORed with key.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319750334;
        int key = bitCount ^ 0x130f00be;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int total = mix + (mix + acc + (mix ^ acc));
            acc = acc ^ seed ^ (total ^ acc);
            // The value's low five bits choose the rotation, which is how v steers later buckets.
            mix = total ^ Integer.rotateLeft(total, v & 0x1f);
            for (int i2 = 0; i2 < 2; i2++) {
                key ^= mix + acc;
            }
            // Sign bit cleared, so the bucket is 0 to 14.
            int bucket = ((Integer.rotateLeft(acc, 3) + key ^ mix) & 0x7fffffff) % 15;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(Integer.valueOf(v ^ key));
        }
        return out;
    }

    /**
     * Counts up to 64 characters into eight slots with weights 1 to 4; null or empty gives eight
     * zeros.
     */
    public int[] hashBucketsChars(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319749737;
        int key = bitCount ^ 0x130efe69;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = acc - ((seed + acc) * 155 + (Integer.reverseBytes(mix) ^ acc));
            int u;
            // Arithmetic shift of t by key's low bits, compared signed with key.
            if (t >> (key & 0x1f) < key) {
                int base = seed;
                key -= (key ^ key) + (key - base);
                u = t ^ ((key + ch) * 781 ^ Integer.rotateRight(key, base & 0x1f));
            } else {
                u = Integer.rotateRight(key, mix & 0x1f);
            }
            // Two passes, each subtracting the lowest set bit of u XORed with key.
            for (int k = 0; k < 2; k++) {
                u -= Integer.lowestOneBit(u) ^ key;
            }
            key ^= u - ch - (mix - mix);
            acc = u & 0x269 ^ (u | u) ^ ((ch | key) ^ key & 0x2b);
            // Sign bit cleared before % 8, giving 0 to 7; the weight below is 1 to 4.
            int slot = ((Integer.rotateLeft(acc, 27) + key ^ mix) & 0x7fffffff) % 8;
            out[slot] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one mixed int per position, at most 32, from state carried across positions.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319750163;
        int key = reverseBytes ^ 0x130f0013;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Four passes; the mix branch runs only when acc * key wraps to exactly mix.
            for (int i2 = 0; i2 < 4; i2++) {
                if (acc * key == mix) {
                    mix += Integer.rotateLeft(mix, seed & 0x1f) + ((key | mix) ^ key & 0x378);
                } else {
                    key -= mix ^ key ^ (acc + acc) * 663;
                }
            }
            int both = mix | key;
            int t = acc ^ (mix & 0x397 ^ both);
            mix += both ^ key & 0x3b4 ^ seed * key;
            acc = t - (key >>> (t & 0x1f) ^ Integer.rotateLeft(key, key & 0x1f));
            // Signed comparison, so a set sign bit in mix ^ acc makes it the smaller side.
            if ((mix ^ acc) >= mix) {
                int u = mix + (key << (acc & 0x1f) ^ key - acc);
                mix = u + (seed + u);
            } else {
                key = (acc | mix) ^ acc & 0x2a5;
            }
            // Output rotl(acc, 12) ^ mix ^ key.
            out[i] = Integer.rotateLeft(acc, 12) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed words for positions 0 to
     * i, so out[i] - out[i - 1] recovers step i's word.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319750166;
        int key = reverseBytes ^ 0x130f0016;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int[] steps = new int[2];
            int v = values[i];
            steps[0] = acc * mix;
            steps[1] = (mix + v) * 635;
            for (int k = 0; k < 2; k++) {
                // Parsed as key += (key - seed) - (key ^ highestOneBit(steps[k])).
                key += key - seed - (key ^ Integer.highestOneBit(steps[k]));
            }
            int t = Integer.reverseBytes(mix) ^ key;
            // The value's low five bits serve as both rotation and shift distance below.
            int shift = v & 0x1f;
            acc += t - Integer.rotateRight(key, shift);
            mix ^= seed * acc;
            key ^= acc >>> shift;
            // Three rounds; the branch compares a wrapping product with mix, signed.
            for (int round = 0; round < 3; round++) {
                if ((key + acc) * 697 >= mix) {
                    mix += Integer.bitCount(key) ^ acc ^ (Integer.bitCount(seed) ^ key);
                } else {
                    mix ^= ((mix | mix) ^ mix & 0xc2) - ((key | round) ^ key & 0x378);
                }
            }
            // High word (rotl(acc, 20) - key) ^ mix, low word acc unsigned; long addition wraps
            // silently.
            total += (long) (Integer.rotateLeft(acc, 20) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under tags with a 0 to 1f hex suffix taken from running
     * state; first-seen order is kept, and equal strings can get different suffixes at different
     * positions.
     */
    public Map<String, Integer> occurrenceStrings(String[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750529;
        int key = reverse ^ 0x130f0181;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String str = values[i];
            if (str != null) {
                str.hashCode();
            }
            int t = mix + (seed * acc ^ ((mix | key) ^ mix & 0x79));
            mix = t ^ Integer.highestOneBit(t);
            key += (mix + acc) * 855;
            int k = 2;
            // Two passes with k = 1 then 0; in the else branch key * k adds key once on the first
            // pass and nothing on the second.
            while (k-- > 0) {
                int shift = mix & 0x1f;
                // Unsigned shift of mix by its own low five bits, compared with key.
                if (mix >>> shift == key) {
                    acc ^= (mix >> (seed & 0x1f)) - (acc >> shift);
                } else {
                    key += (Integer.highestOneBit(acc) ^ mix) + key * k;
                }
            }
            String item = values[i];
            // Suffix 0 to 1f as one or two hex digits.
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + key ^ mix) & 0x1f);
            Integer cnt = out.get(tag);
            if (cnt == null) cnt = 1; else cnt += 1;
            out.put(tag, cnt);
        }
        return out;
    }

    /**
     * Walks up to 16 rows by 16 columns left to right, skipping null rows, and packs the final
     * state into a long.
     */
    public long foldMatrix(int[][] matrix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750139;
        int key = reverse ^ 0x130efffb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = matrix[rowIdx];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int col = 0; col < n; col++) {
                    int v = matrix[rowIdx][col];
                    int shift = v & 0x1f;
                    int t = mix ^ Integer.rotateRight(key, shift);
                    // Signed comparison of the rotated key with the cell value chooses the branch.
                    if (Integer.rotateRight(key, shift) < v) {
                        t = acc << (seed & 0x1f);
                        acc = key >>> (t & 0x1f);
                    } else {
                        key += (t >>> shift) + t * t;
                    }
                    key += (v | t) ^ t & 0x190;
                    // Parsed as t ^ ((t * t) - (bitCount(...) ^ t)), with << binding before ^
                    // inside the bitCount argument.
                    mix = t ^ t * t - (Integer.bitCount(acc & 0xa1 ^ (acc | t) ^ key << (key & 0x1f)) ^ t);
                    // acc is reset from mix and the top set bit of seed on each cell.
                    acc = Integer.highestOneBit(seed) ^ mix;
                }
            }
        }
        // High word (rotl(acc, 26) + key) ^ mix, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 26) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to another using seed, x and their bit reversals; x enters through h and
     * through its highest set bit.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int m = 0x130f010e ^ Integer.reverse(h);
        int s = Integer.reverse(seed) ^ h ^ Integer.rotateLeft(h, seed & 0x1f);
        for (int i = 2; i > 0; i--) {
            // m ^ h differs from h exactly when m is nonzero, so the rotate branch runs only for m
            // == 0.
            if ((m ^ h) != h) m += (m | h) ^ m & 0x3b9;
            else m ^= Integer.rotateLeft(m, s & 0x1f);
        }
        int folded = h ^ (s + s ^ (m ^ m));
        // folded - folded is 0, so each of the three passes adds reverse(seed) ^ m to s.
        for (int i = 3; i > 0; i--) s = s + (Integer.reverse(seed) ^ m) + (folded - folded);
        // << binds before + and + before ^, so the rotated argument is s ^ ((folded << n) +
        // (highestOneBit(x) ^ folded)).
        return Integer.rotateLeft(s ^ (folded << (seed & 0x1f)) + (Integer.highestOneBit(x) ^ folded), 4) ^ folded ^ m;
    }

    /**
     * Same counting scheme as countStrings, with four rounds per string that fold the string's
     * hash into key and acc.
     */
    public Map<String, Integer> frequencyStrings(String[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319750483;
        int key = reverseBytes ^ 0x130f0153;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int j = 0; j < limit; j++) {
            String str = values[j];
            int h;
            if (str == null) {
                h = 0;
            } else {
                h = str.hashCode();
            }
            int shift = key & 0x1f;
            // The rotation distance comes from mix XORed with its rotation by key's low five bits.
            mix = Integer.rotateLeft(acc, (mix ^ Integer.rotateLeft(mix, shift)) & 0x1f);
            // Parsed as (mix << h) ^ (key >> shift), with h's low five bits as the distance.
            acc = mix << (h & 0x1f) ^ key >> shift;
            for (int round = 0; round < 4; round++) {
                key ^= ((key | h) ^ key & 0x3b9) - (acc ^ h);
                acc = Integer.rotateRight(acc, seed & 0x1f) ^ (seed ^ key);
            }
            String item = values[j];
            // Suffix 0 to 1f as one or two hex digits.
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + key ^ mix) & 0x1f);
            Integer cnt = out.get(tag);
            if (cnt == null) cnt = 1; else cnt += 1;
            out.put(tag, cnt);
        }
        return out;
    }

    /**
     * Maps one int to another through fixed arithmetic on x and seed, with one branch chosen by
     * seed alone.
     */
    public int spreadInt(int x) {
        int bitCount = Integer.bitCount(seed ^ x);
        int acc = 319750014;
        int key = bitCount ^ 0x130eff7e;
        int t = key - ((key | x) ^ key & 0x26c ^ (0x130eff7e ^ x));
        int w = t - x ^ t << (t & 0x1f);
        int base = seed;
        // The product wraps, so the test depends on seed's full value, not just its sign.
        if (319750014 * base < 2) {
            acc = 0x130eff7e ^ (t >>> (base & 0x1f)) + ((w | 0x130eff7e) ^ w & 0x1f8);
        } else {
            t ^= 319750014 >>> (base & 0x1f);
        }
        // Three words used only as shift sources in the loop below, each masked to 0 to 31.
        int[] outArr = new int[] {(x | acc) ^ acc & 0x182, acc + t, t << (w & 0x1f)};
        for (int i = 0; i < 3; i++) {
            t ^= acc >> (outArr[i] & 0x1f);
        }
        int v = Integer.reverseBytes(t) ^ w;
        int current = seed;
        // Parsed as rotl(acc, 28) ^ (w + (current + w) * 711) ^ (t + (v + ((t | current) ^ (t &
        // 0x267)))).
        return Integer.rotateLeft(acc, 28) ^ w + (current + w) * 711 ^ t + (v + ((t | current) ^ t & 0x267));
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed words for positions 0 to i, so out[i]
     * ^ out[i - 1] gives step i's word.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319749903;
        int key = reverseBytes ^ 0x130eff0f;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Selector (acc * mix) & 3 picks one of four updates.
            switch (acc * mix & 3) {
                case 0:
                    key -= Integer.bitCount(mix) ^ acc ^ ((key | v) ^ key & 0x380);
                    break;
                case 1:
                    acc = key - v;
                    break;
                case 2:
                    mix += mix - seed;
                    break;
                default:
                    key += (mix + mix) * 215;
                    break;
            }
            acc = acc * mix + (mix ^ v);
            int base = seed;
            // An arithmetic shift returns mix unchanged when seed's low five bits are 0 or when
            // mix is 0 or -1; only then does this branch run.
            if (mix >> (base & 0x1f) == mix) {
                key -= v ^ key ^ ((acc | mix) ^ acc & 0x10e);
            } else {
                mix += base * acc;
            }
            mix += ((key | acc) ^ key & 0x3c7) + Integer.rotateRight(key, mix & 0x1f);
            // High word (rotl(acc, 21) - key) ^ mix, low word acc unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 21) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a string of min(length, 64) characters, each from 32 to 95, from state kept in a, b
     * and seed.
     */
    public String scrambleChars(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int b = 319750390;
        int a = reverseBytes ^ 0x130f00f6;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int c = ((a | b) ^ a & 0x2c7) + (a >> (seed & 0x1f));
            Integer.reverse(c);
            for (int k = 0; k < 2; k++) {
                // a does not change in this loop, so both passes subtract the same term.
                b -= (a | a) ^ a & 0x7f;
            }
            int base = seed;
            int mixed = c + (b * base + b * c);
            a += b - mixed + (base ^ a);
            // Six low bits plus 32 give a character from space through underscore.
            out.append((char) (((mixed ^ Integer.rotateLeft(b, 22) ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one mixed int per input, at most 32, each depending on its value and on earlier ones
     * through mix and acc.
     */
    public int[] cascadeInts(int[] values) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x130f0152;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            Integer.bitCount(mix);
            // Two passes, each XORing in the constant times acc.
            for (int k = 0; k < 2; k++) {
                mix ^= 319750482 * acc;
            }
            for (int round = 0; round < 3; round++) {
                // Signed comparison with the round number 0, 1 or 2.
                if ((Integer.reverse(319750482) ^ mix) < round) {
                    acc -= mix - mix;
                } else {
                    acc += ((mix | round) ^ mix & 0x3b4) - (mix + acc) * 355;
                }
            }
            mix += (mix + mix) * 979 + (Integer.highestOneBit(mix) ^ acc);
            // Parsed as acc ^ (acc * mix) ^ (mix >>> s), with v's low five bits as s.
            int t = acc ^ acc * mix ^ mix >>> (v & 0x1f);
            acc = t ^ ((seed | t) ^ t & 0x19e);
            out[i] = Integer.rotateLeft(319750482, 27) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Rewrites map keys as prefix + key + hex suffix, running four rounds per entry that update
     * mix or acc; values become String.valueOf of the originals, and source order is kept.
     */
    public Map<String, String> decorateKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x130efead;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e1 : map.entrySet()) {
            String k = String.valueOf(e1.getKey());
            int z = k.hashCode();
            int q = 4;
            // q is 3, 2, 1, 0 inside the body; the wrapped product is compared with it, signed.
            while (q-- > 0) {
                if (acc * 319749805 > q) {
                    mix ^= mix - acc;
                } else {
                    acc -= mix + mix - (319749805 + mix) * 983;
                }
            }
            int t = acc - (Integer.reverse(mix) ^ acc);
            int u = t + ((t >> (t & 0x1f)) + Integer.rotateLeft(t, seed & 0x1f));
            // Under wrapping arithmetic this is -z, the negated hash, whatever u is.
            acc = u - (z + u);
            // Suffix from a fixed rotated constant ^ mix ^ acc in lowercase hex, 1 to 8 digits.
            String kt = prefix + k + Integer.toHexString(Integer.rotateLeft(319749805, 26) ^ mix ^ acc);
            out.put(kt, String.valueOf(e1.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per input, at most 32; mix is reset to acc * v each step, so earlier
     * inputs feed forward through acc, key and that product.
     */
    public int[] foldInts(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319749914;
        int key = bitCount ^ 0x130eff1a;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Parsed as (key & 0x1d0) ^ (key | acc) ^ (mix >> s1) ^ (acc << s2), distances masked
            // to 0 to 31.
            int t = key & 0x1d0 ^ (key | acc) ^ mix >> (v & 0x1f) ^ acc << (seed & 0x1f);
            int shift = acc & 0x1f;
            int u = mix ^ Integer.rotateRight(acc, shift) + Integer.rotateLeft(acc, shift);
            int rounds = 3;
            // Three passes, with rounds 2, 1, 0 inside.
            while (rounds-- > 0) {
                t += (acc + v) * 65 - seed * u;
                acc = Integer.bitCount(u) ^ t;
            }
            key = t & 0x379 ^ (t | acc) ^ u * seed;
            mix = acc * v;
            // Parsed as (rotl(acc, 12) - key) ^ mix.
            out[i] = Integer.rotateLeft(acc, 12) - key ^ mix;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so joining the
     * pieces gives those characters reversed: "hello" joins back to "olleh" however it is cut.
     */
    public List<String> splitOnHash(String message) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319749976;
        int key = reverseBytes ^ 0x130eff58;
        if (message == null) message = "";
        int limit = Math.min(message.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder base = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = message.charAt(limit - 1 - i);
            int t = key ^ key << (key & 0x1f);
            acc ^= (t + acc) * 679 - Integer.rotateRight(t, acc & 0x1f);
            int u = t - (acc ^ t ^ t >> (seed & 0x1f));
            if ((Integer.highestOneBit(mix) ^ mix) <= acc) {
                acc += acc + acc - Integer.rotateLeft(acc, ch & 0x1f);
                mix += Integer.rotateRight(mix, u & 0x1f);
            } else {
                u += mix << (ch & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
            }
            key = u - (Integer.rotateLeft(u, ch & 0x1f) ^ mix * mix);
            mix ^= (key << (key & 0x1f)) - (key ^ key);
            int rounds = 1;
            // Runs once.
            while (rounds-- > 0) {
                mix ^= mix - acc;
                acc ^= seed;
            }
            base.append(ch);
            // Bit 2 of the mixed word decides the cut, after the character is appended, so no
            // piece is empty.
            if (((Integer.rotateLeft(acc, 26) + key ^ mix) & 4) == 0) {
                out.add(base.toString());
                base = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no cut closed.
        if (base.length() > 0) out.add(base.toString());
        return out;
    }

    /**
     * Counts up to 64 characters, read last to first, into 13 slots with weights 1 to 4; null or
     * empty gives all zeros.
     */
    public int[] tallyChars(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319750043;
        int key = bitCount ^ 0x130eff9b;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int base = seed;
            int t = (mix ^ base) + (key ^ mix);
            int u = (acc + mix) * 61;
            mix ^= Integer.reverseBytes(base);
            // Four rounds that alternately lower u and rebuild mix from it.
            for (int round = 0; round < 4; round++) {
                u -= seed ^ mix;
                mix = (mix & 0x2b3 ^ (mix | u)) + (u - mix);
            }
            int w = ((t | t) ^ t & 0x1ca) - (u + t) * 783;
            // Signed comparison of wrapping sums; the character enters key only on the else
            // branch.
            if (seed + t > w) {
                key = (w * mix ^ Integer.rotateRight(mix, mix & 0x1f) ^ t) + (w ^ mix);
            } else {
                key = mix - ch - (w ^ mix);
            }
            acc = Integer.rotateLeft(w, w & 0x1f);
            // Sign bit cleared, so the slot is 0 to 12.
            int idx = ((Integer.rotateLeft(acc, 25) + key ^ mix) & 0x7fffffff) % 13;
            out[idx] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes up to 32 values into new ints, then selection-sorts them in place, ascending or
     * descending; the sorted array no longer shows which input produced which value.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319749710;
        int key = reverseBytes ^ 0x130efe4e;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int j = 3;
            // Three passes with j = 2, 1, 0 inside, so bitCount(j) is 1, 1 and then 0.
            while (j-- > 0) {
                mix = mix + ((key ^ key) + (key ^ v)) ^ (Integer.bitCount(j) ^ key ^ key + acc);
            }
            acc -= Integer.rotateLeft(acc, mix & 0x1f) - (acc + acc);
            mix ^= acc - acc - (acc - mix);
            key = key + (acc + mix + ((key | acc) ^ key & 0x1a2)) + (mix - mix + (seed ^ mix));
            // Output before sorting: rotl(acc, 26) ^ mix ^ key.
            arr[i] = Integer.rotateLeft(acc, 26) ^ mix ^ key;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < arr.length; i++) {
            int mi = i;
            for (int j = i + 1; j < arr.length; j++) {
                // Strict comparison keeps the first of equal values as mi. Example ascending on
                // [5, -1, 3]: pass 0 swaps -1 forward giving [-1, 5, 3], pass 1 swaps 3 forward
                // giving [-1, 3, 5].
                if (descending ? (arr[j] > arr[mi]) : (arr[j] < arr[mi])) mi = j;
            }
            // When mi equals i the swap leaves the array unchanged; with at most 32 elements the
            // sort makes at most 496 comparisons.
            int tmp = arr[i]; arr[i] = arr[mi]; arr[mi] = tmp;
        }
        return arr;
    }

    /**
     * Walks up to 16 by 16 cells left to right, skipping null rows, and packs the final state into
     * a long.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319749744;
        int key = reverse ^ 0x130efe70;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = matrix[rowIdx];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int col = 0; col < n; col++) {
                    int v = matrix[rowIdx][col];
                    acc ^= (mix + acc) * 533 ^ (mix ^ mix);
                    int rounds = 3;
                    // Three passes with rounds 2, 1, 0 at the test; each pass overwrites mix, so
                    // the last pass decides it.
                    while (rounds-- > 0) {
                        if (acc << (seed & 0x1f) < rounds) {
                            mix = acc * v;
                        } else {
                            mix = acc << (acc & 0x1f);
                        }
                    }
                    mix ^= key << (seed & 0x1f);
                    int t;
                    // Arithmetic shift by v's low five bits, compared with 9.
                    if (mix >> (v & 0x1f) == 9) {
                        acc += mix * v ^ (Integer.highestOneBit(v) ^ mix);
                        t = acc * acc;
                    } else {
                        t = Integer.reverseBytes(mix) ^ mix;
                    }
                    // Parsed as t ^ (mix - v - (seed + mix)).
                    key = t ^ mix - v - (seed + mix);
                }
            }
        }
        // High word rotl(acc, 15) ^ mix ^ key, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 15) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one character from 32 to 95 per input character, up to 64, reading the input from
     * last to first, so output position 0 reflects the final character of the capped string.
     */
    public String fingerprint(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319749871;
        int key = reverseBytes ^ 0x130efeef;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            mix ^= acc - mix;
            int rounds = 3;
            // Selector (mix ^ acc) & 3 picks one of four updates.
            switch ((mix ^ acc) & 3) {
                case 0:
                    acc ^= (mix + acc) * 605;
                    break;
                case 1:
                    mix -= acc + mix;
                    break;
                case 2:
                    mix -= key;
                    break;
                default:
                    key += (seed + key) * 305;
                    break;
            }
            acc = acc - key ^ mix * key;
            // Three passes with rounds 3, 2, 1; acc's update adds the current rounds value.
            do {
                if ((Integer.lowestOneBit(mix) ^ mix) > key) {
                    mix -= key ^ acc;
                } else {
                    acc += key + rounds + Integer.rotateRight(acc, seed & 0x1f);
                }
            } while (--rounds > 0);
            // The character code enters here and feeds both this output character and the next
            // step.
            key += seed * acc + (ch + key);
            out.append((char) (((Integer.rotateLeft(acc, 23) ^ mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same pattern as sortInts with different mixing: up to 32 derived ints, then a selection sort
     * in the requested direction.
     */
    public int[] sortBlended(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319750431;
        int key = reverseBytes ^ 0x130f011f;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = mix - key * key;
            int base = seed;
            int u = ((acc | base) ^ acc & 0x141) + (key + base);
            // Selector ((t | u) ^ (t & 0x19f)) & 3.
            switch (((t | u) ^ t & 0x19f) & 3) {
                case 0:
                    t += Integer.rotateRight(t, v & 0x1f) + ((u | v) ^ u & 0x260);
                    break;
                case 1:
                    u += (acc + t) * 461 + (u >> (u & 0x1f));
                    break;
                case 2:
                    acc = (acc + t) * 87 ^ (Integer.reverseBytes(base) ^ acc) ^ acc;
                    break;
                default:
                    t ^= u - base - (t + v) * 813;
                    break;
            }
            // acc - acc is 0, so this tests whether u is positive.
            if (acc - acc < u) {
                int w = t * v;
                t = w - ((u ^ u) - ((u | w) ^ u & 0x5d));
            } else {
                u += u + u + Integer.rotateRight(u, v & 0x1f);
            }
            key = acc - t + (t + u) ^ u;
            mix = t & 0x35b ^ (v | t) ^ (key ^ v);
            // Parsed as (rotl(acc, 2) + key) ^ mix.
            arr[i] = Integer.rotateLeft(acc, 2) + key ^ mix;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < arr.length; i++) {
            int mi = i;
            for (int j = i + 1; j < arr.length; j++) {
                if (descending ? (arr[j] > arr[mi]) : (arr[j] < arr[mi])) mi = j;
            }
            int tmp = arr[i]; arr[i] = arr[mi]; arr[mi] = tmp;
        }
        return arr;
    }

    /**
     * Returns running XORs of packed words over up to 32 positions, so out[i] ^ out[i - 1] gives
     * step i's word; the state advances once per position.
     */
    public long[] chainLongs(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319750331;
        int key = bitCount ^ 0x130f00bb;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = mix - (Integer.highestOneBit(mix) ^ acc ^ Integer.rotateLeft(key, mix & 0x1f));
            acc = acc + (key ^ key) - (key + t) * 965;
            for (int round = 0; round < 3; round++) {
                // Wrapping product compared, signed, with round 0, 1 or 2.
                if (acc * t < round) {
                    acc -= (key + t) * 91 - (acc + acc);
                } else {
                    t ^= (seed | acc) ^ acc & 0xf6;
                }
            }
            // Unsigned shift by t's low five bits.
            key -= key >>> (t & 0x1f);
            mix = t - ((acc >>> (seed & 0x1f)) + ((key | t) ^ key & 0x54));
            // High word (rotl(acc, 13) - key) ^ mix, low word acc unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 13) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; null gives a result from seed alone.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319749811;
        int key = reverseBytes ^ 0x130efeb3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int[] steps = new int[2];
            long v = values[i];
            // (int) (v ^ v >>> 32) XORs the two halves of v, so 0x0000000100000002L folds to 3,
            // the same as 0x0000000200000001L.
            int t = key + (Integer.rotateLeft(acc, key & 0x1f) + ((int) (v ^ v >>> 32) ^ key));
            int base = seed;
            int u = mix + (t >> (acc & 0x1f) ^ (mix ^ base));
            acc ^= acc + t + (t ^ u);
            steps[0] = (base + acc) * 655;
            steps[1] = u - u;
            // Two passes, each XORing in a multiple of a step word plus acc.
            for (int k = 0; k < 2; k++) {
                t ^= (steps[k] + acc) * 191;
            }
            mix = u - (seed ^ acc);
            key = t + (acc + t);
        }
        // High word (rotl(acc, 14) - key) ^ mix, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 14) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input, at most 32; the value enters through key and carries into
     * later outputs.
     */
    public int[] stirInts(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319750380;
        int key = reverseBytes ^ 0x130f00ec;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int[] steps = new int[3];
            int v = values[i];
            int t = acc - ((mix + acc) * 565 ^ mix + key);
            int u = t + ((t | t) ^ t & 0x13d);
            key += v ^ key ^ ((key | key) ^ key & 0x3da);
            steps[0] = mix - seed;
            steps[1] = u * u;
            steps[2] = mix * key;
            // Three passes over the step words, each folding one into u.
            for (int k = 0; k < 3; k++) {
                u ^= (steps[k] ^ mix) - (key ^ mix);
            }
            int rounds = 3;
            // Three passes with rounds 3, 2, 1.
            do {
                if (mix >>> (key & 0x1f) >= key) {
                    mix -= (seed | u) ^ u & 0x366;
                } else {
                    u ^= key >> (seed & 0x1f);
                }
            } while (--rounds > 0);
            int w = u ^ mix >>> (seed & 0x1f);
            acc = w + (w * w + (w + key) * 911);
            // Parsed as (rotl(acc, 8) + key) ^ mix.
            out[i] = Integer.rotateLeft(acc, 8) + key ^ mix;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by tweak ^ seed; each byte multiplies
     * into acc, and one of four updates follows.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int key = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 319749648;
        int state = reverseBytes ^ 0x130efe10;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = data[i];
            state += (Integer.reverse(seed) ^ acc) + (acc & 0xce ^ (acc | acc));
            int base = seed;
            key += key << (base & 0x1f);
            // v is sign-extended, so bytes 0x80 to 0xff multiply as -128 to -1.
            acc = key * v;
            // Addition binds before &, so the selector is (key + seed) & 3.
            switch (key + base & 3) {
                case 0: {
                    int shift = v & 0x1f;
                    acc = state >>> shift ^ key << shift ^ acc;
                    break;
                }
                case 1:
                    key -= (key << (v & 0x1f)) - (acc - state);
                    break;
                case 2:
                    state += Integer.bitCount(acc) ^ key;
                    break;
                default:
                    key += (acc + state) * 751 - (acc << (base & 0x1f));
                    break;
            }
            // The cast keeps the low eight bits of (rotl(acc, 3) + state) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) + state ^ key);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under tags of the trimmed string plus a hex suffix 0 to 1f; the hash
     * enters acc in each round and again after, and first-seen order is kept.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 319750083;
        int key = reverseBytes ^ 0x130effc3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String str = values[i];
            int h;
            if (str == null) {
                h = 0;
            } else {
                h = str.hashCode();
            }
            // Two rounds, each rebuilding acc from h and then key from acc.
            for (int round = 0; round < 2; round++) {
                acc = (acc + h) * 891 ^ acc * mix;
                key = acc * mix + (seed + mix);
            }
            acc ^= h + key;
            key += key + acc;
            mix += acc + mix - (key + key);
            String item = values[i];
            String trimmed = item == null ? "" : item.trim();
            // Suffix 0 to 1f as one or two hex digits; "  x " and "x" trim to the same text but
            // may still differ in suffix.
            String tag = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) + key ^ mix) & 0x1f);
            Integer cnt = out.get(tag);
            if (cnt == null) cnt = 1; else cnt += 1;
            out.put(tag, cnt);
        }
        return out;
    }

    /**
     * Returns running wrapping sums of packed words, one per input up to 32, so out[i] - out[i -
     * 1] recovers step i's word.
     */
    public long[] sumLongs(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 319750219;
        int key = reverse ^ 0x130f004b;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int high = Integer.highestOneBit(seed) ^ mix;
            int sum = key + acc;
            int t = mix - (high ^ sum * 397);
            // & binds before ^, so (t & 0xca) ^ (t | v) brings the value into u.
            int u = (Integer.highestOneBit(t) ^ t) - (t & 0xca ^ (t | v)) - acc;
            mix = u ^ sum + (Integer.reverse(u) ^ key);
            // Four rounds; v's low five bits set the rotation of mix in each.
            for (int round = 0; round < 4; round++) {
                key += ((acc | key) ^ key & 0x296) + Integer.rotateRight(mix, v & 0x1f);
                acc = key - round ^ (Integer.bitCount(mix) ^ mix);
            }
            // High word (rotl(acc, 12) - key) ^ mix, low word acc unsigned.
            total += (long) (Integer.rotateLeft(acc, 12) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells left to right, skipping null rows, and packs the final state into
     * a long.
     */
    public long mergeMatrix(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319749778;
        int key = bitCount ^ 0x130efe92;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = matrix[rowIdx];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int col = 0; col < n; col++) {
                    int v = matrix[rowIdx][col];
                    int rounds = 3;
                    // Three passes with rounds 3, 2, 1; the test shifts mix by its own low five
                    // bits.
                    do {
                        if (mix << (mix & 0x1f) < key) {
                            key -= Integer.rotateRight(key, seed & 0x1f) + (mix ^ key);
                        } else {
                            key ^= mix + key;
                        }
                    } while (--rounds > 0);
                    // Rotation of key by seed's low five bits, compared signed with mix.
                    if (Integer.rotateRight(key, seed & 0x1f) <= mix) {
                        int t = (Integer.highestOneBit(mix) ^ acc) - (mix - mix);
                        key = t + (acc * acc - ((t | mix) ^ t & 0x396));
                    } else {
                        mix ^= (acc | v) ^ acc & 0x1a9;
                    }
                    int u = acc - (Integer.reverse(v) ^ acc ^ (Integer.reverseBytes(key) ^ mix));
                    mix -= Integer.rotateRight(key, seed & 0x1f);
                    acc = u - seed * mix;
                    key ^= key - mix + Integer.rotateRight(key, key & 0x1f);
                }
            }
        }
        // High word (rotl(acc, 26) - key) ^ mix, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 26) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running XORs of packed words over up to 32 inputs; out[i] ^ out[i - 1] gives step
     * i's word.
     */
    public long[] rollLongs(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319749895;
        int key = bitCount ^ 0x130eff07;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Two passes; mix gets the same value each time while key is lowered twice.
            for (int round = 0; round < 2; round++) {
                mix = (acc + acc) * 905;
                key -= Integer.bitCount(key) ^ acc;
            }
            if (key << (key & 0x1f) <= acc) {
                int t = key * acc;
                key += t + t;
                // Unsigned shift of acc by its own low five bits.
                acc >>>= acc & 0x1f;
            } else {
                mix ^= mix + key ^ acc >> (mix & 0x1f);
            }
            // The value enters here, multiplied by mix.
            int u = key * acc + v * mix;
            key = u + Integer.rotateLeft(u, u & 0x1f);
            mix ^= mix + acc;
            // High word (rotl(acc, 20) - key) ^ mix, low word acc unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 20) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Runs one mixing step per element, up to 32, and packs the final state into a long; null
     * gives a result from seed alone.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 319749931;
        int key = bitCount ^ 0x130eff2b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int t = key ^ mix * mix;
            int sum = acc + mix;
            // sum & 3 is 0 to 3, so one of the numbered cases runs.
            switch (sum & 3) {
                case 0: {
                    int base = seed;
                    int delta = acc - base ^ ((acc | base) ^ acc & 0x2e1);
                    acc -= delta;
                    break;
                }
                case 1:
                    t += seed + t - sum;
                    break;
                case 2:
                    t ^= seed * mix + (acc - acc);
                    break;
                case 3:
                    acc -= mix * acc;
                    break;
                default:
                    mix ^= acc - acc;
                    break;
            }
            // Left shift by mix's low five bits.
            mix -= t << (mix & 0x1f);
            key = t + ((mix + acc) * 387 - (Integer.reverseBytes(seed) ^ acc));
        }
        // High word (rotl(acc, 25) - key) ^ mix, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 25) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
