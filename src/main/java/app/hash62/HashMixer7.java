/*
 * Turns strings, int, long, byte and double arrays, int matrices, string maps and plain ints into
 * deterministic hashes, scrambled copies, split pieces, histograms, bucket maps and occurrence
 * tallies by running each input through wrapping 32-bit integer arithmetic seeded from the public
 * seed field. Each method keeps its working state in local variables such as hi, lo, state, h, a
 * and b, which start from seed or a seed-derived value. In the array and string methods that state
 * is updated element by element and folded into the output, so earlier elements influence later
 * results. The methods only read seed, so calls may come in any order and repeat their results
 * while seed is unchanged. Most methods read only the first 64 characters or 32 elements and treat
 * a null input as empty.
 */
package app.hash62;

import app.hash19.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold only the two fields set by the constructor, and no method writes either field, so
 * one instance can be reused across any number of calls.
 */
public final class HashMixer7 {

    /**
     * Public and mutable, so callers can reassign it between calls, and changing it changes what
     * later calls return. Methods use it as starting state and, through seed & 0x1f, as a shift or
     * rotation count; with the default 161603 that count is 3 and its bit count is 10.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed defaults give every fresh instance the same starting seed, so results repeat across
     * instances until seed is reassigned.
     */
    public HashMixer7() {
        seed = 161603;
        salt = 141781718L;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the last of that prefix back to
     * the first: for "abc" the order is c, b, a, and for a 100-character text only indices 63 down
     * to 0 count. h, hi and lo start from key ^ seed, a constant and a byte-swapped copy of h,
     * each character feeds all three, and overflow wraps.
     */
    public int hashString(String text, int key) {
        int h = key ^ seed;
        int swapped = Integer.reverseBytes(h);
        int hi = 141782337;
        int lo = swapped ^ 0x8736d41;
        // A null text is hashed as the empty string, so null and "" give the same value for a
        // given key; with no characters the loop is skipped and only the starting words are
        // folded.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            hi -= (h + hi) * 761 + (Integer.reverseBytes(hi) ^ h);
            int t = lo + ((h | ch) ^ h & 0x2cd);
            int u = h * hi + (t & 0x11c ^ (t | h));
            // Two rounds multiply u into hi while u is reduced, so hi takes in the current
            // character's contribution twice before lo is rebuilt.
            for (int round = 0; round < 2; round++) {
                hi += u * hi;
                u = u - h - (u & 0xc6 ^ (u | u));
            }
            // The rotation count is seed & 0x1f, the same for every character (3 with the default
            // seed); only the added terms vary with ch.
            lo = Integer.rotateRight(u, seed & 0x1f) + (hi ^ ch) + u;
            h += seed + lo + ch * lo;
        }
        return Integer.rotateLeft(hi, 2) ^ h ^ lo;
    }

