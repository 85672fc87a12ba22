/*
 * Deterministic scrambling routines that turn ints, longs, doubles, strings, arrays, grids and
 * string maps into hashed values, scrambled sorted or grouped arrays, running sums, split strings
 * and suffix-tagged maps, all driven by the seed field. Each method copies seed into local
 * variables and walks its input once, forward or in reverse, carrying those locals from one
 * element to the next, so an element's result can depend on the elements processed before it. No
 * method writes either field, so a result depends only on the arguments and the current seed.
 * Inputs are capped at 32 elements, 64 characters, a 16 by 16 grid or 64 generated longs, and null
 * inputs give empty or starting-state results instead of exceptions.
 */
package app.hash30;

import hashing20.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, so none of the routines can be overridden; apart from the two public fields the instance
 * keeps no state, and calls can be made in any order.
 */
public final class HashMixer5 {

    /**
     * Public and mutable: methods read it at entry and several read this.seed again inside their
     * loops, so it must not change during a call, and any new value changes the output of every
     * method.
     */
    public int seed;
    public final long prime;

    {
        // The instance initializer runs before any constructor body, so every new instance starts
        // from this seed; with it, seed & 0x1f, used as a shift count in many loops, is 12.
        this.seed = 784012;
        this.prime = 389332999L;
    }

    // Scales each double by a factor derived from the running state.
    public double[] scaleDoubles(double[] values) {
        int st = this.seed;
        int acc = 389333787;
        int state = Integer.bitCount(st) ^ 0x1734c31b;

        // Output length is the input length capped at 32; a null array gives an empty result and
        // elements past index 31 are dropped.
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so two doubles that
            // differ only in their high word mix the same way here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Java's & binds tighter than ^ and |, so the inner term is st ^ (st & 0x336); the
            // same precedence governs every masked expression in this class.
            int mixed = state - (((st | st) ^ st & 0x336) - Integer.rotateLeft(st, state & 0x1f));
            int shift = mixed & 0x1f;
            int rotated = Integer.rotateLeft(mixed, shift);
            // Multiplication and subtraction bind before ^, so this is rotated ^ (rotated * bits -
            // (acc >>> (bits & 0x1f))); the input's bits enter the running state here.
            st = rotated ^ rotated * bits - (acc >>> (bits & 0x1f));
            acc += Integer.reverse(st) ^ acc;
            int next = mixed + (((acc | mixed) ^ acc & 0x2e7) + Integer.rotateRight(acc, shift));
            // On the first branch next ^ next is zero, so state resets to 0 before the multiplier
            // below is computed.
            if (((next | acc) ^ next & 0x26c) >= st) {
                state = next ^ next;
            } else {
                state = acc;
            }
            // The multiplier is k / (|state| + 1) with k in 1..128; converting state to double
            // before Math.abs avoids the overflow of Math.abs(Integer.MIN_VALUE), and the +1 keeps
            // the divisor at least 1. Example: masked bits 5 and state 0 multiply the value by 6.
            // NaN stays NaN and infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 6) ^ st ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    // Histogram of the chars (read backwards) over 12 buckets.
    public int[] bucketChars(String s) {
        int st = this.seed;
        int acc = 0x1734c0a9 ^ Integer.reverse(st);

        // A null string is treated as empty and returns twelve zero buckets.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] hist = new int[12];
        for (int k = 0; k < n; k++) {
            // Only the first 64 characters are read, from index n-1 down to 0; for a 70-char
            // string index 63 is read first and indices 64..69 are ignored.
            char ch = str.charAt(n - 1 - k);
            // Shift counts are masked to 0..31; with the default seed st is shifted right by 12 on
            // every character.
            int mix = (st >> (this.seed & 0x1f)) - Integer.rotateLeft(acc, ch & 0x1f);
            int base = this.seed;
            // mix - mix is zero, so this subtracts acc * base from st.
            st += mix - mix - acc * base;
            if ((st + acc) * 629 == 10) {
                int sum = mix + acc;
                // On this path mix becomes 0, so the next line reduces to acc = st.
                mix = sum - sum;
                acc += ch * mix - (acc - st);
            } else {
                st += (Integer.highestOneBit(base) ^ mix) + (ch + st) * 549;
            }
            // acc - acc is zero and 0 ^ y is y, so this subtracts reverseBytes(st) ^ mix from acc.
            acc -= acc - acc ^ (Integer.reverseBytes(st) ^ mix);
            // Clearing the sign bit keeps the bucket index in 0..11, and each character adds a
            // weight of 1..4, so the buckets sum to between n and 4n.
            hist[((Integer.rotateLeft(mix, 1) ^ st ^ acc) & Integer.MAX_VALUE) % 12] += (acc & 3) + 1;
        }
        return hist;
    }

    // Scrambles the values, then selection-sorts them.
    public int[] sortInts(int[] in, boolean descending) {
        int st = this.seed;
        int acc = 389333668;
        int state = Integer.reverseBytes(st) ^ 0x1734c2a4;

        // Length is the input length capped at 32; null gives an empty array.
        int[] arr = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < arr.length; i++) {
            int v = in[i];
            int mix = acc & 0x38d ^ (acc | v);
            int rounds = 3;
            int shift;
            // The do-while body runs exactly three times; shift keeps the value from the last
            // round and is used again on the next statement.
            do {
                state += (st + v) * 425;
                shift = state & 0x1f;
                mix -= (st << shift) + Integer.rotateLeft(state, mix & 0x1f);
            } while (--rounds > 0);
            acc = mix - ((st + mix) * 345 ^ Integer.rotateRight(mix, shift)) ^ st - state;
            // The array holds scrambled codes, not the inputs, so the sort below orders these
            // codes.
            arr[i] = Integer.rotateLeft(acc, 7) - state ^ st;
        }

        // Selection sort, quadratic but bounded at 32 elements: each pass finds the smallest (or,
        // when descending, the largest) remaining value and swaps it into slot i; the strict
        // comparison keeps the first of equal values as best.
        for (int i = 0; i < arr.length; i++) {
            int best = i;
            for (int j = i + 1; j < arr.length; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    // Copies the map, appending a scrambled hex suffix to each key.
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int st = this.seed;
        int acc = 389333680;
        int state = Integer.reverseBytes(st) ^ 0x1734c2b0;

        // LinkedHashMap keeps the input's iteration order; a null map returns an empty map and a
        // null prefix is treated as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int shift = st & 0x1f;
            int mix = acc + (acc * st + Integer.rotateRight(state, shift));
            int next = state + (Integer.rotateRight(st, shift) + (mix - h));
            // Runs once; mix - mix is zero, so st only loses next >>> (next & 0x1f).
            for (int i = 0; i < 1; i++) {
                mix ^= this.seed * mix ^ next * mix;
                st += mix - mix - (next >>> (next & 0x1f));
            }
            state = next - (next + mix) * 211;
            acc = mix + state;
            // Two rounds, each recomputing acc from state and st, with the previous acc's low five
            // bits as the rotation.
            for (int i = 0; i < 2; i++) {
                acc = Integer.rotateLeft(state, acc & 0x1f) + (state + st) * 61;
            }
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is one to eight hex digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 5) - state ^ st);
            // Because st, acc and state carry over between entries, each suffix depends on every
            // earlier entry and reordering the input changes suffixes; if two output keys happen
            // to be equal, only the later value is kept.
            out.put(prefix + key + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scrambles the values, then insertion-sorts them.
    public int[] insertionSortInts(int[] in, boolean descending) {
        int st = this.seed;
        int acc = 389333755;
        int state = Integer.bitCount(st) ^ 0x1734c2fb;

        // Length is the input length capped at 32; null gives an empty array.
        int[] a = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < a.length; i++) {
            int key = in[i];
            int mix = acc - (this.seed + st);
            int shift = mix & 0x1f;
            int next = state + (((mix | key) ^ mix & 0x165) - (st >>> shift));
            // A signed comparison of st ^ next against the input value chooses between re-mixing
            // next and folding next into st.
            if ((st ^ next) >= key) {
                int tmp = next ^ (mix + mix ^ st * next);
                next = tmp ^ ((tmp + mix) * 91 ^ Integer.rotateLeft(st, shift));
            } else {
                st -= (st | next) ^ st & 0xa8 ^ (next ^ mix);
            }
            state = (next & 0x7a ^ (next | st)) + (Integer.reverse(this.seed) ^ mix);
            acc = mix ^ ((st | mix) ^ st & 0x39b);
            // st does not change inside this loop, so the same amount, st ^ (st & 0x28d), is
            // subtracted from state three times.
            for (int r = 0; r < 3; r++) {
                state -= (st | st) ^ st & 0x28d;
            }
            a[i] = Integer.rotateLeft(acc, 11) ^ st ^ state;
        }

        // Insertion sort: each value is held in v while larger (or, when descending, smaller)
        // neighbours shift one slot right; the strict comparison keeps equal values in order, and
        // j >= 0 is tested first so a[-1] is never read.
        for (int i = 1; i < a.length; i++) {
            int v = a[i], j = i - 1;
            while (j >= 0 && (descending ? a[j] < v : a[j] > v)) { a[j+1] = a[j]; j--; }
            a[j+1] = v;
        }
        return a;
    }

    // Mixes the pair, then folds the gcd of two derived values into the result.
    public long mixLongPair(int a, int b) {
        // Combines both inputs with the seed; swapping a and b gives the same x, but a is also
        // used on its own further down.
        int x = a ^ b ^ this.seed;
        int state = Integer.reverseBytes(x) ^ 0x1734c10b;
        // Post-decrement makes the body run once with remaining equal to 0, so the test below
        // compares against 0, rotateRight by 0 leaves the constant as is, and lowestOneBit(0) is
        // 0.
        int remaining = 1;
        while (remaining-- > 0) {
            if ((Integer.lowestOneBit(x) ^ state) < remaining) {
                int base = this.seed;
                // state - (state - base + k) simplifies to base - k, so this branch replaces state
                // with a value built from the seed alone.
                state -= state - base + (389333259 << (base & 0x1f));
            } else {
                x += Integer.rotateRight(389333259, remaining & 0x1f) + (Integer.lowestOneBit(remaining) ^ x);
            }
        }
        int mixed = x ^ 389333259 * a;
        // mixed cancels under ^, leaving folded = 0x1734c10b ^ (state >>> (a & 0x1f)).
        int folded = mixed ^ (mixed ^ 0x1734c10b ^ state >>> (a & 0x1f));
        int spread = folded ^ ((state | folded) ^ state & 0x17b) + (folded + folded) * 329;
        int tail = state + (Integer.rotateRight(spread, state & 0x1f) - (spread >> (this.seed & 0x1f)));
        int head = spread - spread * a;
        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE; adding head's
        // low byte plus 1 keeps first at least 1, and second is at least 12, so the loop below
        // never divides by zero.
        long first = Math.abs((long) a) + (head & 0xff) + 1L;
        long second = Math.abs((long) b) + 11 + 1L;
        // Euclid's gcd
        while (true) {
            // Each step turns (first, second) into (second, first % second) until the new first is
            // zero; prev then holds their greatest common divisor. Example: (12, 8) becomes (8,
            // 4), then (4, 0), returning 4 XORed with the mix.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression widens to long with sign extension, so a negative mix also
                // flips the upper 32 bits of the gcd.
                return prev ^ (head ^ Integer.rotateLeft(389333259, 8) ^ tail);
            }
            second = prev % first;
        }
    }

