/*
 * Deterministic, seed-driven mixing over ints, strings, bytes, doubles, maps and int matrices.
 * Each method starts from the instance field seed and a method-specific constant, then walks its
 * input in order (some backwards) while threading local state, key and acc values from one element
 * to the next. Inputs are capped at 32 elements, 64 characters, or 16 by 16 for matrices, and a
 * null input yields an empty or initial-state result instead of an exception. No method assigns
 * seed or salt, so two calls with equal arguments and an unchanged seed give equal results. Only
 * mixWithHelper reaches outside this class, through HashMixer.
 */
package app.hash42;

import app.hash83.HashMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded mixing routines over ints, strings, bytes and doubles; inputs are capped at fixed lengths. */
public final class Mixer {
    /**
     * Set once by the constructor; being final, it cannot change afterwards.
     */
    public final long salt;
    /**
     * Public and mutable, and read by every method at call time, several of them again inside
     * their loops, so assigning it changes all later outputs. Besides acting as a starting state,
     * its low five bits (seed & 0x1f) serve as a shift or rotate distance in many methods.
     */
    public int seed = 784672;

    /**
     * Sets only salt; seed keeps its field initializer unless a caller assigns it.
     */
    public Mixer() {
        salt = 667946269L;
    }

    /**
     * Mixes one int: value is xored into seed, key comes from the bit-reversed state, and a fixed
     * three-round loop folds key and state into mix before the final combination.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int key = Integer.reverse(state) ^ 0x27d01090;
        // Both (key - key) and (key ^ key) are zero, so acc starts at the bare constant.
        int acc = 667947152 + (key - key) - (key ^ key);
        // Four multiplications leave acc equal to the constant times key to the fourth power,
        // wrapping modulo 2^32.
        for (int i = 0; i < 4; i++) {
            acc *= key;
        }
        int mix = acc + key - Integer.rotateLeft(key, acc & 0x1f);
        int round = 3;
        // The pre-decrement runs the body exactly three times, for round = 3, 2 and 1.
        do {
            mix += (key + state) * 777;
            key = (state + mix) * 923;
        } while (--round > 0);
        int tmp = key + (Integer.highestOneBit(value) ^ state ^ mix * mix);
        // By Java precedence & binds tighter than ^, and + tighter than both, so this is ((state |
        // mix) ^ (state & 0x309)) + rotateRight(tmp, ...), then xored with tmp and with the last
        // parenthesized term.
        return ((state | mix) ^ state & 0x309) + Integer.rotateRight(tmp, mix & 0x1f) ^ tmp ^ (state ^ Integer.rotateLeft(mix, 2));
    }

    /**
     * Turns up to 32 ints into longs. Each out[i] is the running value hi after element i, so
     * out[i] = out[i-1] - word_i, where word_i packs a mixed int into the high half and acc into
     * the low half. A null or empty array gives a zero-length result, and a 40-element array gives
     * 32 entries.
     */
    public long[] foldToLongsAlt(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667947145;
        int key = reversed ^ 0x27d01089;
        // The cap of 32 bounds both the work and the output size; elements past index 31 are never
        // read.
        int len = src == null ? 0 : (src.length < 32 ? src.length : 32);
        long[] out = new long[len];
        // running difference of the packed words
        long hi = 0L;
        for (int i = 0; i < len; i++) {
            int value = src[i];
            int mix = acc - (key + acc) * 657;
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.reverse(key) ^ state;
                int base = seed;
                state ^= state * base + (base + key);
            }
            acc = mix ^ (Integer.rotateRight(mix, state & 0x1f) ^ mix - value);
            int shift = value & 0x1f;
            // A signed comparison: any rotation that lands with the sign bit set is negative, so
            // it takes the else branch.
            if (Integer.rotateRight(state, shift) >= 29) {
                acc = Integer.rotateRight(state, acc & 0x1f);
                state ^= value ^ acc;
            } else {
                key -= state + state;
            }
            // The shift value & 0x1f lies in 0..31, so it never reaches the full width of an int.
            state = state * key + (state << shift);
            // Parsed as ((long) X << 32) ^ (acc & 0xffffffffL). Masking with a long literal stops
            // sign extension: for acc = -1 the low half is 0xffffffffL, not -1L, which would flip
            // every high bit.
            hi -= (long) (Integer.rotateLeft(acc, 27) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = hi;
        }
        return out;
    }

