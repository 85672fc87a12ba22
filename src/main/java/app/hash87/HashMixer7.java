/*
 * Deterministic integer mixing over int, long, double and byte arrays, strings, small matrices and
 * scalar pairs. Each method seeds a few local int registers from the state field, a constant and a
 * bit count or bit/byte reversal, then folds its input one element at a time through shifts,
 * rotations, multiplications and branches that depend on the data. The registers carry over from
 * element to element, so a result depends on every earlier element and on their order, not only on
 * the current one. The final register values become indexes, bucket maps, histograms, packed
 * longs, scrambled strings or string chunks. No method writes state or salt, so calls need no
 * particular order.
 */
package app.hash87;

import app.hash103.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over arrays, strings and matrices.
 * Inputs are capped (32 elements, 16x16 matrices, 64 characters) before mixing.
 */
public final class HashMixer7 {
    /**
     * Final and set by the no-argument constructor, so every instance holds the same salt value.
     */
    public final long salt;
    /**
     * Seed that the mixing methods read at call time. It is public and not final, so assigning it
     * from outside changes every later result. Several methods also re-read this.state inside
     * their loops rather than only once at the start.
     */
    public int state = 552652;

    /**
     * The only constructor. Together with the field initializer for state, it makes every fresh
     * instance give identical outputs for identical arguments.
     */
    public HashMixer7() {
        salt = 949586303L;
    }

    /**
     * Counts trimmed strings tagged with a hash-derived hex suffix. Each key's String.hashCode is
     * mixed into registers that persist across keys, so the suffix for one string depends on the
     * strings before it. Equal tagged keys are merged by incrementing their count. The
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] keys) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949586841;
        int y = reverse ^ 0x38998b99;
        // A null array yields an empty map. Keys past index 31 are never read.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int h = (key == null) ? 0 : key.hashCode();
            int r = 3;
            // The body runs three times, with r at 3, 2 and 1 before the decrement test.
            do {
                if (((x | y) ^ x & 0x93) > x) {
                    // Addition binds tighter than XOR, so the right side is x ^ x ^ (x + h), which
                    // reduces to x + h.
                    st ^= x ^ x ^ x + h;
                } else {
                    x = (y | st) ^ y & 0x12f;
                }
            } while (--r > 0);
            x = (st | h) ^ st & 0x2b5;
            int t = st - ((x >> (x & 0x1f)) - (x + y));
            int u = y - (t - t);
            if (((x | u) ^ x & 0x1df) >= u) {
                st = t ^ (u + t) * 21 ^ (u * u ^ (Integer.reverseBytes(h) ^ u));
            } else {
                st = t - ((t | t) ^ t & 0x18b);
            }
            y = st * x;
            // A null element gets an empty base here, and its hash at the top of the loop is 0.
            String base = (keys[i] == null) ? "" : keys[i].trim();
            // The suffix is a 5-bit value written by Integer.toHexString, giving one or two
            // characters, from "0" to "1f". Example: base "ab" with value 26 becomes "ab1a".
            // Different bases can meet in one key, since "a1" + "f" and "a" + "1f" are both "a1f".
            String key2 = base + Integer.toHexString((Integer.rotateLeft(x, 22) ^ st ^ y) & 0x1f);
            Integer prev = out.get(key2);
            // Increments the count for the tagged key, or starts it at 1 the first time the key is
            // seen.
            out.put(key2, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Seeds two positive longs from x, y and mixed bytes, runs Euclid's algorithm on them and XORs
     * the GCD with a final mix of the registers.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ this.state;
        int p = Integer.reverse(m) ^ 0x38998cae;
        int q = 949587118 - ((949587118 + p) * 437 + (949587118 + x));
        int r = q + (m - q + (p + p) * 585);
        // Rotating by zero leaves r unchanged, so this comparison holds for every r and the r ^= r
        // + m step is the one taken.
        if (Integer.rotateRight(r, 0) <= r) {
            r ^= r + m;
        } else {
            p -= m + m;
        }
        int st = this.state;
        int t = (r ^ (m ^ st)) - Integer.rotateRight(p, st & 0x1f);
        int u = m - (t * m + (t ^ m));
        int c = 3;
        // The post-decrement makes the body run three times, with c equal to 2, 1 and 0 inside it.
        while (c-- > 0) {
            if ((Integer.reverseBytes(c) ^ p) < p) {
                u += p >>> (p & 0x1f);
            } else {
                t ^= t * u;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 makes both operands at least 1, so the loop never starts with a zero
        // divisor.
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two seeded values
        while (true) {
            long prev = first;
            first = second;
            // When the new divisor is zero, prev holds the GCD. Example: 12 and 18 step through
            // the pairs (18, 12), (12, 6) and (6, 0), so prev is 6 here.
            if (first == 0L) {
                // The int mix is sign-extended when XORed with the long, so a negative mix flips
                // the upper 32 bits and can make the result negative.
                return prev ^ (u ^ Integer.rotateLeft(t, 26) - p);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes each of up to 32 elements into persistent registers and compares the mixed value with
     * target. It returns the last matching position, or -1 when no position matches or the array
     * is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = state ^ target;
        int y = Integer.reverse(x) ^ 0x38998c7b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = 4;
            do {
                int w = x + ((y | x) ^ y & 0x12d);
                x = w ^ 949587067 - y + (Integer.highestOneBit(949587067) ^ w);
            } while (--r > 0);
            int t = x + (Integer.rotateRight(x, x & 0x1f) ^ x - v);
            int c = 1;
            while (c-- > 0) {
                // Adding a positive constant gives a result no larger than y only when the sum
                // wraps past Integer.MAX_VALUE. For example, y = 2,000,000,000 wraps to a negative
                // value and takes this branch.
                if (y + 949587067 <= y) {
                    y += Integer.highestOneBit(v) ^ t ^ (0x38998c7b ^ y);
                } else {
                    t ^= t >>> (t & 0x1f);
                }
            }
            int u = t ^ t >> (t & 0x1f);
            x = u + (u + y) * 691;
            // There is no break here, so a later match overwrites idx and the last matching index
            // is the one reported.
            if ((Integer.rotateLeft(949587067, 23) + y ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one long per element, where out[i] is the running XOR of the per-element packed
     * values. If the steps produce A and B, out is [A, A ^ B].
     */
    public long[] cumulativeLongs(int[] arr) {
        int st = this.state;
        Integer.bitCount(st);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int b = 949586474;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // On the first element st still equals state, so the difference is 0 and b keeps its
            // seed.
            b ^= st - this.state;
            int t = st ^ st;
            st -= Integer.reverse(v) ^ t;
            int snap = this.state;
            if (b * snap == b) {
                st -= t - b ^ st + b;
                t += (v ^ t) - (b - snap);
            } else {
                b -= (snap + st) * 411 - ((t | t) ^ t & 0x73);
            }
            // Shift binds tighter than XOR and mask, so the high word is (rotl(b,28) + t) ^ st and
            // the low word is b zero-extended. The result is XORed into acc, not added.
            acc ^= (long) (Integer.rotateLeft(b, 28) + t ^ st) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s in order, seeded by mode XOR state. A null or
     * empty string returns the seed-only combination of x, m and y.
     */
    public int hashString(String s, int mode) {
        int m = mode ^ this.state;
        int bitCount = Integer.bitCount(m);
        int x = 949586767;
        int y = bitCount ^ 0x38998b4f;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Since 2x equals x modulo 2^32 only when x is 0, the first branch runs unless x is
            // exactly 0.
            if (x + x != x) {
                x ^= Integer.rotateRight(y, c & 0x1f);
            } else {
                y += x - this.state;
            }
            int t = m - ((Integer.reverse(m) ^ y) + Integer.rotateLeft(m, c & 0x1f));
            int st = this.state;
            y += t >> (st & 0x1f);
            m = t - (x + x);
            x += y ^ m;
            // The unsigned shift makes the left side non-negative, so this branch is never taken
            // while m is negative.
            if (y >>> (x & 0x1f) > m) {
                x = (Integer.highestOneBit(y) ^ m) - Integer.rotateRight(x, this.state & 0x1f)
                        - ((y | y) ^ y & 0x29b ^ y - this.state);
            } else {
                y ^= st + m + (c + y) * 79;
            }
        }
        // Folds the three registers into one int. Addition-free XOR means each register's final
        // bits all reach the result.
        return Integer.rotateLeft(x, 12) ^ m ^ y;
    }