    // Running sums of scrambled values; the step taken depends on the state.
    public long[] runningLongs(int[] in) {
        int st = this.seed;
        int acc = 389333581;
        int state = Integer.bitCount(st) ^ 0x1734c24d;

        long[] out = new long[in == null ? 0 : Math.min(in.length, 32)];
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // The low two bits of state ^ acc pick one of four updates; default handles the value
            // 3.
            switch ((state ^ acc) & 3) {
                case 0: acc ^= (state | st) ^ state & 0x23; break;
                case 1: st += this.seed ^ acc; break;
                case 2: st -= state ^ st; break;
                default: state -= acc * acc - state * v; break;
            }
            st ^= ((v | st) ^ st & 0x3db) + acc * st;
            // acc is reset from seed and state for every element, so the case 0 update reaches the
            // output only through the st computed just above.
            acc = this.seed * state;
            // Packs a 32-bit mix into the high word and acc into the low word; the 0xffffffffL
            // mask stops acc's sign extension from overwriting the high word. run adds these with
            // silent long overflow, so out[i] is the sum of the first i+1 packed values.
            run += (long) (Integer.rotateLeft(acc, 16) ^ st ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Pure function of a, b and seed; a enters through x and again in the first two switch cases,
     * so swapping a and b can change the result.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int acc = 389333336;
        int state = Integer.reverseBytes(x) ^ 0x1734c158;
        // (x * 389333336) & 3 selects one of four updates; only the default case changes acc.
        switch (x * 389333336 & 3) {
            case 0: x += Integer.rotateLeft(389333336, a & 0x1f) ^ 0xc4de52f0; break;
            case 1: state -= Integer.rotateLeft(x, x & 0x1f) - (a ^ state); break;
            case 2: state += state * x; break;
            // Subtraction binds before ^, so state - state is zero and acc becomes 0x1734c158.
            default: acc = 0x1734c158 ^ state - state; break;
        }
        int mixed = seed * x ^ x;
        int result = mixed + (mixed ^ state);
        int tail = (Integer.reverseBytes(acc) ^ state) + (state + seed) * 395;
        // Four passes with remaining equal to 3, 2, 1 and 0 inside the body; result and seed stay
        // fixed, so each pass's branch depends only on how result - seed compares with that count.
        int remaining = 4;
        while (remaining-- > 0) {
            if (result - seed < remaining) {
                tail ^= (result | tail) ^ result & 0x1a7;
            } else {
                tail -= Integer.rotateLeft(result, result & 0x1f);
            }
        }
        return result ^ Integer.rotateLeft(acc, 10) ^ tail;
    }

    // Groups scrambled values into 9 buckets, in order of first use.
    public Map<Integer, List<Integer>> groupInts(int[] in) {
        int st = this.seed;
        int acc = 389333654;
        int state = Integer.reverseBytes(st) ^ 0x1734c296;

        int n = in == null ? 0 : Math.min(in.length, 32);
        // LinkedHashMap orders keys by first use, so iteration lists buckets in the order inputs
        // first landed in them.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int r = 0; r < 3; r++) {
                if (st + state == acc) {
                    // acc - (acc + st) is -st.
                    acc -= acc + st;
                } else {
                    acc ^= (state + acc) * 831;
                }
            }
            // state ^ (state & 0x30) clears bits 4 and 5, so mix ends up equal to state & 0x30,
            // one of 0, 16, 32 or 48.
            int mix = state - ((state | state) ^ state & 0x30);
            int base = this.seed;
            if ((acc ^ base) < acc) {
                mix += st * st;
                acc += mix - mix - Integer.rotateRight(st, base & 0x1f);
            } else {
                // acc ^ acc is zero, so st becomes the negation of (base | acc) ^ (acc & 0x2d2).
                st = (acc ^ acc) - ((base | acc) ^ acc & 0x2d2);
            }
            state = mix + Integer.rotateLeft(mix, st & 0x1f);
            st += (st | acc) ^ st & 0x107;
            // Clearing the sign bit before % 9 keeps keys in 0..8.
            int key = ((Integer.rotateLeft(acc, 3) - state ^ st) & Integer.MAX_VALUE) % 9;
            // The stored value is v ^ state, not v; each list keeps its values in input order.
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ state);
        }
        return groups;
    }

    /**
     * Same gcd finish as mixLongPair, but the operands are offset by the low bytes of spread and
     * acc plus 1, so both are at least 1 and the loop ends.
     */
    public long mixLongPairAlt(int a, int b) {
        int x = a ^ b ^ this.seed;
        int acc = 389333305;
        int state = Integer.reverseBytes(x) ^ 0x1734c139;
        int base = this.seed;
        int mixed = x + a ^ 389333305 * base;
        int next = mixed - (1912602624 - state * mixed);
        // The equality picks between re-mixing next with a's reversed bits and resetting acc from
        // state; exactly one of next and acc changes here.
        if (next - 389333305 != state) {
            next = next - (base * state - (Integer.lowestOneBit(a) ^ state)) + (Integer.reverse(a) ^ 0x1734c139);
        } else {
            acc = 389333305 - (389333305 + state) * 471;
        }
        int spread = next ^ (next + a ^ (state + a) * 823);
        int rounds = 2;
        // Two rounds; acc takes spread with bits masked in, then spread is rebuilt from acc, state
        // and seed.
        do {
            acc = (acc | spread) ^ spread & 0x90;
            int current = this.seed;
            spread = acc - current + (state - current);
        } while (--rounds > 0);
        int tail = state - (spread + spread);
        // Widening to long before Math.abs avoids the Integer.MIN_VALUE overflow.
        long first = Math.abs((long) a) + (spread & 0xff) + 1L;
        long second = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's gcd
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Subtraction binds before ^, so the gcd is XORed with spread ^ (rotateLeft(acc,
                // 1) - tail), sign-extended to long.
                return prev ^ (spread ^ Integer.rotateLeft(acc, 1) - tail);
            }
            second = prev % first;
        }
    }

    /**
     * Scales each of up to 32 doubles by a factor k / (|state| + 1), with state and acc carried
     * from one index to the next.
     */
    public double[] mixDoubles(double[] in) {
        int acc = 389333642;
        int state = Integer.bitCount(seed) ^ 0x1734c28a;
        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(in[i]);
            int mix = (acc | state) ^ acc & 0x24b;
            state -= Integer.lowestOneBit(mix) ^ acc ^ Integer.rotateLeft(mix, mix & 0x1f);
            acc -= Integer.rotateLeft(mix, acc & 0x1f) ^ ((mix | state) ^ mix & 0x32b);
            for (int r = 0; r < 2; r++) {
                mix += mix ^ mix;
            }
            // k is in 1..128; converting to double before Math.abs avoids the Integer.MIN_VALUE
            // overflow and the +1 keeps the divisor at least 1.
            out[i] = in[i] * (((mix ^ Integer.rotateLeft(acc, 21) ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Pure function of a, b and seed, built from a masked mix and two fixed-count loops.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int state = Integer.reverse(x) ^ 0x1734c27b;
        int shift = x & 0x1f;
        int acc = 389333627 + (state & 0x26c ^ (state | a) ^ Integer.rotateRight(389333627, shift));
        // Subtraction binds first and acc - acc is zero, so mixed is acc >> shift, an arithmetic
        // shift that keeps the sign.
        int mixed = acc - acc ^ acc >> shift;
        int tail = mixed + (a * mixed + (Integer.highestOneBit(x) ^ mixed));
        int rounds = 4;
        // Four rounds: when acc ^ x compares at least acc, acc grows by acc << shift; otherwise
        // acc is reset from seed's bit count and x, with a step of 0.
        do {
            int step;
            if ((acc ^ x) >= acc) {
                step = acc << shift;
            } else {
                acc = Integer.bitCount(seed) ^ x;
                step = tail - tail;
            }
            acc += step;
        } while (--rounds > 0);
        for (int i = 0; i < 4; i++) {
            // Rotating by 0 never changes tail, so i = 0 always takes the else branch and adds 0.
            // Example with tail 0: at i = 1 it still matches and tail becomes 1; at i = 2 and 3
            // the rotation moves that bit, so x grows by 2 each time.
            if (Integer.rotateRight(tail, i & 0x1f) != tail) {
                x += tail + tail;
            } else {
                tail += i;
            }
        }
        return Integer.rotateLeft(acc, 2) ^ x ^ tail;
    }

    // Scrambles a 2D array into a single long.
    public long hash2D(int[][] grid) {
        int st = this.seed;
        int acc = 389333733;
        int state = Integer.reverse(st) ^ 0x1734c2e5;

        // At most 16 rows and 16 columns per row are read; null rows are skipped without advancing
        // the state, jagged rows are fine, and a null or empty grid returns the packed starting
        // state, which depends only on seed.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int shift = acc & 0x1f;
                // An arithmetic shift and a signed comparison against state choose between folding
                // acc and shifting state right by its own low five bits.
                if (acc >> shift > state) {
                    int tmp = acc - (acc << shift);
                    acc = tmp - (Integer.bitCount(st) ^ tmp);
                } else {
                    state >>= state & 0x1f;
                }
                int next = st + Integer.rotateRight(state, st & 0x1f);
                state ^= (Integer.bitCount(next) ^ state) + (acc - this.seed);
                // The cell value enters only here, through st; acc and state pick it up on the
                // next cell.
                st = next + (state - v - (next + acc));
            }
        }
        // The high word is (rotateLeft(acc, 14) + state) ^ st, since + binds before ^; the low
        // word is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 14) + state ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running sums of packed longs, where each input value enters acc through v * mix; the sums
     * wrap on long overflow.
     */
    public long[] cumulativeLongs(int[] in) {
        int acc = 389333432;
        int state = Integer.bitCount(seed) ^ 0x1734c1b8;

        // Length is the input length capped at 32; null gives an empty array.
        long[] out = new long[in == null ? 0 : Math.min(in.length, 32)];
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            int square = acc * acc;
            int mix = acc - (square >> (acc & 0x1f));
            Integer.rotateRight(square, state & 0x1f);
            // Three rounds reusing the same mix and square, with state's own reversed bytes fed
            // back each time.
            for (int r = 0; r < 3; r++) {
                state -= mix - square ^ (Integer.reverseBytes(state) ^ mix);
            }
            // Precedence: square ^ ((highestOneBit(seed) ^ state) - square * square).
            int tail = square ^ (Integer.highestOneBit(seed) ^ state) - square * square;
            acc = mix + (v * mix + ((seed | mix) ^ mix & 0x63));
            // High word carries the mix and low word carries acc as unsigned; out[i] is the sum of
            // the first i+1 packed values.
            run += (long) (Integer.rotateLeft(acc, 13) ^ tail ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // Copies the map, appending a scrambled hex suffix to each key.
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int st = this.seed;
        int acc = Integer.bitCount(st) ^ 0x1734c061;
        // Like prefixMapKeys, each key becomes prefix + key + hex suffix while values only pass
        // through String.valueOf; order is kept, and a null map or prefix is handled the same way.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix = acc + (this.seed ^ 0x1734c061);
            int remaining = 2;
            // Two passes with remaining 1 then 0 inside the body; the left shift can push bits
            // into the sign, so the comparison can change between passes.
            while (remaining-- > 0) {
                int shift = st & 0x1f;
                if (mix << shift > remaining) {
                    mix -= Integer.highestOneBit(mix) ^ 0x1734c061 ^ (st ^ h);
                } else {
                    mix = st >>> shift;
                }
            }
            st += Integer.rotateLeft(mix, 1);
            int rounds = 4;
            // Four rounds, each subtracting st's self-shifted value minus a masked constant, so st
            // changes every round.
            do {
                st -= (st >> (st & 0x1f)) - ((0x1734c061 | st) ^ 0x41);
            } while (--rounds > 0);
            // acc becomes twice st and seeds the next entry's mix, so each suffix depends on every
            // earlier key.
            acc = st + st;
            String word = Integer.toHexString(Integer.rotateLeft(389333089, 26) - acc ^ st);
            out.put(prefix + key + word, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Pure function of a, b and seed; the low two bits of tail decide whether tail or acc is
     * rewritten before the final combine.
     */
    public int mixIntPairAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int acc = 389333595;
        int state = Integer.bitCount(x) ^ 0x1734c25b;
        int mixed = x + (state + state) * 315;
        int next = state - (Integer.rotateRight(state, a & 0x1f) ^ (state ^ mixed));
        int tail = next + (Integer.highestOneBit(next) ^ 0x1734c25b ^ Integer.rotateRight(389333595, seed & 0x1f));
        int branch = (Integer.highestOneBit(389333595) ^ tail) & 3;
        if (branch == 0) {
            tail -= mixed - 389333595 + (Integer.reverse(389333595) ^ mixed);
        } else if (branch == 1) {
            acc = 389333595 + ((Integer.lowestOneBit(389333595) ^ mixed) + (Integer.reverseBytes(seed) ^ mixed));
        } else if (branch == 2) {
            acc = 389333595 + ((tail << 27) + (tail >> 27));
        } else if (branch == 3) {
            acc = 389333595 + (mixed - tail);
        } else {
            mixed -= a * 389333595 ^ (seed ^ mixed);
        }
        return Integer.rotateLeft(acc, 2) ^ mixed ^ tail;
    }

    // Folds the longs, last first, into a single long.
    public long foldLongsReverse(long[] in) {
        int st = this.seed;
        int acc = 389333349;
        int state = Integer.bitCount(st) ^ 0x1734c165;

        // Only the first 32 elements count, visited from index n-1 down to 0; with 40 elements,
        // index 31 is read first and 32..39 are ignored.
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int k = 0; k < n; k++) {
            long value = in[n - 1 - k];
            // XORs the high and low halves: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int mix = (Integer.lowestOneBit(this.seed) ^ st) + state;
            int rounds = 3;
            // Three rounds; st and mix stay fixed inside, but the shift applied to st depends on
            // acc's changing low bits.
            do {
                acc = acc + (st >> (acc & 0x1f)) + (mix >> (this.seed & 0x1f));
            } while (--rounds > 0);
            state = mix - Integer.rotateRight(st, mix & 0x1f) - ((acc | folded) ^ acc & 0x9f);
            if (Integer.rotateRight(st, state & 0x1f) <= acc) {
                state += (Integer.lowestOneBit(acc) ^ acc) - (acc - this.seed);
                // Squares acc, wrapping on overflow.
                acc *= acc;
            } else {
                // Precedence: ((acc | state) ^ (acc & 0x20c)) ^ acc.
                acc = (acc | state) ^ acc & 0x20c ^ acc;
            }
        }
        // st is never reassigned in this method, so it stays equal to seed and only masks the high
        // word; the low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 24) + state ^ st) << 32 ^ acc & 0xffffffffL;
    }

    public long[] accumulateLongs(int[] in) {
        int acc = 389333977;
        int state = Integer.reverseBytes(seed) ^ 0x1734c3d9;

        long[] out = new long[in == null ? 0 : Math.min(in.length, 32)];
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // mix starts at zero for every element.
            int mix = acc - acc;
            int rounds = 3;
            do {
                // Three rounds; the product state * acc can overflow, and whether it falls below
                // mix decides between adding the input to acc and shifting mix.
                if (state * acc < mix) {
                    acc += (mix + v) * 827;
                } else {
                    mix ^= mix << (state & 0x1f) ^ ((acc | state) ^ acc & 0x32e);
                }
            } while (--rounds > 0);
            int tail = mix - (Integer.highestOneBit(v) ^ state ^ state * state);
            // Taken only when rotating acc left by v's low five bits lands exactly on v; otherwise
            // acc becomes 2 * acc - v minus a seed-rotated copy of itself.
            if (Integer.rotateLeft(acc, v & 0x1f) == v) {
                int product = seed * tail;
                acc = product + (product + v + v * product);
            } else {
                acc += acc - v - Integer.rotateLeft(acc, seed & 0x1f);
            }
            // High word holds the mix and low word holds acc as unsigned; out[i] is the running
            // total.
            run += (long) (Integer.rotateLeft(acc, 25) + state ^ tail) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // Histogram of the chars (read forwards) over 8 buckets.
    public int[] bucketCharsForward(String s) {
        int st = this.seed;
        int acc = 389333103;
        int state = Integer.bitCount(st) ^ 0x1734c06f;

        String str = s == null ? "" : s;
        // First 64 characters, read forwards; a null string gives eight zero buckets.
        int n = Math.min(str.length(), 64);

        int[] hist = new int[8];
        for (int k = 0; k < n; k++) {
            char ch = str.charAt(k);
            int base = this.seed;
            int mix = acc - (st - base) ^ (st + state) * 915;
            if (st * state > state) {
                Integer.lowestOneBit(mix);
            } else {
                Integer.rotateRight(mix, base & 0x1f);
            }
            // acc is rebuilt from seed and st alone, so the character enters only through st on
            // the next line.
            acc = (this.seed + st) * 203;
            st = st ^ (st + ch) * 285 ^ (acc >> (ch & 0x1f) ^ ((state | ch) ^ state & 0x17a));
            // state is never reassigned in this method, so every character adds the same weight,
            // (state & 3) + 1 in 1..4, and the eight buckets sum to n times that weight.
            hist[((Integer.rotateLeft(acc, 9) ^ st ^ state) & Integer.MAX_VALUE) % 8] += (state & 3) + 1;
        }
        return hist;
    }

    public int[] transformInts(int[] in) {
        int st = this.seed;
        int acc = 389333198;
        int state = Integer.reverse(st) ^ 0x1734c0ce;

        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            int remaining = 4;
            // Four passes with remaining 3, 2, 1, 0; st ^ st is zero, so the first branch
            // subtracts (state + st) * 85 from acc, while the second folds acc and seed into st.
            while (remaining-- > 0) {
                int current = this.seed;
                if (st * current != remaining) {
                    acc -= (state + st) * 85 - (st ^ st);
                } else {
                    st += acc + current + (st - current);
                }
            }
            int base = this.seed;
            acc += acc ^ base;
            // state ^ state is zero, so mix = st - (state << (base & 0x1f)).
            int mix = st - (state << (base & 0x1f) ^ (state ^ state));
            state -= Integer.rotateRight(mix, state & 0x1f);
            int latest = this.seed;
            st = mix + (state - latest ^ acc >>> (latest & 0x1f)) + (Integer.reverse(state) ^ state);
            // Precedence: (rotateLeft(acc, 31) - state) ^ st.
            out[i] = Integer.rotateLeft(acc, 31) - state ^ st;
        }
        return out;
    }

    /**
     * Pure function of x and seed.
     */
    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int acc = (Integer.reverse(mixed) ^ 0x1734c185) - (Integer.lowestOneBit(389333381) ^ 0x1734c185);
        int state;
        // When rotating the constant by mixed's low bits equals acc, state comes from seed * mixed
        // + mixed; otherwise acc is re-mixed and state is built from seed and twice mixed.
        if (Integer.rotateRight(389333381, mixed & 0x1f) != acc) {
            acc += acc - seed - Integer.rotateRight(acc, 5);
            state = (seed ^ 0x1734c185) - (mixed + mixed);
        } else {
            state = seed * mixed + mixed;
        }
        int sum = 389333381 + (((acc | state) ^ acc & 0x10d) + Integer.rotateRight(acc, x & 0x1f));
        Integer.lowestOneBit(acc);
        // state does not change inside, so this adds 3 * state to sum, wrapping on overflow.
        for (int r = 0; r < 3; r++) {
            sum += state;
        }
        // The last two sum terms cancel under ^, leaving (sum | acc) ^ (sum & 0x306) ^ state.
        int folded = (sum | acc) ^ sum & 0x306 ^ (state ^ sum) ^ sum;
        // acc ^ (seed ^ acc) is seed, so tail = seed - (lowestOneBit(x) ^ state ^ (folded >>
        // (state & 0x1f))).
        int tail = (acc ^ (seed ^ acc)) - (Integer.lowestOneBit(x) ^ state ^ folded >> (state & 0x1f));
        return Integer.rotateLeft(folded, 20) ^ state ^ tail;
    }

    // Expands the input into up to 64 scrambled longs.
    public List<Long> expandToLongs(int seed0) {
        int st = this.seed ^ seed0;
        int acc = 389333338;
        int state = Integer.reverseBytes(st) ^ 0x1734c15a;

        List<Long> out = new ArrayList<>();
        // The count is seed0 clamped to 0..64: seed0 = 100 gives 64 longs and seed0 = -5 gives an
        // empty list, while seed0 also perturbs st.
        int seed0Used = Math.min(64, Math.max(0, seed0));
        for (int i = 0; i < seed0Used; i++) {
            acc ^= (st | acc) ^ st & 0x188;
            // st + (state - st) is state, so st becomes state * i; on the first pass i is 0 and st
            // is 0.
            st = (st + (state - st)) * i;
            int rounds = 3;
            // Three rounds; state and seed are fixed, so acc is XORed three times with the same
            // value, a net single XOR, while st ^= st * state changes each round.
            do {
                st ^= st * state;
                int base = this.seed;
                acc ^= (state ^ base) + ((base | state) ^ state & 0xcc);
            } while (--rounds > 0);
            // High word is rotateLeft(acc, 11) ^ st ^ state; low word is acc as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 11) ^ st ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // Folds the longs into a single long.
    public long foldLongs(long[] in) {
        int st = this.seed;
        int acc = 389333227;
        int state = Integer.reverse(st) ^ 0x1734c0eb;

        // First 32 elements, in order; null or empty input returns the packed starting state.
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int k = 0; k < n; k++) {
            // XOR of the high and low halves, so both words of each long affect the mix.
            int mixed = (int) (in[k] ^ (in[k] >>> 32));

            acc ^= ((state | mixed) ^ state & 0x6a) + (acc + acc) * 229;
            state ^= (st + state) * 691 - Integer.rotateRight(st, st & 0x1f);
            int base = this.seed;
            st -= (acc | base) ^ acc & 0x37a;
            // Signed test, so any negative masked value also takes this branch.
            if (((st | mixed) ^ st & 0x86) <= 17) {
                int mix = ((mixed | acc) ^ acc & 0x2ba) + (st + base);
                st = mix - (acc ^ mix);
            } else {
                state -= (mixed + acc) * 299 ^ state >> (base & 0x1f);
            }
        }
        // High word is rotateLeft(acc, 16) ^ st ^ state; low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 16) ^ st ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int[] transformInts2(int[] in) {
        int st = this.seed;
        int acc = 389333301;
        int state = Integer.reverseBytes(st) ^ 0x1734c135;

        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // state cancels under ^, so mix is the lowest set bit of st, or 0 when st is 0.
            int mix = state ^ (Integer.lowestOneBit(st) ^ state);
            // * binds first and acc ^ acc is zero, so state = mix + mix * acc.
            state = mix + (acc ^ acc ^ mix * acc);
            int shift = acc & 0x1f;
            int next = (state >> shift) - (acc << shift);
            // A signed comparison of (st + st) * 329 with next decides whether next is re-rotated
            // and the input folded into st, or state is rebuilt from next and the input.
            if ((st + st) * 329 <= next) {
                next = Integer.rotateLeft(next, st & 0x1f) ^ Integer.rotateRight(state, next & 0x1f);
                st += (next | v) ^ next & 0xad;
            } else {
                state = (next >> (state & 0x1f)) - ((st | v) ^ st & 0x361);
            }
            int diff = next - st;
            acc = Integer.lowestOneBit(diff) ^ state ^ diff;
            // Precedence: (rotateLeft(acc, 9) - state) ^ st.
            out[i] = Integer.rotateLeft(acc, 9) - state ^ st;
        }
        return out;
    }

    // Counts the trimmed strings, each tagged with a scrambled hex suffix.
    public Map<String, Integer> countStrings2(String[] items) {
        int st = this.seed;
        int acc = 389333417;
        int state = Integer.reverseBytes(st) ^ 0x1734c1a9;

        // LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> out = new LinkedHashMap<>();
        int n = (items == null) ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // Null items hash as 0 and become the empty base text below.
            int k = (s == null) ? 0 : s.hashCode();

            int rotated = Integer.rotateRight(st, st & 0x1f);
            // The low two bits pick the branch; values 2 and 3 both take the final else.
            int branch = ((state | rotated) ^ state & 0x17a) & 3;
            if (branch == 0) {
                state += acc ^ acc;
            } else if (branch == 1) {
                Integer.rotateLeft(rotated, rotated & 0x1f);
            } else {
                state -= acc - k;
            }

            int tmp = state - acc - ((k | acc) ^ acc & 0x2ae);
            int remaining = 2;
            // Two passes with remaining 1 then 0 inside the body.
            while (remaining-- > 0) {
                if ((acc ^ remaining) <= state) {
                    tmp += Integer.rotateLeft(acc, tmp & 0x1f) - this.seed * state;
                } else {
                    acc += tmp ^ tmp;
                }
            }

            acc ^= (tmp | tmp) ^ tmp & 0x342;
            st = tmp ^ Integer.rotateRight(tmp, this.seed & 0x1f);

            String base = (s == null) ? "" : s.trim();
            int suffixBits = Integer.rotateLeft(acc, 20) + state ^ st;
            // suffixBits & 0x1f is 0..31, printed as one or two hex digits, so texts can merge:
            // "a" with suffix "1f" and "a1" with suffix "f" both give "a1f", and equal texts can
            // land under different keys as the state moves.
            String key = base + Integer.toHexString(suffixBits & 0x1f);
            // A new key starts at 1 through getOrDefault; a repeated key adds one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    // Produces one printable char per input char (read backwards).
    public String encodeString(String s) {
        int st = this.seed;
        int acc = Integer.reverse(st) ^ 0x1734c334;

        String text = (s == null) ? "" : s;
        // At most 64 characters, read from index n-1 down to 0; null gives an empty string.
        int n = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            acc = (acc ^ st * acc) - ((st | 0x1734c334) ^ 0x204);
            // st restarts from the constant rotated by acc's low five bits, so only acc carries
            // history into each character.
            st = Integer.rotateLeft(389333812, acc & 0x1f);
            int rounds = 4;
            do {
                // acc ^ highestOneBit(acc) removes the top set bit, so this sets acc to its
                // highest one bit: 11 becomes 8, negatives become Integer.MIN_VALUE, 0 stays 0,
                // and later rounds leave it there.
                acc -= Integer.highestOneBit(acc) ^ acc;
                // rounds is 4, 3, 2, 1 inside the body and is XORed into st.
                st += st >>> (this.seed & 0x1f) ^ (st ^ rounds);
            } while (--rounds > 0);

            // Precedence: (rotateLeft(389333812, 29) + acc) ^ st ^ ch.
            int code = Integer.rotateLeft(389333812, 29) + acc ^ st ^ ch;
            // Six bits plus 32 gives codes 32..95, space through underscore, so the output has one
            // printable ASCII character per input character.
            out.append((char) ((code & 0x3f) + 32));
        }
        return out.toString();
    }

    // Splits the reversed string into chunks at state-chosen points.
    public List<String> splitString2(String s) {
        int acc = 389333863;
        int state = Integer.reverse(seed) ^ 0x1734c367;

        // Null is treated as empty and yields an empty list.
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Precedence: (state - ch) ^ (seed * state).
            int mix = state - ch ^ seed * state;
            acc = (acc + mix) * 195;
            // mix ^ mix is zero, so masked equals mix.
            int masked = mix - (mix ^ mix);
            int remaining = 1;
            while (remaining-- > 0) {
                // seed + state == state holds only when seed is 0, so with any nonzero seed acc
                // gains masked * masked.
                if (seed + state == state) {
                    acc += acc;
                } else {
                    acc += masked * masked;
                }
            }
            state += acc << (masked & 0x1f);

            cur.append(ch);

            // A chunk ends when bits 1 and 2 of the flag are both clear; the chunks joined in
            // order give the first 64 characters reversed, and none is empty.
            if (((Integer.rotateLeft(acc, 20) ^ masked ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut become the final chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Groups scrambled values (read backwards) into 6 buckets with sorted keys.
    public Map<Integer, List<Integer>> groupSorted(int[] in) {
        int st = this.seed;
        int acc = 389333918;
        int state = Integer.reverse(st) ^ 0x1734c39e;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // TreeMap returns keys in ascending order, within 0..5.
        Map<Integer, List<Integer>> byMod = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Visits the first 32 elements from last to first, so each list holds its values in
            // reverse input order.
            int v = in[n - 1 - i];
            int mix = acc + (state + acc);
            state -= mix * state;
            acc = (st ^ v) + ((mix ^ (state ^ st) | st) ^ st & 0x23d);
            if (state - st == acc) {
                state += st << (v & 0x1f);
                acc += acc ^ st;
            } else {
                st -= (this.seed + st) * 347 ^ (st ^ acc);
            }
            // Clearing the sign bit before % 6 keeps keys in 0..5.
            int modKey = ((Integer.rotateLeft(acc, 4) ^ st ^ state) & Integer.MAX_VALUE) % 6;

            // The stored value is v ^ state, not v.
            byMod.computeIfAbsent(modKey, k -> new ArrayList<>()).add(v ^ state);
        }

        return byMod;
    }

    public List<Long> expandToLongs2(int seed0) {
        int st = this.seed ^ seed0;
        int acc = 389333459;
        int state = Integer.bitCount(st) ^ 0x1734c1d3;

        List<Long> out = new ArrayList<>();
        // The count is seed0 clamped to 0..64, and seed0 also perturbs st.
        int seed0Used = Math.min(64, Math.max(0, seed0));

        for (int i = 0; i < seed0Used; i++) {
            st -= state + acc;
            int base = this.seed;
            // Compares acc ^ seed against the loop index; equality takes the acc * acc path for
            // state.
            if ((acc ^ base) != i) {
                state ^= st - st - (state + st) * 309;
                acc ^= state + st ^ ((state | acc) ^ state & 0x385);
            } else {
                state ^= acc * acc;
            }
            acc = acc - (acc >>> (state & 0x1f) ^ (acc ^ i)) - (((state | i) ^ state & 0x2c4) - (base + state)) + (state ^ i);
            // High word is rotateLeft(acc, 10) ^ st ^ state; low word is acc as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 10) ^ st ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    // Index of the last element whose scrambled code equals needle, or -1.
    public int indexOfMatch(int[] values, int needle) {
        // The needle seeds the mix, so the codes compared against it depend on the needle itself.
        int mixed = seed ^ needle;
        int acc = 389333121;
        int state = Integer.reverseBytes(mixed) ^ 0x1734c081;

        // Stays -1 when no element matches or the array is null or empty.
        int idx = -1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += state - acc;
            int mix = acc ^ (Integer.highestOneBit(mixed) ^ acc) + ((mixed | mixed) ^ mixed & 0x2b4);
            int remaining = 3;
            // Three passes; the signed comparison of reversed mixed against mix picks between
            // adding a rotation and XORing in state's bit count.
            while (remaining-- > 0) {
                if ((Integer.reverse(mixed) ^ mix) >= mix) {
                    mix += Integer.rotateLeft(mixed, mix & 0x1f) ^ state + state;
                } else {
                    mix ^= Integer.bitCount(state) ^ mixed;
                }
            }
            // Unsigned shift by state's low five bits, then a signed comparison with mix.
            if (mixed >>> (state & 0x1f) < mix) {
                mixed ^= mix - mixed - (mix & 0x1a ^ (seed | mix));
            } else {
                int low = Integer.lowestOneBit(seed) ^ mix;
                mixed -= mix ^ Integer.lowestOneBit(state) ^ low;
            }
            acc = (v + mixed) * 623;
            // No early exit: a later match overwrites idx, so the last matching index among the
            // first 32 is returned.
            if ((Integer.rotateLeft(acc, 27) ^ mixed ^ state) == needle) idx = i;
        }
        return idx;
    }

    // Splits the reversed string into chunks at state-chosen points.
    public List<String> splitString(String s) {
        int st = this.seed;
        Integer.reverseBytes(st);

        String text = (s == null) ? "" : s;
        // At most 64 characters, read backwards; null yields an empty list.
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 389333326;

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            // The character weights acc here, while st's unsigned self-shift adds a term that does
            // not depend on ch.
            int mix = acc * ch + (st >>> (st & 0x1f));
            acc += st * acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            int next = (st ^ mix) + (mix >> (this.seed & 0x1f));
            st += (next | st) ^ next & 0x201;

            // Two passes; next - base > 4 is a signed test that can wrap around.
            for (int j = 0; j < 2; j++) {
                int base = this.seed;
                if (next - base > 4) {
                    next += (base + st) * 889 + (st ^ acc);
                } else {
                    acc = acc - j + ((base | acc) ^ acc & 0x300);
                }
            }

            cur.append(ch);

            int flag = Integer.rotateLeft(acc, 9) ^ st ^ next;
            // A chunk ends when bits 0 and 2 of the flag are both clear.
            if ((flag & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut become the final chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Index of the last element whose scrambled code equals want, or -1.
    public int indexOfMatchAlt(int[] in, int want) {
        int mixed = seed ^ want;
        int acc = 389333091;
        int state = Integer.reverse(mixed) ^ 0x1734c063;

        int idx = -1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mix = acc - (state >>> (acc & 0x1f) ^ ((acc | mixed) ^ acc & 0x19d));
            int spread = (mixed + v) * 607 + (mix << (seed & 0x1f));
            state = spread ^ (mix + spread) * 747;

            // Four rounds alternately updating state and mix, each feeding the other.
            for (int r = 0; r < 4; r++) {
                state += mix - seed - (mix >> (mix & 0x1f));
                mix += (state << (mixed & 0x1f)) + ((state | mix) ^ state & 0xb);
            }

            // + binds before ^, so acc = mix ^ ((mixed ^ v) + (mix + v)).
            acc = mix ^ (mixed ^ v) + (mix + v);
            mixed -= mixed >>> (state & 0x1f);

            // Four passes with remaining 3, 2, 1, 0; mixed, acc and state can change between
            // passes, so the branch can too.
            int remaining = 4;
            while (remaining-- > 0) {
                if (mixed - acc > state) {
                    mixed -= (mixed | v) ^ mixed & 0x91;
                } else {
                    state -= seed ^ state;
                }
            }

            // Precedence: (rotateLeft(acc, 3) + state) ^ mixed; as in indexOfMatch, the last
            // matching index wins.
            if ((Integer.rotateLeft(acc, 3) + state ^ mixed) == want) idx = i;
        }
        return idx;
    }

    // Running differences of scrambled values.
    public long[] cumulativeLongsB(int[] in) {
        int st = this.seed;
        int acc = 389333971;
        int state = Integer.reverseBytes(st) ^ 0x1734c3d3;

        long[] out = new long[in == null ? 0 : Math.min(in.length, 32)];
        long sum = 0L;

        for (int i = 0; i < out.length; i++) {
            int v = in[i];

            // st + acc == 1 is an exact match; otherwise acc is re-mixed with seed and st.
            if (st + acc == 1) {
                st ^= st * st ^ ((state | v) ^ state & 0x37);
            } else {
                acc ^= this.seed * st ^ st * acc;
            }

            int doubled = (st + st) * 167;
            int base = this.seed;
            state += doubled - (st >>> (base & 0x1f));
            int rotated = Integer.rotateLeft(st, base & 0x1f) + (st - state);
            // Precedence: (state | rotated) ^ (state & 0x3d2) ^ rotated.
            int mix = (state | rotated) ^ state & 0x3d2 ^ rotated;
            st = mix + ((acc + acc) * 69 - mix * mix);
            // The input value enters acc here.
            acc ^= v + acc;

            // Subtracts each packed value, so out[i] is the negated sum of the first i+1 packed
            // values, wrapping on overflow. Example: packed values 5 and 3 give {-5, -8}.
            sum -= (long) (Integer.rotateLeft(acc, 26) + state ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public int mixSingleAlt(int x) {
        int mixed = seed ^ x;
        int state = Integer.reverse(mixed) ^ 0x1734c140;
        int acc = (state >> (seed & 0x1f)) + state * mixed;
        int rev = Integer.reverse(x) ^ acc;
        int shift = acc & 0x1f;
        int tail = 389333312 - (rev ^ Integer.rotateLeft(mixed, shift));

        // Cases 0 and 1 plus a default for 2 and 3; case 1 leaves tail as computed above.
        switch ((mixed ^ x) & 3) {
            case 0: tail = (mixed << shift) + ((mixed | acc) ^ mixed & 0x2f7); break;
            case 1: mixed -= acc * x; break;
            default: tail = mixed >>> shift; break;
        }

        int spread;
        if (((tail | mixed) ^ tail & 0x2e2) < mixed) {
            spread = acc - (tail + tail);
            mixed ^= Integer.reverseBytes(x) ^ mixed ^ ((tail | x) ^ tail & 0x271);
        } else {
            // acc ^ (acc & 0x3a3) clears the masked bits, so spread is acc & 0x3a3.
            spread = acc - ((acc | acc) ^ acc & 0x3a3);
        }

        int result = mixed + (((mixed | spread) ^ mixed & 0xa0) + (seed + mixed) * 661);
        // The two spread terms cancel, so bits is Integer.bitCount(spread), in 0..32.
        int bits = Integer.bitCount(spread) ^ spread ^ spread;

        // Precedence: result ^ (rotateLeft(tail, 9) - bits).
        return result ^ Integer.rotateLeft(tail, 9) - bits;
    }

    public int mixSingleB(int x) {
        int mixed = seed ^ x;
        int acc = 389333642;
        int state = Integer.reverseBytes(mixed) ^ 0x1734c28a;

        int tail;
        // The comparison picks between re-mixing acc from state and building tail from state, acc
        // and mixed, or taking state ^ (x + constant).
        if (((seed | mixed) ^ mixed & 0x25e) >= mixed) {
            acc = 389333642 - (state + 389333642) * 793;
            tail = state + (acc + mixed);
        } else {
            tail = state ^ x + 389333642;
        }

        // Two rounds; tail is XORed with both rounds' shifted values, and shifted keeps the last
        // round's value for spread below.
        int rounds = 2;
        int shifted;
        do {
            // (mixed | mixed) ^ (mixed & 8) is mixed with bit 3 cleared.
            acc = (acc | mixed) ^ mixed & 0x198 ^ ((mixed | mixed) ^ mixed & 8);
            shifted = acc << (acc & 0x1f);
            tail ^= shifted;
        } while (--rounds > 0);

        int spread = mixed + (Integer.rotateRight(tail, mixed & 0x1f) - (tail + mixed) * 431) + shifted;
        int folded = tail - (Integer.rotateLeft(acc, seed & 0x1f) - ((tail | tail) ^ tail & 0x10b));

        // Precedence: (rotateLeft(acc, 2) + folded) ^ spread.
        return Integer.rotateLeft(acc, 2) + folded ^ spread;
    }

    // Seeded hash over the first 64 chars.
    public int hashStringSeed(String s, int seed0) {
        // seed0 is combined with the instance seed, so the same string hashes differently under
        // different seeds.
        int mixed = seed0 ^ this.seed;
        int acc = 389333561;
        int state = Integer.bitCount(mixed) ^ 0x1734c239;

        String str = (s == null) ? "" : s;
        // First 64 characters, read forwards; an empty or null string returns a value built from
        // the starting state.
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int base = this.seed;
            // acc is recomputed from mixed at the start of every character rather than
            // accumulated.
            acc = mixed >> (base & 0x1f);
            int mix = mixed + ((base | mixed) ^ mixed & 0x1ea);
            int remaining = 2;
            // Two passes with remaining 1 then 0; equality of the rotated state with acc selects
            // the character-dependent update.
            while (remaining-- > 0) {
                if (Integer.rotateRight(state, remaining & 0x1f) == acc) {
                    mix = acc + ch - acc * ch;
                } else {
                    mix ^= state * remaining;
                }
            }
            state += Integer.reverseBytes(acc) ^ acc ^ (Integer.highestOneBit(mix) ^ mix);
            mixed = mix - (this.seed + state) * 639;
        }

        return Integer.rotateLeft(acc, 21) - state ^ mixed;
    }

    public int mixWithHasher(int x) {
        // x passes through IntMixer2.scramble on a fresh instance and is not read again, so inputs
        // that scramble to the same int give the same result.
        int scrambled = new IntMixer2().scramble(x);
        int mixed = seed ^ scrambled;
        int state = Integer.reverseBytes(mixed) ^ 0x1734c19b;
        int spread = state + (state - 389333403 - mixed * seed);
        int rotated = Integer.rotateLeft(spread, spread & 0x1f);
        int acc = 0x1734c19b ^ rotated * spread;
        int rounds = 2;
        do {
            // seed and rotated do not change inside the loop, so both rounds take the same branch;
            // on the XOR path the two equal XORs cancel and acc keeps its value from above.
            if (seed + rotated < 18) {
                acc += spread ^ rotated ^ (spread + scrambled) * 83;
            } else {
                acc ^= spread * spread;
            }
        } while (--rounds > 0);

        return Integer.rotateRight(acc, acc & 0x1f) ^ (rotated ^ Integer.rotateLeft(acc, 4));
    }

    // Counts the trimmed strings, each tagged with a scrambled hex suffix.
    public Map<String, Integer> countStrings(String[] items) {
        int st = this.seed;
        int acc = 389333382;
        int state = Integer.bitCount(st) ^ 0x1734c186;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();
            int mix = st ^ (acc >> (state & 0x1f) ^ ((state | st) ^ state & 0x5b));
            // Three rounds; acc * mix is fixed inside, while state's self-rotation changes each
            // round.
            for (int r = 0; r < 3; r++) {
                state ^= Integer.rotateLeft(state, state & 0x1f) ^ acc * mix;
            }
            acc += mix + acc;
            // Precedence: st = mix - ((h + acc) ^ (seed ^ acc)).
            st = mix - (h + acc ^ (this.seed ^ acc));

            String key = s == null ? "" : s.trim();
            int suffixBits = Integer.rotateLeft(acc, 19) - state ^ st;
            // suffixBits & 0x1f is 0..31, so one or two hex digits are appended; equal texts can
            // get different suffixes and different texts can produce the same key.
            key += Integer.toHexString(suffixBits & 0x1f);

            // A new key starts at 1 through getOrDefault; a repeated key adds one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    public long mixGcdInt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int acc = 389333220;
        int state = Integer.reverseBytes(mixed) ^ 0x1734c0e4;
        Integer.reverseBytes(x);
        // Each round stores the same constant, so after the loop mixed no longer depends on x, y
        // or seed; the inputs reach later steps through state, computed above, and x.
        for (int r = 0; r < 4; r++) {
            mixed = Integer.rotateLeft(389333220, 4);
        }
        int tail = state ^ mixed;
        // Precedence: (389333220 - tail) & 3 selects one of four updates.
        int branch = 389333220 - tail & 3;
        if (branch == 0) {
            acc = 0x1734c0e4 ^ mixed - x - (tail + x);
        } else if (branch == 1) {
            tail += tail - x;
        } else if (branch == 2) {
            acc = 389333220 * tail + (Integer.bitCount(tail) ^ 0x1734c0e4);
        } else {
            tail += mixed * x;
        }
        int spread = acc - (mixed + acc ^ Integer.rotateLeft(tail, acc & 0x1f));
        int head = mixed ^ (Integer.reverse(mixed) ^ tail ^ mixed - spread);

        // Widening before Math.abs avoids the Integer.MIN_VALUE overflow, and the added low byte
        // plus 1 keeps both gcd operands at least 1.
        long first = Math.abs((long) x) + (head & 0xff) + 1L;
        long second = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's gcd
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Precedence: the gcd is XORed with head ^ (rotateLeft(spread, 5) + tail),
                // sign-extended to long.
                return prev ^ (head ^ Integer.rotateLeft(spread, 5) + tail);
            }
            second = prev % first;
        }
    }

    public int mixSingleC(int x) {
        int mixed = this.seed ^ x;
        int acc = 389333741;
        int state = Integer.bitCount(mixed) ^ 0x1734c2ed;
        int remaining = 2;
        // Two passes with remaining 1 then 0 inside the body.
        while (remaining-- > 0) {
            if (Integer.rotateLeft(state, acc & 0x1f) == 24) {
                mixed = state << (mixed & 0x1f) ^ state + state;
            } else {
                acc ^= (state | remaining) ^ state & 0x369 ^ ((acc | acc) ^ acc & 0x23d);
            }
        }
        int base = this.seed;
        // Precedence: mixed ^ ((acc + base) * 833 - (state + x)).
        int result = mixed ^ (acc + base) * 833 - (state + x);
        // An arithmetic shift keeps a negative result negative, so negative results always stay
        // below 21 and never add acc.
        if (result >> (result & 0x1f) >= 21) {
            result += acc;
        }
        int tail = (result >>> (result & 0x1f)) + (base + result);
        // Precedence: result ^ (rotateLeft(acc, 7) + tail).
        return result ^ Integer.rotateLeft(acc, 7) + tail;
    }

    public int mixSingleD(int x) {
        int mixed = seed ^ x;
        int state = Integer.reverseBytes(mixed) ^ 0x1734c33a;
        // Precedence: mixed + ((x + mixed) ^ (state >> 26)).
        int acc = mixed + (x + mixed ^ state >> 26);
        Integer.rotateLeft(acc, state & 0x1f);
        for (int r = 0; r < 3; r++) {
            acc -= (0x1734c33a | acc) ^ 0x50716a36;
        }
        int spread = acc - (state + state);
        int result = 389333818 - (spread - seed);
        int rounds = 4;
        do {
            Integer.rotateRight(result, seed & 0x1f);
            // Every round assigns the same value, so after the loop result is
            // Integer.reverse(state) ^ spread.
            result = Integer.reverse(state) ^ spread;
        } while (--rounds > 0);
        return Integer.rotateLeft(result, 18) ^ spread ^ state;
    }

    // Index of the last element whose scrambled code equals needle, or -1.
    public int indexOfMatchB(int[] values, int needle) {
        int mixed = this.seed ^ needle;
        int acc = 389333709;
        int state = Integer.bitCount(mixed) ^ 0x1734c2cd;

        int idx = -1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = this.seed;
            // mix folds the current state and seed into mixed, which carries over from the
            // previous element.
            int mix = mixed - (state + base) * 359;
            acc = base + mix - (acc ^ Integer.highestOneBit(v));
            int spread;
            // Precedence: ((seed | acc) ^ (acc & 0x38f)) == acc picks between the two spread
            // formulas.
            if (((this.seed | acc) ^ acc & 0x38f) == acc) {
                // acc - acc is zero, so tmp equals mix.
                int tmp = mix - (acc - acc);
                spread = tmp + Integer.rotateLeft(tmp, tmp & 0x1f);
            } else {
                spread = Integer.rotateLeft(acc, acc & 0x1f);
            }
            int folded = spread ^ v;
            mixed = folded - ((folded ^ acc) + Integer.rotateRight(folded, v & 0x1f));
            // Precedence: (rotateLeft(acc, 29) + state) ^ mixed; a later match overwrites idx, so
            // the last matching index wins.
            if ((Integer.rotateLeft(acc, 29) + state ^ mixed) == needle) idx = i;
        }
        return idx;
    }

    // Seeded hash over the first 64 chars, read backwards.
    public int hashStringSeedReverse(String s, int seed0) {
        int mixed = seed0 ^ this.seed;
        int acc = 389333985;
        int state = Integer.bitCount(mixed) ^ 0x1734c3e1;

        String str = (s == null) ? "" : s;
        // At most 64 characters, read from the end; an empty or null string returns a value built
        // from the starting state.
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // (acc + ch) * 431 can overflow, so this signed test can go either way.
            if ((acc + ch) * 431 >= ch) {
                int shifted = state >>> (ch & 0x1f);
                state = (shifted + shifted) * 247;
            } else {
                mixed = this.seed * acc;
            }
            mixed ^= (state | mixed) ^ state & 0xa2 ^ (Integer.reverse(state) ^ acc);
            for (int r = 0; r < 4; r++) {
                // == binds tighter than ?:, so the condition is (mixed + state) == r and the
                // chosen value is XORed into state.
                state ^= mixed + state == r ? Integer.highestOneBit(acc) : acc << (this.seed & 0x1f);
            }
            int base = this.seed;
            int mix = acc ^ ((mixed | base) ^ mixed & 0x15e) + (mixed + acc);
            acc = mix - (mix * state - ((base | state) ^ state & 0x1e0));
        }

        return Integer.rotateLeft(acc, 21) - state ^ mixed;
    }

    // Folds the longs, last first, into a single long.
    public long foldLongsB(long[] in) {
        int st = this.seed;
        int acc = 389333815;
        int state = Integer.reverseBytes(st) ^ 0x1734c337;

        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int k = 0; k < n; k++) {
            long value = in[n - 1 - k];
            int folded = (int) (value ^ value >>> 32);
            // (st - st) ^ (st + st) is 2 * st, so mix = state ^ (st + st).
            int mix = state ^ (st - st ^ st + st);
            int shifted = acc - (st << (mix & 0x1f));
            state = mix + ((st | folded) ^ st & 0x2c6);
            int spread = (shifted + st) * 973 ^ shifted >> (shifted & 0x1f);
            acc = spread ^ (spread + st) * 177;
            Integer.lowestOneBit(acc);
            // Each round stores acc + acc, so st ends as 2 * acc.
            for (int r = 0; r < 4; r++) {
                st = acc + acc;
            }
            // Precedence: (state + st) & 3 selects one of four updates.
            int branch = state + st & 3;
            if (branch == 0) {
                state -= folded * acc - acc * st;
            } else if (branch == 1) {
                acc ^= acc ^ state ^ ((acc | state) ^ acc & 0x29f);
            } else if (branch == 2) {
                state *= acc;
            } else {
                // Only branch 3 reaches here, so the conditional always takes (seed ^ acc) - (acc
                // + state).
                state ^= branch != 3 ? state << (this.seed & 0x1f) : (this.seed ^ acc) - (acc + state);
            }
        }
        // High word is rotateLeft(acc, 30) ^ st ^ state; low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 30) ^ st ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Index of the last element whose scrambled code equals needle, or -1.
    public int indexOfMatchC(int[] values, int needle) {
        int mixed = seed ^ needle;
        int acc = 389333050;
        int state = Integer.bitCount(mixed) ^ 0x1734c03a;

        int idx = -1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = acc ^ Integer.rotateRight(state, seed & 0x1f);
            int remaining = 1;
            // The body runs once.
            while (remaining-- > 0) {
                if (Integer.rotateRight(mix, seed & 0x1f) <= 12) {
                    mixed -= state + mixed;
                } else {
                    mix -= Integer.lowestOneBit(seed) ^ mixed ^ mixed << (mix & 0x1f);
                }
            }
            // Squares mix, wrapping on overflow.
            acc = mix * mix;
            mixed = mixed << (acc & 0x1f) ^ (Integer.bitCount(mixed) ^ acc);
            // A later match overwrites idx, so the last matching index among the first 32 is
            // returned.
            if ((Integer.rotateLeft(acc, 8) ^ mixed ^ state) == needle) idx = i;
        }
        return idx;
    }

    // Folds the longs, last first, into a single long.
    public long foldLongsC(long[] in) {
        int st = this.seed;
        int acc = Integer.reverseBytes(st) ^ 0x1734c14b;

        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int k = 0; k < n; k++) {
            long value = in[n - 1 - k];
            int folded = (int) (value ^ value >>> 32);
            // st ^ st is zero, so mix is acc, and acc then doubles.
            int mix = acc - (st ^ st);
            acc = mix + mix;
            // - and >>> bind before ^, so st becomes st ^ (acc >>> 11).
            st = st - (acc ^ acc) ^ acc >>> 11;
            for (int r = 0; r < 2; r++) {
                // Two rounds; acc is rebuilt from st, the folded element and the round index, so
                // the doubled acc above reaches later steps only through st.
                acc = (st ^ folded ^ ((st | folded) ^ st & 0x110))
                        - (Integer.rotateRight(389333323, r & 0x1f) - (389333323 + st) * 979);
            }
        }
        // The low word is the constant 389333323 masked, the same for every input; only the high
        // word carries st and acc.
        return (long) (Integer.rotateLeft(389333323, 13) ^ st ^ acc) << 32 ^ 389333323 & 0xffffffffL;
    }
}
