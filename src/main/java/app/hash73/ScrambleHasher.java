/*
 * Deterministic integer mixing routines that turn ints, strings, byte and double arrays, maps and
 * counts into scrambled outputs. They start from fixed constants and the public seed field, which
 * the methods read but never assign. Each call keeps its own local accumulators, so the result
 * depends only on the arguments and the seed at call time, and calls do not affect each other.
 * Null arrays, strings and maps are treated as empty, and counts are clamped to 0..64. The string
 * splitters close a chunk whenever a mask test on the running state passes, and the double
 * routines rescale each element by a positive factor. One routine first passes its argument
 * through TextHasher.scrambleInt and then mixes the result.
 */
package app.hash73;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash110.TextHasher;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Every routine
 * caps its input at a fixed length (16, 32 or 64 elements).
 */
public final class ScrambleHasher {

    /**
     * Read afresh inside most methods rather than cached, so assigning a new value between calls
     * changes every later result; even a change made during a long loop in another thread could
     * affect the remaining iterations.
     */
    public int seed = 667746;
    public final long key;

    public ScrambleHasher() {
        key = 641684804L;
    }

    /**
     * Produces one long per input element, up to 32, where each entry is a running total built by
     * subtracting every element's contribution so far. Entry i therefore depends on elements 0..i,
     * and changing one input changes that entry and every later one. A null array gives an empty
     * result.
     */
    public long[] mixIntsToLongs(int[] ints) {
        int bitCount = Integer.bitCount(this.seed);
        int state = 641684919;
        // The starting mix depends only on how many bits are set in seed, not on their positions,
        // so two seeds with equal popcount start from the same mix.
        int mix = bitCount ^ 0x263f55b7;
        int index = 0;
        int len;
        if (ints == null) {
            len = 0;
        } else {
            len = Math.min(ints.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        for (; index < len; index++) {
            int x = ints[index];
            int xored = mix ^ x;
            int current = this.seed;
            // All shift and rotate amounts are masked with 0x1f, which keeps them in 0..31 even
            // when seed is negative.
            int step = (mix >>> (current & 0x1f)) + xored + (xored ^ Integer.rotateLeft(mix, current & 0x1f));
            mix += Integer.rotateLeft(state, x & 0x1f) - (Integer.reverseBytes(step) ^ state);
            // With rounds starting at 1, the body below runs exactly once per element: 1 is not <=
            // 0, so the body runs and rounds becomes 0, and the next check breaks.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The branch depends on state shifted by the seed's low five bits; with a zero
                // shift amount this compares state itself with mix.
                if (state << (this.seed & 0x1f) <= mix) {
                    state = (state ^ Integer.bitCount(x)) + (state + step) * 495;
                } else {
                    state += (step ^ state) + Integer.rotateRight(state, state & 0x1f);
                }
                rounds = next;
            }
            state -= Integer.reverse(mix) ^ step;
            int tail = step - ((this.seed + step) * 341 + (Integer.reverse(mix) ^ state));
            // Shift binds tighter than XOR, so the mixed int fills the upper 32 bits and the
            // masked state fills the lower 32 bits. The mask stops sign extension: state = -1
            // contributes 0x00000000FFFFFFFF, not all ones.
            sum -= (long) (Integer.rotateLeft(state, 7) - mix ^ tail) << 32 ^ state & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Builds two positive longs from the arguments plus one low byte each of the mixed values c
     * and g, takes their greatest common divisor with Euclid's loop, and XORs in a final mix. For
     * example, if both low bytes were 0 with x = 4 and y = 6, the loop would run on 5 and 7 and
     * end with 1.
     */
    public long combinePair(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int rev = Integer.reverse(mixed) ^ 0x263f5714;
        int c = mixed + (rev + x ^ Integer.rotateLeft(mixed, this.seed & 0x1f));
        int current = this.seed;
        int b = ((rev | current) ^ rev & 0xb4) - ((0x263f5714 | rev) ^ 0x200);
        int d = rev ^ rev - x;
        int e = b - (c * d - Integer.rotateRight(b, current & 0x1f));
        // c is reduced twice, and the lowest set bit is taken from c's updated value on the second
        // pass.
        for (int k = 0; k < 2; k++) {
            c -= Integer.lowestOneBit(c) ^ d;
        }
        int f = e + c;
        int g = e + (f + f * 855);
        // The cast to long comes before abs, so x = Integer.MIN_VALUE yields 2147483648 rather
        // than staying negative; adding 1 keeps both operands at least 1.
        long first = Math.abs((long) x) + (c & 0xff) + 1L;
        long second = Math.abs((long) y) + (g & 0xff) + 1L;
        // Euclid's remainder loop
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Reached once the divisor becomes zero, so prev holds the gcd. For first = 5,
                // second = 7 the pairs go (7,5), (5,2), (2,1), (1,0), and prev = 1. The int mix is
                // sign-extended to long, so a negative mix flips all the upper 32 bits.
                return prev ^ (c ^ Integer.rotateLeft(g, 11) - d);
            }
            second = prev % first;
        }
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in their original order. Each character
     * is appended to the current chunk, and the chunk is closed when the mask test below passes.
     * Joining the chunks back together gives the capped prefix, and empty input yields an empty
     * array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 641685036;
        int mix = reverse ^ 0x263f562c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // All four rounds use the same character, so each character changes state four times.
            for (int k = 0; k < 4; k++) {
                state = state - (acc - ch ^ (state + mix) * 15) + (this.seed ^ acc);
            }
            for (int k = 0; k < 4; k++) {
                mix = acc >> (state & 0x1f);
            }
            int shift = acc & 0x1f;
            mix = mix - (mix + acc) * 501 + Integer.rotateLeft(state, shift);
            acc -= Integer.rotateLeft(state, shift) ^ (mix + state) * 249;
            cur.append(ch);
            // A chunk closes when bits 1 and 2 of the mixed value are both zero; otherwise the
            // next character joins the same chunk.
            if ((6 & (Integer.rotateLeft(acc, 6) + mix ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the chunk still open at the end, so no characters are dropped and no empty chunk
        // is ever added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns up to 32 longs, where entry i is the XOR of the first i+1 contributions. With a null
     * or empty array the result is an empty array.
     */
    public long[] digestInts(int[] xs) {
        int state = this.seed;
        Integer.reverse(state);
        int index = 0;
        int len;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        long[] out = new long[len];
        int acc = 641685373;
        long sum = 0L;
        for (; index < len; index++) {
            int x = xs[index];
            // delta is zero at the start of every element, so the switch first selects on state's
            // low two bits alone.
            int delta = state - state;
            switch (state + delta & 3) {
                case 0: delta += this.seed + delta; break;
                case 1: state ^= acc * delta; break;
                case 2: acc += this.seed + delta; break;
                case 3: state -= delta - acc; break;
                default: state += acc >>> (x & 0x1f);
            }
            int current = this.seed;
            acc = (acc ^ ((delta | current) ^ delta & 0x162)) + (Integer.rotateRight(delta, current & 0x1f) + delta * state);
            // XOR accumulation means two identical contributions cancel out, unlike the
            // subtraction used by mixIntsToLongs.
            sum ^= (long) (Integer.rotateLeft(acc, 13) + (delta + (x ^ delta)) ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and any
     * count above 64 gives 64. Count also feeds the initial mix, and remaining counts down to 0,
     * so the list for one count need not be a prefix of the list for a larger count.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 641685732;
        int state = reverseBytes ^ 0x263f58e4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Counts down within the clamped length; for n = 3 the values are 2, 1, 0.
            int remaining = n - 1 - i;
            int t = mix ^ ((state + remaining) * 887 ^ mix * mix);
            mix = t + (Integer.rotateRight(t, t & 0x1f) + ((t | remaining) ^ t & 0x104));
            state += Integer.rotateLeft(acc, mix & 0x1f);
            for (int k = 0; k < 2; k++) {
                // (acc | acc) ^ (acc & 0xbf) equals acc with the bits of 0xbf cleared; for acc =
                // 0xff this is 0x40.
                state ^= (acc | acc) ^ acc & 0xbf;
                mix = acc - mix ^ state >> (acc & 0x1f);
            }
            int current = this.seed;
            acc += state - current + (acc >>> (current & 0x1f));
            switch (state + acc & 3) {
                case 0: mix ^= (acc + acc) * 447; break;
                case 1:
                    acc = Integer.lowestOneBit(remaining) ^ state;
                    acc += Integer.rotateRight(mix, remaining & 0x1f);
                    break;
                case 2: mix -= (state >>> (remaining & 0x1f)) + (acc - mix); break;
                case 3: mix ^= (state >>> (state & 0x1f)) + Integer.rotateRight(acc, mix & 0x1f); break;
                default: acc += Integer.rotateLeft(mix, state & 0x1f) + (state >>> (this.seed & 0x1f));
            }
            // Packs the mixed int into the upper 32 bits and the unsigned acc into the lower 32
            // bits of each element.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints into one. The initial XOR is symmetric in x and y, but x is used again
     * through reverse(x), a shift by x and bitCount(x), so swapping the arguments usually changes
     * the result.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x263f55df;
        int p = 641684959 - ((641684959 + mixed) * 705 ^ (this.seed ^ rev));
        int q = p ^ (Integer.reverse(x) ^ mixed ^ p + p);
        int r = q >>> (rev & 0x1f);
        int t = mixed + r;
        int u = r + (t ^ t);
        int v = mixed - (q - u - (q & 0x19e ^ (q | q)));
        int w = v >> (x & 0x1f);
        int h = v + Integer.rotateRight(v, w & 0x1f);
        int current = this.seed;
        // The low two bits of 0x210 are zero, so u & 0x210 cannot affect the selector, which
        // reduces to (u | seed) & 3.
        switch (((u | current) ^ u & 0x210) & 3) {
            case 0: u ^= (w ^ current) + u * w; break;
            case 1: h = u + w - (h + current) * 589; break;
            case 2: h += (x | u) ^ u & 0x375; break;
            default: u ^= Integer.bitCount(x);
        }
        // XOR binds looser than the rotate call, so the three values are combined bitwise with no
        // carries.
        return Integer.rotateLeft(w, 5) ^ h ^ u;
    }

    /**
     * Reads the first 64 characters from last to first and cuts that reversed sequence into
     * chunks. Joining the chunks for "abc" gives "cba", never the original order.
     */
    public String[] splitReversed(String input) {
        int reverse = Integer.reverse(seed);
        int acc = 641685298;
        int h = reverse ^ 0x263f5732;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] ks = new int[2];
            char ch = input.charAt(len - 1 - i);
            // zero is always 0, so later terms built from it (highestOneBit(zero) ^ zero, seed +
            // zero) reduce to 0 and seed.
            int zero = h - h;
            acc += h - ch + (h << (seed & 0x1f));
            // acc ^ acc is 0, so the first of the two rounds below adds bitCount 0 and only ks[1]
            // brings rotated h into play.
            ks[0] = acc ^ acc;
            ks[1] = Integer.rotateLeft(h, acc & 0x1f);
            for (int t = 0; t < 2; t++) {
                h -= (Integer.bitCount(ks[t]) ^ h) - (seed + zero) * 431;
            }
            h -= (Integer.highestOneBit(zero) ^ zero) + Integer.rotateRight(h, ch & 0x1f);
            buf.append(ch);
            // A chunk closes whenever bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 5) ^ zero ^ h) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes at most the first 64 characters, so strings that agree on their first 64 characters
     * hash equally. seedVal enters only through XOR with seed, while seed is also used on its own
     * in the loop. Null is hashed like the empty string, which returns a value built from the
     * starting constants alone.
     */
    public int hashStringSeeded(String text, int seedVal) {
        int mix = seedVal ^ seed;
        int bitCount = Integer.bitCount(mix);
        int h = 641685176;
        int h0 = bitCount ^ 0x263f56b8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // The arithmetic shift keeps the sign, so a negative mix shifted by up to 31 bits can
            // add -1 rather than 0.
            h += ch + (mix >> (mix & 0x1f)) - (h >> (h & 0x1f));
            for (int k = 0; k < 2; k++) {
                h0 += (Integer.lowestOneBit(h) ^ h) + (seed + h0);
            }
            int t = mix - (h * h - (Integer.lowestOneBit(h0) ^ mix));
            mix = t + (h >> (seed & 0x1f) ^ (t ^ h));
        }
        return Integer.rotateLeft(h, 8) - h0 ^ mix;
    }

    /**
     * Rescales up to 32 values by a factor (m + 1) / (|mix| + 1) with m in 0..127. The factor is
     * always positive, so signs are kept, zeros stay zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] xs) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 641684943;
        int mix = reverse ^ 0x263f55cf;
        int i = 0;
        int len;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        double[] out = new double[len];
        for (; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. 1.0, 2.0 and 0.5
            // all have zero low bits, so they produce the same k.
            int k = (int) Double.doubleToLongBits(xs[i]);
            int t = state * state;
            switch ((acc + k) * 731 & 3) {
                case 0: t ^= acc * mix ^ (acc + acc) * 259; break;
                case 1: mix += Integer.reverse(mix) ^ acc; break;
                case 2: mix = ((mix | t) ^ t & 0x268) + (this.seed ^ acc); break;
                default: acc = acc - t + mix * t;
            }
            int current = this.seed;
            // Compares with k as signed ints, so doubles whose low word has its top bit set give
            // negative k and usually fall into the else branch.
            if (acc + current <= k) {
                int u = t - mix * acc;
                t = u + mix * u;
            } else {
                acc = (acc >> (current & 0x1f)) - (t - k);
            }
            int shift = k & 0x1f;
            Integer.rotateRight(t - (t - current ^ t * acc), shift);
            mix ^= Integer.rotateRight(acc, shift);
            // state becomes 0 here, so the rotateLeft(state, 17) term in the factor below is 0.
            state = mix - mix;
            // mix is cast to double before abs, so mix = Integer.MIN_VALUE gives 2147483649 as
            // divisor rather than a negative number. For mix = -1 the divisor is 2.
            out[i] = xs[i] * (((Integer.rotateLeft(state, 17) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. Each output is the low eight bits of an int mixed
     * from seedVal XOR seed and every earlier byte. A null array gives an empty array.
     */
    public byte[] transformBytes(byte[] in, int seedVal) {
        int mix = seedVal ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 641685160;
        int h = reverseBytes ^ 0x263f56a8;
        int i = 0;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        byte[] out = new byte[len];
        for (; i < len; i++) {
            byte b = in[i];
            int current = this.seed;
            // b is a signed byte widened to int, so a negative byte sets all upper bits in (h |
            // b).
            h += ((h | b) ^ h & 0x51) - (mix + h) * 261;
            // acc is rebuilt from mix on every element, so its old value matters only through the
            // shift amount it supplies.
            acc = mix << (acc + current & 0x1f);
            // Selector values 2 and 3 both reach the default branch.
            switch (acc >> (b & 0x1f) & 3) {
                case 0: mix ^= (b + mix) * 991; break;
                case 1: h <<= current & 0x1f; break;
                default: acc += Integer.lowestOneBit(b) ^ h;
            }
            // The cast to byte keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ mix ^ h);
        }
        return out;
    }

    /**
     * Rescales up to 32 values by a positive factor in the same form as scaleDoubles, but with
     * separate state. That state includes the low 32 bits of each value's IEEE pattern, so each
     * factor depends on the earlier elements as well.
     */
    public double[] normalizeDoubles(double[] xs) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 641685684;
        int mix = reverseBytes ^ 0x263f58b4;
        int len;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = mix + (Integer.rotateRight(k, mix & 0x1f) + ((acc | bits) ^ acc & 0xf1));
            k += (t + k) * 927;
            int rounds = 3;
            // The do-while runs three times, with rounds equal to 3, 2 and 1.
            do {
                t ^= (k | t) ^ k & 0x1e0;
                k ^= ((acc | acc) ^ acc & 0x251) - (t + rounds);
            } while (--rounds > 0);
            for (int k2 = 0; k2 < 2; k2++) {
                // k2 is 0 then 1, so the first pass branches on whether the rotated acc is at most
                // 0.
                if (Integer.rotateLeft(acc, k & 0x1f) <= k2) {
                    acc ^= (acc + bits) * 963;
                } else {
                    t = Integer.rotateRight(acc, t & 0x1f) - (acc >>> (k2 & 0x1f));
                }
            }
            acc += k - bits ^ (Integer.reverse(t) ^ acc);
            mix = t + (t >>> (this.seed & 0x1f));
            // mix is widened to double before abs, so Integer.MIN_VALUE cannot yield a negative
            // divisor.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 6) + mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order. Each key becomes prefix + key
     * + hex suffix, and each value goes through String.valueOf, so a null key or value becomes
     * "null". If two generated keys coincide, the later value replaces the earlier one and keeps
     * its first position. Null src returns an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int acc = 641684992;
        int h = bitCount ^ 0x263f5600;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            h += k >>> (h & 0x1f);
            if (h - acc < 2) {
                // h ^ hash ^ (k ^ hash) equals h ^ k, so this XOR sets k to h.
                k ^= h ^ hash ^ (k ^ hash);
            } else {
                acc += (this.seed | h) ^ h & 0x28f;
            }
            int t = (k >> (k & 0x1f)) - (k + h);
            acc = acc - (k * h ^ (k ^ h)) - (this.seed + h) * 383;
            int rounds = 2;
            // Runs the check twice, with each pass seeing the t from the previous one.
            do {
                if (((t | h) ^ t & 0x333) != acc) {
                    t += (h << (hash & 0x1f)) + (acc - hash);
                } else {
                    t -= t * t - (h + h) * 489;
                }
            } while (--rounds > 0);
            k = t - (Integer.lowestOneBit(hash) ^ acc);
            // Integer.toHexString prints the mix as unsigned hex without leading zeros, so the
            // suffix is 1 to 8 characters.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 2) + h ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. Count seeds a, so different counts generally
     * give different sequences.
     */
    public List<Long> sequenceLongs(int count) {
        int a = this.seed ^ count;
        int reverse = Integer.reverse(a);
        int k = 641685715;
        int h = reverse ^ 0x263f58d3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            a -= h >> (k & 0x1f);
            int rounds = 3;
            // Three rounds. Whenever k + seed happens to equal a, h is scaled instead of k being
            // remixed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if (k + current == a) {
                    h -= current * h;
                } else {
                    k ^= (k + a) * 197 - (Integer.lowestOneBit(a) ^ h);
                }
                rounds = next;
            }
            int t = (Integer.lowestOneBit(h) ^ k) + (Integer.lowestOneBit(this.seed) ^ a);
            int current = this.seed;
            h = t ^ (a ^ current) - current * t;
            // The mixed int fills the upper 32 bits, and k masked to unsigned fills the lower 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 13) + h ^ a) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of ints. The state h, t and mix carries over between
     * elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] in) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 641685726;
        int mix = reverseBytes ^ 0x263f58de;
        int i = 0;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (; i < len; i++) {
            int x = in[i];
            int current = this.seed;
            int u = h + ((t << (current & 0x1f)) - (Integer.lowestOneBit(current) ^ mix));
            h = u - (t * current - (u - current));
            int rounds = 2;
            // Two rounds, with next equal to 1 and then 0, which also sets the rotate distance in
            // the test.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(h, next & 0x1f) <= mix) {
                    t -= mix + h;
                } else {
                    t = mix + mix + (h ^ mix);
                }
                rounds = next;
            }
            // This is the only step where the input element enters the state.
            t ^= mix * x + x * h;
            out[i] = Integer.rotateLeft(t, 26) ^ h ^ mix;
        }
        return out;
    }

