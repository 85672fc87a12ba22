package hashing;

import app.hash145.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public method is a deterministic function of its arguments and the current seed. No method
 * writes a field. Every input is capped (64 characters, 32 elements, 16 rows by 16 columns), so
 * the work per call is bounded.
 */
public final class BitMixer {
    /**
     * This field is public and mutable, and every method reads it on each call, so assigning it
     * changes all later results. With 20062, seed & 31 is 30, which is the shift and rotate count
     * used throughout.
     */
    public int seed = 20062;
    public final long salt = 112122497L;

    // splitChunks: walks the string backwards and splits it where the mixing state says so
    public String[] splitChunks(String text) {
        // The starting state comes only from seed and fixed constants, so the same seed and text
        // always split the same way.
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDB68;
        int h = 112122728;
        if (text == null) text = "";
        // Only the first 64 characters count. The walk starts at index n - 1, so for a
        // 100-character text it begins at index 63, not 99.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int rep = 0; rep < 4; rep++) { if (h + h == hh) hh += state; else hh += Integer.bitCount(hh) ^ state; }
            int[] arr = new int[]{ h >> (seed & 31), state ^ c };
            for (int j = 0; j < arr.length; j++) hh = arr[j] * hh - (hh + h) * 951;
            int t = hh + (h + state + (h + c) * 655) - h * state;
            hh = t + (Integer.reverse(c) ^ h ^ t - c);
            state ^= (h >> (c & 31)) + state * seed;
            h += Integer.rotateRight(h, seed & 31) + Integer.rotateRight(state, state & 31);
            // Characters are appended in walk order, so each chunk holds its slice reversed. "abc"
            // with no cut gives "cba", and joining all chunks yields the capped prefix reversed.
            acc.append(c);
            // A cut happens when the low two bits of the mix are both zero. The character just
            // appended stays in the chunk being closed.
            if (((Integer.rotateLeft(h, 18) - hh ^ state) & 3) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Only a non-empty remainder is kept, so no chunk is ever empty, and null or "" gives an
        // empty array.
        if (acc.length() > 0) parts.add(acc.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // mixInt: basic 32-bit integer mix using the seed
    public int mixInt(int x) {
        // The result depends only on x and seed. All intermediate arithmetic wraps modulo 2^32.
        int y = seed ^ x;
        int z = Integer.reverse(y) ^ 0x06AEDB7F;
        int h = 112122751;
        int w = z + (((z | z) ^ z & 0x03CF) + ((0x06AEDB7F | seed) ^ 0x21A));
        Integer.rotateLeft(y, seed & 31);
        for (int i = 0; i < 2; i++) h += (y | h) ^ y & 0x45;
        for (int i = 0; i < 4; i++) {
            if (seed + h == i) {
                h += h + w + ((h | h) ^ h & 0x01AF);
            } else {
                w ^= h * i - (w + w);
            }
        }
        int d = y - x;
        return Integer.rotateLeft(d, 8) ^ (y ^ (d >> (w & 31)) - (y + x)) + x * d ^ w;
    }

    // tally3: accumulates a count across 3 buckets using bitmask-heavy ops
    public int[] tally3(String s) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDD30;
        int h = 112123184;
        // A null string is treated as "", which gives {0, 0, 0}.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + (state ^ hh ^ h + state);
            h = hh * t ^ t;
            int shifted = hh >>> (seed & 31);
            int b = shifted + (shifted - shifted);
            int idx = Integer.rotateLeft(b, seed & 31) & 3;
            if (idx == 0) {
                h -= (b + c) * 811;
            } else if (idx == 1) {
                hh = h + b - (hh ^ Integer.lowestOneBit(b));
            } else {
                h += h - seed - (seed + b);
            }
            state = (b | c) ^ b & 0x0238 ^ b;
            // Masking the sign bit before % 3 keeps the index in 0..2; a raw negative would give
            // -1 or -2 and throw. For -1 the masked value is 2147483647, which lands in bin 1.
            // Each character adds (hh & 3) + 1, i.e. 1 to 4, so the bins sum to between n and 4n.
            bins[((Integer.rotateLeft(h, 27) + hh ^ state) & 0x7FFFFFFF) % 3] += (hh & 3) + 1;
        }
        return bins;
    }

    // sortInts: maps each value through the mixer, then selection-sorts the results
    public int[] sortInts(int[] src, boolean descending) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDCE4;
        int h = 112123108;
        // A null or empty array gives an empty result. Elements past the 32nd are ignored.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        // The source array is only read; results go to this new array.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            hh -= Integer.lowestOneBit(hh) ^ h;
            int t = h - (seed * h ^ hh >> (h & 31));
            int u = (state & 0x01DD ^ (state | v)) - (Integer.reverseBytes(t) ^ t);
            if (hh * hh != hh) {
                t += (Integer.bitCount(u) ^ t) + (u - t);
            } else {
                u += u * hh + (Integer.lowestOneBit(hh) ^ u);
            }
            state = u - (Integer.rotateLeft(u, t & 31) + Integer.rotateLeft(t, v & 31));
            h = (t + hh) * 231;
            // out holds mixed values, not the inputs. Each one depends on all earlier elements
            // through the carried state.
            out[i] = Integer.rotateLeft(h, 13) + hh ^ state;
        }
        // This is a selection sort with at most 32 * 31 / 2 = 496 comparisons. The strict
        // comparison keeps the first of equal values as best, and descending only flips the
        // comparison.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // foldLongs: folds an array of longs (last to first) to a single long
    public long foldLongs(long[] a) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDB28;
        int h = 112122664;
        // A null or empty array folds nothing and returns the seed-derived starting state, packed.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first 32 elements from the last back to the first.
            long v = a[n - 1 - i];
            // Folds the two halves the way Long.hashCode does: 0x100000002L gives 1 ^ 2 = 3, and
            // -1L gives 0.
            int x = (int) (v ^ (v >>> 32));
            int t = state + ((hh >>> (seed & 31)) - (h ^ hh));
            int u = (hh + seed) * 889 ^ hh << (h & 31);
            for (int j = 0; j < 4; j++) {
                h ^= Integer.reverseBytes(h) ^ t;
                u -= h * h + (h >> (h & 31));
            }
            state = t - (x ^ t);
            if (seed + state >= 1) { u = state - state; } else { state -= h + h; }
            h -= Integer.reverse(u) ^ h;
            hh = Integer.rotateLeft(h, state & 31);
        }
        // Precedence makes this ((long) high << 32) ^ (h & 0xFFFFFFFFL). The mask stops a negative
        // h from sign-extending into the upper word: high 1 and h = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ hh) << 32 ^ h & 0xFFFFFFFFL;
    }

    // scaleDoubles: scales doubles by a factor derived from bits
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDA88;
        int h = 112122504;
        // The output has one element per input element, up to 32.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. 1.0 (0x3FF0000000000000) gives b
            // = 0, so values differing only in their upper bits feed the same b.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int t;
            if (h << (h & 31) != b) {
                hh += (h >>> (hh & 31)) - (state + hh) * 867;
                t = state + (Integer.reverse(hh) ^ state);
            } else {
                t = state ^ ((h | hh) ^ h & 0x03A2);
            }
            h -= hh * t;
            int u = hh + (hh + b);
            state = t ^ Integer.rotateRight(h, t & 31);
            int w = u ^ (state ^ u) - ((b | h) ^ h & 0x0312);
            hh = w - ((h + state) * 711 ^ w + h);
            for (int j = 0; j < 4; j++) {
                if (h >>> (seed & 31) <= h) h += h - state;
                else h ^= state ^ state;
            }
            // The factor is (m + 1) / (|hh| + 1) with m in 0..127, so it is positive and each
            // element keeps its sign; NaN and infinities pass through. Casting hh to double before
            // abs matters: Math.abs(Integer.MIN_VALUE) stays negative as an int, but as a double
            // it is 2147483648. Example: m = 3 and hh = -9 give x * 4 / 10.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 15) - hh ^ state) & 0x7F) + 1.0D) / (Math.abs((double) hh) + 1.0D);
        }
        return out;
    }

    // prefixKeys: returns a new map whose keys are the prefix, the key and a hex suffix; values pass through
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDC55;
        int h = 112122965;
        // LinkedHashMap keeps the iteration order of src.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as "".
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // A null key becomes the text "null", and so does a null value below.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int t = hh + (state - state);
            state -= (t + code) * 129;
            h += (Integer.lowestOneBit(h) ^ state) - (state >> (h & 31));
            hh = state - (t + state * state);
            for (int i = 0; i < 2; i++) {
                h ^= (h | code) ^ h & 0x037B;
                state -= seed + state ^ (Integer.bitCount(state) ^ h);
            }
            for (int i = 0; i < 3; i++) {
                state += (hh + hh) * 601;
                h -= (Integer.highestOneBit(hh) ^ state) + (Integer.bitCount(i) ^ state);
            }
            // toHexString prints the value as unsigned lowercase hex without leading zeros, 1 to 8
            // digits; -1 gives "ffffffff". If two entries produce the same final key, the later
            // value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 19) - hh ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // hashInt: hashes an int using seed-driven scrambling
    public int hashInt(int x) {
        // After this line x is not read again, so everything below depends only on hp and seed.
        // Inputs that IntMixer maps to the same hp hash the same.
        int hp = new IntMixer().mixInt(x);
        int h = seed ^ hp;
        int hh = Integer.reverseBytes(h) ^ 0x06AEDB41;
        int w = 0x06AEDB41 ^ 112122689 * hh;
        // The low two bits choose one of four adjustments.
        int choose = (hh + hp) * 707 & 3;
        if (choose == 0) hh += Integer.rotateLeft(w, seed & 31);
        else if (choose == 1) w += (h | h) ^ h & 0x020F;
        else if (choose == 2) h = w ^ hp;
        else h ^= w - h;
        int t = h + (w - w);
        for (int i = 3; i > 0; i--) {
            if (Integer.rotateLeft(hh, i & 31) == w) hh += (hh + hh) * 251;
            else hh ^= Integer.rotateLeft(t, t & 31);
        }
        return Integer.rotateLeft(w + (seed * w - hp * hh), 21) + hh ^ t;
    }

    // weighDoubles: computes weighted doubles using internal reductions
    public double[] weighDoubles(double[] arr) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDDF4;
        int h = 112123380;
        // A null array gives an empty result; at most 32 elements are scaled.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in scaleDoubles, only the low 32 bits of the bit pattern are used.
            int b = (int) Double.doubleToLongBits(arr[i]);
            state ^= (h + b) * 677 + (state + b) * 423;
            int t0 = (hh >> (seed & 31)) + (state + b);
            h -= t0 - state;
            int[] arrI = new int[]{ Integer.highestOneBit(h) ^ state, Integer.highestOneBit(state) ^ state, Integer.rotateLeft(t0, state & 31) };
            for (int j = 0; j < arrI.length; j++) {
                state -= arrI[j] * h + (Integer.lowestOneBit(seed) ^ t0);
            }
            hh = t0 - (Integer.rotateRight(h, b & 31) - (state >>> (seed & 31)));
            // Same scaling rule as scaleDoubles: a positive factor, sign kept, and hh cast to
            // double before abs.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 17) - hh ^ state) & 0x7F) + 1.0D) / (Math.abs((double) hh) + 1.0D);
        }
        return out;
    }

    // scrambleString: maps each character, last to first, to a printable character
    public String scrambleString(String s) {
        int state = seed;
        int h = 0x06AEDB3B ^ Integer.reverse(state);
        if (s == null) s = "";
        // Only the first 64 characters count. They are read from index n - 1 down, so the output
        // follows the reversed prefix.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (h + c) * 689;
            Integer.rotateRight(t, state & 31);
            int dbl = h + h;
            for (int j = 0; j < 4; j++) {
                state ^= t - state;
            }
            int u = t + (((t | h) ^ t & 0x0242) + Integer.rotateLeft(h, seed & 31));
            state += dbl + (Integer.reverse(c) ^ h);
            for (int j = 0; j < 4; j++) {
                h -= (h + state) * 43 ^ h + h;
                u -= state * state;
            }
            // (x & 0x3F) + 32 keeps each output character between ' ' (32) and '_' (95). The
            // output is as long as the capped input.
            sb.append((char) (((Integer.rotateLeft(u, 12) - h ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // shuffleText: maps each character to a printable character derived from the mixing state
    public String shuffleText(String s) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDBEF;
        int h = 112122863;
        if (s == null) s = "";
        // The output has one character per input character, up to 64, in forward order.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + (h + seed);
            int dbl = t + t;
            h = t ^ dbl - dbl * 847;
            int u = hh & 0x0121 ^ (hh | h);
            int pick = u + u & 3;
            if (pick == 0) u += h + u - (seed ^ u);
            else if (pick == 1) { u = Integer.rotateLeft(state, h & 31); u ^= c ^ state; }
            else if (pick == 2) h -= (h | u) ^ h & 0x029E;
            else u ^= (state | h) ^ state & 0x011C;
            for (int k = 4; k > 0; k--) {
                int w = state + (((h | h) ^ h & 0x0199) - (state >>> (h & 31)));
                state = w ^ (w ^ k);
            }
            hh = Integer.rotateLeft(h, state & 31) - (u + h);
            // Each output character lies between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(h, 14) + hh ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // indexOfMix: returns the last index whose mixed value matches the needle, or -1
    public int indexOfMix(int[] src, int needle) {
        int y = seed ^ needle;
        int hh = Integer.reverse(y) ^ 0x06AEDCA4;
        int h = 112123044;
        // A null or empty array gives -1.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = h - (Integer.lowestOneBit(y) ^ hh);
            switch ((Integer.reverseBytes(hh) ^ hh) & 3) {
                case 0: hh -= y + hh; break;
                case 1: y = t * t - (t >> (t & 31)); break;
                default: hh = (Integer.reverse(y) ^ y) - (hh + y) * 839; break;
            }
            for (int k = 0; k < 2; k++) {
                int sh = t & 31;
                if (Integer.rotateLeft(hh, sh) <= y) y += Integer.rotateRight(t, y & 31) + (Integer.reverseBytes(t) ^ hh);
                else hh -= Integer.rotateLeft(t, sh) - (hh >>> sh);
            }
            h = t ^ (y ^ t);
            hh += h - h - (Integer.reverseBytes(seed) ^ hh);
            // Scanning continues after a hit, so the last matching index among the first 32 is
            // returned.
            if ((Integer.rotateLeft(h, 26) ^ y ^ hh) == needle) found = i;
        }
        return found;
    }

    // shiftDoubles: shifts amplitude characteristics of doubles by a pattern
    public double[] shiftDoubles(double[] arr) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDE4E;
        int h = 112123470;
        // A null array gives an empty result; at most 32 elements are processed.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            h += (h | b) ^ h & 0x0341;
            int t = (seed ^ state) + (hh ^ Integer.reverse(h));
            int u = (state + h) * 133 - ((h * state < 17 ? t + (h ^ b) + state : t + (h + state)) ^ state);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(u, u & 31) <= h) u ^= state;
                else u -= state - u;
            }
            hh = u - (Integer.rotateRight(h, b & 31) ^ (state ^ u));
            // Same scaling rule as scaleDoubles: a positive factor in which |hh| is taken as a
            // double.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 21) ^ state ^ hh) & 0x7F) + 1.0D) / (Math.abs((double) hh) + 1.0D);
        }
        return out;
    }

    // tallyMod3: tally elements into 3 buckets based on bit-derived mod
    public int[] tallyMod3(String s) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDE0F;
        int h = 112123407;
        if (s == null) s = "";
        // The first 64 characters are read from index n - 1 down.
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            state ^= (h + state) * 41 + (s.charAt(n - 1 - i) ^ state);
            if (h + state <= 20) h -= (hh | hh) ^ hh & 0x0117; else state += state - 1;
            hh += (h + hh) * 777 - Integer.rotateLeft(h, state & 31);
            for (int k = 0; k < 2; k++) {
                int t = hh ^ state;
                if (t == 9) { state -= hh - h; } else { h ^= t ^ seed + h; }
            }
            h -= (seed | h) ^ h & 0x0286 ^ ((h | seed) ^ h & 0x029A);
            // The index is 0..2 after the sign mask. Each character adds 1 to 4, so the total lies
            // between n and 4n.
            out[((Integer.rotateLeft(h, 17) - hh ^ state) & 0x7FFFFFFF) % 3] += (hh & 3) + 1;
        }
        return out;
    }

    // hashStringInt: lightweight hash combining string chars & seed
    public int hashStringInt(String s, int x) {
        int y = x ^ seed;
        int hh = Integer.reverse(y) ^ 0x06AEDCE2;
        int h = 112123106;
        // A null string hashes like "" and then depends only on x and seed. Characters past the
        // 64th are ignored.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (y >> (seed & 31));
            if ((t ^ y) > hh) {
                int u = t ^ (t << (y & 31)) + Integer.rotateRight(hh, t & 31);
                t = u ^ (y ^ y ^ u * u);
            } else {
                hh ^= t * y + (y - c);
            }
            h = t + (Integer.rotateRight(hh, y & 31) + (y + hh));
            hh ^= y ^ h;
            int[] steps = new int[]{ (y | seed) ^ y & 0x0307, seed ^ y };
            for (int j = 0; j < steps.length; j++) y = (y >>> (hh & 31)) + (h - steps[j]);
        }
        // The shift and rotate in the return are evaluated before + and ^, so this is
        // (rotateLeft(h, 9) + hh) ^ y.
        return Integer.rotateLeft(h, 9) + hh ^ y;
    }

    // splitTokens: walks the string backwards and splits it on low-bit heuristics
    public String[] splitTokens(String s) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDD4A;
        int h = 112123210;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The walk goes backwards, so each token holds its slice reversed.
            char c = s.charAt(n - 1 - i);
            int t = h - (hh ^ seed);
            int u = t ^ ((seed | t) ^ t & 0x0230) + t * hh;
            for (int k = 0; k < 2; k++) hh -= (u >> (seed & 31)) - (state >> (state & 31));
            h = u + ((Integer.reverse(seed) ^ state) + (hh ^ c));
            hh = Integer.highestOneBit(seed) ^ state;
            sb.append(c);
            // & 5 tests bits 0 and 2; a cut happens when both are zero.
            if (((Integer.rotateLeft(h, 24) + hh ^ state) & 5) == 0) {
                toks.add(sb.toString()); sb = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so no token is empty.
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[toks.size()]);
    }

    // longSequence: produces up to 64 mixed longs, one per step
    public List<Long> longSequence(int n) {
        // n feeds the starting state as well as the count.
        int y = seed ^ n;
        int hh = Integer.reverseBytes(y) ^ 0x06AEDB9B;
        int h = 112122779;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64: a negative n gives an empty list, and 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0.
            int back = count - 1 - i;
            int t = h + ((y + hh) * 471 ^ (hh ^ seed));
            int u = hh ^ hh - back;
            if (seed * t > y) {
                y += Integer.bitCount(y) ^ t ^ ((u | y) ^ u & 0x0391);
                u = u * seed - (t + t);
            } else {
                t -= (t >> (t & 31)) + (u - back);
            }
            int w = t ^ t - seed;
            hh = u - u;
            h = w ^ ((w | w) ^ w & 0x49);
            // Uses the same packing as foldLongs: the high word is the mix and the low word is h,
            // masked.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 14) ^ y ^ hh) << 32 ^ h & 0xFFFFFFFFL));
        }
        return out;
    }

    // foldGrid: folds the values of a 2D grid into a long
    public long foldGrid(int[][] grid) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDBAE;
        int h = 112122798;
        // A null grid counts as zero rows. At most 16 rows are read.
        int rows = (grid == null) ? 0 : grid.length;
        rows = Math.min(rows, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped. Rows may differ in length, and each is capped at 16 columns.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                for (int k = 0; k < 2; k++) state ^= state >> (state & 31);
                h += hh - hh ^ state - h;
                int t = hh - (state * state - Integer.rotateLeft(h, hh & 31));
                for (int it = 0; it < 2; it++) {
                    if (t * t != 5) {
                        h -= h * t - (h & 0x00F5 ^ (h | h));
                    } else {
                        h ^= t >> (h & 31) ^ (Integer.reverse(seed) ^ state);
                    }
                }
                int u = t - Integer.rotateLeft(t, val & 31);
                hh = u ^ Integer.rotateRight(u, h & 31);
            }
        }
        return (long) (Integer.rotateLeft(h, 2) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // foldMatrix: folds 2D matrix rows (right to left) applying alternating mask patterns
    public long foldMatrix(int[][] m) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDCB0;
        int h = 112123056;
        int rows = (m == null) ? 0 : m.length;
        rows = Math.min(rows, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left within its first 16 columns, so a 20-column row
                // starts at index 15.
                int mask = h ^ (state ^ state) - (hh >> (m[r][cols - 1 - c] & 31));
                switch (hh >>> (hh & 31) & 3) {
                    case 0: mask ^= seed * hh; break;
                    case 1: mask ^= seed ^ state ^ (state ^ seed); break;
                    case 2: mask ^= hh << (mask & 31) ^ seed * mask; break;
                    default: hh ^= Integer.reverseBytes(mask) ^ hh; break;
                }
                h = mask + ((Integer.lowestOneBit(seed) ^ hh) - (seed ^ mask));
                state += state ^ hh;
            }
        }
        return (long) (Integer.rotateLeft(h, 28) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // foldLongArray: mixes a long array (last to first) into a long
    public long foldLongArray(long[] a) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDB40;
        int h = 112122688;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first 32 elements from the last back to the first.
            long v = a[n - 1 - i];
            // The halves are folded as in foldLongs: 0x100000002L gives 3.
            int lo = (int) (v ^ (v >>> 32));
            hh += h * lo;
            int xa = state - lo;
            int u = Integer.reverseBytes(hh) ^ xa;
            int w = state + (u + (state + seed) * 761);
            switch ((hh ^ hh) & 3) {
                case 0: w += Integer.reverseBytes(w) ^ w; break;
                case 1: hh += hh ^ seed; break;
                case 2: hh -= hh + xa; break;
                case 3: hh = xa - xa + (hh + lo); break;
                default: w += xa + w ^ Integer.rotateLeft(hh, xa & 31); break;
            }
            h = xa + (w - seed ^ xa - hh);
            state = w >>> (seed & 31) ^ (h ^ h);
        }
        return (long) (Integer.rotateLeft(h, 21) + hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // xorBytes: derives a byte array from the input bytes and an int key
    public byte[] xorBytes(byte[] src, int key) {
        int k = key ^ seed;
        int hh = Integer.reverse(k) ^ 0x06AEDE37;
        int h = 112123447;
        // A null or empty array gives an empty result. The output has one byte per input byte, up
        // to 32.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int t = h + (Integer.reverse(hh) ^ h ^ h - k);
            int u = k >>> (t & 31);
            int w;
            if (u * u <= k) {
                u += (k + b) * 899 + u * b;
                w = k >>> (seed & 31);
            } else {
                w = (Integer.reverse(k) ^ k) + (t + k) * 715;
            }
            h = t - w;
            if (((k | u) ^ k & 0x01D4) > k) k -= u + b;
            else h ^= (h + u) * 351;
            hh = (u ^ (b * u ^ u - u)) - (k + h) * 607;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 5) - hh ^ k);
        }
        return out;
    }

    // findIndex: returns the last index whose mixed value matches the target, or -1
    public int findIndex(int[] arr, int target) {
        int k = seed ^ target;
        int hh = Integer.reverse(k) ^ 0x06AEDC2C;
        int h = 112122924;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k -= hh >>> (hh & 31) ^ h << (k & 31);
            hh = h ^ v;
            h += (seed ^ h) + Integer.rotateRight(k, k & 31);
            for (int j = 0; j < 4; j++) {
                k ^= Integer.rotateRight(k, hh & 31) ^ ((hh | h) ^ hh & 0x0274);
                hh -= k * h;
            }
            // The last matching index wins; -1 if none match or the array is null or empty.
            if ((Integer.rotateLeft(h, 2) + hh ^ k) == target) idx = i;
        }
        return idx;
    }

    // mixMatrix: mixes elements of a 2D matrix into a long
    public long mixMatrix(int[][] m) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDDFA;
        int h = 112123386;
        int rows = (m == null) ? 0 : m.length;
        rows = Math.min(rows, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped, and each row is capped at 16 columns.
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                state -= hh * v + ((h | h) ^ h & 0x03C8);
                int t = hh - ((state << (hh & 31)) + ((seed | hh) ^ hh & 0x0022));
                switch ((Integer.bitCount(state) ^ t) & 3) {
                    case 0: h -= h >>> (t & 31); break;
                    case 1: h += (v | t) ^ t & 0x032C; break;
                    case 2: h = Integer.rotateLeft(t, state & 31); h += t * state; break;
                    case 3: state ^= state ^ t; break;
                    default: h -= ((t | h) ^ t & 0x0219) - (seed + h) * 891; break;
                }
                int[] pair = new int[]{ (seed + h) * 61, state - h };
                for (int k = 0; k < pair.length; k++) state ^= (pair[k] ^ h) + Integer.rotateLeft(h, h & 31);
                h += h * seed ^ ((state | h) ^ state & 0x01F0);
                hh = t + (Integer.lowestOneBit(seed) ^ state ^ h - t);
            }
        }
        return (long) (Integer.rotateLeft(h, 14) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // scrambleChars: maps each character to a printable character derived from the rotated state
    public String scrambleChars(String s) {
        int state = seed;
        int h = 0x06AEDC99 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - Integer.rotateRight(h, state & 31);
            int u = (t | t) ^ t & 0x032B;
            int w = t + (u + u ^ (Integer.lowestOneBit(state) ^ t));
            if (ch * u == 29) {
                state ^= state + seed;
                h = w - ((u << (seed & 31)) + (u >> (w & 31)));
            } else {
                h = w + (state + state);
            }
            // Each output character lies between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(u, 25) ^ state ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // skewDoubles: multiplies by a skew value computed from bits
    public double[] skewDoubles(double[] arr) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDE3A;
        int h = 112123450;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            state -= h - seed;
            int t = h ^ Integer.rotateLeft(state, state & 31);
            int[] arrh2 = new int[]{ t * b, b ^ hh };
            for (int j = 0; j < arrh2.length; j++) state ^= arrh2[j] + t ^ hh * hh;
            int sh = state & 31;
            switch (t >>> sh & 3) {
                case 0: state -= (t << (seed & 31)) - (state - seed); break;
                case 1: hh ^= Integer.rotateLeft(t, sh); break;
                case 2: hh |= t; hh ^= t & 0x01EF; break;
                default: state -= state >>> (seed & 31); break;
            }
            hh += hh >> (hh & 31);
            h = t ^ (state - seed ^ t + state) ^ state;
            // Same scaling rule as scaleDoubles.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 22) ^ state ^ hh) & 0x7F) + 1.0D) / (Math.abs((double) hh) + 1.0D);
        }
        return out;
    }

    // hashRows: computes a long from rows using cumulative operations
    public long hashRows(int[][] rows) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDB62;
        int h = 112122722;
        int r = (rows == null) ? 0 : rows.length;
        r = Math.min(r, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                // Each row is read right to left within its first 16 columns.
                int v = rows[i][cc - 1 - j];
                int t = hh ^ (h ^ seed);
                if ((Integer.highestOneBit(seed) ^ t) < 26) {
                    t = t >> (seed & 31) ^ seed;
                }
                state = h ^ t;
                int rot = Integer.rotateLeft(t, seed & 31);
                h >>= h & 31;
                hh = rot - (Integer.rotateRight(rot, rot & 31) + (rot - rot));
                for (int k = 1; k-- > 0;) {
                    if (Integer.rotateLeft(h, k & 31) == 22) {
                        hh += (seed + state) * 549 ^ hh >> (seed & 31);
                    } else {
                        h += state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 12) ^ state ^ hh) << 32 ^ h & 0xFFFFFFFFL;
    }

    // countStrings: counts trimmed strings, each keyed with a mixed hex suffix
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDC08;
        int h = 112122888;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // Keys appear in the order of their first occurrence.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            if (s != null) {
                s.hashCode();
            }
            int t = state + (state * state + (seed ^ hh));
            int u = t - (t >>> (hh & 31));
            for (int k = 0; k < 2; k++) {
                hh -= h >> (seed & 31);
                h -= seed ^ u;
            }
            for (int k = 0; k < 4; k++) h = (h ^ u) + seed * hh;
            state = h >>> (seed & 31);
            h ^= (h ^ hh) - (state - seed);
            // The key is the trimmed text plus the hex of a 5-bit value, "0" to "1f"; a null
            // element contributes "" plus the suffix. Text and suffix are joined without a
            // separator, so "a" with suffix "1f" and "a1" with suffix "f" form the same key and
            // share one count.
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + hh ^ state) & 0x001F);
            Integer prev = m.get(key);
            // A first occurrence stores 1; each repeat adds one.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    // tally4: a second bucket-count variant using 4 bins
    public int[] tally4(String s) {
        int hh = Integer.reverse(seed) ^ 0x06AEDCF3;
        int h = 112123123;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h * h - (Integer.bitCount(h) ^ h);
            int u = t + (h << (t & 31));
            // Only ch & 31 is used, so 'A' (65) and 'a' (97) both give 1 and tally the same at the
            // same position.
            int sh = ch & 31;
            h = (u >> (h & 31)) + (h << sh);
            for (int k = 2; k-- > 0;) {
                h += Integer.rotateRight(u, sh);
                u += Integer.rotateLeft(h, hh & 31) - (h >>> (k & 31));
            }
            int[] polar = new int[]{ u - h, (h | h) ^ h & 0x03C5 };
            for (int p = 0; p < polar.length; p++) h -= polar[p] ^ hh ^ ((u | h) ^ u & 0x0328);
            hh ^= (h + h) * 979 + (hh - seed);
            // The index is 0..3 after the sign mask. Each character adds 1 to 4.
            out[((Integer.rotateLeft(h, 20) - hh ^ u) & 0x7FFFFFFF) % 4] += (hh & 3) + 1;
        }
        return out;
    }

    // mixText: maps each character to a printable character through a non-linear mix
    public String mixText(String s) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDB9D;
        int h = 112122781;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            hh -= h + ch;
            int t = h + (((h | hh) ^ h & 0x0288) + seed * hh);
            int u = t - ((Integer.highestOneBit(ch) ^ t) - (Integer.bitCount(seed) ^ hh));
            h = u - ((state + hh) * 751 + (u + u) * 711);
            int op = h - hh & 3;
            if (op == 0) h ^= (state + state) * 683 + (state ^ state);
            else if (op == 1) state -= (seed | hh) ^ hh & 0x01E8;
            else if (op == 2) hh -= Integer.rotateLeft(hh, ch & 31);
            else state += ((h | hh) ^ h & 0x0269) - ((seed | h) ^ h & 0x00A3);
            // Each output character lies between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(h, 7) ^ state ^ hh) & 0x003F) + 32));
        }
        return sb.toString();
    }

    // mixBytes: mixes a byte array into another deterministic output
    public byte[] mixBytes(byte[] a, int salt) {
        // This parameter hides the salt field; the field is not read here.
        int h = salt ^ seed;
        int hh = Integer.bitCount(h) ^ 0x06AEDD44;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            if (h << (b & 31) < 24) {
                h = 112123204 + b ^ b;
            } else {
                hh += (112123204 + h) * 53 ^ h + b;
            }
            int t = hh ^ (Integer.bitCount(b) ^ hh ^ 0x06AEDD40);
            int u = t ^ (t << (t & 31)) - h * t;
            hh = u - ((u ^ 0x06AEDD44) - (u >>> (u & 31)));
            h -= Integer.highestOneBit(hh) ^ 0x06AEDD44;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(112123204, 26) - hh ^ h);
        }
        return out;
    }

    // mixLongs: combines long values into a single 64-bit accumulator
    public long mixLongs(long[] a) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDB6C;
        int h = 112122732;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Only the low 5 bits of each folded value are kept. 0 and 32 both fold to lo = 0, so
            // they act the same at the same position.
            int lo = (int) (v ^ (v >>> 32)) & 31;
            int sh = h & 31;
            int t = hh << lo ^ Integer.rotateRight(h, sh);
            for (int k = 0; k < 4; k++) {
                int u = t ^ hh * seed + (t >>> (t & 31));
                t = u + ((seed ^ h) + (hh + u));
            }
            if (t - h > hh) {
                hh = (Integer.reverseBytes(h) ^ t) + Integer.rotateLeft(h, sh);
            } else {
                t ^= (t | hh) ^ t & 0x00D2;
            }
            state = t * t - (seed + h);
            int w = h - (state * state ^ (Integer.lowestOneBit(state) ^ hh));
            h = w - (Integer.rotateLeft(w, lo) ^ w << (seed & 31));
        }
        return (long) (Integer.rotateLeft(h, 24) + hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // gcdLong: a simple gcd-like approach producing a long result
    public long gcdLong(int a, int b) {
        int hh = Integer.reverseBytes(a ^ b ^ seed) ^ 0x06AEDE36;
        Integer.rotateRight(112123446, 22);
        int c = (hh + hh + a) * 483 + ((seed | hh) ^ hh & 0x01EB ^ Integer.rotateLeft(hh, hh & 31) ^ Integer.reverse(a));
        int d = hh - ((hh | c) ^ hh & 0x0282);
        int e = ((d | c) ^ d & 0x02D1) + c * c;
        int f = d + ((Integer.bitCount(d) ^ c) + (e - seed));
        // abs on a long cannot overflow for an int argument: Integer.MIN_VALUE gives 2147483648.
        // Adding c & 0xFF (0..255) and then 1 keeps both operands at least 1, so the loop starts
        // with a nonzero divisor and ends with x at least 1.
        long x = Math.abs((long) a) + (c & 0xFF) + 1L;
        long y = Math.abs((long) b) + (e & 0xFF) + 1L;
        // Euclid's algorithm: x = 6 and y = 9 step to (9, 6), then (6, 3), then (3, 0), giving 3.
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix sets all
        // upper 32 bits of the result.
        long res = x ^ (c ^ Integer.rotateLeft(e, 22) - f);
        return res;
    }

    // tally13: walks the string backwards and tallies 13 buckets from the mixing state
    public int[] tally13(String s) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDC7C;
        int h = 112123004;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                int t = hh - ((hh | h) ^ hh & 0x0174 ^ Integer.rotateLeft(state, hh & 31));
                hh = t - ((t ^ t) + (state ^ t));
            }
            h -= (seed | state) ^ state & 0x0110;
            hh -= ((state | h) ^ state & 0x0082) + (h ^ hh);
            int sh = hh & 31;
            if (Integer.rotateRight(h, sh) != hh) {
                state = state + hh * state ^ ((seed | hh) ^ hh & 0x003D);
            } else {
                h ^= hh << sh;
            }
            state += Integer.rotateRight(hh, seed & 31);
            // Masking and then % 13 gives 0..12. The masked value of -1 is 2147483647, which lands
            // in bin 10.
            out[((Integer.rotateLeft(h, 19) ^ state ^ hh) & 0x7FFFFFFF) % 13] += (hh & 3) + 1;
        }
        return out;
    }

    // splitToList: walks the string backwards and splits it into a list of chunks
    public List<String> splitToList(String s) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDD51;
        int h = 112123217;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = hh - ((h ^ state) - (state - hh)) ^ (h + c) * 973 + h * h;
            if (t + state == state) {
                int u = h + ((state | state) ^ state & 0x019E);
                h = u + ((t & 0x03E1 ^ (t | t)) + (u >>> (seed & 31)));
            } else {
                Integer.reverseBytes(state);
            }
            int w = state + seed;
            hh = Integer.rotateLeft(w, seed & 31) ^ ((w | seed) ^ w & 0x00CF);
            state -= state - state + (state - hh);
            sb.append(c);
            // & 2 tests bit 1 only; a cut happens when it is zero.
            if (((Integer.rotateLeft(h, 14) ^ state ^ hh) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // The list returned is the ArrayList built here, so callers can modify it.
        return parts;
    }

    // accumulateLongs: running xor of a mixed long per input value
    public long[] accumulateLongs(int[] src) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDBDD;
        int h = 112122845;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        // acc starts at 0, so out[0] is the first packed value, and out[i] ^ out[i - 1] recovers
        // the value of step i.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int k = 0; k < 2; k++) {
                if (hh * h < hh) h = hh >> (seed & 31);
                else state += hh - seed + hh * state;
            }
            int t = hh ^ state + seed;
            state = state & 0x0344 ^ (state | t);
            // * binds before &, so the selector is the low two bits of the product.
            int sel = h * v & 3;
            if (sel == 0) h ^= seed * h;
            else if (sel == 1) t = state - v ^ (Integer.bitCount(state) ^ h);
            else if (sel == 2) state -= Integer.rotateRight(t, h & 31);
            else h ^= h - v;
            hh = t ^ state * t + state * h;
            acc ^= (long) (Integer.rotateLeft(h, 17) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // splitForward: splits the string front to back at points chosen by the mixing state
    public String[] splitForward(String s) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDD8D;
        int h = 112123277;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The walk goes forward, so chunks keep their original order and joining them gives
            // the first 64 characters.
            char c = s.charAt(i);
            int t = state - hh * h;
            state = (t ^ (h + c) * 505 - ((t | t) ^ t & 0x0383)) - ((h | h) ^ h & 0x0376);
            if ((seed ^ state) > state) {
                hh = (state ^ state) + (hh + c);
                state -= h ^ state;
            } else {
                hh -= Integer.highestOneBit(h) ^ hh ^ Integer.rotateRight(h, hh & 31);
            }
            h -= hh - state;
            hh ^= (seed + state) * 27;
            sb.append(c);
            if (((Integer.rotateLeft(h, 10) - hh ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // gcdMix: gcd of two adjusted values, xored with a mixed int
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int hh = Integer.reverseBytes(x) ^ 0x06AEDABB;
        int h = 112122555;
        int t = x - (112122555 + x) * 61;
        int u = t + 112122555;
        switch (u * 135 & 3) {
            case 0: h = (seed + t) * 607; break;
            case 1: t ^= 112122555 + hh + (112122555 - a); break;
            case 2: hh += hh + t + (hh - hh); break;
            case 3: h = Integer.rotateRight(t, 27) ^ t + t; break;
            default: h = 112122555 + (u ^ 112122555 * t); break;
        }
        int w = t ^ Integer.rotateRight(t, seed & 31);
        int q = hh - (h + a) * 125;
        int r = q + ((q | h) ^ q & 0x039D);
        // As in gcdLong, both operands are at least 1, so the loop terminates with left at least
        // 1.
        long left = Math.abs((long) a) + (w & 0xFF) + 1L;
        long right = Math.abs((long) b) + (h & 0xFF) + 1L;
        while (right != 0) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // + binds before ^, and the int is sign-extended before the xor with left.
        return left ^ (w ^ Integer.rotateLeft(h, 2) + r);
    }

    // chainLongs: running xor of a mixed long per input value
    public long[] chainLongs(int[] src) {
        int hh = Integer.bitCount(seed) ^ 0x06AEDCDB;
        int h = 112123099;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        // As in accumulateLongs, out[i] ^ out[i - 1] recovers the value of step i.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = (hh | hh) ^ hh & 0x00D2;
            h = Integer.reverseBytes(h - (t + v)) ^ t;
            for (int k = 4; k-- > 0;) {
                if (t + h == 16) hh -= Integer.rotateRight(h, t & 31) ^ t * v;
                else h += hh ^ k ^ (h ^ k);
            }
            int w = t - Integer.rotateLeft(h, hh & 31);
            acc ^= (long) (Integer.rotateLeft(h, 30) - hh ^ w) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // foldCells: folds the cells of a 2D grid into a long
    public long foldCells(int[][] grid) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDD11;
        int h = 112123153;
        // A null grid counts as zero rows. Null rows are skipped, and the grid is capped at 16 by
        // 16.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = state + ((hh << (state & 31)) + (hh - state));
                int u = Integer.highestOneBit(v) ^ t;
                int w = t + (hh - t - (t + v) * 111);
                h = u ^ w * u;
                for (int k = 1; k-- > 0;) {
                    h += ((hh | v) ^ hh & 0x00B5) - (h ^ hh);
                    hh -= hh + k - (h - w);
                }
                state = w ^ w;
            }
        }
        return (long) (Integer.rotateLeft(h, 20) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // sortMixed: maps each value through the mixer, then selection-sorts the results
    public int[] sortMixed(int[] src, boolean descending) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDB34;
        int h = 112122676;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = hh - (Integer.lowestOneBit(seed) ^ state);
            int u = state + v;
            hh = u * 213 + (t + h) * 195;
            int w = state - seed - u * 315;
            for (int k = 4; k > 0; k--) {
                hh = hh + state > hh ? hh >> (v & 31) : (state >>> (k & 31)) + (hh + hh) * 677 ^ hh;
            }
            h = hh * state + w;
            out[i] = Integer.rotateLeft(h, 28) ^ state ^ hh;
        }
        // Same selection sort as sortInts: at most 496 comparisons, and the first of equal values
        // is kept.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // mapInts: maps each int to a mixed int
    public int[] mapInts(int[] src) {
        int hh = Integer.reverseBytes(seed) ^ 0x06AEDDDC;
        int h = 112123356;
        // The output has one value per input, up to 32. Each depends on earlier elements through h
        // and hh.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int rot = Integer.rotateLeft(hh, h & 31);
            h += h + hh ^ (Integer.bitCount(seed) ^ rot);
            int t = rot ^ h - h;
            int u = t + (hh * v - seed * t);
            t = u + u * u;
            for (int k = 0; k < 2; k++) {
                h ^= h + hh + (Integer.reverseBytes(v) ^ t);
                hh ^= t >>> (seed & 31);
            }
            out[i] = Integer.rotateLeft(h, 20) + hh ^ t;
        }
        return out;
    }

    // runningLongs: running xor of a mixed long per input value
    public long[] runningLongs(int[] src) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDA96;
        int h = 112122518;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        // out[i] is the xor of all packed values up to step i.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = state - ((hh ^ v) - (state + hh) * 81);
            hh -= t >> (h & 31);
            h += (t | v) ^ t & 0x024D ^ ((h | t) ^ h & 0x0125);
            int sel = (v ^ t) & 3;
            if (sel == 0) {
                hh -= seed * t;
            } else if (sel == 1) {
                hh += (t ^ h) - (h - seed);
            } else if (sel == 2) {
                int sh = t & 31;
                hh -= Integer.rotateLeft(h, sh) - Integer.rotateRight(hh, sh);
            } else {
                h += h * t + (t ^ hh);
            }
            state = hh << (t & 31) ^ t - hh;
            acc ^= (long) (Integer.rotateLeft(h, 30) + hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // combineInts: mixes two ints with the seed into one int
    public int combineInts(int a, int b) {
        // Only a is used again below, so a and b play different roles.
        int x = b ^ a ^ seed;
        int hh = 0x06AEDBAF ^ Integer.reverse(x);
        int t = hh ^ (hh << 15) * x;
        int u = (t + t) * 859 + t - ((x | x) ^ x & 0x0180);
        for (int k = 0; k < 2; k++) {
            t = (Integer.lowestOneBit(u) ^ x) - (x - t);
            x ^= u >>> (seed & 31);
        }
        int w;
        if (((t | a) ^ t & 0x018E) < 23) {
            x += t >> (a & 31) ^ (seed + t) * 497;
            w = (a + u) * 47 + (u ^ t) ^ t;
        } else {
            w = t - Integer.rotateLeft(u, x & 31);
        }
        return w ^ (x ^ Integer.rotateLeft(u, 7));
    }

    // sortScrambled: maps each value through the mixer, then selection-sorts the results
    public int[] sortScrambled(int[] src, boolean descending) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDA8E;
        int h = 112122510;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = (Integer.highestOneBit(v) ^ state) + (state & 0x019A ^ (state | v));
            state = t - (h - hh ^ ((seed | t) ^ t & 0x02E1));
            int u = (h | v) ^ h & 0x01DF ^ ((h | state) ^ h & 0x02D2) ^ h;
            for (int j = 0; j < 3; j++) {
                hh = (hh ^ u) - (hh + u) * 97;
                u ^= hh - j - (state << (hh & 31));
            }
            hh += state + hh + (Integer.reverse(state) ^ u);
            if (Integer.rotateRight(u, hh & 31) == v) {
                state = (seed + state) * 769 ^ hh + hh ^ state;
                h = Integer.rotateRight(u, v & 31);
            } else {
                h = u - Integer.rotateLeft(hh, u & 31);
            }
            out[i] = Integer.rotateLeft(h, 11) + hh ^ state;
        }
        // Same selection sort as sortInts.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // encodeText: maps each character to a printable character
    public String encodeText(String s) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x06AEDAF4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ Integer.rotateRight(112122612, c & 31) + (112122612 + h);
            state -= state - 112122612 ^ state + state;
            Integer.rotateRight(t, 20);
            for (int k = 0; k < 2; k++) {
                t += Integer.reverseBytes(seed) ^ 0x06AEDAF4;
            }
            h = t - (t * c - (Integer.reverse(c) ^ state));
            // Each output character lies between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(112122612, 11) - h ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // locateMatch: returns the last index whose mixed value matches the target, or -1
    public int locateMatch(int[] src, int target) {
        int x = seed ^ target;
        int hh = Integer.bitCount(x) ^ 0x06AEDD3D;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = x + (hh + x + (Integer.highestOneBit(x) ^ hh));
            // Only v & 31 is used, so elements that agree in their low 5 bits, such as 1 and 33,
            // give the same step.
            int sh = v & 31;
            int u = t ^ t >>> sh;
            hh -= (u + hh) * 41 ^ 0x06AEDD00;
            x = u ^ hh * u - Integer.rotateRight(u, sh);
            for (int k = 0; k < 3; k++) {
                x ^= 0x06AEDD3D ^ x ^ 112123197 + x;
            }
            // The last matching index wins; -1 if none match.
            if ((Integer.rotateLeft(112123197, 31) - hh ^ x) == target) found = i;
        }
        return found;
    }

    // cumulativeLongs: running xor of a mixed long per input value
    public long[] cumulativeLongs(int[] src) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDD84;
        int h = 112123268;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        // As with the other running results, out[i] ^ out[i - 1] recovers the value of step i.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            if (h * hh <= 0) {
                int t = Integer.reverse(v) ^ state;
                h = Integer.rotateRight(h, hh & 31) + t;
            } else {
                hh ^= Integer.rotateLeft(hh, 0);
            }
            int sel = (Integer.bitCount(state) ^ hh) & 3;
            if (sel == 0) state ^= h - h;
            else if (sel == 1) h = (h + h) * 789;
            else if (sel == 2) hh -= (h + state) * 951;
            else h -= (Integer.lowestOneBit(seed) ^ hh) + seed * hh;
            h -= (Integer.bitCount(h) ^ hh) - Integer.rotateLeft(hh, hh & 31);
            state += Integer.rotateLeft(hh, h & 31) + (state + state) * 953;
            hh += (Integer.reverseBytes(state) ^ h) + (v + state) * 225;
            acc ^= (long) (Integer.rotateLeft(h, 16) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // searchMatch: returns the last index whose mixed value matches the target, or -1
    public int searchMatch(int[] src, int target) {
        int x = seed ^ target;
        int hh = Integer.reverseBytes(x) ^ 0x06AEDC8C;
        int h = 112123020;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            if (x - x == x) {
                x = (h | hh) ^ h & 0x03D8;
            } else {
                hh ^= h - hh;
            }
            int t = x - ((h >>> (x & 31)) - (x + v));
            h ^= hh - t;
            int u = hh ^ (v ^ t);
            hh = u + (u ^ t ^ (u ^ u));
            x = t ^ hh ^ (hh ^ h);
            // The last matching index among the first 32 wins.
            if ((Integer.rotateLeft(h, 3) ^ x ^ hh) == target) found = i;
        }
        return found;
    }

    // findMatch: returns the last index whose mixed value matches the target, or -1
    public int findMatch(int[] src, int target) {
        int y = seed ^ target;
        int hh = Integer.reverse(y) ^ 0x06AEDCDE;
        int h = 112123102;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int k = 0; k < 2; k++) {
                if (h + y > 17) y += (y + v) * 337;
                else h -= seed ^ y ^ y + seed;
            }
            h -= Integer.rotateLeft(y, hh & 31);
            int sel = Integer.rotateRight(y, y & 31) & 3;
            if (sel == 0) hh -= hh >>> (h & 31);
            else if (sel == 1) h ^= y - h;
            else if (sel == 2) y += (h ^ hh) + (h ^ h);
            else hh ^= h >>> (seed & 31);
            int t = y - (y - v);
            y = t ^ (Integer.reverse(v) ^ hh) + (t + t) * 91;
            // The last matching index among the first 32 wins.
            if ((Integer.rotateLeft(h, 25) ^ y ^ hh) == target) found = i;
        }
        return found;
    }

    // pairHash: hashes two ints with the seed into one int
    public int pairHash(int a, int b) {
        // Only a is used again, as a product term and as the shift count, so swapping a and b
        // changes the inputs to those steps.
        int x = b ^ a ^ seed;
        int hh = Integer.reverse(x) ^ 0x06AEDCAB;
        for (int k = 0; k < 2; k++) {
            x ^= Integer.rotateRight(x, 11) - ((x | hh) ^ x & 0x024D);
            hh = (hh ^ Integer.highestOneBit(112123051)) + (hh + k) * 119;
        }
        int t = x - (Integer.bitCount(hh) ^ hh);
        int u = t - a + hh * t;
        int w = u + (u + t + (seed + t) * 327);
        // Only the low 5 bits of a set the shift.
        int sh = a & 31;
        int shifted = w << sh;
        int q = t - Integer.rotateRight(shifted, sh);
        return Integer.rotateLeft(112123051, 14) + shifted ^ q;
    }

    // countTokens: counts trimmed strings, each keyed with a mixed hex suffix
    public Map<String, Integer> countTokens(String[] a) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDDC6;
        int h = 112123334;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            // A null element hashes as 0 and is keyed as "" plus the suffix. The hash only enters
            // through code & 31.
            int code = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(h, seed & 31);
            for (int k = 0; k < 3; k++) {}
            h = state - seed;
            int t = hh ^ (h ^ state ^ (state + h) * 37);
            state += state ^ state;
            for (int k = 0; k < 2; k++) {
                t -= t >>> (code & 31);
                state -= Integer.highestOneBit(h) ^ state;
            }
            hh = t + (t ^ h);
            // Same key rule as countStrings: trimmed text plus a 5-bit hex suffix with no
            // separator.
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + hh ^ state) & 0x001F);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

}
