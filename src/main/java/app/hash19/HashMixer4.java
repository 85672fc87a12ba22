/*
 * Each method turns its arguments into a hash-like value by mixing them with the seed field. Most
 * start by XORing seed with an argument or with a second seed, then set up two or three int
 * registers from constants, bit reversals or bit counts. The input is folded into those registers
 * one element or character at a time, and the registers are combined into the return value. Arrays
 * are read up to 32 elements, strings up to 64 characters and matrices up to 16 by 16, and null
 * inputs are treated as empty. No method assigns seed or any other field, so calls are independent
 * and their order never matters. Apart from scramble's call into another class and rekeyMap's
 * dependence on map iteration order, a result depends only on seed and the arguments.
 */
package app.hash19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, longs, bytes, doubles, strings and
 * collections, all keyed by {@link #seed}.
 */
public final class HashMixer4 {

    public final long salt = 472867154L;
    /**
     * The methods read this as their starting key. Because nothing here assigns it, changing it
     * alters later results but leaves values already returned untouched.
     */
    public int seed = 933684;

    /**
     * Maps one int through a single round of mixing. There is no loop over input, so the cost is
     * fixed.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x1c2f648e;
        int acc = 472867982;
        // The low five bits of x give a shift of 0 to 31. It drives the selector below and the
        // rotation in case 0.
        int shift = x & 0x1f;

        // Shift binds tighter than &, so this is (y << shift) & 3, a value from 0 to 3. For a
        // shift of 2 or more the two low bits are shifted-in zeros and case 0 runs. A shift of 1
        // gives 0 or 2 from y's lowest bit, and only a shift of 0 can reach cases 1 and 3.
        int selector = y << shift & 3;
        switch (selector) {
            case 0:
                y = (x + x) * 387;
                y ^= Integer.rotateRight(472867982, shift);
                break;
            case 1:
                y ^= y + x ^ y >>> (value & 0x1f);
                break;
            case 2:
                y -= y + value ^ (y + x) * 719;
                break;
            case 3:
                acc = 0x1c2f648e ^ 472867982 - seed;
                break;
            default:
                acc = 472867982 + x * 472867982;
                break;
        }

        // acc still holds its starting value here unless case 3 replaced it.
        int mixed = x * y + (Integer.reverse(acc) ^ y);
        int folded = mixed - ((mixed + y) * 357 + (Integer.bitCount(y) ^ mixed));
        // The body does not read i, so the three passes subtract 3 * (folded + value) * 773 from
        // acc, wrapping modulo 2^32.
        for (int i = 0; i < 3; i++) {
            acc -= (folded + value) * 773;
        }

        int d = folded - (acc + acc) * 633;
        int e = (d + d) * 601;
        // Addition binds tighter than XOR, so the result is d XOR (rotated term + e). The inner
        // rotation amount comes from the low five bits of seed.
        return d ^ Integer.rotateLeft(acc - (Integer.rotateLeft(e, seed & 0x1f) - acc * e), 15) + e;
    }

    public int scramble(int value) {
        // The argument first goes through scramble on a fresh app.hash30.HashMixer4 instance. Only
        // that result, not value itself, feeds the mixing below.
        int base = new app.hash30.HashMixer4().scramble(value);
        int x = seed ^ base;
        Integer.bitCount(x);
        int acc = 472867512;
        int t = 472867512 - base + (x + x) * 295;
        int v = x ^ (472867512 * t ^ (x ^ 0x1c2f62b8));
        int w = Integer.rotateRight(t, v & 0x1f) ^ ((t | t) ^ t & 0xfd);

        // v and seed do not change inside this loop, so the comparison varies only through w. Once
        // the first branch sets w to acc - seed, later passes compare against that value. The else
        // branch turns acc into 2 * acc + seed on each pass.
        for (int k = 0; k < 4; k++) {
            if (v - seed > w) {
                w = acc - seed;
            } else {
                acc += seed + acc;
            }
        }
        // Subtraction binds before XOR, so the result is v XOR (rotateLeft(acc, 20) - w).
        return v ^ Integer.rotateLeft(acc, 20) - w;
    }

    /**
     * Hashes up to 32 longs in forward order into one long.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int v = Integer.reverseBytes(state) ^ 0x1c2f6287;
        int h = 472867463;
        // A null array counts as empty, and only the first 32 elements are read. With no elements
        // the loop is skipped and the result is built from the starting values of h, v and state.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long value = arr[i];
            // Folds the 64-bit element into 32 bits by XORing its high half into its low half. For
            // 0x0000000100000002L this gives 2 ^ 1 = 3.
            int low = (int) (value ^ value >>> 32);

            int p = state + ((h | low) ^ h & 0x392 ^ h + v);
            int q = (v ^ h) - Integer.rotateLeft(h, v & 0x1f);
            Integer.rotateRight(q, seed & 0x1f);

            // The body does not read j, so across the two passes v gains 2 * (p + p + (seed ^ p)).
            for (int j = 0; j < 2; j++) {
                v += p + p + (seed ^ p);
            }

            v -= q - q;
            int shift = v & 0x1f;
            h = q + (p << shift);

            // Picks one of two ways to update state. Only the first also rebuilds v from the
            // byte-reversed h, so the branch taken shapes how later elements mix.
            if (((h | p) ^ h & 0x36d) >= 10) {
                state = p + ((h ^ v) + v * low);
                v = Integer.reverseBytes(h) ^ h;
            } else {
                state = p + (Integer.rotateRight(p, shift)
                        + (Integer.highestOneBit(v) ^ p));
            }
        }
        // << binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (h &
        // 0xffffffffL), with h in the low word read as unsigned. The mask matters: for h = -1 an
        // unmasked value would sign-extend and flip all 32 high bits, instead of putting
        // 0xFFFFFFFF in the low word only.
        return (long) (Integer.rotateLeft(h, 7) - v ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like hashLongs but walks the elements back to front, with its own constants and a different
     * update rule.
     */
    public long hashLongsReversed(long[] arr) {
        int state = seed;
        int v = Integer.reverse(state) ^ 0x1c2f64a8;
        int h = 472868008;
        // The count is capped at 32 before reversing. For a 40-element array the loop therefore
        // visits arr[31] down to arr[0] and never reads the last eight elements.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long value = arr[n - 1 - i];
            int m = (int) (value ^ (value >>> 32));

            int sum = v + state;
            int x = h - ((h | m) ^ h & 0x3c3 ^ sum) - ((v | state) ^ v & 0x81);

            // The case comes from the low two bits of v + seed. v is not reassigned anywhere in
            // this loop, so the same case runs for every element.
            switch (v + seed & 3) {
                case 0:
                    state = (state >> (seed & 0x1f)) + sum;
                    break;
                case 1:
                    x ^= v - v;
                    break;
                case 2:
                    x -= (state ^ m) - (v ^ v);
                    break;
                case 3:
                    state += Integer.rotateRight(x, seed & 0x1f) ^ (v + x) * 497;
                    break;
                default:
                    state += Integer.rotateLeft(x, x & 0x1f) - (x ^ v);
                    break;
            }

            state = state ^ v ^ Integer.rotateRight(x, state & 0x1f);
            h = state - x ^ x;

            for (int j = 0; j < 2; j++) {
                // Each pass picks a branch by comparing the wrapped product h * h with h. h is
                // fixed during this loop, so both passes take the same branch while state keeps
                // changing.
                state ^= h * h <= h
                        ? (Integer.reverse(h) ^ state) - (h + m) * 743
                        : h - state ^ (h ^ state);
            }
        }
        // Packs the result as hashLongs does, but with a 27-bit rotation: the high word mixes the
        // rotated h with v and state, and the low word is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 27) - v ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Replays a running hash over up to 32 ints and reports where that hash equals target.
     */
    public int indexOfHash(int[] arr, int target) {
        int v = seed ^ target;
        int h = Integer.reverse(v) ^ 0x1c2f6347;
        int w = 472867655;
        int idx = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int q = (w ^ (w + x) * 87 + (Integer.reverse(v) ^ v)) - (v - v + (h - x));
            // Both branches feed q forward. The first keeps q and disturbs h and v with it; the
            // second replaces q with h * seed.
            if (((q | seed) ^ q & 0x32d) < q) {
                h -= q << (q & 0x1f);
                v ^= v - seed - (q ^ v);
            } else {
                q = h * seed;
            }

            // q cancels out, so r is just Integer.bitCount(x); for x = 7, r is 3.
            int r = q ^ (Integer.bitCount(x) ^ q);
            w = r + (r - h);

            // idx is overwritten on every match, so the method returns the last position among the
            // first 32 where the running value equals target. It returns -1 when nothing matches
            // or the array is null or empty.
            idx = ((Integer.rotateLeft(w, 23) - h) ^ v) == target ? i : idx;
        }
        return idx;
    }

    /**
     * Builds one cumulative hash per element, so later entries depend on every earlier element.
     */
    public long[] prefixHashes(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c2f620e;
        int h = 472867342;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // One slot per element read: the result has min(length, 32) entries and is empty for null.
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            a = a + (a - h) ^ Integer.reverseBytes(b) ^ b - h ^ x;
            h = (h + seed) * 483;

            // h does not change inside this loop, so b is rotated four times by the same amount, h
            // & 0x1f. a takes in seed and b on each pass.
            for (int j = 0; j < 4; j++) {
                a = (a + seed) * 687 - ((b | b) ^ b & 0xab);
                b = Integer.rotateRight(b, h & 0x1f);
            }

            // acc is a running XOR, so out[i] is the XOR of the packed words for elements 0 to i.
            // out[i] ^ out[i - 1] recovers element i's own word, whose high half comes from the
            // rotated h, a and b and whose low half is h as unsigned.
            acc ^= (long) (Integer.rotateLeft(h, 25) ^ a ^ b) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes a string under a caller-supplied seed that is XORed with the field seed.
     */
    public int hashString(String s, int seedVal) {
        int x = seedVal ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1c2f64f5;
        int z = 472868085;
        // Null is hashed as the empty string. Only the first 64 characters are read, so with the
        // same seedVal, longer strings that share those 64 characters hash alike.
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            // Characters are read backward from index len - 1 down to 0. For a 100-character
            // string the walk runs from index 63 to index 0.
            int ch = str.charAt(len - 1 - i);
            int t = x ^ ((y | seed) ^ y & 0x1bf);

            // The case comes from the low two bits of (z + seed) * 65. z is reassigned at the end
            // of every character, so the case can change from one character to the next.
            switch ((z + seed) * 65 & 3) {
                case 0:
                    t ^= z ^ t;
                    break;
                case 1:
                    t = (seed + y) * 473;
                    break;
                case 2:
                    z += (Integer.bitCount(z) ^ y) + (y ^ y);
                    break;
                case 3:
                    z -= z + t;
                    break;
                default:
                    z += z + y;
                    break;
            }

            // Multiplication binds first, so u is z minus (y * ch - (y + ch)), with the character
            // entering twice.
            int u = z - (y * ch - (y + ch));
            y += t - y;
            x = t - (t - ch ^ seed + t);
            z = u ^ Integer.rotateRight(x, y & 0x1f) - (seed + y);
        }
        return Integer.rotateLeft(z, 15) ^ x ^ y;
    }

    /**
     * Hashes up to 32 longs, each folded to 32 bits, and returns the registers packed into a long.
     */
    public long hashLongsMixed(long[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1c2f646d;
        int x = 472867949;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long value = arr[i];
            // The element enters as its high half XORed into its low half, then XORed with state.
            x = (x ^ Integer.highestOneBit(h)) + ((int) (value ^ value >>> 32) ^ state);

            // rounds starts at 1 and the post-decrement test runs the body exactly once, with
            // rounds already 0 inside. The test below is therefore z >= 0, the sign of the wrapped
            // product x * h.
            int rounds = 1;
            while (rounds-- > 0) {
                int z = x * h;
                if (z >= rounds)
                    x = state >> (state & 0x1f);
                else
                    h -= z ^ (x ^ state);
            }

            h += state * h ^ (Integer.reverseBytes(seed) ^ state);
            state ^= x * state ^ h + state;
        }
        // Packs (rotateLeft(x, 27) - h) ^ state into the high word, with x as unsigned in the low
        // word.
        return (long) (Integer.rotateLeft(x, 27) - h ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads up to 32 ints over six buckets chosen by the running hash.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1c2f64f4;
        int x = 472868084;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A TreeMap, so buckets come back in ascending key order. Only buckets that receive at
        // least one element appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = h + (h - h + (Integer.reverse(state) ^ x));
            state = (state >>> (seed & 0x1f)) - (seed + t) * 289;

            int rounds = 1;
            // The body runs once with rounds already 0 inside. So t * rounds is 0 and x gains
            // state shifted left by state's own low five bits.
            while (rounds-- > 0) {
                t -= (t + state) * 79;
                x += t * rounds ^ state << (state & 0x1f);
            }

            int u = t - (Integer.lowestOneBit(seed) ^ state);
            x += x * x;
            h = u << (u & 0x1f);

            // Clearing the sign bit keeps the remainder non-negative, so bucket is from 0 to 5. A
            // mixed value of -7 masks to 2147483641, and % 6 gives 1.
            int bucket = ((Integer.rotateLeft(x, 7) - h ^ state) & 0x7fffffff) % 6;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // Each list stores v ^ h rather than v. The original element can be recovered only
            // with the h computed at that step.
            lst.add(v ^ h);
        }
        return m;
    }

    /**
     * Mixes one int through a fixed number of rounds.
     */
    public int mixSeed(int value) {
        int h = seed ^ value;
        int z = Integer.reverse(h) ^ 0x1c2f6327;
        int base = h - (seed * h - 472867074);
        int d = 472867623 - ((base << (z & 0x1f)) - (z ^ base));
        int cnt = 2;

        // A do-while with cnt at 2 and then 1, so the body runs twice. The z update uses cnt = 2
        // on the first pass and 1 on the second.
        do {
            d ^= seed + z + ((base | z) ^ base & 0xb4);
            z += (base + cnt) * 383 ^ z - base;
        } while (--cnt > 0);

        int e = Integer.rotateRight(z, d & 0x1f);
        // Each pass rotates left by i & 0x1f, which is 0, 1, 2 and then 3 bits.
        for (int i = 0; i < 4; i++) {
            e = Integer.rotateLeft(e ^ ((d | value) ^ d & 0xb7) - (d - value), i & 0x1f);
        }
        // + binds before ^, so the result is (rotateLeft(d, 27) + z) ^ e.
        return Integer.rotateLeft(d, 27) + z ^ e;
    }

    /**
     * Builds a 12-slot weighted histogram, where each character's slot is chosen by the running
     * hash.
     */
    public int[] charBuckets(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c2f616e;
        int h = 472867182;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        // Twelve counters, returned all zero for null or empty input.
        int[] buckets = new int[12];

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            int c = a - ((b | h) ^ b & 0x73);
            int d = h - (c >>> (ch & 0x1f));
            int e = c ^ (d - ch ^ c * d);
            h = d ^ ((d | e) ^ d & 0x3b5);
            a = e - (((h | h) ^ h & 0x243) - (h - b));
            int idx = (Integer.rotateLeft(h, 3) + b ^ a) & 0x7fffffff;
            // idx is masked non-negative, so idx % 12 is a valid index from 0 to 11. The weight (b
            // & 3) + 1 lies between 1 and 4. b is never reassigned after it is set, so every
            // character adds the same weight and the counters sum to len times that weight.
            buckets[idx % 12] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into runs at points chosen by the running hash.
     */
    public String[] splitHashed(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1c2f6529;
        int h = 472868137;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            // A do-while with m at 2 and then 1, so there are two passes. The rotation in the else
            // branch uses 2 on the first and 1 on the second.
            int m = 2;
            do {
                if (((h | b) ^ h & 0x53) >= h) {
                    a ^= h + ch;
                } else {
                    b += (seed ^ h) - Integer.rotateRight(h, m & 0x1f);
                }
            } while (--m > 0);
            int d = a + h - (h + b) * 539;
            int e = d - (h * d + (d + b));
            int f = e - (e + h);
            a = f + ((f << (b & 0x1f)) - (b - f));
            h += h * b;
            // The character is appended before the cut test. So every emitted part holds at least
            // one character, and the parts joined together give back the first 64 characters in
            // order.
            sb.append((char) ch);
            // A cut follows this character when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 1) - b ^ a) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing run that did not end on a cut. The buffer is empty here only if the
        // last character triggered a cut or the input was empty; empty input yields an empty
        // array.
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes a matrix row by row, left to right, into a long.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int r0 = Integer.bitCount(state) ^ 0x1c2f63a6;
        int c0 = 472867750;
        // At most 16 rows are read, and at most 16 columns per row. Null rows are skipped before
        // any state changes, and short rows use their own length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int d = r0 ^ (r0 + v) * 971 + Integer.rotateRight(c0, seed & 0x1f);
                c0 += (c0 | seed) ^ c0 & 0x1f9;
                // The case follows the low two bits of c0 ^ d. Values 2 and 3 both fall to the
                // last branch.
                switch ((c0 ^ d) & 3) {
                    case 0:
                        c0 += d - v;
                        break;
                    case 1:
                        d = d & 0xc5 ^ (seed | d);
                        break;
                    default:
                        state += (d ^ d) - Integer.rotateRight(c0, v & 0x1f);
                        break;
                }
                r0 = d + ((state ^ v) + (state + d) * 7);
                // Three passes fold c0 and the cell into r0. k enters through c0 ^ k, so each pass
                // differs.
                for (int k = 0; k < 3; k++) {
                    r0 = (r0 ^ (Integer.reverseBytes(c0) ^ c0) - ((r0 | v) ^ r0 & 0x1f1))
                            - ((c0 ^ k) - (Integer.bitCount(c0) ^ c0));
                }
                state = r0 ^ v;
            }
        }
        // The high word mixes the rotated c0 with r0 and state, and the low word is c0 as
        // unsigned.
        return (long) (Integer.rotateLeft(c0, 4) + r0 ^ state) << 32 ^ c0 & 0xffffffffL;
    }

    /**
     * Same search contract as indexOfHash, using its own running hash over up to 32 ints.
     */
    public int findHashIndex(int[] xs, int target) {
        int h = seed ^ target;
        int u = Integer.reverse(h) ^ 0x1c2f61f6;
        int l = 472867318;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // The case comes from the low two bits of (h + h) * 611. h is reassigned after every
            // element.
            switch ((h + h) * 611 & 3) {
                case 0:
                    u += l + x - (u + u);
                    break;
                case 1:
                    l += l << (l & 0x1f);
                    break;
                case 2:
                    h += u + x ^ l + l;
                    break;
                case 3:
                    u = h - h;
                    u += l ^ h;
                    break;
                default:
                    l -= Integer.highestOneBit(h) ^ u ^ (u + l) * 143;
                    break;
            }
            int w = h ^ (l << (h & 0x1f) ^ (seed + u) * 897);
            // j is not read, so both passes apply the same step: subtract u ^ x and add (l + u) *
            // 7.
            for (int j = 0; j < 2; j++) {
                w = w - (u ^ x) + (l + u) * 7;
            }
            l ^= w << (x & 0x1f);
            h = w + (w + u + (x + w));
            // A later match replaces an earlier one, and -1 means no match.
            idx = (Integer.rotateLeft(l, 21) ^ h ^ u) == target ? i : idx;
        }
        return idx;
    }

    /**
     * Produces one mixed byte per input byte, under a caller seed XORed with the field seed.
     */
    public byte[] hashBytes(byte[] bytes, int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1c2f6336;
        int z = 472867638;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        // Capped at 32 bytes; null yields a zero-length array.
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended, so 0xFF arrives as -1 and b & 0x1f below is 31.
            int b = bytes[i];
            z ^= (z | y) ^ z & 0x347 ^ ((x | z) ^ x & 0x317);

            if (y * seed > y) {
                y += y - seed;
            } else {
                z += Integer.rotateRight(y, x & 0x1f);
            }

            int t = 2;
            // The loop runs twice, with t at 1 and then 0 inside. Each pass picks a branch by
            // comparing the wrapped x * y with the current z.
            while (t-- > 0) {
                z = x * y < z ? z - Integer.rotateRight(z, seed & 0x1f) : (z + y) * 281;
            }

            x -= ((y | seed) ^ y & 0x25d) + (seed + z);
            y ^= Integer.rotateRight(y, b & 0x1f) - (z + x);

            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(z, 28) - y ^ x);
        }
        return out;
    }

    /**
     * Hashes a matrix row by row, reading each row from right to left.
     */
    public long hashRows(int[][] m) {
        int a = seed;
        int v = Integer.reverse(a) ^ 0x1c2f6517;
        int b = 472868119;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is walked right to left within its first 16 columns. For a row of
                // length 20 that means columns 15 down to 0.
                int item = m[i][cols - 1 - j];
                int s = 4;
                int leftA;
                int rightB;
                // The loop runs with s at 4, 3, 2 and 1 and overwrites both values on each pass.
                // Only the last pass survives: leftA is a rotated left by its own low five bits,
                // and rightB is a rotated right by 1.
                do {
                    leftA = Integer.rotateLeft(a, a & 0x1f);
                    rightB = Integer.rotateRight(a, s & 0x1f);
                } while (--s > 0);

                b = rightB - rightB * rightB;
                v = (leftA * leftA ^ leftA >>> (rightB & 0x1f) ^ leftA) + b - (item ^ a);
                // Four passes of v ^= seed ^ (v << 1), since the shift binds before XOR.
                for (int k = 0; k < 4; k++) {
                    v ^= seed ^ v << 1;
                }
                a ^= v << 1;
            }
        }
        // The high word mixes the rotated b with v and a, and the low word is b as unsigned.
        return (long) (Integer.rotateLeft(b, 3) - v ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes one int by picking one of four adjustments, then running two rounds.
     */
    public int mixValue(int value) {
        int base = seed ^ value;
        int x = Integer.reverseBytes(base) ^ 0x1c2f63c2;
        int y = 472867778;
        // base ^ (lowestOneBit(value) ^ base) cancels to lowestOneBit(value), so the shift is that
        // bit masked to five bits. A value of 6 shifts by 2, an odd value by 1, and 0 or 64 by 0.
        int z = 472867778 >> ((base ^ (Integer.lowestOneBit(value) ^ base)) & 0x1f);
        // & binds first, so this is x ^ (x & 0xb0). 0xb0 has neither of its two low bits set, so
        // the case equals x & 3.
        switch (((x | x) ^ x & 0xb0) & 3) {
            case 0:
                y = 472867778 - ((472867778 + value) * 593 ^ 0x1c2f6340);
                break;
            case 1:
                x += 472867778 + z;
                break;
            case 2:
                x = z ^ value;
                break;
            case 3:
                z += seed + 472867778;
                break;
            default:
                z -= (seed | z) ^ z & 0x74;
                break;
        }
        // Both passes build y from the fixed z and x, with the first pass's y feeding the second.
        for (int i = 0; i < 2; i++) {
            y = (z + z) * 341 - (y ^ x);
        }
        // This is (rotateLeft(y, 12) - x) ^ (z - (z - value)), and under wrapping arithmetic the
        // right operand reduces to value.
        return Integer.rotateLeft(y, 12) - x ^ z - (z - value);
    }

    public int mixCode(int value) {
        int base = seed ^ value;
        int x = Integer.reverseBytes(base) ^ 0x1c2f650e;
        // x >> 14 is an arithmetic shift, which copies x's sign bit into the high bits.
        int z = 0x1c2f650e ^ seed * base - (x >> 14);

        for (int guard = 0; guard < 4; guard++) {
            if (z + z != 18) {
                z ^= seed ^ z ^ (z ^ z);
            } else {
                base = (z >> (z & 0x1f)) + (z ^ x);
            }
        }

        int w = base - (x + x);
        // value's low five bits set the left shift of z, while the right shift uses z's own low
        // bits. The difference is then XORed with z.
        int u = (z << (value & 0x1f)) - (z >>> (z & 0x1f)) ^ z;

        for (int t = 0; t < 3; t++) {
            Integer.reverseBytes(w);
        }
        int v = Integer.highestOneBit(value) ^ u;
        // v depends on value only through its highest set bit. That bit is 0 for value 0 and the
        // sign bit for any negative value.
        return v ^ Integer.rotateLeft(u, 25) - v * u;
    }

    /**
     * Rescales each double by a positive factor taken from the running hash.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int m = Integer.bitCount(h) ^ 0x1c2f6466;
        int y = 472867942;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            h ^= (h + m) * 319;
            int x = y + (seed + m + Integer.rotateLeft(h, h & 0x1f));
            Integer.bitCount(low);
            Integer.rotateLeft(m, seed & 0x1f);

            for (int k = 0; k < 4; k++) {
                h -= h + h;
            }

            int rotated = Integer.rotateLeft(x, seed & 0x1f);
            int z = m + (rotated ^ (m + seed) * 113);
            y = x - (Integer.rotateLeft(z, seed & 0x1f) - (h + x) * 565);
            m = z + y;

            // The factor is (masked bits & 0x7f) + 1.0, from 1 to 128, divided by |m| + 1, which
            // is at least 1. Both are positive, so each output keeps its input's sign, and zeros,
            // NaN and infinities stay zeros, NaN and infinities. Converting m to double before
            // Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE) stays negative.
            out[i] = values[i] * (((Integer.rotateLeft(y, 30) ^ h ^ m) & 0x7f) + 1.0)
                    / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 ints and returns those hashes in sorted order.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        int state = seed;
        int mixed = Integer.bitCount(state) ^ 0x1c2f649c;
        int x = 472867996;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] h = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // x, shifted right arithmetically by the seed's low five bits, is compared signed with
            // the element to choose between the two state updates.
            if (x >> (seed & 0x1f) >= item) {
                x -= (x + seed) * 239 + (mixed ^ x);
                state = Integer.rotateLeft(mixed, seed & 0x1f);
            } else {
                state += x << (seed & 0x1f);
            }
            int p = mixed ^ (x << (seed & 0x1f)) + ((state | item) ^ state & 0x3c5);
            int q = p ^ p - item + Integer.rotateLeft(p, x & 0x1f);
            int g = q - (state ^ q);
            int alt = 3;
            // A do-while with alt at 3, 2 and 1, so state is rewritten three times and alt sets
            // each rotation.
            do {
                int t = state + (g * state + (x << (state & 0x1f)));
                state = t ^ Integer.rotateLeft(t, alt & 0x1f) + x * alt;
            } while (--alt > 0);
            x *= seed;
            mixed = g ^ (x ^ state) + seed * x;
            // The array holds the per-element hashes, not the inputs; values itself is never
            // written.
            h[i] = Integer.rotateLeft(x, 18) ^ state ^ mixed;
        }
        // A selection sort over at most 32 values. Each pass finds the smallest, or the largest
        // when descending, of h[i..n-1] and swaps it into position i. The strict comparison keeps
        // the earliest of equal values as best, and when best == i the swap leaves h unchanged.
        for (int i = 0; i < n; i++) {
            int k = i + 1;
            int best = i;
            while (k < n) {
                boolean cond;
                if (descending) {
                    cond = h[k] > h[best];
                } else {
                    cond = h[k] < h[best];
                }
                if (cond)
                    best = k;
                k++;
            }
            int t = h[i];
            h[i] = h[best];
            h[best] = t;
        }
        return h;
    }

    /**
     * Produces one mixed int per input element, with state carried across elements.
     */
    public int[] hashInts(int[] values) {
        int state = seed;
        int m = Integer.reverse(state) ^ 0x1c2f61c6;
        int h = 472867270;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            state += Integer.rotateLeft(m, state & 0x1f) - (state ^ h);
            // This is an unsigned shift, so m is non-negative whenever the seed's low five bits
            // are nonzero. A shift of 0 copies h as it is.
            m = h >>> (seed & 0x1f);
            int t = h + (state >>> (state & 0x1f));
            h = t ^ ((m + t) * 749 ^ (state + x) * 139);
            // Three passes fold m, h and the element into state. Each pass also XORs m with itself
            // shifted left by state's low bits, which leaves m's bits below that shift unchanged.
            for (int k = 0; k < 3; k++) {
                state ^= (Integer.reverse(m) ^ m) - (h + x) * 369;
                m ^= m << (state & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 28) ^ state ^ m;
        }
        return out;
    }

    /**
     * Mixes one int with two rounds and no branching.
     */
    public int computeCode(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x1c2f63a0;

        int i = 0;
        while (i < 2) {
            // (y | y) is y, and & binds before ^, so the first term is y with bits 2 and 3
            // cleared. y stays fixed, so only x changes across the two passes.
            x = ((y | y) ^ y & 0xc) + ((472867744 + x) * 685 + (x + x));
            i++;
        }

        // Rotating by 0 returns x unchanged.
        int rotated = Integer.rotateLeft(x, 0);
        int z = y - ((472867744 + y) * 275 + y);
        int code = rotated - (Integer.reverse(z) ^ 0x1c2f63a0);
        // z >> (code & 0x1f) is an arithmetic shift, so a negative z stays negative.
        return Integer.rotateLeft(472867744, 30)
                - (code - z - (z >> (code & 0x1f)) - (value + code) * 339) ^ code;
    }

    /**
     * Counts up to 32 words under keys built from each trimmed word plus a hash-derived suffix.
     */
    public Map<String, Integer> countHashes(String[] words) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x1c2f619e;
        int w = 472867230;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // A null word contributes hash code 0 here and an empty base string to its key below.
            int t = (words[i] == null) ? 0 : words[i].hashCode();

            int[] arr = new int[] {
                    h * state,
                    (state | state) ^ state & 0xd1,
                    Integer.bitCount(t) ^ w,
                    w - t
            };

            // The four terms are folded in one at a time. h appears on both sides, so the order of
            // the terms changes the result.
            int k = 0;
            while (k < 4) {
                h ^= w * w ^ arr[k] + h;
                k++;
            }

            state ^= w + state - (Integer.reverse(t) ^ state);
            w += w << (w & 0x1f);

            // The body runs once.
            int guard = 1;
            while (guard-- > 0) {
                if ((h >> (w & 0x1f)) < w)
                    h = Integer.rotateLeft(w, t & 0x1f) - (h + state);
                else
                    w += seed;
            }
            h ^= t ^ h ^ (seed + state) * 209;
            // The key is the trimmed word plus one or two lowercase hex digits of a five-bit
            // value, 0 to 1f. The suffix depends on state that changes with each word, so the same
            // word at two positions may land under different keys.
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(w, 12) - h ^ state) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order. A repeated key raises its count
            // instead of adding an entry.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Produces one mixed int per input element, with three registers carried across elements.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int m = Integer.reverse(state) ^ 0x1c2f6388;
        int h = 472867720;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int p = h + (state + x - (seed + m));
            // + binds before ^, so this is state ^ (state * state + ...). highestOneBit(p) is 0
            // for p = 0 and the sign bit for any negative p.
            int q = state ^ state * state + (Integer.highestOneBit(p) ^ m);
            h = p + (q * q ^ Integer.rotateRight(p, q & 0x1f));
            state = q + h + ((m | m) ^ m & 0x277);
            // Three passes shift h arithmetically by state's changing low bits while m absorbs h.
            for (int k = 0; k < 3; k++) {
                state -= (h >> (state & 0x1f)) + ((h | x) ^ h & 0x18c);
                m ^= (m | h) ^ m & 0x196;
            }
            m ^= h + state + Integer.rotateLeft(h, h & 0x1f);
            // + binds before ^, so this is (rotateLeft(h, 24) + m) ^ state.
            out[i] = Integer.rotateLeft(h, 24) + m ^ state;
        }
        return out;
    }

    /**
     * Copies a map, giving each key a prefix and a hash-derived hex suffix.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int m = Integer.reverseBytes(state) ^ 0x1c2f644b;
        int h = 472867915;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result. Unlike the array methods, there is no cap on the
        // number of entries.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null".
            String key = String.valueOf(entry.getKey());
            int d = m ^ m * seed - ((h | state) ^ h & 0x94);
            switch ((d ^ d) & 3) {
                case 0:
                    h ^= state * h - Integer.rotateRight(d, state & 0x1f);
                    break;
                case 1:
                    d -= Integer.rotateRight(d, seed & 0x1f);
                    break;
                case 2:
                    d ^= state ^ h;
                    break;
                case 3:
                    h -= (seed ^ h) - (d + h);
                    break;
                default:
                    state -= state - seed;
                    break;
            }
            h = Integer.rotateLeft(h, seed & 0x1f) + seed * state;
            m = d ^ h;
            // The new key is the prefix, then the key, then the hex form of a word built only from
            // the seed and the entry's position, not from its key or value. New keys can therefore
            // coincide, as with key "a" and suffix "1b" versus key "a1" and suffix "b". When that
            // happens the later value replaces the earlier one but keeps the earlier position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 24) ^ state ^ m),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one mixed byte per input byte, under a caller seed XORed with the field seed.
     */
    public byte[] mixBytes(byte[] bytes, int seedIn) {
        int x = seedIn ^ seed;
        int y = Integer.reverse(x) ^ 0x1c2f62cd;
        int z = 472867533;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int b = bytes[i];
            // The case comes from the low two bits of y - z. Value 3 takes the last branch, the
            // only one that reads the byte.
            switch (y - z & 3) {
                case 0:
                    x ^= x - z;
                    break;
                case 1:
                    z ^= y + x;
                    break;
                case 2:
                    y += z - z;
                    break;
                default:
                    z ^= z - y + (y ^ b);
                    break;
            }
            x += seed + x;
            z = z - y + (z + y);
            int t = y - (Integer.bitCount(z) ^ z);
            // k enters the z update as z - k, so the two passes differ.
            for (int k = 0; k < 2; k++) {
                x ^= Integer.reverse(x);
                z ^= z - k + Integer.rotateLeft(t, t & 0x1f);
            }
            // b * z uses the sign-extended byte.
            y = t ^ b * z - (seed + x) * 257;
            // Only the low eight bits of the mixed word are stored.
            out[i] = (byte) (Integer.rotateLeft(z, 30) ^ x ^ y);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into runs at hash-chosen points and returns them as a list.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int h = 0x1c2f642f ^ Integer.bitCount(state);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh four-term array for each character. All four terms are computed from state
            // before h is updated.
            int[] terms = new int[4];
            int ch = str.charAt(i);
            int mask = (h | ch) ^ h & 0x3bf;
            terms[0] = state - h;
            terms[1] = state * h;
            terms[2] = Integer.rotateRight(state, state & 0x1f);
            terms[3] = Integer.rotateRight(state, ch & 0x1f);
            // h gains the sum of the four terms plus four times state.
            for (int k = 0; k < 4; k++) {
                h += terms[k] + state;
            }
            h ^= state << (seed & 0x1f);
            state ^= (h + ch) * 357 ^ mask << (mask & 0x1f);
            sb.append((char) ch);
            // mask - (mask - state) is just state under wrapping arithmetic. A cut follows this
            // character when the two low bits of the mixed value are zero.
            if (((Integer.rotateLeft(mask - (mask - state), 10) ^ state ^ h) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            parts.add(sb.toString());
        // Joining the parts gives back the first 64 characters in order, and empty or null input
        // returns an empty list.
        return parts;
    }

    /**
     * Combines two ints into one.
     */
    public int combinePair(int x, int y) {
        // x and y first meet only as y ^ x, which is symmetric, and x == y makes base equal to
        // seed. x is used alone only in the else branch below, so when the if branch runs,
        // swapping x and y gives the same result.
        int base = y ^ x ^ seed;
        int acc = 472867554;
        int p = base * 472867554;
        int q = ((Integer.reverse(base) ^ 0x1c2f62e2) + seed) * 533;
        // Two passes, each XORing acc with twice the current p, then lowering p by q shifted left
        // by the seed's low five bits.
        for (int k = 0; k < 2; k++) {
            acc ^= (q ^ q) + (p + p);
            p -= q << (seed & 0x1f);
        }
        int r = q - (Integer.reverseBytes(q) ^ q);
        // p + r > p holds for a positive r unless the sum overflows, and for a negative r only
        // when it wraps. For example, r = 1 fails only when p is Integer.MAX_VALUE, and r = 0
        // always fails.
        if (p + r > p) {
            int u = acc - (Integer.bitCount(p) ^ acc);
            int t = Integer.bitCount(r) ^ p;
            acc = (u + seed) * 211 + t;
        } else {
            r += Integer.rotateLeft(r, x & 0x1f);
        }
        return Integer.rotateLeft(acc, 1) + r ^ p;
    }

    /**
     * Same search contract as indexOfHash, using a third running hash over up to 32 ints.
     */
    public int locateHash(int[] arr, int target) {
        int x = seed ^ target;
        int m = Integer.bitCount(x) ^ 0x1c2f622f;
        int h = 472867375;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int item = arr[i];
            int k = 3;
            // The body runs with k at 2, 1 and 0. Each pass compares m, rotated by its own low
            // five bits, with that k.
            while (k-- > 0) {
                if (Integer.rotateLeft(m, m & 0x1f) != k) {
                    h -= h + h ^ m + x;
                } else {
                    m += x - m;
                }
            }
            int shift = h & 0x1f;
            Integer.rotateLeft(m, shift);
            x += x - x;
            m = (h << shift) + ((h | h) ^ h & 0xc5) + (Integer.reverseBytes(x) ^ h);
            h += item * x - (h + m);
            // A later match replaces an earlier one, and -1 means no match.
            idx = (Integer.rotateLeft(h, 29) + m ^ x) == target ? i : idx;
        }
        return idx;
    }

    /**
     * Maps each of the first 64 characters to one hash-derived output character.
     */
    public String hashText(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1c2f636b;
        int h = 472867691;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            // b is shifted left by the character's low five bits, XORed with its own square, and
            // the result is subtracted from b.
            b -= b << (ch & 0x1f) ^ b * b;
            int c = h + ((seed | h) ^ h & 0x115);

            for (int k = 0; k < 2; k++) {
                b -= c ^ b;
                c += b - c;
            }

            int d = c ^ ((ch | b) ^ b & 0x2d8 ^ a - b);

            for (int k = 0; k < 2; k++) {
                a += b + a;
                d ^= b + d;
            }

            h = d ^ (b ^ seed) + (b - seed);

            // Masking to six bits and adding 32 gives a code from 32 to 95. That is the printable
            // ASCII range from space to underscore, so the output has one such character per input
            // character read.
            out.append((char) (((Integer.rotateLeft(h, 21) ^ a ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rescales each weight by a factor taken from the seed and the weight's own low bits.
     */
    public double[] scaleWeights(double[] weights) {
        int h = seed;
        int a = 0x1c2f63f6 ^ Integer.reverseBytes(h);
        int n = (weights == null) ? 0 : Math.min(weights.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern. Only their low five bits
            // are used, as the shift amount.
            int r = (int) Double.doubleToLongBits(weights[i]);
            // h and a keep their starting values for the whole loop, so each factor depends only
            // on seed and those five bits.
            int x = h >>> (r & 0x1f) ^ seed;

            // The factor is 1 to 128 over |a| + 1, which is the same for every element. Both are
            // positive, so signs, zeros, NaN and infinities pass through as in scaleDoubles.
            out[i] = weights[i] * (((Integer.rotateLeft(x, 10) + a ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into tokens at hash-chosen points.
     */
    public List<String> tokenizeWords(String s) {
        int state = seed;
        int m = Integer.bitCount(state) ^ 0x1c2f61e7;
        int h = 472867303;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are taken from the end backward, so the tokens hold reversed text. For
            // "abc" the tokens joined together read "cba".
            int ch = str.charAt(len - 1 - i);
            int t = state - (Integer.rotateRight(state, m & 0x1f) - ((seed | state) ^ state & 0x2df));
            h ^= t;
            state = t ^ (m + m ^ m - t);
            Integer.rotateRight(h, ch & 0x1f);
            // Three passes of m = 2 * m + h.
            for (int j = 0; j < 3; j++) {
                m += m + h;
            }
            sb.append((char) ch);
            // A cut follows when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 26) ^ state ^ m) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Like tokenizeWords, this reads the first 64 characters back to front, but it returns an
     * array and uses its own state.
     */
    public String[] tokenizeHashed(String s) {
        int a = Integer.reverseBytes(seed) ^ 0x1c2f636b;
        int b = 472867691;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(len - 1 - i);
            int x = Integer.rotateLeft(b, b & 0x1f);
            for (int k = 0; k < 2; k++) {
                // & binds before ^, so the term XORed into x * seed is (b | a) ^ (b & 0x151).
                x = x * seed ^ ((b | a) ^ b & 0x151);
            }
            int t = a + (Integer.highestOneBit(b) ^ x);
            b -= t + b - (seed ^ t);
            a = t - x + (t >> (x & 0x1f));
            if ((x + b) * 827 == 26) {
                x -= x + x;
            } else {
                a -= ((b | b) ^ b & 0x3c3) - (Integer.reverseBytes(0) ^ x);
            }
            cur.append((char) ch);
            // Bit 1 alone decides each cut.
            if (((Integer.rotateLeft(b, 29) + a ^ x) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, in forward order, at hash-chosen points.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int m = Integer.bitCount(state) ^ 0x1c2f6396;
        int h = 472867734;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            // The character's low five bits set both the rotation of h here and the later left
            // shift of state.
            int shift = ch & 0x1f;
            state += Integer.rotateRight(h, shift);
            int x = m + m * h;
            // y is from 0 to 3, and values 2 and 3 share the last branch.
            int y = Integer.rotateRight(h, seed & 0x1f) & 3;
            switch (y) {
                case 0:
                    h += state * state;
                    break;
                case 1:
                    h -= (state + x) * 271 + (x ^ Integer.reverse(h));
                    break;
                default:
                    state ^= (state >>> (seed & 0x1f)) + (x + state);
                    break;
            }
            int u = state << shift;
            h = (h ^ u) + (state + state);
            m = u - ((Integer.reverse(ch) ^ u) + (state >>> (u & 0x1f)));
            cur.append((char) ch);
            // & 5 tests bits 0 and 2, so a cut follows when both are zero.
            if (((Integer.rotateLeft(h, 13) + m ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts;
    }

    /**
     * Splits the first 64 characters into chunks and returns them as an array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int m = Integer.reverse(state) ^ 0x1c2f62c1;
        int h = 472867521;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            int p = m + (h + state ^ (state + ch) * 315);
            int q = p + state;
            h = q * 917;
            state -= q ^ p - seed;
            int r = p + (Integer.rotateLeft(p, seed & 0x1f) ^ Integer.rotateLeft(p, ch & 0x1f));
            if (state - state <= ch) {
                state -= Integer.rotateRight(h, r & 0x1f) + ((r | r) ^ r & 0x1f6);
                h = (Integer.bitCount(ch) ^ state) - (seed + state) * 61 ^ h;
            } else {
                r += Integer.rotateLeft(state, r & 0x1f);
            }
            m = r ^ r;
            sb.append((char) ch);
            // All three low bits must be zero for a cut.
            if (((Integer.rotateLeft(h, 5) - m ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters into parts, using bit 2 of the running hash as the cut test.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int m = Integer.reverse(state) ^ 0x1c2f6429;
        int h = 472867881;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            h -= Integer.rotateLeft(h, seed & 0x1f);
            int p = state - (m + h) * 343;
            // p - ((p ^ p) + (p - p)) is p, so q starts from the highest set bit of p.
            int q = Integer.highestOneBit(p - ((p ^ p) + (p - p))) ^ m ^ (h ^ m);
            state = (Integer.lowestOneBit(h) ^ q) - Integer.rotateRight(m, q & 0x1f);
            // Four passes fold state and the character into h, and rotate state right by the
            // seed's low five bits each time.
            for (int g = 0; g < 4; g++) {
                h ^= state ^ ch;
                state = Integer.rotateRight(state, seed & 0x1f);
            }
            sb.append((char) ch);
            // Only bit 2 decides the cut.
            if ((4 & (Integer.rotateLeft(h, 2) + m ^ state)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads up to 32 ints over sixteen buckets, keeping buckets in the order they are first
     * used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int m = Integer.reverse(state) ^ 0x1c2f6285;
        int h = 472867461;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int a = arr[i];

            // h shifted left by the seed's low five bits is compared signed with 10. The result
            // chooses between updating m and h, or updating only state.
            if (h << (seed & 0x1f) >= 10) {
                m += ((m | a) ^ m & 0x16f) - (Integer.reverseBytes(state) ^ h);
                h += Integer.rotateLeft(m, a & 0x1f) - (h - a);
            } else {
                state = (state >>> (a & 0x1f)) + seed * h;
            }

            h ^= (m + m) * 593;
            int t = m ^ ((state | state) ^ state & 0x258);
            m = t ^ (state ^ Integer.bitCount(t)) - (t << (t & 0x1f));
            state = (h >>> (h & 0x1f)) - ((m | a) ^ m & 0xd9);

            // The case comes from the low two bits of state ^ seed, and values 2 and 3 share the
            // last branch.
            switch ((state ^ seed) & 3) {
                case 0:
                    h = h >> (a & 0x1f) ^ state - seed;
                    break;
                case 1:
                    h = (state + m) * 265;
                    break;
                default:
                    state ^= h ^ h;
                    break;
            }

            // Masking then taking % 16 gives a bucket from 0 to 15. A mixed value of -7 masks to
            // 2147483641 and lands in bucket 9.
            int bucket = ((Integer.rotateLeft(h, 17) - m ^ state) & 0x7fffffff) % 16;

            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // Stores a ^ m, not the element itself.
            lst.add(a ^ m);
        }
        return map;
    }

    /**
     * Combines two ints with two conditional rounds.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a);
        // b counts a's set bits, so it lies between 0 and 32.
        int c = b - ((0x1c2f6420 | seed) ^ 0x20) + 472867872 * seed - seed * a;

        // c and seed are fixed here, so both passes take the same branch.
        for (int i = 0; i < 2; i++) {
            if (c - seed < 472867872) {
                a ^= 0x1c2f6420;
            } else {
                a ^= Integer.rotateLeft(a, seed & 0x1f) + (a + 472867872) * 737;
            }
        }
        // x reappears alone as the amount of the final unsigned right shift, so swapping x and y
        // can change the result.
        return Integer.rotateLeft(472867872, 28) + c ^ a - (472867872 >>> (x & 0x1f));
    }

    /**
     * Combines two ints through one of four adjustments.
     */
    public int blendPair(int x, int y) {
        int a = y ^ x ^ seed;
        int c = 472867226;
        int d = Integer.reverseBytes(a) ^ 0x1c2f619a ^ (a + a) * 607;
        int e = a + (Integer.bitCount(seed) ^ a);

        // The case comes from the low two bits of d ^ e, and value 3 takes the last branch.
        switch ((d ^ e) & 3) {
            case 0:
                c = 0x1c2f619a ^ (e + 472867226) * 55;
                break;
            case 1:
                d = (472867226 + d) * 307 - (d ^ Integer.highestOneBit(x));
                break;
            case 2:
                d = 472867226 << (d & 0x1f) ^ (seed ^ 0x1c2f619a);
                break;
            default:
                e ^= (d ^ x) + (Integer.lowestOneBit(seed) ^ e);
                break;
        }

        // c keeps its starting value unless case 0 ran, and its own low bits set the left shift
        // while x's low bits set the arithmetic right shift.
        int f = d ^ (c << (c & 0x1f)) + (c >> (x & 0x1f));
        int g = e ^ f ^ (Integer.bitCount(seed) ^ f);

        return f ^ (g - (g + f - (f ^ f)) ^ Integer.rotateLeft(f, 23));
    }

    /**
     * Mixes one int with a single comparison-driven branch.
     */
    public int mixOne(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x1c2f621b;
        int c = 472867355 + (b * a + (Integer.highestOneBit(a) ^ a));
        int d = a + c + Integer.rotateRight(b, b & 0x1f);
        int e = b ^ (b + c) * 943;
        int f;

        // The branch compares c - d, a wrapping difference, signed against the raw input x.
        if (c - d >= x) {
            f = Integer.rotateRight(d, d & 0x1f) - (d << (e & 0x1f));
            e = f & 0x18e ^ (f | f);
        } else {
            f = d << (x & 0x1f);
        }

        int g = c - f;
        int k = (g | e) ^ g & 0x264;
        // + binds before ^, so the result is f ^ (rotateLeft(g, 20) + k).
        return f ^ Integer.rotateLeft(g, 20) + k;
    }

    /**
     * Combines two ints through a four-pass loop.
     */
    public int mixTwo(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x1c2f6408;
        int c = 4;
        int d = 472867848;

        // The body sees c at 3, 2, 1 and 0, and each pass compares b shifted right by c against c.
        while (c-- > 0) {
            int term;
            if (b >> (c & 0x1f) >= c) {
                term = Integer.rotateLeft(b, b & 0x1f);
            } else {
                d = b | a;
                term = b & 0x263;
            }
            d ^= term;
        }

        int r = Integer.rotateRight(b, x & 0x1f) - (a ^ a);
        // Shift binds before XOR, so the rotated operand is seed ^ a ^ (d >> (b & 0x1f)). r is
        // subtracted from the rotation before the final XOR with a.
        return a ^ Integer.rotateLeft(seed ^ a ^ d >> (b & 0x1f), 3) - r;
    }
}
