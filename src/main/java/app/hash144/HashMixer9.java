/*
 * Turns strings, int, long, double and byte arrays, and string maps into seed-dependent derived
 * values: chunk splits, bucket tallies, scaled doubles, folded hashes, rekeyed maps and index
 * lookups. Every method starts its running state from the seed field plus fixed constants and
 * walks its input once. Each element updates that state, and the output is emitted or combined
 * from it. Methods share no state besides seed, so each result depends only on seed and the
 * arguments, and calls may come in any order. Strings are read up to 64 characters and arrays up
 * to 32 elements; null inputs act as empty.
 */
package app.hash144;

import app.hash108.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 哈希切分与分桶
 */
public final class HashMixer9 {

    /**
     * Starting state for every method below. It is public and mutable, so assigning it changes all
     * later results of this instance. Several methods read it again inside their loops, so
     * changing it while a call runs mixes two seeds into one result.
     */
    public int seed = 960998;
    public final long mixKey = 884685839L;

    /**
     * Cuts the first 64 characters into pieces, walking them from last to first. Each piece
     * therefore holds its characters in reverse order, and the pieces joined give the reversed
     * prefix; for example "abcd" yields pieces whose concatenation is "dcba". A piece is closed
     * after a character when bit 1 of t2 is clear, and whatever remains at the end becomes the
     * last piece. Null or empty input returns an empty array, never an array holding an empty
     * string.
     */
    public String[] splitIntoChunks(String input) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 884685879;
        int h3 = bits ^ 0x34BB3C37;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i reads back to front within the 64-character window. For a
            // 70-character string, characters 63 down to 0 are used and 64..69 are ignored.
            char c = text.charAt(n - 1 - i);
            // t carries this character into the state. Every later update of h1, h2 and h3 in this
            // iteration derives from it, so each cut decision depends on all characters read so
            // far.
            int t = (h1 ^ h2) + h3 * c;
            h2 = (t + h3) * 445 + (h2 & 0x13E ^ (h2 | h2));
            // Runs with k = 3, 2, 1. The comparison is signed, so any negative h3 ^ h2 takes the
            // rotate branch.
            for (int k = 3; k > 0; k--) {
                if ((h3 ^ h2) <= k) {
                    h2 = Integer.rotateLeft(h3, t & 0x1F) - (h2 + h3) * 745;
                } else {
                    t ^= h3 + h3 - (t - h2);
                }
            }
            h3 = (h2 + h2) * 923;
            for (int k = 1; k > 0; k--) {
                h3 ^= (h3 + c) * 917 - (seed + h3) * 925;
                t = (Integer.highestOneBit(t) ^ h3) + (t + h3) * 451;
            }
            // Since t - t is zero, h1 becomes t, and the next character's mixing starts from this
            // iteration's t.
            h1 = t + (t - t);
            current.append(c);
            int t1 = Integer.rotateLeft(h2, 1);
            int t2 = t1 ^ h1 ^ h3;
            // For example, t2 = 5 (binary 101) has bit 1 clear, so the piece is closed after this
            // character, while t2 = 6 (110) keeps it open.
            if ((t2 & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Without this step, the characters after the last cut would be dropped from the result.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // The array passed in has exactly the list's size, so toArray fills and returns that same
        // array.
        String[] out = new String[chunks.size()];
        return chunks.toArray(out);
    }

    /**
     * Tallies the first 64 characters, read last to first, into four buckets. Each character adds
     * a weight of 1 to 4 to one bucket, so the bucket sum for n characters lies between n and 4n.
     * Null or empty input returns four zeros.
     */
    public int[] countBuckets(String input) {
        int h1 = seed;
        int h2 = 884686469;
        int h3 = Integer.reverseBytes(h1) ^ 0x34BB3E85;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // rots is rebuilt for every character from the state before this character's updates.
            // Its two entries give two successive rotate distances for the h2 update.
            int[] rots = new int[] { h3 ^ h1, h2 >> (h3 & 0x1F) };
            for (int j = 0; j < rots.length; j++) {
                h2 -= h3 + h1 - Integer.rotateLeft(h3, rots[j] & 0x1F);
            }
            h1 -= h2 - h3 - (h1 + h1) * 739;
            // h3 - (h3 + c) reduces to -c, so from here h3 depends only on the current character.
            // For 'a' (97), h3 = -97, and the weight (h3 & 3) + 1 added below is 4.
            h3 -= h3 + c;
            h2 = (c + h1) * 915;
            int mix = (Integer.rotateLeft(h2, 12) ^ h1 ^ h3);
            // Clearing the sign bit keeps mix non-negative, so mix % 4 is 0..3. Java's % on a
            // negative int would give a negative, invalid index.
            mix &= 0x7FFFFFFF;
            int bucket = mix % 4;
            buckets[bucket] += (h3 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Multiplies each of the first 32 values by (1..128) / (|h3| + 1). h3 is set once before the
     * loop and never reassigned, so the divisor is the same for every element and only the
     * numerator follows the mixing state. Null input returns an empty array, and NaN and
     * infinities pass through the arithmetic.
     */
    public double[] scaleDoublesByBits(double[] input) {
        int h1 = seed;
        int h2 = 884685842;
        int h3 = Integer.reverseBytes(h1) ^ 0x34BB3C12;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only
            // in sign, exponent or upper mantissa give the same shift; 1.0 and 2.0 both have zero
            // low bits.
            int shift = (int) Double.doubleToLongBits(input[i]);
            int t = h2 ^ Integer.rotateLeft(h2, seed & 0x1F) + (h1 ^ h3);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                h1 = Integer.lowestOneBit(t) ^ t;
            }
            h1 -= h3 * h1 ^ (t ^ h1);
            // Subtraction binds tighter than &, so the selector is computed as (h3 - h3) & 3, not
            // h3 - (h3 & 3).
            switch (h3 - h3 & 3) {
                case 0:
                    int s = seed;
                    t -= h3 + s + s * t;
                    break;
                case 1:
                    h1 ^= Integer.highestOneBit(h1);
                    h1 ^= Integer.lowestOneBit(seed) ^ h3;
                    break;
                case 2:
                    h1 ^= Integer.reverse(t) ^ h3;
                    break;
                case 3:
                    h1 ^= seed * h3 + Integer.rotateLeft(t, shift & 0x1F);
                    break;
                default:
                    t -= t - seed - Integer.rotateRight(h1, t & 0x1F);
                    break;
            }
            // & binds tighter than ^, so the last term is ((t | h1) ^ (t & 0x32E)).
            h2 = t - ((shift ^ h1) + ((t | h1) ^ t & 0x32E));
            int mixRot = Integer.rotateLeft(h2, 21) - h3;
            // The low seven bits give 0..127, so scale is 1.0..128.0. If mixRot ^ h1 ends in 0x85,
            // masking leaves 5 and scale is 6.0.
            double scale = ((mixRot ^ h1) & 0x7F) + 1.0;
            // Converting to double before abs avoids int overflow: h3 = Integer.MIN_VALUE gives
            // 2147483649.0. The divisor is never below 1.0, so there is no division by zero.
            double denom = Math.abs((double) h3) + 1.0;
            out[i] = (input[i] * scale) / denom;
        }
        return out;
    }

    /**
     * For each of the first 32 ints, derives a 64-bit term and stores the running sum of terms,
     * wrapping on long overflow. out[i] is the sum of terms 0..i, so out[i] - out[i-1] recovers
     * term i. Null input returns an empty array.
     */
    public long[] hashIntsToLongs(int[] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x34BB3C84;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            // On the first element, h2 ^ 0x34BB3C84 cancels the constant xored into h2 at its
            // declaration, leaving Integer.reverseBytes(seed). The rotation by val's low five bits
            // brings in the data.
            int t = (h2 ^ 0x34BB3C84) + Integer.rotateLeft(h1, val & 0x1F);
            t = t ^ (t ^ t) + Integer.rotateRight(h1, t & 0x1F);
            for (int j = 3; j > 0; j--) {
                int mask = 884685956;
                int shifted = mask >> (j & 0x1F);
                if (shifted < mask) {
                    t = t + Integer.rotateLeft(mask, t & 0x1F);
                } else {
                    t = t - (((h1 + j) * 795) - ((mask + t) * 181));
                }
            }
            int rr = Integer.rotateRight(t, seed & 0x1F);
            h2 = rr - (((rr | val) ^ (rr & 0x188)) - (h1 - t * h1 + 884685956));
            // h1 is rebuilt from h2 and val, so every later element's term depends on all earlier
            // elements.
            h1 = h2 ^ val;
            int mix = h1 ^ (Integer.rotateLeft(884685956, 13) - h2);
            // The widened mix fills the high 32 bits. The mask zero-extends the fixed constant
            // into the low 32 bits, so every term has the same low half before summation.
            acc = acc + ((((long) mix) << 32) ^ (884685956 & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same scaling shape as scaleDoublesByBits, value * (1..128) / (|h3| + 1). Here h3 is
     * recomputed for each element from the state and the value's bits, so the divisor changes from
     * element to element.
     */
    public double[] scaleDoublesWithMix(double[] data) {
        int h1 = seed;
        int h2 = 884685920;
        int h3 = Integer.reverseBytes(h1) ^ 0x34BB3C60;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(data[i]);
            // The cast binds tighter than &, so the rotate distance is the low five bits of the
            // double's bit pattern, 0..31.
            int mix = h3 ^ Integer.rotateRight(h3, (int) bits & 0x1F);
            h1 -= Integer.lowestOneBit(h2) ^ h1;
            // Four passes with r = 4..1. Each pass xors in a rotation of the current h1 and then
            // sets h1 to 2*h1 - (r - 1); starting from h1 = 1 this gives -1, -4, -9, -18.
            for (int r = 4; r > 0; r--) {
                mix ^= Integer.rotateRight(h1, h1 & 0x1F);
                h1 += h1 - (r - 1);
            }
            int shift = h2 & 0x1F;
            int t = mix ^ Integer.rotateRight(h1, shift) - (h1 + mix);
            h3 = t - seed - Integer.rotateLeft(t, shift);
            h2 -= (h3 + h2) * 833 - ((h3 | h2) ^ h3 & 0x2F4);
            int mix2 = Integer.rotateLeft(h2, 25) + h3 ^ h1;
            double scale = ((mix2 & 0x7F) + 1.0);
            double denom = Math.abs((double) h3) + 1.0;
            out[i] = (data[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Maps one int to another with no data loop; the same value and seed always give the same
     * result.
     */
    public int mixInt(int value) {
        int h1 = value ^ seed;
        int pivot = 884686741;
        int h2 = Integer.bitCount(h1) ^ 0x34BB3F95;
        int mask = h2 & 0x1F;
        // >> on pivot copies the sign bit, while >>> on h1 fills with zeros. pivot starts
        // positive, but h1 can be negative, and then the two shifts differ.
        int acc = (pivot >> mask) + (h1 >>> mask);
        for (int j = 0; j < 4; j++) {
            int step = acc - (h2 - acc);
            acc = step - (step - h2 + Integer.rotateLeft(h2, step & 0x1F));
        }
        int tail = h2 - (acc ^ h2);
        // Additive operators bind tighter than ^, so the result is (pivot - acc - rotl(tail)) ^
        // (rotl(pivot, 8) - tail).
        return pivot - acc - Integer.rotateLeft(tail, tail & 0x1F) ^ Integer.rotateLeft(pivot, 8) - tail;
    }

    /**
     * Like splitIntoChunks, reads the first 64 characters last to first and returns reversed
     * pieces. Here a piece closes when the low three bits of mix are all zero. Null or empty input
     * gives an empty array.
     */
    public String[] splitOnHashBoundary(String input) {
        int h1 = seed;
        int h2 = 884686468;
        int h3 = Integer.reverse(h1) ^ 0x34BB3E84;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The character enters the state only through Integer.bitCount(c). Characters with
            // equal bit counts, such as 'a' (0x61) and 'b' (0x62), both with three set bits, steer
            // the cuts identically, so "abc" and "bac" split at the same positions.
            int t = ((h3 | h2) ^ h3 & 0x1C9) - (h1 ^ h2) + (Integer.bitCount(c) ^ h2);
            h2 ^= Integer.rotateLeft(h2, seed & 0x1F) ^ (Integer.reverse(seed) ^ t);
            // Each of the three passes recomputes t from the new h3 alone, so the t leaving the
            // loop depends only on the last h3.
            for (int j = 0; j < 3; j++) {
                int s = seed;
                h3 ^= h2 * s;
                t = (s + h3) * 691;
            }
            h1 = Integer.reverse(seed) ^ h3 ^ ((seed | t) ^ t & 0x1F5) ^ t;
            current.append(c);
            int mix = Integer.rotateLeft(h2, 19) - h3 ^ h1;
            // mix = 8 (binary 1000) has its low three bits clear and closes the piece. mix = 12
            // (1100) has bit 2 set and keeps it open.
            if ((mix & 0x7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        String[] out = new String[chunks.size()];
        return chunks.toArray(out);
    }

    /**
     * Scales each of the first 32 values by (1..128) / (|h3| + 1). h3 is recomputed for each
     * element from the state and the low 32 bits of the value's bit pattern.
     */
    public double[] rescaleDoubles(double[] values) {
        int h1 = seed;
        int h2 = 884686101;
        int h3 = Integer.reverseBytes(h1) ^ 0x34BB3D15;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int q = (int) Double.doubleToLongBits(values[i]);
            int t = h3 + (h1 - h2 + (h2 - h2));
            t = t - ((t | h1) ^ t & 0x219);
            int shift = t & 0x1F;
            // h2 is reset here from h1; its previous value already entered t at the start of the
            // iteration.
            h2 = h1 >> shift;
            for (int j = 4; j > 0; j--) {
                h1 += Integer.rotateRight(t, seed & 0x1F);
                h2 -= h1 >> shift;
            }
            int branch = h1 >>> shift;
            // branch & 3 is 0..3, so exactly one of the four updates runs for every element.
            switch (branch & 3) {
                case 0:
                    t += h2 * t ^ t >> (h2 & 0x1F);
                    break;
                case 1:
                    h1 -= h2;
                    h1 += (seed + t) * 561;
                    break;
                case 2:
                    h2 = h2 >>> shift ^ h2;
                    break;
                default:
                    h1 += h2 >> shift ^ ((t | h1) ^ t & 0x302);
                    break;
            }
            // + binds tighter than ^, so h3 = t ^ (q + h1). This is where the value's bits enter
            // the divisor.
            h3 = t ^ q + h1;
            int outBits = Integer.rotateLeft(h2, 1) ^ h1 ^ h3;
            double scale = (outBits & 0x7F) + 1.0;
            double denom = Math.abs((double) h3) + 1.0;
            out[i] = (values[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a three-round loop and four combining steps; the same
     * value and seed always give the same result.
     */
    public int scrambleInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x34BB3F7D;
        int pivot = 884686717;
        for (int i = 3; i > 0; i--) {
            // pivot * i wraps on overflow. The equality with i chooses between shifting h2 and
            // adding seed * pivot to h1.
            int mask = pivot * i;
            if (mask == i) {
                h2 = h2 >>> (h1 & 0x1F);
            } else {
                h1 += seed * pivot;
            }
        }
        // h1 << 29 keeps only h1's low three bits, moved to the top. For example, h1 = 5
        // contributes 0xA0000000.
        int mix = pivot + (h1 << 29);
        int mix2 = mix + (mix >>> (h2 & 0x1F));
        int mix3 = Integer.rotateLeft(mix2, 8) + h2;
        // value is mixed in again here directly, not only through h1.
        int mix4 = h1 + (h1 - h2 - (value ^ mix));
        return mix3 ^ mix4;
    }

    /**
     * Scrambles one int through two state words a and b, then applies a switch chosen from mix and
     * three multiply rounds.
     */
    public int scrambleIntPair(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x34BB3C81;
        int c = Integer.bitCount(b) ^ b;
        int shift = b & 0x1F;
        int pivot = 884685953;
        int mix = pivot - (c ^ Integer.rotateLeft(a, shift));
        // An unsigned shift by mix's low five bits, then & 3, gives a selector of 0..3.
        switch ((mix >>> (mix & 0x1F)) & 3) {
            case 0:
                a ^= (b << shift) + (a ^ a);
                break;
            case 1:
                a -= Integer.rotateRight(mix, seed & 0x1F);
                break;
            case 2:
                a -= mix * b;
                break;
            case 3:
                // Additive operators bind before ^, so b += (mix + value) ^ (b ^ value).
                b += mix + value ^ (b ^ value);
                break;
            default:
                a = Integer.rotateLeft(mix, shift);
                break;
        }
        // Over three rounds a becomes a * mix cubed, with wrap-around, and each round feeds the
        // new a into b.
        for (int i = 0; i < 3; i++) {
            a = a * mix;
            b = b - ((seed + a) * 367);
        }
        int tmp = a + (a - value ^ (a + b) * 991);
        // Parsed as rotl((mix >> s) ^ (mix + seed), 3) + (b + ...), with the whole sum then xored
        // with tmp, because + binds tighter than ^.
        return Integer.rotateLeft(mix >> (value & 0x1F) ^ mix + seed, 3)
                + (b + ((mix + tmp) * 275 + (tmp + tmp) * 249)) ^ tmp;
    }

    /**
     * Folds the first 32 longs into one long whose high half is tail and low half is pivot. Null
     * or empty input skips the loop and returns the value built from the initial state.
     */
    public long mixLongArray(long[] input) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x34BB3C85;
        int pivot = 884685957;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // Folds 64 bits to 32 by xoring the two halves. For example, 0x0000000100000001L folds
            // to 0, so such values contribute like 0L.
            int val = (int) (v ^ (v >>> 32));
            int shift = h2 & 0x1F;
            int t = h1 - ((h1 >> shift) - (h2 + val) * 181);
            int u = t ^ ((pivot | t) ^ pivot & 0x208) - (pivot >>> shift);
            pivot += u >>> (seed & 0x1F);
            for (int j = 0; j < 3; j++) {
                pivot -= u << (seed & 0x1F);
            }
            int valShift = val & 0x1F;
            h1 = u ^ (pivot << valShift) - (u + u);
            // Xor binds looser than the bit count, and & 3 gives 0..3; default handles 3.
            switch (3 & (Integer.bitCount(pivot) ^ h2)) {
                case 0:
                    h2 -= val + pivot;
                    break;
                case 1:
                    h1 = pivot >>> valShift ^ (pivot ^ h2);
                    break;
                case 2:
                    h2 -= (h1 + pivot) * 953;
                    break;
                default:
                    int r = pivot & 0x1F;
                    h2 = h1 >> r ^ h1 << r;
                    break;
            }
            // & binds before ^, so the subtracted term is (h1 ^ (h1 & 0x3C0)).
            h2 += (pivot >> (h2 & 0x1F)) - ((h1 | h1) ^ h1 & 0x3C0);
        }
        int rot = Integer.rotateLeft(pivot, 2);
        int tail = rot ^ h1 ^ h2;
        // << and & bind tighter than ^, so this is ((long) tail << 32) ^ (pivot & 0xFFFFFFFFL).
        // The long mask zero-extends pivot, so a negative pivot does not set the high bits.
        return (long) tail << 32 ^ pivot & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of the first 32 values by a weight (1..128) / (|p| + 1) drawn from the
     * running state. The weight is always positive, so each output keeps its input's sign, and 0.0
     * stays zero.
     */
    public double[] weighDoubles(double[] series) {
        int x = seed;
        int p = Integer.bitCount(x) ^ 0x34BB3F11;
        int y = 884686609;
        int n = (series == null) ? 0 : Math.min(series.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(series[i]);
            int q = (int) bits;
            int t;
            // The signed rotate result is compared with p. Only the first branch also folds the
            // value's low bits q into p.
            if (Integer.rotateLeft(x, p & 0x1F) < p) {
                t = (y ^ Integer.highestOneBit(y)) - (seed ^ p);
                p += t ^ q;
            } else {
                t = y ^ (seed + x) * 683;
            }
            // q's low five bits choose the shift, so the value's bit pattern steers p's growth.
            p += (p << (q & 0x1F)) + (t + p);
            int prod = p * t;
            int s = seed;
            int u = t + (prod - (t + s) * 211);
            int w = u + s * u;
            y = w + ((Integer.reverse(p) ^ w) - Integer.rotateLeft(p, p & 0x1F));
            int rot = Integer.rotateLeft(y, 8);
            // For example, with p = -3 and the low seven bits of (rot - p) ^ x equal to 9, the
            // weight is 10 / 4 = 2.5.
            double value = ((((rot - p) ^ x) & 0x7F) + 1.0) / (Math.abs((double) p) + 1.0);
            out[i] = series[i] * value;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an output int. x, y and p carry over between elements, so
     * out[i] depends on elements 0..i. Null input returns an empty array.
     */
    public int[] mixIntArray(int[] input) {
        int x = seed;
        int p = Integer.reverseBytes(x) ^ 0x34BB3CBE;
        int y = 884686014;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            p += Integer.rotateRight(x, seed & 0x1F);
            // (y + x) * 429 wraps on overflow, so the branch cannot be predicted from the signs of
            // x and y alone.
            if ((y + x) * 429 < x) {
                y = y ^ y - val ^ p + x;
            } else {
                p -= y - val ^ Integer.rotateRight(p, seed & 0x1F);
            }
            for (int j = 0; j < 4; j++) {
                x += Integer.highestOneBit(x) ^ x ^ x - p;
            }
            x = y - seed;
            y += y >> (p & 0x1F) ^ (Integer.reverseBytes(x) ^ y);
            // The output combines the rotated y with x and p.
            out[i] = Integer.rotateLeft(y, 28) ^ x ^ p;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + hex suffix; values
     * are copied as String.valueOf. State runs across entries in the source's iteration order, so
     * the same key can get another suffix in a map of different order or content. A null map gives
     * an empty map, and the input is not changed.
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34BB3D82;
        int z = 884686210;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to values below. A
            // null key is therefore rekeyed exactly like the string "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Additive operators bind before ^, so t = x ^ (x + h - (x ^ x)).
            int t = x ^ x + h - (x ^ x);
            int u = y - (seed + y - (z + z));
            z -= u ^ u;
            int rot = Integer.rotateLeft(u, t & 0x1F);
            int s = seed;
            y = u + (rot - (t - s));
            x = t + (y + z - t * t);
            switch (y + x & 3) {
                case 0:
                    y = (s + x) * 373;
                    break;
                case 1:
                    z = z * x - (y >> (s & 0x1F));
                    break;
                case 2:
                    z += y >>> (h & 0x1F);
                    break;
                default:
                    x = y - z + (y - s);
                    break;
            }
            // toHexString prints the unsigned value without leading zeros: -1 gives "ffffffff" and
            // 255 gives "ff". Suffixes therefore vary from 1 to 8 characters, keys built from
            // different k can coincide, and a later coinciding key overwrites the earlier entry in
            // out.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(z, 13) ^ x ^ y);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs a state machine over the first 32 elements, with target folded into the start state,
     * and records each index whose derived value equals target. It returns the last such index or
     * -1. The comparison is against the derived value, not against data[i] itself.
     */
    public int indexOfMatch(int[] data, int target) {
        int h1 = seed ^ target;
        int h2 = 884686283;
        int h3 = Integer.bitCount(h1) ^ 0x34BB3DCB;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int t = h1 ^ (h3 >>> (seed & 0x1F) ^ Integer.rotateLeft(h1, h1 & 0x1F));
            h1 = t - (h2 ^ Integer.reverseBytes(t) ^ (t ^ val));
            int u = seed + h3 ^ h1 - val;
            // Subtraction binds before &, so the selector is (u - h3) & 3. Selectors 2 and 3 both
            // take the default.
            switch (u - h3 & 3) {
                case 0:
                    h1 ^= Integer.rotateLeft(h3, h3 & 0x1F);
                    break;
                case 1:
                    h1 -= Integer.reverse(h1) ^ u;
                    break;
                default:
                    h3 += u ^ val;
                    break;
            }
            int w = u - (h1 * val - (h3 + u) * 249);
            h2 = w - Integer.rotateLeft(h1, w & 0x1F);
            for (int j = 2; j > 0; j--) {
                if ((h3 ^ h1) <= h1) {
                    h1 += ((h3 | h2) ^ h3 & 0x126) + (h2 + val) * 927;
                } else {
                    h2 -= (h1 ^ (j - 1)) + (h2 + h1);
                }
            }
            int out = Integer.rotateLeft(h2, 28) ^ h1 ^ h3;
            // best is overwritten on every match, so the last one wins; matches at 2 and 7 return
            // 7.
            if (out == target)
                best = i;
        }
        return best;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + hex suffix. State x, y and
     * z carry across entries, so suffixes depend on iteration order and on earlier keys. A null
     * map gives an empty map, and null keys or values become "null".
     */
    public Map<String, String> rekeyMapWithSeed(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x34BB3F34;
        int z = 884686644;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Four rounds with i = 4..1 stir x from y and z before this entry's key hash is used;
            // y << (i & 0x1F) shifts by 4, 3, 2, 1.
            for (int i = 4; i > 0; i--) {
                x = x ^ y + x - (x - z) ^ (Integer.rotateRight(z, seed & 0x1F) ^ y << (i & 0x1F));
            }
            int hs = h & 0x1F;
            z = (z ^ (Integer.rotateLeft(x, hs) ^ x << (y & 0x1F)))
                    + (Integer.rotateLeft(y, seed & 0x1F) - (y - x));
            int s = seed;
            // + binds before ^, and & before ^, so w = y ^ ((y + s) * 53 + ((y | h) ^ (y &
            // 0x355))).
            int w = y ^ (y + s) * 53 + ((y | h) ^ y & 0x355);
            y = w + ((z << hs) + z * w);
            switch (x * z & 3) {
                case 0:
                    z -= Integer.highestOneBit(z) ^ z;
                    break;
                case 1:
                    x = Integer.rotateLeft(y, s & 0x1F);
                    break;
                default:
                    z -= s + x - (Integer.highestOneBit(h) ^ z);
                    break;
            }
            // The suffix is unsigned hex without leading zeros, so distinct source keys can yield
            // the same new key, and the later entry then replaces the earlier one.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(z, 24) ^ x ^ y);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: trimmed text plus a one- or two-character
     * hex tag from 0 to 1f. The tag comes from running state, so the same string at different
     * positions can fall under different keys and be counted separately. Keys keep the order of
     * first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34BB3DA4;
        int z = 884686244;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null string hashes as 0 and its text becomes "". From this point it only differs
            // from "" through the running state.
            int h = (s == null) ? 0 : s.hashCode();
            int t = x ^ x - y;
            x = t ^ z + y + (Integer.reverse(seed) ^ t);
            for (int j = 0; j < 2; j++) {
                z -= y * x + (y + x) * 893;
                x = (z ^ y) - x * seed;
            }
            z ^= Integer.rotateRight(y, z & 0x1F);
            y -= (y + x) * 133;
            int rm = h & 0x1F;
            // The shift happens before & 3, so for rm >= 2 the low two bits are zero and case 0
            // runs. Cases 1 and 3 need rm = 0, and rm = 1 gives 0 or 2.
            switch (y << rm & 3) {
                case 0:
                    int mix1 = x + z + ((seed | z) ^ z & 0xBD);
                    x = x - mix1;
                    break;
                case 1:
                    int mix2 = (z | y) ^ z & 0x25F;
                    x = x - mix2;
                    break;
                case 2:
                    z = y - seed + (z & 0x146 ^ (z | y));
                    break;
                case 3:
                    x ^= z;
                    int mix3 = seed ^ z;
                    x = x - mix3;
                    break;
                default:
                    z -= (Integer.reverse(h) ^ x) - (x << rm);
                    break;
            }
            String base = values[i];
            String safe = (base == null) ? "" : base.trim();
            // The masked value 0..31 prints as "0".."1f". "a" with tag "1f" gives "a1f", the same
            // key as "a1" with tag "f", so such entries merge their counts.
            String key = safe + Integer.toHexString((Integer.rotateLeft(z, 6) + y ^ x) & 0x1F);
            Integer prev = counts.get(key);
            // The first occurrence stores 1, and each later one increments the stored count.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed through a two-round loop and a switch; the same value and seed
     * always give the same result.
     */
    public int hashIntValue(int value) {
        int x0 = seed ^ value;
        int y0 = Integer.reverse(x0) ^ 0x34BB3D93;
        int z0 = 884686227;
        for (int i = 2; i > 0; i--) {
            // z0 * x0 wraps on overflow. The signed comparison chooses between changing y0 and
            // shifting x0 by itself.
            if (z0 * x0 > x0) {
                y0 ^= Integer.rotateLeft(z0, y0 & 0x1F) - (y0 ^ 0x34BB3D93);
            } else {
                x0 ^= x0 << (y0 & 0x1F);
            }
        }
        switch (z0 + y0 & 3) {
            case 0:
                y0 -= x0 - z0;
                break;
            case 1:
                Integer.highestOneBit(z0);
                break;
            case 2:
                x0 -= (seed ^ x0) - 1148099991;
                break;
            default:
                y0 -= (z0 + x0) * 409;
                break;
        }

        int t0 = x0 + x0;
        int rho = Integer.bitCount(seed);
        // t0 ^ (rho ^ t0) equals rho, so u0 is Integer.bitCount(seed) and then value is added to
        // it.
        int u0 = t0 ^ (rho ^ t0);
        u0 += value;
        int outBits = Integer.rotateLeft(u0, 26);
        return outBits ^ x0 ^ y0;
    }

    /**
     * Derives mixing words from a, b and seed, then offsets |a| and |b| by low bytes of those
     * words. It takes the greatest common divisor of the two offset numbers and xors it with a
     * final mix.
     */
    public long gcdMixToLong(int a, int b) {
        int x0 = a ^ b ^ seed;
        int y0 = Integer.reverse(x0) ^ 0x34BB3C9E;
        int z0 = x0 ^ (x0 + a ^ 0x3FDB9FA4);
        int w0 = 884685982;
        int p = y0 ^ (Integer.rotateRight(z0, seed & 0x1F) ^ (w0 + y0) * 833);
        int u0 = p - ((p ^ a) + z0 * a);
        int q = w0 + ((u0 >> (seed & 0x1F)) + Integer.rotateLeft(w0, 0));
        int s = seed;
        int v0 = q + ((u0 >> (q & 0x1F)) + (z0 + s) * 905);
        int r = z0 ^ v0;
        int shifted = u0 >>> (a & 0x1F);
        int m = r & 0x12D ^ (r | r) ^ shifted;
        switch (shifted & 3) {
            case 0:
                m ^= m + v0;
                break;
            case 1:
                u0 = (u0 + v0) * 799 ^ (Integer.reverse(u0) ^ m);
                break;
            case 2:
                m = v0 ^ u0;
                break;
            case 3:
                u0 *= s;
                break;
            default:
                v0 += v0 * a;
                break;
        }

        // Widening before Math.abs makes a = Integer.MIN_VALUE give 2147483648, not a negative
        // int. Adding 1 plus 0..255 keeps both operands at least 1, so the loop never divides by
        // zero.
        long aq = Math.abs((long) a) + (m & 0xFF) + 1L;
        long bq = Math.abs((long) b) + (v0 & 0xFF) + 1L;
        // Euclid's algorithm
        while (bq != 0) {
            // For example, aq = 16 and bq = 24 step through (24, 16), (16, 8) and (8, 0), leaving
            // the divisor 8 in aq.
            long rem = aq % bq;
            aq = bq;
            bq = rem;
        }
        // + binds before ^, so base = m ^ (rotl(v0, 16) + u0). base is an int and is sign-extended
        // when xored with the long aq, so a negative base sets all high 32 bits.
        long base = m ^ Integer.rotateLeft(v0, 16) + u0;
        return aq ^ base;
    }

    /**
     * Folds the first 64 characters, read front to back, together with value and seed into one
     * int. Null input acts as empty and returns a mix of the start state.
     */
    public int hashStringWithSeed(String input, int value) {
        int a = value ^ seed;
        int y0 = Integer.reverseBytes(a) ^ 0x34BB3FA4;
        int z0 = 884686756;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                if (a - a <= 30) {
                    z0 += a + a - (y0 + a) * 755;
                } else {
                    a += seed + z0 + (z0 << (y0 & 0x1F));
                }
            }

            int t0 = z0 + ch;
            int t1 = ch & 0x1F;
            int t2 = y0 ^ t0 - (y0 >> t1);
            int t3 = ch * z0 - (t2 + z0);
            y0 = t2 ^ t0 * 355 - (Integer.reverse(t3) ^ t3);
            // The increment matters only through t4 on the next line, because z0 is reassigned at
            // the end of the iteration.
            z0++;
            int t4 = z0 ^ t3;
            a = t0 * 191 + (Integer.reverse(t4) ^ y0) + t4;
            z0 = Integer.rotateLeft(y0, t1) - (seed + y0) * 493;
        }

        int outBits = Integer.rotateLeft(z0, 29);
        return outBits - y0 ^ a;
    }

    /**
     * Like hashIntsToLongs, stores the running sum of one 64-bit term per element for the first 32
     * ints, wrapping on long overflow. Here the low half of each term comes from z instead of a
     * constant.
     */
    public long[] hashIntsToLongArray(int[] data) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34BB3CAE;
        int z = 884685998;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            // Shifts and rotates bind before ^, so x -= (x >>> (val & 0x1F)) ^ rotl(x, y & 0x1F).
            x -= x >>> (val & 0x1F) ^ Integer.rotateLeft(x, y & 0x1F);
            int t = y + x ^ z - x;
            switch (t - z & 3) {
                case 0:
                    z -= t * t;
                    break;
                case 1:
                    t -= x ^ t;
                    break;
                case 2:
                    z -= (t ^ val) + ((x | z) ^ x & 0x43);
                    break;
                default:
                    t = (seed + x) * 391;
                    break;
            }
            int u = z ^ (val + t) * 493 - (Integer.reverseBytes(x) ^ t);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                t -= seed * x;
            }
            y = t ^ seed + t + ((u | u) ^ u & 0x236);
            z = u - ((u + x) * 631 - (x >> (x & 0x1F)));
            int mix = Integer.rotateLeft(z, 25) + y ^ x;
            // mix fills the high half and z, zero-extended by the long mask, fills the low half of
            // the term. acc then adds the term to the prefix sum.
            acc += ((((long) mix) << 32) ^ (z & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from index n - 1 down to 0, into one long. Its high half
     * comes from the final mix and its low half is the final hash. State carries between elements,
     * so their order matters.
     */
    public long foldLongArray(long[] values) {
        int x = seed;
        int hash = 884686653;
        int z = Integer.reverse(x) ^ 0x34BB3F3D;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // With 40 elements, n is 32, so indices 31 down to 0 are read and 32..39 are ignored.
            long v = values[n - 1 - i];
            int mix = (int) (v ^ (v >>> 32));
            int t = (x + seed) * 123;
            for (int j = 0; j < 2; j++) {
                hash ^= (seed + hash) * 423 - (hash - t);
                z ^= hash >> (z & 0x1F);
            }
            x = t ^ (seed + z) * 683;
            z = (z ^ mix) + Integer.rotateRight(x, mix & 0x1F);
            int d = z - hash;
            hash = d - (z + d ^ z - z);
        }

        int out = Integer.rotateLeft(hash, 9) - z ^ x;
        // The long shift puts out in the high half, and the mask zero-extends hash into the low
        // half.
        return (((long) out) << 32) ^ (hash & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 64 characters, front to back, with value and seed into one int through state
     * x, y and z.
     */
    public int mixStringChars(String input, int value) {
        int x = value ^ seed;
        int y = Integer.reverse(x) ^ 0x34BB3F91;
        int z = 884686737;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(y, x & 0x1F);
            for (int k = 0; k < 4; k++) {
                z ^= seed * y + Integer.rotateRight(y, y & 0x1F);
            }
            int t = x + (((y | y) ^ y & 0x18F) + Integer.rotateLeft(y, seed & 0x1F));
            for (int k = 2; k > 0; k--) {
                t -= t ^ z;
                z += t >> (z & 0x1F);
            }

            // x is rebuilt from y and z each iteration, and the character enters z right after.
            x = (y + z) * 775;
            z -= ch ^ y;
            y -= x + x - (seed + z) * 199;
        }

        return Integer.rotateLeft(z, 9) + y ^ x;
    }

    /**
     * Produces min(64, max(0, seedVal)) longs, and seedVal also seeds x. seedVal = 10 gives 10
     * values, 100 gives 64, and -3 gives an empty list.
     */
    public List<Long> generateLongSequence(int seedVal) {
        int x = seed ^ seedVal;
        int y = Integer.reverse(x) ^ 0x34BB3E05;
        int z = 884686341;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            z ^= (y >> (i & 0x1F)) + (x << (seed & 0x1F));
            for (int k = 3; k > 0; k--) {
                int lb = Integer.lowestOneBit(k);
                if ((lb ^ x) != y) {
                    y += x - x;
                } else {
                    x += x * x - ((x | x) ^ x & 0x117);
                }
            }

            // * binds first, then >>>, then ^. At i = 0 the product is 0, so x is just the shifted
            // z, and y on the next line becomes 0.
            x = z >>> (z & 0x1F) ^ y * i;
            y = x * i;
            for (int k = 0; k < 4; k++) {
                // Shifts and subtraction bind before ^, so this parses as (y - y) ^ (z << (seed &
                // 0x1F)).
                y = y - y ^ z << (seed & 0x1F);
            }

            int out2 = Integer.rotateLeft(z, 13) ^ x ^ y;
            // The high half of each entry is out2 and the low half is z, zero-extended.
            out.add(((long) out2) << 32 ^ (z & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Rewrites each key to prefix + key + hex suffix and copies the value as a string; values are
     * not prefixed. The key's text never enters the state, so the suffix depends only on seed and
     * the entry's position: the first entry of any map gets the same suffix.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34BB3FE6;
        int z = 884686822;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            y += ((seed | y) ^ y & 0x3C2) + (z - z);
            int mix1 = (x | z) ^ z & 0x3B8;
            Integer.rotateRight(z, mix1 + (y >> (mix1 & 0x1F)) & 0x1F);
            x = z * y;
            // z += x - z sets z to x, so after the loop z equals x.
            for (int j = 0; j < 2; j++) {
                z += x - z;
            }
            int out2 = Integer.rotateLeft(z, 24) + y;
            String key = pfx + k + Integer.toHexString(out2 ^ x);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Derives sel, mix and w from a, b and seed, offsets |a| and |b| by low bytes of sel and mix,
     * and takes their greatest common divisor. The result is that divisor xored with a final int
     * mix.
     */
    public long gcdLikeMixLong(int a, int b) {
        int x0 = a ^ b ^ seed;
        int y0 = Integer.reverse(x0) ^ 0x34BB3CEB;
        int z0 = 884686059;
        // Three rounds with k = 3, 2, 1, so z0 is rotated right by 2, 1 and 0 bits into x0.
        for (int k = 3; k > 0; k--) {
            z0 = x0 - z0;
            x0 = Integer.rotateRight(z0, (k - 1) & 0x1F);
        }
        int t = (z0 | z0) ^ z0 & 0x2FD;
        int y2 = y0 + y0;
        int mix = z0 + (y2 * 503 ^ y2 * 303);
        int sel = t ^ (Integer.lowestOneBit(t) ^ mix);
        int w = y0 ^ sel - a;
        // The unsigned shift result is compared with 23. The branch decides whether mix or w
        // changes, and both feed the offsets or the final mix.
        if (sel >>> (w & 0x1F) >= 23) {
            int u = mix - (w + w);
            mix = u ^ (sel ^ w ^ sel * u);
        } else {
            w ^= (mix >> (sel & 0x1F)) - (Integer.lowestOneBit(a) ^ w);
        }

        // As in gcdMixToLong, both operands are at least 1, so the loop below cannot divide by
        // zero.
        long aq = Math.abs((long) a) + (sel & 0xFF) + 1L;
        long bq = Math.abs((long) b) + (mix & 0xFF) + 1L;
        // Euclid's algorithm
        while (bq != 0) {
            long tq = aq % bq;
            aq = bq;
            bq = tq;
        }
        // + binds before ^, so out = sel ^ (rotl(mix, 5) + w). It is sign-extended into the long
        // xor.
        int out = sel ^ Integer.rotateLeft(mix, 5) + w;
        return aq ^ out;
    }

    /**
     * Produces min(64, max(0, count)) longs, and count also seeds x. A negative count gives an
     * empty list.
     */
    public List<Long> generateLongList(int count) {
        int x = count ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x34BB3DAB;
        int z = 884686251;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            y += y - x ^ z + y;
            int t = z + (y - z + (y + i));
            for (int k = 0; k < 4; k++) {
                // x - t wraps on overflow, so the comparison can go either way for large values.
                if (x - t >= t) {
                    x ^= ((y | t) ^ y & 0x9B) + (y + x);
                } else {
                    x -= x - y;
                }
            }

            // (y | y) is y, so z = y ^ (y & 0x17F), which is y with the bits of 0x17F cleared. For
            // example, y = 0x1FF gives z = 0x080.
            z = (y | y) ^ y & 0x17F;
            int out2 = Integer.rotateLeft(z, 23) ^ x ^ y;
            out.add(((long) out2) << 32 ^ (z & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Passes value through the mixInt of a fresh Hasher2, then mixes the returned int with seed.
     * The result depends on that helper's output as well as on seed, and a new helper is created
     * on every call.
     */
    public int mixWithHelper(int value) {
        Hasher2 helper = new Hasher2();
        int boosted = helper.mixInt(value);
        int x0 = seed ^ boosted;
        int y0 = Integer.bitCount(x0) ^ 0x34BB3C7D;
        int z0 = 884685949 - (x0 ^ (Integer.reverseBytes(boosted) ^ x0));
        int w0 = z0 << (boosted & 0x1F);
        // Runs once with k = 1. Since k - 1 is 0, w0 becomes t + t.
        for (int k = 1; k > 0; k--) {
            int t = w0 + ((Integer.bitCount(seed) ^ w0) - (seed ^ y0));
            w0 = t + (t ^ (k - 1));
        }

        int s = seed;
        // Additive operators bind before ^, and & before ^. The two parenthesised sums are added
        // first, and the result is then xored with rotl(z0, 29) and with y0.
        return (w0 ^ ((z0 | w0) ^ z0 & 0x12A)) + (((y0 | s) ^ y0 & 0x31E) + Integer.rotateRight(y0, s & 0x1F))
                ^ Integer.rotateLeft(z0, 29) ^ y0;
    }

    /**
     * Maps each of the first 32 bytes to an output byte, carrying x, y and z between positions.
     * The output length is min(length, 32), and null input returns an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x34BB3DE4;
        int z = 884686308;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is sign-extended when used as an int, so byte 0x80 acts as -128 in b ^ z. The
            // value b & 0x1F is not affected by this.
            byte b = input[i];
            for (int k = 2; k > 0; k--) {
                if ((seed + z) * 337 < x) {
                    z ^= Integer.highestOneBit(y) ^ x ^ y * x;
                } else {
                    x -= (x >>> (x & 0x1F)) - y * x;
                }
            }

            // & binds before ^, so z = (x | y) ^ (x & 0x42).
            z = (x | y) ^ x & 0x42;
            int bs = b & 0x1F;
            x ^= (x >>> (z & 0x1F)) - Integer.rotateRight(z, bs);
            int t = y ^ (b ^ z);
            if ((t - t) < x) {
                int u = t + x * x;
                y = u + (u * x ^ Integer.rotateRight(z, bs));
            } else {
                y = t ^ Integer.rotateLeft(t, x & 0x1F);
            }

            int mix3 = Integer.rotateLeft(z, 12) - y ^ x;
            // The cast keeps the low 8 bits of mix3.
            out[i] = (byte) mix3;
        }

        return out;
    }

    /**
     * Folds the first 32 longs, front to back, into one long: the final mix in the high half and z
     * in the low half. Each long first folds to 32 bits by xoring its halves.
     */
    public long foldLongsXor(long[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34BB3EF8;
        int z = 884686584;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int mix = (int) (v ^ (v >>> 32));
            int t = (y * mix ^ Integer.rotateLeft(z, x & 0x1F)) + x;
            y ^= y + mix;
            for (int k = 2; k > 0; k--) {
                // (z ^ z) is 0, so the condition is t <= 0. It picks between a product with mix
                // and a square of y.
                z = (z ^ z) >= t ? t * mix ^ z : y * y - (y >>> (z & 0x1F));
            }

            x = t - (((t | y) ^ t & 0x9B) - t * z);
            for (int k = 3; k > 0; k--) {
                // The signed comparison with 30 picks, on each of the three passes, between an xor
                // with x's bit count and a subtraction of y * x.
                y = (Integer.reverseBytes(z) ^ z) > 30
                        ? y ^ (Integer.bitCount(x) ^ y)
                        : y - (y * x - (y >>> (y & 0x1F)));
            }
        }

        int out = Integer.rotateLeft(z, 28) + y ^ x;
        // The long shift places out in the high half, and z is zero-extended into the low half.
        return (((long) out) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Produces one byte for each of the first 32 positions from state started from value and seed.
     * Null input returns an empty array.
     */
    public byte[] scrambleBytesSeeded(byte[] input, int value) {
        int x = value ^ seed;
        int y = Integer.bitCount(x) ^ 0x34BB3F5E;
        int z = 884686686;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int k = 4; k > 0; k--) {
                int t = z + ((z | y) ^ z & 0x6F);
                z = t ^ ((t | (k - 1)) ^ t & 0xDA);
            }

            y += z >> (z & 0x1F);
            for (int k = 4; k > 0; k--) {
                // y * z wraps on overflow; the comparison is signed against k = 4..1.
                if (y * z <= k) {
                    z = x >> (y & 0x1F);
                } else {
                    z ^= (seed + y) * 811;
                }
            }

            Integer.bitCount(seed);
            z ^= Integer.lowestOneBit(z);
            x = Integer.reverse(y) ^ y;
            // The cast keeps the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(z, 27) + y ^ x);
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by (1..128) / (|y| + 1). Here y is recomputed for each
     * element from x and seed, and p carries over between elements.
     */
    public double[] weighDoublesByPair(double[] series) {
        int x = seed;
        Integer.bitCount(x);
        int n = (series == null) ? 0 : Math.min(series.length, 32);
        double[] out = new double[n];
        int p = 884686571;
        for (int i = 0; i < n; i++) {
            // A new two-slot array is built per element; each slot's low five bits give one rotate
            // distance for the p update below.
            int[] weights = new int[2];
            long bits = Double.doubleToLongBits(series[i]);
            int q = (int) bits;
            int s = seed;
            x = x + (x + s) ^ (p + p) * 285;
            int y = (s | x) ^ x & 0x1FD;
            int t = p ^ (Integer.lowestOneBit(q) ^ y) + (p + x) * 433;
            p = t + ((Integer.bitCount(x) ^ x) + ((y | t) ^ y & 0x1D5));
            // (p | p) is p, so weights[0] is p with the bits of 0x23E cleared. Only its low five
            // bits are used.
            weights[0] = (p | p) ^ p & 0x23E;
            weights[1] = Integer.lowestOneBit(y) ^ y;
            for (int j = 0; j < weights.length; j++) {
                p += Integer.rotateRight(x, weights[j] & 0x1F) ^ seed * y;
            }

            int outBits = Integer.rotateLeft(p, 20);
            int mix = outBits - y ^ x;
            double scale = ((mix & 0x7F) + 1.0);
            double denom = Math.abs((double) y) + 1.0;
            // The divisor is at least 1.0, so a zero y does not divide by zero.
            out[i] = (series[i] * scale) / denom;
        }

        return out;
    }

    /**
     * Mixes a, b and seed into one int. a and b enter only through a ^ b ^ seed and through a's
     * low five bits as a shift. So (1, 2) and (2, 1) share y0 and differ only through that shift.
     */
    public int mixIntPair(int a, int b) {
        int y0 = b ^ a ^ seed;
        Integer.reverse(y0);
        Integer.bitCount(884686494);
        int sq = y0 * y0;
        // sq << (a & 0x1F) keeps sq's low bits, moved up; a shift of 0 makes t zero.
        int t = sq - (sq << (a & 0x1F));
        int u;
        // y0 - seed wraps on overflow, so the branch follows the signed difference.
        if (y0 - seed < 17) {
            u = Integer.rotateLeft(y0, 30) + (884686494 - t);
        } else {
            u = ((y0 | 0x34BB3E9E) ^ y0 & 0x39) + 884686494;
        }
        // Four passes with i = 4..1. Each either resets t from y0 and seed or lowers u by a
        // multiple of y0 + i - 1.
        for (int i = 4; i > 0; i--) {
            if ((y0 ^ (i - 1)) <= u) {
                t = y0 + seed;
            } else {
                u -= (y0 + (i - 1)) * 815;
            }
        }

        return Integer.rotateLeft(u, 11) ^ y0 ^ t;
    }

    /**
     * Derives x, v, mix and w from a, b and seed, offsets |a| and |b| by the low bytes of x and w,
     * and takes their greatest common divisor. It returns that divisor xored with a final int mix,
     * sign-extended.
     */
    public long gcdMixSecond(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 884686361;
        int v = Integer.reverseBytes(x) ^ 0x34BB3E19;
        for (int k = 0; k < 2; k++) {
            z ^= ((x | x) ^ x & 0x222) + (z + v);
            v += (z << (seed & 0x1F)) - ((z | v) ^ z & 0x3D);
        }

        Integer.rotateLeft(x, z & 0x1F);
        int mix = v + ((Integer.bitCount(seed) ^ x) - (seed + x) * 805);
        int w = mix ^ x;
        long aq = Math.abs((long) a) + (x & 0xFF) + 1L;
        // Both operands are at least 1, so the loop never divides by zero.
        long bq = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (bq != 0) {
            long t2 = aq % bq;
            aq = bq;
            bq = t2;
        }

        int mix2 = Integer.rotateLeft(w, 29);
        int out = x ^ mix2 ^ mix;
        return aq ^ out;
    }

    /**
     * Scales each of the first 32 values by (1..128) / (|y| + 1), where y absorbs the low 32 bits
     * of each value's bit pattern.
     */
    public double[] weighDoublesTwice(double[] series) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34BB3E1A;
        int z = 884686362;
        int n = (series == null) ? 0 : Math.min(series.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(series[i]);
            int v = (int) bits;
            y ^= (v + z) * 199 + (seed + z);
            x += y - z;
            for (int k = 1; k > 0; k--) {
                // x += z - x sets x to z, so the next step reads x equal to z.
                x += z - x;
                z = z + x ^ seed * y;
            }

            z ^= (z + y) * 623;
            int out2 = Integer.rotateLeft(z, 9);
            int mix = out2 ^ x ^ y;
            double scale = ((mix & 0x7F) + 1.0);
            double denom = Math.abs((double) y) + 1.0;
            out[i] = (series[i] * scale) / denom;
        }

        return out;
    }

    /**
     * Like indexOfMatch, runs a state machine over the first 32 elements with target in the start
     * state. It returns the last index whose derived value equals target, or -1.
     */
    public int indexOfHashedMatch(int[] data, int target) {
        int x = seed ^ target;
        int y = Integer.reverseBytes(x) ^ 0x34BB3C89;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            // y - (y - val) equals val under wrap-around, so t is the element itself.
            int t = y - (y - val);
            int u = (t + t) * 665 - (x + x);
            int y2 = u * u;
            x = x - ((0x34BB3C89 ^ u) + y2) ^ (seed + 884685961) * 35 + (u ^ val);
            y = 884685961 - val + y2;
            for (int k = 0; k < 3; k++) {
                x -= (y ^ 0x34BB3C89) - (x - y);
            }

            int out = Integer.rotateLeft(884685961, 15) + y ^ x;
            // Each match overwrites best, so the last match is returned.
            if (out == target)
                best = i;
        }

        return best;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex suffix and values copied as
     * strings. The key hash and state carried across entries both shape the suffix. A null map
     * gives an empty map.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34BB3E86;
        int z = 884686470;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            x ^= Integer.rotateRight(y, h & 0x1F) ^ z * x;
            for (int i = 2; i > 0; i--) {
                // (y + y) * 895 wraps on overflow; the equality is tested against i = 2, then 1.
                if ((y + y) * 895 == i) {
                    x = y * y ^ (y ^ h);
                } else {
                    y ^= Integer.rotateRight(x, i & 0x1F);
                }
            }

            int t = z ^ ((x + z) * 219 ^ seed * x);
            int u = Integer.bitCount(h) ^ y;
            int s = seed;
            int w = y - (u - (t + s) * 39);
            y = w - (w - s);
            for (int j = 0; j < 2; j++) {
                // (t + j) * 367 wraps on overflow, so the comparison with t can go either way.
                if ((t + j) * 367 <= t) {
                    x -= y - y + (seed ^ x);
                } else {
                    t = t * x ^ Integer.rotateLeft(x, y & 0x1F);
                }
            }
            z = t + ((h ^ x) - ((seed | t) ^ t & 0x1A1));
            int out2 = Integer.rotateLeft(z, 7);
            out2 = out2 - y;
            out2 = out2 ^ x;
            // The unsigned hex suffix has no leading zeros, so different keys can produce the same
            // new key, and the later entry replaces the earlier one.
            String key = pfx + k + Integer.toHexString(out2);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds the first 64 characters, front to back, with value and seed into one int.
     */
    public int hashStringMix(String input, int value) {
        int x0 = value ^ seed;
        int y0 = Integer.bitCount(x0);
        int z0 = 884686096;
        y0 = y0 ^ 0x34BB3D10;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // The rotate distance is the character's low five bits, and the comparison with y0 is
            // signed.
            if (Integer.rotateRight(x0, ch & 0x1F) <= y0) {
                x0 -= x0 - y0;
                z0 ^= (z0 + x0) * 687;
            } else {
                x0 -= x0 ^ y0;
            }

            int t0 = x0 * x0 - ((z0 + ((seed + x0) * 47 + (x0 + y0)) | y0) ^ y0 & 0x2BC);
            for (int k = 0; k < 3; k++) {
                // Integer.lowestOneBit(k) is 0, 1 and 2 for k = 0, 1, 2, so the test is whether x0
                // xored with that equals 8.
                if ((Integer.lowestOneBit(k) ^ x0) == 8) {
                    y0 -= x0 * y0;
                } else {
                    t0 -= y0 - t0;
                }
            }

            z0 = ((Integer.reverse(y0) ^ t0) - Integer.rotateLeft(x0, t0 & 0x1F) ^ t0) + (x0 ^ x0) ^ seed * y0;
        }

        int outBits = Integer.rotateLeft(z0, 28);
        return outBits - y0 ^ x0;
    }

    /**
     * Unlike the other two splitters, reads the first 64 characters front to back, so the returned
     * pieces joined give the prefix in its original order. A piece ends when bit 2 of mix is
     * clear. It returns a mutable list, empty for null or empty input.
     */
    public List<String> splitOnCharMask(String input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34BB3DC4;
        int z = 884686276;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parsed as x ^ ((seed * x) ^ (x ^ x)), because * binds tighter than ^.
            int t = x ^ (seed * x ^ (x ^ x));
            if (y + z != t) {
                t += t + ch;
                y -= t - z ^ z * y;
            } else {
                z += (z + t) * 753 ^ (Integer.reverseBytes(t) ^ t);
            }

            int d = t - t;
            z = (z - (t - ch - (y >>> (ch & 0x1F))) ^ d) + d;
            for (int k = 0; k < 3; k++) {
                z -= Integer.reverse(y) ^ t ^ ((y | z) ^ y & 0x257);
                t -= t ^ k;
            }

            x = z + z;
            current.append(ch);
            int mix = Integer.rotateLeft(z, 22);
            mix = (mix + y) ^ x;
            // mix = 3 (binary 011) has bit 2 clear and ends the piece. mix = 4 (100) keeps it
            // open.
            if ((mix & 0x4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into five buckets, each gaining 1 to 4
     * per character. The bucket sum for n characters lies between n and 4n, and null or empty
     * input gives five zeros.
     */
    public int[] bucketCountsByString(String input) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 884686113;
        y = y ^ 0x34BB3D21;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int mix = Integer.rotateRight(y, ch & 0x1F);
            int rot = Integer.rotateLeft(x, seed & 0x1F);
            z = z + (y ^ y) - (rot + mix) + ch ^ (Integer.reverse(y) ^ y);
            // The mask is 0..3, and default handles 3.
            int mask = (Integer.bitCount(z) ^ x) & 0x3;
            switch (mask) {
                case 0:
                    x += z + x ^ (Integer.highestOneBit(z) ^ z);
                    break;
                case 1:
                    y = (x | x) ^ x & 0x3AD ^ (Integer.lowestOneBit(ch) ^ z);
                    break;
                case 2:
                    x ^= x * y + (x ^ y);
                    break;
                default:
                    x ^= (ch + z) * 495;
                    break;
            }

            int bucket = (Integer.rotateLeft(z, 25) + y) ^ x;
            // Clearing the sign bit keeps the modulo non-negative, so the index is 0..4. For
            // example, 17 goes to bucket 2.
            bucket &= 0x7FFFFFFF;
            buckets[bucket % buckets.length] += (y & 3) + 1;
        }

        return buckets;
    }
}
