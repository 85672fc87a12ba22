/*
 * Computes seed-dependent hashes, digests and transforms of ints, longs, doubles, strings, arrays,
 * grids and maps, each method running its own self-contained mixing loop. Each method starts its
 * local state from the public seed plus per-method constants. It then folds in at most a fixed
 * number of inputs: 32 array elements, 64 characters or generated values, or 16 by 16 grid cells.
 * No method writes seed, any other field or its input, so methods may be called in any order.
 * Results depend only on seed and the arguments, plus HashMixer4 for mixValue and the source map's
 * entry order for rehashKeys. Every 64-bit value is built by packing one int into the high 32 bits
 * and another, masked to unsigned, into the low 32.
 */
package app.hash133;

import hashing19.HashMixer4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IntMixer
 * ---------
 * Generador de hashes personalizado para arrays, strings y números.
 */
public final class IntMixer {

    /**
     * Every method reads this at call time and none assigns it, so changing it changes every
     * result, while two instances with equal seeds give equal results for equal inputs (mixValue
     * also goes through HashMixer4).
     */
    public int seed = 370444;
    public final long mask;

    public IntMixer() {
        mask = 757181419L;
    }

    // --- MIX PAIR ---
    public int mixPair(int a, int b) {
        // Both arguments start in x, but a is used again on its own for rotation distances,
        // highestOneBit and the final multiply, so swapping the arguments can change the result.
        int x = b ^ a ^ seed;
        int s = 0x2D21AF4D ^ Integer.reverse(x);
        int y = seed + x;
        int z = x - (((s | x) ^ s & 0x144) - (Integer.highestOneBit(a) ^ y));
        for (int i = 0; i < 4; i++) {
            // a & 31 keeps every rotation and shift distance in 0..31; for example a = 37 rotates
            // by 5.
            s += Integer.rotateLeft(s, a & 31);
            y = s ^ z ^ (Integer.bitCount(i) ^ s);
        }
        int w = y * a;
        // w is y times a, so a = 0 makes w zero and the result reduces to rotateLeft(y, 7) ^ s.
        return Integer.rotateLeft(y + (w >>> (a & 31)), 7) ^ w ^ s;
    }

