/*
 * Mixes integers, strings, byte arrays, doubles and maps through fixed-constant integer arithmetic
 * seeded by the public `state` field, producing hashes, frequency maps, chunk splits, bucket
 * counts, searches and sorted mixes. Every method copies `state` into locals such as h, k and m
 * and evolves them per input element, so each output depends on `state`, the constants and the
 * element order. No method here assigns `state`, so results stay repeatable until a caller changes
 * it. Inputs are capped (32 elements, 64 characters, 16x16 matrix cells); elements beyond the cap
 * are ignored.
 */
package app.hash52;

import app.hash95.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** 汎用ユーティリティクラス */
public final class HashMixer9 {
    /**
     * Seed read by every method. It is public and mutable, and no method here writes it, so an
     * outside assignment changes all later outputs.
     */
    public int state = 506094;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long salt;

    public HashMixer9() {
        salt = 525442637L;
    }

    /** 文字列配列のハッシュ頻度マップ（先頭32件） */
    public Map<String, Integer> countHashes(String[] items) {
        // h starts at `state` and is advanced twice per item by the countdown loop below, so each
        // item's key suffix depends on its position in the array.
        int h = state;
        Integer.reverseBytes(h);
        // A null array gives zero iterations and an empty map; otherwise at most the first 32
        // items are read.
        int tokens = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < tokens; i++) {
            String s = items[i];
            int hc;
            // A null element hashes as 0 here and contributes an empty string as its key text
            // below.
            if (s == null) {
                hc = 0;
            } else {
                hc = s.hashCode();
            }
            // base and v are combined with hc here and in the first inner loop, but the countdown
            // loop then assigns v from `bitCount(state) ^ h` alone, so the suffix is built from
            // state and the updated h.
            int base = (h - 525442651 ^ ((h | 0x1f519e5b) ^ h & 0x2d6)) + Integer.rotateLeft(525442651, 27);
            int v = (base ^ (525442651 + base) * 967) + (h - hc) ^ (h ^ 0x1f519e5b);
            for (int k = 0; k < 2; k++) {
                if (((0x1f519e5b | k) ^ 0x11) != 525442651) {
                    v -= v + hc ^ h + hc;
                } else {
                    v += Integer.rotateLeft(525442651, state & 0x1f) + (v - 525442651);
                }
            }
            for (int k = 2; k > 0; k--) {
                // Each of the two passes overwrites v. After the loop, v equals bitCount(state)
                // XOR the h produced by the first pass, and h has been advanced twice.
                v = Integer.bitCount(state) ^ h;
                h += h + h + ((0x1f519e5b | h) ^ 0x4b);
            }
            String raw = items[i];
            // The key is the trimmed text plus the low five bits of the mix in hex ("0" to "1f").
            // Null, "" and "  " all trim to "", so they differ only by suffix, and two identical
            // strings at different positions may land under different keys.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(525442651, 31) + v ^ h) & 0x1f);
            // Counting step: an absent key starts at 1, and an existing key gets its previous
            // count plus 1. LinkedHashMap keeps keys in first-seen order.
            Integer prev = freq.get(key);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            freq.put(key, n);
        }
        return freq;
    }

    /** 混合値のインデックス（先頭32件） */
    public int indexOfMix(int[] values, int target) {
        // The target is folded into the seed, so the running mix differs for each target. The
        // comparison below checks the mixed value against the raw target.
        int mixed = state ^ target;
        int k = 525442777;
        int m = Integer.bitCount(mixed) ^ 0x1f519ed9;
        // A null array gives length 0 and a result of -1. Only the first 32 entries are scanned.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = k - Integer.rotateLeft(mixed, m & 0x1f);
            for (int r = 0; r < 2; r++) {
                m += (mixed ^ t) + (mixed << (mixed & 0x1f));
            }
            // k takes in the current element v, so the match test below depends on v and on all
            // earlier elements through k and m.
            k = t ^ ((v | mixed) ^ mixed & 0x2c6) + (state + m) * 673;
            m += Integer.rotateRight(m, m & 0x1f);
            // found is overwritten on every hit and the loop never breaks, so the method returns
            // the last matching index, not the first.
            if ((Integer.rotateLeft(k, 21) + m ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Mapキーにprefixを付与/変換（LinkedHashMap） */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // h, k and m carry over from entry to entry, so each key's hex suffix depends on the
        // iteration order of the input map.
        int h = state;
        int k = 525442798;
        int m = Integer.bitCount(h) ^ 0x1f519eee;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map, not null.
        if (map == null) {
            return out;
        }
        // A null prefix is treated as empty, so keys become just key plus suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing and before it is used in
            // the output key.
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int t = h ^ h << (m & 0x1f);
            Integer.rotateLeft(m, k & 0x1f);
            Integer.highestOneBit(state);
            for (int r = 0; r < 3; r++) {
                m ^= Integer.highestOneBit(t) ^ k ^ Integer.rotateRight(t, m & 0x1f);
            }
            int u;
            // The branch depends on the signed comparison of t ^ state against the running m, so
            // different entries may take different paths.
            if ((t ^ state) > m) {
                int w = (k ^ t) + (m + t) * 739;
                u = w - (state * m ^ w + w);
            } else {
                u = Integer.rotateRight(t, m & 0x1f) + (t - hc);
            }
            m ^= (Integer.reverseBytes(t) ^ t) + ((m | u) ^ m & 0x98);
            h = t + (m - state);
            // u cancels out of `u ^ (hc ^ u)`, so k becomes exactly the key's hashCode for the
            // next entry and the suffix below.
            k = u ^ (hc ^ u);
            // The output key is prefix + original key + hex of the mix, and the value is
            // String.valueOf of the original (null becomes "null"). If two entries produce the
            // same output key, the later put replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 28) - m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long mixPairLong(int left, int right) {
        // Both operands and the seed are XORed together, so swapping left and right gives the same
        // starting mixed value. Later steps use left alone, so the result can still differ.
        int mixed = left ^ right ^ state;
        int k = 525443287;
        int m = Integer.reverse(mixed) ^ 0x1f51a0d7;
        for (int r = 3; r > 0; r--) {
            mixed = (mixed | m) ^ m & 0x2b2;
            k += (k + m) * 43 + (k << (0x1f & state));
        }
        // mixed - mixed is 0, so p is simply k.
        int p = k + (mixed - mixed);
        int q = (p ^ Integer.rotateRight(m, left & 0x1f) - (p + m)) - (Integer.reverse(left) ^ mixed);
        int u = m ^ (m >> (state & 0x1f)) + ((mixed | left) ^ mixed & 0x3dc);
        int w = u | q;
        int z = mixed + ((u & 0x1f4 ^ w) + (w ^ q & 0x125));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding a byte of mix
        // plus 1 makes x and y at least 1.
        long x = Math.abs((long) left) + (z & 0xff) + 1L;
        long y = Math.abs((long) right) + (q & 0xff) + 1L;
        // ユークリッドの互除法
        while (true) {
            // Euclid's loop: (x, y) becomes (y, x mod y) until y is zero, and prev then holds the
            // gcd. Example x=12, y=18: (18,12), (12,6), (6,0), so the gcd is 6.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // upper 32 bits of the returned gcd.
                return prev ^ (z ^ Integer.rotateLeft(q, 31) ^ u);
            }
            y = prev % x;
        }
    }

    /** x を混ぜて int を返す */
    public int mixInt(int x) {
        // There is no loop over input; x only enters through mixed, which feeds t and m.
        int mixed = x ^ state;
        int k = 525443502;
        int m = Integer.reverseBytes(mixed) ^ 0x1f51a1ae;
        int h = state;
        // Shift binds tighter than XOR, so the constant is shifted by the low five bits of h
        // first, then XORed with the other terms.
        int t = mixed ^ ((h | 0x1f51a1ae) ^ 0x108 ^ 525443502 << (h & 0x1f));
        for (int r = 3; r > 0; r--) {
            m += m ^ state;
            // k is multiplied by the growing m on each of the three rounds, so overflow wraparound
            // is part of the intended arithmetic, not an error path.
            k -= (state ^ t) + m * k;
        }
        int p = t + (Integer.reverseBytes(k) ^ t);
        // m - (m + m) equals -m under wraparound.
        int q = m - (m + m);
        int u = p - (Integer.highestOneBit(k) ^ k);
        // Addition binds tighter than XOR, so the rotated k plus the q term is summed first and
        // then XORed with u.
        return u ^ Integer.rotateLeft(k, 17) + (q - ((u | q) ^ u & 0x12e));
    }

    /** 累積XOR値（先頭32要素に適用） */
    public long[] cumulativeLongs(int[] values) {
        int h = state;
        int m = Integer.reverseBytes(h) ^ 0x1f519f99;
        // A null array produces an empty result array. The result has min(length, 32) entries.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] arr = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int z = values[i];
            int t = h + (525442969 << (m & 0x1f));
            m ^= t >>> (t & 0x1f);
            // The selector uses only `state` and a constant, so every iteration takes the same
            // case for a given state.
            switch ((0x1f519f99 ^ state) & 3) {
                case 0:
                    t += (m + 525442969) * 63 ^ t * z;
                    break;
                case 1:
                    m = (Integer.bitCount(t) ^ 0x1f519f99) + 525442969 * t;
                    break;
                case 2:
                    t -= t * t + (525442969 >>> (state & 0x1f));
                    break;
                default:
                    m += 525442969 - m - (state + 525442969);
                    break;
            }
            h = t ^ (z ^ m);
            // Shift and AND bind tighter than XOR, so the constant lands only in the low 32 bits.
            // Since acc is XOR-accumulated, its low half alternates between that constant after
            // odd counts and zero after even counts, while the high half carries the mix.
            acc ^= (long) (Integer.rotateLeft(525442969, 4) + m ^ h) << 32 ^ 525442969 & 0xffffffffL;
            // Each slot holds the running XOR of all terms up to and including index i.
            arr[i] = acc;
        }
        return arr;
    }

    /** longs をFOLD（畳み込み）して単一longに */
    public long foldLongs(long[] ls) {
        int h = state;
        int k = 525442686;
        int m = Integer.reverse(h) ^ 0x1f519e7e;
        // At most 32 values are folded, and a null array leaves k, h and m at their seeds for the
        // final packing.
        int n = ls == null ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are taken from index n-1 down to 0, so the first 32 values are processed in
            // reverse order.
            long q = ls[n - 1 - i];
            // The high and low 32 bits are XORed together so that both halves of each long affect
            // the fold.
            int folded = (int) (q ^ q >>> 32);
            int t = Integer.rotateRight(h, k & 0x1f) - (m + k) * 569;
            int u = Integer.rotateLeft(h, state & 0x1f) ^ k;
            h ^= t + state;
            k = u - ((h ^ folded) - (h - t));
            // Under int wraparound, state + t equals t only when state is 0, so the first branch
            // runs only for a zero seed and the second otherwise.
            if (state + t == t) {
                int w = h | t;
                k -= h & 0x331 ^ w;
                t -= (w ^ h & 0x306) - (t ^ h);
            } else {
                h ^= (Integer.bitCount(folded) ^ k) - (k + h);
            }
            m = (k | h) ^ k & 0x203 ^ (t + k) * 77;
        }
        // Packs the fold into a long: the high 32 bits come from the rotated mix, and the low 32
        // bits are k taken as unsigned through the mask.
        return (long) (Integer.rotateLeft(k, 2) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    public int mixRound(int x) {
        int mixed = x ^ state;
        int m = Integer.bitCount(mixed) ^ 0x1f519eb9;
        // mixed ^ (state ^ mixed) cancels to `state`, so t starts equal to the seed. x reaches the
        // result only through bitCount(x ^ state) in m.
        int t = mixed ^ (state ^ mixed);
        int u = m ^ (m ^ t ^ Integer.rotateRight(525442745, 25)) ^ (state + t) * 529;
        for (int i = 2; i > 0; i--) {
            // (u | u) is u, and u ^ (u & 0x1d2) clears those mask bits. The result is below u
            // exactly when u has one of those bits set. u does not change inside the loop, so both
            // passes take the same branch.
            if (((u | u) ^ u & 0x1d2) < u) {
                t ^= t - u ^ u * u;
            } else {
                t -= 525442064 - ((0x1f519eb9 | u) ^ 0x221);
            }
        }
        return t ^ Integer.rotateLeft(525442745, 15) ^ u;
    }

    public double[] scaleDoubles(double[] xs) {
        int h = state;
        int k = 525442917;
        int m = Integer.reverse(h) ^ 0x1f519f65;
        // A null array yields an empty result, and at most 32 values are scaled.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] ds = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern as the per-element
            // mixing input.
            int b = (int) Double.doubleToLongBits(xs[i]);
            int t = m ^ (k - h ^ h - k);
            k -= Integer.rotateRight(k, h & 0x1f) + (Integer.bitCount(k) ^ k);
            for (int i2 = 2; i2 > 0; i2--) {
                // t does not change inside this loop, but h does, so the two passes can take
                // different branches.
                if ((t ^ h) >= t) {
                    h += state + k;
                } else {
                    k += Integer.rotateLeft(k, t & 0x1f);
                }
            }
            int u = (t ^ h - state) - (Integer.lowestOneBit(b) ^ k);
            int w = u + h;
            m = u - (w * 609 ^ w * 567);
            for (int i2 = 4; i2 > 0; i2--) {
                h = (h ^ b) - (m + b) * 903;
                m *= state;
            }
            // The numerator factor is the low seven mix bits plus 1 (1 to 128), and the divisor is
            // |m| + 1, which is at least 1. Example: mask 5 and m = 2 give x * 6 / 3 = 2x. A zero
            // input stays zero, and NaN or infinity pass through the arithmetic.
            ds[i] = xs[i] * (((Integer.rotateLeft(k, 21) + m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return ds;
    }

    public String[] splitChunks(String text) {
        int h = state;
        int k = 525443196;
        int m = Integer.bitCount(h) ^ 0x1f51a07c;
        // A null text is treated as empty, which yields an empty array.
        String s = text == null ? "" : text;
        // Only the first 64 characters are split; the rest of the text does not appear in any
        // chunk.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int i2 = 0; i2 < 2; i2++) {
                h = m + k;
                m -= h * h + h * m;
            }
            int t = m ^ (k ^ ch) ^ (k + ch) * 523;
            m = t + ((t | h) ^ t & 0x20d);
            int[] shifts = {Integer.reverseBytes(state) ^ k, (k | ch) ^ k & 0x1c6};
            for (int i2 = 0; i2 < 2; i2++) {
                k -= (m ^ h) - Integer.rotateLeft(k, shifts[i2] & 0x1f);
            }
            // The character is appended before the split test, so every chunk is non-empty and
            // ends with the character that triggered the split.
            cur.append(ch);
            // A chunk is closed when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(k, 21) + m ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so joining all chunks gives back exactly the first n
        // characters in order.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public int[] transformInts(int[] values) {
        int h = state;
        int k = 525443465;
        int m = Integer.bitCount(h) ^ 0x1f51a189;
        // A null array yields an empty result, and at most 32 values are produced.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (h + k) * 861 ^ m;
            // The branch compares the signed sum k + k with t. The first path leaves k unchanged,
            // and the second reseeds k from state and t.
            if (k + k >= t) {
                // (k | k) is k and (k - k) is 0, so this adds k with bits 0x22 cleared.
                t += ((k | k) ^ k & 0x22) + (k - k);
            } else {
                k = state * t - (t ^ k) ^ k;
            }
            int d = k + k;
            int u = t + (d + k) * 813;
            m = u + ((state ^ d) + (u - d));
            h = d + d * k;
            // Each output is rotate(k, 3) - m, then XOR h, using the values advanced in this
            // iteration.
            res[i] = Integer.rotateLeft(k, 3) - m ^ h;
        }
        return res;
    }

    public List<Long> generateLongs(int count) {
        int mixed = state ^ count;
        int m = 0x1f51a020 ^ Integer.reverseBytes(mixed);
        List<Long> out = new ArrayList<>();
        // count is clamped to 0 to 64, so a negative count gives an empty list and larger counts
        // give 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rem counts down from n-1 to 0, so each entry's mix also depends on how many entries
            // remain after it.
            int rem = n - 1 - i;
            for (int j = 4; j > 0; j--) {
                m = m + ((mixed | mixed) ^ mixed & 0x1f5 ^ (m + mixed) * 453) - Integer.rotateRight(mixed, state & 0x1f);
            }
            int t = Integer.bitCount(((m | mixed) ^ m & 0x16e) + ((rem | m) ^ m & 0x336)) ^ m;
            int u = t - (((t | mixed) ^ t & 0x34a) - (mixed << (state & 0x1f)));
            // The high 32 bits hold rotate(u, 19) + m XOR mixed, and the low 32 bits hold u as
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 19) + m ^ mixed) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    public Map<String, Integer> histogramHashes(String[] items) {
        int h = state;
        int k = 525442684;
        int m = Integer.bitCount(h) ^ 0x1f519e7c;
        // A null array yields an empty map, and at most 32 items are counted.
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int hc = s == null ? 0 : s.hashCode();
            int t = Integer.highestOneBit(m) ^ k;
            // h - (h + k) is -k under wraparound, so h becomes the negated k.
            h -= h + k;
            int u = k ^ (k - t ^ h >> (t & 0x1f));
            for (int kk = 2; kk > 0; kk--) {
                int next = kk - 1;
                // next is 1 on the first pass and 0 on the second, so the rotation is by 1 and
                // then by 0, each compared with that small bound.
                if (Integer.rotateLeft(u, next & 0x1f) < next) {
                    t -= Integer.bitCount(u) ^ t;
                } else {
                    u ^= u - t;
                }
            }
            // hc enters through the shift amount (low five bits of hc), so strings with equal
            // hashCode low bits shift h equally at this step.
            m = t ^ u - u - (h << (hc & 0x1f));
            k = u + (m >> (h & 0x1f));
            String raw = items[i];
            // The key is the trimmed text plus a hex suffix from the low five bits of the mix.
            // Null and blank strings share the "" text part.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 20) + m ^ h) & 0x1f);
            // The count for an existing key is its previous count plus 1, and LinkedHashMap keeps
            // first-seen key order.
            Integer prev = map.get(key);
            int cnt = 1;
            if (prev != null) {
                cnt = 1 + prev.intValue();
            }
            map.put(key, cnt);
        }
        return map;
    }

    public int hashString(String s, int seed) {
        int mixed = seed ^ state;
        int k = 525443287;
        int m = Integer.reverse(mixed) ^ 0x1f51a0d7;
        // A null string hashes like the empty string, returning the final combination of the
        // seeded k, mixed and m.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from index n-1 down to 0, so only the first 64 characters count
            // and they are processed in reverse.
            char c = s.charAt(n - 1 - i);
            int t = mixed ^ Integer.rotateRight(m, mixed & 0x1f) - (k >> (m & 0x1f));
            k ^= k - m + t * k;
            for (int i2 = 4; i2 > 0; i2--) {
                m -= Integer.rotateLeft(t, t & 0x1f) - (m + m) * 655;
                k ^= (m | t) ^ m & 0x11 ^ state * m;
            }
            mixed = t ^ m + m;
            // The character enters only as the rotation amount c & 0x1f, so characters with equal
            // low five bits behave the same. Example: 'A' (65) and 'a' (97) both give 1.
            m = (m & 0x15a ^ (m | k)) + Integer.rotateRight(k, c & 0x1f);
        }
        // k is rotated left 27, then XORed with the last mixed and m.
        return Integer.rotateLeft(k, 27) ^ mixed ^ m;
    }

    public long mixPairAlt(int left, int right) {
        int mixed = left ^ right ^ state;
        int k = 525442764;
        int m = Integer.reverseBytes(mixed) ^ 0x1f519ecc;
        for (int i2 = 0; i2 < 3; i2++) {
            // Each of the three rounds picks its update by comparing rotate(k) with m. The first
            // option scales k by left, so left matters even before the gcd step.
            k ^= Integer.rotateRight(k, k & 0x1f) <= m ? k * left + (m - state)
                    : ((m | mixed) ^ m & 0x175) - (mixed ^ m);
        }
        int h = state;
        int t = k << (h & 0x1f);
        // diff is always 0, so the XORs with diff below leave their operands unchanged.
        int diff = k - k;
        int u = m - (k * h ^ m >> (left & 0x1f)) - t ^ diff;
        int w = u ^ diff - Integer.rotateRight(u, k & 0x1f);
        int z = k + ((t ^ w) - (t + w));
        // As in the other pair mixes, widening before abs and adding a mix byte plus 1 keep x and
        // y positive for the gcd loop.
        long x = Math.abs((long) left) + (t & 0xff) + 1L;
        long y = Math.abs((long) right) + (z & 0xff) + 1L;
        // ユークリッドの互除法
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The returned gcd is XORed with a sign-extended int mix of t, z and w.
                return prev ^ (t ^ Integer.rotateLeft(z, 19) + w);
            }
            y = prev % x;
        }
    }

    public String[] splitChunksAlt(String text) {
        int h = state;
        int k = 525443041;
        int m = Integer.bitCount(h) ^ 0x1f519fe1;
        String s = text == null ? "" : text;
        // Only the first 64 characters are split, and a null text gives an empty array.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h += (m + m) * 227 ^ ((k | h) ^ k & 0xdf);
            // k ^ k is 0, so t is just k rotated by the low five bits of state.
            int t = k ^ k ^ Integer.rotateLeft(k, state & 0x1f);
            int u = t + state * t;
            if ((Integer.bitCount(k) ^ h) <= u) {
                u += Integer.bitCount(state) ^ h;
                k -= h * u ^ Integer.rotateRight(h, u & 0x1f);
            } else {
                k += u + k;
            }
            m = u - (h + u + (Integer.reverseBytes(k) ^ u));
            cur.append(ch);
            // A chunk is closed when the lowest mix bit is zero, and the character that triggered
            // the split ends that chunk.
            if (((Integer.rotateLeft(k, 13) + m ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any trailing characters form the final chunk, so concatenating the chunks reproduces the
        // first n characters.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ state;
        int k = 525443624;
        int m = Integer.reverseBytes(mixed) ^ 0x1f51a228;
        // The output has the same length as the first min(length, 32) input bytes, and a null
        // array gives an empty result.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            m ^= k * mixed;
            int t = k + (mixed * mixed + (k ^ mixed));
            // The signed byte b is widened with sign extension, so bytes from 0x80 upward set all
            // high bits inside the OR.
            mixed ^= ((m | b) ^ m & 0x28b) + Integer.rotateRight(t, m & 0x1f);
            int u = mixed ^ m;
            for (int r = 0; r < 2; r++) {
                t ^= mixed - t;
            }
            // (m ^ state) differs from m exactly when state is non-zero, so the seed alone chooses
            // the branch for every byte.
            if ((m ^ state) != m) {
                mixed -= u;
            } else {
                m -= t ^ t ^ mixed - m;
            }
            k = Integer.rotateRight(m, state & 0x1f) ^ b + m;
            // The cast keeps the low eight bits of the mix as the output byte.
            out[i] = (byte) (Integer.rotateLeft(k, 31) - m ^ mixed);
        }
        return out;
    }

    public int mixPairThird(int left, int right) {
        // left, right and state are XORed first. Later steps use left alone, so the result is not
        // symmetric in its arguments.
        int mixed = right ^ left ^ state;
        int m = Integer.reverse(mixed) ^ 0x1f51a1fd;
        int t = 0x1f51a1fd ^ m + mixed;
        int u = t ^ ((t + mixed) * 883 ^ m + left);
        for (int r = 0; r < 3; r++) {
            // Three identical subtractions amount to m -= 3 * (mixed + u) under wraparound.
            m -= mixed + u;
        }
        int w = mixed ^ Integer.rotateLeft(mixed, left & 0x1f) + ((m | left) ^ m & 0x28c);
        for (int r = 0; r < 4; r++) {
            // Signed overflow in m + u can make this test differ from m > 0, so the branch depends
            // on wraparound.
            if (m + u > u) {
                u += Integer.reverseBytes(left) ^ u ^ u * u;
            } else {
                m += (Integer.reverse(r) ^ w) + (Integer.highestOneBit(r) ^ m);
            }
        }
        // The rotated difference of u and left is added to m, then XORed with w.
        return Integer.rotateLeft(u - left, 18) + m ^ w;
    }

    public byte[] mixBytesAlt(byte[] data, int key) {
        int mixed = key ^ state;
        int k = 525442770;
        int m = Integer.reverse(mixed) ^ 0x1f519ed2;
        // At most 32 bytes are mixed, and a null array produces an empty result.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            mixed = mixed + (m + mixed) * 993 + ((m ^ b) - (k ^ b));
            for (int r = 4; r > 0; r--) {
                // For m above 0, an unsigned shift by a non-zero amount is smaller, and a shift by
                // 0 is equal. For m at or below 0 the test fails. So the first branch runs only
                // when m is positive and the low five bits of state are non-zero.
                if (m >>> (state & 0x1f) < m) {
                    k -= k << (mixed & 0x1f);
                } else {
                    m += (m + (r - 1)) * 853;
                }
            }
            k += mixed - b;
            // The output byte is the low eight bits of rotate(k, 31) + m XOR mixed.
            out[i] = (byte) (Integer.rotateLeft(k, 31) + m ^ mixed);
        }
        return out;
    }

    public int hashStringWithSeed(String s, int seed) {
        int mixed = seed ^ state;
        int k = 525443230;
        int m = Integer.reverseBytes(mixed) ^ 0x1f51a09e;
        // A null string hashes like the empty string.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are processed from the last of the first 64 back to the first.
            char c = s.charAt(n - 1 - i);
            int shift = m & 0x1f;
            Integer.rotateLeft(mixed, shift);
            for (int i3 = 0; i3 < 3; i3++) {
                k -= (m ^ mixed) - (m + m);
            }
            int t = mixed + (m * m ^ Integer.rotateLeft(k, k & 0x1f));
            k -= (k ^ t) + (m >> shift);
            int u;
            // The branch compares a rotation of k against t. Only the first path folds the
            // character directly into k.
            if (Integer.rotateLeft(k, k & 0x1f) > t) {
                k = k + c ^ (state ^ k);
                u = t - (m + m - (m >>> (c & 0x1f)));
            } else {
                u = k - t;
            }
            int w = u - ((u ^ u) + k * u);
            int z = w ^ w - c - (k + k) * 877;
            // The character's low five bits set the left shift of z, so characters also act
            // through shift amounts.
            mixed = z - ((z << (c & 0x1f)) + (m << (state & 0x1f)));
        }
        // The final hash is rotate(k, 10) minus m, XORed with mixed.
        return Integer.rotateLeft(k, 10) - m ^ mixed;
    }

    public int findIndexAlt(int[] arr, int target) {
        int mixed = state ^ target;
        int m = Integer.bitCount(mixed) ^ 0x1f519fbd;
        // A null array gives -1, and only the first 32 entries are searched.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Two bits of the rotated m choose the step. Values 2 and 3 both take the default arm.
            switch (Integer.rotateRight(m, 29) & 3) {
                case 0 -> m = m - state ^ 525443005 >>> (mixed & 0x1f);
                case 1 -> mixed ^= mixed >>> (v & 0x1f);
                default -> mixed += m - 525443005;
            }
            int t = m + (m - v);
            int u = t - (t - mixed) + Integer.rotateLeft(mixed, state & 0x1f);
            m = u ^ (Integer.bitCount(u) ^ 0x1f519fbd);
            // The match test compares a constant rotation XOR mixed XOR m against the raw target.
            // Later hits overwrite earlier ones, so the last matching index is returned.
            if ((Integer.rotateLeft(525443005, 14) ^ mixed ^ m) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] bucketCounts(String text) {
        int h = state;
        int k = 525443265;
        int m = Integer.reverseBytes(h) ^ 0x1f51a0c1;
        // A null text is treated as empty, which returns eight zero buckets.
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // Eight buckets. Each processed character adds (m & 3) + 1, so the bucket total lies
        // between n and 4n.
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            Integer.highestOneBit(state);
            for (int r = 0; r < 2; r++) {
                k = (h << (m & 0x1f)) - (m - k);
            }
            int shift = k & 0x1f;
            int t = Integer.rotateRight(k, shift) + (h ^ k);
            h = k >> (state & 0x1f);
            // Two bits pick the update: 0 takes the first path, 1 leaves k unchanged, and 2 or 3
            // take the second.
            int sel = (t ^ h) & 3;
            if (sel == 0) {
                k += (k >>> shift) - Integer.rotateRight(h, h & 0x1f);
            } else if (sel != 1) {
                k += (h ^ h) + (state + h) * 117;
            }
            m = k ^ Integer.lowestOneBit(state);
            // Clearing the sign bit before % 8 keeps the bucket index in 0 to 7 even when the mix
            // is negative.
            buckets[((Integer.rotateLeft(k, 28) + m ^ h) & 0x7fffffff) % 8] += (m & 3) + 1;
        }
        return buckets;
    }

    public List<Long> generateLongsAlt(int count) {
        int mixed = state ^ count;
        int k = 525443336;
        int m = Integer.reverse(mixed) ^ 0x1f51a108;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0 to 64, so a negative count returns an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rem = n - 1 - i;
            for (int j = 3; j > 0; j--) {
                m -= ((m | mixed) ^ m & 0x8a) >= k ? (k >>> (k & 0x1f)) + (k ^ m) : (mixed + mixed) * 453;
            }
            k = Integer.rotateLeft(mixed, state & 0x1f);
            int t = mixed - ((m + k) * 23 - Integer.rotateLeft(m, k & 0x1f));
            // rem multiplies t, so entries near the end of the list (rem small) get a smaller
            // correction.
            mixed = t + (t - state - rem * t);
            // The high half is rotate(k, 12) XOR mixed XOR m, and the low half is k as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 12) ^ mixed ^ m) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    public int indexOfMixAlt(int[] arr, int target) {
        int mixed = state ^ target;
        int k = 525442760;
        int m = Integer.reverseBytes(mixed) ^ 0x1f519ec8;
        // A null array gives -1, and only the first 32 entries are examined.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int h = state;
            int t = mixed + h;
            int u = t + (Integer.rotateLeft(t, h & 0x1f) - m * t);
            for (int i2 = 4; i2 > 0; i2--) {
                int step;
                // (m | m) is m, so the test compares m with bits 0x38a cleared against k. The
                // second path also resets m before stepping.
                if (((m | m) ^ m & 0x38a) <= k) {
                    step = (u + u) * 897 + (m - u);
                } else {
                    m = u - k;
                    step = Integer.bitCount(state) ^ u;
                }
                m -= step;
            }
            mixed = u - ((u + u) * 569 ^ (u + k) * 619);
            k ^= k << (mixed & 0x1f);
            // The last index whose mix equals the target is kept.
            if ((Integer.rotateLeft(k, 18) + m ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    public int findIndexThird(int[] arr, int target) {
        int mixed = state ^ target;
        int k = 525442962;
        int m = Integer.reverseBytes(mixed) ^ 0x1f519f92;
        // A null array gives -1, and at most 32 entries are checked.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = mixed + ((Integer.reverseBytes(mixed) ^ m) - ((k | k) ^ k & 0xbc));
            // k is unsigned-shifted right by its own low five bits. The element v affects the
            // state only when this value is below 11.
            if (k >>> (k & 0x1f) >= 11) {
                t += state ^ m;
                k -= k * k;
            } else {
                m ^= m - v ^ m * k;
            }
            k ^= m * m;
            mixed = (t | k) ^ k & 0xf3;
            // Later matches overwrite earlier ones, so the result is the last matching index or
            // -1.
            if ((Integer.rotateLeft(k, 5) - m ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<String, Integer> histogramHashesAlt(String[] items) {
        int h = state;
        int k = 525443018;
        int m = Integer.bitCount(h) ^ 0x1f519fca;
        // At most 32 strings are counted, and a null array returns an empty map.
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int hc;
            if (s == null) {
                hc = 0;
            } else {
                hc = s.hashCode();
            }
            // hc enters through t, u and w, so the suffix depends on the string's hashCode as well
            // as on the running h, k and m.
            int t = h | hc;
            int u = k + (h & 0x1c4 ^ t ^ ((m | hc) ^ m & 0x38));
            int w = u - ((t ^ h & 0x27) - (u - hc));
            for (int i2 = 0; i2 < 2; i2++) {
                m = ((w | state) ^ w & 0x18a) - (w - m);
                w += Integer.rotateRight(w, state & 0x1f) - (w + i2) * 9;
            }
            Integer.rotateLeft(h, state & 0x1f);
            for (int i2 = 0; i2 < 2; i2++) {
                h += (w + m) * 377;
            }
            h -= (w | h) ^ w & 0x208;
            // k is w plus h minus hc. The next line adds hc back, so m ends equal to w + h.
            k = w + (h - hc);
            m = k + hc;
            String raw = items[i];
            // The key is the trimmed text plus a hex digit pair from the low five mix bits.
            // Repeated keys increment the stored count below.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(k, 27) ^ h ^ m) & 0x1f);
            Integer prev = map.get(key);
            int cnt = 1;
            if (prev != null) {
                cnt = 1 + prev.intValue();
            }
            map.put(key, cnt);
        }
        return map;
    }

    public int mixPairInt(int left, int right) {
        int mixed = right ^ left ^ state;
        Integer.bitCount(mixed);
        int h = state;
        // XOR binds looser than AND, so this is (mixed | h) XOR (mixed & 0x1e1).
        int t = (mixed | h) ^ mixed & 0x1e1;
        int u = ((t | h) ^ t & 0x3b2) + (mixed - (t >>> (left & 0x1f)) - t);
        int w = (u + left) * 939 ^ 0x1f519f06;
        int z = t + Integer.rotateLeft(w, h & 0x1f);
        int res;
        // The test depends on signed overflow of w * w, which decides whether res and z get the
        // extra mixing.
        if (w * w < w) {
            res = w - ((Integer.lowestOneBit(left) ^ u) + (z << (z & 0x1f)));
            z += (res + z) * 925 - Integer.rotateLeft(u, res & 0x1f);
        } else {
            // w - w is 0, so res is just w in this branch.
            res = w + (w - w);
        }
        // rotate(res, 8) is added to z, then XORed with u.
        return Integer.rotateLeft(res, 8) + z ^ u;
    }

    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int h = state;
        int k = 525442875;
        int m = Integer.bitCount(h) ^ 0x1f519f3b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Despite the method name, the prefix and the hex suffix are applied to the keys; values
        // are copied through String.valueOf, with null becoming "null".
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            for (int i2 = 0; i2 < 2; i2++) {
                int shift = m & 0x1f;
                h += (h >> shift) + Integer.rotateRight(k, shift);
            }
            m ^= h + k;
            int t;
            // The special branch runs only when h + hc is exactly 2 under wraparound. Otherwise t
            // is derived from h, state and m.
            if (h + hc == 2) {
                k ^= (state | h) ^ h & 0xb1;
                t = h + (hc + k);
            } else {
                t = h - (state + m);
            }
            h = t ^ (t + m) * 137;
            k ^= m * m + (h << (m & 0x1f));
            // A later entry whose computed key collides replaces the earlier value in the
            // LinkedHashMap.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 3) + m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] transformIntsAlt(int[] values) {
        int k = 525442721;
        int m = Integer.reverse(state) ^ 0x1f519ea1;
        // A null array yields an empty result, and at most 32 values are mixed.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = values[i];
            m ^= (m | k) ^ m & 0x310;
            int t = (k | z) ^ k & 0x3bb;
            // The case is chosen from two bits of k rotated by state. Cases 0 and 1 change k, case
            // 2 changes t, and the default doubles m.
            switch (Integer.rotateLeft(k, state & 0x1f) & 3) {
                case 0 -> k += t - state - (t - z);
                case 1 -> k ^= (k | t) ^ k & 0x30d;
                case 2 -> t ^= (m >>> (z & 0x1f)) + ((k | k) ^ k & 0x181);
                default -> m += m;
            }
            k ^= z + k;
            // Each output is rotate(k, 14) + m, XORed with t.
            out[i] = Integer.rotateLeft(k, 14) + m ^ t;
        }
        return out;
    }

    public long foldMatrix(int[][] matrix) {
        int h = state;
        int k = 525443253;
        int m = Integer.reverse(h) ^ 0x1f51a0b5;
        // At most 16 rows are read, null rows are skipped, and each row contributes at most its
        // first 16 cells.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = k ^ (state + h) * 63;
                // Four rounds fold rotations and bit counts into h. t does not change inside the
                // loop, so only h evolves here.
                for (int i2 = 0; i2 < 4; i2++) {
                    int u = h + (h >> (h & 0x1f));
                    h = u + (Integer.bitCount(t) ^ u ^ Integer.rotateLeft(m, state & 0x1f));
                }
                h ^= m;
                k = t - Integer.rotateLeft(t, m & 0x1f);
                m = (m + k) * 959 ^ h - state;
            }
        }
        // The high 32 bits are rotate(k, 22) - m XOR h, and the low 32 bits are k unsigned. An
        // empty or null matrix packs the seeded values.
        return (long) (Integer.rotateLeft(k, 22) - m ^ h) << 32 ^ k & 0xffffffffL;
    }

    public long[] cumulativeLongsAlt(int[] values) {
        int h = state;
        int k = 525443563;
        int m = Integer.reverseBytes(h) ^ 0x1f51a1eb;
        // A null array yields an empty result, and at most 32 prefix sums are produced.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] arr = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // k ^ (reverseBytes(k) ^ k) cancels to reverseBytes(k), so this swaps k's byte order.
            k ^= Integer.reverseBytes(k) ^ k;
            // The case comes from two bits of m rotated by h. Values 2 and 3 take the default arm,
            // which changes h.
            switch (Integer.rotateRight(m, h & 0x1f) & 3) {
                case 0 -> k ^= h >> (m & 0x1f);
                case 1 -> m -= c + m;
                default -> h ^= m << (c & 0x1f) ^ h - k;
            }
            int[] shifts = new int[2];
            h += h - k;
            shifts[0] = k + state;
            shifts[1] = h - state;
            // Both shift amounts are computed before the loop. The second assignment overwrites
            // the first, so k ends as h >>> ((h - state) & 31).
            for (int i2 = 0; i2 < 2; i2++) {
                k = h >>> (shifts[i2] & 0x1f);
            }
            m -= ((state | k) ^ k & 0xe6) + (k + k) * 301;
            // acc is a running long sum that wraps on overflow. Each slot holds the sum of the
            // terms up to its index.
            acc += (long) (Integer.rotateLeft(k, 6) - m ^ h) << 32 ^ k & 0xffffffffL;
            arr[i] = acc;
        }
        return arr;
    }

    public int hashStringAlt(String s, int seed) {
        int mixed = seed ^ state;
        int k = 525443036;
        int m = Integer.reverse(mixed) ^ 0x1f519fdc;
        // A null string hashes like the empty string.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the first 64 toward the start. Each enters t
            // through k ^ c.
            char c = s.charAt(n - 1 - i);
            int shift = k & 0x1f;
            Integer.rotateRight(m, shift);
            for (int i2 = 0; i2 < 2; i2++) {
                m -= (mixed >>> shift) - Integer.rotateRight(m, m & 0x1f);
            }
            int t = m + (k ^ c);
            int u = state * mixed;
            // k is reset from state * mixed each step, so it carries the character only through
            // mixed, which this loop does not update.
            k = Integer.rotateLeft(u, u & 0x1f);
            m = t ^ (Integer.highestOneBit(state) ^ k) + (Integer.bitCount(mixed) ^ t);
        }
        // The final hash is rotate(k, 13) XOR mixed XOR m.
        return Integer.rotateLeft(k, 13) ^ mixed ^ m;
    }

    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int h = state;
        int k = 525443106;
        int m = Integer.reverseBytes(h) ^ 0x1f51a022;
        // At most 32 values are bucketed, and a null array returns an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates bucket numbers in ascending order, and only buckets that received a
        // value appear as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken from index n-1 down to 0, so each bucket list holds its values in
            // reverse input order.
            int v = arr[n - 1 - i];
            switch ((h + h) * 105 & 3) {
                case 0 -> k ^= (h + v) * 511 + k * h;
                case 1 -> k = Integer.highestOneBit(state) ^ m;
                case 2 -> k ^= k + state - (h - state);
                default -> k += m;
            }
            for (int r = 0; r < 2; r++) {
                if (k >>> (state & 0x1f) != r) {
                    h -= state ^ k;
                } else {
                    m = Integer.bitCount(h) ^ h;
                }
            }
            m = m + (m - h) + k * k;
            h -= k << (h & 0x1f);
            // Clearing the sign bit before % 11 keeps bucket numbers in 0 to 10.
            int bucket = ((Integer.rotateLeft(k, 10) - m ^ h) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists store v XOR the current m, not the original value.
            list.add(Integer.valueOf(v ^ m));
        }
        return buckets;
    }

    public long mixLong(int left, int right) {
        int mixed = left ^ right ^ state;
        int m = Integer.reverseBytes(mixed) ^ 0x1f519f5d;
        // sel is 0 to 3. Values 2 and 3 share the final branch.
        int sel = m * mixed & 3;
        int t;
        if (sel == 0) {
            t = (state + 525442909) * 61 + 525442909 * left ^ mixed;
        } else if (sel == 1) {
            t = mixed - (525442909 - m ^ Integer.rotateRight(m, state & 0x1f));
        } else {
            t = (525442909 + m) * 813 - (mixed - 525442909);
        }
        Integer.rotateRight(t, 525442909 + ((state + m) * 441 ^ m + left) & 0x1f);
        Integer.reverse(left);
        for (int r = 0; r < 3; r++) {
            // XOR binds looser than AND, so each round adds t with bits 0x239 cleared.
            t += (t | t) ^ t & 0x239;
        }
        int u = (m + m) * 29 ^ t - m;
        int w = u ^ ((t | u) ^ t & 0x25c);
        // Both gcd operands are made positive by widening, abs, a mix byte and 1, so the Euclid
        // loop ends.
        long x = Math.abs((long) left) + (t & 0xff) + 1L;
        long y = Math.abs((long) right) + (w & 0xff) + 1L;
        // ユークリッドの互除法
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is returned XORed with the sign-extended mix of w, m and t.
                return prev ^ (Integer.rotateLeft(w, 15) + m ^ t);
            }
            y = prev % x;
        }
    }

    public int findIndexFourth(int[] arr, int target) {
        int mixed = state ^ target;
        int k = 525443241;
        int m = Integer.reverse(mixed) ^ 0x1f51a0a9;
        // A null array gives -1, and only the first 32 entries are read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // This loop runs exactly once per element.
            for (int r = 1; r > 0; r--) {
                k -= mixed;
                mixed += state + m;
            }
            m ^= ((k | m) ^ k & 0xac) + (k + k) * 869;
            int t = mixed ^ (Integer.highestOneBit(k) ^ k) + state * m;
            mixed = t - ((m ^ t) - Integer.rotateLeft(m, k & 0x1f));
            k += k * m - (m ^ m);
            // Later matches replace earlier ones, so the last matching index is returned.
            if ((Integer.rotateLeft(k, 20) + m ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] sortInts(int[] values, boolean descending) {
        int h = state;
        int k = 525442775;
        int m = Integer.reverse(h) ^ 0x1f519ed7;
        // A null array yields an empty result, and at most 32 values are mixed and sorted.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (m + v);
            int u = (k << (v & 0x1f)) + Integer.rotateLeft(k, t & 0x1f);
            for (int j = 0; j < 2; j++) {
                m ^= (m | u) ^ m & 0xc1;
                u += (Integer.highestOneBit(m) ^ m) + (m - state);
            }
            int w = t - ((m + state) * 915 - (m >> (state & 0x1f)));
            k = m * m ^ (w + w) * 501 ^ u;
            h = w + ((v ^ m) - ((m | k) ^ m & 0x324));
            // The array being sorted holds these mixed values, not the input values.
            res[i] = Integer.rotateLeft(k, 29) ^ h ^ m;
        }
        // 選択ソート
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest (or the largest when descending)
            // remaining value and swaps it into position i. Example ascending [5,1,3]: the first
            // pass gives [1,5,3], the second gives [1,3,5].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The signed int order decides placement. Equal values compare false, so the
                // earlier index stays best.
                if (descending ? res[j] > res[best] : res[j] < res[best]) {
                    best = j;
                }
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    public int mixIntWithHelper(int x) {
        // A new HashMixer3 is created on each call, and its mixSingle result replaces x for all
        // later steps.
        int helped = new HashMixer3().mixSingle(x);
        int mixed = state ^ helped;
        int k = 525442964;
        int m = Integer.reverseBytes(mixed) ^ 0x1f519f94;
        int t = m + (((m | mixed) ^ m & 0x171) - (525442964 + mixed) * 95);
        // The constant is shifted right by the low five bits of helped, and the branch depends on
        // the signed comparison with helped.
        if (525442964 >> (helped & 0x1f) <= helped) {
            mixed = mixed + (525442964 * mixed - (t - helped)) + (t + 525442964) * 639;
        } else {
            t = 525442964 - t;
        }
        int u = mixed + (0x1f519f94 ^ mixed);
        int w = u - (u + u);
        for (int i = 4; i > 0; i--) {
            k -= t + helped + (state + t) * 825;
            // w ^ (lowestOneBit(i) ^ w) is just lowestOneBit(i), so after the last pass (i = 1) w
            // is 1.
            w ^= Integer.lowestOneBit(i) ^ w;
        }
        // rotate(k, 2) is XORed with w and t, where w is 1 by this point.
        return Integer.rotateLeft(k, 2) ^ w ^ t;
    }

    public byte[] mixBytesThird(byte[] data, int key) {
        int mixed = key ^ state;
        int k = 525443289;
        int m = Integer.bitCount(mixed) ^ 0x1f51a0d9;
        // At most 32 bytes are mixed, and a null array gives an empty output.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] z = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = k ^ (m ^ mixed);
            // The sign-extended byte enters through highestOneBit(b), so a negative byte
            // contributes the int sign bit.
            m = (m ^ Integer.rotateRight(mixed, m & 0x1f)) - (Integer.highestOneBit(b) ^ mixed ^ ((state | mixed) ^ mixed & 0x26d))
                    + ((mixed + mixed) * 509 + t);
            k = t - (mixed ^ m);
            mixed += (m >>> (k & 0x1f)) + Integer.rotateLeft(mixed, mixed & 0x1f);
            // The low eight bits of rotate(k, 16) XOR mixed XOR m become the output byte.
            z[i] = (byte) (Integer.rotateLeft(k, 16) ^ mixed ^ m);
        }
        return z;
    }

    public int mixIntRound(int x) {
        int mixed = state ^ x;
        int m = Integer.reverseBytes(mixed) ^ 0x1f51a0eb;
        // m cancels out, so t starts as highestOneBit(x).
        int t = m ^ (Integer.highestOneBit(x) ^ m);
        for (int i = 2; i > 0; i--) {
            int next = i - 1;
            // mixed is reset from the current t on each pass, and the XOR seed from the method
            // start is discarded.
            mixed = t << 11;
            t = (t + next) * 841 ^ 525443307 * mixed;
        }
        // The constant is rotated by x's low five bits, so x enters here both through its shift
        // amount and through w.
        int u = 525443307 - Integer.rotateLeft(525443307, x & 0x1f);
        int w = x + u ^ u;
        for (int i = 0; i < 2; i++) {
            t += (state + mixed) * 757 ^ w + t;
        }
        int h = state;
        int z = mixed - ((w | h) ^ w & 0x3b7 ^ Integer.rotateRight(w, h & 0x1f));
        return Integer.rotateLeft(w, 9) + (t + (t - mixed - (mixed + h))) ^ z;
    }

    public int[] bucketCharsTen(String text) {
        int h = state;
        // h and m are set once from state and never reassigned in the loop.
        int m = 0x1f519fa2 ^ Integer.bitCount(h);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            // The character's bit count is computed here, and no other value in the loop reads it.
            Integer.bitCount(s.charAt(i));
            int k = 2;
            int t;
            // The do-while body runs twice. Both passes compute the same t, since neither m nor h
            // changes.
            do {
                int w = (Integer.highestOneBit(m) ^ m) + m * m;
                t = (w ^ m) - (w + h) * 925;
            } while (--k > 0);
            // The index and the increment use only h and m, which stay fixed, so every character
            // adds the same (m & 3) + 1 to the same bucket in 0 to 9.
            buckets[((Integer.rotateLeft(t + (m - t + Integer.rotateLeft(h, h & 0x1f)), 22) + m ^ h) & 0x7fffffff) % 10] += (m
                    & 3) + 1;
        }
        return buckets;
    }

    public int[] bucketCharsNine(String text) {
        int h = state;
        int k = 525442742;
        int m = Integer.bitCount(h) ^ 0x1f519eb6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        // Nine buckets. Each of the at most 64 characters adds 1 to 4, and an empty or null text
        // returns all zeros.
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The character is mixed into m, so unlike the ten-bucket variant the chosen bucket
            // varies with the text.
            m += Integer.rotateLeft(h, h & 0x1f) + (c ^ m);
            int t = h - Integer.rotateRight(m, state & 0x1f);
            for (int r = 2; r > 0; r--) {
                m = m + m ^ (k + k) * 159;
                t ^= (t | k) ^ t & 0x358 ^ (Integer.highestOneBit(state) ^ m);
            }
            h = t + ((Integer.lowestOneBit(t) ^ k) - k * t);
            int shift = m & 0x1f;
            int rotated = Integer.rotateRight(h, shift);
            k = (m >>> shift ^ Integer.rotateRight(m, state & 0x1f)) + rotated;
            Integer.reverse(k);
            for (int r = 0; r < 2; r++) {
                m ^= Integer.reverse(state) ^ k;
            }
            // Clearing the sign bit keeps % 9 in 0 to 8.
            buckets[((Integer.rotateLeft(k, 17) ^ h ^ m) & 0x7fffffff) % 9] += (m & 3) + 1;
        }
        return buckets;
    }

    public long foldLongsAlt(long[] xs) {
        int h = state;
        int k = 525443345;
        int m = Integer.reverseBytes(h) ^ 0x1f51a111;
        // A null array leaves the seeds unchanged for the final packing. At most 32 values are
        // folded.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are folded from index n-1 toward 0, and each long's halves are XORed into p.
            long q = xs[n - 1 - i];
            int p = (int) (q ^ q >>> 32);
            int t = h + m;
            int u = t + t;
            // Two bits of m XOR state select the case. Only case 0 reads the folded value p.
            switch (3 & (m ^ state)) {
                case 0:
                    k -= (u | p) ^ u & 0x3ce;
                    break;
                case 1:
                    m = (k ^ state) - m * k;
                    break;
                case 2:
                    k = (m | state) ^ m & 0x259;
                    break;
                default:
                    k = Integer.rotateRight(k, state & 0x1f);
                    break;
            }
            h = u ^ (k + m) * 669;
            k += (state + k) * 295;
        }
        // The high half is rotate(k, 3) XOR h XOR m, and the low half is k unsigned.
        return (long) (Integer.rotateLeft(k, 3) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    public int[] sortIntsAlt(int[] xs, boolean descending) {
        int h = state;
        int k = 525443501;
        int m = Integer.reverseBytes(h) ^ 0x1f51a1ad;
        // A null array yields an empty result, and at most 32 values are mixed.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = h + (m * m - Integer.rotateRight(h, state & 0x1f));
            m = (t + k) * 99;
            // The signed product state * t may wrap, which decides whether v is added to k or
            // subtracted inside h.
            if (state * t > k) {
                h = k + v;
            } else {
                h = t - (k + v);
            }
            k = h - v ^ m << (m & 0x1f);
            // The sort below orders these mixed values, not the inputs.
            out[i] = Integer.rotateLeft(k, 11) ^ h ^ m;
        }
        // 選択ソート
        for (int i = 0; i < n; i++) {
            // Same selection sort as the other sort: each pass swaps the minimum, or the maximum
            // when descending, into index i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int mixPairFourth(int left, int right) {
        int mixed = right ^ left ^ state;
        int m = Integer.reverseBytes(mixed) ^ 0x1f519ffe;
        int shift = left & 0x1f;
        // The shift binds before the XOR, so the constant is arithmetically shifted by left's low
        // five bits and added to mixed + m first.
        int t = 0x1f519ffe ^ (525443070 >> shift) + (mixed + m);
        // Masking with 3 yields 0 to 3, and each value has its own case.
        switch ((m + m) * 371 & 3) {
            case 0 -> m = Integer.highestOneBit(left) ^ t;
            case 1 -> t -= m * m;
            case 2 -> t -= state * t ^ (t + t) * 743;
            case 3 -> mixed ^= m ^ left;
            default -> m = (t >>> (t & 0x1f)) + (mixed ^ left);
        }
        for (int r = 0; r < 3; r++) {
            // Each round XORs t and its unsigned shift into mixed, then subtracts a byte-swapped
            // mix of m.
            mixed = (mixed ^ t ^ t >>> (state & 0x1f)) - (Integer.reverseBytes(m) ^ m);
        }
        int u = t - Integer.rotateRight(mixed, shift);
        int w = u - (mixed - u ^ (Integer.bitCount(m) ^ mixed));
        int z = m + (w - left ^ ((state | mixed) ^ mixed & 0x303));
        // rotate(w, 22) minus z, then XOR mixed.
        return Integer.rotateLeft(w, 22) - z ^ mixed;
    }

    public int findIndexFifth(int[] arr, int target) {
        int mixed = state ^ target;
        int k = 525443268;
        int m = Integer.reverseBytes(mixed) ^ 0x1f51a0c4;
        // A null array gives -1, and only the first 32 entries are examined.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            // The element is ORed with m and XORed with the masked m, so its bits enter the state
            // immediately.
            int t = m ^ (k >> (k & 0x1f) ^ ((arr[i] | m) ^ m & 0x30c));
            int shift = t & 0x1f;
            m = t + ((mixed >> shift) - Integer.rotateLeft(mixed, shift));
            k = m + m;
            for (int r = 0; r < 2; r++) {
                int u = k + ((m << (state & 0x1f)) - (state + mixed) * 719);
                k = u ^ u + u;
            }
            Integer.rotateRight(mixed, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                k ^= (mixed ^ k) + Integer.rotateLeft(m, mixed & 0x1f);
            }
            // The last index whose mix equals the target is returned.
            if ((Integer.rotateLeft(k, 13) + m ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    public List<String> splitChunksReversed(String text) {
        int h = state;
        int k = 525443112;
        int m = Integer.bitCount(h) ^ 0x1f51a028;
        String s = text == null ? "" : text;
        // At most 64 characters are split, and a null text gives an empty list.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so each chunk holds characters in reverse order
            // and the chunks together spell the first 64 characters reversed.
            char ch = s.charAt(n - 1 - i);
            int t = k ^ m * m;
            m -= h * ch - Integer.rotateLeft(t, t & 0x1f);
            if (((m | ch) ^ m & 0x22c) < m) {
                int u = m + h;
                k = t ^ u * 659;
                m += ((m | m) ^ m & 0x172) + u;
            } else {
                k = t + (m ^ ch ^ Integer.rotateRight(h, state & 0x1f));
            }
            h ^= k * m;
            cur.append(ch);
            // A chunk closes when mix bits 0 and 2 are both zero.
            if (((Integer.rotateLeft(k, 28) + m ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters become the last chunk, so none are lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public int findIndexSixth(int[] arr, int target) {
        int mixed = state ^ target;
        int k = 525442671;
        int m = Integer.reverseBytes(mixed) ^ 0x1f519e6f;
        // A null array gives -1, and at most 32 entries are checked.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = k - ((mixed | k) ^ mixed & 0x67);
            k = t + (t + t);
            int u = m + (mixed * mixed - (state ^ mixed));
            for (int r = 4; r > 0; r--) {
                k += k + mixed;
                u -= u + mixed ^ ((u | r) ^ u & 0x285);
            }
            // The comparison k - v > k relies on signed wraparound, so the chosen path depends on
            // both the sign and the size of v relative to k.
            if (k - v > k) {
                k += mixed * k ^ ((u | k) ^ u & 0x327);
            } else {
                u = (u + k) * 169 + (k >>> (mixed & 0x1f));
            }
            mixed = (k + u) * 111;
            m = u ^ k - state;
            // Each hit overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(k, 31) - m ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<String, String> prefixMapKeysThird(Map<String, String> map, String prefix) {
        int h = state;
        int k = 525442930;
        int m = Integer.reverse(h) ^ 0x1f519f72;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix becomes empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int t = k + ((k >>> (m & 0x1f)) + (h + hc) * 347);
            // Two bits of m XOR its bit reversal pick the case. Values 2 and 3 share the default
            // arm, which updates h.
            switch ((Integer.reverse(m) ^ m) & 3) {
                case 0 -> t -= t * t;
                case 1 -> m = t - hc;
                default -> h = ((h | m) ^ m & 0xbb) + (Integer.bitCount(hc) ^ h);
            }
            int u = t + ((t ^ hc) - (m >>> (state & 0x1f)));
            h -= (h + u) * 673;
            k = u - (u * u - (m >> (hc & 0x1f)));
            for (int r = 2; r > 0; r--) {
                // k changes in the second path, so the two passes can take different branches.
                if (Integer.rotateLeft(k, state & 0x1f) > m) {
                    h ^= k;
                } else {
                    k -= ((m | m) ^ m & 0x2e7) + (k >> (m & 0x1f));
                }
            }
            m ^= h - k - (k + h);
            // Keys get prefix + original key + hex of the mix, and values are stored as strings.
            // Colliding output keys keep the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 30) - m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] bucketCharsFourteen(String text) {
        int h = state;
        int k = 525442968;
        int m = Integer.reverse(h) ^ 0x1f519f98;
        String s = text == null ? "" : text;
        // At most 64 characters are processed, and a null text gives fourteen zero buckets.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            // The character is read here, but bucket choice is driven only by the evolving h, k
            // and m.
            s.charAt(i);
            for (int r = 0; r < 3; r++) {
                k ^= (h | h) ^ h & 0x33a ^ (m + h) * 253;
                h -= h - state - ((m | m) ^ m & 0x315);
            }
            m = Integer.rotateLeft(h, state & 0x1f);
            k ^= Integer.rotateLeft(k, m & 0x1f);
            // Clearing the sign bit keeps the index in 0 to 13. Each step adds (m & 3) + 1, so the
            // total lies between n and 4n.
            buckets[((Integer.rotateLeft(k, 7) - m ^ h) & 0x7fffffff) % 14] += (m & 3) + 1;
        }
        return buckets;
    }
}
