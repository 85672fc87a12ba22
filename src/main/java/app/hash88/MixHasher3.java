/*
 * Deterministic scramblers, hashes, splitters, bucket counters and key relabelers, each driven by
 * the public seed field plus its own fixed constants. Every method starts its working state
 * (usually s, k, h, m or t) from seed and constants, then evolves it across the input. No method
 * writes any field, so a result depends only on the arguments and the seed value read during the
 * call. Inputs are capped: arrays and token lists at 32 elements, strings at 64 characters,
 * matrices at 16 rows by 16 columns. Null inputs give an empty or zero-count result rather than an
 * exception.
 */
package app.hash88;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hashing and mixing helpers driven by a mutable seed.
 */
public final class MixHasher3 {
    /**
     * Read when each method starts, and by many methods again inside their loops. Changing it
     * changes every output, so two results can only be compared if the seed was the same for both.
     */
    public int seed = 965222;
    public final long baseKey = 278632604L;

    /**
     * Builds a running 64-bit accumulator and records its value after each element. Each output
     * therefore depends on all earlier inputs as well as the current one, and the array's last
     * element summarizes the whole capped input.
     */
    public long[] mixLongs(int[] values) {
        int s = seed;
        int k = 278632617;
        int h = Integer.reverse(s) ^ 0x109b98a9;
        // A null input gives an empty array, and any elements after the first 32 are never read.
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // Addition binds tighter than XOR here, so h is XORed with the sum of the shifted h
            // and (bitCount(k) ^ k). The shift amount is masked to 0..31, the range Java actually
            // uses for int shifts.
            int part = h ^ (h >> (k & 0x1f)) + (Integer.bitCount(k) ^ k);
            s ^= seed * k + (part ^ k);
            h = part - (((v | s) ^ s & 0x1ee) - ((k | part) ^ k & 0x27d));
            for (int j = 0; j < 3; j++) {
                k ^= s;
                s -= (Integer.reverse(s) ^ s) - (Integer.reverse(seed) ^ h);
            }
            // Precedence makes the subtracted word (rotateLeft(k, 31) + h) ^ s shifted into the
            // high 32 bits, XORed with k zero-extended through the 0xffffffffL mask as the low 32
            // bits. Without the mask, a negative k would sign-extend and overwrite the high half.
            acc -= (long) (Integer.rotateLeft(k, 31) + h ^ s) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines mode with seed, then runs a small state machine over each input byte to produce one
     * output byte. Together, mode and seed pick the starting state, so the same bytes scrambled
     * under two modes generally give different output.
     */
    public byte[] scrambleBytes(byte[] values, int mode) {
        int m = mode ^ seed;
        int k = 278632729;
        int h = Integer.reverseBytes(m) ^ 0x109b9919;
        // Output length equals the input length, capped at 32. A null input gives an empty array.
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            // Subtraction binds tighter than the mask, so (h - m) & 3 picks one of the four update
            // branches below. This value is always in 0..3, so exactly one branch runs for each
            // byte.
            int mod = h - m & 3;
            if (mod == 0) m ^= k >> (h & 0x1f);
            else if (mod == 1) k ^= (h | h) ^ h & 0x66;
            else if (mod == 2) m -= (h ^ m) + Integer.rotateLeft(k, m & 0x1f);
            else h ^= m;
            int s = seed;
            k = k - s + m * m;
            m -= (v + m) * 437;
            // This is a signed comparison of a wrapped product. The branch taken feeds back into k
            // or m, so it changes all later bytes as well as this one.
            if (s * h >= m) {
                h += h ^ m;
                m ^= k - h ^ (Integer.reverseBytes(k) ^ k);
            } else {
                k ^= h << (h & 0x1f);
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int. For example, a mixed
            // value of 0x1234 stores the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(k, 15) ^ m ^ h);
        }
        return out;
    }

    /**
     * Copies a map into a new insertion-ordered map. Each key becomes prefix + original key + a
     * hex suffix, and each value is its string form. The suffix comes from a state that is carried
     * from entry to entry, so it depends on every earlier key in the source's iteration order, not
     * just on the current key.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int t = 278633110;
        int h = Integer.reverseBytes(s) ^ 0x109b9a96;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map, and a null prefix is treated as no prefix.
        if (source == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null". That text then supplies both
            // the hash code and the visible key.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int next = h ^ (h * t ^ t * s);
            int step = t ^ (s ^ hc) + Integer.rotateRight(s, hc & 0x1f);
            h = next + (step * next + (next + next));
            t = step * step - (seed ^ s);
            int rounds = 2;
            // The do-while body runs exactly twice, with rounds equal to 2 and then 1, before the
            // condition becomes false.
            do {
                if (s - rounds < rounds) {
                    h -= h + h + (Integer.lowestOneBit(s) ^ s);
                } else {
                    s += ((h | s) ^ h & 0x3c9) - (t ^ s);
                }
            } while (--rounds > 0);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters long (for example, -1 gives "ffffffff"). Because
            // the suffix length varies and is not delimited, a boundary between key and suffix
            // cannot be recovered from the result.
            String key = safePrefix + k + Integer.toHexString(Integer.rotateLeft(t, 10) - h ^ s);
            // If two entries produce the same final key, the later value replaces the earlier one.
            // LinkedHashMap keeps the position where that key was first inserted.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters of text over 11 buckets. Each character adds a weight of 1 to 4
     * to a single bucket, so the bucket totals sum to between max and 4 × max. Empty or null text
     * gives all zeros.
     */
    public int[] bucketCountsMod11(String text) {
        int s = seed;
        int k = 278633260;
        int h = Integer.bitCount(s) ^ 0x109b9b2c;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        // There is one slot for each possible remainder of the modulo 11 below.
        int[] out = new int[11];
        for (int i = 0; i < max; i++) {
            safe.charAt(i);
            int step = s ^ Integer.lowestOneBit(h);
            s = Integer.rotateRight(step, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                int t = (s ^ s) + Integer.rotateRight(step, s & 0x1f);
                step = Integer.rotateLeft(t, t & 0x1f) - (Integer.highestOneBit(s) ^ k);
            }
            for (int j = 0; j < 4; j++) {
                if ((seed ^ k) == step) {
                    step += s + k ^ ((s | s) ^ s & 0x378);
                } else {
                    k ^= Integer.lowestOneBit(s) ^ k;
                }
            }
            k = Integer.bitCount(k) ^ s;
            h = step - (s - seed);
            // Clearing the sign bit keeps % 11 non-negative. A mixed value of -1 becomes
            // 2147483647, and 2147483647 % 11 = 1, so it lands in bucket 1. The weight (h & 3) + 1
            // is always between 1 and 4.
            out[((Integer.rotateLeft(k, 17) ^ s ^ h) & 0x7fffffff) % 11] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Maps one int to another through a branch, a two-round loop and a final combine, all keyed by
     * seed. The same value and seed always give the same result.
     */
    public int mixInt(int value) {
        int m = seed ^ value;
        int k = 278632706;
        int h = Integer.reverse(m) ^ 0x109b9902;
        // The shift binds tighter than !=, so this compares the constant shifted left by value &
        // 0x1f with m. The first branch derives new k and h from m, while the other branch
        // replaces m with a shifted h.
        if (278632706 << (value & 0x1f) != m) {
            int bits = m & 0x1f;
            k = m >> bits ^ Integer.rotateRight(m, bits);
            h += h + m ^ ((k | h) ^ k & 0xe8);
        } else {
            m = h >> (h & 0x1f);
        }
        int t = h - ((Integer.reverseBytes(seed) ^ m) + (m ^ h)) ^ k;
        int rounds = 2;
        int shift;
        // Runs twice. Shift keeps the amount from the last round, and the line after the loop
        // reuses it.
        do {
            shift = m & 0x1f;
            if (k >> shift <= k) {
                k = (k + m) * 105;
            } else {
                k ^= k - rounds - Integer.rotateRight(m, seed & 0x1f);
            }
        } while (--rounds > 0);
        int u = k - (m << shift);
        // Precedence groups this as m ^ (t - m) ^ (rotateLeft(u, 9) - (t - (u + t) * 973)). All
        // arithmetic wraps modulo 2^32.
        return m ^ t - m ^ Integer.rotateLeft(u, 9) - (t - (u + t) * 973);
    }

    /**
     * Multiplies each value by a factor from 1 to 128 and divides it by |h| + 1. Both numbers are
     * positive, so the sign of each value is kept, NaN stays NaN and infinities stay infinite. For
     * example, value 2.0 with factor 5 and h = -3 gives 2.0 × 5 / 4 = 2.5.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int k = 278633170;
        int h = Integer.reverseBytes(s) ^ 0x109b9ad2;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits. Values that differ
            // only in their high bits, such as sign or exponent, feed the same number into the
            // mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = (s | k) ^ k & 0x1cf;
            int next = Integer.reverse(bits) ^ h ^ (Integer.reverseBytes(mix) ^ mix);
            Integer.reverseBytes(mix);
            int j = 0;
            while (j < 2) {
                h *= mix;
                j++;
            }
            int t = mix + (h - mix);
            k = next + next * h;
            if (((bits | k) ^ k & 0x1b2) == h) {
                s = t ^ (k ^ t ^ k * k);
                k = (s + h) * 541 - (h ^ h);
            } else {
                s = t ^ (Integer.lowestOneBit(t) ^ k);
            }
            h -= Integer.bitCount(s) ^ k;
            // h is converted to double before Math.abs, so h = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int. The divisor is therefore always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(k, 23) - h ^ s) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters from last to first and cuts the reversed text into
     * chunks wherever the low bit of a mixed state is zero. Joining the chunks gives back that
     * prefix reversed. No chunk is ever empty.
     */
    public List<String> splitChunks(String value) {
        int s = seed;
        int k = 278633443;
        int h = Integer.bitCount(s) ^ 0x109b9be3;
        String safe = value == null ? "" : value;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            // The index runs from max - 1 down to 0. For "abc" the characters arrive as c, b, a,
            // so a result might be ["cb", "a"].
            char c = safe.charAt(max - 1 - i);
            h = (h ^ c) + (k ^ c);
            int step = s ^ s * h - Integer.rotateRight(s, seed & 0x1f);
            int next;
            if ((Integer.highestOneBit(c) ^ h) < h) {
                next = step - (Integer.bitCount(c) ^ k);
                k ^= (k + next) * 597 + (k << (c & 0x1f));
            } else {
                next = step & 0x13d ^ (step | step);
            }
            k += (k + h) * 919;
            s = next + ((next | next) ^ next & 0xa6 ^ h + c);
            buf.append(c);
            // The current character is already in the buffer, so each chunk ends with the
            // character that triggered the cut.
            if (((Integer.rotateLeft(k, 6) ^ s ^ h) & 1) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Emits any characters left over after the last cut. Empty input adds nothing, so it gives
        // an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed check equals needle, or -1 if
     * none does. The check compares a state built from needle, seed and every element so far, not
     * values[i] itself, so it is not a plain equality search.
     */
    public int findIndex(int[] values, int needle) {
        int m = seed ^ needle;
        int k = 278633319;
        int h = Integer.reverse(m) ^ 0x109b9b67;
        // A null array gives max 0, so the loop is skipped and -1 is returned.
        int max = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int cur = values[i];
            int mix = h ^ k + m;
            k = (m + mix) * 207 - (seed + mix) * 445;
            h = mix - ((mix | m) ^ mix & 0x3a2);
            int t = m + (Integer.rotateLeft(k, k & 0x1f) + (seed + k) * 135);
            Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                t -= (t | h) ^ t & 0x1db ^ (h ^ k);
            }
            m = t + ((t ^ cur) + (cur + k) * 615);
            // The loop does not stop at a match. A later match overwrites found, so the highest
            // matching index is the one returned.
            if ((Integer.rotateLeft(k, 24) ^ m ^ h) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits up to 64 characters in forward order. A chunk ends after each character for which the
     * low bit of (rotateLeft(k, 17) + h) ^ s is zero. Joining the chunks gives back the capped
     * input, and no chunk is empty.
     */
    public List<String> splitWords(String value) {
        int s = seed;
        int k = 278633239;
        int h = Integer.reverse(s) ^ 0x109b9b17;
        String safe = value == null ? "" : value;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            int step = k + (Integer.reverse(c) ^ h);
            int t = s ^ step * s - (step << (step & 0x1f));
            k = step - ((h + c) * 603 + (h - t));
            int rounds = 3;
            do {
                if (t - rounds != 27) {
                    h += seed + h - (h + k) * 759;
                } else {
                    k -= Integer.rotateRight(k, h & 0x1f) + (Integer.reverseBytes(k) ^ h);
                }
            } while (--rounds > 0);
            s = k * k + (k ^ c);
            buf.append(c);
            // The addition is done before the XOR. A zero low bit closes the chunk that includes
            // the current character.
            if (((Integer.rotateLeft(k, 17) + h ^ s) & 1) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Scales each value by a factor from 1 to 128 and divides it by |h| + 1, using state built
     * from the low 32 bits of each value's bit pattern. The state carries over, so each output
     * also depends on the earlier elements.
     */
    public double[] mixDoubles(double[] values) {
        int s = seed;
        int k = 278632784;
        int h = Integer.bitCount(s) ^ 0x109b9950;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int next = k + ((h + k) * 397 + (k ^ seed));
            h = s >>> (s & 0x1f);
            if (next - seed == 22) {
                next = next + ((h + h) * 559 + ((next | next) ^ next & 0x186)) + (s + s) * 525;
            } else {
                s -= (bits + s) * 819 ^ h + h;
            }
            k = next + next * s;
            // The factor is ((rotateLeft(k, 14) - h) ^ s) & 0x7f, plus 1. The divisor is at least
            // 1 because h is converted to double before taking its absolute value.
            out[i] = values[i] * (((Integer.rotateLeft(k, 14) - h ^ s) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 × 16 cells in row-major order into one 64-bit value. Null rows are skipped,
     * and rows may have different lengths.
     */
    public long hashMatrix(int[][] rows) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x109b9c1e;
        // A null matrix gives max 0, so the method goes straight to the final combine using the
        // seed-derived state.
        int max = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < max; r++) {
            int[] current = rows[r];
            // A null row adds nothing and leaves the state as it was for the next row.
            if (current == null) {
                continue;
            }
            int width = Math.min(current.length, 16);
            for (int c = 0; c < width; c++) {
                int v = rows[r][c];
                for (int j = 0; j < 2; j++) h ^= Integer.bitCount(278633502) ^ h;
                int t = h - (h ^ s ^ ((h | 0x109b9c1e) ^ h & 0x3cc));
                h = t + (v * t ^ ((seed | t) ^ t & 0x339));
                // The multiplication wraps modulo 2^32, so s changes once per cell in a fixed
                // sequence that depends only on seed and the number of cells visited.
                s = s * 278633502 ^ 0x82cb9f1c;
            }
        }
        // The high 32 bits hold rotateLeft(constant, 14) ^ s ^ h. The low 32 bits are the masked
        // constant, so only the high half varies with the input and the seed.
        return (long) (Integer.rotateLeft(278633502, 14) ^ s ^ h) << 32 ^ 278633502 & 0xffffffffL;
    }

    /**
     * Produces one int per input element, up to 32. The state carries over, so out[i] depends on
     * values[0..i] and seed.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int k = 278632703;
        int h = Integer.reverse(s) ^ 0x109b98ff;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int next = h - (s + seed);
            k += (s + next) * 549;
            if ((s + next) * 13 != next) {
                s ^= s + v ^ ((next | v) ^ next & 0x1ae);
            } else {
                k += Integer.rotateLeft(k, seed & 0x1f);
            }
            int t = next - next * k;
            h = t + (v + t);
            s = (s + h) * 853 + seed * h;
            int j = 1;
            // j starts at 1 and the post-decrement test passes only once, so this body runs
            // exactly one time for each element.
            while (j-- > 0) {
                int diff = s - h;
                if (diff < h) {
                    s -= h - h ^ (seed ^ h);
                } else {
                    h ^= diff + (seed ^ h);
                }
            }
            // The output is rotateLeft(k, 10) ^ s ^ h, built from the three state words after this
            // element.
            out[i] = Integer.rotateLeft(k, 10) ^ s ^ h;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and cuts a chunk whenever the low three bits of
     * the mixed state are zero. On average this gives longer pieces than the one-bit cuts used by
     * the other splitters. The pieces are returned as an array.
     */
    public String[] splitTokens(String value) {
        int s = seed;
        int k = 278633171;
        int h = Integer.reverseBytes(s) ^ 0x109b9ad3;
        String safe = value == null ? "" : value;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            // Characters are consumed in reverse, so the tokens, read in order and joined, spell
            // the capped prefix backwards.
            char c = safe.charAt(max - 1 - i);
            int rounds = 3;
            do {
                if ((k + rounds) * 267 != h) {
                    s += s + s;
                } else {
                    k += s * rounds;
                }
            } while (--rounds > 0);
            int t = h ^ seed + k + (h + c);
            int j = 1;
            while (j-- > 0) {
                if (t << (t & 0x1f) == j) {
                    t = seed * k;
                } else {
                    k += k ^ k;
                }
            }
            int next = (t ^ Integer.rotateLeft(s, t & 0x1f) ^ Integer.lowestOneBit(seed)) + ((s | s) ^ s & 0x89)
                    ^ Integer.rotateLeft(k, seed & 0x1f);
            h = next >> (next & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f);
            buf.append(c);
            // The mask is 7, so a cut needs three zero bits rather than one.
            if (((Integer.rotateLeft(k, 28) + h ^ s) & 7) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // An empty or null input gives a zero-length array, never null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * the evolving state, with each value's string form. Null source or prefix are handled the
     * same way as in the other relabelers.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String prefix) {
        int s = seed;
        int t = 278633014;
        int h = Integer.reverse(s) ^ 0x109b9a36;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int rounds = 2;
            do {
                if ((h + rounds) * 889 > t) {
                    s -= Integer.highestOneBit(h) ^ h ^ (Integer.reverse(hc) ^ s);
                } else {
                    t = Integer.rotateRight(s, rounds & 0x1f);
                }
            } while (--rounds > 0);
            // (t ^ h) & 3 is always in 0..3. Cases 1 and 2 leave h unchanged, while cases 0 and 3
            // fold h into itself.
            switch ((t ^ h) & 3) {
                case 0:
                    h ^= h * h;
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    h -= ((h | t) ^ h & 0x31a) - (Integer.bitCount(seed) ^ h);
                    break;
                default:
                    Integer.rotateLeft(t, h & 0x1f);
                    break;
            }
            int u = (t + t) * 993 - ((t | hc) ^ t & 0x1b6) + (t ^ t);
            int next = u + (u >> (h & 0x1f));
            h += next + h;
            int shifted = t >> (seed & 0x1f);
            s = next + (Integer.rotateLeft(t, hc & 0x1f) ^ shifted);
            // The suffix is (rotateLeft(t, 23) - h) ^ s in unsigned hex, 1 to 8 characters. Later
            // duplicates of a key replace earlier values.
            String key = safePrefix + k + Integer.toHexString(Integer.rotateLeft(t, 23) - h ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int. Both arguments enter m through a ^ b ^ seed, but a
     * also enters again on its own at the later step, so the two arguments play different roles.
     */
    public int combineInts(int a, int b) {
        int m = b ^ a ^ seed;
        int k = 278633088;
        int h = Integer.reverse(m) ^ 0x109b9a80;
        for (int j = 0; j < 2; j++) {
            int shift = k & 0x1f;
            if (m >>> shift >= m) {
                k += m << shift;
            } else {
                m -= (h | k) ^ h & 0x28c;
            }
        }
        // Operator precedence turns this into ((m | (h + ((a | h) ^ (h & 0x1cc)))) ^ (m & 0x2cc))
        // - m * m.
        int t = ((m | h + ((a | h) ^ h & 0x1cc)) ^ m & 0x2cc) - m * m;
        int u = t - (seed + t + (m >>> (t & 0x1f)));
        for (int j = 0; j < 4; j++) {
            if ((Integer.bitCount(seed) ^ m) < m) {
                u ^= Integer.highestOneBit(m);
            } else {
                u += u + k ^ (m ^ m);
            }
        }
        // The subtraction binds first, so the result is m ^ (rotateLeft(k, 15) - u).
        return m ^ Integer.rotateLeft(k, 15) - u;
    }

    /**
     * Splits up to 64 characters in forward order. A chunk closes when the low two bits of
     * rotateLeft(k, 21) ^ s ^ h are zero. The pieces are returned as an array, and joining them
     * gives back the capped text.
     */
    public String[] splitParts(String value) {
        int s = seed;
        int k = 278633319;
        int h = Integer.reverse(s) ^ 0x109b9b67;
        String safe = value == null ? "" : value;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            int step = k ^ h >> (k & 0x1f);
            int t = h - seed * step;
            for (int j = 0; j < 4; j++) {
                s -= (seed + step) * 481;
                t += (s | step) ^ s & 0x29 ^ (t + t) * 383;
            }
            for (int j = 3; j >= 0; j--) {
                int sum = t + s;
                if (sum != j) {
                    t += (step + step) * 985 - (s >> (c & 0x1f));
                } else {
                    step += sum;
                }
            }
            s = step ^ step;
            h = t ^ ((s | t) ^ s & 0xa8) + (t - step);
            k = step + ((h | h) ^ h & 0x246);
            buf.append(c);
            // The current character is already in the buffer, so each emitted piece ends with the
            // character whose state triggered the cut.
            if (((Integer.rotateLeft(k, 21) ^ s ^ h) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads up to 64 characters over 8 buckets. Each character adds a weight of 1 to 4 to a
     * single bucket. Empty or null text gives eight zeros.
     */
    public int[] bucketCountsMod8(String text) {
        int s = seed;
        int k = 278633338;
        int h = Integer.reverseBytes(s) ^ 0x109b9b7a;
        String safe = text == null ? "" : text;
        int[] out = new int[8];
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            int t = s + (k + s) * 79;
            for (int j = 3; j >= 0; j--) {
                k -= (t ^ t) - (Integer.reverseBytes(t) ^ k);
                t ^= (h | j) ^ h & 0x24d;
            }
            Integer.rotateRight(t ^ Integer.rotateLeft(h, seed & 0x1f), c & 0x1f);
            s = Integer.rotateRight(k, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                k ^= s + c;
                h -= k << (h & 0x1f) ^ (h ^ h);
            }
            // Clearing the sign bit first means % 8 simply keeps the low three bits, which gives
            // 0..7. For example, 0x7ffffffd gives bucket 5.
            out[((Integer.rotateLeft(k, 14) + h ^ s) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Relabels keys the same way as the other prefix methods: prefix + key + a state-derived hex
     * suffix. Each value is copied as its string form, and the source's iteration order is kept.
     */
    public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
        int s = seed;
        int t = 278633219;
        int h = Integer.bitCount(s) ^ 0x109b9b03;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int sum = h + t;
            int step = (t | s) ^ s & 0x3e5;
            t = step - (step + hc);
            h = sum - (sum + s);
            if (seed + t == 11) {
                int u = t - (s + t);
                t = u - (Integer.highestOneBit(hc) ^ s ^ (Integer.reverse(u) ^ s));
            } else {
                int shift = h & 0x1f;
                h ^= Integer.rotateLeft(s, shift) + (h >>> shift);
            }
            s += t;
            // The suffix is rotateLeft(t, 28) ^ s ^ h in unsigned hex. If a later entry builds a
            // key that already exists, that entry's value replaces the earlier one.
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(t, 28) ^ s ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like mixLongs, but the accumulator is updated by XOR. out[i] ^ out[i - 1] therefore recovers
     * the word contributed by element i, and out[0] is that word itself.
     */
    public long[] mixLongsFromInts(int[] values) {
        int s = seed;
        int k = 278633136;
        int h = Integer.reverse(s) ^ 0x109b9ab0;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = k + (Integer.reverse(seed) ^ k);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(h, seed & 0x1f) >= h) {
                    h ^= seed + s - (h & 0xfb ^ (h | t));
                } else {
                    t ^= t * t - Integer.rotateLeft(h, seed & 0x1f);
                }
            }
            switch (Integer.rotateRight(t, s & 0x1f) & 3) {
                case 0:
                    t -= t * v - (t ^ s);
                    break;
                case 1:
                    h = t + v;
                    break;
                case 2:
                    h -= h >>> (t & 0x1f);
                    break;
                case 3:
                    s = (t + t) * 189 + (s + seed);
                    break;
                default:
                    s += Integer.rotateRight(t, h & 0x1f);
                    break;
            }
            k = t - (Integer.bitCount(v) ^ t) ^ (s >>> (h & 0x1f) ^ (v + h) * 395);
            // The high 32 bits are (rotateLeft(k, 12) + h) ^ s, and the low 32 bits are k masked
            // so that it cannot sign-extend.
            acc ^= (long) (Integer.rotateLeft(k, 12) + h ^ s) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Another key relabeler. Each key's hash code is folded into s before a three-step update of
     * t, so later suffixes depend on every earlier key in iteration order.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> source, String prefix) {
        int s = seed;
        int t = 278633186;
        int h = Integer.bitCount(s) ^ 0x109b9ae2;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            s += (k.hashCode() | t) ^ t & 0x36e;
            for (int j = 0; j < 3; j++) {
                if (h * s != j) {
                    t = t & 0x1ac ^ (t | s) ^ Integer.rotateRight(h, h & 0x1f);
                } else {
                    t += h >>> (t & 0x1f) ^ h + h;
                }
            }
            h ^= t << (t & 0x1f);
            t ^= (s + t) * 503;
            // The key is prefix + String.valueOf(key) + unsigned hex of (rotateLeft(t, 2) - h) ^
            // s.
            String key = safePrefix + k + Integer.toHexString(Integer.rotateLeft(t, 2) - h ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Weights each value using state built from its low 32 bits, with a carried h and s. The
     * factor is between 1 and 128 and the divisor is at least 1, so the result keeps the sign of
     * the value.
     */
    public double[] weightDoubles(double[] values) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x109b9c55;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step;
            if ((s - (h + bits) * 887 ^ ((0x109b9c55 | bits) ^ 0x11) - ((bits | h) ^ h & 0x2f0)) - 1 != h) {
                step = h - seed ^ h;
            } else {
                step = h * h + h;
            }
            h = Integer.rotateRight(278633557, step & 0x1f) + step;
            s = 278633557 - seed + Integer.rotateLeft(h, h & 0x1f);
            // Only s and h vary in the factor. The rotated constant is the same for every element.
            out[i] = values[i] * (((Integer.rotateLeft(278633557, 21) ^ s ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps each int to an int using only a carried h started from reversed seed. Element i depends
     * on seed and i, and on its own value v only through the final combine.
     */
    public int[] transformInts(int[] values) {
        int h = Integer.reverse(seed) ^ 0x109b9b98;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = (h ^ h) - ((h | 0x109b9b98) ^ 0x110);
            h = Integer.rotateRight(t, t & 0x1f) ^ Integer.rotateLeft(278633368, 24);
            for (int j = 0; j < 4; j++) {
                t ^= ((t | t) ^ t & 0x152) <= t ? t * h + Integer.rotateRight(h, h & 0x1f) : (t + h) * 933;
            }
            // Precedence groups this as (rotateLeft(C, 16) + h) ^ (t + (v + h - (h ^ t))), with
            // all arithmetic wrapping.
            out[i] = Integer.rotateLeft(278633368, 16) + h ^ t + (v + h - (h ^ t));
        }
        return out;
    }

    /**
     * Scans up to 32 elements and reports the last index where rotateLeft(k, 20) ^ m ^ h equals
     * needle, or -1. Each element updates k, m and h, so a match depends on the whole prefix.
     */
    public int locateIndex(int[] values, int needle) {
        int m = seed ^ needle;
        int k = 278632886;
        int h = Integer.reverseBytes(m) ^ 0x109b99b6;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int cur = values[i];
            k -= (h + cur) * 575;
            for (int j = 0; j < 4; j++) {
                m -= h >>> (h & 0x1f);
                h ^= h - k + h * j;
            }
            int t = h - (m + m);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                m -= m + m + k * k;
            }
            h = t - k;
            int sum = m + k;
            m = sum + (k - k - ((cur | sum) ^ sum & 0xd5));
            // found is overwritten and the loop keeps going, so this returns the highest matching
            // index, not the first.
            if ((Integer.rotateLeft(k, 20) ^ m ^ h) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes each of up to 32 inputs into an int, then sorts the results. The returned positions
     * therefore no longer line up with the input indices.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int s = seed;
        int k = 278633244;
        int h = Integer.bitCount(s) ^ 0x109b9b1c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] parts = {h - s, Integer.rotateRight(k, h & 0x1f)};
            for (int j = 0; j < 2; j++) {
                int low = Integer.lowestOneBit(parts[j]) ^ k;
                s = s * parts[j] ^ low;
            }
            h ^= ((seed | k) ^ k & 0x79) + Integer.rotateRight(h, s & 0x1f);
            s -= seed ^ k;
            int t = k - ((s | k) ^ s & 0x131);
            int u = t + (Integer.rotateLeft(h, v & 0x1f) ^ (Integer.bitCount(s) ^ t));
            k = u ^ (h >>> (seed & 0x1f)) - (s >>> (seed & 0x1f));
            // Mixing of element i is finished here. Sorting starts only after all n values are
            // stored, because it moves them around.
            out[i] = Integer.rotateLeft(k, 27) - h ^ s;
        }
        // Insertion sort, descending when the flag is set.
        for (int i = 1; i < n; i++) {
            // The element being inserted is saved before larger (or, for descending, smaller)
            // elements shift right over its slot.
            int current = out[i];
            int j;
            // The strict comparison stops at equal values, so the sort is stable and a run of
            // equal values needs no extra shifts. For example, [3, 1, 2] ascending becomes [1, 2,
            // 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j has stopped one position before the insertion point, which is why the value goes
            // into j + 1.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed check equals needle, or -1 for a null array, an empty
     * array or no match. Only the first 32 elements are visited.
     */
    public int searchIndex(int[] values, int needle) {
        int m = seed ^ needle;
        int k = 278632845;
        int h = Integer.reverse(m) ^ 0x109b998d;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            h += values[i] + m ^ m << (m & 0x1f);
            m += seed * h ^ m + seed;
            for (int j = 0; j < 3; j++) {
                if ((m ^ h) <= k) {
                    k ^= h - m;
                } else {
                    m = k + m - ((m | k) ^ k & 0x22c);
                }
            }
            int rounds = 4;
            do {
                if (k + m < rounds) {
                    m = (m ^ h) - ((m | h) ^ h & 0xbd);
                } else {
                    m ^= ((k | m) ^ k & 0x1c2) - seed * k;
                }
            } while (--rounds > 0);
            k = seed ^ h;
            // k was just reset to seed ^ h, so the comparison uses the freshest h on both sides.
            if ((Integer.rotateLeft(k, 16) ^ m ^ h) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each value by a factor from 1 to 128 and divides by |h| + 1. The state is built from
     * the value's low 32 bits and carried to the next element.
     */
    public double[] adjustDoubles(double[] values) {
        int s = seed;
        int k = 278633259;
        int h = Integer.reverse(s) ^ 0x109b9b2b;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                s -= (s >> (h & 0x1f)) + (h + k) * 207;
            }
            int t = s - (Integer.reverseBytes(k) ^ s);
            h ^= h >> (seed & 0x1f);
            int u = h + bits;
            int mod = h + t & 3;
            if (mod == 0) {
                h ^= h ^ bits;
            } else if (mod == 1) {
                Integer.bitCount(t);
            } else {
                h ^= t + t - Integer.rotateLeft(u, u & 0x1f);
            }
            s = t - (h - h);
            k = Integer.rotateLeft(s, s & 0x1f);
            // The factor is ((rotateLeft(k, 3) + h) ^ s) & 0x7f, plus 1.
            out[i] = values[i] * (((Integer.rotateLeft(k, 3) + h ^ s) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, visited last to first, together with salt and seed,
     * into one int. Empty or null text skips the loop and returns a value from salt and seed
     * alone.
     */
    public int hashString(String text, int salt) {
        int m = salt ^ seed;
        int k = 278633121;
        int h = Integer.reverseBytes(m) ^ 0x109b9aa1;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            // Reverse order means "ab" and "ba" feed the same characters in different sequences
            // into the state.
            char c = safe.charAt(max - 1 - i);
            int step = k + (((m | h) ^ m & 0x1be) - (h + k) * 477);
            int product = m * step;
            // When the product is exactly 31, step keeps its previous value instead of taking the
            // product.
            if (product != 31) {
                step = product;
            }
            int t = c + step;
            k = step + ((Integer.bitCount(step) ^ m) - (step - m));
            h = (k ^ m) - (t ^ t);
        }
        // The three state words are combined as rotateLeft(k, 12) ^ m ^ h.
        return Integer.rotateLeft(k, 12) ^ m ^ h;
    }

    /**
     * Counts up to 32 tokens under labels made of the trimmed token plus a state-derived hex
     * suffix from "0" to "1f". The state evolves with each token, so the same token can land under
     * different labels at different positions. The counts sum to the number of tokens processed.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int k = 278633462;
        int h = Integer.reverseBytes(s) ^ 0x109b9bf6;
        int max = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and is labelled with just the suffix, so it is counted
            // rather than skipped.
            int hc = token == null ? 0 : token.hashCode();
            int count = 1;
            // (k | k) is just k, so the selector is (k ^ (k & 0x36c)) & 3, which is always in
            // 0..3.
            switch (((k | k) ^ k & 0x36c) & 3) {
                case 0:
                    h ^= (h + s) * 133 + (k - k);
                    break;
                case 1:
                    h += Integer.rotateLeft(s, h & 0x1f) - ((s | hc) ^ s & 0x1e5);
                    break;
                case 2:
                    s ^= (seed | s) ^ s & 0x79;
                    break;
                case 3:
                    k ^= seed * k ^ s + k;
                    break;
                default:
                    h = Integer.rotateLeft(k, hc & 0x1f) - (h << (hc & 0x1f));
                    break;
            }
            int t = k + (seed + k - k * h);
            for (int j = 0; j < 4; j++) {
                int u = t - (((t | hc) ^ t & 0x1a9) - (t - h));
                t = u + ((u | h) ^ u & 0xa0);
            }
            h -= hc ^ h;
            s += (s | t) ^ s & 0x19c;
            k = Integer.rotateRight(t, seed & 0x1f) + ((s | seed) ^ s & 0x181);
            String original = tokens[i];
            // Masking with 0x1f limits the suffix to 32 possible hex strings, each one or two
            // characters long.
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(k, 29) ^ s ^ h) & 0x1f);
            // The first time a label is seen, count stays 1. After that, the stored count is
            // incremented, and LinkedHashMap keeps the position of the label's first occurrence.
            Integer previous = out.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(label, count);
        }
        return out;
    }

    /**
     * Folds up to 16 rows in order into a 64-bit hash, reading each row's cells right to left.
     * Null rows are skipped.
     */
    public long hashMatrixReversed(int[][] rows) {
        int s = seed;
        int k = 278632741;
        int h = Integer.reverse(s) ^ 0x109b9925;
        int max = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < max; r++) {
            int[] current = rows[r];
            if (current == null) {
                continue;
            }
            int width = Math.min(current.length, 16);
            for (int c = 0; c < width; c++) {
                // This reads from the right end of the capped width. For a row of 20 elements, the
                // cells visited are indices 15 down to 0.
                int v = rows[r][width - 1 - c];
                for (int j = 0; j < 2; j++) {
                    h += s - s;
                    s -= h << (k & 0x1f);
                }
                s = s + (s + v - Integer.rotateRight(s, seed & 0x1f)) ^ h * v;
                int t = k - s * h;
                k = t + ((Integer.reverse(t) ^ s) + ((h | v) ^ h & 0xe0));
                h += h * h - (v + h);
                for (int j = 3; j >= 0; j--) {
                    k ^= s * s ^ ((s | k) ^ s & 0x2a7);
                    h = Integer.rotateLeft(h, k & 0x1f) + (s >>> (j & 0x1f));
                }
            }
        }
        // The high 32 bits hold rotateLeft(k, 23) ^ s ^ h, and the low 32 bits hold k, masked to
        // prevent sign extension.
        return (long) (Integer.rotateLeft(k, 23) ^ s ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes up to 32 inputs into ints, then orders them with a selection sort. As with sortedMix,
     * the output positions do not follow the input order.
     */
    public int[] selectionSortedMix(int[] values, boolean descending) {
        int s = seed;
        int k = 278633310;
        int h = Integer.reverse(s) ^ 0x109b9b5e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k - (((s | h) ^ s & 0xb1) - (s + s) * 363);
            int u = s & 0x3b4 ^ (s | t) ^ t;
            s = h - h;
            k = u + (Integer.reverse(u) ^ u);
            int w = h - (k ^ k);
            h = w + (((w | seed) ^ w & 0x128) - (v + k) * 271);
            switch (s << (k & 0x1f) & 3) {
                case 0:
                    s += (s | s) ^ s & 0x247;
                    break;
                case 1:
                    k ^= (h | s) ^ h & 0x35a;
                    break;
                case 2:
                    k += Integer.reverse(h) ^ h;
                    break;
                case 3:
                    k -= (k >>> (s & 0x1f)) + (k >> (seed & 0x1f));
                    break;
                default:
                    h ^= k << (seed & 0x1f);
                    break;
            }
            out[i] = Integer.rotateLeft(k, 19) ^ s ^ h;
        }
        // Selection sort, descending when the flag is set.
        for (int i = 0; i < n; i++) {
            // best tracks the extreme value of the unsorted tail out[i..n-1], using a strict
            // comparison so ties keep the earliest index.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back and nothing changes.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit hash, visiting them from the last capped element back to
     * the first. For an empty or null array, k keeps its starting constant.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int k = 278632769;
        int h = Integer.reverseBytes(s) ^ 0x109b9941;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backwards over the capped range, so only the first 32 elements are
            // ever read.
            long v = values[n - 1 - i];
            // XORing the high half into the low half before truncating lets all 64 bits of v
            // influence the folded int.
            int folded = (int) (v ^ v >>> 32);
            int t = s * s - (seed + s) * 371;
            h = (Integer.reverse(t) ^ s) + (t << (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (s >> (seed & 0x1f) != j) {
                    h -= (s | h) ^ s & 0x2af;
                } else {
                    h = Integer.rotateRight(s, s & 0x1f);
                }
            }
            int shift = h & 0x1f;
            Integer.rotateLeft(h, shift);
            k = s - seed;
            if (k - seed >= folded) {
                Integer.rotateRight(s, shift);
                s = h - seed;
            } else {
                s = (s + s) * 377;
            }
        }
        // The high word is rotateLeft(k, 19) ^ s ^ h, and the low word is k. k is always the one
        // last assigned inside the loop, or the constant if the loop never ran.
        return (long) (Integer.rotateLeft(k, 19) ^ s ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Scales each value by a factor from 1 to 128 and divides by |h| + 1. k and h are carried from
     * element to element, and no separate s is kept.
     */
    public double[] rescaleDoubles(double[] values) {
        int k = 278632872;
        int h = Integer.reverseBytes(seed) ^ 0x109b99a8;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = k ^ ((h | seed) ^ h & 0x1d) - (seed + h) * 163;
            int u = (t + h) * 673;
            int rotated = Integer.rotateRight(h, u & 0x1f);
            k = t + (Integer.rotateLeft(u, bits & 0x1f) ^ rotated);
            int w = (h + k) * 681 ^ u ^ (Integer.reverse(seed) ^ k);
            h -= Integer.lowestOneBit(seed) ^ w;
            // The factor mixes w, h and a rotated k. As in the other double methods, both the
            // multiplier and the divisor are positive.
            out[i] = values[i] * (((w + (h + h) * 393 ^ Integer.rotateLeft(k, 25) - h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a four-way branch and a final combine.
     */
    public int scrambleInt(int value) {
        int m = seed ^ value;
        int h = Integer.bitCount(m) ^ 0x109b9b28;
        // The selector (reverse(m) ^ h) & 3 always falls in 0..3, so exactly one branch runs.
        int mod = (Integer.reverse(m) ^ h) & 3;
        if (mod == 0) {
            m += 278633256 + value ^ (seed ^ m);
        } else if (mod == 1) {
            h -= seed * 278633256 - (278633256 >> (value & 0x1f));
        } else if (mod == 2) {
            m = (278633256 + m) * 275;
        } else {
            Integer.rotateLeft(m, h & 0x1f);
        }
        int t = (h + m) * 565 + (Integer.highestOneBit(seed) ^ h);
        int u = m ^ (seed + t) * 97;
        // Precedence groups this as u ^ (rotateLeft(t, 23) + (value ^ h ^ (h + u) ^ h)).
        return u ^ Integer.rotateLeft(t, 23) + (value ^ h ^ h + u ^ h);
    }

    /**
     * Produces one int per input, up to 32. k is rewritten three times per element, and h carries
     * over, so out[i] depends on values[0..i].
     */
    public int[] deriveInts(int[] values) {
        int s = seed;
        int k = 278633480;
        int h = Integer.bitCount(s) ^ 0x109b9c08;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = (k >>> (h & 0x1f)) - (k + seed);
            int u = t + ((Integer.reverse(seed) ^ t) - (t + k));
            h = (u ^ (u - s ^ u * v)) - (Integer.reverse(v) ^ s);
            for (int j = 0; j < 3; j++) {
                k = seed * h - Integer.rotateLeft(k, s & 0x1f);
            }
            // The addition binds before the XOR, giving (rotateLeft(k, 1) + h) ^ s.
            out[i] = Integer.rotateLeft(k, 1) + h ^ s;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed check (rotateLeft(u, 11) + h) ^ m equals needle, or -1. h
     * is never updated inside the loop, so only m and u carry information between elements.
     */
    public int matchIndex(int[] values, int needle) {
        int m = seed ^ needle;
        int h = 0x109b99a0 ^ Integer.reverse(m);
        int max = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int cur = values[i];
            int t = h - seed;
            int u = seed * t ^ t;
            m -= (h + m) * 409 - (cur + u) * 223;
            for (int j = 0; j < 3; j++) {
                if (((h | m) ^ h & 0x2a8) != h) {
                    u += (Integer.bitCount(u) ^ m) - (m + h) * 421;
                } else {
                    m = m & 0x13e ^ (m | m);
                }
            }
            // The sum is taken before the XOR. A later match overwrites an earlier one.
            if ((Integer.rotateLeft(u, 11) + h ^ m) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives two state words from a, b and seed, builds two positive numbers from |a|, |b| and
     * low state bits, and XORs their greatest common divisor with a final state mix.
     */
    public long gcdMix(int a, int b) {
        int m = a ^ b ^ seed;
        int t = (Integer.bitCount(m) ^ 0x109b9ba7) + (seed + 278633383 - (0x109b9ba7 ^ Integer.lowestOneBit(a)));
        int u = t * m;
        if (t + u < m) {
            int v = u - (u - a + Integer.rotateRight(t, seed & 0x1f));
            u = v - (t + m - seed * v);
        } else {
            m -= seed * t;
        }
        int w = t + ((m ^ seed) + (t - seed));
        int mod = w >> (a & 0x1f) & 3;
        if (mod == 0) {
            w = m * seed;
        } else if (mod == 1) {
            m -= Integer.rotateRight(m, w & 0x1f) ^ u - a;
        } else if (mod == 2) {
            m ^= u + m;
        } else {
            u += w + m;
        }
        // Greatest common divisor of two positive values derived from the inputs.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        // The arithmetic is done in long, so Math.abs of Integer.MIN_VALUE gives 2147483648.
        // Adding 1 plus a byte of state means x and y are both at least 1, so the loop below
        // terminates.
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm. For x = 12 and y = 18, the pairs go (18, 12), then (12, 6), then (6,
        // 0), leaving x = 6.
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression m ^ (rotateLeft(u, 21) + w) is sign-extended to long before the XOR.
        // A negative value therefore flips all 32 high bits of the gcd.
        return x ^ (m ^ Integer.rotateLeft(u, 21) + w);
    }

    /**
     * Uses the same gcd scheme as gcdMix, but with different state words: w and t set the offsets
     * added to |a| and |b|, and d enters the final mix.
     */
    public long gcdHash(int a, int b) {
        int h = Integer.reverse(a ^ b ^ seed) ^ 0x109b9b75;
        int t = 0x109b9b75 ^ h * a + 278633333 * a;
        int u = (h + h) * 427;
        int w;
        if (t * h < h) {
            w = Integer.rotateRight(u, t & 0x1f) + (u + h) * 405;
        } else {
            w = (u ^ Integer.highestOneBit(seed)) - (h ^ h);
        }
        int d = h ^ (Integer.reverse(a) ^ h) - Integer.rotateLeft(h, a & 0x1f);
        // Greatest common divisor of two positive values derived from the inputs.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        // As above, the long arithmetic and the +1 keep both operands positive, so Euclid's loop
        // ends with x equal to their gcd.
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The subtraction happens before the inner XOR, so the mixed int is w ^ (rotateLeft(t, 6)
        // - d), sign-extended before it is XORed into the gcd.
        return x ^ (w ^ Integer.rotateLeft(t, 6) - d);
    }

    /**
     * Folds up to 16 × 16 cells in row-major order into a 64-bit hash. Null rows are skipped, and
     * a four-way switch picks how t or u absorbs each cell.
     */
    public long hashGrid(int[][] rows) {
        int s = seed;
        int k = 278632651;
        int h = Integer.reverse(s) ^ 0x109b98cb;
        int max = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < max; r++) {
            int[] current = rows[r];
            if (current == null) {
                continue;
            }
            int width = Math.min(current.length, 16);
            for (int c = 0; c < width; c++) {
                int v = rows[r][c];
                int t = h + (s ^ v);
                int u = k - (((t | k) ^ t & 0x312) >= 7 ? (seed + s) * 431 + k * k : k >> (k & 0x1f));
                // The selector ((s | u) ^ (s & 0x27f)) & 3 is always in 0..3.
                switch (((s | u) ^ s & 0x27f) & 3) {
                    case 0:
                        t -= u * u;
                        break;
                    case 1:
                        t *= v;
                        break;
                    case 2:
                        u = u & 0x33d ^ (u | u);
                        break;
                    case 3:
                        t ^= (Integer.reverse(t) ^ s) - (u >> (seed & 0x1f));
                        break;
                    default:
                        s += ((t | v) ^ t & 0x371) + (u - t);
                        break;
                }
                k = u ^ (t << (v & 0x1f)) + (t ^ v);
                s = s + k ^ ((v | t) ^ t & 0x13c);
                h = t ^ k - s;
            }
        }
        // The high word is (rotateLeft(k, 14) - h) ^ s, and the low word is k zero-extended.
        return (long) (Integer.rotateLeft(k, 14) - h ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Sends value through a freshly built IntMixer, then mixes that result with seed in a fixed
     * sequence of steps.
     */
    public int chainedMix(int value) {
        // A new mixer instance is created on every call, and its result enters both the seed XOR
        // and the final term.
        int mixed = new app.mixing.IntMixer().mix(value);
        int m = seed ^ mixed;
        int base = (0x109b98dc ^ Integer.bitCount(m)) + (Integer.reverse(seed) ^ m);
        int step = base - (m - seed - (base - seed));
        int offset = -173146864 + Integer.rotateRight(step, mixed & 0x1f);
        int diff = m - (m + m + (m + offset));
        int result = diff + (Integer.rotateLeft(diff, diff & 0x1f) - Integer.rotateLeft(step, offset & 0x1f));
        return result ^ Integer.rotateLeft(offset, 18) - (step ^ (result >> (result & 0x1f)) + mixed * step);
    }
}
