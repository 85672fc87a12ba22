/*
 * Turns ints, strings, byte and int arrays, and string maps into seeded hash values, bucket
 * counts, scrambled copies, sorted derived values, split pieces and re-keyed maps. Each method
 * runs its own chain of add, xor, multiply, shift and rotate steps over local int state that
 * starts from the seed field. The methods do not call one another, and seed is the only field they
 * read. No method assigns seed, and apart from mixWithExternal, which first passes its input
 * through Mixer2, each result depends only on the arguments and the seed. Strings are capped at 64
 * characters, arrays at 32 elements and requested counts at 0..64, while maps are read whole; null
 * inputs act as empty, and every method returns a new value or collection without changing its
 * inputs.
 */
package hashing14;

import app.hash107.Mixer2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntHasher {

    /**
     * Starting point of every method's mixing; it is public and not final, so a caller that
     * changes it between calls changes every later result, while nothing in this class assigns it.
     */
    public int seed = 557312;
    public final long key = 946574377L;

    public IntHasher() {
    }

    /**
     * Derives one int from x and the seed: the seeded input is byte-reversed into state, result is
     * fixed before the loop, and four rounds either refresh shifted from acc or fold shifted into
     * acc, depending on the gap between shifted and result. All arithmetic wraps on overflow, so
     * no input throws.
     */
    public int scrambleInt(int x) {
        int mixed = this.seed ^ x;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 946574879;
        int state = reversed ^ 0x386b961f;
        int result = mixed + Integer.rotateLeft(state, 31);
        for (int r = 0; r < 2; r++) {
            acc ^= state - state;
        }
        // x & 0x1f keeps the shift distance in 0..31; >> is arithmetic, so a negative state stays
        // negative after the shift.
        int shifted = state >> (x & 0x1f);
        int rounds = 4;
        do {
            // The difference wraps, so it can change sign for widely separated values; e.g.
            // shifted = 30 and result = 5 give 25, which takes the first branch.
            if (shifted - result >= 20) {
                shifted = acc >>> (this.seed & 0x1f);
            } else {
                acc = shifted - acc + (shifted + shifted);
            }
        } while (--rounds > 0);
        // Because + binds tighter than ^, this is result ^ (rotateLeft(acc - result, 5) +
        // shifted).
        return result ^ Integer.rotateLeft(acc - result, 5) + shifted;
    }

    /**
     * Walks at most the first 64 characters from the last of them back to the first and mixes each
     * into base and acc after reshaping mix, so the same characters in another order give a
     * different value. A null input acts as an empty string, and then the loop never runs and the
     * result comes only from the field seed and the seed argument.
     */
    public int hashString(String input, int seed) {
        int base = this.seed ^ seed;
        int reversed = Integer.reverse(base);
        int acc = 946575103;
        int mix = reversed ^ 0x386b96ff;
        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i reads index limit - 1 down to 0; for "abc" the order is c, b, a.
            char ch = s.charAt(limit - 1 - i);
            // parts is rebuilt for each character and holds a scaled copy of t and base - seed,
            // both of which the next loop xors into t.
            int[] parts = new int[2];
            int t = mix - (((acc | base) ^ acc & 0x1c9) + (mix >> (base & 0x1f)));
            parts[0] = (t + t) * 579;
            parts[1] = base - this.seed;
            for (int j = 0; j < 2; j++) {
                t ^= parts[j] ^ acc ^ base - base;
            }
            mix = t - (acc + this.seed + this.seed * base);
            int rounds = 3;
            // The body runs three times, with next = 2, 1, 0, before the test stops it at rounds =
            // 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix + ((base >>> (mix & 0x1f)) - (base + base)) ^ (base ^ next) - (acc ^ next);
                rounds = next;
            }
            // The char is widened to int before multiplying, so ch * acc wraps like any int
            // product.
            base ^= ch * acc + ((acc | mix) ^ mix & 0x353);
            acc = Integer.rotateRight(mix, mix & 0x1f) + (Integer.bitCount(base) ^ mix);
        }
        return Integer.rotateLeft(acc, 22) ^ base ^ mix;
    }

    /**
     * Spreads the first 64 characters, read last to first, over four counters: each character
     * advances the mixing state, then adds 1 to 4 to the counter chosen by that state. The
     * counters therefore sum to between n and 4n for n characters read, and an empty or null
     * string gives four zeros.
     */
    public int[] bucketCharsFour(String txt) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int acc = 946575295;
        int mix = reversed ^ 0x386b97bf;
        String t = (txt == null) ? "" : txt;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int d = acc + (mix * c ^ acc - a);
            int e;
            // highestOneBit(c) is 0 for the NUL char and otherwise the top set bit of the char,
            // e.g. 0x40 for 'a' (0x61); the comparison decides whether mix is also reshaped in
            // this step.
            if ((Integer.highestOneBit(c) ^ d) < 26) {
                mix -= (a + a) * 97 + mix * mix;
                e = a + (d * c - Integer.rotateLeft(a, d & 0x1f));
            } else {
                e = a ^ (d >>> (c & 0x1f) ^ mix + d);
            }
            acc = d - (Integer.rotateLeft(mix, mix & 0x1f) - (mix + d));
            int f = e - ((acc + c) * 715 - (mix >>> (c & 0x1f)));
            a = f ^ (Integer.lowestOneBit(this.seed) ^ f) + (acc - c);
            // Masking with 0x7fffffff clears the sign bit so % 4 gives 0..3; e.g. a mixed value of
            // -7 becomes 2147483641, which is bucket 1. (mix & 3) + 1 adds 1..4.
            counts[((Integer.rotateLeft(acc, 12) ^ a ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds the first 64 characters, read last to first, into acc and state, both seeded from mod
     * and the seed. mod enters only through mixed, which keeps one value for the whole loop, and
     * the final step combines acc, state and mixed.
     */
    public int fingerprintString(String q, int mod) {
        int mixed = mod ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 946574411;
        int state = reversed ^ 0x386b944b;

        String s = (q == null) ? "" : q;
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char x = s.charAt(m - 1 - i);
            Integer.rotateLeft(mixed, (state ^ ((mixed | x) ^ mixed & 0x3de)) & 0x1f);
            // state depends only on acc and the current character, and acc is then rebuilt from
            // state and mixed, so each character's effect reaches the next one through acc.
            state = (acc ^ x) - (acc << (acc & 0x1f));
            Integer.lowestOneBit(mixed);
            for (int j = 0; j < 4; j++) {
                acc = state + state;
            }
            acc ^= mixed + mixed;
        }

        // Parsed as (rotateLeft(acc, 19) - state) ^ mixed, since - binds tighter than ^; for an
        // empty or null string acc and state keep their seeded starting values.
        return Integer.rotateLeft(acc, 19) - state ^ mixed;
    }

    /**
     * Returns a new array with one byte for each of the first 32 input bytes, and an empty array
     * for null input. Each byte updates state and acc, then three rounds either change acc, when a
     * rotation of acc equals state, or rewrite mixed as seed + (mixed ^ state); the output byte is
     * the low 8 bits of the final combination.
     */
    public byte[] scrambleBytes(byte[] input, int k) {
        int mixed = k ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 946575095;
        int state = bits ^ 0x386b96f7;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = state ^ ((acc | acc) ^ acc & 0x1ef);
            state = t ^ this.seed + mixed + (Integer.highestOneBit(acc) ^ t);
            int shifted = acc >> (acc & 0x1f);
            // b is a signed byte, so values above 0x7f enter as negatives; e.g. (byte) 0xff enters
            // as -1.
            int u = shifted ^ b * shifted;
            acc = u ^ (u >> (this.seed & 0x1f) ^ u - this.seed);

            int rounds = 3;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(acc, state & 0x1f) == state) {
                    acc ^= (this.seed | state) ^ state & 0x26d;
                } else {
                    mixed -= mixed - this.seed - (mixed ^ state);
                }
            }

            // The cast keeps only the low 8 bits; e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - state ^ mixed);
        }

        return out;
    }

    /**
     * Derives two positive longs from |p| and |q| plus small offsets taken from the mixed state,
     * runs Euclid's algorithm on them, and returns their gcd xored with a value built from the
     * same state.
     */
    public long pairGcdMix(int p, int q) {
        int mixed = p ^ q ^ this.seed;
        int state = Integer.bitCount(mixed) ^ 0x386b97b9;
        int acc = 946575289 + ((Integer.highestOneBit(state) ^ state) - (mixed ^ mixed));
        int shift = mixed & 0x1f;
        int t = state ^ (acc >>> shift ^ Integer.rotateRight(mixed, shift));
        for (int j = 0; j < 3; j++) {
            mixed -= mixed + mixed;
        }
        int u = acc + (t - acc);
        int v = mixed - (this.seed * mixed + (mixed ^ mixed));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus an offset in 0..255 keeps x and y at least 1, so the first modulo never
        // divides by zero.
        long x = Math.abs((long) p) + (v & 0xff) + 1L;
        long y = Math.abs((long) q) + (u & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = x;
            x = y;
            // x holds the latest remainder; once it reaches zero, prev is the gcd. E.g. x = 12, y
            // = 8: prev 12, y 4; prev 8, y 0; prev 4, x 0, so 4 goes into the result.
            if (x == 0L) {
                // Parsed as prev ^ (v ^ (rotateLeft(u, 12) + t)), so the gcd is xored with the
                // mixed term, not added to it.
                return prev ^ (v ^ Integer.rotateLeft(u, 12) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Maps each of the first 32 elements to one output int; a and b carry over between elements
     * and b absorbs each element's t, so an output depends on all earlier elements as well as the
     * current one.
     */
    public int[] transformInts(int[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x386b966c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            Integer.lowestOneBit(this.seed);
            Integer.rotateRight(b, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                a -= (b | a) ^ b & 0x241;
            }
            // t reduces to x * 647 with int wraparound; e.g. x = 2 gives 1294.
            int t = (a - a + x) * 647;
            b += b - t - (b >>> (a & 0x1f));
            out[i] = Integer.rotateLeft(t, 22) ^ a ^ b;
        }
        return out;
    }

    /**
     * Scans the first 32 elements, evolving acc, mixed and state from each, and records the index
     * whenever the combined value equals t. The scan never stops early, so the last matching index
     * wins, and -1 means no match, including for null or empty arrays.
     */
    public int indexOfMatch(int[] arr, int t) {
        int mixed = this.seed ^ t;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 946574720;
        int state = reversed ^ 0x386b9580;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int r = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            acc ^= (acc + acc) * 699 - (Integer.reverse(mixed) ^ acc);
            mixed -= state * acc + (state ^ x);
            int rounds = 1;
            while (rounds-- > 0) {
                int u = acc ^ this.seed * state + (acc ^ x);
                acc = u + u * u;
            }
            state = state - (((state | acc) ^ state & 0x362) - (acc - state)) - (mixed - mixed);
            // The test compares a value derived from the running state with t, not arr[i] with t.
            if ((Integer.rotateLeft(acc, 4) ^ mixed ^ state) == t) {
                r = i;
            }
        }

        return r;
    }

    /**
     * Five counters over the first 64 positions, read last to first: each position advances a, b,
     * acc and k and then adds 1 to 4 to the counter the state selects; an empty or null string
     * gives five zeros.
     */
    public int[] bucketCharsFive(String txt) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int acc = 946574680;
        int b = bits ^ 0x386b9558;

        String s = (txt == null) ? "" : txt;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            b ^= a * this.seed + ((a | b) ^ a & 0x2d9);
            int k = acc - (acc + this.seed);
            // d is masked to 0..3, so at most one branch below runs, and with d = 1 neither k nor
            // b changes here.
            int d = ((b | k) ^ b & 0x144) & 3;

            if (d == 0) {
                k -= a * this.seed + (b >>> (b & 0x1f));
            } else if (d == 2) {
                b = a ^ k ^ b << (b & 0x1f) ^ b;
            } else if (d == 3) {
                b -= k ^ b;
            } else if (d != 1) {
                Integer.lowestOneBit(b);
            }

            acc = Integer.rotateLeft(k, k & 0x1f);
            a = this.seed ^ b;
            // % 5 on a value whose sign bit is cleared gives 0..4; e.g. 12 lands in counter 2.
            counts[((Integer.rotateLeft(acc, 18) + b ^ a) & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces a running total: each of the first 32 elements yields a packed 64-bit value that is
     * subtracted from acc, and out[i] holds acc after element i, so out[i - 1] - out[i] equals
     * element i's packed value under long wraparound.
     */
    public long[] cumulativeLongs(int[] src) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 946575344;
        int b = reversed ^ 0x386b97f0;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int w = src[i];
            // Parsed as (b + w) & 3, choosing one of four updates to a or c.
            int sel = b + w & 3;

            if (sel == 0) {
                a += (c + a) * 853 ^ b << (this.seed & 0x1f);
            } else if (sel == 1) {
                c ^= (this.seed | b) ^ b & 0x222;
            } else if (sel == 2) {
                c += a - w;
            } else {
                c = c + c + (this.seed + b);
            }

            int t = a - Integer.rotateLeft(c, c & 0x1f);
            c ^= Integer.highestOneBit(c) ^ c;
            a = t - (this.seed + c) - Integer.rotateLeft(c, c & 0x1f);
            // Shifts bind tighter than &, and & tighter than ^, so this is (high << 32) ^ (c &
            // 0xffffffffL): the high word is the rotated mix and the low word is c read as
            // unsigned. E.g. high 1 and c = -1 pack to 0x00000001ffffffff.
            acc -= (long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32 ^ c & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * First turns each of the first 32 elements into a derived int, then sorts those derived
     * values, not the inputs, ascending or, when descending is true, descending.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = this.seed;
        int x = Integer.bitCount(a) ^ 0x386b942c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] t = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = a - ((a + x) * 261 + (a + a));
            int d = Integer.rotateLeft(c, 0) + x;
            a = c - this.seed * c;
            int e = d >>> (d & 0x1f);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary binds loosest: x -= cond ? A : B, where B parses as (e - e) ^ (a -
                // seed).
                x -= (e ^ next) > x ? (e ^ x) - (e - v) : e - e ^ a - this.seed;
                rounds = next;
            }
            x ^= (Integer.lowestOneBit(a) ^ e) + (Integer.highestOneBit(a) ^ e);
            t[i] = Integer.rotateLeft(e, 24) ^ a ^ x;
        }

        // selection sort
        int i = 0;
        // Each pass finds the smallest value, or the largest when descending, in t[i..n-1] and
        // swaps it into slot i. E.g. ascending [3, 1, 2]: pass 0 gives [1, 3, 2], pass 1 gives [1,
        // 2, 3], and pass 2 swaps t[2] with itself.
        while (i < n) {
            int j = i + 1;
            int best = i;
            while (j < n) {
                boolean cond;
                if (descending) {
                    // The strict comparison keeps the first of equal candidates as best.
                    cond = t[j] > t[best];
                } else {
                    cond = t[j] < t[best];
                }
                if (cond) {
                    best = j;
                }
                j++;
            }
            int tmp = t[i];
            t[i] = t[best];
            t[best] = tmp;
            i++;
        }

        return t;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list and anything above 64
     * gives 64 entries; count also seeds mixed. Each entry packs the rotated mix into the high
     * word and acc, read as unsigned, into the low word.
     */
    public List<Long> buildLongList(int count) {
        int mixed = this.seed ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 946575301;
        int state = reversed ^ 0x386b97c5;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int rounds = 1;
            while (rounds-- > 0) {
                // state * seed wraps, so the branch follows the wrapped product, not the
                // mathematical one.
                if (state * this.seed <= mixed) {
                    mixed += Integer.rotateRight(acc, this.seed & 0x1f);
                } else {
                    state -= (state | mixed) ^ state & 0x1c9 ^ (Integer.highestOneBit(state) ^ state);
                }
            }
            int y = state ^ i;
            mixed += y - state - ((state | mixed) ^ state & 0x16f);
            // i & 0x1f makes the shift repeat every 32 entries; e.g. entry 33 shifts by 1, the
            // same as entry 1.
            acc = y - ((state + y) * 85 - (state - y))
                    + (mixed >>> (i & 0x1f) ^ Integer.rotateRight(mixed, this.seed & 0x1f));
            int j = 4;
            do {
                acc = (acc | state) ^ state & 0x299 ^ mixed << (this.seed & 0x1f);
                state ^= Integer.rotateLeft(state, j & 0x1f) + (acc - mixed);
            } while (--j > 0);
            // Same packing as the long totals elsewhere here: (high << 32) ^ (acc & 0xffffffffL).
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix,
     * with the value copied as its String.valueOf text. The suffix comes from state that carries
     * across entries, so equal keys at different positions get different suffixes, and if two new
     * keys coincide the later entry replaces the earlier one. A null map returns an empty map, a
     * null prefix acts as empty, and a null key or value becomes the text "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 946574727;
        int b = reversed ^ 0x386b9587;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> one = it.next();
            String key = String.valueOf(one.getKey());
            int h = key.hashCode();

            // c changes after every entry, so sel can differ per entry; the else branch covers
            // both 2 and 3.
            int sel = (Integer.bitCount(this.seed) ^ c) & 3;

            if (sel == 0) {
                int shift = c & 0x1f;
                b ^= Integer.rotateRight(b, shift) - (a << shift);
            } else if (sel == 1) {
                a += (Integer.highestOneBit(c) ^ b) - (c + b) * 473;
            } else {
                c -= (b >> (this.seed & 0x1f)) - Integer.rotateLeft(b, this.seed & 0x1f);
            }

            int t = a + ((h + b) * 35 - (b + a));
            a = t + t * b;
            c += (a << (a & 0x1f)) - (Integer.bitCount(a) ^ a);
            b += ((c | b) ^ c & 0xa7) - (Integer.bitCount(this.seed) ^ b);

            // toHexString prints the value as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters; e.g. -1 gives ffffffff and 10 gives a. The expression
            // parses as (rotateLeft(c, 31) - b) ^ a.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(c, 31) - b ^ a);
            out.put(newKey, String.valueOf(one.getValue()));
        }
        return out;
    }

    public int[] scrambleInts(int[] src) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x386b96b6;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            b ^= a - b;
            int c = b + a + (b - v);
            int d = a ^ b ^ b * v;

            for (int j = 0; j < 4; j++) {
                if ((b + d) * 843 >= j) {
                    d += Integer.rotateRight(c, b & 0x1f);
                } else {
                    b ^= b * c + (this.seed ^ d);
                }
            }

            int e = c - ((c | b) ^ c & 0xd3);
            if (d + b <= d) {
                int f = d - (d - e ^ d + v);
                d = f - (((b | f) ^ b & 0x207) + (v + b) * 99);
            } else {
                b -= d >> (this.seed & 0x1f);
            }

            a = d - Integer.rotateRight(e, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(e, 13) - b ^ a;
        }
        return out;
    }

    public long pairGcdHash(int p, int q) {
        int mixed = p ^ q ^ this.seed;
        int r = Integer.reverseBytes(mixed) ^ 0x386b96c0;
        int c = r + (r >>> (r & 0x1f));
        int d = 0x386b96c0 ^ ((this.seed | mixed) ^ mixed & 0x3d8);
        int e = c ^ c - d - (c - c);

        int m = 4;
        while (m-- > 0) {
            mixed -= e;
            d ^= (mixed + e) * 619;
        }

        int f = (mixed ^ Integer.highestOneBit(e) ^ Integer.rotateRight(e, this.seed & 0x1f))
                - ((e | e) ^ e & 0x266);
        long x = Math.abs((long) p) + (f & 0xff) + 1L;
        long y = Math.abs((long) q) + (d & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (f ^ Integer.rotateLeft(d, 15) - e);
            }
            y = prev % x;
        }
    }

    /**
     * Same map contract as hashMapKeys, with a different per-entry step: the key's hashCode sets
     * one rotation amount, and an extra remix runs only when b * b equals that hash.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pfx) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 946574981;
        int b = reversed ^ 0x386b9685;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;

        String p = (pfx == null) ? "" : pfx;
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();

            int shift = hc & 31;
            int rot = Integer.rotateLeft(c,
                    (b ^ Integer.rotateRight(a, shift) - (Integer.highestOneBit(b) ^ b)) & 0x1f);
            c -= rot ^ c - this.seed;
            int low = Integer.lowestOneBit(this.seed) ^ c;
            int amt = c & 0x1f;
            b = low ^ Integer.rotateLeft(a, amt);
            int sq = b * b;

            // When the wrapped square b * b equals the key hash, a and b are remixed; otherwise
            // the square is added into c.
            if (sq == hc) {
                b = b * c ^ Integer.rotateRight(a, amt);
                a = Integer.rotateRight(a, shift) ^ a + c;
            } else {
                c += sq;
            }

            // Parsed as rotateLeft(c, 25) ^ a ^ b, printed as unsigned hex.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(c, 25) ^ a ^ b);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces: each character is appended
     * to the current piece, which closes when bits 1 and 2 of the mixed value are both zero. Every
     * piece has at least one character and the pieces join back to the characters read; e.g. a cut
     * after 'b' in "abc" gives ["ab", "c"]. An empty or null string gives an empty list.
     */
    public List<String> splitWords(String s) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 946574586;
        int b = reversed ^ 0x386b94fa;
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int d = b - (a + c + ((a | ch) ^ a & 0x74));
            int rounds = 1;
            // The body runs once, with next = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (this.seed + a <= next) {
                    a ^= a - a - (d >>> (c & 0x1f));
                } else {
                    a += (d + d) * 231;
                }
                rounds = next;
            }
            int e = (d + (d - ch + (Integer.reverseBytes(ch) ^ c))) * c;
            a = c ^ ch;
            int j = 4;
            do {
                a ^= a * c ^ (c + c) * 87;
                c -= c + this.seed + (Integer.reverseBytes(this.seed) ^ e);
            } while (--j > 0);
            b = e + (c << (ch & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(c, 18) - b ^ a) & 6) == 0) {
                out.add(cur.toString());
                // The closed piece was already copied by toString, so a fresh builder starts the
                // next one.
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that never met the cut test, so no character read is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Same map contract as hashMapKeys; here a keeps absorbing each key's hash, and a four-way
     * choice on c and a picks one further update before b is reset.
     */
    public Map<String, String> mapKeysHex(Map<String, String> src, String pfx) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x386b970b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;

        String pre = (pfx == null) ? "" : pfx;
        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int y = Integer.reverse(a) ^ a;
            a += h * y - (y + b);
            int c = y + (a * b ^ b * y);
            int d = b ^ (Integer.reverseBytes(b) ^ a ^ (a ^ b));
            // & 3 limits sel to 0..3, one branch for each value.
            int sel = ((c | a) ^ c & 0x296) & 3;

            if (sel == 0) {
                a -= this.seed * d;
            } else if (sel == 1) {
                c -= (d << (a & 0x1f)) + (c + c);
            } else if (sel == 2) {
                c ^= Integer.rotateRight(c, c & 0x1f);
            } else {
                a ^= (Integer.lowestOneBit(d) ^ d) - (this.seed + c) * 587;
            }

            b = d - (a + a);

            // Parsed as (rotateLeft(c, 3) - b) ^ a.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(c, 3) - b ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one value for each of the first 32 positions, computed from a, b and c, which carry
     * over from one position to the next; a null array gives an empty result.
     */
    public int[] scrambleIntsAlt(int[] src) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int c = 946574871;
        int b = rb ^ 0x386b9617;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t = a - b * b;
            a = t ^ (c - c ^ t * c);
            Integer.rotateLeft(c, v & 0x1f);

            for (int k = 0; k < 3; k++) {
                // Each pass sets a to b, since a ^ (b ^ a) = b.
                a ^= b ^ a;
            }

            b += Integer.rotateRight(a, b & 0x1f);
            c += (b | c) ^ b & 0xb3 ^ b - a;

            out[i] = Integer.rotateLeft(c, 3) + b ^ a;
        }
        return out;
    }

    /**
     * Builds min(length, 32) derived values from the running a, b and c, then orders them with the
     * same selection sort as sortInts.
     */
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int a = this.seed;
        int bswap = Integer.reverseBytes(a);
        int c = 946575188;
        int b = bswap ^ 0x386b9754;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.lowestOneBit(a);
            for (int j = 0; j < 3; j++) {
                c += b;
            }
            c += b - a - ((b | b) ^ b & 0x3d2);
            a -= c * b ^ Integer.rotateRight(a, this.seed & 0x1f);
            b ^= (b + a) * 807 + (c + c) * 533;
            out[i] = Integer.rotateLeft(c, 5) ^ a ^ b;
        }

        // selection sort
        int outer = 0;
        // Each outer pass swaps the extreme of out[outer..n-1] into place; with n at most 32 this
        // is at most 496 comparisons.
        while (outer < n) {
            int k = outer + 1;
            int best = outer;
            while (k < n) {
                boolean pick;
                if (descending) {
                    pick = out[k] > out[best];
                } else {
                    pick = out[k] < out[best];
                }
                if (pick) {
                    best = k;
                }
                k++;
            }
            int tmp = out[outer];
            out[outer] = out[best];
            out[best] = tmp;
            outer++;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of the state after four rounds of mixing;
     * z and the seed start mixed, and c, d and mixed carry over between bytes.
     */
    public byte[] scrambleBytesAlt(byte[] arr, int z) {
        int mixed = z ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int c = 946575357;
        int d = bits ^ 0x386b97fd;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte k = arr[i];
            int w = 4;
            do {
                // Each round either reshapes mixed by its bit reversal or folds d and mixed into
                // c, depending on how the rotated c compares with d.
                if (Integer.rotateRight(c, this.seed & 0x1f) >= d) {
                    mixed ^= Integer.reverse(mixed) ^ d;
                } else {
                    c ^= (d + mixed) * 745;
                }
            } while (--w > 0);

            mixed -= d + c ^ (Integer.lowestOneBit(d) ^ c);
            int t = c - ((d >>> (d & 0x1f)) + ((d | mixed) ^ d & 0x2ac));
            // - binds tighter than ^ and t ^ t is 0, so c becomes t ^ -(t + d).
            c = t ^ (t ^ t) - (t + d);

            out[i] = (byte) (Integer.rotateLeft(c, 30) + d ^ mixed);
        }
        return out;
    }

    /**
     * Same map contract as hashMapKeys; per entry c advances first, three rounds then choose
     * between updating a and b, and b finally takes the key hash in through a shift.
     */
    public Map<String, String> mapKeysDigest(Map<String, String> m, String pfx) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 946574590;
        int b = bits ^ 0x386b94fe;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;

        String p = (pfx == null) ? "" : pfx;
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int r = key.hashCode();

            c += (c + a) * 343 + (c - b);

            int z = 3;
            while (z-- > 0) {
                // Compares a wrapped product with c; when it fails, b is xored with (seed | a) ^
                // (a & 0xf).
                if ((c + this.seed) * 47 == c) {
                    a += Integer.bitCount(a) ^ b ^ (a + b) * 41;
                } else {
                    b ^= (this.seed | a) ^ a & 0xf;
                }
            }

            // r & 0x1f keeps the arithmetic shift of a in 0..31, so only the low five bits of the
            // key hash matter here.
            b = b - ((b ^ b) + Integer.rotateRight(a, c & 0x1f)) - (a >> (r & 0x1f));

            String K = p + key + Integer.toHexString(Integer.rotateLeft(c, 4) + b ^ a);

            out.put(K, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same running-total layout as cumulativeLongs with a different step: each element v enters c
     * through one of two formulas, and acc drops by that element's packed value.
     */
    public long[] cumulativeLongsAlt(int[] s) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 946574390;
        int b = reversed ^ 0x386b9436;

        int n = (s == null) ? 0 : Math.min(s.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = s[i];

            int d = c - a * a;
            int e = a ^ ((this.seed | b) ^ b & 0x1a5 ^ (d ^ this.seed));

            int k = 1;
            while (k-- > 0) {
                int t = d - ((d >> (d & 0x1f)) - (e - e));
                d = t - ((e | t) ^ e & 0x252);
            }

            // (e ^ b) == b holds exactly when e is 0, which selects the first formula.
            if ((e ^ b) == b) {
                c = d - (v + b) * 33;
            } else {
                c = (d + d) * 773 - (d - v);
            }

            a = c * this.seed - (c - this.seed);
            // Packs (rotateLeft(c, 25) + b) ^ a as the high word and c, read as unsigned, as the
            // low word.
            acc -= (long) (Integer.rotateLeft(c, 25) + b ^ a) << 32 ^ c & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Same gcd scheme as pairGcdMix, with offsets g and f taken after a three-step selection and
     * three mixing rounds.
     */
    public long pairGcdDigest(int p, int q) {
        int mixed = p ^ q ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int c = 946575216;
        int d = bits ^ 0x386b9770;

        for (int j = 0; j < 3; j++) {
            // d - j <= d holds unless the subtraction wraps, which needs d near Integer.MIN_VALUE;
            // e.g. d = Integer.MIN_VALUE and j = 1 give Integer.MAX_VALUE.
            if (d - j <= d) {
                c ^= c * d ^ c + mixed;
            } else {
                mixed ^= Integer.rotateLeft(mixed, d & 0x1f);
            }
        }

        int rounds = 3;
        do {
            d += Integer.reverse(d) ^ mixed;
            mixed += c * d;
        } while (--rounds > 0);

        int e = d - this.seed + (Integer.rotateRight(c ^ c + d - (c + c), p & 0x1f) ^ this.seed + d);
        // f is d - d, so y's offset f & 0xff is 0 and y is |q| + 1.
        int f = d - d;
        int g = e - f;
        long x = Math.abs((long) p) + (g & 0xff) + 1L;
        long y = Math.abs((long) q) + (f & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (g ^ (rotateLeft(f, 3) + d)).
                return prev ^ (g ^ Integer.rotateLeft(f, 3) + d);
            }
            y = prev % x;
        }
    }

    /**
     * Combines p, q and the seed into one int: mixed and d come from the combined input, a two-bit
     * selector taken from d picks one adjustment, and four scaled doubling rounds build t before
     * the final fold.
     */
    public int mixPair(int p, int q) {
        int mixed = q ^ p ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int c = 946575317;
        int d = (bits ^ 0x386b97d5) - (946575317 * mixed + ((this.seed | mixed) ^ mixed & 0x7f));
        int shift = d & 0x1f;
        // sel rotates a fixed constant by d & 0x1f and keeps two bits, so d alone decides the
        // branch.
        int sel = Integer.rotateRight(946575317, shift) & 3;

        if (sel == 0) {
            mixed ^= Integer.reverseBytes(d) ^ 0x386b97d5;
        } else if (sel == 1) {
            c = mixed & 0x269 ^ (mixed | 0x386b97d5);
        } else if (sel == 2) {
            d -= (p + mixed) * 731;
        } else {
            mixed -= Integer.rotateRight(946575317, mixed & 0x1f) ^ mixed >> shift;
        }

        int t = Integer.rotateLeft(mixed, this.seed & 0x1f) ^ c;
        for (int j = 0; j < 4; j++) {
            t = (t + t) * 139 - Integer.rotateRight(mixed, d & 0x1f);
        }
        // Parsed as rotateLeft(t, 9) ^ mixed ^ (d + (mixed >> (d & 0x1f))).
        return Integer.rotateLeft(t, 9) ^ mixed ^ d + (mixed >> (d & 0x1f));
    }

    /**
     * Groups transformed elements into at most 16 buckets keyed 0..15; a bucket key appears only
     * once an element lands there, in order of first use, and each list keeps input order. The
     * stored values are w ^ b, not the original elements.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x386b96e4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int w = arr[i];

            int j = 4;
            while (j-- > 0) {
                if (((b | b) ^ b & 0x24d) > b) {
                    a -= (a + a) * 987;
                }
            }

            int t = (a + this.seed) * 677 ^ (b + a) * 333;
            a = Integer.highestOneBit(t) ^ t ^ (b ^ b);
            b ^= a - this.seed - (b ^ t);
            for (int k = 0; k < 4; k++) {
                a -= b - b == k ? a * a : (Integer.highestOneBit(t) ^ b) + (Integer.reverse(a) ^ t);
            }

            // Clearing the sign bit and taking % 16 keeps keys in 0..15; e.g. 35 goes to bucket 3.
            int bucket = ((Integer.rotateLeft(t, 2) + b ^ a) & 0x7fffffff) % 16;

            // A missing bucket gets a new list registered before the add, so later elements with
            // the same bucket append to it.
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                res.put(bucket, list);
            }
            list.add(Integer.valueOf(w ^ b));
        }

        return res;
    }

    /**
     * Reads the first 64 characters in order and updates c, d and mixed from each, with mixed and
     * the seed picking one of three adjustments per character. For null or empty input the result
     * comes from q and the seed alone.
     */
    public int hashStringAlt(String ss, int q) {
        int mixed = q ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int c = 946574470;
        int d = reversed ^ 0x386b9486;

        String txt = (ss == null) ? "" : ss;
        int n = Math.min(txt.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);

            int t = c - (mixed << (d & 0x1f));
            // Parsed as (mixed + seed) & 3; values 2 and 3 both take the last branch.
            int sel = mixed + this.seed & 3;
            if (sel == 0) {
                t ^= Integer.rotateLeft(mixed, ch & 0x1f);
            } else if (sel == 1) {
                t -= (this.seed | d) ^ d & 0x105 ^ ((mixed | t) ^ mixed & 0x30f);
            } else {
                d = mixed * this.seed;
            }

            // Only the low five bits of the character set the rotation, so characters 32 apart,
            // such as 'A' and 'a', rotate by the same amount.
            int shift = ch & 0x1f;
            int u = d + Integer.rotateRight(mixed, shift);
            int v = mixed + (Integer.rotateRight(u, shift) + (mixed >> (t & 0x1f)));
            int w = (this.seed | t) ^ t & 0x2ff;
            int vShift = v & 0x1f;
            c = t + (w + (t >>> vShift));
            int x = u - c;
            mixed = v + (c >>> vShift ^ x);
            d = x ^ (ch ^ mixed);
        }

        return Integer.rotateLeft(c, 11) + d ^ mixed;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string plus a hex suffix in
     * 0..1f, derived from the string's hash and state carried across elements. Equal trimmed
     * strings share a count only when their suffixes also match; a null element counts as an empty
     * string with hash 0, and keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 946574657;
        int b = bits ^ 0x386b9541;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String q = arr[i];
            int h = (q == null) ? 0 : q.hashCode();

            int d = c - (this.seed ^ a ^ a + this.seed);
            int m = 3;
            do {
                if (a * d == d) {
                    d -= a + a - (Integer.reverse(this.seed) ^ d);
                } else {
                    a = d + m ^ (Integer.reverseBytes(this.seed) ^ d);
                }
            } while (--m > 0);

            a -= (d + b) * 555 ^ a - d;
            c = d - Integer.rotateRight(a, d & 0x1f) + (h * b + ((b | a) ^ b & 0x6d));

            String key2 = arr[i];
            String tt = (key2 == null) ? "" : key2.trim();
            // & 0x1f leaves 0..31, so the suffix is one or two hex digits; e.g. "ab " with value
            // 26 becomes "ab1a".
            String keyStr = tt + Integer.toHexString((Integer.rotateLeft(c, 7) + b ^ a) & 0x1f);

            Integer cur = out.get(keyStr);
            // A key's first occurrence stores 1, and each later one stores the old count plus 1.
            int nv = (cur == null) ? 1 : (cur + 1);
            out.put(keyStr, nv);
        }
        return out;
    }

    /**
     * Mixes x with the seed in two rounds that each reuse x and the byte-reversed r, then combines
     * shifted and rotated forms of the result.
     */
    public int mixSingle(int x) {
        int mixed = this.seed ^ x;
        int r = Integer.reverseBytes(mixed) ^ 0x386b960d;
        int zero = r ^ r;
        int c = 946574861 - zero;
        for (int j = 0; j < 2; j++) {
            int t = mixed + (c * x + (this.seed + c) * 753);
            mixed = t ^ Integer.rotateRight(r, t & 0x1f) + (c + r);
        }
        int d = mixed + (zero + zero);
        int e = (this.seed + d) * 129;
        int shift = d & 0x1f;
        // x & 0x1f and shift keep every shift in 0..31; the rotate by 16 swaps the two 16-bit
        // halves, and the result is (rotated - r) ^ d.
        return Integer.rotateLeft(d << (x & 0x1f) ^ r >> shift ^ (e ^ Integer.rotateRight(d, shift)), 16) - r ^ d;
    }

    /**
     * Maps each of the first 32 elements through a, b and c, which carry between elements; v
     * enters as the shift distance inside g.
     */
    public int[] scrambleIntsBeta(int[] src) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 946574569;
        int b = reversed ^ 0x386b94e9;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int d = c + (a - b);
            int e = b - ((a + b) * 553 - (Integer.lowestOneBit(this.seed) ^ d));
            int f = e - (e ^ e);
            int g = f ^ (f >> (v & 0x1f) ^ (Integer.reverse(a) ^ d));

            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // The body runs once with next = 0, so this asks whether g * g wraps to 0; e.g. g
                // = 65536 squares to 2^32, which wraps to 0.
                if (g * g == next) {
                    a -= g >>> (a & 0x1f);
                } else {
                    a ^= (Integer.highestOneBit(g) ^ d) - (d ^ a);
                }
                k = next;
            }

            b = g - (d - a ^ a << (this.seed & 0x1f));
            c = d + (b - a);

            // Parsed as (rotateLeft(c, 1) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 1) + b ^ a;
        }
        return out;
    }

    /**
     * Like buildLongList: g is clamped to 0..64 entries and also seeds mixed, and each entry packs
     * a high word from the mix with c, read as unsigned, as the low word.
     */
    public List<Long> buildLongListAlt(int g) {
        int mixed = this.seed ^ g;
        int bits = Integer.bitCount(mixed);
        int c = 946575270;
        int d = bits ^ 0x386b97a6;

        List<Long> res = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, g));
        for (int i = 0; i < cap; i++) {
            int l = cap - 1 - i;
            // Parsed as c ^ ((c + c) ^ (d - d)), since + and - bind tighter than ^.
            int t = c ^ (c + c ^ d - d);
            d = (d ^ d) + mixed * t;
            Integer.reverseBytes(l);
            Integer.rotateRight(d, mixed & 0x1f);
            Integer.reverse(l);
            for (int j = 0; j < 4; j++) {
                mixed ^= mixed - mixed;
            }
            c = t - (((mixed | d) ^ mixed & 0x2ba) - ((this.seed | d) ^ d & 0x13b));
            res.add(Long.valueOf((long) (Integer.rotateLeft(c, 24) + d ^ mixed) << 32 ^ c & 0xffffffffL));
        }
        return res;
    }

    /**
     * Combines p, q and the seed: y works out to b after wrapping, a two-bit selector on b picks
     * one adjustment, and two rounds update b before the final fold.
     */
    public int mixPairAlt(int p, int q) {
        int z = q ^ p ^ this.seed;
        int rev = Integer.reverse(z);
        int c = 946574456;
        int b = rev ^ 0x386b9478;
        int y = z - (z - b);
        // highestOneBit(b) ^ b clears b's top set bit and & 3 leaves 0..3; e.g. b = 6 gives 2,
        // selecting the third branch.
        int sel = (Integer.highestOneBit(b) ^ b) & 3;

        if (sel == 0) {
            c = 0x386b9478 ^ y;
        } else if (sel == 1) {
            b = (b & 0x17 ^ (b | 0x386b9478)) + (946574456 + y);
        } else if (sel == 2) {
            int u = (946574456 + y) * 221;
            int v = Integer.lowestOneBit(b) ^ b;
            b ^= u + v;
        } else if (sel == 3) {
            int u = b + y;
            int v = y ^ b;
            b ^= u + v;
        } else {
            c = 946574456 - ((this.seed ^ b) - (b - y));
        }

        int d = c * b - (y - b);
        int e;
        int rounds = 2;
        do {
            e = y ^ p;
            int t = b - (Integer.lowestOneBit(this.seed) ^ b ^ e);
            b = t ^ Integer.reverseBytes(t) ^ y * d;
        } while (--rounds > 0);
        // Parsed as y ^ (rotateLeft(d, 30) + (b ^ e)).
        return y ^ Integer.rotateLeft(d, 30) + (b ^ e);
    }

    /**
     * Same gcd scheme as pairGcdMix, with offsets f and g built from c, d and mixed.
     */
    public long pairGcdChecksum(int p, int q) {
        int mixed = p ^ q ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int c = 946575202;
        int d = bits ^ 0x386b9762;

        // When the seed xored with this constant is zero or negative, d is replaced; otherwise c
        // absorbs the byte-reversed seed and mixed.
        if ((0x386b9762 ^ this.seed) < 1) {
            d = bits ^ 0x40;
        } else {
            c = 946575202 + (Integer.reverseBytes(this.seed) ^ mixed ^ (d + 946575202) * 11);
        }

        int e = c - ((d + c) * 887 - (mixed + mixed) * 295);
        int f = (mixed ^ mixed + e) + d * d;
        int g = e + ((this.seed | d) ^ d & 0x370);
        int h = d - d - (d + f) * 109;
        long x = Math.abs((long) p) + (f & 0xff) + 1L;
        long y = Math.abs((long) q) + (g & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (f ^ (rotateLeft(g, 30) + h)).
                return prev ^ (f ^ Integer.rotateLeft(g, 30) + h);
            }
            y = prev % x;
        }
    }

    /**
     * Builds c from x and the seed, derives d through g from it, and a comparison of c - f with g
     * picks between rewriting c and f or rotating g before the final fold.
     */
    public int mixIntAlt(int x) {
        int mixed = this.seed ^ x;
        Integer.reverseBytes(mixed);
        Integer.lowestOneBit(946574414);
        for (int j = 0; j < 2; j++) {
        }
        int c = 0x386b944e ^ (mixed * this.seed ^ ((mixed | this.seed) ^ mixed & 0xe9));
        int d = c | x;
        int e = mixed - mixed ^ (c & 0x295 ^ d);
        int f = mixed + (((c | mixed) ^ c & 0x4c) - (x ^ c));
        int g = e - ((c & 0x1ac ^ d) + e * f);
        if (c - f <= g) {
            c = (g | f) ^ g & 0x26d;
            f = c ^ this.seed;
        } else {
            g ^= Integer.rotateLeft(g, g & 0x1f) ^ Integer.rotateLeft(c, f & 0x1f);
        }
        // Rotating c left by 8 moves its top byte to the bottom before the xor.
        return Integer.rotateLeft(c, 8) ^ f ^ g;
    }

    /**
     * Same map contract as hashMapKeys; per entry a is recomputed, a two-bit selector on c and b
     * picks one update, the key hash is folded into b and c, and four comparison rounds trade
     * values between a and c.
     */
    public Map<String, String> mapKeysMix(Map<String, String> m, String pfx) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 946575045;
        int b = bits ^ 0x386b96c5;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (m == null) return out;
        String p = (pfx == null) ? "" : pfx;
        Iterator<Map.Entry<String,String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,String> e = it.next();
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // The two xors with a cancel, leaving a = bitCount(c) ^ (seed * b).
            a ^= Integer.bitCount(c) ^ a ^ this.seed * b;

            int y = c | b;
            // & 3 yields 0..3, one branch for each value.
            int sel = (c & 0x383 ^ y) & 3;
            if (sel == 0) {
                b += a >>> (c & 0x1f);
            } else if (sel == 1) {
                b ^= (y ^ c & 0x224) + (b - a);
            } else if (sel == 2) {
                b = Integer.rotateRight(c, c & 0x1f);
            } else if (sel == 3) {
                c ^= (b | h) ^ b & 0x278;
            } else {
                b += Integer.rotateLeft(c, h & 0x1f) + ((this.seed | c) ^ c & 0x225);
            }

            b = (b + h) * 537 ^ this.seed + a;
            c -= h * c ^ (Integer.bitCount(c) ^ b);

            int j = 4;
            do {
                if ((c + j) * 989 <= a) {
                    int shift = c & 0x1f;
                    a = (b >> shift) - Integer.rotateRight(c, shift);
                } else {
                    c = a - b;
                }
            } while (--j > 0);

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 15) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same splitting contract as splitWords, returned as an array: the pieces cover the first 64
     * characters in order, and a piece closes when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitStringsAlt(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 946575192;
        int b = bits ^ 0x386b9758;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char q = x.charAt(i);
            int d = b + (b - b ^ (Integer.reverseBytes(q) ^ a));

            int m = 1;
            while (m-- > 0) {
                a = (a + q) * 421 ^ c >> (d & 0x1f);
                c ^= this.seed ^ c;
            }

            if (c >>> (q & 0x1f) != 4) {
                a = a - ((c + d) * 709 - (d - a)) ^ d * q;
            } else {
                c = Integer.rotateLeft(c, c & 0x1f) ^ d + a;
            }

            int t = d ^ ((this.seed + d) * 955 ^ c + a);
            b = (t ^ (Integer.highestOneBit(q) ^ a) - ((this.seed | t) ^ t & 0x1fe)) << (a & 0x1f);

            cur.append(q);

            if (((Integer.rotateLeft(c, 9) ^ a ^ b) & 5) == 0) {
                out.add(cur.toString());
                // toString has already copied the piece, so setLength(0) lets the same builder
                // collect the next one.
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with an array of matching size returns the pieces in list order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines p, q and the seed in straight-line steps; whether bitCount(r) ^ c is non-zero picks
     * the formula for e, and f and g then feed the fold.
     */
    public int mixPairBeta(int p, int q) {
        int mixed = q ^ p ^ this.seed;
        int r = Integer.reverseBytes(mixed) ^ 0x386b97e1;
        int c = 0x386b97e1 ^ (this.seed * mixed ^ r * this.seed);
        int d = mixed ^ (r ^ r) - (Integer.highestOneBit(p) ^ mixed);
        int e;
        if ((Integer.bitCount(r) ^ c) != 0) {
            e = d - (d - r ^ c + c);
        } else {
            e = d ^ (c + d) * 329 + (Integer.lowestOneBit(this.seed) ^ d);
        }
        int f = p ^ e ^ r;
        int g = (c << (e & 0x1f)) - (e >> (f & 0x1f));
        // Parsed as (e + ((e | g) ^ (e & 0x385))) ^ (rotateLeft(g, 6) + f).
        return e + ((e | g) ^ e & 0x385) ^ Integer.rotateLeft(g, 6) + f;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters; a, b and c carry over, so each output character depends on all earlier input
     * characters.
     */
    public String asciiScramble(String s) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 946575127;
        int b = reversed ^ 0x386b9717;
        String w = (s == null) ? "" : s;
        int n = Math.min(w.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = b ^ (w.charAt(i) + a) * 903;
            int j = 4;
            do {
                // c grows by c * c with wrapping in each of the four rounds for every character.
                c += c * c;
                a -= a >>> (j & 0x1f) ^ t + a;
            } while (--j > 0);
            b = a - this.seed ^ c - c;
            // one printable ASCII character (32..95) per input character
            sb.append((char) (((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines p, q and the seed; (c * p) & 3 picks one of four adjustments to c, d or e before f
     * and g are derived.
     */
    public int mixPairGamma(int p, int q) {
        int mixed = q ^ p ^ this.seed;
        int r = Integer.reverseBytes(mixed) ^ 0x386b96df;
        int c = 946575071 + Integer.rotateLeft(946575071, this.seed & 0x1f);
        int d = r - ((this.seed | r) ^ r & 0x3cd ^ r * r);
        int e = mixed + (mixed - d);
        int sel = c * p & 3;
        if (sel == 0) {
            c ^= (d >>> (d & 0x1f)) + ((d | d) ^ d & 0x38);
        } else if (sel == 1) {
            d -= Integer.lowestOneBit(d) ^ e;
        } else if (sel == 2) {
            e += Integer.lowestOneBit(p) ^ d ^ c * c;
        } else if (sel == 3) {
            d = (c + c) * 657 ^ (Integer.bitCount(p) ^ c);
        } else {
            e = (e + p) * 211 + (d - e);
        }
        int f = c - (c >>> (d & 0x1f) ^ d - e);
        int g = d - (Integer.lowestOneBit(d) ^ e);
        // Parsed as (rotateLeft(f, 31) + g) ^ e; rotating left by 31 equals rotating right by 1.
        return Integer.rotateLeft(f, 31) + g ^ e;
    }

    /**
     * Same contract as indexOfMatch: the last index whose derived value equals target, or -1. The
     * low five bits of each element set both the selector rotation and the final rotation of c.
     */
    public int indexOfMatchAlt(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int c = 946574746;
        int d = reversed ^ 0x386b959a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int shift = arr[i] & 0x1f;
            int sel = Integer.rotateRight(c, shift) & 3;
            if (sel == 0) {
                d += Integer.rotateLeft(d, mixed & 0x1f) - (Integer.lowestOneBit(c) ^ d);
            } else if (sel == 1) {
                c -= c * mixed;
            } else if (sel == 2) {
                c += c * c;
            } else {
                d += (c | d) ^ c & 0x367;
            }
            int e = d + (c ^ d);
            int f;
            if ((Integer.bitCount(e) ^ mixed) != e) {
                e += (Integer.highestOneBit(mixed) ^ mixed) - (Integer.bitCount(this.seed) ^ c);
                f = c - (e + e);
            } else {
                f = c ^ (Integer.bitCount(e) ^ mixed ^ mixed * e);
            }
            c = f ^ (f + e) * 775;
            d = Integer.rotateRight(c, shift) - (e + mixed) * 955;
            if ((Integer.rotateLeft(c, 28) ^ mixed ^ d) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Fills out with derived values for the first 32 elements, then sorts them in place by
     * insertion sort, ascending unless descending is true.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x386b9485;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                a ^= (b + b) * 237;
            }
            int c = b + (b >> (this.seed & 0x1f));
            int d = (Integer.lowestOneBit(946574469) ^ c) - Integer.rotateRight(946574469, c & 0x1f);
            int e = (Integer.reverseBytes(v) ^ d) + (d + d) * 281 ^ d;
            b = e ^ (v + e) * 823 + (a >> (this.seed & 0x1f));
            out[i] = Integer.rotateLeft(946574469, 24) - b ^ a;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Moves larger earlier values, or smaller ones when descending, one slot right until
            // cur fits; equal values are not passed, so their order is kept. E.g. [1, 3, 2] with
            // cur = 2 at i = 2: 3 moves to slot 2 and 2 goes into slot 1.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the slot just past the last value that stayed put, or 0 when every earlier
            // value moved.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, read in order, over 13 counters, each character adding
     * 1 to 4 to one counter.
     */
    public int[] bucketCharsThirteen(String txt) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 946575019;
        int b = reversed ^ 0x386b96ab;

        String t = (txt == null) ? "" : txt;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // b * ch wraps, so the test can pass for large b; for the NUL char the product is 0
            // and the first branch runs.
            if (b * ch <= ch) {
                c = c + (c + a + (a + b) * 987) - (ch + b) * 529;
            } else {
                b -= ch ^ c ^ (this.seed ^ c);
            }
            int d = c + b * b;
            b -= Integer.rotateRight(d, this.seed & 0x1f);
            c = d + (a + d) * 671;
            int rounds = 1;
            while (rounds-- > 0) {
                b ^= ((c | b) ^ c & 0x258) + c * a;
                c ^= a ^ b;
            }
            // % 13 on the value with its sign bit cleared gives 0..12; e.g. 40 lands in counter 1.
            counts[((Integer.rotateLeft(c, 18) - b ^ a) & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Seven counters over the first 64 positions, each position adding 1 to 4 to the counter
     * selected from a, b and c.
     */
    public int[] bucketCharsSeven(String txt) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 946574990;
        int b = reversed ^ 0x386b968e;

        String t = (txt == null) ? "" : txt;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[7];

        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int d = b - (Integer.bitCount(this.seed) ^ a);
            int e = d + (d >>> (c & 0x1f));
            c += a + a + (a >>> (a & 0x1f));
            b = e ^ Integer.rotateLeft(a, c & 0x1f) + (e - e);
            for (int j = 0; j < 2; j++) {
                if (((c | c) ^ c & 0xad) <= c) {
                    b ^= b - b;
                } else {
                    b = c >>> (this.seed & 0x1f);
                }
            }
            // % 7 gives 0..6 after the sign bit is cleared; e.g. 15 goes to counter 1.
            counts[((Integer.rotateLeft(c, 20) + b ^ a) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters taken from the last of them back to the first, so pieces hold
     * characters in reversed order, and a piece closes when the low three bits of the mix are
     * zero. The pieces join to the reversed prefix; e.g. "abc" is read as "cba" and could split
     * into ["cb", "a"].
     */
    public String[] splitReversed(String s) {
        int a = this.seed;
        Integer.reverse(a);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int c = 946574714;
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = a ^ this.seed;
            a = Integer.rotateRight(d, c & 0x1f);
            int e = c - (d + ch);
            c = a - e + (e & 0x34d ^ (e | e));
            // & 3 gives 0..3; values 2 and 3 both take the last branch.
            int sel = ((a | a) ^ a & 0x104) & 3;
            if (sel == 0) {
                a -= d * c;
            } else if (sel == 1) {
                d = a * c ^ c + ch;
            } else {
                c += (this.seed | c) ^ c & 0x2d9 ^ (a ^ ch);
            }
            cur.append(ch);
            if (((d ^ (Integer.rotateLeft(c, 19) ^ a)) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same reversed splitting as splitReversed with a different mix; a piece closes when bits 0
     * and 2 of the mix are both zero.
     */
    public String[] splitReversedAlt(String s) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 946575287;
        int b = reversed ^ 0x386b97b7;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = a - (Integer.lowestOneBit(b) ^ a);
            a = d + ((c << (d & 0x1f)) + (b + ch) * 819);
            c ^= Integer.reverseBytes(c) ^ c;
            // seed * a wraps, so the second branch runs only when that product is exactly 21.
            if (this.seed * a != 21) {
                int e = c ^ Integer.rotateLeft(a, b & 0x1f);
                c = e ^ a * ch + (Integer.lowestOneBit(e) ^ e);
            } else {
                b = c + ch + (c >> (ch & 0x1f));
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 20) + b ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes x through a new Mixer2 instance's mixSingle, then mixes that result with the seed;
     * unlike the other methods, its result also depends on what that call returns.
     */
    public int mixWithExternal(int x) {
        int y = new Mixer2().mixSingle(x);
        int mixed = this.seed ^ y;
        int reversed = Integer.reverseBytes(mixed);
        int c = 946575058;
        int d = reversed ^ 0x386b96d2;
        int e = mixed - ((mixed | mixed) ^ mixed & 0x31a ^ d * d);
        for (int j = 0; j < 2; j++) {
            // An arithmetic shift by e's own low five bits; each of the two rounds either folds y
            // into c or adds c to e.
            if (e >> (e & 0x1f) >= 12) {
                c = c * y ^ (Integer.highestOneBit(y) ^ d);
            } else {
                e += c;
            }
        }
        int f = Integer.reverse(e) ^ d;
        int g = (Integer.reverseBytes(e - (this.seed + c)) ^ f) - Integer.rotateLeft(f, c & 0x1f);
        int h = f + Integer.rotateRight(c, this.seed & 0x1f);
        // Parsed as g ^ (rotateLeft(c, 5) - h).
        return g ^ Integer.rotateLeft(c, 5) - h;
    }
}
