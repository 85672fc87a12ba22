/*
 * Mixes strings, token arrays, maps, int, long and byte arrays and small int matrices under a
 * seed, producing hashes, counts, bucket totals, chunks, sorted derived values or rewritten map
 * keys. Each method builds its own local state, usually acc, order and bound, from the seed and a
 * fixed start value. It then walks its input, capped at 32 elements, 64 characters or 16 by 16
 * cells for arrays and strings, and stirs that state with rotations, shifts, wrapping multiplies
 * and XORs at each step. The result is read from a final mix of that state. The methods do not
 * call one another and none of them writes seed, so calls may come in any order; the only outside
 * call is mixWithHelper's use of HashMixer7.
 */
package hashing16;

import app.hash30.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 * Every routine only looks at a bounded prefix of its input.
 */
public final class HashMixer
{
    /**
     * Public and never reassigned inside the class. Methods read it at entry and many read it
     * again inside their loops, so assigning a new value from outside changes the result of every
     * later call.
     */
    public int seed = 911668;
    public final long baseKey;

    /**
     * Only sets baseKey. seed keeps its field initializer, so every new instance starts from the
     * same seed.
     */
    public HashMixer()
    {
        baseKey = 519053963L;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix of 0 to 1f drawn from
     * the running state. Equal tokens can therefore fall under different keys and have their
     * counts split. Only the first 32 tokens are read, and a null array gives an empty map. A null
     * token uses the base "" with hash 0 but still advances the state. The LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054093;
        // The byte-swapped seed seeds bound, so the starting bound depends on every byte of the
        // seed.
        int bound = reversed ^ 0x1EF0230D;
        int total = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int ti = 0; ti < total; ti++)
        {
            String tok = tokens[ti];
            int th = tok == null ? 0 : tok.hashCode();
            int seedNow = this.seed;
            // Multiplying by 739 and masking with 3 keeps the low two bits, which choose one of
            // four updates. For example, acc + seed = 2 gives 1478 & 3 = 2, the branch that
            // changes only bound.
            int phase = (acc + seedNow) * 739 & 3;
            int rounds = 2;
            int next = 1;
            if (phase != 0)
            {
                int rotated;
                if (phase != 1)
                {
                    if (phase == 2)
                    {
                        bound ^= ((bound | order) ^ bound & 0x162) - ((bound | acc) ^ bound & 0x3BA);
                    }
                    else
                    {
                        rotated = Integer.rotateLeft(acc, seedNow & 0x1F);
                        order -= rotated;
                    }
                }
                else
                {
                    // This is the only place the token's hash enters the state, so a token's text
                    // shapes later suffixes only when phase is 1.
                    rotated = th + acc;
                    order -= rotated;
                }
            }
            else
            {
                bound -= Integer.rotateLeft(order, bound & 0x1F);
            }
            // Multiplication binds tighter, so this is bound ^ (order * bound).
            int mix = bound ^ order * bound;
            // Runs twice, with rounds at 2 and then 1, so lowestOneBit(rounds) contributes 2 and
            // then 1. The shift k comes from acc, which does not change inside the loop.
            do
            {
                int k = acc & 0x1F;
                mix += acc << k ^ Integer.rotateRight(mix, k);
                order += Integer.lowestOneBit(rounds) ^ mix;
            }
            while (--rounds > 0);
            // Triples acc with wraparound: 5 becomes 15, and any value above Integer.MAX_VALUE / 3
            // wraps.
            acc += acc + acc;
            bound = mix - (this.seed ^ order);
            String raw = tokens[ti];
            // The & 0x1F limits the suffix to 0..31, which toHexString writes as one or two
            // lowercase digits: 7 gives "7" and 26 gives "1a". Tokens that trim to the same text
            // share a key only when their suffixes also match.
            String key = (raw == null ? "" : raw.trim())
                + Integer.toHexString((Integer.rotateLeft(order, 25) - bound ^ acc) & 0x1F);
            // A key not yet seen is stored with next = 1. A key already present is bumped, so a
            // stored 2 becomes 3.
            Integer current = counts.get(key);
            if (current != null)
            {
                next = 1 + current.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new map. Each key becomes prefix, then the
     * original key, then an unmasked hex suffix from the state. Values pass through
     * String.valueOf, so a null value becomes "null". Output order follows the input map's
     * iteration order, and a later entry whose generated key collides with an earlier one replaces
     * it. A null map gives an empty map, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054784;
        int bound = reversed ^ 0x1EF025C0;
        Map<String, String> outMap = new LinkedHashMap<String, String>();
        if (in == null) return outMap;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet())
        {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // stored like any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int mixed = order ^ (this.seed ^ bound);
            int doubled = acc + acc;
            // doubled ^ doubled is zero, so acc becomes twice the old acc minus bound rotated
            // right by its own low five bits.
            acc = doubled - (Integer.rotateRight(bound, bound & 0x1F) + (doubled ^ doubled));
            // The key's hash sets this rotation, which is how each key's text reaches the state
            // carried to the next entry.
            bound = Integer.rotateLeft(mixed, h & 0x1F);
            order = mixed - this.seed * bound;
            // The suffix is not masked, so it runs from "0" to "ffffffff". Negative values print
            // as two's-complement hex, so -1 gives "ffffffff".
            outMap.put(prefix + k + Integer.toHexString(Integer.rotateLeft(order, 13) - bound ^ acc),
                String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Hashes up to the first 64 characters of text together with salt. The salt is XORed into the
     * seed, so it changes the starting state. A null or empty text skips the loop and returns a
     * mix of the starting state alone.
     */
    public int hashText(String text, int salt)
    {
        int acc = salt ^ this.seed;
        // Integer.reverse swaps bit 0 with bit 31 and so on, unlike reverseBytes, which only swaps
        // whole bytes.
        int reversed = Integer.reverse(acc);
        int order = 519054634;
        int bound = reversed ^ 0x1EF0252A;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++)
        {
            int rounds = 3;
            int[] parts = new int[3];
            // Reads the capped prefix backwards: "abc" is visited as c, b, a, and a 70-character
            // text is read from index 63 down to 0.
            char c = text.charAt(len - 1 - i);
            int seedNow = this.seed;
            bound += (order >> (seedNow & 0x1F)) - (seedNow ^ acc);
            parts[0] = acc + bound;
            // Only parts[1] carries the character. The loop below folds all three parts into acc
            // in turn, each one byte-swapped first.
            parts[1] = (order + c) * 311;
            // A value ORed with itself is unchanged, so same equals bound.
            int same = bound | bound;
            parts[2] = bound & 0x3D7 ^ same;
            for (int t = 0; t < 3; t++)
            {
                acc ^= (Integer.bitCount(order) ^ order) - (Integer.reverseBytes(parts[t]) ^ order);
            }
            int rot = Integer.rotateLeft(acc, order & 0x1F) ^ order;
            int seedAgain = this.seed;
            // ^ binds looser than - and +, so the middle term is (bound & 0x241) ^ same ^ (rot -
            // seedAgain).
            order = rot - (bound & 0x241 ^ same ^ rot - seedAgain) + (acc * acc - (seedAgain ^ bound));
            do
            {
                // rounds is always positive here, so bound + rounds is smaller than bound only
                // when the addition overflows, that is when bound is within rounds of
                // Integer.MAX_VALUE. Otherwise the second update runs.
                if (bound + rounds < bound)
                {
                    acc ^= (acc + bound) * 219 + bound * c;
                }
                else
                {
                    acc -= acc + acc - (acc ^ bound);
                }
            }
            while (--rounds > 0);
            acc += order >>> (order & 0x1F) ^ bound - order;
        }
        // Evaluated as (rotateLeft(order, 3) + bound) ^ acc.
        return Integer.rotateLeft(order, 3) + bound ^ acc;
    }

    /**
     * Hashes up to the first 32 longs into one long. A null or empty array skips the loop and
     * returns the packed starting state.
     */
    public long hashLongs(long[] values)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054107;
        int bound = reversed ^ 0x1EF0231B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = values[i];
            // Folds the high half into the low half before the cast so both halves count:
            // 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int sh = order & 0x1F;
            int mix = bound + ((acc >>> sh) + acc * acc);
            int spin = 3;
            do
            {
                // A signed test. It holds when acc is zero or positive and the sum does not
                // overflow. Overflow in either direction flips the outcome.
                if (mix + acc >= mix)
                {
                    mix = mix & 0x5B ^ (mix | acc);
                }
                else
                {
                    mix += (this.seed | mix) ^ mix & 0x158;
                }
            }
            while (--spin > 0);
            Integer.rotateRight(acc, sh);
            int prod = (mix + folded) * 961;
            // Equality with a wrapped product is an exact-match test, so the else branch is the
            // usual path. The two branches update different variables: acc in one, prod in the
            // other.
            if (prod * acc == mix)
            {
                int t = (mix | folded) ^ mix & 0x34B;
                acc = t + (folded * t - (Integer.reverseBytes(mix) ^ mix));
            }
            else
            {
                prod -= ((acc | folded) ^ acc & 0x3E2) + (prod << (folded & 0x1F));
            }
            // prod ^ prod is zero, so order simply takes prod.
            order = prod ^ (prod ^ prod);
            int seedNow = this.seed;
            bound = mix + ((mix ^ seedNow) - (seedNow + mix) * 215);
        }
        // << binds tighter than &, and & tighter than ^. So the high 32 bits hold the mixed
        // combination and the low 32 bits hold order. The 0xFFFFFFFFL mask stops a negative order
        // from sign-extending into the high half.
        return (long) (Integer.rotateLeft(order, 31) + bound ^ acc) << 32 ^ order & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 values built from the inputs and the running state, not the inputs
     * themselves, sorted ascending or, when descending is true, descending. A null array gives an
     * empty result, and 40 inputs give 32 outputs.
     */
    public int[] sortInts(int[] values, boolean descending)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int order = 519054415;
        int bound = bits ^ 0x1EF0244F;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        // A fresh array is filled and sorted, so values itself is never modified.
        int[] sorted = new int[n];
        for (int k = 0; k < n; k++)
        {
            int x = values[k];
            int mix = order ^ (order + bound ^ acc - this.seed);
            // The low two bits of bound ^ mix choose one of four updates.
            int phase = (bound ^ mix) & 3;
            if (phase != 0)
            {
                if (phase != 1)
                {
                    if (phase != 2)
                    {
                        acc = (acc << (acc & 0x1F)) + (acc << (x & 0x1F));
                    }
                    else
                    {
                        mix = mix - bound ^ Integer.rotateLeft(bound, bound & 0x1F);
                    }
                }
                else
                {
                    // acc ^ (acc ^ x) cancels to x, so acc takes the input value directly.
                    acc ^= acc ^ x;
                }
            }
            else
            {
                mix = Integer.rotateLeft(bound, bound & 0x1F);
            }
            int step = bound + bound - (mix - this.seed);
            // The input's low five bits set the rotation, and the full input is added as well.
            order = Integer.rotateLeft(acc, x & 0x1F) + (x + step) ^ step;
            sorted[k] = Integer.rotateLeft(order, 7) - bound ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++)
        {
            int m = i;
            for (int j = i + 1; j < n; j++)
            {
                // The strict comparison keeps the earliest of equal minima as the candidate. For
                // 32 elements the nested loops make 496 comparisons.
                if (descending ? sorted[j] > sorted[m] : sorted[j] < sorted[m]) m = j;
            }
            int tmp = sorted[i];
            sorted[i] = sorted[m];
            sorted[m] = tmp;
        }
        return sorted;
    }

