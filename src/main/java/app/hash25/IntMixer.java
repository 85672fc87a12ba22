/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, matrices and string maps into
 * deterministic scrambled results: packed longs, sorted mixed ints, string segments, re-keyed or
 * tallied maps, bucket counts and Euclid-based longs. Every method reads the public state field,
 * and most seed their local registers from it, often XORed with an argument, before folding over
 * the input with wrapping 32-bit add, multiply, xor, shift and rotate steps. No method writes a
 * field, so calls need no order and each result depends only on its arguments and the current
 * state. Inputs are capped (32 array elements, 64 characters, 16 by 16 matrices, counts of 64) and
 * null inputs act as empty.
 */
package app.hash25;

import app.hash103.HashMixer6;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer {
    /**
     * Shared seed read by every method and never assigned by them; being public and mutable, any
     * outside write changes all later outputs, and two calls with equal arguments agree only while
     * it holds the same value.
     */
    public int state = 566390;
    public final long salt;

    public IntMixer() {
        this.salt = 976398728L;
    }

    /**
     * Builds min(64, max(0, count)) packed longs, so a negative count yields an empty list and 100
     * yields 64 entries. key starts as state ^ count, and back counts down from limit - 1 to 0.
     * Each entry carries rotateLeft(mix, 4) ^ key ^ acc in its high 32 bits and mix, taken
     * unsigned, in its low 32 bits.
     */
    public List<Long> expandLongs(int count) {
        int key = this.state ^ count;
        int reversed = Integer.reverse(key);
        int mix = 976398897;
        int acc = reversed ^ 0x3a32aa31;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int back = limit - 1 - index;
            // Addition binds tighter than XOR, so this is mix ^ reverse(mix) ^ (2 * key).
            int t = mix ^ Integer.reverse(mix) ^ key + key;
            int u = acc ^ t - key + (t << (back & 0x1f));
            // True when subtracting key moves u upward in wrapped int arithmetic: a negative key
            // without overflow (key = -1, u = 0 gives 1 > 0), or a positive key whose subtraction
            // wraps below Integer.MIN_VALUE.
            if (u - key > u) {
                acc = u ^ (t << (u & 0x1f)) + (this.state ^ u);
                // key - key cancels, so this subtracts t ^ key from t.
                t += key - key - (t ^ key);
            } else {
                acc = u + (key * t ^ Integer.rotateLeft(key, u & 0x1f));
            }
            mix = t ^ (acc * acc ^ key - this.state);
            // Runs four passes with next going 3, 2, 1, 0; each pass rereads state and feeds next
            // and back into mix and key.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int st = this.state;
                mix += acc - back ^ (acc + st) * 503;
                key = key + st ^ (mix + next) * 749;
                rounds = next;
            }
            // The cast widens the int before the shift, so the high half is exactly the XOR value;
            // masking mix with 0xffffffffL keeps its sign bit from filling the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) ^ key ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps up to the first 32 inputs to mixed ints and returns those mixed values sorted, not the
     * inputs themselves; null gives an empty array. Each output depends on its value and on st
     * carried from all earlier elements, so reordering the inputs changes the later outputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int st = this.state;
        int acc = Integer.reverseBytes(st) ^ 0x3a32acff;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Three passes: each subtracts a rotation of acc when the wrapped product acc * state
            // exceeds the threshold, and otherwise leaves acc alone.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int cur = this.state;
                if (acc * cur > 976399615) {
                    acc -= Integer.rotateRight(acc, cur & 0x1f);
                }
                rounds = next;
            }
            // (acc | acc) is acc and & binds before ^, so the right side is acc with bits 0x199
            // cleared; subtracting it leaves acc & 0x199. Example: acc = 0x3ff gives 0x3ff - 0x266
            // = 0x199.
            acc -= (acc | acc) ^ acc & 0x199;
            int t = st ^ (0x3a32acff ^ acc);
            for (int k = 0; k < 4; k++) {
                // Subtracting 0 - x adds x, so this adds the same rotated constant to t four
                // times.
                t -= 0 - Integer.rotateRight(976399615, 31);
            }
            st = t ^ (value + t) * 513;
            out[index] = Integer.rotateLeft(976399615, 28) - acc ^ st;
        }
        // selection sort, largest first when descending
        int nextStart;
        // Each pass finds the extreme of out[start..count-1] and swaps it into position start,
        // over at most 32 items. Strict comparisons keep the first of equal values as best, and a
        // swap with itself when best equals start is harmless. Example ascending on {5, 2, 9}: the
        // first pass swaps 2 forward giving {2, 5, 9}, and later passes find nothing smaller.
        for (; start < count; start = nextStart) {
            int j;
            nextStart = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Uses the same count clamp and packing as expandLongs, but acc starts from the bit count of
     * state ^ count and stays fixed for the whole call while mix and key evolve per index. The
     * high half is (rotateLeft(mix, 20) + acc) ^ key.
     */
    public List<Long> expandLongsByBits(int count) {
        int key = this.state ^ count;
        int bitCount = Integer.bitCount(key);
        int mix = 976399125;
        int acc = bitCount ^ 0x3a32ab15;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int st = this.state;
            // index runs up to 63, so the mask makes the shift and rotation amounts wrap every 32
            // entries.
            int shift = index & 0x1f;
            // >>> binds tighter than ^, so key is shifted before being XORed with acc * st.
            int t = mix - (acc * st ^ key >>> shift);
            mix = t & 0x285 ^ (t | key) ^ (key + acc) * 359;
            key ^= (acc + acc) * 449 ^ (mix + st) * 457;
            // Addition binds before &, so sel is the low two bits of key + key and selects this
            // entry's update rule.
            int sel = key + key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key = mix >> (mix & 0x1f);
                        } else {
                            mix ^= (mix + acc) * 903 + (Integer.bitCount(index) ^ acc);
                        }
                    } else {
                        mix -= (acc | acc) ^ acc & 0x22d;
                    }
                } else {
                    mix = (acc >> (key & 0x1f)) - (mix + st) * 385;
                }
            } else {
                mix += Integer.rotateLeft(key, shift);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 20) + acc ^ key) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds x, y and state into one int; x and y enter symmetrically through key, but x is also
     * used alone as a multiplier and as a rotation amount, so swapping the arguments generally
     * changes the result.
     */
    public int mixPair(int x, int y) {
        int key = y ^ x ^ state;
        int acc = 0x3a32ac7c ^ Integer.reverse(key);
        Integer.rotateRight(key, state & 0x1f);
        // key ^ key is zero, so mix is reverse(state) ^ acc.
        int mix = (Integer.reverse(state) ^ acc) - (key ^ key);
        // The product wraps in int arithmetic, so the branch can flip for large values even when
        // mix + key is positive.
        if ((mix + key) * 537 >= key) {
            key -= mix * x;
            acc ^= (key >> (mix & 0x1f)) + ((mix | acc) ^ mix & 0xf1);
        } else {
            mix ^= Integer.rotateRight(key, mix & 0x1f);
        }
        int square = mix * mix;
        int t = key + (Integer.rotateRight(key, x & 0x1f) ^ square);
        return Integer.rotateLeft(mix, 12) - acc ^ t;
    }

    /**
     * Mixes one int with state; shift is the low five bits of value, so values that differ only
     * above bit 4 share rotation amounts and differ through key, u and the final product.
     */
    public int mixInt(int value) {
        int key = state ^ value;
        int reversed = Integer.reverse(key);
        int mix = 976399277;
        int acc = reversed ^ 0x3a32abad;
        int t = Integer.highestOneBit(key) ^ acc;
        int shift = value & 0x1f;
        int u = key - (t - (976399277 >>> shift));
        int v = acc ^ (976399277 << shift) + (acc >>> shift);
        // Parses as v ^ ((v ^ u) + v).
        int fold = v ^ (v ^ u) + v;
        int round = 2;
        // Runs exactly twice, with round 2 and then 1 as the rotation amount.
        do {
            if (Integer.rotateRight(mix, round & 0x1f) > u) {
                u ^= mix >> (mix & 0x1f);
            } else {
                mix ^= state + u ^ ((mix | mix) ^ mix & 0x286);
            }
        } while (--round > 0);
        int product = value * u;
        int rest = u - Integer.rotateLeft(product, shift);
        return Integer.rotateLeft(product + ((rest ^ rest) + ((rest | fold) ^ rest & 0xcb)), 20) ^ rest ^ fold;
    }

    /**
     * Derives two positive longs from |a| and |b| plus a low byte of a mixed register plus one,
     * runs Euclid on them and XORs the gcd with a mixed int. Widening to long before Math.abs
     * turns Integer.MIN_VALUE into 2147483648 rather than leaving it negative, and the + 1 keeps
     * both operands at least 1, so the gcd is at least 1.
     */
    public long gcdMix(int a, int b) {
        int key = a ^ b ^ state;
        int acc = Integer.reverse(key) ^ 0x3a32ad05;
        int mix = 976399621 + ((Integer.lowestOneBit(key) ^ 0x3a32ad05) - (acc ^ a));
        int round = 4;
        do {
            // Four rounds; each adds either reverseBytes(a) ^ acc ^ key * key or acc + mix to acc,
            // chosen by comparing state ^ mix with acc.
            acc += (state ^ mix) >= acc ? Integer.reverseBytes(a) ^ acc ^ key * key : acc + mix;
        } while (--round > 0);
        int t = key + (key - mix);
        int u = acc - state * acc;
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves y into x and the remainder into y; when x reaches zero, prev holds
            // the gcd. Example with x = 13, y = 19: (19, 13), (13, 6), (6, 1), (1, 0), returning
            // 1. When x < y the first pass only swaps them.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mixed
                // value sets all high 32 bits of the result.
                return prev ^ (t ^ Integer.rotateLeft(mix, 12) - u);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes the first 64 characters of text with seed; null counts as empty, and then the result
     * depends only on seed and state. Each character passes through three key and acc rounds and
     * then three conditional rounds.
     */
    public int hashString(String text, int seed) {
        int key = seed ^ this.state;
        int bitCount = Integer.bitCount(key);
        int mix = 976399467;
        int acc = bitCount ^ 0x3a32ac6b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int st = this.state;
            mix = mix + (key + st ^ acc - mix) - (key - st + st * acc);
            acc ^= (ch + acc) * 673;
            int k = 0;
            int rounds;
            // rounds is set to 3 on every pass, including the one that breaks at k = 3, so the
            // do-while below always runs three times, shifting acc by 3, 2 and 1.
            while (true) {
                rounds = 3;
                if (k >= 3) {
                    break;
                }
                key += (acc | acc) ^ acc & 0xc1 ^ (mix + mix) * 385;
                acc += (acc + mix) * 421;
                k++;
            }
            int t = key - (Integer.rotateRight(key, acc & 0x1f) + mix * acc);
            key = t - (mix - acc ^ acc + t);
            do {
                if ((Integer.reverse(key) ^ key) == mix) {
                    key -= Integer.lowestOneBit(mix) ^ acc;
                } else {
                    acc -= acc << (rounds & 0x1f) ^ ((this.state | key) ^ key & 0x371);
                }
            } while (--rounds > 0);
        }
        // + binds before ^, so the result is (rotateLeft(mix, 17) + acc) ^ key.
        return Integer.rotateLeft(mix, 17) + acc ^ key;
    }

    /**
     * Cuts the first 64 characters of text into consecutive segments in order; joining the
     * returned parts gives that prefix back, so characters past 64 are dropped. A cut falls after
     * a character when bits 0 and 2 of rotateLeft(mix, 22) ^ t ^ acc are both zero; null or empty
     * text returns an empty array.
     */
    public String[] splitString(String text) {
        int reversed = Integer.reverse(state);
        int mix = 976398943;
        int acc = reversed ^ 0x3a32aa5f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            mix ^= acc * acc;
            int t = mix ^ ch;
            int square = t * t;
            int sel = square & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (mix + ch) * 729 ^ Integer.rotateLeft(acc, t & 0x1f);
                } else {
                    acc += acc - mix;
                }
            } else {
                mix += ((mix | mix) ^ mix & 0x6e) - (mix + mix) * 887;
            }
            for (int k = 0; k < 4; k++) {
                acc -= acc + t - square;
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 22) ^ t ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut so none of the scanned prefix is lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry into a LinkedHashMap in the input map's iteration order, keyed by prefix +
     * key + a lowercase hex suffix, with keys and values passed through String.valueOf so a null
     * becomes the text null. The suffix depends on every earlier entry through st, mix and acc, so
     * the same key can get another suffix under another iteration order. If two built keys
     * coincide, the later put replaces the value while keeping the first key's position.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 976399016;
        int acc = bitCount ^ 0x3a32aaa8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int k = 0; k < 4; k++) {
                // Four times subtracts acc shifted right without sign by the low five bits of the
                // current st.
                st -= acc >>> (st & 0x1f);
            }
            mix ^= ((st | hashCode) ^ st & 0x119) - (st + acc);
            st -= st ^ st;
            int shift = mix & 0x1f;
            // The low two bits of mix, rotated right by its own low five bits, select how st or
            // acc moves for this entry.
            int sel = Integer.rotateRight(mix, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        int t = acc >>> shift;
                        st -= t;
                    } else if (sel != 3) {
                        st = (mix + mix) * 829;
                    } else {
                        int u = mix - this.state;
                        int v = mix ^ mix;
                        acc += u ^ v;
                    }
                } else {
                    int u = (hashCode | mix) ^ mix & 0x13a;
                    int v = (this.state | acc) ^ acc & 0xb4;
                    acc += u ^ v;
                }
            } else {
                int t = (acc ^ st) - ((acc | acc) ^ acc & 0x115);
                st -= t;
            }
            acc -= acc - st ^ (this.state ^ st);
            // toHexString treats the int as unsigned, so the suffix has one to eight digits and a
            // negative value gives eight digits and no minus sign.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 9) ^ st ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters read from the last of them back to the first, so for longer
     * text the characters past 64 never count, and the same text generally hashes differently from
     * hashString. Null text counts as empty.
     */
    public int hashReverse(String text, int seed) {
        int key = seed ^ this.state;
        int reversed = Integer.reverse(key);
        int mix = 976398838;
        int acc = reversed ^ 0x3a32a9f6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int rounds = 2;
            // Two passes per character, each folding ch into mix and recomputing acc from two
            // rotations of mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= (acc ^ ch) + (key - acc);
                acc = Integer.rotateRight(mix, key & 0x1f) ^ mix >>> (this.state & 0x1f);
                rounds = next;
            }
            key -= (acc + mix) * 925;
            int t = ch + mix;
            int st = this.state;
            // The wrapped product t * state picks a multiplicative update or a rotate-and-XOR of
            // mix; with state 0 the product is 0, so the rotate branch is always taken.
            if (t * st > 9) {
                mix -= (st + mix) * 717;
            } else {
                mix = Integer.rotateRight(mix, key & 0x1f) ^ mix;
            }
            acc = key - mix + t;
        }
        return Integer.rotateLeft(mix, 14) - acc ^ key;
    }

    /**
     * Scales each of the first 32 values by value times an integer from 1 to 128, divided by |acc|
     * + 1, which is at least 1. Both factors are positive and finite, so zero stays zero with its
     * sign, NaN stays NaN and infinities keep their sign. Example: a mask result of 7 and acc = -3
     * give value * 8 / 4.
     */
    public double[] scaleDoubles(double[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 976399526;
        int acc = reverseBytes ^ 0x3a32aca6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int[] terms = new int[3];
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their high 32 bits feed the same bits into the mixing.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = (Integer.highestOneBit(bits) ^ mix) + Integer.rotateLeft(acc, bits & 0x1f);
            acc = t + ((t + mix) * 101 ^ (st + t) * 423);
            terms[0] = Integer.rotateLeft(acc, acc & 0x1f);
            terms[1] = acc >>> (this.state & 0x1f);
            terms[2] = st + mix;
            for (int k = 0; k < 3; k++) {
                acc += terms[k] ^ acc;
            }
            mix += mix + acc + (Integer.reverseBytes(st) ^ st);
            int u = st ^ Integer.rotateRight(st, this.state & 0x1f) - Integer.rotateRight(st, mix & 0x1f);
            st = u + (Integer.highestOneBit(u) ^ mix);
            // Casting acc to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), giving a divisor of 2147483649 in that case.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 26) - acc ^ st) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns running XOR prefixes: outputs[i] is the XOR of the packed words for elements 0
     * through i, so outputs[0] is the first word alone, and null gives an empty array. Each word
     * has t in its low 32 bits and (rotateLeft(t, 19) + mix) ^ st in its high 32 bits.
     */
    public long[] cumulativeLongs(int[] values) {
        int st = this.state;
        int mix = 0x3a32ac7c ^ Integer.bitCount(st);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] outputs = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = st - value;
            // st doubles and gains mix rotated right by the low five bits of st - value, so each
            // element changes the rotation.
            st = Integer.rotateRight(mix, diff & 0x1f) + (st + st);
            int t = diff - ((st | value) ^ st & 0x33e);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes with next 1 then 0 as rotation amounts; the comparison is signed.
                if (Integer.rotateRight(mix, next & 0x1f) >= t) {
                    t += (this.state ^ st) - (t - st);
                } else {
                    mix += (t | mix) ^ t & 0x1c5;
                }
                rounds = next;
            }
            for (int k = 0; k < 3; k++) {
                st = st ^ mix ^ mix - mix;
            }
            sum ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 19) + mix ^ st) << 32;
            outputs[index] = sum;
        }
        return outputs;
    }

    /**
     * Cuts the first 64 characters like splitString, but its registers advance only from state and
     * the characters, and a cut follows a character when bits 1 and 2 of (rotateLeft of the
     * constant by 29, minus mix) ^ st are zero.
     */
    public String[] chunkString(String text) {
        int st = this.state;
        int mix = Integer.bitCount(st) ^ 0x3a32a9f4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = st + 976398836;
            mix = mix - t * 267 + t * 577;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = mix ^ mix - st;
                mix = u - (976398836 - u - (st >>> (next & 0x1f)));
                rounds = next;
            }
            // The right side, (constant + ch) ^ ((st + ch) * 943), is evaluated in full before
            // being added to st.
            st += 976398836 + ch ^ (st + ch) * 943;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(976398836, 29) - mix ^ st) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last element among the first 32 whose step leaves rotateLeft(mix,
     * 26) ^ key ^ acc equal to needle, or -1 if none does or values is null. The test compares
     * mixed registers, not values[index], and the scan never stops early, so later matches
     * override earlier ones.
     */
    public int findIndex(int[] values, int needle) {
        int key = this.state ^ needle;
        int reversed = Integer.reverse(key);
        int mix = 976399034;
        int acc = reversed ^ 0x3a32aaba;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int st = this.state;
            mix += acc ^ st ^ (mix + value) * 241;
            // sel is the low two bits of the wrapped product mix * key.
            int sel = mix * key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc ^= st + key;
                    } else if (sel != 3) {
                        key -= acc + value;
                    } else {
                        acc += mix >>> (value & 0x1f) ^ mix >> (acc & 0x1f);
                    }
                } else {
                    acc += acc + mix;
                }
            } else {
                mix += mix - value + Integer.rotateLeft(mix, st & 0x1f);
            }
            int cur = this.state;
            key = key - (acc + cur - (Integer.highestOneBit(cur) ^ acc)) - (acc * mix - (acc ^ value));
            // Signed comparison; when lowestOneBit(key) ^ acc is at least key, acc is reset to key
            // shifted arithmetically by the element's low five bits.
            if ((Integer.lowestOneBit(key) ^ acc) >= key) {
                acc = key >> (value & 0x1f);
            }
            if ((Integer.rotateLeft(mix, 26) ^ key ^ acc) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one output byte per input byte for the first 32, seeded by seed ^ state; key and
     * mix carry across bytes, so each output depends on all earlier bytes. The final cast keeps
     * only the low eight bits of the mixed int.
     */
    public byte[] mixBytes(byte[] src, int seed) {
        int key = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = 976399367;
        int acc = reverseBytes ^ 0x3a32ac07;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = src[index];
            int t = mix + (mix >>> (acc & 0x1f) ^ mix >> (key & 0x1f));
            Integer.rotateRight(key, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                key -= ((key | t) ^ key & 0x3c7) - key * t;
            }
            int st = this.state;
            acc = (key | st) ^ key & 0x21;
            mix = t ^ (key ^ st) - (acc + t) * 653;
            // b is a signed byte, but & 0x1f yields 0 to 31, so a negative byte still gives a
            // valid shift; b = -1 gives 31.
            key -= mix << (b & 0x1f);
            // b is sign-extended, so bytes from -128 to -1 lower mix + b in this signed
            // comparison.
            if (mix + b <= acc) {
                key = (key + b) * 5 ^ st * mix;
                mix -= (b + key) * 195;
            } else {
                acc = (mix + mix) * 667;
            }
            out[index] = (byte) (Integer.rotateLeft(mix, 30) + acc ^ key);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long; each element enters as the XOR of its high
     * and low halves, so a value and the same value with its halves swapped enter identically.
     * Null or empty input returns the packing of the seeded registers.
     */
    public long hashLongs(long[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 976399039;
        int acc = reversed ^ 0x3a32aabf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int t = mix ^ st + folded;
            int shift = folded & 0x1f;
            mix = t + ((st + t) * 143 + (st ^ st));
            int k = 0;
            int rounds;
            // rounds is set to 2 on each pass, including the breaking one at k = 2, so the
            // do-while that follows runs twice with rounds 2 and then 1.
            while (true) {
                rounds = 2;
                if (k >= 2) {
                    break;
                }
                mix += acc * mix;
                k++;
            }
            do {
                st = (st ^ (mix ^ mix)) + ((acc | rounds) ^ acc & 0x357);
            } while (--rounds > 0);
            st = st + st + (acc + acc);
            acc += Integer.rotateRight(mix, acc & 0x1f) + Integer.rotateRight(acc, shift);
        }
        // High half is (rotateLeft(mix, 6) - acc) ^ st; low half is mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 6) - acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running totals made by subtracting each element's packed word from sum with wrapping
     * long arithmetic, so out[0] is the negated first word; null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 976398888;
        int acc = reverseBytes ^ 0x3a32aa28;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int t = mix - state;
            int u = mix - (t - acc ^ (Integer.reverse(mix) ^ acc));
            acc ^= ((state | t) ^ t & 0xe9) + (u ^ u);
            int rounds = 4;
            // Four rounds; u is replaced by acc * acc unless rotating u right by the low five bits
            // of state gives exactly acc.
            do {
                if (Integer.rotateRight(u, state & 0x1f) == acc) {
                    t -= (acc ^ u) + Integer.rotateLeft(u, value & 0x1f);
                } else {
                    u = acc * acc;
                }
            } while (--rounds > 0);
            int v = t - (u - u ^ (t ^ u));
            // Arithmetic shift by the element's low five bits, so a negative v stays negative.
            mix = (v >> (value & 0x1f)) - (value + acc);
            sum -= (long) (Integer.rotateLeft(mix, 12) - acc ^ v) << 32 ^ mix & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, row by row and left to right; null rows are skipped
     * and ragged rows work because each row is capped on its own. Each value enters only through
     * lowestOneBit(value), so values sharing their lowest set bit, like 4 and 12, have the same
     * effect, and 0 contributes 0.
     */
    public long hashMatrixFold(int[][] matrix) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 976399414;
        int acc = reverseBytes ^ 0x3a32ac36;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = acc ^ Integer.reverse(mix) ^ mix;
                    mix = (t ^ (st ^ t) - (Integer.lowestOneBit(value) ^ t)) + st;
                    acc = st ^ mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 3) + acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters in order like splitString but returns a List; a cut follows a
     * character when bit 1 of (rotateLeft(mix, 15) + acc) ^ st is zero, and trailing characters
     * form the last segment.
     */
    public List<String> chunkToList(String text) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 976399014;
        int acc = reversed ^ 0x3a32aaa6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            mix -= Integer.highestOneBit(st) ^ st ^ (Integer.reverse(acc) ^ acc);
            int cur = this.state;
            int t = mix - acc + (st + cur);
            acc -= ((mix | acc) ^ mix & 0xc5) + (t ^ ch);
            st = ((mix | cur) ^ mix & 0x294) - (Integer.reverse(mix) ^ mix) ^ t;
            for (int k = 0; k < 3; k++) {
                mix = mix >>> (this.state & 0x1f) ^ acc - st;
                acc = mix + mix;
            }
            int latest = this.state;
            // x ^ s equals x only when s is zero, so this branch runs only while state is 0.
            if ((st ^ latest) == st) {
                mix = (st >> (ch & 0x1f)) + ((acc | ch) ^ acc & 0x134);
            } else {
                st += (latest ^ mix) + (mix ^ mix);
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(mix, 15) + acc ^ st) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Uses the Euclid scheme of gcdMix with other seeding: x adds the low byte of key and y the
     * low byte of u, both plus one, so each is at least 1.
     */
    public long pairGcdMix(int a, int b) {
        int key = a ^ b ^ state;
        int acc = 0x3a32aa55 ^ Integer.bitCount(key);
        // acc ^ acc is zero, so mix starts as the negated right rotation of key.
        int mix = (acc ^ acc) - Integer.rotateRight(key, state & 0x1f);
        int rounds = 4;
        do {
            int t = mix + (mix >>> (a & 0x1f) ^ (key + mix) * 371);
            mix = t ^ (acc ^ t);
        } while (--rounds > 0);
        int u = mix ^ mix * key;
        int passes = 2;
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                break;
            }
            // rotateRight(u, n) equals u only for rotation-invariant patterns such as 0 or -1, or
            // when n is 0; so the second pass, with next 0, always takes the else branch.
            if (Integer.rotateRight(u, next & 0x1f) != u) {
                u += (key + acc) * 549;
            } else {
                acc = (u | key) ^ u & 0xf8;
            }
            passes = next;
        }
        long x = Math.abs((long) a) + (key & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (key ^ Integer.rotateLeft(u, 12) + acc);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last index among the first 32 at which (rotateLeft(mix, 1) + acc) ^ probe equals
     * key, or -1; like findIndex it compares mixed registers, not the elements, and scans the
     * whole prefix.
     */
    public int indexOfMix(int[] values, int key) {
        int probe = this.state ^ key;
        int reverseBytes = Integer.reverseBytes(probe);
        int mix = 976398959;
        int acc = reverseBytes ^ 0x3a32aa6f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = probe - ((acc + probe) * 561 ^ (Integer.bitCount(acc) ^ probe));
            int u = acc + (acc + acc ^ (Integer.lowestOneBit(t) ^ mix));
            int v;
            // A signed comparison of u ^ t with mix chooses whether the element's lowest set bit
            // enters v or v is taken from state + mix.
            if ((u ^ t) <= mix) {
                v = t ^ (Integer.lowestOneBit(value) ^ mix);
                mix += v ^ u ^ ((mix | u) ^ mix & 0x22b);
            } else {
                v = this.state + mix;
            }
            probe = v - u;
            int st = this.state;
            mix += u - st;
            acc = u ^ (st ^ mix) - (value + probe) * 991;
            if ((Integer.rotateLeft(mix, 1) + acc ^ probe) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds min(64, max(0, count)) packed longs from key = state ^ count; back counts from limit
     * - 1 down to 0 and drives both a shift of key and the multiplier in the inner rounds. The
     * high half is (rotateLeft(mix, 21) - product) ^ key and the low half mix, unsigned.
     */
    public List<Long> expandReversed(int count) {
        int key = state ^ count;
        Integer.reverseBytes(key);
        List<Long> outputs = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int mix = 976399555;
        for (int index = 0; index < limit; index++) {
            int back = limit - 1 - index;
            int t;
            // & binds before ^ and |, so this compares (mix | key) ^ (mix & 0x2dc) with mix.
            if (((mix | key) ^ mix & 0x2dc) == mix) {
                key -= Integer.reverse(key) ^ mix ^ (Integer.highestOneBit(mix) ^ mix);
                t = Integer.lowestOneBit(key) ^ mix;
            } else {
                t = state + key;
            }
            mix ^= t;
            int u = key - ((key << (back & 0x1f)) - (Integer.reverse(back) ^ mix));
            int v = (mix + mix) * 15 ^ (state ^ mix);
            key = u - (v & 0x2b6 ^ (v | u));
            int rounds = 2;
            int product;
            // For the last entry back is 0, so product is 0 and each round computes mix ^= mix - 0
            // - rotateLeft(mix, 0), which XORs in zero and leaves mix unchanged.
            do {
                product = key * back;
                mix ^= mix - product - Integer.rotateLeft(mix, product & 0x1f);
            } while (--rounds > 0);
            outputs.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) - product ^ key) << 32 ^ mix & 0xffffffffL));
        }
        return outputs;
    }

    /**
     * Follows rekeyMap's rules for entry copying, prefixes, null text and insertion order, with
     * its own suffix chain: st and mix carry across entries, and mix falls by 867927860 on each
     * entry before it forms the suffix.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> map, String prefix) {
        int st = this.state;
        int mix = Integer.bitCount(st) ^ 0x3a32ab5a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] terms = new int[3];
            Map.Entry<String, String> ent = iterator.next();
            String k = String.valueOf(ent.getKey());
            int hash = k.hashCode();
            terms[0] = (st + st) * 423;
            terms[1] = Integer.rotateLeft(mix, hash & 0x1f);
            terms[2] = 976399130;
            // Three rounds fold into st a term from st itself, mix rotated by the low five bits of
            // the key's hash, and a fixed constant.
            for (int i = 0; i < 3; i++) {
                st += mix * st ^ (terms[i] ^ mix);
            }
            int t = st >>> (this.state & 0x1f);
            mix -= 867927860;
            // t << 26 keeps only t's low six bits, moved to the top.
            st = t + (((t | mix) ^ t & 0x20e) - (t << 26));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(976399194, 26) ^ st ^ mix),
                    String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Returns running XOR prefixes like cumulativeLongs, but each packed word carries
     * (rotateLeft(mix, 26) + acc) ^ st high and mix low, and each value enters st by plain
     * addition.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 976398838;
        int acc = bitCount ^ 0x3a32a9f6;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 1;
            // With rounds 1 the body runs once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rot = st & 0x1f;
                mix ^= Integer.rotateRight(st, rot);
                acc += Integer.rotateRight(acc, rot) ^ ((mix | acc) ^ mix & 0x39d);
                rounds = next;
            }
            int shift = st & 0x1f;
            // << and >> bind before ^, so this subtracts (st << shift) ^ (acc >> shift) from st
            // and then adds value.
            int t = st - (st << shift ^ acc >> shift) + value;
            acc ^= (acc << (t & 0x1f)) - this.state * acc;
            st = t - (Integer.highestOneBit(t) ^ mix);
            sum ^= (long) (Integer.rotateLeft(mix, 26) + acc ^ st) << 32 ^ mix & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 15 buckets, adding a weight of (acc & 3) + 1, from 1 to
     * 4, per character, so for n characters the bucket total lies between n and 4n. Null or empty
     * text returns 15 zeros.
     */
    public int[] bucketCounts(String text) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 976399556;
        int acc = reverseBytes ^ 0x3a32acc4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = acc - Integer.rotateRight(st, this.state & 0x1f);
            int shift = mix & 0x1f;
            st = st + (((t | ch) ^ t & 0x310) - mix * st) - (Integer.rotateRight(t, shift) - (t + t) * 773);
            int u = t + (((st | mix) ^ st & 0x23f) + (ch + mix) * 681);
            acc = u * st + (u >>> shift);
            int rounds = 3;
            // Three rounds each subtract a square-based term from st and rebuild mix from st,
            // state and acc.
            do {
                st -= st * st + (mix >> (acc & 0x1f));
                mix = (mix + st) * 497 ^ (this.state + acc) * 107;
            } while (--rounds > 0);
            // Clearing the sign bit before % 15 keeps the index in 0 to 14, since a negative
            // dividend would give a negative remainder. Example: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 15 is 7.
            buckets[((Integer.rotateLeft(mix, 29) + acc ^ st) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * One output byte per input byte for the first 32, seeded by seed ^ state; key, mix and acc
     * carry across bytes, so each output depends on all earlier ones.
     */
    public byte[] scrambleBytes(byte[] src, int seed) {
        int key = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = 976399084;
        int acc = reverseBytes ^ 0x3a32aaec;
        int index = 0;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte b = src[index];
            int t;
            // acc ^ key equals key only when acc is 0, so the first branch runs only for a zero
            // acc.
            if ((acc ^ key) == key) {
                t = key + ((key ^ mix) + Integer.rotateRight(mix, acc & 0x1f));
                mix = state + t;
            } else {
                t = acc * mix - (acc ^ mix);
            }
            int sel = acc * mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= acc - t ^ (t + t) * 867;
                } else {
                    // The byte is sign-extended before Integer.reverse, so a negative b has its
                    // high 24 bits set and its reversal has the low 24 bits set.
                    t = (mix + acc) * 807 + (Integer.reverse(b) ^ acc);
                }
            } else {
                mix -= (acc ^ mix) + (t + mix);
            }
            // key is rebuilt for each byte from t, the signed byte and state * mix, so its earlier
            // value survives only through t and mix.
            key = t * b + state * mix;
            int u = mix ^ (b + mix) * 451;
            mix = u + ((key | u) ^ key & 0x17);
            acc ^= (key + mix) * 89;
            out[index] = (byte) (Integer.rotateLeft(mix, 18) + acc ^ key);
        }
        return out;
    }

    /**
     * Emits one character per input character for the first 64 characters, read from the end
     * backward, so the output has min(length, 64) characters and its first comes from charAt(limit
     * - 1). Null gives an empty string.
     */
    public String transformString(String text) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 976399349;
        int acc = bitCount ^ 0x3a32abf5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // (st | st) is st, so t is acc minus st with bits 0x3b5 cleared; st stays equal to
            // state for the whole call.
            int t = acc - ((st | st) ^ st & 0x3b5);
            int u = mix - (t + st) * 711;
            int tmp = Integer.rotateRight(t, u & 0x1f) - ((st | ch) ^ st & 0x16c);
            mix = u - (Integer.highestOneBit(ch) ^ tmp ^ (u + tmp) * 141);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.reverseBytes(mix);
                mix = (tmp + next) * 741;
                rounds = next;
            }
            acc = mix - tmp;
            // maps each character into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(mix, 7) ^ st ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Follows rekeyMap's copying rules; here sel picks among three updates: 0 adds 2 * acc to t, 1
     * adjusts acc by t and the hash, and 2 or 3 add state to t.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> map, String prefix) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 976399622;
        int acc = reverseBytes ^ 0x3a32ad06;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hash = k.hashCode();
            int cur = this.state;
            int t = st * st ^ (acc + cur) * 63;
            acc -= cur + t ^ mix * t;
            int shift = hash & 0x1f;
            int sel = Integer.rotateRight(t, shift) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc += t + t - mix * hash;
                } else {
                    t += this.state;
                }
            } else {
                t += acc + acc;
            }
            mix = this.state + t + hash * acc;
            // Four rounds let acc and t feed each other through mix.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= mix - acc;
                t += mix + acc + mix * acc;
                rounds = next;
            }
            // One rotation uses the low five bits of the key's hash, the other the low five bits
            // of acc itself.
            st = Integer.rotateRight(t, shift) ^ Integer.rotateRight(acc, acc & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 22) + acc ^ st), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Folds x, y and state into an int; x and y enter only through key = x ^ y ^ state, so
     * combinePair(x, y) equals combinePair(y, x).
     */
    public int combinePair(int x, int y) {
        int key = x ^ y ^ state;
        int acc = Integer.reverseBytes(key) ^ 0x3a32aa48;
        int t = 976398920 - (acc << 8);
        int mix = t + (Integer.rotateLeft(t, key & 0x1f) - (Integer.reverse(state) ^ key));
        int u = acc - key;
        int rounds = 2;
        // Two rounds, each rotating u by its own low five bits before mixing it with mix.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int rotated = Integer.rotateRight(u, u & 0x1f);
            u = rotated - ((mix + rotated) * 339 + Integer.rotateLeft(mix, rotated & 0x1f));
            rounds = next;
        }
        int v = key + ((Integer.reverse(key) ^ mix) - (key ^ key));
        int sum = u + ((v ^ u) + (Integer.reverseBytes(state) ^ v));
        return v ^ Integer.rotateLeft(mix, 22) + sum;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string, with null as empty, plus
     * a hex suffix from 0 to 1f. The same string can land under different keys at different
     * positions, and distinct strings can share a key, such as "a" with suffix 1f and "a1" with
     * suffix f. The map keeps first-seen order and its values count key occurrences.
     */
    public Map<String, Integer> countStrings(String[] array) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 976399198;
        int acc = reverseBytes ^ 0x3a32ab5e;
        int n = array == null ? 0 : Math.min(array.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = array[i];
            int h;
            // A null element hashes as 0 here and is keyed as an empty string below, so it can
            // share keys with "" or with strings that trim to empty.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int occurrences = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - acc < next) {
                    st ^= (acc | mix) ^ acc & 0x308 ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    st += mix >>> (st & 0x1f);
                }
                rounds = next;
            }
            st = st - (st + h) + (acc >> (h & 0x1f));
            mix = st - this.state;
            String item = array[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 20) + acc ^ st) & 0x1f);
            // A repeated key raises its count by one; put on an existing key keeps its original
            // position in the LinkedHashMap.
            Integer prev = out.get(key);
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            out.put(key, occurrences);
        }
        return out;
    }

    /**
     * Uses the Euclid scheme of gcdMix, with x offset by the low byte of u and y by the low byte
     * of mix after four rounds fold the product mix * state back into mix.
     */
    public long gcdMixBits(int a, int b) {
        int key = a ^ b ^ this.state;
        int bitCount = Integer.bitCount(key);
        int acc = bitCount ^ 0x3a32acad;
        // * binds first, then -, then ^: key ^ (bitCount - constant * key).
        int t = key ^ bitCount - 976399533 * key;
        int mix = 976399533 - (bitCount ^ acc + t);
        int sel = mix * mix & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix ^= mix - t + (t - mix);
                } else {
                    Integer.reverseBytes(a);
                }
            }
        } else {
            acc -= acc >>> (mix & 0x1f);
        }
        int u = acc - a + (acc >> (a & 0x1f));
        int st = this.state;
        int product = mix * st;
        Integer.rotateRight(mix, st & 0x1f);
        for (int k = 0; k < 4; k++) {
            // mix - mix is zero, so each round subtracts 618 * product; with product = 1 the four
            // rounds lower mix by 2472.
            mix -= mix - mix + (product + product) * 309;
        }
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(mix, 4) + product);
            }
            y = prev % x;
        }
    }

    /**
     * Returns running XOR prefixes of packed words with (rotateLeft(mix, 15) - acc) ^ st high and
     * mix low. st is never reassigned here, so it stays equal to state throughout.
     */
    public long[] cumulativeMix(int[] input) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 976398930;
        int acc = bitCount ^ 0x3a32aa52;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            int v = input[i];
            mix += (mix + v) * 591 + (acc + st) * 565;
            // & binds first: (v | st) ^ (st & 0x218).
            terms[0] = (v | st) ^ st & 0x218;
            terms[1] = mix ^ mix;
            for (int k = 0; k < 2; k++) {
                mix += acc - terms[k] + this.state * st;
            }
            int t = acc + Integer.rotateRight(st, this.state & 0x1f);
            acc = t + (st - this.state + (t - mix));
            sum ^= (long) (Integer.rotateLeft(mix, 15) - acc ^ st) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts that reversed sequence into
     * segments, so joining the parts gives the reversed prefix; "abc" joins back to "cba". A cut
     * follows a character when bit 2 of (rotateLeft(mix, 25) - acc) ^ st is zero.
     */
    public String[] splitMixed(String text) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 976399031;
        int acc = bitCount ^ 0x3a32aab7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = mix + (Integer.rotateLeft(acc, this.state & 0x1f) + (mix + c));
            int u = acc - ((acc ^ c) + ((acc | t) ^ acc & 0x105));
            for (int k = 0; k < 3; k++) {
                u = u - st ^ (st ^ st);
            }
            int current = this.state;
            st += (t ^ st) + ((u | current) ^ u & 0x239);
            // The low two bits of t * t choose how st or u is updated for this character.
            int m = t * t & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        if (m != 3) {
                            Integer.reverse(st);
                            Integer.reverseBytes(t);
                        }
                    } else {
                        st += current * st - (u + st) * 215;
                    }
                } else {
                    u ^= (t >> (current & 0x1f)) + t * u;
                }
            } else {
                st += st * st;
            }
            mix = st + c + (u - this.state);
            acc = Integer.rotateLeft(st, c & 0x1f);
            cur = cur.append(c);
            if (((Integer.rotateLeft(mix, 25) - acc ^ st) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 ints, reading each row from its last kept column back to the
     * first; null rows are skipped. Unlike hashMatrixFold, every bit of each value enters through
     * (st + v) * 599 and (v + mix) * 639.
     */
    public long hashMatrixLong(int[][] matrix) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 976399106;
        int acc = reverseBytes ^ 0x3a32ab02;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] terms = new int[4];
                    int v = matrix[r][cols - 1 - c];
                    mix += Integer.rotateRight(st, mix & 0x1f);
                    int t = acc + ((st ^ st) - (mix + mix) * 603) ^ mix ^ (st + v) * 599;
                    terms[0] = t ^ mix;
                    terms[1] = (v + mix) * 639;
                    terms[2] = Integer.bitCount(mix) ^ mix;
                    terms[3] = mix * st;
                    // Four rounds fold the terms into st, each also adding st rotated by the low
                    // five bits of state.
                    for (int i = 0; i < 4; i++) {
                        st += (terms[i] | t) ^ t & 0x10f ^ Integer.rotateLeft(st, this.state & 0x1f);
                    }
                    // Java masks int shift counts to five bits anyway; mix & 0x1f keeps the shift
                    // in 0 to 31.
                    st -= t << (mix & 0x1f);
                    acc = t * st + (st ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 7) ^ st ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values like scaleDoubles: value times an integer from 1 to 128
     * divided by |acc| + 1, with only the low 32 bits of each value's IEEE pattern feeding the
     * mixing.
     */
    public double[] transformDoubles(double[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int mix = 976398736;
        int acc = reverseBytes ^ 0x3a32a990;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int cur = this.state;
            int t = st ^ (acc - st ^ acc * cur);
            int shift = acc & 0x1f;
            st = t ^ ((acc + acc) * 847 ^ ((t | cur) ^ t & 0x5e)) ^ mix << shift;
            mix += acc + bits + acc * bits;
            // & binds before ^, and the bits of 0x1c0 lie above bit 1, so sel equals ((st | acc) ^
            // st) & 3, which is acc's low two bits with st's bits cleared.
            int sel = ((st | acc) ^ st & 0x1c0) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        st -= Integer.rotateRight(st, shift);
                    } else if (sel == 3) {
                        st += (mix >> (bits & 0x1f)) - ((mix | mix) ^ mix & 0x17e);
                    } else {
                        mix += Integer.rotateLeft(mix, cur & 0x1f) - ((acc | mix) ^ acc & 0x216);
                    }
                } else {
                    mix += (acc | cur) ^ acc & 0x2c3;
                }
            } else {
                acc ^= Integer.reverse(cur) ^ st;
            }
            out[i] = values[i] * (((Integer.rotateLeft(mix, 13) + acc ^ st) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character per input
     * character; null gives an empty string.
     */
    public String scrambleString(String text) {
        int mix = Integer.reverse(state) ^ 0x3a32a9eb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int d = mix - Integer.rotateRight(mix, mix & 0x1f);
            int rotated = Integer.rotateRight(d, c & 0x1f);
            int acc = rotated + (rotated - c);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // d - d cancels, so each round sets d to the constant minus acc << 11.
                d -= d - 976398827 + (acc << 11);
                acc = acc * d + Integer.rotateRight(d, d & 0x1f);
                rounds = next;
            }
            Integer.lowestOneBit(976398827);
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.reverseBytes(d);
            for (int k = 0; k < 4; k++) {
                acc ^= 0x746553d6;
            }
            mix = (d ^ d) - 1284775353;
            // maps each character into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(976398827, 13) - mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * One output byte per input byte for the first 32, seeded by seed ^ state; mix and acc carry
     * across bytes and key is rebuilt from t, mix and the signed byte, so each output depends on
     * all earlier bytes.
     */
    public byte[] foldBytes(byte[] src, int seed) {
        int key = seed ^ state;
        int bitCount = Integer.bitCount(key);
        int mix = 976398739;
        int acc = bitCount ^ 0x3a32a993;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = src[index];
            // (key | key) is key, so the subtracted term is key with bits 0x112 cleared, plus acc
            // shifted arithmetically by the low five bits of state.
            int t = key - (((key | key) ^ key & 0x112) + (acc >> (state & 0x1f)));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t = t ^ mix ^ (acc ^ acc);
                // Four rounds with next 3 down to 0 as shift amounts; >>> shifts in zeros.
                mix = (mix >>> (next & 0x1f)) - (t + acc) * 953;
                rounds = next;
            }
            for (int k = 0; k < 2; k++) {
                mix += ((t | t) ^ t & 0x168) + acc * mix;
            }
            acc = mix >> (acc & 0x1f);
            // * binds before + and + before ^: t ^ (state + mix + b * t).
            key = t ^ state + mix + b * t;
            out[index] = (byte) (Integer.rotateLeft(mix, 23) ^ key ^ acc);
        }
        return out;
    }

    /**
     * Follows rekeyMap's copying rules with a short chain per entry: t and u come from st, acc and
     * state, then mix, acc and st are updated in that order, each read by the next step.
     */
    public Map<String, String> rekeyMapXor(Map<String, String> map, String prefix) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 976398944;
        int acc = reversed ^ 0x3a32aa60;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hash = k.hashCode();
            int cur = this.state;
            int t = st ^ ((acc | cur) ^ acc & 0x2da);
            int u = mix ^ mix - t;
            mix = u ^ (acc + u) * 917;
            // >>> binds before ^, so the key's hash only sets how far mix is shifted before the
            // XOR.
            acc = acc * cur ^ mix >>> (hash & 0x1f);
            st = Integer.rotateRight(mix, t & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ st ^ acc), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Follows rekeyMap's copying rules and starts from the same mix and acc as rekeyMapXor, so the
     * two differ only in their per-entry update; st gains acc on each entry before the low two
     * bits of st * mix select the update.
     */
    public Map<String, String> rekeyMapShift(Map<String, String> map, String prefix) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 976398944;
        int acc = reversed ^ 0x3a32aa60;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hash = k.hashCode();
            st += acc;
            int m = st * mix & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        mix += Integer.rotateRight(acc, hash & 0x1f);
                    } else {
                        Integer.bitCount(this.state);
                    }
                } else {
                    int high = Integer.highestOneBit(mix) ^ mix;
                    mix -= Integer.rotateLeft(acc, acc & 0x1f) ^ high;
                }
            } else {
                st ^= mix - st + Integer.rotateLeft(acc, mix & 0x1f);
            }
            // Parses as (state + mix) ^ (mix >> (st & 0x1f)).
            int t = this.state + mix ^ mix >> (st & 0x1f);
            acc = t + (Integer.highestOneBit(hash) ^ t);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ st ^ acc), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Follows rekeyMap's copying rules, but its running register d starts from a fixed constant
     * rather than state, and each key enters only through lowestOneBit of its hashCode, so keys
     * whose hashes share the lowest set bit feed the same value. state enters through a rotation
     * amount and a subtraction.
     */
    public Map<String, String> rekeyMapHash(Map<String, String> map, String prefix) {
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int d = 976399079;
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String k = String.valueOf(ent.getKey());
            // For a key whose hashCode is 0, such as the empty string, lowestOneBit gives 0 and
            // low equals d.
            int low = Integer.lowestOneBit(k.hashCode()) ^ d;
            int diff = low - d;
            int t = diff + low - (d << (diff & 0x1f));
            for (int it = 0; it < 3; it++) {
                d ^= t >> (low & 0x1f) ^ low * low;
            }
            int u = low - (Integer.rotateLeft(t, state & 0x1f) - ((d | low) ^ d & 0x1b2));
            d = ((d | t) ^ t & 0xba) + (u - state);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(d, 28) + t ^ u),
                    String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs from index count - 1 down to 0, each as the XOR of its two halves;
     * the result packs rotateLeft(mix, 31) ^ st ^ acc high and mix low, and null or empty input
     * returns the packing of the seeded registers.
     */
    public long hashLongsReversed(long[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 976399313;
        int acc = bitCount ^ 0x3a32abd1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            st -= Integer.bitCount(acc) ^ st;
            int sel = Integer.rotateRight(acc, folded & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = st * st - (acc << (st & 0x1f));
                } else {
                    st = acc * folded - (st & 0x273 ^ (folded | st));
                }
            } else {
                acc -= Integer.rotateRight(mix, mix & 0x1f) + ((acc | mix) ^ acc & 0x3d1);
            }
            int t = acc ^ acc * acc;
            // Neither mix nor t changes inside the loop, so both rounds subtract the same amount
            // from st.
            for (int k = 0; k < 2; k++) {
                int shift = t & 0x1f;
                st -= mix << shift ^ t >>> shift;
            }
            acc = t + (Integer.rotateLeft(mix, 0x1f & this.state) ^ (Integer.bitCount(mix) ^ t));
            int u = Integer.reverse(mix) ^ acc;
            mix = mix * this.state + u;
        }
        return (long) (Integer.rotateLeft(mix, 31) ^ st ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, each row from its last kept column back to the first,
     * with null rows skipped; each value is XORed into mix last, so it shapes the next value's
     * update rather than its own.
     */
    public long hashMatrixSum(int[][] matrix) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 976398910;
        int acc = reversed ^ 0x3a32aa3e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // acc ^ (h ^ acc) is h, so each round sets acc to highestOneBit(acc) - mix
                        // * next; the second round, with next 0, leaves just highestOneBit(acc).
                        acc = (acc ^ (Integer.highestOneBit(acc) ^ acc)) - mix * next;
                        rounds = next;
                    }
                    int t = acc + (mix ^ st);
                    acc = t ^ (t ^ st) - (mix + st);
                    mix = (st ^ acc) + ((st | st) ^ st & 0x3d6) ^ v;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 3) - acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes one int with state through two rounds on acc while t stays fixed; in the result, the
     * rotated part reduces to w & 0x2a8, since w with those bits cleared, XORed with w, keeps only
     * them.
     */
    public int mixSingle(int value) {
        int key = state ^ value;
        int acc = Integer.reverse(key) ^ 0x3a32a9a3;
        int t = key - (Integer.highestOneBit(value) ^ key) ^ (Integer.reverseBytes(976398755) ^ 0x3a32a9a3);
        int rounds = 2;
        do {
            int u = acc - ((Integer.reverse(976398755) ^ t) - (acc >> (value & 0x1f)));
            acc = u ^ (Integer.lowestOneBit(u) ^ t ^ t + 976398755);
        } while (--rounds > 0);
        int v = acc ^ (Integer.reverse(976398755) ^ t);
        int w = 976398755 + ((value + v) * 489 + ((0x3a32a9a3 | v) ^ 0x181));
        return Integer.rotateLeft(((w | w) ^ w & 0x2a8) + (v - v) ^ w, 18) ^ t ^ v;
    }

    /**
     * Passes value through mixInt on a fresh HashMixer6 instance and then mixes that derived int
     * with state; value itself never enters after that call.
     */
    public int mixDerived(int value) {
        int derived = new HashMixer6().mixInt(value);
        int key = state ^ derived;
        int bitCount = Integer.bitCount(key);
        int mix = 976399416;
        int acc = bitCount ^ 0x3a32ac38;
        int rounds = 3;
        do {
            // Signed comparison of a wrapped product with rounds 3, 2 and 1.
            if ((acc + mix) * 185 <= rounds) {
                key = Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                mix = mix ^ Integer.bitCount(state) ^ (key + acc) * 817;
            }
        } while (--rounds > 0);
        int t = mix + ((Integer.reverse(derived) ^ acc) + state * acc);
        int u = key ^ Integer.rotateLeft(key, key & 0x1f);
        int v = acc - (u - u + (u >> (acc & 0x1f)));
        int w = t - (t + t) * 645;
        // The low two bits of w rotated right by its own low five bits.
        int sel = 3 & Integer.rotateRight(w, w & 0x1f);
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    v -= derived + v;
                } else {
                    w += ((u | v) ^ u & 0x27c) - (w ^ v);
                }
            } else {
                u = Integer.rotateLeft(u, state & 0x1f);
            }
        } else {
            v ^= (v + w) * 219;
        }
        return Integer.rotateLeft(w, 21) + v ^ u;
    }

    /**
     * Maps up to the first 32 values to mixed ints, each depending on all earlier elements through
     * st, mix and acc, then sorts those mixed ints, not the inputs, with the same selection sort
     * as sortInts.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 976399245;
        int acc = reversed ^ 0x3a32ab8d;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc += (st + st) * 75 - ((mix | acc) ^ mix & 0x363);
            for (int k = 0; k < 4; k++) {
                // For k = 0 the product is 0, which is at most 6, so the first pass always takes
                // this branch; later passes depend on the wrapped product st * k.
                if (st * k <= 6) {
                    st -= (acc >>> (acc & 0x1f)) - (st ^ value);
                } else {
                    mix += ((acc | st) ^ acc & 0x25b) + ((this.state | mix) ^ mix & 0x59);
                }
            }
            int shift = value & 0x1f;
            int t = st ^ st >> shift;
            mix += Integer.rotateLeft(mix, this.state & 0x1f) ^ t - this.state;
            int sum = mix + acc;
            int sel = sum * 709 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += (t + t) * 355 + sum;
                } else {
                    t ^= acc * t ^ acc * acc;
                }
            } else {
                t ^= Integer.rotateLeft(acc, shift);
            }
            st = t + ((value | acc) ^ acc & 0x3e0);
            out[index] = Integer.rotateLeft(mix, 17) ^ st ^ acc;
        }
        // selection sort, largest first when descending
        int nextStart;
        // With count 0 the loop does nothing, and with count 1 it swaps the single element with
        // itself.
        for (; start < count; start = nextStart) {
            int j;
            nextStart = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with state: four derived terms are folded into d, then four conditional rounds
     * update d before the final combination.
     */
    public int mixTail(int tail) {
        int[] mods = new int[4];
        int d = this.state ^ tail;
        int acc = Integer.reverse(d) ^ 0x3a32acbb;
        int c = acc ^ (acc * d ^ d + tail);
        int mix = 976399547 - (d << 27 ^ c * d);
        int st = this.state;
        mods[0] = d >>> (st & 0x1f);
        mods[1] = c + tail;
        int shift = mix & 0x1f;
        mods[2] = mix >> shift;
        mods[3] = c >>> (st & 0x1f);
        int k = 0;
        int rounds;
        // rounds is set to 4 on each pass, including the breaking one at k = 4, so the loop below
        // runs four times.
        while (true) {
            rounds = 4;
            if (k >= 4) {
                break;
            }
            d += Integer.rotateRight(c, shift) + (Integer.reverse(mods[k]) ^ mix);
            k++;
        }
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int delta;
            // d ^ d is zero, so the test is c != 0: a nonzero c resets d to c - mix in each round,
            // and only c == 0 uses the other branch.
            if ((d ^ d) != c) {
                d = c - mix;
                delta = c >>> (c & 0x1f);
            } else {
                delta = c * next - (c ^ d);
            }
            d ^= delta;
            rounds = next;
        }
        int u = c - (Integer.rotateLeft(d, d & 0x1f) ^ ((c | c) ^ c & 0x1da));
        return (this.state | u) ^ u & 0x389 ^ (d ^ Integer.rotateLeft(mix - ((tail + mix) * 363 ^ d - tail), 14));
    }

    /**
     * Folds first, second and state into an int; first also enters alone through t, so swapping
     * the arguments generally changes the result.
     */
    public int blendPair(int first, int second) {
        int key = second ^ first ^ state;
        int acc = Integer.bitCount(key) ^ 0x3a32aa49;
        int t = ((first | acc) ^ acc & 0x302) + Integer.rotateLeft(acc, state & 0x1f);
        int mix = t ^ t >>> (t & 0x1f);
        int sum = key + mix;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // rotateLeft(mix, s) equals mix when s, state's low five bits, is 0 or when mix is
            // rotation-invariant like 0 or -1; then sum gains a constant minus state, otherwise
            // (mix ^ sum) plus state * sum.
            sum += Integer.rotateLeft(mix, state & 0x1f) == mix ? 976398921 - state : (mix ^ sum) + state * sum;
            rounds = next;
        }
        int u = mix ^ (sum + sum) * 351 - (Integer.bitCount(state) ^ sum);
        return sum ^ Integer.rotateLeft(976398921, 27) + u;
    }

    /**
     * Follows countStrings' keying and counting rules with its own register chain: each string's
     * hash enters acc through a rotation amount and an XOR term, and the suffix is
     * ((rotateLeft(mix, 16) - acc) ^ st) masked to 0 to 1f.
     */
    public Map<String, Integer> tallyStrings(String[] array) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int mix = 976399458;
        int acc = bitCount ^ 0x3a32ac62;
        int n = array == null ? 0 : Math.min(array.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = array[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int doubled = mix + mix;
            int t = st + (doubled * 267 + (Integer.highestOneBit(acc) ^ acc));
            int u = acc - (t + t - doubled * 447);
            int cur = this.state;
            // mix advances from itself and state alone, so its sequence is the same for every
            // input array of the same length.
            mix = (mix + cur) * 375;
            st = t + ((cur | mix) ^ mix & 0x179);
            acc = u ^ (Integer.rotateLeft(mix, h & 0x1f) ^ u >>> (st & 0x1f)) ^ ((h | st) ^ st & 0x2ca);
            String item = array[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 16) - acc ^ st) & 0x1f);
            Integer prev = out.get(key);
            int occurrences = 1;
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            out.put(key, occurrences);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into segments; a cut follows a character when bit 0
     * of (rotateLeft(mix, 18) + acc) ^ st is zero, and trailing characters form the final segment.
     */
    public String[] splitSegments(String text) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 976398986;
        int acc = reversed ^ 0x3a32aa8a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = mix + ((acc | c) ^ acc & 0xf5 ^ Integer.rotateLeft(st, acc & 0x1f));
            mix = t + (acc - t);
            acc = (st ^ c) - st * st;
            int rounds = 3;
            int shift;
            // Three rounds; the shift computed in the last round is reused by the comparison after
            // the loop.
            do {
                shift = acc & 0x1f;
                if (Integer.rotateRight(st, shift) >= acc) {
                    st ^= Integer.rotateLeft(st, shift) ^ (Integer.reverseBytes(c) ^ st);
                } else {
                    st -= this.state + acc;
                }
            } while (--rounds > 0);
            st += st - acc ^ acc >> (mix & 0x1f);
            // Signed comparison of st, shifted by the last round's shift, with the character code.
            if (st << shift <= c) {
                st += (st | c) ^ st & 0x2fa ^ Integer.rotateLeft(mix, c & 0x1f);
                mix ^= Integer.rotateLeft(mix, this.state & 0x1f);
            } else {
                acc -= mix * st;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(mix, 18) + acc ^ st) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
