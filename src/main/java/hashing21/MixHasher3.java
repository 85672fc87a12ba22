/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and jagged int matrices
 * into hashes, rescaled or remapped arrays, split chunks, match indices, bucket histograms and
 * counted-key maps. Every method starts from the public seed field plus its own fixed constants
 * and keeps its working state in locals, with int arithmetic wrapping silently as Java defines.
 * Given the same seed and input, the output repeats; mixSeed also depends on what
 * Hasher2.scrambleInt returns, and prefixKeys on the map's iteration order. Most inputs are capped
 * before mixing: strings at 64 characters, arrays at 32 elements, matrices at 16 rows by 16
 * columns and generateLongs at 64 values. Null inputs act as empty. Several hashes pack two 32-bit
 * mixes into one long, with one int in the high half and the other, read as unsigned, in the low
 * half.
 */
package hashing21;

import app.hash69.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pure-Java deterministic primitive mixing helpers.
 */
public final class MixHasher3 {
    /**
     * Every method reads this value, many of them several times per call. Because it is public and
     * not final, assigning it changes the results of every later call.
     */
    public int seed = 884910;

    public final long baseKey = 811742405L;

    /**
 * Splits text, read from its end, into chunks using a lightweight character scoring loop.
 */
public String[] splitChunks(String text) {
        // Reads the first 64 characters backwards and appends each one to the current chunk. The
        // chunk is closed after any character whose gate value has bits 0 and 2 clear, so joining
        // the returned chunks in order rebuilds that reversed prefix.
        int acc = seed;
        Integer.reverse(acc);
        text = text == null ? "" : text;
        // Only the first 64 characters take part; for "abc", lim is 3 and the characters are read
        // as c, b, a.
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int state = 811742841;
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(lim - 1 - i);
            int t1 = Integer.reverseBytes(acc) ^ acc;
            for (int j = 0; j < 3; j++) { acc += acc ^ acc; }
            int rot = Integer.rotateLeft(state, acc & 0x1f);
            int t3 = acc | acc;
            // Because & binds tighter than ^, the subtracted term is (acc & 0x370) ^ t3.
            int t2 = state + (rot - (acc & 0x370 ^ t3));
            acc ^= (acc & 0xaa ^ t3) - t2 * acc;
            // Signed comparison of t1 ^ t2 with t1. It chooses between folding t2 into acc and t1,
            // or scaling t2 by acc, and both paths feed the next state.
            if ((t1 ^ t2) < t1) {
                acc += t1 + t2 ^ t2 - t2;
                t1 ^= Integer.rotateRight(t2, t2 & 0x1f);
            } else {
                t2 *= acc;
            }
            state = t2 + (t2 + t1);
            cur.append(ch);
            // Subtraction binds before ^, so gate is acc ^ (rotateLeft(state, 5) - t1).
            int gate = acc ^ Integer.rotateLeft(state, 5) - t1;
            // The current character is already appended, so it ends the emitted chunk. An emitted
            // chunk therefore always holds at least one character.
            if ((gate & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing partial chunk; a null or empty text gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
 * Mixes two ints and reduces them with a Euclidean remainder loop.
 */
public long combineLongs(int first, int second) {
        // Derives h1, h2 and h3 from both arguments and the seed, refines them for two rounds,
        // then picks mid through a two-bit switch before the gcd loop.
        int h1 = first ^ second ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3062371e;
        int h3 = 811743006 + (Integer.lowestOneBit(h2) ^ h1 ^ (Integer.bitCount(811743006) ^ h2));
        // The arithmetic shift by h1's low five bits keeps h2's sign, so denom is negative
        // whenever h2 is.
        int denom = h2 >> (h1 & 0x1f);
        for (int i = 0; i < 2; i++) {
            if ((seed ^ h3) > denom) h2 = Integer.rotateLeft(h3, first & 0x1f);
            else h3 = h3 + denom - (Integer.reverseBytes(h2) ^ denom);
        }
        int diff = denom - (h2 - h3);
        // modSwitch is in 0..3, and the values 2 and 3 both take the default branch.
        int modSwitch = (Integer.reverse(seed) ^ diff) & 3;
        int mid;
        switch (modSwitch) {
            // x - x is 0, so in this case mid equals h3.
            case 0: { int x = h2 ^ h3; int zero = x - x; mid = zero ^ h3; break; }
            // t ^ h3 cancels h3, so in this case mid equals first.
            case 1: { int t = h3 ^ first; mid = t ^ h3; break; }
            default: {
                mid = ((h2 | h3) ^ h2 & 0xf2) + (h3 ^ Integer.reverse(h2));
                break;
            }
        }
        // Math.abs runs on the widened long, so Integer.MIN_VALUE becomes 2147483648 rather than
        // staying negative. Adding a low byte plus 1 makes lhs at least 1, and rhs likewise, so
        // the loop starts from two positive numbers.
        long lhs = Math.abs((long) first) + (diff & 0xff) + 1L;
        long rhs = Math.abs((long) second) + (mid & 0xff) + 1L;
        // Euclid's algorithm: each pass moves rhs into lhs and replaces rhs with the remainder, so
        // the remainders strictly shrink until one is 0. The next pass then returns the last
        // divisor, the gcd, mixed with the ints. For lhs 12 and rhs 8 the remainders are 4, then
        // 0, and the loop returns 4 ^ mix.
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // prev holds the gcd here and cannot be 0. The int XOR term widens to long with
                // sign extension, so a negative mix also flips the top 32 bits.
                return prev ^ (diff ^ Integer.rotateLeft(mid, 25) ^ h2);
            }
            rhs = prev % lhs;
        }
    }

    /**
 * Computes running mixes of a stream of ints.
 */
public long[] accumulateLongs(int[] v) {
        // Returns one long per element, up to 32. Each out[i] is the running 64-bit sum of packed
        // mixes for elements 0..i, so later outputs carry every earlier contribution.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 811743111;
        int mod = bitCount ^ 0x30623787;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            // The element value enters here; the rounds below spread it through acc and mod.
            state += ((v[i] | state) ^ state & 0xa8) - (this.seed + state);
            // The do-while runs with j = 4, 3, 2 and 1, either stepping acc or perturbing mod
            // depending on how mod ^ seed compares with j.
            int j = 4;
            do {
                int s = this.seed;
                if ((mod ^ s) <= j) acc = (acc + s) * 767;
                else mod ^= (state + j) * 821;
            } while (--j > 0);
            int t = mod ^ (acc + state) * 357 + (mod ^ acc);
            mod = t + (acc - t);
            // The compound += adds ((rotateLeft(state, 4) ^ acc ^ mod) << 32) ^ (state &
            // 0xffffffffL). The mask keeps a negative state from sign-extending into the high
            // half, and the running sum wraps modulo 2^64.
            acc64 += (long) (Integer.rotateLeft(state, 4) ^ acc ^ mod) << 32 ^ state & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
 * Deterministic hash of a jagged matrix.
 */
public long hashMatrix(int[][] matrix) {
        // Hashes up to 16 rows and 16 columns, reading each row's capped width right to left and
        // skipping null rows. A null or empty matrix returns the packed starting values.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 811742912;
        int t = reverse ^ 0x306236c0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reverses within the capped width: for a row of length 20, cells 15
                // down to 0 are read and cells 16 to 19 are ignored.
                int val = matrix[r][cols - 1 - c];
                int step = t - (acc + acc) * 213;
                int cyc = 3;
                // Three rounds, each adding 2 * step to state and xoring acc with acc * step,
                // before the cell value is compared.
                do {
                    state += step + step;
                    acc ^= acc * step;
                } while (--cyc > 0);
                // Compares seed + acc with the cell value and either adds acc to state or
                // subtracts step rotated by state's low five bits.
                if (this.seed + acc <= val) state = acc + state;
                else state -= Integer.rotateLeft(step, state & 0x1f);
                // The cell's low five bits drive both the unsigned shift of step and the later
                // right rotation of state.
                int shiftBoost = val & 0x1f;
                int shifted = step >>> shiftBoost;
                int s = this.seed;
                int mix = shifted - ((state | s) ^ state & 0x95) + ((state ^ step) - (state + val));
                acc = Integer.rotateRight(state, shiftBoost) + (Integer.bitCount(val) ^ state) ^ mix;
                t = step ^ ((s | state) ^ state & 0x17e) + (mix >> (mix & 0x1f));
            }
        }
        // The high 32 bits are rotateLeft(state, 29) ^ acc ^ t and the low 32 bits are state read
        // as unsigned, so state shows up in both halves.
        return (long) (Integer.rotateLeft(state, 29) ^ acc ^ t) << 32 ^ state & 0xffffffffL;
    }

