/*
 * Runs deterministic bit-mixing routines over ints, strings, byte, double and long arrays and
 * small matrices, each producing a digest, a per-element array, printable text, chunked text or a
 * grouping map. Every method reads the shared state field into locals and runs its own fixed
 * sequence of xor, add, multiply, shift and rotate steps. No method writes state, so calls are
 * independent and may run in any order; results change only if state is reassigned from outside.
 * Array inputs are capped at 32 elements, strings at 64 characters and matrices at 16x16, and null
 * inputs are treated as empty. Several methods pack two 32-bit words into a long, with one word in
 * the high half and the other, read as unsigned, in the low half.
 */
package app.hash118;

import app.hash107.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by a rolling state value.
 */
public final class HashMixer11 {

    /**
     * Seed read by every method. It is public and mutable, so reassigning it changes every later
     * result.
     */
    public int state;
    public final long stamp;

    /**
     * Fixes the initial state, so two fresh instances give identical outputs for identical inputs.
     */
    public HashMixer11() {
        state = 146388;
        this.stamp = 300283691L;
    }

    /** Mixes a single value with the rolling state. */
    public int mix(int value) {
        // value reaches the result only through this xor and the branch choice below.
        int h = state ^ value;
        int bitCount = Integer.bitCount(h);
        int base = 300283721;
        // Only the low two bits matter, so one of four cases is chosen; branch 0 falls to default
        // and leaves h and base unchanged.
        int branch = (value ^ (bitCount ^ 0x11e5f749)) & 3;
        switch (branch) {
            case 1:
                h -= state + 300283721 - (Integer.bitCount(300283721) ^ h);
                break;
            case 2:
                // Addition binds tighter than xor, so this is the constant xored with (h +
                // 300283721). This is the only case that changes base, which then sets the
                // rotation below.
                base = 0x11e5f749 ^ h + 300283721;
                break;
            case 3:
                h -= (h + 300283721) * 823 ^ 0x23cbee92;
                break;
            default:
                break;
        }
        // The rotation distance comes from base's own low five bits, so it lies in 0..31.
        int rotated = Integer.rotateLeft(base, base & 0x1f);
        int x = rotated + (h + rotated);
        int y = base + h + (x - state);
        int t = x + Integer.rotateRight(y, x & 0x1f);
        return t ^ (state + y ^ (t ^ t) ^ Integer.rotateLeft(y, 9));
    }

