/*
 * Runs many separate routines that each push an input through a chain of 32-bit integer mixing
 * steps keyed by the seed field. Each routine turns the final state into one kind of result:
 * string pieces, bucket maps, weighted histograms, running long totals, packed longs, printable
 * strings or the index of a matching element. No method writes a field; each one copies seed into
 * local state, walks a capped part of its input and returns a fresh object. The caps are 64
 * characters, 32 elements, 16 by 16 grid cells, or n clamped to 0..64. Null inputs act like empty
 * ones, and apart from mixWithMixer, which also relies on IntHashMixer, the same seed and input
 * always give the same output.
 */
package app.hash76;

import app.hash75.IntHashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Only seed and baseStamp live on the instance, and no method assigns either one. Calls therefore
 * do not affect each other, and results change only when a caller changes seed.
 */
public final class HashScrambler {
    /**
     * This value keys every method's starting state and is public and mutable, so assigning it
     * changes all later outputs. With the default 292357, the frequent expression seed & 31 is 5,
     * because 292357 = 9136 * 32 + 5.
     */
    public int seed = 292357;
    /**
     * It is final, so it keeps the constructor's value for the life of the instance.
     */
    public final long baseStamp;

    public HashScrambler() {
        baseStamp = 324913035L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, with boundaries chosen by the mixing
     * state, so the pieces joined in order rebuild that prefix exactly. Null or empty input yields
     * an empty array.
     */
    public String[] splitChunks(String in) {
        int salt = seed;
        int acc = 324913387;
        int x = (Integer.reverse(salt) ^ 0x135DC8EB);
        String s = in == null ? "" : in;
        // Only a prefix is used: a 100-character string contributes characters 0..63 and the rest
        // is ignored.
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();

        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int k = (c & 31);
            // The rotation amount is the character's low five bits, so the same character can take
            // either branch depending on the x it meets.
            if (Integer.rotateRight(x, k) >= x) {
                int t = x - (salt + c + (x + salt));
                x = salt - t + (t >> (t & 31));
            } else {
                acc -= (acc + salt) * 659;
            }

            acc -= salt - salt ^ (x ^ x);
            salt ^= x * acc + salt * acc;
            x -= ((salt | seed) ^ salt & 0x2A9) - (x - seed);
            // The character is appended before the boundary test, so every piece holds at least
            // one character and no empty string is ever returned.
            cur.append(c);

            // A clear bit of weight 4 in the mixed value closes the piece after this character.
            // For example, a mixed value of 9 (binary 1001) closes it and 12 (binary 1100) does
            // not.
            if (((Integer.rotateLeft(acc, 13) - x ^ salt) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the tail that never reached a boundary; without this the last characters would
        // be missing from the result.
        if (cur.length() > 0) parts.add(cur.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans up to 32 elements with a state seeded from seed XOR target, and returns the last index
     * whose derived value equals target. A later match overwrites an earlier one, and a null
     * array, an empty array or no match gives -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        // Folding target into the start state means two different targets walk the same array
        // through different state sequences.
        int mixed = seed ^ target;
        int x = Integer.reverse(mixed) ^ 0x135DC8EF;
        int acc = 324913391;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = x ^ x - x - (Integer.reverse(seed) ^ acc);
            x = t + ((acc | t) ^ acc & 0xE0);
            Integer.rotateRight(x, v & 31);

            for (int j = 0; j < 2; j++) {
                acc -= x * x + (Integer.reverse(seed) ^ acc);
            }

            // Each element v is carried into mixed, so whether index i matches depends on every
            // earlier element, not just arr[i].
            mixed -= v + mixed - (x >>> (acc & 31));
            // Addition binds tighter than XOR, so the test is (rotateLeft(acc, 4) + x) XOR mixed
            // against target.
            if ((Integer.rotateLeft(acc, 4) + x ^ mixed) == target) found = i;
        }

        return found;
    }

    /**
     * Spreads the first 64 characters over four buckets and adds a weight of 1 to 4 per character.
     * The four totals therefore sum to between n and 4n; for "ab" the sum is 2 to 8.
     */
    public int[] bucketCounts4(String s) {
        int salt = seed;
        int acc = 0x135DC880 ^ Integer.reverse(salt);
        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the used prefix backwards: for "abc" the order is c, b, a.
            char c = txt.charAt(n - 1 - i);
            Integer.rotateRight(salt, seed & 31);
            acc += seed * salt;
            for (int t = 0; t < 2; t++) {
                Integer.rotateLeft(salt, c & 31);
                salt -= Integer.rotateLeft(acc, t & 31) - ((salt | t) ^ salt & 0x1E5);
            }
            int h = acc + salt;
            salt += (seed + h) * 589;
            // Masking with 0x7FFFFFFF clears the sign bit so the remainder is 0..3; for example,
            // -5 becomes 2147483643 and 2147483643 % 4 is 3. The weight (acc & 3) + 1 ranges from
            // 1 to 4.
            buckets[((Integer.rotateLeft(h, 20) - acc ^ salt) & 0x7FFFFFFF) % 4] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns one long per element (up to 32), where out[i] is the running total after subtracting
     * each step's packed value. Thus out[i - 1] - out[i] is element i's packed value, and null or
     * empty input returns an empty array.
     */
    public long[] runningLongSums(int[] arr) {
        int salt = seed;
        int acc = 324913461;
        int x = Integer.reverseBytes(salt) ^ 0x135DC935;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = acc + (salt - salt - (acc + acc));
            acc = (t ^ x - t + (t - x)) + ((seed | x) ^ x & 0x157);
            // Only the lowest set bit of v reaches the state here: 12 and 4 both contribute 4, and
            // 0 contributes 0.
            int u = salt - (Integer.lowestOneBit(v) ^ acc);
            // The branch is chosen from x's bits at the start of the step, and the two paths leave
            // different acc and u for every later element.
            if (((x | 1) ^ x & 0x165) != 11) {
                u *= u;
            } else {
                acc *= x;
            }

            for (int j = 0; j < 4; j++) {
                int w = u + acc + (acc + acc) * 455;
                x = w - (acc >>> (w & 31));
            }

            salt = u + ((u ^ acc) + (u - seed));

            // Shift binds tighter than XOR and & binds tighter than XOR, so the subtrahend is (hi
            // << 32) XOR (acc as an unsigned low word). With hi = 1 and acc = -1 it is
            // 0x1FFFFFFFF, and long overflow wraps silently.
            sum -= (long) (Integer.rotateLeft(acc, 16) - x ^ salt) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Assigns up to 32 ints to buckets 0..12 and stores val XOR acc rather than the original
     * value. The LinkedHashMap lists buckets in first-hit order, and buckets never hit are absent
     * rather than empty.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsBy13(int[] arr) {
        int salt = seed;
        int acc = Integer.reverseBytes(salt) ^ 0x135DCB59;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Elements are taken from the end of the capped range, so arr[n - 1] is mixed first.
            int val = arr[n - 1 - i];
            int x = salt ^ salt - val + ((salt | salt) ^ salt & 0x3CE);
            acc += (x + seed) * 359 - (seed + x);

            for (int t = 0; t < 2; t++) {
                x = x - (324914009 - acc - ((acc | val) ^ acc & 0x384))
                        + ((324914009 + acc) * 663 + (324914009 >>> (acc & 31)));
            }

            int y = x + acc * 324914009;
            salt = y - Integer.rotateRight(acc, y & 31);

            // Clearing the sign bit keeps the key in 0..12; a raw value of -1 becomes 2147483647,
            // and 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(324914009, 12) ^ salt ^ acc) & 0x7FFFFFFF) % 13;
            // The list is created on a bucket's first use, so later elements in the same bucket
            // append to one shared list.
            java.util.List<Integer> list = m.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                m.put(Integer.valueOf(bucket), list);
            }
            // The stored value depends on acc after this element's mixing, so the original ints
            // can only be recovered by replaying the state.
            list.add(Integer.valueOf(val ^ acc));
        }
        return m;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + original key + a hex tag, with values
     * turned into strings. A null src gives an empty map and a null prefix counts as empty. The
     * key text never enters the state, so the tag depends only on seed and on the entry's position
     * in src's iteration order.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> src, String prefix) {
        int salt = seed;
        int acc = 324913986;
        int x = Integer.bitCount(salt) ^ 0x135DCB42;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (src == null) return out;
        String pre = (prefix == null) ? "" : prefix;

        for (java.util.Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so such an entry is stored under prefix
            // + "null" + tag.
            String key = String.valueOf(e.getKey());

            int t = acc - (acc ^ x ^ (salt + seed) * 5);
            int u = salt ^ x - t - (t - salt);
            acc = t - (t + t + (u << (seed & 31)));
            salt = u ^ (x ^ u) - (Integer.lowestOneBit(x) ^ x);

            for (int j = 0; j < 2; j++) {
                x ^= (acc | acc) ^ acc & 0x72;
            }

            int hex = Integer.rotateLeft(acc, 18) - x ^ salt;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so -1
            // gives ffffffff and 255 gives ff. If two built keys coincide, the later entry
            // replaces the earlier one.
            out.put(pre + key + Integer.toHexString(hex), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces a string as long as the used prefix (at most 64), each output character drawn from
     * the state after one input character. Characters are consumed last to first, so output
     * position 0 reflects the last used input character.
     */
    public String mapCharsPrintable(String in) {
        int salt = seed;
        int x = Integer.reverse(salt) ^ 0x135DC958;
        int y = 324913496;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = y - ((seed ^ x) - (x ^ c));
            x = salt >>> (salt & 31);

            int twice = salt + salt;
            // The product wraps on overflow, so the branch depends on the wrapped 32-bit value and
            // not on true magnitude.
            if (twice * 781 <= t) {
                x -= Integer.rotateRight(t, c & 31);
                salt -= twice * 463;
            }

            y = Integer.reverse(x) ^ salt;

            // Runs three passes with k = 2, 1, 0. On the else path at k = 0, salt * k is 0, so y
            // gains just 0 XOR (seed + y).
            for (int k = 2; k >= 0; k--) {
                if ((y + y) * 255 >= 11) {
                    salt = (seed + x) * 49;
                } else {
                    y += salt * k ^ seed + y;
                }
            }

            int val = Integer.rotateLeft(y, 30) - x ^ salt;
            // Adding 32 to the low six bits yields codes 32..95; for example, val & 63 = 1 appends
            // '!' (code 33).
            int ch = 32 + (val & 63);
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Hashes one int with seed through two branching rounds and a final combine; the result
     * depends only on v and seed.
     */
    public int mixInt(int v) {
        int x = v ^ seed;
        // Subtraction binds tighter than XOR, so y is 324913335 minus the XOR of the product and
        // the reversed-x term.
        int y = 324913335 - ((Integer.reverseBytes(x) ^ 0x135DC8B7) * x ^ (Integer.reverse(x) ^ 0x135DC8B7));
        int t = Integer.reverse(seed) ^ x;

        int rounds = 2;
        // The do-while starts with rounds = 2, so the body runs exactly twice.
        do {
            int salt = seed;
            if (((t | salt) ^ t & 0xB1) > 21) {
                t = t - x ^ (Integer.reverseBytes(y) ^ y);
            } else {
                t += (salt | t) ^ t & 0x368;
            }
        } while (--rounds > 0);

        int z = t + (((t | y) ^ t & 0x1D1) - (x << (y & 31)));
        // Addition binds tighter than XOR, so x is XORed with rotateLeft(...) + z. The rotation
        // distance z & 31 is always 0..31.
        return x ^ Integer.rotateLeft(y ^ ((y + z) * 841 ^ Integer.rotateLeft(z, z & 31)), 13) + z;
    }

    /**
     * Folds up to 32 longs, last to first, into one long whose high word mixes acc, x and salt and
     * whose low word holds acc's bits. Null or empty input returns the packed start state.
     */
    public long foldLongs(long[] arr) {
        int salt = seed;
        int x = Integer.reverse(salt) ^ 0x135DC8C2;
        int acc = 324913346;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the two halves together: for v = 0x0000000100000002, v >>> 32 is 1 and the low
            // int of v ^ 1 is 3.
            int lo = (int) (v ^ v >>> 32);

            int rounds = 2;
            do {
                if (x >> (x & 31) >= x) {
                    salt += salt - salt ^ (acc ^ acc);
                } else {
                    x += seed ^ acc;
                }
            } while (--rounds > 0);

            int c = Integer.rotateRight(x, seed & 31) + (salt >>> (seed & 31));

            // Comparing lo ^ c with salt lets each element's bits pick which of salt or acc
            // changes in this step.
            if ((lo ^ c) >= salt) {
                c ^= c * salt;
                acc -= c * acc;
            } else {
                salt -= Integer.rotateRight(c, c & 31) ^ acc * acc;
            }

            int val = c - ((salt ^ acc) - (seed ^ acc)) - acc * salt;
            int rotated = Integer.rotateLeft(val, acc & 31);
            acc += rotated - (acc + seed) * 889;
            x = val ^ acc >> (seed & 31);
        }
        // The high word is (rotateLeft(acc, 30) + x) XOR salt and the low word is acc
        // zero-extended. With acc = -1 the low 32 bits are all ones.
        return (long) (Integer.rotateLeft(acc, 30) + x ^ salt) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters of s together with v and seed into one int. A null or empty s
     * skips the loop and combines only the start values of x, y and z.
     */
    public int hashStringWithSeed(String s, int v) {
        int x = v ^ seed;
        int y = Integer.reverseBytes(x);
        y ^= 0x135DC9EF;
        int z = 324913647;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);

            // x is updated before r and y so that each character step sees a freshly stirred x.
            x += Integer.lowestOneBit(seed) ^ x;
            int r = Integer.rotateRight(z, x & 31) ^ Integer.rotateRight(z, z & 31);
            y = Integer.rotateRight(r, seed & 31) + ((seed | r) ^ r & 0x3B5) ^ r;

            // This runs twice, with k = 2 then 1; k feeds z's update through y ^ k.
            int k = 2;
            do {
                if ((x - z) > z) {
                    // c reaches the state only on this path; on the else path the character does
                    // not change x or z directly.
                    x += (y | c) ^ y & 0xEE;
                } else {
                    z = z ^ Integer.highestOneBit(y) ^ (y ^ k);
                }
            } while (--k > 0);
        }

        int rot = Integer.rotateLeft(z, 22);
        // Addition binds tighter than XOR, so the result is x XOR (rotateLeft(z, 22) + y).
        return x ^ (rot + y);
    }

    /**
     * Scrambles n with seed through four conditional rounds and a final step keyed by n's low five
     * bits, with no side effects.
     */
    public int scrambleInt(int n) {
        int k = seed;
        int x = n ^ k;
        int y = Integer.reverse(x) ^ 0x135DC81C;
        int z = 324913180;

        z -= ((k | 0x135DC81C) ^ 0x10) + ((y | y) ^ (y & 8));

        // Each round chooses its branch from the wrapped product y * x, so overflow can flip the
        // choice.
        for (int i = 0; i < 4; i++) {
            if (y * x >= z) {
                x += Integer.rotateRight(y, z & 31);
            } else {
                z = ((y | x) ^ (y & 354)) - ((x | x) ^ (x & 857));
            }
        }

        // sh is 0..31; for n = 37 the shift and rotation use 5.
        int sh = n & 31;

        // A shift of 0 leaves x unchanged, so when n is a multiple of 32, p is 2x with wraparound.
        int p = x + (x >>> sh);
        int q = y + (Integer.rotateRight(p, sh));

        return z + q ^ (p * q) ^ (Integer.rotateLeft(z, 8) + q);
    }

    /**
     * Returns one running total per element (up to 32), where out[i] reflects elements 0..i
     * through its own state path. Each step subtracts a packed long from acc.
     */
    public long[] runningLongSumsAlt(int[] arr) {
        int s = seed;
        int v = 324913727;
        int x = Integer.reverseBytes(s) ^ 0x135DCA3F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = arr[i];

            int u = s + (v >> (seed & 31));
            if ((Integer.reverseBytes(x) ^ x) == 29) {
                u -= (Integer.lowestOneBit(u) ^ x) + ((x | t) ^ x & 0x380);
            } else {
                x += v * x;
            }

            int w = u - Integer.rotateLeft(x, seed & 31);
            s = w ^ Integer.rotateLeft(x, w & 31);

            int step;
            // Only t's low five bits set the rotation, so elements 3 and 35 take the same branch
            // for the same s and v.
            if (Integer.rotateRight(s, t & 31) > v) {
                s ^= Integer.rotateLeft(s, s & 31);
                step = s + x;
            } else {
                step = (v << (v & 31)) + (s - x);
            }

            x += step;
            v ^= x + v ^ (seed ^ v);
            // The packed value has (rotateLeft(v, 1) ^ s ^ x) as its high word and v's bits as its
            // low word.
            acc -= (long) (Integer.rotateLeft(v, 1) ^ s ^ x) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, last to first, into keys 0..8 of an insertion-ordered map and stores
     * val XOR u; only buckets that receive a value appear.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsBy9(int[] arr) {
        int s = seed;
        int u = Integer.reverse(s) ^ 0x135DC840;
        int v = 324913216;
        // Here x is the element count, not a state word as in the other methods.
        int x = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < x; i++) {
            int val = arr[x - 1 - i];
            int t = s - Integer.rotateRight(s, seed & 31);
            s = t ^ t - v;
            // val reaches v only as a rotation distance, so 1 and 33 rotate s the same way at this
            // step.
            v = Integer.rotateLeft(s, val & 31);

            // The loop starts at j = 0 and stops at j = -1, so its body runs once.
            for (int j = 0; j >= 0; j--) {
                s ^= (s | s) ^ s & 0x351;
                u -= (u >> (j & 31)) - (v >>> (s & 31));
            }

            u -= v - u - Integer.rotateRight(s, u & 31);
            // Clearing the sign bit before % 9 keeps the key in 0..8; -1 becomes 2147483647, whose
            // remainder mod 9 is 1.
            int bucket = ((Integer.rotateLeft(v, 30) ^ s ^ u) & 0x7FFFFFFF) % 9;
            java.util.List<Integer> lst = m.get(Integer.valueOf(bucket));
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                m.put(Integer.valueOf(bucket), lst);
            }
            lst.add(Integer.valueOf(val ^ u));
        }
        return m;
    }

    /**
     * Splits the first 64 characters into consecutive pieces that rejoin to the prefix, using its
     * own mixer and a two-bit boundary test. Null or empty input gives an empty list.
     */
    public java.util.List<String> splitWords(String s) {
        int k = seed;
        int p = Integer.bitCount(k) ^ 0x135DCA0F;
        int q = 324913679;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();

        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);

            int t;
            // The character reaches the state only when it equals this masked value of p and k;
            // otherwise t is rebuilt from k and seed alone.
            if (((p | k) ^ p & 0x328) == c) {
                t = k + p * c;
                p -= Integer.rotateLeft(p, q & 31) ^ (Integer.lowestOneBit(p) ^ p);
            } else {
                t = k ^ ((seed | k) ^ k & 0x233);
            }

            for (int j = 0; j < 3; j++) {
                p ^= q * p ^ (Integer.highestOneBit(q) ^ q);
                t ^= q + j;
            }
            int u = p + ((seed + t) * 143 ^ (t ^ seed));
            int w = t - (t * q + (u + t) * 583);
            k = w - (w + q);
            p = u + (k + q) * 935;
            q += Integer.rotateLeft(k, q & 31);

            cur.append(c);
            // A piece closes when bits 1 and 2 of the mixed value are both zero: values 8 and 9
            // close it, while 2 and 4 do not.
            if (((Integer.rotateLeft(q, 9) ^ k ^ p) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|u| + 1) with m in 0..127. s, u and v never
     * read d, so the factor at position i depends only on seed and i.
     */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int u = Integer.reverseBytes(s) ^ 0x135DC976;
        int v = 324913526;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = in[i];
            Double.doubleToLongBits(d);

            s ^= Integer.rotateRight(u, s & 31);
            Integer.reverse(u);
            for (int k = 0; k < 4; k++) {
            }

            u = (seed + v) * 347 - (s + seed + v) * 413;
            v ^= v - s;
            // Taking the absolute value of the double avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. With d = 2.0, m = 3 and u = -7 the
            // result is 2.0 * 4 / 8 = 1.0, and NaN or infinite d stays NaN or infinite.
            out[i] = d * (((Integer.rotateLeft(v, 1) - u ^ s) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same output formula as scaleDoubles, but the low word of each double's bit pattern
     * feeds u, so the factor changes with the data.
     */
    public double[] normalizeDoubles(double[] in) {
        int s = seed;
        int v = 324913867;
        int u = Integer.bitCount(s) ^ 0x135DCACB;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = in[i];
            // The cast keeps only the low 32 bits of the IEEE pattern. For 1.0
            // (0x3FF0000000000000) that word is 0, so values whose low word is zero all contribute
            // lo = 0.
            int lo = (int) Double.doubleToLongBits(d);

            Integer.rotateRight(v, 11);
            for (int k = 0; k < 2; k++) {
                // s is rebuilt from seed for every element, so state carries from one element to
                // the next only through u.
                s = seed ^ 0x135DCACB;
            }

            for (int t = 4; t > 0; t--) {
                s = s + (v >> (u & 31)) - Integer.rotateLeft(u, t & 31);
            }

            u += (s + lo) * 897;
            int rr = Integer.rotateRight(v, lo & 31);
            // Subtraction binds tighter than XOR, so rr - (0x135DCACB ^ seed) is computed first
            // and then XORed with the other two terms.
            int pick = (0x135DCACB | u) ^ 0xA ^ rr - (0x135DCACB ^ seed);
            s = pick + (pick - seed ^ (seed + u) * 515);

            out[i] = d * (((Integer.rotateLeft(v, 14) ^ s ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into ten bins, each adding a weight of 1 to 4, so the bins
     * sum to between n and 4n.
     */
    public int[] histogram10(String s) {
        int k = seed;
        int p = Integer.bitCount(k) ^ 0x135DCA01;
        int q = 324913665;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);

            p ^= q + k;
            // Only the bit count of c reaches the state. 'a' (0x61) and 'b' (0x62) each have three
            // set bits, so they affect this step alike.
            int t = k - (Integer.bitCount(c) ^ k);
            q -= (t | p) ^ t & 0x42;

            int round = 2;
            do {
                int rot;
                int shifted;
                // The branch compares t * round with q; round is 2 on the first pass and 1 on the
                // second.
                if (t * round >= q) {
                    rot = Integer.rotateRight(p, seed & 31);
                    shifted = p >>> (p & 31);
                } else {
                    rot = p - q;
                    shifted = t - q;
                }
                t += rot + shifted;
            } while (--round > 0);

            k = t ^ Integer.rotateLeft(q, seed & 31);

            // The masked value is non-negative, so idx is 0..9; -1 becomes 2147483647, which gives
            // 7.
            int idx = ((Integer.rotateLeft(q, 30) + p ^ k) & 0x7FFFFFFF) % 10;
            bins[idx] += (p & 3) + 1;
        }
        return bins;
    }

    /**
     * Buckets up to 32 ints, last to first, into keys 0..13 of a TreeMap and stores v XOR p.
     * Iteration therefore visits buckets in ascending key order, whatever order they were filled
     * in.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsBy14Tree(int[] arr) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 0x135DC834;
        int q = 324913204;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.TreeMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            q -= ((seed | k) ^ k & 0x3B2) + (q + k);
            int shift = p & 31;
            // The & 3 limits mod to 0..3, and its value selects one of four updates to p or k.
            int mod = Integer.rotateLeft(q, shift) & 3;

            if (mod == 0) {
                p -= q * v;
            } else if (mod == 1) {
                p ^= k + q;
            } else if (mod == 2) {
                p = (p >> shift) - p * q;
            } else if (mod == 3) {
                k += (q ^ q);
            } else {
                p -= k * v ^ (seed + q) * 41;
            }

            p ^= p ^ q;
            k ^= q ^ p;

            // Clearing the sign bit keeps the bucket in 0..13; -1 becomes 2147483647, and
            // 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(q, 2) - p ^ k) & 0x7FFFFFFF) % 14;
            java.util.List<Integer> lst = m.get(Integer.valueOf(bucket));
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                m.put(Integer.valueOf(bucket), lst);
            }
            lst.add(Integer.valueOf(v ^ p));
        }
        return m;
    }

    /**
     * Like prefixMapKeys, except that each key's hashCode feeds the mixing. The hex tag therefore
     * depends on the key text and on every entry seen before it, and values are stringified.
     */
    public java.util.Map<String, String> prefixMapEntries(java.util.Map<String, String> src, String prefix) {
        int k = seed;
        int p = (Integer.bitCount(k)) ^ 0x135DC7CD;
        int q = 324913101;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (src == null) return out;
        String pre = (prefix == null) ? "" : prefix;

        for (java.util.Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Hashing the stringified key means a null key hashes as the text "null".
            int h = key.hashCode();

            for (int i = 0; i < 2; i++) {
                if (Integer.rotateLeft(q, seed & 31) < k) {
                    q += ((p - p) ^ Integer.rotateLeft(k, h & 31));
                } else {
                    p += (q + p);
                }
            }

            // Four words built from k, h, r, p and seed are each bit-reversed and XORed into r, so
            // every one of them affects the next q.
            int[] parts = new int[4];
            int r = q - ((q << (h & 31)) - (k ^ p));
            parts[0] = k - h;
            parts[1] = Integer.lowestOneBit(h) ^ r;
            parts[2] = p - seed;
            parts[3] = Integer.highestOneBit(seed) ^ p;

            for (int j = 0; j < 4; j++) {
                r ^= Integer.reverse(parts[j]);
            }

            q = r + (Integer.reverse(h) ^ p);
            int w = p - (p - p);
            k += Integer.rotateRight(w, q & 31);
            p = w ^ Integer.reverseBytes(k);

            int hex = Integer.rotateLeft(q, 20) + p ^ k;
            // Keys are prefix + key + unsigned hex of the tag; when built keys coincide, the later
            // value replaces the earlier one in the LinkedHashMap.
            out.put(pre + key + Integer.toHexString(hex), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one running total per element (up to 32), adding each step's packed long. Thus
     * out[i] - out[i - 1] is element i's value, with long wraparound.
     */
    public long[] runningLongHashes(int[] arr) {
        int u = Integer.reverseBytes(seed);
        int v = 324913967;
        int x = (u ^ 0x135DCB2F);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int r = v >>> (x & 31);
            int k = x - (x + r);

            for (int j = 0; j < 3; j++) {
                // Each of the three passes multiplies v by the element t, so t = 0 stops v from
                // changing in this loop.
                v ^= (k ^ k) - v * t;
                k ^= (Integer.bitCount(v) ^ k) + (Integer.lowestOneBit(r) ^ v);
            }

            x = k + v;

            // The high word is (rotateLeft(v, 8) ^ r ^ x) and the low word is v's bits
            // zero-extended.
            acc += (long) (Integer.rotateLeft(v, 8) ^ r ^ x) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index whose derived h equals target, or -1. Each arr[i] enters through z,
     * and state carries forward through x and v.
     */
    public int findIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int v = (Integer.bitCount(x) ^ 0x135DC925);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int z = (324913445 >>> (v & 31)) - (x - arr[i]) - (Integer.lowestOneBit(seed) ^ 0x135DC925);
            // Shift binds looser than subtraction, so this is (v - 649826890) >> 5, an arithmetic
            // shift that keeps the sign.
            x = (v - 649826890 >> 5) + (z ^ z);
            v = x - 324913445 + (x + x);
            int h = Integer.rotateLeft(324913445, 29) + v ^ x;
            // A later match overwrites found, so when several positions match the highest index is
            // returned.
            if (h == target) found = i;
        }
        return found;
    }

    /**
     * Counts the first 64 characters forward into four bins with weights (r & 3) + 1 of 1 to 4.
     */
    public int[] histogram4Alt(String s) {
        int k = seed;
        int r = Integer.reverseBytes(k) ^ 0x135DC8E7;
        int p = 324913383;
        String t = (s == null) ? "" : s;
        int m = Math.min(t.length(), 64);
        int[] h = new int[4];
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            for (int j = 0; j < 2; j++) {
                // r + r is even even after wraparound, so it can equal j only when j is 0 and r is
                // 0 or Integer.MIN_VALUE.
                if (r + r != j) {
                    p ^= seed * r - Integer.rotateLeft(k, k & 31);
                } else {
                    r -= k * k + (p ^ p);
                }
            }

            int q = r + p;
            // w joins c to p, and p += w * 337 then carries this character into every later step.
            int w = c + p;
            int z = q - (w * 641 + Integer.rotateLeft(q, p & 31));
            r = z + Integer.rotateLeft(z, k & 31);
            k ^= k + k;
            p += w * 337;
            int bin = (Integer.rotateLeft(p, 13) ^ k ^ r) & 0x7FFFFFFF;
            // bin is already non-negative, so bin % 4 is 0..3.
            h[bin % 4] += (r & 3) + 1;
        }
        return h;
    }

    /**
     * Splits the first 64 characters into pieces that rejoin to the prefix, closing one whenever
     * the low three bits of the mixed value are zero. For example, 8 and 16 close a piece while 12
     * does not.
     */
    public java.util.List<String> splitOnMask(String s) {
        int k = seed;
        int p = (Integer.bitCount(k) ^ 0x135DC805);
        int q = 324913157;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            int t = p - ((q ^ k) - (p - seed));
            q ^= k - c + (seed + q) * 741;
            p = t ^ t >> (c & 31);
            k ^= (q | q) ^ q & 0x8C;
            for (int j = 0; j < 2; j++) {
                int r = k + (Integer.highestOneBit(p) ^ p);
                // Unsigned shift by r & 31 lets r's low bits choose how much of q reaches k.
                k = r ^ q >>> (r & 31);
            }
            sb.append(c);

            if (((Integer.rotateLeft(q, 28) + p ^ k) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Adds the unfinished tail piece, so the pieces always cover every used character.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, through three inner rounds each, and packs q, p and k
     * into one long. Null or empty input returns the packed start state.
     */
    public long foldLongsAlt(long[] arr) {
        int k = seed;
        int p = (Integer.bitCount(k) ^ 0x135DCAAF);
        int q = 324913839;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XOR of the long's halves; 0x0000000100000002 folds to 3.
            int lo = (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                p ^= p ^ k ^ (q + k) * 853;
                k = k + p ^ ((q | k) ^ q & 0x318);
            }

            q -= p * k - (q - lo);
            int sel = p - p & 3;
            if (sel != 0) {
                if (sel != 1) {
                    p -= k - lo - (q + q);
                } else {
                    k += (k >>> (q & 31)) + (k << (lo & 31));
                }
            } else {
                int sum = q + p;
                p ^= sum * 665 - sum * 21;
            }

            int s = k - ((p >>> (p & 31)) + (q ^ p));
            int w = p + ((lo + p) * 101 + (q - p));
            k = s - ((q ^ s) - Integer.rotateRight(q, q & 31));
            p = w * k - (seed + q) * 389;
        }
        // The high word is (rotateLeft(q, 16) - p) XOR k and the low word is q zero-extended.
        return (long) (Integer.rotateLeft(q, 16) - p ^ k) << 32 ^ q & 0xFFFFFFFFL;
    }

    /**
     * Combines a and b with seed. Their first meeting, b ^ a ^ seed, is order-blind, but a also
     * drives a rotation and the a * q term, so combineInts(a, b) and combineInts(b, a) can differ.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        // bits is 0..32, so q differs from 0x135DC903 only in its low six bits.
        int bits = Integer.bitCount(x);
        int q = 0x135DC903 ^ bits;
        if (Integer.rotateRight(q, q & 31) < 10) {
            x = (Integer.rotateLeft(q, a & 31) ^ bits) + bits;
        }

        int r = Integer.rotateRight(q, x & 31) - a * q;
        // Three rounds with i = 3, 2, 1; each uses r's low five bits as the rotation distance.
        for (int i = 3; i > 0; i--) {
            int s = r & 31;
            x = x + Integer.rotateLeft(r, s) - ((Integer.reverse(q) ^ q) - (q >>> s));
        }
        Integer.rotateLeft(x, x & 31);

        // & binds tighter than XOR, so the rotated term is (seed | q) XOR (q & 0xD1).
        return Integer.rotateLeft((seed | q) ^ q & 0xD1, 25) ^ x ^ q;
    }

    /**
     * Mixes one int with seed in a single pass that has one branch.
     */
    public int mixIntAlt(int v) {
        int k = seed;
        int p = (v ^ k);
        int q = 0x135DC9A4 ^ Integer.reverseBytes(p);
        int r = Integer.rotateLeft(q, p & 31);

        int t = 324913572 - (r ^ ((q | k) ^ q & 0x20B));
        int s = p + (p ^ q);

        int w;
        // The shifted value is zero only when every bit of t at or above position s & 31 is zero;
        // when s & 31 is 0 the test is just t != 0.
        if (t >>> (s & 31) != 0) {
            w = (t + s) * 805;
        } else {
            w = t - (s - k);
        }
        // Subtraction binds tighter than XOR, so the result is s XOR (rotateLeft(...) - s * s).
        return s ^ Integer.rotateLeft(w - (Integer.rotateRight(w, q & 31) ^ (Integer.bitCount(s) ^ w)), 30) - s * s;
    }

    /**
     * Counts the first 64 characters into thirteen bins with weights of 1 to 4 taken from p's low
     * two bits.
     */
    public int[] histogram13(String s) {
        int k = seed;
        int p = (Integer.reverse(k) ^ 0x135DC828);
        int q = 324913192;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int t = q ^ Integer.rotateRight(k, c & 31);
            q = t + (Integer.reverseBytes(seed) ^ t);
            p ^= p - k + ((k | seed) ^ k & 0x34F);
            k -= k * k - (p >> (seed & 31));

            // sel is 0..3 and picks one of four updates; only the sel == 0 path reads c directly
            // again.
            int sel = (Integer.lowestOneBit(k) ^ p) & 3;
            if (sel == 0) {
                q -= k - c;
            } else if (sel == 1) {
                k = k - seed + (k ^ q);
            } else if (sel == 2) {
                p ^= (p + q) * 51;
            } else {
                q = Integer.rotateLeft(q, k & 31);
            }

            int idx = (Integer.rotateLeft(q, 15) + p ^ k) & 0x7FFFFFFF;
            // idx is non-negative, so idx % 13 is 0..12.
            bins[idx % 13] += (p & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts the first 64 characters, read last to first, into seven bins with weights of 1 to 4.
     */
    public int[] histogram7(String s) {
        int k = seed;
        int p = (Integer.reverse(k) ^ 0x135DC7F5);
        int q = 324913141;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            int r = q - k - ((seed | p) ^ p & 0x33D);
            int w = p + c;
            int z = k - w;
            q = r - (z + z + w * 623);
            int t = 4;
            // t starts at 4, so q and k are updated four times per character; k ends as p times
            // the final q.
            do {
                q ^= Integer.rotateRight(q, c & 31) ^ (Integer.highestOneBit(seed) ^ q);
                k = p * q;
            } while (--t > 0);
            // The sign bit is cleared so idx % 7 is 0..6; -1 becomes 2147483647, which gives 1.
            int idx = (Integer.rotateLeft(q, 31) - p ^ k) & 0x7FFFFFFF;
            bins[idx % 7] += (p & 3) + 1;
        }
        return bins;
    }

    /**
     * Passes v through scramble on a new IntHashMixer before mixing with seed, so the output also
     * depends on that class.
     */
    public int mixWithMixer(int v) {
        IntHashMixer im = new IntHashMixer();
        v = im.scramble(v);
        int x = v ^ seed;
        int y = 0x135DC88E ^ Integer.bitCount(x);
        // Three passes each subtract x rotated by its own low five bits.
        for (int i = 0; i < 3; i++) {
            x -= Integer.rotateLeft(x, x & 31);
        }
        int z = x - v + (y ^ Integer.bitCount(seed));
        // Multiplication and shift bind tighter than XOR, so w is z XOR (324913294 * x + (x <<
        // (seed & 31))).
        int w = z ^ 324913294 * x + (x << (seed & 31));
        int u = 324913294 - (324913294 + w) * 301;
        int t = w + Integer.rotateRight(u, seed & 31);
        // Subtraction binds tighter than XOR, so the result is x XOR (rotateLeft(u, 8) - t).
        return x ^ Integer.rotateLeft(u, 8) - t;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text (null becomes "") plus a hex tag
     * from the state. Equal strings at different positions can fall under different keys, and "a"
     * tagged 1f and "a1" tagged f both become "a1f".
     */
    public Map<String, Integer> countStrings(String[] s) {
        int k = seed;
        int p = (Integer.reverseBytes(k) ^ 0x135DC85B);
        int q = 324913243;
        int n = (s == null) ? 0 : Math.min(s.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String x = s[i];
            // A null string hashes as 0, though it still advances the state.
            int h = (x == null) ? 0 : x.hashCode();

            int shifted = q << (k & 31);
            int r = p - (shifted ^ p * seed);
            int t = q - ((k | seed) ^ k & 0x1C6) ^ r << (seed & 31);

            for (int j = 3; j >= 0; j--) {
                if (r << (j & 31) != j) {
                    k -= (t | r) ^ t & 0x1B6;
                } else {
                    k += t - t;
                }
            }

            // Addition binds tighter than XOR, so h enters as t XOR (h + r).
            int u = t ^ h + r;
            p = r + (r ^ u);
            q = u ^ u - u;
            k += ((k | k) ^ k & 0x1AD) - (p + k);

            String y = s[i];
            String key = (y == null) ? "" : y.trim();
            // & 0x1F keeps the tag at 0..31, so it is one or two hex digits; 5 gives "5" and 26
            // gives "1a".
            key += Integer.toHexString((Integer.rotateLeft(q, 1) + p ^ k) & 0x1F);

            Integer old = m.get(key);
            // A missing key starts at 1 and an existing one is incremented; LinkedHashMap keeps
            // keys in first-seen order.
            m.put(key, (old == null) ? 1 : (old + 1));
        }
        return m;
    }

    /**
     * Walks up to 16 rows and 16 columns of grid, updating k, p and q per cell, and packs them
     * into one long. A null or empty grid returns the packed start values.
     */
    public long foldMatrix(int[][] grid) {
        int k = seed;
        int p = (Integer.bitCount(k) ^ 0x135DC9CD);
        int q = 324913613;
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = grid[i];
            // Null rows are skipped, so a missing row does not end the walk or throw.
            if (r == null) {
                continue;
            }
            int m = Math.min(r.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                q = Integer.lowestOneBit(p) ^ p;
                p ^= seed ^ q;
                k = q ^ q;
                // z starts at 2, so the branch runs twice per cell, with z = 2 then 1 as the shift
                // distance.
                int z = 2;
                do {
                    if (Integer.rotateLeft(p, k & 31) > p) {
                        q ^= (Integer.highestOneBit(k) ^ p) - ((seed | k) ^ k & 0x1B6);
                    } else {
                        p += (k >>> (z & 31)) - (seed ^ p);
                    }
                } while (--z > 0);
            }
        }
        // The high word is (rotateLeft(q, 13) - p) XOR k and the low word is q zero-extended.
        return (long) (Integer.rotateLeft(q, 13) - p ^ k) << 32 ^ q & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 strings like countStrings, with a different state path. Each key is the
     * trimmed text plus a one- or two-digit hex tag of 0..1f.
     */
    public Map<String, Integer> countTrimmedStrings(String[] s) {
        int k = seed;
        int q = Integer.reverse(k) ^ 0x135DC8D7;
        int n = (s == null) ? 0 : Math.min(s.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String o = s[i];
            int h = (o == null) ? 0 : o.hashCode();

            int z = k ^ k;
            q += 324913367 * z;

            int w;
            if (z * h != z) {
                q = (z + h) * 19 - (324913367 >>> (q & 31));
                w = z - z * z;
            } else {
                w = z ^ (Integer.reverseBytes(seed) ^ 0x135DC8D7) + ((z | 0x135DC8D7) ^ z & 0x10);
            }

            // The string's hash enters k here, which carries it into the tags of later strings.
            k = w + ((0x135DC8D7 ^ h) + (324913367 + q) * 383);

            // The loop runs once, with t = 1.
            for (int t = 1; t > 0; t--) {
                int r = q ^ q >> (h & 31);
                q = r - (Integer.rotateLeft(r, r & 31) ^ 0x73C6A491);
            }

            String raw = s[i];
            String base = (raw == null) ? "" : raw.trim();
            // Subtraction binds tighter than XOR, so the tag is (rotateLeft(324913367, 27) - q)
            // XOR k, masked to 0..31.
            base += Integer.toHexString((Integer.rotateLeft(324913367, 27) - q ^ k) & 0x1F);

            Integer old = m.get(base);
            m.put(base, (old == null) ? 1 : (old + 1));
        }

        return m;
    }

    /**
     * Maps each of up to 32 ints to one output through carried state, so outArr[i] depends on seed
     * and arr[0..i]; the output length equals the capped input length.
     */
    public int[] transformInts(int[] arr) {
        int k = seed;
        int p = (Integer.reverse(k) ^ 0x135DCB41);
        int q = 324913985;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 1; j >= 0; j--) {
                // The conditional binds loosest, so q grows by one of two terms chosen by whether
                // q - seed equals j (1, then 0).
                q += q - seed == j ? seed * k + (p + q) : k - seed ^ (p ^ k);
            }

            // Four rounds alternate updates of q and k, each rotation keyed by q's low five bits.
            for (int r = 0; r < 4; r++) {
                q += Integer.rotateLeft(p, q & 31) - (k >> (k & 31));
                k -= p - p ^ Integer.rotateRight(p, q & 31);
            }

            p = p & 0x25F ^ (p | p);
            k -= v + q - (q ^ k);
            q += p - seed;
            // The output is rotateLeft(q, 21) XOR k XOR p after this element's state update.
            outArr[i] = Integer.rotateLeft(q, 21) ^ k ^ p;
        }
        return outArr;
    }

    /**
     * Like foldMatrix, but each cell value w feeds k and q, packing the final state into one long.
     * Null rows are skipped and the walk is capped at 16 by 16.
     */
    public long foldMatrixAlt(int[][] grid) {
        int k = seed;
        int p = (Integer.reverse(k) ^ 0x135DC8C8);
        int q = 324913352;
        int s = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < s; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                int w = grid[i][j];
                // This compares wrapped ints. For positive seed it holds only when q - seed wraps
                // past Integer.MIN_VALUE, as with q = Integer.MIN_VALUE and seed = 292357.
                if (q - seed > q) {
                    k += (k | w) ^ k & 0x22;
                } else {
                    q ^= q >>> (seed & 31);
                }
                int z = q - w + (k + k);
                q += q ^ p ^ q * p;
                int y = q * z ^ (seed ^ p) ^ z;
                int mixed = (y + y) * 907 ^ Integer.rotateLeft(q, q & 31);
                // When seed * q exactly equals mixed, k and p take the alternate update; otherwise
                // only k is reset from mixed.
                if (seed * q == mixed) {
                    k = mixed - ((Integer.reverseBytes(q) ^ p) - (seed + mixed));
                    p -= (w | q) ^ q & 0x3B;
                } else {
                    k = mixed - (w + p);
                }
            }
        }
        // The high word is rotateLeft(q, 6) ^ k ^ p and the low word is q zero-extended.
        return (long) (Integer.rotateLeft(q, 6) ^ k ^ p) << 32 ^ q & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so negative n gives an empty list. n also enters
     * the start state through seed ^ n, so n = 64 and n = 100 give equal lengths but different
     * values.
     */
    public List<Long> generateLongs(int n) {
        int p = Integer.reverseBytes(seed ^ n) ^ 0x135DC83B;
        int q = 324913211;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            // r counts down from m - 1 to 0 and feeds p and q.
            int r = (m - 1 - i);
            int j = 4;
            int k;
            int s;
            // Four passes, with j from 4 down to 1, each rebuild k and s from seed and the current
            // p.
            do {
                k = seed;
                int t = p - k;
                s = t - ((t + k) * 433 + (t - t));
            } while (--j > 0);
            p -= (q + s) * 855 + (q - r);
            q = Integer.rotateRight(q + (s - k + Integer.rotateLeft(q, p & 31)), seed & 31)
                    + ((r | p) ^ p & 0x300);
            for (int t = 0; t < 1; t++) {
                p = Integer.reverse(((q | q) ^ q & 0x309) + (p + q) * 31) ^ s;
            }
            // The high word is (rotateLeft(q, 18) - p) XOR s and the low word is q zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 18) - p ^ s) << 32 ^ q & 0xFFFFFFFFL));
        }
        return out;
    }

    public double[] scaleDoublesByHash(double[] in) {
        int k = seed;
        int p = Integer.reverse(k) ^ 0x135DC956;
        int q = 324913494;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);
            for (int m = 0; m < 1; m++) {
                if (p * p > p) {
                    p += (q >>> (k & 31)) + (q + p) * 377;
                } else {
                    q += seed * p ^ (p + seed) * 71;
                }
            }
            p += p * lo;
            int r = k * k - (k - q);
            int t = 3;
            do {
                p = p - (p - lo + (p + q) * 443) ^ (Integer.reverse(t) ^ q) + Integer.rotateLeft(r, seed & 31);
            } while (--t > 0);
            k = Integer.rotateRight(r, seed & 31) ^ Integer.rotateRight(p, r & 31) ^ r;
            q = q - (k * k + (k ^ p)) + (p * k - ((seed | k) ^ k & 0x3C9));
            out[i] = in[i] * (((Integer.rotateLeft(q, 31) + p ^ k) & 0x7F) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    public int findIndexMod(int[] arr, int target) {
        int p = seed ^ target;
        int mod = Integer.bitCount(p) ^ 0x135DCA1F;
        int r = 324913695;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int g = p + ((mod + r) * 141 - p * r);
            for (int j = 0; j < 3; j++) {
                r = (r + g) * 89;
            }
            mod = Integer.rotateLeft(r, seed & 31);
            p = g + seed;
            if ((Integer.rotateLeft(r, 28) + mod ^ p) == target) {
                idx = i;
            }
        }
        return idx;
    }

    public Map<Integer, List<Integer>> groupIntsBy15(int[] arr) {
        int k = seed;
        int x = Integer.reverseBytes(k) ^ 0x135DCB67;
        int val = 324914023;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = seed;
            k = k + ((val | x) ^ val & 0xCC ^ (x ^ val)) - (val ^ v ^ val - base);
            int sel = x << (k & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k -= sel != 2 ? val << (val & 31) : (val + v) * 401;
                } else {
                    k = (k >> (val & 31)) - (k << (v & 31));
                }
            } else {
                x ^= Integer.rotateLeft(k, base & 31) + (seed + x) * 659;
            }
            int w = k ^ v;
            x += w - (k - seed);
            val += ((x | seed) ^ x & 0x3AB) + ((val | k) ^ val & 0x120);
            int idx = ((Integer.rotateLeft(val, 16) ^ k ^ x) & 0x7FFFFFFF) % 15;
            java.util.List<Integer> lst = m.get(Integer.valueOf(idx));
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                m.put(Integer.valueOf(idx), lst);
            }
            lst.add(Integer.valueOf(v ^ x));
        }
        return m;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, where t counts down from m - 1 to 0 and n is mixed
     * into the start state.
     */
    public List<Long> generateLongsAlt(int n) {
        int x = seed ^ n;
        int r = Integer.bitCount(x) ^ 0x135DC815;
        java.util.List<Long> outArr = new java.util.ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int t = (m - 1 - i);
            x -= (324913173 + t) * 541 + (seed ^ x);

            int j = 2;
            do {
                // The product wraps, so the branch follows the 32-bit result of (r + x) * 915.
                if ((r + x) * 915 < 6) {
                    r ^= r - t + (Integer.lowestOneBit(r) ^ r);
                } else {
                    x = ((0x135DC815 | j) ^ 4) + Integer.rotateRight(324913173, x & 31);
                }
            } while (--j > 0);

            int u = ((r | r) ^ r & 0x206) - Integer.rotateLeft(r, t & 31);
            r = 324913173 >>> (u & 31) ^ (t ^ 0x135DC815) ^ u;

            // The low word is always the bits of 324913173, so only the high word,
            // (rotateLeft(324913173, 20) ^ x ^ r), differs between entries.
            long piece = (long) (Integer.rotateLeft(324913173, 20) ^ x ^ r) << 32 ^ 324913173 & 0xFFFFFFFFL;
            outArr.add(Long.valueOf(piece));
        }
        return outArr;
    }

    /**
     * Counts the first 64 characters into fifteen bins, each adding a weight of 1 to 4.
     */
    public int[] histogram15(String text) {
        int k = seed;
        int p = Integer.reverse(k) ^ 0x135DCAE9;
        int q = 324913897;
        String seq = (text == null) ? "" : text;
        int n = Math.min(seq.length(), 64);
        int[] res = new int[15];

        for (int i = 0; i < n; i++) {
            char c = seq.charAt(i);
            k += q - c;
            for (int j = 1; j >= 0; j--) {
                k += p - k ^ k * k;
                q ^= q >>> (j & 31);
            }

            // An arithmetic right shift keeps p's sign; with the default seed it shifts by 5.
            p >>= seed & 31;
            q ^= (Integer.lowestOneBit(seed) ^ q) + Integer.rotateLeft(q, c & 31);
            Integer.rotateLeft(q, seed & 31);
            for (int j = 0; j < 4; j++) {
                p += (Integer.highestOneBit(k) ^ q) + (k + q);
            }

            // idx is non-negative, so idx % 15 is 0..14.
            int idx = (Integer.rotateLeft(q, 27) + p ^ k) & 0x7FFFFFFF;
            res[idx % 15] += (p & 3) + 1;
        }
        return res;
    }

    /**
     * Mixes one int with seed in straight-line code without branches or loops.
     */
    public int mixIntSecond(int v) {
        int k = seed;
        int p = v ^ k;
        int q = Integer.reverse(p) ^ 0x135DC88E;
        int r = (q | q) ^ (q & 442);
        Integer.rotateLeft(q, r & 31);

        int s = ((p | v) ^ p & 0x110) + Integer.rotateLeft(r, p & 31);
        int t = (k ^ s) - (Integer.lowestOneBit(r) ^ r);
        int u = t + (t + r);
        int w = r ^ (Integer.highestOneBit(k) ^ r);
        // Addition binds tighter than XOR, so the result is rotateLeft(w, 22) XOR (u + (...)) XOR
        // s.
        return Integer.rotateLeft(w, 22) ^ u + (((v | w) ^ w & 0x179) + (u << (u & 31))) ^ s;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with idx counting down from total - 1 to 0.
     */
    public List<Long> generateLongsThird(int n) {
        int base = seed ^ n;
        Integer.reverse(base);
        java.util.List<Long> outArr = new java.util.ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        int acc = 324913605;

        for (int i = 0; i < total; i++) {
            int idx = (total - 1 - i);

            // & binds tighter than XOR in both halves, so each term is (a | b) XOR (b & mask).
            int mixed = ((seed | base) ^ base & 0x95) + ((acc | idx) ^ acc & 0x346);
            int t = base ^ base + base - (mixed + mixed);
            Integer.rotateRight(t, t & 31);
            for (int step = 0; step < 3; step++) {
                acc ^= (t ^ acc) - (Integer.reverse(mixed) ^ t);
            }

            int w = t + t - (mixed ^ acc) + t * idx;
            base = w + w + ((acc | w) ^ acc & 0x2F7);
            // The high word is (rotateLeft(acc, 9) + w) XOR base and the low word is acc
            // zero-extended.
            outArr.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) + w ^ base) << 32 ^ acc & 0xFFFFFFFFL));
        }

        return outArr;
    }

    /**
     * Derives one int per input element (up to 32) through carried state, then insertion-sorts
     * those derived values, ascending or descending. The input array is only read, and equal
     * values keep their derivation order.
     */
    public int[] sortInts(int[] arr, boolean descending) {

        int k = seed;
        int p = Integer.bitCount(k) ^ 0x135DC8B8;
        int q = 324913336;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] src = new int[n];

        for (int i = 0; i < n; i++) {
            // Each element is scaled with p before mixing, so the derived value depends on this
            // element and on all earlier ones.
            int w = p + (arr[i] + p) * 549;
            q = q + (w >> (seed & 31)) - (w << (seed & 31) ^ k - k);
            p = w ^ ((w | seed) ^ w & 0x129);

            if (Integer.rotateLeft(p, seed & 31) <= p) {
                q += k * p;
                p ^= (k + k) * 769;
            } else {
                k = (k + q) * 731 ^ k + k;
            }

            // Subtraction binds tighter than XOR, so src[i] is (rotateLeft(q, 5) - p) XOR k.
            src[i] = Integer.rotateLeft(q, 5) - p ^ k;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // Ascending [3, 1, 2] goes as follows: i = 1 moves 3 right and places 1, giving [1, 3,
            // 2]; i = 2 moves 3 right and places 2, giving [1, 2, 3].
            int key = src[i];
            int j = i - 1;

            // The strict comparison stops at equal values, which keeps the sort stable in both
            // directions.
            while (j >= 0 && (descending ? src[j] < key : src[j] > key)) {
                src[j + 1] = src[j];
                j--;
            }
            src[j + 1] = key;
        }

        return src;
    }

    /**
     * Turns the first 64 characters, read last to first, into an equally long string of codes
     * 32..95.
     */
    public String scrambleString(String in) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 0x135DC9EF;
        int q = 324913647;

        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index (len - 1) - i starts at the last used character, so output position 0 reflects
            // it.
            char c = s.charAt((len - 1) - i);

            k = k ^ ((q ^ p) - (p >> (p & 31)));

            int r = q - ((p ^ p) - (q - q));
            int w;
            if (Integer.rotateLeft(p, seed & 31) >= k) {
                w = p + (seed + k);
                r -= r - k;
            } else {
                w = p ^ (r * k);
            }

            p = w ^ ((r * r) ^ (c * k));
            q = (seed | p) ^ (p & 745);

            int v = Integer.rotateLeft(q, 10) ^ k ^ p;
            // 32 plus six low bits gives codes 32..95; for v & 63 = 33 the character is 'A' (65).
            char outCh = (char) (32 + (v & 63));
            out.append(outCh);
        }

        return out.toString();
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with n mixed into k and t counting down from limit
     * - 1 to 0.
     */
    public List<Long> generateLongsFourth(int n) {
        int k = seed ^ n;
        int p = Integer.reverse(k) ^ 0x135DC7BD;
        int q = 324913085;

        java.util.List<Long> res = new java.util.ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int t = (limit - 1 - i);

            p = p + (q + q) * 181;

            // Three passes, with r = 3, 2, 1, each update either k or p.
            for (int r = 3; r > 0; --r) {
                if ((q ^ q) >= k) {
                    k += Integer.reverse(k) ^ q;
                } else {
                    p = Integer.lowestOneBit(k) ^ q;
                }
            }

            // Shift binds tighter than XOR, so r is k ^ (k >> (k & 31)) ^ bitCount(t).
            int r = k ^ k >> (k & 31) ^ Integer.bitCount(t);
            k = r ^ ((r | q) ^ r & 0x18F);

            // Four passes, with s = 0..3, each subtract from q or from k depending on whether p +
            // q exceeds p after wraparound.
            for (int s = 0; s < 4; s++) {
                if (p + q > p) {
                    q -= Integer.bitCount(seed) ^ p;
                } else {
                    k -= (q | s) ^ q & 0x27 ^ q - q;
                }
            }

            // The high word is (rotateLeft(q, 10) + p) XOR k and the low word is q zero-extended.
            long mix = (long) (Integer.rotateLeft(q, 10) + p ^ k) << 32 ^ q & 0xFFFFFFFFL;
            res.add(Long.valueOf(mix));
        }

        return res;
    }

    /**
     * Returns the last index whose derived value equals target, or -1, with state seeded from seed
     * XOR target.
     */
    public int findIndexThird(int[] arr, int target) {
        int x = seed ^ target;
        int p = Integer.reverse(x);
        int q = 324913648;
        p ^= 0x135DC9F0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = p + (x >> (x & 31));
            int t = x >>> (r & 31);
            // Addition and subtraction bind tighter than XOR, so w is q XOR (r + v - t).
            int w = q ^ r + v - t;
            q = w + (Integer.reverseBytes(v) ^ w);
            Integer.rotateLeft(r, q & 31);
            // Three subtractions of t leave q reduced by 3t with wraparound; t = 5 lowers q by 15.
            for (int j = 0; j < 3; j++) {
                q -= t;
            }
            int u = r ^ ((x | q) ^ x & 0x312) - (seed + r);
            p = u ^ (Integer.lowestOneBit(u) ^ q);
            if ((Integer.rotateLeft(q, 13) ^ x ^ p) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; each step mixes z, x and y,
     * and arr[i] is read into v.
     */
    public int findIndexFourth(int[] arr, int target) {
        int x = seed ^ target;
        int y = 0x135DC959 ^ Integer.bitCount(x);

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            Integer.rotateRight(y, x & 31);
            int z = y ^ x;
            // Two rounds: each XORs y * x into z and then lowers x by a term keyed by z's top bit
            // and low five bits.
            for (int j = 0; j < 2; j++) {
                z ^= y * x;
                x -= Integer.highestOneBit(z) ^ y ^ Integer.rotateRight(y, z & 31);
            }
            y = Integer.lowestOneBit(y) ^ x;
            if ((Integer.rotateLeft(z, 14) - y ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; each arr[i] reaches the
     * state through y.
     */
    public int findIndexFifth(int[] arr, int target) {
        int x = seed ^ target;
        int y = Integer.reverse(x) ^ 0x135DC963;
        int acc = 324913507;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int g = x + (seed ^ y);

            // j runs only at 0, so the branch is taken once per element.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateRight(acc, seed & 31) != j) {
                    acc += (acc + y) * 295;
                } else {
                    acc ^= ((acc | y) ^ acc & 0x138) + (g + g) * 495;
                }
            }

            int h = y ^ (y ^ y ^ (acc + acc) * 9);
            int u = g + ((acc >>> (h & 31)) + (h >>> (g & 31)));
            acc -= h * seed ^ u;
            // v enters bit-reversed, so its high bits land in y's low bits.
            y = Integer.reverse(v) ^ u;
            x = u - (Integer.reverseBytes(seed) ^ u) - (acc * acc + (acc + y));
            if ((Integer.rotateLeft(acc, 31) ^ x ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Turns the first 64 characters, in order, into an equally long string of codes 32..95; each
     * character affects only its own output code.
     */
    public String scrambleStringAlt(String in) {
        int k = seed;
        Integer.reverse(k);
        String s = (in == null) ? "" : in;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int side = 324913447;

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Four passes each advance side by k shifted by seed & 31, minus (seed + side) * 465.
            for (int j = 4; j > 0; j--) {
                int nk = seed;
                side += (k << (nk & 31)) - (nk + side) * 465;
            }

            k -= side + k;
            side ^= k * k + (seed + k) * 891;

            // & 63 keeps 0..63, and subtraction binds tighter than XOR, so mix is k XOR
            // (rotateLeft(side, 16) - (c + side) * 943), masked.
            int mix = (k ^ Integer.rotateLeft(side, 16) - (c + side) * 943) & 63;
            out.append((char) (32 + mix));
        }
        return out.toString();
    }

    /**
     * Returns the last index whose derived value equals target, or -1; each element updates x and
     * acc.
     */
    public int findIndexSixth(int[] arr, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 324913210;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int twice = acc + acc;
            // The product wraps, so the branch follows the 32-bit value of (x + v) * 5.
            if ((x + v) * 5 > v) {
                acc ^= x * x - twice * x;
                x -= v * twice - (acc + acc);
            } else {
                twice = acc >> (x & 31);
            }
            // Shift binds looser than addition, so this is (x + rotateLeft(acc, seed & 31)) <<
            // (acc & 31); a shift of 0 keeps the sum.
            x = x + Integer.rotateLeft(acc, seed & 31) << (acc & 31);
            int w = twice - ((Integer.reverse(twice) ^ x) + ((seed | x) ^ x & 0x111));
            // A later match overwrites found, so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 20) ^ x ^ w) == target) {
                found = i;
            }
        }
        return found;
    }
}
