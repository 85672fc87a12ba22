/*
 * Seeded mixers that turn ints, longs, doubles, bytes, strings, string arrays, maps and int
 * matrices into hashed ints or longs, sorted int arrays, bucket counts, tallies or string pieces.
 * Each method starts from the public seed field and a method-specific constant, then walks a
 * bounded prefix of its input (32 elements, 64 characters or 16 by 16 cells). It folds each
 * element into a few int accumulators with xor, add, rotate and multiply, and builds its result
 * from what those accumulators hold at the end. The methods share no state except seed, which they
 * read and never assign, so any two methods can be called in any order. A call's result depends on
 * seed as it stands when the call runs; deriveInt also depends on mixing25.
 */
package app.hash110;

import app.hash140.mixing25;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic 32-bit mixing routines driven by a seed value. Inputs are
 * truncated to a bounded length before being mixed.
 */
public final class HashMixer9 {

    /**
     * Mutable and public. Every method reads it at call time, so changing it between calls changes
     * later outputs without affecting earlier ones.
     */
    public int seed = 323881;
    /**
     * Assigned once, in the constructor.
     */
    public final long baseKey;

    /**
     * The constructor leaves seed at its field initializer value.
     */
    public HashMixer9() {
        baseKey = 383519808L;
    }

    // --- basic int mixers ---

    public int mixInt(int value) {
        // Xoring the seed in first makes the same value mix differently under different seeds; h
        // keeps this value for the rest of the method.
        int h = seed ^ value;
        int reversed = Integer.reverse(h);
        int c = 383520331;
        // Multiplication binds tighter than xor, so the last term is h * value, xored onto the
        // reversed bits and the constant.
        int k = reversed ^ 0x16dc0e4b ^ h * value;
        for (int i = 0; i < 4; i++) {
            // The shift count is k's low five bits, matching how Java masks int shift counts.
            // Because >> is arithmetic, a negative h copies its sign bit in from the left.
            k ^= h >> (k & 0x1f);
            // Since & binds tighter than ^, this is (h | k) ^ (h & 0x31e). c is reassigned on each
            // of the four rounds, so only the round with i = 3 reaches the next step.
            c = (k ^ i) - ((h | k) ^ h & 0x31e);
        }
        // highestOneBit(c) ^ c clears the top set bit of c; for c = 12 (binary 1100) it gives 4.
        int t = k - ((c + k) * 477 - (Integer.highestOneBit(c) ^ c));
        // Subtraction binds tighter than xor, so u = h ^ ((c >> s) - (value ^ h)), where s is t's
        // low five bits.
        int u = h ^ (c >> (t & 0x1f)) - (value ^ h);
        int w = c + Integer.rotateLeft(u, c & 0x1f);
        // Parsed as (u + (reverseBytes(w) ^ w)) ^ (rotateLeft(w, 29) - t), because + and - bind
        // tighter than ^.
        return u + (Integer.reverseBytes(w) ^ w) ^ Integer.rotateLeft(w, 29) - t;
    }

    /**
     * Returns one int derived from value and seed through a fixed sequence of reversals, rotations
     * and products.
     */
    public int scrambleInt(int value) {
        int h = seed ^ value;
        int k = Integer.reverse(h) ^ 0x16dc0c9c;
        int c = h + (h + k - (383519900 >> (seed & 0x1f)));
        for (int next = 2; next >= 0; next--) c = k * next;
        // Addition binds tighter than xor, so m is the constant xored with 2 * k.
        int m = 0x16dc0c9c ^ k + k;
        int t = m - Integer.rotateLeft(c, m & 0x1f);
        // (t | t) is t, and t ^ (t & 0x1b1) is t with the bits of 0x1b1 cleared; the whole is then
        // taken from c plus t plus value.
        int u = c - (((t | t) ^ t & 0x1b1) - (t + value));
        // The final value is rotated by 15 before u and k are xored in.
        return Integer.rotateLeft(t - ((Integer.reverse(seed) ^ t) - (value + u)), 15) ^ u ^ k;
    }

    /**
     * Returns one int from value and seed; the two small loops repeat their update a fixed number
     * of times instead of iterating over any input.
     */
    public int mixIntSeeded(int value) {
        int h = seed ^ value;
        int k = Integer.reverse(h) ^ 0x16dc0dc5;
        for (int i = 0; i < 3; i++)
            h ^= Integer.reverse(383520197) ^ h;
        int m = k ^ (383520197 * h ^ (k ^ value));
        // Parsed as 383520197 + ((m | 0x16dc0dc5) ^ (m & 0x7c)).
        int n = 383520197 + ((m | 0x16dc0dc5) ^ m & 0x7c);
        // The sum value + n is xored with m rotated right by seed's low five bits before the
        // result is subtracted from m.
        int t = m - (value + n ^ Integer.rotateRight(m, seed & 0x1f));
        for (int r = 0; r < 3; r++) {
            // (h & 0x1d2) ^ h equals h with the bits of 0x1d2 cleared.
            h = h & 0x1d2 ^ (h | h);
            // t -= h - t sets t to 2t - h; for t = 5 and h = 3 it gives 7.
            t -= h - t;
        }
        // Parsed as ((h + seed) * 997) ^ (rotateLeft(n, 18) - ((2t) ^ (t >>> s))), where s is n's
        // low five bits.
        return (h + seed) * 997 ^ Integer.rotateLeft(n, 18) - (t + t ^ t >>> (n & 0x1f));
    }

    // --- array mixers ---

