/*
 * Derives hashes, index searches, histograms, chunked strings, scaled doubles and tagged maps from
 * small inputs. Each method mixes the public seed field, its own fixed constants and the input
 * through int shifts, rotations, multiplies and bit counts. All running state is kept in locals
 * and no method assigns seed or stamp, so calls need no particular order, and a caller that
 * changes seed changes every later result. Inputs are bounded first: strings to their first 64
 * chars, arrays to 32 elements and matrices to 16 rows of 16, while null arguments act as empty.
 * The pair mixers finish with a Euclid remainder loop, and mixWithMixer first passes its argument
 * through Hasher2.
 */
package app.hash51;

import app.hash108.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-driven mixing routines over strings, numbers and arrays.
 * Inputs are capped at 64 characters, 32 elements or 16x16 matrices.
 */
public final class Hasher {

    public final long stamp = 680_520_660L;
    /**
     * Every method in the class reads this value when it starts. It is public and mutable, so
     * assigning it between calls changes all later outputs.
     */
    public int seed = 382552;

    /** String splitter driven by the seed; walks the text backwards. */
    public String[] splitText(String text) {
        // b holds the seed for the whole call. key and acc start from fixed constants, and acc
        // also takes the seed with its bytes reversed.
        int b = seed, key = 680_521_253, acc = Integer.reverseBytes(b) ^ 0x288FEE25;
        if (text == null) text = "";
        // Only the first 64 characters count, so for longer text the walk starts at index 63 and
        // not at the end of the string.
        int maxLen = Math.min(text.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < maxLen; idx++) {
            // idx 0 reads the last kept character, so for "abc" the codes arrive as 'c', 'b', 'a'.
            int code = text.charAt(maxLen - 1 - idx);

            for (int q = 3; q > 0; q--) {
                // Three rounds run per character, and each rotation and shift amount comes from b
                // & 31, which keeps it in 0..31.
                key ^= (Integer.rotateRight(key, b & 31) >= 2) ? (acc >> (b & 31)) : (key - (q - 1)) + (b + acc);
            }
            // The character enters the state here and again in the sum below, so the split points
            // depend on the text as well as on the seed.
            int merged = (b | code) ^ (b & 0x131) ^ (acc >>> (b & 31));
            if (Integer.rotateRight(acc, code & 31) < merged) {
                acc ^= Integer.rotateLeft(merged, b & 31) + (b - merged);
                key = merged - code;
            } else {
                key = b ^ Integer.bitCount(b);
            }
            int sum = acc + ((Integer.reverseBytes(code) ^ b) + (key >> (b & 31)));
            acc = sum - Integer.rotateLeft(sum, b & 31);

            cur.append((char) code);
            int check = b ^ Integer.rotateLeft(key, 12) ^ acc;
            // A chunk closes when bits 1 and 2 of check are both clear. The character is appended
            // first, so every chunk holds at least one character.
            if ((check & 0x6) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // Characters after the last boundary form the final chunk. Joined, the chunks give back
        // the kept prefix reversed, and empty or null text yields a zero-length array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Collapse a long array into one 64-bit fingerprint. */
    public long hashLongs(long[] data) {
        // r, k and h start from the seed and fixed constants. With null or empty data the loop is
        // skipped and the result comes from this starting state alone.
        int r = seed, k = 680_520_807, h = Integer.reverse(r) ^ 0x288FEC67;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int v = 0; v < n; v++) {
            long val = data[v];
            // Folds the long to 32 bits by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int pre = (int) (val ^ (val >>> 32));

            int mixed = h + (r + h) * 883;
            int shifted = r << (r & 31);
            // The low two bits of the shifted state choose the update, and only case 0 feeds the
            // element's value pre into k.
            switch (shifted & 3) {
                case 0: k += mixed + pre + pre * mixed; break;
                case 1: mixed -= shifted; break;
                case 2: mixed += Integer.highestOneBit(k) ^ mixed; break;
                case 3: Integer.highestOneBit(r); break;
                default: k = mixed & 0x182 ^ (r | mixed); break;
            }
            int diff = k - mixed;
            h = mixed ^ (diff ^ (mixed ^ seed));
            // The two k terms cancel, so r becomes seed + k.
            r = k ^ k ^ seed + k;
            int shift = k & 31;
            int spread = (r << shift) + Integer.rotateLeft(r, shift);
            k = spread - (h - spread);
        }
        // The high word is (rotateLeft(k, 10) - h) ^ r and the low word is k. Masking k with
        // 0xFFFFFFFFL stops a negative k from sign-extending into the high word.
        return (long) (Integer.rotateLeft(k, 10) - h ^ r) << 32 ^ k & 0xFFFFFFFFL;
    }


    /** Scrambles up to 32 ints into an array of the same length. */
    public int[] mixInts(int[] values) {
        // state, h and g carry over between elements, so each output depends on its own input and
        // on every earlier element.
        int state = seed, h = 680_520_789, g = Integer.bitCount(state) ^ 0x288FEC55;
        // The output has the input's length capped at 32, and null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int c = 0; c < n; c++) {
            int raw = values[c];
            h ^= g * state ^ (Integer.bitCount(h) ^ h);
            // Precedence makes this (state + rotateLeft(h, raw & 31)) ^ bitCount(raw), so the
            // element's low five bits pick the rotation.
            state = state + Integer.rotateLeft(h, raw & 31) ^ Integer.bitCount(raw);

            Integer.highestOneBit(g);
            Integer.rotateRight(g, seed & 31);
            Integer.reverse(g);

            // state does not change inside this loop, so the four passes add 4 * seed * state to
            // g, wrapping on int overflow.
            for (int q = 0; q < 4; q++) {
                g += seed * state;
            }
            // Reads as (rotateLeft(h, 19) + g) ^ state.
            out[c] = Integer.rotateLeft(h, 19) + g ^ state;
        }
        return out;
    }

    /** Splits the reversed text (at most 64 chars) into chunks at seed-driven boundaries. */
    public String[] splitChunks(String text) {
        // Walks backwards like splitText, but with its own constants and a boundary test on three
        // bits.
        int r = seed, k = 680_520_976, h = Integer.bitCount(r) ^ 0x288F_ED10;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < maxLen; idx++) {
            int code = text.charAt(maxLen - 1 - idx);

            // The comparison is signed, so whether k or h changes depends on the sign pattern of h
            // ^ k set against k.
            if ((h ^ k) <= k) {
                k ^= Integer.rotateLeft(h, k & 31);
            } else {
                h -= Integer.rotateLeft(k, r & 31);
            }
            // Parses as ((h >> (h & 31)) ^ (h - seed)) + (h - code), which brings the character
            // into the state.
            int step = (h >> (h & 31) ^ h - seed) + (h - code);
            r = step ^ k >>> (step & 31);
            k += (Integer.lowestOneBit(h) ^ h) - (k - code);
            cur.append((char) code);
            int check = (Integer.rotateLeft(k, 14) ^ r) ^ h;
            // A boundary falls where the low three bits of check are all zero, just after the
            // current character is added.
            if ((check & 0x7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Leftover characters form the last chunk, so the joined chunks spell the kept prefix in
        // reverse.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }


    /** Splits the text (at most 64 chars) into chunks, in reading order. */
    public java.util.List<String> splitTextList(String text) {
        // key and acc are the whole state, and the seed enters through acc and through the shift
        // and subtraction below.
        int key = 680_521_154, acc = Integer.reverseBytes(seed) ^ 0x288FEDC2;
        if (text == null) text = "";
        int maxLen = Math.min(text.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < maxLen; idx++) {
            // Characters are read front to back, so the joined chunks reproduce the first 64
            // characters in order.
            int code = text.charAt(idx);

            // merged, key and acc never read code, so the boundaries depend only on seed and
            // position. Two texts of equal length split at the same places.
            int merged = acc >>> (seed & 31);

            int sum;
            int q = 4;
            // The do-while body runs four times, for q = 4, 3, 2 and 1.
            do {
                sum = acc + merged;
                // When sum equals key, key is rebuilt from its own double and bit count instead of
                // being XORed with merged - seed.
                if (sum != key) key ^= merged - seed; else key = (key + key) * 447 + (key ^ Integer.bitCount(key));
            } while (--q > 0);
            acc -= sum + (acc >> (acc & 31));
            key = (key ^ merged - acc) - (merged - merged - (acc - merged));

            cur.append((char) code);
            int check = (Integer.rotateLeft(key, 20) ^ merged) ^ acc;
            // Bits 1 and 2 of check decide a cut. The list returned is a new ArrayList that the
            // caller may change.
            if ((check & 0x6) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Mixes two ints and folds the result with a gcd-style remainder loop. */
    public long mixIntPair(int p1, int p2) {
        // All three inputs meet in b, and pick = v + p1 selects the branch by its low two bits.
        int b = p1 ^ p2 ^ seed, v = Integer.reverse(b) ^ 0x288FEC5B, k = 680_520_795, pick = v + p1;
        switch (pick & 3) {
            // Parses as 680_520_795 + ((680_520_795 + p1) ^ (seed + v)).
            case 0: k = 680_520_795 + (680_520_795 + p1 ^ seed + v); break;
            case 1: b -= (v + v) * 815 + (680_520_795 - v); break;
            case 2: b -= Integer.rotateRight(680_520_795, 27) ^ b + 680_520_795; break;
            default: b -= ((b | b) ^ b & 0x38B) + ((b | v) ^ b & 0x372); break;
        }
        // v ^ v is zero, so diff is b minus b rotated right by p1's low five bits.
        int diff = b - ((v ^ v) + Integer.rotateRight(b, p1 & 31));
        // The comparison is signed. The first branch rewrites v, and the other folds v squared and
        // diff - seed into k.
        if (Integer.rotateLeft(k, seed & 31) < diff) {
            int spread = v - (Integer.rotateLeft(k, v & 31) + (v + v));
            v = spread - (diff - spread - (Integer.reverse(diff) ^ diff));
        } else {
            k ^= v * v + (diff - seed);
        }
        int sum = v + p1;
        int mixed = k - (sum * 877 ^ sum * 15);
        int shift = mixed & 31;
        Integer.rotateLeft(v, shift);
        // Of the mixing values, only diff, mixed and tail reach the result, both through the
        // remainder operands and through the final XOR.
        int tail = (mixed << (seed & 31)) + Integer.rotateRight(diff, shift);
        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) p1) + (diff & 0xFF) + 1L;
        // Both operands are built as longs, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // rather than a negative value. The + 1 keeps each operand at least 1.
        long y = Math.abs((long) p2) + (mixed & 0xFF) + 1L;
        // This is the remainder loop: for x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6,
        // 0), and prev = 6, their gcd, is returned.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended before the XOR, so a negative mix sets all upper 32
                // bits of the returned long.
                return prev ^ (diff ^ Integer.rotateLeft(mixed, 31) - tail);
            }
            y = prev % x;
        }
    }

    /** Hashes up to 64 chars of a string together with an extra int. */
    public int hashString(String data, int h) {
        // h is folded into key with the seed, so the same text hashes differently for different h.
        int key = h ^ seed, acc = 680_521_349, mix = Integer.bitCount(key) ^ 0x288FEE85;

        if (data == null) data = "";
        int maxLen = Math.min(data.length(), 64);
        for (int idx = 0; idx < maxLen; idx++) {
            // Chars are read in order as UTF-16 units. Null data hashes like the empty string,
            // returning a value fixed by h and seed.
            int code = data.charAt(idx);

            // Parses as ((mix + key) * 145) - (bitCount(mix) ^ key).
            acc ^= (mix + key) * 145 - (Integer.bitCount(mix) ^ key);
            // mix is multiplied by code + 1 on each character.
            mix += code * mix;
            // key is replaced by acc shifted left by acc's own low five bits, and the subtraction
            // below then folds mix into it.
            for (int q = 0; q < 4; q++) { key = acc << (acc & 31); }
            key -= acc * mix ^ mix * mix;
        }
        // The result XORs acc rotated by 20 with the final key and mix.
        return Integer.rotateLeft(acc, 20) ^ key ^ mix;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int lastMatchIndex(int[] arr, int target) {
        // target seeds b and is also compared against, so the same array can match at different
        // indices for different targets.
        int b = seed ^ target, acc = 680_521_646, key = Integer.bitCount(b) ^ 0x288FEFAE;
        // hit starts at -1 and is overwritten on each match, so the last matching index below 32
        // wins. A null or empty array returns -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32), hit = -1;
        for (int c = 0; c < n; c++) {
            int raw = arr[c];
            int v = acc - (seed + key);
            int mixed = b - (raw * key ^ (key ^ raw));
            // Four rounds run here, and v's shift amount comes from seed & 31, which is fixed for
            // the call.
            for (int q = 4; q > 0; q--) {
                key ^= mixed + mixed + (key + key);
                v ^= (v << (seed & 31)) - (Integer.highestOneBit(mixed) ^ mixed);
            }

            acc = v + seed * key;
            int folded = mixed - Integer.rotateRight(mixed, acc & 31);
            b = folded + (key + folded) * 591;
            int r = ((Integer.rotateLeft(acc, 18) ^ b) ^ (key));
            // r is recomputed per element from state that has absorbed every earlier element, so a
            // match depends on the whole prefix.
            if (r == target) hit = c;
        }
        return hit;
    }

    /** Folds up to 32 longs, last to first, into one 64-bit value. */
    public long mixLongs(long[] vals) {
        // Uses the same 64-bit packing as hashLongs but different state updates and order.
        int r = seed, k = 680_521_531, v = Integer.bitCount(r) ^ 0x288FEF3B;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            int[] mask = new int[4];
            // Elements are taken from index n - 1 down to 0, so {a, b, c} is read as c, b, a, over
            // the first 32 elements only.
            long val = vals[n - 1 - i];
            int pre = (int) (val ^ (val >>> 32));

            int shift = pre & 31;
            // Parses as r ^ (r + r).
            int doubled = r ^ r + r;
            int spread = k + (k << shift ^ (v ^ seed)) ^ (doubled ^ doubled);
            k = spread - ((v << shift) - (spread ^ v));
            r = doubled + ((Integer.bitCount(seed) ^ v) + ((doubled | k) ^ doubled & 0x15F));
            v -= v - k ^ (r + seed) * 557;

            // The four masks give four shift amounts. first serves as both mask[0] and mask[3].
            int first = mask[0] = v - r;
            mask[1] = seed * r;
            mask[2] = pre * r;
            mask[3] = first;
            for (int q = 0; q < 4; q++) {
                // Each pass XORs v with itself shifted left by one mask's low five bits.
                v ^= v << (mask[q] & 31);
            }
        }
        // The high word is rotateLeft(k, 5) ^ r ^ v and the low word is k, masked to unsigned.
        return (long) (Integer.rotateLeft(k, 5) ^ r ^ v) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Produces up to 32 bytes from a keystream seeded by the salt; the input only sets the length. */
    public byte[] transformBytes(byte[] data, int h) {
        // h and seed set key, and together with the position they set every output byte.
        int key = h ^ seed, acc = 680_520_714, v = Integer.reverseBytes(key) ^ 0x288FEC0A;

        // The output has the input's length capped at 32, and null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte raw = data[idx];

            int spread = acc ^ (acc + key) * 513;
            acc = spread ^ (key * spread ^ (Integer.reverse(seed) ^ v));
            key -= Integer.rotateLeft(acc, key & 31);
            // q starts at 1, so this body runs once.
            for (int q = 1; q > 0; q--) {
                int mask = (seed | key) ^ key & 0x36B;
                // key ^ key is zero, so this is (acc ^ key * key ^ bitCount(key)) + mask.
                acc = (acc ^ (key ^ key) + key * key ^ Integer.bitCount(key)) + mask;
            }
            v += ((key | key) ^ key & 0x19) - Integer.rotateRight(key, v & 31);
            // The cast keeps only the low 8 bits of ((rotateLeft(acc, 23) - v) ^ key).
            out[idx] = (byte) (Integer.rotateLeft(acc, 23) - v ^ key);
        }
        return out;
    }

    /** Mixes two ints and folds the result with a gcd-style remainder loop. */
    public long mixIntPairWide(int p1, int p2) {
        // The mix before the remainder loop is straight-line code with no branches.
        int b = p1 ^ p2 ^ seed, k = Integer.bitCount(b) ^ 0x288FEE72, v = 680_521_330;

        int spread = k - Integer.rotateLeft(k, b & 31);
        int diff = b - (b * spread ^ spread >> 18);
        // The shift amount comes from five bits of a mix of spread and p1.
        int shifted = 680_521_330 << ((spread ^ (680_521_330 + p1 ^ (0x288FEE72 ^ p1))) & 31);
        int sum = shifted + diff;
        // shifted and sum do not change in the loop, so both passes subtract the same amount from
        // v.
        for (int q = 0; q < 2; q++) {
            v -= (shifted + shifted) * 83 ^ sum * 489;
        }
        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) p1) + (diff & 0xFF) + 1L;
        // As in mixIntPair, both operands are longs of at least 1, so the loop below ends once the
        // remainder reaches zero.
        long y = Math.abs((long) p2) + (v & 0xFF) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with a sign-extended int built from diff, v and shifted.
                return prev ^ (diff ^ Integer.rotateLeft(v, 26) + shifted);
            }
            y = prev % x;
        }
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findIndex(int[] arr, int target) {
        // Keeps the index of the final element below 32 whose check equals target.
        int b = seed ^ target, v = 680_521_512, acc = Integer.reverse(b) ^ 0x288FEF28;
        int n = arr == null ? 0 : Math.min(arr.length, 32), hit = -1;
        for (int c = 0; c < n; c++) {
            int raw = arr[c];
            // q starts at 1, so this body runs once per element.
            for (int q = 1; q > 0; q--) {
                v += (Integer.lowestOneBit(v) ^ b) - ((acc | acc) ^ acc & 0x35C);
                b ^= v * acc;
            }
            for (int q = 0; q < 2; q++) {
                // The test runs with q = 0 and then q = 1, asking whether acc rotated right by v's
                // low bits equals 0, and then 1.
                if (Integer.rotateRight(acc, v & 31) != q) {
                    // v - v and acc - acc are both zero, so this branch sets v to 0.
                    v = v - v + (acc - acc); } else {
                    acc ^= b << (acc & 31) ^ b * acc; }
            }
            // acc ^ (acc ^ seed) equals seed, so weighted is (b >>> (v & 31)) - seed * raw.
            int weighted = (b >>> (v & 31)) - (acc ^ (acc ^ seed)) * raw;
            int sum = b + (b ^ seed);
            // Parses as sum ^ (raw + sum).
            b = sum ^ raw + sum;
            acc = ((b | seed) ^ b & 0xE3) - (Integer.reverse(v) ^ weighted) + weighted;
            // The check is (rotateLeft(v, 24) + acc) ^ b.
            if ((Integer.rotateLeft(v, 24) + acc ^ b) == target) {
                hit = c;
            }
        }
        return hit;
    }

