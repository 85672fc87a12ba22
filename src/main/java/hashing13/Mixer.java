/*
 * Seeded, deterministic mixing of ints, longs, doubles, bytes, strings, string arrays, maps and
 * int grids into hashes, scrambled arrays, bucket counts, groupings, splits and re-keyed maps.
 * Each method builds its own local state from the seed field, usually with its arguments folded
 * in. It then walks its input one element at a time, carrying that state forward, so in most
 * methods an output depends on earlier input as well as its own element. Arrays are capped at 32
 * elements, strings at 64 chars, grids at 16 by 16 and generated counts at 64, while maps are not
 * capped; null arrays, strings and maps act as empty. No method writes seed and the methods share
 * no other state, so calls may come in any order.
 */
package hashing13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash139.MixHasher2;

// Seeded integer mixing, hashing and bucketing routines.
public final class Mixer {
    /**
     * Every method reads this value as its starting state, so assigning a new seed changes the
     * result of every later call on this instance.
     */
    public int seed = 744631;
    public final long baseKey = 669920013L;

    /**
     * Depends on a and b only through a ^ b, because d is the one place they enter. For example,
     * mixPair(5, 3) and mixPair(6, 0) both start from d = 6 ^ seed and return the same int, and
     * mixPair(a, a) is the same for every a. All int arithmetic here wraps modulo 2^32.
     */
    public int mixPair(int a, int b) {
        int d = (a ^ b) ^ seed;

        int x = Integer.reverseBytes(d) ^ 0x27ee2d6b;
        // Java precedence applies throughout the class: multiplication, then addition, then shifts
        // bind before &, & before ^, and ^ before |. This line is therefore 0x27ee2d6b ^
        // ((669920619 * d) + (...)), and forms like (s | y) ^ y & 0x323 mean (s | y) ^ (y &
        // 0x323).
        int y = 0x27ee2d6b ^ 669920619 * d + (Integer.lowestOneBit(x) ^ d);
        int z = x - (x - y);
        // sh keeps the low five bits of z, 0 to 31, which matches the range Java uses for an int
        // shift count.
        int sh = z & 31;
        int w = y + ((y >>> sh) + (Integer.lowestOneBit(d) ^ z));

        // Compares the rotated w with d as signed ints, so negative results fall into the first
        // branch whenever d is non-negative.
        if (Integer.rotateLeft(w, w & 31) <= d) {
            w += w - w;
            z = (z ^ d) - z * w;
        } else {
            d += Integer.rotateRight(d, sh) - ((seed | w) ^ w & 0xba);
        }
        return d + z * d ^ Integer.rotateLeft((z + z) * 149 - w * seed, 16) - z;
    }

    /**
     * Scans at most the first 32 entries and returns the index of the last entry whose mixed check
     * equals t, not the first, because the loop never breaks. It returns -1 when nothing matched
     * or xs is null or empty. t is both the target and starting material, since x begins as seed ^
     * t.
     */
    public int findIndex(int[] xs, int t) {
        int x = seed ^ t;
        int y = 669920565;
        int z = Integer.reverseBytes(x) ^ 0x27ee2d35;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int foundIndex = -1;

        // x is rebuilt from each element, so the check for entry i depends on every earlier entry,
        // and reordering xs can change which index matches.
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int j = 4;
            // With j starting at 4, j-- > 0 runs the body four times.
            while (j-- > 0) {
                if ((z ^ z) <= x) {
                    y ^= (z | z) ^ z & 0x343;
                } else {
                    y += Integer.rotateLeft(z, x & 31);
                }
            }

            int mix = x ^ Integer.rotateRight(y, y & 31);
            x = mix - ((seed | mix) ^ mix & 0x244) + ((Integer.reverse(v) ^ z) + (Integer.reverseBytes(v) ^ y));
            // This is the one point where the target is tested; a later match overwrites an
            // earlier foundIndex.
            if ((Integer.rotateLeft(y, 28) + z ^ x) == t) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    /**
     * Returns a new array with one byte for each of the first 32 input bytes, and reads the input
     * without changing it; a null input gives an empty array. Each output byte depends on k, seed,
     * its input byte and the state left by earlier bytes.
     */
    public byte[] scrambleBytes(byte[] bs, int k) {
        int t = k ^ seed;
        int u = 669920784;
        int v = Integer.reverse(t) ^ 0x27ee2e10;

        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] outb = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bs[i];
            Integer.bitCount(t);

            t = v + u;
            int carry = u ^ u;
            int sum = v + carry;
            // Because - binds before &, pick is (t - seed) & 3. A value of 0 skips the block, 1
            // multiplies u, and 2 or 3 take the XOR branch.
            int pick = t - seed & 3;
            if (pick != 0) {
                if (pick != 1) {
                    t ^= sum - t;
                } else {
                    u *= t;
                }
                carry = sum;
            }

            // b is sign-extended when added, so byte 0x80 counts as -128 and 0x7F as 127.
            v = (carry + b) * 623;
            // The cast keeps only the low 8 bits of the mixed int.
            outb[i] = (byte) (Integer.rotateLeft(u, 5) ^ t ^ v);
        }

