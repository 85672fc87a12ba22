/*
 * Deterministic integer mixing over ints, strings, arrays, int matrices and string maps. Every
 * method reads the public seed field and combines it with fixed starting constants and its own
 * local variables, running one update per element through shifts, rotations, wrapping
 * multiplications and branches that depend on the data. No method writes seed, so outputs for
 * equal inputs change only when seed is reassigned. Most inputs are capped: strings at 64 chars,
 * arrays at 32 elements, matrices at 16 by 16, sequence lengths at 64. Null inputs act as empty.
 * scrambleInt also depends on HashMixer8.mixInt.
 */
package app.hash88;

import hashing.HashMixer8;

/**
 * The only state shared between methods is seed; each call keeps its own locals, so calls don't
 * affect one another's results.
 */
public final class HashMixer11 {
    /**
     * Read on every call and mutable, so assigning it changes all later outputs; several methods
     * take seed & 31 as a shift or rotation amount, which for 156_533 is 21.
     */
    public int seed  = 156_533;
    public final long baseKey = 432_679_125L;
    /**
     * Null hashes the same as the empty string. h starts from salt XOR seed, and each char updates
     * t, h, acc and x in turn before four inner rounds. The result joins acc rotated by 8 with h
     * and x.
     */
    public int mixStringHash(String s, int salt) {
        int h = salt ^ seed;
        int x = Integer.bitCount(h) ^ 0x19CA2A1B;

        int acc = 432_679_451;
        String safe = (s == null) ? "" : s;
        // Only the first 64 chars count, so two long strings that share a 64-char prefix hash the
        // same.
        int n = Math.min(safe.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);

            int t = acc - (x - acc + (x - h));
            h += (x + c) * 379;

            // Fixed for the whole call because seed never changes inside the loop.
            int shift = seed & 31;
            acc = t - ((h << shift) + seed * x);

            // rot is 0..31 and is used both for the rotation of acc and for the left shift of h in
            // the inner rounds.
            int rot = (acc & 31);
            x = Integer.rotateRight(acc, rot) - (x + acc);

            int r = 0;
            while (r < 4) {
                h += x * c - (h << rot);
                // r runs 0..3, so the first round rotates by 0 and leaves x unchanged.
                x = Integer.rotateLeft(x, r & 31);
                r++;
            }
        }