    public long foldLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 383519904;
        int k = reversed ^ 0x16dc0ca0;
        // A null array counts as empty. Only the first 32 elements are used, and the loop visits
        // them from index n - 1 down to 0.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array is built for each element and filled from the accumulators
            // before any of them changes in this pass.
            int[] parts = new int[3];
            long v = data[n - 1 - i];
            h -= state + seed;
            int t = k ^ (Integer.bitCount(seed) ^ state);
            parts[0] = Integer.lowestOneBit(state) ^ h;
            parts[1] = Integer.reverse(seed) ^ state;
            // Folds the 64-bit value to 32 bits by xoring its high half into its low half; for v =
            // 0x0000000100000002 this gives 3, which is then added to t.
            parts[2] = (int) (v ^ v >>> 32) + t;
            for (int j = 0; j < 3; j++) {
                // Parsed as state -= (parts[j] | t) ^ (t & 0x2fd), applied once for each of the
                // three parts.
                state -= (parts[j] | t) ^ t & 0x2fd;
            }
            k = t + (h + state) * 25;
        }
        // The high 32 bits hold rotateLeft(h, 11) ^ state ^ k and the low 32 bits hold h. The mask
        // zero-extends h, so h = -1 gives a low half of 0xffffffff without flipping the high half.
        // For empty or null input, the result comes from the starting accumulators alone.
        return (long) (Integer.rotateLeft(h, 11) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the input into consecutive pieces, using a seeded bit at each character to decide where
     * a piece ends.
     */
    public List<String> chunkString(String str) {
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x16dc0d62;
        // Null is treated as the empty string, which yields an empty list.
        String s = str == null ? "" : str;
        // At most the first 64 characters are used.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the prefix backwards, so the pieces spell the
            // prefix in reverse; for "abc" the appended order is c, b, a.
            char c = s.charAt(len - 1 - i);
            // The low two bits of k * k pick the branch: 0 and 1 have their own branches, and 2
            // and 3 both take the last one.
            int mod = k * k & 3;
            if (mod == 0) { k ^= k - c + k * c; }
            else if (mod == 1) { k = seed + 383520098 - Integer.rotateLeft(state, 2); }
            else { state -= k - k - (Integer.reverseBytes(383520098) ^ 0x16dc0d62); }
            int t = state ^ Integer.rotateLeft(state, 2) - (Integer.bitCount(seed) ^ state);
            int u = t + (383520098 - t);
            // Addition binds tighter than xor, so w = k ^ (rotateLeft(k, u & 31) + rotateRight(k,
            // seed & 31)).
            int w = k ^ Integer.rotateLeft(k, u & 0x1f) + Integer.rotateRight(k, seed & 0x1f);
            k = w + (seed + w);
            state = u - ((Integer.reverse(u) ^ k) - (k + u) * 93);
            sb.append(c);
            // Parsed as (rotateLeft(383520098, 3) - k) ^ state; only its lowest bit is tested
            // next.
            int cut = (Integer.rotateLeft(383520098, 3) - k) ^ state;
            // An even cut value closes the current piece, so a piece can be a single character.
            if ((cut & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing characters so that joining the list restores the whole reversed
        // prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies a map, giving each key the prefix plus the original key plus a hex suffix mixed from
     * seed and the key's position.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 383519961;
        int k = bits ^ 0x16dc0cd9;
        // LinkedHashMap keeps the input's iteration order in the output.
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, not null.
        if (input == null) return out;
        // A null prefix becomes the empty string, so keys then start with the original key text.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // t advances once per entry, so the suffix depends on where the entry falls in the
            // iteration order as well as on its key.
            t -= (state + t) * 131;
            // lowestOneBit keeps only the lowest set bit of the key's hash; a hash of 12 gives 4,
            // and a hash of 0 gives 0.
            int h = Integer.lowestOneBit(hash) ^ t;
            int rounds = 3;
            do {
                // The do-while runs with rounds equal to 3, 2 and 1, so this test runs three
                // times.
                if (Integer.rotateLeft(h, h & 0x1f) != t) {
                    k = seed * h;
                } else {
                    h ^= (k + rounds) * 835;
                }
            } while (--rounds > 0);
            // k - k cancels, so state takes the value of h.
            state = h + (k - k);
            // The suffix is Integer.toHexString((rotateLeft(t, 5) - k) ^ state), which prints
            // negative values as their unsigned two's-complement hex.
            String mixedKey = pre + key + Integer.toHexString(Integer.rotateLeft(t, 5) - k ^ state);
            // A null value is stored as the text "null". If two entries produce the same mixed
            // key, the later put replaces the earlier one, so the output can have fewer entries
            // than the input.
            out.put(mixedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts occurrences of keys made from each trimmed string plus a short hex suffix derived
     * from the string's hash and the running tag.
     */
    public Map<String,Integer> countStringPairs(String[] xs) {
        int state = seed;
        Integer.bitCount(state);
        // A null array gives an empty map, and only the first 32 strings are counted.
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        int tag = 383519824;
        for (int i = 0; i < len; i++) {
            String s = xs[i];
            // A null string contributes hash 0 and the empty string as its text.
            int hash = s == null ? 0 : s.hashCode();
            // Parsed as ((tag | state) ^ (state & 0x2d5)).
            int m = (tag | state) ^ state & 0x2d5;
            int d = m - (m ^ state);
            int sq = state * state;
            for (int j = 0; j < 2; j++) {
                // Xors the same shifted state into sq on each of the two passes; the shift uses
                // state's low five bits.
                sq ^= state >>> (state & 0x1f);
            }
            // tag carries the string's hash forward, so each suffix also depends on the earlier
            // strings.
            tag = d - hash + sq;
            String sRaw = xs[i];
            // The suffix is masked to 0..31, so toHexString adds "0" through "1f"; a trimmed "ab"
            // with a masked value of 17 becomes "ab11".
            String key = (sRaw == null ? "" : sRaw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(tag, 2) - d) & 0x1f);
            // getOrDefault starts an unseen key at 0, so each occurrence adds one to its key's
            // count.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Folds up to 32 longs, visited from the last used index back to index 0, into a 64-bit hash.
     */
    public long hashLongsMix(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 383520394;
        int k = reversed ^ 0x16dc0e8a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // Xors the high half into the low half to fold each long into 32 bits.
            int m = (int)(v ^ v >>> 32);
            Integer.lowestOneBit(h);
            for (int j = 0; j < 2; j++)
                h += (Integer.reverseBytes(seed) ^ state) + (h - seed);
            int d = state - (Integer.highestOneBit(state) ^ k);
            // Parsed as d ^ (d + k - k * h).
            int e = d ^ d + k - k * h;
            int f;
            // The left side uses an unsigned shift of k, but the comparison with h is signed.
            if (k >>> (e & 0x1f) < h) {
                // This branch also replaces k, so later elements see a different k depending on
                // which branch ran.
                f = h + (k + h);
                k = ((e | m) ^ e & 0x3e3) - ((seed | e) ^ e & 0x20a);
            } else {
                f = h - (h >>> (m & 0x1f));
            }
            // Parsed as (f & 0x33a) ^ (f | e).
            h = f & 0x33a ^ (f | e);
            state = e + ((Integer.lowestOneBit(seed) ^ e) + (h + h) * 277);
        }
        // Packs rotateLeft(h, 14) ^ state ^ k into the high half and h, zero-extended, into the
        // low half.
        return (long)(Integer.rotateLeft(h, 14) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into a long.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 383520282;
        int k = reversed ^ 0x16dc0e1a;
        // Null rows are skipped and rows may differ in length, so ragged matrices are accepted.
        int m0 = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < m0; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int m1 = Math.min(row.length, 16);
            for (int j = 0; j < m1; j++) {
                int v = m[i][j];
                int zero = state ^ state;
                // h ^ h is 0, so each of the four passes subtracts seed + state, four times that
                // sum in total.
                for (int p = 0; p < 4; p++) h -= seed + state - (h ^ h);
                // zero is 0, so t is h with the bits of 0x34e cleared, minus v.
                int t = zero + (((h | h) ^ h & 0x34e) - (zero + v));
                int shift = v & 0x1f;
                // t ^ t is 0, so u = t - rotateRight(t, v & 31).
                int u = t - (Integer.rotateRight(t, shift) ^ (t ^ t));
                h ^= u ^ v;
                k = u - (((state | h) ^ state & 0x390) + (u ^ seed));
                // The selector is ((k + k) * 445) & 3, a value from 0 to 3.
                int sel = (k + k) * 445 & 3;
                int w;
                if (sel != 0) {
                    if (sel == 1) {
                        // Selector 1 updates state and then skips the rest of this cell with
                        // continue, so k = w ^ k does not run for it.
                        state += (h >> (state & 0x1f)) + ((k | k) ^ k & 0xf5);
                        continue;
                    }
                    if (sel == 2) {
                        // Selector 2 also skips the rest of the cell after adjusting k by v.
                        k -= state - v;
                        continue;
                    }
                    if (sel != 3) {
                        state = h >> (h & 0x1f);
                        continue;
                    }
                    // state - state is 0, so w = state << shift.
                    w = (state << shift) - (state - state);
                } else {
                    // Selector 0 mixes the cell value and the byte-reversed seed into w.
                    w = v ^ k ^ (Integer.reverseBytes(seed) ^ h);
                }
                k = w ^ k;
            }
        }
        // Packs (rotateLeft(h, 29) + k) ^ state into the high half and h into the low half.
        return (long)(Integer.rotateLeft(h, 29) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows, reading each row from its last used column back to its first.
     */
    public long hashIntMatrixFold(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 383520086;
        int k = reversed ^ 0x16dc0d56;
        int m0 = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < m0; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int m1 = Math.min(row.length, 16);
            for (int j = 0; j < m1; j++) {
                // m1 - 1 - j walks the row backwards within the first 16 columns.
                int v = m[i][m1 - 1 - j];
                int t = k - (h - v);
                // The selector is ((h + v) * 721) & 3; value 1 and values 2 and 3 take different
                // branches, and 0 falls through to the last else.
                int sel = (h + v) * 721 & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        // Parsed as ((state | t) ^ (t & 0x3a7)) ^ (t - h).
                        state = (state | t) ^ t & 0x3a7 ^ t - h;
                    } else {
                        // Rotates t by its own low five bits, then xors in 2 * h.
                        t = Integer.rotateLeft(t, t & 0x1f) ^ h + h;
                    }
                } else {
                    Integer.rotateRight(state, seed & 0x1f);
                }
                Integer.rotateRight(t, t & 0x1f);
                int u = t + state;
                // Parsed as ((2t) ^ u) + (t << (v & 31)).
                h = (t + t ^ u) + (t << (v & 0x1f));
                // Adding u * 245 three times adds u * 735, modulo 2 to the 32nd.
                for (int p = 0; p < 3; p++) h += u * 245;
                // h - h is 0, so k = t - (2 * state).
                k = t - (state + state ^ h - h);
            }
        }
        // Packs (rotateLeft(h, 4) - k) ^ state into the high half and h into the low half.
        return (long)(Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells, each row read backwards, into a long.
     */
    public long hashMatrixLong(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 383519955;
        int k = bits ^ 0x16dc0cd3;
        int m0 = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < m0; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int m1 = Math.min(row.length, 16);
            for (int j = 0; j < m1; j++) {
                int v = m[i][m1 - 1 - j];
                // k += (k + v) * 511 feeds each cell value into k before state and h use it.
                k += (k + v) * 511;
                // state - (state - v) equals v under wraparound arithmetic, so t is the cell
                // value.
                int t = state - (state - v);
                // With t = v this is v + ((v >>> (v & 31)) - v * v).
                state = t + ((t >>> (v & 0x1f)) - t * v);
                Integer.rotateLeft(h, h & 0x1f);
                for (int p = 0; p < 4; p++) {
                    h = h ^ k ^ k >>> (seed & 0x1f);
                }
                // h - (v + h) is -v, and (k | k) ^ (k & 0x278) is k with the bits of 0x278
                // cleared, so h = -v + ((k << (k & 31)) - that masked k).
                h = h - (v + h) + ((k << (k & 0x1f)) - ((k | k) ^ k & 0x278));
            }
        }
        // Packs rotateLeft(h, 9) ^ state ^ k into the high half and h into the low half.
        return (long)(Integer.rotateLeft(h, 9) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values into new ints, then sorts the results in place, ascending or
     * descending.
     */
    public int[] mixIntArray(int[] values, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 383519817;
        int k = reversed ^ 0x16dc0c49;
        // A null array returns an empty array; the output length matches the number of values
        // used.
        int m0 = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[m0];
        for (int i = 0; i < m0; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                // The branch is picked once per round from state and h, which do not change inside
                // this loop.
                if (state - h == h) {
                    k += (k << (seed & 0x1f)) + state * k;
                } else {
                    k ^= Integer.rotateLeft(h, h & 0x1f);
                }
            }
            int s = seed;
            // Parsed as h - ((k >>> (v & 31)) - k * s).
            int t = h - ((k >>> (v & 0x1f)) - k * s);
            k = (k + s) * 887 ^ (t ^ state);
            h = Integer.rotateRight(t, s & 0x1f) ^ seed + state;
            // Parsed as (rotateLeft(h, 18) + k) ^ state; results are stored in input order before
            // sorting.
            out[i] = Integer.rotateLeft(h, 18) + k ^ state;
        }
        // insertion sort, descending when desc is set
        for (int x = 1; x < m0; x++) {
            int cur = out[x];
            int y;
            // Earlier elements shift right while they sort after cur; with desc the test is out[y]
            // < cur. For [3, 1, 2] ascending, cur = 1 shifts 3 to give [1, 3, 2], then cur = 2
            // shifts 3 to give [1, 2, 3].
            for (y = x - 1; y >= 0 && (desc ? out[y] < cur : out[y] > cur); y--) {
                out[y + 1] = out[y];
            }
            // y stops one slot before the insertion point, or at -1 when cur belongs first.
            out[y + 1] = cur;
        }
        return out;
    }

    /**
     * Produces one output byte per input position for up to 32 positions, mixed from saltKey, seed
     * and the running accumulators.
     */
    public byte[] mixByteArray(byte[] bytes, int saltKey) {
        int h = saltKey ^ seed;
        int reversed = Integer.reverse(h);
        int r = 383520614;
        int k = reversed ^ 0x16dc0f66;
        // A null array gives an empty result.
        int m0 = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[m0];
        for (int i = 0; i < m0; i++) {
            byte b = bytes[i];
            int t = h + ((seed + k) * 993 ^ k >> (r & 0x1f));
            for (int j = 0; j < 2; j++) {
                // A signed comparison of r ^ t with 0 on the first pass and with 1 on the second.
                if ((r ^ t) >= j) {
                    t -= Integer.rotateRight(k, seed & 0x1f) + ((t | r) ^ t & 0x33c);
                } else {
                    r -= (r + k) * 213;
                }
            }
            // Parsed as r - (t + k) * 127.
            int u = r - (t + k) * 127;
            // (u | u) is u, so this is h = t - ((u ^ (u & 0x119)) ^ (u * u)).
            h = t - ((u | u) ^ u & 0x119 ^ u * u);
            r = u - Integer.rotateRight(h, seed & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(r, 6) + k) ^ h; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(r, 6) + k ^ h);
        }
        return out;
    }

    /**
     * Like mixByteArray, but each input byte also changes k.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int r = 383520194;
        int k = reversed ^ 0x16dc0dc2;
        int m0 = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m0];
        for (int i = 0; i < m0; i++) {
            byte b = data[i];
            int rounds = 2;
            // The do-while runs twice, with rounds equal to 2 and then 1.
            do {
                k += (Integer.highestOneBit(r) ^ h) - (r + h) * 431;
                h -= (r + rounds) * 985;
            } while (--rounds > 0);
            // Parsed as h - ((h - r) ^ (r << (k & 31))).
            int t = h - (h - r ^ r << (k & 0x1f));
            int u = t - (Integer.highestOneBit(t) ^ k);
            for (int next = 3; next >= 0; next--) {
                // The byte is sign-extended when ORed into an int, so byte -1 sets all 32 bits of
                // r | b; & binds before ^, and ^ before |.
                k -= r & 0x119 ^ (r | b);
                // The last pass uses next = 0, so r leaves the loop equal to u.
                r = u - next;
            }
            h = seed + k;
            // The cast keeps the low 8 bits of (rotateLeft(r, 28) + k) ^ h.
            out[i] = (byte) (Integer.rotateLeft(r, 28) + k ^ h);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into ints and sorts them, ascending or descending.
     */
    public int[] spreadIntArray(int[] values, boolean desc) {
        int state = seed;
        Integer.bitCount(state);
        int b = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[b];
        for (int i = 0; i < b; i++) {
            int v = values[i];
            int t = state - (state + 383520022);
            // The value enters through (v + t) * 669, xored with lowestOneBit(t) ^ t.
            int k = t - seed + ((v + t) * 669 ^ (Integer.lowestOneBit(t) ^ t));
            for (int s = 0; s < 4; s++) {
                // The constant is shifted by t's low five bits and added to the constant times t;
                // each of the four passes feeds the new t into k.
                t = (383520022 << (t & 0x1f)) + 383520022 * t;
                k -= t ^ 0x16dc0d16;
            }
            // state carries the final t forward to the next element.
            state = t + 383520022 * t;
            out[i] = Integer.rotateLeft(383520022, 17) ^ state ^ k;
        }
        // insertion sort, descending when desc is set
        for (int x = 1; x < b; x++) {
            int cur = out[x];
            int y;
            // Same insertion-sort test as in mixIntArray: with desc, a smaller earlier element
            // moves right.
            for (y = x - 1; y >= 0 && (desc ? out[y] < cur : out[y] > cur); y--) {
                out[y + 1] = out[y];
            }
            out[y + 1] = cur;
        }
        return out;
    }

    /**
     * Mixes up to 32 values into ints and returns them sorted; the caller's array is not written
     * to.
     */
    public int[] sortIntArrayCopy(int[] values, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 383520276;
        int k = reversed ^ 0x16dc0e14;
        int m0 = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[m0];
        for (int i = 0; i < m0; ++i) {
            // The input value enters byte-reversed and xored with state; multiplication binds
            // before subtraction, so the first part is k - (h + k) * 749.
            k = k - (h + k) * 749 ^ (Integer.reverseBytes(values[i]) ^ state);
            // state -= state ^ h folds h into state.
            state -= state ^ h;
            k -= state * seed + (Integer.reverse(seed) ^ k);
            h -= k - k;
            // Parsed as (rotateLeft(h, 16) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 16) + k ^ state;
        }
        // insertion sort, descending when desc is set
        for (int x = 1; x < m0; x++) {
            int cur = out[x];
            int y;
            // Moves larger elements right for ascending order, or smaller ones right when desc is
            // set.
            for (y = x - 1; y >= 0 && (desc ? out[y] < cur : out[y] > cur); y--) {
                out[y + 1] = out[y];
            }
            out[y + 1] = cur;
        }
        return out;
    }

    /**
     * Mixes up to 32 values into ints, then orders them with a selection sort.
     */
    public int[] sortIntsSelection(int[] values, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 383520221;
        int k = bits ^ 0x16dc0ddd;
        int m0 = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[m0];
        for (int i = 0; i < m0; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // Parsed as ((k | j) ^ (k & 0x36a)) == state; the loop index j takes part in the
                // test.
                if (((k | j) ^ k & 0x36a) == state) {
                    // This is the only step in the per-value loop that reads v.
                    state ^= (k | v) ^ k & 0x1c7;
                } else {
                    h = h & 0xf7 ^ (h | state);
                }
            }
            int rounds = 3;
            // Runs three times, with rounds equal to 3, 2 and 1.
            do {
                if ((Integer.highestOneBit(h) ^ k) != h) {
                    state += h * h;
                } else {
                    k ^= Integer.reverse(rounds) ^ h;
                }
            } while (--rounds > 0);
            int t = k ^ (state >>> (h & 0x1f) ^ k + h);
            int u = h + (t >>> (state & 0x1f) ^ (h + t) * 743);
            // t ^ t is 0, so k becomes lowestOneBit(seed); for an odd seed such as the default
            // this is 1.
            k = t ^ t ^ Integer.lowestOneBit(seed);
            h = (u + u) * 995 - (k ^ state);
            // Parsed as (rotateLeft(h, 8) - k) ^ state.
            out[i] = Integer.rotateLeft(h, 8) - k ^ state;
        }
        // selection sort, descending when desc is set
        int n = out.length;
        for (int x = 0; x < n; x++) {
            // Each pass finds the smallest remaining element, or the largest when desc is set,
            // from index x onward.
            int best = x;
            for (int y = x + 1; y < n; y++) {
                // The comparison is strict, so among equal values the first one found stays best.
                boolean better = desc ? out[y] > out[best] : out[y] < out[best];
                if (better) best = y;
            }
            // Swaps the chosen element into slot x; when best equals x the swap leaves the array
            // unchanged. For [3, 1, 2] ascending, the passes give [1, 3, 2] and then [1, 2, 3].
            int tmp = out[x]; out[x] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 values into ints and sorts them with an insertion sort written as a while
     * loop.
     */
    public int[] sortMixedInts(int[] values, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 383519975;
        int k = bits ^ 0x16dc0ce7;
        int m0 = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[m0];
        for (int i = 0; i < m0; i++) {
            int v = values[i];
            // Parsed as state + (h ^ k ^ ((h | k) ^ (h & 0x16f))).
            int t = state + (h ^ k ^ ((h | k) ^ h & 0x16f));
            int u = (h + t) * 621 - (t ^ Integer.bitCount(t));
            int w = u + v;
            // w * 767 + w * 737 equals w * 1504, modulo 2 to the 32nd.
            state = u + (w * 767 + w * 737);
            // Parsed as (h ^ (h & 0x192)) >= state, a signed comparison.
            if (((h | h) ^ h & 0x192) >= state) {
                state = (state | h) ^ state & 0x1d7;
                k ^= h ^ v;
            } else {
                h -= seed * state;
            }
            // A fresh four-slot array is filled from the current h, k and state for each value.
            int[] hashXs = new int[4];
            h ^= k * h ^ k + state;
            hashXs[0] = (seed + h) * 483;
            hashXs[1] = h * state;
            hashXs[2] = h + k;
            hashXs[3] = (v | state) ^ state & 0x139;
            // Subtracting k - hashXs[j] four times lowers h by 4k and raises it by the sum of the
            // four slots.
            for (int j = 0; j < 4; j++) h -= k - hashXs[j];
            out[i] = Integer.rotateLeft(h, 29) + k ^ state;
        }
        int n = out.length;
        for (int x = 1; x < n; x++) {
            int cur = out[x], y = x - 1;
            while (y >= 0) {
                // shift is true while the earlier element belongs after cur in the requested
                // order; break stops at the first one that does not.
                boolean shift = desc ? out[y] < cur : out[y] > cur;
                if (!shift) break;
                out[y + 1] = out[y];
                y--;
            }
            // Places cur in the gap left by the shifted elements.
            out[y + 1] = cur;
        }
        return out;
    }

    /**
     * Combines x and y with seed into a long: a gcd of two derived positive magnitudes, xored with
     * mixed state.
     */
    public long mixIntPair(int x, int y) {
        // Xor is symmetric, so z alone does not depend on argument order, but x is used alone
        // later and y alone in the gcd.
        int z = x ^ y ^ seed;
        int k = Integer.reverse(z) ^ 0x16dc0c99;
        int rot = Integer.rotateRight(k - 383519897 * k, z & 0x1f);
        int t = z ^ z - rot - (383519897 - seed);
        int rounds = 3;
        int shift;
        // Three rounds; shift keeps the value from the last round for use by the selector.
        do {
            t += (rot + x) * 979 - (t + rot);
            shift = t & 0x1f;
            rot -= Integer.rotateLeft(rot, shift);
        } while (--rounds > 0);
        int state = seed;
        int p = rot - (rot ^ state ^ (383519897 + t) * 561);
        int q = 0x16dc0c99 ^ t - state;
        // The selector is t rotated right by the last shift, masked to 0..3.
        int sel = Integer.rotateRight(t, shift) & 3;
        if (sel == 0) {
            t -= Integer.lowestOneBit(p) ^ p;
        } else if (sel == 1) {
            t ^= seed * t;
        } else if (sel == 2) {
            q = Integer.reverseBytes(seed) ^ t;
        } else if (sel == 3) {
            q = q - q ^ q * x;
        } else {
            t = q >>> (p & 0x1f);
            t ^= Integer.rotateRight(p, seed & 0x1f);
        }
        // Euclid's algorithm on the two derived magnitudes
        long m = Math.abs((long) x) + (t & 0xff) + 1L;
        // Casting to long before abs keeps Integer.MIN_VALUE positive, giving 2147483648. Adding
        // the low byte plus 1 makes both magnitudes at least 1.
        long n = Math.abs((long) y) + (q & 0xff) + 1L;
        while (true) {
            // Each pass replaces the pair (m, n) with (n, m % n); when the new m is 0, prev holds
            // the gcd. For 12 and 8 this goes (8, 4), (4, 0), then returns using prev = 4.
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int expression t ^ (rotateLeft(q, 11) - p) is sign-extended to long, so a
                // negative value flips the high 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(q, 11) - p);
            }
            n = prev % m;
        }
    }

    /**
     * Returns the index of the last position, among the first 32, where the mixed accumulator
     * equals target, or -1.
     */
    public int findIndexOfHash(int[] ints, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int r = 383520253;
        int k = bits ^ 0x16dc0dfd;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        // -1 is returned for null or empty input or when no position matches; later matches
        // overwrite earlier ones.
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            // Parsed as (h - r) & 3, giving one of the four branches.
            int sel = h - r & 3;
            if (sel == 0) {
                k ^= (r + h) * 61;
            } else if (sel == 1) {
                k -= Integer.rotateRight(h, h & 0x1f) ^ Integer.rotateLeft(h, seed & 0x1f);
            } else if (sel == 2) {
                // k ^ k is 0, so h grows by 2 * r.
                h += r + r - (k ^ k);
            } else {
                r += seed * k ^ (r ^ h);
            }
            // Parsed as k ^ (k >>> (r & 31)).
            int t = k ^ k >>> (r & 0x1f);
            int u = t ^ ((t | h) ^ t & 0x167);
            for (int next = 1; next >= 0; next--) {
                // r shifted left by 1 and then by 0, compared signed with u.
                if (r << (next & 0x1f) >= u) {
                    h ^= Integer.rotateRight(u, seed & 0x1f) - (seed + r);
                } else {
                    u += r ^ next ^ u - r;
                }
            }
            k = u + (Integer.highestOneBit(seed) ^ u);
            // Parsed as (rotateLeft(r, 17) + k) ^ h compared with target.
            if ((Integer.rotateLeft(r, 17) + k ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Returns the last index, among the first 32, where the mixed value equals target, or -1.
     */
    public int findLastIndex(int[] ints, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int dv = 383520202;
        int r = reversed ^ 0x16dc0dca;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            // When lowestOneBit(r) ^ dv equals 8, dd is dv + v; otherwise it is h ^ ((seed + dv) *
            // 479 + (h + 1) * 255).
            int dd = 8 == (Integer.lowestOneBit(r) ^ dv) ? dv + v
                      : h ^ (seed + dv) * 479 + (h + 1) * 255;
            // Parsed as dv + ((r >>> (dv & 31)) + (dv + seed)).
            int u = dv + ((r >>> (dv & 0x1f)) + (dv + seed));
            int sel = ((dd | dd) ^ dd & 0xf) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    Integer.rotateRight(u, v & 0x1f);
                } else {
                    u = (dd | seed) ^ dd & 0x1d9 ^ (r ^ Integer.highestOneBit(v));
                }
            }
            // (u | u) is u, so r is u with the bits of 0x315 cleared.
            r = (u | u) ^ u & 0x315;
            // dv becomes dd rotated left by v's low five bits, carrying v into the next position.
            dv = Integer.rotateLeft(dd, v & 0x1f);
            // dd - dd is 0, so h = -(reverseBytes(dd) ^ r).
            h = dd - dd - (Integer.reverseBytes(dd) ^ r);
            // Parsed as (rotateLeft(dv, 20) + r) ^ h compared with target.
            if ((Integer.rotateLeft(dv, 20) + r ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Returns the last index, among the first 32, where the mixed value equals target, or -1.
     */
    public int findHashIndex(int[] ints, int target) {
        int k = seed ^ target;
        Integer.reverseBytes(k);
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            // Parsed as ((k | 0x16dc0e31) ^ (k & 0x2e9)) ^ (k * v).
            int t = (k | 0x16dc0e31) ^ k & 0x2e9 ^ k * v;
            // Parsed as k -= (k << 17) + (383520305 - k).
            k -= (k << 17) + (383520305 - k);
            int u;
            // Adding the positive constant keeps the sum at least t unless it wraps past
            // Integer.MAX_VALUE, so the else branch runs exactly when t > Integer.MAX_VALUE -
            // 383520305.
            if (t + 383520305 >= t) {
                k -= k << (t & 0x1f);
                u = t + ((t ^ 0x16dc0e31) + (k + t) * 879);
            } else {
                u = t ^ ((0x16dc0e31 | v) ^ 0x30);
            }
            // The four parts are taken from k and u before the next loop changes k, so the updates
            // below use this snapshot.
            int[] parts = {383520305 * k, seed ^ 0x16dc0e31, (u | 0x16dc0e31) ^ u & 0x34c, (k | 0x16dc0e31) ^ k & 0x9d};
            // Each pass xors u - parts[j] into k.
            for (int j = 0; j < 4; j++) k ^= u - parts[j];
            int w = u - (seed ^ k);
            // Parsed as w + (rotateRight(w, k & 31) + (w - v)).
            int z = w + (Integer.rotateRight(w, k & 0x1f) + (w - v));
            // Parsed as (rotateLeft(383520305, 8) ^ k) ^ z compared with target.
            if ((Integer.rotateLeft(383520305, 8) ^ k ^ z) == target) found = i;
        }
        return found;
    }

    /**
     * Groups up to 32 values, visited from the last used index back to the first, into 15 classes.
     * Each value is stored xored with the current dv.
     */
    public Map<Integer,List<Integer>> groupByHash(int[] ints) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int t = 383520260;
        int dv = reversed ^ 0x16dc0e04;
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = ints[len - 1 - i];
            // Parsed as dv -= (t - seed) ^ rotateLeft(state, t & 31).
            dv -= t - seed ^ Integer.rotateLeft(state, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Multiplication binds before the comparison: (2 * state) * 29 > t, signed.
                if ((state + state) * 29 > t) {
                    dv = t >> (dv & 0x1f);
                } else {
                    state ^= (seed ^ dv) + t * j;
                }
            }
            for (int next = 2; next >= 0; next--) {
                // Compares highestOneBit(t) ^ dv with next, which counts 2, 1, 0.
                if ((Integer.highestOneBit(t) ^ dv) == next) {
                    state ^= dv * v;
                } else {
                    int sum = dv + t;
                    state += sum ^ sum;
                }
            }
            int dd = state + (t >>> (dv & 0x1f) ^ dv * t);
            // Parsed as dd - ((dd | t) ^ (dd & 0x278)).
            state = dd - ((dd | t) ^ dd & 0x278);
            // t changes once per value, so a value's class also depends on its position.
            t ^= (t + dv) * 251;
            // Masking the sign bit before % 15 gives 0 to 14; for an all-ones int the mask gives
            // 2147483647, whose remainder by 15 is 7.
            int cls = ((Integer.rotateLeft(t, 31) ^ state ^ dv) & 0x7fffffff) % 15;
            List<Integer> list = map.get(cls);
            // A class's list is created the first time the class appears; LinkedHashMap keeps
            // classes in first-seen order.
            if (list == null) { list = new ArrayList<>(); map.put(cls, list); }
            // The stored number is v ^ dv, not v itself.
            list.add(v ^ dv);
        }
        return map;
    }

    /**
     * Spreads weights over 15 buckets, one weight per character of the first 64.
     */
    public int[] bucketStringInts(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r = 383520033;
        int k = reversed ^ 0x16dc0d21;
        // Null becomes the empty string, which leaves all 15 counters at zero.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parsed as state ^ (r >> (state & 31)).
            int t = state ^ r >> (state & 0x1f);
            int u = (Integer.reverse(k) ^ t) - (t >> (k & 0x1f));
            // Parsed as u + ((u | c) ^ (u & 0x1c0)).
            state = u + ((u | c) ^ u & 0x1c0);
            r += state ^ c;
            for (int aCount = 0; aCount < 4; aCount++) {
                r -= state - k;
                // Parsed as state ^= (reverseBytes(r) ^ r) - (highestOneBit(k) ^ state).
                state ^= (Integer.reverseBytes(r) ^ r) - (Integer.highestOneBit(k) ^ state);
            }
            int w = k * state;
            // state ^ state is 0, so r becomes w.
            for (int j = 0; j < 2; j++) r = w - (state ^ state);
            // The bucket index is the masked value % 15, from 0 to 14, and the weight (k & 3) + 1
            // is from 1 to 4. The counters therefore add up to the sum of the weights, between len
            // and 4 * len.
            b[((Integer.rotateLeft(r, 15) + k ^ state) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Spreads weights over 15 buckets, reading the first 64 characters from last to first.
     */
    public int[] bucketStringCounts(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r = 383520708;
        int m = reversed ^ 0x16dc0fc4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Parsed as m += ((seed | r) ^ (r & 0x1ef)) - (state + m) * 27.
            m += ((seed | r) ^ r & 0x1ef) - (state + m) * 27;
            // Parsed as r - ((m ^ c) - rotateLeft(r, r & 31)).
            int t = r - ((m ^ c) - Integer.rotateLeft(r, r & 0x1f));
            state = (Integer.highestOneBit(state) ^ m) - (c + t);
            Integer.rotateLeft(t, state & 0x1f);
            // Each of the three passes subtracts highestOneBit(t) ^ state from state.
            for (int j = 0; j < 3; j++) state -= Integer.highestOneBit(t) ^ state;
            for (int j = 0; j < 2; j++) {
                // t + m != m holds exactly when t is non-zero, because addition wraps.
                if (t + m != m) {
                    state = (seed + t) * 661 ^ m - seed;
                } else {
                    t = t & 0x18c ^ (t | t) ^ Integer.rotateRight(state, m & 0x1f);
                }
            }
            // Parsed as t ^ (t << (m & 31)).
            r = t ^ t << (m & 0x1f);
            // Index 0 to 14 from the masked value % 15; the weight (m & 3) + 1 is from 1 to 4.
            b[((Integer.rotateLeft(r, 28) ^ state ^ m) & 0x7fffffff) % 15] += (m & 3) + 1;
        }
        return b;
    }

    /**
     * Spreads weights over 6 buckets, reading the first 64 characters from last to first.
     */
    public int[] bucketStringHash(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 383519811;
        int a = reversed ^ 0x16dc0c43;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // seed + state != state holds exactly when seed is non-zero.
                if (seed + state != state) {
                    // a -= a + c leaves a equal to -c.
                    a -= a + c;
                } else {
                    a ^= (a >> (a & 0x1f)) + Integer.rotateRight(a, h & 0x1f);
                }
            }
            // Parsed as a + (seed ^ a ^ ((state | a) ^ (state & 0x199))).
            int t = a + (seed ^ a ^ ((state | a) ^ state & 0x199));
            if (Integer.rotateRight(state, h & 0x1f) >= h) {
                int k = h + Integer.rotateLeft(t, c & 0x1f);
                // Parsed as k ^ ((state >>> (k & 31)) ^ ((seed + t) * 77)).
                h = k ^ (state >>> (k & 0x1f) ^ (seed + t) * 77);
            } else {
                // h -= h * h sets h to h - h squared, modulo 2 to the 32nd.
                h -= h * h;
            }
            state ^= (h ^ h) + (Integer.lowestOneBit(t) ^ state);
            // Parsed as t + (t >>> (t & 31)).
            a = t + (t >>> (t & 0x1f));
            int idx = (Integer.rotateLeft(h, 25) ^ state ^ a);
            // The masked index % 6 gives 0 to 5; the weight (a & 3) + 1 is from 1 to 4.
            b[(idx & 0x7fffffff) % 6] += (a & 3) + 1;
        }
        return b;
    }

    /**
     * Maps each of the first 64 characters to one character in the range 32 to 95, keeping order
     * and length.
     */
    public String mixStringChars(String s) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int r = 383520538;
        int k = bits ^ 0x16dc0f1a;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // Only the low five bits of each character are used; 'A' (65) gives 1.
            int c = s.charAt(i) & 0x1f;
            // Parsed as rotateRight(r, c) - r * r.
            r = Integer.rotateRight(r, c) - r * r;
            // Parsed as (k + ((r | k) ^ (r & 0x3c8))) ^ (highestOneBit(r) ^ r).
            k = k + ((r | k) ^ r & 0x3c8) ^ (Integer.highestOneBit(r) ^ r);
            if ((seed + k) * 599 <= r) {
                int u = k + Integer.rotateRight(k, c);
                k = u - (Integer.rotateLeft(r, seed & 0x1f) - (u - u));
            } else {
                r -= ((k | r) ^ k & 0x3c6) - (k ^ r);
            }
            // t is squared once per character, wrapping on overflow.
            t *= t;
            for (int next = 3; next >= 0; next--) {
                // r + t is compared signed with 21 on each of the four passes.
                if (r + t <= 21) {
                    r >>= k & 0x1f;
                } else {
                    k >>>= next & 0x1f;
                }
            }
            // Masking to 0 to 63 and adding 32 gives the characters from space (32) to underscore
            // (95).
            sb.append((char) (((Integer.rotateLeft(r, 1) - k ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters in the range 32 to 95.
     */
    public String hashStringChars(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m = 383520168;
        int r = reversed ^ 0x16dc0da8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // seed is xored into r once per character.
            r ^= seed;
            int t = m - Integer.rotateLeft(m, c & 0x1f);
            // r + r may wrap negative, which sends large r values to the else branch.
            if (r + r >= 17) {
                r = r + (Integer.rotateRight(state, t & 0x1f) - ((state | state) ^ state & 0x2e1)) + t
                        ^ Integer.rotateLeft(t, seed & 0x1f);
            } else {
                // c is widened to int before reverseBytes, so its 16 bits move to the high half of
                // the int.
                t -= Integer.reverseBytes(c) ^ r ^ state * r;
            }
            int shift = state & 0x1f;
            int u = t + (r << shift);
            // Parsed as state += (state >> shift) ^ ((u + r) * 143).
            state += state >> shift ^ (u + r) * 143;
            // m = u + c * u, which is u * (c + 1) modulo 2 to the 32nd.
            m = u + c * u;
            // Same 32 to 95 output range as mixStringChars.
            sb.append((char) (((Integer.rotateLeft(m, 15) - r ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into pieces and returns them as an array.
     */
    public String[] splitStringHashed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int m = 383520232;
        int r = bits ^ 0x16dc0de8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = m - seed * state;
            // state ^ state and t ^ t are 0, so r becomes r ^ ((state + t) * 179).
            r = r - (state ^ state) ^ (t ^ t) + (state + t) * 179;
            state = Integer.highestOneBit(r) ^ r ^ (Integer.reverse(seed) ^ t);
            int shift = state & 0x1f;
            // Each pass sets r to r - (r ^ state).
            for (int j = 0; j < 2; j++) r -= r ^ state;
            // Parsed as (t >>> shift) - (t >>> (c & 31)).
            m = (t >>> shift) - (t >>> (c & 0x1f));
            sb.append(c);
            // An even mixed value closes the piece that ends with the current character.
            if (((Integer.rotateLeft(m, 3) + r ^ state) & 1) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Joining the returned pieces gives the processed prefix, and null input returns an empty
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs, in index order, into a long.
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 383520003;
        int k = reversed ^ 0x16dc0d03;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int folded = (int) (v ^ v >>> 32);
            int t = state ^ Integer.rotateRight(k, state & 0x1f);
            for (int next = 2; next >= 0; next--) {
                // t - k is compared signed with 6 on each of the three passes.
                if (t - k <= 6) {
                    t = (h >> (h & 0x1f)) - (t & 0x200 ^ (seed | t));
                } else {
                    // Parsed as k -= (reverse(next) ^ t) - (h >> (next & 31)).
                    k -= (Integer.reverse(next) ^ t) - (h >> (next & 0x1f));
                }
            }
            state = t ^ (k + h) * 695;
            // h ^= state - folded brings the folded element into h.
            h ^= state - folded;
        }
        // Packs (rotateLeft(h, 4) + k) ^ state into the high half and h into the low half.
        return (long) (Integer.rotateLeft(h, 4) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, from the last used index back to the first, into a long.
     */
    public long hashLongsReversed(long[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 383520037;
        int k = bits ^ 0x16dc0d25;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Parsed as k - (rotateRight(k, seed & 31) - rotateLeft(state, folded & 31)).
            int t = k - (Integer.rotateRight(k, seed & 0x1f) - Integer.rotateLeft(state, folded & 0x1f));
            // Parsed as t + (lowestOneBit(state) ^ h ^ ((state | t) ^ (state & 0x4b))).
            int u = t + (Integer.lowestOneBit(state) ^ h ^ ((state | t) ^ state & 0x4b));
            k = u - (Integer.rotateRight(state, seed & 0x1f) + u * state);
            // Tests whether (seed + state) * 91 equals 3 under wraparound.
            if ((seed + state) * 91 == 3) {
                state -= (k | k) ^ k & 0x3c0;
            } else {
                h ^= (state + k) * 411 + (k + k) * 517;
            }
            // state -= folded ^ state brings the folded element into state.
            state -= folded ^ state;
        }
        // Packs (rotateLeft(h, 13) - k) ^ state into the high half and h into the low half.
        return (long) (Integer.rotateLeft(h, 13) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the mixed state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 383520005;
        int k = reversed ^ 0x16dc0d05;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE-754 bit pattern; for 1.0 these are all
            // zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parsed as k ^ ((lowestOneBit(bits) ^ state) + k * bits).
            int t = k ^ (Integer.lowestOneBit(bits) ^ state) + k * bits;
            for (int r = 0; r < 4; r++) {
                t += Integer.rotateLeft(state, state & 0x1f);
                h -= (state + h) * 59;
            }
            // Parsed as h ^= (seed + h) - (bitCount(state) ^ t).
            h ^= seed + h - (Integer.bitCount(state) ^ t);
            state = h + bits;
            k = t - (h + state - (state ^ state));
            // The factor is (low seven bits + 1) / (|k| + 1): the numerator is 1 to 128 and the
            // denominator is at least 1. Because the factor is positive and finite, signs are
            // kept, zero stays zero, NaN stays NaN and infinities stay infinite.
            out[i] = values[i] * (((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces.
     */
    public List<String> segmentString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 383519822;
        int k = bits ^ 0x16dc0c4e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Parsed as h ^ ((h | c) ^ (h & 0x77)).
            int t = h ^ ((h | c) ^ h & 0x77);
            for (int j = 0; j < 4; j++) {
                int x;
                int y;
                if (state - state == 23) {
                    x = k ^ c;
                    y = state + k;
                } else {
                    // The loop index j takes part in x, so each of the four passes subtracts a
                    // different x ^ y from k.
                    x = (t | j) ^ t & 0x211;
                    y = (seed + t) * 371;
                }
                k -= x ^ y;
            }
            h = k - state;
            // Parsed as k ^= (2 * state) ^ (highestOneBit(c) ^ k).
            k ^= state + state ^ (Integer.highestOneBit(c) ^ k);
            // Parsed as state - (h << (seed & 31)) + seed * h.
            state = state - (h << (seed & 0x1f)) + seed * h;
            sb.append(c);
            // The piece closes when bits 1 and 2 of (rotateLeft(h, 27) - k) ^ state are both zero.
            if (((Integer.rotateLeft(h, 27) - k ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes up to 32 values into ints, keeping input order and doing no sort.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 383519847;
        int k = bits ^ 0x16dc0c67;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Xors 2 * k into h before the new shift is taken.
            h ^= k + k;
            int shift = h & 0x1f;
            // Parsed as k - ((state >>> (state & 31)) ^ ((h + state) * 5)) - rotateLeft(h, shift).
            k = k - (state >>> (state & 0x1f) ^ (h + state) * 5) - Integer.rotateLeft(h, shift);
            Integer.rotateRight(state, v & 0x1f);
            Integer.rotateRight(h, shift);
            // Each of the four passes xors k - h into h.
            for (int j = 0; j < 4; j++) h ^= k - h;
            for (int r = 0; r < 2; r++) {
                h += Integer.lowestOneBit(k) ^ state;
                k ^= h - state + (k - h);
            }
            // Parsed as (rotateLeft(h, 18) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 18) + k ^ state;
        }
        return out;
    }

    /**
     * Passes value through mixing25 first, then mixes the result with seed into one int.
     */
    public int deriveInt(int value) {
        // A new mixing25 is created on each call; value reaches the later steps only through
        // mixed.
        int mixed = new mixing25().mix(value);
        int h = seed ^ mixed;
        int reversed = Integer.reverseBytes(h);
        int r = 383520205;
        int k = reversed ^ 0x16dc0dcd;
        int state = seed;
        // Parsed as ((0x16dc0dcd | state) ^ 0x184) & 3. state is seed here, so the branch chosen
        // depends on seed alone and is the same for every value.
        int sel = ((0x16dc0dcd | state) ^ 0x184) & 3;
        if (sel == 0) {
            r = 383520205 - ((k << (h & 0x1f)) + (k + mixed));
        } else if (sel == 1) {
            r = Integer.reverseBytes(state) ^ h;
        } else {
            h ^= Integer.rotateLeft(h, 13);
        }
        // Parsed as h - (k + mixed) * 353.
        int t = h - (k + mixed) * 353;
        // Parsed as r - ((r + k) ^ (seed + k)).
        int u = r - (r + k ^ seed + k);
        int shift = mixed & 0x1f;
        int w = t - (Integer.rotateRight(u, shift) + ((t | k) ^ t & 0x317));
        int x = k - (w + k + Integer.rotateRight(u, shift));
        // (x | x) ^ (x & 4) is x with bit 2 cleared; the shift term is x >> (w & 31).
        int y = w - (((x | x) ^ x & 4) + (x >> (w & 0x1f)));
        for (int next = 2; next >= 0; next--) {
            int d;
            // Compares y rotated right by its own low five bits with u, signed.
            if (Integer.rotateRight(y, y & 0x1f) > u) {
                d = Integer.highestOneBit(mixed) ^ u ^ (u + y) * 273;
            } else {
                y -= next;
                d = Integer.reverse(seed) ^ u;
            }
            y -= d;
        }
        // Parsed as (rotateLeft(u, 17) + x) ^ y.
        return Integer.rotateLeft(u, 17) + x ^ y;
    }

    /**
     * Hashes up to 16 rows, each read from its last used column back to the first, into a long.
     */
    public long hashMatrixReverse(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 383520224;
        int k = reversed ^ 0x16dc0de0;
        int m0 = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < m0; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int m1 = Math.min(row.length, 16);
            for (int j = 0; j < m1; j++) {
                int v = m[i][m1 - 1 - j];
                // The four parts are taken from k and state before the loop below changes state.
                int[] parts = {k * k, Integer.lowestOneBit(k) ^ state, k - h, state + state};
                for (int p = 0; p < 4; p++) {
                    // Parsed as state ^= (k - parts[p]) + ((k | state) ^ (k & 0x2df)).
                    state ^= k - parts[p] + ((k | state) ^ k & 0x2df);
                }
                // Parsed as ((state ^ (state & 0x15b)) ^ ((k | v) ^ (k & 0x153))); v enters h
                // here.
                h = (state | state) ^ state & 0x15b ^ ((k | v) ^ k & 0x153);
                for (int r = 0; r < 2; r++) {
                    // (h | h) ^ (h & 0x12) is h with the bits of 0x12 cleared, so each pass
                    // subtracts that masked h and the seeded term from h.
                    h = h - ((h | h) ^ h & 0x12) - ((k ^ seed) + ((seed | state) ^ state & 0x13c));
                }
                int t = seed ^ h;
                // Parsed as t ^ rotateRight(t, v & 31) ^ (h * state).
                k = t ^ Integer.rotateRight(t, v & 0x1f) ^ h * state;
            }
        }
        // Packs rotateLeft(h, 10) ^ state ^ k into the high half and h into the low half.
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts keys made from each trimmed string, or "" for null, plus a hex suffix from 0 to 1f.
     */
    public Map<String,Integer> countTrimmedStrings(String[] xs) {
        int state = seed;
        Integer.bitCount(state);
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        int h = 383520343;
        for (int i = 0; i < len; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }
            // Parsed as (state << (h & 31)) - (h - state).
            int t = (state << (h & 0x1f)) - (h - state);
            for (int r = 0; r < 4; r++) {
                // Parsed as (h + t) ^ ((reverseBytes(state) ^ t) + (state + t) * 205).
                state = h + t ^ (Integer.reverseBytes(state) ^ t) + (state + t) * 205;
            }
            int u = state * h + ((h | state) ^ h & 0x2ca);
            int rounds = 4;
            do {
                // Parsed as ((u | rounds) ^ (u & 0x37a)) <= h, tested for rounds 4 down to 1.
                if (((u | rounds) ^ u & 0x37a) <= h) {
                    state ^= h + u;
                } else {
                    h ^= (seed + u) * 697 + ((state | h) ^ state & 0x2d2);
                }
            } while (--rounds > 0);
            // Parsed as (bitCount(state) ^ state) - (2 * state) * 921.
            state = (Integer.bitCount(state) ^ state) - (state + state) * 921;
            String sRaw = xs[i];
            // The suffix comes from u, h and state, which the loop advances once per position. The
            // same trimmed text at two positions can therefore get different keys and be counted
            // apart.
            String key = (sRaw == null ? "" : sRaw.trim())
                    + Integer.toHexString((u ^ (Integer.rotateLeft(h, 11) ^ state)) & 0x1f);
            // An unseen key starts at 0; a repeated key adds one.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Counts keys made from each trimmed string plus a hex suffix from 0 to 1f, derived from the
     * running state.
     */
    public Map<String,Integer> tallyStrings(String[] xs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 383520255;
        int k = reversed ^ 0x16dc0dff;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }
            // The three parts are taken from h, k and state before h changes in the next loop.
            int[] parts = {(h + h) * 539, seed ^ k, state << (h & 0x1f)};
            for (int j = 0; j < 3; j++) {
                // Parsed as ((h & 0xed) ^ (h | k)) + ((parts[j] | h) ^ (h & 0x20b)).
                h = (h & 0xed ^ (h | k)) + ((parts[j] | h) ^ h & 0x20b);
            }
            int rounds = 3;
            do {
                // Tested for rounds 3, 2 and 1 against k, which this loop does not change.
                if ((k ^ rounds) > 9) {
                    state += (seed + h) * 31;
                } else {
                    state ^= Integer.reverse(state) ^ state;
                }
            } while (--rounds > 0);
            // Multiplication binds before xor, so k ^= (state + h) * 903.
            k ^= (state + h) * 903;
            state -= ((seed | h) ^ h & 0x321) - (k - h);
            // Parsed as h += 2 * state + (state >> (state & 31)).
            h += state + state + (state >> (state & 0x1f));
            String sRaw = xs[i];
            String key = (sRaw == null ? "" : sRaw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 29) + k ^ state) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Produces one output byte per input position for up to 32 positions, mixing in each input
     * byte through k.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int r = 383520226;
        int k = reversed ^ 0x16dc0de2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int shift = k & 0x1f;
            // Addition binds before xor, so t = r ^ (rotateRight(h, shift) + rotateLeft(h,
            // shift)).
            int t = r ^ Integer.rotateRight(h, shift) + Integer.rotateLeft(h, shift);
            // h ^ h is 0, so k -= h << (h & 31).
            k -= h ^ h ^ h << (h & 0x1f);
            // The countdown starts at 0, so the body runs once.
            for (int next = 0; next >= 0; next--) {
                int d;
                if ((k ^ k) <= next) {
                    d = t + t ^ Integer.rotateRight(k, t & 0x1f);
                } else {
                    d = (seed | h) ^ h & 0x143 ^ h >>> (seed & 0x1f);
                }
                t += d;
            }
            int[] parts = new int[4];
            // k - k is 0, so r = t + (t >>> (t & 31)).
            r = t + (k - k ^ t >>> (t & 0x1f));
            // The byte is sign-extended before k is added, so byte -1 adds -1.
            parts[0] = b + k;
            int rShift = r & 0x1f;
            parts[1] = Integer.rotateLeft(r, rShift);
            parts[2] = h * k;
            parts[3] = Integer.rotateLeft(k, rShift);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes adds (parts[j] ^ h) + (2 * h) * 531 to k.
                k += (parts[j] ^ h) + (h + h) * 531;
            }
            // The cast keeps the low 8 bits of (rotateLeft(r, 8) + k) ^ h.
            out[i] = (byte) (Integer.rotateLeft(r, 8) + k ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces.
     */
    public List<String> segmentForward(String s) {
        int state = seed;
        // The starting h is the constant xored with the number of set bits in seed.
        int h = 0x16dc0fd6 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            int t;
            do {
                int shift = h & 0x1f;
                int shifted = state << shift;
                // state ^ state is 0, so t = shifted - (shifted << shift), with shift taken from
                // h's low five bits.
                t = shifted - (shifted << shift ^ (state ^ state));
            } while (--rounds > 0);
            // Parsed as h - t * state.
            int u = h - t * state;
            h = u + Integer.rotateRight(u, u & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Compares t shifted right unsigned by state's low five bits with t itself; a
                // negative t makes the unsigned shift positive unless the shift is 0.
                if (t >>> (state & 0x1f) >= t) {
                    t = h >>> (h & 0x1f) ^ t;
                } else {
                    // Parsed as h ^= (t ^ h) - ((seed | state) ^ (state & 0x1e5)).
                    h ^= (t ^ h) - ((seed | state) ^ state & 0x1e5);
                }
            }
            // Parsed as state -= (highestOneBit(state) ^ h) - (h - c); c enters state here.
            state -= (Integer.highestOneBit(state) ^ h) - (h - c);
            int w = Integer.rotateLeft(t, c & 0x1f) - t * state;
            sb.append(c);
            // An even value of (rotateLeft(w, 13) - h) ^ state closes the current piece.
            if (((Integer.rotateLeft(w, 13) - h ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the mixed state.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 383520461;
        int k = reversed ^ 0x16dc0ecd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // state += (h + state) * 617 once per value.
            state += (h + state) * 617;
            int rounds = 4;
            do {
                int t = h ^ ((state | state) ^ state & 0x35);
                // Parsed as t ^ (rotateRight(k, rounds) - (reverse(t) ^ t)), for rounds 4 down to
                // 1.
                h = t ^ Integer.rotateRight(k, rounds & 0x1f) - (Integer.reverse(t) ^ t);
            } while (--rounds > 0);
            // Parsed as k - (k - h - (h << (h & 31))), which works out to h + (h << (h & 31)).
            int u = k - (k - h - (h << (h & 0x1f)));
            int w = u - (u + u) * 185;
            // Parsed as w + (w + state - (state - w)), which works out to 3w under wraparound.
            k = w + (w + state - (state - w));
            h -= Integer.reverse(seed) ^ state ^ k >>> (seed & 0x1f);
            // Same positive factor as scaleDoubles: 1 to 128 divided by |k| + 1, so sign, zero,
            // NaN and infinities are kept.
            out[i] = values[i] * (((Integer.rotateLeft(h, 24) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces returned as an array.
     */
    public String[] partitionString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 383520544;
        int k = bits ^ 0x16dc0f20;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parsed as h ^ (highestOneBit(state) ^ state).
            int t = h ^ (Integer.highestOneBit(state) ^ state);
            // state += state - t sets state to 2 * state - t.
            state += state - t;
            // Parsed as k - ((k >> (state & 31)) - (k - c)).
            int u = k - ((k >> (state & 0x1f)) - (k - c));
            k = u + u * state;
            for (int j = 0; j < 4; j++) {
                // Parsed as ((seed | state) ^ (state & 0x3a8)) < t, a signed comparison.
                if (((seed | state) ^ state & 0x3a8) < t) {
                    t -= Integer.rotateRight(state, t & 0x1f) + (seed ^ t);
                } else {
                    k += (state | state) ^ state & 0x1d;
                }
            }
            // Parsed as k ^= (state >>> (t & 31)) ^ (t + state).
            k ^= state >>> (t & 0x1f) ^ t + state;
            state += k >>> (seed & 0x1f);
            // Parsed as t ^ ((k + c) ^ (t << (t & 31))).
            h = t ^ (k + c ^ t << (t & 0x1f));
            sb.append(c);
            // The piece closes when the low two bits of (rotateLeft(h, 23) - k) ^ state are zero.
            if (((Integer.rotateLeft(h, 23) - k ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces returned as an array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 383519847;
        int k = bits ^ 0x16dc0c67;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k - seed * state;
            int shift = state & 0x1f;
            Integer.rotateRight(t, shift);
            for (int j = 0; j < 2; j++) {
                t = (seed + state) * 283;
            }
            // Parsed as t + ((t >>> (c & 31)) + (state << shift)).
            int u = t + ((t >>> (c & 0x1f)) + (state << shift));
            k = u - (u >> (seed & 0x1f));
            // The selector is ((h + h) * 773) & 3: 0 subtracts h ^ k from h, 1 xors h ^ state into
            // k, 2 mixes c into h, and 3 sets state from k.
            int sel = (h + h) * 773 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h += (h + c) * 671 - (Integer.reverseBytes(state) ^ h);
                        } else {
                            state = k >> (h & 0x1f);
                        }
                    } else {
                        h ^= (h ^ c) - (k << (seed & 0x1f));
                    }
                } else {
                    k ^= h ^ state;
                }
            } else {
                h -= h ^ k;
            }
            // Parsed as h += rotateRight(state, seed & 31) - (k ^ h).
            h += Integer.rotateRight(state, seed & 0x1f) - (k ^ h);
            sb.append(c);
            // The piece closes when the low three bits of (rotateLeft(h, 31) - k) ^ state are
            // zero.
            if (((Integer.rotateLeft(h, 31) - k ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one int from value and seed, branching on whether the first mixed value is zero.
     */
    public int twistInt(int value) {
        int h = seed ^ value;
        int k = Integer.reverse(h) ^ 0x16dc0db9;
        int shift = value & 0x1f;
        // Shift binds before xor, so t = h ^ (383520185 >> shift).
        int t = h ^ 383520185 >> shift;
        // zero is 0, so the test below rotates by 0 and checks whether t is 0.
        int zero = t - t;
        if (Integer.rotateRight(t, zero & 0x1f) == 0) {
            t ^= Integer.rotateRight(k, t & 0x1f);
        } else {
            // k += k + k + seed * 125 sets k to 3k + 125 * seed.
            k += k + k + (seed + zero) * 125;
        }
        // Addition binds before xor, so u = t + (rotateLeft(t, t & 31) ^ seed).
        int u = t + (Integer.rotateLeft(t, t & 0x1f) ^ seed + zero);
        // zero is 0, so k << 0 is k and w = k ^ rotateLeft(k, k & 31) ^ k.
        int w = k ^ (Integer.rotateLeft(k, k & 0x1f) ^ k << (zero & 0x1f));
        // Parsed as (rotateLeft(w, shift) + rotateRight(w, seed & 31)) ^ w.
        int x = Integer.rotateLeft(w, shift) + Integer.rotateRight(w, seed & 0x1f) ^ w;
        // rotateLeft(0, 11) is 0, so the result is u ^ x.
        return u ^ Integer.rotateLeft(zero, 11) + x;
    }

    /**
     * Combines x, y and seed into one int; x is also used alone, so swapping the arguments can
     * change the result.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.bitCount(h) ^ 0x16dc0ede;
        int shift = x & 0x1f;
        // Parsed as 383520478 + (rotateLeft(k, shift) + (h >>> shift)), with shift taken from x's
        // low five bits.
        int t = 383520478 + (Integer.rotateLeft(k, shift) + (h >>> shift));
        // Parsed as k - ((t ^ h) - k * h).
        int u = k - ((t ^ h) - k * h);
        int w = (x ^ h) - Integer.rotateLeft(h, t & 0x1f);
        // Parsed as (highestOneBit(w) ^ h) < 4, a signed comparison.
        if ((Integer.highestOneBit(w) ^ h) < 4) {
            u ^= w - u;
            // Parsed as w += ((h | w) ^ (h & 0x55)) - (u + w).
            w += ((h | w) ^ h & 0x55) - (u + w);
        } else {
            // h takes w shifted right unsigned by h's low five bits; z then uses this new h.
            h = w >>> (h & 0x1f);
        }
        int z = h - (u * u - (w >>> (seed & 0x1f)));
        // Parsed as rotateLeft(w, 16) ^ z ^ u.
        return Integer.rotateLeft(w, 16) ^ z ^ u;
    }

    /**
     * Produces a list of count longs, clamped to between 0 and 64, each derived from seed, count
     * and the list index.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int r = 383520421;
        int k = reversed ^ 0x16dc0ea5;
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list, and counts above 64 give 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // remaining counts down from n - 1 to 0 and enters k on one branch below.
            int remaining = n - 1 - i;
            int[] parts = new int[4];
            int t = h ^ (Integer.reverseBytes(seed) ^ h) - (h ^ h);
            k -= t + t;
            parts[0] = Integer.rotateRight(k, r & 0x1f);
            parts[1] = r + r;
            parts[2] = t * k;
            parts[3] = (k + k) * 959;
            for (int j = 0; j < 4; j++) {
                t = k + r ^ parts[j] + k;
            }
            int u = r + ((t >> (seed & 0x1f)) + (Integer.lowestOneBit(r) ^ t));
            h = t ^ u + k;
            // Compares k rotated right by 1 with h, signed.
            if (Integer.rotateRight(k, 1) > h) {
                k = remaining + h - k * seed;
            } else {
                h ^= k * u;
            }
            // Parsed as u + rotateLeft(k, h & 31).
            r = u + Integer.rotateLeft(k, h & 0x1f);
            // Each long packs (rotateLeft(r, 17) - k) ^ h into the high half and r, zero-extended,
            // into the low half.
            list.add((long) (Integer.rotateLeft(r, 17) - k ^ h) << 32 ^ r & 0xffffffffL);
        }
        return list;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces.
     */
    public List<String> splitReversedString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 383520472;
        int k = reversed ^ 0x16dc0ed8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k + state;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes adds t * 767 - (k - seed) to h, so the total added is
                // four times that.
                h += t * 767 - (k - seed);
            }
            int shift = c & 0x1f;
            // Parsed as h ^= (state >> shift) + (state - seed), with shift taken from c's low five
            // bits.
            h ^= (state >> shift) + (state - seed);
            // Parsed as h -= rotateRight(state, seed & 31) ^ (state ^ (state & 0x13)).
            h -= Integer.rotateRight(state, seed & 0x1f) ^ ((state | state) ^ state & 0x13);
            state += Integer.rotateLeft(state, state & 0x1f) + (seed ^ k);
            int u = state ^ Integer.rotateRight(h, shift);
            // state = u + (2u) * 497, which is u * 995 modulo 2 to the 32nd.
            state = u + (u + u) * 497;
            // k = state + c carries the current character into the next step.
            k = state + c;
            sb.append(c);
            // The piece closes when the low three bits of rotateLeft(h, 22) ^ state ^ k are zero.
            if (((Integer.rotateLeft(h, 22) ^ state ^ k) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
