/*
 * Every public method turns its arguments into a hash, a sorted array, a list of packed longs, a
 * token list or a map. Each does this with local int state that starts from the public seed field
 * and is stirred by rotations, bit reversals, wrapped multiplications and xors. No method writes
 * seed or keeps anything in fields between calls, so calls do not affect each other; assigning
 * seed, however, changes the result of every method for the same input. Arrays are read up to 32
 * elements, strings up to 64 characters, matrices up to 16 by 16, and count-driven sequences stop
 * at 64 entries. Null arrays, strings and maps count as empty, and all int arithmetic wraps modulo
 * 2^32 without throwing.
 */
package hashing21;

import hashing20.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection hashing helpers driven by a mutable seed.
 */
public final class support21
{

    /**
     * Seed mixed into every computation.
     */
    public int seed = 366516;

    /**
     * Fixed key value; not read by the methods of this class.
     */
    public final long baseKey = 208576783L;

    /**
     * Mix a value into a pseudo hash.
     *
     * @param value input value
     * @return mixed value
     */
    public int mix(final int value)
    {
        // Folding seed in first means the same value hashes differently under every seed; x holds
        // this folded input until the loop below may replace it.
        int x = value ^ this.seed;
        // Multiplication and subtraction bind tighter than xor, so this reads reverse(x) ^
        // constant ^ (x * 208577287 - (x - seed)), with the product wrapping on overflow.
        int z = Integer.reverse(x) ^ 0xC6EA307 ^ x * 208577287 - (x - this.seed);

        // Two rounds, i = 2 then 1; each round either changes z or rebuilds x from z, chosen by a
        // signed comparison of z rotated right by its own low five bits.
        for (int i = 2; i > 0; i--)
        {
            if (Integer.rotateRight(z, z & 31) < 208577287)
            {
                z -= 208577287 + z;
            } else
            {
                // The added term is 208577287 - (i - 1), so the first round adds one less than the
                // second round does.
                x = z - x + (208577287 - (i - 1));
            }
        }

        // The rotated constant is a fixed amount, so y varies only through the final x.
        int y = x + 208577287 * x - Integer.rotateLeft(208577287, 7);
        // The rotation and the bracketed term are added first and the sum is then xored with y;
        // value * z uses the raw argument, so the input enters the result both directly and
        // through the folded x.
        return Integer.rotateLeft(value * z, 13) + (z ^ (y + z) * 969) ^ y;
    }

