/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into scrambled ints,
 * packed longs, transformed arrays, bucket maps, tagged counts, rekeyed maps and split string
 * pieces. Every method starts its working words from the public seed field and keeps them in
 * locals, and no method here assigns a field, so one call leaves nothing behind for the next.
 * Arrays are read up to their first 32 elements, strings up to their first 64 characters and
 * matrices up to 16 by 16, while maps are read in full; null inputs act as empty. The long results
 * put h in the low 32 bits and a rotated mix of the other words in the high 32 bits. Only
 * chainedMixInt calls out to HashMixer7 before its own mixing.
 */
package app.hash2;

import app.hash2.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
    /**
     * Starting value read by every method. It is public and non-final, so assigning it changes all
     * later results of this instance.
     */
    public int seed = 820059;
    public final long salt;

    public HashMixer6() {
        salt = 39286592L;
    }

    /**
     * Mixes the pair with seed, then builds two positive longs a and b from the absolute inputs
     * plus a low byte of the mix. It returns their greatest common divisor XORed with three mix
     * words. Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648).
     */
    public long hashPair(int left, int right) {
        // Both inputs and the seed are folded together first, so swapping left and right gives the
        // same acc; later steps read left alone and break that symmetry.
        int acc = left ^ right ^ seed;
        int g = Integer.reverseBytes(acc) ^ 0x2577abb;
        int h = acc ^ (g * g ^ acc >>> (acc & 31));
        int step = 39287483 + (h ^ g);
        int rotated;
        int reversed;
        // lowestOneBit(g) ^ g equals g only when lowestOneBit(g) is 0, which happens only for g ==
        // 0; any nonzero g takes the else branch.
        if ((Integer.lowestOneBit(g) ^ g) == g) {
            g -= (step + g) * 29;
            rotated = Integer.rotateLeft(h, left & 31);
            reversed = Integer.reverse(seed);
        } else {
            rotated = Integer.highestOneBit(left) ^ step;
            reversed = Integer.reverseBytes(g);
        }
        int mixed = rotated - (g ^ reversed);
        int folded = h ^ Integer.reverse(mixed);
        // Each pass shifts folded by the current low five bits of step and feeds the result back
        // into step, so the three passes chain rather than repeat.
        for (int i = 0; i < 3; i++) {
            int shifted = folded << (step & 31);
            step = Integer.reverseBytes(shifted) ^ mixed ^ shifted;
        }
        int rotatedRight = Integer.rotateRight(folded, left & 31);
        int delta = folded - step;
        int sum = mixed + (rotatedRight - delta);
        int tail = sum + folded + delta ^ step;
        // Adding 1 keeps both operands nonzero, so the loop below never starts with a zero
        // divisor. For example, left = -5 with a folded low byte of 0x10 gives a = 5 + 16 + 1 =
        // 22.
        long a = Math.abs((long) left) + (folded & 0xff) + 1L;
        long b = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // t keeps the old a; once a takes b and turns out zero, t is the divisor. Trace: a =
            // 12, b = 8 gives b = 4, then b = 0, then a = 0 and t = 4 is returned XORed with the
            // mix.
            long t = a;
            a = b;
            if (a == 0L) {
                return t ^ (folded ^ Integer.rotateLeft(tail, 14) ^ sum);
            }
            b = t % a;
        }
    }

    /**
     * Walks at most 16 rows and 16 columns, skipping null rows and reading each row from its last
     * kept column back to the first. It packs the final h into the low 32 bits. Ragged rows work
     * because cols is taken per row.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h = 39287413;
        int g = Integer.bitCount(state) ^ 0x2577a75;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                // Because & binds tighter than ^, this reads (h | h) ^ (h & 0x90). The same
                // precedence applies to every "(a | b) ^ a & mask" form in this class.
                state = h ^ g ^ ((h | h) ^ h & 0x90);
                for (int k = 1; k >= 0; k--) {
                    state -= Integer.bitCount(g) ^ h;
                    g -= ((h | state) ^ h & 0x15a) + h * k;
                }
                g = (g ^ state) + (Integer.bitCount(seed) ^ h);
                for (int k = 0; k < 3; k++) {
                    // The element enters the mix here, both subtracted directly and as the
                    // rotation distance of g.
                    state += state - v - Integer.rotateRight(g, v & 31);
                    h += Integer.reverse(h) ^ h;
                }
                h += (h | state) ^ h & 0x43 ^ h * state;
            }
        }
        // << binds before ^ and & before ^, so this is (word << 32) ^ (h & 0xffffffffL). The high
        // half is the rotated combination and the low half is h without sign extension.
        return (long) (Integer.rotateLeft(h, 6) ^ state ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one long per input, at most 32. Each slot is the XOR of the packed words of all
     * elements up to and including that index, so result[i] ^ result[i - 1] recovers the word
     * contributed by element i.
     */
    public long[] toLongHashes(int[] values) {
        int state = seed;
        int h = 39286713;
        int g = Integer.reverse(state) ^ 0x25777b9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long out = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += Integer.rotateRight(state, g & 31);
            for (int j = 0; j < 4; j++) {
                g = (h | v) ^ h & 0x126;
                h -= state + h + seed * state;
            }
            int t = state ^ (v ^ state) - (g + state);
            state = t ^ (h ^ h) - Integer.rotateRight(g, t & 31);
            // XOR-accumulating into out before storing is what makes each slot a running
            // combination instead of a per-element word.
            out ^= (long) (Integer.rotateLeft(h, 30) + g ^ state) << 32 ^ h & 0xffffffffL;
            result[i] = out;
        }
        return result;
    }

    /**
     * Produces one int per input, at most 32. state and h carry over between elements, so each
     * output depends on all earlier inputs as well as its own.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int h = 0x25778dd ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                h -= state * h;
            }
            int g = Integer.reverse(v) ^ state;
            // The arithmetic shift g >> (state & 31) keeps g's sign bit, so a negative g subtracts
            // a negative or -1 value here.
            state ^= Integer.rotateRight(h, h & 31) - (g >> (state & 31));
            h -= g ^ g;
            result[i] = Integer.rotateLeft(g, 11) + h ^ state;
        }
        return result;
    }

    /**
     * Reads the first 32 elements from last to first and returns one packed long. The element at
     * index 0 is therefore mixed in last.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int h = 39286917;
        int g = Integer.bitCount(state) ^ 0x2577885;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the 64-bit value into 32 bits by XORing its high half into its low half; for
            // example, 0x0000000100000002L gives 2 ^ 1 = 3.
            int low = (int) (v ^ v >>> 32);
            int doubled = h + h;
            int t = state - ((seed | state) ^ state & 0x12a);
            g = (h >> (t & 31) ^ ((doubled | h) ^ doubled & 0x36b)) + doubled;
            for (int k = 0; k < 3; k++) {
                t -= Integer.lowestOneBit(low) ^ g ^ (g + low) * 489;
                h ^= Integer.reverse(t) ^ g;
            }
            state = t + (g + g);
            for (int k = 0; k < 2; k++) {
                h -= g * state ^ (seed + h) * 129;
                g = (h ^ g) - g * g;
            }
        }
        return (long) (Integer.rotateLeft(h, 21) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Copies each entry into a LinkedHashMap under the key prefix + key + a hex tag, so output
     * order follows the input map's iteration order. Null keys and values become "null" through
     * String.valueOf, a null prefix acts as empty, and a null map yields an empty map. The tag
     * depends on the key's hashCode and on h, g and state carried from earlier entries, so one key
     * can get different tags at different positions. If two tagged keys coincide, the later put
     * replaces the earlier value.
     */
    public Map<String, String> prefixedEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 39287400;
        int g = Integer.bitCount(state) ^ 0x2577a68;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            g = (state ^ state) - (g + h);
            h -= Integer.reverseBytes(seed) ^ g;
            int t = state + (h - seed - (state + g) * 103);
            // Keeps the two low bits, giving a branch number in 0..3.
            int branch = ((h | h) ^ h & 0x2c9) & 3;
            if (branch == 0) {
                h += Integer.rotateRight(g, seed & 31);
            } else if (branch == 2) {
                Integer.highestOneBit(t);
            } else if (branch == 3) {
                g += g - seed;
            } else if (branch != 1) {
                h -= h >> (t & 31) ^ ((seed | g) ^ g & 0x3a8);
            }
            // The key enters the chain only here, through its byte-reversed hashCode; everything
            // before this line depends only on earlier entries.
            state = g - Integer.rotateLeft(h, h & 31) - (Integer.reverseBytes(keyHash) ^ h);
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(h, 12) ^ state ^ g);
            result.put(outKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Two rounds each pick between changing h and changing g by a signed comparison of rotated g
     * with 10. The rotation distance stays v & 31 in both rounds because v is fixed. The result
     * combines t, u, w and rotated h.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ seed;
        int h = 39286716;
        int g = Integer.reverseBytes(v) ^ 0x25777bc;
        for (int i = 0; i < 2; i++) {
            int shift = v & 31;
            if (Integer.rotateLeft(g, shift) >= 10) {
                h -= v + h ^ g * h;
            } else {
                g ^= (h + i) * 277 - (g << shift);
            }
        }
        int t = g - ((v | g) ^ v & 0x42);
        int u = v + (Integer.rotateRight(t, a & 31) ^ v + v);
        int w = t - u - (u >> (t & 31));
        return w ^ Integer.rotateLeft(h, 16) - (t + w * t);
    }

    /**
     * Reads at most the first 64 characters from last to first and emits one character per input
     * character. Each output is (x & 63) + 32, so output stays between ' ' (32) and '_' (95). Null
     * or empty input yields "".
     */
    public String scrambleString(String value) {
        int state = seed;
        int h = 39287248;
        int g = Integer.bitCount(state) ^ 0x25779d0;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = g - (state - h + (h + h));
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateRight(t, state & 31);
            }
            int u = state ^ (t * seed ^ h - seed);
            g = (u + h) * 885;
            int shift = g & 31;
            state = (g + u) * 269 - (u << shift);
            // The input character enters only here, after g and state have already been advanced
            // for this step.
            h ^= (c | g) ^ g & 0x3c6 ^ Integer.rotateLeft(g, shift);
            out.append((char) (((Integer.rotateLeft(h, 31) ^ state ^ g) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Puts each of up to 32 values into a bucket 0..6 and stores v ^ mask, not v itself, in that
     * bucket's list in input order. The TreeMap returns buckets in ascending key order and holds
     * only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int h = 39286625;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mask = (state | h) ^ state & 0x35b;
            for (int k = 2; k > 0; k--) {
                if (h * state <= k) {
                    h += mask * h ^ Integer.rotateLeft(h, v & 31);
                } else {
                    h = h - k ^ ((seed | state) ^ state & 0x377);
                }
            }
            // When v & 31 is 0 the shift is by zero, so state ^= state clears state to 0 for that
            // element.
            state ^= state << (v & 31);
            h = h + (state + mask ^ ((state | state) ^ state & 0x3b9)) ^ (state - v ^ mask - mask);
            // Clearing the sign bit before % keeps the remainder non-negative; a negative mix
            // would otherwise give buckets -6..-1.
            int bucket = ((Integer.rotateLeft(h, 12) ^ state ^ mask) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ mask);
        }
        return out;
    }

    /**
     * Returns running totals: acc[i] is the sum of the packed words for elements 0..i, and long
     * overflow wraps around.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int h = 39287411;
        int g = Integer.reverseBytes(state) ^ 0x2577a73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] acc = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = g ^ ((g | state) ^ g & 0x344);
            state = state + (h - h) + (Integer.reverse(h) ^ h);
            g = t + (h + state - (h + h) * 977);
            for (int k = 0; k < 2; k++) {
                g += (state << (g & 31)) + Integer.rotateLeft(h, v & 31);
                h -= (Integer.reverse(state) ^ state) - (g + h) * 993;
            }
            total += (long) (Integer.rotateLeft(h, 25) + g ^ state) << 32 ^ h & 0xffffffffL;
            acc[i] = total;
        }
        return acc;
    }

    /**
     * Returns one int per position, at most 32, produced from the words h, g and state, which
     * carry over from one position to the next.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int h = 39287127;
        int g = Integer.reverseBytes(state) ^ 0x2577957;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += seed ^ g;
            for (int k = 0; k < 2; k++) {
                g += h ^ g;
                state += state + g;
            }
            // g >>> (seed & 31) shifts by the seed's low five bits, so this shift distance is the
            // same at every position.
            int t = h + ((g >>> (seed & 31)) - (h ^ state));
            h = t + (((t | state) ^ t & 0x2d1) - (state << (g & 31)));
            result[i] = Integer.rotateLeft(h, 10) + g ^ state;
        }
        return result;
    }

    /**
     * Folds up to 32 longs, in input order, into one packed long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int h = 39287288;
        int g = Integer.reverseBytes(state) ^ 0x25779f8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            h += Integer.rotateLeft(g, g & 31);
            // The 64-bit value is first halved into 32 bits, then multiplied by the current g with
            // int overflow, and the product is taken from both state and g.
            int low = (int) (v ^ v >>> 32) * g;
            state -= low;
            g -= low;
            for (int j = 0; j < 2; j++) {
                // Integer.reverseBytes(j) is 0 for j = 0 and 0x01000000 for j = 1, so the two
                // passes compare slightly different values of h against g.
                if ((Integer.reverseBytes(j) ^ h) < g) {
                    g -= g + state;
                } else {
                    state = ((g | g) ^ g & 0x70) + seed * g;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 31) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty pieces. After each
     * character is appended, the piece closes when bit 2 of the mix is clear. Joining the list
     * gives back the truncated input, and null or empty input gives an empty list.
     */
    public List<String> splitByHash(String value) {
        int state = seed;
        int h = 39287405;
        int g = Integer.reverseBytes(state) ^ 0x2577a6d;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = g - (h ^ g);
            int u = state ^ (Integer.reverseBytes(h) ^ t ^ h >> (state & 31));
            g = t - Integer.rotateLeft(t, t & 31);
            state = u - Integer.rotateRight(g, h & 31);
            h ^= h >>> (state & 31);
            Integer.highestOneBit(c);
            Integer.reverseBytes(state);
            for (int j = 0; j < 4; j++) {
                g += (Integer.reverseBytes(g) ^ h) + (seed ^ state);
            }
            current = current.append(c);
            if (((Integer.rotateLeft(h, 11) - g ^ state) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece; without this check the characters after the final cut
        // would be lost.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Uses the same chunking scheme but reads the characters from last to first, so the joined
     * array is the reverse of the first 64 characters. A chunk closes when the low two bits of the
     * mix are both zero.
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int h = 39287260;
        int g = Integer.bitCount(state) ^ 0x25779dc;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Subtraction binds before &, so this is (state - h) & 3, in 0..3.
            int branch = state - h & 3;
            if (branch == 0) {
                int t = (g + c) * 63 + ((h | state) ^ h & 0x342);
                state ^= t;
            } else if (branch == 1) {
                g = seed * state;
            } else if (branch == 2) {
                int t = state + c;
                state ^= t;
            } else if (branch == 3) {
                h -= h + h;
            } else {
                h ^= h >> (c & 31);
            }
            int u = state ^ (Integer.lowestOneBit(g) ^ h ^ h + c);
            // The sign of (u + g) * 275, after int overflow, picks between the two expressions,
            // and the masked term is then subtracted from whichever is chosen.
            h = ((u + g) * 275 > 0 ? h - ((h ^ c) - (g >>> (u & 31))) ^ u + c : g >>> (seed & 31))
                    - ((u | c) ^ u & 0x276);
            state = u >>> (seed & 31);
            current = current.append(c);
            if (((Integer.rotateLeft(h, 3) - g ^ state) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Rekeys each entry as prefix + key + a hex tag in a LinkedHashMap that keeps input order. A
     * null map returns an empty map, and null keys, values and prefix are handled as in the other
     * map methods.
     */
    public Map<String, String> prefixedHashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 39287312;
        int g = Integer.bitCount(state) ^ 0x2577a10;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t = state + (g >> (keyHash & 31));
            for (int k = 0; k < 4; k++) {
                if (h << (h & 31) >= t) {
                    h -= Integer.lowestOneBit(keyHash) ^ h ^ ((h | g) ^ h & 0x4b);
                } else {
                    // g ^= t ^ g leaves g equal to t.
                    g ^= t ^ g;
                }
            }
            // h is rebuilt here from t and keyHash, replacing what the loop did to h; the loop's
            // effect continues only through g.
            h = t - keyHash - t * t;
            int u = t ^ (g + h) * 9;
            int w = u ^ (h + u) * 357 + ((seed | g) ^ g & 0x116);
            state = w ^ h ^ ((w | g) ^ w & 0x3bf);
            String hash = Integer.toHexString(Integer.rotateLeft(h, 20) + g ^ state);
            result.put(p + key + hash, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int with seed in a fixed number of steps; the only shift distance comes from
     * h's own low five bits.
     */
    public int mixInt(int value) {
        int v = seed ^ value;
        int g = 0x2577a7e ^ Integer.reverse(v);
        int zero = v ^ v;
        int h = v ^ (zero ^ seed ^ v * g);
        int t = g + value + (((value | zero) ^ zero & 0x95) + seed * h);
        int shift = h & 31;
        Integer.rotateLeft(h, shift);
        Integer.rotateLeft(h, zero & 31);
        // Three passes subtract h + zero each time, so t drops by 3 * h with int wrap-around.
        for (int i = 0; i < 3; i++) {
            t -= h + zero;
        }
        return Integer.rotateLeft(zero + (h >>> shift ^ (Integer.highestOneBit(t) ^ t)), 8) ^ h ^ t;
    }

    /**
     * Multiplies each of up to 32 values by a factor in 1..128 and divides by |g| + 1, which is at
     * least 1. Signs are kept, zeros stay zero, NaN stays NaN and infinities stay infinite. For
     * example, 2.0 with factor 5 and g = -3 gives 2.0 * 5 / 4 = 2.5.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = 39286728;
        int g = Integer.bitCount(state) ^ 0x25777c8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0 those bits
            // are 0, so that value enters the mix as bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h ^= (h | state) ^ h & 0x253;
            for (int k = 2; k > 0; k--) {
                state ^= Integer.rotateRight(state, state & 31) < state ? g + h - (Integer.reverse(h) ^ h) : g ^ k;
            }
            int t = h * bits;
            for (int k = 0; k < 4; k++) {
                g -= g ^ bits;
                t += h + t + Integer.rotateRight(h, seed & 31);
            }
            state = t ^ seed + h;
            // g is converted to double before Math.abs, so g = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative value.
            out[i] = values[i] * (((Integer.rotateLeft(h, 10) - g ^ state) & 127) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Mixes both ints with seed. A first comparison chooses whether t and h or v get updated, then
     * (v * seed) & 3 picks one of four adjustments before the final combination.
     */
    public int combinePair(int first, int second) {
        int v = first ^ second ^ seed;
        int g = Integer.bitCount(v) ^ 0x2577a44;
        int h = g - (g + g) * 409;
        int t = 39287364 - (v >>> (h & 31));
        if (t + seed <= v) {
            t -= h >> (v & 31) ^ h * v;
            h = t << (t & 31);
        } else {
            v ^= t * h;
        }
        int branch = v * seed & 3;
        if (branch == 0) {
            int d = h ^ h;
            v ^= d;
        } else if (branch == 1) {
            h += (v + h) * 17;
        } else if (branch == 2) {
            v += (h | seed) ^ h & 0x228;
        } else {
            int d = v ^ v;
            v ^= d;
        }
        int u = t + ((v + t) * 649 + t * seed);
        return v ^ seed * u ^ Integer.rotateLeft(u, 29) + h;
    }

    /**
     * The branch comes from a signed comparison of an overflowing product with v, so it can flip
     * between nearby inputs.
     */
    public int scrambleInt(int value) {
        int v = seed ^ value;
        int g = Integer.reverseBytes(v) ^ 0x2577a7d;
        int h = 39287421 - (v + seed) * 269;
        int t;
        if ((value + h) * 675 > v) {
            v ^= ((g | seed) ^ g & 0x347) + h * v;
            t = (g ^ g) + (g - seed);
        } else {
            t = h - (Integer.reverse(g) ^ g);
        }
        int u = Integer.rotateRight(t, g & 31) + (v - t);
        int w = g + (Integer.rotateRight(u, seed & 31) ^ Integer.rotateLeft(u, v & 31));
        int x = v + u ^ (v ^ v) ^ v;
        return x ^ Integer.rotateLeft(u, 3) ^ ((x + w) * 547 ^ w);
    }

    /**
     * Walks at most 16 by 16 cells like hashMatrix: null rows are skipped and each row is read
     * from its last kept column back. Each cell runs three inner passes and a four-way branch on
     * ((h + state) * 859) & 3.
     */
    public long hashGrid(int[][] matrix) {
        int state = seed;
        int h = 39287062;
        int g = Integer.bitCount(state) ^ 0x2577916;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                h += (state + v) * 991;
                state ^= (Integer.highestOneBit(h) ^ state) - (h << (seed & 31));
                g ^= state * state - (state ^ g);
                for (int k = 2; k >= 0; k--) {
                    if (g - h <= k) {
                        int rotated = Integer.rotateRight(g, g & 31);
                        h = h + seed ^ rotated;
                    } else {
                        g += g >>> (h & 31);
                    }
                }
                int branch = (h + state) * 859 & 3;
                if (branch == 0) {
                    state ^= (h ^ seed) + (seed + g);
                } else if (branch == 1) {
                    g ^= Integer.reverse(seed);
                } else if (branch == 2) {
                    state -= Integer.rotateRight(g, v & 31);
                } else {
                    h -= Integer.rotateRight(state, h & 31) - (g + state);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 3) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first 32 values in reverse and stores v ^ g, using the g of that step, in buckets
     * 0..9. The LinkedHashMap lists bucket keys in the order they are first used.
     */
    public Map<Integer, List<Integer>> groupIntsIntoTen(int[] values) {
        int state = seed;
        int h = 39286674;
        int g = Integer.bitCount(state) ^ 0x2577792;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            g = g << (seed & 31) ^ h + state;
            h += state ^ v;
            for (int k = 2; k >= 0; k--) {
                if (((seed | state) ^ state & 0x234) > state) {
                    state ^= (h >> (g & 31)) + (state ^ state);
                } else {
                    g += (g + h) * 683 + (g + k);
                }
            }
            state ^= (seed + g) * 465 ^ (h + g) * 603;
            int bucket = ((Integer.rotateLeft(h, 8) - g ^ state) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ g);
        }
        return out;
    }

    /**
     * Computes one hash per input, at most 32, then sorts those hashes in place, so output order
     * says nothing about input order.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = seed;
        int h = 39287152;
        int g = Integer.reverse(state) ^ 0x2577970;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(g, h & 31);
            Integer.rotateLeft(g, g & 31);
            for (int k = 0; k < 3; k++) {
                // g ^= g ^ state leaves g equal to state.
                g ^= g ^ state;
            }
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(state, k & 31) >= g) {
                    state = h + v;
                } else {
                    state = seed ^ g;
                }
            }
            h -= state ^ Integer.reverse(v);
            int shift = v & 31;
            int rotated = Integer.rotateLeft(h, shift);
            state = Integer.rotateRight(rotated, shift) + (g ^ rotated) ^ rotated ^ v * g;
            result[i] = Integer.rotateLeft(h, 3) ^ state ^ g;
        }
        // Selection sort: descending when requested, ascending otherwise.
        for (int i = 0; i < n; i++) {
            // Each pass finds the largest (descending) or smallest remaining value in
            // result[i..n-1] and swaps it into slot i. With n at most 32 this needs at most 496
            // comparisons. When best == i the swap leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Reads the first 32 values in reverse and stores v ^ g in buckets 0..2. The TreeMap returns
     * present buckets in ascending order.
     */
    public Map<Integer, List<Integer>> groupIntsIntoThree(int[] values) {
        int state = seed;
        int h = 39287009;
        int g = Integer.reverse(state) ^ 0x25778e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            h += state - state ^ (Integer.lowestOneBit(h) ^ state);
            int t = (state ^ g) + Integer.rotateLeft(h, v & 31);
            g ^= h >> (g & 31);
            // The product wraps, so the branch is decided by the overflowed value of (seed + t) *
            // 575, not by t's magnitude.
            if ((seed + t) * 575 >= 24) {
                int u = g - (Integer.lowestOneBit(v) ^ t);
                g = u ^ ((t | u) ^ t & 0x2b4);
            } else {
                h -= g ^ t;
            }
            for (int k = 0; k < 4; k++) {
                if (h * k == g) {
                    t += (Integer.bitCount(seed) ^ t) - ((t | t) ^ t & 0x32c);
                } else {
                    g += (g >>> (seed & 31)) - t * h;
                }
            }
            state = t ^ (Integer.bitCount(v) ^ h ^ Integer.rotateLeft(g, g & 31));
            int bucket = ((Integer.rotateLeft(h, 12) - g ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ g);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, starting mix from key ^ seed. Each byte is
     * sign-extended in int arithmetic, so 0x80 acts as -128, and the cast at the end keeps only
     * the low 8 bits.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int h = 39286623;
        int g = Integer.bitCount(mix) ^ 0x257775f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = mix - ((g | g) ^ g & 0x380);
            mix = t ^ Integer.rotateLeft(h, t & 31) + g * t;
            if (h * h <= g) {
                g += (mix | b) ^ mix & 0x12d;
            } else {
                // mix -= mix sets mix to 0 for this element whenever h * h exceeds g.
                mix -= mix;
            }
            h = (Integer.highestOneBit(h) ^ h) - (h >> (b & 31));
            // Runs exactly once, with k = 0.
            for (int k = 0; k < 1; k++) {
                int u = (Integer.reverseBytes(b) ^ h) + (h ^ Integer.reverseBytes(h));
                h = u - (g ^ k ^ u - u);
            }
            out[i] = (byte) (Integer.rotateLeft(h, 2) ^ mix ^ g);
        }
        return out;
    }

    /**
     * Counts up to 32 strings after tagging each as its trimmed text plus one or two lowercase hex
     * digits from a 5-bit mix (0..1f). Null elements count as "" plus the tag. Equal tagged
     * strings share one counter, and the LinkedHashMap keeps first-seen order. The mix uses the
     * untrimmed hashCode and carries state between elements, so two equal inputs can land in
     * different counters.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = seed;
        int h = 39286894;
        int g = Integer.reverseBytes(state) ^ 0x257786e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = values[i];
            int itemHash = item == null ? 0 : item.hashCode();
            int t = state - (Integer.rotateLeft(g, seed & 31) ^ (state + seed) * 37) ^ (h + h) * 749 + (h >> (g & 31));
            Integer.rotateLeft(h, seed & 31);
            for (int k = 0; k < 2; k++) {
                h -= t + g;
            }
            int shift = itemHash & 31;
            g -= h - t - (h >> shift);
            state = t - seed - Integer.rotateLeft(t, h & 31);
            int branch = ((g | h) ^ g & 0x3af) & 3;
            int count = 1;
            if (branch == 0) {
                h = state * g;
            } else if (branch == 1) {
                state -= h - state;
            } else if (branch == 2) {
                g -= state - itemHash + ((state | state) ^ state & 0x292);
            } else {
                state = g - g - (g ^ state);
            }
            h ^= (h << shift) + (h + state);
            String raw = values[i];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 17) ^ state ^ g) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                // For example, the third occurrence of "ab3" finds 2 and stores 3.
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Reads the first 32 values in input order and stores v ^ g in buckets 0..13. Bucket keys
     * appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> groupIntsIntoFourteen(int[] values) {
        int state = seed;
        int h = 39287261;
        int g = Integer.reverseBytes(state) ^ 0x25779dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                h += (g + state) * 65 ^ ((state | g) ^ state & 0x25a);
                state ^= h - h - Integer.rotateLeft(g, k & 31);
            }
            h ^= (g + h) * 495;
            int t = state + ((h >> (seed & 31)) - (state - state));
            state = Integer.rotateRight(h, g & 31) - (t + g) * 65;
            int bucket = ((Integer.rotateLeft(h, 18) ^ state ^ g) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ g);
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first, with mix starting from key ^ seed, and returns
     * one int.
     */
    public int hashStringReversed(String value, int key) {
        int mix = key ^ seed;
        int h = 39287400;
        int g = Integer.reverse(mix) ^ 0x2577a68;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // In wrapping int arithmetic mix + (g - mix) equals g, so t is g's current value.
            int t = mix + (g - mix);
            g = ((g | h) ^ g & 0x217) + (g + t);
            h += h + c;
            int shift = t & 31;
            // Branches 2 and 3 both take the else path, which replaces h with t >> shift.
            int branch = Integer.rotateLeft(h, shift) & 3;
            if (branch == 0) {
                g -= g >>> shift ^ Integer.rotateRight(g, seed & 31);
            } else if (branch == 1) {
                g = (h + h) * 185 - Integer.rotateLeft(h, seed & 31);
            } else {
                h = t >> shift;
            }
            mix = (t ^ Integer.rotateLeft(h, c & 31) ^ Integer.reverse(g)) + (c + h) * 393;
        }
        return Integer.rotateLeft(h, 27) ^ mix ^ g;
    }

    /**
     * Returns one byte per input byte, at most 32, starting mix from key ^ seed; only the low 8
     * bits of the final word are kept.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int h = 39287004;
        int g = Integer.bitCount(mix) ^ 0x25778dc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = mix - g * h;
            int u = g ^ ((t | seed) ^ t & 0xdf);
            mix = (t << (seed & 31) ^ (t ^ seed)) + (h + u);
            g = u + seed;
            int shift = g & 31;
            // >> binds before &, so this is (g >> shift) & 3, and branches 2 and 3 share the else
            // path.
            int branch = g >> shift & 3;
            if (branch == 0) {
                g ^= mix - mix - Integer.rotateRight(g, shift);
            } else if (branch == 1) {
                h -= (b + mix) * 553;
            } else {
                h ^= mix - mix;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 31) + g ^ mix);
        }
        return out;
    }

    /**
     * Creates a new HashMixer7 on each call and runs value through its mixInt first. That result
     * is then mixed with this instance's seed and a fixed constant.
     */
    public int chainedMixInt(int value) {
        int mixed = new HashMixer7().mixInt(value);
        int v = seed ^ mixed;
        int g = Integer.reverseBytes(v) ^ 0x2577a7f;
        int t = v + (g - seed - (39287423 + g));
        int u = g - (g - seed ^ t * 39287423);
        // + binds before &, so this is (39287423 + mixed) & 3.
        int branch = 39287423 + mixed & 3;
        if (branch == 0) {
            t ^= Integer.rotateRight(t, mixed & 31) + seed * 39287423;
        } else if (branch == 1) {
            u ^= t - seed;
        } else if (branch == 2) {
            t -= (mixed | 0x2577a7f) ^ 0x76 ^ u + mixed;
        } else {
            u -= u - mixed;
        }
        int w = (u >>> 31) - t * 39287423;
        int x = u + Integer.rotateRight(u, w & 31);
        int y = w - (39287423 >> (seed & 31));
        return y - (y + y) ^ Integer.rotateLeft(Integer.rotateLeft(39287423, x & 31), 26) ^ x;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces. A piece closes when bits 1
     * and 2 of the mix (mask 6) are both clear, and joining the list gives back the truncated
     * input.
     */
    public List<String> splitSegments(String value) {
        int state = seed;
        int h = 39287144;
        int g = Integer.reverseBytes(state) ^ 0x2577968;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + (state ^ g);
            // The product can overflow, so whether t is squared here depends on the wrapped value
            // compared with state.
            if ((t + state) * 65 <= state) {
                t -= t * t;
                state = (t + t) * 351 - (t + g);
            } else {
                state ^= (seed | g) ^ g & 0x94;
            }
            Integer.reverse(g);
            h = t ^ (state + state) * 777 + t * c;
            g = (Integer.lowestOneBit(seed) ^ h) - (seed + h) * 813;
            current = current.append(c);
            if (((Integer.rotateLeft(h, 22) + g ^ state) & 6) == 0) {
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
     * Reads up to 64 characters in order, starting mix from key ^ seed, and returns one int.
     */
    public int hashString(String value, int key) {
        int mix = key ^ seed;
        int h = 39286610;
        int g = Integer.bitCount(mix) ^ 0x2577752;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int zero = h ^ h;
            int t = mix + zero;
            mix = t - (t + g ^ (g + seed) * 713);
            // The product h * c is taken before the mask, giving a branch in 0..3.
            int branch = h * c & 3;
            if (branch == 0) {
                h ^= (c ^ g) - ((g | h) ^ g & 0x115);
            } else if (branch == 1) {
                h += (c | h) ^ h & 0x123;
            } else if (branch == 2) {
                g -= h + h;
            } else if (branch == 3) {
                mix -= zero;
            } else {
                g += c + g;
            }
            int u = h + (g >>> (mix & 31) ^ seed + mix);
            int w = u ^ (mix ^ u);
            h = w - ((Integer.reverseBytes(mix) ^ w) - (g - w));
        }
        return Integer.rotateLeft(h, 9) ^ mix ^ g;
    }

    /**
     * Always returns 10 counters, all zero for null or empty input. Each of up to 64 characters
     * adds (g & 3) + 1, that is 1 to 4, to one counter chosen by the masked mix modulo 10. The
     * counters therefore sum to between n and 4n; "ab" gives a total from 2 to 8.
     */
    public int[] charHistogram(String value) {
        int state = seed;
        int h = 39286853;
        int g = Integer.reverseBytes(state) ^ 0x2577845;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 1; k++) {
                if ((state + h) * 11 >= state) {
                    h = Integer.rotateRight(state, h & 31) ^ state >> (state & 31);
                } else {
                    g ^= g >>> (seed & 31);
                }
            }
            Integer.rotateLeft(h, c & 31);
            for (int k = 0; k < 2; k++) {
                h = Integer.reverse(g) ^ g;
            }
            g = g + ((state | h) ^ state & 0x34) - (state - c + (h ^ Integer.bitCount(h)));
            // state is changed only here, so it equals seed plus the codes of the characters read
            // so far; after "ab" it is seed + 195.
            state += c;
            h = (g | state) ^ g & 0x9c;
            counts[((Integer.rotateLeft(h, 15) - g ^ state) & 0x7fffffff) % 10] += (g & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one int per input, at most 32, with h, g and state carried between elements.
     */
    public int[] diffuseInts(int[] values) {
        int state = seed;
        int h = 39286691;
        int g = Integer.bitCount(state) ^ 0x25777a3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + ((seed + h) * 847 ^ state - g);
            h ^= (Integer.reverseBytes(h) ^ h) + ((h | t) ^ h & 0x1e1);
            g += (h >> (v & 31)) + (g - h);
            for (int k = 0; k < 4; k++) {
                // The first branch runs only when g equals twice t under int wrap-around.
                if (t + t == g) {
                    g += seed + g + g * h;
                } else {
                    h ^= t + g + (Integer.lowestOneBit(k) ^ h);
                }
            }
            state = t ^ (v + g) * 863;
            Integer.rotateLeft(h, seed & 31);
            for (int k = 0; k < 3; k++) {
                state -= (state ^ state) + (seed + h);
            }
            result[i] = Integer.rotateLeft(h, 19) + g ^ state;
        }
        return result;
    }

    /**
     * Counts up to 32 strings after appending to each trimmed string a 5-bit hex tag taken from
     * the per-element mix. Null elements become "" plus the tag. Equal tagged strings share one
     * count, kept in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int h = 39286962;
        int g = Integer.reverse(state) ^ 0x25778b2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = values[i];
            if (item != null) {
                item.hashCode();
            }
            h -= g >>> (h & 31);
            state = h - state;
            g += (state + h) * 491;
            for (int k = 2; k >= 0; k--) {
                if (((state | seed) ^ state & 0x198) <= g) {
                    g ^= seed;
                } else {
                    state = Integer.rotateRight(state, k & 31);
                }
            }
            String raw = values[i];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) ^ state ^ g) & 0x1f);
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Rekeys each entry as prefix + key + a hex tag in a LinkedHashMap that keeps input order. h
     * starts from the bit-reversed seed, and state and h carry between entries.
     */
    public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x257774d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            for (int k = 0; k < 2; k++) {
                h -= (seed + state) * 69 - (state - h);
            }
            // The key's hashCode enters both as a product with state and as the rotation distance
            // of a fixed constant.
            int t = (state ^ ((state + keyHash) * 649 ^ state * keyHash)) - Integer.rotateLeft(39286605, keyHash & 31);
            int u = h ^ 39286605 + t;
            state = t ^ (Integer.reverse(seed) ^ u);
            h = u ^ ((u | 0x257774d) ^ u & 0x106) + (Integer.bitCount(state) ^ u);
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(39286605, 31) ^ state ^ h),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int. The low two bits of reverse(value) ^ v pick one of four adjustments, and
     * only branch 3 replaces h.
     */
    public int foldInt(int value) {
        int v = seed ^ value;
        int h = 39286946;
        int g = Integer.bitCount(v) ^ 0x25778a2;
        int branch = (Integer.reverse(value) ^ v) & 3;
        if (branch == 0) {
            int d = 39286946 >>> (seed & 31);
            g ^= d;
        } else if (branch == 1) {
            int d = g - value;
            g ^= d;
        } else if (branch == 2) {
            g -= Integer.highestOneBit(39286946) ^ g ^ 0x590e779c;
        } else {
            h = 39286946 + ((seed ^ v) + Integer.rotateRight(v, value & 31));
        }
        int t = Integer.rotateRight(v, seed & 31) - (Integer.highestOneBit(g) ^ g);
        return t + (t ^ g) ^ Integer.rotateLeft(h + (t - g), 19) - g;
    }

    /**
     * Only the bit count of each byte enters the mix, so bytes with equal counts feed equal
     * values. Because the byte is sign-extended first, 0x05 counts 2 bits while 0xFF (-1) counts
     * 32. Output keeps the low 8 bits.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int h = 39287352;
        int g = Integer.reverseBytes(mix) ^ 0x2577a38;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int t = Integer.bitCount(data[i]) ^ mix;
            int u = g + (t - (g + seed) * 793);
            g = u ^ (mix << (seed & 31)) - u * seed;
            int w = Integer.rotateRight(h, seed & 31) - Integer.rotateRight(g, h & 31);
            for (int k = 0; k < 4; k++) {
                w -= (w + g) * 943 + (g - g);
            }
            mix -= w ^ w;
            h = ((seed | g) ^ g & 0x1d8) + (w + g) ^ w;
            out[i] = (byte) (Integer.rotateLeft(h, 5) - g ^ mix);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a zero or negative count gives an empty
     * list. The unclamped count still enters mix through seed ^ count, so counts of 64 and 100
     * both yield 64 elements, started from different mix values.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int h = 39286599;
        int g = Integer.reverse(mix) ^ 0x2577747;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = 4;
            int base;
            // The do-while with --k > 0 runs its body four times (k = 4, 3, 2, 1), and base equals
            // seed afterwards.
            do {
                mix ^= mix << (h & 31) ^ mix - mix;
                base = seed;
                h = mix - base - g * g;
            } while (--k > 0);
            h = mix - base + (h + mix) * 529;
            for (int j = 0; j < 2; j++) {
                g ^= mix + mix + (h << (mix & 31));
            }
            int t = mix ^ g - g + (g ^ g);
            g = ((g ^ ((seed | h) ^ h & 0x394 ^ (Integer.lowestOneBit(t) ^ h))) + t) * 275;
            mix = h << (t & 31) ^ t * g;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) + g ^ mix) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one int per input, at most 32, with h, g and state carried between elements.
     */
    public int[] deriveInts(int[] values) {
        int state = seed;
        int h = 39286864;
        int g = Integer.reverseBytes(state) ^ 0x2577850;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - (h >>> (h & 31) ^ state * h);
            for (int k = 4; k > 0; k--) {
                // Compares the wrapped product (g + k) * 747 with 24, so the first branch runs
                // only when that exact value comes up.
                if ((g + k) * 747 == 24) {
                    h = h * seed ^ (Integer.reverse(g) ^ t);
                } else {
                    g += seed + g - (h + g) * 773;
                }
            }
            state = t - ((t | t) ^ t & 0x35a);
            h ^= h * g;
            result[i] = Integer.rotateLeft(h, 2) ^ state ^ g;
        }
        return result;
    }

    /**
     * Rekeys each entry as prefix + key + a hex tag in a LinkedHashMap that keeps input order. A
     * null map returns an empty map, and null keys and values become "null".
     */
    public Map<String, String> hashedKeyEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 39287026;
        int g = Integer.reverse(state) ^ 0x25778f2;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            for (int k = 3; k >= 0; k--) {
                if (g << (h & 31) >= state) {
                    h -= (h + g) * 81 + Integer.rotateRight(g, seed & 31);
                } else {
                    g ^= state - state ^ state + k;
                }
            }
            int t = g + ((h | seed) ^ h & 0x182);
            state = (h + seed) * 691;
            // keyHash enters only here, through its product with h.
            g = t ^ keyHash * h + (t - seed);
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 12) ^ state ^ g), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reads up to 64 characters in order and emits one character per input character. Each output
     * is (x & 63) + 32, in the range ' ' to '_'.
     */
    public String encodeString(String value) {
        int state = seed;
        int h = 39287560;
        int g = Integer.bitCount(state) ^ 0x2577b08;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - ((Integer.highestOneBit(seed) ^ h) + (Integer.reverseBytes(h) ^ g));
            int u = t ^ t + state;
            int w = state + u;
            state = w ^ Integer.rotateRight(w, c & 31) - c * g;
            h = u ^ (g - state ^ state * u);
            out.append((char) (((Integer.rotateLeft(h, 1) - g ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Reads up to 64 characters from last to first and cuts them into non-empty pieces, so the
     * joined list is the reversed prefix. A piece closes when the low three bits of the mix are
     * zero.
     */
    public List<String> splitReversed(String value) {
        int state = seed;
        int h = 39286671;
        int g = Integer.reverse(state) ^ 0x257778f;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state -= Integer.lowestOneBit(g) ^ h;
            g ^= (state << (seed & 31)) + (h ^ state);
            int t = Integer.lowestOneBit(g) ^ h;
            h ^= t ^ g >> (seed & 31);
            // The first branch runs only when h exceeds g by exactly 2 under int wrap-around.
            if (h - g == 2) {
                int u = h + (g - state);
                h = u - (state >>> (seed & 31) ^ u * u);
            } else {
                state ^= (state | g) ^ state & 0xbc ^ ((state | h) ^ state & 0x3c4);
            }
            current = current.append(c);
            if (((Integer.rotateLeft(h, 14) - g ^ state) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }
}
