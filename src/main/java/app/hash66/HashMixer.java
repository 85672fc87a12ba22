/*
 * Turns strings, ints, byte arrays, maps, matrices and doubles into scrambled codes, bucket
 * counts, chunk lists and sorted or packed results. Each method seeds local accumulators (acc,
 * run, carry) from the public state field and a fixed constant. It then walks at most a capped
 * prefix of its input (16, 32 or 64 elements) and folds each element into those locals, so every
 * output depends on all earlier elements. No method assigns state, so for a given state, input and
 * input order the results repeat; scramble also depends on MixHasher4. Int arithmetic wraps on
 * overflow throughout, as Java defines.
 */
package app.hash66;

import app.hash123.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by {@link #state}; every input is truncated to a fixed maximum length.
 */
public final class HashMixer {

    /**
     * Starting value for every method's accumulators. It is public and not final, so a caller that
     * changes it between calls changes every later result.
     */
    public int state = 490319;
    public final long seed;

    public HashMixer() {
        seed = 701577350L;
    }

    /**
     * Returns a new LinkedHashMap keyed by prefix + original key + a hex suffix, with each value
     * passed through String.valueOf, so a null value becomes the text "null". acc, run and carry
     * carry over between entries in in.entrySet() order, so an entry's suffix depends on every
     * entry before it, and reordering the input map changes the keys. A null map gives an empty
     * map, a null prefix counts as empty and a null key becomes "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int acc = state;
        int run = 701577715;
        // Integer.reverse mirrors the 32 bits of acc before the constant is XORed in, so carry
        // starts from state seen bit-reversed.
        int carry = Integer.reverse(acc) ^ 0x29d139f3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix = carry ^ (run + h) * 153;
            acc -= state * run;
            // The low five bits of the key's hash give a rotation distance from 0 to 31; for
            // example a hash of 37 gives rot 5.
            int rot = h & 31;
            // Masking with 3 leaves a value from 0 to 3, so exactly one of the four numbered arms
            // updates mix, acc or run for this entry.
            int branch = Integer.rotateRight(mix, rot) & 3;
            if (branch == 0) {
                mix -= Integer.rotateLeft(acc, mix & 31) + (mix - acc);
            } else if (branch == 1) {
                acc = mix ^ run ^ run >>> rot;
            } else if (branch == 2) {
                run += acc * run + acc * acc;
            } else if (branch == 3) {
                run = run & 0x10c ^ (state | run) ^ acc * mix;
            } else {
                run = ((state | acc) ^ acc & 0x3e4) - (mix - run);
            }

            // XOR cancels the two mix terms, so folded takes the current value of acc.
            int folded = mix ^ (acc ^ mix);
            for (int i = 0; i < 4; i++) {
                run ^= (folded ^ state) - (state ^ acc);
            }
            carry = folded - (run - acc + ((h | acc) ^ acc & 0x377));
            // Integer.toHexString prints the unsigned value with no leading zeros, from 1 to 8
            // characters; 255 gives "ff" and -1 gives "ffffffff". If two entries produce the same
            // new key, put keeps only the later value.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(run, 29) ^ acc ^ carry);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns 9 counters filled from at most the first 64 characters, which are visited from the
     * last one back to the first. Each visited character adds 1 to 4 to the bucket picked by its
     * code modulo 9, so the counters sum to between n and 4n. A null or empty string gives nine
     * zeros, and a 70-character string uses only characters 0 to 63, read from 63 down to 0.
     */
    public int[] charBuckets(String s) {
        int acc = state;
        int run = 701577584;
        int carry = Integer.reverse(acc) ^ 0x29d13970;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            // Reading at n - 1 - i makes the order reversed; moving characters within the first 64
            // therefore changes which bucket each lands in.
            char ch = s.charAt(n - 1 - i);
            int sum = acc + Integer.rotateLeft(acc, carry & 31);
            acc = sum ^ carry >> (sum & 31);
            carry -= acc * state - (run - state);
            int mix;
            // The test reads only state and run, so for the first character it is fixed by state
            // alone; later characters see the run set at the end of the previous step.
            if (((state | run) ^ run & 0x35d) <= 29) {
                int t = acc + run;
                acc ^= t - t * 225;
                mix = (carry | acc) ^ carry & 0x1c4;
            } else {
                mix = Integer.rotateLeft(carry, ch & 31) - (Integer.highestOneBit(ch) ^ acc);
            }
            int tail = run - mix;
            for (int j = 3; j > 0; j--) {
                if ((tail + acc) * 967 < 2) tail += Integer.rotateRight(tail, state & 31) ^ tail - state;
                else tail ^= acc + j;
            }
            // Shift distances use only their low five bits, so ch & 31 and carry & 31 both give 0
            // to 31.
            run = (acc << (ch & 31)) + (acc << (carry & 31));
            int h = Integer.rotateLeft(run, 6) ^ acc ^ carry;
            // Clearing the sign bit keeps the remainder from 0 to 8; for h = -1 the masked value
            // is 2147483647, and 2147483647 % 9 is 1.
            int b = (h & 0x7fffffff) % 9;
            // (carry & 3) + 1 is always 1 to 4, so every visited character increases the total by
            // at least 1.
            buckets[b] = buckets[b] + (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines a, b and state, runs Euclid's algorithm on two positive values derived from a and
     * b, and XORs the resulting divisor with the mixing terms. Swapping a and b changes the
     * result, because a also enters step and the loop.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ state;
        int run = 701577834;
        int acc = Integer.reverseBytes(mixed) ^ 0x29d13a6a;
        int step = (acc + (acc + state) * 345 + state) * 919 + 701577834 * a;
        int tail = step - step * mixed;
        for (int i = 0; i < 2; i++) {
            // tail - (tail + a) is -a whatever tail holds, so both passes leave tail at -a and
            // each adds -a * mixed to run.
            tail -= tail + a;
            run += tail * mixed;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding a
        // low byte plus 1 makes x and y at least 1, so the loop never divides by zero.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (run & 0xff) + 1L;
        // Euclid's algorithm leaves the greatest common divisor in x; with x = 13 and y = 19 the
        // pairs go (19, 13), (13, 6), (6, 1), (1, 0), giving 1.
        while (y != 0) {
            long z = x;
            x = y;
            y = z % y;
        }
        // The int on the right is sign-extended to long, so when it is negative the upper 32 bits
        // of the result are all ones XORed with the divisor's upper bits.
        return x ^ (mixed ^ Integer.rotateLeft(run, 27) ^ tail);
    }

    /**
     * Passes v through a new MixHasher4's mixCheck, then mixes that value with state through a
     * conditional step and two fixed passes before a final rotate. The input affects the result
     * only through the value mixCheck returns.
     */
    public int scramble(int v) {
        MixHasher4 hasher = new MixHasher4();
        int checked = hasher.mixCheck(v);
        int acc = state ^ checked;
        int run = 701577779;
        int carry = Integer.reverse(acc) ^ 0x29d13a33;
        int tmp = acc - checked + ((0x29d13a33 | checked) ^ 3);
        // The product can overflow and change sign, so either branch is possible for inputs of any
        // sign.
        if ((carry + tmp) * 693 >= carry) {
            int t = carry + Integer.rotateLeft(carry, state & 31);
            carry = t ^ t << 19;
        } else {
            run = 701577779 + (state ^ carry);
        }
        // Counts j from 1 to 0, so two passes run, and the second subtracts one less from run.
        for (int j = 1; j >= 0; j--) {
            carry += ((run | carry) ^ run & 0x142) - (tmp + carry);
            run -= carry + j;
        }
        int mix = run + carry * checked;
        return Integer.rotateLeft(mix + (mix >>> (mix & 31)) - (tmp - checked), 24) ^ tmp ^ carry;
    }

    /**
     * Returns one output byte per input byte for at most the first 32 bytes; a null array gives an
     * empty one. seedExtra and state together set the starting acc, so the same bytes under a
     * different seedExtra give different output. Each output byte keeps only the low 8 bits of the
     * final mix.
     */
    public byte[] mixBytes(byte[] bs, int seedExtra) {
        int acc = seedExtra ^ state;
        int run = 701578049;
        int carry = Integer.reverseBytes(acc) ^ 0x29d13b41;
        int len = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte is sign-extended when used as an int, so b & 31 for the byte -1 is 31.
            byte b = bs[i];
            int step = carry - (Integer.bitCount(run) ^ run);
            run -= Integer.rotateLeft(step, state & 31) + Integer.rotateLeft(acc, run & 31);
            carry = acc >> (step & 31);
            acc -= Integer.highestOneBit(state) ^ acc;
            if ((Integer.lowestOneBit(state) ^ acc) <= 12) {
                carry = (carry + b) * 995;
                acc = (acc << (run & 31)) + (carry + acc) * 527;
            } else {
                run = (carry + carry) * 407 - (run - acc);
            }
            for (int j = 0; j < 3; j++) {
                // In wrapping int arithmetic acc + acc equals acc only when acc is zero, so this
                // arm runs only then and sets acc to carry >> (b & 31).
                if (acc + acc == acc) {
                    acc = (acc ^ acc) + (carry >> (b & 31));
                } else {
                    run += acc ^ j ^ state * run;
                }
            }
            // The cast to byte keeps the low 8 bits; a mix value of 0x1ff becomes -1.
            out[i] = (byte) (Integer.rotateLeft(run, 20) ^ acc ^ carry);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of a matrix and at most 16 values per row into one long. Null rows
     * are skipped, and rows may differ in length. The same numbers placed in other positions hash
     * differently, because each value is folded into state left by the values before it.
     */
    public long hashMatrix(int[][] m) {
        int acc = state;
        int run = 701577982;
        int carry = Integer.bitCount(acc) ^ 0x29d13afe;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int k = 0; k < 3; k++) {
                    // The three passes alternate between updating run and updating acc; the first
                    // arm runs only when run + acc wraps to exactly the pass index k.
                    if (run + acc == k) run += carry ^ run ^ Integer.rotateRight(run, carry & 31);
                    else acc = (acc ^ Integer.highestOneBit(carry)) + (run + run);
                }
                acc = ((carry | run) ^ carry & 0x349 ^ (Integer.highestOneBit(v) ^ carry) - (acc - acc)) - ((v | carry) ^ carry & 0xf);
                run -= carry - carry;
                carry = (carry + acc) * 673 + (acc ^ run);
            }
        }
        // Shift binds tighter than & and & tighter than ^, so this packs the sign-extended mix
        // value, shifted into the high word, with run read as unsigned in the low word; - binds
        // tighter than ^ inside the cast.
        return (long) (Integer.rotateLeft(run, 17) - carry ^ acc) << 32 ^ run & 0xffffffffL;
    }

    /**
     * Produces one code per element for at most the first 32 elements, then sorts the codes in
     * place by insertion sort. With desc false the order is ascending and with desc true
     * descending; codes [3, 1, 2] become [1, 2, 3] or [3, 2, 1]. The sort compares codes only, so
     * the output no longer lines up with input positions.
     */
    public int[] mixAndSort(int[] in, boolean desc) {
        int acc = state;
        int carry = Integer.bitCount(acc) ^ 0x29d138be;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // run is rebuilt for each element from the acc and carry left by the previous element,
            // so earlier values still feed later codes.
            int run = acc ^ (701577406 + carry) * 725;
            int mix = carry ^ (Integer.lowestOneBit(state) ^ carry ^ (state ^ carry));
            for (int j = 4; j > 0; j--) {
                mix ^= state * 701577406 - (701577406 + run);
                run += 701577406 + j ^ (Integer.reverseBytes(run) ^ 0x29d138be);
            }
            carry = mix ^ ((mix | v) ^ mix & 0x2da) + (run >> (mix & 31));
            int swapped = Integer.reverseBytes(run) ^ 0x29d138be;
            int step = run ^ swapped - (run + state) * 611;
            int next;
            // The subtraction can wrap, so this is not a plain comparison of carry with state + v.
            if (carry - state <= v) {
                next = step - (step << 30) + state * carry;
            } else {
                next = 701577406 * carry + (Integer.bitCount(carry) ^ carry);
            }
            acc = next + (Integer.reverse(state) ^ next);
            int codeVal = Integer.rotateLeft(701577406, 2) ^ acc ^ carry;
            out[i] = codeVal;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Stops at the first element not strictly out of order, so equal codes are never moved
            // past each other.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one code per element for at most the first 32 elements, in input order without
     * sorting. acc, run and carry pass from element to element, so the same value at two positions
     * usually gets two different codes.
     */
    public int[] mixInts(int[] in) {
        int acc = state;
        int run = 701577852;
        int carry = Integer.bitCount(acc) ^ 0x29d13a7c;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int mix = carry ^ (Integer.rotateLeft(carry, carry & 31) ^ (run + v) * 683);
            int rev = Integer.reverse(mix) ^ run;
            carry = mix - (rev - run * state);
            acc -= (acc >>> (run & 31)) - (carry - v);
            int step = run + (acc * run ^ (state + carry) * 353);
            for (int j = 0; j < 4; j++) {
                // Shift binds tighter than ==, so acc is shifted by its own low five bits before
                // the comparison with carry.
                if (acc >> (acc & 31) == carry) acc = state * step;
                else step = (carry | acc) ^ carry & 0x17d;
            }
            run = step ^ acc * acc;
            int codeVal = Integer.rotateLeft(run, 18) + carry ^ acc;
            out[i] = codeVal;
        }
        return out;
    }

    /**
     * Yields a list of packed longs whose length is n clamped to 0..64; n = -5 gives an empty list
     * and n = 100 gives 64 entries. n is also XORed into the starting acc, so a shorter sequence
     * need not be a prefix of a longer one.
     */
    public List<Long> longSequence(int n) {
        int acc = state ^ n;
        int run = 701577675;
        int carry = Integer.bitCount(acc) ^ 0x29d139cb;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int r = i & 31;
            run ^= (acc >> r) + (acc >> (acc & 31));
            for (int j = 0; j < 4; j++) {
                // Four rounds of subtracting the byte-reversed value XORed with acc itself; acc
                // changes every round, so each subtraction differs.
                acc -= Integer.reverseBytes(acc) ^ acc;
            }
            carry = carry - (carry ^ state) - (run * i - (run >> (state & 31)));
            acc = Integer.rotateLeft(carry, acc & 31) - (carry >> r);
            // High word from the rotate-and-XOR value, low word from run read as unsigned, the
            // same packing as hashMatrix.
            long v = (long) (Integer.rotateLeft(run, 3) ^ acc ^ carry) << 32 ^ run & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, so joining the
     * pieces gives back s.substring(0, n). A cut falls after a character when bits 1 and 2 of z
     * are both clear, and leftover characters form a last piece, so no piece is empty. A null or
     * empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = state;
        int run = 701578142;
        int carry = Integer.reverse(acc) ^ 0x29d13b9e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = Integer.rotateRight(carry, ch & 31) + (run - carry);
            int step = acc ^ carry - ch;
            // Addition binds tighter than &, so this reads (mix + mix) & 3.
            int branch = mix + mix & 3;
            if (branch != 0) {
                carry -= branch != 1 ? (carry + step) * 727 : (carry | mix) ^ carry & 0x206;
            } else {
                mix -= step + step;
            }
            acc = step - (carry >> (state & 31));
            run = mix + (acc - ch);
            for (int j = 2; j >= 0; j--) {
                if (acc >>> (j & 31) != run) carry = run * run;
                else run += (run >> (acc & 31)) - (run ^ carry);
            }
            cur.append(ch);
            int z = Integer.rotateLeft(run, 18) ^ acc ^ carry;
            if ((z & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps the trailing characters that did not end in a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds one code per element for at most the first 32 elements, then insertion-sorts them:
     * ascending when desc is false, descending when it is true. Each element's arm is picked from
     * its own value and the current run, and acc and run carry on to the next element.
     */
    public int[] foldAndSort(int[] in, boolean desc) {
        int acc = state;
        Integer.reverseBytes(acc);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        int run = 701577794;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = (run + run) * 283;
            // Multiplication binds tighter than &, so m is (t * v) & 3, from 0 to 3, and the last
            // else covers 3.
            int m = t * v & 3;
            if (m == 0) acc = (acc + run) * 445 + ((acc | v) ^ acc & 0x241);
            else if (m == 1) run += (t << (state & 31)) + (run << (v & 31));
            else if (m == 2) run += run * acc;
            else run += (acc + acc) * 877 - Integer.rotateRight(run, run & 31);
            acc += run ^ t;
            // v & 31 sets the shift, so values that differ only above bit 4 share a shift distance
            // here.
            run = (acc + v) * 339 - (acc >>> (v & 31));
            out[i] = Integer.rotateLeft(run, 22) - t ^ acc;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes n with state into one int. The first loop counts j down from 0 and so runs once; the
     * second adds three derived parts, each plus base, to run. The return value combines rotated
     * run, acc and base using Java precedence: additive operators before &, & before ^.
     */
    public int foldInt(int n) {
        int acc = state ^ n;
        int base = 0x29d13a63 ^ Integer.bitCount(acc);
        int run = ((base | base) ^ base & 0x134) - (acc - acc);
        // Runs exactly once, with j equal to 0.
        for (int j = 0; j >= 0; j--) {
            if ((acc ^ run) > acc) acc = (run ^ n) + (run - state);
            else run -= (Integer.reverseBytes(base) ^ run) - (acc ^ j);
        }
        int[] parts = {Integer.lowestOneBit(base) ^ base, Integer.rotateRight(run, state & 31), acc - run};
        for (int k = 0; k < 3; k++) {
            run += parts[k] + base;
        }
        return Integer.rotateLeft(run, 22) ^ acc + ((n | run) ^ run & 0x2a2) ^ base - ((base ^ run) - (base - acc));
    }

    /**
     * Returns the index of the last of the first 32 elements whose running code equals target, or
     * -1 when none does or xs is null. A later match overwrites idx, so with matches at 2 and 7
     * the result is 7. target also seeds acc, so the codes themselves change with target.
     */
    public int indexOfMatch(int[] xs, int target) {
        int acc = state ^ target;
        int run = 701577765;
        int carry = Integer.reverse(acc) ^ 0x29d13a25;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int tmp = ((carry >> (run & 31)) + (acc - state)) * state;
            // Wrapping subtraction makes this differ from v >= 0; for carry near Integer.MIN_VALUE
            // a small positive v can wrap it upward.
            if (carry - v <= carry) {
                int prod = run * v;
                carry -= state + carry ^ prod;
                run += prod - (carry + run);
            } else {
                tmp ^= (Integer.bitCount(v) ^ carry) + (run << (v & 31));
            }
            acc = carry - run - (v ^ tmp) + tmp;
            if ((Integer.rotateLeft(run, 19) + carry ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns n clamped to 0..64 packed longs, like longSequence but with its own mixing. n seeds
     * acc, so the whole sequence changes with n.
     */
    public List<Long> bitSequence(int n) {
        int acc = state ^ n;
        int run = 701577620;
        int carry = Integer.reverse(acc) ^ 0x29d13994;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int step = carry - ((carry + carry) * 183 ^ (acc ^ state));
            // Doubling before masking means bit 0 of the product is always clear.
            int m = (acc + acc) * 213 & 3;
            if (m == 0) acc ^= step >>> (state & 31) ^ run >>> (i & 31);
            else if (m == 1) acc = Integer.rotateRight(run, run & 31);
            else if (m == 2) {
                run ^= (run << (run & 31)) - (Integer.reverseBytes(run) ^ step);
            } else acc -= step + step - (state ^ step);
            int mixed = acc ^ (Integer.reverseBytes(step) ^ run);
            int u = Integer.rotateLeft(step, i & 31) ^ run - run;
            carry = u << (u & 31);
            acc = mixed - (carry - run);
            run -= run ^ i ^ (Integer.reverse(acc) ^ run);
            // High word from the rotate-and-XOR value, low word from run as unsigned.
            long v = (long) (Integer.rotateLeft(run, 2) ^ acc ^ carry) << 32 ^ run & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Like indexOfMatch: the last index among the first 32 whose running code equals target, or
     * -1. Both target and state seed acc and carry.
     */
    public int findIndex(int[] in, int target) {
        int acc = state ^ target;
        int run = 701577968;
        int carry = Integer.reverseBytes(acc) ^ 0x29d13af0;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = run + (acc >> (carry & 31) ^ run * state);
            int u = acc ^ (t ^ state);
            run = t + (u << (v & 31));
            int w;
            // u + 1 can wrap for u = Integer.MAX_VALUE, giving Integer.MIN_VALUE, which takes the
            // else arm.
            if (u + 1 > 24) {
                u *= state;
                w = v + carry;
            } else {
                w = u + u - (carry + run) * 619;
            }
            acc = u - w;
            if ((Integer.rotateLeft(run, 29) - carry ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds at most the first 32 longs into one packed long; null or empty input gives a value
     * made from the starting locals alone.
     */
    public long hashLongs(long[] in) {
        int acc = state;
        int run = 701578014;
        int carry = Integer.reverseBytes(acc) ^ 0x29d13b1e;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long x = in[i];
            // XORing the high half into the low half is the fold Long.hashCode uses, so
            // 0x100000001L gives 0.
            int h = (int) (x ^ (x >>> 32));
            run = (run ^ (run ^ acc) - (run ^ h)) + ((acc + carry) * 797 - carry * state);
            int step = carry - ((state + acc) * 579 + Integer.rotateRight(acc, acc & 31));
            // The arm updates carry and, in the first case, mixes h back into run, so each
            // element's hash affects the later steps through those two.
            if (((step | acc) ^ step & 0x4f) >= 21) {
                carry = run - step;
                run ^= h * run ^ (run + carry) * 555;
            } else {
                carry = step << (state & 31) ^ step - state;
            }
        }
        return (long) (Integer.rotateLeft(run, 8) - carry ^ acc) << 32 ^ run & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into pieces while reading them from last to first, so every
     * piece holds its characters reversed and joining the pieces gives the prefix backwards; "abc"
     * always rejoins as "cba". A cut falls when bit 1 of h is clear.
     */
    public List<String> chunkText(String s) {
        int run = 701578037;
        int acc = Integer.reverse(state) ^ 0x29d13b35;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int w;
            int j = 2;
            // The do-while starts with j = 2 and tests --j, so the body runs twice.
            do {
                w = Integer.rotateLeft(run, run & 31) - ((acc | ch) ^ acc & 0x33d);
                acc ^= w * acc;
            } while (--j > 0);
            run = (w + acc) * 147;
            sb.append(ch);
            int h = Integer.rotateLeft(run, 2) - acc ^ (run - ch + (acc - run) ^ w);
            if ((h & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes n with state into one int through a single pass and then three passes that rotate
     * carry by low and feed it back into run.
     */
    public int mixValue(int n) {
        int acc = state ^ n;
        int run = 701578328;
        int bits = Integer.bitCount(acc) ^ 0x29d13c58;
        int mix = acc - ((bits + n) * 515 ^ 0xc5e95e40);
        int low = mix ^ Integer.lowestOneBit(mix);
        int carry = bits ^ (Integer.lowestOneBit(bits) ^ bits) - (state + 701578328) * 659;
        // Counts j from 0 down and so runs once.
        for (int j = 0; j >= 0; j--) {
            low = run >> (n & 31);
            run ^= (run | j) ^ run & 0x1df;
        }
        for (int i = 3; i > 0; i--) {
            // Rotation distances use the low five bits, so low & 31 and state & 31 range 0 to 31.
            carry = Integer.rotateLeft(carry, low & 31) + Integer.rotateRight(run, state & 31);
            run = carry ^ low;
        }
        return Integer.rotateLeft(run, 28) - carry ^ low;
    }

    /**
     * Writes one byte per input position for at most the first 32 bytes; a null array gives an
     * empty one. rounds is only mixed into the starting acc, and the number of passes per byte is
     * fixed at two.
     */
    public byte[] mixBytesSeeded(byte[] bs, int rounds) {
        int acc = Integer.reverse(rounds ^ state) ^ 0x29d13bcd;
        int len = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bs[i];
            Integer.lowestOneBit(state);
            int t = state * 701578189 ^ 701578189 >>> (acc & 31);
            int u = t - (701578189 >>> (t & 31));
            Integer.reverseBytes(u);
            for (int j = 0; j < 2; j++) {
                // Two passes, each XORing acc with a product of itself, so acc keeps changing from
                // byte to byte.
                acc ^= (acc + acc) * 939 + state * acc;
            }
            int mix = acc + u - Integer.rotateRight(u, 13);
            int v = Integer.rotateLeft(701578189, 1) ^ mix ^ acc;
            out[i] = (byte) v;
        }
        return out;
    }

    /**
     * Like pairHash: derives two positive values from a and b, finds their greatest common divisor
     * by Euclid's algorithm, and XORs in mixing terms built from a, b and state.
     */
    public long pairMix(int a, int b) {
        int acc = a ^ b ^ state;
        int bits = Integer.bitCount(acc) ^ 0x29d13a8a;
        // Shifting the constant left by a & 31 can make it negative, which makes the first arm
        // run.
        if (701577866 << (a & 31) <= 12) {
            bits = bits + ((bits + a) * 829 + 1403155732) << (state & 31);
        } else {
            acc += acc * bits;
        }
        int run = acc - (701577866 - a);
        int carry = 0x29d13a8a ^ (701577866 + bits) * 299 + (bits >>> (state & 31));
        int mix = run + (run >>> (run & 31));
        // mix ^ mix is zero, so r equals mix.
        int r = mix - (mix ^ mix);
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (carry & 0xff) + 1L;
        // Both operands are at least 1, so the loop ends with their greatest common divisor in x;
        // 8 and 12 give 4.
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // Addition binds tighter than ^, and the int result is sign-extended before the XOR with
        // the long divisor.
        return x ^ (r ^ Integer.rotateLeft(carry, 25) + bits);
    }

    /**
     * Starts from n XORed with state, takes a conditional step on run, then builds fold, base and
     * mix and combines them with a rotate for the int result.
     */
    public int mixInteger(int n) {
        int acc = n ^ state;
        int rev = Integer.reverse(acc) ^ 0x29d13c1a;
        int run = acc + (acc - acc);
        if (701578266 + rev != run) {
            Integer.highestOneBit(run);
        } else {
            run -= (Integer.reverseBytes(state) ^ rev) + rev * run;
        }
        // Wrapping arithmetic cancels run here, leaving the negated constant in fold.
        int fold = run - (run + 701578266);
        int base = 701578266 - (701578266 + state) * 915;
        int mix = state ^ base;
        // base does not change inside the loop, so the same term is added four times.
        for (int i = 0; i < 4; i++) {
            fold += (base | base) ^ base & 0x1ea;
        }
        return fold ^ Integer.rotateLeft(base + (state + mix - (fold - fold)), 26) - mix;
    }

    /**
     * Cuts the first 64 characters into pieces in their original order and returns them as an
     * array; joining them gives the prefix back. A cut falls when the low three bits of z are all
     * clear. A null or empty string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int acc = state;
        int run = 701578261;
        int carry = Integer.bitCount(acc) ^ 0x29d13c15;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int next;
            // carry - carry is zero, so this tests whether carry is zero or negative.
            if (carry - carry >= carry) {
                acc -= acc - run ^ ((carry | acc) ^ carry & 0x30c);
                next = run + (((run | state) ^ run & 0x174) - (Integer.reverse(state) ^ run));
            } else {
                next = run + (carry >>> (state & 31));
            }
            run = next + carry * carry;
            // Integer.reverseBytes moves the char's two bytes into the top half of the int; 'A'
            // becomes 0x41000000.
            acc += (carry + carry) * 601 + (Integer.reverseBytes(ch) ^ run);
            carry += carry >>> (acc & 31);

            for (int j = 3; j > 0; j--) {
                if (((acc | run) ^ acc & 0x44) > 26) {
                    run += (state ^ run) - (Integer.highestOneBit(ch) ^ acc);
                } else {
                    run ^= Integer.reverseBytes(carry) ^ acc;
                }
            }
            cur.append(ch);
            int z = Integer.rotateLeft(run, 9) ^ acc ^ carry;
            if ((z & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts at most the first 32 tokens under keys made of the trimmed token and a hex suffix of
     * a 5-bit value, "0" to "1f". A null token contributes an empty text part. The suffix follows
     * the running state, so the same token can land under different keys, and different tokens can
     * share one: "a1" with suffix "f" and "a" with suffix "1f" both give "a1f".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = state;
        int run = 701577997;
        int carry = Integer.bitCount(acc) ^ 0x29d13b0d;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tk = tokens[i];
            int h = (tk == null) ? 0 : tk.hashCode();
            // The shift by h & 31 can overflow into the sign bit, so either arm can run for any
            // run.
            if (run << (h & 31) >= 27) {
                carry ^= run >> (acc & 31) ^ acc * carry;
                run ^= acc + carry;
            } else {
                acc = acc + carry ^ run >> (run & 31);
            }
            // Shifting by acc's own low five bits can drop all set bits; for acc = 32 the shift
            // distance is 0 and acc stays 32.
            acc <<= acc & 31;
            run += (Integer.reverseBytes(state) ^ acc) - Integer.rotateRight(carry, run & 31);
            carry = (h + run) * 493 - (run + run);
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(run, 22) ^ acc ^ carry) & 31);
            Integer cur = counts.get(key);
            // Unseen keys start at 1 and known ones go up by one, and the LinkedHashMap keeps keys
            // in first-seen order.
            counts.put(key, (cur == null ? 1 : (cur + 1)));
        }
        return counts;
    }

    /**
     * Like rekeyMap: new keys are salt + key + a hex suffix, values pass through String.valueOf,
     * and later entries with the same new key replace earlier ones. run starts from bitCount of
     * state, and acc and run carry between entries in iteration order.
     */
    public Map<String, String> rekeyValues(Map<String, String> in, String salt) {
        int acc = state;
        int run = 0x29d13bb6 ^ Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int base = state ^ run;
            run = acc - run + (Integer.reverseBytes(h) ^ base);
            // The ternary picks between a rotate of acc and a rotate of base, using a comparison
            // that depends only on base.
            int mix = base + (((base | base) ^ base & 0x2e9) <= base
                    ? Integer.rotateRight(acc, base & 31) - (Integer.reverse(state) ^ run) : Integer.rotateLeft(base, acc & 31));
            int rot = h & 31;
            acc ^= Integer.rotateRight(mix, state & 31) ^ Integer.rotateLeft(acc, rot);
            String nk = salt + key + Integer.toHexString(Integer.rotateLeft(mix - Integer.rotateLeft(acc, rot), 26) ^ acc ^ run);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 32 values into at most 16 groups keyed 0 to 15 and returns them in the
     * order each key was first used. Each stored number is v ^ tail, with tail taken from the
     * running state, so stored numbers generally differ from the inputs.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int acc = state;
        Integer.bitCount(acc);
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int run = 701577780;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int mix;
            int j = 2;
            // The do-while starts with j = 2 and tests --j, so the body runs twice.
            do {
                int left;
                int right;
                if ((Integer.reverse(run) ^ acc) < acc) {
                    left = run - acc;
                    right = acc - v;
                } else {
                    left = acc | run;
                    right = acc & 0x3e;
                }
                mix = left ^ right;
            } while (--j > 0);
            int step = run ^ mix + run;
            int low = Integer.lowestOneBit(acc) ^ mix ^ (Integer.lowestOneBit(mix) ^ mix);
            run = step + ((Integer.reverse(step) ^ low) - (mix << (mix & 31)));
            int shifted = low ^ mix << (state & 31);
            int rot = v & 31;
            int tail = mix ^ (mix << rot ^ run - v);
            if (shifted >> (shifted & 31) != tail) {
                acc = shifted ^ (Integer.reverse(tail) ^ run) + (run - state);
                tail -= Integer.rotateRight(run, rot);
            } else {
                acc = shifted - ((shifted + tail) * 145 - shifted * tail);
            }
            // Clearing the sign bit before % 16 keeps the key from 0 to 15.
            int key = ((Integer.rotateLeft(run, 26) - tail ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ tail);
        }
        return buckets;
    }

    /**
     * Returns one code per element for at most the first 32 elements, in input order, with acc,
     * run and carry carried from one element to the next.
     */
    public int[] mixArray(int[] xs) {
        int acc = state;
        int run = 701577950;
        int carry = Integer.bitCount(acc) ^ 0x29d13ade;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int t = carry - ((run >> (acc & 31)) - (run ^ run));
            int mix = t ^ (run ^ t);
            run -= (mix | run) ^ mix & 0x2a3;
            // (acc ^ run) equals run exactly when acc is zero, so the first arm runs whenever acc
            // is non-zero.
            if ((acc ^ run) != run) {
                acc -= ((mix | run) ^ mix & 0x3cb) + (run >> (run & 31));
                carry = mix ^ ((mix | mix) ^ mix & 0x1ef);
            } else {
                carry = mix + (Integer.rotateLeft(mix, v & 31) + (Integer.bitCount(v) ^ run));
            }
            acc += Integer.bitCount(v) ^ acc ^ (acc + run) * 713;
            for (int j = 2; j > 0; j--) {
                // The product can overflow, so either arm is possible for any run.
                if ((run + j) * 31 > 22) run += carry - run + (state + run) * 903;
                else run = Integer.rotateLeft(run, run & 31) - (Integer.reverse(acc) ^ carry);
            }
            int codeVal = Integer.rotateLeft(run, 4) + carry ^ acc;
            out[i] = codeVal;
        }
        return out;
    }

    /**
     * Mixes n with state into one int through four conditional passes on acc or run, then three
     * passes on fold, before a final rotate.
     */
    public int foldBits(int n) {
        int acc = state ^ n;
        int run = 701578282;
        int rev = Integer.reverseBytes(acc) ^ 0x29d13c2a;
        int base = (rev - ((rev + acc) * 931 ^ (Integer.reverse(n) ^ 0x29d13c2a))) * acc + (state + 701578282);
        for (int j = 3; j >= 0; j--) {
            if (base * acc > 20) {
                acc += base * base;
            } else {
                run ^= (Integer.reverse(j) ^ base) + (base + j);
            }
        }
        int mix = run + acc ^ acc * base;
        int fold = mix + ((n | acc) ^ acc & 0x325 ^ (Integer.reverse(mix) ^ mix));
        for (int k = 3; k > 0; k--) {
            if (((base | state) ^ base & 0x3a1) != 16) {
                fold += fold + acc - (state + base) * 719;
            } else {
                // For k = 3, 2, 1, lowestOneBit gives 1, 2, 1.
                fold ^= Integer.lowestOneBit(k);
            }
        }
        return Integer.rotateLeft(fold, 21) - base ^ acc;
    }

    /**
     * Writes one byte per input position for at most the first 32 bytes, starting from k XORed
     * with state. The input byte enters through the shift in the loop and the XOR into carry, and
     * the output keeps the low 8 bits of the final mix.
     */
    public byte[] mixBytesKeyed(byte[] bs, int k) {
        int acc = k ^ state;
        int run = 701577409;
        int carry = Integer.bitCount(acc) ^ 0x29d138c1;
        int len = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bs[i];
            int t = run + ((run | carry) ^ run & 0x248);
            run = t ^ (carry - state ^ ((t | t) ^ t & 0x34d));
            for (int j = 0; j < 2; j++) {
                if (((acc | run) ^ acc & 0x3cf) != run) carry -= carry << (b & 31);
                else acc = acc - state + (run + carry);
            }
            // The byte is sign-extended, so a negative byte flips the upper 24 bits of carry as
            // well as its low byte.
            carry ^= b ^ acc;
            int v = Integer.rotateLeft(run, 4) - carry ^ acc;
            out[i] = (byte) v;
        }
        return out;
    }

    /**
     * Counts at most the first 32 tokens under keys of trimmed token plus a 5-bit hex suffix ("0"
     * to "1f"), with the suffix from the running acc, run and carry.
     */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int acc = state;
        int run = 701578007;
        int carry = Integer.reverse(acc) ^ 0x29d13b17;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tk = tokens[i];
            int h = (tk == null) ? 0 : tk.hashCode();
            for (int j = 0; j < 2; j++) {
                if (carry + state == acc) run += (state ^ run) + (run ^ carry);
                else acc ^= acc - acc ^ (Integer.reverse(run) ^ run);
            }
            Integer.rotateLeft(carry, h & 31);
            for (int j = 0; j < 2; j++) {
            }
            // Rotating by acc & 31 gives a distance of 0 to 31.
            carry = Integer.rotateRight(run, acc & 31) - (acc - run);
            acc -= ((h | acc) ^ acc & 0x3b3) - ((carry | run) ^ carry & 0x1ff);
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(run, 8) ^ acc ^ carry) & 31);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Counts tokens like countTokens, with each step chosen by a switch on the low two bits of
     * byte-reversed run XORed with carry.
     */
    public Map<String, Integer> countTokenSums(String[] tokens) {
        int acc = state;
        int run = 701578221;
        int carry = Integer.bitCount(acc) ^ 0x29d13bed;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tk = tokens[i];
            int h = (tk == null) ? 0 : tk.hashCode();
            int t = run + state + (run & 0x3db ^ (run | carry));
            int u = acc - (carry >> (carry & 31));
            run = t + (carry + u - (u << (t & 31)));
            int w = u + Integer.rotateLeft(run, state & 31);
            switch ((Integer.reverseBytes(run) ^ carry) & 3) {
                case 0:
                    // run - (run + run) is -run, so case 0 negates run.
                    run -= run + run;
                    break;
                case 1:
                    carry = (carry + h) * 735;
                    break;
                default:
                    carry ^= run >> (run & 31);
            }
            acc = w - (w >>> (w & 31) ^ (state ^ carry));
            // - binds tighter than ^, and & 31 keeps the suffix to one or two hex digits.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(run, 23) - carry ^ acc) & 31);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Returns one long per element for at most the first 32 elements. Each entry is the XOR of all
     * packed values up to and including that element, so out[i] ^ out[i - 1] gives element i's own
     * packed value and out[0] is that of element 0.
     */
    public long[] prefixHashes(int[] xs) {
        int acc = state;
        Integer.reverse(acc);
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        int run = 701578189;
        long prev = 0L;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int base = (Integer.reverseBytes(acc) ^ acc) - (run + run) * 103;
            int mix = base - (run + v);
            acc = acc ^ (base ^ v) ^ mix - v + (mix >> (v & 31));
            // Counts j from 0 down and so runs once.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateLeft(mix, j & 31) == acc) run -= acc;
                else mix = acc + j - (run >>> (run & 31));
            }
            prev ^= (long) (Integer.rotateLeft(run, 4) - mix ^ acc) << 32 ^ run & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Like rekeyMap with a salt: the new key is salt + key + a hex suffix from acc, run and carry,
     * which change from entry to entry in iteration order.
     */
    public Map<String, String> rekeyHashed(Map<String, String> in, String salt) {
        int acc = state;
        int run = 701577547;
        int carry = Integer.bitCount(acc) ^ 0x29d1394b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix = acc + (carry * carry + Integer.rotateLeft(run, h & 31));
            // mix ^ mix is zero, so folded equals mix.
            int folded = mix ^ (mix ^ mix);
            acc = folded ^ (h ^ folded ^ run >>> (folded & 31));
            int step = carry - (((run | carry) ^ run & 0xe2) - (carry >>> (run & 31)));
            run ^= run - step;
            carry = step + (step >>> (acc & 31));
            String nk = salt + key + Integer.toHexString(Integer.rotateLeft(run, 25) - carry ^ acc);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts tokens like countTokens, with keys of trimmed token plus a 5-bit hex suffix derived
     * from tail, run and acc.
     */
    public Map<String, Integer> countTokenChars(String[] tokens) {
        int acc = state;
        int tail = 701577360;
        int run = Integer.bitCount(acc) ^ 0x29d13890;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tk = tokens[i];
            int h = (tk == null) ? 0 : tk.hashCode();
            // tail ^ (lowestOneBit(tail) ^ tail) is the lowest set bit of tail; for tail = 12 it
            // is 4, and for tail = 0 it is 0.
            int low = tail ^ (Integer.lowestOneBit(tail) ^ tail);
            run = run & 0x10e ^ (run | state) ^ low + acc ^ (acc >>> (low & 31)) - low * low;
            // Addition binds tighter than &, so the case is (low + run) & 3, and default takes 3.
            switch (low + run & 3) {
                case 0:
                    low ^= (h | run) ^ run & 0x337 ^ (low ^ run);
                    break;
                case 1:
                    run += acc * acc + (Integer.reverseBytes(state) ^ low);
                    break;
                case 2:
                    run += (run | run) ^ run & 0x35a;
                    break;
                default:
                    acc -= low ^ run ^ (run ^ state);
            }
            for (int j = 0; j < 2; j++) {
                run -= low - state + (acc << (low & 31));
                acc ^= low ^ low;
            }
            tail = low - ((Integer.reverseBytes(low) ^ run) + ((acc | acc) ^ acc & 0x2cf));
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(tail, 23) - run ^ acc) & 31);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : (cur + 1));
        }
        return counts;
    }

    /**
     * Computes one code per element for at most the first 32 elements, then orders the codes by
     * selection sort: largest first when sel is true, smallest first when it is false.
     */
    public int[] mixAndSelect(int[] xs, boolean sel) {
        int acc = state;
        int run = 701577888;
        int carry = Integer.bitCount(acc) ^ 0x29d13aa0;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            carry += Integer.highestOneBit(acc) ^ carry ^ carry >>> (state & 31);
            // Four passes alternate updates to carry and acc, each read from the other.
            for (int j = 4; j > 0; j--) {
                carry ^= (state + carry) * 595 + (acc >> (carry & 31));
                acc ^= (acc + acc) * 147 + (carry >> (carry & 31));
            }
            switch ((Integer.reverseBytes(acc) ^ run) & 3) {
                case 0:
                    acc -= (run + run) * 511 - Integer.rotateRight(run, state & 31);
                    break;
                case 1:
                    acc -= Integer.rotateLeft(carry, carry & 31);
                    break;
                case 2:
                    run -= (Integer.lowestOneBit(run) ^ run) - (carry + acc) * 551;
                    break;
                default:
                    carry -= carry + acc;
            }
            run += Integer.highestOneBit(carry) ^ run;
            acc += run * carry;
            int codeVal = Integer.rotateLeft(run, 4) ^ acc ^ carry;
            out[i] = codeVal;
        }
        if (sel) {
            for (int i = 0; i < len; i++) {
                int mi = i;
                // Each pass finds the largest remaining code and swaps it into position i; when mi
                // equals i the swap leaves the array as it was.
                for (int j = i + 1; j < len; j++) if (out[j] > out[mi]) mi = j;
                int tmpVal = out[i];
                out[i] = out[mi];
                out[mi] = tmpVal;
            }
        } else {
            for (int i = 0; i < len; i++) {
                int mi = i;
                for (int j = i + 1; j < len; j++) if (out[j] < out[mi]) mi = j;
                int tmpVal = out[i];
                out[i] = out[mi];
                out[mi] = tmpVal;
            }
        }
        return out;
    }

    /**
     * Returns 11 counters filled from at most the first 64 characters read from last to first,
     * like charBuckets. Each character adds 1 to 4 to the bucket given by its code modulo 11.
     */
    public int[] hashBuckets11(String s) {
        int acc = state;
        int run = 701578290;
        int carry = Integer.reverseBytes(acc) ^ 0x29d13c32;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int flow = 2; flow > 0; flow--) {
                // carry - run >= carry can go either way for positive run, because the subtraction
                // wraps.
                if (carry - run >= carry) {
                    carry ^= Integer.reverseBytes(state) ^ acc ^ Integer.rotateRight(carry, acc & 31);
                } else {
                    acc ^= (run ^ acc) + (Integer.highestOneBit(carry) ^ carry);
                }
            }
            int mix = carry - ((carry + state) * 315 - ((run | state) ^ run & 0x2a2));
            run -= acc + (run * run - (mix ^ run)) + ch;
            acc = (run + run) * 957;
            if (run + mix > 30) {
                run = Integer.rotateLeft(run, state & 31) ^ (run + state) * 197;
                carry = mix - (state * run + (run - run));
            } else {
                carry = mix + (state + mix);
            }
            int codeVal = Integer.rotateLeft(run, 9) + carry ^ acc;
            // Clearing the sign bit keeps the remainder from 0 to 10.
            int b = (codeVal & 0x7fffffff) % 11;
            buckets[b] = buckets[b] + (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most 16 rows of at most 16 values into one packed long, skipping null rows, like
     * hashMatrix but with its own per-value step.
     */
    public long hashNested(int[][] arr) {
        int acc = state;
        int run = 701578136;
        int carry = Integer.reverseBytes(acc) ^ 0x29d13b98;
        int rows = (arr == null) ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            if (arr[i] == null) continue;
            int cols = Math.min(arr[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int step;
                // The product wraps, so the test does not simply reflect the sign of the element.
                if (arr[i][j] * run < run) {
                    acc -= carry + run ^ run >> (state & 31);
                    step = (run >>> (acc & 31)) - (run >> (run & 31));
                } else {
                    step = carry << (acc & 31);
                }
                int mix = carry + step;
                // Two passes, each multiplying mix by run and adding it back.
                for (int k = 0; k < 2; k++) {
                    mix += run * mix;
                }
                int tail = mix - (run + mix);
                run = run - Integer.rotateLeft(run, run & 31)
                        + ((Integer.bitCount(acc) ^ acc) + (Integer.highestOneBit(acc) ^ acc));
                carry = tail - (run - acc + (Integer.highestOneBit(run) ^ tail));
            }
        }
        // High word from the rotate-subtract-XOR value, low word from run as unsigned.
        return (long) (Integer.rotateLeft(run, 18) - carry ^ acc) << 32 ^ run & 0xffffffffL;
    }

    /**
     * Returns running sums of one packed long per element for at most the first 32 elements. Long
     * addition wraps on overflow, so out[i] - out[i - 1] still gives element i's own packed value.
     */
    public long[] prefixSums(int[] xs) {
        int acc = state;
        int run = 701577866;
        int carry = Integer.reverseBytes(acc) ^ 0x29d13a8a;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            run = run - state - (acc - acc);
            int step = carry - (Integer.rotateRight(acc, run & 31) - Integer.rotateLeft(carry, v & 31));
            carry = step ^ (acc + run) * 171 - (step - acc);
            // - binds tighter than &, so the case is (run - acc) & 3.
            switch (run - acc & 3) {
                case 0:
                    run += (run ^ carry) - (state ^ carry);
                    break;
                case 1:
                    run += (acc - carry) - (carry + carry) * 339;
                    break;
                case 2:
                    acc -= Integer.reverse(v) ^ carry;
                    break;
                case 3:
                    // (carry & mask) ^ carry clears exactly the mask's bits in carry and keeps the
                    // rest.
                    carry = carry & 0x209 ^ (carry | carry);
                    break;
                default:
                    carry += (v | acc) ^ acc & 0x2c5 ^ (state ^ carry);
            }
            sum += (long) (Integer.rotateLeft(run, 8) - carry ^ acc) << 32 ^ run & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes n with state into one int through two conditional passes and a fold.
     */
    public int foldWord(int n) {
        int mixed = state ^ n;
        int acc = 0x29d13a57 ^ Integer.bitCount(mixed);
        int run = 1403155630 - acc;
        for (int i = 0; i < 2; i++) {
            // The first pass tests (acc ^ run) < 0 and the second (acc ^ run) < 1.
            if ((acc ^ run) < i) mixed ^= acc + n;
            else run -= (mixed + run) * 927;
        }
        int fold = (mixed + mixed) * 737 + (run >> (mixed & 31)) ^ mixed;
        int tail = acc + ((run ^ fold) + (Integer.bitCount(run) ^ fold));
        return fold ^ Integer.rotateLeft(run, 25) - tail;
    }

    /**
     * Computes one code per element for at most the first 32 elements, then insertion-sorts them.
     * When up is true an element moves left past smaller codes, so the result is descending; when
     * up is false it is ascending.
     */
    public int[] mixAndOrder(int[] xs, boolean up) {
        int acc = state;
        int run = 0x29d13c2e ^ Integer.bitCount(acc);
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int k = ((run | state) ^ run & 0x250) + (state ^ acc);
            int w = Integer.rotateRight(acc, acc & 31) - (k - v);
            for (int j = 2; j > 0; j--) {
                int t = k - (run - k + k * v);
                // t ^ (t ^ run) cancels t, so k becomes run after each pass.
                k = t ^ (t ^ run);
            }
            run = (k | k) ^ k & 0x124;
            acc = w + (k >>> (v & 31));
            out[i] = Integer.rotateLeft(k, 31) + run ^ acc;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (up ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns 9 counters filled from at most the first 64 characters read from first to last. Each
     * character adds 1 to 4 to the bucket of its code modulo 9, so a null or empty string gives
     * nine zeros.
     */
    public int[] wordBuckets(String s) {
        int acc = state;
        int run = 701578279;
        int carry = Integer.bitCount(acc) ^ 0x29d13c27;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int k = carry - ((acc + run) * 17 - carry * ch);
            for (int j = 2; j >= 0; j--) {
                if ((Integer.bitCount(k) ^ acc) <= run) {
                    k ^= (run | acc) ^ run & 0x1f3;
                } else {
                    k -= ((acc | j) ^ acc & 0xd2) - Integer.rotateLeft(acc, k & 31);
                }
            }
            acc ^= Integer.reverseBytes(ch) ^ run;
            run -= (acc | acc) ^ acc & 0x330;
            carry = k ^ (state * k ^ k + acc);
            int h = Integer.rotateLeft(run, 9) + carry ^ acc;
            // Clearing the sign bit keeps the remainder from 0 to 8.
            int b = (h & 0x7fffffff) % 9;
            buckets[b] = buckets[b] + ((carry & 3) + 1);
        }
        return buckets;
    }

    /**
     * Returns one double per element for at most the first 32 elements. Each is xs[i] times a
     * factor of 1 to 128, divided by |carry| + 1, which is at least 1. Both numbers are positive,
     * so each output keeps its input's sign, zero stays zero, infinity stays infinite and NaN
     * stays NaN.
     */
    public double[] mixDoubles(double[] xs) {
        int acc = state;
        int run = 701578083;
        int carry = Integer.reverse(acc) ^ 0x29d13b63;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // doubleToLongBits maps every NaN to one bit pattern, and only the low 32 bits are
            // used, so doubles differing only in their high word mix the same way here.
            long bits = Double.doubleToLongBits(xs[i]);
            int low = (int) bits;
            int k = (run ^ run) + Integer.rotateLeft(run, acc & 31);
            if ((state + k) * 187 < carry) {
                k = k + (acc - acc) + ((carry | low) ^ carry & 0x2b4);
            } else {
                acc += low * k;
            }
            carry ^= Integer.reverse(carry) ^ k;
            acc += carry ^ k;
            run = (k + carry ^ k - state) + k;
            // The & 0x7f mask gives 0 to 127, so the multiplier is 1 to 128. Converting carry to
            // double before Math.abs keeps Integer.MIN_VALUE positive.
            double val = xs[i] * (((Integer.rotateLeft(run, 18) - carry ^ acc) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
            out[i] = val;
        }
        return out;
    }
}