    /**
 * Applies deterministic scaling factors to a double array.
 */
public double[] scaleDoubles(double[] v) {
        // Scales each of up to 32 doubles by a factor from 1 to 128 over |m| + 1. Both factor and
        // divisor come from int mixing of the seed and position that never reads the element
        // values.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 811743118;
        int m = reverse ^ 0x3062378e;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            for (int j = 0; j < 4; j++) {
                // acc is reset from seed and m on each pass, so it holds seed ^ m once the loop
                // ends.
                acc = this.seed ^ m;
                state ^= m * j + (state >>> (m & 0x1f));
            }
            Integer.rotateRight(m, m & 0x1f);
            for (int j = 0; j < 4; j++) {
                // state - (state - seed) equals seed even when the subtraction wraps, so each pass
                // leaves state equal to the seed.
                state -= state - this.seed;
            }
            int s = this.seed;
            state += m - s;
            m = acc * s;
            // The factor ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1, so
            // |out[i]| is at most 128 * |v[i]|. Zero stays zero, and NaN or infinity stays NaN or
            // infinity. Casting m to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = v[i] * (((Integer.rotateLeft(state, 7) ^ acc ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
 * Digest for 2D arrays.
 */
public long digestRows(int[][] table) {
        // Digests up to 16 by 16 cells, each row read right to left with null rows skipped,
        // carrying p, acc and state from cell to cell.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 811743061;
        int p = reverseBytes ^ 0x30623755;
        int rows = table == null ? 0 : Math.min(table.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = table[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = table[r][cols - 1 - c];
                // Two rounds of p = (p + state) * 585 run before the cell is used.
                for (int i = 0; i < 2; i++) {
                    p = (p + state) * 585;
                }
                // The cell enters only here, through its low five bits as the rotation of state.
                // Cells 1 and 33 therefore contribute identically.
                int m = acc * p - Integer.rotateLeft(state, val & 0x1f);
                int t = acc - (p - acc);
                int mix = t ^ ((p | t) ^ p & 0x43);
                for (int i = 0; i < 2; i++) {
                    int s = this.seed;
                    // With a positive seed such as the initial 884910, m + s > m holds unless the
                    // sum wraps, which happens when m exceeds Integer.MAX_VALUE - s. In that case
                    // mix is xored with the seed instead.
                    if (m + s > m) m = (Integer.reverse(s) ^ mix) + (Integer.bitCount(p) ^ mix) ^ m;
                    else mix ^= s;
                }
                acc = mix + (Integer.rotateRight(mix, mix & 0x1f) ^ m - mix);
                state = Integer.rotateLeft(p, m & 0x1f) ^ m;
            }
        }
        // The high half is (rotateLeft(state, 8) + p) ^ acc and the low half is state read as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 8) + p ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
 * Counts normalized tokens with deterministic keys.
 */
public Map<String, Integer> countTokens(String[] tokens) {
        // Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to
        // 1f. The LinkedHashMap returns keys in first-seen order.
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 811742761;
        int acc = reverseBytes ^ 0x30623629;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // Mixing uses the untrimmed token's hashCode, with null counting as 0. So " a" and "a"
            // share a key prefix but may get different suffixes.
            int th = tok == null ? 0 : tok.hashCode();
            state ^= acc ^ th;
            // Arithmetic right shift by the seed's low five bits; for the initial seed 884910 that
            // distance is 14.
            int shift = state >> (seed & 0x1f);
            // Parses as (acc - th) & 3, which is always 0..3, so one of the four numbered cases
            // runs.
            switch (acc - th & 3) {
                case 0: { state = (shift | shift) ^ shift & 0x2d2; break; }
                case 1: { acc ^= ((state | shift) ^ state & 0x4f) + (shift + acc); break; }
                case 2: { state += th ^ state; break; }
                case 3: { acc -= acc * state - (state + shift); break; }
                default: { shift = (shift + acc) * 989; break; }
            }
            String safe = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix has one or two hex digits, so different tokens can share a key. For
            // example, "a1" with suffix 0 and "a" with suffix 0x10 both give "a10" and share one
            // count.
            String key = safe + Integer.toHexString((Integer.rotateLeft(state, 30) + acc ^ shift) & 0x1f);
            // getOrDefault starts an unseen key at 0, so a first occurrence stores 1.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
 * Mixes two ints and reduces them with a Euclidean remainder loop.
 */
public long mixPairHash(int first, int second) {
        // Builds mix and low from the arguments and the seed, then feeds their low bytes into the
        // same gcd loop used by combineLongs.
        int h = first ^ second ^ seed;
        int t = Integer.bitCount(h) ^ 0x30623502;
        int r = Integer.reverse(h) ^ t;
        int s = seed;
        int u = t - (r ^ (h + s) * 597);
        int v = 811742466 * u;
        int w = v ^ v - u + (h + u);
        int mix = h + ((w & 0x3af ^ (w | first)) - h * first);
        int low = u - s;
        // Both operands are at least 1: the absolute value of the widened int, plus a low byte,
        // plus 1.
        long lhs = Math.abs((long) first) + (mix & 0xff) + 1L;
        long rhs = Math.abs((long) second) + (low & 0xff) + 1L;
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // + binds before ^, so the term is mix ^ (rotateLeft(low, 11) + u), sign-extended
                // before the XOR with the long gcd.
                return prev ^ (mix ^ Integer.rotateLeft(low, 11) + u);
            }
            rhs = prev % lhs;
        }
    }

    /**
 * Transforms integer values with seeded bit tweaks.
 */
public int[] transformInts(int[] v) {
        // Maps each of up to 32 ints through state, acc and m carried between elements, so out[i]
        // depends on v[i] and on every earlier element.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 811743375;
        int m = reverseBytes ^ 0x3062388f;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int s1 = this.seed;
            int flip = Integer.reverseBytes(s1) ^ state;
            int s2 = this.seed;
            int t = m - (flip + ((state | s2) ^ state & 0xe7));
            // The product with val makes acc 0 whenever the element is 0, whatever the earlier
            // state.
            acc = (acc ^ state - s1 - (m ^ val)) * val;
            // action is (t ^ seed) & 3, always 0..3.
            int action = (t ^ s2) & 3;
            switch (action) {
                case 0: acc += (state | t) ^ state & 0x78; break;
                case 1: state -= t >> (t & 0x1f) ^ acc + state; break;
                // Parses as state ^ (highestOneBit(state) ^ t ^ ((state + t) * 363)).
                case 2: state ^= Integer.highestOneBit(state) ^ t ^ (state + t) * 363; break;
                case 3: t -= state * acc; break;
                default: t = ((t | t) ^ t & 0x355) - (t + val) * 941; break;
            }
            state += Integer.lowestOneBit(t) ^ acc ^ ((state | acc) ^ state & 0xdd);
            m = t ^ (this.seed + acc ^ state * state);
            // Parses as (rotateLeft(state, 10) - m) ^ acc.
            out[i] = Integer.rotateLeft(state, 10) - m ^ acc;
        }
        return out;
    }

