/*
 * Deterministic integer-mixing routines that turn strings, byte, int, long and double arrays, maps
 * and int pairs into scrambled values, token lists, histograms, counted maps, sorted arrays, match
 * indexes and gcd-based longs. Each public method copies the instance field seed into local
 * registers, feeds its input elements through a fixed chain of adds, XORs, shifts and rotations,
 * and builds its output from the registers. No method assigns seed or baseKey, so calls do not
 * affect one another, and the result depends only on the arguments and the current seed, plus
 * IntMixer.scramble for transformInt. Inputs are capped at 32 or 64 elements, and a null input is
 * treated as empty. Because Java's + and - bind tighter than shifts, shifts tighter than &, &
 * tighter than ^, and ^ tighter than |, an expression such as a + b ^ c & d means (a + b) ^ (c &
 * d).
 */
package app.hash98;

import app.hash32.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer5
 *
 * <p>This class provides a collection of string, numeric and collection-based
 * helpers. Every method derives its mixing state from a deterministic seed so
 * the routines are reproducible across runs.
 */
public final class Mixer5 {

    /** Seed that every mixing routine starts from. */
    public int seed = 113665;

    /** Fixed key value set at construction. */
    public final long baseKey;

    /**
     * The only constructor, and both fields get fixed values, so every new instance gives the same
     * output for the same input until seed is reassigned.
     */
    public Mixer5() {
        baseKey = 952650864L;
    }

    /**
     * Splits up to 64 characters of the text into chunks at pseudo-random
     * boundaries.
     */
    public List<String> splitTokens(String text) {
        // Every call restarts from seed, so a text's split points depend only on its first 64
        // characters and the seed, not on earlier calls.
        int state = seed;
        int r1 = Integer.reverseBytes(state) ^ 0x38C84D5B;
        int r4 = 952651099;
        // Null is treated as empty text, which gives an empty list.
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int r3 = r4 + (seed + r1) * 927;
            // Traced: the k=1 pass sets r3 = state ^ r1 and flips the low bit of state, because
            // lowestOneBit(1) is 1 and r1 cancels. The k=0 pass then sets r3 from the flipped
            // state, and state stays flipped because lowestOneBit(0) is 0.
            for (int k = 1; k >= 0; k--) {
                r3 = state ^ r1;
                state = Integer.lowestOneBit(k) ^ r1 ^ r3;
            }
            for (int j = 0; j < 3; j++) {
                r1 += r1 ^ state;
                state ^= (r3 + j) * 877;
            }
            // By precedence this is r3 + ((r1 | r3) ^ (r1 & 0x17b)).
            int t = r3 + ((r1 | r3) ^ r1 & 0x17b);
            r4 = t ^ Integer.lowestOneBit(t);
            cur.append(ch);
            // The & 6 keeps only bits 1 and 2, so a cut happens after the current character only
            // when both are zero.
            int mask = (Integer.rotateLeft(r4, 22) + r1 ^ state) & 6;
            if (mask == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing characters. Joining the returned tokens in order always rebuilds
        // the first n characters exactly, and no token is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales up to 32 double values by factors derived from their bit patterns.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int r1 = Integer.bitCount(state) ^ 0x38C84D38;
        int r4 = 952651064;
        // The result has one entry per processed value, so a null array or an empty one gives an
        // empty array.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] res = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, and those bits drive
            // the register updates.
            int d = (int) Double.doubleToLongBits(values[i]);
            r1 += r4 >>> (r1 & 0x1f) ^ seed + r4;
            int t = state ^ (Integer.bitCount(d) ^ r1);
            state = t + t * d;
            int r6 = 2;
            // The do-while runs exactly twice, with r6 going 2 then 1.
            do {
                state ^= r1 + d;
                r4 += (Integer.lowestOneBit(state) ^ r1) + Integer.rotateRight(r4, r4 & 0x1f);
                r6--;
            } while (r6 > 0);
            // The multiplier is (bits & 0x7f) + 1, so it lies between 1 and 128. NaN stays NaN, an
            // infinity stays infinite, and zero stays zero with its sign.
            double num = values[i] * (((Integer.rotateLeft(r4, 9) + r1 ^ state) & 0x7f) + 1.0);
            // r1 is converted to double before Math.abs, so Integer.MIN_VALUE does not overflow,
            // and the divisor is always at least 1.
            double den = Math.abs((double) r1) + 1.0;
            res[i] = num / den;
        }
        return res;
    }


    /**
     * Scrambles an integer using a series of XOR and rotation operations.
     */
    public int mixInt(int x) {
        int r1 = seed ^ x;
        int r2 = Integer.reverseBytes(r1) ^ 0x38C84E8B;
        // By precedence r1 ^ x is evaluated first and the difference is taken afterwards.
        int r3 = r1 - (r1 ^ x);
        int r4 = 952651403 - ((seed | r2) ^ r2 & 0x175);
        int r5 = r2 + (r2 + r3);
        int r6;
        // The branch depends on r5 shifted right by its own low five bits. The test is signed, so
        // a negative r5 always takes the else path.
        if ((r5 >> (r5 & 0x1f)) >= 11) {
            int r7 = Integer.reverseBytes(r5) ^ r5;
            r6 = (r7 ^ r3) + (r4 >> (r7 & 0x1f));
        } else {
            r6 = r5 - (x ^ r3 ^ (Integer.reverse(r4) ^ r3));
        }
        // By precedence the value is (rotateLeft(r4, 10) + r6) ^ r3.
        return Integer.rotateLeft(r4, 10) + r6 ^ r3;
    }

