/*
 * Deterministic, seeded scrambling routines that turn ints, strings, arrays, longs and maps into
 * derived ints, longs, strings, doubles, byte arrays, bucket maps and count maps. Each method
 * copies the public seed field into local int registers, sometimes XORed with a caller value, and
 * then updates those registers once per input element, so an element's output usually depends on
 * the elements before it. Inputs are clipped to fixed sizes (32 array elements, 64 characters, a
 * 16 by 16 matrix, 64 generated longs), and null inputs are treated as empty. The methods shown
 * assign neither field, so for a given seed and input each call returns the same result.
 */
package app.hash45;

import app.hash45.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing functions over ints, strings, arrays and maps.
 *
 * <p>Array and string inputs are truncated to fixed lengths before mixing.
 */
public final class HashMixer2 {
    public final long key;
    /**
     * Public and mutable, and read by every method at call time, so changing it between calls
     * changes all later results. Int shifts and rotations use only its low five bits (seed &
     * 0x1F), which is 29 for the default seed.
     */
    public int seed;

    /**
     * Fixed starting values, so any two freshly built instances give identical outputs until seed
     * is changed.
     */
    public HashMixer2() {
        this.key = 636451906L;
        this.seed = 189949;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The new key is the prefix, then
     * String.valueOf of the old key (so a null key becomes "null"), then a hex suffix. Values are
     * stringified the same way. The registers v and h are carried from one entry to the next and
     * never read the entry itself, so the suffix depends only on seed and the entry's position in
     * iteration order. If two generated keys come out equal, put replaces the earlier value, and
     * the result has fewer entries than the input.
     */
    public Map<String, String> rekeyMap(Map<String, String> value, String key) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x25EF7C90;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result at once, before the prefix is examined.
        if (value == null) {
            return out;
        }
        // A null prefix is replaced so that concatenation does not add the literal text "null" in
        // front of every key.
        if (key == null) {
            key = "";
        }
        for (Map.Entry<String, String> entry : value.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // Both registers advance before the inner rounds, so the first entry already differs
            // from the bare seed state.
            v = v - (0x25EF7C90 - v);
            h -= Integer.rotateRight(h, seed & 0x1F);
            for (int i = 2; i > 0; --i) {
                v += (v & 0xB9) ^ (v | seed) ^ (v * v);
                h = Integer.rotateRight(h, v & 0x1F) - ((h | h) ^ (h & 0x35F));
            }
            // Four derived words are folded into v one after another. Each word's byte-reversed
            // form is XORed with a constant and combined with h * v, so their order matters.
            int[] mix = new int[4];
            mix[0] = v >>> (h & 0x1F);
            mix[1] = h << (seed & 0x1F);
            mix[2] = h - seed;
            mix[3] = v - v;
            for (int x : mix) {
                v -= (Integer.reverseBytes(x) ^ 0x25EF7C90) + h * v;
            }
            v = v - ((v + 0x25EF7C90) * 393 - (v ^ Integer.lowestOneBit(h)));
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 lowercase hex characters.
            String mapped = key + k + Integer.toHexString(
                    (Integer.rotateLeft(0x25EF7C90, 3) - h) ^ v);
            out.put(mapped, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates a list of longs whose length is count clamped to 0..64, so a negative count gives
     * an empty list. The state starts from seed ^ count, which means the list for count 3 is
     * generally not a prefix of the list for count 4.
     */
    public List<Long> mixLongs(int count) {
        int s = seed ^ count;
        int b = Integer.reverse(s) ^ 0x25EF7F40;
        int a = 636452672;
        List<Long> out = new ArrayList<>();
        // The clamp bounds both the loop and the list size. For example, count 100 gives 64
        // elements and count -5 gives none.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; ++i) {
            Integer.rotateLeft(s, i & 0x1F);
            for (int k = 0; k < 2; ++k) {
                s ^= a ^ a ^ (a << (a & 0x1F));
            }
            b = Integer.highestOneBit(s) ^ b;
            s = b ^ i;
            // b + b wraps on overflow and the comparison is signed, so a large positive b can
            // still take the else branch.
            if (b + b > 27) {
                b += Integer.rotateLeft(a, seed & 0x1F) - (s << (a & 0x1F));
                a ^= (b + b) ^ ((s | a) ^ (s & 0x1F7));
            } else {
                s -= a - seed - (b - a);
            }
            // The index multiplies s, so the step at position 0 leaves a unchanged by this line.
            a -= s * i;
            // The cast sign-extends the int, but the shift that follows discards the upper 32
            // bits. The high word therefore lands only in bits 32 to 63.
            long hi = (long) ((Integer.rotateLeft(a, 17) + b) ^ s);
            // Masking with 0xFFFFFFFFL keeps a from sign-extending over the high word. The low
            // half holds a's exact bits.
            out.add((hi << 32) ^ (a & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) values. Each value is the input multiplied by (1 +
     * scale) / (1 + |h|), where scale is a 7-bit mix in 0..127. The factor is always positive, so
     * signs, zeros, NaN and infinities carry through unchanged. Because |h| can reach about 2^31,
     * outputs are often much smaller in magnitude than inputs. The registers never read data, so
     * the factor depends on seed and index alone.
     */
    public double[] scaleDoubles(double[] data) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x25EF7EC0;
        int m = 636452544;
        // A null array is treated as length zero, which yields an empty array rather than null.
        int size = data == null ? 0 : data.length;
        if (size > 32) {
            size = 32;
        }
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(data[i]);
            h = Integer.rotateRight(h, v & 0x1F);
            for (int k = 3; k > 0; --k) {
                v -= ((m | h) ^ (m & 0x325) ^ ((m + v) * 997));
                h -= (h ^ Integer.lowestOneBit(k - 1));
            }
            h ^= (h + m) * 43;
            for (int d = 0; d < 2; d++) {
                m ^= Integer.bitCount(v);
            }
            v = (v ^ (v >> (v & 0x1F)));
            // The & 0x7F mask bounds scale to 0..127, so the numerator lies between 1 and 128.
            double scale = ((Integer.rotateLeft(m, 14) + h) ^ v) & 0x7F;
            // h is widened to double before Math.abs, so Integer.MIN_VALUE gives 2^31 instead of
            // staying negative. The denominator is at least 1.
            out[i] = data[i] * (1.0 + scale) / (1.0 + Math.abs((double) h));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string plus a 5-bit mix
     * printed in hex ("0" to "1f"). The mix depends on the string's hashCode and on the running
     * state, so equal strings at different positions can land under different keys. The map keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] value) {
        int v = seed;
        int h = Integer.reverse(v) ^ 0x25EF7CF7;
        int m = 636452087;
        int size = value == null ? 0 : value.length;
        if (size > 32) {
            size = 32;
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            // A null element hashes as 0 and, as shown further down, contributes an empty base
            // string.
            int x = value[i] == null ? 0 : value[i].hashCode();
            int p = (m - m) ^ ((h + m) * 83);
            int q = p - (h * seed + (h >>> (p & 0x1F)));
            int r = v - (Integer.rotateLeft(q, seed & 0x1F) - (q ^ x));
            for (int k = 4; k > 0; --k) {
                q = r - x;
                h ^= q ^ (k - 1);
            }
            h -= h * r;
            v = r - Integer.rotateLeft(q, q & 0x1F);
            m = q ^ Integer.reverseBytes(v) ^ (h >>> (v & 0x1F));
            String base = (value[i] == null ? "" : value[i].trim());
            // The & 0x1F mask limits the suffix to at most two hex digits, which caps each base
            // string at 32 distinct keys.
            String key = base + Integer.toHexString((((Integer.rotateLeft(m, 21) - h) ^ v) & 0x1F));
            Integer cur = counts.get(key);
            // The first sighting of a key stores 1, and each later sighting adds 1.
            int val = cur == null ? 1 : cur + 1;
            counts.put(key, val);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. The registers a and v carry across
     * elements, so the same value at different positions generally produces different outputs.
     */
    public int[] mixInts(int[] count) {
        int v = seed;
        Integer.reverseBytes(v);
        int size = count == null ? 0 : count.length;
        if (size > 32) {
            size = 32;
        }
        int[] out = new int[size];
        int a = 636452419;
        for (int i = 0; i < size; i++) {
            int c = count[i];
            int s = (a * seed) ^ (v >>> (seed & 0x1F));
            a = ((v ^ v) - (s >> (a & 0x1F))) ^ a;
            int h = (s - (s >>> (a & 0x1F))) ^ seed;
            for (int k = 1; k > 0; --k) {
                a = a + ((a | seed) ^ (a & 0x2BB)) - (seed ^ h);
            }
            // This is the only place the element enters. OR-ing with a means bits that are already
            // set in a hide the matching bits of c, and the result feeds both out[i] and the next
            // element's s.
            v = (c | a) ^ (a & 0x328);
            out[i] = h ^ (Integer.rotateLeft(a, 18) ^ v);
        }
        return out;
    }

    /**
     * Maps one int to one int through a single branch chosen by a wrapped int product.
     */
    public int mixInt(int count) {
        int s = seed ^ count;
        int a = 636452857;
        int d = s - 1252124996;
        int h = ((Integer.reverse(s) ^ 0x25EF7FF9) - s * s) ^ ((d + seed) * 735);
        // The first arm applies only when d equals the constant, that is, when seed ^ count is
        // 1888577853. Every other input takes the second arm.
        int m = h + (d == 636452857 ? ((seed | 0x25EF7FF9) ^ 0x158 ^ (d ^ d)) : (h + 636452857) * 623);
        int t = d ^ 0x4BDEFFF2;
        // The product wraps in 32 bits. For count 0 it is 636452857 * 929, which wraps to
        // -1440782695. That is not greater than 0, so count 0 takes the else branch even though
        // the true product is positive.
        if ((636452857 + count) * 929 > count) {
            m = t + t;
            t += (t | t) ^ (t & 0x2A7) ^ (m + m);
        } else {
            a = 636452857 + ((636452857 - m) ^ ((m | m) ^ (m & 0x3D4)));
        }
        return (Integer.rotateLeft(a, 8) + m) ^ t;
    }

    /**
     * Maps one int to one int. Two bits of a rotated mix choose one of four adjustments before the
     * final fold.
     */
    public int scrambleInt(int count) {
        int v = seed ^ count;
        int a = 636452833;
        int m = Integer.bitCount(v) ^ 0x25EF7FE1 ^ (seed ^ v);
        // The rotation amount comes from count, so changing count alters both m and which arm
        // runs.
        switch (Integer.rotateRight(m, count & 0x1F) & 3) {
            case 0:
                m -= seed * v;
                break;
            case 1:
                // This arm works out to v = seed, discarding count's direct contribution to v.
                // Count still reaches the result through m.
                v -= (v - seed);
                break;
            case 2:
                a = 0x25EF7FE1 ^ (m >> (seed & 0x1F));
                break;
            default:
                m = 636452833 * v;
                break;
        }
        int h = a + (Integer.reverseBytes(m) ^ m);
        v += Integer.reverse(v) ^ h ^ Integer.rotateRight(h, h & 0x1F);
        return (Integer.rotateLeft(h, 11) + m) ^ v;
    }

    /**
     * Returns a running XOR. out[i] is the XOR of the 64-bit words built for elements 0 through i,
     * so out[i] ^ out[i - 1] recovers element i's own word. The length is min(length, 32).
     */
    public long[] foldLongs(int[] value) {
        int v = seed;
        int h = Integer.reverse(v) ^ 0x25EF8025;
        int size = value == null ? 0 : value.length;
        if (size > 32) {
            size = 32;
        }
        long[] out = new long[size];
        int a = 636452901;
        long state = 0;
        for (int i = 0; i < size; i++) {
            int c = value[i];
            int shift = a & 0x1F;
            int rot = v & 0x1F;
            Integer.rotateLeft(v, rot);
            Integer.rotateLeft(a, rot);
            for (int k = 4; k > 0; --k) {
                v += Integer.highestOneBit(h) ^ v;
            }
            h -= v << shift;
            // The element enters only here. It is then carried forward because v is set to t at
            // the end of the step.
            int t = h ^ c;
            a = ((v + a) ^ a) ^ (t - seed);
            long hi = (long) (Integer.rotateLeft(a, 19) ^ t ^ h);
            // a is masked so the low half is not sign-extended. The cast high half is shifted into
            // bits 32 to 63.
            state ^= ((hi << 32) ^ (a & 0xFFFFFFFFL));
            out[i] = state;
            v = t;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from front to back, starting from fold ^ seed. An empty or
     * null string returns a mix of the starting registers alone, which still depends on fold and
     * seed.
     */
    public int hashString(String q, int fold) {
        int v = fold ^ seed;
        int h = Integer.reverse(v) ^ 0x25EF7CEB;
        int a = 636452075;
        String val = q == null ? "" : q;
        int size = val.length();
        if (size > 64) {
            size = 64;
        }
        for (int i = 0; i < size; i++) {
            char c = val.charAt(i);
            // Each character is scaled by 313 and also sets a shift of v by its low five bits.
            v -= ((h ^ (h ^ h)) + c) * 313 + (v << (c & 0x1F));
            for (int k = 3; k > 0; --k) {
                a -= (a | seed) ^ (a & 0x362);
                h = a * a;
            }
            a = (seed + h) * 475 + ((v | h) ^ (v & 0x270));
        }
        return (Integer.rotateLeft(a, 13) + h) ^ v;
    }

    /**
     * Hashes at most 16 rows and 16 columns of each row. Rows may differ in length, and a null row
     * is skipped, leaving the state unchanged. The returned long holds a mix in its high half and
     * a's bits in its low half.
     */
    public long hashMatrix(int[][] matrix) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x25EF7E22;
        int a = 636452386;
        int rows = matrix == null ? 0 : matrix.length;
        if (rows > 16) {
            rows = 16;
        }
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = row.length;
            if (cols > 16) {
                cols = 16;
            }
            for (int j = 0; j < cols; j++) {
                // Elements beyond column 16 of a long row are ignored, so two matrices that differ
                // only there hash alike.
                int c = matrix[i][j];
                v ^= (v * seed) ^ (a * a);
                int m = (h + (a ^ a)) ^ ((a + c) * 195) ^ (seed + a);
                h = m - a + (m ^ a) + m;
                for (int k = 2; k > 0; --k) {
                    v ^= Integer.rotateLeft(a, v & 0x1F) - v * c;
                    a += (Integer.reverse(seed) ^ a) - (a >>> (v & 0x1F));
                }
                // Two passes, each choosing by a signed comparison between bitCount(h) ^ v and v.
                // The pass index t also enters the else arm.
                for (int t = 0; t < 2; ++t) {
                    if ((Integer.bitCount(h) ^ v) > v) {
                        a += (a ^ h) - (a ^ c);
                    } else {
                        h += v - t + (h + t) * 343;
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(a, 8) ^ v ^ h) << 32)
                ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Builds a new HashMixer13 on every call and uses its mixInt result as the pre-mixed input.
     * That result is then folded with this instance's seed, and it enters the else branch a second
     * time.
     */
    public int mixWithOther(int v) {
        HashMixer13 other = new HashMixer13();
        int o = other.mixInt(v);
        int s = seed ^ o;
        int a = 636452306;
        int h = Integer.reverse(s) ^ 0x25EF7DD2;
        int r = Integer.reverse(h) ^ h;
        int d = s - (r + (s ^ seed));
        // The signed comparison picks between reshaping a, with h left as set, and reshaping h,
        // with a left at its constant.
        if ((Integer.bitCount(seed) ^ d) <= d) {
            int t = 636452306 + (Integer.reverse(636452306) ^ h);
            a = t + ((t | h) ^ (t & 0x32B));
        } else {
            h -= (o + 636452306) * 887 - (d ^ h);
        }
        int w = (a + a) ^ a;
        int u = h + (Integer.reverse(seed) ^ h ^ (d + w));
        return Integer.rotateLeft(w, 26) ^ d ^ u;
    }

    /**
     * Sorts up to 32 items into at most 14 buckets, keyed 0 to 13. Each stored value is x ^ h
     * rather than x itself. Only buckets that receive an item appear in the map, and they appear
     * in order of first use.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] items) {
        int v = seed;
        int h = Integer.reverseBytes(v) ^ 0x25EF7DD8;
        int a = 636452312;
        int size = items == null ? 0 : items.length;
        if (size > 32) {
            size = 32;
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            // Items are read from index size - 1 down to 0. With more than 32 items this visits
            // indices 31 to 0, not the tail of the array.
            int x = items[size - 1 - i];
            int m = h ^ Integer.rotateLeft(v, seed & 0x1F);
            switch ((v + m) & 3) {
                case 0:
                    m = Integer.rotateLeft(a, v & 0x1F);
                    break;
                case 1:
                    v += v ^ a ^ Integer.rotateLeft(a, a & 0x1F);
                    break;
                default:
                    v -= seed ^ m;
                    break;
            }
            for (int k = 4; k > 0; --k) {
                if (m + m > a) {
                    m += seed + v - (Integer.highestOneBit(a) ^ v);
                } else {
                    a -= (v + m) * 375;
                }
            }
            int s1 = v + (v + a);
            int shift = m & 0x1F;
            a ^= a >> shift;
            v = s1 ^ (Integer.rotateLeft(m, a & 0x1F) - (Integer.bitCount(seed) ^ s1));
            h = m - (Integer.rotateRight(a, x & 0x1F) - (v << shift));
            // Clearing the sign bit makes the key non-negative before the remainder. Java's %
            // keeps the dividend's sign, so a negative mix would otherwise give a negative bucket.
            int key = ((Integer.rotateLeft(a, 29) + h) ^ v) & 0x7FFFFFFF;
            key %= 14;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // The h stored here is also the h that the next item starts from.
            list.add(x ^ h);
        }
        return buckets;
    }

    /**
     * Builds a 9-bin histogram over the first 64 characters. Each character adds between 1 and 4
     * to one bin, so the bins sum to between size and 4 * size. For example, a 10-character string
     * totals 10 to 40.
     */
    public int[] histogramString(String q) {
        int v = seed;
        int state = Integer.reverseBytes(v) ^ 0x25EF7C64;
        String val = q == null ? "" : q;
        int size = val.length();
        if (size > 64) {
            size = 64;
        }
        int[] hist = new int[9];
        for (int i = 0; i < size; i++) {
            char c = val.charAt(i);
            for (int j = 3; j > 0; --j) {
                // The character enters the state only through its lowest set bit. The three rounds
                // fold that bit in repeatedly.
                int t = state - (1272903880 - (Integer.lowestOneBit(c) ^ 0x25EF7C64));
                state = t + ((0x25EF7C64 ^ j) + Integer.rotateRight(t, seed & 0x1F));
            }
            v += (state + state) * 859;
            for (int x = 3; x > 0; --x) {
                int y = x - 1;
                if ((v ^ y) != y) {
                    v -= Integer.rotateLeft(v, state & 0x1F);
                } else {
                    state = v >>> (y & 0x1F);
                }
            }
            int u = state - ((seed | state) ^ (state & 0x1FC));
            state = u ^ (Integer.rotateLeft(636451940, v & 0x1F) ^ Integer.rotateLeft(u, 4));
            // The mask makes the value non-negative, so the index lies in 0..8 and stays within
            // the array.
            int idx = (((Integer.rotateLeft(636451940, 10) - state) ^ v) & 0x7FFFFFFF) % 9;
            // (state & 3) + 1 is the weight for this character, between 1 and 4.
            hist[idx] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes characters from the end backwards, starting at index min(length, 64) - 1. Strings
     * longer than 64 characters are therefore read from index 63 down to 0.
     */
    public int hashStringSeeded(String q, int seedFold) {
        int state = seedFold ^ seed;
        int sd = Integer.bitCount(state) ^ 0x25EF7E9D;
        int a = 636452509;
        String val = q == null ? "" : q;
        int len = val.length();
        if (len > 64) {
            len = 64;
        }
        for (int i = 0; i < len; i++) {
            // With len clamped, index len - 1 - i stays in range for every step.
            char c = val.charAt(len - 1 - i);
            sd = (a >> (seed & 0x1F)) + (a - a);
            // The character contributes only through Integer.highestOneBit(c), combined with sd.
            a = a + (Integer.rotateLeft(state, seed & 0x1F) + Integer.rotateLeft(a, seed & 0x1F))
                    - (Integer.highestOneBit(c) ^ sd);
            for (int cnt = 4; cnt > 0; --cnt) {
                state += sd;
                a ^= state ^ a ^ (seed ^ state);
            }
        }
        return Integer.rotateLeft(a, 25) ^ state ^ sd;
    }

    /**
     * Maps one int through four fixed rounds followed by a final fold. Each round recomputes v
     * from state shifted right by t, using a signed shift.
     */
    public int mixIntRounds(int count) {
        int state = count ^ seed;
        int h = 0x25EF7D2D ^ Integer.reverse(state);
        int v = Integer.reverse(state) ^ h;
        for (int k = 4; k > 0; --k) {
            int t = v ^ (Integer.rotateLeft(v, seed & 0x1F) - v * h);
            v = (state >> (t & 0x1F)) ^ ((t + t) * 881);
        }
        int m = state ^ (Integer.rotateLeft(h, state & 0x1F) ^ (h ^ state));
        int r = h - ((v - seed) ^ (m * h));
        return m ^ (Integer.rotateLeft(v, 1) + r);
    }

    /**
     * Works like the scaling method above, but here the input value does steer the factor. Its bit
     * pattern, truncated to the low 32 bits, picks the switch arm and a shift amount. The factor
     * stays positive, so signs, NaN and infinities are preserved, and 0.0 contributes bit pattern
     * 0.
     */
    public double[] weightDoubles(double[] count) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x25EF7D40;
        int a = 636452160;
        int size = count == null ? 0 : count.length;
        if (size > 32) {
            size = 32;
        }
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Doubles that differ
            // only in their upper bits give the same w.
            int w = (int) Double.doubleToLongBits(count[i]);
            int p = v + ((Integer.bitCount(v) ^ a) - (a << (h & 0x1F)));
            int r = p - (h >>> (p & 0x1F));
            for (int k = 0; k < 2; k++) {
                a = Integer.reverseBytes(seed) ^ h;
            }
            v = (a << (r & 0x1F)) ^ (h - h);
            int t = h + ((a * v) ^ (a << (a & 0x1F)));
            switch ((Integer.reverse(w) ^ t) & 3) {
                case 0:
                    a += (seed + v) * 901;
                    break;
                case 1:
                    t -= (Integer.lowestOneBit(seed) ^ v) + (a ^ v);
                    break;
                case 2:
                    v -= v ^ t;
                    break;
                default:
                    t -= Integer.rotateLeft(a, t & 0x1F) + (v ^ t);
                    break;
            }
            h = (t >>> (w & 0x1F)) + (a + t);
            double sc = (Integer.rotateLeft(a, 23) ^ v ^ h) & 0x7F;
            // The denominator is at least 1 because h is widened to double before Math.abs.
            out[i] = count[i] * (1.0 + sc) / (1.0 + Math.abs((double) h));
        }
        return out;
    }

    /**
     * Places up to 32 items in forward order into at most 12 buckets, keyed 0 to 11. It stores x ^
     * h, where h is recomputed for each item from the running state.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x25EF7F88;
        int a = 636452744;
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int size = items == null ? 0 : items.length;
        if (size > 32) {
            size = 32;
        }
        for (int i = 0; i < size; i++) {
            int x = items[i];
            int p = a - (((v | h) ^ (v & 0x1EC)) - ((h | h) ^ (h & 0x55)));
            int t = h ^ seed;
            for (int j = 0; j < 4; j++) {
                p ^= Integer.highestOneBit(p);
            }
            a = p * v;
            h = (t * v) ^ (v - v);
            // Clearing the sign bit keeps the remainder in 0..11.
            int key = ((Integer.rotateLeft(a, 23) ^ v ^ h) & 0x7FFFFFFF) % 12;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            list.add(x ^ h);
        }
        return m;
    }

    /**
     * Places up to 32 items into at most three buckets, keyed 0 to 2, in forward order. Each item
     * stores x ^ h.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] items) {
        int v = seed;
        Integer.bitCount(v);
        int size = items == null ? 0 : items.length;
        if (size > 32) {
            size = 32;
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int a = 636452800;
        for (int i = 0; i < size; i++) {
            int x = items[i];
            int h = seed + a;
            // The item's low five bits choose the rotation that decides which branch runs. The
            // item therefore shapes h before it is mixed into v.
            int shift = x & 0x1F;
            if (Integer.rotateRight(a, shift) <= a) {
                h += (h >>> shift) + Integer.rotateLeft(h, shift);
                a -= v << (v & 0x1F);
            } else {
                v = Integer.rotateRight(a, seed & 0x1F) ^ (Integer.highestOneBit(seed) ^ a);
            }
            a = (a ^ a) + (h + h);
            v -= ((a | x) ^ (a & 0x3CD)) - (seed + v);
            int key = ((Integer.rotateLeft(a, 3) + h) ^ v) & 0x7FFFFFFF;
            // The mask on the previous line makes the value non-negative, so the remainder is 0, 1
            // or 2.
            key %= 3;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(x ^ h);
        }
        return buckets;
    }

    /**
     * Emits one output character per input character, for up to 64. Each output is 32 plus a 6-bit
     * mix, giving ASCII codes 32 to 95, space through underscore. base is never reassigned and
     * stays equal to seed, so the branch below turns on the character code for a given seed.
     */
    public String encodeString(String q) {
        int base = seed;
        Integer.reverse(base);
        String val = q == null ? "" : q;
        int size = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        int current = 636452755;
        for (int i = 0; i < size; i++) {
            char c = val.charAt(i);
            int rot = Integer.rotateLeft(base, c & 31);
            int mixed = current ^ ((base * c) ^ (base * seed));
            int step;
            if ((base + c) >= 11) {
                Integer.rotateRight(mixed, seed & 31);
                step = rot ^ ((base + seed) * 95 - (base >> (seed & 31)));
            } else {
                step = mixed + seed + rot;
            }
            int var = c ^ step ^ (base - seed);
            // The chain into the next character runs only through current, so every output depends
            // on all earlier characters.
            current = var - (var + step) * 373;
            int val2 = 32 + ((base ^ (Integer.rotateLeft(current, 4) - step)) & 63);
            sb.append((char) val2);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters in reverse order, starting from fold ^ seed.
     */
    public int hashStringMix(String q, int fold) {
        int v = fold ^ seed;
        int h = Integer.reverse(v) ^ 0x25EF7EED;
        int a = 636452589;
        String val = q == null ? "" : q;
        int size = val.length();
        if (size > 64) {
            size = 64;
        }
        for (int i = 0; i < size; i++) {
            char c = val.charAt(size - 1 - i);
            // The shift amount comes from h, and the character is XORed into v before the three
            // inner rounds.
            v = (a << (h & 0x1F)) + (v ^ c);
            for (int k = 3; k > 0; --k) {
                a = a * v + (Integer.lowestOneBit(h) ^ v);
                h = a - seed - (a + v) * 111;
            }
            h += v + h;
            a = (a + h) ^ (Integer.reverse(h) ^ h);
        }
        return (Integer.rotateLeft(a, 11) - h) ^ v;
    }

    /**
     * a and b enter only as a ^ b ^ seed. The result is therefore symmetric, with mixTwoInts(a, b)
     * == mixTwoInts(b, a), and depends only on a ^ b.
     */
    public int mixTwoInts(int a, int b) {
        int v = a ^ b ^ seed;
        int h = Integer.reverse(v) ^ 0x25EF7C9D;
        int s = 636451997;
        int w = v ^ Integer.bitCount(v);
        for (int k = 2; k > 0; --k) {
            s = h ^ w ^ (w + (k - 1) + (w - seed));
        }
        int t = s ^ (s ^ h ^ (w ^ h));
        int u = w + ((t | t) ^ (t & 0x1D9));
        int r = h + ((Integer.lowestOneBit(u) ^ h) - (Integer.reverseBytes(h) ^ u));
        return u ^ (Integer.rotateLeft(t, 29) - r);
    }

    /**
     * Mixes x, y and seed, then runs the division loop on two positive longs derived from them.
     * The result is that loop's final nonzero value XORed with the mix.
     */
    public long combineLongs(int x, int y) {
        int v = x ^ y ^ seed;
        int h = Integer.reverse(v) ^ 0x25EF7F6E;
        int a = 636452718;
        // Two bits of h - x pick one of four adjustments, and only the chosen one runs before w is
        // derived.
        switch ((h - x) & 3) {
            case 0:
                h -= 636452718 << (x & 0x1F);
                break;
            case 1:
                v = Integer.rotateRight(636452718, x & 0x1F) + 1534157556;
                break;
            case 2:
                v ^= (Integer.highestOneBit(x) ^ 0x25EF7F6E) - 38845;
                break;
            default:
                a = (v + h) * 511 + seed * h;
                break;
        }
        int w = Integer.rotateRight(v - ((v >> (h & 0x1F)) - (a - h)), x & 0x1F) ^ (Integer.lowestOneBit(a) ^ a);
        int t = h ^ (h + w) * 87;
        // Euclidean GCD of the two derived values.
        long g1 = Math.abs((long) x) + (w & 0xFF) + 1L;
        // Each operand is widened before Math.abs, so Integer.MIN_VALUE becomes 2^31. With the
        // added 0..255 and 1, both operands are at least 1 and the loop ends.
        long g2 = Math.abs((long) y) + (a & 0xFF) + 1L;
        // Worked example: g1 = 4 and g2 = 6 go to (6, 4), then (4, 2), then (2, 0). On the next
        // pass g1 becomes 0, so the method returns prev = 2 XORed with the mix.
        while (true) {
            long prev = g1;
            g1 = g2;
            if (g1 == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(a, 11) ^ t);
            }
            g2 = prev % g1;
        }
    }

    /**
     * Hashes up to 64 characters in reverse order. x is shifted left by seed's low five bits on
     * every character, and a switch on two bits of x picks how x, a or the character are folded
     * in.
     */
    public int hashStringRounds(String q, int fold) {
        int x = fold ^ seed;
        int v = Integer.reverseBytes(x) ^ 0x25EF7E9A;
        int a = 636452506;
        String val = q == null ? "" : q;
        int size = val.length();
        if (size > 64) {
            size = 64;
        }
        for (int i = 0; i < size; i++) {
            char c = val.charAt(size - 1 - i);
            int shift = a & 0x1F;
            // The rotation amount comes from a, and rot then supplies a second rotation amount for
            // x in the next line.
            int rot = Integer.rotateRight(x, shift);
            a += (a << shift) ^ Integer.rotateRight(x, rot & 0x1F);
            x <<= (seed & 0x1F);
            int m = rot ^ (rot + seed) * 829;
            switch ((x << (seed & 0x1F)) & 3) {
                case 0: {
                    x = (m + a) * 29;
                    break;
                }
                case 1: {
                    x *= m;
                    break;
                }
                case 2: {
                    a -= a - x - ((m | m) ^ (m & 0x109));
                    break;
                }
                case 3: {
                    x -= (m ^ a) + ((c | x) ^ (x & 0x196));
                    break;
                }
                default: {
                    x = a + a - ((a | seed) ^ (a & 0x37));
                    break;
                }
            }
            // v is overwritten for every character, so only the last character's m and x reach the
            // returned v.
            v = m - (seed + x) * 465;
        }
        return (Integer.rotateLeft(a, 23) + v) ^ x;
    }

    /**
     * Folds up to 32 longs, read from index size - 1 down to 0, into one long. Each element is
     * first reduced to an int by XOR-ing its high and low halves.
     */
    public long mixLongArray(long[] count) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x25EF7E98;
        int a = 636452504;
        int size = count == null ? 0 : count.length;
        if (size > 32) {
            size = 32;
        }
        for (int i = 0; i < size; i++) {
            long g = count[size - 1 - i];
            // The unsigned shift moves the high half down, and the cast keeps the low 32 bits of
            // the XOR.
            int y = (int) (g ^ (g >>> 32));
            int t = h + ((h ^ a) + Integer.rotateRight(v, a & 0x1F)) ^ y;
            int p = (a ^ v * a) ^ y;
            h = t ^ (v << (p & 0x1F));
            v -= v * v;
            a = (p & 0x160) ^ (p | h);
        }
        // The high half is a mix and the low half is a's exact bits, masked so the mix is not
        // sign-extended over them.
        return ((long) (Integer.rotateLeft(a, 21) ^ v ^ h) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a 5-bit hex suffix,
     * like countStrings but with a different mix. A null element counts under an empty base with
     * hash 0.
     */
    public Map<String, Integer> countHexKeys(String[] value) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x25EF7E29;
        int size = value == null ? 0 : value.length;
        if (size > 32) {
            size = 32;
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int x = value[i] == null ? 0 : value[i].hashCode();
            for (int j = 4; j > 0; --j) {
                int k = j - 1;
                // Four rounds compare a signed mix of h against k = 3, 2, 1, 0 and update either v
                // or h.
                if (((h | 0x25EF7E29) ^ (h & 0xD7)) < k) {
                    v -= (h + 636452393) * 315;
                } else {
                    h += v ^ k ^ (h - v);
                }
            }
            v += Integer.rotateLeft(636452393, 9);
            int m;
            if (636452393 * v != v) {
                m = v ^ 0x25EF7E29;
                v += v * x - Integer.rotateRight(v, seed & 0x1F);
            } else {
                m = h ^ (v + h) * 541;
            }
            int p = m - (636452393 >>> (x & 0x1F));
            int t = x + v + (636452393 - (p + (Integer.reverse(x) ^ 0x25EF7E29 ^ (Integer.reverse(v) ^ p))));
            h = Integer.bitCount(v) ^ t;
            String base = (value[i] == null ? "" : value[i].trim());
            // The & 0x1F mask keeps the suffix to one or two hex digits.
            String key = base + Integer.toHexString(((Integer.rotateLeft(636452393, 6) ^ v ^ h) & 0x1F));
            Integer cur = counts.get(key);
            int val = cur == null ? 1 : cur + 1;
            counts.put(key, val);
        }
        return counts;
    }

    /**
     * Turns up to 32 items into derived ints, then sorts those derived values. No link back to the
     * original items is kept. When k is true the result is in descending order; when false,
     * ascending.
     */
    public int[] sortInts(int[] items, boolean k) {
        int v = seed;
        int h = Integer.reverse(v) ^ 0x25EF7D9D;
        int a = 636452253;
        int size = items == null ? 0 : items.length;
        if (size > 32) {
            size = 32;
        }
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            // The item is multiplied by 417 with wrapping and then mixed with the running v, so
            // its position matters.
            int t = v + (items[i] + v) * 417;
            v = t ^ ((t | a) ^ (t & 0x39C));
            // The loop variable is named k2 because k is already the sort-direction parameter.
            for (int k2 = 4; k2 > 0; --k2) {
                v -= h ^ a;
                h ^= (a + k2) * 107;
            }
            Integer.rotateRight(v, v & 0x1F);
            Integer.lowestOneBit(seed);
            a = v << (h & 0x1F);
            out[i] = Integer.rotateLeft(a, 19) ^ v ^ h;
        }
        // Insertion sort, quadratic but at most 32 elements. The strict comparison stops at equal
        // values, so they are not moved past each other.
        for (int p = 1; p < out.length; p++) {
            int keyVal = out[p];
            int q = p - 1;
            // With k true, smaller values shift right, which gives descending order. With k false,
            // larger values shift right, which gives ascending order.
            while (q >= 0 && (k ? out[q] < keyVal : out[q] > keyVal)) {
                out[q + 1] = out[q];
                q--;
            }
            out[q + 1] = keyVal;
        }
        return out;
    }

    /**
     * Produces one printable character from 32 to 95 per input character, for up to 64. base, h
     * and cur all carry over to the next character.
     */
    public String mixString(String q) {
        int base = seed;
        int h = Integer.reverse(base) ^ 0x25EF7EE5;
        int cur = 636452581;
        String val = q == null ? "" : q;
        int size = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = val.charAt(i);
            int d = cur - (h ^ cur);
            int rot = Integer.rotateLeft(base, h & 0x1F);
            int e = base + (seed + d);
            h = rot + (d - e);
            base = (d + e) * 941 + Integer.rotateLeft(h, e & 0x1F);
            cur = d + ((base | d) ^ (base & 0x28));
            // Two bits of a mix of h pick one of four updates. Only the third folds in the
            // character itself, and the other arms reach it through later state.
            switch (((h | h) ^ (h & 0x377)) & 3) {
                case 0:
                    h = (cur - base) ^ h;
                    break;
                case 1:
                    base = Integer.reverse(cur) ^ base ^ (base << (seed & 0x1F));
                    break;
                case 2:
                    h ^= (c + cur) * 569;
                    break;
                default:
                    h = (h + base) * 23 + (base - base);
                    break;
            }
            sb.append((char) (32 + ((Integer.rotateLeft(cur, 2) ^ base ^ h) & 63)));
        }
        return sb.toString();
    }

    /**
     * Derives up to 32 ints like the insertion-sort variant, then orders them with selection sort.
     * k true gives descending order and k false gives ascending.
     */
    public int[] sortIntsSelect(int[] items, boolean k) {
        int v = seed;
        int h = Integer.reverseBytes(v) ^ 0x25EF7E57;
        int a = 636452439;
        int size = items == null ? 0 : items.length;
        if (size > 32) {
            size = 32;
        }
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int q = items[i];
            int s = 3;
            switch ((v - a) & 3) {
                case 0: {
                    v ^= (h >>> (q & 0x1F));
                    break;
                }
                case 1: {
                    h ^= a - v;
                    break;
                }
                case 2: {
                    a = (h >> (seed & 0x1F)) ^ ((h | v) ^ (h & 0x30B));
                    break;
                }
                default: {
                    a = (a & 7) ^ (a | q);
                    break;
                }
            }
            int m = (seed + h) * 957 - (h + h) * 779;
            int t = a - (Integer.bitCount(v) ^ a);
            // The do-while runs with s = 3, 2 and 1, three passes in all, and ends when the
            // pre-decremented s reaches 0.
            do {
                if (Integer.rotateLeft(v, s & 0x1F) != s) {
                    v = Integer.highestOneBit(m) ^ m;
                } else {
                    m = (m + s) ^ m;
                }
            } while (--s > 0);
            a = t ^ (t >> (v & 0x1F));
            h = ((Integer.reverseBytes(v) ^ v) + (m >> (a & 0x1F))) ^ m;
            v = (v >>> (seed & 0x1F)) + ((q | h) ^ (h & 0x224));
            out[i] = Integer.rotateLeft(a, 26) ^ v ^ h;
        }
        // Simple selection sort
        for (int p = 0; p < out.length; p++) {
            // best starts at p. When no later element qualifies, the swap below exchanges out[p]
            // with itself and changes nothing.
            int best = p;
            for (int q = p + 1; q < out.length; q++) {
                // The comparison is strict, so among equal values the first one found stays as
                // best.
                boolean swap = k ? out[q] > out[best] : out[q] < out[best];
                if (swap) {
                    best = q;
                }
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in reverse order. The registers a and v carry across characters,
     * and h changes only on the branch taken when t - h < c.
     */
    public int hashStringFold(String q, int fold) {
        int v = fold ^ seed;
        int h = Integer.bitCount(v) ^ 0x25EF7C97;
        int a = 636451991;
        String val = q == null ? "" : q;
        int size = val.length();
        if (size > 64) {
            size = 64;
        }
        for (int i = 0; i < size; i++) {
            char c = val.charAt(size - 1 - i);
            int av = a + Integer.rotateRight(a, seed & 0x1F);
            Integer.reverseBytes(av);
            for (int k = 3; k > 0; --k) {
                // Each of the three passes overwrites v from av and h, with the previous v scaled
                // by 887.
                v = Integer.rotateLeft(av, h & 0x1F) - (v + h) * 887;
            }
            int t = av - (h ^ c);
            if (t - h < c) {
                int u = h + (Integer.lowestOneBit(seed) ^ t ^ Integer.rotateLeft(h, h & 0x1F));
                h = (u << (u & 0x1F)) ^ (v + v);
            } else {
                t ^= t * v;
            }
            a = t - (Integer.reverse(seed) ^ v);
        }
        return Integer.rotateLeft(a, 23) ^ v ^ h;
    }

    /**
     * Produces one character from 32 to 95 per input character, for up to 64. The character enters
     * m through a shift by its low five bits and an OR in one branch.
     */
    public String mixStringChars(String q) {
        int x = seed;
        int v = Integer.bitCount(x) ^ 0x25EF7F5B;
        int m = 636452699;
        String val = q == null ? "" : q;
        int size = val.length();
        if (size > 64) {
            size = 64;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = val.charAt(i);
            int p = x + (Integer.reverse(v) ^ m);
            int t;
            if ((p ^ p) == 6) {
                t = (p + m) * 787;
                v -= (m | c) ^ (m & 0x75);
            } else {
                t = p - (v + m) * 777;
            }
            for (int j = 4; j > 0; --j) {
                if (((v | m) ^ (v & 0x5E)) >= v) {
                    m = (m << (c & 0x1F)) ^ ((seed | t) ^ (t & 0x1D2));
                } else {
                    v += Integer.rotateLeft(m, t & 0x1F) ^ (m >>> (seed & 0x1F));
                }
            }
            Integer.lowestOneBit(seed);
            // x carries into the next character's p, chaining the outputs together.
            x = v * v ^ (m ^ v);
            int val2 = 32 + ((Integer.rotateLeft(m, 27) ^ x ^ v) & 63);
            sb.append((char) val2);
        }
        return sb.toString();
    }

    /**
     * Maps one int to one int. A switch on the wrapped (a + seed) * 219 chooses how x or y is
     * adjusted, and four signed-comparison rounds follow.
     */
    public int mixIntWide(int value) {
        int v = seed ^ value;
        Integer.reverseBytes(v);
        int a = 636452682 * v;
        int x = 636452682 - (Integer.lowestOneBit(a) ^ a);
        int y = v ^ (v ^ v);
        switch ((a + seed) * 219 & 3) {
            case 0:
                x += Integer.rotateRight(y, y & 0x1F);
                break;
            case 1:
                y += (x + y) * 615;
                break;
            case 2:
                x ^= (x - value) ^ ((a + y) * 945);
                break;
            default:
                y ^= y - a + Integer.rotateRight(a, seed & 0x1F);
                break;
        }
        int h = ((a + a) * 875) ^ (x >>> (x & 0x1F)) ^ x;
        int t = a - ((a - seed) ^ (h ^ h));
        for (int i = 0; i < 4; i++) {
            // The test compares h with itself shifted left by its own low five bits. Overflow can
            // make the shifted value smaller or negative.
            if (h << (h & 0x1F) < h) {
                t = (h ^ y) + (Integer.reverse(h) ^ t);
            } else {
                y ^= y * y - (h + t) * 669;
            }
        }
        return (Integer.rotateLeft(h, 14) + t) ^ y;
    }

    /**
     * Hashes up to 64 characters in reverse order. Four derived words are folded into v
     * multiplicatively, and the character is added last through a shift amount and an OR.
     */
    public int hashStringWide(String q, int fold) {
        int v = fold ^ seed;
        int h = Integer.reverseBytes(v) ^ 0x25EF7FFD;
        int a = 636452861;
        String val = q == null ? "" : q;
        int size = val.length();
        if (size > 64) {
            size = 64;
        }
        for (int i = 0; i < size; i++) {
            char c = val.charAt(size - 1 - i);
            int s = a + v;
            for (int j = 1; j > 0; --j) {
                if ((v + s) * 907 != s) {
                    h += s * v;
                } else {
                    v = Integer.reverse(h) ^ h;
                }
            }
            int[] mix = new int[4];
            int t = h - (Integer.bitCount(v) ^ v);
            mix[0] = Integer.bitCount(t) ^ s;
            mix[1] = s >> (seed & 0x1F);
            mix[2] = (v + t) * 205;
            mix[3] = t << (s & 0x1F);
            // Each word multiplies the current v, so v -= x * v is v * (1 - x). A word of 1
            // therefore zeroes v.
            for (int x : mix) {
                v -= x * v;
            }
            int shift = c & 0x1F;
            a = s - (v + s + Integer.rotateRight(t, shift));
            h = t - ((a >>> shift) - ((a | t) ^ (a & 0x39C)));
            v = Integer.rotateRight(h, seed & 0x1F) ^ ((c | h) ^ (h & 0x3C8));
        }
        return Integer.rotateLeft(a, 20) ^ v ^ h;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. A switch on (s + a) & 3 picks how val is
     * formed; only the default arm reads the element q. a and h carry across elements.
     */
    public int[] mixIntArray(int[] count) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x25EF7DB5;
        int a = 636452277;
        int size = count == null ? 0 : count.length;
        if (size > 32) {
            size = 32;
        }
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int q = count[i];
            int s = v - ((h ^ seed) - (v - a));
            int val;
            switch ((s + a) & 3) {
                case 0:
                    val = h + ((h | s) ^ (h & 0x35D));
                    break;
                case 1:
                    val = h - (a >>> (a & 0x1F));
                    break;
                case 2:
                    val = h + Integer.rotateRight(s, seed & 0x1F);
                    break;
                case 3:
                    val = h + (a + h - (h + s) * 803);
                    break;
                default:
                    val = h - ((q ^ a) - (seed + h) * 801);
                    break;
            }
            a += val * a;
            int shift = val & 0x1F;
            v = s ^ Integer.rotateRight(val, shift);
            // A wrapped, signed comparison chooses between rebuilding h from v and val, or from a
            // shifted by seed.
            if ((v + v) * 809 <= a) {
                h = val ^ (Integer.rotateLeft(v, shift) ^ (v - val));
                a += Integer.rotateLeft(a, h & 0x1F);
            } else {
                h = a << (seed & 0x1F);
            }
            out[i] = (Integer.rotateLeft(a, 6) + h) ^ v;
        }
        return out;
    }

    /**
     * Maps one int to one int. fold ^ seed drives the registers, and fold's low five bits also set
     * the final rotations.
     */
    public int mixIntSimple(int fold) {
        int v = fold ^ seed;
        int h = Integer.reverseBytes(v) ^ 0x25EF7F93;
        int a = 636452755;
        int m = ((v | 0x25EF7F93) ^ (v & 0xF7)) + (h - v);
        // (h * seed) & 3 picks the arm. Values 2 and 3 both fall through to default.
        switch ((h * seed) & 3) {
            case 0:
                m ^= h - m;
                break;
            case 1:
                h -= 636452755 - m;
                break;
            default:
                a = 0x25EF7F93 ^ (m ^ h);
                break;
        }
        int t = h ^ ((m - h) + (seed + m) * 105);
        int shift = fold & 0x1F;
        int u = t + (Integer.rotateLeft(a, shift) + Integer.rotateLeft(t, shift));
        return (Integer.rotateLeft(a, 27) + u) ^ m;
    }

    /**
     * Returns min(length, 32) scaled values. The multiplier is 1 plus a 7-bit mix over 1 plus |h|,
     * and the mix depends on the low 32 bits of each input's bit pattern through a shift and a
     * three-round loop.
     */
    public double[] scaleDoublesFolded(double[] data) {
        int v = seed;
        int h = Integer.reverse(v) ^ 0x25EF7FCE;
        int a = 636452814;
        int size = data == null ? 0 : data.length;
        if (size > 32) {
            size = 32;
        }
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps only the low half of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int rot = Integer.rotateRight(a, v & 0x1F);
            int shift = bits & 0x1F;
            int m = h + (rot + (a >>> shift));
            a = seed + m;
            for (int k = 3; k > 0; --k) {
                // bits enters every one of the three rounds, and v * v is added in each round.
                int t = a ^ (a + m + (a ^ bits));
                a = t + ((t | m) ^ (t & 0x3DD) ^ (v * v));
            }
            h = m - m;
            switch ((h - h) & 3) {
                case 0:
                    a += seed * h;
                    break;
                case 1:
                    a = ((a & 0xE2) ^ (a | h)) - ((h | h) ^ (h & 0x185));
                    break;
                case 2:
                    a = Integer.rotateRight(a, shift);
                    break;
                default:
                    v ^= h >>> (h & 0x1F);
                    break;
            }
            out[i] = data[i] * (1.0 + (((Integer.rotateLeft(a, 14) - h) ^ v) & 0x7F)) / (1.0 + Math.abs((double) h));
        }
        return out;
    }

    /**
     * Scales up to 32 values. The input's bit pattern feeds var, while h advances by a constant
     * amount per element that depends only on seed.
     */
    public double[] scaleDoublesSimple(double[] data) {
        int size = data == null ? 0 : data.length;
        if (size > 32) {
            size = 32;
        }
        double[] out = new double[size];
        int h = Integer.reverse(seed) ^ 0x25EF7D1C;
        // out.length already equals the clamped size, so data[i] stays within bounds.
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = h + ((seed + 1272904248) ^ Integer.rotateLeft(636452124 + seed, 28));
            h = t - (t - t);
            int var = (636452124 >> (bits & 0x1F)) + (bits + h) + ((Integer.reverseBytes(seed) ^ h) - h * 636452124);
            out[i] = data[i] * (1.0 + ((Integer.rotateLeft(636452124, 21) ^ var ^ h) & 0x7F)) / (1.0 + Math.abs((double) h));
        }
        return out;
    }

    /**
     * Generates count longs, clamped to 0..64. s starts from the bit count of seed ^ count, and p
     * runs from n - 1 down to 0 inside each element's mix.
     */
    public List<Long> mixLongsFromInt(int count) {
        int s = Integer.bitCount(seed ^ count) ^ 0x25EF7EA4;
        int a = 636452516;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; ++i) {
            int p = n - 1 - i;
            if ((s + p) * 219 > 27) {
                a = a + (s ^ a) + ((s ^ s) - ((s | p) ^ (s & 0x49)));
            }
            int v = a + s;
            for (int j = 0; j < 4; ++j) {
                // v is reset to seed * s at the start of each of the four rounds, so only the last
                // round's v reaches x.
                v = seed * s;
                s += (v | j) ^ (v & 0x1E6);
            }
            int x = (v ^ (Integer.bitCount(v) ^ v)) - (Integer.reverseBytes(p) ^ s);
            long y = (long) (Integer.rotateLeft(a, 3) ^ x ^ s) << 32;
            // The high half comes from the shifted mix, and the low half is a, masked to avoid
            // sign extension.
            out.add(y ^ (a & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps one int to one int. The input enters through a reversal and a highest-bit fold,
     * followed by two rounds chosen by whether a changes under an arithmetic right shift.
     */
    public int mixIntOther(int v) {
        int s = v ^ seed;
        int a = 0x25EF7FAC ^ Integer.reverse(s);
        int h = Integer.highestOneBit(s) ^ 0x25EF7FAC;
        int m = h - (((a + h) * 537) ^ (a * h));
        int shift = a & 0x1F;
        int x = 636452780 + Integer.rotateLeft(m, shift);
        int t = m ^ (m + m + (Integer.reverseBytes(a) ^ m));
        for (int i = 2; i > 0; --i) {
            if (a >> shift != a) {
                x -= (x << (t & 0x1F)) - (a >>> shift);
            } else {
                x ^= (t * a) ^ (t * x);
            }
        }
        return t ^ (Integer.rotateLeft(x, 17) - a);
    }

    /**
     * Hashes up to 64 characters in reverse order. Each character enters only as its low five
     * bits, used as a rotation and shift amount.
     */
    public int hashStringAlt(String q, int fold) {
        int v = fold ^ seed;
        int h = Integer.reverseBytes(v) ^ 0x25EF7EF8;
        int a = 636452600;
        String val = q == null ? "" : q;
        int size = val.length();
        if (size > 64) {
            size = 64;
        }
        for (int i = 0; i < size; i++) {
            int shift = val.charAt(size - 1 - i) & 0x1F;
            int m = v + Integer.rotateLeft(h, shift);
            int t = h ^ a;
            switch (t & 3) {
                case 0:
                    m -= a * h - t;
                    break;
                case 1:
                    break;
                case 2:
                    h += (h + m) * 407;
                    break;
                default:
                    h -= a - seed + (m ^ h);
                    break;
            }
            v = m + (h - seed - (m ^ seed));
            a = (seed | h) ^ (h & 0x295);
            h -= a + h;
            for (int x = 4; x > 0; --x) {
                int r = x - 1;
                // A rotation leaves v unchanged only for an amount of 0 or for bit patterns that
                // repeat, so this branch runs mainly when r is 0.
                if (Integer.rotateLeft(v, r & 0x1F) == v) {
                    a += (h << shift) + ((h | v) ^ (h & 0x13A));
                } else {
                    h -= v + h + (seed ^ a);
                }
            }
        }
        return Integer.rotateLeft(a, 14) ^ v ^ h;
    }

    /**
     * Returns min(length, 32) bytes, each the low eight bits of a mix seeded by s ^ seed. Input
     * bytes are sign-extended when used as ints, so negative bytes act as large negative values in
     * the arithmetic.
     */
    public byte[] mixBytes(byte[] data, int s) {
        int v = s ^ seed;
        int h = Integer.bitCount(v) ^ 0x25EF7F4D;
        int a = 636452685;
        int size = data == null ? 0 : data.length;
        if (size > 32) {
            size = 32;
        }
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte q = data[i];
            Integer.rotateLeft(v, a & 0x1F);
            for (int j = 0; j < 3; j++) {
                h -= Integer.reverse(seed) ^ v;
            }
            int shift = q & 0x1F;
            // Integer.reverse and q * v see the sign-extended byte. Its low five bits alone set
            // the shift.
            h = (h + ((a << shift) - (Integer.reverse(q) ^ v)) + v) * 653 + q * v;
            int t = Integer.lowestOneBit(v) ^ h;
            a ^= t + (v - seed);
            int u = v ^ (Integer.rotateLeft(v, seed & 0x1F) - Integer.rotateRight(h, shift));
            v = u - a * u;
            // The cast to byte keeps only the low eight bits of the mix.
            out[i] = (byte) ((Integer.rotateLeft(a, 2) - h) ^ v);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one long. Each element is reduced to an int by
     * XOR-ing its halves and enters only through a's update.
     */
    public long foldLongArray(long[] value) {
        int v = seed;
        int h = Integer.reverseBytes(v) ^ 0x25EF7FAE;
        int a = 636452782;
        int size = value == null ? 0 : value.length;
        if (size > 32) {
            size = 32;
        }
        for (int i = 0; i < size; i++) {
            long w = value[i];
            int y = (int) (w ^ (w >>> 32));
            int p = v - ((h | h) ^ (h & 0x158));
            int t = p ^ (a - p);
            for (int j = 0; j < 2; j++) {
                if (h - t != t) {
                    t += h + a + (Integer.bitCount(seed) ^ t);
                } else {
                    t ^= h ^ t;
                }
            }
            Integer.reverseBytes(a);
            // v is rebuilt from seed and h on every element, so v never carries an earlier v
            // forward.
            v = Integer.reverse(seed) ^ h;
            a = ((a + v) * 375) ^ (h - y);
        }
        // The high half is the final mix, and the low half is a's exact bits, masked to avoid sign
        // extension.
        return ((long) ((Integer.rotateLeft(a, 12) - h) ^ v) << 32) ^ (a & 0xFFFFFFFFL);
    }
}
