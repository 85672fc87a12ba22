/*
 * Deterministic mixing routines that turn strings, numeric and byte arrays, matrices, maps and int
 * pairs into hashes, scrambled copies, chunk lists, count maps, bucket maps, match indexes and
 * sorted arrays. Every method starts its local registers (typically state, k, h or x) from the
 * public seed field, fixed constants and sometimes a key or target, then folds each input element
 * into them in turn. No method writes a field or keeps anything between calls, so the same seed
 * and input always give the same output, and assigning seed changes every method's result. Inputs
 * are capped (64 characters, 32 elements, 64 generated values, 16 by 16 matrix cells), and null
 * arrays, strings or maps are treated as empty. Long results pack two 32-bit words: a final mix in
 * the high half and the k register in the low half.
 */
package app.hash29;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixedHasher {

    /**
     * Mutable and read by every method, often several times per call through a local named cur, so
     * changing it between or during calls changes all derived values.
     */
    public int seed = 160275;
    public final long salt;

    public MixedHasher() {
        salt = 348736564L;
    }

    // Splits the reversed input into chunks at hash-driven boundaries.
    public String[] splitReversed(String s) {
        // All three registers start from seed and fixed constants, so the cut points depend only
        // on seed and the characters read.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 348736837;
        int h = bitCount ^ 0x14c94d45;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are used, read from index len-1 down to 0, so the parts
        // hold reversed text; for "abc" the parts concatenate to "cba".
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t1 = h - (Integer.reverse(seed) ^ state);
            int t2 = t1 ^ t1 * k - (k + ch);
            int m = t2 ^ (t2 ^ state ^ Integer.rotateRight(t2, k & 0x1f));
            // When the shifted state happens to equal k, k is re-derived from seed; otherwise only
            // m absorbs k, and k keeps its value for this character.
            if (state >> (m & 0x1f) == k) {
                k = (k + seed) * 29;
            } else {
                m ^= m - k;
            }
            // The four lanes mix the current character, k and state; the loop below folds each
            // lane into m, and m then becomes the next h, so each character influences every later
            // boundary.
            int[] lanes = new int[4];
            lanes[0] = Integer.reverseBytes(ch) ^ m;
            int kx = lanes[1] = k ^ state;
            lanes[2] = state ^ ch;
            lanes[3] = kx;
            for (int r = 0; r < 4; r++) {
                m -= state - seed ^ ((lanes[r] | state) ^ state & 0x101);
            }
            h = m ^ state ^ k + k;
            sb = sb.append(ch);
            // The character is appended before the test, so a part is never empty; a cut happens
            // when the two low bits of the mix are both zero.
            if (((Integer.rotateLeft(k, 25) + h ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final part; null or empty input yields an empty
        // array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long hashMatrix(int[][] rows) {
        // Registers start from seed and constants; nothing from rows enters until the first cell
        // is read.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348736811;
        int h = reverseBytes ^ 0x14c94d2b;
        // A null matrix gives rowCount 0; at most 16 rows and 16 columns per row are read, and a
        // null row is skipped without touching any register.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // Columns within the first len entries are read right to left; rows[r] is the
                    // same array as row.
                    int v = rows[r][len - 1 - c];
                    // Because h - h is 0, t is k plus the amount state has drifted from seed.
                    int t = k + (h - h + (state - seed));
                    // The low five bits of the cell pick the rotate amounts below, so a cell of 37
                    // gives shift 5.
                    int shift = v & 0x1f;
                    k = t + (Integer.rotateLeft(t, shift) - seed * h);
                    int n = 2;
                    // Runs exactly twice, with n = 2 and then n = 1.
                    do {
                        int diff = h - k;
                        state -= h >>> shift ^ diff;
                        k -= diff + h * n;
                    } while (--n > 0);
                    int m = 4;
                    // Four passes with next = 3, 2, 1, 0; k is XORed with v four times, so it ends
                    // where it started, while state absorbs (k ^ v) * 3, k * 2, k ^ v and finally
                    // k * 0.
                    while (true) {
                        int next = m - 1;
                        if (m <= 0) {
                            break;
                        }
                        k ^= v;
                        state ^= k * next;
                        m = next;
                    }
                    state += Integer.rotateRight(state, shift);
                    int cur = seed;
                    // Since k - k is 0, the last term adds (v + state) * 617; the rotate amount
                    // comes from seed's low five bits and is the same for every cell.
                    h = h + (h * cur - Integer.rotateLeft(k, cur & 0x1f)) - (k - k - (v + state) * 617);
                }
            }
        }
        // The shifted high word has zero low bits and & binds tighter than ^, so the result is the
        // mix of k, h and state in bits 32..63 and k as an unsigned value in bits 0..31; empty
        // input returns the pack of the starting registers.
        return (long) (Integer.rotateLeft(k, 5) + h ^ state) << 32 ^ k & 0xffffffffL;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 348737550;
        int h = reverse ^ 0x14c9500e;
        // Null gives 0 elements; at most the first 32 are read, in forward order.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // Each long is folded to 32 bits by XORing its high half into its low half;
            // 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            state -= h + k;
            h = h + state ^ (state + k) * 127;
            // The & 3 leaves 0..3, choosing which register the element updates: 0 subtracts from
            // k, 1 and 3 adjust state, 2 XORs a rotation of state into k.
            int sel = (h + k) * 95 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            int shift = state & 0x1f;
                            k = (h >> shift) - Integer.rotateLeft(state, shift);
                        } else {
                            state += folded ^ k ^ Integer.rotateLeft(k, state & 0x1f);
                        }
                    } else {
                        k ^= Integer.rotateRight(state, seed & 0x1f);
                    }
                } else {
                    state -= Integer.rotateRight(state, seed & 0x1f) + ((folded | state) ^ state & 0x2eb);
                }
            } else {
                k -= Integer.reverse(folded) ^ state;
            }
        }
        // Packs the rotated-k mix into the high word and k into the low word, as in hashMatrix.
        return (long) (Integer.rotateLeft(k, 22) ^ state ^ h) << 32 ^ k & 0xffffffffL;
    }

    public String[] splitTokens(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 348737118;
        int h = reverse ^ 0x14c94e5e;
        if (input == null) {
            input = "";
        }
        // Unlike splitReversed, the first 64 characters are read in forward order, so the parts
        // concatenate back to that prefix unchanged.
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int t = h + ((h >> (h & 0x1f)) - (state - k));
            // Three passes; each compares t shifted by k's low five bits against state to pick
            // which term is XORed into t.
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // t ^ t is 0, so the first choice is just state >>> (state & 0x1f), while the
                // second is (k + k) * 743.
                t ^= t >>> (k & 0x1f) < state ? (t ^ t) + (state >>> (state & 0x1f)) : (k + k) * 743;
                n = next;
            }
            k -= (state + k) * 633;
            h = t + (k * t ^ t + ch);
            sb = sb.append(ch);
            // Only bit 1 of the mix is tested, so a token ends whenever that bit is clear after
            // appending the current character.
            if (((Integer.rotateLeft(k, 9) ^ state ^ h) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    public long[] runningSumLongs(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            // Output has one entry per element read, at most 32; null gives an empty array.
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        int k = 348737218;
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = (state + v) * 911;
            // The & 3 selects the update: 0 XORs a rotated t into k, 1 adjusts state from seed,
            // and 2 or 3 subtract t * k from k, since t ^ t is 0.
            int sel = (k + state) * 527 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k -= (t ^ t) + t * k;
                } else {
                    int cur = seed;
                    state -= (state & 0x27e ^ (state | cur)) + ((cur | state) ^ state & 0x287);
                }
            } else {
                k ^= (state | v) ^ state & 0x2a6 ^ Integer.rotateLeft(t, t & 0x1f);
            }
            int u = k >>> (seed & 0x1f) ^ t;
            // k is shifted through state and the element's low five bits, so the same element
            // value updates k differently as state changes.
            k += k - state - (state << (v & 0x1f));
            int w = u ^ v;
            Integer.bitCount(w);
            // seed is fixed inside the loop, so state is rotated and added to itself three times.
            for (int r = 0; r < 3; r++) {
                state += Integer.rotateLeft(state, seed & 0x1f);
            }
            // acc is a long running sum of each element's packed word and wraps on overflow;
            // out[0] is the first packed word and out[i] the sum of the first i+1.
            acc += (long) (w ^ (Integer.rotateLeft(k, 22) ^ state)) << 32 ^ k & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public byte[] mixBytes(byte[] data, int key) {
        // key and seed are XORed first, so the same key gives different bytes under a different
        // seed.
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 348737135;
        int h = reverseBytes ^ 0x14c94e6f;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            Integer.bitCount(h);
            // k - k is 0 and h is fixed inside the loop, so x drops by the same rotated h three
            // times.
            for (int r = 0; r < 3; r++) {
                x -= Integer.rotateLeft(h, h & 0x1f) - (k - k);
            }
            int t = k ^ ((h | x) ^ h & 0xa1);
            int u = h + (x - t) ^ t + b;
            k = t + (x + t ^ Integer.rotateRight(t, b & 0x1f));
            h = u ^ Integer.reverseBytes(u);
            // When this exact equality holds h is rebuilt from seed and the byte; otherwise x
            // absorbs k squared.
            if ((Integer.bitCount(b) ^ k) == x) {
                int cur = seed;
                int w = h + (h + cur) * 599;
                h = w ^ cur * w + (Integer.reverseBytes(b) ^ x);
            } else {
                x += k * k;
            }
            // Only the low eight bits of the mix survive the byte cast; output length is
            // min(data.length, 32), and null gives an empty array.
            out[idx] = (byte) (Integer.rotateLeft(k, 30) ^ x ^ h);
        }
        return out;
    }

    public List<String> chunkString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 348736751;
        int h = reverse ^ 0x14c94cef;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads the first 64 characters from the last toward the first, so each part holds
            // reversed text.
            char ch = s.charAt(len - 1 - idx);
            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // h ^ h is 0, so each pass computes k ^ (h * state); with h and state unchanged
                // between the two passes, the second XOR undoes the first.
                k = k + (h ^ h) ^ h * state;
                n = next;
            }
            // state takes h * k, a k-controlled shift of itself and h - seed, so it carries every
            // earlier character.
            state = state + (h * k + (state >>> (k & 0x1f))) + (h - seed);
            k ^= Integer.lowestOneBit(k) ^ h;
            sb = sb.append(ch);
            // A part ends when the two low bits of the mix are both zero; the returned list is a
            // new ArrayList that the caller may modify.
            if (((Integer.rotateLeft(k, 21) ^ state ^ h) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public Map<String, Integer> countHashedStrings(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 348736901;
        int h = reverse ^ 0x14c94d85;
        // Null gives 0 keys; at most the first 32 are read, and null elements are allowed.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String s = keys[idx];
            int hash;
            // A null element hashes as 0 and later contributes the empty string to its count key.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            k = (k ^ k - hash) * hash + (Integer.lowestOneBit(state) ^ state);
            int cur = seed;
            int t = (h + cur) * 533 + (state ^ hash);
            h = t - (k + t);
            // (k | k) is k, so the test is k with the 0x2b6 bits cleared compared to 7; a negative
            // k keeps its sign bit and always passes.
            if (((k | k) ^ k & 0x2b6) <= 7) {
                int u = ((state | h) ^ state & 0x32b) + h * k;
                h = state ^ cur ^ state - u ^ u;
            } else {
                k += (Integer.highestOneBit(h) ^ h) + (state + hash) * 375;
            }
            // The branch decides whether state absorbs the bit-reversed hash or h absorbs (k + h)
            // * 259.
            if (((k | h) ^ k & 0x17a) > k) {
                state -= (Integer.reverse(hash) ^ k) + (k ^ h);
            } else {
                h += (k + h) * 259;
            }
            String raw = keys[idx];
            // The key is the trimmed string plus the hex form of a five-bit mix, "0" to "1f"; the
            // suffix depends on running state, so two equal strings at different positions can
            // land under different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 30) - h ^ state) & 0x1f);
            // A new key starts at 1 and a repeat adds one; LinkedHashMap keeps keys in first-seen
            // order.
            Integer prev = counts.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    public int combineInts(int first, int second) {
        // Both arguments enter only through x; bitCount(x) then seeds h.
        int x = second ^ first ^ seed;
        int bitCount = Integer.bitCount(x);
        int k = 348737251;
        int h = bitCount ^ 0x14c94ee3;
        int rot = Integer.rotateRight(h, h & 0x1f);
        // Four passes; if rot * r equals k exactly, x is rebuilt from rot and seed, otherwise k is
        // multiplied by rot.
        for (int r = 0; r < 4; r++) {
            if (rot * r == k) {
                int cur = seed;
                x = (rot >> (cur & 0x1f)) - (cur ^ rot);
            } else {
                k *= rot;
            }
        }
        int m = k - (seed ^ rot) - (rot + x) * 115;
        // An arithmetic shift of x by first's low five bits, so a negative x keeps its sign.
        int y = x >> (first & 0x1f);
        int n = 2;
        // Two passes with n = 2 and n = 1, then the check at n = 0 returns.
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                // + binds before ^, so the result is x ^ (rotateLeft(m, 2) + y).
                return x ^ Integer.rotateLeft(m, 2) + y;
            }
            int cur = seed;
            if (((y | cur) ^ y & 0x18a) == m) {
                x -= Integer.rotateLeft(y, y & 0x1f);
            } else {
                y ^= Integer.rotateRight(y, cur & 0x1f) ^ m >>> (cur & 0x1f);
            }
            n = next;
        }
    }

    public Map<String, Integer> countHashedMap(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 348737445;
        int h = bitCount ^ 0x14c94fa5;
        // Null gives 0 keys; at most the first 32 are read.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String s = keys[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // Four passes; while (state + h) * 109, with wraparound, exceeds h, state is rebuilt
            // from k and h, otherwise h becomes -r.
            for (int r = 0; r < 4; r++) {
                if ((state + h) * 109 > h) {
                    state = state - k ^ h - k;
                } else {
                    h -= h + r;
                }
            }
            int t = k ^ seed * h - Integer.rotateLeft(state, k & 0x1f);
            int u = state ^ ((t | hash) ^ t & 0x233) - (t - hash);
            k = t + ((h << (t & 0x1f)) - t * hash);
            int shift = h & 0x1f;
            // This is (u << shift) & 3: with shift 2 or more the low bits are zero and sel is 0;
            // shift 1 allows only 0 or 2, and only shift 0 reaches 1 or 3.
            int sel = u << shift & 3;
            int total = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u = (u >> shift) - (k + k) * 587;
                    } else {
                        k ^= (h << (k & 0x1f)) - Integer.rotateLeft(h, hash & 0x1f);
                    }
                } else {
                    h -= u << (k & 0x1f);
                }
            } else {
                k += (hash + k) * 149 ^ k - seed;
            }
            // lowestOneBit(h) ^ h is h with its lowest set bit cleared.
            h += (Integer.lowestOneBit(h) ^ h) - (u + k) * 861;
            // (k | k) ^ (k & 0x21a) is k with the 0x21a bits cleared, so state is replaced rather
            // than accumulated.
            state = (k | k) ^ k & 0x21a;
            String raw = keys[idx];
            // Same key scheme as countHashedStrings: trimmed text plus a hex suffix in "0".."1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 3) + h ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    public int indexOfMatch(int[] data, int target) {
        // target is mixed in from the start, so the comparison at the end is against a value that
        // already depends on it.
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int k = 348736639;
        int h = reverse ^ 0x14c94c7f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = data[idx];
            // Two passes; each either multiplies x through k and h or XORs (x + x) * 689 into k.
            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (((h | k) ^ h & 0x37f) < k) {
                    x = x * k + h * x;
                } else {
                    k ^= (x + x) * 689;
                }
                n = next;
            }
            k = Integer.lowestOneBit(k) ^ x ^ x + h;
            int cur = seed;
            int t = h - cur;
            // The element only steers which register changes: x if the shifted k is at least v,
            // otherwise t.
            if (k >>> (cur & 0x1f) >= v) {
                x = x ^ k << (v & 0x1f) ^ k + cur;
            } else {
                t ^= v + k;
            }
            h = t ^ x >>> (cur & 0x1f);
            // The element is never compared to target directly; later matches overwrite hit, so
            // the result is the last matching index among the first 32, or -1 when none match or
            // data is null.
            if ((Integer.rotateLeft(k, 23) - h ^ x) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    public long euclidMix(int first, int second) {
        int bitCount = Integer.bitCount(first ^ second ^ seed);
        int base = bitCount ^ 0x14c94d4e;
        // alt, mixed, filler and guard depend only on seed, first and second, and tint both the
        // start values and the result.
        int alt = (seed + 348736846) * 949 - Integer.rotateRight(base, 14) - bitCount;
        int cur = seed;
        int mixed = (base - (base - first - (alt - alt)) + cur) * 891 ^ (alt + first) * 169 ^ alt + 348736846;
        // mixed - (mixed - alt) equals alt under wrapping arithmetic, so filler is alt.
        int filler = mixed - (mixed - alt);
        int guard = (cur | 0x14c94d4e) ^ 0x40 ^ Integer.rotateLeft(348736846, first & 0x1f) ^ 0x14c94d4e;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding a
        // masked byte plus 1 makes each operand at least 1, so the first remainder never divides
        // by zero.
        long g1 = Math.abs((long) first) + (alt & 0xff) + 1L;
        long g2 = Math.abs((long) second) + (guard & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // With g1 = 12 and g2 = 18: remainder 12, then g1 = 18 and g2 = 12, then 6, then 0,
            // and prev = 6 is returned, XORed with the mix.
            long prev = g1;
            g1 = g2;
            if (g1 == 0L) {
                // The int mix is sign-extended when XORed into the long, so a negative mix also
                // flips the high 32 bits of the gcd.
                return prev ^ (Integer.rotateLeft(guard, 13) + filler ^ alt);
            }
            g2 = prev % g1;
        }
    }

    public long hashLongArray(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348737307;
        int h = reverseBytes ^ 0x14c94f1b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Elements are read from the last of the first 32 back to the first.
            long v = values[count - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            Integer.rotateLeft(state, folded & 0x1f);
            // The added term depends only on k and seed, which do not change here, so h grows by
            // four times that term.
            for (int r = 0; r < 4; r++) {
                h += (k + k) * 265 ^ (seed ^ k);
            }
            int t = h - (Integer.rotateRight(h, seed & 0x1f) ^ k - folded);
            // k - k is 0; state keeps only its bits that pass the 0x235 mask combined with folded.
            state = (state & 0x235 ^ (state | folded)) - (k - k);
            h = t + ((folded + k) * 619 - (k - t));
            k = k + state + (Integer.highestOneBit(state) ^ state);
            // Arithmetic shift of h by state's low five bits; the comparison decides whether h or
            // state takes the last update.
            if (h >> (state & 0x1f) < k) {
                h += Integer.highestOneBit(seed) ^ k;
            } else {
                state = k ^ h ^ (k ^ k);
            }
        }
        // Packs the rotated-k mix into the high word and k into the low word.
        return (long) (Integer.rotateLeft(k, 13) + h ^ state) << 32 ^ k & 0xffffffffL;
    }

    public int hashStringSeeded(String s, int key) {
        // key and seed are XORed so the string hash is keyed by both.
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 348736728;
        int h = reverseBytes ^ 0x14c94cd8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // Three passes with next = 2, 1, 0; since 25 is odd and h shifted left by 1 or 2 is
            // even, only the last pass can take the first branch.
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (h << (next & 0x1f) == 25) {
                    x ^= h;
                } else {
                    k += x + next + ((h | h) ^ h & 0x70);
                }
                n = next;
            }
            int t = k - (seed + h + (h + x));
            int u = t - ((t | ch) ^ t & 0x2c2);
            x += Integer.lowestOneBit(h) ^ x;
            // The & 3 chooses the update: 0 squares h, 1 subtracts h + h from x, 2 subtracts a
            // rotated h from x, 3 XORs u * h + 2u into x.
            int sel = u * ch & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= ((h | ch) ^ h & 0x31a) + (x + x) * 975;
                        } else {
                            x ^= u * h + (u + u);
                        }
                    } else {
                        delta = Integer.rotateRight(h, h & 0x1f);
                        x -= delta;
                    }
                } else {
                    delta = h + h;
                    x -= delta;
                }
            } else {
                h *= h;
            }
            // k is rebuilt each character from u and x, so it carries everything read so far.
            k = u ^ (x >> (u & 0x1f) ^ ((seed | u) ^ u & 0x7d));
        }
        // Empty or null input returns the mix of the starting registers.
        return Integer.rotateLeft(k, 1) ^ x ^ h;
    }

    public int scrambleInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverseBytes(x) ^ 0x14c94e20;
        // t combines x, value and a masked constant.
        int t = x + (((0x14c94e20 | x) ^ 0x220) - x * value);
        // The square wraps on overflow, so the test uses the wrapped result; t = 0, 1 or -1 all
        // pass since their squares are 0, 1 and 1.
        if (t * t >= t) {
            h = seed * t ^ Integer.rotateLeft(t, value & 0x1f);
        }
        int acc = h * h - (348737056 + h) * 225;
        int n = 4;
        // Four passes; t, h and seed are fixed inside, so only acc changes.
        do {
            int rot = Integer.rotateRight(t, value & 0x1f);
            int cur = seed;
            acc = Integer.rotateLeft(acc + (rot + t * cur), t & 0x1f) + (cur + h) * 115;
        } while (--n > 0);
        int u = acc - value - (t >>> (acc & 0x1f));
        // + binds before ^, so the result is u ^ bitCount(u) ^ (rotateLeft(acc, 1) + h).
        return u ^ Integer.bitCount(u) ^ Integer.rotateLeft(acc, 1) + h;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 348736713;
        int h = reverseBytes ^ 0x14c94cc9;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // + and * bind before ^, so h drops by ((k + seed) * 395) ^ ((x | b) ^ (x & 0x72)).
            h -= (k + seed) * 395 ^ ((x | b) ^ x & 0x72);
            Integer.reverseBytes(h);
            int t = seed ^ x ^ x * h;
            Integer.reverse(b);
            // x is fixed inside, so h drops by three times x * x.
            for (int r = 0; r < 3; r++) {
                h -= x * x;
            }
            k = t ^ t * t + (h + h);
            // Only the low eight bits of the mix are kept; output length is min(data.length, 32).
            out[idx] = (byte) (Integer.rotateLeft(k, 8) - h ^ x);
        }
        return out;
    }

    public int[] mapInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348737475;
        int h = reverseBytes ^ 0x14c94fc3;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; idx < len; idx++) {
            int v = values[idx];
            int cur = seed;
            // h - (k + h) + cur is seed - k, so state becomes (seed - k) * 653 minus twice the
            // previous state.
            state = (h - (k + h) + cur) * 653 - (state + state);
            // Unsigned shift by seed's low five bits, so k is never negative unless that shift is
            // 0.
            k = state >>> (cur & 0x1f);
            int t = v + k;
            h = Integer.lowestOneBit(cur) ^ t ^ t >>> (k & 0x1f) ^ t;
            // One output per element read, at most 32; null gives an empty array.
            out[idx] = Integer.rotateLeft(k, 3) ^ state ^ h;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348736873;
        int h = reverseBytes ^ 0x14c94d69;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are read from the last of the first 32 back to the first, so each bucket
            // list is in reverse input order.
            int v = values[count - 1 - idx];
            state ^= ((k | k) ^ k & 0x12f) - (h + k) * 911;
            int t = k ^ state + k;
            int u = t + (h - seed + (Integer.reverseBytes(t) ^ state));
            // state ^ state is 0, so the first branch runs only when h is negative.
            if ((state ^ state) > h) {
                u = h * h ^ ((h | h) ^ h & 0x365);
                h -= state ^ h;
            } else {
                state += (h + u) * 781 + ((seed | state) ^ state & 0xcb);
            }
            Integer.rotateLeft(u, state & 0x1f);
            // Three passes with u fixed; each adds u * h plus h with its bit matching seed's
            // lowest set bit toggled.
            for (int r = 0; r < 3; r++) {
                h += u * h + (Integer.lowestOneBit(seed) ^ h);
            }
            k = u + ((Integer.bitCount(seed) ^ h) + (h + v) * 441);
            // Masking clears the sign bit so % 14 gives 0..13; a mix of -1 masks to 2147483647,
            // and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(k, 22) + h ^ state) & 0x7fffffff) % 14;
            // Buckets are created on first use and kept in first-use order; lists hold v ^ h, not
            // the raw element.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return buckets;
    }

    public byte[] shuffleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 348736831;
        int h = reverseBytes ^ 0x14c94d3f;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte b = data[idx];
            // Only when x shifted right by k's low five bits is below 8 does the byte enter k
            // directly.
            if (x >>> (k & 0x1f) < 8) {
                k -= x - b;
            }
            k ^= Integer.reverseBytes(k) ^ h;
            // h is XORed with (seed | h) ^ (h & 0x215), which depends only on h and seed.
            h ^= (seed | h) ^ h & 0x215;
            x -= Integer.reverse(h) ^ h;
            // Output byte is the low eight bits of the mix; length is min(data.length, 32).
            out[idx] = (byte) (Integer.rotateLeft(k, 7) ^ x ^ h);
        }
        return out;
    }

    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int h = Integer.reverse(x) ^ 0x14c94ce8;
        int t = x - ((348736744 + h) * 577 - (0x14c94ce8 ^ first));
        int u = 348736744 - (t + h + (Integer.reverse(seed) ^ t));
        // (u | u) ^ u & 0x1f is u with its low five bits cleared; + binds before ^, so w = t ^
        // (shifted t plus that value).
        int w = t ^ (t >>> (h & 0x1f)) + ((u | u) ^ u & 0x1f);
        int z = u - h * w;
        Integer.lowestOneBit(w);
        int shift = z & 0x1f;
        Integer.rotateLeft(h, shift);
        // seed is fixed, so h passes through the same multiply-XOR step three times.
        for (int r = 0; r < 3; r++) {
            h ^= (seed + h) * 477;
        }
        // The & 3 picks the update: 0 rebuilds z, 1 XORs into h, 2 reduces z, 3 XORs into w.
        int sel = ((w | h) ^ w & 0x125) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        w = w << (w & 0x1f) ^ w * z;
                    } else {
                        w ^= (seed + z) * 377;
                    }
                } else {
                    z -= (seed + z) * 419;
                }
            } else {
                h ^= Integer.rotateRight(w, shift) ^ h + z;
            }
        } else {
            z = (z + h) * 623 ^ ((z | h) ^ z & 0x3c);
        }
        int y = w + Integer.rotateLeft(w, first & 0x1f);
        // As in euclidMix, each operand is made positive and at least 1 before the gcd loop.
        long g1 = Math.abs((long) first) + (y & 0xff) + 1L;
        long g2 = Math.abs((long) second) + (z & 0xff) + 1L;
        while (true) {
            long prev = g1;
            g1 = g2;
            if (g1 == 0L) {
                // The gcd is XORed with y ^ (rotateLeft(z, 3) - h), sign-extended into the long.
                return prev ^ (y ^ Integer.rotateLeft(z, 3) - h);
            }
            g2 = prev % g1;
        }
    }

    public Map<Integer, List<Integer>> bucketByModNine(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 348736907;
        int h = bitCount ^ 0x14c94d8b;
        // Null gives 0 elements; at most the first 32 are read in forward order.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            k = k + (h - v + ((seed | state) ^ state & 0x2f)) - ((state >>> (h & 0x1f)) - ((state | h) ^ state & 0x109));
            h += (Integer.highestOneBit(v) ^ state) + (k + state) * 213;
            int t = state ^ k - state;
            // Unsigned shift by the element's low five bits; the second branch runs only if
            // exactly 15 remains.
            if (t >>> (v & 0x1f) != 15) {
                t ^= (h | h) ^ h & 0x1be ^ h >> (h & 0x1f);
                // t - t is 0, so k drops by k with the 0x341 bits cleared, which leaves only k's
                // 0x341 bits.
                k -= t - t ^ ((k | k) ^ k & 0x341);
            } else {
                h ^= Integer.rotateRight(h, seed & 0x1f) + (k + h) * 859;
            }
            // + binds before ^ and k ^ k is 0, so state is t ^ (h + k).
            state = t ^ h + k + (k ^ k);
            // Sign bit cleared before % 9, so buckets are 0..8.
            int bucket = ((Integer.rotateLeft(k, 20) ^ state ^ h) & 0x7fffffff) % 9;
            // Buckets appear in first-use order; each list holds v ^ h in input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return buckets;
    }

    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 348737434;
        int h = bitCount ^ 0x14c94f9a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // One output per element read, at most 32; null gives an empty array.
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // Three passes; each either XORs (k + k) * 259 into state or replaces state from seed
            // and k, since h ^ h is 0.
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                int cur = seed;
                if ((h + cur) * 769 < k) {
                    state ^= (k + k) * 259;
                } else {
                    state = (Integer.reverse(cur) ^ k) + (h ^ h);
                }
                n = next;
            }
            h = (k + state) * 687;
            k += ((k | k) ^ k & 0x320) - Integer.rotateLeft(h, h & 0x1f);
            state -= k - v + (state << (state & 0x1f));
            // Two passes; unless (k + h) * 203 is exactly 23, state gains (h + h) * 103 each time.
            for (int r = 0; r < 2; r++) {
                if ((k + h) * 203 != 23) {
                    state += (h + h) * 103;
                } else {
                    h ^= state + k;
                }
            }
            // Equals (rotateLeft(k, 18) + h) ^ state.
            out[idx] = Integer.rotateLeft(k, 18) + h ^ state;
        }
        return out;
    }

    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int bitCount = Integer.bitCount(x);
        int k = 348737171;
        int h = bitCount ^ 0x14c94e93;
        // Only when this equality holds are h and k re-derived from x; otherwise both keep their
        // starting values.
        if ((Integer.highestOneBit(seed) ^ h) == 25) {
            h -= (h + x) * 485;
            k = 348737171 + (((x | h) ^ h & 0x2fc) - (Integer.reverseBytes(348737171) ^ 0x14c94e93));
        }
        int t = first ^ h;
        int u = k - (h >> (h & 0x1f));
        int w = Integer.rotateLeft(t, seed & 0x1f) ^ h;
        int z = w - (seed * w ^ w + w);
        // Equals t ^ (rotateLeft(u, 23) - z); second reaches the result only through x and the
        // values built from it.
        return t ^ Integer.rotateLeft(u, 23) - z;
    }

    public Map<String, Integer> countTrimmedHashes(String[] keys) {
        int state = seed;
        int h = 0x14c94f46 ^ Integer.reverseBytes(state);
        // Null gives 0 keys; at most the first 32 are read.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String s = keys[idx];
            // The rotate amount comes from the untrimmed string's hashCode, 0 for null, while the
            // count key uses the trimmed text.
            int rot = Integer.rotateRight(h, (s == null ? 0 : s.hashCode()) & 0x1f);
            int t = h - (rot + rot + (state << (state & 0x1f)));
            state += (state + rot) * 277;
            int u = t - state;
            // rot and seed are fixed, so u gains three times (seed + rot) * 921.
            for (int r = 0; r < 3; r++) {
                u += (seed + rot) * 921;
            }
            h = u + (seed ^ u);
            String raw = keys[idx];
            // Key is the trimmed string, or "" for null, plus a hex suffix in "0".."1f"; counts
            // start at 1 and rise on repeats.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(rot, 15) - h ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348737228;
        int h = reverseBytes ^ 0x14c94ecc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Elements are read from the last of the first 32 back to the first.
            long v = values[count - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            k ^= Integer.rotateLeft(h, seed & 0x1f);
            // Four passes; unless h - r equals state, state is replaced from seed and k, and the
            // other branch subtracts h ^ h, which is 0.
            for (int r = 0; r < 4; r++) {
                if (h - r == state) {
                    state -= h ^ h;
                } else {
                    state = (seed | k) ^ k & 0x12f;
                }
            }
            int t = state ^ (state + k) * 903;
            // The & 3 chooses how t changes: 0 shifts and adds a rotated h, 1 XORs (t + folded) *
            // 493, 2 subtracts h*h - (h + k), 3 XORs a term built from h and folded.
            int sel = ((t | h) ^ t & 0x335) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        t -= h * h - (h + k);
                    } else if (sel != 3) {
                        k += ((k | h) ^ k & 0x242) + (h + t);
                    } else {
                        delta = (h >> (k & 0x1f)) + ((h | folded) ^ h & 0xd0);
                        t ^= delta;
                    }
                } else {
                    delta = (t + folded) * 493;
                    t ^= delta;
                }
            } else {
                int shift = k & 0x1f;
                t = (t >> shift) + Integer.rotateRight(h, shift);
            }
            state = ((h | t) ^ h & 0x88) - (t + h) * 183;
            // The folded element enters h both as a rotate amount and as a multiplier of state.
            h -= Integer.rotateRight(state, folded & 0x1f) - folded * state;
        }
        return (long) (Integer.rotateLeft(k, 1) + h ^ state) << 32 ^ k & 0xffffffffL;
    }

    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int k = 348737096;
        int h = reverse ^ 0x14c94e48;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped; count is also mixed
        // into x, so different counts start from different registers.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Four lanes built from t, idx and h; each pass adds one lane to t and then XORs h <<
            // (h & 0x1f), since + binds before ^.
            int[] lanes = new int[4];
            int t = k ^ (x ^ h ^ h - idx);
            lanes[0] = t ^ idx;
            lanes[1] = Integer.reverse(idx) ^ t;
            lanes[2] = t << (idx & 0x1f);
            lanes[3] = t ^ h;
            for (int r = 0; r < 4; r++) {
                t = t + lanes[r] ^ h << (h & 0x1f);
            }
            int u = t + x;
            h = h + ((x + idx) * 437 ^ u * 673) ^ u - (Integer.bitCount(t) ^ x);
            int cur = seed;
            k = t - (h + cur) + (h << (cur & 0x1f));
            // Each entry packs the rotated-k mix into the high word and k into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 20) - h ^ x) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 348737487;
        int h = reverse ^ 0x14c94fcf;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // One output per element read, at most 32; null gives an empty array.
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = h + Integer.rotateRight(state, state & 0x1f);
            // Two passes; whenever t - state exceeds 25, t grows, otherwise k absorbs t and its
            // byte-reversed form.
            for (int r = 0; r < 2; r++) {
                if (t - state > 25) {
                    t += k * state + (t << (seed & 0x1f));
                } else {
                    k ^= Integer.reverseBytes(t) ^ t;
                }
            }
            h = t - (k + t - Integer.rotateRight(state, k & 0x1f));
            state += (Integer.lowestOneBit(k) ^ h) - (h - state);
            // Three passes; except when the masked h and state equal 3, state is doubled and
            // multiplied by 841.
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (((h | state) ^ h & 0xcd) == 3) {
                    k += h - state;
                } else {
                    state = (state + state) * 841;
                }
                n = next;
            }
            // The factor is an integer 1..128 over |h| + 1; h becomes a double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483649.0, and zero, NaN or infinite inputs stay zero,
            // NaN or infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(k, 7) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    public List<String> textToChunks(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348737129;
        int h = reverseBytes ^ 0x14c94e69;
        if (input == null) {
            input = "";
        }
        // Reads the first 64 characters in forward order.
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int t = h ^ (k * ch ^ h + state);
            k -= Integer.rotateRight(state, k & 0x1f);
            h = t - (((k | ch) ^ k & 0x163) - (k + ch) * 937);
            // Four passes; each either XORs a term from seed and state into k or subtracts state ^
            // h from k.
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if ((k ^ h) > k) {
                    k ^= (seed + k) * 605 + (state + state) * 79;
                } else {
                    k -= state ^ h;
                }
                n = next;
            }
            sb = sb.append(ch);
            // Only bit 2 of the mix is tested; a chunk ends when it is clear after appending the
            // character.
            if (((Integer.rotateLeft(k, 10) + h ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public int remixInt(int value) {
        // A new HashMixer7 is created on every call, and its mix result stands in for value from
        // here on.
        int mixed = new HashMixer7().mix(value);
        int x = seed ^ mixed;
        int h = Integer.reverseBytes(x) ^ 0x14c94f50;
        int t = x + (x + mixed ^ h >>> 16);
        int k = 348737360 - (h - mixed);
        // The loop body runs exactly once.
        int n = 1;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            if (t << (t & 0x1f) != t) {
                k = Integer.rotateRight(h, k & 0x1f);
            } else {
                k -= k * k - (seed + k) * 413;
            }
            n = next;
        }
        int shift = k & 0x1f;
        // k's low five bits give shift, and h's low five bits shift k before it is subtracted.
        int u = h + (h + 1 - (k << (h & 0x1f)));
        // t ^ t is 0, so t affects the result only through k.
        return (k << shift) + (t ^ t) ^ (seed + k) * 237 - Integer.rotateLeft(u, shift) ^ Integer.rotateLeft(k, 31) + u;
    }

    public long mixLongPair(int first, int second) {
        int x = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 348736751;
        int h = reverseBytes ^ 0x14c94cef;
        // The & 3 picks one of four starting adjustments to h or k before the rest of the mix.
        int sel = (h + x) * 685 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        h ^= (0x14c94cef ^ x) + (seed ^ 0x14c94cef);
                    } else {
                        k = 348743037;
                    }
                } else {
                    h += 1047316257;
                }
            } else {
                h -= Integer.rotateLeft(h, 15);
            }
        } else {
            k = 348736751 + (Integer.rotateLeft(h, h & 0x1f) - h * h);
        }
        // first enters both as an addend and, through its low five bits, as the shift on x.
        int head = x + ((Integer.reverse(seed) ^ k) + (x << (first & 0x1f))) - (k + first);
        // Three passes; when h with the 0x1df bits of h and seed combined equals h, k absorbs
        // head, otherwise h is multiplied through head.
        for (int r = 0; r < 3; r++) {
            int cur = seed;
            if (((h | cur) ^ h & 0x1df) == h) {
                k = (k + head) * 303 ^ (cur + head) * 377;
            } else {
                h = (h + head) * 507;
            }
        }
        int tail = h - (k + k);
        // Same positive, at-least-1 operands as in euclidMix, here tinted by head and k.
        long g1 = Math.abs((long) first) + (head & 0xff) + 1L;
        long g2 = Math.abs((long) second) + (k & 0xff) + 1L;
        while (true) {
            long prev = g1;
            g1 = g2;
            if (g1 == 0L) {
                // The gcd is XORed with head ^ (rotateLeft(k, 31) + tail), sign-extended into the
                // long.
                return prev ^ (head ^ Integer.rotateLeft(k, 31) + tail);
            }
            g2 = prev % g1;
        }
    }

    public Map<Integer, List<Integer>> bucketSortedMod(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 348736652;
        int h = bitCount ^ 0x14c94c8c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order 0..4, unlike the LinkedHashMap bucket
        // methods.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // + binds before &, so sel is (state + v) & 3: 0 changes state, 1 changes h, 2 or 3
            // change k.
            int sel = state + v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k -= (h + k) * 571 ^ Integer.rotateRight(h, h & 0x1f);
                } else {
                    h -= state * k ^ (seed ^ state);
                }
            } else {
                state ^= (k + state) * 203;
            }
            int shift = k & 0x1f;
            h = Integer.rotateRight(state, shift) - Integer.rotateRight(h, state & 0x1f);
            k += Integer.rotateLeft(h, shift);
            int t = state + Integer.rotateLeft(h, k & 0x1f);
            int u = t + (t ^ v ^ (seed ^ t));
            state = u - (Integer.rotateLeft(k, h & 0x1f) + (u >> (v & 0x1f)));
            Integer.rotateRight(h, state & 0x1f);
            // Each of the four passes sets state to 2 * state - h with h fixed.
            for (int r = 0; r < 4; r++) {
                state += state - h;
            }
            // Sign bit cleared before % 5, so buckets are 0..4; lists hold v ^ h in input order.
            int bucket = ((Integer.rotateLeft(k, 18) - h ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return buckets;
    }

    public List<Long> generateHashes(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 348737214;
        int h = reverseBytes ^ 0x14c94ebe;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // pos runs from limit-1 down to 0, so the first entry mixes the largest position.
            int pos = limit - 1 - idx;
            int t = x - ((Integer.lowestOneBit(pos) ^ x) + (h + k));
            k = t + pos - (k ^ Integer.reverse(seed));
            h ^= seed;
            int n = 3;
            // Runs three times with n = 3, 2, 1.
            do {
                if (Integer.rotateRight(t, h & 0x1f) <= n) {
                    k -= Integer.lowestOneBit(t) ^ t;
                } else {
                    h -= seed + k - (Integer.reverse(k) ^ h);
                }
            } while (--n > 0);
            // Unless the bit-reversed position XOR h equals k, t absorbs k - pos and k is rebuilt
            // from t and h.
            if ((Integer.reverse(pos) ^ h) != k) {
                t ^= k - pos;
                k = (t + h) * 513;
            } else {
                int shift = h & 0x1f;
                h -= Integer.rotateLeft(k, shift) - (t >> shift);
            }
            int u = t - (h >> (h & 0x1f));
            // u ^ u is 0, so x is u plus h shifted right by u's low five bits.
            x = u + ((u ^ u) + (h >>> (u & 0x1f)));
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 23) + h ^ x) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    public int combineWithSeed(int first, int second) {
        int x = second ^ first ^ seed;
        Integer.bitCount(x);
        // x += x + x triples x, so two passes multiply it by 9 with wraparound; 2 becomes 18.
        for (int r = 0; r < 2; r++) {
            x += x + x;
        }
        int k = 348736955 + ((seed | x) ^ x & 0x9e);
        int t = Integer.highestOneBit(x) ^ k;
        int u;
        // The branch decides whether x also absorbs first and a shifted t before the result.
        if ((k ^ t) > 22) {
            u = k - (k + x) * 25;
            x += (first + x) * 157 + (t >> (seed & 0x1f));
        } else {
            u = k - (x - seed);
        }
        int rot = Integer.rotateRight(x, x & 0x1f);
        // Equals x ^ (rotateLeft(u, 18) - rot).
        return x ^ Integer.rotateLeft(u, 18) - rot;
    }

    public int foldInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverse(x) ^ 0x14c94cf4;
        int t = Integer.highestOneBit(348736756) ^ h;
        int cur = seed;
        int u = x ^ t - h * cur;
        int w = 348736756 - (697473512 - (h + 348736756) * 371);
        // Rotating w by seed's low five bits and keeping the two low bits chooses one of four
        // updates, to h, u or w.
        int sel = Integer.rotateLeft(w, cur & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        h ^= (value + u) * 507 + (seed + w) * 923;
                    } else {
                        h -= (u + u) * 753 - (value + h);
                    }
                } else {
                    u ^= seed ^ h ^ ((u | w) ^ u & 0x63);
                }
            } else {
                w = (w + h) * 701;
            }
        } else {
            w -= Integer.rotateLeft(u, value & 0x1f);
        }
        // Equals (rotateLeft(w - h, 14) - h) ^ u.
        return Integer.rotateLeft(w - h, 14) - h ^ u;
    }

    public int findMatchIndex(int[] data, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 348736924;
        int h = reverseBytes ^ 0x14c94d9c;
        // Null gives 0 elements; at most the first 32 are read.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = data[idx];
            int shift = x & 0x1f;
            int t = k ^ (k + k) * 499;
            h = h + (h + h ^ h << shift) - x;
            int tShift = t & 0x1f;
            Integer.rotateLeft(h, tShift);
            // t is fixed inside, so XORing the same highestOneBit(t) four times leaves h
            // unchanged.
            for (int r = 0; r < 4; r++) {
                h ^= Integer.highestOneBit(t);
            }
            // Three passes; each subtracts x or a rotated t from h depending on how h's masked
            // bits combine with x.
            for (int r = 0; r < 3; r++) {
                if ((h & 0x359 ^ (h | x)) != x) {
                    h -= x;
                } else {
                    h -= Integer.rotateRight(t, tShift);
                }
            }
            k = Integer.rotateLeft(t + (Integer.rotateLeft(x, seed & 0x1f) + (v ^ t)), shift) - ((seed | x) ^ x & 0x1fa);
            // The last index whose mix equals target wins; -1 if none do.
            if ((Integer.rotateLeft(k, 4) - h ^ x) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int reverse = Integer.reverse(seed);
        int k = 348737105;
        int h = reverse ^ 0x14c94e51;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix is treated as "".
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int n = 2;
            int rot;
            // Runs twice; rot keeps the value from the second pass and is used after the loop.
            do {
                rot = Integer.rotateRight(k, seed & 0x1f);
                k ^= rot - k ^ (rot ^ rot);
            } while (--n > 0);
            k += h ^ Integer.highestOneBit(hashCode);
            int shift = k & 0x1f;
            h = Integer.rotateLeft(k, shift) - (k << (seed & 0x1f));
            int t = rot + Integer.rotateRight(h, shift);
            // New key is prefix + key + unsigned hex of the mix (one to eight digits); if two
            // entries build the same key the later value replaces the earlier, and order follows
            // the source's iteration order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 31) ^ t ^ h),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public byte[] maskBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int k = 348737274;
        int h = reverse ^ 0x14c94efa;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        // One output per byte read, at most 32; null gives an empty array.
        byte[] masked = new byte[len];
        for (; idx < len; idx++) {
            byte b = data[idx];
            int t = x ^ (h * k ^ (seed + x) * 725) ^ k + h;
            // Three passes; unless (h + next) * 173 equals k, k absorbs t and its byte-reversed
            // form.
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if ((h + next) * 173 == k) {
                    h ^= Integer.bitCount(seed) ^ h;
                } else {
                    k ^= Integer.reverseBytes(t) ^ t;
                }
                n = next;
            }
            // If the exact equality holds, k absorbs the byte through a shift and a multiply;
            // otherwise t is adjusted from h and seed.
            if ((k + h) * 931 == t) {
                k += (h << (b & 0x1f)) + (k + b) * 347;
            } else {
                t ^= h - seed - Integer.rotateLeft(t, k & 0x1f);
            }
            k ^= Integer.lowestOneBit(b) ^ h;
            x = t - (((k | h) ^ k & 0xe5) + (Integer.reverse(h) ^ t));
            // Low eight bits of (rotateLeft(k, 4) + h) ^ x.
            masked[idx] = (byte) (Integer.rotateLeft(k, 4) + h ^ x);
        }
        return masked;
    }

    public List<String> chunkWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348736922;
        int h = reverseBytes ^ 0x14c94d9a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads the first 64 characters from last to first, so parts hold reversed text.
            char ch = text.charAt(len - 1 - idx);
            int t = state ^ (k * ch ^ k >> (k & 0x1f));
            int n = 4;
            do {
                // k shifts itself and h by their own low bits, and h ^= k - k XORs 0, so only k
                // changes over the four passes.
                k -= k << (k & 0x1f) ^ h << (t & 0x1f);
                h ^= k - k;
            } while (--n > 0);
            int u = k ^ (Integer.bitCount(t) ^ h);
            state = h - t ^ (Integer.reverse(ch) ^ h);
            k = u - ((seed | u) ^ u & 0xaf ^ (u ^ h));
            h += Integer.rotateLeft(h, h & 0x1f);
            sb = sb.append(ch);
            // & 5 tests bits 0 and 2; both must be clear to end a part.
            if (((Integer.rotateLeft(k, 19) - h ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public int hashStringKeyed(String s, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int k = 348737088;
        int h = bitCount ^ 0x14c94e40;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // The character's low five bits set the rotate amount for x and for k below.
            int shift = ch & 0x1f;
            h -= Integer.rotateRight(x, shift);
            int t = x - (k ^ h ^ x >> (seed & 0x1f));
            Integer.rotateRight(t, k & 0x1f);
            // t and h are fixed inside, so k drops by the same rotated t three times.
            for (int r = 0; r < 3; r++) {
                k -= Integer.rotateLeft(t, h & 0x1f);
            }
            // h - h is 0, so x becomes k shifted left by h's low five bits.
            x = h - h + (k << (h & 0x1f));
            k = Integer.rotateRight(x, shift) ^ k;
            int n = 2;
            // Runs twice; each pass rebuilds k from k ^ (k - ch) and x.
            do {
                int u = k ^ k - ch;
                k = u + ((Integer.reverseBytes(x) ^ x) - Integer.rotateRight(u, seed & 0x1f));
            } while (--n > 0);
        }
        // Empty or null input returns the mix of the starting registers.
        return Integer.rotateLeft(k, 28) + h ^ x;
    }

    public int locateMatch(int[] data, int target) {
        // target is mixed into h from the start, so each comparison depends on it twice.
        int h = Integer.reverse(seed ^ target) ^ 0x14c94f9c;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int hit = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = data[idx];
            // h + C * h is h * (C + 1) with wraparound.
            int t = h + 348737436 * h;
            int u = t - (Integer.rotateLeft(t, v & 0x1f) - (Integer.bitCount(v) ^ 0x14c94f9c));
            h = u ^ u + 348737436;
            int w = Integer.rotateLeft(h, seed & 0x1f) - (Integer.reverse(seed) ^ h)
                    + ((Integer.bitCount(v) ^ 0x14c94f9c) - seed * 348737436);
            // The last index whose mix equals target wins; -1 if none do or data is null.
            if ((Integer.rotateLeft(348737436, 4) - h ^ w) == target) {
                hit = idx;
            }
        }
        return hit;
    }

    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348737296;
        int h = reverseBytes ^ 0x14c94f10;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = input[idx];
            // Both lanes are built before the loop from the current k, h and seed.
            int[] lanes = {k + k, Integer.rotateLeft(h, seed & 0x1f)};
            // Each pass overwrites h with k and state unchanged, so h ends as the value from
            // lanes[1].
            for (int r = 0; r < 2; r++) {
                h = (lanes[r] ^ k) - (state + state) * 515;
            }
            k = (state - k ^ state * v) - Integer.rotateRight(h, v & 0x1f);
            int t = state ^ ((seed | k) ^ k & 0x26e) - state * state;
            state = t - (h + t) * 759;
            // The output holds mixed values, not the inputs, so the sort below orders those.
            out[idx] = Integer.rotateLeft(k, 9) + h ^ state;
        }
        // selection sort
        for (int pos = 0; pos < len; pos++) {
            // Each pass moves the smallest remaining value, or the largest when descending is
            // true, into pos; when best stays pos the swap leaves the array unchanged.
            int best = pos;
            for (int scan = pos + 1; scan < len; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int[] sortTransformedInts(int[] nums, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 348737348;
        int h = bitCount ^ 0x14c94f44;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        int[] vals = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = nums[idx];
            int t = h - ((state ^ h) + Integer.rotateRight(state, seed & 0x1f));
            // The & 3 picks the update: 0 sets k to t, 1 XORs t - t, which is 0, 2 sets k from
            // seed and t, 3 XORs (t + v) * 277 into state.
            int sel = (Integer.reverse(t) ^ state) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state += Integer.reverse(t) ^ k ^ k >> (state & 0x1f);
                        } else {
                            state ^= (t + v) * 277;
                        }
                    } else {
                        k = Integer.lowestOneBit(seed) ^ t;
                    }
                } else {
                    delta = t - t;
                    k ^= delta;
                }
            } else {
                delta = k ^ t;
                k ^= delta;
            }
            int cur = seed;
            // The rotate amount is seed's low five bits, the same for every element.
            h = Integer.rotateLeft(t - (state - cur ^ (k ^ t)), cur & 0x1f);
            int u = k ^ ((v | k) ^ k & 0x3ca);
            int w = h | u;
            k = u + ((h & 0xec ^ w) - (w ^ u & 0x3d2));
            // Equals (rotateLeft(k, 8) + h) ^ state; the sort below orders these values, not nums.
            vals[idx] = Integer.rotateLeft(k, 8) + h ^ state;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            // Same selection pass as sortInts, over the mixed values.
            int best = pos;
            for (int scan = pos + 1; scan < n; scan++) {
                if (descending ? vals[scan] > vals[best] : vals[scan] < vals[best]) {
                    best = scan;
                }
            }
            int tmp = vals[pos];
            vals[pos] = vals[best];
            vals[best] = tmp;
        }
        return vals;
    }

    public String scrambleText(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348736681;
        int h = reverseBytes ^ 0x14c94ca9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int t = k + (k + ch) * 17;
            int u;
            // The rotation equals h only when h is unchanged by that rotate amount (for example
            // amount 0, or h 0 or -1), and only then is h updated here.
            if (Integer.rotateRight(h, t & 0x1f) == h) {
                u = t - (h - state + Integer.rotateRight(t, state & 0x1f));
                h += (Integer.reverseBytes(u) ^ state) - (Integer.reverse(ch) ^ h);
            } else {
                u = t ^ (state >>> (state & 0x1f) ^ ((t | ch) ^ t & 0xad));
            }
            // Four passes with next = 3, 2, 1, 0; u - u is 0, so h ends rotated left by 6 in all,
            // and state is multiplied by 1 - u each pass.
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                state -= state * u;
                h = Integer.rotateLeft(h, next & 0x1f) ^ u - u;
                n = next;
            }
            int w = u + (u + state) * 467;
            k = w - ((ch ^ h) - (w + state) * 225);
            state += (h + k) * 967 - (state << (state & 0x1f));
            // The mix's low six bits plus 32 give a character from 32 to 95, so output is
            // printable ASCII with one character per input character read.
            out.append((char) (((Integer.rotateLeft(k, 19) ^ state ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int[] histogramChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 348736918;
        int h = reverse ^ 0x14c94d96;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Eleven bins; each of up to 64 characters adds 1..4 to one bin, so the bins sum to
        // between len and 4 * len.
        int[] hist = new int[11];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int t = k ^ k - seed - (state - ch);
            int n = 4;
            // Four passes; unless rotated h equals state, h absorbs t's lowest set bit and a
            // rotated state.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (Integer.rotateLeft(h, seed & 0x1f) != state) {
                    h = h ^ Integer.lowestOneBit(t) ^ Integer.rotateRight(state, state & 0x1f);
                } else {
                    state = (state + h) * 765 ^ (seed + t) * 853;
                }
                n = next;
            }
            state += (h + state) * 603 + (t ^ t);
            k = t + (Integer.highestOneBit(seed) ^ state);
            h ^= k;
            // Sign bit cleared before % 11 gives bin 0..10; the increment is h's two low bits plus
            // 1.
            hist[((Integer.rotateLeft(k, 3) + h ^ state) & 0x7fffffff) % 11] += (h & 3) + 1;
        }
        return hist;
    }

    public Map<String, Integer> countTrimmedStrings(String[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 348737489;
        int h = reverse ^ 0x14c94fd1;
        // Null gives 0 strings; at most the first 32 are read.
        int limit = src == null ? 0 : Math.min(src.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String s = src[idx];
            if (s != null) {
                s.hashCode();
            }
            int n = 3;
            // Three passes with k fixed; each rebuilds h from k and the old h and adds a term to
            // state.
            do {
                h = (Integer.reverseBytes(k) ^ k) - (h ^ k);
                state += Integer.highestOneBit(h) ^ k;
            } while (--n > 0);
            int twice = k + k;
            int cur = seed;
            // The & 3 picks the update: 0 changes nothing here, 1 and 2 rebuild k, 3 shifts
            // twice-k into state.
            int sel = 3 & (state + cur) * 501;
            int total = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= twice >>> (cur & 0x1f);
                    } else {
                        k = k * state ^ k - cur;
                    }
                } else {
                    k = twice - (state ^ twice) ^ k;
                }
            }
            state ^= state - k;
            // h becomes k with the 0x27c bits cleared, replacing its old value.
            h = (k | k) ^ k & 0x27c;
            String raw = src[idx];
            // Trimmed text, or "" for null, plus a hex suffix in "0".."1f"; counts start at 1 and
            // rise on repeats.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 19) + h ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    public long mixLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 348736721;
        int h = reverse ^ 0x14c94cd1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            int rot = Integer.rotateRight(k, state & 0x1f);
            // The & 3 picks the update: 0 and 3 change k, 1 rebuilds h, 2 replaces k with a
            // rotated rot.
            int sel = (Integer.bitCount(seed) ^ rot) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h = seed + k;
                        } else {
                            k ^= (rot + k) * 745;
                        }
                    } else {
                        k = Integer.rotateRight(rot, h & 0x1f);
                    }
                } else {
                    h = Integer.rotateLeft(rot, seed & 0x1f) ^ Integer.rotateRight(k, folded & 0x1f);
                }
            } else {
                k += Integer.reverseBytes(k) ^ rot ^ (Integer.reverse(h) ^ rot);
            }
            int t = rot + (Integer.rotateRight(h, k & 0x1f) ^ k + folded);
            // Both passes compute the same value, so k becomes (seed | h) ^ (h & 0x5c); earlier k
            // changes reach later elements only through t and state.
            for (int r = 0; r < 2; r++) {
                k = (seed | h) ^ h & 0x5c;
            }
            // state is t * (1 - folded) with wraparound.
            state = t - folded * t;
        }
        return (long) (Integer.rotateLeft(k, 28) + h ^ state) << 32 ^ k & 0xffffffffL;
    }

    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int k = 348736802;
        int h = reverseBytes ^ 0x14c94d22;
        List<Long> result = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Arithmetic shift, so a negative k stays negative.
            k >>= h & 0x1f;
            int t = h + k * idx;
            int shift = idx & 0x1f;
            h = t + ((x << shift) + (Integer.reverse(t) ^ k));
            x += Integer.rotateRight(h, h & 0x1f);
            // The loop body runs exactly once.
            int n = 1;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                x -= Integer.rotateLeft(h, shift);
                k -= (seed | k) ^ k & 0x3dc;
                n = next;
            }
            // Each entry packs (rotateLeft(k, 6) ^ x ^ h) into the high word and k into the low
            // word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(k, 6) ^ x ^ h) << 32 ^ k & 0xffffffffL));
        }
        return result;
    }

    public long foldMatrix(int[][] rows) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x14c94dc4;
        // A null matrix gives 0 rows; at most 16 rows and 16 columns are read, and null rows are
        // skipped.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // Columns are read right to left within the first len entries.
                    int v = rows[r][len - 1 - c];
                    int t;
                    if ((state + 1) * 857 >= 1) {
                        t = (k ^ v) + (state >>> 4);
                    } else {
                        t = k - (state - 1);
                    }
                    state ^= t - v;
                    int u = t + (Integer.bitCount(348736964) ^ t);
                    int w = u - Integer.rotateRight(u, v & 0x1f);
                    // k is rebuilt each cell from w, seed, state and the cell.
                    k = w + ((seed ^ state) - (v + w));
                }
            }
        }
        return (long) (Integer.rotateLeft(348736964, 31) - k ^ state) << 32 ^ 348736964 & 0xffffffffL;
    }

    public int[] transformArray(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 348737557;
        int h = bitCount ^ 0x14c95015;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        // One output per element read, at most 32; null gives an empty array.
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t;
            // If h's top set bit XOR k is below the element, t comes from state and k is reset
            // from h; otherwise t is h - k.
            if ((Integer.highestOneBit(h) ^ k) < v) {
                t = state ^ k * seed;
                k = (h + h) * 899;
            } else {
                t = h - k;
            }
            Integer.rotateLeft(t, seed & 0x1f);
            // Three passes; k and h are fixed, so only t changes.
            for (int r = 0; r < 3; r++) {
                t ^= h - t + (k >> (h & 0x1f));
            }
            // h ^ h is 0, so k becomes 2k + h.
            k += (h ^ h) + (h + k);
            // + binds before ^, so this is h ^ (k + k), cut to five bits.
            int shift = (h ^ k + k) & 0x1f;
            state = t ^ k >>> shift;
            int u = state >>> (seed & 0x1f);
            h = Integer.rotateRight(k, shift) + u;
            // Output mixes the rotated k, state and h.
            out[idx] = Integer.rotateLeft(k, 20) ^ state ^ h;
        }
        return out;
    }

    public int twistInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverse(x) ^ 0x14c94ce1;
        int t = x - (348736737 + h - Integer.rotateLeft(h, value & 0x1f));
        // The constant cancels, so acc starts equal to value.
        int acc = 348736737 - (348736737 - value);
        int u = h - ((h | t) ^ h & 0xab);
        int n = 3;
        // Three passes with next = 2, 1, 0; each rotates acc by t or subtracts a term built from
        // u, t and next.
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            if (Integer.rotateRight(t, next & 0x1f) <= u) {
                acc = Integer.rotateLeft(acc, t & 0x1f);
            } else {
                acc -= (u + u) * 927 - (t + next);
            }
            n = next;
        }
        // Four passes; while acc ^ seed is below 22, acc drops, otherwise u is updated.
        for (int r = 0; r < 4; r++) {
            int cur = seed;
            if ((acc ^ cur) < 22) {
                acc -= t >>> (t & 0x1f) ^ ((t | value) ^ t & 0x108);
            } else {
                u ^= (u ^ acc) - (cur + t);
            }
        }
        // Equals rotateLeft(acc, 5) ^ t ^ u.
        return Integer.rotateLeft(acc, 5) ^ t ^ u;
    }

    public long[] runningXorLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 348737560;
        int h = reverseBytes ^ 0x14c95018;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // One output per element read, at most 32; null gives an empty array.
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // lowestOneBit(k) ^ k clears k's lowest set bit; the & 3 then picks one of four state
            // or h updates.
            int sel = (Integer.lowestOneBit(k) ^ k) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = state + seed + ((h | h) ^ h & 0x1aa);
                    } else {
                        h = (h | state) ^ state & 0x1c1;
                    }
                } else {
                    delta = (h ^ v) + (Integer.bitCount(k) ^ k);
                    state ^= delta;
                }
            } else {
                delta = (state ^ k) - (state ^ h);
                state ^= delta;
            }
            int shift = v & 0x1f;
            state += k << shift;
            int t = Integer.rotateRight(h, k & 0x1f) + (state - k);
            for (int r = 0; r < 3; r++) {
                // h ^ h is 0, so only pass 0 updates h; passes 1 and 2 shift t left by seed's low
                // five bits.
                if ((h ^ h) == r) {
                    h ^= Integer.rotateRight(state, shift) - Integer.rotateRight(t, shift);
                } else {
                    t <<= seed & 0x1f;
                }
            }
            k = t ^ (v + h) * 333 - ((seed | state) ^ state & 0x344);
            // acc is a running XOR of packed words, so out[i] is the XOR of the first i+1 and
            // out[0] is the first packed word.
            acc ^= (long) (Integer.rotateLeft(k, 17) - h ^ state) << 32 ^ k & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketSortedReversed(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 348737315;
        int h = bitCount ^ 0x14c94f23;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int[] lanes = new int[4];
            // Elements are read from the last of the first 32 back to the first.
            int v = values[count - 1 - idx];
            lanes[0] = Integer.rotateRight(state, v & 0x1f);
            lanes[1] = k - state;
            lanes[2] = state & 0x116 ^ (state | k);
            lanes[3] = h * h;
            // h is fixed inside, so k is overwritten each pass and only lanes[3] = h * h decides
            // its final value.
            for (int r = 0; r < 4; r++) {
                k = Integer.rotateRight(h, lanes[r] & 0x1f);
            }
            int t = h >>> (h & 0x1f) ^ (k + h) * 107;
            int u = t ^ (t ^ k) + (k << (t & 0x1f));
            state = u + u * v;
            // Sign bit cleared before % 14 gives buckets 0..13, kept in ascending order by
            // TreeMap; lists hold v ^ h in reverse input order.
            int bucket = ((Integer.rotateLeft(k, 14) - h ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return buckets;
    }
}
