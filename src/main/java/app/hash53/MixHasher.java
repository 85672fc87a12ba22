/*
 * Maps strings, byte arrays, int arrays, doubles, longs, matrices and string maps to scrambled
 * outputs by running small integer mixing loops over each element. Every method starts its working
 * registers from the public seed field, often combined with an argument, and keeps them in locals.
 * No method writes the field back, so calls are independent and need no order, but changing seed
 * between calls changes later results. Inputs are capped (64 characters, 32 elements, 16 by 16
 * matrices, counts 0..64) and null input is treated as empty. Several methods finish by sorting,
 * grouping into buckets, locating a matching index or taking a gcd of the mixed values, and
 * mixSeeded first passes its argument through HashMixer4.mixOne.
 */
package app.hash53;

import app.hash25.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing helpers over strings, bytes, ints, doubles, longs and maps.
 * Every method works on a local copy of the seed and bounds its input length.
 */
public final class MixHasher {
    public final long salt = 448254836L;
    /**
     * Starting value that every method reads. It is public and mutable, so any caller that assigns
     * it alters all later outputs of this instance.
     */
    public int seed = 242255;

    /**
     * Spreads the first 64 characters of input over twelve counters. Each character adds (mix & 3)
     * + 1, a value from 1 to 4, to one counter, so for n characters read the counts sum to between
     * n and 4n. A null or empty input gives twelve zeros.
     */
    public int[] bucketCounts(String input) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 448254944;
        int mix = reverseBytes ^ 0x1ab7d3e0;
        if (input == null) {
            input = "";
        }
        int min = Math.min(input.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < min; i++) {
            char c = input.charAt(i);
            // Since & binds tighter than ^ and mix | mix is mix, the first term is mix ^ (mix &
            // 0x129), which is mix with the masked bits cleared.
            int t = ((mix | mix) ^ mix & 0x129) - mix * local;
            int u = t - (local + t) ^ c;
            local += u ^ state;
            int base = this.seed;
            mix = u - ((local + base) * 689 ^ u + local);
            // When doubled state reaches local (compared with int wraparound), state is rotated
            // and local is reset from the seed and the latest mix. Otherwise only state advances.
            if (state + state >= local) {
                state = local - state + Integer.rotateLeft(state, base & 0x1f) ^ state;
                local = this.seed ^ mix;
            } else {
                state += Integer.rotateRight(mix, local & 0x1f) - ((mix | mix) ^ mix & 0x1a7);
            }
            // Masking with 0x7fffffff drops the sign bit, so % 12 yields an index 0..11 even when
            // the mixed value is negative.
            counts[((Integer.rotateLeft(state, 28) - mix ^ local) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one byte per input byte, up to 32, from x, seed and the carried h, state and y.
     * Null data returns an empty array. Each byte runs four inner rounds on h before the output
     * mix, so earlier bytes affect later ones.
     */
    public byte[] scrambleBytes(byte[] data, int x) {
        int h = x ^ seed;
        int bitCount = Integer.bitCount(h);
        int state = 448255133;
        int y = bitCount ^ 0x1ab7d49d;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            // The byte is sign-extended when used as an int. For (byte) 0xFF, v is -1, so
            // Integer.bitCount(v) is 32 and Integer.highestOneBit(v) is Integer.MIN_VALUE.
            byte v = data[i];
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(h, state & 0x1f) != y) {
                    h += (state + v) * 337 + (Integer.bitCount(v) ^ h);
                } else {
                    // state ^ state cancels, so this step XORs h with y shifted left by the low
                    // five bits of h.
                    h ^= state ^ state ^ y << (h & 0x1f);
                }
            }
            int t = (y >> (h & 0x1f)) + (Integer.highestOneBit(v) ^ h);
            int u = t + Integer.rotateRight(t, y & 0x1f);
            state = u & 0x13a ^ (y | u);
            int rounds = 4;
            // The do-while runs exactly four times: rounds is 4, 3, 2, then 1 before --rounds
            // reaches 0.
            do {
                y = (Integer.lowestOneBit(state) ^ state) - (state >>> (h & 0x1f));
                h += (Integer.reverse(h) ^ y) - ((h | h) ^ h & 0x16b);
            } while (--rounds > 0);
            // Casting to byte keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 28) ^ h ^ y);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..13. The LinkedHashMap lists buckets in the
     * order each is first hit, and only buckets that receive a value appear. The stored entries
     * are v ^ mix, not the inputs, and within a bucket they keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 448255373;
        int mix = reverseBytes ^ 0x1ab7d58d;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int rot = Integer.rotateLeft(mix, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                // rot + j < j holds when rot is negative. It also holds when rot + j wraps past
                // Integer.MAX_VALUE: for example, rot = Integer.MAX_VALUE with j = 1 gives
                // Integer.MIN_VALUE < 1.
                if (rot + j < j) {
                    state -= (rot + v) * 269;
                } else {
                    rot ^= state + state + local * local;
                }
            }
            int base = this.seed;
            state ^= base + rot ^ state * base;
            local -= Integer.reverse(v) ^ local;
            mix = rot ^ ((this.seed | state) ^ state & 0x30d ^ rot >>> (v & 0x1f));
            for (int r = 2; r > 0; r--) {
                if (state + state < local) {
                    local -= state + v + mix * state;
                } else {
                    mix += Integer.reverse(local) ^ mix;
                }
            }
            // The sign bit is cleared before % 14, so the bucket key stays in 0..13.
            int b = ((Integer.rotateLeft(state, 1) + mix ^ local) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(b);
            // The list for a bucket is created on first use and stored, so later values with the
            // same key append to it.
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(b, list); }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Turns each of the first 64 characters into one output character. The output has as many
     * characters as were read, and each lies in the range 32..95, space through underscore. Null
     * is treated as empty.
     */
    public String mixString(String text) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 448255238;
        int mix = bitCount ^ 0x1ab7d506;
        final String s = (text == null) ? "" : text;
        final int N = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = s.charAt(i);
            // The operation is chosen from the low two bits of the rotated mix, giving one of the
            // four numbered cases.
            int op = Integer.rotateLeft(mix, this.seed & 0x1f) & 3;
            switch (op) {
                case 0: local += Integer.highestOneBit(state) ^ mix; break;
                case 1: state ^= mix << (c & 0x1f); break;
                case 2: local = local & 0x190 ^ (local | mix) ^ (Integer.reverseBytes(mix) ^ mix); break;
                case 3: local += Integer.rotateRight(mix, this.seed & 0x1f) + (mix >> (local & 0x1f)); break;
                default: state += state - local; break;
            }
            int t = Integer.rotateLeft(state, local & 0x1f) - (local - this.seed);
            int u = state - (mix + t);
            mix += t - u + Integer.rotateRight(u, t & 0x1f);
            // With wrapping int arithmetic t + (u - t) equals u, so local takes the value of u.
            local = t + (u - t);
            state = local ^ c;
            // Only the low six bits of the mix survive, then 32 is added, giving a code in 32..95.
            sb.append((char) (((Integer.rotateLeft(state, 7) + mix ^ local) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + key + a hex code, keeping
     * the input's iteration order; a null map gives an empty result. The code depends on state
     * carried over from earlier entries, so the same key can get a different suffix at a different
     * position. If two entries end with the same output key, only the later value remains.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String pre) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 448254966;
        int mix = reverse ^ 0x1ab7d3f6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        // A null prefix becomes empty. A null key or value is turned into the text null by
        // String.valueOf.
        String p = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // j is the low five bits of the key's hashCode, used as a shift distance.
            int j = h & 31;
            // local ^ local is zero, so this XORs local with state shifted right by j.
            local ^= (state >> j) + (local ^ local);
            Integer.rotateLeft(local, j);
            for (int r = 0; r < 2; r++) {
                state = (mix ^ local) - (this.seed ^ local);
            }
            int rot = state & 0x1f;
            int t = (mix ^ state << rot) - local;
            state += Integer.rotateRight(state, rot);
            // The low two bits of t ^ h choose one of four updates to local or state.
            switch ((t ^ h) & 3) {
                case 0: local ^= local >> (local & 0x1f); break;
                case 1: local ^= h + state; break;
                case 2: state = (this.seed + t) * 645 ^ (Integer.reverseBytes(h) ^ local); break;
                case 3: local ^= (this.seed + local) * 885; break;
                default: local = Integer.reverse(t) ^ t; break;
            }
            mix = t + (Integer.bitCount(t) ^ state);
            // Integer.toHexString prints the int as unsigned hex without leading zeros, so the
            // suffix is 1 to 8 characters.
            String code = p + k + Integer.toHexString(Integer.rotateLeft(state, 2) ^ local ^ mix);
            String val = String.valueOf(e.getValue());
            out.put(code, val);
        }
        return out;
    }

    /**
     * Mixes a single int with the seed. There is no loop over input, and the result depends only
     * on x and seed.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int state = 448255076;
        int y = bitCount ^ 0x1ab7d464;
        Integer.rotateRight(h, h & 0x1f);
        // state + seed * state equals state * (seed + 1), so after two passes state is its start
        // value times (seed + 1) squared, with wraparound. For seed 242255 the multiplier is
        // 242256 on each pass.
        for (int r = 0; r < 2; r++) {
            state += seed * state;
        }
        // h ^ h is zero, so t is h + (state ^ h).
        int t = h + ((h ^ h) + (state ^ h));
        int u = seed ^ y;
        int w = y ^ Integer.reverseBytes(y) ^ u;
        // Because & binds before ^, this is w with the bits of 0x5e cleared.
        int m = (w | w) ^ w & 0x5e;
        int res;
        // w ^ w is zero, so this branch runs when t is zero or negative.
        if ((w ^ w) >= t) {
            m -= m + w;
            res = (m + m) * 35 - Integer.rotateRight(t, t & 0x1f);
        } else {
            res = (x | m) ^ m & 0xbe;
        }
        int scaled = (m + res) * 443;
        // + binds before ^, so the result is res ^ (rotateLeft(w, 13) + scaled).
        return res ^ Integer.rotateLeft(w, 13) + scaled;
    }

    /**
     * Returns a copy of up to 32 values, each multiplied by a factor from 1 to 128 and divided by
     * |mix| + 1. The per-position factor comes from seed, state and mix, none of which read the
     * element. Each output is therefore the input scaled by a number fixed by seed and index: zero
     * stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int reverse = Integer.reverse(seed);
        int state = 448255232;
        int mix = reverse ^ 0x1ab7d500;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateLeft(mix, state & 0x1f);
            state = (state | rot) ^ rot & 0x1ce;
            int h2 = Integer.rotateLeft(Integer.rotateRight(rot, state & 0x1f), rot & 0x1f);
            mix = state - seed;
            // The divisor is at least 1, so no division by zero occurs. The multiplier is the
            // masked seven-bit value plus one, which lies in 1..128.
            out[i] = values[i] * (((h2 ^ Integer.rotateLeft(state, 15) ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 entries and returns the last index whose mixed value equals needle, or -1
     * when none matches or hay is null or empty. It compares the mixed value with needle, not
     * hay[i] itself. Because idx is overwritten, a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] hay, int needle) {
        int h = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 448254889;
        int y = reverseBytes ^ 0x1ab7d3a9;
        final int N = (hay == null) ? 0 : Math.min(hay.length, 32);
        int idx = -1;
        for (int i = 0; i < N; i++) {
            int v = hay[i];
            int rounds = 2;
            do {
                // y ^ y is zero, so the choice depends on whether state is non-negative. The loop
                // applies the step twice.
                state -= (y ^ y) <= state ? y + h + (h ^ v) : seed + state;
            } while (--rounds > 0);
            y -= Integer.bitCount(h) ^ h;
            state = Integer.rotateRight(y, state & 0x1f);
            h = h * y - (v + y);
            if ((Integer.rotateLeft(state, 27) + y ^ h) == needle) { idx = i; }
        }
        return idx;
    }

    /**
     * Cuts the first 64 characters into tokens at positions chosen by the mixing state. Each
     * character is appended before the test, so every token is non-empty and concatenating the
     * tokens gives back the characters read. Null or empty input returns an empty array.
     */
    public String[] splitTokens(String s) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 448255286;
        int mix = bitCount ^ 0x1ab7d536;
        final String src = (s == null) ? "" : s;
        final int N = Math.min(src.length(), 64);
        List<String> toks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = src.charAt(i);
            int t = (Integer.highestOneBit(state) ^ mix) - (local + mix);
            // Because & binds before ^, (mix | mix) ^ mix & 7 is mix with its low three bits
            // cleared.
            int u = (t >> (t & 0x1f) ^ (t + state) * 611) - ((mix | mix) ^ mix & 7);
            mix -= Integer.rotateLeft(state, state & 0x1f) + (state + mix) * 93;
            local = u ^ Integer.rotateRight(state, u & 0x1f) - (state - state);
            int rounds = 3;
            // Three rounds. Each round subtracts a rotation of mix from local, and adds to state
            // its own value shifted right by the seed's low five bits.
            do {
                local -= Integer.rotateRight(mix, mix & 0x1f);
                state += state >> (this.seed & 0x1f);
            } while (--rounds > 0);
            cur.append(c);
            // a token ends where the mixed state hits zero in the masked bits
            if (((Integer.rotateLeft(state, 3) - mix ^ local) & 5) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form a final token. Nothing is added when the last
        // character closed a token.
        if (cur.length() > 0) { toks.add(cur.toString()); }
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Mixes two ints with the seed and returns the gcd of two adjusted magnitudes XORed with a
     * mixed int.
     */
    public long combineLongs(int major, int minor) {
        int h = major ^ minor ^ this.seed;
        int y = Integer.bitCount(h) ^ 0x1ab7d56a;
        int state = 448255338 - (h + major) * 467;
        for (int r = 0; r < 2; r++) {
            y ^= state + state + (y + h) * 113;
        }
        for (int r = 2; r > 0; r--) {
            int base = this.seed;
            // Compares with int wraparound: h - base < h is true for positive base unless the
            // subtraction overflows.
            if (h - base < h) {
                y += Integer.rotateRight(h, major & 0x1f);
            } else {
                state += base * y + h * h;
            }
        }
        int t = state - (this.seed + h) * 993;
        int shift = major & 0x1f;
        int w = (t << shift) + Integer.rotateRight(y, shift);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte-sized amount plus 1 makes both operands at least 1, so the Euclid loop below ends
        // and the gcd is at least 1.
        long ma = Math.abs((long) major) + (h & 0xff) + 1L;
        long mi = Math.abs((long) minor) + (w & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (mi != 0L) { long rem = ma % mi; ma = mi; mi = rem; }
        // The int on the right is sign-extended to long, so when it is negative the XOR also sets
        // the high 32 bits of the gcd.
        return ma ^ (h ^ Integer.rotateLeft(w, 3) - y);
    }

    /**
     * Maps each of up to 32 values to one output int. mix, state and local carry over between
     * elements, so each output also depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 448254979;
        int mix = reverse ^ 0x1ab7d403;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            // mix >> (mix & 0x1f) equals mix only when the shift is 0 or mix is 0 or -1; in those
            // cases the else branch changes local.
            if (mix >> (mix & 0x1f) != mix) {
                mix ^= Integer.reverse(v) ^ local;
                state -= Integer.rotateLeft(state, mix & 0x1f) ^ (Integer.bitCount(local) ^ local);
            } else {
                local -= state ^ local;
            }
            int t = (local + v) * 573;
            int base = this.seed;
            int u = local ^ t - local * base;
            int shift = mix & 0x1f;
            // Shift binds tighter than &, so two bits of state just above position shift pick the
            // case.
            int op = state >>> shift & 3;
            switch (op) {
                case 0: mix ^= Integer.rotateRight(mix, base & 0x1f); break;
                case 1: mix -= state ^ v; break;
                case 2: u += mix << shift ^ state >> (base & 0x1f); break;
                case 3: mix -= (mix | state) ^ mix & 0xae; break;
                default: state ^= Integer.lowestOneBit(base) ^ u ^ mix + u;
            }
            int w = (v | u) ^ u & 0x2ac;
            int current = this.seed;
            local = u - (w - ((mix | current) ^ mix & 0x33e));
            state -= current * mix - (mix - state);
            mix ^= state;
            out[i] = Integer.rotateLeft(state, 22) ^ local ^ mix;
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into output bytes from seedVal, seed and the carried h, state and y.
     * Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedVal) {
        int h = seedVal ^ seed;
        int reverse = Integer.reverse(h);
        int state = 448254923;
        int y = reverse ^ 0x1ab7d3cb;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte b = data[i];
            int shift = y & 0x1f;
            int t = Integer.rotateRight(state, shift) + (y - state);
            int u = Integer.rotateLeft(y, t & 0x1f) ^ t;
            int w;
            // b is sign-extended to -128..127 and compared with the wrapped product. On the first
            // branch h is updated before w is derived from it; on the other, w comes from u alone.
            if ((y + y) * 909 != b) {
                h += h << shift ^ (Integer.reverse(h) ^ y);
                w = u ^ ((seed + u) * 321 ^ h - y);
            } else {
                w = (u ^ Integer.highestOneBit(u)) + (u >>> (h & 0x1f));
            }
            // The low two bits of h - b choose the step: 0 and 1 update y, while 2 and 3 rescale
            // w.
            int op = h - b & 3;
            if (op == 0) {
                y ^= (h + h) * 23 ^ Integer.rotateRight(w, seed & 0x1f);
            } else if (op == 1) {
                y += (w | y) ^ w & 0x4d;
            } else {
                w = (w + y) * 839 ^ h * y;
            }
            state = w + (h >>> (h & 0x1f));
            y ^= state * h + (Integer.reverseBytes(y) ^ h);
            h -= h * y;
            out[i] = (byte) (Integer.rotateLeft(state, 29) + y ^ h);
        }
        return out;
    }

    /**
     * Returns min(count, 64) longs, or none when count is zero or negative. count is also XORed
     * into the starting ss, so the elements depend on count and not only on their position.
     */
    public List<Long> generateLongList(int count) {
        int ss = seed ^ count;
        int reverseBytes = Integer.reverseBytes(ss);
        int state = 448255255;
        int y = reverseBytes ^ 0x1ab7d517;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int rot = Integer.rotateLeft(state, y & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Each pass adds to ss a rotation of itself by its own low five bits. There are
                // two passes per element.
                ss += Integer.rotateRight(ss, (ss & 31));
            }
            int base = this.seed;
            y = rot + rot - (rot - base);
            int t = rot + ((y >>> (base & 0x1f)) + (y >> (base & 0x1f)));
            state = t ^ (t << (ss & 0x1f) ^ (Integer.reverseBytes(y) ^ y));
            // After the shift, the cast int fills the high 32 bits and its sign extension is
            // shifted out. state & 0xffffffffL is evaluated before the ^ because & binds tighter,
            // and it zero-extends state into the low 32 bits.
            long v = (long) (Integer.rotateLeft(state, 8) + y ^ ss) << 32 ^ state & 0xffffffffL;
            list.add(v);
        }
        return list;
    }

    /**
     * Like mixString, emits one character in 32..95 per input character, up to 64, but with its
     * own update rules.
     */
    public String mixText(String text) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 448255292;
        int mix = reverse ^ 0x1ab7d53c;
        final String src = (text == null) ? "" : text;
        final int N = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = src.charAt(i);
            int t = local - ((this.seed + state) * 573 - (Integer.reverse(mix) ^ state));
            // This is the only step that reads the character; everything after works from state.
            state ^= (c | mix) ^ mix & 0x20a;
            int rounds = 2;
            int base;
            // Two rounds, with rounds equal to 2 and then 1, so the else branch shifts right by 2
            // and then by 1. base is set inside the loop, so it holds seed afterwards.
            do {
                base = this.seed;
                if (((state | base) ^ state & 0xe) <= state) {
                    state += t * base ^ (state + state) * 199;
                } else {
                    state ^= state >> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            mix -= base + mix - (mix + t);
            for (int k = 0; k < 2; k++) {
                // t ^ t is zero, so this tests whether state is non-zero.
                if ((t ^ t) != state) {
                    mix ^= state * state + (state >>> (state & 0x1f));
                } else {
                    t ^= (mix + mix) * 595 + (mix << (mix & 0x1f));
                }
            }
            local = t + ((Integer.bitCount(mix) ^ mix) - t * state);
            int idx = (Integer.rotateLeft(state, 9) ^ local ^ mix) & 0x3f;
            sb.append((char) (idx + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input value, up to 32, then returns those derived ints sorted ascending,
     * or descending when desc is true. The inputs themselves are not in the output.
     */
    public int[] selectionSort(int[] values, boolean desc) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 448255257;
        int mix = reverseBytes ^ 0x1ab7d519;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            // local ^ local is zero and - binds before ^, so t is local ^ -(seed + mix).
            int t = local ^ (local ^ local) - (this.seed + mix);
            // Runs once with k = 1, so the shift distance is 0 and the test is mix < t.
            for (int k = 1; k > 0; k--) {
                if (mix << ((k - 1) & 0x1f) < t) { t ^= t + mix; }
                else { state += Integer.reverse(t) ^ state; }
            }
            int u = t + this.seed * t;
            for (int j = 0; j < 4; j++) {
                int base = this.seed;
                if (((state | base) ^ state & 0x208) < mix) {
                    u -= base * mix + Integer.rotateRight(state, mix & 0x1f);
                } else {
                    mix = (u + u) * 977;
                }
            }
            state -= v * u ^ (this.seed ^ u);
            local = u + Integer.rotateLeft(state, u & 0x1f);
            out[i] = Integer.rotateLeft(state, 21) ^ local ^ mix;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when desc
        // is true, and swaps it into position i. With N at most 32 this takes at most 496
        // comparisons. For ascending {5, 2, 9}, pass 0 swaps 2 forward to give {2, 5, 9}, and
        // later passes swap each element with itself.
        for (int i = 0; i < N; i++) {
            int best = i;
            for (int j = i + 1; j < N; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a running XOR: out[i] is the XOR of the per-element longs for elements 0..i, so
     * out[i] ^ out[i - 1] recovers element i's own long. run starts at 0, so out[0] is the first
     * element's long.
     */
    public long[] accumulateLongs(int[] values) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 448255653;
        int mix = reverse ^ 0x1ab7d6a5;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[N];
        long run = 0L;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int t = local ^ local * v - (Integer.bitCount(mix) ^ state);
            local = t - (mix * mix ^ mix * t);
            int base = this.seed;
            int u = mix + (state + mix ^ (mix + base) * 327);
            // + binds before &, so (local + state) & 3 picks the case. Values 2 and 3 both take
            // the default.
            switch (local + state & 3) {
                case 0: state -= u + base + ((v | local) ^ local & 0x9d); break;
                case 1: state ^= v * state; break;
                default: state = v * local;
            }
            int w = u + (u ^ local ^ base + u);
            mix = w - (w - state);
            // The high 32 bits come from the rotated mix expression, and the low 32 bits from
            // state zero-extended by the mask.
            run ^= (long) (Integer.rotateLeft(state, 7) ^ local ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Output bytes, up to 32, come from k, seed and the carried h and y. Each byte's value enters
     * only through its low five bits, as the rotation distance v & 0x1f.
     */
    public byte[] encodeBytes(byte[] data, int k) {
        int h = k ^ this.seed;
        int y = Integer.reverseBytes(h) ^ 0x1ab7d61d;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte v = data[i];
            // - binds before ^, so t is y XORed with the constant minus h minus (y ^ h).
            int t = y ^ 448255517 - h - (y ^ h);
            int u = t ^ Integer.rotateLeft(448255517, v & 0x1f) + (t + h);
            Integer.lowestOneBit(this.seed);
            // u and base stay fixed in this loop, so it adds the same amount to h three times.
            for (int j = 0; j < 3; j++) {
                int base = this.seed;
                h += 448255517 * base + Integer.rotateLeft(u, base & 0x1f);
            }
            // h += u + h doubles h and adds u.
            h += u + h;
            y = (u + u) * 647 ^ Integer.rotateLeft(448255517, u & 0x1f);
            int outv = Integer.rotateLeft(448255517, 31) + y ^ h;
            out[i] = (byte) outv;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a branch and three rounds. The result depends only on x
     * and seed.
     */
    public int mixSeed(int x) {
        int h = seed ^ x;
        int y = Integer.reverse(h) ^ 0x1ab7d5cc;
        int t = 0x1ab7d5cc ^ (Integer.bitCount(y) ^ 0x1ab7d5cc) + ((h | 0x1ab7d5cc) ^ h & 0x7c);
        // In wrapping arithmetic h - (h - x - s) equals x + s, so u is x plus h shifted right by
        // its own low five bits.
        int u = h - (h - x - (h >> (h & 0x1f)));
        int w;
        // Chooses the branch by comparing a seed-derived value with x as signed ints.
        if ((Integer.reverseBytes(seed) ^ t) > x) {
            w = u ^ (Integer.reverseBytes(x) ^ y);
            y += w + x;
        } else {
            w = u + ((u | u) ^ u & 0x256);
        }
        for (int r = 3; r > 0; r--) {
            // Each round subtracts from w either t * w or a rotation of t, depending on whether w
            // - seed is at most t.
            w -= w - seed <= t ? t * w : Integer.rotateLeft(t, w & 0x1f);
        }
        return Integer.rotateLeft(t, 11) ^ (w ^ t + y) ^ y - ((t ^ x) + (x + t) * 237);
    }

    /**
     * Produces up to 32 output bytes from m, seed and the carried h, state and y. Null data gives
     * an empty array.
     */
    public byte[] transformBytes(byte[] data, int m) {
        int h = m ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 448255619;
        int y = reverseBytes ^ 0x1ab7d683;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte v = data[i];
            // The shift comes from the sign-extended byte's low five bits, so (byte) -1 gives 31.
            int shift = v & 0x1f;
            int t = h ^ Integer.rotateLeft(state, shift);
            switch ((Integer.highestOneBit(y) ^ t) & 3) {
                case 0: y -= (t | state) ^ t & 0x35b ^ (Integer.highestOneBit(t) ^ state); break;
                case 1: y -= Integer.rotateLeft(t, shift) + (t - this.seed); break;
                case 2: t = Integer.rotateRight(y, y & 0x1f); break;
                case 3: state -= state + v - t * y; break;
                default: y += (Integer.highestOneBit(state) ^ state) - (y - y);
            }
            // This computes h = t * (1 + v). When v is -1, h becomes zero before the four rounds
            // below.
            h = t + t * v;
            int w = state + ((Integer.highestOneBit(h) ^ state) - Integer.rotateRight(state, state & 0x1f)) - (v ^ y ^ y * h);
            // Four rounds each fold y + seed into h and add a rotation by the seed's low five
            // bits.
            for (int q = 4; q > 0; q--) {
                int base = this.seed;
                int z = h ^ y + base;
                h = z + Integer.rotateRight(z, base & 0x1f);
            }
            state = w ^ w >>> (h & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(state, 31) + y ^ h);
        }
        return out;
    }

    /**
     * Emits one output byte per input byte, up to 32, with h, y and state carried between bytes.
     * Each byte enters through t = y + v.
     */
    public byte[] foldBytes(byte[] data, int m) {
        int h = m ^ seed;
        int reverse = Integer.reverse(h);
        int state = 448255618;
        int y = reverse ^ 0x1ab7d682;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte v = data[i];
            int t = y + v;
            // h is rebuilt only when y + v lands exactly on state. Otherwise y absorbs h and
            // state.
            if (t == state) {
                h = (h ^ state - v) * y;
            } else {
                y += h + state - t * 393;
            }
            y = y * h ^ (y ^ state);
            h += y + state;
            state ^= h + state - (Integer.highestOneBit(h) ^ y);
            int outv = Integer.rotateLeft(state, 20) + y ^ h;
            out[i] = (byte) outv;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals x, or -1. Like
     * indexOfMatch, it compares the mixed value with x, not values[i].
     */
    public int findIndex(int[] values, int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int state = 448255064;
        int y = bitCount ^ 0x1ab7d458;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            state -= state << (seed & 0x1f) ^ (Integer.lowestOneBit(state) ^ y);
            if (Integer.rotateRight(state, y & 0x1f) == y) {
                h = h ^ (h * v ^ seed * state) ^ (y + v) * 525;
            } else {
                state -= state + v;
            }
            // h ^ h is zero, so y becomes the negation of the bracketed sum.
            y = (h ^ h) - ((y & 0x29a ^ (y | v)) + v);
            if ((Integer.rotateLeft(state, 14) ^ h ^ y) == x) { idx = i; }
        }
        return idx;
    }

    /**
     * Same contract as findIndex: the last matching index or -1. The mixing uses a four-way switch
     * on a rotation of state.
     */
    public int locateIndex(int[] values, int x) {
        int h = seed ^ x;
        int reverse = Integer.reverse(h);
        int state = 448255397;
        int y = reverse ^ 0x1ab7d5a5;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int t = y - ((Integer.bitCount(seed) ^ y) - (y << (h & 0x1f)));
            // Two bits of state, rotated by the seed's low five bits, pick the update.
            switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                case 0: state += h + v ^ h + h; break;
                case 1: state = (state & 0xa ^ (state | v)) + (Integer.reverse(h) ^ h); break;
                case 2: h ^= t * h ^ (h ^ v); break;
                default: state -= (t << (seed & 0x1f)) - (h + h); break;
            }
            state -= t - h;
            int u = t ^ t - state - (v + state) * 737;
            y = u - ((u << (h & 0x1f)) - (Integer.highestOneBit(state) ^ state));
            if ((Integer.rotateLeft(state, 6) - y ^ h) == x) { idx = i; }
        }
        return idx;
    }

    /**
     * Derives one int per input, up to 32, then sorts the derived ints with insertion sort,
     * ascending or, when desc is true, descending. Each value is offset by local before mixing,
     * and some cases change local, so later values depend on earlier ones.
     */
    public int[] insertionSort(int[] values, boolean desc) {
        int local = this.seed;
        int state = 0x1ab7d749 ^ Integer.reverseBytes(local);
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i] + local;
            int t = v * 737;
            int u = Integer.rotateRight(state, t & 0x1f) ^ v;
            int base = this.seed;
            // - binds before &, so (t - base) & 3 selects the case.
            switch (t - base & 3) {
                case 0: u -= u >> (local & 0x1f); break;
                case 1: t += t * local; break;
                case 2: local -= base * t; break;
                case 3: local += Integer.rotateRight(t, local & 0x1f); break;
                default: local ^= Integer.rotateLeft(t, local & 0x1f);
            }
            // u ^ (lowestOneBit(u) ^ u) is lowestOneBit(u), so state keeps only the lowest set bit
            // of u, or 0 when u is 0. For u = 12, state becomes 4.
            state = u ^ (Integer.lowestOneBit(u) ^ u);
            out[i] = Integer.rotateLeft(t, 14) - state ^ local;
        }
        // Insertion sort: strict comparisons stop at equal keys, so equal values keep their order.
        // For ascending {3, 1, 2}, i = 1 shifts 3 right to give {1, 3, 2}, and i = 2 shifts 3
        // again to give {1, 2, 3}.
        for (int i = 1; i < N; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into a long. Null rows are skipped without
     * changing the state, and longer rows contribute only their first 16 entries. A null or empty
     * matrix returns the long built from the starting values.
     */
    public long hashMatrix(int[][] m) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 448255531;
        int mix = reverse ^ 0x1ab7d62b;
        final int R = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int x = mix - (mix + local + (this.seed ^ mix));
                local ^= Integer.rotateRight(state, local & 0x1f);
                // Two bits of x * local choose the update. Case 0 resets state, case 1 sets local
                // from the element, and cases 2 and 3 subtract seed + state from state, which
                // leaves state as -seed.
                switch (x * local & 3) {
                    case 0: state = ((this.seed | x) ^ x & 0x35f) + (local + x); break;
                    case 1: local = (v + x) * 471; break;
                    default: state -= this.seed + state;
                }
                int base = this.seed;
                mix = x + (x + base - (base + local));
                // The two passes multiply local by state twice, that is by state squared, with
                // wraparound.
                for (int r = 0; r < 2; r++) {
                    local *= state;
                }
            }
        }
        // The high half comes from rotateLeft(state, 1) + mix ^ local, and the low half from state
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(state, 1) + mix ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to one output int. state, local and mix carry over, so each
     * output depends on earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 448255372;
        int mix = bitCount ^ 0x1ab7d58c;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int t = state ^ mix - state + ((local | v) ^ local & 0x167);
            int base = this.seed;
            state = t ^ mix * t - (mix - v);
            // local becomes state shifted right arithmetically by a distance taken from local and
            // seed, so it keeps state's sign.
            local = state >> ((local ^ local * base) & 0x1f);
            // + binds before &, so (state + mix) & 3 picks the case.
            switch (state + mix & 3) {
                case 0: state += local + mix - (Integer.reverse(base) ^ state); break;
                case 1: state ^= (local ^ base) + (Integer.reverseBytes(local) ^ state); break;
                case 2: state ^= state * state - (base + local); break;
                default: mix -= mix - mix ^ (base ^ state);
            }
            out[i] = Integer.rotateLeft(state, 12) ^ local ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int, with no loop over data.
     */
    public int combineInts(int major, int minor) {
        int x = major ^ minor ^ seed;
        int reverse = Integer.reverse(x);
        int state = 448254962;
        int y = reverse ^ 0x1ab7d3f2;
        int shift = y & 0x1f;
        int t = x - ((y << shift) + ((x | y) ^ x & 0x2b6));
        // In wrapping arithmetic t - (t - seed) is seed, so u starts equal to seed.
        int u = t - (t - seed);
        for (int k = 3; k > 0; k--) {
            // Each of three rounds either folds state's high bits into its low bits, or XORs u
            // with state - state, which is zero. Which one runs depends on u + y compared with
            // state.
            if (u + y <= state) {
                state ^= state >>> (state & 0x1f);
            } else {
                u ^= state - state;
            }
        }
        int w = state << shift;
        // w ^ w is zero, so the rotated term is rotateLeft(state, 3).
        return u ^ Integer.rotateLeft(state ^ (w ^ w), 3) ^ w;
    }

    /**
     * Scales up to 32 values like scaleDoubles, by a factor from 1 to 128 over |mix| + 1. Here,
     * though, the factor reads the low 32 bits of each value's IEEE 754 bit pattern and carries
     * state over, so each output depends on earlier inputs.
     */
    public double[] scaleDoubleBits(double[] values) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 448255566;
        int mix = bitCount ^ 0x1ab7d64e;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            int[] parts = new int[2];
            // Narrowing to int keeps the low 32 bits of the bit pattern. For 1.0 those bits are
            // all zero.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int t = local ^ (Integer.lowestOneBit(lo) ^ state);
            parts[0] = Integer.rotateLeft(t, t & 0x1f);
            parts[1] = mix - this.seed;
            // XORs t with both parts and with mix. parts[0] comes from t, and parts[1] from mix
            // and seed.
            for (int z = 0; z < 2; z++) {
                t ^= parts[z] ^ mix;
            }
            int z = 4;
            // Four rounds, with z equal to 4, 3, 2 and 1. z also multiplies t in the update.
            do {
                int u = (t | lo) ^ t & 0x37e;
                int base = this.seed;
                mix += u ^ t + base;
                t += Integer.rotateRight(t, base & 0x1f) ^ t * z;
            } while (--z > 0);
            local = t ^ (state ^ t);
            state ^= this.seed * mix - local * state;
            double s = ((Integer.rotateLeft(state, 8) ^ local ^ mix) & 0x7f) + 1.0;
            // The divisor is at least 1. Zero inputs stay zero and NaN stays NaN.
            out[i] = values[i] * s / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces output in the same shape as hashKeys: prefix + key + hex code mapped to the value
     * text, in input order, and an empty map for null input. Later duplicate keys overwrite
     * earlier ones. The code comes from this method's own update rules.
     */
    public Map<String, String> prefixKeysHash(Map<String, String> in, String pre) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 448255754;
        int mix = reverseBytes ^ 0x1ab7d70a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int base = this.seed;
            // + binds tightest, then &, then ^, so t adds to local the value (base | mix) ^ (mix &
            // 0x1b2) ^ (state + base).
            int t = local + ((base | mix) ^ mix & 0x1b2 ^ state + base);
            int shift = state & 0x1f;
            local = t - Integer.rotateRight(t, shift);
            mix = (mix ^ ((local | local) ^ local & 0x1c6)) - (Integer.lowestOneBit(state) ^ local);
            // Two bits of mix * local choose the update. Case 2 uses the key's hashCode as a
            // rotation distance; it is the only place the key's hash enters the state.
            switch (mix * local & 3) {
                case 0: local += (this.seed + mix) * 625; break;
                case 1: state ^= (state ^ mix) - Integer.rotateLeft(local, mix & 0x1f); break;
                case 2: mix += Integer.rotateLeft(mix, h & 0x1f) ^ (local ^ local); break;
                default: local = Integer.rotateRight(state, shift);
            }
            state += Integer.rotateLeft(local, this.seed & 0x1f);
            String code = p + k + Integer.toHexString(Integer.rotateLeft(state, 24) - mix ^ local);
            String val = String.valueOf(e.getValue());
            out.put(code, val);
        }
        return out;
    }

    /**
     * Like hashMatrix, hashes up to 16 by 16 entries into a long and skips null rows, but reads
     * each row's first 16 entries from last to first.
     */
    public long hashMatrixReverse(int[][] m) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 448255307;
        int mix = bitCount ^ 0x1ab7d54b;
        final int R = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // c - 1 - j walks indices c - 1 down to 0. For a row of 20 entries c is 16, so
                // indices 15 to 0 are read and 16..19 are ignored.
                int v = m[i][c - 1 - j];
                int t = local + (this.seed * mix ^ mix << (state & 0x1f));
                mix = Integer.lowestOneBit(mix) ^ state;
                int base = this.seed;
                switch ((mix + base) * 997 & 3) {
                    case 0: mix ^= ((t | base) ^ t & 0x316) + (t ^ state); break;
                    case 1: t ^= mix + t; break;
                    case 2: t ^= mix; break;
                    case 3: t += t - t - (state + mix) * 915; break;
                    default: state ^= (t + t) * 289;
                }
                // The element only sets a shift distance here, v & 0x1f, so values that agree in
                // their low five bits act alike.
                int u = state + (mix >> (v & 0x1f) ^ ((mix | mix) ^ mix & 0x2c5));
                state = u + (u + u) * 563;
                local = t ^ (Integer.reverse(base) ^ state ^ ((this.seed | t) ^ t & 0x137));
            }
        }
        return (long) (Integer.rotateLeft(state, 1) + mix ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Passes x through a new HashMixer4's mixOne first, then mixes the result with the seed. The
     * outcome therefore also depends on what mixOne returns.
     */
    public int mixSeeded(int x) {
        HashMixer4 h = new HashMixer4();
        x = h.mixOne(x);
        int reverse = Integer.reverse(seed ^ x);
        int state = 448255187;
        int y = reverse ^ 0x1ab7d4d3;
        int t = y * x;
        // Three rounds each subtract from state its own right shift by t's low five bits.
        for (int i = 0; i < 3; i++) {
            state -= state >> (t & 0x1f);
            y ^= y ^ y;
        }
        int u = state ^ (t * t ^ (state ^ x));
        int w = y ^ ((u | x) ^ u & 0x206);
        int z = t + (Integer.reverseBytes(w) ^ t);
        // Two bits of bitCount(x) ^ w pick the case. Values 2 and 3 share the default, which folds
        // w into u.
        switch ((Integer.bitCount(x) ^ w) & 3) {
            case 0: w += x * u ^ w - u; break;
            case 1: w = w * u ^ (z + w) * 587; break;
            default: u ^= w >>> (z & 0x1f);
        }
        return Integer.rotateLeft(u, 25) + w ^ z;
    }

    /**
     * Combines two ints and the seed into one int.
     */
    public int combineMix(int major, int minor) {
        int h = minor ^ major ^ seed;
        int reverse = Integer.reverse(h);
        int state = 448255454;
        // h >>> 30 keeps only the top two bits of h, a value from 0 to 3.
        int t = h - ((h >>> 30) - (seed + h) * 893);
        int u = t + Integer.rotateLeft(448255454, t & 0x1f);
        int w = ((reverse ^ 0x1ab7d5de) + major) * 557;
        for (int i = 3; i > 0; i--) {
            // u - u is zero, so this branch runs when state is zero or negative.
            if (u - u >= state) {
                u -= (w << (major & 0x1f)) - (u + u);
            } else {
                // lowestOneBit(i - 1) is 2, 1, then 0 as i goes 3, 2, 1.
                state += (state ^ u) - (Integer.lowestOneBit(i - 1) ^ state);
            }
        }
        int z = state ^ (state ^ state) - Integer.rotateLeft(u, u & 0x1f);
        return (seed | z) ^ z & 0x222 ^ u * major ^ Integer.rotateLeft(z, 2) ^ w;
    }

    /**
     * Returns an array as long as data, capped at 32, but the loop does not read the data bytes.
     * Each output byte comes from key, seed and the carried h, state and y, so for the same key,
     * inputs of equal length give the same output.
     */
    public byte[] mixBytesByKey(byte[] data, int key) {
        int h = key ^ this.seed;
        int reverse = Integer.reverse(h);
        int state = 448255015;
        int y = reverse ^ 0x1ab7d427;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            if (state << (y & 0x1f) >= 1) {
                y = h * h ^ state - h;
            }
            Integer.reverse(h);
            int base = this.seed;
            // + binds before ^, so h becomes base ^ h ^ (h + base).
            h ^= base ^ h ^ h + base;
            state = (y + y) * 407;
            // Each of four rounds resets y from h shifted by the seed's low five bits, then adds
            // to state a right shift of itself plus state + j.
            for (int j = 0; j < 4; j++) {
                y = h << (this.seed & 0x1f);
                state += (state >>> (y & 0x1f)) + (state + j);
            }
            int outv = Integer.rotateLeft(state, 31) + y ^ h;
            out[i] = (byte) outv;
        }
        return out;
    }

    /**
     * Returns min(count, 64) longs, or none when count is zero or negative. idx counts down from
     * limit - 1 to 0 and drives the shift amounts, while ss starts from seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int ss = seed ^ count;
        int bitCount = Integer.bitCount(ss);
        int state = 448255638;
        int y = bitCount ^ 0x1ab7d696;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int shift = idx & 0x1f;
            int t = y + ((y >> shift) + (y + idx));
            int u = t ^ t >>> shift;
            for (int j = 0; j < 2; j++) {
                if ((state + j) * 147 <= 15) {
                    state += Integer.rotateLeft(ss, shift);
                } else {
                    u += ss ^ state;
                }
            }
            int w = ss >> shift;
            int sum = u + w;
            // Two bits of sum * 235 pick one of four updates.
            switch (sum * 235 & 3) {
                case 0: u -= sum; break;
                case 1: state -= (state ^ u) - (u ^ u); break;
                case 2: u ^= state - idx + (u >> (u & 0x1f)); break;
                case 3: u ^= (seed | u) ^ u & 0x39e ^ ((w | u) ^ w & 0x74); break;
                default: state -= state + state + u * u;
            }
            y = u + (idx ^ w ^ (Integer.highestOneBit(seed) ^ u));
            ss = w - (y - seed - (y << (state & 0x1f)));
            // The high 32 bits come from rotateLeft(state, 3) + y ^ ss, and the low 32 bits from
            // state.
            long v = (long) (Integer.rotateLeft(state, 3) + y ^ ss) << 32 ^ state & 0xffffffffL;
            list.add(v);
        }
        return list;
    }

    /**
     * Emits one output byte per input byte, up to 32. The byte enters only through
     * Integer.lowestOneBit(v): 12 gives 4, 0 gives 0 and (byte) -128 gives 128, so bytes with the
     * same lowest set bit act alike.
     */
    public byte[] hashBytes(byte[] data, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 448255429;
        int y = reverseBytes ^ 0x1ab7d5c5;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte v = data[i];
            h += y - h - ((seed | h) ^ h & 0x18e);
            // Three rounds alternate between adding to state and resetting h from y + state, so h
            // after the loop depends on the last state.
            for (int l = 0; l < 3; l++) {
                state += h ^ Integer.lowestOneBit(v);
                h = (y + state) * 369;
            }
            int t = (Integer.lowestOneBit(seed) ^ h) + state * h;
            y = Integer.rotateRight(t, t & 0x1f) + (Integer.lowestOneBit(seed) ^ state);
            out[i] = (byte) (Integer.rotateLeft(state, 13) ^ h ^ y);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long with carried state. A null or empty array returns the
     * long built from the starting values.
     */
    public long hashLongs(long[] values) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 448255818;
        int mix = reverse ^ 0x1ab7d74a;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < N; i++) {
            long bits = values[i];
            // XORs the high and low halves, the same formula Long.hashCode uses. For
            // 0x0000000100000002L this gives 3.
            int h = (int) (bits ^ (bits >>> 32));
            int t = mix + ((local + h) * 41 ^ Integer.rotateRight(local, local & 0x1f));
            local = local - ((local + state) * 877 ^ ((state | local) ^ state & 0x1c9)) + ((this.seed | t) ^ t & 0x10b);
            mix = t ^ ((local | local) ^ local & 0x113);
            // Four rounds mix h into mix, and rotate local into state by state's own low five
            // bits.
            for (int u = 0; u < 4; u++) {
                mix = (Integer.bitCount(h) ^ state) - (mix + h) * 621;
                state ^= Integer.rotateLeft(local, state & 0x1f);
            }
            state = mix - (state + (mix - h));
        }
        // Packs rotateLeft(state, 8) ^ local ^ mix into the high half and state into the low half.
        return (long) (Integer.rotateLeft(state, 8) ^ local ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Works like combineLongs: two adjusted magnitudes, each at least 1, are reduced by Euclid's
     * algorithm and XORed with a mixed int. z and fold are derived by this method's own steps.
     */
    public long gcdCombine(int major, int minor) {
        int h = major ^ minor ^ seed;
        int y = Integer.reverseBytes(h) ^ 0x1ab7d6ae;
        int state = 448255662 - (Integer.rotateLeft(y, seed & 0x1f) - seed * y);
        int t = Integer.reverse(state) ^ state;
        int shift = state & 0x1f;
        int u = y - (t - (y << shift));
        int w = h - (((h | h) ^ h & 0xeb) + (seed ^ h));
        if (Integer.rotateRight(w, shift) >= state) {
            // u ^ u is zero, so zero adds nothing in the next line.
            int zero = u ^ u;
            w = zero ^ state + zero + (Integer.reverseBytes(major) ^ u);
        } else {
            u -= Integer.bitCount(state) ^ state;
        }
        int z = w + (w >> (seed & 0x1f));
        // Four rounds fold major, seed and u into state.
        for (int i = 4; i > 0; i--) {
            int p = state - (state - major - (seed + state) * 91);
            state = p + (p - u ^ z + u);
        }
        int fold = state ^ u - seed;
        long ma = Math.abs((long) major) + (z & 0xff) + 1L;
        long mi = Math.abs((long) minor) + (fold & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (mi != 0L) { long rem = ma % mi; ma = mi; mi = rem; }
        // The int is sign-extended, so a negative value also flips the high 32 bits of the gcd. +
        // binds before ^, giving z ^ (rotateLeft(fold, 17) + u).
        return ma ^ (z ^ Integer.rotateLeft(fold, 17) + u);
    }

    /**
     * Groups up to 32 values into buckets 0..2, reading them from last to first. Keys appear in
     * first-hit order, and each stored entry is v ^ mix.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 448254965;
        int mix = reverse ^ 0x1ab7d3f5;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < N; i++) {
            // (N - 1) - i walks indices N - 1 down to 0, so for four values the order is 3, 2, 1,
            // 0.
            int v = values[(N - 1) - i];
            int shift = mix & 0x1f;
            int t = state ^ mix << shift;
            int vs = v & 0x1f;
            int u = t - (t << vs ^ (Integer.highestOneBit(t) ^ mix));
            mix += Integer.rotateLeft(local, shift);
            int w = u + (Integer.highestOneBit(local) ^ mix ^ mix >> vs);
            state = w * w + (w - mix);
            int z = local ^ state - local;
            local = z ^ ((this.seed | mix) ^ mix & 0x2dc ^ (z + v) * 463);
            // Clearing the sign bit before % 3 keeps the bucket in 0..2.
            int b = ((Integer.rotateLeft(state, 13) - mix ^ local) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(b);
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(b, list); }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Derives one int per value, up to 32, then insertion-sorts the derived ints. Equal values
     * keep their order.
     */
    public int[] insertionSortDirected(int[] values, boolean desc) {
        int local = this.seed;
        Integer.reverse(local);
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        int state = 448255585;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int t = (state + local) * 551;
            int s = 2;
            do {
                // Two rounds. (local | local) ^ local & 0x29f is local with the bits of 0x29f
                // cleared.
                t = t * local ^ (t ^ v) ^ ((local | local) ^ local & 0x29f);
            } while (--s > 0);
            state = t + ((t << (t & 0x1f)) + local * t);
            // + binds before ^, so this is local ^ (rotateLeft(state, 14) + (v + local) * 233).
            out[i] = local ^ Integer.rotateLeft(state, 14) + (v + local) * 233;
        }
        for (int i = 1; i < N; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long like hashLongs, reducing each long to an int by XORing
     * its halves.
     */
    public long hashLongArray(long[] values) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 448255290;
        int mix = reverse ^ 0x1ab7d53a;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < N; i++) {
            long bits = values[i];
            int h = (int) (bits ^ (bits >>> 32));
            Integer.rotateLeft(state, this.seed & 0x1f);
            int base = this.seed;
            // - binds before ^, so mix is base ^ local ^ (state - base).
            mix = base ^ local ^ state - base;
            int t = state ^ Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.highestOneBit(local) ^ local) + (local + mix) * 137;
            for (int q = 2; q > 0; q--) {
                // The rotated local is compared as a signed int with 1 when q is 2, then with 0
                // when q is 1.
                if (Integer.rotateRight(local, local & 0x1f) <= q - 1) {
                    local += this.seed + mix;
                } else {
                    mix = mix * mix ^ ((t | local) ^ t & 0x284);
                }
            }
            state = t - (Integer.lowestOneBit(h) ^ mix ^ t + local);
        }
        return (long) (Integer.rotateLeft(state, 22) + mix ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives one int per value, up to 32, then selection-sorts the derived ints ascending or
     * descending.
     */
    public int[] selectionSortDirected(int[] values, boolean desc) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 448255047;
        int mix = reverseBytes ^ 0x1ab7d447;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int t = (mix ^ (state + state) * 601 - (mix ^ v)) + (state ^ local);
            for (int j = 0; j < 2; j++) {
                int u = state - t * local;
                state = u - (u >> (this.seed & 0x1f) ^ (t ^ u));
            }
            int base = this.seed;
            // The case comes from local and seed only, not from the element.
            switch (((local | base) ^ local & 0x3ca) & 3) {
                case 0: t -= local + base - base * state; break;
                case 1: t = local + local; break;
                case 2: state = t * t - Integer.rotateLeft(local, v & 0x1f); break;
                default: t -= t - base + base * state;
            }
            mix = (v ^ local) - (t + t);
            out[i] = Integer.rotateLeft(state, 4) - mix ^ local;
        }
        // Same selection sort as selectionSort. The swap runs even when best equals i, which
        // leaves the array unchanged.
        for (int i = 0; i < N; i++) {
            int best = i;
            for (int j = i + 1; j < N; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a running difference: run starts at 0 and each element's long is subtracted with
     * wraparound. So out[i - 1] - out[i] recovers element i's long, and out[0] is its negation.
     */
    public long[] accumulateLongsSubtract(int[] values) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 448255782;
        int mix = reverseBytes ^ 0x1ab7d726;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[N];
        long run = 0L;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            for (int r = 2; r > 0; r--) {
                // Compares seed + local with 1, then with 0, as signed ints. The else branch sets
                // state to local shifted right by state's low five bits.
                if (this.seed + local < r - 1) {
                    state -= local * mix + (mix & 0x379 ^ (mix | local));
                } else {
                    state = local >> (state & 0x1f);
                }
            }
            local = local - (Integer.lowestOneBit(mix) ^ mix) ^ state << (state & 0x1f);
            int t = mix + ((local | mix) ^ local & 0x1fa ^ local << (this.seed & 0x1f));
            state += state ^ t ^ t * v;
            // Three rounds. state is XORed with the same reverse(t) each time, so overall it ends
            // XORed with it once, while local reads the alternating values in between.
            for (int r = 0; r < 3; r++) {
                local ^= (this.seed + local) * 393 - (t + state) * 543;
                state ^= Integer.reverse(t);
            }
            mix = t + (Integer.highestOneBit(v) ^ state);
            // The combined long carries the mixed int in the high half and state in the low half.
            run -= (long) (Integer.rotateLeft(state, 11) - mix ^ local) << 32 ^ state & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

}
