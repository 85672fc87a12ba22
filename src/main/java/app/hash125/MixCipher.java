/*
 * Runs a set of independent, deterministic integer mixing routines over ints, longs, doubles,
 * bytes, strings and string arrays. Each method starts from the mutable seed plus its own
 * constants, carries local acc/state/mix variables across the loop, and reads at most 32 array
 * elements or 64 characters. Outputs come from that running state: mixed arrays, 64-bit values
 * packed from two ints, strings cut at state-chosen points, scaled doubles, counting maps and
 * GCD-based mixes. No method here assigns seed, so results depend only on the arguments and the
 * seed's current value. Null arrays and strings are treated as empty.
 */
package app.hash125;

import app.hash141.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixCipher 
{
    /**
     * Public and mutable, and read by every method as its starting value. Changing it between
     * calls changes every later result.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so two fresh instances give identical outputs for identical inputs.
     */
    public MixCipher() {
this.seed = 64539;
this.salt = 944867434L;
}

    /**
     * Returns one int for each of the first 32 elements. acc, state and mix carry over from
     * element to element, so each output depends on every earlier input as well as its own.
     */
    public int[] mixInts(int[] xs) {
int acc = seed;
int state = 944867716;
int mix = Integer.bitCount(acc) ^ 0x38518984;
int n = xs == null ? 0 : Math.min(xs.length, 32);
int[] out = new int[n];
for (int i = 0; i < n; i++) {
    int v = xs[i];
    // Only the low 5 bits are kept, so sh is always 0..31.
    int sh = v & 0x1f;
    // Additive operators bind tighter than ^, so this is mix ^ ((mix >>> sh) + (mix + v) * 767).
    int w = mix ^ (mix >>> sh) + (mix + v) * 767;
    for (int k = 0; k < 2; k++) {
        acc ^= (state + w) * 205 + seed * state;
        w ^= acc + w;
    }
    int t = acc ^ acc + acc;
    acc = t - ((Integer.highestOneBit(w) ^ state) - (Integer.reverseBytes(seed) ^ t));
    if (Integer.rotateRight(state, seed & 0x1f) >= state) {
        state -= seed * acc;
        w += v ^ acc ^ acc >> (w & 0x1f);
    } else {
        acc ^= w - w - Integer.rotateRight(acc, sh);
    }
    mix = w ^ ((state | acc) ^ state & 0x68) + (w ^ acc);
    state ^= Integer.rotateRight(mix, acc & 0x1f);
    // Evaluates as (rotateLeft(state, 28) - mix) ^ acc, because subtraction binds tighter than
    // xor.
    out[i] = Integer.rotateLeft(state, 28) - mix ^ acc;
}
return out;

}

    /**
     * Visits the capped elements last to first. With more than 32 elements this means elements 31
     * down to 0, not the final 32. Empty or null input skips the loop, so the result then depends
     * only on seed.
     */
    public long mixLongs(long[] xs) {
int acc = seed;
int state = 944867536;
int mix = Integer.bitCount(acc) ^ 0x385188d0;
int n = xs == null ? 0 : Math.min(xs.length, 32);
for (int i = 0; i < n; i++) {
    long z = xs[n - 1 - i];
    // Folds the 64-bit value into 32 bits by xoring its high half into its low half.
    int u = (int) (z ^ z >>> 32);
    acc = state << (mix & 0x1f);
    int t;
    if (acc - u <= u) {
        state ^= Integer.bitCount(mix) ^ state;
        t = mix + ((acc | u) ^ acc & 0x28e);
    } else {
        t = mix - (mix + u);
    }
    state += acc + acc;
    int w = t + ((t >> (acc & 0x1f)) + (t - t));
    mix = w + ((u + acc) * 867 ^ state >> (w & 0x1f));
}
// Packs two ints into a long: the high word holds rotate ^ acc ^ mix, and the low word holds
// state. The mask stops a negative state from sign-extending over the high word. For example,
// state = -1 without the mask would flip all 32 high bits.
return (long) (Integer.rotateLeft(state, 8) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;

}

    /**
     * Same packing as mixLongs, but the elements are read in forward order and the values are
     * mixed with different rounds.
     */
    public long foldLongs(long[] xs) {
int acc = seed;
int state = 944868215;
int mix = Integer.reverse(acc) ^ 0x38518b77;
int n = xs == null ? 0 : Math.min(xs.length, 32);
for (int i = 0; i < n; i++) {
    long z = xs[i];
    int u = (int) (z ^ z >>> 32);
    for (int k = 0; k < 1; k++) {
        state -= (state >>> (state & 0x1f)) - (mix - mix);
        // acc - (mix + acc) simplifies to -mix, so acc becomes the negation of mix here.
        acc -= mix + acc;
    }
    Integer.rotateLeft(acc, mix & 0x1f);
    for (int k = 0; k < 3; k++) {
        // Three rounds, each feeding the updated mix back into the next one.
        mix -= Integer.rotateLeft(state, acc & 0x1f) + (state + mix) * 31;
    }
    acc += Integer.reverseBytes(u) ^ mix;
    state ^= (mix ^ state) + (acc ^ mix);
    mix += acc * mix + (mix ^ state);
}
return (long) (Integer.rotateLeft(state, 9) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;

}

    /**
     * Reads the first 64 characters from last to first and appends each one to the current piece.
     * A piece is closed whenever bit 2 of the derived value is clear. Joining the result therefore
     * gives those characters reversed. For example, "abc" visits c, b, a, and a cut after b yields
     * ["cb", "a"].
     */
    public List<String> splitWords(String s) {
int acc = seed;
int state = 944867958;
int mix = Integer.reverseBytes(acc) ^ 0x38518a76;
if (s == null) {
    s = "";
}
int n = Math.min(s.length(), 64);
List<String> out = new ArrayList<>();
StringBuilder cur = new StringBuilder();
for (int i = 0; i < n; i++) {
    char ch = s.charAt(n - 1 - i);
    int t = mix ^ state + acc + (Integer.reverseBytes(mix) ^ state);
    acc ^= t * ch ^ (Integer.lowestOneBit(acc) ^ acc);
    for (int j = 0; j < 3; j++) {
        state -= acc - acc;
        t = ((state | j) ^ state & 0x157) - Integer.rotateLeft(acc, j & 0x1f);
    }
    mix = t - ((acc | t) ^ acc & 0x304 ^ Integer.rotateRight(state, acc & 0x1f));
    // The character is added before the cut test, so a piece is never empty.
    cur = cur.append(ch);
    if (((Integer.rotateLeft(state, 12) - mix ^ acc) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
    }
}
// Keeps whatever follows the last cut. Empty input returns an empty list.
if (cur.length() > 0) {
    out.add(cur.toString());
}
return out;

}

    /**
     * Returns each value multiplied by a state-derived factor. The factor keeps the sign, so zero
     * stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] ds) {
int acc = seed;
int state = 944867551;
int mix = Integer.bitCount(acc) ^ 0x385188df;
int n = ds == null ? 0 : Math.min(ds.length, 32);
double[] out = new double[n];
for (int i = 0; i < n; i++) {
    // Uses only the low 32 bits of the IEEE bit pattern as mixing input.
    int lo = (int) Double.doubleToLongBits(ds[i]);
    int[] steps = new int[3];
    int first = mix + state;
    int second = (seed + mix) * 855;
    steps[0] = first;
    steps[1] = second;
    steps[2] = first * 781;
    for (int k = 0; k < 3; k++) {
        int step = steps[k];
        mix += step * mix ^ (mix ^ step);
    }
    int t = (state >> (mix & 0x1f)) - (Integer.highestOneBit(seed) ^ acc);
    state ^= (t + state) * 731 + (lo + acc);
    mix = t - (t + t + (acc - t));
    // The multiplier is ((... ) & 0x7f) + 1, which lies in 1..128. Widening mix to double before
    // abs makes even Integer.MIN_VALUE give a positive divisor of at least 1.
    out[i] = ds[i] * (((Integer.rotateLeft(state, 7) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
}
return out;

}

    /**
     * Splits the text like splitWords, also reading it last to first. A piece is cut when the low
     * 3 bits of the derived value are zero, and the pieces come back as an array.
     */
    public String[] splitTokens(String s) {
int acc = seed;
int state = 944868107;
int mix = Integer.reverse(acc) ^ 0x38518b0b;
if (s == null) {
    s = "";
}
int n = Math.min(s.length(), 64);
List<String> out = new ArrayList<String>();
StringBuilder cur = new StringBuilder();
for (int i = 0; i < n; i++) {
    char ch = s.charAt(n - 1 - i);
    int t = acc - (mix + acc ^ state + state);
    int u;
    // Multiplying the char into the test means the branch taken depends on both the character and
    // the running state.
    if ((t + ch) * 457 != mix) {
        t ^= (t ^ state) + t * t;
        u = Integer.rotateLeft(mix, seed & 0x1f) ^ (t + state) * 17;
    } else {
        u = Integer.rotateRight(mix, t & 0x1f) + (Integer.bitCount(t) ^ state);
    }
    acc = t - u;
    int current = seed;
    mix -= Integer.highestOneBit(current) ^ acc ^ mix + current;
    state -= (state ^ ch) - (acc + ch) * 975;
    cur = cur.append(ch);
    if (((Integer.rotateLeft(state, 15) ^ acc ^ mix) & 7) == 0) {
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
     * Reads at most 16 rows and 16 columns per row. Ragged rows are handled because the column
     * limit is taken per row, and null rows are skipped without touching the state.
     */
    public long digestRows(int[][] m) {
int acc = seed;
int state = 944867754;
int mix = Integer.bitCount(acc) ^ 0x385189aa;
int rows = (m == null) ? 0 : Math.min(m.length, 16);
for (int r = 0; r < rows; r++) {
    int[] rr = m[r];
    if (rr == null) {
        continue;
    }
    int cols = Math.min(rr.length, 16);
    for (int c = 0; c < cols; c++) {
        int cv = m[r][c];
        // mix - mix is zero, so this leaves mix as it was.
        mix -= mix - mix;
        int t = acc - (Integer.bitCount(seed) ^ state);
        // Shifts state by the low 5 bits of the cell value and compares the result with the raw
        // value. This picks which of two formulas rebuilds acc.
        if (state << (cv & 0x1f) <= cv) {
            acc = t ^ state;
            mix = state >>> (seed & 0x1f) ^ state - acc;
        } else {
            acc = t - Integer.rotateLeft(mix, t & 0x1f);
        }
        int w = state ^ ((acc | acc) ^ acc & 0x301 ^ mix - cv);
        state = w ^ ((cv | w) ^ w & 0x3a1);
    }
}
// The high word is (rotateLeft(state, 26) - mix) ^ acc, and the low word is the unsigned bits of
// state.
return (long) (Integer.rotateLeft(state, 26) - mix ^ acc) << 32 ^ state & 0xffffffffL;

}

    /**
     * Mixes one int without any loop over data. The result depends only on value and seed.
     */
    public int scrambleInt(int value) {
int x = seed ^ value;
int state = 944868082;
int mix = Integer.reverseBytes(x) ^ 0x38518af2;
int t = (mix & 0x17e ^ (seed | mix)) - (Integer.reverse(value) ^ x);
int current = seed;
int out = (944868082 >>> (current & 0x1f)) + (t - value) - (944868082 - current);
int k = 3;
// The do-while body runs three times, with k going 3→2→1 and stopping at 0.
do {
    state -= x >> (seed & 0x1f);
    x ^= x * state;
} while (--k > 0);
return Integer.rotateLeft(state, 2) - out ^ x;

}

    /**
     * Gives one mixed int per input position. It does not reorder the elements, and each output
     * also depends on all earlier values.
     */
    public int[] shuffleInts(int[] xs) {
int acc = seed;
int state = 944868329;
int mix = Integer.bitCount(acc) ^ 0x38518be9;
int n = xs == null ? 0 : Math.min(xs.length, 32);
int[] out = new int[n];
for (int i = 0; i < n; i++) {
    int v = xs[i];
    for (int k = 0; k < 4; k++) {
        mix ^= state + acc;
    }
    acc = mix * state + Integer.rotateLeft(acc ^ (seed + mix) * 895 - (state + acc), v & 0x1f);
    int current = seed;
    // Masking with 3 leaves a selector in 0..3 for the nested branches below.
    int sel = (state & 0x11a ^ (state | current)) & 3;
    if (sel != 0) {
        if (sel != 1) {
            if (sel != 2) {
                if (sel != 3) {
                    mix += (mix + acc) * 549;
                }
            } else {
                acc -= (acc | acc) ^ acc & 0x1eb;
            }
        }
    } else {
        Integer.rotateLeft(acc, current & 0x1f);
    }
    // The element value enters state here, so it also affects every later element.
    state = mix ^ v ^ mix >>> (mix & 0x1f);
    out[i] = Integer.rotateLeft(state, 4) ^ acc ^ mix;
}
return out;

}

    /**
     * Each output byte is a keystream byte xored with the input byte. The keystream is built only
     * from key, seed and position, never from the data. Running this again with the same key on
     * the output therefore restores the first 32 input bytes.
     */
    public byte[] xorBytes(byte[] b, int key) {
int x = key ^ seed;
int mix = Integer.reverseBytes(x) ^ 0x38518af5;
final int n = b == null ? 0 : Math.min(b.length, 32);
final byte[] out = new byte[n];
for (int i = 0; i < n; i++) {
    final byte bi = b[i];
    int t = mix + ((mix ^ x) - (Integer.lowestOneBit(mix) ^ x));
    Integer.rotateLeft(x, t & 0x1f);
    for (int k = 0; k < 1; k++) {
        t ^= 0x70a315ea;
    }
    int w = (0x38518af5 ^ t) + t * seed;
    // The comparison sets mix to one of two fixed values, which then feeds the next position.
    if (Integer.rotateLeft(1889736170, w & 0x1f) > 944868085) {
        mix = 1889736170;
    } else {
        mix = 1;
    }
    x = Integer.rotateLeft(944868085, w & 0x1f) - (w + mix);
    // The cast keeps only the low 8 bits of the combined int.
    out[i] = (byte) (Integer.rotateLeft(944868085, 12) ^ x ^ mix ^ bi);
}
return out;

}

    /**
     * Splits the text like splitWords, reading the first 64 characters last to first. A piece is
     * closed whenever bit 1 of the derived value is clear.
     */
    public List<String> chunkString(String s) {
int acc = seed;
int state = 944867684;
int mix = Integer.reverse(acc) ^ 0x38518964;
if (s == null) {
    s = "";
}
final int lim = Math.min(s.length(), 64);
final List<String> out = new ArrayList<>();
StringBuilder sb = new StringBuilder();
for (int i = 0; i < lim; i++) {
    char ch = s.charAt(lim - 1 - i);
    // Parsed as (state + ch) & 3, because + binds tighter than &.
    int sel = state + ch & 3;
    if (sel != 0) {
        if (sel != 1) {
            if (sel != 2) {
                if (sel != 3) {
                    mix += acc & 0x37c ^ (acc | ch);
                } else {
                    state += seed + mix;
                }
            } else {
                mix ^= Integer.rotateRight(state, ch & 0x1f);
            }
        } else {
            mix -= (mix | state) ^ mix & 0x26e;
        }
    }
    int shift = ch & 0x1f;
    int rot = Integer.rotateRight(mix, shift);
    int mixShift = mix & 0x1f;
    acc = rot + Integer.rotateLeft(rot, mixShift) + (mix << mixShift);
    state += Integer.rotateLeft(mix, shift) ^ ((acc | acc) ^ acc & 0x330);
    // Over the four rounds state gains 4 * ch. acc is xored with seed an even number of times, so
    // it ends as it started.
    for (int j = 0; j < 4; j++) {
        state += ch;
        acc ^= seed;
    }
    mix += state + state;
    sb = sb.append(ch);
    if (((Integer.rotateLeft(state, 13) ^ acc ^ mix) & 2) == 0) {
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
     * Each output is a running sum of all the packed values so far, so outLongs[i] depends on
     * every element up to i. The long addition wraps on overflow.
     */
    public long[] expandToLongs(int[] xs) {
int acc = seed;
int state = 944868116;
int mix = Integer.bitCount(acc) ^ 0x38518b14;
final int len = xs == null ? 0 : Math.min(xs.length, 32);
final long[] outLongs = new long[len];
long stream = 0L;
for (int i = 0; i < len; i++) {
    int v = xs[i];
    int sh = v & 0x1f;
    acc += (state >> sh) + (acc & 0x104 ^ (acc | mix));
    int sel = (state ^ acc) & 3;
    if (sel != 0) {
        if (sel != 1) {
            if (sel != 2) {
                state = state >>> (seed & 0x1f) ^ acc - v;
            } else {
                mix = state >>> sh;
            }
        } else {
            mix = Integer.rotateRight(mix, state & 0x1f) - (acc + state);
        }
    } else {
        acc -= (seed | state) ^ state & 0xb0;
    }
    state -= Integer.rotateLeft(acc, state & 0x1f);
    mix += (seed + state) * 949 - (acc - mix);
    for (int j = 0; j < 2; j++) {
        acc = acc - Integer.rotateLeft(mix, state & 0x1f) - (Integer.reverseBytes(mix) ^ mix);
    }
    // Adds this element's packed value (high word from state, mix and acc, low word from the
    // unsigned state) to the running total.
    stream += (long) (Integer.rotateLeft(state, 28) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    outLongs[i] = stream;
}
return outLongs;

}

    /**
     * Compares a derived value, not the raw element, with q at each position. The scan continues
     * after a hit, so the last matching index wins. If positions 3 and 7 both match, 7 is
     * returned; -1 means there was no match or the input was empty.
     */
    public int findIndex(int[] xs, int q) {
// q is mixed into the starting value, so the derived sequence itself depends on the query.
int x = seed ^ q;
int state = 944867615;
int mix = Integer.reverseBytes(x) ^ 0x3851891f;
final int len = xs == null ? 0 : Math.min(xs.length, 32);
int idx = -1;
for (int i = 0; i < len; i++) {
    int u = xs[i];
    for (int k = 0; k < 4; k++) {
        int current = seed;
        state -= (state << (current & 0x1f)) + (mix >>> (u & 0x1f));
        mix += Integer.lowestOneBit(current) ^ mix;
    }
    int t = mix - (mix + mix ^ Integer.rotateRight(x, mix & 0x1f));
    int sh = state & 0x1f;
    int rot = Integer.rotateRight(t, sh);
    state = Integer.rotateLeft(x, sh) ^ rot;
    mix = t ^ ((x | u) ^ x & 0x18f ^ x >> (state & 0x1f));
    if ((Integer.lowestOneBit(state) ^ x) <= state) {
        int w = u + x;
        mix = w + (state + w);
    } else {
        state ^= Integer.rotateLeft(x, seed & 0x1f);
    }
    // The derived value is (rotateLeft(state, 2) ^ x ^ mix) rather than the element itself.
    if ((Integer.rotateLeft(state, 2) ^ x ^ mix) == q) {
        idx = i;
    }
}
return idx;

}

    /**
     * Works like findIndex, returning the last position whose derived value equals q, or -1. The
     * derived values are computed with different formulas.
     */
    public int findLastIndex(int[] xs, int q) {
int x = seed ^ q;
int state = 944867926;
int mix = Integer.reverse(x) ^ 0x38518a56;
final int n = xs == null ? 0 : Math.min(xs.length, 32);
int idx = -1;
for (int i = 0; i < n; i++) {
    int v = xs[i];
    int t = mix ^ ((x | state) ^ x & 0x25f ^ (mix ^ x));
    int u = state + (Integer.rotateRight(t, v & 0x1f) - ((v | t) ^ t & 0x32d));
    int w = u - (u + u + (Integer.lowestOneBit(seed) ^ t));
    // A single pass; the element changes either x or t, depending on whether shifting x by t's low
    // bits changes x.
    for (int k = 0; k < 1; k++) {
        if (x << (t & 0x1f) != x) {
            x = seed ^ w;
        } else {
            t = seed * w;
        }
    }
    mix = w >>> (t & 0x1f);
    state = seed ^ x;
    if ((Integer.rotateLeft(state, 19) - mix ^ x) == q) {
        idx = i;
    }
}
return idx;

}

    /**
     * Hashes the first 64 characters in forward order. Both key and seed are mixed into the start,
     * so the same text gives different hashes under different keys.
     */
    public int hashString(String text, int key) {
int x = key ^ seed;
int state = 944867587;
int mix = Integer.reverse(x) ^ 0x38518903;
if (text == null) {
    text = "";
}
final int len = Math.min(text.length(), 64);
for (int idx = 0; idx < len; idx++) {
    char ch = text.charAt(idx);
    // Four rounds per character, each choosing between two updates by comparing the shifted mix
    // with mix.
    for (int k = 0; k < 4; k++) {
        if (mix << (seed & 0x1f) > mix) {
            x += (mix >> (ch & 0x1f)) - x * state;
        } else {
            x ^= Integer.rotateLeft(state, state & 0x1f);
        }
    }
    int t = state ^ (state - x ^ Integer.rotateRight(x, state & 0x1f));
    int sh = ch & 0x1f;
    state = Integer.rotateLeft(t ^ Integer.rotateRight(t, sh), x & 0x1f) - (x - mix);
    mix = (mix + mix) * 897 ^ state << sh;
    // This branch runs only when the masked combination of mix happens to equal x. Otherwise state
    // is lowered by x.
    if (((mix | x) ^ mix & 0x24f) == x) {
        int current = seed;
        x -= mix - current ^ (mix + current) * 851;
        mix += x + x;
    } else {
        state -= x;
    }
}
return Integer.rotateLeft(state, 16) + mix ^ x;

}

    /**
     * Mixes a and b into two state words. It then takes the GCD of two positive numbers derived
     * from them, and xors that GCD with further state.
     */
    public long combineHash(int a, int b) {
int x = a ^ b ^ seed;
int state = 944867764;
int mix = Integer.reverseBytes(x) ^ 0x385189b4;
for (int k = 0; k < 3; k++) {
    int current = seed;
    if (state + current <= 11) {
        state -= Integer.rotateRight(mix, current & 0x1f) + mix * a;
    } else {
        mix ^= Integer.lowestOneBit(current) ^ mix;
    }
}
// The do-while runs twice, with round equal to 2 and then 1.
int round = 2;
int current;
do {
    int t = state - (x - seed + (Integer.highestOneBit(x) ^ x));
    int u = Integer.highestOneBit(round) ^ mix;
    current = seed;
    state = t + (u + (mix - current));
} while (--round > 0);
int h1 = x ^ (mix ^ current);
int h2 = h1 - ((mix + mix) * 731 - (h1 + mix) * 687);
int h3 = h2 - (mix - h2);

// Widening to long before abs keeps Integer.MIN_VALUE positive. Adding (h3 & 0xff) + 1 makes ra
// and rb at least 1, so the Euclid loop starts with a nonzero divisor and ends with a GCD of at
// least 1.
long ra = Math.abs((long) a) + (h3 & 0xff) + 1L;
long rb = Math.abs((long) b) + (state & 0xff) + 1L;

// GCD(ra, rb)
while (rb != 0) { long t = ra % rb; ra = rb; rb = t; }

// ra is at least 1, and the int expression is sign-extended to long before the xor. For example,
// ra = 12 and rb = 18 reduce 12, 18 → 18, 12 → 12, 6 → 6, 0, giving 6.
return ra ^ (h3 ^ Integer.rotateLeft(state, 28) ^ mix);

}

    /**
     * Scales each value the same way as scaleDoubles, so the multiplier lies in 1..128 and the
     * divisor is at least 1. The state is evolved with different formulas.
     */
    public double[] transformDoubles(double[] vals) {
int acc = seed;
int state = 944868072;
int mix = Integer.reverse(acc) ^ 0x38518ae8;
final double[] out = new double[vals == null ? 0 : Math.min(vals.length, 32)];

for (int i = 0; i < out.length; i++) {
    int b = (int) Double.doubleToLongBits(vals[i]);
    int t = mix - (state - mix);
    int left = 1;
    // Runs exactly once, and left is already 0 inside the body.
    while (left-- > 0) {
        if (seed * t >= 24) {
            t ^= Integer.rotateRight(state, b & 0x1f);
        } else {
            state ^= acc ^ left;
        }
    }
    int current = seed;
    int u = state - (acc + current) * 627;
    int w = (u & 0x175 ^ (b | u)) + acc * acc;
    acc = acc - (((t | t) ^ t & 0x22a) - (acc - current)) - (t - t);
    mix = t + (current + acc) * 391;
    state = w - ((Integer.reverse(acc) ^ acc) - (Integer.highestOneBit(acc) ^ acc));

    out[i] = vals[i] * (((Integer.rotateLeft(state, 5) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
}

return out;

}

    /**
     * Mixes two ints and seed with straight-line arithmetic and one branch, without loops.
     */
    public int mixPair(int a, int b) {
int g2 = b ^ a ^ seed;
int bits = Integer.bitCount(g2);
int t1 = bits ^ 0x38518958;
int sh = t1 & 0x1f;
int h1 = g2 + ((g2 + t1) * 733 - (944867672 >> sh));
int h2 = h1 - ((a ^ 0x38518958) + Integer.rotateRight(h1, sh));
int h3 = (t1 >> sh) - bits;
int result;
if (t1 + t1 < h3) {
    result = h3 + (h2 - seed - ((h3 | h3) ^ h3 & 0x19c));
    h2 += result >>> sh;
} else {
    result = h3 + (h3 ^ h2 ^ h3 * h3);
}
return Integer.rotateLeft(result, 4) - t1 ^ h2;

}

    /**
     * Reads the first 64 characters in forward order, so joining the pieces gives those characters
     * unchanged. A piece is cut when the low 2 bits of the derived value are zero.
     */
    public String[] splitChunksArray(String s) {
int acc = seed;
int state = 944868110;
int mix = Integer.reverseBytes(acc) ^ 0x38518b0e;
if (s == null) {
    s = "";
}
final int n = Math.min(s.length(), 64);
final List<String> out = new ArrayList<>();
StringBuilder buf = new StringBuilder();
for (int i = 0; i < n; i++) {
    char c = s.charAt(i);
    int current = seed;
    int t = mix - (state ^ current);
    int sh = c & 0x1f;
    mix = t ^ (acc >> sh) + (t + c);
    int u = acc - ((acc << (acc & 0x1f)) - (acc << (mix & 0x1f)));
    // Parsed as (u << sh) & 3. When sh is 2 or more, the low two bits are zero, so sel is nonzero
    // only for characters whose low 5 bits are 0 or 1. For example, 'a' (97) has sh = 1, so sel is
    // 0 or 2. sel == 1 needs sh == 0 and an odd u.
    int sel = u << sh & 3;
    if (sel != 0) {
        if (sel == 1) {
            mix ^= Integer.rotateRight(mix, current & 0x1f) + ((mix | state) ^ mix & 0x27f);
        } else {
            int w = state ^ u;
            u -= w;
        }
    } else {
        int w = Integer.highestOneBit(current) ^ mix ^ ((seed | mix) ^ mix & 0x394);
        u -= w;
    }
    int[] parts = new int[4];
    acc = u - (mix + u + (state & 0x7a ^ (state | c)));
    state = (Integer.highestOneBit(acc) ^ acc) + (mix ^ mix);
    parts[0] = (seed | acc) ^ acc & 0xa1;
    parts[1] = (mix | c) ^ mix & 0x192;
    parts[2] = acc ^ state;
    parts[3] = acc ^ mix;
    // Each of the four parts is added to state, scaled, and subtracted from mix in turn.
    for (int k = 0; k < 4; k++) {
        mix -= (parts[k] + state) * 533;
    }

    buf = buf.append(c);

    if (((Integer.rotateLeft(state, 14) ^ acc ^ mix) & 3) == 0) {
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
     * Runs value through mixSingle on a new MixHasher created for each call. The result is then
     * xored with seed and mixed further, without keeping any state between calls.
     */
    public int scrambleWithCodec(int value) {
MixHasher hs = new MixHasher();
int x = hs.mixSingle(value) ^ seed;
int r = Integer.reverse(x) ^ 0x38518bb7;
int sh = r & 0x1f;
int s = x >> sh;
int p = 944868279 - r * 944868279 ^ s;
// Four rounds; each either rebuilds p from x and r or folds a shifted copy of p into itself,
// depending on how s compares with p.
for (int i = 0; i < 4; i++) {
    if (s >= p) {
        p = (x + x) * 423 - (r + x);
    } else {
        p += p << (p & 0x1f) ^ p - seed;
    }
}
int pShift = p & 0x1f;
int q = x ^ Integer.rotateRight(p, pShift);
int w;
if (((q | p) ^ q & 0x2b5) > r) {
    w = q - ((p >>> (seed & 0x1f)) - (q - q));
    p += Integer.rotateLeft(w, pShift);
} else {
    w = q ^ (q + r) * 207;
}
int z = r - ((p + w) * 723 + Integer.rotateLeft(p, sh));

return w ^ Integer.rotateLeft(p, 13) - z;

}

    /**
     * Each input byte enters only through mix, as mix ^ (b[i] + mix) with the byte sign-extended.
     * That mix then carries into x and state, so every output byte depends on all earlier bytes.
     */
    public byte[] encryptBytes(byte[] b, int key) {
int x = key ^ seed;
int state = 944868089;
int mix = Integer.reverse(x) ^ 0x38518af9;
int n = (b == null) ? 0 : Math.min(b.length, 32);
byte[] outArr = new byte[n];
for (int i = 0; i < n; i++) {
    int t = mix ^ b[i] + mix;
    mix = t - (t + x - (x >>> (x & 0x1f)));
    int u = state - x * seed;
    x = mix - u;
    // Four rounds; each folds mix shifted by x's low 5 bits, and mix + x, into u.
    for (int d = 0; d < 4; d++) {
        u += (mix << (x & 0x1f)) + (mix + x);
    }
    state = mix << (u & 0x1f);
    outArr[i] = (byte) (Integer.rotateLeft(state, 9) + mix ^ x);
}
return outArr;

}

    /**
     * Mixes one int with seed in straight-line code and a two-pass loop. The result depends only
     * on value and seed.
     */
    public int scrambleSingle(int value) {
int p = seed ^ value;
int q = Integer.reverseBytes(p) ^ 0x38518901;
int r = 0x38518901 ^ p + q;
int u = p - q;
int w = u - u * u;
int out = w * r ^ (w + r) * 567;
for (int i = 0; i < 2; i++) {
    out ^= r + out + (out ^ value);
    p ^= p >>> (i & 0x1f);
}
return Integer.rotateLeft(r, 11) - out ^ p;

}

    /**
     * Counts strings under keys made of the trimmed string plus one or two lowercase hex digits (0
     * to 1f) taken from the running state. Equal strings can therefore be counted under different
     * keys. Null elements count as "" and hash to 0, and the LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] ss) {
int acc = seed;
int state = 944867537;
int hb = Integer.bitCount(acc) ^ 0x385188d1;
final int nss = (ss == null) ? 0 : Math.min(ss.length, 32);
final Map<String, Integer> cnt = new LinkedHashMap<>();
for (int i = 0; i < nss; i++){
    final String w = ss[i];
    final int has = (w == null) ? 0 : w.hashCode();
    for (int j = 0; j < 2; j++){
        if (acc + j != hb) {
            hb += acc ^ has ^ acc >> (state & 0x1f);
        } else {
            state += (hb | j) ^ hb & 0xf8;
        }
    }
    hb = hb - (hb * hb + ((has | state) ^ state & 0x14a)) ^ (seed + state) * 487;
    // state ^ state is zero, so only the masked term remains.
    state = (state ^ state) + ((state | acc) ^ state & 0x378);

    final String t = (w == null) ? "" : w.trim();
    final String suffix = Integer.toHexString((Integer.rotateLeft(state, 1) ^ acc ^ hb) & 0x1f);
    final String key = t + suffix;
    final Integer prev = cnt.get(key);
    // A new key starts at 1; a repeated key adds 1 to its count.
    cnt.put(key, (prev == null ? 1 : prev + 1));
}
return cnt;

    }

    /**
     * Builds each output byte from the input byte and keyed state. s carries over from byte to
     * byte, so each output depends on all earlier bytes.
     */
    public byte[] cipherBytes(byte[] in, int key) {
int s = key ^ seed;
int state = 944868241;
int t = Integer.bitCount(s) ^ 0x38518b91;
int n = (in == null ? 0 : Math.min(in.length, 32));
byte[] out = new byte[n];
for (int i = 0; i < n; i++) {
    byte b = in[i];
    int v = s & 0x102 ^ (s | b);
    int[] steps = new int[2];
    state -= Integer.lowestOneBit(seed) ^ t;
    steps[0] = t + t;
    steps[1] = (state | state) ^ state & 0x11b;
    for (int j = 0; j < 2; j++) {
        v -= (steps[j] | v) ^ v & 0x60 ^ t + v;
    }
    // Compares seed + t with the byte's signed value, which lies in -128..127.
    if (seed + t == b) {
        v -= Integer.rotateLeft(v, t & 0x1f) - ((state | b) ^ state & 0x36e);
        state -= t * state;
    } else {
        t ^= (v | b) ^ v & 0x22;
    }
    int u = (b + state) * 469;
    int current = seed;
    int w = v + (u + (v + current));
    s = w + (current + w - (t >> (w & 0x1f)));
    out[i] = (byte) (Integer.rotateLeft(state, 14) - t ^ s);
}
return out;

    }

    /**
     * Splits the text like splitWords, reading the first 64 characters last to first. A piece is
     * cut when bit 1 of the derived output is clear.
     */
    public List<String> splitBlocks(String s) {
int whip = seed;
Integer.reverse(whip);
if (s == null) {
    s = "";
}
int limit = Math.min(s.length(), 64);
List<String> out = new ArrayList<>();
StringBuilder sb = new StringBuilder();
int x = 944868086;
for (int i = 0; i < limit; i++) {
    char ch = s.charAt(limit - 1 - i);
    // whip is never reassigned in this method, so a is the same for every character.
    int a = Integer.lowestOneBit(whip) ^ whip;
    x += x + x - (a >> (x & 0x1f));
    int b = a - (Integer.bitCount(whip) ^ whip) - (whip + ch) * 503 - (x - x);
    for (int j = 0; j < 3; j++) {
        if (whip + b <= whip) {
            b ^= whip + whip;
        } else {
            b -= whip * whip;
        }
    }
    sb = sb.append(ch);
    int output = Integer.rotateLeft(x, 10) + b ^ whip;
    if (((output & 2) == 0)) {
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
     * Returns one character per input character, in reverse order, for the first 64 characters.
     * The output therefore has the same length as that prefix.
     */
    public String transformText(String s) {
int whip = seed;
Integer.bitCount(whip);
if (s == null) {
    s = "";
}
int len = Math.min(s.length(), 64);
StringBuilder sb = new StringBuilder();
int state = 944868062;
for (int i = 0; i < len; i++) {
    char ch = s.charAt(len - 1 - i);
    int t = whip >> (state & 0x1f);
    // The character affects the result only through this comparison and through the arithmetic
    // that follows it.
    if (whip * ch < ch) {
        state -= seed + t;
        t -= Integer.reverse(t) ^ t;
    } else {
        whip -= t ^ whip;
    }
    int sh = t & 0x1f;
    int u = (state ^ whip << sh) - (((seed | whip) ^ whip & 0x1ff) + (t + whip) * 183) - Integer.rotateRight(t, sh);
    state = u * u;
    // (... & 0x3f) + 32 gives codes 32 to 95, so each output character is an ASCII character from
    // space through underscore.
    sb.append((char) (((Integer.rotateLeft(state, 27) ^ whip ^ t) & 0x3f) + 32));
}
return sb.toString();
    }

    /**
     * Follows the same pattern as combineHash: it mixes a, b and seed, takes the GCD of two
     * positive derived values, and xors the GCD with mixed state.
     */
    public long gcdMix(int a, int b) {
int mB = a ^ b ^ seed;
int mC = Integer.bitCount(mB) ^ 0x38518acc;
int mA = mC - (944868044 - a + mB * mC);
int current = seed;
int mE = 944868044 + (mA - current);
int mD = (mE + mE) * 551;
int mF = mD - current;
int round = 2;
do {
    if (mA - mD < mF) {
        mF = Integer.highestOneBit(mF) ^ mD;
    } else {
        mA = mA << (mA & 0x1f) ^ mA >>> (round & 0x1f);
    }
} while (--round > 0);
// Widening to long before abs, plus adding the masked byte and 1, makes both operands at least 1,
// so the GCD loop ends.
long mAA = Math.abs((long) a) + (mD & 0xff) + 1L;
long mBB = Math.abs((long) b) + (mF & 0xff) + 1L;

// GCD
while (mBB != 0) {
    long mTmp = mAA % mBB;
    mAA = mBB;
    mBB = mTmp;
}

return mAA ^ (Integer.rotateLeft(mF, 1) ^ mD ^ mA);
    }

    /**
     * Mixes one int with seed in straight-line code and a two-pass loop, without looping over
     * data.
     */
    public int scrambleSingleAlt(int value) {
int myKey = value ^ seed;
int helper = Integer.reverse(myKey) ^ 0x385189d1;
int rotated = Integer.rotateLeft(helper, seed & 0x1f);
int current = seed;
int helper2 = 944867793 - (rotated - (myKey << (current & 0x1f)));
int helper3 = helper - ((myKey | helper) ^ myKey & 0x1d5 ^ (helper ^ current));
int helper4 = helper2 - (helper2 >>> (myKey & 0x1f));
if (myKey - current > helper3) {
    helper4 = helper4 - helper4 + (helper4 >> (current & 0x1f));
    helper3 += helper4;
} else {
    myKey = helper3 + helper4;
}
int round = 2;
do {
    // helper3 ^ helper3 is zero, so this branch tests whether helper4 is nonzero.
    if ((helper3 ^ helper3) != helper4) {
        helper3 ^= Integer.rotateRight(helper4, seed & 0x1f);
    } else {
        myKey -= (helper4 | helper3) ^ helper4 & 0x328;
    }
} while (--round > 0);

return myKey ^ Integer.rotateLeft(helper4 - (myKey + helper3) * 383, 17) - helper3;
    }

    /**
     * The parameter named seed hides the field. The key is read as seed and the field as
     * this.seed, and renaming either changes which value is used.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
int s11 = seed ^ this.seed;
int s13 = 944868183;
int s12 = Integer.reverseBytes(s11) ^ 0x38518b57;
int len = bytes == null ? 0 : Math.min(bytes.length, 32);
byte[] out = new byte[len];
for (int i = 0; i < len; i++) {
    byte b = bytes[i];
    s13 ^= s11 >> (s12 & 31) ^ s11 >> (this.seed & 31);
    for (int j = 0; j < 1; j++) {
        s13 ^= s12 - this.seed + (Integer.reverseBytes(s11) ^ s11);
        s12 ^= (s11 ^ s13) - (s11 >>> (this.seed & 31));
    }
    s11 ^= s12 >>> (s13 & 31);
    int shifted = s11 >> (this.seed & 31);
    s12 = Integer.rotateLeft(s13, s12 & 31) ^ shifted;
    out[i] = (byte) (Integer.rotateLeft(s13, 6) + s12 ^ s11);
}
return out;

    }

    /**
     * Mixes each of the first 32 inputs into a new value, then sorts those values. The returned
     * array holds sorted mixed values, not the original elements. The local salt hides the final
     * field of the same name.
     */
    public int[] sortInts(int[] xs, boolean descending) {
int salt = seed;
int val = 944867769;
int val2 = Integer.reverse(salt) ^ 0x385189b9;
int size = xs == null ? 0 : Math.min(xs.length, 32);
int[] buf = new int[size];
for (int i = 0; i < size; i++) {
    int x = xs[i];
    int current = seed;
    int t = (val >>> (current & 31)) + (current + salt) * 685;
    for (int j = 0; j < 3; j++) {
        if ((val2 ^ t) >= salt) {
            salt += ((salt | val2) ^ salt & 0x1e0) - (Integer.reverse(t) ^ val2);
        } else {
            salt ^= (val2 | j) ^ val2 & 0x2a5;
        }
    }
    int m = t ^ (seed + salt) * 813;
    for (int j = 0; j < 3; j++) {
        val2 ^= m ^ val2;
    }
    int w = m - (Integer.reverse(m) ^ val2 ^ (m + m) * 527);
    val = w ^ ((w | val2) ^ w & 0x213);
    val2 = Integer.rotateLeft(val, val2 & 31);
    int r = Integer.rotateLeft(val, 18) ^ salt ^ val2;
    buf[i] = r;
}
// insertion sort of the mixed values
for (int i = 1; i < size; i++) {
    // The shifting step moves only elements that are strictly greater than key (strictly smaller
    // when descending). Equal values keep their order, and with at most 32 elements the quadratic
    // cost stays small.
    int key = buf[i];
    int j;
    for (j = i - 1;
            j >= 0 && ((descending ? (buf[j] < key) : (buf[j] > key)));
            j--) {
        buf[j + 1] = buf[j];
    }
    buf[j + 1] = key;
}
return buf;

    }

    /**
     * Returns one mixed int per element of the first 32. s1 carries over from element to element,
     * so each output depends on earlier inputs.
     */
    public int[] transformInts(int[] xs) {
int s1 = 944867711;
int h1 = Integer.bitCount(seed) ^ 0x3851897f;

int limit = xs == null ? 0 : Math.min(xs.length, 32);
int[] out = new int[limit];
for (int i = 0; i < limit; i++) {
    int v = xs[i];
    int t1 = h1 + s1 - h1 * seed;
    int t2 = t1 * t1 - Integer.rotateLeft(s1, t1 & 31);
    s1 ^= t2 * v + (s1 + v) * 41;
    for (int n = 0; n < 2; n++) {
        t2 += Integer.rotateRight(s1, v & 31);
        // s1 ^ s1 is zero, so h1 is 0 from the second element on. t1 then reduces to s1, and the
        // final ^ h1 no longer changes the output.
        h1 = s1 ^ s1;
    }
    int h2 = 3;
    // The body runs three times, with h2 equal to 2, 1 and 0.
    while (h2-- > 0) {
        int current = seed;
        int val = ((t2 | current) ^ t2 & 0x126);
        if (val > h2) {
            s1 += Integer.highestOneBit(current) ^ s1;
        } else {
            s1 ^= (s1 ^ t2) - current * t2;
        }
    }
    out[i] = t2 ^ Integer.rotateLeft(s1, 25) ^ h1;
}
return out;

    }

    /**
     * Mixes x, y and seed, takes the GCD of two derived positive numbers, and xors the GCD with
     * mixed state.
     */
    public long gcdHash(int x, int y) {
int h = x ^ y ^ seed;
int s = 944868198;
int v0 = Integer.reverseBytes(h) ^ 0x38518b66 ^ (h + x) * 239;

if (Integer.rotateLeft(944868198, x & 31) <= v0) {
    h = 0x38518b66 ^ x;
} else {
    s = 0x38518b66 ^ v0 + h - v0 * h;
}
int a = s * x ^ s;
int b = Integer.reverse(seed) ^ a;

// Both operands are at least 1 after widening, abs and the +1, so the modulo loop never divides by
// zero.
long aa = Math.abs((long) x) + (h & 0xff) + 1L;
long bb = Math.abs((long) y) + (a & 0xff) + 1L;
while (bb != 0) {
    long tmp = aa % bb;
    aa = bb;
    bb = tmp;
}
return aa ^ (h ^ Integer.rotateLeft(a, 11) + b);

    }

    /**
     * Produces min(64, max(0, length)) packed longs, so zero or a negative length gives an empty
     * list. Because length is xored into the starting mix, a different length changes every value,
     * not only how many there are.
     */
    public List<Long> generateLongs(int length) {
int mix = seed ^ length;
int r = 944868034;
int t = Integer.reverseBytes(mix) ^ 0x38518ac2;
List<Long> out = new ArrayList<>();
int n = Math.min(64, Math.max(0, length));

for (int i = 0; i < n; i++) {
    // r - mix added to mix leaves mix equal to r.
    mix += r - mix;
    int k = t + (t + mix);
    int m = (k + i) * 19;
    int sh = i & 31;
    if (Integer.rotateLeft(k, sh) >= 31) {
        k -= m - m;
        r = m ^ k;
    } else {
        r = ((mix | k) ^ mix & 0x2f7) + Integer.rotateLeft(mix, sh);
    }

    // Parsed as (r + i) & 3; values 2 and 3 both take the default branch.
    switch (r + i & 3) {
        case 0:
            t = k ^ mix * i;
            break;

        case 1:
            t = k - (r - seed);
            break;

        default:
            t = mix * r;
            break;
    }

    // The high word is (rotateLeft(r, 6) + t) ^ mix, and the low word is the unsigned bits of r.
    out.add(Long.valueOf((long) (Integer.rotateLeft(r, 6) + t ^ mix) << 32 ^ r & 0xffffffffL));
}
return out;

    }

    /**
     * Counts trimmed strings under keys that carry a state-derived hex suffix from 0 to 1f, as
     * countOccurrences does, but with different mixing. Null elements count as "", and the map
     * keeps first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] ss) {
int a = seed;
int c = 944868145;
int b = Integer.bitCount(a) ^ 0x38518b31;
int n = ss == null ? 0 : Math.min(ss.length, 32);
Map<String, Integer> counts = new LinkedHashMap<>();
for (int i = 0; i < n; i++) {
    String s = ss[i];
    int h = s == null ? 0 : s.hashCode();
    int t = b + b * c;
    for (int k = 0; k < 1; k++) {
        t -= Integer.rotateLeft(c, t & 31);
        // c ^ (reverse(seed) ^ c) simplifies to reverse(seed), so c is reset to that value here.
        c ^= Integer.reverse(seed) ^ c;
    }
    // The string's hash picks the rotation, so the branch taken depends on both the string and the
    // running state.
    int sel = (Integer.rotateRight(c, h & 31)) & 3;
    switch (sel) {
        case 0:
            a += a * a ^ ((c | a) ^ c & 0x281);
            break;
        case 1:
            c -= ((a | c) ^ a & 0xd1) + (seed + c);
            break;
        default:
            c += c + c + (a ^ c);
            break;
    }
    c -= Integer.rotateLeft(c, c & 31);
    b = t + ((t | t) ^ t & 0x103);
    String key = (s == null ? "" : s.trim())
            + Integer.toHexString((Integer.rotateLeft(c, 21) ^ a ^ b) & 0x1f);
    // getOrDefault makes the first occurrence of a key start at 1.
    int prev = counts.getOrDefault(key, 0);
    counts.put(key, prev + 1);
}
return counts;

    }
}
