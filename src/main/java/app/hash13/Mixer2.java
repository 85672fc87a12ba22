/*
 * Provides a set of independent, deterministic routines that turn ints, longs, doubles, strings,
 * arrays and maps into hash values, derived int arrays, scaled doubles, printable strings, chunk
 * lists and bucket counts. Most methods start a few local int accumulators from the seed field and
 * a fixed constant. They walk their input once, capped at 16, 32 or 64 elements, and stir each
 * element into the accumulators before reading the result out of them. No method writes seed or
 * stamp, so calls may come in any order and repeat with identical results, while assigning a new
 * seed changes later outputs. A null array, string or map argument is read as empty instead of
 * raising an exception.
 */
package app.hash13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer2
{
    /**
     * The one value the methods share. Java uses only the low five bits of an int shift or
     * rotation distance, so where seed supplies a distance only those bits matter. The full value
     * still enters additions, XORs and products. Assigning it affects later calls only, not
     * results already returned.
     */
    public int seed = 0x8E4B1;
    /**
     * Final, so it is set once by the constructor and cannot be reassigned afterwards.
     */
    public final long stamp;

    public Mixer2()
    {
        stamp = 0x8FF0E07L;
    }

    /**
     * Returns min(64, max(0, count)) longs, so count -5 gives an empty list and count 100 gives 64
     * entries. count also enters acc1 through seed ^ count, so the first entries for count 64 and
     * count 100 need not match.
     */
    public List<Long> hashSequence(int count)
    {
        int acc1 = seed ^ count;
        int acc2 = Integer.reverse(acc1) ^ 0x8FF1071;
        int acc3 = 0x8FF1071;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++)
        {
            // Java's & binds tighter than ^, so the subtracted term is (acc1 | acc2) XOR (acc1 &
            // 0x141). The same grouping holds wherever the a | b ^ a & mask pattern appears in
            // this class.
            acc3 += acc3 - acc1 - ((acc1 | acc2) ^ acc1 & 0x141);
            int t = acc2 - seed + (acc3 + acc1);
            // The distance cycles 0 to 31 with the index, and the mask keeps it usable for the
            // left shift in case 1, so i = 33 shifts by 1.
            int shift = i & 0x1f;
            int u = acc1 + (t - seed + Integer.rotateRight(acc1, shift));
            acc1 = u - (t + seed);
            acc2 = acc1 * acc3 ^ (acc1 ^ i);
            // The low two bits of acc3, rotated by seed's low five bits, pick one of four extra
            // disturbances. Cases 0 and 1 change acc3, and case 2 and the default for value 3
            // change acc1.
            switch (Integer.rotateRight(acc3, seed & 0x1f) & 3)
            {
                case 0:
                    acc3 -= (acc2 + acc2) * 599 + (acc1 - acc2);
                    break;
                case 1:
                    acc3 += seed + acc3 + (acc2 << shift);
                    break;
                case 2:
                    acc1 ^= acc3 * acc3;
                    break;
                default:
                    acc1 += (acc2 | i) ^ acc2 & 0x1fa;
            }
            // Two more rounds fold acc1 and the index into acc2, then fold acc2 and seed into
            // acc3, so the packed value depends on this step's position.
            for (int k = 0; k < 2; k++)
            {
                acc2 = ((acc2 | acc1) ^ acc1 & 0x2c6) - (acc1 - i);
                acc3 += seed ^ acc2;
            }
            // Packs two halves: the upper 32 bits hold the rotated mix of the three accumulators
            // and the lower 32 bits hold acc3 read as unsigned. The mask matters when acc3 is
            // negative. (long) -1 is sixty-four one bits and would flip the whole upper half
            // through the XOR, while the masked value is 0x00000000FFFFFFFF.
            long value = ((long) (Integer.rotateLeft(acc3, 8) ^ acc1 ^ acc2) << 32) ^ (acc3 & 0xFFFFFFFFL);
            out.add(value);
        }
        return out;
    }

    /**
     * Runs a mixing walk over the first min(values.length, 32) entries and compares each step's
     * checksum with target. idx is overwritten on every hit, so the result is the last matching
     * position, or -1 when nothing matches or values is null or empty. The state carries forward,
     * so the checksum at position i depends on every entry up to i, not only on values[i].
     */
    public int indexOfHash(int[] values, int target)
    {
        int mix1 = seed ^ target;
        int mix2 = Integer.reverseBytes(mix1) ^ 0x8FF0F9C;
        int mix3 = 0x8FF0F9C;
        int idx = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++)
        {
            int val = values[i];
            // h is computed from the old mix1, mix2 and mix3 before any of them changes. It then
            // feeds both the mix2 and mix3 updates, so moving this line below them would change
            // every checksum.
            int h = mix3 + ((mix1 >>> (mix3 & 0x1f)) + (mix2 ^ seed));
            mix2 -= h ^ mix1 ^ mix1 - val;
            mix3 = h - (((val | mix2) ^ mix2 & 0x17b) + (h - mix2));
            int sel = mix3 ^ mix2;
            // The low two bits of mix3 ^ mix2 pick which accumulator gets an extra disturbance:
            // mix1 for 0, mix3 for 1 and 2, and mix2 for 3.
            switch (sel & 3)
            {
                case 0:
                    mix1 ^= mix1 << (mix1 & 0x1f) ^ ((mix2 | seed) ^ mix2 & 0x8e);
                    break;
                case 1:
                    mix3 = mix3 ^ mix1 ^ (mix3 + mix1) * 661;
                    break;
                case 2:
                    mix3 -= seed + mix1 - Integer.rotateLeft(mix3, mix2 & 0x1f);
                    break;
                case 3:
                    mix2 += (mix1 + mix3) * 969;
                    break;
                default:
                    mix3 -= sel - (mix2 << (mix1 & 0x1f));
            }
            for (int j = 0; j < 4; j++)
            {
                // mix1 - mix1 is zero in int arithmetic, so this tests whether mix2 is positive.
                // The first branch changes only mix3, so once mix2 is positive the remaining
                // rounds all take it. Only the else branch can move mix2 across zero.
                if (mix1 - mix1 < mix2)
                {
                    mix3 += Integer.rotateRight(mix3, mix3 & 0x1f);
                }
                else
                {
                    mix2 += Integer.rotateLeft(mix1, seed & 0x1f) - (mix1 ^ mix2);
                }
            }
            // The shift distance comes from mix3's low five bits. A distance of 0 simply doubles
            // mix1.
            mix1 += mix1 << (mix3 & 0x1f);
            // Subtraction binds tighter than XOR, so this is (rotateLeft(mix3, 4) - mix2) ^ mix1.
            int checksum = Integer.rotateLeft(mix3, 4) - mix2 ^ mix1;
            // The scan keeps going after a hit, so a later match replaces an earlier one.
            if (checksum == target) idx = i;
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters over 8 counters. Each character picks one bucket from the
     * mixed state and adds a weight of 1 to 4. The counts therefore sum to between limit and 4 *
     * limit, and a null or empty text returns eight zeros.
     */
    public int[] bucketCounts(String text)
    {
        int acc = seed;
        int acc2 = Integer.reverse(acc) ^ 0x8FF1199;
        int acc3 = 0x8FF1199;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        final int buckets = 8;
        int[] counts = new int[buckets];
        for (int i = 0; i < limit; i++)
        {
            int c = data.charAt(i);
            // Because & binds looser than -, the whole difference is masked to a distance of 0 to
            // 31. The shift is arithmetic, so a negative acc3 stays negative.
            int shifted = acc3 >> (acc - ((Integer.bitCount(seed) ^ acc) + (acc ^ acc3)) & 0x1f);
            acc3 = shifted + (c + acc2) * 447;
            int scaled = acc2 * 103;
            acc2 ^= acc2 - seed;
            acc = scaled - (Integer.bitCount(acc2) ^ acc2);
            int hash = Integer.rotateLeft(acc3, 19) + acc2 ^ acc;
            // Clearing the sign bit keeps the remainder between 0 and 7. For hash = -3 the masked
            // value is 2147483645, and 2147483645 % 8 = 5, whereas -3 % 8 is -3, which is not a
            // valid index.
            int bucket = (hash & Integer.MAX_VALUE) % buckets;
            // The weight is acc2's low two bits plus one, so an acc2 ending in binary 10 adds 3 to
            // the chosen bucket.
            counts[bucket] += (acc2 & 0x3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and cuts that reversed stream wherever v
     * has bits 1 and 2 clear. Any leftover characters form one final chunk. Joining the chunks
     * gives the reversed prefix: "abc" is read as c, b, a. A null or empty text gives an empty
     * array.
     */
    public String[] splitChunks(String text)
    {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x8FF0E76;
        int hh = 0x8FF0E76;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++)
        {
            int c = data.charAt(limit - 1 - i);
            // An unsigned shift by the character's low five bits, so 'a' (97, low bits 1) halves
            // acc as an unsigned number.
            acc >>>= c & 0x1f;
            for (int j = 0; j < 3; j++)
            {
                // When acc is 0 the product also equals acc, so the else branch runs, and it
                // subtracts 0 & 0x140, which is zero.
                if (seed * acc != acc)
                {
                    h ^= (h + h) * 229 ^ h - c;
                }
                else
                {
                    acc -= (acc | acc) ^ acc & 0x140;
                }
            }
            // Shift and & bind tighter than ^, so three terms are XORed: (seed | h), h & 0x5d, and
            // the rotation of hh by its own low five bits.
            h += (seed | h) ^ h & 0x5d ^ Integer.rotateLeft(hh, hh & 0x1f);
            int t = hh ^ (acc ^ hh ^ hh - hh);
            hh = t - (((t | c) ^ t & 0x264) + (h ^ t));
            current.append((char) c);
            int v = Integer.rotateLeft(hh, 22) ^ h ^ acc;
            // A cut happens when bits 1 and 2 of v are both clear. v ending in binary 000 or 001
            // cuts, while 010 or 110 does not.
            if ((v & 6) == 0)
            {
                // A fresh builder empties the next chunk. The stored string is already a separate
                // copy made by toString.
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Each chunk has at least one character, because the character is appended before the cut
        // test and this flush runs only for a non-empty builder.
        if (current.length() > 0)
        {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Fills out with one derived int for each of the first min(values.length, 32) positions, then
     * sorts them ascending, or descending when descending is true. The input array is only read,
     * and a null or empty input returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending)
    {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x8FF0F4F;
        int v = 0x8FF0F4F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int val = values[i];
            // Multiplication binds tighter than &, so the case is (seed * h) & 3. h changes at the
            // end of each element, so different elements can take different cases.
            switch (seed * h & 3)
            {
                case 0:
                    k = h + h;
                    break;
                case 1:
                    Integer.lowestOneBit(k);
                    break;
                case 2:
                    break;
                default:
                    k -= h ^ v;
            }
            int mix = k * v;
            for (int r = 0; r < 2; r++)
            {
                mix += Integer.rotateLeft(k, k & 0x1f) - Integer.rotateRight(v, v & 0x1f);
                v -= mix ^ k ^ (v + v) * 609;
            }
            v -= (k + mix) * 383 - (k + v) * 583;
            // mix ^ mix is zero, so h becomes mix, and the next element's switch keys on it.
            h = mix - (mix ^ mix);
            // Parsed as (rotateLeft(v, 20) + k) ^ h.
            out[i] = Integer.rotateLeft(v, 20) + k ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++)
        {
            // Each pass finds the extreme value among positions i to n-1 and swaps it into
            // position i. With n at most 32, this takes at most 32 * 31 / 2 = 496 comparisons.
            int bestIdx = i;
            for (int j = i + 1; j < n; j++)
            {
                if (descending)
                {
                    // The comparison is strict, so the earliest of equal values stays the best
                    // candidate, and ties cause no swap.
                    if (out[j] > out[bestIdx]) bestIdx = j;
                }
                else
                {
                    if (out[j] < out[bestIdx]) bestIdx = j;
                }
            }
            // When the extreme value already sits at i, the swap is skipped.
            if (bestIdx != i)
            {
                int tmp = out[i];
                out[i] = out[bestIdx];
                out[bestIdx] = tmp;
            }
        }
        return out;
    }

    /**
     * Starts from foldInt of v, computed by a newly built app.hash55.Mixer2, then mixes that
     * result with seed and collapses the words derived from it into one int. The folded value h is
     * used both as data and, through h & 0x1f, as a shift distance.
     */
    public int digestInt(int v)
    {
        int h = new app.hash55.Mixer2().foldInt(v);
        int acc = seed ^ h;
        int mix = Integer.bitCount(acc) ^ 0x8FF0F36;
        int aux = 0x8FF0F36 ^ mix + acc - (mix - acc);
        for (int i = 4; i > 0; i--)
        {
            if ((aux + mix) <= 29)
            {
                acc += mix - mix;
            }
            else
            {
                acc ^= aux - seed;
            }
        }
        int shift = mix & 0x1f;
        int t = aux - ((aux ^ aux) + (acc << shift));
        // acc << (h & 0x1f) shifts by the folded input's low five bits, so two inputs with the
        // same fold but different seeds still differ through Integer.reverse(seed).
        int u = t - ((Integer.reverse(seed) ^ t) - (acc << (h & 0x1f)));
        int w = acc + (Integer.rotateRight(u, shift) ^ ((u | u) ^ u & 0x393));
        // Shifts bind tighter than ^, so mix << (seed & 0x1f) is computed first, then XORed with
        // w, with u rotated by 22, and with mix itself.
        return mix << (seed & 0x1f) ^ w ^ Integer.rotateLeft(u, 22) ^ mix;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces wherever chk has its low two bits clear.
     * Joining the list gives back that prefix, and each piece is non-empty. A null or empty text
     * gives an empty list.
     */
    public List<String> splitWords(String text)
    {
        int seedVal = seed;
        int acc1 = 0x8FF107D;
        int acc2 = Integer.reverseBytes(seedVal) ^ 0x8FF107D;
        String data = text == null ? "" : text;
        int n = Math.min(data.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            int ch = (int)data.charAt(i);
            for (int k = 0; k < 4; k++)
            {
                int shift = acc2 & 0x1F;
                // acc2 does not change inside this loop, so shift is the same in all four rounds,
                // and only acc1 moves.
                if (acc2 >>> shift == acc1)
                {
                    acc1 ^= seedVal >>> shift;
                }
                else
                {
                    // seedVal holds a copy of seed, so this subtracts twice the seed from acc1
                    // after shifting it right by the round number.
                    acc1 = (acc1 >>> (k & 0x1F)) - (seed + seedVal);
                }
            }
            // By precedence this is acc2 ^ ((acc2 - acc2) - (seedVal - acc2)), which reduces to
            // acc2 ^ (acc2 - seedVal).
            int x = acc2 ^ acc2 - acc2 - (seedVal - acc2);
            int y = acc1 + ((seed + x) * 409 + Integer.rotateLeft(x, x & 0x1F));
            int mix = x ^ (seedVal ^ ch ^ (y + y) * 31);
            acc2 = mix + ((mix | y) ^ mix & 0x19a ^ y * mix);
            for (int k = 4; k > 0; k--)
            {
                // The product is re-checked each round with the updated y, so y can drop by the
                // character code up to four times. With 'a' that is at most 388.
                if (y * acc2 > 14)
                {
                    y -= ch;
                }
                else
                {
                    acc2 += Integer.bitCount(seed) ^ acc2 ^ ((seed | acc2) ^ acc2 & 0x360);
                }
            }
            acc1 = acc2 * acc2;
            cur.append((char) ch);
            // Parsed as (rotateLeft(acc1, 19) + acc2) ^ seedVal.
            int chk = Integer.rotateLeft(acc1, 19) + acc2 ^ seedVal;
            if ((chk & 3) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row into one long. A null mat yields the packed
     * starting state, null rows are skipped, and ragged rows work because each row uses its own
     * length.
     */
    public long hashMatrix(int[][] mat)
    {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x8FF10A5;
        int h3 = 0x8FF10A5;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++)
            {
                // Columns are read from the capped end backward. For a 20-wide row, cols is 16, so
                // indexes 15 down to 0 are visited and columns 16 to 19 never count.
                int val = mat[r][cols - 1 - c];
                // Runs with t = 2, 1 and 0. In the last round sum * t is zero, so h2 becomes sum
                // minus the h1/h3 mask term.
                for (int t = 2; t >= 0; t--)
                {
                    int sum = h2 + h3 * h3;
                    h2 = sum - (sum * t ^ ((h1 | h3) ^ h1 & 0x377));
                }
                h2 = h2 - h3 - (h3 - val);
                h1 ^= h1 + val;
                h3 -= val + h1;
            }
        }
        // Packs the rotated mix into the upper 32 bits and h3, read as unsigned, into the lower 32
        // bits. The mask keeps a negative h3 from flipping the upper half.
        return ((long) (Integer.rotateLeft(h3, 20) ^ h1 ^ h2) << 32) ^ (h3 & 0xffffffffL);
    }

    /**
     * Copies input into a new insertion-ordered map, following the input's iteration order. Each
     * key becomes prefix + key + a hex suffix taken from a running state that also folds in the
     * key's hashCode. String.valueOf turns a null key or value into "null". A null input returns
     * an empty map and a null prefix counts as "". If two renamed keys coincide, the later put
     * replaces the earlier value.
     */
    public Map<String,String> prefixKeys(Map<String,String> input, String prefix)
    {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x8FF1102;
        int u = 0x8FF1102;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : input.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.bitCount(s);
            Integer.rotateLeft(t, t & 0x1F);
            for (int i = 0; i < 4; i++)
            {
                // u is fixed during these four rounds, so s is repeatedly grown by (u + s) * 421,
                // and its new value carries into the next entry.
                s += (u + s) * 421;
            }
            u = (t + t) * 507 ^ (s ^ h);
            // An arithmetic shift by the low five bits of the key's hash. A hash whose low five
            // bits are 0 leaves t equal to u.
            t = u >> (h & 0x1F);
            s = seed + u;
            // toHexString prints lowercase digits without leading zeros and shows negatives as
            // eight two's-complement digits, so -1 becomes "ffffffff". The suffix depends on
            // earlier entries, so reordering the input changes the new keys.
            String newK = pre + k + Integer.toHexString(Integer.rotateLeft(u, 9) - t ^ s);
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks up to 32 positions, from index n-1 down to 0, updating the h, z and x accumulators at
     * each step, then packs them into one long. A null or empty array returns the packed starting
     * state.
     */
    public long hashLongs(long[] values)
    {
        int h = seed;
        int z = Integer.bitCount(h) ^ 0x8FF11DD;
        int x = 0x8FF11DD;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long lv = values[n - 1 - i];
            int t;
            // Both branches assign t, which must be set before y is derived. The first branch also
            // rewrites h.
            if (x >> (h & 0x1F) == z)
            {
                h -= z - h ^ h + x;
                t = Integer.reverseBytes(x) ^ z;
            }
            else
            {
                t = (x + x) * 919;
            }
            int y = x ^ t;
            z = (z ^ y) + (y << (y & 0x1F));
            x = y - (y ^ h);
            for (int r = 0; r < 2; r++)
            {
                z ^= z;
                h = z >>> (r & 0x1F);
            }
        }
        // Packs (rotateLeft(x, 28) + z) ^ h into the upper half and x, read as unsigned, into the
        // lower half.
        return ((long) (Integer.rotateLeft(x, 28) + z ^ h) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Builds one derived int per position from values[i] and the running h, k and t state, then
     * sorts with the same selection pass as sortInts. The output length is min(values.length, 32),
     * and the input is not modified.
     */
    public int[] sortIntsCopy(int[] values, boolean descending)
    {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x8FF0F3D;
        int t = 0x8FF0F3D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int val = values[i];
            // Parsed as t ^ ((k + val) * 67 + rotateRight(h, t & 0x1F)), so each input value
            // enters through k + val.
            int m = t ^ (k + val) * 67 + Integer.rotateRight(h, t & 0x1F);
            for (int r = 0; r < 3; r++)
            {
                // m does not change in this loop, so all three rounds take the same branch. Either
                // h grows by the val-dependent term three times, or k shrinks three times.
                if (m >> (m & 0x1F) < 17)
                {
                    h += (h + k) * 843 - m * val;
                }
                else
                {
                    k -= (k >>> (h & 0x1F)) + (k + h) * 745;
                }
            }
            // The ternary uses highestOneBit(k) ^ h only when sel is 1, and h + k for 2 and 3. The
            // else branch, used for 0, folds in the reversed input value.
            int sel = (k + k) * 835 & 3;
            if (sel != 0)
            {
                k -= sel != 1 ? h + k : Integer.highestOneBit(k) ^ h;
            }
            else
            {
                k -= (k >> (seed & 0x1F)) - (Integer.reverse(val) ^ k);
            }
            int w = m + (Integer.reverse(h) ^ m);
            t = w + (Integer.reverse(seed) ^ w);
            // Parsed as (rotateLeft(t, 28) + k) ^ h.
            out[i] = Integer.rotateLeft(t, 28) + k ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++)
        {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++)
            {
                if (descending)
                {
                    if (out[j] > out[bestIdx]) bestIdx = j;
                }
                else
                {
                    if (out[j] < out[bestIdx]) bestIdx = j;
                }
            }
            if (bestIdx != i)
            {
                int tmp = out[i];
                out[i] = out[bestIdx];
                out[bestIdx] = tmp;
            }
        }
        return out;
    }

    /**
     * Returns the same number of entries as hashSequence, 0 to 64. Here h2 is seeded through
     * reverseBytes, and the rotation distance is step = limit - 1 - i, which counts down. For
     * count 3, the three entries rotate by 2, 1 and 0.
     */
    public List<Long> hashSequenceAlt(int count)
    {
        int h1 = seed ^ count;
        int h2 = Integer.reverseBytes(h1) ^ 0x8FF0F0C;
        int h3 = 0x8FF0F0C;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++)
        {
            int step = limit - 1 - i;
            for (int r = 0; r < 2; r++)
            {
                // Parsed as (h1 - h3) ^ (h2 << (h2 & 0x1F)), then XORed into h1.
                h1 ^= h1 - h3 ^ h2 << (h2 & 0x1F);
                h3 ^= (h2 | h3) ^ h2 & 0x2de;
            }
            h2 += (Integer.bitCount(h3) ^ h2) + Integer.rotateRight(h2, step & 0x1F);
            h3 -= h3 << (h1 & 0x1F) ^ h2 >> (h3 & 0x1F);
            // h1's previous bits survive only as their count of ones, 0 to 32, XORed with h3.
            h1 = Integer.bitCount(h1) ^ h3;
            long val = ((long) (Integer.rotateLeft(h3, 14) + h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor (k + 1) / (|b| + 1), where k is
     * 0 to 127 and comes from the state. The sign is kept, zero stays zero, NaN stays NaN and
     * infinities stay infinite. For example, b = 3 and k = 7 multiply by 8 / 4 = 2.
     */
    public double[] scaleDoubles(double[] values)
    {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x8FF0EC5;
        int c = 0x8FF0EC5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. 1.0 and 2.0 differ only
            // in their upper bits, so both give key 0.
            int key = (int)Double.doubleToLongBits(values[i]);
            int e = b + ((c + a) * 361 + (c - key));
            int d = c + (a * seed - ((seed | c) ^ c & 0x192));
            int f = e + (Integer.lowestOneBit(d) ^ a);
            // The sign of f * d compared with d chooses how b is rebuilt. b then sets the divisor
            // for this element.
            if (f * d <= d)
            {
                b = f - Integer.rotateRight(a, f & 0x1F);
            }
            else
            {
                b = f + (d ^ f);
            }
            c = a >>> (seed & 0x1F);
            // The product with k + 1 is taken before the division, so a value near
            // Double.MAX_VALUE can become infinite even when the factor is below 1.
            out[i] = values[i] * (((Integer.rotateLeft(c, 14) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Produces one int per position, up to 32. Each output depends on the current value and,
     * through a, b and c, on every earlier one.
     */
    public int[] mixInts(int[] values)
    {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x8FF0E1D;
        int c = 0x8FF0E1D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int val = values[i];
            int d = a - (a * val - ((a | b) ^ a & 0x272));
            // c ^ c is zero, so e starts each element equal to c.
            int e = c + (c ^ c);
            a = d - (val + d) * 365;
            if ((Integer.lowestOneBit(a) ^ b) != 25)
            {
                e += Integer.lowestOneBit(e) ^ e ^ (seed ^ e);
            }
            else
            {
                a ^= (b | b) ^ b & 0x2b9;
            }
            for (int j = 0; j < 4; j++)
            {
                // The round index j serves only as the comparison bound. Once e * a exceeds it, b
                // keeps growing by b * a.
                if ((e * a) <= j) e = b - e + (a ^ b);
                else b += b * a;
            }
            c = e * e - (e + e) * 545;
            out[i] = Integer.rotateLeft(c, 4) - b ^ a;
        }
        return out;
    }

    /**
     * Returns prefix sums: out[i] adds up the packed longs for positions 0 to i, with long
     * addition wrapping on overflow. out[i] - out[i-1] recovers element i's own contribution, so
     * contributions 5 and 7 give 5 and 12.
     */
    public long[] runningHashes(int[] values)
    {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x8FF1067;
        int c = 0x8FF1067;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++)
        {
            int val = values[i];
            // reverseBytes swaps the value's four bytes before mixing, so 0x00000001 enters as
            // 0x01000000.
            a -= Integer.reverseBytes(val) ^ a;
            b -= a + seed + (b - c);
            c -= seed ^ c;
            for (int j = 4; j > 0; j--)
            {
                // a and b do not change in this loop, so the subtracted term is constant and c
                // drops by four times it.
                c -= (a | b) ^ a & 0x2EF;
            }
            acc += ((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character between ' ' (32) and '_' (95). The
     * output length is min(text.length(), 64), and each output character depends on its input
     * character and on every character before it.
     */
    public String encodePrintable(String text)
    {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x8FF0E48;
        int c = 0x8FF0E48;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            int ch = (int) s.charAt(i);
            int d;
            // The second path shifts b left by the character's low five bits, so 'a' (97) shifts
            // by 1.
            if ((b - a) != c)
            {
                b += ((a | seed) ^ a & 0x3c7) + (b ^ seed);
                d = b - seed - (a >>> (ch & 0x1F));
            }
            else
            {
                d = a - (b << (ch & 0x1F));
            }
            int e = b + b * d;
            b = d >> (e & 0x1F) ^ Integer.rotateRight(c, d & 0x1F);
            a = d + (ch + d);
            c += Integer.rotateLeft(c, seed & 0x1F) ^ (a ^ a);
            int v = (Integer.rotateLeft(c, 22) ^ a ^ b) & 0x3F;
            // v is 0 to 63, so v + 32 is 32 to 95. For example, v = 0 yields a space and v = 63
            // yields '_'.
            sb.append((char)(v + 32));
        }
        return sb.toString();
    }

    /**
     * Follows the same contract as scaleDoubles: each of the first 32 values is multiplied by a
     * positive (k + 1) / (|b| + 1), with k from 0 to 127. The low 32 bits of each value's bit
     * pattern drive the state.
     */
    public double[] normalizeDoubles(double[] values)
    {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x8FF0FDB;
        int c = 0x8FF0FDB;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            int key = (int)Double.doubleToLongBits(values[i]);
            b += c + b - c * b;
            a ^= b + c ^ (seed + c) * 199;
            int d = c * b + (b + key) * 379;
            // lowestOneBit(a) ^ a clears a's lowest set bit, and the low two bits of what remains
            // choose the update.
            switch ((Integer.lowestOneBit(a) ^ a) & 0x3)
            {
                case 0:
                    d += (key | d) ^ d & 0x3d8;
                    break;
                case 1:
                    b = d * a + (b << (key & 0x1F));
                    break;
                default:
                    a ^= a << (key & 0x1F);
                    break;
            }
            c = d + (Integer.highestOneBit(b) ^ d) ^ (b + a) * 255;
            // The state for this element is final before scaling, and the same factor rules as
            // scaleDoubles apply.
            out[i] = values[i] * (((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds derived ints like the other sort helpers, then orders them by insertion sort,
     * ascending or descending. The output length is min(values.length, 32), and the input is only
     * read.
     */
    public int[] insertionSortInts(int[] values, boolean descending)
    {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x8FF0FA2;
        int h3 = 0x8FF0FA2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int val = values[i];
            int d = h2 ^ ((h3 | val) ^ h3 & 0x33b);
            // d ^ h1 picks the case from its low two bits. The default covers values 2 and 3.
            switch ((d ^ h1) & 3)
            {
                case 0:
                    h1 = (d | h3) ^ d & 0x179;
                    break;
                case 1:
                    d = d << (d & 0x1F) ^ seed * h1;
                    break;
                default:
                    h1 = h1 + d ^ Integer.rotateRight(h1, d & 0x1F);
            }
            for (int j = 3; j > 0; j--)
            {
                h1 -= Integer.rotateRight(h3, d & 0x1F) ^ ((seed | h1) ^ h1 & 0x2ad);
                d = (h1 + h1) * 257 + (h1 >> (h3 & 0x1F));
            }
            h2 = d + (((d | h1) ^ d & 0x26e) - (val + d) * 941);
            h3 -= h2 ^ h2;
            out[i] = Integer.rotateLeft(h3, 22) + h2 ^ h1;
        }
        // Each out[i] becomes key, and earlier elements that are larger (ascending) or smaller
        // (descending) shift one slot right until the key's place opens. With n at most 32, the
        // worst case is 496 shifts.
        for (int i = 1; i < n; i++)
        {
            int key = out[i];
            int j2 = i - 1;
            while (j2 >= 0)
            {
                // The comparisons are strict, so the shifting stops at an equal element, and equal
                // values keep their relative order.
                boolean shouldMove = descending ? out[j2] < key : out[j2] > key;
                if (!shouldMove) break;
                out[j2 + 1] = out[j2];
                j2--;
            }
            // j2 + 1 is the slot left open by the shifts. It is 0 when the key is the new extreme,
            // because j2 has run down to -1.
            out[j2 + 1] = key;
        }
        return out;
    }

    /**
     * Cumulative in the same way as runningHashes: out[i] sums the packed longs of positions 0 to
     * i with wrapping long addition.
     */
    public long[] prefixHashes(int[] values)
    {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x8FF1167;
        int c = 0x8FF1167;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++)
        {
            int val = values[i];
            int d = b ^ (Integer.lowestOneBit(b) ^ c);
            for (int j = 0; j < 4; j++)
            {
                // a is fixed in this loop, and a + a == a holds only for a = 0. The first branch
                // sets d to a. The else branch reduces to c = d ^ j, so after four rounds c equals
                // d ^ 3.
                if (a + a == a)
                {
                    d ^= d ^ a;
                }
                else
                {
                    c = c ^ j ^ (d ^ c);
                }
            }
            a += (a | c) ^ a & 0x110;
            b = (seed | a) ^ a & 0x324;
            for (int k = 2; k > 0; k--)
            {
                // Multiplication happens before the comparison. The first branch reshapes a, and
                // the other adds b + a into c.
                if ((a + c) * 217 < b)
                {
                    a ^= (a + b) * 169 + (b >>> (c & 0x1F));
                }
                else
                {
                    c += b + a;
                }
            }
            acc += ((long)(Integer.rotateLeft(c, 22) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, wherever chk has bits 1 and 2
     * clear. Every chunk is non-empty, and joining them restores the prefix.
     */
    public String[] chunkString(String text)
    {
        int acc = seed;
        int acc2 = Integer.reverseBytes(acc) ^ 0x8FF0F24;
        int acc3 = 0x8FF0F24;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++)
        {
            int ch = (int) s.charAt(i);
            acc3 = acc3 + acc2 - (acc + ch);
            for (int k = 0; k < 2; k++)
            {
                int prod = acc3 * acc2;
                acc3 = acc3 ^ Integer.highestOneBit(acc2) ^ prod;
                // acc2 - (acc2 + acc) is -acc, and acc is fixed here, so after both rounds acc2
                // equals -acc.
                acc2 -= acc2 + acc;
            }
            // Parsed as (acc ^ (seed + acc)) + 2 * acc3.
            acc = (acc ^ seed + acc) + (acc3 + acc3);
            cur.append((char) ch);
            int chk = Integer.rotateLeft(acc3, 24) + acc2 ^ acc;
            if ((chk & 6) == 0)
            {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Uses the same scaling contract as scaleDoubles, with the factor's b role played by acc2 and
     * key as the low 32 bits of the value's bit pattern.
     */
    public double[] mapDoubles(double[] values)
    {
        int acc = seed;
        int acc2 = Integer.reverseBytes(acc) ^ 0x8FF0F21;
        int acc3 = 0x8FF0F21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            int key = (int)Double.doubleToLongBits(values[i]);
            // Parsed as acc2 - ((acc | key) ^ (acc & 0x1ac) ^ rotateRight(acc2, key & 0x1F)).
            int t = acc2 - ((acc | key) ^ acc & 0x1ac ^ Integer.rotateRight(acc2, key & 0x1F));
            int u = acc ^ (t ^ acc) + (t >> (t & 0x1F));
            for (int j = 0; j < 2; j++)
            {
                if ((acc3 * u) < u)
                {
                    acc3 = u << (acc3 & 0x1F) ^ t * t;
                }
                else
                {
                    t = ((seed | t) ^ t & 0xe) + ((t | acc3) ^ acc3 & 0x35a);
                }
            }
            int w = t + ((acc3 + t) * 85 + (acc3 - key));
            acc2 = w + Integer.rotateRight(u, w & 0x1F);
            // The low two bits of acc2 ^ key choose which of u, acc2 or acc3 gets an extra update
            // before acc is recomputed.
            switch ((acc2 ^ key) & 0x3)
            {
                case 0:
                    u ^= (acc3 >>> (seed & 0x1F)) + (acc2 ^ acc3);
                    break;
                case 1:
                    acc2 = Integer.bitCount(key) ^ u;
                    break;
                case 2:
                    acc3 += u + acc2;
                    break;
                case 3:
                    u -= ((acc2 | acc2) ^ acc2 & 0x276) + (u + acc3) * 705;
                    break;
                default:
                    u -= u ^ u;
                    break;
            }
            // Parsed as u ^ ((u + acc2) - (seed ^ acc2)).
            acc = u ^ u + acc2 - (seed ^ acc2);
            out[i] = values[i] * (((Integer.rotateLeft(acc3, 18) - acc2 ^ acc) & 0x7F) + 1.0) / (Math.abs((double) acc2) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts a token whenever chk is zero, that
     * is, when bits 1 and 2 of the mixed value are clear. The leftover characters form one final
     * token.
     */
    public String[] splitTokens(String text)
    {
        int a = 0x8FF1078;
        int b = Integer.bitCount(seed) ^ 0x8FF1078;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++)
        {
            int ch = (int) s.charAt(limit - 1 - i);
            a += b;
            int d = b - seed;
            int e = b ^ (d + a) * 687 - Integer.rotateRight(b, seed & 0x1F);
            b = e - (d + e);
            // Runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--)
            {
                if (b + b != a)
                {
                    d = b + a + (b >>> (d & 0x1F));
                }
                else
                {
                    b -= (b ^ b) - a * a;
                }
            }
            // Four rounds, each using the updated a and b, and d held fixed.
            for (int k = 4; k > 0; k--)
            {
                b ^= seed ^ a ^ d - a;
                a += Integer.rotateLeft(a, d & 0x1F) ^ Integer.rotateLeft(b, b & 0x1F);
            }
            cur.append((char) ch);
            int chk = (Integer.rotateLeft(a, 14) + b ^ d) & 0x6;
            if (chk == 0)
            {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Builds two positive longs from |a| and |b| plus small state-derived offsets, takes their
     * greatest common divisor, and XORs it with mixed state. Long arithmetic makes Math.abs of
     * Integer.MIN_VALUE give 2147483648 rather than a negative value.
     */
    public long pairHash(int a, int b)
    {
        int s1 = a ^ b ^ seed;
        int rev = Integer.reverse(s1);
        int s2 = rev ^ 0x8FF10C6;
        int s3 = 0x8FF10C6 + (Integer.rotateRight(0x8FF10C6, s2 & 0x1F) + rev);
        int s4 = s3 >>> (s1 & 0x1F);
        for (int i = 3; i > 0; i--)
        {
            if (seed + s3 == s2)
            {
                s2 += Integer.rotateLeft(s3, a & 0x1F) - Integer.rotateRight(s3, s4 & 0x1F);
            }
            else
            {
                s4 += s4 * s3 + (s2 + s3);
            }
        }
        int s5 = s3 ^ s3 - seed + s4 * s4;
        // The offsets range from 1 to 256, so both operands are at least 1, the loop ends and left
        // is at least 1. For example, a = 4 with s4 & 0xFF = 1 gives 6, and b = 6 with s5 & 0xFF =
        // 2 gives 9. Then 6 % 9 = 6, 9 % 6 = 3 and 6 % 3 = 0, leaving 3.
        long left = Math.abs((long) a) + (s4 & 0xFF) + 1L;
        long right = Math.abs((long) b) + (s5 & 0xFF) + 1L;
        // Euclid's algorithm: left ends up as the greatest common divisor
        while (right != 0L)
        {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int on the right is sign-extended when XORed with the long, so a negative mix flips
        // the upper 32 bits of the result.
        return left ^ (s4 ^ Integer.rotateLeft(s5, 31) + s2);
    }

    public int hashInt(int v)
    {
        // tmp holds two intermediates, b * c and b - v, and the loop below folds each of them into
        // c.
        int[] tmp = new int[2];
        int x = seed ^ v;
        int z = Integer.reverse(x) ^ 0x8FF0F55;
        int y = Integer.rotateLeft(z, x & 0x1F) ^ z;
        int a = y + v;
        int b = (y ^ Integer.bitCount(0)) + a * a;
        int c = 0x8FF0F55 + (0x8FF0F55 + v ^ (b ^ a));
        tmp[0] = b * c;
        tmp[1] = b - v;
        for (int i = 0; i < 2; i++)
        {
            // Each round adds (tmp[i] | b) ^ (b & 0x3c2) to c.
            c += (tmp[i] | b) ^ b & 0x3c2;
        }
        // Shifts, then + and -, bind before ^, so the result is (rotateLeft(c, 9) + (b - (seed +
        // b) * 403)) ^ (a - ((b | seed) ^ (b & 0x311))).
        return Integer.rotateLeft(c, 9) + (b - (seed + b) * 403) ^ a - ((b | seed) ^ b & 0x311);
    }

    /**
     * Emits one character between ' ' and '_' for each of the first 64 input positions. Output
     * position i corresponds to input position len-1-i, and the output length equals
     * min(text.length(), 64).
     */
    public String hashString(String text)
    {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x8FF102B;
        int c = 0x8FF102B;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            int ch = (int) s.charAt(len - 1 - i);
            int d = a + (b + a) * 537;
            int e = b ^ c >> (b & 0x1F);
            a = d + (d * e + (d + c) * 187);
            // Parsed as c += ((a | a) ^ (a & 0x224)) - (e ^ bitCount(a)).
            c += ((a | a) ^ a & 0x224) - (e ^ Integer.bitCount(a));
            Integer.rotateRight(a, ch & 0x1F);
            b = c + a;
            // The value is masked to 0 to 63 and shifted into the printable range 32 to 95.
            int v = ((Integer.rotateLeft(c, 23) ^ a ^ b) & 0x3F) + 32;
            out.append((char) v);
        }
        return out.toString();
    }

    /**
     * Multiplies each of the first 32 values by a positive (k + 1) / (|b| + 1) taken from the a, b
     * and c state, which advances once per position.
     */
    public double[] scaleByHash(double[] values)
    {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x8FF1173;
        int c = 0x8FF1173;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            Double.doubleToLongBits(values[i]);
            c -= (b | a) ^ b & 0x370;
            int d = a * seed;
            for (int j = 0; j < 3; j++)
            {
                // c is fixed during these three rounds, and each shift uses the low five bits of b
                // as b changes.
                b += c >> (b & 0x1F);
            }
            a = seed + d - (Integer.lowestOneBit(d) ^ b);
            out[i] = values[i] * (((Integer.rotateLeft(c, 18) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. x also re-enters through the c += a - x updates.
     */
    public int combineInts(int x, int y)
    {
        int a = x ^ y ^ seed;
        int b = 0x8FF113B ^ Integer.reverse(a);
        int c = b;
        for (int i = 0; i < 3; i++)
        {
            // b does not change in this loop, so the test (b ^ i) == 8 can hold for at most one
            // round. The other rounds add a - x to c.
            if ((b ^ i) == 8) a = (c >>> (c & 0x1F)) + (Integer.reverseBytes(a) ^ b);
            else c += a - x;
        }
        int d = seed ^ b;
        for (int j = 1; j > 0; j--)
        {
            int k = j - 1;
            // Runs once, with k = 0. b + b is 0 only for b = 0 or Integer.MIN_VALUE. Otherwise d
            // becomes d ^ -d, so d = 4 turns into 4 ^ -4 = -8.
            if (b + b == k) b = (b + d) * 895;
            else d ^= d - d - (d ^ k);
        }
        // Parsed as rotateLeft(d, 18) ^ a ^ (b + (b - d)).
        return Integer.rotateLeft(d, 18) ^ a ^ b + (b - d);
    }

    /**
     * Splits the first 64 characters, in order, wherever v is even. Every piece is non-empty, and
     * joining them restores the prefix.
     */
    public String[] splitLines(String text)
    {
        int acc = seed;
        int acc2 = Integer.bitCount(acc) ^ 0x8FF1137;
        int acc3 = 0x8FF1137;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++)
        {
            int ch = (int) s.charAt(i);
            int t = acc3 + ((acc3 + acc3) * 227 - (acc + acc) * 275);
            int u = acc ^ ((acc | seed) ^ acc & 0x261) - (t ^ seed);
            int w = u + (acc2 >>> (seed & 0x1F) ^ (Integer.bitCount(u) ^ acc2));
            // t - (t + t) is -t.
            acc3 = t - (t + t);
            for (int j = 0; j < 4; j++)
            {
                // w + acc3 is fixed here, so acc2 grows by four times (w + acc3) * 933.
                acc2 += (w + acc3) * 933;
            }
            acc = w - (Integer.lowestOneBit(seed) ^ w);
            cur.append((char) ch);
            int v = Integer.rotateLeft(acc3, 26) ^ acc ^ acc2;
            if ((v & 1) == 0)
            {
                lines.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lines.add(cur.toString());
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Produces one int per position, up to 32. Each value enters only as a rotation distance for
     * b.
     */
    public int[] transformInts(int[] values)
    {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x8FF1069;
        int c = 0x8FF1069;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int val = values[i];
            b ^= Integer.reverse(c) ^ c;
            int d = c ^ (b ^ c) + (c >>> (a & 0x1F));
            // Rotates by the value's low five bits, so a value of 33 rotates b by 1.
            int r = Integer.rotateRight(b, val & 0x1F);
            for (int k = 1; k > 0; k--)
            {
                int e = r + (d >>> (seed & 0x1F));
                r = e ^ ((e | b) ^ e & 0xb4);
            }
            c = d + (r + b) * 679;
            a = r ^ (c ^ b);
            out[i] = Integer.rotateLeft(c, 18) ^ a ^ b;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 5 counters. b is set before the loop and never
     * reassigned, so every character adds the same weight, (b & 3) + 1, and the counts sum to
     * limit times that weight.
     */
    public int[] histogram(String text)
    {
        int b = Integer.reverse(seed) ^ 0x8FF0E2C;
        int c = 0x8FF0E2C;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        final int bins = 5;
        int[] counts = new int[bins];
        for (int i = 0; i < limit; i++)
        {
            int ch = (int) s.charAt(i);
            int d = b - c;
            int mix;
            // The first branch also adds seed * b to d, so the case chosen changes both mix and d.
            if (c * ch > 1)
            {
                mix = d ^ seed;
                d += seed * b;
            }
            else
            {
                mix = Integer.lowestOneBit(ch) ^ c ^ c;
            }
            for (int j = 0; j < 4; j++)
            {
                if ((b + mix) * 857 == mix)
                {
                    mix += b - d;
                }
                else
                {
                    mix ^= ((d | d) ^ d & 0x33a) - (b ^ mix);
                }
            }
            c = Integer.rotateRight(d, seed & 0x1F) + (b + b) * 779 ^ mix + (d - ch - (b >>> (mix & 0x1F)));
            int e = d + ((Integer.reverse(d) ^ b) + (d + c) * 511);
            // Clearing the sign bit keeps the bucket between 0 and 4 for any hash.
            int bucket = ((Integer.rotateLeft(c, 2) + b ^ e) & 0x7FFFFFFF) % bins;
            counts[bucket] += (b & 3) + 1;
        }
        return counts;
    }

    public long hashLongArray(long[] values)
    {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x8FF11A2;
        int k3 = 0x8FF11A2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long lv = values[i];
            // Folds the long by XORing its halves and keeping the low 32 bits: 0x0000000100000002
            // becomes 2 ^ 1 = 3.
            int h = (int) (lv ^ (lv >>> 32));
            int t = k2 - ((k1 | seed) ^ k1 & 0x3a9);
            int u = k1 - (k1 + k1) * 639;
            k2 = t ^ u + t;
            k1 = u + ((k3 ^ seed) + (k3 >>> (k2 & 0x1F)));
            int w;
            // Parsed as ((k3 | k2) ^ (k3 & 0x118)) >= 14. Either branch sets w, which k3 needs at
            // the end of the step.
            if (((k3 | k2) ^ k3 & 0x118) >= 14)
            {
                w = k3 ^ (seed + k3 ^ k3 - k2);
                k1 -= Integer.rotateRight(k2, h & 0x1F) ^ ((w | k2) ^ w & 0xd9);
            }
            else
            {
                w = k3 ^ (Integer.rotateRight(k1, seed & 0x1F) ^ (k1 ^ k3));
            }
            if (w * seed >= 22)
            {
                w -= (k1 | w) ^ k1 & 0x1e;
            }
            else
            {
                k2 = (k1 | seed) ^ k1 & 0x318;
            }
            k3 = w + seed;
        }
        return ((long) (Integer.rotateLeft(k3, 20) ^ k1 ^ k2) << 32) ^ (k3 & 0xffffffffL);
    }

    /**
     * Reads the first 64 characters from last to first and cuts a piece whenever the low three
     * bits of over are zero. The leftover characters form one final piece.
     */
    public String[] splitBySeparator(String text)
    {
        int h = seed;
        int h1 = Integer.bitCount(h) ^ 0x8FF111D;
        int sep = 0x8FF111D;
        String s3 = text == null ? "" : text;
        int lim = Math.min(s3.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++)
        {
            int ch = (int) s3.charAt(lim - 1 - i);
            int d = h - h * sep;
            sep = sep + seed + (h1 + d) * 861;
            h = d + (d + seed + (Integer.reverseBytes(seed) ^ d));
            switch ((h ^ sep) & 3)
            {
                case 0:
                    h1 ^= (seed + h) * 31 - Integer.rotateLeft(h1, ch & 0x1F);
                    break;
                case 1:
                    h ^= h1 ^ ch;
                    break;
                default:
                    h1 -= (h1 | sep) ^ h1 & 0xd7;
            }
            // The shift by seed's low five bits happens before the comparison. The first branch
            // rewrites h, and the second folds the character into sep.
            if (h << (seed & 0x1F) > 20)
            {
                h = (h ^ (sep ^ h)) - sep * h1;
            }
            else
            {
                sep ^= h * ch;
            }
            // append returns the same builder, so this assignment leaves b unchanged.
            b = b.append((char) ch);
            int over = Integer.rotateLeft(sep, 20) ^ h ^ h1;
            if ((over & 0x7) == 0)
            {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Walks up to 32 longs from the last to the first. Each long is folded to an int by XORing its
     * halves, and that int steers the k and l updates.
     */
    public long foldLongs(long[] values)
    {
        int acc = seed;
        int k = Integer.reverseBytes(acc) ^ 0x8FF107B;
        int l = 0x8FF107B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long lv = values[n - 1 - i];
            int folded = (int) (lv ^ (lv >>> 32));
            for (int j = 3; j > 0; j--)
            {
                if (Integer.rotateRight(l, seed & 0x1F) == k)
                {
                    k += acc ^ l;
                }
                else
                {
                    acc += (acc | j) ^ acc & 0x3be;
                }
            }
            int t = l ^ (k << (k & 0x1F)) - (acc + acc) * 865;
            // (t + folded) * 327 may overflow, and the comparison uses the wrapped int.
            if ((t + folded) * 327 > folded)
            {
                t -= (seed | acc) ^ acc & 0x15c ^ t - seed;
                k = (t + folded) * 825 + (k ^ Integer.bitCount(acc));
            }
            else
            {
                k ^= t * acc + (acc ^ folded);
            }
            int u = t + (folded ^ k);
            l = u ^ (Integer.rotateRight(k, acc & 0x1F) ^ (Integer.reverseBytes(u) ^ k));
        }
        return ((long)(Integer.rotateLeft(l, 20) - k ^ acc) << 32) ^ (l & 0xFFFFFFFFL);
    }

    /**
     * Walks up to 32 longs from the last to the first. Each folded value enters c at the end of
     * its step.
     */
    public long rollingHash(long[] values)
    {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x8FF0FC0;
        int c = 0x8FF0FC0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long lv = values[n - 1 - i];
            int folded = (int) (lv ^ (lv >>> 32));
            // Three rounds with j = 2, 1, 0, whose bit counts are 1, 1 and 0.
            for (int j = 2; j >= 0; j--)
            {
                if ((Integer.bitCount(j) ^ b) >= j)
                {
                    // An arithmetic shift, so a negative b stays negative, and a distance of 0
                    // leaves b as it is.
                    b >>= a & 0x1F;
                }
                else
                {
                    a -= Integer.rotateLeft(a, seed & 0x1F);
                }
            }
            if (((a | 1) ^ a & 0x194) >= 7)
            {
                b = ((c | a) ^ c & 0xe6) - Integer.rotateRight(b, seed & 0x1F);
            }
            else
            {
                a -= (seed | c) ^ c & 0x64;
            }
            int d = b ^ Integer.rotateLeft(b, b & 0x1F);
            int e = a - (c + d);
            a = e + (e + d);
            // Parsed as d ^ (d + d).
            b = d ^ d + d;
            c -= b - folded ^ ((a | c) ^ a & 0x31a);
        }
        return ((long)(Integer.rotateLeft(c, 22) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Produces one int per position of values, up to 32, from the h, g and f state. That state
     * advances once per position.
     */
    public int[] shuffleInts(int[] values)
    {
        int h = seed;
        int g = Integer.reverseBytes(h) ^ 0x8FF0EA6;
        int f = 0x8FF0EA6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++)
        {
            int val = values[i];
            f -= Integer.rotateRight(h, g & 0x1F);
            int d = (g + h) * 813;
            int e = d + (d >>> (seed & 0x1F) ^ (Integer.lowestOneBit(f) ^ h));
            g = e + (seed * e + (Integer.bitCount(e) ^ e));
            for (int j = 3; j > 0; j--)
            {
                f ^= g << (f & 0x1F);
                // An arithmetic shift by seed's low five bits, applied three times. When those
                // bits equal 17, g moves 51 places over the three rounds and ends as 0 or -1.
                g >>= seed & 0x1F;
            }
            res[i] = Integer.rotateLeft(f, 9) - g ^ h;
        }
        return res;
    }

    /**
     * Returns min(64, max(0, n)) longs, like hashSequence. n also enters the state through seed ^
     * n.
     */
    public List<Long> hashRange(int n)
    {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x8FF0E29;
        int z = 0x8FF0E29;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++)
        {
            for (int j = 1; j >= 0; j--)
            {
                if ((y + j) * 563 >= 15)
                {
                    y -= z << (i & 0x1F);
                }
                else
                {
                    y ^= Integer.rotateRight(z, j & 0x1F) - (y + x);
                }
            }
            int v = (x ^ (Integer.rotateRight(x, y & 0x1F) ^ ((y | x) ^ y & 0x3aa))) - Integer.rotateLeft(z, z & 0x1F);
            int w = v ^ y + v - v * z;
            z ^= (seed + z) * 673;
            x = w + (w * w + (w + y));
            out.add(((long)(Integer.rotateLeft(z, 12) + y ^ x) << 32) ^ (z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines salt with seed and the characters, read from last to first, into one int. For a
     * null or empty string, the result comes only from the starting a, b and h.
     */
    public int hashStringSeeded(String s, int salt)
    {
        int h = salt ^ seed;
        int a = Integer.reverse(h) ^ 0x8FF0E60;
        int b = 0x8FF0E60;
        String z = s == null ? "" : s;
        int n = Math.min(z.length(), 64);
        for (int i = 0; i < n; i++)
        {
            int c = (int) z.charAt(n - 1 - i);
            int d = a + (seed ^ a);
            // h is rebuilt from b for every character, so salt influences later steps through a's
            // starting value.
            h = b + b;
            // The low two bits of d, rotated by h, choose whether d, b or h gets the extra update.
            switch (Integer.rotateRight(d, h & 0x1F) & 3)
            {
                case 0:
                    d = (seed + b) * 259;
                    break;
                case 1:
                    b = h * seed;
                    break;
                case 2:
                    h -= d - h;
                    break;
                case 3:
                    b = d - c;
                    break;
                default:
                    d ^= b - b;
            }
            a = d ^ d - b + (h ^ d);
            b -= (a | b) ^ a & 0x127;
        }
        return Integer.rotateLeft(b, 29) + a ^ h;
    }

    /**
     * Walks up to 32 longs from the last to the first, folds each to an int, and mixes it into p,
     * q and r.
     */
    public long hashLongsMix(long[] values)
    {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x8FF0FCA;
        int r = 0x8FF0FCA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long l = values[n - 1 - i];
            int h = (int) (l ^ (l >>> 32));
            for (int k = 0; k < 2; k++)
            {
                if (Integer.rotateLeft(r, r & 0x1F) == k)
                {
                    q ^= ((q | p) ^ q & 0x231) + (r + r);
                }
                else
                {
                    p ^= Integer.rotateLeft(q, q & 0x1F) + (p - q);
                }
            }
            // Four words are derived from p, seed and q, and each is subtracted into r in turn.
            int[] parts = new int[4];
            parts[0] = Integer.rotateLeft(p, seed & 0x1F);
            parts[1] = (p | p) ^ p & 0x121;
            parts[2] = p << (seed & 0x1F);
            parts[3] = Integer.reverseBytes(seed) ^ q;
            for (int k = 0; k < 4; k++)
            {
                // Parsed as r -= (r + p) ^ (parts[k] * q).
                r -= r + p ^ parts[k] * q;
            }
            int t = p ^ r * h + (q - r);
            int u = t + (Integer.lowestOneBit(q) ^ t ^ Integer.rotateRight(r, q & 0x1F));
            int w = ((q | r) ^ r & 0x28b) - Integer.rotateLeft(r, h & 0x1F);
            p = u - h * w;
            q = w - ((seed ^ p) + ((r | w) ^ r & 0x224));
        }
        return ((long)(Integer.rotateLeft(r, 20) + q ^ p) << 32) ^ (r & 0xffffffffL);
    }

    /**
     * Walks up to 32 longs in order. The folded value enters u through f - h, and enters t only
     * when the first branch runs.
     */
    public long hashLongsSimple(long[] values)
    {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x8FF1014;
        int u = 0x8FF1014;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long lv = values[i];
            int h = (int) (lv ^ (lv >>> 32));
            int d = t ^ u - s;
            int e = d ^ u * d;
            int f = u - (u + u);
            u = f ^ e * f + (f - h);
            // Compares seed ^ u with s, the copy of seed taken at the start, which the loop never
            // changes.
            if ((seed ^ u) < s)
            {
                t = e + (u ^ e);
                u = t ^ h;
            }
            else
            {
                t = (u + s) * 773;
            }
        }
        return ((long) (Integer.rotateLeft(u, 31) + t ^ s) << 32) ^ (u & 0xffffffffL);
    }

    /**
     * Counts items under derived keys. Each key is the trimmed item, or "" for null, followed by
     * the hex form of a 0 to 31 state value. The map keeps first-seen order, and null or empty
     * input returns an empty map.
     */
    public Map<String,Integer> countOccurrences(String[] items)
    {
        int j = seed;
        int k = Integer.reverse(j) ^ 0x8FF103B;
        int l = 0x8FF103B;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++)
        {
            String key = items[i];
            if (key != null)
            {
                key.hashCode();
            }
            j ^= (l + j) * 175 + (j << (seed & 0x1F));
            int m = j + k;
            for (int r = 2; r > 0; r--)
            {
                if (((j | m) ^ j & 0x3d) <= k)
                {
                    j = m + k - (Integer.reverse(j) ^ k);
                }
                else
                {
                    j *= m;
                }
            }
            k += ((seed | k) ^ k & 0x1cf) - ((m | j) ^ m & 0x3c7);
            int e = m ^ m;
            l = e ^ ((e | j) ^ e & 0x229);
            if (Integer.rotateRight(l, l & 0x1F) >= j)
            {
                k = j - l - (l >> (j & 0x1F));
            }
            else
            {
                j += ((j | seed) ^ j & 0x32f) + ((seed | k) ^ k & 0x365);
            }
            int v = Integer.rotateLeft(l, 1) + k ^ j;
            // With v & 0x1F = 17, the item " a " becomes key "a11". The hex part is "0" through
            // "1f".
            String bucketKey = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(v & 0x1F);
            Integer prev = out.get(bucketKey);
            // A missing key starts at 1, and an existing key increases by one.
            out.put(bucketKey, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Assigns values, read from last to first, to six buckets numbered 0 to 5. The TreeMap returns
     * the indexes in ascending order and contains only the buckets that received a value.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] values)
    {
        int a = seed;
        int b = 0x8FF0F66 ^ Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++)
        {
            int val = values[n - 1 - i];
            int d = seed * b + (a - a);
            int e = b + ((a | b) ^ a & 0x18c);
            int f = d ^ ((d | d) ^ d & 0x36f);
            for (int j = 3; j > 0; j--)
            {
                a ^= Integer.reverse(a);
                e -= a >> (a & 0x1F);
            }
            b = e - (e ^ e);
            // Clearing the sign bit keeps the remainder between 0 and 5.
            int idx = ((Integer.rotateLeft(f, 31) + b ^ a) & 0x7FFFFFFF) % 6;
            List<Integer> list = buckets.get(idx);
            if (list == null)
            {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            // Stores val ^ b rather than val. Each list keeps processing order, which is the
            // reverse of the input order.
            list.add(val ^ b);
        }
        return buckets;
    }

    /**
     * Emits one character between ' ' and '_' for each of the first 64 input characters, in order.
     * Each output character depends on its input character and on all earlier ones.
     */
    public String encodeString(String text)
    {
        int b = Integer.reverseBytes(seed) ^ 0x8FF105B;
        int c = 0x8FF105B;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            int ch = (int) s.charAt(i);
            int d = (b + ch) * 485;
            // Parsed as rotateLeft(b, (d - (d << (b & 0x1F))) & 0x1F), so the rotation distance is
            // 0 to 31.
            int e = b + Integer.rotateLeft(b, d - (d << (b & 0x1F)) & 0x1F);
            for (int j = 0; j < 2; j++)
            {
                c ^= c << (seed & 0x1F) ^ ((e | e) ^ e & 0x1e4);
            }
            int f = e - e - (seed + c) * 39;
            for (int j = 3; j > 0; j--)
            {
                c += seed ^ e ^ c * c;
                e -= (c + c) * 847;
            }
            b = e + (f - ch - (e ^ f));
            // The value is masked to 0 to 63 and shifted into the printable range 32 to 95.
            char out2 = (char) (((Integer.rotateLeft(c, 17) + b ^ f) & 0x3F) + 32);
            out.append(out2);
        }
        return out.toString();
    }
}
