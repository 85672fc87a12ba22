package app.hash54;

import app.hash36.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}. Every input is capped
 * (32 array elements, 64 characters or steps) before it is processed.
 */
public final class HashMixer3 {
    /**
     * Read at the start of every method and inside their mixing steps, but never assigned by them,
     * so a new value changes every later result. With the default 755900, seed & 31 is 28, so
     * every shift or rotation by seed & 31 moves 28 bits.
     */
    public int seed = 755900;
    public final long baseKey;

    public HashMixer3() {
        baseKey = 444271167L;
    }

    /**
     * Returns an insertion-ordered map from derived key to occurrence count. The state m, x and h
     * carries over from element to element, so the same string at two positions can get different
     * suffixes and be counted separately. Equal trimmed strings share a count only when their
     * suffixes match. A null element is treated as hash 0 and keyed by the suffix alone.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 444271448;
        int h = bits ^ 0x1A7B0B58;
        // A null array yields an empty map, and elements past index 31 are ignored.
        int max = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String raw = strings[i];
            int hc = raw == null ? 0 : raw.hashCode();
            // Precedence matters here: x * x and x & 0x84 are evaluated before the XORs, and the
            // element hash enters through x | hc.
            int digest = h + ((x | hc) ^ x & 0x84 ^ x * x);
            x ^= hc ^ m;
            // m absorbs its own product with seed plus x shifted left by seed & 31 (28 for the
            // default seed), so seed affects every later step, not just the start.
            m = m * seed + (x << (seed & 31));
            h = digest ^ x * digest;
            // The low two bits of h squared choose the branch, and each branch updates only one of
            // h, m or x.
            switch (h * h & 3) {
                case 0:
                    h = (Integer.reverse(h) ^ m) + (h ^ m);
                    break;
                case 1:
                    m += Integer.rotateRight(h, seed & 31) ^ ((x | h) ^ x & 0x275);
                    break;
                case 2:
                    x += (h | x) ^ h & 0x175;
                    break;
                case 3:
                    x += m + m + ((x | x) ^ x & 0x1A1);
                    break;
                default:
                    h -= (seed ^ h) + (Integer.lowestOneBit(x) ^ x);
                    break;
            }
            // A single pass: lp starts at 1 and the loop ends once it reaches 0.
            for (int lp = 1; lp > 0; lp--) {
                int t = h + (m - h + (x - x));
                h = t - ((m >> (m & 31)) - (m - t));
            }
            // Key is the trimmed string plus a 5-bit hex suffix derived from the state.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 28) - h ^ m) & 31);
            // An absent key starts at 1 and a present key is incremented; LinkedHashMap keeps the
            // position where the key first appeared.
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Same contract as countStrings: trimmed element plus a 5-bit hex suffix, counted in
     * first-seen order. Here m absorbs the element hash first, and the three-pass loop either
     * re-mixes mix or, when m * seed equals h, folds h into m.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int m = seed;
        int x = 444271745;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0C81;
        int max = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String raw = strings[i];
            int hc = raw == null ? 0 : raw.hashCode();
            m = m - ((m | hc) ^ m & 0x3B ^ (x ^ x)) - (x + x);
            int mix = (Integer.highestOneBit(x) ^ h) + Integer.rotateRight(h, seed & 31);
            for (int lp = 3; lp > 0; lp--) {
                if (m * seed != h) {
                    mix ^= Integer.rotateRight(mix, seed & 31) ^ (h + h) * 83;
                } else {
                    m ^= m + h;
                }
            }
            // Since + binds tighter than ^, this is mix ^ (hc + mix), which is where the element
            // hash reaches x.
            x = mix ^ hc + mix;
            // The & 31 mask keeps the suffix in 0..31, so it is one or two hex digits from "0" to
            // "1f"; a masked value of 26 appends "1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) + h ^ m) & 31);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Returns one int per processed position (at most 32), each read from the state after that
     * position is mixed; a null array gives an empty array. out[i] is built from x and m after
     * both are updated for position i.
     */
    public int[] scrambleInts(int[] values) {
        int m = seed;
        int x = 444271265;
        int h = Integer.reverse(m) ^ 0x1A7B0AA1;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Three passes in which m is either reduced or XOR-mixed, depending on how h rotated
            // by m & 31 compares with x as a signed int.
            for (int lp = 3; lp > 0; lp--) {
                if (Integer.rotateRight(h, m & 31) < x) {
                    m -= ((x | h) ^ x & 0x2D4) + (x ^ m);
                } else {
                    m ^= (x | h) ^ x & 0x167;
                }
            }
            // Rotating by h & 31 uses only the low five bits of h, so the amount is always 0..31.
            int t = x + (x + h) * 391 + Integer.rotateRight(m, h & 31);
            int r = Integer.reverse(m) ^ m;
            x = t - (h ^ t ^ h - h);
            m = m + (r ^ t + seed) + (seed + x) * 831;
            // rotateLeft(x, 14) + h is computed first and then XORed with m.
            out[i] = Integer.rotateLeft(x, 14) + h ^ m;
        }
        return out;
    }

    /**
     * Produces one output character per input character, over at most the first 64 characters.
     * "abc" is consumed as c, b, a, and the result has length 3. A null text is treated as empty
     * and yields an empty string. Each character enters the state through x * c in n and through
     * the comparison (c ^ t) >= t.
     */
    public String scrambleText(String text) {
        int m = seed;
        int x = 444271866;
        int h = Integer.bitCount(m) ^ 0x1A7B0CFA;
        String s = text == null ? "" : text;
        // The cap is applied before reading backwards, so for a 70-character text only the first
        // 64 are used, starting from index 63.
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Characters are consumed from the end of the (capped) text.
            char c = s.charAt(max - 1 - i);
            int t = h - (h - x - (m ^ m));
            int n = m - ((m + t) * 109 + x * c);
            x ^= t * t;
            // The character decides the branch: when c ^ t is at least t, x is rebuilt from n;
            // otherwise n is adjusted by x shifted right unsigned.
            if ((c ^ t) >= t) {
                int r = t ^ Integer.rotateRight(t, t & 31);
                x = n - seed - (r + seed) * 431;
            } else {
                n += x >>> (seed & 31);
            }
            // An unsigned shift of 1..31 bits makes h non-negative; only a shift of 0 can leave it
            // negative.
            h = n >>> (n & 31);
            m = n + (seed * n ^ h >> (x & 31));
            // Output characters fall in the printable range 32..95.
            sb.append((char) (((Integer.rotateLeft(x, 23) - h ^ m) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Same keyed-count contract as countStrings. The element hash enters through mix and t, and
     * rotated mix is fed back into x and h so the next element starts from changed state.
     */
    public Map<String, Integer> tallyKeys(String[] strings) {
        int m = seed;
        int x = 444271254;
        int h = Integer.bitCount(m) ^ 0x1A7B0A96;
        int max = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String raw = strings[i];
            int hc = raw == null ? 0 : raw.hashCode();
            int mix = h - (m * h + m * hc);
            for (int lp = 3; lp > 0; lp--) {
                // The first branch runs only when (mix + m) * 545 wraps to exactly 9; otherwise x
                // is multiplied and XORed on each of the three passes.
                if ((mix + m) * 545 == 9) {
                    x -= mix + hc + (mix ^ mix);
                } else {
                    x = (x + mix) * 271 ^ (Integer.lowestOneBit(m) ^ m);
                }
            }
            for (int lp = 2; lp > 0; lp--) {
                // When x - seed is at least 2, m ^ (bitCount(mix) ^ m) reduces m to the bit count
                // of mix; otherwise m becomes mix shifted right unsigned by x & 31.
                if (x - seed >= 2) {
                    m ^= Integer.bitCount(mix) ^ m;
                } else {
                    m = mix >>> (x & 31);
                }
            }
            // Rotating mix by its own low five bits makes the rotation amount depend on the
            // element hash.
            int rot = Integer.rotateLeft(mix, mix & 31);
            int t = x ^ (m + hc) * 387;
            x = t ^ (rot >>> (t & 31)) + (m >> (hc & 31));
            h = rot & 0x2D8 ^ (rot | x);
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) + h ^ m) & 31);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Returns each value times a factor (k + 1) / (|h| + 1), where k is 0..127 from the low seven
     * state bits and h is the state after that element. The value's raw bits feed h, so the factor
     * depends on the value as well as on its position. A null array gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int m = seed;
        int x = 444271340;
        int h = Integer.reverse(m) ^ 0x1A7B0AEC;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            double v = values[i];
            // Only the low 32 bits of the IEEE bit pattern survive the int cast; 1.0 has bits
            // 0x3FF0000000000000, whose low half is 0.
            h ^= m - (int) Double.doubleToLongBits(v) ^ Integer.rotateLeft(m, x & 31);
            int t = m ^ Integer.rotateLeft(m, seed & 31) - (m + x);
            x -= (x | t) ^ x & 0x1AF;
            m = t - (x - x);
            for (int lp = 1; lp > 0; lp--) {
                int rot = m & 31;
                x = (x + m) * 447 ^ Integer.rotateLeft(m, rot);
                m -= Integer.rotateLeft(x, rot) + h * m;
            }
            // Math.abs is taken on the double, so Integer.MIN_VALUE becomes 2147483648.0 instead
            // of staying negative, and the denominator is at least 1. For v = 2.0, k = 3 and h =
            // -7 the result is 2.0 * 4.0 / 8.0 = 1.0.
            out[i] = v * (((Integer.rotateLeft(x, 1) + h ^ m) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same output formula as scaleDoubles with a different state path: the value bits reach m only
     * in the branch where x * m equals x.
     */
    public double[] weighDoubles(double[] values) {
        int m = seed;
        int x = 444271582;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0BDE;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            double v = values[i];
            // Keeps only the low 32 bits of the value's bit pattern.
            int dv = (int) Double.doubleToLongBits(v);
            x ^= x - h + (m + x);
            for (int lp = 1; lp > 0; lp--) {
                int rest = lp - 1;
                // x * m equals x when m is 1 or x is 0, among other wrapped products; then m - (m
                // + dv) leaves m as -dv.
                if (x * m == x) {
                    m -= m + dv;
                } else {
                    x += (h | rest) ^ h & 0x2FE;
                }
            }
            int t = m ^ Integer.rotateRight(h, x & 31);
            for (int lp = 0; lp < 4; lp++) {
                h ^= seed * x;
            }
            m = t - (t - seed);
            out[i] = v * (((Integer.rotateLeft(x, 12) + h ^ m) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Adds weighted hits to nine bins over at most 64 characters read back to front. Each
     * character adds 1 to 4 to exactly one bin, so a ten-character text gives bins summing to
     * between 10 and 40. A null or empty text returns nine zeros.
     */
    public int[] histogramText(String text) {
        int m = seed;
        int x = 444271438;
        int h = Integer.reverse(m) ^ 0x1A7B0B4E;
        String s = text == null ? "" : text;
        int max = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            for (int lp = 1; lp > 0; lp--) {
                int rest = lp - 1;
                if ((h + seed) * 219 >= rest) {
                    h ^= seed ^ h;
                } else {
                    x += Integer.rotateLeft(x, rest & 31);
                }
            }
            // The character sets the rotation amount through c & 31; 'a' (97) rotates x by 1.
            int t = h ^ Integer.rotateRight(x, c & 31) + (x + x);
            int rot = x & 31;
            int u = t - (m >>> rot);
            h = u - (u >> rot);
            x ^= (m + m) * 425 - (x - m);
            m = Integer.rotateRight(m, h & 31) - (m ^ Integer.bitCount(x));
            // Clearing the sign bit before % 9 matters because Java's remainder keeps the
            // dividend's sign; a negative value would give an index from -8 to -1 and throw.
            bins[((Integer.rotateLeft(x, 4) + h ^ m) & 0x7FFFFFFF) % 9] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups values into buckets 0..7 of a TreeMap, so iteration runs by ascending bucket number
     * and only buckets that received a value exist. Within a bucket, values keep input order. h is
     * set once from seed and never reassigned in the loop, so every stored entry is v ^ h for the
     * same h, and XORing an entry with that h again gives back the original value.
     */
    public Map<Integer, List<Integer>> bucketByEight(int[] values) {
        int x = 444271696;
        int h = Integer.reverseBytes(seed) ^ 0x1A7B0C50;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int mix = x ^ x;
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.lowestOneBit(seed);
                x ^= mix - mix;
            }
            int t = x + ((x | h) ^ x & 0x33B ^ ((h | mix) ^ h & 0x3DD));
            int u = t - Integer.rotateRight(t, t & 31);
            x = u - mix * u;
            // Masking off the sign bit keeps the remainder in 0..7.
            int b = ((mix ^ Integer.rotateLeft(x, 26) + h) & 0x7FFFFFFF) % 8;
            List<Integer> row = buckets.get(b);
            if (row == null) {
                row = new ArrayList<Integer>();
                buckets.put(b, row);
            }
            // The stored entry is the value masked with h, not the raw value.
            row.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Returns running totals: out[i] is the wrapping 64-bit sum of the per-element words for
     * elements 0..i, so out[0] is the first word alone. The element value enters through the first
     * switch case and through the unsigned shift of x by v & 31.
     */
    public long[] foldIntsToLongs(int[] values) {
        int m = seed;
        int x = 444271329;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0AE1;
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // The low two bits of x, XORed with the lowest set bit of seed, pick the case; for the
            // default seed 755900 the lowest set bit is 4, which leaves those two bits unchanged.
            switch ((Integer.lowestOneBit(seed) ^ x) & 3) {
                case 0:
                    h -= (x | v) ^ x & 0x173;
                    break;
                case 1:
                    x = h * m + (x - seed);
                    break;
                case 2:
                    h |= m;
                    h ^= m & 0x313;
                    break;
                case 3:
                    h ^= (m + x) * 857 + (m + m);
                    break;
                default:
                    x = seed + h;
                    break;
            }
            int t = h + (h - m + (h >> (h & 31)));
            // v & 31 sets how far x is shifted; v = 33 shifts by 1.
            int u = m + ((x >>> (v & 31)) - (x - m));
            m = u ^ t + u;
            h = t ^ (m + x) * 55 + (m << (x & 31));
            // Running sum of 64-bit values: mixed high word, raw x as low word.
            acc += (long) (Integer.rotateLeft(x, 16) ^ m ^ h) << 32 ^ x & 0xFFFFFFFFL;
            // Each entry is a prefix sum, and overflow wraps silently in long arithmetic.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Keyed count with the countStrings contract. x starts from the bit-reversed seed, and y
     * starts as x shifted by seed & 31 and gathers m * hc over four passes. Three derived mixes
     * then drive the rewrite of x before the suffix is taken from mix, m and x.
     */
    public Map<String, Integer> countStringsMixed(String[] strings) {
        int m = seed;
        int x = 0x1A7B0A53 ^ Integer.reverse(m);
        int max = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String raw = strings[i];
            int hc = raw == null ? 0 : raw.hashCode();
            int rot = x & 31;
            int y = x >> (seed & 31);
            for (int lp = 0; lp < 4; lp++) {
                // Each pass compares y rotated by lp (0..3) with x as signed ints, and either adds
                // m * hc to y or grows m by y's highest one bit.
                if (Integer.rotateLeft(y, lp & 31) < x) {
                    y += m * hc;
                } else {
                    m += Integer.highestOneBit(y) ^ m;
                }
            }
            // A fresh three-element array per element holds the rotation and mask inputs for the x
            // update below.
            int[] mixes = new int[3];
            int mix = x + m - (Integer.lowestOneBit(y ^ y ^ y) ^ m);
            mixes[0] = Integer.rotateRight(mix, rot);
            mixes[1] = (x | m) ^ x & 0xA9;
            mixes[2] = (m | mix) ^ m & 0x1AA;
            for (int j = 0; j < 3; j++) {
                x = Integer.rotateRight(m, mixes[j] & 31) + ((mixes[j] | m) ^ m & 0x147);
            }
            // The suffix is masked to 0..31 like the other keyed counts.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 31) ^ m ^ x) & 31);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Running-sum variant of foldIntsToLongs. The element value chooses the switch case through
     * the rotation amount v & 31 and also enters h and t directly.
     */
    public long[] foldIntsToLongsAlt(int[] values) {
        int m = seed;
        int x = 444271447;
        int h = Integer.reverse(m) ^ 0x1A7B0B57;
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int rot = v & 31;
            // The case comes from the low two bits of m rotated left by v & 31, and the default
            // branch takes the remaining value 3.
            switch (Integer.rotateLeft(m, rot) & 3) {
                case 0:
                    x -= h >> rot;
                    break;
                case 1:
                    m ^= (Integer.lowestOneBit(seed) ^ h) - (m >> (h & 31));
                    break;
                case 2:
                    h -= x ^ v;
                    break;
                default:
                    h -= Integer.lowestOneBit(m) ^ m ^ x >>> (seed & 31);
                    break;
            }
            int t = h - (x - v + ((x | h) ^ x & 0x377));
            int u = t + (m >>> (t & 31));
            m = (m + u) * 159 ^ u + x;
            h = u ^ x >>> (u & 31);
            // The high word is rotated x ^ m ^ h, and the low word is x masked so that its sign
            // does not spread upward.
            acc += (long) (Integer.rotateLeft(x, 23) ^ m ^ h) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so count 100 gives 64 values and any negative count
     * gives an empty list. count is also XORed into the starting m, so the sequence for count 5
     * need not be the first five values of the sequence for count 6.
     */
    public List<Long> generateLongs(int count) {
        int m = seed ^ count;
        int x = 444271958;
        int h = Integer.reverse(m) ^ 0x1A7B0D56;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            for (int lp = 0; lp < 4; lp++) {
                // x * m equals m when x is 1 or m is 0, among other wrapped products; then x is
                // rebuilt, otherwise m is mixed with rotations of itself.
                if (x * m == m) {
                    x = (Integer.reverse(x) ^ m) - (x << (m & 31));
                } else {
                    m ^= Integer.rotateRight(m, lp & 31) ^ m - x;
                }
            }
            // The step index i enters the state here, via m - i.
            x += ((h | h) ^ h & 0x3B) + (m - i);
            int k = h + x;
            int t = m ^ k * 85;
            m = t - (x >> (t & 31));
            Integer.rotateRight(m, i & 31);
            for (int lp = 0; lp < 2; lp++) {
                m -= k;
            }
            h = x - seed - (m + m) * 827;
            // Shift binds before &, and & before ^, so this is ((long) hi << 32) ^ (x &
            // 0xFFFFFFFFL). The mask stops a negative x from sign-extending into the high word; x
            // = -1 gives a low word of 0xFFFFFFFF and leaves the high word as the shifted mix.
            out.add((long) (Integer.rotateLeft(x, 16) + h ^ m) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same length rule as generateLongs. iter counts down from steps - 1 to 0 and reaches the
     * state only through case 3 of the switch.
     */
    public List<Long> generateLongsAlt(int count) {
        int m = seed ^ count;
        int x = 444271326;
        int h = Integer.reverse(m) ^ 0x1A7B0ADE;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int iter = steps - 1 - i;
            int t = h + h - Integer.rotateRight(m, seed & 31);
            h -= (h >> (seed & 31)) - ((t | h) ^ t & 0x2C1);
            int u = Integer.reverseBytes(t) ^ x;
            int dbl = x + x;
            m = u - dbl * 673 ^ t;
            for (int lp = 3; lp > 0; lp--) {
                if (dbl != 21) {
                    m ^= Integer.lowestOneBit(h) ^ h;
                } else {
                    h -= Integer.rotateLeft(m, h & 31) ^ x * h;
                }
            }
            x = m ^ h;
            // The low two bits of (h + h) * 861 choose the case.
            switch ((h + h) * 861 & 3) {
                case 0:
                    x ^= (seed + h) * 471 - (x ^ m);
                    break;
                case 1:
                    x -= (m + x) * 851;
                    break;
                case 2:
                    h -= (m >> (m & 31)) - (Integer.reverseBytes(seed) ^ x);
                    break;
                case 3:
                    x -= Integer.bitCount(iter) ^ m;
                    break;
                default:
                    m ^= x - m - (Integer.highestOneBit(x) ^ x);
                    break;
            }
            out.add((long) (Integer.rotateLeft(x, 8) + h ^ m) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns -1 when nothing matches, including for null or empty input. The test compares a
     * value derived from the state after each element with target, not values[i] itself. target is
     * also XORed into the starting m, so the whole state path depends on it.
     */
    public int findIndex(int[] values, int target) {
        int m = seed ^ target;
        int x = 444271895;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0D17;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Two step values per element, h rotated by seed & 31 and h ^ h, are each added to h,
            // multiplied by 699 and added into m.
            int[] steps = { Integer.rotateLeft(h, seed & 31), h ^ h };
            for (int j = 0; j < 2; j++) {
                m += (steps[j] + h) * 699;
            }
            m += (Integer.bitCount(h) ^ x) - (m << (m & 31));
            int t = Integer.rotateLeft(x, h & 31) ^ (h + v) * 955;
            int u = t + (Integer.lowestOneBit(m) ^ t);
            // v & 31 sets how far m is shifted left before it is added to x.
            x += m << (v & 31);
            h = u * m;
            // This compares the wrapped product m * x with h as signed ints.
            if (m * x > h) {
                x = x << (seed & 31) ^ (h ^ h);
                h -= Integer.highestOneBit(v) ^ h ^ x << (h & 31);
            } else {
                m = x >> (h & 31);
            }
            // The last index whose derived value equals the target wins.
            if ((Integer.rotateLeft(x, 16) - h ^ m) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from the last capped element back to the
     * first. With null or empty input the loop does not run, and the result depends only on seed.
     */
    public long foldLongs(long[] values) {
        int m = seed;
        int x = 444271561;
        int h = Integer.bitCount(m) ^ 0x1A7B0BC9;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long v = values[max - 1 - i];
            // XORs the high and low halves into one int; 0x0000000100000002L folds to 3.
            int vh = (int) (v ^ v >>> 32);
            int mix;
            // When the wrapped product h * vh is at least 10, mix comes from rotated x; otherwise
            // it comes from m, x and h.
            if (h * vh >= 10) {
                int t = h + Integer.rotateLeft(x, seed & 31);
                mix = t * t + (t >>> (t & 31));
            } else {
                mix = (m | x) ^ m & 0x58 ^ h;
            }
            for (int lp = 0; lp < 2; lp++) {
                if (mix + mix < m) {
                    m = seed + x;
                } else {
                    x -= (mix + lp) * 725 - (m + mix);
                }
            }
            h = (Integer.rotateRight(m, x & 31) + (Integer.reverse(vh) ^ m) ^ mix) - ((m | m) ^ m & 0x3A);
            m ^= x + h;
        }
        // The high word is rotated x plus h, XORed with m; the low word is x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 15) + h ^ m) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Forward-order fold of up to 32 longs. Each element rebuilds x from mix, h and vh, so the
     * value reaches x and h every step and reaches m at the end through them.
     */
    public long foldLongsAlt(long[] values) {
        int m = seed;
        int x = 444272123;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0DFB;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long v = values[i];
            int vh = (int) (v ^ v >>> 32);
            int mix = m - ((m >>> (seed & 31)) - (m ^ m));
            x = mix - h + ((h | vh) ^ h & 0x65);
            h -= h >>> (vh & 31) ^ Integer.rotateRight(mix, h & 31);
            for (int lp = 0; lp < 4; lp++) {
                // h ^ h is zero, so the first branch runs only when x is 0.
                if ((h ^ h) == x) {
                    mix += x * h;
                } else {
                    int rot = mix & 31;
                    h = Integer.rotateLeft(x, rot) ^ x << rot;
                }
            }
            m = mix - ((x | h) ^ x & 0x342);
        }
        // Same packing as foldLongs, except that h is subtracted from rotated x rather than added.
        return (long) (Integer.rotateLeft(x, 15) - h ^ m) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte per input byte (at most 32), each the low eight bits of the state after
     * that byte. The key is XORed with seed to start m, so the same bytes under another key give
     * different output. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int m = key ^ seed;
        int x = 444271480;
        int h = Integer.bitCount(m) ^ 0x1A7B0B78;
        int max = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = bytes[i];
            h += Integer.rotateRight(x, x & 31) ^ (Integer.bitCount(x) ^ h);
            int t = x ^ (seed + x) * 9;
            // The byte is subtracted as a sign-extended int, so 0x80 counts as -128, before the
            // XOR with t.
            x = t ^ t - b - (Integer.reverse(m) ^ m);
            m += h ^ m ^ (h ^ x);
            Integer.reverseBytes(x);
            // Each pass sets m to 2m - x, and the loop runs four times.
            for (int lp = 0; lp < 4; lp++) {
                m -= x - m;
            }
            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 13) - h ^ m);
        }
        return out;
    }

    /**
     * Byte mixer like mixBytes, but the input byte enters only as the rotation amount b & 31 for
     * the new h, which feeds the output for that same byte. Only its low five bits matter, so byte
     * -1 acts as a rotation by 31.
     */
    public byte[] mixBytesAlt(byte[] bytes, int key) {
        int m = key ^ seed;
        int x = 444271681;
        int h = Integer.reverse(m) ^ 0x1A7B0C41;
        int max = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = bytes[i];
            int t = h - seed;
            int y = t ^ (Integer.rotateLeft(t, t & 31) ^ (t ^ t));
            x -= ((x | y) ^ x & 0x200) - seed * m;
            for (int lp = 2; lp > 0; lp--) {
                // For each of the two passes, x is mixed unless m * m equals y, in which case y
                // absorbs m * x.
                if (m * m != y) {
                    x ^= Integer.highestOneBit(x) ^ m;
                } else {
                    y ^= m * x;
                }
            }
            // u joins byte-reversed x with m before it is folded into h.
            int u = Integer.reverseBytes(x) ^ m;
            h = y + (Integer.rotateRight(x, b & 31) ^ u);
            out[i] = (byte) (Integer.rotateLeft(x, 7) - h ^ m);
        }
        return out;
    }

    /**
     * Groups values into buckets 0..12, visiting elements from the last capped one back to the
     * first, so within a bucket values appear in reverse input order. Unlike bucketByEight, h
     * changes every step, so stored entries v ^ h use a different mask per element.
     */
    public Map<Integer, List<Integer>> bucketByThirteen(int[] values) {
        int m = seed;
        int x = 444271217;
        int h = Integer.reverse(m) ^ 0x1A7B0A71;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            int v = values[max - 1 - i];
            // Precedence: this is h ^ ((x * v) - (highestOneBit(v) ^ m)).
            int mix = h ^ x * v - (Integer.highestOneBit(v) ^ m);
            if (m * mix != mix) {
                x = (x + m) * 687;
                h = mix + (mix - seed + ((m | v) ^ m & 0xB2));
            } else {
                h = mix ^ Integer.rotateRight(m, v & 31);
            }
            // x - h is evaluated before & 3, so the case comes from the low two bits of the
            // difference.
            switch (x - h & 3) {
                case 0:
                    x += h * x;
                    break;
                case 1:
                    m ^= Integer.highestOneBit(seed) ^ h;
                    break;
                case 2:
                    m -= m * v - Integer.rotateRight(m, x & 31);
                    break;
                case 3:
                    m = Integer.reverse(h) ^ x;
                    break;
                default:
                    x ^= (seed + m) * 355 ^ (h ^ m);
                    break;
            }
            int t = m - h * x;
            m = t & 0x24A ^ (t | x);
            x += (seed + h) * 447;
            // The sign bit is cleared before % 13 so the key stays in 0..12.
            int key = ((Integer.rotateLeft(x, 3) - h ^ m) & 0x7FFFFFFF) % 13;
            List<Integer> row = buckets.get(key);
            if (row == null) {
                row = new ArrayList<Integer>();
                buckets.put(key, row);
            }
            row.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Forward-order bucketing into keys 0..9 with the same TreeMap layout. h is not reassigned
     * inside the loop, so every stored entry is v XOR the same seed-derived h.
     */
    public Map<Integer, List<Integer>> bucketByTen(int[] values) {
        int m = seed;
        int x = 444271775;
        int h = Integer.reverse(m) ^ 0x1A7B0C9F;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Four passes, each adding to x a mix of m and h and then XORing in h rotated by m &
            // 31.
            for (int lp = 4; lp > 0; lp--) {
                x = x + ((m | h) ^ m & 0x16D) ^ Integer.rotateLeft(h, m & 31);
            }
            int rot = h & 31;
            x ^= m << rot ^ x << rot;
            // m >> rot is an arithmetic shift, so a negative m stays negative in this comparison.
            if (m >> rot > h) {
                x = (x ^ (x + x) * 443) - ((m >>> (v & 31)) + (h << rot));
            } else {
                m += (seed + m) * 643;
            }
            int t = m - ((Integer.lowestOneBit(m) ^ x) - ((x | x) ^ x & 0x21D));
            m = t + (Integer.reverseBytes(h) ^ t);
            int key = ((Integer.rotateLeft(x, 8) ^ m ^ h) & 0x7FFFFFFF) % 10;
            List<Integer> row = buckets.get(key);
            if (row == null) {
                row = new ArrayList<Integer>();
                buckets.put(key, row);
            }
            row.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Pure function of key and seed, since no fields are written: equal inputs give equal results.
     * key enters both the starting m and the shift amount key & 31.
     */
    public int mixInt(int key) {
        int m = seed ^ key;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0A55;
        int x = m - (Integer.rotateRight(m, m & 31) - (444271189 + h) * 607);
        int t = 444271189 + (x + 444271189) * 639;
        int y = t + t * x;
        for (int lp = 0; lp < 4; lp++) {
            // x ^ y is compared with the pass number 0..3 as a signed int, so any negative XOR
            // takes the first branch.
            if ((x ^ y) <= lp) {
                y -= y << (key & 31);
            } else {
                x -= y + lp;
            }
        }
        for (int lp = 4; lp > 0; lp--) {
            int u = h + (x - h);
            h = u ^ x * y + Integer.rotateLeft(y, u & 31);
        }
        return Integer.rotateLeft(h ^ y ^ y, 9) ^ x ^ h;
    }

    /**
     * key, other and seed are XORed into m, which alone is symmetric in key and other. y also
     * shifts h by key & 31, so mixIntPair(a, b) and mixIntPair(b, a) can differ.
     */
    public int mixIntPair(int key, int other) {
        int m = other ^ key ^ seed;
        int x = 444272075;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0DCB;
        for (int lp = 0; lp < 4; lp++) {
            // The comparison (seed ^ x) <= x is signed, so the sign bit of seed can decide the
            // branch.
            if ((seed ^ x) <= x) {
                x ^= x * x - Integer.rotateRight(x, x & 31);
            } else {
                x += m - h - (x + lp) * 903;
            }
        }
        int y = h + (h >> (key & 31) ^ (h + h) * 339);
        int z = x - (x << (seed & 31));
        int w = m - (z >> (m & 31));
        for (int lp = 4; lp > 0; lp--) {
            int t = z + y;
            if (t * 327 == z) {
                z += z - seed;
            } else {
                z = t + Integer.rotateLeft(y, y & 31) ^ z;
            }
        }
        // w appears twice in the XOR chain and cancels, leaving seed ^ bitCount(z) ^ rotated z ^
        // y.
        return seed ^ w ^ (w ^ Integer.bitCount(z)) ^ Integer.rotateLeft(z, 19) ^ y;
    }

    /**
     * Forward bucketing into keys 0..2. h is reassigned each step from t, so the mask in the
     * stored entries v ^ h varies by position.
     */
    public Map<Integer, List<Integer>> bucketByThree(int[] values) {
        int m = seed;
        int x = 444271479;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0B77;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            int v = values[i];
            for (int lp = 4; lp > 0; lp--) {
                if ((x + seed) * 329 > m) {
                    m -= x - x;
                } else {
                    m ^= seed + x - m * h;
                }
            }
            // This sets m to m * (1 + h), wrapping on overflow.
            m += m * h;
            int t = h - ((x | h) ^ x & 0x316);
            // The value picks the rotation of x through v & 31, and the signed comparison with m
            // decides whether m or x is rebuilt.
            if (Integer.rotateRight(x, v & 31) <= m) {
                m = (x + t) * 15;
            } else {
                x = x * seed - seed * m;
            }
            h = t ^ (x ^ x);
            // The sign bit is cleared before % 3 so the key stays in 0..2.
            int key = ((Integer.rotateLeft(x, 5) - h ^ m) & 0x7FFFFFFF) % 3;
            List<Integer> row = buckets.get(key);
            if (row == null) {
                row = new ArrayList<Integer>();
                buckets.put(key, row);
            }
            row.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs in reverse order into one long, like foldLongs. vh is subtracted from m
     * and again in the h update.
     */
    public long foldLongsMixed(long[] values) {
        int m = seed;
        int x = 444271527;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0BA7;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long v = values[max - 1 - i];
            int vh = (int) (v ^ v >>> 32);
            int t = (x + x) * 543 ^ (m ^ h);
            x = (t ^ seed) + (t + m) * 303;
            m = m - vh - (h ^ seed);
            for (int lp = 2; lp > 0; lp--) {
                int rest = lp - 1;
                h -= m ^ x ^ h + m;
                m += (Integer.lowestOneBit(seed) ^ m) + ((m | rest) ^ m & 0x2E1);
            }
            h += x - vh - (h << (m & 31));
            for (int lp = 0; lp < 3; lp++) {
                // x >> (seed & 31) is arithmetic, so for the default shift of 28 the compared
                // value lies in -8..7.
                if (x >> (seed & 31) > m) {
                    x ^= Integer.reverse(seed) ^ m ^ (h ^ x);
                } else {
                    m ^= m ^ m;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 29) - h ^ m) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Running-sum array: out[i] is the wrapping 64-bit sum of the words for elements 0..i. The
     * element value enters mix through its lowest set bit and enters the m update directly.
     */
    public long[] foldIntsRunning(int[] values) {
        int m = seed;
        int x = 444271192;
        int h = Integer.reverseBytes(m) ^ 0x1A7B0A58;
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            x ^= h + h;
            int mix;
            // The wrapped product (h + m) * 77 compared with 4 picks which formula builds mix.
            if ((h + m) * 77 > 4) {
                mix = Integer.reverseBytes(m) ^ m ^ (Integer.lowestOneBit(v) ^ x);
                x ^= mix ^ m;
            } else {
                mix = (m ^ m) - Integer.rotateLeft(x, x & 31);
            }
            h = mix + (mix ^ seed);
            // m + seed + x - (m - v) simplifies to seed + x + v, so the old m drops out.
            m += seed + x - (m - v);
            acc += (long) (Integer.rotateLeft(x, 22) - h ^ m) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * A new HashEngine is created on every call, and the result depends on its mixValue as well as
     * on seed.
     */
    public int mixIntWithHelper(int key) {
        // Only d is used after this point, so two keys whose d values are equal give the same
        // result.
        int d = new HashEngine().mixValue(key);
        int m = seed ^ d;
        int x = 444271750;
        int h = Integer.bitCount(m) ^ 0x1A7B0C86;
        int t = (seed + h) * 819;
        int rot = d & 31;
        // Precedence: this is h ^ (t ^ (444271750 >>> rot)), where rot comes from the low five
        // bits of d.
        int y = h ^ (t ^ 444271750 >>> rot);
        for (int lp = 0; lp < 2; lp++) {
            // Each of the two passes subtracts either m shifted by its own low five bits or y >>
            // 6, depending on a signed comparison of m * y with y.
            y -= m * y < y ? m << (m & 31) : y >> 6;
        }
        // The low two bits of y squared pick the case.
        switch (y * y & 3) {
            case 0:
                m ^= (0x1A7B0C86 ^ m) - (m >> rot);
                break;
            case 1:
                x = 444271750 - y * m;
                break;
            default:
                y -= (m + d) * 121 ^ ((y | y) ^ y & 0x2FB);
                break;
        }
        int u = m + ((Integer.reverse(d) ^ y) + (x + x));
        int w = x ^ (x ^ d);
        int z = y - d ^ y;
        // Precedence: rotateLeft(...) - z is computed first, then XORed with u.
        return u ^ Integer.rotateLeft(w - (u + w + (z + z)), 20) - z;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces, and joining the pieces gives
     * back exactly those characters. A character is appended before the cut test, so no piece is
     * empty, and a null or empty text yields an empty list. If the test passes only after the
     * second character, "abcd" yields "ab" and "cd".
     */
    public List<String> splitText(String text) {
        int m = seed;
        int x = 444272068;
        int h = Integer.reverse(m) ^ 0x1A7B0DC4;
        String s = text == null ? "" : text;
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(h, seed & 31);
            int sq = x * x;
            h = sq - (((sq | x) ^ sq & 0x30) + ((x | x) ^ x & 0x97));
            // The case decides how the state moves for this character, and only case 0 uses the
            // character itself.
            switch (((m | m) ^ m & 0xF7) & 3) {
                case 0:
                    x += (m + c) * 529;
                    break;
                case 1:
                    h += x ^ m ^ x + m;
                    break;
                case 2:
                    m += (seed ^ h) - (Integer.reverseBytes(x) ^ h);
                    break;
                default:
                    m = (seed | x) ^ x & 0x5C;
                    break;
            }
            for (int lp = 0; lp < 3; lp++) {
                m ^= x;
            }
            // append returns the same builder, so buf keeps collecting until the cut test below
            // replaces it.
            buf = buf.append(c);
            // Close the current piece whenever the low state bit is clear.
            if (((Integer.rotateLeft(x, 25) - h ^ m) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Whatever remains after the last cut becomes the final piece.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source map's iteration order, rewriting each
     * key as prefix + original key + full hex of a state value. The number of entries is not
     * capped. Keys and values pass through String.valueOf, so a null key or value becomes "null".
     * A null map returns an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int m = seed;
        int x = 444272099;
        int h = Integer.bitCount(m) ^ 0x1A7B0DE3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int y = h + (h * m - Integer.rotateRight(x, seed & 31));
            m += Integer.rotateLeft(x, m & 31);
            for (int lp = 2; lp > 0; lp--) {
                int rest = lp - 1;
                if (seed + y <= y) {
                    m = Integer.rotateLeft(m, y & 31);
                } else {
                    x -= m - rest - Integer.rotateLeft(x, rest & 31);
                }
            }
            // Case 0 leaves the state unchanged, case 1 shifts x into m, and the remaining two
            // values share the XOR update.
            switch ((y ^ x) & 3) {
                case 0:
                    break;
                case 1:
                    m += x << (y & 31);
                    break;
                default:
                    m ^= m + x;
                    break;
            }
            h = seed + m;
            // The unmasked hex has one to eight digits. If two entries produce the same rewritten
            // key, put keeps the first entry's position and the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 28) + h ^ m),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per element (at most 32) from the element and the running state, then sorts
     * those derived ints, so the result is a sorted array of mixed values, not the input sorted. A
     * null array yields an empty one.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int m = seed;
        int x = 0x1A7B0BC3 ^ Integer.reverse(m);
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            m += m ^ v;
            x -= (seed + x) * 391;
            // Precedence: this is v ^ x ^ (m << (x & 31)).
            int mix = v ^ x ^ m << (x & 31);
            for (int lp = 1; lp > 0; lp--) {
                int t = m - (mix + m) * 157;
                m = t + (t - seed);
            }
            out[i] = Integer.rotateLeft(mix, 24) ^ m ^ x;
        }
        // Selection sort, ascending or descending.
        for (int i = 0; i < out.length; i++) {
            // The strict comparison keeps the first of equal values as best. Ascending [3, 1, 2]
            // becomes [1, 3, 2] after the first pass and [1, 2, 3] after the second.
            int bestIdx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            // The swap also runs when bestIdx equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Byte mixer seeded by key ^ seed, with h fixed from the bit-reversed m and never reassigned.
     * The input byte enters the branch test through b & 31 and the m update through b ^ m.
     */
    public byte[] mixBytesWide(byte[] bytes, int key) {
        int m = key ^ seed;
        int h = 0x1A7B0A6A ^ Integer.reverse(m);
        int max = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = bytes[i];
            int mix = Integer.reverseBytes(m) ^ h;
            // This branches on whether m rotated by the byte's low five bits differs from h.
            if (Integer.rotateRight(m, b & 31) != h) {
                int t = h >>> (h & 31) ^ seed + mix;
                m = t - (h + t);
            } else {
                mix = (mix + seed) * 599 + (h ^ m);
            }
            int rot = Integer.rotateRight(m, seed & 31);
            int y = Integer.rotateRight(h, mix & 31) ^ rot;
            m += Integer.rotateLeft(m, y & 31) + (b ^ m);
            // Only the low eight bits of the mixed int survive the cast.
            out[i] = (byte) (Integer.rotateLeft(y, 16) + h ^ m);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each raised by a state-derived amount
     * from 1 to 256, then XORs the divisor with a state word.
     */
    public long gcdCombine(int a, int b) {
        int m = a ^ b ^ seed;
        int h = Integer.reverse(m) ^ 0x1A7B0BC7;
        int rot = h & 31;
        int y = m - Integer.rotateRight(m, rot);
        int x = 444271559 - (y ^ seed ^ 0x1A7B0A42);
        int z = y ^ h + a;
        switch (((x | z) ^ x & 0x258) & 3) {
            case 0:
                z += Integer.highestOneBit(seed) ^ h;
                break;
            case 1:
                x += (Integer.bitCount(seed) ^ x) - Integer.rotateRight(z, rot);
                break;
            default:
                h = (h + seed) * 885;
                break;
        }
        int w = z - (z - a + Integer.rotateRight(x, seed & 31));
        // Widening to long before Math.abs lets a = Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding (w & 255) + 1 makes each operand at least 1, so gb starts
        // non-zero and the loop ends with ga at least 1.
        long ga = Math.abs((long) a) + (w & 255) + 1L;
        long gb = Math.abs((long) b) + (x & 255) + 1L;
        // Euclid's algorithm on the two adjusted operands.
        while (gb != 0) {
            // For ga = 12 and gb = 18 the pairs go (18, 12), then (12, 6), then (6, 0), leaving ga
            // = 6.
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all 32 high bits of the divisor.
        return ga ^ (w ^ Integer.rotateLeft(x, 9) ^ h);
    }

    /**
     * Same output formula as scaleDoubles, but the low 32 bits of v reach m only when seed + x,
     * after wrapping, is below x.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int m = seed;
        int x = 444271488;
        int h = Integer.reverse(m) ^ 0x1A7B0B80;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            double v = values[i];
            int dv = (int) Double.doubleToLongBits(v);
            int mix = x + x * h;
            for (int lp = 4; lp > 0; lp--) {
                // The four passes choose between two h updates, depending on whether the masked
                // mix equals h.
                if (((mix | h) ^ mix & 0x123) == h) {
                    h -= ((h | seed) ^ h & 0x2B6) - (seed + m) * 55;
                } else {
                    h += Integer.rotateLeft(h, m & 31) ^ ((seed | h) ^ h & 0x3AF);
                }
            }
            x = mix - ((mix ^ seed) - ((m | h) ^ m & 0x267));
            int t = m - ((m >>> (h & 31)) + (m + h) * 321);
            // For non-negative seed this holds unless seed + x overflows.
            if (seed + x >= x) {
                m = t - (Integer.highestOneBit(t) ^ t ^ t - t);
                x += seed * h ^ m * x;
            } else {
                m = t - (dv + h);
            }
            h += seed + h ^ x + seed;
            // The numerator comes from x rotated by 7, and the denominator is at least 1, as in
            // scaleDoubles.
            out[i] = v * (((Integer.rotateLeft(x, 7) + h ^ m) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same count clamping as generateLongs, but only the bit count of seed ^ count sets h, so
     * counts whose XOR with seed has the same number of set bits start from the same h. iter runs
     * from steps - 1 down to 0 and is XORed into x each step.
     */
    public List<Long> generateLongsWide(int count) {
        int bits = Integer.bitCount(seed ^ count);
        int x = 444271630;
        int h = bits ^ 0x1A7B0C0E;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int iter = steps - 1 - i;
            x ^= iter;
            int rot = x & 31;
            int t = h ^ (x << rot) - ((h | iter) ^ h & 0x135);
            Integer.rotateRight(x, iter & 31);
            h = t - Integer.rotateLeft(t, rot);
            // The do-while body runs three times: lp goes 3, 2, 1 and the test stops at 0. digest
            // keeps its value from the third pass.
            int lp = 3;
            int digest;
            do {
                digest = (h + x) * 83;
                h = h * x + seed * digest;
            } while (--lp > 0);
            // The high word combines rotated x, the last digest and h; the low word is x masked to
            // 32 bits.
            out.add((long) (Integer.rotateLeft(x, 23) ^ digest ^ h) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }
}