    /**
     * Builds a 12-bucket histogram over up to 64 characters, read from the end.
     */
    public int[] countCharHistogram(String text) {
        int state = seed;
        int r1 = Integer.bitCount(state) ^ 0x38C84D62;
        int r4 = 952651106;
        if (text == null) text = "";
        // Only the first 64 characters are used. The loop walks them backwards, so index 63 (or
        // the last character, if the text is shorter) is mixed first.
        int n = Math.min(text.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // (r1 | r1) is r1, so the added term is r1 ^ (r1 & 0x13a), which is r1 with the bits
            // of 0x13a cleared.
            int r3 = r4 + ((r1 | r1) ^ r1 & 0x13a);
            int r6 = 4;
            // Four passes, with r6 counting 4 down to 1.
            do {
                r3 = (state >> (r1 & 0x1f)) - (r3 & 0x243 ^ (r3 | state));
                r1 += state * r1 - (r3 + r1);
                r6--;
            } while (r6 > 0);
            r4 = r3 - ((Integer.bitCount(state) ^ r1) - ((state | ch) ^ state & 0x105));
            int r5 = state - ((r4 + ch) * 93 - ((state | r1) ^ state & 0x3c5));
            r1 -= Integer.rotateLeft(r4, r1 & 0x1f) + ((r4 | r4) ^ r4 & 0x140);
            // (r4 + r5) & 3. Values 0 and 3 reach the default case and leave r1 unchanged.
            int mix = r4 + r5 & 3;
            switch (mix) {
                case 1:
                    r1 = r5 ^ r1;
                    break;
                case 2:
                    r1 -= (r5 >> (ch & 0x1f)) + (Integer.reverseBytes(r4) ^ r4);
                    break;
                default:
                    break;
            }
            state = r4 + r4;
            // The sign bit is cleared before the %, so idx always lands in 0..11.
            int idx = (Integer.rotateLeft(r4, 5) + r1 ^ state) & 0x7fffffff;
            idx = idx % 12;
            // Each character adds 1 to 4 to one bucket, so the bucket total lies between n and 4n.
            hist[idx] += (r1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts occurrences of trimmed strings tagged with a hashed hex suffix.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int r1 = Integer.bitCount(state) ^ 0x38C85044;
        int r4 = 952651844;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and later counts under an empty string plus its suffix.
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            // Only values 0 and 1 have their own case. Values 2 and 3 both update r4.
            switch (Integer.rotateLeft(r1, seed & 0x1f) & 3) {
                case 0:
                    // By precedence this is (state - state) ^ rotateLeft(state, ...), and since
                    // state - state is 0 it sets state to its own rotation.
                    state = state - state ^ Integer.rotateLeft(state, r1 & 0x1f);
                    break;
                case 1:
                    r1 -= r4;
                    break;
                default:
                    r4 += r1 * r4 + (Integer.highestOneBit(r1) ^ r1);
                    break;
            }
            // The sum has three terms, and each shift count is masked to 0..31.
            int t = r1 + (Integer.bitCount(state) ^ r1)
                    + (Integer.rotateLeft(r4, state & 0x1f) ^ ((state | r4) ^ state & 0x76));
            r1 = t ^ t * state;
            // The comparison is signed, so a negative r1 makes the first branch more likely for
            // most h.
            if ((Integer.highestOneBit(h) ^ r4) >= r1) {
                r1 -= state >> (seed & 0x1f);
                state -= r1 - h;
            } else {
                r4 ^= r4 * state;
            }
            // The suffix value lies in 0..31, so it is rendered as one or two lowercase hex digits
            // with no padding.
            String suffix = Integer.toHexString((Integer.rotateLeft(r4, 11) - r1 ^ state) & 0x1f);
            // There is no separator before the suffix, so different inputs can build the same key
            // and share a count, for example "a" with suffix "1f" and "a1" with suffix "f".
            String key = (arr[i] == null ? "" : arr[i].trim()) + suffix;
            Integer cnt = map.get(key);
            // The LinkedHashMap keeps keys in order of first appearance, and the counts add up to
            // n.
            map.put(key, (cnt == null) ? 1 : cnt + 1);
        }
        return map;
    }

    /**
     * Derives one value per input integer and insertion-sorts the result.
     */
    public int[] sortInts(int[] a, boolean asc) {
        int state = seed;
        int r1 = Integer.bitCount(state) ^ 0x38C84E5B;
        int r4 = 952651355;
        // At most 32 values are produced, whatever the length of a.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int t = a[i];
            int shifted = r4 >>> (seed & 0x1f);
            int rot = state & 0x1f;
            int r7 = Integer.rotateLeft(r1, rot) ^ shifted;
            for (int j = 0; j < 3; j++) {
                int r9 = r4 + (r4 << (r4 & 0x1f));
                // r9 ^ r9 is 0, so every pass sets r4 to 0 and the loop always leaves r4 = 0.
                r4 = r9 ^ r9;
            }
            // The input value t is used only in this comparison. When it holds, state becomes (0 +
            // 0) * 115 = 0, because r4 is 0 here.
            if ((Integer.reverseBytes(t) ^ state) == 14) {
                state = (r4 + r4) * 115;
            } else {
                r7 ^= Integer.rotateRight(r7, rot);
            }
            r4 = (state + r7) * 17;
            int sq = r7 * r7;
            // sq - (sq - sq + X) simplifies to sq - X, where X = reverseBytes(seed) ^ r4.
            state = sq - (sq - sq + (Integer.reverseBytes(seed) ^ r4));
            r1 = r7 - state * r4;
            vals[i] = Integer.rotateLeft(r4, 5) ^ state ^ r1;
        }
        // Insertion sort in place over at most 32 values. The existing note explains the direction
        // and why it is stable.
        for (int i = 1; i < n; i++) {
            int key = vals[i];
            int j = i - 1;
            // With asc true the loop shifts larger values to the right, so smaller values end up
            // first and the result is ascending. With asc false the result is descending. Equal
            // values are never shifted past each other, so their relative order is kept.
            while (j >= 0 && (asc ? vals[j] > key : vals[j] < key)) {
                vals[j + 1] = vals[j];
                j--;
            }
            vals[j + 1] = key;
        }
        return vals;
    }