    /**
     * Scramble up to 32 integers and insertion-sort the result.
     *
     * @param data array
     * @param descending whether to sort descending
     * @return sorted scrambled values
     */
    public int[] scrambleAndSort(final int[] data, final boolean descending)
    {
        // x, y and z carry from one element to the next, so each output depends on every earlier
        // element as well as its own, and reordering the input changes the outputs.
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0xC6EA4AC;
        int z = 208577708;
        int w = 0;
        // Null counts as empty and only the first 32 elements are read: a 40-element array yields
        // 32 values, a 5-element array yields 5. The input array is only read.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[len];

        while (w < len)
        {
            int v = data[w];
            // Java uses only the low five bits of an int shift count anyway; v & 31 makes the
            // 0..31 range explicit, so v = 35 shifts by 3.
            int u = (z << (v & 31)) - ((this.seed + y) * 685);
            u = x - u;

            // The element value picks which state update runs, so equal values at different
            // positions can still take different branches because z and y differ by then.
            if ((z ^ y) <= v)
            {
                z = z - (y * y);
                y = u * z;
            } else
            {
                y = y + (z * u);
            }

            // The do-while body runs exactly twice; the test (y - z) > y is signed and depends on
            // wraparound as well as on the sign of z.
            int i = 2;
            do
            {
                if ((y - z) > y)
                {
                    y = (u + u) - (y ^ v);
                } else
                {
                    z = y + y;
                }
            } while (--i > 0);

            int a = u + (z ^ Integer.bitCount(this.seed));
            a = a - (a ^ Integer.bitCount(a) ^ (z ^ z));
            x = a + Integer.rotateLeft(y, a & 31);
            // The stored value combines the new x, z rotated by 24 and y, and the state updated
            // here carries into the next element.
            tmp[w] = x ^ Integer.rotateLeft(z, 24) ^ y;
            w++;
        }

        // Insertion sort: each key moves left past larger neighbours (ascending) or smaller ones
        // (descending). The sort is stable and makes at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 1; i < len; i++)
        {
            int key = tmp[i];
            int j = i - 1;
            // Ascending with tmp = [5, 2, 9]: key 2 shifts 5 right to give [2, 5, 9], and key 9
            // stops at once because 5 > 9 is false. Equal values never pass each other in either
            // direction.
            while (j >= 0 && (descending && tmp[j] < key || (!descending && tmp[j] > key)))
            {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }

        // The result is a new array that is sorted, so it no longer shows which input produced
        // which value.
        return tmp;
    }

    /**
     * Compute a hash derived from two inputs and the GCD of values built from them.
     *
     * @param left first value
     * @param right second value
     * @return computed value
     */
    public long gcdMix(final int left, final int right)
    {
        // a mixes both arguments and seed by xor, so swapping left and right leaves a unchanged.
        // The two gcd operands below add different offsets, so the result is generally not
        // symmetric.
        int a = left ^ right ^ this.seed;
        int b = 208577573;
        int c = (Integer.bitCount(a) ^ 0xC6EA425) + (Integer.reverse(b) ^ 0xC6EA425);
        c = (b - c) + (a * this.seed);
        // Two rounds; each replaces b with either a rotation-based mix or a difference, chosen by
        // an unsigned comparison of c shifted right by a's low five bits.
        for (int i = 0; i < 2; i++)
        {
            b = (c >>> (a & 31)) < b ? Integer.rotateLeft(b, c & 31) + ((a | b) ^ (a & 821)) : a - c - (b ^ a);
        }
        // c is updated only after both rounds, so it depends on the final b.
        c = c - ((a + b) * 803);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, since
        // abs(-2147483648L) is 2147483648. Adding a low state byte (0..255) and 1 makes both
        // operands at least 1, so the loop ends with a positive gcd and never divides by zero.
        long x = Math.abs((long) left) + (a & 0xFF) + 1;
        long y = Math.abs((long) right) + (b & 0xFF) + 1;

        // Euclid's algorithm on the two positive longs: for x = 12 and y = 8 the pairs go (8, 4)
        // then (4, 0), leaving x = 4. Operands stay at or below 2^31 + 256, so nothing overflows.
        while (y != 0)
        {
            long tmp = x;
            x = y;
            y = tmp % y;
        }

        // The int on the right is sign-extended to long before the xor, so a negative mix sets all
        // upper 32 bits of the result.
        return x ^ (a ^ (Integer.rotateLeft(b, 12) + c));
    }

    /**
     * Find the last index whose running hash equals the target.
     *
     * @param data input
     * @param target target
     * @return index or -1
     */
    public int findHashIndex(final int[] data, final int target)
    {
        // The target is folded with the seed to start the state, so the match test compares the
        // target with a running hash, not with the elements themselves.
        int x = target ^ this.seed;
        int y = Integer.reverse(x) ^ 0xC6EA25B;
        int z = 208577115;
        // At most 32 elements are scanned, and a null array returns -1.
        int w = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;

        // There is no early exit: every element is processed and a later match overwrites res, so
        // the last matching index or -1 is returned.
        for (int i = 0; i < w; i++)
        {
            int v = data[i];
            int t = 2;
            // Two passes; each rewrites either y from the element or x from y, chosen by the
            // signed test y - x > z.
            do
            {
                if (y - x > z)
                {
                    y = v * x ^ ((x | x) ^ (x & 795));
                } else
                {
                    x = x ^ (y * x);
                }
            } while (--t > 0);

            // j runs 2 then 1, so j - 1 is 1 in the first pass and 0 in the second, where the
            // rotation leaves z as it is.
            for (int j = 2; j > 0; j--)
            {
                if (x - (j - 1) > z)
                {
                    z = y * z;
                } else
                {
                    x = Integer.rotateLeft(z, (j - 1) & 31) - (x ^ y);
                }
            }

            // This reads z ^ ((z + z) * 835 - ((y | v) ^ (y & 581))). It and the next four lines
            // fold the element into all three state words, so later indices depend on earlier
            // elements.
            z = z ^ (z + z) * 835 - ((y | v) ^ (y & 581));
            x = x - ((z + z) * 139 - ((y + y) * 153));
            y = y + (Integer.reverse(v) ^ y);
            x = x - (z >>> (y & 31));
            // Signed right shift by seed's low five bits; with the starting seed 366516 those bits
            // are 20.
            z = z ^ (z >> (this.seed & 31)) - (x * x);

            // A match is judged against a hash of the running state after element i, not against
            // data[i].
            if ((Integer.rotateLeft(z, 12) ^ x ^ y) == target)
            {
                res = i;
            }
        }

        return res;
    }

    /**
     * Create a subtractive hash chain for an input array.
     *
     * @param data input
     * @return computed chain
     */
    public long[] hashChain(final int[] data)
    {
        // state and key come from the seed and acc from a constant; all three carry across
        // elements, so each chain value depends on the whole prefix.
        int state = this.seed;
        int key = Integer.reverseBytes(state) ^ 0xC6EA338;
        int acc = 208577336;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long chain = 0L;

        for (int i = 0; i < len; i++)
        {
            int v = data[i];
            // acc + state is computed first, then xored with (state ^ key), and acc is added to
            // that.
            int h = acc + (acc + state ^ (state ^ key));

            // The low two bits of h ^ v choose whether key or state is updated and how, so the
            // element value steers the mixing path.
            switch ((h ^ v) & 3)
            {
                case 0:
                    key = key ^ Integer.rotateRight(key, v & 31);
                    break;
                case 1:
                    state = state ^ (((this.seed | key) ^ (key & 401)) - ((v | key) ^ (key & 594)));
                    break;
                case 2:
                    state = state ^ ((this.seed + state) * 905 + (state - v));
                    break;
                case 3:
                    key = key + (state - h);
                    break;
                default:
                    key = key - (h * state - (h + key) * 59);
                    break;
            }

            // Three rounds that each add two rotations to key; the rotation counts come from state
            // and seed, taken modulo 32.
            for (int j = 0; j < 3; j++)
            {
                key = key + Integer.rotateLeft(key, state & 31) + Integer.rotateLeft(state, this.seed & 31);
            }

            Integer.lowestOneBit(key);
            // acc is rebuilt from seed and state alone, discarding its earlier value, and feeds
            // the next element's h.
            acc = (this.seed | state) ^ (state & 15);
            // Each step packs the mixed int into the upper 32 bits and acc, zero-extended, into
            // the lower 32, then subtracts that word from the chain. out[i] is therefore the
            // wrapped negated sum of all words up to i, and out[0] is minus the first word.
            chain = chain - (((long) ((Integer.rotateLeft(acc, 15) + key) ^ state) << 32) ^ (acc & 0xFFFFFFFFL));
            out[i] = chain;
        }

        return out;
    }

    /**
     * Transform up to 32 integers and insertion-sort the result.
     *
     * @param data values
     * @param mode true for descending order
     * @return transformed array
     */
    public int[] shuffleAndSort(final int[] data, final boolean mode)
    {
        // x, y and z carry across elements as in the other transforms, so each output depends on
        // the earlier elements too.
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xC6EA4D1;
        int z = 208577745;
        int w = 0;
        // Null or empty input yields an empty array, and input longer than 32 is truncated.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];

        while (w < len)
        {
            int v = data[w];
            int u = y - (x + y + (z ^ this.seed));
            z = (z + this.seed) * 183 + (x * this.seed);
            int t = x + ((v ^ z) - ((x | x) ^ (x & 232)));
            y = u - (z ^ this.seed);
            // t - (t + z) * 759 is computed before the xor with the bracketed term.
            x = t - ((t + z) * 759) ^ ((y | z) ^ (y & 139));
            // Parsed as (rotateLeft(z, 13) - y) ^ x.
            out[w] = Integer.rotateLeft(z, 13) - y ^ x;
            w++;
        }

        // mode true sorts descending and false ascending, both with the same stable insertion
        // sort.
        for (int i = 1; i < len; i++)
        {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (mode && out[j] < key || (!mode && out[j] > key)))
            {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produce a hashed value using HashMixer2.
     *
     * @param x input
     * @return hashed 32-bit value
     */
    public int hashWithChecker(final int x)
    {
        // A new HashMixer2 is built on each call and only its scrambleInt result is used; x is not
        // read again after this line.
        int h = new HashMixer2().scrambleInt(x);
        int a = this.seed ^ h;
        int b = Integer.bitCount(a) ^ 0xC6EA1BC;

        // Neither a nor seed changes inside the loop, so each of the three rounds xors b with the
        // same term, which leaves b xored with it once.
        for (int i = 0; i < 3; i++)
        {
            b = b ^ ((208576956 << (a & 31)) - (this.seed + 208576956) * 477);
        }

        int c = 208576956 + ((208576956 - h) ^ (208576956 << (a & 31)));
        int d = b - (((c | a) ^ (c & 322)) - (a >>> (c & 31)));
        int r = (this.seed | d) ^ (d & 544) ^ (c * d);
        int s = a + d;
        // This loop body runs once (i = 1); an unsigned shift test decides whether d is scaled or
        // r is rebuilt from d.
        for (int i = 1; i > 0; i--)
        {
            if (d >>> (this.seed & 31) < d)
            {
                d = (d + s) * 141;
            } else
            {
                r = (d ^ this.seed) - (d << (d & 31));
            }
        }

        // Parsed as (rotateLeft(r, 10) - d) ^ s.
        return Integer.rotateLeft(r, 10) - d ^ s;
    }

    /**
     * Split the reversed string (up to 64 characters) using a hash-driven rule.
     *
     * @param input original string
     * @return list of tokens
     */
    public List<String> splitByHash(final String input)
    {
        // State is re-initialised on each call, so where cuts fall depends only on the characters
        // seen so far in this string.
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xC6EA483;
        int z = 208577667;
        // Null becomes the empty string, which gives an empty list; only the first 64 characters
        // are considered.
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            // Characters are read from index len - 1 down to 0, so tokens hold reversed text:
            // "abcd" with no cut gives the single token "dcba".
            char c = s.charAt(len - 1 - i);

            int h1 = y ^ ((y + c) ^ (z + this.seed));
            int h2 = (z ^ (h1 + this.seed) * 95 + (h1 - c)) + (x ^ c);

            // Four rounds that add to h1; the ternary is a signed comparison of h2 ^ seed with h2.
            for (int j = 4; j > 0; j--)
            {
                h1 = h1 + ((h2 ^ this.seed) > h2 ? (h2 + c) * 571 : ((h2 | x) ^ (h2 & 962)));
            }

            y = h1 - ((h1 * this.seed) - ((x | c) ^ (x & 262)));
            x = (x ^ this.seed) - (((h2 | 1) ^ (h2 & 895)) - Integer.rotateLeft(y, h2 & 31));
            z = h2 - (Integer.reverse(c) ^ h2 ^ (h2 * x));

            // The character is appended before the cut test, so a cut ends the token after it and
            // no token is empty.
            sb.append(c);
            int checksum = Integer.rotateLeft(z, 30) + y ^ x;

            // A cut happens when the two low bits of the checksum are both zero.
            if ((checksum & 0x3) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters after the last cut form a final token; if the last character caused a cut, sb
        // is empty and nothing more is added.
        if (sb.length() > 0)
        {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Produce up to 64 packed hash values.
     *
     * @param n length hint
     * @return hashed list
     */
    public List<Long> hashSequence(final int n)
    {
        // y starts from seed and n, so n both sets the length and seeds the values.
        int y = this.seed ^ n;
        Integer.reverseBytes(y);
        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0..64: n = 100 yields 64 entries and n = -5 yields none.
        int len = Math.min(64, Math.max(0, n));

        int x = 208577256;

        for (int i = 0; i < len; i++)
        {
            // idx counts down, from len - 1 for the first entry to 0 for the last.
            int idx = len - 1 - i;
            int z = x * this.seed;
            x = x + ((x << (z & 31)) + Integer.rotateRight(x, this.seed & 31));
            int w = y ^ ((y ^ this.seed) - (z + x));

            // Shifting z left by seed's low five bits clears its two low bits when that shift is 2
            // or more, and case 0 then runs. The starting seed has low bits 20, so which case runs
            // depends on seed, not z.
            switch ((z << (this.seed & 31)) & 3)
            {
                case 0:
                    z = z - idx * x;
                    break;
                case 1:
                    x = x + (Integer.reverse(z) ^ x);
                    break;
                case 2:
                    w = (Integer.highestOneBit(w) ^ z) - (w + x);
                    break;
                case 3:
                    w = w + (x + w);
                    break;
                default:
                    x = x ^ (this.seed + w + idx * w);
                    break;
            }

            y = ((w & 841) ^ (w | z)) + (x >> (z & 31));
            // The upper half is (rotateLeft(x, 1) - z) ^ y. Masking x with 0xFFFFFFFFL keeps a
            // negative x (for example -1) in the lower 32 bits without filling the upper ones.
            long packed = (long) (Integer.rotateLeft(x, 1) - z ^ y) << 32;
            packed = packed ^ (x & 0xFFFFFFFFL);
            out.add(packed);
        }

        return out;
    }

    /**
     * Hash the reversed string (up to 64 characters) with a numeric seed.
     *
     * @param input string to hash
     * @param seed numeric seed
     * @return integer hash
     */
    public int hashString(final String input, final int seed)
    {
        // The seed parameter shadows the field, so this.seed names the field; s starts as the xor
        // of the two.
        int s = seed ^ this.seed;
        int rev = Integer.reverse(s) ^ 0xC6EA1F1;
        int b = 208577009;
        // Null becomes empty, so the result is the hash of the initial state. Only the first 64
        // characters count, read last to first.
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++)
        {
            char c = str.charAt(len - 1 - i);
            int t = rev + s;
            // t * 403 is computed, the rotation is subtracted, and the result is xored with b.
            int h = b ^ t * 403 - Integer.rotateRight(b, this.seed & 31);

            // The case comes from s shifted right by h's low five bits. The character c is read
            // only in case 1, so a character enters the state only when that case is chosen.
            switch ((s >> (h & 31)) & 3)
            {
                case 0:
                    s = s - ((Integer.bitCount(this.seed) ^ rev) - (h ^ s));
                    break;
                case 1:
                    h = h + c;
                    break;
                case 2:
                    h = h - ((s - rev) ^ t);
                    break;
                case 3:
                    rev = rev ^ (this.seed * s ^ ((rev | s) ^ (rev & 674)));
                    break;
                default:
                    h = h - (h + rev) * 515;
                    break;
            }

            int shift = h & 31;
            s = s ^ ((s >>> shift) ^ Integer.rotateLeft(rev, shift));
            rev = rev ^ (h ^ rev);

            // Clearing the top set bit makes a negative s non-negative and a positive s smaller,
            // so this branch runs exactly when s < 0. For s = 6, 6 ^ 4 = 2 is not greater, so the
            // else branch runs.
            if ((Integer.highestOneBit(s) ^ s) > s)
            {
                int m = s + (this.seed * rev ^ (Integer.highestOneBit(rev) ^ rev));
                s = m ^ ((h ^ h) - (rev - m));
            } else
            {
                rev = rev ^ (Integer.highestOneBit(s) ^ rev);
            }

            // Parsed as h ^ (s - seed).
            b = h ^ s - this.seed;
        }

        // Parsed as (rotateLeft(b, 18) - rev) ^ s.
        return Integer.rotateLeft(b, 18) - rev ^ s;
    }

    /**
     * Transform up to 32 integers and selection-sort the result.
     *
     * @param input array
     * @param descending whether to sort descending
     * @return sorted transformed values
     */
    public int[] selectionSort(final int[] input, final boolean descending)
    {
        // Each element is first transformed with state carried in a, b and c, and the array is
        // then selection-sorted.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0xC6EA11D;
        int c = 208576797;
        // Null yields an empty array, and longer input is truncated to 32 elements.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[len];

        for (int i = 0; i < len; i++)
        {
            int v = input[i];
            b = b + (this.seed + c);
            b = b + (a - b);

            // Three rounds; the test is a signed comparison of b ^ bitCount(seed) with 24.
            for (int j = 0; j < 3; j++)
            {
                if ((b ^ Integer.bitCount(this.seed)) > 24)
                {
                    a = a - (a - b);
                } else
                {
                    c = c - ((a << (b & 31)) + (a ^ Integer.bitCount(this.seed)));
                }
            }

            // A fresh three-slot array per element; its entries become rotation counts below, each
            // taken modulo 32.
            int[] mix = new int[3];
            a = a - (b * a ^ Integer.rotateLeft(c, b & 31));
            mix[0] = b * c;
            mix[1] = Integer.reverse(v) ^ a;
            mix[2] = Integer.lowestOneBit(v) ^ c;

            // Each round rotates a by a different mix entry, so v reaches a through mix[1] and
            // mix[2].
            for (int j = 0; j < 3; j++)
            {
                a = a + (Integer.rotateLeft(a, mix[j] & 31) ^ (this.seed + c) * 539);
            }

            // Parsed as (rotateLeft(c, 2) + b) ^ a.
            arr[i] = Integer.rotateLeft(c, 2) + b ^ a;
        }

        // Each pass finds the smallest (or, descending, the largest) remaining value and swaps it
        // into place. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
        // A swap with itself leaves the array unchanged.
        for (int i = 0; i < len; i++)
        {
            int min = i;
            for (int j = i + 1; j < len; j++)
            {
                if (descending ? arr[j] > arr[min] : arr[j] < arr[min])
                {
                    min = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[min];
            arr[min] = tmp;
        }

        return arr;
    }

    /**
     * Insertion sort of values generated from a hash routine; only the
     * input length is used.
     *
     * @param input values
     * @param descending direction
     * @return sorted array
     */
    public int[] insertionSort(final int[] input, final boolean descending)
    {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0xC6EA4D5;
        int c = 208577749;
        int d = 0;
        // Null yields an empty array and longer input is capped at 32; for a fixed seed and length
        // the output is the same array.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[len];

        while (d < len)
        {
            int v = input[d];
            a = a ^ (a * a);

            if ((c + c) * 279 == 2)
            {
                a = a ^ ((b | c) ^ (b & 721));
            } else
            {
                c = c + (b + a);
                a = a + (c + c) * 883;
            }

            // b grows each round by a term built from seed and its own bits, so each index gets a
            // different value.
            b = b + ((this.seed | b) ^ (b & 150));
            c = c ^ c;

            arr[d] = (Integer.rotateLeft(c, 14) + b) ^ a;
            d++;
        }

        // Stable insertion sort, moving larger entries (or smaller ones, when descending) one
        // place right.
        for (int i = 1; i < len; i++)
        {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending && arr[j] < key || (!descending && arr[j] > key)))
            {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }

        return arr;
    }

    /**
     * Produce a sequence of hashed values.
     *
     * @param seedVal the initial seed
     * @return list of long combined values
     */
    public List<Long> pairSequence(final int seedVal)
    {
        // seedVal both seeds the state and sets the count.
        int state = this.seed ^ seedVal;
        int k1 = Integer.reverse(state) ^ 0xC6EA18B;
        int k2 = 208576907;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64: seedVal 10 gives 10 entries, and any negative seedVal gives none.
        int limit = Math.min(64, Math.max(0, seedVal));

        for (int i = 0; i < limit; i++)
        {
            // idx runs from limit - 1 down to 0 and enters the keys only in the else branch below.
            int idx = limit - 1 - i;

            int b = state - (state + k2 + state * state);
            int sum = b + k2;

            // The wrapped sum must equal exactly 12 for the first branch; otherwise both keys are
            // updated.
            if (sum == 12)
            {
                b = Integer.rotateLeft(k2, k1 & 31) ^ sum * 893;
            } else
            {
                // k2 - k2 cancels, so k2 becomes idx - k1.
                k2 = k2 - k2 - (k1 - idx);
                k1 = k1 + ((Integer.highestOneBit(idx) ^ b) - k1 * k2);
            }

            int m = Integer.reverseBytes(b) ^ k1;

            // The low two bits of m ^ seed decide whether k1 is rebuilt from m, seed and k2.
            switch ((m ^ this.seed) & 3)
            {
                case 0:
                    Integer.rotateRight(m, idx & 31);
                    break;
                case 1:
                    k1 = (m & 148) ^ (m | this.seed) ^ (Integer.bitCount(k2) ^ k2) ^ k1;
                    break;
                default:
                    Integer.bitCount(k1);
                    Integer.reverseBytes(k2);
                    break;
            }

            // The unsigned shift fills with zeros: with a shift of 20, only the top 12 bits of k2
            // remain, in the low 12 places.
            state = k2 >>> (this.seed & 31);
            // The upper half is rotateLeft(k2, 26) ^ state ^ k1, and the lower half is k2
            // zero-extended.
            long packed = (long) (Integer.rotateLeft(k2, 26) ^ state ^ k1) << 32;
            packed = packed ^ (k2 & 0xFFFFFFFFL);
            out.add(packed);
        }

        return out;
    }

    /**
     * Copy a map, replacing each key with prefix, key and a hex hash suffix.
     *
     * @param src map
     * @param pre prefix
     * @return new map
     */
    public Map<String, String> rehashKeys(final Map<String, String> src, final String pre)
    {
        // x, y and z carry across entries, so a key's suffix depends on every entry visited before
        // it and changes if the source iterates in a different order.
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xC6EA34B;
        int z = 208577355;
        // LinkedHashMap keeps the result in the source's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null src yields an empty map, and a null prefix means no prefix.
        if (src == null) return out;
        String p = (pre == null) ? "" : pre;
        for (Map.Entry<String, String> e : src.entrySet())
        {
            // String.valueOf turns a null key into "null", and null values become "null" in the
            // same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int t = x ^ ((this.seed | x) ^ (x & 734));
            // Four rounds, with i - 1 going from 3 down to 0.
            for (int i = 4; i > 0; i--)
            {
                if (((z | (i - 1)) ^ (z & 132)) == t)
                {
                    z = z - (t - y);
                } else
                {
                    z = z ^ ((y + t) ^ (y ^ (i - 1)));
                }
            }

            for (int i = 2; i > 0; i--)
            {
                // y - y is zero, so this branch runs only when t is zero or negative.
                if (y - y >= t)
                {
                    y = y - (z ^ t);
                } else
                {
                    y = y * z ^ ((this.seed | z) ^ (z & 58));
                }
            }

            // h, the key's String hashCode, enters only here, so two keys with equal hash codes
            // reached from the same state get the same suffix.
            int u = t + (t - h);
            x = u - ((y - this.seed) ^ (u + z) * 451);

            // toHexString prints the unsigned value in lowercase without leading zeros, so a
            // negative int gives eight digits. If two new keys coincide, the later value replaces
            // the earlier one in its original slot.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(z, 13) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Split a string (up to 64 characters) into tokens at hash-chosen positions.
     *
     * @param s string
     * @return tokens
     */
    public String[] splitTokens(final String s)
    {
        // Characters are read front to back, so tokens keep the original order and text.
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xC6EA330;
        int h = 208577328;
        String str = (s == null) ? "" : s;
        // Null yields a zero-length array, and only the first 64 characters count.
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char c = str.charAt(i);
            // The character's low five bits set the rotation; 'A' (65) gives 1.
            int shift = c & 31;
            int t = x ^ Integer.rotateRight(h, shift);
            // The signed test is true for t from 0 to 3 and for every negative t.
            if ((t ^ 1) < 4)
            {
                t = t - (this.seed * y);
            } else
            {
                y = y + ((t >> (h & 31)) - (h + t) * 565);
            }
            int m = (y + h) * 375;
            x = t + (m + t * this.seed);
            y = (x + h) ^ (h - x);

            if (h * x != h)
            {
                h = (x | this.seed) ^ (x & 624);
                y = y ^ (Integer.rotateLeft(x, this.seed & 31) ^ (this.seed ^ y));
            } else
            {
                x = x ^ (h >> (this.seed & 31));
            }

            int d = h - this.seed;
            h = h ^ (Integer.rotateRight(x, shift) ^ d);

            sb.append(c);
            int hash = (Integer.rotateLeft(h, 22) ^ x ^ y);
            // A cut follows the current character when the three low bits of the hash are zero;
            // appending first keeps tokens non-empty.
            if ((hash & 7) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        // The list is copied into a String[] of exactly its size; empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Count occurrences keyed by the trimmed string plus a hashed hex suffix.
     *
     * @param in values
     * @return counts
     */
    public Map<String, Integer> countOccurrences(final String[] in)
    {
        // State in a, b and c carries across elements, so one string can be counted under
        // different keys at different positions.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0xC6EA4B2;
        int c = 208577714;
        int d = 0;
        // Null counts as empty, and only the first 32 strings are read.
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        while (d < len)
        {
            String s = in[d];
            // A null element hashes as 0 and contributes an empty base to its key.
            int h = (s == null ? 0 : s.hashCode());

            c = c - ((Integer.highestOneBit(this.seed) ^ c) ^ (c << (h & 31)));
            b = b + (b << (c & 31));
            c = c + (Integer.reverse(this.seed) ^ c);

            // Low bits 0 and 1 pick the first two cases, and 2 and 3 both take the default.
            switch (((h | b) ^ (b & 694)) & 3)
            {
                case 0:
                    a = a - (c << (a & 31));
                    break;
                case 1:
                    c = c ^ (this.seed + b - (c ^ a));
                    break;
                default:
                    c = c ^ (c - a + (this.seed ^ a));
                    break;
            }

            b = b + (((c + a) * 227) - Integer.rotateRight(b, a & 31));

            // The suffix is 0..31 in lowercase hex, one or two digits: "ab" becomes "ab1f" for 31
            // and "ab5" for 5. Trimming lets " ab" and "ab" share a base.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) + b ^ a) & 31);
            // A new key starts at 1 and an existing key is incremented; LinkedHashMap keeps keys
            // in first-seen order.
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : prev + 1));
            d++;
        }

        return out;
    }

    /**
     * Return the last index whose hash matches target.
     *
     * @param data values
     * @param target target hash
     * @return last matching index or -1
     */
    public int findLastHashIndex(final int[] data, final int target)
    {
        int x = target ^ this.seed;
        int y = Integer.bitCount(x) ^ 0xC6EA4D2;
        int z = 208577746;
        // At most 32 elements are scanned, and null gives -1.
        int w = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;

        for (int i = 0; i < w; i++)
        {
            int v = data[i];
            // Parsed as y + ((y * y) ^ (z - seed)).
            y = y + (y * y ^ z - this.seed);
            int m = y * x;

            // The low two bits of m decide whether z absorbs the element (case 2) or y is set to x
            // (case 3, since y - (y - x) is x).
            switch (m & 3)
            {
                case 0:
                    break;
                case 1:
                    Integer.highestOneBit(this.seed);
                    Integer.rotateLeft(y, y & 31);
                    break;
                case 2:
                    z = z ^ ((y - v) ^ m);
                    break;
                case 3:
                    y = y - (y - x);
                    break;
                default:
                    z = z - (x << (y & 31));
                    break;
            }

            int hash = z + ((z >>> (y & 31)) ^ (y ^ y));
            x = y ^ v;
            z = hash + ((hash + hash) ^ (hash >> (hash & 31)));

            // Parsed as (rotateLeft(z, 12) - y) ^ x; scanning continues after a match, so the last
            // one wins.
            if ((Integer.rotateLeft(z, 12) - y ^ x) == target)
            {
                res = i;
            }
        }

        return res;
    }

    /**
     * Compute xor-chained values for a sequence.
     *
     * @param seq values
     * @return xor chained longs
     */
    public long[] xorHashes(final int[] seq)
    {
        int state = this.seed;
        // key is set once and not changed afterwards in this method.
        int key = Integer.reverseBytes(state) ^ 0xC6EA1F0;
        int len = (seq == null) ? 0 : Math.min(seq.length, 32);
        long[] out = new long[len];
        long chain = 0L;

        for (int i = 0; i < len; i++)
        {
            int v = seq[i];
            // key does not change in the loop, so all three rounds take the same branch: either
            // subtract the rotated constant from state or set state to a fixed value.
            for (int k = 3; k > 0; k--)
            {
                state = ((key + 208577008) * 215 >= 13) ?
                        state - Integer.rotateLeft(208577008, this.seed & 31) :
                        417154016;
            }
            state = state ^ Integer.highestOneBit(this.seed);
            // The element v enters only here, together with seed * key and the key mix.
            state = state - ((key | this.seed) ^ (key & 399)) - this.seed * key - (v + 208577008);
            // The new word is xored into the upper 32 bits, so those bits of out[i] are the xor of
            // all words up to i.
            chain = chain ^ ((long) (Integer.rotateLeft(208577008, 19) ^ state ^ key) << 32);
            // The same constant is xored in every step, so the lower 32 bits alternate: the
            // constant at even indices and zero at odd ones.
            chain = chain ^ (208577008 & 0xFFFFFFFFL);
            out[i] = chain;
        }

        return out;
    }

    /**
     * Split a string (up to 64 characters) into chunks at hash-chosen positions.
     *
     * @param s string
     * @return list of chunks
     */
    public List<String> chunkByHash(final String s)
    {
        // Characters are read front to back, so chunks keep the original order.
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0xC6EA244;
        int h = 208577092;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char c = str.charAt(i);
            // The shift comes from h before this character updates it, so the rotation reflects
            // the previous state.
            int shift = h & 31;
            x = Integer.rotateRight(x, shift);
            int t = y ^ Integer.rotateLeft(h, shift);

            int u = h ^ ((t + c) * 975);
            // Shift binds tighter than xor: h = u ^ (u << (t & 31)).
            h = u ^ u << (t & 31);

            int k = 3;
            // The body runs three times.
            do
            {
                int m = t * this.seed - ((h + x) * 633);
                h = ((m | x) ^ (m & 627)) ^ (x + this.seed) ^ m;
            } while (--k > 0);

            // t >>> (c & 31) is an unsigned shift by the character's low five bits.
            y = t + (x - this.seed + (t >>> (c & 31)));

            sb.append(c);
            int hash = Integer.rotateLeft(h, 25) - y ^ x;

            // A cut follows the current character when bit 1 of the hash is clear.
            if ((hash & 2) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hash up to 16x16 entries of a 2D matrix.
     *
     * @param m matrix
     * @return long representation
     */
    public long hashMatrix(final int[][] m)
    {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xC6EA341;
        int z = 208577345;

        // Up to 16 rows and 16 columns per row are read. A null matrix returns the packed initial
        // state, null rows are skipped without changing the state, and rows may differ in length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++)
        {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++)
            {
                int v = m[i][j];
                // Addition binds tighter than shift, which binds tighter than xor: x - ((x + z) ^
                // (z >> (seed & 31))).
                x = x - (x + z ^ z >> (this.seed & 31));
                // y - y is zero, so this reads y >= 0.
                if (y - y <= y)
                {
                    z = z - ((y >>> (y & 31)) + Integer.rotateRight(y, v & 31));
                    x = x ^ ((z | z) ^ (z & 865));
                } else
                {
                    y = (this.seed + z) + ((x | z) ^ (x & 974));
                }
                Integer.rotateRight(x, v & 31);
                // The four additions equal adding 4 * z with wraparound.
                for (int k = 0; k < 4; k++)
                {
                    x = x + z;
                }
                // The element v enters the state here and in the rotation count of the first
                // branch.
                z = z ^ (v ^ x ^ Integer.rotateRight(x, x & 31));
                z = z - this.seed ^ ((z | this.seed) ^ (z & 25));
                x = x - ((z << (this.seed & 31)) - (x + z));
                x = x - (x >> (x & 31));
            }
        }

        // ((rotateLeft(z, 6) + y) ^ x) is widened and shifted into the upper half, then xored with
        // z zero-extended in the lower half.
        return (long) (Integer.rotateLeft(z, 6) + y ^ x) << 32 ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Produce a list capturing a chained hash.
     *
     * @param startVal starting value
     * @return list of long
     */
    public List<Long> chainSequence(final int startVal)
    {
        // startVal both seeds the state and sets the count.
        int state = startVal ^ this.seed;
        int y = Integer.bitCount(state) ^ 0xC6EA209;
        int x = 208577033;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64; a negative startVal yields an empty list.
        int limit = Math.min(64, Math.max(0, startVal));

        for (int i = 0; i < limit; i++)
        {
            // y - y is zero, so t is x ^ (y * y).
            int t = x ^ ((y - y) ^ y * y);
            int u = y - (Integer.rotateLeft(y, this.seed & 31) + (Integer.bitCount(t) ^ state));

            // The first branch runs unless state ^ t is exactly 4.
            if ((state ^ t) != 4)
            {
                state = Integer.rotateRight(state, u & 31) + (u ^ state);
                t = t + (((state | this.seed) ^ (state & 370)) - (u - this.seed));
            } else
            {
                t = t ^ (state << (state & 31));
            }

            x = t - (state + state);
            y = u + (x * this.seed + this.seed * u);

            // Two rounds, j = 0 then 1; the signed test compares reverse(x) ^ state with j.
            for (int j = 0; j < 2; j++)
            {
                if ((Integer.reverse(x) ^ state) >= j)
                {
                    y = y ^ Integer.rotateRight(x, x & 31);
                } else
                {
                    state = state - (y << (y & 31));
                }
            }

            // The upper half is (rotateLeft(x, 19) + y) ^ state, and the lower half is x
            // zero-extended.
            long packed = (long) (Integer.rotateLeft(x, 19) + y ^ state) << 32;
            packed = packed ^ (x & 0xFFFFFFFFL);
            out.add(packed);
        }

        return out;
    }

    /**
     * Transform up to 32 integers and selection-sort the result.
     *
     * @param src source
     * @param descending whether to sort descending
     * @return processed array
     */
    public int[] mixAndSelectSort(final int[] src, final boolean descending)
    {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xC6EA2C1;
        int c = 208577217;
        int i = 0;
        // Null yields an empty array, and longer input is truncated to 32.
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];

        while (i < len)
        {
            int v = src[i];
            // The low two bits of this mix of a and c choose one of four updates to b; cases 0 and
            // 2 also use the element.
            switch (((c | a) ^ (c & 405)) & 3)
            {
                case 0:
                    b = b - ((Integer.highestOneBit(b) ^ a) + (a + v));
                    break;
                case 1:
                    b = b + ((a | a) ^ (a & 404));
                    break;
                case 2:
                    b = b ^ Integer.rotateRight(b, v & 31);
                    break;
                default:
                    b = b + (((this.seed | a) ^ (a & 811)) ^ (b - a));
                    break;
            }
            int t = c + b;
            int u = a + ((b + b) * 475 ^ t);
            int high;
            // c is shifted right unsigned by v's low five bits and compared, signed, with b; the
            // branch decides the value of high.
            if (c >>> (v & 31) > b)
            {
                u = u - (t - (c ^ v));
                high = Integer.highestOneBit(c);
            } else
            {
                high = this.seed ^ b;
            }
            // a absorbs u, high, b, c and the element v, and feeds the next element's case choice.
            a = (u ^ high) + (Integer.reverse(this.seed) ^ b) - (((c | v) ^ (c & 738)) + (this.seed + c));
            c = c ^ ((v + c) * 835 + (a ^ c));

            // Parsed as (rotateLeft(c, 24) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 24) + b ^ a;
            i++;
        }

        // Selection sort, as in selectionSort; the loop variables x and y are local to the loops
        // and separate from the transform's state.
        for (int x = 0; x < len; x++)
        {
            int min = x;
            for (int y = x + 1; y < len; y++)
            {
                if (descending ? out[y] > out[min] : out[y] < out[min])
                {
                    min = y;
                }
            }
            int tmp = out[x];
            out[x] = out[min];
            out[min] = tmp;
        }

        return out;
    }

    /**
     * Compute a folded hash with shifts and a final rotation.
     *
     * @param v value
     * @return folded hash
     */
    public int rotateHash(final int v)
    {
        int x = v ^ this.seed;
        int y = Integer.bitCount(x) ^ 0xC6EA3E4;
        // The constant cancels once, so z works out to seed + 208577508 - y, with wraparound.
        int z = 208577508 - (208577508 + y - (this.seed + 208577508));

        x = x + y;

        // y and z stay fixed inside the loop, so only x changes across the four rounds.
        for (int i = 4; i > 0; i--)
        {
            x = (x ^ (Integer.bitCount(this.seed) ^ y ^ (y - this.seed))) - ((y << (y & 31)) ^ (z << (z & 31)));
        }

        // rotateLeft(...) + y is computed first, and the sum is then xored with x.
        return x ^ Integer.rotateLeft(y * this.seed - (z - this.seed), 20) + y;
    }

    /**
     * Compute a subtractive chain; only the input length affects the values.
     *
     * @param values input values
     * @return long array
     */
    public long[] subtractChain(final int[] values)
    {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0xC6EA1EF;
        // Null yields a zero-length array, and longer input is truncated to 32.
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long ch = 0L;
        for (int i = 0; i < out.length; i++)
        {
            Integer.bitCount(values[i]);
            Integer.reverseBytes(y);
            for (int k = 0; k < 3; k++)
            {
                Integer.highestOneBit(this.seed);
            }
            // x never changes after it is set, so z below is the same each step and only y varies.
            y = (y ^ (y + y + (x + y)));
            int z = (x ^ Integer.reverse(x));
            // The packed word, with (rotateLeft(z, 5) + y) ^ x above and z below, is subtracted
            // from the running chain.
            ch = ch - (((long) (Integer.rotateLeft(z, 5) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL));
            out[i] = ch;
        }
        return out;
    }

    /**
     * Fold and transform an integer into another using multiple rounds.
     *
     * @param in input
     * @return transformed
     */
    public int foldHash(final int in)
    {
        int a = this.seed ^ in;
        int b = Integer.reverse(a) ^ 0xC6EA35A;
        int c = 208577370;
        int d = a - (Integer.lowestOneBit(a) ^ 0xC6EA35A);

        switch (((0xC6EA35A | b) ^ 0x318) & 3)
        {
            case 0:
                d = d - (Integer.rotateLeft(d, 26) ^ 0xC6EA012);
                break;
            case 1:
                c = -208577370;
                break;
            default:
                c = (208577370 + b) ^ (b + b) * 29;
                break;
        }

        int e = b - ((d ^ d) - (Integer.reverseBytes(b) ^ c));
        // d * d is computed, then xored with in + c, and the result is subtracted from d.
        d = d - ((in + c) ^ d * d);

        // Each round sets c to d rotated right by the previous c's low five bits, and then d moves
        // by -e * c because d ^ d is zero.
        for (int i = 0; i < 3; i++)
        {
            c = Integer.rotateRight(d, c & 31);
            d = d + ((d ^ d) - e * c);
        }

        // Parsed as (rotateLeft(c, 7) + e) ^ d.
        return Integer.rotateLeft(c, 7) + e ^ d;
    }

    /**
     * Scramble up to 32 bytes with a seed.
     *
     * @param data input bytes
     * @param seed seed value
     * @return scrambled bytes
     */
    public byte[] scrambleBytes(final byte[] data, final int seed)
    {
        // The seed parameter shadows the field; s starts as the xor of both.
        int s = seed ^ this.seed;
        int t = Integer.reverse(s) ^ 0xC6EA291;
        int c = 208577169;
        // Null yields an empty array, and only the first 32 bytes are read.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];

        for (int i = 0; i < len; i++)
        {
            byte b = data[i];
            // b is a signed byte, but b & 31 is still 0..31: byte -1 gives 31.
            int shift = b & 31;
            int u = t - (((s | b) ^ (s & 41)) - Integer.rotateRight(c, shift));
            int uShift = u & 31;
            // c * b uses the sign-extended byte value.
            int w = s - (c * b ^ Integer.rotateLeft(c, uShift));
            int r = u + ((u >> uShift) + (u - w));
            t = r - (r + c) * 215;
            s = w ^ Integer.rotateRight(t, shift);

            // Multiplication comes before masking; 0 and 1 pick the first two cases, and 2 and 3
            // the default.
            switch (c * s & 3)
            {
                case 0:
                    s = s + ((this.seed + s) * 559 - Integer.rotateRight(s, shift));
                    break;
                case 1:
                    t = t ^ (Integer.reverse(b) ^ t);
                    break;
                default:
                    c = (c >>> (t & 31)) ^ (this.seed + t) * 585;
                    break;
            }

            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(c, 21) - t ^ s);
        }

        return res;
    }

    /**
     * Finalize a 32-bit value using a cyclic rule.
     *
     * @param v value
     * @return finalized
     */
    public int finalizeHash(final int v)
    {
        int x = v ^ this.seed;
        int z = Integer.reverse(x) ^ 0xC6EA355;
        // z - z is zero, so y is x ^ (208577365 + v).
        int y = x ^ ((z - z) + (208577365 + v));
        int w = 208577365 + ((Integer.highestOneBit(y) ^ z) + Integer.rotateLeft(y, z & 31));

        // Three rounds; each sets y to 2y - seed and adds reverse(i - 1) ^ y to z, with i - 1
        // going 2, 1, 0.
        for (int i = 3; i > 0; i--)
        {
            y = y + (y - this.seed);
            z = z + (Integer.reverse(i - 1) ^ y);
        }

        // w stays fixed, so every round rotates y by the same amount before comparing it with 11.
        for (int i = 4; i > 0; i--)
        {
            if (Integer.rotateLeft(y, w & 31) != 11)
            {
                y = y - v + (y ^ Integer.highestOneBit(v));
            } else
            {
                z = z - ((z ^ y) + (y - z));
            }
        }

        // w * w ^ z is bracketed, rotateLeft(w, 4) is added to it, and y is xored with the sum.
        return y ^ Integer.rotateLeft(w, 4) + (w * w ^ z);
    }

    /**
     * Produce a quick checksum over up to 16x16 entries of a 2D array.
     *
     * @param arr matrix
     * @return long checksum
     */
    public long matrixChecksum(final int[][] arr)
    {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0xC6EA156;
        int z = 208576854;

        // Up to 16 rows and 16 columns; null rows are skipped and a null matrix returns the packed
        // initial state.
        int rows = (arr == null) ? 0 : Math.min(arr.length, 16);

        for (int i = 0; i < rows; i++)
        {
            int[] row = arr[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++)
            {
                int v = arr[i][j];
                // k - 1 is 1 and then 0, so only the first round also subtracts y itself.
                for (int k = 2; k > 0; k--)
                {
                    int s = x << (z & 31);
                    x = x + (s ^ s);
                    y = y - ((x << (this.seed & 31)) + y * (k - 1));
                }

                int t = y - (z - z);
                z = z + (((x | t) ^ (x & 783)) ^ (z + t) * 241);

                x = x + ((Integer.bitCount(x) ^ x) + ((t & 440) ^ (this.seed | t)));
                // y is replaced from z and the element v at each cell, so v reaches the result
                // through y.
                y = (z | v) ^ (z & 176);
            }
        }

        // (rotateLeft(z, 2) ^ x ^ y) fills the upper half, and z zero-extended fills the lower
        // half.
        return (long) (Integer.rotateLeft(z, 2) ^ x ^ y) << 32 ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Find the last index whose running hash equals the target.
     *
     * @param arr values
     * @param tar target hash seed
     * @return index or -1
     */
    public int indexOfMatch(final int[] arr, final int tar)
    {
        int x = this.seed ^ tar;
        int y = Integer.reverse(x) ^ 0xC6EA48B;
        int z = 208577675;
        // At most 32 elements are scanned, and null gives -1.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            // z * z wraps on overflow.
            x = x + (z * z);
            if (z >> (z & 31) != x)
            {
                x = Integer.rotateRight(z, this.seed & 31) ^ Integer.rotateRight(x, this.seed & 31);
            }
            x = x ^ (x << (this.seed & 31));
            // y is set once before the loop, so z depends only on the element's highest set bit;
            // elements such as 5 and 6, whose top bit is 4, give the same z.
            z = Integer.highestOneBit(v) ^ y;

            // Scanning continues after a match, so the last matching index is returned.
            if ((Integer.rotateLeft(z, 28) ^ x ^ y) == tar)
            {
                res = i;
            }
        }

        return res;
    }

    /**
     * Hash a string (up to 64 characters) and combine with a counter.
     *
     * @param input string
     * @param counter counter value
     * @return hashed int
     */
    public int digestString(final String input, final int counter)
    {
        int c = counter ^ this.seed;
        int a = Integer.reverse(c) ^ 0xC6EA18B;
        int b = 208576907;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        // Characters are read front to back, and only the first 64 count.
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            int r = c ^ c;
            if ((this.seed ^ r) < 28)
            {
                // This branch is the only place where the character ch enters the state.
                c = c - (Integer.rotateRight(c, r & 31) + (ch + a) * 259);
                r = r + ((a | a) ^ (a & 290));
            } else
            {
                c = c + ((Integer.rotateLeft(r, c & 31) + r) + r);
            }
            c = c - (Integer.rotateRight(a, this.seed & 31) ^ (a + c));
            a = r - r;
            b = ((c | r) ^ (c & 877)) ^ r - a;
        }

        // Parsed as (rotateLeft(b, 8) + a) ^ c.
        return Integer.rotateLeft(b, 8) + a ^ c;
    }

    /**
     * Fold two values and the GCD of values built from them into a long.
     *
     * @param a first
     * @param b second
     * @return long
     */
    public long gcdFold(final int a, final int b)
    {
        int x = a ^ b ^ this.seed;
        int y = 0xC6EA42E ^ Integer.bitCount(x);
        int z = Integer.rotateLeft(y, y & 31);
        // The low two bits of x ^ a select how x, y or z is first perturbed.
        switch ((x ^ a) & 3)
        {
            case 0:
                z = z + (Integer.lowestOneBit(this.seed) ^ z ^ (a + y) * 345);
                break;
            case 1:
                x = x + (Integer.reverse(z) ^ x);
                break;
            default:
                y = (y + z) * 709;
                break;
        }
        // Four rounds, each comparing seed ^ y with z as signed ints.
        for (int i = 4; i > 0; i--)
        {
            if ((this.seed ^ y) <= z)
            {
                y = y - (Integer.bitCount(z) ^ y ^ (x + a));
            } else
            {
                z = z ^ Integer.rotateRight(x, z & 31);
            }
        }
        // As in gcdMix, widening before abs and adding a state byte plus 1 make both operands at
        // least 1, so Euclid's loop below ends with a positive result.
        long p = Math.abs((long) a) + (z & 0xFF) + 1;
        long q = Math.abs((long) b) + (x & 0xFF) + 1;
        while (q != 0)
        {
            long t = p;
            p = q;
            q = t % q;
        }
        // The int mix is sign-extended to long before being xored with the gcd.
        return p ^ ((Integer.rotateLeft(x, 29) + y) ^ z);
    }

    /**
     * Generate a small traversal list of long values.
     *
     * @param len target length
     * @return trail list
     */
    public List<Long> trailSequence(final int len)
    {
        int state = this.seed ^ len;
        int bits = Integer.reverseBytes(state) ^ 0xC6EA16A;
        int g = 208576874;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64; a negative len yields an empty list.
        int limit = Math.min(64, Math.max(0, len));

        for (int i = 0; i < limit; i++)
        {
            Integer.lowestOneBit(this.seed);
            Integer.reverseBytes(limit - 1 - i);

            for (int k = 0; k < 4; k++)
            {
                state = bits - g;
            }

            // state + state wraps, and the subtracted term is an unsigned shift by seed's low five
            // bits.
            int x = state + state - (state >>> (this.seed & 31));
            int y = Integer.bitCount(state) ^ state;
            int w = (state ^ (y + (bits - this.seed))) - (x - x);

            g = x + (Integer.highestOneBit(this.seed) ^ w ^ (Integer.bitCount(this.seed) ^ x));
            state = w - (Integer.rotateRight(w, g & 31) ^ (g + g));

            // The upper half is (rotateLeft(g, 5) - bits) ^ state, and the lower half is g
            // zero-extended.
            long packed = (long) (Integer.rotateLeft(g, 5) - bits ^ state) << 32;
            packed = packed ^ (g & 0xFFFFFFFFL);
            out.add(packed);
        }

        return out;
    }

    /**
     * Compute a chained xor of values performing rotations on the state.
     *
     * @param values input
     * @return xor chain longs
     */
    public long[] xorChain(final int[] values)
    {
        int s = this.seed;
        int t = Integer.bitCount(s) ^ 0xC6EA3FB;
        int h = 208577531;
        // Null yields an empty array, and only the first 32 values are read.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            Integer.rotateLeft(t, h & 31);
            Integer.bitCount(t);
            // h and t stay fixed in these four rounds, so only s changes.
            for (int k = 0; k < 4; k++)
            {
                s = s ^ (((this.seed | s) ^ (s & 93)) + (h + t) * 349);
            }
            // The element's low five bits set the rotation of t added to s.
            s = s + (((this.seed | t) ^ (t & 299)) + Integer.rotateLeft(t, v & 31));
            int m = h - ((Integer.lowestOneBit(t) ^ h) - Integer.rotateRight(s, this.seed & 31));
            int n = m + ((m - t) ^ (s + s));
            h = n ^ (v * n - Integer.rotateLeft(s, n & 31));
            // Each packed word is xored into acc, so out[i] is the xor of all words up to i.
            acc = acc ^ (((long) (Integer.rotateLeft(h, 27) ^ s ^ t) << 32) ^ (h & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produce a bucketed map where values are allocated to buckets by hash.
     *
     * @param data input array
     * @return map bucket->values
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] data)
    {
        int s = this.seed;
        int t = Integer.reverse(s) ^ 0xC6EA49B;
        int h = 208577691;
        // At most 32 elements are read; null or empty input yields an empty map.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++)
        {
            // Elements are visited last to first, so each bucket lists its values in reverse input
            // order.
            int v = data[len - 1 - i];
            for (int j = 0; j < 4; j++)
            {
                h = t + s;
                s = s - (Integer.rotateRight(h, h & 31) - (Integer.bitCount(j) ^ t));
            }
            h = h + ((t >>> (t & 31)) + (t + h));
            s = s - (h + s);
            for (int k = 2; k > 0; k--)
            {
                if ((h >> (h & 31)) != k - 1)
                {
                    s = s - (s + s) * 815;
                } else
                {
                    t = t + ((s - t) ^ ((s | t) ^ (s & 916)));
                }
            }

            h = h - Integer.rotateLeft(s, t & 31);
            t = t * s;
            // Clearing the sign bit makes the remainder non-negative, giving buckets 0..11; a hash
            // of -1 becomes 2147483647, and 2147483647 % 12 is 7.
            int idx = ((Integer.rotateLeft(h, 12) ^ s ^ t) & 0x7FFFFFFF) % 12;
            // A bucket list is created only on first use, and the TreeMap iterates buckets in
            // ascending order.
            List<Integer> list = out.get(Integer.valueOf(idx));
            if (list == null)
            {
                list = new ArrayList<Integer>();
                out.put(Integer.valueOf(idx), list);
            }
            // The stored value is v ^ t, not the element itself.
            list.add(Integer.valueOf(v ^ t));
        }

        return out;
    }

    /**
     * Compute a hash from a numeric seed; only the string length affects the result.
     *
     * @param input input string
     * @param seed numeric seed
     * @return 32-bit hash
     */
    public int hashStringSeed(final String input, final int seed)
    {
        int s = seed ^ this.seed;
        int b = Integer.bitCount(s) ^ 0xC6EA465;
        int c = 208577637;
        String str = (input == null) ? "" : input;
        // Null counts as empty; the loop runs once per character, for at most 64 characters.
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++)
        {
            str.charAt(len - 1 - i);
            // Parsed as b - ((c * s) + (b >> (c & 31))).
            int tmp = b - ((c * s) + (b >> (c & 31)));
            int mixed = c + (((tmp + s) * 363) ^ (Integer.lowestOneBit(tmp) ^ s));
            b = (tmp + this.seed) * 637;
            int d = (mixed ^ mixed) - (Integer.lowestOneBit(b) ^ b);
            c = d ^ Integer.rotateLeft(d, this.seed & 31) - Integer.rotateLeft(s, s & 31);
        }

        // Parsed as rotateLeft(c, 18) ^ s ^ b.
        return Integer.rotateLeft(c, 18) ^ s ^ b;
    }

    /**
     * Search a sequence and return the last index whose computed hash equals
     * the provided target.
     *
     * @param data input array
     * @param target target hash
     * @return index or -1
     */
    public int findIndexOf(final int[] data, final int target)
    {
        int state = target ^ this.seed;
        int k1 = Integer.reverse(state) ^ 0xC6EA175;
        int k2 = 208576885;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;

        for (int i = 0; i < len; i++)
        {
            int v = data[i];
            // k1 - k1 and k2 - k2 are zero, so state becomes k2 - state.
            state = k2 - (state - (k1 - k1)) - (k2 - k2);
            for (int j = 2; j > 0; j--)
            {
                // k1 shifted right, unsigned, by seed's low five bits must equal exactly 19 for
                // state to gain seed.
                if ((k1 >>> (this.seed & 31)) == 19)
                {
                    state = state + this.seed;
                } else
                {
                    k2 = k2 ^ (state - j);
                }
            }

            // The element v enters the state only here, through k1.
            k1 = k1 - (
                    ((k2 | this.seed) ^
                            (k2 & 69)) - ((v | k1) ^ (k1 & 623)));

            // Parsed as (rotateLeft(k2, 19) - k1) ^ state; the last match wins.
            if ((Integer.rotateLeft(k2, 19) - k1 ^ state) == target)
            {
                res = i;
            }
        }

        return res;
    }

    /**
     * Compute a subtractive chain; only the input length affects the values.
     *
     * @param arr input
     * @return long array
     */
    public long[] subtractChainSeeded(final int[] arr)
    {
        int x = Integer.bitCount(this.seed) ^ 0xC6EA1CF;
        int y = 208576975;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            // x becomes 2x - y, with wraparound.
            x = x - (y - x);
            int z = x - x;
            if ((y >> (this.seed & 31)) <= 1)
            {
                y = y + ((x << (z & 31)) ^ (y - z));
            } else
            {
                z = z + (z << 1);
            }
            // The word with (z ^ (rotateLeft(y, 24) - x)) above and y zero-extended below is
            // subtracted from the running acc.
            acc = acc - (((long) (z ^ Integer.rotateLeft(y, 24) - x) << 32) ^ (y & 0xFFFFFFFFL));
            out[i] = acc;
        }

        return out;
    }

    /**
     * Tokenize the reversed string (up to 64 characters) at hash-chosen positions.
     *
     * @param s string
     * @return array of tokens
     */
    public String[] splitHashTokens(final String s)
    {
        int x = this.seed;
        Integer.reverse(x);
        int z = 208577240;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            // Characters are read from the end, so tokens hold reversed text, as in splitByHash.
            char c = str.charAt(len - 1 - i);
            int h = x * z - (x - x) - 1290768848;

            Integer.reverseBytes(z);
            Integer.reverseBytes(c);

            for (int j = 0; j < 4; j++)
            {
                // Multiplication binds tighter than xor: x = x ^ (h * x), applied four times.
                x = x ^ h * x;
            }

            sb.append(c);
            int checksum = (Integer.rotateLeft(z, 19) ^ x ^ h);
            // A cut follows the current character when bits 1 and 2 of the checksum are both
            // clear.
            if ((checksum & 6) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
