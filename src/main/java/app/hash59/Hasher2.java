/*
 * Provides a set of seeded mixing routines that turn ints, longs, doubles, bytes, strings, int
 * matrices and string maps into hashes, printable encodings, sorted or bucketed values and chunk
 * lists. Each public method builds its own local state from the seed field, some fixed integer
 * constants and its arguments. It then walks its input once, capped at 16, 32 or 64 items, and
 * returns a new result. No method writes a field, so the order of calls does not matter, and null
 * inputs are handled as empty. Results that need two words pack one int into the high 32 bits of a
 * long and another into the low 32 bits. Bucket indexes come from clearing the sign bit of a mixed
 * int before taking a remainder.
 */
package app.hash59;

import app.hash84.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, so no subclass can override any of the mixing routines; an instance's only state is the
 * two fields below.
 */
public final class Hasher2 {
    /**
     * Read at the start of every method and inside most loops, and never written by this class.
     * Reassigning it from outside changes every later result, but it has no effect on a call that
     * has already returned.
     */
    public int seed = 657537;

    /**
     * Assigned once in the constructor and fixed from then on.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer value until a caller reassigns it.
     */
    public Hasher2() {
        salt = 88472554L;
    }

    /**
     * Returns one long for each of the first 32 elements at most, and an empty array for null. The
     * entries are a running XOR: the word built in pass i is folded into acc, so res[i] is the XOR
     * of the words from passes 0 through i, and res[0] is the first word alone.
     */
    public long[] mixToLongs(int[] values) {
        int rev = Integer.reverse(seed);
        int z = 88472722;
        int mix = rev ^ 0x545fc92;
        final int allocSize = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[allocSize];

        long acc = 0;
        for (int i = 0; i < allocSize; i++) {
            final int v = values[i];

            int x0;
            int step = 4;
            // Runs with step 4, 3, 2 and 1. Each pass overwrites x0 without reading it, so only
            // the step 1 pass decides the value that is used afterwards.
            do {
                x0 = (mix >> (seed & 0x1f)) + (mix - step);
            } while (--step > 0);

            int r2 = z - (mix - z ^ (x0 + x0) * 919) ^ Integer.reverseBytes(mix);
            final int x = mix + ((mix | mix) ^ mix & 0x1dd);
            z = r2 ^ (r2 ^ x0);
            mix = x - ((x | x) ^ x & 0x1b7 ^ z - seed);
            // Shift binds before ^ and &, so the high word is the shifted mixed int and the low
            // word is z masked with 0xffffffffL. The mask stops a negative z from sign-extending
            // into the high 32 bits.
            acc ^= (long) (Integer.rotateLeft(z, 25) - mix ^ x0) << 32 ^ z & 0xffffffffL;
            res[i] = acc;
        }

        return res;
    }

    /**
     * Derives one mixed int for each of the first 32 elements at most, then orders those derived
     * values with a selection sort. The returned values are not the inputs themselves.
     */
    public int[] sortMixed(int[] values, boolean asc) {
        int st = seed;
        Integer.bitCount(st);
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];

        int x = 88472912;
        // st and x carry over between passes, so each derived value depends on every earlier
        // element as well as on its own.
        for (int i = 0; i < len; i++) {
            final int v = values[i];

            st ^= x + st ^ ((x | v) ^ x & 0x10b);
            final int sq = x * x;
            // Runs once with step 1, so the rotation distance is 0 and st is XORed with sq itself.
            for (int step = 1; step > 0; step--) {
                st ^= Integer.rotateLeft(sq, (step - 1) & 0x1f);
            }
            final int z = (st ^ st) + v * st;
            x = (z ^ z) + (sq - seed);
            arr[i] = st ^ Integer.rotateLeft(x, 12) - sq;
        }

