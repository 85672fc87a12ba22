/*
 * Derives repeatable pseudo-random outputs from the public seed field combined with the caller's
 * input: ints, longs, strings, byte, int, long and double arrays, int matrices and string maps.
 * Each method mixes seed into its own local accumulators, walks at most a fixed prefix of the
 * input (32 elements, 64 characters or 16 by 16 cells), updates those locals per element with
 * shifts, rotations, multiplies and XORs, and turns the state into its result. No method assigns
 * seed or any other field, so calls share only seed and one call does not change the result of
 * another. The methods fall into groups: splitters that cut text into chunks, bucketers and
 * counters that build maps, cumulative methods that return running totals, and scalar hashes.
 */
package app.hash62;

import app.hash32.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixers over ints, strings, arrays and maps, keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class SeededMixer {
    public final long salt = 525276436L;

    /**
     * Every method reads this as its key, often several times inside its loops rather than once at
     * entry, so assigning a new value changes the output of all later calls for the same input.
     */
    public int seed = 528828;

    /**
     * Cuts the first 64 characters, read from last to first, into chunks. Each character is
     * appended to the current chunk, and the chunk is closed when the low three bits of a mixed
     * state value are all zero. Joined in order, the pieces give that prefix reversed, so "abc"
     * always joins to "cba". No piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitIntoList(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 525276758;
        int mix = bits ^ 0x1f4f1656;
        // Null is treated as the empty string, so the loop runs zero times and the list stays
        // empty.
        if (s == null) s = "";
        // For a longer string, n is 64 and charAt(n - 1 - i) starts at index 63, not at the
        // string's last character. Characters from index 64 on are never read.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Java binds * and + tighter than ^, so this is mix + ((mix - state) ^ ((state + mix)
            // * 639)). All int arithmetic here wraps on overflow without raising an error, which
            // these mixers depend on.
            int step = mix + (mix - state ^ (state + mix) * 639);
            int next = state + ((step + ch) * 831 ^ (Integer.bitCount(acc) ^ state));
            mix = step - (next ^ step);
            state = next + (next + next) * 905 ^ seed + mix;
            for (int round = 0; round < 2; round++) {
                // The & binds tighter than ^, so the inner term is (state | acc) ^ (state &
                // 0x37c).
                mix ^= (acc ^ acc) - ((state | acc) ^ state & 0x37c);
                // Integer.rotateLeft uses only the low five bits of its distance, and the mask
                // keeps mix & 0x1f in 0..31 explicitly.
                state -= Integer.rotateLeft(acc, mix & 0x1f) - (state - state);
            }
            // Parsed as (acc - ch) & 3, giving four cases. Value 0 folds the byte-reversed seed
            // into acc, 1 rewrites mix, and 2 or 3 fold mix + acc into state.
            int kind = acc - ch & 3;
            if (kind != 0) {
                if (kind != 1) {
                    state ^= mix + acc;
                } else {
                    mix -= mix * acc ^ (mix + state) * 921;
                }
            } else {
                acc ^= Integer.reverseBytes(seed);
            }
            cur.append(ch);
            // The chunk closes only when all three masked bits are zero. Otherwise the current
            // chunk keeps growing.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes whatever follows the last close, so every character read ends up in exactly one
        // piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 16 bins. Each character adds a
     * weight of 1 to 4, taken from the low two bits of mix, to one bin chosen from the mixed
     * state. The array always has length 16, and its total lies between n and 4n for n characters
     * read. Null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 525277076;
        int mix = rev ^ 0x1f4f1794;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[16];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int base = state ^ mix + state;
            int step = mix + Integer.rotateRight(acc, ch & 0x1f);
            mix = step ^ (step + base) * 373;
            state = base ^ (Integer.reverse(ch) ^ mix);
            int t = 3;
            // Runs with t = 3, 2 and 1, so three passes per character.
            do {
                int probe = state ^ t;
                // state ^ t equals t exactly when state is zero. The acc branch is therefore taken
                // only on a pass where state is zero, and every other pass subtracts mix * mix
                // from state.
                if (probe != t) {
                    state -= mix * mix;
                } else {
                    acc += probe;
                }
            } while (--t > 0);
            // Clearing the sign bit before % 16 keeps the index in 0..15. Java's % keeps the
            // dividend's sign, so -5 % 16 would give -5, which is not a valid index.
            hist[((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return hist;
    }

    /** Mixes two ints, then runs a remainder loop over their magnitudes. */
    public long mixPair(int x, int y) {
        // Seeds h from both inputs and seed. After the mixing rounds, the low byte of h also
        // offsets the first operand of the remainder loop.
        int h = x ^ y ^ seed;
        int t1 = Integer.bitCount(h) ^ 0x1f4f15ea;
        int rounds = 4;
        // The do-while body runs four times (rounds 4, 3, 2, 1).
        do {
            // The expression is parsed as (h | 0x1f4f15ea) ^ (h & 0x21f), and it is compared
            // against h itself.
            if (((h | 0x1f4f15ea) ^ h & 0x21f) != h) {
                t1 -= h * h ^ 525276650 * t1;
            } else {
                h ^= seed * h + (t1 + t1);
            }
        } while (--rounds > 0);
        int tail = Integer.bitCount(seed) ^ h;
        // Widening to long before Math.abs matters for Integer.MIN_VALUE, which gives 2147483648
        // here instead of staying negative. The + 1 and the low byte of h keep m2 at 1 or more.
        long m2 = Math.abs((long) x) + (h & 0xff) + 1L;
        // h2 starts at |y| + 235 or more, so the first pass of the loop below never returns.
        long h2 = Math.abs((long) y) + 234 + 1L;
        // A Euclidean remainder loop that ends with prev holding the greatest common divisor of
        // the two starting values. For 12 and 8: prev 12, m2 8, h2 4; then prev 8, m2 4, h2 0;
        // then prev 4, m2 0, and the method returns 4 combined with the mixed int.
        while (true) {
            long prev = m2;
            m2 = h2;
            if (m2 == 0L) {
                // The parenthesized int is sign-extended to long before the XOR, so a negative
                // value sets all 32 high bits of the result.
                return prev ^ (h ^ Integer.rotateLeft(525276650, 22) + tail);
            }
            h2 = prev % m2;
        }
    }

    /**
     * Hashes one int with seed through a fixed chain of steps. The loop count does not depend on
     * the input.
     */
    public int mixInt(int x) {
        int acc0 = seed ^ x;
        int rev = Integer.reverseBytes(acc0);
        int localSalt = 525276944;
        int acc1 = rev ^ 0x1f4f1710;
        int sum = acc0 + (525276944 + acc1);
        int tail;
        // The comparison is signed, so negative acc1 values always take the else branch.
        if (502522112 < acc1) {
            sum += sum - acc1;
            tail = acc1 ^ acc1 - sum;
        } else {
            tail = acc1 * x - (acc1 + sum);
        }
        Integer.rotateLeft(x * sum ^ (seed ^ 0x1f4f1710) ^ sum, 16);
        int rounds = 4;
        int out;
        // Runs four passes. out is overwritten on each pass, so only the value from the fourth
        // pass survives, computed before localSalt's fourth update.
        do {
            // Java uses only the low five bits of a shift count, and the mask makes that range,
            // 0..31, explicit.
            out = localSalt * seed - (localSalt << (seed & 0x1f));
            localSalt += tail >>> (seed & 0x1f) ^ localSalt << (localSalt & 0x1f);
        } while (--rounds > 0);
        // Combines the last out with localSalt after all four updates. Both depend on seed and on
        // tail, which carries x.
        return out ^ Integer.rotateLeft(localSalt, 16) + (out << (out & 0x1f) ^ tail);
    }

    /** Mixes bytes with a key. */
    public byte[] transformBytes(byte[] arr, int key) {
        int q0 = key ^ seed;
        int rev = Integer.reverse(q0);
        int k = 525276488;
        int u = rev ^ 0x1f4f1548;

        // With null or empty input, n is zero and an empty array is returned.
        if (arr == null) arr = new byte[0];
        // Only the first 32 bytes are transformed, and the output has exactly n bytes.
        int n = Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so b lies in -128..127 and is sign-extended wherever it meets
            // int arithmetic.
            byte b = arr[i];
            int t = u ^ (k + u) * 317;
            q0 = q0 - k ^ t - k;
            u = t + q0 ^ (q0 + b) * 743 - (seed + q0);
            int rounds = 3;
            do {
                // Tests whether shifting u changes it. When seed & 0x1f is zero the shift is a
                // no-op, so every pass takes the else branch.
                if (u << (seed & 0x1f) != u) {
                    // Replaces k by an arithmetic shift of q0, so k's old value is dropped on this
                    // path.
                    k = q0 >> (b & 0x1f);
                } else {
                    u -= (q0 | q0) ^ q0 & 0x25b;
                }
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 27) - u ^ q0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, read in order, to one character in the range 32 to 95
     * (space through underscore). The output always has min(length, 64) characters, and null gives
     * "".
     */
    public String scrambleText(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(j);
            int uu = state + state;
            int mul = uu * 581;
            int vv = mul * mul ^ (state ^ state);
            // Parsed as ((mul + ch) * 201) & 3, so the input character picks one of the four
            // cases.
            int branch = (mul + ch) * 201 & 3;
            switch (branch) {
                case 0:
                    vv = (ch ^ state) ^ (vv ^ mul);
                    break;
                case 1:
                    vv -= Integer.rotateLeft(mul, ch & 0x1f) ^ vv + state;
                    break;
                case 2:
                    vv = (state - seed) ^ ((mul | state) ^ mul & 0x30b);
                    break;
                case 3:
                    mul += (ch + state) * 441;
                    break;
                default:
                    state ^= (state + vv) * 525 ^ uu;
                    break;
            }
            // Masking with 0x3f gives 0..63, and adding 32 shifts that into 32..95. For example, a
            // masked value of 0x3f becomes 95, which is '_'.
            sb.append((char) (((Integer.rotateLeft(vv, 17) + mul ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap under a rewritten key: the prefix, the original
     * key, then a hex suffix built from state mixed with that key's hashCode. Keys and values go
     * through String.valueOf, so null becomes the text "null". Output order follows the input's
     * iteration order. If two rewritten keys coincide, the later value replaces the earlier one
     * and the key keeps its first position. A null map gives an empty map, and a null prefix
     * counts as empty.
     */
    public Map<String,String> hashMapKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int xM13 = 525276858;
        int h1 = rev ^ 0x1f4f16ba;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The locals carry over from one entry to the next, so a key's suffix also depends on
        // every entry visited before it.
        for (Map.Entry<String,String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            String v = String.valueOf(en.getValue());
            int hash = k.hashCode();
            int t = h1 - xM13 * xM13;
            // The nested tests give the values 0, 1, 2 and 3 their own update to t, state or xM13.
            int sType = (Integer.highestOneBit(seed) ^ state) & 3;
            if (sType != 0) {
                if (sType != 1) {
                    if (sType != 2) {
                        if (sType != 3) {
                            xM13 += xM13 - t ^ t * hash;
                        } else {
                            state ^= Integer.highestOneBit(xM13) ^ t;
                        }
                    } else {
                        state ^= t >> (state & 0x1f);
                    }
                } else {
                    xM13 -= Integer.reverse(hash) ^ state;
                }
            } else {
                t = (Integer.bitCount(state) ^ xM13) + (state + hash) * 935;
            }
            int base = state + (state - state + Integer.rotateRight(t, seed & 0x1f));
            h1 = t - Integer.rotateRight(base, t & 0x1f);
            // Three passes. In each one, the exact sum 27 picks the rotate update and any other
            // sum picks the shift-and-subtract update.
            for (int si = 0; si < 3; si++) {
                int sum = base + h1;
                if (sum == 27) {
                    xM13 -= Integer.rotateLeft(h1, hash & 0x1f) - ((seed | xM13) ^ xM13 & 0x80);
                } else {
                    xM13 ^= (base >>> (si & 0x1f)) - sum;
                }
            }
            state = base - xM13 ^ (hash ^ xM13);
            xM13 += state + state ^ (Integer.bitCount(seed) ^ h1);

            // Integer.toHexString renders the int as unsigned hex without leading zeros, one to
            // eight characters. For example, -1 becomes "ffffffff" and 26 becomes "1a".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(xM13, 5) + h1 ^ state);
            out.put(nk, v);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read in order, into chunks, closing a chunk when bit 1 of the
     * mixed value is zero. Joined, the pieces give the prefix unchanged. No piece is empty, and
     * null gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int a = 525276643;
        int t = bits ^ 0x1f4f15e3;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            t = (state - t | a) ^ a & 0x74;
            int step = state - Integer.rotateLeft(a, seed & 0x1f);
            state = step + step;
            // The subtraction wraps and the comparison is signed, so any difference at or below 4,
            // including every negative one, takes the first branch.
            if (state - seed <= 4) {
                a += (seed + t) * 201 ^ state * ch;
                t += a - ch ^ state + state;
            } else {
                a ^= state * a;
            }

            cur.append(ch);

            // Only bit 1 is tested, so bit 0 of the mixed value has no effect on where chunks
            // close.
            if (((Integer.rotateLeft(a, 25) + t ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * For each of the first 32 ints, builds a 64-bit value from the element and the running locals
     * and XORs it into a running total. ret[i] is the XOR of the values for elements 0 through i.
     * The length is min(length, 32), and null gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int s0 = seed;
        int rev = Integer.reverseBytes(s0);
        int a1 = 525277147;
        int a0 = rev ^ 0x1f4f17db;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        long sum = 0L;
        long[] ret = new long[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Only the low five bits of x decide the rotation. For example, x = 33 and x = 1 both
            // rotate by 1.
            int shift = x & 0x1f;
            int v2 = a1 + ((a1 ^ s0) + Integer.rotateRight(s0, shift)) ^ Integer.reverseBytes(a0);
            s0 -= (s0 | seed) ^ s0 & 0x2f2;
            a0 = (Integer.highestOneBit(seed) ^ a0) - (a0 >>> (a0 & 0x1f));

            // Counts j down from 2 to 0, three passes, and each pass compares s0 - j with a0 as
            // signed ints.
            for (int j = 2; j >= 0; j--) {
                if (s0 - j > a0) {
                    a0 += (Integer.highestOneBit(seed) ^ a0) - s0 * x;
                } else {
                    v2 += Integer.rotateLeft(a0, seed & 0x1f) ^ a0 + s0;
                }
            }

            // Parsed as (s0 * s0) & 3. The switch then chooses which of s0 and v2 is rewritten
            // before a1 is derived.
            switch (s0 * s0 & 3) {
                case 0:
                    s0 = (v2 + x) * 285;
                    s0 -= a0 + a0;
                    break;
                case 1:
                    s0 -= (v2 | s0) ^ v2 & 0x2ad ^ (Integer.bitCount(v2) ^ v2);
                    break;
                case 2:
                    v2 = (s0 ^ a0) + (s0 ^ x);
                    break;
                case 3:
                    v2 += (s0 | x) ^ s0 & 0x2b3;
                    break;
                default:
                    a0 = v2 >>> shift;
                    break;
            }
            a1 = v2 ^ ((s0 | x) ^ s0 & 0x2a8) + (Integer.reverse(x) ^ a0);

            // The parenthesized int fills the high 32 bits. Masking a1 with 0xffffffffL keeps its
            // sign extension out of them: a1 = -1 contributes 0x00000000FFFFFFFF, not -1L.
            sum ^= (long) (Integer.rotateLeft(a1, 18) - a0 ^ s0) << 32 ^ a1 & 0xffffffffL;
            ret[i] = sum;
        }
        return ret;
    }

    /**
     * Like the XOR variant, but the 64-bit value for each element is subtracted from the running
     * total. ret[i] holds the negated sum of the values up to i, wrapping modulo 2^64, and at most
     * 32 elements are read.
     */
    public long[] cumulativeNegLongs(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc1 = 525276865;
        int acc0 = rev ^ 0x1f4f16c1;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        long sum = 0L;
        long[] ret = new long[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int r = 0; r < 3; r++) {
                // The product can wrap negative, so this signed test against r picks the branch
                // per pass. The first branch replaces acc1 outright with acc0 * x.
                if ((state + r) * 243 >= r) {
                    acc1 = acc0 * x;
                } else {
                    state -= acc1 * acc0;
                }
            }
            int t = acc0 - ((Integer.reverseBytes(acc1) ^ state) - (acc1 ^ acc0));
            int v2 = t >> (state & 0x1f) ^ Integer.rotateLeft(t, acc1 & 0x1f);
            int w = acc1 - (acc1 - state + state * v2);
            acc1 = state - w ^ (Integer.reverseBytes(v2) ^ w);
            acc0 = v2 - (seed + state ^ acc1 * seed);

            // Same high/low packing as the XOR variant, with the low half masked so that a1's sign
            // does not reach the high word.
            sum -= (long) (Integer.rotateLeft(acc1, 18) ^ state ^ acc0) << 32 ^ acc1 & 0xffffffffL;
            ret[i] = sum;
        }
        return ret;
    }

    /**
     * Derives one mixed int per element from the first 32 inputs, then returns those derived
     * values sorted, not the inputs themselves. A descending flag of false sorts ascending. Null
     * gives an empty array.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc1 = 525276556;
        int acc0 = rev ^ 0x1f4f158c;

        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            acc0 += Integer.rotateRight(state, x & 0x1f);
            int base = state ^ state - seed;
            int t;
            // Compares a wrapped product with acc0 itself. Only the rare case where the two are
            // equal skips the XOR update of acc0.
            if ((acc0 + acc0) * 45 != acc0) {
                acc0 ^= acc0 - x;
                t = (base + base) * 753 - (Integer.highestOneBit(acc0) ^ base);
            } else {
                t = ((acc0 | acc0) ^ acc0 & 0x9c) + (Integer.reverse(base) ^ base);
            }
            state = base - t;
            if (Integer.rotateRight(acc1, 0) >= state) {
                state -= (x | acc0) ^ acc0 & 0x2b6;
            } else {
                acc1 += acc0 * acc1;
            }
            // The arithmetic >> shift copies the sign bit, so a negative acc1 is filled with ones
            // from the left.
            acc1 ^= (acc1 >> (seed & 0x1f)) + (Integer.lowestOneBit(seed) ^ state);
            res[i] = Integer.rotateLeft(acc1, 6) - acc0 ^ state;
        }
        // simple insertion sort
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            // For ascending order, a slot moves right while its left neighbour is larger. For
            // descending order, it moves while the neighbour is smaller. The strict comparison
            // leaves equal values in their original order: [3, 1, 2] ascending becomes [1, 2, 3].
            // With n at most 32, there are at most 496 comparisons.
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j+1] = res[j];
                j--;
            }
            // After the while loop, j + 1 is the first slot whose left neighbour does not need to
            // move, so the key is placed there.
            res[j+1] = key;
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, read last to first, into chunks that join to the reversed
     * prefix. A chunk closes when the low two bits of the mixed value are zero. No piece is empty.
     */
    public String[] splitOnTest(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int y = 525276712;
        int b = rev ^ 0x1f4f1628;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tmp = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = ch & 0x1f;

            int d = (b >>> shift) + (state + b);
            // The sum can wrap, and the comparison is signed. When the test fails, y keeps its
            // value until the XOR update below.
            if (y + d <= b) {
                y = (d + (((b | y) ^ b & 0x330) + (b ^ d))) * b;
            }
            int e = b >> shift ^ (Integer.lowestOneBit(b) ^ b);
            b -= Integer.rotateLeft(b, y & 0x1f) - seed * y;
            y ^= (Integer.bitCount(b) ^ e) + (Integer.reverse(y) ^ e);
            state = e ^ (Integer.reverse(y) ^ e) - ((y | b) ^ y & 0x217);

            cur.append(ch);

            if (((Integer.rotateLeft(y, 26) + b ^ state) & 3) == 0) {
                tmp.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) tmp.add(cur.toString());
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Rebuilds the map with keys of the form prefix + key + hex suffix, in the input's iteration
     * order. The suffix comes only from seed and the locals advanced once per entry, so the n-th
     * entry gets the same suffix whatever its key. Keys and values go through String.valueOf, and
     * a null map gives an empty map.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc1 = 525276596;
        int acc0 = rev ^ 0x1f4f15b4;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            String v = String.valueOf(en.getValue());
            int hash = k.hashCode();
            acc0 += state * acc0 ^ (seed + acc0) * 37;
            acc1 -= (acc1 | acc1) ^ acc1 & 0x2c3;
            state -= Integer.rotateLeft(state, acc1 & 0x1f) ^ ((state | acc1) ^ state & 0x314);
            // Two passes, each multiplying state by acc0 and rotating acc0 by the pass index, 0
            // and then 1.
            for (int si = 0; si < 2; si++) {
                state -= state * acc0;
                acc0 -= Integer.rotateLeft(acc0, si & 0x1f);
            }
            Integer.highestOneBit(hash);
            for (int si = 0; si < 2; si++) {
                acc0 += (state + acc0) * 971 ^ (acc1 ^ acc1);
            }
            // toHexString gives unsigned hex without leading zeros. Appending it after k means two
            // different keys can still produce the same rewritten key, in which case the later
            // value wins.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc1, 27) + acc0 ^ state);
            out.put(key2, v);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |vv| + 1, which
     * is 1 or more. The signs of x and of zero are kept, NaN stays NaN, and an infinity stays
     * infinite. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int q = seed;
        int vv = 0x1f4f1533 ^ Integer.bitCount(q);

        if (arr == null) arr = new double[0];
        int n = Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double x = arr[i];
            // Casting the long to int keeps the low 32 bits of x's IEEE-754 bit pattern, and that
            // feeds the q update below.
            int lo = (int) Double.doubleToLongBits(x);
            int local = vv + vv;
            int step = q + ((vv | vv) ^ vv & 0xb4);
            q = step ^ (Integer.reverseBytes(step) ^ step ^ vv - step);
            int t = 4;
            // Runs four passes with t = 4, 3, 2, 1, each comparing a wrapped product against q.
            do {
                if ((vv + t) * 197 >= q) {
                    vv = local - vv;
                } else {
                    vv ^= seed ^ local ^ local >>> (local & 0x1f);
                }
            } while (--t > 0);
            int mixed;
            // Only the first branch folds lo, and with it the value of x, into q.
            if (q + local > vv) {
                mixed = local + ((seed + local) * 347 ^ local >>> (seed & 0x1f));
                q -= (lo + vv) * 11 - Integer.rotateRight(vv, mixed & 0x1f);
            } else {
                mixed = local + ((q ^ q) + Integer.rotateLeft(vv, vv & 0x1f));
            }
            int h = mixed - mixed * vv;
            // Masking with 0x7f gives 0..127, so the multiplier is 1.0 to 128.0. For example, a
            // masked 0 leaves x divided only by |vv| + 1.
            out[i] = x * (((Integer.rotateLeft(h, 23) - vv ^ q) & 0x7f) + 1.0) / (Math.abs((double) vv) + 1.0);
        }
        return out;
    }

    /** Hashes up to 16x16 matrix cells, rows read forward. */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h0 = 525276632;
        int k0 = rev ^ 0x1f4f15d8;
        // A null matrix gives zero rows, and the result then comes from the seed-derived locals
        // alone.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching state. Rows may differ in length, and each is
            // capped at 16 columns.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int ival = m[i][j];
                    int shift = state & 0x1f;
                    int t = h0 ^ Integer.rotateRight(k0, shift) + ((h0 | k0) ^ h0 & 0x25b);
                    h0 = t + (t + ival + (ival ^ k0));
                    k0 = h0 + h0 + k0;
                    int k = 3;
                    // Three passes with k = 3, 2, 1. The else branch shifts state left by k.
                    do {
                        if (Integer.rotateRight(state, shift) >= h0) {
                            h0 = (state + state) * 735;
                        } else {
                            h0 += (state << (k & 0x1f)) - (seed ^ state);
                        }
                    } while (--k > 0);
                    state = state - state ^ ((h0 | h0) ^ h0 & 0x196);
                }
            }
        }
        // Packs the result as a 64-bit value: the mixed int fills the high half, and h0, masked to
        // 32 unsigned bits, fills the low half.
        return (long) (Integer.rotateLeft(h0, 10) ^ state ^ k0) << 32 ^ h0 & 0xffffffffL;
    }

    /** Hashes up to 16x16 matrix cells, rows read backward. */
    public long hashMatrixWide(int[][] mm) {
        int state = seed;
        int rev = Integer.reverse(state);
        int abv2 = 525276976;
        int b = rev ^ 0x1f4f1730;
        // A null matrix gives zero rows, and the result then depends on seed alone.
        int rows = mm == null ? 0 : Math.min(mm.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mm[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads each row from right to left within the capped width. For a 20-wide
                    // row, cols is 16, so indices 15 down to 0 are read.
                    int v = mm[i][cols - 1 - j];
                    int mixA = (abv2 ^ seed) + (state - seed);
                    int mixB = abv2 - (abv2 * mixA + (Integer.highestOneBit(mixA) ^ b));
                    int mixC = mixA + ((mixA | mixB) ^ mixA & 0x192 ^ mixB + seed);
                    // kind depends only on seed and b, not on v, so the input value reaches the
                    // case choice only through b in later cells.
                    int kind = (seed + b) * 527 & 3;
                    switch (kind) {
                        case 0: mixC = (b | mixC) ^ b & 0x6c ^ mixB + v; break;
                        case 1: b ^= mixC * mixC; break;
                        case 2: mixB += Integer.highestOneBit(mixB) ^ mixB; break;
                        case 3: b -= (b + mixC) * 523 - (mixC ^ b); break;
                        default: mixB -= (b ^ v) - (mixB + mixB); break;
                    }
                    abv2 = mixB - ((mixC << (mixC & 0x1f)) + (mixB - v));
                    b = ((abv2 | v) ^ abv2 & 0x373) - (b + v) * 959;
                    state = mixC + mixC - ((b | b) ^ b & 0x14a);
                }
            }
        }
        // Same 64-bit packing as hashMatrix: the mixed int goes high and abv2, masked to 32 bits,
        // goes low.
        return (long) (Integer.rotateLeft(abv2, 2) + b ^ state) << 32 ^ abv2 & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a one- or two-digit
     * hex tag from 0 to 1f. Equal keys add up their counts, and the map keeps first-seen order. A
     * null element counts under the empty string plus its tag.
     */
    public Map<String,Integer> countStringsHashed(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 525276715;
        int c0 = bits ^ 0x1f4f162b;

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The hash is taken from the untrimmed string. " a" and "a" therefore feed different
            // values into the mixer even though both keys start with "a".
            int h = (s == null ? 0 : s.hashCode());

            state = Integer.rotateRight(k, state - (state + c0 + seed * state) & 0x1f);
            int t = Integer.bitCount(h) ^ k;
            c0 = t + (c0 & 0x2ba ^ (c0 | seed));
            if ((k + c0) * 967 == state) {
                k += c0 * state;
                c0 = state ^ k;
            } else {
                k = (k + seed) * 847 + (k - c0);
            }
            for (int j = 0; j < 3; j++) {
                k -= state * c0 ^ ((k | state) ^ k & 0x62);
            }

            // Masking with 0x1f limits the tag to 0..31. For example, 26 becomes "1a" and 3
            // becomes "3".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 26) + c0 ^ state) & 0x1f);
            Integer prev = m.get(key);
            // A missing entry starts at 1. Otherwise the stored count goes up by one.
            m.put(key, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Hashes one int with seed using a fixed number of steps.
     */
    public int hashInt(final int input) {
        int y = seed ^ input;
        int a = Integer.bitCount(y) ^ 0x1f4f189f;
        int b = 525277343 - input ^ 0x1f4f189f;
        int t = y + (a >> (b & 0x1f));
        int s = t + (Integer.lowestOneBit(t) ^ a);
        int rounds = 1;
        // The loop body runs exactly once: the test sees rounds = 1, then 0.
        while (rounds-- > 0) {
            a = (a + a) * 981;
            b -= b - seed + (a + s);
        }
        return Integer.rotateLeft(b, 17) ^ s ^ a;
    }

    /**
     * Hashes the first 64 characters in order. The caller's sd is XORed with seed, so a given seed
     * and sd pair always gives the same hash, and changing either one changes the result.
     */
    public int hashStringWithSeed(String s, int sd) {
        int hash = sd ^ seed;
        int rev = Integer.reverse(hash);
        int a = 525277036;
        int t = rev ^ 0x1f4f176c;
        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int mix = a ^ (t + a) * 353;

            // highestOneBit of the character is XORed with t, and the low two bits pick the case.
            // For ch = 0, highestOneBit gives 0, so t alone decides.
            switch ((Integer.highestOneBit(ch) ^ t) & 3) {
                case 0:
                    hash += t * t ^ t * hash;
                    break;
                case 1:
                    t -= Integer.rotateLeft(mix, t & 0x1f);
                    break;
                case 2:
                    mix += (hash | hash) ^ hash & 0x1f7 ^ t + hash;
                    break;
                default:
                    hash ^= (mix | mix) ^ mix & 0x21b;
                    break;
            }

            // The three parts are rebuilt for every character. They feed three chained
            // multiply-and-XOR steps into a.
            int[] parts = new int[3];
            hash += (Integer.lowestOneBit(ch) ^ mix) + (hash ^ mix);
            a = (mix >> (mix & 0x1f)) - (Integer.reverse(hash) ^ t);
            parts[0] = Integer.rotateRight(hash, a & 0x1f);
            parts[1] = (seed | hash) ^ hash & 0xd1;
            parts[2] = (t + t) * 189;
            for (int j = 0; j < 3; j++) {
                a = a * parts[j] ^ ((hash | hash) ^ hash & 0x27d);
            }
        }

        return Integer.rotateLeft(a, 17) ^ hash ^ t;
    }

    /**
     * Turns the first 64 characters, read last to first, into one character each in 32..95, so the
     * output has min(length, 64) characters. Null gives "".
     */
    public String transformString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int local = 525277027;
        int alt = bits ^ 0x1f4f1763;

        if (s == null) s = "";
        int ln = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char ch = s.charAt(ln - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Compares bitCount(j), which is 0 and then 1, XOR alt against local. Only an
                // exact match multiplies local by the character.
                if ((Integer.bitCount(j) ^ alt) == local) {
                    local *= ch;
                } else {
                    state += (local + j) * 975 ^ local - alt;
                }
            }
            int[] parts = new int[2];
            parts[0] = state + local;
            int shift = local & 0x1f;
            parts[1] = Integer.rotateRight(state, shift);
            for (int j = 0; j < 2; j++) {
                state -= parts[j] + local + (local >>> (seed & 0x1f));
            }
            int t = state + ((local + alt) * 347 ^ Integer.rotateRight(state, alt & 0x1f));
            state = (t + ch ^ t - local) + (Integer.rotateRight(alt, ch & 0x1f) + (local << shift));
            int rFin = (Integer.rotateLeft(local, 13) ^ state ^ alt);
            // The mask keeps six bits, 0..63, so the output character lies in 32..95.
            rFin = rFin & 0x3f;
            char outCh = (char) (32 + rFin);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Reads up to 32 ints from last to first and files each one under a bucket index 0..4 derived
     * from the running state. The stored value is x XOR h, not x. Buckets appear in the
     * LinkedHashMap in the order they are first hit, and buckets that are never hit are absent.
     */
    public Map<Integer,List<Integer>> bucketIntsMod5(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int jv = 525276836;
        int h = rev ^ 0x1f4f16a4;

        int n = Math.min(arr == null ? 0 : arr.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<Integer,List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];

            jv += jv + h;
            // Three passes, each rewriting state from h * x and a rotation of state.
            for (int t = 0; t < 3; t++) {
                int step = h * x - Integer.rotateLeft(state, state & 0x1f);
                state = step - (step * jv + (seed + jv) * 719);
            }
            int shift = state & 0x1f;
            int u = h - (h * jv - Integer.rotateRight(state, shift));
            h = u ^ (state + state) * 231 + (u >>> shift);
            state -= jv >>> (seed & 0x1f) ^ Integer.rotateLeft(jv, jv & 0x1f);
            // Counts t down from 2 to 0. The else branch scales jv, and each signed test decides
            // between the jv and h updates.
            for (int t = 2; t >= 0; t--) {
                if ((jv ^ state) >= state) {
                    h -= ((state | h) ^ state & 0x259) + ((seed | state) ^ state & 0x2c5);
                } else {
                    jv = (jv + t) * 743;
                }
            }

            // The sign bit is cleared before % 5, so idx is 0..4.
            int idx = ((Integer.rotateLeft(jv, 29) + h ^ state) & 0x7fffffff) % 5;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            // h has just been updated, so the stored value is masked with the same state that
            // chose the bucket.
            list.add(x ^ h);
        }
        return buckets;
    }

    /**
     * Reads up to 32 ints from last to first into buckets 0..6. The TreeMap returns buckets in
     * ascending index order, not by first use, and stores x XOR mix.
     */
    public Map<Integer,List<Integer>> bucketIntsMod7(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 525276516;
        int mix = rev ^ 0x1f4f1564;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            // Unsigned shift of mix by its own low five bits. The shift count is 0 exactly when
            // those bits are zero, and then the acc branch is taken.
            if (mix >>> (mix & 0x1f) != mix) {
                mix = mix + ((state ^ x) + (state + mix)) + seed ^ ((acc | acc) ^ acc & 0x28e);
            } else {
                acc = acc & 0x381 ^ (acc | x);
            }
            int shift = x & 0x1f;
            int t = state ^ (Integer.rotateLeft(acc, shift) ^ mix - mix);
            mix = (Integer.bitCount(mix) ^ acc) + ((mix | x) ^ mix & 0x13);
            // t << shift uses the input's low five bits, so x also controls how far t is shifted
            // before the XOR.
            state = t ^ t << shift;

            // Clearing the sign bit before % 7 keeps idx in 0..6.
            int idx = ((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 7;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Reads up to 32 ints from last to first into buckets 0..5, kept in a TreeMap sorted by index.
     * Each stored value is x XOR mix.
     */
    public Map<Integer,List<Integer>> bucketIntsMod6(int[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 525276885;
        int mix = rev ^ 0x1f4f16d5;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            acc -= state - acc;
            int t = (acc + mix) * 13 ^ (Integer.reverse(x) ^ mix) ^ mix;
            int shifted = t >> (seed & 0x1f);
            state = shifted + Integer.rotateLeft(shifted, acc & 0x1f);
            int rounds = 2;
            do {
                // acc + state equals state only when acc is zero, so the branch that resets acc
                // runs only on a pass where acc is zero.
                if (acc + state == state) {
                    acc = t - seed;
                } else {
                    state ^= seed ^ t ^ (t ^ acc);
                }
            } while (--rounds > 0);
            mix = t + (Integer.rotateLeft(acc, seed & 0x1f) - (acc >> (acc & 0x1f)));
            // Signed comparison. The first branch replaces mix with a rotation of state, and the
            // second folds x and mix into state.
            if ((Integer.bitCount(acc) ^ acc) > state) {
                Integer.rotateLeft(acc, x & 0x1f);
                mix = Integer.rotateLeft(state, state & 0x1f);
            } else {
                state ^= (mix + x) * 101 + state * mix;
            }

            // The sign bit is cleared before % 6, so idx is 0..5.
            int idx = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 6;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read last to first, into chunks that join to the reversed
     * prefix. A chunk closes when bit 1 of the mixed value is zero. No piece is empty, and null
     * gives an empty array.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 525276824;
        int mix = bits ^ 0x1f4f1698;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state ^= acc - acc;
            int t = mix ^ Integer.rotateLeft(state, acc & 0x1f) + (state - ch);
            int rounds = 3;
            // The low two bits of state ^ acc choose among the three updates. Values 3 and above
            // fall to default.
            switch ((state ^ acc) & 3) {
                case 0:
                    acc = acc + t ^ t - acc;
                    break;
                case 1:
                    acc -= (t >>> (seed & 0x1f)) - ((state | t) ^ state & 0x1a7);
                    break;
                case 2:
                    state ^= t ^ ch ^ Integer.rotateLeft(state, ch & 0x1f);
                    break;
                default:
                    acc += acc - state;
                    break;
            }
            mix = t + (t - t);
            acc ^= mix << (mix & 0x1f);
            // Three passes, each a signed test of acc + mix against 4.
            do {
                if (acc + mix > 4) {
                    acc += (state | acc) ^ state & 0x393;
                } else {
                    mix ^= acc ^ mix;
                }
            } while (--rounds > 0);

            cur.append(ch);

            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives a mixed int for each of the first 32 inputs, from x and the evolving acc, mix and t,
     * then returns those derived values sorted. A descending flag of false gives ascending order.
     * Null gives an empty array.
     */
    public int[] sortIntsScrambled(int[] arr, boolean descending) {
        int acc = 525277123;
        int mix = Integer.bitCount(seed) ^ 0x1f4f17c3;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = acc << (acc & 0x1f);
            // Three passes. Each pass folds t into acc, so t and acc advance together before x is
            // mixed in.
            for (int r = 0; r < 3; r++) {
                t -= mix + t + (mix >>> (seed & 0x1f));
                acc -= (acc ^ r) + Integer.rotateRight(t, mix & 0x1f);
            }
            acc ^= (Integer.lowestOneBit(x) ^ mix) - ((t | mix) ^ t & 0x21e);
            mix = mix - ((mix + acc) * 911 - (Integer.lowestOneBit(x) ^ mix)) ^ Integer.rotateLeft(t, x & 0x1f);
            res[i] = Integer.rotateLeft(acc, 13) - mix ^ t + (((t | t) ^ t & 0x2e8) - (acc - x));
        }
        // simple insertion sort
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            // The same strict-comparison insertion step as in sortIntsMixed: equal values keep
            // their input order, and n at most 32 bounds the cost.
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j+1] = res[j];
                j--;
            }
            res[j+1] = key;
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, read last to first, into chunks that join to the reversed
     * prefix. The close test masks bits 1 and 2 (0x6), so a chunk closes only when both are zero.
     * No piece is empty.
     */
    public String[] splitReversedSparse(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 525276498;
        int mix = rev ^ 0x1f4f1552;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                int t = state + (Integer.rotateRight(mix, acc & 0x1f) - (mix + acc) * 897);
                state = t ^ acc - t;
            }
            state -= Integer.rotateRight(state, state & 0x1f) - ((mix | ch) ^ mix & 0x321);
            int u = mix - ((Integer.lowestOneBit(state) ^ state) + (mix - mix));
            int v = u - (acc - seed - (seed + u) * 297);
            int rounds = 4;
            // Four passes with rounds = 4, 3, 2, 1. The state update reduces state to rounds each
            // time, so after the loop state is 1.
            do {
                v -= Integer.highestOneBit(state) ^ acc ^ (Integer.reverseBytes(acc) ^ acc);
                state -= state - rounds;
            } while (--rounds > 0);
            int w = acc - seed;
            int shift = ch & 0x1f;
            mix = v ^ w - Integer.rotateRight(state, shift);
            // The unsigned shift count comes from the character, and the left shift count comes
            // from mix.
            acc ^= acc >>> shift ^ mix << (mix & 0x1f);

            cur.append(ch);

            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag 0..1f,
     * keeping first-seen order. Equal keys add up their counts, and a null element counts under
     * the empty string plus its tag.
     */
    public Map<String,Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 525277204;
        int mix = rev ^ 0x1f4f1814;

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());

            // XORing mix with itself cancels it, so this assigns acc to mix.
            mix ^= mix ^ acc;
            int t = acc + state * acc;
            int base;
            // The unsigned shift of mix by the hash's low five bits must equal t exactly for the
            // first branch to run.
            if (mix >>> (h & 0x1f) == t) {
                base = state + (seed + mix);
                int sum = mix + t;
                mix += sum - sum;
            } else {
                base = state + ((seed | t) ^ t & 0x2d9);
            }
            int[] shifts = new int[2];
            // Both shift slots get the same value, so t is reduced twice by the same shifted base.
            shifts[1] = shifts[0] = mix ^ t;
            for (int j = 0; j < 2; j++) {
                t -= base << (shifts[j] & 0x1f);
            }
            state = base - seed * t;
            acc = (state >> (state & 0x1f)) - (Integer.lowestOneBit(t ^ (t + mix) * 695) ^ state);

            // The tag is masked to 0..31 before hex formatting, so each key ends in one or two hex
            // digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Reads up to 32 ints in order into buckets 0..9. The LinkedHashMap orders buckets by first
     * use and stores x XOR mix.
     */
    public Map<Integer,List<Integer>> bucketIntsMod10(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 525277191;
        int mix = bits ^ 0x1f4f1807;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<Integer,List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int r = 0; r < 2; r++) {
                // Signed test on the wrapped product. Two passes run, each updating either mix or
                // state.
                if (state * mix < 15) {
                    mix ^= state * seed + (mix >>> (seed & 0x1f));
                } else {
                    state ^= mix * mix ^ state + acc;
                }
            }
            int t = mix - Integer.rotateLeft(acc, seed & 0x1f);
            mix = t + (acc - x - (seed + t) * 887);
            // This loop runs exactly once: left starts at 0 and the next test sees -1.
            for (int left = 0; left >= 0; left--) {
                if (acc * state != left) {
                    state ^= state * x - (mix - acc);
                } else {
                    acc ^= seed + acc ^ Integer.rotateRight(state, acc & 0x1f);
                }
            }
            int u = state - ((Integer.reverseBytes(acc) ^ mix) + (Integer.highestOneBit(state) ^ state)) - (mix ^ acc);
            state = u + (u * seed + (u - seed));

            // Clearing the sign bit before % 10 keeps idx in 0..9.
            int idx = ((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 10;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read in order, into chunks that join back to the prefix. A
     * chunk closes when bit 0 of the mixed value is zero. No piece is empty, and null gives an
     * empty array.
     */
    public String[] splitForward(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 525276603;
        int mix = rev ^ 0x1f4f15bb;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The arithmetic shift of mix by the character's low five bits, masked to two bits,
            // picks the branch. Values 2 and 3 both take the final else.
            int kind = mix >> (ch & 0x1f) & 3;
            if (kind == 0) {
                acc += (state | state) ^ state & 0x15b;
            } else if (kind == 1) {
                mix += seed;
            } else {
                mix -= mix << (acc & 0x1f) ^ (seed + state) * 277;
            }
            int t = acc ^ (acc << (seed & 0x1f)) - (state << (state & 0x1f));
            state += Integer.lowestOneBit(state) ^ state ^ (Integer.reverse(state) ^ mix);
            int u = t + ((Integer.bitCount(mix) ^ t) - (mix - mix));
            acc = u + (mix + mix + u * state);

            cur.append(ch);

            // Only the lowest bit decides where a chunk ends.
            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs x through a fresh HashMixer2 on each call, then mixes that result q with seed. The
     * output therefore depends both on seed and on what that mixer returns.
     */
    public int hashIntChained(int x) {
        int q = new HashMixer2().mix(x);
        int h = seed ^ q;
        int rev = Integer.reverseBytes(h);
        int acc = 525277017;
        int t = rev ^ 0x1f4f1759;
        int u = t - (Integer.rotateLeft(525277017, t & 0x1f) + (seed + 525277017) * 947);
        int rounds = 4;
        // Four passes. Each pass either multiplies h by q or subtracts u ^ u from h.
        do {
            if ((u + h) * 145 != h) {
                h *= q;
            } else {
                h -= u ^ u;
            }
        } while (--rounds > 0);
        int sd = seed;
        int v = h & 0x3e4 ^ (h | h) ^ (u ^ sd);
        // Parsed as (v | sd) ^ (v & 0x1d7), compared as a signed value. The first branch changes
        // u, and the second changes acc.
        if (((v | sd) ^ v & 0x1d7) >= 28) {
            u = u + (u - q + 1050554034) + ((Integer.reverseBytes(sd) ^ 0x1f4f1759) - (525277017 >> (q & 0x1f)));
        } else {
            acc = (525277017 + sd) * 801 ^ (v + v) * 511;
        }
        // The + binds before the rotation's arguments are combined, and the final - binds before
        // ^, so this is (rotateLeft(...) - u) ^ v.
        return Integer.rotateLeft(acc - ((q ^ acc) + (acc + v)), 13) - u ^ v;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one 64-bit hash. Each long is first
     * reduced to an int by XORing its two halves. Null or empty input gives a value from seed
     * alone.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 525277079;
        int mix = bits ^ 0x1f4f1797;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORs the high half into the low half and keeps the low 32 bits. For example,
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = mix - Integer.rotateRight(mix, state & 0x1f);
            int rounds = 3;
            // Three passes. Each pass folds the element into t and doubles acc, then adds t to it.
            do {
                t ^= state - acc + (t + folded);
                acc += acc + t;
            } while (--rounds > 0);
            int u = t - acc * state;
            // Parsed as ((u + state) * 545) & 3. Case 2 uses a block so that its local sum stays
            // scoped to that case.
            switch ((u + state) * 545 & 3) {
                case 0:
                    acc -= (Integer.bitCount(folded) ^ acc) + Integer.rotateRight(state, u & 0x1f);
                    break;
                case 1:
                    acc += seed ^ u;
                    break;
                case 2: {
                    int sum = acc + u;
                    state += sum + sum * 359;
                    break;
                }
                case 3:
                    u -= acc;
                    break;
                default:
                    acc ^= state * folded;
                    break;
            }
            state += (acc + acc) * 523;
            mix = u ^ Integer.rotateRight(u, u & 0x1f);
            acc = ((state | folded) ^ state & 0x1ac) + (seed + state);
        }
        // Packs the result: the mixed int fills the high half, and acc, masked to 32 bits, fills
        // the low half.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like cumulativeLongs, but with a different per-element value. ret[i] is the XOR of the
     * 64-bit values for the first i + 1 of up to 32 elements, and null gives an empty array.
     */
    public long[] cumulativeXorLongs(int[] arr) {
        int state = seed;
        int acc = 0x1f4f16be ^ Integer.reverseBytes(state);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] ret = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            acc += acc - seed;
            int t = acc - acc - (acc ^ acc);
            int rounds = 4;
            do {
                // Four passes with rounds = 4, 3, 2, 1. The unsigned shift of t by rounds changes
                // on each pass.
                state = state + (Integer.rotateRight(acc, x & 0x1f) - (t + x))
                        - (t >>> (rounds & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc));
            } while (--rounds > 0);
            // Signed test of the rotated state against 25. Only the first branch rebuilds state
            // from acc.
            if (Integer.rotateLeft(state, acc & 0x1f) > 25) {
                acc += t - acc;
                int u = seed ^ t;
                state = Integer.rotateLeft(acc, state & 0x1f) ^ u;
            } else {
                t = t + acc - (Integer.bitCount(t) ^ acc);
            }
            // Here the low half is t masked to 32 bits and the mixed int is shifted into the high
            // half. The XOR makes the order of the two halves irrelevant.
            sum ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 22) + acc ^ state) << 32;
            ret[i] = sum;
        }
        return ret;
    }

    /**
     * Cuts the first 64 characters, read last to first, into chunks that join to the reversed
     * prefix. The mask 5 tests bits 0 and 2, and a chunk closes only when both are zero. No piece
     * is empty.
     */
    public String[] splitReversedMasked(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 525277361;
        int mix = rev ^ 0x1f4f18b1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Three passes. Each pass folds the character into mix and then into state.
            for (int r = 0; r < 3; r++) {
                mix ^= (acc | ch) ^ acc & 0x2e2;
                state += state + mix ^ (mix ^ acc);
            }
            int[] parts = new int[4];
            acc += mix ^ acc;
            parts[0] = (seed | acc) ^ acc & 0x1cf;
            int twice = mix + mix;
            parts[1] = twice * 393;
            parts[2] = twice * 451;
            parts[3] = (mix | ch) ^ mix & 0xe;
            // Adds all four parts to mix in order, each XORed with the same acc.
            for (int j = 0; j < 4; j++) {
                mix += parts[j] ^ acc;
            }
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            state = ((Integer.rotateRight(state, shift) ^ rotated) + acc) * 445;

            cur.append(ch);

            if (((Integer.rotateLeft(acc, 26) - mix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Turns each of the first 32 bytes into one output byte, driven by key XOR seed and the
     * running locals. Output length is min(length, 32), and null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] arr, int key) {
        int q0 = key ^ seed;
        int bits = Integer.bitCount(q0);
        int k = 525277159;
        int u = bits ^ 0x1f4f17e7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int t = q0 - (u * u - u * k);
            // Parsed as (t - b) <= t, a signed comparison on the wrapped difference. For b = 0 the
            // two sides are equal, so the first branch runs.
            if (t - b <= t) {
                u ^= t & 0x2a6 ^ (t | u) ^ t * k;
                q0 = k + u;
            } else {
                q0 = t - (seed * u ^ Integer.rotateLeft(u, u & 0x1f));
            }
            u += ((k | q0) ^ k & 0x334) - (k - u);
            k += (k | u) ^ k & 0x189;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 4) + u ^ q0);
        }
        return out;
    }
}
