/*
 * Computes repeatable scrambled values from ints, longs, bytes, doubles, strings, string maps and
 * int matrices by running small 32-bit state machines built from xor, add, multiply, shift and
 * rotate steps. Each method starts its local state from the seed field plus a constant of its own,
 * caps how much of an array, string or matrix it reads, feeds in one element at a time and folds
 * the final state into its result. Int arithmetic wraps silently, so no input length or value can
 * throw an overflow. The seed field is the only state the methods share, and none of them assigns
 * it, so calls can run in any order and repeat the same output for the same seed and input.
 * Results are a single int or long, a same-length transformed array, a list of longs, counted or
 * re-keyed maps, split pieces of a string, sorted arrays or bucket maps.
 */
package app.hash128;

import app.hash69.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer-domain hasher built from xor, add, multiply, shift and rotate steps.
 */
public final class IntHasher {
    public final long magic = 292085499L;
    /**
     * Starting key for every method below; no method writes it, but it is public and mutable, so a
     * caller who changes it between calls changes every later output.
     */
    public int seed = 468354;

    /**
     * Returns min(64, max(0, seedIn)) longs, so seedIn serves as both key and count: -3 gives an
     * empty list, 10 gives ten values and 500 is capped at 64.
     */
    public List<Long> mixLongs(int seedIn) {
        int s = seed ^ seedIn;
        int a = Integer.bitCount(s) ^ 292086236;
        int b = 292086236, c = a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            // base counts down, so with n = 4 the iterations see 3, 2, 1 and 0; it feeds the shift
            // amount and the mix of c and b.
            int base = n - 1 - i;

            for (int k = 0; k < 2; k++) {
                s -= Integer.reverse(b) ^ s + (b - b);
            }

            // base & 31 keeps the unsigned shift distance in 0..31, so base 33 would shift by 1.
            c = (c >>> (base & 31)) - ((b | base) ^ b & 0x34c);
            int h1 = b ^ b - base + (b + c);
            s ^= s + s - (h1 & 0x2d5 ^ (h1 | s));
            for (int k = 4; k > 0; k--)
                c -= c ^ s;
            b = s - s;
            long l1 = ((c + Integer.rotateLeft(b, 17)) ^ s);
            // l1 is the int result widened with sign extension, and the shift by 32 pushes those
            // extension bits out, so the high word is exactly that int and the low word is b taken
            // as 32 unsigned bits.
            out.add((l1 << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from 0..31
     * that depends on the state at that position, so one token text can show up under several
     * keys. A null array gives an empty map, and a null token counts under the bare suffix with
     * hash 0.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 292085794;
        int b = 292085794, c = a;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // The hash only steers the rotate distance in the loop below; the key text itself
            // comes from the trimmed token.
            int th = (t == null ? 0 : t.hashCode());
            c += s - s + (seed + b);

            for (int k = 0; k < 3; k++) {
                c -= Integer.rotateLeft(s, th & 31);
                s -= Integer.lowestOneBit(seed) ^ b ^ (c ^ s);
            }
            int h1 = (seed + c) * 389;
            s = h1 ^ (h1 + b ^ Integer.rotateLeft(b, b & 31));
            int r = c & 31;
            b = Integer.rotateLeft(s, r) ^ c - b - (b >> r);
            // Masking with 31 limits the suffix to one hex digit for 0..15 or two for 16..31; the
            // token " ab " with a mixed value of 26 is counted under "ab1a".
            String k = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 20) ^ s ^ c) & 31);
            Integer prev = out.get(k);
            // LinkedHashMap keeps keys in the order they first appear; a new key starts at 1 and a
            // repeated key goes up by one.
            out.put(k, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, read from last to first, over 15 bins; a null text is
     * treated as empty and returns 15 zeros.
     */
    public int[] histogramChars(String text) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 292085787;
        int b = 292085787, c = a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char ch = text.charAt(idx);
            int m = c + s ^ ch;
            // Two low bits of b * m choose one of four updates: 0 grows b, 1 adds m * s to m, 2
            // reworks s and 3 subtracts b - seed from m.
            int mix = b * m & 3;
            if (mix != 0)
                if (mix != 1)
                    if (mix == 2) s = (s ^ b) + (Integer.highestOneBit(seed) ^ b);
                    else
                        m -= b - seed;
                else m += m * s;
            else
                b += seed + (m ^ m);

            int h1 = s - ((s >>> (s & 31)) + (b + m) * 733);
            int h2 = h1 - (Integer.rotateLeft(b, h1 & 31) + (Integer.bitCount(h1) ^ b));
            s = h2;
            Integer.rotateLeft(m, b & 31);
            for (int k = 0; k < 4; k++) s -= (seed | b) ^ b & 0x3e2 ^ s >> (s & 31);
            int h3 = m ^ b * s - ((m | s) ^ m & 0x33d);
            c = h3;
            // Clearing the sign bit with 0x7fffffff keeps the modulo in 0..14, and each character
            // adds (c & 3) + 1, so between 1 and 4; a 10-character text leaves bins that sum to
            // between 10 and 40, and c & 3 == 2 adds 3.
            h[((Integer.rotateLeft(b, 20) + c ^ s) & 0x7fffffff) % 15] += (c & 3) + 1;
        }
        return h;
    }

    /**
     * Returns as many bytes as the first 32 input bytes, or none for null; each output byte is
     * computed from seed, seedIn and the earlier bytes through the carried b, c and s.
     */
    public byte[] mixBytes(byte[] in, int seedIn) {
        int s = seedIn ^ seed;
        int a = Integer.reverse(s) ^ 292085920;
        int b = 292085920, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0x80..0xFF enter the int arithmetic as -128..-1; (byte) 0xFF is
            // -1, whose bitCount is 32 and whose low five bits are 31.
            byte v = in[i];
            int h1 = s - (Integer.rotateLeft(b, c & 31) ^ (Integer.bitCount(v) ^ s));
            for (int k = 0; k < 3; k++) c ^= h1 - h1;
            int h;
            // With v = 0 the product h1 * v is 0 and equals v, so zero bytes always take the else
            // branch and leave b unchanged here.
            if (h1 * v != v) {
                b ^= ((c | b) ^ c & 0x1ae) - (h1 - b);
                h = seed + b;
            } else
                h = (b ^ b) + c * h1;
            c += h + (h1 ^ b);
            b += Integer.reverse(h1) ^ c;
            s = Integer.rotateLeft(c, v & 31) ^ Integer.rotateLeft(c, c & 31);
            // The cast keeps only the low 8 bits of the mixed int, so 0x12345678 becomes 0x78.
            out[i] = (byte) (Integer.rotateLeft(b, 22) + c ^ s);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, starting from the last one in that prefix and moving to the first,
     * into one long; a null or empty array returns a value set by seed alone.
     */
    public long digestLongs(long[] in) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292085703;
        int b = 292085703, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        for (int i = 0; i < n; i++) {
            long l = in[n - 1 - i];
            // l ^ (l >>> 32) folds the long into an int the same way Long.hashCode does, so
            // 0x0000000100000002 becomes 1 ^ 2 = 3.
            int h1 = ((c + s) * 345) - (b + seed) ^ (int) (l ^ (l >>> 32));
            int h2 = c - ((c | seed) ^ c & 0x54 ^ (Integer.reverseBytes(h1) ^ h1));
            int h3 = h1 + h2;
            c = h2 ^ (Integer.reverseBytes(seed) ^ s);
            for (int k = 3; k > 0; k--) {
                c -= seed + s + Integer.rotateLeft(c, h3 & 31);
                s ^= s - seed;
            }
            b = h3 - h3 ^ h3;
        }
        // The rotated mix becomes the high word and b, zero-extended, the low word; a high int of
        // -1 and b = 5 pack to 0xFFFFFFFF00000005, because the sign bits from widening are shifted
        // out.
        return ((long) (Integer.rotateLeft(b, 24) ^ s ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Like digestLongs this folds at most 32 longs into one long, but it walks them from first to
     * last and takes one of two paths for each element.
     */
    public long hashLongs(long[] in) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 292086331;
        int b = 292086331, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        for (int i = 0; i < n; i++) {
            long l = in[i];
            int lo = (int) (l ^ (l >>> 32));
            int h = s + (b - c);
            int h1 = (h ^ h + b) + ((Integer.lowestOneBit(b) ^ b) + (c + lo) * 435);
            int r;
            // A signed comparison of h1 ^ c with the folded element picks the path; c only
            // advances on the first path, while the second builds r from b and the element.
            if ((h1 ^ c) < lo) {
                c += b;
                r = Integer.rotateLeft(c, h1 & 31);
            } else
                r = b - lo + b;
            s = (r + r) * 649 - (r + lo) * 351;
            b = Integer.rotateLeft(c, c & 31);
        }
        return ((long) (Integer.rotateLeft(b, 16) + c ^ s) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Hashes at most 16 rows by 16 columns, skipping null rows and reading each row from its last
     * capped column back to its first; rows may differ in length because each is capped on its
     * own.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292086284;
        int b = 292086284, c = a;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int h1 = c * b + (c ^ c);
                int h2 = b - (h1 + h1) * 341;
                c = h1 - (h2 + h2) * 419;
                for (int k = 1; k > 0; k--)
                    h2 = (h2 ^ v) + (seed ^ s);
                // The element's low five bits pick the shift distance, and >> is arithmetic, so a
                // negative h2 fills the top with ones.
                s ^= h2 >> (v & 31) ^ s - c;
                b = c ^ c;
            }
        }
        return ((long) (Integer.rotateLeft(b, 7) + c ^ s) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Walks the matrix the same way as hashMatrix (16 by 16 at most, null rows skipped, columns
     * right to left) but mixes each element harder, multiplying it into b three times.
     */
    public long checksumMatrix(int[][] m) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292086348;
        int b = 292086348, c = a;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // The shift distance is v & 31, so an element of 33 shifts b by 1 and an element
                // of 32 leaves it unshifted.
                int h1 = b >> (v & 31);
                c = (c ^ (h1 + c) * 381) - (b - v ^ (Integer.lowestOneBit(h1) ^ h1)) + ((h1 | v) ^ h1 & 0x63);
                for (int k = 0; k < 3; k++) {
                    b += c * v;
                    int h2 = Integer.rotateRight(c, h1 & 31);
                    c ^= (this.seed | b) ^ b & 0x128 ^ h2;
                }
                // s is rebuilt from h1 and the updated b and c, so the previous s carries into the
                // next element only through those values and the loop below.
                s = (h1 - (((b * c - ((b | v) ^ b & 0x23f)))));
                for (int k = 1; k > 0; k--) {
                    c += Integer.rotateLeft(b, s & 31) + b * v;
                    s -= c >>> (this.seed & 31);
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 3) + c ^ s) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Maps the first 32 ints one-for-one; s carries across elements, so out[i] is computed from
     * seed and from the elements up to i.
     */
    public int[] transformInts(int[] in) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292086402;
        int b = 292086402, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int h = s + (c * s ^ s << (seed & 31));
            h = (h & 0x74 ^ (h | seed)) + (seed + c);
            // The element enters this step only as the shift distance of b, so only its low five
            // bits are used here.
            h = h - ((b >> (v & 31)) + (b ^ h));
            for (int k = 3; k > 0; k--)
                b = (c + c) * 577;
            s = h ^ seed * c;
            out[i] = Integer.rotateLeft(b, 5) + c ^ s;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a 0..31 hex suffix, as countTokens does,
     * but here the token's hashCode drives the mix directly.
     */
    public Map<String, Integer> countHashedStrings(String[] tokens) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 292085520;
        int b = 292085520, c = a;
        int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = (t == null ? 0 : t.hashCode());
            int k = 2;
            // The do-while runs its body twice, for k = 2 and k = 1, each time choosing whether b
            // absorbs the token hash or the reversed seed.
            do
                if (s + k != c) b += ((s | th) ^ s & 0x19) ^ (Integer.reverseBytes(th) ^ c);
                else
                    b -= (Integer.reverse(seed) ^ c) ^ (b | c) ^ b & 0x3d;
            while (--k > 0);
            for (k = 0; k < 2; k++) b ^= (seed | b) ^ b & 0x23d;
            // Under wrapping arithmetic b - (b - th) equals th, so b carries on from the token's
            // hash.
            b -= b - th;
            c ^= c * b + (b ^ th);
            // XORing s into itself cancels, so s becomes the byte-reversed token hash.
            s ^= Integer.reverseBytes(th) ^ s;
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 21) ^ s ^ c) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Transforms the first 32 ints one-for-one, with s, b and c carried from one element to the
     * next.
     */
    public int[] scrambleInts(int[] in) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086125;
        int b = 292086125, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int h = c ^ s - v + (b + s);
            for (int k = 0; k < 4; k++) {
                s -= (h >> (h & 31)) + (h + h) * 897;
                b -= b + s + Integer.rotateRight(s, seed & 31);
            }
            int r = b + (Integer.bitCount(seed) ^ b ^ b >>> (v & 31));
            // The addition wraps, so the test holds when r is positive and the sum does not
            // overflow, or when r is negative and it does; r = 0 always fails it and rotates s
            // instead.
            if (h + r > h) {
                r ^= (v | h) ^ h & 0x3b;
            } else
                r = Integer.rotateLeft(s, s & 31);
            int h2 = h + (Integer.bitCount(r) ^ h ^ r - r);
            b = r - (h2 & 0x139 ^ (h2 | r));
            c = Integer.rotateLeft(s, b & 31);
            // The output is the rotated b XORed with s and c, all three of which move on to the
            // next element.
            out[i] = Integer.rotateLeft(b, 17) ^ s ^ c;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0..31 hex suffix; a null entry counts
     * under the bare suffix with hash 0.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086349;
        int b = 292086349, c = a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int key = str == null ? 0 : str.hashCode();
            // The extra mixing of s only happens when b shifted by its own low five bits equals s
            // exactly.
            if (b << (b & 31) == s) {
                int h = c + (((b | s) ^ b & 0x1e2) - (c + b) * 561);
                s += h ^ Integer.lowestOneBit(h);
            }
            // The string's hash sets only the shift distance of b here, through its low five bits.
            int h6 = (b >>> (key & 31)) - (s ^ Integer.lowestOneBit(seed));
            c = b >>> (seed & 31);
            int h7 = h6 ^ (Integer.highestOneBit(b) ^ h6) + (b << (c & 31));
            b = Integer.rotateLeft(b, seed & 31) - (b + h7) * 945;
            s = h7 ^ (c + b) * 461;
            // The suffix is masked to 0..31, so it is one or two hex digits long.
            String mapKey = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 11) + c ^ s) & 31);
            Integer prev = out.get(mapKey);
            out.put(mapKey, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Copies the entries into a new insertion-ordered map whose keys become prefix + original key
     * + a hex suffix, with values turned into strings; a null source gives an empty map and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 292085919;
        int b = 292085919, c = a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode always has a
            // string to work on; values go through the same call below, so a null value is stored
            // as "null".
            String keyRaw = String.valueOf(e.getKey());
            int th = keyRaw.hashCode();
            Integer.bitCount(seed);
            Integer.rotateRight(b, c & 31);
            // Both passes XOR the same b - c into s, so the pair leaves s where it started.
            for (int k = 0; k < 2; k++) s ^= b - c;
            int h = c + (c ^ seed) + (b >>> (th & 31) ^ (seed + b) * 433);
            c = h + (Integer.rotateRight(h, h & 31) - Integer.rotateRight(b, s & 31));
            s ^= (seed + b) * 195 + (c ^ s);
            for (int k = 3; k > 0; k--) {
                int m = c & 31;
                s ^= s >> m;
                b += s >> m;
            }
            // toHexString prints the whole int unsigned without leading zeros, so the suffix is 1
            // to 8 digits; a suffix value of -1 turns key "id" with prefix "p_" into
            // "p_idffffffff". If two entries produce the same new key, the later value replaces
            // the earlier one and the key keeps its first position.
            out.put(prefix + keyRaw + Integer.toHexString(Integer.rotateLeft(b, 27) - c ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rebuilds the map with salt + key + hex suffix, carrying state from entry to entry, so every
     * suffix after the first depends on the source map's iteration order.
     */
    public Map<String, String> rehashMapEntries(Map<String, String> source, String salt) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086113;
        int b = 292086113, c = a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String keyRaw = String.valueOf(e.getKey());
            int th = keyRaw.hashCode();
            int mixed = s + Integer.rotateLeft(c, seed & 31);
            // Two bits pick the update; value 0 goes to default, and arrow cases do not fall
            // through, so exactly one branch runs.
            switch (((b | mixed) ^ b & 0x289) & 3) {
                case 1 -> c += seed - (Integer.highestOneBit(c) ^ b);
                case 2 -> b = b + seed * b;
                case 3 -> mixed -= Integer.rotateLeft(c, c & 31) ^ ((b | b) ^ b & 0x36b);
                default -> b -= ((mixed | th) ^ mixed & 0x329) - (mixed + mixed) * 787;
            }
            int h = mixed + mixed * mixed;
            s = h + (h ^ th);
            c += Integer.rotateRight(b, seed & 31) - (Integer.lowestOneBit(th) ^ c);
            // The suffix is the full unsigned hex of the mixed int, 1 to 8 digits, and a collision
            // of new keys keeps the later value.
            out.put(salt + keyRaw + Integer.toHexString(Integer.rotateLeft(b, 28) ^ s ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by factors derived from the carried state; a null input gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292086026;
        int b = 292086026, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(in[i]);
            int h1 = s + (c >> (b & 31));
            int h2 = Integer.rotateRight(b, h1 & 31);
            for (int k = 0; k < 4; k++) c -= (h1 ^ h1) - (h1 - h1);
            s = h1 + (h1 >>> (c & 31));
            h2 = Integer.rotateRight(s, s & 31) - (Integer.reverse(c) ^ c);
            b = (h2 ^ (h2 ^ seed) + (h2 - h2)) - seed + (c + c) * 447;
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(s, c & 31) > k)
                    b ^= c * b - (b - c);
                else
                    c -= s ^ s;
            }
            // The numerator factor is 1..128 and the divisor is at least 1; converting c to double
            // before Math.abs means Integer.MIN_VALUE gives a positive divisor rather than staying
            // negative. A masked value of 9 with c = 4 turns 3.0 into 3.0 * 10 / 5 = 6.0; zeros
            // keep their sign, and NaN or infinities stay NaN or infinite.
            out[i] = in[i] * (((Integer.rotateLeft(b, 19) - c ^ s) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0..31 hex suffix, branching on whether
     * a scaled b + hash matches c exactly.
     */
    public Map<String, Integer> countMixedStrings(String[] values) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 292085852;
        int b = 292085852, c = a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int key = values[i] == null ? 0 : values[i].hashCode();
            b ^= Integer.lowestOneBit(seed);
            if ((b + key) * 457 == c) {
                b -= s * key + (b >> (s & 31));
                s ^= (c + c) * 899 + (key ^ s);
            } else c = Integer.rotateRight(b, b & 31);
            c -= (s | s) ^ s & 0xd;
            c -= b << (seed & 31);
            // c - (c - b) reduces to b, so c leaves this step as b + seed.
            c = c - (c - b) + seed;
            // Only the low five bits of the mixed value reach the suffix, giving one or two hex
            // digits.
            String k = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 15) + c ^ s) & 31);
            Integer prev = out.get(k);
            out.put(k, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Mixes one int with the seed in a fixed number of steps, so it takes the same time for any
     * input.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int a = Integer.reverse(s) ^ 292085787;
        // Additive operators bind tighter than ^, so this is s ^ ((292085787 - seed) + (a ^ s)).
        int b = 292085787, c = s ^ 292085787 - seed + (a ^ s);
        for (int k = 2; k > 0; k--)
            b = Integer.rotateLeft(b, seed & 31) != b ? b ^ ((c | x) ^ c & 0xa7) : b + (b - c);
        Integer.reverse(seed);
        int h = c * c;
        // The rotated sum has h subtracted first and is then XORed with c, since - binds tighter
        // than ^.
        return Integer.rotateLeft(b - (Integer.lowestOneBit(x) ^ h ^ h + h) + (h - seed - x * h), 28) - h ^ c;
    }


    /**
     * Produces min(64, max(0, seedIn)) longs, as mixLongs does, from a shorter mix that recomputes
     * b from c + s and the countdown n - 1 - i.
     */
    public List<Long> mixLongsAlt(int seedIn) {
        int s = seed ^ seedIn;
        int a = Integer.reverse(s) ^ 292085538;
        int b = 292085538, c = a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            s += (Integer.lowestOneBit(s) ^ c) - (Integer.bitCount(c) ^ b);
            c += b - seed;
            // (c + s) * 199 is used three times, with the countdown n - 1 - i mixed into the
            // middle term.
            b = ((c + s) * 199) - ((n - 1 - i + ((c + s) * 199)) * 191 + (seed ^ ((c + s) * 199)));
            long l1 = (Integer.rotateLeft(b, 26) + c ^ s);
            // Packs the int l1 into the high word and b, zero-extended, into the low word.
            out.add((l1 << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes the first 32 bytes with seed and seedIn; b starts from a fixed constant and s carries
     * the key.
     */
    public byte[] mixBytesWithKey(byte[] in, int seedIn) {
        int s = seed ^ seedIn;
        Integer.reverseBytes(s);
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        int b = 292086457;
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // The low five bits of the signed byte give the rotate distance, so (byte) 0xE3 (-29)
            // gives 3.
            int r = v & 31;
            int h = (b >> r) - (s - v);
            // Two low bits of b * h choose which of s, b or h is reworked before the shared steps
            // below.
            int sel = b * h & 3;
            if (sel == 0)
                s -= seed + b + ((h | v) ^ h & 0x18d);
            else if (sel == 1)
                b ^= (seed | s) ^ s & 0x348;
            else if (sel == 2)
                s ^= s + s + (s >> (seed & 31));
            else
                h = b >> (s & 31);

            int h2 = h - (Integer.reverseBytes(v) ^ h ^ (s ^ v));
            int h3 = b + (Integer.rotateLeft(h2, r) ^ ((s | h2) ^ s & 0x301));
            b = h3 + ((v ^ h2) + s * h3);
            // Only the low 8 bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(b, 20) - h2 ^ s);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters read from last to first; a null text counts as empty,
     * so the result then depends only on seed and seedIn.
     */
    public int hashString(String text, int seedIn) {
        int s = seed ^ seedIn;
        int a = Integer.reverse(s) ^ 292085778;
        int b = 292085778, c = a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int h3 = s - ((c + s) * 581 + (b - b));
            // Only 0 and 1 are named, so selector values 2 and 3 both take the default branch.
            switch (((h3 ^ c)) & 3) {
                case 0 -> c += (c >>> (h3 & 31));
                case 1 -> h3 ^= (((c | b) ^ c & 0x182) - ((h3 | h3) ^ h3 & 0x218));
                default -> h3 += (Integer.rotateLeft(b, c & 31) ^ ((b | c) ^ b & 0x3ba));
            }
            int rl = Integer.rotateLeft(h3, h3 & 31);
            int sq = h3 * h3;
            int h4 = b ^ rl - sq;
            b = h4 ^ (h4 ^ h4 ^ sq);
            // ch goes in only through highestOneBit, which keeps just its top set bit: 'a' (0x61)
            // and 'p' (0x70) both give 0x40.
            s = h3 - (Integer.rotateRight(b, seed & 31) + (Integer.highestOneBit(ch) ^ h3));
            for (int i1 = 0; i1 < 2; i1++) {
                s -= (Integer.bitCount(b) ^ b) - (c ^ c);
            }
        }
        return Integer.rotateLeft(b, 17) - c ^ s;
    }

    /**
     * Cuts up to the first 64 characters, read in order, into pieces; joining the pieces gives
     * back that prefix, no piece is empty, and an empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292086019;
        int b = 292086019, c = a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // The three deltas are applied to c in array order, each one combining a masked term
            // of s and b.
            int[] deltas = {(c | ch) ^ c & 0x2f7, b - b, b ^ ch};
            for (int d : deltas)
                c += ((s | b) ^ s & 0x149) - (d ^ b);
            c += b - s ^ ((seed | b) ^ b & 0xd6);
            s -= (s - s) ^ (Integer.reverse(c) ^ c);
            Integer.highestOneBit(b);
            b = (seed + s) * 149;
            buf.append(ch);
            // The mask 6 tests bits 1 and 2 of the mixed value; when both are clear, the piece
            // ends after the current character.
            if (((Integer.rotateLeft(b, 17) ^ s ^ c) & 6) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Whatever is left after the last cut becomes the final piece, so no character is dropped.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Digests at most 16 rows by 16 columns, skipping null rows, but unlike the other matrix
     * methods it reads each row from left to right.
     */
    public long digestMatrix(int[][] m) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292085865;
        int b = 292085865, c = a;
        int r = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int k = 2; k > 0; k--) {
                    // The scaled value is compared after a wrapping multiply, so overflow can flip
                    // which branch runs for large c.
                    if ((c + (k - 1)) * 101 > c) {
                        c += s ^ v ^ ((b | v) ^ b & 0x1f2);
                    } else c = (c + (k - 1)) * 639;
                }
                c -= s << (c & 31);
                b -= c + s;
                s = Integer.rotateLeft(s ^ (c ^ c) - (b - b), b & 31) + (c ^ b);
                Integer.rotateLeft(s, c & 31);
                for (int k = 0; k < 3; k++) c += b ^ c;
            }
        }
        // Packs the rotated mix into the high word and b into the low 32 bits.
        return ((long) (Integer.rotateLeft(b, 1) - c ^ s) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Returns the largest index among the first 32 elements at which the mixed value equals the
     * needle, because pos is overwritten on every later match; it returns -1 for no match or for
     * null or empty input.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int s = seed ^ needle;
        int a = Integer.reverseBytes(s) ^ 292086173;
        int b = 292086173, c = a;
        int n = (haystack == null ? 0 : Math.min(haystack.length, 32));
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            for (int k = 2; k > 0; k--) {
                Integer.reverseBytes(c);
                c = b + b;
            }
            for (int k = 0; k < 4; k++) {
                b += c >>> (seed & 31);
                c -= seed + c ^ (b ^ b);
            }
            int h = (s | b) ^ s & 0x18a;
            c = h - ((s >>> (b & 31)) + (b ^ h));
            b = Integer.rotateRight(s, s & 31);
            s = v ^ s ^ b;
            // The state keeps evolving after a match, so a later index can still replace pos.
            if ((Integer.rotateLeft(b, 21) ^ s ^ c) == needle) pos = i;
        }
        return pos;
    }

    /**
     * Transforms the first 32 ints one-for-one; v is multiplied into h2 four times and then added
     * into b.
     */
    public int[] transformIntsAlt(int[] in) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086469;
        int b = 292086469, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int h = s + (c - c);
            int h2 = b + ((h | b) ^ h & 0x5d ^ Integer.rotateRight(c, seed & 31));
            c -= c >> (h & 31) ^ (Integer.highestOneBit(h2) ^ h);
            for (int k = 4; k > 0; k--) {
                h2 ^= c * v + Integer.rotateRight(c, c & 31);
                c -= c + h2;
            }
            // b is set from seed, c and v, which ties the output directly to the current element.
            b = seed + c + (v + c);
            Integer.bitCount(h);
            Integer.rotateLeft(h, c & 31);
            for (int k = 0; k < 3; k++) c += b - c;
            s = h - ((b | c) ^ b & 0x34b);
            // + binds tighter than ^, so this is (rotated b + c) ^ s.
            out[i] = Integer.rotateLeft(b, 2) + c ^ s;
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters, read in order, into pieces; c starts from a fixed
     * constant and carries from character to character.
     */
    public List<String> splitByMask(String text) {
        int s = seed;
        Integer.reverse(s);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int c = 292085810;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int b = Integer.rotateRight(c, c & 31);
            int h = s ^ s + c;
            for (int k = 3; k > 0; k--) {
                b -= (h ^ c) - Integer.rotateRight(b, b & 31);
                h = (c ^ c) + (seed + c);
            }
            h ^= h >> (h & 31) ^ (Integer.highestOneBit(b) ^ b);
            for (int k = 3; k >= 0; k--) {
                c += (b ^ c) + Integer.rotateLeft(b, h & 31);
                h ^= b ^ k;
            }
            // The char widens to int before reverseBytes, so its bits move into the top bytes: 'A'
            // (0x41) becomes 0x41000000.
            s = h ^ h + b - (Integer.reverseBytes(ch) ^ h);
            buf.append(ch);
            // The mask 5 tests bits 0 and 2; when both are clear, the piece ends after this
            // character.
            if (((Integer.rotateLeft(c, 6) ^ s ^ b) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Transforms the first 32 ints one-for-one with a longer chain of multiplies between b, c and
     * s.
     */
    public int[] mixInts(int[] in) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086138;
        int b = 292086138, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int h = c ^ ((c | b) ^ c & 0x228) - (seed ^ c);
            int t = b + (b * s - (Integer.reverseBytes(b) ^ s));
            for (int k = 3; k > 0; k--) {
                int u = s + ((Integer.lowestOneBit(v) ^ h) - (t ^ v));
                s = u ^ (u ^ h) - Integer.rotateRight(t, k & 31);
            }
            b = t + h * h ^ Integer.rotateLeft(s, s & 31);
            c = h + (Integer.reverseBytes(h) ^ s ^ h ^ Integer.reverse(s));
            for (int k = 0; k < 4; k++) {
                // Precedence makes this (s * c) ^ (b + v), so the element is added to b before the
                // XOR.
                s = s * c ^ b + v;
                c = c * s + (Integer.highestOneBit(b) ^ b);
            }
            out[i] = Integer.rotateLeft(b, 25) + c ^ s;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element of the prefix first, into one long, choosing between two
     * updates after each element.
     */
    public long hashLongsSeeded(long[] in) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292085820;
        int b = 292085820, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        for (int i = 0; i < n; i++) {
            long l = in[n - 1 - i];
            // Folds the long into an int as Long.hashCode does.
            int lo = (int) (l ^ (l >>> 32));
            s ^= Integer.rotateLeft(s, s & 31) - (c - c);
            int h = b ^ ((c | s) ^ c & 0x37f ^ (b ^ lo));
            for (int k = 0; k < 3; k++) {
                s ^= (h + s) * 327;
                h = (c + c) * 699 + (c >> (c & 31));
            }
            c = c + (Integer.reverseBytes(s) ^ s) ^ (seed + h) * 251 - (s ^ lo);
            b = h >>> (c & 31) ^ Integer.rotateLeft(c, s & 31);
            // Arithmetic right shift of c by the low five bits of s is compared with s to choose
            // whether s or c takes the final update.
            if ((c >> (s & 31)) < s)
                s ^= (b + s) * 649 + Integer.rotateRight(c, lo & 31);
            else
                c += (s << (b & 31)) - (c + 1);
        }
        return ((long) (Integer.rotateLeft(b, 3) - c ^ s) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Mixes the first 32 bytes with seed and seedIn using a short sequence of steps for each byte.
     */
    public byte[] mixBytesSimple(byte[] in, int seedIn) {
        int s = seedIn ^ seed;
        int a = Integer.bitCount(s) ^ 292086067;
        int b = 292086067, c = a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            s += b * s;
            int h = b - s * s;
            Integer.bitCount(h);
            for (int k = 0; k < 2; k++)
                h = s ^ s;
            b = h ^ (v ^ h) + (s - seed);
            // The byte keeps the low 8 bits of (rotated b - c) ^ s.
            out[i] = (byte) (Integer.rotateLeft(b, 6) - c ^ s);
        }
        return out;
    }

    /**
     * Re-keys the map as prefix + key + hex suffix, turning null keys and values into "null"
     * through String.valueOf, and giving an empty map for a null source.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292085525;
        int b = 292085525, c = a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int th = k0.hashCode();
            int h = s * seed ^ (c + c) * 935;
            for (int k = 2; k > 0; k--) {
                b = b * h ^ c - seed;
                h = Integer.bitCount(seed) ^ b;
            }
            s = h ^ ((th | b) ^ b & 0x3ab ^ Integer.rotateLeft(b, h & 31));
            c -= s ^ c;
            for (int k = 0; k < 4; k++) {
                // Each of the four passes reworks either b or c, depending on a signed comparison
                // between the rotated b and c.
                if (Integer.rotateLeft(b, c & 31) <= c)
                    b ^= b - s;
                else
                    c -= ((c + c) * 99 - (Integer.lowestOneBit(seed) ^ c));
            }
            // The suffix is the unsigned hex of the full int, 1 to 8 digits; colliding new keys
            // keep the later value.
            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(b, 7) - c ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Re-keys the map as salt + key + hex suffix, carrying state across entries so suffixes after
     * the first depend on the source map's iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String salt) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292085877;
        int b = 292085877, c = a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String keyRaw = String.valueOf(e.getKey());
            int th = keyRaw.hashCode();
            int h3 = c + ((b + b) * 155 - (s - c));
            int h4 = b + (((s | s) ^ s & 0x2b7) - Integer.rotateRight(b, h3 & 31));
            c = (h4 + s) * 153 ^ h3 + h4 + (h3 + s) * 551;
            // A byte-reversed h4 XORed with h4 picks one of four updates; 0 goes to default, which
            // is the only branch that uses the key hash here.
            switch ((Integer.reverseBytes(h4) ^ h4) & 3) {
                case 1 -> h4 ^= c >>> (s & 31);
                case 2 -> c -= (h4 | s) ^ h4 & 0x2bf;
                case 3 -> h4 += s >>> (s & 31);
                default -> s = Integer.rotateLeft(s, c & 31) + (c + th) * 491;
            }
            b = h4 ^ ((th | c) ^ c & 0x160);
            // The masked form of b is compared with 26 as a signed int, so negative values take
            // the else branch that folds b into c.
            if (((b | b) ^ b & 0x179) > 26) {
                s = s + (c - c);
                b = b - (b ^ b);
            } else {
                c += seed + b + b * b;
            }
            out.put(salt + keyRaw + Integer.toHexString(Integer.rotateLeft(b, 27) + c ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints into one; x and y are used only through x ^ y ^ seed, so swapping them or
     * choosing any pair with the same XOR gives the same result, for example (3, 5), (5, 3) and
     * (6, 0).
     */
    public int combineInts(int x, int y) {
        int s = x ^ y ^ seed;
        int a = Integer.bitCount(s) ^ 292086260;
        int b = 292086260, c = a;
        a = b - ((s >> (c & 31)) - (Integer.highestOneBit(seed) ^ s));
        int h1 = a * c;
        for (int i = 0; i < 4; i++) s -= ((c | c) ^ c & 0xe6) + (a - c);
        c = (c ^ h1 - (Integer.lowestOneBit(seed) ^ s)) + (s ^ a);
        b = s + (c + seed ^ (c ^ a));
        b += (b ^ seed) + seed * b;
        return b ^ Integer.rotateLeft(a, 16) ^ c;
    }

    /**
     * Returns running XOR totals over the first 32 ints: if the per-element longs are A, B and C,
     * the output is A, A ^ B, A ^ B ^ C.
     */
    public long[] cumulativeLongs(int[] in) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292086061;
        int b = 292086061, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 4; k++) {
                a = b ^ ((b | b) ^ b & 0x285);
                b = a ^ ((c | a) ^ c & 0x1f6);
            }
            // The three operands are applied to b in order, each mixed with c and a masked seed
            // term.
            int[] ops = new int[3];
            b = (b - (b * b ^ ((b | b) ^ b & 0x209)) + seed) * 21;
            int h = c + (c ^ b);
            c = h ^ (h * v ^ ((seed | b) ^ seed & 0x197));
            ops[0] = Integer.rotateLeft(c, b & 31);
            ops[1] = b - v;
            ops[2] = (seed + seed) * 87;
            for (int k = 0; k < 3; k++) {
                int d = ops[k];
                b ^= c * d - (seed & 0x190 ^ (d | seed));
            }
            // Shift binds tighter than ^, so the rotated mix fills the high word and b the low
            // word; out[i] ^ out[i - 1] recovers the value of element i.
            acc ^= (long) (Integer.rotateLeft(b, 30) ^ s ^ c) << 32 ^ (b & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the largest index among the first 32 elements whose mixed value equals the needle,
     * or -1; b starts from a constant and s from seed ^ needle.
     */
    public int lastIndexOfMatch(int[] haystack, int needle) {
        int s = seed ^ needle;
        Integer.bitCount(s);
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int b = 292085669;
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            Integer.reverse(seed);
            int h = s - seed ^ v;
            for (int k = 3; k > 0; k--) {
                if (h + b >= b)
                    s = s >> (b & 31) ^ Integer.rotateLeft(b, seed & 31);
                else
                    s ^= (b >>> (b & 31)) + (seed + b) * 509;
            }
            b ^= (s | b) ^ s & 0x3af;
            for (int k = 2; k >= 0; k--) {
                // Rotating h by k for k = 2, 1, 0 gives three signed comparisons against s, each
                // picking an update of b or of s.
                if (Integer.rotateLeft(h, k & 31) <= s) {
                    b -= Integer.rotateLeft(b, s & 31) - (Integer.reverse(h) ^ h);
                } else s -= (seed | s) ^ s & 0x293;
            }
            // Subtraction binds tighter than ^, so the test is s ^ (rotated b - h).
            if ((s ^ Integer.rotateLeft(b, 19) - h) == needle) pos = i;
        }
        return pos;
    }

    /**
     * Fills the output with mixed values computed from the first 32 inputs and then sorts those
     * values, so the result is the mixed values in sorted order, not the inputs.
     */
    public int[] insertionSort(int[] in, boolean ascending) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292085973;
        int b = 292085973, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 3; k >= 0; k--) {
                c += b - seed + (b - v);
                s += (b >> (k & 31)) - (Integer.highestOneBit(seed) ^ s);
            }
            s ^= s - b - s * c;
            b += c + c ^ Integer.rotateLeft(c, s & 31);
            c = c + Integer.rotateLeft(c, v & 31) + ((Integer.lowestOneBit(s) ^ s) - Integer.rotateRight(b, b & 31));
            for (int k = 0; k < 4; k++) s += c ^ c;
            out[i] = Integer.rotateLeft(b, 1) ^ s ^ c;
        }
        // Ordinary insertion sort: out[0..i-1] is already sorted when element i is inserted, which
        // for n of at most 32 means at most 496 comparisons.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // When ascending is true this loop shifts larger elements to the right, so the array
            // ends smallest first; false gives largest first. The comparisons are strict, so equal
            // values keep their relative order.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in order; a null text counts as empty, so the result
     * then comes from seed and seedIn alone.
     */
    public int hashChars(String text, int seedIn) {
        int s = seed ^ seedIn;
        int a = Integer.reverseBytes(s) ^ 292085876;
        int b = 292085876, c = a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(c, b & 31);
            for (int k = 0; k < 2; k++) {
                s = s - (b ^ Integer.bitCount(c));
            }
            // The char is multiplied into s, so each character's full value reaches the state.
            int h = s + ch * s;
            b -= b - seed;
            s = (Integer.bitCount(b) ^ b) + (b - seed) ^ h - b - (h & 0x26f ^ (h | c));
        }
        return Integer.rotateLeft(b, 29) + c ^ s;
    }

    /**
     * Mixes the first 32 bytes with seed and seedIn, building four operands for each byte from b,
     * s, h1 and the byte.
     */
    public byte[] mixBytesKeyed(byte[] in, int seedIn) {
        int s = seed ^ seedIn;
        int a = Integer.bitCount(s) ^ 292085985;
        int b = 292085985, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            c ^= (b + s) * 813;
            int h1 = c - ((c ^ b) + (c + b) * 607);
            int[] ops = new int[4];
            ops[0] = (b | b) ^ b & 0x39f;
            ops[1] = (s ^ Integer.bitCount(s));
            ops[2] = s << (h1 & 31);
            ops[3] = s + v;
            for (int k = 0; k < 4; k++) s ^= Integer.highestOneBit(ops[k]) ^ h1;
            for (int k = 0; k < 4; k++) {
                // reverseBytes(k) ^ h1 equals h1 only when reverseBytes(k) is 0, which is k = 0,
                // so the first pass shifts h1 left and the next three set s to h1 - v.
                if ((Integer.reverseBytes(k) ^ h1) == h1) h1 <<= b & 31;
                else
                    s = h1 - v;
            }
            s = Integer.rotateRight(s, b & 31);
            c = h1 - ((Integer.rotateLeft(h1, b & 31) - (s + b)));
            b ^= s + c ^ seed + c;
            out[i] = (byte) (Integer.rotateLeft(b, 8) ^ s ^ c);
        }
        return out;
    }

    /**
     * Passes x through a new HashMixer8 on every call and then mixes the returned int with the
     * seed.
     */
    public int mixWithHelper(int x) {
        int h = new HashMixer8().mixIntFifth(x);
        int s = seed ^ h;
        int c = Integer.bitCount(s) ^ 292086412;
        int b = this.seed;
        // The selector uses only the constant and the seed, so for a given seed every x takes the
        // same branch.
        switch ((292086412 + b) * 965 & 3) {
            case 0 -> c ^= Integer.rotateRight(c, b & 31) ^ this.seed * s;
            case 1 -> s -= c + 292086412 + Integer.rotateRight(c, c & 31);
            default -> c += 292086412 * c + s * s;
        }
        int n = 292086412 + (s ^ 292086412);
        int mix = (s >> (h & 31)) ^ c;
        return mix ^ (s ^ Integer.rotateLeft(n + ((Integer.bitCount(mix) ^ s) - (mix + n) * 811), 9));
    }


    /**
     * Produces min(64, max(0, seedIn)) longs using three operands per step and a countdown base.
     */
    public List<Long> mixLongsSeeded(int seedIn) {
        int s = seed ^ seedIn;
        int a = Integer.bitCount(s) ^ 292085995;
        int b = 292085995, c = a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            int[] ops = new int[3];
            int base = n - 1 - i;
            c = (b << (c & 31)) - c * s;
            b = c - base;
            ops[0] = Integer.rotateRight(s, b & 31);
            ops[1] = (c + s) * 925;
            ops[2] = Integer.rotateRight(s, s & 31);
            for (int k = 0; k < 3; k++) b ^= (ops[k] + c) * 739;
            // The comparison wraps, so it holds when s is positive and s + base does not overflow,
            // and its result decides whether b and c or s take the update.
            if (s + base > base) {
                b += (b >>> (seed & 31)) + ((base | b) ^ b & 0x2e7);
                c -= Integer.rotateLeft(c, c & 31) + (Integer.reverse(s) ^ b);
            } else
                s -= (s ^ c) + (seed + b) * 585;
            long l1 = (Integer.rotateLeft(b, 29) - c ^ s);
            out.add((l1 << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedIn)) longs, mixing the loop index i directly into b and h2.
     */
    public List<Long> mixLongsCounter(int seedIn) {
        int s = seed ^ seedIn;
        int a = Integer.reverse(s) ^ 292085842;
        int b = 292085842, c = a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            int h = c - (s + s);
            s -= b >>> (s & 31) ^ seed * h;
            for (int k = 4; k > 0; k--) {
                b -= (b | i) ^ b & 0x1c5 ^ b - h;
                s ^= (b | k) ^ b & 0x256 ^ (Integer.bitCount(b) ^ s);
            }
            b = (b ^ (h >> (seed & 31)) + (Integer.bitCount(b) ^ h)) - (seed * h - h * i);
            int h2 = h + Integer.rotateRight(b, i & 31);
            if ((h2 + h2) * 121 == 21) {
                s += s - s;
                c = h2 - seed * b;
            } else
                c = s * b;
            // l1 fills the high word of each long and b the low 32 bits.
            long l1 = (Integer.rotateLeft(b, 27) ^ s ^ c);
            out.add((l1 << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Fills the output with mixed values from the first 32 inputs and then sorts those values, as
     * insertionSort does.
     */
    public int[] insertionSortAlt(int[] in, boolean ascending) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086288;
        int b = 292086288, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int h = (b ^ Integer.bitCount(v)) - (c ^ c);
            c ^= (Integer.lowestOneBit(h) ^ h) - ((s | s) ^ s & 0x333);
            b = h >>> (seed & 31);
            for (int k = 4; k > 0; k--)
                s = (s ^ (c + b) * 167 + s * b) + Integer.rotateRight(b, b & 31);
            // Two low bits of b * v choose the update; 2 and 3 both take the default branch.
            switch (b * v & 3) {
                case 0 -> b -= ((s | s) ^ s & 0x249);
                case 1 -> s += Integer.rotateRight(b, s & 31) + (v + c) * 515;
                default -> s -= (s >> (seed & 31)) + (s + s);
            }
            out[i] = Integer.rotateLeft(b, 22) ^ s ^ c;
        }
        // Insertion sort over the mixed values, inserting each one into the already sorted prefix.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same comparison as insertionSort: true leaves the smallest value first and false the
            // largest, and equal values keep their order.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element of the prefix first, into one long; the low five bits of
     * c are captured in k before c changes.
     */
    public long digestLongsSeeded(long[] in) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 292086098;
        int b = 292086098, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        for (int i = 0; i < n; i++) {
            long l = in[n - 1 - i];
            int lo = (int) (l ^ (l >>> 32));
            int h = s - (Integer.highestOneBit(seed) ^ b);
            int k = c & 31;
            Integer.rotateRight(h, h & 31);
            for (int j = 0; j < 4; j++)
                h += Integer.rotateLeft(c, seed & 31) ^ (c + c) * 29;
            int h2 = h - (c ^ lo);
            c ^= Integer.rotateLeft(h2, k);
            // When the test holds, b and s are both reworked from the folded element; otherwise
            // only s changes.
            if ((Integer.bitCount(c) ^ c) >= lo) {
                b += b * seed - (seed + b) * 857;
                s = h2 + (h2 * lo + (lo ^ b));
            } else
                s = h2 ^ (seed ^ h2);
        }
        // Packs the rotated mix minus c into the high word and b into the low 32 bits.
        return ((long) (Integer.rotateLeft(b, 16) - c ^ s) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a 0..31 hex suffix computed from a
     * seed-driven mix.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 292085606;
        int b = 292085606, c = a;
        int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = (t == null ? 0 : t.hashCode());
            int h = c ^ (s ^ c);
            int h2 = b + (Integer.lowestOneBit(seed) ^ s);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(s) ^ s) > k)
                    h += s - seed;
                else
                    h2 = (h | s) ^ h & 0x2a7;
            }
            c = Integer.rotateLeft(h, s & 31);
            switch ((s + s) & 3) {
                case 0 -> c = Integer.rotateLeft(h2, seed & 31) - (s - c);
                case 1 -> c -= th * h2 - (h2 - seed);
                case 3 -> c -= c - th + (Integer.bitCount(seed) ^ c);
            }
            b = seed ^ c;
            // The mask 31 limits the suffix to one or two hex digits.
            String k = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 6) ^ s ^ c) & 31);
            Integer prev = out.get(k);
            out.put(k, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Mixes one int with the seed in a fixed number of steps.
     */
    public int mixSeedInt(int x) {
        int s = x ^ seed;
        int c = Integer.reverse(s) ^ 292086169;
        int b = 292086169;
        int n = c & 31;
        b ^= Integer.rotateRight(b, n);
        Integer.rotateLeft(s, n);
        for (int i = 0; i < 2; i++)
            s = Integer.rotateLeft(s, b & 31);
        s ^= (seed ^ s) - s * b;
        c = c ^ (b | c) ^ b & 0x5d;
        for (int i = 0; i < 2; i++) {
            if ((b + seed) * 585 >= c)
                c += b - seed + seed * b;
            else
                b += seed + b;
        }
        // + binds tighter than ^, so the result is s ^ (rotated b + c).
        return s ^ Integer.rotateLeft(b, 24) + c;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, so joining the pieces gives
     * that prefix reversed; it returns an array, which is empty for a null or empty text.
     */
    public String[] splitTokens(String text) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086488;
        int b = 292086488, c = a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int h = s - (b ^ seed);
            int r = c & 31;
            Integer.rotateRight(c, r);
            s = h - ((h | h) ^ h & 0x3b1);
            b = s + s;
            if (Integer.rotateRight(c, r) <= s) {
                b = b + ((seed + b) * 337 - (c >> (s & 31))) + (s * ch + Integer.rotateLeft(s, ch & 31));
            } else
                c = s + b - s * b;
            buf.append(ch);
            // Only bit 1 of the mixed value is tested; when it is clear, the piece ends after this
            // character.
            if ((2 & (Integer.rotateLeft(b, 2) ^ s ^ c)) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 ints, read from last to first, into at most four buckets keyed 0..3,
     * storing each value XORed with the current c; bucket keys keep the order in which they first
     * appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086111;
        int b = 292086111, c = a;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int h = (b - ((s ^ this.seed) + (b + s) * 5)) * c;
            c += (Integer.reverseBytes(this.seed) ^ s) - (h + this.seed) * 891;
            if (s + h > 6) {
                b = c - h ^ (c ^ h);
                c ^= (Integer.highestOneBit(s) ^ s) + ((b | s) ^ b & 0x3b3);
            } else
                b = h - ((Integer.lowestOneBit(this.seed) ^ h) - (h >> (this.seed & 31)));
            // Clearing the sign bit keeps the modulo in 0..3, so negative mixes do not give
            // negative keys.
            int key = ((Integer.rotateLeft(b, 2) ^ s ^ c) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // The stored value is v ^ c, and c changes after every element, so getting v back
            // needs the same c.
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Digests at most 16 rows by 16 columns, skipping null rows and reading columns right to left,
     * with four b and c updates before each element is mixed in.
     */
    public long digestMatrixAlt(int[][] m) {
        int s = seed;
        int a = Integer.reverse(s) ^ 292086104;
        int b = 292086104, c = a;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                for (int k = 4; k > 0; k--) {
                    b ^= s - c - ((c | c) ^ c & 0x1d8);
                    c -= s - b ^ ((s | k) ^ s & 0x191);
                }
                b = b & 0x2d3 ^ (b | s);
                int h = c + ((b ^ s) - Integer.rotateRight(b, s & 31));
                c = h + ((v + b) * 567 ^ b * h);
            }
        }
        return ((long) (Integer.rotateLeft(b, 15) ^ s ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Hashes up to the first 64 characters read from last to first; each character is XORed into c
     * and then spread into b over four additions.
     */
    public int hashStringKeyed(String text, int seedIn) {
        int s = seed ^ seedIn;
        int a = Integer.bitCount(s) ^ 292086397;
        int b = 292086397, c = a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int h = c ^ b * c;
            c = h + ((h ^ h) - (Integer.reverseBytes(s) ^ h));
            b -= Integer.lowestOneBit(c) ^ c;
            c ^= ch;
            for (int k = 0; k < 4; k++)
                b += Integer.bitCount(seed) ^ c;
        }
        return Integer.rotateLeft(b, 25) + c ^ s;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, so the joined pieces give
     * that prefix reversed; there is no piece for an empty or null text.
     */
    public List<String> splitByFlag(String text) {
        int s = seed;
        int c = Integer.bitCount(s) ^ 292086391;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int s1 = seed;
            // The arrow cases do not fall through; a selector of 1 matches no case and leaves c
            // and s as they are.
            switch (((s | s) ^ s & 0x1e6) & 3) {
                case 0 -> c += s * ch - Integer.rotateRight(s, ch & 31);
                case 2 -> s ^= c << (s & 31);
                case 3 -> Integer.bitCount(s1);
            }
            int h = c + s;
            int h2 = s - ch + (h ^ h * 137);
            for (int k = 0; k < 3; k++)
                s += Integer.rotateLeft(h2, seed & 31) + ((s | c) ^ s & 0x221);
            s ^= c << (h2 & 31) ^ c * ch;
            buf.append(ch);
            // Bits 0 and 1 of the mixed value both have to be clear for the piece to end after
            // this character.
            if (((Integer.rotateLeft(h2, 14) - c ^ s) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Groups the first 32 ints, read from last to first, into buckets keyed 0..14; the TreeMap
     * returns keys in ascending order whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] in) {
        int s = seed;
        int c = Integer.reverseBytes(s) ^ 292085909;
        int b = 292085909;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int h = c + (seed + c - (Integer.highestOneBit(b) ^ c));
            int[] deltas = {Integer.reverseBytes(seed) ^ h, Integer.bitCount(v) ^ s, s ^ b};
            for (int d : deltas) b += Integer.bitCount(d) ^ h;
            c = h ^ h - h - (h + b);
            int h2 = Integer.reverseBytes(b) ^ s;
            int h3 = s ^ h2 + (c + seed) * 911;
            b ^= (b + v) * 223 - ((seed | b) ^ b & 0x354);
            for (int k = 3; k > 0; k--)
                if (((c | seed) ^ c & 0x26d) == 1) b += (b << (seed & 31)) - ((seed | b) ^ b & 0x3b);
                else c -= seed * b;
            s = h3 ^ (Integer.lowestOneBit(h3) ^ b);
            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int key = ((Integer.rotateLeft(b, 24) + c ^ s) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // Each bucket stores v ^ c using the c of that moment, in the order the elements were
            // read.
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Combines two ints; x is used again after x ^ y ^ seed, so unlike combineInts swapping the
     * arguments can change the result.
     */
    public int combineIntsAlt(int x, int y) {
        int s = x ^ y ^ seed;
        int a = Integer.reverse(s) ^ 292086295;
        int b = 292086295, c = a;
        int h = s ^ (Integer.bitCount(seed) ^ s ^ 292086295 * c);
        Integer.reverse(seed);
        for (int i = 0; i < 3; i++) c = c + 292086295 - (c ^ h);
        for (int i = 0; i < 2; i++) {
            if (h - seed <= b)
                h += (seed | h) ^ h & 0xf5 ^ c * c;
            else
                b -= h * c ^ ((c | c) ^ c & 0x2dc);
        }
        int h2 = h ^ (c + x) * 625 + ((c | c) ^ c & 0x9c);
        int h3 = c ^ c - seed;
        // + binds tighter than ^, so the rotate gets (b + h2) ^ the masked seed term, plus h3 - x,
        // and the rotated value is then XORed with h2 and h3.
        return Integer.rotateLeft((b + h2 ^ ((b | seed) ^ b & 0x1a3)) + (h3 - x), 17) ^ h2 ^ h3;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a 0..31 hex suffix; a null array gives an
     * empty map.
     */
    public Map<String, Integer> countTrimmedStrings(String[] tokens) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 292086418;
        int b = 292086418, c = a;
        int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = (t == null ? 0 : t.hashCode());
            if (((b | seed) ^ b & 0x215) > b) {
                b += (seed | c) ^ c & 0x14d;
                s ^= (Integer.reverse(c) ^ b) - (Integer.reverseBytes(seed) ^ c);
            } else
                c -= c * b;
            for (int k = 4; k > 0; k--)
                c -= (Integer.bitCount(k) ^ b) > k ? b * th : c >> (seed & 31);
            int h = s - b * b;
            s = h ^ h + b;
            c -= seed * b;
            // The mixed value is masked to five bits, so the key ends in one or two hex digits.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 18) - c ^ s) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }
}