    /**
     * Has the same contract as prefixMapKeys: every entry is copied, keys become prefix + key +
     * unmasked hex suffix, and values go through String.valueOf. The suffix comes from its own
     * start values and a four-way state update.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> in, String prefix)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int order = 519054175;
        int bound = bits ^ 0x1EF0235F;
        Map<String, String> outMap = new LinkedHashMap<String, String>();
        if (in == null) return outMap;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Reads as acc ^ ((order + order) - (bound << (seed & 0x1F))).
            int mix = acc ^ order + order - (bound << (this.seed & 0x1F));
            order -= Integer.rotateLeft(mix, h & 0x1F);
            // Multiplying by 99 and masking with 3 leaves a selector of 0 to 3. It decides whether
            // order, mix or bound changes for this entry.
            int sel = (bound + order) * 99 & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    if (sel != 2)
                    {
                        if (sel != 3)
                        {
                            bound += mix - this.seed;
                        }
                        else
                        {
                            order = (this.seed + mix) * 593;
                        }
                    }
                    else
                    {
                        mix -= h * bound;
                    }
                }
                else
                {
                    order ^= mix;
                }
            }
            else
            {
                order += this.seed + mix;
            }
            // The new bound mixes the old bound with the updated order and mix, so every entry's
            // suffix depends on all earlier keys.
            bound = (bound + order) * 475 - (mix ^ order);
            acc = mix + (bound + mix);
            // A full 32-bit suffix, so up to eight hex digits follow the original key.
            outMap.put(prefix + k + Integer.toHexString(Integer.rotateLeft(order, 16) ^ acc ^ bound),
                String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Combines two ints under the seed. a and b enter alike through mixed, but a alone also sets a
     * rotation amount, so mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b)
    {
        int mixed = b ^ a ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x1EF0230C;
        Integer.rotateRight(519054092, mixed & 0x1F);
        for (int r = 0; r < 3; r++)
        {
            // Three rounds. The subtracted term shifts a fixed constant by the seed's low five
            // bits and is identical in each round; only the self-rotation of acc varies.
            acc += Integer.rotateRight(acc, acc & 0x1F) - (519054092 >> (0x1F & this.seed));
        }
        // ^ binds loosest, so this is (rotateRight(mixed, a & 0x1F) - 519054092 * acc) ^ mixed.
        int folded = Integer.rotateRight(mixed, a & 0x1F) - 519054092 * acc ^ mixed;
        return folded + (Integer.lowestOneBit(folded) ^ acc)
            ^ Integer.rotateLeft(519054092 - (0x1EF0230C ^ acc), 31) ^ acc;
    }

    /**
     * Fills 11 buckets from up to 64 characters, visited last to first. Each step adds 1 to 4 to
     * one bucket, so the buckets sum to between len and 4 * len. A null or empty string returns
     * all zeros.
     */
    public int[] charHistogram(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054852;
        int bound = reversed ^ 0x1EF02604;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(len - 1 - i);
            int mix;
            // An exact equality, so the second form is the usual path. Only the rare branch folds
            // the byte-swapped seed into acc.
            if (order + c == bound)
            {
                acc += Integer.reverseBytes(this.seed) ^ order;
                mix = ((c | bound) ^ bound & 0x28F) + (order + this.seed) * 467;
            }
            else
            {
                mix = (order | bound) ^ order & 4 ^ order + bound;
            }
            if (Integer.rotateRight(bound, bound & 0x1F) < mix)
            {
                mix ^= acc - mix;
            }
            else
            {
                bound ^= Integer.reverse(0) ^ bound;
            }
            bound -= Integer.rotateLeft(acc, acc & 0x1F);
            int seedNow = this.seed;
            acc += acc - seedNow - (bound >> (seedNow & 0x1F));
            order = mix - mix * acc;
            // Clearing the sign bit keeps % 11 in 0..10, so the index is never negative. For
            // example, a masked value of 25 lands in bucket 3, and bound & 3 = 2 adds 3 to it.
            hist[((Integer.rotateLeft(order, 9) + bound ^ acc) & 0x7FFFFFFF) % 11] += (bound & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index, among the first 32, at which a value computed from the running state
     * equals target. It returns -1 when none matches or arr is null or empty. target is also XORed
     * into the starting acc, so both the start and the comparison depend on it.
     */
    public int indexOfValue(int[] arr, int target)
    {
        int acc = this.seed ^ target;
        int reversed = Integer.reverse(acc);
        int order = 519054241;
        int bound = reversed ^ 0x1EF023A1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // pos is overwritten on every match, so the final match wins and -1 survives only when
        // none occurs.
        int pos = -1;
        for (int i = 0; i < n; i++)
        {
            int value = arr[i];
            // One shift is arithmetic (>>) and one unsigned (>>>), so a negative order and a
            // negative bound are treated differently.
            bound = (order >> (this.seed & 0x1F)) - (bound >>> (order & 0x1F));
            int sh = acc & 0x1F;
            int mix = order >>> sh;
            // Two passes. acc, bound and seed do not change inside, so both passes take the same
            // branch.
            for (int spin = 2; spin > 0; spin--)
            {
                if (this.seed + bound == acc)
                {
                    mix ^= (bound | mix) ^ bound & 0xA6;
                }
                else
                {
                    mix += Integer.rotateLeft(bound, sh) + Integer.rotateRight(bound, this.seed & 0x1F);
                }
            }
            int same = bound | bound;
            int mixed = mix + bound ^ (bound & 0x35A ^ same);
            int rounds = 4;
            // Four rounds in which mixed is updated from acc and then acc from mixed, so each
            // feeds the other.
            do
            {
                mixed ^= (bound ^ mixed) + bound * acc;
                acc ^= (bound & 0x229 ^ same) - (mixed ^ bound);
            }
            while (--rounds > 0);
            // bound - bound is zero, so order takes mixed.
            order = mixed - (bound - bound);
            if ((Integer.rotateLeft(order, 22) ^ acc ^ bound) == target) pos = i;
        }
        return pos;
    }

    /**
     * Hashes up to the first 32 longs, each folded to 32 bits as in hashLongs, and packs the
     * result the same way. It has its own start values and per-element updates.
     */
    public long hashLongArray(long[] vals)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054672;
        int bound = reversed ^ 0x1EF02550;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = vals[i];
            int folded = (int) (v ^ v >>> 32);
            order += order - acc;
            int mix = bound - (Integer.reverse(this.seed) ^ bound ^ acc + bound);
            // Only selectors 0 and 1 are tested on their own, so 2 and 3 share the rotate-and-add
            // update.
            int sel = (this.seed ^ mix) & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    order += Integer.rotateLeft(acc, folded & 0x1F);
                }
                else
                {
                    mix *= acc;
                }
            }
            else
            {
                order -= Integer.lowestOneBit(order) ^ mix;
            }
            // acc | acc is acc, so the subtracted term is (acc & 0x34A) ^ acc.
            acc = (Integer.reverseBytes(order) ^ order) - (acc & 0x34A ^ (acc | acc));
            bound = mix + acc * order;
            for (int j = 0; j < 2; j++)
            {
                int seedNow = this.seed;
                // If the seed's low five bits are zero, the shift is by zero and bound is XORed
                // with itself, becoming zero on each pass.
                bound ^= bound << (seedNow & 0x1F);
                acc ^= (seedNow | acc) ^ acc & 0x2A9 ^ ((order | acc) ^ order & 0x3B);
            }
        }
        // The high half is rotateLeft(order, 7) ^ acc ^ bound, and the low half is order
        // zero-extended.
        return (long) (Integer.rotateLeft(order, 7) ^ acc ^ bound) << 32 ^ order & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, left to right. Rows may differ in length, and
     * null rows are skipped without touching the state. A null or empty matrix returns the packed
     * starting state.
     */
    public long hashMatrix(int[][] mat)
    {
        int acc = this.seed;
        int bound = Integer.bitCount(acc) ^ 0x1EF025A3;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = mat[r];
            if (row != null)
            {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++)
                {
                    int v = mat[r][c];
                    // acc - (acc + bound) wraps to -bound, so mix starts as the negated bound.
                    int mix = acc - (acc + bound);
                    bound ^= mix * v + (mix ^ 0x1EF025A3);
                    int spin = 2;
                    do
                    {
                        mix = mix & 0x6E ^ (mix | bound) ^ (bound ^ 0x1EF025A3);
                        bound ^= Integer.rotateRight(bound, mix & 0x1F) ^ bound - bound;
                    }
                    while (--spin > 0);
                    // Evaluated as mix ^ ((0x1EF025A3 ^ mix) - 519054755 * v).
                    int t = mix ^ (0x1EF025A3 ^ mix) - 519054755 * v;
                    // Simplifies, in wrapping arithmetic, to 519054755 - (reverseBytes(v) ^ t).
                    acc = t - (t - 519054755 + (Integer.reverseBytes(v) ^ t));
                }
            }
        }
        // The low 32 bits are always the constant 519054755, so only the high half, from acc and
        // bound, varies with the matrix.
        return (long) (Integer.rotateLeft(519054755, 11) ^ acc ^ bound) << 32 ^ 519054755 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters of s, in order, into non-empty chunks whose concatenation is
     * that prefix. A chunk closes after a character whenever the low three bits of the mixed state
     * are zero. A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054654;
        int bound = reversed ^ 0x1EF0253E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char c = s.charAt(i);
            // order and seed do not change inside this loop, so both passes assign acc the same
            // value.
            for (int j = 0; j < 2; j++)
            {
                acc = (this.seed | order) ^ order & 0xE7;
            }
            int seedNow = this.seed;
            int mix = order - bound + (bound << (seedNow & 0x1F));
            order = mix - (((bound | acc) ^ bound & 0x15B) - ((mix | bound) ^ mix & 0x3B6));
            bound ^= order * acc;
            // An arithmetic shift and & 3 pick a case. q = 1 XORs acc + acc into order, q = 2 and
            // q = 3 share the seed-multiplied form, and q = 0 changes acc instead.
            int q = order >> (seedNow & 0x1F) & 3;
            if (q != 0)
            {
                order ^= q != 1 ? seedNow * order + ((acc | c) ^ acc & 0x55) : acc + acc;
            }
            else
            {
                acc ^= (order + c) * 473 ^ acc - c;
            }
            int sh = order & 0x1F;
            acc += (order >>> sh) - Integer.rotateLeft(order, sh);
            cur.append(c);
            // The check comes after the append, so the current character always ends its own chunk
            // and a chunk can never be empty.
            if (((Integer.rotateLeft(order, 24) + bound ^ acc) & 7) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail when the last character did not close a chunk, so no character is
        // dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a, b and the seed into one int. a also enters on its own through head, so swapping the
     * arguments can change the result.
     */
    public int mixInts(int a, int b)
    {
        int mixed = b ^ a ^ this.seed;
        int acc = (Integer.bitCount(mixed) ^ 0x1EF02444) + 1190151816;
        // mixed - mixed is zero, so head is (a | mixed) ^ (mixed & 0x343).
        int head = ((a | mixed) ^ mixed & 0x343) - (mixed - mixed);
        int seedNow = this.seed;
        int v = acc - (519054404 << (seedNow & 0x1F));
        int w = 519054404 + seedNow;
        int t = 3;
        // Three rounds in which v and w update each other. Both the left shift and the rotation
        // take their amounts from low five bits.
        do
        {
            v -= ((v | v) ^ v & 0x156) + (v << (w & 0x1F));
            w -= w + v ^ Integer.rotateLeft(v, this.seed & 0x1F);
        }
        while (--t > 0);
        return head ^ Integer.rotateLeft(w, 27) ^ v;
    }

    /**
     * Mixes one int with the seed in two rounds, then folds acc, bound and a rotation by a's low
     * five bits into the result.
     */
    public int mixInt(int a)
    {
        int acc = this.seed ^ a;
        int bound = Integer.reverseBytes(acc) ^ 0x1EF02510;
        for (int i = 2; i > 0; i--)
        {
            // A signed test. A rotated value that is negative or below 17 takes the else branch.
            if (Integer.rotateLeft(acc, this.seed & 0x1F) >= 17)
            {
                bound ^= acc - bound + (519054608 >>> (bound & 0x1F));
            }
            else
            {
                acc ^= ((bound | 0x1EF02510) ^ bound & 0x335) - (Integer.highestOneBit(bound) ^ bound);
            }
        }
        // Evaluated as 519054608 - ((seed + acc) ^ rotateLeft(acc, 16)).
        int order = 519054608 - (this.seed + acc ^ Integer.rotateLeft(acc, 16));
        int mix = acc + (acc - bound + (bound >>> (order & 0x1F)));
        return Integer.rotateLeft(order + Integer.rotateRight(mix, a & 0x1F), 23) + bound ^ mix;
    }

    /**
     * Returns one byte for each of the first 32 input positions; a null array gives an empty
     * result. salt XOR seed starts acc and its bit count starts bound, so salts with equal bit
     * counts share a starting bound but not a starting acc.
     */
    public byte[] transformBytes(byte[] in, int salt)
    {
        int acc = salt ^ this.seed;
        int bits = Integer.bitCount(acc);
        int order = 519054488;
        int bound = bits ^ 0x1EF02498;
        int n;
        if (in == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            byte value = in[i];
            int sel = acc * acc & 3;
            if (sel != 0)
            {
                int delta;
                if (sel != 1)
                {
                    if (sel != 2)
                    {
                        acc = bound >>> (acc & 0x1F);
                    }
                    else
                    {
                        delta = Integer.rotateRight(order, this.seed & 0x1F);
                        bound -= delta;
                    }
                }
                else
                {
                    delta = acc + bound ^ (Integer.lowestOneBit(order) ^ bound);
                    bound -= delta;
                }
            }
            else
            {
                order += bound - bound;
            }
            // Reads bound after any branch above has changed it, so the chosen case carries into
            // acc.
            int low = Integer.lowestOneBit(bound) ^ acc;
            acc = Integer.rotateLeft(bound, acc & 0x1F) ^ low;
            bound += Integer.bitCount(order) ^ acc ^ (bound + acc) * 971;
            order += acc;
            int sh = order & 0x1F;
            // Four rotations by the same sh, with order ^ order adding zero, leave acc rotated
            // left by (4 * sh) mod 32.
            for (int rounds = 0; rounds < 4; rounds++)
            {
                acc = Integer.rotateLeft(acc, sh) + (order ^ order);
            }
            // The cast keeps only the low eight bits of the combination.
            out[i] = (byte) (Integer.rotateLeft(order, 25) + bound ^ acc);
        }
        return out;
    }

    /**
     * Returns up to 32 state-derived values sorted ascending or descending, like sortInts but with
     * its own state walk. A null array gives an empty result, and the input is left unmodified.
     */
    public int[] sortedCopy(int[] values, boolean descending)
    {
        int acc = this.seed;
        int bound = Integer.reverse(acc) ^ 0x1EF02362;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        int[] sorted = new int[n];
        for (int k = 0; k < n; k++)
        {
            int x = values[k];
            // The selector is the low two bits of acc plus a constant. Only selector 0 folds the
            // input x into bound.
            int sel = acc + 519054178 & 3;
            if (sel != 0)
            {
                if (sel != 1 && sel != 2 && sel != 3)
                {
                    bound ^= bound + 519054178 - (acc - acc);
                }
            }
            else
            {
                bound = (bound | x) ^ bound & 0x15B ^ Integer.rotateRight(bound, bound & 0x1F);
            }
            Integer.rotateLeft(519054178, x & 0x1F);
            for (int j = 0; j < 2; j++)
            {
                Integer.rotateRight(519054178, bound & 0x1F);
            }
            // acc is recomputed from the seed alone, so it holds the same value for every element.
            acc = (this.seed + 519054178) * 285;
            // With acc and the rotated constant fixed, stored values differ between elements only
            // through bound.
            sorted[k] = Integer.rotateLeft(519054178, 18) + bound ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++)
        {
            int m = i;
            for (int j = i + 1; j < n; j++)
            {
                if (descending ? sorted[j] > sorted[m] : sorted[j] < sorted[m]) m = j;
            }
            int tmp = sorted[i];
            sorted[i] = sorted[m];
            sorted[m] = tmp;
        }
        return sorted;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 5. Each list holds the input XORed with
     * the just-updated bound, not the raw value, in input order. The TreeMap returns buckets in
     * ascending number and contains only buckets that received a value. A null array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values)
    {
        int acc = this.seed;
        int bound = 0x1EF02630 ^ Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            int rot = Integer.rotateLeft(bound, acc & 0x1F) ^ Integer.rotateLeft(acc, bound & 0x1F);
            // acc stays equal to the seed throughout this method, and a rotation is zero only for
            // zero. So the first form is used for every element unless the seed is 0.
            int mix = Integer.rotateLeft(acc, rot & 0x1F) != 0 ? rot ^ (acc + bound) * 97 - (rot + v) : rot + acc;
            bound ^= Integer.bitCount(bound) ^ acc;
            // Clearing the sign bit keeps % 6 in 0..5. For example, a masked value of 20 goes to
            // bucket 2.
            int bkt = ((Integer.rotateLeft(mix, 8) + bound ^ acc) & 0x7FFFFFFF) % 6;
            List<Integer> lst = map.get(bkt);
            // The first value for a bucket creates its list; later values append to it.
            if (lst == null)
            {
                lst = new ArrayList<Integer>();
                map.put(bkt, lst);
            }
            lst.add(Integer.valueOf(v ^ bound));
        }
        return map;
    }

    /**
     * Hashes up to the first 32 longs, visiting them last to first: five elements are read at
     * indices 4, 3, 2, 1, 0, and forty at 31 down to 0. Output is packed like hashLongs, with a
     * rotation of 2.
     */
    public long hashLongsReverse(long[] values)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054398;
        int bound = reversed ^ 0x1EF0243E;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++)
        {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int mix = order + ((bound + folded) * 571 + (order ^ folded));
            // An arithmetic shift by mix's own low five bits, so a negative mix shifts copies of
            // the sign bit into acc.
            acc ^= mix >> (mix & 0x1F);
            // A signed comparison after a wrapping multiply, so overflow can flip which branch
            // runs.
            if ((acc + mix) * 313 > mix)
            {
                acc -= acc - this.seed + folded * mix;
            }
            else
            {
                bound ^= (mix + 1) * 603 - (mix ^ 1);
            }
            order = mix ^ this.seed + acc;
        }
        return (long) (Integer.rotateLeft(order, 2) ^ acc ^ bound) << 32 ^ order & 0xFFFFFFFFL;
    }

    /**
     * Fills 14 buckets from up to 64 characters, read first to last. Each step adds 1 to 4 to one
     * bucket. A null or empty string returns all zeros.
     */
    public int[] charBuckets14(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054543;
        int bound = reversed ^ 0x1EF024CF;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            // Three passes. acc and bound stay fixed, so diff is constant, but each pass rotates
            // bound by an amount taken from the previous order.
            for (int sh = 3; sh > 0; sh--)
            {
                int diff = bound - acc;
                order = Integer.rotateLeft(bound, order + diff & 0x1F) ^ diff;
            }
            // The character enters twice: here as a factor of order, and on the next line as a
            // rotation amount for bound.
            acc -= (acc >>> (acc & 0x1F)) + order * c;
            bound -= (bound ^ order) + Integer.rotateLeft(bound, c & 0x1F);
            order -= Integer.rotateRight(order, order & 0x1F) ^ bound + acc;
            // The masked value % 14 picks bucket 0..13; for example, 30 goes to bucket 2.
            b[((Integer.rotateLeft(order, 21) + bound ^ acc) & 0x7FFFFFFF) % 14] += (bound & 3) + 1;
        }
        return b;
    }

    /**
     * Has the same output contract as sortInts: up to 32 state-derived values, one per input
     * position, sorted ascending or descending, with the input unmodified. It uses its own state
     * walk.
     */
    public int[] sortIntsAlt(int[] values, boolean descending)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054955;
        int bound = reversed ^ 0x1EF0266B;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        int[] sorted = new int[n];
        for (int k = 0; k < n; k++)
        {
            int x = values[k];
            int mix = order ^ (acc ^ order ^ ((bound | bound) ^ bound & 0x1C1));
            order = mix ^ mix - bound;
            acc = acc & 0x15F ^ (this.seed | acc) ^ acc << (bound & 0x1F);
            int tries = 4;
            // tries runs 4, 3, 2, 1, and highestOneBit gives 4, 2, 2, 1 for those values.
            do
            {
                if ((Integer.highestOneBit(tries) ^ order) == bound)
                {
                    acc -= order + order;
                }
                else
                {
                    bound ^= (this.seed + acc) * 511 - ((bound | order) ^ bound & 0x1BF);
                }
            }
            while (--tries > 0);
            bound ^= order << (bound & 0x1F);
            // Clearing the top set bit makes a positive order smaller, while a negative order
            // turns positive and zero stays zero. So this test holds exactly when order is greater
            // than zero.
            if ((Integer.highestOneBit(order) ^ order) < order)
            {
                int seedNow = this.seed;
                order = (acc ^ seedNow) + order * seedNow;
            }
            else
            {
                bound -= this.seed + bound + (bound + bound);
            }
            sorted[k] = Integer.rotateLeft(order, 27) - bound ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++)
        {
            int m = i;
            for (int j = i + 1; j < n; j++)
            {
                if (descending ? sorted[j] > sorted[m] : sorted[j] < sorted[m]) m = j;
            }
            int tmp = sorted[i];
            sorted[i] = sorted[m];
            sorted[m] = tmp;
        }
        return sorted;
    }

    /**
     * Uses the same counting scheme as countTokens: trimmed token plus a 0..1f hex suffix, the
     * first 32 tokens, and first-seen key order. The suffix is computed along a different state
     * path.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054295;
        int bound = reversed ^ 0x1EF023D7;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++)
        {
            String s = tokens[i];
            int h;
            if (s == null)
            {
                h = 0;
            }
            else
            {
                h = s.hashCode();
            }
            // Three passes with step at 2, 1 and 0. The comparison is signed, and order + step can
            // wrap.
            for (int step = 2; step >= 0; step--)
            {
                if (order + step >= acc)
                {
                    acc = ((order | order) ^ order & 0x3DF) - (acc - h);
                }
                else
                {
                    // An arithmetic shift by the seed's low five bits; a seed with those bits zero
                    // leaves order unchanged.
                    order >>= this.seed & 0x1F;
                }
            }
            // order - (order - acc) equals acc in wraparound arithmetic, so mix takes acc.
            int mix = order - (order - acc);
            // The added term is bound with bits 0x1F0 cleared, XORed with seed + mix.
            order = mix + ((bound | bound) ^ bound & 0x1F0 ^ this.seed + mix);
            acc += (h + order) * 765;
            // Two passes. Each uses the seed's top set bit and the mask 0x1A5 on the current
            // order.
            for (int z = 0; z < 2; z++)
            {
                int seedNow = this.seed;
                order = ((order | seedNow) ^ order & 0x1A5) - (order ^ Integer.highestOneBit(seedNow));
            }
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim())
                + Integer.toHexString((Integer.rotateLeft(order, 30) - bound ^ acc) & 0x1F);
            Integer curNum = out.get(key);
            int next = 1;
            if (curNum != null)
            {
                next = 1 + curNum.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, each folded to 32 bits, and packs the result like hashLongs
     * with a rotation of 13.
     */
    public long hashLongsMix(long[] vals)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054627;
        int bound = reversed ^ 0x1EF02523;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = vals[i];
            int x = (int) (v ^ v >>> 32);
            // highestOneBit(x) is zero only for x = 0 and is the sign bit for any negative x.
            int mix = order ^ (Integer.highestOneBit(x) ^ order) + (acc - x);
            bound = Integer.rotateRight(bound ^ ((mix + x) * 125 ^ bound - mix), acc & 0x1F) - (mix ^ mix)
                + ((acc | mix) ^ acc & 0x1B0 ^ acc + mix);
            acc ^= bound;
            // The test fails only when highestOneBit(acc) ^ mix is exactly 5, so the first branch
            // is the usual path.
            if ((Integer.highestOneBit(acc) ^ mix) != 5)
            {
                int seedNow = this.seed;
                bound ^= mix ^ seedNow;
                order = mix - (Integer.highestOneBit(seedNow) ^ acc);
            }
            else
            {
                order = acc - mix + (acc - this.seed);
            }
            for (int rounds = 0; rounds < 2; rounds++)
            {
                // Evaluated as (bound | order) ^ (bound & 0x269), compared for exact equality with
                // acc.
                if (((bound | order) ^ bound & 0x269) != acc)
                {
                    order ^= order + x - ((this.seed | acc) ^ acc & 0x282);
                }
                else
                {
                    acc ^= (Integer.reverseBytes(bound) ^ acc) - (Integer.reverse(this.seed) ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(order, 13) ^ acc ^ bound) << 32 ^ order & 0xFFFFFFFFL;
    }

    /**
     * Another counting variant with the same key format, 32-token limit and first-seen order as
     * countTokens, using its own mixing steps.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054526;
        int bound = reversed ^ 0x1EF024BE;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++)
        {
            String s = tokens[i];
            int h;
            if (s == null)
            {
                h = 0;
            }
            else
            {
                h = s.hashCode();
            }
            // Evaluated as order ^ ((order + order) * 251 + (acc ^ bound)).
            int mix = order ^ (order + order) * 251 + (acc ^ bound);
            order = mix - ((mix + mix) * 517 - mix * acc);
            int inner = acc + ((acc + h) * 609 ^ ((acc | acc) ^ acc & 0x78));
            for (int u = 0; u < 2; u++)
            {
                bound += (bound | order) ^ bound & 0x2CA ^ inner + h;
                // inner ^ (highestOneBit(order) ^ inner) cancels inner, so inner becomes
                // highestOneBit(order).
                inner ^= Integer.highestOneBit(order) ^ inner;
            }
            int folded = inner + (this.seed ^ inner);
            // step runs 1 then 0, so the else branch XORs in order shifted left by one and then
            // order unshifted.
            for (int step = 1; step >= 0; step--)
            {
                int either = folded | bound;
                if ((folded & 0x88 ^ either) <= folded)
                {
                    order -= either ^ folded & 0x309;
                }
                else
                {
                    folded ^= order << (step & 0x1F);
                }
            }
            acc = folded ^ this.seed * folded;
            String raw = tokens[i];
            String base = raw == null ? "" : raw.trim();
            int next = 1;
            // The suffix XORs rotated order, acc and bound, then masks to 0..31.
            String key = base + Integer.toHexString((Integer.rotateLeft(order, 1) ^ acc ^ bound) & 0x1F);
            Integer curNum = counts.get(key);
            if (curNum != null)
            {
                next = 1 + curNum.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Fills 9 buckets with one step per position of the first 64 characters. Each step adds 1 to 4
     * to one bucket; a null or empty string returns all zeros.
     */
    public int[] charBuckets9(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054107;
        int bound = reversed ^ 0x1EF0231B;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[9];
        for (int i = 0; i < len; i++)
        {
            s.charAt(len - 1 - i);
            int mix = acc ^ this.seed * bound;
            acc = mix + ((Integer.reverse(mix) ^ mix) - (bound ^ mix));
            int t = 3;
            // Three rounds that each rebuild order from itself, the seed and bound's top set bit.
            do
            {
                int incr = order + (order - this.seed);
                order = incr - (Integer.highestOneBit(bound) ^ incr);
            }
            while (--t > 0);
            bound -= (acc + acc) * 5 ^ (this.seed + acc) * 307;
            // seed and acc are fixed in this loop, so order grows by three times (seed + acc) *
            // 597.
            for (int j = 0; j < 3; j++)
            {
                order += (this.seed + acc) * 597;
            }
            // The masked value % 9 picks bucket 0..8; for example, 20 goes to bucket 2.
            b[((Integer.rotateLeft(order, 15) + bound ^ acc) & 0x7FFFFFFF) % 9] += (bound & 3) + 1;
        }
        return b;
    }

    /**
     * Counts the first 32 labels under the trimmed label plus a 0..1f hex suffix, in first-seen
     * order. There is no acc here, so the suffix XORs in mix instead.
     */
    public Map<String, Integer> countLabels(String[] labels)
    {
        int reversed = Integer.reverseBytes(this.seed);
        int order = 519054789;
        int bound = reversed ^ 0x1EF025C5;
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++)
        {
            String s = labels[i];
            int h;
            if (s == null)
            {
                h = 0;
            }
            else
            {
                h = s.hashCode();
            }
            // The label's hash h is added inside the first operand of the final XOR, before
            // bound's top-bit term is applied.
            int mix = Integer.rotateLeft(order, this.seed & 0x1F) - ((this.seed | bound) ^ bound & 0x268) + h
                ^ (Integer.highestOneBit(bound) ^ bound);
            int nextCount = 1;
            // The loop body runs exactly once, with u = 1.
            for (int u = 1; u > 0; u--)
            {
                if ((order ^ bound) >= mix)
                {
                    mix = order + bound;
                }
                else
                {
                    order >>= this.seed & 0x1F;
                }
            }
            order = mix - h;
            // If the seed's low five bits are zero, the rotation returns bound unchanged and bound
            // becomes zero.
            bound -= Integer.rotateLeft(bound, this.seed & 0x1F);
            String raw = labels[i];
            String key = (raw == null ? "" : raw.trim())
                + Integer.toHexString((Integer.rotateLeft(order, 19) - bound ^ mix) & 0x1F);
            Integer curCount = out.get(key);
            if (curCount != null)
            {
                nextCount = 1 + curCount.intValue();
            }
            out.put(key, nextCount);
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters from last to first and appends each one as read, so
     * chunks hold reversed text: "abc" with no break gives {"cba"}. A chunk closes after a
     * character when the low three bits of the mixed state are zero. The joined chunks equal the
     * reversed prefix, and a null or empty string gives an empty array.
     */
    public String[] splitWords(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054321;
        int bound = reversed ^ 0x1EF023F1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(len - 1 - i);
            // bound - (bound - acc) equals acc.
            int base = bound - (bound - acc);
            int v = acc ^ ((order | base) ^ order & 0x362);
            if (order + v > 22)
            {
                v -= Integer.reverseBytes(base) ^ order;
                // Squaring wraps once the absolute value of order exceeds 46340.
                order *= order;
            }
            else
            {
                order ^= base << (base & 0x1F) ^ ((v | order) ^ v & 0x1A8);
            }
            // Four rounds. The character's low five bits set the left shift, so 'a' (97) shifts by
            // 1.
            for (int r = 0; r < 4; r++)
            {
                order -= (order << (c & 0x1F)) + ((v | c) ^ v & 0x3DB);
                base += (v ^ base) - this.seed * v;
            }
            bound = base + (v * v - ((order | c) ^ order & 0x1ED)) + (order >>> (this.seed & 0x1F));
            acc = v - (order + order);
            cur.append(c);
            if (((Integer.rotateLeft(order, 4) - bound ^ acc) & 7) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the tail so no character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Fills 5 buckets from up to 64 characters, visited last to first. Each step adds 1 to 4 to
     * one bucket.
     */
    public int[] charBuckets5(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054288;
        int bound = reversed ^ 0x1EF023D0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[5];
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(len - 1 - i);
            // The character's low five bits: 'a' (97) gives 1, 'A' (65) gives 1, and ' ' (32)
            // gives 0.
            int sh = c & 0x1F;
            for (int j = 0; j < 2; j++)
            {
                acc += ((bound | acc) ^ bound & 0x38D) + order * order;
            }
            int mix = bound + (bound << sh ^ this.seed + order) + acc ^ order;
            // bound is rebuilt from the character and acc alone, discarding its previous value.
            bound = (c + acc) * 67;
            order = mix ^ Integer.rotateRight(bound, bound & 0x1F) - (Integer.highestOneBit(this.seed) ^ bound);
            // bound ^ bound is zero, so base is acc and the next line makes acc equal to acc ^
            // acc².
            int base = acc - (bound ^ bound);
            acc = base ^ base * base;
            // The masked value % 5 picks bucket 0..4; for example, 13 goes to bucket 3.
            b[((Integer.rotateLeft(order, 31) ^ acc ^ bound) & 0x7FFFFFFF) % 5] += (bound & 3) + 1;
        }
        return b;
    }

    /**
     * Has the same key-rewriting contract as prefixMapKeys: all entries, prefix + key + unmasked
     * hex suffix, values through String.valueOf, and input iteration order.
     */
    public Map<String, String> rekeyAlt(Map<String, String> in, String prefix)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054622;
        int bound = reversed ^ 0x1EF0251E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet())
        {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix;
            // Compares the bit-reversed acc XOR bound against the key's hash as signed ints to
            // pick how order and mix are formed.
            if ((Integer.reverse(acc) ^ bound) > h)
            {
                order = order + bound ^ (Integer.bitCount(h) ^ acc);
                mix = bound + acc + acc * order;
            }
            else
            {
                acc = acc & 0x33 ^ (h | acc);
                mix = Integer.rotateRight(order, this.seed & 0x1F);
            }
            int diff = acc - mix;
            // Evaluated as order ^ ((diff + order) * 181 + (bound >> (bound & 0x1F))).
            order ^= (diff + order) * 181 + (bound >> (bound & 0x1F));
            bound = bound - (order + bound) + Integer.rotateLeft(diff, this.seed & 0x1F);
            acc = diff ^ order + bound;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(order, 20) + bound ^ acc),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A counting variant with the same key format and limits as countTokens; a null token hashes
     * as 0.
     */
    public Map<String, Integer> countTokensPlain(String[] tokens)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int order = 519054834;
        int bound = bits ^ 0x1EF025F2;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++)
        {
            String s = tokens[i];
            int mix = bound + (acc - (s == null ? 0 : s.hashCode()));
            order = order * mix + (mix ^ acc);
            // mix - mix and acc ^ acc are both zero, so bound is reset to 0 for every token.
            bound = mix - mix - (acc ^ acc);
            int next = 1;
            // Runs once, with step = 0. bound is 0 on entry, so order loses exactly the seed, and
            // bound then becomes acc.
            for (int step = 0; step >= 0; step--)
            {
                int seedNow = this.seed;
                order -= bound ^ seedNow ^ bound * seedNow;
                bound = acc + step;
            }
            // bound equals acc here, so acc becomes -seed after every token.
            acc -= this.seed + bound;
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim())
                + Integer.toHexString((Integer.rotateLeft(order, 21) + bound ^ acc) & 0x1F);
            Integer curHit = out.get(key);
            if (curHit != null)
            {
                next = 1 + curHit.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Mixes one int with the seed. A product and a square seed mix, then two rounds rework bound
     * from mix.
     */
    public int mixOne(int a)
    {
        int acc = this.seed ^ a;
        int bound = 0x1EF023EB ^ Integer.bitCount(acc);
        Integer.bitCount(a);
        int prod = a * acc;
        // Evaluated as prod - ((seed + prod) ^ (highestOneBit(acc) ^ bound)) + acc * acc.
        int mix = prod - (this.seed + prod ^ (Integer.highestOneBit(acc) ^ bound)) + acc * acc;
        int loops = 2;
        do
        {
            int t = bound ^ mix - bound + (bound << (bound & 0x1F));
            bound = t - (mix * mix ^ ((this.seed | t) ^ t & 0x9A));
        }
        while (--loops > 0);
        return Integer.rotateLeft(mix, 25) - bound ^ acc;
    }

    /**
     * Returns one byte for each of the first 32 input positions, with key XOR seed starting acc. A
     * null array gives an empty result.
     */
    public byte[] transformBytesAlt(byte[] in, int key)
    {
        int acc = key ^ this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054855;
        int bound = reversed ^ 0x1EF02607;
        int n;
        if (in == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            byte b = in[i];
            bound -= Integer.highestOneBit(acc) ^ bound;
            int mix = acc - (bound ^ acc);
            // Three passes. Each squares and scales mix unless order + mix is exactly 13, in which
            // case mix is XORed with its own rotation instead.
            for (int tt = 0; tt < 3; tt++)
            {
                if (order + mix == 13)
                {
                    mix ^= Integer.rotateRight(mix, this.seed & 0x1F);
                }
                else
                {
                    mix = mix * mix + (mix + bound) * 629;
                }
            }
            // The byte is sign-extended, so 0x80 enters as -128. + binds tighter, making this mix
            // ^ (b + mix).
            acc = mix ^ b + mix;
            // step runs 2, 1, 0. order - order is zero, so bound is just acc rotated by bound's
            // low five bits.
            for (int step = 2; step >= 0; step--)
            {
                bound = Integer.rotateLeft(acc, bound & 0x1F) + (order - order);
                order += Integer.rotateLeft(order, step & 0x1F) + ((this.seed | order) ^ order & 0x340);
            }
            out[i] = (byte) (Integer.rotateLeft(order, 16) + bound ^ acc);
        }
        return out;
    }

    /**
     * Fills 12 buckets from up to 64 characters, read first to last. Each step adds 1 to 4 to one
     * bucket.
     */
    public int[] charBuckets12(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054517;
        int bound = reversed ^ 0x1EF024B5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[12];
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            order += (bound | bound) ^ bound & 0x2D9;
            acc = acc + ((this.seed ^ acc) + (order - order)) + (bound ^ bound);
            int low = bound ^ Integer.lowestOneBit(acc);
            int mix = low + ((low | acc) ^ low & 0x3DC);
            if (acc - c == acc)
            {
                acc ^= mix + order;
                bound = mix - ((this.seed ^ order) + mix * order);
            }
            else
            {
                bound = mix ^ ((c | order) ^ order & 0x4F);
            }
            // The masked value % 12 picks bucket 0..11; for example, 29 goes to bucket 5.
            b[((Integer.rotateLeft(order, 17) + bound ^ acc) & 0x7FFFFFFF) % 12] += (bound & 3) + 1;
        }
        return b;
    }

    /**
     * A counting variant with the same key format and limits as countTokens; a null token hashes
     * as 0.
     */
    public Map<String, Integer> countTokensSalted(String[] tokens)
    {
        int acc = this.seed;
        int bound = Integer.reverseBytes(acc) ^ 0x1EF02436;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++)
        {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            for (int cc = 4; cc > 0; cc--)
            {
                // Four rounds. The rotated constant is the same in each, so only acc and bound
                // drive the change.
                acc = acc + (acc + acc ^ Integer.rotateLeft(519054390, 22)) ^ bound;
            }
            int mix = acc - (Integer.reverseBytes(acc) ^ bound ^ (this.seed + acc) * 971);
            bound -= ((h | 0x1EF02436) ^ 0x22) + (Integer.reverse(bound) ^ bound);
            acc = mix ^ (bound + mix) * 821;
            int masked = bound ^ 0x1EF02436;
            for (int u = 0; u < 2; u++)
            {
                acc ^= masked;
            }
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim())
                + Integer.toHexString((Integer.rotateLeft(519054390, 16) - bound ^ acc) & 0x1F);
            Integer curHit = out.get(key);
            int inc = 1;
            if (curHit != null)
            {
                inc = 1 + curHit.intValue();
            }
            out.put(key, inc);
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input positions, with key XOR seed, bit-reversed,
     * starting bound. A null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] in, int key)
    {
        int acc = key ^ this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054629;
        int bound = reversed ^ 0x1EF02525;
        int n;
        if (in == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++)
        {
            byte v = in[idx];
            int seedNow = this.seed;
            int zero = order - order;
            int mix = bound + (bound + seedNow ^ zero);
            // The byte is sign-extended, so values 0x80 to 0xFF enter as -128 to -1.
            acc -= mix ^ v ^ ((order | acc) ^ order & 0x28E);
            bound = mix ^ zero;
            // This compares with the signed byte, so every negative byte passes whenever the left
            // side is zero or positive.
            if (((order | order) ^ order & 0x2BE) >= v)
            {
                // The shift uses the byte's low five bits; a byte of -1 shifts by 31.
                order -= acc << (v & 0x1F);
                acc >>>= acc & 0x1F;
            }
            else
            {
                order ^= (bound + bound) * 719 ^ Integer.rotateRight(order, seedNow & 0x1F);
            }
            // The cast keeps the low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(order, 16) - bound ^ acc);
        }
        return out;
    }

    /**
     * Passes a through HashMixer7.mixIntAlt on a new helper made for each call, then mixes that
     * result with the seed. The helper's value sets the starting acc and an unsigned shift at the
     * end.
     */
    public int mixWithHelper(int a)
    {
        int base = new HashMixer7().mixIntAlt(a);
        int acc = this.seed ^ base;
        Integer.reverse(acc);
        int order = 519054399;
        int spin = 3;
        int square;
        // Three rounds. square keeps only the value from the last round.
        do
        {
            order ^= Integer.rotateRight(order, order & 0x1F) ^ order * acc;
            square = order * order + (acc - spin);
        }
        while (--spin > 0);
        int sh = acc & 0x1F;
        Integer.rotateLeft(square, sh);
        int mix = order >> sh ^ (order + order) * 291;
        // The unsigned shift amount comes from the helper's result, not from a.
        int res = Integer.rotateLeft(acc, mix & 0x1F) + (acc >>> (base & 0x1F));
        return Integer.highestOneBit(this.seed) ^ res ^ res ^ Integer.rotateLeft(order, 6) - mix;
    }

    /**
     * Hashes at most 16 rows and 16 columns, reading each row right to left, so a 3-column row is
     * read at 2, 1, 0. Null rows are skipped. Output is packed like hashLongs, with a rotation of
     * 4.
     */
    public long hashMatrixAlt(int[][] mat)
    {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int order = 519054051;
        int bound = bits ^ 0x1EF022E3;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = mat[r];
            if (row != null)
            {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++)
                {
                    int v = mat[r][cols - 1 - c];
                    int mix;
                    int extra;
                    // An unsigned shift, then a signed comparison with order.
                    if (acc >>> (order & 0x1F) >= order)
                    {
                        acc ^= (acc + acc) * 275 ^ (acc + order) * 619;
                        mix = Integer.reverseBytes(bound) ^ bound;
                        extra = Integer.reverseBytes(bound);
                    }
                    else
                    {
                        mix = acc * v;
                        extra = Integer.lowestOneBit(this.seed);
                    }
                    bound += mix + (extra ^ order);
                    Integer.lowestOneBit(v);
                    for (int rr = 0; rr < 2; rr++)
                    {
                        // Two passes. The second sees the acc written by the first.
                        acc -= bound - acc + (acc << (bound & 0x1F));
                    }
                    int seedNow = this.seed;
                    int step = order - ((acc + seedNow) * 989 + ((order | seedNow) ^ order & 0x66))
                        ^ (seedNow + acc) * 731;
                    int mask = (acc | step) ^ step & 0x16D;
                    // order is rebuilt from bound alone, rotated by the mask's low five bits.
                    order = Integer.rotateLeft(bound, mask & 0x1F);
                    acc = mask + (v + bound ^ bound * order);
                }
            }
        }
        return (long) (Integer.rotateLeft(order, 4) + bound ^ acc) << 32 ^ order & 0xFFFFFFFFL;
    }

    /**
     * A counting variant with the same key format and limits as countTokens; the token hash h
     * feeds several branches and the final bound.
     */
    public Map<String, Integer> countTokensRotated(String[] tokens)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519053974;
        int bound = reversed ^ 0x1EF02296;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++)
        {
            String s = tokens[i];
            int h;
            if (s == null)
            {
                h = 0;
            }
            else
            {
                h = s.hashCode();
            }
            // The low two bits of acc * bound choose among four updates.
            int sel = acc * bound & 3;
            int next = 1;
            if (sel != 0)
            {
                int delta;
                if (sel != 1)
                {
                    if (sel == 2)
                    {
                        order = order - acc - (acc - bound);
                    }
                    else if (sel == 3)
                    {
                        acc ^= (bound + order) * 461 + ((bound | order) ^ bound & 0x2E);
                    }
                    else
                    {
                        delta = acc * h;
                        acc -= delta;
                    }
                }
                else
                {
                    delta = bound << (acc & 0x1F) ^ ((order | h) ^ order & 0xFB);
                    acc -= delta;
                }
            }
            else
            {
                order ^= (Integer.reverseBytes(bound) ^ order) + Integer.rotateRight(order, acc & 0x1F);
            }
            // Evaluated as (acc + bound) ^ (order + h).
            acc = acc + bound ^ order + h;
            // Four passes. The test is exact inequality of a wrapped product with spin, so the
            // first branch is the usual one.
            for (int spin = 0; spin < 4; spin++)
            {
                if (bound * order != spin)
                {
                    bound ^= Integer.lowestOneBit(order) ^ order;
                }
                else
                {
                    acc += order << (this.seed & 0x1F);
                }
            }
            order = Integer.rotateLeft(order, this.seed & 0x1F) + (acc - bound);
            int u = bound - (this.seed + acc) * 487;
            // bitCount(h) adds a value from 0 to 32 into bound.
            bound = u ^ ((acc | u) ^ acc & 0x1E1) ^ Integer.bitCount(h);
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim())
                + Integer.toHexString((Integer.rotateLeft(order, 15) ^ acc ^ bound) & 0x1F);
            Integer curCount = m.get(key);
            if (curCount != null)
            {
                next = 1 + curCount.intValue();
            }
            m.put(key, next);
        }
        return m;
    }

    /**
     * Runs one mixing step for each of the first 32 positions and packs the result like hashLongs,
     * with a rotation of 11.
     */
    public long hashLongsFold(long[] vals)
    {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054883;
        int bound = reversed ^ 0x1EF02623;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = vals[i];
            int seedNow = this.seed;
            bound ^= seedNow * acc ^ order + seedNow;
            // order - order is zero, so this XORs (bound + order) * 107 into acc.
            acc ^= order - order ^ (bound + order) * 107;
            for (int j = 2; j > 0; j--)
            {
                int u = acc - ((order | order) ^ order & 0x304 ^ (acc ^ acc));
                acc = u ^ bound + u;
            }
            int diff = order - Integer.rotateRight(acc, order & 0x1F);
            // diff + (acc - diff) equals acc, so sum is acc.
            int sum = diff + (acc - diff);
            order = sum - ((sum << (bound & 0x1F)) - ((bound | bound) ^ bound & 0x3CD));
        }
        return (long) (Integer.rotateLeft(order, 11) ^ acc ^ bound) << 32 ^ order & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte for each of the first 32 input positions, with key XOR seed starting acc. A
     * null array gives an empty result.
     */
    public byte[] scrambleBytesAlt(byte[] in, int key)
    {
        int acc = key ^ this.seed;
        int reversed = Integer.reverse(acc);
        int order = 519054350;
        int bound = reversed ^ 0x1EF0240E;
        int n;
        if (in == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            byte b = in[i];
            Integer.lowestOneBit(order);
            for (int j = 0; j < 3; j++)
            {
                // Neither bound nor acc changes inside the loop, so order grows by three times
                // (bound << (seed & 0x1F)) ^ (acc + acc).
                order += bound << (this.seed & 0x1F) ^ acc + acc;
            }
            // The byte is sign-extended before both the XOR and the sum.
            acc = (bound ^ b) + (bound + b);
            int seedNow = this.seed;
            bound -= order ^ bound ^ (bound ^ seedNow);
            order = ((acc | b) ^ acc & 0x1DB) + seedNow * bound;
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(order, 10) ^ acc ^ bound);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, each folded to 32 bits, and packs the result like hashLongs
     * with a rotation of 27.
     */
    public long hashLongsRolling(long[] vals)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054442;
        int bound = reversed ^ 0x1EF0246A;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = vals[i];
            int lo = (int) (v ^ v >>> 32);
            int mix = acc ^ (acc + acc) * 841;
            // order - order is zero, so this branch runs only for a positive lo; zero or negative
            // lo takes the else branch.
            if (order - order < lo)
            {
                order += ((this.seed | order) ^ order & 0x261) - (bound << (order & 0x1F));
                bound -= Integer.rotateRight(bound, bound & 0x1F) ^ (Integer.bitCount(bound) ^ order);
            }
            else
            {
                bound ^= order;
            }
            acc = mix - (mix * bound ^ order + order);
            int seedNow = this.seed;
            int step = order ^ (bound * seedNow ^ order >>> (order & 0x1F));
            order = step - ((Integer.lowestOneBit(seedNow) ^ step) + (step - acc));
            // An arithmetic shift by bound's own low five bits, then & 3, gives a selector of
            // 0..3.
            int sel = bound >> (bound & 0x1F) & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    int delta;
                    if (sel != 2)
                    {
                        if (sel == 3)
                        {
                            bound -= (acc + bound) * 599;
                            // Moves straight on to the next element after this update.
                            continue;
                        }
                        delta = bound ^ bound;
                    }
                    else
                    {
                        delta = (bound + order) * 959 + Integer.rotateLeft(order, acc & 0x1F);
                    }
                    order -= delta;
                }
                else
                {
                    order += acc + bound - Integer.rotateRight(order, lo & 0x1F);
                }
            }
            else
            {
                acc ^= lo * order + (order + bound) * 523;
            }
        }
        return (long) (Integer.rotateLeft(order, 27) + bound ^ acc) << 32 ^ order & 0xFFFFFFFFL;
    }

    /**
     * Fills 9 buckets from up to 64 characters, visited last to first. Each step adds 1 to 4 to
     * one bucket.
     */
    public int[] charBuckets9Alt(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054749;
        int bound = reversed ^ 0x1EF0259D;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[9];
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(len - 1 - i);
            bound += (Integer.highestOneBit(this.seed) ^ bound) + ((acc | bound) ^ acc & 0x313);
            acc += bound + bound - (bound ^ c);
            int mix;
            // The left side is bound with bits 0xDD cleared, compared as a signed int with the
            // character code.
            if (((bound | bound) ^ bound & 0xDD) > c)
            {
                int sh = acc & 0x1F;
                mix = order - (order >>> sh) - (acc >>> sh ^ (Integer.bitCount(acc) ^ acc));
            }
            else
            {
                mix = order + ((order ^ bound) + (bound - c));
            }
            // acc does not change in this loop, so mix loses the same rotation three times.
            for (int j = 0; j < 3; j++)
            {
                mix -= Integer.rotateRight(acc, acc & 0x1F);
            }
            order = mix + (acc ^ bound ^ (this.seed ^ bound));
            b[((Integer.rotateLeft(order, 18) ^ acc ^ bound) & 0x7FFFFFFF) % 9] += (bound & 3) + 1;
        }
        return b;
    }

    /**
     * Mixes one int with the seed. Two rounds update order and acc, and a feeds into the final
     * rotation again.
     */
    public int mixTwo(int a)
    {
        int acc = this.seed ^ a;
        int bound = Integer.reverse(acc) ^ 0x1EF02664;
        int mix = bound ^ (bound + acc) * 727;
        int order = 519054948 - (acc - acc) + (this.seed + mix + (acc + acc));
        int j = 2;
        do
        {
            order += Integer.rotateRight(mix, order & 0x1F) - acc * order;
            // j is 2 and then 1, so (mix + j) * 989 and the shift of mix both change between
            // rounds.
            acc -= (mix + j) * 989 - (mix << (j & 0x1F));
        }
        while (--j > 0);
        // Evaluated as acc ^ (rotateLeft(acc + a, 28) - ((mix - a + mix * mix) ^ mix)).
        return acc ^ Integer.rotateLeft(acc + a, 28) - (mix - a + mix * mix ^ mix);
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with mixing values y,
     * v and x. The magnitudes are |a| + (x & 0xFF) + 1 and |b| + (v & 0xFF) + 1, so each lies from
     * 1 up to 256 above the magnitude.
     */
    public long gcdHash(int a, int b)
    {
        int t = a ^ b ^ this.seed;
        int u = Integer.bitCount(t) ^ 0x1EF025D5;
        int start = 0x1EF025D5 ^ 519054805 - a + 519054805 * t;
        int v = start - (start << (t & 0x1F));
        int w;
        if (this.seed + t < a)
        {
            w = t + ((t | a) ^ t & 0x169);
            u -= v - w;
        }
        else
        {
            w = t - (t - v);
        }
        int x = (Integer.highestOneBit(a) ^ v) - (w + v) * 957;
        int y = this.seed * v ^ u + a;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648; int abs would
        // stay negative.
        long aa = Math.abs((long) a) + (x & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (v & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true)
        {
            // For aa = 5 and bb = 8 the pairs run (8,5), (5,3), (3,2), (2,1), (1,0), and prev = 1
            // is returned mixed.
            long prev = aa;
            aa = bb;
            // bb starts at 1 or more, and the loop returns as soon as the new divisor is zero, so
            // % never divides by zero.
            if (aa == 0L)
            {
                // Evaluated as prev ^ (y ^ (rotateLeft(v, 21) ^ x)).
                return prev ^ (y ^ (Integer.rotateLeft(v, 21) ^ x));
            }
            bb = prev % aa;
        }
    }

    /**
     * Mixes one int with the seed through a single combining step and three conditional rounds
     * over mix, order and sum.
     */
    public int mixThree(int a)
    {
        int acc = this.seed ^ a;
        int reversed = Integer.reverse(acc);
        int order = 519054598;
        int bound = reversed ^ 0x1EF02506;
        int scaled = (this.seed + bound) * 33;
        int either = acc | a;
        int mix = bound ^ (scaled ^ (acc & 0x25C ^ either));
        int sum = acc + (a + 519054598 + (acc & 0x2B3 ^ either));
        // Runs once with i = 0, setting order to sum + mix and then XORing that order into mix.
        for (int i = 0; i >= 0; i--)
        {
            order = sum + mix;
            mix ^= order - i;
        }
        int t = 3;
        do
        {
            // A signed test after a wrapping multiply by 925, so overflow can change the branch.
            if ((mix + mix) * 925 < sum)
            {
                int merged = sum | order;
                order -= (sum & 0xD1 ^ merged) - (merged ^ sum & 0x76);
            }
            else
            {
                mix -= mix + order;
            }
        }
        while (--t > 0);
        // Evaluated as ((mix >>> (order & 0x1F)) - order * sum) ^ sum ^ (rotateLeft(order, 6) +
        // mix).
        return (mix >>> (order & 0x1F)) - order * sum ^ sum ^ Integer.rotateLeft(order, 6) + mix;
    }

    /**
     * A counting variant with the same key format and limits as countTokens. acc and order carry
     * state between tokens.
     */
    public Map<String, Integer> countTokensMixed(String[] tokens)
    {
        int acc = this.seed;
        Integer.reverse(acc);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int order = 519054131;
        for (int i = 0; i < n; i++)
        {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            int mix = order * acc + (acc ^ this.seed);
            int rev = Integer.reverse(h) ^ order;
            for (int r = 0; r < 3; r++)
            {
                // mix shifted left by r, for r = 0, 1, 2, compared as signed ints with order.
                if (mix << (r & 0x1F) < order)
                {
                    int same = mix | mix;
                    // The same terms cancel, so this XORs mix with (mix & 0xA6) ^ (mix & 0x174).
                    mix ^= same ^ mix & 0xA6 ^ (mix & 0x174 ^ same);
                }
                else
                {
                    order -= order - r - ((mix | order) ^ mix & 0x8F);
                }
            }
            // The token's hash enters through rev, its bit-reversal XOR order.
            acc = rev - (mix + rev) * 101;
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim())
                + Integer.toHexString((Integer.rotateLeft(order, 19) + mix ^ acc) & 0x1F);
            Integer current = counts.get(key);
            int next = 1;
            if (current != null)
            {
                next = 1 + current.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Encodes up to the first 64 characters, read last to first, into one output character each,
     * so the output is min(length, 64) long. A null string gives "".
     */
    public String encodeText(String s)
    {
        int acc = this.seed;
        int bound = 0x1EF024C6 ^ Integer.bitCount(acc);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(len - 1 - i);
            bound -= (bound + c) * 745;
            int sh = c & 0x1F;
            int shifted = acc >>> sh;
            // A value XORed with itself, so zero is always 0.
            int zero = shifted ^ shifted;
            int spin = 3;
            // An unsigned shift by the character's low five bits, then & 3, picks one of three
            // updates; selectors 2 and 3 share one.
            int sel = bound >>> sh & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    acc ^= (acc ^ zero) - (c ^ bound);
                }
                else
                {
                    bound += (c + zero) * 917 + Integer.rotateLeft(bound, this.seed & 0x1F);
                }
            }
            else
            {
                bound -= (zero + zero) * 297;
            }
            int seedNow;
            // Three rounds. seedNow keeps the seed for the output expression after the loop.
            do
            {
                bound -= acc >>> (acc & 0x1F);
                int step = (zero + bound) * 209;
                seedNow = this.seed;
                acc -= step + (bound + seedNow) * 905;
            }
            while (--spin > 0);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(zero - (zero * zero + (seedNow + bound)), 27) + bound ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills 12 buckets from up to 64 characters, visited last to first. It starts from the same
     * order and bound constants as charBuckets9Alt but uses different per-step updates.
     */
    public int[] charBuckets12Alt(String s)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054749;
        int bound = reversed ^ 0x1EF0259D;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] b = new int[12];
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(len - 1 - i);
            // bound ^ bound cancels and nothing else changes in the loop, so three XORs of the
            // same rotation equal a single one.
            for (int j = 0; j < 3; j++)
            {
                order ^= bound ^ bound ^ Integer.rotateRight(bound, acc & 0x1F);
            }
            int mix = order ^ bound;
            int seedNow = this.seed;
            acc = (mix + seedNow) * 979 - (mix + order);
            order -= bound - order;
            // The low two bits of order * bound choose among four updates.
            int sel = order * bound & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    if (sel != 2)
                    {
                        if (sel != 3)
                        {
                            acc = order - seedNow;
                        }
                        else
                        {
                            bound = (bound << (order & 0x1F)) + acc * acc;
                        }
                    }
                    else
                    {
                        // acc - acc is zero, so order becomes the negation of acc ^ c.
                        order = acc - acc - (acc ^ c);
                    }
                }
                else
                {
                    acc -= acc + acc + (seedNow + acc);
                }
            }
            else
            {
                acc += (Integer.reverseBytes(bound) ^ acc) + (this.seed ^ order);
            }
            // The masked value % 12 picks bucket 0..11; bound & 3 adds 1 to 4.
            b[((Integer.rotateLeft(order, 24) ^ acc ^ bound) & 0x7FFFFFFF) % 12] += (bound & 3) + 1;
        }
        return b;
    }

    /**
     * Has the same contract as sortInts: up to 32 derived values, sorted ascending or descending,
     * with the input unmodified. The input enters through order and acc.
     */
    public int[] sortIntsVariant(int[] values, boolean descending)
    {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int order = 519054520;
        int bound = reversed ^ 0x1EF024B8;
        int n;
        if (values == null)
        {
            n = 0;
        }
        else
        {
            n = Math.min(values.length, 32);
        }
        int[] sorted = new int[n];
        for (int k = 0; k < n; k++)
        {
            int x = values[k];
            order = order - (acc >>> (this.seed & 0x1F) ^ (acc + order) * 349)
                + (acc * bound ^ ((bound | bound) ^ bound & 0x7D));
            int mix = acc + ((order ^ bound) + (order ^ acc));
            // order ^ order is zero, so bound is unchanged here.
            bound += order ^ order;
            int pick = ((order | order) ^ order & 0x6B) & 3;
            if (pick != 0)
            {
                if (pick != 1)
                {
                    if (pick != 2)
                    {
                        mix -= mix * order;
                    }
                    else
                    {
                        order = (order + order) * 991 + (Integer.reverseBytes(order) ^ bound);
                    }
                }
                else
                {
                    mix += ((order | mix) ^ order & 0x1F5) - (order + order);
                }
            }
            else
            {
                order = order + order + (mix + x);
            }
            // The input enters with order, scaled by 21, so the stored value depends on x.
            acc = mix + (x + order) * 21;
            // Evaluated as (rotateLeft(order, 27) + bound) ^ acc before sorting.
            sorted[k] = Integer.rotateLeft(order, 27) + bound ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++)
        {
            int m = i;
            for (int j = i + 1; j < n; j++)
            {
                if (descending ? sorted[j] > sorted[m] : sorted[j] < sorted[m]) m = j;
            }
            int tmp = sorted[i];
            sorted[i] = sorted[m];
            sorted[m] = tmp;
        }
        return sorted;
    }
}