    /**
 * Transforms doubles using deterministic bit drift.
 */
public double[] transformDoubles(double[] data) {
        // Scales up to 32 doubles by a factor from 1 to 128 over |t| + 1, with acc, state and t
        // evolving per position from the seed.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 811742645;
        int t = bitCount ^ 0x306235b5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            acc ^= (Integer.reverse(t) ^ t) + acc * state;
            int s = this.seed;
            int diff = t - (acc + s);
            // Parses as (diff >>> (s & 0x1f)) & 3, giving 0..3.
            int act = diff >>> (s & 0x1f) & 3;
            switch (act) {
                case 0: diff += (diff >> (state & 0x1f)) - (state + s) * 901; break;
                case 1: acc -= state * state; break;
                case 2: acc -= (state + acc) * 447 + (state ^ state); break;
                case 3: state ^= diff + diff; break;
                default: acc = diff * diff; break;
            }
            // t becomes diff plus diff squared, wrapping on overflow; it is both the next divisor
            // and the seed of the next step.
            t = diff + diff * diff;
            state = (state ^ t - t - (Integer.reverse(s) ^ state)) - (acc >>> (acc & 0x1f));
            // With a factor of at least 1 and a divisor of at least 1, zero inputs stay zero and
            // the sign of each input is kept.
            out[i] = data[i] * (((Integer.rotateLeft(state, 7) + t ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
 * Mixes each int with seeded rounds, then selection-sorts the results.
 */
public int[] sortInts(int[] v, boolean descending) {
        // First turns each of up to 32 elements into a mixed int, then sorts those mixed values in
        // place in the new array. The input array is only read.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 811743032;
        int t = bitCount ^ 0x30623738;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = v[i];
            state += acc ^ acc;
            int mod = t - ((t | acc) ^ t & 0x334);
            t = mod - (acc + mod) * 765 - acc * acc;
            for (int j = 0; j < 4; j++) {
                // Every pass sets state to t ^ val and adds the same term to acc, because t does
                // not change inside the loop. After four passes acc has gained that term four
                // times.
                state = t ^ val;
                acc += (this.seed | t) ^ t & 0x235;
            }
            out[i] = Integer.rotateLeft(state, 31) ^ acc ^ t;
        }
        // Selection sort: for each position i it finds the smallest (or largest) value in
        // out[i..n-1] and swaps it into place. That is quadratic, but n is at most 32.
        for (int i = 0; i < n; i++) {
            int swap = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first extreme found, so among ties swap stays at
                // the earlier index.
                if (descending ? out[j] > out[swap] : out[j] < out[swap]) swap = j;
            }
            int temp = out[i]; out[i] = out[swap]; out[swap] = temp;
        }
        return out;
    }

    /**
 * Mixes two ints deterministically.
 */
public int mixInts(int first, int second) {
        // Single-shot mix of two ints with the seed. acc and h read the arguments only through
        // first ^ second, while m and the switch gate also read first alone.
        int acc = second ^ first ^ seed;
        int h = 0x30623790 ^ Integer.reverseBytes(acc);
        int s = seed;
        // Parses as (h - s) ^ (h >>> 16).
        int u = h - s ^ h >>> 16;
        int r = acc & 0x1f;
        // The shift binds before ^, so the term is s ^ u ^ (acc << r), with r being acc's own low
        // five bits.
        int m = u - (s ^ u ^ acc << r);
        // Parses as (h + first) & 3; a value of 3 takes the default branch.
        int gate = h + first & 3;
        switch (gate) {
            case 0: acc -= h - h; break;
            case 1: h -= m * m; break;
            case 2: h += h >> r ^ Integer.rotateRight(acc, m & 0x1f); break;
            default: m = m - first ^ acc - acc; break;
        }
        // Rotates m + ((h | h) ^ (h & 0x2ef)) left by 22, then xors in acc and h.
        return Integer.rotateLeft(m + ((h | h) ^ h & 0x2ef), 22) ^ acc ^ h;
    }

    /**
 * Mixes a value using an inner Hasher2 call and guard paths.
 */
public int mixSeed(int x) {
        // Builds a new Hasher2 on each call and passes x through its scrambleInt. Everything below
        // depends only on that returned value and the seed.
        int scrambled = new Hasher2().scrambleInt(x);
        int h = seed ^ scrambled;
        int bitCount = Integer.bitCount(h);
        int state = 811743251;
        int t = bitCount ^ 0x30623813;
        // h is 0 exactly when the scrambled value equals the seed. In that case h and state are
        // rebuilt from constants and the seed; otherwise only t is reshaped.
        if (h == 0) {
            int s = seed;
            h -= (0x30623813 | s) ^ 0x13;
            state = (0x30623813 ^ h) - (811743251 + s) * 483;
        } else {
            t = (811743251 >> (t & 0x1f)) + (seed ^ t);
        }
        // The three derived words are folded into s1 in order. Because each step multiplies by
        // 499, the fold depends on that order.
        int[] sh = new int[3];
        int u = t - (h + t - h * scrambled);
        int s1 = Integer.reverseBytes(h) ^ state;
        int s2 = ((u | u) ^ u & 0x261) - (u - state);
        sh[0] = s1 << (s1 & 0x1f);
        sh[1] = Integer.rotateRight(s2, scrambled & 0x1f);
        sh[2] = (s2 | state) ^ s2 & 0x280;
        for (int i = 0; i < 3; i++) {
            s1 = (s1 + sh[i]) * 499 + (s2 + s2) * 445;
        }
        // Parses as (rotateLeft(state, 13) - (s2 - (scrambled + state))) ^ s1.
        return Integer.rotateLeft(state, 13) - (s2 - (scrambled + state)) ^ s1;
    }

    /**
 * Hashes a long array into a 64-bit value.
 */
public long hashLongs(long[] values) {
        // Hashes up to 32 longs into one packed long, first folding each value to 32 bits.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 811743333;
        int t = reverse ^ 0x30623865;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // Xors the high and low halves: 0x100000002L folds to 2 ^ 1 = 3, and 0 and
            // 0x100000001L both fold to 0.
            int fold = (int) (val ^ val >>> 32);
            // Three rounds either rotate acc by the fold's low five bits or subtract t ^ acc from
            // state, chosen by the wrapping product state * t.
            for (int r = 3; r > 0; r--) {
                if (state * t < t) acc = Integer.rotateRight(acc, fold & 0x1f);
                else state -= t ^ acc;
            }
            int rot = Integer.rotateLeft(state, t & 0x1f);
            int s = seed;
            acc = ((t ^ t ^ state - fold) + s) * 441 ^ rot;
            Integer.highestOneBit(s);
            // The shift distance comes from state's low five bits, and bits shifted past the top
            // are lost.
            t = acc << (state & 0x1f);
        }
        // The high half is rotateLeft(state, 5) ^ acc ^ t and the low half is state read as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 5) ^ acc ^ t) << 32 ^ state & 0xffffffffL;
    }

    /**
 * Computes an 11-bucket histogram over characters of a string.
 */
public int[] histogram11(String s) {
        // Spreads the first 64 characters, read backwards, over 11 buckets. Each character adds 1
        // to 4 to one bucket, so the buckets sum to between n and 4n.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 811743065;
        int t = reverse ^ 0x30623759;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The character enters here through acc * ch, mixed with state and the byte-reversed
            // seed.
            int t2 = state ^ (acc * ch ^ (Integer.reverseBytes(seed) ^ state));
            for (int j = 1; j >= 0; j--) {
                // The shift binds before the comparison, so this tests (t << (acc & 0x1f)) <= j
                // for j = 1 and then 0.
                if (t << (acc & 0x1f) <= j) acc ^= acc - this.seed - t * ch;
                else t2 = (acc + acc) * 971 + (t - t);
            }
            int[] parts = new int[3];
            acc = acc + (t * t2 + (t ^ acc)) - (t2 - t2);
            state = t2 ^ t + t2;
            t ^= (state ^ ch) + ((ch | t) ^ t & 0x103);
            parts[0] = acc * state;
            parts[1] = Integer.lowestOneBit(t) ^ t;
            parts[2] = Integer.lowestOneBit(acc) ^ acc;
            // t -= parts[b] + t sets t to -parts[b], so after the loop t equals -parts[2].
            for (int b = 0; b < 3; b++) {
                t -= parts[b] + t;
            }
            // Clearing the sign bit keeps % 11 in 0..10, and (t & 3) + 1 weights the hit from 1 to
            // 4.
            hist[((Integer.rotateLeft(state, 15) + t ^ acc) & 0x7fffffff) % 11] += (t & 3) + 1;
        }
        return hist;
    }

    /**
 * Mixes a single int into a deterministic value using seed XOR.
 */
public int mixValue(int v) {
        // Single-int mix: chooses m through a signed comparison, then runs three rounds that
        // either grow m or add 2m to out.
        int acc = seed ^ v;
        int h = Integer.reverse(acc) ^ 0x3062370f;
        int parity = h + 811742991;
        int m;
        // The product parity * 831 wraps, so its sign does not follow parity's and either branch
        // can run.
        if (parity * 831 >= acc) {
            m = h ^ ((0x3062370f ^ parity | acc) ^ acc & 0x268);
        } else {
            m = h * seed - parity * 677;
        }
        Integer.reverse(acc);
        Integer.rotateLeft(m, seed & 0x1f);
        int d = m - v;
        int out = Integer.rotateRight(acc, v & 0x1f) ^ m * m;
        for (int i = 0; i < 3; i++) {
            // d - i > d is false for i = 0. For i = 1 or 2 it holds only when the subtraction
            // wraps, such as d = Integer.MIN_VALUE; otherwise out gains m + m.
            if (d - i > d) m += seed ^ d;
            else out += m + m;
        }
        int tail = d - seed - Integer.rotateRight(m, m & 0x1f);
        // + binds before ^, so this returns out ^ (rotateLeft(d, 2) + tail).
        return out ^ Integer.rotateLeft(d, 2) + tail;
    }

    /**
 * Returns the last index whose derived key equals the target.
 */
public int findLastIndex(int[] arr, int target) {
        // Scans up to 32 elements and returns the last index whose derived key equals target, or
        // -1 for no match or a null or empty array. target also seeds tag, so the same array
        // yields different keys for different targets.
        int tag = seed ^ target;
        int reverseBytes = Integer.reverseBytes(tag);
        int modifier = 811742764;
        int t = reverseBytes ^ 0x3062362c;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < lim; i++) {
            int val = arr[i];
            int z = tag * t ^ t;
            int cyc = 4;
            do {
                // In these four rounds, the element enters only through its low five bits, as the
                // rotation of modifier.
                z -= (Integer.bitCount(seed) ^ modifier) + Integer.rotateLeft(modifier, val & 0x1f);
                modifier ^= (Integer.reverse(modifier) ^ z) - (Integer.reverse(modifier) ^ modifier);
            } while (--cyc > 0);
            int u = (modifier >> (z & 0x1f) ^ z) + Integer.rotateLeft(z, seed & 0x1f);
            tag = u ^ u >>> (seed & 0x1f);
            t = z ^ (tag ^ modifier);
            // There is no early exit; a later match overwrites last.
            if ((Integer.rotateLeft(modifier, 8) - t ^ tag) == target) last = i;
        }
        return last;
    }

    /**
 * Mixes a string and seed using rotate/hash fusion.
 */