    /**
     * Folds up to 32 longs in order into a single packed long. Each element is first collapsed to
     * an int by XORing its high and low halves.
     */
    public long foldLongs(long[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int x = 949586895;
        int y = bitCount ^ 0x38998bcf;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Shift binds tighter than XOR, so the cast takes (v ^ (v >>> 32)). Example:
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int t = y + ((int) (v ^ v >>> 32) + y);
            int u = t ^ this.state * t;
            int c = 3;
            while (c-- > 0) {
                // With c post-decremented from 3, this test sees x + 2, x + 1 and x + 0 on
                // successive passes.
                if (x + c != st) {
                    int snap = this.state;
                    st ^= (u + snap) * 991 - (st - snap);
                } else {
                    st -= x ^ st;
                }
            }
            x = Integer.rotateRight(x, x & 0x1f) ^ x;
            st = (st + x) * 51;
            int r = 2;
            do {
                if (st + st > r) {
                    u ^= st + x ^ x >> (st & 0x1f);
                } else {
                    st ^= (Integer.bitCount(u) ^ u) + (u >>> (u & 0x1f));
                }
            } while (--r > 0);
            y = Integer.lowestOneBit(u) ^ st;
        }
        // The high word is rotl(x,27) ^ st ^ y and the low word is x. The 0xffffffffL mask stops
        // sign extension: for x = -1, the unmasked long would be all ones and would invert the
        // whole high word.
        return (long) (Integer.rotateLeft(x, 27) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, else -1.
     * The target is folded into the seed too, so the same array can match differently for
     * different targets.
     */
    public int findIndex(int[] arr, int target) {
        int x = state ^ target;
        int y = Integer.reverseBytes(x) ^ 0x38998a45;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = 2;
            while (c-- > 0) {
                // The shift count is masked to 0..31 explicitly, matching the masking Java applies
                // to int shifts anyway.
                y ^= x << (x & 0x1f);
                x += x - y ^ x - x;
            }
            x = (x ^ x - x) + (y << (y & 0x1f)) + (v + y) * 127;
            if ((Integer.rotateLeft(949586501, 13) + y ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first min(length, 64) characters from last to first, seeded by mode XOR state.
     */
    public int hashReversed(String s, int mode) {
        int m = mode ^ state;
        int reverse = Integer.reverse(m);
        int x = 949586970;
        int y = reverse ^ 0x38998c1a;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Indexing from n - 1 reverses only the capped prefix. For a 70-character string,
            // characters 63 down to 0 are read and 64..69 are skipped.
            char c = str.charAt(n - 1 - i);
            y ^= x ^ c;
            int t = y - m;
            int u;
            if (t >= x) {
                u = t + (y + m);
                y = m * m;
            } else {
                u = (x + y) * 143 ^ x;
            }
            // x is rebuilt from u, the squared mode register and the current y on each character,
            // so both branches above feed into it.
            x = u - (m * m + (state + m)) + y * m;
            m ^= c + x + (Integer.highestOneBit(x) ^ y);
            int r = 2;
            do {
                // Two passes: the rotation amount comes from m's own low five bits, and r (2, then
                // 1) sets the shift applied to x.
                m -= Integer.rotateRight(m, m & 0x1f);
                x ^= m >> (r & 0x1f) ^ x >>> (y & 0x1f);
            } while (--r > 0);
        }
        return Integer.rotateLeft(x, 28) + y ^ m;
    }

    /**
     * The value first goes through Mixer2.mixIntAlt, so the result depends on that class as well as
     * on value and state.
     */
    public int scrambleInt(int value) {
        // A new Mixer2 is created on every call.
        int mixed = new Mixer2().mixIntAlt(value);
        int m = this.state ^ mixed;
        int bitCount = Integer.bitCount(m);
        int x = 949587069;
        int y = bitCount ^ 0x38998c7d;
        int st = this.state;
        // Subtraction binds tighter than the mask, so the selector is (constant - state) & 3. It
        // depends only on state, not on value, and always falls in 0..3, so one of the four
        // numbered cases runs.
        switch (949587069 - st & 3) {
        case 0:
            y = ((m | m) ^ m & 0x193) - (m ^ Integer.lowestOneBit(y));
            break;
        case 1:
            break;
        case 2:
            y += st + y;
            break;
        case 3:
            Integer.bitCount(mixed);
            break;
        default:
            x = 949587069 - Integer.rotateRight(y, st & 0x1f);
        }
        int t = y + ((y + y) * 249 ^ x - x);
        // This is an arithmetic shift, so a negative t stays negative and u copies its sign bit
        // into the vacated high bits.
        int u = t >> (this.state & 0x1f);
        return u - ((t ^ t) - (u + t) * 437) ^ Integer.rotateLeft(x, 15) ^ t;
    }

    /**
     * Like the other index searches, it returns the last of up to 32 positions whose mixed value
     * equals target, or -1. The search register m is rebuilt from x on each element.
     */
    public int findSlot(int[] arr, int target) {
        int m = state ^ target;
        int bitCount = Integer.bitCount(m);
        int x = 949586993;
        int y = bitCount ^ 0x38998c31;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int slot = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x - Integer.rotateRight(y, y & 0x1f);
            x = t - (((state | t) ^ t & 0x2e7) - (y ^ m));
            int r = 3;
            do {
                x -= y ^ Integer.lowestOneBit(m);
                y = (x + r) * 955 ^ (x ^ x);
            } while (--r > 0);
            // The four shift amounts are taken from the registers before the loop below overwrites
            // m.
            int[] shifts = new int[4];
            shifts[0] = x * x;
            int w = y | m;
            shifts[1] = y & 0x90 ^ w;
            shifts[2] = m - state;
            shifts[3] = w ^ m & 0x2c8;
            // Each pass assigns m afresh from x, so m leaves the loop as x shifted by the low five
            // bits of shifts[3].
            for (int j = 0; j < 4; j++) {
                m = x >> (shifts[j] & 0x1f);
            }
            m -= (state + m) * 633;
            // Subtraction binds tighter than XOR, so the compared value is (rotl(x,28) - y) ^ m.
            if ((Integer.rotateLeft(x, 28) - y ^ m) == target) {
                slot = i;
            }
        }
        return slot;
    }

    /**
     * Walks up to 32 elements from last to first and files each into one of eight buckets chosen
     * from the mixed registers. Only keys that occur get a list, and the LinkedHashMap keeps keys
     * in order of first use.
     */
    public Map<Integer, List<Integer>> bucketize8(int[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949586485;
        int y = reverse ^ 0x38998a35;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // With n capped, this reads index n - 1 down to 0, so for a 40-element array it starts
            // at 31 and elements 32..39 are never read.
            int v = arr[n - 1 - i];
            int t = y - (Integer.bitCount(v) ^ x) ^ x + v - (st - x);
            int u = st + ((st ^ t) - (x + t) * 839);
            int w = t ^ (Integer.highestOneBit(t) ^ u);
            int snap = this.state;
            int z = u + (u ^ snap);
            st = z + ((snap + w) * 257 ^ (w + z) * 7);
            y = w + (w * x ^ (st ^ st));
            x += (x + x) * 671 ^ Integer.rotateRight(y, x & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..7. Without it, a mix of -1 would
            // give -1 % 8 = -1, while 0x7fffffff % 8 gives 7.
            int key = ((Integer.rotateLeft(x, 9) ^ st ^ y) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // The stored entry is v XORed with the current y, not the raw element. All n processed
            // elements land in exactly one bucket.
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int in order. The registers persist across elements,
     * so equal inputs at different positions usually map to different outputs.
     */
    public int[] transformInts(int[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949587295;
        int y = reverse ^ 0x38998d5f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = 3;
            int snap;
            do {
                int p = st + (Integer.bitCount(v) ^ st);
                int q = Integer.reverseBytes(p) ^ x;
                snap = this.state;
                // After three passes st has folded in the element's bit count three times, and
                // snap holds the last read of state for the next line.
                st = p - (q - (p - snap));
            } while (--r > 0);
            int t = x + (y ^ snap) + ((st | v) ^ st & 0x125);
            int u = st << (st & 0x1f);
            y = u - (u - u ^ Integer.rotateLeft(t, t & 0x1f));
            int w = t + (Integer.lowestOneBit(t) ^ st);
            st ^= y ^ w;
            x = w + (y >>> (v & 0x1f));
            // Subtraction binds tighter than XOR, giving (rotl(x,12) - y) ^ st.
            out[i] = Integer.rotateLeft(x, 12) - y ^ st;
        }
        return out;
    }

    /**
     * Folds an up-to-16x16 matrix into one packed long. Rows may have different lengths, and each
     * row is capped at 16 columns on its own.
     */
    public long foldMatrix(int[][] mat) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949586511;
        int y = reverse ^ 0x38998a4f;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the registers, so they contribute nothing to
            // the result.
            if (mat[i] == null) {
                continue;
            }
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the capped width. A 20-column row supplies
                // indexes 15 down to 0.
                int v = mat[i][cols - 1 - j];
                st = this.state + x;
                x = (y + v) * 375 + (x + st) * 263;
                int c = 1;
                while (c-- > 0) {
                    st += y * v;
                    x += (this.state + st) * 217 - (y << (y & 0x1f));
                }
                y ^= (v | y) ^ y & 0x2b0 ^ x << (v & 0x1f);
            }
        }
        // Packs rotl(x,12) ^ st ^ y into the high word and x, zero-extended, into the low word.
        return (long) (Integer.rotateLeft(x, 12) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first, collapsing each to an int by XORing its halves.
     */
    public long foldLongsReverse(long[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int x = 949587210;
        int y = bitCount ^ 0x38998d0a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            int t = st + ((st | h) ^ st & 0x2a8);
            for (int j = 0; j < 2; j++) {
                // Each of the two passes resets y from h's highest set bit and the current t, so
                // only the second pass's y survives into the update after the loop.
                y = Integer.highestOneBit(h) ^ t;
                t ^= (t ^ x) + (x >> (x & 0x1f));
            }
            st = t - (t * y + (this.state + x) * 227);
            x -= y + y;
        }
        return (long) (Integer.rotateLeft(x, 29) - y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one byte per position for up to 32 positions, driven by seed XOR state. The
     * registers evolve from position to position, so each output byte depends on its position.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int m = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 949586447;
        int y = reverseBytes ^ 0x38998a0f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int st = this.state;
            int t = y >> (st & 0x1f) ^ x * st;
            x -= Integer.reverseBytes(st) ^ t;
            m ^= (m | x) ^ m & 0x37e;
            int snap = this.state;
            // The selector (t ^ snap) & 3 is always 0..3, so one of the numbered cases runs on
            // each step.
            switch ((t ^ snap) & 3) {
            case 0:
                t -= x ^ x;
                break;
            case 1:
                t += Integer.rotateRight(m, snap & 0x1f) ^ ((m | t) ^ m & 0x257);
                break;
            case 2:
                x -= m ^ t;
                break;
            case 3:
                m = x - t - x * x;
                break;
            default:
                x ^= t + t + (snap + m) * 497;
            }
            y = t + Integer.rotateRight(x, t & 0x1f);
            // Only the low eight bits of rotl(x,31) ^ m ^ y survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(x, 31) ^ m ^ y);
        }
        return out;
    }

    /**
     * Files up to 32 elements, read last to first, into three buckets. The TreeMap returns keys in
     * ascending order no matter when each bucket was first used.
     */
    public Map<Integer, List<Integer>> bucketize3(int[] arr) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949586388;
        int y = reverseBytes ^ 0x389989d4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t;
            // Both branches produce t from x and y. Which one runs depends on whether state times
            // x, with wraparound, is at most x.
            if (this.state * x <= x) {
                t = x + ((y | st) ^ st & 0x3b0 ^ (Integer.lowestOneBit(y) ^ x));
            } else {
                t = x ^ x * 101 + Integer.rotateRight(y, y & 0x1f);
            }
            // The mask binds tighter than XOR, so the test is ((st | v) ^ (st & 0xaf)) < st.
            // Either arm's result is then XORed with t.
            x = (((st | v) ^ st & 0xaf) < st ? (Integer.lowestOneBit(st) ^ st) + (t + v) : Integer.highestOneBit(st) ^ st)
                    ^ t;
            int u = ((x | v) ^ x & 0x25e) + (st + v);
            // st is rotated by a fixed amount taken from state on every element, so it drifts
            // independently of the data.
            st = Integer.rotateLeft(st, this.state & 0x1f);
            y = u ^ st + v - Integer.rotateLeft(st, u & 0x1f);
            // The sign-bit mask keeps the key in 0..2.
            int key = ((Integer.rotateLeft(x, 20) - y ^ st) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Generates up to 64 packed longs seeded by count XOR state. The loop index runs downward
     * through idx.
     */
    public List<Long> generateLongs(int count) {
        int m = state ^ count;
        int bitCount = Integer.bitCount(m);
        int x = 949586555;
        int y = bitCount ^ 0x38998a7b;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list and counts above 64 give 64 values. The seed m still
        // uses the unclamped count, so counts 64 and 100 give the same length but different
        // values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx goes from n - 1 down to 0 and feeds into the update of m.
            int idx = n - 1 - i;
            int t = x ^ ((m | m) ^ m & 0x1f3);
            for (int k = 0; k < 2; k++) {
                y ^= m * m;
            }
            m ^= idx * m + (m - state);
            for (int k = 0; k < 2; k++) {
                y ^= (t | m) ^ t & 0x87;
                m -= Integer.rotateLeft(t, t & 0x1f);
            }
            x = (m + m) * 753 - ((y | y) ^ y & 0x1d2);
            // High word rotl(x,12) ^ m ^ y and low word x, zero-extended, are boxed into the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 12) ^ m ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor derived from the state and from the
     * bits of the earlier elements. The sign of each element is kept, and zero and NaN pass
     * through as zero and NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int reverseBytes = Integer.reverseBytes(state);
        int x = 949586541;
        int y = reverseBytes ^ 0x38998a6d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 pattern. For values such
            // as 1.0 or 2.0, whose low mantissa bits are zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            Integer.lowestOneBit(bits);
            int t = y >> (y & 0x1f);
            int u = y - x;
            // u & 3 is 0..3, so case 0, 1, 2 or the default runs.
            switch (u & 3) {
            case 0:
                x += x * t;
                break;
            case 1:
                y = u;
                break;
            case 2:
                y -= (Integer.highestOneBit(state) ^ y) + (Integer.bitCount(y) ^ x);
                break;
            default:
                x -= (t ^ y) - Integer.rotateRight(y, t & 0x1f);
            }
            y += bits ^ t;
            x -= (t + t) * 89;
            // The multiplier is in 1..128 and the divisor |y| + 1 is at least 1, so there is no
            // division by zero. Converting to double before abs keeps Integer.MIN_VALUE positive.
            // Example: masked value 5 and y = -2 give 1.5 * 6.0 / 3.0 = 3.0.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 7) ^ t ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last of up to 32 positions whose mixed value equals target, or -1.
     */
    public int locateIndex(int[] arr, int target) {
        int m = this.state ^ target;
        Integer.bitCount(m);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int x = 949586728;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(m, this.state & 0x1f);
            int st = this.state;
            int t;
            // Addition binds tighter than the mask, so the selector is (x + st) & 3, one of 0..3.
            switch (x + st & 3) {
            case 0:
                t = x - st;
                break;
            case 1:
                t = m - Integer.rotateLeft(x, v & 0x1f);
                break;
            case 2: {
                int w = m - v;
                // XORing w with itself gives 0, so this case sets t to 0.
                t = w ^ w;
                break;
            }
            default:
                t = m + ((rot ^ m) + (st + x));
            }
            int c = 4;
            // Four passes with c equal to 3, 2, 1 and 0 inside the body. x ends as rot
            // arithmetic-shifted by 0, that is, x equals the final rot.
            while (c-- > 0) {
                rot += x * v;
                x = rot >> (c & 0x1f);
            }
            m = t + Integer.rotateRight(x, t & 0x1f);
            int u = rot ^ (x * v ^ (rot + m) * 285);
            x -= v * m;
            // No break, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(x, 2) + u ^ m) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, with state carried in st, x and y across
     * elements.
     */
    public int[] mixInts(int[] arr) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949587043;
        int y = reverseBytes ^ 0x38998c63;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            st ^= Integer.rotateLeft(x, y & 0x1f) + (x ^ v);
            x = (Integer.reverseBytes(x) ^ x) - (x ^ Integer.reverse(st));
            // The element is compared with the bit count of state XOR st. Only on equality is y
            // reset to st squared; otherwise x and st absorb rotations keyed by v's low five bits.
            if ((Integer.bitCount(this.state) ^ st) != v) {
                int sh = v & 0x1f;
                x += Integer.rotateLeft(y, sh) + Integer.rotateLeft(x, sh);
                st ^= y - x;
            } else {
                y = st * st;
            }
            // Addition binds before XOR and shift before XOR, giving (y + x) ^ (st >>> (y & 31)).
            y = y + x ^ st >>> (y & 0x1f);
            // Each output is rotl(x,10) ^ st ^ y after that element's updates.
            out[i] = Integer.rotateLeft(x, 10) ^ st ^ y;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints through a chain that carries only x between elements.
     */
    public int[] maskInts(int[] arr) {
        int st = this.state;
        int x = Integer.bitCount(st) ^ 0x38998c73;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The shift binds tighter than XOR, so the constant is shifted by v's low five bits
            // before being XORed with state and x.
            int t = x + (this.state ^ x ^ 949587059 << (v & 0x1f));
            int u = t ^ t + v + ((0x38998c73 | st) ^ 0x62);
            // XOR with itself sets st to 0. So st is 0 for the comparison and output below and for
            // every later element; only the first element's u sees the initial state in st.
            st ^= st;
            int w = u ^ ((0x38998c73 | v) ^ 0x41);
            x = w - (Integer.rotateLeft(st, st & 0x1f) >= w ? v + w ^ st << (this.state & 0x1f) : 949587059 - this.state);
            out[i] = Integer.rotateLeft(949587059, 28) - x ^ st;
        }
        return out;
    }

    /**
     * Maps up to 32 ints in order. Each element builds three factors that scale x in place before
     * the output is formed.
     */
    public int[] chainInts(int[] arr) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949586870;
        int y = reverseBytes ^ 0x38998bb6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] factors = new int[3];
            int v = arr[i];
            factors[0] = Integer.bitCount(v) ^ x;
            factors[1] = Integer.lowestOneBit(v) ^ st;
            factors[2] = x - this.state;
            for (int j = 0; j < 3; j++) {
                // x += f * x equals x * (f + 1) modulo 2^32. For example, x = 3 and f = 4 give 15,
                // which is 3 * 5.
                x += factors[j] * x;
            }
            int t = y - st * v;
            st = t * t;
            int u = x - ((x + x) * 343 + (st + x) * 685);
            y = t ^ t + t + ((t | t) ^ t & 0x3b1);
            // Integer.reverse(0) is 0, so the test is y == u.
            if ((Integer.reverse(0) ^ y) == u) {
                x = u - (Integer.rotateRight(y, this.state & 0x1f) ^ (Integer.highestOneBit(st) ^ u));
            } else {
                int snap = this.state;
                x = u + (((st | snap) ^ st & 0x1ce) + (y << (snap & 0x1f)));
            }
            out[i] = Integer.rotateLeft(x, 21) - y ^ st;
        }
        return out;
    }

    /**
     * Spreads weights over five bins while reading up to 64 characters from last to first. Each
     * character adds 1 to 4 to one bin, so the bins sum to between n and 4n.
     */
    public int[] histogram5(String s) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int x = 949586581;
        int y = bitCount ^ 0x38998a95;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            y ^= x >> (str.charAt(n - 1 - i) & 0x1f);
            int snap = this.state;
            if (st << (snap & 0x1f) >= x) {
                y += (Integer.lowestOneBit(snap) ^ st) + ((y | y) ^ y & 0x36);
                x += x - this.state;
            } else {
                st = (st + st) * 789 ^ x >>> (y & 0x1f);
            }
            int snap2 = this.state;
            x += st ^ snap2;
            st -= ((snap2 | st) ^ st & 0x1a1) + Integer.rotateLeft(y, st & 0x1f);
            // The masked value modulo 5 picks the bin in 0..4. The weight (y & 3) + 1 uses y after
            // this character's updates.
            hist[((Integer.rotateLeft(x, 30) + y ^ st) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 32 longs in order into one packed long. Each element is reduced to an int by
     * XORing its halves and feeds the next element only through st.
     */
    public long foldLongsRotating(long[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949587141;
        int y = reverse ^ 0x38998cc5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int h = (int) (v ^ v >>> 32);
            y ^= Integer.rotateLeft(st, st & 0x1f);
            int c = 2;
            while (c-- > 0) {
                // Each of the two passes chooses between a rotation-minus-product term and state *
                // st, depending on reverse(state) ^ x versus y.
                st += (Integer.reverse(this.state) ^ x) < y ? Integer.rotateLeft(y, this.state & 0x1f) - y * x : this.state * st;
            }
            x -= st + x;
            st = (y >>> (h & 0x1f)) + (x + x);
        }
        return (long) (Integer.rotateLeft(x, 12) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same shape as gcdMix: mixes x, y and state into w and z, takes the GCD of two positive longs
     * seeded from them, and XORs the GCD with a register mix.
     */
    public long gcdMixSecond(int x, int y) {
        int m = x ^ y ^ state;
        int p = Integer.reverse(m) ^ 0x38998aec;
        int q = m ^ (p >>> (state & 0x1f) ^ ((m | p) ^ m & 0x1d3));
        int r = 949586668 + (q + p);
        for (int k = 0; k < 2; k++) {
            // q ^ q is 0, so this tests r >= 0 on each of the two passes.
            if ((q ^ q) <= r) {
                q = r >> (r & 0x1f);
            } else {
                r ^= q >> (k & 0x1f);
            }
        }
        int t;
        // The arithmetic shift of p by its own low five bits is compared with 17 to pick how t is
        // formed.
        if (p >> (p & 0x1f) >= 17) {
            int dbl = q + q;
            p -= (q | q) ^ q & 0x17c ^ dbl * 605;
            t = r ^ (r - p ^ dbl);
        } else {
            t = r ^ q;
        }
        int u = (p ^ Integer.reverse(t)) + (q << (state & 0x1f));
        int w = q ^ Integer.rotateLeft(u, q & 0x1f);
        int z = t - (u ^ w);
        // Both operands are at least 1, and abs on a long avoids the Integer.MIN_VALUE wrap.
        long first = Math.abs((long) x) + (w & 0xff) + 1L;
        long second = Math.abs((long) y) + (z & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(z, 30) - u);
            }
            second = prev % first;
        }
    }

    /**
     * Folds up to 32 longs in order, choosing one of four register updates per element from (x +
     * st) & 3 before an inner three-pass loop.
     */
    public long foldLongsSwitch(long[] arr) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949586384;
        int y = reverseBytes ^ 0x389989d0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int h = (int) (v ^ v >>> 32);
            int c = 3;
            switch (x + st & 3) {
            case 0:
                y ^= Integer.highestOneBit(h) ^ x;
                break;
            case 1:
                st = Integer.rotateRight(st, st & 0x1f);
                break;
            case 2:
                y = x >> (st & 0x1f);
                break;
            case 3:
                y += y - x + x * st;
                break;
            default:
                y = Integer.rotateLeft(st, y & 0x1f);
            }
            int t = x ^ y - st;
            int u = t ^ st * t + y * h;
            // Three passes with c at 2, 1 and 0. The first branch runs only when (u + c) * 143
            // equals y exactly.
            while (c-- > 0) {
                if ((u + c) * 143 == y) {
                    st += st * y - (u + h);
                } else {
                    st = Integer.rotateRight(y, u & 0x1f) ^ Integer.rotateRight(u, c & 0x1f);
                }
            }
            x = u ^ st - h - Integer.rotateLeft(u, h & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 28) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads weights over six bins while reading up to 64 characters in order. Each character
     * adds 1 to 4 to one bin.
     */
    public int[] histogram6(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949587183;
        int y = reverseBytes ^ 0x38998cef;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = (y ^ Integer.highestOneBit(y)) + (x ^ st);
            int u = x - (st - c);
            // The product wraps, so this compares u * t with u modulo 2^32, not mathematically.
            if (u * t <= u) {
                y = t ^ (Integer.reverse(t) ^ u);
                u ^= st - this.state;
            } else {
                y = u ^ c ^ u << (u & 0x1f);
            }
            // Three passes feed u, the character and a rotation of st into y, then pull y - u out
            // of st.
            for (int k = 0; k < 3; k++) {
                y ^= ((u | c) ^ u & 0x2dc) - Integer.rotateLeft(st, st & 0x1f);
                st -= y - u;
            }
            int sh = c & 0x1f;
            st += Integer.rotateRight(y, sh) + (u >> sh);
            x = Integer.bitCount(y) ^ y ^ ((this.state | y) ^ y & 0x204);
            // The bin index is the sign-cleared mix modulo 6, in 0..5.
            hist[((Integer.rotateLeft(x, 29) + y ^ st) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one long per element, where out[i] is the running sum, not XOR, of the packed
     * per-element values.
     */
    public long[] cumulativeLongsSecond(int[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949586772;
        int y = reverse ^ 0x38998b54;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = st + (Integer.rotateRight(st, x & 0x1f) + (x ^ st));
            st = t - (((y | v) ^ y & 0xa5) - this.state * t);
            Integer.lowestOneBit(v);
            for (int k = 0; k < 4; k++) {
                st ^= this.state + y;
            }
            int snap = this.state;
            // Multiplication binds tighter than the mask, so the selector is ((x + snap) * 365) &
            // 3, one of 0..3.
            switch ((x + snap) * 365 & 3) {
            case 0:
                x = y - v - (x << (v & 0x1f));
                break;
            case 1:
                x ^= (y + y) * 397;
                break;
            case 2:
                y ^= Integer.rotateRight(y, snap & 0x1f);
                break;
            case 3:
                x ^= y - v ^ (Integer.reverseBytes(snap) ^ y);
                break;
            default: {
                int w = v + st;
                y ^= w * 635 ^ w * 903;
            }
            }
            x += (st >> (x & 0x1f)) + (Integer.reverseBytes(x) ^ x);
            // The long addition wraps modulo 2^64, so the running total can change sign without
            // any exception.
            acc += (long) (Integer.rotateLeft(x, 1) ^ st ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints and state into one int. The bit-count seed q and the running p feed a
     * multiply-and-rotate chain.
     */
    public int mixPair(int x, int y) {
        int m = x ^ y ^ state;
        int bitCount = Integer.bitCount(m);
        int p = 949586957;
        int q = bitCount ^ 0x38998c0d;
        Integer.reverse(q);
        Integer.reverse(state);
        for (int k = 0; k < 3; k++) {
            // Three passes, each adding m unsigned-shifted by p's current low five bits, so each
            // shift amount depends on the previous addition.
            p += m >>> (p & 0x1f);
        }
        // XORing m with q's highest set bit leaves m unchanged only when q is 0, so the first
        // branch runs whenever q is nonzero.
        if ((Integer.highestOneBit(q) ^ m) != m) {
            int w = (q | q) ^ q & 0x345;
            p = w + (w - w - (q ^ w));
        } else {
            q = q ^ m ^ Integer.rotateRight(m, state & 0x1f);
        }
        int t = (q - ((Integer.reverseBytes(q) ^ q) + (q + p) * 869) + p) * 351
                + Integer.rotateLeft(m, m & 0x1f);
        int u = t ^ Integer.rotateLeft(m, t & 0x1f);
        return m + (Integer.rotateLeft(m, state & 0x1f) ^ Integer.rotateRight(u, p & 0x1f))
                ^ Integer.rotateLeft(p, 1) + u;
    }

    /**
     * Scrambles one int with state. A two-pass loop builds q and t, then a two-bit selector picks
     * a final update of p.
     */
    public int scrambleIntSecond(int value) {
        int m = this.state ^ value;
        int p = Integer.bitCount(m) ^ 0x38998b76;
        int q = m ^ (949586806 - p ^ (m ^ p));
        int r = 2;
        int sh;
        int st;
        int t;
        do {
            sh = value & 0x1f;
            int rotateRight = Integer.rotateRight(p, sh);
            st = this.state;
            q ^= rotateRight - q * st;
            t = (p + q) * 971;
        } while (--r > 0);
        // sel is in 0..3. A value of 0 runs the outer else, 1 updates p with t ^ st, 2 takes the
        // rotate step, and 3 reaches the final else, which subtracts q + st from p.
        int sel = t >> (q & 0x1f) & 3;
        if (sel != 0) {
            if (sel == 1) {
                p ^= t ^ st;
            } else if (sel == 2) {
                Integer.rotateRight(t, t & 0x1f);
            } else if (sel != 3) {
                t += ((q | p) ^ q & 0x1a8) - Integer.rotateRight(q, st & 0x1f);
            } else {
                p -= q + st;
            }
        } else {
            p -= q << (p & 0x1f) ^ st * p;
        }
        // sh is value's low five bits, set in the loop, so p is shifted by the same amount used in
        // the rotations.
        int w = value * t - (p << sh);
        int dbl = w + w;
        return w ^ Integer.rotateLeft(t, 11) + dbl;
    }

    /**
     * Files up to 32 elements, in order, into up to 15 buckets. The TreeMap lists keys ascending.
     */
    public Map<Integer, List<Integer>> bucketize15(int[] arr) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int x = 949586724;
        int y = bitCount ^ 0x38998b24;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y + ((y | v) ^ y & 0x222);
            int u = t - Integer.rotateLeft(x, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                u ^= (x | u) ^ x & 0x300;
                x ^= u ^ st;
            }
            y = u - (st * x + u * st);
            // The sign-bit mask keeps the key in 0..14. The bucket stores v ^ y rather than v.
            int key = ((Integer.rotateLeft(x, 30) + y ^ st) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Folds an up-to-16x16 matrix, reading each row left to right and skipping null rows.
     */
    public long foldMatrixThird(int[][] mat) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949586550;
        int y = reverse ^ 0x38998a76;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) {
                continue;
            }
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                x -= st * x;
                int snap = this.state;
                int c = 2;
                // The selector (x - snap) & 3 is 0..3, so case 0, 1, 2 or the default runs.
                switch (x - snap & 3) {
                case 0:
                    y -= Integer.reverse(y) ^ y ^ x >>> (st & 0x1f);
                    break;
                case 1:
                    y -= st * y;
                    break;
                case 2:
                    x -= Integer.rotateLeft(st, snap & 0x1f);
                    break;
                default:
                    x ^= (v + y) * 333 ^ y - v;
                }
                st ^= (x | st) ^ x & 0x368;
                y -= st >>> (y & 0x1f);
                // Two passes: each recomputes st from state and y, then rotates x into y by y's
                // low five bits.
                while (c-- > 0) {
                    st = (this.state | y) ^ y & 0x275;
                    y ^= Integer.rotateLeft(x, y & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 10) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * GCD-based mix of x and y with a separate seed path when x is 0.
     */
    public long gcdMixThird(int x, int y) {
        int m = x ^ y ^ state;
        int bitCount = Integer.bitCount(m);
        int p = 949586376;
        int q = bitCount ^ 0x389989c8;
        int rotateRight = Integer.rotateRight(q, m & 0x1f);
        int t;
        // When x is 0 the product q * x would vanish, so t and p are built from q and a rotation
        // instead.
        if (x == 0) {
            t = q + ((q | 0x389989c8) ^ q & 0x261);
            p = 949586376 + Integer.rotateLeft(t, rotateRight & 0x1f);
        } else {
            t = q * x - (q ^ Integer.reverseBytes(x));
        }
        int u = p ^ (t * p ^ (Integer.highestOneBit(rotateRight) ^ t));
        int w = u ^ u - x;
        int z = rotateRight + (state ^ rotateRight);
        // z feeds the first operand and w the second. Both are at least 1 before Euclid's loop.
        long first = Math.abs((long) x) + (z & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(w, 17) - t);
            }
            second = prev % first;
        }
    }

    /**
     * Splits the first 64 characters into consecutive chunks. A chunk closes after a character
     * when bit 2 of the mix is clear. Joined back together, the chunks equal the capped prefix,
     * none is empty, and empty or null input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int st = this.state;
        Integer.reverse(st);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x = 949587299;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = st >>> (x & 0x1f) ^ st >>> (c & 0x1f);
            int u = x * st;
            int w = t + (u * u - (t + st) * 297);
            x = st - st + (w + w);
            cur.append(c);
            // Shift and subtraction bind before XOR and mask, so the test is ((rotl(x,12) - w) ^
            // st) & 4.
            if (((Integer.rotateLeft(x, 12) - w ^ st) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so no character is lost when the last test did not
        // close a chunk.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes two ints and state into one int through a four-pass loop that folds x and a
     * state-keyed rotation of u into w.
     */
    public int mixPairSecond(int x, int y) {
        int m = y ^ x ^ state;
        int reverse = Integer.reverse(m);
        int p = reverse ^ 0x38998b2e;
        int q = 0x38998b2e ^ m * p + reverse;
        int r = (m | p) ^ p & 0x1bb ^ p * x;
        int t = q | r;
        int u = p - (q & 0x174 ^ t);
        int w = r ^ (t ^ q & 0x34a) + (r + x);
        int c = 4;
        // Runs four times as c goes from 4 down to 1.
        do {
            int z = w ^ w - x;
            w = z + (z * u ^ Integer.rotateLeft(u, state & 0x1f));
        } while (--c > 0);
        return Integer.rotateLeft(q, 5) ^ w ^ u;
    }

    /**
     * Scrambles one int with state in straight-line code, with no loops.
     */
    public int scrambleIntThird(int value) {
        int m = this.state ^ value;
        int p = Integer.reverseBytes(m) ^ 0x38998a79;
        int st = this.state;
        int q = p + ((p ^ st) + (p >> (st & 0x1f)));
        int r = m + ((q << (q & 0x1f)) + (m + value));
        int t = q ^ (q ^ value);
        // The conditional picks between two combinations of r, t and value. Its result is then
        // XORed with rotl(constant,16) + t, since addition binds tighter than XOR.
        return (r - value <= r ? (Integer.highestOneBit(value) ^ 0x38998a79 ^ r) + (this.state ^ t)
                : r - (t - 949586553 + (r + 949586553))) ^ Integer.rotateLeft(949586553, 16) + t;
    }

    /**
     * First maps each of up to 32 elements to a mixed int, then insertion-sorts those mixed
     * values, not the inputs, ascending or descending.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int bitCount = Integer.bitCount(state);
        int x = 949586392;
        int y = bitCount ^ 0x389989d8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int t = y ^ y;
            int u = t + (t ^ v);
            y ^= y - v;
            int w = x + x - (x ^ Integer.reverseBytes(y));
            if (y - y != w) {
                y -= w >> (y & 0x1f);
            } else {
                u += (y | v) ^ y & 0x1cf;
            }
            x = (u + y) * 447;
            int c = 3;
            while (c-- > 0) {
                // With c at 2, 1 and 0, the last pass has u * 0 = 0, so it always takes the else
                // branch.
                if (u * c >= 30) {
                    y ^= Integer.reverseBytes(v) ^ u;
                } else {
                    x ^= state + u;
                }
            }
            out[k] = Integer.rotateLeft(x, 17) - y ^ u;
        }
        // Standard insertion sort over at most 32 entries. Example: [5, 2, 9] ascending becomes
        // [2, 5, 9].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal mixed values keep their relative
            // order.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits one character per input character, for up to 64, reading positions from last to first.
     * Each output character lies in 32..95, space through underscore.
     */
    public String scrambleString(String s) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949586395;
        int y = reverse ^ 0x389989db;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = x - (x ^ st);
            x = t + (this.state ^ t) - (st - st);
            // The product wraps modulo 2^32, so this tests the wrapped value of 54 * st, not its
            // mathematical size.
            if ((st + st) * 27 >= 1) {
                y ^= (st | st) ^ st & 0x2d3;
            } else {
                x += y + 1 ^ Integer.rotateRight(y, 1);
            }
            // The 6-bit mask gives 0..63, and adding 32 maps 0 to space and 63 to underscore.
            out.append((char) (((Integer.rotateLeft(x, 16) + y ^ st) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * GCD-based mix whose extra step runs only in the branch chosen below.
     */
    public long gcdMixFourth(int x, int y) {
        int m = x ^ y ^ state;
        int p = Integer.bitCount(m) ^ 0x389989da;
        int q = ((m | p) ^ m & 0x3e) + (p & 0xdd ^ (p | x));
        int r = 949586394 + (Integer.bitCount(949586394) ^ q);
        int sh = q & 0x1f;
        int t = r * r + Integer.rotateLeft(m, sh);
        int u = t << sh;
        int w;
        // state + t equals t modulo 2^32 only when state is 0, so the first branch runs only for a
        // zero state.
        if (state + t == t) {
            w = q - (Integer.rotateRight(t, x & 0x1f) - Integer.rotateRight(q, t & 0x1f));
            t = u - t + (w + u) * 395;
        } else {
            w = u - u;
        }
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (t & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(t, 18) ^ w);
            }
            second = prev % first;
        }
    }

    /**
     * Counts strings tagged with a hash-derived hex suffix, like countHashedStrings but with a
     * different register chain. Null elements hash to 0 and have an empty base.
     */
    public Map<String, Integer> countSuffixedStrings(String[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949587106;
        int y = reverse ^ 0x38998ca2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            for (int k = 0; k < 4; k++) {
                st = Integer.rotateRight(x, st & 0x1f);
            }
            st += st - st + (h + y) * 935;
            int t = y ^ Integer.rotateRight(x, x & 0x1f);
            int snap = this.state;
            y = x * st - (t * snap ^ (t + st) * 535 ^ Integer.reverse(snap));
            x -= st ^ x;
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // The suffix comes from a 5-bit value, one or two hex characters. Tagged keys from
            // different bases can collide and are counted together.
            String key2 = base + Integer.toHexString((Integer.rotateLeft(x, 18) + y ^ st) & 0x1f);
            Integer prev = out.get(key2);
            out.put(key2, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks. So the chunks, joined,
     * spell that prefix reversed: "abc" yields chunks of "cba".
     */
    public List<String> splitOnBits(String s) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int x = 949586728;
        int y = bitCount ^ 0x38998b28;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are appended in reverse order, so each chunk's text is reversed relative
            // to the input.
            char c = str.charAt(n - 1 - i);
            int sh = st & 0x1f;
            int t = x ^ Integer.rotateRight(y, sh);
            int u = y ^ ((y | t) ^ y & 0x56);
            x = t ^ ((st | u) ^ st & 0x31) + (u >>> sh);
            for (int k = 0; k < 4; k++) {
                int xs = x & 0x1f;
                if (x << xs == st) {
                    x = (Integer.reverse(st) ^ u) - Integer.rotateRight(st, st & 0x1f);
                } else {
                    st += ((st | u) ^ st & 0x217) + (x >> xs);
                }
            }
            int snap = this.state;
            y = u - (st ^ snap);
            st -= (snap + st) * 175;
            cur.append(c);
            // Mask 5 tests bits 0 and 2, so a chunk closes only when both are clear.
            if (((Integer.rotateLeft(x, 15) + y ^ st) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty chunks and returns them
     * as an array.
     */
    public String[] splitStrings(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949586633;
        int y = reverseBytes ^ 0x38998ac9;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            st ^= (Integer.reverse(x) ^ y) - (x + x) * 257;
            for (int k = 0; k < 2; k++) {
                if (st - k == k) {
                    x += (y ^ y) + (y >> (c & 0x1f));
                } else {
                    x ^= (y | st) ^ y & 0x2d1;
                }
            }
            x += st - x + (x ^ x);
            int t = y * st - (y + st) - Integer.rotateRight(st, c & 0x1f);
            y = st * t + t;
            cur.append(c);
            // Mask 7 requires the low three bits to be clear, so chunk boundaries are rarer than
            // with the masks 4 and 5 in the other split methods.
            if (((Integer.rotateLeft(x, 31) + y ^ st) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // An empty or null input returns a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads weights over eight bins while reading up to 64 characters in order.
     */
    public int[] histogram8(String s) {
        int reverseBytes = Integer.reverseBytes(this.state);
        int x = 949586578;
        int y = reverseBytes ^ 0x38998a92;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int st = this.state;
            int t = y - st + (x & 0x383 ^ (x | y));
            int u = t + t ^ st + t;
            int r = 2;
            int snap;
            do {
                snap = this.state;
                t -= (u + snap) * 671;
                u -= t - y + y * y;
            } while (--r > 0);
            x = u ^ y ^ t;
            y ^= c;
            // y ^ y is 0. The remaining XOR and rotate terms are masked to a non-negative value,
            // and modulo 8 picks a bin in 0..7.
            hist[((u ^ (y ^ y) ^ y ^ (x ^ snap) ^ Integer.rotateLeft(x, 20) - y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds an up-to-16x16 matrix, reading rows left to right and skipping null rows, with x and
     * st carried across every cell.
     */
    public long foldMatrixSecond(int[][] mat) {
        int st = this.state;
        int x = Integer.reverse(st) ^ 0x38998c8d;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) {
                continue;
            }
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] shifts = new int[2];
                int v = mat[i][j];
                int t = st ^ (st + v) * 349 + ((this.state | x) ^ x & 0x225);
                int u = t + Integer.rotateLeft(949587085, t & 0x1f) - this.state - v * 949587085;
                shifts[0] = x * 949587085;
                shifts[1] = (u | u) ^ u & 0x314;
                // Subtracts u twice, shifted first by the low five bits of x * constant and then
                // by u's masked form.
                for (int k = 0; k < 2; k++) {
                    x -= u << (shifts[k] & 0x1f);
                }
                int w = u - (x + 949587085 ^ (Integer.bitCount(u) ^ 0x38998c8d));
                st = w ^ (Integer.reverse(x) ^ w) - (x - w);
            }
        }
        return (long) (Integer.rotateLeft(949587085, 26) - x ^ st) << 32 ^ 949587085 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first into a packed long, with four state-driven passes
     * over st per element.
     */
    public long foldLongsBackward(long[] arr) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949587281;
        int y = reverse ^ 0x38998d51;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            Integer.rotateRight(st, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                int snap = this.state;
                st -= ((st | snap) ^ st & 0x245) - (snap + y) * 195;
            }
            // x is rebuilt from st alone on each element, so only the last element's st determines
            // the final x.
            x = (st + st) * 691;
            st -= Integer.highestOneBit(h) ^ y ^ (y + y) * 861;
        }
        return (long) (Integer.rotateLeft(x, 2) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into chunks, closing a chunk when bits 0 and 2 of
     * the mix are both clear.
     */
    public List<String> splitWords(String s) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int x = 949586477;
        int y = reverse ^ 0x38998a2d;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t;
            if (y + c >= st) {
                x ^= (x + x) * 483;
                t = st ^ (Integer.bitCount(st) ^ x);
            } else {
                t = Integer.rotateRight(y, st & 0x1f) ^ x * y;
            }
            st = t - (t >>> (this.state & 0x1f) ^ x - t);
            int u = (x - (st - y + (y ^ x))) * c;
            int r = 3;
            do {
                // Each of the three passes either resets u from state and st or rotates u into st,
                // depending on bitCount(state) ^ st versus y.
                if ((Integer.bitCount(this.state) ^ st) <= y) {
                    u = this.state ^ st;
                } else {
                    st ^= Integer.rotateLeft(u, this.state & 0x1f);
                }
            } while (--r > 0);
            x = (y | c) ^ y & 0x36d;
            cur.append(c);
            if (((Integer.rotateLeft(x, 15) - y ^ st) & 5) == 0) {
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
     * Spreads weights over fourteen bins while reading up to 64 characters from last to first.
     */
    public int[] histogram14(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949586994;
        int y = reverseBytes ^ 0x38998c32;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            int t = st + ((y >>> (y & 0x1f)) + Integer.rotateLeft(x, str.charAt(n - 1 - i) & 0x1f));
            int snap = this.state;
            int u = t << (snap & 0x1f);
            int w = x + (y - u);
            x = w ^ u - w;
            y ^= (snap ^ y) + (y ^ y);
            st = u - (Integer.bitCount(u) ^ y ^ (this.state ^ u));
            // The bin is the sign-cleared mix modulo 14, in 0..13, and each character adds 1 to 4.
            hist[((Integer.rotateLeft(x, 11) + y ^ st) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Files up to 32 elements, in order, into up to 16 buckets, keeping keys in first-use order.
     */
    public Map<Integer, List<Integer>> bucketize16(int[] arr) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949586437;
        int y = reverseBytes ^ 0x38998a05;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverse(x);
            for (int k = 0; k < 2; k++) {
                y += Integer.bitCount(x) ^ st ^ Integer.rotateLeft(st, st & 0x1f);
            }
            x -= x >>> (y & 0x1f) ^ (Integer.highestOneBit(x) ^ st);
            int c = 1;
            while (c-- > 0) {
                st += x * x;
                x -= (x + y) * 605 + x * st;
            }
            st = x + y ^ (y ^ v);
            y = (y ^ y << (x & 0x1f)) + (st ^ x ^ st >> (v & 0x1f));
            // Clearing the sign bit keeps the key in 0..15.
            int key = ((Integer.rotateLeft(x, 2) - y ^ st) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, for up to 64, reading from last to first,
     * with a three-pass update of y per character.
     */
    public String scrambleStringReversed(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 949587092;
        int y = reverseBytes ^ 0x38998c94;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int r = 3;
            // The post-decrement gives r the values 2, 1 and 0 inside the body, and each value is
            // byte-reversed into the update of y.
            while (r-- > 0) {
                y = y - ((st | c) ^ st & 0x290) + (Integer.reverseBytes(r) ^ st ^ st + x);
            }
            int t = x ^ (st * x ^ (y + x) * 821);
            int sh = c & 0x1f;
            int u = y * t - (t >> sh);
            x = (u + st ^ u >>> sh ^ u) - (Integer.rotateLeft(st, st & 0x1f) + (st - c));
            // Subtraction binds before XOR: ((rotl(x,18) - y) ^ st) & 0x3f, plus 32, is the output
            // character.
            out.append((char) (((Integer.rotateLeft(x, 18) - y ^ st) & 0x3f) + 32));
        }
        return out.toString();
    }
}
