/*
 * Deterministic mixing routines that turn ints, strings, arrays, matrices, maps and counts into
 * hash values, derived arrays, rekeyed maps, printable text or string segments, all driven by the
 * public seed field and fixed constants. Each method copies the seed into locals, runs its input
 * through wrapping 32-bit arithmetic, rotations, bit reversals and branches on intermediate
 * values, and never writes a field. Calls therefore share no state and need no particular order.
 * Inputs are capped at 64 characters, 32 array elements, 16 by 16 matrix cells or 64 generated
 * values, while map methods process every entry; null inputs are treated as empty. Methods that
 * return a long pack a mixed word into the high half and another state word, read unsigned, into
 * the low half.
 */
package app.hash123;

import app.hash107.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SeededHasher {
    /**
     * Every method reads this as its starting state. It is public and not final, so assigning it
     * changes the result of every later call, but no method here writes it. The methods that also
     * take a caller value XOR the two, so the pair decides the output rather than either one
     * alone.
     */
    public int seed = 372339;

    /**
     * Assigned once in the constructor, with the same value for every instance.
     */
    public final long salt;

    /**
     * Leaves seed at its initializer, so two freshly built instances give identical output for
     * identical input.
     */
    public SeededHasher() {
        salt = 5151602L;
    }

    /**
     * A fresh HashMixer3 is built on every call and its result is XORed with the seed. That value
     * then passes through byte reversals, rotations and one data-dependent branch, so nothing
     * carries over between calls.
     */
    public int scrambleInt(int value) {
        int mixed = new HashMixer3().mix(value);
        int h = seed ^ mixed;
        int k = 0x4e9e27 ^ Integer.reverseBytes(h);
        int t = ((seed | h) ^ h & 0x154) - (Integer.reverseBytes(h) ^ k);
        int u = h ^ (t * t ^ Integer.rotateLeft(k, t & 31));
        int v = t ^ (t ^ mixed) - (u >>> (u & 31));
        // The comparison is signed, so sign bits matter as well as magnitude. The taken branch
        // decides whether k and u are both updated or only v before the final combination.
        if (((v | mixed) ^ v & 0x51) > k) {
            k = v + u - (k ^ u);
            u ^= (mixed ^ k) - ((seed | v) ^ v & 0xc9);
        } else {
            v = Integer.rotateRight(v, v & 31) + (u ^ v);
        }
        // + binds tighter than ^, so this is (rotateLeft(v, 23) + k) ^ u, with the addition
        // wrapping on overflow.
        return Integer.rotateLeft(v, 23) + k ^ u;
    }

    /**
     * Copies every entry into a new insertion-ordered map and appends a hex suffix to each key,
     * derived from the key's hashCode and the running state. Values are copied as strings, and the
     * input map is only read.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int key = this.seed;
        int k = Integer.bitCount(key) ^ 0x4e9de7;
        int r = 5152231;
        Map<String, String> map2 = new LinkedHashMap<>();
        // A null map gives an empty map instead of an exception, and a null prefix below is
        // treated as empty text.
        if (map == null)
            return map2;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such an entry still gets a
            // suffix computed from the hash of that text.
            String kstr = String.valueOf(en.getKey());
            int x = kstr.hashCode();
            // seed & 31 keeps the shift distance in 0..31, the range Java uses for int shifts.
            int u = r ^ k << (seed & 31);
            for (int c = 4; c > 0; c--) {
                // seed * u wraps, so this test can flip between entries as u changes, even though
                // seed is fixed.
                if (seed * u <= 29)
                    key = (key + x) * 991;
                else
                    key += Integer.rotateRight(u, c & 31) ^ key >> (k & 31);
            }
            r = u + Integer.rotateRight(u, u & 31);
            // k, r and key carry over to the next entry. A key's suffix therefore depends on every
            // earlier key in iteration order, and the same keys iterated in another order get
            // different suffixes.
            k += (x + k) * 371 - (r + key);
            int pad = Integer.rotateLeft(r, 3) - k ^ key;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // has 1 to 8 characters: -1 gives "ffffffff" and 16 gives "10". If two entries compose
            // the same key, the later put replaces the earlier value.
            map2.put(prefix + kstr + Integer.toHexString(pad), String.valueOf(en.getValue()));
        }
        return map2;
    }

    /**
     * Hashes at most the first 32 elements into a long. A null or empty array skips the loop and
     * returns the packed initial state, which depends only on the seed.
     */
    public long hashLongs(long[] arr) {
        int acc = this.seed;
        int k = 5152075;
        int u = Integer.reverseBytes(acc) ^ 0x4e9d4b;
        int c = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < c; i++) {
            long v = arr[i];
            // Folds 64 bits to 32 by XORing the two halves. For example, 0x0000000100000001L folds
            // to 0, the same as 0L, so such elements are indistinguishable here.
            int l = (int) (v ^ v >>> 32);
            // A signed comparison of a rotation with the value itself. The outcome depends on the
            // bit pattern of acc, not only on its size.
            if (Integer.rotateRight(acc, seed & 31) < acc) {
                u ^= u + l + (seed + acc);
                k -= Integer.rotateRight(k, k & 31);
            } else {
                acc += k + u - (u + acc) * 485;
            }
            k -= (acc + (k - l ^ (k ^ l)) + u) * 189;
            int n = Integer.reverse(k) ^ k;
            // A new two-slot array per element holds the two shift sources applied to u, in that
            // order.
            int[] opts = new int[2];
            opts[0] = (u | seed) ^ u & 0xaf;
            opts[1] = Integer.rotateLeft(u, seed & 31);
            for (int t = 0; t < 2; t++)
                u += (k >> (opts[t] & 31)) - (k + k);
            acc = n + l + k * n;
        }
        // << outranks &, which outranks ^. The high 32 bits are the mixed word and the low 32 bits
        // are k read unsigned. For a mixed word of 1 and k of -1 the result is
        // 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(k, 9) ^ acc ^ u) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, last first, into an int. seedOverride is XORed with the seed, so
     * passing a seedOverride equal to seed starts t at 0.
     */
    public int hashStringWithSeed(String sIn, int seedOverride) {
        int t = seedOverride ^ this.seed;
        int h = 5152069;
        int u = Integer.reverseBytes(t) ^ 0x4e9d45;
        String s = (sIn == null) ? "" : sIn;
        // Only the first 64 characters count. For a 100-character string len is 64, and the loop
        // reads indices 63 down to 0.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // & 3 keeps the selector in 0..3, and each value picks one state update for this
            // character.
            int branch = ((h | t) ^ h & 0x3da) & 3;
            switch (branch) {
                case 0:
                    h ^= (h | h) ^ h & 0xd ^ (t ^ t);
                    break;
                case 1:
                    u += u - h ^ ((u | u) ^ u & 0x3e2);
                    break;
                case 2:
                    h = t ^ t;
                    break;
                case 3:
                    t += Integer.lowestOneBit(t) ^ u;
                    break;
                default:
                    u += u >>> (ch & 31);
                    break;
            }
            h += u + h;
            // The character enters through the shift distances (ch & 31, after u & 31 sets the
            // other) and through the OR term. Characters with the same low five bits differ only
            // through that OR.
            int w = u - (u - seed ^ h << (u & 31)) + (((h | ch) ^ h & 0x206) + (h << (ch & 31)));
            u = w - (w ^ seed);
        }
        // Read as (rotateLeft(h, 25) + u) ^ t, because + binds before ^.
        return Integer.rotateLeft(h, 25) + u ^ t;
    }

    /**
     * Depends on a and b only through bitCount(a ^ b ^ seed). Swapping a and b gives the same
     * result, and so does any pair whose a ^ b has the same bits: (1, 0) and (0, 1) always agree.
     */
    public int mixIntPair(int a, int b) {
        int k = Integer.bitCount(a ^ b ^ this.seed) ^ 0x4e9b9a;
        int p = (k + 5151642) * 397 - 5151642 * seed;
        int e = 5151642 + ((p ^ p) + Integer.rotateRight(5151642, seed & 31));
        for (int z = 0; z < 2; z++) {
            if (k - k > 5) {
                p = k >> (e & 31);
            } else {
                k += (k + p) * 267;
            }
        }
        int w = k + (e - k);
        return w ^ (Integer.rotateLeft(e, 11) ^ (p & 0x59 ^ (p | w)));
    }

    /**
     * Produces one output character per input character, reading from the end. The result has
     * min(length, 64) characters and is empty for null or empty input.
     */
    public String digestString(String sIn) {
        int acc = this.seed;
        int h = 5152309;
        int j = Integer.reverse(acc) ^ 0x4e9e35;
        String s = (sIn == null) ? "" : sIn;
        int L = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < L; idx++) {
            char ch = s.charAt(L - 1 - idx);
            // j carries the previous character's mix, so each output character depends on all
            // characters already processed, in reverse order.
            int t = j + ((h | seed) ^ h & 0x25f);
            h += ch ^ acc;
            int w = t ^ acc - acc - (h >> (seed & 31));
            Integer.bitCount(acc);
            int shift = w & 31;
            Integer.rotateRight(h, shift);
            for (int r = 0; r < 4; r++)
                h ^= (seed + w) * 643;
            int m = w ^ (w >> shift) - acc * h;
            j = m ^ (Integer.lowestOneBit(m) ^ h ^ (h ^ m));
            int pad = Integer.rotateLeft(h, 31) + j ^ acc;
            // (pad & 63) + 32 maps every step into 32..95, from space to underscore in ASCII. For
            // example, pad & 63 of 33 gives 'A'.
            b.append((char) ((pad & 63) + 32));
        }
        return b.toString();
    }

    /**
     * The list length is n clamped to 0..64: a negative n gives an empty list and n = 100 gives 64
     * entries. Because n is XORed into the starting state, the list for 5 need not match the first
     * five entries of the list for 10.
     */
    public List<Long> generateLongs(int n) {
        int u = seed ^ n;
        int k = 5151914;
        int t = Integer.reverse(u) ^ 0x4e9caa;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, n));
        for (int i = 0; i < c; i++) {
            int p = k << (seed & 31);
            int q = Integer.rotateRight(u, k & 31) ^ p;
            Integer.rotateRight(t, seed & 31);
            for (int r = 0; r < 3; r++)
                k ^= k;
            int w = k - (Integer.rotateLeft(q, t & 31) ^ (Integer.reverse(seed) ^ t));
            k = w & 0x312 ^ (w | w);
            t -= Integer.bitCount(t) ^ t;
            u = q + (k - t);
            // Same packing as hashLongs: the mixed word goes in the high half and k, unsigned, in
            // the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 18) + t ^ u) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints through a running mix, then sorts the mixed values in place in
     * the new array. The input array is only read, and null gives an empty array.
     */
    public int[] mixAndSortInts(int[] src, boolean descending) {
        int acc = this.seed;
        int k = 0x4e9c77 ^ Integer.bitCount(acc);
        int c = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[c];
        for (int i = 0; i < c; i++) {
            int v = src[i];
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(acc, acc & 31) == k)
                    k += k ^ v;
            }
            int m = k ^ k ^ k - seed;
            int t = m + (((m | seed) ^ m & 0x35) + (m << (v & 31)));
            int w = k ^ seed ^ (t ^ k);
            acc = t + ((t ^ t) - (w >>> (seed & 31)));
            // acc and k carry across elements, so a mixed value depends on every element before
            // it, not on its own value alone.
            out[i] = Integer.rotateLeft(w, 4) ^ acc ^ k;
        }

        // Insertion sort. Everything left of i is already ordered, and key is shifted left past
        // each element that belongs after it. Equal values never pass each other, so the sort is
        // stable, with at most 32 * 31 / 2 = 496 shifts.
        for (int i = 1; i < c; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move;
                if (descending) {
                    // Descending moves strictly smaller elements right, and ascending moves
                    // strictly larger ones. Ascending with {3, 1}: key 1 meets 3 > 1, so 3 moves
                    // to index 1 and 1 lands at index 0.
                    move = out[j] < key;
                } else {
                    move = out[j] > key;
                }
                if (!move)
                    break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that stays ahead of key, or 0 when
            // every earlier element moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns, reading each row right to left. Null rows add nothing,
     * and jagged rows are fine because each row uses its own length.
     */
    public long hashIntMatrix(int[][] m) {
        int acc = this.seed;
        int k = 5152044;
        int h = Integer.reverse(acc) ^ 0x4e9d2c;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // c - 1 - j walks from the last used column back to column 0. A 20-column row
                    // uses columns 15 down to 0 and ignores the rest.
                    int v = m[i][c - 1 - j];
                    int p = acc ^ k - acc - (h + v) * 903;
                    int t = k - (p - v ^ Integer.rotateLeft(k, h & 31));
                    // Four fixed rounds. s runs 4, 3, 2, 1, so highestOneBit(s) feeds 4, 2, 2, 1
                    // into p.
                    for (int s = 4; s > 0; s--) {
                        t -= (seed + h) * 67 ^ (p ^ h);
                        p ^= (Integer.highestOneBit(s) ^ t) - (h - seed);
                    }
                    int q = p ^ ((p | t) ^ p & 0x77);
                    acc = q + ((t + q) * 199 - Integer.rotateRight(h, q & 31));
                    k = t + seed + (seed + acc);
                }
            }
        }
        // Same packing as hashLongs: the mixed word goes in the high half and k, unsigned, in the
        // low half.
        return (long) (Integer.rotateLeft(k, 1) + h ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * a and b enter through t = a ^ b ^ seed and again through a * k, so the result need not be
     * symmetric in a and b.
     */
    public int combineInts(int a, int b) {
        int[] felt = new int[3];
        felt[0] = 5152512;
        int t = b ^ a ^ this.seed;
        int k = Integer.reverseBytes(t) ^ 0x4e9f21;
        felt[1] = t - a;
        felt[2] = Integer.rotateRight(5152545, this.seed & 31);
        for (int idx = 0; idx < 3; idx++) {
            // Each of the three slots picks a shift of 0..31 bits for k. felt[0] is fixed, felt[1]
            // comes from the inputs and felt[2] comes from the seed.
            int w = k << (felt[idx] & 31);
            t = (Integer.lowestOneBit(t) ^ 0x4e9f21) + w;
        }
        int p = k + a * k;
        return Integer.rotateLeft((Integer.reverse(seed) ^ p) - ((p | p) ^ p & 0x211), 16) - p ^ t;
    }

    /**
     * Returns a new array of min(length, 32) mixed ints, and null gives an empty array. State
     * carries between elements, so out[i] depends on arr[0] through arr[i].
     */
    public int[] mixIntArray(int[] arr) {
        int acc = this.seed;
        int k = 5152597;
        int t = Integer.bitCount(acc) ^ 0x4e9f55;
        int c = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[c];
        for (int i = 0; i < c; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                if ((t ^ acc) == 22) {
                    t -= (acc + v) * 729 - (k - v);
                } else {
                    k = Integer.reverseBytes(seed) ^ acc;
                }
            }
            // Wrapping multiply. It replaces k with a value built from acc, so the branch results
            // above are folded in before acc changes.
            k = ((acc ^ acc) - (acc - k) + acc) * 491;
            acc -= (acc + acc) * 55 - (v + k);
            int m = t + (acc - t + (seed + t));
            for (int z = 2; z > 0; z--) {
                // A signed comparison of a shifted acc against m. On each of the two passes either
                // branch may run, so k can take both updates in one element.
                if (acc << (seed & 31) <= m) {
                    k = (m | m) ^ m & 0x25e ^ Integer.rotateRight(k, m & 31);
                } else {
                    k -= seed + acc ^ Integer.rotateRight(k, z & 31);
                }
            }
            t = Integer.rotateLeft(k, m & 31);
            out[i] = Integer.rotateLeft(k, 9) + t ^ acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into segments. Joining the returned
     * parts gives that reversed prefix, so "abc" yields parts that concatenate to "cba".
     */
    public String[] splitByHash(String sIn) {
        int u = this.seed;
        int k = Integer.reverseBytes(u) ^ 0x4e9c0d;
        String s = (sIn == null) ? "" : sIn;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int m = (u ^ ((k | u) ^ k & 0x241 ^ 5151757 - ch)) + ((k | ch) ^ k & 0x284);
            u = m - (Integer.rotateLeft(k, ch & 31) + ((m | 0x4e9c0d) ^ m & 0xe));
            int z = 1;
            // Runs exactly once, because z is 1 before the first test and 0 before the second.
            while (z-- > 0) {
                k += 5151757 >> (seed & 31);
                u -= Integer.rotateRight(u, 13);
            }
            cur.append(ch);
            // & 7 == 0 closes the current segment for one of the eight possible low three-bit
            // patterns of the mixed state.
            if (((Integer.rotateLeft(5151757, 27) ^ u ^ k) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps trailing characters that were never closed into a segment. No empty segment is
        // ever added, because a segment closes only after a character is appended; empty input
        // gives an empty array.
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int through population count, highest and lowest set bits and a four-way switch on
     * (e - seed) & 3. The switch decides whether g or h is altered before the final (rotateLeft(g,
     * 2) + e) ^ h.
     */
    public int scrambleWithBits(int val) {
        int a = this.seed ^ val;
        int b = Integer.bitCount(a) ^ 0x4e9c56;
        int d = b - (b - val + (0x4e9c56 ^ seed));
        int e = d + ((a | seed) ^ a & 0xf8 ^ d - a);
        int f = a - (Integer.highestOneBit(a) ^ e);
        int g = 5151830 + (seed + 5151830 - ((f | val) ^ f & 0x2a4));
        int h = f - (Integer.lowestOneBit(g) ^ f ^ g * g);
        switch ((e - seed) & 3) {
            case 0:
                g -= h + h;
                break;
            case 1:
                h ^= ((g | h) ^ g & 0x35f) + (e >> (h & 31));
                break;
            case 2:
                h = ((g | seed) ^ g & 0x295) - (g + e);
                break;
            default:
                g ^= Integer.reverseBytes(val);
                break;
        }
        return Integer.rotateLeft(g, 2) + e ^ h;
    }

    /**
     * Runs a mix over at most 32 elements and returns the last index whose derived value equals
     * key, or -1. The test compares a value computed from the running state with key, not arr[i]
     * itself. The loop does not stop at a match, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] arr, int key) {
        int h = this.seed ^ key;
        int l = 5151893;
        int k = Integer.reverse(h) ^ 0x4e9c95;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (l ^ h) + Integer.rotateRight(k, seed & 31);
            l = seed * h - l * h;
            k = Integer.reverse(h) ^ h ^ t;
            for (int j = 0; j < 3; j++) {
                h += h >> (h & 31);
                k ^= k - seed - (k - k);
            }
            // Elements equal to (seed + k) * 815 take the other update. The element value
            // therefore steers the state through this branch as well as through the reverse below.
            if ((seed + k) * 815 != v) {
                int shift = l & 31;
                l -= Integer.rotateLeft(h, shift) ^ l >>> shift;
                k ^= Integer.reverse(v) ^ l;
            } else {
                h -= h * h;
            }
            // Read as (rotateLeft(l, 7) - k) ^ h compared with key, because - binds before ^.
            if ((Integer.rotateLeft(l, 7) - k ^ h) == key)
                found = i;
        }
        return found;
    }

    /**
     * Same contract as indexOfMatch with a different mix. It returns -1 for null, empty or no
     * match, otherwise the last matching index among the first 32.
     */
    public int findMatchIndex(int[] arr, int key) {
        int h = this.seed ^ key;
        int l = 5152132;
        int k = Integer.reverse(h) ^ 0x4e9d84;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            h += Integer.bitCount(seed) ^ k ^ Integer.rotateRight(l, v & 31);
            int alt = k ^ v + l;
            int w;
            // l >> (seed & 31) is an arithmetic shift, so a negative l stays negative and the
            // comparison with h is signed.
            if (l >> (seed & 31) >= h) {
                h += Integer.rotateRight(h, h & 31);
                w = alt + (l >>> (l & 31) ^ (Integer.reverse(seed) ^ h));
            } else {
                w = alt + ((alt ^ l) - (Integer.reverse(seed) ^ l));
            }
            k = w ^ l * l - (w ^ w);
            l += l ^ k;
            // Read as (rotateLeft(l, 25) + k) ^ h, because + binds before ^.
            if ((Integer.rotateLeft(l, 25) + k ^ h) == key)
                found = i;
        }
        return found;
    }

    /**
     * Hashes up to 32 longs, each folded to 32 bits by XORing its halves, into a long with the
     * mixed word high and k, unsigned, low.
     */
    public long hashLongArray(long[] arr) {
        int acc = this.seed;
        int k = 5151672;
        int h = Integer.bitCount(acc) ^ 0x4e9bb8;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int w = (int) (v ^ v >>> 32);
            Integer.highestOneBit(seed);
            for (int t = 0; t < 4; t++)
                k ^= Integer.highestOneBit(h) ^ acc;
            int m = h + ((seed | acc) ^ acc & 0x316);
            acc = (acc | k) ^ k & 0x118 ^ Integer.rotateRight(m, k & 31);
            int n = m + (seed + m - (w + m) * 921);
            // Three wrapping rounds that mix n with k and acc before n picks the rotation of k.
            for (int q = 0; q < 3; q++)
                n = n + ((k | k) ^ k & 0x2b) ^ (acc ^ k ^ k * acc);
            h = Integer.rotateRight(k, n & 31);
        }
        return (long) (Integer.rotateLeft(k, 24) - h ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read from the end, into an int, with seedOverride XORed into the
     * seed first.
     */
    public int mixStringChars(String sIn, int seedOverride) {
        int t = seedOverride ^ this.seed;
        int h = 5151635;
        int k = Integer.bitCount(t) ^ 0x4e9b93;
        String s = (sIn == null) ? "" : sIn;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int m;
            // t - seed < t is evaluated with wraparound, so the branch depends on overflow and not
            // only on the sign of seed.
            if (t - seed < t) {
                m = t ^ t + k;
                k += k + k + Integer.rotateRight(h, ch & 31);
            } else {
                m = t ^ Integer.rotateLeft(t, ch & 31) + (h ^ t);
            }
            t = m - h ^ (Integer.reverse(h) ^ k);
            int p = k - (Integer.rotateRight(t, ch & 31) + (k >>> (seed & 31)));
            int q = p + (h ^ p);
            int u = t + t;
            Integer.bitCount(q);
            for (int j = 0; j < 4; j++)
                h = u * 141;
            // ch enters again through the OR term, so each character affects k both here and
            // through the rotation distances above.
            k = q - (((ch | q) ^ q & 0x1a3) + (q + h)) - (t - seed);
        }
        return Integer.rotateLeft(h, 29) - k ^ t;
    }

    /**
     * Chains up to 32 folded longs through j, l and h. The switch picks one of four updates per
     * element, so a change in one element also alters how later elements are absorbed.
     */
    public long chainLongs(long[] A) {
        int j = this.seed;
        int l = 5152576;
        int h = Integer.reverseBytes(j) ^ 0x4e9f40;
        int len = (A == null) ? 0 : Math.min(A.length, 32);
        for (int i = 0; i < len; i++) {
            long v = A[i];
            int w = (int) (v ^ v >>> 32);
            int k = (j << (l & 31)) + ((j | h) ^ h & 0xac);
            h = l + k + (h << (h & 31));
            int p = k + h * w;
            // ((h + seed) * 441) & 3 uses only the low two bits of the wrapped product, which come
            // from the low two bits of h + seed.
            switch ((h + seed) * 441 & 3) {
                case 0:
                    h -= p ^ l;
                    break;
                case 1:
                    h -= p - seed ^ h * h;
                    break;
                case 2:
                    l = h ^ Integer.reverseBytes(l);
                    break;
                default:
                    h ^= p + l;
                    break;
            }
            j = p - ((h ^ w) - (Integer.reverse(h) ^ l));
            l -= (h >>> (j & 31)) - Integer.rotateLeft(l, h & 31);
        }
        // The mixed word goes in the high half and l, unsigned, in the low half.
        return (long) (Integer.rotateLeft(l, 16) ^ j ^ h) << 32 ^ l & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) mixed ints, and null gives an empty array. j, l and k
     * carry over, so each output depends on all earlier elements.
     */
    public int[] transformInts(int[] arr) {
        int j = this.seed;
        int l = 5152573;
        int k = Integer.reverseBytes(j) ^ 0x4e9f3d;
        int c = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[c];
        for (int i = 0; i < c; i++) {
            int v = arr[i];
            int m = l ^ l;
            int p = k - m;
            for (int r = 4; r > 0; r--) {
                p -= m;
                j = (j + l) * 597 ^ (Integer.lowestOneBit(r) ^ l);
            }
            k = p ^ (seed + p) * 381;
            int z = 2;
            // Runs twice, with z equal to 1 on the first pass and 0 on the second inside the body.
            while (z-- > 0) {
                if (k >> (l & 31) == l) {
                    j -= (l | v) ^ l & 0x1d6;
                } else {
                    l -= (l >> (z & 31)) + ((j | z) ^ j & 0x2f3);
                }
            }
            l += Integer.reverse(j) ^ j;
            out[i] = Integer.rotateLeft(l, 19) - k ^ j;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map with a hex suffix appended to each key. A null map gives
     * an empty map, a null prefix counts as empty, and null keys or values become the text "null".
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int z = this.seed;
        int r = 5152460;
        int w = Integer.bitCount(z) ^ 0x4e9ecc;
        Map<String, String> q = new LinkedHashMap<>();
        if (map == null)
            return q;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> n : map.entrySet()) {
            String term = String.valueOf(n.getKey());
            int u = term.hashCode();
            Integer.reverseBytes(seed);
            Integer.rotateRight(z, u & 31);
            for (int s = 0; s < 4; s++)
                w = z ^ r;
            // z, r and w persist across entries, so each suffix depends on the entry's position in
            // iteration order.
            r -= z;
            z += Integer.rotateRight(z, seed & 31);
            for (int s = 3; s > 0; s--) {
                z += r + z ^ r * w;
                int x = z * w;
                w ^= x + (z + seed);
            }
            w ^= (r | seed) ^ r & 0x295;
            int halo = Integer.rotateLeft(r, 9) - w ^ z;
            // A later entry whose composed key matches an earlier one replaces that value.
            q.put(prefix + term + Integer.toHexString(halo), String.valueOf(n.getValue()));
        }
        return q;
    }

    /**
     * Reads characters front to back, unlike digestString. It emits min(length, 64) characters,
     * each in 32..95.
     */
    public String hashStringToText(String soIn) {
        int acc = this.seed;
        int i = 5151763;
        int j = Integer.bitCount(acc) ^ 0x4e9c13;
        String str = (soIn == null) ? "" : soIn;
        int strLength = Math.min(str.length(), 64);
        StringBuilder ret = new StringBuilder();
        for (int idx = 0; idx < strLength; idx++) {
            char ch = str.charAt(idx);
            Integer.lowestOneBit(j);
            Integer.rotateLeft(i, seed & 31);
            for (int r = 0; r < 4; r++)
                i += (j << (i & 31)) + ((seed | i) ^ i & 0x1a9);
            for (int r = 0; r < 4; r++) {
                // acc is multiplied by j four times per character, wrapping mod 2^32. A j whose
                // low bit is 0 therefore pushes more of acc's low bits to zero.
                acc *= j;
                i = j * acc - (Integer.reverse(i) ^ acc);
            }
            int q = j - ((j + acc) * 915 ^ Integer.rotateRight(acc, seed & 31));
            int rot = Integer.rotateRight(i + ((seed ^ q) - (i - acc)), ch & 31);
            i = rot + (rot + q);
            j = q + ((i << (seed & 31)) + (i >>> (q & 31)));
            // Read as ((rotateLeft(i, 29) - j) ^ acc) & 63, offset by 32 into printable ASCII.
            ret.append((char) (((Integer.rotateLeft(i, 29) - j ^ acc) & 63) + 32));
        }
        return ret.toString();
    }

    /**
     * Scales each of up to 32 doubles by a mix-derived factor. The multiplier is 1 to 128 and the
     * divisor |p| + 1 is at least 1, so |out[i]| is at most 128 times |A[i]|. Zero stays zero, NaN
     * stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] A) {
        int t = seed;
        int p = Integer.reverseBytes(t) ^ 0x4e9cd4;
        int m = (A == null) ? 0 : Math.min(A.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int[] steps = new int[2];
            // Keeps only the low 32 bits of the IEEE bit pattern. Doubles that differ only in
            // sign, exponent or high mantissa bits give the same v.
            int v = (int) Double.doubleToLongBits(A[i]);
            steps[0] = Integer.highestOneBit(v) ^ 0x4e9cd4;
            steps[1] = (p + 5151956) * 761;
            for (int q = 0; q < 2; q++)
                p = (p + steps[q]) * 23;
            p += p - t + ((t | 0x4e9cd4) ^ 0xc0);
            int w = (p | seed) ^ p & 0x304 ^ 5151956 << (v & 31);
            int x = w + (((0x4e9cd4 | w) ^ 0x90) - (5151956 + v) * 235);
            // >>> makes the shifted value non-negative, so a large p can still pass this test
            // after a small shift.
            if (p >>> (seed & 31) > 25) {
                int y = (x | 0x4e9cd4) ^ x & 0x1a5;
                t = y - ((y | 0x4e9cd4) ^ y & 0x2d4);
            } else {
                t = x - ((Integer.highestOneBit(v) ^ p) + (5151956 + p) * 197);
            }
            // (double) p is taken before Math.abs, so p equal to Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int.
            out[i] = A[i] * (((Integer.rotateLeft(5151956, 31) - p ^ t) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of the final int for that position.
     * seedOverride is XORed into the seed first.
     */
    public byte[] mixBytes(byte[] src, int seedOverride) {
        int t = seedOverride ^ this.seed;
        int q = 5151683;
        int k = Integer.reverseBytes(t) ^ 0x4e9bc3;
        int c = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[c];
        for (int i = 0; i < c; i++) {
            byte b = src[i];
            q = (seed + t) * 941 - (k >>> (q + (q + k) * 533 & 31));
            // b is sign-extended before masking: byte -1 becomes int -1 and gives shift 31, and
            // byte 0x21 gives 1.
            int shift = b & 31;
            int m = k + ((k << (q & 31)) + Integer.rotateLeft(t, shift));
            int tog = 1;
            // Runs exactly once, and inside the body tog is already 0, so the test is effectively
            // m * t <= 0 with wrapping multiplication.
            while (tog-- > 0) {
                if (m * t <= tog) {
                    q = (m << shift) - (q << (t & 31));
                } else {
                    q ^= (t | m) ^ t & 0x110 ^ (t ^ m);
                }
            }
            k = m + (t - q);
            out[i] = (byte) (Integer.rotateLeft(q, 6) + k ^ t);
        }
        return out;
    }

    /**
     * Same output bound as scaleDoubles: in[I] times a factor of 1 to 128, divided by |B| + 1.
     */
    public double[] transformDoubles(double[] in) {
        int C = seed;
        int D = 5152449;
        int B = Integer.reverse(C) ^ 0x4e9ec1;
        int E = (in == null) ? 0 : Math.min(in.length, 32);
        double[] F = new double[E];
        for (int I = 0; I < E; I++) {
            // Only the lowest set bit of the pattern's low 32 bits enters. 1.0 has a zero low
            // word, so it contributes 0 here.
            int K = C ^ (Integer.lowestOneBit((int) Double.doubleToLongBits(in[I])) ^ B);
            for (int L = 4; L > 0; L--) {
                if (Integer.rotateLeft(D, L & 31) >= B) {
                    B ^= ((D | B) ^ D & 0x10) + Integer.rotateRight(B, D & 31);
                } else {
                    K = (Integer.lowestOneBit(K) ^ B) + Integer.rotateLeft(K, seed & 31);
                }
            }
            int shift = D & 31;
            C = K << shift;
            int M = B + ((B >> shift) + (C + B));
            B = M ^ (D - M ^ ((seed | M) ^ M & 0x2bb));
            int z = 2;
            // Two passes, with z equal to 1 then 0 inside. D * D wraps, so the equality test
            // compares against that wrapped square.
            while (z-- > 0) {
                if (D * D == z) {
                    D ^= B * C;
                } else {
                    C = C + C + (Integer.lowestOneBit(seed) ^ B);
                }
            }
            F[I] = in[I] * (((Integer.rotateLeft(D, 9) ^ C ^ B) & 0x7f) + 1.0) / (Math.abs((double) B) + 1.0);
        }
        return F;
    }

    /**
     * Returns running totals: E[G] is the wrapping 64-bit sum of the packed words for elements 0
     * to G, so every output includes all earlier ones. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int B = seed;
        int C = 5152024;
        int A = Integer.bitCount(B) ^ 0x4e9d18;
        int D = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] E = new long[D];
        long F = 0L;
        for (int G = 0; G < D; G++) {
            int H = arr[G];
            // & 3 gives 0..3; values 2 and 3 both take the default update.
            switch ((Integer.bitCount(A) ^ B) & 3) {
                case 0:
                    B -= ((A | H) ^ A & 0x30b) - (A - C);
                    break;
                case 1:
                    C = (C | A) ^ A & 0x117 ^ (C ^ H);
                    break;
                default:
                    B ^= A * B;
                    break;
            }
            int I = A + (A - H);
            int J = B + I - ((I | C) ^ I & 0x17c);
            B = J - (I + seed) * 357;
            A = I ^ ((H | C) ^ C & 0x149) - (C - seed);
            // Packs the mixed word high and C, unsigned, low, then adds it to F with silent 64-bit
            // wraparound.
            F += (long) (Integer.rotateLeft(C, 15) + A ^ B) << 32 ^ C & 0xffffffffL;
            E[G] = F;
        }
        return E;
    }

    /**
     * Segments the first 64 characters in reverse order like splitByHash, but returns a List and
     * closes a segment when bits 1 and 2 of the mixed state are both zero.
     */
    public List<String> splitStringByHash(String text) {
        int g = this.seed;
        Integer.reverse(g);
        String input = (text == null) ? "" : text;
        int q = Math.min(input.length(), 64);
        List<String> m = new ArrayList<>();
        StringBuilder h = new StringBuilder();
        int k = 5152588;
        for (int l = 0; l < q; l++) {
            char ch = input.charAt(q - 1 - l);
            int w = k ^ k ^ (g ^ ch);
            int z = g ^ g;
            int x = z ^ (g + z ^ Integer.rotateLeft(w, z & 31));
            int j = 2;
            // Two passes, with j equal to 1 then 0 inside the body. w is compared against those
            // small values.
            while (j-- > 0) {
                if ((Integer.highestOneBit(seed) ^ w) != j) {
                    w += seed + x;
                } else {
                    g ^= seed * g ^ Integer.rotateLeft(g, j & 31);
                }
            }
            k = x + ((x | w) ^ x & 0x3da);
            h.append(ch);
            if (((g ^ Integer.rotateLeft(k, 9) - (w + g)) & 6) == 0) {
                m.add(h.toString());
                h = new StringBuilder();
            }
        }
        // Flushes the last open segment, so every processed character appears in exactly one
        // returned part.
        if (h.length() > 0)
            m.add(h.toString());
        return m;
    }

    /**
     * Rekeys a map like hashMapKeys and keeps its null handling. Here h starts at seed and is
     * multiplied by seed once per entry, so the first entry sees seed squared, the next seed
     * cubed, and so on, wrapping.
     */
    public Map<String, String> prefixedHashMap(Map<String, String> map, String prefix) {
        int h = this.seed;
        int j = 5151855;
        int k = Integer.bitCount(h) ^ 0x4e9c6f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> pair : map.entrySet()) {
            String key = String.valueOf(pair.getKey());
            h *= this.seed;
            int t = h << (k & 31) ^ j;
            int shift = h & 31;
            Integer.rotateRight(h, shift);
            k = t + t;
            // >> is arithmetic, so the comparison of the shifted h with h is signed.
            if (h >> (t & 31) <= h) {
                k = (t | t) ^ t & 0x374;
                j = t - (t >> (k & 31));
            } else {
                j = k >> shift;
            }
            int hv = Integer.rotateLeft(j, 3) ^ h ^ k;
            out.put(prefix + key + Integer.toHexString(hv), String.valueOf(pair.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 folded longs. shift is taken from h before h changes, so the xor-shift below
     * uses the previous h's low five bits.
     */
    public long hashLongsWithMix(long[] data) {
        int h = this.seed;
        int j = 5152228;
        int k = Integer.bitCount(h) ^ 0x4e9de4;
        int p = (data == null) ? 0 : Math.min(data.length, 32);
        for (int q = 0; q < p; q++) {
            long v = data[q];
            int l = (int) (v ^ v >>> 32);
            int m = j >> (j & 31) ^ Integer.rotateLeft(k, k & 31);
            int shift = h & 31;
            // Three wrapping rounds that mix m and the current h into k.
            for (int r = 0; r < 3; r++)
                k = (k + m) * 895 - k * h;
            h ^= h >>> shift;
            int n = Integer.bitCount(h) ^ h ^ ((l | h) ^ h & 0x35f);
            j = n + (n - h + seed * k);
        }
        // The mixed word goes in the high half and j, unsigned, in the low half.
        return (long) (Integer.rotateLeft(j, 10) + k ^ h) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Hashes at most 16 by 16 cells, each row right to left, skipping null rows. q1, q3 and mixA
     * carry from cell to cell and from row to row.
     */
    public long mixIntMatrix(int[][] grid) {
        int q3 = seed;
        int q1 = 5151637;
        int mixA = Integer.reverse(q3) ^ 0x4e9b95;
        int rowCount = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = grid[i][colCount - 1 - j];
                int frac = q3 - (Integer.highestOneBit(seed) ^ q1 ^ ((mixA | q3) ^ mixA & 0x3db));
                int hashA = frac * seed;
                int q2 = q1 ^ ((v | q1) ^ q1 & 0x2a0) - (hashA + mixA);
                int mixB = hashA + (hashA - seed ^ ((seed | mixA) ^ mixA & 0x19e));
                // Signed comparison of a rotation with q2. It decides whether mixB or mixA takes
                // the rotation feedback for this cell.
                if (Integer.rotateLeft(mixB, q2 & 31) >= q2) {
                    mixB ^= Integer.rotateLeft(mixB, seed & 31) ^ mixA - seed;
                } else {
                    mixA ^= Integer.rotateRight(mixB, 1);
                }
                q3 = mixB ^ Integer.reverse(mixB);
                q1 = q2 - (q3 - seed ^ (q2 + mixA) * 759);
            }
        }
        return (long) (Integer.rotateLeft(q1, 25) + mixA ^ q3) << 32 ^ q1 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs. h is recomputed each pass from the folded element and constants alone,
     * while k accumulates across elements.
     */
    public long mixLongsSeeded(long[] data) {
        int h = this.seed;
        int k = Integer.reverseBytes(h) ^ 0x4e9deb;
        int p = (data == null) ? 0 : Math.min(data.length, 32);
        for (int q = 0; q < p; q++) {
            long v = data[q];
            int l = (int) (v ^ v >>> 32);
            int m = h ^ (Integer.bitCount(k) ^ 0x4e9deb ^ 5152235 + l);
            int n = m ^ Integer.rotateLeft(m, m & 31) - (m - l);
            int z = 1;
            // Runs once, with z already 0 inside the body.
            while (z-- > 0) {
                k -= Integer.bitCount(seed) ^ n;
                n -= k >>> (n & 31);
            }
            Integer.rotateLeft(n, n & 31);
            h = (Integer.lowestOneBit(5152235) ^ 0x4e9deb) - l * 5152235;
        }
        return (long) (Integer.rotateLeft(5152235, 14) - k ^ h) << 32 ^ 5152235 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs. The switch reads bits of h selected by its own low five bits, so each
     * element's update rule depends on the state left by the previous one.
     */
    public long mixLongs(long[] data) {
        int h = this.seed;
        int j = 5151705;
        int k = Integer.reverseBytes(h) ^ 0x4e9bd9;
        int p = (data == null) ? 0 : Math.min(data.length, 32);
        for (int q = 0; q < p; q++) {
            long v = data[q];
            int l = (int) (v ^ v >>> 32);
            int shift = h & 31;
            switch (h >> shift & 3) {
                case 0:
                    j ^= ((k | l) ^ k & 0x23e) - h * l;
                    break;
                case 1:
                    k = (k ^ k) + (j - h);
                    break;
                case 2:
                    k ^= (Integer.highestOneBit(j) ^ h) - (Integer.lowestOneBit(j) ^ h);
                    break;
                default:
                    j += k - seed;
                    break;
            }
            int m = (j >>> (j & 31)) - (k >> shift);
            k -= (h ^ h) - (k - h);
            // Read as m ^ ((((l | m) ^ (m & 0x19e)) ^ (h - seed))), with & taking precedence over
            // ^.
            j = m ^ ((l | m) ^ m & 0x19e ^ h - seed);
        }
        return (long) (Integer.rotateLeft(j, 10) + k ^ h) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Mixes two ints through t = a ^ b ^ seed and a separate a-dependent term x, so swapping a and
     * b can change the result.
     */
    public int combineIntPair(int a, int b) {
        int t = b ^ a ^ this.seed;
        int k = Integer.reverse(t) ^ 0x4e9d74;
        int x = a ^ k ^ (t - ((t | a) ^ t & 0xd5 ^ (0x4e9d74 ^ a)) ^ k);
        int y = Integer.rotateLeft(k, this.seed & 31) ^ 0x4e9d74;
        int s = y - (y + y - (this.seed ^ y));
        Integer.rotateRight(s, s & 31);
        // Two wrapping rounds. The shift distance comes from k & 31 before k is updated.
        for (int j = 0; j < 2; j++)
            k = (k + s) * 561 - (s << (k & 31));
        return x ^ Integer.rotateLeft(s, 16) ^ k;
    }

    /**
     * Rekeys a map like hashMapKeys, with the same null handling and ordering. w and q carry
     * across entries, so each suffix depends on earlier entries.
     */
    public Map<String, String> mapKeysWithHash(Map<String, String> map, String prefix) {
        int w = this.seed;
        int q = Integer.reverse(w) ^ 0x4e9ddc;
        Map<String, String> n = new LinkedHashMap<>();
        if (map == null)
            return n;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> c : map.entrySet()) {
            String d = String.valueOf(c.getKey());
            int m = d.hashCode();
            int l = 3;
            // Three passes, with l equal to 2, 1 and 0 inside the body. l feeds the rotation and
            // the sum in the else branch.
            while (l-- > 0) {
                if (w - q != w) {
                    q = (w + m) * 163;
                } else {
                    w ^= Integer.rotateRight(q, l & 31) + (w + l);
                }
            }
            Integer.rotateRight(q, m & 31);
            for (int v = 0; v < 2; v++)
                q ^= Integer.highestOneBit(w);
            w += w ^ 0x4e9ddc;
            q = q + (q + q) * 803 - (5152220 - w);
            int e = Integer.rotateLeft(5152220, 17) ^ w ^ q;
            // Integer.toHexString gives 1 to 8 lowercase hex digits, and a repeated composed key
            // keeps only the later value.
            n.put(prefix + d + Integer.toHexString(e), String.valueOf(c.getValue()));
        }
        return n;
    }

    /**
     * Mixes one int. The selector (k >>> shift) & 3 sends 0 and 1 to their own cases and 2 or 3 to
     * the default.
     */
    public int scrambleIntValue(int value) {
        int x = this.seed ^ value;
        int t = Integer.reverse(x) ^ 0x4e9e81;
        int s = x - (t >>> 1 ^ 0x9d3d02) ^ t * this.seed;
        int u = s ^ s - t + (Integer.highestOneBit(this.seed) ^ 0x4e9e81);
        int k = 0x4e9e81 ^ ((t | t) ^ t & 0x3bf);
        int m = t + (value * t ^ k << (this.seed & 31));
        int shift = u & 31;
        switch (k >>> shift & 3) {
            case 0:
                k ^= (m + u) * 563;
                break;
            case 1:
                m -= (u + m) * 829;
                break;
            default:
                m += Integer.rotateLeft(m, shift) ^ k - k;
                break;
        }
        // Read as (rotateLeft(k, 7) + m) ^ u.
        return Integer.rotateLeft(k, 7) + m ^ u;
    }

    /**
     * The list length is count clamped to 0..64. count is XORed into the start state, so different
     * counts generally give different lists from the first entry.
     */
    public List<Long> generateLongSequence(int count) {
        int h = seed ^ count;
        int k = 5152212;
        int t = Integer.reverseBytes(h) ^ 0x4e9dd4;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int m = k ^ (h >>> (k & 31)) + (h - k);
            // & 3 yields 0..3, and each value has its own case.
            switch (Integer.rotateRight(t, m & 31) & 3) {
                case 0:
                    h += t - i;
                    break;
                case 1:
                    m -= Integer.highestOneBit(i) ^ h ^ Integer.rotateRight(h, i & 31);
                    break;
                case 2:
                    h -= m << (h & 31) ^ (Integer.reverseBytes(seed) ^ t);
                    break;
                case 3:
                    h -= m << (seed & 31);
                    break;
                default:
                    t ^= t * m + (seed ^ t);
                    break;
            }
            int n = seed ^ h;
            int shift = i & 31;
            int w = h ^ n + Integer.rotateRight(h, shift);
            k = m - (t ^ t);
            // A rotation equals its input only for bit patterns that repeat with the shift's
            // period, such as 0 or -1, or when shift is 0, as on the first element. Otherwise w is
            // reshaped, and in those cases t changes instead.
            if (Integer.rotateLeft(w, shift) != w) {
                int y = w - (seed ^ t);
                w = y - (y >> (k & 31));
            } else {
                t ^= (t | i) ^ t & 0x11 ^ k + i;
            }
            h = w - ((Integer.lowestOneBit(k) ^ k) - (seed + w) * 303);
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 2) + t ^ h) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes x, y and the seed, then runs Euclid's algorithm on |x| and |y| each raised by a mixed
     * amount of 1 to 256, and XORs the greatest common divisor with a final mix word.
     */
    public long gcdMix(int x, int y) {
        int t = x ^ y ^ seed;
        int k = 5151722;
        int u = Integer.reverse(t) ^ 0x4e9bea;
        int m = u ^ u - t + (Integer.lowestOneBit(5151722) ^ 0x4e9bea);
        int z = 2;
        // Two passes: k is squared-and-added twice with wraparound, and t ends as m ^ 0, because z
        // is 0 on the last pass.
        while (z-- > 0) {
            k += k * k;
            t = m ^ z;
        }
        int n = m - (Integer.rotateLeft(m, seed & 31) - ((m | x) ^ m & 0x1cd));
        int p = Integer.reverse(x) ^ t;
        int q = k - seed ^ p;
        // The cast to long comes before Math.abs, so x = Integer.MIN_VALUE gives 2147483648.
        // Adding at least 1 keeps both operands positive, so the loop below never divides by zero.
        long first = Math.abs((long) x) + (t & 0xff) + 1L;
        long second = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Trace with first 12 and second 8: it becomes (8, 4), then (4, 0), then first is 0
            // and prev 4 is returned XORed with the mix.
            long prev = first;
            first = second;
            if (first == 0L)
                return prev ^ (t ^ Integer.rotateLeft(q, 31) + n);
            second = prev % first;
        }
    }

    /**
     * The list length is count clamped to 0..64. Each entry packs a mixed word high and k,
     * unsigned, low.
     */
    public List<Long> produceLongs(int count) {
        int h = this.seed ^ count;
        int k = 5151994;
        int t = Integer.reverse(h) ^ 0x4e9cfa;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int m = k - seed * h;
            for (int r = 2; r > 0; r--) {
                t -= h + m;
                m ^= Integer.rotateRight(m, h & 31);
            }
            t += m * seed + (t + h) * 181;
            // t << (i & 31) shifts by the index, so entries 32 to 63 reuse shift distances 0 to
            // 31.
            k = m ^ (t << (i & 31)) - Integer.rotateRight(m, seed & 31);
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 24) ^ h ^ t) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the first min(length, 32) elements backwards: a 40-element array uses indices 31 down
     * to 0.
     */
    public long hashLongsReversed(long[] values) {
        int acc = this.seed;
        int h = Integer.reverseBytes(acc) ^ 0x4e9ba9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int w = (int) (v ^ v >>> 32);
            int m = h - ((acc + 5151657) * 837 ^ (acc ^ seed));
            int n = m + (m + w - acc * w);
            acc -= (0x4e9ba9 | n) ^ 0x320;
            h = n ^ (acc >> (w & 31) ^ ((seed | n) ^ n & 0x2f5));
            // Four rounds that toggle acc by the lowest set bit of w. h is rebuilt from acc alone
            // each round.
            for (int r = 0; r < 4; r++) {
                acc ^= Integer.lowestOneBit(w);
                h = Integer.lowestOneBit(acc) ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(5151657, 31) ^ acc ^ h) << 32 ^ 5151657 & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles. The factor is 1 to 128 and the divisor |mixB| +
     * 1, where mixB also takes the low 32 bits of the element's bit pattern.
     */
    public double[] transformDoublesExample(double[] in) {
        int acc = this.seed;
        int mixA = 5152439;
        int mixB = Integer.reverseBytes(acc) ^ 0x4e9eb7;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            for (int r = 0; r < 2; r++) {
                if (acc - acc <= 30) {
                    mixA ^= mixB - seed ^ mixA - acc;
                } else {
                    mixA -= Integer.rotateLeft(mixB, r & 31);
                }
            }
            int shift = mixA & 31;
            int mixC = mixB - Integer.rotateLeft(mixB, shift);
            int mixD;
            // rotateLeft(x, 1) <= x, compared signed, picks between XORing mixC with mixA and with
            // its own rotation.
            if (Integer.rotateLeft(mixA, 1) <= mixA) {
                mixD = mixC ^ mixA;
            } else {
                mixD = mixC ^ Integer.rotateRight(mixC, 1);
            }
            int p = acc ^ (mixA ^ acc ^ Integer.rotateLeft(mixD, acc & 31));
            // Wrapping multiply by the element's low 32 pattern bits. A double whose low word is
            // 0, such as 1.0, zeroes mixB, so the next divisor is 1.
            mixB = (mixD ^ Integer.rotateLeft(mixA, shift)) * bits;
            acc = p ^ ((seed | p) ^ p & 0x49 ^ (p + seed) * 315);
            out[i] = in[i] * (((Integer.rotateLeft(mixA, 26) - mixB ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 16 by 16 cells, each row right to left, skipping null rows. The switch on (k
     * * v) & 3 picks one of four updates per cell, and the selector always lies in 0..3.
     */
    public long hashMatrixBranching(int[][] grid) {
        int acc = this.seed;
        int h = 5151786;
        int k = Integer.bitCount(acc) ^ 0x4e9c2a;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                // Four rounds that step h down by the seed and push acc by a k-dependent amount.
                for (int r = 0; r < 4; r++) {
                    h -= seed;
                    acc += (Integer.lowestOneBit(seed) ^ k) - (k - seed);
                }
                int m = h ^ ((acc | acc) ^ acc & 0xbe);
                acc ^= m - k + (m + k);
                h = k ^ v;
                switch (k * v & 3) {
                    case 0:
                        k ^= Integer.reverse(v) ^ acc ^ (h - seed);
                        break;
                    case 1:
                        h += (seed | k) ^ k & 0x223;
                        break;
                    case 2:
                        k ^= Integer.bitCount(v) ^ k ^ Integer.rotateLeft(h, seed & 31);
                        break;
                    case 3:
                        h ^= seed + h;
                        break;
                    default:
                        h = Integer.lowestOneBit(v) ^ k;
                        break;
                }
            }
        }
        // The mixed word goes in the high half and h, unsigned, in the low half.
        return (long) (Integer.rotateLeft(h, 4) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Segments the first 64 characters in reverse order into an array. A segment closes when bits
     * 1 and 2 of the mixed state are both zero.
     */
    public String[] splitReversed(String text) {
        int acc = this.seed;
        int h = 5151649;
        int k = Integer.reverse(acc) ^ 0x4e9ba1;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int r = 0; r < 3; r++) {
                int shift = acc & 31;
                // The ternary takes the first expression whenever the rotation of k differs from
                // the round number r, which is 0, 1 or 2.
                acc += Integer.rotateRight(k, shift) != r ? (h >>> shift) - k * acc : Integer.highestOneBit(k) ^ acc;
            }
            int m = acc & 0x1b5 ^ (acc | ch) ^ (Integer.highestOneBit(acc) ^ k);
            k += k >>> (k & 31);
            acc = m + seed * k;
            int n = h - (k - k);
            // n * ch wraps and is compared signed, so the branch depends on overflow as well as on
            // the character.
            if (n * ch < k) {
                n = n - (Integer.lowestOneBit(n) ^ n) ^ acc << (k & 31);
            } else {
                k = acc * n + (acc ^ ch);
            }
            h = n - k * acc;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 18) ^ acc ^ k) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Appends the unclosed tail. Empty input gives an empty array.
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Segments the first 64 characters in reverse order. A segment closes whenever bit 2 of the
     * mixed state is zero.
     */
    public String[] splitSegments(String text) {
        int acc = this.seed;
        int h = 5152498;
        int k = Integer.reverse(acc) ^ 0x4e9ef2;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int m = h - ((seed | acc) ^ acc & 0x3b0);
            for (int r = 0; r < 4; r++)
                acc = acc + (k * ch - Integer.rotateRight(acc, m & 31)) - (Integer.lowestOneBit(seed) ^ m);
            k -= Integer.rotateLeft(k, seed & 31);
            h = m ^ Integer.rotateRight(m, seed & 31);
            acc = (h + k) * 971 - k * k;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 29) - k ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rekeys a map like hashMapKeys, with the same null handling, ordering and replacement of
     * repeated composed keys.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int h = 5151910;
        int k = Integer.reverse(acc) ^ 0x4e9ca6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int x = key.hashCode();
            for (int r = 0; r < 4; r++) {
                // acc is multiplied by the key hash four times with wraparound. A key whose
                // hashCode is 0 zeroes acc here, and every later key starts from that zero.
                acc *= x;
                h -= (k + h) * 831 + (k ^ r);
            }
            k = k + (k ^ k) + (acc >>> (x & 31));
            acc -= acc >>> (h & 31);
            h ^= (acc | acc) ^ acc & 0x3d7;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) ^ acc ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most 16 by 16 cells, each row right to left, skipping null rows. Each cell folds
     * four precomputed terms into n before n updates acc and h.
     */
    public long foldMatrix(int[][] grid) {
        int acc = this.seed;
        int h = 5152344;
        int k = Integer.reverseBytes(acc) ^ 0x4e9e58;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                if (Integer.rotateRight(h, acc & 31) < 0) {
                    k -= Integer.reverse(v) ^ acc;
                } else {
                    k = (k + h) * 533;
                }
                // The terms are fixed before the loop, so every round reads the acc and n of this
                // cell as they stood before the loop.
                int[] terms = new int[4];
                int m = h - ((h ^ h) - (Integer.highestOneBit(k) ^ h));
                int n = m + (m >> (v & 31));
                terms[0] = k - acc;
                terms[1] = acc * v;
                terms[2] = acc >>> (n & 31);
                terms[3] = Integer.rotateRight(n, seed & 31);
                for (int r = 0; r < 4; r++)
                    n = (n + n) * 657 ^ terms[r] + acc;
                acc += ((k | n) ^ k & 0x32c) - Integer.rotateLeft(k, seed & 31);
                h = n - k - (Integer.reverseBytes(v) ^ k);
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups mixed values into at most 8 buckets keyed 0 to 7. It reads the first 32 values from
     * the last one backwards, so values inside a bucket keep that reversed order. The stored value
     * is v ^ k, not v itself.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = this.seed;
        int h = 5152501;
        int k = Integer.reverseBytes(acc) ^ 0x4e9ef5;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys ascending, so callers iterating the result see bucket 0 before
        // bucket 7.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int m = k + (h + h + (h ^ v));
            h -= Integer.reverseBytes(acc) ^ acc;
            switch (Integer.rotateRight(acc, acc & 31) & 3) {
                case 0:
                    m -= acc - v;
                    break;
                case 1:
                    h += seed ^ h ^ (m ^ h);
                    break;
                default:
                    m += m ^ h ^ Integer.rotateRight(acc, h & 31);
                    break;
            }
            k = m - (seed ^ acc);
            // & 0x7fffffff clears the sign bit before % 8, so the key is never negative. A mix of
            // -1 masks to 2147483647 and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(h, 6) + k ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            // Buckets are created on first use, so only buckets that receive a value appear, and
            // empty input gives an empty map.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters, read from the end, with seedOverride XORed into the seed. t is
     * rebuilt from k and the character each step, so the character enters through the shift t & 31
     * of the next step.
     */
    public int hashChars(String text, int seedOverride) {
        int t = seedOverride ^ seed;
        int h = 5152076;
        int k = Integer.reverseBytes(t) ^ 0x4e9d4c;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int r = 0; r < 2; r++)
                h = Integer.rotateLeft(k, h & 31) - (h >> (t & 31));
            int m = t + h * k;
            // m << (m & 31) shifts m by its own low five bits, and those bits are often shifted
            // out.
            h = m << (m & 31);
            t = k >>> (ch & 31);
        }
        return Integer.rotateLeft(h, 28) - k ^ t;
    }

    /**
     * Hashes up to 64 characters, read from the end, with seedOverride XORed into the seed first.
     * ch enters through t = n ^ ch and through the OR term in k.
     */
    public int hashCharsMasked(String text, int seedOverride) {
        int t = seedOverride ^ this.seed;
        int h = 5152585;
        int k = Integer.reverseBytes(t) ^ 0x4e9f49;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int m = h - (Integer.rotateRight(t, k & 31) ^ (Integer.reverse(h) ^ h));
            Integer.highestOneBit(ch);
            for (int r = 0; r < 3; r++) {
            }
            int n = k + ((m | seed) ^ m & 0xcd);
            h = m - (n - m);
            t = n ^ ch;
            // Compared with wraparound. Only a state where seed + t equals n exactly takes the
            // first branch.
            if (seed + t == n) {
                int y = t >> (t & 31);
                h = y ^ y * ch;
            } else {
                t += n >>> (t & 31);
            }
            k = n + ((ch | t) ^ t & 0x20d);
        }
        return Integer.rotateLeft(h, 31) ^ t ^ k;
    }

    /**
     * Mixes one int. The two-pass loop runs with z equal to 1 then 0, so the equality test checks
     * m - h against each value.
     */
    public int scrambleSingle(int value) {
        int x = seed ^ value;
        Integer.reverse(x);
        int h = 5152036;
        int k = 5152036 + x + (Integer.reverse(5152036) ^ x);
        int m = x + (seed + k);
        int n = k ^ ((m | m) ^ m & 0x332 ^ (Integer.highestOneBit(m) ^ k));
        int z = 2;
        while (z-- > 0) {
            if (m - h == z) {
                h = (n + value) * 903;
            } else {
                h -= (n >>> (n & 31)) - (m >> (m & 31));
            }
        }
        // Precedence: the product, seed * m, m and the sum rotateLeft(...) + n are combined left
        // to right by ^.
        return (h + n) * 659 ^ seed * m ^ m ^ Integer.rotateLeft(h >> (h & 31), 30) + n;
    }

    /**
     * Hashes at most 16 by 16 cells, reading each row left to right, unlike the other matrix
     * methods.
     */
    public long digestMatrix(int[][] grid) {
        int acc = this.seed;
        int h = 5152238;
        int k = Integer.reverse(acc) ^ 0x4e9dee;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                acc -= seed + acc;
                h = (Integer.lowestOneBit(acc) ^ acc) + (acc + acc);
                // This test holds for non-positive h and also when doubling overflows. h =
                // 0x40000000 gives h + h = Integer.MIN_VALUE, which is below h, while h =
                // Integer.MIN_VALUE gives 0, which is above it.
                if (h + h <= h) {
                    int m = k - (k - v + (Integer.lowestOneBit(h) ^ acc));
                    k = m + (v + m + (h + m));
                } else {
                    h = v * k ^ h;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 22) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Segments the first 64 characters in reverse order into a List. A segment closes when bit 2
     * of the mixed state is zero.
     */
    public List<String> chunkString(String text) {
        int acc = this.seed;
        int h = 5152316;
        int k = Integer.reverse(acc) ^ 0x4e9e3c;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            k = k - ((seed | h) ^ h & 0x1dc ^ k + seed) ^ (h ^ h) - (acc >> (h & 31));
            Integer.bitCount(ch);
            Integer.rotateRight(h, ch & 31);
            for (int r = 0; r < 2; r++)
                h += (k >> (seed & 31)) + ((acc | k) ^ acc & 0x107);
            // acc is rebuilt from the character's bit count and the current h and k, so previous
            // acc values reach it only through h and k.
            acc = Integer.bitCount(ch) ^ h ^ k * h;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 19) ^ acc ^ k) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unclosed tail, so the parts joined together equal the reversed prefix.
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts;
    }

    /**
     * Rekeys a map like hashMapKeys, with the same null handling and ordering. h, k and acc carry
     * over, so the suffix depends on earlier entries and on the key's hashCode.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int h = 5152042;
        int k = Integer.bitCount(acc) ^ 0x4e9d2a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int x = key.hashCode();
            int t = h ^ Integer.rotateRight(h, seed & 31);
            int u;
            switch ((k ^ k) & 3) {
                case 0:
                    u = k - (Integer.rotateRight(k, seed & 31) ^ (k ^ acc));
                    break;
                case 1:
                    u = k - ((x + k) * 539 - (acc >>> (k & 31)));
                    break;
                default:
                    u = k ^ acc * t;
                    break;
            }
            // t & 31 sets the rotation of acc that is XORed into the new h.
            h = t ^ (u + acc ^ Integer.rotateRight(acc, t & 31));
            k = Integer.rotateLeft(acc, seed & 31);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) ^ acc ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns 13 counters. For each of up to 64 characters, read from the end, one counter picked
     * by the mix grows by (k & 3) + 1, that is 1 to 4. The counts therefore sum to between len and
     * 4 * len, and all are zero for empty input.
     */
    public int[] charHistogram(String text) {
        int acc = this.seed;
        int h = 5151904;
        int k = Integer.reverseBytes(acc) ^ 0x4e9ca0;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int m = acc + (k - seed ^ h - k);
            h = (h >>> (seed & 31)) + Integer.rotateRight(k, k & 31);
            for (int r = 0; r < 2; r++) {
                if (m - h < m) {
                    k -= m;
                } else {
                    h = m + r;
                }
            }
            k ^= (ch | m) ^ m & 0xe3;
            int z = m ^ m;
            acc = z ^ z;
            // & 0x7fffffff clears the sign before % 13, so the index is always 0 to 12.
            counts[((Integer.rotateLeft(h, 9) ^ acc ^ k) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * The list length is count clamped to 0..64. back counts down from c - 1 to 0 and enters h and
     * k through a bit reversal and a rotation.
     */
    public List<Long> buildLongList(int count) {
        int h = seed ^ count;
        int k = 5151616;
        int t = Integer.reverseBytes(h) ^ 0x4e9b80;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int back = c - 1 - i;
            int m = k + (k ^ t);
            h = (h & 0x14b ^ (h | m)) - (Integer.reverse(back) ^ t);
            k = m - (Integer.rotateRight(h, back & 31) ^ Integer.rotateRight(m, h & 31));
            for (int r = 0; r < 3; r++) {
                // >>> makes the left side non-negative. The signed comparison with k therefore
                // favours the else branch whenever k is negative, as long as h is not 0.
                if (h >>> (t & 31) <= k) {
                    k ^= (t ^ t) + (t >>> (h & 31));
                } else {
                    h += (Integer.bitCount(seed) ^ k) - t * h;
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 4) + t ^ h) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 32 values, indexed from the last of them backwards, into a long with the mixed
     * word high and h, unsigned, low.
     */
    public long hashLongsBackward(long[] values) {
        int acc = this.seed;
        int h = 5151893;
        int k = Integer.bitCount(acc) ^ 0x4e9c95;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // the element is read but does not enter the mix
            long v = values[len - 1 - i];
            int m = h + (h ^ acc) + (seed + k);
            h = m ^ m + acc;
            for (int r = 0; r < 3; r++) {
                acc += (k >> (acc & 31)) - (k - k);
                k += (h >>> (seed & 31)) - (k + h) * 897;
            }
            // Two terms built from the current state are subtracted from k in turn and XORed into
            // h.
            int[] terms = {seed ^ acc, Integer.bitCount(k) ^ h};
            for (int r = 0; r < 2; r++)
                h ^= k - terms[r];
            k += ((acc | h) ^ acc & 0x2ff) - (h >>> (seed & 31));
        }
        return (long) (Integer.rotateLeft(h, 6) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * The list length is count clamped to 0..64. count is XORed into the start state, and each
     * entry packs a mixed word high and k, unsigned, low.
     */
    public List<Long> createLongList(int count) {
        int h = this.seed ^ count;
        int k = 5152531;
        int t = Integer.reverse(h) ^ 0x4e9f13;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int m = (seed + h) * 643 - Integer.rotateRight(k, t & 31);
            int z = 1;
            // Runs once, with z already 0 inside the body, so h * z is 0 in the else branch.
            while (z-- > 0) {
                if (((k | m) ^ k & 0x1de) < 5) {
                    h ^= h >>> (m & 31);
                } else {
                    h = h >>> (seed & 31) ^ h * z;
                }
            }
            // Four rounds with r equal to 4, 3, 2 and 1. Each round recomputes t from h's bit
            // count and k, then folds t, r and the seed into k.
            for (int r = 4; r > 0; r--) {
                t = Integer.bitCount(h) ^ k;
                k -= t ^ seed ^ (t ^ r);
            }
            int n = t + t;
            int p = k - n;
            h = n ^ t - t;
            k = p - (p - seed + (seed + h) * 525);
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 18) ^ h ^ t) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }
}
