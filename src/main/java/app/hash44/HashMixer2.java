/*
 * Provides seeded, deterministic mixing routines over ints, longs, doubles, strings, string
 * arrays, int grids and string maps. They return mixed numbers, bucketed groups, label counts,
 * printable encodings, split pieces, folded 64-bit values or match indices. Each routine keeps its
 * working state in local ints that are updated element by element, so in the array and string
 * methods an element's output also depends on the elements processed before it. No method writes a
 * field, but the public, mutable seed is read during each call, so reassigning it changes later
 * results. Most inputs are capped at 32 array elements, 64 characters or 16x16 grid cells, and
 * null inputs behave as empty.
 */
package app.hash44;

import app.hash73.StateHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines that fold ints, strings, arrays and maps
 * together with an integer seed.
 */
public final class HashMixer2 {

    /**
     * Public and non-final, so any caller can change it between calls; the methods read it on each
     * call, often several times through local copies named cur, so results computed before and
     * after a change are not comparable.
     */
    public int seed = 855561;
    public final long salt;

    public HashMixer2() {
        salt = 362617191L;
    }

    /** Groups mixed values into 14 buckets, keyed in sorted order. */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int h = seed;
        Integer.reverseBytes(h);
        // Only the first 32 values are read, and a null array acts as empty, which returns an
        // empty TreeMap.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap makes iteration run over bucket numbers in ascending order, whatever order the
        // buckets were first hit in.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int t = 362617505;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cur = seed;
            int m = (t + cur) * 363;
            // Parses as (h + m) & 3, since + binds tighter than &; only a result of 1 changes m,
            // by rotating it by the seed's low five bits.
            int sel = h + m & 3;
            if (sel == 1) {
                m = Integer.rotateLeft(m, cur & 0x1f);
            } else if (sel != 0 && sel != 2 && sel != 3) {
                m = h - h ^ h << (h & 0x1f);
            }
            // Java int shifts and Integer.rotateLeft use only the low five bits of the distance,
            // so masking with 0x1f keeps the same 0 to 31 range explicitly.
            int shift = v & 0x1f;
            // t is rotated by the value's own low bits and survives into the next pass, carrying
            // earlier values into the mix of later ones.
            t = Integer.rotateLeft(t, shift);
            int mixed = Integer.rotateLeft(m, shift) - (t + v) * 997 ^ m;
            h = (t | v) ^ t & 0x8b;
            // Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0 to 13; for
            // example, a masked value of 30 gives bucket 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(t, 13) ^ h ^ mixed) & 0x7fffffff) % 14;
            // Lists are created lazily, so only buckets that receive a value appear as keys; the
            // stored number is mixed ^ v, not the input value itself.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(mixed ^ v);
        }
        return out;
    }

    /** Mixes each value, then selection-sorts the results. */
    public int[] sortInts(int[] in, boolean descending) {
        int h = seed;
        int m = 362617550;
        int t = Integer.reverseBytes(h) ^ 0x159d1ace;
        // At most 32 inputs are mixed; a null array gives an empty result array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        // The first pass fills out with one mixed value per input while m, h and t carry forward,
        // so each output also depends on the inputs before it.
        for (int i = 0; i < n; i++) {
            int v = in[i];
            m += m - v + Integer.rotateLeft(t, m & 0x1f);
            int k = t ^ h - t;
            for (int round = 0; round < 2; round++) {
                // Evaluated as (m | h) ^ (m & 0x21c) ^ (k - m), because - binds tighter than &,
                // and & binds tighter than ^.
                h ^= (m | h) ^ m & 0x21c ^ k - m;
                k ^= k ^ m;
            }
            t = k + (v ^ m);
            out[i] = Integer.rotateLeft(m, 9) + t ^ h;
        }
        // Selection sort over at most 32 values: pass i finds the smallest remaining value, or the
        // largest when descending, and swaps it into slot i, so the cost grows with n squared but
        // stays bounded.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best is still i, this swaps the slot with itself and leaves it unchanged.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /** Scrambles a single int after passing it through StateHasher. */
    public int scrambleInt(int v) {
        // Starts from the value StateHasher.mixInt returns for v, so the result depends on that
        // class as well as on seed; a new StateHasher is created on each call.
        int base = new StateHasher().mixInt(v);
        int x = seed ^ base;
        int y = Integer.bitCount(x) ^ 0x159d1d41;
        int m = 362618177 - seed * 362618177;
        int t = x ^ y * y - Integer.rotateLeft(m, x & 0x1f);
        int h = seed;
        int u = m + h;
        int w = m ^ (t << (m & 0x1f)) - (u >> (h & 0x1f));
        Integer.rotateLeft(t, h & 0x1f);
        // t and u do not change inside this loop, so each pass adds 2 * (t + u) and w grows by 8 *
        // (t + u) in total, with int wraparound.
        for (int i = 0; i < 4; i++) {
            int sum = t + u;
            w += sum + sum;
        }
        // The first branch rewrites t and the second rewrites u; both feed the returned
        // expression, so the branch taken changes the result.
        if (u + u != t) {
            int cur = seed;
            t = (t ^ (u + cur) * 647) - ((base ^ w) + (w << (cur & 0x1f)));
        } else {
            u += (seed | w) ^ w & 0x2fa;
        }
        // Parses as (rotateLeft(w, 9) - u) ^ t, since subtraction binds tighter than XOR.
        return Integer.rotateLeft(w, 9) - u ^ t;
    }

    /** Counts trimmed strings, each tagged with a hex suffix. */
    public Map<String, Integer> countTrimmedStrings(String[] in) {
        int h = seed;
        int m = 362617505;
        int t = Integer.reverse(h) ^ 0x159d1aa1;
        // At most 32 strings are counted; a null array returns an empty map.
        int n = in == null ? 0 : Math.min(in.length, 32);
        // A LinkedHashMap keeps labels in the order they were first produced.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 to the state and an empty string to the label
            // instead of throwing.
            int hc = in[i] == null ? 0 : in[i].hashCode();
            int cur = seed;
            int k = t + (h + cur) * 685 ^ h >>> (cur & 0x1f);
            t = k ^ (hc + h ^ k >> (cur & 0x1f));
            m += m + h + Integer.rotateRight(h, cur & 0x1f);
            for (int round = 0; round < 4; round++) {
                int cur2 = seed;
                int r = t ^ (t - cur2 ^ m * cur2);
                t = r + Integer.rotateRight(r, h & 0x1f);
            }
            // The suffix is one lower-case hex number from 0 to 1f taken from five state bits, so
            // one trimmed string can be counted under up to 32 labels, and distinct inputs can
            // meet: "a1" with suffix "f" and "a" with suffix "1f" both give "a1f".
            String label = ((in[i] == null) ? "" : in[i].trim())
                           + Integer.toHexString((Integer.rotateLeft(m, 27) + t ^ h) & 0x1f);
            // merge starts a new label at 1 and adds 1 for each repeat of that label.
            out.merge(label, 1, Integer::sum);
        }
        return out;
    }

    /** Running XOR of 64-bit hashes of the values. */
    public long[] hashToLongs(int[] in) {
        int m = 362618160;
        int t = Integer.reverse(seed) ^ 0x159d1d30;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = (m | v) ^ m & 0x295;
            // Two rounds, mixing in round values 2 and then 1.
            for (int round = 2; round > 0; round--) {
                m = m + t - k * k ^ (t ^ round) + (t + round) * 797;
            }
            int h = seed;
            int u = t ^ (t ^ v);
            int shift = u & 0x1f;
            int w = (k ^ (m + k) * 611 + (m + h) * 421) + (u << shift ^ m >> shift);
            int twice = w + w;
            t = u + ((w ^ u) + twice);
            // The selector is masked to 0 to 3, so one of the four numbered cases runs.
            switch ((t & 0x297 ^ (t | t)) & 3) {
                case 0: w += (h + m) * 707 - (t + t) * 257; break;
                case 1: w += Integer.rotateLeft(w, t & 0x1f); break;
                case 2: w += m >> (v & 0x1f); break;
                case 3: m = t >> (h & 0x1f); break;
                default: t -= Integer.reverse(h) ^ m ^ twice * 663; break;
            }
            // Parses as ((long) high << 32) ^ (m & 0xffffffffL): the cast and shift place the
            // mixed int in the upper 32 bits, and the mask zero-extends m into the lower 32 bits,
            // so the halves do not overlap.
            acc ^= (long) (Integer.rotateLeft(m, 19) ^ w ^ t) << 32 ^ m & 0xffffffffL;
            // acc is XORed with each new word, so out[i] is the XOR of the words for elements 0
            // through i; a null or empty input returns an empty array.
            out[i] = acc;
        }
        return out;
    }

    /** Splits the text into chunks at hash-chosen positions. */
    public String[] splitChunks(String s) {
        int h = seed;
        int m = 362617949;
        int t = Integer.bitCount(h) ^ 0x159d1c5d;
        String text = s == null ? "" : s;
        // Only the first 64 characters are split; a null or empty string returns an empty array.
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Four rotations by the seed's low five bits equal one rotation by four times that
            // amount, mod 32.
            for (int round = 0; round < 4; round++) {
                m = Integer.rotateLeft(m, seed & 0x1f);
            }
            int k = Integer.rotateRight(h, t & 0x1f) ^ t + t;
            h = Integer.rotateLeft(k, h & 0x1f) + (k - h);
            int u = m ^ (m >>> (c & 0x1f) ^ (Integer.highestOneBit(c) ^ k));
            int sum = h + k;
            int rotated;
            // sum & 3 picks one of four formulas; case 2 and the later m update multiply by the
            // character code, which ties the state to the text.
            switch (sum & 3) {
                case 0: rotated = Integer.highestOneBit(k) ^ h; break;
                case 1: rotated = u ^ (sum - (Integer.reverse(h) ^ u)); break;
                case 2: rotated = u ^ (h * c ^ k - u); break;
                default: rotated = Integer.rotateLeft(h, u & 0x1f); break;
            }
            m = rotated ^ k * c;
            t = k - Integer.rotateRight(h, h & 0x1f);
            // The character is appended before the boundary test, so each chunk is non-empty and
            // joining the chunks gives back the scanned prefix unchanged.
            buf.append(c);
            // A chunk ends after this character when bits 1 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(m, 23) ^ h ^ t) & 6) == 0) { out.add(buf.toString()); buf.setLength(0); }
        }
        // Flushes the remainder, so characters after the last boundary still form a final chunk.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Groups mixed values, read back to front, into 4 sorted buckets. */
    public Map<Integer, List<Integer>> bucketIntsByRemainder(int[] values) {
        int h = seed;
        int m = 362617567;
        int t = Integer.reverseBytes(h) ^ 0x159d1adf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads from the last of the first n values down to index 0, so state flows through
            // the values in reverse order.
            int v = values[n - 1 - i];
            int[] parts = new int[3];
            int shift = h & 0x1f;
            int k = m + (t << shift) + seed * h;
            t = t ^ k ^ Integer.rotateLeft(k, k & 0x1f);
            m = k - (h + h) * 153;
            parts[0] = Integer.reverseBytes(seed) ^ t;
            parts[1] = h * h;
            parts[2] = Integer.rotateLeft(t, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                t += m - seed ^ (Integer.lowestOneBit(parts[j]) ^ t);
            }
            // Compares t rotated by h's low five bits with t itself as signed ints; only the first
            // branch mixes in the value's lowest set bit.
            if (Integer.rotateRight(t, shift) > t) {
                t = t + (t ^ h) + (Integer.lowestOneBit(v) ^ h ^ m + m);
            } else {
                h ^= t - t;
            }
            h ^= (t | v) ^ t & 0x160;
            // The sign bit is cleared before % 4, giving buckets 0 to 3, which the TreeMap
            // iterates in ascending order.
            int bucket = ((Integer.rotateLeft(m, 27) ^ h ^ t) & 0x7FFFFFFF) % 4;
            // Stores v ^ t, so the original value can only be recovered with the matching t.
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ t);
        }
        return out;
    }

    /** Single mixer incorporating both numbers. */
    public int mixPair(int a, int b) {
        int t = Integer.reverseBytes(b ^ a ^ seed) ^ 0x159d1a53;
        int m = 362617427;
        int k = ((t | 0x159d1a53) ^ t & 0x38c) + (t ^ a);
        // Runs twice, with next equal to 1 and then 0; the branch test compares against next, so
        // the same state can take different branches on the two passes.
        for (int next = 1; next >= 0; next--) {
            if (((k | m) ^ k & 0x274) >= next) {
                m = m & 0x212 ^ (m | t) ^ (m ^ k);
            } else {
                k -= (t | next) ^ t & 0x393;
            }
        }
        int u = t ^ (Integer.bitCount(k) ^ t ^ t >>> (m & 0x1f));
        // Parses as (a + k) ^ k ^ (rotateLeft(m, 17) + (u ^ ((k | u) ^ (k & 0x18)))), following
        // Java's precedence of + over & over ^ over |.
        return a + k ^ k ^ Integer.rotateLeft(m, 17) + (u ^ ((k | u) ^ k & 0x18));
    }

    /** Running XOR of 64-bit hashes of the values. */
    public long[] foldToLongs(int[] in) {
        int h = seed;
        int m = 362617917;
        int t = Integer.reverse(h) ^ 0x159d1c3d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h = h + (t - t ^ (t + v) * 111) - (m + v) * 17;
            int shift = t & 0x1f;
            // Parses as (h >> shift) & 3; after the signed shift, masking still yields 0 to 3,
            // which picks whether m, h or t is rewritten.
            switch (h >> shift & 3) {
                case 0: m ^= m * t; break;
                case 1: h ^= h ^ h ^ m * v; break;
                case 2: m -= (h + v) * 681 - (h - v); break;
                default: t = Integer.rotateLeft(h, seed & 0x1f) + Integer.rotateLeft(m, shift); break;
            }
            int k = t & 0x221 ^ (t | h);
            int w = k + (Integer.rotateLeft(k, h & 0x1f) ^ k - k);
            int cur = seed;
            t = w - ((h | cur) ^ h & 0x3c7 ^ m - cur);
            // Compares m ^ seed with h as signed ints after wraparound; the first branch updates h
            // and the second grows t by a seed-shifted copy of itself.
            if ((m ^ cur) >= h) {
                h -= t - v - ((m | t) ^ m & 0x14e);
            } else {
                t += t << (cur & 0x1f);
            }
            // Packs the mixed int into the upper half and m, zero-extended, into the lower half,
            // then XORs the word into the running acc.
            acc ^= (long) (Integer.rotateLeft(m, 23) + t ^ h) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixValue(int v) {
        int x = v ^ seed;
        int y = Integer.reverse(x) ^ 0x159d1ba5;
        int m = y - (y ^ x);
        int acc = 362617765 - (seed + x) * 915;
        // The do-while body runs exactly four times: round steps through 4, 3, 2 and 1, and the
        // loop stops when the decrement reaches 0.
        int round = 4;
        do {
            int cur = seed;
            // m, x and cur do not change inside the loop, so the test gives the same answer on
            // each pass; only acc evolves.
            if (m * cur >= x) acc ^= cur + m;
            else acc = Integer.highestOneBit(acc) ^ x ^ x << (m & 0x1f);
        } while (--round > 0);
        int w = x ^ (acc ^ x);
        // Parses as ((w - (w + w) * 347) ^ m) ^ (rotateLeft(acc, 4) + m).
        return w - (w + w) * 347 ^ m ^ Integer.rotateLeft(acc, 4) + m;
    }

    /** Splits the reversed text into chunks at hash-chosen positions. */
    public String[] splitByHashMask(String s) {
        int h = seed;
        int m = Integer.bitCount(h) ^ 0x159d1d1d;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so each chunk holds reversed text,
            // and joining the chunks gives the first 64 characters in reverse.
            char c = text.charAt(n - 1 - i);
            // Two passes; each compares the wrapped product h * m with a fixed bound and either
            // XORs into h or rotates it right by 29.
            for (int q = 2; q > 0; q--) {
                if (h * m > 362618141) h ^= h + 362618141;
                else h = Integer.rotateRight(h, 29);
            }
            int cur = seed;
            h += m * h - ((h | cur) ^ h & 0x354);
            int k = -1610612736 + (cur | 0xA0000000);
            m = k - ((k | c) ^ k & 0x16B ^ (k + k) * 813);
            buf.append(c);
            // A piece ends after this character when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(362618141, 1) + m ^ h) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the remainder as a final piece; a null or empty string returns an empty array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Folds a single int with the seed. */
    public int foldInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x159d198f;
        int h = seed;
        int m = 362617231 - ((v + x) * 895 - (0x159d198f ^ x)) + ((y ^ h) + (Integer.reverseBytes(h) ^ x));
        // Three passes; k (0, 1, 2) serves as the unsigned shift in the second branch.
        for (int k = 0; k < 3; k++) {
            // y + m >= m is tested after int wraparound, so it is not the same as y >= 0: with m
            // near Integer.MAX_VALUE even y = 1 overflows the sum to a negative value and fails.
            if (y + m >= m) {
                x ^= (Integer.highestOneBit(x) ^ m) + (m + m);
            } else {
                y ^= (y >>> (k & 0x1f)) - seed * x;
            }
        }
        // Parses as (y << (seed & 0x1f)) ^ x ^ (rotateLeft(...) + y).
        return y << (seed & 0x1f) ^ x ^ Integer.rotateLeft(m - (Integer.highestOneBit(m) ^ m), 27) + y;
    }

    /** Maps each character to a printable character from 32 to 95. */
    public String encodeString(String s) {
        int h = seed;
        int m = 362617551;
        int t = Integer.reverse(h) ^ 0x159d1acf;
        String text = s == null ? "" : s;
        // One output character per input character, up to 64; a null string yields an empty
        // string.
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int k = m ^ Integer.rotateRight(t, m & 0x1f);
            h ^= (h >> (c & 0x1f)) + (h - h);
            int rounds = 4;
            // Four passes with next from 3 down to 0; next only sets the rotation distance in the
            // second branch.
            for (int next = 3; next >= 0; next--) {
                if (k << (t & 0x1f) < h) {
                    h += (h ^ k) + (Integer.highestOneBit(t) ^ h);
                } else {
                    k += Integer.rotateLeft(t, next & 0x1f) - (t + h) * 423;
                }
            }
            m = k - (t + k);
            // The do-while body runs four times; the test compares t shifted by h's low bits with
            // the current round number.
            do {
                if (t << (h & 0x1f) > rounds) h += (h + m) * 425;
                else m += t - t;
            } while (--rounds > 0);
            // Keeps the low six bits (0 to 63) and adds 32, so each output character lies between
            // 32 (space) and 95 (underscore).
            buf.append((char) (((Integer.rotateLeft(m, 7) + t ^ h) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /** Running difference of 64-bit hashes of the values. */
    public long[] accumulateLongs(int[] vs) {
        int h = seed;
        int m = 362617342;
        int t = Integer.reverseBytes(h) ^ 0x159d19fe;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            // Parses as m ^ (vs[i] * m), since multiplication binds tighter than XOR.
            int k = m ^ vs[i] * m;
            int cur = seed;
            int u = t - ((h + h) * 441 + (h - cur));
            // Parses as ((u | 1) ^ (u & 0x2e1)) <= h; the first branch changes h, the second
            // changes k.
            if (((u | 1) ^ u & 0x2e1) <= h) {
                h += Integer.reverseBytes(u) ^ h;
            } else {
                k ^= (k >>> (cur & 0x1f)) - (Integer.lowestOneBit(h) ^ k);
            }
            m = k ^ (seed ^ h) - (h + k) * 937;
            for (int j = 0; j < 3; j++) {
                h += h ^ h;
            }
            t = Integer.lowestOneBit(seed) ^ m;
            // Subtracts each packed word from acc with silent long wraparound, so out[i] equals 0
            // minus the sum of words 0 through i, mod 2^64.
            acc -= (long) (Integer.rotateLeft(m, 23) - t ^ h) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Folds the longs, back to front, into one 64-bit value. */
    public long foldLongs(long[] values) {
        int h = seed;
        int m = 362617224;
        int t = Integer.reverse(h) ^ 0x159d1988;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // Reads from the last of the first n longs down to index 0.
            long v = values[n - 1 - i];
            int k = t + h + (m & 0x52 ^ (m | h));
            m = k - ((h + k) * 801 - (t ^ h));
            int cur = seed;
            parts[0] = m + cur;
            // (int) (v ^ v >>> 32) folds the high and low halves of the long into one int, the
            // same folding Long.hashCode uses, before multiplying by t.
            parts[1] = (int) (v ^ v >>> 32) * t;
            parts[2] = Integer.rotateLeft(t, cur & 0x1f);
            // Each pass replaces h, reusing the previous h as the shift distance, and mixes in one
            // of the three parts.
            for (int j = 0; j < 3; j++) {
                h = (t >>> (h & 0x1f)) - (parts[j] ^ m);
            }
            h += t * h - (m + m) * 525;
            t ^= seed * h ^ Integer.rotateLeft(t, m & 0x1f);
        }
        // With a null or empty array the loop never runs, and the result depends only on seed
        // through the starting h, m and t.
        return (long) (Integer.rotateLeft(m, 29) ^ h ^ t) << 32 ^ m & 0xffffffffL;
    }

    /** Folds a grid of up to 16x16 ints into one 64-bit value. */
    public long hashIntGrid(int[][] vs) {
        int h = seed;
        int m = 362617398;
        int t = Integer.reverse(h) ^ 0x159d1a36;
        // Up to 16 rows are read; null rows are skipped, and each row contributes up to its first
        // 16 entries, so ragged grids are accepted.
        int rows = vs == null ? 0 : Math.min(vs.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = vs[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = vs[i][j];
                // Parses as m - ((h & 9) ^ (seed | h)) + v.
                int k = m - (h & 9 ^ (seed | h)) + v;
                int shift = k & 0x1f;
                t = Integer.rotateRight(k, shift) - (Integer.highestOneBit(k) ^ t) ^ t;
                h = Integer.rotateRight(k, shift);
                // Two passes with q equal to 2 and then 1; h changes only when t + h equals q
                // exactly, otherwise k is rewritten.
                for (int q = 2; q > 0; q--) {
                    if (t + h == q) h -= ((h | h) ^ h & 0x5B) - (seed ^ t);
                    else k = seed * t ^ h + q;
                }
                int cur = seed;
                int w = k - (k + cur - ((cur | t) ^ t & 0x209));
                int u = Integer.rotateRight(w, w & 0x1f) - (w & 0x246 ^ (seed | w));
                m = t - u ^ u;
            }
        }
        // Upper half from the mixed m, t and h, lower half from m zero-extended; empty or null
        // grids return a value built from the starting state.
        return (long) (Integer.rotateLeft(m, 19) - t ^ h) << 32 ^ m & 0xFFFFFFFFL;
    }

    /** Running difference of 64-bit hashes of the values. */
    public long[] chainLongs(int[] in) {
        int h = seed;
        int m = 362617984;
        int t = Integer.reverseBytes(h) ^ 0x159d1c80;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.reverse(seed);
            Integer.reverse(v);
            int shift = t & 0x1f;
            Integer.rotateLeft(t, shift);
            for (int j = 0; j < 3; j++) {
                m = h * t;
            }
            int k = m ^ (Integer.rotateRight(m, shift) ^ (m ^ t));
            t += (v | h) ^ h & 0x66;
            m = k - (seed + k);
            // Subtracts each packed word from acc, so out[i] is the negated running sum of the
            // words for elements 0 through i, with long wraparound.
            acc -= (long) (Integer.rotateLeft(m, 13) + t ^ h) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Produces one printable character per input character. */
    public String hashStringChars(String s) {
        int m = 362617672;
        int t = Integer.reverse(seed) ^ 0x159d1b48;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are processed from the end of the scanned prefix toward its start, but
            // output is appended in processing order.
            char c = text.charAt(n - 1 - i);
            int cur = seed;
            t ^= t + cur + c * 362617672;
            int k = t | t;
            int u = t & 0x3C2 ^ k;
            m -= u - cur;
            // The loop body runs once, with next equal to 0.
            for (int next = 0; next >= 0; next--) {
                if ((t + u) * 179 >= next) {
                    m = (m + seed) * 233;
                } else {
                    m ^= (t & 0x132 ^ k) + (m >>> (next & 0x1f));
                }
            }
            // Low six bits plus 32 gives a character from space to underscore.
            buf.append((char) (((Integer.rotateLeft(m, 12) + t ^ u) & 0x3F) + 32));
        }
        return buf.toString();
    }

    /** Twists a single int with the seed. */
    public int twistInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x159d1c15;
        int h = seed;
        int m = 0x159d1c15 ^ 362617877 - h;
        int k = x ^ ((m | m) ^ m & 0x3a9);
        int u = m + (Integer.rotateRight(m, h & 0x1f) ^ ((m | y) ^ m & 0xc7));
        // k - y == k holds exactly when y is 0, because int subtraction wraps mod 2^32; only then
        // are y and k rewritten.
        if (k - y == k) {
            y += k + y;
            k = Integer.rotateLeft(u, k & 0x1f);
        }
        int cur = seed;
        int w = k - ((y >> 1) - ((y | y) ^ y & 0x31d)) ^ Integer.bitCount(cur);
        // Rotating left by 31 equals rotating right by 1; the result is that rotation plus y, then
        // XOR w.
        return Integer.rotateLeft((k - v ^ (y ^ cur)) + w + Integer.rotateLeft(y, w & 0x1f), 31) + y ^ w;
    }

    /** Copies the map with each key prefixed and given a hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int m = 362617838;
        int t = Integer.reverse(h) ^ 0x159d1bee;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; unlike the array methods, every entry is processed with
        // no size cap.
        if (in == null) return out;
        // A null prefix is treated as empty.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value below becomes "null"
            // as well.
            String k = String.valueOf(e.getKey());
            m = (m | h) ^ h & 0x33;
            for (int j = 4; j > 0; j--) {
                m -= Integer.bitCount(h) ^ m ^ ((m | m) ^ m & 0x2A);
                h += h ^ t;
            }
            int sq = m * m;
            t = sq - (Integer.reverse(m) ^ sq);
            // The suffix is the full int in unsigned hex, one to eight digits with no leading
            // zeros; if two built keys are equal, put keeps the later value at the earlier key's
            // position in the LinkedHashMap.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(m, 29) - t ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Folds a grid of up to 16x16 ints into one 64-bit value. */
    public long foldIntGrid(int[][] vs) {
        int h = seed;
        int m = 362618083;
        int t = Integer.reverseBytes(h) ^ 0x159d1ce3;
        int rows = vs == null ? 0 : Math.min(vs.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = vs[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = vs[i][j];
                int k = h ^ (Integer.bitCount(seed) ^ h) + ((seed | h) ^ h & 0x2da);
                t ^= t * k;
                int w = k + (k + m);
                h = w - ((t >> (m & 0x1f)) - m * w);
                // Rotates h by the value's low five bits and then adds the value itself.
                h = Integer.rotateLeft(h, v & 0x1f) + v;
                // Multiplies m by h three times, i.e. by h cubed mod 2^32; an h of 0 zeroes m.
                for (int q = 0; q < 3; q++) {
                    m *= h;
                }
            }
        }
        // Upper half from the mixed m, t and h, lower half from m zero-extended.
        return (long) (Integer.rotateLeft(m, 17) - t ^ h) << 32 ^ m & 0xffffffffL;
    }

    /** Mixes both numbers, then XORs in the gcd of two derived values. */
    public long combineModulo(int a, int b) {
        int[] parts = new int[3];
        int x = a ^ b ^ seed;
        int t = Integer.reverse(x) ^ 0x159d1ac1;
        int k = (seed + x) * 947 + x * x;
        int shift = a & 0x1f;
        parts[0] = Integer.rotateLeft(k, shift);
        parts[1] = Integer.highestOneBit(k) ^ 0x159d1ac1;
        parts[2] = Integer.rotateLeft(k, seed & 0x1f);
        // Each part is XORed with the current t and subtracted from it, in index order.
        for (int i = 0; i < parts.length; i++) t -= parts[i] ^ t;
        int u = seed * t;
        int d = u + (362617537 - u - Integer.rotateRight(362617537, shift));
        // Math.abs is applied after widening to long, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative; with the added terms p is at least 1 and q at least 194, so
        // the loop never divides by zero.
        long p = Math.abs((long) a) + (d & 0xFF) + 1L;
        long q = Math.abs((long) b) + 193 + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            // Example: p = 6, q = 194 passes through (194, 6), (6, 2) and (2, 0), so p ends as 2,
            // the greatest common divisor.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative int flips
        // all upper 32 bits of the result.
        return p ^ (Integer.rotateLeft(362617537, 17) ^ d ^ t);
    }

    /** Splits the reversed text into pieces at hash-chosen positions. */
    public List<String> splitWords(String s) {
        int h = seed;
        int m = 362617397;
        int t = Integer.reverseBytes(h) ^ 0x159d1a35;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters back to front, so each piece holds reversed text.
            char c = text.charAt(n - 1 - i);
            int k = m ^ t + c;
            for (int round = 0; round < 4; round++)
                t = (t ^ (seed + h) * 183 - Integer.rotateRight(t, h & 0x1f)) + (h - h);
            m = k - (h ^ k ^ t >> (h & 0x1f));
            t += h * h + (h + m);
            buf.append(c);
            // A piece ends after this character when the lowest bit of the mixed value is zero.
            if (((Integer.rotateLeft(m, 3) + t ^ h) & 1) == 0) { out.add(buf.toString()); buf.setLength(0); }
        }
        // Flushes the remainder; unlike splitChunks, the pieces come back as a mutable ArrayList
        // rather than an array.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Produces one printable character per input character, back to front. */
    public String scrambleSuffix(String s) {
        int h = seed;
        int m = 362617965;
        int t = Integer.bitCount(h) ^ 0x159d1c6d;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Declared without a value; this compiles because the do-while body always runs once
            // and assigns cur before k reads it.
            int cur;
            int round = 3;
            // Three passes; each squares t with wraparound and folds it into h.
            do {
                t *= t;
                cur = seed;
                h ^= m + cur - (m + t) * 501;
            } while (--round > 0);
            m ^= c + h;
            int k = h ^ cur;
            int w = k ^ (m ^ cur ^ k - k);
            t = w + (h + w);
            // Low six bits plus 32 gives a character from space to underscore; characters are
            // emitted in back-to-front order.
            buf.append((char) (((Integer.rotateLeft(m, 3) + t ^ h) & 0x3F) + 32));
        }
        return buf.toString();
    }

    /** Mixes both numbers, then XORs in the gcd of two derived values. */
    public long combineHashes(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int m = 362617466;
        for (int i = 0; i < 4; i++) {
            Integer.rotateRight(x, x & 0x1f);
            m -= (m | i) ^ m & 0x11E;
        }
        int base = m ^ (m ^ m);
        int spread = (base >> (seed & 0x1f)) + x * x;
        int mixed = x + (base ^ spread ^ (base + x) * 583);
        int upper = mixed * mixed + (spread + a) * 191 ^ spread;
        int lower = (mixed ^ a) + (mixed ^ mixed);
        int tail = mixed + (((upper | mixed) ^ upper & 0x10d) - (mixed + mixed) * 783);
        // p and q are each at least 1, so the gcd loop terminates with p at least 1.
        long p = Math.abs((long) a) + (tail & 0xff) + 1L;
        long q = Math.abs((long) b) + (lower & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            // Example: a = 4, b = 6 with tail & 0xff = 3 and lower & 0xff = 5 gives p = 8, q = 12,
            // then (12, 8), (8, 4), (4, 0), so p ends as 4.
            long r = p % q;
            p = q;
            q = r;
        }
        // The mixed int is sign-extended to long before the XOR, as in combineModulo.
        return p ^ (tail ^ Integer.rotateLeft(lower, 8) ^ upper);
    }

    /** Maps each value to a mixed int. */
    public int[] mixArray(int[] vs) {
        int h = seed;
        int m = 362618168;
        int t = Integer.reverse(h) ^ 0x159d1d38;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vs[i];
            // Rebuilt for each element from the current h, m and t.
            int[] comparators = {h ^ m, h - h, t - t, t + h};
            for (int j = 0; j < 4; j++)
                m = comparators[j] + h + (t + t);
            // Compares h XOR its bit-reversal with m; only the first branch updates t and h here.
            if ((Integer.reverse(h) ^ h) != m) {
                t -= seed * t + (h >> (m & 0x1f));
                h = (m + m) * 911 ^ m + h;
            } else {
                Integer.rotateRight(h, m & 0x1f);
            }
            h += Integer.rotateRight(t, v & 0x1f);
            t += Integer.bitCount(v) ^ t;
            m = h - h;
            // Each output depends on this value through h and t and on all earlier values through
            // the carried state.
            out[i] = Integer.rotateLeft(m, 4) - t ^ h;
        }
        return out;
    }

    /** Hashes the text, back to front, with a caller-supplied key. */
    public int hashStringWithSeed(String s, int key) {
        // The caller's key is XORed with seed, so one key hashes differently under different
        // seeds; a null or empty text returns a value from the starting state alone.
        int x = key ^ seed;
        int m = 362617579;
        int t = Integer.reverse(x) ^ 0x159d1aeb;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are mixed from the end of the first 64 toward the start.
            int k = t - (text.charAt(n - 1 - i) + t);
            int u = m - (Integer.highestOneBit(m) ^ k);
            t = k ^ (k ^ k);
            m = u - (Integer.bitCount(seed) ^ u ^ u << (t & 0x1f));
            for (int round = 0; round < 4; round++) {
                if ((x + x) * 287 < m) {
                    t ^= Integer.rotateLeft(m, m & 0x1f);
                } else {
                    int w = x ^ t;
                    m += w ^ w;
                }
            }
        }
        // Parses as (rotateLeft(m, 11) - t) ^ x.
        return Integer.rotateLeft(m, 11) - t ^ x;
    }

    /** Maps each value to a mixed int. */
    public int[] transformInts(int[] vs) {
        int h = seed;
        int m = 362617773;
        int t = Integer.reverse(h) ^ 0x159d1bad;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vs[i];
            int k = t + (m + t) * 799;
            int u = h ^ m;
            t = k ^ ((k | v) ^ k & 0x3A4);
            // Three rounds with round equal to 3, 2 and 1; the test compares seed + u, after
            // wraparound, with the round number.
            for (int round = 3; round > 0; round--) {
                if (seed + u >= round) m -= Integer.rotateRight(t, u & 0x1f);
                else u -= (m >> (round & 0x1f)) - (Integer.lowestOneBit(round) ^ m);
            }
            h = Integer.rotateLeft(u, seed & 0x1f) ^ t - m;
            // Multiplies the carried m by seed and adds v * t, so each output depends on the value
            // and on all earlier state.
            m = m * seed + v * t;
            out[i] = Integer.rotateLeft(m, 24) ^ h ^ t;
        }
        return out;
    }

    /** Counts trimmed strings, each tagged with a hex suffix. */
    public Map<String, Integer> countTaggedStrings(String[] in) {
        int h = seed;
        int m = 362618109;
        int t = Integer.reverse(h) ^ 0x159d1cfd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hc = in[i] == null ? 0 : in[i].hashCode();
            m = m & 0x135 ^ (m | h) ^ ((h | hc) ^ h & 0x193);
            int shift = hc & 0x1f;
            int k = t - (t >>> shift);
            int u = (k | m) ^ k & 0x1ed;
            int w = k - (Integer.rotateLeft(m, shift) ^ u);
            // After wraparound, w + w >= w holds only for w in [0, 2^30) or [-2^31, -2^30); for
            // example, w = 2^30 doubles to -2^31 and takes the second branch.
            if (w + w >= w) {
                h -= hc * m;
            } else {
                h ^= h + m;
            }
            t = w - (h ^ h);
            // Same labeling as countTrimmedStrings: trimmed text plus one hex number from 0 to 1f.
            String label = ((in[i] == null) ? "" : in[i].trim())
                           + Integer.toHexString((Integer.rotateLeft(m, 5) + t ^ h) & 0x1f);
            out.merge(label, 1, Integer::sum);
        }
        return out;
    }

    /** Adds weighted hits for each character into 12 buckets. */
    public int[] charHistogram(String s) {
        int h = seed;
        int m = 362617689;
        int t = Integer.reverseBytes(h) ^ 0x159d1b59;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        // Always twelve buckets; a null or empty string leaves them all zero.
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int round = 0; round < 2; round++) {
                int x = h ^ m;
                int cur = seed;
                h += x - (m + cur) * 319;
                m ^= Integer.lowestOneBit(cur) ^ t ^ m * m;
            }
            h -= (t + m) * 549;
            Integer.reverse(h);
            int k = m - h;
            for (int next = 2; next >= 0; next--) {
                int w = (Integer.reverse(seed) ^ m) + (m >>> (seed & 0x1f));
                m = w - (w ^ k ^ ((k | next) ^ k & 0x91));
            }
            int u = k - c * k;
            t = u ^ (Integer.rotateRight(u, h & 0x1f) ^ (h + m) * 869);
            // Each scanned character adds a weight of 1 to 4 (the low two bits of t plus one) to
            // one bucket from 0 to 11, so the total over all buckets lies between n and 4n.
            buckets[((Integer.rotateLeft(m, 2) - t ^ h) & 0x7FFFFFFF) % 12] += (t & 3) + 1;
        }
        return buckets;
    }

    /** Groups mixed values, read back to front, into 4 buckets in insertion order. */
    public Map<Integer, List<Integer>> groupIntsByRemainder(int[] vs) {
        int h = seed;
        int m = 362617431;
        int t = Integer.bitCount(h) ^ 0x159d1a57;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        // A LinkedHashMap, so bucket keys come back in the order they were first filled, not
        // sorted as in bucketIntsByRemainder.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Reads the first n values from the last one back to index 0.
            int v = vs[n - 1 - i];
            int k = t ^ (Integer.reverse(m) ^ t);
            Integer.rotateLeft(m, k & 0x1f);
            m = (h + v) * 985;
            parts[0] = (h + h) * 895;
            parts[1] = m + h;
            for (int j = 0; j < 2; j++) {
                h ^= m - parts[j];
            }
            int cur = seed;
            h += ((k | cur) ^ k & 0xdb) + h * v;
            t = k + cur * k;
            // The sign bit is cleared before % 4, giving buckets 0 to 3; the stored value is v ^
            // t.
            int bucket = ((Integer.rotateLeft(m, 24) - t ^ h) & 0x7FFFFFFF) % 4;
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ t);
        }
        return out;
    }

    /** Produces one printable character per input character, back to front. */
    public String scrambleChars(String s) {
        int h = seed;
        int m = Integer.reverse(h) ^ 0x159d1b02;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are mixed from the end of the first 64 toward the start.
            char c = text.charAt(n - 1 - i);
            // Four rounds that each move m and h, independent of the character.
            for (int round = 0; round < 4; round++) {
                m += 362617602 - h;
                h = (h ^ seed) - m * m;
            }
            int k = h + Integer.rotateLeft(362617602, c & 0x1f);
            Integer.highestOneBit(seed);
            m = Integer.rotateLeft(362617602, seed & 0x1f) + ((k | 0x159d1b02) ^ k & 0x11c);
            h = k ^ (seed ^ k);
            // Low six bits plus 32 gives a character from space to underscore.
            buf.append((char) (((Integer.rotateLeft(362617602, 26) ^ h ^ m) & 0x3F) + 32));
        }
        return buf.toString();
    }

    /** Running difference of 64-bit hashes of the values. */
    public long[] shiftLongs(int[] in) {
        int h = seed;
        int m = 362617672;
        int t = Integer.reverseBytes(h) ^ 0x159d1b48;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k;
            // Chooses one of two formulas for k by comparing t, rotated right by h's low bits,
            // with m as signed ints.
            if (Integer.rotateRight(t, h & 0x1f) <= m) {
                k = t - ((Integer.reverseBytes(t) ^ h) + (h >>> (m & 0x1f)));
                Integer.bitCount(v);
            } else {
                int sum = m + t;
                k = t + (sum + sum);
            }
            int u = (k | k) ^ k & 0x1a8;
            m = u ^ (Integer.rotateRight(h, k & 0x1f) ^ (u + k) * 201);
            t = k & 0x2d6 ^ (v | k);
            h = h - t + Integer.rotateRight(t, m & 0x1f);
            // Subtracts each packed word from acc, so out[i] is the negated running sum of words 0
            // through i, with long wraparound.
            acc -= (long) (Integer.rotateLeft(m, 12) + t ^ h) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Produces one printable character per input character. */
    public String scrambleString(String s) {
        int h = seed;
        int m = 362617364;
        int t = Integer.bitCount(h) ^ 0x159d1a14;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The product is compared after int wraparound; the first branch folds the character
            // into t, the second only rewrites m.
            if ((t + m) * 879 > t) {
                t -= h + c;
                m ^= h << (m & 0x1f);
            } else {
                m = h - m;
            }
            int k = t - ((Integer.reverse(t) ^ m) - (m + t) * 959);
            t = k - (k - c + (h << (k & 0x1f)));
            h = (h + c) * 123;
            // Low six bits plus 32 gives a character from space to underscore, one per scanned
            // character.
            buf.append((char) (((Integer.rotateLeft(m, 13) - t ^ h) & 0x3F) + 32));
        }
        return buf.toString();
    }

    /** Folds a grid of up to 16x16 ints, each row back to front, into one 64-bit value. */
    public long foldIntGridReversed(int[][] vs) {
        int h = seed;
        int m = Integer.reverseBytes(h) ^ 0x159d1c9c;
        int rows = vs == null ? 0 : Math.min(vs.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = vs[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row's first cols entries from index cols - 1 down to 0; for a row
                // longer than 16, that is the first 16 values in reverse, not the last 16.
                int v = vs[i][cols - 1 - j];
                // Parses as m ^ (rotateRight(m, m & 0x1f) - (h >>> 28)) ^ v; h >>> 28 is h's top
                // four bits, from 0 to 15.
                int k = m ^ Integer.rotateRight(m, m & 0x1f) - (h >>> 28) ^ v;
                h = (h ^ k * 362618012) - (k - seed);
                m = (362618012 + h) * 475;
                // Two passes with next equal to 1 and then 0, alternately feeding h into m and
                // updating h.
                for (int next = 1; next >= 0; next--) {
                    m ^= h;
                    h ^= (h | next) ^ h & 0x28a;
                }
            }
        }
        // The upper 32 bits carry the mixed m and h.
        return (long) (Integer.rotateLeft(362618012, 15) + m ^ h) << 32 ^ 362618012 & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the needle, or -1. */
    public int lastIndexOfMixed(int[] vs, int needle) {
        int x = seed ^ needle;
        int m = 362617726;
        int t = Integer.reverse(x) ^ 0x159d1b7e;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        // Stays -1 when the array is null or empty, or when no position matches.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = vs[i];
            // Parses as (x - (...)) << (t & 0x1f), since shifts bind looser than subtraction.
            int k = x - (((m | t) ^ m & 0xbe) - (seed ^ t)) << (t & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((t + m) * 225 > k) {
                    k += ((t | t) ^ t & 0x3e3) - (t ^ k);
                } else {
                    t -= t;
                }
            }
            int w;
            if ((Integer.bitCount(seed) ^ m) > t) {
                m = k + v;
                w = (t << (v & 0x1f)) + Integer.rotateLeft(k, m & 0x1f);
            } else {
                w = m * v ^ k;
            }
            m += m + m;
            t -= t ^ v;
            // x is carried into the next element, so whether position i matches also depends on
            // the elements before it.
            x = Integer.rotateLeft(w, w & 0x1f);
            // found is overwritten on each match, so the last matching index wins and the scan
            // does not stop early.
            if ((Integer.rotateLeft(m, 17) - t ^ x) == needle) found = i;
        }
        return found;
    }

    /** Generates up to 64 seeded 64-bit values. */
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int m = 362617599;
        int t = Integer.bitCount(x) ^ 0x159d1aff;
        List<Long> out = new ArrayList<>();
        // Clamps the output length to 0..64: count -5 gives no values and count 100 gives 64, but
        // x starts from the unclamped count, so count 100 and count 64 produce different
        // sequences.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            t -= t * i ^ ((x | x) ^ x & 0xE8);
            m -= m ^ m;
            int k;
            // The first branch resets m to 0; the second derives k from a rotation of t by i.
            if ((x ^ m) != i) {
                m = x - x;
                k = Integer.bitCount(i) ^ m;
            } else {
                k = x - (Integer.rotateRight(t, i & 0x1f) + (x ^ i));
            }
            x = k ^ (Integer.rotateRight(k, seed & 0x1f) ^ t - m);
            // Upper half from the mixed m, t and x, lower half from m zero-extended.
            out.add((long) (Integer.rotateLeft(m, 1) - t ^ x) << 32 ^ m & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the needle, or -1. */
    public int lastMatchIndex(int[] vs, int needle) {
        int x = seed ^ needle;
        int m = 362617346;
        int t = Integer.reverse(x) ^ 0x159d1a02;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = vs[i];
            int k = x + (Integer.rotateLeft(t, seed & 0x1f) - Integer.rotateRight(x, seed & 0x1f));
            int rot = Integer.rotateLeft(t, m & 0x1f);
            int cur = seed;
            int w = m ^ (rot ^ (m ^ cur));
            // seed + k is compared with t after wraparound; the first branch changes k and w, the
            // second only t.
            if (cur + k > t) {
                k -= Integer.rotateRight(k, k & 0x1f);
                w -= (w + v) * 391 ^ Integer.rotateLeft(w, v & 0x1f);
            } else {
                t += w >> (t & 0x1f);
            }
            x = k - ((w | t) ^ w & 0x8b) - (w + t) * 209;
            int u = w ^ ((v | t) ^ t & 0x124);
            m = ((u ^ (seed + u) * 947) + t) * 695;
            // The needle is tested after each element, and idx keeps the last matching position.
            if ((Integer.rotateLeft(m, 6) + t ^ x) == needle) idx = i;
        }
        return idx;
    }

    /** Counts trimmed labels, each tagged with a hex suffix. */
    public Map<String, Integer> countLabels(String[] labels) {
        int h = seed;
        int m = 362617779;
        int t = Integer.reverse(h) ^ 0x159d1bb3;
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hc = labels[i] == null ? 0 : labels[i].hashCode();
            // m >>> s == m holds exactly when s is 0 or m is 0; only in the other case is m reset
            // to seed ^ h.
            if (m >>> (t & 0x1f) == m) {
                Integer.reverse(h);
            } else {
                m = seed ^ h;
            }
            int k = seed * m + Integer.rotateLeft(t, hc & 0x1f);
            int cur = seed;
            int u = t - m - ((t | cur) ^ t & 0x1B9);
            h = k - ((u + hc) * 957 + (cur ^ u));
            m = hc + h - (u + u);
            // Same labeling as countTrimmedStrings, with a hex number from 0 to 1f after the
            // trimmed text.
            String key = ((labels[i] == null) ? "" : labels[i].trim())
                         + Integer.toHexString((Integer.rotateLeft(m, 15) + t ^ h) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /** Scales each value by a seeded factor. */
    public double[] scaleDoubles(double[] vs) {
        int h = seed;
        int m = 362618117;
        int t = Integer.bitCount(h) ^ 0x159d1d05;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern; doubleToLongBits maps
            // every NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(vs[i]);
            m ^= (t + m) * 483;
            for (int j = 0; j < 3; j++) {
                int k = m + Integer.rotateLeft(h, bits & 0x1f);
                m = k - k * t;
            }
            t -= t >> (m & 0x1f);
            Integer.highestOneBit(h);
            for (int j = 0; j < 4; j++) {
                h -= seed;
            }
            h += seed ^ t;
            // The multiplier is 1 to 128 and the divisor |t| + 1 is at least 1, so there is no
            // division by zero; multiplier 64 with t = -3 scales by 64 / 4 = 16. Signs are kept,
            // zeros stay zero, NaN stays NaN and infinities stay infinite.
            scaled[i] = vs[i] * (((Integer.rotateLeft(m, 19) - t ^ h) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return scaled;
    }

    /** Returns the last index whose mixed value equals the needle, or -1. */
    public int findLastMatch(int[] vs, int v) {
        // v is the needle: it seeds x and is the value each mixed result is compared with.
        int x = seed ^ v;
        int t = 0x159d19eb ^ Integer.bitCount(x);
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int k = Integer.reverse(vs[i]) ^ t;
            int y = x - Integer.rotateLeft(k, seed & 0x1f);
            int cur = seed;
            t ^= cur;
            int w;
            // y + k > k is tested after int wraparound, so it is not the same as y > 0.
            if (y + k > k) {
                t += cur ^ k;
                w = k - t;
            } else {
                int bits = Integer.bitCount(k) ^ k;
                w = Integer.rotateLeft(y, k & 0x1f) + bits;
            }
            for (int j = 0; j < 2; j++) {
                t ^= y * y ^ ((w | w) ^ w & 0x23E);
            }
            x = y >> (seed & 0x1f);
            // match keeps the last index whose mixed value equals v; -1 means none matched.
            if ((Integer.rotateLeft(w, 4) ^ x ^ t) == v) match = i;
        }
        return match;
    }

    /** Mixes each value, then selection-sorts the results. */
    public int[] sortMixed(int[] vs, boolean descending) {
        int h = seed;
        int m = 362617720;
        int t = Integer.reverse(h) ^ 0x159d1b78;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vs[i];
            h = h ^ t ^ ((t | t) ^ t & 0x2FD);
            for (int round = 0; round < 3; round++) {
                t = t + (Integer.rotateLeft(t, h & 0x1f) - Integer.rotateLeft(t, t & 0x1f))
                        - (seed ^ h ^ (Integer.lowestOneBit(h) ^ h));
            }
            int k;
            // (t ^ v) > t holds when XORing in v raises t as a signed int; the first branch also
            // rewrites t from shifted h and k.
            if ((t ^ v) > t) {
                int cur = seed;
                k = t ^ cur ^ m;
                t = (h << (cur & 0x1f)) + (k << (k & 0x1f));
            } else {
                k = m ^ t - h + (v ^ h);
            }
            m = k + (h + k) * 943;
            t += (seed | t) ^ t & 0x1B7;
            out[i] = Integer.rotateLeft(m, 21) + t ^ h;
        }
        // The same selection sort as sortInts, ascending unless descending is set.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /** Splits the text into pieces at hash-chosen positions. */
    public List<String> splitTokens(String s) {
        int h = seed;
        int m = 362617547;
        int t = Integer.reverseBytes(h) ^ 0x159d1acb;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int k = h - t ^ h + h;
            int shift = h & 0x1f;
            int u;
            // The first branch runs only when m rotated right by h's low bits equals h exactly; it
            // also folds the character into m.
            if (Integer.rotateRight(m, shift) == h) {
                u = h - ((k >> shift) - (h << (k & 0x1f)));
                m ^= (k ^ u) - (u + c);
            } else {
                u = h + (k + m ^ h + c);
            }
            t = k ^ (Integer.reverseBytes(m) ^ m);
            h = u + seed - (m ^ t);
            buf.append(c);
            // A piece ends after this character when the low three bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(m, 19) + t ^ h) & 7) == 0) { out.add(buf.toString()); buf.setLength(0); }
        }
        // Flushes the remainder; a null or empty string yields an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Folds the bits of a single int with the seed. */
    public int foldBits(int v) {
        int x = seed ^ v;
        int m = 362617917;
        int t = Integer.reverse(x) ^ 0x159d1c3d;
        int h = seed;
        int k = t ^ (t + h) * 933 + (h ^ x);
        // Two passes over m and x, independent of the input except through x.
        for (int j = 0; j < 2; j++) {
            m ^= Integer.lowestOneBit(m) ^ m;
            x += (x | x) ^ x & 0x1cb;
        }
        int w = x ^ (Integer.bitCount(x) ^ m);
        // The first branch runs only when (w + v) * 129 wraps around to exactly w.
        if ((w + v) * 129 == w) {
            int u = (Integer.reverseBytes(k) ^ w) + (m - w);
            m = u ^ v + u - (u - u);
        } else {
            k += w * k - ((v | m) ^ m & 0x120);
        }
        // Rotates the combined m term left by 25, subtracts k, then XORs w.
        return Integer.rotateLeft(m + (w - w - ((w | k) ^ w & 0x359)), 25) - k ^ w;
    }

    /** Maps each value to a mixed int. */
    public int[] remixInts(int[] vs) {
        int h = seed;
        int m = 362617726;
        int t = Integer.reverse(h) ^ 0x159d1b7e;
        int n = vs == null ? 0 : Math.min(vs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vs[i];
            int cur = seed;
            m = t & 0xa2 ^ (t | cur) ^ h * t ^ m;
            t = h + cur;
            // Parses as (h - v) & 3, picking one of four updates to h, m or t.
            switch (h - v & 3) {
                case 0: h -= t + cur + (cur ^ t); break;
                case 1: m -= (h + m) * 197; break;
                case 2: h = h ^ Integer.lowestOneBit(m) ^ (Integer.bitCount(m) ^ m); break;
                default: t ^= t ^ m; break;
            }
            h -= v ^ m;
            // Each output mixes this value's effect on h with the state carried from earlier
            // values.
            out[i] = Integer.rotateLeft(m, 24) - t ^ h;
        }
        return out;
    }

    /** Generates up to 64 seeded 64-bit values. */
    public List<Long> generateSeries(int count) {
        int x = seed ^ count;
        int t = Integer.reverse(x) ^ 0x159d1ab0;
        List<Long> out = new ArrayList<>();
        // Clamps the output length to 0..64, while x starts from the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int k = x + (362617520 >>> (t & 0x1f));
            int u = t ^ (Integer.reverse(t) ^ 0x159d1ab0) - k * i;
            x = k + (u * i ^ 362617520 * k);
            t = u ^ u - seed - (362617520 + x) * 535;
            // (x ^ t) >= x is a signed comparison; the second branch XORs x with its wrapped
            // square.
            if ((x ^ t) >= x) {
                x -= (t | x) ^ t & 0xe7;
            } else {
                x ^= x * x;
            }
            // The upper 32 bits carry the mixed x and t.
            out.add((long) (Integer.rotateLeft(362617520, 19) ^ x ^ t) << 32 ^ 362617520 & 0xffffffffL);
        }
        return out;
    }
}
