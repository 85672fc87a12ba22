/*
 * Derives deterministic mixed values from ints, longs, doubles, byte arrays, strings, int grids
 * and string maps. The results come back as ints, longs, arrays, lists or maps. Each method seeds
 * local working variables from the public state field and fixed constants, then walks its input
 * and folds each element into those variables. Inputs are capped at 32 array elements, 64
 * characters or list entries, or a 16-by-16 grid. No method assigns state, so results depend on
 * the arguments, the iteration order of any map passed in, and the current state; mixWithChecksum
 * also depends on HashMixer5. Many methods then post-process the mixed values: they sort them,
 * bucket them by a modulus, pack two ints into a long, keep a running accumulator, or finish with
 * Euclid's algorithm.
 */
package app.hash80;

import app.hash25.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method reads state, many of them repeatedly inside their loops, so changing state between
 * or during calls changes the results. All working values are locals, and nothing carries over
 * from one call to the next.
 */
public final class IntMixer {

    /**
     * Many loops use state & 0x1f as a shift or rotate distance, which keeps the distance in
     * 0..31; with this default that distance is 84754 & 31 = 18.
     */
    public int state = 84754;
    public final long salt;

    public IntMixer() {
        salt = 175945742L;
    }

    /**
     * Returns one long per input element, for at most the first 32 elements; a null array gives an
     * empty result. Each slot holds the running sum of packed per-element values, so out[i]
     * depends on every element from 0 to i.
     */
    public long[] hashToLongs(final int[] xs) {
        int rev = Integer.reverseBytes(this.state);
        int h = 175946681;
        int k = rev ^ 0xa7cbbb9;
        // Capping at 32 means a 40-element array yields a 32-element result, and the extra
        // elements have no effect.
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int rounds = 2;
            int mixed;
            do {
                int t = (h + x) * 807;
                int st = this.state;
                int u = t ^ h * st;
                mixed = u + (Integer.rotateRight(h, st & 0x1f) ^ h - u);
            } while (--rounds > 0);
            h -= k & 0x209 ^ (k | mixed);
            int rotated = Integer.rotateRight(mixed, this.state & 0x1f);
            // mixed ^ mixed cancels, so folded is just the bit count of rotated, a value in 0..32.
            int folded = Integer.bitCount(rotated) ^ mixed ^ mixed;
            k = rotated ^ Integer.rotateRight(rotated, x & 0x1f);
            // By Java precedence this is (((long) value) << 32) ^ (h & 0xffffffffL): the mixed
            // value fills the high word and h, read unsigned, fills the low word. For example, a
            // high value of 1 with h = -1 packs to 0x00000001FFFFFFFF. That long is then added to
            // acc, and the long addition wraps silently on overflow.
            acc += (long) (Integer.rotateLeft(h, 11) - k ^ folded) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes; null gives an empty array. Each
     * output byte is the low 8 bits of the mix after its input byte has been folded in, and the
     * mix carries over to later bytes.
     */
    public byte[] scrambleBytes(final byte[] xs, final int key) {
        int h = key ^ this.state;
        int rev = Integer.reverse(h);
        int m = 175946363;
        int k = rev ^ 0xa7cba7b;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic below as -1 rather than 255.
            byte x = xs[i];
            int st = this.state;
            // Precedence makes this h ^ (k + st), not (h ^ k) + st.
            int t = h ^ k + st;
            k += (t + m) * 681 - (k << (st & 0x1f));
            m += (m + x) * 943;
            // Only the low 5 bits of the signed byte become the rotate distance; for the byte -1
            // that distance is 31.
            int shift = x & 0x1f;
            int u = t - ((k + t) * 961 + Integer.rotateLeft(m, shift));
            h = u + (m * u - ((m | k) ^ m & 0x330));
            int rounds = 4;
            do {
                int cur = this.state;
                // The do-while runs four times, with rounds at 4, 3, 2 and 1. Each pass either
                // adjusts m, when m - state is exactly 19, or feeds rounds into h.
                if (m - cur == 19) {
                    m -= m >> shift ^ k - m;
                } else {
                    h += (h << (cur & 0x1f)) + (h + rounds) * 607;
                }
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
                h -= Integer.rotateLeft(k, k & 0x1f) + (m << (h & 0x1f));
                k += Integer.bitCount(m) ^ h;
            }
            // The cast keeps only the low 8 bits of (rotl(m,26) + k) ^ h.
            out[i] = (byte) (Integer.rotateLeft(m, 26) + k ^ h);
        }

        return out;
    }

    /**
     * Folds up to the first 64 characters, in forward order, into h, m and k, and returns a final
     * combination of all three. A null text is treated as empty, so it returns the same value as
     * "" for the same n and state.
     */
    public int hashString(final String text, final int n) {
        int h = n ^ this.state;
        int bits = Integer.bitCount(h);
        int m = 175945777;
        int k = bits ^ 0xa7cb831;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int rounds = 4;
            int passes = 4;
            do {
                // While m is positive, as it is at the start, k + m <= k holds only when the sum
                // overflows past Integer.MAX_VALUE. Once m has gone negative, the test holds
                // unless the sum underflows.
                if (k + m <= k) {
                    int st = this.state;
                    h -= (st | k) ^ k & 0x1de ^ (k + st) * 595;
                } else {
                    h ^= this.state * k - Integer.rotateLeft(h, h & 0x1f);
                }
            } while (--passes > 0);
            int t = k - (h << (m & 0x1f) ^ h - h);
            h = h - (h + m + h * ch) - (Integer.reverseBytes(this.state) ^ t);
            // The post-decrement means the body sees rounds as 3, 2, 1 and then 0. Each value
            // enters the comparison through m | rounds.
            while (rounds-- > 0) {
                if (((m | rounds) ^ m & 0xf5) > h) {
                    h ^= (Integer.reverse(ch) ^ m) - this.state * h;
                } else {
                    // The unsigned shift >>> brings in zero bits, so a negative t still yields a
                    // non-negative shifted part when the distance is non-zero.
                    m = (t >>> (h & 0x1f)) - (m << (this.state & 0x1f));
                }
            }
            k = t ^ (m << (ch & 0x1f)) + (t >>> (this.state & 0x1f));
        }

