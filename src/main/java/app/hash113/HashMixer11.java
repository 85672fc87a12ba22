/*
 * Deterministic transforms of ints, strings, arrays, matrices and maps, driven by a small per-call
 * state (usually h, k and m). That state starts from the public seed field and fixed constants, is
 * stirred once per input element with adds, multiplies, rotations and bit or byte reversals, and
 * is then read out per element or as one packed value. No method writes seed or keeps state
 * between calls, so apart from mixWithHelper, which also goes through MixHasher3, results depend
 * only on seed and the input. Inputs are bounded before each loop: arrays to 32 elements, strings
 * to 64 chars, matrices to 16 rows of 16 columns, and a null array, string, matrix or map acts
 * like an empty one. Most long-returning hashes pack a mixed word into the high 32 bits and k,
 * taken unsigned, into the low 32 bits. The split methods all append each char to a buffer and
 * close a piece whenever selected bits of the mixed state are zero.
 */
package app.hash113;

import hashing.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines; every input is truncated to a fixed maximum size.
 */
public final class HashMixer11 {
    /**
     * Public and mutable, so a caller can change it between calls; the methods fold it into their
     * starting state, and with this default seed & 0x1f is 8, so the many shifts and rotations by
     * seed & 0x1f move 8 bits.
     */
    public int seed = 506376;
    public final long baseKey = 91960435L;