    // --- LONG DIGEST ---
    public long digestLongs(long[] arr) {
        int sum = seed;
        int acc = Integer.reverse(sum) ^ 0x2D21AD10;
        // Null gives len 0, so only the seed-derived start values reach the result; longer arrays
        // are cut to 32 elements.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            // Indices run from len - 1 down to 0, so the first 32 elements are folded in reverse
            // order; with 40 elements, indices 31 to 0 are read and 32 to 39 never are.
            long v0 = arr[len - 1 - i];
            // Each long is folded to an int by XORing its halves, so 0x0000000100000002
            // contributes 1 ^ 2 = 3, and longs whose halves XOR to the same value contribute
            // alike.
            acc = Integer.reverse(acc) ^ (int) (v0 ^ (v0 >>> 32));
            for (int j = 0; j < 4; j++) {
            }
            sum = (acc | 0x2D21AD10) ^ acc & 0x167 ^ Integer.rotateRight(acc, seed & 31);
        }
        // Precedence groups this as ((rotated constant + acc) ^ sum) shifted into the high 32
        // bits, XORed with the constant masked to 32 bits as the low word.
        return (long) (Integer.rotateLeft(757181712, 28) + acc ^ sum) << 32 ^ 757181712 & 0xffffffffL;
    }

    // --- MIX BYTES ---
    public byte[] scrambleBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int s = Integer.reverse(k) ^ 0x2D21AD7D;
        int acc = 757181821;
        // Output has exactly min(length, 32) bytes; null or empty input yields an empty array and
        // bytes past index 31 are dropped.
        int lim = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        // k, s and acc carry from byte to byte, so each output byte depends on every earlier input
        // byte as well as its own.
        for (int i = 0; i < lim; i++) {
            byte v = data[i];
            int mix = k ^ ((s | s) ^ s & 0x2DC);
            for (int j = 0; j < 4; j++) {
                acc += ((mix | v) ^ mix & 0x363) + (acc + s);
                s ^= (acc + acc) * 687 - (seed + acc) * 609;
            }
            s += (acc ^ mix) + (Integer.bitCount(mix) ^ s);
            acc ^= acc + mix + (mix ^ s);
            k = mix ^ ((s | mix) ^ s & 5);
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 23) - s) ^ k.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - s ^ k);
        }
        return out;
    }

    // --- MIX INT ---
    public int scrambleInt(int n) {
        int k = seed ^ n;
        int s = Integer.reverse(k) ^ 0x2D21AE80 ^ (Integer.bitCount(seed) ^ k);
        int acc = 757182080;
        // Picks one of two paths: either s is perturbed by a rotation of k, or acc is rebuilt from
        // seed, k and n; both s and acc then feed x and the return value.
        if ((s ^ seed) != k) {
            s = s + Integer.rotateLeft(k, k & 31) + (seed + 757182080) * 183;
        }
        else {
            acc = 0x2D21AE80 ^ (seed + 757182080 ^ ((k | n) ^ k & 0x376));
        }
        int x = k + ((s | n) ^ s & 0x189 ^ Integer.rotateLeft(acc, n & 31));
        // Parsed as (rotateLeft(...) - s) ^ (x - (s - x)), since subtraction binds tighter than
        // XOR.
        return Integer.rotateLeft(acc + (((n | acc) ^ acc & 0xFF) + (Integer.reverseBytes(x) ^ acc)), 3) - s
                ^ x - (s - x);
    }

    // --- GROUP BY HASH (map simple) ---
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int salt = this.seed;

        int state = Integer.bitCount(salt) ^ 0x2D21AE1E;
        int key = 757181982;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);

        // TreeMap keeps bucket keys ascending and only buckets that receive a value appear; null
        // or empty input returns an empty map.
        Map<Integer, List<Integer>> mp = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < lim) {
            // Elements are visited from index lim - 1 down to 0, so values land in their lists in
            // reverse array order.
            int v = arr[lim - 1 - i];
            state += (key + key) * 979;
            int r = 4;
            do {
                if ((salt + state) * 555 != salt) {
                    key += Integer.rotateRight(salt, seed & 31) + (key + v) * 301;
                } else {
                    state -= state * state;
                }
            } while (--r > 0);
            Integer.bitCount(state);
            int t = key * state;

            // The & 3 keeps sel in 0..3, choosing which of t or state is updated for this element.
            int sel = Integer.rotateRight(key, t & 31) & 3;

            if (0 == sel) {
                t ^= key - seed;
            }
            else if (1 == sel) {
                state = state * t - (state & 0x14C ^ (state | t));
            }
            else if (2 == sel) {
                state -= key ^ t;
            }
            else if (3 == sel) {
                state ^= t;
            }
            else {
                t -= key + key;
            }

            // salt and key are recomputed from this element's state, so the bucket of each value
            // depends on every element processed before it.
            salt = t - key * key;
            key = (salt + state) * 697;

            // Clearing the sign bit before % 16 keeps the bucket in 0..15; a value of -1 becomes
            // 0x7fffffff, giving bucket 15.
            int bucket = ((Integer.rotateLeft(key, 27) ^ salt ^ state) & 0x7fffffff) % 16;

            List<Integer> list = mp.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                mp.put(bucket, list);
            }
            // The list receives v ^ state, not v itself.
            list.add(v ^ state);

            i = i + 1;
        }

        return mp;
    }

    // --- GENERA LISTA DE LONGS ---
    public List<Long> generateLongs(int rounds) {
        // rounds is mixed into k as well as used as a count, so asking for 5 and for 6 values can
        // differ already in the first element.
        int k = seed ^ rounds;
        int acc = Integer.reverse(k) ^ 0x2D21ACAF;
        int sum = 757181615;
        List<Long> buffer = new ArrayList<Long>();
        // Clamps the count to 0..64: a negative rounds gives an empty list and 100 gives 64
        // entries.
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0 and feeds acc, so each position adds its own offset.
            int r = (n - 1) - i;
            int t = k - (k + acc - (seed + sum));
            k = t - (t + acc);
            acc = Integer.rotateLeft(sum, acc & 31) + Integer.rotateLeft(sum, sum & 31) - ((sum + r) * 487 - (r ^ sum));
            int j = 4;
            do {
                acc -= sum;
                sum = sum & 0x2D1 ^ (sum | acc);
            } while (--j > 0);
            buffer.add((long) (Integer.rotateLeft(sum, 24) - acc ^ k) << 32 ^ sum & 0xffffffffL);
        }
        return buffer;
    }

    // --- DIGEST MATRIZ 2D (hash compuesto) ---
    public long digestMatrix(int[][] mat) {
        int k = seed;
        int s = Integer.bitCount(k) ^ 0x2D21AE27;
        int acc = 757181991;
        // At most 16 rows and 16 columns per row are read; null rows are skipped and ragged rows
        // use their own length, so a 20 by 3 matrix contributes 16 rows of 3 values.
        int rmax = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rmax; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cmax = Math.min(row.length, 16);
            for (int j = 0; j < cmax; j++) {
                int v = mat[i][j];
                s ^= acc - acc ^ ((k | k) ^ k & 0xB1);
                k = k + ((s + acc) * 283 + acc * k) + (s - s);
                // The shift distance is the low five bits of the cell value, so v = 33 shifts k
                // left by 1.
                int sh = k << (v & 31);
                int mix = acc - v + sh;
                if (mix - mix != k) {
                    acc = mix + (seed + s - sh);
                    k += Integer.lowestOneBit(acc) ^ k;
                }
                else {
                    acc = mix ^ s;
                }
            }
        }
        // The low word is masked to unsigned before the XOR; without the mask a negative acc would
        // sign-extend and flip all 32 high bits. With a high int of 1 and acc = -1 the result is
        // 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 29) - s ^ k) << 32 ^ acc & 0xffffffffL;
    }

    // --- TRANSFORM INTS (convierte array de int devolviendo array nuevo) ---
    public int[] transformInts(int[] arr) {
        int k = seed;
        int s = Integer.reverseBytes(k) ^ 0x2D21ACE1;
        int acc = 757181665;
        // Output length is min(length, 32); null input yields an empty array.
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];

        int i = 0;
        while (i < lim) {
            int v = arr[i];
            // highestOneBit keeps only the top set bit of v, so 12 contributes 8 and any negative
            // v contributes Integer.MIN_VALUE.
            s += Integer.highestOneBit(v) ^ k;
            int t = (acc + k) * 551 ^ ((s | s) ^ s & 0x319);

            int r = 4;
            while (r-- > 0) {
                // t is reduced by t times v on each of four passes; with v = 1 the first pass
                // makes t zero and it stays zero.
                t -= t * v;
                k -= k ^ s;
            }

            k += k + k;
            acc = (t ^ ((t + t) * 361 ^ (Integer.reverse(seed) ^ t))) - (seed ^ k ^ s << (k & 31));
            Integer.rotateLeft(s, v & 31);

            for (int j = 0; j < 4; j++) {
                s += (seed + k) * 11;
            }

            // Parsed as (rotateLeft(acc, 22) + s) ^ k; k, s and acc carry over, so later outputs
            // depend on earlier inputs.
            out[i] = Integer.rotateLeft(acc, 22) + s ^ k;
            i = i + 1;
        }
        return out;
    }

    // --- COMBINE 2 INTS ---
    public int combineInts(int a, int b) {
        // a and b only enter through a ^ b, so the result is symmetric and combineInts(3, 5)
        // equals combineInts(6, 0).
        int x = a ^ b ^ seed;
        int s = Integer.bitCount(x) ^ 0x2D21ADA8;
        int acc = 757181864;

        for (int i = 0; i < 4; i++) {
            // Each of four passes either strips acc's top set bit or subtracts acc squared from s,
            // depending on whether rotating x by acc & 31 makes it larger as a signed int.
            if (Integer.rotateRight(x, acc & 31) > x) {
                acc = acc ^ Integer.highestOneBit(acc);
            }
            else {
                s = s - (acc * acc);
            }
        }

        int sq = s * s;
        int w = x + s * sq;
        // Parsed as s ^ (seed + w); the return is likewise w ^ (rotateLeft(sq, 23) + z).
        int z = s ^ seed + w;
        return w ^ Integer.rotateLeft(sq, 23) + z;
    }

    // --- SORT INTS (insertion sort controlado) ---
    public int[] sortInts(int[] arr, boolean descending) {
        int k = seed;
        int x = Integer.reverseBytes(k) ^ 0x2D21AEB6;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Works on a new array of derived values, never the caller's array, so the result holds
        // these derived values in sorted order, not the input values.
        int[] a = new int[lim];

        int i = 0;
        while (i < lim) {
            int v = arr[i];

            int t = x ^ 757182134 - k;

            // The test compares t with the constant plus seed to decide whether k takes seed's top
            // bit or t is rescaled.
            if (757182134 + seed != t) {
                k ^= Integer.highestOneBit(seed);
            } else {
                t -= (seed + t) * 697;
            }
            k ^= k - v + (t >>> 22);

            x = t + (Integer.rotateLeft(k, 22) - (v + 757182134) * 453);

            // Parsed as (rotateLeft(constant, 24) - x) ^ k.
            a[i] = Integer.rotateLeft(757182134, 24) - x ^ k;
            i = i + 1;
        }
        // insercion directa con comparador
        int i1 = 1;
        // Insertion sort: ascending on [5, 2, 9], key 2 shifts 5 right and lands at index 0,
        // giving [2, 5, 9], then key 9 moves nothing. With at most 32 values the worst case is 496
        // shifts.
        while (i1 < a.length) {
            int key = a[i1];
            int j = i1 - 1;
            // Strict comparisons stop at equal elements, so equal values keep their relative
            // order; descending only flips the comparison.
            while (j >= 0 && (descending ? (a[j] < key) : (a[j] > key))) {
                a[j + 1] = a[j];
                j = j - 1;
            }
            a[j + 1] = key;
            i1 = i1 + 1;
        }
        return a;
    }

    // --- MIX INT ARRAY ---
    public int[] mixInts(int[] arr) {
        int k = seed;
        int s = Integer.bitCount(k) ^ 0x2D21AD9C;
        int acc = 757181852;
        // Output length is min(length, 32); null input yields an empty array.
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        int i = 0;

        while (i < lim) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                // acc + j == j holds only when acc is zero, so this branch runs only for a zero
                // accumulator.
                if (acc + j == j) {
                    k -= k + s ^ (Integer.reverse(v) ^ s);
                } else {
                    acc += acc - acc;
                }
            }
            // Parsed as ((k | acc) ^ (k & 0x12)) + (v + acc); & binds tighter than ^.
            acc += ((k | acc) ^ k & 0x12) + (v + acc);
            k += (s + k) * 949;
            s ^= (acc >>> (acc & 31)) - (seed + k) * 909;
            // Parsed as (rotateLeft(acc, 26) + s) ^ k, with all three values carried into the next
            // element.
            out[i] = Integer.rotateLeft(acc, 26) + s ^ k;
            i = i + 1;
        }
        return out;
    }

    // --- HASH STRING SIMPLE ---
    public int hashString(String s, int salt) {
        int k = salt ^ seed;
        int ss = Integer.reverseBytes(k) ^ 0x2D21AE2E;
        int acc = 757181998;
        // A null string hashes as the empty string, so the result then depends only on salt and
        // seed.
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);

        for (int i = 0; i < lim; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(lim - 1 - i);
            int w;
            if (ss - acc <= k) {
                w = ss - ss * c;
                acc -= w * w - c * w;
            } else {
                w = ss ^ (k + acc) * 899 - (ss + ss) * 557;
            }
            int sh = k & 31;
            int d = w - Integer.rotateRight(w, sh);
            int m = d + d ^ Integer.rotateLeft(k, sh);
            // Parsed as (k & 0xD0) ^ k, which clears bits 4, 6 and 7 of k; for k = 0xFF it gives
            // 0x2F.
            k = k & 0xD0 ^ (k | k);
            ss = m + (acc + acc ^ (acc + k) * 119);
            for (int j = 0; j < 2; j++) {
                k -= acc << (ss & 31) ^ acc >> (seed & 31);
            }
        }
        // Parsed as (rotateLeft(acc, 15) + ss) ^ k.
        return Integer.rotateLeft(acc, 15) + ss ^ k;
    }

    // --- CONTAR STRINGS ---
    public Map<String, Integer> countStrings(String[] arr) {
        int k = seed;
        int ss = 0x2D21AD4B ^ Integer.reverse(k);
        // At most 32 elements are counted; null input returns an empty map.
        int coun = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order they were first inserted.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < coun; i++) {
            // Null elements hash as 0 and are keyed by the empty string.
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            int j = 4;
            while (j-- > 0) {
                k -= seed * k + (k - ss);
            }

            int base = ss + seed;
            int t = k ^ ss >> (h & 31);
            ss = (seed + t) * 149;
            k = t + (base * t + (ss + ss));

            // Key is the trimmed string plus a lowercase hex tag in 0..31, so "a" with tag 26
            // becomes "a1a"; the tag depends on state from earlier elements, so equal strings at
            // different positions may get different keys.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 11) ^ k ^ ss) & 31);

            Integer has = out.get(key);
            int vv = 1;
            // A key seen before has its count raised by one; a new key starts at 1.
            if (has != null) {
                vv = 1 + has;
            }
            out.put(key, vv);
        }
        return out;
    }

    // --- MIX VALUE (usa HashMixer4) ---
    public int mixValue(int in) {
        // A new HashMixer4 is built on every call, and its mixValue result replaces in before any
        // local mixing.
        HashMixer4 m = new HashMixer4();
        in = m.mixValue(in);

        int k = seed ^ in;
        Integer.reverse(k);
        // Parsed as (k >>> (in & 31)) ^ ((seed + k) * 865).
        int t = k >>> (in & 31) ^ (seed + k) * 865;
        for (int a = 0; a < 2; a++)
        {
            t ^= 0x2D21AFB4 ^ Integer.reverse(757182388);
        }
        int l = 757182388;
        int bits = Integer.bitCount(t) ^ 0x2D21AFB4;
        int u = t - (bits ^ k * seed);
        int w = u + u * k;
        // Equality holds only when reverseBytes(seed) is zero, that is when seed is zero; for
        // every other seed l keeps its constant start.
        if ((Integer.reverseBytes(seed) ^ w) == w) {
            l = Integer.rotateRight(k, w & 31) ^ (Integer.reverse(in) ^ k);
        } else {
            k -= (k | k) ^ k & 0x23F ^ Integer.rotateLeft(k, k & 31);
        }
        // Parsed as (rotateLeft(l, 8) + w) ^ k.
        return Integer.rotateLeft(l, 8) + w ^ k;
    }

    // --- FOLD VALUE ---
    public int foldInt(int in) {
        int k = seed ^ in;
        int acc = 0x2D21AC14 ^ Integer.reverse(k);
        int s = 757181460;
        int i = 4;
        // Runs four passes, each feeding s from the top set bit of the updated k.
        while (i-- > 0) {
            k -= ((seed | s) ^ s & 0x3A6) - (acc + k);
            s += Integer.highestOneBit(k) ^ s;
        }
        // Only the low five bits of in pick the shift, so in = 35 shifts by 3.
        int a = in & 31;
        return Integer.rotateLeft(s + ((s >>> a) + Integer.rotateLeft(s, seed & 31)), 9) + acc
                ^ ((k >>> a ^ s + acc) >>> (s & 31) ^ acc - s);
    }

    // --- FOLD LONG[] (hash paquete largo) ---
    public long foldLongs(long[] arr) {
        final int depends = seed;
        int s = Integer.bitCount(depends) ^ 0x2D21AE6D;
        int acc = 757182061;
        // At most 32 elements are read, from index lim - 1 down to 0.
        final int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while ((i < lim)) {
            final long vl = arr[lim - 1 - i];
            // Folds each long to an int by XORing its halves.
            final int iv = (int) (vl ^ (vl >>> 32));
            int k = acc ^ depends - depends;
            int xa = 2;
            do {
                int d;
                if (seed * s != k) {
                    int p = k * s;
                    d = p - p;
                } else {
                    d = s >>> (depends & 31);
                }
                k ^= d;
            } while (--xa > 0);
            // s is updated four times per element from itself and seed alone, not from the
            // element.
            for (int j = 0; j < 4; j++) {
                s ^= s - seed;
            }
            int t = k + (iv * depends ^ k + seed);
            acc = t - ((t + depends) * 583 + Integer.rotateRight(t, seed & 31));

            i++;
        }

        // Packs (rotateLeft(acc, 10) - s) ^ seed into the high word and acc, unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 10) - s ^ depends) << 32 ^ acc & 0xffffffffL;
    }

    // --- HASH STRING CON SEED (devuelve int) ---
    public int hashStringSeeded(String st, int seedIn) {
        int k = seedIn ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x2D21AE93;
        int s = 757182099;
        // Null is treated as the empty string; the first 64 characters are then read front to
        // back.
        String str = (st == null) ? "" : st;
        int lim = Math.min(str.length(), 64);

        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            int tt = s + (acc - c);
            int mix = k + ((Integer.reverseBytes(acc) ^ k) + ((tt | c) ^ tt & 0xE6));
            int sh = tt & 31;
            // The low two bits of tt rotated by its own low five bits pick one of four updates to
            // acc, mix or tt.
            switch (Integer.rotateLeft(tt, sh) & 3) {
                case 0:
                    acc -= tt - seed;
                    break;

                case 1:
                    mix ^= ((acc | tt) ^ acc & 0xFF) - (c ^ acc);
                    break;

                case 2:
                    tt = Integer.rotateRight(mix, sh);
                    break;

                case 3:
                    acc = Integer.rotateLeft(mix, acc & 31);
                    break;

                default:
                    tt = tt * mix ^ ((mix | tt) ^ mix & 0x88);
                    break;
            }
            s = tt + (acc ^ tt ^ Integer.rotateLeft(mix, mix & 31));
            k = mix ^ acc + acc - Integer.rotateRight(s, s & 31);
            // acc is rebuilt from k at the end of every character, so the switch affects acc for
            // later characters only through mix, s and k.
            acc = Integer.rotateLeft(k, seed & 31);
        }
        return Integer.rotateLeft(s, 7) + acc ^ k;
    }

    // --- GROUP BY MOD ---
    public Map<Integer, List<Integer>> groupByMod(int[] arr) {
        int k = seed;
        int acc = Integer.reverse(k) ^ 0x2D21AE3D;
        int s = 757182013;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> rr = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < lim) {
            int x = arr[lim - 1 - i];
            // A signed shift, so a negative k stays negative and compares below most positive x.
            if (k >> (seed & 31) < x) {
                int t = acc + (s ^ seed);
                acc = t ^ t + t;
            } else {
                s ^= acc;
            }
            k += (s ^ seed) - (acc >>> (seed & 31));

            int cc = 2;
            do {
                // Runs twice; each pass either remixes k with s and a rotation of acc or subtracts
                // acc times the pass counter.
                if (((acc | k) ^ acc & 0x34B) != k) {
                    k = (k + s) * 891 ^ Integer.rotateLeft(acc, seed & 31);
                } else {
                    k -= acc * cc;
                }
            } while (--cc > 0);

            acc = acc + (Integer.bitCount(x) ^ k ^ seed * s) + (k - s);
            // Clearing the sign bit then % 9 keeps the bucket in 0..8; -1 masks to 2147483647,
            // giving bucket 1.
            int bucket = ((Integer.rotateLeft(s, 5) + acc ^ k) & 0x7fffffff) % 9;

            List<Integer> list = rr.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                rr.put(bucket, list);
            }
            // Stores x ^ acc, not x; TreeMap keeps buckets ascending and omits empty ones.
            list.add(x ^ acc);

            i++;
        }
        return rr;
    }

    // --- REHASH MAP STRING KEYS ---
    public Map<String, String> rehashKeys(Map<String, String> src, String prefix) {
        int k = seed;
        int acc = Integer.reverse(k) ^ 0x2D21AC4D;
        int s = 757181517;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source map returns an empty map; a null prefix becomes the empty string.
        if (src == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a
            // non-null string.
            String kk = String.valueOf(en.getKey());
            int h = kk.hashCode();
            int t = k + (seed + s) * 549;
            for (int bb = 0; bb < 2; bb++) {
                s ^= t + h;
                t ^= s;
            }

            k = t ^ s - acc;
            s += k * k;
            int r = 4;
            while (r-- > 0) {
                acc -= acc - seed - (k >>> (s & 31));
                k ^= s ^ k ^ (k ^ acc);
            }

            // The new key is prefix + original key + hex of mixed state; state carries across
            // entries, so keys depend on the source's iteration order, and if two entries produce
            // the same key the later one replaces the earlier.
            out.put(pre + kk + Integer.toHexString(Integer.rotateLeft(s, 4) ^ k ^ acc), String.valueOf(en.getValue()));
        }

        return out;
    }

    // --- DIGEST 2D GRID ---
    public long digestGrid(int[][] grid) {
        int k = seed;
        int a = Integer.reverseBytes(k) ^ 0x2D21ADA4;
        int s = 757181860;
        int rmax = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rmax; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cmax = Math.min(row.length, 16);
            for (int j = 0; j < cmax; j++) {
                // Columns are read right to left within each row: with cmax = 3 the indices are 2,
                // 1, 0.
                int v = grid[i][cmax - 1 - j];

                s += (a ^ v) - Integer.rotateLeft(s, a & 31);

                int cc = 3;
                // Adds seed three times, so s grows by 3 * seed with wrapping.
                do {
                    s += seed;
                } while (--cc > 0);

                int q = (seed + s) * 789 + (v + a);

                int r = 1;
                // The body runs exactly once per cell.
                while (r-- > 0) {
                    a += a ^ seed ^ a + seed;
                    q = (a >> (a & 31)) - (a - seed);
                }

                int acc = ((q | a) ^ q & 0x3C1) + (s >> (seed & 31)) + (seed + s);
                k = acc - (acc + a);
            }
        }
        // Packs rotateLeft(s, 20) ^ k ^ a into the high word and s, unsigned, into the low word.
        return (long) (Integer.rotateLeft(s, 20) ^ k ^ a) << 32 ^ s & 0xffffffffL;
    }

    // --- DIGEST LONGS ---
    public long digestLongPairs(long[] arr) {
        int k = seed;
        int s = Integer.reverseBytes(k) ^ 0x2D21AFCE;
        int a = 757182414;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < lim; i++) {
            // At most 32 elements are read, from index lim - 1 down to 0, each folded to an int by
            // XORing its halves.
            long vl = arr[lim - 1 - i];
            int iv = (int) (vl ^ (vl >>> 32));
            s -= (Integer.bitCount(iv) ^ a) + Integer.rotateLeft(s, k & 31);
            int t = iv + k;
            Integer.rotateRight(k, seed & 31);

            // Three passes in which s is rebuilt from a and a shift of a by s's low five bits.
            for (int bb = 0; bb < 3; bb++) {
                s -= s - a + (a >> (s & 31));
            }

            int u = a - (s - a - t);
            a = u + (Integer.reverseBytes(s) ^ u);
        }

        // Packs (rotateLeft(a, 3) - s) ^ k high and a, unsigned, low.
        return (long) (Integer.rotateLeft(a, 3) - s ^ k) << 32 ^ a & 0xffffffffL;
    }

    // --- SPLIT CHUNKS ---
    public List<String> splitChunks(String str) {
        int k = seed;
        int s = Integer.reverse(k) ^ 0x2D21AC28;
        int acc = 757181480;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            // Parsed as ((k + c) * 359) & 3, giving 0..3; the character thus picks which state
            // variable changes.
            switch ((k + c) * 359 & 3) {
                case 0:
                    k -= k + k - (k << (acc & 31));
                break;
                case 1:
                    k += Integer.rotateLeft(k, c & 31);
                break;
                case 2:
                    acc += k + s;
                break;
                default:
                    k -= k * s - (acc + acc) * 657;
                break;
            }
            k += k >>> (seed & 31);
            int t = s << (k & 31) ^ Integer.rotateRight(acc, c & 31);
            acc = acc + seed - (k ^ k);
            s = t ^ (t * acc ^ acc * k);
            // Every character is appended before the split test, so joining the chunks gives back
            // the first min(length, 64) characters; a null or empty string yields an empty list.
            b.append(c);
            // A chunk closes when the mixed value is even; the last partial chunk is added after
            // the loop only if non-empty, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 24) - s ^ k) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    // --- DIGEST GRID CON SEED ---
    public long digestGridSeeded(int[][] grid) {
        int s = seed;
        int base = Integer.reverseBytes(s) ^ 0x2D21ACE9;
        int acc = 757181673;
        // At most 16 rows and 16 columns per row; null rows are skipped and ragged rows use their
        // own length.
        int rmax = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rmax; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cmax = Math.min(row.length, 16);
            for (int j = 0; j < cmax; j++) {
                int v = grid[i][j];
                int x = acc ^ v;
                int mix = x ^ (x ^ acc);
                for (int bb = 0; bb < 3; bb++) {
                    int sh = mix & 31;
                    // Checked on each of three passes with the shift taken from mix's low five
                    // bits.
                    if (acc << sh != 9) {
                        acc ^= mix - v;
                    } else {
                        acc -= (mix << sh) + (mix + acc) * 689;
                    }
                }

                // Parsed as (mix << (acc & 31)) & 3, choosing one of four updates to mix or acc.
                switch (mix << (acc & 31) & 3) {
                    case 0:
                        mix = (base & 0x309) ^ (base | acc);
                    break;
                    case 1:
                        acc ^= (acc + v) * 443 - (Integer.reverseBytes(mix) ^ base);
                    break;
                    case 2:
                        mix = ((mix | acc) ^ acc & 0x1FF) ^ (Integer.highestOneBit(seed) ^ acc);
                    break;
                    default:
                        mix ^= (base + seed) * 247 + (seed ^ mix);
                    break;
                }
                acc -= acc - v;
                s = (mix + base) * 753 + (base + base) + mix;
            }
        }
        // s is reassigned after every cell, so the s in the result comes from the last cell read,
        // or is seed when no cell is read.
        return (long) (Integer.rotateLeft(acc, 2) + base ^ s) << 32 ^ acc & 0xffffffffL;
    }

    // --- HASH STRING MIX ---
    public int hashStringMix(String str, int seedIn) {
        int k = seedIn ^ seed;
        int base = Integer.reverse(k) ^ 0x2D21ACA8;
        int acc = 757181608;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        for (int ri = 0; ri < lim; ri++) {
            // Reads the first 64 characters from last to first.
            char ch = str.charAt(lim - 1 - ri);
            acc -= (k >> (k & 31))
                    + (Integer.reverseBytes(base - ((acc | base) ^ acc & 0x1B6 ^ (seed + acc) * 11)) ^ k);
            // base is reset from k and the current character every step.
            base = (k + ch) * 225;
            int b = 2;

            do {
                // Runs twice per character, each pass growing acc or k depending on this
                // comparison.
                if (((acc | seed) ^ acc & 0x37F)
                        >= k) {
                    acc += acc ^ k ^ ((acc | k) ^ acc & 0x38D);
                }
                else {
                    k += (seed ^ acc) - (Integer.reverseBytes(base) ^ k);
                }
            } while (--b > 0);
            // The character's low five bits pick the rotation; 'A' (65) rotates by 1.
            k = k - Integer.rotateRight(k, ch & 31);
        }
        return Integer.rotateLeft(acc, 14) ^ k ^ base;
    }

    // --- COMBINE 2 INTS (mix de int) ---
    public int combineIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int s = Integer.bitCount(x) ^ 0x2D21ACB1;
        int acc = 757181617;

        for (int i = 0; i < 4; i++) {
            if (x >> (seed & 31) == s) {
                acc = acc ^ ((s + s) * 223);
            }
            else {
                x = Integer.rotateRight(x, x & 31) + ((x | acc) ^ acc & 0x388);
            }
        }
        // a also enters separately through the shift a & 31, so unlike combineInts the argument
        // order can matter.
        int ww = acc - ((x << (a & 31)) + seed * s);
        int wz = (ww + x) * 859 - (s + x) ^ ww;

        // The header decrements before testing, so the body runs with i = 1 and then i = 0.
        for (int i = 2; (i = i - 1) >= 0;) {
            if (x - s >= wz) {
                x = x ^ ((x + wz) * 57);
            }
            else {
                x = s - i;
            }
        }
        // wz ^ (bitCount(s) ^ wz) cancels to bitCount(s), so op is the popcount of s, between 0
        // and 32.
        int op = wz ^ (Integer.bitCount(s) ^ wz);
        x = x - (Integer.bitCount(seed) ^ op);
        // A left rotation by 31 equals a right rotation by 1; the result is parsed as (rotated op
        // - s) ^ x.
        return Integer.rotateLeft(op, 31) - s ^ x;
    }

    // --- CUMULATIVE INT -> LONG (prefix combine) ---
    public long[] cumulativeLongs(int[] arr) {
        int k = seed;
        int s = Integer.reverseBytes(k) ^ 0x2D21AF0D;
        int acc = 757182221;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];
        // Running total of every packed value so far, wrapping on long overflow.
        long carry = 0;

        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            k ^= acc;
            s = k - k - (s ^ seed);
            acc = s - acc + (acc - k);
            // The body runs with b = 1 and then b = 0.
            for (int b = 2; (b -= 1) >= 0;) {
                if (acc >> (k & 31) < s) {
                    s -= s * acc + seed * s;
                }
                else {
                    k ^= (acc | s) ^ acc & 0x43;
                }
            }
            // Each element's packed long is added to carry, so out[i] is the sum of the first i +
            // 1 packed values: packed values 5 and 7 give [5, 12].
            carry += (long) (Integer.rotateLeft(acc, 12) - s ^ k) << 32 ^ acc & 0xffffffffL;
            out[i] = (carry);
        }
        return out;
    }

    // --- GENERA SECUENCIA DE LONGS ---
    public List<Long> generateLongSeq(int count) {
        int k = seed ^ count;
        int acc = Integer.bitCount(k) ^ 0x2D21AF4B;
        int s = 757182283;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64; count is also mixed into k, so different counts give
        // different sequences from the start.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // Parsed as (acc << (seed & 31)) & 3; values 0 and 1 have their own cases, while 2 and
            // 3 both take the default.
            switch (acc << (seed & 31) & 3) {
                case 0:
                    s = (Integer.reverseBytes(k) ^ acc) - (acc + acc) * 315;
                    break;
                case 1:
                    s -= acc + s - (k << (seed & 31));
                    break;
                default:
                    acc = (acc + seed) * 935;
                    break;
            }
            int t = acc ^ s;
            int u = k + (k ^ k ^ t);
            int w = u - (u + acc - t);
            k = w + (w << (s & 31));
            s += (seed + acc) * 99;

            // Packs (rotateLeft(s, 28) + acc) ^ k high and s, unsigned, low.
            out.add((long) (Integer.rotateLeft(s, 28) + acc ^ k) << 32 ^ s & 0xffffffffL);
        }
        return out;
    }

    // --- SMALL INT MIX ---
    public int mixSmallInt(int n) {
        int[] arr = new int[3];
        int k = n ^ seed;
        int bits = Integer.bitCount(k);
        int acc = bits ^ 0x2D21ACDF;

        arr[0] = bits;
        int s = k + (757181663 >>> (k & 31));
        int t = acc + 757181663;
        arr[1] = t * 785;
        arr[2] = 757181663 + s;

        for (int b = 0; b < arr.length; b++) {
            s = arr[b] + acc;
        }

        int m = (s | 0x2D21ACDF) ^ 0x1A;
        // Parsed as acc ^ (t * 675 + (highestOneBit(acc) ^ constant)).
        int w = acc ^ t * 675 + (Integer.highestOneBit(acc) ^ 0x2D21ACDF);
        return m + (acc - m) ^ Integer.rotateRight(w, w & 31) ^ Integer.rotateLeft(757181663, 31) ^ w;
    }

    // --- FOLD LONG ARRAY (resultado long) ---
    public long foldLongArray(long[] lockStep) {
        int k = seed;
        int s = Integer.reverseBytes(k) ^ 0x2D21AF97;
        int acc = 757182359;
        // At most 32 elements are read front to back, each folded to an int by XORing its halves.
        int max = (lockStep == null) ? 0 : Math.min(lockStep.length, 32);
        int i = 0;
        while (i < max) {
            long v = lockStep[i];
            int x = (int) (v ^ (v >>> 32));
            int t = acc ^ s + x + s * k;
            // Three passes, each adding t's bit-reversal XOR and k back into t.
            for (int b = 0; b < 3; b++) {
                t = (t ^ Integer.reverse(t)) + (t + k);
            }
            acc = t - s - (k - x);
            // The element's low five bits pick how far acc is shifted before it is added to k.
            k = k + (acc >>> (x & 31));
            i++;
        }
        return (long) (Integer.rotateLeft(acc, 14) - s ^ k) << 32 ^ acc & 0xffffffffL;
    }

    // --- SPLIT CHUNKS BY PARITY ---
    public List<String> splitByParity(String str) {
        int k = seed;
        int a = Integer.reverseBytes(k) ^ 0x2D21AC65;
        int s = 757181541;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < lim) {
            // Characters are read from last to first, so the chunks hold reversed text: "abc"
            // could yield "cb" and "a".
            char c = str.charAt(lim - 1 - i);
            // The body runs with j = 1 and then j = 0.
            for (int j = 2; (j -= 1) >= 0;) {
                a = k ^ s ^ (s + c) * 891;
                k ^= k * j - (k >> (seed & 31));
            }
            int t;
            if ((s ^ c) > 18) {
                t = k ^ a ^ s;
                a ^= a >>> (seed & 31);
            }
            else {
                t = (k + seed) * 265 ^ s;
            }
            s = t + t - (a + seed) - a;
            k = s >>> (a & 31);
            a = seed + s ^ s * k;
            b.append(c);
            // A chunk closes when the mixed value is even; a non-empty remainder is added after
            // the loop.
            if (((Integer.rotateLeft(s, 6) + a ^ k) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
            i++;
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    // --- ESCALA DOUBLES (array → array) ---
    public double[] scaleDoubles(double[] in) {
        int s = Integer.reverseBytes(seed) ^ 0x2D21AF1F;
        int a = 757182239;
        int max = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            // Takes the low five bits of the double's bit pattern as a shift for s.
            int v = (int) Double.doubleToLongBits(in[i]) & 31;
            int k = s >> v;
            a -= a - a + (k - s);
            for (int b = 0; b < 2; b++) {
                k ^= (Integer.bitCount(s) ^ s) + (s >> (a & 31));
                // An arithmetic shift, so a negative s stays negative.
                s >>= s & 31;
            }
            // Multiplier is in 1..128 and divisor at least 1; s is converted to double before
            // Math.abs, so Integer.MIN_VALUE gives 2147483648.0. Zero stays zero, NaN stays NaN
            // and infinities keep their sign.
            out[i] = in[i] * (((k ^ Integer.rotateLeft(a, 10) - s) & 0x7f) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    // --- MIX INT + SEED ---
    public int mixWithSeed(int keyIn) {
        int k = seed ^ keyIn;
        int s = Integer.bitCount(k) ^ 0x2D21AE97;
        int acc = 757182103;
        for (int b = 0; b < 2; b++) {
            // With b = 0, k * b is zero, which is below the constant, so the first pass always
            // takes this branch.
            if ((k * b) < 757182103) {
                s = s ^ (s * 757182103);
            }
            else {
                s += k * 757182103 ^ Integer.rotateLeft(s, k & 31);
            }
        }
        int x = s ^ k;
        s = s ^ (x ^ x);
        for (int b = 3; (b -= 1) >= 0;) {
            // Three passes, b = 2, 1, 0, each rotating acc or rebuilding it from k depending on
            // this sign test.
            if (((acc | s) ^ acc & 0x14B) < 1) {
                acc ^= Integer.rotateLeft(acc, seed & 31) ^ (Integer.highestOneBit(keyIn) ^ k);
            }
            else {
                acc = Integer.rotateLeft(k, s & 31) - (acc + k) * 325;
            }
        }
        Integer.highestOneBit(keyIn);
        // Parsed as (rotateLeft(...) - s) ^ k.
        return Integer.rotateLeft((Integer.highestOneBit(k) ^ s) + (k + s) * 769, 12) - s ^ k;
    }

    // --- ENCODE STRING → STREAM DE CHARS ---
    public String encodeChars(String str) {
        int k = seed;
        int s = Integer.bitCount(k) ^ 0x2D21AC3D;
        int acc = 757181501;
        if (str == null) {
            str = "";
        }
        int lim = Math.min(str.length(), 64);
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < lim) {
            // Characters are read from last to first; output length equals min(length, 64).
            char c = str.charAt(lim - 1 - i);
            // Cases 0, 2 and 3 update k or s; value 1 falls to the default and changes nothing.
            switch ((s ^ seed) & 3) {
                case 0:
                    k = Integer.reverseBytes(s) ^ acc;
                    break;
                case 2:
                    s += acc >>> (s & 31);
                    break;
                case 3:
                    s ^= acc << (seed & 31) ^ (acc ^ k);
                    break;
                default:
                    break;
            }
            int t = s ^ k << (seed & 31);
            s = t + ((Integer.reverseBytes(t) ^ t ^ ((k | k) ^ k & 0x38F)) * k
                    - (Integer.lowestOneBit(c) ^ t));
            acc = k - s - seed * s;
            // Masking to six bits and adding 32 maps every output char into 32..95, from space to
            // underscore.
            b.append((char) (((Integer.rotateLeft(acc, 17) ^ k ^ s) & 0x3F) + 32));
            i++;
        }
        return b.toString();
    }

}