    /**
     * Derives one mixed value per input integer and returns them sorted.
     */
    public int[] sortIntsMixed(int[] a, boolean desc) {
        int state = seed;
        int r1 = Integer.reverse(state) ^ 0x38C84F36;
        int r4 = 952651574;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int t = a[i];
            // By precedence r5 = r4 ^ (r4 * r4).
            int r5 = r4 ^ r4 * r4;
            // The rare branch runs only when (r5 + r1) * 71 equals state, with multiplication
            // wrapping mod 2^32.
            if ((r5 + r1) * 71 == state) {
                r1 ^= Integer.rotateRight(state, t & 0x1f) + (Integer.reverseBytes(t) ^ r1);
                r5 = (r1 ^ state) + (seed + state);
            } else {
                // r1 ^ r1 is 0, so this XORs state with bitCount(r1) ^ r1.
                state ^= Integer.bitCount(r1) ^ r1 ^ (r1 ^ r1);
            }
            r4 = (r5 ^ state * state) - (r1 ^ state);
            res[i] = Integer.rotateLeft(r4, 19) - r1 ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            // With desc true, smaller values shift right, so the result is descending. With desc
            // false it is ascending. Equal values are never moved past each other.
            while (j >= 0 && (desc ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Returns the last index whose mixed value equals the given value, or -1.
     */
    public int lastIndexMatch(int[] arr, int value) {
        int r1 = seed ^ value;
        int r3 = Integer.bitCount(r1) ^ 0x38C84D21;
        int r4 = 952651041;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 unless a match is found, which covers a null array, an empty one and no hit.
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Two passes, with j = 1 then 0, so the shift amount sh is simply j.
            for (int j = 1; j >= 0; j--) {
                int sh = j & 0x1f;
                if (r4 >> sh == j) {
                    r3 = Integer.rotateLeft(r3, seed & 0x1f);
                } else {
                    r4 += r3 >>> sh ^ Integer.rotateLeft(r4, r1 & 0x1f);
                }
            }
            r4 ^= r3 - r1 ^ Integer.rotateRight(r1, r3 & 0x1f);
            int z = r1 - seed;
            // By precedence this is ((z | v) ^ (z & 0x44)) - (v + r4).
            r3 = ((z | v) ^ z & 0x44) - (v + r4);
            r1 = z ^ r3 - seed;
            // The index is overwritten on each hit, so the last matching index among the first 32
            // wins.
            if ((Integer.rotateLeft(r4, 30) + r3 ^ r1) == value) res = i;
        }
        return res;
    }

    /**
     * Computes a gcd-based mixing value.
     */
    public long gcdMix(int a, int b) {
        int r2 = a ^ b ^ seed;
        int r3 = Integer.reverse(r2) ^ 0x38C84EE8;
        int r4 = r3 + (952651496 - seed - r3 * r3);
        int r5 = r2 + (r4 >> 8);
        int sh = r4 & 0x1f;
        int r1 = 952651496 - (r5 >>> sh);
        int r0 = r5 ^ r1 - r5 + (r4 >> sh);
        Integer.reverseBytes(r0);
        // Four rounds, each adding (r0 + r1) * 371 with wraparound.
        for (int i = 0; i < 4; i++) {
            r1 += (r0 + r1) * 371;
        }
        // Math.abs is taken on a long, so Integer.MIN_VALUE gives 2147483648. Adding 0..255 and
        // then 1 keeps both operands at least 1, so the loop ends and g is positive.
        long g = Math.abs((long) a) + (r0 & 0xff) + 1L;
        long t = Math.abs((long) b) + (r1 & 0xff) + 1L;
        // Euclid's algorithm. For example g=12 and t=8 go to (8,4), then (4,0), which returns 4.
        while (t != 0) {
            long h = g % t;
            g = t;
            t = h;
        }
        // The int XOR term is sign-extended to long, so a negative term also flips all 32 high
        // bits of the gcd.
        return g ^ (r0 ^ Integer.rotateLeft(r1, 27) ^ r4);
    }

    /**
     * Produces up to 32 pseudo-random bytes from a rolling key.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int r1 = k ^ seed;
        int r3 = Integer.reverseBytes(r1) ^ 0x38C84D59;
        int r4 = 952651097;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The subtraction binds first: r1 - r1 is 0, so r6 equals r1.
            int r6 = r1 ^ r1 - r1;
            int r7 = r6 + ((r4 | r6) ^ r4 & 0x2b0);
            r1 = r7 - ((r3 ^ r4) - (r3 >> (r7 & 0x1f)));
            Integer.rotateRight(r4, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // r4 - (seed + r4) equals -seed, so after every pass, and therefore after the
                // loop, r4 is -seed.
                r4 -= seed + r4;
            }
            // The cast keeps the low 8 bits. The output has one byte per input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(r4, 13) - r3 ^ r1);
        }
        return out;
    }

    /**
     * Splits input into tokens on specific masked character boundaries.
     */
    public List<String> splitOnMask(String text) {
        int state = seed;
        int r1 = Integer.reverseBytes(state) ^ 0x38C85010;
        int r4 = 952651792;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // By precedence r3 = r4 ^ (seed + r1).
            int r3 = r4 ^ seed + r1;
            state += (r1 + state) * 981;
            int r5 = r1 - ((state + ch) * 851 - Integer.rotateLeft(r3, state & 0x1f));
            // Three squarings leave r5 raised to the 8th power mod 2^32. Only the last r3
            // survives, which is (seed + r5) * 219 with that final r5.
            for (int j = 0; j < 3; j++) {
                r5 *= r5;
                r3 = (seed + r5) * 219;
            }
            r4 = r3 ^ ((r5 | ch) ^ r5 & 0xa3);
            // By precedence (state + seed) - (seed + state) is evaluated first and is 0, so r1
            // becomes r5.
            r1 = r5 ^ state + seed - (seed + state);
            cur.append(ch);
            // The & 7 keeps three bits, so a cut happens only when all three are zero.
            int mask = (Integer.rotateLeft(r4, 17) ^ state ^ r1) & 7;
            if (mask == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the remainder. The tokens joined in order rebuild the first 64 characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Converts characters of the string into printable ASCII while mixing.
     */
    public String mixString(String s) {
        int r1 = Integer.reverseBytes(seed) ^ 0x38C85016;
        int r4 = 952651798;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix, and one output
            // character is made for each.
            char ch = s.charAt(n - 1 - i);
            int r3 = Integer.rotateRight(r4, seed & 0x1f);
            int sum = r4 + ch;
            int mix = r1 ^ (r1 * r4 ^ sum);
            // (r4 + mix) * 853 & 3 yields 0..3. Value 3 goes to the default case.
            switch ((r4 + mix) * 853 & 3) {
                case 0:
                    mix <<= seed & 0x1f;
                    break;
                case 1:
                    r3 -= Integer.rotateLeft(r3, r4 & 0x1f) ^ sum;
                    break;
                case 2:
                    // By precedence this is reverseBytes(seed) ^ r3 ^ (r3 >>> (seed & 0x1f)).
                    r4 = Integer.reverseBytes(seed) ^ r3 ^ r3 >>> (seed & 0x1f);
                    break;
                default:
                    r3 = Integer.rotateLeft(r4, mix & 0x1f) + (ch ^ r4);
            }
            r1 = mix - (r3 >>> (r3 & 0x1f));
            // Masking to six bits and adding 32 keeps every output character in the printable
            // range 32..95, from space to underscore.
            char o = (char) (((Integer.rotateLeft(r4, 3) - r1 ^ r3) & 0x3F) + 32);
            out.append(o);
        }
        return out.toString();
    }

    /**
     * Builds a 16-bucket histogram over up to 64 characters, read from the end.
     */
    public int[] histogramSixteen(String s) {
        int state = seed;
        int r1 = Integer.bitCount(state) ^ 0x38C8501D;
        int r4 = 952651805;
        if (s == null) s = "";
        // Only 64 characters are read, last first, as in the 12-bucket histogram.
        int n = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int r3 = r4 | state;
            switch ((r4 & 0x56 ^ r3) & 3) {
                case 0:
                    // By precedence this is state -= r3 ^ (state & 0x2e4).
                    state -= r3 ^ state & 0x2e4;
                    break;
                case 1:
                    r4 ^= Integer.rotateLeft(state, c & 0x1f) ^ (r4 + state) * 913;
                    break;
                case 2:
                    // (r1 | r1) is r1, so this is (r1 & 0x21c) ^ r1, which clears the bits of
                    // 0x21c in r1.
                    r1 = r1 & 0x21c ^ (r1 | r1);
                    break;
                case 3:
                    r1 ^= r4 >>> (c & 0x1f);
                    break;
                default:
                    r1 = (seed + state) * 643 + (state << (state & 0x1f));
            }
            // By precedence the subtrahend is rotateLeft(r4, ...) ^ (r1 << (c & 0x1f)).
            r4 -= Integer.rotateLeft(r4, state & 0x1f) ^ r1 << (c & 0x1f);
            state -= Integer.highestOneBit(c) ^ r1;
            r1 -= Integer.rotateRight(r4, r4 & 0x1f) + (Integer.bitCount(c) ^ r4);
            // Clearing the sign bit before % 16 keeps idx in 0..15.
            int idx = ((Integer.rotateLeft(r4, 10) - r1 ^ state) & 0x7fffffff) % 16;
            // Each character adds 1 to 4 to a bin, so the bins total between n and 4n.
            bins[idx] += (r1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Deterministically mangles the given value with the seed.
     */
    public int mixSeed(int s) {
        int r1 = seed ^ s;
        int r2 = Integer.reverseBytes(r1) ^ 0x38C84E07;
        // r1 ^ reverse(r1) mixes each bit with the bit at the mirrored position.
        int r3 = r1 + s + (r1 ^ Integer.reverse(r1));
        int r4 = r2 - (((r2 | seed) ^ r2 & 0x117) + (r3 ^ 0x38C84E07));
        int r5;
        // The test depends only on seed, so a given seed always takes the same path.
        if ((Integer.highestOneBit(seed) ^ 0x38C84E07) >= 3) {
            r5 = (r3 + r4) * 557;
            r3 -= r5 * s + (r5 - seed);
        } else {
            r5 = ((seed | 0x38C84E07) ^ 0x203) + 952651271;
        }
        int r6 = r3 + ((r4 << (r3 & 0x1f)) + seed * r5);
        int r7 = r5 * r6;
        for (int i = 0; i < 2; i++) {
            // r7 ^ (r7 ^ s) is s, so each pass sets r7 to s and the loop always leaves r7 = s.
            r7 ^= r7 ^ s;
            // The two squaring XOR rounds are applied in sequence.
            r4 ^= r4 * r4;
        }
        return Integer.rotateLeft(seed * r6 ^ r6 * r4 ^ r7, 30) ^ r6 ^ r4;
    }

    /**
     * XOR-mixes bytes with a rolling key.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int r1 = key ^ seed;
        int r4 = Integer.reverse(r1) ^ 0x38C84EB4;
        int r0 = 952651444;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        int idx = 0;
        while (idx < n) {
            // The byte is sign-extended before the multiply, so a byte such as -1 contributes -r4.
            r1 ^= data[idx] * r4;
            r0 ^= Integer.rotateRight(r4, seed & 0x1f) ^ seed + r4;
            int count = 3;
            // Three rounds, with count going 3, 2, 1.
            do {
                r4 -= seed * r1;
                r1 -= r0 + r0 + (Integer.reverse(r1) ^ r4);
                count--;
            } while (count > 0);
            r4 -= r0 + r4;
            // Only the low 8 bits of the mixed value are stored. The output length equals
            // min(length, 32).
            res[idx] = (byte) (Integer.rotateLeft(r0, 18) - r4 ^ r1);
            idx++;
        }
        return res;
    }

    /**
     * Combines two integers using several rotations and bitwise operations.
     */
    public int combineInts(int a, int b) {
        int r1 = b ^ a ^ seed;
        int r3 = 952651590;
        int r4 = Integer.bitCount(r1) ^ 0x38C84F46;
        Integer.rotateRight(952651590, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Four rounds. The arithmetic shift count comes from seed, so it is the same in every
            // round.
            r3 -= r4 - r3 + (r1 >> (seed & 0x1f));
        }
        // Only when rotating r1 by its own low bits gives back a is r1 replaced. Otherwise r4 is
        // recomputed from r3 and a.
        if (Integer.rotateLeft(r1, r1 & 0x1f) != a) {
            Integer.rotateRight(r4, r3 & 0x1f);
            r4 = (r3 + a) * 259 ^ r3 * a;
        } else {
            r1 = Integer.lowestOneBit(a) ^ r4;
        }
        int r5 = r1 >> ((r4 ^ r1 >>> (a & 0x1f)) & 0x1f);
        // r5 - r5 is 0, so r6 = ((r5 - seed) ^ (r5 ^ r1)) + r1.
        int r6 = r5 - r5 + ((r5 - seed ^ (r5 ^ r1)) + r1);
        // By precedence the result is r1 ^ (((r6 | r1) ^ (r6 & 0x3ad)) + (a + r6)) ^
        // (rotateLeft(r6, 8) + r5).
        return r1 ^ ((r6 | r1) ^ r6 & 0x3ad) + (a + r6) ^ Integer.rotateLeft(r6, 8) + r5;
    }

    /**
     * Produces a copy of a map whose keys get a prefix and a hashed hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int r1 = 0x38C84D0C ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives a new empty map. The source map itself is never modified.
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // A null key becomes "null" through String.valueOf, and its hash is taken from that
            // text.
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            int kk0 = state ^ h;
            // state carries over from entry to entry, so a key's suffix depends on the entries
            // iterated before it and on the source map's iteration order.
            state -= kk0 * r1 - (Integer.reverseBytes(state) ^ kk0);
            int kk1 = kk0 - (((kk0 | kk0) ^ kk0 & 0x29) + (Integer.bitCount(state) ^ state));
            r1 += state + state;
            // By precedence this is (state - h) & 3.
            int mode = state - h & 3;
            switch (mode) {
                case 0:
                    kk1 -= Integer.reverse(seed) ^ kk1;
                    break;
                case 1:
                    r1 ^= Integer.reverseBytes(seed) ^ r1;
                    break;
                case 2:
                    // (kk1 | kk1) is kk1, so this clears the bits of 0x3a4 in kk1.
                    kk1 = kk1 & 0x3a4 ^ (kk1 | kk1);
                    break;
                case 3:
                    r1 ^= Integer.highestOneBit(kk1) ^ kk1;
                    break;
                default:
                    kk1 = (kk1 ^ state) + (kk1 >>> (h & 0x1f));
            }
            int fp = Integer.rotateLeft(kk1, 10) ^ state ^ r1;
            // toHexString renders fp as unsigned hex with no leading zeros, so the suffix is 1 to
            // 8 characters long.
            String k1 = prefix + k0 + Integer.toHexString(fp);
            // Keys that build the same string overwrite each other, so the result can have fewer
            // entries than the source. Null values become "null".
            out.put(k1, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Searches for a target value using seeded mixing, returning the last
     * matching index or -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int r1 = seed ^ target;
        int r3 = Integer.reverse(r1) ^ 0x38C84E8A;
        int r4 = 952651402;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 1;
            // The do-while body runs exactly once.
            do {
                r3 -= r4 - v - (seed ^ r3);
                r4 -= r1 - r4;
                j--;
            } while (j > 0);
            // By precedence h = r1 ^ (v * r1 + (r3 - r4)).
            int h = r1 ^ v * r1 + (r3 - r4);
            r4 ^= ((h | r4) ^ h & 0x123) - Integer.rotateLeft(h, r4 & 0x1f);
            r3 ^= Integer.reverse(r4) ^ h;
            // By precedence this is (h & 0x1f9) ^ (h | r3).
            r1 = h & 0x1f9 ^ (h | r3);
            int out = Integer.rotateLeft(r4, 18) - r3 ^ r1;
            // Later hits overwrite earlier ones, so the result is the last matching index, or -1.
            if (out == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Turns up to 32 integers into a running sum of mixed 64-bit values.
     */
    public long[] longsFromInts(int[] a) {
        int state = seed;
        int r1 = Integer.reverseBytes(state) ^ 0x38C84FE6;
        int r4 = 952651750;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh four-entry scratch array is made for each element.
            int[] vals = new int[4];
            int t = a[i];
            int sh = r4 & 0x1f;
            vals[0] = state >> sh;
            vals[1] = r4 + state;
            vals[2] = r4 ^ t;
            vals[3] = Integer.rotateRight(state, seed & 0x1f);
            // state is multiplied in sequence by each of the four values.
            for (int j = 0; j < 4; j++) {
                int v = vals[j];
                state = state * v - v * r1;
            }
            int g2 = 2;
            // Two rounds. The left shift count sh is fixed for the whole element.
            do {
                state -= (state << sh) - (r1 + t) * 59;
                r1 -= state >>> (seed & 0x1f);
                g2--;
            } while (g2 > 0);
            int sh2 = r1 & 0x1f;
            state ^= state * r4 ^ Integer.rotateLeft(r4, sh2);
            int r8 = r4 ^ r1 >> sh2;
            r4 = r8 + (r8 + r8) * 785;
            r1 -= Integer.rotateRight(r1, t & 0x1f);
            // The int term is placed in the high 32 bits, and r4 is zero-extended into the low 32.
            // Adding to acc wraps on overflow, so res[i] is the running sum of the first i+1
            // packed values.
            acc += (long) (Integer.rotateLeft(r4, 21) + r1 ^ state) << 32 ^ r4 & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Scrambles the value with {@link IntMixer} before the main transform.
     */
    public int transformInt(int v) {
        // A new IntMixer is made on each call, and only its scrambled value is used from here on,
        // never the original argument.
        IntMixer m = new IntMixer();
        v = m.scramble(v);
        int r1 = seed ^ v;
        int r3 = Integer.bitCount(r1) ^ 0x38C84EE3;
        int r4 = 952651491;
        if ((Integer.highestOneBit(v) ^ r3) >= r1) {
            // r3 - r3 is 0, so r3 becomes -(v ^ r1).
            r3 = r3 - r3 - (v ^ r1);
            r1 += (r3 | r3) ^ r3 & 0x29d;
        } else {
            r4 = 952651491 + (Integer.highestOneBit(r1) ^ 0x38C84EE3);
        }
        int sh = r1 & 0x1f;
        int r5 = r4 - (Integer.rotateLeft(r4, sh) + (r3 + r4) * 47);
        int rot = Integer.rotateRight(r5, sh);
        // By precedence this is rot ^ rotateLeft(r5, 11) ^ (((r5 + rot) * 745) ^ r3).
        return rot ^ Integer.rotateLeft(r5, 11) ^ ((r5 + rot) * 745 ^ r3);
    }

    /**
     * Scrambles a string into printable ASCII using arithmetic with character values.
     */
    public String scrambleString(String s) {
        int state = seed;
        int r1 = Integer.bitCount(state) ^ 0x38C84FA6;
        int r4 = 952651686;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix, and each yields one
            // output character in 32..95.
            char c = s.charAt(n - 1 - i);
            int r3 = r1 ^ Integer.rotateLeft(r4, r1 & 0x1f);
            for (int j = 0; j < 2; j++) {
                r4 -= (Integer.bitCount(r4) ^ r4) - Integer.rotateLeft(r3, r4 & 0x1f);
            }
            // (state ^ state) is 0, so this XORs state with (seed + r4) * 183.
            state ^= (seed + r4) * 183 ^ (state ^ state);
            r1 = Integer.rotateRight(r3, r3 & 0x1f);
            // Each character enters the mix only through lowestOneBit(c), so characters with the
            // same lowest set bit give the same result at the same position.
            r4 -= (Integer.lowestOneBit(c) ^ r4) - r1 * r4;
            int ch = ((Integer.rotateLeft(r4, 13) ^ state ^ r1) & 63) + 32;
            out.append((char) ch);
        }
        return out.toString();
    }

    /**
     * Folds an array of longs, last element first, into a 64-bit hash.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int r1 = Integer.reverseBytes(state) ^ 0x38C84C77;
        int r4 = 952650871;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read last first, and only the first 32 are used.
            long v = vals[n - 1 - i];
            // The long is folded into one int by XORing its high half into its low half.
            int m = (int) (v ^ v >>> 32);
            r1 = (r1 & 0x2e8 ^ (r1 | m)) + (state + r4);
            // By precedence this is bitCount(r1) ^ state compared with state, which holds whenever
            // bitCount(r1) is nonzero, that is, whenever r1 is nonzero.
            if ((Integer.bitCount(r1) ^ state) != state) {
                state -= Integer.reverseBytes(r4 - ((r4 | r4) ^ r4 & 0x325)) ^ state;
            }
            r4 = Integer.highestOneBit(m) ^ r1 ^ (r1 + m) * 341 ^ state - m;
        }
        // The high 32 bits come from the mixed int and the low 32 bits from r4 zero-extended. A
        // null array and an empty one hash identically.
        return (long) (Integer.rotateLeft(r4, 2) + r1 ^ state) << 32 ^ r4 & 0xFFFFFFFFL;
    }

    /**
     * Mixes two int values into a single long using a gcd and deterministic mixing.
     */
    public long mixLongPair(int x, int y) {
        int r1 = x ^ y ^ seed;
        int r4 = 952650887;
        // The constants cancel and reverseBytes distributes over XOR, so x0 = reverseBytes(r1 ^ x)
        // = reverseBytes(y ^ seed).
        int x0 = Integer.reverseBytes(r1) ^ 0x38C84C87 ^ (Integer.reverseBytes(x) ^ 0x38C84C87);
        // (x0 | x0) ^ (x0 & 0x18a) is x0 with the bits of 0x18a cleared, compared as a signed int.
        if (((x0 | x0) ^ x0 & 0x18a) <= 952650887) {
            r4 = 0x38C84C87 ^ (r1 + x0) * 97 - (x0 - 952650887);
        } else {
            // highestOneBit(1) is 1, so this adds (1 ^ r1) + ((r1 | 1) ^ (r1 & 0x28e)).
            r1 += (Integer.highestOneBit(1) ^ r1) + ((r1 | 1) ^ r1 & 0x28e);
        }
        int r5 = x0 - r1 - ((r4 | x0) ^ r4 & 0x186);
        int r6 = Integer.highestOneBit(seed) ^ r5;
        int r7 = r5 + (r6 + (r4 ^ seed));
        int r8 = r4 + ((x0 + x) * 709 ^ ((r4 | seed) ^ r4 & 0x48));
        int r9 = r8 + ((r8 | r7) ^ r8 & 9 ^ r8 >>> (r8 & 0x1f));
        // The left side wraps mod 2^32, so the test is not a simple sign check on x0.
        if ((x0 + x0) * 201 >= x0) {
            r7 += r7 * x;
            r9 ^= r9 * r9;
        } else {
            x0 ^= r9 + r9 - (seed + r9);
        }
        // Both operands are at least 1, and abs on a long covers Integer.MIN_VALUE, so the Euclid
        // loop terminates.
        long a = Math.abs((long) x) + (r7 & 0xff) + 1L;
        long b = Math.abs((long) y) + (r9 & 0xff) + 1L;
        long g = a;
        long t2 = b;
        while (t2 != 0) {
            long h = g % t2;
            g = t2;
            t2 = h;
        }
        // As in gcdMix, the int term is sign-extended before it is XORed into the gcd.
        return g ^ (r7 ^ Integer.rotateLeft(r9, 1) ^ x0);
    }

    /**
     * Splits input into tokens at mask boundaries, processed in reverse order.
     */
    public List<String> splitOnMaskReverse(String text) {
        int state = seed;
        int r1 = Integer.reverse(state) ^ 0x38C84CDC;
        int r4 = 952650972;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so each token holds its characters reversed. For
            // "abc" the tokens might be "cb" and "a".
            char ch = text.charAt(n - 1 - i);
            // state ^ (r4 ^ state) is r4, so this sets state to r4.
            state ^= r4 ^ state;
            int sum = r1 + (state - seed);
            for (int j = 0; j < 3; j++) {
                int t = r4 - (Integer.highestOneBit(state) ^ sum);
                r4 = t - (state ^ t);
            }
            // r4 ^ r4 is 0, so r1 becomes state ^ ch.
            r1 = r4 ^ r4 ^ (state ^ ch);
            cur.append(ch);
            // Only bit 1 is tested, so a cut happens about every second character.
            int mask = (Integer.rotateLeft(r4, 22) + r1 ^ state) & 2;
            if (mask == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Searches the array for the target value, returning the last matching
     * index or -1.
     */
    public int searchIndex(int[] arr, int target) {
        int r1 = seed ^ target;
        int r3 = Integer.reverse(r1) ^ 0x38C84E44;
        int r4 = 952651332;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Four passes, with j counting 3 down to 0. Each pass compares r3 shifted by its own
            // low bits with j.
            for (int j = 3; j >= 0; j--) {
                int sh = r3 & 0x1f;
                if (r3 >>> sh == j) {
                    r1 = r1 - r4 ^ Integer.rotateLeft(r3, r4 & 0x1f);
                } else {
                    r3 -= Integer.rotateRight(r1, sh) ^ r4 + r4;
                }
            }
            int vs = v & 0x1f;
            // The shift amount vs comes from the input value, so different values change the
            // register path.
            int h = r3 - ((r4 >>> vs) - Integer.rotateRight(r4, seed & 0x1f));
            int x = r4 ^ r1;
            // By precedence this is (seed + r1) & 3, and value 3 uses the default case.
            switch (seed + r1 & 3) {
                case 0:
                    // (x | x) is x, so this adds x with the bits of 0x214 cleared, minus x shifted
                    // right by vs.
                    r4 = x + (((x | x) ^ x & 0x214) - (x >> vs));
                    break;
                case 1:
                    r4 = (h + h) * 597;
                    break;
                case 2:
                    r4 = x ^ x * r1;
                    break;
                default:
                    r4 = x ^ (v + r1) * 477;
            }
            r3 = h - (r1 + r1) * 695;
            int out = Integer.rotateLeft(r4, 7) - r3 ^ r1;
            // Like the other searches, this keeps the last hit, or -1.
            if (out == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Generates a running XOR of long values blended from integers.
     */
    public long[] mixLongs(int[] ints) {
        int r0 = seed;
        int r4 = Integer.reverseBytes(r0) ^ 0x38C84D3C;
        int r1 = 952651068;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // By precedence q = r1 ^ (r0 * r1).
            int q = r1 ^ r0 * r1;
            int k = q - (r0 - q);
            // Two passes, with j = 2 then 1. The signed comparison uses the wrapped product.
            for (int j = 2; j > 0; j--) {
                if ((r0 + k) * 679 <= j) {
                    r0 = Integer.rotateLeft(r0, r0 & 0x1f);
                } else {
                    // r4 - r4 is 0, so this is r0 ^= (r0 + r0) * 181.
                    r0 ^= r4 - r4 + (r0 + r0) * 181;
                }
            }
            r1 = (k ^ r0 >>> (v & 0x1f)) + ((r0 | v) ^ r0 & 0x226);
            r4 -= v;
            // The high half holds the mixed int and the low half holds r1 zero-extended. acc is
            // XOR-accumulated, so res[i] is the XOR of the first i+1 packed values.
            acc ^= (long) (Integer.rotateLeft(r1, 28) ^ r0 ^ r4) << 32 ^ r1 & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Tokenizes the input and returns tokens as an array.
     */
    public String[] splitTokensArray(String text) {
        int state = seed;
        int r1 = Integer.reverseBytes(state) ^ 0x38C84E39;
        int r4 = 952651321;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int r3 = state ^ (state - r4 ^ (Integer.highestOneBit(state) ^ r1));
            // The subtraction wraps, so this is not the same as r4 <= 0. For example r1 =
            // Integer.MAX_VALUE and r4 = -1 gives false.
            if (r1 - r4 >= r1) {
                r1 += r4 + r4 + ((r3 | r3) ^ r3 & 0x313);
                r3 -= (r4 + ch) * 841 ^ (r4 ^ ch);
            } else {
                r4 += r3 + r3 + seed * r1;
            }
            int h = r4 ^ (r4 >>> (r4 & 0x1f) ^ r4 - r1);
            int r5 = r3 ^ r1 * r3;
            // Clears the highest set bit of h, and leaves 0 unchanged.
            r4 = h ^ Integer.highestOneBit(h);
            state = Integer.rotateLeft(r5, r1 & 0x1f);
            cur.append(ch);
            // Keeps bits 1 and 2, as in splitTokens. A token ends when both are zero.
            int mask = 6 & (Integer.rotateLeft(r4, 6) + r1 ^ state);
            if (mask == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returns the same kind of tokens as an array, which is empty for null or empty text.
        return out.toArray(new String[0]);
    }

    /**
     * Scrambles an integer with rotations that depend on its low bits.
     */
    public int rotateMixInt(int x) {
        int r1 = seed ^ x;
        int r2 = 0x38C84E81 ^ Integer.reverse(r1);
        int rot = Integer.rotateRight(r1, seed & 0x1f);
        // xs is the rotation and shift amount taken from x's low five bits.
        int xs = x & 0x1f;
        int r4 = (rot ^ Integer.rotateLeft(r1, xs)) + (seed + r2);
        int r5;
        // Doubling wraps, so the branch holds unless 2 * r4 equals r1 mod 2^32.
        if (r4 + r4 != r1) {
            r4 ^= r2 >> xs;
            // By precedence r5 = (r1 - r2) ^ (bitCount(x) ^ r2).
            r5 = r1 - r2 ^ (Integer.bitCount(x) ^ r2);
        } else {
            r5 = r1 - x;
        }
        int r6 = r4 ^ r5;
        int r7 = Integer.lowestOneBit(r1) ^ r1;
        int r8 = (r2 + seed) * 91 ^ r7;
        int r9 = r6 + (x + r1 ^ Integer.rotateRight(r6, xs));
        // By precedence the result is (rotateLeft(..., 14) + r8) ^ r1.
        return Integer.rotateLeft(r9 + (r1 - seed - (r8 ^ r9)), 14) + r8 ^ r1;
    }

    /**
     * Scales up to 32 double values using a branch chosen per element.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int r1 = Integer.reverseBytes(state) ^ 0x38C84E66;
        int r4 = 952651366;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] res = new double[count];
        for (int i = 0; i < count; i++) {
            // As in mixDoubles, only the low 32 bits of the double's bit pattern are used.
            int d = (int) Double.doubleToLongBits(values[i]);
            int ds = d & 0x1f;
            int r6 = r4 ^ ((r4 | r4) ^ r4 & 0x19 ^ Integer.rotateLeft(state, ds));
            // By precedence this is (r1 - state) & 3. Mode 1 changes no register here.
            int mode = r1 - state & 3;
            if (mode == 0) {
                r1 ^= r6 * r1 ^ (Integer.reverse(d) ^ state);
            } else if (mode == 2) {
                Integer.reverse(d);
            } else if (mode == 3) {
                state += seed * r1;
            }
            r4 = r1 - d + (state ^ r1);
            // The unsigned shift adds a non-negative fraction of state's bit pattern, with
            // wraparound.
            state += state >>> ds;
            // The multiplier lies in 1..128 and the divisor is at least 1, so NaN, infinities and
            // signed zeros pass through as in mixDoubles.
            double num = values[i] * (((Integer.rotateLeft(r4, 26) - r1 ^ state) & 0x7f) + 1.0);
            double den = Math.abs((double) r1) + 1.0;
            res[i] = num / den;
        }
        return res;
    }

    /**
     * Counts occurrences of trimmed strings tagged with a hashed hex suffix,
     * using a second mixing scheme.
     */
    public Map<String, Integer> countTaggedOccurrences(String[] arr) {
        int state = seed;
        int r1 = Integer.reverseBytes(state) ^ 0x38C8504B;
        int r4 = 952651851;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            int r5 = state + (((state | seed) ^ state & 0x302) - (r4 >>> (seed & 0x1f)));
            int r6 = r5 - (((r1 | h) ^ r1 & 0x3c6) - r1 * r5);
            // By precedence this is (r6 + h) & 3, which is always 0..3.
            switch (r6 + h & 3) {
                case 0:
                    r6 ^= r6 - h - r1 * h;
                    break;
                case 1:
                    r6 ^= r1 * r6;
                    break;
                case 2:
                    r4 -= r1 * r1;
                    break;
                case 3:
                    r4 = r6 * r6 + (r1 + r6);
                    break;
                default:
                    r4 ^= r1 >> (r6 & 0x1f);
            }
            // (r4 ^ r4) is 0, so state = rotateLeft(r6, ...) - (h ^ r1).
            state = Integer.rotateLeft(r6, seed & 0x1f) - (h ^ r1) + (r4 ^ r4);
            r4 -= Integer.bitCount(r1) ^ r4;
            // The suffix is 0..31 in hex, one or two digits. As in countOccurrences there is no
            // separator, so distinct inputs can share a key.
            String suffix = Integer.toHexString((Integer.rotateLeft(r4, 17) ^ state ^ r1) & 0x1f);
            String key = (arr[i] == null ? "" : arr[i].trim()) + suffix;
            Integer cnt = map.get(key);
            // Insertion order is kept, and the counts add up to the number of elements processed.
            map.put(key, (cnt == null) ? 1 : cnt + 1);
        }
        return map;
    }

    /**
     * Folds an array of longs, first element first, into a 64-bit hash.
     */
    public long foldLongsForward(long[] vals) {
        int state = seed;
        int r1 = Integer.bitCount(state) ^ 0x38C84C8E;
        int r4 = 952650894;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int r5 = r4 - state * state;
            // By precedence r4 = r5 ^ (r1 + seed + ((folded | r1) ^ (r1 & 0x11e))), where folded
            // is the long's high half XORed into its low half.
            r4 = r5 ^ r1 + seed + (((int) (v ^ v >>> 32) | r1) ^ r1 & 0x11e);
            state = state + ((r1 ^ r5) - (state ^ r1)) + seed;
            // Three rounds. state is fixed during them, so r4 grows by 3 * (state - seed).
            for (int j = 0; j < 3; j++) {
                r4 += state - seed;
                r1 += Integer.lowestOneBit(state) ^ r1;
            }
        }
        // The high half holds the mixed int and the low half holds r4 zero-extended. A null array
        // and an empty one give the same hash.
        return (long) (Integer.rotateLeft(r4, 11) ^ state ^ r1) << 32 ^ r4 & 0xFFFFFFFFL;
    }

    /**
     * Computes a gcd-based mixing value with a fixed offset for the second operand.
     */
    public long gcdMixSeeded(int x, int y) {
        int r1 = x ^ y ^ seed;
        int r3 = Integer.reverseBytes(r1) ^ 0x38C84DB7;
        int rot = Integer.rotateRight(r1, r1 & 0x1f);
        // By precedence r3 ^= ((r3 | const) ^ (r3 & 0x250)) - seed * rot.
        r3 ^= ((r3 | 0x38C84DB7) ^ r3 & 0x250) - seed * rot;
        rot -= (Integer.reverse(rot) ^ rot) + (r3 << (seed & 0x1f));
        int r5 = rot * r3 ^ Integer.rotateLeft(952651191, seed & 0x1f);
        int r6 = r5 - x ^ (0x38C84DB7 ^ x);
        int r7 = r5 ^ r5 * r6 + 952651191 * x;
        long g = Math.abs((long) x) + (r7 & 0xff) + 1L;
        // The second operand is abs(y) + 184, a fixed offset, so for example y = 0 gives t = 184.
        long t = Math.abs((long) y) + 183 + 1L;
        while (t != 0) {
            long h = g % t;
            g = t;
            t = h;
        }
        // By precedence the XOR term is r7 ^ (rotateLeft(const, 19) + r6), sign-extended to long.
        return g ^ (r7 ^ Integer.rotateLeft(952651191, 19) + r6);
    }

    /**
     * Locates the last index whose mixed value equals the target, or -1.
     */
    public int locateIndex(int[] arr, int target) {
        int r1 = seed ^ target;
        int r3 = Integer.bitCount(r1) ^ 0x38C84EF8;
        int r4 = 952651512;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r8 = r3 - (Integer.rotateLeft(r1, seed & 0x1f) ^ (r3 ^ r4));
            int r9 = r1 - (Integer.rotateLeft(r8, v & 0x1f) - (r4 - r8));
            int r10 = r4 * r8;
            int sh = r10 & 0x1f;
            r1 = (r9 + r10) * 783 - Integer.rotateRight(r8, sh);
            // (r8 | r8) is r8, so the left side is r8 with the bits of 0x27a cleared, compared
            // with the element.
            if (((r8 | r8) ^ r8 & 0x27a) == v) {
                r1 += Integer.lowestOneBit(r10) ^ r8;
                r3 = r8 - (r10 + r8 + (Integer.reverse(r1) ^ r10));
            } else {
                r3 = r10 >>> sh;
            }
            r4 = r10 - (v ^ r10);
            // Each hit overwrites res, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(r4, 16) + r3 ^ r1) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Folds a long array into a 64-bit hash; the mixing depends on the
     * number of elements only.
     */
    public long hashLongArray(long[] vals) {
        int state = seed;
        int r1 = Integer.reverse(state) ^ 0x38C84EC7;
        int r4 = 952651463;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            int[] parts = new int[4];
            int r5 = state ^ r4 - r1;
            // r1 - r1 is 0, so r1 becomes -(r4 ^ seed).
            r1 = r1 - r1 - (r4 ^ seed);
            int r6 = r5 * seed;
            state = r6 + r6 * r1;
            parts[0] = r4 + r1;
            int sh = r4 & 0x1f;
            parts[1] = r4 << sh;
            parts[2] = Integer.rotateLeft(state, sh);
            parts[3] = r1 * r1;
            // r4 takes four subtractions, each a rotation of r1 by the low five bits of one part.
            for (int j = 0; j < 4; j++) {
                r4 -= Integer.rotateRight(r1, parts[j] & 0x1f);
            }
        }
        // Packs the mixed int into the high half and r4 into the low half. An empty array gives
        // the value from the initial registers.
        return (long) (Integer.rotateLeft(r4, 20) - r1 ^ state) << 32 ^ r4 & 0xFFFFFFFFL;
    }

    /**
     * Scrambles an integer using a branch chosen from its mixed value.
     */
    public int selectMixInt(int x) {
        int r1 = seed ^ x;
        int r2 = 952651076;
        int r3 = Integer.bitCount(r1) ^ 0x38C84D44;
        // XORing r1 in four times, an even count, leaves r2 at its starting value.
        for (int i = 0; i < 4; i++) {
            r2 ^= r1;
        }
        int r4 = r1 + r1 + ((r3 | seed) ^ r3 & 0xe6);
        int r6;
        // (r4 + seed) * 597 & 3. Values 2 and 3 both use the default formula.
        switch ((r4 + seed) * 597 & 3) {
            case 0:
                r6 = (r4 + r3) * 213;
                break;
            case 1:
                r6 = r2 - ((r2 << (r4 & 0x1f)) + (r4 - r2));
                break;
            default:
                r6 = r3 - seed + (r2 & 0x145 ^ (r2 | r4));
        }
        int r7 = x + r4 ^ r3;
        // The outer form is r7 ^ (r4 ^ (r7 ^ r4) ^ rotated), and r7 and r4 each appear twice.
        return r7 ^ (r4 ^ (r7 ^ r4) ^ Integer.rotateLeft(r6 - (Integer.reverseBytes(r4) ^ r6)
                - (Integer.rotateRight(r4, r7 & 0x1f) ^ r7 - r4), 10));
    }

    /**
     * Mixes up to 32 bytes with a rolling key.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int r1 = key ^ seed;
        int r3 = Integer.bitCount(r1) ^ 0x38C84D54;
        int r4 = 952651092;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The byte is sign-extended, but & 0x1f keeps the rotation amount in 0..31.
            int r6 = r4 + Integer.rotateLeft(r1, b & 0x1f);
            // r1 - (r1 + r3) is -r3, so r1 becomes -r3.
            r1 -= r1 + r3;
            r4 = r6 - (Integer.rotateRight(r3, r1 & 0x1f) + r1 * b);
            for (int j = 0; j < 4; j++) {
                // Neither r3 nor seed changes inside this loop, so all four passes take the same
                // branch.
                if ((r3 ^ seed) >= 20) {
                    r1 ^= (r1 + r3) * 931 + (r4 << (seed & 0x1f));
                } else {
                    r1 -= (seed + r4) * 441 - ((r3 | r4) ^ r3 & 0x358);
                }
            }
            r3 ^= seed * r3;
            for (int k = 3; k > 0; k--) {
                // The signed comparison with k uses the rotation of r3 as it stands at the start
                // of each of the three passes.
                r3 += Integer.rotateRight(r3, seed & 0x1f) <= k
                        ? (Integer.highestOneBit(r1) ^ r4) - ((r4 | b) ^ r4 & 0x3ae)
                        : (r1 >>> (r1 & 0x1f)) + Integer.rotateLeft(r4, r4 & 0x1f);
            }
            // Only the low 8 bits are stored, one byte per input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(r4, 4) + r3 ^ r1);
        }
        return out;
    }

    /**
     * Blends two integers into one using rotations and a conditional step.
     */
    public int blendInts(int a, int b) {
        int r1 = b ^ a ^ seed;
        // Three terms are XORed: the bit-reversed r1, the constant and r1's bit count.
        int r3 = Integer.reverse(r1) ^ 0x38C84F1C ^ Integer.bitCount(r1);
        int r4 = 952651548 - (952651548 + r3) * 543;
        int r5 = r1 + ((r1 + a) * 105 - (seed ^ r1));
        // Tests two bits of r5 at a position chosen by r4. When both are zero, r4 loses a shifted
        // copy of itself.
        if ((r5 >> (r4 & 0x1f) & 3) == 0) {
            r4 -= r4 << (r5 & 0x1f);
        }
        int rot = Integer.rotateRight(r3, a & 0x1f);
        // The signed comparison wraps, so it is not the same as r3 <= 2 * r4 in exact arithmetic.
        if (r3 - r4 <= r4) {
            rot -= (r4 | r3) ^ r4 & 0x9c ^ (rot + r3) * 589;
        } else {
            r3 = rot + rot - Integer.rotateRight(rot, seed & 0x1f);
        }
        // By precedence the result is (rotateLeft(..., 26) + r3) ^ rot.
        return Integer.rotateLeft(r4 - (a * rot - (r3 - seed)), 26) + r3 ^ rot;
    }

    /**
     * Scrambles bytes using an alternative set of operations.
     */
    public byte[] scrambleBytesAlt(byte[] in, int key) {
        int r1 = key ^ seed;
        int r3 = Integer.reverseBytes(r1) ^ 0x38C84C90;
        int r4 = 952650896;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // By precedence r6 = r4 ^ ((r4 - r3) - rotateRight(r3, ...)).
            int r6 = r4 ^ r4 - r3 - Integer.rotateRight(r3, r3 & 0x1f);
            int t = r1 + r1;
            r4 = r6 + (r6 + r1 - t);
            r1 = t * 45 + r4 * r3;
            int v = r3 + (r4 - r1);
            Integer.rotateRight(v, b & 0x1f);
            Integer.lowestOneBit(b);
            // Four rounds of v -= (v | r1) ^ (v & 0x237).
            for (int g = 0; g < 4; g++) {
                v -= (v | r1) ^ v & 0x237;
            }
            int dbl = v + v;
            if (dbl == 21) {
                r1 -= dbl + (r1 - seed);
            } else {
                v += v * r4 + (r4 - r1);
            }
            // The input byte enters here, sign-extended, through b * v. By precedence r3 = v ^ (b
            // * v + (r4 + r1) * 505).
            r3 = v ^ b * v + (r4 + r1) * 505;
            // The low 8 bits of the mixed value become the output byte.
            out[i] = (byte) (Integer.rotateLeft(r4, 21) - r3 ^ r1);
        }
        return out;
    }

    /**
     * Generates scrambled bytes using alternate subtraction and XOR patterns.
     */
    public byte[] scrambleBytesSecond(byte[] in, int key) {
        int r1 = key ^ seed;
        int r3 = Integer.bitCount(r1) ^ 0x38C84FD0;
        int r4 = 952651728;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int mix = r4 - r3 * r1;
            int t = 3;
            // Three passes, with t = 3, 2, 1 used directly as the rotation amount.
            do {
                int sh = t & 0x1f;
                if (Integer.rotateLeft(r3, sh) > 20) {
                    r3 += r3 - seed + (r3 + r3);
                } else {
                    mix += Integer.rotateLeft(r3, sh) - (r3 - seed);
                }
                t--;
            } while (t > 0);
            int sum = r3 + mix;
            // Value 0 changes nothing, because r3 - r3 is 0. Value 1 subtracts sum from mix.
            // Values 2 and 3 rebuild r1.
            switch (sum & 3) {
                case 0:
                    r3 ^= r3 - r3;
                    break;
                case 1:
                    mix -= sum;
                    break;
                default:
                    r1 = r1 - mix + r3 * mix;
            }
            r1 -= mix * mix;
            // The sign-extended input byte enters the state only here.
            r4 = mix - (r1 + b);
            r3 ^= r1 >>> (b & 0x1f) ^ ((r3 | r3) ^ r3 & 0x281);
            // The low 8 bits are stored, and the output length equals min(length, 32).
            out[i] = (byte) (Integer.rotateLeft(r4, 12) - r3 ^ r1);
        }
        return out;
    }


}
