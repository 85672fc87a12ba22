/*
 * Turns strings, int, long, byte and double arrays, int matrices and string maps into seed-driven
 * values: int or long digests, per-element mixed arrays, running sums, sorted arrays of mixed
 * values, string chunks, tagged map keys, occurrence counts and the last index whose state matches
 * a caller value. Each public method starts its local state from the seed field, xored with the
 * int argument where it takes one. It then walks the capped input once and returns a newly built
 * result. Calls share nothing but seed, which no method assigns, so they need no particular order.
 * mixWithHelper is the only method that calls out of the class, through HashMixer4.
 */
package app.hash61;

import app.hash70.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hash and mixing helpers for strings, arrays and maps.
 * <p>
 * Inputs are capped (64 characters, 32 array elements, 16x16 matrices) and
 * every result depends on the current {@link #seed}.
 */
public final class HashMixer5
{
    /**
     * Public and mutable; every method reads it at entry, and many read it again inside their
     * loops, so a new value changes every later result for the same input.
     */
    public int seed = 355475;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its declared initial value until a caller overwrites
     * it.
     */
    public HashMixer5()
    {
        salt = 351215855L;
    }

    /**
     * Cuts the text into consecutive pieces whose boundaries come from a state machine over acc,
     * mix and t1, which is advanced once per character. Every character is appended before the
     * boundary test, so each chunk holds at least one character, and joining the chunks gives back
     * the first min(length, 64) characters. Null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text)
    {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 351215861;
        int t1 = bits ^ 0x14ef20f5;
        if (text == null)
        {
            text = "";
        }
        // Characters past index 63 are never looked at, so two texts sharing their first 64
        // characters split identically.
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c = text.charAt(i);
            int step = Integer.reverse(seed) ^ t1;
            int cls = step & 3;
            // The low two bits of step pick one of the four updates; step is rebuilt from seed and
            // t1 on each character, so the case can change as t1 evolves.
            switch (cls)
            {
                case 0:
                    // Java binds & tighter than ^, so the tail reads (t1 | c) ^ (t1 & 810); this
                    // case is where the character value enters the state.
                    mix ^= Integer.reverse(acc) ^ acc ^ ((t1 | c) ^ t1 & 810);
                    break;
                case 1:
                    t1 -= seed ^ acc;
                    break;
                case 2:
                    acc -= seed + t1;
                    break;
                case 3:
                    t1 ^= t1 * mix;
                    break;
                default:
                    acc -= (t1 + t1) * 675;
                    break;
            }

            int mixed = acc ^ (Integer.rotateRight(t1, mix & 31) ^ acc - mix);
            int rounds = 3;
            // The predecrement test runs the body three times, with rounds equal to 3, 2 and 1.
            do
            {
                if (t1 - seed != 17)
                {
                    mixed -= mix >>> (mixed & 31);
                }
                else
                {
                    mix += (Integer.lowestOneBit(mix) ^ mix) + (Integer.reverse(t1) ^ mixed);
                }
            }
            while (--rounds > 0);

            acc = mixed + ((mix | mixed) ^ mixed & 49);
            mix = t1 << (acc & 31);
            cur.append(c);
            // A chunk ends when bits 1 and 2 of the mixed value are both clear, which happens for
            // about one state in four.
            if (((Integer.rotateLeft(mix, 11) + t1 ^ acc) & 6) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the leftover piece after the last boundary; the length check keeps an empty
        // string out of the list.
        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out;
    }
    /**
     * Produces seed-many longs, with the count clamped to 0..64. The parameter seed is both the
     * length and, xored with the field, the start of t1. Each element combines two 32-bit halves
     * derived from t1 and mix, with j running from len - 1 down to 0.
     */
    public List<Long> mixLongs(int seed)
    {
        int t1 = this.seed ^ seed;
        int mix = 0x14ef24b7 ^ Integer.bitCount(t1);
        List<Long> out = new ArrayList<>();
        // For example, an argument of 5 gives 5 longs, 100 gives 64, and any negative value gives
        // an empty list.
        int len = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < len; i++)
        {
            int j = len - 1 - i;
            // After the first element mix equals the previous j, which is j + 1, so the product
            // equals j only when j is 0. From then on the rotate branch runs, except on the last
            // element.
            if (mix * j != j)
            {
                mix = Integer.rotateRight(mix, this.seed & 31) + ((mix | mix) ^ mix & 349);
            }
            else
            {
                t1 ^= (Integer.highestOneBit(mix) ^ mix) + (t1 + t1) * 903;
            }

            int a = t1 * t1 ^ (mix + t1) * 187;
            int c = a - ((a >>> (mix & 31)) - (t1 + t1) * 389) + Integer.rotateRight(mix, this.seed & 31);
            // Subtracting mix - j leaves mix equal to j, tying the next element's mixing to its
            // position.
            mix -= mix - j;
            int shift = t1 & 31;
            t1 += (mix << shift) + (mix >>> shift);
            long highBits = Integer.rotateLeft(c, 27) + mix ^ t1;
            // The shift by 32 discards the sign-extended upper half of highBits, and the mask
            // keeps c from sign-extending into the high half. The long therefore holds highBits
            // above c.
            out.add((highBits << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }
    /**
     * Folds at most 32 longs into one long digest. Each value is xor-folded to an int that feeds
     * mix, three carry rounds stir mix with b, and acc is rebuilt from mix, x and b. The last acc,
     * mix and b form the result. A null or empty array skips the loop, so the digest then depends
     * on seed alone.
     */
    public long digestLongs(long[] values)
    {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int b = 351216302;
        int mix = reversed ^ 0x14ef22ae;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++)
        {
            long v = values[i];
            // Xoring the high word into the low word lets all 64 bits influence x; for example, 1L
            // << 32 and 1L both fold to 1.
            int x = (int) (v ^ (v >>> 32));
            int sq = b + b * b;
            mix = mix - acc * acc ^ (Integer.reverse(x) ^ sq);
            b = sq + (acc ^ Integer.bitCount(sq));
            int rounds = 3;
            int carry;
            // Three passes, with rounds equal to 3, 2 and 1 inside the body, so each pass adds a
            // different small term.
            do
            {
                carry = mix + b;
                mix += (b ^ rounds) - (carry >>> (mix & 31));
            }
            while (--rounds > 0);

            for (int r = 0; r < 2; r++)
            {
                carry -= carry;
            }

            acc = ((mix | x) ^ mix & 523) + Integer.rotateLeft(mix, b & 31) + carry;
        }

        // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (b &
        // 0xFFFFFFFFL). Without the mask a negative b such as -1 would sign-extend and overwrite
        // the whole high half.
        return (long) (Integer.rotateLeft(b, 6) ^ acc ^ mix) << 32 ^ b & 0xFFFFFFFFL;
    }
    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex tag,
     * with the value turned into a string. acc carries from one entry to the next, so a key's tag
     * depends on every entry before it in the source map's iteration order. A null map returns an
     * empty map, and a null prefix counts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix)
    {
        int acc = seed;
        int t1 = 0x14ef22b1 ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
        {
            return out;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet())
        {
            int[] feats = new int[4];
            // String.valueOf turns a null key into the text "null", so hashCode below is never
            // called on null.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int b = (acc + t1) * 955;
            // Evaluated as (b - t1 * b) ^ ((acc + kh) * 593 + (acc >>> (acc & 31))), because * and
            // + bind tighter than ^.
            int d = b - t1 * b ^ (acc + kh) * 593 + (acc >>> (acc & 31));
            feats[0] = Integer.reverse(t1) ^ t1;
            feats[1] = Integer.rotateLeft(acc, kh & 31);
            feats[2] = d - t1;
            feats[3] = t1 >>> (d & 31);
            // Each of the four features is folded into acc in turn; t1 is not updated inside this
            // loop, so only acc and d carry the key's influence forward.
            for (int i = 0; i < 4; i++)
            {
                acc ^= (t1 ^ d) - (d - feats[i]);
            }

            int tag = Integer.rotateLeft(d - (((kh | t1) ^ t1 & 482) + (acc + d)), 24) + t1 ^ acc;
            // Integer.toHexString writes lowercase digits without padding: 0 gives "0", and a
            // negative tag gives eight digits of its two's complement.
            String outKey = prefix + key + Integer.toHexString(tag);
            // If two entries produce the same outKey, put keeps only the later value, and the
            // result has fewer entries than the source.
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }
    /**
     * Folds at most 32 longs into one long. Each folded value x drives one of the switch updates
     * and then the shared u/acc/c round. The final c, mix and acc are packed as in digestLongs. A
     * null array yields a seed-only digest.
     */
    public long digestLongsB(long[] values)
    {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int c = 351216734;
        int mix = bits ^ 0x14ef245e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = values[i];
            int x = (int) (v ^ (v >>> 32));
            // The case comes from the low two bits of (mix + mix) * 251; mix is rewritten only in
            // case 0, so the choice follows that branch.
            int cls = ((mix + mix) * 251) & 3;
            switch (cls)
            {
                case 0:
                    mix = ((seed | c) ^ c & 255) - (acc + acc) * 79;
                    break;
                case 1:
                    c += (Integer.reverseBytes(x) ^ c) + (mix >>> (c & 31));
                    break;
                case 2:
                    acc = c + x;
                    break;
                case 3:
                    acc -= ((c | x) ^ c & 452) - (acc >>> (seed & 31));
                    break;
                default:
                    c -= ((c | acc) ^ c & 151) - (mix + acc);
                    break;
            }

            int s = seed;
            int u = (c ^ (c * s ^ ((c | s) ^ c & 350))) + (acc << (x & 31) ^ acc - acc);
            acc = (acc ^ Integer.lowestOneBit(s)) + x * acc;
            c = u + ((mix + acc) * 879 + (acc ^ u));
        }

        // High half rotl(c, 11) + mix, xored with acc; low half is c masked to 32 bits so that its
        // sign does not spread upward.
        return (long) (Integer.rotateLeft(c, 11) + mix ^ acc) << 32 ^ c & 0xFFFFFFFFL;
    }
    /**
     * Runs a state machine over at most 32 values and returns the last index whose check value
     * equals the seed argument, or -1 if none does or the array is null or empty. state, z and b
     * carry over between elements, so whether index i matches depends on every value before it.
     */
    public int indexOfHash(int[] values, int seed)
    {
        // The parameter shadows the field, so this.seed names the field and the bare seed further
        // down is the caller's match target.
        int state = this.seed ^ seed;
        int reversed = Integer.reverse(state);
        int b = 351216727;
        int z = reversed ^ 0x14ef2457;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++)
        {
            int x = values[i];
            int shift = x & 31;
            int m = state ^ state >>> shift;
            z -= ((m | x) ^ m & 503) - Integer.rotateRight(b, m & 31);
            b -= (m >> shift) + (x ^ z);
            int t = z + z;
            int q = m ^ ((z | m) ^ z & 942) + t * 969;
            int r;
            // The products wrap on overflow, so which branch runs can change with large magnitudes
            // and not only with sign.
            if ((z + b) * 519 <= q)
            {
                r = (z >> shift) + (z & 693 ^ (z | b));
                z = this.seed ^ r;
            }
            else
            {
                r = q ^ t + (b << shift);
            }

            int u = r + (this.seed ^ z);
            state = (Integer.reverseBytes(u) ^ b) - (u ^ u);
            // A later match overwrites last, so with matches at 3 and 7 the result is 7.
            if ((Integer.rotateLeft(b, 13) - z ^ state) == seed)
            {
                last = i;
            }
        }

        return last;
    }
    /**
     * Returns the mixed values in sorted order, not the inputs themselves. Each input is first
     * turned into an int through the running mix, t1 and b state, and the resulting array is then
     * sorted. The output length is min(length, 32); null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean desc)
    {
        int t1 = Integer.bitCount(seed) ^ 0x14ef213a;
        int mix = seed;
        int b = 351215930;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            // The input v enters here and in the shift inside the rounds below; mix also advances
            // with seed, so equal inputs at different positions give different outputs.
            int x = mix * v - Integer.rotateLeft(mix, b & 31);
            mix = mix + (seed ^ t1);
            for (int r = 0; r < 4; r++)
            {
                mix += Integer.bitCount(seed) ^ mix;
            }

            int rr = 3;
            while (rr-- > 0)
            {
                mix -= (x >>> (mix & 31)) ^ (x >> (v & 31));
                x += rr + (Integer.highestOneBit(mix) ^ t1);
            }

            b = (mix - t1) - (mix ^ t1);
            t1 = t1 - (((b + mix) * 485) ^ b * b);
            // Precedence makes this (rotl(b, 24) + t1) ^ mix.
            out[i] = Integer.rotateLeft(b, 24) + t1 ^ mix;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++)
        {
            int key = out[i];
            int j = i - 1;
            // The strict comparisons stop at equal values, so the insertion keeps equal elements
            // in their original relative order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key))
            {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }
    /**
     * Produces one byte per input byte, at most 32, from the state t1, mix and b, seeded by the
     * argument xored with the field. A null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int seed)
    {
        int t1 = seed ^ this.seed;
        int mix = Integer.reverseBytes(t1) ^ 0x14ef217c;
        int b = 351215996;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            byte x = input[i];
            int next = b + ((this.seed | b) ^ b & 684);
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 4; j++)
            {
                t1 = t1 - t1 + (this.seed + next) * 669;
            }

            int s = this.seed;
            b = next + ((mix ^ s) + (t1 << (mix & 31)));
            mix *= s;
            // The cast keeps only the low 8 bits of the mixed int, so two states that differ only
            // above bit 7 give the same byte.
            out[i] = (byte) (Integer.rotateLeft(b, 18) + mix ^ t1);
        }

        return out;
    }
    /**
     * Same output shape as hashMapKeys: prefix + key + hex tag mapped to the stringified value, in
     * the source map's iteration order. Here the counter ctr absorbs each key hash through a shift
     * of acc and carries over to later entries. Null map gives an empty map; null prefix means no
     * prefix.
     */
    public Map<String, String> mixMapKeys(Map<String, String> m, String prefix)
    {
        int acc = seed;
        int t1 = Integer.reverse(acc) ^ 0x14ef219a;
        int ctr = 351216026;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
        {
            return out;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // acc advances before the key is examined, so the first entry's tag already differs
            // from an empty start state.
            acc = (acc + ctr) * 735 ^ acc - ctr;
            for (int i = 0; i < 2; i++)
            {
                t1 += (seed + acc) * 325;
                acc ^= (acc | t1) ^ acc & 581;
            }

            t1 = acc ^ acc;
            // kh reaches the state only through this shift distance, kh & 31, and through ctr from
            // here on.
            ctr += acc >>> (kh & 31);
            int rounds = 4;
            do
            {
                acc = (acc ^ (Integer.reverse(ctr) ^ acc)) - seed * t1;
            }
            while (--rounds > 0);

            // The tag is (rotl(ctr, 1) + t1) ^ acc; a duplicate outKey would replace the earlier
            // value in out.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(ctr, 1) + t1 ^ acc);
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }
    /**
     * Maps each of the first 32 ints to a mixed int in place order, with no sorting. v enters both
     * mix and t1, and acc carries a running dependence on all earlier elements. A null array gives
     * an empty array.
     */
    public int[] mixInts(int[] arr)
    {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 351216573;
        int t1 = reversed ^ 0x14ef23bd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            int s = seed;
            mix ^= (t1 + s) * 763 + (mix + v) * 729;
            int d = (t1 ^ acc) - ((s | acc) ^ acc & 460);
            acc = acc + (d - acc - (Integer.reverseBytes(mix) ^ mix)) + (d ^ seed);
            t1 = (mix ^ v) - ((v | acc) ^ acc & 267);
            for (int r = 0; r < 2; r++)
            {
                // The sum wraps, so this test is not the same as mix > 0: for acc =
                // Integer.MAX_VALUE and mix = 1 the sum is Integer.MIN_VALUE and the else branch
                // runs.
                if (acc + mix > acc)
                {
                    mix += seed + acc ^ (Integer.highestOneBit(acc) ^ acc);
                }
                else
                {
                    mix ^= mix - mix - seed * t1;
                }
            }

            // The element is (rotl(mix, 13) - t1) ^ acc.
            out[i] = Integer.rotateLeft(mix, 13) - t1 ^ acc;
        }

        return out;
    }
    /**
     * Counts occurrences of derived keys: each of the first 32 items gives its trimmed text plus a
     * one- or two-digit hex tag in 0..1f, taken from the running state. Counts are kept per
     * derived key, in first-seen order. The same string can therefore be counted under several
     * keys when its tags differ.
     */
    public Map<String, Integer> countHashes(String[] items)
    {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 351216750;
        int t1 = reversed ^ 0x14ef246e;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++)
        {
            String s = items[i];
            // A null item contributes hash 0 and an empty text part, so its key is just the tag.
            int h = s == null ? 0 : s.hashCode();
            int k = acc + (Integer.rotateLeft(t1, seed & 31) ^ acc + t1);
            if (mix + k != 20)
            {
                mix -= (Integer.reverse(mix) ^ k) + ((t1 | k) ^ t1 & 524);
            }
            else
            {
                t1 -= ((k | 1) ^ k & 681) - ((t1 | mix) ^ t1 & 958);
            }

            t1 += mix * t1;
            acc = k ^ (t1 << (mix & 31)) - Integer.rotateLeft(mix, h & 31);
            // There is no separator, so "a1" with tag b and "a" with tag 1b both give "a1b", and
            // their counts add up in one entry.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 28) + t1 ^ acc) & 31);
            Integer prev = m.get(key);
            // First sighting stores 1; each repeat adds 1.
            m.put(key, prev == null ? 1 : prev + 1);
        }

        return m;
    }
    /**
     * Returns the last index among the first 32 values whose check value equals the seed argument,
     * or -1. c and b carry between elements, d is rebuilt from them, and the stir array mixes the
     * value's top bit and a scaled sum into d before the check.
     */
    public int findIndex(int[] values, int seed)
    {
        int c = this.seed ^ seed;
        int b = 0x14ef212e ^ Integer.bitCount(c);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++)
        {
            // A new three-slot array per element, so no stir values leak from one element to the
            // next.
            int[] stir = new int[3];
            int v = values[i];
            int k = c + (((this.seed | b) ^ b & 716) + Integer.rotateRight(c, b & 31));
            int d = b - k;
            b = b + k - (k + v);
            c = this.seed + b - (d + d);
            stir[0] = Integer.highestOneBit(v) ^ b;
            stir[1] = c - c;
            stir[2] = (v + d) * 753;
            for (int i2 = 0; i2 < 3; i2++)
            {
                d = Integer.bitCount(c) ^ c ^ stir[i2] * b;
            }

            // A match at a later index overwrites an earlier one.
            if ((Integer.rotateLeft(d, 22) ^ c ^ b) == seed)
            {
                last = i;
            }
        }

        return last;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed longs for elements 0..i, computed with
     * long wraparound. For packed values p0 and p1 the result is [p0, p0 + p1]. Up to 32 values; a
     * null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] values)
    {
        int c = seed;
        int b = 0x14ef230f ^ Integer.bitCount(c);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++)
        {
            // The value only picks the shift distance, values[i] & 31, so 1 and 33 give the same
            // k.
            int k = (b >> (values[i] & 31)) + (b - b);
            int d = c + (k - k - (Integer.reverseBytes(c) ^ k));
            b = (d << (d & 31)) - (d ^ d);
            int e = k + ((b + k) * 287 - (d >> (k & 31)));
            c = ((d ^ seed * b + (Integer.reverseBytes(e) ^ e)) + b) * 335;
            // Packs (rotl(e, 14) - b) ^ c into the high half and e masked to 32 bits into the low
            // half before adding it to sum.
            sum += (long) (Integer.rotateLeft(e, 14) - b ^ c) << 32 ^ e & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }
    /**
     * Digests up to 16 rows of up to 16 columns each, row by row and left to right, into a long.
     * Rows may have different lengths; null rows are skipped and leave the state as it was. A null
     * matrix gives a seed-only digest.
     */
    public long digestMatrix(int[][] m)
    {
        int c = seed;
        int t1 = Integer.reverseBytes(c) ^ 0x14ef22f4;
        int b = 351216372;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++)
        {
            // Skipping instead of dereferencing avoids a NullPointerException on the row.
            if (m[r] == null)
            {
                continue;
            }

            // Each row has its own cap, so a 3-column row next to a 20-column row reads 3 and 16
            // values.
            final int colCount = Math.min(m[r].length, 16);
            for (int i = 0; i < colCount; i++)
            {
                int v = m[r][i];
                b = (c ^ seed) + b * seed;
                int rounds = 2;
                while (rounds-- > 0)
                {
                    b += (b >> (b & 31)) + (t1 + v);
                    t1 ^= Integer.bitCount(c) ^ t1;
                }

                c ^= b + seed;
                t1 ^= c - c + (Integer.lowestOneBit(seed) ^ t1);
            }
        }

        // High half (rotl(b, 22) + t1) ^ c, low half b without sign extension.
        return (long) (Integer.rotateLeft(b, 22) + t1 ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }
    /**
     * Mixes one int with the field seed: t1 starts as seed ^ n, and z and r are derived from it.
     * The low two bits of r's lowest set bit xored with mix choose one adjustment to mix, r or t1.
     * The three are then combined.
     */
    public int mixInt(int n)
    {
        int t1 = this.seed ^ n;
        int mix = Integer.reverse(t1) ^ 0x14ef23e4;
        int s = this.seed;
        int z = (Integer.bitCount(t1) ^ mix) - (((0x14ef23e4 | s) ^ 0x80 ^ s + t1) << (n & 31));
        Integer.rotateLeft(mix, this.seed & 31);
        for (int i = 0; i < 2; i++)
        {
            z -= t1 - t1;
        }

        int r = z - (t1 - t1);
        // Integer.lowestOneBit(0) is 0, so for r = 0 the case comes from mix alone.
        int variant = (Integer.lowestOneBit(r) ^ mix) & 3;
        switch (variant)
        {
            case 0:
                mix -= t1 - n ^ t1 >> (t1 & 31);
                break;
            case 1:
                r ^= (r >> (this.seed & 31)) - (r ^ r);
                break;
            case 2:
                r ^= (t1 + n) * 193 + (n + r);
                break;
            case 3:
                t1 += t1 >> (this.seed & 31);
                break;
            default:
                r += this.seed;
                break;
        }

        // The result is (rotl(r, 10) + mix) ^ t1.
        return Integer.rotateLeft(r, 10) + mix ^ t1;
    }
    /**
     * Spreads the first 64 characters over seven counters. For each character the running state
     * picks one bucket and adds between 1 and 4 to it, so the counts sum to between len and 4 *
     * len. For example, "ab" adds a total of 2 to 8. Null or empty text gives all zeros.
     */
    public int[] histogram(String s)
    {
        int t1 = seed;
        int mix = Integer.bitCount(t1) ^ 0x14ef2234;
        int b = 351216180;
        if (s == null)
        {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++)
        {
            char v = s.charAt(i);
            int x = b + (mix + mix);
            int rounds = 2;
            while (rounds-- > 0)
            {
                int d = t1 - t1;
                // d is t1 - t1, so on both passes it is compared with rounds, which is 1 and then
                // 0.
                if (d <= rounds)
                {
                    x ^= d;
                }
                else
                {
                    t1 -= (x + x) * 465 ^ x - x;
                }
            }

            if ((t1 ^ mix) >= x)
            {
                x ^= Integer.reverseBytes(x) ^ mix ^ Integer.rotateLeft(mix, mix & 31);
            }
            else
            {
                mix += (mix << (seed & 31)) + Integer.rotateLeft(x, seed & 31);
            }

            t1 += x + x ^ ((mix | v) ^ mix & 208);
            int k = x ^ ((t1 | seed) ^ t1 & 736) + (x + t1);
            mix -= v + k;
            b = k + (t1 ^ seed);
            // Clearing the sign bit keeps the remainder below in 0..6; Java's % of a negative int
            // would be negative and index outside the array.
            int bucket = (Integer.rotateLeft(b, 4) + mix ^ t1) & 0x7FFFFFFF;
            // mix was just updated with the character, so its low two bits decide whether the
            // bucket gains 1, 2, 3 or 4.
            buckets[bucket % 7] += (mix & 3) + 1;
        }

        return buckets;
    }
    /**
     * Walks the capped prefix of at most 32 values from its last element back to the first,
     * updating c, k, z, b and mix on each step. The long result is packed like the other digests.
     * A null array skips the loop.
     */
    public long digestReverse(long[] values)
    {
        int c = seed;
        int mix = Integer.bitCount(c) ^ 0x14ef2462;
        int b = 351216738;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++)
        {
            long v = values[n - 1 - idx];
            c ^= Integer.lowestOneBit(b) ^ b;
            int k = b + ((Integer.bitCount(b) ^ mix) - (b - seed));
            int z = mix + (mix ^ mix);
            Integer.rotateLeft(z, z & 31);
            for (int rot = 0; rot < 4; rot++)
            {
                c -= (z | c) ^ z & 39;
            }

            for (int rot = 0; rot < 2; rot++)
            {
                z = z * seed + (c ^ k);
                k ^= k + c - (k - rot);
            }

            b = k + (Integer.rotateLeft(k, seed & 31) - (c ^ k));
            mix = z * b ^ (c + z) * 875;
        }

        // High half rotl(b, 10) ^ c ^ mix, low half b masked to 32 bits.
        return (long) (Integer.rotateLeft(b, 10) ^ c ^ mix) << 32 ^ b & 0xFFFFFFFFL;
    }
    /**
     * Returns the last index among the first 32 values where (rotl(b, 14) + z) ^ scale equals the
     * seed argument, or -1. scale, z and b carry between elements, and each value enters through
     * the shift distance v & 31.
     */
    public int locateIndex(int[] values, int seed)
    {
        int scale = this.seed ^ seed;
        int z = Integer.reverseBytes(scale) ^ 0x14ef2184;
        int b = 351216004;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            scale += (b >>> (z & 31)) + (b >> (scale & 31));
            Integer.lowestOneBit(scale);
            // Only v & 31 is used, so values differing by a multiple of 32 shape this step
            // identically.
            int shaped = Integer.rotateRight(scale, this.seed & 31) - (z >> (v & 31));
            Integer.reverseBytes(this.seed);
            for (int rot = 0; rot < 2; rot++)
            {
                scale ^= (Integer.bitCount(this.seed) ^ z) - (z << (this.seed & 31));
            }

            z ^= scale * scale ^ scale * shaped;
            b = shaped - (scale * z - (z ^ shaped));
            // The comparison is against the parameter, not the field.
            if ((Integer.rotateLeft(b, 14) + z ^ scale) == seed)
            {
                last = i;
            }
        }

        return last;
    }
    /**
     * Same contract as locateIndex: the last index among the first 32 values whose check value
     * matches the seed argument, or -1.
     */
    public int searchIndex(int[] values, int seed)
    {
        int scale = this.seed ^ seed;
        int z = Integer.reverseBytes(scale) ^ 0x14ef2431;
        int b = 351216689;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            scale ^= scale >>> (b & 31) ^ (this.seed ^ scale);
            int rot = 2;
            do
            {
                // The product wraps, so the test depends on overflow as well as on the signs of z
                // and scale.
                if (z * scale >= z)
                {
                    scale += Integer.rotateRight(z, b & 31);
                }
                else
                {
                    b = z ^ z;
                }
            }
            while (--rot > 0);

            // Multiplication binds tighter than &, so this tests whether b * v is a multiple of 4.
            if ((b * v & 3) == 0)
            {
                scale ^= z - scale;
            }

            b = scale - v;
            int k = Integer.bitCount(this.seed) ^ scale;
            z = k ^ (scale * b ^ b + k);
            // Later matches replace earlier ones in last.
            if ((Integer.rotateLeft(b, 23) ^ scale ^ z) == seed)
            {
                last = i;
            }
        }

        return last;
    }
    /**
     * Hashes the first 64 characters with the argument xored into the field seed. Characters reach
     * the state only through z, then four shaping rounds and three b/scale rounds run per
     * character. The result combines b, z and scale.
     */
    public int hashString(String text, int seed)
    {
        int scale = seed ^ this.seed;
        int z = Integer.bitCount(scale) ^ 0x14ef2208;
        int b = 351216136;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++)
        {
            // Integer.highestOneBit keeps only the top set bit of the character: 'a' (0x61) and
            // 'b' (0x62) both give 0x40, so both characters feed z the same value.
            z ^= (Integer.highestOneBit(text.charAt(i)) ^ z) - (b + scale) * 889;
            int rot = 0;
            // The do-while runs its body four times, with rot from 0 to 3.
            do
            {
                int shaped = scale + (Integer.reverse(b) ^ b);
                scale = shaped + (z >> (z & 31) ^ shaped + z);
            }
            while (++rot < 4);

            for (int r = 0; r < 3; r++)
            {
                b -= b - this.seed;
                scale += Integer.rotateLeft(b, z & 31);
            }

            scale ^= Integer.rotateLeft(z, b & 31) ^ (this.seed ^ b);
            b ^= Integer.rotateRight(scale, scale & 31) - ((b | scale) ^ b & 96);
        }

        // Returns (rotl(b, 22) + z) ^ scale.
        return Integer.rotateLeft(b, 22) + z ^ scale;
    }
    /**
     * Returns running sums of packed longs for at most 32 values, with out[i] holding the wrapped
     * total for elements 0..i. Each value steers t1, the branch choice and c, and the packed long
     * is taken from b, t1 and c.
     */
    public long[] mixLongArray(int[] values)
    {
        int c = seed;
        int t1 = Integer.reverseBytes(c) ^ 0x14ef2261;
        int b = 351216225;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            int k = t1 + (Integer.highestOneBit(seed) ^ t1);
            int shift = c & 31;
            int d = b + ((c << shift) + (c + b));
            // Shift binds looser than -, so the first part is k ^ ((c >>> (v & 31)) - rotr(d, seed
            // & 31)).
            t1 = (k ^ (c >>> (v & 31)) - Integer.rotateRight(d, seed & 31))
                    - ((d ^ d) - (d ^ Integer.lowestOneBit(c)));
            int e = (t1 << (t1 & 31)) + (c >> shift);
            // An unsigned shift leaves t1 unchanged only when shift is 0 or t1 is 0; for example,
            // t1 = 8 with shift 1 gives 4 and takes the else branch.
            if (t1 >>> shift == t1)
            {
                b = e ^ c * t1 + (c + t1) * 21;
            }
            else
            {
                b = e + ((t1 + v) * 967 + (seed ^ t1));
            }

            c = ((b | v) ^ b & 52) - ((v | t1) ^ t1 & 377);
            // High half (rotl(b, 25) + t1) ^ c, low half b masked; sum wraps on overflow.
            sum += (long) (Integer.rotateLeft(b, 25) + t1 ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }
    /**
     * Another prefix + key + hex tag mapping in source iteration order. Here c and s absorb each
     * key hash, and b and c carry to later entries. Null map gives an empty map, null prefix means
     * no prefix, and null keys or values become "null".
     */
    public Map<String, String> hashMapKeysB(Map<String, String> m, String prefix)
    {
        int c = seed;
        int s = Integer.bitCount(c) ^ 0x14ef2306;
        int b = 351216390;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
        {
            return out;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int d = (c ^ kh) - (s - kh);
            int saved = d - ((Integer.highestOneBit(s) ^ b) - (s >>> (d & 31)));
            c = saved + (b + saved);
            int t = 2;
            // Two passes; the comparison with s picks, on each pass, whether s gains a
            // byte-swapped term or loses a product term.
            while (t-- > 0)
            {
                if ((c ^ seed) >= s)
                {
                    s += Integer.reverseBytes(c) ^ c;
                }
                else
                {
                    s -= seed * s ^ b - seed;
                }
            }

            b -= ((seed | b) ^ b & 178) - (kh ^ c);
            // Tag is (rotl(b, 13) + s) ^ c; an equal outKey for two entries keeps only the later
            // value.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 13) + s ^ c);
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }
    /**
     * Builds one output character per input character, for the first 64, taken from the evolving
     * c, b and mix state. Each output character lies between code 32 (space) and 95 (underscore),
     * so the output is printable ASCII of the same capped length. Null input gives an empty
     * string.
     */
    public String scrambleString(String s)
    {
        int c = seed;
        int mix = Integer.reverse(c) ^ 0x14ef22e6;
        int b = 351216358;
        if (s == null)
        {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            s.charAt(i);
            c += Integer.highestOneBit(seed) ^ c;
            int cls = Integer.rotateLeft(c, seed & 31) & 3;
            // Cases 2 and 3 share the default update, so the two low bits give three distinct
            // paths.
            switch (cls)
            {
                case 0:
                    b -= (mix ^ mix) + ((mix | c) ^ mix & 731);
                    break;
                case 1:
                    b = mix + mix;
                    break;
                default:
                    c ^= c ^ b;
                    break;
            }

            b ^= ((c | c) ^ c & 391) - (seed + b);
            int j = 4;
            // Four passes with j from 3 down to 0 inside the body; with wraparound, mix + j <= j
            // holds when mix is zero or negative and the sum does not overflow.
            while (j-- > 0)
            {
                if (mix + j <= j)
                {
                    mix -= c ^ b;
                }
                else
                {
                    c ^= seed ^ c ^ c * j;
                }
            }

            mix ^= Integer.reverse(c) ^ b;
            // Masking to 0..63 and adding 32 gives codes 32..95; for example, 0 gives a space and
            // 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(b, 5) - mix ^ c) & 63) + 32));
        }

        return sb.toString();
    }
    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128, picked from the state,
     * divided by |b| + 1. b is set once before the loop, so the divisor is the same for every
     * element of a call. Zero stays zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] arr)
    {
        int c = seed;
        int b = 0x14ef22d3 ^ Integer.reverse(c);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++)
        {
            Double.doubleToLongBits(arr[i]);
            int h0 = Integer.bitCount(1) ^ c;
            for (int rounds = 0; rounds < 2; rounds++)
            {
                c = h0 * h0;
            }

            // The unsigned shift by seed & 31 can leave k small; with seed & 31 equal to 31, k is
            // 0 or 1.
            int k = (h0 ^ Integer.rotateLeft(h0, c & 31)) >>> (seed & 31);
            // Taking the absolute value after converting b to double means Integer.MIN_VALUE gives
            // 2147483648.0 rather than overflowing back to a negative int.
            out[i] = arr[i] * (((Integer.rotateLeft(k, 11) ^ c ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }
    /**
     * Maps entries to prefix + key + hex tag with the stringified value, in source order. b and
     * mix change once per entry, then the key hash kh is folded into b, and mix carries it
     * forward. Null map gives an empty map; null prefix counts as empty.
     */
    public Map<String, String> hashMapKeysC(Map<String, String> m, String prefix)
    {
        int c = seed;
        int mix = Integer.reverse(c) ^ 0x14ef2176;
        int b = 351215990;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
        {
            return out;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int n = 1;
            // n starts at 1, so the body runs exactly once per entry.
            do
            {
                b -= ((mix | b) ^ mix & 85) + (b ^ b);
                mix += Integer.rotateRight(mix, c & 31);
            }
            while (--n > 0);

            b = ((b + c) * 867 ^ c - seed - (c << (c & 31))) + kh + (c << (seed & 31));
            mix += c + mix - kh * b;
            // Tag is (rotl(b, 21) + mix) ^ c; c itself is never reassigned, so it stays at seed
            // for the whole call.
            String tag = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 21) + mix ^ c);
            out.put(tag, String.valueOf(e.getValue()));
        }

        return out;
    }
    /**
     * First passes x through HashMixer4.spreadBits on a new helper created for this call, then
     * mixes the returned value with seed. Only e carries the input into the return value.
     */
    public int mixWithHelper(int x)
    {
        // No helper is kept between calls, so nothing about it is shared across calls on this
        // instance.
        HashMixer4 mixer = new HashMixer4();
        x = mixer.spreadBits(x);
        int t1 = seed ^ x;
        int b = Integer.reverse(t1) ^ 0x14ef24c9;
        int d = t1 - ((t1 << (x & 31)) + (351216841 - t1));
        int e = Integer.bitCount(x) ^ d ^ d - 351216841 ^ b;
        int c = d - (e - 351216841);
        for (int i = 0; i < 2; i++)
        {
            e += c;
        }
        return Integer.rotateLeft(351216841, e & 31) - (Integer.reverseBytes(351216841) ^ 0x14ef24c9)
                ^ Integer.rotateLeft(351216841, 4) + e;
    }
    /**
     * Produces one byte per input byte, at most 32, with the argument xored into the field seed as
     * the starting c. Each byte is merged into t1, picks a case from its low bits and can shift c;
     * the output byte comes from t1, b and c.
     */
    public byte[] mixBytesB(byte[] in, int seed)
    {
        int c = seed ^ this.seed;
        int b = Integer.bitCount(c) ^ 0x14ef2219;
        int t1 = 351216153;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            byte v = in[i];
            int shifted = c << (c & 31);
            Integer.rotateLeft(b, t1 & 31);
            for (int rounds = 0; rounds < 3; rounds++)
            {
                b ^= b >> (b & 31) ^ (b + c) * 953;
            }

            // The byte is sign-extended when widened, so an input of (byte) -1 makes merged all
            // ones regardless of t1.
            int merged = t1 | v;
            int rot = Integer.rotateLeft(t1, this.seed & 31);
            int s = this.seed;
            b = rot - (b >>> (s & 31));
            c = c + (shifted ^ (t1 & 612 ^ merged)) + (b - s);
            int cls = (t1 & 707 ^ merged) & 3;
            switch (cls)
            {
                case 0:
                    t1 ^= v + t1 - (t1 - s);
                    break;
                case 1:
                    c -= (c ^ t1) + (Integer.highestOneBit(t1) ^ b);
                    break;
                case 2:
                    t1 = b - t1;
                    break;
                default:
                    c -= t1 << (v & 31);
                    break;
            }

            // The cast keeps the low 8 bits of (rotl(t1, 25) + b) ^ c.
            out[i] = (byte) (Integer.rotateLeft(t1, 25) + b ^ c);
        }

        return out;
    }
    /**
     * Returns the last index among the first 32 values whose state check equals the seed argument,
     * or -1. scale, z and b carry across elements, and each value enters through its shift
     * distance, its lowest set bit and an OR mask.
     */
    public int findIndexB(int[] values, int seed)
    {
        int scale = this.seed ^ seed;
        int z = Integer.reverseBytes(scale) ^ 0x14ef2179;
        int b = 351215993;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            int c = z + (b >> (v & 31));
            for (int tail = 0; tail < 3; tail++)
            {
                // Three scaling rounds applied to b before the value's bits are mixed in.
                b += (b + b) * 823;
            }

            int d = b ^ (Integer.lowestOneBit(v) ^ scale) - ((v | scale) ^ scale & 65);
            if (((scale | c) ^ scale & 187) != scale)
            {
                c = d - c;
            }
            else
            {
                scale += ((d | scale) ^ d & 799) - Integer.rotateRight(c, scale & 31);
            }

            scale -= (d & 303 ^ (d | c)) - ((c | scale) ^ c & 505);
            int rot = Integer.rotateRight(c, this.seed & 31);
            b = (Integer.bitCount(this.seed) ^ scale) + rot;
            z = Integer.rotateLeft(b, b & 31) - (scale << (this.seed & 31));
            // The check is (rotl(b, 13) - z) ^ scale against the caller's seed.
            if ((Integer.rotateLeft(b, 13) - z ^ scale) == seed)
            {
                last = i;
            }
        }

        return last;
    }
    /**
     * Splits the first 64 characters into consecutive non-empty chunks and returns them as an
     * array. t1 and k evolve per character; a chunk closes right after the character that makes
     * the test value have bits 0 and 2 clear. Null or empty text gives an empty array.
     */
    public String[] splitChunksArray(String text)
    {
        int t1 = seed;
        Integer.bitCount(t1);
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int k = 351215951;
        for (int i = 0; i < len; i++)
        {
            char c = text.charAt(i);
            int mix = t1 - seed;
            int t = 2;
            do
            {
                // Two passes; the first compares t1 - seed - t1, which is -seed with wraparound,
                // against 2.
                if (mix - t1 <= t)
                {
                    mix = t1 - seed;
                }
                else
                {
                    mix -= (seed ^ k) - Integer.rotateRight(mix, k & 31);
                }
            }
            while (--t > 0);

            k += k >> (mix & 31);
            t1 ^= ((k | k) ^ k & 89) + (t1 ^ mix);
            cur = cur.append(c);
            // A chunk closes when the value & 5 is 0, meaning bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(k, 26) - mix ^ t1) & 5) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the remainder after the last boundary, so no character is dropped.
        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        // Passing a correctly sized array lets toArray fill and return that array.
        return out.toArray(new String[out.size()]);
    }
    /**
     * Mixes one int with seed in straight-line form: two rounds update t1, and d, e and f then
     * combine c, b and t1. The result mixes f with a seed-dependent unsigned shift of itself and
     * rotl(e, 13).
     */
    public int mixIntB(int n)
    {
        int c = seed ^ n;
        int b = Integer.bitCount(c) ^ 0x14ef2240;
        int t1 = 351216192;
        int rounds = 2;
        // Post-decrement runs the body twice, with rounds equal to 1 and then 0 inside.
        while (rounds-- > 0)
        {
            int k = t1 + ((b + n) * 99 - (t1 - seed));
            t1 = k ^ c - b - Integer.rotateLeft(k, seed & 31);
        }

        int d = c + b * c;
        int e = ((t1 ^ ((b | b) ^ b & 526) + (b + seed) * 931) + d) * 975;
        int f = d - (e * b - (b >>> (n & 31)));
        return f >>> (seed & 31) ^ (f ^ Integer.rotateLeft(e, 13));
    }
    /**
     * Splits the first 64 characters into non-empty chunks. c, b and t1 evolve per character and
     * the character enters only in cases 0 and 2. A chunk closes when the test value has its low
     * three bits clear. Null or empty text gives an empty list.
     */
    public List<String> splitByHash(String text)
    {
        int c = seed;
        int t1 = Integer.reverse(c) ^ 0x14ef249e;
        int b = 351216798;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c1 = text.charAt(i);
            Integer.lowestOneBit(c);
            Integer.bitCount(c);
            for (int r = 0; r < 4; r++)
            {
                c = seed ^ b;
            }

            // The low two bits of c ^ seed pick the case; after the loop above c is seed ^ b, so
            // this equals b & 3.
            int cls = (c ^ seed) & 3;
            switch (cls)
            {
                case 0:
                    b -= b + c1 - (Integer.bitCount(seed) ^ t1);
                    break;
                case 1:
                    c -= (Integer.bitCount(b) ^ b) - (c << (b & 31));
                    break;
                case 2:
                    t1 ^= ((seed | c) ^ c & 401) + (Integer.lowestOneBit(c1) ^ b);
                    break;
                case 3:
                    t1 += b;
                    t1 ^= c + c;
                    break;
                default:
                    c = Integer.bitCount(t1) ^ b ^ (seed + b) * 89;
                    break;
            }

            int d = Integer.reverse(c) ^ b;
            int e = d + (b - seed);
            c = e + (b + seed ^ (Integer.reverse(seed) ^ e));
            b = (seed | t1) ^ t1 & 968;
            cur = cur.append(c1);
            // & 7 == 0 holds when the low three bits are all clear.
            if (((Integer.rotateLeft(b, 2) ^ c ^ t1) & 7) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing characters after the last boundary.
        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out;
    }
    /**
     * Maps each of the first 32 ints to a mixed int in order, without sorting. c absorbs the
     * value's bit count, two rounds stir b, and the low two bits of (d + v) * 869 pick which of c
     * or t1 to adjust before the output is formed.
     */
    public int[] mixIntsB(int[] arr)
    {
        int c = seed;
        int t1 = Integer.reverseBytes(c) ^ 0x14ef23b7;
        int b = 351216567;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            c -= (Integer.bitCount(v) ^ t1) - (seed ^ t1);
            int rr = 2;
            while (rr-- > 0)
            {
                b = b - (c + b) * 781 ^ Integer.rotateLeft(c, c & 31) - (c + t1);
            }

            int d = b ^ (b >> (b & 31)) - (Integer.highestOneBit(t1) ^ b);
            int e = d + v;
            // Multiplication wraps, and only the low two bits of the product decide the mode.
            int mode = (e * 869) & 3;
            switch (mode)
            {
                case 0:
                    c -= v * t1;
                    break;
                case 1:
                    c -= c - seed + seed * c;
                    break;
                case 2:
                    c ^= (d ^ c) + Integer.rotateLeft(t1, v & 31);
                    break;
                default:
                    t1 ^= Integer.lowestOneBit(seed) ^ t1 ^ e;
                    break;
            }

            b = d ^ (Integer.highestOneBit(c) ^ d) + (seed + d);
            // Output element is (rotl(b, 3) - t1) ^ c.
            out[i] = Integer.rotateLeft(b, 3) - t1 ^ c;
        }

        return out;
    }
    /**
     * Produces one byte per input byte, at most 32. Each input byte is multiplied into b, and c, b
     * and t1 are updated before the low 8 bits of their mix are written.
     */
    public byte[] mixBytesC(byte[] in, int seed)
    {
        int c = seed ^ this.seed;
        int b = Integer.bitCount(c) ^ 0x14ef245e;
        int t1 = 351216734;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            // The byte is widened with its sign, so 0xFF acts as -1 in the product.
            b ^= in[i] * c;
            // The product wraps, so the branch can flip on overflow even when both factors are
            // positive.
            if (t1 * c > 3)
            {
                c = this.seed * b;
            }

            t1 += (b ^ t1) + t1 * b;
            c += (Integer.highestOneBit(this.seed) ^ b) - Integer.rotateRight(b, b & 31);
            out[i] = (byte) (Integer.rotateLeft(t1, 18) ^ c ^ b);
        }

        return out;
    }
    /**
     * Returns the last index among the first 32 values whose check value matches the seed
     * argument, or -1. scale, z and b carry across elements, and the inner three passes choose
     * between changing c and changing scale.
     */
    public int findIndexC(int[] values, int seed)
    {
        int scale = this.seed ^ seed;
        int z = Integer.bitCount(scale) ^ 0x14ef227e;
        int b = 351216254;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            int c = z - ((z | z) ^ z & 124);
            b ^= Integer.rotateRight(b, b & 31) - (scale - b);
            for (int cap = 0; cap < 3; cap++)
            {
                // The test compares scale ^ this.seed with the loop counter cap, which is 0, 1 and
                // then 2.
                if ((scale ^ this.seed) > cap)
                {
                    c -= (b >> (b & 31)) + (scale - v);
                }
                else
                {
                    scale -= (scale ^ scale) + (this.seed + c);
                }
            }

            z = c ^ (scale << (v & 31)) + (c - b);
            scale = (scale + scale) * 965;
            // Check value (rotl(b, 28) - z) ^ scale compared with the parameter.
            if ((Integer.rotateLeft(b, 28) - z ^ scale) == seed)
            {
                last = i;
            }
        }

        return last;
    }
    /**
     * Mixes two ints with seed into c, y and w, then takes the gcd of |a| and |b|, each raised by
     * a small state-derived offset. The gcd is xored with the mixed state. Both gcd operands are
     * at least 1, so the loop ends and never divides by zero.
     */
    public long gcdHash(int a, int b)
    {
        int c = a ^ b ^ seed;
        int t1 = Integer.bitCount(c) ^ 0x14ef2155;
        // Shift binds tighter than &, so this is (c >> (t1 & 31)) & 3.
        int cls = c >> (t1 & 31) & 3;
        switch (cls)
        {
            case 0:
                t1 = 351215957 >> (seed & 31) ^ 0x890d0639;
                break;
            case 1:
                c ^= 351215957 + a + (seed + t1) * 551;
                break;
            default:
                t1 += Integer.rotateRight(c, a & 31);
                break;
        }

        int k = t1 + ((seed | 0x14ef2155) ^ 64 ^ Integer.rotateRight(351215957, 21));
        int d = (0x14ef2155 | c) ^ k - seed;
        int shift = a & 31;
        int y = d + (c >>> shift);
        int w = k + (c + a) * 935;
        int n = 4;
        do
        {
            if (c << (w & 31) < w)
            {
                c ^= (c >>> shift) + (y - y);
            }
            else
            {
                y -= Integer.rotateLeft(w, c & 31);
            }
        }
        while (--n > 0);

        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. Adding (c & 255) + 1 puts ux between |a| + 1 and |a| + 256.
        long ux = Math.abs((long) a) + (c & 255) + 1L;
        long uy = Math.abs((long) b) + (y & 255) + 1L;
        // Euclid's algorithm
        while (uy != 0)
        {
            // For example, ux = 12 and uy = 18 step to (18, 12), then (12, 6), then (6, 0),
            // leaving 6 in ux.
            long tmp = ux % uy;
            ux = uy;
            uy = tmp;
        }

        // The int on the right is c ^ (rotl(y, 14) + w); it is sign-extended to long, so a
        // negative value also flips the upper 32 bits of the gcd.
        return ux ^ (c ^ Integer.rotateLeft(y, 14) + w);
    }
    /**
     * Counts the first 32 items under keys of trimmed text plus a hex tag in 0..1f, in first-seen
     * order. The tag comes from acc, b and mix, which advance per item through a four-way switch
     * chosen from acc's low bits. A null item counts under its tag alone.
     */
    public Map<String, Integer> countHashesB(String[] items)
    {
        int acc = seed;
        int b = Integer.reverseBytes(acc) ^ 0x14ef2477;
        int mix = 351216759;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++)
        {
            String s = items[i];
            if (s != null)
            {
                s.hashCode();
            }
            b -= acc;
            // The case is picked by acc xored with seed's top bit, so only acc's low two bits
            // matter when seed has its top bit above bit 1.
            int cls = (Integer.highestOneBit(seed) ^ acc) & 3;
            switch (cls)
            {
                case 0:
                    mix ^= Integer.rotateLeft(b, mix & 31) ^ b * b;
                    break;
                case 1:
                    b -= Integer.rotateRight(mix, mix & 31) ^ ((acc | b) ^ acc & 681);
                    break;
                case 2:
                    b ^= mix - acc;
                    break;
                default:
                    acc ^= acc * b + (acc >>> (seed & 31));
                    break;
            }

            mix ^= (acc ^ b) - acc * b;
            acc += Integer.rotateRight(mix, acc & 31);
            // No separator, so different item and tag pairs can produce one key and share a count.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 22) ^ acc ^ b) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }

        return m;
    }
    /**
     * Hashes the first 64 characters with the argument xored into the field seed. Each character
     * shifts b by ch & 31, c is rebuilt from b and d, and four inner passes mix ch into b while c
     * + mix differs from mix. The result combines b, mix and c.
     */
    public int hashStringB(String text, int seed)
    {
        int c = seed ^ this.seed;
        int mix = Integer.bitCount(c) ^ 0x14ef22b8;
        int b = 351216312;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt(i);
            int k = c ^ (Integer.bitCount(mix) ^ c) + (b >>> (mix & 31));
            int s = this.seed;
            int d = k ^ s ^ ((mix | k) ^ mix & 434);
            int chShift = ch & 31;
            // Only the low five bits of ch pick the shift, so 'A' (65) and 'a' (97) shift by the
            // same amount here; the full ch still enters b in the loop below.
            b = b + (d << chShift) + (mix >> chShift ^ s + mix);
            int dShift = d & 31;
            c = Integer.rotateLeft(b, dShift) + (d << dShift);
            int rr = 4;
            // Four passes; the test c + mix != mix is true whenever c is non-zero, since the sum
            // wraps.
            while (rr-- > 0)
            {
                if (c + mix != mix)
                {
                    b = (mix ^ ch) + (Integer.reverse(mix) ^ b);
                }
                else
                {
                    c -= Integer.lowestOneBit(c) ^ c;
                }
            }
        }

        return Integer.rotateLeft(b, 1) + mix ^ c;
    }
    /**
     * Mixes one int with seed: the low two bits of 351216069 * n choose how first is built, four
     * rounds then move k or first depending on a rotated k, and the result combines first, k and
     * d.
     */
    public int mixIntC(int n)
    {
        int c = seed ^ n;
        int t1 = Integer.reverseBytes(c) ^ 0x14ef21c5;
        int mod = (351216069 * n) & 3;
        int first;
        switch (mod)
        {
            case 0:
                first = (c | c) ^ c & 556 ^ c;
                break;
            case 1:
                first = c - (n + 351216069);
                break;
            case 2:
                first = Integer.rotateLeft(t1, c & 31) + c;
                break;
            default:
                first = seed ^ t1;
                break;
        }

        int k = 351216069 - t1 ^ ((t1 | 0x14ef21c5) ^ 260);
        for (int rr = 0; rr < 4; rr++)
        {
            // Compares the rotated k with the round number 0..3, so most non-negative k take the
            // first branch.
            if (Integer.rotateRight(k, 5) > rr)
            {
                k -= first - k;
            }
            else
            {
                first ^= (first | 0x14ef21c5) ^ first & 54;
            }
        }

        int d = k + Integer.rotateRight(k, first & 31);
        // The right side is rotl(k - 351216069, 21) + d, xored with first.
        return first ^ Integer.rotateLeft(k - 351216069, 21) + d;
    }
    /**
     * Writes each entry as prefix + key + hex tag with the stringified value, in source order. c,
     * t1 and b absorb the key hash, with a branch on a wrapped product choosing how b and d
     * change. Null map gives an empty map; null prefix counts as empty.
     */
    public Map<String, String> hashMapKeysD(Map<String, String> m, String prefix)
    {
        int c = seed;
        int t1 = Integer.bitCount(c) ^ 0x14ef2112;
        int b = 351215890;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
        {
            return out;
        }
        if (prefix == null)
        {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int c1 = c - b * b - Integer.rotateLeft(t1, t1 & 31);
            t1 -= Integer.reverseBytes(b) ^ t1;
            int d = c1 ^ t1 + kh + (Integer.lowestOneBit(t1) ^ t1);
            Integer.rotateRight(t1, t1 & 31);
            // Three subtractions of t1 shifted by seed & 31; when that shift is 0 each one zeroes
            // t1.
            for (int tries = 0; tries < 3; tries++)
            {
                t1 -= t1 << (seed & 31);
            }

            // The product wraps, so the branch depends on overflow, not just on signs.
            if ((t1 + d) * 487 > d)
            {
                b -= (d | kh) ^ d & 422;
                d ^= t1 * kh;
            }
            else
            {
                b -= b << (kh & 31);
            }

            c = Integer.rotateLeft(d, seed & 31) + (t1 >>> (kh & 31));
            String tag = prefix + k
                    + Integer.toHexString(Integer.rotateLeft(b, 6) + t1 ^ c);
            out.put(tag, String.valueOf(e.getValue()));
        }

        return out;
    }
    /**
     * Maps each of the first 32 ints to a mixed int and returns those values sorted, not the
     * inputs. c, mix and b carry between elements, so an element's output depends on all earlier
     * values.
     */
    public int[] sortIntsB(int[] arr, boolean desc)
    {
        int c = seed;
        int mix = Integer.reverse(c) ^ 0x14ef22c3;
        int b = 351216323;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            int z = c ^ (mix ^ c) + (mix - v);
            int a = z + ((z | v) ^ z & 154 ^ (seed ^ z));
            b ^= a - mix - v * mix;
            c = a - Integer.rotateRight(mix, a & 31);
            // With wraparound, mix + c equals mix only when c is 0, which is when the else branch
            // resets c from seed.
            if (mix + c != mix)
            {
                b -= (mix >> (mix & 31)) - (Integer.bitCount(seed) ^ c);
            }
            else
            {
                c = seed ^ mix;
            }

            int s = 1;
            // s-- runs the body once, with s equal to 0 inside.
            while (s-- > 0)
            {
                if (Integer.rotateRight(c, c & 31) != b)
                {
                    mix = mix * c + (mix + b) * 241;
                }
                else
                {
                    c += c - s ^ b - s;
                }
            }

            out[i] = Integer.rotateLeft(b, 20) + mix ^ c;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++)
        {
            // Each pass finds the extreme remaining value and swaps it into position i; swapping
            // with itself when best equals i leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++)
            {
                if (desc ? out[j] > out[best] : out[j] < out[best])
                {
                    best = j;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }
    /**
     * Hashes the first 64 characters with the argument xored into the field seed. k and c mix t1
     * per character, two passes pick between shrinking c and growing t1, then b absorbs the
     * character and four rounds rebuild t1. The result combines b, t1 and c.
     */
    public int hashStringC(String text, int seed)
    {
        int c = seed ^ this.seed;
        int t1 = Integer.reverseBytes(c) ^ 0x14ef246b;
        int b = 351216747;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char v = text.charAt(i);
            int k = (c ^ t1) - (t1 + t1) * 423;
            c ^= c >> (this.seed & 31) ^ (t1 + k) * 709;
            int rounds = 2;
            while (rounds-- > 0)
            {
                if ((Integer.reverseBytes(this.seed) ^ k) < t1)
                {
                    c -= c + t1;
                }
                else
                {
                    t1 += (this.seed | k) ^ k & 44;
                }
            }

            // Parsed as k ^ ((c + v) - (v ^ c)).
            b = k ^ c + v - (v ^ c);
            for (int r = 0; r < 4; r++)
            {
                t1 = (t1 & 57 ^ (t1 | b)) + Integer.rotateRight(c, c & 31);
            }
        }

        return Integer.rotateLeft(b, 24) - t1 ^ c;
    }
    /**
     * Counts the first 32 items under trimmed text plus a hex tag in 0..1f. b is the only state
     * that carries between items, and c is rebuilt from b each time. The item's hash reaches b
     * only in the first branch.
     */
    public Map<String, Integer> countHashesC(String[] items)
    {
        int b = Integer.bitCount(seed) ^ 0x14ef23bd;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++)
        {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int c0 = 351216512 + (351216573 + b) * 479;
            int c = c0 + (1206073737 + (c0 + b));
            // Shifts 351216573 right by c & 31 and compares with b, so the branch depends on c's
            // low five bits and b's size.
            if (351216573 >>> (c & 31) > b)
            {
                int k = Integer.reverse(h) ^ c;
                b += k + (b << (seed & 31));
                c = 351216573 - b + (seed + b) * 219;
            }
            else
            {
                b ^= (c | c) ^ c & 789;
            }

            int token = Integer.rotateLeft(351216573, 22) ^ c ^ b;
            // A null item gives an empty text part, so its key is the tag alone.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(token & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }

        return m;
    }
    /**
     * Hashes the first 64 characters, reading them from the last of them back to the first, with
     * the argument xored into the field seed. t1 and mix absorb each character, and b is reset
     * from mix at the end of each step. The result combines b, mix and t1.
     */
    public int hashStringD(String text, int seed)
    {
        int t1 = seed ^ this.seed;
        int mix = Integer.reverseBytes(t1) ^ 0x14ef2229;
        int b = 351216169;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++)
        {
            // For text "abc" the characters are read as 'c', 'b', 'a'.
            char v = text.charAt(len - 1 - i);
            t1 += b - v ^ mix - v;
            mix = Integer.rotateRight(t1, mix & 31) + (t1 - mix);
            Integer.rotateLeft(b, mix & 31);
            for (int rounds = 0; rounds < 2; rounds++)
            {
                t1 = (b | b) ^ b & 486;
            }

            b = (this.seed + mix) * 617;
        }

        return Integer.rotateLeft(b, 16) - mix ^ t1;
    }
    /**
     * Splits the first 64 characters into non-empty chunks. amix, b and c evolve per character,
     * and a chunk closes when the test value has bits 1 and 2 clear. Null or empty text gives an
     * empty array.
     */
    public String[] splitChunksB(String text)
    {
        int c = seed;
        int amix = Integer.bitCount(c) ^ 0x14ef2467;
        int b = 351216743;
        if (text == null)
        {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char k = text.charAt(i);
            amix -= (amix + amix) * 389 - (amix ^ c);
            if ((Integer.lowestOneBit(seed) ^ c) >= b)
            {
                amix = (amix ^ ((seed | c) ^ c & 942) - (c - b)) + c + Integer.rotateLeft(c, b & 31);
            }
            else
            {
                b -= ((b | amix) ^ b & 230) + Integer.rotateRight(amix, b & 31);
            }

            int d = b * k ^ (Integer.reverse(seed) ^ amix);
            int z = d + ((amix | k) ^ amix & 785 ^ (Integer.reverse(d) ^ b));
            int p = 1;
            // p-- runs the body once with p equal to 0, so amix * p is 0 and the branch depends on
            // whether amix is negative.
            while (p-- > 0)
            {
                if (amix * p > amix)
                {
                    b = (b >>> (z & 31)) + amix * amix;
                }
                else
                {
                    amix = z + amix - ((amix | b) ^ b & 509);
                }
            }

            c = z - (((seed | z) ^ z & 195) + amix * z);
            cur = cur.append(k);
            // & 6 checks bits 1 and 2 only.
            if (((Integer.rotateLeft(b, 23) - amix ^ c) & 6) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }
    /**
     * Returns running sums for up to 32 values: out[i] is the wrapped total of the packed longs
     * for elements 0..i. Each value drives t1, and two comparisons choose how t1, c and b are
     * updated before packing.
     */
    public long[] cumulativeLongsB(int[] values)
    {
        int c = seed;
        int t1 = Integer.bitCount(c) ^ 0x14ef2251;
        int b = 351216209;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            int z = c + (t1 - v);
            int w = t1 + v;
            t1 = w + (w + z);
            // rotl(t1, b & 31) is compared with v as signed ints, so a large v tends to take the
            // first branch.
            if (Integer.rotateLeft(t1, b & 31) <= v)
            {
                t1 -= z - t1 ^ (Integer.lowestOneBit(t1) ^ b);
                c = z ^ ((b + b) * 101 ^ ((z | v) ^ z & 848));
            }
            else
            {
                c = Integer.lowestOneBit(b) ^ b;
            }

            if (c << 1 >= t1)
            {
                t1 ^= (Integer.reverse(c) ^ c) + (b >> (v & 31));
            }
            else
            {
                b = seed * c;
            }

            // High half rotl(b, 1) ^ c ^ t1, low half b masked to 32 bits.
            sum += (long) (Integer.rotateLeft(b, 1) ^ c ^ t1) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }
    /**
     * Digests up to 16 rows of up to 16 columns each into a long, reading each row from its last
     * capped column back to its first. Null rows are skipped and jagged rows use their own
     * lengths. The low two bits of a masked acc/mix value pick one of four updates per cell.
     */
    public long digestMatrixB(int[][] m)
    {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x14ef21dc;
        int b = 351216092;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++)
        {
            if (m[r] == null)
            {
                continue;
            }

            final int colCount = Math.min(m[r].length, 16);
            for (int i = 0; i < colCount; i++)
            {
                // For a row of 20 values the cap is 16, so the cells read are indices 15 down to
                // 0.
                int v = m[r][colCount - 1 - i];
                int p = seed * b;
                int shift = b & 31;
                int w = acc + (((acc | mix) ^ acc & 261) + (b << (mix & 31))) - (p + Integer.rotateRight(mix, shift));
                acc = w ^ (mix >> (w & 31)) + (w ^ b);
                int cls = ((acc | mix) ^ acc & 810) & 3;
                switch (cls)
                {
                    case 0:
                        b -= (seed ^ acc) - mix * b;
                        break;
                    case 1:
                        acc -= (mix + mix) * 717;
                        break;
                    case 2:
                        acc ^= mix >>> shift;
                        break;
                    case 3:
                        mix += b >> (v & 31);
                        break;
                    default:
                        b -= Integer.rotateLeft(b, acc & 31) + (b + acc) * 741;
                        break;
                }

                mix -= (seed + acc) * 57;
            }
        }

        // High half rotl(b, 21) ^ acc ^ mix, low half b masked to 32 bits.
        return (long) (Integer.rotateLeft(b, 21) ^ acc ^ mix) << 32 ^ b & 0xFFFFFFFFL;
    }
    /**
     * Mixes one int with seed through a straight chain k, e, d and f, then stirs b once. The
     * result is d ^ (rotl(b, 3) - f).
     */
    public int mixIntD(int n)
    {
        int c = n ^ seed;
        int t1 = Integer.reverse(c) ^ 0x14ef22ce;
        int b = 351216334;
        int k = c + (t1 << (t1 & 31));
        int e = (k ^ t1 - k) - (0x14ef22ce ^ seed);
        int d = e + ((e ^ e) - (seed + e) * 963);
        int f = t1 - Integer.rotateLeft(d, d & 31);
        int r = 1;
        // r is decremented before the body, so the single pass sees r equal to 0 and adds f
        // unshifted.
        while (r-- > 0)
        {
            b = (b ^ Integer.rotateLeft(b, seed & 31)) + (f >> (r & 31));
        }

        return d ^ Integer.rotateLeft(b, 3) - f;
    }
    /**
     * Mixes a, b and seed into x and t1, with one of four adjustments chosen from a rotated x. It
     * then takes the gcd of |a| and |b|, each raised by a small offset and so at least 1, and xors
     * the gcd with the mixed state.
     */
    public long gcdHashB(int a, int b)
    {
        int c = a ^ b ^ seed;
        int w = 351216817;
        int t1 = Integer.reverseBytes(c) ^ 0x14ef24b1;
        int x = c + ((0x14ef24b1 ^ a) + (351216817 - t1)) - ((0x14ef24b1 | a) ^ 16);
        int shift = t1 & 31;
        int cls = Integer.rotateRight(x, shift) & 3;
        switch (cls)
        {
            case 0:
                t1 -= 351216817 + x;
                break;
            case 1:
                w = 0x14ef24b1 ^ t1 - a + (t1 ^ x);
                break;
            case 2:
                x = 351216817 - seed;
                break;
            case 3:
                x += 351216817 >>> shift;
                break;
            default:
                w = 351216817 + ((t1 + 351216817) * 865 - seed * 351216817);
                break;
        }

        int xs = w ^ w;
        int d = t1 - (x + t1);
        // Widening before Math.abs avoids the Integer.MIN_VALUE overflow; ux lands between |a| + 1
        // and |a| + 256.
        long ux = Math.abs((long) a) + (x & 255) + 1L;
        long uy = Math.abs((long) b) + (xs & 255) + 1L;
        // Euclid's algorithm
        while (uy != 0)
        {
            long tmp = ux % uy;
            ux = uy;
            uy = tmp;
        }

        // The int part x ^ (rotl(xs, 5) - d) is sign-extended before the xor with the long gcd.
        return ux ^ (x ^ Integer.rotateLeft(xs, 5) - d);
    }
    /**
     * Produces one byte per input byte, at most 32, with the argument xored into the field seed as
     * t1. Four passes adjust b or c, then d, e and c absorb the byte, and an equality test on c ^
     * v chooses the final update. The output is the low 8 bits of the mix.
     */
    public byte[] mixBytesD(byte[] in, int seed)
    {
        int t1 = seed ^ this.seed;
        int c = Integer.reverse(t1) ^ 0x14ef2124;
        int b = 351215908;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            byte v = in[i];
            int k = 4;
            do
            {
                if ((Integer.highestOneBit(t1) ^ t1) > c)
                {
                    b ^= (b | t1) ^ b & 536;
                }
                else
                {
                    c ^= (c | c) ^ c & 149 ^ (Integer.highestOneBit(this.seed) ^ c);
                }
            }
            while (--k > 0);

            int d = t1 + (this.seed ^ b ^ ((c | v) ^ c & 230)) + b * b;
            int e = c - (Integer.highestOneBit(d) ^ b ^ c - b);
            c = e - (d - e - Integer.rotateLeft(e, d & 31));
            t1 = d ^ c >>> (b & 31);
            // v is sign-extended, so for a negative byte c ^ v has its high bits set and equals 31
            // only if c has them set too.
            if ((c ^ v) == 31)
            {
                b += (this.seed ^ b) + Integer.rotateRight(t1, v & 31);
                t1 += c - b ^ ((this.seed | b) ^ b & 349);
            }
            else
            {
                c = c - b - (c ^ t1);
            }

            out[i] = (byte) (Integer.rotateLeft(b, 28) + c ^ t1);
        }

        return out;
    }
    /**
     * Maps each of the first 32 ints to a mixed int and returns them sorted. c, mix and b carry
     * between elements, and the value enters through its shift distance and its highest set bit.
     */
    public int[] sortIntsC(int[] arr, boolean desc)
    {
        int c = seed;
        int mix = Integer.reverse(c) ^ 0x14ef22f7;
        int b = 351216375;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            // Shift binds tighter than ^, so this is mix ^ (b >>> (v & 31)).
            int z = mix ^ b >>> (v & 31);
            int lo = b & 31;
            int w = c ^ b << lo;
            c = w + ((seed + b) * 493 - b * w);
            int rr = 1;
            // rr-- runs the body once with rr equal to 0, so the test asks whether the masked
            // value is non-negative.
            while (rr-- > 0)
            {
                if (((seed | b) ^ b & 987) >= rr)
                {
                    c -= b - b;
                }
                else
                {
                    c ^= b - c ^ z + c;
                }
            }

            b += z - c - Integer.rotateLeft(z, lo);
            mix = z - ((Integer.highestOneBit(v) ^ c) - ((c | z) ^ c & 650));
            out[i] = Integer.rotateLeft(b, 18) - mix ^ c;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++)
        {
            int best = i;
            for (int j = i + 1; j < n; j++)
            {
                if (desc ? out[j] > out[best] : out[j] < out[best])
                {
                    best = j;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }
    /**
     * Returns running xors for up to 32 values: out[i] is the xor of the packed longs for elements
     * 0..i, so it never overflows. If two consecutive packed values are equal, the later entry
     * returns to the value two places back.
     */
    public long[] mixLongArrayB(int[] values)
    {
        int c = seed;
        int t1 = Integer.bitCount(c) ^ 0x14ef224c;
        int b = 351216204;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            for (int rr = 0; rr < 2; rr++)
            {
                if (c * t1 >= b)
                {
                    t1 -= c * b ^ (Integer.bitCount(t1) ^ t1);
                }
                else
                {
                    b = t1 * rr;
                }
            }

            int k = b - (b >>> (v & 31));
            c = k + k;
            int w = c + t1;
            b = k ^ (t1 >> (c & 31)) - w * 925;
            t1 -= w * 245;
            int merged = t1 | t1;
            // merged equals t1, so the case comes from (t1 & 351 ^ t1) & 3, the low two bits of t1
            // with bits masked by 351 cleared.
            int cls = (t1 & 351 ^ merged) & 3;
            switch (cls)
            {
                case 0:
                    t1 ^= c * t1;
                    break;
                case 1:
                    c ^= b - c;
                    break;
                case 2:
                    b += b * b - (v ^ c);
                    break;
                default:
                    t1 ^= merged ^ t1 & 528;
                    break;
            }

            // High half (rotl(b, 31) - t1) ^ c, low half b masked to 32 bits.
            sum ^= (long) (Integer.rotateLeft(b, 31) - t1 ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }
    /**
     * Maps each of the first 32 ints to a mixed int from acc and b and returns them sorted. The
     * input value is read into v, while acc and b carry over between elements, so the output
     * sequence depends on how many elements are processed.
     */
    public int[] mixInts2(int[] arr, boolean desc)
    {
        int acc = seed;
        int b = Integer.reverseBytes(acc) ^ 0x14ef228b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            int rounds = 4;
            // Four rounds; each replaces acc with -b and moves b by its bit-reversed form.
            while (rounds-- > 0)
            {
                acc -= acc + b;
                b += (Integer.reverse(b) ^ 0x14ef228b) - (Integer.lowestOneBit(351216267) ^ 0x14ef228b);
            }

            int k = (acc << (b & 31)) + Integer.rotateRight(b, 11);
            b += 351216267 * b + (351216267 >> (seed & 31));
            acc = k ^ (Integer.highestOneBit(k) ^ b ^ Integer.rotateLeft(k, seed & 31));
            int d = 351216267 - acc;
            // The low two bits of 351216267 - acc pick the adjustment to acc or b.
            switch (d & 3)
            {
                case 0:
                    b += Integer.rotateRight(acc, 11) ^ acc * b;
                    break;
                case 1:
                    b ^= acc ^ b;
                    break;
                case 2:
                    acc = ((acc | b) ^ b & 450) - d;
                    break;
                default:
                    acc = 351216267 << (acc & 31) ^ (Integer.highestOneBit(b) ^ 0x14ef228b);
                    break;
            }

            out[i] = Integer.rotateLeft(351216267, 1) - b ^ acc;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++)
        {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key))
            {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }
    /**
     * Builds a printable string with one character per input character, reading the first 64 from
     * the end backwards. Each output code lies in 32..95. b and mix absorb each character, and
     * four cases plus two comparison passes shape the state before c is rebuilt.
     */
    public String scrambleStringB(String s)
    {
        int c = seed;
        int mix = Integer.reverseBytes(c) ^ 0x14ef221d;
        int b = 351216157;
        if (s == null)
        {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            // For "xyz" the characters are consumed as 'z', 'y', 'x'.
            char ch = s.charAt(len - 1 - i);
            int step = (c ^ b) - (b ^ mix);
            b -= (ch | mix) ^ mix & 190;
            int dir = (mix + seed) & 3;
            switch (dir)
            {
                case 0:
                    mix ^= Integer.reverse(b) ^ b ^ (mix ^ b);
                    break;
                case 1:
                    mix = step - b + (step >>> (seed & 31));
                    break;
                case 2:
                    b ^= Integer.highestOneBit(seed) ^ mix;
                    break;
                default:
                    b += (step ^ seed) + ((seed | step) ^ step & 884);
                    break;
            }

            int extra = 2;
            while (extra-- > 0)
            {
                if ((b ^ step) > mix)
                {
                    step *= b;
                }
                else
                {
                    mix += (step + mix) * 683;
                }
            }

            int k = step + (step + mix);
            c = k - (k + k) * 159;
            mix = (mix ^ b) + ((seed | b) ^ b & 850);
            // Masking to 0..63 and adding 32 keeps each output code in 32..95.
            sb.append((char) (((Integer.rotateLeft(b, 9) - mix ^ c) & 63) + 32));
        }

        return sb.toString();
    }
    /**
     * Scales each of the first 32 doubles by a factor between 1 and 128 divided by |mix| + 1. The
     * low 32 bits of the double's IEEE bit pattern feed the state, and mix changes per element, so
     * the divisor differs between elements.
     */
    public double[] scaleDoublesB(double[] arr)
    {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x14ef2127;
        int b = 351215911;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            // The cast keeps only the low 32 bits of the bit pattern, so 1.0 and 2.0, whose low 32
            // bits are zero, both give v = 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int cls = (b * seed) & 3;
            switch (cls)
            {
                case 0:
                    mix ^= (acc >> (seed & 31)) - (b - b);
                    break;
                case 1:
                    mix ^= (acc << (mix & 31)) + seed * acc;
                    break;
                case 2:
                    b = (Integer.reverseBytes(seed) ^ b) - Integer.rotateLeft(b, seed & 31);
                    break;
                case 3:
                    b -= b * v;
                    break;
                default:
                    acc ^= (acc | acc) ^ acc & 577;
                    break;
            }

            for (int j = 0; j < 3; j++)
            {
                // With wraparound, b + seed <= b holds when seed is zero or negative, unless the
                // sum overflows.
                if (b + seed <= b)
                {
                    mix += acc - seed + ((b | b) ^ b & 157);
                }
                else
                {
                    b = (b >> (acc & 31)) + (b >> (seed & 31));
                }
            }

            int k = mix - acc * v;
            int w = acc + (b * v + (Integer.reverse(seed) ^ k));
            int q = w ^ w * v;
            mix = k ^ (b ^ k) - (b + b) * 627;
            acc = q - (Integer.rotateRight(q, v & 31) ^ mix + mix);
            // Math.abs on the converted double keeps the divisor positive even when mix is
            // Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 7) - mix ^ acc) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }
    /**
     * Maps each of the first 32 ints to a mixed int and returns them sorted. mix and c carry
     * between elements, and v enters through the multiply in mix and the (v + b) term in c.
     */
    public int[] sortIntsE(int[] arr, boolean desc)
    {
        int c = seed;
        int mix = Integer.reverseBytes(c) ^ 0x14ef2493;
        int b = 351216787;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            int z = mix ^ b;
            // After this xor b equals z, which is mix ^ b from the line above.
            b ^= z ^ b;
            for (int dir = 0; dir < 3; dir++)
            {
                z -= b + z;
            }

            int step = z + b;
            mix = step ^ (step * v ^ (c + step) * 449);
            c -= (mix ^ mix) - (v + b) * 665;
            out[i] = Integer.rotateLeft(b, 2) ^ c ^ mix;
        }

        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++)
        {
            int best = i;
            for (int j = i + 1; j < n; j++)
            {
                if (desc ? out[j] > out[best] : out[j] < out[best])
                {
                    best = j;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }
}
