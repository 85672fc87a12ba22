/*
 * Turns integers, strings, byte, int, long and double arrays, string maps and int matrices into
 * deterministic mixed values: hash words, scrambled arrays and strings, split pieces, buckets and
 * counting maps. Each method copies the shared seed field (and sometimes an extra seed or the
 * input itself) into local int registers. It folds each input element into them with shifts,
 * rotations, XOR and wrap-around multiplication, then reads its output off the registers. No
 * method writes seed or keeps state between calls, so a result depends only on the arguments and
 * the seed value at call time, and calls may come in any order. Null arrays, strings, maps and
 * matrices count as empty; arrays are cut to their first 32 elements, strings to their first 64
 * chars and matrices to 16 rows of 16 columns.
 */
package app.hash142;

import hashing20.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer, string and array mixing routines driven by a fixed seed.
public final class IntMixer {
    /**
     * Public and not final: every method reads it at entry and often again inside its loops, so
     * changing it between calls changes later outputs.
     */
    public int seed = 145661;
    /**
     * Assigned once by the constructor and fixed for the instance's lifetime.
     */
    public final long salt;

    public IntMixer() {
        salt = 518597841L;
    }

    /**
     * Sorts the first 32 values into buckets 0, 1 or 2 by a state that keeps evolving across
     * elements, so one value can land in different buckets at different positions. The map is
     * insertion-ordered by the first hit of each bucket, and a bucket that gets no value is
     * absent, not empty. Each stored entry is x ^ h3, not x itself.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] values) {
        int h0 = seed;
        int h1 = Integer.reverse(h0);
        int h2 = 518598550;
        int h3 = h1 ^ 0x1ee92f96;
        // A null array gives limit 0, so the method returns an empty map without touching values.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            for (int it = 0; it < 2; it++) {
                // bitCount(h3) is at most 32, so XOR with h0 changes h0 only when h3 has at least
                // one set bit; for h3 == 0 the multiply branch runs.
                if ((Integer.bitCount(h3) ^ h0) != h0) {
                    h3 ^= seed * h2 ^ h2 + h2;
                } else {
                    h3 *= h2;
                }
            }
            // The state is updated both before and after this line, so the bucket and stored value
            // of element i depend on every earlier element.
            int h5 = h3 ^ (h3 ^ h3 ^ ((h3 | x) ^ h3 & 0x29a));
            h2 ^= h0 << (h0 & 31);
            Integer.bitCount(h0);
            Integer.rotateRight(h2, x & 31);
            for (int it = 0; it < 4; it++) {
                h0 += (seed + h2) * 827 + (Integer.reverse(h5) ^ h5);
            }
            h3 = h5 + ((seed ^ h5) - (h5 + h2) * 549);
            // Masking off the sign bit before % 3 keeps the key in 0..2, since Java's % keeps the
            // sign of the dividend: a combined value of -7 is 0xFFFFFFF9, masked to 2147483641,
            // and 2147483641 % 3 is 1, where -7 % 3 would be -1.
            int bucket = ((Integer.rotateLeft(h2, 27) - h3 ^ h0) & 0x7fffffff) % 3;
            // Lists are made lazily, so only buckets that receive a value appear in the map.
            List<Integer> rows = result.get(bucket);
            if (rows == null) {
                rows = new ArrayList<>();
                result.put(bucket, rows);
            }
            // Uses the h3 just reassigned on the bucket update above, not the value from the inner
            // loop.
            rows.add(x ^ h3);
        }
        return result;
    }

    /**
     * Starts from the value a fresh HashMixer7 instance returns for x, then runs a fixed chain of
     * reversals, rotations and multiplications with seed. No loop depends on x, so the cost per
     * call is constant.
     */
    public int scrambleInt(int x) {
        int h0 = new HashMixer7().mixValue(x);
        int h1 = Integer.reverseBytes(seed ^ h0);
        h1 = h1 ^ 0x1ee92fcc;
        int h2 = 518598604;
        int h3 = h2 - h1 + (Integer.reverse(h2) ^ h1);
        int h4 = h1 ^ h3 + h2;
        int h5 = h3 + (Integer.reverse(seed) ^ 0x1ee92fcc ^ h4 - h0);
        // The post-decrement test runs this body exactly once: j is 1 at the first check and 0 at
        // the second.
        for (int j = 1; j-- > 0; ) {
            h2 -= (h2 + h4) * 271;
            // h4 + (h2 - h4) wraps back to h2 exactly, so h4 leaves the loop equal to the new h2.
            h4 += h2 - h4;
        }
        // 290 * h2 equals h2 modulo 2^32 only when 289 * h2 is 0, and 289 is odd, so this branch
        // is taken only when h2 is zero.
        if ((h2 + h2) * 145 == h2) {
            h4 *= h4;
            h5 = (h5 + h4) * 629 + (h2 - h0);
        } else {
            h2 += h4 - seed;
        }
        int h7 = Integer.bitCount(h2) ^ h2 ^ h4;
        // + binds tighter than ^, so the rotated h2 is added to h7 before the XOR with h5.
        return h5 ^ Integer.rotateLeft(h2, 2) + h7;
    }

    /**
     * Emits one character per input character from the first 64, but walks them from last to
     * first: for "abc", lim is 3 and the characters are read as c, b, a. Null becomes "", which
     * yields "".
     */
    public String reverseObfuscate(String seedStr) {
        int h0 = seed;
        int h1 = Integer.reverse(h0);
        int h2 = 518598046;
        int h3 = h1 ^ 0x1ee92d9e;
        if (seedStr == null) seedStr = "";
        int lim = Math.min(seedStr.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // lim - 1 - i runs from lim - 1 down to 0, so the output's first character comes from
            // the input's last kept character.
            char c = seedStr.charAt(lim - 1 - i);
            h3 -= (h3 + h0) * 147;
            h0 ^= h2 >> (h0 & 31);
            h2 += (seed | h2) ^ h2 & 0x298;
            for (int it = 0; it < 2; it++) {
                h2 ^= (h0 ^ h3);
            }
            for (int it = 0; it < 2; it++) {
                h2 = h2 - (h0 * h3 ^ (h2 - c)) + Integer.rotateRight(h3, h0 & 31);
            }
            // & 63 keeps 0..63, and adding 32 maps that onto the printable ASCII range from space
            // (32) to underscore (95).
            int ch = (Integer.rotateLeft(h2, 22) ^ h0 ^ h3) & 63;
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters front to back and emits one character in 32..95 for each.
     * Every output character depends on all earlier input characters through h0 and h3.
     */
    public String forwardObfuscate(String seedStr) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0);
        int h2 = 518597883;
        int h3 = h1 ^ 0x1ee92cfb;
        if (seedStr == null) seedStr = "";
        int lim = Math.min(seedStr.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = seedStr.charAt(i);
            int h6 = Integer.rotateRight(h3, h2 & 31);
            h6 = h6 + (h2 >> (seed & 31));
            h0 -= h6;
            h2 = h3 ^ h3;
            int h9 = (h2 + c) * 701 + (c + h0) * 361;
            h9 = h9 ^ (h3 * h0 + (h3 >>> (h3 & 31)));
            h3 = h9 - ((h2 + h2) * 777 - (h9 - h0));
            for (int it = 0; it < 3; it++) {
                h2 = h2 ^ (h0 ^ Integer.highestOneBit(h0));
            }
            // ^ binds looser than -, so the subtraction of h3 happens before the XOR with h0; the
            // & 63 and + 32 then give a code in 32..95.
            int ch = (Integer.rotateLeft(h2, 7) - h3 ^ h0) & 63;
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry into an insertion-ordered map whose key is prefix + original key + a hex
     * tag. The registers are not reset between entries, so a tag depends on every earlier entry
     * and the input map's iteration order changes the output. Null keys and values become the text
     * "null" through String.valueOf; two entries with the same new key keep only the later value.
     * A null map gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int h0 = seed;
        int h1 = (Integer.bitCount(h0) ^ 0x1ee93035);
        int h2 = 518598709;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null" first, so hashCode below cannot be
            // called on null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // & binds tighter than ^, so this is (h0 | h2) ^ (h0 & 0x25F); the rotation amount
            // comes from the key's hash, so different keys steer h1 differently.
            h1 += ((h0 | h2) ^ h0 & 0x25F) + Integer.rotateLeft(h0, hk & 31);
            int t = h2 - (Integer.rotateLeft(h2, h2 & 31) ^ (h0 + h2) * 835);
            h2 = t + (h1 >> (t & 31));
            for (int it = 0; it < 4; it++) {
                h2 += Integer.bitCount(hk) ^ h1 ^ ((h1 | hk) ^ h1 & 0x2FF);
                h1 += h2 + h1;
            }
            int tag = Integer.rotateLeft(h2, 24) + h1;
            // toHexString prints the tag as unsigned without leading zeros: 255 gives "ff", and -1
            // gives "ffffffff".
            out.put(prefix + k + Integer.toHexString(tag ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 64 characters into a single int, starting from extraSeed XOR seed, so the
     * same text gives different results for different extra seeds. Null and "" both skip the loop
     * and return a value built only from the two seeds.
     */
    public int hashTextWithSeed(String text, int extraSeed) {
        int h0 = extraSeed ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92f75;
        int h2 = 518598517;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            // The reverse(seed) term is the same on every pass, so h0's change here depends on the
            // character only through earlier passes.
            h0 += Integer.reverse(seed) ^ h0;
            for (int it = 0; it < 3; it++) {
                h2 ^= (seed + h1) * 431 - Integer.rotateLeft(h1, h1 & 31);
            }
            int t = h2 - (Integer.rotateRight(h2, c & 31) ^ h2 + h1);
            int u = t + (t - t ^ h1 * c);
            // & binds tighter than ^, so this is u with the bits of 0x295 cleared; the signed
            // comparison with 31 also holds for every negative u, since clearing low bits keeps
            // the sign bit.
            if (((u | u) ^ u & 0x295) < 31) {
                h0 += (u >> (seed & 31)) + (u >>> (seed & 31));
            } else {
                u += h0 ^ h0;
            }
            h2 = u + (h1 - c);
        }
        // + binds tighter than ^, so the result is (rotateLeft(h2, 24) + h1) ^ h0.
        return Integer.rotateLeft(h2, 24) + h1 ^ h0;
    }

    /**
     * Returns a new array as long as the first 32 input bytes (empty for null). Each output byte
     * comes from the current byte and state carried from all earlier bytes, since h0 absorbs b at
     * the end of every pass.
     */
    public byte[] encryptBytes(byte[] input, int extraSeed) {
        int h0 = extraSeed ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92fa1;
        int h2 = 518598561;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int h5 = h0 - ((Integer.bitCount(h1) ^ h0) + (h0 >> (h0 & 31)));
            int h8 = h1 - h5 * h1;
            Integer.rotateRight(h2, h2 & 31);
            for (int it = 0; it < 3; it++) {
                h2 -= (h8 | h2) ^ h8 & 0x3D5 ^ (seed ^ h2);
            }
            int h11 = h5 ^ (h8 + h8) * 449;
            // This is a wrap-around comparison: it usually holds for positive b and fails for zero
            // or negative b, but overflow flips it near the int limits. For example, h8 =
            // Integer.MIN_VALUE and b = 1 gives Integer.MAX_VALUE, which is not less than h8.
            if (h8 - b < h8) {
                h11 = h11 - (h2 >> (seed & 31)) ^ (h2 + b) * 269;
            } else {
                h2 ^= h8 + h11;
            }
            h1 = h8 ^ (h8 + seed) * 899;
            h0 = h11 + seed + (b + h1);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h2, 23) ^ h0 ^ h1);
        }
        return out;
    }