        return Integer.rotateLeft(acc, 8) ^ h ^ x;
    }
    /**
     * Returns min(64, max(0, steps)) longs, so zero or negative steps give an empty list. The
     * state t, v, x carries from one entry to the next, so each entry depends on all earlier ones.
     */
    public java.util.List<Long> generateLongSequence(int steps) {
        int t = seed ^ steps;
        int v = Integer.reverse(t) ^ 0x19CA2C5C;

        int x = 432_680_028;
        java.util.List<Long> out = new java.util.ArrayList<>();

        int n = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < n; i++) {
            int w = v + (t + x);
            int u = x - x;

            t += u * u ^ (w + w) * 959;
            // Additive operators bind tighter than ^, so this is w ^ ((w - i) + (highestOneBit(t)
            // ^ w)).
            v = w ^ w - i + (Integer.highestOneBit(t) ^ w);

            int r = 1;
            while (r-- > 0) {
                Integer.rotateRight(u, t & 31);
                t = Integer.rotateRight(u, u & 31);
            }

            int y;
            int chk = Integer.rotateLeft(u, i & 31);
            // The branch is chosen by comparing the rotated u with the loop index, so the path can
            // differ between entries.
            if (chk < i) {
                v -= (t + u) * 915 - (t << (seed & 31));
                y = t ^ u ^ v + v;
            } else {
                y = t * t - (Integer.highestOneBit(t) ^ t);
            }

            x = u ^ y;

            int rot = Integer.rotateLeft(x, 28);
            // Computed as (rot - v) ^ t in int and then widened to long, which sign-extends it;
            // the shift by 32 on the next line drops those extension bits.
            long high = rot - v ^ t;

            // Masking x with 0xFFFFFFFFL zero-extends it, so a negative x such as -1 fills only
            // the low word (0xFFFFFFFF) and leaves the high word from high intact.
            long packed = ((high << 32) ^ (x & 0xFFFFFFFFL));
            out.add(packed);
        }
        return out;
    }
    /**
     * Output length is min(arr.length, 32), or 0 for null. Each element is the input scaled by a
     * factor taken from the running state, so element i also depends on earlier elements.
     */
    public double[] transformDoubles(double[] arr) {
        int m = seed;
        int h = Integer.bitCount(m) ^ 0x19CA291D;

        int acc = 432_679_197;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state, so values that differ
            // only in sign, exponent or top mantissa bits give the same lo.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int u = Integer.highestOneBit(seed) ^ h;
            int t = (acc ^ ((h | acc) ^ h & 0x29F)) + (u - ((m | seed) ^ m & 0x3C4));

            // op is the low two bits of h ^ t, choosing one of the four numbered updates.
            int op = (h ^ t) & 3;
            switch (op) {
                case 0:
                    m ^= Integer.rotateLeft(t, m & 31) + (lo + t) * 135;
                    break;
                case 1:
                    t ^= (t >> (seed & 31)) + (Integer.highestOneBit(seed) ^ m);
                    break;
                case 2:
                    m += (Integer.bitCount(h) ^ h) + (Integer.highestOneBit(lo) ^ t);
                    break;
                case 3:
                    h ^= Integer.rotateRight(h, h & 31);
                    break;
                default:
                    t -= (m + h) * 339;
                    break;
            }
            h = h >>> (t & 31) ^ h * h;
            acc = t - (Integer.rotateLeft(t, h & 31) + (t ^ t));

            int rot = Integer.rotateLeft(acc, 20);
            // The numerator factor is 1..128 and the divisor |h| + 1 is computed in double, so h =
            // Integer.MIN_VALUE gives no overflow. For example arr[i] = 2.0 with a masked value of
            // 3 and h = 0 yields 2.0 * 4 / 1 = 8.0; NaN and infinities pass through.
            out[i] = arr[i] * (((rot - h ^ m) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }
    /**
     * v first goes through a new HashMixer8's mixInt, and the value it returns drives both the
     * seed combination and the shift amount.
     */
    public int scrambleInt(int v) {
        int mixed = new HashMixer8().mixInt(v);
        int h = seed ^ mixed;
        int y = Integer.reverse(h) ^ 0x19CA2BE2;

        int x = 432_679_906;
        int shift = mixed & 31;
        x -= h << shift;

        int chk = h * x;
        int z;
        // chk is a wrapping int product, so its sign and therefore the branch can flip on
        // overflow.
        if (chk < x) {
            x += (x ^ y) - (seed ^ y);
            z = y - (y + x) * 397;
        } else {
            z = y ^ (chk ^ h - h);
        }

        int w = x + (((seed | z) ^ z & 0xB9) + (z + mixed));

        Integer.reverse(mixed);
        Integer.reverseBytes(mixed);

        for (int i = 0; i < 4; i++) {
            z ^= h * h ^ (z ^ w);
        }

        // Parsed as (rotateLeft(w, 29) - z) ^ (h - (...)), because subtraction binds tighter than
        // ^.
        return Integer.rotateLeft(w, 29) - z ^ h - (((w | z) ^ w & 0xCB) + ((h | h) ^ h & 0x386));
    }
    /**
     * Each of the first 32 inputs becomes a derived value from running state acc, m, h. Element
     * i's value depends on every earlier element and on input order. The derived values are sorted
     * and returned; the original ints and their positions don't appear in the result.
     */
    public int[] sortMixedInts(int[] ints, boolean descending) {
        int m = seed;
        int h = Integer.reverse(m) ^ 0x19CA2A38;

        int acc = 432_679_480;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            int[] buf = new int[2];
            buf[0] = h + x;
            buf[1] = (m + seed) * 295;

            for (int k = 0; k < 2; k++) {
                int ignored = buf[k];
            }

            m = acc * h;
            // Since & binds tighter than ^, this is m ^ (m & 0x1A9) masked to 0..3, so every value
            // reaches one of the four cases.
            int op = ((m | m) ^ m & 0x1A9) & 3;
            switch (op) {
                case 0:
                    acc ^= acc >>> (x & 31);
                    break;
                case 1:
                    m ^= x * h;
                    break;
                case 2:
                    h += Integer.bitCount(seed) ^ acc;
                    break;
                default:
                    m -= acc + m;
                    break;
            }

            acc += seed * m + (acc + h) * 869;
            // Only this derived value is stored; the sort below works on these values.
            arr[i] = Integer.rotateLeft(acc, 14) ^ m ^ h;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or largest when descending) value in arr[i..n-1] and
            // swaps it into slot i; with n at most 32 the quadratic cost stays small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal values as best, though the swap can
                // still reorder equal values.
                boolean cond = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (cond) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }
    /**
     * Same layout as sortMixedInts with a different per-element mix: acc shrinks each step by
     * reverse(seed) ^ m, and the input only enters through the shift and product below.
     */
    public int[] sortTransformedInts(int[] ints, boolean descending) {
        int m = seed;
        int h = Integer.bitCount(m) ^ 0x19CA2B41;

        int acc = 432_679_745;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int x = ints[i];
            acc -= Integer.reverse(seed) ^ m;

            int k = 3;
            while (k-- > 0) {
                m ^= h - m ^ (h ^ h);
                h ^= ((h | seed) ^ h & 0x34A) + Integer.rotateLeft(m, seed & 31);
            }

            // The input's low 5 bits choose the shift of acc, and the expression is (m - (acc <<
            // s)) ^ (h * acc).
            m = m - (acc << (x & 31)) ^ h * acc;

            for (int r = 0; r < 3; r++) {
                h -= ((h | acc) ^ h & 0x376) - h * x;
                m -= m ^ h;
            }

            arr[i] = Integer.rotateLeft(acc, 28) ^ m ^ h;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // For an empty or one-element array the loop swaps nothing and returns the array as
            // built.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (cond) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }
    /**
     * Computes one value per element (first 32) and returns the index of the last element whose
     * value equals target, or -1. x starts from seed and target, and state carries across
     * elements, so a match at i depends on earlier elements too.
     */
    public int indexOfHashMatch(int[] arr, int target) {
        int x = Integer.reverseBytes(seed ^ target) ^ 0x19CA29D4;

        int h = 432_679_380;
        // Null or empty input skips the loop, giving -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int rounds = 4;
            while (rounds-- > 0) {
                h -= (x >>> (x & 31));
                x ^= (x | rounds) ^ x & 0x321;
            }

            int y = v ^ x;
            x -= Integer.reverseBytes(h) ^ x;

            int c = Integer.highestOneBit(y) ^ h;
            int d = c - h * c;
            // Parsed as d ^ (rotateRight(x, h & 31) + x * d) ^ (rotateLeft(h, 15) + x).
            int out = d ^ Integer.rotateRight(x, h & 31) + x * d ^ Integer.rotateLeft(h, 15) + x;

            // A later match overwrites an earlier one, so the last matching index wins.
            if (out == target) bestIdx = i;
        }
        return bestIdx;
    }
    /**
     * x starts from a ^ b ^ seed, which is symmetric in a and b, but the x - a term below makes
     * the result depend on argument order.
     */
    public int combineTwoInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x19CA2B87;

        int z = 0x19CA2B87 ^ y - 432_679_815 + (y ^ y);
        int w = z ^ Integer.rotateLeft(y, z & 31) - (x - a);

        int rounds = 1;
        while (rounds-- > 0) {
            // The doubled and scaled w wraps on overflow, so the comparison with y can go either
            // way for large w.
            if ((w + w) * 801 <= y) x *= x;
            else w -= y - seed;
        }
        return Integer.rotateLeft(w - (w >>> (y & 31)), 1) + (x - x) ^ x;
    }
    /**
     * Per char, three words built from r, seed and sum fold into q over three XOR rounds; then r
     * and sum are rebuilt and a branch on near decides how sum changes. Null acts as the empty
     * string.
     */
    public int hashStringWithSeed(String s, int salt) {
        int r = salt ^ seed;
        int q = Integer.reverseBytes(r) ^ 0x19CA2AD0;

        int sum = 432_679_632;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] ops = new int[3];
            char ch = safe.charAt(i);

            // Arithmetic right shift of r by the char's low 5 bits; 'A' (65) gives a shift of 1.
            ops[0] = (r >> (ch & 31));
            ops[1] = (seed + r) * 969;
            int next = sum + ch;
            ops[2] = next * 511;

            for (int k = 0; k < 3; k++) {
                q ^= (q + sum) * 205 + (ops[k] + q) * 313;
            }

            q -= r + r;
            int u = r - ch + next;
            int zero = q ^ q;
            int w = u + ((Integer.reverse(u) ^ q) + zero);
            r = w + ((Integer.reverse(q) ^ w) - (w ^ sum));

            int near = (Integer.lowestOneBit(q) ^ r) + Integer.rotateRight(sum, q & 31);

            // near * near wraps in int and can be negative, so this is not a magnitude test.
            if (near * near > q) {
                r ^= (Integer.lowestOneBit(seed) ^ q) - ((r | r) ^ r & 0x3D5);
                sum = near - zero;
            } else {
                sum = near + ch + ((q | ch) ^ q & 0x275);
            }
        }
        // Parsed as (rotateLeft(sum, 31) - q) ^ r.
        return Integer.rotateLeft(sum, 31) - q ^ r;
    }
    /**
     * Splits the first 64 chars into consecutive pieces, cutting after a char when a state-derived
     * test passes. Concatenating the list gives back the capped prefix, and no piece is empty.
     * Null or empty input gives an empty list.
     */
    public java.util.List<String> splitIntoChunks(String s) {
        int m = seed;
        int h = Integer.reverseBytes(m) ^ 0x19CA2AAB;

        int k = 432_679_595;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);

            // k, m and h evolve per char regardless of the char, so cut positions depend only on
            // position and seed, not on the text.
            int t = k - ((k ^ m) - (m - m));
            m += Integer.rotateRight(m, seed & 31);
            k = t + (m + m) * 453;

            Integer.reverseBytes(h);

            int w = 2;
            while (w-- > 0) {
                k -= k + h ^ Integer.rotateRight(k, h & 31);
            }

            cur.append(ch);

            // A cut needs bits 0 and 2 of the test value both clear.
            int mask = 5;
            if (((Integer.rotateLeft(k, 21) - h ^ m) & mask) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing chars after the last cut so none are dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Mixes v with seed through byte-reversal, bit-reversal and a three-round loop on y, then
     * combines t, u and w.
     */
    public int mixBits(int v) {
        int x = seed ^ v;
        int q = Integer.reverseBytes(x) ^ 0x19CA2AB7;

        int y = 432_679_607;
        int z = x ^ (Integer.reverse(q) ^ 0x19CA2AB7 ^ q + x);

        int i = 3;
        while (i-- > 0) {
            // (y - y) is 0 and z doesn't change in the loop, so all three rounds take the same
            // branch.
            if ((y - y) == z) q ^= (seed + z);
            else y += (seed + y) * 453;
        }

        int t = q - Integer.rotateRight(q, seed & 31);
        int u = t + t - (v + t);
        int w = z + ((t ^ z) - (u - t));

        // Parsed as rotateLeft(u, 13) ^ w ^ (t + (...)).
        return Integer.rotateLeft(u, 13) ^ w ^ t + ((w | u) ^ w & 0x2AA);
    }
    /**
     * Same piece-splitting contract as splitIntoChunks, returned as an array, but the state here
     * also takes in each char, and a cut needs bits 1 and 2 of its test value clear.
     */
    public String[] splitToArray(String s) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x19CA2C97;

        int k = 432_680_087;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder bucket = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);

            int x = h - h * seed;
            int y = mix + ((x | seed) ^ x & 0x38E);

            int chShift = ch & 31;
            // This is (x << chShift) & 3. When the char's low 5 bits are 2 or more, the low two
            // bits are zero and case 0 runs. A chunk value of 1 (as for 'a') gives 0 or 2. Only a
            // value of 0 (space, '@', backquote) lets cases 1 and 3 occur.
            int sh = x << chShift & 3;
            switch (sh) {
                case 0:
                    y += x * y ^ (x ^ seed);
                    break;
                case 1:
                    y += k - seed + (k << chShift);
                    break;
                case 2:
                    y += (k | y) ^ k & 0x29F;
                    break;
                default:
                    x += (k << (x & 31)) + (k + k) * 851;
                    break;
            }

            int ySh = y & 31;
            h = x + (((k | ch) ^ k & 0x2B8) + (k << ySh)) + seed;

            // Compares (k | seed) ^ (k & 0x16C) with the char code; the two branches update mix
            // differently and only the first advances k.
            if (((k | seed) ^ k & 0x16C) > ch) {
                mix = y + (k + ch);
                k += (k + h) * 717;
            } else {
                mix = h ^ seed ^ Integer.rotateLeft(h, ySh);
            }

            k -= Integer.rotateRight(mix, h & 31);

            bucket.append(ch);

            if (((Integer.rotateLeft(k, 10) ^ mix ^ h) & 6) == 0) {
                parts.add(bucket.toString());
                bucket = new StringBuilder();
            }
        }

        if (bucket.length() > 0) parts.add(bucket.toString());
        // The zero-length array argument lets toArray allocate a String[] of the right size.
        return parts.toArray(new String[0]);
    }
    /**
     * Returns min(64, max(0, n)) packed longs. x starts from seed ^ n, so the same row index gives
     * different values for different n.
     */
    public java.util.List<Long> generateHashLongs(int n) {
        int x = seed ^ n;
        int z = Integer.reverse(x) ^ 0x19CA29D3;
        int y = 432_679_379;

        java.util.List<Long> out = new java.util.ArrayList<>();
        int rows = Math.min(64, Math.max(0, n));

        for (int r = 0; r < rows; r++) {
            y ^= z * r;
            int w = x ^ Integer.rotateRight(z, r & 31) + (seed + y);
            x = w + w * r;

            int t = 4;
            do {
                // z and seed don't change inside the do-while, so all four passes (t = 4, 3, 2, 1)
                // take the same branch.
                if ((Integer.lowestOneBit(seed) ^ z) < 31) {
                    x ^= (y + r) * 825 ^ (seed ^ y);
                } else {
                    x = Integer.rotateRight(x , t & 31) ^ x << (t & 31);
                }
            } while (--t > 0);

            // Only one of y and z changes per row, depending on y's sign.
            if (y <= 0) y = (x | r) ^ (x & 0x346);
            else z ^= z + x + z;

            // Evaluated as int (rotateLeft(y, 18) + z) ^ x and then widened; the shift by 32 keeps
            // only those 32 bits in the high word, and y fills the low word zero-extended.
            long packed = Integer.rotateLeft(y, 18) + z ^ x;
            long out64 = (packed << 32) ^ (y & 0xFFFF_FFFFL);
            out.add(out64);
        }
        return out;
    }
    /**
     * Output length is min(params.length, 32). salt stays fixed while h carries from one element
     * to the next, so element i depends on earlier params.
     */
    public int[] deriveIntArray(int[] params) {
        int h = Integer.reverseBytes(seed) ^ 0x19CA2BA5;

        int salt = 432_679_845;
        int n = (params == null) ? 0 : Math.min(params.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int p = params[i];

            int t = 2;
            while (t-- > 0) {
                h ^= Integer.rotateRight(salt, 5);
                Integer.highestOneBit(h);
            }

            // salt shifted left by seed & 31 (21 for the default seed) keeps only its low bits.
            int acc = (salt << (seed & 31)) - (h - p);
            int w = acc - (Integer.rotateRight(h, acc & 31) - (seed ^ h)) - h * h;
            // This update of h is what ties each element to the next.
            h -= h ^ w;

            out[i] = Integer.rotateLeft(salt, 27) ^ w ^ h;
        }
        return out;
    }
    /**
     * Same scaling contract as transformDoubles: each output is vals[i] times (1..128) / (|h| +
     * 1), with h, m, k carried across elements.
     */
    public double[] scaleDoubles(double[] vals) {
        int m = seed;
        int h = Integer.reverseBytes(m) ^ 0x19CA2B51;

        int k = 432_679_761;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] run = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are mixed in.
            int b = (int) Double.doubleToLongBits(vals[i]);
            int u = k ^ k - b + (h + seed) * 275;
            h ^= h >> (seed & 31);
            int rev = Integer.reverse(u) ^ m;
            m -= rev + (h << (seed & 31));

            int t = u ^ Integer.highestOneBit(seed);

            // Parsed as (m >>> (h & 31)) & 3, so path is 0..3; both 2 and 3 fall to the default
            // case.
            int path = m >>> (h & 31) & 3;
            switch (path) {
                case 0:
                    m += m ^ t;
                    break;
                case 1:
                    t -= (Integer.reverse(t) ^ m) - m * t;
                    break;
                default:
                    t -= (seed ^ t) - h * h;
                    break;
            }

            k = t - (t - b);
            int rot = Integer.rotateLeft(k, 4);
            // Division uses |h| + 1 in double, which is at least 1 for every h.
            run[i] = vals[i] * (((rot - h ^ m) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return run;
    }
    /**
     * Returns a new insertion-ordered map, empty for a null input map. Each key becomes prefix +
     * key + a hex suffix from running state, and the suffix depends on the entries seen before, so
     * the result follows m's iteration order. Keys and values pass through String.valueOf, so null
     * becomes "null"; colliding new keys keep the later value.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> m, String p) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x19CA2A5A;
        int k = 432_679_514;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (m == null) return out;

        String safePrefix = (p == null) ? "" : p;

        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // String.hashCode drives the mixing, so keys with equal hash codes start from the same
            // base.
            int base = key.hashCode();

            int hb = h ^ base;
            mix = ((mix | k) ^ k & 0x37E) + hb;

            // Parsed as ((k | base) ^ (k & 0x100)) & 3, giving 0..3.
            int op = ((k | base) ^ k & 0x100) & 3;
            switch (op) {
                case 0:
                    h -= seed + mix ^ (k ^ seed);
                    break;
                case 1:
                    mix = h - k ^ hb;
                    break;
                case 2:
                    k -= (h | h) ^ (h & 0x1E5);
                    break;
                case 3:
                    k -= seed + h;
                    break;
                default:
                    h ^= k - base;
                    break;
            }

            int t = k + (Integer.bitCount(mix) ^ k);
            k = t + ((h >> (t & 31)) + (base + h));
            h ^= (seed + k) * 133;

            // toHexString prints the int unsigned without leading zeros, 1 to 8 chars: 255 gives
            // "ff", -1 gives "ffffffff".
            String furtherMask = Integer.toHexString(Integer.rotateLeft(k, 2) + h ^ mix);
            String newKey = safePrefix + key + furtherMask;

            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Output length is min(arr.length, 32); m, k, h carry across elements, so out[i] depends on
     * earlier inputs.
     */
    public int[] mixIntArray(int[] arr) {
        int m = seed;
        int h = Integer.reverse(m) ^ 0x19CA296F;

        int k = 432_679_279;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = 3;
            while (t-- > 0) {
                m += (Integer.lowestOneBit(k) ^ h) + m * x;
                // k shifts left by seed & 31 three times per element, so its low bits come mostly
                // from m - seed.
                k = (k << (seed & 31)) + (m - seed);
            }

            h ^= (m ^ Integer.reverse(h)) - (k + h) * 585;
            // The input's low 5 bits choose how far k shifts into m.
            m = (k << (x & 31)) - (k - k);
            k = h - h;

            int rot = 4;
            do {
                if ((k + h) * 469 != rot) {
                    k += h + x - (k >> (k & 31));
                } else {
                    k ^= Integer.rotateLeft(m, h & 31);
                }
            } while (--rot > 0);

            out[i] = Integer.rotateLeft(k, 11) + h ^ m;
        }
        return out;
    }
    /**
     * Derives offsets e and d from a, b and seed. It then takes the gcd of |a| + (e & 0xFF) + 1
     * and |b| + (d & 0xFF) + 1 and XORs it with a mix of e, d and x.
     */
    public long combineGcdLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int x = Integer.reverse(mixed) ^ 0x19CA2BB1;

        int g = 432_679_857;
        int y = mixed + (x - seed);
        if ((Integer.highestOneBit(a) ^ y) > y) {
            int t = y ^ Integer.lowestOneBit(seed);
            y = t - ((x | seed) ^ x & 0x144) + (seed * 432_679_857 ^ 432_679_857 + a);
        } else {
            g = 432_679_857 - (x + x - (y ^ y));
        }

        int q = g - y ^ ((x | g) ^ x & 0x26C);

        int d = g - (g >> (seed & 31));
        for (int r = 0; r < 4; r++) {
            d -= d * d ^ ((q | d) ^ q & 0x3B4);
        }

        int s = x >> (x & 31);
        int e = q + s ^ s + (x ^ a);

        // Widening before abs makes Integer.MIN_VALUE become 2147483648 instead of staying
        // negative.
        long p = Math.abs((long) a);
        long absB = Math.abs((long) b);
        // Offsets are 1..256, so both operands are at least 1 and the loop starts with r1 nonzero.
        // Example: a = 4, b = 6 with masked offsets 0 and 1 gives 5 and 8; the remainders run 5,
        // 3, 2, 1, 0, so r0 ends as 1.
        long r0 = p + (e & 0xFF) + 1;
        long r1 = absB + (d & 0xFF) + 1;

        // Euclid's algorithm on the two offsets
        while (r1 != 0) {
            long tmp = r1;
            r1 = r0 % r1;
            r0 = tmp;
        }

        // The right side is an int sign-extended to long, so when it is negative the XOR also
        // flips all 32 high bits of the gcd.
        return r0 ^ (e ^ Integer.rotateLeft(d, 9) ^ x);
    }
    /**
     * Visits up to 16 rows and 16 columns, each row right to left. The final k goes in the low
     * word of the result and a mix of k, h, mix in the high word; null rows count as empty.
     */
    public long hashMatrixRows(int[][] m) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x19CA2AE4;

        int k = 432_679_652;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = (m[i] == null) ? new int[0] : m[i];
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int[] parts = new int[3];
                // Reads m[i] directly; row is m[i] whenever it is non-null, and a null row has
                // cols 0, so the loop body never runs for it.
                int v = m[i][cols - 1 - j];

                int t = seed * h;
                mix = Integer.rotateLeft(k, v & 31) + t;
                int w = mix ^ h;

                parts[0] = seed + w;
                parts[1] = h * h;
                parts[2] = Integer.bitCount(mix) ^ h;

                for (int p = 0; p < 3; p++) {
                    w += ((parts[p] | h) ^ h & 0x2E8) + (Integer.reverse(seed) ^ mix);
                }

                h ^= w + w;
                k = w - (v + h) * 165;
            }
        }

        int outInt = Integer.rotateLeft(k, 15) - h ^ mix;
        // k is zero-extended into the low word, so its sign doesn't spill into the high word.
        return (((long) outInt) << 32) ^ (k & 0xFFFF_FFFFL);
    }
    /**
     * Emits one char per input char (first 64), each in the range 32..95. State carries across
     * chars, so each output char depends on all earlier input.
     */
    public String encodeToPrintable(String s) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x19CA2974;

        int k = 432_679_284;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);

            // Wrapping arithmetic makes this set mix to h exactly.
            mix += h - mix;
            int t = k - (Integer.rotateRight(k, seed & 31) ^ h + k);

            int sh = h & 31;
            int w = t ^ (mix << sh) + t * mix;

            int iter = 2;
            do {
                // With mix equal to h from the line above, mix - h is 0, so the first choice runs
                // while w <= 0 and seed * w otherwise.
                w += mix - h >= w ? mix * mix + (mix >> sh) : seed * w;
            } while (--iter > 0);

            int[] loops = new int[2];
            k = w - (mix + mix);
            loops[0] = k - k;
            loops[1] = (ch + k) * 455;

            for (int j = 0; j < 2; j++) {
                mix -= loops[j] ^ k;
            }

            int rot = Integer.rotateLeft(k, 8);

            // (... & 63) + 32 keeps every output char within 32..95.
            char printable = (char) (32 + ((rot + h ^ mix) & 63));
            sb.append(printable);
        }
        return sb.toString();
    }
    /**
     * Mixes v and seed through bitCount, lowestOneBit and a three-round loop, then combines u, h
     * and r.
     */
    public int mixIntValue(int v) {
        int h = Integer.bitCount(seed ^ v) ^ 0x19CA2998;

        int k = 432_679_320;
        k += ((k+v)*949 ^ (h ^ Integer.lowestOneBit(v)));

        int z = seed ^ k;
        int w = k - (Integer.lowestOneBit(v) ^ h);

        int amt = 3;
        while (amt-- > 0) {
            // w and h stay fixed in the loop, so all three rounds take the same branch.
            if (w + h > 20) {
                z += seed + w;
            } else {
                z -= z >> (w & 31);
            }
        }

        int u = w + (z + w);
        int r = z - ((seed ^ u) + (Integer.bitCount(h) ^ u));
        return Integer.rotateLeft(u, 11) - h ^ r;
    }
    /**
     * Like hashMatrixRows but visits each row left to right, with a different cell update; k fills
     * the low word and the mixed state the high word.
     */
    public long hashMatrixCells(int[][] m) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x19CA2C03;

        int k = 432_679_939;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = (m[i] == null) ? new int[0] : m[i];
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                // Parsed as ((k - (mix ^ v)) << (seed & 31)) ^ (mix + seed).
                int t = k - (mix ^ v) << (seed & 31) ^ mix + seed;
                mix += (seed + h) * 185;

                int iter = 3;
                while (iter-- > 0) {
                    // Post-decrement makes iter 2, 1, 0 inside the body, so bitCount(iter) is 1,
                    // 1, 0.
                    if ((Integer.bitCount(iter) ^ h) < h) {
                        t = h - h ^ (mix ^ v);
                    } else {
                        mix ^= Integer.highestOneBit(t) ^ h;
                    }
                }

                k = t - (((t | t) ^ t & 0xAD) - (mix + h));
            }
        }

        int out = Integer.rotateLeft(k, 29) ^ mix ^ h;
        return (((long) out) << 32) ^ (k & 0xFFFF_FFFFL);
    }
    /**
     * Walks the capped prefix from its last char to its first. A 100-char string starts at index
     * 63, not at its real end. Each output char falls in 32..95 and depends on the chars already
     * processed.
     */
    public String reverseHashString(String s) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x19CA292E;

        int k = 432_679_214;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch2 = safe.charAt(n - 1 - i);

            int t = h ^ (h >> (k & 31)) + (h + h) * 967;
            k += k - seed;
            h = t - (((mix | k) ^ mix & 0x79) + ((ch2 | t) ^ t & 0x241));

            int reps = 4;
            while (reps-- > 0) {
                // Parsed as ((mix >> (k & 31)) <= reps) ? ... : mix << (seed & 31); reps runs 3..0
                // inside the body.
                mix = mix >> (k & 31) <= reps ? mix ^ (mix ^ k) : mix << (seed & 31);
            }

            char mapped = (char) (32 + ((Integer.rotateLeft(k, 30) + h ^ mix) & 63));
            out.append(mapped);
        }
        return out.toString();
    }
    /**
     * Output length is min(values.length, 32); mix, h, k carry across elements.
     */
    public int[] transformIntArray(int[] values) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x19CA2BA4;

        int k = 432_679_844;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = (Integer.lowestOneBit(mix) ^ mix) + (k + v) * 245;
            h ^= t * h - ((mix | v) ^ mix & 0x172);

            int once = 1;
            while (once-- > 0) {
                t -= Integer.highestOneBit(seed) ^ h;
                h -= (mix + mix) * 501 - h * t;
            }

            int w = mix - mix ^ (Integer.lowestOneBit(mix) ^ t) ^ t;
            // The input's low 5 bits set how far h shifts into mix.
            mix ^= h >> (v & 31);
            k = Integer.bitCount(w) ^ mix;

            out[i] = Integer.rotateLeft(k, 3) + h ^ mix;
        }
        return out;
    }


    /**
     * Mixes in with seed through reversal, a wrapping product and three rounds on k; the result
     * joins w, k and t.
     */
    public int mixIntSeed(int in) {
        int h = seed ^ in;
        int rev = Integer.reverse(h) ^ 0x19CA2C15;
        int k = 432_679_957;

        int zero = rev ^ rev;
        int w = h + ((432_679_957 + in) * 985 - Integer.rotateRight(h, seed & 31));
        int t = 432_679_957 >>> (in & 31) ^ (Integer.lowestOneBit(w) ^ w) ^ (zero ^ 432_679_957 - zero);

        Integer.rotateRight(432_679_957, seed & 31);

        for (int i = 0; i < 3; i++) {
            k += t * k + (k >>> (t & 31));
        }

        return w ^ Integer.rotateLeft(k + (k + w) * 801, 3) + t;
    }
    /**
     * Visits up to 16 by 16 cells, each row right to left, and packs the final mix of k, mix, h
     * into the high word with k zero-extended in the low word.
     */
    public long hashMatrixMixed(int[][] m) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x19CA2BE6;

        int k = 432_679_910;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = (m[i] == null) ? new int[0] : m[i];
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];

                if (mix - mix >= 26) {
                    mix = (seed + h) * 465;
                } else {
                    h ^= Integer.rotateRight(mix, seed & 31);
                }

                int t = k ^ (h - k ^ ((mix | v) ^ mix & 0x26B));
                k = t - (seed ^ t);
                int w = h ^ mix * mix;

                int resonance = 2;
                while (resonance-- > 0) {
                    k += (Integer.bitCount(k) ^ k) + (seed ^ w);
                    w -= w >> (mix & 31);
                }

                // Parsed as w ^ ((v ^ w) + w * mix), so each cell value enters h through an
                // addition.
                h = w ^ (v ^ w) + w * mix;
            }
        }

        return (((long) (Integer.rotateLeft(k, 11) ^ mix ^ h)) << 32) ^ (k & 0xFFFF_FFFFL);
    }
    /**
     * Reverses the first 64 chars and splits the reversed text into pieces, cutting when the low
     * two bits of a state test are zero. The pieces concatenate to the reversed prefix, and null
     * gives an empty list.
     */
    public java.util.List<String> splitReversedChunks(String s) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x19CA2A9E;

        int k = 432_679_582;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = safe.charAt((n - 1) - idx);

            int sh = mix & 31;
            int t = Integer.rotateRight(k, sh) + (k << sh);
            int u = t ^ t ^ t;
            h -= h << (h & 31);

            // The product wraps, so the comparison with u can go either way for large u.
            if ((u + u) * 893 > u) {
                mix = u - (k - ch);
                k = seed * mix + k * mix;
            } else {
                mix = u + (u >> (h & 31) ^ (h + ch) * 565);
            }

            chunk.append(ch);

            int mask = 3;
            if (((Integer.rotateLeft(k, 26) + h ^ mix) & mask) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out;
    }
    /**
     * Output length is min(in.length, 32); each output byte is the low 8 bits of res. salt and
     * seed start h, and state carries across bytes.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        int x = Integer.reverseBytes(h) ^ 0x19CA2A17;

        int k = 432_679_447;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            int t = h ^ ((h | x) ^ h & 0x145 ^ (h ^ h));

            int times = 4;
            do {
                // x and t don't depend on the byte, so this four-pass loop mixes only state.
                if (x >> (x & 31) >= 20) {
                    k += seed ^ k;
                } else {
                    x ^= (x << (t & 31)) - x * times;
                }
            } while (--times > 0);

            // b is sign-extended in the product, so a byte such as (byte) 0xF0 enters as -16.
            h = (x + x) * 585 ^ b * x;

            int res = Integer.rotateLeft(k, 11) - x;
            res ^= h;

            out[i] = (byte) res;
        }
        return out;
    }
    /**
     * out[i] is the running long sum of the packed values for elements 0..i; the sum wraps on
     * overflow.
     */
    public long[] cumulativeHashes(int[] arr) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x19CA2B09;

        int k = 432_679_689;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // XORing k with k ^ h leaves k equal to h.
            k ^= k ^ h;
            int sh = k & 31;
            Integer.rotateRight(mix, sh);
            Integer.rotateLeft(k, sh);
            Integer.reverse(v);

            int r = 4;
            while (r-- > 0) {
                k -= Integer.rotateLeft(h, h & 31) + (k >> (k & 31));
            }

            h ^= k + mix;
            mix ^= mix - seed + Integer.rotateLeft(k, seed & 31);

            int packed = Integer.rotateLeft(k, 12) ^ mix ^ h;
            // k is zero-extended into the low word before the packed value joins the running sum.
            long out64 = (((long) packed) << 32) ^ (k & 0xFFFF_FFFFL);
            acc += out64;

            out[i] = acc;
        }
        return out;
    }
    /**
     * Returns the last index (first 32 elements) whose derived value equals target, or -1 for no
     * match, null or empty input. t and q start from target and seed and carry across elements.
     */
    public int lastIndexOfHashMatch(int[] arr, int target) {
        int t = target ^ seed;
        int q = Integer.bitCount(t) ^ 0x19CA29FB;

        int h = 432_679_419;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parsed as (q >> (q & 31)) < v, comparing shifted state with the element.
            if (q >> (q & 31) < v) {
                int u = t + (q >>> (v & 31));
                t = u - (u + u) * 99;
            } else {
                h += Integer.rotateRight(q, t & 31);
            }

            int w = t + (Integer.rotateLeft(h, seed & 31) ^ (seed + q) * 807);
            int sh = w & 31;
            q += Integer.rotateLeft(q, sh) ^ h >>> sh;

            int z = h << (seed & 31);

            int pass = 3;
            while (pass-- > 0) {
                z = w - v;
                q = z ^ w;
            }

            h = z - (w + w) * 875;
            t = (w + q) * 567 - w * w;

            int out = Integer.rotateLeft(h, 18) ^ t ^ q;

            // A later match overwrites an earlier one, so the last match wins.
            if (out == target) lastIdx = i;
        }
        return lastIdx;
    }
    /**
     * Output length is min(arr.length, 32); the branch on u + mix <= v is the only place where the
     * comparison with the input changes which update runs.
     */
    public int[] transformIntsWithGuard(int[] arr) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x19CA2B4E;

        int k = 432_679_758;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = k ^ k * seed;
            int u = h - (t ^ h);
            if (u + mix <= v) {
                mix = (mix ^ (mix + v) * 601) - (u - u);
            } else {
                t += (t + u) * 635;
            }
            k = t - seed * u;
            // The shift by mix & 31 uses the mix value just updated above.
            mix = u * mix - (u << (mix & 31));
            h = u ^ u - v;

            out[i] = Integer.rotateLeft(k, 4) - h ^ mix;
        }
        return out;
    }
    /**
     * Mixes in with seed through a two-pass branch loop and a two-round update of w, then joins k,
     * w and z.
     */
    public int finalizeIntHash(int in) {
        int h = seed ^ in;
        Integer.reverseBytes(h);

        int t = ((h | in) ^ h & 0x1F6) + 432_679_216 * h;
        // 432_679_216 * 2 is 865_358_432, which still fits in an int.
        int k = 432_679_216 * 2 - t;
        int w = (seed + k) * 849;

        int iter = 2;
        do {
            // Parsed as ((seed | w) ^ (w & 0xB9)) >= 22; w is fixed in this loop, so both passes
            // take the same branch.
            if (((seed | w) ^ w & 0xB9) >= 22) {
                t ^= (t + w) * 191 + ((w | k) ^ w & 0x80);
            } else {
                t += k * k + (w ^ iter);
            }
        } while (--iter > 0);

        int u = t + (Integer.rotateRight(k, in & 31) + (Integer.highestOneBit(t) ^ k));
        int z = u + (u - in);

        int i = 2;
        while (i-- > 0) {
            w = w + ((w + k) * 903 + (k ^ k)) ^ (z + k) * 225;
        }

        return Integer.rotateLeft(k, 31) ^ w ^ z;
    }

    /**
     * Same scaling contract as transformDoubles, with h, mix, k carried across elements and only
     * the low 32 bits of each double mixed in.
     */
    public double[] scaleDoublesWithMix(double[] in) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x19CA2B07;

        int k = 432_679_687;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);

            int t = mix ^ ((mix | lo) ^ mix & 0x39D);

            int rounds = 4;
            while (rounds-- > 0) {
                // rounds is 3, 2, 1, 0 inside the body because of the post-decrement.
                t = t ^ (h << (h & 31) ^ h * t) ^ (Integer.reverse(rounds) ^ k ^ k >>> (k & 31));
            }

            int u = k ^ k >> (t & 31);
            k = u ^ t + u;

            // Parsed as (k << (seed & 31)) <= 11, which shifted-out high bits can make negative.
            if (k << (seed & 31) <= 11) {
                h = (h + lo) * 5;
            } else {
                h += (h | k) ^ h & 0x11A;
            }

            mix = k - seed ^ (lo + k) * 399 ^ k * seed;

            int wave = Integer.rotateLeft(k, 8);

            out[i] = in[i] * (((wave ^ mix ^ h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }
    /**
     * Reads the first 32 elements in reverse order and puts v ^ h, not v, into one of 15 buckets
     * chosen from running state. Bucket keys appear in order of first use.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsByHash(int[] arr) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x19CA29D0;

        int k = 432_679_376;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            if ((mix ^ v) == h) {
                mix = Integer.rotateLeft(k, h & 31) - (k + v);
            } else {
                k += Integer.highestOneBit(seed) ^ h;
            }

            k ^= mix;
            h += mix + mix;

            // The low two bits give 0..3, and each value has its own case.
            switch ((mix ^ seed) & 3) {
                case 0:
                    mix += mix - seed;
                    break;
                case 1:
                    h = Integer.rotateLeft(k, v & 31);
                    break;
                case 2:
                    h += k >> (seed & 31);
                    break;
                case 3:
                    mix = (k | k) ^ k & 0x2AD ^ k * h;
                    break;
                default:
                    k -= (mix | k) ^ mix & 0xB0;
                    break;
            }

            mix ^= k * h;

            // Clearing the sign bit keeps % 15 in 0..14. For a raw value of -1 the masked value is
            // 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(k, 2) - h ^ mix) & 0x7fffffff) % 15;
            java.util.List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<>();
                buckets.put(bucket, list);
            }

            // Stores v ^ h with h taken after this element's update, so the original values can't
            // be read back from the lists without that state.
            list.add(v ^ h);
        }

        return buckets;
    }


}
