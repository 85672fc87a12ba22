/*
 * Scrambles ints, strings, arrays, maps, byte arrays and doubles into seed-dependent values using
 * shifts, rotations, bit reversals and wrapping multiplication. Each public method builds its own
 * local state from the instance field seed and usually from its arguments, runs per-element
 * rounds, then folds that state into its result. No method writes a field of this class, so calls
 * share only seed and can run in any order. Work is capped: strings at 64 characters, arrays at 32
 * entries, matrices at 16 by 16 and generated lists at 64 items, with null inputs treated as
 * empty. The gcd methods run Euclid's algorithm on offset absolute values and fold the divisor
 * into mixed state.
 */
package app.hash48;

import app.hash118.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
    /**
     * Final, assigned once by the constructor, and public, so callers read it directly.
     */
    public final long salt;
    /**
     * Public and mutable with a fixed starting value; every method reads it on each call, often
     * again inside its loops, so changing it between calls changes the starting state of later
     * calls.
     */
    public int seed = 733251;

    public HashMixer6() {
        salt = 668701284L;
    }

    /**
     * The list length is min(64, max(0, n)), so n = -1 gives an empty list and n = 100 gives 64
     * items; n also enters the starting state through seed ^ n.
     */
    public List<Long> buildLongList(int n) {
        int s = seed ^ n;
        int reversed = Integer.reverse(s);
        int y = 668702068;
        int x = reversed ^ 0x27DB9574;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            Integer.rotateLeft(x, x & 0x1F);
            Integer.reverse(seed);
            for (int round = 0; round < 2; round++) {
                // Addition binds tighter than XOR, so each round adds bitCount(s) ^ x ^ (seed +
                // x); the second round counts bits of the s produced by the first.
                s += Integer.bitCount(s) ^ x ^ seed + x;
            }
            int mix = seed;
            int f = y ^ (x ^ mix);
            int g = x & 0x38B ^ (x | mix);
            // The shift is applied before the mask, so select keeps bits 0 and 1 of s shifted left
            // by 0 to 31 places; any shift of 2 or more clears both bits and yields case 0.
            int select = s << (f & 0x1F) & 0x3;
            switch (select) {
                case 0:
                    s = (f + g) * 259 - (g >>> (mix & 0x1F));
                    break;
                case 1:
                    break;
                case 2:
                    s += g - s;
                    break;
                case 3:
                    f = g >> (s & 0x1F);
                    break;
                default:
                    f += g + f;
                    break;
            }
            // AND binds before XOR and OR, so x becomes (f | s) ^ (f & 0x2C6); the new x and y
            // carry into the next item.
            x = (f | s) ^ f & 0x2C6;
            // Parsed as f ^ (x << (s & 0x1F)), using the x just computed.
            y = f ^ x << (s & 0x1F);
            // High 32 bits come from ((rotateLeft(y, 15) + x) ^ s); the low 32 bits are y
            // zero-extended by the long mask, so a negative y does not spill ones into the high
            // half.
            long value = (long) (Integer.rotateLeft(y, 15) + x ^ s) << 32 ^ y & 0xFFFFFFFFL;
            out.add(value);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars under a caller-chosen base; null or empty text skips the
     * loop and returns the fold of the starting acc, state and value.
     */
    public int hashStringSeeded(String text, int base) {
        int state = base ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 668702139;
        int value = swapped ^ 0x27DB95BB;
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            // Multiplies by the char code, so a NUL char (0) zeroes the product and leaves value
            // equal to acc.
            value = value * ch + (acc - ch);
            int t = acc + Integer.rotateRight(value, value & 0x1F);
            // (t | t) is t, so this is (t ^ (t & 0xE1)) + t, that is, t with the masked bits
            // cleared, plus t.
            acc = ((t | t) ^ t & 0xE1) + t;
            int loops = 1;
            // Runs exactly once: loops is tested while 1 and then decremented, so the body sees
            // loops == 0.
            while (loops-- > 0) {
                value += acc << (acc & 0x1F);
                state = (value + loops) * 235 ^ ((value | loops) ^ value & 0x1BE);
            }
            int tweak = 2;
            // Two passes, with tweak 2 in the first and 1 in the second, because the decrement
            // happens before the test.
            do {
                // (value ^ state) equals state only when value is 0, so the first branch runs only
                // after value has wrapped to zero.
                if ((value ^ state) == state) {
                    value += Integer.highestOneBit(ch) ^ acc;
                } else {
                    state -= value - tweak ^ ((state | value) ^ state & 0x7B);
                }
            } while (--tweak > 0);
        }
        return Integer.rotateLeft(acc, 16) ^ state ^ value;
    }

    /**
     * Maps one int to another without loops; the bitCount test picks between folding y into x or
     * shifting y into z.
     */
    public int mixIntOne(int input) {
        int x = input ^ seed;
        int y = Integer.reverse(x) ^ 0x27DB9589;
        // (y - y) is zero, so z is 668702089 * (y + 1) with wrapping int arithmetic.
        int z = 668702089 + (y * 668702089 - (y - y));
        // bitCount(y) lies in 0..32, so the test holds only when z equals bitCount(y) ^ 15, a
        // small non-negative value.
        if ((Integer.bitCount(y) ^ z) == 15) {
            y = z >> (y & 0x1F);
            x = (x + y) * 541 - (x ^ y);
        } else {
            z ^= y << (seed & 0x1F);
        }
        // Arithmetic shift, so a negative y stays negative.
        int shifted = y >> (z & 0x1F);
        int rot = x & 0x1F;
        int d = y - (Integer.rotateRight(x, rot) + (Integer.reverse(x) ^ x));
        // Subtraction binds before XOR: d ^ (rotateRight(d, seed & 0x1F) - (x >> rot)).
        int e = d ^ Integer.rotateRight(d, seed & 0x1F) - (x >> rot);
        // Parsed as x ^ (rotateLeft(shifted, 22) - e).
        return x ^ Integer.rotateLeft(shifted, 22) - e;
    }

    /**
     * Hashes at most the first 64 chars under seedIn; null is treated as empty and returns the
     * fold of the starting s, x and y.
     */
    public int hashStringAlt(String text, int seedIn) {
        int x = seedIn ^ seed;
        int swapped = Integer.reverseBytes(x);
        int s = 668701691;
        int y = swapped ^ 0x27DB93FB;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // (x ^ x) is zero, so each of the four rounds adds rotateRight(s, s & 0x1F) to y and
            // (s | x) ^ (s & 0x15) to x.
            for (int rep = 0; rep < 4; rep++) {
                y += Integer.rotateRight(s, s & 0x1F) ^ (x ^ x);
                x += (s | x) ^ s & 0x15;
            }
            y += (y >> (seed & 0x1F)) - Integer.rotateRight(s, x & 0x1F);
            // Triples s with wrapping; s changes only here, so its value after i chars depends on
            // i alone, not on which chars were read.
            s += s + s;
            int t;
            // The char enters only on this branch, through the rotation by c & 0x1F; when y + y
            // equals x, this step ignores c.
            if (y + y != x) {
                int mix = seed;
                t = x - (y ^ mix);
                y -= (mix + s) * 817 - Integer.rotateRight(t, c & 0x1F);
            } else {
                t = x - seed * s;
            }
            // (t ^ t) is zero, so x becomes t + (s - t), which is s; the effect of t survives only
            // through the y update on the first branch.
            x = t + (s - t + (t ^ t));
        }
        return Integer.rotateLeft(s, 11) ^ x ^ y;
    }

    public int mixIntTwo(int input) {
        // A fresh IntMixer is built on every call and its mixSingle4 result, not the raw input, is
        // what gets mixed with seed.
        int x = new IntMixer().mixSingle4(input);
        int y = seed ^ x;
        int z = Integer.reverseBytes(y) ^ 0x27DB9413;
        int diff = y - x;
        int w = 668701715 - diff;
        int n = 3;
        // Three passes with n = 3, 2, 1; each compares the rotated z with w as signed ints and
        // changes either w or z, so later passes see earlier changes.
        do {
            if (Integer.rotateRight(z, w & 0x1F) <= w) {
                w -= seed + y + (y + x);
            } else {
                z *= y;
            }
        } while (--n > 0);
        int shift = x & 0x1F;
        int p = w + ((w << shift) + diff);
        int q = z - y;
        // The selector is the low two bits of bitCount(z) ^ q, a value from 0 to 3.
        switch ((Integer.bitCount(z) ^ q) & 0x3) {
            case 0:
                q ^= Integer.rotateRight(p, shift) - (p >>> (seed & 0x1F));
                break;
            case 1:
                // p ^ (p ^ z) is z, so this case sets p to z.
                p ^= p ^ z;
                break;
            case 2:
                // AND binds first: q ^= (x | z) ^ (z & 0x14F).
                q ^= (x | z) ^ z & 0x14F;
                break;
            default:
                z += x + q;
                break;
        }
        return Integer.rotateLeft(p, 10) ^ q ^ z;
    }


    /**
     * Returns min(length, 32) ints, one per input, with h, k and mix carried across elements so
     * each output depends on all earlier inputs; null yields an empty array.
     */
    public int[] transformIntArray(int[] input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 668701291;
        int k = reversed ^ 0x27DB926B;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int loops = 2;
            do {
                // (mix - mix) is zero, so the test is mix != 0 and only a zero mix takes the
                // second branch.
                if (mix - mix != mix) {
                    k -= mix + k - ((mix | value) ^ mix & 0x1BE);
                } else {
                    h -= mix * mix + seed * k;
                }
            } while (--loops > 0);
            int rot = k & 0x1F;
            int t = (mix >> rot) - (mix ^ Integer.reverse(k));
            mix = t - value - Integer.rotateLeft(k, rot) ^ t;
            // (k ^ k) is zero, so h becomes (h + value) * 237 with wrapping.
            h = (h + value) * 237 ^ (k ^ k);
            int current = seed;
            // Subtraction binds before AND, so the case is (k - seed) & 3.
            switch (k - current & 0x3) {
                case 0:
                    h -= (k + k) * 671;
                    break;
                case 1:
                    mix += (current + k) * 735;
                    break;
                case 2:
                    mix = k - current;
                    break;
                case 3:
                    h ^= Integer.rotateLeft(k, current & 0x1F);
                    break;
                default:
                    mix -= (mix | mix) ^ mix & 0x345;
            }
            // Parsed as (rotateLeft(h, 26) - k) ^ mix.
            out[i] = Integer.rotateLeft(h, 26) - k ^ mix;
        }
        return out;
    }


    /**
     * Uses the same length rule as buildLongList; each item packs z zero-extended in the low half
     * and a fold of z, s and x in the high half.
     */
    public List<Long> buildLongListAlt(int n) {
        int s = seed ^ n;
        int x = 0x27DB94D1 ^ Integer.reverseBytes(s);
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int shift = s & 0x1F;
            for (int t = 0; t < 3; t++) {
            }
            // x is assigned only before the loop, so every item uses the same starting x; only s,
            // y and z vary.
            int y = (x >>> shift) + x;
            // Compares s shifted right, unsigned, by its own low five bits with the index; for
            // example s = 32 gives shift 0 and compares 32 with i.
            if (s >>> shift == i) {
                y = (y ^ Integer.highestOneBit(s)) + x * y;
                s += (seed + s) * 73 ^ (Integer.reverse(x) ^ s);
            } else {
                // This branch replaces s outright instead of updating it.
                s = Integer.lowestOneBit(seed) ^ y;
            }
            int z = y - (s + x) * 493;
            // The long mask zero-extends z into the low half; the int fold is shifted into the
            // high half.
            long v = z & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(z, 8) ^ s ^ x) << 32;
            res.add(v);
        }
        return res;
    }


    /**
     * Emits one char per input char, at most 64, reading from the last char to the first; every
     * output char falls between 32 and 95.
     */
    public String encodeString(String text) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int y = 668701706;
        int x = swapped ^ 0x27DB940A;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reverse index: for n = 3, i = 0, 1, 2 reads chars 2, 1, 0.
            char c = text.charAt(n - 1 - i);
            if (x + x == c) {
                y ^= (y + mix) * 889 ^ x * c;
                mix += y ^ x;
            } else {
                x += (x ^ c) + (y << (y & 0x1F));
            }
            y += x + c;
            // Addition binds before XOR: t = mix ^ (mix + x).
            int t = mix ^ mix + x;
            int loops = 2;
            // Two passes; the second rotates the same t by the y that the first pass updated.
            while (loops-- > 0) {
                x = Integer.rotateRight(t, y & 0x1F);
                y -= y ^ t;
            }
            x -= Integer.highestOneBit(t) ^ y;
            mix = (t >> (x & 0x1F)) - (c ^ y);
            // The six-bit mask gives 0..63 and adding 32 gives 32..95, the printable ASCII range
            // from space to underscore.
            int code = ((Integer.rotateLeft(y, 6) + x ^ mix) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }


    /**
     * Groups up to 32 values into buckets 0..13, which the TreeMap keeps in ascending order; only
     * buckets that receive a value appear, and each stored item is v ^ eff, not v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 668701654;
        int eff = reversed ^ 0x27DB93D6;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // acc - (acc - v - w) reduces to v + w, so z = v + (reverseBytes(acc) ^ mix) with
            // wrapping.
            int z = acc - (acc - v - (Integer.reverseBytes(acc) ^ mix));
            mix ^= ((seed | eff) ^ eff & 0x361) - Integer.rotateRight(z, z & 0x1F);
            acc = eff ^ Integer.reverse(v);
            int loop = 4;
            eff = ((eff | mix) ^ mix & 0x2D3) + (mix - v);
            // Four passes; each rebuilds acc from the current eff and v, then lowers eff by seed ^
            // acc.
            while (loop-- > 0) {
                // Parsed as eff ^ v ^ (eff << (v & 0x1F)).
                acc = eff ^ v ^ eff << (v & 0x1F);
                eff -= seed ^ acc;
            }
            // Clearing the sign bit keeps the remainder in 0..13; for example -1 becomes
            // 2147483647, and 2147483647 % 14 is 1.
            int b = ((Integer.rotateLeft(acc, 22) ^ mix ^ eff) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = map.get(b);
            // Each bucket is created on first use; later values for the same index are appended in
            // input order.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(b, bucket);
            }
            bucket.add(v ^ eff);
        }
        return map;
    }


    /**
     * Returns the index of the last of the first 32 elements after which the mixed state equals
     * needle, or -1 when none matches or arr is null; the test is on state, not on the element
     * itself.
     */
    public int indexOfMatch(int[] arr, int needle) {
        int k = seed ^ needle;
        int swapped = Integer.reverseBytes(k);
        int acc = 668701502;
        int h = swapped ^ 0x27DB933E;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int cur = arr[i];
            // Parsed as acc ^ (k >>> (h & 0x1F)).
            int p = acc ^ k >>> (h & 0x1F);
            int q = p ^ seed + p;
            int t = q + (q >> (k & 0x1F));
            // Taken when cur equals the wrapping product k * h.
            if (k * h == cur) {
                // h ^ (reverse(cur) ^ h) is reverse(cur), so h is replaced by the bit-reversed
                // element.
                h ^= Integer.reverse(cur) ^ h;
                t += ((t | h) ^ t & 0x364) + (cur + t);
            } else {
                k += h - t;
            }
            h -= t * t - Integer.rotateRight(t, t & 0x1F);
            acc = t + (((k | t) ^ k & 0x243) - (h + h) * 427);
            if ((Integer.rotateLeft(acc, 26) ^ k ^ h) == needle) {
                // No break follows, so a later match overwrites res and the last match wins.
                res = i;
            }
        }
        return res;
    }


    /**
     * Splits the first 64 chars, taken from last to first, into non-empty chunks; each char is
     * appended before the split test, so joining the chunks gives that reversed prefix exactly.
     */
    public List<String> splitChunks(String input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int y = 668701329;
        int x = swapped ^ 0x27DB9291;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            y ^= (Integer.highestOneBit(y) ^ mix) - (x - y);
            int current = seed;
            int t = mix - (mix ^ current);
            // Only the two low bits are kept; values 2 and 3 both fall to the default case.
            int select = (Integer.highestOneBit(current) ^ x) & 0x3;
            int loops = 1;
            switch (select) {
                case 0:
                    t -= t << (seed & 0x1F);
                    break;
                case 1:
                    y += Integer.rotateLeft(t, seed & 0x1F) + (y ^ x);
                    break;
                default:
                    t += x << (t & 0x1F);
                    break;
            }
            mix = x << (t & 0x1F);
            // Runs once, with loops equal to 0 inside the body.
            while (loops-- > 0) {
                if (seed * mix >= y) {
                    mix = (mix + y) * 137 ^ y + y;
                } else {
                    y -= Integer.rotateRight(x, mix & 0x1F) + (mix - x);
                }
            }
            sb.append(c);
            // The mask 0x5 keeps bits 0 and 2, so a chunk closes only when both are clear.
            int horizon = (Integer.rotateLeft(y, 19) - x ^ mix) & 0x5;
            if (horizon == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk so no char is lost; empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same chunking contract as splitChunks, with the first 64 chars read backward and joined
     * chunks restoring them, but with a different state update and split test.
     */
    public List<String> splitChunksAlt(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int y = 668701572;
        int x = reversed ^ 0x27DB9384;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot scratch array for each char.
            int[] tap = new int[3];
            char c = input.charAt(n - 1 - i);
            int low = Integer.lowestOneBit(c) ^ mix;
            int doubled = x + x;
            int d = mix ^ (low ^ doubled);
            int shift = c & 0x1F;
            // Parsed as y ^ ((d << shift) - (d + x) * 267), with shift taken from the char's low
            // five bits.
            int e = y ^ (d << shift) - (d + x) * 267;
            mix = e - x;
            x = Integer.lowestOneBit(e) ^ mix ^ doubled;
            y = e + (e >>> shift ^ Integer.rotateRight(x, shift));
            tap[0] = y - mix;
            tap[1] = mix >> shift;
            tap[2] = x >>> (seed & 0x1F);
            for (int t = 0; t < 3; t++) {
                // AND binds first: x -= (tap[t] | y) ^ (y & 0x2B7); each pass uses the x left by
                // the previous one.
                x -= (tap[t] | y) ^ y & 0x2B7;
            }
            sb.append(c);
            // Only bit 0 is tested, so a chunk closes whenever the mixed value is even.
            if (((Integer.rotateLeft(y, 23) - x ^ mix) & 0x1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }


    /**
     * Mixes a, b and seed into p, q, t and r, then returns the gcd of |a| + (p & 0xFF) + 1 and |b|
     * + (r & 0xFF) + 1, XORed with a fold of that state.
     */
    public long gcdMix(int a, int b) {
        int s = seed ^ a ^ b;
        int t = Integer.reverse(s) ^ 0x27DB92E8;
        // (s - s) is zero, so p = s - ((s | t) ^ (s & 0xDD)).
        int p = s + (s - s - ((s | t) ^ s & 0xDD));
        int q = 0x27DB92E8 ^ (p + 668701416) * 989;
        int mix = seed;
        // Subtraction binds before AND: the case is (q - seed) & 3.
        switch (q - mix & 0x3) {
            case 0:
                t ^= Integer.rotateRight(p, mix & 0x1F) ^ t + t;
                break;
            case 1:
                // The two p terms cancel, so q ^= mix ^ reverse(t).
                q ^= mix ^ p ^ (Integer.reverse(t) ^ p);
                break;
            case 2:
                p ^= p - a;
                break;
            default:
                t += (p + a) * 583;
                break;
        }
        int rotated = Integer.rotateLeft(t, seed & 0x1F);
        int r = q + (p >>> (q & 0x1F) ^ Integer.rotateRight(rotated, rotated & 0x1F));
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and the +1
        // makes both operands at least 1, so the loop never divides by zero; for example a = 0
        // with p & 0xFF = 0 gives u = 1.
        long u = Math.abs((long) a) + (p & 0xFF) + 1L;
        long v = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long w = u;
            u = v;
            // For u = 12 and v = 18 the pairs run (18, 12), (12, 6), (6, 0), returning 6 folded
            // with the state; the int on the right is sign-extended to long before the XOR.
            if (u == 0) return w ^ (p ^ Integer.rotateLeft(r, 12) ^ rotated);
            v = w % u;
        }
    }


    /**
     * Copies entries into a new LinkedHashMap in input iteration order, renaming each key to
     * prefix + key + a hex tag; null keys or values become "null", and if two renamed keys
     * coincide the later entry wins.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int y = 668702108;
        int x = reversed ^ 0x27DB959C;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // State carries from entry to entry, so the same key can receive a different tag at a
            // different position.
            x = x - (seed + x) * 955 - ((Integer.reverse(y) ^ y) - y * y);
            int loop = 1;
            while (loop-- > 0) {
                // (x - x) is zero, so this tests y == 0.
                if (x - x == y) {
                    x -= (seed ^ mix) + ((mix | mix) ^ mix & 0xF0);
                } else {
                    y = mix - y - (seed + mix) * 829;
                }
            }
            if (seed + mix >= x) {
                int t = y + (x - y);
                y = t + ((Integer.reverseBytes(h) ^ mix) - Integer.rotateLeft(t, t & 0x1F));
            } else {
                x = x & 0x2C3 ^ (x | h);
            }
            mix -= (h + y) * 211;
            // Parsed as (x - y) ^ (mix - y).
            y = x - y ^ mix - y;
            // toHexString prints the tag as unsigned lowercase hex without leading zeros, so it is
            // 1 to 8 chars long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 18) ^ mix ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order, skipping null rows; the
     * result packs acc zero-extended low and a fold of acc, k and mix high, so a null or empty
     * matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 668701550;
        int k = reversed ^ 0x27DB936E;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = (mix ^ acc) - (acc - v);
                int loops = 2;
                // highestOneBit(acc) ^ acc is acc with its top set bit cleared; its low two bits
                // choose the case.
                switch ((Integer.highestOneBit(acc) ^ acc) & 0x3) {
                    case 0:
                        acc -= v + t;
                        break;
                    case 1:
                        acc += acc << (t & 0x1F);
                        break;
                    case 2:
                        t ^= (Integer.reverse(acc) ^ acc) + ((seed | acc) ^ acc & 0x347);
                        break;
                    default:
                        acc ^= (k + t) * 943 ^ (Integer.highestOneBit(acc) ^ t);
                        break;
                }
                // Parsed as (k * acc) ^ ((t + t) * 309) ^ t.
                mix = k * acc ^ (t + t) * 309 ^ t;
                // AND binds first: acc = (k | acc) ^ (k & 0x315).
                acc = (k | acc) ^ k & 0x315;
                // Two passes, with loops equal to 2 and then 1; k is rotated by acc's low bits
                // each time.
                do {
                    acc -= mix + k;
                    // (acc | acc) is acc, so f is acc with the mask 0x1F5 bits cleared.
                    int f = (acc | acc) ^ acc & 0x1F5;
                    k = Integer.rotateLeft(k, acc & 0x1F) ^ f;
                } while (--loops > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) - k ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }


    /**
     * Follows the same gcd-and-fold shape as gcdMix, with z offsetting |a| and t offsetting |b|.
     */
    public long gcdHash(int a, int b) {
        int g = a ^ b ^ seed;
        int h = Integer.reverse(g) ^ 0x27DB9447;
        int q = g * 668701767;
        int p = 668701767 + (h + h);
        int r = h - (h << (p & 0x1F));
        int t = p - (((r | a) ^ r & 0x39) - p * q);
        for (int round = 0; round < 2; round++) {
            t ^= (Integer.reverseBytes(q) ^ r) + (t - q);
        }
        int z = q + (Integer.highestOneBit(seed) ^ t);
        long u = Math.abs((long) a) + (z & 0xFF) + 1L;
        long v = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long w = u;
            u = v;
            // Parsed as w ^ (z ^ (rotateLeft(t, 16) - r)).
            if (u == 0) return w ^ (z ^ Integer.rotateLeft(t, 16) - r);
            v = w % u;
        }
    }


    /**
     * Counts keys made of each trimmed string plus a hex tag from 0 to 1f, with null counted as an
     * empty string; the tag comes from state advanced per element, so equal strings may land under
     * different keys, and the map keeps first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int y = 668701784;
        int x = swapped ^ 0x27DB9458;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            for (int rep = 0; rep < 4; rep++) {
                // y does not change inside this loop, so x gains rotateLeft(y, y & 0x1F) four
                // times.
                x += Integer.rotateLeft(y, y & 0x1F);
            }
            // (y ^ y) is zero, so t = y + (x ^ mix).
            int t = y + ((y ^ y) + (x ^ mix));
            // (t - t) is zero, so mix becomes mix - mix * mix with wrapping.
            mix -= t - t + mix * mix;
            y = t - seed;
            String k = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 14) + x ^ mix) & 0x1F);
            Integer prev = out.get(k);
            // A new key starts at 1; an existing key's count is incremented.
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }


    /**
     * Hashes at most the first 64 chars; the starting y uses only the number of set bits in seedIn
     * ^ seed, while x keeps the full value.
     */
    public int hashStringBits(String s, int seedIn) {
        int x = seedIn ^ seed;
        int bits = Integer.bitCount(x);
        int base = 668701869;
        int y = bits ^ 0x27DB94AD;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // (base | base) is base, so t = y - ((base ^ (base & 0x36E)) - rotateRight(x, y &
            // 0x1F)).
            int t = y - (((base | base) ^ base & 0x36E) - Integer.rotateRight(x, y & 0x1F));
            // t - base can wrap, so this is a signed test of the wrapped difference, which can
            // disagree with t > base + 9.
            if (t - base > 9) {
                int rotated = Integer.rotateRight(t, base & 0x1F);
                base ^= Integer.rotateLeft(base, c & 0x1F) ^ rotated;
            } else {
                t ^= base - t ^ (Integer.reverseBytes(base) ^ t);
            }
            int u = t - (Integer.rotateRight(x, x & 0x1F) ^ ((base | t) ^ base & 0x2C9));
            int mix = seed;
            // The case is (x >>> (seed & 0x1F)) & 3; values 2 and 3 share the default.
            switch (x >>> (mix & 0x1F) & 0x3) {
                case 0:
                    base += base + u;
                    break;
                case 1:
                    u = Integer.bitCount(u) ^ x ^ base - mix;
                    break;
                default:
                    u -= base ^ base;
            }
            y = u - ((u + base) * 733 ^ ((x | base) ^ x & 0x2F4));
            // Parsed as x += (seed * x) + (x >>> (base & 0x1F)).
            x += seed * x + (x >>> (base & 0x1F));
        }
        return Integer.rotateLeft(base, 6) - y ^ x;
    }

    /**
     * Emits one char between 32 and 95 per input char, at most 64, reading forward.
     */
    public String mixString(String s) {
        int mix = seed;
        // x starts from the bit count of seed, so seeds with equal numbers of set bits share this
        // start.
        int x = Integer.bitCount(mix) ^ 0x27DB9459;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix -= Integer.rotateLeft(668701785, x & 0x1F);
            for (int t = 0; t < 4; t++) {
                int current = seed;
                // Parsed as x ^ ((mix | 0x27DB9459) ^ (mix & 0x78) ^ (x + seed)).
                int y = x ^ ((mix | 0x27DB9459) ^ mix & 0x78 ^ x + current);
                x = y + (y * current ^ mix - current);
            }
            int z = x ^ (Integer.rotateLeft(668701785, 25) ^ (x + 668701785) * 439);
            // (mix ^ mix) is zero, so x = z + (z >>> (c & 0x1F)); the char enters only as this
            // shift, so 'A' (65) and 'a' (97), both 1 in their low five bits, take the same step.
            x = z + (z >>> (c & 0x1F) ^ (mix ^ mix));
            int code = ((Integer.rotateLeft(668701785, 23) ^ mix ^ x) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }


    /**
     * Splits the first 64 chars, read forward, into non-empty tokens whose concatenation is that
     * prefix; a token closes when the mixed value's low two bits are zero.
     */
    public String[] splitTokens(String input) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int y = 668702118;
        int x = swapped ^ 0x27DB95A6;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int shift = mix & 0x1F;
            int d = x - Integer.rotateLeft(y, shift);
            int t;
            // A right rotation leaves y unchanged when shift is 0 or when y's bits repeat with
            // that period, as for y = 0 or y = -1.
            if (Integer.rotateRight(y, shift) == y) {
                // Parsed as mix ^ (y * seed + mix * c).
                t = mix ^ y * seed + mix * c;
                y = d * c;
            } else {
                t = mix + Integer.rotateLeft(d, shift);
            }
            y += Integer.rotateRight(t, c & 0x1F);
            // t ^ (t ^ c) is c, so x = d - (reverse(seed) ^ c) + rotateLeft(t, seed & 0x1F).
            x = d - (Integer.reverse(seed) ^ t ^ (t ^ c)) + Integer.rotateLeft(t, seed & 0x1F);
            mix = (t | y) ^ y & 0x1FC;
            int loops = 4;
            // Four passes, each rebuilding y from the previous y, x, c and mix.
            do {
                int p = y - (x - c ^ y + mix);
                int q = p ^ mix;
                y = Integer.rotateLeft(p, x & 0x1F) + q;
            } while (--loops > 0);
            sb.append(c);
            int probe = (Integer.rotateLeft(y, 21) + x ^ mix) & 0x3;
            if (probe == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[0]);
    }


    /**
     * Groups up to 32 values into buckets 0..7, kept in first-use order by the LinkedHashMap,
     * storing v ^ k for each.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int u = 668701437;
        int k = reversed ^ 0x27DB92FD;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int current = seed;
            int p = (mix ^ (u ^ v)) - (k ^ current);
            k += u ^ u;
            mix = p + ((p << (u & 0x1F)) - (u << (current & 0x1F)));
            int rounds = 3;
            while (rounds-- > 0) {
                // (u ^ u) is zero, so this is u ^= k - mix; three passes alternate with the k
                // update below.
                u ^= k - mix ^ (u ^ u);
                k -= mix ^ k;
            }
            // The sign bit is cleared before % 8, so b is 0..7 and equals the low three bits of
            // the cleared value.
            int b = ((Integer.rotateLeft(u, 1) - k ^ mix) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(b, bucket);
            }
            bucket.add(v ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read forward, into non-empty words whose concatenation is that
     * prefix; a word closes when bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitWords(String input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int y = 668701624;
        int x = bits ^ 0x27DB93B8;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Parsed as (mix ^ ((y >> (x & 0x1F)) + (y + mix))) * seed.
            int t = (mix ^ (y >> (x & 0x1F)) + (y + mix)) * seed;
            y = (Integer.bitCount(x) ^ x) + t;
            // (x | x) is x, so m is x with bits 6 to 8 cleared.
            int m = (x | x) ^ x & 0x1C0;
            int loops = 2;
            while (loops-- > 0) {
                // (m ^ m) is zero, so each pass sets x = x * (1 - y), and the two passes give x *
                // (1 - y) squared with wrapping.
                int p = x - (m ^ m);
                x = p - p * y;
            }
            mix = m - (y ^ m);
            sb.append(c);
            int probe = (Integer.rotateLeft(y, 11) ^ mix ^ x) & 0x5;
            if (probe == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words.toArray(new String[0]);
    }


    /**
     * Uses hashMatrix's traversal limits of 16 by 16 with null rows skipped, but a different
     * per-cell update and fold.
     */
    public long hashMatrixAlt(int[][] m) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 668702127;
        int k = bits ^ 0x27DB95AF;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // (k - k) is zero, so t = k - k * mix, that is k * (1 - mix).
                int t = k - (k * mix + (k - k));
                int current = seed;
                // The shift comes before the mask, so any seed shift of 2 or more makes branch 0.
                int branch = acc << (current & 0x1F) & 0x3;
                switch (branch) {
                    case 0:
                        acc = Integer.rotateRight(t, acc & 0x1F);
                        break;
                    case 1:
                        mix += Integer.rotateRight(mix, acc & 0x1F) + t * mix;
                        break;
                    case 2:
                        mix += t >> (acc & 0x1F);
                        break;
                    case 3:
                        // Multiplies acc by the cell, so a zero cell zeroes acc.
                        acc *= v;
                        break;
                    default:
                        Integer.reverse(current);
                        break;
                }
                int[] tap = new int[3];
                mix += Integer.rotateRight(mix, v & 0x1F);
                k = Integer.rotateRight(acc, mix & 0x1F);
                tap[0] = Integer.reverse(seed) ^ acc;
                tap[1] = mix * k;
                tap[2] = mix - k;
                for (int z = 0; z < 3; z++) {
                    // mix ^ (lowestOneBit(tap[z]) ^ mix) is lowestOneBit(tap[z]), so after three
                    // passes mix is the lowest set bit of tap[2]; for example tap[2] = 12 leaves
                    // mix = 4.
                    mix ^= Integer.lowestOneBit(tap[z]) ^ mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ mix ^ k) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public long gcdPair(int a, int b) {
        int t = a ^ b ^ seed;
        int k = Integer.reverse(t) ^ 0x27DB93F3;
        int h = t + (0x27DB93F3 ^ t);
        // Parsed as 0x27DB93F3 ^ (668701683 - h).
        int p = 0x27DB93F3 ^ 668701683 - h;
        // p ^ (p ^ h) is h, so q equals h.
        int q = p ^ (p ^ h);
        int r = q - (k + q) * 793;
        int loops = 2;
        do {
            // Two passes with loops equal to 2 and then 1; the first branch runs unless the
            // wrapping product r * k equals the pass number.
            if (r * k != loops) {
                r ^= (r << (k & 0x1F)) - (r ^ a);
            } else {
                k += h * r - (Integer.reverse(loops) ^ h);
            }
        } while (--loops > 0);
        long u = Math.abs((long) a) + (h & 0xFF) + 1L;
        long v = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long w = u;
            u = v;
            // Parsed as w ^ (h ^ (rotateLeft(r, 17) + k)).
            if (u == 0) return w ^ (h ^ Integer.rotateLeft(r, 17) + k);
            v = w % u;
        }
    }


    /**
     * Returns min(length, 32) bytes; each output is the low eight bits of a value built from the
     * running k, and each input byte enters only through its low five bits as a rotation amount.
     */
    public byte[] xorBytes(byte[] data, int keyIn) {
        int k = keyIn ^ seed;
        Integer.reverseBytes(k);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Only the byte's low five bits are used, so 0x05 and 0x25 start from the same y.
            int y = Integer.rotateLeft(668701696, data[i] & 0x1F);
            for (int t = 0; t < 4; t++) {
                // Four passes; whenever the rotated y is not 22, k is reset to a fixed value.
                if (Integer.rotateLeft(y, k & 0x1F) != 22) {
                    k = -1919942656;
                } else {
                    y -= 1337403392;
                }
            }
            int z = y + (-588285952 - (k - y));
            k += (z + k) * 961;
            // The byte cast keeps the low eight bits; addition binds before XOR, so the value is k
            // ^ (rotateLeft(668701696, 30) + z).
            out[i] = (byte) (k ^ Integer.rotateLeft(668701696, 30) + z);
        }
        return out;
    }


    /**
     * Reads at most the first 32 longs from last to first and packs h zero-extended low; each long
     * enters only as tap[2]'s rotation, taken from the low five bits of its low and high halves
     * XORed.
     */
    public long hashLongs(long[] arr) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 668701989;
        int k = swapped ^ 0x27DB9525;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] tap = new int[4];
            long v = arr[n - 1 - i];
            mix += h - seed + (h << (k & 0x1F));
            h = h - Integer.rotateRight(h, mix & 0x1F) + (Integer.reverse(mix) ^ k);
            // (k | k) is k, so tap[0] is k with the 0xEA bits cleared.
            tap[0] = (k | k) ^ k & 0xEA;
            tap[1] = (seed | mix) ^ mix & 0x115;
            // For v = 0x0000000100000003 the halves are 3 and 1, their XOR is 2, and k is rotated
            // right by 2.
            tap[2] = Integer.rotateRight(k, (int) (v ^ v >>> 32) & 0x1F);
            tap[3] = h - mix;
            // Four passes fold each tap into mix as (tap[j] | k) ^ (k & 0xD7).
            for (int j = 0; j < 4; j++) {
                mix += (tap[j] | k) ^ k & 0xD7;
            }
        }
        return (long) (Integer.rotateLeft(h, 10) ^ mix ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns min(length, 32) longs holding a running total; each step subtracts a packed term
     * built from v, u and mix, which advance once per index.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int v = 668702002;
        int u = swapped ^ 0x27DB9532;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            v -= (u + mix) * 827;
            u ^= mix >> (seed & 0x1F);
            int rep = 2;
            while (rep-- > 0) {
                Integer.lowestOneBit(u);
                int current = seed;
                v = u + current - (current + u) * 971;
            }
            mix -= mix >> (u & 0x1F);
            // The term packs ((rotateLeft(v, 30) - u) ^ mix) high and v zero-extended low; long
            // subtraction wraps on overflow.
            sum -= (long) (Integer.rotateLeft(v, 30) - u ^ mix) << 32 ^ v & 0xFFFFFFFFL;
            // out[i] is the total after i + 1 steps, so out[0] is minus the first term.
            out[i] = sum;
        }
        return out;
    }


    public long gcdWithSeed(int a, int b) {
        int t = a ^ b ^ seed;
        int k = Integer.bitCount(t) ^ 0x27DB94C3;
        int h = t + seed;
        int rounds = 4;
        while (rounds-- > 0) {
            // h does not change in this loop, so k ends as bitCount(h) ^ h.
            k = Integer.bitCount(h) ^ h;
        }
        int p = 668701891 + h;
        // The low two bits of h ^ k choose one of four updates to k or p.
        switch ((h ^ k) & 0x3) {
            case 0:
                k += h * a - (p - k);
                break;
            case 1:
                p ^= (seed + h) * 477 - (h & 0x71 ^ (h | h));
                break;
            case 2:
                k = p * h;
                break;
            case 3:
                p = k - a ^ (k + a) * 463;
                break;
            default:
                Integer.rotateRight(k, k & 0x1F);
                break;
        }
        // (p - p) is zero, so q is 0 and u below is |a| + 1.
        int q = p - p;
        // Parsed as p - ((k * p) ^ (p + k)).
        int r = p - (k * p ^ p + k);
        long u = Math.abs((long) a) + (q & 0xFF) + 1L;
        long v = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long w = u;
            u = v;
            // With q zero, the fold is w ^ (rotateLeft(r, 29) ^ k).
            if (u == 0) return w ^ (q ^ Integer.rotateLeft(r, 29) ^ k);
            v = w % u;
        }
    }


    /**
     * Like countOccurrences, keys are trimmed strings plus a 0 to 1f hex tag in first-seen order;
     * here each string's hashCode feeds the state, with null contributing hash 0 and an empty key.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 668701591;
        int k = reversed ^ 0x27DB9397;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            // (h | h) is h, so t = h - ((h ^ (h & 0x21C)) + (reverseBytes(mix) ^ k)).
            int t = h - (((h | h) ^ h & 0x21C) + (Integer.reverseBytes(mix) ^ k));
            for (int r = 0; r < 2; r++) {
                k -= mix ^ t;
            }
            int current = seed;
            // The low two bits of (t + seed) * 743 pick the update.
            int select = (t + current) * 743 & 0x3;
            if (select != 0) {
                // Selector 1 XORs in seed * mix; selectors 2 and 3 XOR in k rotated by its own low
                // five bits.
                k ^= select != 1 ? Integer.rotateLeft(k, k & 0x1F) : current * mix;
            } else {
                t -= ((t | t) ^ t & 0x286) - (current ^ k);
            }
            mix += mix * code + (code + mix) * 709;
            k = (k ^ k * code) - seed;
            h = t >>> (k & 0x1F);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 21) ^ mix ^ k) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over a divisor of at least 1,
     * so each output keeps its input's sign, and zero, NaN and infinities stay zero, NaN and
     * infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int m = Integer.bitCount(mix) ^ 0x27DB9408;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern; 1.0 is 0x3FF0000000000000, so x is 0.
            int x = (int) Double.doubleToLongBits(arr[i]);
            Integer.reverse(m);
            m = mix >>> (x & 0x1F);
            mix -= Integer.lowestOneBit(mix) ^ m;
            // Signed test of a wrapping product; x = 0, as for 1.0, gives 0 and takes the else
            // branch.
            if (x * 668701704 > 668701704) {
                int t = Integer.highestOneBit(mix) ^ m;
                mix = t ^ (Integer.reverseBytes(t) ^ t);
            } else {
                m -= mix - m - 2612116;
            }
            // The mask gives 0..127, so the multiplier is 1 to 128; |m| + 1.0 is taken in double,
            // so m = Integer.MIN_VALUE gives 2147483649 rather than overflowing.
            out[i] = arr[i] * (((Integer.rotateLeft(668701704, 18) ^ mix ^ m) & 0x7F) + 1.0)
                    / (Math.abs((double) m) + 1.0);
        }
        return out;
    }


    /**
     * Hashes at most the first 64 chars from last to first; each char enters only in the final y
     * update, so it affects the steps for the chars read after it and the result.
     */
    public int hashStringMix(String s, int seedIn) {
        int x = seedIn ^ seed;
        int bits = Integer.bitCount(x);
        int h = 668702054;
        int y = bits ^ 0x27DB9566;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.rotateLeft(y, h & 0x1F);
            for (int t = 0; t < 4; t++) {
                // Parsed as ((x + y) * 297) ^ (y >>> (y & 0x1F)); y is fixed here, so the four
                // passes only re-mix x.
                x = (x + y) * 297 ^ y >>> (y & 0x1F);
            }
            int mix = seed;
            int z = x << (mix & 0x1F);
            // Parsed as h - (h ^ mix) - ((mix | z) ^ (z & 0x26A)).
            h = h - (h ^ mix) - ((mix | z) ^ z & 0x26A);
            x = z - (Integer.rotateLeft(h, y & 0x1F) + (seed + h));
            y ^= ((x | y) ^ x & 0x48) + c;
        }
        return Integer.rotateLeft(h, 30) ^ x ^ y;
    }


    /**
     * Same renaming contract as prefixMapKeysHashed, with order kept, null keys or values turned
     * into "null", and colliding new keys overwritten; the hex tag comes from a different chain
     * over h, k and mix.
     */
    public Map<String, String> prefixMapKeysSalted(Map<String, String> in, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 668701398;
        int k = bits ^ 0x27DB92D6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int raw = kk.hashCode();
            // highestOneBit(raw) is 0, a power of two, or Integer.MIN_VALUE when raw is negative;
            // its XOR with h is compared with 30.
            if ((Integer.highestOneBit(raw) ^ h) != 30) {
                int p = mix ^ raw;
                int q = mix - (p ^ p);
                mix = q ^ Integer.rotateRight(h, seed & 0x1F) - Integer.rotateRight(q, q & 0x1F);
            } else {
                h -= Integer.rotateLeft(k, h & 0x1F);
            }
            int current = seed;
            mix ^= h * current;
            // Parsed as h ^= ((seed | h) ^ (h & 0x277)) ^ (h - raw).
            h ^= (current | h) ^ h & 0x277 ^ h - raw;
            int l = 2;
            do {
                int t = (h + k) * 781;
                mix = Integer.rotateLeft(mix, seed & 0x1F) ^ t;
                h += (h << (k & 0x1F)) - (seed + k) * 399;
            } while (--l > 0);
            // The next entry's k comes from this entry's h rotated by its key hash's low five
            // bits.
            k = Integer.rotateLeft(h, raw & 0x1F);
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(h, 12) + k ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Splits the first 64 chars, read forward, into non-empty pieces whose concatenation is that
     * prefix; a piece closes whenever h is even.
     */
    public List<String> splitByParity(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int y = 668701371;
        int x = reversed ^ 0x27DB92BB;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = mix - (x & 0x28E ^ (x | mix));
            int u = (seed | t) ^ t & 0x2E1;
            int idx = c & 0x1F;
            int rotated = Integer.rotateLeft(y, idx);
            y -= Integer.rotateLeft(t, idx) ^ rotated;
            // u ^ (lowestOneBit(u) ^ u) is lowestOneBit(u), so x becomes 0 or a single set bit.
            x = u ^ (Integer.lowestOneBit(u) ^ u);
            // Signed comparison of (t | x) ^ (t & 0x1B5) against the char code, which is 0 to
            // 65535.
            if (((t | x) ^ t & 0x1B5) >= c) {
                int p = (t + y) * 665;
                y += p & 0x35B ^ (p | x);
            } else {
                x += (t << (seed & 0x1F)) + (x ^ x);
            }
            // Parsed as seed + y - (x + c) * 977, carried into the next char.
            mix = seed + y - (x + c) * 977;
            sb.append(c);
            int h = Integer.rotateLeft(y, 28) - x ^ mix;
            if ((h & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }


    /**
     * Encodes the first 64 chars from last to first into chars between 32 and 95, one per input
     * char.
     */
    public String mixStringReverse(String s) {
        int mix = seed;
        int x = 0x27DB95F0 ^ Integer.reverse(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as (mix | c) ^ (mix & 0x1F1).
            int t = (mix | c) ^ mix & 0x1F1;
            int u;
            if ((x - (t - seed - (mix + mix) * 137) ^ Integer.bitCount(t)) == mix) {
                int p = mix + t;
                u = p * 441 - (p * 765 + c) * 313;
            } else {
                u = Integer.rotateRight(t, t & 0x1F);
            }
            int d = t - u;
            Integer.reverseBytes(c);
            // Parsed as (d + c) * 887 - d * d with wrapping.
            int q = (d + c) * 887 - d * d;
            x = q ^ d * q;
            // The low two bits of c ^ mix choose the case; 2 and 3 share the default.
            switch ((c ^ mix) & 0x3) {
                case 0: {
                    int current = seed;
                    mix += current * d ^ (x ^ current);
                    break;
                }
                case 1:
                    mix += x - seed;
                    break;
                default:
                    // x -= reverse(d) ^ x, which uses the current x on both sides.
                    x -= Integer.reverse(d) ^ x;
                    break;
            }
            int code = ((Integer.rotateLeft(d, 27) - x ^ mix) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }


    /**
     * Returns min(length, 32) bytes, each the input byte XORed with the low eight bits of a
     * keystream that never reads the bytes, so applying mixBytes again with the same keyIn and
     * seed restores the input.
     */
    public byte[] mixBytes(byte[] in, int keyIn) {
        int x = keyIn ^ seed;
        int reversed = Integer.reverse(x);
        int y = 668701398;
        int k = reversed ^ 0x27DB92D6;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Parsed as y - ((k + y) ^ rotateRight(x, x & 0x1F)); x keeps its starting value for
            // the whole call.
            int t = y - (k + y ^ Integer.rotateRight(x, x & 0x1F));
            int mix = seed;
            k = x * mix;
            y = t + (mix ^ x ^ ((t | mix) ^ t & 0x78));
            int loops = 2;
            do {
                int m1 = k + y;
                // Parsed as m1 ^ ((x * x) ^ (m1 - y)).
                k = m1 ^ (x * x ^ m1 - y);
            } while (--loops > 0);
            for (int qu = 0; qu < 4; qu++) {
                // lowestOneBit(k) ^ k is k with its lowest set bit cleared; four passes.
                k = (Integer.lowestOneBit(k) ^ k) - (k & 0x18F ^ (k | y));
            }
            out[i] = (byte) (Integer.rotateLeft(y, 14) ^ x ^ k ^ b);
        }
        return out;
    }


    /**
     * One output per input, up to 32; h and mix carry across elements, so each output depends on
     * all earlier inputs, while k keeps its starting value.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 668702191;
        int k = swapped ^ 0x27DB95EF;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            for (int r = 0; r < 2; r++) {
                mix = mix - (((h | e) ^ h & 0x149) + (mix + mix)) - seed * k;
            }
            // (h - h) is zero and k is fixed, so t is the same rotation of k for every element.
            int t = Integer.rotateLeft(k, k & 0x1F) - (h - h);
            int p = t + (Integer.rotateRight(mix, t & 0x1F) - t * k);
            h = p - (k * mix ^ ((e | p) ^ p & 0x222));
            int rounds = 2;
            while (rounds-- > 0) {
                int current = seed;
                // Compares mix shifted right arithmetically by seed's low five bits with h.
                if (mix >> (current & 0x1F) != h) {
                    h += current;
                } else {
                    // rounds is already decremented here, so it is 1 in the first pass and 0 in
                    // the second.
                    mix -= h + rounds - (k + h) * 611;
                }
            }
            out[i] = Integer.rotateLeft(h, 31) - k ^ mix;
        }
        return out;
    }


    /**
     * Sorts the first 64 chars into 14 bins, adding a weight of 1 to 4 per char rather than 1;
     * null or empty input gives all zeros.
     */
    public int[] histogramMod(String s) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int y = 668701590;
        int x = swapped ^ 0x27DB9396;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y - ((mix | c) ^ mix & 0x175);
            // reverseBytes moves the 16-bit char into the high bytes; for example 'A' becomes
            // 0x41000000.
            mix ^= Integer.reverseBytes(c) ^ x;
            int u = t - ((t | mix) ^ t & 0x34C);
            int shift = x & 0x1F;
            // Shifting before masking means any x shift of 2 or more gives case 0.
            switch (x << shift & 0x3) {
                case 0:
                    // u ^ (mix ^ u) is mix, so this case sets u to mix.
                    u ^= mix ^ u;
                    break;
                case 1:
                    mix = Integer.rotateLeft(mix, shift) ^ (c ^ mix);
                    break;
                case 2:
                    x += mix ^ u;
                    break;
                default:
                    x = Integer.rotateLeft(mix, shift);
                    break;
            }
            y = u - (x - u);
            // Parsed as x -= (x >>> (x & 0x1F)) ^ (mix + mix).
            x -= x >>> (x & 0x1F) ^ mix + mix;
            int bin = ((Integer.rotateLeft(y, 15) ^ mix ^ x) & 0x7FFFFFFF) % 14;
            // (x & 3) + 1 gives a weight from 1 to 4.
            hist[bin] += (x & 0x3) + 1;
        }
        return hist;
    }


    /**
     * Encodes the first 64 chars from last to first into chars between 32 and 95; the starting k
     * depends only on the number of set bits in seed.
     */
    public String encodeReverse(String s) {
        int bits = Integer.bitCount(seed);
        int h = 668701573;
        int k = bits ^ 0x27DB9385;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // k - (h - c + (seed + k)) reduces to c - h - seed with wrapping.
            int t = k - (h - c + (seed + k));
            int u = t >>> (h & 0x1F);
            for (int r = 0; r < 4; r++) {
                // Signed comparison each pass; either t or u changes, so the next pass sees the
                // update.
                if (h + t <= u) {
                    t -= t ^ c;
                } else {
                    u -= (Integer.highestOneBit(seed) ^ u) + (h - t);
                }
            }
            k = Integer.highestOneBit(u) ^ h ^ (u + h) * 627;
            int rounds = 4;
            while (rounds-- > 0) {
                int current = seed;
                // Four passes, each shifting the previous h right, unsigned, by the char's low
                // five bits.
                h = (h >>> (c & 0x1F)) - (u - current) + current;
            }
            h ^= Integer.rotateRight(k, seed & 0x1F) + h * u;
            int code = (Integer.rotateLeft(h, 10) ^ u ^ k) & 0x3F;
            code = code + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }


    /**
     * Same renaming contract as the other prefixMapKeys methods: insertion order kept, null keys
     * or values become "null", later collisions overwrite.
     */
    public Map<String, String> prefixMapKeysPlain(Map<String, String> in, String prefix) {
        int mix = seed;
        int h = 0x27DB9323 ^ Integer.reverse(mix);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int raw = key.hashCode();
            // h ^ h is zero, so h becomes 2 * mix - h and t starts as mix + h.
            int z = h ^ h;
            h = mix - h + (z ^ mix);
            int t = z + (mix + h);
            // Doubling before the mask moves t's bit 0 into bit 1 of the selector; for example t =
            // 3 gives 6 & 3 = 2.
            switch (t + t & 0x3) {
                case 0:
                    // raw, the key's hashCode, is read only in this case.
                    t += h - raw;
                    break;
                case 1:
                    t = h ^ Integer.bitCount(mix);
                    break;
                case 2:
                    t = (Integer.reverseBytes(h) ^ mix) - (Integer.reverse(h) ^ mix);
                    break;
                default:
                    mix ^= Integer.rotateLeft(t, t & 0x1F) - (seed + t);
                    break;
            }
            // The hex tag is ((rotateLeft(t, 20) + h) ^ mix), printed unsigned without leading
            // zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 20) + h ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long gcdMixLong(int a, int b) {
        int s = seed ^ a ^ b;
        int r = Integer.reverse(s) ^ 0x27DB92A2;
        int x = s - ((Integer.bitCount(s) ^ r) + (r >> 2));
        // Parsed as (668701346 + (r ^ (r & 0x120))) ^ (r >> (a & 0x1F)), since (r | r) is r and
        // addition binds before shift and XOR.
        int j = 668701346 + ((r | r) ^ r & 0x120) ^ r >> (a & 0x1F);
        int t = 4;
        // Four passes, each multiplying r by x and then lowering x by j + r.
        do {
            r ^= r * x;
            x -= j + r;
        } while (--t > 0);
        long u = Math.abs((long) a) + (x & 0xFF) + 1L;
        long v = Math.abs((long) b) + (j & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long w = u;
            u = v;
            // Parsed as w ^ (x ^ (rotateLeft(j, 14) + r)).
            if (u == 0) return w ^ (x ^ Integer.rotateLeft(j, 14) + r);
            v = w % u;
        }
    }

    /**
     * Straight-line mix of one int, with no branches or loops.
     */
    public int mixIntThree(int input) {
        int x = seed ^ input;
        int reversed = Integer.reverse(x);
        int y = reversed ^ 0x27DB963E;
        // Reduces to 2 * 668702270 - x + reversed with wrapping.
        int t = 668702270 - (x - 668702270 - reversed);
        // (y - y) is zero, so m = (0 - (y ^ t)) ^ y.
        int m = y - y - (y ^ t) ^ y;
        int p = m - (m * input ^ (Integer.highestOneBit(m) ^ x));
        // Parsed as t ^ ((x + t) * 159 + x * x).
        int q = t ^ (x + t) * 159 + x * x;
        int r = p ^ (q + p) * 183;
        // Parsed as (rotateLeft(q - (input ^ r), 20) - r) ^ x.
        return Integer.rotateLeft(q - (input ^ r), 20) - r ^ x;
    }


    public int mixIntFour(int input) {
        int x = this.seed ^ input;
        int y = Integer.reverse(x) ^ 0x27DB92C8;
        Integer.rotateRight(x, x & 0x1F);
        Integer.lowestOneBit(668701384);
        // Each pass subtracts 2x, so y ends as (reverse(x) ^ 0x27DB92C8) - 8x with wrapping.
        for (int r = 0; r < 4; r++) {
            y -= x + x;
        }
        int z = (0x27DB92C8 ^ (Integer.bitCount(x) ^ y ^ Integer.rotateLeft(x, this.seed & 0x1F))) + (y ^ y);
        int merged = z | z;
        // Parsed as ((z & 0x3DA) ^ merged) + ((x | input) ^ (x & 0x25A)).
        int w = (z & 0x3DA ^ merged) + ((x | input) ^ x & 0x25A);
        // input ^ x equals seed, because x = seed ^ input, so the case depends only on seed's low
        // two bits; the starting seed 733251 has low bits 3 and takes the default.
        switch ((input ^ x) & 0x3) {
            case 0:
                x -= w * x;
                break;
            case 1:
                w ^= (x >>> (this.seed & 0x1F)) - (x ^ w);
                break;
            case 2:
                x -= x + w;
                break;
            default:
                x -= (w >> (w & 0x1F)) + (merged ^ z & 0x5E);
                break;
        }
        int mix = this.seed;
        // Parsed as x ^ (((x | mix) ^ (x & 0x27F)) + rotateLeft(z, mix & 0x1F)) ^ rotateLeft(z,
        // 23) ^ w.
        return x ^ ((x | mix) ^ x & 0x27F) + Integer.rotateLeft(z, mix & 0x1F) ^ Integer.rotateLeft(z, 23) ^ w;
    }


    public int mixIntFive(int input) {
        int x = seed ^ input;
        int bits = Integer.bitCount(x);
        int y = bits ^ 0x27DB92B8;
        int z = bits - (0x27DB92B8 ^ Integer.reverseBytes(x));
        int loops = 2;
        while (loops-- > 0) {
            // y ^= y zeroes y on each pass, so y is 0 after the loop.
            y ^= y;
            // loops is 1 in the first pass and 0 in the second, since the decrement happens in the
            // test.
            x ^= (z ^ loops) + Integer.rotateRight(x, x & 0x1F);
        }
        // With y zero, the rotation leaves z unchanged, so w = x - (z ^ ((seed + z) * 145)).
        int w = x - (Integer.rotateLeft(z, y & 0x1F) ^ (seed + z) * 145);
        int v;
        // w - z can wrap; the signed result is compared with input.
        if (w - z < input) {
            int t = z ^ z * z;
            v = t - ((t | y) ^ t & 0x30E);
        } else {
            v = z + (((y | w) ^ y & 0x224) + y * z);
        }
        int p = w * v;
        int q = v * p;
        // Parsed as p ^ (((v | input) ^ (v & 0x1ED)) - (q << (input & 0x1F))) ^ (rotateLeft(v, 22)
        // + q).
        return p ^ ((v | input) ^ v & 0x1ED) - (q << (input & 0x1F)) ^ Integer.rotateLeft(v, 22) + q;
    }


    public int mixIntSix(int input) {
        int x = input ^ seed;
        int swapped = Integer.reverseBytes(x);
        int z = 668701963;
        int y = swapped ^ 0x27DB950B;
        int k = 3;
        do {
            // highestOneBit(z) ^ z is z without its top set bit; once z is 0 or a single bit, this
            // term is zero and y stops changing.
            y ^= Integer.highestOneBit(z) ^ z;
            // z ^ (highestOneBit(seed) ^ z) is highestOneBit(seed), so after the first pass z is
            // 524288 for the starting seed 733251.
            z ^= Integer.highestOneBit(seed) ^ z;
        } while (--k > 0);
        int mix = seed;
        // Parsed as y ^ ((z + mix) * 381).
        int t = y ^ (z + mix) * 381;
        // Parsed as (x + ((x + x) * 639 + ((x | mix) ^ (x & 0xFE)))) ^ rotateLeft(((z + ((t - mix)
        // ^ ((t + t) * 267))) | t) ^ (t & 0x39F), 15) ^ t.
        return x + ((x + x) * 639 + ((x | mix) ^ x & 0xFE))
                ^ Integer.rotateLeft((z + (t - mix ^ (t + t) * 267) | t) ^ t & 0x39F, 15) ^ t;
    }
}