public int mixStringSeed(String data, int s) {
        // Hashes the first 64 characters read from the end, combined with the argument s and the
        // seed. Null data hashes like an empty string and returns the mix of the start values.
        int acc = s ^ seed;
        int reverse = Integer.reverse(acc);
        int h = 811743030;
        int mod = reverse ^ 0x30623736;
        data = data == null ? "" : data;
        int n = Math.min(data.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = data.charAt(n - 1 - i);
            int rot = Integer.rotateRight(mod, h & 0x1f);
            int sd = this.seed;
            acc -= rot + (mod ^ sd);
            mod = Integer.rotateLeft(h, sd & 0x1f) - (this.seed ^ h);
            // Four rounds trade values between mod and acc; the character is not involved yet.
            for (int j = 0; j < 4; j++) {
                mod -= h + acc + (mod - acc);
                acc += (this.seed + mod) * 245;
            }
            // The character enters only here, as (ch + h) * 457 subtracted from h.
            h += (this.seed ^ h) - (ch + h) * 457;
        }
        // The result xors h rotated by 16 with acc and mod.
        return Integer.rotateLeft(h, 16) ^ acc ^ mod;
    }

    /**
 * Splits text into tokens with rolling hash gating.
 */
public List<String> splitTokens(String s) {
        // Reads up to 64 characters forward and closes a token after any character whose gate has
        // its two low bits clear. Joined in order, the tokens give that prefix unchanged.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 811742855;
        int mod = bitCount ^ 0x30623687;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parses as (mod ^ (highestOneBit(seed) ^ state)) + (seed ^ state).
            int t = (mod ^ (Integer.highestOneBit(seed) ^ state)) + (seed ^ state);
            mod = t ^ Integer.rotateLeft(state, t & 0x1f);
            for (int j = 3; j >= 0; j--) {
                // Four checks with j = 3 down to 0. A hit on mod - j == acc rotates acc into
                // state; otherwise mod is rebuilt from state's bit count.
                if (mod - j == acc) state += Integer.rotateLeft(acc, acc & 0x1f);
                else mod = Integer.bitCount(state) ^ state;
            }
            // Integer.reverse moves the character's bits into the top half of the word before it
            // is xored with acc.
            state += Integer.reverse(ch) ^ acc;
            Integer.rotateLeft(state, mod & 0x1f);
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                mod ^= (state >> (mod & 0x1f)) + (seed ^ mod);
            }
            cur.append(ch);
            // Parses as rotateLeft(state, 18) ^ acc ^ mod.
            int gate = Integer.rotateLeft(state, 18) ^ acc ^ mod;
            if ((gate & 3) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing partial token; null or empty input gives an empty list.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
 * Finds the last index where the derived key equals the target hash.
 */
public int findIndexOf(int[] values, int target) {
        // Same scan contract as findLastIndex: the last index among the first 32 whose code equals
        // target, or -1.
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int mod = 811743049;
        int h = reverse ^ 0x30623749;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // gate is (bitCount(h) ^ h) & 3, and the values 2 and 3 share the default branch.
            int gate = (Integer.bitCount(h) ^ h) & 3;
            switch (gate) {
                // Parses as (h << (val & 0x1f)) ^ ((acc | val) ^ (acc & 0x3e1)).
                case 0: { h = h << (val & 0x1f) ^ ((acc | val) ^ acc & 0x3e1); break; }
                case 1: { acc -= Integer.bitCount(acc) ^ mod; break; }
                default: mod ^= Integer.rotateRight(acc, mod & 0x1f) + (acc + mod); break;
            }
            mod ^= mod - seed;
            // The element shifts h right without sign by its low five bits before the result is
            // xored into acc.
            acc ^= h >>> (val & 0x1f);
            h += mod ^ mod;
            int code = Integer.rotateLeft(mod, 7) + h ^ acc;
            if (code == target) idx = i;
        }
        return idx;
    }

    /**
 * Mixes a byte array with seed influence.
 */
public byte[] scrambleBytes(byte[] data, int s) {
        // Produces one output byte per input byte, for up to 32 bytes. h, reg and mod carry over
        // between bytes, so each output depends on s, the seed and every earlier byte.
        int h = s ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int reg = 811742411;
        int mod = reverseBytes ^ 0x306234cb;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so inputs 0x80 to 0xff enter the arithmetic as -128 to -1.
            byte b = data[i];
            h -= h >>> (reg & 0x1f);
            // The shift binds before ^, and the byte enters through (h + b) * 295.
            int m = (mod ^ reg << (seed & 0x1f)) - ((h + b) * 295 ^ ((h | reg) ^ h & 0x114));
            // runs exactly once with j == 0
            for (int j = 0; j >= 0; j--) {
                // The byte's low five bits set the right rotation of m.
                h += Integer.rotateRight(h, h & 0x1f) - Integer.rotateRight(m, b & 0x1f);
                reg -= (h | j) ^ h & 0x107;
            }
            reg += (m | m) ^ m & 0x20f ^ Integer.rotateRight(reg, reg & 0x1f);
            mod = h - m;
            // The cast keeps only the low 8 bits of (rotateLeft(reg, 1) + mod) ^ h.
            out[i] = (byte) (Integer.rotateLeft(reg, 1) + mod ^ h);
        }
        return out;
    }

    /**
 * Mixes bytes with a keyed rolling state.
 */
public byte[] mixBytes(byte[] b, int keyIn) {
        // Keyed byte mixer: keyIn folded with the seed starts key, and key, acc and state evolve
        // per byte. It returns one byte per input byte, up to 32.
        int key = keyIn ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 811742901;
        int state = bitCount ^ 0x306236b5;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bt = b[i];
            int mask;
            // Signed comparison. Only this branch reads the byte: key | bt sign-extends bt, so a
            // negative byte sets all upper 24 bits of state.
            if (Integer.rotateRight(acc, key & 0x1f) >= state) {
                acc -= Integer.rotateLeft(acc, acc & 0x1f);
                state = key | bt;
                mask = key & 0x213;
            } else {
                mask = Integer.rotateLeft(state, acc & 0x1f) + (state + state);
            }
            int w = state ^ mask;
            // Parses as key += ((w | acc) ^ (w & 0x1f8)) ^ (highestOneBit(acc) ^ acc).
            key += (w | acc) ^ w & 0x1f8 ^ (Integer.highestOneBit(acc) ^ acc);
            int u = acc ^ (Integer.bitCount(acc) ^ key);
            acc = u - w * u;
            // Two passes, with cyc = 1 and then 0.
            for (int cyc = 1; cyc >= 0; cyc--) {
                key ^= w - w - Integer.rotateRight(w, seed & 0x1f);
                w ^= w + cyc ^ key - w;
            }
            state = ((key | acc) ^ key & 0x1e5) - ((w | key) ^ key & 0x79);
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ key ^ state);
        }
        return out;
    }

    /**
 * Counts occurrences of string list with hex suffix key.
 */
public Map<String, Integer> countHexKeys(String[] arr) {
        // Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f,
        // in first-seen order.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 811742658;
        int curMod = reverseBytes ^ 0x306235c2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sc = s == null ? 0 : s.hashCode();
            int sd = this.seed;
            int next;
            // (curMod ^ sd) == curMod holds only when sd is 0. With a nonzero seed, the else
            // branch adds h and the string's hashCode.
            if ((curMod ^ sd) == curMod) {
                int x = state + curMod * state;
                next = curMod ^ (x ^ x ^ (Integer.reverseBytes(sd) ^ h));
            } else {
                next = curMod + (h + sc);
            }
            curMod = next + ((next >> (sc & 0x1f)) - Integer.rotateLeft(h, this.seed & 0x1f));
            // Parses as ((h | sc) ^ (h & 0x1db)) ^ (h * sc), with null strings giving sc 0.
            state = (h | sc) ^ h & 0x1db ^ h * sc;
            h = (state ^ state) + ((state | state) ^ state & 0x7a);
            Integer.reverseBytes(this.seed);
            for (int j = 0; j < 4; j++) {
                h -= this.seed ^ h;
            }
            String keyBase = arr[i] == null ? "" : arr[i].trim();
            // The same one- or two-digit suffix scheme as countTokens, so different strings can
            // share a key.
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(state, 13) + curMod ^ h) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
 * Mixes a single integer into another value deterministically.
 */
public int mixScalar(int x) {
        // Single-int mix of x with the seed, steering t and u through a four-way switch and two
        // guarded rounds.
        int h = seed ^ x;
        int mod = (Integer.reverseBytes(h) ^ 0x30623630) - (0x30623630 ^ h);
        int s = seed;
        int t = 811742768 + (mod + s - ((mod | x) ^ mod & 0x1cb));
        int u = h + h;
        // Parses as (u + s) & 3. Since u = 2h is even, the action's low bit equals the seed's, so
        // the initial even seed picks only 0 or 2.
        int action = u + s & 3;
        switch (action) {
            case 0: t = (mod >>> (s & 0x1f)) - (mod + u); break;
            case 1: t += Integer.rotateRight(u, u & 0x1f) + (t - x); break;
            // Action 2 leaves t and u as they are.
            case 2: break;
            default: u -= mod * mod + (Integer.lowestOneBit(mod) ^ t); break;
        }
        int w = (x + u) * 517;
        for (int i = 2; i > 0; i--) {
            // Two rounds that either replace w with t shifted by its own low bits or fold u and w
            // into t.
            if ((Integer.highestOneBit(seed) ^ u) > t) w = t >> (t & 0x1f);
            else t ^= (t + u) * 769 + ((w | w) ^ w & 0x25e);
        }
        // Parses as u ^ (rotateLeft(t, 17) - w).
        return u ^ Integer.rotateLeft(t, 17) - w;
    }

    /**
 * Builds a bucket counter for 16 buckets using composite mixing.
 */
