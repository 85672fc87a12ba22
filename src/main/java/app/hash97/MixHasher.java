/*
 * Seeded, deterministic scrambling of ints, longs, doubles, bytes, strings, token arrays, string
 * maps and int matrices. Each method carries a few local int words (q, acc, r, mix, state) through
 * a loop over its input and folds them into the output. Apart from the HashMixer11 call in
 * mixWithHelper, the only instance state a method reads is the mutable seed field, so calls don't
 * affect each other and can run in any order. Inputs are capped before looping: arrays at 32
 * elements, strings and generated series at 64, and matrices at 16 by 16. Null arrays, strings and
 * maps are treated as empty. Results fall into a few families: counting maps keyed by trimmed
 * token plus a hex suffix, chunked text, bucket maps, packed or cumulative longs, and rescaled
 * doubles.
 */
package app.hash97;

import app.hash21.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing transforms driven by {@link #seed}.
 */
public final class MixHasher {

    /**
     * Seed.
     */
    public int seed = 569422;

    /**
     * Second seed value.
     */
    public final long key;

    /**
     * Only key is set here; seed keeps its field initializer, so every new instance starts from
     * the same seed.
     */
    public MixHasher() {
        key = 655530894L;
    }

    /**
     * Counts hashed tokens using the seeded fold.
     *
     * @param tokens token values
     * @return hashed counts
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        // Only the first 32 tokens are counted. Each key is the trimmed token plus a one- or
        // two-digit hex suffix from the running state, so equal tokens at different positions can
        // land under different keys. Distinct tokens can also merge: "a1" with suffix "0" and "a"
        // with suffix "10" both give "a10".
        int acc = seed;
        int q = 0x2712_9C25 ^ Integer.bitCount(acc);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            // A null token hashes as 0 and adds an empty string as its key text, so it is still
            // counted.
            int h = s == null ? 0 : s.hashCode();
            // q ^ q is 0. The do-while therefore leaves t at 1 (its last pass has j = 1), u
            // becomes 0, and q ends as h for the next token.
            int zero = q ^ q;
            int j = 3;
            int t;
            do {
                t = zero ^ j;
            } while (--j > 0);
            int u = t * zero;
            q = u + h ^ u;
            // The two acc terms cancel, so acc drops by h ^ lowestOneBit(h). For h = 12 that is 12
            // ^ 4 = 8.
            acc -= h ^ acc ^ (Integer.lowestOneBit(h) ^ acc);
            int r = zero - (zero - acc + (this.seed + zero));
            // The local key shadows the field. The & 31 keeps the suffix in 0..31, printed in
            // lowercase hex without padding, e.g. 26 gives "1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(r, 19) ^ acc ^ q) & 31);
            // LinkedHashMap keeps keys in first-seen order; getOrDefault starts a new key at 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes doubles using bit operations and the seed.
     *
     * @param values input values
     * @return mixed doubles
     */
    public double[] mixDoubles(double[] values) {
        // Each output is the input times a factor in 1..128, divided by |q| + 1. Signs are kept,
        // zero stays zero, and NaN or infinity come out as NaN or infinity.
        int acc = seed;
        int q = 0x2712_9DF2 ^ Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state. For 1.0 those bits are
            // all zero, so doubles that differ only in their high bits contribute the same bits
            // here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (this.seed ^ acc) - q * bits;
            acc -= t & 0xC5 ^ (t | q) ^ Integer.rotateLeft(acc, acc & 31);
            int u = Integer.reverseBytes(this.seed) ^ q;
            int w;
            // & binds tighter than ^, so the test is (acc | q) ^ (acc & 0x153) <= 3. The first
            // branch also changes acc before w is formed.
            if (((acc | q) ^ acc & 0x153) <= 3) {
                acc += this.seed ^ acc ^ ((u | acc) ^ u & 0x1DD);
                w = (q | bits) ^ q & 0x78 ^ Integer.rotateLeft(u, bits & 31);
            } else {
                w = ((u | acc) ^ u & 0xC8) - (acc + bits);
            }
            int d = q - w;
            // q carries into the next element, so each output depends on every earlier value.
            q = acc - d ^ (acc + this.seed) * 139;
            // q is cast to double before Math.abs, which avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; the divisor is then between 1 and
            // 2147483649. The numerator factor is (x & 127) + 1.
            out[i] = values[i] * (((Integer.rotateLeft(u + (this.seed * q + (u - bits)), 20) ^ acc ^ q) & 127) + 1.0d)
                    / (Math.abs((double) q) + 1.0d);
        }
        return out;
    }

    /**
     * Mixes a string with an integer seed.
     *
     * @param text input text
     * @param seed input seed
     * @return mixed integer
     */
    public int mixStringWithSeed(String text, int seed) {
        // The seed parameter shadows the field, which is why this.seed is named explicitly; both
        // are xored into mix.
        int mix = seed ^ this.seed;
        int q = 655531007;
        int acc = Integer.reverseBytes(mix) ^ 0x2712_9BFF;
        String s = text == null ? "" : text;
        // Only the first 64 UTF-16 chars are read. A null or empty text skips the loop, and the
        // result comes from the starting words alone.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (acc + q) * 819 - (acc ^ c) ^ mix;
            int u = q >>> (acc & 31);
            acc = u ^ (Integer.reverse(this.seed) ^ u) + (q - u);
            for (int j = 0; j < 4; j++) {
                // t ^ t is 0, so the q branch runs while acc is positive and the acc branch
                // otherwise. The test is repeated on each of the four passes because the acc
                // branch can change its sign.
                if ((t ^ t) < acc) {
                    q -= Integer.highestOneBit(this.seed) ^ t ^ Integer.rotateRight(t, this.seed & 31);
                } else {
                    acc -= Integer.rotateLeft(q, this.seed & 31) + (q >> (t & 31));
                }
            }
            for (int j = 0; j < 4; j++) {
                // These four passes change q and acc together, so the order of the two statements
                // matters: acc uses the q just updated only through the next pass.
                q -= (Integer.bitCount(acc) ^ q) + (acc + q) * 169;
                acc += (t >>> (t & 31)) - Integer.rotateRight(acc, this.seed & 31);
            }
            mix = t - (t + acc) * 501;
        }
        // rotateLeft by 30 equals rotateRight by 2. All three words are folded so that state held
        // in any of them reaches the result.
        return Integer.rotateLeft(q, 30) ^ mix ^ acc;
    }

    /**
     * Builds a series of mixed longs.
     *
     * @param seed series length and seed
     * @return long values
     */
    public List<Long> buildLongSeriesA(int seed) {
        int mix = this.seed ^ seed;
        int q = 655530966;
        int acc = Integer.reverseBytes(mix) ^ 0x2712_9BD6;
        List<Long> list = new ArrayList<>();
        // seed is both a mix input and the list length, clamped to 0..64. For example, -5 gives an
        // empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            Integer.bitCount(mix);
            for (int j = 0; j < 4; j++) {
                acc -= mix * mix ^ (q + acc) * 781;
            }
            // Operator precedence makes this (acc & 0x157) ^ (acc | seed) ^ (acc - seed).
            acc = acc & 0x157 ^ (acc | this.seed) ^ acc - this.seed;
            int t = Integer.rotateRight(mix, this.seed & 31) - (mix - mix);
            q -= (t + this.seed) * 247;
            mix = ((this.seed | t) ^ t & 0x6E) + t;
            // Packs two ints into one long: the upper 32 bits are (rotateLeft(q, 14) + acc) ^ mix,
            // since + binds before ^, and the lower 32 bits are q. Masking q with 0xFFFF_FFFFL
            // stops a negative q from sign-extending into the upper half; q = -1 sets only the low
            // word.
            list.add((long) (Integer.rotateLeft(q, 14) + acc ^ mix) << 32 ^ (q & 0xFFFF_FFFFL));
        }
        return list;
    }

    /**
     * Splits text into tokens by a hash rule.
     *
     * @param text input text
     * @return tokens
     */
    public String[] splitIntoChunks(String text) {
        // Cuts the first 64 chars into consecutive pieces. A piece ends after any char where the
        // low three bits of the combined state are all zero, so joining the result gives back that
        // prefix. Chars are UTF-16 units, so a surrogate pair can be split across pieces.
        int acc = this.seed;
        int q = 655530914;
        int r = Integer.bitCount(acc) ^ 0x2712_9BA2;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc ^ (r ^ acc) - (q + acc);
            int u;
            // The first branch runs only when t + seed equals r exactly; otherwise u takes the
            // char directly.
            if (t + this.seed == r) {
                t = t & 0x12D ^ (t | c);
                u = q + this.seed;
            } else {
                u = r ^ c;
            }
            int w = q - u;
            r += r * t;
            acc = t ^ ((w + c) * 853 ^ t - c);
            q = w + (this.seed ^ r);
            // The char is appended before the cut test, so no piece is ever empty.
            sb.append(c);
            if (((Integer.rotateLeft(q, 30) - r ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing piece. An empty or null text gives an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds longs into one mixed long.
     *
     * @param values input values
     * @return folded long
     */
    public long foldLongs(long[] values) {
        // Folds up to 32 longs into one packed long. With no values the loop is skipped and the
        // result depends only on the seed.
        int acc = this.seed;
        int q = 655531210;
        int r = Integer.bitCount(acc) ^ 0x2712_9CCA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Each long becomes an int by xoring its two halves. For v = 0x1_0000_0001 the halves
            // 1 and 1 give 0, the same as v = 0.
            int folded = (int) (v ^ v >>> 32);
            int t = acc + (acc - q + (q - folded));
            r ^= q - r;
            // The right side reads q, t and the seed but not r, and none of these change inside
            // the loop. So r after the loop depends only on q and t.
            for (int j = 0; j < 4; j++) {
                r = (Integer.reverseBytes(this.seed) ^ q) + Integer.rotateRight(t, q & 31) ^ t * q;
            }
            q ^= t + q ^ t * r;
            // j runs 2, 1, 0. The test compares r, shifted right without sign by seed & 31,
            // against a signed t.
            for (int j = 2; j >= 0; j--) {
                if (r >>> (this.seed & 31) < t) {
                    t ^= q - folded - (Integer.reverseBytes(folded) ^ q);
                } else {
                    t -= q >>> (j & 31);
                }
            }
            acc = t - (t + q) * 835;
        }
        // Same packing as the long series: upper half from the rotated q plus r xored with acc,
        // lower half from q masked to 32 bits.
        return (long) (Integer.rotateLeft(q, 18) + r ^ acc) << 32 ^ (q & 0xFFFF_FFFFL);
    }

    /**
     * Mixes integers, then sorts the results by selection sort in the chosen order.
     *
     * @param values input values
     * @param descending true for descending order
     * @return sorted values
     */
    public int[] sortInts(int[] values, boolean descending) {
        // Up to 32 values are first mixed into out, then out is ordered. The mixed values, not the
        // inputs, are sorted and returned.
        int acc = this.seed;
        int q = Integer.reverse(acc) ^ 0x2712_9E2A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ (q ^ 0x2712_9E2A);
            q += (v | t) ^ t & 0x389;
            acc = t + (655531562 + t) * 107;
            for (int j = 2; j > 0; j--) {
                q ^= (Integer.bitCount(this.seed) ^ acc) + (q + acc) * 491;
                acc -= q - 655531562 ^ ((this.seed | 0x2712_9E2A) ^ 0x28);
            }
            out[i] = Integer.rotateLeft(655531562, 6) - q ^ acc;
        }
        // Selection sort: each slot takes the smallest remaining value, or the largest when
        // descending. On ties it keeps the first one found, because the comparison is strict. This
        // costs n(n-1)/2 comparisons, at most 496 for n = 32.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits text into chunks at hash-chosen positions.
     *
     * @param text input text
     * @return tokens
     */
    public List<String> splitTokensByHash(String text) {
        // Unlike the other split methods, acc is rebuilt from q, the seed and the char for every
        // char. Only q carries state from one char to the next.
        int q = Integer.reverse(this.seed) ^ 0x2712_9E84;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int acc = this.seed + 655531652 + q * c ^ (q + this.seed) * 113;
            for (int j = 0; j < 3; j++) {
                // & binds before ^, so the compared value is (acc | 0x2712_9E84) ^ (acc & 0x65).
                // Each of the three passes rechecks it against the updated q.
                if (((acc | 0x2712_9E84) ^ acc & 0x65) != q) {
                    q ^= q * acc;
                } else {
                    q -= Integer.rotateLeft(q, acc & 31);
                }
            }
            Integer.rotateLeft(acc, acc & 31);
            for (int j = 0; j < 2; j++) {
                q += Integer.highestOneBit(this.seed) ^ 0x2712_9E84;
            }
            q += Integer.lowestOneBit(q) ^ acc;
            sb.append(c);
            // 6 & x is zero when bits 1 and 2 are both clear; a piece ends after such a char.
            if ((6 & (acc ^ Integer.rotateLeft(655531652, 6) ^ q)) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Buckets integers by a derived key in reverse order.
     *
     * @param values input values
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketByModuloKeys(int[] values) {
        // Walks the first 32 values from last to first; for 40 values it visits indexes 31 down to
        // 0.
        int acc = this.seed;
        int q = 655531118;
        int r = Integer.reverseBytes(acc) ^ 0x2712_9C6E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending key order. Only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            r = (r | q) ^ q & 0x14D;
            // r * r & 3 is in 0..3, and the default arm handles 3. Each arm updates a different
            // word, so the value picks which of r, acc or q moves.
            switch (r * r & 3) {
                case 0:
                    r = (r + q) * 599;
                    break;
                case 1:
                    acc ^= (q << (v & 31)) + (Integer.lowestOneBit(acc) ^ acc);
                    break;
                case 2:
                    q -= (r ^ v) + (r - this.seed);
                    break;
                default:
                    q ^= v;
            }
            int t = acc + q;
            acc = (r + q) * 619 - (t + t) * 359 - ((this.seed | q) ^ q & 0xE4);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3; a negative dividend would
            // give a negative key.
            int bucket = ((Integer.rotateLeft(q, 21) + r ^ acc) & Integer.MAX_VALUE) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stored entries are v xored with the current r, not v itself.
            list.add(v ^ r);
        }
        return map;
    }

    /**
     * Finds the last index whose mixed state matches the target.
     *
     * @param values input values
     * @param target target value
     * @return last matching index or -1
     */
    public int lastIndexOfMixed(int[] values, int target) {
        // target seeds the state and is also compared at the end. Every index is checked and a
        // later match overwrites found, so the last match among the first 32 wins. -1 means no
        // match or no values.
        int mix = this.seed ^ target;
        int q = 655531334;
        int acc = Integer.bitCount(mix) ^ 0x2712_9D46;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // Each value is used only through its low five bits, so 3 and 35 drive the state the
            // same way.
            int shift = values[i] & 31;
            q ^= Integer.rotateRight(acc, shift) ^ mix + mix;
            for (int j = 2; j > 0; j--) {
                acc += Integer.rotateLeft(mix, mix & 31) - (acc + acc);
                mix -= acc >>> (acc & 31);
            }
            int k = acc & 31;
            int h = mix + Integer.rotateLeft(mix, k);
            int m = h + (Integer.rotateLeft(acc, shift) - h * h);
            Integer.rotateRight(acc, k);
            for (int j = 0; j < 3; j++) {
                acc -= m + acc;
            }
            mix = m ^ (acc ^ q);
            // Precedence gives (rotateLeft(q, 12) - acc) ^ mix; an exact int match is required.
            if ((Integer.rotateLeft(q, 12) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Transforms ints with a state machine controlled by each value.
     *
     * @param values input values
     * @return transformed values
     */
    public int[] transformInts(int[] values) {
        // Gives one output per input, in order. q, r and acc carry between elements, so each
        // output depends on all earlier inputs.
        int acc = this.seed;
        int q = 655530953;
        int r = Integer.reverseBytes(acc) ^ 0x2712_9BC9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            r ^= r * this.seed;
            acc -= (r + r) * 429 ^ ((r | r) ^ r & 0x15E);
            // The input affects the state only as the rotation count v & 31, so 1 and 33 give the
            // same output at the same position.
            int t = q + ((this.seed ^ r) - Integer.rotateRight(acc, v & 31));
            for (int j = 0; j < 3; j++) {
                r += t + acc;
                t ^= (t + t) * 829;
            }
            // + binds before ^, so this is t + ((t * t) ^ (seed + r)).
            q = t + (t * t ^ this.seed + r);
            out[i] = Integer.rotateLeft(q, 20) - r ^ acc;
        }
        return out;
    }

    /**
     * Finds the last index whose mixed state matches the target.
     *
     * @param values input values
     * @param target target value
     * @return last matching index or -1
     */
    public int lastIndexOfSeeded(int[] values, int target) {
        // Same contract as lastIndexOfMixed with a different mix: the last matching index among
        // the first 32, or -1. Here v enters whole through k and, through its low five bits,
        // through rot.
        int mix = this.seed ^ target;
        int q = 655531855;
        int acc = Integer.bitCount(mix) ^ 0x2712_9F4F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                q -= Integer.rotateLeft(q, q & 31) - (q + q) * 163;
                int d = q - this.seed;
                mix = Integer.reverseBytes(mix) ^ acc ^ d;
            }
            // The state is mixed with (q + v) * 885, so the full input value matters here, not
            // just its low bits.
            int k = mix - ((this.seed + mix) * 329 + (q + v) * 885);
            int h = acc - (acc ^ acc ^ (q ^ k));
            for (int j = 4; j > 0; j--) {
                h ^= (k >>> (this.seed & 31)) + (k + k) * 173;
                k += Integer.highestOneBit(q) ^ h;
            }
            int rot = Integer.rotateRight(q, v & 31);
            // Precedence makes this (h - seed) ^ ((q + rot) * 79).
            acc = h - this.seed ^ (q + rot) * 79;
            mix = rot - (rot + rot) * 593;
            if ((Integer.rotateLeft(q, 31) ^ mix ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces cumulative seeded longs.
     *
     * @param values input values
     * @return cumulative longs
     */
    public long[] cumulativeLongsA(int[] values) {
        // out[i] is the running total after subtracting i + 1 packed words. Long arithmetic wraps
        // on overflow without error.
        int acc = this.seed;
        int q = 655531240;
        int r = Integer.reverse(acc) ^ 0x2712_9CE8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(q);
            Integer.rotateLeft(r, this.seed & 31);
            for (int j = 0; j < 4; j++) {
                q ^= Integer.rotateLeft(acc, this.seed & 31) ^ acc * this.seed;
            }
            // q ^ q cancels, leaving (r ^ r ^ q) = q, so r becomes q - (acc + q) in wrapping
            // arithmetic.
            r = (r ^ (q ^ q ^ (r ^ q))) - (acc + q);
            acc -= q * this.seed + this.seed * r;
            // Each step subtracts a long packed as in the series builders: upper half from the
            // rotated q plus r xored with acc, lower half from q masked to 32 bits.
            total -= (long) (Integer.rotateLeft(q, 7) + r ^ acc) << 32 ^ (q & 0xFFFF_FFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a series of mixed longs.
     *
     * @param seed series length and seed
     * @return long values
     */
    public List<Long> buildLongSeriesB(int seed) {
        int q = 655530977;
        int acc = Integer.reverse(this.seed ^ seed) ^ 0x2712_9BE1;
        List<Long> list = new ArrayList<>();
        // As in buildLongSeriesA, seed sets the length, clamped to 0..64, and is also mixed into
        // acc.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int k = acc * i - (Integer.bitCount(q) ^ acc);
            int h = k ^ (acc + k) * 837 + (acc << (acc & 31));
            acc ^= Integer.lowestOneBit(q) ^ acc;
            Integer.rotateRight(q, acc & 31);
            for (int j = 0; j < 4; j++) {
                q += (h + q) * 13;
            }
            int m = h - (this.seed + acc - (q - h));
            for (int j = 0; j < 4; j++) {
                // acc * acc wraps, so the test sees the wrapped square. For example, acc = 65536
                // squares to 0 and takes the first branch.
                if (acc * acc <= 21) {
                    m -= (acc << (this.seed & 31)) - acc * q;
                } else {
                    q -= Integer.rotateRight(acc, j & 31);
                }
            }
            // Packs m ^ rotateLeft(q, 28) ^ acc into the upper half and q into the lower half.
            list.add((long) (m ^ Integer.rotateLeft(q, 28) ^ acc) << 32 ^ (q & 0xFFFF_FFFFL));
        }
        return list;
    }

    /**
     * Counts tokens after applying seed-dependent hashing.
     *
     * @param values keys
     * @return map of keys to counts
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        // Same output form as countHashedTokens: trimmed token plus a hex suffix in 0..1f, counted
        // in first-seen order over the first 32 values.
        int acc = this.seed;
        int q = 0x2712_9EAE ^ Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int t = q - acc;
            int u = acc + (Integer.reverseBytes(t) ^ q);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes retests the condition, because the else arm changes q
                // and the first arm changes t.
                if (Integer.rotateLeft(q, this.seed & 31) != u) {
                    t -= t + h + (t - this.seed);
                } else {
                    q += u * u;
                }
            }
            acc = u ^ (t ^ t ^ q >> (q & 31));
            int k = Integer.rotateLeft(t, t & 31) + (t ^ Integer.bitCount(acc));
            // Precedence gives ((rotateLeft(k, 7) + q) ^ acc) & 31 for the suffix.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 7) + q ^ acc) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Produces another cumulative long branch.
     *
     * @param values input values
     * @return cumulative longs
     */
    public long[] cumulativeLongsB(int[] values) {
        // Same running-total scheme as cumulativeLongsA, with its own mix; out has one entry per
        // input, up to 32.
        int acc = this.seed;
        int q = 655530972;
        int r = Integer.bitCount(acc) ^ 0x2712_9BDC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = q + (r - r);
            Integer.lowestOneBit(v);
            for (int j = 3; j > 0; j--) {
                r += Integer.highestOneBit(acc) ^ r;
            }
            int w;
            // acc * seed wraps, so any product that wraps negative also takes the first branch.
            if (acc * this.seed <= 23) {
                acc ^= (u + u) * 989 ^ (Integer.bitCount(v) ^ acc);
                w = Integer.rotateLeft(r, u & 31) ^ u;
            } else {
                w = u + this.seed;
            }
            int k = ((w | acc) ^ w & 0x1E8) + ((w | w) ^ w & 0x1AC);
            q = w ^ (Integer.reverse(k) ^ w) + Integer.rotateLeft(w, acc & 31);
            // acc becomes acc * (1 - v), so v = 1 sets acc to zero.
            acc -= acc * v;
            r = k - ((acc + k) * 7 - v * acc);
            total -= (long) (Integer.rotateLeft(q, 13) - r ^ acc) << 32 ^ (q & 0xFFFF_FFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes bytes using seed and per-byte state.
     *
     * @param data bytes
     * @param q seed
     * @return mixed bytes
     */
    public byte[] mixBytesA(byte[] data, int q) {
        // The q parameter is a second seed xored with the field into mix. The output has one byte
        // per input byte, up to 32.
        int mix = q ^ this.seed;
        int state = 655530901;
        int acc = Integer.bitCount(mix) ^ 0x2712_9B95;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1 when promoted to int.
            byte v = data[i];
            int u = state - (((this.seed | state) ^ state & 0x1EE) - (Integer.bitCount(state) ^ state));
            int h = acc * mix ^ this.seed * u;
            acc = h - ((h + u) * 769 - h * v) ^ (u ^ v);
            for (int j = 3; j > 0; j--) {
                if ((this.seed ^ acc) != j) {
                    mix += mix * v;
                } else {
                    int sq = acc * acc;
                    // sq - sq is 0, so this arm resets acc to zero. It runs only when acc ^ seed
                    // equals the current loop counter.
                    acc = sq - sq;
                }
            }
            state = u + ((u >> (acc & 31)) + (u ^ u));
            // The cast keeps only the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(state, 14) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Mixes bytes using seed and per-byte state.
     *
     * @param data bytes
     * @param q seed
     * @return mixed bytes
     */
    public byte[] mixBytesB(byte[] data, int q) {
        int mix = q ^ this.seed;
        int state = 655531109;
        int acc = Integer.reverse(mix) ^ 0x2712_9C65;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int u = acc - (mix << (state & 31)) ^ v;
            int rot = Integer.rotateLeft(u, u & 31);
            int k = state ^ rot + ((mix | this.seed) ^ mix & 0x68);
            // Subtraction binds before &, so the case is the low two bits of mix - seed; 2 and 3
            // both take the default.
            switch (mix - this.seed & 3) {
                case 0:
                    k += Integer.bitCount(u) ^ u;
                    break;
                case 1:
                    k ^= mix * u + (u ^ k);
                    break;
                default:
                    mix ^= (mix >> (this.seed & 31)) + (u + u) * 183;
            }
            int shift = k & 31;
            // shift comes from k's low five bits and is applied both as an arithmetic right shift
            // of mix and a left shift of u.
            acc = u + ((mix >> shift) - (u << shift));
            mix += mix - acc;
            state = this.seed ^ mix;
            out[i] = (byte) (Integer.rotateLeft(state, 26) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Mixes one integer by bit scrambling.
     *
     * @param value input value
     * @return mixed integer
     */
    public int mixInt(int value) {
        // Mixes a single value with no input loop. value enters through acc and k, and again as
        // the rotation count value & 31.
        int acc = this.seed ^ value;
        int h = Integer.reverseBytes(acc) ^ 0x2712_9EA5;
        int q = 655531685 + (this.seed + 655531685 - (655531685 + h));
        int k = h - (acc + value) * 691;
        for (int i = 3; i >= 0; i--) {
            // q += k - q sets q to k, so after the loop q equals the unchanged k. i counts 3 down
            // to 0 and is subtracted from acc's step.
            q += k - q;
            acc -= k - i + (k + k) * 91;
        }
        // q - (q - acc) equals acc in wrapping arithmetic, so m starts as acc.
        int m = q - (q - acc);
        for (int i = 0; i < 3; i++) {
            k -= Integer.rotateRight(acc, value & 31) + ((this.seed | k) ^ k & 0x28E);
            m = (Integer.highestOneBit(acc) ^ k) + acc * k;
        }
        // + binds before ^, so the result is ((m + k) * 351 + acc * k) ^ (rotateLeft(m, 5) + k).
        return (m + k) * 351 + acc * k ^ Integer.rotateLeft(m, 5) + k;
    }

    /**
     * Counts seed-keyed values using deterministic mixing.
     *
     * @param keys keys
     * @return map of keys to counts
     */
    public Map<String, Integer> countSeededKeys(String[] keys) {
        // Same output form as the other counters: trimmed token plus a hex suffix, counts kept in
        // first-seen order.
        int acc = this.seed;
        int q = 655530906;
        int r = Integer.bitCount(acc) ^ 0x2712_9B9A;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            r += r ^ h ^ ((q | r) ^ q & 0x14A);
            for (int j = 0; j < 3; j++) {
                // r - r is 0, so t is q shifted right by r's low five bits, then rotated by its
                // own low five bits.
                int t = r - r + (q >> (r & 31));
                r = Integer.rotateLeft(t, t & 31);
            }
            Integer.bitCount(r);
            for (int j = 0; j < 4; j++) {
                r = (r + q) * 199;
            }
            int u = (q - q ^ Integer.rotateLeft(r, this.seed & 31)) + (this.seed + r - (acc - h));
            // q is scaled by the token hash, so a token hashing to 0, such as null or the empty
            // string, sets q to 0 for the next token.
            q = (u ^ u - acc) * h + (r - r);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(q, 27) ^ acc ^ r) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Splits text into hash-modulo chunks using the output value.
     *
     * @param text input text
     * @return chunks
     */
    public String[] splitChunksByRotation(String text) {
        // Chunks the first 64 chars in order. A piece ends when the low two bits of the combined
        // state are both zero.
        int acc = this.seed;
        int q = 655531239;
        int r = Integer.reverse(acc) ^ 0x2712_9CE7;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 2; j > 0; j--) {
                int shift = acc & 31;
                // shift is taken from acc before either arm runs; the first arm uses it again to
                // shift acc left.
                if (r >> shift >= q) {
                    r -= (acc << shift) - (r >>> (this.seed & 31));
                } else {
                    q ^= r ^ acc;
                }
            }
            int rot = Integer.rotateRight(r, this.seed & 31);
            // rot + rot * c equals rot * (c + 1), so the char acts as a multiplier.
            int k = rot + rot * c;
            int m = k ^ k;
            acc = m - (r - r ^ (k + m) * 237);
            int t = k ^ r - this.seed;
            q = t ^ (Integer.reverse(t) ^ t);
            sb.append(c);
            if (((Integer.rotateLeft(q, 18) - r ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Transforms ints with a state machine controlled by each value.
     *
     * @param values input values
     * @return transformed values
     */
    public int[] transformIntsWithState(int[] values) {
        // Gives one output per input; the branch taken depends on the wrapped product (q + acc) *
        // 545.
        int acc = this.seed;
        int q = 655531630;
        int r = Integer.bitCount(acc) ^ 0x2712_9E6E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - (q >>> (q & 31));
            q ^= Integer.reverse(v) ^ r;
            acc = t + ((r + t) * 635 - (Integer.bitCount(this.seed) ^ r));
            // The first arm rewrites r from acc and v. The second changes only q, using the
            // rotation count v & 31.
            if ((q + acc) * 545 > acc) {
                acc ^= r + acc;
                r = (acc | v) ^ acc & 0x351;
            } else {
                q ^= (Integer.highestOneBit(r) ^ q) - Integer.rotateRight(acc, v & 31);
            }
            out[i] = Integer.rotateLeft(q, 8) ^ acc ^ r;
        }
        return out;
    }

    /**
     * Counts tokens after applying seed-dependent hashing.
     *
     * @param values keys
     * @return map of keys to counts
     */
    public Map<String, Integer> countMixedKeys(String[] values) {
        // Same counting form as the other key counters, over the first 32 values.
        int acc = this.seed;
        int q = 655531049;
        int r = Integer.reverse(acc) ^ 0x2712_9C29;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int t = q ^ q * acc;
            for (int j = 2; j > 0; j--) {
                // The ternary's test reads only r, which this loop doesn't change, so both passes
                // take the same arm.
                acc += (r + r) * 217 <= r ? (t << (h & 31)) + (Integer.bitCount(h) ^ r)
                        : Integer.rotateRight(r, t & 31);
            }
            int u = t + (Integer.highestOneBit(h) ^ acc);
            // Compares u shifted left by r's low five bits against acc. The first arm replaces u;
            // the second lowers acc instead.
            if (u << (r & 31) >= acc) {
                u = Integer.reverse(this.seed) ^ acc;
            } else {
                acc -= u >>> (this.seed & 31) ^ r * this.seed;
            }
            acc *= this.seed;
            q = u ^ acc >>> (u & 31);
            String key = ((s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(q, 3) + r ^ acc) & 31));
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Folds a matrix into one long.
     *
     * @param matrix input matrix
     * @return folded long
     */
    public long foldMatrix(int[][] matrix) {
        // Reads at most 16 rows and 16 columns of each row. Null rows are skipped and ragged rows
        // use their own length, so a null or empty matrix returns a value from the seed alone.
        int acc = this.seed;
        int q = 655530951;
        int k = Integer.reverseBytes(acc) ^ 0x2712_9BC7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // All three candidates are built from the state before the loop, and each pass
                // overwrites acc, so acc ends as mixes[2] * k, which is k * q * k.
                int[] mixes = {(q + acc) * 545, acc - v, k * q};
                for (int i = 0; i < 3; i++) {
                    acc = mixes[i] * k;
                }
                // v reaches the state here and in the next line, through k ^ k * v and (v | acc).
                k = (k ^ k * v) + acc * acc;
                acc ^= (v | acc) ^ acc & 0x370;
                q ^= q << (this.seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(q, 3) + k ^ acc) << 32 ^ (q & 0xFFFF_FFFFL);
    }

    /**
     * Mixes two integers with the seed into one integer.
     *
     * @param first first input
     * @param second second input
     * @return mixed integer
     */
    public int combineInts(int first, int second) {
        // first and second enter mix symmetrically, but first is also used in q and u, so swapping
        // the arguments can change the result.
        int mix = second ^ first ^ this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0x2712_9F39;
        int q = mix + (acc + mix + (this.seed + acc));
        int t = 655531833 - Integer.rotateLeft(acc, acc & 31);
        for (int j = 2; j >= 0; j--) {
            // The arm is chosen per pass with j = 2, 1, 0; the first arm feeds first into q again.
            if ((t + j) * 757 != q) {
                q += acc + acc + (q ^ first);
            } else {
                acc += t - q - ((acc | j) ^ acc & 0x2AA);
            }
        }
        int u = (t ^ this.seed) + (first + q);
        return Integer.rotateLeft(u - (u ^ this.seed), 10) - acc ^ q;
    }

    /**
     * Mixes one integer using a dependency-linked helper and local seed.
     *
     * @param value input value
     * @return mixed integer
     */
    public int mixWithHelper(int value) {
        // Creates a new HashMixer11 on each call and mixes its mixIntPair result d with the seed.
        // d is used again as a shift count in case 0 and in the final rotate.
        int d = new HashMixer11().mixIntPair(value);
        int mix = this.seed ^ d;
        int q = 655531604;
        int acc = (Integer.reverse(mix) ^ 0x2712_9E54) - 655531604;
        int h = acc - (acc >> (this.seed & 31));
        for (int i = 2; i > 0; i--) {
            // q >> (seed & 31) is an arithmetic shift, so the test compares the shifted q with the
            // unshifted q.
            if (q >> (this.seed & 31) >= q) {
                h -= Integer.rotateRight(q, mix & 31) ^ this.seed + mix;
            } else {
                q += this.seed * h - Integer.rotateLeft(mix, q & 31);
            }
        }
        // The low two bits of a self-rotated q select an arm; 2 and 3 share the default.
        switch (Integer.rotateLeft(q, q & 31) & 3) {
            case 0:
                q -= h << (d & 31);
                break;
            case 1:
                mix += (this.seed ^ h) + ((q | mix) ^ q & 0x28);
                break;
            default:
                mix ^= h + this.seed + (q >> (this.seed & 31));
        }
        return Integer.rotateLeft(d ^ q, 13) - h ^ mix;
    }

    /**
     * Splits the reversed text into chunks at hash-chosen positions.
     *
     * @param text input text
     * @return tokens
     */
    public List<String> splitReversedTokens(String text) {
        // Walks the first 64 chars backwards; for a 100-char text it emits chars 63 down to 0.
        // Joining the pieces gives that prefix reversed.
        int acc = this.seed;
        int q = 655531230;
        int r = Integer.bitCount(acc) ^ 0x2712_9CDE;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The three shift sources are fixed from the state before the loop, while r grows on
            // each pass.
            int[] mixes = {Integer.lowestOneBit(this.seed) ^ r, (r | acc) ^ r & 0xD3, this.seed + q};
            for (int j = 0; j < 3; j++) {
                r += q << (mixes[j] & 31);
            }
            q = (q ^ (r >> (c & 31)) + (r + c) * 491) + ((Integer.reverse(this.seed) ^ acc) - (r - c));
            r -= (acc ^ c) - r * r;
            acc ^= (r | r) ^ r & 0x200;
            sb.append(c);
            // & 4 tests one bit; a piece ends after a char where bit 2 of the combined value is
            // clear.
            if (((Integer.rotateLeft(q, 8) - r ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Renames map keys by adding a prefix and a generated suffix.
     *
     * @param values input map
     * @param prefix text put before each key
     * @return transformed map
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        // Output keys are prefix + original key + an unpadded hex suffix of one to eight digits.
        // The state advances entry by entry, so the suffixes depend on the input map's iteration
        // order.
        int acc = this.seed;
        int q = Integer.bitCount(acc) ^ 0x2712_9C9A;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map rather than null.
        if (values == null) return out;
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into "null", and null values become "null" the same
            // way.
            String key = String.valueOf(e.getKey());
            int t = acc ^ (key.hashCode() ^ q ^ Integer.rotateLeft(q, q & 31));
            q ^= q >>> (this.seed & 31);
            for (int i = 1; i >= 0; i--) {
                t -= t - t;
                q ^= q * i;
            }
            acc = t - (Integer.reverseBytes(655531162) ^ q) - (655531162 - q ^ ((this.seed | 0x2712_9C9A) ^ 0x18));
            // If two built keys coincide, the later put replaces the earlier value, so the output
            // can hold fewer entries than the input.
            out.put(head + key + Integer.toHexString(Integer.rotateLeft(655531162, 20) - q ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed text into chunks at hash-chosen positions.
     *
     * @param text input text
     * @return tokens
     */
    public List<String> splitTokensByState(String text) {
        // Like splitReversedTokens, this walks the first 64 chars from the end and starts a new
        // piece after each char that passes the test.
        int q = 655531722;
        int r = Integer.reverse(this.seed) ^ 0x2712_9ECA;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = q - r - ((r | this.seed) ^ r & 0x383);
            // Only the char's low five bits set the shift, so chars 32 apart shift t the same way.
            int shift = c & 31;
            int u = r ^ t >> shift;
            int w = u + (t - this.seed ^ u >>> (this.seed & 31));
            q ^= Integer.reverseBytes(q) ^ w ^ Integer.rotateRight(t, w & 31);
            // The case comes from the low two bits of the wrapped product (w + seed) * 905.
            switch ((w + this.seed) * 905 & 3) {
                case 0:
                    w ^= (w ^ c) + w * q;
                    break;
                case 1:
                    t += ((w | c) ^ w & 0x3D4) - (w - c);
                    break;
                case 2:
                    t ^= w ^ t;
                    break;
                case 3:
                    w -= (w | t) ^ w & 0xF7;
                    break;
                default:
                    q -= q >>> shift;
            }
            r = w - (((t | t) ^ t & 0x18B) + (Integer.reverse(this.seed) ^ q));
            for (int j = 2; j > 0; j--) {
                r -= t * t - (this.seed + r);
                q ^= Integer.highestOneBit(r) ^ r;
            }
            sb.append(c);
            // & 1 == 0 ends a piece after chars where the combined value is even.
            if (((Integer.rotateLeft(q, 27) ^ t ^ r) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes two integers and folds the greatest common divisor of two derived values into the result.
     *
     * @param a first integer to mix.
     * @param b second integer to mix.
     * @return mixed value
     */
    public long gcdMix(int a, int b) {
        // Folds a, b and the seed together, then takes the gcd of two derived positive longs and
        // xors it with the mixed words.
        int mix = a ^ b ^ this.seed;
        int q = 655531557;
        int acc = Integer.reverseBytes(mix) ^ 0x2712_9E25;
        int shift = a & 31;
        // << binds before &, so the case is the low two bits of acc shifted left by a & 31. Any
        // shift of 2 or more clears them and takes case 0.
        switch (acc << shift & 3) {

            case 0:
                q = 0x2712_9E25 ^ this.seed + 655531557;
                break;

            case 1:
                q = 655531557 - (0xE4E5_B159 ^ Integer.rotateRight(mix, shift));
                break;

            default:
                mix ^= (Integer.bitCount(a) ^ 0x2712_9E25) + (655531557 - a);
                break;
        }
        int t = acc ^ q + acc + (mix ^ acc);
        int u = mix - (mix >> shift ^ Integer.rotateRight(q, q & 31));
        int w = (t ^ q) - (Integer.lowestOneBit(this.seed) ^ u);
        int k = u - ((q + a) * 67 - Integer.rotateLeft(q, u & 31));
        int m = w ^ Integer.rotateRight(w, k & 31) + (w + k);
        for (int i = 0; i < 2; i++) {
            q ^= q - q;
            m -= this.seed ^ q ^ m + k;
        }
        // Both operands are at least 1. abs on the widened long cannot overflow, even for
        // Integer.MIN_VALUE, which gives 2147483648, and the added masks are 0..255.
        long x = Math.abs((long) a) + (k & 0xFF) + 1L;
        long y = Math.abs((long) b) + (q & 0xFF) + 1L;

        // Euclid's loop leaves the gcd in x. For x = 12 and y = 8 it goes to (8, 4), then (4, 0),
        // leaving x = 4.
        while (y != 0L) {
            long temp = y;
            y = x % y;
            x = temp;
        }
        // The int xor on the right is sign-extended to long before meeting x, so a negative value
        // sets all upper 32 bits of the result.
        return x ^ (k ^ Integer.rotateLeft(q, 21) ^ m);
    }

    /**
     * Splits text into chunks at hash-chosen positions.
     *
     * @param text input text
     * @return tokens
     */
    public List<String> splitTokensByMix(String text) {
        // Chunks the first 64 chars in order. A piece ends after each char where the combined
        // value is even.
        int acc = this.seed;
        int q = 655531164;
        int r = Integer.reverse(acc) ^ 0x2712_9C9C;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            q = q - (q ^ r) ^ acc - this.seed;
            // The char is promoted to int and byte-reversed into the top byte, e.g. 'A' (0x41)
            // becomes 0x41000000.
            acc += Integer.reverseBytes(c) ^ acc;
            for (int j = 3; j > 0; j--) {
                q -= acc ^ this.seed;
                // r is never reassigned here, so its initial value shapes every pass through the
                // left shift.
                acc += (q >> (j & 31)) - (r << (this.seed & 31));
            }
            sb.append(c);
            if (((Integer.rotateLeft(q, 17) - r ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes bytes using seed and per-byte state.
     *
     * @param data bytes
     * @param q seed
     * @return mixed bytes
     */
    public byte[] mixBytesC(byte[] data, int q) {
        // Same shape as mixBytesA, with one output byte per input byte up to 32, but with its own
        // update rule.
        int mix = q ^ this.seed;
        int state = 655531433;
        int acc = Integer.bitCount(mix) ^ 0x2712_9DA9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int k;
            if ((state ^ this.seed) != mix) {
                acc -= (acc + mix) * 651 ^ (state + v) * 751;
                // reverseBytes acts on the sign-extended byte: -1 stays -1, and 1 becomes
                // 0x01000000.
                k = Integer.reverseBytes(v) ^ acc;
            } else {
                k = Integer.rotateLeft(state, this.seed & 31) + (mix ^ acc);
            }
            int t = state ^ k;
            // state folds in the byte, acc and mix, so each output byte depends on all earlier
            // ones.
            state = t + ((t + t) * 583 ^ (Integer.bitCount(mix) ^ acc)) - (acc - mix) - (v ^ acc);
            out[i] = (byte) (Integer.rotateLeft(state, 7) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Buckets integers into sixteen derived keys, reading the input backwards.
     *
     * @param values input values
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketByMaskedKeys(int[] values) {
        // Uses LinkedHashMap, so buckets come back in first-use order rather than numeric order,
        // unlike bucketByModuloKeys and bucketByTens.
        int acc = this.seed;
        int q = 655531108;
        int r = Integer.bitCount(acc) ^ 0x2712_9C64;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int j = 2; j >= 0; j--) {
                r ^= q ^ r ^ r + q;
                q = (acc + j) * 591 + Integer.rotateLeft(r, j & 31);
            }
            acc += ((q | r) ^ q & 0x254) - (acc + q) * 281;
            r += q + v - this.seed * r;
            q += (acc + acc) * 695 - (r + acc) * 275;
            // Clearing the sign bit keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(q, 30) + r ^ acc) & Integer.MAX_VALUE) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ r);
        }
        return map;
    }

    /**
     * Buckets integers into ten derived keys, reading the input backwards.
     *
     * @param values input values
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketByTens(int[] values) {
        int acc = this.seed;
        int q = 655531885;
        int r = Integer.reverse(acc) ^ 0x2712_9F6D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int num = values[n - 1 - i];
            // Both parts are taken from the state before the loop, then fed into acc one after the
            // other.
            int[] nums = {acc + num, q - this.seed};
            for (int part : nums) {
                acc += (this.seed ^ r) + (Integer.reverseBytes(part) ^ r);
            }
            int t = acc ^ r >>> (r & 31);
            acc = t ^ (t << (this.seed & 31) ^ t) + (t - num);
            q = this.seed * acc;
            // The loop runs once with j = 0, so q += q ^ 0 doubles q.
            for (int j = 0; j < 1; j++) {
                acc -= (this.seed | r) ^ r & 0x371;
                q += q ^ j;
            }
            // Clearing the sign bit keeps the bucket in 0..9; entries are stored as num ^ r.
            int bucket = ((Integer.rotateLeft(q, 30) - r ^ acc) & Integer.MAX_VALUE) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(num ^ r);
        }
        return map;
    }

    /**
     * Counts seed-keyed tokens.
     *
     * @param values values
     * @return map of tokens to counts
     */
    public Map<String, Integer> countSeededTokens(String[] values) {
        // Same counting form as the other key counters, with yet another suffix rule.
        int acc = this.seed;
        int q = 0x2712_9D3E ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int t = acc * h ^ (q + h) * 73;
            // The loop runs once, with j = 1.
            for (int j = 1; j > 0; j--) {
                t += Integer.rotateRight(t, h & 31);
                q -= (q + t) * 427 ^ Integer.rotateLeft(t, this.seed & 31);
            }
            int u = q - (q ^ acc);
            for (int j = 0; j < 2; j++) {
                // acc >> (u & 31) is tested again on the second pass, after the first arm has
                // changed u.
                if (acc >> (u & 31) != t) {
                    u -= acc - u;
                } else {
                    t -= (Integer.reverseBytes(j) ^ t) - (acc >>> (this.seed & 31));
                }
            }
            q = u ^ (t - u ^ acc >>> (acc & 31));
            int k = ((t | q) ^ t & 0x31D) - (this.seed + t) ^ t;
            // Precedence gives ((rotateLeft(k, 18) - q) ^ acc) & 31 for the suffix.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 18) - q ^ acc) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes doubles using bit operations and the seed.
     *
     * @param d input values
     * @return mixed doubles
     */
    public double[] mixDoublesWithState(double[] d) {
        // Same scaling contract as mixDoubles: a factor in 1..128 over |r| + 1, so signs, zeros,
        // NaN and infinities carry through.
        int acc = this.seed;
        int q = 655531511;
        int r = Integer.bitCount(acc) ^ 0x2712_9DF7;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in mixDoubles, only the low 32 bits of the bit pattern enter the state.
            int m = (int) Double.doubleToLongBits(d[i]);
            int t = r + (q - m ^ (Integer.highestOneBit(q) ^ q));
            for (int j = 1; j > 0; j--) {
                if (((t | this.seed) ^ t & 0xFE) > q) {
                    t -= acc - this.seed + ((t | t) ^ t & 0x2B4);
                } else {
                    acc = (acc ^ this.seed) + t * q;
                }
            }
            q = (this.seed + t) * 571;
            for (int j = 0; j < 2; j++) {
                q += t * t + (q - acc);
                acc -= ((this.seed | acc) ^ acc & 0x219) + acc * acc;
            }
            int u = m + acc;
            r = t + (u ^ u * 983);
            // acc += acc doubles acc, shifting it left by one bit before it is used in the factor.
            acc += acc;
            // Here the divisor uses r rather than q; casting to double first keeps it positive
            // even for Integer.MIN_VALUE.
            out[i] = d[i] * (((Integer.rotateLeft(q, 14) + r ^ acc) & 127) + 1.0d) / (Math.abs((double) r) + 1.0d);
        }
        return out;
    }

}
