package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.IntMixer;

/**
 * Deterministic mixing routines driven by a fixed seed. Inputs are capped
 * (64 characters, 32 array elements, 16x16 matrices) before being processed.
 */
public final class MixHasher {
    /**
     * Every method reads this field at call time, so assigning a new seed changes the output of
     * all of them for the same input.
     */
    public int seed;

    public final long salt;

    /**
     * Both fields are fixed here, so any two freshly built instances give identical results for
     * identical inputs.
     */
    public MixHasher() {
        this.seed = 891537;
        this.salt = 610758467L;
    }

    /**
     * Returns a pure function of v and seed. In expressions such as (seed | a) ^ a & 0x384, Java
     * binds & before ^ and ^ before |, so the mask applies to a alone.
     */
    public int mixValue(int v) {
        int a = this.seed ^ v;
        Integer.bitCount(a);
        int c = this.seed ^ a;
        int d = v + a;
        int e = c - d * 263 + (Integer.rotateRight(a, 23) + d);
        int f = e + (610758839 - e * this.seed);
        int g = 610758839 - ((this.seed | a) ^ a & 0x384);
        // Parses as ((f - f) ^ ((a | f) ^ (a & 0x32C))) ^ f, because subtraction binds tighter
        // than ^.
        int h = f - f ^ ((a | f) ^ a & 0x32C) ^ f;
        for (int i = 0; i < 2; i++) {
            // Runs twice, with i = 0 and then 1; on each pass either a or g is adjusted, and g
            // feeds the final rotation.
            if (((this.seed | a) ^ a & 0x27C) < i) {
                a -= Integer.highestOneBit(g) ^ g;
                continue;
            }
            int j = (Integer.lowestOneBit(g) ^ a) - (h + i) * 961;
            g ^= j;
        }
        int k = h ^ (a ^ Integer.rotateLeft(g, 30));
        return k;
    }