    /** Scrambles each character into a printable character. */
    public String scrambleChars(String text) {
        // rolling starts at state and is rewritten from each character, so every output character
        // depends on all earlier characters.
        int rolling = this.state;
        int reversed = Integer.reverseBytes(rolling);
        int s = 300284179;
        int k = reversed ^ 0x11e5f913;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, and the result has exactly that many characters;
        // null or empty input yields an empty string.
        int max = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int base = rolling + ((k | k) ^ k & 0xd5);
            int step;
            if ((Integer.reverse(k) ^ k) < k) {
                step = base + (base - base);
            } else {
                step = this.state * s;
            }
            s -= (k << (s & 0x1f)) - (Integer.lowestOneBit(this.state) ^ step);
            // The character joins the choice here: the low two bits of k + ch pick one of four
            // updates to s or k.
            switch (k + ch & 3) {
                case 0:
                    s = Integer.bitCount(k) ^ k;
                    break;
                case 1:
                    k ^= step ^ step;
                    break;
                case 2:
                    s = step + step - (s + k);
                    break;
                default:
                    k += k ^ ch;
                    break;
            }
            int t = step - ((ch + s) * 125 ^ Integer.rotateLeft(s, k & 0x1f));
            rolling = t - (Integer.rotateLeft(t, this.state & 0x1f) ^ Integer.rotateLeft(k, s & 0x1f));
            // Masking to six bits gives 0..63, and adding 32 maps that into 32..95, space through
            // underscore; for example 0x5a & 0x3f = 26 becomes 58, a colon.
            sb.append((char) (((Integer.rotateLeft(s, 8) - k ^ rolling) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findIndexOf(int[] haystack, int target) {
        // target seeds h here and is also the value that each step's digest is compared against.
        int h = this.state ^ target;
        int bitCount = Integer.bitCount(h);
        int s = 300284158;
        int k = bitCount ^ 0x11e5f8fe;
        // At most 32 elements are scanned; a null array gives zero iterations, so the method
        // returns -1.
        int iter = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int result = -1;
        for (int i = 0; i < iter; i++) {
            int elem = haystack[i];
            int rolling = this.state;
            // Shift binds tighter than xor, so the subtraction result is xored with k shifted
            // right by h's low five bits.
            s = s - (k + rolling - (h ^ s)) ^ k >> (h & 0x1f);
            k -= ((rolling | h) ^ h & 0xa8) + (s + k);
            // The element is mixed into h only when this equality holds; otherwise s is replaced
            // by k squared, and elem has no effect on this step.
            if (h << (s & 0x1f) == k) {
                h = (h + (s + s) ^ Integer.reverse(elem)) + (s ^ s);
            } else {
                s = k * k;
            }
            int shift = k & 0x1f;
            h = h + Integer.rotateRight(s, shift) ^ k << shift;
            // A match overwrites result, so with several matches the last index wins; matches at 3
            // and 9 return 9.
            if ((Integer.rotateLeft(s, 3) - k ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Splits the reversed input into chunks whenever a mixing condition is met. */
    public String[] splitChunks(String input) {
        // rolling, s and k carry over from character to character, so each chunk boundary depends
        // on every character read before it.
        int rolling = this.state;
        int reversed = Integer.reverseBytes(rolling);
        int s = 300283695;
        int k = reversed ^ 0x11e5f72f;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from position n - 1 down to 0, so chunks hold reversed text:
            // for "abc" the chunks concatenate to "cba", and for longer input only the first 64
            // characters are used, reversed.
            char ch = input.charAt(n - 1 - i);
            // Mixing phase
            int t = s ^ ((rolling | s) ^ rolling & 0x90) - (s + s) * 395;
            // Two rounds fold k into t and advance k before s is reset from t.
            int rounds = 2;
            do {
                int rotated = Integer.rotateRight(k, k & 0x1f);
                t = t ^ Integer.lowestOneBit(k) ^ rotated;
                k -= (k + k) * 831 ^ k << (t & 0x1f);
            } while (--rounds > 0);
            s = t + (Integer.lowestOneBit(rolling) ^ rolling);
            k -= (s + ch) * 953 ^ k - s;
            rolling -= k + ch + (this.state + k);
            // Append char to current chunk
            sb = sb.append(ch);
            // Check condition and break chunk boundary
            if (((Integer.rotateLeft(s, 14) + k ^ rolling) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last boundary form a final chunk. Since a chunk is emitted
        // only after a character is appended, no chunk is empty, and empty input gives an empty
        // array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Combines two integers into a single digest. */
    public int mixPair(int a, int b) {
        // a and b enter symmetrically here, but a is mixed in again when d is built, so the result
        // is not formed from a ^ b alone.
        int h = b ^ a ^ state;
        int k = Integer.reverse(h) ^ 0x11e5f769;
        int base = 0x11e5f769 ^ Integer.rotateRight(300283753, 9);
        // Shift binds tighter than the comparison, so this tests whether base shifted right by k's
        // low five bits is at most 29.
        if (base >> (k & 0x1f) <= 29) {
            h ^= Integer.highestOneBit(k) ^ k;
            k += state + k;
        } else {
            base += base + base;
        }
        int s = base + ((state + k) * 449 - h * k);
        int sOr = s | s;
        int d = (a ^ k) - (s & 0x57 ^ sOr) ^ k;
        int m = h - h * d;
        // The low two bits choose the path: 0 scales s, 1 replaces m, 2 adjusts s, and 3 rewrites
        // d.
        int branch = (Integer.lowestOneBit(d) ^ s) & 3;
        if (branch != 0) {
            if (branch == 1) {
                m = Integer.bitCount(d) ^ d;
            } else if (branch != 2) {
                // Reaching this line means branch is 3, so the conditional takes its second arm.
                d ^= branch != 3 ? m ^ m ^ m + d : Integer.rotateRight(d, state & 0x1f) + (sOr ^ s & 0x2ad);
            } else {
                // Together these two steps leave s reduced by m, because the d added is subtracted
                // again.
                s += d;
                s -= d + m;
            }
        } else {
            s -= (d + s) * 611;
        }
        return d ^ (m ^ Integer.rotateLeft(s, 10));
    }

    /** Groups mixes of the supplied values by their modulo three digest. */
    public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
        // The digest for each element depends on all earlier elements through rolling, s and k.
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int s = 300284093;
        int k = bitCount ^ 0x11e5f8bd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps buckets in ascending key order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.rotateRight((rolling ^ (rolling ^ rolling ^ rolling + s)) + Integer.rotateLeft(s, this.state & 0x1f), this.state & 0x1f)
                    ^ k * s;
            k ^= Integer.rotateLeft(t, k & 0x1f);
            int u = (t ^ Integer.lowestOneBit(t)) - (s + v) * 457;
            if (((u | u) ^ u & 0x204) < v) {
                s += s << (u & 0x1f);
                rolling = u + ((s + u) * 199 ^ (k ^ v));
            } else {
                rolling = u - (k + k ^ (s + u) * 837);
            }
            // The body runs four times, for r = 4, 3, 2, 1; r is read only in the else arm.
            int r = 4;
            do {
                if (rolling + rolling != s) {
                    s ^= this.state ^ rolling;
                } else {
                    k += (rolling >>> (rolling & 0x1f)) + (rolling << (r & 0x1f));
                }
            } while (--r > 0);
            // Clearing the sign bit keeps the remainder non-negative, so keys are 0, 1 or 2. For
            // example, -7 masks to 2147483641, which leaves 1, whereas -7 % 3 alone would give -1.
            int bucket = ((Integer.rotateLeft(s, 24) + k ^ rolling) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // The stored entry is v xored with the current k, not v itself.
            list.add(v ^ k);
        }
        return map;
    }

    /** Merges two integers into a single digest. */
    public int combine(int left, int right) {
        // left and right enter symmetrically here, but left is used again in the comparison and
        // when d is built.
        int h = right ^ left ^ state;
        int bitCount = Integer.bitCount(h);
        int s = 300284364;
        int k = bitCount ^ 0x11e5f9cc;
        int t = h ^ ((state | h) ^ h & 0x9b) - (k + k);
        int u = k + 300284364;
        int d;
        // The product may overflow and wrap; the else arm runs only when the wrapped value equals
        // left exactly.
        if (u * 463 != left) {
            d = t - (u * 431 - left * 300284364);
            k -= Integer.rotateLeft(d, k & 0x1f) - (state + k);
        } else {
            d = t + Integer.rotateLeft(t, 12);
        }
        int m = k + ((300284364 + k) * 917 ^ ((d | 0x11e5f9cc) ^ d & 0x9f));
        int i = 1;
        // Because i starts at 1, the body runs once, and i is already 0 inside, so s + i adds
        // nothing.
        while (i-- > 0) {
            if ((Integer.highestOneBit(m) ^ s) >= d) {
                s -= (m | m) ^ m & 0x2d2;
            } else {
                m += state * m + (s + i);
            }
        }
        int w = m + ((s | m) ^ s & 0x303);
        // Precedence groups this as (rotated w plus (d xor reversed state)) xored with (s rotated
        // by 5 plus w).
        return Integer.rotateLeft(w, d & 0x1f) + (d ^ Integer.reverse(state)) ^ Integer.rotateLeft(s, 5) + w;
    }

    /** Mixes the seed once per character; the characters themselves do not affect the result. */
    public int digestString(String input, int seed) {
        int h = seed ^ state;
        int reversed = Integer.reverseBytes(h);
        int s = 300284123;
        int k = reversed ^ 0x11e5f8db;
        if (input == null) {
            input = "";
        }
        // Iterations stop at 64, so any two strings of length 64 or more give the same result for
        // the same seed.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int t = s ^ ((k | h) ^ k & 0x38e) ^ (Integer.bitCount(state) ^ h) + (Integer.reverse(h) ^ k);
            int shift = t & 0x1f;
            int u = h - (t >> shift ^ Integer.rotateRight(k, shift));
            s = t + k * k;
            h = u - (state + u) * 669;
        }
        // Addition and subtraction bind tighter than xor, so the last step xors h into (rotated s
        // minus k).
        return Integer.rotateLeft(s, 15) - k ^ h;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int locateIndex(int[] haystack, int target) {
        // target seeds h and is also the comparison value for each step.
        int h = this.state ^ target;
        int bitCount = Integer.bitCount(h);
        int s = 300284456;
        int k = bitCount ^ 0x11e5fa28;
        int iter = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int result = -1;
        for (int i = 0; i < iter; i++) {
            int value = haystack[i];
            int t = h ^ s * s;
            int u = t + (k * t ^ (t ^ s));
            int rolling = this.state;
            // Case 0 folds the element into s; case 1 and the default, which takes values 2 and 3,
            // only rewrite k. The element therefore affects this step only when (k ^ state) ends
            // in binary 00.
            switch ((k ^ rolling) & 3) {
                case 0:
                    s += (value + k) * 83;
                    break;
                case 1:
                    k = (k >> (u & 0x1f)) - (s + s) * 239;
                    break;
                default:
                    k = k & 0x1d6 ^ (k | u);
                    break;
            }
            h = u - (Integer.reverseBytes(rolling) ^ k);
            Integer.lowestOneBit(this.state);
            int j = 0;
            // Neither state nor s changes inside this loop, so the two rounds subtract the same
            // amount, a net of 30 times (state + s), from k.
            while (j < 2) {
                k -= (this.state + s) * 15;
                j++;
            }
            k ^= (this.state + h) * 753 - (Integer.highestOneBit(k) ^ k);
            // As in findIndexOf, a later match replaces an earlier one, but the digest here uses a
            // rotation of 13.
            if ((Integer.rotateLeft(s, 13) + k ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Returns cumulative xor sums for each integer in the array. */
    public long[] cumulativeLongs(int[] values) {
        // rolling, s and k persist across elements, so each entry depends on all earlier values.
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int s = 300283743;
        int k = bitCount ^ 0x11e5f75f;
        int iter = (values == null) ? 0 : Math.min(values.length, 32);
        // The result has one entry per scanned element, at most 32; null input gives a zero-length
        // array.
        long[] results = new long[iter];
        long acc = 0L;
        for (int i = 0; i < iter; i++) {
            int value = values[i];
            // Additive operators bind tighter than xor, so rolling is xored with (state + s +
            // rotated s) and then multiplied by s.
            rolling = (rolling ^ this.state + s + Integer.rotateRight(s, rolling & 0x1f)) * s;
            if (Integer.rotateLeft(s, k & 0x1f) <= s) {
                // Subtracting rolling from itself sets it to zero, and on this path the element
                // value enters through s.
                rolling -= rolling;
                s += s - value;
            } else {
                s ^= Integer.reverse(s) ^ s;
            }
            k += s * rolling;
            // The high half is the mixed word and the low half is s read as unsigned. Because acc
            // is combined by xor, results[i] is the xor of every packed word from index 0 to i.
            acc ^= (long) (Integer.rotateLeft(s, 16) - k ^ rolling) << 32 ^ s & 0xffffffffL;
            results[i] = acc;
        }
        return results;
    }

    /** Mixes two integers using an alternate set of rotations. */
    public int mixTwo(int a, int b) {
        // a and b first combine by xor, and a is mixed in again after the rounds.
        int h = this.state ^ b ^ a;
        int k = Integer.reverseBytes(h) ^ 0x11e5f8c3;
        int s = 300284099, d = k + ((h | 0x11e5f8c3) ^ 0x40);
        int i = 0;
        // Four fixed rounds feed d and s into each other, each multiplication wrapping on
        // overflow.
        while (i < 4) {
            s += d * h;
            d ^= d * s - (s >> (s & 31));
            i++;
        }
        // Precedence makes this (a + h) xored with h rotated by state's low five bits, all
        // subtracted from s.
        int t = s - (a + h ^ Integer.rotateLeft(h, this.state & 31));
        return Integer.rotateLeft(t, 30) ^ h ^ (d & 0x60 ^ (d | this.state));
    }

    /** Groups mixes into buckets based on modulo 13 of the mixed values. */
    public Map<Integer, List<Integer>> groupByModulo13(int[] values) {
        // As in the other grouping methods, carried state makes each bucket depend on all earlier
        // elements.
        int rolling = this.state;
        int reversed = Integer.reverseBytes(rolling);
        int s = 300284399;
        int k = reversed ^ 0x11e5f9ef;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps buckets in the order they are first hit, unlike the TreeMap used
        // by the other grouping methods.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int elem = values[i];
            int t;
            // The element enters s here only on this path, but on both paths it reaches k and s
            // just below.
            if (s * rolling < rolling) {
                s -= (rolling >> (elem & 0x1f)) - (k - elem);
                t = rolling - (k * this.state - Integer.rotateRight(s, rolling & 0x1f));
            } else {
                t = rolling + Integer.rotateLeft(s, s & 0x1f);
            }
            k = s - elem;
            int u = t - (this.state + t);
            s += (Integer.highestOneBit(u) ^ s) - (Integer.reverse(elem) ^ k);
            rolling = u + ((k | k) ^ k & 0x161);
            // Masking off the sign bit before the remainder gives keys 0..12.
            int bucket = ((Integer.rotateLeft(s, 6) - k ^ rolling) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // The stored value is the element xored with k, as in the other grouping methods.
            list.add(elem ^ k);
        }
        return map;
    }

    /** Digests a string character-by-character in reverse order. */
    public int digestReverse(String input, int seed) {
        // seed and state combine by xor into h, and state is also reused in every round.
        int h = seed ^ this.state;
        int reversed = Integer.reverseBytes(h);
        int s = 300284651;
        int k = reversed ^ 0x11e5faeb;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, so the last of the first 64
            // characters is mixed first.
            char ch = input.charAt(n - 1 - i);
            int rolling = this.state;
            int t = k + ((k ^ rolling) - (s + rolling) * 481);
            int u = s ^ (s + h) * 581 + (s ^ t);
            s = u ^ (t - u ^ ((t | rolling) ^ t & 0x37c));
            k = h * rolling;
            // Only the lowest set bit of each character is mixed in: 'a' (97) and 'c' (99) both
            // contribute 1, and 'b' (98) contributes 2.
            int w = h ^ Integer.lowestOneBit(ch);
            h = w ^ (this.state + w) * 889 - Integer.rotateRight(s, k & 0x1f);
        }
        return Integer.rotateLeft(s, 9) - k ^ h;
    }

    /** Scrambles each character into a printable character. */
    public String scrambleReverse(String input) {
        // Characters are read front to back. rolling and k carry forward, so each output character
        // depends on the ones before it.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300284133;
        int k = reversed ^ 0x11e5f8e5;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int r = 3;
            // Three rounds run for each character; each round either scales s or folds rolling - s
            // into k.
            while (r-- > 0) {
                if (s << (k & 0x1f) <= 27) {
                    s -= (s + s) * 471;
                } else {
                    k ^= rolling - s;
                }
            }
            int t;
            // The character steers which form of t is built, by comparing it with the lowest set
            // bit of rolling xored with s.
            if ((Integer.lowestOneBit(rolling) ^ s) >= ch) {
                t = rolling + ((this.state + rolling) * 509 + ((s | s) ^ s & 0x26d));
                k -= (k ^ k) - (s + s) * 883;
            } else {
                t = rolling ^ (s * ch ^ (Integer.highestOneBit(k) ^ k));
            }
            int u = k + (Integer.rotateRight(s, s & 0x1f) - (k ^ s));
            rolling = t ^ ((s | s) ^ s & 0xd8);
            k = u + rolling ^ (ch ^ rolling);
            // Uses the same printable mapping as scrambleChars: six bits plus 32, giving
            // characters 32 to 95.
            sb.append((char) (((Integer.rotateLeft(s, 17) ^ rolling ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scales each value by a factor derived from its bits and the rolling state. */
    public double[] scaleDoubles(double[] input) {
        // Each output element is input[i] times a positive factor; carried state makes each factor
        // depend on earlier elements.
        int rolling = this.state;
        int reversed = Integer.reverseBytes(rolling);
        int s = 300283986;
        int k = reversed ^ 0x11e5f852;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high word
            // holding the sign and exponent is ignored; for 1.0 those low bits are all zero.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = rolling + (rolling * rolling ^ ((rolling | rolling) ^ rolling & 0x298));
            s -= (k + bits) * 225 ^ s * k;
            // The low two bits of (highest bit of s xor k) choose one of four adjustments to t, k
            // or s.
            int branch = (Integer.highestOneBit(s) ^ k) & 3;
            switch (branch) {
                case 0: t -= (s + k) * 333 + ((k | s) ^ k & 0x36c); break;
                case 1: t -= (Integer.highestOneBit(s) ^ s) + Integer.rotateLeft(k, t & 0x1f); break;
                case 2: k = Integer.rotateRight(t, this.state & 0x1f); break;
                case 3: t -= s ^ s; break;
                default: s -= Integer.rotateRight(t, bits & 0x1f); break;
            }
            rolling = s << ((t ^ (Integer.reverse(this.state) ^ t)) & 0x1f);
            // The multiplier is 1..128 from seven mixed bits, and the divisor is |k| + 1, at least
            // 1. It is computed in double, so k = Integer.MIN_VALUE gives 2147483649.0 without
            // overflow. NaN and infinite inputs stay NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(s, 25) - k ^ rolling) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Scales each value by a factor derived from its bits and the rolling state. */
    public double[] scaleWithPhase(double[] input) {
        // Follows the same multiply-and-divide shape as scaleDoubles, but with its own mixing
        // path.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300283918;
        int k = reversed ^ 0x11e5f80e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int r = 2;
            // The element's bits enter in cases 0 and 2 and the default, and on every path through
            // the subtraction that follows.
            switch ((rolling ^ s) & 3) {
                case 0:
                    s -= rolling ^ bits;
                    break;
                case 1:
                    s = (k | rolling) ^ k & 0xc2;
                    break;
                case 2:
                    rolling += k + bits;
                    break;
                default:
                    rolling ^= this.state ^ rolling ^ Integer.rotateRight(k, bits & 0x1f);
                    break;
            }
            rolling -= bits + k;
            int t = k - ((Integer.reverse(this.state) ^ k) + (k >> (k & 0x1f)));
            // The loop runs twice, for r = 2 then 1. Because t - t is zero, the test asks whether
            // rolling is negative, and r also feeds the else arm.
            do {
                if (t - t > rolling) {
                    rolling = (rolling | t) ^ t & 0x362 ^ this.state * t;
                } else {
                    t += s << (s & 0x1f) ^ (s ^ r);
                }
            } while (--r > 0);
            k = t - (Integer.rotateLeft(t, s & 0x1f) + (Integer.reverseBytes(rolling) ^ t));
            // The factor is again 1..128 over |k| + 1, computed in double.
            out[i] = input[i] * (((Integer.rotateLeft(s, 31) + k ^ rolling) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Derives a new byte array from the input bytes and a seed. */
    public byte[] transformBytes(byte[] data, int seed) {
        // seed and state combine into h, which also carries each input byte forward to later
        // outputs.
        int h = seed ^ this.state;
        int reversed = Integer.reverseBytes(h);
        int s = 300284489;
        int k = reversed ^ 0x11e5fa49;
        // Output length is the input length capped at 32; null input gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rolling = this.state;
            int mix = (h + rolling) * 119 ^ (h + rolling) * 167 - (s << (k & 0x1f));
            // b is sign-extended before the comparison, so bytes from 0x80 up compare as -128..-1.
            if ((h ^ mix) == b) {
                int shift = mix & 0x1f;
                k = k + (k + mix ^ Integer.rotateLeft(h, shift)) + Integer.rotateLeft(h, shift);
            } else {
                mix += rolling * k - (k >> (mix & 0x1f));
            }
            s = mix ^ Integer.rotateLeft(k, this.state & 0x1f);
            int r = 3;
            // Three rounds run; k stays fixed while s and h advance.
            do {
                s += Integer.rotateRight(k, h & 0x1f);
                h += (k + h) * 985 + Integer.rotateRight(h, this.state & 0x1f);
            } while (--r > 0);
            // The input byte is mixed into h here, and h carries over, so each byte affects every
            // later output byte.
            h -= b * h ^ (k + k) * 133;
            // The cast keeps the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(s, 9) - k ^ h);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code value}, or -1. */
    public int indexOfHash(int[] haystack, int value) {
        // value seeds h and is also the comparison value for each step.
        int h = this.state ^ value;
        int reversed = Integer.reverseBytes(h);
        int s = 300283963;
        int k = reversed ^ 0x11e5f83b;
        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int key = haystack[i];
            int t = k + (Integer.highestOneBit(h) ^ k);
            int r = 3;
            // t and state do not change inside the loop, and s is not part of the test, so all
            // three rounds take the same arm: either s is reduced three times or h is set to state
            // + t.
            do {
                int rolling = this.state;
                if (((t | rolling) ^ t & 0x2a8) != t) {
                    s -= (t | s) ^ t & 0xfc;
                } else {
                    h = rolling + t;
                }
            } while (--r > 0);
            // This is the only place where the element enters.
            s -= (t ^ t) - ((key | s) ^ s & 0x216);
            h -= Integer.lowestOneBit(t) ^ s;
            k = t ^ (s ^ h);
            // A later match replaces an earlier one, so the last matching index is returned.
            if ((Integer.rotateLeft(s, 28) + k ^ h) == value) {
                result = i;
            }
        }
        return result;
    }

    /** Folds the values of an up to 16x16 matrix into a single long digest. */
    public long foldMatrix(int[][] matrix) {
        // Every cell updates k, rolling and s, so the digest depends on the order of the cells.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300284678;
        int k = reversed ^ 0x11e5fb06;
        // Rows beyond 16, and columns beyond 16 in each row, are ignored; null rows are skipped
        // and rows may differ in length. With no cells the initial words are packed.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = rolling + rolling * rolling;
                int current = this.state;
                int u = k ^ ((current | s) ^ s & 0x1d4 ^ (t ^ current));
                k = (u ^ (u ^ s) + (Integer.bitCount(v) ^ s)) - ((s ^ v) - (s ^ s));
                rolling = t + (k * v + ((s | k) ^ s & 0x3d1));
                // The low two bits of s rotated by itself pick the path; values 2 and 3 share the
                // default arm.
                switch (Integer.rotateLeft(s, s & 0x1f) & 3) {
                    case 0: k ^= s - v; break;
                    case 1: rolling = rolling & 0x13c ^ (rolling | k) ^ s * s; break;
                    default: rolling -= k - k ^ ((this.state | rolling) ^ rolling & 0x147);
                }
                int r = 2;
                do {
                    // Two rounds run; each either adds rolling + k to k or, when the rotated k
                    // equals 4, advances s.
                    if (Integer.rotateLeft(k, rolling & 0x1f) != 4) {
                        k += rolling + k;
                    } else {
                        s += (rolling + rolling) * 189;
                    }
                } while (--r > 0);
            }
        }
        // Packs the mixed word into the high 32 bits and s, unsigned, into the low 32 bits.
        return (long) (Integer.rotateLeft(s, 7) + k ^ rolling) << 32 ^ s & 0xffffffffL;
    }

    /** Groups mixed values, taken in reverse order, into buckets using modulo six arithmetic. */
    public Map<Integer, List<Integer>> groupByModulo6(int[] values) {
        // Elements are grouped by a digest that evolves across elements, so order matters.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300283813;
        int k = reversed ^ 0x11e5f7a5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            // Elements are taken from index n - 1 down to 0.
            int x = values[n - 1 - i];
            s -= Integer.lowestOneBit(s) ^ s;
            rolling -= Integer.rotateRight(k, k & 0x1f);
            int t = k + (((this.state | s) ^ s & 0x2fc) + (Integer.highestOneBit(x) ^ s));
            // The two temporary words are both folded into s by the loop below, each step setting
            // s to twice s minus the word.
            tmp[0] = s * x;
            int shift = x & 0x1f;
            tmp[1] = Integer.rotateLeft(s, shift);
            for (int j = 0; j < 2; j++) {
                s += s - tmp[j];
            }
            k = t ^ s * t;
            int current = this.state;
            // sel comes from the low bits of s times state and chooses how rolling, k or s is
            // adjusted.
            int sel = s * current & 3;
            switch (sel) {
                case 0: rolling += k << (k & 0x1f); break;
                case 1: rolling ^= (current + rolling) * 743 ^ Integer.rotateRight(k, k & 0x1f); break;
                case 2: k += Integer.rotateLeft(rolling, shift); break;
                default: s -= s + x + (rolling >> (rolling & 0x1f));
            }
            // Clearing the sign bit keeps the keys in 0..5, and the TreeMap returns them in
            // ascending order.
            int d = ((Integer.rotateLeft(s, 3) - k ^ rolling) & 0x7fffffff) % 6;
            List<Integer> list = map.get(d);
            if (list == null) { list = new ArrayList<>(); map.put(d, list); }
            list.add(x ^ k);
        }
        return map;
    }

    /** Folds the supplied longs into a rolling state. */
    public long foldLongs(long[] values) {
        // Each long is folded down to one int before mixing, and the result packs two mixed words.
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int s = 300283861;
        int k = bitCount ^ 0x11e5f7d5;
        int iter = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < iter; i++) {
            long lv = values[i];
            // Shift binds tighter than xor, so the high half is xored into the low half; for
            // example 0x0000000100000002 becomes 3.
            int v = (int) (lv ^ lv >>> 32);
            int t = rolling ^ (s ^ v);
            if (k * s <= 0) {
                s ^= Integer.reverse(s) ^ t ^ ((t | v) ^ t & 0xc0);
            } else {
                k ^= (k | s) ^ k & 0x1a3;
            }
            int u = t + (s - k);
            // The folded element itself is compared here, and only an exact match takes the first
            // arm.
            if (((k | u) ^ k & 0x1a6) == v) {
                s = s - (Integer.reverseBytes(v) ^ k) + (this.state ^ k ^ (Integer.lowestOneBit(k) ^ k));
            } else {
                k ^= v + k - (this.state ^ u);
            }
            k ^= this.state ^ k ^ (Integer.lowestOneBit(k) ^ u);
            rolling = u - ((this.state ^ u) + (u ^ k));
        }
        // Packs the mixed word high and s, unsigned, low.
        return (long) (Integer.rotateLeft(s, 29) - k ^ rolling) << 32 ^ s & 0xffffffffL;
    }

    /** Mixes a value using a unique sequence of arithmetic operations. */
    public int mixInt(int input) {
        // input appears twice: through h here and again in the final rotation distance.
        int h = state ^ input;
        int reversed = Integer.reverseBytes(h);
        int s = 300284103;
        int k = (reversed ^ 0x11e5f8c7) + (0x11e5f8c7 ^ h);
        // The low two bits of k + h pick how s is seeded. Case 2 depends only on state, and the
        // default keeps s at its initial constant while changing k.
        switch (k + h & 3) {
            case 0:
                s = k * h ^ 532734065;
                break;
            case 1:
                s = (h >>> (k & 0x1f)) ^ ((h | k) ^ h & 0x233);
                break;
            case 2:
                s = 300284103 - ((Integer.reverseBytes(300284103) ^ 0x11e5f8c7) + (300284103 >>> (state & 0x1f)));
                break;
            default:
                k += (k + k) * 589;
                break;
        }
        int i = 4;
        // Four rounds run; each folds h into s or s into h, chosen by comparing h, shifted right
        // without sign by k's low bits, against s.
        do {
            if (h >>> (k & 0x1f) > s) {
                s ^= h ^ h ^ h - s;
            } else {
                h += Integer.highestOneBit(k) ^ h ^ Integer.rotateLeft(s, state & 0x1f);
            }
        } while (--i > 0);
        int tAdj = s - (Integer.reverse(k) ^ k);
        // Precedence makes the rotation distance (rotated tAdj + (k + input) * 357) & 0x1f, so it
        // lies in 0..31.
        int inc = Integer.rotateLeft(tAdj, Integer.rotateLeft(tAdj, h & 0x1f) + (k + input) * 357 & 0x1f) ^ state * h;
        // Addition binds tighter than xor, so h is xored with the sum of rotated tAdj and inc.
        return h ^ Integer.rotateLeft(tAdj, 17) + inc;
    }

    /** Mixes the seed once per character; the characters themselves do not affect the result. */
    public int digestWithSeed(String text, int seed) {
        // seed and state combine into h; the loop count is the capped length.
        int h = seed ^ this.state;
        int reversed = Integer.reverse(h);
        int s = 300283847;
        int k = reversed ^ 0x11e5f7c7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int t = k ^ (Integer.lowestOneBit(s) ^ k);
            int shift = h & 0x1f;
            int acc = t - (((t | t) ^ t & 0xed) - Integer.rotateRight(h, shift));
            s += (s + acc) * 611 - (acc ^ s);
            int rolling = this.state;
            // Masking leaves b3 in 0..3, so one of the four numbered cases runs.
            int b3 = ((acc | rolling) ^ acc & 0x24a) & 3;
            switch (b3) {
                case 0: h -= h - h ^ acc - s; break;
                case 1: s = Integer.bitCount(h) ^ h; break;
                case 2: s += acc * h - Integer.rotateLeft(acc, shift); break;
                // Xoring acc with itself sets h to zero on this path.
                case 3: h = acc ^ acc; break;
                default: h ^= (rolling + h) * 113 - h * h;
            }
            int w = acc - ((acc >>> (h & 0x1f)) + (this.state ^ h));
            k = w + (w - w + (h ^ h));
        }
        // The result is the xor of s rotated by 21, h and k.
        return Integer.rotateLeft(s, 21) ^ h ^ k;
    }

    /** Spreads up to 64 characters over five weighted buckets. */
    public int[] weightBuckets(String input) {
        // carried state makes each character's bucket depend on the earlier characters.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300284470;
        int k = reversed ^ 0x11e5fa36;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        // Each character adds a weight of 1 to 4 to one of five counters, so the counters total
        // between n and 4n; for a two-character string that is 2 to 8.
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                s -= (rolling + s) * 675 - (rolling - this.state);
            }
            int t = (rolling ^ ch) - Integer.rotateRight(k ^ Integer.rotateLeft(k, s & 0x1f), rolling & 0x1f);
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            int u = s ^ s;
            int w = t + (rotated ^ u);
            // The character sets the unsigned shift of w, so only its low five bits matter here;
            // it also enters t above.
            k = u + (w >>> (ch & 0x1f));
            rolling = (this.state + k) * 39 ^ w;
            // Clearing the sign bit keeps the index in 0..4, and the weight is k's low two bits
            // plus 1.
            counts[((Integer.rotateLeft(s, 7) ^ rolling ^ k) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return counts;
    }

    /** Folds two-dimensional matrices with a seeded twist. */
    public long foldRows(int[][] grid) {
        // Cell order matters, because every cell updates rolling, s and k.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300284501;
        int k = reversed ^ 0x11e5fa55;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last capped column back to the first; null rows are
                // skipped.
                int val = grid[i][cols - 1 - j];
                int t = rolling ^ (s - val ^ ((k | val) ^ k & 0x21));
                int u = s + (t ^ k);
                int shift = k & 0x1f;
                int branch = Integer.rotateLeft(t, shift) & 3;
                if (branch != 0) {
                    // A branch of 1 xors t with t * k, branches 2 and 3 use the other arm, and a
                    // branch of 0 adjusts k instead.
                    t ^= branch != 1 ? (u >>> shift) - (this.state + t) * 957 : t * k;
                } else {
                    k -= u - u - ((u | k) ^ u & 0x15e);
                }
                // Four rounds run. Neither t nor state changes inside, so the test gives the same
                // answer each time: either k is recomputed from u every round, or u is reduced
                // every round.
                for (int r = 0; r < 4; r++) {
                    int current = this.state;
                    if (t + current > 30) {
                        k = Integer.rotateRight(u, k & 0x1f);
                    } else {
                        u -= (current + u) * 177 ^ (Integer.highestOneBit(r) ^ u);
                    }
                }
                int w = t + ((t >>> (k & 0x1f)) - (Integer.bitCount(val) ^ u));
                s = u + (k ^ u);
                rolling = w ^ (k >> (this.state & 0x1f)) - (Integer.reverseBytes(w) ^ k);
            }
        }
        // Packs the mixed word high and s, unsigned, low.
        return (long) (Integer.rotateLeft(s, 27) + k ^ rolling) << 32 ^ s & 0xffffffffL;
    }

    /** Finalizes two words into a distinct digest combining additional rounds. */
    public int finalizeMix(int x, int y) {
        // x and y combine by xor here, and x also feeds the first word below and a shift later.
        int h = y ^ x ^ this.state;
        int reversed = Integer.reverse(h);
        int s = 300284337;
        int k = reversed ^ 0x11e5f9b1;
        // Four derived words are folded into s in order, each step xoring s with the word plus s.
        int[] parr = new int[] {
            (h + x) * 23,
            2290,
            300284337 >>> (this.state & 0x1f),
            k + 300284337
        };
        for (int i = 0; i < 4; i++) {
            s ^= parr[i] + s;
        }
        int t = h - (k + s) * 793;
        int u = s - (k ^ s ^ (t + k) * 891);
        int j = 2;
        // The loop runs twice, with j equal to 1 and then 0 inside.
        while (j-- > 0) {
            int rolling = this.state;
            if (((u | rolling) ^ u & 0x27f) <= t) {
                u = (t >>> (k & 0x1f)) + (t >> (x & 0x1f));
            } else {
                u ^= (rolling | k) ^ k & 0x3d3;
            }
        }
        // Multiplications bind first, so the result is an xor chain of k*u, t*u, t, the rotated
        // term and k.
        return k * u ^ t * u ^ t ^ Integer.rotateLeft(u + ((u | k) ^ u & 0x10e), 15) ^ k;
    }

    /** Returns a transformed copy of the input bytes based on an integer key. */
    public byte[] transformBytesKey(byte[] in, int key) {
        // key and state seed h; the bit count of h seeds c.
        int h = key ^ state;
        int bitCount = Integer.bitCount(h);
        int s = 300284134;
        int c = bitCount ^ 0x11e5f8e6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            c = Integer.rotateRight(c, h & 0x1f);
            // h, s, c, t and u evolve without reading the input bytes, so they form a keystream
            // fixed by key, state and position.
            int t = h + Integer.rotateRight(s, s & 0x1f);
            int u = (s ^ Integer.bitCount(s)) + (Integer.highestOneBit(c) ^ c);
            for (int j = 0; j < 3; j++) {
                int w = t ^ (u >> (state & 0x1f)) - Integer.rotateRight(u, u & 0x1f);
                t = w - (w - state);
            }
            s = u - (state + c ^ u * t);
            h = t - (Integer.reverseBytes(s) ^ t ^ ((c | t) ^ c & 0x2b1));
            // The output byte is the keystream byte xored with the input byte, so calling the
            // method again on the output with the same key and state restores the first 32 input
            // bytes.
            out[i] = (byte) (Integer.rotateLeft(s, 23) ^ h ^ c ^ b);
        }
        return out;
    }

    /** Splits the reversed text into chunks whenever a mixing condition is met. */
    public List<String> splitWords(String text) {
        // Like splitChunks, but the chunks are returned as a List.
        int rolling = this.state;
        Integer.bitCount(rolling);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int s = 300284059;
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, so chunks hold reversed text.
            char c = text.charAt(n - 1 - i);
            int t = s - s ^ s - c;
            s ^= rolling - rolling;
            int u = t ^ (Integer.highestOneBit(s) ^ s);
            // The character decides whether rolling or s is updated on this step.
            if (((u | u) ^ u & 0x6f) < c) {
                rolling = rolling - (this.state + u) ^ (s + c) * 247 - ((u | c) ^ u & 0x377);
            } else {
                s ^= Integer.lowestOneBit(u) ^ rolling ^ (rolling + u) * 411;
            }
            int v = u + (Integer.rotateLeft(s, s & 0x1f) + (u + c));
            sb = sb.append(c);
            // A boundary falls wherever bit 2 of the mixed word is clear.
            if (((Integer.rotateLeft(s, 22) ^ rolling ^ v) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A leftover chunk is added; no chunk is ever empty, and empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Irregular transformer that uses byte-level diffusion. */
    public byte[] transformBytesAlt(byte[] bytes, int salt) {
        // salt and state seed h, and the reversed h seeds d.
        int h = salt ^ this.state;
        int reversed = Integer.reverse(h);
        int s = 300283870;
        int d = reversed ^ 0x11e5f7de;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = d ^ Integer.rotateLeft(d, this.state & 0x1f);
            int rolling = this.state;
            // The input byte is read only in the default arm, where it is added into t; in cases 0
            // to 2 b does not enter the state.
            switch ((t + rolling) * 895 & 3) {
                case 0:
                    s ^= s << (rolling & 0x1f) ^ rolling * s;
                    break;
                case 1:
                    h ^= s >> (rolling & 0x1f);
                    break;
                case 2:
                    t ^= (Integer.bitCount(h) ^ s) + (this.state + h);
                    break;
                default:
                    t += (b + h) * 827 - (t + h) * 269;
                    break;
            }
            int u = s - (s * s ^ h - s);
            d = t + (t - this.state ^ ((h | t) ^ h & 0xcc));
            s = u ^ u + d + (h + u) * 163;
            // The low 8 bits of the mixed word become the output byte.
            out[i] = (byte) (Integer.rotateLeft(s, 1) - d ^ h);
        }
        return out;
    }

    /** Generates a pseudo-random integer for a given input. */
    public int deriveValue(int input) {
        // input enters through h and, when the test below succeeds, again through s.
        int h = state ^ input;
        int bitCount = Integer.bitCount(h);
        int s = 300284202;
        int k = bitCount ^ 0x11e5f92a;
        int t = k - (h + k) * 53;
        int u = 0x11e5f92a ^ t;
        // Only when this test succeeds is input mixed in a second time, through s.
        if ((Integer.bitCount(u) ^ t) > 7) {
            s = 300284202 + (input ^ 0x11e5f92a ^ t + input);
        } else {
            t += (Integer.highestOneBit(t) ^ t) - (Integer.bitCount(0) ^ t);
        }
        int g = s - ((state | t) ^ t & 0x2f4);
        // The result is the rotated term minus t, xored with u.
        return Integer.rotateLeft(Integer.bitCount(u) ^ u ^ (g + g) * 569, 31) - t ^ u;
    }

    /** Counts occurrences of strings using a mixed hash-based histogram. */
    public Map<String, Integer> countStrings(String[] values) {
        // carried state makes each element's key suffix depend on its position and on earlier
        // elements.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300283778;
        int k = reversed ^ 0x11e5f782;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            // A null element hashes to 0 and gives an empty prefix for its key.
            int hash = str == null ? 0 : str.hashCode();
            int t = (k + rolling) * 137 - Integer.rotateLeft(k, k & 0x1f);
            // Three rounds fold the string's hash into rolling and t.
            for (int j = 0; j < 3; j++) {
                rolling += Integer.rotateLeft(t, this.state & 0x1f) ^ ((t | hash) ^ t & 0x154);
                t ^= rolling - t ^ rolling >>> (rolling & 0x1f);
            }
            k = t - (s >> (t & 0x1f));
            s -= rolling * s;
            // The key is the trimmed string plus a hex suffix 0 to 1f from five mixed bits, so "a"
            // with suffix value 26 becomes "a1a". Suffixes vary in length, so "a1" with suffix f
            // and "a" with suffix 1f both give "a1f".
            String outw = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(s, 7) - k ^ rolling) & 0x1f);
            Integer prev = counts.get(outw);
            // Counts start at 1 and increase for repeated keys; LinkedHashMap keeps keys in
            // first-seen order.
            counts.put(outw, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Returns cumulative sums of values mixed from each integer in the array. */
    public long[] cumulativeSums(int[] values) {
        // Each entry is a running total of packed words, so it depends on all earlier elements.
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int s = 300284664;
        int k = bitCount ^ 0x11e5faf8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] sums = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds each add state times rolling to s.
            for (int j = 0; j < 2; j++) {
                s += this.state * rolling;
            }
            rolling ^= k >> (v & 0x1f);
            int r = 3;
            while (r-- > 0) {
                s ^= (this.state | s) ^ s & 0x3d4;
                rolling ^= s * k;
            }
            k -= this.state * k;
            s -= Integer.rotateRight(k, k & 0x1f) + ((k | s) ^ k & 0xb0);
            // acc adds each packed word using wrapping long arithmetic, so sums[i] is the total of
            // packed words 0..i modulo 2^64.
            acc += (long) (Integer.rotateLeft(s, 4) + k ^ rolling) << 32 ^ s & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /** Produces a digest using the {@link Mixer#mixIntPair(int)} helper as a base. */
    public int digestViaDigester(int input) {
        // A new Mixer is created on each call, and its mixIntPair result seeds h and feeds every
        // round of t.
        int dbase = new Mixer().mixIntPair(input);
        int h = this.state ^ dbase;
        int bitCount = Integer.bitCount(h);
        int s = 300284134;
        int k = bitCount ^ 0x11e5f8e6;
        int t = k ^ 300284134 + k - ((h | 0x11e5f8e6) ^ h & 0xaf);
        int u = h + (Integer.highestOneBit(300284134) ^ 0x11e5f8e6);
        int r = 3;
        // Three rounds rework t from itself, dbase and state.
        do {
            int w = t ^ t + dbase;
            int rolling = this.state;
            t = w ^ w - rolling + rolling * w;
        } while (--r > 0);
        int d = t - u - ((0x11e5f8e6 | u) ^ 0x40);
        int m = u + (u + d) * 121;
        // The loop body runs once.
        for (int i = 1; i-- > 0;) {
            int rolling = this.state;
            if (((m | rolling) ^ m & 0x233) < m) {
                d -= Integer.rotateRight(m, s & 0x1f);
            } else {
                s ^= rolling * s;
            }
        }
        return Integer.rotateLeft(s, 6) - d ^ m;
    }

    /** Like {@link #countStrings(String[])} but with a different mix for the hex suffix. */
    public Map<String, Integer> countStringsHex(String[] words) {
        // A separate mixing chain from countStrings produces the hex suffix.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300284193;
        int k = reversed ^ 0x11e5f921;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            // A null word counts as hash 0 and gives an empty prefix.
            int t = s - (word == null ? 0 : word.hashCode());
            int current = this.state;
            rolling += t ^ (s ^ current);
            k += (k ^ k) + (current + s) * 651;
            int guard = 1;
            // The body runs once with guard already 0, so the test is true only when s * s wraps
            // to a negative value.
            while (guard-- > 0) {
                if (s * s < guard) {
                    s -= Integer.reverse(rolling) ^ k;
                } else {
                    s ^= Integer.rotateRight(rolling, s & 0x1f) - (k - guard);
                }
            }
            s ^= s ^ s;
            // The key is the trimmed word plus a hex suffix 0 to 1f; as in countStrings, different
            // words and suffixes can join into the same key and share a count.
            String keyHigh = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(s, 26) + k ^ rolling) & 0x1f);
            Integer prev = out.get(keyHigh);
            out.put(keyHigh, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Applies a cyclic shift and xor to a value. */
    public int shiftValue(int input) {
        // input enters through h and again through the shift in the result.
        int h = state ^ input;
        int bitCount = Integer.bitCount(h);
        int k = bitCount ^ 0x11e5fab3;
        // Only when this masked expression equals 22 are h, k and bitCount altered. Otherwise the
        // result depends on input only through the bit count of state ^ input and input's low five
        // bits.
        if (((h | input) ^ h & 0x267) == 22) {
            h += Integer.reverseBytes(state) ^ 0x11e5fab3;
            // Precedence makes this (h * input) xored with the constant shifted left by input's
            // low five bits.
            k += h * input ^ 300284595 << (input & 0x1f);
            bitCount = 300284595;
        }
        int t = k + bitCount;
        Integer.rotateRight(h, state & 0x1f);
        int u = k - state;
        // The shift distance is input's low five bits, and the rotation is fixed at 29.
        return Integer.rotateLeft(bitCount - ((k << (input & 0x1f)) - t), 29) + k ^ u;
    }

    /** Groups values into buckets using the xor mix relative to modulo four. */
    public Map<Integer, List<Integer>> groupByModulo4(int[] values) {
        // carried state makes each element's bucket depend on earlier elements.
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int s = 300283841;
        int k = bitCount ^ 0x11e5f7c1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds fold v into s and xor the byte-reversed s into rolling.
            for (int j = 0; j < 4; j++) {
                s -= k - s - (s - v);
                rolling ^= Integer.reverseBytes(s);
            }
            int y = s + rolling;
            int t = Integer.rotateLeft(rolling, this.state & 0x1f) - ((y | y) ^ y & 0x203);
            s = y - ((this.state | y) ^ y & 0xcb);
            k = t ^ (rolling ^ s);
            // Clearing the sign bit keeps the keys in 0..3, returned in ascending order by the
            // TreeMap.
            int d = ((Integer.rotateLeft(s, 6) ^ rolling ^ k) & 0x7fffffff) % 4;
            List<Integer> list = map.get(d);
            if (list == null) { list = new ArrayList<>(); map.put(d, list); }
            list.add(v ^ k);
        }
        return map;
    }

    /** Folds the values of an up to 16x16 matrix, each row read backwards, into a long digest. */
    public long foldGrid(int[][] data) {
        // Cell order matters, because every cell updates rolling and s.
        int rolling = this.state;
        int reversed = Integer.reverseBytes(rolling);
        int s = 300284410;
        int k = reversed ^ 0x11e5f9fa;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int y = 0; y < rows; y++) {
            if (data[y] == null) continue;
            int cols = Math.min(data[y].length, 16);
            for (int z = 0; z < cols; z++) {
                // Each row is read from its last capped column back to the first; null rows are
                // skipped.
                int val = data[y][cols - 1 - z];
                rolling ^= k - val - (s - this.state);
                s = rolling - s ^ Integer.rotateLeft(s, s & 0x1f) ^ val;
                int it = 3;
                // Three rounds feed the value's bit count into s.
                while (it-- > 0) {
                    int t = s ^ (Integer.bitCount(val) ^ s);
                    s = t - t * t;
                }
            }
        }
        // Packs the mixed word high and s, unsigned, low.
        return (long) (Integer.rotateLeft(s, 8) - k ^ rolling) << 32 ^ s & 0xffffffffL;
    }

    /** Splits the reversed text into chunks whenever a mixing condition is met. */
    public List<String> splitTokens(String text) {
        // Produces the same chunk shape as splitWords, with a different mixing path.
        int reversed = Integer.reverse(state);
        int s = 300284605;
        int k = reversed ^ 0x11e5fabd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = Integer.reverseBytes(s) ^ k;
            // Only the lowest set bit of the character is mixed in, so 'a' and 'c' contribute
            // alike.
            int u = (s * t ^ t) + (Integer.lowestOneBit(ch) ^ k);
            int shift = k & 0x1f;
            Integer.rotateLeft(k, shift);
            s = u >>> shift ^ (Integer.highestOneBit(state) ^ u);
            sb = sb.append(ch);
            // Precedence makes this u xored with (rotated s + k); a boundary falls wherever bit 2
            // is clear.
            if (((u ^ Integer.rotateLeft(s, 13) + k) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A leftover chunk is added, so empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Produces a long sequence from an integer input via continual blending. */
    public List<Long> longSequence(int seedVal) {
        // seedVal both seeds h and sets how many values are produced.
        int h = state ^ seedVal;
        int reversed = Integer.reverseBytes(h);
        int s = 300284270;
        int k = reversed ^ 0x11e5f96e;
        List<Long> out = new ArrayList<>();
        // The count is seedVal clamped to 0..64: a negative value gives an empty list, 5 gives
        // five entries, and 100 gives 64.
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and is mixed into s and h.
            int idx = n - 1 - i;
            h ^= ((s | s) ^ s & 0x2fc) - (h ^ s);
            k = (s - k) * h - (s + h) * 475;
            if (s << (s & 0x1f) >= 1) {
                k -= h + idx - (k + h);
            } else {
                h *= h;
            }
            s ^= s - idx;
            int sel = ((h | h) ^ h & 0x171) & 3;
            switch (sel) {
                case 0: h ^= k + k - Integer.rotateLeft(s, k & 0x1f); break;
                case 1: h ^= idx + s - (s + s); break;
                default: s ^= h - idx ^ h + s;
            }
            // Each entry packs the mixed word high and s, unsigned, low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 13) - k ^ h) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code value}, or -1. */
    public int indexOfSeeded(int[] values, int value) {
        // value seeds h and is also the comparison value for each step.
        int h = this.state ^ value;
        int bitCount = Integer.bitCount(h);
        int s = 300284462;
        int k = bitCount ^ 0x11e5fa2e;
        int iter = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < iter; i++) {
            int key = values[i];
            int t = s ^ ((h | k) ^ h & 0xd4) + (Integer.lowestOneBit(key) ^ k);
            int rolling = this.state;
            int u = t * key ^ t * rolling;
            int w = u ^ h ^ ((u | u) ^ u & 0x317);
            int m = k ^ w * rolling - (w - key);
            int acc = w + (Integer.bitCount(rolling) ^ w);
            int r = 3;
            int shift;
            // Three rounds run, and the shift from the last round is reused to build k after the
            // loop.
            do {
                acc -= h - this.state;
                int swapped = Integer.reverseBytes(m) ^ h;
                shift = acc & 0x1f;
                m = swapped - (h >> shift);
            } while (--r > 0);
            k = (m >>> shift) + (Integer.highestOneBit(this.state) ^ acc);
            s = acc + ((h >>> (key & 0x1f)) + (acc ^ acc));
            // A later match replaces an earlier one, so the last matching index is returned.
            if ((Integer.rotateLeft(s, 30) + k ^ h) == value) {
                result = i;
            }
        }
        return result;
    }

    /** Produces one printable character per input character; the characters themselves are not mixed in. */
    public String scrambleText(String input) {
        // The output length is the capped input length, and each character depends on the state
        // carried from earlier steps.
        int rolling = this.state;
        int reversed = Integer.reverse(rolling);
        int s = 300283929;
        int k = reversed ^ 0x11e5f819;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int t = s - Integer.rotateLeft(k, k & 0x1f) ^ (Integer.reverseBytes(k) ^ k);
            int u = t ^ (Integer.reverse(t) ^ k);
            int step;
            // rolling ^ u differs from u exactly when rolling is nonzero, so this arm runs unless
            // rolling is zero.
            if ((rolling ^ u) != u) {
                k -= rolling - this.state;
                step = u * u;
            } else {
                step = (k ^ rolling) + (rolling - rolling);
            }
            rolling -= step;
            s = ((k | u) ^ k & 0x40) - (k - u);
            // Uses the same printable mapping: six bits plus 32, giving characters 32 to 95.
            sb.append((char) (((Integer.rotateLeft(s, 27) + k ^ rolling) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Digests up to 64 characters of a string with a seed. */
    public int digestLinear(String input, int seed) {
        // seed and state seed h, and every character below changes s, k and h.
        int h = seed ^ this.state;
        int reversed = Integer.reverseBytes(h);
        int s = 300283707;
        int k = reversed ^ 0x11e5f73b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int inc = s + ch;
            int g = s + ((h | h) ^ h & 0x10b);
            int t = g + (g - ch);
            // The character's low five bits set the shifts and rotations of this step, and its
            // full value enters inc, t and k.
            int shift = ch & 0x1f;
            int u = inc - ((t + inc) * 157 + (h >>> shift));
            if (h - u < h) {
                int current = this.state;
                k = u + ((h + current) * 825 + h * ch);
                h = (k | current) ^ k & 0x375;
            } else {
                k = Integer.rotateRight(u, shift);
            }
            s = t - (h << shift ^ h + k);
        }
        // The result is (s rotated by 3, minus k) xored with h.
        return Integer.rotateLeft(s, 3) - k ^ h;
    }
}