    /**
     * Does not look for target among the values. It mixes each of the first 32 elements into hi
     * and lo and returns the last index at which rotateLeft(hi, 11) ^ h ^ lo equals target, or -1
     * if none does, including for null or empty input.
     */
    public int indexOfMixed(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int hi = 141782604;
        int lo = reversed ^ 0x8736e4c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // Wrapping addition, so overflow can make hi + v equal h for values that look
            // unrelated.
            if (hi + v == h) {
                lo = lo - (Integer.bitCount(lo) ^ h ^ (h ^ hi)) + (hi - h);
            } else {
                hi -= hi + h;
            }
            hi ^= h + v;
            // + binds tighter than &, so the case is (lo + v) & 3; all four remainders occur and
            // default takes remainder 3.
            switch (lo + v & 3) {
                case 0 -> hi *= v;
                case 1 -> lo ^= seed ^ hi;
                case 2 -> lo ^= lo >>> (h & 0x1f);
                default -> lo -= h * lo + (lo - lo);
            }
            lo = hi - lo ^ (v * hi ^ Integer.rotateRight(h, h & 0x1f)) ^ h;
            if ((Integer.rotateLeft(hi, 11) ^ h ^ lo) == target) {
                // found is overwritten, so a later match replaces an earlier one.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds at most 16 rows and at most 16 columns of each row into a 64-bit value. Null rows are
     * skipped, and ragged rows work because each row's own length is capped separately. A null or
     * empty matrix returns the starting words folded.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hi = 141782672;
        int lo = bits ^ 0x8736e90;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int v = rows[r][c];
                    // lo - lo is zero and * binds tighter than ^, so t is just state * seed.
                    int t = lo - lo ^ state * seed;
                    int u = hi - (t + t);
                    int w = (seed + state) * 515;
                    // w and u do not change inside these four rounds, so every round takes the
                    // same branch, and the cell value v reaches state only through the first
                    // branch.
                    for (int round = 0; round < 4; round++) {
                        if (Integer.rotateLeft(w, seed & 0x1f) < u) {
                            state ^= (state >> (seed & 0x1f)) - state * v;
                        } else {
                            state -= (w ^ round) + (seed + u);
                        }
                    }
                    lo = Integer.rotateRight(w, state & 0x1f);
                    hi = u + (v + u) * 659;
                }
            }
        }
        // & binds tighter than ^, so ((rotateLeft(hi, 28) - lo) ^ state) fills the high 32 bits
        // and hi, zero-extended, fills the low 32 bits; casting the result to int gives hi back.
        return (long) (Integer.rotateLeft(hi, 28) - lo ^ state) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null. h carries over between bytes,
     * so earlier input bytes feed into later output bytes, and the input array is only read.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int mix = Integer.bitCount(h) ^ 0x8736e01;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = data[i];
            // The byte is sign-extended before x ^ mix, so input 0xFF enters as -1 rather than
            // 255.
            h = h + (141782529 + seed) + ((x ^ mix) - (mix & 0xc ^ (mix | seed)));
            // mix is reset to the same seed-derived constant for every byte, so the previous
            // byte's switch result reaches this byte only through the h update just above.
            mix = (141782529 + seed) * 503;
            // Two bits of h at position mix & 0x1f pick the update; since mix was just set to a
            // fixed value, that position is the same for every byte.
            switch (h >>> (mix & 0x1f) & 3) {
                case 0 -> mix ^= h + seed - Integer.rotateLeft(h, seed & 0x1f);
                case 1 -> mix ^= (0x8736e01 ^ mix) + (141782529 >>> (h & 0x1f));
                case 2 -> mix -= (mix >>> (seed & 0x1f)) + (h + h);
                default -> h = (h + h) * 725 ^ mix >>> (h & 0x1f);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(141782529, 24) - mix ^ h);
        }
        return out;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by a scale from 1 to
     * 128 and divided by |lo| + 1. Both factors are positive, so signs are kept, zeros stay zero,
     * NaN stays NaN and infinities stay infinite. Only the low 32 bits of each value's bit pattern
     * enter the mixing; for 1.0 (bits 0x3FF0000000000000) that part is 0.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hi = 141782175;
        int lo = bits ^ 0x8736c9f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Narrowing the long bit pattern to int drops the sign, the exponent and the upper 20
            // mantissa bits.
            int x = (int) Double.doubleToLongBits(values[i]);
            lo -= (state ^ x) - seed * state;
            for (int j = 0; j < 2; j++) {
                state += Integer.rotateLeft(state, seed & 0x1f);
            }
            int shift = x & 0x1f;
            state = (hi >> (hi & 0x1f)) + (lo >> shift);
            for (int j = 0; j < 4; j++) {
                // The test compares (2 * state) * 761 with state in wrapping arithmetic; state = 0
                // makes it false and sends that round to the hi update.
                if ((state + state) * 761 != state) {
                    state += Integer.rotateLeft(hi, shift) + (lo >> (seed & 0x1f));
                } else {
                    hi += lo + lo;
                }
            }
            hi = hi >>> (hi & 0x1f) ^ state - seed;
            // & 0x7f yields 0 to 127, so scale is between 1.0 and 128.0.
            double scale = ((Integer.rotateLeft(hi, 15) + lo ^ state) & 0x7f) + 1.0;
            // lo is widened to double before Math.abs, so lo = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int; denom is therefore at least 1 and never
            // zero.
            double denom = Math.abs((double) lo) + 1.0;
            out[i] = values[i] * scale / denom;
        }
        return out;
    }

    /**
     * Spreads weights over 13 counters, one step for each position in the first 64 characters.
     * Each step adds 1 to 4 to one counter, so for an n-character text (n at most 64) the counters
     * sum to between n and 4n. Null or empty text returns 13 zeros.
     */
    public int[] histogramThirteen(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hi = 141782249;
        int lo = reversed ^ 0x8736ce9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            int rotated = Integer.rotateLeft(lo, seed & 0x1f);
            int shift = lo & 0x1f;
            int t = hi + (rotated + (hi << shift));
            int u = state >> shift;
            lo = u & 0x2db ^ (u | state);
            int w = t - ((state >>> (lo & 0x1f)) + (Integer.reverse(state) ^ t));
            Integer.highestOneBit(state);
            for (int round = 0; round < 4; round++) {
                lo ^= lo * state;
            }
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(w, state & 0x1f) > state) {
                    w += lo + lo;
                } else {
                    state += w ^ state;
                }
            }
            hi = w - (Integer.rotateRight(state, w & 0x1f) ^ Integer.rotateLeft(lo, lo & 0x1f));
            // Clearing the sign bit before % 13 keeps the index in 0..12, because Java's % gives a
            // negative remainder for a negative left operand.
            counts[((Integer.rotateLeft(hi, 9) + lo ^ state) & 0x7fffffff) % 13] += (lo & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into pieces read from the end backwards, so joining the
     * returned pieces gives that prefix reversed: for "abc" they always join to "cba", and only
     * the cut points depend on the mixing. No piece is empty, and null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 141782029;
        int b = bits ^ 0x8736c0d;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < len) {
            // characters are taken from the end of the text
            char ch = s.charAt(len - 1 - i);
            Integer.rotateLeft(a, a & 0x1f);
            Integer.reverse(h);
            for (int q = 0; q < 3; q++) {
                a ^= Integer.bitCount(seed) ^ h ^ Integer.rotateLeft(b, seed & 0x1f);
            }
            // ch & 0x1f uses the character's low five bits as a shift, which is how the text
            // content enters the state that decides the cuts.
            h = ((h << (seed & 0x1f)) + a) * 823 - (b >>> (ch & 0x1f));
            b ^= b * h - seed * a;
            cur.append(ch);
            // & 6 keeps bits 1 and 2, so a piece ends after the current character only when both
            // bits are zero.
            int g = (Integer.rotateLeft(a, 8) ^ h ^ b) & 6;
            if (g == 0) {
                // The piece is stored and a new builder is started, so later appends cannot change
                // the stored string.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Characters after the last cut form the final piece; the length check keeps an empty
        // piece out of the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters in their original order into an array of non-empty pieces
     * whose concatenation equals that prefix; null or empty text gives an empty array.
     */
    public String[] splitChunkArray(String text) {
        int h = seed;
        int a = 0x8736de9 ^ Integer.reverseBytes(h);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;

        while (i < len) {
            char ch = s.charAt(i);
            // h takes in a copy of a shifted left by a's own low five bits.
            h ^= a << (a & 0x1f);
            int shift = h & 0x1f;
            // h - h is zero, so the first branch leaves a unchanged; only an arithmetic-shift
            // result of exactly 20 alters a here.
            if (a >> shift != 20) {
                a ^= h - h;
            } else {
                a -= Integer.rotateRight(a, shift) - (a + h);
            }
            // * binds tighter than &, so k is (seed * a) & 3. Only k of 2 or 3 mixes the character
            // into a; for 0 or 1 the character does not enter the state on this step.
            int k = seed * a & 3;
            if (k != 0 && k != 1) {
                a -= a ^ ch;
            }
            int t = (a + a) * 397;
            cur.append(ch);
            // Only bit 0 decides a cut, so a piece ends after the current character whenever that
            // bit is zero.
            int g = ((Integer.rotateLeft(t, 31) - a ^ h) & 1);
            if (g == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex tag and whose values
     * are the original values as strings. A null map gives an empty map, a null prefix counts as
     * "", and String.valueOf turns a null key or value into the text "null". The tag depends on
     * state carried over from earlier entries, so the result depends on the source map's iteration
     * order, and when two built keys coincide the later value replaces the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hi = 141782088;
        int lo = bits ^ 0x8736c48;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            for (int round = 0; round < 3; round++) {
                state += ((hi | hi) ^ hi & 0xf6) >= state ? hi >>> (lo & 0x1f) : Integer.rotateLeft(hi, hi & 0x1f);
            }
            int t = hi ^ lo * lo + (state + hi);
            int remaining = 2;
            // The body runs exactly twice, with remaining at 2 and then 1, so lo grows by 2t + 3
            // in total while state is rebuilt from its highest set bit and lo on each pass.
            do {
                state = Integer.highestOneBit(state) ^ lo;
                lo += t + remaining;
            } while (--remaining > 0);
            int zero = lo - lo;
            // zero and t - t are both 0, so this adds ((seed | t) ^ (t & 0x203)) ^ ((lo + lo) *
            // 265) to state.
            state = state + (zero - (t - t)) + ((seed | t) ^ t & 0x203 ^ (lo + lo) * 265);
            hi = t >>> (lo & 0x1f) ^ zero;
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // so the suffix has 1 to 8 characters and a negative tag gives 8 digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hi, 7) + lo ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads weights over 6 counters, one step for each of the first 64 characters read from the
     * end; each character is subtracted into hi, and each step adds 1 to 4 to one counter. Null or
     * empty text returns six zeros.
     */
    public int[] histogramSix(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hi = 141782083;
        int lo = reversed ^ 0x8736c43;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t = state - hi * seed;
            hi = ((hi ^ (Integer.lowestOneBit(seed) ^ lo ^ (t + hi) * 877) | t) ^ t & 0x17d) + (lo - ch);
            // lo is overwritten in every round, so after the loop it equals the final t minus
            // seed.
            for (int round = 0; round < 4; round++) {
                t ^= Integer.rotateLeft(hi, seed & 0x1f);
                lo = t - seed;
            }
            int rotated = Integer.rotateLeft(lo, hi & 0x1f);
            state = t + seed + rotated;
            lo -= (hi >>> (seed & 0x1f)) + (state + state);
            // Clearing the sign bit keeps the index in 0..5; the weight is (lo & 3) + 1.
            counts[((Integer.rotateLeft(hi, 10) ^ state ^ lo) & 0x7fffffff) % 6] += (lo & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running 64-bit sums: out[i] is the sum of the per-element hashes of elements 0 to i,
     * with long overflow wrapping, so out[i] - out[i - 1] recovers element i's hash. Each hash
     * puts rotateLeft(a, 12) ^ h ^ e in the high half and a, zero-extended, in the low half.
     */
    public long[] cumulativeHashes(int[] values) {
        int h = seed;
        int b = Integer.reverse(h);
        int a = 141782267;
        int e = b ^ 0x8736cfb;
        long acc = 0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int f = h + (((a | a) ^ a & 0xdb) - Integer.rotateLeft(a, e & 0x1f));
            // r runs 3, 2, 1, 0, so f is compared with e after signed right shifts of 3, 2, 1 and
            // 0 bits.
            for (int r = 3; r >= 0; r--) {
                if (f >> (r & 0x1f) <= e) {
                    f = (f + a) * 603;
                } else {
                    e ^= a >>> (f & 0x1f) ^ (f ^ e);
                }
            }
            // The element's low five bits set how far e is shifted; this is the only place x
            // enters the state.
            e = (e >>> (x & 0x1f)) + (e + a);
            // lowestOneBit(seed) is zero only when seed is zero, so the first branch runs for any
            // non-zero seed, the default included.
            if ((Integer.lowestOneBit(seed) ^ a) != a) {
                int j = a + f;
                e ^= j;
                a += (seed ^ a) - j * 749;
            } else {
                a = Integer.rotateLeft(a, f & 0x1f) ^ a;
            }
            h = f ^ seed * e;
            // The shift happens before the xor and & binds tighter than ^, so the mixed word sits
            // in the high half and a in the low half; acc adds this and wraps on overflow.
            acc += (long) (Integer.rotateLeft(a, 12) ^ h ^ e) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces whose concatenation equals
     * that prefix, returned as an array; null or empty text gives an empty array. A piece ends
     * after a character when bit 2 of (rotateLeft(a, 14) + b) ^ h is zero.
     */
    public String[] splitStrings(String text) {
        String s = text == null ? "" : text;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = seed;
        int a = 141782506;
        int b = Integer.bitCount(h) ^ 0x8736dea;

        for (int i = 0; i < Math.min(s.length(), 64); i++) {
            char ch = s.charAt(i);
            // (h * seed) & 3 is always 0 to 3, so one of the four listed cases runs for each
            // character.
            switch (h * seed & 3) {
                case 0 -> a ^= (b | a) ^ b & 0x360;
                case 1 -> {
                    int d = Integer.reverse(h) ^ h;
                    b = b * seed + d;
                }
                case 2 -> a ^= a - ch;
                case 3 -> a = (Integer.reverse(b) ^ b) - (h >>> (b & 0x1f));
                default -> h += (b + h) * 919 - (h >> (seed & 0x1f));
            }
            // Integer.reverse moves the character's 16 bits into the top half of the word before
            // it is xored in.
            int e = a + (b + h) * 529 ^ (Integer.reverse(ch) ^ h);
            h += (b + e) * 483 + (h + e) * 509;
            // & binds tighter than ^, so the test is ((h | b) ^ (h & 0xb0)) <= b on signed ints.
            if (((h | b) ^ h & 0xb0) <= b) {
                b ^= (h + e) * 145 - Integer.rotateLeft(h, b & 0x1f);
                e ^= b - e - (h >>> (b & 0x1f));
            } else {
                h ^= e;
            }
            b ^= h - seed;
            a = e + (h + b);
            cur.append(ch);
            int g = (Integer.rotateLeft(a, 14) + b ^ h) & 4;
            if (g == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one output character for each of the first 64 input characters, so the result is
     * exactly as long as that prefix; null gives "". a and b carry state forward, so each output
     * character is also influenced by the characters before it.
     */
    public String mixText(String text) {
        int h = seed;
        int a = 141782344;
        int b = Integer.reverseBytes(h) ^ 0x8736d48;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);
            int c = a + (((h | a) ^ h & 0x2f1) - (b >> (h & 0x1f))) + (h * h + (h - b));
            for (int q = 0; q < 4; q++) {
                // Four rounds add c * c minus a seed-and-b term, squaring c into itself with
                // wrapping.
                c += c * c - (seed + b) * 673;
            }
            a = c ^ Integer.rotateLeft(h, seed & 0x1f) - (h + h);
            int d = b - (h - seed);
            for (int j = 0; j < 3; j++) {
                int e = d ^ (h * ch ^ (a + seed) * 585);
                d = e - ((e >> (a & 0x1f)) - (seed + h));
            }
            b = d + (ch + h);
            // & 0x3f gives 0 to 63, and adding 32 yields a code from 32 to 95, that is, from space
            // to underscore.
            sb.append((char) (((Integer.rotateLeft(a, 11) - b ^ h) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Puts transformed copies of the first 32 values into buckets 0 to 10, keyed by Integer. The
     * map keeps buckets in the order they first receive an element and holds no empty lists, and
     * its lists together hold min(length, 32) entries. The stored entry is x ^ b, not x; null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x8736d98;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            int x = values[i];
            if (((h | x) ^ h & 0x327) >= b) {
                b = Integer.rotateRight(b, b & 0x1f);
            } else {
                h ^= ((seed | b) ^ b & 0xe6) - ((b | h) ^ b & 0x2e1);
            }
            for (int j = 4; j > 0; j--) {
                if ((h ^ h) == j) {
                    h ^= (h >>> (h & 0x1f)) + (h - 141782424);
                } else {
                    b += 0x10e6db30 ^ b - 141782424;
                }
            }
            // b cancels, so c is 141782424 - (b >>> 24) and only b's top byte reaches c.
            int c = b - ((b >>> 24) + (b - 141782424));
            // h cancels, so d is always -141782424.
            int d = h - (141782424 + h);
            int e = c - ((141782424 >> (c & 0x1f)) - (141782424 + x));
            b = e - (141782424 * e + (141782424 + e) * 153);
            h = d ^ (Integer.reverseBytes(d) ^ 0x8736d98);
            // Clearing the sign bit keeps % 11 in 0..10.
            int bucket = ((Integer.rotateLeft(141782424, 16) - b ^ h) & 0x7fffffff) % 11;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // b here is the value just recomputed for this element, so the stored entry is x
            // masked by state that is not returned.
            bucketList.add(Integer.valueOf(x ^ b));
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) ints, empty for null, each formed from hi, state and
     * lo after the element is mixed in; state and lo carry over, so earlier elements affect later
     * outputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 141781780;
        int lo = swapped ^ 0x8736b14;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int shift = state & 0x1f;
            int t = hi ^ Integer.rotateLeft(hi, shift);
            // Only the element's bit count enters here; the value itself enters when hi is rebuilt
            // below.
            lo -= (Integer.bitCount(v) ^ lo) - lo * lo;
            if (lo - seed >= t) {
                t ^= t - lo + (state ^ state);
                state = state & 0x15e ^ (state | seed);
            } else {
                lo = state >> shift;
            }
            // The inner terms cancel in 32-bit arithmetic and state ^ state is zero, so hi becomes
            // -v before the two rounds below.
            hi = t - (t + lo - (lo - v)) ^ (state ^ state);
            for (int round = 0; round < 2; round++) {
                // Each round computes (hi + (reverse(state) ^ hi)) ^ (lo * state + a
                // round-dependent term).
                hi = hi + (Integer.reverse(state) ^ hi) ^ lo * state + ((lo | round) ^ lo & 0x3a3);
            }
            state ^= lo - seed;
            out[idx] = Integer.rotateLeft(hi, 21) ^ state ^ lo;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one 64-bit value, visiting them from the last of that prefix
     * to the first. Each long becomes an int by xoring its halves, so 0x0000000100000002L becomes
     * 1 ^ 2 = 3. Null or empty input returns the starting words folded.
     */
    public long foldLongsReverse(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hi = 141782347;
        int lo = reversed ^ 0x8736d4b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[len - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            int t = lo + ((hi + state) * 399 + ((lo | folded) ^ lo & 0x105));
            // hi is rebuilt from folded and state alone, so the previous hi reaches later steps
            // only through t.
            hi = (folded + state) * 297;
            Integer.reverseBytes(hi);
            for (int round = 0; round < 4; round++) {
                state ^= Integer.rotateRight(state, t & 0x1f);
            }
            lo = (hi + state) * 173;
        }
        // The high half is (rotateLeft(hi, 27) + lo) ^ state and the low half is hi zero-extended.
        return (long) (Integer.rotateLeft(hi, 27) + lo ^ state) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through fixed arithmetic, one branch and a four-way switch; the same
     * k and seed always give the same result.
     */
    public int mixInt(int k) {
        int h = seed ^ k;
        int a = Integer.reverseBytes(h) ^ 0x8736c4d;
        int c = h - (Integer.highestOneBit(141782093) ^ h);
        int d = (a << (seed & 0x1f)) + (141782093 + seed) * 263;
        int lo = d - (d * k ^ c + d);
        int hi = d + k + (c >>> (seed & 0x1f));
        if ((Integer.highestOneBit(seed) ^ c) != hi) {
            lo = (Integer.bitCount(hi) ^ hi) - (hi ^ c ^ Integer.rotateRight(c, k & 0x1f));
        } else {
            hi ^= (hi ^ lo) + Integer.rotateLeft(lo, c & 0x1f);
        }

        // - binds tighter than &, so the case is (c - k) & 3, and cases 0 to 3 cover every
        // remainder.
        switch (c - k & 3) {
            case 0 -> hi += Integer.rotateLeft(c, lo & 0x1f);
            case 1 -> lo = seed + hi + (Integer.lowestOneBit(hi) ^ c);
            case 2 -> hi -= (k + c) ^ (seed + lo);
            case 3 -> lo -= Integer.rotateRight(c, seed & 0x1f);
            default -> hi -= (seed * c) ^ (c ^ seed);
        }
        return Integer.rotateLeft(hi, 1) + lo ^ c;
    }

    /**
     * x and y enter h symmetrically, but b and the final step use x alone, so swapping the
     * arguments generally changes the result.
     */
    public int mixIntPair(int x, int y) {
        int h = y ^ x ^ seed;
        int a = Integer.reverseBytes(h);
        int c = 141781742;
        int b = (a ^ 0x8736aee) - (141781742 + x) * 5;
        switch (h - b & 3) {
            case 0 -> h += Integer.reverseBytes(x) ^ b;
            case 1 -> {
                h = b + x;
                h += -567862540;
            }
            case 2 -> h = (h ^ x) + b * x;
            case 3 -> b += Integer.rotateLeft(b, 14);
            default -> c = 141781742 - ((h + x) * 49 - ((b | x) ^ b & 0x7e));
        }
        int g = c + (b >>> (c & 0x1f) ^ (h + h) * 261);
        for (int q2 = 0; q2 < 4; q2++) {
            // b - b is zero, so the first branch runs whenever g is non-negative. That branch
            // leaves g alone, so once g is non-negative every remaining round takes it; a negative
            // g is changed round by round instead.
            if (b - b <= g) h ^= g * b ^ seed + h;
            else g -= (g + q2) * 87 - (seed + h);
        }
        int f = h - ((g + b) * 467 ^ (seed + h) * 715);
        return Integer.rotateLeft(g + (x + f) * 93, 11) - b ^ f;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null; h and mix carry over between
     * bytes, so earlier input bytes influence later outputs.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h = key ^ seed;
        int mix = Integer.reverse(h) ^ 0x8736b77;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            for (int round = 0; round < 3; round++) {
                // h << 23 equals h only when h is zero. Its low 23 bits must then be zero, which
                // makes the shifted value 0. In that case h is rebuilt from the sign-extended
                // byte's bit count (32 for the byte -1), and mix ^ mix adds nothing.
                if (h << 23 == h) {
                    h = Integer.bitCount(value) ^ mix ^ (mix ^ mix);
                } else {
                    mix -= (h + mix) * 557;
                }
            }
            int[] steps = new int[4];
            h += h * h;
            int t = (mix << (value & 0x1f)) + (0x8736b77 ^ h);
            steps[0] = h ^ h;
            steps[1] = (h + 141781879) * 391;
            steps[2] = 283563758;
            steps[3] = 141781879 - value;
            // Each round overwrites t, so after the loop t is steps[3] * h, that is, (141781879 -
            // value) * h.
            for (int round = 0; round < 4; round++) {
                t = steps[round] * h;
            }
            mix = t ^ (seed + t ^ h * t);
            // Only the low 8 bits of the fold reach the output byte.
            out[idx] = (byte) (Integer.rotateLeft(141781879, 12) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seedValue)) longs, so a zero or negative seedValue gives an empty
     * list and 100 gives 64; seedValue also enters the starting h.
     */
    public List<Long> hashSequence(int seedValue) {
        int h = seed ^ seedValue;
        int bits = Integer.bitCount(h);
        int a = 141782319;
        int b = bits ^ 0x8736d2f;
        List<Long> out = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < limit; i++) {
            int t = b ^ (a ^ a);
            int u = a ^ ((seed | a) ^ a & 0x19e ^ (t ^ seed));
            a = u + (h + h - (Integer.lowestOneBit(u) ^ h))
                    - (((seed | t) ^ t & 0x17c) + (t + h));
            b = t * t + (h + a) * 949;
            Integer.reverse(h);
            Integer.lowestOneBit(h);
            int shift = b & 0x1f;
            Integer.rotateRight(h, shift);
            // Four right rotations by the same shift equal one rotation by 4 * shift modulo 32; a
            // shift of 8 rotates by 32 in total and leaves h as it was.
            for (int j = 0; j < 4; j++)
                h = Integer.rotateRight(h, shift);
            // The high half is rotateLeft(a, 5) ^ h ^ b and the low half is a zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 5) ^ h ^ b) << 32 ^ a & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds two positive longs from |x| and |y| plus small mixed offsets, takes their greatest
     * common divisor by Euclid's algorithm, and returns that divisor xored with a mix of top,
     * folded and w.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int mix = 0x8736e4d ^ Integer.reverse(h);
        int t = 283565210 - x;
        // + binds tighter than &, so the case is (mix + t) & 3; in case 2, t ^ t is zero and h
        // becomes h * x.
        switch (mix + t & 3) {
            case 0 -> mix += h + h - (Integer.highestOneBit(h) ^ h);
            case 1 -> mix ^= (t ^ mix) ^ (t * h);
            case 2 -> h = h * x + (t ^ t);
            case 3 -> t ^= Integer.reverse(x);
            default -> mix ^= (mix | x) ^ (mix & 0x1a6);
        }
        int u = mix + (h + mix + (mix << (x & 0x1f)));
        int w;
        // h * h wraps, so besides 2 and -2 other values such as 2 + 2^31 also square to 4.
        if (h * h != 4) {
            w = u - x;
            h += (w | x) ^ w & 0x61 ^ t << (w & 0x1f);
        } else {
            w = Integer.rotateLeft(h, u & 0x1f) + (seed + h);
        }
        int mixed = h - (w ^ t);
        int folded = t - ((seed + t) * 485 ^ Integer.rotateRight(w, t & 0x1f));
        int top = Integer.highestOneBit(mixed) ^ folded;
        // Math.abs on the widened long gives 2147483648 for x = Integer.MIN_VALUE instead of
        // overflowing; the added 1 to 256 makes first at least 1.
        long first = Math.abs((long) x) + (top & 0xff) + 1L;
        long second = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // For 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), so prev is 6 when
            // first reaches 0. Both start at 1 or more, so the loop ends on a positive divisor.
            long prev = first;
            first = second;
            if (first == 0L) {
                // top ^ (rotateLeft(folded, 26) + w) is an int and is sign-extended to long before
                // the xor with the divisor.
                return prev ^ (top ^ Integer.rotateLeft(folded, 26) + w);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes the first 32 elements into mix, lo and h and returns the last index where
     * (rotateLeft(mix, 15) + lo) ^ h equals target, or -1; it is not a search for target among the
     * values.
     */
    public int searchIndex(int[] values, int target) {
        int h = seed ^ target;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int mix = 141782368;
        int lo = Integer.reverse(h) ^ 0x8736d60;

        for (int i = 0; i < len; i++) {
            int cur = values[i];
            mix = mix + (((seed | mix) ^ mix & 0x3df) - (Integer.bitCount(cur) ^ h))
                    ^ (seed + lo) * 235;
            // Precedence makes this (h - lo) ^ (h + h).
            lo = h - lo ^ h + h;
            if (lo >> (mix & 0x1f) == mix) {
                lo -= h * mix;
                mix ^= cur * lo;
            } else {
                h = h >> (cur & 0x1f) ^ lo + lo;
            }
            int check = Integer.rotateLeft(mix, 15) + lo ^ h;
            if (check == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns min(64, max(0, seedValue)) longs, none for a zero or negative seedValue.
     */
    public List<Long> hashSequenceAlt(int seedValue) {
        int h = seed ^ seedValue;
        int a = 141782508;
        int b = Integer.bitCount(h) ^ 0x8736dec;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < limit; i++) {
            // ^ binds weaker than +, so c is b ^ (b + b).
            int c = b ^ b + b;
            int d = a - (a * c - (a - h));
            int e = d ^ d - c;
            // The loop body runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if ((Integer.reverseBytes(e) ^ c) < h) {
                    c = (c + i) * 897;
                } else {
                    c ^= ((h | e) ^ h & 0x127) - ((e | j) ^ e & 0x253);
                }
            }
            // h is never reassigned inside this loop, so (h + i) & 3 steps through the four cases
            // in turn as i grows and repeats every four elements.
            switch (h + i & 3) {
                case 0 -> c ^= (h | i) ^ (h & 0x355);
                case 1 -> e ^= c >> (seed & 0x1f) ^ (Integer.reverse(h) ^ h);
                case 2 -> e += c - seed - (e + h) * 915;
                default -> c ^= (c - seed) ^ (e * c);
            }
            // The shift count wraps at 32, so element 32 is shifted by 0 again.
            b = c ^ h << (i & 0x1f);
            a = e ^ (Integer.bitCount(seed) ^ h);
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 28) ^ h ^ b) << 32 ^ a & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; rev counts down from limit - 1 to 0 and is the index
     * mixed into each entry, so count 3 mixes 2, 1 and 0 in that order.
     */
    public List<Long> hashSequenceDescending(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int hi = 141782594;
        int lo = bits ^ 0x8736e42;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int rev = limit - 1 - idx;
            for (int round = 3; round > 0; round--) {
                if ((Integer.reverseBytes(seed) ^ hi) >= 22) {
                    lo ^= (hi << (hi & 0x1f)) - (lo + rev);
                } else {
                    hi ^= (hi ^ round) + (lo - h);
                }
            }
            lo += h ^ h;
            int t = hi ^ (Integer.lowestOneBit(seed) ^ lo);
            for (int round = 0; round < 2; round++) {
                // ^ binds weaker than -, and lo - lo is zero, so t is lo ^ rev on both passes.
                t = lo ^ rev ^ lo - lo;
            }
            int u = t ^ t * t;
            hi = u ^ u - h;
            out.add(Long.valueOf((long) (Integer.rotateLeft(hi, 10) ^ h ^ lo) << 32 ^ hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item (null counts as "") plus a hex
     * tag from "0" to "1f". The tag comes from state carried across items, so equal items can land
     * under different keys; keys keep the order in which they first appear.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int h = seed;
        int a = 141782047;
        int d = Integer.bitCount(h) ^ 0x8736c1f;
        Map<String, Integer> tally = new LinkedHashMap<>();
        int len = items == null ? 0 : Math.min(items.length, 32);
        for (int x = 0; x < len; x++) {
            String item = items[x];
            // A null item contributes 0 in place of its hash code.
            d -= (h + (item == null ? 0 : item.hashCode())) * 227 - (Integer.reverseBytes(a) ^ a);
            h = Integer.reverseBytes(a) ^ a;
            for (int i = 0; i < 2; i++) {
                if (d + seed >= h) {
                    // h ^ h is zero, so this sets h to -(lowestOneBit(a) ^ d).
                    h = (h ^ h) - (Integer.lowestOneBit(a) ^ d);
                } else {
                    a ^= seed ^ h;
                }
            }
            String raw = items[x];
            // & 0x1f limits the tag to 0..31, which Integer.toHexString prints as "0" to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(a, 26) ^ h ^ d) & 0x1f);
            // A key not yet present starts at 1; otherwise its stored count is raised by one.
            Integer prev = tally.get(key);
            int inc = 1;
            if (prev != null) {
                inc = 1 + prev.intValue();
            }
            tally.put(key, inc);
        }
        return tally;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null; hi, lo and h carry over
     * between bytes.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int hi = 141781886;
        int lo = bits ^ 0x8736b7e;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            if ((Integer.reverseBytes(lo) ^ hi) == 15) {
                hi += seed + lo - (lo + h) * 63;
                h -= (Integer.reverse(h) ^ hi) - (h >> (value & 0x1f));
            } else {
                Integer.reverseBytes(h);
            }
            int t = hi + h;
            hi += hi >>> (t & 0x1f);
            // value is sign-extended, so byte 0xFF subtracts -1 here and rotates h by 31.
            lo = t + Integer.rotateLeft(h, value & 0x1f) - (value + hi);
            out[idx] = (byte) (Integer.rotateLeft(hi, 4) - lo ^ h);
        }
        return out;
    }

    /**
     * Follows the same pattern as gcdMix: two adjusted positive longs, Euclid's algorithm, and the
     * divisor xored with a mix of e, rotated and l.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int c = Integer.reverseBytes(h) ^ 0x8736b43;
        // c cancels, so d starts as bitCount(seed), which is 10 for the default seed.
        int d = c ^ (Integer.bitCount(seed) ^ c);
        int e = h - (Integer.rotateRight(141781827, 3) + 141781827 * h);
        int f = 141781827 - (141781827 + seed) * 945;
        if (d >> (f & 0x1f) != f) {
            f = (e + a) * 815;
            e ^= (d + f) * 173;
        } else {
            d = (seed + e) * 685;
        }
        int rotated = Integer.rotateRight(e, f & 0x1f);
        int l = d - Integer.rotateRight(e, e & 0x1f);
        // The low bytes of e and rotated add 0 to 255, plus 1, so aa and bb are at least 1 and the
        // loop below ends on a positive divisor.
        long aa = Math.abs((long) a) + (e & 0xff) + 1L;
        long bb = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long tmp = aa;
            aa = bb;
            if (aa == 0L) {
                // The mix term is an int and is sign-extended to long before the xor with the
                // divisor.
                return tmp ^ (e ^ Integer.rotateLeft(rotated, 23) ^ l);
            }
            bb = tmp % aa;
        }
    }

    /**
     * Passes k through mixOne on a new ScrambleHasher, then mixes that result with seed through
     * fixed steps and one branch.
     */
    public int mixViaHelper(int k) {
        int h1 = new ScrambleHasher().mixOne(k);
        int h = seed ^ h1;
        // << binds tighter than ^, so the constant is shifted left by h1 & 0x1f before it is xored
        // in.
        int a = Integer.reverse(h) ^ 0x8736cad ^ 141782189 << (h1 & 0x1f);
        int c = a + (h1 + a) * 925;
        int shift = h & 0x1f;
        int b = 141782189 - (141782189 - h - Integer.rotateLeft(c, shift));
        if ((h ^ c) != 2) {
            int d = (Integer.bitCount(c) ^ c) - (c << shift) ^ b;
            b = d ^ c - seed - ((seed | c) ^ c & 0x3d7);
        } else {
            h += (c + b) * 457 + (b << (b & 0x1f));
        }

        // h ^ h is zero, so e is rotateLeft(c, h & 0x1f).
        int e = (h ^ h) + Integer.rotateLeft(c, h & 0x1f);
        return h ^ Integer.rotateLeft(b, 17) + e;
    }

    /**
     * Folds the first 32 longs, last to first, into one 64-bit value. Each long becomes an int by
     * xoring its halves, and a switch on its bit count and hi chooses which word it updates.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hi = 141782666;
        int lo = reversed ^ 0x8736e8a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[len - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            int t = lo ^ Integer.highestOneBit(folded);
            int sum = state + hi;
            int u = t - sum;
            int w = u ^ hi + u;
            // Remainders 0 and 1 update state or hi; remainders 2 and 3 fall to default, which
            // changes w.
            switch ((Integer.bitCount(folded) ^ hi) & 3) {
                case 0 -> state = hi * hi + (hi ^ w);
                case 1 -> hi ^= folded + w + Integer.rotateRight(w, hi & 0x1f);
                default -> w -= (seed + w) * 729 ^ sum * 359;
            }
            lo = w >> (state & 0x1f);
            // lo ^ lo is zero, so this tests whether lo is non-negative.
            if ((lo ^ lo) <= lo) {
                int z = lo - (hi + state - Integer.rotateRight(lo, lo & 0x1f));
                // z - z is zero, so lo becomes twice state.
                lo = state + state - (z - z);
            } else {
                hi -= lo + hi ^ lo + state;
            }
        }
        return (long) (Integer.rotateLeft(hi, 25) ^ state ^ lo) << 32 ^ hi & 0xffffffffL;
    }

    public int hashPair(int k, int seedV) {
        int h = seedV ^ k ^ seed;
        int e = Integer.bitCount(h) ^ 0x8736c7b;
        int c = 0x8736c7b ^ 141782139 - seed;
        // h + h can overflow, so a large positive h can pass the < 10 test; lowestOneBit(1) is 1,
        // so the other branch adds 1 ^ h.
        if (h + h < 10) c = (c + k) * 949;
        else h += Integer.lowestOneBit(1) ^ h;
        int x = e - (e + e ^ h * c);
        int y = c ^ (c + seed) * 649 + ((c | x) ^ c & 0x391);
        return x + x ^ h - ((h << (seed & 0x1f)) - y * x) ^ Integer.rotateLeft(y, 6) - x;
    }

    /**
     * Returns running 64-bit sums: out[i] adds element i's hash, with rotateLeft(a, 30) ^ h ^ b in
     * the high half and a zero-extended in the low half, to out[i - 1], wrapping on overflow.
     */
    public long[] prefixLongs(int[] values) {
        int h = seed;
        int a = 141782358;
        int b = Integer.reverseBytes(h) ^ 0x8736d56;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // * then + then ^, so c is (a * b) ^ (a + h).
            int c = a * b ^ a + h;
            h = b - h;
            // Remainder 0 shifts b right arithmetically, 1 adds into b, and 2 and 3 fall to
            // default.
            switch (h * seed & 3) {
                case 0 -> b >>= seed & 0x1f;
                case 1 -> b += c ^ b;
                default -> h ^= b - seed + seed * c;
            }
            // The element enters as c ^ (x + b).
            a = c ^ x + b;
            b -= (a + a) * 13;
            acc += (long) (Integer.rotateLeft(a, 30) ^ h ^ b) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first with its own steps; null text hashes as
     * "".
     */
    public int hashStringAlt(String text, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int hi = 141782576;
        int lo = reversed ^ 0x8736e30;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // hi ^ hi is zero, so t restarts from reverseBytes(seed) for every character.
            int t = Integer.reverseBytes(seed) ^ hi ^ hi;
            for (int round = 0; round < 2; round++) {
                // A NUL character makes h * ch zero, so h is left as it was in both rounds while
                // lo still changes.
                h ^= h * ch;
                lo += seed * h;
            }
            int u = lo ^ Integer.rotateLeft(h, h & 0x1f) + (lo >> (lo & 0x1f));
            int w = u + (u >> (t & 0x1f));
            lo = (w & 0x25 ^ (w | w)) - (t - ch);
            for (int round = 0; round < 2; round++) {
                t += (Integer.reverseBytes(seed) ^ lo) + (h + lo) * 167;
            }
            hi = t - (lo + h) * 489;
        }
        return Integer.rotateLeft(hi, 24) ^ h ^ lo;
    }

    /**
     * Mixes the first 32 values into a new array and sorts it, ascending or, when descending is
     * true, descending. The output holds the mixed values, so its positions no longer line up with
     * the input's.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 141782626;
        int lo = swapped ^ 0x8736e62;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = lo + (((hi | v) ^ hi & 0x12c) - (Integer.reverse(hi) ^ hi));
            hi += (Integer.bitCount(hi) ^ state) - ((state | hi) ^ state & 0x133);
            // Remainders 0 and 1 of ((state + hi) * 623) & 3 have their own updates; 2 and 3 go to
            // default.
            switch ((state + hi) * 623 & 3) {
                case 0 -> state -= (state | v) ^ state & 0x75;
                case 1 -> t ^= seed * t;
                default -> hi = (t + hi) * 895 + hi * t;
            }
            lo = t - (hi + state);
            out[idx] = Integer.rotateLeft(hi, 16) ^ state ^ lo;
        }
        // insertion sort of the mixed values
        for (int idx = 1; idx < len; idx++) {
            int value = out[idx];
            int pos;
            // The strict comparison stops at an equal neighbour, so equal values keep their order;
            // ascending, [5, 2, 9] becomes [2, 5, 9] after one shift.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < value : out[pos] > value); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = value;
        }
        return out;
    }

    /**
     * Mixes a and b once per element of the first 32 and returns the last index where
     * rotateLeft(a, 15) ^ h ^ b equals target, or -1.
     */
    public int findMatch(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int a = 141782315;
        int b = reversed ^ 0x8736d2b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = b + (b ^ h);
            // Adding (a + a) * 93 makes a 187 times its old value, with wrapping.
            a += (a + a) * 93;
            b = t - ((t | a) ^ t & 0x164 ^ h * h);
            Integer.rotateLeft(b, b & 0x1f);
            // h never changes in this method, so all four rounds rotate b by the same amount.
            for (int round = 0; round < 4; round++) {
                b ^= Integer.rotateRight(b, h & 0x1f);
            }
            if ((Integer.rotateLeft(a, 15) ^ h ^ b) == target) found = i;
        }
        return found;
    }

    /**
     * Buckets the first 32 values, visited last to first, into keys 0 to 13 of a TreeMap, so
     * bucket keys come back in ascending order; stored entries are v ^ lo.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hi = 141782689;
        int lo = bits ^ 0x8736ea1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[len - 1 - idx];
            if (((hi | v) ^ hi & 0x87) < v) {
                hi ^= Integer.rotateLeft(lo, seed & 0x1f);
                lo -= Integer.rotateRight(state, seed & 0x1f) ^ (Integer.bitCount(lo) ^ lo);
            } else {
                state -= hi * state;
            }
            state += (hi | seed) ^ hi & 0x200;
            lo = lo ^ lo - seed ^ ((seed + state) * 169 ^ (hi + state) * 261);
            // Clearing the sign bit keeps % 14 in 0..13.
            int bucket = ((Integer.rotateLeft(hi, 4) - lo ^ state) & 0x7fffffff) % 14;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ lo));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first; null text counts as "".
     */
    public int hashStringKeyed(String text, int key) {
        int h = key ^ seed;
        int swapped = Integer.reverseBytes(h);
        int hi = 141781818;
        int lo = swapped ^ 0x8736b3a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // hi, h and ch stay fixed through these four rounds, so every round takes the same
            // branch.
            for (int round = 0; round < 4; round++) {
                if (hi * hi == h) {
                    lo += (lo + ch) * 355;
                } else {
                    lo ^= seed + hi ^ h + h;
                }
            }
            int t = lo + (hi - h - ((hi | hi) ^ hi & 0x2df));
            // t | t is t, so this compares t ^ (t & 0x2fd) with t as signed ints.
            if (((t | t) ^ t & 0x2fd) >= t) {
                int u = t ^ t * hi - (h - hi);
                lo = ((seed | u) ^ u & 0xf6) - u * h;
            } else {
                lo = t - (t - ch ^ hi << (h & 0x1f));
            }
            int w = (h + lo) * 57 - (hi + h);
            h += (lo + w) * 257;
            hi = w - (ch + lo) * 429;
        }
        return Integer.rotateLeft(hi, 22) - lo ^ h;
    }

    /**
     * Returns each of the first 32 values times a scale from 1 to 128 divided by |lo| + 1, so
     * sign, zero, NaN and infinity carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 141782602;
        int lo = swapped ^ 0x8736e4a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(values[idx]);
            lo = (lo ^ (state << (lo & 0x1f)) + Integer.rotateRight(hi, seed & 0x1f)) - (Integer.reverseBytes(seed) ^ state);
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                hi -= Integer.bitCount(lo) ^ state;
            }
            hi ^= hi >> (lo & 0x1f);
            // round runs 1 then 0. lo * 1 >= lo always holds, while lo * 0 >= lo holds only when
            // lo is at most 0, so the second pass takes the lo update exactly when lo is positive.
            for (int round = 1; round >= 0; round--) {
                if (lo * round >= lo) {
                    int rotated = Integer.rotateLeft(state, state & 0x1f);
                    state = (state ^ Integer.lowestOneBit(state)) + rotated;
                } else {
                    lo += Integer.lowestOneBit(seed) ^ lo ^ Integer.rotateLeft(state, hi & 0x1f);
                }
            }
            // The denominator |lo| + 1 is computed in double and is never below 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(hi, 11) ^ state ^ lo) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first; each long's xored halves give only the shift that
     * moves mix before it enters t.
     */
    public long foldLongsFixed(long[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x8736d5c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[len - 1 - idx];
            int t = state + (seed * 141782364 - (mix << ((int) (v ^ v >>> 32) & 0x1f)));
            for (int round = 2; round > 0; round--) {
                // Signed wrapping test: it holds when 141782364 + t overflows to a negative value
                // or is at most round.
                if (141782364 + t <= round) {
                    t -= (141782364 >>> (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ t);
                } else {
                    mix ^= Integer.highestOneBit(seed) ^ 0x8736d5c;
                }
            }
            state = t ^ t + seed ^ seed * mix;
        }
        // The low 32 bits are the constant 141782364 zero-extended; mix and state reach only the
        // high half.
        return (long) (Integer.rotateLeft(141782364, 15) + mix ^ state) << 32 ^ 141782364 & 0xffffffffL;
    }

    /**
     * Spreads weights over 5 counters, one step for each position in the first 64 characters, each
     * adding (z & 3) + 1, that is, 1 to 4; null or empty text gives five zeros.
     */
    public int[] histogramFive(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        int hi = 141781807;
        for (int idx = 0; idx < len; idx++) {
            text.charAt(idx);
            for (int round = 0; round < 3; round++) {
                hi -= state ^ hi;
            }
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int t = rotated ^ hi - seed;
            int u = hi & 0x212 ^ (hi | t);
            int w = t + (state - seed + (t + state) * 963);
            for (int round = 3; round > 0; round--) {
                u -= w * round >= state ? (state + w) * 513 ^ Integer.rotateRight(u, seed & 0x1f)
                        : (state + round) * 493 + Integer.rotateRight(w, w & 0x1f);
            }
            int z = w ^ state;
            hi = u ^ ((u | u) ^ u & 0x2e0 ^ (seed ^ state));
            // Clearing the sign bit keeps % 5 in 0..4.
            counts[((Integer.rotateLeft(hi, 14) + z ^ state) & 0x7fffffff) % 5] += (3 & z) + 1;
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, count)) longs, none for zero or negative count.
     */
    public List<Long> hashSequenceShort(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int hi = 141782190;
        int lo = bits ^ 0x8736cae;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = lo ^ lo - hi + (lo + lo) * 823;
            int u = t ^ hi + t + ((hi | h) ^ hi & 0x3a8);
            // The loop body runs once, with round = 0.
            for (int round = 0; round < 1; round++) {
                if (Integer.rotateRight(u, hi & 0x1f) <= hi) {
                    hi += seed * u - ((h | hi) ^ h & 0x215);
                } else {
                    u = (hi | round) ^ hi & 0x216;
                }
            }
            // u ^ (u ^ h) cancels to h, so lo equals h after every element.
            lo = u ^ (u ^ h);
            out.add(Long.valueOf((long) (Integer.rotateLeft(hi, 17) ^ h ^ lo) << 32 ^ hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by 1 to 128 over |lo| + 1. Only the low 32 bits of each
     * value's bit pattern enter the mixing, and their low five bits also serve as a shift.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hi = 141781979;
        int lo = reversed ^ 0x8736bdb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = bits & 0x1f;
            state -= Integer.rotateRight(lo, shift);
            int t = lo - (state >>> (lo & 0x1f));
            hi ^= Integer.rotateLeft(t, seed & 0x1f);
            for (int round = 0; round < 1; round++) {
                state += hi >> shift;
                hi = seed + state ^ (state + seed) * 915;
            }
            lo = t - ((Integer.reverse(seed) ^ t) + state * hi);
            for (int round = 0; round < 3; round++) {
                int u = hi + (hi >>> (state & 0x1f) ^ state - bits);
                hi = u * lo + (state ^ u);
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(hi, 18) + lo ^ state) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return out;
    }

    public Map<String, Integer> countOccurrencesAlt(String[] items) {
        int state = seed;
        int mix = 0x8736dd6 ^ Integer.reverse(state);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            int t = ((item == null ? 0 : item.hashCode()) + mix) * 73 + (mix ^ mix);
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                // state - seed * state equals state * (1 - seed), so three rounds multiply state
                // by (1 - seed) cubed, with wrapping.
                state -= seed * state;
            }
            state += Integer.rotateRight(state, mix & 0x1f);
            mix += Integer.bitCount(seed) ^ mix;
            int u = t ^ Integer.rotateLeft(state, state & 0x1f) + (mix + state) * 919;
            int w = (Integer.reverseBytes(state) ^ u) + Integer.rotateLeft(state, u & 0x1f);
            String raw = items[idx];
            String trimmed = raw == null ? "" : raw.trim();
            int next = 1;
            // The key is the trimmed item (null as "") plus a hex tag from "0" to "1f"; keys keep
            // the order in which they first appear, and equal items can land under different tags.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(w, 1) + mix ^ state) & 0x1f);
            Integer count = out.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces whose concatenation equals
     * that prefix, returned as an array. A piece ends when bits 1 and 2 of rotateLeft(hi, 8) ^
     * state ^ lo are both zero.
     */
    public String[] splitOnMix(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hi = 141782098;
        int lo = bits ^ 0x8736c52;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t;
            if (state - lo >= hi) {
                t = state ^ (lo + hi ^ state * seed);
                lo = ((t | seed) ^ t & 0xc) + (Integer.highestOneBit(seed) ^ hi);
            } else {
                t = state - (hi - hi ^ ((hi | lo) ^ hi & 0x1cb));
            }
            int u = lo - ((Integer.bitCount(hi) ^ lo) - (seed ^ hi));
            // Precedence makes this t + ((t + ch) ^ (t << (t & 0x1f))).
            state = t + (t + ch ^ t << (t & 0x1f));
            int w = hi + (Integer.reverse(ch) ^ hi ^ state + u);
            lo = u ^ state - u;
            hi = w ^ (Integer.reverse(ch) ^ lo) - Integer.rotateLeft(w, state & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(hi, 8) ^ state ^ lo) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(hi, 4) + lo) ^ u equals target,
     * or -1.
     */
    public int findIndex(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int hi = 141782684;
        int lo = reversed ^ 0x8736e9c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            Integer.highestOneBit(hi);
            lo -= seed;
            // hi cancels, so t is always -seed, and u and hi below are built from that value.
            int t = hi - (hi + seed);
            int u = t >>> (seed & 0x1f);
            hi = t + (t << (seed & 0x1f));
            if (((lo | seed) ^ lo & 0x27b) != 14) {
                u = u + (hi << (lo & 0x1f)) + (hi + hi) * 931;
            } else {
                lo -= lo >>> (seed & 0x1f);
            }
            if ((Integer.rotateLeft(hi, 4) + lo ^ u) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one character from 32 to 95 for each position in the first 64 characters, so the
     * output is as long as that prefix; null text gives "".
     */
    public String mixTextReverse(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hi = 141782149;
        int lo = reversed ^ 0x8736c85;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            for (int round = 2; round >= 0; round--) {
                state ^= (hi + lo) * 535 - (state << (state & 0x1f));
                hi ^= (hi | round) ^ hi & 0x9e;
            }
            int t = state ^ lo + state;
            int u = hi - t ^ lo - t;
            // u - u is zero, so this is lo ^= 2 * lo.
            lo ^= lo + lo + (u - u);
            state = t - (lo ^ u ^ ((seed | t) ^ t & 0x195));
            hi = u ^ ((state + state) * 915 ^ u + u);
            sb.append((char) (((Integer.rotateLeft(hi, 23) ^ state ^ lo) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes the first 32 values into a new array, then selection-sorts it, ascending or, when
     * descending is true, descending. The output holds mixed values, not the inputs.
     */
    public int[] sortedMixSelection(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hi = 141782358;
        int lo = bits ^ 0x8736d56;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            lo = lo + ((Integer.lowestOneBit(seed) ^ hi) - (state ^ v)) ^ (hi + state) * 21;
            hi = (hi - seed - (Integer.reverseBytes(lo) ^ lo) + lo) * 889 ^ (state + state) * 517;
            // state is never reassigned in this loop, so it stays equal to seed and t is v * seed.
            int t = v * state;
            int u = t + (t + state) * 697;
            lo = (u | hi) ^ u & 0x27 ^ u;
            out[idx] = Integer.rotateLeft(hi, 30) ^ state ^ lo;
        }
        // selection sort of the mixed values
        for (int idx = 0; idx < len; idx++) {
            int best = idx;
            for (int j = idx + 1; j < len; j++) {
                // The strict comparison keeps the first of equal candidates. Ascending, [3, 1, 2]
                // becomes [1, 3, 2] after pass 0 and [1, 2, 3] after pass 1.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals idx the swap writes the same value back.
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * x and y enter h symmetrically, but x also enters three of the four switch cases on its own,
     * so swapping the arguments can change the result.
     */
    public int mixBits(int x, int y) {
        int h = y ^ x ^ seed;
        int a = Integer.bitCount(h);
        int hi = 141782274;
        int lo = a ^ 0x8736d02;
        int t = h ^ h + lo;
        for (int round = 2; round >= 0; round--) {
            // Rounds run 2, 1, 0; t * lo == lo holds for t = 1 or lo = 0, among other wrapping
            // products.
            if (t * lo == lo) {
                t = (t ^ 0x8736d02) - (Integer.highestOneBit(lo) ^ 0x8736d02);
            } else {
                lo += ((seed | lo) ^ lo & 0x2ee) + Integer.rotateLeft(141782274, round & 0x1f);
            }
        }
        // The case is (reverseBytes(t) ^ lo) & 3, and remainder 3 goes to default.
        switch (3 & (Integer.reverseBytes(t) ^ lo)) {
            case 0 -> hi = 141782274 - (141782274 + lo - (Integer.reverseBytes(x) ^ 0x8736d02));
            case 1 -> lo ^= x * lo;
            case 2 -> hi = 141782274 + (lo + t);
            default -> hi = 141782274 + (141782274 - x ^ t * lo);
        }
        int u = hi + (lo - t + (Integer.highestOneBit(seed) ^ t));
        return Integer.rotateLeft(u + (Integer.reverse(u) ^ t), 25) ^ t ^ lo;
    }

    /**
     * Folds the first 32 longs, last to first, into a 64-bit value; each long's xored halves enter
     * hi first and lo at the end.
     */
    public long foldLongsSwitch(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hi = 141781752;
        int lo = bits ^ 0x8736af8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[len - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            hi -= (hi + folded) * 569;
            int rotated = Integer.rotateRight(lo, seed & 0x1f);
            int t = lo + (rotated - (lo ^ seed));
            switch (hi - seed & 3) {
                case 0 -> Integer.reverseBytes(state);
                case 1 -> hi ^= state + hi + (t ^ Integer.lowestOneBit(t));
                case 2 -> hi = t >>> (seed & 0x1f) ^ hi << (hi & 0x1f);
                case 3 -> hi += Integer.lowestOneBit(state) ^ hi;
                default -> state ^= (state + state) * 205 ^ (hi ^ state);
            }
            int rounds = 4;
            int square;
            // Runs four times; hi does not change inside, so square is hi * hi on every pass.
            do {
                square = hi * hi;
                state ^= square;
            } while (--rounds > 0);
            lo = folded * hi ^ square;
        }
        return (long) (Integer.rotateLeft(hi, 19) + lo ^ state) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs first to last, unlike the other long folds here, which visit them
     * last to first; each long's xored halves only set the rotation applied to u.
     */
    public long foldLongsForward(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 141781968;
        int lo = swapped ^ 0x8736bd0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            // Signed and wrapping: for non-negative lo the test fails only when the sum overflows,
            // and for negative lo it holds only when the sum wraps.
            if (lo + hi >= hi) {
                state ^= (seed + lo) * 953;
                hi = (lo + state) * 697;
            } else {
                lo += (lo | state) ^ lo & 0x380;
            }
            int t = lo - (lo - hi ^ seed * lo);
            int u = t ^ (t + state) * 375 - (hi + t);
            state += (state | u) ^ state & 0x80;
            hi ^= (Integer.reverse(hi) ^ u) + (hi ^ state);
            lo = u ^ Integer.rotateRight(u, folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(hi, 25) ^ state ^ lo) << 32 ^ hi & 0xffffffffL;
    }

    /**
     * Buckets the first 32 values, in order, into keys 0 to 9 of a TreeMap, storing v ^ lo; bucket
     * keys iterate in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucketTen(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 141782003;
        int lo = swapped ^ 0x8736bf3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            for (int round = 2; round >= 0; round--) {
                int t = lo | state;
                // & binds tighter than ^, so the test is ((lo & 0x263) ^ t) >= round, for round 2,
                // 1, 0.
                if ((lo & 0x263 ^ t) >= round) {
                    lo ^= (Integer.reverseBytes(lo) ^ state) + (lo + state) * 73;
                } else {
                    lo += t ^ lo & 0x36e;
                }
            }
            int[] steps = new int[2];
            lo = (lo + seed) * 381;
            int u = state + (Integer.reverseBytes(lo) ^ hi);
            state = (u + u) * 467 + (hi >> (hi & 0x1f));
            hi += (hi << (seed & 0x1f)) + seed * lo;
            steps[0] = lo ^ hi;
            // state ^ state is zero, so the second round below xors in 0 and only steps[0] * lo
            // changes hi.
            steps[1] = state ^ state;
            for (int round = 0; round < 2; round++) {
                hi ^= steps[round] * lo;
            }
            // Clearing the sign bit keeps % 10 in 0..9.
            int bucket = ((Integer.rotateLeft(hi, 8) ^ state ^ lo) & 0x7fffffff) % 10;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ lo));
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex tag from "0" to
     * "1f"; a null item uses hash 0 and the empty string.
     */
    public Map<String, Integer> countOccurrencesKeyed(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hi = 141782090;
        int lo = swapped ^ 0x8736c4a;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int next = 1;
            switch (((hi | hash) ^ hi & 0x8f) & 3) {
                case 0 -> state ^= (state + state) * 597;
                case 1 -> lo = (lo + seed) * 123;
                case 2 -> hi -= Integer.bitCount(state) ^ hi;
                case 3 -> lo = (lo ^ state) + Integer.rotateLeft(state, hash & 0x1f);
                default -> lo += hi * lo;
            }
            int t = state - ((Integer.bitCount(lo) ^ lo) + (state - lo));
            int u = t - lo * t;
            int w = hi ^ hash ^ hi + seed;
            if (((u | lo) ^ u & 0x364) <= w) {
                int shift = lo & 0x1f;
                u += (seed + w) * 341 ^ Integer.rotateLeft(w, shift);
                int rotated = Integer.rotateLeft(w, hash & 0x1f);
                lo = Integer.rotateRight(lo, shift) ^ rotated;
            } else {
                // Subtracting lo + lo leaves lo as -lo.
                lo -= lo + lo;
            }
            // hi takes in the item's hash, which is how the item's content reaches the tag through
            // hi and state.
            hi = u + hash;
            state = u ^ (u << (u & 0x1f)) + (hi ^ u);
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hi, 13) ^ state ^ lo) & 0x1f);
            Integer count = out.get(key);
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by 1 to 128 over |lo| + 1, so sign, zero, NaN and
     * infinity carry through.
     */
    public double[] scaleDoublesShift(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hi = 141782181;
        int lo = bits ^ 0x8736ca5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(values[idx]);
            int shift = hi & 0x1f;
            state ^= (lo << shift) - ((lo | lo) ^ lo & 0x11f);
            Integer.highestOneBit(hi);
            for (int round = 0; round < 2; round++) {
                state ^= state >>> shift;
            }
            int t = hi - Integer.rotateLeft(lo, lo & 0x1f);
            // lo ^ lo is zero, so hi becomes (t - (seed + t + (t + lo))) * state.
            hi = (t - (seed + t + (t + lo))) * state + (lo ^ lo);
            for (int round = 1; round >= 0; round--) {
                if (state >>> (round & 0x1f) <= hi) {
                    hi += (state | state) ^ state & 0x379;
                } else {
                    state ^= state << (seed & 0x1f) ^ lo << (seed & 0x1f);
                }
            }
            lo += Integer.rotateLeft(hi, hi & 0x1f);
            out[idx] = values[idx] * (((Integer.rotateLeft(hi, 11) - lo ^ state) & 0x7f) + 1.0) / (Math.abs((double) lo) + 1.0);
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the per-element 64-bit hashes of elements 0 to i,
     * so out[i] ^ out[i - 1] recovers element i's hash and out[0] is the first hash itself.
     */
    public long[] xorPrefixLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hi = 141782271;
        int lo = reversed ^ 0x8736cff;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // ^ binds weakest, so the two hi terms cancel and t is state ^ (state * state).
            int t = state ^ hi ^ state * state ^ hi;
            state = t >> (seed & 0x1f);
            hi = t ^ t * state;
            for (int round = 0; round < 4; round++) {
                int shift = hi & 0x1f;
                if (Integer.rotateRight(hi, shift) < state) {
                    hi = lo - lo;
                } else {
                    lo += Integer.rotateRight(hi, shift) - (Integer.lowestOneBit(hi) ^ lo);
                }
            }
            for (int round = 0; round < 4; round++) {
                // Signed, wrapping test; the first branch is the only place the element v enters
                // the state.
                if ((state + seed) * 117 <= state) {
                    state += (state + v) * 297 - seed * hi;
                } else {
                    int shift = state & 0x1f;
                    lo += (lo >>> shift) - Integer.rotateLeft(state, shift);
                }
            }
            // The high half is (rotateLeft(hi, 6) + lo) ^ state and the low half is hi
            // zero-extended, and the pair is xored into acc.
            acc ^= (long) (Integer.rotateLeft(hi, 6) + lo ^ state) << 32 ^ hi & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null; hi and lo carry over between
     * bytes, and h stays key ^ seed for the whole call.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int h = key ^ seed;
        int swapped = Integer.reverseBytes(h);
        int hi = 141782312;
        int lo = swapped ^ 0x8736d28;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            for (int round = 1; round >= 0; round--) {
                // h never changes, so this test depends only on key, seed and round; a negative h
                // always passes because xoring with 0 or 1 keeps the sign bit.
                if ((h ^ round) < 3) {
                    lo *= hi;
                } else {
                    hi -= seed * hi - (h >>> (lo & 0x1f));
                }
            }
            hi -= hi + lo - seed * lo;
            // lo - lo is zero, so t equals lo.
            int t = lo ^ lo - lo;
            lo = t ^ t - h;
            for (int round = 0; round < 2; round++) {
                // hi -= h - hi makes hi equal 2 * hi - h, so the two rounds give 4 * hi - 3 * h.
                hi -= h - hi;
            }
            out[idx] = (byte) (Integer.rotateLeft(hi, 20) + lo ^ h);
        }
        return out;
    }
}