public int[] bucketCounts16(String s) {
        // Puts each of the first 64 characters, read backwards, into one of 16 buckets.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 811742843;
        int st = reverseBytes ^ 0x3062367b;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                acc -= (acc | h) ^ acc & 0x38e;
            }
            // The product wraps, so this guard can hold for any character.
            if ((st + ch) * 837 <= ch) {
                acc += (acc | ch) ^ acc & 0x202;
                h = h ^ h ^ (st + h) * 727;
            }
            h += (acc | ch) ^ acc & 0x2f8;
            // st is acc ^ acc, which is 0, so each character adds exactly 1 below. The counts then
            // sum to the number of characters read.
            st = acc ^ acc;
            acc = (seed | h) ^ h & 0x225;
            // Clearing the sign bit makes % 16 pick 0..15, the low four bits.
            int bucket = (Integer.rotateLeft(h, 13) + st ^ acc) & 0x7fffffff;
            counts[bucket % 16] += (st & 3) + 1;
        }
        return counts;
    }

    /**
 * Splits a string into tokens based on mixed boundary conditions.
 */
public String[] splitOnPattern(String s) {
        // Reads up to 64 characters from the end and closes a chunk after any character whose gate
        // has bit 1 clear. Joined in order, the chunks give that prefix reversed.
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int m = 811743321;
        int t = bitCount ^ 0x30623859;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            m = hash * hash + (m + ch);
            for (int spins = 0; spins < 4; spins++) {
                // Four spins: t absorbs seed ^ t unless reverseBytes(hash) ^ t equals 24, in which
                // case hash is reworked instead.
                if ((Integer.reverseBytes(hash) ^ t) != 24) t += this.seed ^ t;
                else hash += hash + hash - (t ^ hash);
            }
            hash += ch;
            // Parses as t ^ ((hash >> (m & 0x1f)) ^ ((t + m) * 987)).
            int mix = t ^ (hash >> (m & 0x1f) ^ (t + m) * 987);
            int j = 4;
            do {
                // Compares reverse(seed) ^ m with hash. On a hit m is pulled down; otherwise hash
                // - (hash - m) sets hash to m.
                if ((Integer.reverse(this.seed) ^ m) == hash) m -= (m ^ mix) + (hash >> (ch & 0x1f));
                else hash -= hash - m;
            } while (--j > 0);
            t = (mix + hash) * 611 + (m - mix);
            buf.append(ch);
            // The gate is (rotateLeft(m, 16) + t) ^ hash, and only bit 1 is tested.
            if (((Integer.rotateLeft(m, 16) + t ^ hash) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
 * Mixes two ints and reduces them with a Euclidean remainder loop.
 */
public long gcdHash(int first, int second) {
        // Builds r and k from a rotation-heavy mix of the inputs, offsets the two magnitudes by
        // their low bytes, and xors the gcd with r ^ (rotateLeft(k, 21) - rot).
        int t = first ^ second ^ seed;
        int u = Integer.reverse(t) ^ 0x306238a1;
        int k = 811743393 - (u - 811743393);
        int shift = first & 0x1f;
        // Two left rotations by shift equal one rotation by 2 * shift mod 32; first = 20 gives an
        // effective rotation of 8.
        int rot = Integer.rotateLeft(Integer.rotateLeft(t + (k + u - (u ^ t)), shift), shift);
        int r = (k | rot) ^ k & 0x3d9;
        for (int i = 0; i < 4; i++) {
            // Compares the wrapping product (seed + r) * 817 with rot over four rounds.
            if ((seed + r) * 817 != rot) {
                rot -= rot ^ r ^ (k + rot) * 167;
            } else {
                r -= rot - rot;
            }
        }
        // Both operands are at least 1, so the Euclid loop below ends with a positive gcd.
        long lhs = Math.abs((long) first) + (r & 0xff) + 1L;
        long rhs = Math.abs((long) second) + (k & 0xff) + 1L;
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(k, 21) - rot);
            }
            rhs = prev % lhs;
        }
    }

    /**
 * Returns the last index whose signature matches the key.
 */
public int findFirstMatch(int[] values, int key) {
        // Each match overwrites hit, so the result is the last index among the first 32 whose
        // signature equals key, or -1 if none match.
        int m = seed ^ key;
        int reverseBytes = Integer.reverseBytes(m);
        int k = 811742503;
        int h = reverseBytes ^ 0x30623527;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // accent xors m with m rotated by the element's low five bits.
            int accent = m ^ Integer.rotateLeft(m, v & 0x1f);
            // Three rounds fold the element and accent into h, with the shift by j growing from 0
            // to 2.
            for (int j = 0; j < 3; j++) {
                int u = h ^ ((k | v) ^ k & 0x3d2) + (accent >>> (k & 0x1f));
                h = u + ((accent << (j & 0x1f)) - Integer.rotateRight(u, u & 0x1f));
            }
            m = accent + h * k;
            k -= (m | m) ^ m & 0x222;
            int j = 4;
            do {
                k += (m + m) * 373 - (h - v);
                h ^= (seed + h) * 691 - (h + j);
            } while (--j > 0);
            // The signature is rotateLeft(k, 3) ^ m ^ h, all three carried to the next element.
            int sig = Integer.rotateLeft(k, 3) ^ m ^ h;
            if (sig == key) hit = i;
        }
        return hit;
    }

    /**
 * Scans the array and returns the last index whose derived key equals the key.
 */
public int findMatchIndex(int[] arr, int key) {
        // Returns the last index among the first 32 whose derived key equals key, or -1. Each
        // element also updates m, k and h for the next one.
        int m = seed ^ key;
        int reverseBytes = Integer.reverseBytes(m);
        int k = 811742419;
        int h = reverseBytes ^ 0x306234d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = k - (h * h + Integer.rotateRight(h, h & 0x1f));
            int pre = (tmp << (m & 0x1f)) + (m ^ Integer.highestOneBit(seed));
            // Compares a wrapping product. With seed 1 it is never true; with seed 0 it holds
            // exactly when tmp is positive.
            if (seed * tmp < tmp) {
                h = (pre ^ v) - (h - (pre + v - (tmp + h))) * v;
            } else {
                tmp -= h - h;
            }
            int cutShift = v & 0x1f;
            for (int j = 0; j < 3; j++) {
            	// Adds tmp rotated by its own low five bits to h three times.
            	h += Integer.rotateLeft(tmp, tmp & 0x1f);
            }
            m = v * tmp;
            k = tmp ^ (Integer.reverseBytes(h) ^ h ^ seed + m);
            h += (Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(k, cutShift);
            // Parses as ((rotateLeft(k, 10) + h) ^ m) == key.
            if ((Integer.rotateLeft(k, 10) + h ^ m) == key) {
                    found = i;
                }
        }
        return found;
    }

    /**
 * Counts occurrences of string values under hex-suffixed keys.
 */
