/*
 * Provides seeded mixing routines that turn ints, pairs of ints, strings, byte, int and double
 * arrays, int matrices and string maps into hashed ints, longs, strings, arrays, chunk lists or
 * re-keyed maps. Each method works only on locals started from the public seed field, which every
 * method reads and none writes, so results for a given seed and input repeat and calls may come in
 * any order. Inputs are bounded before mixing: arrays to 32 elements, strings to 64 chars,
 * matrices to 16 by 16 and counts to 64. Null arrays, strings, maps and matrices are handled as
 * empty. Several long-returning pair methods end with a greatest-common-divisor step over the two
 * arguments, each padded by a mixed low byte.
 */
package app.hash49;

import app.hash23.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing functions over integers, strings, arrays and maps.
 */
public final class HashMixer {

    /**
     * Mixed into every method below, by xor with the input or as a shift or rotation amount
     * through seed & 31; it is public and non-final, so assigning it between calls changes every
     * later result.
     */
    public int seed = 393513;
    /**
     * Set once by the constructor.
     */
    public final long salt;

    public HashMixer() {
        salt = 161761666L;
    }

    /**
     * Runs the value, xored with seed, through bit reversal, byte reversal, one data-dependent
     * branch, two feedback rounds and final rotations; shift and rotation amounts come from the
     * low five bits of intermediate values, so a change in one input bit can change how far later
     * steps shift.
     */
    public int mixInt(int value) {
        int current = value ^ seed;
        int reversed = 0x9a4498b ^ Integer.reverse(current);
        int mixed = Integer.reverseBytes(current) ^ reversed;
        // Shift binds tighter than the comparison, so this tests current, shifted right with sign
        // fill by mixed & 31, against mixed; a negative current stays negative after the shift.
        if (current >> (mixed & 31) > mixed) {
            current = (current ^ current - seed) - (reversed - reversed ^ mixed * reversed);
        } else {
            reversed ^= ((current | reversed) ^ current & 0x234) - seed * mixed;
        }
        // Two rounds in which mixed reads the current value rewritten just before it, so swapping
        // the two statements changes every result.
        for (int i = 0; i < 2; i++) {
            current ^= (mixed + current) * 537 - (Integer.highestOneBit(current) ^ mixed);
            mixed += (Integer.highestOneBit(seed) ^ current) - (mixed >> (seed & 31));
        }
        int shift = current & 31;
        // Java precedence groups this as (mixed minus the rotation sum) xor ((reversed >>>
        // (reversed & 31)) plus the left rotation of reversed), because + and - bind tighter than
        // ^.
        int result = mixed - (Integer.rotateLeft(current, shift) + Integer.rotateRight(reversed, seed & 31))
                ^ (reversed >>> (reversed & 31)) + Integer.rotateLeft(reversed, shift);
        // Here + binds tighter than ^, so current is xored with the sum of the rotated term and
        // reversed.
        return current ^ Integer.rotateLeft(result - (result - current), 1) + reversed;
    }

    /**
     * Hashes the pair into a long: mixes a ^ b ^ seed through shifts and a three-step loop, then
     * takes the GCD of |a| and |b|, each padded with a mixed low byte plus 1, and xors it with the
     * mixed ints.
     */
    public long mixPairToLong(int a, int b) {
        int folded = a ^ b ^ seed;
        int dark = Integer.reverseBytes(folded) ^ 0x9a44b54;
        int mix = 0x9a44b54 ^ (seed + dark) * 207;
        // Each pass adds folded shifted left by a & 31, then shifts folded right with sign fill by
        // seed & 31; with seed & 31 equal to 9, four passes shift by 36 bits in all, so folded
        // ends as 0 if it was non-negative and -1 if negative, while a shift of 0 leaves it
        // unchanged.
        for (int i = 0; i < 4; i++) {
            mix += folded << (a & 31);
            folded >>= seed & 31;
        }
        int step = mix ^ (folded + folded) * 27;
        // Precedence reads (dark | dark) ^ (dark & 0x3a0) and (dark | folded) ^ (dark & 0x1d3),
        // since & binds tighter than ^ and ^ tighter than |.
        int check = dark - (((dark | dark) ^ dark & 0x3a0) - ((dark | folded) ^ dark & 0x1d3));

        int count = 3;
        // The post-decrement runs the body three times with count seen as 2, 1 and 0, and the
        // comparison inside uses that decremented value.
        while (count-- > 0) {
            if (((step | check) ^ step & 0x63) <= count) {
                step -= folded + a - (folded ^ check);
            } else {
                check -= check >>> (folded & 31);
            }
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // added 1 keeps both operands at least 1, so the loop ends with a positive divisor; with
        // padding bytes 3 and 5, a = 12 and b = 18 give 16 and 24, whose GCD is 8.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (step & 0xff) + 1L;
        // Euclid's algorithm: x ends as the greatest common divisor
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mixed value
        // flips all upper 32 bits of the GCD.
        return x ^ (folded ^ Integer.rotateLeft(step, 26) ^ check);
    }

    /**
     * Produces one output byte per input byte from state kept across iterations: key is fixed by
     * the bit count of offset ^ seed, while state and prev are rewritten from each byte.
     */
    public byte[] scrambleBytes(byte[] arr, int offset) {
        int state = offset ^ seed;
        int ones = Integer.bitCount(state);
        int prev = 161761712;
        int key = ones ^ 0x9a449b0;
        // Null yields an empty array and longer inputs are cut, so the output length is
        // min(length, 32).
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int r1 = state + Integer.rotateLeft(prev, seed & 31);
            int r2 = prev + ((key ^ key) - Integer.rotateRight(prev, r1 & 31));
            Integer.highestOneBit(r1);

            for (int j = 0; j < 4; j++) {
                r2 = Integer.rotateRight(r2, key & 31);
            }

            // The byte is sign-extended, so a negative byte such as -1 flips all 32 bits of key
            // here, not only the low eight.
            int x = key ^ b;
            state = Integer.reverseBytes(x) ^ key;
            // b & 31 takes the low five bits of the sign-extended byte; for b = -1 that is 31, so
            // prev keeps only the top bit of x.
            prev = x >>> (b & 31);
            // The sum is formed before the xor, and the byte cast keeps only the low eight bits of
            // the result.
            out[i] = (byte) (Integer.rotateLeft(prev, 25) + key ^ state);
        }
        return out;
    }

    /**
     * Folds two ints and seed into one int: a two-pass loop updates z or w depending on q, and the
     * return mixes x and y, both built from q, with seed.
     */
    public int foldPair(int a, int b) {
        int z = a ^ b ^ seed;
        int q = Integer.reverseBytes(z) ^ 0x9a44c85;
        int w = 161762437;
        int i = 2;
        // i-- > 0 runs the body twice, with i seen as 1 and then 0.
        while (i-- > 0) {
            if ((Integer.lowestOneBit(q) ^ w) > i) {
                // Groups as (w >> (a & 31)) ^ (seed + w), since + binds tighter than ^ and >>
                // tighter than both.
                z += w >> (a & 31) ^ seed + w;
            } else {
                w ^= Integer.rotateLeft(q, i & 31) + ((z | q) ^ z & 0x3b);
            }
        }
        int x = (q + q) * 595;
        int y = q + (q ^ q);
        int s = seed;
        // Reads as (rotateLeft(x, 2) - y) xor ((((x | s) ^ (x & 0x1bb))) - (s + y)): both
        // subtractions happen before the outer xor.
        return Integer.rotateLeft(x, 2) - y ^ ((x | s) ^ x & 0x1bb) - (s + y);
    }

