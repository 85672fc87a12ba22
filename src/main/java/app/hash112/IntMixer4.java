/*
 * Derives hashes, packed longs, byte arrays, printable tokens, string splits and renamed maps by
 * running integer mixing loops over each input, starting every time from the public field state.
 * Every method reads state and none of them writes it, so a call's result depends only on its
 * arguments and on state at that moment. Inputs are capped before mixing: strings at 64 chars, 1-D
 * arrays and token arrays at 32 entries, matrices at 16 rows of 16 values, and generated lists at
 * 64 elements. Null inputs act as empty ones. Five of the pair methods finish by taking a gcd of
 * adjusted magnitudes and folding it with mixed words. Only mixInt calls out to another class.
 */
package app.hash112;

import app.hash27.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines over strings, arrays and maps, all seeded from {@link #state}.
 */
public final class IntMixer4 {

    /**
     * Seeds every method in the class and is often read again inside the loops. It is public and
     * mutable, so assigning it changes every later output, including those of calls made with
     * identical arguments.
     */
    public int state = 262175;

    /**
     * Set only by the constructor. The map-renaming methods take a parameter also named salt,
     * which shadows this field inside those methods.
     */
    public final long salt;

    public IntMixer4() {
        salt = 739203478L;
    }

    /**
     * Spreads the weights of the first 64 characters across four buckets, visiting them from the
     * last character of that prefix back to the first. Each character adds between 1 and 4 to
     * exactly one bucket. For a three-character input the four counts therefore sum to between 3
     * and 12.
     */
    public int[] bucketCounts(String text) {
        int seed = state;
        int reversed = Integer.reverse(seed);
        int acc = 739203760;
        int mix = reversed ^ 0x2c0f5ab0;

        // Null becomes the empty string, so the loop does not run and all four counts come back
        // zero.
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the prefix backwards, so "abc" is fed as 'c', 'b', 'a'.
            char c = t.charAt(n - 1 - i);

            int x = acc + ((acc ^ c) + seed * acc);

            for (int r = 0; r < 4; r++) {
                x = (x ^ seed ^ ((seed | mix) ^ seed & 0xbc)) + (mix - mix ^ mix - state);
            }

            seed -= (state | x) ^ x & 0xdf;
            mix -= seed - x;

            // The shift takes the low five bits of the character code. For 'a' (97) that is 97 &
            // 31 = 1, so seed is shifted left by one.
            acc = (x ^ (seed ^ x) + (mix ^ mix)) + (seed << (c & 0x1f));

            int passes = 2;
            do {
                acc = acc ^ (Integer.lowestOneBit(mix) ^ seed) ^ Integer.rotateRight(mix, mix & 0x1f);
            } while (--passes > 0);

            // Masking with 0x7fffffff clears the sign bit, so bucket % 4 falls in 0..3. A negative
            // value would give a negative remainder and an invalid array index.
            int bucket = (Integer.rotateLeft(acc, 29) + mix ^ seed) & 0x7fffffff;
            // (mix & 3) + 1 yields a weight from 1 to 4, so a bucket grows by at least one per
            // character.
            buckets[bucket % 4] += (mix & 3) + 1;
        }

        return buckets;
    }


    /**
     * Folds up to 16 rows of up to 16 ints into one long. Null rows are skipped, and each row is
     * read from its last kept column back to its first. The state variables seed, acc and mix
     * carry over between rows, so swapping two rows changes the result.
     */
    public long hashMatrix(int[][] m) {
        int seed = state;
        int reversed = Integer.reverse(seed);
        int acc = 739204356;
        int mix = reversed ^ 0x2c0f5d04;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];

                int t = seed + (acc - mix + Integer.rotateRight(mix, acc & 0x1f));
                mix = mix + t - ((t | v) ^ t & 0x33d);

                int shift = v & 0x1f;
                // The rotated t selects one of three updates. Both 2 and 3 fall into the last arm,
                // which adds to acc.
                int sel = Integer.rotateLeft(t, shift) & 3;
                if (sel == 0) {
                    mix -= (state ^ mix) + (v + t) * 427;
                } else if (sel == 1) {
                    t -= acc >>> shift ^ (Integer.highestOneBit(state) ^ mix);
                } else {
                    acc += t - state;
                }

                // seed is rebuilt from t after the branch. The subtraction in the sel == 1 arm
                // therefore affects the next element only through seed.
                seed = t - (Integer.bitCount(acc) ^ acc);
            }
        }

        // Because + binds tighter than ^, the high word is (rotateLeft(acc, 26) + mix) ^ seed. The
        // low word is acc masked with 0xffffffffL, so the sign extension of a negative acc cannot
        // overwrite the high 32 bits.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ seed) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * Hashes up to 64 characters, last to first, under a caller seed that is first XORed with
     * state. The same string under two different seeds normally gives different values.
     */
    public int hashStringWithSeed(String s, int seed) {
        seed = seed ^ state;
        int bits = Integer.bitCount(seed);
        int acc = 739203708;
        int mix = bits ^ 0x2c0f5a7c;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);

            // The mixer h is built from the previous character's seed and the byte-reversed acc,
            // which links each step to the one before it.
            int h = seed + (Integer.reverseBytes(acc) ^ seed);
            int k = (h ^ (h ^ mix)) + (acc ^ c);

            for (int r = 0; r < 3; r++) {
                acc -= (Integer.reverseBytes(acc) ^ mix) + (k + acc);
            }

            // This arm runs only when mix - state equals the current character code exactly.
            // Otherwise acc is replaced outright by (k + mix) * 927, discarding the three
            // subtraction rounds above.
            if (mix - state == c) {
                mix -= Integer.bitCount(c) ^ k ^ mix * mix;
                k -= k * mix;
            } else {
                acc = (k + mix) * 927;
            }

            int rotA = Integer.rotateLeft(acc, k & 0x1f);
            acc -= rotA - (k + state) * 757;

            // Rotating mix by state & 0x1f makes the carried seed depend on state again at every
            // step, not just at the start.
            seed = acc - k - Integer.rotateLeft(mix, state & 0x1f);
        }

        // Precedence gives (rotateLeft(acc, 19) + mix) ^ seed.
        return Integer.rotateLeft(acc, 19) + mix ^ seed;
    }



    public int scramble(int x) {
        int s = state ^ x;
        int r = Integer.reverseBytes(s) ^ 0x2c0f5cde;
        int t = s - (state + 739204318);
        int u = r - (Integer.reverseBytes(x) ^ t ^ (t + x) * 411);
        int w = t + (739204318 - x);
        int v = u - ((w | 0x2c0f5cde) ^ w & 0x1ed ^ ((w | w) ^ w & 0x230));

        // This is a signed comparison. Values of v ^ x with the top bit set are negative and go to
        // the second formula unless w is even smaller.
        int y = (v ^ x) >= w
                ? w * 739204318 + ((0x2c0f5cde | v) ^ v & 0xa4) + (Integer.reverse(x) ^ v)
                : 739204318 - (v - 739204318 ^ (state ^ v));

        Integer.reverse(w);
        // Three rounds of w ^= v - w. v is fixed here, so w depends only on its starting value and
        // v.
        for (int i = 0; i < 3; i++) {
            w ^= v - w;
        }

        // y is shifted right logically by state & 0x1f before the rotation. A state whose low five
        // bits are 31 leaves only y's top bit.
        return Integer.rotateLeft(y >>> (state & 0x1f), 20) ^ w ^ v;
    }


    /**
     * Builds a fresh HashMixer8 on each call and feeds its mixSingle result, XORed with state,
     * into the local mixing below. The result therefore also depends on whatever HashMixer8
     * computes.
     */
    public int mixInt(int v) {
        int mixed = new HashMixer8().mixSingle(v);
        int key = state ^ mixed;

        int reversed = Integer.reverse(key);
        int acc = 739203909;
        int mix = reversed ^ 0x2c0f5b45;

        // Four rounds, r = 3 down to 0. Each round adds a rotation whose distance comes from the
        // low five bits of mixed, and XORs in a term that varies with r.
        for (int r = 3; r >= 0; r--) {
            mix = mix + Integer.rotateLeft(739203909, mixed & 0x1f) ^ ((0x2c0f5b45 | key) ^ 0x241) - (0x2c0f5b45 ^ r);
        }

        int t = mix + (739203909 - mix);

        int shift = key & 0x1f;
        Integer.rotateLeft(739203909, shift);

        for (int i = 0; i < 2; i++) {
            acc ^= t >> (t & 0x1f) ^ (key ^ t);
        }

        int sum = mixed + acc;
        // shift is key & 0x1f, so the same input bits that set the rotation also flow into q and
        // the return value.
        int m = t ^ Integer.rotateLeft(acc, shift) + sum;
        int q = key + (m * m + (Integer.bitCount(acc) ^ acc));

        return Integer.rotateLeft(acc, 30) ^ q + sum * 295 ^ m + (((m | q) ^ m & 0x28b) - (q + m) * 619);
    }

    /**
     * Returns a new insertion-ordered map whose keys are salt + key + a hex tag and whose values
     * are the originals. A null key becomes "null", and so does a null value, through
     * String.valueOf. h and k carry from entry to entry, so one key gets a different tag depending
     * on where it appears in the iteration order. If two composed keys collide, the later put
     * replaces the earlier entry and the result has fewer entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String salt) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 0x2c0f5c98;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map rather than null, so callers can iterate the result
        // directly.
        if (m == null) return out;
        String s = (salt == null) ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            // base reads h and k as they were left by the previous entry. This carry is what makes
            // a tag depend on position.
            int base = h + (739204248 + k) * 411;
            int shift = code & 0x1f;
            int t = base ^ (739204248 << shift) + 739204248 * base;
            // t - t is zero and & binds before ^, so h becomes the negation of (t & 0x2b7) ^ t.
            h = t - t - (t & 0x2b7 ^ (t | t));
            // The left side is compared signed with k. Only one of h and k is updated, depending
            // on which side is smaller.
            if (((h | 0x2c0f5c98) ^ h & 0x3a9) < k) {
                k = (Integer.highestOneBit(h) ^ h) + (k * k ^ k);
            } else {
                h = Integer.rotateRight(h, 24) + k * 739204248;
            }
            int u = k ^ (739204248 >> (k & 0x1f) ^ (h ^ 0x2c0f5c98));
            k = u + (Integer.rotateLeft(739204248, shift) + (Integer.highestOneBit(u) ^ u));
            // toHexString prints the unsigned value without padding, so the tag is 1 to 8
            // lowercase hex digits. For example, 255 gives "ff" and -1 gives "ffffffff".
            out.put(s + key + Integer.toHexString(Integer.rotateLeft(739204248, 6) - k ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, walking from the
     * last character backwards. The output length equals min(length, 64), and every character lies
     * in the range space (32) to underscore (95).
     */
    public String toAsciiToken(String s) {
        int h = state;
        int reversed = Integer.reverse(h);
        int acc = 739204404;
        int k = reversed ^ 0x2c0f5d34;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // k absorbs a product with state before each character, so a zero state leaves k
            // unchanged here.
            k ^= state * k;
            int t = acc ^ (Integer.bitCount(c) ^ k) + (acc + acc);
            int u = h - Integer.rotateRight(t, c & 0x1f);
            // The char is widened to int before reverseBytes, so its two bytes land in the top
            // half of the word.
            acc = t - (Integer.reverseBytes(c) ^ k);

            // This is an arithmetic shift of u, compared signed. Large negative u never meets the
            // threshold of 24.
            if (u >> (k & 0x1f) >= 24) {
                acc += (c + acc) * 181;
                u += acc - state;
            } else {
                k = state ^ u;
            }

            // For r = 0 the test is acc >= 0. For r = 1..3 it compares acc shifted left by r with
            // r, so the chosen arm can change between rounds as acc changes.
            for (int r = 0; r < 4; r++) {
                if (acc << (r & 0x1f) >= r) {
                    acc -= Integer.highestOneBit(state) ^ k;
                } else {
                    u ^= (Integer.lowestOneBit(r) ^ k) - (u >> (k & 0x1f));
                }
            }

            h = u + (k - u ^ ((u | acc) ^ u & 0x21e));

            // The value masked with 0x3f lies in 0..63, and adding 32 maps it to 32..95. A masked
            // value of 0 gives ' ' and 63 gives '_'.
            char out = (char) (((Integer.rotateLeft(acc, 23) - k ^ h) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Mixes the pair with state through four rounds and a four-way update, then takes the gcd of
     * the two absolute values, each raised by a byte taken from the mixed words. The gcd is
     * finally XORed with those words.
     */
    public long combineHash(int first, int second) {
        int x = first ^ second ^ state;
        int f = Integer.bitCount(x) ^ 0x2c0f5d0d;
        int g = x - first + (f - state);
        for (int r = 3; r >= 0; r--) {
            g ^= f ^ 0x2c0f5d0d ^ 739204365 * g;
            f ^= (Integer.lowestOneBit(739204365) ^ g) - (f - r);
        }
        // With wrapping int arithmetic, g - (g + first) equals -first for every g.
        int d = g - (g + first);
        int e = f + 739204365 * f;
        int s = d + e;
        // The low two bits of a rotated e pick one of four updates. The final arm handles the
        // value 3, so its conditional takes the e * s + s * first alternative.
        int sel = Integer.rotateRight(e, e & 0x1f) & 3;

        if (sel == 0) {
            e += (state + s) * 981;
        } else if (sel == 1) {
            s ^= s - s + (e - first);
        } else if (sel == 2) {
            s -= e + first;
        } else {
            e -= sel != 3 ? (d + first) * 511 ^ d << (first & 0x1f) : e * s + s * first;
        }

        // Euclid's algorithm on the two adjusted magnitudes
        long A = Math.abs((long) first) + (d & 0xff) + 1L;
        // Each magnitude is computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // instead of staying negative. Adding at least 1 keeps both operands positive, which makes
        // B nonzero on entry.
        long B = Math.abs((long) second) + (s & 0xff) + 1L;
        // Euclid's loop ends with A as the gcd, and A is at least 1. For example, A = 12 and B =
        // 18 steps to (18, 12), then (12, 6), then (6, 0), returning 6.
        while (B != 0) {
            long t = A % B;
            A = B;
            B = t;
        }
        // The int expression is sign-extended to long before the XOR. A negative mixed word
        // therefore flips all of the upper 32 bits of the gcd.
        return A ^ (d ^ Integer.rotateLeft(s, 30) ^ e);
    }


    /**
     * Builds the same salt + key + hex-tag map shape as hashMapKeys, with its own mixing. z, p and
     * acc carry across entries, so tags depend on iteration order as well as on the key.
     */
    public Map<String, String> mapKeyDigest(Map<String, String> m, String salt) {
        int z = state;
        int bits = Integer.bitCount(z);
        int acc = 739203627;
        int p = bits ^ 0x2c0f5a2b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String s = (salt == null) ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // highestOneBit of a negative hashCode is 0x80000000. Any key whose hashCode has the
            // same top set bit contributes the same value here.
            int h = p + (Integer.highestOneBit(k.hashCode()) ^ z ^ z >>> (state & 0x1f));
            // Three rounds, r = 2 down to 0. Each round either rescales z or grows acc, depending
            // on a signed comparison with h.
            for (int r = 2; r >= 0; r--) {
                if ((Integer.bitCount(z) ^ z) < h) z = h * z - (z + h);
                else acc += state * acc - (h + r);
            }
            int px = z ^ h - z;
            int[] ops = new int[4];
            ops[0] = (px | h) ^ px & 0x3a1;
            ops[1] = px ^ h;
            ops[2] = h - px;
            ops[3] = px * acc;
            // Each pass overwrites h from px, so h ends as px rotated left by ops[3] & 0x1f, that
            // is, by the low bits of px * acc.
            for (int i = 0; i < 4; i++) {
                h = Integer.rotateLeft(px, ops[i] & 0x1f);
            }
            p = (h + px) * 719;
            z = px - (Integer.reverseBytes(px) ^ p);
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ z ^ p), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the pair with state, then returns the gcd of |first| and |second|, each raised by a
     * mixed byte plus one, XORed with the mixed words.
     */
    public long mixPairAlt(int first, int second) {
        int a0 = first ^ second ^ state;
        Integer.reverse(a0);
        int b1 = 739204395 - ((state | a0) ^ a0 & 0x220);
        int rounds = 4;
        int bx;
        // Four passes with rounds = 4, 3, 2, 1. bx is -(b1 + first) after wrapping, and b1 grows
        // by bx rotated by the current round count.
        do {
            bx = a0 - a0 - (b1 + first);
            b1 += Integer.rotateLeft(bx, rounds & 0x1f);
        } while (--rounds > 0);

        int ax = bx - b1 * a0 + (a0 + a0);

        // Euclid's algorithm on the two adjusted magnitudes
        long A = Math.abs((long) first) + (a0 & 0xff) + 1L;
        long B = Math.abs((long) second) + (b1 & 0xff) + 1L;
        // Same Euclid loop as in combineHash. The result is the gcd of the adjusted magnitudes and
        // is at least 1.
        while (B != 0) {
            long t = A % B;
            A = B;
            B = t;
        }
        return A ^ (a0 ^ Integer.rotateLeft(b1, 19) ^ ax);
    }

    /**
     * Mixes one int with state through three e rounds and three f rounds, then combines e, f and
     * c.
     */
    public int mixValue(int v) {
        int x = v ^ state;
        Integer.bitCount(x);
        int base = (x + 739203599) * 437;
        int c = 739203599 + (x + base ^ 739203599 >>> (state & 0x1f));
        int e = x + state * x;
        for (int i = 0; i < 3; i++) {
            // e + state != e holds exactly when state is nonzero. With state 0 each pass sets e to
            // base - i, leaving base - 2.
            if (e + state != e) {
                e ^= ((state | c) ^ c & 0x1e5) + (c + e);
            } else {
                e = base - i;
            }
        }
        int f = base ^ base - state;
        Integer.rotateLeft(c, e & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Three passes, each subtracting multiples of (state + f) and 2f. With state 0 each
            // pass becomes f -= f * (451 + 1366).
            f -= (state + f) * 451 + (f + f) * 683;
        }
        // Precedence groups this as e ^ ((f >>> (state & 0x1f)) + c * c) ^ (rotateLeft(c, 17) +
        // f).
        return e ^ (f >>> (state & 0x1f)) + c * c ^ Integer.rotateLeft(c, 17) + f;
    }

    /**
     * Returns min(64, max(0, seed)) packed longs. seed -5 gives an empty list, seed 10 gives 10
     * values, and seed 1000 gives 64. The same seed value is XORed with state to start the mixing.
     */
    public List<Long> expandToLongs(int seed) {
        int x = state ^ seed;
        int reversed = Integer.reverseBytes(x);
        int c = 739204257;
        int h = reversed ^ 0x2c0f5ca1;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // The four taps are rebuilt each step from the current h, c and x, so each element
            // depends on all earlier steps.
            int[] taps = new int[]{h >>> (i & 0x1f), Integer.bitCount(c) ^ x, x << (x & 0x1f), Integer.lowestOneBit(x) ^ x};
            // Four successive updates of h, one per tap, applied in tap order.
            for (int j = 0; j < 4; j++) h -= c - h - (taps[j] ^ h);
            x = (x & 0x1f2 ^ (state | x) ^ Integer.lowestOneBit(h)) - Integer.rotateLeft(c, h & 0x1f);
            c += Integer.rotateRight(x, c & 0x1f);
            // The high word is (rotateLeft(c, 18) - h) ^ x. The low word is c masked to 32 bits,
            // so its sign cannot spill into the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 18) - h ^ x) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes, one per input byte in order; bytes past index 31 are
     * dropped. Bytes are signed, so 0xFF enters the arithmetic as -1, and -1 & 0x1f is 31.
     */
    public byte[] transformBytes(byte[] in, int seed) {
        seed = seed ^ state;
        int bits = Integer.bitCount(seed);
        int key = 739204264;
        int salt = bits ^ 0x2c0f5ca8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // mix reads salt from the previous byte. The first byte sees salt = bitCount(seed) ^
            // 0x2c0f5ca8.
            int mix = salt - (key + seed ^ Integer.rotateRight(seed, state & 0x1f));
            key = (key + b) * 103 + Integer.rotateLeft(seed, b & 0x1f);
            int r = seed + seed + (mix - ((key + seed) * 265 ^ (key ^ mix)) + key) * 497;
            // This groups as (state + key) & 3.
            int sel = state + key & 3;
            if (sel == 0) {
                seed = (r + r) * 685;
            } else if (sel == 1) {
                Integer.reverse(b);
                Integer.bitCount(key);
            } else if (sel == 2) {
                // seed ^ (reverse(b) ^ seed) cancels seed, so this arm sets seed to
                // Integer.reverse(b).
                seed ^= Integer.reverse(b) ^ seed;
            }
            // key ^ key is zero, so salt becomes key shifted right logically by state & 0x1f.
            salt = (key ^ key) + (key >>> (state & 0x1f));
            // The byte cast keeps the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(key, 14) ^ seed ^ salt);
        }
        return out;
    }


    /**
     * Folds up to 32 longs into one, reading from the last kept element back to the first. Each
     * long is first reduced to an int by XORing its halves. For example, 0x0000000100000002L
     * becomes 1 ^ 2 = 3.
     */
    public long foldLongs(long[] longs) {
        int hi = state;
        int reversed = Integer.reverseBytes(hi);
        int a = 739203897;
        int lo = reversed ^ 0x2c0f5b39;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long L = longs[n - 1 - i];
            int x = (int) (L ^ L >>> 32);
            int t;
            // The test is a signed comparison of the wrapped product a * lo with a, and it selects
            // one of two formulas for t.
            if (a * lo >= a) {
                int base = lo + (state * hi - ((a | x) ^ a & 0x3b8));
                t = base + ((x | base) ^ base & 0x2a0 ^ a >> (hi & 0x1f));
            } else {
                t = lo ^ hi * a;
            }
            int u = t - (a ^ Integer.highestOneBit(a));
            // Two passes of u = (u + hi) * 359.
            for (int i2 = 0; i2 < 2; i2++) {
                u = (u + hi) * 359;
            }
            a = Integer.lowestOneBit(hi) ^ u;
            lo = u - (state + u ^ (u + hi) * 187);
            // hi accumulates 2 * lo at every step, so each element shifts the base for the next.
            hi += lo + lo;
        }
        return (long) (Integer.rotateLeft(a, 1) + lo ^ hi) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 values, reading rows and columns in forward order and skipping null
     * rows. c, h and b carry across the whole matrix.
     */
    public long foldMatrix(int[][] m) {
        int h = state;
        int bits = Integer.bitCount(h);
        int c = 739204091;
        int b = bits ^ 0x2c0f5bfb;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                c *= b;
                h = (Integer.reverse(b) ^ h) - (h ^ c);
                int t = b - ((c + h) * 989 ^ h + b) ^ ((h | c) ^ h & 0xbd);
                b = t + (((t | v) ^ t & 0x382) + (Integer.lowestOneBit(t) ^ h));
                for (int r = 0; r < 4; r++) {
                    // c and v do not change inside this loop, so all four passes take the same
                    // arm. For example, when c's low five bits are zero the shift is zero and the
                    // first arm runs.
                    if (c << (c & 0x1f) == c) {
                        b ^= (c | v) ^ c & 0x1b4;
                    } else {
                        b += (h | h) ^ h & 0x118;
                    }
                }
                int[] ops = new int[3];
                // firstOp keeps ops[0] so that each of the three c updates below XORs it in.
                int firstOp = ops[0] = b + h;
                ops[1] = (v | h) ^ h & 0x2b2;
                ops[2] = state + c;
                for (int k = 0; k < 3; k++) {
                    c += Integer.reverseBytes(ops[k]) ^ b ^ firstOp;
                }
            }
        }
        // Packs (rotateLeft(c, 7) ^ h ^ b) into the high word and c into the low word.
        return (long) (Integer.rotateLeft(c, 7) ^ h ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Produces min(length, 32) scrambled bytes in input order. key starts as seed ^ state, and key
     * and b carry across bytes.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int key = seed ^ state;
        int reversed = Integer.reverse(key);
        int b = 739204185;
        int mask = reversed ^ 0x2c0f5c59;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int base;
            // The signed comparison of the wrapped product decides whether b is rekeyed by mask *
            // key before the base is chosen.
            if ((key + b) * 381 <= b) {
                b ^= mask * key;
                base = mask ^ key;
            } else {
                base = Integer.reverseBytes(state) ^ mask;
            }
            // b - b is zero, so u is the current b.
            int u = b + (b - b);
            key = key - base + (mask * x ^ (Integer.reverse(mask) ^ u)) ^ u * x + (u - state);
            b = u - ((mask >>> (x & 0x1f)) + (Integer.reverse(key) ^ u));
            // Only the low 8 bits of the final word are kept.
            out[i] = (byte) (Integer.rotateLeft(b, 12) - mask ^ key);
        }
        return out;
    }


    /**
     * Returns min(length, 32) longs, where out[i] is the running XOR of one mixed word per
     * element. out[0] is the first word, and word i can be recovered as out[i] ^ out[i - 1].
     */
    public long[] cumulativeLongs(int[] values) {
        int h = state;
        int reversed = Integer.reverse(h);
        int b = 739203808;
        int mix = reversed ^ 0x2c0f5ae0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h - h is zero, so t starts as the current h.
            int t = h - (h - h);
            b += (b | t) ^ b & 0x2d;
            // t is only rotated in when the wrapped t * 391 does not exceed b.
            if (t * 391 <= b) {
                t ^= Integer.rotateLeft(t, mix & 0x1f);
            }
            h = t ^ ((t | state) ^ t & 0xc6) - (v ^ b);
            mix = Integer.rotateRight(h, state & 0x1f);
            acc ^= (long) (Integer.rotateLeft(b, 2) ^ h ^ mix) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(length, 32) ints in input order. h, b and y carry from one element to the next.
     */
    public int[] transformInts(int[] input) {
        int h = state;
        int reversed = Integer.reverse(h);
        int b = 739203493;
        int y = reversed ^ 0x2c0f59a5;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int shift = x & 0x1f;
            int d = y - ((h + y) * 849 + (b >>> shift));
            for (int j = 0; j < 1; j++) {
                // (h | 0) ^ (h & 0x10c) is h with the 0x10c bits cleared, compared signed with h.
                if (((h | j) ^ h & 0x10c) >= h) b -= h << shift;
                else h ^= state ^ h;
            }
            // h += d - h leaves h equal to d.
            h += d - h;
            // The low two bits of the product h * d choose how y is rebuilt.
            switch (h * d & 3) {
                case 0:
                    y = (b | h) ^ b & 0x167;
                    break;
                case 1:
                    y = d - ((x | b) ^ b & 0x1f3 ^ Integer.rotateLeft(d, state & 0x1f));
                    break;
                case 2:
                    y = (b << shift) - (d << (b & 0x1f));
                    break;
                default:
                    y = d + (Integer.rotateRight(h, state & 0x1f) ^ (Integer.lowestOneBit(h) ^ d));
                    break;
            }
            b ^= (b << (y & 0x1f)) - (h - y);
            // Precedence gives (rotateLeft(b, 20) - y) ^ h.
            out[i] = Integer.rotateLeft(b, 20) - y ^ h;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 values in forward order, skipping null rows. h, b and c carry across
     * elements.
     */
    public long hashNestedInts(int[][] nested) {
        int h = state;
        int bits = Integer.bitCount(h);
        int c = 739203970;
        int b = bits ^ 0x2c0f5b82;
        int rows = (nested == null) ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] mix = new int[3];
                int v = nested[i][j];
                h = h - ((b << (v & 0x1f)) - (h >>> (b & 0x1f))) - (h ^ b);
                int t = b * b + (b + v);
                int u = t - (((h | v) ^ h & 0x204) + (t >>> (t & 0x1f)));
                int w = h + v;
                mix[0] = w * 939;
                mix[1] = (h + u) * 445;
                mix[2] = h * u;
                // b is XORed with the lowest set bit of each product. A zero product contributes
                // nothing, because lowestOneBit(0) is 0.
                for (int k = 0; k < 3; k++) {
                    b ^= Integer.lowestOneBit(mix[k]);
                }
                // This groups as (b - v) & 3.
                int sel = b - v & 3;
                if (sel == 0) {
                    u += v * u ^ b - state;
                } else if (sel == 1) {
                    u -= u - v ^ state + u;
                } else if (sel == 2) {
                    b ^= (u + u) * 691 + (Integer.bitCount(b) ^ b);
                } else {
                    b = w * 75;
                }
                // c is recomputed from u and b alone, so only the last element's u and b reach the
                // final c directly.
                c = u - (u * b ^ u - u);
            }
        }
        return (long) (Integer.rotateLeft(c, 20) + b ^ h) << 32 ^ c & 0xffffffffL;
    }


    /**
     * Cuts the first 64 characters into consecutive pieces in forward order. Joining the returned
     * pieces gives back that prefix, and no piece is empty. Null or empty input yields an empty
     * list.
     */
    public List<String> splitByHash(String s) {
        int h = state;
        int reversed = Integer.reverse(h);
        int a = 739203702;
        int p = reversed ^ 0x2c0f5a76;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sel = h - h & 3;
            if (sel == 0) {
                p ^= ((p | a) ^ p & 0x234) + (p + p) * 29;
            } else if (sel == 1) {
                h = a - h;
            } else if (sel == 2) {
                a += p * h;
            } else {
                a = p ^ h;
            }
            // p and h do not change in this loop, so a ends as Integer.reverse(p) ^ h.
            for (int j = 0; j < 4; j++) {
                a = Integer.reverse(p) ^ h;
            }
            int t = h * state - ((h | a) ^ a & 0x217);
            int u = Integer.reverse(ch) ^ p - (((a | a) ^ a & 0x164) + (t >>> (state & 0x1f)))
                    ^ a >>> (ch & 0x1f);
            h = t - u * ch;
            p = u & 0x185 ^ (state | u);
            cur.append(ch);
            // A piece closes after the current character whenever the low three bits of the test
            // word are zero.
            if (((Integer.rotateLeft(a, 31) + p ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut form the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, in forward order. h
     * and a carry from step to step.
     */
    public String encodeToken(String s) {
        int h = state;
        Integer.reverse(h);
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int a = 739203803;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int hb = Integer.highestOneBit(a) ^ a;
            Integer.rotateLeft(a, state & 0x1f);
            // Both passes assign the same expression from hb and a, so h takes that value once.
            for (int k = 0; k < 2; k++) h = Integer.rotateRight(hb, a & 0x1f) ^ (hb + a) * 267;
            // a grows by (state + a) * 493 plus a logical shift by h's low five bits, which links
            // each step to the next.
            a += (state + a) * 493 + (a >>> (h & 0x1f));
            for (int k = 0; k < 2; k++) Integer.highestOneBit(ch);

            out.append((char) (((h ^ Integer.rotateLeft(a, 3) + ((h | a) ^ h & 0x26)) & 0x3f) + 32));
        }
        return out.toString();
    }


    /**
     * Same salt + key + hex-tag map shape as hashMapKeys. a and b carry across entries, so one key
     * can receive different tags in different positions.
     */
    public Map<String, String> digestKeys(Map<String, String> map, String salt) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int a = 739204134;
        int b = reversed ^ 0x2c0f5c26;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String s = (salt == null) ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int t = Integer.lowestOneBit(b) ^ a ^ h * a;
            // Two passes of t ^= h - t, with h fixed across the entry.
            for (int i = 0; i < 2; i++) {
                t ^= h - t;
            }
            b = t + (t - hc ^ h - a);
            int shift = h & 0x1f;
            a ^= a << shift;
            // Four rounds, r = 3 down to 0. a absorbs h * b and a rotation of b, then b loses its
            // rotation by r.
            for (int r = 3; r >= 0; r--) {
                a += h * b ^ Integer.rotateRight(b, shift);
                b -= Integer.rotateRight(b, r & 0x1f);
            }
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(a, 19) + b ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns prefix + key + hex tag mapped to String.valueOf(value), in input order. A null map
     * yields an empty map, and a and w carry across entries.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> map, String prefix) {
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int v = 739204468;
        int w = reversed ^ 0x2c0f5d74;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int x = (Integer.lowestOneBit(a) ^ v) - (v + state);
            // The hc terms cancel, so a becomes 2a + w after wrapping.
            a += w + hc + (a - hc);
            // The signed comparison of the rotated x with the key's hashCode chooses whether w and
            // a are rekeyed or only x is remixed.
            if (Integer.rotateRight(x, w & 0x1f) <= hc) {
                w = a << (hc & 0x1f) ^ w;
                a = w * hc;
            } else {
                x = (x << (x & 0x1f)) - (x + w) * 587;
            }
            v = a - hc - x * a ^ x;
            int extra = Integer.rotateLeft(v, 25) ^ a ^ w;
            out.put(p + k + Integer.toHexString(extra), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces while walking from the end, so pieces hold
     * reversed text. For example, "abc" with no cut yields ["cba"]. The local state shadows the
     * field and starts equal to it. this.state is used where the unchanging field value is needed.
     */
    public String[] splitTokens(String s) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int h = 739203931;
        int k = reversed ^ 0x2c0f5b5b;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            h -= h >> (ch & 0x1f);
            int m = k + state;
            // m * 193 & 3 is (m * 193) & 3, so the local state and k choose the arm.
            int sel = m * 193 & 3;
            if (sel == 0) {
                h -= Integer.reverseBytes(h) ^ k ^ k >>> (this.state & 0x1f);
            } else if (sel == 1) {
                state -= Integer.rotateRight(k, state & 0x1f) + Integer.rotateRight(h, k & 0x1f);
            } else if (sel == 2) {
                h = state * state - (h - this.state);
            } else {
                h += Integer.rotateLeft(state, h & 0x1f) + m * 673;
            }
            int u = state - (h ^ state);
            state = (k >> (u & 0x1f)) - Integer.rotateRight(u, k & 0x1f);
            for (int j = 0; j < 3; j++) {
                int w = state + (Integer.bitCount(k) ^ h);
                state = w - (this.state * w ^ h - h);
            }
            cur.append(ch);
            // 5 & x == 0 means bits 0 and 2 of the test word are both clear. On average about one
            // character in four closes a piece.
            if ((5 & (Integer.rotateLeft(h, 5) + k ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // An empty or null input returns a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(length, 32) bytes in input order. a, b and c carry from byte to byte, and a
     * starts as seed ^ state.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int a = seed ^ state;
        int reversed = Integer.reverseBytes(a);
        int c = 739203779;
        int b = reversed ^ 0x2c0f5ac3;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int t = c ^ Integer.rotateLeft(a, a & 0x1f);
            // b - b is zero, so b becomes 2b + t.
            b += b - b + (t + b);
            a -= (Integer.highestOneBit(state) ^ b) - (b - a);
            int u = t - (t * state - b * x);
            int m2 = u - (u + state + (a + state)) + (x + a);
            c = m2 + (a - b ^ (Integer.reverse(state) ^ m2));
            // Only the low 8 bits of (rotateLeft(c, 7) - b) ^ a are stored.
            out[i] = (byte) (Integer.rotateLeft(c, 7) - b ^ a);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, in forward order.
     * a, h and b carry across characters.
     */
    public String hashToToken(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int h = 739203651;
        int b = bits ^ 0x2c0f5a43;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // h ^ (highestOneBit(a) ^ h) cancels h, so h becomes highestOneBit(a).
            h ^= Integer.highestOneBit(a) ^ h;
            a ^= b ^ Integer.bitCount(h);
            int rotated = Integer.rotateLeft(a, h & 0x1f);
            int t = rotated - (a + h ^ (Integer.bitCount(h) ^ rotated));
            // Two passes with j = 1 then j = 0. The logical shift of t is by 1 on the first pass
            // and by 0 on the second.
            for (int j = 1; j >= 0; j--) {
                int w = t + a;
                t = w ^ w * 857;
                h += (Integer.highestOneBit(h) ^ t) - (t >>> (j & 0x1f));
            }
            b = t - ((a << (ch & 0x1f)) - (h << (t & 0x1f)));
            int rounds = 2;
            // Runs with rounds = 2 then 1, so b gains 2a on the first pass and a on the second.
            do {
                h ^= (Integer.reverseBytes(b) ^ b) - (b + h);
                b += a * rounds + (Integer.lowestOneBit(state) ^ h);
            } while (--rounds > 0);
            out.append((char) (((Integer.rotateLeft(h, 30) ^ a ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }


    /**
     * Splits the first 64 characters into pieces in forward order. Joining them gives that prefix,
     * and null or empty input yields an empty array.
     */
    public String[] splitHashed(String s) {
        int a = state;
        int reversed = Integer.reverse(a);
        int h = 739204137;
        int b = reversed ^ 0x2c0f5c29;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            a -= Integer.bitCount(b) ^ h;
            // (a + c) & 3 picks an update. Both 2 and 3 go to the last arm.
            int m = a + c & 3;
            if (m == 0) b ^= Integer.rotateRight(b, h & 0x1f) ^ ((b | b) ^ b & 0x2e4);
            else if (m == 1) a -= b + b - Integer.rotateRight(b, b & 0x1f);
            else h += a * b;
            int t = (b + state) * 655 - (b + h) * 911;
            int u = t - ((a | t) ^ a & 0x141);
            b = Integer.rotateRight(a, state & 0x1f) - (a + u) ^ u;
            h ^= a + a;
            cur.append(c);
            // A piece closes when bits 0 and 2 of the test word are both clear.
            if (((Integer.rotateLeft(h, 7) - b ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with state. A four-way selection on d decides whether d, b or a is adjusted
     * before the final combination.
     */
    public int mixSingle(int v) {
        int a = state ^ v;
        int reversed = Integer.reverse(a);
        int b = 739203935;
        int c0 = reversed ^ 0x2c0f5b5f;
        // c0 ^ (c0 - a) mixes the reversed start with its difference from a.
        int c = c0 ^ c0 - a;
        Integer.lowestOneBit(state);
        Integer.highestOneBit(739203935);
        // Two passes. c is unchanged between them, so the same amount is XORed into a twice.
        for (int i = 0; i < 2; i++) {
            a ^= Integer.rotateRight(c, c & 0x1f) - c * c;
        }
        // shift comes from the input v itself, not from the state-mixed a.
        int shift = v & 0x1f;
        int d = c - ((a + c) * 933 + (739203935 >>> shift));
        int sel = d << 31 & 3;
        if (sel == 0) {
            d -= 739203935 + d;
        } else if (sel == 1) {
            b = 0x2c0f5b5f ^ a + d;
        } else if (sel == 2) {
            b = 739203935 + ((a + a) * 59 ^ Integer.rotateLeft(a, 31));
        } else {
            int rotated = Integer.rotateLeft(d, shift);
            a = ((state | d) ^ d & 0x3cd) + rotated;
        }
        int m = a + (state ^ b);
        return Integer.rotateLeft(b, 21) - d ^ m;
    }

    /**
     * Produces min(length, 32) bytes in input order. a, b and seed carry across bytes, and seed
     * starts as the caller's seed ^ state.
     */
    public byte[] shuffleBytes(byte[] in, int seed) {
        seed = seed ^ state;
        int bits = Integer.bitCount(seed);
        int b = 739204292;
        int a = bits ^ 0x2c0f5cc4;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            // a ^ a is zero, so t is a ^ rotateRight(seed, a & 0x1f).
            int t = a ^ (a ^ a) + Integer.rotateRight(seed, a & 0x1f);
            int u = b - (seed >> (state & 0x1f));
            int shift = u & 0x1f;
            a = t - Integer.rotateRight(u, shift);
            seed -= a - u - Integer.rotateRight(u, seed & 0x1f);
            b = u ^ (Integer.lowestOneBit(a) ^ u) + Integer.rotateLeft(seed, shift);
            // The byte is sign-extended before the multiplication. The first arm runs only when
            // the wrapped product equals seed exactly.
            if (x * b == seed) {
                b -= seed * a + (Integer.reverse(b) ^ seed);
                a ^= Integer.reverseBytes(a) ^ a;
            } else {
                seed ^= Integer.rotateLeft(seed, b & 0x1f);
            }
            // The byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(b, 5) - a ^ seed);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles, each by a factor in 1..128 divided by |w| + 1. Each output keeps
     * its input's sign, zero stays zero and NaN stays NaN. Its magnitude is at most 128 times the
     * input.
     */
    public double[] scaleDoubles(double[] in) {
        int a = state;
        Integer.bitCount(a);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int c = 739204389;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used. For 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int b = a ^ c;
            a += c + bits ^ a + bits;
            int prod = c * b;
            if (prod == 1) {
                c ^= prod ^ (state + c) * 277;
            } else {
                b = c;
            }
            int t;
            // state + b != b holds exactly when state is nonzero.
            if (state + b != b) {
                t = b ^ (b ^ b) - Integer.rotateLeft(b, bits & 0x1f);
                c = Integer.rotateLeft(c, t & 0x1f) - (a >> (a & 0x1f));
            } else {
                t = b - a * c;
            }
            int w = t + (a - bits ^ Integer.rotateLeft(a, t & 0x1f));
            // The mask 0x7f plus 1.0 gives 1 to 128. The divisor is at least 1, since w is
            // converted to double before Math.abs, so it is never zero.
            out[i] = in[i] * (((Integer.rotateLeft(c, 28) - w ^ a) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Mixes the pair with state, then XORs the gcd of the adjusted magnitudes with e and with
     * rotateLeft(d, 14) + b.
     */
    public long pairFold(int x, int y) {
        int a = x ^ y ^ state;
        int b = Integer.reverseBytes(a) ^ 0x2c0f5bbd;
        int c = 739204029 + (b ^ x ^ a * x);
        int d = c - (c + a) * 97;
        // Three passes, i = 2 down to 0. The signed comparison of (a + a) * 333 with i chooses
        // between resetting b and updating a.
        for (int i = 2; i >= 0; i--) {
            if ((a + a) * 333 < i) b = Integer.rotateLeft(a, x & 0x1f);
            else a += d - a - a * i;
        }
        int e = a - ((b ^ d) - Integer.rotateLeft(a, a & 0x1f));
        // Euclid's algorithm on the two adjusted magnitudes
        long A = Math.abs((long) x) + (e & 0xff) + 1L;
        long B = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's loop on positive longs ends with the gcd in A, which is at least 1.
        while (B != 0) {
            long t = A % B;
            A = B;
            B = t;
        }
        return A ^ (e ^ Integer.rotateLeft(d, 14) + b);
    }

    /**
     * Mixes one int with state through two k rounds and four x rounds, then combines x with a
     * rotated k.
     */
    public int rehash(int v) {
        int x = v ^ state;
        int i = Integer.reverseBytes(x) ^ 0x2c0f5a1e;
        int k = 739203614;
        // Two rounds, r = 1 then 0. Each round feeds x into k and then folds k back into x.
        for (int r = 1; r >= 0; r--) {
            k = k + x + (Integer.bitCount(state) ^ x);
            x += (Integer.bitCount(x) ^ k) + (x ^ r);
        }
        Integer.lowestOneBit(i);
        for (int r = 0; r < 4; r++) {
            // (i | i) ^ (i & 0x2e1) equals i with the 0x2e1 bits cleared, and this value is the
            // same on all four passes.
            x ^= x + x + ((i | i) ^ i & 0x2e1);
        }
        int rotated = Integer.rotateRight(x, k & 0x1f);
        return x ^ Integer.rotateLeft(k + ((x | k) ^ x & 0x1c4), 21) + rotated;
    }


    /**
     * Folds up to 16 by 16 values, reading each row from its last kept column back and skipping
     * null rows. a, b and c carry across the whole matrix.
     */
    public long foldNested(int[][] m) {
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 739203772;
        int b = reversed ^ 0x2c0f5abc;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // The low two bits of bitCount(c) ^ b choose an update, and the value 0 goes to
                // the default arm.
                switch ((Integer.bitCount(c) ^ b) & 3) {
                    case 1:
                        a ^= Integer.rotateRight(c, a & 0x1f);
                        break;
                    case 2:
                        c = (c & 0x283 ^ (c | v)) + a * a;
                        break;
                    case 3:
                        a ^= Integer.rotateRight(b, state & 0x1f);
                        break;
                    default:
                        b -= a - state;
                        break;
                }
                int t = c - (Integer.reverse(v) ^ b);
                c = t + (Integer.rotateLeft(a, b & 0x1f) + (a - t));
                a += v ^ b;
                // b takes in c and 2a * 277, so each element affects how the next one is switched.
                b -= c ^ b ^ (a + a) * 277;
            }
        }
        return (long) (Integer.rotateLeft(c, 6) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes the pair with state, runs two conditional rounds on g and d, then XORs the gcd of the
     * adjusted magnitudes with f and with rotateLeft(g, 6) + d.
     */
    public long gcdCombine(int x, int y) {
        int a = x ^ y ^ state;
        int b = Integer.reverse(a) ^ 0x2c0f5d10;
        int c = a + x + Integer.rotateLeft(b, x & 0x1f);
        int d = b - ((c + c) * 689 - (Integer.reverseBytes(x) ^ 0x2c0f5d10));
        int e = c - (739204368 >>> (c & 0x1f));
        int f = e ^ 739204368 + d - (e + e);
        int g = 739204368 - (f - d);
        int rounds = 2;
        // Runs with rounds = 2 then 1. Each pass updates either g or d, depending on a signed
        // comparison of g * f with d.
        do {
            if (g * f < d) g ^= (Integer.bitCount(g) ^ d) + ((f | d) ^ f & 0x3a1);
            else d -= (g ^ rounds) + (f + d);
        } while (--rounds > 0);
        // Euclid's algorithm on the two adjusted magnitudes
        long A = Math.abs((long) x) + (f & 0xff) + 1L;
        long B = Math.abs((long) y) + (g & 0xff) + 1L;
        // Both operands start at 1 or more, so the loop ends and A holds their gcd.
        while (B != 0) {
            long t = A % B;
            A = B;
            B = t;
        }
        return A ^ (f ^ Integer.rotateLeft(g, 6) + d);
    }


    /**
     * Counts up to 32 tokens after trimming each and appending a hex tag from 0 to 1f. For
     * example, " x " with tag 10 becomes "xa". A null token counts as "" plus its tag. Keys keep
     * first-seen order, and because h, k and m carry across tokens, equal texts merge only when
     * their tags match.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = state;
        int reversed = Integer.reverse(h);
        int m = 739204468;
        int k = reversed ^ 0x2c0f5d74;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int code = (s == null) ? 0 : s.hashCode();

            // k becomes h shifted right logically by a distance built from k, m and state, masked
            // to 0..31.
            k = h >>> (k + ((m >> (state & 0x1f)) + (Integer.reverseBytes(state) ^ m)) & 0x1f);
            if (((h | m) ^ h & 0x3b3) <= code) {
                m = Integer.rotateRight(m - (h - h), h & 0x1f);
            } else {
                h ^= (k ^ m) + (h + k);
            }
            int t = h - (m >> (h & 0x1f));
            h = t + (((t | t) ^ t & 6) + (m + t));

            String raw = tokens[i];
            // The & 0x1f limits the tag to 32 values, so the suffix is one or two hex digits.
            String token = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(m, 31) ^ h ^ k) & 0x1f);
            // A composed token seen before has its count raised by one. Otherwise it starts at 1.
            Integer prev = out.get(token);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(token, count);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 values, reading each row from its last kept column back and skipping
     * null rows. a, k and m carry across the matrix, and the result packs a mix into the high word
     * with k in the low word.
     */
    public long foldMatrixWide(int[][] matrix) {
        int a = state;
        int reversed = Integer.reverse(a);
        int k = 739204340;
        int m = reversed ^ 0x2c0f5cf4;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                m += Integer.lowestOneBit(a) ^ k;
                int s = v & 0x1f;
                int t = k + (Integer.rotateLeft(a, s) - (k - v));
                int rounds = 3;
                // This groups as (t - state) & 3, choosing among four updates of m, a or t.
                int sel = t - state & 3;
                if (sel == 0) {
                    m -= state + t;
                } else if (sel == 1) {
                    a = (Integer.highestOneBit(t) ^ m) - Integer.rotateRight(m, a & 0x1f);
                } else if (sel == 2) {
                    t += m - m - (a - t);
                } else if (sel == 3) {
                    a ^= state * t - t * m;
                } else {
                    t ^= a * a;
                }
                int rotated = Integer.rotateRight(a, s);
                a = m - state + rotated;
                k = t + a;
                // Three passes with rounds = 3, 2, 1. Each pass adds (k + m) * 351 to m and
                // subtracts a masked term built from k and the round count.
                do {
                    m = m + (k + m) * 351 - ((k | rounds) ^ k & 0x2e);
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(k, 12) + m ^ a) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, seed)) packed longs, like expandToLongs. Here the mixing starts from
     * state ^ seed reversed bitwise.
     */
    public List<Long> expandSequence(int seed) {
        int h = state ^ seed;
        int reversed = Integer.reverse(h);
        int m = 739204407;
        int k = reversed ^ 0x2c0f5d37;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // For i up to 31 the shift equals i. From 32 on it wraps back to i - 32.
            int shift = i & 0x1f;
            m = (h << shift) - (m + k);
            h = k ^ Integer.reverseBytes(m);
            k = Integer.rotateRight(h, shift);
            int rounds = 4;
            // Four rounds. Each round grows either m or h, depending on a signed comparison of the
            // rotated m with k.
            do {
                int hs = h & 0x1f;
                if (Integer.rotateRight(m, hs) < k) {
                    m += (h << hs) + h * k;
                } else {
                    h += Integer.rotateLeft(k, m & 0x1f) + (h - m);
                }
            } while (--rounds > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 19) ^ h ^ k) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns prefix + key + hex tag mapped to String.valueOf(value), in input order. a, b and c
     * carry across entries, so a key's tag depends on its position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 739204157;
        int c = bits ^ 0x2c0f5c3d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            b ^= Integer.lowestOneBit(a) ^ a;
            // A single pass with i = 0. In the second arm c * 0 is zero, so b becomes a - c.
            for (int i = 0; i < 1; i++) {
                if (((b | b) ^ b & 0x88) <= a) b -= Integer.rotateRight(c, state & 0x1f);
                else b = c * i ^ a - c;
            }
            // c - c is zero, so a loses (state | a) ^ (a & 0x32d).
            a -= c - c + ((state | a) ^ a & 0x32d);
            c ^= (a | a) ^ a & 0x230;
            // Three rounds. Each round adds (c ^ hc) + a * b to b, then reduces a using state and
            // (c + i) * 193.
            for (int i = 0; i < 3; i++) {
                b += (c ^ hc) + a * b;
                a -= state + a - (c + i) * 193;
            }
            int tag = Integer.rotateLeft(b, 18) + c ^ a;
            out.put(pre + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state. A branch on a + a picks one adjustment, and a loop on g then
     * settles e or f for the final combination.
     */
    public int mixTwice(int v) {
        int a = state ^ v;
        int b = Integer.reverse(a) ^ 0x2c0f5b6b;
        int c = 739203947 - v + ((a | v) ^ a & 0x95);
        int m = a + a & 3;
        if (m == 0) c ^= b - c + ((state | c) ^ c & 0x350);
        else if (m == 1) a -= (b + b) * 469 - b * v;
        else if (m == 2) b ^= (a + v) * 955 + c * c;
        else b ^= Integer.rotateLeft(a, b & 0x1f) + a * v;
        // c ^ c is zero, so d becomes a + (b - v).
        int d = a - ((c ^ c) - (b - v));
        int e = c & 0x7c ^ (c | v) ^ d - d;
        int f = d ^ b + d;
        int g = b + (b ^ b);
        // g is fixed inside the loop, so all three passes take the same arm. The first arm needs g
        // shifted by its own low five bits to equal 23.
        for (int j = 2; j >= 0; j--) {
            if (g >> (g & 0x1f) == 23) {
                e += f - e + (e + v);
            } else {
                f += (Integer.reverseBytes(f) ^ f) + (f + j);
            }
        }
        return Integer.rotateLeft(e, 20) - g ^ f;
    }


    /**
     * Produces min(length, 32) bytes in input order. k1 is fixed after setup, while k2 and ks
     * carry from byte to byte.
     */
    public byte[] mixBytesKeyed(byte[] in, int key) {
        int ks = key ^ state;
        int reversed = Integer.reverseBytes(ks);
        int k2 = 739203615;
        int k1 = reversed ^ 0x2c0f5a1f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            k2 = k1 - ks - ((k2 | k1) ^ k1 & 0x36);
            // Four rounds. Each round adds a rotation of k1 by ks's low bits, k1 times the signed
            // byte, and k2 ^ k1.
            for (int r = 0; r < 4; r++) {
                ks = ks + (Integer.rotateRight(k1, ks & 0x1f) ^ k1 * b) + (k2 ^ k1);
            }
            ks = ks - (ks * ks ^ (ks + ks) * 985) ^ ((b | k1) ^ k1 & 0x316) + (k2 + k1) * 375;
            // The byte cast keeps the low 8 bits of (rotateLeft(k2, 22) + k1) ^ ks.
            out[i] = (byte) (Integer.rotateLeft(k2, 22) + k1 ^ ks);
        }
        return out;
    }

    public int combineInts(int first, int second) {
        int s = second ^ first ^ state;
        int reversed = Integer.reverse(s);
        int c = 739204108;
        int k = reversed ^ 0x2c0f5c0c;
        // k is fixed, so the three passes subtract rotateLeft(k, k & 0x1f) three times in total.
        for (int i = 0; i < 3; i++) {
            s -= Integer.rotateLeft(k, k & 0x1f);
        }
        int t = k - (Integer.lowestOneBit(k) ^ s);
        // tag lies in 0..3, and each value adjusts c, t or s before the final combination.
        int tag = (s ^ t) & 3;
        if (tag == 0) {
            c = 739204108 + (Integer.rotateLeft(t, 12) - (739204108 >> (s & 0x1f)));
        } else if (tag == 1) {
            t += (state | 0x2c0f5c0c) ^ 0xc ^ s - first;
        } else if (tag == 2) {
            s = 739204108 - t;
        } else if (tag == 3) {
            t -= ((s | first) ^ s & 0x216) + (t << (t & 0x1f));
        } else {
            c = 739204108 - ((Integer.reverse(first) ^ 0x2c0f5c0c) + 739204108 * t);
        }
        int u = t + (Integer.highestOneBit(state) ^ s);
        int w = c - (s * u + (first ^ u));
        // Two rotations use distances taken from u and w, so the amount of rotation depends on the
        // inputs.
        return Integer.rotateLeft(w, u & 0x1f) ^ Integer.rotateRight(s, w & 0x1f) ^ u
                ^ (s ^ Integer.rotateLeft(w, 20));
    }

    /**
     * Mixes the pair with state, picks s by a signed threshold test, then XORs the gcd of the
     * adjusted magnitudes with e, rotateLeft(f, 1) and t.
     */
    public long pairGcdHash(int x, int y) {
        int p = x ^ y ^ state;
        int reversed = Integer.reverseBytes(p);
        int s = 739203870;
        int q = reversed ^ 0x2c0f5b1e;
        int t = q + (p + 739203870 ^ q * state);
        int sum = t + x;
        // The comparison is signed on the wrapped product, so a large sum can wrap negative and
        // take the first arm.
        if (sum * 737 <= 739203870) {
            int base = 739203870 + (p + x) * 11;
            s = base ^ p * base;
        } else {
            t -= sum - (p - x);
        }
        int e = s * x;
        int f = s + (s + state ^ state * e);
        // Euclid's algorithm on the two adjusted magnitudes
        long A = Math.abs((long) x) + (e & 0xff) + 1L;
        long B = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's loop on operands of at least 1 leaves their gcd in A.
        while (B != 0) {
            long u = A % B;
            A = B;
            B = u;
        }
        return A ^ (e ^ Integer.rotateLeft(f, 1) ^ t);
    }
}