public Map<String, Integer> countHashedKeys(String[] data) {
        // Counts up to 32 strings under the trimmed string plus a hex suffix from 0 to 1f, in
        // first-seen order. The suffix comes from acc, t and state, which advance with each
        // position.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 811743144;
        int t = reverse ^ 0x306237a8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            if (s != null) {
                s.hashCode();
            }
            int u = state ^ ((t | acc) ^ t & 0x316) + (seed + state) * 211;
            int w = u + (((u | acc) ^ u & 0x56) + Integer.rotateLeft(t, u & 0x1f));
            int sd = seed;
            int mix;
            // Only when acc + seed equals t does mix skip the acc update and become w + seed.
            if (acc + sd != t) {
                acc -= (w + acc) * 683;
                mix = w ^ (acc >> (t & 0x1f)) - (t + w);
            } else {
                mix = w + sd;
            }
            acc += (acc + t) * 293 - (Integer.lowestOneBit(t) ^ acc);
            state = (mix | acc) ^ acc & 0x3cf ^ Integer.rotateLeft(acc, seed & 0x1f) ^ (acc ^ acc);
            String label = data[i] == null ? "" : data[i].trim();
            // Null entries count under the empty string plus the suffix.
            String key = label + Integer.toHexString((Integer.rotateLeft(state, 19) + t ^ acc) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
 * Mixes each int with a rolling state.
 */
public int[] scanInts(int[] v) {
        // Maps up to 32 ints through acc and state carried between elements, so each output
        // depends on the element and every earlier one.
        int acc = seed;
        Integer.bitCount(acc);
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        int state = 811742919;
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int pre = Integer.rotateRight(state, state & 0x1f);
            int t = (acc + acc) * 83;
            state = t - ((acc >> (t & 0x1f)) + (pre + pre));
            // Runs with j = 1 and then 0, so state ends as rotateLeft(acc, 0), which is acc.
            for (int j = 1; j >= 0; j--) {
                state = Integer.rotateLeft(acc, j & 0x1f);
            }
            // Subtraction binds before <<, so acc becomes ((acc - (pre + acc) * 637) << (state &
            // 0x1f)) + val * state.
            acc = (acc - (pre + acc) * 637 << (state & 0x1f)) + val * state;
            // Parses as acc ^ (rotateLeft(state, 16) - pre).
            out[i] = acc ^ Integer.rotateLeft(state, 16) - pre;
        }
        return out;
    }

    /**
 * Builds a 7-bucket histogram over characters of a string.
 */
public int[] bucketCounts7(String s) {
        // Spreads the first 64 characters, read backwards, over 7 buckets, each character adding 1
        // to 4.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 811742556;
        int t = reverse ^ 0x3062355c;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int[] parts = new int[2];
            int u = state + (state + state + (Integer.reverseBytes(state) ^ state));
            parts[0] = (seed + u) * 607;
            parts[1] = (acc + t) * 545;
            // Folds parts[0] and then parts[1] into acc.
            for (int k = 0; k < 2; k++) {
                acc -= (Integer.reverseBytes(parts[k]) ^ acc) - parts[k] * acc;
            }
            int k = 3;
            do {
                // t ^ t is 0, so the first branch runs only while acc is negative; otherwise t is
                // lowered by a rotation of u.
                if ((t ^ t) > acc) u += (seed | t) ^ t & 0x2d8;
                else t -= Integer.rotateRight(u, u & 0x1f);
            } while (--k > 0);
            int mixed = (u ^ (Integer.reverseBytes(seed) ^ t) - (acc + acc) * 213)
                    + (t * acc - (Integer.reverseBytes(t) ^ t));
            // The character enters here through (mixed + ch) * 883, and below through the rotation
            // distance ch & 0x1f.
            int base = mixed - ((mixed + ch) * 883 - (Integer.lowestOneBit(seed) ^ acc));
            state = base - Integer.rotateRight(base, ch & 0x1f);
            // Clearing the sign bit keeps % 7 in 0..6.
            counts[((Integer.rotateLeft(state, 9) + t ^ acc) & 0x7fffffff) % 7] += (t & 3) + 1;
        }
        return counts;
    }

    /**
 * Generates a deterministic list of long values for a given size.
 */
public List<Long> generateLongs(int size) {
        // Returns min(64, max(0, size)) longs, so a negative size gives an empty list. Otherwise
        // size enters only through the bit count of seed ^ size, so sizes with equal counts
        // produce the same leading values.
        int bitCount = Integer.bitCount(seed ^ size);
        int m = 811742620;
        int t = bitCount ^ 0x3062359c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // Parses as m ^ (m * m).
            int u = m ^ m * m;
            int acc = (u | t) ^ u & 0x30;
            for (int k = 0; k < 4; k++) {
                // u + acc differs from acc exactly when u is nonzero, even with wrapping.
                if (u + acc != acc) {
                    acc -= Integer.rotateLeft(t, t & 0x1f) - (acc - seed);
                } else {
                    u += (Integer.reverse(acc) ^ u) + (seed ^ u);
                }
            }
            t += Integer.highestOneBit(t) ^ t;
            // Parses as ((u + acc) * 435) ^ (acc - i), which brings in the index.
            m = (u + acc) * 435 ^ acc - i;
            // Every pass assigns the same value, so m ends as (acc - seed) ^ (t * seed).
            for (int j = 0; j < 4; j++) {
                int s = seed;
                m = acc - s ^ t * s;
            }
            // The high half is acc ^ (rotateLeft(m, 10) + t) and the low half is m read as
            // unsigned.
            long value = (long) (acc ^ Integer.rotateLeft(m, 10) + t) << 32 ^ m & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
 * Transforms doubles into mixed doubles via deterministic scaling.
 */
public double[] mixDoubles(double[] values) {
        // Scales up to 32 doubles. h carries between elements and takes in the low 32 bits of each
        // value's bit pattern.
        int h = Integer.bitCount(seed) ^ 0x30623523;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern; for 1.0 and 2.0 those
            // bits are 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int seedState = 811742499 << (h & 0x1f);
            int s = seed;
            int next = h + (Integer.rotateLeft(h, s & 0x1f) ^ (h ^ s));
            Integer.lowestOneBit(811742499);
            Integer.rotateRight(next, 3);
            for (int j = 0; j < 4; j++) {
                seedState -= Integer.rotateRight(seedState, 3) + (811742499 - seedState);
            }
            // h mixes next with (bits | 0x30623523) ^ 3 and sets the divisor |h| + 1.
            h = next - ((bits | 0x30623523) ^ 3);
            // Parses as ((rotateLeft(811742499, 14) + h) ^ (811742499 - bits)) & 0x7f. Adding 1.0
            // gives a factor of 1..128 over a divisor of at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(811742499, 14) + h ^ 811742499 - bits) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
 * Hashes a 2D array by row and column combinations using rotation-driven mix.
 */
public long hashRowsMix(int[][] mat) {
        // Hashes up to 16 by 16 cells, each row read right to left with null rows skipped.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 811743041;
        int u = reverseBytes ^ 0x30623741;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][cols - 1 - j];
                int mod = u ^ (seed + acc) * 13;
                // Four rounds fold the cell into h through rotation by val & 0x1f, then feed h
                // back into acc.
                for (int k = 0; k < 4; k++) {
                    h ^= Integer.rotateRight(mod, val & 0x1f) + (Integer.highestOneBit(h) ^ mod);
                    acc -= (Integer.reverse(mod) ^ acc) + (acc + h);
                }
                int next;
                // h * h wraps and can be negative, so either branch may run.
                if (h * h >= acc) {
                    h ^= (h | h) ^ h & 0x1ac;
                    next = mod + (Integer.highestOneBit(h) ^ h ^ (h ^ h));
                } else {
                    next = mod - (((h | mod) ^ h & 0x264) + (h + val) * 91);
                }
                // Parses as (next + ((h - acc) ^ (acc >>> (seed & 0x1f)))) ^ highestOneBit(val).
                u = next + (h - acc ^ acc >>> (seed & 0x1f)) ^ Integer.highestOneBit(val);
                acc += h * acc;
            }
        }
        // The high half is rotateLeft(h, 23) ^ acc ^ u and the low half is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 23) ^ acc ^ u) << 32 ^ h & 0xffffffffL;
    }

    /**
 * Hashes a jagged matrix reading each row forward.
 */
public long hashPairs(int[][] matrix) {
        // Hashes up to 16 by 16 cells, reading each row left to right and skipping null rows.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 811743285;
        int t = reverse ^ 0x30623835;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                int u = acc - ((t | val) ^ t & 0x241);
                t -= Integer.bitCount(val) ^ h;
                int m;
                // Compares the wrapping product (t + h) * 13 with t. The first branch takes m from
                // h ^ val; the second builds m from u.
                if ((t + h) * 13 > t) {
                    m = h ^ val;
                    h -= seed ^ m;
                } else {
                    m = u - (h - seed + t * u);
                }
                int gate = 4;
                do {
                    int s = seed;
                    // Four rounds either flip m by t * t or reshape t from the seed's bit count,
                    // chosen by a wrapping product.
                    if ((m + s) * 47 <= m) m ^= t * t;
                    else t ^= Integer.bitCount(s) ^ t;
                } while (--gate > 0);
                acc = m ^ Integer.rotateRight(h, seed & 0x1f) - (m ^ h);
                h = h + (seed + t) * 57 - t;
            }
        }
        // The high half is (rotateLeft(h, 4) - t) ^ acc and the low half is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 4) - t ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
 * Mixes two ints using deterministic counters and rotations.
 */
public int mixTwo(int first, int second) {
        // Folds parts[0] and then parts[1] into seedLike, each scaled by h.
        int[] parts = new int[2];
        int h = second ^ first ^ seed;
        int t = Integer.reverse(h) ^ 0x306235da;
        int s = seed;
        int offset = t + t * s;
        int seedLike = 811742682 + (offset + 811742682) * 995;
        parts[0] = s * offset;
        parts[1] = first + offset;
        for (int i = 0; i < 2; i++) {
            seedLike += seed + h - parts[i] * h;
        }
        int rotated = offset - Integer.rotateRight(offset, h & 0x1f);
        // Parses as (rotateLeft((rotated >> (seed & 0x1f)) ^ seedLike, 11) + rotated) ^ h.
        return Integer.rotateLeft(rotated >> (seed & 0x1f) ^ seedLike, 11) + rotated ^ h;
    }

    /**
 * Computes a mixed hash over a jagged array.
 */
