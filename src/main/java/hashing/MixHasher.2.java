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
     * Every method reads seed at call time, so assigning it changes all later results.
     */
    public int seed;

    public final long salt;

    /**
     * Fixed constants make every instance produce identical outputs for identical inputs.
     */
    public MixHasher() {
        this.seed = 891537;
        this.salt = 610758467L;
    }

    /**
     * int arithmetic wraps silently in two's complement, so products such as d * 263 never throw
     * anywhere in this class.
     */
    public int mixValue(int v) {
        int a = this.seed ^ v;
        Integer.bitCount(a);
        int c = this.seed ^ a;
        int d = v + a;
        int e = c - d * 263 + (Integer.rotateRight(a, 23) + d);
        int f = e + (610758839 - e * this.seed);
        int g = 610758839 - ((this.seed | a) ^ a & 0x384);
        // Additive operators bind tighter than ^, and & tighter than ^. So this reads ((f - f) ^
        // ((a | f) ^ (a & 0x32C))) ^ f, and every "p ^ q & mask" in this class means p ^ (q &
        // mask).
        int h = f - f ^ ((a | f) ^ a & 0x32C) ^ f;
        for (int i = 0; i < 2; i++) {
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

    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759235;
        int y = reverseBytes ^ 0x24677243;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Each character adds 1 to 4 to exactly one of the five buckets. A 10-character input
        // therefore sums to between 10 and 40, and null or "" gives all zeros.
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t = (x + y) * 703 ^ ((this.seed | y) ^ y & 0x31d);
            y ^= y + t;
            for (int k = 3; k > 0; k--) {
                if (((y | k) ^ y & 0x14) >= 28) {
                    state -= t - this.seed - (y + t);
                } else {
                    y ^= ((t | t) ^ t & 0x6f) - Integer.rotateLeft(t, k & 0x1f);
                }
            }
            x = t - ((state ^ state) + ((t | t) ^ t & 0x259));
            // Masking with 0x7fffffff makes the operand non-negative, so % 5 yields 0..4; Math.abs
            // would leave Integer.MIN_VALUE negative. Example: -7 & 0x7fffffff is 2147483641, and
            // 2147483641 % 5 is 1.
            counts[((Integer.rotateLeft(x, 4) + y ^ state) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return counts;
    }

    public int[] histogramStr(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610758886;
        int y = reverseBytes ^ 0x246770e6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t1 = y - x;
            if (Integer.rotateLeft(t1, t1 & 0x1f) <= y) {
                state ^= (this.seed ^ t1) - (state + t1) * 743;
            } else {
                y = y & 0x48 ^ (y | t1);
            }
            int t2 = state + y;
            int base = this.seed;
            Integer.rotateRight(state, (t1 ^ t2 - (y + base)) + (state * state - ((base | state) ^ state & 0x1f6)) & 0x1f);
            x = (Integer.bitCount(state) ^ y) - (state >> (state & 0x1f));
            // Same non-negative index rule, here into 10 buckets.
            counts[((Integer.rotateLeft(x, 31) + y ^ state) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return counts;
    }

    public int[] histogramChars(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[15];
        int x = 610758997;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t1 = (x | ch) ^ x & 0xb1 ^ (x + state) * 79;
            for (int k = 3; k > 0; k--) {
                if (((this.seed | t1) ^ t1 & 0x1b3) == 26) {
                    x -= (Integer.highestOneBit(x) ^ t1) + this.seed * state;
                } else {
                    x += state * x + (x >> (k & 0x1f));
                }
            }
            int t2 = (t1 | x) ^ x & 0x143 ^ (x ^ ch);
            int t3 = t2 + (((ch | state) ^ state & 0x33) + (t2 - x));
            // Same non-negative index rule, here into 15 buckets. The weight comes from t3, not y.
            counts[((Integer.rotateLeft(x, 18) + t3 ^ state) & 0x7fffffff) % 15] += (t3 & 3) + 1;
        }
        return counts;
    }

    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 610759392;
        int z = reverseBytes ^ 0x246772e0;
        // n is 0 for null before any element is read, so null returns an empty array. The output
        // length is min(length, 32).
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] outv = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int t = z + z;
            y += t * x;
            for (int k = 0; k < 2; k++) {
                x ^= t >> (y & 0x1f);
            }
            z = t - (t + y);
            // The byte cast keeps the low 8 bits of the mix.
            outv[i] = (byte) (Integer.rotateLeft(y, 24) + z ^ x);
        }
        return outv;
    }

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
            for (int k = 0; k < 3; k++) {
                t1 ^= (parts[k] | t1) ^ t1 & 0x23 ^ t3 + t1;
            }
            int t4 = t3 - (Integer.reverse(t2) ^ t2 ^ t2 + value);
            x = t4 + (t4 - t4);
            y = Integer.rotateLeft(t1, this.seed & 0x1f) ^ (value + x) * 303;
            // The byte cast keeps the low 8 bits. x and y carry over, so each output byte depends
            // on all earlier bytes.
            outv[i] = (byte) (Integer.rotateLeft(y, 12) + t2 ^ x);
        }
        return outv;
    }

    /**
     * seedIn is XORed with seed, so seedIn = 0 runs the mix with seed alone.
     */
    public int hashStringSeeded(String s, int seedIn) {
        int x = seedIn ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 610758819;
        int z = bitCount ^ 0x246770a3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t1 = x + ch;
            y = (Integer.reverse(ch) ^ z) + t1;
            int t2 = t1 * 509 - (y >>> (y & 0x1f));
            Integer.rotateLeft(z, t2 & 0x1f);
            for (int k = 0; k < 2; k++) {
                z += y * y;
            }
            x = t2 + ((z | y) ^ z & 0x1a8);
        }
        // Parsed as (rotateLeft(y, 23) + z) ^ x. A null and an empty string give the same result,
        // which depends only on seedIn and seed.
        return Integer.rotateLeft(y, 23) + z ^ x;
    }

    public int mixPair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x24677221;
        for (int i = 0; i < 4; i++) {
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
        return Integer.rotateLeft(z, 5) ^ rotated + ((z + y) * 531 + (rotated + base))
                ^ y + base + ((z | base) ^ z & 0x277);
    }

    public long expandToLongs(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610759364;
        int y = reverse ^ 0x246772c4;
        // Null rows are skipped. Each non-null row is capped at 16 on its own, so only the
        // top-left 16x16 corner is read.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = m[i][j];
                    if (x + x > 0) {
                        x ^= Integer.bitCount(x) ^ x;
                    } else {
                        y -= Integer.rotateRight(y, 0) ^ Integer.rotateRight(state, this.seed & 0x1f);
                    }
                    state = state + (x + y) * 205 - cell;
                    y -= (y + state) * 215;
                    Integer.lowestOneBit(state);
                    Integer.highestOneBit(x);
                    for (int k = 0; k < 4; k++) {
                        y = (y + x) * 221 - (state + state) * 521;
                    }
                }
            }
        }
        // The cast binds before the shift, and x & 0xffffffffL clears the sign extension, so the
        // mix fills the high word and x the low word. With both at -1 this gives
        // 0xFFFFFFFF00000000 ^ 0x00000000FFFFFFFF, which is -1. Without the mask, a negative x
        // would invert the whole high word. The same packing ends every long-producing method
        // here.
        return (long) (Integer.rotateLeft(x, 6) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public long digestLongs(long[] v) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758899;
        int y = bitCount ^ 0x246770f3;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from index n-1 down to 0. With a 40-element array n is
            // 32, so elements 31..0 are used, not the last 32 of the array.
            long value = v[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t1 = Integer.highestOneBit(folded) ^ state;
            int base = this.seed;
            state -= t1 - (y >>> (base & 0x1f));
            int t2 = y ^ folded;
            y += (t2 + state) * 675;
            int mode = (state ^ folded) & 3;
            if (mode == 0) {
                y -= (state + y) * 741;
            } else if (mode == 1) {
                t2 ^= t2 * t2 + ((folded | state) ^ state & 0x84);
            } else if (mode == 2) {
                state = (state ^ t2) + folded * t2;
            } else {
                int t3 = folded + t2;
                t2 -= t3 * 231 - t3;
            }
            x = t2 - (((t2 | t2) ^ t2 & 0x1fb) + (y << (base & 0x1f)));
        }
        return (long) (Integer.rotateLeft(x, 9) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public List<Long> expandLongs(int n) {
        int x = this.seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 610758899;
        int z = bitCount ^ 0x246770f3;
        List<Long> res = new ArrayList<>();
        // Negative counts become an empty list and large ones stop at 64. n = -3 gives 0 entries,
        // n = 100 gives 64.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;
            int t = y << (x & 0x1f);
            y += this.seed ^ y;
            for (int j = 0; j < 3; j++) {
                z -= Integer.rotateLeft(y, t & 0x1f) + this.seed * t;
            }
            // This parses as ((y - y) ^ k) + y, so k enters the result before y is added.
            x = y - y ^ k + y;
            res.add((long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }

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
            if (state >> (this.seed & 0x1f) <= 30) {
                x -= state >>> (state & 0x1f);
                state ^= cell ^ x ^ e - cell;
            } else {
                e -= e >> (cell & 0x1f);
            }
            y = e ^ Integer.rotateLeft(state, state & 0x1f);
            // A running sum: outv[i] is the sum of packed values 0..i, wrapping silently on long
            // overflow.
            sum += (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL;
            outv[i] = sum;
        }
        return outv;
    }

    public int mixInt(int v) {
        int premixed = new IntMixer().mix(v);
        int x = this.seed ^ premixed;
        int reverse = Integer.reverse(x);
        int y = 610758597;
        int z = reverse ^ 0x24676fc5;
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
        return Integer.rotateLeft(p, 20) - r ^ q;
    }

    public List<Long> mixLongList(int n) {
        int x = this.seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 610759442;
        int z = bitCount ^ 0x24677312;
        List<Long> out = new ArrayList<>();
        // The same clamp as expandLongs: the length is between 0 and 64 whatever n is.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;
            y -= z * y;
            z += (x + z) * 775;
            int mode = (x + y) * 697 & 3;
            if (mode != 0) {
                if (mode == 1) {
                    x ^= z << (y & 0x1f);
                } else if (mode == 2) {
                    z ^= (z | y) ^ z & 0x23c ^ ((z | k) ^ z & 0x90);
                } else if (mode == 3) {
                    z += (y + y) * 391 - (Integer.lowestOneBit(z) ^ z);
                } else {
                    int t = y - x - Integer.rotateLeft(z, x & 0x1f);
                    z -= t;
                }
            } else {
                int t = z ^ k;
                z -= t;
            }
            x = x - (((k | z) ^ z & 0x397) - (z >> (this.seed & 0x1f))) - (z << (y & 0x1f));
            out.add((long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    public List<Long> expandLongsAlt(int p) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ p);
        int x = 610759163;
        int y = reverseBytes ^ 0x246771fb;
        List<Long> res = new ArrayList<>();
        // p is clamped to 0..64 for the length, but the unclamped p still seeds the mix.
        int len = Math.min(64, Math.max(0, p));
        for (int i = 0; i < len; i++) {
            int shift = i & 0x1f;
            int t = x ^ x >>> shift;
            for (int round = 0; round < 1; round++) {
                int sum = t + y;
                if (sum > y) {
                    t = Integer.rotateRight(y, shift) + sum;
                } else {
                    Integer.rotateLeft(t, this.seed & 0x1f);
                }
            }
            x = t + y;
            res.add((long) (Integer.rotateLeft(y, shift) ^ Integer.rotateLeft(x, 30) + y) << 32
                    ^ x & 0xffffffffL);
        }
        return res;
    }

    public List<Long> mixLongListAlt(int n) {
        int x = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 610758989;
        int z = reverseBytes ^ 0x2467714d;
        List<Long> out = new ArrayList<>();
        // The same 0..64 clamp. k runs from len-1 down to 0.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;
            int t = z + ((z | x) ^ z & 0x2a7);
            y -= Integer.rotateLeft(t, y & 0x1f);
            int round = 3;
            int diff;
            do {
                y ^= Integer.reverse(t) ^ x ^ y << (t & 0x1f);
                diff = y - x;
                t -= ((y | round) ^ y & 0x133) + diff;
            } while (--round > 0);
            int u;
            if ((Integer.bitCount(k) ^ x) <= k) {
                t = y - t;
                u = x ^ Integer.rotateLeft(y, y & 0x1f);
            } else {
                u = x + diff;
            }
            x = u - ((t | y) ^ t & 0x2f4);
            int w = y - k;
            // Shift binds looser than - and tighter than ^. So the whole difference t - (...) is
            // shifted, and only then XORed with w.
            z = t - (x ^ y ^ t + x) >>> (this.seed & 0x1f) ^ w;
            out.add((long) (Integer.rotateLeft(y, 25) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    public String scrambleString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759081;
        int y = reverseBytes ^ 0x246771a9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters come from the end of the first 64. Output character i encodes input
            // character len-1-i, so a 70-character input starts at index 63, not 69.
            char ch = s.charAt(len - 1 - i);
            int mode = (Integer.highestOneBit(state) ^ state) & 3;
            int rounds = 2;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        y = y & 0x261 ^ (y | y) ^ x + ch;
                    } else {
                        state ^= state;
                    }
                } else {
                    x = x * this.seed + x * state;
                }
            } else {
                y += Integer.rotateLeft(x, this.seed & 0x1f) - (x + ch) * 981;
            }
            int base;
            do {
                base = this.seed;
                if (x + base != 22) {
                    y += x * state;
                } else {
                    y ^= state;
                }
            } while (--rounds > 0);
            int t = x ^ (x >>> (ch & 0x1f) ^ x * y);
            state += state - state;
            y += state + base - (state >>> (base & 0x1f));
            x = t + (t - state ^ (t ^ state));
            // The low 6 bits plus 32 give characters 32..95: 0 maps to a space and 63 to an
            // underscore. The output has one character per input character read, at most 64.
            sb.append((char) (((Integer.rotateLeft(x, 25) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String hashString(String s) {
        int reverse = Integer.reverse(this.seed);
        int x = 610759289;
        int y = reverse ^ 0x24677279;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t1 = x * ch + (x ^ Integer.lowestOneBit(this.seed));
            int t2 = t1 + ((this.seed | t1) ^ t1 & 0x171);
            x = t2 + (y + t2);
            int t3 = (x | x) ^ x & 0x269;
            int t4 = t3 - (x + x - (t3 - t3));
            for (int round = 0; round < 1; round++) {
                if ((x ^ t4) <= x) {
                    x = x * y + (t4 + ch);
                } else {
                    t4 = t4 >>> (y & 0x1f) ^ this.seed + y;
                }
            }
            // Same printable range, 32..95, with one output character per input character.
            sb.append((char) (((t4 ^ Integer.rotateLeft(x, 3) + y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String encodeString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759318;
        int y = bitCount ^ 0x24677296;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t1 = y ^ (state >> (y & 0x1f)) + (Integer.reverseBytes(x) ^ y);
            int t2 = x + t1 + t1 * state;
            int shift = state & 0x1f;
            y = Integer.rotateLeft(t2, x & 0x1f) + t2;
            int base = this.seed;
            state = ((x | x) ^ x & 0x29b)
                    - ((state ^ (t2 >> shift ^ t2 << shift)) + ((ch + x) * 767 + x * base)) * base;
            x -= y >> (y & 0x1f);
            // Same printable range, 32..95. state is carried forward, so each character depends on
            // all earlier ones.
            sb.append((char) (((Integer.rotateLeft(x, 11) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String encodeAlpha(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759136;
        int y = bitCount ^ 0x246771e0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base = this.seed;
            int t1 = y ^ ((y | base) ^ y & 0xb);
            if (t1 - t1 >= t1) {
                x += state * base;
                state ^= state;
            } else {
                t1 += t1 ^ t1 ^ x - x;
            }
            int t2 = t1 ^ ((state + ch) * 885 ^ (x + x) * 223);
            state -= ch ^ x;
            Integer.reverse(base);
            for (int k = 0; k < 4; k++) {
                t2 -= (state + t2) * 247;
            }
            y = t2 + (Integer.rotateLeft(x, t2 & 0x1f) - (Integer.reverse(t2) ^ t2));
            // Same printable range, 32..95.
            sb.append((char) (((Integer.rotateLeft(x, 5) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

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
            // Each value is mixed in input order before sorting. Reordering the input changes the
            // values themselves, not only their order. The result holds mixed values, never the
            // inputs.
            outv[i] = Integer.rotateLeft(x, 28) + y ^ state;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the earliest remaining one is
                // kept. At n = 32 this is 32*31/2 = 496 comparisons.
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

    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759026;
        int y = bitCount ^ 0x24677172;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            for (int k = 2; k > 0; k--) {
                if (x + k <= state) {
                    y += (this.seed + state) * 645 + (Integer.reverse(state) ^ y);
                } else {
                    x += (state >> (k & 0x1f)) + (state ^ y);
                }
            }
            state ^= y >> (y & 0x1f);
            x ^= (y >>> (this.seed & 0x1f)) - (y & 0x2db ^ (y | x));
            y = state + x;
            // As in sortInts, mixing runs in input order before the sort, so the returned values
            // depend on that order.
            outv[i] = Integer.rotateLeft(x, 15) + y ^ state;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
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

    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758518;
        int y = bitCount ^ 0x24676f76;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = x + (x ^ value ^ (x ^ state));
            int rounds = 4;
            while (rounds-- > 0) {
                if (y + y > t) {
                    int rotated = Integer.rotateRight(t, t & 0x1f);
                    t = t >> (this.seed & 0x1f) ^ rotated;
                } else {
                    t = t * y - Integer.rotateLeft(y, rounds & 0x1f);
                }
            }
            int u = Integer.bitCount(this.seed) ^ t;
            int w = state + t;
            y += u + w;
            int mode = (Integer.highestOneBit(state) ^ t) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        t = y >>> (this.seed & 0x1f) ^ (Integer.reverse(y) ^ y);
                    } else if (mode == 3) {
                        y = w * 743 + w * 557;
                    } else {
                        int rotated = Integer.rotateRight(state, value & 0x1f);
                        state -= rotated;
                    }
                } else {
                    int rotated = state - state;
                    state -= rotated;
                }
            } else {
                y = state << (y & 0x1f);
            }
            x = t ^ y >>> (state & 0x1f);
            outv[i] = Integer.rotateLeft(x, 3) - y ^ state;
        }
        return outv;
    }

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
            // The divisor is at least 1 and the multiplier is 1..128, so there is no division by
            // zero and the sign of arr[i] is kept. Example: 2.0 with a masked 5 and y = -3 gives
            // 2.0 * 6 / 4 = 3.0. NaN and infinities pass through.
            outv[i] = arr[i] * (((Integer.rotateLeft(x, 4) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return outv;
    }

    public String[] splitToArray(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759293;
        int y = bitCount ^ 0x2467727d;
        String t1 = s == null ? "" : s;
        int n = Math.min(t1.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first 64 characters backwards, so each block holds characters in reverse
            // order. Joining all blocks gives the reverse of that prefix.
            char ch = t1.charAt(n - 1 - i);
            int t2 = state * y + (x ^ y);
            int t3 = t2 - (t2 << (this.seed & 0x1f));
            int shift = ch & 0x1f;
            int t4;
            if (Integer.rotateRight(t3, shift) <= x) {
                int t5 = t3 - ((t3 + t3) * 717 + (t3 ^ y));
                t4 = t5 + (x - y ^ (x ^ t5));
            } else {
                t4 = Integer.rotateRight(y, shift);
            }
            state = t4 + (Integer.highestOneBit(this.seed) ^ t4 ^ (y + x) * 317);
            int rounds = 2;
            while (rounds-- > 0) {
                x += Integer.rotateLeft(y, y & 0x1f);
                state += (y ^ rounds) - y * y;
            }
            cur.append(ch);
            // A block closes after a character when bits 0 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(x, 13) - y ^ state) & 5) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The last open block is added only if non-empty, so no returned block is empty. A null or
        // empty input gives an empty array.
        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks.toArray(new String[blocks.size()]);
    }

    public List<String> splitMarks(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758852;
        int y = bitCount ^ 0x246770c4;
        String t1 = s == null ? "" : s;
        int n = Math.min(t1.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t1.charAt(i);
            int mode = ((y | state) ^ y & 0xde) & 3;
            if (mode == 0) {
                y ^= this.seed ^ state;
            } else if (mode == 1) {
                state += x - this.seed;
            } else if (mode == 2) {
                y += (x ^ ch) - (x << (x & 0x1f));
            } else {
                state -= this.seed + state;
            }
            int[] shifts = new int[4];
            int t2 = Integer.lowestOneBit(x) ^ x;
            int t3 = x + state;
            int t4 = y + (t2 ^ t3);
            shifts[0] = t3 * 495;
            shifts[1] = this.seed ^ x;
            int shift = t4 & 0x1f;
            shifts[2] = Integer.rotateRight(t4, shift);
            shifts[3] = x - x;
            for (int k = 0; k < 4; k++) {
                state ^= (Integer.bitCount(t4) ^ state) + Integer.rotateLeft(state, shifts[k] & 0x1f);
            }
            state = state * ch + (this.seed ^ state);
            y = t4 - ((Integer.lowestOneBit(ch) ^ x) + Integer.rotateRight(x, shift));
            x += Integer.rotateRight(x, x & 0x1f);
            cur.append(ch);
            // A block closes when bits 1 and 2 of the mix are both zero. Joining the blocks gives
            // the first 64 characters in order.
            if ((6 & (Integer.rotateLeft(x, 6) - y ^ state)) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks;
    }

    public Map<String,Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610759392;
        int y = reverse ^ 0x246772e0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and is counted under "" plus its suffix.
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
            while (j-- > 0) {
                e += (Integer.reverseBytes(state) ^ x) + ((this.seed | state) ^ state & 0x33c);
                x -= e * j;
            }
            y = x + h;
            // Only the key text is trimmed; h came from the untrimmed string. " a" and "a" share
            // the base "a" but may get different suffixes.
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // The masked value is 0..31, so the suffix is "0" through "1f", lowercase.
            String suffix = Integer.toHexString((Integer.rotateLeft(x, 8) - y ^ state) & 0x1f);
            String key = base + suffix;
            Integer prev = map.get(key);
            // Equal keys add up their counts. LinkedHashMap keeps the order in which each key
            // first appeared.
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    public Map<String,String> hashMapKeys(Map<String,String> data, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758930;
        int y = bitCount ^ 0x24677112;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // A null map gives an empty result and a null prefix is treated as "". A null value
        // becomes the string "null".
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : data.entrySet()) {
            // String.valueOf turns a null key into "null". A null key and the key "null" hash
            // alike.
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            int t1 = state + h;
            int t2 = y ^ t1;
            int t3 = x ^ (Integer.lowestOneBit(x) ^ t2) + (t2 + state) * 387;
            y = t2 - (t2 >>> (h & 0x1f) ^ Integer.rotateLeft(t2, this.seed & 0x1f));
            int base = this.seed;
            if (y - base >= state) {
                state += t1 + (Integer.reverseBytes(y) ^ t3);
            } else {
                int rotated = Integer.rotateLeft(y, base & 0x1f);
                y = y ^ Integer.reverse(0) ^ rotated;
            }
            int t4 = t3 ^ ((t3 + t3) * 43 ^ ((this.seed | state) ^ state & 0x1bb));
            int rounds = 1;
            while (rounds-- > 0) {
                int sq = y * y;
                state = sq - (y + rounds ^ (Integer.reverse(sq) ^ y));
            }
            x = t4 * y - (t4 + state);
            // state, x and y carry over between entries, so each suffix depends on every entry
            // iterated before it. The same map iterated in another order yields other keys. put
            // keeps the last value when two output keys are equal.
            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(x, 14) - y ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String,String> mixMapKeys(Map<String,String> data, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758661;
        int y = reverse ^ 0x24677005;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = y - (y - state);
            y = Integer.rotateRight(t, t & 0x1f) - (state << (this.seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(r) ^ x) > 24) {
                    y += Integer.rotateRight(x, x & 0x1f) - (x - state);
                } else {
                    x += Integer.reverse(state) ^ state;
                }
            }
            int base = this.seed;
            state = (x | base) ^ x & 0x3a5;
            Integer.reverseBytes(base);
            Integer.rotateLeft(x, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                state = state * y ^ (this.seed ^ y);
            }
            // The suffix is unsigned lowercase hex without leading zeros, 1 to 8 characters. It
            // depends on the entries before this one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 20) ^ state ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String,String> prefixMapKeys(Map<String,String> data, String prefix) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x24676ff0;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = x - (state * 610758640 - (state ^ state));
            if (state - h > state) {
                t = (Integer.lowestOneBit(h) ^ state) - (610758640 - state);
            } else {
                state -= (0x24676ff0 | t) ^ 0x1f0;
            }
            int base = this.seed;
            state = (state ^ 0x24676ff0) + (610758640 - base);
            x = t ^ ((t | 0x24676ff0) ^ t & 0x223) + (base + t) * 365;
            int r = 4;
            do {
                int u = x + (x ^ x);
                int w = Integer.bitCount(this.seed) ^ u;
                x = Integer.rotateLeft(u, this.seed & 0x1f) + w;
            } while (--r > 0);
            // The suffix depends on state carried from earlier entries, so the iteration order of
            // data changes every key after the first.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(610758640, 11) + x ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<String> splitReversed(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759409;
        int y = reverseBytes ^ 0x246772f1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Same backward walk: joining the returned blocks gives the first 64 characters
            // reversed.
            char ch = s.charAt(len - 1 - i);
            int shift = y & 0x1f;
            state ^= y + ch ^ Integer.rotateRight(state, shift);
            int t = y + (x - ch + Integer.rotateLeft(state, shift));
            int mode = state * t & 3;
            if (mode != 0) {
                if (mode == 1) {
                    state += Integer.rotateLeft(t, x & 0x1f);
                } else if (mode != 2) {
                    x ^= this.seed * t + (t - t);
                } else {
                    int u = x >>> (this.seed & 0x1f) ^ (t ^ x);
                    t ^= u;
                }
            } else {
                int u = (t + ch) * 963;
                t ^= u;
            }
            y = t + ((Integer.bitCount(state) ^ t) - (Integer.highestOneBit(ch) ^ x));
            builder.append(ch);
            // A block closes when bit 2 of the mix is zero.
            if (((Integer.rotateLeft(x, 10) - y ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759146;
        int y = bitCount ^ 0x246771ea;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys ascending. Only buckets that received a value appear, and a
        // null or empty array gives an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Values are taken from index count-1 down to 0, so each bucket list holds its entries
            // in reverse input order.
            int value = values[count - 1 - i];
            int t = state - ((y >> (state & 0x1f)) + (Integer.bitCount(this.seed) ^ y));
            int u = y - (y << (y & 0x1f));
            state = t + (t << (x & 0x1f));
            if ((Integer.bitCount(state) ^ x) < u) {
                state -= (Integer.highestOneBit(state) ^ state) - Integer.rotateRight(state, u & 0x1f);
                y = u + Integer.rotateRight(state, this.seed & 0x1f);
            } else {
                y = u ^ (this.seed ^ u);
            }
            int mode = state - state & 3;
            if (mode == 0) {
                state = state * state - (state & 0x11d ^ (this.seed | state));
            } else if (mode == 1) {
                int v = x | state;
                x -= (x & 0x142 ^ v) - (v ^ x & 0x212);
            } else if (mode == 2) {
                state = state + y - ((x | y) ^ x & 0xd5);
            } else {
                y += state * y ^ ((this.seed | state) ^ state & 0x13b);
            }
            x = x & 0x1ac ^ (this.seed | x);
            // Keys fall in 0..15, because the sign bit is cleared before % 16.
            int bucket = ((Integer.rotateLeft(x, 3) + y ^ state) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists hold value ^ y, not value. y changes with every element, so two equal inputs
            // can be stored as different numbers.
            list.add(value ^ y);
        }
        return map;
    }

    public List<String> splitForward(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759343;
        int y = bitCount ^ 0x246772af;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            int sq = state * state;
            state = sq + ((x + ((y + x) * 153 ^ y >>> shift) ^ y) - (sq ^ ch));
            x = state * ch;
            int t = y + x;
            for (int round = 0; round < 1; round++) {
                if (x >>> (x & 0x1f) < 20) {
                    x ^= t ^ t;
                } else {
                    t -= Integer.rotateLeft(x, this.seed & 0x1f);
                }
            }
            int rounds = 3;
            do {
                int rotated = Integer.rotateRight(x, shift);
                y = rotated - (state * rotated + ((state | x) ^ state & 0xb));
            } while (--rounds > 0);
            builder.append(ch);
            // A block closes when the low three bits of the mix are all zero. Joining the blocks
            // gives the first 64 characters in order.
            if (((Integer.rotateLeft(x, 2) - y ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public long digestMatrixReversed(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758881;
        int y = bitCount ^ 0x246770e1;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells are read right to left within each row. Null rows are skipped and rows
                    // may differ in length.
                    int cell = m[i][cols - 1 - j];
                    state = (y >> (x & 0x1f)) - (x ^ x) + state;
                    y += (y | cell) ^ y & 0x2c8;
                    int rounds = 4;
                    do {
                        x = (state << (y & 0x1f)) + ((y | y) ^ y & 0x1da);
                        y ^= x >>> (state & 0x1f) ^ y - this.seed;
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 29) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public long gcdMix(int first, int second) {
        int x = first ^ second ^ this.seed;
        int y = (Integer.reverseBytes(x) ^ 0x24677150 | 0x24677150) ^ 0x50;
        int t = y + (Integer.rotateLeft(y, y & 0x1f) ^ (x ^ y));
        int z = (x ^ x) - Integer.rotateLeft(x, t & 0x1f);
        Integer.rotateRight(t, this.seed & 0x1f);
        int w = Integer.rotateLeft(z, this.seed & 0x1f) ^ (this.seed + z) * 639;
        for (int i = 0; i < 4; i++) {
            if ((Integer.bitCount(x) ^ w) > x) {
                x = z ^ z;
            } else {
                z = Integer.highestOneBit(this.seed) ^ x;
            }
        }
        // The int is cast to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. The +1 keeps p at least 1. Example: first = -5 and x & 0xff = 3
        // give p = 9.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        // q is at least 1, so the first modulo can never divide by zero.
        long q = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two offset inputs
        while (q != 0L) {
            // Both operands are positive, so rem is never negative and the loop ends. Example:
            // (12, 18) steps through (18, 12), (12, 6), (6, 0) and leaves p = 6. The gcd is always
            // at least 1.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int on the right is sign-extended to long before the XOR. A negative mix therefore
        // flips all upper 32 bits of the gcd.
        return p ^ (x ^ Integer.rotateLeft(z, 12) - w);
    }

    public int[] transformIntsAlt(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759236;
        int y = bitCount ^ 0x24677244;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outv = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = (y ^ state + y) + x;
            y = t - ((x << (value & 0x1f)) - (x + t));
            for (int k = 0; k < 3; k++) {
                if (y - y == state) {
                    x -= state >> (y & 0x1f);
                } else {
                    y += this.seed * x;
                }
            }
            outv[i] = Integer.rotateLeft(x, 1) ^ state ^ y;
        }
        return outv;
    }

    public double[] scaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int x = 0x24676f47 ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] outv = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000) bits is 0, and doubleToLongBits maps every NaN to one pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t1 = (x + state) * 839 ^ ((this.seed | x) ^ x & 0x21b);
            int t2 = t1 ^ (t1 + x) * 855 + ((bits | x) ^ x & 0x2b4);
            state -= t2 + state;
            for (int k = 0; k < 4; k++) {
                state ^= t2 * t2 - (x + state) * 489;
                t2 += (x >> (state & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ state);
            }
            // The divisor uses x, which is at least 1 after Math.abs plus 1. The multiplier is
            // 1..128.
            outv[i] = arr[i] * (((Integer.rotateLeft(t2, 4) - x ^ state) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return outv;
    }

    public int findMatchIndex(int[] arr, int target) {
        // x starts from target, so the same array searched for another target follows another
        // mixing path.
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
            // z absorbs all three parts in order. Both value and y feed the next element's mix.
            int[] parts = {Integer.lowestOneBit(z) ^ z, (y + y) * 53, Integer.reverse(value) ^ t3};
            for (int k = 0; k < 3; k++) {
                z = z - parts[k] + (Integer.bitCount(y) ^ y);
            }
            x = t3 - (t3 ^ y);
            // There is no break, so the last matching index wins. The result is -1 when nothing
            // matches or arr is null or empty, and only the first 32 elements are tested.
            if ((Integer.rotateLeft(y, 22) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    public long[] subtractLongs(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758752;
        int y = reverse ^ 0x24677060;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outv = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int base = this.seed;
            // This parses as (y >>> s) & 3. Mode 1 matches no branch and leaves y and state
            // unchanged.
            int mode = y >>> (base & 0x1f) & 3;
            if (mode == 0) {
                y = (x | base) ^ x & 0x25a;
            } else if (mode == 2) {
                y += x ^ y ^ (state + value) * 469;
            } else if (mode == 3) {
                state ^= (y + state) * 257;
            }
            int t = (state + y) * 945 ^ value * state;
            for (int k = 0; k < 4; k++) {
                if (t - t >= y) {
                    y = y & 0x13b ^ (y | state) ^ y >> (this.seed & 0x1f);
                } else {
                    t -= Integer.rotateRight(t, y & 0x1f) + t * y;
                }
            }
            x = t ^ (t - t ^ (Integer.reverse(state) ^ state));
            state += this.seed;
            // A running negated sum starting at 0: outv[0] is minus the first packed value.
            acc -= (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            outv[i] = acc;
        }
        return outv;
    }

    public String encodeStringAlt(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758557;
        int y = reverse ^ 0x24676f9d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            do {
                x += Integer.reverseBytes(y) ^ state;
                state -= x * state;
            } while (--rounds > 0);
            int mode = (Integer.highestOneBit(this.seed) ^ y) & 3;
            if (mode == 0) {
                x ^= y + x ^ (Integer.highestOneBit(x) ^ y);
            } else if (mode == 1) {
                state ^= ((x | state) ^ x & 0x2ae) - ((y | x) ^ y & 0x2e2);
            } else if (mode == 2) {
                x = state + ch + Integer.rotateRight(state, ch & 0x1f);
            } else if (mode == 3) {
                y += this.seed * x;
            } else {
                y ^= (Integer.lowestOneBit(ch) ^ state) + (x >> (state & 0x1f));
            }
            int t = state + (y ^ y);
            x += t >>> (ch & 0x1f);
            y += x * x;
            state = t + (x - this.seed - (y + y) * 839);
            // Same printable range, 32..95.
            sb.append((char) (((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long digestLongsForward(long[] v) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759106;
        int y = bitCount ^ 0x246771c2;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long value = v[i];
            int folded = (int) (value ^ value >>> 32);
            int shift = y & 0x1f;
            int t1;
            if (state << shift >= 13) {
                int base = this.seed;
                t1 = (x ^ (base ^ y ^ x - base)) - (y >>> shift);
            } else {
                t1 = x + (x - state);
            }
            int t2 = t1 + (t1 + y) * 541;
            state ^= state * folded ^ (Integer.reverse(state) ^ y);
            x = t2 ^ this.seed * y ^ (state ^ state);
            y -= (Integer.highestOneBit(x) ^ x) - y * y;
            int mode = y - state & 3;
            if (mode == 0) {
                x -= y - folded;
            } else if (mode == 1) {
                state -= Integer.reverse(y) ^ y;
            } else if (mode == 2) {
                x -= y ^ x;
            } else {
                x ^= (folded + y) * 907;
            }
        }
        return (long) (Integer.rotateLeft(x, 6) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 610759360;
        int y = reverseBytes ^ 0x246772c0;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells are read right to left. Each row is capped at 16 on its own, so jagged
                    // arrays are accepted.
                    int cell = m[i][cols - 1 - j];
                    for (int k = 0; k < 3; k++) {
                        state -= state >>> (this.seed & 0x1f);
                    }
                    x += x + y;
                    int shift = state & 0x1f;
                    int t1 = y - (x << shift ^ (Integer.lowestOneBit(x) ^ y));
                    int t2 = x + state;
                    int t3 = t1 + (t2 * 411 ^ state << (t1 & 0x1f));
                    int mode = t3 * t3 & 3;
                    if (mode == 0) {
                        state ^= t3 >> shift ^ (t3 + x) * 617;
                    } else if (mode == 1) {
                        x = t2 - (state ^ cell);
                    } else if (mode == 2) {
                        x += x << (this.seed & 0x1f);
                    } else if (mode == 3) {
                        t3 ^= (cell + x) * 361;
                    } else {
                        t3 += t2;
                    }
                    state = state ^ Integer.lowestOneBit(state) ^ (Integer.lowestOneBit(x) ^ t3);
                    y = t3 - (((t3 | t3) ^ t3 & 0x368) + (this.seed + t3) * 511);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 12) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public long[] accumulateLongsXor(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759227;
        int y = bitCount ^ 0x2467723b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outv = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            if ((y + state) * 219 <= x) {
                y = y * value ^ state * state;
                state += x - y - (x + value) * 221;
            } else {
                y += Integer.reverseBytes(this.seed) ^ state;
            }
            int[] parts = new int[4];
            int t = (state + x) * 765;
            parts[0] = y ^ value;
            parts[1] = t * t;
            parts[2] = x + t;
            parts[3] = (y + t) * 785;
            for (int k = 0; k < 4; k++) {
                t -= parts[k] * t;
            }
            int base = this.seed;
            int u = y + value + (y - base);
            state = t + ((t ^ value) - (u + t) * 511);
            x = u + (value * u ^ u - base);
            // A running XOR. The packed value of element i is outv[i] ^ outv[i-1].
            acc ^= (long) (Integer.rotateLeft(x, 9) - y ^ state) << 32 ^ x & 0xffffffffL;
            outv[i] = acc;
        }
        return outv;
    }

    public long gcdMixAlt(int first, int second) {
        int x = first ^ second ^ this.seed;
        int y = Integer.reverse(x) ^ 0x24677240;
        int base = this.seed;
        int t1 = 610759232 - ((y | base) ^ y & 0x3d7 ^ (610759232 + x) * 535);
        int z = x - y * first;
        int w;
        if (Integer.rotateRight(z, base & 0x1f) == y) {
            y += Integer.bitCount(first) ^ t1;
            w = t1 ^ ((t1 | z) ^ t1 & 0x10d);
        } else {
            w = t1 + (y ^ z);
        }
        int current = this.seed;
        int t2 = y + (y - current ^ y >> (z & 0x1f));
        int mode = w >>> (current & 0x1f) & 3;
        if (mode == 0) {
            z -= (z + first) * 809;
        } else if (mode == 1) {
            w -= z >>> (t2 & 0x1f);
        } else {
            t2 -= (current ^ w) - (t2 + t2);
        }
        int t3 = w - (Integer.rotateRight(w, w & 0x1f) ^ z << (this.seed & 0x1f));
        // Same offsets as in gcdMix: p and q are at least 1, and the long cast keeps
        // Integer.MIN_VALUE positive.
        long p = Math.abs((long) first) + (z & 0xff) + 1L;
        long q = Math.abs((long) second) + (t3 & 0xff) + 1L;
        // Euclid's algorithm on the two offset inputs
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // Parsed as z ^ (rotateLeft(t3, 24) - t2). The int is sign-extended before the XOR with
        // the long gcd.
        return p ^ (z ^ Integer.rotateLeft(t3, 24) - t2);
    }

    public Map<Integer, List<Integer>> bucketIntsAlt(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610759276;
        int y = bitCount ^ 0x2467726c;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int t = (y >>> (x & 0x1f)) + ((state | state) ^ state & 7);
            y = (y ^ ((t | y) ^ t & 0xf4 ^ state + t)) + value ^ ((this.seed | state) ^ state & 0x34d);
            int rounds = 4;
            do {
                if ((t + t) * 139 < t) {
                    y -= Integer.reverseBytes(y) ^ state;
                } else {
                    state -= Integer.highestOneBit(state) ^ t;
                }
            } while (--rounds > 0);
            x = t + (y - value - ((state | t) ^ state & 0x36c)) ^ (Integer.reverse(this.seed) ^ state) + (y ^ y);
            // Keys fall in 0..11, because the sign bit is cleared before % 12.
            int bucket = ((Integer.rotateLeft(x, 6) ^ state ^ y) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return map;
    }

    public long[] subtractLongsAlt(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758550;
        int y = bitCount ^ 0x24676f96;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outv = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int base = this.seed;
            int t = y + (y + value + (state << (base & 0x1f)));
            int mode = ((t | base) ^ t & 0x254) & 3;
            if (mode == 0) {
                state = Integer.reverse(t) ^ x;
            } else if (mode == 1) {
                state += state;
            } else {
                x += (state + value) * 745 - (x + t);
            }
            state ^= value * t ^ (state + state) * 583;
            y = t - (state - t - Integer.rotateRight(t, t & 0x1f));
            // The same negated running sum, wrapping silently on overflow.
            acc -= (long) (Integer.rotateLeft(x, 16) - y ^ state) << 32 ^ x & 0xffffffffL;
            outv[i] = acc;
        }
        return outv;
    }

    public int[] histogramAlt(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758488;
        int y = bitCount ^ 0x24676f58;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            x ^= y * state;
            int base = this.seed;
            int t1 = state ^ (state + base) * 19;
            if ((Integer.reverse(base) ^ x) >= t1) {
                int t2 = (y | y) ^ y & 0x392 ^ (this.seed ^ t1);
                x = t2 - (((t1 | t2) ^ t1 & 0xc5) + (t2 << (t1 & 0x1f)));
            } else {
                y += Integer.rotateRight(x, this.seed & 0x1f);
            }
            state = (x | x) ^ x & 0xad ^ (ch ^ x) - (t1 ^ Integer.highestOneBit(this.seed));
            y ^= y - state;
            // Same non-negative index rule, here into 14 buckets.
            counts[((Integer.rotateLeft(x, 10) - y ^ state) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return counts;
    }

    public int mixPairAlt(int first, int second) {
        int x = second ^ first ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 610758852;
        int z = reverse ^ 0x246770c4;
        int shift = first & 0x1f;
        int t1 = 610758852 >> shift;
        int t2 = z - (z >> (z & 0x1f) ^ t1);
        int t3 = x ^ t2 >> 4;
        int mode = t3 >> shift & 3;
        if (mode == 0) {
            y = 610758852 + t1;
        } else if (mode == 1) {
            t3 -= (t3 | first) ^ t3 & 0x15c;
        } else {
            t3 ^= t2 ^ t2;
        }
        int t4 = y - (this.seed + t2 + (t2 - first));
        int t5 = Integer.rotateLeft(t3, shift) ^ t4 >>> (t4 & 0x1f);
        int t6 = t3 + (Integer.rotateRight(t2, t3 & 0x1f) ^ (t5 ^ t2));
        return Integer.rotateLeft(t5, 30) + t2 ^ t6;
    }

    public Map<String, String> tagMapKeys(Map<String, String> data, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 610758763;
        int y = reverse ^ 0x2467706b;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            if ((this.seed + state) * 89 == x) {
                int t = y + ((state | x) ^ state & 0x95);
                y = t ^ x ^ state * t;
            } else {
                x += y ^ y ^ (y ^ x);
            }
            x = (x ^ state * y + ((x | h) ^ x & 0x39d)) - (Integer.reverseBytes(h) ^ state);
            int t = state + y * x;
            state = t - (t - t + (t >> (h & 0x1f)));
            // As in the other key mappers, output order follows data's iteration order, and equal
            // output keys overwrite.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 6) + y ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int hashStringReversed(String s, int key) {
        // The key is XORed with seed. null and "" return the same value for a given key.
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 610759418;
        int z = reverse ^ 0x246772fa;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are consumed from index len-1 down to 0. Reversing the input therefore
            // changes the hash.
            char ch = s.charAt(len - 1 - i);
            int t = y ^ (z >> (z & 0x1f)) - (z + y) * 203;
            z = z - ((x + ch) * 871 - (Integer.highestOneBit(ch) ^ z)) + (Integer.bitCount(this.seed) ^ x);
            int mode = 3 & ((x | ch) ^ x & 0xc7);
            if (mode == 0) {
                z -= (t ^ ch) + ((x | x) ^ x & 0x287);
            } else if (mode == 1) {
                z = (z + t) * 851;
            } else if (mode == 2) {
                x = z - z;
            } else {
                z += Integer.reverseBytes(x) ^ x;
            }
            y = t - t - (z + x);
        }
        return Integer.rotateLeft(y, 3) - z ^ x;
    }

    public int combinePair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int y = Integer.reverse(x) ^ 0x2467705c;
        int z = x - (Integer.highestOneBit(first) ^ x ^ y << (y & 0x1f));
        int t;
        if (((0x2467705c | y) ^ 0x50) < y) {
            t = y + (y + 610758748) * 401 - ((z >>> (first & 0x1f)) - Integer.rotateLeft(610758748, z & 0x1f));
        } else {
            t = 610758748 - this.seed + ((z | z) ^ z & 0xb9);
        }
        return Integer.rotateLeft(t - ((t | t) ^ t & 0xd3 ^ 610758748 - this.seed), 3) + t ^ z;
    }

    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 610759205;
        int z = reverse ^ 0x24677225;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] outv = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            for (int k = 0; k < 4; k++) {
                x = z + z;
            }
            int t = z - (x ^ value) - (this.seed + x);
            for (int k = 0; k < 4; k++) {
                int u = y ^ (Integer.lowestOneBit(value) ^ t ^ this.seed * x);
                y = u ^ (x ^ t ^ Integer.rotateLeft(u, u & 0x1f));
            }
            z = t - (x ^ x);
            x ^= this.seed ^ x;
            // The byte cast keeps the low 8 bits of the mix.
            outv[i] = (byte) (Integer.rotateLeft(y, 6) ^ x ^ z);
        }
        return outv;
    }

    public double[] scaleDoublesMixed(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 610758968;
        int y = bitCount ^ 0x24677138;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] outv = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix. Doubles that differ
            // only in higher bits look alike here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t1 = state ^ (state + state) * 713;
            int t2 = y + t1;
            int t3 = x - t2;
            x = t3 + t3 + (t3 - y);
            int mode = t2 * 259 & 3;
            if (mode == 0) {
                y += t2 * 209 + t2 * 135;
            } else if (mode == 1) {
                x += Integer.reverseBytes(bits) ^ x;
            } else {
                t1 ^= (t1 ^ t1) + ((t1 | t1) ^ t1 & 0x352);
            }
            int t4 = t1 + (y >> (this.seed & 0x1f) ^ ((t1 | bits) ^ t1 & 0x220));
            state = t4 ^ ((bits | t4) ^ t4 & 0x37f);
            // The divisor is at least 1 and the multiplier 1..128, so the sign of arr[i] is kept.
            outv[i] = arr[i] * (((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return outv;
    }
}