        return outb;
    }

    /**
     * Copies src into a new map whose keys are prefix, then the original key text, then a hex
     * tweak drawn from the running state. Because that state advances with every entry, the suffix
     * a key gets also depends on the entries that come before it in src's iteration order.
     */
    public java.util.Map<String,String> prefixMapKeys(java.util.Map<String,String> src, String prefix) {
        int secretSeed = seed;
        int y = 669920850;
        int x = Integer.bitCount(secretSeed) ^ 0x27ee2e52;

        // LinkedHashMap keeps the output in the order src yielded its entries.
        java.util.Map<String,String> res = new java.util.LinkedHashMap<>();
        // A null src gives an empty map, while a null prefix later acts as "". There is no cap on
        // how many entries are copied.
        if (src == null) return res;

        String pre = (prefix == null) ? "" : prefix;

        for (java.util.Map.Entry<String,String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = secretSeed + ((secretSeed | y) ^ secretSeed & 0x21f);

            // Picks on the low two bits of w + x: 0 and 1 have their own cases, and 2 and 3 share
            // the default.
            switch (w + x & 3) {
                case 0 -> x -= Integer.rotateLeft(y, y & 31);
                case 1 -> y ^= ((y | w) ^ y & 0x86) + Integer.rotateLeft(x, w & 31);
                default -> x ^= w - kh + ((seed | y) ^ y & 0x323);
            }

            // The low five bits of the key's hash pick the shift; for example, kh = 37 shifts x
            // right by 5.
            x += x >>> (kh & 31);
            y += Integer.highestOneBit(seed) ^ y;

            if ((Integer.bitCount(kh) ^ x) <= x) {
                secretSeed = w ^ x - x;
                y ^= (secretSeed + y) * 759 ^ (seed ^ x);
            } else {
                secretSeed = (x + y) * 745;
            }

            int tweak = Integer.rotateLeft(y, 9) ^ secretSeed ^ x;
            // The hex tweak has no leading zeros and is 1 to 8 chars long. If two entries build
            // the same output key, put keeps the later value.
            res.put(pre + k + Integer.toHexString(tweak), String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Reads at most the first 32 entries, last of them first, and puts x ^ u, not x, into one of
     * seven buckets keyed 0 to 6. The TreeMap returns buckets in ascending key order and holds
     * only buckets that received a value. Within a bucket, values appear in processing order.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] xs) {
        int t = seed;
        int v = 669920105;
        int u = Integer.bitCount(t) ^ 0x27ee2b69;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // n is capped first, so xs[n - 1 - i] walks the first 32 entries backwards; a 40-entry
            // array starts at index 31, not 39.
            int x = xs[n - 1 - i];

            switch (((t | t) ^ t & 0x206) & 3) {
                case 0 -> u ^= t ^ v;
                case 1 -> v ^= v + u;
                case 2 -> v += Integer.rotateRight(v, x & 31);
                default -> t = t & 0x2c3 ^ (t | v);
            }
            int gather = v + u;
            // Four rounds with k = 4, 3, 2, 1, so t >> (k & 31) shifts by k itself.
            for (int k = 4; k > 0; k--) {
                int vt = Integer.rotateRight(t, gather & 31);
                gather ^= vt - (gather - seed);
                t ^= (u + t) * 639 - (t >> (k & 31));
            }
            v = gather ^ seed * t - (u ^ t);

            int w = u + (Integer.highestOneBit(t) ^ u ^ v >>> (v & 31));
            t ^= w ^ w;
            u = w + ((seed + w) * 503 ^ (w ^ seed));

            // Masking the sign bit before % keeps the key non-negative. For example, -1 becomes
            // 2147483647, and 2147483647 % 7 = 1, whereas -1 % 7 would be -1.
            int key = ((Integer.rotateLeft(v, 26) + u ^ t) & Integer.MAX_VALUE) % 7;
            // A bucket's list is created on first use, so empty buckets never appear as keys.
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(x ^ u);
        }

        return out;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the output length is min(length, 64),
     * and null and "" both give "". The state carried in u and v lets each output char depend on
     * earlier chars as well as its own.
     */
    public String hashToText(String s) {
        int t = seed;
        int v = 669920041;
        int u = Integer.reverseBytes(t) ^ 0x27ee2b29;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t ^= c;

            int counter = 3;
            // Three rounds, with counter taking 2, 1 and 0 inside the body.
            while (counter-- > 0) {
                t += u >> (v & 31);
                u += v ^ counter ^ u >>> (seed & 31);
            }

            int[] taps = new int[2];
            int sh = v & 31;
            int tweak = Integer.rotateLeft(t, sh) ^ u;
            t = v ^ v;
            taps[0] = t >>> sh;
            taps[1] = Integer.rotateLeft(v, seed & 31);

            for (int m = 0; m < 2; m++) {
                v = Integer.rotateLeft(t, v & 31) - (Integer.lowestOneBit(taps[m]) ^ tweak);
            }

            u = tweak ^ v + v + (v + c);
            // & 0x3f keeps 0 to 63 and + 32 moves that to char codes 32 to 95, space through
            // underscore. For example, 0 becomes ' ' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(v, 8) - u ^ t) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns one int for each of the first 32 entries. t and v carry across iterations, so each
     * output depends on all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] xs) {
        int t = seed;
        Integer.bitCount(t);

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        int v = 669920764;
        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int z = v ^ seed + t;
            v = z - (z + t + Integer.rotateLeft(z, x & 31));

            int z1 = (v | t) ^ v & 0x364;
            // Both sides are wrapping signed ints, so a large x can make v - x overflow and flip
            // which branch runs.
            if (v - x > t) {
                v = v ^ ((t | t) ^ t & 0x30d) ^ (seed + z1) * 383;
            } else {
                z1 -= (Integer.bitCount(seed) ^ t) - (t ^ v);
            }

            int mix = t ^ (z1 ^ seed);
            // Shifting v left by its own low five bits moves bit 31 - (v & 31) into the sign
            // position, so the test asks whether that bit is 0. For example, v = 1 shifts to 2,
            // which is non-negative.
            if (v << (v & 31) >= 0) {
                v -= (seed | mix) ^ mix & 0x4b;
            } else {
                mix = z1 + v;
            }
            // Unsigned shift, so t is never negative unless the shift count is 0.
            t = z1 >>> (mix & 31);

            out[i] = Integer.rotateLeft(v, 24) ^ t ^ z1;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of s into consecutive pieces whose concatenation equals that prefix.
     * A piece ends after a char whenever bit 2 of the mixed state is 0. Pieces are never empty,
     * because the char is appended before the cut test, and a null or empty s gives an empty
     * array.
     */
    public String[] splitTokens(String s) {
        int t = seed;
        int u = 0x27ee2c2b ^ Integer.bitCount(t);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int mix = Integer.rotateRight(u, c & 31) - (t >>> (t & 31));
            for (int k = 0; k < 3; k++) {
                // A signed comparison against k = 0, 1, 2, so a wrapped negative product takes the
                // XOR branch.
                if ((seed + u) * 713 >= k) {
                    mix -= u - c;
                } else {
                    mix ^= u * u;
                }
            }

            int loops = 3;
            while (loops-- > 0) {
                int w = u ^ u - t;
                u = w ^ w * w;
            }

            t += (t | c) ^ t & 0x365;
            u += (t + mix) * 67 ^ mix * mix;

            cur.append(c);

            // Tests only bit 2, value 4, so roughly the mixed state's fourth-lowest bit decides
            // each cut.
            if (((Integer.rotateLeft(mix - (u >> (mix & 31)), 14) ^ t ^ u) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits the trailing piece that no cut closed; nothing is added when the last char ended a
        // piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Produces one char in the range 32 to 95 for each of the first 64 chars, and "" for null. The
     * history of earlier chars is carried in v and u.
     */
    public String encodeText(String s) {
        int t = seed;
        int v = 669920369;
        int u = Integer.bitCount(t) ^ 0x27ee2c71;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);

            // t -= t + seed leaves t equal to -seed on every pass, so t carries nothing from
            // earlier chars.
            t -= t + seed;
            int w = ((seed | t) ^ t & 0x38d) - (u - u);

            // Low two bits pick a case: 0 and 1 have their own cases, and 2 and 3 share the
            // default.
            switch (Integer.rotateRight(w, t & 31) & 3) {
                case 0 -> v ^= (v + t) * 639;
                case 1 -> v ^= (w ^ w) + (w + x) * 217;
                default -> v += v * x;
            }

            u = ((t | x) ^ t & 0x23d) + Integer.rotateRight(w, w & 31);

            out.append((char) (((Integer.rotateLeft(v, 10) + u ^ t) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Builds a histogram of the first 64 chars, read last to first, in 11 buckets. Each char adds
     * a weight of 1 to 4, from (u & 3) + 1, to the bucket its mixed state selects. The totals
     * therefore sum to between n and 4n, for example between 3 and 12 for "abc", and null or ""
     * gives all zeros.
     */
    public int[] countCharBuckets11(String s) {
        int t = seed;
        int v = 669920131;
        int u = Integer.reverse(t) ^ 0x27ee2b83;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] h = new int[11];

        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);

            u -= Integer.bitCount(t) ^ t;
            int w = v ^ (v + t) * 375 + (v - seed);
            t -= t * seed - (seed ^ u);
            v = w ^ (Integer.rotateLeft(t, x & 31) ^ u >>> (t & 31)) ^ Integer.rotateRight(u, u & 31);

            // Clearing the sign bit keeps the index in 0 to 10 even when the mixed value is
            // negative.
            h[((Integer.rotateLeft(v, 9) ^ t ^ u) & Integer.MAX_VALUE) % 11] += (u & 3) + 1;
        }

        return h;
    }

    /**
     * Folds at most the first 32 longs, visited last to first, into one long whose high half comes
     * from out0 and whose low half is v. A null or empty array still returns a value, fixed by
     * seed alone.
     */
    public long foldLongs(long[] xs) {
        int t = seed;
        int v = 669920505;
        int u = Integer.reverseBytes(t) ^ 0x27ee2cf9;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v64 = xs[n - 1 - i];
            // XORs the two halves, the same folding Long.hashCode uses. For example,
            // 0x0000000100000002L gives 3.
            int mix = (int) (v64 ^ (v64 >>> 32));

            u = Integer.rotateRight(t, t & 31);
            t -= Integer.reverseBytes(t) ^ u;
            v -= seed ^ u ^ t - v;

            for (int k = 0; k < 3; k++) {
                t += (u + t) * 649 + (Integer.highestOneBit(mix) ^ v);
                u += Integer.reverse(seed) ^ v ^ (v + v) * 129;
            }

            // Four rounds. Each round overwrites v from u, t and mix, so only the final round's v
            // survives.
            for (int k = 4; k-- > 0; ) {
                int w = u ^ mix;
                v = w ^ (u + t) * 529 + (w + w) * 9;
            }
        }

        int out0 = (Integer.rotateLeft(v, 18) + u) ^ t;
        long hi = ((long) out0) << 32;
        // The mask stops sign extension. A v of -1 gives 0x00000000FFFFFFFFL rather than all ones,
        // which would invert the high half in the XOR.
        long lo = v & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Produces max(0, min(n, 64)) longs, and a negative n gives an empty list. n also enters the
     * state through k = seed ^ n, so it shapes the values as well as the length.
     */
    public List<Long> generateLongs(int n) {
        int k = seed ^ n;
        int m = 669920551;
        int z = Integer.reverse(k) ^ 0x27ee2d27;

        List<Long> out = new ArrayList<>();

        int nn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < nn; i++) {
            // idx counts down; for example, nn = 3 gives idx 2, 1, 0 for i 0, 1, 2.
            int idx = nn - 1 - i;

            // The shift binds first, so this is z ^ k ^ (m >> (k & 31)).
            int y = z ^ k ^ m >> (k & 31);
            int w = y + (k + idx - (y ^ idx));

            switch ((Integer.bitCount(m) ^ k) & 3) {
                case 0 -> w ^= Integer.rotateLeft(k, m & 31);
                case 1 -> {
                    m >>>= idx & 31;
                    m ^= k - idx;
                }
                case 2 -> w ^= w - seed;
                case 3 -> m = (m ^ seed) + ((k | m) ^ k & 0x132);
                default -> m ^= (k << (idx & 31)) + ((k | k) ^ k & 0x2fa);
            }

            if ((Integer.bitCount(w) ^ k) == w) {
                z = w ^ m + m;
            } else {
                z = w - k * w;
            }
            m += m * z + (m - idx);

            int fp0 = Integer.rotateLeft(m, 12) ^ k ^ z;
            // Packs fp0 into the high half and m into the low half; the mask keeps a negative m
            // from setting the high bits.
            long fp = (((long) fp0) << 32) ^ (m & 0xFFFFFFFFL);
            out.add(fp);
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text, with null as "", plus a hex
     * suffix from the running state. Equal texts at different positions may therefore be counted
     * under different keys. The untrimmed hashCode steers the state, so " a" and "a" trim alike
     * but can lead to different suffixes from then on.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strs) {
        int t = seed;
        int v = 669920764;
        int u = Integer.reverseBytes(t) ^ 0x27ee2dfc;

        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String raw = strs[i];
            int h = (raw == null) ? 0 : raw.hashCode();

            // Reads as ((h | v) ^ (v & 0x379)) != 5; the untrimmed hash only affects which branch
            // updates the state.
            if (((h | v) ^ v & 0x379) != 5) {
                v = Integer.highestOneBit(t) ^ u;
                u += (Integer.bitCount(t) ^ u) + v * t;
            } else {
                t = (v | u) ^ v & 0x242 ^ u - u;
            }

            int w = v + (t >>> (v & 31));
            int z = w - ((seed | t) ^ t & 0x20b ^ Integer.rotateLeft(w, u & 31));
            u -= t - z - (z + u) * 309;
            v = z - (t + seed + ((u | t) ^ u & 0x2f8));
            t ^= t << (seed & 31);

            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(v, 26) - u ^ t) & 31);
            // getOrDefault starts a new key at 1, and the LinkedHashMap keeps keys in first-seen
            // order.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }

        return m;
    }

    /**
     * Returns a running sum: out[i] is the long total of the fingerprints of entries 0 through i,
     * wrapping on overflow, for at most the first 32 entries.
     */
    public long[] cumulativeLongs(int[] xs) {
        int t = seed;
        Integer.bitCount(t);

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        int v = 669920996;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int y = v ^ ((t | t) ^ t & 0x8f ^ Integer.rotateRight(v, x & 31));
            // The two t terms cancel, so z equals x.
            int z = t ^ (t ^ x);
            v = y ^ z;
            int sq = v * v;
            int k = 2;

            switch (v + sq & 3) {
                case 0 -> v += sq + sq ^ v + z;
                case 1 -> v += Integer.rotateLeft(sq, z & 31);
                case 2 -> z -= sq + z;
                case 3 -> z -= seed * v - Integer.rotateRight(v, sq & 31);
                default -> z ^= (Integer.reverseBytes(x) ^ z) + sq * z;
            }

            t = z - (((v | z) ^ v & 0x39a) - (z >>> (sq & 31)));

            // The do-while runs twice, with k = 2 and then 1. The first branch is taken only when
            // sq is 0, because sq - sq is always 0.
            do {
                if (sq - sq == sq) {
                    t ^= seed ^ t;
                } else {
                    v -= sq ^ k ^ v * t;
                }
            } while (--k > 0);

            // Adds the packed value, high half from the mixed expression and low half from v
            // masked to 32 bits, to acc.
            acc += (long) (Integer.rotateLeft(v, 6) - sq ^ t) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns a running difference that starts from 0, so out[0] is minus the first fingerprint
     * and each later out[i] subtracts one more. Only the first 32 entries are read.
     */
    public long[] subtractLongs(int[] xs) {
        int t = seed;
        int v = 669920773;
        int u = Integer.bitCount(t) ^ 0x27ee2e05;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int r = Integer.reverse(x) ^ v;
            int kind = 3;
            // Low two bits of the reversed x, mixed with v, pick which state word is updated.
            switch (r & 3) {
                case 0 -> t ^= seed * t;
                case 1 -> v -= (Integer.lowestOneBit(x) ^ u) + (seed ^ v);
                case 2 -> u += (x | t) ^ t & 0x256 ^ v * v;
                default -> t += Integer.rotateLeft(t, u & 31) + ((seed | u) ^ u & 0x33c);
            }

            int w = v - (seed + t);
            v = w - ((w ^ t) - (w ^ u)) - ((t << (t & 31)) + Integer.rotateRight(u, u & 31));
            t ^= (v + u) * 627;

            // Three rounds; inside the body kind is 2, 1 and then 0, and each round compares v + v
            // with it as signed ints.
            while (kind-- > 0) {
                u += v + v >= kind ? u + u : u ^ t;
            }

            acc -= (long) (Integer.rotateLeft(v, 22) + u ^ t) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by (m & 127) + 1 divided by |u| + 1. The factor is
     * finite and positive, so each value keeps its sign, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] xs) {
        int t = seed;
        Integer.bitCount(t);

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's bit pattern. For example, 1.0
            // (0x3FF0000000000000) and 2.0 both give x32 = 0 and differ only through the running
            // t.
            int x32 = (int) Double.doubleToLongBits(xs[i]);

            int rep = 2;
            while (--rep > 0) {
            }

            int p = t * x32;
            int u = 20935008 - (Integer.reverse(20935008) ^ p);
            t = p - ((x32 + p) * 133 - (seed + 669920261) * 493);

            int spin = 3;
            // Three rounds, each comparing t - u with the constant as signed ints.
            while (spin-- > 0) {
                if (t - u < 669920261) {
                    t ^= (t ^ seed) - Integer.rotateRight(669920261, seed & 31);
                } else {
                    t = (0x27ee2c05 ^ t) - (u - t);
                }
            }

            // Casting to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather
            // than a negative int. The denominator is therefore at least 1 and never zero.
            out[i] = xs[i] * (((Integer.rotateLeft(669920261, 21) ^ t ^ u) & 127) + 1.0)
                    / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 chars read last to first, cutting after a char whenever bits 1 and 2 of
     * the mixed state are both 0. The pieces concatenate to the reversed prefix, so "abc" yields
     * pieces that join to "cba". No piece is empty.
     */
    public List<String> splitByMask(String s) {
        int t = seed;
        int v = 669920187;
        int u = Integer.reverse(t) ^ 0x27ee2bbb;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int z = 3; z > 0; z--) {
                // Three rounds with z = 3, 2, 1; the second branch runs only when the rotated u
                // equals the round number.
                if (Integer.rotateRight(u, u & 31) != z) {
                    u ^= t * u - ((seed | t) ^ t & 0x24a);
                } else {
                    v ^= seed + t + (v << (v & 31));
                }
            }

            int sh = t & 31;
            int m = Integer.rotateRight(t, sh) - (v ^ v);

            // XOR with highestOneBit clears v's top set bit, and the low two bits then pick one of
            // four cases.
            switch (3 & (Integer.highestOneBit(v) ^ v)) {
                case 0 -> v += m;
                case 1 -> v = v + v + t * t;
                case 2 -> m = Integer.rotateLeft(v, sh);
                default -> m -= Integer.rotateLeft(t, sh);
            }

            int vsh = v & 31;
            t += Integer.rotateRight(v, vsh);
            u = v >> vsh ^ m;

            cur.append(c);

            // Mask 6 tests bits 1 and 2 together, so a cut needs both to be 0.
            if (((Integer.rotateLeft(v, 24) - u ^ t) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes one token with seed into an int, built on t = seed ^ token. v is replaced by t + token
     * unless (seed + t) * 961 wraps to exactly 669920706.
     */
    public int mixWithHelper(int token) {
        int t = seed ^ token;
        int u = Integer.reverseBytes(t) ^ 0x27ee2dc2;
        // Reads as u ^ (Integer.rotateRight(u, token & 31) - ((t | token) ^ (t & 0x1e9))).
        int v = u ^ Integer.rotateRight(u, token & 31) - ((t | token) ^ t & 0x1e9);

        if ((seed + t) * 961 != 669920706) {
            v = t + token;
        } else {
            t += v << (t & 31);
        }

        int w = 669920706 + ((t + 669920706) * 167 + ((token | t) ^ t & 0x289));
        int x = Integer.rotateRight(w, t & 31) + v * w;
        int y = t - (w - w - (t - x));

        return y - (y - x) ^ Integer.rotateLeft(w, 1) - x;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the fingerprints of entries 0 through i. out[i]
     * ^ out[i - 1] therefore recovers entry i's own fingerprint, for at most the first 32 entries.
     */
    public long[] xorLongs(int[] xs) {
        int t = seed;
        int v = 669920905;
        int u = Integer.bitCount(t) ^ 0x27ee2e89;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int w = u + u * t;
            // Three rounds that feed v and t into each other; w stays fixed for all three.
            for (int j = 0; j < 3; j++) {
                v += Integer.rotateLeft(w, v & 31) - (v + t) * 957;
                t = t - w ^ seed * v;
            }

            u = w - ((t ^ seed) - (t << (w & 31)));

            int y;
            // (u ^ t) == t holds only when u is 0.
            if ((u ^ t) == t) {
                t += t - seed - (u + v) * 185;
                y = v + ((u ^ x) - x * u);
            } else {
                // The two v terms cancel, so y equals x.
                y = v ^ (x ^ v);
            }
            v = y & 0x2a8 ^ (y | seed);

            int fp0 = Integer.rotateLeft(v, 18) + u ^ t;
            long fp = (((long) fp0) << 32) ^ (v & 0xFFFFFFFFL);
            acc = acc ^ fp;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text, with null as "", plus a hex
     * suffix. The suffix comes from t and u, which evolve per position from seed alone. For a
     * given seed, the i-th string therefore always gets the same suffix whatever its text.
     */
    public java.util.Map<String,Integer> countHashedStrings(String[] strs) {
        int t = seed;
        int u = Integer.reverseBytes(t) ^ 0x27ee2c57;

        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String raw = strs[i];
            int h = (raw == null) ? 0 : raw.hashCode();

            int w = t ^ Integer.rotateLeft(u, t & 31);
            int loop = 2;
            // The do-while runs twice, subtracting the same amount each time.
            do {
                w = w - (669920343 + seed) + (669920343 >>> (seed & 31));
            } while (--loop > 0);

            int z = w + (((w | seed) ^ w & 0xfa) + (Integer.lowestOneBit(seed) ^ w));
            int y = u ^ (u >>> 23 ^ z - u);

            Integer.rotateLeft(669920343, h & 31);
            for (int j = 0; j < 2; j++) {
                y ^= Integer.rotateLeft(y, 23);
            }

            u = y ^ 0x27ee2c57;
            t = z + seed;

            // & 31 limits the suffix to "0" through "1f"; getOrDefault then counts repeats in
            // first-seen order.
            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(669920343, 8) + u ^ t) & 31);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Reads at most the first 32 entries in order, puts x ^ u into one of 14 buckets keyed 0 to
     * 13, and returns them in ascending key order through the TreeMap.
     */
    public Map<Integer, List<Integer>> groupByMod14(int[] xs) {
        int t = seed;
        int v = 669920384;
        int u = Integer.bitCount(t) ^ 0x27ee2c80;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int p = v ^ (t >>> (t & 31)) + (u >>> (u & 31));
            int q = u - (t ^ p ^ t + p);
            t = (seed + q) * 519 ^ q + x;

            // The switch expression gives w: 0 and 1 have their own arms, and 2 and 3 share the
            // default.
            int w = switch ((Integer.highestOneBit(q) ^ p) & 3) {
                case 0 -> p ^ (t - seed - (q + t) * 757);
                case 1 -> p ^ (p ^ p);
                default -> p - (t << (seed & 31) ^ (p ^ q));
            };

            u = Integer.rotateRight(q, q & 31) + (seed + w);
            v = (w + u) * 339;

            for (int j = 0; j < 2; j++) {
                // Two rounds, each comparing a masked mix of t and u with 18 as signed ints.
                if (((t | u) ^ t & 0x42) < 18) {
                    t = t * seed + (u ^ x);
                } else {
                    v ^= Integer.rotateLeft(v, t & 31);
                }
            }

            // Clearing the sign bit keeps the key in 0 to 13; for example, -1 becomes 2147483647,
            // which is 1 mod 14.
            int out0 = ((Integer.rotateLeft(v, 4) - u ^ t) & Integer.MAX_VALUE) % 14;

            List<Integer> list = out.get(out0);
            if (list == null) {
                list = new ArrayList<>();
                out.put(out0, list);
            }
            list.add(x ^ u);
        }

        return out;
    }

    /**
     * Splits the first 64 chars read last to first, so the pieces concatenate to the reversed
     * prefix. A cut follows any char after which bits 0 and 2 of the mixed state are both 0. No
     * piece is empty.
     */
    public List<String> splitByBits(String s) {
        int t = seed;
        int v = 669920962;
        int u = Integer.bitCount(t) ^ 0x27ee2ec2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            t = (t ^ u) + (t + v) * 591;
            int m = seed ^ t ^ (t ^ c) ^ v;
            v = (Integer.reverseBytes(t) ^ t) - (m + t) * 357;
            u -= (Integer.bitCount(c) ^ v) - (u >> (v & 31));

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(v, k & 31) == t) {
                    u ^= v * u;
                } else {
                    v += (seed ^ t) + Integer.rotateLeft(u, v & 31);
                }
            }

            int z = 1;
            // With z starting at 1 the body runs once, with z = 0.
            while (z-- > 0) {
                if (v - z < 26) {
                    u ^= (u >> (v & 31)) + ((u | u) ^ u & 0x83);
                } else {
                    t += u ^ v;
                }
            }

            cur.append(c);

            // Mask 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(v, 30) ^ t ^ u) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Builds a histogram of the first 64 chars, read in order, in 10 buckets. Each char adds a
     * weight of 1 to 4, from (u & 3) + 1, so the totals sum to between n and 4n, and null or ""
     * gives all zeros.
     */
    public int[] countCharBuckets10(String s) {
        int v = 669920694;
        int u = Integer.bitCount(seed) ^ 0x27ee2db6;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] h = new int[10];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int sh = u & 31;
            int r = Integer.rotateRight(v, sh);
            int d = r - seed;
            int w = u ^ (Integer.rotateRight(u, sh) ^ d);
            int y = w ^ r - r - v * w;
            int z = y - ((y + r) * 489 + (y >>> (y & 31)));
            u = z & 0x15a ^ (z | r);

            for (int k = 0; k < 2; k++) {
                // Signed test against k = 0 and 1, so any negative r + seed takes the first
                // branch.
                if (r + seed < k) {
                    r = r & 0x9c ^ (r | v) ^ (u ^ c);
                } else {
                    r -= Integer.bitCount(seed) ^ v;
                }
            }

            v -= (u >>> (v & 31)) + (u - c);

            // Clearing the sign bit keeps the index in 0 to 9.
            h[((Integer.rotateLeft(v, 8) - u ^ r) & Integer.MAX_VALUE) % 10] += (u & 3) + 1;
        }

        return h;
    }

    /**
     * Hashes the first 64 chars of s with secret into an int. null and "" hash identically, as
     * does any text that agrees in its first 64 chars. secret enters only through k = secret ^
     * seed.
     */
    public int hashStringWithSeed(String s, int secret) {
        int k = secret ^ seed;
        int u = 669920192;
        int t = Integer.bitCount(k) ^ 0x27ee2bc0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Multiplying by c makes each char's code scale the step; a char of 0 makes m zero.
            int m = (t ^ Integer.rotateLeft(t, k & 31) + Integer.rotateLeft(k, u & 31)) * c;
            k += k << (m & 31);
            int y = (m ^ k) - (m + k);
            int w = y - (Integer.highestOneBit(y) ^ y);
            u -= (seed + k) * 725 - Integer.rotateLeft(w, w & 31);
            t = w + (k - w ^ (Integer.lowestOneBit(w) ^ u));

            // Two rounds with z = 0 and 1. The test compares highestOneBit(t) ^ u with the round
            // number to pick the XOR operand.
            for (int z = 0; z < 2; z++) {
                t ^= (Integer.highestOneBit(t) ^ u) != z
                        ? k * k ^ (k + u) * 899
                        : ((seed | k) ^ k & 0xeb) - (u + u) * 221;
            }
        }

        return Integer.rotateLeft(u, 23) + t ^ k;
    }

    /**
     * Reads at most the first 32 entries in order and puts x ^ u into one of five buckets keyed 0
     * to 4. The LinkedHashMap lists buckets in the order each was first filled, not by key.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] xs) {
        int t = seed;
        int v = 669920290;
        int u = Integer.bitCount(t) ^ 0x27ee2c22;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int sh = u & 31;
            // Reads as t - ((v >> sh) ^ ((t | x) ^ (t & 0x25))).
            int s = t - (v >> sh ^ ((t | x) ^ t & 0x25));

            // True only when shifting s left by v's low five bits gives exactly 1, which needs
            // shift 0 and s = 1.
            if (s << (v & 31) == 1) {
                s ^= (v + v) * 229 - (Integer.lowestOneBit(x) ^ u);
            } else {
                v += u * s ^ s >>> (s & 31);
            }

            // Reads as ((v | s) ^ (v & 0xbf)) != v; when this holds, u and s absorb v before the
            // bucket is chosen.
            if (((v | s) ^ v & 0xbf) != v) {
                u ^= Integer.rotateRight(v, sh);
                s -= v + u;
            }

            sh = u & 31;
            t = s + ((s | s) ^ s & 0xe7 ^ Integer.rotateRight(s, sh));
            v = Integer.rotateLeft(u, sh);

            // Clearing the sign bit keeps the key in 0 to 4.
            int out0 = ((Integer.rotateLeft(v, 10) ^ t ^ u) & Integer.MAX_VALUE) % 5;

            List<Integer> list = res.get(out0);
            if (list == null) {
                list = new ArrayList<>();
                res.put(out0, list);
            }
            list.add(x ^ u);
        }
        return res;
    }

    /**
     * Copies src into a new map whose keys are salt, then the key text, then the full hex of a
     * mixed value; values are turned into text with String.valueOf. A null src gives an empty map,
     * a null salt acts as "", and there is no size cap. The suffix depends on the key's hash and
     * on all earlier entries.
     */
    public java.util.Map<String,String> rekeyMap(java.util.Map<String,String> src, String salt) {
        int t = seed;
        int v = 669920182;
        int u = Integer.bitCount(t) ^ 0x27ee2bb6;

        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        if (src == null) return out;

        String pre = (salt == null) ? "" : salt;

        for (java.util.Map.Entry<String,String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            // t is never reassigned in the loop, so it stays equal to seed throughout.
            v += v - t - (t ^ t);

            for (int g = 0; g < 2; g++) {
                // Two rounds, each adding seed + v to u.
                u += seed + v;
            }

            int w = u + (u * t + ((t | u) ^ t & 0x33b));
            u = w - (Integer.rotateRight(v, w & 31) + (w >> (kh & 31)));

            // The value is not masked, so the suffix is 1 to 8 lowercase hex chars. Colliding
            // output keys keep the later value.
            String outKey = pre + key
                    + Integer.toHexString(Integer.rotateLeft(v, 24) - u ^ t);

            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * A pure function of token and seed with no loop or branch.
     */
    public int mixSingle(int token) {
        int t = seed ^ token;
        Integer.bitCount(t);

        int u = t * 669920411;
        // The shift binds before ^, so this is (669920411 << (token & 31)) ^ (...).
        int v = 669920411 << (token & 31) ^ ((t + token) * 827 ^ 838444505 * t);

        return v ^ Integer.rotateLeft(669920411 - (u >> (v & 31) ^ v * 669920411), 20) - u;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, and an empty array for null. Each
     * output byte depends on k, seed, its input byte and the state left by earlier bytes.
     */
    public byte[] scrambleBytesAlt(byte[] bs, int k) {
        int t = k ^ seed;
        int u = 669920453;
        int v = Integer.reverse(t) ^ 0x27ee2cc5;

        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] outb = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bs[i];

            // taps is rebuilt from the current v, u and t for each byte, and its three entries are
            // applied to v in order.
            int[] taps = {v ^ v, (v + v) * 165, u * t};
            for (int j = 0; j < 3; j++) {
                v -= (taps[j] ^ v) - (v + v);
            }

            // t ^ t is 0, so the first branch runs for every non-zero byte and the second only for
            // zero bytes.
            if ((t ^ t) != b) {
                t = (seed + u) * 235 + ((v >>> (seed & 31)) + u);
            } else {
                u -= t << (b & 31);
            }

            // b is sign-extended here, so byte 0xFF subtracts as -1.
            t -= ((t | u) ^ t & 0x330) + (t - b);
            // The arithmetic shift by seed's low five bits keeps u's sign.
            u = (u ^ (v + seed) * 231) >> (seed & 31);

            outb[i] = (byte) (Integer.rotateLeft(u, 24) ^ t ^ v);
        }

        return outb;
    }

    /**
     * Returns one int for each of the first 32 entries. u and t carry across iterations, so each
     * output depends on all earlier inputs.
     */
    public int[] mixInts(int[] xs) {
        int u = 669920519;
        int t = Integer.reverseBytes(seed) ^ 0x27ee2d07;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int sum = u + t;
            int d = t - (sum * sum + (seed ^ u));
            int p = d * u;
            int w = p + (Integer.rotateLeft(d, x & 31) ^ p >>> (u & 31));
            t = d + (d + seed);
            int z = u - (w * x - (x + w) * 953);

            // Low two bits of t * w pick a case: 0 and 1 have their own cases, and 2 and 3 share
            // the default.
            switch (t * w & 3) {
                case 0 -> w -= w - z;
                case 1 -> z -= ((z | t) ^ z & 0x375) - t * seed;
                default -> w += ((t | w) ^ t & 0x1e2) - (z >> (seed & 31));
            }

            u = z + ((t + z) * 71 ^ ((seed | t) ^ t & 0x115));

            out[i] = Integer.rotateLeft(u, 16) ^ w ^ t;
        }

        return out;
    }

    /**
     * Reads at most the first 32 entries, puts x ^ t into one of 12 buckets keyed 0 to 11 using
     * the t updated on that step, and returns them in ascending key order.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] xs) {
        int u = 669920060;
        int t = Integer.reverse(seed) ^ 0x27ee2b3c;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int w = (u ^ x) + (u << (seed & 31));

            switch ((w ^ w) & 3) {
                case 0 -> t = w + seed;
                case 1 -> w = w * w ^ u - t;
                case 2 -> w -= Integer.bitCount(t) ^ u;
                default -> u ^= (u + t) * 201;
            }

            int y = w ^ (Integer.rotateLeft(t, seed & 31) ^ ((w | x) ^ w & 0x1c9));
            t += t + t - (u >> (seed & 31));

            // Clearing the sign bit keeps the key in 0 to 11.
            int key = ((y ^ Integer.rotateLeft(u, 27) ^ t) & Integer.MAX_VALUE) % 12;

            List<Integer> list = res.get(key);
            if (list == null) {
                list = new ArrayList<>();
                res.put(key, list);
            }
            list.add(x ^ t);
        }

        return res;
    }

    /**
     * Builds a histogram of the first 64 chars, read in order, in 13 buckets, with weight 1 to 4
     * per char from (u & 3) + 1. null or "" gives all zeros.
     */
    public int[] countCharBuckets13(String s) {
        int t = seed;
        int v = 669920148;
        int u = Integer.bitCount(t) ^ 0x27ee2b94;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[13];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            u = u + ((Integer.reverseBytes(t) ^ v) + Integer.rotateRight(u, seed & 31)) - (v - v);
            Integer.highestOneBit(c);
            t = v * v ^ (seed + v) * 77;

            int j = 1;
            // With j starting at 1 the body runs once, with j = 0.
            while (j-- > 0) {
                int w = v - ((u >> (v & 31)) - ((t | u) ^ t & 0x152));
                v = w ^ (w ^ j ^ ((u | j) ^ u & 0x1c8));
            }

            h[((Integer.rotateLeft(v, 18) + u ^ t) & Integer.MAX_VALUE) % 13] += (u & 3) + 1;
        }

        return h;
    }

    public long hashMatrix(int[][] grid) {
        int t = seed;
        int u = Integer.reverseBytes(t) ^ 0x27ee2d42;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {

            int[] row = grid[r];
            // A null row is skipped without touching the state, so it hashes the same as a missing
            // row.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {

                int x = grid[r][c];

                int k = u ^ 669920578 >> (t & 31);
                // Three rounds with j = 0, 1, 2; j scales t's self-multiply only in the else
                // branch.
                for (int j = 0; j < 3; j++) {
                    if ((Integer.reverseBytes(669920578) ^ t) < k) {
                        k ^= 0x27ee2d42 ^ x;
                    } else {
                        t += t * j + (t - 669920578);
                    }
                }

                int w = k + (t + k) * 837;
                u = w - (Integer.rotateLeft(669920578, x & 31) ^ ((t | w) ^ t & 0x1f3));
            }
        }

        int out0 = Integer.rotateLeft(669920578, 27) + u ^ t;
        long hi = ((long) out0) << 32;
        long lo = 669920578 & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly ragged grid into a long, skipping null
     * rows. Each row is read right to left. The high half comes from out0 and the low half is v.
     */
    public long hashMatrixLong(int[][] grid) {
        int t = seed;
        int v = 669920770;
        int u = Integer.reverseBytes(t) ^ 0x27ee2e02;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {

            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {

                // Reads each row backwards within its first 16 columns; for example, cols = 3
                // reads columns 2, 1, 0.
                int x = grid[r][cols - 1 - c];

                int w = v * t - (u >>> (seed & 31)) + v;
                u -= t - x ^ (w ^ w);

                int k = 2;
                // The do-while runs twice, with k = 2 and then 1, and k only enters the u update.
                do {
                    t = (w | x) ^ w & 0xef;
                    u -= (t | k) ^ t & 0x2e1 ^ t - seed;
                } while (--k > 0);

                int y = w - t - (Integer.lowestOneBit(t) ^ t);
                v = (seed ^ t) + ((t | t) ^ t & 0x50) ^ y;
            }
        }

        int out0 = Integer.rotateLeft(v, 9) + u ^ t;
        long hi = ((long) out0) << 32;
        // The mask keeps a negative v from setting the high 32 bits.
        long lo = (v & 0xFFFFFFFFL);
        return hi ^ lo;
    }

    /**
     * Splits the first 64 chars in order, cutting after any char when bit 1 of the mixed state is
     * 0. The pieces concatenate to that prefix and none is empty.
     */
    public List<String> splitByBitsAlt(String s) {
        int t = seed;
        int v = 669920133;
        int u = Integer.reverseBytes(t) ^ 0x27ee2b85;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Four rounds. v and u stay fixed inside, so t moves by the same amount each round.
            for (int z = 4; z > 0; z--) {
                int step = t - (Integer.reverse(v) ^ u);
                t = step - (v ^ seed);
            }

            int w = (u + t) * 323 ^ (v ^ u);

            // The first branch runs only when v * v wraps to exactly w.
            if (v * v == w) {
                t -= Integer.rotateLeft(w, t & 31) - (t << (seed & 31));
                v ^= v >>> (w & 31);
            } else {
                t = seed * v + (w ^ c);
            }

            u = w + t;
            Integer.rotateLeft(v, c & 31);
            v = Integer.lowestOneBit(u) ^ t;

            cur.append(c);

            if (((Integer.rotateLeft(v, 8) - u ^ t) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Builds one mixed int from each of the first 32 entries, then sorts those mixed values. The
     * result is ordered by value and does not map back to input positions.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int t = seed;
        int v = 669920296;
        int u = Integer.reverse(t) ^ 0x27ee2c28;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int p = u + (v << (t & 31));
            int w = p + (((v | p) ^ v & 0x35a) - ((p | seed) ^ p & 0x16a));
            int y = v ^ t - seed;

            if ((Integer.bitCount(y) ^ y) < 11) {
                t ^= y >>> (y & 31);
                w = (w & 0xf2 ^ (w | y)) + t * y;
            } else {
                y -= (seed + t) * 15;
            }

            v = y + ((t ^ w) - y * w);
            int sh = v & 31;
            u = w + (Integer.rotateLeft(w, sh) ^ (t + x) * 653);

            // Low two bits of the rotated u pick one of four cases.
            switch (Integer.rotateLeft(u, sh) & 3) {
                case 0 -> v -= v;
                case 1 -> u -= seed ^ u;
                case 2 -> t -= u >> (x & 31);
                case 3 -> u ^= seed * u - (v >>> (t & 31));
                default -> v += v >>> (t & 31);
            }

            out[i] = Integer.rotateLeft(v, 29) ^ t ^ u;
        }

        // Insertion sort: descending when requested, otherwise ascending.
        for (int i = 1; i < n; i++) {
            int x = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values stop the shift and keep their order.
            // Tracing ascending on [3, 1, 2]: i = 1 moves 3 right to give [1, 3, 2], then i = 2
            // moves 3 right again to give [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }

        return out;
    }

    /**
     * Builds a histogram of the first 64 chars, read last to first, in 15 buckets, with weight 1
     * to 4 per char. null or "" gives all zeros.
     */
    public int[] countCharBuckets15(String s) {
        int t = seed;
        int v = 669920508;
        int u = Integer.reverse(t) ^ 0x27ee2cfc;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[15];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int w = v ^ (u ^ c);

            int k = 4;
            // Four rounds with k = 3, 2, 1, 0 inside the body.
            while (k-- > 0) {
                if (Integer.rotateRight(t, t & 31) < t) {
                    w ^= w ^ c;
                } else {
                    t = (t + k) * 941 - ((w | k) ^ w & 0x1fe);
                }
            }

            int z = t + Integer.rotateLeft(u, t & 31);
            v = w - (z + z);
            t = z + ((Integer.bitCount(seed) ^ z) + ((z | c) ^ z & 0x84));

            // Low two bits of v, rotated by the char's low five bits, pick one of four cases.
            switch (Integer.rotateRight(v, c & 31) & 3) {
                case 0 -> t += ((seed | v) ^ v & 0xef) - (t + t);
                case 1 -> v += u - u;
                case 2 -> v += ((seed | t) ^ t & 0x3ca) - (Integer.reverseBytes(t) ^ v);
                case 3 -> u *= v;
                default -> t = (seed | v) ^ v & 0x17;
            }

            h[((Integer.rotateLeft(v, 21) + u ^ t) & Integer.MAX_VALUE) % 15] += (u & 3) + 1;
        }

        return h;
    }

    /**
     * Combines two ints into one. a also enters on its own through v, so combineInts(1, 2) and
     * combineInts(2, 1) share t and u but start from different v.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x27ee2bef;

        int v = 669920239 - (u + a) * 169;
        int w = t + (v - v + (a + v));

        for (int i = 2; i > 0; i--) {
            // Two rounds; a signed comparison decides whether w or u absorbs the other.
            if ((w ^ u) > w) {
                w ^= Integer.rotateRight(u, u & 31) + (u >> (v & 31));
            } else {
                u += ((v | seed) ^ v & 0x249) - (v << (seed & 31));
            }
        }

        int y = w - u ^ u;

        int j = 3;
        // The do-while runs three times, with j = 3, 2, 1 feeding the v update.
        do {
            w ^= (v | v) ^ v & 0x295;
            v ^= ((y | j) ^ y & 0x16d) - (y << (y & 31));
        } while (--j > 0);

        return y + ((y + v) * 539 - seed * y) ^ (w ^ Integer.rotateLeft(v, 20));
    }

    public int combineIntsAlt(int a, int b) {
        int t = b ^ a ^ seed;
        int u = Integer.bitCount(t) ^ 0x27ee2eca;

        int w = (u + seed) * 467 + (t - seed);

        // Three rounds that fold seed and u into w.
        for (int i = 3; i > 0; i--) {
            int p = w ^ (w + seed) * 257 + (w + seed);
            w = p + (Integer.bitCount(seed) ^ u ^ (669920970 + p) * 893);
        }

        int v = u + w ^ w * u;
        int y;
        if (w - u < a) {
            y = u ^ (u >>> (u & 31)) + (Integer.lowestOneBit(w) ^ w);
            w = (Integer.highestOneBit(a) ^ y) + ((seed | y) ^ y & 0x1cc);
        } else {
            y = u << (v & 31);
        }

        return v ^ v ^ y ^ (Integer.rotateLeft(v, 22) ^ w);
    }

    /**
     * Returns one byte for each of the first 32 input bytes, and an empty array for null. Each
     * output byte depends on k, seed, its input byte and the state left by earlier bytes.
     */
    public byte[] scrambleBytesB(byte[] bs, int k) {
        int t = k ^ seed;
        int u = 669920503;
        int v = Integer.reverse(t) ^ 0x27ee2cf7;

        int n = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] outb = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bs[i];

            int w = v + (v + v);
            u += w;
            // The addition binds first, so v = w ^ (u + b), with b sign-extended.
            v = w ^ u + b;

            switch (t - t & 3) {
                case 0 -> v += b;
                case 1 -> u += t ^ t;
                case 2 -> {
                    u = u & 0x2be ^ (u | b);
                    u += t << (b & 31);
                }
                case 3 -> u -= Integer.highestOneBit(v) ^ t;
                default -> t -= u - t;
            }

            int y = t + (((t | v) ^ t & 0x1a5) + (seed + v));
            t = y + (y << (v & 31) ^ (Integer.highestOneBit(u) ^ v));

            // The cast keeps the low 8 bits of the mixed int.
            outb[i] = (byte) (Integer.rotateLeft(u, 4) ^ t ^ v);
        }

        return outb;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the fingerprints of entries 0 through i, for at
     * most the first 32 entries.
     */
    public long[] accumulateLongs(int[] xs) {
        int t = seed;
        int v = 669920052;
        int u = Integer.reverseBytes(t) ^ 0x27ee2b34;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int w = ((t | x) ^ t & 0x1af) - ((u ^ u + t) - v);
            u = (v << (t & 31)) - (w + w);

            // Low two bits of v + t pick a case; 1 leaves the state unchanged, and 3 uses the
            // default.
            switch (v + t & 3) {
                case 0 -> t += (u << (seed & 31)) - seed * t;
                case 1 -> {
                }
                case 2 -> u = Integer.rotateRight(v, v & 31) + (u ^ seed);
                default -> t += (v ^ v) - (Integer.reverse(x) ^ u);
            }

            v = Integer.rotateRight(t, u & 31);

            int fp0 = Integer.rotateLeft(v, 31) - u ^ t;
            // Packs fp0 high and v low; the mask stops v's sign bits from reaching the high half.
            long fp = ((long) fp0 << 32) ^ (v & 0xFFFFFFFFL);

            acc = acc ^ fp;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by (m & 127) + 1 over |u| + 1. The factor is finite and
     * positive, so signs, NaN and infinities carry through.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int t = seed;
        int v = 669920453;
        int u = Integer.reverseBytes(t) ^ 0x27ee2cc5;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern feed the state; for example, 1.0 gives x32 =
            // 0.
            int x32 = (int) Double.doubleToLongBits(xs[i]);

            int[] taps = new int[2];
            int w = t + (Integer.reverseBytes(v) ^ t);
            taps[0] = w >> (u & 31);
            taps[1] = Integer.reverse(seed) ^ v;

            // Two rounds, each using one tap's low five bits as an unsigned shift of w.
            for (int j = 0; j < 2; j++) {
                v -= (w >>> (taps[j] & 31)) - (u << (v & 31));
            }

            u += u * u;
            int y = w - (((w | v) ^ w & 0x26a) - ((u | seed) ^ u & 0x3c8));
            v = v + x32 + ((y | seed) ^ y & 0x203);
            t = y - ((y | u) ^ y & 0x1bc);

            out[i] = xs[i] * (((Integer.rotateLeft(v, 7) - u ^ t) & 127) + 1.0)
                    / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * A pure function of token and seed. c folds the token in, and u absorbs seed * c four times
     * before the final mix.
     */
    public int mixOne(int token) {
        int t = seed ^ token;
        int u = Integer.bitCount(t) ^ 0x27ee2ee8;
        int c = 669921000 - ((token | 0x27ee2ee8) ^ 0xe8);

        Integer.rotateRight(c, t & 31);

        for (int z = 0; z < 4; z++) {
            u -= (u ^ u) + seed * c;
        }

        int w = u - (c + u);
        return w + c ^ t ^ Integer.rotateLeft(c, 18) ^ w;
    }

    public java.util.Map<String,Integer> countTrimmedStrings3(String[] strs) {
        int t = seed;
        int v = 669920953;
        int u = Integer.reverseBytes(t) ^ 0x27ee2eb9;

        int n = (strs == null) ? 0 : Math.min(strs.length, 32);

        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String raw = strs[i];
            int h = (raw == null) ? 0 : raw.hashCode();

            int w = u + (u + u) * 459;
            int y = w + t;
            if (y * 41 >= w) {
                // Unsigned shift by the hash's low five bits, so t is non-negative afterwards
                // unless that count is 0.
                t >>>= h & 31;
                v -= t - seed - ((seed | v) ^ v & 0x35e);
            } else {
                w += y + (Integer.bitCount(w) ^ v);
            }

            u = w + (seed * t - (v - w));
            t ^= u;

            // Three rounds, each comparing the rotated v with t as signed ints.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(v, u & 31) >= t) {
                    t ^= (t >> (t & 31)) + (u << (h & 31));
                } else {
                    u = ((v | t) ^ v & 0x3b6) - u * v;
                }
            }

            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(v, 16) ^ t ^ u) & 31);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }

        return m;
    }

    /**
     * Builds a histogram of the first 64 chars, read last to first, in 12 buckets. Unlike the
     * other bucket counters, the weight 1 to 4 comes from (lhs & 3) + 1.
     */
    public int[] countCharBuckets12(String s) {
        int t = seed;

        Integer.reverseBytes(t);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] h = new int[12];

        int acc = 669920718;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int lhs = Integer.rotateLeft(t, seed & 31);
            t = (t + (acc >> (acc & 31))) * lhs;

            int j = 2;
            // Two rounds with j = 1 and then 0 inside the body.
            while (j-- > 0) {
                if ((seed ^ lhs) == acc) {
                    t = (acc ^ lhs) + (acc + c);
                } else {
                    acc ^= (t | j) ^ t & 0x2ad ^ t >>> (lhs & 31);
                }
            }

            // Clearing the sign bit keeps sig in 0 to 11.
            int sig = ((Integer.rotateLeft(acc, 15) - lhs ^ t) & Integer.MAX_VALUE) % 12;
            h[sig] = h[sig] + ((lhs & 3) + 1);
        }

        return h;
    }

    /**
     * Scans at most the first 32 entries and returns the index of the last one whose check equals
     * t, or -1 when none match or xs is null or empty. u carries from one entry to the next, so
     * earlier entries affect later checks.
     */
    public int findMatch(int[] xs, int t) {
        int u = seed ^ t;
        int v = 669920275;
        int w = Integer.reverseBytes(u) ^ 0x27ee2c13;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int m = u + (u >>> (u & 31)) ^ (w >>> (seed & 31)) - (v - w);

            Integer.highestOneBit(v);
            for (int k = 0; k < 4; k++) {
                v += seed ^ w;
            }

            // Three rounds. Each resets v from the current m before m is stepped, so v reflects
            // the m from before the last step.
            for (int k = 0; k < 3; k++) {
                v = (m | seed) ^ m & 0x25e;
                m -= (seed + w) * 625 ^ (w + m) * 985;
            }

            u = m - (w - x + (w >>> (m & 31)));

            if ((Integer.rotateLeft(v, 10) ^ u ^ w) == t) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Builds a histogram of the first 64 chars, read in order, in 13 buckets, with weight 1 to 4
     * per char from (u & 3) + 1. null or "" gives all zeros.
     */
    public int[] splitWordsCounts(String s) {
        int t = seed;
        int v = 669920885;
        int u = Integer.reverse(t) ^ 0x27ee2e75;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[13];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int w = u - (t + u + (Integer.reverse(u) ^ u));
            // Signed comparison after wrapping, so a large w can make the product negative and
            // take the else branch.
            if ((w + c) * 131 >= c) {
                t ^= (w ^ t) + Integer.rotateRight(t, t & 31);
                v += Integer.reverseBytes(w) ^ t ^ Integer.rotateLeft(t, c & 31);
            } else {
                w -= seed ^ w;
            }

            int y = w ^ (w + v) * 993 + ((w | v) ^ w & 0x3b4);
            int z = Integer.bitCount(c) ^ y;
            int d = t - (z ^ v << (seed & 31));
            u = y + d * c;
            int sh = u & 31;
            t = d ^ u >> sh;

            switch (v * c & 3) {
                case 0 -> t -= t * c - ((c | u) ^ u & 0x99);
                case 1 -> v += (u + u) * 841 + ((u | seed) ^ u & 0x1e0);
                case 2 -> t ^= (t >> (t & 31)) + Integer.rotateRight(v, v & 31);
                case 3 -> u ^= (seed + v) * 251;
                default -> v -= Integer.rotateRight(u, sh);
            }

            // Clearing the sign bit keeps idx in 0 to 12.
            int idx = ((Integer.rotateLeft(v, 6) - u ^ t) & Integer.MAX_VALUE) % 13;
            h[idx] = h[idx] + ((u & 3) + 1);
        }

        return h;
    }

    /**
     * Emits one char in the range 32 to 95 for each of the first 64 input chars, so null and ""
     * give "". Earlier chars reach later output through t, u and v.
     */
    public String encodeTextAlt(String s) {
        int t = seed;
        int v = 669920494;
        int u = Integer.bitCount(t) ^ 0x27ee2cee;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Reads as ((u | u) ^ (u & 0x290)) & 3; cases 0 and 1 have their own code, and 2 and 3
            // share the default block.
            switch (((u | u) ^ u & 0x290) & 3) {
                case 0 -> u = t * t + (u + t);
                case 1 -> t += (c + v) * 877;
                default -> {
                    int sh = u & 31;
                    u -= Integer.rotateRight(v, sh) ^ v >> sh;
                }
            }

            int w = Integer.reverseBytes(v) ^ v;
            v ^= w + (t & 0x230 ^ (t | seed));
            Integer.reverseBytes(seed);
            t = Integer.rotateRight(v, seed & 31) + (v - seed);

            sb.append((char) (((Integer.rotateLeft(v, 13) - u ^ t) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Passes the token through a new MixHasher2 on each call, then mixes that result with seed in
     * the same style as the other single-int mixers.
     */
    public int mixWithHelperAlt(int token) {
        MixHasher2 mh = new MixHasher2();
        int mixed = mh.mixSeedValue(token);

        int t = seed ^ mixed;
        int u = Integer.bitCount(t) ^ 0x27ee2c1c;
        int v = 669920284 + (t + t);

        switch ((t ^ v) & 3) {
            case 0 -> t ^= seed * t + (t + mixed) * 213;
            case 1 -> u = v ^ mixed;
            default -> u += Integer.reverse(seed) ^ u;
        }

        int p = (u + t) * 195;
        int w = p + ((mixed + t) * 409 ^ Integer.rotateRight(p, mixed & 31));
        int y = t + (v - w - (Integer.highestOneBit(t) ^ w));

        int k = 4;
        // The do-while runs four times, with k = 4, 3, 2, 1 scaling y in the test.
        do {
            if (y * k <= 7) {
                v -= (v | w) ^ v & 0x3c6;
            } else {
                w ^= v * w;
            }
        } while (--k > 0);

        return Integer.rotateLeft(v, 5) ^ y ^ w;
    }

    /**
     * Scans at most the first 32 entries and returns the index of the last one whose check equals
     * t, or -1 when none match. The running u, v and w make each check depend on earlier entries.
     */
    public int findIndexAlt(int[] xs, int t) {
        int u = seed ^ t;
        int v = 669920542;
        int w = Integer.reverseBytes(u) ^ 0x27ee2d1e;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            w -= Integer.rotateLeft(u, seed & 31);
            v = v + (v + x) * 329 + (Integer.lowestOneBit(seed) ^ w);

            // Low two bits of w - u pick a case: 0 and 1 have their own cases, and 2 and 3 share
            // the default.
            switch (w - u & 3) {
                case 0 -> u -= ((u | w) ^ u & 0x1b4) + (w - v);
                case 1 -> u -= (u + w) * 533 ^ ((seed | v) ^ v & 0x158);
                default -> v += x + v - (w << (w & 31));
            }

            if ((Integer.rotateLeft(v, 2) ^ u ^ w) == t) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    /**
     * A pure function of token and seed. sh, the token's low five bits, sets both the initial
     * shift and the final rotate.
     */
    public int mixSingleAlt(int token) {
        int t = seed ^ token;
        int u = Integer.reverse(t) ^ 0x27ee2e2f;
        int c = 0x27ee2e2f ^ Integer.reverseBytes(669920815);
        int sh = token & 31;
        int v = u - (c ^ u >>> sh);
        int w = 1339841630 + t;

        // Wrapping addition makes t + token equal t only when token is 0, so the first branch runs
        // for every non-zero token.
        if (t + token != t) {
            v = seed + t ^ (t + seed) * 875 + (t >>> (t & 31));
        } else {
            w -= Integer.rotateLeft(w, t & 31) ^ Integer.rotateRight(v, v & 31);
        }

        int y = t - (token + v + (Integer.lowestOneBit(t) ^ v));
        return Integer.rotateLeft(w + Integer.rotateLeft(w, sh), 1) - v ^ y;
    }

    /**
     * Returns one int for each of the first 32 entries. t, u and v carry across iterations, so
     * each output depends on earlier inputs.
     */
    public int[] transformIntsAlt(int[] xs) {
        int t = seed;
        int v = 669920843;
        int u = Integer.reverseBytes(t) ^ 0x27ee2e4b;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] outArr = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            // Signed comparison after a wrapping add decides whether u and t or only v are
            // updated.
            if (t + v <= u) {
                u ^= (t + seed) * 189;
                t = (t >> (seed & 31)) + (t ^ seed);
            } else {
                v ^= t * v ^ (Integer.reverse(u) ^ t);
            }

            int w = v - (x * v ^ (u ^ x));
            Integer.rotateLeft(t, t & 31);
            // Four rounds; each rotates t by w's current low five bits and adds the result to w.
            for (int k = 0; k < 4; k++) {
                w += Integer.rotateRight(t, w & 31);
            }

            u += (t ^ w) + (seed + t) * 237;
            v = w - (w + w + (t + t));

            outArr[i] = Integer.rotateLeft(v, 12) + u ^ t;
        }

        return outArr;
    }

    /**
     * Splits the first 64 chars in order, cutting after any char when bit 0 of the mixed state is
     * 0, and returns the pieces as an array. The pieces concatenate to that prefix and none is
     * empty.
     */
    public String[] splitWordsAlt(String s) {
        int t = seed;
        int v = 669920680;
        int u = Integer.bitCount(t) ^ 0x27ee2da8;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int p = t * u;
            v ^= ((u | v) ^ u & 0x17e) + (u ^ u);
            for (int k = 0; k < 2; k++) {
                v += u ^ v;
            }
            // Reads as (p & 0xc2) ^ (p | p).
            t = p & 0xc2 ^ (p | p);
            u += t * t;

            cur.append(c);

            if (((Integer.rotateLeft(v, 17) - u ^ t) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Produces max(0, min(count, 64)) longs, and a negative count gives an empty list. count also
     * enters the state through t = seed ^ count.
     */
    public List<Long> generateLongsAlt(int count) {
        int t = seed ^ count;
        int u = 669920763;
        int v = Integer.reverseBytes(t) ^ 0x27ee2dfb;

        List<Long> outStream = new ArrayList<>();

        int nn = Math.min(64, Math.max(0, count));
        for (int k = 0; k < nn; k++) {
            // idx counts down from nn - 1 to 0 and enters u through p.
            int idx = nn - 1 - k;

            v += (seed ^ u) + (v - v);
            int p = (u + idx) * 227;
            u = (p ^ Integer.bitCount(p)) + (t - t);

            for (int j = 0; j < 3; j++) {
                v -= (u ^ t) + ((u | v) ^ u & 0x52);
            }

            // The first branch runs only when (t + v) * 829 wraps to exactly u.
            if ((t + v) * 829 == u) {
                t += idx + u - Integer.rotateLeft(u, t & 31);
                v += (v + t) * 375 ^ (seed ^ u);
            } else {
                t += t ^ v;
            }

            int fp0 = Integer.rotateLeft(u, 7) - v ^ t;
            // Packs fp0 high and u low; the mask stops u's sign bits from reaching the high half.
            long fp = (((long) fp0) << 32) ^ (u & 0xFFFFFFFFL);
            outStream.add(fp);
        }

        return outStream;
    }
}
