/*
 * Derives deterministic pseudo-random outputs from ints, strings, byte arrays, int matrices and
 * maps, with the public field seed mixed into each method. Each method copies seed into local
 * registers (usually state, x and y), starts the others from fixed constants, and updates them
 * once per element with shifts, rotations, xors and wrapping multiplications; the final registers
 * are packed into the result. No method writes seed or salt, and all working state is local, so
 * results depend only on the arguments and the current seed, and calls can come in any order;
 * deriveInt also depends on HashMixer12.mixValue. Inputs are capped at 32 elements, 64 characters
 * or a 16 by 16 matrix, and null arrays, strings and maps count as empty.
 */
package app.hash58;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer6 {
    /**
     * Public and non-final, so a caller can change it between calls; every method reads it on
     * entry and many read it again inside their loops, so a change affects all later calls.
     */
    public int seed = 295193;
    public final long salt;

    public HashMixer6() {
        // 654047723 + 2 = 654047725, the same for every instance because the constructor takes no
        // arguments.
        salt = 654047723L + 2;
    }

    // Counts the first 64 characters into 6 hash buckets.
    public int[] charBuckets(String s) {
        // state starts at seed and is re-mixed per character, and the character also feeds y and
        // x, so each character's bucket depends on the characters before it, not just on its own
        // code.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 654047746;
        int y = reverse ^ 0x26fbfa02;
        // A null string is treated as empty, so the result is six zero counts.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state ^= state + y;
            y += Integer.lowestOneBit(x) ^ x;
            int t = x - (state * y + x * y);
            // The do-while body runs exactly twice (rounds 2 then 1) before --rounds reaches 0.
            int rounds = 2;
            do {
                // Because & binds tighter than ^, this tests ((state | t) ^ (state & 0xc)) against
                // y.
                if (((state | t) ^ state & 0xc) != y) {
                    y -= (t | ch) ^ t & 0x140;
                } else {
                    t -= (state >>> (state & 0x1f)) + (t ^ y);
                }
            } while (--rounds > 0);
            x = t + (state >>> (ch & 0x1f));
            // Masking with 0x7fffffff clears the sign bit so % 6 yields 0..5, and the bucket gains
            // 1 to 4 from the low two bits of y; for example y ending in binary 10 adds 3. The six
            // totals therefore sum to between n and 4n.
            out[((Integer.rotateLeft(x, 26) ^ state ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Maps one int to another through a four-round loop and a final multiply-rotate step. The loop
     * runs with r = 3, 2, 1, 0; since 0x26fbfa9e is 654047902, the test (0x26fbfa9e ^ r) <
     * 654047902 holds only for r = 3 and r = 2, which xor x with shifted copies of the constant,
     * while r = 1 and r = 0 run y ^= 0x26fbfa9e ^ y, which sets y to 654047902. The final t and u
     * then mix x with that fixed y and seed.
     */
    public int mixInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverse(x) ^ 0x26fbfa9e;
        int rounds = 4;
        while (true) {
            int r = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((0x26fbfa9e ^ r) < 654047902) {
                x ^= 654047902 >> (y & 0x1f);
            } else {
                y ^= 0x26fbfa9e ^ y;
            }
            rounds = r;
        }
        int state = seed;
        int t = x - ((state + y) * 823 ^ (y ^ state));
        int u = 654047902 + 654047902 * t;
        return t ^ Integer.rotateLeft(u + ((y + u) * 799 ^ u + t), 12) ^ y;
    }

    /**
     * Fills an array of min(length, 32) generated values and sorts it with selection sort. The
     * generator reads seed, state and y but never the elements of arr, so the output depends only
     * on the array's length and seed; null gives an empty array.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int state = seed;
        int y = 0x26fbfcc2 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = Integer.highestOneBit(state) ^ state;
            // Runs once, with r = 0 inside the body, so the test is t + state == 0.
            for (int r = 1; r-- > 0;) {
                if (t + state == r) {
                    state += (t | state) ^ t & 0x3a8;
                } else {
                    y ^= (seed + y) * 987;
                }
            }
            out[i] = Integer.rotateLeft(t ^ (seed + y) * 675 + (t + state) * 557, 3) ^ state ^ y;
        }
        // Each pass finds the smallest (or, when descending, largest) remaining value and swaps it
        // into position i; strict comparison keeps the first of equal values, and swapping when m
        // == i leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Assigns each of the first 32 values to one of ten buckets and stores v ^ y, not v itself,
     * using y as updated for that element. The TreeMap yields keys in ascending order, only
     * buckets that received a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654048502;
        int y = reverseBytes ^ 0x26fbfcf6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int h = state * y + (state + v) * 933;
            // Two rounds; x's low five bits choose the shift applied to h, and x then becomes 2x -
            // y, so the shift changes between rounds.
            for (int r = 0; r < 2; r++) {
                int shift = x & 0x1f;
                h -= (h >> shift) + (x >>> shift);
                x -= y - x;
            }
            int t = seed * h ^ h;
            y ^= Integer.bitCount(t);
            state = t ^ (y ^ t);
            x = x + state + Integer.rotateRight(state, x & 0x1f);
            // The sign bit is cleared before % 10, giving keys 0..9.
            int bucket = ((Integer.rotateLeft(x, 9) + y ^ state) & 0x7fffffff) % 10;
            List<Integer> lst = m.get(bucket);
            // Lists are created on a bucket's first value, so empty buckets never become keys.
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Turns up to 32 bytes into the same number of scrambled bytes, keyed by salt2 ^ seed; a null
     * array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] arr, int salt2) {
        int k = salt2 ^ seed;
        int reverse = Integer.reverse(k);
        int x = 654048367;
        int y = reverse ^ 0x26fbfc6f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            // Two passes with r = 1 then r = 0; whenever the test fails on the last pass, y ends
            // up equal to k.
            for (int r = 2; r-- > 0;) {
                if ((k + k) * 375 == x) {
                    x -= v;
                } else {
                    y = k ^ r;
                }
            }
            // v is a signed byte, so raw byte values 128..255 enter the arithmetic as -128..-1.
            int t = k * v;
            int h = y - t;
            // Shift binds tighter than &, so s is (k << (h & 31)) & 3, a value from 0 to 3.
            int s = k << (h & 0x1f) & 3;
            switch (s) {
                case 0:
                    x -= Integer.lowestOneBit(v) ^ x ^ x + x;
                    break;
                case 1:
                    h = h + v ^ (x ^ v);
                    break;
                case 2:
                    x += (k >>> (v & 0x1f)) + x * x;
                    break;
                case 3:
                    // x ^ x is 0, so this case subtracts (v + k) * 577 from x.
                    x -= (v + k) * 577 - (x ^ x);
                    break;
                default:
                    x *= h;
                    x += Integer.rotateRight(h, k & 0x1f);
                    break;
            }
            y = h - ((seed | k) ^ k & 0x162);
            x -= t;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 20) + y ^ k);
        }
        return out;
    }

    /**
     * Produces one running value per element: acc starts at 0 and each step subtracts a 64-bit
     * word, so out[i] is the negated sum of the first i + 1 words, wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 654047903;
        int y = bitCount ^ 0x26fbfa9f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int[] taps = new int[2];
            int v = arr[i];
            // taps[0] depends on the element through its rotate amount, taps[1] on state through
            // its shift; both feed x in the two-pass loop below.
            taps[0] = Integer.rotateRight(y, v & 0x1f);
            taps[1] = y >>> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                int tap = taps[j];
                x += (x | tap) ^ x & 0xe7 ^ (tap + y) * 301;
            }
            int mix = (y + x) * 391 ^ state * x;
            int add = state + (Integer.bitCount(v) ^ mix);
            x += mix + add - (add ^ x);
            y = mix + (add ^ v);
            state = Integer.highestOneBit(x) ^ x;
            // Precedence makes this ((long) mix << 32) ^ (x & 0xffffffffL): the mixed int fills
            // the high half and x, read as unsigned, the low half; for x = -1 the low half is
            // 0xffffffff and no sign extension reaches the high half.
            acc -= (long) (Integer.rotateLeft(x, 29) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sorts up to 32 values into three buckets keyed 0, 1 and 2, storing v ^ y for each. Keys come
     * out ascending because of the TreeMap, and values within a bucket follow input order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 654048351;
        int y = bitCount ^ 0x26fbfc5f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int h = y ^ (Integer.lowestOneBit(state) ^ x) - (x + y) * 595;
            // Multiplication binds tighter than &, so the case is (x * x) & 3.
            switch (x * x & 3) {
                case 0:
                    h -= state ^ seed ^ seed * h;
                    break;
                case 1:
                    h -= (seed + x) * 877;
                    break;
                case 2:
                    break;
                default:
                    h += (state + x) * 391;
                    break;
            }
            state = Integer.bitCount(h) ^ h;
            y = h - ((state ^ v) + (h >>> (x & 0x1f)));
            for (int r = 0; r < 2; r++) {
                // Two rounds, each adding to state a copy of x shifted right by seed's low five
                // bits.
                state ^= (state ^ x) + (x >>> (seed & 0x1f));
            }
            int shifted = y << (seed & 0x1f);
            int value = v ^ y;
            x -= shifted - value;
            // Clearing the sign bit before % 3 keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(x, 12) + y ^ state) & 0x7fffffff) % 3;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(value);
        }
        return m;
    }

    /**
     * Combines two ints by running Euclid's algorithm on offsets derived from them, then mixes the
     * gcd with the registers into a long.
     */
    public long gcdMix(int p, int q) {
        // p, q and seed meet by xor, so swapping p and q leaves k unchanged, but p alone also
        // feeds d, f and left, so the result is not symmetric.
        int k = p ^ q ^ seed;
        int reverse = Integer.reverse(k);
        int x = 654048534;
        int y = reverse ^ 0x26fbfd16;
        int t = (k + k) * 745 ^ y - 654048534;
        int d = t ^ (y ^ y) - (t ^ p);
        Integer.rotateRight(d, p & 0x1f);
        for (int i = 0; i < 3; i++) {
            x += Integer.rotateLeft(x, x & 0x1f);
        }
        for (int i = 0; i < 2; i++) {
            // Compared against i = 0 and then i = 1, so the branch can differ between the two
            // passes.
            if (seed + x >= i) {
                x = y - d ^ ((d | p) ^ d & 0x284);
            } else {
                d = (y + x) * 521;
            }
        }
        int f = d + (d + p) * 219;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 makes both operands positive, so the loop ends with left as their gcd. For example,
        // left 6 and right 9 go to 9, 6, then 6, 3, then 3, 0, giving 3.
        long left = Math.abs((long) p) + (f & 0xff) + 1L;
        long right = Math.abs((long) q) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // The int expression f ^ (rotateLeft(x, 11) + y) is sign-extended to long before the xor,
        // so a negative mix sets all 32 high bits.
        return left ^ (f ^ Integer.rotateLeft(x, 11) + y);
    }

    /**
     * Builds prefix sums: each element adds one 64-bit word to acc, and out[i] holds the wrapped
     * total so far.
     */
    public long[] prefixLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 654047810;
        int y = reverse ^ 0x26fbfa42;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x ^= y - seed ^ y + v;
            int t = Integer.rotateRight(state, y & 0x1f) - Integer.rotateLeft(x, v & 0x1f);
            y ^= x * t;
            state = t - (y - v ^ Integer.rotateRight(t, y & 0x1f));
            // Runs with r = 2, 1, 0 and each pass overwrites x and state, so only the last pass
            // counts: x = y + seed and, with r = 0, state = x + x.
            for (int r = 3; r-- > 0;) {
                x = y + seed;
                state = (x ^ r) + Integer.rotateLeft(x, r & 0x1f);
            }
            // High half from the rotated mix, low half is x read as unsigned.
            acc += (long) (Integer.rotateLeft(x, 29) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(max(n, 0), 64) longs from n and seed; a negative n gives an empty list, and n
     * above 64 gives 64 values.
     */
    public List<Long> hashSequence(int n) {
        int y = Integer.reverse(seed ^ n) ^ 0x26fbfb3e;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int t = (y + i) * 273 + Integer.rotateRight(654048062, i & 0x1f);
            int u = t >>> (t & 0x1f);
            y = 654048062 - t + (seed + 654048062);
            for (int r = 0; r < 2; r++) {
                // The product wraps on overflow, so the test compares 32-bit results, not true
                // magnitudes.
                if ((654048062 + u) * 625 < y) u += 170304260; else u = u & 0x95 ^ (u | y);
            }
            // Precedence gives ((long) (...) << 32) ^ (654048062 & 0xffffffffL): only the high
            // half varies, and every element's low half equals 654048062.
            out.add((long) (u ^ Integer.rotateLeft(654048062, 21) + y) << 32 ^ 654048062 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps an int to an int by xoring it with seed, running one switch-selected step and one
     * conditional step, then rotating and xoring the registers.
     */
    public int finalizeMix(int v) {
        int k = seed ^ v;
        int y = Integer.reverse(k) ^ 0x26fbfdb5;
        int t = k + ((y | 0x26fbfdb5) ^ y & 0x29f);
        int state = seed;
        int u = 654048693 - ((t | state) ^ t & 0x32e);
        // The case is the low two bits of the wrapped product, a value from 0 to 3.
        switch ((y + u) * 995 & 3) {
            case 0:
                y += (Integer.reverseBytes(state) ^ y) + (y >> (t & 0x1f));
                break;
            case 1:
                u -= Integer.rotateLeft(y, u & 0x1f);
                break;
            case 2:
                u -= u >>> (v & 0x1f) ^ t * v;
                break;
            case 3:
                t ^= u - y + (t + u) * 291;
                break;
            default:
                u ^= (y | v) ^ y & 0x3b4;
                break;
        }
        int z = t + (y ^ u);
        int d;
        // For v = 0 the product is 0 and equals v, so the else branch runs; the same happens
        // whenever u is 1.
        if (u * v != v) {
            y ^= (z ^ u) - Integer.rotateLeft(u, z & 0x1f);
            d = (v | z) ^ z & 0x26d ^ u;
        } else {
            d = (u ^ u ^ (y + z) * 261) + u;
        }
        // Precedence: (rotateLeft(d, 9) - y) ^ z.
        return Integer.rotateLeft(d, 9) - y ^ z;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys gain a prefix and a hex tag derived from
     * each key's hashCode and the running registers; the source map is not modified.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x26fbfc1a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as an empty one.
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed like any other
            // key; null values likewise become "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = seed * 654048282 - (state - (x + h) * 385 ^ Integer.reverse(654048282));
            for (int j = 0; j < 2; j++) {
                if ((x + 654048282) * 765 <= 654048282) {
                    t = Integer.rotateRight(t, t & 0x1f);
                } else {
                    x += seed ^ t;
                }
            }
            state = t * h - (Integer.lowestOneBit(h) ^ x) ^ t;
            x = x + (Integer.rotateRight(state, h & 0x1f) ^ 654048282 + state) ^ ((seed | state) ^ state & 0x221);
            // The new key is prefix + key + the mix in unsigned hex without leading zeros. If two
            // entries produce the same new key, the later value replaces the earlier one and the
            // entry keeps its first position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(654048282, 10) + x ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 corner of a possibly jagged matrix into one long, visiting rows and
     * then columns in order.
     */
    public long checksum(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654048435;
        int y = reverseBytes ^ 0x26fbfcb3;
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            // Null rows are skipped and leave the registers unchanged; a null matrix returns the
            // packing of the starting registers.
            if (mat[i] == null) continue;
            int L = Math.min(mat[i].length, 16);
            for (int j = 0; j < L; j++) {
                int v = mat[i][j];
                Integer.highestOneBit(y);
                // Four rounds, each rotating state by y's low five bits.
                for (int k = 0; k < 4; k++) {
                    state -= y - state ^ Integer.rotateLeft(state, y & 0x1f);
                }
                y += (Integer.bitCount(v) ^ state) + (x + state);
                int t = x - (x + x) * 593;
                for (int k = 3; k-- > 0;) {
                    // Three passes with k = 2, 1, 0; when the test matches, t becomes 0.
                    if (((y | y) ^ y & 0x8d) == t) {
                        t = y - y;
                    } else {
                        y ^= state >> (seed & 0x1f);
                    }
                }
                x = Integer.rotateLeft(state, y & 0x1f) + ((v | y) ^ y & 0x1ea);
            }
        }
        // Packs the rotated mix into the high half and x, read as unsigned, into the low half.
        return (long) (Integer.rotateLeft(x, 19) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values into a new int, then sorts the results with insertion
     * sort.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654048258;
        int y = reverseBytes ^ 0x26fbfc02;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // reverse moves bit 31 to bit 0 and bit 30 to bit 1, so the case is formed from
            // state's bits 0 and 1 xored with bits 31 and 30.
            switch ((Integer.reverse(state) ^ state) & 3) {
                case 0:
                    state -= ((y | x) ^ y & 0x18d) + Integer.rotateRight(x, x & 0x1f);
                    break;
                case 1:
                    Integer.reverseBytes(v);
                    break;
                default:
                    state -= x * state - (Integer.reverse(seed) ^ state);
                    break;
            }
            // The element's low five bits set both the shift of y and the final rotation of x.
            int shift = v & 0x1f;
            int t = ((state | state) ^ state & 0x1a6) - (y >> shift);
            y ^= t * seed - (state + t) * 569;
            int u = state ^ ((y | seed) ^ y & 0x20f ^ y * t);
            x = t - (seed ^ y ^ (u ^ seed));
            state = u ^ Integer.rotateRight(x, shift);
            out[i] = Integer.rotateLeft(x, 9) + y ^ state;
        }
        // Insertion sort shifts larger (or, when descending, smaller) values one slot right;
        // strict comparison leaves equal values in generated order, so the sort is stable.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Returns the last index whose derived hash equals target, or -1.
    public int findIndex(int[] arr, int target) {
        // The loop never reads arr's elements, only its capped length, so the answer depends on
        // that length, target and seed.
        int k = seed ^ target;
        int reverse = Integer.reverse(k);
        int x = 654048553;
        int y = reverse ^ 0x26fbfd29;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            for (int r = 0; r < 3; r++) {
                // Three rounds with r = 0, 1, 2; the first branch runs only when k + r is exactly
                // 28.
                if (k + r == 28) {
                    k += Integer.lowestOneBit(x) ^ k;
                } else {
                    k -= (k + x) * 45 ^ (x ^ r);
                }
            }
            int t = y ^ (y >> (x & 0x1f) ^ y * x);
            x = x + x * x - (k - seed);
            Integer.reverse(seed);
            for (int r = 0; r < 4; r++) {
                t -= Integer.rotateRight(t, seed & 0x1f) ^ k - k;
            }
            y = t - (x * t - seed * k);
            // Each match overwrites idx, which is why later matches win; without any match idx
            // stays at its initial value.
            if ((Integer.rotateLeft(x, 8) - y ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns min(max(base, 0), 64) longs, so a base of 0 or below yields an empty list; base also
     * enters the key through seed ^ base.
     */
    public List<Long> expandLongs(int base) {
        int k = seed ^ base;
        int reverse = Integer.reverse(k);
        int x = 654048063;
        int y = reverse ^ 0x26fbfb3f;
        List<Long> out = new ArrayList<>();
        int cntI = Math.min(64, Math.max(0, base));
        for (int i = 0; i < cntI; i++) {
            // r counts down from cntI - 1 to 0 and sets the rotation used in the branch test.
            int r = cntI - 1 - i;
            int t = x ^ (seed + x) * 287;
            int u;
            // Compares y with a rotated copy of itself; rotation keeps the bit count but can
            // change the sign, so either branch may run.
            if (Integer.rotateRight(y, r & 0x1f) >= y) {
                int w = y ^ Integer.rotateRight(y, k & 0x1f) - (y - t);
                u = w - (k * w - (r + k));
            } else {
                u = y - (k - t + (t + t) * 655);
            }
            int h = u - (t - seed);
            x = t ^ Integer.rotateLeft(t, h & 0x1f) - k * k;
            for (int j = 0; j < 3; j++) {
                h = (Integer.reverse(x) ^ h) - (h ^ h);
            }
            y = h + (((x | h) ^ x & 0x225) + (h ^ h));
            // High half from the rotated mix xored with k, low half is x read as unsigned.
            out.add((long) (Integer.rotateLeft(x, 12) + y ^ k) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index i below min(length, 32) at which the derived value equals key, or -1
     * when none does or arr is null.
     */
    public int indexOfMatch(int[] arr, int key) {
        int k = seed ^ key;
        int reverse = Integer.reverse(k);
        int x = 654048427;
        int y = reverse ^ 0x26fbfcab;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // x ^= x ^ seed leaves x equal to seed, so x is seed at every step.
            x ^= x ^ seed;
            // With x equal to seed, (x - x) and seed ^ x are both 0, so this reduces to k >> (v &
            // 31), an arithmetic shift by the element's low five bits.
            k = k - (x - x) >> (v & 0x1f) ^ (seed ^ x);
            switch ((k ^ y) & 3) {
                case 0:
                    k ^= (y + y) * 43 + v * y;
                    break;
                case 1:
                    y += (x | x) ^ x & 0x160;
                    break;
                default:
                    k += Integer.rotateLeft(k, y & 0x1f) - (x + k) * 481;
                    break;
            }
            // pos is overwritten on each match, so the last match wins.
            if ((Integer.rotateLeft(x, 30) - y ^ k) == key) pos = i;
        }
        return pos;
    }

    /**
     * Mixes each of the first 32 values into a new int and returns the results insertion-sorted in
     * the chosen direction.
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654048373;
        int y = reverseBytes ^ 0x26fbfc75;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element enters only here, multiplied by y, and carries into later steps through
            // state.
            state -= arr[i] * y - (x << (x & 0x1f));
            // Runs once with t = 0, so the branch tests the wrapped doubling x + x against 0.
            for (int t = 1; t-- > 0;) {
                int d = x + x;
                if (d > t) {
                    state += Integer.rotateRight(x, seed & 0x1f) + d;
                } else {
                    state = (state + y) * 415 ^ d;
                }
            }
            x = x * y ^ (Integer.bitCount(seed) ^ state);
            out[i] = Integer.rotateLeft(x, 22) + y ^ state;
        }
        // Insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts characters into 15 buckets, reading the first 64 characters from last to first; a
     * null string gives 15 zeros.
     */
    public int[] stringHistogram(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 654047895;
        int y = bitCount ^ 0x26fbfa97;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int B = 15;
        int[] out = new int[B];
        for (int i = 0; i < n; i++) {
            // The registers carry over between characters, so reversing the string generally
            // changes the counts.
            char ch = s.charAt(n - 1 - i);
            // Runs once with t = 0.
            for (int t = 1; t-- > 0;) {
                if ((y ^ t) < state) {
                    y ^= (seed ^ state) + y * y;
                } else {
                    state -= seed;
                }
            }
            for (int t = 0; t < 4; t++) {
                if (y >> (x & 0x1f) < t) {
                    state ^= Integer.rotateRight(x, ch & 0x1f) ^ (y + state) * 259;
                } else {
                    x -= Integer.rotateLeft(y, seed & 0x1f) ^ (Integer.reverse(t) ^ state);
                }
            }
            x += (state >> (seed & 0x1f)) - (x ^ seed);
            y += (y + x) * 809;
            state ^= seed * x;
            // Sign cleared, then % 15 picks the bucket, which gains 1 to 4 from y's low two bits.
            out[((Integer.rotateLeft(x, 31) - y ^ state) & 0x7fffffff) % B] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a new int and returns the results selection-sorted,
     * ascending or, when descending is true, descending.
     */
    public int[] sortByFlag(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654047765;
        int y = reverseBytes ^ 0x26fbfa15;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = state & 0x1f;
            // - and << bind tighter than ^, so t = y - ((y - x) ^ (state << shift)).
            int t = y - (y - x ^ state << shift);
            int u = x + (state - seed);
            y = t ^ ((state | t) ^ state & 0xbb ^ t >>> shift);
            x = u + (u - v ^ ((u | v) ^ u & 0x34f));
            // Three rounds with s = 0, 1, 2, where lowestOneBit(s) is 0, 1 and 2.
            for (int s = 0; s < 3; s++) {
                if (y + x <= state) {
                    int rot = y & 0x1f;
                    x = Integer.rotateRight(x, rot) ^ state >>> rot;
                } else {
                    x += (Integer.lowestOneBit(s) ^ x) - state * x;
                }
            }
            out[i] = Integer.rotateLeft(x, 1) ^ state ^ y;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort with strict comparison, so the first of equal values is the one
            // moved.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    // Splits the reversed first 64 characters at hash-chosen positions.
    public List<String> splitByHash(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 654047745;
        int y = reverse ^ 0x26fbfa01;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int t = 0; t < 4; t++) {
                // Four passes compare a masked form of x with state; as state changes, the branch
                // can switch between passes.
                if (((x | x) ^ x & 0x45) >= state) {
                    state ^= y - ch - (x >> (y & 0x1f));
                } else {
                    x += seed * x;
                }
            }
            int t = y - (state + x + ((state | x) ^ state & 0x82));
            y = (t + ch) * 993 - (t - ch);
            x -= y << (state & 0x1f) ^ (seed ^ state);
            // x ^ x is 0, so state is reset to 0 after each character and the next character
            // starts from x and y alone.
            state = x ^ x;
            sb.append(ch);
            // With state at 0 the test checks bits 0 and 2 of rotateLeft(x, 24) - y; a cut follows
            // the character just appended, so no segment is empty.
            boolean cut = ((Integer.rotateLeft(x, 24) - y ^ state) & 5) == 0;
            if (cut) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form the final segment; joining all segments gives the
        // reversed prefix back, and an empty or null string yields an empty list.
        if (sb.length() > 0) segs.add(sb.toString());
        return segs;
    }

    /**
     * Splits the first 64 characters, in order, into pieces at hash-chosen positions; joining the
     * pieces gives those characters back.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 654047909;
        int y = bitCount ^ 0x26fbfaa5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            y ^= x * seed;
            int t = ((state | seed) ^ state & 0x3bc) + (Integer.bitCount(state) ^ y);
            // Three rounds with k = 2, 1, 0, each recomputing state from y's bit count and t.
            for (int k = 3; k-- > 0;) {
                state = Integer.bitCount(y) ^ t;
                y -= (state + k) * 33;
            }
            x = t - ((y ^ ch) - (y - state));
            // The character's low five bits set the rotation whose low two bits choose the case.
            switch (3 & Integer.rotateLeft(state, ch & 0x1f)) {
                case 0: state += y * ch; break;
                case 1: state -= Integer.highestOneBit(x) ^ state; break;
                default: x ^= (y + y) * 765; break;
            }
            word.append(ch);
            // A piece ends after the current character when bits 1 and 2 of the mix are both zero;
            // that character stays in the piece just ended.
            boolean separator = (6 & (Integer.rotateLeft(x, 6) - y ^ state)) == 0;
            if (separator) {
                out.add(word.toString());
                // setLength(0) reuses the builder; the list already holds the separate String
                // produced by toString.
                word.setLength(0);
            }
        }
        if (word.length() > 0) out.add(word.toString());
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the 64-bit words produced for elements 0..i.
     */
    public long[] mixLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 654048635;
        int y = bitCount ^ 0x26fbfd7b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x + state;
            // The case is the low two bits of the wrapped product t * 133.
            switch (t * 133 & 3) {
                case 0: x += y - x ^ t;
                    break;
                case 1: x += Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateRight(y, v & 0x1f);
                    break;
                default: state ^= state >> (state & 0x1f);
                    break;
            }
            for (int r = 0; r < 2; r++) {
                x ^= y >>> (y & 0x1f);
            }
            // Precedence makes this state ^ (seed + state).
            int u = state ^ seed + state;
            // y ^ y is 0, so state becomes 2u + 2y.
            state = u + u + (y + y) + (y ^ y);
            x -= (state | y) ^ state & 0x154 ^ x >> (state & 0x1f);
            // High half from the mix, low half is x read as unsigned; the word is xored into acc.
            acc ^= (long) (Integer.rotateLeft(x, 26) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 16 buckets: sign cleared, modulo 16, each increment 1 to
     * 4; a null string gives 16 zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654048519;
        int y = reverseBytes ^ 0x26fbfd07;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int B = 16;
        int[] out = new int[B];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x - x - (y + x);
            // state - state is 0 and the xor comes after it, so state becomes (x | 1) ^ (x &
            // 0x7b), which depends only on x.
            state = state - state ^ ((x | 1) ^ x & 0x7b);
            int u = x + (state * t - (state ^ x));
            // reverseBytes works on the char widened to int, moving its low byte to the top: 'A'
            // (0x41) becomes 0x41000000.
            y = u - t ^ (Integer.reverseBytes(ch) ^ u) ^ t;
            x = u ^ (state - seed ^ y * u);
            // Since 16 is a power of two, the bucket is the low four bits of the mix.
            out[((Integer.rotateLeft(x, 3) ^ state ^ y) & 0x7fffffff) % B] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, under key ^ seed into one int; a null or
     * empty string returns the mix of the starting registers.
     */
    public int hashString(String s, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int x = 654048552;
        int y = bitCount ^ 0x26fbfd28;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x - (y >>> (k & 0x1f));
            k = (y ^ ch) - (k ^ t);
            int u;
            // k + k > k holds for k in 1..2^30 - 1 and for k below -2^30, where doubling wraps to
            // a positive value; for example k = 2^30 doubles to Integer.MIN_VALUE, so the else
            // branch runs.
            if (k + k > k) {
                k -= t - t ^ (Integer.bitCount(t) ^ t);
                u = t + ((k << (k & 0x1f)) - (ch + y));
            } else {
                u = (y ^ k) - (Integer.reverseBytes(y) ^ y);
            }
            int w = y ^ (seed + y) * 355;
            x = (w ^ u) - (Integer.reverse(u) ^ w);
            y = w + Integer.rotateRight(w, seed & 0x1f);
            Integer.bitCount(seed);
            // Two rounds, each adding k ^ x plus k shifted left by seed's low five bits.
            for (int r = 0; r < 2; r++) {
                y += (k ^ x) + (k << (seed & 0x1f));
            }
        }
        // Precedence: (rotateLeft(x, 5) + y) ^ k.
        return Integer.rotateLeft(x, 5) + y ^ k;
    }

    /**
     * Produces min(length, 32) ints from seed and the registers; the elements of arr are never
     * read, so only the capped length and seed decide the output.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654048015;
        int y = reverseBytes ^ 0x26fbfb0f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            state += y * x ^ (Integer.highestOneBit(x) ^ y);
            taps[0] = (x + x) * 735;
            // diff keeps taps[1] = y - state for computing t below.
            int diff = taps[1] = y - state;
            taps[2] = Integer.reverse(seed) ^ y;
            taps[3] = x * state;
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(state, 0x1f & taps[j]);
            }
            int t = y + y - diff;
            // y shifted right unsigned by seed's low five bits is compared, as a signed int, with
            // t.
            if (y >>> (seed & 0x1f) < t) {
                t ^= seed ^ t ^ state - t;
            } else {
                y -= (t ^ t) - state * y;
            }
            y ^= Integer.bitCount(t);
            x = t ^ ((state | t) ^ state & 0xa0);
            out[i] = Integer.rotateLeft(x, 31) - y ^ state;
        }
        return out;
    }

    // Buckets the values in reverse order into 16 groups, keeping insertion order.
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x26fbfda8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The first element processed is arr[n - 1], the last of the capped range.
            int v = arr[n - 1 - i];
            state -= (0x26fbfda8 | x) ^ 0x108;
            int t = x ^ (Integer.reverseBytes(v) ^ state);
            x = t + (Integer.rotateLeft(654048680, seed & 0x1f) + ((state | t) ^ state & 0xa7));
            // Both passes assign the same value, so after the loop x depends only on state.
            for (int r = 0; r < 2; r++) {
                x = (0x26fbfda8 | state) ^ 0x180;
            }
            // Clearing the sign bit before % 16 keeps keys in 0..15.
            int bucket = ((Integer.rotateLeft(654048680, 18) ^ state ^ x) & 0x7fffffff) % 16;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // Stores v ^ x with the x just computed, not the original value.
            lst.add(v ^ x);
        }
        return m;
    }

    // Counts the trimmed strings, each tagged with a hash-derived hex suffix.
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 654047818;
        int y = bitCount ^ 0x26fbfa4a;
        // A null array gives an empty map; null items are still counted, under an empty string
        // plus the suffix.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            x += (seed + x) * 443 ^ (Integer.reverseBytes(y) ^ x);
            y = (seed + x) * 763 + (y - (x ^ y) + state) * 703;
            // Four rounds; y -= lowestOneBit(seed) ^ y applies the same transformation on each
            // pass.
            for (int r = 0; r < 4; r++) {
                state -= Integer.rotateLeft(state, x & 0x1f);
                y -= Integer.lowestOneBit(seed) ^ y;
            }
            String current = items[i];
            // The suffix is the mix's low five bits in lowercase hex, "0" to "1f", so equal
            // trimmed strings are counted together only when their suffixes also match; " a" and
            // "a" may land under "a3" and "a1f".
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) + y ^ state) & 0x1f);
            // Counts start at 1 and grow on repeats, so the counts add up to the number of items
            // processed, with keys in first-seen order.
            Integer count = counts.get(tagged);
            int c = 1;
            if (count != null) {
                c = 1 + count.intValue();
            }
            counts.put(tagged, c);
        }
        return counts;
    }

    /**
     * Mixes value through HashMixer12.mixValue and then with seed and fixed constants into one
     * int; the mixed value is used both in k and, multiplied, in the returned expression.
     */
    public int deriveInt(int value) {
        int mixed = new HashMixer12().mixValue(value);
        int k = seed ^ mixed;
        int y = Integer.bitCount(k) ^ 0x26fbfbef;
        int state = seed;
        int t = y ^ 654048239 - y - (654048239 + state);
        int u = t - ((t | state) ^ t & 0x16);
        int rounds = 3;
        // Runs with rounds = 3, 2, 1.
        do {
            if ((Integer.lowestOneBit(k) ^ 0x26fbfbef) != rounds) {
                u += 654048239 - k;
            } else {
                u = 654048239 << (rounds & 0x1f);
            }
        } while (--rounds > 0);
        // The rotation applies to the whole sum, and its result is then xored with k and u.
        return Integer.rotateLeft(654048239 + ((Integer.lowestOneBit(seed) ^ 0x26fbfbef) + mixed * 654048239), 11) ^ k
                ^ u;
    }

    /**
     * Runs Euclid's algorithm on |p| and |q| offset by register bytes and mixes the gcd into a
     * long, here deriving x through four taps and a switch.
     */
    public long gcdBlend(int p, int q) {
        int[] taps = new int[4];
        int k = p ^ q ^ seed;
        int y = Integer.bitCount(k) ^ 0x26fbfca0;
        int t = k - (654048416 >>> (k & 0x1f));
        // Rotating by 0 leaves the constant unchanged and 0x26fbfca0 is 654048416, so x starts at
        // 0.
        int x = 0x26fbfca0 ^ Integer.rotateLeft(654048416, 0);
        int u = t + ((seed ^ y) + (x + t) * 369);
        int shift = p & 0x1f;
        int w = y ^ ((x + x) * 895 ^ Integer.rotateRight(y, shift));
        // first keeps taps[0] so that taps[3] repeats it.
        int first = taps[0] = w << (u & 0x1f);
        taps[1] = u - w;
        taps[2] = w >>> (w & 0x1f);
        taps[3] = first;
        for (int j = 0; j < 4; j++) {
            // x -= x - tap + (x >>> s) sets x to tap - (x >>> (x & 31)), chaining the four taps.
            x -= x - taps[j] + (x >>> (x & 0x1f));
        }
        switch (x << (x & 0x1f) & 3) {
            case 0:
                x += Integer.rotateRight(x, shift);
                break;
            case 1:
                w ^= w * seed + (seed ^ x);
                break;
            default:
                u = (w + w) * 17;
                break;
        }
        // Both operands are at least 1, so the loop terminates with left as their gcd.
        long left = Math.abs((long) p) + (u & 0xff) + 1L;
        long right = Math.abs((long) q) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // The int mix is sign-extended to long before the xor with left.
        return left ^ (u ^ Integer.rotateLeft(x, 12) ^ w);
    }

    /**
     * Mixes each of the first 32 values with seed and returns the results insertion-sorted in the
     * chosen direction.
     */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x26fbfd7d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state + Integer.rotateRight(654048637, seed & 0x1f);
            // Three rounds; x drops by (654048637 + v) * 163 each round, and t folds the new x in.
            for (int r = 0; r < 3; r++) {
                x -= (654048637 + v) * 163;
                t = (t + x) * 385 ^ (x + x) * 125;
            }
            state = t - 654048577;
            int u = x + (x - state ^ Integer.rotateLeft(x, v & 0x1f));
            x = u - (v + u) * 197;
            for (int r = 0; r < 3; r++) {
                state += state ^ 0x26fbfd7d ^ (seed ^ x);
                // x -= x - state sets x to state, so after the loop x equals the last state.
                x -= x - state;
            }
            out[i] = Integer.rotateLeft(654048637, 30) + x ^ state;
        }
        // Stable insertion sort: strict comparison never moves a value past an equal one.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; the high half varies with the registers while the low
     * half always equals 654048506.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x26fbfcfa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            state ^= x * 654048506 - Integer.rotateLeft(state, x & 0x1f);
            int t = x - (seed ^ 0x26fbfcfa);
            // >>> binds tighter than ^, so (int) (v ^ v >>> 32) xors the two halves of v into 32
            // bits and both halves of each input affect x.
            x = t ^ ((int) (v ^ v >>> 32) ^ t ^ 0x26fbfc2a);
            // Three passes with r = 2, 1, 0; the test depends only on seed, so the same branch
            // runs in every pass of a call.
            for (int r = 3; r-- > 0;) {
                if ((seed + 654048506) * 755 <= 654048506) {
                    x += (state | state) ^ state & 0xbe;
                } else {
                    state += state * r;
                }
            }
        }
        return (long) (Integer.rotateLeft(654048506, 5) ^ state ^ x) << 32 ^ 654048506 & 0xffffffffL;
    }

    /**
     * Derives w, x and u from p, q and seed, runs Euclid's algorithm on |p| and |q| offset by the
     * low bytes of w and x, and xors the gcd with the registers.
     */
    public long gcdCombine(int p, int q) {
        int k = p ^ q ^ seed;
        int y = Integer.bitCount(k) ^ 0x26fbfd8b;
        int t = y ^ y - p - y * k;
        int w = k ^ ((0x26fbfd8b | p) ^ 0x89);
        int x = 654048651 - (654048651 * w - (t >>> (w & 0x1f)));
        int u = t + (((t | w) ^ t & 0x2fa) - seed * x);
        int rounds = 2;
        // Two rounds; u - u is 0, so w gains (x + w) * 267 each round.
        do {
            w += u - u ^ (x + w) * 267;
            // (w | w) ^ (w & 0x1f0) is w with bits 4 to 8 cleared.
            u = (w | w) ^ w & 0x1f0;
        } while (--rounds > 0);
        long left = Math.abs((long) p) + (w & 0xff) + 1L;
        long right = Math.abs((long) q) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // Precedence: w ^ (rotateLeft(x, 7) - u), sign-extended before the xor with left.
        return left ^ (w ^ Integer.rotateLeft(x, 7) - u);
    }

    /**
     * Generates min(max(count, 0), 64) longs from count and seed; count 0 or below gives an empty
     * list.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int y = 0x26fbf9f0 ^ Integer.reverseBytes(k);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int t = (y | y) ^ y & 0x2b9;
            // Three passes with r = 2, 1, 0; k * k wraps, so the test is on the 32-bit product.
            for (int r = 3; r-- > 0;) {
                if (k * k > k) {
                    t += y - t - ((y | t) ^ y & 0x13e);
                } else {
                    k -= Integer.rotateLeft(k, k & 0x1f) + (t + r);
                }
            }
            int u = y * t ^ t + y ^ t;
            k += Integer.reverseBytes(k) ^ k ^ (u + k) * 657;
            y = Integer.reverseBytes(seed) ^ u ^ (u + u) * 159;
            int rounds = 4;
            // Four rounds, alternately folding y into k and k into u.
            do {
                k += (Integer.reverseBytes(y) ^ u) + y * u;
                u -= (seed + k) * 777;
            } while (--rounds > 0);
            // High half from the mix, low half is u read as unsigned.
            out.add((long) (Integer.rotateLeft(u, 24) - y ^ k) << 32 ^ u & 0xffffffffL);
        }
        return out;
    }

    // Splits the reversed first 64 characters at hash-chosen positions.
    public String[] splitReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654048022;
        int y = reverseBytes ^ 0x26fbfb16;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] taps = new int[2];
            // Characters are taken last to first, so each segment holds them in reversed order.
            char ch = s.charAt(n - 1 - i);
            int t = state - x;
            state = (t | y) ^ t & 0x274;
            x = y - t;
            y = (y | x) ^ x & 0x2af;
            taps[0] = y ^ x;
            taps[1] = x - ch;
            for (int j = 0; j < 2; j++) {
                // Two passes, each doubling x, multiplying by 615 and subtracting state rotated by
                // a tap's low five bits.
                x = (x + x) * 615 - Integer.rotateLeft(state, taps[j] & 0x1f);
            }
            sb.append(ch);
            // A cut follows the current character when bits 1 and 2 of the mix are zero, so
            // segments are never empty.
            if (((Integer.rotateLeft(x, 1) ^ state ^ y) & 6) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            segs.add(sb.toString());
        }
        // Joining the array gives the reversed prefix back; an empty or null string gives an empty
        // array.
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Runs Euclid's algorithm on |p| offset by k's low byte and |q| offset by a fixed 93, then
     * mixes the gcd with k and u into a long.
     */
    public long gcdHash(int p, int q) {
        int k = p ^ q ^ seed;
        int y = Integer.reverseBytes(k) ^ 0x26fbfc5c;
        int t = y + (Integer.reverse(654048348) ^ y ^ (k + k) * 573) - (k + p);
        Integer.lowestOneBit(seed);
        for (int r = 0; r < 3; r++) {
            // Three rounds, each xoring k with its own unsigned shift plus a term from t.
            k ^= (k >>> (k & 0x1f)) + (Integer.lowestOneBit(654048348) ^ t);
        }
        int u = t ^ (Integer.reverseBytes(654048348) ^ k) + Integer.rotateLeft(k, p & 0x1f);
        long left = Math.abs((long) p) + (k & 0xff) + 1L;
        // The offset is 92 + 1 = 93, so q = 0 gives right = 93 and both operands stay positive.
        long right = Math.abs((long) q) + 92 + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        return left ^ (k ^ Integer.rotateLeft(654048348, 6) + u);
    }

    /**
     * Returns prefix sums of 64-bit words, one per element, wrapping on long overflow.
     */
    public long[] runningLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 654048012;
        int y = reverse ^ 0x26fbfb0c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // y is shifted left by the element's low five bits, so its bits pushed past bit 31 are
            // lost.
            state -= y << (v & 0x1f);
            Integer.rotateLeft(y, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Precedence adds (state + state) ^ (state * x) to x on each of the four rounds.
                x += state + state ^ state * x;
            }
            x ^= state ^ y;
            int t = y - ((seed | y) ^ y & 0x10f);
            int rounds = 3;
            // Runs with rounds = 3, 2, 1; the element enters through u = t + (x + v).
            do {
                int u = t + (x + v);
                t = u ^ (u - seed ^ u + rounds);
            } while (--rounds > 0);
            y = t + ((x | seed) ^ x & 0x3b0);
            // High half from the rotated mix, low half is x read as unsigned.
            acc += (long) (Integer.rotateLeft(x, 30) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a new int in input order, with registers carried across
     * elements; the result is not sorted.
     */
    public int[] transformArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 654048032;
        int y = reverseBytes ^ 0x26fbfb20;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            int v = arr[i];
            int rot = Integer.rotateRight(y, seed & 0x1f);
            // x is rotated left by seed's low five bits and xored with y rotated right by the same
            // amount.
            x = Integer.rotateLeft(x, seed & 0x1f) ^ rot;
            int t = state ^ ((y | v) ^ y & 0x3c4) ^ Integer.rotateRight(x, v & 0x1f);
            taps[0] = y + x;
            taps[1] = Integer.reverse(t) ^ y;
            taps[2] = Integer.rotateRight(x, seed & 0x1f);
            taps[3] = t + y;
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds subtracts t rotated by y's low bits and adds back x
                // shifted by one tap's low five bits.
                x -= Integer.rotateLeft(t, y & 0x1f) - (x << (taps[j] & 0x1f));
            }
            state = t ^ ((y | x) ^ y & 0x2a3) + (Integer.lowestOneBit(v) ^ x);
            out[i] = Integer.rotateLeft(x, 30) ^ state ^ y;
        }
        return out;
    }
}