    /**
     * Mixes a pair into an int by deriving z and p from a ^ b ^ seed, storing two combinations of
     * them in a small array and folding both, in index order, into v before the final combine.
     */
    public int digestPair(int a, int b) {
        int[] arr = new int[2];
        int t = a ^ b ^ seed;
        int v = Integer.bitCount(t) ^ 0x9a44ba4;
        // t is shifted left by the low five bits of v, so up to 31 of its high bits can be pushed
        // out.
        int w = 161762212 - (t << (v & 31));
        int z = w - (Integer.highestOneBit(w) ^ w);
        int p = t ^ ((seed | z) ^ z & 0x3b1);

        arr[0] = z - p;
        arr[1] = Integer.rotateRight(p, z & 31);

        for (int i = 0; i < 2; i++) {
            // Each pass reads the v left by the previous pass, so arr[0] is folded in before
            // arr[1].
            v ^= (arr[i] ^ v) + seed * v;
        }

        // The sum rotateLeft(z, 30) + v is taken first and then xored with p.
        return p ^ Integer.rotateLeft(z, 30) + v;
    }

    /**
     * Hashes a pair into a long: a do-while stirs v, then the GCD of |a| and |b|, padded with low
     * bytes of t and w, is xored with t, the rotated w and z.
     */
    public long hashLongPair(int a, int b) {
        int t = a ^ b ^ seed;
        // The shift amount is the low five bits of the byte-reversed t xored with a constant, so
        // it lies in 0..31.
        int u = 161762663 << ((Integer.reverseBytes(t) ^ 0x9a44d67) & 31);
        int v = Integer.rotateLeft(t, seed & 31) - (u ^ a);
        int n = 2;
        int w;
        // The do-while runs twice, since n goes 2 then 1 before the test fails.
        do {
            w = v ^ v;
            v += (seed + w) * 521;
        } while (--n > 0);
        int z = v - v * a;

        // Same padding as in mixPairToLong: widening avoids overflow on Integer.MIN_VALUE and the
        // +1 keeps both operands at least 1.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        return x ^ (t ^ Integer.rotateLeft(w, 10) ^ z);
    }