    /** Hashes up to 64 chars of a string together with an extra int. */
    public int hashStringSeeded(String data, int h) {
        // key folds h with the seed, and v and mix carry the rest of the state.
        int key = h ^ seed, v = 680_521_047, mix = Integer.bitCount(key) ^ 0x288FED57;

        if (data == null) data = "";
        int maxLen = Math.min(data.length(), 64);
        for (int idx = 0; idx < maxLen; idx++) {
            int code = data.charAt(idx);

            // mix | mix is mix, so this adds (mix & 0x235) ^ mix to key.
            key += mix & 0x235 ^ (mix | mix);
            int scaled = v * seed;
            Integer.lowestOneBit(scaled);
            int diff = key - scaled;
            // seed ^ (seed ^ diff) is diff, so mix becomes scaled ^ diff.
            mix = scaled ^ seed ^ (seed ^ diff);
            if (mix + mix < diff) {
                int spread = diff - (Integer.highestOneBit(mix) ^ key);
                // spread - spread is zero, so this branch resets v to 0.
                v = spread - spread;
            } else {
                // The character enters here and again in the loop below.
                v = diff + (Integer.lowestOneBit(mix) ^ mix ^ ((mix | code) ^ mix & 0xE1));
            }
            // Four rounds run here. When mix rotated by key's low bits equals v, key moves by mix
            // - code; otherwise v takes a multiply-and-XOR step.
            for (int q = 4; q > 0; q--) { if (Integer.rotateRight(mix, key & 31) == v) { key -= mix - code; } else { v ^= (Integer.lowestOneBit(mix) ^ mix) + (key + key) * 81; } }
        }
        // The result is (rotateLeft(v, 31) + mix) ^ key.
        return Integer.rotateLeft(v, 31) + mix ^ key;
    }