    /**
     * Like the other text hashers, but it walks the first 64 characters from last to first and
     * seeds h0 with extraSeed XOR seed. The character enters only in the first branch below, so a
     * character handled by the else branch does not change the result directly.
     */
    public int hashStringMix(String str, int extraSeed) {
        int h0 = extraSeed ^ seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee92e33;
        int h2 = 518598195;
        if (str == null) str = "";
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(lim - 1 - i);
            int t = h2 - (h2 ^ h1);
            h2 = t + (t + h0) ^ h0 ^ (h0 + h0) * 89 + (h0 ^ h0);
            int u = Integer.reverse(h2) ^ h2;
            int w = h0 ^ u + (h2 + seed);
            // For a shift of 1 to 31, w << s equals w only when w is 0, because (2^s - 1) is odd.
            // So the else branch runs exactly when w is 0 or the low five bits of h1 are 0.
            if (w << (h1 & 31) != w) {
                h0 = w - ((w ^ h1) + (h1 - c));
                h2 ^= (h1 + h2) * 605;
            } else {
                h0 = w ^ (Integer.bitCount(seed) ^ w);
            }
        }
        // Binds as ((rotateLeft(h2, 28) - h1) ^ h0), since - binds tighter than ^.
        return Integer.rotateLeft(h2, 28) - h1 ^ h0;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces; a piece closes after any character
     * whose stamp has its low two bits clear. Pieces are added only after a character is appended,
     * so none is empty, and joined in order they rebuild the kept prefix of the text. Empty or
     * null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92e6d;
        int h2 = 518598253;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            h1 ^= Integer.reverseBytes(seed) ^ h0;
            int shift = h2 & 31;
            int t = h0 + (h2 >> shift);
            // Signed comparison of a rotated value: rotation can move any bit into the sign
            // position, so this branch depends on bit patterns, not on size.
            if (Integer.rotateRight(t, seed & 31) >= h1) {
                h1 ^= (t >> (t & 31)) + (Integer.reverseBytes(h2) ^ h2);
            } else {
                h2 += Integer.rotateRight(h2, shift) + (t >>> shift);
            }
            int u = h2 ^ (h1 ^ seed) + (seed ^ h2);
            h2 = u ^ u + t;
            h0 = t + (h2 >> (h2 & 31));
            sb.append(c);
            int stamp = Integer.rotateLeft(h2, 3) + h1 ^ h0;
            if ((stamp & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut, so the tail of the text is not lost.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix from 0 to 1f. The suffix depends on state built from earlier tokens, so repeats of
     * one token can count under different keys. Null tokens hash as 0 and use "" as their base.
     * The map lists keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h0 = seed;
        Integer.reverse(h0);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h2 = 518598296;
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int hk = tok == null ? 0 : tok.hashCode();
            int t = h2 * hk;
            int u = (hk + h2) * 681;
            h0 = h0 ^ Integer.reverseBytes(h0) ^ u;
            int w = h2 ^ t;
            // + binds tighter than &, so this is (t + h0) & 3, a value in 0..3; the default arm
            // handles 3.
            int sel = t + h0 & 3;
            switch (sel) {
                case 0: t += h0 - t + (h0 + h0); break;
                case 1: w += Integer.rotateLeft(t, w & 31); break;
                case 2: h0 ^= t * t; break;
                default: t = h0 - h0; break;
            }
            int zero = h0 - h0;
            h2 = w ^ (zero ^ (t + seed) * 637);
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim());
            // The & 31 covers the whole mixed value, so the suffix is 0..31: 7 appends "7" and 26
            // appends "1a".
            key = key + Integer.toHexString((h0 ^ Integer.rotateLeft(h2, 8) - ((t ^ h0) + (t + seed) * 119)) & 31);
            Integer prev = out.get(key);
            // A key seen for the first time starts at 1; each repeat adds 1 to the stored count.
            int add = prev == null ? 1 : prev + 1;
            out.put(key, add);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, but reads them from last to first, so each piece
     * and the list as a whole are in reverse order: pieces of "ab" join to "ba". A piece closes
     * when bit 2 (value 4) of the stamp is clear. The result is a mutable ArrayList.
     */
    public List<String> splitWordsMix(String text) {
        int h0 = seed;
        int h1 = 0x1ee92f0f ^ Integer.reverseBytes(h0);
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(lim - 1 - i);
            for (int it = 0; it < 3; it++) {
                h1 ^= Integer.rotateLeft(h0, h0 & 31) ^ h1 * h1;
            }
            // & binds tighter than ^, so this is (h1 | c) ^ (h1 & 0x37B); it is the only place the
            // character enters the state.
            int h2 = ((h1 | c) ^ h1 & 0x37B) + (h1 - seed);
            int t = h2 + (h0 + h1 + h1 * h2);
            for (int it = 0; it < 3; it++) {
                // Each of the three passes re-tests the condition, so the branch taken can change
                // between passes as h0 or t changes.
                if (h1 - seed >= h0) h0 = (t + h1) * 77; else t -= (Integer.bitCount(it) ^ h1) + (h1 - seed);
            }
            h0 ^= h1 - t + (t ^ h0);
            sb.append(c);
            int stamp = Integer.rotateLeft(t, 24) - h1 ^ h0;
            if ((stamp & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns one mixed int for each of the first 32 values (empty for null). h0 absorbs x through
     * u * x, so each output also depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int h0 = seed;
        int h1 = Integer.reverse(h0);
        int h2 = 518598359;
        int h3 = h1 ^ 0x1ee92ed7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = h0 + Integer.rotateRight(h0, x & 31);
            int u = t - ((h2 >> (h2 & 31)) + (h2 + seed) * 711);
            h0 = u + u * x;
            int h12 = (h2 ^ h3 - h2) - ((h3 >>> (h3 & 31)) - (h3 >> (seed & 31)));
            Integer.rotateLeft(h12, seed & 31);
            for (int it = 0; it < 2; it++) {
                h12 += h0 - h12 ^ seed + h12;
            }
            // True when h12 is negative and the sum does not wrap, or when a positive h12 wraps
            // past Integer.MAX_VALUE: h12 = -1 and h0 = 5 give 4 < 5, while h12 = 1 and h0 =
            // Integer.MAX_VALUE wrap to Integer.MIN_VALUE, which is also less.
            if (h12 + h0 < h0) {
                h2 = h12 + x * h0;
                h3 ^= (h3 | h2) ^ h3 & 0x3DB;
            } else {
                h2 = (h12 + h3) * 439 ^ (seed ^ h3);
            }
            // Binds as ((rotateLeft(h2, 23) + h3) ^ h0).
            out[i] = Integer.rotateLeft(h2, 23) + h3 ^ h0;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, using extraSeed XOR seed as the start
     * state. The byte enters through h7 and then flows into h1, h0 and h2 for the following
     * positions.
     */
    public byte[] scrambleBytes(byte[] input, int extraSeed) {
        int h0 = extraSeed ^ seed;
        int h1 = Integer.reverse(h0) ^ 0x1ee92d9e;
        int h2 = 518598046;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int h7 = h2 - (Integer.rotateRight(h1, h2 & 31) - (b + h0));
            // Rotating h0 by an amount fixed by seed and keeping two bits picks one of the four
            // numbered arms.
            int sel = Integer.rotateLeft(h0, seed & 31) & 3;
            switch (sel) {
                case 0: h1 += (Integer.lowestOneBit(h1) ^ h0) - (seed + h0) * 95; break;
                case 1: h7 ^= Integer.rotateRight(h1, h0 & 31) - (h1 + h7); break;
                case 2: h1 -= Integer.reverse(h7) ^ h0; break;
                case 3: h0 = (h7 << (h7 & 31)) + ((seed | h1) ^ h1 & 0x3C5); break;
                default: h1 >>= h1 & 31; break;
            }
            // >>> binds tighter than ^, so this is h7 ^ (h1 >>> (h7 & 31)).
            int t = h7 ^ h1 >>> (h7 & 31);
            int h10 = t - (((h0 | seed) ^ h0 & 0x2F0) + (seed ^ h0));
            for (int it = 0; it < 4; it++) {
                h10 += h10 >>> (h0 & 31);
                h1 ^= h0;
            }
            h2 = h10 - h10 * h0;
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h2, 29) ^ h0 ^ h1);
        }
        return out;
    }

    /**
     * Builds a six-bin histogram from the first 64 characters: each character adds a weight of 1
     * to 4, (h1 & 3) + 1, to one bin. For n characters the bins therefore sum to between n and 4n.
     * Null or empty text gives six zeros.
     */
    public int[] charHistogram(String text) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92d7f;
        int h2 = 518598015;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            int t = h2 ^ h0 - h1 + h0 * h1;
            h2 = t - t * h0;
            int h5 = h0 ^ (h1 ^ h1) + (Integer.reverse(c) ^ h1);
            int w = Integer.lowestOneBit(h1) ^ h2;
            int h6 = h1 ^ (w ^ h5 + seed);
            h0 = h5 + (h2 + h6);
            // True for every h0 up to 4 except Integer.MIN_VALUE, where subtracting 1 wraps to
            // Integer.MAX_VALUE.
            if (h0 - 1 < 4) {
                h1 = h6 + (seed + h6) * 661;
            } else {
                h1 = h6 ^ h6 * h6;
            }
            // Clearing the sign bit before % 6 keeps the index in 0..5, inside bins.
            int idx = ((Integer.rotateLeft(h2, 17) + h1 ^ h0) & 0x7fffffff) % 6;
            bins[idx] += (h1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces in text order. A piece closes after any
     * character whose stamp has bit 1 (value 2) clear, and any tail is flushed at the end.
     */
    public List<String> splitByMask(String text) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee92db0;
        int h2 = 518598064;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            int t = h2 - (h2 + c);
            h1 -= (h1 | seed) ^ h1 & 0x34C ^ (h0 ^ c);
            int h4 = h0 - h0 + (Integer.reverse(seed) ^ t);
            int h5;
            // A wrap-around test: it holds when h1 is zero or negative without overflow, or when
            // adding a positive h1 wraps past Integer.MAX_VALUE.
            if (h4 + h1 <= h4) {
                h4 ^= (h4 + h4) * 313;
                h5 = t + ((seed | h1) ^ h1 & 0x38E);
            } else {
                h5 = t - (seed * h4 ^ t + h4);
            }
            h2 = h5 + (h5 - h1);
            h0 = h4 ^ ((h4 + h1) * 181 ^ ((h2 | h1) ^ h2 & 0x3AD));
            sb.append(c);
            int stamp = Integer.rotateLeft(h2, 18) + h1 ^ h0;
            if ((stamp & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Same copy-and-rename scheme as the key-tagging method above, but with its own register
     * chain. The hex tag is appended as computed, with no final XOR. Null handling, insertion
     * order and the overwrite of duplicate new keys are the same, and each tag depends on every
     * entry before it.
     */
    public Map<String, String> hashMapValues(Map<String, String> in, String prefix) {
        int h0 = seed;
        int h1 = Integer.reverse(h0);
        int h2 = 518598517;
        int h3 = h1 ^ 0x1ee92f75;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // These passes use only h0, h2 and h3, not the key; the key enters afterwards through
            // w.
            for (int it = 0; it < 3; it++) {
                int t = h3 - Integer.rotateLeft(h0, h3 & 31);
                h3 = ((h0 | h2) ^ h0 & 0x1A4) - (t & 0x253 ^ (t | h2));
            }
            int u = h3 + (h3 >> (h0 & 31));
            int w = hk + h0;
            h3 = u + ((h0 >> (u & 31)) + (h2 - w * 565 - ((u + h0) * 859 + (seed ^ h0)) ^ h0));
            h2 = w * 515;
            int tag = Integer.rotateLeft(h2, 20) + h3 ^ h0;
            // Values pass through String.valueOf, so a null value is stored as the text "null".
            out.put(prefix + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives two offsets in 0..255 from a mix of a, b and seed and adds each, plus 1, to the
     * absolute input. It runs Euclid's algorithm on the two results and XORs the gcd with a
     * further mix. For a = 12 and b = 18 with offsets 3 and 5, x = 16 and y = 24: 16 % 24 = 16, 24
     * % 16 = 8, 16 % 8 = 0, so the gcd is 8.
     */
    public long gcdMixLong(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x1ee92eb9;
        int h4 = h2 ^ seed * h2 + (h1 ^ 0x1ee92eb9);
        int h5 = h1 - 518598329 * h4;
        for (int j = 0; j < 4; j++) {
            // Repeated four times with the same h4 and h5 unless the first pass changes h4, so it
            // either never fires or fires on the first pass.
            if (Integer.rotateRight(h4, h4 & 0x1f) == h5) {
                h4 ^= Integer.rotateLeft(h5, h5 & 31);
            }
        }
        for (int j = 0; j < 4; j++) {
            // Each pass replaces h5 with h5 - h5*h5 under wrap-around; an h5 of 0 or 1 becomes 0
            // and stays there.
            h5 -= h5 * h5;
        }
        int h7 = h5 >> (h5 & 31);
        int h8 = h7 + (seed + h7);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. The + 1 keeps x at least 1, so neither side of the loop's % is zero on
        // entry.
        long x = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h8 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The parenthesised mix is an int, sign-extended when XORed with the long gcd, so a
        // negative mix also flips the upper 32 bits.
        return x ^ (h5 ^ Integer.rotateLeft(h8, 13) + h4);
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces hold reversed text. A piece
     * closes when bits 1 and 2 of the stamp (mask 6) are both clear, and the remainder is flushed
     * as the last piece.
     */
    public String[] splitMarked(String text) {
        int h0 = seed;
        int h1 = (Integer.bitCount(h0) ^ 0x1ee93016);
        int h2 = 518598678;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(lim - 1 - i);
            int rot = Integer.rotateRight(h2, seed & 0x1f);
            h2 ^= rot + (h0 >> (seed & 0x1f));
            h0 -= ((h1 | c) ^ h1 & 0x387) - (h2 + h0);
            h1 ^= h0 >> (seed & 0x1f);

            // * binds tighter than &, so this is ((h0 + h1) * 397) & 3; the default arm covers
            // both 2 and 3.
            int mod = (h0 + h1) * 397 & 3;
            switch (mod) {
                case 0: h0 -= Integer.rotateLeft(h0, h0 & 0x1f); break;
                case 1: h1 -= (h2 + h0) * 131; break;
                default:
                    h1 += Integer.rotateRight(h2, seed & 0x1f);
            }
            sb.append(c);
            int stamp = Integer.rotateLeft(h2, 6) ^ h0 ^ h1;
            if ((stamp & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counting map like the earlier token counter, but with different state updates. Each key is
     * the trimmed token (or "" for null) plus a hex suffix from 0 to 1f, and counts start at 1 for
     * a new key.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92d78;
        int h2 = 518598008;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int ht = t == null ? 0 : t.hashCode();
            int h5 = h1 ^ h1 + h1 + (h0 ^ h1);
            // A square can be negative after overflow: 46341 * 46341 is 2147488281, which wraps to
            // -2147479015.
            if (h5 * h5 < 0) {
                h2 ^= Integer.highestOneBit(h2) ^ h0;
            } else {
                h2 = h2 * h0 ^ h2 * h2;
            }
            // + binds tighter than ^, so this is h5 ^ ((h0 - h2) + (h2 + ht)).
            int h6 = h5 ^ h0 - h2 + (h2 + ht);
            h1 = h6 - (ht + h6 - (h2 + h6));
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim());
            int hk = (Integer.rotateLeft(h2, 22) - h1 ^ h0) & 0x1f;
            key = key + Integer.toHexString(hk);
            Integer prev = out.get(key);
            int cnt = (prev == null ? 0 : prev) + 1;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Same gcd-with-offsets scheme as the first gcd method, but the offsets come from a different
     * mix of a, b and seed: one branch on a difference test, then a four-way switch.
     */
    public long gcdMixLongAlt(int a, int b) {
        int h1 = a ^ b ^ seed;
        int rev = Integer.reverse(h1);
        int h3 = 518598445;
        int h2 = (rev ^ 0x1ee92f2d) + (h1 ^ seed);
        // - binds tighter than !=, so this compares the wrap-around difference h1 - h2 with 4.
        if (h1 - h2 != 4) {
            h2 ^= (h1 ^ seed) + (0x1ee92f2d ^ h1);
            h3 = Integer.highestOneBit(seed) ^ h2;
        } else {
            h1 = (seed + 518598445) * 629;
        }
        int h5 = h3 + (((h3 | h1) ^ h3 & 0x3DB) + ((h2 | h3) ^ h2 & 0x4B));
        int rot = Integer.rotateLeft(h2, seed & 31);
        int h6 = h1 ^ (rot ^ h1 * seed);
        int h7 = h6 + h6;
        int h8 = h5 ^ h7 * 553;
        // & binds tighter than ^, so this is (seed | h8) ^ (h8 & 0x358); only its low two bits
        // pick the arm below.
        int mod = (seed | h8) ^ h8 & 0x358;
        switch (mod & 3) {
            case 0: h6 ^= (h8 | h2) ^ h8 & 0x56; break;
            case 1: h2 ^= Integer.rotateLeft(h8, h2 & 31); break;
            case 2: h2 -= Integer.rotateRight(h6, h6 & 31) ^ (h6 + h8) * 943; break;
            case 3: h6 ^= h2; break;
            default: h8 ^= h7 * 691 ^ h2 + a; break;
        }
        // The offsets come from h6 and h8 after the switch, so the arm taken changes the gcd
        // inputs.
        long x = Math.abs((long) a) + (h6 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h8 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // As in the first gcd method, the int mix is sign-extended before the XOR with the gcd.
        return x ^ (h6 ^ Integer.rotateLeft(h8, 16) ^ h2);
    }

    /**
     * Produces one output byte per input byte for the first 32, using extraSeed XOR seed as the
     * start state. The byte enters the state in the switch and in the branch below, so later bytes
     * depend on earlier ones.
     */
    public byte[] obfuscateBytes(byte[] input, int extraSeed) {
        int h0 = extraSeed ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92f27;
        int h2 = 518598439;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int m = Integer.rotateLeft(h0, h0 & 31) & 3;
            switch (m) {
                case 0: h1 ^= Integer.highestOneBit(h2) ^ h0; break;
                case 1: h1 ^= h2 ^ h0; break;
                // Binds as (h1 - b) ^ (h2 >> (b & 31)); b & 31 is 0..31 even for negative bytes,
                // since -1 & 31 is 31.
                case 2: h1 = h1 - b ^ h2 >> (b & 31); break;
                case 3: h1 = (Integer.reverse(h1) ^ h0) - (h2 >>> (seed & 31)); break;
                default: h2 += h0 + b; break;
            }
            int h8;
            // A signed comparison on mixed bits; the first branch also moves h0, so the two paths
            // also differ in what the next position starts from.
            if ((Integer.highestOneBit(h1) ^ h2) >= h0) {
                h8 = h1 + ((h2 << (h1 & 31)) + (Integer.lowestOneBit(h1) ^ h1));
                h0 = (h0 + h2) * 21 + (h2 ^ h8);
            } else {
                h8 = h1 + ((h0 ^ b) - (h0 - h1));
            }
            h1 = h8 - (((h0 | h8) ^ h0 & 0x2B2) + (h2 >> (b & 31)));
            h0 += seed ^ h2;
            h2 ^= h1 ^ h0;
            out[i] = (byte) (Integer.rotateLeft(h2, 19) - h1 ^ h0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 divided by |h1| + 1, which is at
     * least 1. The output keeps the input's sign, and its size is at most 128 times the input's.
     * For 2.0 with factor 128 and h1 = 3, the result is 2.0 * 128 / 4 = 64.0. NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee93091;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE bit pattern, so 1.0
            // (0x3FF0000000000000) contributes 0 here.
            int h5 = (int) Double.doubleToLongBits(values[i]);
            int h6 = h1 - h0 * h5;
            h0 ^= Integer.rotateLeft(h0, h6 & 31) ^ 0x3dd26122;
            int sel = (Integer.bitCount(h6) ^ h0) & 3;
            switch (sel) {
                case 0: h0 ^= Integer.reverse(518598801) ^ 0x1ee93091 ^ h6 * h0; break;
                case 1: h6 += h0 * h0 - (518598801 - h5); break;
                default: h0 += seed ^ h6; break;
            }
            int h7 = h6 + (0x1ee93091 ^ h6 ^ (518598801 + h6) * 7);
            h1 = h7 + (h7 >> (h5 & 31));
            // The & 0x7F mask gives 0..127, and adding 1.0 makes the factor 1..128, so a nonzero
            // input never becomes zero through the factor.
            out[i] = values[i] * (((Integer.rotateLeft(518598801, 12) - h1 ^ h0) & 0x7F) + 1.0)
                    / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Does not compare elements with target. It walks the first 32 elements, builds a code from a
     * state seeded with seed XOR target, and remembers each index whose code equals target. Later
     * matches overwrite earlier ones, so the last match is returned; with no match, or a null or
     * empty array, the result is -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h0 = seed ^ target;
        int h1 = Integer.bitCount(h0) ^ 0x1ee93010;
        int h2 = 518598672;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h0 - (Integer.lowestOneBit(v) ^ h2);
            int h5 = t + (t + h2);
            // * binds tighter than &, so this is ((h2 + h5) * 191) & 3; the default arm handles 3.
            int sel = (h2 + h5) * 191 & 3;
            switch (sel) {
                case 0: h2 = Integer.rotateLeft(h2, h1 & 31) + (h2 + h2) * 57; break;
                case 1: h5 += ((h2 | h2) ^ h2 & 0x11D) + ((h2 | v) ^ h2 & 0x18F); break;
                case 2: h5 -= seed ^ h2; break;
                default: h2 = (Integer.lowestOneBit(h2) ^ h1) + (Integer.highestOneBit(seed) ^ h5); break;
            }
            int u = h5 + ((Integer.reverseBytes(seed) ^ h2) - (h2 - h5));
            h0 = u - (seed ^ u);
            // Reversing v moves its low bit into the sign position, so the element's bit layout
            // decides this branch.
            if ((Integer.reverse(v) ^ h1) >= h2) {
                h2 -= h1 >> (h1 & 31);
                h0 = (h2 ^ h2) + ((seed | h1) ^ h1 & 0x7D);
            } else {
                h2 += Integer.rotateLeft(h0, h1 & 31);
            }
            int code = Integer.rotateLeft(h2, 12) ^ h0 ^ h1;
            if (code == target) out = i;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty segments; a segment ends after a
     * character whose stamp has bits 1 and 2 clear. The two-slot window is rebuilt each pass, so
     * nothing carries over through it.
     */
    public String[] splitSegments(String text) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92d55;
        int h2 = 518597973;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            int[] win = new int[2];
            char c = text.charAt(i);
            int h3 = h0 + Integer.rotateRight(h2, c & 31);
            int hm = Integer.rotateLeft(h2, h1 & 31);
            win[0] = h3 ^ c;
            win[1] = (h1 + hm) * 37;
            for (int it = 0; it < 2; it++) {
                // Both slots of the window feed h1 in turn, so the character reaches h1 through
                // win[0] on the first pass.
                h1 += (h1 + h3) * 733 ^ win[it] + h1;
            }
            int h8 = hm + (hm ^ h1);
            h0 = h3 + (h3 - h8 ^ h3 << (h1 & 31));
            h2 = h8 ^ (h8 * h1 ^ (Integer.lowestOneBit(c) ^ h8));
            sb.append(c);
            // Binds as ((rotateLeft(h2, 31) - h1) ^ h0); the mask 6 below tests bits 1 and 2.
            int stamp = Integer.rotateLeft(h2, 31) - h1 ^ h0;
            if ((stamp & 6) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) segs.add(sb.toString());
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Buckets the first 32 values into keys 0..13 in a TreeMap, so keys come out in ascending
     * order and empty buckets are absent. The array is read from index n - 1 down to 0, so within
     * one bucket the stored values appear in reverse input order. Each stored value is v ^ h1.
     */
    public Map<Integer, List<Integer>> bucketByMod14(int[] arr) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee9303b;
        int h2 = 518598715;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads back to front; with n = 3 the order is arr[2], arr[1], arr[0].
            int v = arr[n - 1 - i];
            int h5 = h2 - (h2 ^ h0 ^ ((h0 | h1) ^ h0 & 0x36B));
            for (int j = 2; j > 0; j--) {
                // j takes the values 2 then 1, so this compares the wrap-around product with each
                // in turn.
                if (h1 * seed == j) {
                    h1 = (h5 ^ h1) + ((h1 | h5) ^ h5 & 0x1C5);
                } else {
                    h0 -= h0 ^ h1;
                }
            }
            h2 = h5 ^ (Integer.highestOneBit(seed) ^ h5) - h5 * h0;
            int t = h0 - ((h1 | v) ^ h1 & 3);
            for (int it = 0; it < 2; it++) {
                if (h1 - seed <= t) {
                    t += (h1 ^ h2) + Integer.rotateLeft(h2, seed & 31);
                } else {
                    h2 += h2;
                }
            }
            h0 = t - h1 * h2;
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int code = (Integer.rotateLeft(h2, 4) + h1 ^ h0) & 0x7fffffff;
            int bucket = code % 14;
            List<Integer> rows = out.get(bucket);
            if (rows == null) { rows = new ArrayList<>(); out.put(bucket, rows); }
            rows.add(v ^ h1);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long. The high 32 bits hold a final mix of all three
     * registers, and the low 32 bits hold h2 exactly. An empty or null array returns a value built
     * from seed alone.
     */
    public long foldLongs(long[] arr) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92f0b;
        int h2 = 518598411;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[i];
            // XORs the high and low halves into one int, the same fold Long.hashCode uses:
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int h8 = (int) (lv ^ (lv >>> 32));
            for (int it = 0; it < 2; it++) {
                h0 = h0 + ((h1 + h1) * 865 ^ (Integer.reverse(h1) ^ h0)) - (Integer.lowestOneBit(it) ^ h1);
            }
            int h5 = (Integer.bitCount(h0) ^ h1) - (h1 - seed) ^ h1;
            int h6 = Integer.reverseBytes(h5) ^ h2;
            h1 = h5 - (h5 + h6);
            int h7 = h6 ^ h1 * h6;
            h2 = h7 << (h1 & 31);
            // Wrap-around comparison of h7 - h1 with the folded input, so the input value chooses
            // which update h0 and h2 get.
            if (h7 - h1 < h8) {
                h0 = h7 - (Integer.bitCount(h2) ^ h7);
                h2 -= (seed + h1) * 635 ^ (Integer.reverseBytes(h0) ^ h0);
            } else {
                h0 = h7 << (h8 & 31);
            }
        }
        // The low word from the cast-and-shift is all zeros, and h2 & 0xFFFFFFFFL is
        // zero-extended, so the XOR simply joins the two 32-bit halves.
        return ((long) (Integer.rotateLeft(h2, 17) - h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Returns a running result: each step builds a long v and subtracts it from the accumulator
     * with wrap-around, and out[i] holds the total after i + 1 steps. The element enters only
     * through the shift amount arr[i] & 31, so elements that agree in their low five bits give the
     * same step.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92d2e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int shift = arr[i] & 31;
            h1 = Integer.rotateLeft(h1 - (h1 >>> shift), seed & 31);
            int h4 = Integer.rotateLeft(h1, shift) + (h0 + h1) * 211;
            // Each pass overwrites h1, and the last pass has k = 0, so h1 leaves the loop equal to
            // 518597934 whatever came before.
            for (int k = 3; k-- > 0; ) {
                h1 = 518597934 - k;
            }
            h0 = (h4 + h4) * 43 + h4;
            // With h1 fixed by the loop above, this high word changes between elements only
            // through h0.
            long v = ((long) (Integer.rotateLeft(518597934, 12) - h1 ^ h0)) << 32;
            v ^= (518597934 & 0xFFFFFFFFL);
            // Subtraction on long wraps on overflow, so the running total never throws.
            acc = acc - v;
            out[i] = acc;
        }
        return out;
    }

    /**
     * A third gcd-with-offsets variant: both offsets come from a chain of shifts on reverseBytes(a
     * ^ b ^ seed) and a four-way switch, and the gcd is XORed with a mix of h5, h6 and h7.
     */
    public long gcdMixThird(int a, int b) {
        int h1 = Integer.reverseBytes(a ^ b ^ seed) ^ 0x1ee92e4c;
        int h2 = h1 << (h1 & 31);
        int h3 = h1 << (h2 & 31) ^ h1 * a;
        int h5 = h2 + (h2 - h3);
        int h6 = h3 - ((h5 >>> (seed & 31)) + (h3 + h5) * 365);
        int h7 = h1 ^ ((seed | h1) ^ h1 & 0x350);
        for (int it = 0; it < 3; it++) {
            // Each pass sets h6 from the current h7 and then h7 from the new h6, so the three
            // passes feed each other rather than repeat.
            h6 = h5 ^ h7;
            h7 = h6 - seed;
        }
        // >> binds tighter than &, so this is (h6 >> (h7 & 31)) & 3, one of the four numbered
        // arms.
        int sel = h6 >> (h7 & 31) & 3;
        switch (sel) {
            case 0: h5 -= (Integer.reverseBytes(h5) ^ h6) + (seed + h6); break;
            case 1: h7 = h7 * h6 + ((h5 | h5) ^ h5 & 0x260); break;
            case 2: h5 -= (h6 + a) * 35; break;
            case 3: h7 = h6 ^ h6; break;
            default: h6 -= h6 + h6 ^ (h5 + h5) * 81; break;
        }
        // As in the other gcd methods, the long widening and + 1 keep both operands at least 1.
        long x = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h6 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (h5 ^ Integer.rotateLeft(h6, 3) - h7);
    }

    /**
     * Mixes one int with seed in a fixed chain of steps with no loop. v enters both at the start
     * and in the final term.
     */
    public int mixSingleInt(int v) {
        int h1 = seed ^ v;
        int h2 = 0x1ee92d4b ^ Integer.bitCount(h1);
        // (h1 | h1) is h1, so the inner part is h1 with the bits of 0x175 cleared.
        int h3 = h1 + ((h1 + h1) * 467 ^ ((h1 | h1) ^ h1 & 0x175));
        int h4 = (h3 | v) ^ h3 & 0x352 ^ (Integer.highestOneBit(h2) ^ h2);
        int h5 = h3 - (h2 << (seed & 31) ^ (h2 ^ h2));
        int h6 = h2 - (h2 >> (h4 & 31));
        // Binds as (rotateLeft(h4, 15) - (h6 - h6*h6)) ^ (h5 - (v + h5) * 645).
        return Integer.rotateLeft(h4, 15) - (h6 - h6 * h6) ^ h5 - (v + h5) * 645;
    }

    /**
     * Produces one byte per input byte for the first 32, using extraSeed XOR seed as the start
     * state. The byte steers the shift in h7 and then sets h1 for the next position.
     */
    public byte[] cipherBytesAlt(byte[] data, int extraSeed) {
        int h0 = extraSeed ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee93042;
        int h2 = 518598722;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            h2 -= h1 * h0 + ((h1 | h0) ^ h1 & 0x24F);
            int h5 = h1 + (Integer.rotateRight(h2, seed & 31) - (h1 >>> (seed & 31)));
            h0 -= (h2 + h2) * 269;
            // b & 31 is taken on the signed byte, so negative bytes also give shifts in 0..31.
            int h7 = (h2 << (h2 & 31)) + (h5 >> (b & 31));
            for (int it = 0; it < 4; it++) {
                h0 ^= (h7 | h7) ^ h7 & 0x8F;
                h7 -= h0 ^ h7;
            }
            // h1 is rebuilt from this byte and h2 alone, discarding its previous value.
            h1 = (b + h2) * 549;
            out[i] = (byte) (Integer.rotateLeft(h2, 20) ^ h0 ^ h1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty runs; a run closes after any
     * character whose stamp is even. Trailing characters form the final run.
     */
    public List<String> splitRuns(String text) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee93007;
        int h2 = 518598663;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            int h3 = h2 ^ h1 * c;
            // k takes the values 2, 1, 0, and each pass re-tests h1 ^ k.
            for (int k = 3; k-- > 0; ) {
                if ((h1 ^ k) <= 25) {
                    h0 -= ((h1 | h0) ^ h1 & 0x1E1) - (seed ^ h0);
                } else {
                    h3 = h0 << (h0 & 31) ^ ((seed | h0) ^ h0 & 0x180);
                }
            }
            // & binds tighter than ^, so h0 gains (h1 | h0) ^ (h1 & 0x3AD).
            h0 += (h1 | h0) ^ h1 & 0x3AD;
            Integer.rotateLeft(h3, c & 31);
            for (int it = 0; it < 4; it++) {
                h3 = Integer.rotateLeft(h1, h0 & 31);
            }
            h2 = h3 - h3;
            sb.append(c);
            int stamp = Integer.rotateLeft(h2, 29) + h1 ^ h0;
            if ((stamp & 1) == 0) {
                runs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) runs.add(sb.toString());
        return runs;
    }

    /**
     * Combines a, b and seed in a fixed, loop-free sequence with one branch. Swapping a and b
     * gives the same result, since both enter only as a ^ b.
     */
    public int combineInts(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 0x1ee92f16 ^ Integer.reverse(h1);
        int h5 = h1 - ((seed + h2) * 603 - 1058265772);
        int h0 = Integer.highestOneBit(h5) ^ h5;
        int shift = h2 & 31;
        int h7 = h0 + (h5 >>> shift);
        // Doubling h2 can wrap, so this signed test is not the same as h2 < h5 / 2.
        if (h2 + h2 < h5) {
            h5 ^= h7 - h2;
            h2 ^= h7 ^ Integer.bitCount(seed) ^ h5 + seed;
        } else {
            Integer.rotateLeft(h2, shift);
        }
        int h8 = h2 - h2;
        int h9 = h8 ^ h2 << (seed & 31);
        int h10 = h2 ^ (h2 << (h9 & 31)) + (Integer.reverse(seed) ^ h5);
        return h5 ^ Integer.rotateLeft(h9, 20) + h10;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a long: the high word is a final mix and the low
     * word is h2. Rows may differ in length, null rows are skipped, and each row is read from its
     * last kept column to its first.
     */
    public long foldMatrixLong(int[][] m) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee92d45;
        int h2 = 518597957;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads right to left within the row: with cols = 3 the order is columns 2, 1, 0.
                int x = m[r][cols - 1 - c];
                int h6 = h1 - h0 ^ h1 - x;
                for (int it = 0; it < 4; it++) {
                    // The test is re-run on each of the four passes; the else arm grows h6 and can
                    // switch later passes to the first arm.
                    if (h1 + seed <= h6) h2 += h1 + seed - (seed + h1) * 111; else h6 += (h2 | it) ^ h2 & 0x349;
                }
                h0 = Integer.rotateRight(h6, x & 31);
                h2 = (h2 >>> (h6 & 31)) - ((h1 | h1) ^ h1 & 0x344) + (h1 ^ h1 ^ (Integer.bitCount(seed) ^ h1))
                        + (h0 + h1);
            }
        }
        long w = (long) (Integer.rotateLeft(h2, 16) + h1 ^ h0) << 32;
        // The mask keeps only the upper half of w, and h2 fills the lower half unsigned.
        return (w & 0xFFFFFFFF00000000L) | (h2 & 0xFFFFFFFFL);
    }

    /**
     * Does not sort the input: it first turns the first 32 values into mixed ints, then
     * insertion-sorts those. Output length equals the capped input length.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x1ee9301c;
        int h2 = 518598684;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int h5 = h0 + (h0 + h2 ^ (Integer.reverseBytes(h2) ^ h2));
            for (int it = 0; it < 2; it++) {
                if (h1 - h2 != h1) {
                    h1 = h2 * h2;
                } else {
                    h2 += (h2 + h1) * 149 + (h1 >> (seed & 31));
                }
            }
            // & binds tighter than ^, so this is (h1 | x) ^ (h1 & 0x142), compared signed with x.
            if (((h1 | x) ^ h1 & 0x142) >= x) {
                int h7 = h1 ^ ((x + h1) * 691 ^ (h5 ^ h5));
                h5 ^= h7 ^ h7 ^ seed * h2;
            } else {
                Integer.reverse(h5);
            }
            h1 = (seed ^ h5) - (Integer.lowestOneBit(h2) ^ h2);
            h2 = h2 - (seed ^ h1) - (h5 ^ h5);
            h0 = h5 - (h1 - h2);
            out[i] = Integer.rotateLeft(h2, 15) ^ h0 ^ h1;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Strict comparisons stop shifting at equal values, so equal elements keep their
            // relative order; at most 32 elements keeps the quadratic cost small.
            int tmp = out[i];
            int j = i - 1;
            if (descending) {
                // Descending mode moves smaller elements right until a value at least as large as
                // tmp is met.
                while (j >= 0 && out[j] < tmp) { out[j + 1] = out[j]; j--; }
            } else {
                while (j >= 0 && out[j] > tmp) { out[j + 1] = out[j]; j--; }
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Another per-element mix over the first 32 values; the branch on h6 - seed against x is the
     * main way the element steers the state.
     */
    public int[] mixIntsAlt(int[] v) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee92e1c;
        int h2 = 518598172;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int h5 = h2 + (h1 * h1 ^ h2 >> (h2 & 31));
            int h6 = h0 - (Integer.reverseBytes(seed) ^ h5);
            if (h6 - seed >= x) {
                h2 = h5 ^ (h6 + h5) * 589;
                h1 -= seed;
            } else {
                // The element enters h2 here only on this path; the other path ignores x.
                h2 = h5 - (x ^ h1);
            }
            int h7 = h6 + (h1 ^ h6);
            Integer.rotateLeft(h7, h1 & 31);
            for (int it = 0; it < 4; it++) {
                h7 ^= Integer.rotateRight(h2, seed & 31);
            }
            int h8 = h7 + (h7 - h2 - ((seed | h1) ^ h1 & 0xF4));
            h0 = h8 - (h8 - h8);
            // Binds as ((rotateLeft(h2, 30) + h1) ^ h0).
            out[i] = Integer.rotateLeft(h2, 30) + h1 ^ h0;
        }
        return out;
    }

    /**
     * Second matrix fold with the same traversal rules: at most 16 by 16, null rows skipped, each
     * row read right to left. The result packs a final mix above h2.
     */
    public long foldMatrixLongAlt(int[][] m) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92ff6;
        int h2 = 518598646;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][cols - 1 - c];
                int h6 = h0 - (h0 + h2);
                int h7 = h1 - ((h1 | h6) ^ h1 & 0x256);
                h0 = h6 - ((h6 | h7) ^ h6 & 0x16A ^ (Integer.lowestOneBit(h6) ^ h6));
                int h8 = h7 ^ h2;
                for (int it = 0; it < 2; it++) {
                    // x enters both as a shift amount (low five bits) and as an added term, so its
                    // full value matters here.
                    h2 ^= (h8 >>> (x & 31)) + (h2 + x);
                    h8 ^= (h2 | h2) ^ h2 & 0x26A;
                }
                h1 = h8 - (seed * h0 ^ (h2 ^ h0));
            }
        }
        long w = (long) (Integer.rotateLeft(h2, 10) ^ h0 ^ h1) << 32;
        return (w & 0xFFFFFFFF00000000L) | (h2 & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 32 longs, read from last to first, into a long whose low word is h2 and
     * whose high word mixes all three registers.
     */
    public long foldLongsAlt(long[] v) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee93031;
        int h2 = 518598705;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = v[n - 1 - i];
            // XOR of the two 32-bit halves, the same fold as Long.hashCode.
            int val = (int) (lv ^ (lv >>> 32));
            int h5 = (Integer.reverseBytes(val) ^ h2) - (h1 + h2) * 735;
            h2 ^= (Integer.bitCount(h2) ^ h0) - (h2 - val);
            int h6 = h2 - h2 + Integer.rotateLeft(h5, h0 & 31);
            h0 ^= (val ^ h6) + (h6 - seed);
            for (int it = 0; it < 3; it++) {
                h6 = h2 >> (h2 & 31);
            }
            h1 = h6 + (seed + h6) * 807;
        }
        long w = (long) (Integer.rotateLeft(h2, 11) - h1 ^ h0) << 32;
        return (w & 0xFFFFFFFF00000000L) | (h2 & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters in order into non-empty segments; a segment closes after a
     * character whose stamp has its low three bits clear.
     */
    public String[] splitOnMask(String text) {
        int h0 = seed;
        int h1 = 0x1ee92d7a ^ Integer.reverse(h0);
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            h0 ^= (Integer.lowestOneBit(h1) ^ h1) - (h0 - h0);
            h1 -= h0 & 0x35 ^ h0;
            int h2 = h0 * c ^ seed * h1;
            int shift = h2 & 31;
            // Signed comparison of a rotated h0 with h1, so the rotation amount taken from h2
            // decides this branch.
            if (Integer.rotateLeft(h0, shift) < h1) {
                h0 += h2 + h1 + (Integer.bitCount(h2) ^ h2);
                h1 ^= (h2 + h0) * 605 - Integer.rotateLeft(h1, shift);
            } else {
                h2 -= h0 >> (seed & 31);
            }
            int h4 = h2 - (h1 * c ^ (Integer.reverseBytes(h0) ^ h0));
            sb.append(c);
            int stamp = Integer.rotateLeft(h4, 25) ^ h0 ^ h1;
            if ((stamp & 7) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) segs.add(sb.toString());
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Builds a list of longs whose length is n0 clamped to 0..64, so a negative n0 gives an empty
     * list and 100 gives 64 entries. n0 also seeds h0, so lists for different n0 differ
     * throughout, not just in length. Each entry has a mix in its high word and h2 in its low
     * word.
     */
    public List<Long> bitSequence(int n0) {
        int h0 = seed ^ n0;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92ecf;
        int h2 = 518598351;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            // Counts down from n - 1 to 0, so the first entry uses bi = n - 1.
            int bi = n - 1 - i;
            int h5 = h2 + (Integer.bitCount(h1) ^ h1);
            int h9 = h1 + (h1 ^ bi);
            // Cases 0 and 1 have their own arms; 2 and 3 share the default.
            switch ((h0 ^ bi) & 3) {
                case 0: h5 += Integer.lowestOneBit(h5) ^ h9; break;
                case 1: h9 ^= (Integer.reverseBytes(seed) ^ h9) + (Integer.reverse(bi) ^ h9); break;
                default: h9 -= Integer.reverse(h9) ^ h0 ^ h0 + h0; break;
            }
            h2 = (h9 ^ h5) - Integer.rotateLeft(h5, seed & 31);
            if ((Integer.bitCount(h2) ^ h9) <= 0) {
                h2 -= h2 - h9 ^ (h9 ^ h9);
            } else {
                h0 ^= h0 ^ h0;
            }
            h1 = h9 + h2;
            out.add(((long) (Integer.rotateLeft(h2, 4) + h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes one int with seed in a few loop-free steps, with one rotate-or-keep choice.
     */
    public int mixSingleIntAlt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x1ee92dbe;
        // The multiply by 209 can wrap, so the comparison with 518598078 is on the wrapped
        // product.
        int h3 = (h1 - ((h2 ^ x) + (518598078 >> (h1 & 31))) + 518598078) * 209 < 518598078
                ? Integer.rotateRight(h2, x & 31) : h2;
        // Subtracting a negative constant adds 1782125820.
        int h4 = (seed * 518598078 ^ h3) - -1782125820;
        // >>> and + both bind tighter than ^, so this is (h4 >>> 30) ^ (rotateLeft(518598078, 13)
        // + h4), and the left side is only 0..3.
        return h4 >>> 30 ^ Integer.rotateLeft(518598078, 13) + h4;
    }

    /**
     * Reads the first 64 characters from last to first and groups them into non-empty blocks of
     * reversed text. A block ends after any character whose stamp's low two bits are zero.
     */
    public String[] splitBlocks(String text) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee93027;
        int h2 = 518598695;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(lim - 1 - i);
            int[] win = new int[2];
            int shift = h1 & 31;
            int h4 = (h0 >>> (h0 & 31)) + (h2 << shift);
            int rot = Integer.rotateRight(h1, h2 & 31);
            h2 = (h2 ^ rot + (h1 - seed)) + (h4 ^ h1);
            h0 = h4 ^ (Integer.bitCount(seed) ^ h1) + Integer.rotateLeft(h2, h4 & 31);
            win[0] = seed + h2;
            win[1] = h0 << shift;
            for (int it = 0; it < 2; it++) {
                // The character does not enter any register; the cuts depend only on seed and how
                // many characters have been read.
                h1 ^= win[it] * h0;
            }
            sb.append(c);
            int stamp = (Integer.rotateLeft(h2, 19) ^ h0 ^ h1) & 3;
            if (stamp == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks.toArray(new String[blocks.size()]);
    }

    /**
     * Folds the first 32 longs, read from last to first, into a long with a final mix above h2.
     * The three-slot array is rebuilt every pass.
     */
    public long foldLongsThird(long[] arr) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee9307f;
        int h2 = 518598783;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] m = new int[3];
            long lv = arr[n - 1 - i];
            int h5 = h0 - ((h2 << (h1 & 31)) + (h0 + h0));
            h2 -= h5 ^ h2;
            m[0] = seed * h5;
            // Only the low five bits of the folded long are used, as a rotation amount, so inputs
            // that agree in those bits step the state the same way.
            m[1] = Integer.rotateRight(h5, (int) (lv ^ (lv >>> 32)) & 31);
            m[2] = h2 - seed;
            for (int it = 0; it < 3; it++) {
                h2 -= (m[it] | h2) ^ h2 & 0xA5;
            }
            int h6 = h5 ^ h5 - h5 + (h2 ^ seed);
            h0 = h6 - Integer.rotateRight(h6, 31 & seed);
        }
        long w = (long) (Integer.rotateLeft(h2, 31) + h1 ^ h0) << 32;
        return (w & 0xFFFFFFFF00000000L) | (h2 & 0xFFFFFFFFL);
    }

    /**
     * Combines a, b and seed with one four-way switch on the low bits of a ^ b ^ seed. a also
     * enters alone in arm 1 and in reverseBytes(a) below, so swapping a and b can change the
     * result.
     */
    public int combineIntsAlt(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x1ee92fca;
        int h3 = 518598602;
        int sel = (0x1ee92fca ^ h1) & 3;
        switch (sel) {
            case 0: h3 = 518598602 - ((h1 - seed) - h2 * 518598602); break;
            case 1: h3 = 518598602 - (h2 * a - (Integer.bitCount(a) ^ 0x1ee92fca)); break;
            case 2: h3 = h1; break;
            case 3: h2 += h1 + 518598602; break;
            default: h3 = 518598602 + (518598602 * h1 + ((0x1ee92fca | h1) ^ 0x348)); break;
        }
        int h8 = (h1 ^ h3 * h3 + (h2 ^ h3)) - (Integer.reverseBytes(a) ^ h2);
        return Integer.rotateLeft(h3 - ((h3 + h8) * 721 - (h3 - h3)), 28) - h2 ^ h8;
    }

    /**
     * Third matrix fold with the same 16 by 16 cap, null-row skipping and right-to-left column
     * order. Each cell XORs the top bits of three derived words into h2.
     */
    public long foldMatrixLongThird(int[][] m) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee92eab;
        int h2 = 518598315;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] sl = new int[3];
                int x = m[r][cols - 1 - c];
                int h5 = h1 * h0 ^ h0 - h2;
                int rot = Integer.rotateRight(h5, h2 & 31);
                int shift = x & 31;
                int h8 = rot - (h5 >>> shift);
                h1 = h8 - (h2 - h8 - (h2 - seed));
                h2 = h2 + ((h0 + h2) * 69 - (h0 + h0)) - x;
                sl[0] = h1 << shift;
                sl[1] = Integer.rotateLeft(h2, shift);
                sl[2] = h0 + h2;
                for (int it = 0; it < 3; it++) {
                    // highestOneBit keeps only the top set bit, or 0 for a zero slot, so each pass
                    // flips at most one bit of h2.
                    h2 ^= Integer.highestOneBit(sl[it]);
                }
            }
        }
        long w = (long) (Integer.rotateLeft(h2, 18) ^ h0 ^ h1) << 32;
        return (w & 0xFFFFFFFF00000000L) | (h2 & 0xFFFFFFFFL);
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, reading front to
     * back. Each output character depends on all earlier ones.
     */
    public String scrambleText(String text) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee9300a;
        int h2 = 518598666;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            h2 += text.charAt(i) * h1 ^ h0 - h0;
            int h3 = h1 ^ h1 + h0 + h2 * h0;
            h1 = h3 - (seed + h3);
            // k runs 3, 2, 1, 0; it enters h0 only through (h0 | k).
            for (int k = 4; k-- > 0; ) {
                h1 ^= Integer.rotateLeft(h2, seed & 31);
                h0 += (h0 | k) ^ h0 & 0x32B ^ (h1 + h0) * 521;
            }
            sb.append((char) (((Integer.rotateLeft(h2, 16) + h1 ^ h0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 32 longs front to back, each reduced to an int by XORing its halves, into a
     * long with a mix above h2.
     */
    public long foldLongsFourth(long[] a) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x1ee92d37;
        int h2 = 518597943;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int val = (int) (v ^ (v >>> 32));
            int h6 = h0 - (Integer.lowestOneBit(h1) ^ h0);
            int h9;
            // >> binds tighter than !=, so this compares h2 shifted right by h6's low five bits
            // with h6 itself.
            if (h2 >> (h6 & 31) != h6) {
                h9 = (h6 + h2) * 279;
                h1 = h1 + (h9 + h9) * 201;
            } else {
                h9 = h6 ^ ((h1 | h6) ^ h1 & 0x3C9);
            }
            int h7 = h1 - val;
            h2 = h2 ^ Integer.reverseBytes(h2) ^ h7;
            h0 = h9 + (((seed | h2) ^ h2 & 0x1AC) + (h2 - h9));
        }
        return ((long) (Integer.rotateLeft(h2, 17) - h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Counting map like the other token counters: each key is the trimmed token (or "" for null)
     * plus a hex suffix from 0 to 1f drawn from the running state, and a repeated key adds 1.
     */
    public Map<String, Integer> countPrefixedKeys(String[] toks) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x1ee92d22;
        int h2 = 518597922;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int hk = t == null ? 0 : t.hashCode();
            int h5 = h2 + (Integer.rotateLeft(h2, h0 & 31) - (h0 - hk));
            // XORing h0 with h1 ^ h0 leaves h0 equal to h1.
            h0 ^= h1 ^ h0;
            if ((Integer.highestOneBit(h5) ^ h1) != h0) {
                h1 += (h0 | h1) ^ h0 & 0x297;
                h0 += (h0 >>> (h1 & 31)) - (h0 + h5);
            } else {
                h5 ^= h5 >>> (h5 & 31);
            }
            h2 = h5 - hk * h0;
            String raw = toks[i];
            String key = (raw == null ? "" : raw.trim());
            int hk2 = (Integer.rotateLeft(h2, 29) - h1 ^ h0) & 0x1f;
            key = key + Integer.toHexString(hk2);
            Integer prev = out.get(key);
            int cnt = (prev == null ? 0 : prev) + 1;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Builds a running XOR: each step makes a long v and XORs it into the accumulator, so out[i] ^
     * out[i - 1] recovers step i's v. The element x enters only through arm 3 of the switch.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x1ee93095;
        int h2 = 518598805;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int j = h0 >>> (h2 & 31);
            int h7 = h1 - h1;
            h2 += (h2 ^ j) - h7;
            int h9 = h1 + j;
            h0 = j + (h9 * 281 - h9);
            // The low two bits of the rotated h0 pick one of the four numbered arms.
            switch (Integer.rotateRight(h0, h1 & 31) & 3) {
                case 0: h0 -= h0 * h1; break;
                case 1: h0 = (h0 | h1) ^ h1 & 0x35F ^ (seed ^ h1); break;
                case 2: h1 ^= (h2 + h2) * 391; break;
                case 3: h0 += h7 + (x + h2) * 795; break;
                default: h2 += h0 + h0 + (h0 - x); break;
            }
            int h4 = h1 ^ (h2 >>> (h2 & 31)) + h0 * h0;
            h1 = h4 ^ (Integer.reverse(h4) ^ h4) + (Integer.lowestOneBit(h2) ^ h2);
            long v = ((long) (Integer.rotateLeft(h2, 23) ^ h0 ^ h1)) << 32;
            v ^= (h2 & 0xFFFFFFFFL);
            acc = acc ^ v;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character in 32..95 for each,
     * so the first output character comes from the last kept input character.
     */
    public String mixText(String text) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x1ee92d14;
        int h2 = 518597908;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(lim - 1 - i);
            h2 ^= (Integer.lowestOneBit(h1) ^ h0) - ((h1 | h0) ^ h1 & 0x141);
            h0 ^= Integer.reverse(h1) ^ h0 ^ (h1 + h1) * 395;
            int shift = c & 31;
            h1 += (h0 >> shift) - (h0 + h1) * 293;
            // Two low bits pick one of the four numbered arms.
            int sel = (h1 ^ seed) & 3;
            switch (sel) {
                case 0: h2 += h0 >>> (h0 & 31) ^ seed + h2; break;
                case 1: h2 += (h0 ^ h1) + (h0 - c); break;
                case 2: h0 -= h0 + h1; break;
                case 3: h2 -= h2 - seed; break;
                default: h1 = (h2 >>> shift) - (h2 ^ h2); break;
            }
            int ch = (Integer.rotateLeft(h2, 29) + h1 ^ h0) & 63;
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces; a piece ends after a
     * character whose stamp has bit 1 (value 2) clear.
     */
    public List<String> splitWordsAlt(String text) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x1ee92dea;
        int h2 = 518598122;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            h2 ^= (h1 >> (seed & 31)) - (h0 ^ h1);
            int h3 = h0 ^ h0 >> (h2 & 31);
            h1 += Integer.rotateLeft(h2, seed & 31);
            int h4 = h3 ^ (seed ^ h3);
            for (int it = 0; it < 1; it++) {
                // The for header allows one pass only; c enters the state here as a shift amount
                // through its low five bits.
                h2 -= (h2 << (c & 31)) + ((h1 | h1) ^ h1 & 0x75);
                h1 ^= Integer.reverse(h4) ^ h1;
            }
            h0 = h4 - (h1 >>> (h4 & 31) ^ Integer.rotateRight(h1, h1 & 31));
            sb.append(c);
            int stamp = Integer.rotateLeft(h2, 10) + h1 ^ h0;
            if ((stamp & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }
}