        // Evaluates as (rotl(m,11) - k) ^ h, because subtraction binds tighter than xor.
        return Integer.rotateLeft(m, 11) - k ^ h;
    }

    /**
     * Returns 15 counters filled from up to 64 characters, with null treated as empty. Each
     * character adds 1 to 4 to exactly one counter, chosen by the mix.
     */
    public int[] histogramString(final String text) {
        int st = this.state;
        int rev = Integer.reverseBytes(st);
        int m = 175945874;
        int k = rev ^ 0xa7cb892;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[15];

        for (int i = 0; i < limit; i++) {
            // Characters are read from the last of the first 64 back to the first; for "abc" the
            // order is c, b, a.
            char ch = s.charAt(limit - 1 - i);
            // Rotating the local st by the character's low 5 bits and keeping two bits gives a
            // selector in 0..3. That selector picks one of four updates to k or st.
            int sel = Integer.rotateLeft(st, ch & 0x1f) & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k ^= (st + k) * 483;
                    } else {
                        st -= st * ch - (Integer.reverseBytes(k) ^ st);
                    }
                } else {
                    t = (st + m) * 967;
                    k -= t;
                }
            } else {
                // Unlike the other branches, this one mixes in the field state rather than the
                // local st. The local st drifts with each character, while the field stays fixed.
                t = (this.state ^ k) + ((m | st) ^ m & 0x13a);
                k -= t;
            }

            if (st * m >= k) {
                st -= st + m;
            } else {
                m -= Integer.lowestOneBit(st) ^ st;
            }

            int u = k ^ this.state + m + (m + k);
            int v = u - ((Integer.bitCount(st) ^ u) - (st - ch));
            k = v + ((m >> (this.state & 0x1f)) - (v - ch));
            // Clearing the sign bit with & 0x7fffffff keeps the remainder in 0..14. Adding (k & 3)
            // + 1 adds 1 to 4, so the counts of a 10-character string sum to between 10 and 40.
            counts[((Integer.rotateLeft(m, 26) ^ st ^ k) & 0x7fffffff) % 15] += (k & 3) + 1;
        }

        return counts;
    }

    /**
     * Derives two positive longs from the inputs and the mix, takes their greatest common divisor
     * with the loop below, and xors that divisor with a final int mix.
     */
    public long combinePair(final int first, final int second) {
        int h = first ^ second ^ state;
        int k = Integer.bitCount(h) ^ 0xa7cb93d;
        int p = 175946045 + (((0xa7cb93d | h) ^ 0x1c) - (h >> 29));
        Integer.rotateRight(h, state & 0x1f);
        Integer.rotateRight(k, p & 0x1f);

        // The loop runs three times with h fixed, so p takes three successive updates that each
        // depend on the previous p.
        for (int j = 0; j < 3; j++) {
            p -= ((h | p) ^ h & 0x13) + (h + h);
        }

        int t = h + (k - h - (p ^ k));
        int u = t + (k - t);
        int v = k * first + state * k;
        int w = v - ((Integer.highestOneBit(u) ^ v) + (u >> (k & 0x1f)));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing; it becomes
        // 2147483648. Adding (u & 0xff) + 1 keeps both operands at least 1, so the first modulo
        // below never divides by zero.
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace: first = 4 with u & 0xff = 7 gives left 12, and second = 10 with w & 0xff = 5
            // gives right 16. The loop then steps (12,16), (16,12), (12,4), and ends when left
            // reaches 0 with prev = 4 = gcd(12,16).
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix also
                // flips all 32 high bits of the divisor.
                return prev ^ (u ^ Integer.rotateLeft(w, 4) - k);
            }
            right = prev % left;
        }
    }

    /**
     * Folds up to 64 characters, read from last to first, into k and m, and returns a combination
     * of m, k and h. A null text is treated as empty.
     */
    public int foldString(final String text, final int n) {
        int h = n ^ this.state;
        int bits = Integer.bitCount(h);
        int m = 175945839;
        int k = bits ^ 0xa7cb86f;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            // The reverse index limit - 1 - i visits position limit - 1 first and position 0 last.
            char ch = s.charAt(limit - 1 - i);

            for (int j = 0; j < 2; j++) {
                h -= h;
                k -= m - k;
            }

            int t = k ^ (Integer.reverseBytes(m) ^ k);
            int u = t + (m - t);
            int st = this.state;
            k = u ^ m * ch + (u >>> (u & 0x1f)) ^ ((m | st) ^ m & 0x2ba) - (m + h) * 187;
            // Precedence reads this as m += (ch * k) ^ rotateRight(k, st & 31).
            m += ch * k ^ Integer.rotateRight(k, st & 0x1f);
        }

        return Integer.rotateLeft(m, 28) - k ^ h;
    }

    /**
     * Produces one mixed int per input element, for at most 32 elements, then sorts those mixed
     * values rather than the inputs. The order is ascending unless descending is true, and a null
     * array gives an empty result.
     */
    public int[] sortIntsOrdered(final int[] xs, final boolean descending) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175945946;
        int k = bits ^ 0xa7cb8da;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int cur = this.state;
            int t = st ^ (k + cur) * 331 ^ k - x - (cur ^ m);
            int u = (t | x) ^ t & 0x164;
            st = t ^ m * u;
            int rounds = 2;
            while (rounds-- > 0) {
                m ^= this.state + m + (m + u) * 261;
                st = (u + m) * 527;
            }
            k = u + (u - x - (st - u));
            out[i] = Integer.rotateLeft(m, 24) + k ^ st;
        }

        // Selection sort: each pass finds the smallest remaining value (the largest when
        // descending) in out[i..len-1] and swaps it into slot i. At the 32-element cap this takes
        // 32·31/2 = 496 comparisons.
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal candidates the first one found stays
                // selected. Because of that, equal values are never swapped needlessly with each
                // other.
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }

        return out;
    }

    /**
     * Returns a string with one character per input character, for at most 64 characters, built by
     * reading the input from last to first. A null input gives an empty string.
     */
    public String encodeString(final String input) {
        int st = this.state;
        int rev = Integer.reverseBytes(st);
        int m = 175946369;
        int k = rev ^ 0xa7cba81;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = k ^ k >> (st & 0x1f);
            Integer.lowestOneBit(ch);

            for (int j = 0; j < 2; j++) {
                // Runs twice with t fixed, so st absorbs (t | st) ^ (t & 0x254) computed from its
                // own updated value each time.
                st += (t | st) ^ t & 0x254;
            }

            int cur = this.state;
            st = ((st ^ st + m) + cur) * 91 ^ Integer.rotateRight(m, cur & 0x1f);
            k = t + (st ^ t);

            // Both sides are signed ints, so the outcome depends on the sign of reverse(state) ^ k
            // as well as its magnitude.
            if ((Integer.reverse(this.state) ^ k) > st) {
                k = m - this.state;
                m ^= (ch | st) ^ st & 0x30a;
            } else {
                st = Integer.rotateLeft(k, k & 0x1f);
            }

            // Masking with 0x3f and adding 32 maps every output into 32..95, the ASCII range from
            // space to underscore. For example, a masked 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(m, 3) ^ st ^ k) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines the two ints with state into one int. The four-round loop chains m through itself,
     * and first is then re-entered through its bit count.
     */
    public int mixTwoInts(final int first, final int second) {
        int h = second ^ first ^ state;
        int rev = Integer.reverseBytes(h);
        int k = rev ^ 0xa7cb9df;
        int m = h + h;

        for (int j = 0; j < 4; j++) {
            int t = (Integer.lowestOneBit(state) ^ 0xa7cb9df) - (m + state) * 159;
            // k + j brings in the round number 0..3, so each pass mixes differently even though t
            // has the same form each time.
            m = ((t + 175946207) * 473 ^ k + j) + t;
        }

        // Precedence reads this as bitCount(first) ^ 0xa7cb9df ^ (m + (0 - rev)).
        int u = Integer.bitCount(first) ^ 0xa7cb9df ^ m + (0 - rev);
        int v = 0x6def1955 ^ rev;
        // Evaluates as u ^ (rotl(u * v, 5) - v), with the multiplication wrapping on overflow.
        return u ^ Integer.rotateLeft(u * v, 5) - v;
    }

    /**
     * Maps each of up to 32 input ints to one mixed int in the same position, carrying m, k and st
     * across elements. Nothing is sorted.
     */
    public int[] transformInts(final int[] xs) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175945856;
        int k = bits ^ 0xa7cb880;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            for (int j = 0; j < 2; j++) {
                // The arithmetic >> keeps the sign, so for negative k the shifted value stays
                // negative and cannot equal 26.
                if (k >> (m & 0x1f) != 26) {
                    m -= ((m | st) ^ m & 0x335) - (Integer.lowestOneBit(m) ^ m);
                } else {
                    st = m - this.state + Integer.rotateLeft(m, st & 0x1f);
                }
            }
            int cur = this.state;
            int t = (m + cur) * 873 + (cur ^ k);
            int u = st + Integer.rotateRight(k, k & 0x1f);
            k ^= (u + u) * 31;
            m = t + t;

            // The two low bits of lowestOneBit(m) ^ k choose among three updates: selector 0
            // replaces k using the byte-reversed input, 1 adjusts u, and 2 or 3 take the remaining
            // branch.
            int sel = (Integer.lowestOneBit(m) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += k - k;
                } else {
                    u -= (k ^ k) + (this.state + m);
                }
            } else {
                k = Integer.reverseBytes(x) ^ u;
            }

            // Precedence reads this as u ^ (rotateRight(u, u & 31) - x * u).
            st = u ^ Integer.rotateRight(u, u & 0x1f) - x * u;
            out[i] = Integer.rotateLeft(m, 8) + k ^ st;
        }

        return out;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs, so n = -5 gives an empty list and n = 100 gives 64
     * entries. n also seeds h through state ^ n.
     */
    public List<Long> generateLongList(final int n) {
        int h = state ^ n;
        int bits = Integer.bitCount(h);
        int m = 175946673;
        int k = bits ^ 0xa7cbbb1;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // rest counts down from count - 1 to 0; for count 3 it takes the values 2, 1 and 0,
            // one per entry.
            int rest = count - 1 - i;
            int rounds = 4;
            while (rounds-- > 0) {
                if (h >> (state & 0x1f) >= k) {
                    k = Integer.rotateLeft(m, k & 0x1f);
                } else {
                    m = k - h;
                }
            }

            int t = (k ^ ((k | rest) ^ k & 0x1d6)) + Integer.rotateRight(h, h & 0x1f);
            h ^= h - rest;
            m += rest + m ^ ((h | t) ^ h & 0x68);
            k = t >>> (m & 0x1f) ^ (t ^ m);
            // Packs (rotl(m,25) - k) ^ h into the high word and m, read unsigned, into the low
            // word. Each entry is boxed as a Long.
            list.add((long) (Integer.rotateLeft(m, 25) - k ^ h) << 32 ^ m & 0xffffffffL);
        }

        return list;
    }

    /**
     * Returns one long per input element, for at most 32 elements. Each slot is the running
     * difference of packed values: acc starts at 0 and each element's packed value is subtracted
     * from it.
     */
    public long[] cumulativeLongs(final int[] xs) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175946728;
        int k = bits ^ 0xa7cbbe8;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int sel = m * m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        st += (k | st) ^ k & 0x9c ^ (Integer.highestOneBit(this.state) ^ k);
                    } else {
                        if (sel != 3) {
                            m = Integer.reverseBytes(x) ^ st ^ k >>> (x & 0x1f);
                        }
                        k -= m;
                    }
                } else {
                    k += m;
                    m = k * 805;
                    k -= m;
                }
            }

            Integer.rotateLeft(st, st & 0x1f);
            m = Integer.bitCount(st) ^ k;
            st -= (m + st) * 857 + (m >> (this.state & 0x1f));

            // This is a signed comparison, so any negative st ^ k takes the first branch.
            if ((st ^ k) < 28) {
                m = m + (Integer.reverse(st) ^ m ^ (this.state ^ k)) + ((st | k) ^ st & 0x1ef);
            } else {
                k = (k ^ Integer.highestOneBit(k)) + Integer.rotateLeft(m, m & 0x1f);
            }

            // acc wraps silently on long overflow. out[i] records acc after i + 1 subtractions.
            acc -= (long) (Integer.rotateLeft(m, 31) + k ^ st) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 if none does. The test compares the mixed value, not xs[i] itself, and a null array
     * returns -1.
     */
    public int indexOfValue(final int[] xs, final int target) {
        int rev = Integer.reverseBytes(state ^ target);
        int m = 175946352;
        int k = rev ^ 0xa7cba70;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = Integer.highestOneBit(x) ^ k;
            // k += k * x multiplies k by x + 1 modulo 2^32; an element of -1 therefore sets k to
            // 0.
            k += k * x;
            m = k >> (m & 0x1f);

            int sel = t * m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += m + m;
                } else {
                    k -= k - k;
                }
            } else {
                k += t ^ x;
            }

            // Because found is overwritten on each hit, a later match replaces an earlier one.
            if ((Integer.rotateRight(m, x & 0x1f) + ((state | t) ^ t & 0x304) ^ t ^ Integer.rotateLeft(m, 3) + k)
                    == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes. Each byte comes from the low 8 bits
     * of the final mix, with h, k and m carried from byte to byte.
     */
    public byte[] xorBytes(final byte[] bytes, final int key) {
        int h = key ^ state;
        int rev = Integer.reverse(h);
        int m = 175945999;
        int k = rev ^ 0xa7cb90f;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte x = bytes[i];
            k -= h - m - (h << (m & 0x1f));
            int t = m & 0x2d3 ^ (m | k) ^ Integer.rotateLeft(k, h & 0x1f);
            int rounds = 4;
            // The body sees rounds as 3, 2, 1 and 0, and each value enters h through h | rounds.
            while (rounds-- > 0) {
                k -= state ^ t;
                h = (h & 0x2c5 ^ (h | rounds)) + (k >> (k & 0x1f));
            }
            m = t ^ k - t - ((state | k) ^ k & 0x375);
            // The signed byte is xored into h, and its low 5 bits set the left shift applied to k.
            h = (h ^ x) - (k << (x & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(m, 29) - k ^ h);
        }

        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from the mix, with
     * values converted by String.valueOf. A null map gives an empty map, and a null prefix counts
     * as empty.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> in, final String prefixInput) {
        int st = this.state;
        int rev = Integer.reverseBytes(st);
        int m = 175946230;
        int k = rev ^ 0xa7cb9f6;
        // LinkedHashMap keeps the output entries in the order the input map iterates them.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String prefix = prefixInput == null ? "" : prefixInput;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            // The key's hashCode then steers the mix.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();

            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(st, this.state & 0x1f) > m) {
                    st += Integer.reverseBytes(this.state) ^ m;
                } else {
                    k += Integer.rotateLeft(m, st & 0x1f) ^ st + st;
                }
            }

            int t = m + ((Integer.bitCount(m) ^ m) - ((k | k) ^ k & 0x1e5));
            int shift = st & 0x1f;
            int u = k - (k << shift) ^ ((st | st) ^ st & 0xa);
            // Precedence reads this as (state + st) & 3, a selector in 0..3.
            int sel = this.state + st & 3;
            int v;
            if (sel != 0) {
                if (sel == 1) {
                    st += t + t;
                } else if (sel == 2) {
                    st = (st + hash) * 529;
                } else if (sel != 3) {
                    st = t - hash ^ (u ^ u);
                } else {
                    v = (t >> shift) - (u ^ u);
                    st -= v;
                }
            } else {
                v = Integer.reverse(hash) ^ st ^ Integer.rotateLeft(u, this.state & 0x1f);
                st -= v;
            }

            k = u ^ (st >>> (st & 0x1f)) - (st >> (t & 0x1f));
            m = t + ((t + k) * 361 - (t ^ st));
            // Integer.toHexString writes the mix as unsigned lowercase hex without leading zeros,
            // so -1 gives "ffffffff" and 255 gives "ff". The mix carries across entries, so each
            // suffix depends on every earlier entry. If two built keys coincide, the later put
            // replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(m, 2) - k ^ st), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row, into one packed long. A null grid, an
     * empty grid, or rows that are all null return a value computed from the seeds alone.
     */
    public long hashMatrixRows(final int[][] grid) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int m = 175946022;
        int k = rev ^ 0xa7cb926;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped and change no state, and each row uses its own length, so
            // ragged grids are accepted.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[r][c];
                    int t = k - ((st + k) * 247 - (m + (k * x ^ this.state * k)) * k);
                    int rounds = 4;
                    // The do-while runs four times on the same t and x, each pass recomputing m
                    // and feeding it into st.
                    do {
                        m = Integer.rotateRight(t, x & 0x1f) - (t ^ t);
                        st -= m * st - (Integer.lowestOneBit(m) ^ m);
                    } while (--rounds > 0);
                    k = st - st + (m + x);
                    st += (x | k) ^ k & 0xfd;
                }
            }
        }

        // Packs rotl(m,21) ^ st ^ k into the high word and m, read unsigned, into the low word.
        return (long) (Integer.rotateLeft(m, 21) ^ st ^ k) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Groups up to 32 inputs into buckets 0..11 chosen by the mix, reading the array from last to
     * first. Each list stores the input xored with the current k.
     */
    public Map<Integer, List<Integer>> bucketByModulo12(final int[] xs) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175946310;
        int k = bits ^ 0xa7cba46;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        // LinkedHashMap orders buckets by first use, not by number. Buckets no element reaches are
        // absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = xs[len - 1 - i];
            st = st + k ^ m + m;
            k += st * st;
            Integer.rotateRight(st, m & 0x1f);
            Integer.rotateRight(m, this.state & 0x1f);

            for (int j = 0; j < 3; j++) {
                m += st - k;
            }

            int rounds = 4;
            int cur;
            // cur is declared before the loop so the step after the loop can read it. The do-while
            // body always runs at least once, which satisfies Java's definite-assignment rule.
            do {
                cur = this.state;
                m = m ^ st ^ (k ^ cur);
                st -= st - st;
            } while (--rounds > 0);

            m += (m | cur) ^ m & 0x10a;
            // Clearing the sign bit keeps the remainder non-negative. For example, -5 masks to
            // 2147483643, and 2147483643 % 12 = 3.
            int bucket = ((Integer.rotateLeft(m, 24) ^ st ^ k) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is x ^ k rather than x, so recovering x requires the k of that
            // step.
            list.add(x ^ k);
        }

        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one packed long and skips null rows. Apart from
     * the row and column counts, the cell values do not enter the arithmetic here.
     */
    public long hashMatrixMix(final int[][] grid) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int m = 175945980;
        int k = rev ^ 0xa7cb8fc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[r][c];
                    int t = m ^ k - k;
                    Integer.rotateRight(st, this.state & 0x1f);
                    Integer.lowestOneBit(k);

                    // t and state stay fixed in this loop, so k loses (state + t) * 105 three
                    // times, wrapping on overflow.
                    for (int j = 0; j < 3; j++) {
                        k -= (this.state + t) * 105;
                    }

                    m = t - (t + k) * 509;
                    int cur = this.state;
                    k ^= (st >> (cur & 0x1f)) + (st + st) * 525;
                    st = (st ^ (cur ^ m)) - ((m | m) ^ m & 0x20d);
                }
            }
        }

        // Packs rotl(m,6) ^ st ^ k into the high word and m, read unsigned, into the low word.
        return (long) (Integer.rotateLeft(m, 6) ^ st ^ k) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Fills one mixed int per input slot, for at most 32 slots, from the carried m, k and st, then
     * selection-sorts the result. The order is ascending unless descending is true.
     */
    public int[] sortedCopyInts(final int[] xs, final boolean descending) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175945974;
        int k = bits ^ 0xa7cb8f6;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = k ^ (m + st) * 541;
            int u = (m ^ (m ^ m)) - Integer.rotateRight(t, this.state & 0x1f);
            int v = u ^ Integer.rotateLeft(t, u & 0x1f);
            k = t + ((Integer.reverseBytes(this.state) ^ v) - (v >> (t & 0x1f)));
            st = (st | v) ^ v & 0x9c;
            m = v ^ Integer.reverse(st);
            out[i] = Integer.rotateLeft(m, 5) - k ^ st;
        }

        // Each pass swaps the minimum of the remaining values (the maximum when descending) into
        // slot i.
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }

        return out;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs. h and m evolve per entry, and i, the entry index,
     * feeds into m.
     */
    public List<Long> generateLongSeries(final int n) {
        int h = this.state ^ n;
        Integer.reverse(h);
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int m = 175945874;

        for (int i = 0; i < count; i++) {
            int st = this.state;
            int t = h + st;
            // Precedence reads this as m = (m ^ ((t ^ i) - (h >>> (t & 31)))) + (h >> (st & 31)).
            m = (m ^ (t ^ i) - (h >>> (t & 0x1f))) + (h >> (st & 0x1f));

            // Two bits of (h | m) ^ (h & 0x1be) choose how m, t or h is perturbed for this entry.
            int sel = ((h | m) ^ h & 0x1be) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= (st | t) ^ t & 0x75 ^ m * t;
                        } else {
                            m = h * h;
                        }
                    } else {
                        t ^= Integer.rotateRight(h, st & 0x1f) - (this.state + t);
                    }
                } else {
                    m ^= (t << (m & 0x1f)) + ((m | t) ^ m & 0x2bb);
                }
            } else {
                m = m & 0x3a5 ^ (m | i);
            }

            int u = h ^ t ^ t;
            // Packs h ^ (rotl(m,11) - u) into the high word and m, read unsigned, into the low
            // word.
            list.add((long) (h ^ Integer.rotateLeft(m, 11) - u) << 32 ^ m & 0xffffffffL);
        }

        return list;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes, from the low 8 bits of the mix. Which
     * of two updates runs each step depends on a signed comparison of a rotated h with k.
     */
    public byte[] mixBytes(final byte[] xs, final int key) {
        int h = key ^ state;
        int rev = Integer.reverseBytes(h);
        int m = 175946366;
        int k = rev ^ 0xa7cba7e;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte x = xs[i];
            m = m + h ^ ((k | h) ^ k & 0x279);

            // This is a signed comparison; the rotate distance comes from k's low 5 bits.
            if (Integer.rotateLeft(h, k & 0x1f) >= k) {
                m += (k >> (x & 0x1f)) + (m ^ k);
                k = (k + k) * 373 + ((m | x) ^ m & 0x95);
            } else {
                h ^= Integer.rotateRight(m, x & 0x1f) ^ ((state | k) ^ k & 0x65);
            }

            // The signed byte is multiplied by h, so a byte of -1 contributes -h.
            int t = x * h;
            k = Integer.rotateRight(k, m & 0x1f) + t;
            int u = h ^ m - m - (k + h);
            h = u - (u + m);
            out[i] = (byte) (Integer.rotateLeft(m, 6) - k ^ h);
        }

        return out;
    }

    /**
     * Mixes a single int with state through three conditional rounds and returns a combination of
     * t, h and v.
     */
    public int scrambleInt(final int n) {
        int h = state ^ n;
        int k = 0xa7cba40 ^ Integer.reverseBytes(h);
        int rotated = Integer.rotateLeft(k, 0);
        int t = rotated - (rotated - h);
        int u = Integer.rotateRight(k, state & 0x1f) ^ h << (h & 0x1f);

        for (int j = 0; j < 3; j++) {
            // This is a signed comparison, and it is re-evaluated each round as h changes.
            if ((state ^ h) <= h) {
                h -= Integer.rotateRight(h, h & 0x1f) + u * t;
            } else {
                h += h * u;
            }
        }

        int v = u - (n ^ u) + (t - state);
        // The xors are order-independent, so this is rotl(t,14) ^ h ^ v in any grouping.
        return Integer.rotateLeft(t, 14) ^ h ^ v;
    }

    /**
     * Returns one character in 32..95 per input character, for at most 64 characters, reading the
     * input from last to first. A null input gives an empty string.
     */
    public String encodeStringAlt(final String input) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int m = 175946386;
        int k = rev ^ 0xa7cba92;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = st ^ (this.state + m) * 575 + (st ^ st);
            int u = t + ((Integer.lowestOneBit(ch) ^ t) + (this.state ^ t));
            int v = m + (Integer.lowestOneBit(m) ^ m);

            // The branch is taken only when the rotation of k lands exactly on 25.
            if (Integer.rotateLeft(k, v & 0x1f) == 25) {
                k = u >> (k & 0x1f);
            } else {
                v ^= Integer.reverse(v) ^ u;
            }

            st = u ^ ((ch | v) ^ v & 0x321);
            m = Integer.rotateRight(v, this.state & 0x1f);
            // As in encodeString, & 0x3f then + 32 keeps each character between space (32) and
            // underscore (95).
            out.append((char) (((Integer.rotateLeft(m, 27) ^ st ^ k) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes one int with state through a single branch, chosen by two bits of state * u, and a
     * fixed finishing sequence.
     */
    public int finalizeInt(final int n) {
        int h = state ^ n;
        int rev = Integer.reverseBytes(h);
        int m = 175946465;
        int k = rev ^ 0xa7cbae1;
        // k ^ k cancels, so t is h with its lowest set bit cleared: 12 (binary 1100) becomes 8,
        // and 0 stays 0.
        int t = k ^ k ^ (Integer.lowestOneBit(h) ^ h);
        int u = (h << (t & 0x1f)) - (175946465 + n) * 161;

        // Selector 0 rebuilds m, selector 1 xors u with u + t, and selectors 2 and 3 add a term to
        // u.
        int sel = state * u & 3;
        if (sel != 0) {
            if (sel != 1) {
                u += t * n ^ t - 175946465;
            } else {
                u ^= u + t;
            }
        } else {
            m = 175946465 + (t + t + (t + u) * 213);
        }

        int v = m + (m + n) + ((u | t) ^ u & 0x75);
        int w = u + ((n | t) ^ t & 0x342 ^ v + u);
        int z = t - Integer.rotateLeft(w, w & 0x1f);
        // Evaluates as (rotl(z - v + w * z, 11) + z) ^ w.
        return Integer.rotateLeft(z - v + w * z, 11) + z ^ w;
    }

    /**
     * Mixes the input twice: first through HashMixer5's mixIntTwo, then with state over three
     * rounds, returning a combination of v, h, k and that first result.
     */
    public int mixWithChecksum(final int input) {
        // A fresh HashMixer5 is created on each call and its result becomes base, which feeds h, v
        // and the final xor.
        int base = new HashMixer5().mixIntTwo(input);
        int h = this.state ^ base;
        int k = Integer.bitCount(h) ^ 0xa7cb856;
        int t = this.state ^ 0xa7cb856;
        int shift = k & 0x1f;
        int u = 0xa7cb856 ^ t - Integer.rotateRight(k, shift);
        int v = u ^ Integer.rotateLeft(u, shift) + u * base;

        int rounds = 3;
        // The do-while runs three times, and k and h update from each other's latest values.
        do {
            int st = this.state;
            k -= k ^ st;
            h ^= st * h ^ ((k | h) ^ k & 0x175);
        } while (--rounds > 0);

        return Integer.rotateLeft(v, 23) ^ h ^ k + (base ^ v);
    }

    /**
     * Mixes one int with state through two conditional rounds and a fixed finish. val is used at
     * the start, in u, and again in the final expression.
     */
    public int mixValue(final int val) {
        int h = this.state ^ val;
        int k = Integer.bitCount(h) ^ 0xa7cb9c6;
        int t = h - h * k;

        int rounds = 2;
        do {
            // The do-while sees rounds as 2 and then 1, each entering the test through t | rounds.
            if (((t | rounds) ^ t & 0x1f) >= k) {
                k ^= (k | t) ^ k & 0xae;
            } else {
                t += k ^ 0xa7cb9c6;
            }
        } while (--rounds > 0);

        int u = 0xba5a09ac ^ (k ^ val);
        int v = (this.state | k) ^ k & 0x41 ^ (Integer.lowestOneBit(k) ^ u);
        int st = this.state;
        int w = k ^ (u * st ^ k >> (st & 0x1f));
        int z = u ^ u + u;
        // Evaluates as (rotl(sum, 25) + w) ^ z, where the sum adds the v-based term to the
        // val-based term.
        return Integer.rotateLeft((v ^ (st ^ u ^ v * w)) + ((val | w) ^ w & 0x104 ^ ((z | z) ^ z & 0x3ac)), 25)
                + w ^ z;
    }

    /**
     * Groups up to 32 inputs into buckets 0..12, reading from last to first, and stores each input
     * xored with the current k. Lists are created only for buckets actually hit.
     */
    public Map<Integer, List<Integer>> bucketByModulo13(final int[] xs) {
        int st = this.state;
        int rev = Integer.reverseBytes(st);
        int m = 175946662;
        int k = rev ^ 0xa7cbba6;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        // LinkedHashMap orders buckets by first use.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = xs[len - 1 - i];
            int rounds = 2;
            while (rounds-- > 0) {
                m ^= (st ^ k) + (m ^ st);
                k += (st | m) ^ st & 0x1c;
            }

            int t = m + x;
            k = t ^ (Integer.reverseBytes(x) ^ m) - (t >>> (t & 0x1f));

            // Masking then % 13 yields 0..12; for example, a masked value of 100 gives bucket 9.
            int bucket = ((Integer.rotateLeft(m, 21) - k ^ st) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ k);
        }

        return map;
    }

    /**
     * Derives two positive longs from the inputs and the mix, takes their greatest common divisor,
     * and xors it with a final int mix.
     */
    public long combineLongPair(final int first, final int second) {
        int h = first ^ second ^ state;
        int k = Integer.reverse(h) ^ 0xa7cbbbe;
        int m = 175946686 + (k * h + (Integer.lowestOneBit(state) ^ h));
        int t = m ^ Integer.rotateLeft(m, m & 0x1f) - Integer.rotateRight(m, state & 0x1f);

        int rounds = 2;
        // The body sees rounds as 1 and then 0, and rounds enters only the second branch.
        while (rounds-- > 0) {
            if (t << (t & 0x1f) >= h) {
                k ^= k + h;
            } else {
                k -= t - rounds - Integer.rotateLeft(h, state & 0x1f);
            }
        }

        int u = k - (k - k);
        // Both operands are at least 1, so the first modulo never divides by zero. Example: first
        // = 0 with h & 0xff = 2 gives 3, and second = 0 with t & 0xff = 5 gives 6; the loop then
        // steps (3,6), (6,3) and returns 3.
        long left = Math.abs((long) first) + (h & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended before the xor, so a negative mix flips the high 32
                // bits of the result.
                return prev ^ (h ^ Integer.rotateLeft(t, 7) - u);
            }
            right = prev % left;
        }
    }

    /**
     * Produces one mixed int per input slot, for at most 32 slots, and sorts them with selection
     * sort. The order is ascending unless descending is true.
     */
    public int[] sortIntsAlt(final int[] xs, final boolean descending) {
        int st = this.state;
        int k = Integer.reverseBytes(st) ^ 0xa7cba1f;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = k - (st + k) * 421;
            int u = st + (this.state + t);
            st = u - (Integer.highestOneBit(x) ^ u);
            k = t + ((t ^ x) - (Integer.highestOneBit(x) ^ 0xa7cba1f));

            int rounds = 2;
            do {
                st -= Integer.rotateLeft(st, st & 0x1f) - this.state * st;
                // Shifts bind tighter than xor, so this is k += st ^ rounds ^ (175946271 >>> (st &
                // 31)), with rounds at 2 and then 1.
                k += st ^ rounds ^ 175946271 >>> (st & 0x1f);
            } while (--rounds > 0);

            out[i] = Integer.rotateLeft(175946271, 17) - k ^ st;
        }

        // Each pass swaps the extreme of the remaining values into slot i.
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }

        return out;
    }

    /**
     * Builds a new map keyed by prefix + original key + a hex suffix, with values converted by
     * String.valueOf, in input iteration order. The mix carries across entries, so suffixes depend
     * on the order in which the entries are visited.
     */
    public Map<String, String> prefixMapKeysAlt(final Map<String, String> in, final String prefixInput) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175946586;
        int k = bits ^ 0xa7cbb5a;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String prefix = prefixInput == null ? "" : prefixInput;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int cur = this.state;
            m -= ((k | cur) ^ k & 0x52) - (st - st);
            Integer.rotateLeft(k, cur & 0x1f);

            for (int j = 0; j < 3; j++) {
                st ^= (m ^ st) - (k ^ m);
            }

            st ^= m - hash ^ st - this.state;
            int rounds = 4;
            // last is declared outside the do-while so it can be read after the loop; the body
            // always runs at least once, so it is definitely assigned.
            int last;
            do {
                int t = k + hash;
                last = this.state;
                st += t ^ st - last;
                m = m & 0x381 ^ (m | rounds);
            } while (--rounds > 0);

            k ^= last * st - hash * m;
            // toHexString writes the mix as unsigned lowercase hex. Colliding built keys keep only
            // the value of the later entry.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(m, 19) + k ^ st), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns one long per input element, for at most 32 elements. Each slot holds the running sum
     * of packed values, with wrapping on long overflow.
     */
    public long[] cumulativeLongsAlt(final int[] xs) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175946079;
        int k = bits ^ 0xa7cb95f;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            st -= m * k - (this.state + k) * 649;
            int t = (k + k) * 619;
            k = t + (x + t ^ ((st | t) ^ st & 0x39d)) ^ Integer.rotateRight(st, st & 0x1f);

            // Each pass shifts the current st, xors that shift into st, and overwrites k. The
            // value of k after the fourth pass is the one carried forward.
            for (int j = 0; j < 4; j++) {
                int shifted = st << (m & 0x1f);
                k = m ^ st ^ shifted;
                st ^= shifted;
            }

            m += st ^ st;
            // Packs (rotl(m,11) + k) ^ st into the high word and m, read unsigned, into the low
            // word, then adds the packed value to acc.
            acc += (long) (Integer.rotateLeft(m, 11) + k ^ st) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps each of up to 32 input ints to one mixed int in the same position, carrying m, k and st
     * across elements.
     */
    public int[] mixIntArray(final int[] xs) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175946160;
        int k = bits ^ 0xa7cb9b0;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = k ^ st ^ (k ^ m);
            st += t - x;

            // t does not change inside this loop, so st loses bitCount(t) ^ t three times.
            for (int j = 0; j < 3; j++) {
                st -= Integer.bitCount(t) ^ t;
            }

            m = m * st ^ (t + t) * 895;
            // st >> (st & 31) is an arithmetic shift, so a negative st contributes a negative
            // term.
            k = t + (st >> (st & 0x1f));
            out[i] = Integer.rotateLeft(m, 20) ^ st ^ k;
        }

        return out;
    }

    /**
     * Groups up to 32 inputs into buckets 0..5, reading from last to first, and stores each input
     * xored with k.
     */
    public Map<Integer, List<Integer>> bucketByModulo6(final int[] xs) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int m = 175946025;
        int k = rev ^ 0xa7cb929;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        // A TreeMap keeps the bucket keys in ascending numeric order, whatever order they were
        // first hit in.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = xs[len - 1 - i];
            int t = k ^ (this.state ^ st) - (st >>> (st & 0x1f));
            k = t + (Integer.rotateRight(t, x & 0x1f) - (m + x));
            st ^= ((this.state | st) ^ st & 0xd1) - Integer.rotateRight(st, k & 0x1f);
            int cur = this.state;

            // Selector 0 adds st ^ cur to st, selector 1 leaves st unchanged, and selectors 2 and
            // 3 take the first branch.
            int sel = (k ^ cur) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    st += (k ^ st) + (m + k) * 207;
                }
            } else {
                st += st ^ cur;
            }

            m = Integer.highestOneBit(cur) ^ st;
            // For example, a mixed value of -1 masks to 2147483647, and 2147483647 % 6 gives
            // bucket 1.
            int bucket = ((Integer.rotateLeft(m, 23) + k ^ st) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ k);
        }

        return map;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor between 1 and 128, divided by |k| + 1. A
     * null array gives an empty array.
     */
    public double[] scaleDoubles(final double[] xs) {
        int st = this.state;
        int k = 0xa7cb824 ^ Integer.reverseBytes(st);
        int i = 0;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];

        while (i < len) {
            // Only the low 32 bits of the double's raw bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int base = k - k;
            int rounds = 4;
            // The first three passes only square st through t. On the fourth pass --rounds reaches
            // 0, and that pass computes the output, advances i and breaks out of the loop.
            while (true) {
                int sq = st * st;
                int t = base ^ sq;
                if (--rounds <= 0) {
                    int u = t - (Integer.rotateRight(t, bits & 0x1f) ^ sq + sq);
                    st = u - sq + (Integer.lowestOneBit(u) ^ u);
                    k = sq ^ t + (base - bits);
                    // The multiplier ranges over 1..128 and the divisor is at least 1, so the
                    // division is always by a positive number. Example: x = 3.0, a masked 7 and k
                    // = -5 give 3.0 * 8 / 6 = 4.0. NaN or infinite inputs propagate through the
                    // arithmetic.
                    out[i] = xs[i] * (((Integer.rotateLeft(base - (k << (k & 0x1f)), 2) - k ^ st) & 0x7f) + 1.0)
                            / (Math.abs((double) k) + 1.0);
                    i++;
                    break;
                }
                st = t;
            }
        }

        return out;
    }

    /**
     * Folds up to 64 characters, in forward order, into m, k and h, and returns rotl(m,10) ^ h ^
     * k. A null text is treated as empty.
     */
    public int hashStringAlt(final String text, final int n) {
        int h = n ^ state;
        int rev = Integer.reverseBytes(h);
        int m = 175946355;
        int k = rev ^ 0xa7cba73;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int rounds = 4;
            // The body sees rounds as 3, 2, 1 and 0, each time setting m from k and the character
            // and then k from m * rounds.
            while (rounds-- > 0) {
                m = k - ch;
                k = m * rounds;
            }
            Integer.lowestOneBit(ch);
            int t = (k + m) * 37 - (m - m);
            // h is reassigned from t and the character on every step.
            h = (ch + t) * 261 + t;
        }

        return Integer.rotateLeft(m, 10) ^ h ^ k;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1. Only the derived value is compared with target, not the element itself.
     */
    public int indexOfMatch(final int[] xs, final int target) {
        int h = state ^ target;
        int bits = Integer.bitCount(h);
        int m = 175946441;
        int k = bits ^ 0xa7cbac9;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = h - Integer.rotateLeft(m, state & 0x1f);
            m = m ^ (Integer.rotateRight(k, m & 0x1f) ^ t - m) ^ (Integer.reverseBytes(state) ^ t);
            h = t ^ ((t | t) ^ t & 0x194) - (k ^ m);

            int rounds = 1;
            // This loop runs exactly once with rounds already at 0 inside, so the test is simply
            // whether m equals h.
            while (rounds-- > 0) {
                if ((m ^ h) == rounds) {
                    k -= (h + k) * 271;
                } else {
                    h ^= m - h;
                }
            }

            // Later matches overwrite found, so the last matching index wins.
            if ((Integer.rotateLeft(m, 30) + k ^ h) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Produces one mixed int per input slot, for at most 32 slots, then orders them with insertion
     * sort. The order is ascending unless descending is true.
     */
    public int[] sortInsertion(final int[] xs, final boolean descending) {
        int st = this.state;
        int rev = Integer.reverseBytes(st);
        int m = 175946028;
        int k = rev ^ 0xa7cb92c;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = st - ((k ^ m) - (Integer.bitCount(st) ^ st));

            for (int j = 0; j < 4; j++) {
                k ^= (k + m) * 145 - Integer.rotateRight(k, k & 0x1f);
            }

            int cur = this.state;
            int u = k ^ t * cur;
            // Which branch runs depends on whether u equals 2t, with the multiplication wrapping.
            if (t + t != u) {
                m -= x * u;
                k = u - cur;
            } else {
                k = u + ((u >>> (cur & 0x1f)) + (cur + t) * 323);
            }

            int v = t * m;
            st = t - (v - v);
            out[i] = Integer.rotateLeft(m, 7) ^ st ^ k;
        }

        // Each out[i] is lifted out, and larger predecessors (smaller ones when descending) shift
        // right until its slot is found. Example, ascending: [3,1,2] becomes [1,3,2] and then
        // [1,2,3]. Strict comparisons keep equal values in their existing order.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns four counters filled from up to 64 characters, read from last to first. Each
     * character adds 1 to 4 to one counter.
     */
    public int[] histogramFour(final String text) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int m = 175946086;
        int k = rev ^ 0xa7cb966;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[4];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            Integer.rotateRight(k, this.state & 0x1f);

            for (int j = 0; j < 4; j++) {
                // Precedence reads this as st -= (k + m) ^ ((st + st) * 111), applied four times
                // with st updating in between.
                st -= k + m ^ (st + st) * 111;
            }

            st = (st ^ (m + st) * 549) + (Integer.reverse(k) ^ m);
            int rounds = 2;
            do {
                if (Integer.rotateRight(m, st & 0x1f) > m) {
                    m ^= Integer.rotateLeft(m, ch & 0x1f) - (st - m);
                } else {
                    st += (k + rounds) * 229 + m * m;
                }
            } while (--rounds > 0);

            // reverseBytes moves the character's two bytes into the high half, so 'A' (0x41)
            // becomes 0x41000000 before the xor with m.
            k = Integer.reverseBytes(ch) ^ m;
            // Masking then % 4 keeps the index in 0..3, and (k & 3) + 1 adds 1 to 4.
            counts[((Integer.rotateLeft(m, 29) + k ^ st) & 0x7fffffff) % 4] += (k & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 when none matches or the array is null.
     */
    public int lastIndexOfMatch(final int[] xs, final int target) {
        int h = state ^ target;
        int rev = Integer.reverseBytes(h);
        int m = 175946577;
        int k = rev ^ 0xa7cbb51;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int shift = h & 0x1f;
            Integer.rotateRight(m, shift);

            for (int j = 0; j < 2; j++) {
                k = (k ^ m) + (Integer.highestOneBit(m) ^ h);
            }

            k ^= x * h + Integer.rotateLeft(h, shift);
            h += Integer.lowestOneBit(h) ^ m;
            m ^= h >>> (state & 0x1f);

            for (int j = 0; j < 4; j++) {
                m += Integer.lowestOneBit(k) ^ k;
                // For j in 0..3, j & 0x1f is just j, so m is shifted by 0, 1, 2 and then 3 bits.
                k ^= (m >> (j & 0x1f)) + state * k;
            }

            if ((Integer.rotateLeft(m, 20) - k ^ h) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 when none does.
     */
    public int lastIndexOfMatchAlt(final int[] xs, final int target) {
        int h = state ^ target;
        int bits = Integer.bitCount(h);
        int m = 175946051;
        int k = bits ^ 0xa7cb943;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int x = xs[i];

            for (int j = 0; j < 3; j++) {
                // m ^ k equals k exactly when m is 0, so the first branch runs only while m is
                // zero.
                if ((m ^ k) == k) {
                    m = m * k + ((k | k) ^ k & 0x1c8);
                } else {
                    h ^= Integer.bitCount(state) ^ k ^ ((m | j) ^ m & 0x46);
                }
            }

            int t = k - Integer.rotateRight(k, state & 0x1f);
            int rounds = 1;
            while (rounds-- > 0) {
                t ^= m + x;
                // The right side is (h - h) + (h + h) * 845 = 1690h, so h becomes -1689h modulo
                // 2^32; for example, 1 becomes -1689.
                h -= h - h + (h + h) * 845;
            }

            int u = (t + h) * 697 ^ h + m;
            m -= Integer.rotateLeft(u, x & 0x1f) ^ u - u;
            k = Integer.rotateRight(m, u & 0x1f);

            if ((Integer.rotateLeft(m, 28) + k ^ h) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Mixes one int with state and returns a value built from a rotation of t, its top byte, and a
     * second rotation. The three-round loop on v does not feed into the returned value.
     */
    public int mixShifted(final int n) {
        int h = state ^ n;
        int k = Integer.bitCount(h) ^ 0xa7cb8b8;
        int t = k + (175945912 + n - (Integer.lowestOneBit(h) ^ k))
                + ((h >> (h & 0x1f)) - (0xa7cb8b8 ^ Integer.lowestOneBit(h)));
        // The unsigned shift leaves the top byte in 0..255; for example, 0xAB000000 gives 171, and
        // the shift distance below is then 171 & 31 = 11.
        int top = t >>> 24;
        int u = (state + h) * 605;
        int shift = top & 0x1f;
        int v = h - (u ^ Integer.rotateRight(t, shift));

        int rounds = 3;
        while (rounds-- > 0) {
            // reverseBytes turns rounds 2, 1 and 0 into 0x02000000, 0x01000000 and 0. On the last
            // pass the left side equals v, so the second branch is taken.
            if ((Integer.reverseBytes(rounds) ^ v) > v) {
                v += v * n + (state + v) * 185;
            } else {
                v = v << shift ^ ((top | t) ^ top & 0x2ee);
            }
        }

        int rotated = Integer.rotateRight(t, t & 0x1f);
        // The square wraps to 0 exactly when rotated is a multiple of 65536, for example 0x10000.
        // Only then is w taken from t >> (state & 31).
        int w = rotated * rotated != 0 ? Integer.rotateRight(rotated, rotated & 0x1f)
                : t >> (state & 0x1f);
        return rotated ^ Integer.rotateLeft(top, 10) - w;
    }

    /**
     * Derives two positive longs from the inputs and the mix, takes their greatest common divisor,
     * and xors it with a final int mix.
     */
    public long combineGcd(final int first, final int second) {
        int h = first ^ second ^ this.state;
        int k = Integer.bitCount(h) ^ 0xa7cb96a;
        int t = h - ((k ^ k) - 175946090 * h);
        int st = this.state;
        int u = 0xa7cb96a ^ 175946090 * st + t * st;
        int v = u - ((k | u) ^ k & 0x326);
        int w = (v & 0x197 ^ (v | k) ^ k << (st & 0x1f)) + t;

        int rounds = 2;
        // The do-while runs twice, and each pass feeds the previous k back into itself.
        do {
            k = k + (Integer.reverse(this.state) ^ t ^ (k ^ w)) + ((w | w) ^ w & 0x1a3);
        } while (--rounds > 0);

        // The long widening and the + 1 keep both operands at least 1; for example, first = -7
        // with t & 0xff = 0 gives 8.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(w, 27) - k);
            }
            right = prev % left;
        }
    }

    /**
     * Groups up to 32 inputs into buckets 0..8, reading from last to first, and stores each input
     * xored with k.
     */
    public Map<Integer, List<Integer>> bucketByModulo9(final int[] xs) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175946051;
        int k = bits ^ 0xa7cb943;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        // The TreeMap returns the buckets in ascending key order.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = xs[len - 1 - i];
            Integer.bitCount(k);

            for (int j = 0; j < 4; j++) {
                m -= k - this.state + (Integer.highestOneBit(m) ^ k);
            }

            k += st + m;
            int rounds = 3;
            do {
                st -= st ^ st;
                m -= (m + m) * 557;
            } while (--rounds > 0);

            int t = m ^ m;
            m = t - (t >> (t & 0x1f));
            // Masking then % 9 yields 0..8; for example, a masked 20 gives bucket 2.
            int bucket = ((Integer.rotateLeft(m, 9) - k ^ st) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ k);
        }

        return map;
    }

    /**
     * Folds up to 64 characters, read from last to first, into h, m and k, and returns rotl(m,26)
     * ^ h ^ k. A null text is treated as empty.
     */
    public int hashStringThree(final String text, final int n) {
        int h = n ^ this.state;
        int rev = Integer.reverseBytes(h);
        int m = 175946578;
        int k = rev ^ 0xa7cbb52;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // The three parts are built from t, h and k as they stand before the loop below
            // changes h. That lets parts[1] keep the older h.
            int[] parts = new int[3];
            int t = m + (h >> (m & 0x1f)) + ch;
            k = k + Integer.rotateRight(k, k & 0x1f) ^ (h ^ t);
            parts[0] = Integer.lowestOneBit(this.state) ^ t;
            parts[1] = h + t;
            parts[2] = (k + k) * 733;

            for (int j = 0; j < 3; j++) {
                // Each pass xors h with k and then adds one part plus t, in order 0, 1, 2.
                h = (h ^ k) + (parts[j] + t);
            }

            int st = this.state;
            m = t - (h + st) * 703 + (Integer.highestOneBit(st) ^ h);
            int rounds = 4;
            do {
                // The do-while sees rounds as 4, 3, 2 and 1, and only an exact match between h + m
                // and rounds takes the second branch.
                if (h + m != rounds) {
                    int cur = this.state;
                    k += ((m | cur) ^ m & 0x1c3) - cur * k;
                } else {
                    m ^= this.state ^ h;
                }
            } while (--rounds > 0);
        }

        return Integer.rotateLeft(m, 26) ^ h ^ k;
    }

    /**
     * Folds up to 32 longs, read from last to first, into st, m and k, and returns one packed
     * long. A null array returns a value computed from the seeds alone.
     */
    public long foldLongs(final long[] xs) {
        int st = this.state;
        int rev = Integer.reverseBytes(st);
        int m = 175945848;
        int k = rev ^ 0xa7cb878;
        int len = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < len; i++) {
            long value = xs[len - 1 - i];
            // Each long is folded to an int by xoring its high half into its low half; for
            // example, 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int t = m ^ st - folded - (Integer.reverseBytes(m) ^ st);
            int cur = this.state;

            int sel = ((st | cur) ^ st & 0x265) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            st += (st | folded) ^ st & 0x341 ^ (Integer.bitCount(t) ^ st);
                        } else {
                            k ^= (k + st) * 301 - (t >>> (cur & 0x1f));
                        }
                    } else {
                        t = Integer.rotateLeft(st, folded & 0x1f);
                    }
                } else {
                    st -= k << (st & 0x1f);
                }
            } else {
                t = k + k;
            }

            int now = this.state;
            // Subtraction binds tighter than &, so the rotate distance is (k - (...)) & 31. The
            // rotated value is then xored with t << (now & 31).
            int u = Integer.rotateLeft(t, k - (((k | now) ^ k & 0x366) - (st ^ t)) & 0x1f) ^ t << (now & 0x1f);
            k = Integer.reverse(this.state) ^ st;
            int shift = u & 0x1f;

            if (Integer.rotateRight(st, shift) <= k) {
                k = u * folded ^ k >>> (this.state & 0x1f) ^ k;
                m = (k << shift) + (folded + st);
            } else {
                m = u - this.state * k;
            }

            st ^= Integer.rotateLeft(m, k & 0x1f) ^ st - k;
        }

        // Packs rotl(m,7) ^ st ^ k into the high word and m, read unsigned, into the low word.
        return (long) (Integer.rotateLeft(m, 7) ^ st ^ k) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input slot, for at most 32 slots, then sorts them with selection
     * sort. The order is ascending unless descending is true.
     */
    public int[] sortSelection(final int[] xs, final boolean descending) {
        int st = this.state;
        int rev = Integer.reverseBytes(st);
        int m = 175946466;
        int k = rev ^ 0xa7cbae2;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = m + ((Integer.lowestOneBit(x) ^ st) + ((m | k) ^ m & 0x205));
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            int cur = this.state;
            int u = k - (rotated - ((t | cur) ^ t & 0x2a0));

            // Precedence makes this (t - cur) & 3, a selector in 0..3.
            int sel = t - cur & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t = t >> (u & 0x1f) ^ u * x;
                } else {
                    st = (u + u) * 683 + t * u;
                }
            } else {
                u += Integer.reverseBytes(t) ^ st;
            }

            // This is a signed comparison, so the outcome depends on whether highestOneBit(u) ^ t
            // is below u.
            if ((Integer.highestOneBit(u) ^ t) < u) {
                m = t - (t + x) * 951;
                st -= m ^ u;
            } else {
                m = t - (st ^ u);
            }

            int now = this.state;
            st += m + now + Integer.rotateLeft(st, now & 0x1f);
            int v = u - (st + u ^ (m ^ x));
            k = v - (Integer.rotateLeft(v, x & 0x1f) + (Integer.bitCount(m) ^ v));
            out[i] = Integer.rotateLeft(m, 19) - k ^ st;
        }

        // Each pass swaps the extreme of out[i..len-1] into slot i.
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }

        return out;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs, each built from m, h and k after four conditional
     * rounds.
     */
    public List<Long> generateLongSeriesAlt(final int n) {
        int h = state ^ n;
        int rev = Integer.reverseBytes(h);
        int m = 175946337;
        int k = rev ^ 0xa7cba61;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int t = m - (Integer.reverseBytes(state) ^ m);
            k ^= h * k - t * k;
            int u = t + (h + t + (k - h));

            int rounds = 4;
            // Each of the four passes compares state * h with u as signed ints, then either xors h
            // with a mask of itself and k or subtracts k + u from it.
            while (rounds-- > 0) {
                if (state * h >= u) {
                    h ^= (h | k) ^ h & 0x23b;
                } else {
                    h -= k + u;
                }
            }

            // m becomes u - u², wrapping on overflow; for example, u = 3 gives -6.
            m = u - u * u;
            // Packs rotl(m,12) ^ h ^ k into the high word and m, read unsigned, into the low word.
            list.add((long) (Integer.rotateLeft(m, 12) ^ h ^ k) << 32 ^ m & 0xffffffffL);
        }

        return list;
    }

    /**
     * Returns min(max(n, 0), 64) packed longs, with h, m and k carried from one entry to the next.
     */
    public List<Long> generateLongSeriesTwo(final int n) {
        int h = state ^ n;
        int rev = Integer.reverse(h);
        int m = 175945811;
        int k = rev ^ 0xa7cb853;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 3; j++) {
                k -= h - m + Integer.rotateRight(m, k & 0x1f);
                // The term m * j is 0 on the first pass, so only the later two passes subtract a
                // multiple of m.
                h ^= (m + m) * 81 - m * j;
            }

            int t = k - (m + k ^ m * k);
            m = (t + t) * 105;
            k = h ^ m;
            h += k * m - (m - m);
            // Packs (rotl(m,7) - k) ^ h into the high word and m, read unsigned, into the low
            // word.
            list.add((long) (Integer.rotateLeft(m, 7) - k ^ h) << 32 ^ m & 0xffffffffL);
        }

        return list;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor between 1 and 128, divided by |k| + 1. The
     * low 32 bits of each value's raw bit pattern feed the mix.
     */
    public double[] scaleDoublesAlt(final double[] xs) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175945853;
        int k = bits ^ 0xa7cb87d;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int raw = (int) Double.doubleToLongBits(xs[i]);

            int rounds = 4;
            while (rounds-- > 0) {
                // The body sees rounds as 3, 2, 1 and 0. At 0 the test reduces to k > k, so the
                // last pass always doubles m.
                if ((k ^ rounds) > k) {
                    st = (st + k) * 173 ^ k * k;
                } else {
                    m += m;
                }
            }

            k ^= (k + k) * 933 + (st ^ m);
            int cur = this.state;
            int t = st - (st >> (cur & 0x1f));

            int sel = (cur + k) * 171 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t -= (m + k) * 9;
                } else {
                    k = (m ^ k) + (k ^ Integer.bitCount(m));
                }
            } else {
                t += Integer.rotateRight(k, m & 0x1f) ^ k * m;
            }

            int u = (t ^ Integer.highestOneBit(raw)) - (raw + k);
            st = u + (Integer.reverseBytes(k) ^ u);
            // The multiplier is 1..128 and the divisor is at least 1; for example, x = 3.0, a
            // masked 7 and k = -5 give 4.0.
            out[i] = xs[i] * (((Integer.rotateLeft(m, 11) ^ st ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Produces one mixed int per input slot, for at most 32 slots, then orders them by repeatedly
     * selecting the extreme remaining value. The order is ascending unless descending is true.
     */
    public int[] sortInsertionAlt(final int[] xs, final boolean descending) {
        int st = this.state;
        int rev = Integer.reverseBytes(st);
        int m = 175945787;
        int k = rev ^ 0xa7cb83b;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            Integer.lowestOneBit(m);

            for (int j = 0; j < 4; j++) {
                // Precedence makes the new m equal to st ^ (m + st); for example, m = 1 and st = 2
                // give 2 ^ 3 = 1.
                m ^= m ^ st ^ m + st;
            }

            int t = st ^ (st ^ m);
            int u = m - (x ^ k);
            k += t + u;
            st = t - (t >>> (k & 0x1f));
            m = u ^ st - k;
            out[i] = Integer.rotateLeft(m, 18) + k ^ st;
        }

        // Each pass swaps the minimum (the maximum when descending) of the remaining values into
        // slot i.
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }

        return out;
    }

    /**
     * Returns one long per input element, for at most 32 elements. Each slot is the running xor of
     * packed values, so out[i] is the xor of entries 0 through i.
     */
    public long[] cumulativeLongsTwo(final int[] xs) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int m = 175946106;
        int k = bits ^ 0xa7cb97a;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int cur = this.state;
            int t = st + ((m | cur) ^ m & 0x16e);
            int u;
            // The product can wrap, so this signed comparison depends on overflow as well as on
            // the signs of m and x.
            if (m * x >= x) {
                m ^= t - cur - m * t;
                u = k + k * k;
            } else {
                u = (cur + m) * 245;
            }

            m -= Integer.lowestOneBit(m) ^ t;
            int now = this.state;
            int v = t ^ (u + now ^ (m + u) * 231);
            st = v - (m >>> (now & 0x1f) ^ v - u);
            k = u ^ (m ^ u);
            // Packs rotl(m,25) ^ st ^ k into the high word and m, read unsigned, into the low
            // word, then xors the packed value into acc.
            acc ^= (long) (Integer.rotateLeft(m, 25) ^ st ^ k) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }
}