    /** Builds up to 64 derived longs for the given count. */
    public List<Long> buildLongList(int n) {
        // n sets both the count and, through r = n ^ seed, the values, so n = 64 and n = 100 both
        // give 64 entries with different contents.
        int r = n ^ this.seed, v = 680_521_034, acc = Integer.bitCount(r) ^ 0x288FED4A;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // A negative n gives an empty list, and at most 64 entries are built.
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // code counts down, so for n = 3 it takes 2, 1 and 0.
            int code = limit - 1 - idx;
            // The sum is signed, so an overflow of acc + r changes which branch runs.
            if (acc + r <= r) {
                acc = acc - ((v | code) ^ v & 0x15) + (v - seed - (seed + r));
            } else {
                acc += acc ^ code ^ acc - v;
            }
            int spread = v ^ (Integer.rotateLeft(v, seed & 31) ^ acc * acc);
            int mixed = spread ^ (spread ^ seed) - (r >>> (r & 31)) ^ ((r | r) ^ r & 0x3BE);
            v = mixed - ((mixed >> (code & 31)) + (acc ^ code)) - (((r | code) ^ r & 0x172) + seed * r);
            for (int q = 2; q > 0; q--) {
                // Two rounds run here, each comparing a masked mix of v and seed with acc to pick
                // r's update.
                r -= ((v | seed) ^ v & 0x210) == acc ? (seed | acc) ^ acc & 0x350 ^ v + code
                        : (Integer.reverseBytes(v) ^ acc) - (r >>> (seed & 31));
            }
            // Widening the int and shifting left by 32 puts its bits in the high word and discards
            // the sign extension.
            long mix = (((Integer.rotateLeft(v, 6)) ^ r) ^ (acc));
            // v masked to 32 unsigned bits fills the low word.
            long pair = (mix << 32) ^ (v & 0xFFFFFFFFL);
            out.add(pair);
        }
        return out;
    }

    /** Folds up to 32 longs, last to first, into one 64-bit value. */
    public long foldLongs(long[] vals) {
        // k starts as the seed, v as its reversed bytes XOR a constant, and acc as a constant.
        int k = seed, v = Integer.reverseBytes(k) ^ 0x288FED03, acc = 680_520_963;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0.
            long val = vals[n - 1 - i];
            int pre = (int) (val ^ (val >>> 32));

            // Parses as ((k | acc) ^ (k & 0x2BC)) & 3.
            switch (((k | acc) ^ k & 0x2BC) & 3) {
                case 0: k -= acc - k; break;
                case 1: acc ^= acc - v + ((v | pre) ^ v & 0x33A); break;
                case 2: k += acc + k; break;
                default: acc ^= k * v; break;
            }
            k += (acc + v) * 695;
            int spread = v - (seed + k - (k + v) * 207);
            int mixed = spread + (Integer.lowestOneBit(pre) ^ acc ^ Integer.rotateLeft(acc, spread & 31));
            // k - k is zero and mixed does not change inside the loop, so all four passes take the
            // same branch: the first when mixed is non-negative.
            for (int q = 4; q > 0; q--) { if (k - k <= mixed) { acc = mixed * pre - (acc ^ Integer.reverseBytes(k)); } else { acc += (mixed | acc) ^ mixed & 0x244; } }
            // v becomes mixed minus mixed rotated right by its own low five bits.
            v = mixed - Integer.rotateRight(mixed, mixed & 31);
        }
        // The high word is (rotateLeft(acc, 25) + v) ^ k and the low word is acc, masked to
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 25) + v ^ k) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /** Counts tokens keyed by their trimmed text plus a hex tag derived from the running hash. */
    public Map<String, Integer> countWords(String[] tokens) {
        int r = seed, k = Integer.bitCount(r) ^ 0x288FEBE3, v = 680_520_675;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int c = 0; c < n; c++) {
            String tok = tokens[c];
            // Null tokens contribute hash 0 and use the empty string as their text.
            int h = tok == null ? 0 : tok.hashCode();

            int shift = v & 31;
            // The r - v and v - r terms cancel, leaving k - (r >> shift).
            int spread = k + (r - v + (v - r)) - (r >> shift);
            int shifted = spread >> shift;
            k = spread + (shifted - v * seed);
            v -= Integer.highestOneBit(seed) ^ r;
            Integer.lowestOneBit(this.seed);
            Integer.reverse(this.seed);
            for (int q = 0; q < 2; q++) { v ^= k + v; }
            for (int q = 3; q > 0; q--) {
                // Three rounds mix the token's hashCode into r.
                r += r * h + ((k | h) ^ k & 0x257);
                int product = v * k;
                v = (v ^ seed) + product;
            }

            // The tag is the state reduced to 0..31, written as one or two lowercase hex digits.
            // The same word at another position can get another tag and be counted separately.
            String key = (tokens[c] == null ? "" : tokens[c]).trim()
                    + Integer.toHexString((Integer.rotateLeft(v, 5) ^ r ^ k) & 31);
            // A LinkedHashMap keeps keys in first-appearance order, and a null from get marks a
            // key's first occurrence.
            counts.put(key, (counts.get(key) == null ? 0 : counts.get(key)) + 1);
        }
        return counts;
    }

    /** Combines two ints into one hash. */
    public int combineInts(int a, int b) {
        // A single pass with no loop. m starts as k plus k rotated by its own low bits.
        int acc = b ^ a ^ seed, v = 680_521_208, k = Integer.reverseBytes(acc) ^ 0x288FEDF8, m = k + Integer.rotateLeft(k, k & 31);
        // Parses as (acc | seed) ^ (acc & 0x2C), compared signed with the constant.
        if (((acc | seed) ^ acc & 0x2C) < 680_521_208) {
            // m - m is zero, so v becomes 0x288FEDF8 ^ (bitCount(m) ^ m).
            v = 0x288FEDF8 ^ (Integer.bitCount(m) ^ m) - (m - m);
            m -= Integer.rotateRight(v, seed & 31) + (m >> (m & 31));
        } else {
            acc ^= Integer.highestOneBit(seed) ^ 0x288FEDF8;
        }
        // v - v is zero, so mixed is acc ^ ((m + a) * 233).
        int mixed = acc ^ (v - v ^ (m + a) * 233);
        // The mixed terms cancel, leaving spread = m - (a ^ m).
        int spread = m - (a ^ mixed ^ (m ^ mixed));
        int product = v + v * spread;
        int sum = spread + (product + mixed);
        // The result is rotateLeft(product, 31) ^ mixed ^ sum.
        return Integer.rotateLeft(product, 31) ^ mixed ^ sum;
    }

    /** Mixes two ints and folds the result with a gcd-style remainder loop. */
    public long mixLongPair(int p1, int p2) {
        long v, k;
        // b shifts a positive constant right by r's low five bits, so it lies between 0 and
        // 680520771.
        int r = p1 ^ p2 ^ seed, h = Integer.reverse(r) ^ 0x288fec43, b = 680520771 >> (r & 31);
        int mixed = r ^ (h + h) * 749;
        int diff = h - (mixed - p1 - (mixed << (p1 & 31)));
        int shift = b & 31;
        int shifted = mixed >>> shift;
        int spread = shifted - (((diff | p1) ^ diff & 0x362) - ((b | shifted) ^ b & 0x12E));
        // This compares diff shifted left by b's low bits with b, as signed values.
        if (diff << shift < b) {
            b += (diff + spread) * 749;
            // spread - spread is zero, so this path sets spread to 0, which then feeds both the
            // loop operand and the final mix.
            spread -= spread;
        }  else {
            diff += (b | p1) ^ b & 0x271 ^ diff << (spread & 31);
        }
        // Here v and k are the remainder-loop operands, each a long of at least 1.
        v = Math.abs((long) p1) + (spread & 0xFF) + 1L;
        k = Math.abs((long) p2) + (b & 0xFF) + 1L;
        while(true) {
            long t;
            t=v;
            v=k;
            // When the remainder reaches zero, t holds the gcd, which is XORed with a
            // sign-extended int mix.
            if (v == 0)
                return t ^ (spread ^ Integer.rotateLeft(b, 9) - diff);
            k=t%v;
        }
    }

    /** Spreads up to 64 chars over six weighted buckets. */
    public int[] charHistogram(String data) {
        // r, k and v start from the seed and fixed constants.
        int r = seed, k = Integer.reverseBytes(r) ^ 0x288FEE5A, v = 680_521_306;
        if (data == null) data = "";
        int maxLen = Math.min(data.length(), 64);
        // The six counters start at zero, so null or empty data returns all zeros.
        int[] hist = new int[6];
        for (int idx = 0; idx < maxLen; idx++) {
            int code = data.charAt(idx);

            int shift = v & 31;
            // Four rounds fold v, k and the seed into r.
            for (int q = 0; q < 4; q++) { r ^= (v | k) ^ v & 0x1E2 ^ (seed + r) * 487; }
            k = (k - Integer.rotateRight(r, shift) ^ v + code - ((v | code) ^ v & 0x1BD))
                    + ((Integer.reverse(v) ^ r) - (r - seed));
            // Three rounds run here. Each compares bitCount(r) ^ v with r, as signed values, and
            // then moves v by the character or r by k.
            for (int q = 0; q < 3; q++) { if ((Integer.bitCount(r) ^ v) < r) { v -= Integer.reverseBytes(code) ^ v; } else { r += (k + seed) * 73 - (k << (seed & 31)); } }

            // Masking the sign bit before % 6 keeps the bucket in 0..5: a mix of -7 becomes
            // 2147483641, which is 1 modulo 6.
            int bucket = ((Integer.rotateLeft(v, 14) ^ r ^ k) & 0x7FFFFFFF) % 6;
            // Each character adds a weight of 1 to 4 from k's low two bits, so the counters sum to
            // between the character count and four times it.
            hist[bucket] += (k & 3) + 1;
        }
        return hist;
    }

    /** Scales up to 32 doubles by seed-driven factors. */
    public double[] scaleDoubles(double[] values) {
        // r starts as the seed, k as the seed's bit count XOR a constant, and v as a constant.
        int r = seed, k = Integer.bitCount(r) ^ 0x288FEDCC, v = 680_521_164;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int c = 0; c < n; c++) {
            // Only the low 32 bits of the double's IEEE 754 bit pattern feed the mix.
            int raw = (int) (Double.doubleToLongBits(values[c]));

            int spread = v - (v + r) * 519;
            if ((Integer.highestOneBit(seed) ^ spread) != 1) {
                k = (r ^ spread) - (r + raw) * 733;
            } else {
                spread -= seed + k;
            }
            k ^= (spread + spread) * 625;
            // On this equality spread is reworked; otherwise k is XORed with a rotation of itself
            // by r's low bits.
            if (Integer.rotateLeft(k, spread & 31) == r) {
                spread = (spread ^ (Integer.lowestOneBit(r) ^ r)) - (Integer.highestOneBit(k) ^ r);
            } else {
                k ^= Integer.rotateLeft(k, r & 31);
            }
            v = spread ^ (r >> (raw & 31) ^ (Integer.highestOneBit(k) ^ k));
            // The factor is 1 to 128 divided by |k| + 1, so zero stays zero and signs are kept: a
            // mask of 5 with k = -2 gives value * 6 / 3. Casting k to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[c] = values[c] * (((Integer.rotateLeft(v, 4) - k ^ r) & 0x7F) + 1.0) / (java.lang.Math.abs((double) (k)) + 1.0);

        }
        return out;
    }

    /** Hashes a single int. */
    public int mixInt(int h) {
        int v = seed ^ h, acc = 680_520_746, mix = Integer.bitCount(v) ^ 0x288FEC2A;

        // mix - mix is zero, so this takes the first branch and acc becomes 0x288FEC2A ^ (seed *
        // 680_520_746).
        if (mix - mix != 1) {
            acc = 0x288FEC2A ^ seed * 680_520_746;
        } else {
            mix ^= v << 1;
        }
        // The low two bits of bitCount(h) ^ v choose the case, and values 2 and 3 share the
        // default, which sets acc to zero.
        int pick = (Integer.bitCount(h) ^ v) & 3;
        switch (pick) {
            case 0: v -= mix; break;
            case 1: mix = Integer.rotateRight(mix, seed & 31) ^ (Integer.bitCount(h) ^ mix); break;
            default: acc = mix - mix; break;
        }
        int sum = v + (v ^ acc);
        // sum - sum cancels, leaving (sum * acc) ^ mix.
        int spread = sum - sum + sum * acc ^ mix;
        // This keeps only the highest set bit of spread, or 0 when spread is 0.
        int top = spread ^ (Integer.highestOneBit(spread) ^ spread);
        // The result is sum ^ (rotateLeft(acc, 22) + top).
        return sum ^ Integer.rotateLeft(acc, 22) + top;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int searchIndex(int[] arr, int target) {
        // b folds the seed with target, while v and acc start from constants.
        int b = seed ^ target, v = 680_521_524, acc = Integer.bitCount(b) ^ 0x288FEF34;
        int n = arr == null ? 0 : Math.min(arr.length, 32), hit = -1;
        for (int c = 0; c < n; c++) {
            int raw = arr[c];
            int spread = acc - (b - v);
            // raw enters through the rotation amount raw & 31 only.
            v = (v ^ Integer.rotateRight(spread, raw & 31)) - (b + spread);

            // The low two bits of (b + v) * 29 choose the case, and 2 and 3 share the default.
            int pick = (b + v) * 29 & 3;
            switch (pick) {
                case 0: b = v >>> (b & 31); break;
                // Case 1 only alters spread, which then feeds acc below.
                case 1: spread -= raw; break;
                default: b -= Integer.reverseBytes(v) ^ spread; break;
            }
            acc = spread + ((spread + v) * 695 ^ ((b | v) ^ b & 0x32E));
            // The check is (rotateLeft(v, 13) + acc) ^ b.
            if (( Integer.rotateLeft(v, 13) + acc ^ b) == target) {
                hit = c;
            }
        }

        return hit;
    }

    /** Hashes a single int. */
    public int mixValue(int h) {
        // v folds h with the seed, and b and k start from constants.
        int v = h ^ seed, b = 680_521_624, k = Integer.bitCount(v) ^ 0x288FEF98;

        // The low two bits of the constant minus k choose whether v, b or k is altered.
        switch ((680_521_624-k) & 3) {
            case 1: b = 680_521_624 - (v ^ v); break;
            case 0: int masked = v ^ 0x288FEF98; v ^= masked ^ masked; break;
            case 2: v = (v << (v & 31)) + 1_763_169_936; break;
            case 3: k = (seed + 680_521_624) * 751 - 1_361_043_248; break;
            default: v = Integer.rotateLeft(v, 24); break;
        }
        int mixed = v ^ k;
        // mixed ^ mixed is zero, so cleared is 0.
        int cleared = mixed ^ mixed;
        for (int q = 4; q > 0; q--) {
            // b and cleared do not change in the loop, so all four passes take one branch. The
            // first adds (seed + mixed) * 253 each time, and the second sets mixed to seed.
            if (((b | cleared) ^ b & 0x381) < b) {
                mixed += (cleared >> (b & 31)) + (seed + mixed) * 253;
            } else {
                mixed ^= seed ^ mixed;
            }
        }
        // With cleared at 0, tail equals mixed.
        int tail = cleared ^ cleared + mixed;
        return tail ^ Integer.rotateLeft(b, 2) - (mixed ^ ((mixed | b) ^ mixed & 0x33A) - tail * mixed);
    }

    /** Combines two ints into one hash. */
    public int mixPairInt(int p1, int p2) {
        // b folds both inputs with the seed, and v is b reversed XOR a constant.
        int b = p1 ^ p2 ^ seed, v = Integer.reverse(b) ^ 0x288FEF8A, k = 680_521_610;

        // k started at 680_521_610, so subtracting 680_521_610 - seed leaves k equal to seed.
        k -= 680_521_610 - seed;

        for (int q = 2; q > 0; q--) {
            // The signed test v - b >= v holds when subtracting b does not lower v, for example
            // when b <= 0 and nothing overflows.
            if (v-b >= v) { b = Integer.rotateLeft(v, seed & 31) - v * v; } else { b ^= (v + k) * 779 ^ b + v; }
        }
        // This sets b to v - 182 * b, because (b + b) * 91 is 182 * b.
        b -= b - v + (b + b) * 91;
        // Parses as (b - seed) ^ (k * k).
        int spread = b - seed ^ k * k;
        // The result is b ^ (rotateLeft(k, 5) - spread).
        return b ^ Integer.rotateLeft(k, 5) - spread;
    }

    /** Scales up to 32 doubles by seed-driven factors. */
    public double[] normalizeDoubles(double[] values) {
        // r starts as the seed, k as its reversed bytes XOR a constant, and v as a constant.
        int r = seed, k = Integer.reverseBytes(r) ^ 0x288FEFB5, v = 680_521_653;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int c = 0; c < n; c++) {
            // The low 32 bits of each double's bit pattern, plus k, are XORed into r.
            r ^= (int) Double.doubleToLongBits(values[c]) + k;
            // The low two bits of (r + v) * 599 choose the case, and 2 and 3 share the default.
            int pick = (r + v) * 599 & 3;
            switch (pick) {
                case 0: v += v + v + Integer.rotateRight(k, v & 31); break;
                case 1: v = r >> (v & 31) ^ seed * v; break;
                default: k = k << (k & 31) ^ (seed + k) * 963; break;
            }
            int spread = v - ((seed | r) ^ r & 0x232);
            // Four passes run with q = 3 down to 0, and q enters both the test and the shift of
            // spread.
            for (int q = 3; q >= 0; q--) {
                if (((k | q) ^ k & 0x2BF) < 22) {
                    spread += k + spread;
                } else {
                    k = Integer.rotateRight(r, k & 31) + (spread >> (q & 31));
                }
            }
            v = spread - (k - spread);
            // Scales as in scaleDoubles: a factor of 1 to 128 divided by |k| + 1.
            out[c] = values[c] * (((Integer.rotateLeft(v, 5) ^ r ^ k) & 0x7F) + 1.0) / (java.lang.Math.abs((double) (k)) + 1.0);

        }
        return out;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int searchLastIndex(int[] arr, int target) {
        // b folds the seed with target, acc is b reversed XOR a constant, and v starts as a
        // constant.
        int b = seed ^ target, v = 680_520_992, acc = Integer.reverse(b) ^ 0x288FED20;

        int n = arr == null ? 0 : Math.min(arr.length, 32), hit = -1;
        for (int c = 0; c < n; c++) {
            int raw = arr[c];

            int sum = b + acc;
            // The low two bits of sum * 907 choose the case, and each case changes one variable.
            switch (sum * 907 & 3) {
                case 0: v -= sum * 659 - (b >> (seed & 31)); break;
                case 1: b += v + b - (Integer.reverse(raw) ^ acc); break;
                case 2: v += (v ^ seed) + Integer.rotateRight(b, seed & 31); break;
                case 3: acc += (Integer.bitCount(v) ^ acc) + Integer.rotateLeft(b, raw & 31); break;
                default: v += acc + v; break;
            }
            b = b + v - (Integer.reverseBytes(seed) ^ acc);
            // When v - seed is at least 16 (signed), v is rebuilt from acc and b; otherwise b is
            // rotated by v's low bits.
            if (v - seed >= 16) {
                v = Integer.reverse(acc) ^ b;
            } else {
                b = Integer.rotateLeft(b, v & 31);
            }
            // Parses as acc ^ (v * b + v * v).
            int spread = acc ^ v * b + v * v;
            // Parses as spread ^ (rotateRight(spread, spread & 31) + (spread << (b & 31))).
            acc = spread ^ Integer.rotateRight(spread, spread & 31) + (spread << (b & 31));
            if ((Integer.rotateLeft(v, 19) + acc ^ b) == target) {
                hit = c;
            }
        }

        return hit;
    }

    /** Mixes two ints and folds the result with a gcd-style remainder loop. */
    public long mixLongPairWide(int p1, int p2) {
        // b folds both inputs with the seed, and k is b with its bytes reversed, XOR a constant.
        int b = p1 ^ p2 ^ seed;
        int k = Integer.reverseBytes(b) ^ 0x288FED8C;
        // acc takes the constant ORed with k, minus the seed ORed with k, each with a masked part
        // of k XORed in.
        int v = b ^ (0x288FED8C ^ p1), acc = ((0x288FED8C | k) ^ (k & 0x372)) - ((seed | k) ^ (k & 0x2BF));
        if (acc - v < v) {
            // When acc - v < v, k absorbs p1's lowest set bit and acc is multiplied by k;
            // otherwise v is XORed with 2k.
            k += Integer.lowestOneBit(p1) ^ v; acc *= k;
        } else { v ^= k + k; }
        // acc ^ acc is zero, so the first branch runs only while v is 0.
        for (int q = 2; q > 0; q--) { if ((acc ^ acc) == v) { v = k * acc ^ k + k; } else { v -= v ^ acc ^ (acc + v) * 875; } }
        // k - k is zero, so b takes the value of acc.
        b = acc ^ (k - k);
        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) p1) + (v & 0xFF) + 1L;
        // The remainder-loop operands are longs of at least 1, built from v's and b's low bytes.
        long y = Math.abs((long) p2) + (b & 0xFF) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with the sign-extended int v ^ (rotateLeft(b, 16) - k).
                return prev ^ (v ^ Integer.rotateLeft(b, 16) - k);
            }
            y = prev % x;
        }
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findMatchIndex(int[] arr, int target) {
        // b folds the seed with target, acc is b's bit count XOR a constant, and v starts as a
        // constant.
        int b = seed ^ target, v = 680_520_975, acc = Integer.bitCount(b) ^ 0x288FED0F;
        int n = arr == null ? 0 : Math.min(arr.length, 32), hit = -1;
        for (int c = 0; c < n; c++) {
            int raw = arr[c];
            int base;
            if ((seed + v) * 469 >= v) {
                // base is 0 on this path, so acc is XORed with b.
                base = b ^ b;
                acc ^= Integer.rotateRight(base, raw & 31) + (base ^ b);
            } else {
                base = v ^ b ^ ((raw | b) ^ b & 0x3CD);
            }
            int doubled = base + (base - acc);
            // b ^ b is zero, so v becomes doubled ^ rotateRight(doubled, acc & 31).
            v = doubled ^ Integer.rotateRight(doubled, acc & 31) - (b ^ b);
            // The body runs once: v takes acc ^ reverseBytes(b), and b becomes seed ^ v.
            for (int q = 1; q > 0; q--) {
                v = acc ^ Integer.reverseBytes(b);
                b = seed ^ v;
            }
            // Adds (b + acc) * 453 to b, wrapping on overflow.
            b += (b + acc) * 453;
            if ((Integer.rotateLeft(v, 24) ^ b ^ acc) == target) {
                hit = c;
            }
        }
        return hit;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int locateIndex(int[] arr, int target) {
        // target and seed meet only in acc's starting value, while v starts from a constant.
        int v = 680_520_891, acc = Integer.reverseBytes(seed ^ target) ^ 0x288FECBB;
        int n = arr == null ? 0 : Math.min(arr.length, 32), hit = -1;
        for (int c = 0; c < n; c++) {
            int raw = arr[c];
            // Parses as v -= rotateRight(v, acc & 31) - (v >> (v & 31)).
            v -= Integer.rotateRight(v, acc & 31) - (v >> (v & 31));
            int bits = Integer.bitCount(acc) ^ acc;
            int spread = bits - (bits ^ v);
            // Parses as acc += spread ^ acc ^ (v >> (seed & 31)).
            acc += spread ^ acc ^ v >> (seed & 31);
            // The low two bits of reverseBytes(v) ^ acc choose the case, and only cases 1 and 3
            // read the element.
            switch ((Integer.reverseBytes(v) ^ acc) & 3) {
                case 0: v += (v ^ acc) + Integer.rotateRight(acc, seed & 31); break;
                case 1: v = Integer.reverse(v) ^ spread; v += Integer.rotateRight(acc, raw & 31); break;
                case 2: acc ^= Integer.highestOneBit(v); break;
                // Case 3 changes only spread, which feeds the check below.
                case 3: spread -= (raw ^ v) - (spread + v); break;
                default: v = spread >> (spread & 31); break;
            }
            // The check is rotateLeft(v, 2) ^ spread ^ acc.
            if ((Integer.rotateLeft(v, 2) ^ spread ^ acc) == target) {
                hit = c;
            }
        }
        return hit;
    }

    /** Folds up to 16x16 ints, each row read backwards, into one 64-bit value. */
    public long foldMatrix(int[][] matrix) {
        // k starts as the seed, v as its reversed bytes XOR a constant, and acc as a constant.
        int k = seed, v = Integer.reverseBytes(k) ^ 0x288FEEBD, acc = 680_521_405;
        // At most 16 rows are read, and a null matrix returns the packed starting state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = matrix[rr];
            // Null rows are skipped without touching the state, so jagged or partly null matrices
            // are accepted.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                // The first 16 entries of each row are read from the last kept one back, so row
                // {1, 2, 3} is read as 3, 2, 1.
                int raw = matrix[rr][cols - 1 - cc];
                int t = k * v;
                int sum = acc + t;
                // Parses as (sum + sum * raw) ^ ((k + raw) * 975 - (bitCount(raw) ^ k)).
                int mixed = sum + sum * raw ^ (k + raw) * 975 - (Integer.bitCount(raw) ^ k);
                int pick = (v ^ mixed) & 3;
                switch (pick) {
                    case 0: v = t - (v << (mixed & 31)); break;
                    case 1: v += t; break;
                    // k ^ k ^ v is v, so this case sets k to v.
                    case 2: k ^= k ^ v; break;
                    default: mixed -= (mixed | mixed) ^ (mixed & 0x344); break;
                }
                // v | v is v and mixed | mixed is mixed, so this adds (v ^ (v & 0x3C2)) and (mixed
                // ^ (mixed & 0x3BC)) to mixed.
                acc = mixed + (((v | v) ^ (v & 0x3C2)) + ((mixed | mixed) ^ (mixed & 0x3BC)));
            }
        }
        long mix = (((Integer.rotateLeft(acc, 15) + v) ^ k));
        // The int mix is shifted into the high word, and acc, masked to unsigned, fills the low
        // word.
        return (mix << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Scrambles up to 32 ints into an array of the same length. */
    public int[] mixArray(int[] arr) {
        // r starts as the seed, k as its bit count XOR a constant, and v as a constant.
        int r = seed, k = Integer.bitCount(r) ^ 0x288FED68, v = 680_521_064;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int c = 0; c < n; c++) {
            int raw = arr[c];

            // Parses as r -= ((v | r) ^ (v & 0x391)) + r * v.
            r -= ((v | r) ^ v & 0x391) + r * v;
            // k - k is zero and q runs from 4 to 1, so each pass adds k ^ raw to v, four times in
            // all.
            for (int q = 4; q > 0; q--) { if (k-k != q) { v += k ^ raw; } else { int sum = v + k; r ^= sum * 899 - sum * 935; } }
            // Three masks combine v, r and the element, and each is XORed into r together with k.
            int[] mask = { v + r, v + raw, Integer.rotateLeft(v, raw & 31) };
            for (int idx = 0; idx < 3; idx++) { r ^= mask[idx] ^ k; }
            v ^= Integer.highestOneBit(r);
            int spread = k + (v * r - (r ^ k));
            k = (spread ^ r * seed - spread * r) - (Integer.reverseBytes(seed) ^ v);
            // The output is (rotateLeft(v, 24) - k) ^ r.
            out[c] = Integer.rotateLeft(v, 24) - k ^ r;
        }
        return out;
    }

    /** Hashes an int after first passing it through {@link Hasher2}. */
    public int mixWithMixer(int h) {
        // The rest of the method works from kb, whatever Hasher2.mixInt returns, and h is not read
        // again.
        int kb = new Hasher2().mixInt(h);
        int v = seed ^ kb, k = Integer.reverseBytes(v) ^ 0x288FED75, b = 680_521_077;

        // The low two bits of k + kb choose the case.
        int choice = ((k + kb)) & 3;
        switch (choice) {
            case 1: v += (v | 0x288FED75) ^ v & 0x17F ^ k - 680_521_077; break;
            case 0: b = 680_521_077 + seed * k; break;
            case 2: k -= 680_521_077 * kb; break;
            case 3: b = 680_521_077 - ((k + 680_521_077) * 741 - Integer.rotateRight(k, 21)); break;
            default: b = 680_521_077 + Integer.rotateRight(k, kb & 31); break;
        }
        // Parses as k - (bitCount(k) ^ k).
        int teta = k - (Integer.bitCount(k) ^ k);
        int gl;
        // This is a signed test, so an overflow of teta - kb can flip it.
        if (teta - kb > 19) {
            gl = v - v * kb;
            b -= teta >> (seed & 31);
        } else {
            gl = v - (v >>> (b & 31) ^ (Integer.lowestOneBit(seed) ^ b));
        }
        int top = b ^ Integer.highestOneBit(seed);
        // Parses as teta ^ (seed + top + (kb ^ teta)).
        int tail = teta ^ seed + top + (kb ^ teta);
        // The result is gl ^ (rotateLeft(top, 18) + tail).
        return gl ^ Integer.rotateLeft(top, 18) + tail;
    }

    /** Spreads up to 64 chars over four weighted buckets. */
    public int[] countBuckets(String data) {
        // r starts as the seed, k as its bit count XOR a constant, and v as a constant.
        int r = seed, k = Integer.bitCount(r) ^ 0x288FEF46, v = 680_521_542;
        if (data == null) data = "";
        int maxLen = Math.min(data.length(), 64);
        // Four counters start at zero, and null or empty data returns all zeros.
        int[] hist = new int[4];
        for (int idx = 0; idx < maxLen; idx++) {
            int code = data.charAt(idx);

            // The character's low five bits choose how far v is shifted before it is subtracted.
            int spread = v - (v >>> (code & 31));
            for (int q = 0; q < 3; q++) { r ^= Integer.bitCount(k) ^ spread; }
            // Three rounds: when (spread + r) * 335 >= spread, k loses its highest set bit, and
            // otherwise spread is remixed with r and seed.
            for (int q = 3; q > 0; q--) { if ((spread + r) * 335 >= spread) { k ^= Integer.highestOneBit(k); } else { spread ^= (Integer.bitCount(spread) ^ r) - seed * r; } }
            v = spread + ((r | spread) ^ r & 0x108);
            r += ((code | k) ^ k & 0x2F9) - (k + r) * 263;

            // Masking the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(v, 11) + k ^ r) & 0x7FFFFFFF) % 4;
            // Each character adds a weight of 1 to 4 from k's low two bits.
            hist[bucket] += (k & 3) + 1;
        }
        return hist;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int scanIndex(int[] arr, int target) {
        // b folds the seed with target, acc is b's reversed bytes XOR a constant, and v starts as
        // a constant.
        int b = seed ^ target, v = 680_521_164, acc = Integer.reverseBytes(b) ^ 0x288FEDCC;
        int n = arr == null ? 0 : Math.min(arr.length, 32), hit = -1;
        for (int c = 0; c < n; c++) {
            int raw = arr[c];
            // Shifting acc left by v's low bits and testing the sign checks bit 31 - (v & 31) of
            // acc. When v & 31 is 0, that is acc's own sign.
            if (acc << (v & 31) < 0) {
                v = acc - seed;
            } else {
                acc -= (seed | v) ^ v & 0xB3;
            }
            // mask is rebuilt for each element and holds two shift sources for acc below.
            int[] mask = new int[2];
            int sum = acc + b;
            // Parses as b ^ (sum ^ sum * 135).
            int mixed = b ^ (sum ^ sum * 135);
            v = (Integer.reverseBytes(mixed) ^ mixed) - Integer.rotateRight(v ^ acc + v + (v - mixed), acc & 31);
            mask[0] = mixed * mixed;
            mask[1] = Integer.bitCount(mixed) ^ acc;
            for (int q = 0; q < 2; q++) {
                // Two passes run, and each subtracts v shifted right by one mask's low bits.
                acc += mixed * v - (v >>> (mask[q] & 31));
            }
            // v - v is zero, so b becomes mixed ^ reverse(mixed).
            b = mixed ^ Integer.reverse(mixed) ^ v - v;
            if ((Integer.rotateLeft(v, 29) + acc ^ b) == target) {
                hit = c;
            }
        }
        return hit;
    }

    /** Copies the entries under keys made of the prefix, the key and a hex tag. */
    public Map<String, String> tagEntries(Map<String, String> entries, String prefix) {
        // key and acc carry over from entry to entry, so each tag depends on the entries that came
        // before it.
        int key = 680_521_210, acc = Integer.reverse(seed) ^ 0x288FEDFA;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, and the prefix is not examined.
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value is turned into "null"
            // the same way below.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // mixed depends only on the seed and acc, not on the entry.
            int mixed = seed ^ acc;
            for (int q = 0; q < 4; q++) {
                // mixed - mixed is zero, so each of the four passes multiplies key by mixed.
                key = key * mixed ^ mixed - mixed;
            }
            acc ^= (mixed + mixed) * 319;
            int spread = Integer.reverse(mixed) ^ key;
            // This sets key to spread - hash * key, which is where the entry's name enters the
            // tag.
            key -= key - spread + hash * key;
            for (int q = 0; q < 2; q++) {
                // Parses as acc += acc ^ (acc & 0x2A).
                acc += (acc | acc) ^ acc & 0x2A;
                spread -= Integer.highestOneBit(seed) ^ spread;
            }
            // The tag is the state in lowercase hex without leading zeros. Output order follows
            // the input map's iteration, and a later entry with the same composed key replaces an
            // earlier one.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 7) + acc ^ spread), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Spreads up to 64 chars, read backwards, over six weighted buckets. */
    public int[] reverseHistogram(String data) {
        // r starts as the seed, k as its bit count XOR a constant, and v as a constant.
        int r = seed, k = Integer.bitCount(r) ^ 0x288FEE00, v = 680_521_216;
        if (data == null) data = "";
        int maxLen = Math.min(data.length(), 64);
        int[] hist = new int[6];
        for (int idx = 0; idx < maxLen; idx++) {
            // Reads the first 64 characters from the last kept one back.
            int code = data.charAt(maxLen - 1 - idx);

            for (int q = 2; q > 0; q--) {
                v -= (k ^ seed) + k * r;
                r ^= Integer.rotateLeft(k, seed & 31);
            }
            v -= (r | v) ^ r & 0xB3;
            for (int q = 3; q > 0; q--) {
                k -= v - seed != k ? k + code : Integer.rotateLeft(k, v & 31) ^ v << (r & 31);
            }
            // k is reset to seed + v here, and r is then rebuilt from v and k.
            k = seed + v;
            r = v ^ seed ^ (k * v ^ v * v);

            // Masking the sign bit before % 6 keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(v, 25) ^ r ^ k) & 0x7FFFFFFF) % 6;
            hist[bucket] += (k & 3) + 1;
        }
        return hist;
    }

    /** Splits the text (at most 64 chars) into chunks, in reading order. */
    public String[] splitSegments(String text) {
        // key is set once here and stays fixed, while r changes on each character.
        int r = seed, key = 0x288FEF16 ^ Integer.bitCount(r);
        if (text == null) text = "";
        int maxLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < maxLen; idx++) {
            int code = text.charAt(idx);

            int[] mask = new int[2];
            // mask[0] and mask[1] are two starting points for the loop below.
            int mixed = (Integer.reverse(seed) ^ key) + key * r;
            mask[0] = mixed - seed;
            mask[1] = Integer.rotateLeft(key, r & 31);
            // mixed is overwritten on each pass, so after the loop it holds the value built from
            // mask[1].
            for (int q = 0; q < 2; q++) {
                mixed = Integer.reverse(mask[q]) ^ key ^ (seed + key) * 935;
            }
            // Parses as r ^= r + seed.
            r ^= r + seed;

            cur.append((char) code);
            // The chunk closes when bit 2 of the mix is clear. Neither mixed nor r reads code, so
            // the boundaries come from seed and position alone.
            if (((Integer.rotateLeft(mixed + (r - seed), 23) ^ r ^ key) & 4) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Hashes a single int. */
    public int scrambleInt(int h) {
        // v folds h with the seed, k is v's bit count XOR a constant, and acc starts as a
        // constant.
        int v = h ^ seed, acc = 680_521_009, k = Integer.bitCount(v) ^ 0x288FED31;
        // Two rounds run here. When k rotated by v's low bits differs from k, acc is remixed;
        // otherwise k is.
        for (int q = 2; q > 0; q--) {
            if (Integer.rotateRight(k, v & 31) != k) {
                acc ^= Integer.reverse(k) ^ v;
            } else {
                k ^= Integer.rotateLeft(acc, k & 31) - k * v;
            }
        }
        int rotated = Integer.rotateRight(acc, seed & 31);
        int mixed = Integer.rotateLeft(v, acc & 31) ^ rotated;
        int spread = (seed + k) * 665;
        Integer.bitCount(spread);
        // XORing spread with k three times leaves spread ^ k.
        for (int q = 0; q < 3; q++) {
            spread ^= k;
        }
        // Parses as spread + ((k + spread) * 621 - (spread << (seed & 31))).
        int tail = spread + ((k + spread) * 621 - (spread << (seed & 31)));
        // The result is (rotateLeft(mixed, 14) + k) ^ tail.
        return Integer.rotateLeft(mixed, 14) + k ^ tail;
    }

    /** Hashes a single int. */
    public int shuffleInt(int h) {
        // v folds h with the seed, and reversed feeds both k and the branch below.
        int v = seed ^ h;
        int reversed = Integer.reverse(v);
        int acc = 680_521_486, k = reversed ^ 0x288FEF0E;
        // Parses as (((v & 0x1BE) ^ (v | k) ^ (v >>> 14)) + h) * 277.
        int spread = ((v & 0x1BE ^ (v | k) ^ v >>> 14) + h) * 277;
        int mixed;
        if (Integer.rotateRight(spread, k & 31) != k) {
            mixed = reversed ^ (Integer.highestOneBit(680_521_486) ^ spread) ^ k;
            spread += mixed;
        } else {
            mixed = k - ((Integer.lowestOneBit(k) ^ k) - (k + 680_521_486));
        }
        // Parses as mixed ^ (((0x288FEF0E | spread) ^ 0x204) + (mixed + spread)).
        int state = mixed ^ ((0x288FEF0E | spread) ^ 0x204) + (mixed + spread);
        // The do-while runs twice, with q = 2 and then 1, and q scales acc in the second branch.
        int q = 2;
        do {
            if (((spread | acc) ^ spread & 0x2D) <= state) {
                acc += Integer.rotateLeft(acc, h & 31) + (state ^ spread);
            } else {
                state -= Integer.rotateRight(state, spread & 31) ^ acc * q;
            }
        } while (--q > 0);
        // The result is (rotateLeft(acc, 31) - state) ^ spread.
        return Integer.rotateLeft(acc, 31) - state ^ spread;
    }

    /** Scales up to 32 doubles by seed-driven factors. */
    public double[] weightDoubles(double[] values) {
        // r starts as the seed, k as the seed reversed XOR a constant, and v as a constant.
        int r = seed, k = Integer.reverse(r) ^ 0x288FED7D, v = 680_521_085;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int c = 0; c < n; c++) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int raw = (int) (Double.doubleToLongBits(values[c]));

            int spread = r + (seed + r);
            int state = k + k * v;
            // Four rounds run here, and the element's low five bits set each rotation of spread.
            for (int q = 4; q > 0; q--) {
                spread ^= Integer.rotateRight(spread, raw & 31);
                state = state ^ q ^ ((state | v) ^ state & 0x385);
            }
            int mixed = spread ^ state;
            // Only on this exact match does the element's byte-reversed bits enter v.
            if (((seed | state) ^ state & 0xCD) == v) {
                v += Integer.reverseBytes(raw) ^ state ^ ((state | mixed) ^ state & 0x322);
            } else {
                state ^= mixed ^ v ^ Integer.rotateLeft(v, mixed & 31);
            }
            int sum = v + state;
            r = mixed - (sum ^ mixed - seed);
            k = state - ((v + seed) * 249 + (seed + r));
            // Scales as in scaleDoubles, with a factor of 1 to 128 divided by |k| + 1.
            out[c] = values[c] * (((Integer.rotateLeft(v, 27) - k ^ r) & 0x7F) + 1.0) / (java.lang.Math.abs((double) (k)) + 1.0);
        }
        return out;
    }

    /** Folds up to 16x16 ints, each row read backwards, into one 64-bit value. */
    public long foldMatrixWide(int[][] matrix) {
        // k starts as the seed, v as the seed reversed XOR a constant, and acc as a constant.
        int k = seed, v = Integer.reverse(k) ^ 0x288FEF09, acc = 680_521_481;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = matrix[rr];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                // Each kept row is read from its 16th entry, or its last, back to the first.
                int raw = matrix[rr][cols - 1 - cc];

                // k | k is k, so this is v - (((k & 0x6A) ^ k) - rotateLeft(acc, raw & 31)).
                int spread = v - ((k & 0x6A ^ (k | k)) - Integer.rotateLeft(acc, raw & 31));
                k = spread * acc;
                int pick = (Integer.reverseBytes(raw) ^ k) & 3;
                int next;
                switch (pick) {
                    case 0: next = spread + k * k; break;
                    case 1: next = spread - raw; break;
                    default: next = k ^ 0x288FEF09; break;
                }
                // Each of the four passes XORs k with (k + raw) * 367.
                for (int q = 0; q < 4; q++) {
                    if (q >= 0) {
                        k ^= (k + raw) * 367;
                    } else {
                        next = Integer.rotateRight(k, next & 31);
                    }
                }
                // k ^ k is zero, so v takes the value of next.
                v = next + (k ^ k);
            }
        }
        // The high word is rotateLeft(acc, 1) ^ k ^ v and the low word is acc, masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 1) ^ k ^ v) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /** Mixes two ints and folds the result with a gcd-style remainder loop. */
    public long mixLongsPair(int p1, int p2) {
        // b folds both inputs with the seed.
        int b = p1 ^ p2 ^ seed;
        int k = 0x288FEE85 ^ Integer.reverse(b);

        // tripled is 3 * k, wrapping on overflow.
        int tripled = k + (k + k);
        // Three rounds each add (lowestOneBit(seed) ^ b) to b.
        for (int q = 3; q > 0; q--) { b += Integer.lowestOneBit(seed) ^ b; }
        int square = b * b;
        int mixed = b ^ ((seed | tripled) ^ tripled & 0x26E);

        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) p1) + (mixed & 0xFF) + 1L;
        // The operands are longs of at least 1, built from the low bytes of mixed and square.
        long y = Math.abs((long) p2) + (square & 0xFF) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with the sign-extended int mixed ^ (rotateLeft(square, 5) +
                // tripled).
                return prev ^ (mixed ^ Integer.rotateLeft(square, 5) + tripled);
            }
            y = prev % x;
        }
    }

}