    /**
     * Returns one mixed word per leading element, at most 32; h, k and m carry over from one
     * position to the next, so each output depends on every earlier step and on seed.
     */
    public int[] mixIntArray(int[] numbers) {
        int h = seed;
        int k = 91961231;
        int m = Integer.reverseBytes(h) ^ 0x57b378f;
        // Null yields 0 and anything longer than 32 is cut to 32, so 40 elements produce a
        // 32-element result; out is sized from this same bound so index i stays in range.
        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = numbers[i];
            // The rotation distance comes from the low five bits of m, so it is always 0 to 31.
            int rotated = Integer.rotateRight(m, m & 0x1f);
            int step = Integer.rotateLeft(h, k & 0x1f) ^ rotated;
            // Parses as k += (step - ((k | step) ^ (k & 0x38a))) ^ seed, because & binds tighter
            // than ^ and - binds tighter than both.
            k += step - ((k | step) ^ k & 0x38a) ^ seed;
            int round = 4;
            // The body runs exactly four times, as round counts 4, 3, 2, 1 and the loop stops on
            // 0; each pass rebuilds h from m and then m from the new h, so the order of the two
            // assignments matters.
            do {
                h = (m + m) * 493;
                m = (m + k) * 641 - (h + h);
            } while (--round > 0);
            out[i] = Integer.rotateLeft(k, 11) ^ h ^ m;
        }
        return out;
    }

    public Map<String, Integer> countHashedStrings(String[] items) {
        int h = seed;
        int m = Integer.reverseBytes(h) ^ 0x57b35ec;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // A null item contributes hash 0 here and an empty base string below, so null entries
            // are counted rather than rejected.
            int itemCode = item == null ? 0 : item.hashCode();
            // Parses as m -= h ^ m ^ 0x57b3468, with the old m read on both sides.
            m -= h ^ m ^ 0x57b3468;
            Integer.rotateLeft(m, m & 0x1f);
            int scaled = 91960812 * m;
            h = 0 - (itemCode + m) * 179;
            for (int r = 0; r < 3; r++) {
                h = Integer.reverse(91960812) ^ m ^ scaled;
            }
            String safe = items[i] == null ? "" : items[i].trim();
            // The tag is the low five bits in hex, so it is one or two digits from 0 to 1f; an
            // item " ab " with tag bits 26 gives the key ab1a. Because the tag follows the running
            // state, equal strings at different positions can land under different keys.
            String key = safe + Integer.toHexString((Integer.rotateLeft(91960812, 24) ^ h ^ m) & 0x1f);
            // A missing key reads as 0, so the first occurrence stores 1 and each repeat of the
            // same key adds one; LinkedHashMap keeps first-seen order.
            int previous = result.get(key) == null ? 0 : result.get(key);
            result.put(key, previous + 1);
        }
        return result;
    }

    /**
     * Splits the first 64 chars into pieces while walking them from last to first, so each piece
     * holds characters in reversed order: for abc they are appended as c, b, a. Joining the pieces
     * gives the reversed prefix, and empty input yields an empty list.
     */
    public List<String> chunkString(String input) {
        int h = seed;
        int k = 91961155;
        int m = Integer.bitCount(h) ^ 0x57b3743;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i runs from limit - 1 down to 0, always inside the string because limit
            // never exceeds its length.
            char c = text.charAt(limit - 1 - i);
            // Parses as h - k - ((seed | k) ^ (k & 0x2a1)).
            h = h - k - ((seed | k) ^ k & 0x2a1);
            int t = m ^ h * h;
            Integer.reverseBytes(k);
            Integer.lowestOneBit(c);
            // Three passes; t feeds k and the new k feeds t, so both pick up the char through
            // Integer.reverse(c).
            int round = 3;
            do {
                k = t + t + (Integer.reverse(c) ^ t);
                t += k - round ^ ((t | h) ^ t & 0x1c4);
            } while (--round > 0);
            // The shift is seed & 0x1f, 8 for the default seed; for a seed divisible by 32 the
            // shift is 0 and shifted equals k.
            int shifted = k << (seed & 0x1f);
            int mix = (k + shifted) * 137 + Integer.rotateRight(k, shifted & 0x1f);
            m = k + h + (mix - (mix * seed - (mix - seed)));
            current.append(c);
            // A piece closes when the low three bits of the combined word are all zero, checked
            // after the char is appended, so no piece is ever empty.
            if (((Integer.rotateLeft(k, 5) ^ h ^ m) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes whatever follows the last boundary so no character of the first 64 is dropped.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 32 inputs to a mixed word through the shared h, k, m state, then
     * sorts those mixed words, not the inputs, in the direction chosen by ascending.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int h = seed;
        int k = 91960688;
        int m = Integer.bitCount(h) ^ 0x57b3570;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Parses as m - (k * m + (m >>> (m & 0x1f))); the unsigned shift fills with zeros even
            // when m is negative.
            int t = m - (k * m + (m >>> (m & 0x1f)));
            for (int r = 0; r < 2; r++) {
                k ^= t + t ^ Integer.rotateLeft(t, t & 0x1f);
            }
            m = Integer.reverseBytes(k) ^ k;
            // Three passes with r = 2, 1, 0; k - r is compared signed with m, so wrap-around in k
            // - r can flip the branch.
            for (int r = 2; r >= 0; r--) {
                if (k - r <= m) {
                    h ^= m - k;
                } else {
                    h += Integer.rotateRight(h, h & 0x1f) + (h + m);
                }
            }
            // m - m is zero, so this adds (h | value) ^ (h & 0x3db), which is where the input
            // value enters k.
            k += m - m + ((h | value) ^ h & 0x3db);
            int u = h ^ k - value;
            // Parses as u ^ ((seed ^ u) - (k - u)).
            h = u ^ (seed ^ u) - (k - u);
            // Parses as (rotateLeft(k, 6) + m) ^ h.
            out[i] = Integer.rotateLeft(k, 6) + m ^ h;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict test moves only strictly larger elements (strictly smaller when
            // descending), so equal words keep their order. For [3, 1, 2] ascending, 1 shifts past
            // 3 to give [1, 3, 2], then 2 shifts past 3 to give [1, 2, 3].
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j stops one below the insertion point, so j + 1 is the hole left by the shifts, or 0
            // when key is the new extreme.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 taken from the state and
     * divides by |m| + 1, so the sign of the input is kept and the divisor is at least 1. NaN
     * stays NaN, zero stays zero and an infinite value stays infinite with its sign.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int m = Integer.reverseBytes(h) ^ 0x57b35d3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The int cast keeps the low 32 bits of the double's raw bits, and only their low five
            // bits pick the rotation; h >>> 19 is taken before the ^.
            int t = m + (Integer.rotateLeft(m, (int) Double.doubleToLongBits(values[i]) & 0x1f) ^ h >>> 19);
            // Parses as h ^ (h << (seed & 0x1f)).
            int u = h ^ h << (seed & 0x1f);
            m = t - t * u;
            int v = u + (m ^ u ^ 0x57b3453);
            // Parses as h = v ^ (91960787 * v - ((seed | m) ^ (m & 0x2cb))).
            h = v ^ 91960787 * v - ((seed | m) ^ m & 0x2cb);
            // Masking with 0x7f gives 0 to 127, and adding 1.0 gives 1 to 128. m is cast to double
            // before Math.abs because the int abs of Integer.MIN_VALUE stays negative, while as a
            // double it is 2147483648. For value 2.0, mask result 3 and m = -9, the output is 2.0
            // * 4 / 10 = 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(91960787, 26) - m ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same reverse walk and flush scheme as chunkString, but a piece closes when the low
     * two bits of the combined word are zero.
     */
    public List<String> chunkStringAlt(String text) {
        int h = seed;
        int k = 91961108;
        int m = Integer.bitCount(h) ^ 0x57b3714;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Parses as m + ((bitCount(m) ^ m) + (seed + m) * 229).
            int t = m + ((Integer.bitCount(m) ^ m) + (seed + m) * 229);
            int shiftA = t & 0x1f;
            int shiftB = ch & 0x1f;
            Integer.rotateRight(t, h & 0x1f);
            for (int r = 0; r < 4; r++) {
                // t and k are fixed inside the loop, so h loses the same amount, ((t + k) * 453) ^
                // (k * t), on each of the four passes.
                h -= (t + k) * 453 ^ k * t;
            }
            k = ((seed | h) ^ h & 0x3e3) - (h + ch);
            m = t - Integer.rotateRight(k, shiftA);
            // k is shifted unsigned by m's low five bits and compared signed with m; one arm
            // rewrites h and the other rewrites k, so each char advances only one of them here.
            if (k >>> (m & 0x1f) <= m) {
                h = Integer.rotateLeft(h, shiftB) ^ k + m + (k - seed);
            } else {
                k ^= h >> shiftB ^ (h + k) * 335;
            }
            buffer.append(ch);
            if (((Integer.rotateLeft(k, 10) ^ h ^ m) & 3) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, skipping null rows and reading each row
     * from its last kept column back to its first. cols is taken per row, so jagged rows work, and
     * a null or empty matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int k = 91960969;
        int m = Integer.bitCount(h) ^ 0x57b3689;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int cols = Math.min(matrix[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks the row backward over its first cols entries, so for a
                    // row of 20 ints columns 15 down to 0 are read.
                    int value = matrix[i][cols - 1 - j];
                    // Parses as h -= seed ^ h ^ ((m + k) * 637).
                    h -= seed ^ h ^ (m + k) * 637;
                    for (int r = 0; r < 3; r++) {
                        // For r = 0, m - 0 < m is always false, so the first pass takes the else
                        // arm. For r = 1 and 2 the test is true, except when m is near
                        // Integer.MIN_VALUE and m - r wraps to a large positive value.
                        if (m - r < m) {
                            // Parses as (m >> (seed & 0x1f)) ^ ((k + h) * 71); the arithmetic
                            // shift keeps m's sign.
                            m = m >> (seed & 0x1f) ^ (k + h) * 71;
                        } else {
                            m -= Integer.highestOneBit(h) ^ h;
                        }
                    }
                    int t = m + h - (h >>> (h & 0x1f));
                    // t - (t - value) equals value under two's-complement wrap-around, overflow
                    // included, so k takes the current element.
                    k = t - (t - value);
                    m -= Integer.reverseBytes(m) ^ m;
                }
            }
        }
        // The cast widens the mixed word before << 32, and k & 0xffffffffL zero-extends k so its
        // sign bits cannot flip the high word; ^ binds loosest here. A high word of 1 and k = -1
        // give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(k, 12) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, rewriting the key
     * as prefix + key + a hex tag from the running state and turning the value into a string. A
     * null prefix counts as empty, and because state carries across entries a key's tag depends on
     * the entries before it. If two rewritten keys come out equal, only the later value is kept.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int k = 91961017;
        int m = Integer.reverse(h) ^ 0x57b36b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode never sees null; the
            // value gets the same treatment.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            m += Integer.reverseBytes(hash) ^ h;
            // This is a signed comparison, so any negative reverse(h) ^ h also takes the first
            // arm.
            if ((Integer.reverse(h) ^ h) <= 9) {
                m = k + hash;
            } else {
                k += k ^ hash;
            }
            for (int i = 0; i < 4; i++) {
                // For i = 0 to 3, Integer.reverse(i) is 0, Integer.MIN_VALUE, 0x40000000 and
                // 0xC0000000, so the XOR flips at most k's top two bits. For i = 0 the test
                // compares k with itself and always takes the second arm.
                h ^= (Integer.reverse(i) ^ k) > k ? Integer.rotateRight(m, h & 0x1f) + (k >> (hash & 0x1f))
                        : (Integer.reverseBytes(h) ^ h) - (Integer.lowestOneBit(seed) ^ k);
            }
            int t = h - (m + h + h * m);
            h = t ^ m ^ hash * t;
            // The tag is (rotateLeft(k, 5) - m) ^ h printed unsigned in hex, one to eight digits
            // with no leading zeros.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(k, 5) - m ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed; four passes choose between updating k and updating mix, then d and
     * a masked tail fold everything into the result.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int k = 91961419;
        // Parses as reverse(mix) ^ 0x57b384b ^ (mix + 91961419) ^ value, since + binds before ^.
        int c = Integer.reverse(mix) ^ 0x57b384b ^ mix + 91961419 ^ value;
        for (int i = 0; i < 4; i++) {
            // seed * mix can wrap, and the signed product is compared with the pass counter 0 to
            // 3.
            if (seed * mix > i) {
                k += (c | k) ^ c & 0x15b ^ (Integer.reverse(c) ^ mix);
            } else {
                mix += (mix | k) ^ mix & 0x3d0 ^ (k ^ c);
            }
        }
        // Parses as (mix >>> (seed & 0x1f)) + (((mix | seed) ^ (mix & 0x3ce)) - (mix - value)).
        int d = (mix >>> (seed & 0x1f)) + (((mix | seed) ^ mix & 0x3ce) - (mix - value));
        if (mix >>> (d & 0x1f) == value) {
            mix ^= mix - c ^ ((d | seed) ^ d & 0x2b7);
        } else {
            d -= ((c | d) ^ c & 0x162) - (Integer.lowestOneBit(seed) ^ mix);
        }
        // (d | d) is d, so tail is d ^ (d & 0x1de), which is d with bits 0x1de cleared; d = 0x1ff
        // gives 0x021.
        int tail = (d | d) ^ d & 0x1de;
        // Parses as mix ^ (rotateLeft(d, 19) + tail).
        return mix ^ Integer.rotateLeft(d, 19) + tail;
    }

    /**
     * Uses the reverse walk and flush scheme of chunkString but returns an array, closing a piece
     * whenever the lowest bit of the combined word is zero; a four-way switch on m and the char
     * picks which of h, k or m moves first.
     */
    public String[] splitToArray(String input) {
        int h = seed;
        int k = 91961327;
        int m = Integer.reverse(h) ^ 0x57b37ef;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // ((m | c) ^ (m & 0xa)) & 3 is always 0 to 3, so the default arm handles 3.
            switch (((m | c) ^ m & 0xa) & 3) {
                case 0: k -= Integer.rotateLeft(m, seed & 0x1f); break;
                case 1: h -= k ^ h; break;
                case 2: m -= k + m - (m << (c & 0x1f)); break;
                default: h += k * c; break;
            }
            int[] temp = {(h + k) * 981, h * m, m ^ k};
            for (int r = 0; r < 3; r++) {
                int value = temp[r];
            }
            // Parses as k - (rotateLeft(k, c & 0x1f) ^ (k * c)).
            int t = k - (Integer.rotateLeft(k, c & 0x1f) ^ k * c);
            int u = Integer.bitCount(t) ^ m;
            k = t ^ ((u | c) ^ u & 0x12b ^ ((m | t) ^ m & 0x2fa));
            // u ^ u is 0, so h becomes u.
            h = u ^ (u ^ u);
            current.append(c);
            if (((Integer.rotateLeft(k, 30) ^ h ^ m) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // The presized array lets toArray fill it directly; empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int through one four-way choice keyed by the low two bits of value ^ 0x57b35a5,
     * then folds mix, acc and seed into the result.
     */
    public int mixPair(int value) {
        int mix = seed ^ value;
        int rev = Integer.reverseBytes(mix) ^ 0x57b35a5;
        // Parses as ((0x57b35a5 | rev) ^ 0x1a1) - (91960741 << (rev & 0x1f)).
        int acc = ((0x57b35a5 | rev) ^ 0x1a1) - (91960741 << (rev & 0x1f));
        int masked = 0x57b35a5 ^ value;
        switch (masked & 3) {
            // acc - mix - (acc + 91960741) reduces to -mix - 91960741, so this arm sets acc to acc
            // + mix + 91960741.
            case 0: acc -= acc - mix - (acc + 91960741); break;
            case 1: mix += mix ^ 0x57b35a5; break;
            case 2: acc = masked; break;
            case 3: acc = ((acc | value) ^ acc & 0x352) - (acc + mix); break;
            default: acc = mix + seed; break;
        }
        int base = 91960741 + (0x57b35a5 ^ seed);
        // Parses as mix - acc + (base + (((seed + mix) * 223) ^ (base >>> (mix & 0x1f))) + acc) *
        // 455.
        int total = mix - acc + (base + ((seed + mix) * 223 ^ base >>> (mix & 0x1f)) + acc) * 455;
        // Parses as rotateLeft(total, 25) ^ (mix + (total - mix + (value + mix) * 821)) ^ acc.
        return Integer.rotateLeft(total, 25) ^ mix + (total - mix + (value + mix) * 821) ^ acc;
    }

    /**
     * Hashes the first 32 longs in order into one packed long, folding each long to an int and
     * choosing per element between two ways to advance h.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int k = 91961289;
        int m = Integer.bitCount(h) ^ 0x57b37c9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long current = values[i];
            // XORs the high half into the low half before the cast keeps the low 32 bits;
            // 0x0000000100000002L folds to 3.
            int hash = (int) (current ^ current >>> 32);
            int temp = (k | m) ^ k & 0x140;
            for (int r = 0; r < 3; r++) {
                // temp and m are fixed in the loop, so k loses the same amount three times.
                k -= Integer.lowestOneBit(temp) ^ m;
            }
            int t = temp + (k >> (seed & 0x1f));
            // t ^ (t ^ hash) cancels t, so u equals hash.
            int u = t ^ (t ^ hash);
            if ((Integer.reverse(m) ^ k) <= hash) {
                h = u + (m + u);
                // Parses as m = (m + h) ^ m, using the h just computed.
                m = m + h ^ m;
            } else {
                h = Integer.rotateLeft(u, seed & 0x1f) - (m - seed);
            }
            int v = k + (h + k) * 843;
            k = v ^ v + h;
        }
        return (long) (Integer.rotateLeft(k, 4) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, driven by key ^ seed and by each
     * byte; mix, k and m carry forward, so every output byte depends on the ones before it.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int mix = key ^ seed;
        int k = 91960459;
        int m = Integer.bitCount(mix) ^ 0x57b348b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = values[i];
            // value is sign-extended when widened, so a byte of -1 gives a shift of 31; parses as
            // mix - (mix * m + (m << (value & 0x1f))).
            int t = mix - (mix * m + (m << (value & 0x1f)));
            // The signed byte, -128 to 127, is the multiplier here.
            m += value * k;
            for (int r = 0; r < 2; r++) {
                // Each pass XORs in either the highest set bit of k or a rotated t; r enters only
                // the second arm, as m - r.
                k ^= (Integer.reverse(seed) ^ m) >= m ? Integer.highestOneBit(k)
                        : Integer.rotateRight(t, k & 0x1f) ^ m - r;
            }
            mix = t + (Integer.lowestOneBit(seed) ^ k);
            // The cast keeps the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(k, 27) ^ mix ^ m);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, read front to back, to one output char, so the result is as
     * long as that prefix.
     */
    public String mixChars(String text) {
        int h = seed;
        int k = 91960620;
        int m = Integer.reverse(h) ^ 0x57b352c;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // (h | h) is h, so the last term is h with bits 0x280 cleared.
            int t = h ^ (Integer.lowestOneBit(seed) ^ k ^ ((h | h) ^ h & 0x280));
            m -= t & 0x174 ^ (t | k);
            h = k ^ ch;
            // k - h is compared signed with the char code, which is 0 to 65535.
            if (k - h <= ch) {
                int u = m * ch ^ ((h | h) ^ h & 0xa2);
                k = u ^ (h >> (seed & 0x1f)) + Integer.rotateLeft(u, ch & 0x1f);
            } else {
                k += Integer.rotateRight(k, k & 0x1f);
            }
            // (word & 0x3f) + 32 lands in 32 to 95, the ASCII range from space through underscore.
            out.append((char) (((Integer.rotateLeft(k, 18) + m ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through two fixed-count loops that feed mix into acc, then combines
     * mix, acc and a rotated constant.
     */
    public int mixWord(int value) {
        int mix = value ^ seed;
        int rev = Integer.reverseBytes(mix) ^ 0x57b3792;
        int acc = rev ^ rev + 91961234;
        for (int r = 0; r < 2; r++) {
            // With the default seed the unsigned shift is 8, so mix gains its own top 24 bits
            // moved down; if seed & 0x1f is 0 this step doubles mix.
            mix += mix >>> (seed & 0x1f);
            acc -= mix + 91961234;
        }
        int round = 2;
        do {
            // round is 2, then 1, so the loop runs twice, comparing acc shifted unsigned by round
            // with round.
            if (acc >>> (round & 0x1f) > round) {
                acc -= (seed | 0x57b3792) ^ 0x90;
            } else {
                acc += Integer.rotateLeft(91961234, seed & 0x1f);
            }
        } while (--round > 0);
        int d = mix ^ ((acc | mix) ^ acc & 0x171) - (Integer.reverse(mix) ^ mix);
        // Parses as d ^ (rotateLeft(d, 18) - (acc >> 18)) ^ rotateLeft(91961234, 30) ^ acc.
        return d ^ Integer.rotateLeft(d, 18) - (acc >> 18) ^ Integer.rotateLeft(91961234, 30) ^ acc;
    }

    /**
     * Derives several words from seed ^ seedValue, chooses between two ways of forming e by a
     * signed comparison with seedValue, then rotates and folds.
     */
    public int mixValue(int seedValue) {
        int mix = seed ^ seedValue;
        int b = Integer.bitCount(mix) ^ 0x57b36ee;
        // mix - mix is 0, so c is mix - 91960460.
        int c = mix - (91960460 + (mix - mix));
        int d = 91961070 + ((b + c) * 835 - Integer.rotateRight(91961070, b & 0x1f));
        int e;
        // This is a signed comparison of bitCount(b) ^ c with seedValue.
        if ((Integer.bitCount(b) ^ c) > seedValue) {
            d += (c << (seedValue & 0x1f)) - (d << (seed & 0x1f));
            e = b - ((c | d) ^ c & 0x31e);
        } else {
            e = (b + seedValue) * 797;
        }
        // d ^ d is 0, so f is c - (c + d), which is -d under wrap-around.
        int f = c - (c + d + (d ^ d));
        int g = e + ((e >> (d & 0x1f)) + (d + e));
        return Integer.rotateLeft(d + (seedValue ^ d ^ Integer.rotateRight(d, seedValue & 0x1f)), 19) - g ^ f;
    }

    /**
     * Hashes into one packed long while walking positions from limit - 1 down to 0; a four-pass
     * loop grows h and t together at each step.
     */
    public long hashLongArray(long[] values) {
        int h = seed;
        int k = 91961280;
        int m = Integer.reverseBytes(h) ^ 0x57b37c0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long current = values[limit - 1 - i];
            h += k ^ h;
            // m - m is 0 and ^ binds after *, so t is m - seed * m.
            int t = m - (seed * m ^ m - m);
            for (int r = 0; r < 4; r++) {
                // Each pass subtracts 389 times twice h from t, then adds seed + t to h, so the
                // two feed each other.
                t -= (h + h) * 389;
                h += seed + t;
            }
            // This is an arithmetic shift: for k = -16 and a shift of 2, -4 > -16 and the first
            // arm runs; for k = 16, 4 > 16 is false; a shift of 0 always gives false.
            if (k >> (seed & 0x1f) > k) {
                t += t * h;
            } else {
                k ^= seed + h ^ ((t | k) ^ t & 0x2c7);
            }
            k += k >>> (t & 0x1f);
            // t ^ (k ^ t) cancels t, so m becomes k.
            m = t ^ (k ^ t);
        }
        return (long) (Integer.rotateLeft(k, 5) + m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Copies entries into a new LinkedHashMap in input order, rewriting each key as prefix + key +
     * a hex tag and turning each value into a string; a null prefix counts as empty. Only h and k
     * carry state across entries, and the key's hashCode is folded into h at the end of each step.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int h = seed;
        Integer.reverse(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        int k = 91960762;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = (h + k) * 811;
            int u = t - (((h | t) ^ h & 0x220) - h * h);
            if (u - k >= h) {
                // h += h + h triples h, and u is then scaled by the new h.
                h += h + h;
                u *= h;
            } else {
                k -= u;
            }
            // Squares k, with wrap-around.
            k *= k;
            // (k - u) & 3 selects one of the four arms.
            switch (k - u & 3) {
                case 0: u -= k - h; break;
                case 1: h += Integer.bitCount(k) ^ u; break;
                case 2: u ^= ((u | h) ^ u & 0x21e) - Integer.rotateLeft(k, seed & 0x1f); break;
                case 3: k ^= seed ^ u ^ u * k; break;
                default: h += k - seed; break;
            }
            // Parses as h -= (hash | h) ^ (h & 0x320), folding the key in after k and u are
            // settled for the tag.
            h -= (hash | h) ^ h & 0x320;
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(k, 27) - u ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is n clamped to 0 to 64, so a negative n gives
     * an empty list and n = 100 gives 64 entries. n also enters the starting state as seed ^ n,
     * not only as the count.
     */
    public List<Long> longSequence(int n) {
        int mix = seed ^ n;
        int k = 91960969;
        int m = Integer.reverse(mix) ^ 0x57b3689;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // mix ^ mix is 0, so t equals m.
            int t = m ^ (mix ^ mix);
            int doubled = k + k;
            int u;
            // Under wrap-around, k + k equals k only when k is 0, so the second arm runs only for
            // k = 0.
            if (doubled != k) {
                u = doubled - ((mix | k) ^ k & 0x2d4) - (k ^ i);
            } else {
                u = (mix + mix) * 215 ^ (Integer.lowestOneBit(k) ^ k) ^ mix;
            }
            // Parses as (seed * k) ^ (t + t) ^ t.
            int v = seed * k ^ t + t ^ t;
            // (v | v) is v, so the first term is v with bits 0x1e9 cleared; the rest parses as
            // (that - u * i) ^ u.
            int w = ((v | v) ^ v & 0x1e9) - u * i ^ u;
            int round = 3;
            do {
                v ^= (w | i) ^ w & 0x5a;
                k += (Integer.lowestOneBit(seed) ^ w) - (Integer.reverse(k) ^ w);
            } while (--round > 0);
            m = v - (k >>> (seed & 0x1f));
            mix = (m + m) * 429;
            out.add((long) (Integer.rotateLeft(k, 29) - m ^ mix) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Starts from MixHasher3's mixValue of the input, XORed with seed, and runs it through a short
     * fixed mix; a fresh MixHasher3 is built on each call.
     */
    public int mixWithHelper(int value) {
        MixHasher3 hasher = new MixHasher3();
        int h = hasher.mixValue(value) ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x57b351b;
        int shift = h & 0x1f;
        int t = 91960603 + (m << shift);
        // t ^ t is 0, so u is m + rotateLeft(h, shift).
        int u = m - ((t ^ t) - Integer.rotateLeft(h, shift));
        int v = t ^ Integer.reverseBytes(seed);
        // u does not change in the loop, so both passes use the same bits; when bits is 0, h ^= h
        // >>> 0 sets h to 0 and v is left as it was.
        for (int r = 0; r < 2; r++) {
            int bits = u & 0x1f;
            h ^= h >>> bits;
            v >>= bits;
        }
        // Parses as h ^ rotateLeft(v + ((reverse(u) ^ h) + (u - h)), 23) ^ u.
        return h ^ Integer.rotateLeft(v + ((Integer.reverse(u) ^ h) + (u - h)), 23) ^ u;
    }

    /**
     * Mixes one int with seed; one equality test on the byte-reversed word picks how c is formed,
     * and e carries the byte-reversed input into the result.
     */
    public int mixOffset(int seedValue) {
        int rev = Integer.reverseBytes(seed ^ seedValue) ^ 0x57b3514;
        int b = 0x57b3514 ^ seed;
        int c;
        if ((0x57b3514 | seed) == rev) {
            b ^= Integer.reverseBytes(seed) ^ 0x57b3514;
            c = 91960596 + ((Integer.bitCount(seed) ^ rev) - ((0x57b3514 | rev) ^ 0x110));
        } else {
            c = rev * b;
        }
        int d = c + (b >> (b & 0x1f) ^ (b + b) * 369);
        // rev ^ rev is 0, so e is the byte-reversed seedValue.
        int e = Integer.reverseBytes(seedValue) ^ rev ^ rev;
        // e * seed ^ e * seed is 0, so the leading term is b, and the result is b ^ (rotateLeft(d,
        // 15) + (e + (d << (seed & 0x1f)))).
        return b - (e * seed ^ e * seed) ^ Integer.rotateLeft(d, 15) + (e + (d << (seed & 0x1f)));
    }

    /**
     * Builds a new LinkedHashMap in input order, rewriting each key as prefix + key + a hex tag
     * from h, k and m, which carry across entries; values become strings and a null prefix counts
     * as empty.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int h = seed;
        int k = 91961280;
        int m = Integer.bitCount(h) ^ 0x57b37c0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Parses as k ^ ((hash + k) ^ (h - hash)).
            int t = k ^ (hash + k ^ h - hash);
            m += (t ^ seed) - seed * m;
            k = t + (m << (t & 0x1f));
            // k - k is 0, so h is (h | m) ^ (m & 0x11).
            h = ((h | m) ^ m & 0x11) + (k - k);
            // Four passes, r = 3 down to 0, each comparing the possibly wrapped sum h + k with r.
            for (int r = 3; r >= 0; r--) {
                if (h + k < r) {
                    int u = k + m;
                    // This equals u * 1602.
                    k = u * 925 + u * 677;
                } else {
                    k += k + m - m * h;
                }
            }
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(k, 28) + m ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Uses the same scaling form as scaleDoubles, each of the first 32 values times a factor from
     * 1 to 128 divided by |m| + 1; only the mixing of h, k and m differs.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = seed;
        int k = 91961063;
        int m = Integer.reverseBytes(h) ^ 0x57b36e7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The int cast keeps the low 32 bits of the raw double bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int round = 3;
            do {
                if (k + round != k) {
                    k = h * bits - ((m | m) ^ m & 0x289);
                } else {
                    m -= (m + m) * 3;
                }
            } while (--round > 0);
            int t = k - (k ^ bits);
            // t ^ t is 0, so k is t ^ (lowestOneBit(m) ^ h).
            k = t ^ (Integer.lowestOneBit(m) ^ h) + (t ^ t);
            // Parses as m += (lowestOneBit(bits) ^ k) + (m + k) * 253.
            m += (Integer.lowestOneBit(bits) ^ k) + (m + k) * 253;
            out[i] = values[i] * (((Integer.rotateLeft(k, 20) - m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 32 longs in order into one packed long, folding each to an int; three
     * passes move k by it unless k ^ seed equals m, in which case m is reset from h and k.
     */
    public long hashLongsAlt(long[] values) {
        int h = seed;
        int k = 91960568;
        int m = Integer.reverse(h) ^ 0x57b34f8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long current = values[i];
            // Uses the same 64-to-32 fold as hashLongs.
            int hash = (int) (current ^ current >>> 32);
            h += (Integer.bitCount(h) ^ k) + (seed + k);
            // Parses as m + m + ((h | k) ^ (h & 0x1b7)).
            m = m + m + ((h | k) ^ h & 0x1b7);
            for (int r = 0; r < 3; r++) {
                if ((k ^ seed) != m) {
                    // Parses as k -= ((k | hash) ^ (k & 0x1af)) - seed * k.
                    k -= ((k | hash) ^ k & 0x1af) - seed * k;
                } else {
                    m = (h | k) ^ h & 0x2de;
                }
            }
            k -= m ^ m;
        }
        return (long) (Integer.rotateLeft(k, 23) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Applies the value * (1 to 128) / (|m| + 1) form of scaleDoubles to the first 32 values, with
     * its own update of h, k and m.
     */
    public double[] normalizeDoubles(double[] values) {
        int h = seed;
        int k = 91960936;
        int m = Integer.reverseBytes(h) ^ 0x57b3668;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Shifts h arithmetically by k's low five bits.
            int t = h >> (k & 0x1f);
            int u = t ^ seed * t;
            Integer.reverse(bits);
            Integer.rotateLeft(k, bits & 0x1f);
            for (int r = 0; r < 4; r++) {
                // u and seed stay fixed while m changes, so the four passes compound on m alone.
                m -= Integer.rotateRight(m, seed & 0x1f) - (m + u) * 865;
            }
            // Exact equality of m ^ k with the low 32 bits of the double chooses between adjusting
            // u and m or folding those bits into k.
            if ((m ^ k) == bits) {
                u -= m * k;
                m -= (seed | u) ^ u & 0x156;
            } else {
                k ^= bits + m;
            }
            m += Integer.lowestOneBit(k) ^ m;
            // Parses as u ^ ((u >> (seed & 0x1f)) ^ (m * k)).
            h = u ^ (u >> (seed & 0x1f) ^ m * k);
            out[i] = values[i] * (((Integer.rotateLeft(k, 5) - m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 values, advancing mix, k and m per element, and records i whenever the
     * mixed word equals target. The scan does not stop at a match, so the last matching index
     * wins; no match gives -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int k = 91961047;
        int m = Integer.reverse(mix) ^ 0x57b36d7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Parses as m + (rotateRight(m, m & 0x1f) - (reverse(value) ^ m)).
            int t = m + (Integer.rotateRight(m, m & 0x1f) - (Integer.reverse(value) ^ m));
            // Parses as k ^ (mix >> (t & 0x1f)).
            int u = k ^ mix >> (t & 0x1f);
            k = u - ((t + mix) * 621 ^ u * t);
            for (int r = 0; r < 4; r++) {
                // The net effect is t - 4 * seed, with wrap-around.
                t -= seed;
            }
            int v = t - Integer.rotateRight(k, t & 0x1f);
            if (Integer.rotateRight(v, mix & 0x1f) < value) {
                mix -= (k + k) * 33;
                // v - v is 0, so m becomes v ^ rotateRight(mix, k & 0x1f).
                m = v ^ (v - v ^ Integer.rotateRight(mix, k & 0x1f));
            } else {
                // (mix | mix) ^ (mix & 0xf4) is mix with bits 0xf4 cleared.
                m = v + ((mix | mix) ^ mix & 0xf4);
            }
            if ((Integer.rotateLeft(k, 20) - m ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes the first 32 longs, last position first, into one packed long; each folded long sets
     * the unsigned shift applied to m and is subtracted into k.
     */
    public long hashLongsMix(long[] values) {
        int h = seed;
        int k = 91960643;
        int m = Integer.reverse(h) ^ 0x57b3543;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long current = values[limit - 1 - i];
            int hash = (int) (current ^ current >>> 32);
            int t = h ^ k + k;
            h = m >>> (hash & 0x1f) ^ t;
            k = k + ((t | m) ^ t & 0x17e) + (m - hash);
            for (int r = 0; r < 3; r++) {
                // h is fixed in the loop, so XORing the same word three times has the same result
                // as XORing it once.
                m ^= (h + h) * 297;
            }
            int round = 2;
            // Two passes; k is constant here, so m is rewritten twice from itself and k.
            do {
                int u = m - ((h | k) ^ h & 0x2cd);
                m = u ^ ((k | u) ^ k & 0x15d) - (k >>> (seed & 0x1f));
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(k, 18) - m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Walks the first 64 chars in reverse like chunkString and returns an array, closing a piece
     * whenever the lowest bit of rotateLeft(k, 1) ^ h ^ m is zero.
     */
    public String[] splitWords(String input) {
        int h = seed;
        int k = 91961384;
        int m = Integer.bitCount(h) ^ 0x57b3828;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // Parses as ((m + c) * 301) ^ (m * c).
            int t = (m + c) * 301 ^ m * c;
            int u = h - (((h | h) ^ h & 0x2f8) + ((t | c) ^ t & 0x29));
            m = t + t * k;
            int v;
            // This signed test asks whether XOR with u leaves m no smaller.
            if ((m ^ u) >= m) {
                int adj = u + (m - c);
                v = adj ^ Integer.rotateLeft(adj, m & 0x1f);
            } else {
                v = u + ((k >> (m & 0x1f)) - (u + u));
            }
            int[] temp = new int[3];
            int w = v - (seed + m) * 507;
            temp[0] = m ^ k;
            temp[1] = w * w;
            temp[2] = (k + c) * 757;
            for (int r = 0; r < 3; r++) {
                // Parses as k -= (k + m) ^ (temp[r] * k); k changes each pass, so all three temp
                // entries reach it.
                k -= k + m ^ temp[r] * k;
            }
            h = w * m;
            current.append(c);
            if ((1 & (Integer.rotateLeft(k, 1) ^ h ^ m)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sorts the first 32 values into buckets 0 to 7 held in a TreeMap, so buckets iterate in
     * ascending key order and only those hit appear. Each bucket stores value ^ k for the k in
     * force at that value, in input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x57b3488;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Parses as h + (h << (h & 0x1f)).
            int t = h + (h << (h & 0x1f));
            int u;
            // t * seed can wrap before the signed comparison with value.
            if (t * seed > value) {
                int w = k + ((Integer.reverse(t) ^ t) - (t - seed));
                u = w + ((Integer.reverseBytes(t) ^ t) - (t + w) * 455);
            } else {
                u = k ^ seed * 91960456;
            }
            int v = u + (Integer.rotateRight(u, t & 0x1f) ^ (u ^ value));
            k = v ^ (v * 91960456 ^ ((v | value) ^ v & 0x106));
            // The rotated constant XORed with 0x261f43d0 is the same for every element, so only k
            // moves the bucket; clearing the sign bit makes % 8 yield 0 to 7.
            int bucketKey = ((Integer.rotateLeft(91960456, 27) ^ 0x261f43d0 ^ k) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            bucket.add(value ^ k);
            // h is set to this constant after each element, so from the second element on t is the
            // same every time and only k and value vary.
            h = 639583184;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, row by row and left to right, skipping null rows,
     * with h and k carrying the state.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x57b35a5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int cols = Math.min(matrix[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int t = h + (Integer.reverse(seed) ^ k);
                    int u = t - value;
                    for (int r = 0; r < 4; r++) {
                        // The same constant is XORed in four times, an even count, so k leaves
                        // this loop unchanged.
                        k ^= Integer.reverse(91960741) ^ 0x57b35a5;
                    }
                    // Parses as ((k + seed) ^ (highestOneBit(value) ^ t) ^
                    // highestOneBit(91960741)) - (rotateRight(91960741, t & 0x1f) - u).
                    k = (k + seed ^ (Integer.highestOneBit(value) ^ t) ^ Integer.highestOneBit(91960741))
                            - (Integer.rotateRight(91960741, t & 0x1f) - u);
                    h = t ^ 0x9cbbc59;
                }
            }
        }
        // The low 32 bits here are the constant 91960741, so only the high half,
        // rotateLeft(91960741, 25) ^ h ^ k, depends on the matrix.
        return (long) (Integer.rotateLeft(91960741, 25) ^ h ^ k) << 32 ^ 91960741 & 0xffffffffL;
    }

    /**
     * Scans the first 32 values and returns the last index whose mixed word equals target, or -1
     * when none match.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int k = 91960988;
        int m = Integer.bitCount(seed ^ target) ^ 0x57b369c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Parses as m ^= (k ^ seed) + ((m | value) ^ (m & 0x334)).
            m ^= (k ^ seed) + ((m | value) ^ m & 0x334);
            // k - k is 0, so t starts at 0 for every element.
            int t = k - k;
            switch (k - m & 3) {
                case 0: m = (k | seed) ^ k & 0x210; break;
                case 1: k ^= ((t | m) ^ t & 0x2f5) - ((m | k) ^ m & 6); break;
                case 2: k -= t - value + Integer.rotateLeft(k, value & 0x1f); break;
                // With t = 0 this sets t to -lowestOneBit(seed); for the default seed 506376 the
                // lowest set bit is 8, giving -8.
                default: t -= Integer.lowestOneBit(seed) ^ t; break;
            }
            int[] temp = {(k + k) * 357, t + value, Integer.bitCount(seed) ^ k};
            for (int part : temp) {
                // Subtracts each of the three parts times k from m, in array order.
                m -= part * k;
            }
            // Parses as (rotateLeft(k, 21) + m) ^ (t - (k - value)).
            if ((Integer.rotateLeft(k, 21) + m ^ t - (k - value)) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one packed long, skipping null rows and reading
     * each row backward from its last kept column.
     */
    public long hashNested(int[][] matrix) {
        int h = seed;
        int k = 91961393;
        int m = Integer.bitCount(h) ^ 0x57b3831;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int cols = Math.min(matrix[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][cols - 1 - j];
                    int round = 3;
                    // Only sums whose low bits are 0 or 1 change state; for 2 and 3 no arm matches
                    // and h and m pass through.
                    switch (h + m & 3) {
                        case 0: m ^= seed; break;
                        case 1: h += Integer.lowestOneBit(seed) ^ h ^ m * seed; break;
                    }
                    k = m * value;
                    Integer.reverse(value);
                    // k was just set to m * value, so m becomes (m * value) ^ value.
                    m = k ^ value;
                    do {
                        k = (h + h) * 283 + (m + value + Integer.rotateLeft(h, k & 0x1f) ^ k);
                    } while (--round > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 23) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Walks the first 64 chars front to back, so pieces read in their original order; a piece
     * closes when bit 1 (value 2) of (rotateLeft(k, 14) - m) ^ h is zero.
     */
    public String[] splitChunksTwo(String input) {
        int h = seed;
        int k = 91961252;
        int m = Integer.reverseBytes(h) ^ 0x57b37a4;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // Parses as h += (h >>> (h & 0x1f)) - (m - c).
            h += (h >>> (h & 0x1f)) - (m - c);
            k = h - k;
            m ^= (m + seed) * 627 + seed * m;
            for (int r = 1; r >= 0; r--) {
                m -= h - c + (m + c);
                h = k - r + (Integer.reverseBytes(k) ^ m);
            }
            current.append(c);
            if (((Integer.rotateLeft(k, 14) - m ^ h) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans the first 32 values and returns the last index whose mixed word equals target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int k = 91960643;
        int m = Integer.bitCount(seed ^ target) ^ 0x57b3543;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t = k + (seed + k);
            int u = (t + m) * 507;
            int v = u - (value + m - (Integer.highestOneBit(u) ^ m));
            // t ^ 1 is t - 1 for odd t and t + 1 for even t, so the test holds exactly when t is
            // odd: t = 5 gives 4 <= 5, while t = 4 gives 5 <= 4.
            if ((t ^ 1) <= t) {
                k = t + (Integer.rotateRight(m, t & 0x1f) ^ (seed + m) * 27);
            } else {
                // Parses as t ^ (seed + t).
                k = t ^ seed + t;
            }
            // v - (k + v) is -k under wrap-around, so w does not depend on v.
            int w = v - (k + v);
            if ((Integer.rotateLeft(k, 31) - m ^ w) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups the first 32 values, last position first, into buckets 0 to 7 held in a
     * LinkedHashMap, so buckets appear in the order first hit; each list stores value ^ m for that
     * step's m.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int h = seed;
        int k = 91961346;
        int m = Integer.reverse(h) ^ 0x57b3802;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int t = m ^ (Integer.highestOneBit(value) ^ k);
            // k - k ^ k + t parses as 0 ^ (k + t), so mixed is t - (k + t), which is -k.
            int mixed = t - (k - k ^ k + t);
            int shift = mixed & 0x1f;
            // Parses as (h >> shift) & 3, giving 0 to 3.
            switch (h >> shift & 3) {
                case 0: k = k * h ^ Integer.rotateLeft(h, shift); break;
                case 1: mixed += (Integer.bitCount(seed) ^ mixed) + (h + h) * 125; break;
                case 2: mixed -= Integer.rotateLeft(mixed, seed & 0x1f); break;
                default: h -= h >>> (k & 0x1f); break;
            }
            m = mixed ^ mixed + value;
            k ^= (h + h) * 297 + (seed + h) * 559;
            // Clearing the sign bit keeps % 8 in 0 to 7.
            int bucket = ((Integer.rotateLeft(k, 1) + m ^ h) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ m);
        }
        return out;
    }

    /**
     * Generates n clamped to 0 to 64 packed longs like longSequence, but with a four-way update
     * per step chosen by bits of m at a position that counts down with i.
     */
    public List<Long> longSequenceAlt(int n) {
        int mix = seed ^ n;
        int k = 91960751;
        int m = Integer.reverseBytes(mix) ^ 0x57b35af;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = m - k ^ Integer.rotateLeft(k, k & 0x1f);
            k = t - ((t | mix) ^ t & 0x2a0);
            // mix - mix is 0, so mix gains k << (mix & 0x1f).
            mix += mix - mix + (k << (mix & 0x1f));
            // Parses as (m >>> ((limit - 1 - i) & 0x1f)) & 3, so the shift runs from limit - 1
            // down to 0, taken modulo 32.
            switch (m >>> (limit - 1 - i & 0x1f) & 3) {
                case 0: m = m * m + (m + k); break;
                case 1: mix -= (seed | m) ^ m & 0x2d5 ^ k - m; break;
                case 2: m = m + m - (mix >>> (k & 0x1f)); break;
                default: k -= mix + mix; break;
            }
            out.add((long) (Integer.rotateLeft(k, 13) ^ mix ^ m) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups the first 32 values, last position first, into buckets 0 to 12 in a TreeMap, so keys
     * iterate in ascending order; each list stores value ^ m for that step's m.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int h = seed;
        int k = 91960777;
        int m = Integer.reverse(h) ^ 0x57b35c9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int[] temp = new int[3];
            int value = values[limit - 1 - i];
            temp[0] = (k + h) * 219;
            temp[1] = h - value;
            temp[2] = (seed | h) ^ h & 0x172;
            for (int r = 0; r < 3; r++) {
                h = ((temp[r] | m) ^ m & 0x255) - (seed + m) * 325;
            }
            for (int r = 0; r < 2; r++) {
                if (((k | m) ^ k & 0x1fb) <= 15) {
                    // The RHS reduces to k ^ reverseBytes(value), so m becomes m ^ k ^
                    // reverseBytes(value).
                    m ^= m ^ k ^ (Integer.reverseBytes(value) ^ m);
                } else {
                    k -= (h ^ m) - (Integer.bitCount(seed) ^ m);
                }
            }
            m = m - (((seed | m) ^ m & 0x85) - (m + m)) ^ h - h;
            h = h - (m + h) * 219 - (Integer.rotateLeft(k, k & 0x1f) - (Integer.lowestOneBit(k) ^ m));
            // The sign bit is cleared, so % 13 yields 0 to 12.
            int bucket = ((Integer.rotateLeft(k, 30) ^ h ^ m) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ m);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals target, or -1.
     */
    public int searchIndex(int[] values, int target) {
        int k = 91960462;
        int m = Integer.bitCount(seed ^ target) ^ 0x57b348e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // m - m is 0, so t is -(k * value).
            int t = m - m - k * value;
            int u = k + (k * k ^ (Integer.lowestOneBit(k) ^ m));
            int v = (Integer.reverse(t) ^ u) + (t & 0x186 ^ (seed | t));
            int w = m - (m + v);
            // Parses as (u + w) & 3.
            switch (u + w & 3) {
                case 0: k = u - (value + v) * 685; break;
                case 1: k = u - Integer.rotateLeft(v, w & 0x1f); break;
                case 2: k = u ^ u >> (w & 0x1f); break;
                default: k = u - ((v | w) ^ v & 0x12c); break;
            }
            m = w - (Integer.reverseBytes(w) ^ v);
            if ((Integer.rotateLeft(k, 28) ^ v ^ m) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars front to back; a piece closes when bits 1 and 2 of rotateLeft(k,
     * 16) ^ h ^ m are both zero.
     */
    public String[] splitChunksThree(String input) {
        int h = seed;
        int k = 91960706;
        int m = Integer.reverseBytes(h) ^ 0x57b3582;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = h - (k + h + (h >>> (h & 0x1f)));
            for (int r = 0; r < 3; r++) {
                // (m | m) is m, so each pass adds m with bits 0x2c6 cleared; m is fixed, so k
                // grows by three times that.
                k += (m | m) ^ m & 0x2c6;
            }
            k = (k + t) * 673 + (m + c) * 781;
            // Parses as (highestOneBit(seed) ^ t) - t * c.
            h = (Integer.highestOneBit(seed) ^ t) - t * c;
            current.append(c);
            if (((Integer.rotateLeft(k, 16) ^ h ^ m) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals: out[i] is the long sum, with wrap-around, of the packed words built
     * for positions 0 to i, so words a0 and a1 give [a0, a0 + a1].
     */
    public long[] prefixLongs(int[] values) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x57b34a0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long carry = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Parses as (91960480 >> (h & 0x1f)) ^ k.
            int t = 91960480 >> (h & 0x1f) ^ k;
            int round = 3;
            // Three passes; each either recomputes k from t or lowers t, depending on whether t ^
            // k equals the constant.
            do {
                if ((t ^ k) != 91960480) {
                    k = ((0x57b34a0 | t) ^ 0x80) + Integer.rotateRight(t, t & 0x1f);
                } else {
                    t -= ((k | t) ^ k & 0x63) + (0x57b34a0 ^ t);
                }
            } while (--round > 0);
            int[] temp = new int[3];
            int u = t ^ (seed + 91960480 ^ t * value);
            h = u ^ k * u;
            // Parses as k -= (k - value) ^ (highestOneBit(91960480) ^ k).
            k -= k - value ^ (Integer.highestOneBit(91960480) ^ k);
            temp[0] = seed ^ 0x57b34a0;
            temp[1] = h >> (h & 0x1f);
            temp[2] = h * 91960480;
            for (int r = 0; r < 3; r++) {
                h = h ^ Integer.reverse(temp[r]) ^ 0x57b34a0;
            }
            // Each addend holds (rotateLeft(91960480, 4) - k) ^ h in its high 32 bits and the
            // constant 91960480 in its low 32 bits.
            carry += (long) (Integer.rotateLeft(91960480, 4) - k ^ h) << 32 ^ 91960480 & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Counts the first 32 items by trimmed text plus a hex tag of the running state, like
     * countHashedStrings, in first-seen order; a null item is counted under an empty base.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int h = seed;
        int k = 91961311;
        int m = Integer.reverseBytes(h) ^ 0x57b37df;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            for (int r = 0; r < 2; r++) {
                // Parses as h += (h | k) ^ (h & 0x3c), applied twice with h changing in between.
                h += (h | k) ^ h & 0x3c;
            }
            int t = h ^ (code + h ^ (Integer.reverse(seed) ^ h));
            // Parses as m -= (m + k) ^ (t + k).
            m -= m + k ^ t + k;
            k -= m - k - (t >> (seed & 0x1f));
            h = (m >> (t & 0x1f)) - (Integer.highestOneBit(k) ^ m);
            for (int r = 0; r < 3; r++) {
                h -= (k + seed) * 509 - k * m;
                // Parses as k += highestOneBit(seed) ^ m ^ (m + m).
                k += Integer.highestOneBit(seed) ^ m ^ m + m;
            }
            String base = items[i] == null ? "" : items[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(k, 26) + m ^ h) & 0x1f);
            int previous = result.get(key) == null ? 0 : result.get(key);
            result.put(key, previous + 1);
        }
        return result;
    }

}