public long hashRowsPlain(int[][] mat) {
        // Hashes up to 16 by 16 cells, each row read right to left, with h and t carried between
        // cells.
        int h = seed;
        int t = Integer.reverse(h) ^ 0x306235a2;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][cols - 1 - j];
                int u = (t ^ val) - Integer.rotateLeft(h, 2);
                // u - (val + u) equals -val after wrapping, so the first branch sets h to -val.
                if (811742626 - u >= t) h = u - (val + u);
                else h = Integer.rotateRight(811742626, 2) ^ u;
                int w = t + (seed + t - (h + h));
                // t is rebuilt from w for each cell, minus terms built from constants.
                t = w - ((Integer.highestOneBit(811742626) ^ 0x306235a2) - ((w | 0x306235a2) ^ w & 0xbd))
                        - 1938235260;
            }
        }
        // Parses as ((rotateLeft(811742626, 7) - t) ^ h) << 32, xored with 811742626 masked to 32
        // bits.
        return (long) (Integer.rotateLeft(811742626, 7) - t ^ h) << 32 ^ 811742626 & 0xffffffffL;
    }

    /**
 * Mixes two ints with shift rounds.
 */
public int mixWithMask(int first, int second) {
        // Single-shot mix of two ints using the seed and shift rounds driven by first's low five
        // bits.
        int t = second ^ first ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x306236f9;
        int w = u ^ (u + t) * 871 + (Integer.reverseBytes(811742969) ^ t);
        // Arithmetic shift of w by t's low five bits, xored back into w.
        int acc = w ^ w >> (t & 0x1f);
        int m = 811742969 - (t - first ^ acc + acc);
        // Four rounds: m loses m shifted right without sign by first's low bits, and acc drops
        // seed * m.
        int i = 4;
        do {
            m -= m >>> (first & 0x1f);
            acc -= seed * m;
        } while (--i > 0);
        // Parses as (rotateLeft(m, 17) + acc) ^ t.
        return Integer.rotateLeft(m, 17) + acc ^ t;
    }

    /**
 * Applies a seeded scaling to double values.
 */
public double[] mutateDoubles(double[] values) {
        // Scales up to 32 doubles by a factor from 1 to 128 over |t| + 1, with h, state and t
        // carried between positions.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 811743077;
        int t = reverseBytes ^ 0x30623765;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            h += h - state;
            int loops = 4;
            do {
                // Wrapping product check. When it fails, h is replaced by t rotated by state's low
                // bits.
                if ((seed + t) * 805 > 14) t = t & 0x381 ^ (t | state);
                else h = Integer.rotateLeft(t, state & 0x1f);
            } while (--loops > 0);
            int mod = state & 0x149 ^ (state | t);
            state = mod + mod ^ h + t;
            // The factor comes from rotateLeft(state, 4) ^ h ^ t, and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(state, 4) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
 * Splits text into chunks using flip-flop state bits.
 */
public List<String> splitLines(String s) {
        // Reads up to 64 characters forward and closes a chunk after any character whose gate has
        // its three low bits clear. Joined, the chunks give that prefix unchanged.
        int h = seed;
        int reverse = Integer.reverse(h);
        int st = 811742819;
        int t = reverse ^ 0x30623663;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int j = 3;
            do {
                // Three passes with j = 3, 2 and 1, comparing st ^ j against t.
                if ((st ^ j) == t) st ^= (st | st) ^ st & 0x136;
                else st -= (h ^ j) + (st - seed);
            } while (--j > 0);
            // Parses as 3 & (t * t).
            int flip = 3 & t * t;
            switch (flip) {
                case 0: st -= Integer.rotateLeft(h, ch & 0x1f) + (h - ch); break;
                case 1: st ^= Integer.highestOneBit(h) ^ st ^ h << (st & 0x1f); break;
                case 2: t ^= st + h; break;
                default: st ^= (st >> (ch & 0x1f)) + Integer.rotateRight(t, h & 0x1f); break;
            }
            int u = seed + t;
            int w = h + ch;
            t -= u ^ w;
            // The shift uses st's low five bits from the switch just above.
            st = w - (h << (st & 0x1f));
            h ^= Integer.highestOneBit(ch) ^ st;
            cur.append(ch);
            // Parses as (rotateLeft(st, 17) - t) ^ h.
            int gate = Integer.rotateLeft(st, 17) - t ^ h;
            if ((gate & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
 * Masks bytes with deterministic key material.
 */
public byte[] mixBytesKeyed(byte[] data, int k) {
        // k xored with the seed starts key; key, end and mod then evolve per byte. Each output
        // byte depends on k, the seed and every earlier byte, for up to 32 bytes.
        int key = k ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int end = 811742824;
        int mod = reverseBytes ^ 0x30623668;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = data[i];
            int s = seed;
            int node = mod - ((mod >>> (mod & 0x1f)) - (mod - s));
            // bv is signed, so the byte 0xff enters as -1.
            int acc = end - ((bv + key) * 513 + Integer.rotateLeft(node, s & 0x1f));
            for (int j = 0; j < 4; j++) {
                acc += seed * key ^ (key + key) * 399;
                key = ((key | acc) ^ acc & 0x275) - (node + acc);
            }
            int mixed = acc ^ ((acc + key) * 699 ^ key - acc);
            // Parses as ((seed + node) * 865) & 3, picking one of four forms for the next mod.
            int gate = (seed + node) * 865 & 3;
            switch (gate){
                case 0 : mod = mixed - node + ((node | mixed) ^ mixed & 0x3c9); break;
                case 1 : mod = node + (key + node) * 271; break;
                case 2 : mod = node + Integer.rotateRight(key, node & 0x1f); break;
                default : mod = node + ((node << (key & 0x1f)) - ((mixed | key) ^ mixed & 0x305)); break;
            }
            key += key * mod - (mixed + key);
            end = mixed + (key + mixed + (Integer.highestOneBit(key) ^ mixed));
            // Only the low 8 bits of rotateLeft(end, 26) ^ key ^ mod are kept.
            out[i] = (byte) (Integer.rotateLeft(end, 26) ^ key ^ mod);
        }
        return out;
    }

/**
 * Transforms a string into a mixed ASCII output.
 */
public String transformString(String v) {
        // Maps each of the first 64 characters, read forward, to one output character, so the
        // output is as long as that prefix.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 811743375;
        int m = reverseBytes ^ 0x3062388f;
        v = v == null ? "" : v;
        int n = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            for (int j = 2; j >= 0; j--) {
                int s = seed;
                // The character enters through h * ch when the wrapping product passes; otherwise
                // h ^ h ^ j sets h to j.
                if ((h + s) * 731 >= acc) m -= s * m ^ h * ch;
                else h ^= h ^ j;
            }
            m = (m ^ (acc ^ m)) + Integer.rotateLeft(acc, seed & 0x1f);
            h = (seed + m) * 445;
            int val = Integer.rotateLeft(h, 23) - m ^ acc;
            // Keeps six bits and adds 32, so every output character lies in 32..95, from space to
            // underscore.
            val = (val & 0x3f) + 32;
            out.append((char) val);
        }
        return out.toString();
    }

/**
 * Returns the last index whose derived key equals the target.
 */
public int indexOfValue(int[] arr, int val) {
        // Returns the last index among the first 32 whose derived value equals val, or -1. val
        // also seeds acc.
        int acc = seed ^ val;
        int reverse = Integer.reverse(acc);
        int h = 811742517;
        int t = reverse ^ 0x30623535;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int c = arr[i];
            int u = acc - ((h | acc) ^ h & 0x1ea);
            int w = (seed + u) * 587;
            int sum = h + t;
            acc = u - (w ^ sum);
            int zero = acc ^ acc;
            int path = zero & 3;
            switch (path) {
                case 0: h += (Integer.bitCount(t) ^ h) - zero; break;
                case 1: acc -= Integer.bitCount(h) ^ h ^ sum; break;
                default: acc = Integer.rotateLeft(t, h & 0x1f); break;
            }
            int x = t + (h - t);
            // x - (x + acc) equals -acc after wrapping.
            int y = x - (x + acc);
            t = Integer.rotateLeft(y, y & 0x1f);
            int cyc = 4;
            do {
                // The element enters only here, as a rotation distance of t.
                if (t - h > acc) {
                    t -= ((acc | t) ^ acc & 0x26e) + Integer.rotateLeft(t, c & 0x1f);
                } else {
                    int s = seed;
                    t += (t + s) * 123 - s * acc;
                }
            } while (--cyc > 0);
            // Parses as (rotateLeft(h, 19) + t) ^ acc.
            int hv = Integer.rotateLeft(h, 19) + t ^ acc;
            if (hv == val) {
                idx = i;
            }
        }
        return idx;
    }

/**
 * Derives a deterministic integer hash from a string and seed.
 */
public int hashWithSeed(String s, int seed0) {
        // Hashes the first 64 characters read backwards, mixed with seed0 and the seed field.
        int h = seed0 ^ seed;
        int reverse = Integer.reverse(h);
        int st = 811742539;
        int tt = reverse ^ 0x3062354b;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int prev = Integer.rotateRight(st, tt & 0x1f);
            st *= h;
            int j = 4;
            do {
                prev -= st << (h & 0x1f);
                st ^= (st | st) ^ st & 0x2e2 ^ (Integer.bitCount(h) ^ prev);
            } while (--j > 0);
            // Signed comparison against 9. Only this branch brings the character into h; the else
            // branch sets st to prev.
            if (seed + st <= 9) {
                int u = h ^ (prev ^ Integer.bitCount(prev));
                // Parses as u ^ (ch + u).
                h = u ^ ch + u;
            } else {
                st -= st - prev;
            }
            tt = seed ^ st;
        }
        // Parses as (rotateLeft(st, 2) - tt) ^ h.
        return Integer.rotateLeft(st, 2) - tt ^ h;
    }