    /**
     * Combines two ints. state is symmetric in x and y, but low, acc and the final shift use x
     * alone, so swapping the arguments generally changes the result.
     */
    public int combine(int x, int y) {
        int state = y ^ x ^ seed;
        int key = Integer.reverse(state) ^ 0x27d01005;
        int low = 0x27d01005 ^ Integer.lowestOneBit(x) ^ ((0x27d01005 | x) ^ 1);
        int mix = key - ((low + low) * 387 - (state - x));
        int acc = low ^ (low + x) * 845;
        // sel is two bits of the rotated acc and picks which adjustment below is applied.
        int sel = Integer.rotateRight(acc, state & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        state += Integer.rotateRight(mix, x & 0x1f);
                    } else {
                        acc -= state ^ mix;
                    }
                } else {
                    acc ^= (seed + mix) * 153;
                }
            } else {
                state -= Integer.reverse(state) ^ state;
            }
        } else {
            acc = mix * state;
        }
        // The two bare mix terms cancel under xor, so tail is just mix & 0x32c.
        int tail = (mix | mix) ^ mix & 0x32c ^ mix;
        // The left shift uses x & 0x1f, so for x = 33 acc is shifted by 1.
        return (acc << (x & 0x1f)) - state * mix ^ Integer.rotateLeft(acc, 20) ^ tail;
    }

    /**
     * Produces up to 32 ints. Each out[i] comes from state, key and acc after the i-th step, and
     * those values carry forward to later elements.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667946374;
        int key = reversed ^ 0x27d00d86;
        int i = 0;
        int len = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[len];
        for (; i < len; i++) {
            int value = arr[i];
            int round = 4;
            // Runs four passes with next = 3, 2, 1, 0; the check on round before the update stops
            // it once round reaches 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // The ternary compares state * next with acc as signed ints, and the product may
                // wrap.
                key += state * next > acc ? acc + key : (key + next) * 93 + Integer.rotateRight(key, state & 0x1f);
                round = next;
            }
            // acc - (acc + acc) is -acc, so this negates acc: 5 becomes -5.
            acc -= acc + acc;
            key ^= Integer.rotateRight(acc, seed & 0x1f) ^ acc * state;
            state += Integer.rotateRight(key, key & 0x1f) - (state + state);
            out[i] = Integer.rotateLeft(acc, 2) + key ^ state;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into a new array. Each element's low five bits set the rotation of key
     * that feeds g, and the branch on key >= g decides whether key or state absorbs the step.
     */
    public int[] mixCopy(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 667946408;
        int key = reversed ^ 0x27d00da8;
        int i = 0;
        int m = values == null ? 0 : (values.length > 32 ? 32 : values.length);
        int[] r = new int[m];
        for (; i < m; i++) {
            int t = values[i];
            int g = acc + ((seed ^ acc) + Integer.rotateRight(key, t & 0x1f));
            int base = seed;
            key -= (state ^ key) - (state - base);
            // This is a signed comparison, so a negative g is exceeded by any non-negative key.
            if (key >= g) {
                key -= g + key ^ (base ^ key);
            } else {
                state ^= Integer.reverse(base);
            }
            acc = g * key;
            // + binds tighter than ^, so the element is (rotateLeft(acc, 19) + key) ^ state.
            r[i] = Integer.rotateLeft(acc, 19) + key ^ state;
        }
        return r;
    }

    /**
     * Mixes up to 32 bytes under the extra int s, which is xored into seed. key starts from the
     * bit count of that state, a value from 0 to 32, xored with a constant.
     */
    public byte[] mixBytes(byte[] d, int s) {
        int state = s ^ seed;
        int key = 0x27d00f9e ^ Integer.bitCount(state);
        int i = 0;
        int m = d == null ? 0 : (d.length > 32 ? 32 : d.length);
        byte[] r = new byte[m];
        for (; i < m; i++) {
            byte g = d[i];
            int base = seed;
            // g is a signed byte from -128 to 127, so key * g can flip sign for negative input
            // bytes.
            int t = (state ^ base) - key * g;
            // reverseBytes sees g after sign extension to int: g = -1 becomes 0xffffffff and stays
            // unchanged, while g = 1 becomes 0x01000000.
            int h = t - (((base | state) ^ state & 0x1da) + (Integer.reverseBytes(g) ^ t));
            if ((h + key) * 471 <= state) {
                int shift = state & 0x1f;
                Integer.rotateRight(Integer.rotateRight(state, shift) ^ state * state, shift);
            } else {
                // Xoring state with itself cancels, so state becomes highestOneBit(h): a single
                // bit, or 0 when h is 0.
                state ^= Integer.highestOneBit(h) ^ state;
            }
            // key - key is zero and binds before ^, so this is key ^= g, with g sign-extended.
            key ^= g ^ key - key;
            // The cast keeps only the low eight bits of the mixed int.
            r[i] = (byte) (Integer.rotateLeft(state + state, 15) ^ state ^ key);
        }
        return r;
    }

    /**
     * Byte mixer keyed by the int state argument xored into seed. Each byte passes through an
     * add-and-multiply step, a four-round key update that re-reads seed, and one of several
     * adjustments chosen by sel.
     */
    public byte[] mixBytesAlt(byte[] data, int state) {
        int mix = state ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 667946543;
        int key = bits ^ 0x27d00e2f;
        int p = data == null ? 0 : (data.length < 32 ? data.length : 32);
        byte[] res = new byte[p];
        for (int i = 0; i < p; i++) {
            byte b = data[i];
            int sum = acc + (mix + acc);
            int tmp = mix - (Integer.rotateRight(key, mix & 0x1f) - Integer.rotateRight(key, sum & 0x1f));
            // b is signed, so bytes at or above 0x80 enter as negative values.
            mix = tmp - (tmp + b) * 231;
            acc = sum ^ sum * b;
            for (int j = 0; j < 4; j++) {
                int base = seed;
                mix -= key + base;
                // Parsed as ((base + mix) * 45) ^ (acc << (acc & 0x1f)).
                key ^= (base + mix) * 45 ^ acc << (acc & 0x1f);
            }
            int shift = key & 0x1f;
            // Read as (mix << shift) & 3. Any shift of 2 or more clears the two low bits, so sel
            // is 0 then; with shift = 5, sel is 0.
            int sel = mix << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            int base = seed;
                            mix ^= mix * base - (key - base);
                        } else {
                            mix += acc + acc + (acc >>> shift);
                        }
                    } else {
                        key ^= Integer.lowestOneBit(acc) ^ mix;
                    }
                } else {
                    key -= (key | key) ^ key & 0x10a ^ Integer.rotateLeft(key, mix & 0x1f);
                }
            } else {
                // >> is an arithmetic shift, so a negative key stays negative after shifting.
                acc ^= (key >> (acc & 0x1f)) - (b + acc);
            }
            res[i] = (byte) (Integer.rotateLeft(acc, 18) ^ mix ^ key);
        }
        return res;
    }

    /**
     * Maps up to 32 ints through a per-element round of key and acc updates. Output length is
     * min(length, 32), and 0 for null.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667946419;
        int key = reversed ^ 0x27d00db3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int mix = state + ((seed ^ key) - (state << (key & 0x1f)));
            key -= (acc + key) * 125 + key * acc;
            for (int j = 0; j < 4; j++) {
                key += seed ^ key;
                // The two mix terms cancel, so each pass xors in reverse(key) ^ highestOneBit(j).
                // For j = 0..3, highestOneBit gives 0, 1, 2, 2.
                acc ^= Integer.reverse(key) ^ mix ^ (Integer.highestOneBit(j) ^ mix);
            }
            // (key | key) is key, so this is key with the bits of 0x2c1 cleared.
            state = (key | key) ^ key & 0x2c1;
            int tmp = acc - ((acc + state) * 183 ^ (state ^ key));
            acc = tmp + (((key | state) ^ key & 0x2b0) - (tmp ^ key));
            // Parsed as (rotateLeft(acc, 23) - key) ^ state.
            out[i] = Integer.rotateLeft(acc, 23) - key ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys of the form trimmed token plus a hex suffix from 0 to 1f.
     * The suffix comes from the running state, so equal tokens at different positions may be
     * counted under different keys. LinkedHashMap keeps the keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667947061;
        int mask = reversed ^ 0x27d01035;
        int m = toks == null ? 0 : (toks.length > 32 ? 32 : toks.length);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        String tok;
        int h;
        for (int i = 0; i < m; i++) {
            tok = toks[i];
            // A null token hashes to 0, and further down it becomes an empty string, so null and
            // "" can share a key prefix.
            h = tok == null ? 0 : (tok.hashCode());
            int base = seed;
            int mix = state ^ acc - base + (mask - base);
            // (acc ^ acc) is zero, so tmp is acc ^ -(mix + mask).
            int tmp = acc ^ (acc ^ acc) - (mix + mask);
            for (int j = 0; j < 2; j++) {
                mask = mix * tmp;
            }
            // Parsed as mix ^ (h + tmp); the token hash enters the state only here.
            state = mix ^ h + tmp;
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Three rounds; the test shifts state right without sign by its own low five bits
                // and compares with 3.
                if (state >>> (state & 0x1f) == 3) {
                    mask += Integer.bitCount(seed) ^ mask;
                } else {
                    mask ^= seed + tmp;
                }
                round = next;
            }
            acc = tmp ^ mask * state;
            String raw = toks[i];
            // Masking with 0x1f leaves 0..31, so toHexString appends "0" to "f" or "10" to "1f".
            // For " ab " with suffix value 26, the key is "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ state ^ mask) & 0x1f);
            Integer old = cnt.get(key);
            // A null from get means the key has not been seen yet, so it starts at 1; otherwise it
            // goes up by one.
            cnt.put(key, old == null ? 1 : old + 1);
        }
        return cnt;
    }

    /**
     * Hashes the first 64 chars of s, read backwards: "abc" is processed as c, b, a. A null string
     * is treated as empty, which returns the initial-state mix of xi and seed.
     */
    public int hashString(String s, int xi) {
        int state = xi ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 667946439;
        int key = reversed ^ 0x27d00dc7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // For a 70-char input only indices 0..63 are read, starting at index 63.
            char c = s.charAt(n - 1 - i);
            key = Integer.rotateLeft(key, state & 0x1f);
            int tmp = Integer.reverseBytes(state) ^ acc;
            int mix = Integer.rotateRight(state, seed & 0x1f) ^ tmp;
            int next = acc ^ Integer.reverse(c);
            // The arithmetic shift by c & 0x1f keeps the sign of mix before the signed comparison
            // with key.
            if (mix >> (c & 0x1f) <= key) {
                int folded = mix & 0xe4 ^ (c | mix);
                state = folded - folded * key;
            } else {
                state = key - c + (mix + mix);
            }
            acc = next ^ (state + state ^ (key ^ state));
        }
        // Parsed as (rotateLeft(acc, 12) + key) ^ state.
        return Integer.rotateLeft(acc, 12) + key ^ state;
    }

    /**
     * Encodes each of the first 64 chars as one char between 32 and 95, so the output length
     * equals min(length, 64) and null gives "".
     */
    public String encodeText(String v) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 667947047;
        int key = reversed ^ 0x27d01027;
        int m = v == null ? 0 : (Math.min(v.length(), 64));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = v.charAt(i);
            // state ^ state is zero, so tmp starts as acc.
            int tmp = acc + (state ^ state);
            acc = tmp ^ (state ^ tmp) + (tmp + state) * 547;
            int mix = key ^ (state ^ acc) - (acc + acc) * 145;
            // Parsed as (mix + mix) & 3.
            int sel = mix + mix & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    mix -= mix >>> (c & 0x1f);
                } else if (sel == 2) {
                    // The shift uses c & 0x1f, so the character's low five bits decide how far acc
                    // is shifted.
                    acc ^= state - c + (acc << (c & 0x1f));
                } else {
                    delta = mix + acc;
                    acc ^= delta;
                }
            } else {
                delta = seed + mix;
                acc ^= delta;
            }
            key = mix - (mix + state) * 621;
            // The six masked bits (0..63) plus 32 give a char from ' ' (32) to '_' (95): a masked
            // value of 33 gives 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 21) ^ state ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes the first 64 chars in reverse order, one char in 32..95 per input char, and xors
     * each char into state before the three-round mixing loop.
     */
    public String encodePrintable(String v) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 667946624;
        int key = bits ^ 0x27d00e80;
        if (v == null) {
            v = "";
        }
        int len = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            state ^= v.charAt(len - 1 - i);
            int base = seed;
            // Parsed as key + ((base + state) ^ (key << (base & 0x1f))) - 0, since acc ^ acc is
            // zero.
            int mix = key + (base + state ^ key << (base & 0x1f)) - (acc ^ acc);
            // inner arithmetic pipeline
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // A signed comparison; the branch decides whether acc or state absorbs this round.
                if ((Integer.reverse(state) ^ acc) >= mix) {
                    acc ^= (acc ^ state) - (mix ^ acc);
                } else {
                    state -= state >> (mix & 0x1f) ^ ((state | mix) ^ state & 0x160);
                }
                round = next;
            }
            key = mix ^ mix << (seed & 0x1f);
            // Parsed as acc ^= (acc | key) ^ (acc & 0x8a).
            acc ^= (acc | key) ^ acc & 0x8a;
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Runs i through a new HashMixer and mixes the returned q with seed. One of four adjustments,
     * chosen by two bits of mix rotated right by 15, sets acc, tmp or mix before the final
     * combination.
     */
    public int mixWithHelper(int i) {
        HashMixer hm = new HashMixer();
        int q = hm.scramble(i);
        int state = seed ^ q;
        int reversed = Integer.reverseBytes(state);
        int acc = 667946319;
        int key = reversed ^ 0x27d00d4f;
        // (key ^ key) is zero, so base = (key + constant) - (lowestOneBit(q) ^ 0x27d00d4f).
        int base = (key + 667946319 ^ (key ^ key)) - (Integer.lowestOneBit(q) ^ 0x27d00d4f);
        int mix = base - base * base;
        int tmp = state - (mix - q);
        int sel = Integer.rotateRight(mix, 15) & 3;
        if (sel != 0) {
            if (sel != 1) {
                int delta;
                if (sel != 2) {
                    if (sel != 3) {
                        acc = Integer.bitCount(tmp) ^ tmp ^ (mix ^ mix);
                    } else {
                        delta = (q | mix) ^ mix & 0x13e;
                        acc = 667946319 + delta;
                    }
                } else {
                    delta = (667946319 + mix) * 837;
                    acc = 667946319 + delta;
                }
            } else {
                // (mix | mix) ^ (mix & 0x310) is mix with the bits of 0x310 cleared, and that
                // value is subtracted from tmp.
                tmp -= (mix | mix) ^ mix & 0x310;
            }
        } else {
            // (mix ^ mix) is zero, so mix loses its own arithmetic right shift by tmp & 0x1f.
            mix -= (mix ^ mix) + (mix >> (tmp & 0x1f));
        }
        return Integer.rotateLeft(acc + (acc - tmp ^ (mix + mix) * 783), 15) + mix ^ tmp;
    }

    /**
     * Scales up to 32 doubles. Each output is the input times a factor from 1 to 128, divided by
     * |acc| + 1, so the sign is kept, zero stays zero, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // The cast keeps the low 32 bits of the IEEE-754 bit pattern, so 1.0 (bits
            // 0x3ff0000000000000) contributes 0 and only the low mantissa bits vary the mix.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // (state ^ state) is zero, so mix = state - constant + bits.
            int mix = state - (667946284 - bits + (state ^ state));
            int acc = (0x27d00d2c ^ state) - (state ^ mix << (bits & 0x1f));
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 2; k++) {
                acc += acc * 667946284 - Integer.rotateRight(mix, seed & 0x1f);
            }
            // acc is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of a negative int, and the divisor is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(667946284, 22) - acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
            i++;
            // The next element starts from this element's mix, which chains the outputs.
            state = mix;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |key| + 1, following the same sign
     * and special-value rules as the other scaling methods.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 667946935;
        int key = bits ^ 0x27d00fb7;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] o = new double[n];
        for (; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            // The acc terms cancel: acc + (0 - (state + acc)) leaves mix = -state.
            int mix = acc + (acc - acc - (state + acc));
            key ^= state * state;
            int x = state + mix * state;
            int y = mix ^ low * key;
            int z = x + key;
            // Parsed as x ^ (z * 689 + z * 499), which is x ^ (z * 1188).
            state = x ^ z * 689 + z * 499;
            // The trailing ^ highestOneBit(key) applies to the whole sum, because + binds tighter
            // than ^.
            acc = y + ((x + y) * 799 - (key ^ key)) ^ Integer.highestOneBit(key);
            o[i] = values[i] * (((Integer.rotateLeft(acc, 2) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return o;
    }

    /**
     * Splits the first 64 chars of s into consecutive non-empty pieces; joining them gives back
     * those 64 chars. A piece closes after a char when three mixed bits are all zero. Null or ""
     * gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 667946860;
        int key = bits ^ 0x27d00f6c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Three rounds; the equality test is on wrapped int sums.
                if (state + key == acc) {
                    state ^= (state ^ c) + (seed + key);
                } else {
                    // The two acc terms cancel, so key becomes reverseBytes(key) ^
                    // reverseBytes(seed).
                    key = Integer.reverseBytes(key) ^ acc ^ (Integer.reverseBytes(seed) ^ acc);
                }
                round = next;
            }
            int mix = acc - (acc ^ state);
            Integer.rotateLeft(mix, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix ^= key ^ state;
            }
            state = (seed | mix) ^ mix & 0x396 ^ Integer.rotateRight(mix, mix & 0x1f);
            acc = mix + Integer.rotateRight(state, key & 0x1f);
            cur = cur.append(c);
            // Tests the low three bits of the mix, so on average about one char in eight ends a
            // piece.
            if (((Integer.rotateLeft(acc, 25) - key ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no split closed; without this the tail of the string would
        // be lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads the first 64 chars over 12 buckets, adding a weight of 1 to 4, (key & 3) + 1, per
     * char, so the bucket total lies between n and 4n.
     */
    public int[] histogram12(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667946430;
        int key = reversed ^ 0x27d00dbe;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix = acc - (state ^ acc);
            int base = seed;
            // Parsed as ((key | base) ^ (key & 0x13c)) <= key, a signed comparison.
            if (((key | base) ^ key & 0x13c) <= key) {
                mix -= base ^ key;
                state += (mix + c) * 337;
            } else {
                key ^= ((key | c) ^ key & 0x27b) + (key - key);
            }
            int shift = mix & 0x1f;
            int tmp = state + (key >> shift ^ mix >> shift);
            int sum = tmp + (tmp + mix + key * tmp);
            int sel = mix - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = sum - Integer.rotateLeft(mix, key & 0x1f);
                } else {
                    state = Integer.lowestOneBit(key) ^ mix;
                }
            } else {
                // key - key is zero, so state = sum + key * mix.
                state = sum + (key - key + key * mix);
            }
            acc = mix + c * mix;
            // Masking with 0x7fffffff clears the sign bit so % 12 lies in 0..11: a raw value of -1
            // becomes 2147483647, which lands in bucket 7.
            buckets[((Integer.rotateLeft(acc, 31) ^ state ^ key) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * when none does or values is null. target also seeds state, so the mixed values depend on
     * what is searched for; the raw element is never compared directly.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 667946633;
        int key = bits ^ 0x27d00e89;
        int n = values == null ? 0 : (values.length > 32 ? 32 : values.length);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int probe = values[i];
            int tmp = acc ^ key * key + (key + state);
            int mix = tmp - (state + probe - (tmp + state));
            acc = mix ^ (Integer.lowestOneBit(probe) ^ mix) + ((mix | key) ^ mix & 0xc0);
            // Two bits of highestOneBit(acc) ^ state select one of the adjustments below.
            int sel = (Integer.highestOneBit(acc) ^ state) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state += seed + key;
                } else if (sel != 2) {
                    state -= acc - key + Integer.rotateLeft(state, probe & 0x1f);
                } else {
                    delta = seed ^ state;
                    acc -= delta;
                }
            } else {
                delta = acc - state + (key - seed);
                acc -= delta;
            }
            // An arithmetic shift of key compared with state, both signed.
            if (key >> (state & 0x1f) <= state) {
                acc = acc ^ (Integer.reverseBytes(key) ^ state) ^ (state + state) * 753;
            } else {
                key += (seed + acc) * 935;
            }
            // Later matches overwrite idx, so with matches at 3 and 9 the result is 9.
            if ((Integer.rotateLeft(acc, 2) ^ state ^ key) == target) idx = i;
        }
        return idx;
    }

    /**
     * Scrambles one int into lo and hi, picks one of two ways to form res by a signed comparison,
     * then runs three rounds that fold lo and hi into res.
     */
    public int scramble(int x) {
        int state = seed ^ x;
        int key = Integer.bitCount(state) ^ 0x27d01004;
        int mixer = seed;
        int acc = key - (key * 667947012 + (0x27d01004 | mixer));
        int mix = state + (acc + 667947012 - (state >>> (mixer & 0x1f)));
        int sum = acc + (667947012 + x);
        // Parsed as sum - ((mix | sum) ^ (mix & 0x31c) ^ (bitCount(mix) ^ mix)).
        int lo = sum - ((mix | sum) ^ mix & 0x31c ^ (Integer.bitCount(mix) ^ mix));
        int hi = mix + ((Integer.reverseBytes(mix) ^ 0x27d01004) + (seed + mix));
        int res;
        if (Integer.rotateLeft(667947012, lo & 0x1f) >= hi) {
            // Parsed as rotateRight(constant, x & 0x1f) ^ (hi >>> 4).
            res = Integer.rotateRight(667947012, x & 0x1f) ^ hi >>> 4;
            // hi changes only after res is set, so the new hi reaches only the loop and the final
            // combination.
            hi ^= Integer.bitCount(x);
        } else {
            res = lo * hi + (hi - x);
        }
        for (int j = 0; j < 3; j++) {
            res ^= Integer.rotateLeft(lo, seed & 0x1f) + (Integer.reverse(hi) ^ res);
        }
        return Integer.rotateLeft(res, 2) + lo ^ hi;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |acc| + 1. Two taps per element,
     * derived from mix, are folded into acc before the divisor is formed.
     */
    public double[] scaleByHash(double[] arr) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x27d00d44;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int[] taps = new int[2];
            int mix = state + (((0x27d00d44 | acc) ^ 4) - ((acc | state) ^ acc & 0x1f));
            // Or-ing with the constant forces all its set bits into masked, so the two taps differ
            // from it only through the bits mix adds.
            int masked = 0x27d00d44 | mix;
            taps[0] = masked ^ 0x44;
            taps[1] = masked ^ 0x100;
            for (int j = 0; j < 2; j++) {
                acc += (taps[j] + acc) * 633;
            }
            int tmp = mix + ((Integer.bitCount(667946308) ^ 0x27d00d44) + (mix - bits));
            acc ^= (acc + acc) * 619 + (acc - tmp);
            state = (tmp + 667946308) * 825 ^ Integer.rotateRight(tmp, acc & 0x1f);
            // The divisor uses a double abs, so acc = Integer.MIN_VALUE cannot make it negative.
            out[i] = arr[i] * (((Integer.rotateLeft(667946308, 25) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map whose keys become pfx + key + a hex tag; the tag
     * sequence depends only on seed and entry position. Keys and values pass through
     * String.valueOf, so null turns into "null", and a null map returns an empty map.
     */
    public java.util.Map<String, String> hashKeys(java.util.Map<String, String> m, String pfx) {
        int reversed = Integer.reverse(seed);
        int acc = 667946898;
        int mask = reversed ^ 0x27d00f92;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) return out;
        if (pfx == null) pfx = "";
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            for (int j = 0; j < 2; j++) {
                mask -= Integer.rotateLeft(mask, acc & 0x1f) ^ Integer.rotateLeft(acc, mask & 0x1f);
            }
            int prev = Integer.bitCount(seed) ^ acc;
            acc += Integer.bitCount(seed) ^ acc;
            int tag = prev ^ mask - seed;
            // Rewritten keys can collide, for example "a" with tag "1b" and "a1" with tag "b"; the
            // later put then replaces the earlier value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 22) + mask ^ tag),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like hashKeys, but the hex tag also depends on each key's hashCode and on state carried
     * across entries, so reordering m changes the tags.
     */
    public java.util.Map<String, String> prefixKeysHashed(java.util.Map<String, String> m, String pfx) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 667946748;
        int mask = bits ^ 0x27d00efc;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) return out;
        if (pfx == null) pfx = "";
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            for (int j = 0; j < 4; j++) {
                // For j = 0 the shift is zero and acc >> 0 equals acc, so the first pass always
                // takes the subtraction branch.
                if (acc >> (j & 0x1f) >= acc) {
                    acc -= mask + acc ^ (mask ^ state);
                } else {
                    acc = acc & 0x4e ^ (acc | state) ^ (Integer.highestOneBit(state) ^ mask);
                }
            }
            // Parsed as lowestOneBit(acc) ^ state ^ (hash * acc); this is where the key's hash
            // enters.
            acc += Integer.lowestOneBit(acc) ^ state ^ hash * acc;
            int shift = acc & 0x1f;
            int mix = state - (Integer.rotateLeft(acc, shift) + (acc - state));
            mask = mix & 0x190 ^ (seed | mix);
            state = Integer.rotateRight(mask, shift) - (acc >>> (seed & 0x1f));
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mask ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 chars into chars from 32 to 95, one per input char; the input char
     * enters only through key at the end of each step.
     */
    public String encodeAlt(String v) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 667946792;
        int key = bits ^ 0x27d00f28;
        if (v == null) {
            v = "";
        }
        int len = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = v.charAt(i);
            // Parsed as (state ^ ((state - seed) - (acc + key) * 457)) + (key with its lowest set
            // bit cleared).
            state = (state ^ state - seed - (acc + key) * 457) + (Integer.lowestOneBit(key) ^ key);
            // Runs the body once, with next = 0.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // key - key is zero, so state becomes rotateRight(acc, seed & 0x1f).
                state = key - key ^ Integer.rotateRight(acc, seed & 0x1f);
                key += acc << (state & 0x1f);
                round = next;
            }
            int tmp = key ^ state - state;
            int base = seed;
            int mix = (state + base) * 895;
            // If mix >> (mix & 0x1f) >= state, acc = mix - ((tmp & 0x370) ^ (tmp | state));
            // otherwise the shifted-state term is subtracted.
            acc = mix - (mix >> (mix & 0x1f) >= state ? tmp & 0x370 ^ (tmp | state) : (state << (base & 0x1f)) + (mix + mix) * 587);
            key = state - acc + (state - c);
            out.append((char) (((Integer.rotateLeft(acc, 13) + key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 chars over 15 buckets, adding a weight of 1 to 4 per char; a null or
     * empty string gives 15 zeros.
     */
    public int[] histogram15(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 667946988;
        int key = reversed ^ 0x27d00fec;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mix;
            // state ^ state is zero, so this branch runs exactly when acc is non-negative.
            if ((state ^ state) <= acc) {
                mix = (Integer.reverse(state) ^ acc) - (state + key);
                key -= (key | mix) ^ key & 0x168;
            } else {
                mix = state - (state ^ key);
            }
            acc = key * mix ^ acc;
            int round = 4;
            // Four rounds, each rotating and shifting by acc's current low five bits.
            do {
                key ^= Integer.rotateRight(acc, mix & 0x1f);
                int shift = acc & 0x1f;
                acc -= Integer.rotateLeft(acc, shift) ^ key >>> shift;
            } while (--round > 0);
            int prod = key * acc;
            int sum = mix + prod;
            // Arithmetic shift by c & 0x1f; a char such as 'a' (97) shifts by 1.
            state = (sum >> (c & 0x1f)) + sum;
            key = prod + (c + acc);
            buckets[((Integer.rotateLeft(acc, 27) ^ state ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns up to 32 ints into a running sum of packed longs: out[pos] = out[pos-1] + word, with
     * long addition wrapping on overflow.
     */
    public long[] foldToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 667946695;
        int key = reversed ^ 0x27d00ec7;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        // running sum of the packed words
        long sum = 0L;
        for (; pos < len; pos++) {
            int value = values[pos];
            int mix = acc + (state + value - Integer.rotateLeft(key, value & 0x1f));
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int base = seed;
                // A wrapped int product compared with 31; the branch decides whether mix is
                // updated in place or rebuilt from key and state.
                if ((key + base) * 153 != 31) {
                    mix -= (state >> (base & 0x1f)) - (mix + state) * 747;
                } else {
                    mix = key + state ^ (Integer.bitCount(next) ^ key);
                }
                round = next;
            }
            state -= mix >>> (mix & 0x1f);
            acc = state - mix + (Integer.highestOneBit(seed) ^ key);
            key -= key - value ^ acc >> (seed & 0x1f);
            // Same packing as elsewhere: the masked acc fills the low 32 bits without sign
            // extension.
            sum += (long) (Integer.rotateLeft(acc, 3) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = sum;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under the key parameter, which is xored into the seed field. Each byte
     * sets a rotation of mix, and two taps plus three acc rounds feed the output.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 667946427;
        int mix = reversed ^ 0x27d00dbb;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            int[] taps = new int[2];
            // The byte is sign-extended, but & 0x1f keeps only its low five bits, so -1 rotates by
            // 31.
            int rotated = state + Integer.rotateLeft(mix, data[pos] & 0x1f);
            mix = acc - seed + (mix ^ Integer.reverseBytes(acc));
            taps[0] = mix - acc;
            taps[1] = Integer.rotateRight(rotated, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix ^= (taps[j] ^ rotated) + (mix + acc) * 683;
            }
            for (int j = 0; j < 3; j++) {
                int tmp = acc * mix ^ (rotated + mix) * 837;
                // reverseBytes(j) for j = 0, 1, 2 gives 0, 0x01000000 and 0x02000000, so each
                // round flips a different high byte bit.
                acc = tmp ^ (Integer.reverseBytes(j) ^ tmp ^ ((seed | mix) ^ mix & 0x1e6));
            }
            state = rotated + ((rotated | acc) ^ rotated & 0x1e8);
            // The cast to byte keeps the low eight bits of the mixed value.
            out[pos] = (byte) (Integer.rotateLeft(acc, 28) - mix ^ state);
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read backwards, over 8 buckets with weights 1 to 4. Because 8 is
     * a power of two, the index equals the low three bits of the mixed value.
     */
    public int[] histogram8(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 667946694;
        int key = bits ^ 0x27d00ec6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < len; pos++) {
            int mix = state - ((state >>> (s.charAt(len - 1 - pos) & 0x1f)) + Integer.rotateLeft(state, key & 0x1f));
            key = acc >>> (acc & 0x1f);
            int tmp = mix - (seed * key + (key + mix));
            // Runs once with next = 0, so the test is just acc <= tmp.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (acc >> (next & 0x1f) <= tmp) {
                    key ^= acc;
                } else {
                    acc ^= Integer.rotateRight(acc, key & 0x1f);
                }
                round = next;
            }
            state = tmp - seed + Integer.rotateRight(acc, acc & 0x1f);
            buckets[((Integer.rotateLeft(acc, 22) + key ^ state) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows and 16 columns into one long. Null rows are skipped and leave the state
     * unchanged, and short rows contribute only their own length. A null or empty matrix returns
     * the packing of the initial state.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 667946703;
        int key = reversed ^ 0x27d00ecf;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][c];
                    int mix = state + (key * value + (state + acc));
                    int tmp = acc ^ (mix - value ^ ((acc | key) ^ acc & 0xc4));
                    int shift = mix & 0x1f;
                    acc = (tmp >>> (value & 0x1f)) + Integer.rotateLeft(tmp, shift);
                    for (int j = 0; j < 2; j++) {
                        // acc cancels against itself, so each pass sets acc to highestOneBit(acc)
                        // ^ (key << shift).
                        acc ^= Integer.highestOneBit(acc) ^ acc ^ key << shift;
                    }
                    int round = 4;
                    // Four rounds, each rebuilding mix from key, seed, acc and the element.
                    do {
                        int base = seed;
                        mix = mix - (key + base ^ acc - value) - ((base + key) * 915 + Integer.rotateRight(key, acc & 0x1f));
                    } while (--round > 0);
                    state = mix + value * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Puts up to 32 values into buckets 0 to 4 by a mixed hash and stores value ^ key, not the raw
     * value. TreeMap returns the buckets in ascending order, and only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> groupIntoFive(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667946541;
        int key = reversed ^ 0x27d00e2d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < len; pos++) {
            int[] taps = new int[2];
            int value = values[pos];
            int mix = state + (state + state - (state + value) * 13);
            int base = seed;
            int tmp = acc + (acc + value - (mix + base));
            taps[0] = base + tmp;
            // The unsigned shift by value & 0x1f lets the element's low bits move this tap.
            taps[1] = mix >>> (value & 0x1f);
            for (int j = 0; j < 2; j++) {
                key -= Integer.rotateRight(tmp, taps[j] & 0x1f);
            }
            int round = 4;
            int current;
            // Four rounds; afterwards current holds seed, which the two lines below use.
            do {
                mix ^= (tmp + tmp) * 825 + (mix << (key & 0x1f));
                current = seed;
                tmp ^= tmp * current;
            } while (--round > 0);
            acc = tmp + (mix << (tmp & 0x1f) ^ (key + current) * 389);
            state = mix + Integer.rotateLeft(key, current & 0x1f);
            int bucket = ((Integer.rotateLeft(acc, 30) - key ^ state) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // key here is the one after this element's update, so equal inputs at different
            // positions generally store different numbers.
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Spreads the first 64 chars, read backwards, over 7 buckets with weights 1 to 4.
     */
    public int[] histogram7(String s) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x27d00e16;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int j = 0;
            int rounds;
            // Four passes for j = 0..3; rounds is reset to 4 on each pass and is still 4 at the
            // break, which is the count the do-while below starts from.
            while (true) {
                rounds = 4;
                if (j >= 4) {
                    break;
                }
                key += state ^ 0x27d00e16 ^ key >>> (c & 0x1f);
                state -= (state + state) * 303 - (Integer.lowestOneBit(state) ^ state);
                j++;
            }
            int mix = key + (Integer.rotateLeft(667946518, state & 0x1f) - (state + key) * 899);
            int x = (seed + mix) * 37 - (mix + 667946518);
            int y = x + 667946518;
            do {
                // A signed test on the wrapped product y * x; the two branches alternate which of
                // x and y changes.
                if (y * x >= y) {
                    y = 667946518 >> (seed & 0x1f);
                } else {
                    x ^= y + y ^ x >> (seed & 0x1f);
                }
            } while (--rounds > 0);
            state = y - (c + x + (0x27d00e16 ^ x));
            int both = x | x;
            key = x + ((x & 0x87 ^ both) - (both ^ x & 0x39c));
            // The bucket index uses a fixed rotation of the constant, so only state and key vary
            // it.
            buckets[((Integer.rotateLeft(667946518, 6) ^ state ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 ints and then sorts the results, ascending unless descending is true. The
     * values are mixed first, so the order follows the mixed numbers and not the inputs.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int key = 0x27d00e5d ^ Integer.reverseBytes(state);
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int start;
        while (true) {
            // start is set to 1 on every pass and keeps that value at the break, which is where
            // the insertion sort begins.
            start = 1;
            if (pos >= len) {
                break;
            }
            int value = values[pos];
            int base = seed;
            int mix = state * base;
            key ^= (key << (base & 0x1f)) + ((state | state) ^ state & 0x339);
            int round = 4;
            int shift;
            // Four rounds; the shift from the last round is reused by the sel branches below.
            do {
                shift = key & 0x1f;
                // Parsed as mix ^ ((key << shift) - ((state | value) ^ (state & 0xdb))).
                int tmp = mix ^ (key << shift) - ((state | value) ^ state & 0xdb);
                mix = (tmp << (state & 0x1f)) + (state + tmp);
            } while (--round > 0);
            state -= Integer.bitCount(mix) ^ key;
            int both = state | state;
            int sel = (state & 0xcf ^ both) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = mix - value ^ mix >> shift;
                        } else {
                            key ^= mix >>> shift ^ value * key;
                        }
                    } else {
                        mix += state & 0x360 ^ both;
                    }
                } else {
                    key += mix * mix ^ (Integer.reverseBytes(value) ^ state);
                }
            } else {
                key = Integer.rotateRight(mix, state & 0x1f);
            }
            out[pos] = Integer.rotateLeft(mix, 6) + key ^ state;
            pos++;
        }
        // insertion sort of the mixed values
        for (; start < len; start++) {
            int current = out[start];
            int j;
            // Strict comparisons stop at equal elements, so equal values keep their order. For [3,
            // 1, 2] ascending gives [1, 2, 3] and descending gives [3, 2, 1].
            for (j = start - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the insertion point, so j is moved up before the
            // store.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs: count = -3 gives none and count = 100 gives
     * 64. count is also xored into state and remaining counts down to 0, so a shorter sequence is
     * generally not a prefix of a longer one.
     */
    public List<Long> longSequence(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 667946275;
        int key = reversed ^ 0x27d00d23;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            int remaining = len - 1 - pos;
            state ^= key + state ^ Integer.rotateRight(state, state & 0x1f);
            int shift = acc & 0x1f;
            // Four passes; each uses the previous key's low five bits as the rotation of state.
            for (int j = 0; j < 4; j++) {
                key = Integer.rotateLeft(state, key & 0x1f) + Integer.rotateLeft(acc, shift);
            }
            int mix = key + (remaining * state - ((acc | acc) ^ acc & 0x377));
            key = (mix + state) * 523 ^ Integer.rotateRight(acc, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds; an arithmetic shift of key by its own low five bits compared with
                // 16.
                if (key >> (key & 0x1f) != 16) {
                    key ^= (Integer.highestOneBit(seed) ^ key) - ((state | state) ^ state & 0x395);
                } else {
                    // state ^ state is zero, so this branch leaves key unchanged.
                    key -= state ^ state;
                }
            }
            // highestOneBit(key) ^ key is key without its top set bit, so a negative key loses its
            // sign bit here.
            acc += Integer.highestOneBit(key) ^ key;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) + key ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to 16 by 16 cells into one long, reading each row from its last included column
     * back to column 0. Null rows are skipped. A branch chosen by sel either updates acc or key
     * and moves on, or falls through to add delta to state.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667946510;
        int key = reversed ^ 0x27d00e0e;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of length 20, cols is 16 and columns 15 down to 0 are read.
                    int value = rows[r][cols - 1 - c];
                    // (acc - acc) is zero, so acc = (acc ^ ((state + acc) * 121)) - (state ^ key).
                    acc = (acc ^ (state + acc) * 121 + (acc - acc)) - (state ^ key);
                    int both = acc | acc;
                    int mix = state + (acc & 0x8a ^ both ^ (acc ^ state));
                    key ^= mix + value;
                    state = mix + mix * acc;
                    int sel = key + key & 3;
                    int delta;
                    if (sel != 0) {
                        int part;
                        if (sel == 1) {
                            part = acc & 0x23b;
                            acc = part ^ both;
                            // continue skips the shared state += delta at the bottom of the loop.
                            continue;
                        }
                        if (sel != 2) {
                            if (sel == 3) {
                                key += Integer.rotateRight(acc, key & 0x1f);
                                continue;
                            }
                            int shift = value & 0x1f;
                            both = state << shift;
                            part = Integer.rotateRight(acc, shift);
                            acc = part ^ both;
                            continue;
                        }
                        delta = Integer.rotateLeft(acc, seed & 0x1f);
                    } else {
                        delta = (state + state) * 477 ^ Integer.rotateLeft(state, seed & 0x1f);
                    }
                    state += delta;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Puts up to 32 values into buckets 0 to 5 and stores value ^ key. LinkedHashMap keeps buckets
     * in the order they first receive a value, unlike the sorted groupings.
     */
    public Map<Integer, List<Integer>> groupIntoSix(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 667946854;
        int key = reversed ^ 0x27d00f66;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            state += Integer.rotateRight(acc, value & 0x1f);
            int round = 3;
            do {
                // Three rounds; a wrapped product compared with state chooses between changing acc
                // and changing state.
                if (state * acc != state) {
                    acc += seed + key - (state ^ value);
                } else {
                    state -= state >>> (state & 0x1f);
                }
            } while (--round > 0);
            // Because key = seed ^ state here, the stored value ^ key equals value ^ seed ^ state.
            key = seed ^ state;
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ key) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Hashes the first 64 chars of s, read backwards, starting from init xored with seed; a null
     * string is treated as empty.
     */
    public int hashStringAlt(String s, int init) {
        int state = init ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 667946586;
        int key = bits ^ 0x27d00e5a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            state += acc * acc;
            int round = 2;
            do {
                // Two rounds with round = 2, then 1, shifting key right without sign by that
                // amount before comparing with 14.
                if (key >>> (round & 0x1f) != 14) {
                    state ^= (key + state) * 879;
                } else {
                    acc ^= (key | acc) ^ key & 0xfa;
                }
            } while (--round > 0);
            int mix = acc - ((seed | state) ^ state & 0x12f);
            // Chooses between rebuilding key from c or folding c into mix; either way the char
            // reaches acc below.
            if ((Integer.reverse(mix) ^ key) == mix) {
                int tmp = key ^ key * key;
                key = tmp - ((c | tmp) ^ tmp & 0x366);
            } else {
                mix ^= key - c ^ ((mix | state) ^ mix & 0x1f2);
            }
            acc = mix ^ ((key | mix) ^ key & 0x4d);
        }
        return Integer.rotateLeft(acc, 9) + key ^ state;
    }

    /**
     * Splits the first 64 chars, taken in reverse, into non-empty pieces. Joining the pieces gives
     * those chars backwards, so "abc" yields pieces built from "cba". A piece closes when bits 0
     * and 2 of the mix are both zero.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667946899;
        int key = reversed ^ 0x27d00f93;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int[] taps = {acc * state, key + acc, Integer.rotateLeft(acc, state & 0x1f), acc + acc};
            for (int j = 0; j < 4; j++) {
                // Four passes, each subtracting state shifted left by the low five bits of one
                // tap.
                state -= state << (0x1f & taps[j]);
            }
            state += state - key ^ key >>> (state & 0x1f);
            key ^= (seed ^ acc) + Integer.rotateRight(state, state & 0x1f);
            // The low two bits of lowestOneBit(seed) ^ state choose how key or acc is updated.
            int sel = (Integer.lowestOneBit(seed) ^ state) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    key = Integer.rotateRight(key, seed & 0x1f) + Integer.rotateLeft(state, c & 0x1f);
                } else {
                    delta = (key | acc) ^ key & 0x2b9;
                    acc ^= delta;
                }
            } else {
                delta = (acc + key) * 935;
                acc ^= delta;
            }
            acc -= (seed + acc) * 819 - (acc + key) * 699;
            cur = cur.append(c);
            if (((Integer.rotateLeft(acc, 31) - key ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no split closed.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Puts up to 32 values into buckets 0 to 5, stores value ^ key, and returns the buckets in
     * ascending order through TreeMap.
     */
    public Map<Integer, List<Integer>> groupIntoSixSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667946984;
        int key = reversed ^ 0x27d00fe8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int mix = state - (state ^ acc);
            // A signed comparison: the branch decides whether mix absorbs the value or key absorbs
            // seed and acc.
            if ((key ^ value) < key) {
                int tmp = mix * value ^ (mix + value) * 11;
                mix = tmp - ((tmp | value) ^ tmp & 0xcd);
            } else {
                key -= Integer.reverse(seed) ^ acc;
            }
            int folded = acc - (acc - mix + ((seed | acc) ^ acc & 0x316));
            int round = 4;
            do {
                int tmp = key + value + (folded >>> (value & 0x1f));
                state = tmp + ((tmp | round) ^ tmp & 0x114);
            } while (--round > 0);
            // (key ^ key) is zero, so acc = state - key.
            acc = (key ^ key) - (key - state);
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ key) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |key| + 1, keeping the sign of each
     * input.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 667946462;
        int key = reversed ^ 0x27d00dde;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int pos = 0; pos < len; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int mix = key * acc;
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Parsed as (mix - (key * mix - (key + bits))) ^ (acc + next), for next = 2, 1, 0.
                mix = mix - (key * mix - (key + bits)) ^ acc + next;
                round = next;
            }
            int tmp = mix - (Integer.highestOneBit(mix) ^ acc ^ acc >>> (key & 0x1f));
            int folded = acc - (Integer.rotateLeft(key, seed & 0x1f) ^ ((key | acc) ^ key & 0xaa));
            int tail = tmp - folded ^ seed * folded;
            acc = folded ^ (Integer.rotateLeft(folded, bits & 0x1f) ^ tail - key);
            for (int j = 0; j < 2; j++) {
                key -= seed * acc;
                // With j = 0 this doubles tail, and with j = 1 it adds tail >> 1: tail = 4 becomes
                // 8, then 12.
                tail += tail >> (j & 0x1f);
            }
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 20) ^ tail ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |key| + 1. The low 32 bits of each
     * double steer which of several key and acc updates run.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 667947261;
        int key = reversed ^ 0x27d010fd;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int mix = state ^ key << (bits & 0x1f);
            key -= Integer.highestOneBit(bits) ^ mix;
            // Parsed as (acc - mix) & 3; values 2 and 3 both take the first inner branch.
            int sel = acc - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= (key + key) * 965;
                } else {
                    key -= (mix + key) * 785 ^ (mix ^ key);
                }
            } else {
                key += (acc + key) * 85 - (mix + bits);
            }
            // lowestOneBit(key) ^ key clears key's lowest set bit, and the result is compared with
            // the input's low bits.
            if ((Integer.lowestOneBit(key) ^ key) == bits) {
                mix = (Integer.lowestOneBit(key) ^ key) - Integer.rotateRight(mix, key & 0x1f);
                acc ^= seed + mix + (Integer.reverse(mix) ^ mix);
            } else {
                key = mix ^ bits;
            }
            int tmp = mix - (bits + mix) * 481;
            int base = seed;
            // Parsed as tmp ^ (tmp + base) ^ (rotateLeft(key, base & 0x1f) ^ (acc + key) * 127).
            state = tmp ^ tmp + base ^ (Integer.rotateLeft(key, base & 0x1f) ^ (acc + key) * 127);
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 20) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int: value is xored with seed, key comes from the bit count, and two
     * multiply-subtract rounds on acc feed the final xor.
     */
    public int mixIntAlt(int value) {
        int state = value ^ seed;
        int bits = Integer.bitCount(state);
        int key = bits ^ 0x27d00f34;
        int mix = state - (0x27d00f34 ^ state);
        int acc = key ^ (mix + key) * 489 - bits;
        Integer.reverseBytes(acc);
        for (int j = 0; j < 2; j++) {
            acc -= acc * mix - (acc - mix);
        }
        // (mix | mix) ^ (mix & 0x11f) is mix with the bits of 0x11f cleared, and that term is
        // rotated left by 27.
        return mix ^ Integer.rotateLeft(mix - seed - ((mix | mix) ^ mix & 0x11f), 27) ^ acc;
    }

    /**
     * Mixes x and y, then runs Euclid's algorithm on |x| + (state & 0xff) + 1 and |y| + (acc &
     * 0xff) + 1, and xors the resulting gcd with mixed state.
     */
    public long gcdMix(int x, int y) {
        int state = x ^ y ^ seed;
        int key = Integer.reverse(state) ^ 0x27d00e5d;
        int base = seed;
        int mix = key - state * base;
        Integer.rotateRight(667946589 - ((mix << (state & 0x1f)) - (mix << (mix & 0x1f))), base & 0x1f);
        int acc = (seed + mix) * 399;
        int sel = (Integer.bitCount(state) ^ acc) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    state -= Integer.lowestOneBit(acc) ^ state;
                } else {
                    acc ^= mix + acc - ((seed | mix) ^ mix & 0x1d7);
                }
            } else {
                mix += (acc + acc) * 955;
            }
        } else {
            acc += state << (seed & 0x1f);
        }
        // Euclid's algorithm on the adjusted magnitudes
        long first = Math.abs((long) x) + (state & 0xff) + 1L;
        // Widening to long before abs keeps Integer.MIN_VALUE positive, and the + 1 makes both
        // operands at least 1, so the loop ends with a positive gcd.
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (true) {
            long prev = first;
            first = second;
            // With adjusted values 12 and 18: (12,18) becomes (18,12), then (12,6), then (6,0), so
            // prev = 6 is returned mixed. The int term is sign-extended when xored into the long.
            if (first == 0L) {
                return prev ^ (state ^ Integer.rotateLeft(acc, 9) + mix);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes up to 32 ints; key is reset to 0 after each element unless the element equals seed +
     * key.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 667946762;
        int key = reversed ^ 0x27d00f0a;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; pos < len; pos++) {
            int value = values[pos];
            // Parsed as acc ^ ((state - seed) + key * acc).
            int mix = acc ^ state - seed + key * acc;
            acc = mix + (state + mix);
            state += Integer.rotateLeft(key, state & 0x1f);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                state *= acc;
                // On the last pass next is 0, so acc becomes -15 * state, with the product
                // wrapping.
                acc = acc * next - (state + next) * 15;
                round = next;
            }
            if (seed + key != value) {
                // acc - acc is zero, so key becomes 0.
                key = acc - acc;
            } else {
                key ^= (acc + key) * 693;
            }
            out[pos] = Integer.rotateLeft(acc, 17) ^ state ^ key;
        }
        return out;
    }
}
