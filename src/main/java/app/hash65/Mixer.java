/*
 * Derives deterministic pseudo-random values from ints, strings, arrays, matrices and maps by
 * running each input through a per-method bit-mixing state that starts from the instance field
 * seed. No method calls another, and the only state they share is seed, which every method reads
 * and none writes. Given the same seed, each method maps the same input to the same output, except
 * that mixViaHelper also depends on MixHasher and the prefix-key methods depend on the source
 * map's iteration order. String inputs are capped at 64 characters, arrays at 32 elements,
 * matrices at 16 by 16 and sequence lengths at 64, and null inputs are treated as empty.
 */
package app.hash65;

import app.hash43.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class Mixer {

    /**
     * Every method reads this value, many of them inside their loops, so assigning a new seed
     * between calls changes all later results; the field is public and mutable, so every caller
     * holding the same instance sees the same change.
     */
    public int seed = 344262;
    public final long salt;

    public Mixer() {
        salt = 493665672L;
    }

    /**
     * Hashes one int with no loop over data: value ^ seed is bit-reversed to form z, four rounds
     * of subtraction update y and x, and the result combines rotations, sums and XORs of y, t and
     * w; all int overflow wraps silently.
     */
    public int scramble(int value) {
        int x = value ^ seed;
        int reversed = Integer.reverse(x);
        int y = 493666353;
        int z = reversed ^ 0x1D6CC031;
        int rounds = 4;
        // The do-while body runs exactly four times: rounds is 4, 3, 2, 1 on entry and the
        // pre-decrement stops the loop when it reaches 0.
        do {
            y = z - y;
            x -= seed + y;
        } while (--rounds > 0);
        // z ^ highestOneBit(z) clears the top set bit of z; for z = 0 both operands are 0 and
        // nothing changes.
        int w = x ^ (z ^ Integer.highestOneBit(z));
        int s = seed;
        int t = y + s;
        // Because + and * bind tighter than ^ and & tighter than ^, this parses as (rotateLeft(y,
        // 16) + t) ^ ((s + y) * 721 + ((w | t) ^ (t & 0xF1)) + (t - y)); regrouping terms changes
        // the result.
        return Integer.rotateLeft(y, 16) + t ^ (s + y) * 721 + ((w | t) ^ t & 0xF1) + (t - y);
    }

    /**
     * Walks at most the first 64 characters from last to first, advances the state once per
     * character and adds a weight of 1 to 4 to one of ten buckets. The bucket total therefore lies
     * between n and 4n; a null or empty string returns ten zeros.
     */
    public int[] bucketCounts(String input) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 493665978;
        int key = reversed ^ 0x1D6CBEBA;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            // n - 1 - i visits index n-1 down to 0, so with a 70-character input only the first 64
            // characters are used, and they are read backward.
            char c = input.charAt(n - 1 - i);
            int rounds = 3;
            do {
                k = k + (key + key) ^ seed * h - (Integer.lowestOneBit(h) ^ h);
            } while (--rounds > 0);
            h += k * k - (h + k) * 953;
            int mixed = key + (Integer.rotateRight(k, seed & 31) - (Integer.reverse(h) ^ key));
            // Only the low five bits of the char set the shift, so the distance stays in 0..31;
            // for 'a' (97) the shift is 1.
            int shift = c & 31;
            key = mixed - (h << shift);
            k = k + h + (key >>> shift);
            // Masking with 0x7FFFFFFF clears the sign bit before % 10, so idx is 0..9; a negative
            // dividend would give a negative remainder and an out-of-range index.
            int idx = ((Integer.rotateLeft(h, 15) + key ^ k) & 0x7FFFFFFF) % 10;
            // key & 3 is 0..3, so each character adds between 1 and 4 to its bucket.
            buckets[idx] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of min(length, 32) doubles, each input times a factor: an integer 1..128
     * taken from the state, divided by |key| + 1. The factor is always positive, so each output
     * keeps its input's sign, zero stays zero and NaN stays NaN; entries past index 31 are dropped
     * and null gives an empty array.
     */
    public double[] scaleDoubles(double[] data) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 493666212;
        int key = reversed ^ 0x1D6CBFA4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            // The test r-- > 0 sees 2 and then 1, so the body runs twice.
            for (int r = 2; r-- > 0; ) {
                key += Integer.rotateLeft(k, key & 31) - (key + seed);
                h = Integer.rotateLeft(h, seed & 31);
            }
            k ^= h ^ k;
            key = seed * k + (k + h) * 577;
            h -= (key ^ k) + (Integer.highestOneBit(key) ^ h);
            for (int r = 0; r < 2; r++) key += Integer.rotateLeft(key, key & 31);
            // key is converted to double before Math.abs, which avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; the divisor is thus at least 1. Example:
            // a masked value of 5 and key = -3 give a factor of 6 / 4 = 1.5.
            out[i] = data[i] * (((Integer.rotateLeft(h, 17) - key ^ k) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per element from a state seeded by seed ^ target and returns the highest
     * index whose derived value equals target, or -1 when none does or the array is null or empty.
     * Only the first 32 elements are examined, so a match at index 40 is never reported.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int h = 493666005;
        int key = swapped ^ 0x1D6CBED5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = key & 31;
            // By Java precedence this is ((x - ((x >> shift) + (h >> (v & 31)))) - (seed + h)) ^
            // (key ^ lowestOneBit(v)); the element enters only through the shift distance v & 31
            // and its lowest set bit.
            int t = x - ((x >> shift) + (h >> (v & 31))) - (seed + h) ^ (key ^ Integer.lowestOneBit(v));
            key = (h << shift) + ((seed | h) ^ h & 0x28C);
            x = t - Integer.rotateLeft(t, t & 31);
            h += h * h;
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                h += h >> (seed & 31);
            }
            // A later match overwrites index, which is why the last matching position is returned
            // rather than the first.
            if ((Integer.rotateLeft(h, 8) ^ x ^ key) == target) index = i;
        }
        return index;
    }

    /**
     * Groups up to 32 elements into lists keyed by a derived residue 0..11. LinkedHashMap keeps
     * keys in the order they first occur and each list keeps element order. The stored entries are
     * v ^ key, with key taken after this element's update, so they are not the raw input values.
     */
    public Map<Integer, List<Integer>> groupByResidue12(int[] values) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int h = 493666327;
        int key = bits ^ 0x1D6CC017;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = h ^ (key * k ^ ((key | h) ^ key & 0x60));
            key = key ^ Integer.reverseBytes(d) ^ key - v;
            int e = d * k - (k >>> (d & 31));
            // Without overflow this test is just v >= 0; when k + v wraps, the outcome flips.
            // Example: k = Integer.MAX_VALUE and v = 1 wrap to Integer.MIN_VALUE and take the else
            // branch.
            if (k + v >= k) {
                key += Integer.highestOneBit(e) ^ k ^ (Integer.lowestOneBit(key) ^ e);
                e -= (seed | k) ^ k & 0x28;
            } else {
                k = (k ^ key) + Integer.rotateLeft(e, seed & 31);
            }
            h = k - seed ^ e;
            // Clearing the sign bit keeps the dividend non-negative, so g is 0..11.
            int g = ((Integer.rotateLeft(h, 11) + key ^ k) & 0x7FFFFFFF) % 12;
            // Each list is created on first use, so a residue that never occurs has no key at all;
            // callers must not assume that all twelve keys are present.
            List<Integer> bucket = map.get(g);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(g, bucket);
            }
            bucket.add(v ^ key);
        }
        return map;
    }

    /**
     * Replaces each of up to 32 inputs with a derived int, then orders those derived values with
     * selection sort, ascending unless descending is true. The result has min(length, 32) entries
     * and the input array is only read.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int h = 493666487;
        int key = bits ^ 0x1D6CC0B7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh four-element array is built for each element, and each mask supplies one
            // shift distance for the h update below.
            int[] masks = new int[4];
            int v = values[i];
            int d = (key ^ (Integer.rotateLeft(k, seed & 31) ^ ((key | v) ^ key & 0x8E)))
                    + ((h ^ v) + (h + v) * 897);
            masks[0] = (d | k) ^ d & 0x1DD;
            masks[1] = seed * k;
            masks[2] = Integer.rotateRight(k, k & 31);
            masks[3] = Integer.rotateLeft(d, d & 31);
            for (int j = 0; j < 4; j++) {
                // Only the low five bits of each mask matter, because they are used as a >>>
                // distance.
                h = (h >>> (h & 31)) + (k >>> (masks[j] & 31));
            }
            h ^= h - seed ^ ((d | h) ^ d & 0x211);
            key = d ^ h - v;
            out[i] = Integer.rotateLeft(h, 26) - key ^ k;
        }
        // Selection sort: for each position i, the best remaining value (smallest, or largest when
        // descending) is found and swapped into i. Strict comparisons keep the first of several
        // equal values as sel, and n ≤ 32 caps the work at 496 comparisons.
        for (int i = 0; i < n; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[sel]) : (out[j] < out[sel]);
                if (better) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into f, d and g, then returns the GCD of two positive longs built from
     * |x| and |y| plus 8-bit offsets, XORed with a final mix. Both operands are at least 1, so the
     * Euclid loop always ends and never divides by zero.
     */
    public long mixPairA(int x, int y) {
        int k = x ^ y ^ seed;
        int reversed = Integer.reverse(k);
        int d = 493666502;
        int lowMix = (seed | 0x1D6CC0C6) ^ 0x46;
        int shift = x & 31;
        int e = reversed ^ 0x1D6CC0C6 ^ (lowMix ^ Integer.rotateRight(493666502, shift));
        int f = Integer.rotateLeft(k, shift) + (e + e) * 885 + 493666432
                ^ (Integer.reverseBytes(493666502) ^ 0x1D6CC0C6);
        // The loop body runs once.
        for (int i = 0; i < 1; i++) {
            int t = d + ((d | x) ^ d & 0x14B);
            d = (t & 0x74 ^ (t | f)) - (seed + e);
        }
        int g = e - (((f | f) ^ f & 0x324) + (f - d));
        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648); the
        // int overload would return it negative.
        long a = Math.abs((long) x) + (f & 0xFF) + 1L;
        long b = Math.abs((long) y) + (d & 0xFF) + 1L;
        long prev;
        // Euclid's algorithm on the two offset magnitudes
        while (b != 0) { prev = a; a = b; b = prev % a; }
        // a holds the GCD here. Example: a = 8, b = 12 steps through (12, 8), (8, 4) and (4, 0),
        // leaving 4. The int expression is sign-extended to long before the XOR, so a negative mix
        // sets all of the upper 32 bits.
        return a ^ (f ^ Integer.rotateLeft(d, 31) - g);
    }

    /**
     * Splits the first 64 characters of text, in order, into consecutive pieces and closes a piece
     * after a character whenever bits 1 and 2 of the mixed value are both zero. Joining the
     * returned pieces gives back exactly the used prefix; no piece is empty, and null or empty
     * input returns an empty array.
     */
    public String[] splitTokens(String text) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int h = 493666544;
        int key = bits ^ 0x1D6CC0F0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            key ^= k;
            k -= (Integer.lowestOneBit(seed) ^ key) - k * h;
            int doubled = k + k;
            h ^= doubled * 321;
            // (h + k) * 287 can wrap to any int, so either branch can be taken whatever the value
            // of c.
            if ((h + k) * 287 > c) {
                h = h + (key - key) + (k - c);
            } else {
                key ^= (Integer.reverseBytes(c) ^ key) - Integer.rotateRight(key, k & 31);
            }
            int path = (key ^ key) & 3;
            switch (path) {
                case 0:
                    k ^= k * key;
                    break;
                case 1:
                    k ^= doubled * 347 ^ seed * h;
                    break;
                default:
                    key = key * key ^ h - h;
                    break;
            }
            sb.append(c);
            // & 6 keeps bits 1 and 2, so r is 0, 2, 4 or 6, and a piece is closed only when r is
            // 0.
            int r = (Integer.rotateLeft(h, 30) + key ^ k) & 6;
            if (r == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the unfinished last piece so that no input character is lost.
        if (sb.length() > 0) out.add(sb.toString());
        // toArray with an array of the right size returns a String[] that holds exactly the
        // pieces.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives offsets g and h from x, y and seed, takes the GCD of |x| + (g & 0xFF) + 1 and |y| +
     * (h & 0xFF) + 1, and XORs it with a final mix. The switch selector depends only on seed, so
     * for a given seed every call takes the same case.
     */
    public long mixPairB(int x, int y) {
        int k = x ^ y ^ seed;
        int d = Integer.bitCount(k) ^ 0x1D6CC07D;
        // highestOneBit(seed) is 0 or a single power of two, so after the XOR and & 3 the case
        // index is fixed for each seed.
        int p = (Integer.highestOneBit(seed) ^ 0x1D6CC07D) & 3;
        switch (p) {
            case 0:
                d ^= k;
                d -= 987332858;
                break;
            case 1:
                d -= seed + d ^ ((d | 0x1D6CC07D) ^ d & 0xA4);
                break;
            case 2:
                k += seed + k ^ d * seed;
                break;
            default:
                d -= (k + k) * 353 - ((d | x) ^ d & 0x345);
                break;
        }
        int[] parts = new int[2];
        int h = 493666429 + (Integer.rotateRight(k, 29) - (Integer.reverse(x) ^ k));
        int e = d ^ (h + d) * 133 - d * h;
        int s = seed;
        int f = e - (h - k ^ e - s);
        // The shift distance s & 31 is 0..31; a distance of 0 leaves f unchanged.
        parts[0] = f << (s & 31);
        parts[1] = f * k;
        for (int i = 0; i < 2; i++) {
            k ^= (parts[i] | f) ^ f & 0x3C1;
        }
        int g = k * x + (h + h);
        // Each operand is at least 1, so b starts non-zero and the remainder loop stops once b
        // reaches 0, leaving the GCD in a.
        long a = Math.abs((long) x) + (g & 0xFF) + 1L;
        long b = Math.abs((long) y) + (h & 0xFF) + 1L;
        long prev;
        while (b != 0) { prev = a; a = b; b = prev % a; }
        return a ^ (g ^ Integer.rotateLeft(h, 17) + f);
    }

    /**
     * Same output shape as scaleDoubles: each of up to 32 values is multiplied by (mask & 0x7F) +
     * 1 and divided by |m| + 1, using a different state update. The factor is positive, so signs,
     * zeros and NaN are preserved.
     */
    public double[] mixDoubles(double[] data) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 493666185;
        int m = reversed ^ 0x1D6CBF89;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            int s = seed;
            int t = k ^ h + m + (m + s);
            int u = m - (m + s) * 375;
            int w = (s + u) * 55;
            m = u + (t - u);
            int shift = m & 31;
            k = t - (Integer.rotateRight(w, shift) + (Integer.reverse(m) ^ w));
            h = w ^ w * k - Integer.rotateLeft(m, shift);
            // m is converted to double before Math.abs, so the divisor is at least 1 even when m
            // is Integer.MIN_VALUE.
            out[i] = data[i] * (((Integer.rotateLeft(h, 31) - m ^ k) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles in the same way as scaleDoubles, but the bit pattern of each input
     * feeds the state, so the factors for later entries depend on earlier values and not only on
     * seed and position.
     */
    public double[] transformDoubles(double[] data) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493666428;
        int key = swapped ^ 0x1D6CC07C;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the 64-bit IEEE pattern, so values that
            // differ only in sign, exponent or upper mantissa bits feed the same bits here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            Integer.rotateLeft(k, seed & 31);
            for (int j = 0; j < 2; j++) {
                k ^= key + h;
            }
            int t = h + ((k | key) ^ k & 0xA0);
            h = t + ((bits | k) ^ k & 0x4B ^ (k ^ t));
            int u = k ^ h - h;
            k = u - ((Integer.reverse(u) ^ key) - (Integer.lowestOneBit(h) ^ u));
            key ^= ((k | key) ^ k & 0x1FE) - (Integer.lowestOneBit(h) ^ k);
            // The multiplier is 1..128 and the divisor is |key| + 1 ≥ 1, so the factor is positive
            // and the input's sign carries through.
            out[i] = data[i] * (((Integer.rotateLeft(h, 24) + key ^ k) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable ASCII character from ' ' (32) to '_'
     * (95), so the output is as long as the used prefix. k, h and key carry over from character to
     * character, so a change in one input character can alter every output character after it.
     */
    public String scrambleString(String input) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493665964;
        int key = swapped ^ 0x1D6CBEAC;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = key + key * key;
            if ((t ^ k) >= k) {
                k ^= (k + k) * 745;
                t += h - k + (Integer.lowestOneBit(h) ^ t);
            } else {
                h -= k ^ h;
            }
            key = t + (k * k + (k + c) * 237);
            int u = k + (h ^ c);
            h += c;
            int rounds = 3;
            // Three rounds; rounds is 3, 2, 1 inside the body, and the else branch folds that
            // count into h.
            do {
                if (Integer.rotateRight(key, seed & 31) == h) {
                    h -= (Integer.reverseBytes(seed) ^ key) + (u ^ u);
                } else {
                    h ^= Integer.rotateRight(u, u & 31) - (u - rounds);
                }
            } while (--rounds > 0);
            k = u - (u ^ key);
            int shaped = (Integer.rotateLeft(h, 23) + key ^ k) & 63;
            // Example: shaped = 33 gives (char) 65, 'A', and shaped = 0 gives a space.
            sb.append((char) (32 + shaped));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values into at most five lists keyed 0..4 by a derived residue, in
     * first-seen key order, and stores v ^ key rather than v. A switch on (h ^ k) & 3 picks one of
     * several state updates for each element.
     */
    public Map<Integer, List<Integer>> groupByModulo5(int[] values) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int h = 493666661;
        int key = bits ^ 0x1D6CC165;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The selector is a two-bit value, so it always lands on one of the four numbered
            // cases.
            switch ((h ^ k) & 3) {
                case 0:
                    h ^= Integer.lowestOneBit(key) ^ key ^ (seed + h) * 561;
                    break;
                case 1:
                    k = k * h + h * key;
                    break;
                case 2:
                    h += ((key | v) ^ key & 0x34A) + (Integer.lowestOneBit(seed) ^ key);
                    break;
                case 3:
                    k ^= k - seed - (key >> (v & 31));
                    break;
                default:
                    k += v;
                    break;
            }
            int t = k + (h & 0x3CB ^ (h | h));
            int s = seed;
            int u = t + (t >> (s & 31));
            k = u ^ (key + u) * 861 - (key - s);
            h = (Integer.lowestOneBit(k) ^ key) - (k + v) * 761;
            // Clearing the sign bit keeps the residue in 0..4.
            int g = ((Integer.rotateLeft(h, 11) - key ^ k) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = map.get(g);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(g, bucket);
            }
            // key here is the value just computed for this element, so equal inputs generally
            // store different entries.
            bucket.add(v ^ key);
        }
        return map;
    }

    /**
     * Splits the first 64 characters in order into pieces and closes a piece when the low three
     * bits of the mixed value are zero. Only k and w carry state, and the character is never mixed
     * in, so the split points depend only on seed and position: two strings of the same length
     * split at the same places.
     */
    public String[] splitChunks(String text) {
        int k = seed;
        int w = Integer.reverseBytes(k) ^ 0x1D6CBE11;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = k - (w >> 17) ^ Integer.rotateRight(493665809, seed & 31);
            w -= (w + w) * 995 + 493665809 * w;
            int u = t + (t + w + (w ^ 0x1D6CBE11));
            for (int j = 0; j < 3; j++) {
                // w * 493665809 wraps before the signed comparison, so either branch can run for
                // any w.
                if (w * 493665809 <= w) u += Integer.rotateLeft(w, seed & 31);
                else w -= 493665809 - seed;
            }
            k = u - (u + w) * 223;
            sb.append(c);
            // & 7 keeps three bits, and a piece closes only when all three are zero.
            int r = (Integer.rotateLeft(493665809, 24) - w ^ k) & 7;
            if (r == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives latch and f from x, y and seed, then returns gcd(|x| + (latch & 0xFF) + 1, |y| + (f
     * & 0xFF) + 1) XORed with a mix of latch, f and bits.
     */
    public long foldPair(int x, int y) {
        int k = x ^ y ^ seed;
        int bits = Integer.bitCount(k) ^ 0x1D6CC027;
        int d = 493666343 - ((bits + bits) * 993 - Integer.rotateRight(493666343, bits & 31));
        for (int i = 0; i < 4; i++) k += d - k;
        int e = k ^ ((bits | x) ^ bits & 0x2D4);
        int s = seed;
        int latch;
        // The test is ((e | s) ^ (e & 0xD2)) <= 25, a signed comparison, so every negative value
        // also takes the first branch.
        if (((e | s) ^ e & 0xD2) <= 25) {
            latch = e ^ d + s;
        } else {
            latch = (e & 0x20B ^ (e | e)) + (e ^ s);
        }
        int f = (latch + latch) * 91;
        long a = Math.abs((long) x) + (latch & 0xFF) + 1L;
        long b = Math.abs((long) y) + (f & 0xFF) + 1L;
        long prev;
        while (b != 0) { prev = a; a = b; b = prev % a; }
        return a ^ (latch ^ Integer.rotateLeft(f, 23) + bits);
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes; both the key argument and seed
     * set the starting x. Null data gives an empty array and bytes past index 31 are dropped.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int h = 493665839;
        int m = bits ^ 0x1D6CBE2F;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = m * h;
            for (int j = 0; j < 3; j++) {
                x -= x - m ^ seed + x;
            }
            int s = seed;
            x += h - s ^ x * s;
            // b is sign-extended to int before the XOR, so the byte -1 contributes 0xFFFFFFFF
            // rather than 0xFF.
            int u = h ^ (b ^ h ^ t);
            h = u ^ ((m | u) ^ m & 0x2F0);
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 16) ^ x ^ m);
        }
        return out;
    }

    /**
     * Builds d, e and f from x, y and seed, folds four derived parts into e by their bit counts,
     * and returns gcd(|x| + (g & 0xFF) + 1, |y| + (d & 0xFF) + 1) XORed with a mix of g, d and m.
     */
    public long gcdMixA(int x, int y) {
        int k = x ^ y ^ seed;
        Integer.reverseBytes(k);
        int top = Integer.highestOneBit(k);
        int d = 493666069;
        int e = k ^ (top ^ 0x1D6CBF15) + (k - 493666069);
        int f = Integer.bitCount(seed) ^ e;
        for (int i = 0; i < 3; i++) {
            e ^= f + d;
            d ^= Integer.rotateLeft(e, d & 31);
        }
        // The four parts are computed once from the current d, e and f; the loop below reads them
        // in order 0..3 while e keeps changing.
        int[] parts = {d >> (x & 31), e << (e & 31), f * d, e - f};
        for (int i = 0; i < 4; i++) {
            // bitCount is 0..32, so each step subtracts (bitCount ^ e) from the current e.
            e -= Integer.bitCount(parts[i]) ^ e;
        }
        int g = e + ((seed + d) * 121 + (f + d));
        int m = f - (g * x ^ (Integer.reverseBytes(d) ^ f));
        long a = Math.abs((long) x) + (g & 0xFF) + 1L;
        long b = Math.abs((long) y) + (d & 0xFF) + 1L;
        long prev;
        while (b != 0) { prev = a; a = b; b = prev % a; }
        return a ^ (g ^ Integer.rotateLeft(d, 29) ^ m);
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, with x mixed into the start
     * state through x ^ seed. A null string and an empty string give the same result, because
     * neither runs the loop.
     */
    public int hashStringMixed(String s, int x) {
        int k = x ^ seed;
        int bits = Integer.bitCount(k);
        int h = 493666362;
        int key = bits ^ 0x1D6CC03A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parses as ((h | c) ^ (h & 0x27A)) ^ (k * c), because & and * bind tighter than ^.
            k = (h | c) ^ h & 0x27A ^ k * c;
            int t = h ^ (key ^ key);
            int rounds = 3;
            do {
                key = key - Integer.rotateRight(k, t & 31) + (k ^ t);
            } while (--rounds > 0);
            h = t ^ (key ^ c) - (Integer.highestOneBit(t) ^ t);
        }
        return Integer.rotateLeft(h, 25) ^ k ^ key;
    }

    /**
     * Mixes one int with no loop over data: t, u and k1 come from seed ^ x, four rounds update w,
     * and the result combines a rotation of u with k1 and w.
     */
    public int mixIntA(int x) {
        int k = seed ^ x;
        int k1 = Integer.reverse(k) ^ 0x1D6CC060;
        // x & 31 is an unsigned shift distance of 0..31; a distance of 0 makes t zero, since k -
        // (k >>> 0) is 0.
        int t = k - (k >>> (x & 31));
        int u = t + t + Integer.rotateLeft(t, 0) ^ 0x1D6CC060;
        int w = t ^ ((u + k1) * 897 ^ (seed + k1) * 881);
        for (int i = 0; i < 4; i++) w -= u + w;
        return Integer.rotateLeft(u, 6) + k1 ^ w;
    }

    /**
     * Spreads weights of 1 to 4 over six buckets, one weight per character of the first 64
     * characters read in order; the bucket total is between n and 4n, and null gives six zeros.
     */
    public int[] countCharsA(String input) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493666544;
        int key = swapped ^ 0x1D6CC0F0;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // highestOneBit(c) is 0 for '\0' and otherwise the top power of two of the char, for
            // example 64 for 'a' (97).
            if ((Integer.highestOneBit(c) ^ h) < key) {
                k = (h + h) * 743;
                key ^= k - seed - Integer.rotateLeft(h, h & 31);
            } else {
                h -= Integer.highestOneBit(c) ^ h ^ ((seed | k) ^ k & 0xB3);
            }
            key -= k >> (k & 31);
            int t = key >>> (h & 31);
            h = t + (t >> (t & 31));
            // Clearing the sign bit keeps idx in 0..5.
            int idx = ((Integer.rotateLeft(h, 6) + key ^ k) & 0x7FFFFFFF) % 6;
            buckets[idx] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows by 16 columns of m, row by row, into a 64-bit value. Null rows are
     * skipped without touching the state, so a null row and an empty row give the same result;
     * jagged rows work because each row uses its own length.
     */
    public long hashMatrix(int[][] m) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 493665828;
        int key = reversed ^ 0x1D6CBE24;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                int s = seed;
                key = h * s;
                h = s * key + ((h ^ key + key - val * h) + k) * 97;
                for (int r = 0; r < 4; r++) {
                    k -= seed * key + (h + key);
                    key = Integer.reverseBytes(key) ^ h;
                }
            }
        }
        // The high 32 bits hold the final mix and the low 32 bits hold h; masking h with
        // 0xFFFFFFFFL keeps its sign from extending into the high half and flipping it.
        return ((long) (Integer.rotateLeft(h, 29) - key ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int through x = seed ^ value, its byte-reversed form and a single conditional
     * update of h, then combines nested rotations of u and key with t.
     */
    public int rotateMixA(int value) {
        int x = seed ^ value;
        int swapped = Integer.reverseBytes(x);
        int h = 493666026;
        int key = swapped ^ 0x1D6CBEEA;
        // By precedence this is x - ((493666026 << (x & 31)) ^ (key ^ x)).
        int t = x - (493666026 << (x & 31) ^ (key ^ x));
        // The body runs once, and rounds is 0 inside it after the post-decrement.
        for (int rounds = 1; rounds-- > 0; ) {
            if (((h | h) ^ h & 0x1FD) < rounds) {
                h ^= key >>> (h & 31);
            } else {
                h += t >>> (seed & 31);
            }
        }
        int u = h + (h - t + Integer.rotateLeft(h, t & 31));
        return Integer.rotateLeft(Integer.rotateLeft(u, value & 31) - Integer.rotateLeft(key, u & 31) ^ u, 3) + key
                ^ t;
    }

    /**
     * Combines seed ^ value, its bit reversal and rotations by value & 31 into one int, with no
     * loop over data.
     */
    public int rotateMixB(int value) {
        int x = seed ^ value;
        int w = 0x1D6CC0FA ^ Integer.reverse(x);
        int shift = value & 31;
        int t = x + Integer.rotateRight(w, shift);
        int u = t - ((value | t) ^ t & 0x2F7 ^ (w ^ t));
        int rounds = 2;
        int z;
        do {
            z = Integer.rotateRight(w, u & 31) + seed;
        } while (--rounds > 0);
        return Integer.rotateRight(z, shift) - (seed + w) ^ u ^ Integer.rotateLeft(z, 10) + w;
    }

    /**
     * Copies src into a new insertion-ordered map whose keys are prefix, then the original key,
     * then a hex suffix from a state that advances once per entry. Because the state carries over,
     * each suffix depends on src's iteration order. A null src gives an empty map, a null prefix
     * counts as empty, and String.valueOf turns null keys and values into the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int h = 493666582;
        int key = bits ^ 0x1D6CC116;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> ent : src.entrySet()) {
            String name = String.valueOf(ent.getKey());
            int t = k - (h ^ Integer.rotateRight(k, h & 31)) * seed;
            int shift = key & 31;
            h = key >>> shift;
            k = t + (t ^ t ^ h);
            Integer.rotateLeft(h, shift);
            for (int i = 0; i < 4; i++) {
                key -= Integer.rotateLeft(k, h & 31);
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so suffixes are 1 to 8 characters long; if two entries build the same key, put keeps
            // the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 23) - key ^ k), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int through two conditional rounds on x and w, then combines u, v and z by
     * rotation, addition and XOR.
     */
    public int mixStep(int value) {
        int x = seed ^ value;
        int w = 0x1D6CC14D ^ Integer.bitCount(x);
        // value & 31 is an unsigned shift distance; a distance of 0 leaves t equal to x.
        int t = x >>> (value & 31);
        // The body runs twice, with rounds equal to 1 and then 0 inside it.
        for (int rounds = 2; rounds-- > 0; ) {
            if (Integer.rotateLeft(x, rounds & 31) >= w) {
                w ^= x ^ value;
            } else {
                x = w - seed;
            }
        }
        int u = t - ((w ^ x) + (w + value));
        int v = x - (u + w) * 935;
        int z = w - (value * w - (Integer.lowestOneBit(v) ^ w));
        return Integer.rotateLeft(u, 13) + z ^ v;
    }

    /**
     * Builds keys in the same way as prefixKeys, but each key's String.hashCode also feeds the
     * state, so the suffix depends on the key text as well as on entry order and seed.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493666326;
        int key = swapped ^ 0x1D6CC016;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> ent : src.entrySet()) {
            String name = String.valueOf(ent.getKey());
            // The hash is taken of the String form, so a null key hashes like the text "null".
            int hash = name.hashCode();
            int rounds = 2;
            do {
                if ((k + key) * 791 != 13) {
                    key += (h >> (seed & 31)) - (h + hash) * 539;
                } else {
                    key -= seed * h;
                }
            } while (--rounds > 0);
            int t = (key + h) * 501 ^ hash;
            h = (k << (k >> (k & 31) & 31)) + k * t;
            key = t - (h - hash + ((t | t) ^ t & 0x8F));
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 12) + key ^ k), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text in order, with sel mixed in through x = sel ^ seed;
     * each character updates h, x and d and then passes three conditional rounds.
     */
    public int hashWithSeed(String text, int sel) {
        int x = sel ^ seed;
        int reversed = Integer.reverse(x);
        int d = 493666527;
        int h = reversed ^ 0x1D6CC0DF;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            h ^= (h + d) * 365;
            x ^= d * d;
            d = (d ^ (x ^ c)) + ((h ^ x) - (x + x));
            for (int j = 0; j < 3; j++) {
                // d * h can wrap, and the signed product is compared with 16.
                if (d * h >= 16) {
                    x += (h | c) ^ h & 0x139 ^ ((d | c) ^ d & 0x1A3);
                } else {
                    h ^= Integer.rotateLeft(d, x & 31);
                }
            }
        }
        return Integer.rotateLeft(d, 14) ^ x ^ h;
    }

    /**
     * Hashes the first 64 characters in order, with sel mixed in through x = sel ^ seed; each
     * character builds y from h, x and z, runs four conditional rounds and then resets z from y.
     */
    public int hashWithSeedAlt(String text, int sel) {
        int x = sel ^ seed;
        int swapped = Integer.reverseBytes(x);
        int z = 493666405;
        int h = swapped ^ 0x1D6CC065;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int i = 0;
        while (i < n) {
            char cc = text.charAt(i);
            int t = z + ((z | h) ^ z & 0x84);
            int y = h * cc ^ Integer.rotateLeft(x, t & 31) ^ t;
            int rounds = 4;
            do {
                // y equals its own rotation when the distance x & 31 is 0, or when y is 0 or -1,
                // among other periodic bit patterns.
                if (Integer.rotateLeft(y, x & 31) != y) {
                    h ^= cc;
                } else {
                    x ^= y ^ y;
                }
            } while (--rounds > 0);
            z = y ^ (cc + y) * 317;
            i++;
        }
        return Integer.rotateLeft(z, 4) + h ^ x;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces, so the joined pieces
     * spell that prefix reversed. A piece ends when bits 0 and 2 of the mixed value are both zero,
     * and the result is an ArrayList rather than an array.
     */
    public List<String> chunkList(String text) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493666052;
        int key = swapped ^ 0x1D6CBF04;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int d = h - (k + k) * 761;
            if ((key + k) * 665 == d) {
                d = key - c ^ ((k | k) ^ k & 0x22E);
            } else {
                k ^= Integer.rotateRight(d, k & 31) ^ (k ^ c);
            }
            h = d ^ key * c + d * k;
            int t = k + Integer.rotateLeft(key, k & 31);
            // h is rotated by its own low five bits and then masked to two bits, so the selector
            // is 0..3.
            switch (Integer.rotateLeft(h, h & 31) & 3) {
                case 0:
                    h += Integer.rotateLeft(h, t & 31) + key * h;
                    break;
                case 1:
                    h ^= h * key ^ (Integer.lowestOneBit(t) ^ t);
                    break;
                case 2:
                    h = (h + seed) * 537;
                    break;
                default:
                    t += key * h;
                    break;
            }
            key += t & 0x32 ^ (t | t);
            k = key + c + (h ^ c);
            sb.append(c);
            // & 5 keeps bits 0 and 2, so r is 0, 1, 4 or 5.
            int r = (Integer.rotateLeft(h, 26) + key ^ k) & 5;
            if (r == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a zero or negative count gives an empty list. count
     * also sets the start state through seed ^ count, so a longer request need not begin with the
     * values of a shorter one.
     */
    public List<Long> longSequence(int count) {
        int reversed = Integer.reverse(seed ^ count);
        int h = 493666331;
        int w = reversed ^ 0x1D6CC01B;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 2; j++) {
                if (((h | w) ^ h & 0x38E) == h) w ^= (h | i) ^ h & 0x303;
                else h -= Integer.highestOneBit(w) ^ w;
            }
            int t = Integer.rotateRight(w, seed & 31) + w * w;
            h ^= h - seed;
            int u = h ^ t;
            Integer.rotateRight(t, h & 31);
            for (int j = 0; j < 3; j++) {}
            int v = u - ((seed | u) ^ u & 0x1AA);
            w = v - (Integer.rotateLeft(v, i & 31) + seed * h);
            // Each long packs a mix into its high 32 bits and h into its low 32 bits; the mask
            // keeps h's sign out of the high half.
            out.add(Long.valueOf(((long) (t ^ Integer.rotateLeft(h, 14) + w) << 32) ^ (h & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one 64-bit result whose low half is the final h. Each
     * long is reduced to 32 bits by XORing its two halves before it is mixed in.
     */
    public long foldLongs(long[] values) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int h = 493666257;
        int key = bits ^ 0x1D6CBFD1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // v ^ (v >>> 32) folds the two halves, the same reduction Long.hashCode uses; for
            // example 0x0000000100000002 reduces to 3.
            int lo = (int) (v ^ (v >>> 32));
            int rounds = 3;
            int s;
            do {
                h = (h + key) * 933;
                int t = key + h;
                s = seed;
                key -= t ^ h + s;
            } while (--rounds > 0);
            int e = key + (Integer.lowestOneBit(s) ^ k) - Integer.rotateRight(h, seed & 31);
            int f = h ^ lo + e;
            int g;
            // seed * e can wrap, and the signed comparison with e decides whether k is squared.
            if (seed * e >= e) {
                k *= k;
                g = Integer.lowestOneBit(k) ^ e;
            } else {
                g = f >> (k & 31);
            }
            key = e ^ g;
            h = f ^ k - k;
            k -= (key >> (key & 31)) + (k >> (k & 31));
        }
        return ((long) (Integer.rotateLeft(h, 29) - key ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 by 16 entries of m into one long and skips null rows. An entry is used only
     * as the rotation distance m[i][j] & 31, so entries that are equal modulo 32 affect the state
     * in the same way.
     */
    public long foldMatrix(int[][] m) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int x = 493666283;
        int key = swapped ^ 0x1D6CBFEB;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int rotated = Integer.rotateLeft(x, m[i][j] & 31);
                int s = seed;
                k = rotated + (key - s);
                if (x - k >= 0) {
                    k = key ^ s;
                } else {
                    x -= (x + s) * 971 - (x >>> (s & 31));
                }
                int z = x - Integer.rotateLeft(x, k & 31);
                x = z + Integer.rotateLeft(z, key & 31);
                int rounds = 4;
                do {
                    if (key - seed > k) {
                        x += (seed + x) * 313;
                    } else {
                        k ^= k * key;
                    }
                } while (--rounds > 0);
            }
        }
        // The high half holds the final mix and the low half holds x, masked so that its sign
        // cannot reach the high bits.
        return ((long) (Integer.rotateLeft(x, 23) - key ^ k) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Derives one int for each input (up to 32) and sorts those derived values with insertion
     * sort, ascending unless descending is true; the input array is only read.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493666184;
        int d = swapped ^ 0x1D6CBF88;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The body runs four times with rounds equal to 3, 2, 1, 0; when rounds is 0 the test
            // becomes 0 >= d, which holds only when d ≤ 0.
            for (int rounds = 4; rounds-- > 0; ) {
                if (d * rounds >= d) {
                    h += h >> (k & 31) ^ k >> (v & 31);
                } else {
                    k >>>= h & 31;
                }
            }
            int shift = v & 31;
            int rot = Integer.rotateRight(h, shift);
            k = k * seed ^ rot;
            for (int j = 0; j < 3; j++) {
                k += k - k;
            }
            h ^= (k >> shift) - (k - h);
            d = d + (d - seed - d * v) - (v ^ k);
            out[i] = Integer.rotateLeft(h, 21) - d ^ k;
        }
        // Insertion sort: each out[i] is held in key while larger earlier values (smaller ones
        // when descending) shift right. Strict comparisons stop at equal values, so equal values
        // keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups up to 32 values, visited from index n-1 down to 0, into lists keyed by a residue
     * 0..8, so key order follows that reverse visit. Stored entries are v ^ key, with key updated
     * for that element.
     */
    public Map<Integer, List<Integer>> groupByReverse9(int[] values) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int x = 493665949;
        int key = swapped ^ 0x1D6CBE9D;
        // A null array gives n = 0, so the loop never reads values.
        int n = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int rounds = 2;
            do {
                int zero = key ^ key;
                k = k - seed + zero;
                key += (key | k) ^ key & 0x252 ^ k + x;
            } while (--rounds > 0);
            x *= key;
            int t = key >>> (k & 31) ^ x >>> (v & 31);
            key = t - (Integer.rotateLeft(t, t & 31) - k * t);
            // Clearing the sign bit before % 9 keeps idx in 0..8.
            int shaped = (Integer.rotateLeft(x, 6) - key ^ k) & 0x7FFFFFFF;
            int idx = shaped % 9;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ key);
        }
        return out;
    }

    /**
     * Runs value through a new MixHasher's scrambleWithIndex, XORs the result with seed and mixes
     * it further through one branch, so the result depends on MixHasher as well as on seed and
     * value.
     */
    public int mixViaHelper(int value) {
        MixHasher helper = new MixHasher();
        int scrambled = helper.scrambleWithIndex(value);
        int base = seed ^ scrambled;
        int mask = Integer.reverseBytes(base) ^ 0x1D6CBDF3;
        int tmp;
        // base + base can wrap. Example: base = 1 << 30 doubles to Integer.MIN_VALUE, which is
        // below the threshold and takes the else branch.
        if (base + base >= 493665779) {
            base -= scrambled + 493665779;
            tmp = mask >>> (mask & 31);
        } else {
            tmp = scrambled * mask;
        }
        int mixed = tmp ^ mask;
        int offset = 493665779 + (mixed + base) * 875;
        int low = mixed - ((mixed | offset) ^ mixed & 0xA);
        int s = seed;
        return base ^ Integer.rotateLeft(offset, 19) - ((low ^ low + s - (base << (low & 31))) + (s + offset));
    }

    /**
     * Maps up to 32 bytes to output bytes, in the manner of xorBytes, with key ^ seed setting the
     * starting x. Null data gives an empty array and bytes past index 31 are dropped.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int h = 493666396;
        int m = bits ^ 0x1D6CC05C;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h ^ seed * h;
            int u = m ^ t + x + ((m | t) ^ m & 0x199);
            for (int rounds = 4; rounds-- > 0; ) {
                int sub;
                int rot;
                // x ^ x is 0, so this test is u <= 0.
                if ((x ^ x) >= u) {
                    sub = u ^ x;
                    rot = Integer.rotateLeft(u, u & 31);
                } else {
                    sub = u - seed;
                    // rounds is 3, 2, 1, 0 inside the body, so the left shift goes from 3 bits
                    // down to 0.
                    rot = u << (rounds & 31);
                }
                u -= sub + rot;
            }
            int rotated = Integer.rotateRight(t, u & 31);
            h = t + (seed + t - (t + t) * 907);
            m = rotated + (h - x);
            // x - (x - b) leaves x equal to the sign-extended byte b, so this byte reaches the
            // output only through x.
            x -= x - b;
            // The (byte) cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(h, 27) + m ^ x);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from index n-1 down to 0, into a long whose high half is a
     * final mix and whose low half is h. Each long is reduced to 32 bits by XORing its halves.
     */
    public long foldLongsAlt(long[] arr) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493666631;
        int key = swapped ^ 0x1D6CC147;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            // - binds tighter than &, so path is (key - h) & 3: 0 takes the else branch, 1 XORs k
            // with k + key, and 2 or 3 XOR k with key * k.
            int path = key - h & 3;
            if (path != 0) {
                k ^= path != 1 ? key * k : k + key;
            } else {
                key -= (key | h) ^ key & 0x38C;
            }
            int s = seed;
            int f;
            // k >> (s & 31) is an arithmetic shift, so a negative k never exceeds 1 and takes the
            // else branch.
            if (k >> (s & 31) > 1) {
                f = (s ^ k) - Integer.rotateLeft(k, lo & 31);
            } else {
                f = k - ((Integer.reverse(s) ^ k) + (key + 1));
            }
            int t = h >> (key & 31);
            h = h + (seed ^ h) ^ (f + t) * 451;
            key = t - (Integer.highestOneBit(h) ^ f ^ f << (h & 31));
            k = f - ((h | lo) ^ h & 0x21F);
        }
        return ((long) (Integer.rotateLeft(h, 13) + key ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Has the same contract as lastIndexOfMatch with a different state: returns the last index
     * among the first 32 whose derived value equals target, or -1.
     */
    public int lastIndexOfMatchAlt(int[] arr, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int h = 493666037;
        int key = bits ^ 0x1D6CBEF5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32), idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int f;
            if (x - key >= h) {
                x = Integer.rotateRight(h, x & 31) - (key + key);
                f = (Integer.reverse(key) ^ key) - ((h | h) ^ h & 0x122);
            } else {
                f = Integer.reverse(x) ^ h;
            }
            int g = x ^ f;
            key -= (Integer.highestOneBit(g) ^ g) - (Integer.bitCount(g) ^ g);
            int t = h - g ^ g - key;
            h -= (key << (seed & 31)) + (t + h) * 887;
            x = t + ((v + key) * 631 ^ (t + h) * 927);
            int rounds = 4;
            do {
                if (h * key != h) {
                    int shift = x & 31;
                    x = (key >> shift) + (x >>> shift);
                } else {
                    key += seed + x;
                }
            } while (--rounds > 0);
            // A later match overwrites idx, so the highest matching index wins.
            if ((Integer.rotateLeft(h, 16) - key ^ x) == target) { idx = i; }
        }
        return idx;
    }

    /**
     * Derives u, e and f from x, y and seed through two conditional rounds and one branch, then
     * returns gcd(|x| + (u & 0xFF) + 1, |y| + (e & 0xFF) + 1) XORed with a mix of u, e and f.
     */
    public long gcdMixB(int x, int y) {
        int k = x ^ y ^ seed;
        int bits = Integer.bitCount(k) ^ 0x1D6CBD9E;
        int h = 0x1D6CBD9E ^ k * 493665694;
        int t = k + (k - seed + ((h | bits) ^ h & 0x1B2));
        int u = t ^ (Integer.reverse(t) ^ bits) - (h + bits);
        int w = bits ^ h - u - (u >> (x & 31));
        for (int i = 0; i < 2; i++) {
            // On the first pass the test matches seed ^ w == 0 and on the second seed ^ w == 1;
            // otherwise w is shifted left and added to itself.
            if ((seed ^ w) == i) h = (h ^ w) + (u + x);
            else w += w << (h & 31);
        }
        int s = seed;
        int e = h ^ (w + s) * 249 + h * h;
        int f;
        if ((w + x) * 83 < e) {
            f = w + (s + e);
            e ^= u ^ e;
        } else {
            f = w + e + w * w;
        }
        long a = Math.abs((long) x) + (u & 0xFF) + 1L;
        long b = Math.abs((long) y) + (e & 0xFF) + 1L;
        long prev;
        while (b != 0) { prev = a; a = b; b = prev % a; }
        return a ^ (u ^ Integer.rotateLeft(e, 27) + f);
    }

    /**
     * Splits the first 64 characters in order into pieces and closes one when the low two bits of
     * the mixed value are zero; the joined pieces equal the used prefix.
     */
    public String[] splitTokensB(String s) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 493665809;
        int key = reversed ^ 0x1D6CBE11;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k - (Integer.highestOneBit(c) ^ k);
            int u = h + (Integer.rotateRight(t, h & 31) - t * h);
            k = (u + u) * 493 - (key + key);
            int w = u ^ u * k;
            // By precedence this is (k - c) & 3, which selects case 0..3.
            switch (k - c & 3) {
                case 0: k += key >>> (w & 31); break;
                case 1: k ^= (k ^ c) - (w ^ k); break;
                case 2: key += w + k; break;
                default: w += (key >> (key & 31)) + (key - k); break;
            }
            int z;
            if ((Integer.reverse(seed) ^ w) > k) {
                k += (w | seed) ^ w & 0x377;
                z = w ^ (Integer.rotateRight(w, seed & 31) ^ w - key);
            } else {
                z = seed + key + (k - seed);
            }
            h = (z + c) * 421;
            sb.append(c);
            int r = (Integer.rotateLeft(h, 15) + key ^ k) & 3;
            if (r == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read backward, into a list of pieces that join to that
     * prefix reversed; a piece ends when bit 2 of the mixed value is zero.
     */
    public List<String> chunkListB(String s) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493666088;
        int key = swapped ^ 0x1D6CBF28;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h + ((h + c) * 545 - Integer.rotateRight(h, k & 31));
            k += key * t + (Integer.highestOneBit(t) ^ k);
            int u = key ^ (Integer.reverseBytes(k) ^ t) + ((k | k) ^ k & 0x96);
            // path is (u * c) & 3; path 1 XORs k with k * k, paths 2 and 3 XOR it with t >>> (seed
            // & 31), and 0 updates t instead.
            int path = u * c & 3;
            if (path != 0) {
                k ^= path != 1 ? t >>> (seed & 31) : k * k;
            } else {
                t ^= (k + t) * 493 ^ k + k;
            }
            h = t - ((u + t) * 637 ^ k * c);
            key = Integer.reverseBytes(h) ^ k;
            sb.append(c);
            // & 4 keeps only bit 2, so r is 0 or 4.
            int r = (Integer.rotateLeft(h, 8) - key ^ k) & 4;
            if (r == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the derived longs for elements 0..i, held in a
     * long that wraps on overflow. Each derived long has a mix in its high half and h in its low
     * half, and the result has min(length, 32) entries.
     */
    public long[] prefixSums(int[] arr) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 493665677;
        int key = reversed ^ 0x1D6CBD8D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            k = key >>> ((k ^ (key ^ k)) & 31);
            int s = seed;
            int t = ((h | s) ^ h & 0x193) - ((h | k) ^ h & 0x1AE);
            int u = h + ((k | s) ^ k & 0x38D);
            if (u + t != t) {
                h = Integer.bitCount(t) ^ t;
            } else {
                h = u - Integer.rotateLeft(t, s & 31);
            }
            key = (Integer.highestOneBit(x) ^ k) - Integer.rotateLeft(k, x & 31) ^ t;
            // Example: derived values 5 and 7 give out[0] = 5 and out[1] = 12.
            acc += ((long) (Integer.rotateLeft(h, 23) - key ^ k) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one derived int; k, h and key carry over from element to
     * element, so each output depends on all earlier inputs as well as its own.
     */
    public int[] mixInts(int[] arr) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493665960;
        int key = swapped ^ 0x1D6CBEA8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = key ^ (key >>> (h & 31)) - (k >> (seed & 31));
            int u = h ^ t - x;
            for (int j = 0; j < 4; j++) {
                // seed + k can wrap before the signed comparison with t.
                if (seed + k >= t) {
                    u ^= Integer.reverseBytes(u) ^ k;
                } else {
                    t += t * u ^ (t + k) * 59;
                }
            }
            key = t ^ seed + t;
            k -= u * x + key * key;
            h = u + k + ((k | key) ^ k & 0x38E);
            for (int j = 0; j < 3; j++) {
                // When x is a multiple of 32 the shift is 0 and k ^= k clears k to 0.
                k ^= k >> (x & 31);
                h -= h ^ key;
            }
            out[i] = Integer.rotateLeft(h, 10) - key ^ k;
        }
        return out;
    }

    /**
     * Mixes x, y and seed through four conditional rounds into t, u and w, then returns gcd(|x| +
     * (t & 0xFF) + 1, |y| + (u & 0xFF) + 1) XORed with a mix of t, u and w.
     */
    public long gcdMixC(int x, int y) {
        int k = x ^ y ^ seed;
        int key = Integer.reverseBytes(k) ^ 0x1D6CBDA4;
        int h = 0x1D6CBDA4 ^ seed * key - (493665700 - k);
        int rounds = 4;
        do {
            // (h + k) * 493 can wrap, and the signed product is compared with key.
            if ((h + k) * 493 > key) {
                h = (h + x) * 941;
            } else {
                key ^= (key | k) ^ key & 0x221;
            }
        } while (--rounds > 0);
        int t = k ^ key + k + (k ^ h);
        int u = h - (Integer.bitCount(key) ^ key);
        int w = key - (u * t + (Integer.highestOneBit(u) ^ t));
        long a = Math.abs((long) x) + (t & 0xFF) + 1L;
        long b = Math.abs((long) y) + (u & 0xFF) + 1L;
        long prev;
        while (b != 0) { prev = a; a = b; b = prev % a; }
        return a ^ (t ^ Integer.rotateLeft(u, 28) - w);
    }

    /**
     * Returns min(length, 32) running totals of longs built from k and v, which each element
     * updates as it is read; the totals wrap on long overflow.
     */
    public long[] prefixSumsMixed(int[] arr) {
        int k = seed;
        int v = 0x1D6CC123 ^ Integer.reverse(k);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int zero = v - v;
            // k >>>= seed & 31 is an unsigned shift, so k becomes non-negative unless the distance
            // is 0.
            if (zero < 1) k >>>= seed & 31;
            else k += Integer.rotateLeft(v, 1);
            int s = seed;
            v = (v ^ k ^ ((k | s) ^ k & 0x2B)) - s;
            for (int j = 0; j < 2; j++) {
                // k + j <= j is the same as k <= 0 unless k + j wraps.
                if (k + j <= j) {
                    v = v & 0x13D ^ (v | x);
                } else {
                    k = (k | zero) ^ zero & 0x24E;
                }
            }
            acc += ((long) (Integer.rotateLeft(zero, 26) - v ^ k) << 32) ^ (zero & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into pieces and ends a piece whenever the mixed
     * value is even; the joined pieces equal the used prefix.
     */
    public List<String> chunkListC(String s) {
        int k = seed;
        Integer.reverse(k);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int d = 493665931;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k ^ d >> (seed & 31);
            int u = t - seed;
            int w = u ^ (u ^ c);
            d += (Integer.lowestOneBit(w) ^ d) - ((t | t) ^ t & 0x331);
            // rotateLeft(w, c & 31) is 16 only when w has exactly one set bit, at position (4 - (c
            // & 31)) mod 32.
            if (Integer.rotateLeft(w, c & 31) == 16) {
                int z = t + (Integer.lowestOneBit(c) ^ d);
                t = z ^ z * z;
            } else {
                w += d >>> (w & 31);
            }
            k = t ^ (w ^ c);
            int rounds = 4;
            do {
                if (d - k == k) {
                    w -= d ^ d;
                } else {
                    w += Integer.rotateLeft(d, rounds & 31);
                }
            } while (--rounds > 0);
            sb.append(c);
            int r = (Integer.rotateLeft(d, 11) - w ^ k) & 1;
            if (r == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; r counts down from n-1 to 0 and reaches the state
     * through a shift distance and, on one branch, its bit count.
     */
    public List<Long> longSequenceB(int count) {
        int x = seed ^ count;
        int swapped = Integer.reverseBytes(x);
        int d = 493665755;
        int k = swapped ^ 0x1D6CBDDB;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            if (d + x == k) {
                x ^= k ^ Integer.bitCount(r);
            }
            k = (seed | d) ^ d & 0x23E ^ Integer.rotateLeft(x, x & 31);
            x ^= ((x | k) ^ x & 0x3AE) - (d >> (r & 31));
            int t = d ^ k;
            for (int j = 0; j < 3; j++) k += (t + x) * 941;
            d = t - (x - t + seed * k);
            // The high half is a mix of d, k and x, and the low half is d masked so that its sign
            // does not spread upward.
            long v = ((long) (Integer.rotateLeft(d, 19) - k ^ x) << 32) ^ (d & 0xFFFFFFFFL);
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backward, into pieces that join to that prefix
     * reversed; a piece ends when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitTokensC(String s) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 493666380;
        int d = reversed ^ 0x1D6CC04C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k & 0xC7 ^ (k | h) ^ h;
            int shift = c & 31;
            int u = d + c;
            int w = t - ((t << shift) - u);
            k = (d + d) * 679 ^ u * 525;
            d ^= Integer.reverse(c) ^ k;
            // (w - d) & 3 selects case 0..3.
            switch (w - d & 3) {
                case 0: k = w ^ Integer.bitCount(c); break;
                case 1: w += k + d ^ (d + c) * 55; break;
                case 2: d ^= k << shift; break;
                default: k = k & 0x314 ^ (seed | k); break;
            }
            h = w ^ k - seed;
            for (int j = 0; j < 3; j++) {
                h ^= h >>> (d & 31) ^ ((seed | h) ^ h & 0x399);
                k = (k | h) ^ h & 0x205;
            }
            sb.append(c);
            int r = 5 & (Integer.rotateLeft(h, 5) - d ^ k);
            if (r == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives e, f and g from x, y and seed through one branch and three conditional rounds, then
     * returns gcd(|x| + (g & 0xFF) + 1, |y| + (e & 0xFF) + 1) XORed with a mix of g, e and w.
     */
    public long gcdMixD(int x, int y) {
        int k = x ^ y ^ seed;
        int reversed = Integer.reverse(k);
        int d = 493665843;
        int w = reversed ^ 0x1D6CBE33;
        // k >> (x & 31) is an arithmetic shift, so a negative k stays negative and always takes
        // the first branch.
        if (k >> (x & 31) <= 493665843) {
            k = k ^ Integer.reverse(k) ^ ((w + x) * 195 ^ 493665843 - seed);
        } else {
            d = 493665843 + (k ^ w);
        }
        for (int i = 0; i < 3; i++) {
            // lowestOneBit(d) ^ d clears the lowest set bit of d before the comparison with w.
            if ((Integer.lowestOneBit(d) ^ d) != w) {
                k = Integer.rotateRight(w, d & 31) ^ (d + x) * 133;
            } else {
                d += d ^ d;
            }
        }
        int e = d - Integer.rotateLeft(w, k & 31);
        int f = k + (k - w - ((w | e) ^ w & 0x118));
        int g = f ^ (Integer.reverse(e) ^ f);
        long a = Math.abs((long) x) + (g & 0xFF) + 1L;
        long b = Math.abs((long) y) + (e & 0xFF) + 1L;
        long prev;
        while (b != 0) { prev = a; a = b; b = prev % a; }
        return a ^ (g ^ Integer.rotateLeft(e, 14) ^ w);
    }

    /**
     * Maps each of the first 64 characters to one character from ' ' (32) to '_' (95); k, h and
     * key carry over from character to character, so later outputs depend on earlier input.
     */
    public String mixString(String input) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493666191;
        int key = swapped ^ 0x1D6CBF8F;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = h + (k - key);
            key ^= t >>> (k & 31);
            for (int j = 0; j < 3; j++) {
                t -= t * c;
                k = ((t | key) ^ t & 0x6A) - (k ^ key);
            }
            int u = t - (k + t) * 313;
            h = u - (u - c);
            Integer.reverse(k);
            for (int j = 0; j < 4; j++) {
                int mix = Integer.reverse(key) ^ key;
                k = Integer.rotateLeft(k, k & 31) + mix;
            }
            // & 63 gives 0..63, so adding 32 yields a printable ASCII code.
            int r = (Integer.rotateLeft(h, 8) + key ^ k) & 63;
            sb.append((char) (32 + r));
        }
        return sb.toString();
    }

    /**
     * Spreads weights of 1 to 4 over 13 buckets for the first 64 characters in order; the total is
     * between n and 4n, and null gives thirteen zeros.
     */
    public int[] countCharsB(String s) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int h = 493665822;
        int key = swapped ^ 0x1D6CBE1E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ (Integer.highestOneBit(seed) ^ k);
            int rounds = 3;
            int shift;
            do {
                shift = c & 31;
                t = t >> shift ^ k - t;
                k -= k * rounds ^ (key ^ k);
            } while (--rounds > 0);
            // (t + key) & 3 is always 0..3, which selects one of the four numbered cases.
            switch (t + key & 3) {
                case 0:
                    k -= ((key | t) ^ key & 0x1A0) - ((c | key) ^ key & 0x311);
                    break;
                case 1:
                    k ^= (c | k) ^ k & 0x3BF;
                    break;
                case 2:
                    k -= t - t;
                    break;
                case 3:
                    t -= (Integer.lowestOneBit(c) ^ k) + (key - t);
                    break;
                default:
                    key -= (key << (k & 31)) + (Integer.lowestOneBit(key) ^ key);
                    break;
            }
            int u = k - (key >> (t & 31) ^ (Integer.lowestOneBit(k) ^ key));
            h = t - ((Integer.bitCount(t) ^ u) - (u - key));
            // shift keeps its value from the last do-while pass, which is c & 31.
            k = u + Integer.rotateLeft(h, shift);
            // Clearing the sign bit keeps idx in 0..12.
            int idx = ((Integer.rotateLeft(h, 14) - key ^ k) & 0x7FFFFFFF) % 13;
            buckets[idx] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read backward, into pieces that join to that prefix
     * reversed; a piece closes when the low two bits of m are zero, and a new StringBuilder is
     * started for the next piece.
     */
    public String[] splitTokensD(String s) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 493666080;
        int d = reversed ^ 0x1D6CBF20;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = d + ((h | k) ^ h & 0x3B2);
            int u = k * h;
            int w;
            // (t + c) * 777 can wrap before the signed comparison with h.
            if ((t + c) * 777 >= h) {
                t ^= t ^ h;
                w = (h + u) * 883 + (seed + t) * 411;
            } else {
                w = Integer.rotateLeft(h, c & 31);
            }
            k = u ^ w;
            d = h - (t + (k + h));
            h -= seed ^ h ^ d << (h & 31);
            sb.append(c);
            int m = Integer.rotateLeft(h, 21) ^ k ^ d;
            if ((m & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int through two conditional rounds on h and t, a switch on t with its lowest set
     * bit cleared, and a final combination of rotated h, v and u.
     */
    public int mixIntB(int value) {
        int x = seed ^ value;
        int w = Integer.bitCount(x) ^ 0x1D6CC062;
        int h = (0x1D6CC062 ^ Integer.rotateRight(w, x & 31) + (seed ^ w)) - Integer.rotateRight(x, w & 31);
        int t = x + (x - seed);
        for (int i = 0; i < 2; i++) {
            if (w << (t & 31) >= t) h ^= (t + t) * 747;
            else t = w * h - (Integer.highestOneBit(t) ^ h);
        }
        int u = w + (((w | h) ^ w & 0x222) + ((t | value) ^ t & 0x2AF));
        // lowestOneBit(t) ^ t clears the lowest set bit of t before the low two bits are taken as
        // the selector.
        switch ((Integer.lowestOneBit(t) ^ t) & 3) {
            case 0: u = u * u - (u & 0x80 ^ (u | u)); break;
            case 1: t ^= (h ^ t) - (u >>> (u & 31)); break;
            default: h = h * t + (u - value); break;
        }
        int v = t + (t + t + (value ^ u));
        return Integer.rotateLeft(h, 6) ^ v ^ u;
    }
}