    /**
     * Like splitReversed, it walks the first 64 characters backwards and chunks that reversed
     * sequence, but it returns a List. A chunk closes when bit 1 of the mix is zero.
     */
    public List<String> chunkString(String text) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 641685345;
        int h = reverseBytes ^ 0x263f5761;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(maxLen - 1 - i);
            // (k | k) ^ (k & 0x33) equals k with the bits of 0x33 cleared.
            int a = h - ((k | k) ^ k & 0x33);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (a - acc > next) {
                    k = (acc ^ a) - (k ^ a);
                } else {
                    // next is 2, 1, then 0, so taking this branch on the last round sets acc to 0.
                    acc *= next;
                }
                rounds = next;
            }
            Integer.rotateLeft(a, ch & 0x1f);
            h = (this.seed + k) * 473 + (k + ch) * 899;
            // On the first pass j is 0, so the k * j term adds nothing.
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateRight(acc, k & 0x1f) + acc * k;
                h += (k + acc) * 305 + k * j;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 23) + h ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Rescales up to 32 values by a positive factor of the same form as scaleDoubles, using the
     * low 32 bits of each value's bit pattern.
     */
    public double[] weighDoubles(double[] xs) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int t = 641685216;
        int mix = reverse ^ 0x263f56e0;
        int len;
        if (xs == null) {
            len = 0;
        } else {
            len = Math.min(xs.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] karr = new int[4];
            int v = (int) Double.doubleToLongBits(xs[i]);
            int u = h + mix ^ (this.seed ^ mix);
            mix -= v;
            karr[0] = (t | mix) ^ t & 0x24f;
            karr[2] = karr[1] = t ^ mix;
            // u - u is 0, so the fourth shift in the loop below moves t by zero bits.
            karr[3] = u - u;
            for (int k = 0; k < 4; k++) {
                // Unsigned shifts only move bits toward zero, so t can only lose high bits across
                // these four steps.
                t >>>= karr[k] & 0x1f;
            }
            h = (Integer.reverse(mix) ^ u) - (t >> (u & 0x1f));
            // t - t is 0, so t is rebuilt entirely from v, mix and h.
            t = t - t ^ (Integer.reverse(v) ^ mix ^ (h + mix) * 975);
            out[i] = xs[i] * (((Integer.rotateLeft(t, 11) - mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. The switch selector clears the highest set bit of x and then takes
     * its low two bits. For x = 6 this gives 2 & 3 = 2.
     */
    public int mixInt(int n) {
        int x = seed ^ n;
        int t = (Integer.reverseBytes(x) ^ 0x263f5644) + (641685060 - n);
        int u = 641685060 + (641685060 * t + (t + x) * 343);
        int k = u + (seed * x - u * u);
        switch ((Integer.highestOneBit(x) ^ x) & 3) {
            // t - t + (t - seed) reduces to t - seed.
            case 0: x ^= t - t + (t - seed); break;
            case 1: k += t << (x & 0x1f); break;
            case 2: t -= Integer.rotateRight(t, n & 0x1f) - (Integer.lowestOneBit(t) ^ x); break;
            default: t += Integer.rotateLeft(k, k & 0x1f) ^ t >>> (x & 0x1f);
        }
        // Evaluates as rotateLeft((n + x) ^ k, 9), then subtracts t and XORs with x.
        return Integer.rotateLeft(n + x ^ k, 9) - t ^ x;
    }

    /**
     * Mixes the result of a fresh TextHasher's scrambleInt(n) with seed, so the output follows
     * whatever that call returns for n. The remaining steps use only base, seed and constants.
     */
    public int mixViaHelper(int n) {
        int base = new TextHasher().scrambleInt(n);
        int mix = this.seed ^ base;
        int k = Integer.reverseBytes(mix) ^ 0x263f5794;
        int acc = 641685396 - ((641685396 + base) * 575 ^ ((mix | k) ^ mix & 0x3da));
        int diff = acc - k;
        int t = mix ^ diff;
        switch ((Integer.reverseBytes(base) ^ k) & 3) {
            case 0: k += acc ^ t; break;
            case 1: acc -= k - t + (t >>> (base & 0x1f)); break;
            case 2: k -= (k + acc) * 413; break;
            case 3: t = diff - ((this.seed | k) ^ k & 0x4c); break;
            default: t ^= (Integer.bitCount(t) ^ acc) + Integer.rotateRight(k, base & 0x1f);
        }
        int current = this.seed;
        int u = acc + (acc - current);
        if ((t + t) * 537 != 3) {
            k += current ^ t ^ (k + k) * 311;
            t += (u + t) * 5 - u * t;
        } else {
            u ^= Integer.reverse(k) ^ u;
        }
        // highestOneBit(u) has at most one bit set, and it is 0 only when u is 0.
        return Integer.rotateLeft(Integer.rotateRight(Integer.highestOneBit(u) ^ t, this.seed & 0x1f), 26) - k ^ t;
    }

    /**
     * Walks the first 64 characters backwards and closes a chunk when bit 1 of the final mix is
     * zero. Joining the chunks gives the reversed prefix.
     */
    public String[] splitByParity(String input) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int t = 641685207;
        int mix = reverseBytes ^ 0x263f56d7;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(maxLen - 1 - i);
            t -= ((mix | mix) ^ mix & 0x24d) + (t >>> (mix & 0x1f));
            int kx = k ^ Integer.rotateLeft(k, k & 0x1f) - ((mix | t) ^ mix & 0x3a9);
            switch (kx + t & 3) {
                case 0: kx -= (this.seed | kx) ^ kx & 0x303; break;
                case 1: mix -= mix ^ kx; break;
                case 2: kx += mix * ch ^ this.seed + t; break;
                case 3: t = (kx ^ t) + (t + ch); break;
                default: kx -= mix >> (kx & 0x1f);
            }
            int rounds = 4;
            do {
                // Runs four times, and each pass rebuilds kx from t, mix and its own previous
                // value.
                kx = t ^ mix ^ t + t + kx * t;
            } while (--rounds > 0);
            // t ^ t is 0, so k depends only on kx, reverse(kx) and mix.
            k = kx - (t ^ t ^ (Integer.reverse(kx) ^ mix));
            buf.append(ch);
            if (((Integer.rotateLeft(t, 15) + mix ^ k) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, count)) packed longs. a counts down from n - 1 to 0 and feeds p and
     * k.
     */
    public List<Long> expandLongs(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int acc = 641685592;
        int k = reverseBytes ^ 0x263f5858;
        List<Long> out = new ArrayList<>();
        int maxO = Math.min(64, Math.max(0, count));
        for (int i = 0; i < maxO; i++) {
            int a = maxO - 1 - i;
            // (k | k) ^ (k & 0xf2) is k with the bits of 0xf2 cleared. When that exceeds acc as a
            // signed int, acc is reset to 0.
            if (((k | k) ^ k & 0xf2) > acc) {
                acc = k ^ k;
            }
            Integer.reverseBytes(a);
            int p = (acc + acc) * 613;
            switch (p + p & 3) {
                case 0: k ^= acc * k; break;
                case 1: p += Integer.reverse(a) ^ k; break;
                case 2: p = k * k; break;
                default: k = (k ^ Integer.highestOneBit(a)) - (a ^ p);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ p ^ k) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one output character per input character, for at most the first 64. Null is treated
     * as empty and gives an empty string.
     */
    public String scrambleString(String input) {
        int acc = this.seed;
        int k = 0x263f5602 ^ Integer.reverseBytes(acc);
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(i);
            // Shift binds tighter than XOR, so this is (acc << s) ^ (acc + acc).
            k = acc << (k & 0x1f) ^ acc + acc;
            int x = (acc + ch) * 115 + k * ch;
            acc ^= Integer.rotateLeft(acc, k & 0x1f) - (Integer.reverse(k) ^ x);
            int rounds = 2;
            do {
                // Two rounds; the comparison chooses between an update driven by the character and
                // one driven by rotation.
                k += Integer.rotateRight(acc, this.seed & 0x1f) < x ? (acc + ch) * 223 - k * ch
                        : Integer.rotateLeft(k, this.seed & 0x1f) + (Integer.reverse(acc) ^ x);
            } while (--rounds > 0);
            // Both passes set x and k from acc alone, so after the loop x = acc * seed and k is
            // acc rotated by the low bits of x.
            for (int j = 0; j < 2; j++) {
                x = acc * this.seed;
                k = Integer.rotateRight(acc, x & 0x1f);
            }
            // Output characters are kept in the printable range 32..95
            buf.append((char) (((Integer.rotateLeft(x, 21) ^ acc ^ k) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Assigns up to 32 values to buckets 0, 1 or 2 in a LinkedHashMap ordered by first use. The
     * stored numbers are each value XORed with the running key, not the original values. Buckets
     * that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int grp = 641685710;
        int key = reverseBytes ^ 0x263f58ce;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int op = grp * acc;
            switch (op & 3) {
                case 0: key += grp * key; break;
                case 1: key -= op - (Integer.reverse(key) ^ key); break;
                case 2: acc -= (grp + key) * 155; break;
                case 3: acc ^= (grp + grp) * 125; break;
                default: key ^= grp * value;
            }
            key ^= key + value;
            Integer.bitCount(acc);
            Integer.highestOneBit(acc);
            // key ^ key is 0, so grp is reset each element and the rotateLeft(grp, 9) term below
            // is 0.
            grp = key ^ key;
            acc = (acc ^ value) + ((acc | key) ^ key & 0x52);
            // Masking before % keeps the bucket non-negative: -7 % 3 would be -1, while (-7 &
            // 0x7fffffff) % 3 = 2147483641 % 3 = 1.
            int b = ((Integer.rotateLeft(grp, 9) + key ^ acc) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(b, bucket);
            }
            bucket.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Mixes one int with seed, using three rounds that overwrite k each time, then one of two
     * branches chosen by the lowest set bit of h.
     */
    public int mixScalar(int n) {
        int k = seed ^ n;
        int acc = Integer.bitCount(k) ^ 0x263f557e;
        int t = seed + acc;
        int shift = n & 0x1f;
        int h = acc + (t + Integer.rotateRight(k, shift));
        int rounds = 3;
        do {
            int step = (641684862 << (h & 0x1f)) + (k + seed) * 293;
            // reverse(rounds) takes 3, 2 and 1 in turn, putting a different high-bit pattern into
            // each round.
            k = Integer.reverse(rounds) ^ h ^ step;
        } while (--rounds > 0);
        int kx = 0x263f557e ^ seed + h;
        if ((Integer.lowestOneBit(h) ^ k) > k) {
            h = Integer.rotateRight(kx, kx & 0x1f) - (h + (kx - k ^ k * h) ^ kx);
        } else {
            k ^= h >> shift ^ kx - h;
        }
        int result = k * h + (kx - kx) ^ h;
        // Subtraction binds tighter than XOR, so the result is k ^ (rotateLeft(kx, 27) - result).
        return k ^ Integer.rotateLeft(kx, 27) - result;
    }

    /**
     * Mixes one int with seed through two conditional rounds. The rounds compare reverse(acc) ^
     * acc, which is fixed for the call, with kx.
     */
    public int foldScalar(int n) {
        int acc = seed ^ n;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 641685579;
        int base = reverseBytes ^ 0x263f584b;
        int t = (base + n) * 523 - Integer.rotateRight(base, 11);
        int kx = t + ((Integer.lowestOneBit(641685579) ^ t) - (Integer.reverseBytes(641685579) ^ acc));
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverse(acc) ^ acc) <= kx) {
                h -= h - n ^ h + kx;
            } else {
                // kx ^ kx ^ i equals i, so kx ^= it sets kx to the loop index, 0 or 1.
                kx ^= kx ^ i;
            }
        }
        return Integer.rotateLeft(h, 17) + kx ^ acc + h;
    }

    /**
     * Assigns up to 32 values, read from the last of the capped prefix back to the first, to
     * buckets 0..13. The TreeMap returns bucket keys in ascending order, and each stored number is
     * the value XORed with the updated key.
     */
    public Map<Integer, List<Integer>> groupByBucket14(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 641685364;
        int key = reverseBytes ^ 0x263f5774;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; i < len; i++) {
            int x = values[len - 1 - i];
            // key - key is always 0, so every term built from zero collapses, and the switch below
            // selects on 0 & 3.
            int zero = key - key;
            int a = (((zero | x) ^ zero & 0x2cb) + zero ^ Integer.lowestOneBit(h)) + (h ^ x);
            // Runs its body once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                a += (key | key) ^ key & 0x208;
                h -= ((a | key) ^ a & 0x342) - seed * key;
                rounds = next;
            }
            switch (zero & 3) {
                case 0: a = (key + x) * 727; break;
                case 1: h -= (key + key) * 507 - seed * key; break;
                case 2: a += seed + key; break;
                default: h += (a + h) * 73 ^ (Integer.highestOneBit(x) ^ h);
            }
            key = key >>> (h & 0x1f) ^ ((seed | a) ^ a & 0xba);
            // The sign bit is masked off before % 14, so the bucket is always 0..13.
            int bkt = ((Integer.rotateLeft(h, 13) + key ^ (a + a) * 385) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(bkt);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bkt, lst);
            }
            lst.add(Integer.valueOf(x ^ key));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order. A chunk closes when bit 2 of the final mix
     * is zero, and the chunks join back to the capped prefix.
     */
    public String[] splitByMask(String input) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int t = 641685018;
        int mix = bitCount ^ 0x263f561a;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(i);
            int u = mix + t ^ t - ch;
            int current = this.seed;
            t = u ^ k ^ (u ^ current);
            // Addition binds tighter than &, so the selector is (seed + t) & 3, which lies in
            // 0..3.
            int sel = current + t & 3;
            switch (sel) {
                case 0: k ^= t * ch; break;
                case 1: k += u + k + (t - k); break;
                case 2: k -= k * ch; break;
                default: t ^= sel != 3 ? k + t : u * k;
            }
            int v = k + (Integer.highestOneBit(k) ^ u ^ this.seed + k);
            int shift = t & 0x1f;
            mix = u - (t >> shift);
            k = v - Integer.rotateRight(t, shift);
            // Four rounds of folding t with k, so the split test depends on the current
            // character's effect on both.
            for (int j = 0; j < 4; j++) {
                t = (t & 0xcb ^ (t | k)) + (t ^ k);
            }
            buf.append(ch);
            if (((Integer.rotateLeft(t, 24) ^ k ^ mix) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 items under composed keys: trimmed item text plus one hex suffix. Equal
     * items can land under different suffixes because the suffix depends on the running state.
     * Keys keep first-seen order in the LinkedHashMap.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int th = this.seed;
        int h = Integer.bitCount(th) ^ 0x263f5681;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int j = 0; j < len; j++) {
            String it = items[j];
            // A null item contributes token 0 here and the empty string to its key below.
            int tok = it == null ? 0 : it.hashCode();
            th = th + ((Integer.reverseBytes(this.seed) ^ h) + (th ^ th)) ^ Integer.rotateRight(h, h & 0x1f);
            int rounds = 2;
            do {
                if (Integer.rotateLeft(th, h & 0x1f) == 641685121) {
                    th -= h * tok;
                } else {
                    h = this.seed ^ 0x263f5681;
                }
            } while (--rounds > 0);
            // Compares as signed ints; when th is smaller, th is rebuilt from h shifted by th's
            // own low bits.
            if ((Integer.reverseBytes(h) ^ h) <= th) {
                h ^= 641685121 * th;
            } else {
                th = h >> (th & 0x1f);
            }
            h ^= this.seed * 641685121;
            String pre = items[j];
            // & 0x1f limits the suffix to "0".."1f", so a key ends in one or two hex digits.
            String name = (pre == null ? "" : pre.trim())
                    + Integer.toHexString((Integer.rotateLeft(641685121, 27) + h ^ th) & 0x1f);
            Integer existing = out.get(name);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            // Autoboxing stores the updated count; a repeat of a key adds one to its earlier
            // total.
            out.put(name, count);
        }
        return out;
    }

    /**
     * Like combinePair: two positive longs made from |x|, |y| and low bytes of d and b are reduced
     * to their gcd by Euclid's loop, and the gcd is XORed with a sign-extended int mix.
     */
    public long combineLongPair(int x, int y) {
        int a = x ^ y ^ seed;
        int c = 0x263f55a3 ^ Integer.reverse(a);
        int b = (a + a) * 421 ^ (a ^ x);
        int d = a ^ b * c + (b ^ c);
        // Runs its body once, with next equal to 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (d * next != 2) {
                b += ((c | d) ^ c & 0x336) + (c ^ x);
            } else {
                b = b + d ^ Integer.rotateLeft(c, d & 0x1f);
            }
            rounds = next;
        }
        int e = c - (b + x) * 309;
        // Widening to long before abs keeps Integer.MIN_VALUE positive, and + 1 keeps the value at
        // least 1, so the first divisor is never zero.
        long b1 = Math.abs((long) x) + (d & 0xff) + 1L;
        long b2 = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's remainder loop
        while (true) {
            long t = b1;
            b1 = b2;
            if (b1 == 0L) {
                // t is the gcd here; for b1 = 4 and b2 = 6 the pairs go (6,4), (4,2), (2,0),
                // giving 2.
                return t ^ (d ^ Integer.rotateLeft(b, 17) - e);
            }
            b2 = t % b1;
        }
    }

    /**
     * Same contract as prefixKeys: new LinkedHashMap in src order, keys extended with prefix and
     * an unsigned hex suffix, values through String.valueOf, and later collisions overwriting
     * earlier ones. The suffix here comes from a different mix of t, k and kk.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int t = 641685506;
        int kk = reverseBytes ^ 0x263f5802;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // Addition binds tighter than >>, so the whole sum is shifted right arithmetically by
            // the key hash's low five bits.
            kk = (Integer.lowestOneBit(t) ^ k) + (kk + ((k ^ t) - t * t) >> (hash & 0x1f));
            int rounds = 2;
            switch ((t + k) * 693 & 3) {
                case 0: t ^= k + k; break;
                case 1: k = (k + this.seed) * 181 + (t + t) * 313; break;
                case 2: k ^= kk - this.seed; break;
                case 3: t = k * k; break;
                default: kk = this.seed + k ^ t * k;
            }
            // Two rounds that update either t or kk, depending on a signed comparison with k.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(k) ^ t) <= k) {
                    t ^= kk + hash;
                } else {
                    kk -= t ^ t;
                }
                rounds = next;
            }
            k = (k ^ t) + (hash + kk);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(t, 28) - kk ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed. The test h >> shift != h fails only when shifting leaves h
     * unchanged, for example when h is 0 or -1 or the shift is 0; in that case kx is adjusted
     * instead of kj.
     */
    public int mixWide(int n) {
        int kk = seed ^ n;
        Integer.bitCount(kk);
        int kj = 641685375;
        int kx = 641685375 + n - (kk << (kk & 0x1f));
        int h = kk - (kx - kx);
        int shift = kx & 0x1f;
        if (h >> shift != h) {
            kj = 641685375 - (kx >> shift);
        } else {
            kx += Integer.rotateRight(641685375, shift) ^ (kx ^ kx);
        }
        // Four values derived from kx, kj, seed and n are each folded into h in the loop below.
        int[] rq = {kx * h, Integer.rotateRight(kj, kx & 0x1f), Integer.rotateRight(kj, seed & 0x1f),
                Integer.lowestOneBit(n) ^ kj};
        for (int ki = 0; ki < 4; ki++) {
            // Multiplying by kx each round makes h a polynomial in kx over the four entries.
            h = h * kx + ((rq[ki] | kj) ^ kj & 0x5d);
        }
        int d = kx - (kj - n ^ (Integer.lowestOneBit(kx) ^ kj));
        return Integer.rotateLeft(kj, 14) + d ^ h;
    }

    /**
     * Maps up to 32 ints to the same number, with y, h and z carried from element to element. The
     * input element enters only through the final output expression, so it does not affect the
     * later outputs.
     */
    public int[] transformIntsAlt(int[] in) {
        int y = this.seed;
        int reverseBytes = Integer.reverseBytes(y);
        int h = 641685000;
        int z = reverseBytes ^ 0x263f5608;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            // Three rounds, each rebuilding z from its own bits, h, and y shifted by seed.
            for (int j = 0; j < 3; j++) {
                z = (z & 0x39 ^ (z | h)) - (y >> (this.seed & 0x1f));
            }
            h = Integer.rotateRight(y, z & 0x1f);
            y = (h | z) ^ h & 0x1be;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                z = (z ^ current) + ((z | current) ^ z & 0x2d7);
                h += Integer.rotateRight(z, current & 0x1f) - (Integer.lowestOneBit(z) ^ h);
                rounds = next;
            }
            int t = z + (z ^ y);
            int u = (this.seed + h) * 183;
            int shift = h & 0x1f;
            int v = t ^ u - Integer.rotateLeft(t, shift);
            z = v + (Integer.rotateLeft(v, shift) + (this.seed + v) * 55);
            // Addition binds tighter than XOR: (rotateLeft(h, 6) + z) ^ y.
            out[i] = Integer.rotateLeft(h, 6) + z ^ y;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 entries into one long, skipping null rows and handling rows
     * of different lengths. A null or empty matrix returns the packed starting state.
     */
    public long foldMatrix(int[][] matrix) {
        int c = this.seed;
        int bitCount = Integer.bitCount(c);
        int a = 641685101;
        int b = bitCount ^ 0x263f566d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int ni = 0; ni < rows; ni++) {
            int[] row = matrix[ni];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int nj = 0; nj < cols; nj++) {
                    int x = matrix[ni][nj];
                    for (int k = 0; k < 2; k++) {
                        a -= (a + c) * 357 - ((a | a) ^ a & 0x24e);
                        b += b - this.seed - Integer.rotateLeft(a, b & 0x1f);
                    }
                    // a - x - (a - c) is c - x, so this sets a to a - c + x.
                    a -= a - x - (a - c);
                    b ^= this.seed * c - (a + b) * 367;
                    c -= b ^ c;
                    int rounds = 2;
                    // Two rounds, each rebuilding b from t.
                    do {
                        int t = (b + c) * 683 - ((c | x) ^ c & 0x36c) ^ b;
                        b = (t + t) * 141 ^ t;
                    } while (--rounds > 0);
                }
            }
        }
        // The mixed int fills the upper 32 bits and the unsigned a the lower 32 bits.
        return (long) (Integer.rotateLeft(a, 27) - b ^ c) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed. The arguments meet through XOR and then lowestOneBit(x), k | x and
     * bitCount(x), so argument order matters.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int reverse = Integer.reverse(a);
        int b = 641685088;
        int k = reverse ^ 0x263f5660;
        // Two rotations of a constant by a's current low bits, each added to a.
        for (int i = 0; i < 2; i++) {
            a += Integer.rotateRight(641685088, a & 0x1f);
        }
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            b -= (Integer.bitCount(seed) ^ k) >= b ? Integer.lowestOneBit(x) ^ k ^ (k ^ a)
                    : a * b + ((seed | b) ^ b & 0x240);
            rounds = next;
        }
        int t = k ^ ((k | x) ^ k & 0x327);
        int g = t + (Integer.lowestOneBit(a) ^ t);
        // b >>> (b & 0x1f) shifts b by its own low five bits; the XOR of that with b is then
        // rotated together with bitCount(x) and g.
        return Integer.rotateLeft(Integer.bitCount(x) ^ g ^ (b ^ b >>> (b & 0x1f)), 7) - g ^ a;
    }
}
