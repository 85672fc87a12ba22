/*
 * Turns strings, ints, longs, doubles, arrays and string maps into deterministic hashes, scaled
 * copies, chunk lists, buckets, counts and rekeyed maps. All of them use wrapping 32-bit integer
 * mixing that starts from the instance's seed field. Each public method is self-contained: it
 * builds its working state in locals, walks its input once in a fixed order and then folds that
 * state into the return value. No method writes either field, so results depend only on the
 * arguments and the current seed, and calls can happen in any order. Inputs are capped: 64
 * characters, 32 array elements, 16 by 16 matrix cells or 64 generated items. A null input counts
 * as empty.
 */
package app.hash148;

import app.hash124.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Besides the two fields, all working state lives in method locals, so calls that share an
 * instance do not disturb each other as long as seed is not reassigned meanwhile.
 */
public final class HashMixer8 {

    public final long salt;
    /**
     * Public and mutable, and read by every method on every call. Assigning a new value changes
     * all later results, so keep it fixed wherever outputs such as rekeyed map keys must be
     * reproduced.
     */
    public int seed;

    /**
     * Fixed starting values make two freshly built instances give identical outputs for identical
     * inputs.
     */
    public HashMixer8() {
        this.seed = 916_371;
        this.salt = 497_915_926L;
    }

    /**
     * Returns a new array with each kept element multiplied by a factor in 1..128 and divided by a
     * divisor of at least 1. Since both are positive, signs and zeros survive, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] mixDoubles(double[] values) {
        // A null array gives length 0 and so an empty result; elements past index 31 are dropped,
        // not copied.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        int acc = seed;
        int u = 0x1DAD994A ^ Integer.reverse(acc);

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE-754 pattern reach the mixing state, so sign and
            // exponent do not steer it; for example 1.0 and 2.0 both give lo = 0.
            int lo = (int) Double.doubleToLongBits(values[i]);

            // & binds tighter than ^, so this compares (acc | lo) ^ (acc & 0x270) with 11. acc is
            // never reassigned here, so it stays equal to seed.
            if (((acc | lo) ^ acc & 0x270) != 11) {
                u = u + acc ^ ((seed | acc) ^ acc & 0xe0);
            } else {
                Integer.bitCount(u);
            }

            int k = ((seed | acc) ^ acc & 0x3a9) + ((lo | u) ^ u & 0x2d7);
            // Adds twice u to u, i.e. triples it modulo 2^32; u = 5 becomes 15.
            u += u + u;

            // The low 7 bits plus one give a multiplier from 1.0 to 128.0; a masked value of 0
            // yields 1.0 and 127 yields 128.0.
            double scale = (((Integer.rotateLeft(k, 18) - u ^ acc) & 0x7f) + 1.0);
            // Widening to double before Math.abs keeps Integer.MIN_VALUE positive, and the added 1
            // keeps the divisor at least 1 even when u is 0.
            double denom = Math.abs((double) u) + 1.0;
            out[i] = values[i] * scale / denom;
        }
        return out;
    }

    /**
     * Folds the first 64 characters into one int, visiting them from last to first. rounds is not
     * a loop count: it only enters once, XORed with seed, to start acc.
     */
    public int hashString(String text, int rounds) {
        int acc = rounds ^ seed;
        int u = Integer.bitCount(acc) ^ 0x1DAD9A51;

        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards, so "abc" is visited as 'c', 'b',
            // 'a'.
            char ch = safe.charAt(n - 1 - i);

            u += acc ^ seed;

            // k is computed from acc and seed only; the current character enters later, through
            // the inner loop.
            int k = acc ^ ((0x1DAD9A51 | acc) ^ 0x10) + (Integer.lowestOneBit(seed) ^ 0x1DAD9A51);

            // Three passes. The test uses wrapping multiplication, and highestOneBit(ch) is the
            // largest power of two not above ch, e.g. 64 for 'a' (97) and 0 for '\0'.
            for (int j2 = 0; j2 < 3; j2++) {
                if ((k + 497916497) * 939 >= 497916497) {
                    u = k - u ^ (Integer.highestOneBit(ch) ^ k);
                } else {
                    u = k - j2;
                }
            }

            // folded ^ folded is always 0, so the next acc is 497916497 ^ (u + u) and depends on u
            // alone.
            int folded = u ^ ch;
            int zero = folded ^ folded;
            acc = zero + (zero + 497916497 ^ u + u);
        }