    /**
     * Builds a new map whose keys are prefix + the original key + a hex suffix and whose values
     * are the originals passed through String.valueOf; state, h and z carry from entry to entry,
     * so each suffix depends on every earlier entry in the input's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int h = 161761905;
        int z = Integer.reverseBytes(state) ^ 0x9a44a71;

        // LinkedHashMap keeps entries in visiting order; if two entries produce the same key
        // string, the later put replaces the earlier value.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as an empty one.
        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so null keys still get a suffix.
            String k = String.valueOf(e.getKey());
            int acc = state - state - (z >>> (z & 31));
            int count = 2;
            int counter = 2;
            // The do-while runs with counter 2 and then 1.
            do {
                if ((Integer.reverseBytes(counter) ^ h) == counter) {
                    acc += (seed | z) ^ z & 0x1c4;
                } else {
                    int prod = h * counter;
                    z += prod ^ prod;
                }
            } while (--counter > 0);
            h -= (h + h) * 689;
            z ^= (h + acc) * 631;
            while (count-- > 0) {
                // With count seen as 1 this holds only when z - 1 wraps, that is when z is
                // Integer.MIN_VALUE; with count 0 it is never true.
                if (z - count > z) {
                    acc -= (z ^ acc) + (Integer.bitCount(h) ^ z);
                } else {
                    z -= h >> (z & 31);
                }
            }
            state = acc ^ (z ^ h) - (h - acc);
            // Integer.toHexString treats the value as unsigned and drops leading zeros, so the
            // suffix is 1 to 8 lowercase hex digits.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 30) - z ^ state);
            String val = String.valueOf(e.getValue());
            result.put(key, val);
        }
        return result;
    }

    /**
     * Maps up to the first 32 ints to new ints through state, marker and code, which carry over
     * between elements, so an output can depend on earlier inputs as well as its own.
     */
    public int[] scrambleInts(int[] src) {
        int state = seed;
        int marker = 161762576;
        int code = Integer.bitCount(state) ^ 0x9a44d10;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int el = src[i];
            int shift = el & 31;
            // shift is the element's low five bits; state >> shift binds before the xor, and the
            // products wrap in 32-bit arithmetic.
            code = (code ^ (Integer.rotateRight(state, shift) ^ state >> shift)) - (marker - state) + state * marker;
            marker += (state + state) * 691;

            // The first branch runs only when bitCount(code) ^ code equals the element exactly;
            // otherwise marker is rewritten.
            if ((Integer.bitCount(code) ^ code) == el) {
                state += (el ^ marker) - ((marker | marker) ^ marker & 0x314);
                code -= Integer.highestOneBit(state) ^ code;
            } else {
                marker -= code + code ^ (Integer.bitCount(seed) ^ marker);
            }

            // Sum first, then xor: (rotateLeft(marker, 8) + code) ^ state.
            out[i] = Integer.rotateLeft(marker, 8) + code ^ state;
        }
        return out;
    }

    /**
     * Turns up to the first 64 chars, read from last to first, into a string of the same length
     * whose chars lie in 32..95, from space to underscore; key and h carry across chars, so each
     * output char depends on the chars read before it.
     */
    public String hashString(String str) {
        int state = seed;
        int h = 161762020;
        int key = Integer.reverseBytes(state) ^ 0x9a44ae4;
        if (str == null) str = "";
        // Chars past index 63 are ignored; null is treated as the empty string and yields an empty
        // result.
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // charAt(limit - 1 - i) walks the kept prefix backward; for "abc" the order is c, b,
            // a.
            int acc = h - state + ((str.charAt(limit - 1 - i) | key) ^ key & 0x351);
            int f = 2;
            int cur;
            // Two passes, each rewriting key from its previous value, so the order of the two
            // statements inside matters.
            do {
                cur = seed;
                acc -= state ^ cur;
                key = ((key | cur) ^ key & 0x14d) - (key + state);
            } while (--f > 0);
            key ^= (acc | key) ^ key & 0x11d ^ key - acc;
            h = state * state ^ (cur + key) * 905;
            // & 0x3f keeps six bits (0..63) and +32 moves them to 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 23) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int: xors it with seed, derives delta and z, then a two-pass branch and a
     * two-round rotation loop feed the final combine with x and delta.
     */
    public int mixSingle(int value) {
        int x = value ^ seed;
        int delta = 0x9a44c47 ^ Integer.reverseBytes(x);
        int mix = Integer.rotateRight(delta, delta & 31) ^ (seed + x) * 203;
        int z = mix ^ ((x | mix) ^ x & 0x399);
        int n = 2;
        do {
            // Parsed as (z | x) ^ (z & 0x2db), compared signed against 10, so negative values take
            // the delta branch.
            if (((z | x) ^ z & 0x2db) > 10) {
                x ^= x * delta;
            } else {
                delta += delta * z;
            }
        } while (--n > 0);
        int sum = z + Integer.rotateLeft(z, delta & 31);

        // Two rounds; i is 0 then 1, so p is rotated right by 0 and then by 1 place before the xor
        // with the rotated x.
        for (int i = 0; i < 2; i++) {
            int p = sum + (delta + delta) * 131;
            int r = Integer.rotateRight(x, p & 31);
            sum = Integer.rotateRight(p, i & 31) ^ r;
        }
        // Subtraction binds first: x ^ (rotateLeft(sum, 29) - delta).
        return x ^ Integer.rotateLeft(sum, 29) - delta;
    }

    /**
     * Hashes a pair into a long: two low bits of a rotated t pick one of the adjustments, a
     * two-pass loop stirs m, and the GCD of |a| and |b| padded with low bytes of w and m is xored
     * with the mixed ints.
     */
    public long hashIntPairLong(int a, int b) {
        int t = a ^ b ^ seed;
        int reversed = Integer.reverse(t);
        int u = 161762454;
        int v = reversed ^ 0x9a44c96;
        int offset = t & 31;
        // Rotating by offset, the low five bits of t, and keeping two bits gives sel in 0..3; for
        // t = 1, offset is 1 and rotateLeft gives 2, so sel = 2.
        int sel = Integer.rotateLeft(t, offset) & 3;
        int n = 2;

        if (sel == 0) {
            v -= 0x9a44c96 ^ a ^ (Integer.lowestOneBit(161762454) ^ 0x9a44c96);
        } else if (sel == 1) {
            v += 161762454 >>> offset;
        } else if (sel == 2) {
            v ^= 161762454 * v;
        } else if (sel == 3) {
            u = 161762454 - (seed + t);
        } else {
            t ^= reversed - (v + a);
        }

        int p = t + t;
        int q = u - p * 155;
        int m = q * q ^ (q + q) * 377;
        // Runs twice; the test reads p, which this loop does not change, so both passes take the
        // same branch.
        do {
            if (p * 573 != 30) {
                m ^= Integer.rotateRight(m, m & 31) ^ v * m;
            } else {
                m += Integer.rotateRight(m, seed & 31);
            }
        } while (--n > 0);

        int w = t - (Integer.rotateLeft(v, seed & 31) + (t - seed));

        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        // v is added to the rotated m before the xor with w, and the int is then sign-extended
        // into the long.
        return x ^ (w ^ Integer.rotateLeft(m, 24) + v);
    }

    /**
     * Mixes one int with seed through k, taken from the bit count of seed ^ value, and acc, then
     * builds shift, rot and noise values whose rotations feed the result.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int ones = Integer.bitCount(x);
        int acc = 161761913;
        int k = ones ^ 0x9a44a79;

        for (int i = 0; i < 2; i++) {
            acc = k * x;
        }

        // value * acc wraps in 32 bits, so the branch is chosen by the wrapped product, not the
        // true one.
        if (value * acc > 29) {
            x = (k - acc ^ (Integer.reverse(k) ^ k) ^ x) - (((seed | acc) ^ acc & 0x97) - (k + acc) * 173);
        } else {
            acc -= seed + acc;
        }

        int shift = k - (x + k - Integer.rotateRight(x, x & 31));
        int s = seed;
        int rot = acc - ((x << (shift & 31)) - (shift >> (s & 31)));
        int noise = shift + (shift >>> (s & 31));
        // The xor of rot's lowest set bit, noise and rot is rotated left four places, then xored
        // with x and with noise.
        return Integer.rotateLeft(Integer.lowestOneBit(rot) ^ noise ^ rot, 4) ^ x ^ noise;
    }

    /**
     * Produces a running xor of packed longs: for each of up to 32 ints, h and y are remixed from
     * the value and carried state, packed into one long and xored into acc, so out[i] is the xor
     * of the words from elements 0 through i.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int h = 161762009;
        int y = Integer.reverse(state) ^ 0x9a44ad9;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int val = input[i];
            int bits = h & 0x25a ^ (h | h);
            int mix = y ^ y * state;
            // The ternary picks the amount to subtract: when (mix ^ bits) exceeds 6 it uses bits +
            // state plus (mix | mix) ^ (mix & 0x8b), otherwise reverse(seed) ^ bits.
            int t = bits - ((mix ^ bits) > 6
                    ? bits + state + ((mix | mix) ^ mix & 0x8b)
                    : Integer.reverse(seed) ^ bits);
            h = t - t * mix ^ val;
            y = Integer.rotateLeft(h, mix & 31) + (Integer.reverse(seed) ^ state);
            // Reads as ((long) high << 32) ^ (h & 0xffffffffL): the mask stops a negative h from
            // sign-extending into the upper half, so the low 32 bits of the word are exactly h.
            acc ^= (long) (Integer.rotateLeft(h, 19) + y ^ state) << 32 ^ h & 0xffffffffL;
            // Storing acc after each xor gives prefixes: for words w0 and w1, out[0] = w0 and
            // out[1] = w0 ^ w1.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to the first 32 ints into new values with carried state, then sorts the mixed
     * values, so after sorting out[i] no longer lines up with src[i].
     */
    public int[] scrambleAndSortInts(int[] src, boolean asc) {
        int state = seed;
        int h = 161762648;
        int k = Integer.reverseBytes(state) ^ 0x9a44d58;
        // A null source gives an empty array; otherwise the length is min(src.length, 32).
        int[] out = (src == null) ? new int[0] : new int[Math.min(src.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int el = src[i];
            // Four rounds in which k and h feed each other; the rotation of state uses h & 31.
            for (int j = 0; j < 4; j++) {
                k ^= Integer.rotateRight(state, h & 31);
                h ^= (Integer.highestOneBit(j) ^ k) + (seed ^ h);
            }
            k ^= state ^ state;
            // state << (state & 31) shifts by its own low five bits; a state of 3 adds 3 << 3 = 24
            // on top of the bit-count term.
            state += (Integer.bitCount(k) ^ state) + (state << (state & 31));
            h -= state - el;
            // h has already absorbed state - el, so each mixed value depends on its element and on
            // all earlier ones.
            out[i] = Integer.rotateLeft(h, 9) ^ state ^ k;
        }

        // Selection sort over at most 32 values, so at most 496 comparisons. With asc true each
        // pass moves the smallest remaining value forward, so the array ends in ascending order;
        // asc false gives descending order. Strict comparisons keep the first of equal candidates.
        int i = 0;
        while (i < out.length) {
            int idx = i;
            int j = i + 1;
            while (j < out.length) {
                int cond = asc
                        ? (out[j] < out[idx] ? 1 : 0)
                        : (out[j] > out[idx] ? 1 : 0);
                if (cond != 0) idx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
            i++;
        }

        return out;
    }

    /**
     * Mixes a code into an int: salt comes from the bit count of seed ^ c, drift runs three rounds
     * from a constant minus seed and salt, and mix combines them with c before a branch on a
     * wrapped product chooses how out is formed.
     */
    public int mixCode(int c) {
        int ones = Integer.bitCount(seed ^ c);
        int acc = 161762174;
        // This local salt shadows the salt field, so the field is not read in this method.
        int salt = ones ^ 0x9a44b7e;
        int drift = 161762174 - seed;
        for (int j = 0; j < 3; j++) {
            drift -= ((drift | 0x9a44b7e) ^ drift & 0x181) - (salt - seed);
        }
        int mix = Integer.lowestOneBit(c) ^ salt ^ (drift ^ c);
        int out;
        // The product wraps in 32 bits and the comparison is signed, so any wrapped product below
        // 22, negatives included, selects the first branch.
        if (161762174 * salt < 22) {
            acc = 0x9a44b7e ^ (Integer.lowestOneBit(161762174) ^ salt) + (seed + 161762174);
            out = mix ^ mix + mix;
        } else {
            // mix >>> 30 keeps only the top two bits, so out is in 0..3 on this path.
            out = mix >>> 30;
        }
        // Evaluated as out ^ (rotateLeft(acc, 1) + salt).
        return out ^ Integer.rotateLeft(acc, 1) + salt;
    }

    /**
     * Mixes up to the first 32 ints with carried state, h and x, then sorts the mixed values in
     * place with the selection sort below.
     */
    public int[] mixAndSortInts(int[] inArr, boolean asc) {
        int state = seed;
        int h = 161762425;
        int x = Integer.reverse(state) ^ 0x9a44c79;
        int result = (inArr == null) ? 0 : Math.min(inArr.length, 32);
        int[] out = new int[result];
        int temp;
        for (int i = 0; i < out.length; i++) {
            int el = inArr[i];
            int t = state ^ (state + el) * 259;
            x ^= t ^ h ^ h * x;
            int z;
            // (x + x) * 939 wraps, and the signed test against 20 picks the first branch for any
            // wrapped value at most 20, negatives included.
            if ((x + x) * 939 <= 20) {
                z = t - ((t << (x & 31)) + (h ^ x));
                h ^= ((h | h) ^ h & 0x2c0) - (x >> (z & 31));
            } else {
                z = t + ((Integer.lowestOneBit(el) ^ t) + (t - el));
            }
            // state mixes z with a wrapped product of seed + x and carries into the next element.
            state = z ^ (seed + x) * 879;
            // Difference before xor: (rotateLeft(h, 30) - x) ^ state.
            out[i] = Integer.rotateLeft(h, 30) - x ^ state;
        }
        // Same selection sort as scrambleAndSortInts: asc true yields ascending order, asc false
        // descending, with at most 32 values.
        int passes = out.length, pass = 0;
        while (pass < passes) {
            int mi = pass, j = pass + 1;
            while (j < passes) {
                boolean lt = asc ? out[j] < out[mi] : out[j] > out[mi];
                if (lt) mi = j;
                j++;
            }
            temp = out[pass];
            out[pass] = out[mi];
            out[mi] = temp;
            pass++;
        }
        return out;
    }

    /**
     * Maps up to the first 64 chars, read from last to first, to a same-length string of chars in
     * 32..95, carrying state, h and x between chars.
     */
    public String hashStringChars(String s) {
        int state = seed;
        int h = 161762514;
        int x = Integer.bitCount(state) ^ 0x9a44cd2;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int combo = state * seed ^ state + ch;
            int n = 4;
            // Runs four passes with n seen as 4, 3, 2 and 1 in the test.
            do {
                if ((Integer.reverse(combo) ^ h) < n) {
                    combo -= seed ^ h;
                } else {
                    x = combo * combo;
                }
            } while (--n > 0);
            state = combo - (h - h ^ (h ^ h)) - Integer.rotateLeft(x, x & 31);
            int cur = seed;
            x += h * cur;
            // h is rewritten from the new state and x, so the order state, then x, then h must be
            // kept.
            h ^= state * h + (cur + x) * 625;
            int mod = (x ^ x) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    x ^= h + state + Integer.rotateLeft(h, ch & 31);
                } else {
                    state -= state * state;
                }
            } else {
                state ^= Integer.lowestOneBit(x) ^ state;
            }
            // Keeps six bits and moves them into 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 10) ^ state ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits up to the first 64 chars into consecutive chunks in order; after each char a mixed
     * value decides whether to close the current chunk, so joining the chunks gives back the first
     * 64 chars, and null or empty input gives an empty array.
     */
    public String[] splitChunksHash(String s) {
        int reversed = Integer.reverseBytes(seed);
        int h = 161761820;
        int k = reversed ^ 0x9a44a1c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = (h + k) * 883;
            int r = 2;
            do {
                // Two passes, with r seen as 2 then 1 as the rotation amount.
                int t = k + (k ^ c ^ (k + h) * 847);
                k = t + Integer.rotateLeft(t, r & 31);
            } while (--r > 0);
            int j = 1;
            // Runs once, with j seen as 0.
            while (j-- > 0) {
                if (seed * m <= k) {
                    m -= Integer.rotateRight(m, c & 31) ^ Integer.rotateLeft(m, k & 31);
                } else {
                    m ^= (Integer.lowestOneBit(h) ^ m) - m * m;
                }
            }
            h ^= (seed + k) * 89;

            sb.append(c);
            // Reads as ((rotateLeft(h, 26) + k) ^ m) & 2: the chunk ends when bit 1 is clear, so a
            // mixed value of 5 (binary 101) closes it and 6 (110) does not.
            if (((Integer.rotateLeft(h, 26) + k ^ m) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing chunk when the last char did not close one, so no char is dropped.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Encodes up to the first 32 bytes, with k1 fixed by stage ^ seed and k2 carried from byte to
     * byte, so each output byte depends on the input bytes before it.
     */
    public byte[] encodeBytes(byte[] input, int stage) {
        int k1 = stage ^ seed;
        int reversed = Integer.reverse(k1);
        int k2 = 161762466;
        int k3 = reversed ^ 0x9a44ca2;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int l = k2 + (k3 - k1 - (k3 ^ k3));
            // Grouped as ((seed | k3) ^ (k3 & 0x3ca)) >= l, a signed comparison.
            if (((seed | k3) ^ k3 & 0x3ca) >= l) {
                k3 -= k1 >> (k1 & 31);
            } else {
                k3 = k1 << (l & 31);
            }
            int r = 2;
            // Runs twice; the first branch sets k3 to l * l, which wraps.
            do {
                if (((k3 | r) ^ k3 & 0x246) <= k3) {
                    k3 = l * l;
                } else {
                    k3 = (k1 >> (seed & 31)) + (Integer.reverse(k1) ^ k1);
                }
            } while (--r > 0);
            int s = seed;
            // (l & 0x13e) ^ (b | l) uses the sign-extended byte, so a negative b sets all high
            // bits of that term.
            k2 = ((k1 | s) ^ k1 & 0x354) + ((k3 ^ s) - (l & 0x13e ^ (b | l)));
            // The byte cast keeps the low eight bits of (rotateLeft(k2, 8) - k3) ^ k1.
            out[i] = (byte) (Integer.rotateLeft(k2, 8) - k3 ^ k1);
        }
        return out;
    }

    /**
     * Mixes an int by passing it through foldInt on a newly created HashMixer9, xoring that with
     * seed, then deriving k2, m and n and running two rounds into k1 before the final combine.
     */
    public int mixViaScrambler(int s) {
        int k1 = new HashMixer9().foldInt(s) ^ seed;
        int k3 = Integer.reverse(k1) ^ 0x9a44a03;
        int k2 = 161761795 + (k3 - k3);
        int k4 = k3 - (k1 * k3 + (k2 >> (k1 & 31)));
        int f = k1 + k1 & 3;
        if (f != 0) {
            if (f == 1) {
                k2 = seed + k4;
            }
        } else {
            Integer.rotateLeft(k2, seed & 31);
        }
        int d = k2 - seed;
        int m = k2 + ((k2 + d) * 185 + (k1 ^ k2));
        int n = d ^ d + m;
        // m, seed and n do not change inside the loop and m ^ m is 0, so k1 drops by twice (seed +
        // n) * 445, with wrapping.
        for (int j = 0; j < 2; j++) {
            k1 -= (m ^ m) + (seed + n) * 445;
        }
        // Computed as k1 ^ (rotateLeft(m, 8) + n).
        return k1 ^ Integer.rotateLeft(m, 8) + n;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list; each long
     * carries a mixed int in its upper 32 bits, and z is reset per element from a constant plus
     * the index.
     */
    public List<Long> generateLongs(int count) {
        int z = Integer.bitCount(seed ^ count) ^ 0x9a44a73;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int acc = ((0x9a44a73 | z) ^ 0x243) - (z - 161761907);
            for (int j = 0; j < 4; j++) {
                // Signed test: for j = 0 it is z > 0, so a zero or negative z takes the reset
                // branch.
                if ((z ^ j) > j) {
                    acc += acc * i ^ Integer.rotateLeft(acc, 19);
                } else {
                    acc = seed ^ 0x9a44a73;
                }
            }
            // z becomes a constant plus the index, so the next element starts from a value fixed
            // by its position.
            z = 161761907 + i;
            // The mixed int is shifted into the high half; the constant is masked to 32 bits and
            // xored into the low half, whose bits are zero after the shift, so every element has
            // the same low 32 bits.
            out.add(Long.valueOf((long) (acc ^ Integer.rotateLeft(161761907, 13) + z) << 32
                    ^ 161761907 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Scales up to the first 32 doubles: each output is the input times a whole factor from 1 to
     * 128, built from carried key, h and r and the low 32 bits of the input's bit pattern, divided
     * by |r| + 1.
     */
    public double[] scaleDoubles(double[] input) {
        int key = seed;
        int h = 161761847;
        int r = Integer.reverse(key) ^ 0x9a44a37;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 bit pattern, which are
            // low mantissa bits.
            int u = (int) Double.doubleToLongBits(input[i]);
            int[] parts = new int[3];
            int cur = seed;
            int t = h + ((r ^ r) - (h ^ cur));
            int z = t - (t + t + (key + key) * 167);
            parts[0] = r - cur;
            parts[1] = key ^ z;
            parts[2] = Integer.highestOneBit(r) ^ z;
            // Three rounds in array order; each reads the z left by the previous one.
            for (int j = 0; j < 3; j++) {
                z -= parts[j] ^ z;
            }
            h = z + ((r | key) ^ r & 0x92);
            int mod = key * h & 3;
            if (mod != 0) {
                if (mod != 1) {
                    key = (key + r) * 133 + (u + h);
                } else {
                    key = ((r | r) ^ r & 0x1c7) - (r + h);
                }
            } else {
                h = r & 0x350 ^ (r | u);
            }
            // key ^ key is 0, so r is 0 here and the divisor below is always 1.0.
            r = key ^ key;
            key ^= key * key;
            // & 0x7f keeps seven bits, so the factor is 1.0 to 128.0; with the divisor 1.0, an
            // input of 2.5 and a factor of 3 give 7.5, NaN stays NaN and infinities keep their
            // sign.
            out[i] = input[i] * (((Integer.rotateLeft(h, 13) + r ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars in forward order with a caller seed: h starts as seed2 ^
     * seed, and h, acc and z are rewritten for every char, with two low bits of a mixed value
     * choosing one of four updates.
     */
    public int hashStringSeeded(String data, int seed2) {
        int h = seed2 ^ seed;
        int acc = 161762461;
        int z = Integer.bitCount(h) ^ 0x9a44c9d;

        if (data == null) data = "";
        int limit = Math.min(data.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(i);
            z -= h ^ acc;
            int d = z - seed;
            int shift = c & 31;
            // Grouped as h ^ (d - rotateRight(h, shift)), where shift is the char's low five bits.
            int x = h ^ d - Integer.rotateRight(h, shift);
            // & 3 yields 0..3, so exactly one of the four branches below runs per char.
            int mod = (Integer.reverse(x) ^ acc) & 3;
            if (mod == 0) {
                acc += (acc | c) ^ acc & 0x229 ^ Integer.rotateLeft(x, shift);
            } else if (mod == 1) {
                acc = (z | c) ^ z & 0x199;
            } else if (mod == 2) {
                z = x - seed;
            } else {
                z ^= (acc | z) ^ acc & 0x190;
            }

            if ((Integer.highestOneBit(x) ^ z) >= x) {
                z = z - x ^ ((acc | acc) ^ acc & 0x2b5);
                h = x - (Integer.lowestOneBit(acc) ^ acc);
            } else {
                // Parsed as x + ((z >> shift) ^ (x >>> (acc & 31))).
                h = x + (z >> shift ^ x >>> (acc & 31));
            }
            int m = acc + acc * c;
            acc = m ^ (c ^ m ^ z - m);
        }
        // Returns (rotateLeft(acc, 22) - z) ^ h.
        return Integer.rotateLeft(acc, 22) - z ^ h;
    }

    /**
     * Hashes up to the first 64 chars from last to first with a caller seed, updating key, h and z
     * for each char and returning their rotated xor.
     */
    public int hashStringReversed(String data, int seed2) {
        int key = seed2 ^ seed;
        int h = 161762511;
        int z = Integer.reverse(key) ^ 0x9a44ccf;
        if (data == null) {
            data = "";
        }
        int limit = Math.min(data.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            int s = seed;
            // Groups as (key + (key + z + (z + s))) ^ (h - s).
            key = key + (key + z + (z + s)) ^ h - s;
            // The char's low five bits set how far z is shifted right, so 'a' (97) and 'A' (65),
            // both with low bits 1, shift by the same amount here.
            h = ((z >> (ch & 31)) - Integer.rotateRight(z, s & 31) | z) ^ z & 0x3c9;
            // Four rounds, each rotating key by the low five bits of the h left by the previous
            // round.
            for (int j = 0; j < 4; j++) {
                h ^= Integer.rotateLeft(key, h & 31);
            }
            int k = 1;
            // Runs once with k seen as 0, so rotateLeft(z, 0) is z and z doubles, wrapping on
            // overflow.
            while (k-- > 0) {
                key -= (key >> (z & 31)) - Integer.rotateLeft(h, key & 31);
                z += Integer.rotateLeft(z, k & 31);
            }
        }
        return Integer.rotateLeft(h, 27) ^ key ^ z;
    }

    /**
     * Chains up to the first 32 bytes: w and r carry from byte to byte and p and q are rebuilt
     * from them and the current byte, so each output byte depends on all earlier bytes.
     */
    public byte[] mixBytesChain(byte[] data, int s) {
        int ones = Integer.bitCount(s ^ seed);
        int w = 161762656;
        int r = ones ^ 0x9a44d60;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int p = (w ^ b) + (w - r);
            int q = w ^ (p ^ w);
            for (int j = 0; j < 2; j++) {
                // Two rounds in which r and p update each other; the byte is sign-extended in p -
                // b.
                r += Integer.rotateRight(p, p & 31) ^ p - b;
                p -= (q | r) ^ q & 0x3a6 ^ r - p;
            }
            int n = 4;
            // Four passes, each taking the q branch unless rotateRight(p, r & 31) equals 18.
            do {
                if (Integer.rotateRight(p, r & 31) != 18) {
                    q += Integer.rotateRight(q, b & 31);
                } else {
                    p += (r >> (q & 31)) - (p - seed);
                }
            } while (--n > 0);
            r = (r ^ b) - Integer.rotateLeft(p, seed & 31) + ((q | q) ^ q & 0x2c4);
            w = q ^ ((r | q) ^ r & 0x1ce ^ r >> (r & 31));
            // (rotateLeft(w, 31) - r) ^ p, cut to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(w, 31) - r ^ p);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, left to right, into a long; null rows are
     * skipped, rows may differ in length, and c, y and m carry across every element.
     */
    public long hashMatrix(int[][] mat) {
        int c = seed;
        int y = 161762318;
        int m = Integer.reverseBytes(c) ^ 0x9a44c0e;
        // A null matrix skips the loop and returns the long built from the starting state alone.
        int limit = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int idx = 0; idx < len; idx++) {
                int v = mat[r][idx];
                int t = (((c | y) ^ y & 0x12e) + m) * 457;
                c = t - t - Integer.rotateLeft(m, v & 31);
                int cur = seed;
                y += (m + cur) * 163;
                // y * cur wraps and is compared signed, so any wrapped product below 6, negatives
                // included, rewrites c.
                if (y * cur < 6) {
                    c = ((m | y) ^ m & 0x2f9) + Integer.rotateLeft(y, cur & 31);
                } else {
                    m -= (y + y) * 733;
                }
                m -= Integer.rotateRight(y, y & 31) ^ v;
            }
        }
        // The mixed int fills the upper half and y, masked against sign extension, fills the lower
        // half, so the low 32 bits of the result equal y.
        return (long) (Integer.rotateLeft(y, 30) ^ c ^ m) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Re-keys a map like prefixMapKeys, appending a hex suffix from state and k; neither reads the
     * entry, and k is multiplied by a constant each entry, so a suffix depends on the entry's
     * position in iteration order, not on its key or value.
     */
    public Map<String, String> hashMapEntries(Map<String, String> inMap, String prefix) {
        int state = seed;
        int k = Integer.reverse(state) ^ 0x9a44a6a;
        Map<String, String> res = new LinkedHashMap<>();
        if (inMap == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : inMap.entrySet()) {
            String key = String.valueOf(entry.getKey());
            for (int j = 0; j < 3; j++) {
                // The constant shifted right by state & 31 is compared signed with k; each of
                // three rounds picks one state update.
                if (161761898 >> (state & 31) < k) {
                    state -= state ^ k ^ (seed + state) * 743;
                } else {
                    state += state;
                }
            }
            k *= 161761898;
            int d = state - (Integer.bitCount(161761898) ^ 0x9a44a6a);
            state = d - (Integer.rotateLeft(d, seed & 31) ^ k - seed);
            String val = String.valueOf(entry.getValue());
            // Keys that collide after prefixing replace earlier entries, since put on an existing
            // key overwrites its value.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(161761898, 2) ^ state ^ k), val);
        }
        return res;
    }

    /**
     * Scrambles up to the first 32 bytes with s, acc and b carried between bytes, so each output
     * byte depends on the earlier ones.
     */
    public byte[] scrambleByteArray(byte[] src, int stage) {
        int s = stage ^ seed;
        int acc = Integer.bitCount(s) ^ 0x9a449bf;
        int b = 161761727;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte k = src[i];
            int f;
            // Signed test that chooses between an update of acc from s and shifts and a path that
            // folds the current byte into f.
            if ((seed ^ b) >= b) {
                f = b + (Integer.lowestOneBit(s) ^ s ^ s << (acc & 31));
                acc -= f * s + (acc >>> (seed & 31));
            } else {
                f = b - ((s ^ s) + (k + acc) * 959);
            }
            int cur = seed;
            int m = acc - ((f | cur) ^ f & 0x12d ^ ((acc | f) ^ acc & 0x39d));
            s ^= m ^ m;
            // The sign-extended byte k is xored in last, so it can flip all 32 bits of acc.
            acc = m - (Integer.reverse(cur) ^ m) ^ k;
            b = f - (s + acc) * 687;
            // Keeps the low eight bits of (rotateLeft(b, 5) + acc) ^ s.
            out[i] = (byte) (Integer.rotateLeft(b, 5) + acc ^ s);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into a long, reading each row's kept columns from
     * right to left; null rows are skipped and h, f and m carry across all elements.
     */
    public long hashMatrixLong(int[][] grid) {
        int m = seed;
        int h = 161761834;
        int f = Integer.reverse(m) ^ 0x9a44a2a;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int bound = Math.min(row.length, 16);

            for (int c = 0; c < bound; c++) {
                // bound - 1 - c walks the first 16 columns backward; a row of length 20 is read
                // from index 15 down to 0.
                int v = grid[r][bound - 1 - c];
                int n = 3;
                // Three passes; each rotates m by the low five bits of the h just updated.
                do {
                    h -= (f + v) * 155 ^ (h + m) * 89;
                    f = Integer.rotateRight(m, h & 31);
                } while (--n > 0);
                int t = f ^ h;
                h += Integer.reverseBytes(t) ^ f;
                m = t + (h - t);
            }
        }

        // Same packing as hashMatrix: the low 32 bits of the result equal h.
        return (long) (Integer.rotateLeft(h, 28) + f ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Searches the first 32 elements for a position whose mixed value equals key: each element
     * updates acc, m and sig, and the test compares (rotateLeft(sig, 30) - m) ^ acc with key, not
     * the element itself.
     */
    public int findIndexOf(int[] arr, int key) {
        int acc = seed ^ key;
        int sig = 161762215;
        int m = Integer.bitCount(acc) ^ 0x9a44ba7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including for a null or empty array.
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int k = arr[i];
            int t;
            if ((seed + sig) * 575 != acc) {
                t = m + sig * k;
                acc -= Integer.bitCount(k) ^ acc;
            } else {
                t = m - (Integer.lowestOneBit(m) ^ m);
            }
            int next = sig + ((Integer.lowestOneBit(seed) ^ sig) - Integer.rotateRight(acc, acc & 31));
            int sum = acc + k;
            m = (t ^ Integer.reverseBytes(seed) ^ sum) + (sum + ((seed | next) ^ next & 0x182));
            sig = next ^ Integer.rotateRight(acc, k & 31);
            if ((Integer.rotateLeft(sig, 30) - m ^ acc) == key) {
                // Later matches overwrite idx, so the largest matching index is returned.
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Hashes a pair into a long from a ^ b ^ seed and its bit reversal, ending with the GCD of |a|
     * and |b| padded with low bytes of y and d, xored with the mixed ints.
     */
    public long hashPairWide(int a, int b) {
        int x = a ^ b ^ seed;
        int revf = Integer.reverse(x) ^ 0xa0484eb6;
        int z = x - (revf ^ x);
        int c = revf - z * 161761954;
        int d = 161761954 - z * a;
        int e = c - (((z | z) ^ z & 0x3db) + (seed ^ c));
        int y = z + (d - z);

        // Same widening and +1 padding as the other pair methods, so p and q start at 1 or more.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (d & 0xff) + 1L;
        while (q != 0) {
            long tmp = q;
            q = p % q;
            p = tmp;
        }
        // Evaluated as p ^ (y ^ (rotateLeft(d, 21) - e)), with the int sign-extended to long.
        return p ^ (y ^ Integer.rotateLeft(d, 21) - e);
    }

    /**
     * Counts up to the first 64 chars, read from last to first, into six buckets: each char adds 1
     * to 4 to one slot chosen from the mixed state, so the array always has length 6 and its sum
     * lies between limit and 4 * limit.
     */
    public int[] hashStringToInts(String s) {
        int state = seed;
        int h = 161762152;
        int x = Integer.reverse(state) ^ 0x9a44b68;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // x * x wraps; the signed test skips the update whenever the wrapped square is at most
            // 7.
            if (x * x > 7) {
                h -= state & 0x3a2 ^ (ch | state);
                x -= x ^ h;
            }
            int cur = seed;
            state = (cur + h) * 241 + (h + cur) * 701;
            h += state >> (h & 31) ^ (state + x) * 5 ^ ch;
            // Clearing the sign bit makes the remainder 0..5; without the mask a negative value
            // would give a negative index.
            int slot = ((Integer.rotateLeft(h, 23) - x ^ state) & 0x7fffffff) % 6;
            // x & 3 is 0..3, so each char adds 1 to 4.
            out[slot] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Splits up to the first 64 chars into consecutive chunks like splitChunksHash, but returns a
     * list and closes a chunk when the low three bits of the mixed value are zero.
     */
    public List<String> splitIntoChunks(String s) {
        int state = seed;
        int h = 161761862;
        int x = Integer.reverseBytes(state) ^ 0x9a44a46;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Three rounds of h updates that read state but not the char.
            for (int j = 0; j < 3; j++) {
                int t = h ^ (state + state) * 903;
                h = t ^ (t ^ state);
            }
            int cur = seed;
            int m = state - (x + c - (state + cur) * 167);
            x += (x ^ cur) - (cur + x) * 877;
            state = (m + x) * 135 ^ x * h;
            h -= (state + state) * 147;
            cb.append(c);
            // Reads as ((rotateLeft(h, 10) + x) ^ state) & 7; a value of 8 ends the chunk and 9
            // does not.
            if (((Integer.rotateLeft(h, 10) + x ^ state) & 7) == 0) {
                out.add(cb.toString());
                cb = new StringBuilder();
            }
        }
        // The tail after the last boundary is kept, so the chunks join back to the first 64 chars.
        if (cb.length() > 0) {
            out.add(cb.toString());
        }
        return out;
    }

    /**
     * Maps up to the first 64 chars, read from last to first, to a same-length string of chars in
     * 32..95; the low two bits of state ^ c choose which of h, state or k to update, and all three
     * carry between chars.
     */
    public String scrambleString(String input) {
        int state = seed;
        int h = 161761857;
        int k = Integer.bitCount(state) ^ 0x9a44a41;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int sel = (state ^ c) & 3;

            if (sel != 0) {
                if (sel == 1) {
                    int cur = seed;
                    h = h - cur ^ (k + cur) * 771;
                } else if (sel == 2) {
                    state += h - state ^ (Integer.bitCount(c) ^ state);
                } else if (sel == 3) {
                    h -= Integer.rotateLeft(h, c & 31) + (Integer.lowestOneBit(seed) ^ h);
                } else {
                    int d = Integer.rotateRight(h, c & 31) - Integer.rotateLeft(k, k & 31);
                    k -= d;
                }
            } else {
                int d = Integer.rotateLeft(h, state & 31);
                k -= d;
            }
            h += state;
            k = Integer.rotateLeft(k, c & 31) + (k + state);

            // For j = 0 the test is false since lowestOneBit(0) is 0; for j = 1 and 2 it flips bit
            // 0 or bit 1 of k and is true when that bit is clear, so k = 4 passes at j = 1.
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(j) ^ k) > k) {
                    k ^= state - c;
                } else {
                    h += h ^ k;
                }
            }

            state ^= (state | state) ^ state & 0x310;
            // Same six-bit output mapping as hashString, giving chars 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 26) + k ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Like findIndexOf, scans the first 32 elements and returns the last index whose mixed value
     * (rotateLeft(y, 6) - m) ^ x equals key, or -1; x, y and m carry between elements.
     */
    public int findLastIndex(int[] arr, int key) {
        int x = seed ^ key;
        int y = 161762521;
        int m = Integer.reverseBytes(x) ^ 0x9a44cd9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 3;
            int cur;
            // Three passes; cur keeps seed after the loop and is read again below.
            do {
                cur = seed;
                y ^= (x + cur) * 839;
                x -= x << (m & 31);
            } while (--j > 0);

            int t = y ^ (m + v) * 293 - ((m | m) ^ m & 0x182);
            int adj = x + m + (m & 0x1ac ^ (cur | m));
            x -= Integer.reverseBytes(v) ^ x;
            int shift = adj & 31;
            y = t + ((adj ^ adj) - (t >> shift));
            m = x >>> shift;
            for (int k = 0; k < 2; k++) {
                int cur2 = seed;
                m += x - cur2 ^ x + x;
                x += cur2 + m;
            }
            if ((Integer.rotateLeft(y, 6) - m ^ x) == key) {
                // Overwritten by later matches, so the result is the largest matching index.
                found = i;
            }
        }

        return found;
    }

    /**
     * Maps up to the first 32 bytes to bytes, carrying key, z0 and salt; two bits of key rotated
     * by seed & 31 choose whether salt or key is adjusted before the byte is folded in.
     */
    public byte[] rotateBytes(byte[] src, int seed2) {
        int key = seed2 ^ seed;
        int z0 = 161761947;
        int salt = Integer.reverseBytes(key) ^ 0x9a44a9b;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = src[i];
            int p = z0 ^ (z0 + z0 ^ key >>> (key & 31));
            // sel is 0..3; for 0 none of the branches below runs and only the common updates
            // apply.
            int sel = Integer.rotateRight(key, seed & 31) & 3;
            if (sel == 1) {
                salt -= p + p;
            } else if (sel == 2) {
                salt += Integer.bitCount(key) ^ salt;
            } else if (sel == 3) {
                key -= (p + b) * 333;
            }
            // (key - key) ^ b is the sign-extended byte, so this xors b into key; a byte of -1
            // flips all 32 bits.
            key ^= key - key ^ b;
            z0 = key + salt + (key >>> (seed & 31));
            // Low eight bits of (rotateLeft(z0, 23) - salt) ^ key.
            out[i] = (byte) (Integer.rotateLeft(z0, 23) - salt ^ key);
        }
        return out;
    }

    /**
     * Hashes a pair into a long: mask runs two rounds against zz, d, sAdj and h are built from it,
     * and the GCD of |a| and |b| padded with low bytes of h and sAdj is xored with the mixed ints.
     */
    public long foldLongPair(int a, int b) {
        int z = a ^ b ^ seed;
        int zz = Integer.reverseBytes(z) ^ 0x9a44b4d;
        int mask = 161762125;

        for (int i = 0; i < 2; i++) {
            mask = mask - zz ^ (zz ^ zz);
        }

        int d = z + (Integer.highestOneBit(mask) ^ z);
        int sAdj = mask + (mask - seed);
        int h = d ^ (d + a) * 13;

        // Widening plus 1 keeps both operands positive, as in the other pair methods.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (sAdj & 0xff) + 1L;
        while (y != 0) {
            long t = y;
            y = x % y;
            x = t;
        }

        // Evaluated as x ^ (h ^ (rotateLeft(sAdj, 25) + zz)).
        return x ^ (h ^ Integer.rotateLeft(sAdj, 25) + zz);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into a long, reading each row right to left, skipping
     * null rows and carrying s, h and k across all elements.
     */
    public long hashMatrixWide(int[][] mat) {
        int s = seed;
        int h = 161761825;
        int k = Integer.reverseBytes(s) ^ 0x9a44a21;
        int b = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < b; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int y = mat[i][len - 1 - j];
                int n = Integer.reverseBytes(k) ^ k;
                int r = 3;
                // Three rounds that rebuild n from k, s and seed; the element y enters only
                // afterwards, through h and k.
                do {
                    int low = Integer.lowestOneBit(s) ^ k;
                    int cur = seed;
                    int t = n - (low - (s + cur) * 927);
                    n = t - (s + k ^ (t ^ cur));
                } while (--r > 0);
                s -= k - s ^ s + s;
                h = n + (k & 0x3dd ^ (k | y));
                int q = (s | s) ^ s & 0x180;
                k = q + ((Integer.reverseBytes(y) ^ q) - ((seed | s) ^ s & 0x212));
                for (int m = 0; m < 3; m++) {
                    s ^= (seed | h) ^ h & 0x3d2;
                    h ^= (k | h) ^ k & 0x34b;
                }
            }
        }

        // High half from the mixed int, low half exactly h.
        return (long) (Integer.rotateLeft(h, 20) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes up to the first 32 bytes with base ^ seed, carrying k, m and b between bytes, so each
     * output byte depends on the earlier ones.
     */
    public byte[] mixBytesWithSeed(byte[] arr, int base) {
        int b = base ^ seed;
        int k = 161762551;
        int m = Integer.bitCount(b) ^ 0x9a44cf7;
        int p = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[p];

        for (int j = 0; j < p; j++) {
            byte v = arr[j];
            int c1 = k - (((m | k) ^ m & 0x2f8) - (b >> (k & 31)));
            int c2 = m - c1;
            int d = b ^ c2;
            int e = d + (c2 ^ seed * d);
            k = c1 ^ (c1 + m) * 395 + Integer.rotateRight(e, m & 31);
            // Four rounds; the first branch needs the wrapped product m * k to equal exactly 29.
            for (int r = 0; r < 4; r++) {
                if (m * k == 29) {
                    m -= k * e;
                } else {
                    m ^= e * m;
                }
            }
            // Signed test of reverse(m) ^ k against m; the first branch folds the byte in through
            // v * k, the second sets b to the sign-extended byte, since e ^ (v ^ e) is v.
            if ((Integer.reverse(m) ^ k) <= m) {
                m -= (e + m) * 85 - v * k;
                b = e + (((seed | e) ^ e & 0x129) + Integer.rotateRight(e, k & 31));
            } else {
                b = e ^ (v ^ e);
            }
            m -= (k | k) ^ k & 0x32;
            // Low eight bits of (rotateLeft(k, 5) - m) ^ b.
            out[j] = (byte) (Integer.rotateLeft(k, 5) - m ^ b);
        }

        return out;
    }

    /**
     * Mixes a pair into an int: a signed comparison picks how y is built, then two bits of
     * reversed y select one of four updates to c or z before the final combine.
     */
    public int mixIntPair(int a, int b) {
        int z = a ^ b ^ seed;
        int ones = Integer.bitCount(z);
        int c = 161762098;
        int x = ones ^ 0x9a44b32;

        int y;
        // 161762098 + z wraps, so the test compares the wrapped sum with a, both signed.
        if (161762098 + z > a) {
            int t = x + ((seed + x) * 79 ^ 0x2cc80000);
            y = (Integer.reverseBytes(z) ^ 0x9a44b32) + (t ^ 0x9a44b32);
        } else {
            y = (seed ^ x ^ ((0x9a44b32 | a) ^ 0x102)) + x;
        }

        // & 3 gives 0..3, and the if chain below covers all four values.
        int sel = (Integer.reverse(y) ^ 0x9a44b32) & 3;

        if (sel == 0) {
            c = 0x9a44b32 ^ (y >>> (y & 31)) + (z >>> (seed & 31));
        } else if (sel == 1) {
            z += (z ^ 0x9a44b32) - (seed ^ z);
        } else if (sel == 2) {
            z -= 161762098 >>> (z & 31);
        } else {
            c = 161762098 - (Integer.bitCount(z) ^ y);
        }

        int w = c - y ^ y;
        int h = z ^ Integer.rotateLeft(w, seed & 31) + (a + z);
        // Groups as h ^ (c * h) ^ (rotateLeft(c, 31) + w).
        return h ^ c * h ^ Integer.rotateLeft(c, 31) + w;
    }

    /**
     * Generates min(64, max(0, count)) longs; each packs a mixed int in the upper half and h in
     * the lower half, with x and h carried from one element to the next.
     */
    public List<Long> generateHashes(int count) {
        int x = seed ^ count;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int h = 161762622;

        for (int idx = 0; idx < limit; idx++) {
            h ^= Integer.bitCount(x);
            int t = (h ^ h) - (x + h) * 511;
            // t ^ t is 0, so y is limit - 1 - idx, the number of entries still to come; for count
            // 3 it runs 2, 1, 0.
            int y = limit - 1 - idx ^ t ^ t;
            x = Integer.rotateLeft(h, x & 31) ^ (x ^ h);
            int z;
            // Signed test of (x | y) ^ (x & 0x229) against y; the first branch also advances h.
            if (((x | y) ^ x & 0x229) >= y) {
                h = (h + x) * 225;
                z = seed + h;
            } else {
                z = x - y + (seed ^ y);
            }
            // Masking h stops sign extension, so the low 32 bits equal h.
            out.add(Long.valueOf((long) (z ^ (Integer.rotateLeft(h, 11) ^ x)) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales up to the first 32 doubles by a whole factor from 1 to 128 divided by |p| + 1, with
     * b, h and p carried between elements.
     */
    public double[] scaleDoubleArray(double[] arr) {
        int b = seed;
        int h = 161761853;
        int p = Integer.reverse(b) ^ 0x9a44a3d;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];

        for (int k = 0; k < len; k++) {
            Double.doubleToLongBits(arr[k]);
            int sel = Integer.rotateRight(h, b & 31) & 3;
            // The three tests reduce to sel == 2, so h changes only in that case.
            if (sel != 0 && sel != 1 && sel == 2) {
                h -= b ^ b ^ h * b;
            }
            int mul = (seed + p) * 113;
            b = mul - (p * h + (mul + mul));
            int j = 4;
            do {
                p ^= b * b;
                b += (p + h) * 773;
            } while (--j > 0);
            // & 0x7f keeps seven bits, so the multiplier is 1.0 to 128.0; with p = 3 the divisor
            // is 4.0, so an input of 8.0 with a factor of 2 gives 4.0.
            res[k] = arr[k] * (((Integer.rotateLeft(h, 31) ^ b ^ p) & 0x7f) + 1.0)
                    / (Math.abs((double) p) + 1.0);
        }
        return res;
    }

    /**
     * Mixes a pair into an int: base = a ^ b ^ seed drives one branch, d is formed from val and c,
     * and e and r feed rotations into the result.
     */
    public int computeSlot(int a, int b) {
        int base = a ^ b ^ seed;
        int pop = Integer.bitCount(base);
        int c = 161762115;
        int val = pop ^ 0x9a44b43;

        int i = 1;
        // Runs once with i seen as 0, so the first branch runs only when base is 0, that is when a
        // ^ b equals seed.
        while (i-- > 0) {
            if (base - i == i) {
                val -= val - val + (seed + base);
            } else {
                c -= base - c - (base + i) * 139;
            }
        }

        int d = val - Integer.rotateRight(c, val & 31);
        int s = 3;
        int shifted;
        // Three passes with s = 3, 2, 1; only the last assignment survives, so shifted ends as d
        // >>> 1.
        do {
            shifted = d >>> (s & 31);
        } while (--s > 0);

        int e = base + (d - seed);
        int r = d ^ Integer.reverseBytes(e) ^ shifted;
        int left = Integer.rotateLeft(e, e & 31) - (r << (r & 31));
        // Evaluated as e ^ (rotateLeft(r, 4) - left).
        return e ^ Integer.rotateLeft(r, 4) - left;
    }

    /**
     * Hashes a pair into a long: an overflow-sensitive test picks whether c or v is adjusted, then
     * d, q and r are mixed and the GCD of |a| and |b| padded with low bytes of r and d is xored
     * with them.
     */
    public long hashPairLong(int a, int b) {
        int v = a ^ b ^ seed;
        int c = 161762521;
        int rev = Integer.reverseBytes(v) ^ 0x9a44cd9;
        // With a positive seed this holds only when seed + rev overflows past Integer.MAX_VALUE;
        // with a negative seed it holds unless the sum wraps below Integer.MIN_VALUE; a zero seed
        // never takes it.
        if (seed + rev < rev) {
            int t = 0x9a44cd9 ^ (v + rev) * 779;
            c = t ^ ((t | t) ^ t & 0x6b);
        } else {
            v ^= 0x9a44c49;
        }
        int m = v ^ (v ^ v);
        int d = c + Integer.rotateRight(m, a & 31);
        Integer.reverseBytes(rev);
        int q = m * a;
        int s = seed;
        // Parsed by precedence as m ^ ((m >>> (s & 31)) - (d + m) * 757) ^ ((s ^ q) + (reverse(a)
        // ^ d)).
        int r = m ^ (m >>> (s & 31)) - (d + m) * 757 ^ (s ^ q) + (Integer.reverse(a) ^ d);

        // Same widening and +1 padding, so the GCD is at least 1.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (d & 0xff) + 1L;
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        // The int is sign-extended to long before the xor with the GCD.
        return x ^ (r ^ Integer.rotateLeft(d, 25) ^ q);
    }
}
