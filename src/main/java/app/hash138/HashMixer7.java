/*
 * Turns ints, arrays, strings, maps and int matrices into deterministic scrambled results, such as
 * scaled doubles, bucketed ints, sorted or accumulated values, rekeyed maps, printable strings and
 * packed longs. Every method rebuilds its own local mixing chain (state, a, b and the like) from
 * the seed field on each call, so calls never affect each other, and the only shared input is
 * seed. Within one call the chain carries from element to element, so each output depends on every
 * earlier element, and reordering the input changes later results. Inputs are capped at 32
 * elements, 64 characters, 64 generated values or 16 by 16 matrix cells, and null is treated as
 * empty. Many methods pack two 32-bit words into one long: the high word comes from a
 * rotate-and-combine of the chain, and the low word is b read as unsigned.
 */
package app.hash138;

import app.hash27.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {

    /**
     * Public and writable. Every method reads it again on each call, so assigning a new seed
     * changes all later results, including those of calls already made with the same arguments.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed values, so two new instances give identical results for identical
     * inputs until seed is reassigned. With this seed, seed & 0x1f is 16, the shift amount used
     * wherever the code shifts or rotates by seed & 0x1f.
     */
    public HashMixer7() {
        this.seed = 755312;
        this.salt = 829334858L;
    }

    /**
     * The chain carries across elements, so out[i] depends on arr[0..i]. The output has at most 32
     * entries.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea810, b = 829335568;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int idx = 0;
        while (idx < n) {
            // The cast to int keeps only the low 32 bits of the IEEE 754 pattern, so the sign and
            // exponent never enter x. For example, 1.0 is 0x3FF0000000000000, so x is 0, and the
            // same holds for 2.0, 0.5 and -1.0.
            int x = (int) Double.doubleToLongBits(arr[idx]);
            int t = 0;
            while (t < 4) {
                // Addition binds tighter than XOR, so this is (a + (state + state) * 61) ^ (...).
                a = a + (state + state) * 61 ^ (seed * state ^ Integer.rotateRight(state, state & 0x1f));
                t++;
            }
            // (b + a) & 3 is in 0..3, and both 2 and 3 go to the default branch.
            switch (b + a & 3) {
                case 0:
                    state = seed * a ^ Integer.rotateLeft(a, x & 0x1f);
                    break;
                case 1:
                    a += a - x + (a << (b & 0x1f));
                    break;
                default:
                    state -= Integer.bitCount(x) ^ a;
            }
            // & binds tighter than ^, so this adds (x | b) ^ (b & 0xfc) to b.
            b += (x | b) ^ b & 0xfc;
            int mix = Integer.rotateLeft(state, a & 0x1f) + ((seed | b) ^ b & 0x386);
            state -= state * b;
            a = mix - (Integer.rotateLeft(state, mix & 0x1f) - (b + mix) * 11);
            // The masked value is 0..127, so scale is between 1.0 and 128.0. The divisor is at
            // least 1, so no output exceeds 128 times its input in magnitude. NaN inputs stay NaN,
            // and infinities stay infinite.
            double scale = ((Integer.rotateLeft(b, 22) + a ^ state) & 0x7f) + 1.0;
            // a is widened to double before Math.abs. For a = Integer.MIN_VALUE this gives
            // 2147483648.0, whereas an int abs would stay negative and could make the divisor zero
            // or negative.
            out[idx] = arr[idx] * scale / (Math.abs((double) a) + 1.0);
            idx++;
        }
        return out;
    }

    /**
     * Returns a map sorted by bucket number 0..13. A bucket appears only if at least one element
     * lands in it. The stored values are v ^ a, not the inputs themselves, and each list keeps
     * input order.
     */
    public Map<Integer, List<Integer>> bucketInts14(int[] arr) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea8fa, b = 829335802;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int idx = 0;
        while (idx < n) {
            int v = arr[idx];
            int t = 0;
            while (t < 2) {
                state -= state ^ a;
                t++;
            }
            // b - b is zero, so mix reduces to b ^ (a >> (state & 0x1f)), with an arithmetic shift
            // that copies the sign bit.
            int mix = b ^ b - b + (a >> (state & 0x1f));
            state ^= state - mix;
            b = mix + (a + v) * 527;
            // Clearing the sign bit keeps % 14 non-negative. For example, a mixed value of -1
            // becomes 2147483647, which lands in bucket 1 because 14 * 153391689 = 2147483646.
            int bx = ((Integer.rotateLeft(b, 3) ^ state ^ a) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(bx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bx, lst);
            }
            lst.add(v ^ a);
            idx++;
        }
        return out;
    }

    /**
     * Returns the gcd of two values derived from p, q and seed, XORed with a mix of the
     * intermediates. The int mix is sign-extended to long, so a negative mix flips all 32 high
     * bits of the gcd.
     */
    public long gcdMix(int p, int q) {
        int x = p ^ q ^ seed;
        // >>> is the logical shift, so the subtracted term is never negative.
        int y = (Integer.bitCount(x) ^ 0x316ea838) - (x >>> (seed & 0x1f));
        int c = 829335608 * p;
        // (c ^ p) & 3 is in 0..3, so all four branches are reachable, and each reshapes x or c
        // differently before u is derived.
        switch ((c ^ p) & 3) {
            case 0:
                x -= c * y;
                break;
            case 1:
                x -= x * c ^ (Integer.bitCount(y) ^ x);
                break;
            case 2:
                x = y - x ^ (Integer.reverseBytes(x) ^ c);
                break;
            default:
                c -= Integer.highestOneBit(x) ^ c;
        }
        int w = c - ((x + p) * 699 ^ (Integer.reverseBytes(y) ^ x));
        int u = w + (w << (seed & 0x1f) ^ w - p);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| at 2147483648. Adding (x &
        // 0xff) + 1 makes both operands at least 1, so the loop always starts with positive values
        // and ends with first at least 1.
        long first = Math.abs((long) p) + (x & 0xff) + 1L;
        long second = Math.abs((long) q) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0) {
            // Worked example: first = 6 and second = 4 give (4, 2), then (2, 0), so the gcd is 2.
            long t = first % second;
            first = second;
            second = t;
        }
        return first ^ (x ^ Integer.rotateLeft(u, 8) ^ y);
    }

    /**
     * A pure function of x and seed. The same x with the same seed always gives the same int.
     */
    public int scrambleA(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x316ea6f0;
        // Subtraction binds tighter than XOR, so the constant is XORed with the whole difference
        // (829335280 - a - (829335280 + b) * 985), and the products wrap on overflow.
        int c = 0x316ea6f0 ^ 829335280 - a - (829335280 + b) * 985;
        int d = a - ((c + b) * 849 - c * b);
        int e = c ^ Integer.rotateRight(b, seed & 0x1f);
        // (e + d) & 3 selects one of four single-variable updates, so which of b, d or e is
        // disturbed depends on the input.
        switch (e + d & 3) {
            case 0:
                b ^= e * x + (x ^ b);
                break;
            case 1:
                d -= Integer.rotateLeft(d, e & 0x1f) - (d + d) * 23;
                break;
            case 2:
                b -= (x ^ d) + Integer.rotateRight(e, seed & 0x1f);
                break;
            default:
                e -= e + b;
        }
        int s = 0;
        // Runs exactly once. The comparison is signed, and it tests (d | b) ^ (d & 0x1a5) against
        // b.
        while (s < 1) {
            if (((d | b) ^ d & 0x1a5) < b) {
                d = b << (seed & 0x1f);
            } else {
                b ^= (d + e) * 345;
            }
            s++;
        }
        // rotateLeft(e, 7) is XORed with d and b, so all three chains reach the result.
        return Integer.rotateLeft(e, 7) ^ d ^ b;
    }

    /**
     * A pure function of x and seed. shift, taken from d, is computed once and reused in the final
     * expression.
     */
    public int scrambleB(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x316ea73e;
        int c = 829335358 + ((b + b) * 81 - (Integer.bitCount(b) ^ 0x316ea73e));
        int d = a + Integer.rotateLeft(b, a & 0x1f);
        int shift = d & 0x1f;
        // >>> fills with zeros. The masked term parses as (c | b) ^ (c & 0x2da).
        int e = b ^ (b >>> shift ^ ((c | b) ^ c & 0x2da));
        int s = 0;
        while (s < 2) {
            e = Integer.bitCount(x) ^ c;
            // (d | d) is d, and d ^ (d & 0x155) is d & ~0x155, so c becomes (seed + d) ^ (d &
            // ~0x155). The value does not depend on c, so the second pass gives the same c, while
            // e in the second pass sees c from the first pass.
            c = seed + d ^ ((d | d) ^ d & 0x155);
            s++;
        }
        // This parses as (c << shift) ^ d ^ (rotateLeft(c, 23) - e).
        return c << shift ^ d ^ Integer.rotateLeft(c, 23) - e;
    }

    /**
     * Returns the derived values sorted, not the input values. Each derived value depends on every
     * earlier element.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea81a, b = 829335578;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int idx = 0;
        while (idx < n) {
            int v = arr[idx];
            int t = 4;
            do {
                // The product wraps, so the comparison can go either way for large values. It runs
                // four times, and state and a stay fixed during these passes.
                if ((a + state) * 721 <= state) {
                    b -= (state | state) ^ state & 0x3b7 ^ (state ^ b);
                } else {
                    b ^= state * a;
                }
            } while (--t > 0);
            // A zero element makes a zero, which then feeds the switch and the later mixing.
            a *= v;
            // Parsed as (state - v) & 3, so sel is 0..3.
            int sel = state - v & 3;
            switch (sel) {
                case 0:
                    a += (b ^ b) + (b - seed);
                    break;
                case 1:
                    b ^= a + v;
                    break;
                case 2:
                    state ^= b ^ a;
                    break;
                default:
                    // Reaching default means sel is 3, so the expression evaluates to ((b | v) ^
                    // (b & 0x22e)) + (b + v) * 819.
                    b -= sel != 3 ? Integer.reverse(v) ^ state : ((b | v) ^ b & 0x22e) + (b + v) * 819;
            }
            b ^= Integer.rotateRight(state, v & 0x1f) + (b ^ state);
            state ^= (state | v) ^ state & 0x18b;
            out[idx] = Integer.rotateLeft(b, 14) ^ state ^ a;
            idx++;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int v = out[i], j = i - 1;
            // The strict comparison stops at equal values, so ties keep their order. For example,
            // ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Each call creates a new Hasher and XORs the result of its mix(x) with seed, then continues
     * as a pure function of that value and seed.
     */
    public int scrambleViaHelper(int x) {
        int a = new Hasher().mix(x) ^ seed;
        int reverse = Integer.reverse(a);
        int b = 829335323;
        int c = reverse ^ 0x316ea71b;
        // When this comparison holds, a becomes 0. That makes d equal to b's starting value and
        // both e and f zero, so from here on the result depends only on seed.
        if ((a + a) * 25 >= c) {
            Integer.bitCount(a);
            a = 0;
        } else {
            b = a >> (c & 0x1f);
        }
        int d = b * a ^ b;
        int e = a >> (seed & 0x1f) ^ a * seed;
        int f = a + (a >>> (e & 0x1f) ^ e >> (a & 0x1f));
        int g = f ^ ((seed + d) * 239 ^ (f ^ seed));
        int acc = g ^ Integer.reverseBytes(g);
        // Three passes, with s running 2, 1, 0. Each pass either folds acc again or reduces d,
        // depending on d - s >= s.
        for (int s = 2; s >= 0; s--) {
            if (d - s >= s) {
                acc = (seed + acc) * 323 - (Integer.bitCount(acc) ^ e);
            } else {
                d -= Integer.rotateLeft(e, seed & 0x1f) + e * e;
            }
        }
        // Parsed as acc ^ (rotateLeft(d, 24) - e).
        return acc ^ Integer.rotateLeft(d, 24) - e;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list. The chain starts from
     * seed ^ n, so two calls with different n give different sequences even for the elements both
     * produce.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        Integer.reverse(a);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int b = 829335300;
        for (int i = 0; i < limit; i++) {
            int c = Integer.reverse(a) ^ b;
            int d = c - (c + c ^ (c + i) * 773);
            int e = b - (d + a) - (d ^ d);
            // Signed comparison against 29. A negative rotation result always takes the else
            // branch.
            if (Integer.rotateLeft(d, d & 0x1f) > 29) {
                Integer.rotateLeft(e, i & 0x1f);
                a = (e + d) * 793;
            } else {
                a -= Integer.highestOneBit(e) ^ e;
            }
            int t = 2;
            do {
                // A rotation leaves e unchanged when the amount is 0 or when e is 0 or -1, and
                // those cases take the else branch.
                if (Integer.rotateRight(e, a & 0x1f) != e) {
                    e += Integer.rotateRight(e, e & 0x1f) ^ (a + d) * 663;
                } else {
                    a ^= d - t;
                }
            } while (--t > 0);
            b = (e & 0x119 ^ (e | a)) - (a >> (seed & 0x1f));
            // The mask stops sign extension of b. Without it, a negative b would flip all 32 high
            // bits. For example, b = -1 adds only 0x00000000FFFFFFFF.
            out.add((long) (a ^ Integer.rotateLeft(b, 16) - d) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns 8 bins. Each of the first 64 characters adds (a & 3) + 1, so 10 characters give a
     * total between 10 and 40, and null or empty text gives all zeros.
     */
    public int[] histogram8(String text) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea743, b = 829335363;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[8];
        int idx = 0;
        while (idx < n) {
            char ch = text.charAt(idx);
            Integer.rotateRight(b, seed & 0x1f);
            for (int t = 0; t < 2; t++) {
                b ^= Integer.reverse(b) ^ b;
            }
            // a ^ a is zero, so this XORs a - ch into state. This is the step where the character
            // enters the chain.
            state ^= a - ch ^ (a ^ a);
            int round = 3;
            do {
                // Three rounds, with round counting 3, 2, 1. b is multiplied by the current round
                // number only in the else branch.
                if (a + a <= state) {
                    state -= ((state | state) ^ state & 0x3c2) + (state >> (a & 0x1f));
                } else {
                    b ^= b * round;
                }
            } while (--round > 0);
            b += b - b + Integer.rotateLeft(state, seed & 0x1f);
            int mix = a ^ ((ch | b) ^ b & 0x3b1) + (a + b) * 639;
            a = mix - (mix - state ^ state * b);
            // Clearing the sign bit and taking % 8 keeps the index in 0..7, which is the same as
            // the low three bits.
            out[((Integer.rotateLeft(b, 2) - a ^ state) & 0x7fffffff) % 8] += (a & 3) + 1;
            idx++;
        }
        return out;
    }

    /**
     * A pure function of x and seed, with four passes that feed b and d into each other.
     */
    public int mixIntA(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x316ea640;
        // Parsed as ((bitCount(x) ^ b) - ((seed | a) ^ (a & 0x184))) ^ a.
        int c = (Integer.bitCount(x) ^ b) - ((seed | a) ^ a & 0x184) ^ a;
        int d = 829335104 - (c * b ^ 829335104 - b);
        int t = 0;
        do {
            // Each pass updates b from d, then d from the new b, so the two values must be updated
            // in this order.
            b += (d + seed) * 185 - (d << (c & 0x1f));
            d -= b + b - (Integer.highestOneBit(seed) ^ b);
            t++;
        } while (t < 4);
        int e = c + ((Integer.lowestOneBit(seed) ^ c) - (d + d) * 75);
        int f = Integer.rotateRight(e, seed & 0x1f) ^ e * e;
        // Parsed as e ^ (rotateLeft(d, 26) + f).
        return e ^ Integer.rotateLeft(d, 26) + f;
    }

    /**
     * Walks the first min(length, 32) elements from last to first. For a 40-element array that
     * means indices 31 down to 0, not the tail of the array. Keys are sorted buckets 0..6.
     */
    public Map<Integer, List<Integer>> bucketInts7(int[] arr) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea86a, b = 829335658;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int idx = 0;
        while (idx < n) {
            int v = arr[n - 1 - idx];
            // b ^ b is zero, so mix is state ^ (a * state).
            int mix = state ^ (a * state ^ (b ^ b));
            int t = 0;
            do {
                if (a * seed >= mix) {
                    b += (mix + v) * 217 ^ ((b | v) ^ b & 0x9b);
                } else {
                    // a - a is zero, so b becomes bitCount(seed) ^ a.
                    b = Integer.bitCount(seed) ^ a ^ a - a;
                }
                t++;
            } while (t < 4);
            // With the default seed, this shifts b left by 16, which discards b's high half.
            state = b << (seed & 0x1f);
            a -= (state ^ v) + b * b;
            b -= (state | state) ^ state & 0x2d5;
            int bx = ((Integer.rotateLeft(b, 26) + a ^ state) & 0x7fffffff) % 7;
            List<Integer> lst = out.get(bx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bx, lst);
            }
            lst.add(v ^ a);
            idx++;
        }
        return out;
    }

    /**
     * Same output contract as mixDoubles: each value is multiplied by a 1..128 scale and divided
     * by |a| + 1, with a different chain.
     */
    public double[] mixDoubleSeq(double[] arr) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea6d7, b = 829335255;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int x = (int) Double.doubleToLongBits(arr[idx]);
            int y = (b - ((state | seed) ^ state & 0xcf)) * seed;
            int z = (state + a) * 267 ^ ((state | a) ^ state & 0x29d);
            // z cancels, so state becomes the bit reversal of x, the low 32 bits of the element.
            state = z ^ (Integer.reverse(x) ^ z);
            // Exact equality check. The long branch runs only when a - seed matches the element's
            // low bits.
            if (a - seed == x) {
                a = (a ^ (y ^ seed ^ y * y)) + ((state | x) ^ state & 0x32d ^ state << (state & 0x1f));
            } else {
                a ^= y * x;
            }
            b = (a + x) * 681;
            // Runs exactly once.
            for (int t = 0; t < 1; t++) {
                if (a - state == b) {
                    a = b + b + (state + x);
                } else {
                    b ^= (b + a) * 845 ^ (state ^ b);
                }
            }
            double scale = ((Integer.rotateLeft(b, 19) ^ state ^ a) & 0x7f) + 1.0;
            out[idx] = arr[idx] * scale / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new map that keeps the iteration order of the input. Each key becomes prefix + key
     * + a hex suffix from the chain, and values are copied through String.valueOf. The chain
     * carries across entries, so a key's suffix depends on the entries before it in iteration
     * order.
     */
    public Map<String, String> rekeyMapA(Map<String, String> in, String prefix) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x316ea5be, b = 829334974;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            if ((Integer.lowestOneBit(b) ^ a) >= hk) {
                a = a + (b * b + (b - state)) ^ seed;
            } else {
                a -= a * a + ((b | b) ^ b & 0x38);
            }
            for (int t = 3; t >= 0; t--) {
                // b - b is zero, so each pass adds b ^ hk and subtracts lowestOneBit(t) ^ a. For t
                // = 3, 2, 1, 0, lowestOneBit gives 1, 2, 1, 0.
                b = b - (b - b - (b ^ hk)) - (Integer.lowestOneBit(t) ^ a);
            }
            b -= a - state;
            state = state + Integer.rotateRight(state, b & 0x1f) + ((a | a) ^ a & 0x75);
            // toHexString writes the unsigned value in lowercase without leading zeros, using 1 to
            // 8 characters. For example, -1 becomes "ffffffff" and 255 becomes "ff".
            String v = pref + k + Integer.toHexString(Integer.rotateLeft(b, 25) ^ state ^ a);
            // If two entries produce the same new key, put replaces the earlier value but keeps
            // that key's first position, so the output can have fewer entries than the input.
            out.put(v, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The loop runs once per character, up to 64, so the string's length sets the number of
     * rounds. A null or empty string skips the loop, and the result then comes from n and seed
     * alone.
     */
    public int hashString(String s, int n) {
        int a = n ^ seed;
        int hash = Integer.reverse(a) ^ 0x316ea795;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int idx = 0;
        while (idx < limit) {
            s.charAt(idx);
            int t = 2;
            do {
                // hash is subtracted away, so mix is the negation of a + 1658670890, with
                // wraparound. On the next line, mix ^ mix cancels, so hash becomes mix - 0x18b.
                int mix = hash - (hash + a + 1658670890);
                hash = mix - (mix ^ mix ^ 0x18b);
            } while (--t > 0);
            if (hash + seed >= 9) {
                Integer.rotateRight(829335445, seed & 0x1f);
            }
            int x = Integer.reverseBytes(a) ^ a;
            int y = x - (Integer.rotateRight(829335445, 21) + (a + x) * 429);
            // Parsed as y - (((a | y) ^ (a & 0x33a)) - (y >>> 21)).
            hash = y - (((a | y) ^ a & 0x33a) - (y >>> 21));
            idx++;
        }
        return Integer.rotateLeft(829335445, 3) ^ a ^ hash;
    }

    /**
     * Folds the first min(length, 32) longs from last to first into one packed long. A null or
     * empty array returns the packing of the starting chain.
     */
    public long mixLongs(long[] arr) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x316ea6eb, b = 829335275;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long bits = arr[n - 1 - idx];
            // XORs the two halves. For example, 0x0000000100000002 folds to 1 ^ 2 = 3.
            int x = (int) (bits ^ (bits >>> 32));
            a = state - b;
            // The product wraps, so this signed test can hold for positive values too.
            if (a * b < a) {
                int y = b + (b << (seed & 0x1f) ^ (Integer.bitCount(a) ^ b));
                b = y + (((a | y) ^ a & 0x26e) - (state >>> (y & 0x1f)));
            } else {
                a += a << (seed & 0x1f);
            }
            int z = state - (Integer.rotateLeft(state, state & 0x1f) ^ (b + a) * 55);
            state = z + (a * a ^ (a ^ z));
            int w = a + x;
            int t = 4;
            do {
                // The threshold t counts 4, 3, 2, 1, so a small or negative rotation resets w to a
                // rotation of a.
                if (Integer.rotateLeft(w, state & 0x1f) < t) {
                    w = Integer.rotateLeft(a, seed & 0x1f);
                } else {
                    state -= (state + a) * 433;
                }
            } while (--t > 0);
            b = w ^ (x + w) * 519;
        }
        // Same packing as elsewhere: the high word is (rotateLeft(b, 18) + a) ^ state, and the low
        // word is b masked to unsigned.
        return (long) (Integer.rotateLeft(b, 18) + a ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns one character per input character, up to 64. Each output character lies in 32..95,
     * from space to underscore, because the value is masked to 0..63 and 32 is added.
     */
    public String transformString(String s) {
        int state = seed;
        int b = 0x316ea728 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char ch = s.charAt(idx);
            int shift = state & 0x1f;
            int val = b >> shift;
            int i = 4;
            do {
                // Four rounds with rotation amounts 4, 3, 2, 1. shift stays fixed from state
                // during the whole loop.
                int t = val - Integer.rotateRight(val, shift);
                val = t ^ Integer.rotateLeft(t, i & 0x1f);
            } while (--i > 0);
            int sq = state * state;
            // Parsed as ((state ^ (sq * val + (state + state))) ^ sq) + (val + sq).
            state = (state ^ sq * val + (state + state) ^ sq) + (val + sq);
            // The character enters here as val * (ch + 1). For example, 'A' (65) gives 66 * val,
            // and when val is 0 the character has no effect on b.
            b = val + ch * val;
            sb.append((char) (((Integer.rotateLeft(sq, 22) ^ state ^ b) & 0x3f) + 32));
            idx++;
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose derived check value equals target, or -1. It does not look for
     * target among the elements; a later match overwrites an earlier one.
     */
    public int indexOfMixA(int[] arr, int target) {
        int t = seed ^ target;
        int a = Integer.reverse(t) ^ 0x316ea849, b = 829335625;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        int idx = 0;
        while (idx < n) {
            int v = arr[idx];
            b ^= t * b;
            for (int r = 0; r < 4; r++) {
                // Four passes. Only the exact value 19 for a ^ t takes the branch that resets b.
                if ((a ^ t) != 19) {
                    a ^= seed * t ^ a - v;
                } else {
                    b = a + seed - (seed ^ t);
                }
            }
            int shift = b & 0x1f;
            int x = t ^ Integer.rotateLeft(a, shift);
            int round = 3;
            do {
                x = (x ^ Integer.bitCount(x)) - Integer.rotateLeft(b, shift) + Integer.rotateLeft(b, a & 0x1f);
            } while (--round > 0);
            a ^= (a | x) ^ a & 0x14b;
            int y = x ^ (x + a) * 879;
            // y cancels, so t becomes b, and the check and the next element's mixing both start
            // from b.
            t = y ^ (y ^ b);
            if ((Integer.rotateLeft(b, 25) + a ^ t) == target) {
                result = idx;
            }
            idx++;
        }
        return result;
    }

    /**
     * Same output contract as mixDoubles, with a different chain.
     */
    public double[] mixDoublesB(double[] arr) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea848, b = 829335624;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int idx = 0;
        while (idx < n) {
            int x = (int) Double.doubleToLongBits(arr[idx]);
            Integer.rotateLeft(b, a & 0x1f);
            Integer.lowestOneBit(a);
            for (int t = 0; t < 4; t++) {
                b = (b & 0x30b ^ (b | a)) + (Integer.reverse(a) ^ a);
            }
            int shift = x & 0x1f;
            int y = b + seed - (a >>> shift);
            // Equals y * (1 - x). For an input whose low 32 bits are zero, such as 1.0, x is 0 and
            // b is y.
            b = y - x * y;
            int z = a ^ a >> (seed & 0x1f);
            if ((Integer.reverse(state) ^ b) < state) {
                a = z + (z >>> shift);
            } else {
                a = Integer.rotateRight(b, b & 0x1f);
            }
            // As in the other double methods, the scale is 1..128 and the divisor is at least 1.
            double mask = ((Integer.rotateLeft(b, 21) + a ^ state) & 0x7f) + 1.0;
            out[idx] = arr[idx] * mask / (Math.abs((double) a) + 1.0);
            idx++;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first. out[0] comes from the last of
     * them, and each output character lies in 32..95.
     */
    public String reverseTransformString(String s) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea58e, b = 829334926;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char ch = s.charAt(n - 1 - idx);
            int shift = ch & 0x1f;
            int x = b + Integer.rotateLeft(state, shift);
            // a ^ a is zero, so y starts equal to state.
            int y = state - (a ^ a);
            for (int t = 0; t < 2; t++) {
                x -= (a ^ seed) - Integer.rotateRight(y, 0x1f & seed);
            }
            // a - a is zero, so z is (x ^ (x * ch)) - a * ch.
            int z = (x ^ a - a + x * ch) - a * ch;
            // Signed comparison between z and z XORed with its bit reversal.
            if ((Integer.reverse(z) ^ z) <= z) {
                state = y - (z * y + Integer.rotateLeft(z, a & 0x1f)) + (Integer.rotateRight(z, shift) ^ z - a);
            } else {
                state = (a + a) * 419 - (y + z);
            }
            b = z ^ ch ^ (seed ^ state);
            // Masking to 0..63 and adding 32 keeps the character in 32..95.
            sb.append((char) (((Integer.rotateLeft(b, 31) - a ^ state) & 0x3f) + 32));
            idx++;
        }
        return sb.toString();
    }

    /**
     * A pure function of u and seed. The loop runs once.
     */
    public int mixIntB(int u) {
        int a = seed ^ u;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 829335777;
        int c = reverseBytes ^ 0x316ea8e1;
        int idx = 0;
        do {
            int shift = a & 0x1f;
            b += (c << shift) + Integer.rotateLeft(b, shift);
            a += b >> (seed & 0x1f);
            idx++;
        } while (idx < 1);
        // Parsed as c + (((u | a) ^ (a & 0x1ce)) - (b >> (b & 0x1f))). The arithmetic shift keeps
        // b's sign.
        int d = c + (((u | a) ^ a & 0x1ce) - (b >> (b & 0x1f)));
        // Parsed as (d * d) ^ (seed ^ b) ^ (a + b).
        int e = d * d ^ (seed ^ b) ^ a + b;
        return e ^ Integer.rotateLeft(b, 10) + (d + e * e);
    }

    /**
     * Returns at most 32 bytes, one for each leading input byte. The salt parameter shadows the
     * field of the same name, so the value used here comes from the caller.
     */
    public byte[] mixBytes(byte[] buf, int salt) {
        int a = salt ^ seed;
        Integer.reverse(a);
        int sz;
        if (buf == null) {
            sz = 0;
        } else {
            sz = Math.min(buf.length, 32);
        }
        byte[] out = new byte[sz];
        int b = 829334925;
        for (int p = 0; p < sz; p++) {
            byte value = buf[p];
            int x = b >> (a & 0x1f);
            int y = a - ((a | x) ^ a & 0x1d9);
            b -= y - value + (value + y);
            for (int t = 0; t < 2; t++) {
                // For t = 0 the shift is zero, so the first pass compares x itself with y.
                if (x << (t & 0x1f) <= y) {
                    x += y + b - (y - b);
                } else {
                    y = (y & 0x30c ^ (y | x)) + (b ^ b);
                }
            }
            int z = b | x;
            a = z ^ x & 0x12c ^ (b & 0x1bf ^ z);
            // Arithmetic shift, then & 3 gives 0..3. Values 2 and 3 both go to the default branch.
            switch (x >> (a & 0x1f) & 3) {
                case 0:
                    b -= Integer.bitCount(a) ^ x;
                    break;
                case 1:
                    x ^= (a + b) * 827;
                    break;
                default:
                    x += a ^ x;
            }
            // The cast keeps the low 8 bits. For example, an int of 0x1ff becomes the byte -1.
            out[p] = (byte) (Integer.rotateLeft(b, 5) - x ^ a);
        }
        return out;
    }

    /**
     * out[i] is the running sum of the packed longs for elements 0..i. For example, out[1] is p0 +
     * p1, and the sum wraps in two's complement.
     */
    public long[] prefixLongs(int[] arr) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea8d4, b = 829335764;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long prefix = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int x = state + (b + b) * 21;
            for (int t = 0; t < 4; t++) {
                x += (a + x) * 357;
                a += (b | b) ^ b & 0x399 ^ b >> (seed & 0x1f);
            }
            int round = 2;
            do {
                // The product wraps. Two rounds either add an element-dependent term to b or
                // rebuild a from seed and b.
                if ((x + x) * 69 < x) {
                    b += (a + v) * 329 ^ (b ^ x);
                } else {
                    a = Integer.rotateLeft(a, seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ b);
                }
            } while (--round > 0);
            int y = x + a * x;
            int z = a + (b + a) * 367;
            state = y ^ y + y - v * y;
            a = z - (z + b);
            // The low word is masked, so a negative b does not spill into the high word before the
            // addition.
            prefix += (long) (Integer.rotateLeft(b, 12) - a ^ state) << 32 ^ b & 0xffffffffL;
            out[idx] = prefix;
        }
        return out;
    }

    /**
     * Same output contract as mixDoubles: the scale is 1..128, divided by |a| + 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea92c, b = 829335852;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int x = (int) Double.doubleToLongBits(arr[idx]);
            // The shift binds tighter than the comparison, so (b >> (a & 0x1f)) is compared with
            // a.
            if (b >> (a & 0x1f) >= a) {
                a -= state + seed;
                state = b + a;
            } else {
                state += a + x;
            }
            int y = a - (b + x);
            // Parsed as y ^ ((y << (x & 0x1f)) - y * y).
            a = y ^ (y << (x & 0x1f)) - y * y;
            b -= (x + state) * 927 + (state ^ state);
            double scale = ((Integer.rotateLeft(b, 7) - a ^ state) & 0x7f) + 1.0;
            out[idx] = arr[idx] * scale / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as rekeyMapA: order is kept, the prefix and a hex suffix are added, and
     * colliding keys overwrite. The chain differs.
     */
    public Map<String, String> rekeyMapB(Map<String, String> in, String prefix) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea632, b = 829335090;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = 0;
            // Two passes that depend only on a and b, so they run the same way for every key.
            do {
                int x = b - (a - b + (b + a) * 493);
                b = a - x + Integer.rotateLeft(a, x & 0x1f);
                t = t + 1;
            } while (t < 2);
            // The key's hash enters here only through the rotation amount h & 0x1f, and below
            // through highestOneBit(h).
            int y = b - a + Integer.rotateLeft(state, h & 0x1f);
            int z = a + a;
            state -= z * 141;
            b = y >> (seed & 0x1f) ^ z;
            // The shift binds tighter than XOR. highestOneBit gives Integer.MIN_VALUE for a
            // negative hash and 0 for a zero hash.
            a ^= Integer.highestOneBit(h) ^ b ^ a >> (b & 0x1f);
            String v = pre + k + Integer.toHexString(Integer.rotateLeft(b, 15) - a ^ state);
            out.put(v, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters backwards and cuts after a character whenever the
     * low two bits of a chain value are zero. Joining the pieces gives the prefix reversed; for
     * example, "abc" always joins to "cba". Null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int b = 0x316ea5ec ^ Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char ch = s.charAt(n - 1 - idx);
            // state ^ state is zero, so x is 0 and z below reduces to y.
            int x = state ^ state;
            int y = (b + state) * 519;
            int z = Integer.rotateLeft(x, ch & 0x1f) ^ y - x ^ x;
            // y cancels, so b becomes -seed, with wraparound.
            b = y - (seed + y);
            int shift = z & 0x1f;
            if (Integer.rotateLeft(state, shift) == z) {
                b = state >> shift ^ (Integer.reverse(seed) ^ z);
            } else {
                state ^= Integer.reverse(ch) ^ b;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(z, 25) - b ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            idx++;
        }
        // Keeps the trailing characters that were not followed by a cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * out[i] is 0 minus the sum of the packed longs for elements 0..i, with wraparound. For
     * example, out[0] is -p0.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea927, b = 829335847;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = 0;
            do {
                a -= seed * a - (b + b) * 95;
                state = b - state ^ ((state | b) ^ state & 0x15e);
                t++;
            } while (t < 4);
            int x = b + (b - a + Integer.rotateRight(a, b & 0x1f));
            // The rotation amount comes from the element, and values 2 and 3 both use the default
            // branch.
            switch (Integer.rotateRight(state, v & 0x1f) & 3) {
                case 0:
                    // a - a is zero, so x becomes 0 in this case.
                    x = a - a;
                    break;
                case 1:
                    a -= x >> (a & 0x1f);
                    break;
                default:
                    a ^= (seed + a) * 241;
                    break;
            }
            int y = Integer.reverse(x) ^ state;
            state += Integer.lowestOneBit(state) ^ y;
            b = y - (a * y ^ (Integer.reverse(a) ^ y));
            acc -= (long) (Integer.rotateLeft(b, 10) ^ state ^ a) << 32 ^ b & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Like bucketInts14, but with 3 buckets, and the map keeps buckets in the order they first
     * appear instead of sorted order. Elements are read from last to first within the first 32.
     */
    public Map<Integer, List<Integer>> bucketInts3(int[] arr) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x316ea7be, b = 829335486;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int idx = 0;
        while (idx < n) {
            int v = arr[n - 1 - idx];
            int x = a * state + (seed + state);
            a = Integer.rotateRight(b, x & 0x1f) ^ Integer.rotateLeft(b, v & 0x1f);
            b += b * a + (Integer.highestOneBit(v) ^ state);
            int y = state * a;
            int t = 0;
            do {
                // Three passes. b doubles minus seed each pass, and y gains a's self-rotation each
                // pass.
                b += b - seed;
                y += Integer.rotateRight(a, a & 0x1f);
                t++;
            } while (t < 3);
            state = y - ((a | a) ^ a & 0x186);
            // Clearing the sign bit keeps % 3 in 0..2.
            int bx = ((Integer.rotateLeft(b, 3) ^ state ^ a) & 0x7fffffff) % 3;
            List<Integer> lst = out.get(bx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bx, lst);
            }
            lst.add(v ^ a);
            idx++;
        }
        return out;
    }

    /**
     * A pure function of a, b and seed.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x316ea7be;
        int z = y ^ ((x | y) ^ x & 0x380 ^ (x + 829335486) * 167);
        int w = x + ((Integer.reverse(x) ^ z) + (z ^ a));
        // z >> 30 is an arithmetic shift, so it is always one of -2, -1, 0 or 1.
        int u = 829335486 + ((z >> 30) + w * a);
        // (u + z) & 3 is in 0..3, so one of the four cases always matches.
        switch (u + z & 3) {
            case 0:
                w -= w * u;
                break;
            case 1:
                u ^= Integer.bitCount(a) ^ w ^ Integer.rotateRight(u, seed & 0x1f);
                break;
            case 2:
                z -= (a + z) * 959 ^ w << (u & 0x1f);
                break;
            case 3:
                z ^= z - z + (Integer.highestOneBit(z) ^ z);
                break;
            default:
                z = (a ^ u) - (z ^ w);
        }
        // Parsed as (rotateLeft(u, 13) - z) ^ w.
        return Integer.rotateLeft(u, 13) - z ^ w;
    }

    /**
     * Same contract as rekeyMapA. Here y and x play the roles that a and b play there.
     */
    public Map<String, String> rekeyMapC(Map<String, String> in, String prefix) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x316ea564, x = 829334884;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int z = Integer.rotateRight(y, seed & 0x1f) - (x - y);
            x += Integer.rotateLeft(z, state & 0x1f);
            // Parsed as z - ((state * x) ^ (h + state)). This is the only place the key's hash
            // enters.
            y = z - (state * x ^ h + state);
            int t = 0;
            do {
                // Three passes that depend on state, x and the running y.
                int w = y + (state * state + (y + x) * 443);
                y = w + (state + w + x * x);
                t++;
            } while (t < 3);
            // The hex suffix uses (rotateLeft(x, 7) + y) ^ state. state keeps its starting value
            // throughout this method.
            String v = pre + k + Integer.toHexString(Integer.rotateLeft(x, 7) + y ^ state);
            out.put(v, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A pure function of t and seed. The ternary picks one of two ways to build c from the bit
     * reversal of a.
     */
    public int mixIntC(int t) {
        int a = seed ^ t;
        int reverse = Integer.reverse(a);
        int b = reverse ^ 0x316ea762;
        int c = 829335394 - ((Integer.lowestOneBit(a) ^ b) > 1 ? reverse ^ (Integer.reverse(seed) ^ a)
                : Integer.rotateRight(829335394, b & 0x1f));
        // b - b is zero, so d equals a.
        int d = a - (b - b);
        int x = 0;
        do {
            // Three passes. Each builds e from b, then feeds e back into b.
            int e = b + (Integer.rotateLeft(d, t & 0x1f) + (b + c) * 555);
            b = e + (Integer.rotateLeft(e, d & 0x1f) ^ d - c);
            x++;
        } while (x < 3);
        int f = b - (t + b + ((d | d) ^ d & 0x313));
        return Integer.rotateLeft(d - f + (seed ^ c), 1) - f ^ d;
    }

    /**
     * Folds the first min(length, 32) longs from last to first, each reduced to an int by XORing
     * its halves. A null array returns the packing of the starting chain.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x316ea81b, b = 829335579;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long bits = arr[n - 1 - idx];
            int v = (int) (bits ^ (bits >>> 32));
            int x = (v + a) * 93 ^ Integer.rotateLeft(a, seed & 0x1f) - (a ^ v);
            int y = x + x * state;
            // Parsed as (state * y) ^ (a - state).
            state = state * y ^ a - state;
            a -= state - seed + Integer.rotateRight(a, state & 0x1f);
            b = y ^ Integer.rotateRight(y, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(b, 21) ^ state ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Reads up to 16 rows and up to 16 columns per row. Null rows are skipped, and rows of
     * different lengths are allowed because cols is taken from each row.
     */
    public long mixMatrixA(int[][] mat) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea61e, b = 829335070;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = mat[r][col];
                int x = b + (b - state);
                int y = (x + state) * 643;
                int z = x - ((x << (x & 0x1f)) - ((x | v) ^ x & 0x1e9));
                int t = 4;
                do {
                    if ((Integer.highestOneBit(seed) ^ z) > state) {
                        state ^= Integer.rotateLeft(y, y & 0x1f);
                    } else {
                        state += (z + state) * 707 - (state >> (state & 0x1f));
                    }
                } while (--t > 0);
                // state - state is zero, so b becomes (-(v * z)) ^ z.
                b = state - state - v * z ^ z;
                for (int i = 0; i < 2; i++) {
                    int shift = i & 0x1f;
                    // For i = 0 the shift is zero and b < b is false, so the first pass always
                    // rebuilds b from state and y.
                    if (b << shift < b) {
                        state ^= Integer.bitCount(seed) ^ b ^ ((y | seed) ^ y & 0x145);
                    } else {
                        b = (state >> shift) + (y >>> (seed & 0x1f));
                    }
                }
                a = y - (y - state + Integer.rotateLeft(y, seed & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(b, 15) + a ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Like foldLongs, but reads elements in forward order with a different chain.
     */
    public long foldLongsB(long[] arr) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x316ea77f, b = 829335423;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long bits = arr[idx];
            int v = (int) (bits ^ (bits >>> 32));
            int m = v & 0x1f;
            a += Integer.rotateRight(a, m) + Integer.rotateLeft(a, m);
            // Parsed as state -= ((state | a) ^ (state & 0x1a9)) ^ (state ^ (state & 0x215)).
            state -= (state | a) ^ state & 0x1a9 ^ ((state | state) ^ state & 0x215);
            // (highestOneBit(b) ^ a) & 3 covers 0..3, so each case is reachable.
            switch ((Integer.highestOneBit(b) ^ a) & 3) {
                case 0:
                    b -= (b + state) * 109 + (state - state);
                    break;
                case 1:
                    b ^= (a | v) ^ a & 0xcf;
                    break;
                case 2:
                    state = b >> (b & 0x1f);
                    break;
                default:
                    b -= (state + b) * 311 ^ (a ^ v);
            }
            if (b + b >= a) {
                state = ((a | b) ^ a & 0x35a) + (state & 0x302 ^ (state | a));
                a = Integer.reverseBytes(seed) ^ b ^ a;
            } else {
                b ^= state >> (b & 0x1f);
            }
            b += (seed ^ state) + (v + a) * 591;
        }
        return (long) (Integer.rotateLeft(b, 5) - a ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns at most 32 bytes. The salt parameter is combined with seed to start a.
     */
    public byte[] mixBytesB(byte[] buf, int salt) {
        int a = salt ^ seed;
        int b = 829335220;
        int c = Integer.reverse(a) ^ 0x316ea6b4;
        int sz;
        if (buf == null) {
            sz = 0;
        } else {
            sz = Math.min(buf.length, 32);
        }
        byte[] out = new byte[sz];
        for (int idx = 0; idx < sz; idx++) {
            byte value = buf[idx];
            int shift = c & 0x1f;
            int x = (b & 0xfd ^ (b | c)) - (a >>> shift);
            int aShift = a & 0x1f;
            Integer.rotateRight(c, aShift);
            Integer.bitCount(value);
            for (int t = 0; t < 4; t++) {
                int y = a - x;
                // x ^= 2 * (a - x), repeated four times with a fixed a.
                x ^= y + y;
            }
            b = x + Integer.rotateLeft(c, shift) + ((value | c) ^ c & 0x354);
            for (int t = 0; t < 3; t++) {
                b = Integer.rotateRight(a, aShift);
            }
            // The cast keeps the low 8 bits of (rotateLeft(b, 5) + c) ^ a.
            out[idx] = (byte) (Integer.rotateLeft(b, 5) + c ^ a);
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed longs for elements 0..i. For example, out[1] is p0 ^ p1,
     * which is 0 when the two are equal.
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = Integer.reverseBytes(seed) ^ 0x316ea924, b = 829335844;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // b - b is zero, so a becomes a - v.
            a = a - v ^ b - b;
            Integer.rotateLeft(a, b & 0x1f);
            int t = seed * a + (a >> (a & 0x1f));
            // The element's low five bits set the shift, so a large shift drops most of t's bits.
            b = t << (v & 0x1f);
            acc ^= (long) (t ^ Integer.rotateLeft(b, 9) ^ a) << 32 ^ b & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts keys formed from the trimmed string plus a hex suffix of 0..1f, such as "5" or "1f".
     * A null element becomes "" with hash 0. The counts always add up to the number of elements
     * read, at most 32.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x316ea82b, b = 829335595;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String v = arr[idx];
            int hv = v == null ? 0 : v.hashCode();
            int x = a ^ (state + b) * 343;
            int t = 4;
            do {
                // << binds tighter than the comparison. Four rounds each either grow x or rebuild
                // b from x.
                int y = x << (x & 0x1f);
                if (y >= b) {
                    x += y ^ (b + state) * 481;
                } else {
                    b = x << (state & 0x1f);
                }
            } while (--t > 0);
            for (int i = 0; i < 2; i++) {
                // True exactly when x is 0, because x ^ b equals b only then.
                if ((x ^ b) == b) {
                    state = b - hv ^ (Integer.highestOneBit(seed) ^ b);
                } else {
                    state = (state + b) * 283 ^ (seed + b) * 831;
                }
            }
            int z = state ^ (Integer.reverse(seed) ^ x ^ (b ^ x));
            a = x + (Integer.rotateRight(z, seed & 0x1f) + ((x | z) ^ x & 0x158));
            state = z ^ hv;
            // Because the chain moves on, equal strings can get different suffixes and be counted
            // under different keys.
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(b, 27) - a ^ state) & 0x1f);
            Integer cur = out.get(key);
            // First occurrence stores 1, and later ones add 1, in first-seen order.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Returns one int per element, up to 32.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int t = 0; t < 2; t++) {
                if (Integer.rotateRight(state, seed & 0x1f) < 13) {
                    state -= 829335365 - seed ^ ((0x316ea745 | state) ^ state & 0x22d);
                } else {
                    state += seed + state;
                }
            }
            Integer.rotateLeft(state, 5);
            // highestOneBit(0) is 0, so x is 0 and the XOR below leaves the other operand
            // unchanged.
            int x = 0 - Integer.highestOneBit(0);
            // Parsed as ((0x316ea745 | v) ^ 0x40) + (v ^ 0x316ea745).
            int y = ((0x316ea745 | v) ^ 0x40) + (v ^ 0x316ea745);
            state = y - ((y >> (y & 0x1f)) + 829335365 * y);
            out[idx] = x ^ (Integer.rotateLeft(829335365, 10) ^ state);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. rev counts down alongside idx; for example, n = 3
     * gives rev 2, 1, 0.
     */
    public List<Long> generateLongsB(int n) {
        int a = seed ^ n;
        int b = 829335155;
        int c = Integer.bitCount(a) ^ 0x316ea673;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < target; idx++) {
            int rev = target - 1 - idx;
            int x = a + Integer.rotateRight(c, a & 0x1f);
            // c ^ 1 flips the lowest bit. For example, c = 4 gives y = 4 + 5 = 9.
            int y = c + (c ^ 1);
            int z = y - (x ^ y);
            c = z ^ (z ^ b) - (Integer.highestOneBit(seed) ^ x);
            int w = x ^ (x >> (c & 0x1f) ^ (seed ^ x));
            a = w + c * w;
            b += Integer.rotateRight(c, rev & 0x1f) - (rev + c) * 129;
            // Runs once.
            for (int t = 0; t < 1; t++) {
                int u = b ^ (b * c ^ c * a);
                b = u - (c >> (u & 0x1f));
            }
            out.add((long) (Integer.rotateLeft(b, 13) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same traversal rules as mixMatrixA: at most 16 by 16, null rows skipped.
     */
    public long mixMatrixB(int[][] mat) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x316ea5cc, b = 829334988;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = mat[r][col];
                int i = b & 0x1f;
                int x = v & 0x1f;
                // Parsed as (state + (a >>> i)) ^ (a >> x).
                int y = state + (a >>> i) ^ a >> x;
                // The selector is ((seed | y) ^ (y & 0x1d0)) & 3. Values 2 and 3 share the default
                // branch.
                switch (((seed | y) ^ y & 0x1d0) & 3) {
                    case 0:
                        b += Integer.reverse(y) ^ b;
                        break;
                    case 1:
                        a -= Integer.rotateRight(b, y & 0x1f);
                        break;
                    default:
                        b += Integer.rotateLeft(b, i);
                }
                int z = y + ((v + a) * 537 ^ (Integer.lowestOneBit(y) ^ b));
                // b - b is zero, so a decreases by b << x.
                a -= b - b ^ b << x;
                b ^= a >> x;
                state = z - Integer.rotateRight(a, seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(b, 22) + a ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals target, or -1.
     */
    public int indexOfMixB(int[] arr, int target) {
        int t = seed ^ target;
        int b = 829335120;
        int a = Integer.bitCount(t) ^ 0x316ea650;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int resultIdx = -1;
        int idx = 0;
        while (idx < n) {
            int v = arr[idx];
            int x = a ^ t;
            // y is always 0, so z starts as b ^ (-t).
            int y = x ^ x;
            int z = b ^ ((y | y) ^ y & 0x36a) - ((y | t) ^ y & 0x40);
            for (int i = 0; i < 4; i++) {
                // With y zero, the first branch sets z to t ^ v and the second sets z to t.
                if (z * t <= 16) {
                    z = (t ^ v) - t * y;
                } else {
                    z = Integer.lowestOneBit(y) ^ t;
                }
            }
            a = Integer.reverse(t) ^ t ^ (seed ^ t);
            b = z + (((z | z) ^ z & 0x2c9) - (a + z) * 653);
            // Parsed as t += (v | t) ^ (t & 0x2e6).
            t += (v | t) ^ t & 0x2e6;
            if ((Integer.rotateLeft(b, 14) ^ t ^ a) == target) {
                resultIdx = idx;
            }
            idx++;
        }
        return resultIdx;
    }

    /**
     * Same piece rules as splitWords, but a cut follows every character for which bit 1 of the
     * chain value is clear.
     */
    public String[] splitWordsB(String s) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea5b0, b = 829334960;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char ch = s.charAt(n - 1 - idx);
            a = (state ^ b) - (a ^ Integer.reverseBytes(b));
            int x = b * ch;
            int t = 3;
            do {
                // x cancels, so each pass sets x to reverseBytes(ch) + seed * state. For 'A'
                // (0x41), reverseBytes gives 0x41000000.
                x = (x ^ (Integer.reverseBytes(ch) ^ x)) + seed * state;
            } while (--t > 0);
            // Both terms are captured before the loop changes a, so the second pass uses a's value
            // from before the first.
            int[] terms = {a + a, (a + ch) * 783};
            for (int i = 0; i < 2; i++) {
                a -= (state << (x & 0x1f)) + ((terms[i] | x) ^ x & 0x2b3);
            }
            b = x + a + a * ch;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 2) ^ state ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            idx++;
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as countTrimmed, with a different suffix chain.
     */
    public Map<String, Integer> countTrimmedB(String[] arr) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x316ea703, b = 829335299;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String v = arr[idx];
            int hv = v == null ? 0 : v.hashCode();
            // Both factors are captured before b changes, so the first factor uses b's value from
            // before this element.
            int[] factors = {seed + b, Integer.reverseBytes(hv) ^ state};
            for (int i = 0; i < 2; i++) {
                b *= factors[i];
            }
            int x = b + (state << (a & 0x1f)) - ((Integer.reverse(state) ^ state) - (state + state) * 551);
            a ^= hv * state + state * seed;
            b = x - state * seed;
            // >>> keeps the subtracted part non-negative. With the default seed it is state's high
            // 16 bits.
            state -= state >>> (seed & 0x1f);
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(b, 16) + a ^ state) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * One output character per input character, up to 64, each in 32..95.
     */
    public String transformStringB(String s) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea610, b = 829335056;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        while (idx < n) {
            char ch = s.charAt(idx);
            // Parsed as b ^ ((reverse(ch) ^ a) + (state + b) * 991). reverse moves the character's
            // bits into the high half.
            int x = b ^ (Integer.reverse(ch) ^ a) + (state + b) * 991;
            Integer.reverse(x);
            for (int i = 0; i < 3; i++) {
                state ^= x ^ x;
            }
            b = Integer.rotateRight(x, ch & 0x1f);
            int next;
            // The selector covers 0..3, so one of the four numbered cases always matches.
            switch ((Integer.highestOneBit(ch) ^ b) & 3) {
                case 0:
                    next = state - (state + a) * 315;
                    break;
                case 1:
                    next = state - (a >> (state & 0x1f));
                    break;
                case 2:
                    next = state + (Integer.reverse(seed) ^ b ^ state * b);
                    break;
                case 3:
                    next = state + (a ^ state ^ (seed ^ a));
                    break;
                default:
                    next = state ^ (Integer.highestOneBit(a) ^ a ^ a - seed);
            }
            state = next - (next - next);
            // Masked to 0..63, then shifted up by 32.
            sb.append((char) (((Integer.rotateLeft(b, 14) ^ state ^ a) & 0x3f) + 32));
            idx++;
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose derived value equals target, or -1.
     */
    public int indexOfMixC(int[] arr, int target) {
        int t = seed ^ target;
        int b = 829335236;
        int a = Integer.bitCount(t) ^ 0x316ea6c4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // Parsed as (a & ~0x23b) > 2.
            if (((a | a) ^ a & 0x23b) > 2) {
                t += a >>> (t & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f);
            } else {
                t += b * 27 - (a ^ Integer.bitCount(t));
            }
            // t ^ t is zero, so b becomes b * (1 - t).
            b -= t * b + (t ^ t);
            int x = Integer.lowestOneBit(t) ^ t;
            a = x + (((b | v) ^ b & 0x2f5) - (b ^ x));
            int round = 3;
            do {
                int diff = t - b;
                // The threshold round counts 3, 2, 1. t grows by b + v when the signed difference
                // is small or negative.
                if (diff <= round) {
                    t += b + v ^ a - a;
                } else {
                    b -= diff ^ (seed ^ t);
                }
            } while (--round > 0);
            if ((Integer.rotateLeft(b, 18) + a ^ t) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Same traversal rules as mixMatrixA.
     */
    public long mixMatrixC(int[][] mat) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea812, b = 829335570;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = mat[r][col];
                int t = 4;
                do {
                    // Wraparound makes this differ from b > 0. For example, a large positive state
                    // plus a positive b can overflow and fail the test.
                    if (b + state > state) {
                        state ^= (state | t) ^ state & 0x328 ^ (seed ^ state);
                    }
                } while (--t > 0);
                int rotated = Integer.rotateLeft(state, b & 0x1f);
                int shift = v & 0x1f;
                int x = state << shift ^ rotated;
                int y = x + (Integer.rotateRight(b, x & 0x1f) ^ x * b);
                a = Integer.rotateLeft(y, seed & 0x1f) ^ y;
                // z is always 0, so state becomes rotateLeft(a, shift).
                int z = b - b;
                b ^= a << (seed & 0x1f);
                state = z ^ Integer.rotateLeft(a, shift);
            }
        }
        return (long) (Integer.rotateLeft(b, 30) - a ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals target, or -1.
     */
    public int indexOfMixD(int[] arr, int target) {
        int t = seed ^ target;
        int a = 0x316ea8d9 ^ Integer.reverseBytes(t);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int x = seed + t;
            int y = t - (x - a - (Integer.reverse(a) ^ x));
            for (int i = 0; i < 4; i++) {
                // For i = 0 there is no shift, so x itself is compared with a.
                if (x >> (i & 0x1f) <= a) {
                    x += y ^ v;
                } else {
                    a += (seed | x) ^ x & 0x1d3;
                }
            }
            int z = Integer.rotateRight(y, y & 0x1f) + (y + v);
            // Three passes that alternate updating a from z and z from a.
            for (int i = 0; i < 3; i++) {
                a -= (z + v) * 417 - (y ^ z);
                z += seed + a ^ y >> (a & 0x1f);
            }
            t = (y + z) * 923 - ((v | z) ^ z & 0x79);
            if ((Integer.rotateLeft(z, 26) ^ t ^ a) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Returns the derived values sorted by selection sort, not the inputs.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea7ac, b = 829335468;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int t = 0; t < 4; t++) {
                state = (state + a) * 83;
                a -= Integer.highestOneBit(b) ^ b;
            }
            int x = Integer.lowestOneBit(state) ^ a;
            int y = a & 0x2bd ^ (a | seed) ^ x;
            a = y ^ b + y + (b + state) * 467;
            int z = b - (b ^ seed);
            b = z + (v + a + (state + z));
            out[idx] = Integer.rotateLeft(b, 29) + a ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Only a strictly better value replaces best. Swapping when best equals i leaves
                // the array unchanged. For example, ascending [3, 1, 2] becomes [1, 3, 2] and then
                // [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same contract as rekeyMapA, with a four-term chain step.
     */
    public Map<String, String> rekeyMapD(Map<String, String> in, String prefix) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x316ea5f6, b = 829335030;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The terms are captured from b, state and a before the loop changes state, so
            // terms[1] uses state from the start of this entry.
            int[] terms = new int[4];
            int shift = b & 0x1f;
            terms[0] = Integer.rotateLeft(b, shift);
            terms[1] = state ^ b;
            terms[2] = Integer.bitCount(a) ^ a;
            terms[3] = seed * b;
            for (int i = 0; i < 4; i++) {
                state ^= terms[i] * b - seed * state;
            }
            // When shift is 2 or more, the low two bits of a << shift are zero, so case 0 runs.
            // For example, shift 5 always gives case 0. Shift 1 can give only 0 or 2, so cases 1
            // and 3 need shift 0.
            switch (a << shift & 3) {
                case 0:
                    a += (h + b) * 309;
                    break;
                case 1:
                    b -= state * seed;
                    break;
                case 2:
                    b ^= (h + a) * 115;
                    break;
                default:
                    a += state & 0x1cf ^ (seed | state);
            }
            // The masked term is b ^ (b & 0xb0), and the whole sum is multiplied by 607 with
            // wraparound.
            int x = ((seed + a) * 813 + ((b | b) ^ b & 0xb0) + b) * 607;
            b += x + b ^ Integer.rotateRight(a, x & 0x1f);
            state = x ^ (x ^ b);
            String v = pre + k + Integer.toHexString(Integer.rotateLeft(b, 6) ^ state ^ a);
            out.put(v, String.valueOf(e.getValue()));
        }
        return out;
    }
}