        // For null or empty text the loop is skipped and the result comes only from rounds ^ seed
        // and the starting u.
        return Integer.rotateLeft(497916497, 20) ^ acc ^ u;
    }

    /**
     * Mixes up to 16 rows by 16 columns in row-major order. Rows may differ in length, since the
     * column count is taken per row. Returns a long whose high word is rotl(a, 2) ^ u ^ k and
     * whose low word is a.
     */
    public long hashMatrix(int[][] m) {
        int u = seed;
        int k = Integer.reverse(u) ^ 0x1DAD9B7E;
        int a = 497916798;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];

            // A null row gives zero columns, so it adds nothing and leaves the state unchanged.
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];

                int base = u + seed - u * x;
                // The rotation distance is seed's low 5 bits (0..31), so it is the same for every
                // cell.
                int t = base + (base * k - Integer.rotateLeft(a, seed & 0x1f));

                for (int p = 0; p < 1; p++) {
                    a -= t + k - t * a;
                    // Arithmetic shift: when t is negative, sign bits fill in from the left.
                    k += t >> (k & 0x1f);
                }

                a ^= k - t + (k + t) * 557;

                // Wrapping multiplication; the first branch runs only when a * k is exactly 28
                // modulo 2^32.
                if (a * k == 28) {
                    t = t + t + a * a + (k ^ x);
                } else {
                    k -= k ^ a;
                }

                u = a - x + Integer.rotateLeft(k, t & 0x1f) + t;
            }
        }

        // Shift binds before ^ and & binds before ^, so the int is shifted into the high half and
        // a, masked as unsigned, fills the low half.
        return (long) (Integer.rotateLeft(a, 2) ^ u ^ k) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Reads up to 64 characters front to back. seed0 is XORed with seed, so the same seed0 gives
     * different results on instances with different seeds.
     */
    public int hashStringSeeded(String text, int seed0) {
        int acc = seed0 ^ seed;
        int u = Integer.bitCount(acc) ^ 0x1DAD9ADE;

        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);

        int mix = 497916638;

        for (int i = 0; i < limit; i++) {
            // reverseBytes on the char widened to int moves its 16 bits into the top two bytes,
            // e.g. 'A' (0x41) becomes 0x41000000.
            int t = mix ^ (Integer.reverseBytes(safe.charAt(i)) ^ mix) - u * mix;
            acc ^= (t + acc) * 863;

            for (int j = 0; j < 3; j++) {
                // Three passes that subtract (t ^ u) minus acc rotated by seed's low 5 bits; acc
                // feeds back into each pass.
                acc -= (t ^ u) - Integer.rotateLeft(acc, seed & 0x1f);
            }

            // Bits shifted past bit 31 are lost; when seed's low 5 bits are 0 there is no shift.
            int x = acc << (seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                if ((u + x) * 33 <= 24) {
                    x ^= u + u ^ Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    x += acc - x;
                }
            }
            // mix carries this character's result into the t of the next one, chaining the
            // characters in order.
            mix = x + (x << (acc & 0x1f));
        }

        // + binds before ^, so this is (rotl(mix, 15) + u) ^ acc.
        return Integer.rotateLeft(mix, 15) + u ^ acc;
    }

    /**
     * Gives exactly one output character per input character, for at most 64, each between ' '
     * (32) and '_' (95).
     */
    public String scrambleString(String input) {
        int u = seed;
        int k = Integer.reverse(u) ^ 0x1DAD9A24;
        int acc = 497916452;

        String s = input == null ? "" : input;
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Equals u * (ch + 1) modulo 2^32; u = 3 with 'A' (65) gives 198.
            u += s.charAt(i) * u;
            int t = k * u;

            // acc ^ acc is 0 and the k terms cancel in the XOR chain, so h = acc + (k - u) + t +
            // (reverse(seed) ^ seed).
            int h = acc + (k - u + (acc ^ acc)) + t + (Integer.reverse(seed) ^ k ^ (k ^ seed));

            // k, u and t do not change inside this loop, so XORing the same value three times
            // leaves h XORed with it once.
            for (int j3 = 0; j3 < 3; j3++) {
                h ^= (k + u) * 147 + t;
            }

            // The rotation distance comes from u's low 5 bits and changes per character.
            acc = Integer.rotateLeft(h, u & 0x1f);

            // The low 6 bits (0..63) plus 32 map to printable ASCII from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 23) - k ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a fresh MixHasher2 on each call and XORs its mixIntValue result with seed before the
     * local mixing.
     */
    public int hashInt(int input) {
        MixHasher2 mh = new MixHasher2();
        int mixed = mh.mixIntValue(input) ^ seed;

        int acc = Integer.bitCount(mixed) ^ 0x1DAD99E1;
        int u = 497916385 - mixed + (Integer.lowestOneBit(mixed) ^ mixed);

        for (int j3 = 0; j3 < 3; j3++) {
            // Three passes; the rotation distance is seed's low 5 bits, so it is the same in each
            // pass.
            u = (u + acc) * 507 + Integer.rotateRight(mixed, seed & 0x1f);
        }

        // * binds before ^, so this is mixed ^ (acc * acc).
        int sq = mixed ^ acc * acc;
        int t = u - (sq * seed + (seed + sq) * 81);
        return sq ^ (acc ^ sq ^ (t + acc) * 217) ^ Integer.rotateLeft(t, 13) + acc;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex tag and whose values are String.valueOf
     * of the input values, in the input's iteration order. u and acc carry from entry to entry, so
     * a key's tag depends on every entry before it.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int u = seed;
        int acc = Integer.reverse(u) ^ 0x1DAD9A47;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map instead of throwing.
        if (input == null) {
            return out;
        }

        // A null prefix adds nothing in front of the key.
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int step = acc + ((Integer.bitCount(seed) ^ u) - (u + u));
            u -= step + kh;
            int mix = step + u * u;

            for (int j = 0; j < 2; j++) {
                // Unsigned shift by u's own low 5 bits; the first branch needs the result to be
                // exactly 13.
                if (u >>> (u & 0x1f) == 13) {
                    // u ^ u is 0, so u is set to the constant alone.
                    u = u ^ u ^ 0xBFC29F0E;
                } else {
                    u ^= (mix + mix) * 343;
                }
            }

            for (int j3 = 0; j3 < 4; j3++) {
                // Four passes; each rotation distance comes from u's low 5 bits, and u does not
                // change inside this loop.
                mix = (mix ^ 0x1DAD9A47) - (seed + 497916487) - Integer.rotateLeft(497916487, u & 0x1f);
            }

            int h = mix + (seed + u) * 249;
            // The rotation distance comes from the key's hash, so keys with equal hash low bits
            // rotate h by the same amount.
            acc = h - (Integer.rotateRight(h, kh & 0x1f) - (kh + u));

            // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros, e.g. 255
            // becomes "ff" and -1 becomes "ffffffff". - binds before ^, so the tag is (rotl - acc)
            // ^ u.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(497916487, 16) - acc ^ u);
            // If two entries produce the same new key, put keeps the first entry's position but
            // stores the later value, so the result can have fewer entries than the input.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rekeys like rekeyMap, but the saltSuffix text goes in front of the key, and a null suffix
     * becomes empty.
     */
    public Map<String, String> rekeyMapSalted(Map<String, String> input, String saltSuffix) {
        int u = seed;
        int acc = Integer.reverseBytes(u) ^ 0x1DAD9996;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String suffix = saltSuffix == null ? "" : saltSuffix;
        int k = 497916310;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int lane = key.hashCode();

            // + binds before &, so this selects on (seed + k) & 3.
            int s = this.seed + k & 3;
            switch (s) {
                case 0:
                    acc = acc + (k - k);
                    break;
                case 1:
                    Integer.rotateRight(u, u & 0x1f);
                    break;
                default:
                    break;
            }

            for (int i = 0; i < 1; i++) {
                // With i = 0 this sets acc to acc ^ acc, which is 0, before each entry's tag is
                // computed.
                acc ^= acc + i;
            }

            // Because acc is 0 here, k becomes the number of set bits in the key's hashCode, and u
            // on the next line becomes 0.
            k = acc ^ Integer.bitCount(lane);
            u = Integer.rotateLeft(acc, seed & 0x1f);
            acc += (acc ^ u) - (u ^ k);

            // With acc = -k and u = 0, the tag is hex(rotl(k, 20) + k). Key "a" has hashCode 97,
            // whose bit count is 3, so the tag is "300003".
            String newKey = suffix + key + Integer.toHexString(Integer.rotateLeft(k, 20) - acc ^ u);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs front to back and returns a long with the final mix in the high word
     * and k as unsigned in the low word.
     */
    public long hashLongs(long[] input) {
        int u = seed;
        int acc = Integer.bitCount(u) ^ 0x1DAD9AFA;
        int k = 497916666;

        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long v = input[i];
            // XORs the high half into the low half before narrowing; 0x0000000100000002 gives 1 ^
            // 2 = 3.
            int lo = (int) (v ^ v >>> 32);

            // u ^ u is 0, so t = u - (acc - k).
            int t = u - (acc - k - (u ^ u));
            acc ^= t - t;
            // & binds before ^, so u = t + ((seed | t) ^ (t & 0x3C9)).
            u = t + ((seed | t) ^ t & 0x3C9);

            // Both rotation distances are data-dependent, one from k and one from the element's
            // folded bits.
            k ^= Integer.rotateLeft(acc, k & 0x1f) - Integer.rotateLeft(u, lo & 0x1f);

            // * binds before &, so the case is chosen by the low 2 bits of k squared.
            int sel = k * k & 3;
            switch (sel) {
                case 0:
                    k ^= seed;
                    break;
                case 1:
                    // Precedence makes this acc += (u - k) ^ (u >> (acc & 0x1f)).
                    acc += u - k ^ u >> (acc & 0x1f);
                    break;
                case 2:
                    acc -= k >> (u & 0x1f) ^ seed * acc;
                    break;
                default:
                    u -= Integer.rotateLeft(acc, seed & 0x1f) - (k >>> (u & 0x1f));
                    break;
            }
        }

        // The high word is (rotl(k, 6) - acc) ^ u and the low word is k read as unsigned.
        return (long) (Integer.rotateLeft(k, 6) - acc ^ u) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks in their original order, so
     * joining the chunks gives back that prefix. Null or empty text gives an empty array.
     */
    public String[] splitChunksArray(String text) {
        int u = seed;
        Integer.reverseBytes(u);

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int salt_ = 497916286;

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            // * binds before ^, so t = ((u + u) * 745) ^ (u ^ salt_).
            int t = (u + u) * 745 ^ (u ^ salt_);
            int h = t + (Integer.highestOneBit(ch) ^ salt_ ^ t - salt_);

            // (u | u) is u, so this XORs u with u ^ (u & 0x167), leaving u & 0x167.
            u ^= (u | u) ^ u & 0x167;

            for (int j2 = 0; j2 < 3; j2++) {
                // salt_ and h do not change inside this loop, so three XORs with salt_ * h leave u
                // XORed with it once.
                u ^= salt_ * h;
            }

            // Unsigned shift by seed's low 5 bits; the starting seed 916371 gives a shift of 19.
            salt_ ^= salt_ >>> (seed & 0x1f);

            // The character is added before the cut test, so every closed chunk ends with the
            // character that caused the cut and is never empty.
            sb = sb.append(ch);

            // the mixed bits decide where the current chunk ends
            if (((Integer.rotateLeft(salt_, 10) + h ^ u) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Whatever follows the last cut becomes a final chunk; nothing is emitted if the last
        // character closed a chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Chunks the first 64 characters read from last to first, so the chunks hold reversed text:
     * "abc" splits some way of "cba". Joining the chunks gives the reversed prefix.
     */
    public List<String> splitChunksList(String text) {
        int u = seed;
        int acc = Integer.reverseBytes(u) ^ 0x1DAD9943;
        int salt_ = 497916227;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            u -= salt_ * acc;

            for (int j3 = 0; j3 < 3; j3++) {
                // + binds before ^, so each pass computes u ^ reverse(seed) ^ (salt_ + acc).
                u = u ^ Integer.reverse(seed) ^ salt_ + acc;
                acc ^= seed * salt_;
            }

            // Shifts bind before ^, and & before ^; the shift distance is seed's low 5 bits.
            int t = acc * seed ^ (acc << (seed & 0x1f)) + ((u | acc) ^ u & 0x174);
            Integer.rotateLeft(u, seed & 0x1f);

            for (int j = 0; j < 3; j++) {
                t += Integer.rotateLeft(u, t & 0x1f);
            }

            // salt_ is reused as running state, so each character's cut test depends on all
            // earlier characters.
            salt_ = (seed + u) * 383 + t;

            sb = sb.append(ch);

            // A chunk closes whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(salt_, 16) - acc ^ u) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over buckets 0..3 in a TreeMap, so keys come out in ascending order
     * and only buckets that got a value exist. Each stored value is v ^ acc, not v itself, and
     * each bucket keeps input order.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] input) {
        int u = seed;
        int acc = Integer.reverse(u) ^ 0x1DAD98AA;
        int k = 497916074;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, java.util.List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = input[i];

            // A fresh four-slot array per element holds values taken from h before the subtraction
            // loop changes it.
            int[] parts = new int[4];
            int h = k - (u * acc - Integer.rotateRight(u, u & 0x1f));
            parts[0] = h * u;
            parts[1] = u - h;
            parts[2] = seed * h;
            parts[3] = (h | acc) ^ h & 0x1d0;

            for (int j = 0; j < 4; j++) {
                // acc stays the same through these four passes, so only parts[j] differs between
                // them.
                h -= (acc + acc) * 41 ^ ((parts[j] | acc) ^ acc & 0x224);
            }

            int rot = Integer.rotateLeft(h, acc & 0x1f);
            int t = h + (h + seed) * 481;
            u = rot + (((rot | t) ^ rot & 0x36d) + (seed ^ acc));
            k = t + (Integer.reverseBytes(t) ^ acc);

            for (int j = 0; j < 4; j++) {
                // Each pass replaces k with k - 2k * 845, i.e. k * (1 - 1690) modulo 2^32, and u
                // then takes up the new k.
                k -= (k + k) * 845;
                u -= (k ^ u) - seed * acc;
            }

            // Clearing the sign bit makes the remainder 0..3; without it Java's % can be negative,
            // e.g. -5 % 4 is -1.
            int bucket = ((Integer.rotateLeft(k, 8) ^ u ^ acc) & 0x7FFFFFFF) % 4;
            java.util.List<Integer> bucket0 = buckets.get(bucket);
            // The list is created the first time a bucket is hit, so empty buckets never show up
            // as keys.
            if (bucket0 == null) {
                bucket0 = new java.util.ArrayList<>();
                buckets.put(bucket, bucket0);
            }
            bucket0.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through a branch on the mixed bits and a four-pass adjust loop, then
     * combines the result with byte-reversed and multiplied copies of the input.
     */
    public int hashIntMix(int input) {
        int mixed = seed ^ input;
        int u = Integer.reverse(mixed) ^ 0x1DAD9BDF;
        int salt_ = 497916895;

        // mixed ^ mixed is 0, so k = mixed + ((u | input) ^ (u & 0x2ef)).
        int k = mixed + (((u | input) ^ u & 0x2ef) - (mixed ^ mixed));

        // highestOneBit(k) is a single bit, or 0 for k = 0; the XOR with u is compared as a signed
        // int against 30.
        if ((Integer.highestOneBit(k) ^ u) > 30) {
            k = k ^ 497916895 - seed + (k + u) ^ (seed + u) * 125;
        } else {
            salt_ = 497916895 - (u + input) * 5;
        }

        int h = k & 0x1fb ^ (k | salt_) ^ ((u | k) ^ u & 0x378);

        for (int j3 = 0; j3 < 4; j3++) {
            // u - h equals u only when h is 0; otherwise u goes down by seed ^ salt_ on each of
            // the four passes.
            if (u - h == u) {
                h -= u ^ u;
            } else {
                u -= seed ^ salt_;
            }
        }

        // Only ^ and - join the terms here, and - binds tighter, so the last term is rotl(salt_,
        // 19) - u.
        return Integer.reverseBytes(input) ^ salt_ ^ salt_ * input ^ Integer.rotateLeft(salt_, 19) - u;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks that join back into that
     * prefix. The state chains across characters, so each cut depends on all text before it.
     */
    public String[] splitByMixBits(String text) {
        int u = seed;
        int acc = Integer.reverseBytes(u) ^ 0x1DAD9BE3;
        int salt_ = 497916899;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            // All four lanes are taken from the state as it stands before this character updates
            // it.
            int[] a_ = {salt_ * acc, (acc + u) * 579, Integer.lowestOneBit(salt_) ^ u, Integer.rotateRight(acc, acc & 0x1f)};

            for (int j = 0; j < 4; j++) {
                u ^= a_[j] * salt_;
            }

            u -= (salt_ + seed) * 293 ^ salt_;
            // The character enters only through u * ch, so '\0' adds nothing at this step.
            acc = seed * salt_ + u * ch;
            salt_ -= u * salt_;

            sb = sb.append(ch);

            if (((Integer.rotateLeft(salt_, 19) ^ u ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under tagged keys: the trimmed string plus a 1 to 2 digit hex tag of
     * 0..31. Keys keep first-seen order. A null element counts as "" with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int acc = seed;
        int u = Integer.reverseBytes(acc) ^ 0x1DAD9AC3;
        int k = 497916611;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            int lane = s == null ? 0 : s.hashCode();

            // acc ^ acc is 0, so t = u + k * acc.
            int t = u + (k * acc ^ (acc ^ acc));
            k -= (k >>> (k & 0x1f)) - (seed + k);
            int d = acc - (t + acc);
            u = t - (k - k - (d ^ d));
            int h = d + (d - u);

            for (int j = 0; j < 4; j++) {
                // & binds before ^, so g = ((u | lane) ^ (u & 0x2e5)) + u * u; the next line
                // shifts arithmetically by seed's low 5 bits.
                int g = ((u | lane) ^ u & 0x2e5) + u * u;
                int shifted = g >> (seed & 0x1f);
                h = (g ^ Integer.reverseBytes(u)) + shifted;
            }

            int extra;
            // The special branch runs only when the wrapping product lane * h is exactly 29.
            if (lane * h == 29) {
                k = (k + h) * 633;
                extra = (seed ^ u) + u * h;
            } else {
                extra = Integer.rotateLeft(h, u & 0x1f) ^ seed * h;
            }

            acc = h + extra;

            String s0 = input[i];
            // The tag keeps 5 bits, so it is "0" to "1f"; "  ab " with a tag of 26 is counted
            // under "ab1a". Strings that differ only in outer spaces share a key when their tags
            // match.
            String t2 = (s0 == null ? "" : s0.trim()) + Integer.toHexString((Integer.rotateLeft(k, 5) + u ^ acc) & 0x1f);

            Integer prev = counts.get(t2);
            // The first time a key is seen its count is 1; after that it goes up by one each time.
            counts.put(t2, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns a new array where out[i] is the running sum of per-element 64-bit words for elements
     * 0..i. The sum wraps on long overflow.
     */
    public long[] cumulativeHashes(int[] input) {
        int acc = Integer.reverseBytes(seed) ^ 0x1DAD989B;
        int salt_ = 497916059;

        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];

        long cumulative = 0;
        for (int i = 0; i < len; i++) {
            int v = input[i];

            // One shift distance, taken from acc before acc is updated, serves both the rotation
            // here and the left shift two lines down.
            int shift = acc & 0x1f;
            int t = ((acc | salt_) ^ acc & 0x284) - Integer.rotateRight(acc, shift);
            int h = salt_ ^ (salt_ + v) * 617 + (salt_ + t) * 361;
            // acc takes in the element v, so all later elements' words depend on earlier elements.
            acc = acc - ((acc << shift) - (Integer.bitCount(h) ^ t)) - (t - v);

            for (int j = 0; j < 3; j++) {
                h -= acc + acc - ((seed | t) ^ t & 0x20c);
            }

            salt_ = h - ((t + seed) * 727 - ((seed | h) ^ h & 0x3a3));

            // The high word is (rotl(salt_, 24) + acc) ^ t and the low word is salt_ as unsigned;
            // the sum then adds the combined long.
            cumulative += (long) (Integer.rotateLeft(salt_, 24) + acc ^ t) << 32 ^ salt_ & 0xFFFFFFFFL;
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Mixes one int through a four-pass compare loop and a 2-bit selector switch, then returns a
     * rotated combination of the three working values.
     */
    public int scrambleInt(int input) {
        int mixed = seed ^ input;
        int acc = 0x1DAD9820 ^ Integer.bitCount(mixed);
        int k = Integer.rotateRight(acc, acc & 0x1f) ^ (mixed + acc) * 343;

        for (int i = 0; i < 4; i++) {
            // mixed ^ seed undoes the XOR made at the start while mixed is unchanged, so the first
            // pass compares the raw input with k.
            if ((mixed ^ seed) >= k) {
                k += (seed ^ acc) - acc * k;
            } else {
                // Leaves mixed equal to its own highest one bit, e.g. 0b1011 becomes 0b1000. A
                // negative value becomes Integer.MIN_VALUE.
                mixed ^= Integer.highestOneBit(mixed) ^ mixed;
            }
        }

        int t = Integer.rotateRight(acc, k & 0x1f) ^ seed * acc;
        int u = acc - (Integer.rotateLeft(acc, mixed & 0x1f) ^ mixed * mixed);

        // Masking with 3 gives a selector from 0 to 3.
        int s = Integer.rotateLeft(u, u & 0x1f) & 3;

        switch (s) {
            case 0:
                u += Integer.reverseBytes(seed) ^ mixed;
                break;
            case 1:
                // u ^ u is 0, so mixed is XORed with -(seed + mixed).
                mixed ^= (u ^ u) - (seed + mixed);
                break;
            case 2:
                mixed ^= Integer.rotateLeft(u, t & 0x1f) + (mixed ^ t);
                break;
            case 3:
                mixed += (u + mixed) * 381 + input * u;
                break;
            default:
                u ^= seed + mixed - (t - u);
                break;
        }

        return Integer.rotateLeft(t, 7) ^ mixed ^ u;
    }

    /**
     * Rekeys the map like rekeyMap: the saltSuffix text goes in front of each key and a hex tag
     * follows it. State carries from entry to entry and values are stringified.
     */
    public Map<String, String> splitBySalt(Map<String, String> input, String saltSuffix) {
        int u = seed;
        int acc = Integer.reverse(u) ^ 0x1DAD9942;
        int k = 497916226;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String suffix = saltSuffix == null ? "" : saltSuffix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int lane = key.hashCode();

            acc = (acc + lane) * 901 + (k - u);
            // & binds before ^, so the inner term is (u | acc) ^ (u & 0x138).
            k = (k ^ (k + acc) * 857) - (((u | acc) ^ u & 0x138) - u * u);
            u -= (acc + lane) * 171 + (seed + acc) * 885;

            for (int j = 0; j < 4; j++) {
                // u, lane, seed and acc do not change in this loop, so once the first branch runs,
                // k becomes the same u * lane on each later pass.
                if (u * seed != k) {
                    k = u * lane;
                } else {
                    k -= seed ^ k ^ acc - u;
                }
            }

            // The tag is rotl(k, 14) ^ u ^ acc in lowercase hex without leading zeros.
            String newKey = suffix + key + Integer.toHexString(Integer.rotateLeft(k, 14) ^ u ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks. A cut needs two mixed bits
     * clear, not one.
     */
    public String[] splitChunksShifted(String text) {
        int u = seed;
        int acc = Integer.reverseBytes(u) ^ 0x1DAD9B41;
        int k = 497916737;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            // Counts down from 2 to 0; remaining is ORed into u, so the comparison changes a
            // little from pass to pass.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (((u | remaining) ^ u & 0xe5) >= k) {
                    k += Integer.rotateLeft(u, u & 0x1f) - (seed + acc);
                } else {
                    k = (k + u) * 447;
                }
            }

            acc ^= u & 0x8e ^ (seed | u) ^ (acc ^ ch);
            k -= ch;
            // The next character's loop reads u, so the current character carries over through u
            // as well as k.
            u = k * ch;

            sb = sb.append(ch);

            // The cut needs bits 1 and 2 of the mixed value both clear.
            if (((Integer.rotateLeft(k, 3) + acc ^ u) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scales each of up to 32 values by a factor in 1..128 over a divisor of at least 1. The
     * values' bits never reach the state, so the factor sequence depends only on seed and
     * position.
     */
    public double[] transformDoubles(double[] input) {
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        int u = seed;
        int k = Integer.reverseBytes(u) ^ 0x1DAD9B75;
        int acc = 497916789;

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);

            // + and - bind before ^, so the last part is acc ^ (u - k).
            int t = acc ^ (Integer.highestOneBit(k) ^ acc ^ u - k);
            int sum = u + t;

            for (int j = 0; j < 3; j++) {
                // sum, seed and t do not change inside this loop, so k drops by the same amount
                // three times.
                k -= sum - (Integer.reverse(seed) ^ t);
            }

            for (int j = 0; j < 4; j++) {
                // k ^ k is 0, so the first branch runs whenever t is zero or negative.
                if ((k ^ k) >= t) {
                    u -= Integer.rotateRight(t, seed & 0x1f) ^ seed * u;
                } else {
                    u ^= u + t - (k - k);
                }
            }

            acc = u * u + Integer.rotateRight(k, k & 0x1f);
            k -= Integer.highestOneBit(seed) ^ u;

            // Only the low 7 bits are kept, so the scale is 1.0 to 128.0.
            double scale = (((Integer.rotateLeft(acc, 15) - k ^ u) & 0x7F) + 1.0);
            double denom = Math.abs((double) k) + 1.0;

            out[i] = input[i] * scale / denom;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * matches or the array is null or empty. target also seeds the state.
     */
    public int findHashIndex(int[] input, int target) {
        int u = seed ^ target;
        int acc = 0x1DAD9A6D ^ Integer.bitCount(u);

        int len = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = input[i];
            // * binds before ^, and - before ^, so r = (acc * v) ^ (u - seed).
            int r = acc * v ^ u - seed;

            Integer.rotateRight(r, seed & 0x1f);

            for (int j = 0; j < 3; j++) {
                // r and seed do not change in this loop, so three XORs with the same value leave
                // acc XORed with it once.
                acc ^= r >> (seed & 0x1f);
            }

            // The first branch runs only when seed * acc is exactly 21 modulo 2^32.
            if (seed * acc == 21) {
                u ^= Integer.rotateRight(r, r & 0x1f) + (u - r);
                r ^= v + r ^ ((u | r) ^ u & 0x78);
            } else {
                u -= (u ^ r) - Integer.rotateRight(acc, acc & 0x1f);
            }

            // There is no break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(r, 15) ^ u ^ acc) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns min(64, max(0, limit)) longs. limit is also XORed into the starting state, so the
     * list for 5 need not be a prefix of the list for 6.
     */
    public List<Long> generateHashLongs(int limit) {
        int u = seed ^ limit;
        int acc = Integer.bitCount(u) ^ 0x1DAD9843;
        int k = 497915971;

        java.util.List<Long> out = new java.util.ArrayList<>();
        // Clamps the count: a limit of -3 gives 0 items and 100 gives 64.
        int safeLen = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < safeLen; i++) {
            int t = acc * u ^ Integer.rotateRight(u, k & 0x1f);
            // k ^ k is 0, so k is XORed with -(((t | u) ^ (t & 0x8b))).
            k ^= (k ^ k) - ((t | u) ^ t & 0x8b);
            acc = t ^ (seed ^ u) + Integer.rotateLeft(t, i & 0x1f);

            for (int j = 0; j < 4; j++) {
                // For negative acc this always holds, since an unsigned shift is non-negative or,
                // at distance 0, equal. For non-negative acc it holds only when the distance is 0
                // or acc is 0.
                if (acc >>> (seed & 0x1f) >= acc) {
                    u += acc - acc + (Integer.highestOneBit(k) ^ acc);
                } else {
                    acc = (acc + k) * 131;
                }
            }

            // The high word is (rotl(k, 14) - acc) ^ u and the low word is k as unsigned.
            out.add((long) (Integer.rotateLeft(k, 14) - acc ^ u) << 32 ^ k & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Scales up to 32 values like mixDoubles, but the low 32 bits of each value feed acc_ and the
     * switch, so the factors depend on the data as well as on position.
     */
    public double[] transformDoublesAlt(double[] input) {
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        int u = seed;
        int k = Integer.reverse(u) ^ 0x1DAD9B4D;
        int acc_ = 497916749;

        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(input[i]);

            // - and + bind before ^, so k becomes k - ((k - seed) ^ (u + seed)).
            k -= k - seed ^ u + seed;
            acc_ -= Integer.reverseBytes(u) ^ k ^ (k ^ lo);

            int t;
            // A signed comparison of k rotated by u's low 5 bits with k itself.
            if (Integer.rotateLeft(k, u & 0x1f) > k) {
                // (k | k) is k, and u ^ u is 0, so k drops by k ^ (k & 0x371).
                k -= ((k | k) ^ k & 0x371) - (u ^ u);
                t = u ^ (k >> (acc_ & 0x1f) ^ (Integer.highestOneBit(acc_) ^ u));
            } else {
                t = u & 0x1F6 ^ (u | lo) ^ (acc_ ^ k);
            }

            int h = t - ((k + t) * 219 - Integer.rotateLeft(k, acc_ & 0x1f));

            // rotl(...) & 3 gives 0..3, so one of the four numbered cases runs.
            switch (Integer.rotateLeft(acc_, k & 0x1f) & 3) {
                case 0:
                    acc_ += (lo + acc_) * 99 + (acc_ + k);
                    break;
                case 1:
                    acc_ -= acc_ - lo ^ (k ^ h);
                    break;
                case 2:
                    acc_ += Integer.rotateRight(acc_, lo & 0x1f) - (h ^ h);
                    break;
                case 3:
                    h += acc_ >> (seed & 0x1f);
                    break;
                default:
                    k += Integer.bitCount(seed) ^ k;
                    break;
            }

            u = h - (Integer.reverseBytes(seed) ^ acc_ ^ (Integer.lowestOneBit(seed) ^ acc_));

            double scale = (((Integer.rotateLeft(acc_, 9) - k ^ u) & 0x7F) + 1.0);
            // Adding 1 after widening keeps the divisor at least 1.
            double denom = Math.abs((double) k) + 1.0;

            out[i] = input[i] * scale / denom;
        }

        return out;
    }

    /**
     * Chunks the first 64 characters read from last to first, so the chunks hold reversed text. A
     * cut needs bits 1 and 2 both clear.
     */
    public List<String> splitList(String text) {
        int u = seed;
        int acc = Integer.reverse(u) ^ 0x1DAD9954;
        int k = 497916244;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            // & binds before ^, so the subtracted value is u - ch + ((k | acc) ^ (k & 0x292)).
            acc -= u - ch + ((k | acc) ^ k & 0x292);
            Integer.highestOneBit(k);

            int t = (acc + acc) * 785 + ((acc | ch) ^ acc & 0x24);
            int x = k + (k - acc + Integer.rotateLeft(k, k & 0x1f));
            // A signed comparison; the two branches build u from different mixes of t, x and acc.
            if ((x ^ acc) <= acc) {
                u = t + (x * acc - (acc + ch));
            } else {
                u = t ^ seed * acc;
            }

            // (u | u) is u, and u ^ (u & 0x31e) clears the mask's bits, so k is u with those bits
            // cleared; for example u = 0x31f gives 1.
            k = (u | u) ^ u & 0x31e;

            sb = sb.append(ch);

            if (((Integer.rotateLeft(k, 15) - acc ^ u) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Computes a branch-free and loop-free int hash: each intermediate value is built once from
     * the one before it.
     */
    public int hashIntShort(int input) {
        int mixed = seed ^ input;
        // + and - bind before ^, so acc = bitCount(mixed) ^ 0x1DAD9AEB ^ ((seed ^ mixed) - (mixed
        // + mixed)).
        int acc = Integer.bitCount(mixed) ^ 0x1DAD9AEB ^ (seed ^ mixed) - (mixed + mixed);
        int k = (0x1DAD9AEB ^ 497916129 + (mixed + input) * 751) - input * acc;
        int t = acc + acc * k;
        int h = Integer.lowestOneBit(k) ^ t ^ k;
        // Precedence groups this as (rotl(h, 1) + t) ^ (((mixed + h) * 169) ^ (t + t)).
        return Integer.rotateLeft(h, 1) + t ^ ((mixed + h) * 169 ^ t + t);
    }

    /**
     * Returns the gcd of the two offset magnitudes, XORed with a mixed int that is sign-extended
     * to long.
     */
    public long euclidMixLong(int a, int b) {
        int u = a ^ b ^ seed;

        int k = Integer.reverse(u) ^ 0x1DAD98C1;
        int acc = u + ((Integer.highestOneBit(a) ^ u) - ((u | a) ^ u & 0x298));
        int t = 0x1DAD98C1 ^ ((acc | k) ^ acc & 0xff);
        int mix = t + (t + k) * 193;

        // * binds before &, so the low 2 bits of k * a choose the case.
        int s = k * a & 3;

        switch (s) {
            case 0:
                acc += Integer.reverse(k) ^ mix;
                break;
            case 1:
                mix -= (acc >> (mix & 0x1f)) + (k + acc);
                break;
            case 2:
                mix += acc << (mix & 0x1f);
                break;
            default:
                mix -= (acc << (seed & 0x1f)) + (k - mix);
                break;
        }

        int p = mix ^ (k ^ seed);
        int q = seed * k - acc * p;

        // Widening before Math.abs handles Integer.MIN_VALUE (giving 2147483648), and the + 1
        // keeps both operands at least 1, so the loop below never divides by zero. For example, a
        // = 12 with a low byte of 0 gives 13.
        long A = Math.abs((long) a) + (q & 0xFF) + 1L;
        long B = Math.abs((long) b) + (p & 0xFF) + 1L;

        // Euclid's algorithm on the two offset magnitudes
        while (B != 0L) {
            // For A = 13 and B = 19 the pairs go (19, 13), (13, 6), (6, 1), (1, 0), leaving A = 1.
            long r = A % B;
            A = B;
            B = r;
        }

        int res = Integer.rotateLeft(p, 14) + k ^ q;
        // res is widened with sign extension, so a negative res sets all high 32 bits of the
        // result.
        return A ^ res;
    }

    /**
     * Like euclidMixLong: two mixing passes and a gcd of |a| and |b|, each offset by 1 to 256,
     * XORed with mixed bits.
     */
    public long euclidMix(int a, int b) {
        int u = a ^ b ^ seed;
        int k = 0x1DAD9AEA ^ Integer.bitCount(u);
        int x = u - k ^ u + u + ((seed | k) ^ k & 0x287);

        for (int i = 0; i < 2; i++) {
            // + binds before ^, so each pass XORs x with ((u + a) * 825) ^ (u ^ x).
            x ^= (u + a) * 825 ^ (u ^ x);
            k -= x + x + (seed + u) * 333;
        }

        int y = Integer.rotateLeft(k, a & 0x1f) + (k - a) ^ x + (k >>> (x & 0x1f));
        // k ^ k is 0, so acc = y - k.
        int acc = (k ^ k) - (k - y);

        // Each offset is 1 to 256, taken from a low byte.
        long A = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long B = Math.abs((long) b) + (y & 0xFF) + 1L;

        while (B != 0L) {
            long t = A % B;
            A = B;
            B = t;
        }

        // The gcd is XORed with a sign-extended int built from y, acc and k.
        return A ^ (Integer.rotateLeft(y, 15) ^ acc ^ k);
    }

    /**
     * Rekeys with prefix + key + hex tag. No key or value reaches the state, so the tag sequence
     * depends only on seed and each entry's position.
     */
    public Map<String, String> rekeyMapByIndex(Map<String, String> input, String prefix) {
        int u = seed;
        Integer.reverseBytes(u);

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        int acc = 497916195;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());

            // The u terms cancel, so t equals acc.
            int t = u ^ (acc ^ u);
            int d = (t + t) * 435;
            int k = d + (Integer.lowestOneBit(d) ^ t ^ d + d);
            // Both shifts use seed's low 5 bits; the right shift is arithmetic.
            acc = acc + (t << (seed & 0x1f)) - (k >> (seed & 0x1f));
            // u becomes acc's value from before the update plus seed; because it cancels on the
            // next entry, the previous acc drives each tag.
            u = t + seed;

            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + k ^ u);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Gives one output character per input character, for at most 64, each between ' ' and '_'.
     * The input is read from last to first, so the first output character comes from the last
     * input character.
     */
    public String encodeString(String text) {
        int u = seed;
        int acc = Integer.bitCount(u) ^ 0x1DAD98BC;
        int k = 497916092;

        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int t = k - (acc ^ u);
            // (acc | acc) is acc, so the inner term is acc ^ (acc & 0x199), i.e. acc with those
            // bits cleared.
            int h = t - (u + (Integer.lowestOneBit(acc) ^ t ^ ((acc | acc) ^ acc & 0x199)));

            // The character enters only here, through (ch + h) * 281, so k carries each character
            // into later steps.
            k = Integer.rotateRight(h, h & 0x1f) - (ch + h) * 281;
            u = h ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ (k ^ h));

            // The low 6 bits plus 32 give a printable code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(k, 24) ^ u ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A third gcd mix: four adjust passes and a selector switch, then the gcd of |a| and |b|
     * offset by p's and y's low bytes.
     */
    public long euclidMixB(int a, int b) {
        int x = a ^ b ^ seed;
        int u = (0x1DAD9AA9 ^ Integer.reverse(x)) + x * x;
        int y = x + u;

        for (int i = 0; i < 4; i++) {
            // The rotation distance is the pass number 0..3, and the result is compared as a
            // signed int with u.
            if (Integer.rotateRight(y, i & 0x1f) <= u) {
                u -= Integer.rotateRight(u, y & 0x1f);
            } else {
                Integer.lowestOneBit(i);
            }
        }

        int p = u * a;
        // & binds before ^, so the selector is the low 2 bits of (u | y) ^ (u & 0x3b5).
        int sel = ((u | y) ^ u & 0x3b5) & 3;
        switch (sel) {
            case 0:
                p -= Integer.rotateLeft(u, a & 0x1f);
                break;
            case 1:
                u ^= Integer.rotateLeft(y, a & 0x1f);
                break;
            case 2:
                p = (p ^ Integer.bitCount(p)) + (seed + p);
                break;
            case 3:
                u -= u * p;
                break;
            default:
                y += u + y - ((p | a) ^ p & 0x13f);
                break;
        }

        int w = u + (y + y);
        // Both shifts are arithmetic and use seed's low 5 bits.
        int z = w + ((y >> (seed & 0x1f)) - (w >> (seed & 0x1f)));

        long A = Math.abs((long) a) + (p & 0xFF) + 1L;
        long B = Math.abs((long) b) + (y & 0xFF) + 1L;

        while (B != 0L) {
            long t = A % B;
            A = B;
            B = t;
        }
        // The gcd is XORed with rotl(y, 20) ^ p ^ z, sign-extended to long.
        return A ^ (Integer.rotateLeft(y, 20) ^ p ^ z);
    }

    /**
     * Folds up to 64 characters read from last to first into an int. seed_ is XORed with seed, so
     * the same seed_ differs across instances.
     */
    public int hashStringWithInt(String text, int seed_) {
        int acc = seed_ ^ seed;
        int u = Integer.reverseBytes(acc) ^ 0x1DAD9AA0;
        int k = 497916576;

        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // The rotation distance comes from the character's low 5 bits.
            int t = k - (u * k - Integer.rotateRight(u, ch & 0x1f));
            u ^= u << (t & 0x1f);
            k = t + (ch + u ^ (t ^ u));

            for (int j3 = 0; j3 < 3; j3++) {
                // & binds before ^, so each pass adds (k | u) ^ (k & 0x351).
                k += (k | u) ^ k & 0x351;
            }
            for (int j = 0; j < 4; j++) {
                // acc does not change in this loop, so the branch is decided by u and acc for all
                // four passes.
                if ((acc ^ u) < acc) {
                    // + and << bind before ^, so k drops by (u + u) ^ (acc << (u & 0x1f)).
                    k -= u + u ^ acc << (u & 0x1f);
                } else {
                    k += Integer.rotateLeft(k, acc & 0x1f) ^ u * k;
                }
            }
        }

        return Integer.rotateLeft(k, 7) - u ^ acc;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. target is
     * also XORed into the starting state.
     */
    public int findMatchingPosition(int[] input, int target) {
        int acc = seed ^ target;
        int u = Integer.reverseBytes(acc) ^ 0x1DAD99BB;
        int k = 497916347;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            u += seed + k;
            for (int j = 0; j < 2; j++) {
                acc += (seed + u) * 437;
                // k is overwritten, not updated, on both passes, and the second shift uses the k
                // made by the first.
                k = acc << (k & 0x1f);
            }

            // Additive binds before shift and shift before ^, so t = (acc - (acc ^ v)) ^ (u >>> (u
            // & 0x1f)) ^ (u >>> (seed & 0x1f)).
            int t = acc - (acc ^ v) ^ u >>> (u & 0x1f) ^ u >>> (seed & 0x1f);
            acc = t + ((v | k) ^ k & 0x3d ^ k - t);

            // There is no early exit, so the highest matching index wins.
            if ((Integer.rotateLeft(k, 29) + u ^ acc) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Rekeys with prefix + key + hex tag. Each entry's key hash feeds u, k and acc, and these
     * carry into later entries.
     */
    public Map<String, String> rekeyMapIterated(Map<String, String> input, String prefix) {
        int u = seed;
        int k = Integer.bitCount(u) ^ 0x1DAD9BEC;
        int acc = 497916908;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // A fresh array per entry; it is filled only after u has been updated for this entry.
            int[] candidates = new int[4];

            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            int t = u ^ (u + hash) * 355 + u * acc;
            k += (hash + t) * 87 ^ (Integer.bitCount(acc) ^ t);
            acc = (acc << (seed & 0x1f)) + (Integer.reverse(acc) ^ k);
            u = t ^ k + acc;

            candidates[0] = (u + seed) * 63;
            candidates[1] = Integer.reverse(seed) ^ u;
            candidates[2] = u - seed;
            // (u | u) is u, so this is u with the bits of 0x34a cleared.
            candidates[3] = (u | u) ^ u & 0x34a;

            for (int j = 0; j < 4; j++) {
                // + binds before ^, so each pass adds (u - candidates[j]) ^ (seed ^ acc), with acc
                // changing between passes.
                acc += u - candidates[j] ^ (seed ^ acc);
            }

            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ u ^ k);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over buckets 0..4 in a LinkedHashMap, so buckets appear in the order
     * they are first hit. Each stored value is v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] input) {
        int u = seed;
        int acc = Integer.reverseBytes(u) ^ 0x1DAD9BD8;
        int k = 497916888;

        int len = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = u + ((Integer.highestOneBit(seed) ^ acc) - (acc + v));
            acc -= t - acc + Integer.rotateLeft(k, v & 0x1f);
            k -= t;

            int h;
            // & binds before ^, so the case comes from the low 2 bits of (t | seed) ^ (t & 0x292).
            switch (((t | seed) ^ t & 0x292) & 3) {
                case 0:
                    // t ^ t is 0, so this case sets h = (k | v) ^ (k & 0x25e).
                    h = t ^ t ^ ((k | v) ^ k & 0x25e);
                    break;
                case 1:
                    h = k >>> (acc & 0x1f);
                    break;
                case 2:
                    h = t + (k ^ t);
                    break;
                default:
                    h = t + Integer.rotateRight(acc, seed & 0x1f);
                    break;
            }

            u = h - (Integer.bitCount(h) ^ acc);

            // Clearing the sign bit keeps the remainder in 0..4.
            int bucket = ((Integer.rotateLeft(k, 11) - acc ^ u) & 0x7FFFFFFF) % 5;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value uses acc after this element's update, not the original v.
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs from last to first, narrowing each to an int by XOR of its halves, and
     * returns k as the unsigned low word under a mixed high word.
     */
    public long hashLongArray(long[] input) {
        int u = seed;
        int acc = Integer.reverseBytes(u) ^ 0x1DAD9867;
        int k = 497916007;

        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            // Walks the kept prefix backwards: for 3 elements the indices go 2, 1, 0.
            int idx = len - 1 - i;
            long v = input[idx];

            int lo = (int) (v ^ v >>> 32);
            int h = k - (u - k);

            int j = 0;
            while (j < 4) {
                h += acc * h;
                // The shift distance is u's low 5 bits, and bits shifted past bit 31 are lost.
                acc += u << (u & 0x1f);
                j++;
            }

            k = acc - u - (Integer.highestOneBit(h ^ ((u | u) ^ u & 0x397) + (lo + u)) ^ u);

            int j3 = 0;
            while (j3 < 2) {
                // Wrapping product: acc * acc can come out negative, which sends control to the
                // rotate branch.
                if (acc * acc > acc) {
                    acc = u - k - (acc ^ Integer.reverse(seed));
                } else {
                    acc ^= Integer.rotateLeft(acc, acc & 0x1f);
                }
                j3++;
            }
        }

        // The high word is (rotl(k, 28) + acc) ^ u and the low word is k as unsigned.
        return (long) (Integer.rotateLeft(k, 28) + acc ^ u) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 64 characters read from last to first into an int, starting from seed_ XORed
     * with seed.
     */
    public int hashStringChars(String text, int seed_) {
        int acc = seed_ ^ seed;
        int k = Integer.reverse(acc) ^ 0x1DAD9B23;
        int u = 497916707;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            char ch = s.charAt(idx);

            // acc - (acc - acc) is acc, so t = acc ^ ch.
            int t = (acc - (acc - acc)) ^ ch;
            k = (u ^ t) - Integer.rotateLeft(k, u & 0x1f);
            int h = u - ((Integer.bitCount(t) ^ u) + (k + t));
            acc = t + (seed ^ t);

            for (int j = 0; j < 2; j++) {
                // k ^ (k ^ acc) is acc and acc - acc is 0, so after these passes k equals acc and
                // h keeps its value.
                k ^= k ^ acc;
                h ^= acc - acc;
            }

            int m = Integer.lowestOneBit(seed) ^ acc;
            // The rotation distance is k's low 5 bits, where k now equals acc.
            u = Integer.rotateLeft(h, k & 0x1f) + m;
        }

        return Integer.rotateLeft(u, 10) - k ^ acc;
    }

    /**
     * Returns the gcd of |x| plus 1 to 256 and |y| + 87, XORed with a mixed int.
     */
    public long pairHash(int x, int y) {
        int c = x ^ y ^ seed;
        Integer.bitCount(c);
        int e = c * c;
        int f = c + e;

        // Selector from the low 2 bits of (c * c) ^ seed; values 2 and 3 both take the default
        // branch.
        switch ((e ^ seed) & 3) {
            case 0:
                e ^= (f + seed) * 611 - Integer.rotateLeft(f, seed & 0x1f);
                break;
            case 1:
                f ^= f - x ^ Integer.rotateLeft(e, x & 0x1f);
                break;
            default:
                e -= (f >> (f & 0x1f)) + Integer.rotateLeft(497916246, x & 0x1f);
                break;
        }

        int g = e + ((e + x) * 201 + ((f | 0x1DAD9956) ^ f & 0x33c));
        int h = f - ((Integer.reverseBytes(seed) ^ g) - (f + f) * 339);
        // << binds before ^, and & before ^, so the subtracted term is ((seed | g) ^ (g & 0x239))
        // ^ (h << (x & 0x1f)).
        int m = h - ((seed | g) ^ g & 0x239 ^ h << (x & 0x1f));

        long a1 = Math.abs((long) x) + (m & 0xFF) + 1L;
        // y's offset is fixed at 87, while x's varies with m's low byte; both stay at least 1.
        long b1 = Math.abs((long) y) + 86 + 1L;
        while (b1 != 0L) {
            long t = a1 % b1;
            a1 = b1;
            b1 = t;
        }

        // + binds before ^, so this is a1 ^ (m ^ (rotl(497916246, 10) + g)), with the int
        // sign-extended.
        return a1 ^ (m ^ Integer.rotateLeft(497916246, 10) + g);
    }

    /**
     * Mixes one int through two data-dependent branches and a final rotation, with no loops.
     */
    public int scrambleIntWith(int input) {
        int s = seed ^ input;
        int u = Integer.bitCount(s) ^ 0x1DAD9AE4;
        int acc = 497916644;

        // Unsigned shift of the positive constant by s's low 5 bits, compared as a signed int with
        // u.
        if (497916644 >>> (s & 0x1f) < u) {
            s -= 497916644 * seed;
            acc = 497916644 + (Integer.lowestOneBit(seed) ^ 0x1DAD9AE4 ^ s - u);
        } else {
            u += (seed + 497916644) * 413;
        }

        // The adjustment runs only when u ^ acc is exactly equal to s.
        if ((u ^ acc) == s) {
            acc -= (s >> (input & 0x1f)) - seed * acc;
        } else {
            Integer.lowestOneBit(1);
        }

        // & binds before ^, and + before ^, so u ^ (u & 0x1df) is XORed with rotl(...) + u.
        return (u | u) ^ u & 0x1df ^ Integer.rotateLeft(acc + ((input | acc) ^ acc & 0x209 ^ (u ^ acc)), 4) + u;
    }

    /**
     * Returns min(64, max(0, limit)) longs. limit also sets base, so lists for different limits
     * can differ from their first element on.
     */
    public List<Long> generateLongList(int limit) {
        int base = seed ^ limit;
        int u = Integer.reverse(base) ^ 0x1DAD98D5;
        int k = 497916117;

        List<Long> out = new ArrayList<>();

        int safeLen = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < safeLen; i++) {
            // Both rotation distances are data-dependent; base stays fixed for the whole call.
            u -= Integer.rotateRight(u, k & 0x1f) - Integer.rotateRight(base, base & 0x1f);
            int t = k - (u + u);

            for (int j = 0; j < 4; j++) {
                // lowestOneBit(u) ^ u clears u's lowest set bit before the signed comparison with
                // 19.
                if ((Integer.lowestOneBit(u) ^ u) <= 19) {
                    t -= Integer.highestOneBit(base) ^ t;
                } else {
                    u ^= base ^ j;
                }
            }

            // + binds before ^, so k = t ^ (base + t).
            k = t ^ base + t;
            out.add((long) (Integer.rotateLeft(k, 22) + u ^ base) << 32 ^ k & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Returns up to 32 derived ints, not the inputs, sorted ascending or, when descending is true,
     * descending. The input value v enters the state only in case 0 of the switch.
     */
    public int[] sortHashedInts(int[] input, boolean descending) {
        int u = seed;
        int acc = Integer.bitCount(u) ^ 0x1DAD990C;
        int k = 497916172;

        int len = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // acc and k run through the whole array, so each output depends on every earlier
            // element.
            acc -= u ^ k;
            int t = k * acc;
            k = t + (u * acc + (t - seed));
            // (acc | acc) is acc, so the middle term is acc ^ (acc & 0x310) ^ (reverse(acc) ^ u).
            int h = u ^ ((acc | acc) ^ acc & 0x310 ^ (Integer.reverse(acc) ^ u));
            u = h - ((seed + h) * 41 + (acc + k));

            switch (Integer.rotateRight(u, acc & 0x1f) & 3) {
                case 0:
                    u += Integer.reverse(v) ^ acc ^ (u - seed);
                    break;
                case 1:
                    u -= k;
                    break;
                case 2:
                    acc ^= (Integer.reverse(seed) ^ k) - (u << (k & 0x1f));
                    break;
                case 3:
                    acc += acc - k;
                    break;
                default:
                    acc ^= v + u - (k ^ u);
                    break;
            }

            // + binds before ^, so out[i] = (rotl(k, 2) + acc) ^ u.
            out[i] = Integer.rotateLeft(k, 2) + acc ^ u;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            // Picks the extreme of out[i..len-1] and swaps it into place. The strict comparisons
            // keep the earliest among equal values, and a swap with itself is harmless.
            int best = i;
            int j = i + 1;
            while (j < len) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints through a three-pass conditional loop, then a final rotate-and-add.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int k = Integer.bitCount(mixed) ^ 0x1DAD9B79;
        int acc = 497916793;
        int u = Integer.reverse(x) ^ mixed;

        for (int i = 0; i < 3; i++) {
            // Shift binds before <, so u is shifted by acc's low 5 bits and then compared as a
            // signed int with acc.
            if (u << (acc & 0x1f) < acc) {
                acc -= k * k;
            } else {
                u = (u + acc) * 481;
            }
        }

        // * binds before ^, so k * k is one XOR term; bitCount(u) ^ u is another.
        int t = acc ^ u ^ k * k ^ (Integer.bitCount(u) ^ u);
        int h = k + ((seed + t) * 943 ^ Integer.rotateRight(k, k & 0x1f));

        return u ^ Integer.rotateLeft(t, 10) + h;
    }

    /**
     * Mixes one int through four conditional passes over u and h, then returns rotl(u, 10) ^ h ^
     * acc.
     */
    public int mixIntTwo(int input) {
        int mixed = seed ^ input;
        int acc = 0x1DAD9A57 ^ Integer.bitCount(mixed);

        // & and << bind before ^, so t = (seed | mixed) ^ (mixed & 0xa8) ^ (acc << (seed & 0x1f)).
        int t = (seed | mixed) ^ mixed & 0xa8 ^ acc << (seed & 0x1f);
        int u = t + Integer.rotateLeft(t, mixed & 0x1f);
        int h = (mixed + input) * 353;

        for (int i = 0; i < 4; i++) {
            // acc is fixed for the whole loop, while h changes in the else branch and so moves the
            // rotation distance.
            if (Integer.rotateRight(acc, h & 0x1f) <= u) {
                u += u ^ h;
            } else {
                h = acc + u;
            }
        }

        return Integer.rotateLeft(u, 10) ^ h ^ acc;
    }

    /**
     * Rekeys with prefix + key + hex tag; each key's hash enters acc during the two-pass loop, and
     * the state carries into later entries.
     */
    public Map<String, String> rekeyMapWithMix(Map<String, String> input, String prefix) {
        int u = seed;
        int acc = Integer.bitCount(u) ^ 0x1DAD9B26;
        int k = 497916710;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            u ^= u + acc;
            int t = k ^ (u ^ acc);

            int c = 2;
            // Two passes: acc drops twice by a hash-weighted amount, and t is doubled twice, i.e.
            // multiplied by 4.
            while (c > 0) {
                acc -= u * hash + (u + u);
                t += t;
                c--;
            }

            k = t - ((acc + t) * 295 + (u - t));
            // Shift binds before ^, so h = acc + ((u - k) ^ (u >> (u & 0x1f))).
            int h = acc + (u - k ^ u >> (u & 0x1f));
            acc = h + ((seed | h) ^ h & 0x182);

            String s = p + key + Integer.toHexString(Integer.rotateLeft(k, 25) ^ u ^ acc);
            out.put(s, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another gcd mix: three passes over acc and u, then the gcd of |a| and |b| offset by the low
     * bytes of x and z.
     */
    public long euclidMixC(int a, int b) {
        int u = a ^ b ^ seed;
        int acc = Integer.bitCount(u) ^ 0x1DAD99D0;
        int k = 497916368 + ((u + u) * 895 - Integer.rotateRight(u, a & 0x1f));

        for (int i = 0; i < 3; i++) {
            // The rotation distance is seed's low 5 bits, and the term uses u from before this
            // pass updates it.
            acc -= Integer.rotateLeft(acc, seed & 0x1f) + u * acc;
            u = u * seed + (u + k);
        }

        int x = u ^ (Integer.highestOneBit(a) ^ acc) - ((k | a) ^ k & 0x327);
        int y = acc + (acc - a ^ k * a);
        int z = k + (Integer.reverse(a) ^ x);

        // Offsets of 1 to 256 keep both operands positive, so the modulo loop terminates with A at
        // least 1.
        long A = Math.abs((long) a) + (x & 0xFF) + 1L;
        long B = Math.abs((long) b) + (z & 0xFF) + 1L;

        while (B != 0L) {
            long t = A % B;
            A = B;
            B = t;
        }

        return A ^ (x ^ Integer.rotateLeft(z, 27) ^ y);
    }

    /**
     * Folds up to 32 longs into the high word of the result. The low word is always the constant
     * 497916310, so only the high 32 bits vary with input and seed.
     */
    public long hashLongsFolded(long[] input) {
        int u = seed;
        int acc = Integer.bitCount(u) ^ 0x1DAD9996;

        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            long v = input[i];
            int lo = (int) (v ^ v >>> 32);

            parts[0] = acc * lo;
            parts[1] = Integer.lowestOneBit(acc) ^ u;
            parts[2] = Integer.reverseBytes(u) ^ acc;
            parts[3] = acc + acc;

            for (int j = 0; j < 4; j++) {
                // + binds before ^, so each pass XORs acc with rotr(u, 22) ^ (parts[j] +
                // 497916310).
                acc ^= Integer.rotateRight(u, 22) ^ parts[j] + 497916310;
            }

            int t = acc + (seed + u);

            for (int pass = 0; pass < 1; pass++) {
                // Single pass; the first branch runs only when the wrapping product equals the
                // constant exactly.
                if ((t + u) * 649 == 497916310) {
                    t -= seed * u;
                } else {
                    u ^= u + u ^ Integer.rotateRight(t, seed & 0x1f);
                }
            }

            // Unsigned shift by the element's own low 5 bits.
            int shifted = u >>> (lo & 0x1f);
            u = 497916310 * lo + ((shifted | lo) ^ shifted & 0x340);
            acc = (shifted ^ u >>> 22) - u;
        }

        return (long) (Integer.rotateLeft(497916310, 4) - acc ^ u) << 32 ^ 497916310 & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 64 characters front to back into an int, starting from key XORed with seed.
     */
    public int hashStringStepped(String text, int key) {
        int acc = key ^ seed;
        int u = Integer.reverse(acc) ^ 0x1DAD985B;
        int k = 497915995;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int t = k ^ Integer.bitCount(acc) ^ ch;
            // acc - acc is 0, so acc = (u + t) * 97; u itself does not change in this method.
            acc = (u + t) * 97 - (acc - acc);
            k = t + ((acc >>> (seed & 0x1f)) - ((acc | t) ^ acc & 0x379));

            for (int j = 0; j < 3; j++) {
                // Each pass XORs k with k * acc + (u ^ acc), using the k left by the previous
                // pass.
                k ^= k * acc + (u ^ acc);
            }
        }

        return Integer.rotateLeft(k, 2) + u ^ acc;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. The
     * element v is passed only to a discarded call, so matches depend on target, seed and
     * position.
     */
    public int findMatchIndex(int[] input, int target) {
        int acc = seed ^ target;
        int u = Integer.reverseBytes(acc) ^ 0x1DAD9867;
        int k = 497916007;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = k - ((u + k) * 615 - (acc ^ k));

            for (int j = 0; j < 3; j++) {
                if (acc >> (t & 0x1f) <= u) {
                    t += t + u + ((t | acc) ^ t & 0x332);
                } else {
                    // lowestOneBit(u) ^ acc XORed into acc leaves acc = lowestOneBit(u), e.g. u =
                    // 12 gives 4.
                    acc ^= Integer.lowestOneBit(u) ^ acc;
                }
            }

            int h = (u + t) * 825;
            Integer.lowestOneBit(v);
            k = Integer.lowestOneBit(seed) ^ acc;
            u = h + (((seed | h) ^ h & 0x158) - Integer.rotateLeft(acc, k & 0x1f));
            // & binds before ^, so acc is XORed with ((acc | k) ^ (acc & 0x2b1)) - k * k.
            acc ^= ((acc | k) ^ acc & 0x2b1) - k * k;

            // The highest matching index is kept.
            if ((Integer.rotateLeft(k, 24) - u ^ acc) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a 5-bit hex tag, in first-seen order;
     * null elements count as "".
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int u = seed;
        int acc = Integer.reverseBytes(u) ^ 0x1DAD990B;
        int k = 497916171;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            int lane = s == null ? 0 : s.hashCode();

            // Shift binds before ^, and - before ^, so acc drops by (k >> (lane & 0x1f)) ^ (acc -
            // seed).
            acc -= k >> (lane & 0x1f) ^ acc - seed;

            for (int j = 0; j < 2; j++) {
                // k - (highestOneBit(k) ^ k) equals highestOneBit(k), e.g. 11 becomes 8; a
                // negative k becomes Integer.MIN_VALUE.
                k -= Integer.highestOneBit(k) ^ k;
                u += Integer.rotateLeft(acc, u & 0x1f) - (k ^ k);
            }

            int t = u ^ (k ^ k);
            // acc ^ acc is 0, so the first branch runs only when k is negative.
            if ((acc ^ acc) > k) {
                u = t + (t - seed ^ (acc + seed) * 717);
                k += k ^ acc;
            } else {
                u = t - t * acc;
            }

            int rot = Integer.rotateLeft(u, u & 0x1f);
            k -= Integer.reverse(lane) ^ acc ^ rot;

            String s0 = input[i];
            // The tag keeps 5 bits, "0" to "1f", and is appended to the trimmed string.
            String trimmed = (s0 == null ? "" : s0.trim()) + Integer.toHexString((Integer.rotateLeft(k, 2) - acc ^ u) & 0x1f);

            Integer prev = counts.get(trimmed);
            counts.put(trimmed, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes one int through three shift-and-rotate passes and a final combine.
     */
    public int hashIntFour(int input) {
        int u = seed ^ input;
        int k = Integer.reverseBytes(u) ^ 0x1DAD9A0D;

        int h = 497916429 + (input * k + (k ^ k));

        int idx = 3;
        // The do-while runs for idx 3, 2 and 1, i.e. three passes.
        do {
            // Shifts by seed's low 5 bits on each pass; bits pushed past bit 31 are lost.
            h <<= seed & 0x1f;
            u = Integer.rotateRight(u, idx & 0x1f) - (u ^ k);
        } while (--idx > 0);

        int t = k + ((h | u) ^ h & 0x290);
        int acc = (h + t) * 417;
        int v = h ^ acc + seed;

        // - binds before ^, so the result is acc ^ (rotl(v, 24) - (t + ((seed | v) ^ (v &
        // 0x2f7)))).
        return acc ^ Integer.rotateLeft(v, 24) - (t + ((seed | v) ^ v & 0x2f7));
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks; a cut needs the low 3 mixed
     * bits all clear.
     */
    public String[] splitArray(String text) {
        int u = seed;
        int acc = Integer.reverse(u) ^ 0x1DAD9960;
        int k = 497916256;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int lane = acc ^ (k + k) * 879;
            k += (lane >> (k & 0x1f)) + (lane ^ k);
            // u - (u - seed) is seed, so u restarts from seed for each character.
            u -= u - seed;

            for (int j = 0; j < 2; j++) {
                // + and - bind before ^, so u ^= (u + u) ^ (u - k).
                u ^= u + u ^ u - k;
                lane = Integer.rotateRight(u, k & 0x1f);
            }

            acc = lane - ((k + u) * 975 ^ u - u);

            sb = sb.append(ch);

            // The cut needs bits 0, 1 and 2 of the mixed value all clear.
            if (((Integer.rotateLeft(k, 16) - acc ^ u) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed through one branch and a final rotate-add-XOR.
     */
    public int hashIntThree(int input) {
        int u = seed ^ input;
        int k = Integer.reverse(u) ^ 0x1DAD9887;
        int acc = 0x1DAD9887 ^ (k + u) * 259;

        // u - seed differs from u exactly when seed is nonzero.
        if (u - seed != u) {
            int t = u + (u - input + (k + k) * 949);
            // t ^ (t ^ k) is k, so u becomes k.
            u = t ^ (t ^ k);
        } else {
            acc -= Integer.rotateRight(acc, k & 0x1f) + (u >> (u & 0x1f));
        }

        int d = acc + acc;
        int v_ = u + d;
        int w = k + (d - Integer.rotateLeft(acc, k & 0x1f));

        // + binds before ^, so the result is (rotl(acc, 16) + w) ^ v_.
        return Integer.rotateLeft(acc, 16) + w ^ v_;
    }

    /**
     * Combines two ints with seed through products and a data-dependent rotation, without loops or
     * branches.
     */
    public int combineTwoInts(int x, int y) {
        int u = y ^ x ^ seed;
        // - binds before ^, so first = u ^ ((reverseBytes(u) ^ 0x1DAD993A) - u).
        int first = u ^ (Integer.reverseBytes(u) ^ 0x1DAD993A) - u;
        int second = 497916218 * first;
        int w = first - second * x + ((second + second) * 263 - seed * second);
        int rotated = w + Integer.rotateLeft(w, x & 0x1f);

        // The rotated term depends only on second; w's rotation distance comes from x's low 5
        // bits.
        return Integer.rotateLeft(497916218 - ((0x1DAD993A | second) ^ 0x130), 11) ^ rotated ^ second;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks that join back into that
     * prefix; a cut needs the low 3 mixed bits clear.
     */
    public List<String> splitListMixed(String text) {
        int u = seed;
        int acc = Integer.reverseBytes(u) ^ 0x1DAD9AEA;
        int k = 497916650;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            // The rotation distance comes from the character's low 5 bits.
            acc += (seed + k) * 497 + Integer.rotateRight(k, ch & 0x1f);
            u -= seed ^ k;
            // << binds before -, so t = k - (u << (k & 0x1f)).
            int t = k - (u << (k & 0x1f));

            for (int j = 0; j < 3; j++) {
                u ^= Integer.rotateRight(u, t & 0x1f);
                // acc is overwritten on each pass from t and u, so only the last pass's u sets the
                // value that remains.
                acc = (t + u) * 477 + (seed + u) * 619;
            }

            k = t - (acc + ch);
            sb = sb.append(ch);

            // A chunk closes when bits 0 to 2 of rotl(k, 22) ^ u ^ acc are all clear.
            if (((Integer.rotateLeft(k, 22) ^ u ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }
}