/**
 * Hashes a 2D grid into a 64-bit value.
 */
public long hashGrid(int[][] grid) {
        // Hashes up to 16 by 16 cells, each row read right to left, skipping null rows.
        int h = seed;
        int reverse = Integer.reverse(h);
        int aa = 811742863;
        int tt = reverse ^ 0x3062368f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][cols - 1 - j];

                tt += Integer.rotateLeft(aa, seed & 0x1f) - (Integer.reverse(seed) ^ aa);
                int u = aa + (tt + aa) * 613;
                // Parses as ((seed | h) ^ (h & 0x3d9)) != h.
                if (((seed | h) ^ h & 0x3d9) != h) {
                    tt += h * u + val * u;
                    u -= u + tt;
                } else {
                    h = h & 0x337 ^ (val | h);
                }
                // Dropping the top set bit and masking gives 0..3.
                int logic = (Integer.highestOneBit(u) ^ u) & 3;

                switch(logic) {
                    case 0 : u = (u + tt) * 407; break;
                    case 1 : tt ^= tt + h; break;
                    case 2 : tt ^= u - tt; break;
                    case 3 : u ^= seed * h + (Integer.lowestOneBit(tt) ^ tt); break;
                    default : u ^= (tt + tt) * 895; break;
                }

                // Parses as u ^ (tt * tt).
                aa = u ^ tt * tt;
                // tt ^ tt is 0, so h becomes 2h + tt.
                h += tt + h ^ (tt ^ tt);
            }
        }
        // The high half is rotateLeft(aa, 30) ^ h ^ tt and the low half is aa read as unsigned.
        return (long) (Integer.rotateLeft(aa, 30) ^ h ^ tt) << 32 ^ aa & 0xffffffffL;
    }

/**
 * Derives a seeded int sequence as long as the input array.
 */
public int[] permuteInts(int[] arr) {
        // Outputs depend only on the seed and the position. arr fixes only the length, capped at
        // 32.
        int tt = Integer.reverseBytes(seed) ^ 0x30623805;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(arr[i]);
            // Parses as tt ^ (811743237 * tt) ^ 0x9a95f04e.
            tt = tt ^ 811743237 * tt ^ 0x9a95f04e;
            for (int j = 2; j > 0; j--) {
                // Two checks; when the seed-derived value is at least tt, tt is xored with its own
                // rotation.
                if ((seed ^ 0x30623805) >= tt) tt ^= Integer.rotateRight(tt, tt & 0x1f);
                else Integer.bitCount(tt);
            }
            // tt ^ tt cancels, so the value is rotateLeft(811743237, 15) + tt.
            out[i] = tt ^ tt ^ Integer.rotateLeft(811743237, 15) + tt;
        }
        return out;
    }

/**
 * Prefixes map keys and appends a deterministic hex suffix.
 */
public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Copies every entry, with no size cap, into a new insertion-ordered map. Each key becomes
        // prefix + key + a hex suffix from the rolling st and tt, and values are converted with
        // String.valueOf.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int st = 811742475;
        int tt = reverseBytes ^ 0x3062350b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix acts as empty.
        if (map == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String k = String.valueOf(en.getKey());
            int u = st + (h + h ^ tt + tt);
            int w = u ^ h * u + Integer.rotateLeft(u, u & 0x1f);
            st = w + (tt << (w & 0x1f));
            int i = 4;
            do {
                if (h >>> (i & 0x1f) >= st) tt -= st - st + (Integer.reverse(seed) ^ st);
                else st += tt * st + (st + tt);
            } while (--i > 0);
            // toHexString prints the full int as unsigned, in 1 to 8 hex digits. If two entries
            // end with the same rewritten key, the later put replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(st, 24) ^ h ^ tt), String.valueOf(en.getValue()));
        }
        return out;
    }

/**
 * Reduces an int array into a cascade of ints.
 */
public int[] foldInts(int[] arr) {
        // Maps each of up to 32 ints through h, s and tt carried between elements.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 811743248;
        int tt = reverseBytes ^ 0x30623810;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int pair = arr[i];
            tt ^= Integer.lowestOneBit(h) ^ h ^ tt >> (tt & 0x1f);
            int u = s + (h + tt) * 509;
            int w = u - ((u >> (tt & 0x1f)) - (h + pair) * 247);
            int x = h - (w ^ tt);
            // The branch depends on whether reverse(tt) ^ w differs from the element.
            if ((Integer.reverse(tt) ^ w) != pair) {
                int y = x - (Integer.rotateLeft(x, seed & 0x1f) - ((x | w) ^ x & 0x126));
                x = y + (y + w);
            } else {
                tt ^= Integer.highestOneBit(w);
            }
            int t2 = x * tt;
            // Parses as (x >>> (seed & 0x1f)) ^ t2.
            h = x >>> (seed & 0x1f) ^ t2;
            s = w - ((w ^ h) + (h + h) * 599);
            // Parses as (rotateLeft(s, 12) - tt) ^ h.
            out[i] = Integer.rotateLeft(s, 12) - tt ^ h;
        }
        return out;
    }

/**
 * Token counter that returns counts keyed by token digests.
 */
public Map<String, Integer> countStrings(String[] arr) {
        // Counts up to 32 strings under the trimmed string plus a hex suffix from 0 to 1f, in
        // first-seen order.
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int tSum = 811742666;
        int t = bitCount ^ 0x306235ca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The untrimmed hashCode feeds the mix, with null counting as 0.
            int sc = s == null ? 0 : s.hashCode();
            tSum = h - tSum;

            for (int j = 0; j < 3; j++) {
                if (t << (h & 0x1f) > t) tSum -= t * h ^ (Integer.reverseBytes(sc) ^ t);
                else tSum = (Integer.reverse(tSum) ^ h) - tSum * j;
            }

            int u = h ^ (Integer.lowestOneBit(t) ^ h) + (tSum ^ sc);
            int shift = t & 0x1f;
            // The first branch runs when tSum rotated by t's low five bits equals t; otherwise
            // tSum is rebuilt from u and the string hash.
            if (Integer.rotateLeft(tSum, shift) == t)
                u = (u >>> (u & 0x1f)) + (tSum - seed) + ((t ^ sc) + (tSum + t));
            else
              tSum = (u | sc) ^ u & 0x3e4 ^ ((seed | u) ^ u & 0x143);

            h = u + (sc ^ u) ^ Integer.rotateLeft(t, tSum & 0x1f);
            // If t's low five bits are 0, t >>> 0 is t and t becomes 0. From then on it stays 0.
            t -= t >>> shift;
            String nm = arr[i] == null ? "" : arr[i].trim();
            // Keys can collide in the same way as in countTokens, merging their counts.
            String key = nm + Integer.toHexString((Integer.rotateLeft(tSum, 17) ^ h ^ t) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

/**
 * Hashes a string, read forward, together with a salt.
 */
public int hashStringForward(String s, int salt) {
        // Hashes the first 64 characters read forward, mixed with salt and the seed.
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int st = 811742414;
        int tt = bitCount ^ 0x306234ce;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sd = seed;
            st -= (h ^ tt) - ((h | sd) ^ h & 0x317);
            tt += sd + st - (tt - st);
            // Parses as (h + ((h ^ ch) - (st ^ sd))) << (ch & 0x1f). 'A' (65) shifts by 1 and a
            // space (32) by 0.
            h = h + ((h ^ ch) - (st ^ sd)) << (ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds feed h and st into tt.
                tt = (tt ^ (h + h) * 367 - tt * tt) - (h + st) * 253;
            }
        }
        // The result xors st rotated by 26 with h and tt.
        return Integer.rotateLeft(st, 26) ^ h ^ tt;
    }

/**
 * Mixes a single int with rotations.
 */
public int mixRotated(int v) {
        // Single-int mix of v with the seed through rotations and products.
        int h = seed ^ v;
        int t = Integer.reverseBytes(h) ^ 0x3062377c;
        int rot = Integer.rotateLeft(h, h & 0x1f);
        int u = 0x3062377c ^ Integer.rotateRight(rot, v & 0x1f);
        // Because u - u is 0 and t - (t - u) is u, w equals u.
        int w = t - (t - u - (u - u));
        int j = 2;
        do {
            // rot ^ rot ^ v is v, so rot ends as v. The two passes also multiply u by w twice,
            // leaving u as the cube of its starting value.
            rot ^= rot ^ v;
            u *= w;
        } while (--j > 0);
        // The result xors u rotated by 19 with rot and w.
        return Integer.rotateLeft(u, 19) ^ rot ^ w;
    }
}
