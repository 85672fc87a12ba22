/*
 * Deterministic integer mixers that turn ints, bytes, strings, longs, doubles, matrices and maps
 * into scrambled outputs seeded by the public state field. Methods start three or four local
 * registers from state, their arguments and fixed constants. They run a per-element loop of adds,
 * xors, shifts and rotations, and read the result off a final rotate-and-xor of those registers.
 * Inputs are capped at 32 array elements, 64 characters, 16 rows by 16 columns or 64 list entries,
 * and a null input counts as empty. The methods keep no data between calls and none writes state,
 * so equal arguments and equal state give equal results. Sorting, bucketing, splitting and
 * counting methods run ordinary algorithms over the mixed values or over positions chosen by them.
 */
package app.hash121;

import app.hash22.HashMixer5;
import app.hash138.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, byte and string mixers, folds, histograms, tokenizers and sorters.
 */
public final class Mixer {

    /**
     * Starting seed for the methods' registers. It is public and not final, and no method in this
     * class assigns it. Every result is therefore a function of the arguments and the value this
     * field holds at call time, and reassigning it from outside changes all later outputs.
     */
    public int state = 369828;
    public final long salt;

    public Mixer() {
        salt = 407612577L;
    }

    /**
     * Produces one mixed int per position for at most the first 32 elements; a null input gives an
     * empty array. Registers a, b and c are seeded once from state and constants and then carry
     * from one iteration to the next, so out[i] depends on how many steps came before it.
     */
    public int[] mixIntArray(int[] in) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613487;
        int b = bits ^ 0x184bb02f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            c += a * a;
            int t = b + (b ^ b);
            for (int k = 0; k < 3; k++) {
                a ^= Integer.rotateRight(c, c & 0x1f);
            }
            int u = a - (a + t) * 801;
            // Parsed as u ^ (u >>> (state & 0x1f)); when state's low five bits are zero the shift
            // is 0 and a becomes u ^ u, that is zero.
            a = u ^ u >>> (state & 0x1f);
            b = t + t;
            // Precedence makes this (rotateLeft(c, 6) + b) ^ a, because addition binds tighter
            // than xor, so regrouping the terms changes the output.
            out[i] = Integer.rotateLeft(c, 6) + b ^ a;
        }
        return out;
    }

    /**
     * Mixes up to 32 elements into a buffer and then sorts that buffer, so the result holds sorted
     * mixed values, not the input values; null gives an empty array. The descending flag affects
     * only the sort, so the two orders return the same values reversed.
     */
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613156;
        int b = bits ^ 0x184baee4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = b & 0x1f;
            int t = c - Integer.rotateLeft(b, shift);
            // sel takes the two bits of a just above the shift point, 0..3; values 2 and 3 both
            // fall to the last branch, which changes b instead of a.
            int sel = a >>> shift & 3;
            if (sel == 0) {
                a = Integer.rotateLeft(t, t & 0x1f) - (state ^ b);
            } else if (sel == 1) {
                a = (a & 0x308 ^ (a | b)) + (a + b);
            } else {
                b ^= (b | t) ^ b & 0x33c;
            }
            Integer.lowestOneBit(a);
            int vs = v & 0x1f;
            Integer.rotateLeft(t, vs);
            for (int k = 0; k < 2; k++) {
                a = a + t ^ t * b;
            }
            c = Integer.rotateRight(b, vs) - (t - (t * b ^ ((t | b) ^ t & 0xb2))) * b;
            // Parsed as (rotateLeft(c, 22) ^ a) ^ b; the three xored terms can be reordered
            // without changing the value.
            buf[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = buf[i];
            int j;
            // Strict comparisons mean equal keys never move past each other, so the sort is
            // stable. For ascending [3, 1, 2], key 1 shifts 3 right to give [1, 3, 2], then key 2
            // shifts 3 right to give [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? buf[j] < key : buf[j] > key); j--) {
                buf[j + 1] = buf[j];
            }
            // j ends one below the slot for key, or at -1 when key is the new front, so key lands
            // at j + 1.
            buf[j + 1] = key;
        }
        return buf;
    }

    /**
     * Scans the first 32 elements, computing a tag per element and comparing it with target. A
     * match does not stop the loop and later matches overwrite foundIdx, so the result is the last
     * matching index; no match, a null array or an empty array gives -1. Registers a and b carry
     * across elements, so a value's tag depends on its position and on earlier values.
     */
    public int findMatchIndex(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0x184baf86;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per element holds the inputs to the b update; it is filled
            // from the current registers before the loop below reads slots 0 to 3 in order.
            int[] acc = new int[4];
            int v = arr[i];
            acc[0] = 407613318 * a;
            acc[1] = Integer.rotateRight(b, a & 0x1f);
            acc[2] = Integer.rotateRight(407613318, state & 0x1f);
            acc[3] = (a + v) * 959;
            for (int k = 0; k < 4; k++) {
                // Each step feeds the updated b into the next, so the slot order matters; products
                // and sums wrap on overflow as int arithmetic does.
                b += (acc[k] + b) * 895 + (state + 407613318) * 711;
            }
            int t = a ^ (state ^ 0x184baf86) + ((a | v) ^ a & 0x139);
            int rounds = 4;
            // rounds counts 4, 3, 2, 1, so the do/while body runs exactly four times.
            do {
                int u = Integer.reverseBytes(t) ^ b;
                int w = t - state ^ u;
                t = w - (Integer.lowestOneBit(w) ^ w);
            } while (--rounds > 0);
            b = t - b;
            Integer.rotateRight(b, v & 0x1f);
            a = (0x184baf86 | v) ^ 0x202;
            // Parsed as (rotateLeft(407613318, 18) + b) ^ a compared with target; the rotated
            // constant is the same on every pass.
            if ((Integer.rotateLeft(407613318, 18) + b ^ a) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Mixes one int with state in closed form. Two rounds build a and b, fixed formulas give c, d
     * and e, and one of four adjustments, chosen from bits of c and e, alters one of them before
     * the final rotate-xor.
     */
    public int mixInt(int value) {
        int a = state ^ value;
        int b = Integer.bitCount(a) ^ 0x184bafa0;
        // r is 2 and then 1, so b drops by 407613345 and then by 407613344, wrapping on overflow.
        for (int r = 2; r > 0; r--) {
            a = b - a ^ Integer.rotateLeft(b, value & 0x1f);
            b -= r + 407613343;
        }
        int c = 0x184bafa0 ^ (407613344 + a) * 397 + 1614554112;
        int d = b - (state ^ a ^ c * state) ^ (c ^ value);
        int e = a - ((c ^ c) + (Integer.bitCount(value) ^ d));
        // Parsed as ((c | e) ^ (c & 0x116)) & 3, giving 0..3, and each value has its own branch
        // below.
        int sel = ((c | e) ^ c & 0x116) & 3;
        if (sel == 0) {
            e += d - c;
        } else if (sel == 1) {
            c -= Integer.rotateRight(e, value & 0x1f);
        } else if (sel == 2) {
            d = Integer.rotateRight(d, d & 0x1f);
        } else {
            c = d * d;
        }
        return Integer.rotateLeft(c, 26) ^ e ^ d;
    }

    /**
     * Returns a new array of at most 32 bytes, one per input byte; null gives an empty array and
     * the input is only read. Registers a, b and c carry across positions, so each output byte
     * depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int a = seed ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407613336;
        int b = rb ^ 0x184baf98;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            // bytes[i] is a signed byte widened to int, so the values 0x80 to 0xFF arrive
            // sign-extended, with the upper 24 bits set, before being or-ed with c.
            b = b - (b - b ^ ((c | b) ^ c & 0x2b8)) ^ ((bytes[i] | c) ^ c & 0xe7);
            int k = 2;
            do {
                c ^= Integer.highestOneBit(state) ^ a;
                // k is 2 and then 1, so a first becomes a + (a << 2), five times a, and then that
                // plus its double, so a ends as 15 times its old value modulo 2^32.
                a += a << (k & 0x1f);
            } while (--k > 0);
            a += (Integer.highestOneBit(a) ^ a) - (c + b);
            // The cast keeps only the low 8 bits of (rotateLeft(c, 30) - b) ^ a.
            res[i] = (byte) (Integer.rotateLeft(c, 30) - b ^ a);
        }
        return res;
    }

    /**
     * Spreads up to 64 characters over four buckets and returns the weights. Each character adds 1
     * to 4 to one bucket, so the total across buckets lies between n and 4n for n processed
     * characters; null or empty input gives four zeros.
     */
    public int[] bucketCounts4(String s) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613507;
        int b = rb ^ 0x184bb043;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a + (((c | state) ^ c & 0x39e) - (c + state) * 309);
            // ch * t is int arithmetic and may wrap, so the test compares the wrapped product with
            // t; for character code 0 the product is 0 and the branch runs only when t is
            // negative.
            if (ch * t > t) {
                int u = b + (b + state) * 649;
                b = u ^ c + u;
            } else {
                c -= b + state;
            }
            a = t + (((t | state) ^ t & 0x296) - (Integer.bitCount(t) ^ c));
            int w = c + (c - state - ((a | state) ^ a & 0x132));
            c = w - (state + w + Integer.rotateRight(b, w & 0x1f));
            // Masking with 0x7fffffff clears the sign bit so % 4 yields 0..3; a mixed value of -5
            // masks to 2147483643, and 2147483643 % 4 is 3. The weight (b & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(c, 3) + b ^ a) & 0x7fffffff) % 4] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives two positive longs from p, q and mixed registers, reduces them with Euclid's
     * algorithm, and xors the greatest common divisor with a register tag. For x 12 and y 18 the
     * pairs go (18, 12), (12, 6), (6, 0), leaving 6 before the xor.
     */
    public long gcdMixLong(int p, int q) {
        int a = p ^ q ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407612957;
        int b = rb ^ 0x184bae1d;
        int d = a + (a - b);
        int e = b + (b * p - (b + state) * 115);
        // Parsed as (d - e) & 3, selecting one of four adjustments that rewrite c, d or e.
        int sel = d - e & 3;
        if (sel == 0) {
            c = 0x184bae1d ^ e + d;
        } else if (sel == 1) {
            d += (Integer.highestOneBit(state) ^ e) - e * 407612957;
        } else if (sel == 2) {
            d -= d - d + Integer.rotateRight(407612957, e & 0x1f);
        } else {
            e += 407612957 - state;
        }
        int f = e - Integer.rotateRight(e, e & 0x1f);
        // Widening to long before Math.abs matters, because the int Math.abs(Integer.MIN_VALUE)
        // stays negative while the long form gives 2147483648. Adding (d & 0xff) + 1 keeps x in
        // 1..2147483904 with no overflow, so neither operand is zero and the loop ends.
        long x = Math.abs((long) p) + (d & 0xff) + 1L;
        long y = Math.abs((long) q) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression d ^ (rotateLeft(c, 25) - f) is sign-extended to long before the xor,
        // so a negative value flips all 32 high bits of the divisor.
        return x ^ (d ^ Integer.rotateLeft(c, 25) - f);
    }

    /**
     * Returns the last index among the first 32 elements whose tag equals needle, or -1 for no
     * match, null or empty. The tag for element i comes from registers updated by every earlier
     * element, so moving a value changes whether it matches.
     */
    public int lastMatchIndex(int[] seq, int needle) {
        int a = state ^ needle;
        int bits = Integer.bitCount(a);
        int c = 407612796;
        int b = bits ^ 0x184bad7c;
        int n = seq == null ? 0 : Math.min(seq.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = seq[i];
            int t = b - ((a + c) * 897 ^ a - v);
            // (t ^ t) is zero, so this test holds only when t itself is zero.
            if ((t ^ t) == t) {
                b = t + (Integer.rotateRight(t, c & 0x1f) ^ (a + v) * 23) - (c ^ a);
            } else {
                b = t ^ v ^ (a ^ v);
            }
            int u = a + (a - a + (Integer.reverse(c) ^ a));
            Integer.highestOneBit(u);
            Integer.reverseBytes(b);
            for (int k = 0; k < 2; k++) {
                b -= (Integer.bitCount(state) ^ u) - (state + u) * 181;
            }
            a = Integer.highestOneBit(v) ^ b;
            c ^= c * b ^ Integer.rotateRight(b, state & 0x1f);
            // Parsed as (rotateLeft(c, 16) ^ a ^ b) == needle; a later match overwrites idx.
            if ((Integer.rotateLeft(c, 16) ^ a ^ b) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Combines two ints and state into one int. x and y meet symmetrically only in a, while c and
     * the final rotation also use x alone, so swapping the arguments generally changes the result.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ state;
        // Parsed as (reverseBytes(a) ^ 0x184bad48) + (state ^ 0x184bad48).
        int b = (Integer.reverseBytes(a) ^ 0x184bad48) + (state ^ 0x184bad48);
        int c = (Integer.lowestOneBit(x) ^ b) + (407612744 + x) * 843;
        for (int k = 0; k < 4; k++) {
            b = c << (state & 0x1f);
        }
        int d = c - ((c >>> (c & 0x1f)) - a * c);
        int e = (d ^ b) - b * d;
        // The rotated difference is xored with a and then with e; the rotation by x & 0x1f makes
        // the result depend on x's low five bits once more.
        return Integer.rotateLeft(d - (Integer.rotateRight(d, x & 0x1f) - (Integer.lowestOneBit(e) ^ a)), 7) ^ a
                ^ e;
    }

    /**
     * Splits up to the first 64 characters of text into tokens at positions chosen by the mixed
     * registers, not by whitespace or any character class. Characters keep their order and none
     * are dropped, so joining the tokens gives back the processed prefix. No token is empty, and
     * null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613345;
        int b = rb ^ 0x184bafa1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = a ^ ((a | ch) ^ a & 0x62);
            c = (c + t) * 521;
            // r runs 3, 2, 1, 0 while t and c stay fixed, so b is recomputed each pass and ends as
            // 2 * (t + c) from the last pass, where r is 0.
            for (int r = 3; r >= 0; r--) {
                int s = t + c;
                b = s + (s - r);
            }
            int u = t ^ c * t + (b + c);
            int w;
            // Signed comparison, so any rotation that sets the sign bit counts as below 12 and
            // takes the first branch.
            if (Integer.rotateLeft(u, state & 0x1f) < 12) {
                c += (u ^ ch) - Integer.rotateRight(b, u & 0x1f);
                w = u ^ (state + c) * 609 - (u >> (b & 0x1f));
            } else {
                w = Integer.rotateRight(c, b & 0x1f);
            }
            a = w + (Integer.lowestOneBit(state) ^ c);
            cur.append(ch);
            // token boundary
            if (((Integer.rotateLeft(c, 12) ^ a ^ b) & 6) == 0) {
                // A boundary falls after the current character when bits 1 and 2 of the tag are
                // both clear, so the character just appended ends the token.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final token; the length check keeps an empty
        // one out.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix. A null
     * entry counts as empty text and hashes as 0. The suffix comes from registers that advance per
     * position, so equal strings at different positions can land under different keys. Keys appear
     * in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407612886;
        int b = bits ^ 0x184badd6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            int h = raw == null ? 0 : raw.hashCode();
            // Parsed as (b - state) & 3, picking one of four updates: two change b and two change
            // c.
            int sel = b - state & 3;
            int count = 1;
            if (sel == 0) {
                b -= (c + b) * 851;
            } else if (sel == 1) {
                b ^= a << (b & 0x1f);
            } else if (sel == 2) {
                c ^= c - c + (a - b);
            } else {
                c -= Integer.highestOneBit(state) ^ a ^ ((c | c) ^ c & 0x29);
            }
            int shift = a & 0x1f;
            int t = c - (a + b - Integer.rotateRight(c, shift));
            b -= t + h;
            int u = t - (((a | t) ^ a & 0xa4) < 29 ? Integer.rotateLeft(a, t & 0x1f) : a * b);
            int w = u - (a ^ u);
            c = w - (w - h - (a << shift));
            a = a * b + (b + c) * 377;
            // The suffix is the tag's low five bits in unpadded hex, 0 to 1f, so different texts
            // can share a key: "a" with suffix 1f and "a1" with suffix f both give a1f and add to
            // one count.
            String bucketKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x1f);
            // A new key counts from 1 and an existing key grows by 1; LinkedHashMap keeps a key's
            // first insertion position when its value is replaced.
            Integer prev = mp.get(bucketKey);
            if (prev != null) {
                count = 1 + prev;
            }
            mp.put(bucketKey, count);
        }
        return mp;
    }

    /**
     * Cuts up to the first 64 characters into consecutive chunks and returns them as an array. A
     * chunk ends after a character when the low three bits of a register tag are zero. Characters
     * keep their order, no chunk is empty, and null or empty text gives a zero-length array.
     */
    public String[] splitChunks(String text) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407613517;
        int b = rev ^ 0x184bb04d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(b, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                a -= (c | a) ^ c & 0x17a;
            }
            // r runs 1 then 0, and c takes a ^ r each pass, so after the loop c equals a while b
            // has absorbed both passes.
            for (int r = 1; r >= 0; r--) {
                b ^= (c >> (state & 0x1f)) + (c + a);
                c = a ^ r;
            }
            a -= state * c ^ (Integer.reverse(b) ^ b);
            int t = b + (c + ch);
            b = t - (Integer.reverse(c) ^ t ^ Integer.rotateRight(c, ch & 0x1f))
                    + ((a ^ a) + ((state | c) ^ c & 0x350));
            cur.append(ch);
            if (((Integer.rotateLeft(c, 17) - b ^ a) & 7) == 0) {
                // The low three bits of the tag were all zero, so the chunk closes after the
                // character just appended.
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // toArray with an array of exactly the right size fills and returns that array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies the map into a new LinkedHashMap, renaming each key to prefix + key + hex tag and
     * passing each value through String.valueOf. A null map gives an empty map, and a null key or
     * value becomes the text null. Two renamed keys can coincide, and then the later entry's value
     * wins. Iteration follows the input map's order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612731;
        int b = rev ^ 0x184bad3b;
        Map<String, String> mp = new LinkedHashMap<>();
        if (in == null) return mp;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = c + ((a ^ h) - (b - b));
            a -= t + b;
            int u = b - (t ^ a);
            b = u - (Integer.rotateLeft(u, t & 0x1f) - (t + t));
            c = state ^ a ^ Integer.rotateRight(b, a & 0x1f);
            // The first branch runs only when highestOneBit(a) ^ b equals 12 exactly.
            if ((Integer.highestOneBit(a) ^ b) == 12) {
                int w = a + (b + b - h * c);
                a = w + (Integer.bitCount(b) ^ w);
            } else {
                c -= (a >>> (state & 0x1f)) - (state + b) * 289;
            }
            // The tag prints as unpadded lowercase hex of one to eight digits; a negative tag
            // prints as eight digits of its two's complement form.
            mp.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 11) - b ^ a), String.valueOf(e.getValue()));
        }
        return mp;
    }

    /**
     * Mixes up to 32 elements and then insertion-sorts the mixed values, so the result holds
     * sorted mixed values. Each element reaches several registers that carry over, so changing one
     * input changes every later mixed value.
     */
    public int[] mixAndSortInts(int[] in, boolean descending) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612719;
        int b = rev ^ 0x184bad2f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int[] mix = new int[3];
            int x = in[i];
            int t = c - (b ^ x);
            mix[0] = state * t;
            mix[1] = Integer.reverseBytes(x) ^ a;
            mix[2] = t + x;
            for (int k = 0; k < 3; k++) {
                a = (a + mix[k]) * 635 ^ t * b;
            }
            int u = b ^ (a + x ^ b - x) ^ a >> (x & 0x1f);
            c = Integer.bitCount(t) ^ u;
            for (int r = 3; r >= 0; r--) {
                int p;
                int q;
                // u + r > u detects overflow. With r 0 it is false; with positive r it is true
                // unless u + r wraps past Integer.MAX_VALUE, as u = Integer.MAX_VALUE with r = 1
                // does, giving Integer.MIN_VALUE and the else branch.
                if (u + r > u) {
                    p = u << (u & 0x1f);
                    q = c - x;
                } else {
                    p = (c + u) * 931;
                    q = u >> (a & 0x1f);
                }
                c -= p - q;
            }
            b = u + (c - c + (c ^ a));
            tmp[i] = Integer.rotateLeft(c, 16) - b ^ a;
        }
        // simple insertion sort (tiny n)
        for (int i = 1; i < n; i++) {
            int key = tmp[i], j = i - 1;
            // Same stable shift-right insertion as above: strict comparisons stop at equal keys.
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) { tmp[j+1] = tmp[j]; j--; }
            tmp[j+1] = key;
        }
        return tmp;
    }

    /**
     * Folds characters into one int, reading index n - 1 down to 0 where n is min(length, 64). A
     * 100-character string is read from index 63 back to 0, and its last 36 characters are
     * ignored. Null counts as empty, which returns the rotate-xor of the starting registers.
     */
    public int foldStringReverse(String s, int seed) {
        int a = seed ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407613497;
        int b = rb ^ 0x184bb039;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b + Integer.rotateLeft(c, a & 0x1f);
            a -= c + state;
            int u = t - a;
            // sel is u & 3, 0..3, choosing which register the branch below rewrites.
            int sel = u & 3;
            if (sel == 0) {
                c = t - t ^ u;
            } else if (sel == 1) {
                a = (t | t) ^ t & 0x3e1;
            } else if (sel == 2) {
                a -= ((c | t) ^ c & 0x55) - (state + c) * 349;
            } else if (sel == 3) {
                a = c - ch;
            } else {
                t -= t * a - (a + a);
            }
            b = t + Integer.rotateLeft(a, ch & 0x1f);
            c -= c ^ a;
        }
        return Integer.rotateLeft(c, 27) ^ a ^ b;
    }

    /**
     * Returns one long per element for the first 32 elements. out[i] is the xor of the per-step
     * words for steps 0..i, so out[i] ^ out[i - 1] recovers step i's word. Null or empty input
     * gives an empty array.
     */
    public long[] cumulativeLongs(int[] ints) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407613242;
        int b = rev ^ 0x184baf3a;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int p;
            int q;
            // c - v != v is c != 2 * v in wrapping int arithmetic; with c 10 and v 5 it is false
            // and the else branch runs.
            if (c - v != v) {
                b -= a;
                p = a + b;
                q = a * v;
            } else {
                p = (b | a) ^ b & 0xd0;
                q = Integer.highestOneBit(a) ^ b;
            }
            c += p ^ q;
            a += b >> (c & 0x1f);
            b = b - (Integer.rotateLeft(b, state & 0x1f) ^ (b ^ state)) + v * c;
            // Precedence gives ((long) X << 32) ^ (c & 0xffffffffL), so the tag fills the high
            // half and c the low half; the mask stops a negative c from sign-extending into the
            // high bits. For X = 1 and c = -1 the word is 0x1FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to an int by xoring its halves,
     * the same formula Long.hashCode uses, and that int then steers the register updates. The
     * result packs a tag in the high half and c in the low half.
     */
    public long foldLongs(long[] arr) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613499;
        int b = rb ^ 0x184bb03b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int from = (int) (v ^ v >>> 32);
            for (int r = 0; r < 3; r++) {
                // Three passes, each comparing a rotation of b with c as signed ints; from enters
                // only through the first branch.
                if (Integer.rotateLeft(b, state & 0x1f) >= c) {
                    c = b * a - (c + from);
                } else {
                    a -= c - a;
                }
            }
            c -= state + a;
            a += Integer.rotateLeft(b, c & 0x1f);
            int t = b + (c + a - Integer.rotateRight(a, state & 0x1f));
            b = t - (Integer.rotateLeft(c, t & 0x1f) - (a + a) * 745);
            Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 2; k++) {
                b -= b;
            }
        }
        return (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Maps up to the first 64 characters, read from index n - 1 back to 0, to characters one for
     * one. The result has length min(length, 64), and output position i corresponds to input index
     * n - 1 - i. Null gives an empty string.
     */
    public String scrambleString(String s) {
        int a = state;
        Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int c = 407613394;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a + c;
            int u = a - ((t >> (ch & 0x1f)) - ((ch | t) ^ t & 0x387));
            int sel = c - c & 3;
            if (sel == 0) {
                u += Integer.reverse(state) ^ u;
            } else if (sel == 1) {
                u = (u | c) ^ c & 0x3db ^ (state ^ u);
            } else if (sel == 2) {
                u = (t >> (c & 0x1f)) - ((u | t) ^ t & 0x157);
            } else {
                c += u >>> (t & 0x1f);
            }
            a = u ^ (Integer.lowestOneBit(c) ^ c);
            for (int r = 0; r < 2; r++) {
                t += (t ^ c) - a * t;
                c = (Integer.bitCount(c) ^ t) - (t + t);
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(c, 20) ^ a ^ t + (a - a - (c + c) * 19)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixScalar(int x) {
        int a = state ^ x;
        int b = 0x184bae85 ^ Integer.bitCount(a);
        // x cancels in x ^ a, which is x ^ state ^ x, so c starts equal to state.
        int c = x ^ a;
        // Since c starts as state, this tests state + a == state, which holds only when a is zero,
        // that is when x equals state.
        if (state + a == c) {
            c += a + b;
        } else {
            Integer.bitCount(b);
        }
        // Parsed as (rotateLeft(...) - b) ^ b.
        return Integer.rotateLeft(c + (b * c - (b + c) * 867), 2) - b ^ b;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row and left to right, into one long. Null
     * rows are skipped and rows may differ in length. A null or empty matrix returns the packed
     * starting registers.
     */
    public long foldMatrixLong(int[][] m) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613254;
        int b = bits ^ 0x184baf46;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    int t = c ^ b + b;
                    int u = a + (((a | b) ^ a & 0x31a) + Integer.rotateLeft(t, b & 0x1f));
                    // Signed comparison of the wrapped difference t - b with the cell value.
                    if (t - b > v) {
                        int w = b - b;
                        b = state * u + (w << (w & 0x1f));
                    } else {
                        b += t * b;
                    }
                    a = u + v * u;
                    c = t - ((a | a) ^ a & 0x28a);
                }
            }
        }
        // The high half holds (rotateLeft(c, 18) - b) ^ a and the low half holds c as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters with a key into one int. a is overwritten for each
     * character before it is read again, so for a non-empty string the key reaches the result only
     * through Integer.bitCount(key ^ state) folded into b. Null counts as empty.
     */
    public int hashString(String s, int key) {
        int a = key ^ state;
        int bits = Integer.bitCount(a);
        int c = 407612996;
        int b = bits ^ 0x184bae44;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (b | ch) ^ b & 0x2c9;
            // Integer.reverseBytes of a char widened to int moves its two bytes into the top 16
            // bits and leaves the low bits zero, so sel equals b & 3; values 2 and 3 share the
            // last branch.
            int sel = (Integer.reverseBytes(ch) ^ b) & 3;
            if (sel == 0) {
                b = (b >>> (t & 0x1f)) - (c >>> (state & 0x1f));
            } else if (sel == 1) {
                t = t + t + (Integer.highestOneBit(ch) ^ b);
            } else {
                b ^= Integer.rotateLeft(b, b & 0x1f) + (state + c);
            }
            b ^= c - t ^ (t + t) * 307;
            int u = c + c;
            int w = u - c * state;
            c = w - (state + w) * 219;
            a = (ch + b) * 763 + t;
        }
        return Integer.rotateLeft(c, 5) - b ^ a;
    }

    /**
     * Hashes up to the first 64 characters with a seed into one int. All three registers carry
     * across characters, so character order matters. Null counts as empty.
     */
    public int hashTextAlt(String str, int seed) {
        int a = seed ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407612903;
        int b = rb ^ 0x184bade7;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = (a + b) * 107 ^ ((a | state) ^ a & 0x287);
            b -= state * a ^ t + ch;
            int shift = b & 0x1f;
            int u = a ^ (a >>> shift) + a * b;
            // Signed comparison of the wrapped sum t + u with the character code.
            if (t + u >= ch) {
                int w = t + ((u | ch) ^ u & 0x1bf ^ ((b | ch) ^ b & 0x2fa));
                t = w ^ (b - ch ^ w * b);
            } else {
                u -= u - b;
            }
            c = (t ^ Integer.rotateRight(t, shift) - (b ^ b)) - (u >>> (u & 0x1f));
            int y = u + (Integer.rotateRight(c, state & 0x1f) + (b + b) * 563);
            // Integer.reverseBytes of a char puts its code in the top 16 bits, so 'A' contributes
            // 0x41000000 and the character changes the high half of y here.
            a = y + (Integer.reverseBytes(ch) ^ y);
        }
        return Integer.rotateLeft(c, 30) ^ a ^ b;
    }

    /**
     * Returns one mixed int per element for the first 32 elements. Registers carry over, and each
     * element enters through c, so it affects its own output and every later one.
     */
    public int[] transformInts(int[] arr) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613030;
        int b = rb ^ 0x184bae66;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // a - a cancels, so a becomes c << (b & 0x1f) whatever its old value.
            a = a - a + (c << (b & 0x1f));
            for (int k = 0; k < 3; k++) {
                b = (a + a) * 283;
            }
            int t = b ^ Integer.reverse(state) ^ (b ^ c);
            b = t ^ (t ^ state);
            // Parsed as c += ((v | c) ^ (c & 0x92)) + (state + a); this is where the element
            // enters.
            c += ((v | c) ^ c & 0x92) + (state + a);
            out[i] = Integer.rotateLeft(c, 14) ^ a ^ b;
        }
        return out;
    }

    /**
     * Returns one mixed int per element for the first 32 elements. The element x only sets a
     * rotation distance through x & 0x1f, so two arrays that agree in every element's low five
     * bits give identical outputs.
     */
    public int[] transformIntsAlt(int[] in) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613244;
        int b = rb ^ 0x184baf3c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            b += ((a | c) ^ a & 0xad) + (b >> (c & 0x1f));
            c -= (c << (state & 0x1f)) - (a >>> (state & 0x1f));
            int t = a ^ Integer.rotateLeft(b, x & 0x1f);
            // Signed comparison of state ^ b with c.
            if ((state ^ b) < c) {
                b ^= Integer.rotateRight(b, b & 0x1f) ^ state * b;
            } else {
                c += c - t ^ t + b;
            }
            a = t ^ b * b - (c ^ c);
            out[i] = Integer.rotateLeft(c, 25) + b ^ a;
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 bytes; the input is only read and null gives an empty
     * array. Each byte enters through mix[0], through the product w * v and as a rotation
     * distance, and the registers carry it into later positions.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407612609;
        int b = rb ^ 0x184bacc1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            c = (b >>> (c & 0x1f)) + ((b | a) ^ b & 0x169);
            // Shifts left by c's low five bits; a distance of 0 leaves b unchanged.
            b <<= c & 0x1f;
            // The first slot is parsed as (b | v) ^ (b & 0xc8). v is sign-extended, so a negative
            // byte sets b's upper 24 bits in that slot.
            int[] mix = {(b | v) ^ b & 0xc8, Integer.reverse(c) ^ b};
            for (int k = 0; k < 2; k++) {
                c ^= mix[k] + a + ((a | a) ^ a & 0x226);
            }
            int t = b + (Integer.highestOneBit(a) ^ c);
            int u = t ^ state ^ (t + c) * 621;
            int w = u ^ a >>> (u & 0x1f);
            b = w + (w * v + (a >> (c & 0x1f))) ^ (Integer.rotateRight(a, v & 0x1f) ^ (c ^ c));
            out[i] = (byte) (Integer.rotateLeft(c, 6) - b ^ a);
        }
        return out;
    }

    /**
     * Returns at most 32 bytes derived from key, state and registers that advance per position;
     * null gives an empty array.
     */
    public byte[] shuffleBytes(byte[] in, int key) {
        int a = key ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407613549;
        int b = rb ^ 0x184bb06d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = c + (b + a);
            for (int k = 0; k < 4; k++) {
                int u = t + a;
                // u * 195 may wrap, and the test compares the wrapped product with 15, so any
                // negative product takes the first branch.
                if (u * 195 <= 15) {
                    a = t << (a & 0x1f) ^ u;
                } else {
                    a += t >>> (a & 0x1f);
                }
            }
            c = t + (b + t);
            a = b - (a ^ Integer.rotateRight(a, state & 0x1f)) + (b - c);
            out[i] = (byte) (Integer.rotateLeft(c, 20) ^ a ^ b);
        }
        return out;
    }

    /**
     * Mixes the first 32 elements into out and then selection-sorts out in place, so the result
     * holds sorted mixed values. For ascending [3, 1, 2], position 0 picks 1 and swaps to give [1,
     * 3, 2], then position 1 picks 2 and swaps to give [1, 2, 3].
     */
    public int[] selectionSort(int[] in, boolean descending) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407613348;
        int b = rev ^ 0x184bafa4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 3; k++) {
                // Parsed as ((a | a) ^ (a & 0x1e0)) >= 25, a signed comparison.
                if (((a | a) ^ a & 0x1e0) >= 25) {
                    b ^= a >> (x & 0x1f);
                } else {
                    a -= (state + c) * 23 - (c - c);
                }
            }
            int rot = Integer.rotateRight(b, b & 0x1f);
            a = (a + (c + a) * 467 >> (state & 0x1f)) + rot;
            c = b - b * a ^ (x + a) * 145;
            for (int r = 3; r >= 0; r--) {
                b ^= (a << (a & 0x1f)) + (a >>> (c & 0x1f));
                int shift = r & 0x1f;
                c += c << shift ^ Integer.rotateRight(a, shift);
            }
            out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i+1; j < n; j++) {
                // pick moves only on a strictly better value, so among equal values the first
                // stays; the swap when pick equals i changes nothing.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /**
     * Mixes the first 32 elements into tmp and then selection-sorts tmp in place, so the result
     * holds sorted mixed values; null gives an empty array.
     */
    public int[] selectionSortMixed(int[] in, boolean descending) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613097;
        int b = bits ^ 0x184baea9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c -= a - a - (c << (state & 0x1f));
            for (int k = 0; k < 3; k++) {
                // The element v enters through t here, together with c, state and a.
                int t = c + v + (state + a) * 691;
                b = t + (Integer.lowestOneBit(a) ^ t);
            }
            b -= (b + c) * 691;
            a -= (b << (a & 0x1f)) + (Integer.lowestOneBit(a) ^ b);
            tmp[i] = Integer.rotateLeft(c, 18) - b ^ a;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i+1; j < n; j++) {
                if (descending ? tmp[j] > tmp[pick] : tmp[j] < tmp[pick]) pick = j;
            }
            int tmpv = tmp[i]; tmp[i] = tmp[pick]; tmp[pick] = tmpv;
        }
        return tmp;
    }

    /**
     * Mixes one int with state in closed form; a signed test on a possibly wrapped product picks
     * one of two starting values for c.
     */
    public int mixScalarAlt(int val) {
        int a = state ^ val;
        int b = Integer.reverse(a) ^ 0x184badf1;
        int c;
        // (b + a) * 467 can wrap, and the comparison uses the wrapped value.
        if ((b + a) * 467 >= a) {
            c = a ^ (Integer.reverse(state) ^ 0x184badf1);
        } else {
            c = a + (b >> 17);
        }
        int d = b ^ state + c;
        int e = c + (407612913 + c);
        // Shifts bind tighter than xor and subtraction tighter than shifts, so the first term is
        // 407612913 << (val & 0x1f) and the last is e - ((e + e) ^ (bitCount(val) ^ d)).
        int result = 407612913 << (val & 0x1f) ^ d * val ^ e - (e + e ^ (Integer.bitCount(val) ^ d));
        return result ^ Integer.rotateLeft(result * result ^ (0x184badf1 ^ result), 24) - d;
    }

    /**
     * Splits the first 64 characters into chunks while reading them from index n - 1 back to 0.
     * Each chunk holds its characters in reverse order, and joining the list gives the processed
     * prefix reversed. No chunk is empty, and null gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612735;
        int b = rev ^ 0x184bad3f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i); // reads the string backwards
            int t = a + ((a | ch) ^ a & 0x37a);
            int u = b * t - (t << (b & 0x1f));
            // A single pass with r 0, so c >>> (r & 0x1f) is c itself.
            for (int r = 0; r < 1; r++) {
                c ^= c - u ^ c + c;
                u += u << (c & 0x1f) ^ c >>> (r & 0x1f);
            }
            b = c + u - Integer.rotateRight(u, c & 0x1f);
            int w = c - ch;
            a = w - (w + c);
            cur.append(ch);
            // A chunk ends when the low three bits of (rotateLeft(c, 22) - b) ^ a are zero.
            if (((Integer.rotateLeft(c, 22) - b ^ a) & 7) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Folds up to 32 longs into one long, taking data[n - 1] first and data[0] last, where n =
     * min(length, 32); a 40-element array is read from index 31 down to 0. Each long is reduced to
     * an int by xoring its halves.
     */
    public long foldLongsMixed(long[] data) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612831;
        int b = rev ^ 0x184bad9f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = data[n-1-i];
            int v = (int) (lv ^ lv >>> 32);
            // c - state < c in wrapping arithmetic holds when state is positive and the
            // subtraction does not wrap, or when state is negative and it does; state 0 makes it
            // false.
            if (c - state < c) {
                b -= c * a ^ state * a;
                Integer.reverseBytes(v);
            } else {
                a += (Integer.reverseBytes(c) ^ a) - (state ^ a);
            }
            c = b * b + (b << (a & 0x1f));
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(a) ^ a) == b) {
                    b = b + c ^ (c ^ v);
                } else {
                    a = (a + k) * 195 - (b << (b & 0x1f));
                }
            }
            int t = b + (((state | b) ^ b & 0x56) + (a - c));
            b = t & 0xb2 ^ (v | t);
        }
        return (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public String[] splitBySeven(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407612859;
        int b = bits ^ 0x184badbb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            int t = b ^ ((b | b) ^ b & 0x225 ^ c + c);
            c -= (t << (a & 0x1f)) + t * a;
            a += t << (ch & 0x1f);
            // Parsed as ((a & 0x361) ^ a) >= c, which is a with the bits of 0x361 cleared,
            // compared with c as signed ints.
            if ((a & 0x361 ^ a) >= c) {
                a = Integer.reverse(a) ^ c;
            } else {
                c -= (a + a) * 747;
            }
            b = t - ((a >>> (c & 0x1f)) - (Integer.lowestOneBit(ch) ^ a));
            sb.append(ch);
            if (((Integer.rotateLeft(c, 31) + b ^ a) & 7) == 0) { acc.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) acc.add(sb.toString());
        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Mixes one int with state in closed form, through a fixed number of rounds and no loop over
     * data.
     */
    public int mixIntTwice(int x) {
        int a = x ^ state;
        int b = Integer.reverse(a) ^ 0x184baee6;
        // Parsed as b + (0x30975dcc ^ (b + a)).
        int c = b + (0x30975dcc ^ b + a);
        int d = Integer.reverseBytes(407613158) ^ c;
        for (int i = 0; i < 2; i++) {
            // Tested twice, and the first pass can change c or d, so the two passes may take
            // different branches.
            if (state + d != c) {
                c += a + d;
            } else {
                d += (Integer.reverse(a) ^ c) + (c ^ d);
            }
        }
        int e = a ^ ((state | d) ^ d & 0x327);
        int r = 2;
        // r counts 2, 1, so the body runs twice.
        do {
            int t = e ^ c + state;
            e = t + ((state | t) ^ t & 0x137);
        } while (--r > 0);
        return e ^ Integer.rotateLeft(d, 16) ^ c;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, in row-major order. Null rows are
     * skipped and ragged rows are allowed. Each cell enters only through c = (a | v) ^ (a &
     * 0x37e).
     */
    public long foldMatrixMixed(int[][] mat) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612713;
        int b = rev ^ 0x184bad29;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    a -= (Integer.reverse(c) ^ b) + (b - a);
                    int r = 2;
                    // The body runs twice and multiplies a by c each time with wrapping, so a is
                    // zero afterwards whenever c is zero.
                    do {
                        b = (b ^ a) + (c ^ a);
                        a *= c;
                    } while (--r > 0);
                    int t = a + c;
                    int u = b - (t + t * 513) + (c ^ state);
                    c = (a | v) ^ a & 0x37e;
                    b = u + (u * u + (state + a) * 121);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Combines x and y with state into one int. After a is built, y is not read again while x also
     * enters through reverseBytes(x), so argument order matters.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ state;
        int b = Integer.reverse(a) ^ 0x184badf8;
        int c = b + (state + b ^ 407612920 + state) ^ (a + 407612920) * 557;
        int d = 407612920 + (c + c) * 5;
        int r = 4;
        do {
            a ^= d ^ c;
            c ^= d - d;
        } while (--r > 0);
        for (int i = 0; i < 3; i++) {
            int shift = c & 0x1f;
            // Signed comparison, so rotations with the sign bit set count as not above 28.
            if (Integer.rotateRight(a, shift) > 28) {
                d -= (a ^ c) - (Integer.reverseBytes(x) ^ c);
            } else {
                d = (a + c) * 581 ^ a << shift;
            }
        }
        // Parsed as reverse(c) ^ c ^ (rotateLeft(d, 13) - c).
        return Integer.reverse(c) ^ c ^ Integer.rotateLeft(d, 13) - c;
    }

    /**
     * Weights up to 64 characters into eleven buckets, adding 1 to 4 per character; null or empty
     * gives eleven zeros.
     */
    public int[] histogram11(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407613071;
        int b = rev ^ 0x184bae8f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (c + c) * 979 - (a >> (state & 0x1f));
            int u = t - (state + c + (c + t) * 475);
            int loop = 2;
            do {
                // loop is 2 and then 1, so b is rotated right by 2 and by 1 and each rotation is
                // compared with that same number.
                if (Integer.rotateRight(b, loop & 0x1f) != loop) {
                    u = Integer.rotateRight(b, u & 0x1f);
                } else {
                    u -= Integer.reverseBytes(b) ^ c;
                }
            } while (--loop > 0);
            for (int k = 0; k < 3; k++) {
                if (((c | k) ^ c & 0x214) <= 31) {
                    c += Integer.bitCount(b) ^ u;
                } else {
                    b ^= u - state ^ u + k;
                }
            }
            // The character enters only here, through (b | ch) ^ (b & 0x240).
            a = u * c - ((b | ch) ^ b & 0x240);
            // The sign bit is cleared before % 11, so the index is 0..10; a masked value of 25
            // lands in bucket 3.
            hist[((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, read from index n - 1 back to 0, into reversed chunks and
     * returns them as an array. A chunk ends when the low three bits of the tag are zero. Null or
     * empty gives a zero-length array.
     */
    public String[] splitChunksMasked(String s) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407612637;
        int b = rb ^ 0x184bacdd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            b += (c + c) * 845 + b * b;
            for (int r = 0; r < 4; r++) {
                int t = c - ((Integer.reverseBytes(ch) ^ b) - (c - state));
                c = t + ((Integer.bitCount(b) ^ a) + ((t | t) ^ t & 0x17));
            }
            a -= ((state | b) ^ b & 0x147) - (b ^ c);
            // Parsed as ((c | b) ^ (c & 0x166)) & 3; values 2 and 3 share the last branch.
            int sel = ((c | b) ^ c & 0x166) & 3;
            if (sel == 0) {
                a += (b + b) * 961 + (a >>> (a & 0x1f));
            } else if (sel == 1) {
                b = (Integer.reverse(b) ^ c) - (Integer.highestOneBit(state) ^ c);
            } else {
                b ^= b - c;
            }
            c = b - c ^ ((a | b) ^ a & 0x1eb);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 14) + b ^ a) & 7) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Weights up to 64 characters into twelve buckets, adding 1 to 4 per character; null or empty
     * gives twelve zeros.
     */
    public int[] histogram12(String str) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407612745;
        int b = rb ^ 0x184bad49;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            b = ((c | state) ^ c & 0x2ec) - (b + b);
            int t = c + state;
            a -= b >>> (b & 0x1f);
            for (int k = 0; k < 2; k++) {
                // reverseBytes(ch) places the character's code in the top 16 bits, so 'A' xors
                // 0x41000000 into a on each of the two passes.
                a ^= Integer.reverseBytes(ch) ^ t;
                b += (Integer.highestOneBit(t) ^ b) - (t + b) * 47;
            }
            c = t + ((Integer.reverseBytes(t) ^ b) + Integer.rotateRight(t, state & 0x1f));
            // The sign bit is cleared before % 12, so the index is 0..11.
            hist[((Integer.rotateLeft(c, 4) + b ^ a) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Passes seed through mixIntSimple on a new MixHasher2 each call and mixes the returned value
     * with state. seed reaches the result only through that return value.
     */
    public int mixViaIntMixer(int seed) {
        int base = new MixHasher2().mixIntSimple(seed);
        int a = state ^ base;
        int b = Integer.reverse(a) ^ 0x184bad30;
        int c = a ^ (Integer.highestOneBit(a) ^ a) + (b + base);
        int d;
        // 407612720 - c != 407612720 holds exactly when c is not zero.
        if (407612720 - c != 407612720) {
            c += 407612720 - b;
            d = 407612720 + (b ^ Integer.bitCount(state));
        } else {
            d = (Integer.reverseBytes(c) ^ c) - Integer.rotateLeft(b, c & 0x1f);
        }
        Integer.bitCount(base);
        int e = d - state ^ d;
        return Integer.rotateLeft(e - (base ^ c), 6) ^ c ^ e * c;
    }

    /**
     * Splits the first 64 characters, in order, into chunks and returns them as an array. A chunk
     * ends when the low bit of the tag is zero, and joining the chunks gives the processed prefix.
     */
    public String[] splitOddChunks(String s) {
        int a = state;
        Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 407612899;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (state ^ c) + (Integer.lowestOneBit(c) ^ a);
            // Four passes, each replacing c with c ^ (c + c) and multiplying a by state; a state
            // of zero therefore makes a zero.
            for (int k = 0; k < 4; k++) {
                c ^= c + c;
                a *= state;
            }
            if (Integer.rotateLeft(c, t & 0x1f) > 13) {
                a = (a >> (state & 0x1f)) - ((a | c) ^ c & 0x2c5);
                c -= Integer.rotateLeft(t, ch & 0x1f) ^ state + t;
            } else {
                t ^= a + t;
            }
            int u = t - (a + ch);
            c ^= Integer.rotateRight(c, ch & 0x1f) + (c - u);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 7) + u ^ a) & 1) == 0) { lst.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Groups the first 32 values under keys 0..6 in a LinkedHashMap whose keys follow first-seen
     * order. Each list stores v ^ b, where b is the register just after that value's update, not
     * the value itself. A null or empty array gives an empty map.
     */
    public Map<Integer,List<Integer>> groupByModulo(int[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613504;
        int b = bits ^ 0x184bb040;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b -= a - v ^ (b + state) * 689;
            a += b + state;
            c = c ^ (a - b ^ ((b | b) ^ b & 0x9a)) ^ a * state;
            if (c >>> (b & 0x1f) < c) {
                c -= c ^ state;
            } else {
                b += Integer.reverseBytes(b) ^ a ^ Integer.rotateRight(b, state & 0x1f);
            }
            // The sign bit is cleared before % 7, keeping keys in 0..6.
            int key = ((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7fffffff) % 7;
            List<Integer> bucket = mp.get(key);
            // A list is created the first time a key appears and reused after that.
            if (bucket == null) { bucket = new ArrayList<>(); mp.put(key, bucket); }
            bucket.add(v ^ b);
        }
        return mp;
    }

    /**
     * Returns at most 32 bytes. The input byte enters only as the rotation distance v & 0x1f, so,
     * for the same x and state, inputs that agree in every byte's low five bits give the same
     * output.
     */
    public byte[] scrambleBytesB(byte[] arr, int x) {
        int a = x ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407613018;
        int b = rb ^ 0x184bae5a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            b -= Integer.rotateLeft(c, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                a ^= Integer.rotateRight(c, c & 0x1f) + (c - a);
                b += (a ^ k) - (a + a) * 355;
            }
            int t = b + b;
            c = t * 487;
            a += t * 525 ^ Integer.rotateRight(c, v & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(c, 26) ^ a ^ b);
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap whose keys are pref + key + hex tag and whose values pass through
     * String.valueOf; a null map gives an empty map and a null pref counts as empty. The key text
     * is read only when building the new key, so the tag sequence depends on state and entry
     * position alone.
     */
    public Map<String,String> prefixMapValues(Map<String,String> mp, String pref) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407612725;
        int b = bits ^ 0x184bad35;
        Map<String,String> out = new LinkedHashMap<>();
        if (mp == null) return out;
        if (pref == null) {
            pref = "";
        }
        for (Map.Entry<String,String> e : mp.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = b ^ a + b + a * state;
            c ^= (Integer.reverse(state) ^ c) + Integer.rotateLeft(t, t & 0x1f);
            b = t + (t * t + (Integer.bitCount(c) ^ t));
            for (int r = 0; r < 2; r++) {
                b ^= a * c;
                int u = Integer.lowestOneBit(r) ^ c;
                c = (c & 0x116 ^ (state | c)) + u;
            }
            a += a ^ c;
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(c, 11) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

  /**
   * Mix bits by folding the popcount of the input and state with a few rotations.
   */
  public int mixBits(int value) {
    // Only the popcount of state ^ value reaches b; value also enters through case 0 and the
    // highestOneBit terms of cases 1 and 2.
    int b = Integer.bitCount(state ^ value);
    int result = 702100010;
    int c = Integer.rotateRight(b ^ 0x29D9322A, 10);
    int mix = Integer.rotateLeft(c, state & 31);
    int doubled = mix | mix;
    // Parsed as ((mix & 0x200) ^ doubled) & 3, giving 0..3.
    int variant = (mix & 0x200 ^ doubled) & 3;
    switch (variant) {
      case 0:
        result = c + value;
        break;
      case 1:
        c -= Integer.highestOneBit(value) ^ mix;
        break;
      case 2:
        mix ^= (doubled ^ mix & 0x92) - (Integer.highestOneBit(value) ^ 0x29D9322A);
        break;
      case 3:
        c += mix - state - mix * mix;
        break;
      default:
        c ^= (mix + mix) * 293 - (c >>> (c & 31));
        break;
    }
    // Parsed as (rotateLeft(result, 3) + c) ^ mix; result keeps its starting value unless case 0
    // ran.
    return Integer.rotateLeft(result, 3) + c ^ mix;
  }

  /**
   * Derive new keys by prefixing the namespace and appending a mixed hex tag to each key.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String namespace) {
    // A null map gives an empty map and a null namespace counts as empty. Keys pass through
    // String.valueOf, so a null key becomes the text null. When two derived keys coincide, the
    // later value replaces the earlier one in the LinkedHashMap.
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702100002;
    int s = reverse ^ 0x29D93222;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int r = this.state;
      // r is reread from state for each entry; (a - r) & 3 picks case 0, case 1, or the shared
      // default for 2 and 3.
      int mode = (a - r) & 3;
      switch (mode) {
        case 0:
          a += work + s;
          break;
        case 1:
          s = a + hk - Integer.rotateLeft(a, r & 31);
          break;
        default:
          work += a + hk;
          break;
      }
      int t = work + ((a | hk) ^ a & 0x132) + (Integer.lowestOneBit(this.state) ^ a);
      int tripled = a + (a + a);
      work = t & 0x23 ^ (t | s) ^ hk * s;
      a = tripled ^ Integer.rotateLeft(s, tripled & 31) + ((s | work) ^ s & 0x2f3);
      // The tag is (rotateLeft(a, 29) ^ work) ^ s, printed as unpadded lowercase hex.
      String derived = ns + k + Integer.toHexString(Integer.rotateLeft(a, 29) ^ work ^ s);
      out.put(derived, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walk string characters while mixing them with the internal state.
   */
  public int mixString(String input, int seed) {
    // Starts h from seed ^ state and folds up to the first 64 characters in order; null counts as
    // empty.
    int h = seed ^ this.state;
    int bitCount = Integer.bitCount(h);
    int a = 702100247;
    int b = bitCount ^ 0x29D93317;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    for (int i = 0; i < limit; i++) {
      // The character is subtracted from h here, the only place it enters.
      int k = h - chars[i] ^ b - b;
      h = k + ((b >>> (this.state & 31)) - (Integer.lowestOneBit(a) ^ k));
      // (h ^ h) is zero, so the first branch runs only when h is zero.
      if ((h ^ h) == h) {
        a <<= this.state & 31;
        b += a >> (a & 31);
      } else {
        h ^= a << (this.state & 31);
      }
      // Four passes of t = h ^ (b * b) and h = 2t + b, with b fixed during the loop.
      for (int j = 0; j < 4; j++) {
        int t = h ^ b * b;
        h = t + (t + b);
      }
      b -= a * a ^ a + a;
    }
    return Integer.rotateLeft(a, 14) - b ^ h;
  }

  /**
   * Build longs from mixed values using both byte and bit perturbations.
   */
  public List<Long> buildLongList(int seed) {
    int base = this.state ^ seed;
    int reverseBytes = Integer.reverseBytes(base);
    int a = 702100561;
    int b = reverseBytes ^ 0x29D93451;
    List<Long> out = new ArrayList<>();
    // The list length is seed clamped to 0..64: a negative seed gives an empty list, 10 gives ten
    // longs and 100 gives 64.
    int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      // m counts down from limit - 1 to 0 and feeds only the else branch.
      int m = limit - 1 - i;
      int sum = base + a;
      int k = b ^ sum * 499 - ((a | base) ^ a & 0x3e3);
      int next;
      if (sum < k) {
        next = a ^ base >>> (a & 31);
        base ^= Integer.rotateRight(k, k & 31) - (base - this.state);
      } else {
        next = a ^ (m ^ a) + (Integer.highestOneBit(this.state) ^ a);
      }
      a = next ^ (next * base ^ ((base | next) ^ base & 0x171));
      b = a - a - (k & 0x2ec ^ (k | a));
      // The high half holds rotateLeft(a, 6) ^ base ^ b and the low half a as unsigned 32 bits.
      out.add((long) (Integer.rotateLeft(a, 6) ^ base ^ b) << 32 ^ a & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Reuse the mixWord helper and add an extra scramble to its result.
   */
  public int mixViaHelper(int seed) {
    // A new HashMixer5 is created per call, and seed reaches the result only through its mixWord
    // value.
    int mixed = new HashMixer5().mixWord(seed);
    int variant = state ^ mixed;
    int acc = (Integer.bitCount(variant) ^ 0x29D9333A) + (mixed + 702100282);
    int result;
    // Values 2 and 3 of (702100282 + variant) & 3 both take the default branch.
    switch ((702100282 + variant) & 3) {
      case 0:
        result = acc + (Integer.highestOneBit(acc) ^ variant);
        break;
      case 1:
        // variant >> 26 is an arithmetic shift in -32..31, so a negative variant subtracts
        // -32..-1, raising acc.
        result = acc - (variant >> 26);
        break;
      default:
        result = acc + (variant ^ 0x29D9333A);
        break;
    }
    int folded = (Integer.reverseBytes(702100282) ^ variant) + (result + result) ^ 0x29D9333A;
    return Integer.rotateLeft(folded, 2) + (folded + folded) * 539 ^ variant;
  }

  /**
   * Mix two ints with the state and fold in the GCD of two derived longs.
   */
  public long mixGcd(int seed, int x) {
    int u = seed ^ x ^ this.state;
    int res = Integer.reverse(u) ^ 0x29D933EA;
    int a = 0x29D933EA ^ res - seed - ((u | u) ^ u & 0x12);
    int b = a * a ^ a - seed;
    // Four rounds in which b and u feed each other; seed's low five bits set the arithmetic shift
    // of u.
    for (int i = 0; i < 4; i++) {
      b += u >> (seed & 31);
      u ^= (u + b) * 631 ^ (res + u) * 77;
    }
    int c = (u + u) * 83 ^ u << (u & 31);
    Integer.rotateRight(u, res & 31);
    for (int i = 0; i < 2; i++) {
      c ^= c * u;
    }
    int lowFold = u - ((this.state ^ res) - (Integer.lowestOneBit(u) ^ res));
    int highFold = Integer.bitCount(c) ^ res;
    // Both Euclid operands start at an absolute value widened to long plus 1..256, so each is at
    // least 1; the loop ends with m the greatest common divisor, at least 1.
    long m = Math.abs((long) seed) + (lowFold & 255) + 1L;
    long n = Math.abs((long) x) + (highFold & 255) + 1L;
    while (n != 0) {
      long t = m % n;
      m = n;
      n = t;
    }
    // The int tag is sign-extended to long before the xor, so a negative tag flips the divisor's
    // high 32 bits.
    return m ^ (lowFold ^ Integer.rotateLeft(highFold, 22) ^ res);
  }

  /**
   * Fold a bounded 2D matrix of integers and return a compact long signature.
   */
  public long digestMatrix(int[][] matrix) {
    // Reads up to 16 by 16 cells in row-major order, skipping null rows and allowing ragged rows.
    // The cell enters only as the rotation distance cell & 31, so matrices that agree in every
    // cell's low five bits give the same digest.
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int a = 702100069;
    int b = bitCount ^ 0x29D93265;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int limit = Math.min(row.length, 16);
      for (int k = 0; k < limit; k++) {
        int cell = matrix[r][k];
        // A new four-slot array per cell is filled from the registers before any of them change,
        // then folded into work in slot order.
        int[] mix = new int[4];
        int shift = b & 31;
        mix[0] = b >>> shift;
        mix[1] = work << shift;
        mix[2] = (a | b) ^ a & 0x85;
        mix[3] = b + a;
        for (int i = 0; i < 4; i++) {
          int shifted = a << (this.state & 31);
          work += work & 0x227 ^ (mix[i] | work) ^ shifted;
        }
        int base = this.state;
        a = (a ^ base) + (b + base);
        int folded = work ^ a - b;
        work = folded + (b + b + (folded ^ a));
        for (int i = 0; i < 3; i++) {
          b = (a + a) * 81 - Integer.rotateRight(b, cell & 31)
              - (Integer.highestOneBit(this.state) ^ work ^ a >> (work & 31));
        }
      }
    }
    // The high half holds (rotateLeft(a, 23) - b) ^ work and the low half a as unsigned 32 bits.
    return (long) (Integer.rotateLeft(a, 23) - b ^ work) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Bucket integers into four groups using XOR and rotation-based tags.
   */
  public Map<Integer, List<Integer>> bucketByModulo4(int[] values) {
    // Reads the first 32 values from the last back to the first, so with eight values index 7 is
    // placed first. Buckets are keys 0..3 in first-seen order, and each list stores tagged = b ^
    // cur rather than cur.
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702099926;
    int b = reverseBytes ^ 0x29D931D6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int cur = values[limit - 1 - i];
      for (int j = 0; j < 4; j++) {
        a += b * b + (work + cur) * 727;
        work ^= work;
      }
      int tmp = ((this.state | a) ^ a & 0x202) - (b ^ cur);
      b = (tmp + tmp) * 73 + tmp;
      int tagged = b ^ cur;
      a ^= tagged - (a - cur);
      // Parsed as (((rotateLeft(a, 1) - b) ^ work) & 0x7FFFFFFF) % 4, giving 0..3.
      int bucket = ((Integer.rotateLeft(a, 1) - b ^ work) & 0x7FFFFFFF) % 4;
      // computeIfAbsent creates a key's list on first use and returns the existing list after
      // that.
      out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(tagged);
    }
    return out;
  }

  /**
   * Deterministically derive and sort a small int array (descending when flagged).
   */
  public int[] sortInts(int[] in, boolean desc) {
    // Fills out with up to 32 mixed values and then insertion-sorts them. Strict comparisons keep
    // ties in their order, and null gives an empty array.
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702099937;
    int b = reverse ^ 0x29D931E1;
    int limit = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = in[i];
      int base = this.state;
      int t = b ^ (work + base) * 667;
      int u = t + (a + t - (base ^ work));
      b = u ^ work * u ^ (work + work) * 891;
      // Signed test on the wrapped difference b - work; exactly one of a and work changes per
      // element.
      if (b - work >= 25) a += b; else work -= a * a;
      out[i] = Integer.rotateLeft(a, 30) ^ work ^ b;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Linear search returning the last index whose mixed tag equals the target, or -1. */
  public int indexOfMatch(int[] values, int target) {
    // Registers start from state ^ target and carry across elements. Every element is tested, so a
    // later match replaces an earlier one, and null or empty input gives -1.
    int h = this.state ^ target;
    int reverse = Integer.reverse(h);
    int a = 702100504;
    int b = reverse ^ 0x29D93418;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      for (int x = 0; x < 2; x++) {
        // h * b may wrap, and the product is compared with the pass number x, 0 and then 1.
        if (h * b <= x) {
          h ^= a - a ^ a * a;
        } else {
          a += Integer.rotateLeft(a, state & 31);
        }
      }
      b -= (a + b) * 111;
      a = b - state - (b - b) * h;
      Integer.reverseBytes(h);
      Integer.rotateRight(a, state & 31);
      for (int k = 0; k < 4; k++) {
        h ^= h + a ^ (b ^ h);
      }
      // Parsed as ((rotateLeft(a, 30) - b) ^ h) == target.
      if ((Integer.rotateLeft(a, 30) - b ^ h) == target) out = i;
    }
    return out;
  }

  /**
   * Lightweight scramble for byte arrays that returns an entirely new array
   * (input is not mutated), using a different mixing schedule than scrambleBytes.
   *
   * @param input original bytes
   * @param seed  scrambling seed
   * @return new byte array scrambled from input
   */
  public byte[] scrambleBytesAlt(byte[] input, int seed) {
    // Registers key, flow and mix carry from position to position. The output length is
    // min(length, 32), and null gives an empty array.
    int key = seed ^ state;
    int bitCount = Integer.bitCount(key);
    int flow = 702100175;
    int mix = bitCount ^ 0x29D932CF;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      // Parsed as flow ^ ((key + mix) ^ rotateLeft(flow, key & 31)).
      int t = flow ^ (key + mix ^ Integer.rotateLeft(flow, key & 31));
      int u = key + ((state | mix) ^ mix & 0xaf);
      flow = t ^ mix * u + (Integer.reverse(t) ^ u);
      for (int j = 0; j < 2; j++) {
        u += (u << (flow & 31)) + (u ^ flow);
      }
      int res = u - (u >>> (flow & 31));
      key = res - ((res ^ flow) - (mix - flow));
      // The cast keeps the low 8 bits of rotateLeft(flow, 16) ^ key ^ mix.
      out[i] = (byte) (Integer.rotateLeft(flow, 16) ^ key ^ mix);
    }
    return out;
  }

  /**
   * Scale a small double array with seeded integers.
   */
  public double[] scaleDoubles(double[] input) {
    // Multiplies each of the first 32 values by a factor in 1..128 and divides by |b| + 1, which
    // is at least 1, so the divisor is never zero. NaN stays NaN and infinities stay infinite with
    // their sign.
    int bitCount = Integer.bitCount(state);
    int a = 702099995;
    int b = bitCount ^ 0x29D9321B;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(input[i]);
      // k is the low 32 bits of the value's IEEE 754 bit pattern. For 1.0 and 2.0 those bits are
      // all zero, and the high half is not read, so such values feed the same k.
      int k = (int) bits;
      int d = b - state;
      a ^= d * k + (d + k);
      int rounds = 1;
      while (rounds-- > 0) {
        b ^= (a + b) * 365;
        a += (d + a) * 337;
      }
      int high = Integer.highestOneBit(k) ^ b;
      int shift = b & 31;
      int mixed = high - ((high << shift) - (k + b));
      if ((state ^ b) >= a) {
        a -= (a ^ mixed) - ((a | a) ^ a & 0x95);
      } else {
        mixed -= b + Integer.rotateLeft(a, shift);
      }
      b = state + a;
      // For a value of 2.0, a masked tag of 3 and b = -7, the result is 2.0 * 4.0 / 8.0 = 1.0.
      // Casting b to double before Math.abs turns Integer.MIN_VALUE into the positive
      // 2147483648.0.
      out[i] = input[i] * (((Integer.rotateLeft(a, 15) - b ^ mixed) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Mix a string from the end to the start to vary folding order without changing output size.
   */
  public int mixStringReverse(String input, int seed) {
    // Reads index limit - 1 down to 0 of the first 64 characters; null counts as empty.
    int h = seed ^ this.state;
    int bitCount = Integer.bitCount(h);
    int a = 702100019;
    int b = bitCount ^ 0x29D93233;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    for (int i = 0; i < limit; i++) {
      char c = chars[limit - 1 - i];
      int t = (b | h) ^ h & 0x60;
      a += (a + c) * 657 + (h + h) * 785;
      // Signed comparison of a rotation of a with the character code.
      if (Integer.rotateLeft(a, c & 31) < c) {
        a -= t + this.state;
        t = (h + c) * 815;
      } else {
        h = h ^ Integer.bitCount(h) ^ (h ^ h);
      }
      b = t - t * a;
      switch ((a - a) & 3) {
        case 0:
          a -= Integer.reverse(c) ^ h ^ (h + c) * 661;
          break;
        case 1:
          h += h ^ b;
          break;
        case 2:
          h -= b + h;
          break;
        case 3:
          b -= b << (h & 31);
          break;
        default:
          a += Integer.rotateRight(h, this.state & 31) ^ b + a;
          break;
      }
    }
    return Integer.rotateLeft(a, 20) ^ h ^ b;
  }

  /**
   * Shuffle small byte arrays deterministically into a new array.
   */
  public byte[] xorBytes(byte[] input, int mask) {
    // Returns at most 32 bytes. The input byte enters only through the test (mix ^ b) >= b, which
    // picks one of two key updates, and is not mixed in directly.
    int key = mask ^ this.state;
    int reverseBytes = Integer.reverseBytes(key);
    int flow = 702100086;
    int mix = reverseBytes ^ 0x29D93276;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      mix -= (mix + flow) * 787;
      int mixed = key + flow ^ (key ^ mix);
      // b is a sign-extended byte, and the comparison is signed.
      if ((mix ^ b) >= b) {
        key = mixed ^ Integer.rotateRight(flow, mixed & 31) - (mixed + mixed);
        mix -= (mix + flow) * 81;
      } else {
        key = mixed ^ ((flow | mixed) ^ flow & 0xe1) - ((flow | flow) ^ flow & 0x3a4);
      }
      flow += (flow << (key & 31)) - (Integer.bitCount(state) ^ mix);
      out[i] = (byte) (Integer.rotateLeft(flow, 30) + mix ^ key);
    }
    return out;
  }

  /**
   * Compute running digests from ints.
   */
  public long[] digestInts(int[] values) {
    // out[i] is the running wrapped sum of the per-step words 0..i, so out[i] - out[i - 1]
    // recovers step i's word. The element enters only as the shift distance cur & 31.
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702100008;
    int b = reverse ^ 0x29D93228;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int t = b - (b + a) * 801;
      if (work * 409 < a) {
        t = work >> (a & 31);
      } else {
        a -= a >> (this.state & 31) ^ (Integer.reverse(t) ^ a);
      }
      int j = 2;
      // j starts at 2, and j-- > 0 runs the body with j equal to 1 and then 0.
      while (j-- > 0) {
        if (Integer.rotateLeft(t, t & 31) < j) {
          work ^= (Integer.reverse(a) ^ a) + (Integer.reverseBytes(a) ^ a);
        } else {
          t -= (a | work) ^ a & 0x2ce ^ (this.state + t) * 177;
        }
      }
      int u = a + (Integer.reverseBytes(work) ^ work);
      int shift = t & 31;
      work ^= t >>> shift;
      b = t + (Integer.rotateLeft(t, shift) + (t + t) * 65);
      a = u - (u - b - (work >>> (cur & 31)));
      // Adding rather than xoring lets carries from a low half spill into the high half of acc.
      acc += (long) (Integer.rotateLeft(a, 12) ^ work ^ b) << 32 ^ a & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Compute a digest long from longs.
   */
  public long digestLongs(long[] values) {
    // Each long only sets a rotation distance: its halves are xored, masked to five bits, and
    // rotate work into mix[3].
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702100655;
    int b = reverseBytes ^ 0x29D934AF;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      int[] mix = new int[4];
      long v = values[i];
      mix[0] = a + a;
      mix[1] = Integer.rotateLeft(work, b & 31);
      mix[2] = b >> (a & 31);
      mix[3] = Integer.rotateRight(work, (int) (v ^ v >>> 32) & 31);
      for (int k = 0; k < 4; k++) {
        b ^= (mix[k] | b) ^ b & 0x2bb;
      }
      work ^= Integer.rotateLeft(a, work & 31) + this.state * a;
      int j = 4;
      while (j-- > 0) {
        // The test depends on a, which the else branch rotates, so the four passes can switch
        // branches.
        if ((Integer.reverse(this.state) ^ a) < 4) {
          a ^= b - this.state ^ Integer.rotateRight(a, b & 31);
        } else {
          a = Integer.rotateLeft(a, b & 31);
        }
      }
      // Parsed as ((rotateLeft(work, b & 31) + (highestOneBit(work) ^ b)) | work) ^ (work & 0x8b).
      a = (Integer.rotateLeft(work, b & 31) + (Integer.highestOneBit(work) ^ b) | work) ^ work & 0x8b;
    }
    return (long) (Integer.rotateLeft(a, 1) - b ^ work) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Digest values from a 2D matrix, reading each row from its end.
   */
  public long digestMatrixAlt(int[][] values) {
    // For each non-null row among the first 16, reads cells limit - 1 down to 0 where limit =
    // min(row length, 16), so a 20-cell row is read from index 15 back to 0.
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702099980;
    int b = reverse ^ 0x29D9320C;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = values[r];
      if (row == null) continue;
      int limit = Math.min(row.length, 16);
      for (int i = 0; i < limit; i++) {
        int v = values[r][limit - 1 - i];
        int base = this.state;
        int tag = (b - ((b >> (a & 31)) - ((a | base) ^ a & 0x3e3)) | a) ^ a & 0x33c;
        // Parsed as (work >>> (work & 31)) != a.
        if (work >>> (work & 31) != a) {
          int t = tag - ((tag ^ base) - ((work | tag) ^ work & 0x208));
          tag = t + (t * a ^ (a + a) * 977);
        } else {
          a = a * tag ^ work >>> (v & 31);
        }
        a += (work | tag) ^ work & 0x2c2;
        b = (tag | a) ^ a & 0x32c ^ tag * base;
        work += ((a | base) ^ a & 0x37) + work * b;
      }
    }
    return (long) (Integer.rotateLeft(a, 30) ^ work ^ b) << 32 ^ a & 0xFFFFFFFFL;
  }

  /**
   * Build a small histogram over three buckets using character codes.
   */
  public int[] histogramMod3(String input) {
    // Weights up to the first 64 characters, in order, into three buckets, adding 1 to 4 per
    // character; null gives three zeros.
    int work = this.state;
    int bitCount = Integer.bitCount(work);
    int a = 702100665;
    int b = bitCount ^ 0x29D934B9;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    int[] buckets = new int[3];
    for (int i = 0; i < limit; i++) {
      char c = chars[i];
      int t = work ^ ((work | a) ^ work & 0x3f);
      a = t >>> (a & 31);
      int base = this.state;
      int tag = t ^ (t << (base & 31)) - (t - base);
      for (int j = 0; j < 3; j++) {
        if (tag - this.state > a) {
          b += (b | c) ^ b & 0x176;
        } else {
          a ^= (Integer.highestOneBit(a) ^ a) - (b + j);
        }
      }
      work = tag ^ Integer.rotateLeft(tag, c & 31) - (a + a) * 411;
      // The weight uses b & 3 after this character's updates, and clearing the sign bit keeps the
      // index in 0..2.
      buckets[((Integer.rotateLeft(a, 18) + b ^ work) & 0x7FFFFFFF) % 3] += (b & 3) + 1;
    }
    return buckets;
  }

  /** Mix a string with a seed and the state, choosing a mixing step per character. */
  public int mixStringSeeded(String input, int seed) {
    {
      // h0 is seed ^ state and st is state, so (h0 ^ st) & 3 equals seed & 3. Neither changes in
      // the loop, so every character takes the same case; a seed of 6 selects case 2.
      int h0 = seed ^ this.state;
      int reverseBytes = Integer.reverseBytes(h0);
      int b = 702100520;
      int a = reverseBytes ^ 0x29D93428;
      char[] chars = input == null ? new char[0] : input.toCharArray();
      int len = Math.min(chars.length, 64);
      for (int index = 0; index < len; index++) {
        char c = chars[index];
        int t = b + (b - this.state);
        Integer.rotateRight(a, t & 31);
        for (int j = 0; j < 4; j++) {
          t ^= t;
        }
        b = t - ((Integer.highestOneBit(a) ^ a) - (t ^ t));
        int st = this.state;
        switch ((h0 ^ st) & 3) {
          case 0:
            b += st * a;
            break;
          case 1:
            b ^= Integer.rotateRight(b, st & 31);
            break;
          case 2:
            a += (b + a) * 721 - (Integer.highestOneBit(a) ^ a);
            break;
          default:
            b += ((st | h0) ^ h0 & 0x34a) - (b ^ h0);
            break;
        }
        // The character enters here, as (c | b) ^ (b & 0x206).
        a ^= (c | b) ^ b & 0x206;
      }
      return Integer.rotateLeft(b, 17) ^ h0 ^ a;
    }
  }

  /** Derive values from the input and insertion-sort them (descending when flagged). */
  public int[] sortIntsAlt(int[] input, boolean desc) {
    // Fills out with up to 32 mixed values and then insertion-sorts them with strict comparisons,
    // so ties keep their order.
    int work = this.state;
    int reverse = Integer.reverse(work);
    int a = 702100659;
    int b = reverse ^ 0x29D934B3;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = input[i];
      int t;
      // Parsed as ((b | b) ^ (b & 0x1fb)) < cur, a signed comparison with the element.
      if (((b | b) ^ b & 0x1fb) < cur) {
        b += work - this.state;
        t = (Integer.lowestOneBit(cur) ^ b) - Integer.rotateRight(a, b & 31);
      } else {
        t = (this.state + a) * 401;
      }
      int sum = a + t;
      b += (work | sum) ^ work & 0x38f;
      int u = sum - (work + cur - sum * sum);
      // Only a rotation equal to exactly 21 takes the else branch.
      if (Integer.rotateLeft(u, b & 31) != 21) {
        work += u & 0x316 ^ (u | work);
      } else {
        b ^= (b + 1) * 617;
      }
      a = (cur + b) * 165 - (b >> (b & 31)) - (b - work);
      out[i] = Integer.rotateLeft(a, 9) + b ^ work;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Scale a small double array with factors derived from the state. */
  public double[] scaleDoublesAlt(double[] input) {
    // Each value is multiplied by a factor in 1..128 and divided by |b| + 1, at least 1. The
    // registers evolve from state and position without reading the values, so the factor sequence
    // depends only on those two.
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702100241;
    int b = reverseBytes ^ 0x29D93311;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(input[i]);
      b ^= (a | work) ^ a & 0x358 ^ work + a;
      int j = 4;
      while (j-- > 0) {
        int base = this.state;
        if ((work + base) * 31 > work) {
          b -= (base | a) ^ a & 0x1b8;
        } else {
          a -= work + a + (a ^ a);
        }
      }
      work = b ^ b;
      double denom = Math.abs((double) b) + 1.0;
      out[i] = input[i] * (((Integer.rotateLeft(a, 13) + b ^ work) & 0x7F) + 1.0) / denom;
    }
    return out;
  }

  /** Mix two ints with the state and fold in the GCD of two derived longs. */
  public long mixGcdAlt(int seed, int x) {
    // Follows the Euclid pattern of mixGcd: both operands start at least 1, so the loop ends with
    // a divisor of at least 1 before the final xor.
    int u = seed ^ x ^ this.state;
    int res = Integer.reverse(u) ^ 0x29D931D1;
    int a = res + ((u | res) ^ u & 0x221) - (u - u);
    int b;
    // Signed test of a, rotated by its own low five bits, against 4.
    if (Integer.rotateLeft(a, a & 31) < 4) {
      int t = u - (702099921 + seed ^ (Integer.highestOneBit(702099921) ^ a));
      int w = 702099921 + t;
      b = t - (w + w);
    } else {
      int base = this.state;
      b = u ^ u + base - ((base | 0x29D931D1) ^ 0xC0);
    }
    int lowFold = b ^ Integer.rotateRight(b, 17) + (a - seed);
    int highFold = 702099921 + ((lowFold | lowFold) ^ lowFold & 0xEB);
    long m = Math.abs((long) seed) + (lowFold & 255) + 1L;
    long n = Math.abs((long) x) + (highFold & 255) + 1L;
    while (n != 0) {
      long t = m % n;
      m = n;
      n = t;
    }
    return m ^ (lowFold ^ Integer.rotateLeft(highFold, 1) ^ a);
  }

  /** Derive values from the state and selection-sort them (descending when flagged). */
  public int[] sortIntsBySelection(int[] values, boolean desc) {
    // Fills out with up to 32 values derived from state and position, then selection-sorts them in
    // place.
    int work = this.state;
    int a = 0x29D9348C ^ Integer.reverseBytes(work);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      Integer.rotateRight(a, work & 31);
      work += a - a + (work << (a & 31));
      int t = this.state * work;
      for (int j = 0; j < 3; j++) {
        t = (work + work) * 995;
        a -= (this.state + a) * 745 - ((a | j) ^ a & 0x35e);
      }
      out[i] = Integer.rotateLeft(t, 25) - a ^ work;
    }
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        // best moves only on a strictly better value, so the first of equal values stays.
        if (desc ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Build up to 64 longs from a seed mixed with the state. */
  public List<Long> buildLongListAlt(int seed) {
    // The length is seed clamped to 0..64, as in buildLongList. h, a and b carry between steps,
    // and the index i enters b directly.
    int h = this.state ^ seed;
    int reverse = Integer.reverse(h);
    int a = 702100673;
    int b = reverse ^ 0x29D934C1;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      int t = a - (Integer.bitCount(b) ^ a);
      int u = b + (Integer.highestOneBit(h) ^ h);
      for (int j = 0; j < 4; j++) {
        u -= Integer.lowestOneBit(this.state) ^ u;
        h -= (t + j) * 871;
      }
      int rotateRight = Integer.rotateRight(u, t & 31);
      int base = this.state;
      a = t ^ rotateRight + (u ^ base);
      int w = u + (((u | h) ^ u & 0x18e) - ((base | h) ^ h & 0x9e));
      b = w - ((a + i) * 653 + ((h | w) ^ h & 0x2e7));
      // The high half holds (rotateLeft(a, 26) + b) ^ h and the low half a as unsigned 32 bits.
      out.add((long) (Integer.rotateLeft(a, 26) + b ^ h) << 32 ^ a & 0xFFFFFFFFL);
    }
    return out;
  }

  /** Derive new keys by prefixing the namespace and appending a mixed hex tag. */
  public Map<String, String> hashMapKeysAlt(Map<String, String> input, String namespace) {
    // A null map gives an empty map and a null namespace counts as empty. Each key's hashCode
    // feeds work, which carries to later entries, so reordering the input changes every later tag.
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702100201;
    int b = reverseBytes ^ 0x29D932E9;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int base = this.state;
      // Signed test of the wrapped b - base against work.
      if (b - base >= work) {
        int t = b - (b + base - base * b);
        b = t - (t + t - Integer.rotateRight(work, hk & 31));
      } else {
        a -= Integer.rotateLeft(a, work & 31) + (b + work) * 45;
      }
      for (int j = 0; j < 2; j++) {
        b = (work + work) * 567 - (work - a);
      }
      int t = b - Integer.rotateLeft(a, work & 31);
      work += hk + t + (t - a);
      b = t + (a << (t & 31) ^ (work ^ a));
      String derived = ns + k + Integer.toHexString(Integer.rotateLeft(a, 3) - b ^ work);
      out.put(derived, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scale a small double array with factors derived from each value's low bits. */
  public double[] scaleDoublesB(double[] values) {
    // k, the low 32 bits of each value's bit pattern, enters a and b. Each value is multiplied by
    // a factor in 1..128 and divided by |b| + 1, which is at least 1.
    int bitCount = Integer.bitCount(state);
    int a = 702100623;
    int b = bitCount ^ 0x29D9348F;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int k = (int) bits;
      int j = 4;
      while (j-- > 0) {
      }
      int d = a - state;
      a ^= d + b ^ (d + k) * 61;
      b += k + a ^ d * a;
      double res = Math.abs((double) b) + 1.0;
      out[i] = values[i] * (((Integer.rotateLeft(a, 19) + b ^ d) & 0x7F) + 1.0) / res;
    }
    return out;
  }

  /** Derive new keys by prefixing the namespace and appending a mixed hex tag. */
  public Map<String, String> hashMapKeysB(Map<String, String> input, String namespace) {
    // A null map gives an empty map and a null namespace counts as empty. Each key's hashCode
    // shapes w and b, and b carries to later entries.
    int bitCount = Integer.bitCount(state);
    int a = 702100657;
    int b = bitCount ^ 0x29D934B1;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String ns = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int t = (a + a) * 409 - (Integer.highestOneBit(b) ^ b);
      int u = a + (t - state - (b ^ b));
      int w = t ^ (Integer.bitCount(hk) ^ u);
      int j = 2;
      // j counts 2, 1, so the body runs twice.
      do {
        w -= u - state ^ ((b | w) ^ b & 0x4e);
        b ^= (u | j) ^ u & 0xa9 ^ (w + u) * 503;
      } while (--j > 0);
      a = u * b;
      b += (w ^ a) + hk * w;
      String derived = ns + k + Integer.toHexString(Integer.rotateLeft(a, 9) + b ^ w);
      out.put(derived, String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scale a small double array with factors derived from the state. */
  public double[] scaleDoublesC(double[] values) {
    {
      // work is squared three times per element, raising it to the eighth power modulo 2^32, so an
      // even work leaves with its low eight bits clear. Factors lie in 1..128, and the divisor |b|
      // + 1 is at least 1.
      int work = this.state;
      int reverse = Integer.reverse(work);
      int a = 702099980;
      int b = reverse ^ 0x29D9320C;
      int limit = values == null ? 0 : Math.min(values.length, 32);
      double[] out = new double[limit];
      for (int i = 0; i < limit; i++) {
        long bits = Double.doubleToLongBits(values[i]);
        int k = (int) bits;
        a -= Integer.rotateRight(work, b & 31) + ((work | a) ^ work & 0x194);
        for (int j = 0; j < 3; j++) {
          work *= work;
        }
        int t = work - (Integer.bitCount(this.state) ^ a);
        int j = 2;
        do {
          // Parsed as ((a | b) ^ (a & 0x313)) > 8.
          if (((a | b) ^ a & 0x313) > 8) {
            b -= b * k;
          } else {
            b ^= (b << (t & 31)) - (Integer.lowestOneBit(a) ^ t);
          }
        } while (--j > 0);
        Integer.reverse(t);
        work = (Integer.bitCount(this.state) ^ a ^ (a ^ b)) + (this.state ^ a);
        double res = Math.abs((double) b) + 1.0;
        out[i] = values[i] * (((Integer.rotateLeft(a, 9) ^ work ^ b) & 0x7F) + 1.0) / res;
      }
      return out;
    }
  }

  /** Build a histogram over nine buckets, reading the string from its end. */
  public int[] histogramMod9(String input) {
    {
      // Weights characters into nine buckets, reading index limit - 1 down to 0 of the first 64;
      // null gives nine zeros.
      int work = this.state;
      int reverse = Integer.reverse(work);
      int a = 702100481;
      int b = reverse ^ 0x29D93401;
      char[] chars = input == null ? new char[0] : input.toCharArray();
      int limit = Math.min(chars.length, 64);
      int[] buckets = new int[9];
      for (int i = 0; i < limit; i++) {
        char c = chars[limit - 1 - i];
        int t = (work + work) * 305;
        int u = t + ((b + t) * 163 + (t ^ t));
        // Parsed as ((a + c) * 955) & 3, choosing one of four b updates.
        switch ((a + c) * 955 & 3) {
          case 0:
            b += a - this.state;
            break;
          case 1:
            b ^= Integer.rotateRight(u, c & 31);
            break;
          case 2:
            b *= a;
            break;
          case 3:
            b *= this.state;
            break;
          default:
            a = (u | u) ^ u & 0xbd;
            break;
        }
        work = u + (a * a - Integer.rotateRight(a, b & 31));
        int w = a + (work * b + (a - work));
        int base = this.state;
        // w * base == w holds when w * (base - 1) wraps to zero, for example when w is 0 or base
        // is 1.
        if (w * base == w) {
          w += (w >>> (base & 31)) + (c + b);
        } else {
          work -= w;
        }
        a = w ^ (w ^ base);
        // Masking with Integer.MAX_VALUE keeps the index in 0..8.
        int bucket = ((Integer.rotateLeft(a, 16) - b ^ work) & Integer.MAX_VALUE) % 9;
        buckets[bucket] += (b & 3) + 1;
      }
      return buckets;
    }
  }

  /** Build a histogram over seven buckets from the string's characters. */
  public int[] histogramMod7(String input) {
    // Weights the first 64 characters, in order, into seven buckets with weights 1..4; null gives
    // seven zeros.
    int work = this.state;
    int reverseBytes = Integer.reverseBytes(work);
    int a = 702100567;
    int b = reverseBytes ^ 0x29D93457;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    int[] buckets = new int[7];
    for (int i = 0; i < limit; i++) {
      char c = chars[i];
      int av = a - (Integer.reverse(work) ^ a);
      int base = this.state;
      int u = work + ((work + base) * 483 ^ av - b);
      if (((u | b) ^ u & 0x197) != b) {
        a = av + ((base | b) ^ b & 0xd2);
      } else {
        a = u + u ^ u >> (base & 31);
      }
      // Parsed as ((b | b) ^ (b & 0x277)) & 3.
      switch (((b | b) ^ b & 0x277) & 3) {
        case 0:
          b = b ^ c ^ u * c;
          break;
        case 1:
          b -= Integer.rotateLeft(u, c & 31) - (u + c) * 509;
          break;
        case 2:
          u = (u + a) * 397 + (b + c) * 229;
          break;
        default:
          a = (a + b) * 989 ^ b << (b & 31);
          break;
      }
      b = Integer.rotateRight(b, u & 31);
      work = u - (c ^ b);
      int hv = (Integer.rotateLeft(a, 22) ^ work ^ b) & Integer.MAX_VALUE;
      buckets[hv % 7] += (b & 3) + 1;
    }
    return buckets;
  }

  /** Mix a single int with the state. */
  public int mixSingle(int seed) {
    int a = state ^ seed;
    int b = Integer.reverse(a) ^ 0x29D933CD;
    int c = 702100429 + (((0x29D933CD | seed) ^ 0x341) - 702100429 * a);
    // (b + c) * 95 wraps, and only a product of exactly 24 takes the else branch.
    if ((b + c) * 95 != 24) {
      b = Integer.rotateRight(a, a & 31) ^ (Integer.reverse(a) ^ a);
    } else {
      c = c + c - (a << (b & 31));
    }
    // b ^ (b ^ c) cancels to c.
    int folded = b ^ (b ^ c);
    int mixed = seed * c - (folded + a) ^ folded;
    return a ^ Integer.rotateLeft(c, 10) - mixed;
  }

  /** Mix a single int with the state and fixed constants. */
  public int mixConstant(int seed) {
    int reverse = Integer.reverse(this.state ^ seed);
    int b = reverse ^ 0x29D9341D;
    int work = this.state;
    int a = 702100484;
    // 702100484 + work is a wrapped sum, so a large positive state can make it negative and select
    // the second form.
    int c = (702100484 + work >= 1 ? b ^ ((b | 0x29D9341D) ^ b & 0x1c5) + reverse
        : (Integer.highestOneBit(work) ^ b) - (this.state + 702100509) ^ b) + 1404200993;
    // Parsed as ((c | seed) ^ (c & 0x200)) & 3; values 2 and 3 share the default.
    switch (((c | seed) ^ c & 0x200) & 3) {
      case 0:
        c += 702100509 * c;
        break;
      case 1:
        a = 702100484 + (c << (seed & 31) ^ c + c);
        break;
      default:
        c -= (c + seed) * 603 + (702100509 - seed);
        break;
    }
    int d = c + ((c + c) * 337 + (c + 702100509) * 243);
    return Integer.rotateLeft(702100509, 18) ^ a ^ d;
  }

  /** Count trimmed strings, each tagged with a mixed hex suffix. */
  public Map<String, Integer> countStrings(String[] items) {
    // Counts up to the first 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f;
    // null entries count as empty text and hash as 0. The suffix comes from registers that advance
    // per position, so equal strings may get different keys. Different strings may share one, as
    // "a" with suffix 1f and "a1" with suffix f do.
    int x = this.state;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 702099999;
    int z = reverseBytes ^ 0x29D9321F;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String s = items[i];
      int hc = s == null ? 0 : s.hashCode();
      y += y - z;
      int w = x - (x << (x & 31));
      x = (y << (hc & 31)) - (w - w);
      switch ((x - z) & 3) {
        case 0:
          y = (z + z) * 253 ^ y * z;
          break;
        case 1:
          x += z >>> (y & 31) ^ (this.state + z) * 309;
          break;
        default:
          y -= hc;
          break;
      }
      String s1 = items[i];
      String key = (s1 == null ? "" : s1.trim()) + Integer.toHexString((Integer.rotateLeft(y, 2) + z ^ x) & 0x1F);
      Integer current = counts.get(key);
      // A new key starts at 1 and an existing one grows by 1.
      int increment = (current == null) ? 1 : (current + 1);
      counts.put(key, increment);
    }
    return counts;
  }

  /** Scale a small double array with factors derived from the state. */
  public double[] scaleDoublesD(double[] values) {
    // x and y evolve from state and position without reading the values, so each value's factor,
    // in 1..128, depends only on those two. The divisor |y| + 1 is at least 1.
    int x = this.state;
    int y = Integer.bitCount(x) ^ 0x29D93250;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(values[i]);
      Integer.reverseBytes(this.state);
      for (int j = 0; j < 3; j++) {
        // x gains its own rotation by state & 31 three times; with a distance of 0, each pass
        // doubles x.
        x += Integer.rotateLeft(x, this.state & 31);
      }
      y = y - (Integer.highestOneBit(x) ^ x) - 702099984;
      x ^= y >> (y & 31);
      out[i] = values[i] * (((Integer.rotateLeft(702100048, 29) - y ^ x) & 0x7F) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /** Bucket tagged integers into ten sorted groups. */
  public Map<Integer, List<Integer>> bucketByModulo10(int[] values) {
    // A TreeMap iterates keys 0..9 in ascending order whatever order they first appear in. Each
    // list keeps insertion order and stores cur ^ b.
    int s = this.state;
    int bitCount = Integer.bitCount(s);
    int a = 702100695;
    int b = bitCount ^ 0x29D934D7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      int t = s - Integer.rotateLeft(a, cur & 31);
      int sub = 3;
      while (sub-- > 0) {
        // sub takes 2, 1 and 0 inside the body.
        if ((t ^ sub) == a) {
          a ^= b ^ b;
        } else {
          a += this.state;
        }
      }
      Integer.rotateRight(t, a & 31);
      a = this.state * t;
      int rotateLeft = Integer.rotateLeft(b, t & 31);
      int base = this.state;
      s = t - (rotateLeft ^ t >> (base & 31));
      // b + a != a holds exactly when b is not zero.
      if (b + a != a) {
        b ^= a + a;
        a = s * s;
      } else {
        b -= s + b - ((base | s) ^ s & 0xa4);
      }
      int bucket = ((Integer.rotateLeft(a, 13) - b ^ s) & Integer.MAX_VALUE) % 10;
      buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(cur ^ b);
    }
    return buckets;
  }

  /** Return the last index whose mixed tag equals the needle, or -1. */
  public int findMatchLast(int[] haystack, int needle) {
    // Returns the last index among the first 32 elements whose tag equals needle, or -1 for no
    // match, null or empty; registers carry across elements.
    int h = state ^ needle;
    Integer.reverse(h);
    int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
    int res = -1;
    int a = 702100451;
    for (int i = 0; i < limit; i++) {
      int cur = haystack[i];
      int t = (a + a) * 261;
      h -= h ^ h ^ (a ^ t);
      int j = 1;
      while (j-- > 0) {
        // Parsed as ((a | h) ^ (a & 0x371)) == h.
        if (((a | h) ^ a & 0x371) == h) {
          h -= t >> (t & 31);
        } else {
          h += h * h ^ h - state;
        }
      }
      a ^= h - t - (h + a) * 773;
      int u = t - ((t ^ cur) - (t - a));
      // Signed test on the wrapped sum state + a.
      if (state + a > 4) {
        h = (Integer.bitCount(cur) ^ a) - ((u | a) ^ u & 0xa8);
      } else {
        u += (Integer.reverseBytes(h) ^ a) - (h + a);
      }
      int w = u + a;
      int cand = (state + a) * 251 ^ w;
      // Parsed as (h ^ (rotateLeft(a, 4) + cand)) == needle, because addition binds before xor.
      if ((h ^ Integer.rotateLeft(a, 4) + cand) == needle) res = i;
    }
    return res;
  }

  /** Compute a digest long while walking the longs from the end. */
  public long digestLongsAlt(long[] values) {
    // Walks the first 32 longs from index limit - 1 back to 0. The registers are updated from
    // state and from one another, so the digest depends on state and on how many elements were
    // processed.
    int x = this.state;
    int s = Integer.bitCount(x);
    int a = 702100422;
    int steps = s ^ 0x29D933C6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long v = values[limit - 1 - i];
      int base = this.state;
      int t = steps + (a * base + Integer.rotateLeft(x, base & 31));
      for (int j = 0; j < 4; j++) {
      }
      int cc = Integer.bitCount(x) ^ x;
      steps = t - (Integer.lowestOneBit(t) ^ cc);
      x = x + (((this.state | steps) ^ steps & 0x172) + (steps >>> (x & 31))) + (cc + cc) * 983;
      a = cc + (cc + steps) * 471;
    }
    // The high half holds rotateLeft(a, 28) ^ x ^ steps and the low half a as unsigned 32 bits.
    return (long) (Integer.rotateLeft(a, 28) ^ x ^ steps) << 32 ^ a & 0xFFFFFFFFL;
  }

  /** Map each character, from the end, to a printable character. */
  public String mixToString(String input) {
    // Emits one character in 32..95 per input character, reading the first 64 characters from last
    // to first. The output length is min(length, 64), and null gives an empty string.
    int s = state;
    int reverse = Integer.reverse(s);
    int a = 702100754;
    int steps = reverse ^ 0x29D93512;
    char[] chars = input == null ? new char[0] : input.toCharArray();
    int limit = Math.min(chars.length, 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int[] mix = new int[4];
      char c = chars[limit - 1 - i];
      a = a - steps - Integer.rotateLeft(a, c & 31);
      int t = steps ^ steps >>> (s & 31);
      mix[0] = Integer.lowestOneBit(c) ^ t;
      mix[1] = (s | s) ^ s & 0x17d;
      mix[2] = a >>> (a & 31);
      mix[3] = (s + s) * 857;
      for (int j = 0; j < 4; j++) {
        s ^= ((a | s) ^ a & 0x56) - (mix[j] + t) * 613;
      }
      steps = t - (s - this.state ^ (s + t) * 275);
      // (x & 0x3F) + 32 maps to 32..95: a masked tag of 0 gives a space and 33 gives 'A'.
      builder.append((char) (((Integer.rotateLeft(a, 6) + steps ^ s) & 0x3F) + 32));
    }
    return builder.toString();
  }

  /** Mix two ints with the state. */
  public int mixPairAlt(int x, int y) {
    // Mixes x and y with state into one int. x and y meet symmetrically in jugement, but x alone
    // also sets shift, so argument order matters.
    int c = state;
    int jugement = y ^ x ^ c;
    int s1 = Integer.reverseBytes(jugement);
    int base = 702099893;
    int k = 0x29D931B5 ^ s1;
    int mixed = jugement - (jugement - jugement - k * jugement);
    // Parsed as (mixed >> 21) & 3, giving 0..3, and each value has its own case.
    switch (mixed >> 21 & 3) {
      case 0:
        k ^= 702099893 + mixed;
        break;
      case 1:
        s1 = Integer.reverseBytes(mixed);
        base = 0x29D931B5 ^ s1;
        break;
      case 2:
        s1 = (mixed | mixed) ^ mixed & 0x3c6;
        base = 0x29D931B5 ^ s1;
        break;
      case 3:
        base = 702099893 - ((mixed | x) ^ mixed & 0x310);
        break;
      default:
        mixed ^= c ^ mixed;
        break;
    }
    int[] clefs = new int[2];
    int shift = x & 31;
    int spread = k ^ (base >> shift) + (base & 0x3b6 ^ (base | k));
    int zero = mixed ^ mixed;
    int folded = spread - (mixed << shift ^ ((spread | zero) ^ spread & 0x2a4));
    int result = zero - ((zero ^ folded) - (folded >>> (folded & 31)));
    clefs[0] = c ^ result;
    clefs[1] = zero;
    for (int j = 0; j < 2; j++) {
      result ^= Integer.rotateLeft(result, clefs[j] & 31);
    }
    return Integer.rotateLeft(result, 12) - folded ^ mixed;
  }

  /** Scale a small double array with factors derived from each value's low bits. */
  public double[] scaleDoublesE(double[] values) {
    // k, the low 32 bits of each value's bit pattern, enters tmpS and so x. Each value is
    // multiplied by a factor in 1..128 and divided by |u| + 1, which is at least 1.
    int x = this.state;
    Integer.reverseBytes(x);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    int a = 702100421;
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int k = (int) bits;
      int shift = x & 31;
      int tmpS = x ^ k ^ Integer.rotateRight(a, shift);
      x -= Integer.rotateRight(tmpS, shift) + (Integer.lowestOneBit(x) ^ a);
      int u = tmpS + (tmpS >>> (k & 31));
      for (int j = 0; j < 2; j++) {
        u = (this.state | a) ^ a & 0x8d;
      }
      int j = 4;
      while (j-- > 0) {
        // Compares the lowest one bit of j, xored with a, against j itself for j equal to 3, 2, 1
        // and 0.
        if ((Integer.lowestOneBit(j) ^ a) == j) {
          a -= Integer.highestOneBit(x) ^ u;
        } else {
          x ^= x - x ^ a * a;
        }
      }
      double den = Math.abs((double) u) + 1.0;
      out[i] = values[i] * (((Integer.rotateLeft(a, 20) ^ x ^ u) & 0x7F) + 1.0) / den;
    }
    return out;
  }

  /** Digest a 2D matrix, reading each row from its end. */
  public long digestMatrixB(int[][] matrix) {
    {
      // Reads each non-null row's first min(length, 16) cells from last to first, within the first
      // 16 rows.
      int s = this.state;
      int reverseBytes = Integer.reverseBytes(s);
      int a = 702100681;
      int b = reverseBytes ^ 0x29D934C9;
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int r = 0; r < rows; r++) {
        int[] row = matrix[r];
        if (row == null) continue;
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = matrix[r][cols - 1 - c];
          Integer.highestOneBit(b);
          Integer.bitCount(cell);
          for (int k = 0; k < 4; k++) {
            b -= (Integer.lowestOneBit(this.state) ^ s) + Integer.rotateRight(s, a & 31);
          }
          int j = 2;
          do {
            if (((s | b) ^ s & 0x116) != j) {
              s += ((this.state | a) ^ a & 0x348) - (s + a) * 371;
            } else {
              s -= a + s + (b >>> (b & 31));
            }
          } while (--j > 0);
          // The cell enters here, added together with a into s.
          s = s - (Integer.reverse(this.state) ^ b) + (cell + a);
          a -= (a | a) ^ a & 0x17c;
          b = ((a | s) ^ a & 0x353) - (s + s);
        }
      }
      // The high half holds rotateLeft(a, 9) ^ s ^ b and the low half a as unsigned 32 bits.
      return (long) (Integer.rotateLeft(a, 9) ^ s ^ b) << 32 ^ a & 0xFFFFFFFFL;
    }
  }

  /** Map each input value to a mixed int. */
  public int[] transformIntsB(int[] values) {
    // Here seed starts as state rather than coming from an argument, and it carries across
    // elements together with a and b.
    int seed = this.state;
    int reverse = Integer.reverse(seed);
    int a = 702100344;
    int b = reverse ^ 0x29D93378;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int cur = values[i];
      for (int j = 0; j < 3; j++) {
        if (((b | seed) ^ b & 0x1cb) > 16) {
          seed ^= b * seed;
        } else {
          seed += (seed + a) * 357 + (a ^ seed);
        }
      }
      seed -= (a + b) * 749 + (a ^ cur);
      a += seed - seed - (Integer.highestOneBit(this.state) ^ b);
      int avail = b + (this.state ^ b);
      int shift = seed & 31;
      // Signed comparison of a rotation of avail with the element.
      if (Integer.rotateRight(avail, shift) < cur) {
        int base = this.state;
        int c = avail ^ avail + base + (avail >>> (cur & 31));
        avail = c ^ (c >>> shift ^ (base + seed) * 659);
      } else {
        a ^= (seed | cur) ^ seed & 0x54 ^ seed - avail;
      }
      b = (avail ^ seed - cur) + (Integer.highestOneBit(this.state) ^ a);
      out[i] = Integer.rotateLeft(a, 19) ^ seed ^ b;
    }
    return out;
  }

  /** Build a histogram over eight buckets, reading the string from its end. */
  public int[] histogramMod8(String input) {
    {
      // Weights characters into eight buckets, reading index limit - 1 down to 0 of the first 64.
      // b starts as state and c from its reversed bytes.
      int b = this.state;
      int reverseBytes = Integer.reverseBytes(b);
      int a = 702100809;
      int c = reverseBytes ^ 0x29D93549;
      char[] chars = input == null ? new char[0] : input.toCharArray();
      int limit = Math.min(chars.length, 64);
      int[] buckets = new int[8];
      for (int i = 0; i < limit; i++) {
        char ch = chars[limit - 1 - i];
        int t = c + (a + ch);
        int base = this.state;
        c = t + (t - base - Integer.rotateRight(a, base & 31));
        b = ((c | a) ^ c & 0x39e) - (b ^ a);
        switch (b + b & 3) {
          case 0:
            break;
          case 1:
            b = (c | c) ^ c & 0x3d0 ^ a >> (a & 31) ^ b;
            break;
          case 2:
            b -= c * ch;
            break;
          default:
            c = b + ch;
            break;
        }
        a = Integer.reverseBytes(this.state) ^ c;
        for (int k = 0; k < 2; k++) {
          if (b - b < c) {
            a += c ^ ch;
          } else {
            a = a & 0x321 ^ (a | b) ^ a >>> (c & 31);
          }
        }
        int bucket = ((Integer.rotateLeft(a, 1) ^ b ^ c) & Integer.MAX_VALUE) % 8;
        // The weight comes from c & 3, giving 1..4, while the index comes from the masked tag % 8.
        buckets[bucket] += (c & 3) + 1;
      }
      return buckets;
    }
  }

  /** Mix two ints with the state and fold in the GCD of two derived longs. */
  public long gcdMixAlt(int a, int b) {
    // The Euclid operands start at least 1, since x adds 1..256 to |a| and y is |b| + 83, so the
    // loop ends with a divisor of at least 1 before the final xor.
    int u = a ^ b ^ this.state;
    int d = Integer.reverse(u) ^ 0x29D93352;
    int work = this.state;
    int r = d - (u + a ^ (d ^ work));
    int spread = u + (r * 702100306 - 1330497092);
    int shifted = r ^ r >> 18;
    int mixed = spread ^ ((spread | shifted) ^ spread & 0x3a0 ^ ((work | 0x29D93352) ^ 0x300));
    int scaled = mixed + mixed * a;
    long x = Math.abs((long) a) + (scaled & 255) + 1L;
    // y is |b| + 83, so b = 0 gives 83 and b = -5 gives 88.
    long y = Math.abs((long) b) + 82 + 1L;
    long t;
    while (y != 0) {
      t = x % y;
      x = y;
      y = t;
    }
    return x ^ (scaled ^ Integer.rotateLeft(702100306, 15) ^ shifted);
  }
}
