/*
 * Derives ints, longs, byte and int arrays, printable strings, text splits, keyed maps and count
 * tables from its inputs by running a few 32-bit state words through wrapping add, xor, multiply,
 * shift and rotate steps, each method starting from the public seed field and a fixed constant of
 * its own. No method writes seed or keeps anything between calls, so each result depends only on
 * the arguments and the current seed, with encodeWith also calling HashMixer13. Inputs are only
 * read; null inputs count as empty, arrays, bytes, text and matrices are read only up to 32
 * elements, 64 characters or 16 rows of 16 cells, and maps are read whole.
 */
package app.hash129;

import app.hash21.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer
{
    /**
     * Public and mutable, and read by every method as part of its starting state, so reassigning
     * it between calls changes later results; no method writes it.
     */
    public int seed;

    public final long key;

    /**
     * Every instance starts from the same seed, so two instances give different results only after
     * a caller reassigns seed on one of them.
     */
    public Mixer ()
    {
        this.seed = 820881;
        this.key = 327514030L;
    }

    /**
     * Combines x and y into one int. Both enter only through x ^ y ^ seed, so fold(x, y) ==
     * fold(y, x) and fold(x, x) == fold(0, 0). Since v3 = v2 ^ (v2 ^ v1) reduces to v1 and v4 ^ v4
     * is zero, v5 is v1 with the bits of 820 cleared, and the loop leaves v4 as bitCount(v1) ^ v1
     * minus three times v5, all with 32-bit wraparound.
     */
    public int fold (int x, int y)
    {
        int v0 = x ^ y ^ this.seed;
        int v1 = (Integer.bitCount (v0) ^ 327514797) + 327514797 * v0;
        int v2 = v0 ^ v1 ^ 327514797;
        int v3 = v2 ^ (v2 ^ v1);
        int v4 = Integer.bitCount (v1) ^ v3;
        int v5 = (v4 ^ v4) + (v3 & 820 ^ (v3 | v1));
        Integer.reverse (v5);
        int i = 0;
        while (i < 3)
        {
            v4 = v4 - v5;
            i++;
        }

        // v5 - (v5 - v5) is just v5. Java binds + and - tighter than &, & tighter than ^, and ^
        // tighter than |, so expressions such as a ^ b + c throughout this class mean a ^ (b + c).
        return Integer.rotateLeft (v5 - (v5 - v5), 31) ^ v4 ^ v1;
    }

    /**
     * Returns a long built from the gcd of two positive values derived from x and y, xored with an
     * int mixing term. Of the state, only base & 255 and mask & 255 reach the gcd operands; the
     * rest reaches the result through mask and tail.
     */
    public long foldWide (int x, int y)
    {
        int base = x ^ y ^ this.seed;
        int acc = Integer.reverseBytes (base) ^ 327514253;
        Integer.rotateLeft (base, base & 31);
        int i = 0;
        while (i < 2)
        {
            acc = acc - (Integer.reverse (327514253) ^ 327514253);
            i++;
        }

        int mask = (327514253 | acc) ^ 327514252;
        // Parses as (acc - (highestOneBit(base) ^ acc)) ^ (base * x); the product wraps at 32
        // bits.
        int tail = acc - (Integer.highestOneBit (base) ^ acc) ^ base * x;
        // Taking Math.abs of the widened long keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands at least 1, so the gcd loop ends and first is
        // never zero. Example: x = 10 with base & 255 = 1 gives first = 12.
        long first = Math.abs ((long) x) + (base & 255) + 1L;
        long second = Math.abs ((long) y) + (mask & 255) + 1L;
        long temp;
        // Euclid's algorithm: first ends as the gcd
        while (second != 0)
        {
            // Example: first = 12 and second = 18 pass through (18, 12), (12, 6) and (6, 0),
            // leaving first = 6.
            temp = first;
            first = second;
            second = temp % second;
        }

        // The right operand is an int, base ^ (rotateLeft(mask, 26) - tail); it is sign-extended
        // when xored with the long gcd, so a negative int sets all 32 high bits of the result.
        return first ^ (base ^ Integer.rotateLeft (mask, 26) - tail);
    }

    /**
     * Digests up to the first 16 rows and 16 columns of a possibly ragged matrix into a long; each
     * row's own length sets its column count, null rows are skipped, and a null or empty matrix
     * returns a value built from the seed alone. Cells are visited row by row, and k, acc and mix
     * carry over between cells and rows, so each step starts from the state the previous cell
     * left.
     */
    public long digestMatrix (int[][] matrix)
    {
        int k = this.seed;
        int r = Integer.reverse (k);
        int acc = 327514457;
        int mix = r ^ 327514457;
        int rows = matrix == null ? 0 : Math.min (matrix.length, 16);
        int row = 0;
        while (row < rows)
        {
            int[] cells = matrix[row];
            if (cells != null)
            {
                int cols = Math.min (cells.length, 16);
                int col = 0;
                while (col < cols)
                {
                    int v = matrix[row][col];
                    // The shift distance seed & 31 is the same for every cell because seed is not
                    // written here; acc * acc wraps at 32 bits.
                    acc = acc * acc - (k << (this.seed & 31));
                    mix = ((acc | k) ^ acc & 278) + (acc + acc) ^ acc;
                    int sh = acc & 31;
                    // The branch depends on a signed comparison of the rotated k with 19; the cell
                    // value v reaches the state only on the else branch.
                    if (Integer.rotateRight (k, sh) < 19)
                    {
                        k = (k + this.seed) * 595;
                        mix = Integer.rotateLeft (k, k & 31) + (k - acc) ^ mix;
                    } else
                    {
                        acc = acc ^ (Integer.rotateLeft (mix, sh) - (v + acc));
                    }

                    col++;
                }
            }

            row++;
        }

        // Shift binds tighter than & and & tighter than ^, so this is ((long) X << 32) ^ (acc &
        // 0xFFFFFFFFL): the high 32 bits hold X and the low 32 bits are exactly acc, masked so acc
        // is not sign-extended into the high half.
        return (long) (Integer.rotateLeft (acc, 20) ^ k ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes; a null input gives an empty
     * array. key is xored with seed, and k and the carry word pass from each byte to the next, so
     * each output byte is computed from state fed by all earlier bytes as well as its own.
     */
    public byte[] scrambleBytes (byte[] input, int key)
    {
        int k = key ^ this.seed;
        int bits = Integer.bitCount (k) ^ 327514880;
        int carry = 327514880;
        int len = input == null ? 0 : Math.min (input.length, 32);
        byte[] output = new byte[len];
        int i = 0;
        while (i < len)
        {
            // Bytes are signed, so v is -128 to 127 in v + t, while v & 31 still gives a shift of
            // 0 to 31; the byte 0xFF is -1 and gives shift 31.
            byte v = input[i];
            int t = carry + (k - k ^ (this.seed + k) * 135);
            int j = 0;
            while (j < 4)
            {
                // Each of the four rounds either zeroes k, when k shifted left by bits & 31 equals
                // 19, or subtracts bits * j, so round j = 0 subtracts nothing.
                if (k << (bits & 31) == 19)
                    k = k ^ k;
                else
                    k = k - bits * j;

                j++;
            }

            int sh = v & 31;
            int rot = Integer.rotateRight (bits, sh);
            t = t ^ (Integer.rotateRight (k, sh) ^ rot);
            carry = t ^ (k >> (k & 31)) + (v + t);
            // The cast keeps only the low 8 bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft (carry, 1) ^ k ^ bits);
            i++;
        }

        return output;
    }

    /**
     * Straight-line mix of one int: x enters through k = seed ^ x and again in the final product x
     * * acc, which is zero when x is 0, leaving rotateLeft(base, 30) - acc as the result.
     */
    public int scrambleInt (int x)
    {
        int k = this.seed ^ x;
        int acc = Integer.reverse (k) ^ 327514561;
        int base = 327514561 - (k + 327514561) * 31;
        acc = acc - (base + base ^ k - acc);
        acc = acc - (k - acc);
        acc = acc - (k + this.seed - (k >>> (acc & 31)));
        acc = acc + ((k + k) * 377 ^ acc - this.seed);
        return x * acc ^ Integer.rotateLeft (base, 30) - acc;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose derived value, the
     * rotated constant plus acc xored with k, equals target, or -1 when none does or arr is null
     * or empty. The comparison uses a value computed from the element and the running state, not
     * the element itself, and target also seeds k.
     */
    public int findIndex (int[] arr, int target)
    {
        int k = this.seed ^ target;
        int acc = Integer.reverseBytes (k) ^ 327514724;
        int count = arr == null ? 0 : Math.min (arr.length, 32);
        int found = -1;
        int i = 0;
        while (i < count)
        {
            int v = arr[i];
            int y = acc - this.seed * 327514724;
            int x = Integer.rotateRight (327514724, k & 31);
            int z = x ^ Integer.rotateRight (x, this.seed & 31);
            int round = 3;
            // round-- > 0 tests before decrementing, so the body runs three times, for round = 3,
            // 2, 1. The test is a signed comparison, so a z whose xor with the constant is
            // negative takes the first branch.
            while (round-- > 0)
            {
                if ((z ^ 327514724) < 327514724)
                    z = z - ((y | v) ^ y & 211);
                else
                    z = z ^ (Integer.reverseBytes (this.seed) ^ 327514724);

            }

            k = (Integer.highestOneBit (this.seed) ^ z) - (z & 708 ^ (z | 327514724));
            acc = y + k ^ k - v;
            // A later match overwrites found, so the scan continues after the first hit and
            // reports the highest matching index.
            if ((Integer.rotateLeft (327514724, 21) + acc ^ k) == target)
                found = i;

            i++;
        }

        return found;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces; joining the returned list
     * gives back exactly those characters in order, and no piece is empty. Null or empty text
     * gives an empty list.
     */
    public List<String> splitChunks (String text)
    {
        int k = this.seed;
        int acc = 327514219;
        int mix = Integer.reverseBytes (k) ^ 327514219;
        String src = text == null ? "" : text;
        int limit = Math.min (src.length (), 64);
        List<String> out = new ArrayList<String> ();
        StringBuilder cur = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            char ch = src.charAt (i);
            k = Integer.rotateRight (k, k & 31) - Integer.rotateLeft (acc, this.seed & 31);
            acc = acc ^ (((mix | acc) ^ mix & 686) + (k >> (k & 31)));
            int t = mix ^ (k ^ k);
            int mx = t - ((Integer.bitCount (ch) ^ t) + (Integer.bitCount (t) ^ acc));
            Integer.rotateRight (k, mx & 31);
            int round = 0;
            while (round < 2)
            {
                k = k - (mx + mx + ((acc | k) ^ acc & 866));
                round++;
            }

            if (k - this.seed > mx)
            {
                acc = acc + acc * acc;
                mix = mx - (Integer.rotateLeft (k, this.seed & 31) ^ (this.seed + acc) * 991);
            } else
                mix = mx + (mx ^ k ^ k * acc);

            cur = cur.append (ch);
            // The mask 5 makes a piece end after the current character only when bits 0 and 2 of
            // the mixed value are both clear: a mixed value of 10 (binary 1010) cuts, 12 (binary
            // 1100) does not.
            boolean cut = ((Integer.rotateLeft (acc, 18) ^ k ^ mix) & 5) == 0;
            if (cut)
            {
                out.add (cur.toString ());
                cur = new StringBuilder ();
            }

            i++;
        }

        // Characters after the last cut form a final piece; the length check keeps an empty
        // trailing piece out of the list.
        if (cur.length () > 0)
        {
            out.add (cur.toString ());
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + hex suffix and whose values
     * are the original values as strings; a null map gives an empty result. A null prefix acts as
     * empty, and a null key or value becomes the text "null" through String.valueOf. The suffix
     * comes from state carried across entries, so it depends on the iteration order and on earlier
     * entries; if two entries produce the same key, put keeps the later value.
     */
    public Map<String, String> hashKeys (Map<String, String> entries, String prefix)
    {
        int k = this.seed;
        int acc = 327514368;
        int mix = Integer.reverseBytes (k) ^ 327514368;
        Map<String, String> out = new LinkedHashMap<String, String> ();
        if (entries == null)
            return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet ())
        {
            String key = String.valueOf (e.getKey ());
            // Only the low 5 bits of the key's hashCode are used, as a shift distance from 0 to
            // 31; with sh = 0 the four unsigned shifts leave acc unchanged.
            int sh = key.hashCode () & 31;
            int t = mix + (k - acc + (mix << sh));
            int u = t - (acc << (t & 31));
            int round = 4;
            while (round-- > 0)
            {
                acc = acc >>> sh;
                k = k + (Integer.rotateLeft (k, this.seed & 31) + (acc >> (k & 31)));
            }

            mix = u - ((k | k) ^ k & 562 ^ Integer.rotateRight (k, this.seed & 31));
            // toHexString renders the int as unsigned lowercase hex without leading zeros, so the
            // suffix has 1 to 8 characters, e.g. 255 gives "ff" and -1 gives "ffffffff".
            String hex = Integer.toHexString (Integer.rotateLeft (acc, 28) + mix ^ k);
            String norm = p + key + hex;
            out.put (norm, String.valueOf (e.getValue ()));
        }

        return out;
    }

    /**
     * Spreads the first 64 characters of text over 11 buckets, adding a weight of 1 to 4 per
     * character, so the counts sum to between limit and 4 * limit; null or empty text gives 11
     * zeros.
     */
    public int[] histogram (String text)
    {
        int k = this.seed;
        int acc = 327514651;
        int mix = Integer.bitCount (k) ^ 327514651;
        String src = text == null ? "" : text;
        int limit = Math.min (src.length (), 64);
        int[] counts = new int[11];
        int i = 0;
        while (i < limit)
        {
            char ch = src.charAt (i);
            // sel takes two bits of mix from position seed & 31 after an arithmetic shift; the
            // values 2 and 3 leave k and mix unchanged.
            int sel = mix >> (this.seed & 31) & 3;
            switch (sel)
            {
                case 0:
                    mix = mix ^ ((acc >>> (ch & 31)) - (Integer.reverseBytes (this.seed) ^ mix));
                    break;

                case 1:
                    k = k + (k - acc);
                    break;

                case 2:
                case 3:
                    break;

                default:
                    k = k + (acc + mix) * 719;
                    break;
            }

            k = k + (mix - this.seed - (mix >> (this.seed & 31)));
            int d = 1;
            // d-- > 0 passes once, with d already decremented to 0 inside, so this is the single
            // step k = k ^ (k * 187).
            while (d-- > 0)
            {
                k = k ^ (k + d) * 187;
            }

            int t = (this.seed ^ mix) + Integer.rotateRight (k, k & 31);
            acc = t ^ t >>> (this.seed & 31);
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 11 gives 0 to 10; a masked
            // value of 25 lands in bucket 3.
            int positive = (Integer.rotateLeft (acc, 7) - mix ^ k) & 2147483647;
            int bucket = positive % 11;
            // The weight is the low two bits of mix plus one, so 1 to 4.
            int add = (mix & 3) + 1;
            counts[bucket] = counts[bucket] + add;
            i++;
        }

        return counts;
    }

    /**
     * Maps the first 64 characters, read from last to first, to as many characters in the range 32
     * to 95 (space through underscore); null or empty text gives an empty string. k, acc and mix
     * carry from one character to the next.
     */
    public String toPrintable (String text)
    {
        int k = this.seed;
        int acc = 327514742;
        int mix = Integer.reverse (k) ^ 327514742;
        String txt = text == null ? "" : text;
        int limit = Math.min (txt.length (), 64);
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            // limit - 1 - i walks backwards, so the first output character is derived from the
            // last input character within the limit.
            char ch = txt.charAt (limit - 1 - i);
            int j = 0;
            while (j < 4)
            {
                int t = acc ^ mix + k;
                acc = t ^ this.seed + t + ((mix | t) ^ mix & 138);
                j++;
            }

            // parts holds two values fixed before the loop, and each pass folds one of them into
            // k: first k - acc, then u + acc.
            int[] parts = new int[2];
            int sh = acc & 31;
            int u = mix + (acc - mix) ^ k << sh;
            parts[0] = k - acc;
            parts[1] = u + acc;
            int p = 0;
            while (p < 2)
            {
                k = k ^ (Integer.rotateLeft (acc, sh) + (parts[p] + k) * 277);
                p++;
            }

            mix = u ^ (Integer.rotateRight (u, sh) ^ acc + acc);
            // The character enters through reverseBytes of its code, which moves the 16-bit char
            // into the top two bytes of the int.
            k = k ^ (Integer.reverseBytes (ch) ^ mix);
            // (x & 63) + 32 maps any int to 32 to 95: 0 gives a space, 33 gives 'A' and 63 gives
            // '_'.
            int code = ((Integer.rotateLeft (acc, 27) ^ k ^ mix) & 63) + 32;
            sb.append ((char) code);
            i++;
        }

        return sb.toString ();
    }

    /**
     * Maps the first 64 characters, in order, to one printable character each in the range 32 to
     * 95; the character enters through t = mix + acc * ch, and k is reset to seed + mix at every
     * step.
     */
    public String mixString (String text)
    {
        int k = this.seed;
        int acc = 327514888;
        int mix = Integer.bitCount (k) ^ 327514888;
        String s = text == null ? "" : text;
        int limit = Math.min (s.length (), 64);
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            char ch = s.charAt (i);
            int t = mix + acc * ch;
            int u = acc + (Integer.rotateRight (acc, acc & 31) + (this.seed + t));
            mix = t - ((Integer.reverse (k) ^ t) + (t >> (this.seed & 31)));
            int sel = Integer.rotateLeft (mix, mix & 31) & 3;
            switch (sel)
            {
                case 0:
                    break;

                case 1:
                    Integer.rotateLeft (k, this.seed & 31);
                    break;

                default:
                    Integer.rotateRight (u, ch & 31);
                    break;
            }

            k = this.seed + mix;
            acc = u ^ ((k | u) ^ k & 662);
            int code = ((Integer.rotateLeft (acc, 28) + mix ^ k) & 63) + 32;
            sb.append ((char) code);
            i++;
        }

        return sb.toString ();
    }

    /**
     * Cuts the first 64 characters of text into consecutive tokens returned as an array; joining
     * them restores those characters in order and none is empty. A token ends after a character
     * when bit 2 of the mixed value is clear.
     */
    public String[] splitTokens (String text)
    {
        int k = this.seed;
        int acc = 327514664;
        int mix = Integer.reverseBytes (k) ^ 327514664;
        String t = text == null ? "" : text;
        int limit = Math.min (t.length (), 64);
        List<String> parts = new ArrayList<String> ();
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            char ch = t.charAt (i);
            int u = mix ^ (Integer.reverse (ch) ^ acc);
            int sh = ch & 31;
            Integer.rotateRight (u - (((k | acc) ^ k & 515) - (acc >>> sh)), sh);
            int d = 0;
            while (d < 2)
            {
                d++;
            }

            mix = acc << (this.seed & 31);
            // sel is the low two bits of mix + ch, 0 to 3, so the default branch handles the value
            // 3.
            int sel = (mix + ch) & 3;
            switch (sel)
            {
                case 0:
                    // mix ^ ch ^ mix cancels mix, so this case sets mix to the character code.
                    mix = mix ^ ch ^ mix;
                    break;

                case 1:
                    acc = acc - ((k + mix) * 509 + (Integer.bitCount (k) ^ k));
                    break;

                case 2:
                    k = k - (((this.seed | acc) ^ acc & 167) - (acc ^ mix));
                    break;

                default:
                    acc = (mix + mix) * 329;
                    break;
            }

            sb = sb.append (ch);
            boolean cut = ((Integer.rotateLeft (acc, 11) ^ k ^ mix) & 4) == 0;
            if (cut)
            {
                parts.add (sb.toString ());
                sb = new StringBuilder ();
            }

            i++;
        }

        if (sb.length () > 0)
        {
            parts.add (sb.toString ());
        }

        return parts.toArray (new String[parts.size ()]);
    }

    /**
     * Combines a and b into an int: both enter through k = b ^ a ^ seed, while a also enters on
     * its own in cases 0 and 1 and in the loop below, and b does not.
     */
    public int blend (int a, int b)
    {
        int k = b ^ a ^ this.seed;
        int base = 327514982;
        int acc = Integer.reverse (k) ^ 327514982;
        int sel = acc * this.seed & 3;
        switch (sel)
        {
            case 0:
                k = k + acc * a;
                break;

            case 1:
                base = 327514982 ^ (k ^ a);
                break;

            case 2:
                k = k + (327514982 - acc - (k << (this.seed & 31)));
                break;

            case 3:
                acc = acc + (acc - this.seed - (k >>> (this.seed & 31)));
                break;

            default:
                k = (k + this.seed) * 839 + (acc >> (a & 31));
                break;
        }

        int r = base ^ ((k | acc) ^ k & 540);
        int i = 0;
        // i++ < 2 compares before incrementing, so the body runs twice, for i = 0 and 1.
        while (i++ < 2)
        {
            if ((Integer.lowestOneBit (this.seed) ^ r) != 31)
                k = k + (((k | acc) ^ k & 190) + (r - a));
            else
                r = r ^ (Integer.rotateRight (r, r & 31) + (r - k));

        }

        // Parses as (seed + r) ^ (rotateLeft(r, 14) - (r - seed)), since r - r is zero.
        return this.seed + r ^ Integer.rotateLeft (r, 14) - (r - this.seed - (r - r));
    }

    /**
     * Same output shape as hashKeys, an insertion-ordered map of prefix + key + hex suffix to the
     * value as a string, but the suffix comes from a different update chain in which the key's
     * hashCode enters only through its bit count. A null map gives an empty map, and a later entry
     * producing an equal key replaces the earlier one.
     */
    public Map<String, String> rehashKeys (Map<String, String> entries, String prefix)
    {
        int k = this.seed;
        int acc = 327515015;
        int mix = Integer.reverse (k) ^ 327515015;
        Map<String, String> out = new LinkedHashMap<String, String> ();
        if (entries == null)
            return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet ())
        {
            String key = String.valueOf (e.getKey ());
            int h = key.hashCode ();
            // acc - (mix + acc) wraps to -mix, so d is the negation of mix for every entry.
            int d = acc - (mix + acc);
            if ((k ^ this.seed) > k)
            {
                k = k * mix ^ this.seed + mix;
                mix = mix ^ (mix << (d & 31) ^ (Integer.lowestOneBit (mix) ^ d));
            } else
            {
                k = k ^ ((d << (k & 31)) - (k - mix));
            }

            int u = mix ^ Integer.rotateLeft (d, mix & 31);
            mix = u ^ (d >> (d & 31)) + u * k;
            int w = d + (this.seed + d);
            int t = 2;
            while (t-- > 0)
            {
                k = k - Integer.rotateRight (w, k & 31);
                mix = mix + this.seed - (w >>> (w & 31));
            }

            // w ^ (bitCount(h) ^ w) cancels w, so acc becomes the bit count of the key's hashCode,
            // 0 to 32; a key whose hashCode is 7 leaves acc = 3 for the next entry.
            acc = w ^ (Integer.bitCount (h) ^ w);
            String hex = Integer.toHexString (Integer.rotateLeft (acc, 31) + mix ^ k);
            String norm = p + key + hex;
            out.put (norm, String.valueOf (e.getValue ()));
        }

        return out;
    }

    /**
     * Produces one int per element for the first 32 elements, with k, acc and mix carried forward,
     * so each output is computed from state fed by the earlier elements; a null array gives an
     * empty result.
     */
    public int[] transformInts (int[] arr)
    {
        int k = this.seed;
        int acc = 327514334;
        int mix = Integer.reverseBytes (k) ^ 327514334;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            k = k ^ (acc + mix) * 949;
            int t = mix - (Integer.rotateRight (k, this.seed & 31) ^ (mix + this.seed) * 177);
            int d = k - v;
            int c = d - (Integer.reverse (v) ^ k);
            // t * v wraps at 32 bits before the signed comparison with c.
            if (t * v >= c)
            {
                mix = t + ((t | c) ^ t & 174);
                c = c - (mix >> (this.seed & 31) ^ (Integer.highestOneBit (k) ^ c));
            } else
                mix = t + ((c | t) ^ c & 961);

            acc = (d ^ v * k) + c;
            out[i] = Integer.rotateLeft (acc, 26) ^ k ^ mix;
            i++;
        }

        return out;
    }

    /**
     * Returns running totals: out[i] is the 64-bit sum of the blended values of elements 0 through
     * i, so each entry differs from the one before by exactly that element's blended value.
     * Additions wrap on long overflow, and a null array gives an empty result.
     */
    public long[] cumulativeSums (int[] arr)
    {
        int k = this.seed;
        int acc = 327514216;
        int mix = Integer.reverse (k) ^ 327514216;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            acc = acc - (acc >>> (k & 31)) - (Integer.reverse (mix) ^ mix);
            if (Integer.rotateRight (mix, mix & 31) <= k)
            {
                int t = mix + ((mix | this.seed) ^ mix & 447);
                mix = t ^ (t ^ this.seed) - (t - this.seed);
            } else
                acc = acc + (Integer.lowestOneBit (v) ^ k);

            k = k ^ (mix - mix);
            // hi puts a mixed int in the top 32 bits and lo the unsigned acc in the bottom 32, so
            // blended's low half is acc and its high half the mixed value.
            long hi = (long) (Integer.rotateLeft (acc, 26) - mix ^ k) << 32;
            long lo = acc & 4294967295L;
            long blended = hi ^ lo;
            sum = sum + blended;
            out[i] = sum;
            i++;
        }

        return out;
    }

    /**
     * Derives one int per element for the first 32 elements, then sorts those derived values, not
     * the input values, ascending or, with descending true, descending.
     */
    public int[] sortInts (int[] arr, boolean descending)
    {
        int k = this.seed;
        int acc = 327514233;
        int mix = Integer.reverseBytes (k) ^ 327514233;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            int j = 0;
            while (j < 2)
            {
                if (k - k < 3)
                    k = k ^ (mix - this.seed);
                else
                    acc = acc + ((mix + j) * 265 + ((mix | mix) ^ mix & 261));

                j++;
            }

            int t = k + ((mix | v) ^ mix & 943);
            mix = mix + (mix * acc ^ acc - v) + (t - v);
            int u = t ^ (mix ^ mix) - (t >>> (this.seed & 31));
            k = u - (this.seed * mix + ((u | u) ^ u & 109));
            out[i] = Integer.rotateLeft (acc, 23) + mix ^ k;
            i++;
        }

        // insertion sort
        i = 1;
        // Insertion sort over the derived values: each out[i] is lifted out as key, and larger
        // entries (smaller when descending) shift right one slot until the gap is where key
        // belongs. Example ascending on [5, 2, 9]: key 2 shifts 5 to give [2, 5, 9], then key 9
        // stays. Strict comparisons leave equal values in place, and n of at most 32 bounds the
        // work at 496 comparisons.
        while (i < n)
        {
            int key = out[i];
            int j = i - 1;
            while (j >= 0)
            {
                if (descending ? out[j] < key : out[j] > key)
                {
                    out[j + 1] = out[j];
                    j--;
                } else
                {
                    break;
                }
            }

            // j + 1 is the slot just right of the last entry not moved, or 0 when every earlier
            // entry was shifted.
            out[j + 1] = key;
            i++;
        }

        return out;
    }

    /**
     * Counts the first 32 items under keys formed from the trimmed item, with null treated as
     * empty, followed without a separator by a one- or two-digit hex tag from 0 to 1f taken from
     * the running state. The map keeps first-insertion order; a null array gives an empty map.
     */
    public Map<String, Integer> countOccurrences (String[] items)
    {
        int k = this.seed;
        int acc = 327514303;
        int mix = Integer.reverse (k) ^ 327514303;
        int n = items == null ? 0 : Math.min (items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer> ();
        int i = 0;
        while (i < n)
        {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode ();
            int t = k - Integer.rotateRight (mix, this.seed & 31);
            int u = t - (t + h + Integer.rotateLeft (acc, mix & 31));
            int it = 4;
            // The do-while runs its body four times; in the else branch u ^ u is zero, so u gains
            // highestOneBit(seed) ^ acc.
            do
            {
                if (acc >>> (acc & 31) < u)
                    acc = acc - (mix + h - (Integer.reverseBytes (h) ^ mix));
                else
                    u = u - ((u ^ u) - (Integer.highestOneBit (this.seed) ^ acc));

                it--;
            } while (it > 0);

            mix = mix + (acc << (this.seed & 31));
            k = u - ((mix + u) * 339 - Integer.rotateRight (acc, this.seed & 31));
            acc = k ^ h;
            String key = (s == null ? "" : s.trim ()) + Integer.toHexString ((Integer.rotateLeft (acc, 8) - mix ^ k) & 31);
            // A key seen for the first time gets 1, a repeat gets its previous count plus 1.
            int c = out.containsKey (key) ? out.get (key) + 1 : 1;
            out.put (key, c);
            i++;
        }

        return out;
    }

    /**
     * Like histogram but over 14 buckets and with characters read from last to first: each of the
     * first 64 characters adds 1 to 4 to one bucket, so the counts sum to between limit and 4 *
     * limit.
     */
    public int[] bucketCounts (String text)
    {
        int k = this.seed;
        int acc = 327514811;
        int mix = Integer.reverse (k) ^ 327514811;
        String src = text == null ? "" : text;
        int limit = Math.min (src.length (), 64);
        int[] counts = new int[14];
        int i = 0;
        while (i < limit)
        {
            int[] parts = new int[2];
            char key = src.charAt (limit - 1 - i);
            acc = acc - (acc + mix) * 901;
            k = k - Integer.rotateRight (mix, key & 31);
            parts[0] = k + acc;
            parts[1] = mix >> (acc & 31);
            int idx = 0;
            while (idx < 2)
            {
                acc = ((parts[idx] | k) ^ k & 940) + Integer.rotateRight (mix, this.seed & 31);
                idx++;
            }

            mix = mix - ((key + mix) * 257 ^ acc << (acc & 31));
            int positive = (Integer.rotateLeft (acc, 14) ^ k ^ mix) & 2147483647;
            // The sign bit is cleared first so the remainder is 0 to 13; a masked value of 30 goes
            // to bucket 2.
            int bucket = positive % 14;
            int add = (mix & 3) + 1;
            counts[bucket] = counts[bucket] + add;
            i++;
        }

        return counts;
    }

    /**
     * Returns the highest index among the first 32 elements whose derived value, rotateLeft(acc,
     * 7) + mix xored with k, equals target, or -1 when none does or arr is null or empty. target
     * also seeds k, so the derived values themselves depend on target.
     */
    public int lastIndexOfMatch (int[] arr, int target)
    {
        int k = this.seed ^ target;
        int acc = 327514393;
        int mix = Integer.reverseBytes (k) ^ 327514393;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        int found = -1;
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            int z = acc + (k + mix) * 953;
            int y = k >> (mix & 31);
            int round = 3;
            // Three rounds, with round = 3, 2, 1 at the test; each adds to z and subtracts y + z
            // from mix, so mix absorbs the growth of z.
            while (round-- > 0)
            {
                z = z + (Integer.highestOneBit (v) ^ y);
                mix = mix - (y + z);
            }

            if (Integer.rotateLeft (mix, 0) < mix)
                mix = z - this.seed;
            else
                z = z - ((mix | z) ^ mix & 626);

            k = y ^ (Integer.highestOneBit (z) ^ z) - this.seed * y;
            int w = z + (z >> (z & 31) ^ mix - z);
            acc = w - (k + w) * 585;
            if ((Integer.rotateLeft (acc, 7) + mix ^ k) == target)
                found = i;

            i++;
        }

        return found;
    }

    /**
     * Digests up to 16 rows by 16 columns into a long, skipping null rows and carrying k, acc and
     * mix across cells and rows. A cell value reaches the state only through its bit count, so
     * cells with the same number of set bits, such as 3 and 5, contribute alike at the same
     * position.
     */
    public long digestRows (int[][] matrix)
    {
        int k = this.seed;
        int acc = 327514826;
        int mix = Integer.reverseBytes (k) ^ 327514826;
        int rows = matrix == null ? 0 : Math.min (matrix.length, 16);
        int row = 0;
        while (row < rows)
        {
            int[] cells = matrix[row];
            if (cells != null)
            {
                int cols = Math.min (cells.length, 16);
                int col = 0;
                while (col < cols)
                {
                    int v = matrix[row][col];
                    Integer.rotateLeft (k, k & 31);
                    int j = 0;
                    while (j < 2)
                    {
                        mix = this.seed + k;
                        j++;
                    }

                    k = k + (Integer.rotateRight (k, acc & 31) ^ this.seed * mix);
                    int chVal = mix + (((k | mix) ^ k & 987) - (Integer.bitCount (v) ^ k));
                    acc = acc - (((acc | chVal) ^ acc & 397) + (chVal + this.seed) * 925);
                    mix = chVal - (acc ^ this.seed ^ this.seed * k) + (k << (k & 31));
                    col++;
                }
            }

            row++;
        }

        // The high 32 bits hold the mixed int and the low 32 bits hold acc unchanged, because the
        // shifted value has zero low bits and lowMask has zero high bits.
        long toggleMask = (long) (Integer.rotateLeft (acc, 19) - mix ^ k) << 32;
        long lowMask = acc & 4294967295L;
        return toggleMask ^ lowMask;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item, null treated as empty,
     * followed by a hex tag from 0 to 1f taken from the running state, in first-insertion order;
     * the state chain differs from countOccurrences.
     */
    public Map<String, Integer> countKeys (String[] items)
    {
        int k = this.seed;
        int acc = 327514537;
        int mix = Integer.reverseBytes (k) ^ 327514537;
        int n = items == null ? 0 : Math.min (items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer> ();
        int i = 0;
        while (i < n)
        {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode ();
            k = k ^ (Integer.rotateRight (mix, k & 31) + (mix >>> (mix & 31)));
            int t = mix + (Integer.reverseBytes (mix) ^ acc ^ (acc + h) * 871);
            acc = acc - ((k ^ acc) + (Integer.highestOneBit (this.seed) ^ acc));
            int round = 3;
            while (round-- > 0)
            {
                k = k + (((t | k) ^ t & 687) + (t + t));
                acc = acc + (Integer.highestOneBit (this.seed) ^ t);
            }

            mix = t + (acc + k + ((this.seed | acc) ^ acc & 959));
            // mix * acc wraps at 32 bits, so the less-than-6 test is a signed comparison on the
            // wrapped product.
            if (mix * acc < 6)
            {
                int w = (mix | k) ^ k & 685;
                mix = w + ((h + k) * 457 + (Integer.highestOneBit (w) ^ w));
            } else
            {
                k = k + Integer.rotateLeft (mix, mix & 31);
            }

            String key = (s == null ? "" : s.trim ()) + Integer.toHexString (31 & (Integer.rotateLeft (acc, 31) ^ k ^ mix));
            int c = out.containsKey (key) ? out.get (key) + 1 : 1;
            out.put (key, c);
            i++;
        }

        return out;
    }

    /**
     * Branches once on whether v rotated right by seed & 31 equals 15, then returns w ^
     * (rotateLeft(v, 21) + r), where w is acc ^ a.
     */
    public int mixPair (int a, int b)
    {
        int k = b ^ a ^ this.seed;
        int acc = 327514548 ^ Integer.bitCount (k);
        int v = (Integer.lowestOneBit (acc) ^ k) + k;
        int w = acc ^ a;
        int r;
        if (Integer.rotateRight (v, this.seed & 31) != 15)
        {
            r = v - this.seed;
            v = v - (w - r);
        } else
            r = acc - ((this.seed + w) * 193 - a * v);

        return w ^ Integer.rotateLeft (v, 21) + r;
    }

    /**
     * Splits the first 64 characters into consecutive pieces returned as an array, ending a piece
     * after a character when bit 0 of the mixed value is clear; joining the pieces restores those
     * characters in order.
     */
    public String[] splitWords (String text)
    {
        int k = this.seed;
        int acc = 327514268;
        int mix = Integer.bitCount (k) ^ 327514268;
        String src = text == null ? "" : text;
        int limit = Math.min (src.length (), 64);
        List<String> words = new ArrayList<String> ();
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            char ch = src.charAt (i);
            int t = acc + ((k + k) * 227 - Integer.rotateLeft (acc, this.seed & 31));
            // sel is two bits of t * k; 0 and 1 pick their own formulas, while 2 and 3 both use t
            // + k + ch.
            int sel = t * k & 3;
            int u;
            if (sel == 0)
                u = t + ((mix | mix) ^ mix & 185 ^ t - this.seed);
            else if (sel == 1)
                u = t - ((Integer.reverse (ch) ^ t) + (t << (this.seed & 31)));
            else
                u = t + (k + ch);

            acc = u ^ Integer.rotateRight (k, mix & 31);
            int w = mix + ((Integer.reverseBytes (mix) ^ acc) - (Integer.bitCount (mix) ^ k));
            mix = w ^ Integer.lowestOneBit (k) ^ w << (acc & 31);
            sb = sb.append (ch);
            if (((Integer.rotateLeft (acc, 4) - mix ^ k) & 1) == 0)
            {
                words.add (sb.toString ());
                sb = new StringBuilder ();
            }

            i++;
        }

        if (sb.length () > 0)
        {
            words.add (sb.toString ());
        }

        return words.toArray (new String[words.size ()]);
    }

    /**
     * Packs a long as digestRows does, but each row's first 16 cells are read from the rightmost
     * of them to the leftmost, and a cell value enters only through its low five bits v & 31, used
     * as a shift distance.
     */
    public long digestGrid (int[][] matrix)
    {
        int k = this.seed;
        int acc = 327514820;
        int mix = Integer.bitCount (k) ^ 327514820;
        int rows = matrix == null ? 0 : Math.min (matrix.length, 16);
        int row = 0;
        while (row < rows)
        {
            int[] cells = matrix[row];
            if (cells != null)
            {
                int cols = Math.min (cells.length, 16);
                int col = 0;
                while (col < cols)
                {
                    int v = matrix[row][cols - 1 - col];
                    int t = (this.seed | k) ^ k & 310;
                    int sh = v & 31;
                    int u = acc - (t ^ k << sh);
                    Integer.rotateRight (k, sh);
                    Integer.rotateLeft (u, this.seed & 31);
                    int j = 0;
                    // Four rounds fold seed ^ mix and u into k; the three rounds below then add to
                    // mix one of two terms chosen by a signed comparison.
                    while (j < 4)
                    {
                        k = k - ((this.seed ^ mix) + ((k | u) ^ k & 439));
                        j++;
                    }

                    j = 0;
                    while (j < 3)
                    {
                        mix = mix + (((k | this.seed) ^ k & 38) <= mix ? Integer.highestOneBit (this.seed) ^ u : u >> (j & 31));
                        j++;
                    }

                    int w = u - (k >> sh ^ ((k | this.seed) ^ k & 778));
                    int z = (k ^ this.seed) - (mix + w);
                    acc = w + ((z << sh) - (z >>> (w & 31)));
                    mix = k >>> (z & 31);
                    col++;
                }
            }

            row++;
        }

        long toggleMask = (long) (Integer.rotateLeft (acc, 26) - mix ^ k) << 32;
        long lowMask = acc & 4294967295L;
        return toggleMask ^ lowMask;
    }

    /**
     * Maps the first 64 characters, read from last to first, to as many printable characters 32 to
     * 95; sel picks one of four updates per character from (acc - mix) & 3.
     */
    public String scrambleText (String text)
    {
        int k = this.seed;
        int acc = 327514489;
        int mix = Integer.reverse (k) ^ 327514489;
        String src = text == null ? "" : text;
        int limit = Math.min (src.length (), 64);
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            char ch = src.charAt (limit - 1 - i);
            int t = k - acc * mix;
            acc = acc * this.seed ^ (mix ^ ch);
            int sel = acc - mix & 3;
            switch (sel)
            {
                case 0:
                    t = t + (acc + mix);
                    break;

                case 1:
                    acc = mix << (ch & 31) ^ t >>> (ch & 31);
                    break;

                case 2:
                    mix = mix - ((mix | this.seed) ^ mix & 549 ^ mix + acc);
                    break;

                default:
                    acc = acc + t * t;
                    break;
            }

            k = t ^ ((mix | this.seed) ^ mix & 121) + (Integer.reverseBytes (t) ^ mix);
            int code = ((Integer.rotateLeft (acc, 17) - mix ^ k) & 63) + 32;
            sb.append ((char) code);
            i++;
        }

        return sb.toString ();
    }

    /**
     * Maps each of the first 32 elements to an int, carrying state forward; k is rebuilt at every
     * step from mix and the element as (mix | v) ^ (mix & 165).
     */
    public int[] transformArray (int[] arr)
    {
        int k = this.seed;
        int acc = 327514784;
        int mix = Integer.reverseBytes (k) ^ 327514784;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            mix = mix - ((k + this.seed) * 823 ^ acc);
            k = (mix | v) ^ mix & 165;
            int sh = mix & 31;
            int t = acc + (k * k - Integer.rotateRight (k, sh));
            acc = t + ((mix + v) * 165 - (t + mix));
            int sel = Integer.rotateRight (k, sh) & 3;
            switch (sel)
            {
                case 0:
                    k = k ^ k * mix;
                    break;

                case 1:
                    k = k | mix;
                    k = k ^ (mix & 394);
                    break;

                case 2:
                    // mix - mix is zero, so this case clears acc before the output step.
                    acc = mix - mix;
                    break;

                default:
                    mix = mix - (v ^ k);
                    break;
            }

            out[i] = Integer.rotateLeft (acc, 24) - mix ^ k;
            i++;
        }

        return out;
    }

    /**
     * Mixes key with seed through a four-term array: terms[0] depends only on the constant,
     * terms[1] = k ^ key reduces to seed, terms[2] depends only on seed, and terms[3] on key and
     * the starting acc. Each term is folded into acc in order.
     */
    public int hashSeed (int key)
    {
        int[] terms = new int[4];
        int k = this.seed ^ key;
        int acc = Integer.bitCount (k) ^ 327514057;
        terms[0] = Integer.reverseBytes (327514057) ^ 327514057;
        terms[1] = k ^ key;
        terms[2] = 327514057 >> (this.seed & 31);
        terms[3] = (key + acc) * 95;
        int i = 0;
        while (i < 4)
        {
            int t = terms[i];
            acc = acc - ((k ^ t) - (Integer.reverse (t) ^ 327514057));
            i++;
        }

        Integer.rotateRight (acc, acc & 31);
        int u = acc - (Integer.reverseBytes (this.seed) ^ acc);
        int w = k + acc * k ^ ((u | this.seed) ^ u & 213) + (this.seed ^ u);
        // Parses as w ^ rotateLeft(u << (w & 31), 14) ^ u; the inner shift drops high bits before
        // the rotation.
        return w ^ Integer.rotateLeft (u << (w & 31), 14) ^ u;
    }

    /**
     * One-branch mix of x: the branch runs when k minus the constant, compared signed after
     * wraparound, is at most the constant. Since t ^ t is zero, u equals d = k - rev, and w is ((x
     * + u) * 177) ^ (t + acc) ^ acc.
     */
    public int mixValue (int x)
    {
        int k = this.seed ^ x;
        int rev = Integer.reverseBytes (k);
        int acc = rev ^ 327514058;
        if (k - 327514058 <= 327514058)
        {
            acc = acc + (327514058 - acc - (Integer.reverseBytes (acc) ^ 327514058));
            rev = (k ^ 327514058) - acc * 327514058;
        }

        int d = k - rev;
        int t = d * 327514058 ^ 327514058;
        int u = d ^ (t ^ t);
        int w = (x + u) * 177 ^ t + acc ^ acc;
        return u ^ Integer.rotateLeft (t, 19) + w;
    }

    /**
     * Hashes the first 64 characters of text into an int; the seed argument shadows the field and
     * is combined with it by xor. Null or empty text skips the loop and returns (rotateLeft(acc,
     * 10) - mix) ^ k from the starting values.
     */
    public int hashText (String text, int seed)
    {
        int k = seed ^ this.seed;
        int acc = 327514220;
        int mix = Integer.reverseBytes (k) ^ 327514220;
        String s = text == null ? "" : text;
        int limit = Math.min (s.length (), 64);
        int i = 0;
        while (i < limit)
        {
            int t = mix + mix - (s.charAt (i) ^ k);
            acc = Integer.reverse (this.seed) ^ mix ^ (t & 414 ^ (t | this.seed));
            // acc - acc is zero, so this step sets mix to lowestOneBit(k); k is not written inside
            // the loop.
            mix = mix ^ (acc - acc + (Integer.lowestOneBit (k) ^ mix));
            int j = 0;
            while (j < 3)
            {
                acc = acc ^ (mix + acc) * 795;
                j++;
            }

            i++;
        }

        return Integer.rotateLeft (acc, 10) - mix ^ k;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, with key xored into seed and k and acc
     * carried from byte to byte; a null input gives an empty array.
     */
    public byte[] mixBytes (byte[] input, int key)
    {
        int k = key ^ this.seed;
        int acc = Integer.reverse (k) ^ 327514038;
        int n = input == null ? 0 : Math.min (input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n)
        {
            byte v = input[i];
            int j = 0;
            while (j < 3)
            {
                // The test compares a rotated k with the constant as signed ints; the round number
                // j enters only on the second branch, through k ^ j.
                int t = Integer.rotateLeft (k, this.seed & 31) < 327514038 ? (this.seed + k) * 297 : acc + acc - (k ^ j);
                k = k ^ t;
                j++;
            }

            int d = acc - ((v ^ k) + (327514038 - acc));
            k = k ^ (d + d);
            // k - k is zero, so acc simply takes d for the next byte.
            acc = d - (k - k);
            // Only the low byte survives the cast, so only the low 8 bits of the rotated constant
            // affect the output.
            out[i] = (byte) (Integer.rotateLeft (327514038, 8) ^ k ^ acc);
            i++;
        }

        return out;
    }

    /**
     * Maps the first 64 characters, in order, to printable characters 32 to 95; v absorbs each
     * character bit-reversed, and d = k - ch carries it into k.
     */
    public String encodeChars (String text)
    {
        int k = this.seed;
        int v = 327514173 ^ Integer.bitCount (k);
        String s = text == null ? "" : text;
        int limit = Math.min (s.length (), 64);
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            char ch = s.charAt (i);
            v = v ^ Integer.reverse (ch);
            int d = k - ch;
            int r = k ^ (v ^ d);
            Integer.rotateLeft (r, d & 31);
            Integer.rotateRight (d, this.seed & 31);
            int j = 0;
            while (j < 4)
            {
                v = v ^ (Integer.highestOneBit (r) ^ r);
                j++;
            }

            k = r ^ Integer.rotateLeft (v, v & 31) - d * d;
            // A signed comparison of reverse(v) ^ v with d chooses between replacing d by an
            // unsigned shift of v and mixing ch into k.
            if ((Integer.reverse (v) ^ v) < d)
            {
                Integer.highestOneBit (v);
                d = v >>> (k & 31);
            } else
                k = k ^ (ch * k ^ ((d | v) ^ d & 216));

            int code = ((Integer.rotateLeft (d, 31) + v ^ k) & 63) + 32;
            sb.append ((char) code);
            i++;
        }

        return sb.toString ();
    }

    /**
     * Derives one int per element for the first 32 elements and sorts the derived values with the
     * same insertion sort as sortInts, ascending or, with descending true, descending; the input
     * array is only read.
     */
    public int[] sortCopy (int[] arr, boolean descending)
    {
        int k = this.seed;
        Integer.reverse (k);
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        int[] out = new int[n];
        int acc = 327514910;
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            int t = (k ^ k) + (k + acc) * 195;
            int u = t - (k * t + (k - v));
            acc = acc - ((k | k) ^ k & 502);
            int j = 0;
            while (j < 3)
            {
                // Three rounds: acc absorbs (k + u) * 211 and k adds itself shifted left by seed &
                // 31, so with seed & 31 = 0 k doubles each round.
                acc = acc - (k + u) * 211;
                k = k + (k << (this.seed & 31));
                j++;
            }

            int w = u + ((acc << (this.seed & 31)) + (u << (acc & 31)));
            out[i] = Integer.rotateLeft (acc, 15) + w ^ k;
            i++;
        }

        // insertion sort
        i = 1;
        // Same insertion sort as in sortInts: entries greater than key (smaller when descending)
        // move right one slot, then key fills the gap.
        while (i < n)
        {
            int key = out[i];
            int j = i - 1;
            while (j >= 0)
            {
                if (descending ? out[j] < key : out[j] > key)
                {
                    out[j + 1] = out[j];
                    j--;
                } else
                {
                    break;
                }
            }

            out[j + 1] = key;
            i++;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by an integer factor from 1 to 128 and divides by |mix|
     * + 1, which is at least 1, so no division by zero occurs. The low 32 bits of each value's
     * IEEE bit pattern steer one branch of the state update. NaN stays NaN and infinities keep
     * their sign, since the factor is positive and the divisor finite.
     */
    public double[] scaleDoubles (double[] arr)
    {
        int k = this.seed;
        int acc = 327514334;
        int mix = Integer.reverse (k) ^ 327514334;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n)
        {
            double v = arr[i];
            long bits = Double.doubleToLongBits (v);
            // The cast keeps the low 32 bits of the bit pattern, which for 1.0 are all zero.
            int m = (int) bits;
            int t = k - (this.seed + mix - Integer.rotateLeft (mix, k & 31));
            int u = t ^ acc - t;
            if (acc - mix > m)
            {
                int w = u + (acc >> (acc & 31));
                u = w - Integer.rotateLeft (mix, w & 31);
            } else
            {
                mix = mix + (u >>> (u & 31));
            }

            k = u + (u - u + (mix + acc));
            mix = mix - (Integer.reverseBytes (this.seed) ^ k ^ ((mix | acc) ^ mix & 349));
            acc = acc - (Integer.rotateLeft (acc, this.seed & 31) ^ (Integer.highestOneBit (mix) ^ acc));
            if (k + mix <= 1)
            {
                k = k - ((k >>> (this.seed & 31)) - Integer.rotateRight (acc, acc & 31));
            } else
            {
                acc = acc ^ (mix - this.seed ^ (mix ^ mix));
            }

            double factor = ((Integer.rotateLeft (acc, 1) - mix ^ k) & 127) + 1.0;
            // mix is widened to double before Math.abs, so even Integer.MIN_VALUE gives
            // 2147483648.0. Example: v = 2.0, factor 3 and mix = -4 give 2.0 * 3 / 5 = 1.2.
            double blend = v * factor / (Math.abs ((double) mix) + 1.0);
            out[i] = blend;
            i++;
        }

        return out;
    }

    /**
     * Like cumulativeSums but subtracting: out[i] is the negation of the wrapped 64-bit sum of the
     * blended values of elements 0 through i, so out[0] is the negated first blended value.
     */
    public long[] accumulate (int[] arr)
    {
        int k = this.seed;
        int acc = 327514823;
        int mix = Integer.bitCount (k) ^ 327514823;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            int t = (this.seed + acc) * 217;
            int sh = acc & 31;
            int u = k << sh ^ t;
            int w = acc ^ (u ^ v) - Integer.rotateRight (mix, sh);
            int it = 3;
            // --it > 0 decrements before testing, so with it = 3 the do-while body runs three
            // times.
            do
            {
                u = u + w * u - mix * w;
            } while (--it > 0);

            int round = 0;
            while (round < 3)
            {
                u = u - (mix ^ w);
                mix = (u + round) * 593;
                round++;
            }

            acc = w << (w & 31) ^ ((u | w) ^ u & 735);
            k = u - ((Integer.lowestOneBit (v) ^ u) + (acc + acc) * 309);
            long hi = (long) (Integer.rotateLeft (acc, 21) - mix ^ k) << 32;
            long lo = acc & 4294967295L;
            long blended = hi ^ lo;
            sum = sum - blended;
            out[i] = sum;
            i++;
        }

        return out;
    }

    /**
     * Produces one int for each of the first 32 positions of arr, carrying k, acc and mix from
     * position to position; a null array gives an empty result.
     */
    public int[] mixInts (int[] arr)
    {
        int k = this.seed;
        int acc = 327515003;
        int mix = Integer.reverse (k) ^ 327515003;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            int t = acc - ((mix >> (this.seed & 31)) + acc * k);
            k = k - (mix + k - (k + this.seed) * 177);
            mix = mix ^ (Integer.reverse (this.seed) ^ k);
            int j = 2;
            while (j-- > 0)
            {
                // (t | t) is t, so each pass subtracts t ^ (t & 734), which is t with the bits of
                // 734 cleared.
                t = t - ((t | t) ^ t & 734);
            }

            acc = t - (k >> (k & 31));
            out[i] = Integer.rotateLeft (acc, 25) - mix ^ k;
            i++;
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and groups them into segments, so joining
     * the returned array gives those characters reversed; "abc" comes back as pieces of "cba". A
     * segment ends when bit 2 of the mixed value is clear.
     */
    public String[] splitSegments (String text)
    {
        int k = this.seed;
        int acc = 327514875;
        int mix = Integer.bitCount (k) ^ 327514875;
        String src = text == null ? "" : text;
        int limit = Math.min (src.length (), 64);
        List<String> seg = new ArrayList<String> ();
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            char ch = src.charAt (limit - 1 - i);
            int t = 0;
            // k - (lowestOneBit(k) ^ k) leaves lowestOneBit(k): for k = 12, 12 ^ 4 = 8 and 12 - 8
            // = 4. The second pass keeps that value, so k holds a single set bit, or zero, before
            // each character's mixing.
            while (t < 2)
            {
                k = k - (Integer.lowestOneBit (k) ^ k);
                t++;
            }

            mix = mix + (mix ^ ch ^ (k ^ acc));
            int sh = mix & 31;
            int u = k - (Integer.rotateLeft (acc, sh) - (acc << (k & 31)));
            int sel = Integer.rotateRight (mix, sh) & 3;
            switch (sel)
            {
                case 0:
                    mix = acc >>> sh;
                    break;

                case 1:
                    u = (acc + ch) * 991 - mix * mix;
                    break;

                case 2:
                    mix = mix ^ (Integer.reverse (acc) ^ acc);
                    break;

                case 3:
                    mix = mix ^ Integer.lowestOneBit (mix);
                    break;

                default:
                    acc = acc - ((this.seed | mix) ^ mix & 910);
                    break;
            }

            k = u - (Integer.lowestOneBit (u) ^ acc);
            sb = sb.append (ch);
            boolean cut = ((Integer.rotateLeft (acc, 25) - mix ^ k) & 4) == 0;
            if (cut)
            {
                seg.add (sb.toString ());
                sb = new StringBuilder ();
            }

            i++;
        }

        if (sb.length () > 0)
        {
            seg.add (sb.toString ());
        }

        return seg.toArray (new String[seg.size ()]);
    }

    /**
     * Produces as many values as the seed argument, clamped to 0 through 64, so a zero or negative
     * argument gives an empty list and 100 gives 64 values. The argument also starts the state
     * through k = seed ^ this.seed; the field is written as this.seed because the parameter
     * shadows it.
     */
    public List<Long> generateSequence (int seed)
    {
        int k = seed ^ this.seed;
        int acc = 327514917;
        int mix = Integer.reverse (k) ^ 327514917;
        List<Long> out = new ArrayList<Long> ();
        int n = Math.min (64, Math.max (0, seed));
        int i = 0;
        while (i < n)
        {
            // t counts down from n - 1 to 0 and enters the state through d = k + t.
            int t = n - 1 - i;
            int rot = Integer.rotateLeft (mix, this.seed & 31);
            mix = mix ^ Integer.highestOneBit (mix) ^ rot;
            int u = acc + (Integer.rotateRight (acc, acc & 31) ^ k * acc);
            if (((u | this.seed) ^ u & 779) != k)
                u = u - (this.seed * mix ^ ((k | u) ^ k & 832));
            else
            {
                int prev = mix - this.seed;
                mix++;
                mix = mix ^ prev;
            }

            int w = u ^ Integer.rotateLeft (u, mix & 31);
            k = k - ((k | w) ^ k & 799);
            acc = w ^ (w ^ w) + mix * mix;
            int d = k + t;
            // d & 3 is 0 to 3, and the default handles 3.
            switch (d & 3)
            {
                case 0:
                    k = k >>> (acc & 31);
                    break;

                case 1:
                    mix = mix - (((k | acc) ^ k & 264) - ((mix | k) ^ mix & 664));
                    break;

                case 2:
                    k = k ^ ((this.seed + mix) * 939 + (t + mix) * 309);
                    break;

                default:
                    mix = mix ^ d;
                    break;
            }

            // Each element packs the mixed int into the high 32 bits and acc into the low 32 bits.
            long hi = (long) (Integer.rotateLeft (acc, 2) - mix ^ k) << 32;
            long lo = acc & 4294967295L;
            long blended = hi ^ lo;
            out.add (Long.valueOf (blended));
            i++;
        }

        return out;
    }

    /**
     * Like splitSegments: pieces of the first 64 characters taken from last to first, so joining
     * the array yields them reversed; a piece ends when bit 2 of the mixed value is clear.
     */
    public String[] splitParts (String text)
    {
        int k = this.seed;
        int acc = 327514190;
        int mix = Integer.reverseBytes (k) ^ 327514190;
        String src = text == null ? "" : text;
        int limit = Math.min (src.length (), 64);
        List<String> parts = new ArrayList<String> ();
        StringBuilder sb = new StringBuilder ();
        int i = 0;
        while (i < limit)
        {
            char ch = src.charAt (limit - 1 - i);
            k = k - (acc + mix);
            int t = 3;
            // The body sees t = 2, 1, 0, whose bit counts 1, 1 and 0 are xored with mix before the
            // comparison with 7.
            while (t-- > 0)
            {
                if ((Integer.bitCount (t) ^ mix) != 7)
                    mix = (acc + ch) * 155 ^ (Integer.highestOneBit (k) ^ k);
                else
                    acc = acc + (Integer.rotateLeft (acc, acc & 31) - Integer.rotateRight (k, this.seed & 31));

            }

            int u = mix ^ k >> (mix & 31);
            mix = (u ^ (u ^ ch)) + (acc * ch - (Integer.highestOneBit (acc) ^ k));
            sb = sb.append (ch);
            boolean cut = ((Integer.rotateLeft (acc, 9) ^ k ^ mix) & 4) == 0;
            if (cut)
            {
                parts.add (sb.toString ());
                sb = new StringBuilder ();
            }

            i++;
        }

        if (sb.length () > 0)
        {
            parts.add (sb.toString ());
        }

        return parts.toArray (new String[parts.size ()]);
    }

    /**
     * Hashes the first 64 characters with the seed argument xored into the field; null or empty
     * text returns rotateLeft(acc, 30) ^ k ^ mix from the starting values.
     */
    public int hashWithSeed (String text, int seed)
    {
        int k = seed ^ this.seed;
        int acc = 327514105;
        int mix = Integer.reverseBytes (k) ^ 327514105;
        String s = text == null ? "" : text;
        int limit = Math.min (s.length (), 64);
        int i = 0;
        while (i < limit)
        {
            char ch = s.charAt (i);
            acc = acc ^ k * acc;
            k = (acc | mix) ^ acc & 410;
            mix = (mix ^ ((this.seed | mix) ^ mix & 825 ^ ((acc | acc) ^ acc & 77)) ^ Integer.reverseBytes (ch)) - (acc - acc);
            int j = 4;
            // Four rounds with j = 3, 2, 1, 0 inside the body; the branch depends on whether
            // highestOneBit(seed) ^ k equals 16, and only the second branch uses j.
            while (j-- > 0)
            {
                if ((Integer.highestOneBit (this.seed) ^ k) != 16)
                    k = mix - ch + Integer.rotateRight (mix, this.seed & 31);
                else
                    k = k - (Integer.reverse (j) ^ acc);
            }

            i++;
        }

        return Integer.rotateLeft (acc, 30) ^ k ^ mix;
    }

    /**
     * Groups the first 64 characters, read from last to first, into chunks returned in a list;
     * joining them yields those characters reversed, and a chunk ends only when the low three bits
     * of the mixed value are all clear.
     */
    public List<String> chunkText (String text)
    {
        int k = this.seed;
        Integer.reverse (k);
        String s = text == null ? "" : text;
        int limit = Math.min (s.length (), 64);
        List<String> out = new ArrayList<String> ();
        StringBuilder sb = new StringBuilder ();
        int acc = 327514992;
        int i = 0;
        while (i < limit)
        {
            // terms is rebuilt per character from t, acc and k, and the loop uses each term only
            // through its low five bits, as the shift distance applied to t.
            int[] terms = new int[4];
            char ch = s.charAt (limit - 1 - i);
            int t = k + ch - (this.seed + acc);
            terms[0] = k ^ t;
            int sh = acc & 31;
            terms[1] = acc >> sh;
            terms[2] = (acc + k) * 859;
            int sh2 = t & 31;
            terms[3] = Integer.rotateRight (t, sh2);
            int j = 0;
            while (j < 4)
            {
                k = k ^ (((acc | k) ^ acc & 533) - (t >> (terms[j] & 31)));
                j++;
            }

            int u = (k << sh) - (acc << sh2);
            k = u ^ (acc >>> (u & 31) ^ (acc ^ Integer.bitCount (this.seed)));
            acc = t >>> sh2;
            j = 0;
            while (j < 2)
            {
                k = k + (k + k - (t ^ k));
                t = t + (k - acc ^ acc + k);
                j++;
            }

            sb = sb.append (ch);
            boolean cut = ((Integer.rotateLeft (acc, 11) ^ k ^ t) & 7) == 0;
            if (cut)
            {
                out.add (sb.toString ());
                sb = new StringBuilder ();
            }

            i++;
        }

        if (sb.length () > 0)
        {
            out.add (sb.toString ());
        }

        return out;
    }

    /**
     * Same shape as foldWide: the gcd of two derived positive longs xored with a sign-extended
     * int, base ^ (rotateLeft(acc, 24) - tail). Two rounds choose by a signed comparison of the
     * wrapped acc * acc with base, and three more rounds stir mix.
     */
    public long foldLong (int x, int y)
    {
        int base = x ^ y ^ this.seed;
        int k = Integer.bitCount (base) ^ 327514455;
        int acc = 327514455 - (base ^ x);
        int mix = k + (Integer.bitCount (x) ^ acc);
        int i = 0;
        while (i < 2)
        {
            if (acc * acc < base)
                acc = ((acc | acc) ^ acc & 353) + ((acc | base) ^ base & 179);
            else
                mix = mix ^ (mix - acc);

            i++;
        }

        i = 0;
        while (i < 3)
        {
            mix = mix + ((mix ^ acc) + (Integer.bitCount (mix) ^ base)) - ((acc | base) ^ acc & 710);
            i++;
        }

        int tail = mix + ((this.seed + base) * 559 ^ mix << (base & 31));
        // Both gcd operands are at least 1 because the absolute values are taken as longs and 1 is
        // added; x = -5 with base & 255 = 0 gives first = 6.
        long first = Math.abs ((long) x) + (base & 255) + 1L;
        long second = Math.abs ((long) y) + (acc & 255) + 1L;
        long temp;
        // Euclid's algorithm: first ends as the gcd
        while (second != 0)
        {
            temp = first;
            first = second;
            second = temp % second;
        }

        return first ^ (base ^ Integer.rotateLeft (acc, 24) - tail);
    }

    /**
     * x and y meet in base = y ^ x ^ seed, while x also enters alone through shifted and tail.
     * Four rounds update mix from itself and seed and add (constant | mix) ^ 8 to tail, and the
     * result xors tail, mix and a rotated constant.
     */
    public int mixPairs (int x, int y)
    {
        int base = y ^ x ^ this.seed;
        int k = Integer.reverseBytes (base) ^ 327514988;
        // k ^ k is zero, so acc = k - (base ^ k).
        int acc = k - (k ^ k ^ (base ^ k));
        int mix = acc ^ ((acc | 327514988) ^ acc & 292) + ((base | 327514988) ^ base & 342);
        int shifted = base + (327514988 + x ^ Integer.rotateRight (327514988, this.seed & 31));
        int tail = x ^ 327514988 ^ (this.seed ^ 327514988) ^ shifted;
        int i = 0;
        while (i < 4)
        {
            mix = mix - ((mix + this.seed) * 317 - Integer.rotateLeft (mix, this.seed & 31));
            tail = tail + ((327514988 | mix) ^ 8);
            i++;
        }

        return tail ^ Integer.rotateLeft (327514988, 3) ^ mix;
    }

    /**
     * Running totals that subtract: out[i] is the negation of the wrapped 64-bit sum of the
     * blended values of elements 0 through i; a null array gives an empty result.
     */
    public long[] runningTotals (int[] arr)
    {
        int k = this.seed;
        int acc = 327514143;
        int mix = Integer.bitCount (k) ^ 327514143;
        int n = arr == null ? 0 : Math.min (arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        int i = 0;
        while (i < n)
        {
            int v = arr[i];
            int t = k - (k + mix) * 447;
            int u = t - ((t + t) * 813 - (t ^ acc));
            // An arithmetic right shift makes this true exactly when u is positive and acc & 31 is
            // nonzero; negative or zero u, or a zero shift, takes the else branch.
            if (u >> (acc & 31) < u)
            {
                int w = mix + (acc - v + (mix - acc));
                mix = w * u + (w ^ Integer.reverseBytes (acc));
            } else
            {
                acc = Integer.rotateRight (acc, v & 31);
            }

            k = u ^ (v + mix ^ acc * u);
            acc = acc - (k ^ acc);
            long hi = (long) (Integer.rotateLeft (acc, 4) + mix ^ k) << 32;
            long lo = acc & 4294967295L;
            long blended = hi ^ lo;
            sum = sum - blended;
            out[i] = sum;
            i++;
        }

        return out;
    }

    /**
     * Builds a salt by calling mixInt on a new HashMixer13 with the seed argument, then mixes the
     * salt with this.seed; the argument shadows the field.
     */
    public int encodeWith (int seed)
    {
        int salt = new HashMixer13 ().mixInt (seed);
        int k = this.seed ^ salt;
        int acc = Integer.reverse (k) ^ 327514943;
        acc = acc - (k * this.seed + (this.seed + 327514943));
        int t = acc ^ (acc + salt) * 133;
        Integer.lowestOneBit (salt);
        int i = 0;
        while (i < 3)
        {
            // Each round subtracts k shifted by t & 31; if t & 31 is 0 the first round sets k to k
            // - k = 0 and it stays 0.
            k = k - (k << (t & 31));
            i++;
        }

        int u = Integer.reverse (327514943) ^ t;
        return Integer.rotateLeft ((this.seed + k) * 889, 17) - (t + (u - (k + this.seed))) ^ k;
    }

    /**
     * Mixes x with seed; four rounds either lower rev by acc shifted right by seed & 31 or add to
     * k, depending on whether rev >>> (acc & 31) equals 8, and the result is acc ^
     * (rotateLeft(rev, 17) - k).
     */
    public int finalMix (int x)
    {
        int y = x ^ this.seed;
        int k = 327514191 ^ Integer.reverse (y);
        int rev = Integer.reverse (k);
        int t = y + (y + k ^ (this.seed ^ k));
        int u = t + (Integer.reverseBytes (t) ^ k);
        int acc = u + (Integer.reverseBytes (u) ^ k ^ (Integer.lowestOneBit (rev) ^ rev));
        int i = 0;
        while (i < 4)
        {
            if (rev >>> (acc & 31) != 8)
                rev = rev - (acc >> (this.seed & 31));
            else
                k = k + ((Integer.bitCount (acc) ^ acc) + (rev >>> (this.seed & 31)));

            i++;
        }

        return acc ^ Integer.rotateLeft (rev, 17) - k;
    }
}
