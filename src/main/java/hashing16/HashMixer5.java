/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, bytes, strings, matrices
 * and maps into hashes, packed longs, running arrays, string chunks or bucketed maps. Each call
 * builds its own working ints from the public seed, its arguments and fixed starting constants,
 * then walks a capped prefix of the input, carrying that state from element to element, so every
 * output depends on all earlier elements and on their order. No method writes seed, so results
 * change only with the arguments, seed and, for mixIntViaHelper, the IntHasher result. Arrays are
 * capped at 32 elements, matrices at 16 by 16 cells, strings and sequences at 64 items, while map
 * inputs are walked in full.
 */
package hashing16;

import app.hash112.IntHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines driven by {@link #seed}; every input is capped
 * to a fixed number of elements or characters.
 */
public final class HashMixer5 {
    /**
     * Read by every method but written by none; changing it changes every result. Where it is used
     * as a shift or rotate amount through seed & 31, only its low five bits matter.
     */
    public int seed = 306776;
    /**
     * Set once in the constructor; methods that take a salt argument use that parameter, which
     * shadows this field.
     */
    public final long salt;

    public HashMixer5() {
        this.salt = 60089170L;
    }

    /**
     * Returns the last index among the first 32 values whose check value equals target, or -1 when
     * none matches or values is null or empty. Because a, b and state carry over between elements,
     * whether index i matches depends on every earlier value, and a later match overwrites an
     * earlier one.
     */
    public int findMatchingIndex(int[] values, int target) {
        int state = seed ^ target;
        int a = Integer.bitCount(state) ^ 0x394E3FA;
        int b = 60089338;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Runs twice, with j = 1 then j = 0, and j enters only the else branch.
            for (int j = 1; j >= 0; j--) {
                if ((b + b) * 203 <= a) {
                    a = state - v - a * b;
                } else {
                    b -= (state >>> (b & 31)) - (a - j);
                }
            }

            int mix = (a + seed) * 445 - (state + seed);
            b = mix - seed ^ v + mix ^ b;
            state = (a ^ b) + (mix ^ b);

            a += b << (seed & 31);

            // The two low bits of b ^ seed pick one of four updates, and default handles mode 3.
            int mode = (b ^ seed) & 3;
            switch (mode) {
                case 0:
                    a -= state << (state & 31);
                    break;
                case 1:
                    state += state * state + Integer.rotateRight(a, a & 31);
                    break;
                case 2:
                    b += (b ^ state) - (b - state);
                    break;
                default:
                    a ^= Integer.rotateRight(b, seed & 31) ^ Integer.rotateRight(a, seed & 31);
                    break;
            }

            // Compares the final check value for this element with target; the arithmetic wraps
            // silently, so only exact 32-bit equality counts.
            if ((Integer.rotateLeft(b, 8) - a ^ state) == target) idx = i;
        }

        return idx;
    }

    /**
     * Folds up to 32 longs, last element first, into one long whose high word is (rotateLeft(b,
     * 31) - h) ^ a and whose low word is b.
     */
    public long mixLongs(long[] input) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0x394E47B;
        int b = 60089467;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads the input back to front: with n = 3, i = 0 reads input[2] and i = 2 reads
            // input[0].
            long raw = input[(n - 1) - i];
            // Folds the two halves of the long into one int by XOR, so raw = 0x0000000100000002
            // gives lo = 3, and longs whose halves XOR to the same value feed the same lo.
            int lo = (int) (raw ^ (raw >>> 32));

            // Java binds + and - tighter than >>, and >> tighter than ^, while & binds tighter
            // than ^, so this is (a + ((a | lo) ^ (a & 0xD9))) ^ (b + h - (b + seed) * 27) ^ (h >>
            // (seed & 31)).
            a = a + ((a | lo) ^ a & 0xD9) ^ b + h - (b + seed) * 27 ^ h >> (seed & 31);
            h += Integer.rotateRight(a, 27);

            int twist = (a + a) * 435;
            // The product wraps, so a large a can give a negative twist, which also takes this
            // branch.
            if (twist <= 20) {
                int folded = h ^ Integer.bitCount(a) ^ (b + h) * 925;
                h = folded + (a - lo + ((b | folded) ^ 0x10));
            } else {
                a += 0 - (a - b);
            }
        }

        int left = Integer.rotateLeft(b, 31);
        // The cast and shift put the int in the high 32 bits, and the mask zero-extends b so its
        // sign does not spread upward: b = -1 contributes 0xFFFFFFFFL, not -1L. The same packing
        // ends the other long-returning mixers.
        return ((long) (left - h ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Returns one long per element for the first 32 positions, where out[i] is the XOR of the
     * packed values from steps 0 through i, so out[i] ^ out[i - 1] gives step i's own value.
     */
    public long[] accumulateHashes(int[] data) {
        // Works on a local copy, so the updates below never touch the field.
        int seed0 = this.seed;
        int x = 0x394E5F7 ^ Integer.bitCount(seed0);
        int y = 60089847;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int zRotRep = y ^ Integer.rotateLeft(y, y & 31);

            x += x >>> (seed & 31);
            seed0 -= zRotRep - x ^ zRotRep * zRotRep;

            int z = x - (seed0 ^ zRotRep);
            y = zRotRep + (seed0 + z);

            // seed0 appears on both sides of the XOR and cancels, which leaves seed0 equal to
            // Integer.reverse(z).
            seed0 ^= Integer.reverse(z) ^ seed0;

            x = z + (y >>> (z & 31));

            // XOR-accumulates, so each entry builds on the one before it.
            acc ^= ((long) (Integer.rotateLeft(y, 26) + x ^ seed0) << 32) ^ (y & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters, last one first, starting from salt ^ seed; null is
     * treated as the empty string, which returns a value that depends only on salt and seed.
     */
    public int hashStringSeeded(String input, int salt) {
        int cur = salt ^ seed;
        int r = Integer.reverseBytes(cur);
        int k = 0x394E3C1 ^ r;

        int y = 60089281;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0 reads charAt(2), so "abc" is consumed as c, b, a.
            int ch = s.charAt((n - 1) - i);

            int inner = (seed + y) * 347 + (Integer.lowestOneBit(k) ^ cur);
            y -= (Integer.reverse(cur) ^ inner) + (inner - y);
            k = Integer.rotateLeft(y, inner & 31) ^ inner;
            cur -= ch * k ^ cur * y;

            // This is (y >> (cur & 31)) & 3, always 0 to 3, and default covers both 2 and 3.
            switch (y >> (cur & 31) & 3) {
                case 0:
                    k = y + cur + (y + y) * 283;
                    break;
                case 1:
                    y = y >>> (seed & 31) ^ k + cur;
                    break;
                default:
                    y = k << (y & 31);
                    break;
            }
        }

        // Evaluates as (rotateLeft(y, 6) - k) ^ cur, because - binds tighter than ^.
        return Integer.rotateLeft(y, 6) - k ^ cur;
    }

    /**
     * Mixes u, v and seed into cur, x and m, takes the gcd of two positive longs built from |u|
     * and |v|, and XORs it with a mixed int.
     */
    public long gcdMixTwo(int u, int v) {
        int cur = u ^ v ^ seed;
        int r = 0x394E46A ^ Integer.reverse(cur);
        int x = (0x394E46A ^ (cur >> 10)) - (r * u);

        int y = cur + u;
        int m = r - y;

        int[] deltas = new int[3];
        deltas[0] = (x | seed) ^ (x & 0xBB);

        deltas[1] = y * 443;

        deltas[2] = cur * x;
        // Each delta rotates m by the delta's low five bits, and the rotation is subtracted from x
        // in array order.
        for (int d : deltas) {
            x -= Integer.rotateLeft(m, d & 31);
        }

        // Widening to long before Math.abs keeps u = Integer.MIN_VALUE positive (2147483648), and
        // adding 1 keeps both operands at least 1, so the loop starts with a nonzero divisor.
        long a = Math.abs((long) u) + (cur & 0xFF) + 1L;
        long b = Math.abs((long) v) + (x & 0xFF) + 1L;

        // Euclid's algorithm: for a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving a = 6, the gcd.
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }

        long inner = Integer.rotateLeft(x, 28) + m;
        // The int cur ^ inner is sign-extended to long, so when it is negative the XOR also flips
        // all 32 upper bits of the gcd.
        return a ^ (cur ^ inner);
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive chunks, ending a chunk when bits 1
     * and 2 of probe are both clear. Joining the chunks gives that prefix back, no chunk is empty,
     * and null or empty input gives an empty array.
     */
    public String[] splitByHash(String input) {
        int cur = this.seed;

        int y = 60089466;

        int a = 0x394E47A ^ Integer.bitCount(cur);

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            // (cur - cur) is zero, so each pass sets cur to 239 * cur with wraparound: 1 becomes
            // 239, then 57121.
            for (int t = 0; t < 2; t++) {
                cur += (cur + cur) * 119 - (cur - cur);
            }

            // The low five bits of the character are both the rotate amount and the shift amount
            // below, so 'A' (65) gives 1.
            int extra = ch & 31;

            a += Integer.rotateRight(cur, extra);

            int tweak;
            // Shifting left by two or more clears both low bits and forces case 0; extra = 1
            // allows only 0 or 2, so case 1 is reached only when extra is 0 and cur & 3 is 1.
            switch ((cur << extra) & 3) {
                case 0:
                    tweak = Integer.highestOneBit(ch) ^ y;
                    a = tweak;
                    break;
                case 1:
                    a = Integer.reverse(cur) ^ cur;
                    break;
                default:
                    cur += cur + y + (seed + y);
                    break;
            }

            int pivot = Integer.highestOneBit(cur) ^ a;
            y = Integer.highestOneBit(y) ^ cur ^ pivot;

            cur += (Integer.reverse(ch) ^ y) - Integer.rotateLeft(y, seed & 31);

            a = (a + ch) * 393;

            // ch came from charAt, so narrowing back to char loses nothing.
            sb.append((char) ch);

            int probe = (Integer.rotateLeft(y, 31) - a) ^ cur;
            if ((probe & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the tail that did not end on a boundary.
        if (sb.length() > 0) parts.add(sb.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes up to 16 rows by 16 columns, row by row, into one packed long; rows may differ in
     * length, and a null row is skipped like an empty one.
     */
    public long mixMatrix(int[][] m) {
        int acc = seed;
        int b = 0x394E3F6 ^ Integer.reverseBytes(acc);
        int d = 60089334;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                // Three rounds, with t = 3, 2, 1, and t enters only through d + t.
                for (int t = 3; t > 0; t--) {
                    b = b - (acc * b ^ (b - d)) ^ (d + t);
                }

                int tmp = d + ((v | acc) ^ (acc & 0x1BC));
                tmp -= b >> (b & 31) ^ tmp >> (tmp & 31);

                int mix = acc & 31;

                // A signed comparison: one branch multiplies acc by seed, so a seed of 0 zeroes
                // acc there, and the other branch replaces acc with a rotation of tmp.
                if (Integer.rotateRight(acc, mix) > b) {
                    acc *= seed;
                    tmp = ((b | seed) ^ (b & 0x26D));
                } else {
                    acc = Integer.rotateRight(tmp, mix);
                }

                d = tmp - (tmp + seed) * 383 - ((acc | b) ^ (acc & 0x100));
            }
        }

        return ((long) (acc ^ (Integer.rotateLeft(d, 11) ^ b)) << 32) ^ (d & 0xFFFFFFFFL);
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so a negative n gives an empty list. n is folded in
     * through seed ^ n, so the first element for n = 3 need not equal the first element for n = 5.
     */
    public List<Long> hashSequence(int n) {
        int a = seed ^ n;
        int b = 0x394E375 ^ Integer.reverseBytes(a);

        int c = 60089205;

        ArrayList<Long> out = new ArrayList<Long>();

        int local = Math.min(64, Math.max(0, n));
        for (int i = 0; i < local; i++) {
            int mix = b & 31;

            int shifted = c - (c >> mix);
            int sum = a + (shifted - b);
            if (b * b == 13) {
                a = sum ^ (b >>> mix ^ b - shifted);
                b = Integer.rotateLeft(shifted, i & 31) + (a - a);
            } else {
                a = sum - (shifted - sum);
            }

            c = shifted - (b - b - (a - shifted)) ^ b >> (seed & 31);

            // Four rounds that feed a and b into each other through c.
            for (int r = 0; r < 4; r++) {
                b ^= (a + c) * 197;
                a = (a | b) ^ b & 0x1D5 ^ (b + c) * 865;
            }

            // Each element uses the same high/low packing as the other long results.
            out.add(((long) (Integer.rotateLeft(c, 28) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Like mixMatrix, but each row is read from its last capped column to its first: a 20-column
     * row gives cols = 16 and reads columns 15 down to 0, so columns 16 to 19 are never read.
     */
    public long mixMatrixReversed(int[][] m) {
        int acc = seed;
        int b = Integer.reverse(acc) ^ 0x394E605;

        int d = 60089861;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][(cols - 1) - j];

                int tmp = (d | acc) ^ (d & 0x355);
                // The chain below tests 0, 1, then anything but 2 (which is 3), and leaves 2 for
                // the last branch.
                int pivot = tmp & 3;
                if (pivot == 0) {
                    d ^= Integer.rotateLeft(d, b & 31) + (d - d);
                } else if (pivot == 1) {
                    b = b ^ Integer.bitCount(d) ^ d + v;
                } else if (pivot != 2) {
                    b = Integer.highestOneBit(acc) ^ d;
                } else {
                    d += Integer.rotateLeft(d, d & 31);
                }

                tmp = b + (((b | b) ^ (b & 0x79)) + d * v);

                // Precedence makes this acc ^ ((seed | acc) ^ (acc & 0x51) ^ (acc * acc)).
                int mixed = acc ^ ((seed | acc) ^ (acc & 0x51) ^ (acc * acc));
                acc = mixed + (mixed ^ d);

                tmp = (tmp + d) * 205;
                acc += acc + d;

                b = tmp + (v + tmp) * 537;
            }
        }

        return ((long) (b + Integer.rotateLeft(d, 20) ^ acc) << 32) ^ (d & 0xFFFFFFFFL);
    }

    /**
     * Has the same contract as findMatchingIndex, returning the last matching index among the
     * first 32 or -1, but with a different check value.
     */
    public int findMatchingIndexAlt(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a);
        int d = 60089791;

        b ^= 0x394E5BF;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];

            // A fresh four-slot array for each element; each slot is subtracted from d in slot
            // order.
            int[] t = new int[4];
            int tmp = b * d - ((a | v) ^ (a & 0x178));
            t[0] = (d | a) ^ (d & 0x189);
            t[1] = tmp * seed;
            t[2] = v ^ d;
            t[3] = Integer.rotateRight(tmp, seed & 31);

            for (int k : t) {
                d -= (k | tmp) ^ (tmp & 0x3E2);
            }

            d ^= ((a | tmp) ^ (a & 0xF9)) + a * a;

            b = (tmp ^ Integer.bitCount(seed)) - (tmp + seed);

            a = Integer.rotateRight(b, seed & 31);

            // Neither a nor seed changes inside this loop, so all three passes take the same
            // branch: d drops by 3 * (b ^ a), since b ^ b is zero, or b grows by 3 * a.
            for (int k = 0; k < 3; k++) {
                if (((seed | a) ^ (a & 0x3BF)) == 7) {
                    d -= (b ^ a) + (b ^ b);
                } else {
                    b += a;
                }
            }

            int pivot = Integer.rotateLeft(d, 29);
            int check = (pivot + b) ^ a;
            if (check == target) out = idx;
        }

        return out;
    }

    /**
     * Takes the first 64 characters in reverse order, so the chunks join to the reversed prefix:
     * "abc" yields chunks that join to "cba". A chunk ends when bit 1 of chk is clear.
     */
    public String[] splitKeyed(String input) {
        int a = seed;

        int d = 60089451;

        int c = 0x394E46B ^ Integer.bitCount(a);

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = (int) s.charAt((n - 1) - i);

            // d, c and a carry over between characters, so each boundary decision depends on all
            // characters read so far.
            d ^= Integer.highestOneBit(seed) ^ c;
            int tail = a + (Integer.highestOneBit(a) ^ a);
            int pivot = tail + Integer.rotateRight(tail, c & 31);

            if (d * d >= c) {
                d ^= Integer.reverseBytes(pivot) ^ c;
                c += Integer.rotateLeft(pivot, seed & 31) ^ (d + d) * 263;
            } else {
                c -= pivot ^ c ^ seed + pivot;
            }

            int[] t = {(pivot | c) ^ (pivot & 0xD), pivot * pivot, c << (pivot & 31), d - c};
            for (int k : t) {
                pivot += Integer.rotateLeft(d, k & 31) - Integer.rotateLeft(d, k & 31);
            }

            // Wraps silently; a feeds the next character's tail and the boundary check.
            a = pivot + c * pivot;

            sb.append((char) ch);

            int chk = (Integer.rotateLeft(d, 15) + c) ^ a;
            if ((chk & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters, in order, into chunks ending where bit 1 of chk is clear; the
     * boundaries come from the mixing state, not from whitespace or character classes.
     */
    public String[] splitWords(String input) {
        int a = seed;

        int d = 60089460;

        int c = 0x394E474 ^ Integer.bitCount(a);

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            a ^= ((a | ch) ^ (a & 0x168)) + (Integer.lowestOneBit(c) ^ c);
            c -= (d + ch) * 519 ^ ((a | c) ^ (a & 0x30D));

            Integer.rotateRight(d, d & 31);
            d = (seed | a) ^ (a & 0x95);
            Integer.reverseBytes(a);
            Integer.highestOneBit(ch);

            // The four passes add 4 * 1726 * a, so c grows by 6904 * a with wraparound.
            for (int k = 0; k < 4; k++) {
                c += (a + a) * 863;
            }

            sb.append((char) ch);

            int chk = Integer.rotateLeft(d, 8) ^ a ^ c;
            if ((chk & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs one round for each of the first 32 positions and packs q, r and h into one long.
     */
    public long foldLongs(long[] input) {
        int h = seed;
        int r = 0x394E42A ^ Integer.bitCount(h);

        int q = 60089386;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(h, seed & 31);

            // Two rounds, each shifting q left by the current low five bits of h.
            for (int t = 0; t < 2; t++) {
                h += (q << (h & 31)) - (r - seed);
            }

            h -= h << (seed & 31);

            int p = q - ((r | q) ^ (q & 0x96));

            int mix = h + p;
            int scaled = mix * 209;
            // This simplifies exactly, even with wraparound, to r = p - mix.
            r = scaled - (scaled - p + mix);
            q = p * p;
        }

        int outer = Integer.rotateLeft(q, 24);
        return ((long) (outer + r ^ h) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order, keyed by prefix + key + a
     * hex suffix of 1 to 8 lowercase digits without leading zeros. Null keys and values become
     * "null", and a null map gives an empty result. Since a, b and c carry between entries, the
     * suffix depends on position, and distinct entries can collide, as "a" with suffix "1f" and
     * "a1" with suffix "f" both give "a1f"; a later put then replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 0x394E62A ^ Integer.reverseBytes(a);
        int c = 60089898;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int tmp = b + ((b | c) ^ (b & 0x398));

            for (int i = 0; i < 4; i++) {
                if (((a | a) ^ (a & 0x223)) >= 13) {
                    // The two c terms cancel, so tmp is XORed with reverse(kh) ^ reverseBytes(kh).
                    tmp ^= Integer.reverse(kh) ^ c ^ (Integer.reverseBytes(kh) ^ c);
                } else {
                    a = (Integer.reverseBytes(a) ^ c) - (a ^ Integer.reverse(c));
                }
            }

            for (int t = 0; t < 2; t++) {
                a = (a + c) * 9 - Integer.rotateRight(tmp, a & 31);
            }

            // (c - c) is zero, so c becomes tmp * tmp.
            c = c - c ^ tmp * tmp;
            b = (tmp ^ Integer.highestOneBit(c)) + (c - a);

            String key = p + k + Integer.toHexString(Integer.rotateLeft(c, 10) ^ a ^ b);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns one long per element for the first 32 positions, where out[i] is the wrapping sum of
     * the packed values from steps 0 through i; overflow wraps with no error.
     */
    public long[] cumulativeLongs(int[] input) {
        int b = seed;
        int d = 0x394E418 ^ Integer.bitCount(b);
        int c = 60089368;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int mixed = b ^ (c * b ^ ((d | d) ^ (d & 0x1E2)));
            Integer.rotateLeft(d, d & 31);
            Integer.lowestOneBit(d);

            // ^ binds looser than >>, and mixed ^ mixed is zero, so extra is d >> (mixed & 31).
            int extra = mixed ^ mixed ^ d >> (mixed & 31);
            // The element enters here only through its low five bits, as a rotate amount: v = 33
            // rotates like v = 1.
            c = extra + (Integer.rotateLeft(d, v & 31) ^ ((mixed | extra) ^ (mixed & 0x3E4)));
            Integer.highestOneBit(mixed);

            // The three passes subtract 3 * (d - seed) from mixed.
            for (int t = 0; t < 3; t++) {
                mixed -= d - seed;
            }

            b = mixed ^ (Integer.highestOneBit(seed) ^ d);

            acc += ((long) (Integer.rotateLeft(c, 14) - d ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into a list of non-empty chunks, ending a chunk when
     * the low three bits of (h ^ r) ^ mod are all zero; null gives an empty list.
     */
    public List<String> splitToList(String s) {
        int h = seed;
        int r = 0x394E5B4 ^ Integer.bitCount(h);

        int v1 = 60089780;
        String k = (s == null) ? "" : s;
        int n = Math.min(k.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = k.charAt(i);

            if (r * r != v1) r += (h + c) * 177;
            else h = (h + seed) * 699;

            h -= (h + seed) * 563;
            // (h - h) is zero, so r becomes 2 * r + seed.
            r += r + seed - (h - h);

            if (h >>> (seed & 31) >= r) {
                v1 = ((r | seed) ^ (r & 0x3CA)) ^ (Integer.lowestOneBit(h) ^ r);
            } else {
                r ^= v1 ^ c;
            }

            v1 -= (h - c);

            cur.append((char) c);

            int mod = Integer.rotateLeft(v1, 7);
            if ((7 & ((h ^ r) ^ mod)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Follows gcdMixTwo's pattern with different mixing: the gcd of |u| + (m & 0xFF) + 1 and |v| +
     * (z & 0xFF) + 1, XORed with a sign-extended int.
     */
    public long gcdMixRotated(int u, int v) {
        int cur = Integer.reverse(u ^ v ^ seed) ^ 0x394E3E7;
        int r = cur * seed - (cur + u);
        int x = (cur ^ seed) - r * cur;
        int y = x + (x + r) * 135;
        int m = r - (Integer.rotateRight(r, seed & 31) ^ y - cur);
        int z = y - (y << (u & 31));
        int shift = cur & 31;

        if (Integer.rotateLeft(z, shift) < cur) {
            cur += m >> shift;
            m = Integer.rotateLeft(m, z & 31) + (z + cur) * 905;
        } else {
            // z ^ (z ^ (z & 0x154)) leaves z & 0x154, keeping only the bits set in that mask.
            z ^= (z | z) ^ (z & 0x154);
        }

        long a = Math.abs((long) u) + (m & 0xFF) + 1L;
        long b = Math.abs((long) v) + (z & 0xFF) + 1L;

        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }

        // Evaluates as a ^ (m ^ (rotateLeft(z, 24) + cur)), with the int sign-extended before the
        // XOR.
        return a ^ (m ^ Integer.rotateLeft(z, 24) + cur);
    }

    /**
     * Scrambles one int without loops; the branch below picks between two ways of building tail.
     */
    public int scrambleInt(int in) {
        int a = seed ^ in;
        int d = Integer.bitCount(a) ^ 0x394E5FD;
        int c = 60089389;
        int b = d - (d * a ^ Integer.rotateRight(a, a & 31));
        int tmp = 0x394E5FD ^ c - (a + 60089853) * 499;
        int sum = a + (tmp + a);
        int mix = tmp ^ (sum * tmp ^ tmp + tmp);
        int res = sum + Integer.rotateLeft(mix, mix & 31);
        int tail;
        // The else branch runs when mix * seed wraps back to mix, for example when seed is 1 or
        // mix is 0.
        if (mix * seed != mix) {
            res += (b + in) * 101 + ((b | in) ^ (b & 0x1B5));
            tail = b ^ ((mix | in) ^ (mix & 0x329)) + (in ^ res);
        } else {
            tail = b * seed;
        }
        // Evaluates as res ^ (rotateLeft(mix, 23) + tail).
        return res ^ Integer.rotateLeft(mix, 23) + tail;
    }

    /**
     * Groups the first 32 values into buckets 0 to 3 of a TreeMap, so bucket keys iterate in
     * ascending order and empty buckets are absent. Each list holds x ^ a, with a after this
     * step's update, rather than x itself, in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int t = seed;
        int a = Integer.reverse(t) ^ 0x394E5BC;
        int c = 60089788;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int rot;
            if ((Integer.reverseBytes(c) ^ t) < 26) {
                a -= t - seed - (Integer.highestOneBit(c) ^ c);
                rot = Integer.rotateRight(t, a & 31);
            } else {
                rot = t + x + (c ^ t);
            }

            int mixed = c ^ rot;
            c = mixed ^ t - mixed;
            int next = a - Integer.rotateRight(c, a & 31);
            t ^= t >> (next & 31);
            a = next ^ c + t;

            int hv = Integer.rotateLeft(c, 17) ^ t ^ a;
            // Masking the sign bit keeps the remainder non-negative: hv = -5 gives 0x7FFFFFFB % 4
            // = 3, where -5 % 4 would be -1.
            int bucket = ((hv & 0x7FFFFFFF) % 4);

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(x ^ a);
        }

        return out;
    }

    /**
     * Returns one double per element for the first 32: the input times a checksum of 1 to 128,
     * divided by |c| + 1.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int c = 0x394E3B7 ^ Integer.bitCount(a);

        int d = 60089271;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0
            // (0x3FF0000000000000) gives bits = 0 and behaves like any other value with zero low
            // bits.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int tweak = c ^ (d + a) * 127;

            a -= Integer.rotateRight(d, d & 31);

            int sum = d + a;
            int mode = sum * 979 & 3;
            switch (mode) {
                case 0:
                    a -= d + d;
                    break;
                case 1:
                    a ^= (tweak | bits) ^ (tweak & 0x1F8);
                    break;
                case 2:
                    a = ((a | d) ^ (a & 0x224)) - Integer.rotateLeft(a, bits & 31);
                    break;
                case 3:
                    a = seed ^ d;
                    break;
                default:
                    tweak -= sum * 31;
                    break;
            }

            int folded = tweak ^ a + tweak;

            int rot = Integer.rotateRight(d, bits & 31);
            d = rot ^ (folded + folded) * 813 + (rot + rot);
            c = (Integer.reverseBytes(d) ^ a) - (folded + bits);

            // The mask keeps 7 bits and adds 1, so the multiplier is 1 to 128.
            int checksum = ((Integer.rotateLeft(d, 9) ^ a ^ c) & 0x7F) + 1;
            // Casting c to double before Math.abs keeps Integer.MIN_VALUE positive, and the + 1.0
            // keeps the divisor at least 1; NaN and infinite inputs pass through by IEEE rules.
            out[i] = input[i] * checksum / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Has the same contract as prefixMapKeys, new LinkedHashMap, prefix + key + hex suffix, and
     * "null" for null keys and values, with a different mixing chain carried from entry to entry.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x394E5B4;
        int b = 60089780;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int mixed = b ^ (state * kh ^ a * kh);
            int spread = state + (mixed ^ kh ^ state >> (kh & 31));
            a ^= (mixed + kh) * 709 + (mixed ^ mixed);
            b = mixed - (mixed + a);

            if (Integer.rotateRight(a, seed & 31) > b) {
                b = b - spread ^ (Integer.reverseBytes(kh) ^ spread);
            } else {
                a += (b + spread) * 303 - (spread + spread) * 189;
            }

            // state carries into the next entry, so the same key gets a different suffix at a
            // different position.
            state = spread + (b >>> (spread & 31));

            String key = p + k + Integer.toHexString(Integer.rotateLeft(b, 31) ^ state ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns seven counters filled from the first 64 characters, read last to first. Each
     * character adds (a & 3) + 1, so 1 to 4, to a single bucket, which puts the total between n
     * and 4n; empty or null input gives all zeros.
     */
    public int[] countCharBuckets(String input) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x394E733;
        int b = 60090163;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            int ch = (int) s.charAt((n - 1) - i);

            int tmp = a + (((state | a) ^ (state & 0x254)) - (a + b) * 595);
            a = tmp + ((Integer.reverseBytes(ch) ^ tmp) + (b + ch) * 547)
                    ^ ((seed | state) ^ (state & 0xC1) ^ b * ch);

            state ^= a - state;

            for (int j = 0; j < 3; j++) {
                state += (b | a) ^ (b & 0xCB);
            }

            b ^= Integer.reverse(ch) ^ b ^ (b ^ b);

            int hv = (Integer.rotateLeft(b, 7) ^ state) ^ a;
            // Masking the sign bit keeps the bucket within 0 to 6.
            int bucket = ((hv & 0x7FFFFFFF) % 7);
            counts[bucket] += (a & 3) + 1;
        }

        return counts;
    }

    /**
     * Has the same contract as prefixMapKeys, walking the entries through an explicit Iterator
     * with its own mixing chain.
     */
    public Map<String, String> iteratorMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x394E39C;
        int b = 60089244;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;

        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int mixed = b - (b ^ b ^ state + kh);

            int[] shifts = {state << (a & 31), Integer.rotateLeft(a, kh & 31)};

            for (int s : shifts) {
                mixed = s ^ state;
            }

            int sum = mixed + a;

            // Two rounds: the first branch XORs a with a + state, while the second rewrites sum.
            for (int i = 0; i < 2; i++) {
                if (seed + a != sum) {
                    a ^= a + state;
                } else {
                    sum -= (sum ^ state) + (state + sum) * 685;
                }
            }

            state += a >>> (seed & 31);
            // (sum | sum) is sum, so this is sum + ((sum ^ (sum & 0xD2)) + (a - sum)).
            b = sum + (((sum | sum) ^ (sum & 0xD2)) + (a - sum));

            String key = p + k + Integer.toHexString(Integer.rotateLeft(b, 6) + a ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with seed through two fixed loops; no state lasts beyond the call.
     */
    public int mixInt(int i) {
        int a = seed ^ i;
        int b = Integer.bitCount(a) ^ 0x394E4DF;
        int c = 60089567;
        // (b ^ b) is zero, so d = a ^ (c * a).
        int d = a ^ c * a + (b ^ b);
        int e = b - ((d | c) ^ (d & 0x344));

        for (int j = 0; j < 3; j++) {
            c += d + d;
            d ^= c ^ e;
        }

        // d and c cancel in the XOR, leaving f = Integer.lowestOneBit(d): the lowest set bit of d,
        // or 0 when d is 0.
        int f = d ^ (d ^ c ^ (Integer.lowestOneBit(d) ^ c));
        int g = c ^ ((e | i) ^ (e & 0x7C));
        int h = f - (Integer.highestOneBit(f) ^ e);

        Integer.highestOneBit(i);
        Integer.rotateLeft(h, e & 31);

        // XORing the same value three times equals XORing it once, so the net effect is g ^= seed
        // ^ h.
        for (int j = 0; j < 3; j++) {
            g ^= seed ^ h;
        }

        return Integer.rotateLeft(g, 11) - e ^ h;
    }

    /**
     * Runs i through a new IntHasher's mixInt first, then mixes that result with seed, so the
     * output also depends on that helper.
     */
    public int mixIntViaHelper(int i) {
        int helper = new IntHasher().mixInt(i);
        int a = seed ^ helper;
        int b = Integer.reverseBytes(a) ^ 0x394E485;
        int c = 60089477 + ((a | helper) ^ (a & 0x203));

        if (a - seed >= c) b = Integer.rotateRight(c, a & 31) - Integer.rotateRight(a, helper & 31);
        else a -= b * a;

        c = (Integer.highestOneBit(c) ^ a ^ c);
        int sum = c + b;
        a = a - sum;

        Integer.rotateLeft(c, seed & 31);
        // The four passes add 3020 * sum to a, with wraparound.
        for (int j = 0; j < 4; j++) {
            a += sum * 755;
        }

        return Integer.rotateLeft(c, 30) + b ^ a;
    }

    /**
     * Groups the first 32 values into buckets 0 to 14 of a TreeMap, storing x ^ a in input order.
     */
    public Map<Integer, List<Integer>> groupByBucketMod(int[] values) {
        int t = seed;
        int a = Integer.reverseBytes(t) ^ 0x394E65E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[i];

            a += a >> (t & 31) ^ (t + a) * 671;
            int mixed = (t + t) * 483 + (t << (seed & 31)) ^ ((seed + t) * 219 ^ (a + x) * 521);

            int[] shifts = {mixed << (a & 31), Integer.bitCount(mixed) ^ t};
            for (int s : shifts) {
                a ^= (s + t) * 413 ^ (Integer.bitCount(t) ^ a);
            }

            // Parses as (rotateLeft((mixed & 0x9D) ^ (mixed | x), 25) + a) ^ t.
            int hv = Integer.rotateLeft(mixed & 0x9D ^ (mixed | x), 25) + a ^ t;
            int bucket = ((hv & 0x7FFFFFFF) % 15);

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(x ^ a);
        }

        return out;
    }

    /**
     * Returns one long per position for the first 32, where out[i] is the running wrapping
     * difference: each step's packed value is subtracted from the previous total.
     */
    public long[] accumulateLongs(int[] input) {
        int t = seed;
        int a = 0x394E61D ^ Integer.bitCount(t);

        int c = 60089885;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int mixed = ((seed | t) ^ (t & 0x2A5)) + ((a & 0x186) ^ (a | c));
            a = mixed * c - (Integer.highestOneBit(mixed) ^ t) ^ mixed;
            t += ((t | t) ^ (t & 0x13B)) - (Integer.reverseBytes(a) ^ c);

            for (int j = 0; j < 2; j++) {
                if (((a | c) ^ (a & 0x39)) > a) {
                    a += ((c | c) ^ (c & 0x22F)) - (c - seed);
                } else {
                    a -= (a ^ t) - (t ^ c);
                }
            }

            // (t - t) is zero, so this is c + (t * seed - (t - seed)) - t.
            c = c + (t * seed - (t - seed)) - t ^ t - t;

            acc -= ((long) (Integer.rotateLeft(c, 13) - a ^ t) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Groups the first 32 values into buckets 0 to 3 of a TreeMap, storing x ^ a in input order,
     * after feeding four derived deltas into t.
     */
    public Map<Integer, List<Integer>> groupByBucketIndex(int[] input) {
        int t = seed;
        int a = Integer.bitCount(t) ^ 0x394E5CB;
        int c = 60089803;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = input[i];

            int[] deltas = new int[4];
            deltas[0] = seed + a;
            deltas[1] = t + c;
            deltas[2] = Integer.bitCount(x) ^ a;
            deltas[3] = c << (a & 31);
            // Every delta adds the same (seed + c) * 795 term XORed with d ^ a, so the order of
            // the deltas matters only through wraparound.
            for (int d : deltas) {
                t += (seed + c) * 795 ^ (d ^ a);
            }

            // Three passes with j = 2, 1, 0; the equality test uses the wrapped product (c + j) *
            // 481.
            for (int j = 2; j >= 0; j--) {
                if ((c + j) * 481 == a) {
                    a ^= (c >>> (seed & 31)) + (t + x);
                } else {
                    c = (c ^ a) + ((c | c) ^ (c & 0x3B5));
                }
            }

            int sq = a * a - (Integer.reverseBytes(seed) ^ t);
            int rot = Integer.rotateLeft(sq, sq & 31);
            int next = t + (rot ^ (a + seed) * 375);
            c = sq ^ next * next;
            t = next + c;
            a += t - seed;

            int hv = Integer.rotateLeft(c, 25) - a ^ t;
            int bucket = ((hv & 0x7FFFFFFF) % 4);

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(x ^ a);
        }

        return out;
    }

    /**
     * Combines two ints and seed without loops. Since d = c ^ 0 and z = d ^ d = 0, the rotation by
     * z & 31 is by zero and z * z adds nothing, so the result reduces to m ^ (rotateLeft(b, 21) -
     * b).
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int a = Integer.reverse(h) ^ 0x394E42D;
        int c = 0x394E42D ^ (60089389 + x) * 759;
        int shift = c & 31;
        int d = c ^ Integer.rotateRight(a, shift) - Integer.rotateRight(a, shift);
        int z = d ^ d;
        int m = h - (h + x) * 653;
        int b = Integer.lowestOneBit(x) ^ a + (m + m) * 527;
        return m ^ Integer.rotateLeft(z * z + Integer.rotateLeft(b, z & 31), 21) - b;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets 0 to 7. Unlike the TreeMap
     * groupers, the LinkedHashMap keeps buckets in first-appearance order, and each list holds x ^
     * a in reverse input order.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] input) {
        int t = seed;
        int a = Integer.reverseBytes(t) ^ 0x394E5C8;

        int c = 60089800;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = input[(n - 1) - i];

            int mixed = c ^ ((c | a) ^ (c & 0x7D));
            int sum = a + (seed + t);

            c = mixed - ((sum >>> (x & 31)) + mixed * mixed);
            a = sum ^ Integer.reverseBytes(t);
            t -= c - seed;

            int hv = Integer.rotateLeft(c, 28) + a ^ t;
            int bucket = ((hv & 0x7FFFFFFF) % 8);

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(x ^ a);
        }

        return out;
    }

    /**
     * Reads the first 32 values front to back and keeps a running wrapping difference of packed
     * longs, like accumulateLongs.
     */
    public long[] accumulateLongsReversed(int[] input) {
        int t = seed;
        int a = Integer.bitCount(t) ^ 0x394E5E6;
        int c = 60089830;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = input[i];

            for (int j = 0; j < 2; j++) {
                t ^= (seed | a) ^ (a & 0x19F);
            }

            c = c + (Integer.reverseBytes(t) ^ t) - ((t + t) * 795 ^ (a + x) * 725);

            // A signed comparison, so negative rotations also take this branch.
            if (Integer.rotateRight(t, a & 31) <= 22) {
                t ^= t >>> (t & 31) ^ (Integer.lowestOneBit(c) ^ a);
                c -= a - t + (a ^ t);
            } else {
                t -= (Integer.reverse(x) ^ a) - (a + a);
            }

            a ^= Integer.rotateRight(c, t & 31) + Integer.rotateRight(t, c & 31);

            acc -= ((long) (Integer.rotateLeft(c, 30) - a ^ t) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters, last one first, from salt ^ seed; null is treated as
     * the empty string.
     */
    public int hashStringReversed(String input, int salt) {
        int t = salt ^ seed;
        int a = Integer.reverseBytes(t);
        int c = 0x394E378 ^ a;

        int u = 60089208;
        String k = (input == null) ? "" : input;
        int n = Math.min(k.length(), 64);

        for (int y = 0; y < n; y++) {
            int ch = k.charAt(n - 1 - y);

            int diff = t - (c - seed);
            int sum = c + (Integer.reverse(seed) ^ diff);
            t = diff ^ u - seed;

            // After the final pass, with i = 0, t equals sum, so only the u updates differ between
            // passes.
            for (int i = 2; i >= 0; i--) {
                u ^= t & 0x82 ^ (t | sum);
                t = sum >>> (i & 31);
            }

            // The character enters only through its low five bits, as a rotate amount on t.
            c = ((seed | t) ^ (t & 0xE8)) - Integer.rotateLeft(t, ch & 31);
        }

        return Integer.rotateLeft(u, 4) - c ^ t;
    }

    /**
     * Scales each of the first 32 doubles by (code + 1) / (|a| + 1), where code is 7 bits, so the
     * multiplier is 1 to 128 and the divisor is at least 1.
     */
    public double[] scaleDoublesBits(double[] input) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x394E67D;
        int b = 60089981;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern are kept, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(input[i]);

            b ^= (state >>> (state & 31)) + (Integer.lowestOneBit(b) ^ a);
            if ((a >> (bits & 31)) <= state + ((Integer.bitCount(b) ^ a) - (a ^ state))) {
                Integer.rotateRight(b, a & 31);
            }

            b += b ^ Integer.bitCount(a);
            state = ((b | bits) ^ (b & 0x203));
            // Two rotations by seed & 31 add up to one rotation by 2 * (seed & 31), modulo 32.
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateLeft(state, seed & 31);
            }

            int code = ((Integer.rotateLeft(b, 27) - a) ^ state) & 0x7F;
            out[i] = input[i] * (code + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    /**
     * Mixes up to 16 by 16 cells into a packed long, reading each row from its last capped column
     * to its first; null rows are skipped.
     */
    public long mixMatrixForward(int[][] m) {
        int acc = seed;
        int a = Integer.bitCount(acc) ^ 0x394E490;
        int b = 60089488;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][(cols - 1) - j];

                int tmp;
                // sel is 0 to 3, and the else branch handles both 2 and 3.
                int sel = (a >>> (a & 31)) & 3;
                if (sel == 0) {
                    tmp = (seed | b) ^ (b & 0x2F3);
                    a += tmp;
                } else if (sel == 1) {
                    tmp = a * v;
                    a += tmp;
                } else {
                    b -= ((a | v) ^ (a & 0x246)) + (a + b) * 875;
                }

                tmp = b - (((a | b) ^ (a & 0xD6)) + (b + acc));

                int folded;
                // An unsigned shift then a signed compare: the branch runs when a >>> (acc & 31)
                // is at least 21.
                if ((a >>> (acc & 31)) >= 21) {
                    acc -= Integer.highestOneBit(a) ^ tmp ^ ((tmp | v) ^ (tmp & 0x14F));
                    folded = (Integer.reverse(v) ^ a) + (acc << (tmp & 31));
                } else {
                    folded = Integer.reverse(acc) ^ tmp;
                }

                int mixed = a ^ folded;
                int spread = mixed ^ (Integer.lowestOneBit(tmp) ^ mixed) + ((mixed | tmp) ^ (mixed & 0x269));

                b = (Integer.lowestOneBit(acc) ^ spread) - (tmp ^ Integer.bitCount(acc));
                a = spread + (b ^ acc ^ (acc >>> (seed & 31)));
            }
        }

        int mix = Integer.rotateLeft(b, 4);
        return ((long) (acc ^ (mix + a)) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters, in order, into a list of non-empty chunks, ending a chunk when
     * the low three bits of hv are zero.
     */
    public List<String> splitStringByMix(String input) {
        int t = seed;
        int a = Integer.reverseBytes(t) ^ 0x394E5E0;
        int c = 60089824;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            // Parses as c ^ (a + c).
            int mixed = c ^ a + c;

            int m = a * mixed & 3;

            if (m != 0) {
                if (m == 1) {
                    t += ch;
                    t ^= Integer.rotateRight(mixed, ch & 31);
                } else if (m == 3) {
                    mixed += (Integer.lowestOneBit(mixed) ^ mixed) - (a ^ ch);
                } else if (m != 2) {
                    mixed += (mixed - a) - (a - ch);
                }
            } else {
                t ^= a + t - (mixed - mixed);
            }

            // Three passes, each adding (mixed | ch) ^ (mixed & 0xFE) to mixed.
            for (int j = 0; j < 3; j++) {
                mixed += (mixed | ch) ^ (mixed & 0xFE);
            }

            int diff = mixed - t;
            a = diff ^ (diff + mixed) * 793;
            c = mixed ^ (t + a) * 963;

            cur.append((char) ch);

            int hv = (Integer.rotateLeft(c, 30) - a ^ t);
            if ((hv & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, seeded through seed ^ n like hashSequence, with a
     * different mixing chain.
     */
    public List<Long> hashSequenceLong(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x394E608;

        int c = 60089864;

        ArrayList<Long> out = new ArrayList<Long>();

        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int mixed = (a | c) ^ (c & 0xD2) ^ (c ^ c);
            int next = c ^ mixed - b;
            int scaled = mixed + (next + next) * 759;
            // scaled ^ scaled is zero, so c becomes next.
            c = next + (scaled ^ scaled);
            a = scaled - ((c | scaled) ^ (c & 0x18D));

            b ^= Integer.reverseBytes(seed) ^ a ^ (seed + b) * 719;

            int rot = Integer.rotateLeft(c, 16);
            out.add(((long) (rot ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, starting from seed ^ salt; each
     * output byte is the low 8 bits of an int.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int t = seed ^ salt;
        int a = Integer.reverseBytes(t);
        int c = 0x394E5CD ^ a;

        int u = 60089805;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended: 0xF0 becomes -16, and -16 & 31 gives a shift of 16.
            int val = data[i];
            int shift = val & 31;
            int mode = Integer.rotateLeft(u, shift) & 3;
            switch (mode) {
                case 0:
                    t -= u * t + (Integer.reverseBytes(u) ^ t);
                    break;
                case 1:
                    t += u << shift ^ t - u;
                    break;
                case 2:
                    t ^= u >> (t & 31);
                    break;
                case 3:
                    t += Integer.rotateRight(c, shift);
                    break;
                default:
                    u ^= Integer.rotateRight(t, c & 31);
                    break;
            }
            t ^= c * u;
            // XORing the sign-extended byte can flip all upper 24 bits of c when the byte is
            // negative.
            c ^= val;

            int prod = val * u;
            u = ((u & 0x1DD) ^ (seed | u)) + prod;
            out[i] = (byte) (Integer.rotateLeft(u, 30) - c ^ t);
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string (null as "") plus a
     * hex digit pair for a value 0 to 31, in a LinkedHashMap ordered by first appearance; the
     * counts add up to n. The mixing uses the untrimmed hashCode, so " a" and "a" can get
     * different suffixes.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x394E448;
        int c = 60089416;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // Only the low five bits of the hash are used, as a rotate amount; null counts as 0.
            int sh = ((s == null) ? 0 : s.hashCode()) & 31;

            c ^= Integer.rotateLeft(a, sh);

            switch ((c ^ b) & 3) {
                case 0:
                    a = (a + seed) * 609;
                    a += b >>> (c & 31);
                    break;
                case 1:
                    a -= a >>> (c & 31);
                    break;
                case 2:
                    c = (c + a) * 369;
                    break;
                case 3:
                    a += ((seed | b) ^ (b & 0x3AA)) + c * b;
                    break;
                default:
                    a -= c >>> sh;
                    break;
            }

            for (int j = 3; j > 0; j--) {
                // (b ^ c) == b holds only when c is zero.
                if ((b ^ c) == b) {
                    c = (a >>> (seed & 31)) + Integer.rotateRight(b, seed & 31);
                } else {
                    b ^= c * j;
                }
            }

            b = c >> (seed & 31);
            int mixed = a ^ c - seed - (b >>> (c & 31));
            a = mixed + (mixed - c + (Integer.reverse(c) ^ b));

            // The suffix is one or two hex digits, so keys can collide: "a" with suffix "1f" and
            // "a1" with suffix "f" both give "a1f" and share a count.
            String key = ((values[i] == null) ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 18) - b ^ a) & 31);

            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }

        return out;
    }
}