    /**
     * A null string counts as empty and only the first 64 chars are used. Each char adds 1 to 4 to
     * one of five buckets, so the counts sum to between len and 4 * len; an empty string yields
     * five zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759235;
        int y = reverseBytes ^ 0x24677243;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t = (x + y + s.charAt(i)) * 703 ^ ((this.seed | y) ^ y & 0x31d);
            y ^= y + t;
            // Runs for k = 3, 2, 1, each pass either pulling state down or stirring y with a
            // rotation of t by k.
            for (int k = 3; k > 0; k--) {
                if (((y | k) ^ y & 0x14) >= 28) {
                    state -= t - this.seed - (y + t);
                } else {
                    y ^= ((t | t) ^ t & 0x6f) - Integer.rotateLeft(t, k & 0x1f);
                }
            }
            x = t - ((state ^ state) + ((t | t) ^ t & 0x259));
            // Masking with 0x7fffffff clears the sign bit, so % 5 always gives a bucket in 0..4;
            // (y & 3) + 1 is the increment, from 1 to 4.
            counts[((Integer.rotateLeft(x, 4) + y ^ state) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Output length is min(data.length, 32), and null gives an empty array. x, y and z carry over
     * between elements, so each output byte depends on key, seed and every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 610759392;
        int z = reverseBytes ^ 0x246772e0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] outv = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte widens with its sign, so value ranges from -128 to 127 in the sums below.
            byte value = data[i];
            int t = z + z + value;
            y += t * x;
            for (int k = 0; k < 2; k++) {
                x ^= t >> (y & 0x1f);
            }
            // Under wrapping int arithmetic, t - (t + y) equals -y.
            z = t - (t + y);
            // The cast keeps only the low 8 bits of the mixed int.
            outv[i] = (byte) (Integer.rotateLeft(y, 24) + z ^ x);
        }
        return outv;
    }

    /**
     * Uses the same 32-element cap and null handling as mixBytes, but a different chain: x and y
     * carry state from one byte to the next.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        Integer.reverseBytes(x);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] outv = new byte[n];
        int y = 610759449;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            byte value = data[i];
            int base = this.seed;
            int t1 = y + (y ^ base ^ y - value);
            int t2 = x + t1;
            int t3 = x - (((t1 | x) ^ t1 & 0x3d6) - (x - base));
            parts[0] = t3 + t3;
            parts[1] = Integer.lowestOneBit(t3) ^ t1;
            parts[2] = (t3 | t2) ^ t3 & 0x20c;
            // Folds the three parts into t1 in order; because t1 changes on each pass, reordering
            // parts changes the result.
            for (int k = 0; k < 3; k++) {
                t1 ^= (parts[k] | t1) ^ t1 & 0x23 ^ t3 + t1;
            }
            int t4 = t3 - (Integer.reverse(t2) ^ t2 ^ t2 + value);
            // t4 - t4 is zero, so x takes the value of t4.
            x = t4 + (t4 - t4);
            // The rotation amount depends only on seed; for the default 891537 it is 891537 & 31 =
            // 17.
            y = Integer.rotateLeft(t1, this.seed & 0x1f) ^ (value + x) * 303;
            outv[i] = (byte) (Integer.rotateLeft(y, 12) + t2 ^ x);
        }
        return outv;
    }

    /**
     * Depends on both arguments, and swapping them changes the result, since first is also used on
     * its own below.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x24677221;
        for (int i = 0; i < 4; i++) {
            // With the default seed, seed + 610759201 is 611650738, which is never 0 to 3, so each
            // of the four passes takes the else branch unless seed is reassigned.
            if (this.seed + 610759201 == i) {
                x = 610759201 + first;
            } else {
                y -= (x + 610759201) * 329;
            }
        }
        int rotated = Integer.rotateRight(610759201, this.seed & 0x1f);
        for (int round = 0; round < 1; round++) {
            int t = y ^ (Integer.highestOneBit(610759201) ^ y) + (Integer.reverseBytes(first) ^ 0x24677221);
            y = t - (this.seed + t) * 103;
        }
        int z = Integer.rotateLeft(y, y & 0x1f) - y * 610759201 ^ 0x24677221;
        int base = this.seed;
        // Groups as rotateLeft(z, 5) ^ (rotated + (...)) ^ (y + base + ((z | base) ^ (z &
        // 0x277))), since + binds tighter than ^.
        return Integer.rotateLeft(z, 5) ^ rotated + ((z + y) * 531 + (rotated + base))
                ^ y + base + ((z | base) ^ z & 0x277);
    }

    /**
     * Each entry is a running total: outv[i] is the wrapping 64-bit sum of the terms for elements
     * 0 through i, so later entries carry all earlier ones.
     */
    public long[] accumulateLongs(int[] v) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758976;
        int y = reverse ^ 0x24677140;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] outv = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int cell = v[i];
            for (int k = 0; k < 3; k++) {
                int t;
                // y * y may overflow int and go negative, which makes the first branch possible
                // even for large y.
                if (y * y <= k) {
                    int base = this.seed;
                    t = x - base ^ x * base;
                } else {
                    t = (y | x) ^ y & 0x22f;
                }
                x += t;
            }
            int e = x - x + Integer.rotateLeft(x, this.seed & 0x1f);
            state += Integer.rotateRight(state, x & 0x1f);
            // For the default seed this tests state >> 17, since 891537 & 31 = 17.
            if (state >> (this.seed & 0x1f) <= 30) {
                x -= state >>> (state & 0x1f);
                state ^= cell ^ x ^ e - cell;
            } else {
                e -= e >> (cell & 0x1f);
            }
            y = e ^ Integer.rotateLeft(state, state & 0x1f);
            // The cast applies to the int mix, which is then shifted into the high 32 bits; x &
            // 0xffffffffL supplies the low 32 bits as an unsigned value, and the two halves are
            // XORed before adding.
            sum += (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL;
            outv[i] = sum;
        }
        return outv;
    }

    /**
     * Premixes v through IntMixer before any local mixing, so the result depends on that mixer as
     * well as on seed.
     */
    public int mixInt(int v) {
        int premixed = new IntMixer().mix(v);
        int x = this.seed ^ premixed;
        int reverse = Integer.reverse(x);
        int y = 610758597;
        int z = reverse ^ 0x24676fc5;
        // The & 3 keeps mode within 0 to 3, choosing one of four ways to adjust x, y or z.
        int mode = (x + 610758597) * 845 & 3;
        if (mode != 0) {
            if (mode == 1) {
                x = z - premixed - (x ^ 0x24676fc5);
            } else if (mode == 2) {
                x += (this.seed + x) * 163 - (z - x);
            } else if (mode == 3) {
                y = 610758597 - ((premixed ^ x) + (x ^ z));
            } else {
                int t1 = z * 610758597;
                int t2 = x ^ x;
                z -= t1 - t2;
            }
        } else {
            int t1 = (this.seed + z) * 841;
            int t2 = (610758597 + z) * 615;
            z -= t1 - t2;
        }
        int[] shifts = new int[3];
        int base = this.seed;
        int p = y + ((z | base) ^ z & 0x35);
        int q = x + z * base;
        shifts[0] = p ^ base;
        shifts[1] = z >>> (base & 0x1f);
        shifts[2] = z ^ z;
        for (int i = 0; i < 3; i++) {
            q ^= Integer.rotateLeft(p, shifts[i] & 0x1f);
        }
        int r = z + (z - p + Integer.rotateLeft(z, this.seed & 0x1f));
        // Evaluates as (rotateLeft(p, 20) - r) ^ q.
        return Integer.rotateLeft(p, 20) - r ^ q;
    }

    /**
     * The output holds the mixed values of the first 32 inputs, not the inputs themselves, sorted
     * by signed int order. Because x, y and state chain from element to element, input order
     * changes the values.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759220;
        int y = reverseBytes ^ 0x24677234;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            x += this.seed * x - (Integer.highestOneBit(value) ^ x);
            state ^= (y << (value & 0x1f)) + (y + state);
            int mode = (x ^ x) & 3;
            if (mode == 0) {
                x -= (this.seed | x) ^ x & 0x3d8 ^ x + x;
            } else if (mode == 1) {
                state += x ^ value;
            }
            y = state - x;
            outv[i] = Integer.rotateLeft(x, 28) + y ^ state;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 elements. The strict comparison keeps the earliest of
            // equal candidates, and swapping when best == i leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? outv[j] > outv[best] : outv[j] < outv[best]) {
                    best = j;
                }
            }
            int temp = outv[i];
            outv[i] = outv[best];
            outv[best] = temp;
        }
        return outv;
    }

    /**
     * Returns each input multiplied by a factor from 1 to 128 and divided by |y| + 1, so a value's
     * sign is kept; NaN and infinities pass through as NaN or infinite results.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759137;
        int y = bitCount ^ 0x246771e1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] outv = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int base = this.seed;
            // The & 3 gives a mode from 0 to 3, and the four branches cover every case.
            int mode = ((y | base) ^ y & 0x2eb) & 3;
            if (mode == 0) {
                y ^= state - base;
            } else if (mode == 1) {
                x = x & 0x36f ^ (x | y);
            } else if (mode == 2) {
                x = state ^ base;
            } else {
                y -= (base + x) * 163;
            }
            for (int k = 0; k < 4; k++) {
                int current = this.seed;
                y ^= (x >> (current & 0x1f)) - current * state;
                x -= (x | y) ^ x & 0x1fe;
            }
            int t = (x | x) ^ x & 0x1ad;
            y = t * t;
            x = (x + state) * 945 - (state ^ y ^ y + y);
            // The 0x7f mask gives 0 to 127, plus 1.0 gives 1 to 128; the denominator is at least
            // 1, so it is never zero. If the mask is 0 and y is 0, the output equals the input.
            outv[i] = arr[i] * (((Integer.rotateLeft(x, 4) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return outv;
    }

    /**
     * Keys are insertion-ordered. Each key is the trimmed string plus a hex suffix from "0" to
     * "1f", so equal strings can land on different keys, and the values sum to the number of
     * elements processed.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610759392;
        int y = reverse ^ 0x246772e0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            // A null element gets hash 0 here and an empty base below, so it still produces a key.
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            if (state >> (h & 0x1f) <= state) {
                x = y - x;
                state = (state << (state & 0x1f)) - (y >>> (y & 0x1f));
            } else {
                y -= Integer.bitCount(this.seed) ^ x;
            }
            int e = x << (y + ((x ^ h) + (state + y)) & 0x1f);
            state -= (x | e) ^ x & 0xef;
            int j = 3;
            // Runs for j = 2, 1, 0 after the post-decrement; the last pass still updates e, but x
            // -= e * 0 leaves x unchanged.
            while (j-- > 0) {
                e += (Integer.reverseBytes(state) ^ x) + ((this.seed | state) ^ state & 0x33c);
                x -= e * j;
            }
            y = x + h;
            String base = (arr[i] == null) ? "" : arr[i].trim();
            String suffix = Integer.toHexString((Integer.rotateLeft(x, 8) - y ^ state) & 0x1f);
            String key = base + suffix;
            Integer prev = map.get(key);
            // A first occurrence stores 1, and each repeat of the same key adds one.
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 elements whose chained mix equals target, or -1 if
     * none does. The mix of each element depends on all earlier ones.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = this.seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 610759436;
        int z = reverse ^ 0x2467730c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t1 = x + value ^ Integer.rotateRight(x, this.seed & 0x1f);
            int t2 = y + t1 + (z >> (y & 0x1f));
            y = t1 * t2 ^ t2;
            int t3 = t1 ^ ((y + t1) * 307 ^ ((t1 | t1) ^ t1 & 0x2eb));
            for (int k = 0; k < 3; k++) {
                if ((z + t3) * 931 <= y) {
                    t3 += Integer.reverse(y) ^ y ^ t3 + t3;
                } else {
                    y -= (Integer.reverse(this.seed) ^ t3) + (t3 - z);
                }
            }
            int[] parts = {Integer.lowestOneBit(z) ^ z, (y + y) * 53, Integer.reverse(value) ^ t3};
            for (int k = 0; k < 3; k++) {
                z = z - parts[k] + (Integer.bitCount(y) ^ y);
            }
            x = t3 - (t3 ^ y);
            // Evaluates as ((rotateLeft(y, 22) + z) ^ x) == target. A later match overwrites
            // found, so the last match wins.
            if ((Integer.rotateLeft(y, 22) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }
}