        // When asc is true a larger value counts as better, so the largest value left is swapped
        // into position i and the array ends up largest first; with asc false it ends up smallest
        // first. For example, asc true with [3, 1, 2]: pass 0 keeps 3, pass 1 picks 2 and swaps it
        // with 1, giving [3, 2, 1]. The sort swaps across distance, so equal values may change
        // their relative order.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                final int v = arr[j];
                final int b = arr[best];
                final boolean better = asc ? v > b : v < b;
                if (better) {
                    best = j;
                }
            }
            final int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }

        return arr;
    }

    /**
     * Spreads the first 32 elements at most over buckets 0 to 9, chosen from the mixed state
     * rather than from the element's own remainder. Each stored entry is the element XORed with
     * acc at that step. The LinkedHashMap lists buckets in the order they first receive a value,
     * and a bucket that receives nothing is absent from the map.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
        int st = seed;
        int s = 88473272;
        int acc = Integer.reverse(st) ^ 0x545feb8;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            final int x = arr[i];

            s = (s ^ st) - ((seed | acc) ^ acc & 0x29d);
            final int t = acc - (st + acc);
            final int u = st + (Integer.rotateLeft(t, t & 0x1f) - (t + st));
            final int shift = x & 0x1f;
            st = u + ((s << shift) - (s ^ u));
            // Shift binds before the mask, so op is (st << shift) & 3. Once shift is 2 or more,
            // the two low bits are zero and op is 0. For example x = 5 gives shift 5 and always
            // takes case 0; only an x whose low five bits are 0 or 1 can reach the other cases.
            final int op = st << shift & 3;
            switch (op) {
                case 0:
                    st = s - s + (t + s);
                    break;
                case 1:
                    st ^= (Integer.highestOneBit(seed) ^ t) + (s + st);
                    break;
                case 2:
                    // Clears s to zero.
                    s ^= s;
                    break;
                default:
                    s = op != 3 ? t * x - (s ^ Integer.reverseBytes(st)) : s - seed + (s & 0x2e1 ^ (s | st));
                    break;
            }

            acc = t - (s - x);
            // Masking with 0x7fffffff removes the sign bit before the remainder, so idx is 0 to 9
            // even when the mixed value is negative. A masked value of 47 lands in bucket 7.
            int idx = ((Integer.rotateLeft(s, 1) - acc ^ st) & 0x7fffffff) % 10;

            // Creates a bucket's list on first use and appends to it afterwards. Equal inputs are
            // simply added again and are never merged.
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(x ^ acc);
        }

        return buckets;
    }

    /**
     * Hashes at most the first 64 characters, reading them from the last toward the first. A null
     * string hashes like an empty one, and then the loop is skipped and the result depends only on
     * init and seed.
     */
    public int hashString(String str, int init) {
        int h = init ^ seed;
        int a = 88472740;
        int b = Integer.reverseBytes(h) ^ 0x545fca4;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Only the low five bits of the character choose the rotation. Characters 32 apart,
            // such as 'A' (65) and 'a' (97), both rotate b by 1 here.
            h ^= Integer.rotateLeft(b, c & 0x1f);

            int acc = a + a;
            // Runs for k = 0 and k = 1. The else branch resets acc to b + b before adding, which
            // discards the sums built so far.
            for (int k = 0; k < 2; k++) {
                int mix;
                if (h >> (k & 0x1f) <= k) {
                    mix = h * b;
                } else {
                    acc = b + b;
                    mix = b ^ k;
                }
                acc += mix;
            }

            int st = seed;
            // Addition binds before the mask, so op is (b + st) & 3, a value from 0 to 3.
            int op = b + st & 3;
            switch (op) {
                case 0:
                    h = (h & 0x78 ^ (h | st)) - st * b;
                    break;
                case 1:
                    acc += Integer.rotateRight(acc, acc & 0x1f) + ((acc | h) ^ acc & 0x366);
                    break;
                case 2:
                    h = h << (st & 0x1f) ^ c * acc;
                    break;
                case 3:
                    b ^= acc - h - (acc >> (st & 0x1f));
                    break;
                default:
                    h += Integer.highestOneBit(b) ^ b;
                    break;
            }

            b += b * h;
            a = acc ^ ((acc | acc) ^ acc & 0x35d);
        }

        return Integer.rotateLeft(a, 2) ^ h ^ b;
    }

    /**
     * Mixes one int with seed through a fixed number of steps, four passes and then two, so the
     * cost is the same for every input.
     */
    public int hashInt(int x) {
        int y = seed ^ x;
        int acc = 88473525;
        int a = Integer.reverseBytes(y) ^ 0x545ffb5;
        int shift = a & 0x1f;

        int u = (y + x) * 149 - Integer.rotateRight(a, shift);
        int v = u + Integer.rotateRight(u, shift);
        int m = v * a;
        int b = a + (m + m);

        // Each pass tests the updated acc against the v computed before the loop; only one of b
        // and acc changes per pass.
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateRight(acc, v & 0x1f) > v) {
                b = b & 0x1bd ^ (b | b);
            } else {
                acc -= acc << (seed & 0x1f) ^ b >> (acc & 0x1f);
            }
        }

        int s = acc - x;

        // Two passes, with i = 2 and then i = 1. s and acc are updated separately here and meet
        // only in the returned expression.
        for (int i = 2; i > 0; i--) {
            acc ^= b + b ^ acc >>> (acc & 0x1f);
            int rot = Integer.rotateRight(s, s & 0x1f);
            s = s - seed ^ rot;
        }

        return s ^ Integer.rotateLeft(acc, 15) + b;
    }

    /**
     * Returns the index of the last element whose derived value equals target. It returns -1 if
     * nothing matches or if the array is null or empty, and only the first 32 elements are
     * scanned. The derived value comes from the running state and the element, and is not the
     * element itself. The scan does not stop at a match, so a later match replaces an earlier one.
     */
    public int indexOfHash(int[] arr, int target) {
        int st = seed ^ target;
        int a = 88472822;
        int s = Integer.reverse(st) ^ 0x545fcf6;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            final int x = arr[i];

            final int[] rot = {
                    Integer.lowestOneBit(s) ^ st,
                    s ^ s,
                    s * x,
                    st * s
            };
            // a ^= rot[j] ^ a leaves a equal to rot[j], so after the loop a holds rot[3], which is
            // st * s.
            for (int j = 0; j < 4; j++) {
                a ^= rot[j] ^ a;
            }
            final int hb = s ^ Integer.highestOneBit(seed);
            final int shift = a & 0x1f;
            s = (hb - Integer.rotateLeft(st, shift) ^ a * x) - (st >> (x & 0x1f));
            a = (a >> shift) + (st + s);
            st -= seed * a;
            if ((Integer.rotateLeft(a, 1) ^ st ^ s) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Returns max(0, min(n, 64)) packed longs. A zero or negative n gives an empty list, and any n
     * above 64 still gives 64 entries. n is also mixed into z, so asking for a different length
     * can change every element, not just add more.
     */
    public List<Long> hashSequenceLongs(int n) {
        int z = seed ^ n;
        int acc = 88472712;
        int mask = Integer.reverseBytes(z) ^ 0x545fc88;
        List<Long> out = new ArrayList<>();

        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {

            // Four passes, each comparing the wrapped product z * acc with mask as signed ints.
            // Overflow in the multiplication can therefore decide the branch.
            for (int j = 4; j > 0; j--) {
                if (z * acc < mask) {
                    mask ^= (z | i) ^ z & 0x273;
                } else {
                    acc += acc - seed;
                }
            }

            acc -= Integer.reverse(seed) ^ acc ^ acc >> (mask & 0x1f);
            // v is in 0 to 3, and only case 2 changes z; the other cases leave it unchanged for
            // the next step.
            int v = (Integer.highestOneBit(acc) ^ acc) & 3;
            switch (v) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    z -= mask ^ Integer.reverseBytes(z) ^ (acc + z) * 59;
                    break;
                default:
                    break;
            }

            mask = Integer.bitCount(z) ^ acc;
            // The high word holds the mixed int and the low word holds acc masked with
            // 0xffffffffL, so a negative acc does not spill into the high 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 6) - mask ^ z) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 inputs at most by a positive factor (k + 1) / (|y| + 1).
     * Here k is a mixed value from 0 to 127 and y is a mixed int. The factor therefore lies
     * between 1 / (2^31 + 1) and 128, so signs and zeros are kept, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int z = 88472776;
        int y = Integer.reverse(x) ^ 0x545fcc8;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Takes the low 32 bits of the input's IEEE 754 bit pattern. 0.0 and -0.0 differ only
            // in the high word, so both give lo = 0.
            final int lo = (int) Double.doubleToLongBits(arr[i]);

            for (int j = 4; j > 0; j--) {
                x -= Integer.rotateRight(x, x & 0x1f);
                z += x - z ^ y * z;
            }

            y -= (z + z) * 47;
            final int t = x + (Integer.highestOneBit(lo) ^ y);
            x = t + (t + lo - (Integer.reverse(lo) ^ t));

            // y is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative, and the denominator is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 7) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into pieces, and joining the pieces gives those characters in
     * reverse order. A piece closes after a character whenever the low three bits of the mixed
     * state are zero, so no piece is empty. Any remainder becomes the last piece, and a null or
     * empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        int state = 88472998;
        int mask = Integer.bitCount(mix) ^ 0x545fda6;
        String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from index len - 1 down to 0, so pieces are built from the reversed text.
            char c = str.charAt(len - 1 - i);

            int little = mask ^ state + mix;
            state += state - c + (mix - state);
            mask = (little + seed) * 369;

            // Four passes, each comparing mask ^ seed with state as signed ints and updating
            // either mask or state.
            for (int k = 4; k > 0; k--) {
                int st = seed;
                if ((mask ^ st) <= state) {
                    mask -= Integer.rotateLeft(mask, state & 0x1f) ^ (state + mix) * 989;
                } else {
                    state += (st ^ state) + (mix - k);
                }
            }

            if (((mask | mix) ^ mask & 0x180) == mix) {
                int base = state - state;
                mask = base - ((seed + base) * 27 + (mix ^ mix));
            } else {
                mix -= state * mix;
            }

            cur = cur.append(c);

            // Checked after the append, so the character just added closes the current piece.
            if (((Integer.rotateLeft(state, 26) ^ mix ^ mask) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the remainder that did not end on a split point; it is skipped when the last
        // character already closed a piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Folds the first 32 longs at most into one packed long. Each element's two halves are XORed
     * first, the same folding that Long.hashCode uses, so 0x100000001L and 0L both fold to 0. A
     * null or empty array returns a value built from seed alone.
     */
    public long hashLongs(long[] arr) {
        int st = seed;
        int mix = 88473474;
        int acc = Integer.reverse(st) ^ 0x545ff82;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            final long x = arr[i];
            final int folded = (int) (x ^ x >>> 32);

            // Two passes over the same inputs; the second pass reads the mix written by the first.
            for (int j = 0; j < 2; j++) {
                mix = (mix ^ Integer.lowestOneBit(acc)) + (seed ^ st) ^ Integer.rotateRight(acc, st & 0x1f);
            }

            final int delta = acc + ((acc + st) * 355 + (acc ^ folded));
            final int p = seed;
            acc = delta - ((delta ^ p) - (delta - folded));
            mix ^= mix - p;
        }

        // The packed result has mixed state in the high word and mix masked to its unsigned 32
        // bits in the low word.
        return (long) (Integer.rotateLeft(mix, 26) + acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one printable character for each input character, up to 64, processing the input
     * from last to first. Each output character is the low six bits of a mixed value plus 32, so
     * it lies between ' ' (32) and '_' (95). Low bits of 33, for example, give 'A'.
     */
    public String encodeString(String str) {
        int st = seed;
        int mix = 88473166;
        int acc = Integer.bitCount(st) ^ 0x545fe4e;
        String s = (str == null) ? "" : str;
        final int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int p = seed;
            // Subtraction binds before the mask, so the selector is (mix - p) & 3 and one of the
            // four numbered cases runs.
            switch (mix - p & 3) {
                case 0:
                    acc ^= acc + st;
                    break;
                case 1:
                    mix -= Integer.rotateLeft(st, st & 0x1f) - ((c | st) ^ st & 0x62);
                    break;
                case 2:
                    mix -= Integer.rotateLeft(acc, acc & 0x1f) ^ ((mix | st) ^ mix & 0x3aa);
                    break;
                case 3:
                    st = (Integer.highestOneBit(st) ^ acc) - (mix >>> (st & 0x1f));
                    break;
                default:
                    acc -= p * st;
                    break;
            }

            int t = st ^ acc + acc + (mix + mix);
            mix ^= t - t;
            acc += Integer.rotateLeft(acc, seed & 0x1f);
            st = t - (t + t + ((seed | acc) ^ acc & 0x203));

            // & binds before +, so the character code is (mixed & 0x3f) + 32, from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(mix, 28) - acc ^ st) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reads the first 32 elements at most, from last to first, and spreads them over buckets 0 to
     * 11. The bucket for each step comes from acc, state and shiftMix, none of which read the
     * element, so step i uses the same bucket whatever the values are. The TreeMap returns buckets
     * in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketSortedMod12(int[] arr) {
        int state = seed;
        int acc = 88473407;
        int shiftMix = Integer.reverse(state) ^ 0x545ff3f;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {

            final int x = arr[len - 1 - i];
            final int t = acc + (Integer.lowestOneBit(acc) ^ state);
            acc = t ^ (Integer.highestOneBit(state) ^ shiftMix) - Integer.rotateRight(t, shiftMix & 0x1f);

            // Each of the three passes recomputes shiftMix from the same acc, so the result is the
            // same as a single pass.
            for (int k = 3; k > 0; k--) {
                shiftMix = acc >> (acc & 0x1f);
            }

            state = acc << (shiftMix & 0x1f);
            // Clearing the sign bit before % 12 keeps the bucket in 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 4) ^ state ^ shiftMix) & 0x7fffffff) % 12;

            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Stores the element XORed with shiftMix, so XORing the same shiftMix again would
            // recover the element.
            bucketList.add(x ^ shiftMix);
        }

        return map;
    }

    /**
     * Encodes at most 64 characters, from last to first, into printable characters from 32 to 95.
     * The state after each character feeds the next, so changing one input character changes that
     * output position and every later one.
     */
    public String mixString(String str) {
        int st = seed;
        int q = 88472951;
        int b = Integer.reverse(st) ^ 0x545fd77;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            // & binds before ^, so the test compares (q & 0x2b2) ^ (q | st) with st.
            if ((q & 0x2b2 ^ (q | st)) != st) {
                b += b * st;
            } else {
                st ^= Integer.rotateLeft(st, b & 0x1f);
            }

            int d = b - c;
            q = d + d * b;
            st -= q ^ q;
            b = (b ^ ((c | q) ^ q & 0x7d)) - st * q;

            // Keeps the low six bits of the mixed value and adds 32, which gives characters from '
            // ' to '_'.
            out.append((char) (((Integer.rotateLeft(q, 20) - b ^ st) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Combines two ints with seed. t is symmetric in a and b, but the final rotation and shift use
     * a alone, so swapping the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int m = Integer.reverseBytes(t) ^ 0x545fcaa;

        int rounds = 1;
        // Runs exactly once: the test sees 1 and post-decrements, so the body reads rounds as 0.
        while (rounds-- > 0) {
            m = m ^ (seed ^ 0x545fcaa) ^ ((0x545fcaa | rounds) ^ 0x88);
        }

        int res = m + (t ^ Integer.bitCount(88472746));
        // Shift binds before ^, so the result is rotateLeft(a, 20) ^ (res >> (a & 31)) ^ res,
        // where the arithmetic shift copies the sign bit of res.
        return Integer.rotateLeft(a, 20) ^ res >> (a & 0x1f) ^ res;
    }

    /**
     * Hashes at most 64 characters from last to first, starting from init XOR seed. A null string
     * is treated as empty, and the result then depends only on init and seed.
     */
    public int hashStringSeeded(String str, int init) {
        int h = init ^ seed;
        int m = 88472946;
        int acc = Integer.reverseBytes(h) ^ 0x545fd72;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = seed * h + (m + h);
            // acc ^= h ^ acc sets acc to h on every pass. After the four passes acc equals h, and
            // t has dropped by 8 * h with wrapping.
            for (int k = 4; k > 0; k--) {
                acc ^= h ^ acc;
                t -= h + h;
            }
            acc -= ((h | h) ^ h & 0x1a1) + (h >>> (h & 0x1f));

            int term = acc - t ^ h - h ^ t;
            h -= (seed ^ h) + ((acc | h) ^ acc & 0x1a7);
            m = term ^ (Integer.bitCount(acc) ^ acc);

            // Three passes. Each pass either folds the character into m or lowers h, depending on
            // a signed comparison of seed + acc with m.
            for (int k = 0; k < 3; k++) {
                if (seed + acc <= m) {
                    m ^= (h + m) * 761 - (acc - c);
                } else {
                    h -= acc + acc;
                }
            }
        }

        return Integer.rotateLeft(m, 17) ^ h ^ acc;
    }

    /**
     * Returns one mixed int for each of the first 32 elements at most. b, m and s carry from
     * element to element, so each output depends on every earlier input.
     */
    public int[] mixInts(int[] arr) {
        int s = seed;
        int b = 88472770;
        int m = Integer.bitCount(s) ^ 0x545fcc2;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            final int x = arr[i];

            int t = b - ((b | m) ^ b & 0x2a3);
            b = t - (t + x + seed * t);

            int y = m + x;
            int w = s ^ y * 687;
            // k is the low two bits of the rotated b, so it is 0 to 3; 3 goes to the default case.
            final int k = Integer.rotateLeft(b, m & 0x1f) & 3;
            switch (k) {
                case 0:
                    b ^= (Integer.lowestOneBit(w) ^ w) + (w ^ b);
                    break;
                case 1:
                    m += seed * m;
                    break;
                case 2:
                    b -= b >> (w & 0x1f) ^ w + b;
                    break;
                default:
                    b -= y * 673;
                    break;
            }

            for (int j = 0; j < 4; j++) {
            }

            // Subtraction binds before ^, so this is (b - b) ^ x * m, which is x * m.
            s = b - b ^ x * m;
            res[i] = Integer.rotateLeft(b, 22) + m ^ s;
        }

        return res;
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps, with no loop that depends on the
     * input.
     */
    public int mixUnary(int v) {
        int x = seed ^ v;
        int t = Integer.reverseBytes(x) ^ 0x545ff9b;
        int mix = 0x545ff9b ^ (x ^ x);

        int p = 1;
        // Runs exactly once, and the body sees p as 0.
        while (p-- > 0) {
            if (mix + x >= t) {
                x -= (mix ^ x) - mix * x;
            } else {
                x ^= t ^ p;
            }
        }

        int r1 = (mix ^ (x >> (t & 0x1f) ^ (Integer.lowestOneBit(t) ^ mix))) + x;
        int acc = Integer.rotateLeft(t, v & 0x1f) ^ x;

        if (((t | r1) ^ t & 0x28f) != 1) {
            t -= t - r1;
        } else {
            acc = r1 + r1;
        }

        return acc ^ Integer.rotateLeft(r1, 28) + t;
    }

    /**
     * Returns one mixed int for each of the first 32 elements at most. st, b and m carry over, so
     * each output also reflects all earlier elements.
     */
    public int[] mixSequence(int[] arr) {
        int st = seed;
        int b = 88473317;
        int m = Integer.bitCount(st) ^ 0x545fee5;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            final int x = arr[i];

            // Derives s fresh for each element from b, st and m before the element is mixed in.
            int s = b ^ ((b + b) * 829 ^ (st + m) * 873);
            for (int k = 0; k < 2; k++) {
                if (((m | s) ^ m & 0x360) <= s) {
                    st -= m * x + m * s;
                } else {
                    s = s * st ^ s * m;
                }
            }

            m ^= (st + st) * 487;

            // Three passes, k = 3, 2 and 1. Each pass updates st and then s, using the m set just
            // above.
            for (int k = 3; k > 0; k--) {
                st -= ((m | st) ^ m & 0x37e) - (st ^ m);
                s ^= (m + st) * 755;
            }

            int zz = st ^ (s >>> (s & 0x1f) ^ s * s);
            b = s ^ ((s | zz) ^ s & 0x347) + (x + m) * 51;
            st = zz + (Integer.reverseBytes(b) ^ b);

            res[i] = Integer.rotateLeft(b, 10) ^ st ^ m;
        }

        return res;
    }

    /**
     * Returns one byte for each of the first 32 input bytes at most, each the low eight bits of a
     * mixed int. v and seed together set the starting state, so the same bytes under a different v
     * give different output.
     */
    public byte[] mixBytes(byte[] b, int v) {
        int st = v ^ seed;
        int acc = 88472989;
        int mask = Integer.reverse(st) ^ 0x545fd9d;
        final int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte bb = b[i];

            int z = mask >> (seed & 0x1f);
            int rot;
            int sub;
            if (Integer.rotateRight(acc, z & 0x1f) >= st) {
                st ^= st >> (seed & 0x1f);
                // bb is a signed byte, but & 0x1f keeps only its low five bits, so a byte of -1
                // gives a rotation of 31.
                rot = Integer.rotateRight(z, bb & 0x1f);
                sub = (z | z) ^ z & 0x3bd;
            } else {
                rot = Integer.rotateRight(acc, acc & 0x1f);
                sub = (z + st) * 703;
            }
            acc += rot - sub;

            for (int k = 4; k > 0; k--) {
                z ^= z * st;
                st += (seed + st) * 567 + (Integer.bitCount(st) ^ st);
            }

            mask = z ^ Integer.rotateLeft(st, acc & 0x1f);
            st ^= (seed | st) ^ st & 0x143 ^ acc - acc;

            // The cast to byte keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) ^ st ^ mask);
        }

        return out;
    }

    /**
     * Counts at most 64 characters, read from first to last, into five slots. Each character adds
     * 1 to 4 to one slot, so the slots sum to between lim and 4 * lim, and a null or empty string
     * gives all zeros.
     */
    public int[] countBucketsFive(String str) {
        int a = seed;
        int x = 0x545fde7 ^ Integer.reverse(a);

        String s = (str == null) ? "" : str;
        final int lim = Math.min(s.length(), 64);

        int[] arr = new int[5];

        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);

            int diff = a - x;
            int t = seed * diff - (a >> (c & 0x1f));
            for (int j = 0; j < 2; j++) {
                int d = a - ((seed | a) ^ a & 0x1a9);
                a = d - (d ^ j);
            }

            x = (a | diff) ^ a & 0x240 ^ t;
            a += a * x - (x >> (seed & 0x1f));

            // Clearing the sign bit keeps the slot index in 0 to 4. The amount added, (x & 3) + 1,
            // is 1 to 4.
            arr[((Integer.rotateLeft(diff, 29) - x ^ a) & 0x7fffffff) % 5] += (x & 3) + 1;
        }

        return arr;
    }

    /**
     * Returns max(0, min(n, 64)) packed longs; n is also mixed into a, so different lengths give
     * different sequences. c counts down from count - 1 to 0 and steers the branch below.
     */
    public List<Long> hashSequence(int n) {
        int a = seed ^ n;
        int b = 88473188;
        int mask = Integer.reverse(a) ^ 0x545fe64;

        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int c = count - 1 - i;

            int w = a + (b + a ^ ((seed | mask) ^ mask & 0x3c3));
            // Reversing c moves its low bits to the top, so the selector comes mostly from mask.
            // It is (reverse(c) ^ mask) & 3, in the range 0 to 3.
            int branch = (Integer.reverse(c) ^ mask) & 3;
            switch (branch) {
                case 0:
                    mask -= (b + mask) * 699 ^ b - seed;
                    break;
                case 1:
                    b += c + w;
                    break;
                case 2:
                    w -= Integer.rotateLeft(w, seed & 0x1f);
                    break;
                default:
                    mask = Integer.reverse(mask) ^ w;
                    break;
            }

            int k = 2;
            // The body runs twice, seeing k as 1 and then 0.
            while (k-- > 0) {
                int p = seed;
                w += (b + p) * 365 + (p + w) * 439;
                b += w - k;
            }

            a = w ^ ((w | b) ^ w & 0x2f);
            mask ^= b << (mask & 0x1f);

            // Packs the mixed int into the high word and b masked to 32 bits into the low word.
            res.add((long) (Integer.rotateLeft(b, 28) - mask ^ a) << 32 ^ b & 0xffffffffL);
        }

        return res;
    }

    /**
     * First runs v through the mixValue method of a new HashMixer7, then mixes that result with
     * seed. The helper's result also steers the switch below.
     */
    public int mixViaHelper(int v) {
        final int hm = new HashMixer7().mixValue(v);

        int x = seed ^ hm;
        int t = Integer.reverseBytes(x) ^ 0x545ffb3;

        for (int k = 0; k < 3; k++) {
            t ^= Integer.rotateLeft(t, seed & 0x1f) + ((seed | x) ^ x & 0x99);
        }

        int core = x - (x - t + (t + t) * 707);

        int factor;
        // The selector is 0 to 3; values 2 and 3 both take the default case.
        switch ((Integer.highestOneBit(hm) ^ core) & 3) {
            case 0:
                factor = core - (t >> (seed & 0x1f));
                break;
            case 1:
                factor = core - t * core;
                break;
            default:
                factor = core - 88473523;
                break;
        }

        int p = seed;
        return Integer.rotateLeft((t >>> (p & 0x1f)) - (p * t ^ factor * t), 22) + t ^ factor;
    }

    /**
     * Derives one mixed int for each of the first 32 elements at most, then orders those derived
     * values with an insertion sort. The inputs themselves are not returned.
     */
    public int[] insertionSort(int[] arr, boolean asc) {
        int m = seed;
        int s = 88473382;
        int t = Integer.reverse(m) ^ 0x545ff26;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] arr2 = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];

            for (int k = 3; k > 0; k--) {
                if (m + seed >= k) {
                    m = ((m | s) ^ s & 0x394) - ((s | v) ^ s & 0x2d2);
                } else {
                    t = t - t - t * k;
                }
            }

            int d = s + v - (s + s) * 713;
            int branch = seed + d & 3;
            if (branch != 0) {
                m += branch != 1 ? m - d : Integer.rotateLeft(m, v & 0x1f) ^ (m ^ d);
            } else {
                t ^= t ^ m;
            }

            m ^= (t | v) ^ t & 0x383 ^ v * d;
            s = (t | d) ^ t & 0x18d ^ (Integer.reverse(m) ^ d);

            arr2[i] = Integer.rotateLeft(s, 23) - t ^ m;
        }

        // When asc is true, an element smaller than key shifts right, so larger values move to the
        // front and the array ends up largest first; asc false gives smallest first. For example,
        // asc true with [1, 3]: key 3 shifts 1 right and lands at index 0, giving [3, 1]. Equal
        // values never shift, so they keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = arr2[i];
            int j = i - 1;
            while (j >= 0) {
                // The loop stops at the first element that should not shift, and key goes just
                // after it at j + 1.
                boolean shouldShift = asc ? (arr2[j] < key) : (arr2[j] > key);
                if (!shouldShift) break;
                arr2[j + 1] = arr2[j];
                j--;
            }
            arr2[j + 1] = key;
        }

        return arr2;
    }

    /**
     * Reads the first 32 elements at most, from last to first, and spreads them over buckets 0 to
     * 2. Each stored entry is XORed with the mask in force at that step. The LinkedHashMap lists
     * buckets in the order they first fill.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] arr) {
        int st = seed;
        int m = 88472695;
        int mask = Integer.reverse(st) ^ 0x545fc77;
        final int eff = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < eff; i++) {
            final int x = arr[eff - 1 - i];

            int base = m - mask + (st >>> (st & 0x1f));
            Integer.reverseBytes(base);
            int t = Integer.rotateRight(base, base & 0x1f) + (Integer.lowestOneBit(mask) ^ mask);
            int mixed = base ^ Integer.highestOneBit(mask);
            int p = seed;
            int cond = mixed + ((t | p) ^ t & 0xf3);

            // This branch runs only when mask ^ cond is exactly 9, and only there does the element
            // itself affect cond.
            if ((mask ^ cond) == 9) {
                cond = t + t - (Integer.highestOneBit(x) ^ t);
                m = t - (Integer.rotateRight(t, seed & 0x1f) ^ (Integer.reverse(seed) ^ mask));
            } else {
                m = t ^ (Integer.bitCount(p) ^ cond);
            }

            int rot = Integer.rotateRight(cond, seed & 0x1f);
            st = cond - (mask + (rot ^ (cond ^ seed)) ^ Integer.reverseBytes(seed));
            mask = Integer.rotateLeft(st, seed & 0x1f);
            // Clearing the sign bit before % 3 keeps the bucket in 0 to 2.
            int bits = ((Integer.rotateLeft(m, 26) + mask ^ st) & 0x7fffffff) % 3;

            List<Integer> list = buckets.get(bits);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bits, list);
            }
            list.add(x ^ mask);
        }

        return buckets;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 if none does.
     * The scan covers only the first 32 elements. The match is on mixed state and not on arr[i] ==
     * target, and a later match replaces an earlier one.
     */
    public int findIndex(int[] arr, int target) {
        int st = seed ^ target;
        int m = 88472925;
        int x = Integer.reverse(st) ^ 0x545fd5d;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int t = arr[i];

            int a = m - (x << (x & 0x1f));
            int b = st + (x - x);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                x += (Integer.highestOneBit(x) ^ b) + (b ^ b);
            }

            int shifted;
            // (a | a) is a, and & binds before ^, so the test clears the 0x32b bits from a and
            // compares the rest, as a signed value, with 12. Any negative a takes the else branch.
            if (((a | a) ^ a & 0x32b) > 12) {
                shifted = x >>> ((b ^ (Integer.lowestOneBit(seed) ^ x) + (a + a) * 107) & 0x1f);
            } else {
                int p = seed;
                shifted = a << (p & 0x1f) ^ x + p;
            }

            int c = a ^ (x >>> (t & 0x1f)) - (a - t);
            st = shifted ^ t + shifted;
            m = c ^ (Integer.rotateLeft(st, seed & 0x1f) ^ c + x);

            // Both st and m were just updated from the element, so this test reflects the current
            // element and all earlier ones.
            if ((Integer.rotateLeft(m, 4) ^ st ^ x) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Counts at most 64 characters, read from last to first, into 13 slots. Each character adds 1
     * to 4 to one slot, so the slots sum to between lim and 4 * lim.
     */
    public int[] countBucketsThirteen(String s1) {
        int st = seed;
        int mix = 88473076;
        int acc = Integer.reverseBytes(st) ^ 0x545fdf4;
        String s = (s1 == null) ? "" : s1;
        int lim = Math.min(s.length(), 64);

        int[] arr = new int[13];

        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);

            // Four passes, each choosing a branch from a signed comparison of acc ^ mix with mix.
            for (int k = 0; k < 4; k++) {
                if ((acc ^ mix) >= mix) {
                    acc ^= (st + c) * 293 ^ (Integer.reverseBytes(mix) ^ acc);
                } else {
                    st = (st + acc) * 887 + (mix >>> (acc & 0x1f));
                }
            }

            st += (mix | mix) ^ mix & 0x22d;
            int t = st >>> (mix & 0x1f) ^ (st ^ acc);
            int u = acc + c;
            acc += u ^ u;
            mix = t ^ (Integer.bitCount(c) ^ acc) - Integer.rotateRight(st, acc & 0x1f);

            int k = 1;
            // The body runs once.
            while (k-- > 0) {
                int p = seed;
                mix ^= acc + p;
                acc = (p + st) * 909;
            }

            // Clearing the sign bit keeps the slot in 0 to 12, and (acc & 3) + 1 adds 1 to 4.
            arr[((Integer.rotateLeft(mix, 11) + acc ^ st) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }

        return arr;
    }

    /**
     * Hashes up to 16 rows and up to 16 entries per row, row by row. Null rows are skipped and
     * rows may differ in length, so a null matrix, and one made only of null rows, both hash from
     * seed alone.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int y = 88472609;
        int w = Integer.reverse(s) ^ 0x545fc21;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the state, so it hashes the same as leaving
            // the row out.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                w += s >>> (y & 0x1f);
                int shift = v & 0x1f;
                int t = (s + y) * 591 + (w >> shift);
                // A signed comparison between the byte-reversed y XORed with w and w; it decides
                // whether the entry goes into y or into t.
                if ((Integer.reverseBytes(y) ^ w) < w) {
                    y ^= v ^ t;
                } else {
                    t ^= Integer.rotateRight(y, y & 0x1f) + ((w | y) ^ w & 0x2a4);
                }
                s = t - (y >> shift);
            }
        }

        return (long) (Integer.rotateLeft(y, 28) + w ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns one byte for each of the first 32 input bytes at most, with seedInit and seed
     * setting the starting state.
     */
    public byte[] mixByteArray(byte[] arr, int seedInit) {
        int seedX = seedInit ^ seed;
        Integer.reverse(seedX);
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        int phase = 88472702;
        for (int i = 0; i < n; i++) {
            final int[] parts = new int[3];
            final byte xi = arr[i];

            // xi is a signed byte and widens with sign extension, so a byte of -1 XORs seedX with
            // 0xFFFFFFFF.
            int a6 = seedX ^ xi;
            parts[0] = Integer.rotateLeft(seedX, seedX & 0x1f);
            parts[1] = a6 >> (xi & 0x1f);
            parts[2] = seedX - seedX;
            // parts[2] is zero, so the last pass computes phase - phase and the loop always ends
            // with phase at 0, whatever the first two passes did.
            for (int k = 0; k < 3; k++) {
                phase -= parts[k] ^ phase;
            }

            seedX += Integer.rotateRight(phase, a6 & 0x1f) - ((seedX | phase) ^ seedX & 0x23);
            int p = seed;
            int b = a6 ^ phase - p;
            phase -= b + seedX - (p + phase);

            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(phase, 30) ^ seedX ^ b + phase * seedX);
        }

        return out;
    }

    /**
     * Encodes at most 64 characters, from last to first, into characters from 32 to 95. m, q and
     * acc carry over, so each output character depends on all characters processed before it.
     */
    public String encodeText(String str) {
        int q = seed;
        int m = 88472864;
        int acc = Integer.reverse(q) ^ 0x545fd20;
        String t = (str == null) ? "" : str;

        final int limit = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(limit - 1 - i);

            m = (m - ((Integer.reverseBytes(m) ^ q) + (acc >>> (seed & 0x1f)))
                    ^ (acc + acc) * 783 + Integer.rotateLeft(q, acc & 0x1f))
                    + ((Integer.highestOneBit(ch) ^ q) - (q - ch));

            // The selector is 0 to 3, so one of the four numbered cases runs.
            int msel = (Integer.reverse(seed) ^ m) & 3;
            switch (msel) {
                case 0:
                    q -= acc - acc + Integer.rotateLeft(m, seed & 0x1f);
                    break;
                case 1:
                    m += acc - seed;
                    break;
                case 2:
                    acc ^= (q >> (seed & 0x1f)) + (q - m);
                    break;
                case 3:
                    m ^= seed;
                    break;
                default:
                    acc += Integer.bitCount(m) ^ acc;
                    break;
            }

            q ^= (q | m) ^ q & 0x289 ^ (q + m) * 597;
            // (mixed & 0x3f) + 32 always gives a character from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(m, 3) - acc ^ q) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes up to 16 rows and up to 16 entries per row, skipping null rows. An entry's value
     * changes the state only when sel is 0, because only that branch reads v.
     */
    public long hashMatrixAlt(int[][] m) {
        int s = seed;
        int y = 88473384;
        int w = Integer.bitCount(s) ^ 0x545ff28;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                // Two passes, each rebuilding y from a product with s.
                for (int k = 2; k > 0; k--) {
                    int t = y - s * y;
                    y = t & 0x343 ^ (t | s);
                }

                y ^= ((w | w) ^ w & 0x2a1) - (y + w) * 583;
                // sel is (w * y) & 3. Only 0 changes w; the other values leave w as it is.
                int sel = w * y & 3;
                if (sel == 0) {
                    w -= ((v | s) ^ s & 0xf) + (s ^ y);
                } else if (sel != 1) {
                    Integer.bitCount(w);
                }
                s = (w + w) * 227;
            }
        }

        return (long) (Integer.rotateLeft(y, 21) ^ s ^ w) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Derives one mixed int for each of the first 32 elements at most and orders them with the
     * same selection sort as sortMixed. With asc true the result is largest first, and with asc
     * false smallest first.
     */
    public int[] sortMixedAlt(int[] values, boolean asc) {
        int st = seed;
        int x = 88473118;
        final int m = Integer.reverseBytes(st) ^ 0x545fe1e;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];

        for (int i = 0; i < len; i++) {
            final int v = values[i];

            final int[] rot = new int[4];
            rot[0] = Integer.rotateLeft(m, seed & 0x1f);
            rot[1] = (st + st) * 139;
            rot[2] = st - x;
            final int shift = m & 0x1f;
            rot[3] = (m | st) ^ shift;
            // Subtracts four rotations of st from x, with distances taken from the low five bits
            // of each rot entry.
            for (int k = 0; k < 4; k++) {
                x -= Integer.rotateLeft(st, rot[k] & 0x1f);
            }

            final int y = x ^ Integer.rotateLeft(m, shift);
            st -= (y + v) * 901 + (m - y);
            x = y ^ y * y + (v + m);
            arr[i] = Integer.rotateLeft(x, 13) - m ^ st;
        }

        // For each position, finds the best value left and swaps it in; asc true prefers larger
        // values.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                final int v = arr[j];
                final int b = arr[best];
                final boolean better = asc ? v > b : v < b;
                if (better) {
                    best = j;
                }
            }
            final int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }

        return arr;
    }

    /**
     * Runs Euclid's algorithm on two positive longs, built from |a| and |b| plus an offset of 1 to
     * 256 taken from mixed state, then XORs the greatest common divisor with more mixed state.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int g = 88472615;
        int rev = Integer.reverse(x) ^ 0x545fc27;

        for (int i = 0; i < 2; i++) {
            g ^= 2 ^ (g | g);
        }

        int s = rev + x;
        int k = s ^ (x >> (seed & 0x1f)) + (x + s);
        int h = x ^ k + a;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // added offset is at least 1, so both operands are positive when the loop starts.
        long na = Math.abs((long) a) + (h & 0xff) + 1L;
        long nb = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm; the result is mixed with the state once the remainder reaches zero
        while (true) {
            // Example with na 12 and nb 8: the first pass leaves na 8 and nb 4, the second leaves
            // na 4 and nb 0, and the third sees na 0 and returns 4 mixed with the state.
            long prev = na;
            na = nb;
            if (na == 0L) {
                // The int term is sign-extended to long before the XOR, so when it is negative the
                // high 32 bits of the divisor are flipped too.
                return prev ^ (h ^ Integer.rotateLeft(g, 6) - k);
            }
            nb = prev % na;
        }
    }

    /**
     * Hashes at most 64 characters, from last to first, starting from init XOR seed; a null string
     * is treated as empty.
     */
    public int hashStringAlt(String str, int init) {
        int h = init ^ seed;
        int m = 88473198;
        int acc = Integer.reverseBytes(h) ^ 0x545fe6e;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = h - ((h << (acc & 0x1f)) + (acc + c) * 81);
            acc ^= (acc | t) ^ acc & 0x2fb;
            h = t ^ (m ^ acc ^ (Integer.lowestOneBit(seed) ^ t));

            // The selector is ((m + acc) * 523) & 3, 0 to 3. Case 0 replaces h completely with a
            // rotation of acc.
            switch ((m + acc) * 523 & 3) {
                case 0:
                    h = Integer.rotateLeft(acc, c & 0x1f);
                    break;
                case 1:
                    acc ^= m - seed;
                    break;
                case 2:
                    acc += h - c;
                    break;
                case 3:
                    acc -= Integer.rotateLeft(h, m & 0x1f);
                    break;
                default:
                    h = (h >> (c & 0x1f)) - (m - m);
                    break;
            }

            m = (m + c) * 651 ^ c * acc;
        }

        return Integer.rotateLeft(m, 6) - acc ^ h;
    }

    /**
     * Counts at most 64 characters, from last to first, into 13 slots. Each character adds 1 to 4,
     * so the total is between lim and 4 * lim.
     */
    public int[] countBucketsThirteenAlt(String str) {
        int st = seed;
        int mix = 88472571;
        int acc = Integer.bitCount(st) ^ 0x545fbfb;
        String s = (str == null) ? "" : str;
        int lim = Math.min(s.length(), 64);

        int[] arr = new int[13];

        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);

            st -= mix - st;
            // Addition binds before the mask, so the selector is (c + st) & 3; values 2 and 3 both
            // take the default case.
            switch (c + st & 3) {
                case 0:
                    acc = acc * st ^ Integer.rotateRight(st, st & 0x1f);
                    break;
                case 1:
                    acc = Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                default:
                    st += seed * mix;
                    break;
            }

            int k = 3;
            // The body runs three times, with k seen as 2, 1 and 0.
            while (k-- > 0) {
                if (st * mix >= k) {
                    mix += Integer.reverseBytes(acc) ^ acc ^ ((acc | acc) ^ acc & 0x24c);
                } else {
                    acc ^= acc * mix - (acc + mix) * 103;
                }
            }

            int rot = Integer.rotateRight(mix, acc & 0x1f);
            int p = seed;
            acc = rot + (st >> (p & 0x1f) ^ (rot ^ p));

            // Clearing the sign bit keeps the slot in 0 to 12.
            arr[((Integer.rotateLeft(mix, 5) + acc ^ st) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }

        return arr;
    }

    /**
     * Copies each entry of cfg into a new insertion-ordered map. Key K becomes prefix + K + a hex
     * tag, and the value becomes String.valueOf of the original. Null keys and values turn into
     * the text "null", a null prefix counts as empty, and a null cfg returns an empty map. Two
     * entries that produce the same new key leave only the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> cfg, String prefix) {
        int st = seed;
        int b = 88472671;
        int mask = Integer.reverseBytes(st) ^ 0x545fc5f;

        Map<String, String> out = new LinkedHashMap<>();
        if (cfg == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : cfg.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int q = seed;
            if (mask + q >= 18) {
                mask ^= Integer.rotateLeft(b, h & 0x1f);
                b ^= (b ^ mask) + (Integer.highestOneBit(mask) ^ b);
            } else {
                st = (b + mask) * 67 - ((q | mask) ^ mask & 0x353);
            }

            int t = b - (st * b + (h ^ mask));
            b = t - (Integer.rotateLeft(t, seed & 0x1f) + mask * mask) + (Integer.bitCount(seed) ^ st);

            // The tag depends on the state left by all earlier entries, so the iteration order of
            // cfg matters. Integer.toHexString prints the unsigned value in lower case without
            // leading zeros, 1 to 8 characters, for example "ff" for 255.
            String out0 = p + key + Integer.toHexString(Integer.rotateLeft(b, 26) - mask ^ st);

            String v = String.valueOf(e.getValue());
            // put replaces any value already stored under the same generated key.
            out.put(out0, v);
        }

        return out;
    }

    /**
     * Returns one long for each of the first 32 elements at most. Each entry is a running sum of
     * the packed words so far, and it wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int y = 88473164;
        int w = Integer.bitCount(seed) ^ 0x545fe4c;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            final int v = values[i];

            final int t = (w + y) * 771 ^ seed;
            w = t >>> (v & 0x1f) ^ t + y;

            for (int k = 3; k > 0; k--) {
                // Compares the wrapped product (w + w) * 915 with the pass counter 3, 2 or 1;
                // otherwise y is stirred.
                if ((w + w) * 915 == k) {
                    w += t * v;
                } else {
                    y ^= w + y + Integer.rotateLeft(y, y & 0x1f);
                }
            }

            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(w, w & 0x1f) != t) {
                    y += w >> (seed & 0x1f) ^ t - v;
                } else {
                    y = t - k ^ t - w;
                }
            }

            // Shift binds before & and ^, so the added word is y's unsigned low 32 bits XOR the
            // mixed int shifted into the high word. res[i] then holds the total for elements 0 to
            // i.
            acc += y & 0xffffffffL ^ (long) (t ^ Integer.rotateLeft(y, 13) - w) << 32;
            res[i] = acc;
        }

        return res;
    }

    /**
     * Mixes one int with seed. The loop below runs four times, and v and seed do not change inside
     * it.
     */
    public int mixSingle(int x) {
        int v = seed ^ x;
        int bc = Integer.bitCount(v);
        int k = 88472965;
        int w = (bc ^ 0x545fd85) - (k - v);
        int i = 4;

        while (i-- > 0) {
            // The test reads only seed and v, neither of which changes in the loop, so all four
            // passes take the same branch.
            if ((Integer.lowestOneBit(seed) ^ v) > v) {
                w += k * x;
            } else {
                int rot = Integer.rotateLeft(w, v & 0x1f);
                k = k ^ Integer.reverse(seed) ^ rot;
            }
        }

        int x3 = k ^ seed + w - ((k | v) ^ k & 0xc6);
        int s3 = Integer.rotateRight(v, w & 0x1f);
        return Integer.rotateLeft(x3, 24) + w ^ s3 - ((x + x3) * 175 - (s3 ^ s3));
    }

    /**
     * Returns max(0, min(n, 64)) longs. The low 32 bits of every element are the same constant, so
     * only the high word varies, with n, seed and the step.
     */
    public List<Long> hashSequenceConst(int n) {
        int m = seed ^ n;
        int s = Integer.reverse(m) ^ 0x545fc58;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = (s + m) * 737;
            Integer.lowestOneBit(seed);
            for (int q = 0; q < 3; q++) {
                int shift = m & 0x1f;
                t -= Integer.rotateLeft(m, shift) + Integer.rotateLeft(88472664, shift);
            }
            int u = m ^ Integer.rotateRight(88472664, t & 0x1f);
            int w = t + (88472664 - i - ((t | 0x545fc58) ^ t & 0x152));
            m = u ^ ((w | w) ^ w & 0xb4);
            s = Integer.rotateLeft(w, w & 0x1f);
            // The high word comes from s and m after this step; the low word is the fixed constant
            // masked to 32 bits.
            list.add((long) (Integer.rotateLeft(88472664, 16) + s ^ m) << 32 ^ 88472664 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Reads the first 32 elements at most, from last to first, and spreads them over buckets 0 to
     * 12. Each stored entry is XORed with x, and the LinkedHashMap lists buckets in the order they
     * first fill.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
        int t = seed;
        int b = 88473508;
        int x = Integer.bitCount(t) ^ 0x545ffa4;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            final int v = arr[len - 1 - i];

            int r = x ^ (t ^ b) + (x - b);
            // sel is ((r + r) * 715) & 3, in the range 0 to 3.
            int sel = (r + r) * 715 & 3;

            switch (sel) {
                case 0:
                    b -= Integer.rotateLeft(t, v & 0x1f);
                    break;
                case 1:
                    b += (r << (b & 0x1f)) - (t << (t & 0x1f));
                    break;
                case 2:
                    t = ((b | b) ^ b & 0x17d) - Integer.rotateLeft(r, r & 0x1f);
                    break;
                default:
                    t ^= t;
                    break;
            }

            if (t + b != r) {
                r -= t + r + r * b;
            } else {
                t = (t ^ t & 0x1e9) + ((b | b) ^ b & 0x9e);
            }

            b -= (t + t) * 477;
            t -= b * t - (t + v) * 845;
            x = r - ((seed | r) ^ r & 0x2f5);

            // Clearing the sign bit keeps the bucket in 0 to 12.
            int bucket = ((Integer.rotateLeft(b, 30) ^ t ^ x) & 0x7fffffff) % 13;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ x);
        }

        return map;
    }

    /**
     * Hashes at most 64 characters, from last to first, starting from init XOR seed; a null string
     * hashes like an empty one.
     */
    public int hashStringMixed(String str, int init) {
        int h = init ^ seed;
        int m = 88473221;
        int acc = Integer.reverse(h) ^ 0x545fe85;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            // (acc ^ acc) is zero, so this XORs m + c into acc.
            acc ^= (acc ^ acc) + (m + c);
            int t = h ^ Integer.rotateLeft(m, h & 0x1f)
                    ^ (m >>> (c & 0x1f)) + Integer.rotateRight(m, acc & 0x1f);
            int u = m ^ (acc + c) * 341 - (Integer.lowestOneBit(t) ^ acc);

            if (Integer.rotateRight(acc, seed & 0x1f) >= u) {
                int p = seed;
                t += p ^ acc ^ t + p;
            } else {
                acc = (seed | u) ^ u & 0x290;
            }

            // A signed comparison: when t - acc is at least acc, m is rebuilt from u and the new
            // acc; otherwise the character's highest set bit feeds m.
            if (t - acc >= acc) {
                acc = Integer.reverseBytes(u) ^ u ^ acc;
                m = u - (u + acc);
            } else {
                m = u + (t ^ Integer.highestOneBit(c));
            }

            h = acc - acc ^ m - seed;
        }

        return Integer.rotateLeft(m, 19) - acc ^ h;
    }

    /**
     * Splits at most 64 characters, from last to first, into non-empty pieces that join back into
     * the reversed text. A piece closes whenever the low bit of the mixed value is 0, and the
     * pieces are returned as an array.
     */
    public String[] splitChunksToArray(String s) {
        int st = seed;
        int q = 88472589;
        int acc = Integer.reverseBytes(st) ^ 0x545fc0d;
        String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int p = seed;
            if (((st | p) ^ st & 0x354) == q) {
                st ^= Integer.highestOneBit(acc) ^ st ^ (st ^ c);
            } else {
                q = q * q + (acc >>> (p & 0x1f));
            }

            acc = acc & 0x2e5 ^ (acc | q);
            int t = st + q ^ (acc ^ c);
            q -= q - acc - ((q | c) ^ q & 0x66);
            st = t ^ (acc - q ^ acc * acc);

            cur = cur.append(c);

            // Tested after the append, so the current character is the last one in the closed
            // piece.
            if (((Integer.rotateLeft(q, 17) + acc ^ st) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // The array is sized to the list, so toArray fills it directly; an empty or null input
        // gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one byte for each of the first 32 input bytes at most, with v and seed setting the
     * starting state.
     */
    public byte[] mixBytesAlt(byte[] data, int v) {
        int st = v ^ seed;
        int acc = 88472997;
        int mask = Integer.reverseBytes(st) ^ 0x545fda5;
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            final byte bb = data[i];
            // Only the low five bits of the signed byte are kept, so shift is 0 to 31; a byte of
            // -1 gives 31.
            final int shift = bb & 0x1f;

            int t = acc - ((st + st) * 485 - (st >> shift));
            int u = st - (st * mask + Integer.rotateLeft(st, shift));
            int w = t - ((mask | t) ^ mask & 0x1c7);

            if (u * mask == bb) {
                st = u >> (u & 0x1f);
                mask ^= seed ^ mask;
            } else {
                st = u - ((Integer.reverse(seed) ^ mask) + Integer.rotateRight(w, seed & 0x1f));
            }

            acc = w + (st - mask);
            mask ^= mask - st - Integer.rotateLeft(st, shift);

            // Each pass recomputes st from seed and mask alone, so four passes give the same st as
            // one.
            for (int k = 0; k < 4; k++) {
                st = (seed | mask) ^ mask & 0x3b6;
            }

            // + binds before ^, and the cast keeps the low eight bits of the result.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) + mask ^ st);
        }

        return out;
    }

    /**
     * Scales each of the first 32 inputs at most by (k + 1) / (|y| + 1), where k is 0 to 127. The
     * factor is positive and at most 128, so signs, zeros, NaN and infinities carry through.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int x = seed;
        int z = 88472980;
        int y = Integer.reverse(x) ^ 0x545fd94;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);

            int t = z ^ x << (x & 0x1f);
            y += Integer.rotateRight(t, t & 0x1f) - (Integer.reverse(t) ^ y);
            z = t - (x * y ^ ((x | x) ^ x & 0xd0)) + y * y;
            int u = x - (((y | x) ^ y & 0x2f9) + (x + z) * 799);
            x = u ^ (y + z) * 745 + (u + y);

            // Casting y to double before Math.abs keeps the denominator at least 1, even for
            // Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 12) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Splits at most 64 characters, from last to first, into non-empty pieces that join back into
     * the reversed text. A piece closes when the low three bits of the mixed value are zero, and
     * the pieces are returned as an array.
     */
    public String[] splitChunksAlt(String s) {
        int st = seed;
        int q = 88473110;
        int acc = Integer.bitCount(st) ^ 0x545fe16;
        String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            q = acc - (q - (Integer.rotateLeft(st, q & 0x1f) - (seed + q)));
            int t = acc - ((q ^ q) - ((q | acc) ^ q & 0x181));
            st = Integer.rotateRight(st, c & 0x1f) - (st & 0x222 ^ (st | c));

            // >>> binds before &, so sel is (st >>> (st & 31)) & 3; values 2 and 3 share the
            // default case.
            int sel = st >>> (st & 0x1f) & 3;
            switch (sel) {
                case 0:
                    t ^= t;
                    acc = t - ((st | st) ^ st & 0x207);
                    break;
                case 1:
                    acc = t - seed * q;
                    break;
                default:
                    acc = Integer.rotateLeft(st, q & 0x1f) ^ ((q | c) ^ q & 0x64);
                    break;
            }

            cur = cur.append(c);

            // Checked after the append, so the character just added ends the piece.
            if (((Integer.rotateLeft(q, 5) ^ st ^ acc) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through a fixed three-pass loop and a final rotation.
     */
    public int mixQuick(int x) {
        int v = seed ^ x;
        int m = 0x545fdf1 ^ Integer.reverse(v);
        int t = v - (Integer.lowestOneBit(x) ^ v);
        int s = seed ^ m;
        int shift = t & 0x1f;
        int acc = s ^ Integer.rotateRight(t, shift);

        for (int i = 0; i < 3; i++) {
            // While the test holds, only acc changes, and m and t stay the same, so the remaining
            // passes take the same branch.
            if ((m + m) * 535 != t) {
                acc ^= t + acc;
            } else {
                m += Integer.highestOneBit(m) ^ t;
            }
        }

        int u = m ^ Integer.rotateLeft(t, shift);
        return Integer.rotateLeft(acc + (acc + u), 30) + u ^ t;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 when nothing
     * matches, scanning the first 32 elements at most. The comparison uses mixed state, not arr[i]
     * itself.
     */
    public int findIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int t = 88473081;
        int st = Integer.reverse(x) ^ 0x545fdf9;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int a = st ^ (Integer.reverseBytes(t) ^ x);

            for (int k = 0; k < 2; k++) {
                a ^= (x + t) * 177;
                int shift = t & 0x1f;
                int rot = Integer.rotateRight(t, shift);
                x ^= Integer.rotateRight(t, shift) ^ rot;
            }

            int p = seed;
            if ((a + p) * 655 == t) {
                int extra = a + ((x << (p & 0x1f)) - ((a | x) ^ a & 0x231));
                a = extra + (x - val + (t + extra) * 165);
            } else {
                // Triples t, with wrapping.
                t += t + t;
            }

            st = a ^ (a + val) * 313;
            int u = t - (Integer.rotateLeft(st, st & 0x1f) + (t ^ val));
            t = u ^ (x >> (seed & 0x1f)) + (val + u) * 895;

            // The scan continues after a match, so the index returned is the last one that
            // matched.
            if ((Integer.rotateLeft(t, 4) ^ x ^ st) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Hashes up to 16 rows and up to 16 entries per row. Null rows are skipped, and entries within
     * a row are read from last to first.
     */
    public long hashMatrixReversed(int[][] m) {
        int s = seed;
        int y = 88473499;
        int w = Integer.bitCount(s) ^ 0x545ff9b;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the row backwards, so reversing a row's contents changes the
                // result.
                int v = m[i][cols - 1 - j];

                int t = y - Integer.rotateRight(w, y & 0x1f);
                s = Integer.rotateLeft(s, w & 0x1f);
                // sel is (s * w) & 3, 0 to 3, so one of the four numbered cases runs.
                int sel = s * w & 3;
                switch (sel) {
                    case 0:
                        t ^= Integer.reverse(v) ^ s;
                        break;
                    case 1:
                        s -= (seed + s) * 851;
                        break;
                    case 2:
                        t <<= v & 0x1f;
                        break;
                    case 3:
                        t = t ^ Integer.lowestOneBit(seed) ^ (s ^ s);
                        break;
                    default:
                        t = Integer.highestOneBit(seed) ^ s;
                        t ^= (s | w) ^ s & 0x395;
                        break;
                }

                for (int k = 0; k < 3; k++) {
                    w += s >> (w & 0x1f);
                    s -= w + s + seed * s;
                }

                y = t ^ w * s + (Integer.reverse(t) ^ w);
            }
        }

        // Packs the mixed int into the high word and y masked to 32 bits into the low word.
        return (long) (Integer.rotateLeft(y, 19) + w ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs at most into one packed long, reading them from last to first.
     */
    public long hashLongsReversed(long[] arr) {
        int st = seed;
        int mix = 88472855;
        int acc = Integer.bitCount(st) ^ 0x545fd17;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            final long x = arr[len - 1 - i];

            acc ^= seed + st;
            // Folds the long's halves the way Long.hashCode does, then keeps the low five bits as
            // a shift of 0 to 31.
            final int shift = (int) (x ^ x >>> 32) & 0x1f;
            final int rot = Integer.rotateLeft(st, shift);
            final int p = seed;
            final int t = rot + acc * p;
            mix = t + (((acc | acc) ^ acc & 0x2a0) - (t - t));
            st = (mix >>> (p & 0x1f)) + (mix >> shift) + mix * acc;

            // Adds acc three times, which is st += 3 * acc with wrapping.
            for (int k = 0; k < 3; k++) {
                st += acc;
            }
        }

        return (long) (Integer.rotateLeft(mix, 23) ^ st ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Reads the first 32 elements at most, from last to first, and spreads them over buckets 0 to
     * 5. The LinkedHashMap lists buckets in the order they first fill.
     */
    public Map<Integer, List<Integer>> bucketByMod6(int[] arr) {
        int m = seed;
        Integer.reverse(m);
        final int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        int t = 88472780;
        for (int i = 0; i < limit; i++) {
            final int v = arr[limit - 1 - i];

            final int p = seed;
            // m starts as seed and m -= m - m subtracts zero, so m stays equal to seed. a is
            // therefore seed + seed - 0, twice seed with wrapping, and each stored value is v ^ a.
            final int a = m + p - (m ^ p);
            m -= m - m;
            t = m - v - (t - (m - p + (Integer.highestOneBit(a) ^ t)) + v) * 677;

            int k = 2;
            while (k-- > 0) {
                int add1;
                int add2;
                // Compares m shifted right without sign by its own low five bits with 23; m is
                // constant, so both passes take the same branch.
                if (m >>> (m & 0x1f) <= 23) {
                    add1 = Integer.highestOneBit(seed) ^ t;
                    add2 = a - seed;
                } else {
                    add1 = (a | k) ^ a & 0x29a;
                    add2 = m - seed;
                }
                t += add1 + add2;
            }

            // Clearing the sign bit keeps the bucket in 0 to 5; a masked value of 17 lands in
            // bucket 5.
            int bk = ((Integer.rotateLeft(t, 27) ^ m ^ a) & 0x7fffffff) % 6;

            List<Integer> bucket = buckets.get(bk);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bk, bucket);
            }
            bucket.add(v ^ a);
        }

        return buckets;
    }

    /**
     * Mixes one int with seed. z is k - k, which is 0, so the result comes down to rotateLeft(k,
     * 16) + a.
     */
    public int mixCompact(int x) {
        int v = seed ^ x;
        int m = Integer.bitCount(v) ^ 0x545fe46;
        int k = 0x545fe46 ^ v + 88473158;
        int shift = x & 0x1f;
        // & binds after + and -, so the inner shift distance is (v + ((m << shift) - (v << (seed &
        // 31)))) & 31.
        int a = m + ((m << (v + ((m << shift) - (v << (seed & 0x1f))) & 0x1f)) + Integer.rotateRight(k, shift));

        for (int j = 1; j > 0; j--) {
        }

        int z = k - k;
        // + binds before ^, so this is z ^ (rotateLeft(...) + a), and the inner subtraction of a -
        // a - 0 leaves k.
        return z ^ Integer.rotateLeft(k - (a - a - Integer.rotateLeft(z, a & 0x1f)), 16) + a;
    }

    /**
     * Returns max(0, min(n, 64)) packed longs; n also feeds x, so each length gives a different
     * sequence. idx counts down from count - 1 to 0 and is mixed into x.
     */
    public List<Long> hashSequenceMix(int n) {
        int x = seed ^ n;
        int a = 88473058;
        int m = Integer.reverse(x) ^ 0x545fde2;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;

            int t;
            // Taken only when m rotated by its own low five bits equals exactly 14.
            if (Integer.rotateLeft(m, m & 0x1f) == 14) {
                t = x * m;
                int shift = a & 0x1f;
                m += t << shift ^ Integer.rotateLeft(a, shift);
            } else {
                t = x + a * m;
            }

            a -= Integer.rotateLeft(a, a & 0x1f);
            int shift = m & 0x1f;
            int u = t - (Integer.rotateRight(a, shift) ^ (t ^ m));
            x = Integer.rotateLeft(Integer.rotateLeft(u, shift) ^ (m + u) * 709, shift) - ((idx ^ a) + a * a);

            int k = 4;
            // The body runs four times, seeing k as 3, 2, 1 and 0, and each pass updates a or m
            // depending on the signed comparison of x * a with k.
            while (k-- > 0) {
                if (x * a < k) {
                    a += seed * x - (a + a);
                } else {
                    m = (Integer.bitCount(k) ^ x) - (m + a);
                }
            }

            // Packs the mixed int into the high word and a masked to 32 bits into the low word.
            out.add((long) (Integer.rotateLeft(a, 12) - m ^ x) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Counts the first 32 strings at most under keys made of the trimmed text plus a hex tag from
     * the running state. Equal strings at different positions may therefore be counted under
     * different keys. Null entries count under a key whose text part is empty, and keys appear in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int t = 88472639;
        int u = Integer.bitCount(s) ^ 0x545fc3f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = arr[i];
            // A null entry hashes as 0 here.
            int h = (w == null) ? 0 : w.hashCode();
            int[] parts = new int[2];
            int p = seed;
            t += t ^ p;
            int g = (s ^ (u >>> (s & 0x1f)) + (s ^ s)) * t;
            s = g - (u << (t & 0x1f) ^ g - g);
            parts[0] = Integer.rotateLeft(s, p & 0x1f);
            parts[1] = (s | s) ^ s & 0x223;
            for (int j = 0; j < 2; j++) {
                Integer.bitCount(parts[j]);
            }
            u = (t | h) ^ t & 0xe9;

            String name = (arr[i] == null) ? "" : arr[i].trim();
            // The tag is masked to 0 to 31, so toHexString gives one or two lowercase digits, from
            // "0" to "1f"; 26 gives "1a".
            String key = name + Integer.toHexString((Integer.rotateLeft(t, 6) ^ s ^ u) & 0x1f);

            Integer c = counts.get(key);
            int nv = (c == null) ? 1 : c + 1;
            // A missing key starts at 1, and an existing key is incremented.
            counts.put(key, nv);
        }

        return counts;
    }

    /**
     * Copies cfg into a new insertion-ordered map, with each key rewritten as prefix + key + a hex
     * tag and each value passed through String.valueOf. A null cfg gives an empty map, a null
     * prefix counts as empty, and colliding new keys keep the later value.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> cfg, String prefix) {
        int a = seed;
        int k = 88472635;
        int m = Integer.bitCount(a) ^ 0x545fc3b;
        Map<String, String> out = new LinkedHashMap<>();
        if (cfg == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : cfg.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int l = a + a;
            m ^= Integer.bitCount(a) ^ m ^ l;
            int j = 4;
            for (int i = 4; i > 0; i--) {
                int q = seed;
                m = ((k | k) ^ k & 9) - m * q;
                k += (q + m) * 437;
            }
            k += seed * k;
            // The body runs four times, with j at 4, 3, 2 and 1.
            do {
                if (m << (k & 0x1f) < j) {
                    k = l - ((k | m) ^ m & 0x78);
                } else {
                    m += m * k ^ m - a;
                }
            } while (--j > 0);
            a -= ((a | k) ^ a & 0x3a9) - (a - seed);
            String v2 = String.valueOf(e.getValue());
            // The tag is printed in unsigned lowercase hex with no leading zeros, and it depends
            // on every entry processed before this one.
            String key = p + kk + Integer.toHexString(Integer.rotateLeft(k, 25) - m ^ a);
            out.put(key, v2);
        }
        return out;
    }

    /**
     * Spreads the first 32 elements at most, in forward order, over buckets 0 to 5. The TreeMap
     * returns buckets in ascending key order, and each stored value is XORed with t.
     */
    public Map<Integer, List<Integer>> bucketByMod6Sorted(int[] arr) {
        int m = seed;
        int l = 88472772;
        int t = Integer.reverseBytes(m) ^ 0x545fcc4;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = arr[i];

            int shift = l & 0x1f;
            int r = t ^ Integer.rotateRight(l, shift);
            int p = seed;

            // >>> binds before &, so the selector is (r >>> (seed & 31)) & 3, a value from 0 to 3.
            switch (r >>> (p & 0x1f) & 3) {
                case 0:
                    m += r - p;
                    break;
                case 1:
                    m ^= p ^ r;
                    break;
                case 2:
                    r = r & 0x9a ^ (r | m);
                    break;
                case 3:
                    // Shifts m right without sign by the element's low five bits; a shift of 0
                    // leaves m unchanged.
                    m >>>= x & 0x1f;
                    break;
                default:
                    m -= p ^ r;
                    break;
            }

            int zero = l ^ l;
            int cp = r ^ (Integer.rotateRight(l, shift) ^ zero);

            for (int step = 1; step > 0; step--) {
                l += l >> (seed & 0x1f);
                m ^= (l + m) * 857;
            }

            t = cp ^ (seed + m) * 101 + (Integer.highestOneBit(cp) ^ l);
            // Clearing the sign bit keeps the bucket in 0 to 5.
            int idx = ((Integer.rotateLeft(l, 22) - t ^ m) & 0x7fffffff) % 6;

            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(x ^ t);
        }

        return buckets;
    }
}
