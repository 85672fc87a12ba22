/*
 * Integer scrambling routines keyed by the public int field state, returning new arrays, lists,
 * maps, strings or numbers. Each method copies state into locals and combines it with fixed
 * constants and its arguments through shifts, rotations, multiplies and xors. No method writes
 * state or any other field, so results change only when a caller reassigns state. Apart from
 * scrambleValue, which first passes its argument through HashEngine, every method reads only its
 * arguments and state. Inputs are capped (32 ints, longs or bytes, 64 chars, 16 by 16 matrix
 * cells), and null array, string and map arguments are treated as empty. Several methods return 64
 * bits built from two 32-bit halves.
 */
package app.hash112;

import app.hash6.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer {
    /**
     * Seed read by every method below. It is public and not final, so assigning it from outside
     * changes every later result; the methods themselves only copy it into locals.
     */
    public int state = 597841;
    public final long key;

    public IntMixer() {
        key = 927661148L;
    }

    // Mixes each int (up to 32) into a running 64-bit accumulator and records the accumulator per element.
    public long[] mixIntsToLongs(int[] values) {
        // The field is copied into st and only the copy evolves, so two calls with the same input
        // and the same state return equal arrays.
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 927661434;
        int mix = swapped ^ 0x374afd7a;
        int count;
        // A null array gives a zero-length result instead of an exception; arrays longer than 32
        // contribute only their first 32 elements.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // st ^ st is zero, so the first branch runs only when mix is zero or negative;
            // otherwise acc is adjusted instead.
            if ((st ^ st) >= mix) {
                int t = (Integer.bitCount(mix) ^ st) - (mix & 0x2d9 ^ (this.state | mix));
                mix = t - (t - t);
            } else {
                acc -= (mix | acc) ^ mix & 0x2de;
            }
            // A fresh four-slot array is filled per element and fed into acc one slot at a time;
            // the rotate amount uses acc's current low five bits, so each pass depends on the pass
            // before it.
            int[] parts = new int[4];
            int diff = parts[0] = acc - mix;
            parts[1] = (mix | mix) ^ mix & 0x56;
            parts[2] = diff;
            parts[3] = mix + value;
            for (int k = 0; k < 4; k++) {
                acc += (st & 0x9e ^ (parts[k] | st)) + Integer.rotateRight(st, acc & 0x1f);
            }
            int base = this.state;
            int t = acc ^ (mix ^ st) - (mix + base);
            // Arithmetic shift by st's low five bits: a negative mix keeps its sign bit, a
            // non-negative one moves toward zero.
            mix >>= st & 0x1f;
            int u = t * st ^ (st ^ mix);
            st -= (st + base) * 823 ^ (Integer.highestOneBit(base) ^ st);
            acc = u + (mix - value + (mix - st));
            // The 64-bit word is (high << 32) ^ (acc & 0xffffffffL); the mask stops sign extension
            // of acc. With high = 1 and acc = -1 the word is 0x00000001FFFFFFFF, while unmasked it
            // would be 0xFFFFFFFEFFFFFFFF. total adds these with wraparound, so each output slot
            // is a running sum over all earlier elements.
            total += (long) (Integer.rotateLeft(acc, 7) + mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    // Splits a string (up to 64 chars) into chunks whose boundaries depend on the mixed state.
    public List<String> splitChunks(String text) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int acc = 927661459;
        int mix = bits ^ 0x374afd93;
        // A null string behaves like an empty one and yields an empty list; characters past index
        // 63 are ignored.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int base = this.state;
            int sum = st + mix;
            int next = acc + ((mix + base) * 285 ^ sum);
            // sel takes the two low bits of st * mix, so it is 0 to 3. Value 3 falls through to
            // the final else, the only branch here where the character itself shapes st, through
            // both the shift amount and the multiply.
            int sel = st * mix & 3;
            int t;
            if (sel != 0) {
                if (sel == 1) {
                    next -= (next ^ st) + (mix ^ next);
                } else if (sel == 2) {
                    mix = next + st;
                } else if (sel != 3) {
                    next += sum * 743 + (base ^ st);
                } else {
                    st = next << (ch & 0x1f);
                    t = (mix + ch) * 479;
                    st ^= t;
                }
            } else {
                t = (Integer.reverse(next) ^ mix) + this.state * mix;
                st ^= t;
            }
            // Operator precedence makes the first group mix ^ (mix + mix + (st ^ next)); the whole
            // group then loses highestOneBit(st) ^ st.
            mix = (mix ^ mix + mix + (st ^ next)) - (Integer.highestOneBit(st) ^ st);
            acc = next ^ ((mix | next) ^ mix & 0x1f1);
            current.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the derived value
            // are both zero (mask 6). The cut happens only after an append, so no chunk is ever
            // empty.
            if (((Integer.rotateLeft(acc, 16) + mix ^ st) & 6) == 0) {
                res.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut form the final chunk, so joining the list gives back
        // exactly the first min(length, 64) characters in order.
        if (current.length() > 0) {
            res.add(current.toString());
        }
        return res;
    }

    // Splits a string (up to 64 chars) into tokens whose boundaries depend on the mixed state.
    public String[] splitTokens(String text) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int acc = 927662042;
        int mix = bits ^ 0x374affda;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Precedence makes this ((st + acc) * 573) ^ (mix - state).
            int t = (st + acc) * 573 ^ mix - this.state;
            int shift = t & 0x1f;
            // A signed comparison between acc rotated by t's low five bits and t decides whether t
            // itself is perturbed or mix absorbs part of t and the character.
            if (Integer.rotateLeft(acc, shift) < t) {
                t += (mix | t) ^ mix & 0x2fb;
            } else {
                mix -= (t >>> shift) + (mix ^ ch);
            }
            // st and acc are rebuilt from t, mix and the character, so earlier values of st reach
            // them only through t.
            st = t + (Integer.bitCount(ch) ^ t ^ (t + ch) * 853);
            acc = (mix << (ch & 0x1f)) + (st >>> (mix & 0x1f));
            current.append(ch);
            // A token ends when the three low bits of the derived value are zero (mask 7); as with
            // the other splitters, each token holds at least one character.
            if (((Integer.rotateLeft(acc, 29) ^ st ^ mix) & 7) == 0) {
                res.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            res.add(current.toString());
        }
        // An empty or null input gives a zero-length array, not null.
        return res.toArray(new String[res.size()]);
    }

    // Mixes each int (up to 32), then selection-sorts the results.
    public int[] selectionSortInts(int[] values, boolean descending) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int acc = 927661377;
        int mix = bits ^ 0x374afd41;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] arr = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 2;
            // The do-while body runs exactly twice, with rounds going from 2 to 1 before the test
            // fails.
            do {
                acc = (Integer.lowestOneBit(st) ^ st) - (acc + mix);
                st ^= Integer.highestOneBit(mix);
            } while (--rounds > 0);
            int zero = st ^ st;
            int t = acc + ((acc | mix) ^ acc & 0x34 ^ zero);
            mix += (mix | mix) ^ mix & 0x2d5;
            int base = this.state;
            // With wrapping int math this is true when base is positive and st + base does not
            // overflow. With the default state 597841 it fails only when st is within 597841 of
            // Integer.MAX_VALUE, where the sum wraps negative.
            if (st + base > st) {
                mix -= base ^ st ^ t * mix;
                // In this branch the element's bytes, reversed, replace part of st; the value
                // enters again at the st update below either way.
                st = st ^ Integer.reverseBytes(value) ^ zero;
            } else {
                t ^= Integer.lowestOneBit(t) ^ mix ^ st >>> (t & 0x1f);
            }
            int u = t - (Integer.bitCount(mix) ^ mix);
            acc = u ^ mix - mix - (Integer.reverse(u) ^ st);
            st += value * acc ^ (Integer.bitCount(st) ^ acc);
            arr[idx] = Integer.rotateLeft(acc, 8) - mix ^ st;
        }

        // Selection sort of at most 32 mixed values. The strict comparison keeps the first of
        // equal candidates as best, and descending only flips the comparison. Swapping when best
        // equals i leaves the array unchanged.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? (arr[j] > arr[best]) : (arr[j] < arr[best])) {
                    best = j;
                }
            }
            int t = arr[i]; arr[i] = arr[best]; arr[best] = t;
        }

        return arr;
    }

    // Mixes two ints, runs Euclid's algorithm on derived operands and folds the result into a long.
    public long gcdMixLong(int first, int second) {
        // Both arguments and state are folded into one seed, so swapping first and second gives
        // the same seed here; the asymmetry comes from later uses of first.
        int seed = first ^ second ^ this.state;
        Integer.reverse(seed);
        int shift = first & 0x1f;
        int base = 927661461 >>> shift;
        int t = seed - (((base | seed) ^ base & 0x19e) + (seed + first));
        // sel is two bits of t taken at the offset first & 31. Zero leaves t alone; 1 multiplies
        // base in, 2 adds a state-derived term, and 3 adds a shifted base plus a masked state
        // term.
        int sel = t >>> shift & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    t += (base >> (t & 0x1f)) + ((this.state | t) ^ t & 0x81);
                } else {
                    int st = this.state;
                    t += 927661461 + st - (base + st) * 467;
                }
            } else {
                t ^= base * 927661461;
            }
        }
        int salted = t + this.state;
        int mixed = (salted ^ 0x374afd95) + (salted - first);
        // Arguments are widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // rather than staying negative. The added terms make x at least 1 and y at least 150, so
        // the loop below always ends.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + 149 + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev holds the gcd, which is below 2^32 because both operands are. The int term
                // is sign-extended to long, so the result's upper 32 bits are all zeros or all
                // ones depending on that term's sign.
                return prev ^ (mixed ^ Integer.rotateLeft(927661461, 22) + salted);
            }
            y = prev % x;
        }
    }

    // Mixes two ints, runs Euclid's algorithm on derived operands and folds the result into a long.
    public long gcdHashLong(int first, int second) {
        // The combined seed is bit-reversed and xored with a constant; everything after derives
        // from seed, first and state.
        int seed = Integer.reverse(first ^ second ^ state) ^ 0x374afe3e;
        int t = seed - 927661630 - 927661630 * seed;
        int sq = seed * seed;
        int u = seed + ((Integer.reverse(first) ^ seed) + (Integer.bitCount(state) ^ t));
        if ((Integer.highestOneBit(1) ^ sq) != sq) {
            t -= t + u - (u >>> (t & 0x1f));
        } else {
            u += sq ^ t ^ (u ^ 1);
        }
        // Only the low byte of sq and of t is added, keeping both operands at least 1 so the
        // remainder loop terminates.
        long x = Math.abs((long) first) + (sq & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is folded with sq and with t rotated by 21 plus u; precedence adds
                // before the xor, and the int term is sign-extended to long.
                return prev ^ (sq ^ Integer.rotateLeft(t, 21) + u);
            }
            y = prev % x;
        }
    }

    // Scrambles a single int with the state.
    public int mixInt(int v) {
        // v enters both through the seed and later as the rotate amount for t, using its low five
        // bits.
        int seed = state ^ v;
        int rev = Integer.reverse(seed) ^ 0x374afde0;
        int t = seed - (rev - (0x374afde0 | rev));
        int acc = 927661536 + (Integer.rotateRight(t, v & 0x1f) ^ t);
        // Combines t with state's byte-reversed form, minus rev xored with state's lowest set bit.
        int u = (t ^ Integer.reverseBytes(state)) - (rev ^ Integer.lowestOneBit(state));
        int w = Integer.reverseBytes(u) ^ acc;
        int sum = u + (v + acc);
        int prod = (w + acc) * 553;
        int sel = (acc ^ acc) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        sum = (prod ^ prod) + (Integer.bitCount(acc) ^ sum);
                    } else {
                        sum = (sum + prod) * 147;
                    }
                } else {
                    acc = acc + sum - Integer.rotateLeft(sum, prod & 0x1f);
                }
            } else {
                acc ^= sum;
            }
        } else {
            prod ^= prod << (acc & 0x1f);
        }
        // Precedence computes rotateLeft(acc, 10) - sum first, then xors with prod.
        return Integer.rotateLeft(acc, 10) - sum ^ prod;
    }

    // Folds longs (up to 32, last first) into a single 64-bit value.
    public long foldLongs(long[] data) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 927661469;
        int mix = swapped ^ 0x374afd9d;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            // Elements are read from index len - 1 down to 0, so with more than 32 elements only
            // the first 32 count, in reverse order.
            long v = data[len - 1 - idx];
            // The high half is xored onto the low half, then truncated to int. For v =
            // 0x0000000100000002 the folded value is 3.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - (Integer.lowestOneBit(mix) ^ st);
            // The product wraps in int arithmetic, so the branch depends on overflow as well as on
            // the sign of t.
            if ((t + t) * 539 >= t) {
                int u = st - (st << (mix & 0x1f));
                // In two's-complement arithmetic u + (t - u) is t, so st takes the value of t.
                st = u + (t - u);
            } else {
                mix += t * t;
            }
            int u = ((st | folded) ^ st & 0xa7) - (mix ^ Integer.lowestOneBit(st));
            st -= u ^ folded ^ t - folded;
            // Three passes each test the updated st, so one element can take different branches on
            // different passes.
            for (int k = 0; k < 3; k++) {
                if ((st + u) * 601 == st) {
                    st += st + folded;
                } else {
                    t -= Integer.lowestOneBit(this.state) ^ u;
                }
            }
            acc = t + ((t | folded) ^ t & 0x3b5);
            mix = st - this.state ^ u;
        }
        // Same packing as elsewhere: the high word comes from rotated acc plus mix, xor st, and
        // the low word is acc without sign extension. An empty input still returns a value built
        // from the initial locals.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Groups ints (up to 32, last first) into 16 buckets and returns a sorted map of bucket -> mixed values.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 927661962;
        int mix = swapped ^ 0x374aff8a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // A TreeMap keeps buckets in ascending key order; only buckets that received a value
        // appear, so the map can hold from 0 to 16 entries.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Input is taken last to first, so each bucket's list holds its values in reverse
            // input order.
            int v = values[n - 1 - i];
            acc -= acc * st;
            int base = this.state;
            int t = st ^ st - base + (mix - base);
            st = t ^ (Integer.highestOneBit(base) ^ mix ^ t * base);
            for (int k = 0; k < 4; k++) {
                acc -= ((st | mix) ^ st & 0x77) - (acc - st);
            }
            for (int k = 0; k < 4; k++) {
                // Unless the wrapped product equals 10, acc becomes mix - mix, which is zero.
                if ((acc + mix) * 939 == 10) {
                    st -= acc + v + acc * v;
                } else {
                    acc = mix - mix;
                }
            }
            mix ^= acc ^ acc;
            // Clearing the sign bit keeps the remainder in 0..15, since a negative int % 16 is
            // negative in Java. For -5 the masked value is 2147483643, which lands in bucket 11.
            int bucket = ((Integer.rotateLeft(acc, 6) ^ st ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The list stores the element xored with the current mix, not the raw input.
            list.add(v ^ mix);
        }
        return buckets;
    }

    // Encodes a string (up to 64 chars, read backwards) into printable characters in the range 32..95.
    public String encodeReversed(String s) {
        // Uses state's byte-reversed form as its starting point; the result is as long as
        // min(length, 64).
        int swapped = Integer.reverseBytes(state);
        int acc = 927661907;
        int mix = swapped ^ 0x374aff53;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from index len - 1 down to 0, so the first output character
            // comes from the last input character used.
            char ch = s.charAt(len - 1 - i);
            int doubled = acc + acc;
            int t = (doubled | mix) ^ doubled & 0x1bf;
            int u;
            // doubled + doubled >= doubled is a signed comparison that wraps, so it is not just a
            // sign test on acc.
            if (doubled + doubled >= doubled) {
                // The character's low five bits set the shift, so characters that share those bits
                // shift t equally here; the character also enters mix in the loop below.
                t += t << (ch & 0x1f);
                u = mix ^ (mix + t) * 573;
            } else {
                u = mix + ((state | t) ^ t & 0x97);
            }
            int w = t ^ ((state | u) ^ u & 0x3e5);
            mix = u ^ (u + u) * 211;
            acc = mix - mix - (doubled + mix) * 797;
            for (int k = 0; k < 2; k++) {
                mix ^= (mix | ch) ^ mix & 0x3ce;
                w = (w + acc) * 723 + (mix + mix);
            }
            // Masking with 0x3f gives 0..63 and adding 32 gives code points 32..95, from space to
            // underscore; 0 maps to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 22) ^ w ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Tokenizes input (up to 64 chars) by mixing per char and cutting based on low bits.
    public String[] tokenize(String s) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int acc = 927661157;
        int mix = rev ^ 0x374afc65;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Precedence reads this as mix ^ (((mix + mix) * 375) ^ (bitCount(ch) ^ acc)).
            int t = mix ^ ((mix + mix) * 375 ^ (Integer.bitCount(ch) ^ acc));
            for (int k = 0; k < 4; k++) {
                t = acc + st + (this.state + acc);
            }
            // Precedence makes this t ^ (acc + t).
            mix = t ^ acc + t;
            acc = Integer.rotateLeft(mix, acc & 0x1f) + (mix + acc) * 389;
            cur.append(ch);
            // A token closes when the two low bits of the derived value are zero (mask 3). The
            // check follows the append, so no token is empty.
            if (((Integer.rotateLeft(acc, 31) ^ st ^ mix) & 3) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }
        return toks.toArray(new String[toks.size()]);
    }

    // Scrambles a single int with the state.
    public int hashValue(int v) {
        // v enters through the seed and, in the first branch, through its own bits and bit count.
        int seed = this.state ^ v;
        int bits = Integer.bitCount(seed);
        int acc = 927661768;
        int st = this.state;
        int t = seed ^ 927661768 * st;
        int u = (t >> (t & 0x1f)) + ((bits ^ 0x374afec8) + t) * 805;
        int w;
        // Signed comparison on a wrapped product decides whether acc is rebuilt from w and t or
        // keeps its initial constant.
        if (u * 927661768 > u) {
            w = u + ((v | t) ^ t & 0x2cb ^ (Integer.bitCount(v) ^ t));
            acc = 927661768 - ((w + t) * 785 - w * t);
        } else {
            w = u + st * t;
        }
        int sum = w + (this.state ^ acc);
        // Precedence gives (rotateLeft(acc, 28) + sum) ^ t.
        return Integer.rotateLeft(acc, 28) + sum ^ t;
    }

    // Splits a string (up to 64 chars) into segments whose boundaries depend on the mixed state.
    public List<String> splitSegments(String s) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int acc = 927661694;
        int mix = rev ^ 0x374afe7e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t;
            // The character's code is compared with st - mix; only on equality does the cheaper
            // second formula run, leaving acc unchanged.
            if (st - mix != ch) {
                acc ^= mix * mix + (acc - mix);
                t = st + ((st >> (mix & 0x1f)) - (Integer.bitCount(this.state) ^ acc));
            } else {
                t = st - ((this.state ^ acc) - ((mix | mix) ^ mix & 0x317));
            }
            int u = (t ^ (t * mix ^ (t ^ mix))) + (acc * acc - (mix >>> (acc & 0x1f)));
            // Precedence makes this (state + u) & 3. Values 1, 2 and 3 each change one of acc or
            // u, and 0 subtracts a rotated mix term from acc.
            int sel = this.state + u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u ^= u + acc ^ ((u | ch) ^ u & 0x22d);
                    } else {
                        u -= u + mix;
                    }
                } else {
                    acc = (u + u) * 159;
                }
            } else {
                acc -= Integer.rotateLeft(mix, u & 0x1f) + (Integer.reverseBytes(mix) ^ acc);
            }
            // The rotation amount is acc's own low five bits, and the character is subtracted
            // again here, so each character feeds acc even when the branch above ignored it.
            acc -= Integer.rotateRight(acc, acc & 0x1f) + (u + ch);
            st = u + mix;
            cur.append(ch);
            // A segment ends when bit 0 of the derived value is zero, which is the loosest cut
            // test among the splitters here.
            if (((Integer.rotateLeft(acc, 13) - mix ^ st) & 1) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            segs.add(cur.toString());
        }
        return segs;
    }

    // Mixes two ints, runs Euclid's algorithm on derived operands and folds the result into a long.
    public long pairHash(int first, int second) {
        int[] parts = new int[4];
        // As in the other pair hashes, first, second and state are xored into one seed.
        int seed = first ^ second ^ state;
        int swapped = Integer.reverseBytes(seed) ^ 0x374afd62;
        int t = 0x374afd62 ^ swapped * seed;
        int u = t ^ state + t;
        parts[0] = Integer.reverse(u) ^ u;
        parts[1] = Integer.rotateLeft(seed, seed & 0x1f);
        parts[2] = Integer.bitCount(state) ^ seed;
        parts[3] = state * swapped;
        // seed - parts[k] * seed equals seed * (1 - parts[k]) modulo 2^32, so each pass multiplies
        // seed by one less than its part.
        for (int k = 0; k < 4; k++) {
            seed -= parts[k] * seed;
        }
        int w = swapped ^ (Integer.lowestOneBit(swapped) ^ seed);
        // Offsets by the low bytes of seed and u keep both operands at least 1, so the remainder
        // loop ends.
        long x = Math.abs((long) first) + (seed & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Precedence computes rotateLeft(u, 7) - w before the xor with seed; the int term
                // is sign-extended before the xor with the gcd.
                return prev ^ (seed ^ Integer.rotateLeft(u, 7) - w);
            }
            y = prev % x;
        }
    }

    // Applies a per-byte scramble (up to 32 bytes) using an int-derived seed.
    public byte[] transformBytes(byte[] data, int v) {
        // The int argument and state seed mix, and its byte-reversed form, xored with a constant,
        // becomes the salt.
        int mix = v ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 927661986;
        int salt = swapped ^ 0x374affa2;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bv = data[i];
            // bv is a signed byte, so values 128 to 255 arrive as -128 to -1 when used in int
            // arithmetic.
            int t = mix ^ (acc * mix ^ salt + bv);
            mix = t * bv ^ salt >>> (t & 0x1f);
            acc -= (state ^ mix) - Integer.rotateLeft(salt, bv & 0x1f);
            // The loop runs once, with left = 0, so the shift amount is zero.
            for (int left = 0; left >= 0; left--) {
                mix -= state * mix ^ acc * bv;
                acc -= mix >>> (left & 0x1f);
            }
            // The cast keeps only the low 8 bits of the mixed int. Output length is min(length,
            // 32), and a null array gives an empty one.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + salt ^ mix);
        }
        return out;
    }

    // Mixes each int (up to 32) and returns the mixed values.
    public int[] mixInts(int[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int acc = 927661451;
        int mix = bits ^ 0x374afd8b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Precedence reads ((st & 0x213) ^ (st | st)) + (acc ^ value).
            int t = (st & 0x213 ^ (st | st)) + (acc ^ value);
            int u = t + (mix ^ t);
            acc ^= u - acc ^ ((mix | u) ^ mix & 0x256);
            for (int k = 0; k < 4; k++) {
                // The rotate amount comes from state, so it is the same for every element and
                // every pass of one call.
                acc += Integer.rotateLeft(acc, this.state & 0x1f);
                u ^= mix ^ acc ^ (Integer.bitCount(u) ^ u);
            }
            // The element enters here again, multiplied by mix, so each output depends on all
            // earlier elements through st and acc.
            st = u ^ value * mix - (Integer.highestOneBit(mix) ^ acc);
            out[idx] = Integer.rotateLeft(acc, 1) + mix ^ st;
        }
        return out;
    }

    // Counts trimmed tokens (up to 32), each keyed with a mixed hex suffix.
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 927661581;
        int mix = swapped ^ 0x374afe0d;
        // A null array gives an empty map; only the first 32 tokens are counted.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            int hash;
            // A null token hashes as 0 and is keyed with an empty prefix, as are empty and
            // whitespace-only tokens.
            if (tok == null) {
                hash = 0;
            } else {
                hash = tok.hashCode();
            }
            int t = acc ^ acc * st + Integer.rotateLeft(mix, st & 0x1f);
            int u = mix ^ ((t | mix) ^ t & 0x2a3 ^ t - st);
            if (st - t == t) {
                t -= t ^ t;
            } else {
                u = (t + st) * 813;
            }
            mix = u ^ (st ^ hash) - this.state * t;
            st += ((t | st) ^ t & 0x26f) - ((t | mix) ^ t & 0x170);
            acc = t - (st + hash + (Integer.reverseBytes(hash) ^ st));
            int shift = acc & 0x1f;
            // sel comes from mix rotated by acc's low five bits. Values 2 and 3 share one acc
            // update, 1 uses another, and 0 rotates st.
            int sel = Integer.rotateLeft(mix, shift) & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    acc += (acc >> shift) + (acc + st);
                } else {
                    acc ^= st + acc;
                }
            } else {
                st = Integer.rotateLeft(st, this.state & 0x1f);
            }
            String raw = tokens[i];
            // The key is the trimmed token followed by the hex form of a 5-bit value, "0" through
            // "1f". The suffix varies with position, so equal tokens can be counted under
            // different keys.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ st ^ mix) & 0x1f);
            // A new key starts at 1, a repeat adds one to its count. LinkedHashMap keeps keys in
            // first-insertion order, and updating a count does not move its key.
            Integer prev = counts.get(k);
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            counts.put(k, occurrences);
        }

        return counts;
    }

    // Folds a 2D int matrix (at most 16 rows and 16 columns, each row read backwards) into a long.
    public long hashMatrix(int[][] matrix) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int acc = 927661923;
        int mix = rev ^ 0x374aff63;
        // At most 16 rows are read; a null matrix gives zero rows and returns the packed initial
        // values.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching st, acc or mix.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read backward over its first min(length, 16) columns.
                int v = matrix[r][cols - 1 - c];
                int t = acc ^ mix - acc;
                // st is squared for every cell, with wrapping multiplication.
                st *= st;
                int u = mix + v;
                for (int k = 0; k < 4; k++) {
                    st ^= st >> (this.state & 0x1f);
                    // u ^ u cancels, so u becomes t ^ (t >>> (st & 31)) on each pass, and its old
                    // value is discarded.
                    u ^= u ^ t ^ t >>> (st & 0x1f);
                }
                // The cell value enters through u = mix + v and again here, subtracted after
                // multiplying by 685 together with st.
                mix = u - (v + st) * 685;
                acc = t + Integer.rotateLeft(t, mix & 0x1f);
            }
        }

        // The high word is (rotateLeft(acc, 20) - mix) ^ st; the low word is acc without sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes a long[] (up to 32) by folding low and high halves
    public long hashLongs(long[] data) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int acc = 927661423;
        int mix = rev ^ 0x374afd6f;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            long v = data[i];
            // Each long is folded into 32 bits by xoring its high half onto its low half.
            int folded = (int) (v ^ v >>> 32);
            st ^= (st | acc) ^ st & 0x11b;
            int t = acc + (Integer.lowestOneBit(acc) ^ st ^ mix >>> (st & 0x1f));
            mix = (mix + folded) * 433;
            // Precedence makes this (t + mix) & 3; each of the four cases adjusts one of t, st or
            // mix, and only cases 1 and 3 use the folded value.
            int sel = t + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= this.state + st - folded * mix;
                    } else {
                        t += this.state ^ st;
                    }
                } else {
                    st -= folded + mix ^ mix * folded;
                }
            } else {
                mix += t * mix - (t - st);
            }
            // Precedence gives t ^ (t + st).
            acc = t ^ t + st;
        }

        // The high word is rotateLeft(acc, 24) ^ st ^ mix; the low word is acc masked so it does
        // not sign-extend.
        return (long) (Integer.rotateLeft(acc, 24) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Counts trimmed tokens (up to 32), each keyed with a mixed hex suffix.
    public Map<String, Integer> countTrimmedOccurrences(String[] tokens) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int acc = 927661270;
        int mix = rev ^ 0x374afcd6;
        // A null array gives an empty map, and at most 32 tokens are read.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            int hash;
            if (tok == null) {
                hash = 0;
            } else {
                hash = tok.hashCode();
            }
            int t = mix + (mix << (this.state & 0x1f));
            int zero = st - st;
            int u = t + (st + acc ^ zero);
            acc = (acc ^ acc) - (u - u);
            // The token's hash enters mix here, so the suffix below differs between tokens as well
            // as between positions.
            mix = (u + hash) * 583 + (u ^ u);
            int sel = zero & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= st ^ acc;
                    } else {
                        acc = Integer.rotateLeft(acc, acc & 0x1f);
                    }
                } else {
                    acc = Integer.highestOneBit(hash) ^ acc ^ acc;
                }
            } else {
                st += mix ^ mix ^ mix >>> (st & 0x1f);
            }
            String raw = tokens[i];
            // As in countOccurrences, the key is the trimmed token plus one or two hex digits from
            // a 5-bit value, and a null token counts under an empty prefix.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ st) & 0x1f);
            // Repeats of a key increment its count; LinkedHashMap keeps first-insertion order.
            Integer prev = counts.get(k);
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            counts.put(k, occurrences);
        }

        return counts;
    }

    // Mixes two ints with the state and returns an int.
    public int combineInts(int first, int second) {
        int seed = first ^ second ^ this.state;
        int swapped = Integer.reverseBytes(seed) ^ 0x374aff67;
        int st = this.state;
        // st is state, so the shift and rotate amounts below are state's low five bits.
        int t = 927661927 + ((seed ^ swapped) - (swapped >>> (st & 0x1f)));
        int u = swapped - (seed * t + Integer.rotateLeft(swapped, st & 0x1f));
        int w = t ^ (u << (u & 0x1f)) - (seed - u);
        // The loop runs for left = 1 and then left = 0, so u loses seed once.
        for (int left = 1; left >= 0; left--) {
            w ^= this.state ^ w;
            u -= seed * left;
        }
        // Precedence gives seed ^ (rotateLeft(w, 15) - u).
        return seed ^ Integer.rotateLeft(w, 15) - u;
    }

    // Mixes each int (up to 32), then insertion-sorts the results.
    public int[] mixAndSortInts(int[] a, boolean descending) {
        int st = this.state;
        // acc starts from state's bit-reversed form rather than a constant.
        int acc = Integer.reverse(st) ^ 0x374aff38;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }

        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The element enters here and in the product with acc; 47 times (acc + v) wraps on
            // overflow.
            int t = ((0x374aff38 | v) ^ 0x20) - (acc + v) * 47;
            int u = st + (Integer.rotateRight(t, 24) - (t ^ 0x374aff38));
            int shift = u & 0x1f;
            int w = t ^ Integer.rotateLeft(u, shift);
            // Precedence shifts w left before the xor with u.
            int shifted = u ^ w << shift;
            int masked = shifted - ((0x374aff38 | shifted) ^ 0x230);
            acc = w + (927661880 - masked);
            st = masked - ((this.state | 0x374aff38) ^ 0x100);
            Integer.rotateRight(st, v & 0x1f);
            Integer.bitCount(acc);
            for (int k = 0; k < 2; k++) {
                st ^= acc - st;
            }
            // The rotated constant is the same for every element; the output differs only through
            // st and acc.
            tmp[i] = Integer.rotateLeft(927661880, 24) ^ st ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j;
            // Elements larger than key (smaller for descending) move right one slot; the strict
            // comparison stops at equal values, so equal values keep their order. j can end at -1,
            // which places key at index 0.
            for (j = i - 1; j >= 0 && (descending ? tmp[j] < key : tmp[j] > key); j--) {
                tmp[j + 1] = tmp[j];
            }
            tmp[j + 1] = key;
        }

        return tmp;
    }

    // Produces a printable string (chars 32..95) as long as the input (up to 64); only the length affects the output.
    public String encodeString(String s) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int acc = 927662052;
        int mix = rev ^ 0x374affe4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int base = this.state;
            // Precedence reads acc ^ (((acc + st) * 197) ^ ((mix | base) ^ (mix & 0x5c))).
            acc ^= (acc + st) * 197 ^ ((mix | base) ^ mix & 0x5c);
            mix += (st >> (base & 0x1f)) - (mix + mix);
            int shift = acc & 0x1f;
            // The shift amount is acc's low five bits, used both right on st and left on acc.
            st -= (st >>> shift) - (acc << shift);
            int rounds = 4;
            // Four rounds with rounds = 4, 3, 2, 1, each added into acc.
            do {
                int t = acc + (Integer.highestOneBit(acc) ^ st);
                acc = t + (t + rounds);
            } while (--rounds > 0);
            // As in encodeReversed, the 6-bit value plus 32 gives a character from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 23) - mix ^ st) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Mixes each int (up to 32), then selection-sorts the results.
    public int[] mixAndSelectSort(int[] a, boolean descending) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 927661999;
        int mix = swapped ^ 0x374affaf;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }

        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];

            int rounds = 3;
            // Three rounds. reverse(st) ^ acc differs from acc exactly when st is nonzero, so a
            // nonzero st takes the first branch.
            do {
                if ((Integer.reverse(st) ^ acc) != acc) {
                    st += (acc + mix) * 929 + Integer.rotateRight(mix, this.state & 0x1f);
                } else {
                    mix = (acc >>> (acc & 0x1f)) + (st << (st & 0x1f));
                }
            } while (--rounds > 0);

            acc ^= st >>> (acc & 0x1f);
            int shift = acc & 0x1f;
            Integer.rotateRight(st, shift);
            // The element enters only as the rotate amount v & 31, so each output depends on its
            // element's low five bits.
            st -= Integer.rotateRight(acc, v & 0x1f) - (acc >> shift);
            // Precedence gives (st - st) ^ (st * st), so mix becomes st squared with wraparound.
            mix = st - st ^ st * st;
            tmp[i] = Integer.rotateLeft(acc, 28) + mix ^ st;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best])) {
                    best = j;
                }
            }
            int t = tmp[i]; tmp[i] = tmp[best]; tmp[best] = t;
        }

        return tmp;
    }

    // Produces mixed ints (up to 32), then insertion-sorts them.
    public int[] insertionSortInts(int[] a, boolean descending) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 927661681;
        int mix = swapped ^ 0x374afe71;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }

        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            Integer.lowestOneBit(acc);
            // Two passes, each adding st rotated right by its own low five bits.
            for (int k = 0; k < 2; k++) {
                acc += Integer.rotateRight(st, st & 0x1f);
            }
            // Precedence evaluates the subtraction chain first, then xors with acc * st.
            int t = mix - (Integer.rotateRight(acc, st & 0x1f) + (Integer.highestOneBit(st) ^ st)) - acc ^ acc * st;
            mix = Integer.rotateRight(st, t + ((st ^ t) - (Integer.reverse(st) ^ t)) & 0x1f);
            tmp[i] = Integer.rotateLeft(acc, 17) - mix ^ st;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            // Standard insertion sort; the strict comparison leaves equal values in their original
            // order.
            while (j >= 0 && (descending ? (tmp[j] < key) : (tmp[j] > key))) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }

        return tmp;
    }

    // Encodes a string (up to 64 chars, read backwards) into printable characters in the range 32..95.
    public String splitLines(String s) {
        int st = this.state;
        int rev = Integer.reverse(st);
        int acc = 927661402;
        int mix = rev ^ 0x374afd5a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from the end, so the output runs in reverse input order.
            char ch = s.charAt(len - 1 - i);
            // st ^ st cancels, so st takes mix's value.
            st ^= mix ^ st;
            int rot = Integer.rotateLeft(acc, st & 0x1f);
            int shift = rot & 0x1f;
            int selector = Integer.rotateLeft(st, shift);
            // sel picks one update to rot or st: 3 goes to the final else, 2 rotates mix, 1
            // multiplies in the character, 0 subtracts a state term.
            int sel = selector & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            rot = rot * mix + (Integer.bitCount(rot) ^ rot);
                        } else {
                            st += (st >>> (mix & 0x1f)) - ((mix | rot) ^ mix & 0x2a1);
                        }
                    } else {
                        rot = Integer.rotateRight(mix, shift);
                    }
                } else {
                    rot ^= rot * ch;
                }
            } else {
                rot -= this.state + rot - (st - mix);
            }
            mix -= Integer.bitCount(mix) ^ st;
            // reverse(ch) widens the char to int before reversing bits, so its 16 bits end up in
            // the high half.
            int t = rot ^ (Integer.reverse(ch) ^ st);
            int u = t + st;
            acc = t - (u ^ u * 921);
            // Three passes, each feeding acc into mix and mix back into acc together with state
            // and st.
            for (int k = 0; k < 3; k++) {
                int base = this.state;
                mix += (acc + base) * 293 ^ (mix + acc) * 445;
                acc -= base + st ^ mix * st;
            }
            // The 6-bit value plus 32 gives a character from space to underscore; output length is
            // min(length, 64).
            sb.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ st) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Scrambles one int with state; the argument enters through the seed and again in the updates
     * to u and acc.
     */
    public int generateSequence(int x) {
        int seed = state ^ x;
        int rev = Integer.reverse(seed);
        int acc = 927662109;
        int t = ((rev ^ 0x374b001d | seed) ^ seed & 0x26f) - (seed >>> (state & 0x1f));
        int u = seed ^ 927662109 - x - (Integer.lowestOneBit(927662109) ^ 0x374b001d);
        for (int k = 0; k < 2; k++) {
            // Compares the masked value with k, which is 0 on the first pass and 1 on the second,
            // so the branch can differ between passes.
            if (((u | acc) ^ u & 0x299) < k) {
                acc += (acc + x) * 265;
            } else {
                t -= t << (t & 0x1f);
            }
        }
        // u - u is zero, so w is the negation of u ^ state.
        int w = u - u - (u ^ state);
        // Precedence gives (w + (w >> (acc & 31))) ^ rotateLeft(acc, 30) ^ t.
        return w + (w >> (acc & 0x1f)) ^ Integer.rotateLeft(acc, 30) ^ t;
    }

    // Hashes the value with HashEngine first, then scrambles the result with the state.
    public int scrambleValue(int x) {
        // A new HashEngine is created per call, and its result, not x itself, drives all of the
        // mixing below.
        int hashed = new HashEngine().mixIntSimple(x);
        int seed = state ^ hashed;
        Integer.reverse(seed);
        int acc = 927661766;
        int t = Integer.rotateLeft(927661766, hashed & 0x1f) ^ (Integer.reverse(state) ^ seed);
        int salt = state ^ 0x374afec6;
        int shift = seed & 0x1f;
        int u = t ^ salt - Integer.rotateLeft(927661766, shift);
        // sel is two bits of u taken at offset u & 31. Case 0 adds to u, 1 builds acc from u
        // squared, 2 and 3 pick the two forms below.
        int sel = u >>> (u & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = 927661766 + (sel != 2 ? ((seed | u) ^ seed & 0x3c9) - Integer.rotateRight(927661766, 6)
                        : Integer.rotateLeft(seed, shift) ^ (seed ^ u));
            } else {
                acc = 927661766 - u * u;
            }
        } else {
            u += state * 927661766;
        }
        int blended = acc ^ ((acc | acc) ^ acc & 0x6d) + acc * u;
        int folded = blended ^ (Integer.reverse(seed) ^ blended ^ ((blended | hashed) ^ blended & 0x30c));
        int stateRev = Integer.reverse(state) ^ seed;
        // folded appears twice and cancels, so combined is reverse(hashed) ^ stateRev.
        int combined = Integer.reverse(hashed) ^ folded ^ stateRev ^ folded;
        int tail = seed ^ ((combined | seed) ^ combined & 0x282) - Integer.rotateRight(u, combined & 0x1f);
        return Integer.rotateLeft(combined, 29) ^ tail ^ u;
    }

    /**
     * Combines two ints with state into one int; both arguments share the xored seed, and first is
     * also used on its own in several steps.
     */
    public int mixSeed(int first, int second) {
        int seed = second ^ first ^ this.state;
        int rev = Integer.reverse(seed) ^ 0x374aff45;
        int t = 927661893 - (927661893 + rev - ((seed | first) ^ seed & 0x99));
        int u = rev - (t + t);
        // Three passes. Unless seed ^ state equals 28, seed is rewritten from t, k and u, so later
        // passes see a new seed.
        for (int k = 0; k < 3; k++) {
            int st = this.state;
            if ((seed ^ st) == 28) {
                u -= (st ^ t) + (seed + first) * 201;
            } else {
                seed = t - k - (Integer.reverseBytes(t) ^ u);
            }
        }
        int w = t - ((t | seed) ^ t & 0x307);
        int blend;
        // Only on an exact wrapped-product match does seed change again; otherwise blend is built
        // from w, u and a rotation by seed's low bits.
        if ((w + u) * 883 == seed) {
            blend = w ^ u * seed;
            seed = seed ^ Integer.highestOneBit(seed) ^ (seed ^ first);
        } else {
            blend = w - ((Integer.reverseBytes(u) ^ w) + Integer.rotateLeft(w, seed & 0x1f));
        }
        int folded = blend ^ (Integer.lowestOneBit(first) ^ seed);
        int rotated = Integer.rotateLeft(folded, first & 0x1f) + (u + seed) ^ u;
        // Precedence gives seed ^ (rotateLeft(folded, 20) - rotated).
        return seed ^ Integer.rotateLeft(folded, 20) - rotated;
    }

    // Splits a string (up to 64 chars, read backwards) into tokens whose boundaries depend on the mixed state.
    public String[] splitReversed(String text) {
        int rev = Integer.reverse(this.state);
        int acc = 927661419;
        int mix = rev ^ 0x374afd6b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads from the end, so the tokens hold reversed text and joining them gives the
            // first min(length, 64) characters backward.
            char ch = text.charAt(len - 1 - idx);
            int shift = acc & 0x1f;
            int rot = Integer.rotateLeft(mix, shift);
            int st = this.state;
            int t = mix ^ rot - (acc + st);
            int u = acc ^ st ^ t + acc;
            // Exact equality decides between changing u and rewriting acc as a rotation of itself.
            if (((st | t) ^ t & 0xbe) == acc) {
                u += (u ^ acc) - t * u;
            } else {
                acc = Integer.rotateRight(acc, shift) - (acc ^ t);
            }
            mix = t - Integer.rotateLeft(t, this.state & 0x1f);
            current.append(ch);
            // A token closes when bit 1 of the derived value is zero; each token holds at least
            // one character.
            if (((Integer.rotateLeft(acc, 31) + mix ^ u) & 2) == 0) {
                res.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            res.add(current.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    // Mixes each int (up to 32) and returns the mixed values.
    public int[] scrambleInts(int[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int acc = 927661498;
        int mix = bits ^ 0x374afdba;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // sel is ((state | st) ^ (st & 0x13)) & 3. Only value 3 changes mix here; 2 leaves it
            // as is.
            int sel = ((this.state | st) ^ st & 0x13) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = Integer.reverse(mix) ^ st;
                    }
                } else {
                    Integer.rotateLeft(st, st & 0x1f);
                }
            }
            // Precedence gives (mix << (acc & 31)) ^ (acc - value).
            st = mix << (acc & 0x1f) ^ acc - value;
            mix = mix ^ (st ^ st) - ((acc | mix) ^ acc & 0x393) ^ ((acc | acc) ^ acc & 0x1c5) + (Integer.highestOneBit(this.state) ^ acc)
                    ^ value + st;
            // Precedence reads acc ^ (((state + acc) * 403) + ((st | acc) ^ (st & 0xd6))).
            acc ^= (this.state + acc) * 403 + ((st | acc) ^ st & 0xd6);
            out[idx] = Integer.rotateLeft(acc, 29) ^ st ^ mix;
        }
        return out;
    }

    // Mixes each int (up to 32) into a running 64-bit accumulator and records the accumulator per element.
    public long[] accumulateLongs(int[] values) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 927661234;
        int mix = swapped ^ 0x374afcb2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.state;
            int t = mix - (st + base);
            // The element's low five bits set the rotate amount here and the unsigned shift on u
            // below.
            int shift = value & 0x1f;
            int u = (st + value) * 613 - Integer.rotateLeft(acc + (t << (base & 0x1f) ^ acc * acc), shift);
            mix = t + (st * st ^ this.state + st);
            acc = u + (u >>> shift);
            int rounds = 2;
            // Two rounds, with rounds = 2 then 1, each trading bits between st and acc.
            do {
                st ^= (mix | acc) ^ mix & 0x1ab;
                acc ^= (st | rounds) ^ st & 0xd6;
            } while (--rounds > 0);
            // The packed word is (acc & 0xffffffffL) ^ (high << 32); total subtracts it with
            // wraparound, so each slot holds a running difference over all earlier elements.
            total -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 18) ^ st ^ mix) << 32;
            out[idx] = total;
        }
        return out;
    }

    // Mixes each int (up to 32) and returns the mixed values.
    public int[] mixIntArray(int[] values) {
        int rev = Integer.reverse(this.state);
        int acc = 927662035;
        int mix = rev ^ 0x374affd3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Precedence reads acc - ((mix | acc) ^ (mix & 0x31d)).
            int t = acc - ((mix | acc) ^ mix & 0x31d);
            Integer.highestOneBit(mix);
            for (int k = 0; k < 3; k++) {
                Integer.rotateLeft(t, t & 0x1f);
            }
            acc = t + ((t | value) ^ t & 0x21e);
            int rounds = 2;
            int u;
            do {
                // acc ^ acc is zero, so u is (mix + value) * 173 with wraparound.
                u = (mix + value) * 173 ^ (acc ^ acc);
            } while (--rounds > 0);
            int high = Integer.highestOneBit(mix) ^ mix;
            int st = this.state;
            // Precedence xors high, (u + st) * 873 and u, then acc >>> (mix & 31).
            int w = high ^ (u + st) * 873 ^ u ^ acc >>> (mix & 0x1f);
            mix -= st + acc ^ mix + mix;
            // Precedence adds rotateLeft(acc, 4) and mix before the xor with w.
            out[idx] = w ^ Integer.rotateLeft(acc, 4) + mix;
        }
        return out;
    }

    // Applies a per-byte scramble (up to 32 bytes) using an int-derived seed.
    public byte[] scrambleBytes(byte[] data, int seed) {
        // The seed argument and state start mix; the salt is mix byte-reversed and xored with a
        // constant.
        int mix = seed ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 927661658;
        int salt = swapped ^ 0x374afe5a;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte bv = data[idx];
            Integer.reverseBytes(mix);
            int t = salt + bv;
            // Three passes with left = 2, 1, 0; acc drops by salt - left on each, so by 3 * salt -
            // 3 in total.
            for (int left = 2; left >= 0; left--) {
                t ^= Integer.bitCount(t) ^ salt;
                acc -= salt - left;
            }
            int rounds = 2;
            do {
                // Two rounds using rotate amounts 2 and 1; a signed comparison picks whether salt
                // or acc changes.
                if (Integer.rotateRight(acc, rounds & 0x1f) >= acc) {
                    salt += (salt + acc) * 161;
                } else {
                    acc ^= acc - t + (state ^ t);
                }
            } while (--rounds > 0);
            mix = salt + bv;
            // Only the low 8 bits survive the cast. Output length is min(length, 32); a null array
            // gives an empty one.
            out[idx] = (byte) (Integer.rotateLeft(acc, 15) ^ mix ^ salt);
        }
        return out;
    }

    // Generates up to 64 mixed longs; the count is clamped to 0..64.
    public List<Long> generateLongs(int count) {
        // The requested count seeds mix even when it is clamped, so the values depend on count,
        // not only on how many are produced.
        int mix = state ^ count;
        int swapped = Integer.reverseBytes(mix);
        int acc = 927661593;
        int salt = swapped ^ 0x374afe19;
        List<Long> values = new ArrayList<>();
        // Clamps to 0..64: count -5 gives an empty list, 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // pos runs from limit - 1 down to 0 and enters t twice.
            int pos = limit - 1 - idx;
            int t = mix ^ (mix + pos) * 309 + (acc - pos);
            Integer.bitCount(salt);
            for (int k = 0; k < 3; k++) {
                acc += (Integer.highestOneBit(acc) ^ acc) + (salt + acc) * 139;
            }
            mix = t - (salt + t) * 695;
            acc -= Integer.rotateLeft(acc, state & 0x1f);
            int shift = acc & 0x1f;
            // Precedence gives 3 & (mix << shift); whenever shift is 2 or more the low two bits
            // are zero, so sel is 0.
            int sel = 3 & mix << shift;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = Integer.rotateRight(mix, shift) ^ pos + salt;
                    } else {
                        acc = mix - state;
                    }
                } else {
                    salt -= (Integer.lowestOneBit(acc) ^ mix) + (mix ^ mix);
                }
            } else {
                salt = acc * mix;
            }
            // Each value has high word rotateLeft(acc, 25) ^ mix ^ salt and low word acc without
            // sign extension, boxed as a Long.
            values.add((long) (Integer.rotateLeft(acc, 25) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    // Copies the map, replacing each key with prefix + key + a mixed hex suffix; values are stringified.
    public Map<String, String> remapKeys(Map<String, String> map, String prefix) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int acc = 927661944;
        int mix = swapped ^ 0x374aff78;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // below.
            String name = String.valueOf(entry.getKey());
            int base = this.state;
            acc = acc + (acc + base) ^ (base * mix ^ st * st);
            int t = mix ^ acc + acc;
            // Four passes alternate between st and t, each rotating by the other's low five bits.
            for (int k = 0; k < 4; k++) {
                st -= acc * t;
                t -= Integer.rotateRight(st, t & 0x1f);
            }
            mix = t - (st * acc + (t << (st & 0x1f)));
            // The suffix is the unpadded hex form of a full 32-bit value, one to eight digits.
            // Entries follow the input map's iteration order, and if two new keys are equal the
            // later value replaces the earlier.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ st), String.valueOf(entry.getValue()));
        }
        return result;
    }

}
