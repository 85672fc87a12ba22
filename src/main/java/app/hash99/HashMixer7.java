/*
 * Deterministic, state-keyed mixing of ints, int pairs, longs, doubles, strings, string arrays,
 * int matrices and string maps into hashes, transformed arrays, split pieces, counts and buckets.
 * Every method stands alone: it copies the public state field into locals, often XORed with an
 * argument, runs a rolling mix over a bounded prefix of its input (32 elements, 64 chars or a
 * 16x16 matrix), and returns a value or a newly built array, list or map. No method here writes
 * state, so calls need no particular order, and the same state and arguments give the same result.
 * Null inputs are treated as empty, and the only call into another project class is HashMixer12 in
 * hashInt.
 */
package app.hash99;

import app.hash51.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer and string mixing routines keyed by a mutable state.
 */
public final class HashMixer7 {

    /**
     * Read by every method, and re-read mid-loop by many of them; nothing in this class assigns it
     * after construction, so results change only when callers set it.
     */
    public int state = 188821;
    public final long baseKey;

    public HashMixer7() {
        baseKey = 686595799L;
    }

    /**
     * Returns the last index among the first 32 values whose rolling mix equals targetHash, or -1.
     */
    public int indexOfHash(int[] values, int targetHash) {
        // The seed combines state with targetHash, so the same values can match different targets
        // under different states; seed is then rebuilt from acc and mix on every element.
        int seed = state ^ targetHash;
        int bitCount = Integer.bitCount(seed);
        int mix = 686596770;
        int acc = bitCount ^ 0x28eca2a2;
        // At most the first 32 values are examined: for a 40-element array only indices 0..31 can
        // be reported, and a null or empty array skips the loop and returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int zero = acc - acc;
            // Precedence reads this as ((mix | seed) ^ (mix & 0x1e8)) & 3, a value 0..3: 1 selects
            // the OR/XOR step, 2 and 3 the multiply step, 0 the byte-reversal step.
            int branch = ((mix | seed) ^ mix & 0x1e8) & 3;
            int step;
            if (branch != 0) {
                step = seed + (branch != 1 ? v * mix : (v | zero) ^ zero & 0x2fc);
            } else {
                // seed appears twice in the XOR and cancels, so step is just the byte-reversed
                // value.
                step = seed ^ (Integer.reverseBytes(v) ^ seed);
            }
            int delta;
            if (zero + 1 >= 8) {
                mix = Integer.rotateRight(mix, mix & 0x1f);
                delta = (step + step) * 197;
            } else {
                delta = (state | step) ^ step & 0x24f ^ Integer.rotateRight(zero, zero & 0x1f);
            }
            // mix carries across elements, so the candidate hash at index i depends on earlier
            // values as well as values[i].
            mix = mix + delta - (step ^ zero);
            int product = zero * mix;
            acc = zero - (product ^ product);
            seed = acc + mix - acc * mix;
            // The candidate is (rotateLeft(mix, 20) - acc) ^ seed; the loop has no break, so a
            // later match overwrites foundIndex.
            if ((Integer.rotateLeft(mix, 20) - acc ^ seed) == targetHash) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }


    /**
     * Mixes two ints with the state and folds in the gcd of two derived positive values.
     */
    public long mixPair(int x, int y) {
        // x, y and state are XORed into one seed, so swapping x and y gives the same seed, but
        // later steps use x and y separately, so argument order can still change the result.
        int seed = x ^ y ^ this.state;
        int reverse = Integer.reverse(seed);
        int mix = 686595804;
        int acc = reverse ^ 0x28ec9edc;
        int rounds = 4;
        // Four passes; each either lowers acc or XORs into mix, chosen by a signed comparison of
        // bitCount(state) ^ mix against acc.
        for (int remaining = 4; remaining > 0; remaining--) {
            if ((Integer.bitCount(this.state) ^ mix) >= acc) {
                acc = acc - seed - Integer.rotateLeft(mix, x & 0x1f);
            } else {
                mix ^= seed * seed + Integer.rotateRight(acc, this.state & 0x1f);
            }
        }
        int spread;
        // The do-while runs rounds times (4); spread is overwritten on each pass, so only the last
        // pass's value, built from mix after three updates, reaches the fold.
        do {
            int st = this.state;
            spread = mix + st + (mix + st) * 365;
            mix += Integer.highestOneBit(st) ^ mix;
        } while (--rounds > 0);
        int shifted = spread + x;
        int fold = shifted + ((Integer.lowestOneBit(x) ^ shifted) + (Integer.highestOneBit(shifted) ^ spread));
        int salt = seed + (seed + x) * 91;
        int tail = spread + fold * fold;
        // Euclid gcd of two positive values
        long p = Math.abs((long) x) + (salt & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 makes both operands at least 1, so the loop ends with a gcd of at least 1. Example: x
        // = 4 with salt & 0xff = 3 gives p = 8, y = 2 with fold & 0xff = 3 gives q = 6; 8 % 6 = 2,
        // then 6 % 2 = 0, leaving p = 2.
        long q = Math.abs((long) y) + (fold & 0xff) + 1L;
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // + binds tighter than ^, so this is p ^ (salt ^ (rotateLeft(fold, 21) + tail)); the int
        // part is sign-extended to long, so a negative value sets all upper 32 bits before the XOR
        // with the gcd.
        return p ^ (salt ^ Integer.rotateLeft(fold, 21) + tail);
    }


    /**
     * Masks up to 32 bytes with a rolling key derived from mask and state.
     */
    public byte[] transformBytes(byte[] in, int mask) {
        // key starts as mask ^ state and changes only in branch 0, while mix changes on every
        // byte, so earlier bytes can influence later output through key, mix and the branch
        // choice.
        int key = mask ^ state;
        int mix = 0x28eca2aa ^ Integer.reverse(key);
        // Output length is min(in.length, 32); bytes past index 31 are dropped and null gives an
        // empty array.
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = in[i];
            // b is a signed byte, so 0xFF widens to -1 and the OR sets all 32 bits; precedence
            // reads this as (key | b) ^ (key & 0x6e).
            int v = (key | b) ^ key & 0x6e;
            // * binds before &, so branch is (key * v) & 3, a value 0..3 picking one of the four
            // updates below.
            int branch = key * v & 3;
            if (branch == 0) {
                key ^= (v ^ v) - (mix + v);
            } else if (branch == 1) {
                v += key >>> (v & 0x1f) ^ v - mix;
            } else if (branch == 2) {
                v = mix - state + b * key;
            } else {
                mix ^= (state + mix) * 237;
            }
            int t = v - (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.reverseBytes(state) ^ v));
            mix = (mix ^ key) + (mix + mix) * 757;
            // The narrowing cast keeps the low 8 bits of (rotateLeft(t, 18) + mix) ^ key.
            out[i] = (byte) (Integer.rotateLeft(t, 18) + mix ^ key);
        }
        return out;
    }


    /**
     * Maps up to 32 ints through a rolling mix and selection-sorts the result,
     * descending if desc is set.
     */
    public int[] sortInts(int[] input, boolean desc) {
        // st is never reassigned in this method, so this.state ^ st below is zero while state is
        // unchanged and the subtraction reduces to acc - (mix + st).
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 686596027;
        int acc = bitCount ^ 0x28ec9fbb;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[count];
        // First pass maps each input through the rolling mix into tmp; mix and acc carry forward,
        // so tmp[i] depends on input[0..i].
        for (int i = 0; i < count; i++) {
            int u = input[i];
            int t = acc - (mix + st - (this.state ^ st));
            mix -= Integer.rotateLeft(t, mix & 0x1f) + (u ^ st);
            int w = t + ((st ^ t) + (t + t));
            acc = w ^ (w * mix ^ ((this.state | mix) ^ mix & 0x2fa));
            for (int round = 1; round > 0; round--) {
                // round - 1 is 0 in the single round: when (mix + mix) * 403 differs from 0, acc ^
                // acc subtracts nothing, otherwise (state + mix) * 815 is subtracted.
                acc -= (mix + mix) * 403 != round - 1 ? acc ^ acc : (this.state + mix) * 815;
            }
            tmp[i] = Integer.rotateLeft(mix, 25) - acc ^ st;
        }
        // Second pass is an in-place selection sort, at most 496 comparisons for 32 elements;
        // strict comparisons keep the earliest of equal values as pick. Example ascending on [3,
        // 1, 2]: i = 0 picks index 1 giving [1, 3, 2], i = 1 picks index 2 giving [1, 2, 3].
        for (int i = 0; i < count; i++) {
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                // desc flips the comparison so the largest remaining value moves to position i
                // instead of the smallest.
                boolean lt = desc ? (tmp[j] > tmp[pick]) : (tmp[j] < tmp[pick]);
                if (lt) {
                    pick = j;
                }
            }
            int t = tmp[i];
            tmp[i] = tmp[pick];
            tmp[pick] = t;
        }
        return tmp;
    }


    /**
     * Returns running sums of 64-bit values mixed from up to 32 ints.
     */
    public long[] cumulativeLongs(int[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 686596047;
        int acc = bitCount ^ 0x28ec9fcf;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = st - (Integer.reverseBytes(acc) ^ st);
            int u = mix - ((t + mix) * 845 + (Integer.reverseBytes(acc) ^ t));
            int w = t + (((acc | v) ^ acc & 0x33d) - (u - t));
            int merged = u | w;
            // Precedence gives ((u & 0x1c2) ^ merged) < acc as a signed test; the first arm
            // multiplies by v and rotates by v & 0x1f, the second shifts u right by v & 0x1f.
            if ((u & 0x1c2 ^ merged) < acc) {
                mix = w * v + (merged ^ w & 0x370) + ((Integer.bitCount(v) ^ w) - Integer.rotateRight(w, v & 0x1f));
            } else {
                mix = u + (u >>> (v & 0x1f) ^ ((u | acc) ^ u & 0x102));
            }
            // st is replaced from w and acc on each element, so state only seeds the first element
            // directly.
            st = w + acc;
            // Adds ((long) high << 32) ^ (mix & 0xffffffffL), with the mixed int as the high word
            // and mix read unsigned as the low word. The long sum wraps on overflow, and res[i]
            // holds the total of terms 0..i, so res[0] is the first term alone.
            sum += (long) (Integer.rotateLeft(mix, 29) - acc ^ st) << 32 ^ mix & 0xffffffffL;
            res[i] = sum;
        }
        return res;
    }


    /**
     * Hashes an int after scrambling it with HashMixer12.
     */
    public int hashInt(int x) {
        // A new HashMixer12 is created on every call; only its scramble result for x enters the
        // mix, together with state.
        int scrambled = new HashMixer12().scramble(x);
        int key = state ^ scrambled;
        int mix = Integer.bitCount(key) ^ 0x28eca201;
        int rotated = Integer.rotateLeft(mix, state & 0x1f);
        // acc is computed once here and not changed by the loop, so the loop's condition has the
        // same outcome in both rounds.
        int acc = Integer.reverse(686596609 + (mix + mix)) ^ key ^ ((rotated | scrambled) ^ rotated & 0x77);
        int rounds = 2;
        do {
            // In the first arm key appears inside the XORed value and cancels, so key becomes
            // lowestOneBit(acc) ^ rotated ^ scrambled; the second arm shifts key right by its own
            // low five bits.
            key ^= (acc + acc) * 767 >= 24 ? Integer.lowestOneBit(acc) ^ key ^ (rotated ^ scrambled)
                    : (key >>> (key & 0x1f)) - (rotated - state);
        } while (--rounds > 0);
        // Precedence: (rotateLeft(acc, 13) + (rotated - (key + key) * 185)) ^ key.
        return Integer.rotateLeft(acc, 13) + (rotated - (key + key) * 185) ^ key;
    }


    /**
     * Splits the first 64 chars, read in reverse, into chunks at positions chosen by a rolling mix.
     */
    public List<String> splitChunks(String s) {
        int st = this.state;
        int mix = Integer.reverse(st) ^ 0x28ec9fe6;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Reads from the end: for "abc" (count 3), i = 0 takes 'c', so joining the returned
            // chunks gives the first 64 chars reversed.
            char c = s.charAt(count - 1 - i);
            // st does not change inside this loop, so XORing the same value three times has the
            // effect of XORing it once.
            for (int j = 0; j < 3; j++) {
                mix ^= 686596070 - st;
            }
            // c & 0x1f limits the arithmetic shift to 0..31 places; >> keeps the sign, so a
            // negative st stays negative.
            int t = st + ((st >> (c & 0x1f)) - ((this.state | 0x28ec9fe6) ^ 0x2c6)) - (686596070 + c);
            // - binds before ^, so st = t ^ (334463652 - ((mix | t) ^ (t & 0x2e0))).
            st = t ^ 334463652 - ((mix | t) ^ t & 0x2e0);
            mix = st ^ c;
            cur.append(c);
            // A chunk closes after c when the low two bits of the test value are zero; c stays in
            // the chunk being closed.
            if (((Integer.rotateLeft(686596070, 26) ^ st ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no character is lost; every added chunk holds at
        // least one char, and empty or null input yields an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }


    /**
     * Maps the first 64 chars, read in reverse, to printable ASCII (32..95) via a rolling mix.
     */
    public String scrambleString(String str) {
        // mix starts from bitCount(state), so states with the same number of set bits start alike;
        // state still enters every char through the inner loop.
        int mix = Integer.bitCount(this.state) ^ 0x28eca249;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Input is read last first, so output char i comes from input char count - 1 - i and,
            // through mix, from every char after it.
            char c = str.charAt(count - 1 - i);
            // reverseBytes moves the char's two bytes into the high half of the int.
            int t = (Integer.reverseBytes(c) ^ mix) - c * mix;
            int u = mix - Integer.rotateLeft(t, 9);
            int rounds = 2;
            int st;
            // Two rounds; st is re-read from state each round and the last read is reused below.
            do {
                t += Integer.highestOneBit(u) ^ u;
                st = this.state;
                u ^= t * st;
            } while (--rounds > 0);
            mix = u ^ ((t | st) ^ t & 0x3c0 ^ (st ^ t));
            // Masking to 0..63 and adding 32 puts each output char between ' ' (32) and '_' (95);
            // output length always equals count.
            sb.append((char) (((Integer.rotateLeft(686596681, 8) - mix ^ t - ((mix + 686596681) * 225 ^ mix * 686596681))
                    & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Scales up to 32 doubles by a factor derived from each value's low bits.
     */
    public double[] scaleDoubles(double[] v) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int mix = 686595935;
        int acc = reverse ^ 0x28ec9f5f;
        int count = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in sign, exponent or high mantissa bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int t = mix + (mix - mix + ((acc | st) ^ acc & 0xb3));
            // * binds before &, so branch is (t * acc) & 3, a value 0..3 selecting one of the
            // updates to st.
            int branch = t * acc & 3;
            if (branch == 0) {
                st += (acc ^ t) + (acc + st) * 155;
            } else if (branch == 1) {
                t ^= bits;
            } else if (branch == 2) {
                st += t + t ^ t - this.state;
            } else if (branch == 3) {
                st = (st & 0x236 ^ (st | t)) + (st + st);
            } else {
                st ^= acc - acc;
            }
            st ^= Integer.bitCount(bits) ^ acc;
            int base = this.state;
            mix = t - (t - base - (bits + st) * 453);
            acc = (acc & 0xac ^ (acc | base)) + (base + mix) * 813;
            // The multiplier ((...) & 0x7f) + 1 lies in 1..128 and the divisor |acc| + 1 is at
            // least 1; taking abs on a double turns Integer.MIN_VALUE into 2147483648. Both are
            // positive, so the sign of v[i] is kept, zero stays zero and NaN stays NaN. Example:
            // multiplier 4 with acc = -3 maps 2.0 to 2.0 * 4 / 4 = 2.0.
            out[i] = v[i] * (((Integer.rotateLeft(mix, 16) - acc ^ st) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }


    /**
     * Hashes up to 16x16 entries of a matrix, each row read in reverse, into a long.
     */
    public long hashMatrix(int[][] m) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 686596395;
        int acc = bitCount ^ 0x28eca12b;
        // At most 16 rows and 16 columns per row are read; null rows are skipped without touching
        // any variable, and rows may differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left: for a 3-column row, j = 0 reads column 2.
                    int v = m[i][cols - 1 - j];
                    int base = this.state;
                    int t = mix - st - (mix - base);
                    int u = acc + ((acc << (v & 0x1f)) - st * t);
                    acc = u ^ t * v - (base + u) * 535;
                    // Precedence gives ((t | v) ^ (t & 0x2f0)) < st, signed; the first arm
                    // reassigns t, which then feeds mix below.
                    if (((t | v) ^ t & 0x2f0) < st) {
                        acc ^= Integer.reverse(t) ^ st;
                        t = Integer.rotateLeft(acc, this.state & 0x1f);
                    } else {
                        st -= (st >> (t & 0x1f)) + (Integer.bitCount(t) ^ acc);
                    }
                    mix = st + st + t;
                    st = (st + v) * 643 - (acc + acc);
                }
            }
        }
        // The high word is (rotateLeft(mix, 11) - acc) ^ st and the low word is mix as unsigned 32
        // bits; a null or empty matrix packs the starting values, which still depend on state.
        return (long) (Integer.rotateLeft(mix, 11) - acc ^ st) << 32 ^ mix & 0xffffffffL;
    }


    /**
     * Mixes two ints through state-dependent branches and folds in the gcd of two derived values.
     */
    public long combinePair(int a, int b) {
        int seed = a ^ b ^ this.state;
        int reverse = Integer.reverse(seed);
        int mix = 686596042;
        int acc = reverse ^ 0x28ec9fca;
        int shift;
        // Signed comparison chooses between a rotated seed shifted right unsigned and the constant
        // shifted left; each shift amount is limited to 0..31 by the & 0x1f mask.
        if ((acc ^ a) > 686596042) {
            mix = Integer.rotateLeft(seed, 10);
            shift = seed >>> (mix & 0x1f);
        } else {
            shift = 686596042 << (seed & 0x1f);
        }
        int diff = mix - shift;
        int t = seed - (Integer.rotateRight(acc, a & 0x1f) + ((acc | seed) ^ acc & 0x42));
        int st = this.state;
        int u = t - (acc - t ^ t * st);
        int w = (diff ^ ((acc | st) ^ acc & 0x38a) + Integer.rotateRight(acc, u & 0x1f)) - (acc - a);
        int base = this.state;
        // + binds before &, so branch is (acc + base) & 3, a value 0..3 choosing whether u, acc or
        // w is changed.
        int branch = acc + base & 3;
        if (branch == 0) {
            u = (w << (base & 0x1f)) + (w - base);
        } else if (branch == 1) {
            acc = (w ^ w) + ((u | w) ^ u & 0x1a5);
        } else if (branch == 2) {
            w ^= acc ^ u;
        } else if (branch == 3) {
            u ^= (acc + acc) * 697 ^ (u + w) * 437;
        } else {
            u -= (base | u) ^ u & 0x10a;
        }
        // acc ^ acc is zero, so result equals u as left by the branch.
        int result = u + (acc ^ acc);
        // Euclid gcd of two positive values
        long p = Math.abs((long) a) + (result & 0xff) + 1L;
        // Same positive-operand rule as in mixPair, with result and w supplying the low-byte
        // offsets, so the gcd is at least 1.
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Evaluates as p ^ (result ^ (rotateLeft(w, 7) + acc)), with the int part sign-extended to
        // long.
        return p ^ (result ^ Integer.rotateLeft(w, 7) + acc);
    }


    /**
     * Hashes the first 64 chars of s, read in reverse, with mask.
     */
    public int hashString(String s, int mask) {
        // Both mask and state enter key, and acc starts from its bit reversal.
        int key = mask ^ state;
        int reverse = Integer.reverse(key);
        int mix = 686596092;
        int acc = reverse ^ 0x28ec9ffc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are taken last first from the first 64 only, so text past index 63 never
            // affects the hash.
            char c = s.charAt(len - 1 - i);
            int t;
            // The equality key - c == acc selects a path that also updates mix; otherwise t comes
            // from mix shifted right by c & 0x1f.
            if (key - c == acc) {
                mix ^= mix - acc;
                t = (key + state) * 513 ^ Integer.rotateLeft(acc, mix & 0x1f);
            } else {
                t = key + ((mix >> (c & 0x1f)) - (key ^ acc));
            }
            // Four passes with j = 3, 2, 1, 0; the signed test t - state >= j can flip between
            // passes because j falls and the else arm changes t.
            for (int j = 3; j >= 0; j--) {
                if (t - state >= j) {
                    mix = (acc | t) ^ acc & 0x2e8;
                } else {
                    t -= t - mix + Integer.rotateRight(mix, t & 0x1f);
                }
            }
            acc ^= Integer.rotateRight(acc, acc & 0x1f) + (acc + mix) * 261;
            key = (mix >>> (c & 0x1f)) + (acc ^ mix);
            mix ^= c * acc + Integer.rotateLeft(mix, acc & 0x1f);
        }
        // For an empty string this returns a value built from the starting key, acc and mix, so it
        // still depends on mask and state.
        return Integer.rotateLeft(mix, 21) ^ key ^ acc;
    }


    /**
     * Buckets up to 32 ints, last first, by a mixed hash mod 11; each stored value is xored with the mix.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] arr) {
        int st = this.state;
        int mix = Integer.reverseBytes(st) ^ 0x28eca279;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Elements are read last first, so within each bucket list the stored values appear in
            // reverse input order.
            int v = arr[count - 1 - i];
            int t = mix - 20;
            // t does not change inside this loop, so st grows by twice (reverse(t) ^ t), wrapping
            // on overflow.
            for (int j = 0; j < 2; j++) {
                st += Integer.reverse(t) ^ t;
            }
            st = st + (Integer.lowestOneBit(t) ^ 0x28eca279 ^ (Integer.reverseBytes(t) ^ st))
                    + (Integer.rotateLeft(686596729, t & 0x1f) + (Integer.bitCount(686596729) ^ t));
            // branch is (bitCount(v) ^ st) & 3; branches 2 and 3 both set mix to t after updating
            // st differently, while branch 1 only lowers mix by 40.
            int branch = (Integer.bitCount(v) ^ st) & 3;
            if (branch == 0) {
                t -= (st + v) * 563 - Integer.rotateRight(686596729, v & 0x1f);
                mix = t;
            } else if (branch == 1) {
                mix -= 40;
            } else {
                if (branch != 2) {
                    st ^= Integer.rotateRight(st, st & 0x1f) - this.state * t;
                } else {
                    st += t * st - (Integer.reverse(t) ^ st);
                }
                mix = t;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 11 yields 0..10 even for negative
            // hashes; for example -1 masks to 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(686596729, 30) - mix ^ st) & 0x7fffffff) % 11;
            // Buckets are created on first use, so bucket numbers that receive nothing are absent;
            // the LinkedHashMap keeps buckets in the order they first received a value.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ mix with mix as updated for this element, so equal inputs at different
            // positions can store different numbers.
            list.add(v ^ mix);
        }
        return out;
    }


    /**
     * Splits the first 64 chars into pieces at positions chosen by a rolling mix.
     */
    public List<String> splitWords(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 686596092;
        int acc = reverseBytes ^ 0x28ec9ffc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken in forward order, so joining the returned pieces reproduces the
            // first 64 chars.
            char c = s.charAt(i);
            int t = st - ((this.state | acc) ^ acc & 0x147 ^ (Integer.reverseBytes(mix) ^ st));
            int u = Integer.rotateLeft(mix + (mix - c), this.state & 0x1f) ^ acc << (c & 0x1f);
            st = t + (t - this.state ^ (Integer.lowestOneBit(c) ^ t));
            int w = u - (st & 0xba ^ st);
            // One round; w -= w + acc leaves w equal to -acc.
            for (int round = 1; round > 0; round--) {
                st ^= this.state;
                w -= w + acc;
            }
            int base = this.state;
            acc += acc ^ base ^ ((acc | c) ^ acc & 0x2d3);
            mix = w + (((base | acc) ^ acc & 0xc5) + Integer.rotateLeft(w, acc & 0x1f));
            cur.append(c);
            // Bits 1 and 2 (mask 6) of the test value must both be zero to close a piece after c.
            if (((Integer.rotateLeft(mix, 8) ^ st ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }


    /**
     * Generates min(n, 64) longs from a rolling mix of n and the state.
     */
    public List<Long> generateLongs(int n) {
        int key = state ^ n;
        int mix = Integer.reverse(key) ^ 0x28eca0ed;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: n = -5 gives an empty list, n = 10 gives 10 longs, n = 100
        // gives 64; n also seeds key, so changing n changes the values, not just the length.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            mix = (mix ^ (key + 686596333) * 639) + (1689908534 + (Integer.highestOneBit(686596333) ^ key));
            // Subtracting i leaves key unchanged for i = 0 and lowers it by the index afterwards.
            key -= i;
            for (int j = 0; j < 2; j++) {
                key = key ^ i ^ mix - 686596333;
                // The left shift by key & 0x1f, 0..31 places, fills low bits with zeros before the
                // constant is added.
                mix = (mix << (key & 0x1f)) + (Integer.bitCount(686596333) ^ 0x28eca0ed);
            }
            // Precedence packs (rotateLeft(686596333, 24) - mix) ^ key into the high word, while
            // the low word is 686596333 masked to 32 bits, the same on every element.
            out.add((long) (Integer.rotateLeft(686596333, 24) - mix ^ key) << 32 ^ 686596333 & 0xffffffffL);
        }
        return out;
    }


    /**
     * Folds up to 32 longs, last first, into a 64-bit hash.
     */
    public long hashLongs(long[] a) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int mix = 686596504;
        int acc = reverse ^ 0x28eca198;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Only the first 32 longs count, read from index n - 1 down to 0.
            long v = a[n - 1 - i];
            // Folds the two 32-bit halves together as Long.hashCode does: 0x0000000100000002 folds
            // to 3, so longs whose halves XOR to the same int act alike from here on.
            int folded = (int) (v ^ v >>> 32);
            int t = st + (Integer.lowestOneBit(mix) ^ acc ^ ((acc | folded) ^ acc & 0x227));
            int sum = mix + t;
            // sum is compared signed with acc; the first arm lowers t, the second recomputes mix
            // from t and mix * acc, rotating t by 0 places, which leaves it unchanged.
            if (sum >= acc) {
                t -= sum;
            } else {
                mix = Integer.rotateLeft(t, 0) + mix * acc;
            }
            int u = acc - (acc >> (mix & 0x1f));
            st = t + u + Integer.rotateRight(t, u & 0x1f);
            acc = u + (st * st + ((folded | mix) ^ mix & 0x32d));
        }
        // High word (rotateLeft(mix, 21) - acc) ^ st, low word mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 21) - acc ^ st) << 32 ^ mix & 0xffffffffL;
    }


    /**
     * Mixes a single int with the state.
     */
    public int mixInt(int x) {
        int key = state ^ x;
        int mix = (Integer.reverseBytes(key) ^ 0x28eca011) + ((key | 0x28eca011) ^ key & 0x2fb);
        // key is shifted arithmetically by mix & 0x1f and compared signed with mix; the first arm
        // changes key, the second changes mix.
        if (key >> (mix & 0x1f) < mix) {
            key -= mix + 686596113;
        } else {
            mix = key - mix;
        }
        // rotated depends only on state, not on x.
        int rotated = Integer.rotateLeft(686596113, state & 0x1f);
        int t = mix - (Integer.bitCount(x) ^ mix);
        // Precedence: (rotateLeft(rotated, 3) + t) ^ key.
        return Integer.rotateLeft(rotated, 3) + t ^ key;
    }


    /**
     * Buckets up to 32 ints, last first, by a mixed hash mod 14; each stored value is xored with the mix.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 686596046;
        int acc = bitCount ^ 0x28ec9fce;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[count - 1 - i];
            // Three passes over acc; st + acc == 5 picks a rotation, any other sum picks the
            // multiply-and-shift update.
            for (int j = 0; j < 3; j++) {
                if (st + acc == 5) {
                    acc ^= Integer.rotateLeft(acc, this.state & 0x1f);
                } else {
                    acc += (mix + mix) * 485 - (acc << (mix & 0x1f));
                }
            }
            // mix appears on both sides of the XOR and cancels, so mix becomes reverseBytes(state)
            // on every element.
            mix ^= Integer.reverseBytes(this.state) ^ mix;
            int t = st + (st >> (st & 0x1f) ^ (acc ^ st));
            Integer.rotateRight(mix, mix & 0x1f);
            Integer.rotateLeft(t, v & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc ^= this.state * t;
            }
            // mix ^ mix is zero, so st becomes t + t + v.
            st = t + (t + v ^ (mix ^ mix));
            // Clearing the sign bit before % 14 gives buckets 0..13.
            int bucket = ((Integer.rotateLeft(mix, 22) + acc ^ st) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ acc, with acc as left after this element's updates.
            list.add(v ^ acc);
        }
        return out;
    }


    /**
     * Buckets up to 32 ints by a mixed hash mod 13; each stored value is xored with the mix.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] arr) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 686596176;
        int acc = reverseBytes ^ 0x28eca050;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Elements are read in input order, so each bucket list keeps the input order of its
            // values.
            int u = arr[i];
            acc += (acc ^ u) + mix * acc;
            int t = (Integer.reverse(mix) ^ st) + Integer.rotateLeft(mix, this.state & 0x1f);
            int sum = st + acc;
            // branch is (sum * 85) & 3: 0 adds state to acc, 1 XORs a mixed value into acc, and 2
            // or 3 fall to the else, which changes t instead.
            int branch = sum * 85 & 3;
            if (branch == 0) {
                acc += this.state;
            } else if (branch == 1) {
                acc ^= ((acc | t) ^ acc & 0x34) + sum * 483;
            } else {
                t -= (st | u) ^ st & 0x7a;
            }
            int base = this.state;
            mix = t + (acc + base + base * acc);
            st -= acc + u - ((st | mix) ^ st & 0x21b);
            // Clearing the sign bit before % 13 gives buckets 0..12.
            int b = ((Integer.rotateLeft(mix, 17) ^ st ^ acc) & 0x7fffffff) % 13;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(b, lst);
            }
            lst.add(u ^ acc);
        }
        return out;
    }


    /**
     * Buckets up to 32 ints, last first, by a mixed hash mod 7; each stored value is xored with the mix.
     */
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] arr) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 686596463;
        int acc = reverseBytes ^ 0x28eca16f;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int u = arr[count - 1 - i];
            // branch is ((acc + u) * 433) & 3, chosen from the current element and acc, and
            // selects which of st or mix is changed.
            int branch = (acc + u) * 433 & 3;
            if (branch == 0) {
                st += mix * u;
            } else if (branch == 1) {
                st ^= Integer.bitCount(st) ^ acc;
            } else if (branch == 2) {
                st += Integer.rotateLeft(mix, st & 0x1f) ^ acc * mix;
            } else if (branch == 3) {
                mix = acc * u;
            } else {
                int shift = st & 0x1f;
                mix -= Integer.rotateRight(st, shift) + (mix << shift);
            }
            acc ^= acc + mix;
            // Four passes j = 3..0; each pass recomputes acc from t, st, j and mix, but t reads
            // the previous acc, so earlier passes still shape the final acc.
            for (int j = 3; j >= 0; j--) {
                int t = (Integer.reverseBytes(this.state) ^ mix) - (acc & 0x1f1 ^ (acc | u));
                acc = t - ((st ^ j) - (Integer.highestOneBit(t) ^ mix));
            }
            int w = st ^ (mix - mix ^ Integer.rotateRight(st, st & 0x1f));
            st = w - (mix - u + ((w | w) ^ w & 0x1e4));
            // Clearing the sign bit before % 7 gives buckets 0..6.
            int b = ((Integer.rotateLeft(mix, 26) - acc ^ st) & 0x7fffffff) % 7;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(b, lst);
            }
            lst.add(u ^ acc);
        }
        return out;
    }


    /**
     * Maps up to 32 ints through a rolling mix.
     */
    public int[] transformInts(int[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int mix = 686595814;
        int acc = reverse ^ 0x28ec9ee6;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int rounds = 3;
            int base;
            // Three rounds re-read state into base; the last value read is used after the loop.
            do {
                base = this.state;
                // Signed test of ((mix | base) ^ (mix & 0x202)) against st; st is never reassigned
                // in this method, so it stays the state read at entry.
                if (((mix | base) ^ mix & 0x202) <= st) {
                    mix -= mix + mix ^ acc + acc;
                } else {
                    acc += mix * base;
                }
            } while (--rounds > 0);
            int t = mix ^ ((st | st) ^ st & 0x1f0 ^ (base + mix) * 475);
            int u = (acc + base) * 139 + (t + t);
            // u occurs twice inside the XOR chain, so acc reduces to lowestOneBit(v) ^ state ^ u.
            acc = u ^ (Integer.lowestOneBit(v) ^ u ^ (this.state ^ u));
            mix = t + (Integer.rotateRight(acc, v & 0x1f) ^ Integer.rotateLeft(st, st & 0x1f));
            // Each output is (rotateLeft(mix, 24) - acc) ^ st; out has one entry per input among
            // the first 32.
            out[i] = Integer.rotateLeft(mix, 24) - acc ^ st;
        }
        return out;
    }


    /**
     * Mixes two ints with the state and folds in the gcd of two derived values.
     */
    public long mixPairWithSalt(int a, int b) {
        int seed = a ^ b ^ state;
        int mix = Integer.bitCount(seed) ^ 0x28ec9fd8;
        // Precedence: seed ^ (mix + 686596056 + ((state | mix) ^ (mix & 0x133))).
        int t = seed ^ mix + 686596056 + ((state | mix) ^ mix & 0x133);
        for (int i = 0; i < 4; i++) {
            // t is not changed in this loop, so the test has the same outcome on all four passes;
            // when it holds, mix cancels in the XOR and is set to reverseBytes(a) each pass.
            mix ^= ((state | t) ^ t & 0x1fb) <= 31 ? Integer.reverseBytes(a) ^ mix
                    : 686596056 * t ^ Integer.rotateRight(686596056, mix & 0x1f);
        }
        // mix >>> 1 is never negative, so this compares the top 31 bits of mix, read unsigned,
        // against the constant.
        int u = t ^ (mix >>> 1 <= 686596056 ? (686596056 >>> (state & 0x1f)) - (mix - 686596056)
                : (mix + mix) * 201 ^ ((t | mix) ^ t & 0x15f));
        int w = mix - (state + 686596056);
        int result = u - (w * u + (w - a));
        // Euclid gcd of two positive values
        long p = Math.abs((long) a) + (result & 0xff) + 1L;
        // The offset added to b is the fixed 216 plus 1, so q is |b| + 217 and only p depends on
        // result.
        long q = Math.abs((long) b) + 216 + 1L;
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (result ^ Integer.rotateLeft(686596056, 31) + w);
    }


    /**
     * Counts up to 32 trimmed strings, each suffixed with a small hex value from a rolling mix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int mix = 686596346;
        int acc = reverse ^ 0x28eca0fa;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String name = arr[i];
            // A null entry hashes to 0 and contributes an empty name, so null, empty and all-space
            // strings can end up under the same key.
            int hash = name == null ? 0 : name.hashCode();
            int base = this.state;
            // >>> binds before &, so branch is (st >>> (base & 0x1f)) & 3.
            int branch = st >>> (base & 0x1f) & 3;
            int total = 1;
            if (branch == 0) {
                acc += st - acc;
            } else if (branch == 1) {
                acc ^= acc + st - (acc - base);
            } else if (branch == 2) {
                mix = st - st ^ acc >>> (st & 0x1f);
            } else if (branch == 3) {
                acc ^= acc >>> (base & 0x1f);
            } else {
                mix -= mix << (hash & 0x1f);
            }
            int t = mix - ((mix ^ hash) + ((mix | mix) ^ mix & 0xcd));
            acc += acc << (hash & 0x1f) ^ t * st;
            int doubled = t + t;
            int u = st ^ (Integer.reverse(acc) ^ doubled);
            st = u - (doubled + u) * 399;
            mix = doubled - acc * acc;
            // The suffix is the hex form of a value 0..31, one or two lower-case digits with no
            // separator, so "a" with suffix "1f" and "a1" with suffix "f" both give "a1f" and
            // share one count.
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 15) + acc ^ st) & 0x1f);
            // First sight of a key stores 1 and later sights store the previous count plus 1;
            // re-putting an existing key keeps its first position in the LinkedHashMap.
            Integer cur = out.get(key);
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(key, total);
        }
        return out;
    }


    /**
     * Maps up to 32 ints through a rolling mix.
     */
    public int[] permuteInts(int[] arr) {
        int bitCount = Integer.bitCount(state);
        int mix = 686596295;
        int acc = bitCount ^ 0x28eca0c7;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int u = arr[i];
            // t is fixed for this element from acc at its start and feeds both loops below.
            int t = (acc + acc) * 541;
            for (int j = 0; j < 3; j++) {
                // acc ^ acc is zero, so w is mix ^ ((t | mix) ^ (t & 0x2c5)).
                int w = mix ^ ((t | mix) ^ t & 0x2c5) + (acc ^ acc);
                mix = w + (acc * w + (Integer.lowestOneBit(acc) ^ t));
            }
            int rounds = 2;
            do {
                // Compares (acc + acc) * 521 with t, which was (acc + acc) * 541 from the starting
                // acc; the else arm changes acc, so the second round tests a new value.
                if ((acc + acc) * 521 == t) {
                    mix ^= t ^ acc;
                } else {
                    acc -= (mix + t) * 839 ^ acc >> (state & 0x1f);
                }
            } while (--rounds > 0);
            acc -= mix << (mix & 0x1f);
            mix = mix - t + u + (t - acc);
            // out[i] = (rotateLeft(mix, 16) + acc) ^ t.
            out[i] = Integer.rotateLeft(mix, 16) + acc ^ t;
        }
        return out;
    }


    /**
     * Splits the first 64 chars into tokens at positions chosen by a rolling mix.
     */
    public String[] splitTokens(String s) {
        int st = this.state;
        int mix = 0x28eca1be ^ Integer.reverseBytes(st);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Precedence: (st | st) ^ (st & 0x201), which is st with those of the bits 0x201 that
            // are set in st cleared.
            int t = (st | st) ^ st & 0x201;
            int base = this.state;
            int u = mix + (st >>> (base & 0x1f));
            mix = (u - u ^ base * t) - (st - t - (t ^ t));
            // Three passes j = 2, 1, 0: when mix - st is below t (signed), mix takes that
            // difference; otherwise st is rebuilt from mix and j.
            for (int j = 2; j >= 0; j--) {
                int diff = mix - st;
                if (diff < t) {
                    mix = diff;
                } else {
                    st = (mix | j) ^ mix & 0x13f;
                }
            }
            int w = t - Integer.rotateRight(mix, t & 0x1f);
            cur.append(c);
            // Closes a token when the low two bits of (rotateLeft(w, 30) + mix) ^ st are zero.
            if (((Integer.rotateLeft(w, 30) + mix ^ st) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        // Converts to an array; empty or null input gives a zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }


    /**
     * Maps the first 64 chars to printable ASCII (32..95) via a rolling mix.
     */
    public String scrambleText(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 686596179;
        int acc = reverseBytes ^ 0x28eca053;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            acc -= Integer.rotateRight(st, st & 0x1f);
            int t = st + (acc ^ c);
            // Three rounds of rotate-and-XOR on t; c & 0x1f bounds the left shift of mix and acc &
            // 0x1f the rotation.
            for (int j = 0; j < 3; j++) {
                t = Integer.rotateRight(t ^ ((acc + c) * 179 ^ mix << (c & 0x1f)), acc & 0x1f) ^ mix * mix;
            }
            // Three rounds that re-read state; each lowers t and XORs mix without using c.
            for (int j = 0; j < 3; j++) {
                int base = this.state;
                t -= acc << (base & 0x1f) ^ (t + base) * 735;
                mix ^= (mix >> (mix & 0x1f)) + (Integer.lowestOneBit(acc) ^ acc);
            }
            st = t - (mix - t - (mix - mix));
            mix ^= (c + mix) * 457;
            // Same 32..95 output range as scrambleString, but chars are processed in forward
            // order.
            out.append((char) (((Integer.rotateLeft(mix, 24) - acc ^ st) & 0x3f) + 32));
        }
        return out.toString();
    }


    /**
     * Generates min(n, 64) longs from a rolling mix of n and the state.
     */
    public List<Long> generateLongSequence(int n) {
        int key = state ^ n;
        int bitCount = Integer.bitCount(key);
        int mix = 686596391;
        int acc = bitCount ^ 0x28eca127;
        List<Long> out = new ArrayList<>();
        // Same 0..64 clamp of n as generateLongs.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int t = (acc >>> (key & 0x1f)) - (mix & 0x3e4 ^ (mix | i));
            // highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not above i,
            // for example 4 for i = 5.
            mix = (key ^ Integer.highestOneBit(i)) - ((t | t) ^ t & 0x103);
            int u = (state | mix) ^ mix & 0x327;
            int shift = mix & 0x1f;
            key = u ^ Integer.rotateRight(t, shift);
            for (int j = 0; j < 2; j++) {
                // Signed test key * mix > t; either arm adds to key, wrapping on overflow.
                key += key * mix > t ? (t + i) * 437 + (key << (state & 0x1f)) : Integer.rotateRight(mix, state & 0x1f);
            }
            acc = t + (mix >> shift);
            int rounds = 4;
            do {
                // Four rounds counting 4 down to 1; acc + rounds feeds the equality, so each round
                // tests a different value.
                if ((acc + rounds) * 663 != key) {
                    acc = mix + key - (mix - state);
                } else {
                    mix -= (Integer.reverseBytes(acc) ^ mix) - (mix - state);
                }
            } while (--rounds > 0);
            // High word (rotateLeft(mix, 7) - acc) ^ key, low word mix read unsigned.
            out.add((long) (Integer.rotateLeft(mix, 7) - acc ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }


    /**
     * Buckets up to 32 ints by a mixed hash mod 13 into a TreeMap; each stored value is xored with the mix.
     */
    public Map<Integer, List<Integer>> bucketIntsTreeMod13(int[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 686596642;
        int acc = bitCount ^ 0x28eca222;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // The TreeMap orders buckets by number, so iteration goes from the smallest bucket up
        // whatever the insertion order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = acc ^ mix - this.state;
            Integer.rotateRight(t, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                st += st ^ st;
            }
            for (int j = 0; j < 4; j++) {
                // Compares the doubled t with the pass index 0..3; the first arm folds state into
                // t, the second changes st.
                if (t + t != j) {
                    t ^= this.state + t;
                } else {
                    st -= st + t ^ (mix ^ st);
                }
            }
            // acc is replaced, not updated, from st rotated by state & 0x1f, and mix becomes its
            // double.
            acc = Integer.rotateRight(st, this.state & 0x1f);
            mix = acc + acc;
            st ^= acc * st + Integer.rotateLeft(acc, this.state & 0x1f);
            // Clearing the sign bit before % 13 gives buckets 0..12.
            int b = ((Integer.rotateLeft(mix, 20) ^ st ^ acc) & 0x7fffffff) % 13;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(b, lst);
            }
            lst.add(v ^ acc);
        }
        return out;
    }


    /**
     * Buckets up to 32 ints by a mixed hash mod 9 into a TreeMap; each stored value is xored with the mix.
     */
    public Map<Integer, List<Integer>> bucketIntsTreeMod9(int[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 686596767;
        int acc = bitCount ^ 0x28eca29f;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int rounds = 3;
            // branch is ((st | v) ^ (st & 0xee)) & 3, so the element's bits help pick which of
            // acc, mix or st is changed.
            int branch = ((st | v) ^ st & 0xee) & 3;
            if (branch == 0) {
                acc = (acc + this.state) * 431;
            } else if (branch == 1) {
                mix -= st + st;
            } else if (branch == 2) {
                acc -= this.state;
            } else {
                st += acc + mix;
            }
            acc ^= (st + st) * 371;
            mix = acc ^ acc ^ acc * st + (mix ^ acc);
            // rounds counts 3, 2, 1 and also sets the rotation applied to mix in each round.
            do {
                mix += (mix ^ v) + (st - acc);
                st ^= (mix >> (acc & 0x1f)) + Integer.rotateLeft(mix, rounds & 0x1f);
            } while (--rounds > 0);
            // Clearing the sign bit before % 9 gives buckets 0..8.
            int b = ((Integer.rotateLeft(mix, 22) - acc ^ st) & 0x7fffffff) % 9;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(b, lst);
            }
            lst.add(v ^ acc);
        }
        return out;
    }


    /**
     * Splits the first 64 chars, read in reverse, at positions chosen by a rolling mix.
     */
    public String[] splitByMask(String s) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 686596330;
        int acc = bitCount ^ 0x28eca0ea;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read last first, so joining the pieces gives the first 64 chars
            // reversed.
            char c = s.charAt(len - 1 - i);
            int t = mix ^ (Integer.lowestOneBit(mix) ^ acc ^ ((acc | st) ^ acc & 0x23a));
            for (int j = 0; j < 4; j++) {
                // lowestOneBit(j) is 0, 1, 2, 1 for j = 0..3 and st does not change in this loop,
                // so the test holds only when st is 10, 11, 8 or 11 on those passes.
                if ((Integer.lowestOneBit(j) ^ st) == 10) {
                    int base = this.state;
                    acc += t + base - (base ^ acc);
                } else {
                    t += acc - st ^ ((acc | st) ^ acc & 0x244);
                }
            }
            mix = t ^ acc >>> (this.state & 0x1f);
            // branch is (st * acc) & 3; branches 0 and 3 mix the char c into st or acc.
            int branch = st * acc & 3;
            if (branch == 0) {
                st ^= mix * c ^ (Integer.reverseBytes(acc) ^ acc);
            } else if (branch == 1) {
                st -= st >>> (mix & 0x1f);
            } else if (branch == 2) {
                acc = (st | st) ^ st & 0x3e2;
            } else {
                acc += mix ^ c;
            }
            int u = st + (mix ^ st);
            // u ^ u is zero, so st becomes u.
            st = u - (u ^ u);
            cur.append(c);
            // Only bit 2 (mask 4) of the test value decides a split.
            if (((Integer.rotateLeft(mix, 30) ^ st ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }


    /**
     * Copies the map, prefixing each key with salt and suffixing a hex hash.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String salt) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int mix = 686596325;
        int acc = reverse ^ 0x28eca0e5;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null salt is treated as empty.
        if (map == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        // Entries are visited in the input map's iteration order, and st, acc and mix carry from
        // entry to entry, so the same key can get a different suffix at a different position.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = mix - (st - acc ^ Integer.rotateLeft(acc, st & 0x1f));
            acc ^= st << (acc & 0x1f);
            int base = this.state;
            st -= acc ^ base;
            mix = t + (((base | t) ^ t & 0x2d6) - (acc + st) * 233);
            for (int j = 0; j < 4; j++) {
                // Signed test that wrap-around can make differ from state > 0; the first arm sets
                // acc from mix and the key's hashCode, the second doubles and scales mix.
                if (acc - this.state < acc) {
                    acc = mix ^ kh;
                } else {
                    mix = (mix + mix) * 859;
                }
            }
            if ((acc + acc) * 295 > mix) {
                int x = acc ^ mix;
                st = st - (acc - kh - x) - (x + (this.state ^ acc));
            } else {
                acc += Integer.rotateRight(acc, this.state & 0x1f);
            }
            // The suffix is the full int in unsigned hex, 1 to 8 lower-case digits. If two entries
            // produce the same new key, the later value replaces the earlier one in its first
            // position; a null value is stored as "null".
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ st ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Splits the first 64 chars at positions chosen by a rolling mix.
     */
    public String[] splitByMaskAlt(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 686596219;
        int acc = reverseBytes ^ 0x28eca07b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 2; j++) {
                // Two passes of st += state ^ st, wrapping on overflow.
                st += this.state ^ st;
            }
            mix ^= st * st;
            acc = (acc ^ ((this.state + mix) * 831 ^ acc - c)) - ((mix | st) ^ mix & 0x23d);
            // reverseBytes moves the char's two bytes into the high half of the int.
            st += (Integer.reverseBytes(c) ^ st) - (Integer.reverse(this.state) ^ mix);
            cur.append(c);
            // Bits 0 and 2 (mask 5) of (rotateLeft(mix, 8) - acc) ^ st must both be zero to split.
            if (((Integer.rotateLeft(mix, 8) - acc ^ st) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }


    /**
     * Hashes the length of s (up to 64) with mask; the character values do not affect the result.
     */
    public int hashChars(String s, int mask) {
        int key = mask ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = 686596726;
        int acc = reverseBytes ^ 0x28eca276;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            // A new two-slot array per character holds mix + t and state ^ mix, which the next
            // loop adds into key in that order.
            int[] pair = new int[2];
            key ^= (mix << (mix & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            // key ^ key is zero, so t equals acc here.
            int t = acc ^ (key ^ key);
            pair[0] = mix + t;
            pair[1] = state ^ mix;
            for (int j = 0; j < 2; j++) {
                key += (pair[j] + t) * 781 - ((state | t) ^ t & 0x1a7);
            }
            acc = t - (key ^ mix);
            // Three rounds double and scale mix, then XOR key with mix shifted left by its own low
            // five bits.
            for (int j = 0; j < 3; j++) {
                mix = (mix + mix) * 423;
                key ^= mix << (mix & 0x1f);
            }
        }
        // Precedence: (rotateLeft(mix, 23) - acc) ^ key.
        return Integer.rotateLeft(mix, 23) - acc ^ key;
    }


    /**
     * Scales up to 32 doubles by a factor derived from each value's low bits.
     */
    public double[] scaleDoublesAlt(double[] v) {
        int st = this.state;
        int mix = 0x28eca15f ^ Integer.reverseBytes(st);
        int count = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps the low 32 bits of the IEEE 754 pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(v[i]);
            // Signed test; st changes only in the else arm, so once the test holds it keeps
            // holding for the rest of the call while state is unchanged.
            if (Integer.rotateLeft(st, this.state & 0x1f) > 25) {
                int t = mix + mix + (mix - bits);
                mix = t * bits - (t + bits) ^ t;
            } else {
                st ^= (this.state + st) * 721;
            }
            mix -= st ^ mix;
            int u = Integer.rotateLeft(st, st & 0x1f) ^ mix - bits;
            // Multiplier ((...) & 0x7f) + 1 in 1..128 over |mix| + 1 taken as a double, so the
            // sign of v[i] is kept as in scaleDoubles.
            out[i] = v[i] * (((Integer.rotateLeft(u - ((mix + st) * 509 + (u - bits)), 6) ^ st ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }


    /**
     * Generates min(n, 64) longs from a rolling mix of n and the state.
     */
    public List<Long> generateLongList(int n) {
        int key = state ^ n;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = 686595888;
        int acc = reverseBytes ^ 0x28ec9f30;
        List<Long> out = new ArrayList<>();
        // Same 0..64 clamp of n as generateLongs.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // << binds before ^: key ^ (acc << (key & 0x1f)).
            int t = key ^ acc << (key & 0x1f);
            int u = mix ^ (mix + t) * 639 + (state ^ mix);
            key = t + (Integer.bitCount(t) ^ acc ^ ((acc | acc) ^ acc & 0x1cf));
            for (int j = 0; j < 2; j++) {
                acc += acc ^ key;
            }
            mix = u & 0x27b ^ (u | acc);
            acc -= acc - acc;
            // High word (rotateLeft(mix, 29) + acc) ^ key, low word mix read unsigned.
            out.add((long) (Integer.rotateLeft(mix, 29) + acc ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }


    /**
     * Counts up to 32 trimmed strings, each suffixed with a small hex value from a rolling mix.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int mix = 686596210;
        int acc = reverse ^ 0x28eca072;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String name = arr[i];
            int hash = name == null ? 0 : name.hashCode();
            int sum = acc + mix;
            // sum * 337 is compared signed with the name's hashCode, so each string's text steers
            // whether acc and mix or st is updated.
            if (sum * 337 >= hash) {
                mix ^= (st >> (this.state & 0x1f)) - (Integer.bitCount(acc) ^ acc);
                acc = acc & 0x24f ^ (acc | hash);
            } else {
                st = sum - (this.state ^ acc);
            }
            int t = st - Integer.rotateRight(st, st & 0x1f);
            int base = this.state;
            int u;
            // t is shifted right unsigned by state & 0x1f and compared with 7; with a shift of 0 a
            // negative t also passes.
            if (t >>> (base & 0x1f) <= 7) {
                u = t ^ mix - mix;
            } else {
                u = t + (Integer.rotateRight(t, base & 0x1f) ^ mix >>> (acc & 0x1f));
            }
            int w = (this.state + acc) * 927;
            st = u ^ (Integer.bitCount(hash) ^ u ^ w);
            mix += this.state + mix ^ ((st | acc) ^ st & 0xce);
            // The suffix is again a value 0..31 in hex, so the same key-sharing rule as in
            // countStrings applies.
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 11) - acc ^ st) & 0x1f);
            Integer cur = out.get(key);
            int total = 1;
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(key, total);
        }
        return out;
    }
}
