/*
 * Turns strings, int, long, double and byte arrays, int matrices, string maps and int pairs into
 * derived values: split strings, sorted or bucketed ints, small histograms, packed longs, byte
 * arrays, printable text and single hashes. Each method reads the public field state, seeds a few
 * local ints from it and fixed constants, and updates those locals once per input element with
 * XOR, shift, rotate and multiply steps, all wrapping silently on int overflow. The output is then
 * read from those running locals. No shown method assigns state, so one call affects a later call
 * only if the caller changes state in between. Null inputs are treated as empty, and inputs are
 * capped at 64 characters, 32 array elements, 16 by 16 matrix cells or 64 generated values.
 */
package app.hash96;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash124.Scrambler3;

/**
 * Deterministic integer, string and array mixing routines driven by {@link #state}.
 */
public final class MixingHasher {
    /**
     * Shared input to every routine below. Each method reads it, most by copying it into a local
     * st, and none assigns it, so changing this public field changes all later results.
     */
    public int state = 46421;
    public final long seed;

    public MixingHasher() {
        seed = 853470375L;
    }

    /**
     * Cuts the first 64 characters of s, kept in their original order, into consecutive non-empty
     * chunks. A chunk closes after the current character when bit 1 of the test value is clear,
     * and any leftover tail becomes the last chunk. Joined together, the chunks give back exactly
     * that prefix.
     */
    public List<String> splitChunks(String s) {
        int st = state;
        int x = 0x32deedec ^ Integer.reverse(st);
        String t = s == null ? "" : s;
        // A null s has already become the empty string, so n is 0 and an empty list comes back.
        // Longer strings are read only up to 64 characters.
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            // Java binds & tighter than ^, and + tighter than both ^ and shifts, so this is (st |
            // x) ^ (x & 0xf5). The many a ^ b & mask forms below read the same way.
            int y = (st | x) ^ x & 0xf5;
            for (int k = 4; k > 0; k--) x += y + k ^ y >>> (state & 31);
            int z = y ^ y;
            st = z + ((z << (c & 31)) + (y + y) * 339);
            cur.append((char) c);

            // The mix is rebuilt from the running locals after every character, so a chunk's
            // length depends on everything processed before it in this call.
            if (((Integer.rotateLeft(y, 3) ^ st ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished chunk so that trailing characters after the last cut are not
        // dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Cuts the same 64-character prefix as splitChunks, but walks it from its last character to
     * its first. The chunks hold the characters in that reversed order, so joined together they
     * give the prefix backwards. A chunk closes when the low three bits of the test value are all
     * zero. The result is an array instead of a list.
     */
    public String[] splitChunksArray(String s) {
        int x = 853470707;
        int y = Integer.reverseBytes(state) ^ 0x32deedf3;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For "abc", c takes 'c', then 'b', then 'a'.
            int c = t.charAt(n - 1 - i);
            int z = (x | y) ^ x & 0x267;
            x ^= (z + x) * 53;
            for (int k = 4; k > 0; k--) {
                if (x + x >= 1) y -= x ^ y;
                else y = x - z;
            }
            int w = z + (z << (c & 31) ^ z - state);
            cur.append((char) c);

            // The test uses w, which depends on c, so here the character values themselves
            // influence where chunks end.
            if (((Integer.rotateLeft(x, 16) - y ^ w) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Spreads up to 32 numbers over buckets 0 to 2, taking them from last to first. Each bucket
     * stores v ^ y, where y is the running mix value at that step, not the original number. The
     * TreeMap iterates its keys in ascending order. Only buckets that received at least one value
     * appear, so an empty or null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int st = state;
        int x = 853471277;
        int y = Integer.bitCount(st) ^ 0x32def02d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // The reverse walk means each bucket's list holds its values in the reverse of their
            // input order.
            int v = nums[n - 1 - i];
            int z = y ^ ((state | y) ^ y & 0x252);
            // Runs twice, first with k = 1 and then with k = 0, so the else branch rotates x by 1
            // on the first pass and by 0 on the second.
            for (int k = 1; k >= 0; k--) {
                if ((st + x) * 611 < 23) z ^= z - state;
                else st = (Integer.lowestOneBit(k) ^ x) + Integer.rotateRight(x, k & 31);
            }
            Integer.rotateLeft(z, z & 31);
            st = (z + z) * 737;
            int base = state;
            y = z + (z - base);
            x -= (x + x) * 287 + ((base | st) ^ st & 0x365);
            // Masking with 0x7FFFFFFF clears the sign bit before the remainder is taken. Java's %
            // keeps the sign of the dividend (for example, -7 % 3 is -1), so without the mask a
            // negative mix could produce a negative bucket key.
            int bucket = ((Integer.rotateLeft(x, 31) ^ st ^ y) & 0x7FFFFFFF) % 3;
            // Creates each bucket's list on the first value that lands in it, so no key ever maps
            // to an empty list.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, in order, into chunks the same way splitChunks does, with a
     * different mix. A chunk ends when the low three bits of rotateLeft(x, 13) ^ st ^ y are zero.
     */
    public List<String> splitWords(String s) {
        int st = state;
        int x = 853470642;
        int y = Integer.reverse(st) ^ 0x32deedb2;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            int z = y ^ Integer.rotateRight(y, y & 31);
            int base = state;
            int w = st + (((st | base) ^ st & 0x201) + Integer.rotateLeft(x, base & 31));
            int u = z ^ Integer.rotateRight(x, z & 31) - (Integer.lowestOneBit(w) ^ z);
            // The character code c enters x here, so the text itself shapes the later cut points.
            x -= w * u - (u + c);
            y = u - (u * x - Integer.rotateRight(u, u & 31));
            st = x - state;
            cur.append((char) c);
            if (((Integer.rotateLeft(x, 13) ^ st ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives one mixed int for each of the first 32 elements, then sorts those derived values.
     * The returned array holds the mixed values, not the inputs, and its length is min(length,
     * 32), or 0 for null.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int st = state;
        int x = 853471354;
        int y = Integer.reverse(st) ^ 0x32def07a;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int base = state;
            y -= ((st | base) ^ st & 0x322) - ((x | v) ^ x & 0x2be);
            x = x ^ x + st ^ base + y;
            for (int k = 2; k > 0; k--) {
                if ((st + st) * 851 != y) y ^= y >>> (v & 31);
                else st = y ^ y;
            }
            // This slot depends on the element through the updates to y and x above, and also on
            // every element before it in the array.
            res[i] = Integer.rotateLeft(x, 1) + y ^ st;
        }

        // Selection sort: for each slot i, the smallest remaining value (or largest when
        // descending) is swapped into place. For [5, 1, 3] ascending, the first pass picks 1 to
        // give [1, 5, 3], and the next pass picks 3 to give [1, 3, 5]. When best equals i, the
        // swap leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? res[j] > res[best] : res[j] < res[best]) best = j;
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Hashes an int pair with state. x, y and r depend only on a ^ b ^ state, but a also enters z
     * and the final mask, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.bitCount(x) ^ 0x32deed06;
        int r = Integer.rotateLeft(x, y & 31);
        Integer.rotateLeft(853470470, state & 31);

        for (int k = 0; k < 3; k++) r += 853470470 - r;

        int z = y - (853470470 * a - (853470470 >> (a & 31)));
        // Evaluates as (rotateLeft(853470470, 24) + z) ^ (r + ((a | z) ^ (z & 0x36b))), because +
        // binds tighter than ^.
        return Integer.rotateLeft(853470470, 24) + z ^ r + ((a | z) ^ z & 0x36b);
    }

    /**
     * Hashes a single int with state, using a single pass of the loop and a final combine of x, w
     * and u.
     */
    public int mixInt(int n) {
        int x = n ^ state;
        Integer.reverseBytes(x);
        int y = 853470345;
        // The loop counter starts at 1 and stops at 0, so the body runs exactly once.
        for (int k = 1; k > 0; k--) {
            x += 853470857 * x - (Integer.reverseBytes(853470857) ^ x);
            // y − (y − state) equals state under wrapping arithmetic, so y leaves the loop holding
            // state.
            y -= y - state;
        }
        // With the initial state of 46421, state & 31 is 21 (46421 = 1450 × 32 + 21), so the
        // constant is shifted left by 21 bits.
        int z = 853470857 << (state & 31);
        int w = 853470857 + x;
        int u = y ^ (z ^ w * 843);
        return x ^ Integer.rotateLeft(w, 4) - (u + (u + x) * 99);
    }

    /**
     * Splits the first 64 characters, in order, into chunks, closing one whenever bit 1 of
     * rotateLeft(x, 17) ^ st ^ y is clear. The character enters the mix only inside the second
     * inner loop, on the branch where (y + st) * 333 is at most k.
     */
    public List<String> splitTokens(String s) {
        int st = state;
        int x = 853470787;
        int y = Integer.reverseBytes(st) ^ 0x32deee43;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            x ^= (Integer.lowestOneBit(x) ^ st) + (st & 0x267 ^ (st | st));
            st = y << (y & 31);
            for (int k = 3; k > 0; k--) {
                int r = Integer.rotateRight(x, x & 31);
                int base = state;
                x -= r - ((st | base) ^ st & 0x2e1);
                st += x - base;
            }

            y -= (x | x) ^ x & 0x2b2;

            // Runs with k = 0 to 3. Each pass either folds the character into x or mixes x back
            // into st, depending on a signed comparison of the wrapped product with k.
            for (int k = 0; k < 4; k++) {
                if ((y + st) * 333 <= k) {
                    int z = y + c;
                    x += z ^ z * 219;
                } else {
                    st -= Integer.rotateLeft(x, state & 31) - ((st | x) ^ st & 0x298);
                }
            }

            cur.append((char) c);
            if (((Integer.rotateLeft(x, 17) ^ st ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with the sequence set by salt ^
     * state. A null input gives an empty array. Each output byte depends on the current input byte
     * and on all earlier ones through x, y and z.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int y = 853470723;
        int z = Integer.reverseBytes(x) ^ 0x32deee03;
        byte[] out = data == null ? new byte[0] : new byte[Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended to int, so values 0x80 to 0xFF arrive as −128 to −1 and
            // set the high bits of b.
            int b = data[i];
            int st = state;
            x = x + st ^ (Integer.reverseBytes(st) ^ y);
            // (z + y) & 3 always lies between 0 and 3, so selectors 2 and 3 both take the default
            // branch.
            switch (z + y & 3) {
                case 0 -> y = (y << (state & 31)) + (x ^ x);
                case 1 -> z += (x + b) * 375;
                default -> z ^= (z ^ y) - (state + z) * 167;
            }
            z += (y + y) * 323 + Integer.rotateRight(x, b & 31);
            y = y ^ (z ^ x) + (x + y) ^ ((state | z) ^ z & 0x36f);
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(y, 8) ^ x ^ z);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, taken from last to first, to one packed long. A null or empty array
     * still returns a value packed from the starting locals.
     */
    public long foldLongs(long[] values) {
        int st = state;
        int x = 853470753;
        int y = Integer.reverseBytes(st) ^ 0x32deee21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds 64 bits to 32 by XORing the two halves. For example, 0x0000000100000002
            // becomes 1 ^ 2 = 3.
            int folded = (int) (v ^ (v >>> 32));
            for (int k = 1; k > 0; k--) {
                x += x + st + (y + st) * 311;
                y ^= (y << (x & 31)) - ((x | y) ^ x & 0x384);
            }
            int z = x - st + (y + ((st << (st & 31)) - Integer.rotateLeft(st, y & 31)) + x) * 779;
            int w = z + (x * z + (x + st));
            x -= st + st;
            y = Integer.rotateRight(st, folded & 31) + w;
        }
        // Places one int in the high half and x in the low half. The 0xFFFFFFFFL mask stops a
        // negative x from sign-extending, which would otherwise set the upper 32 bits and flip the
        // high half under XOR.
        return ((long) (Integer.rotateLeft(x, 6) ^ st ^ y) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Generates up to 64 packed longs from count and state. count both bounds the list and seeds
     * x, so different counts change every value, not just the length.
     */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int y = 853471266;
        int z = Integer.reverseBytes(x) ^ 0x32def022;
        List<Long> out = new ArrayList<>();
        // Clamps count to the range 0 to 64. For example, 100 gives 64 values and −5 gives an
        // empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 2; k > 0; k--) {
                if ((Integer.reverseBytes(z) ^ z) != x) z -= y ^ y;
                else y -= (Integer.lowestOneBit(z) ^ z) + (z + k) * 481;
            }
            int st = state;
            x += (z ^ st) + (st + z);
            for (int k = 0; k < 2; k++) y ^= z - z;
            int w = y + (z ^ y);
            y = w ^ ((state | w) ^ w & 0x16);
            z = y ^ x;
            // Packs the result like foldLongs, with y as the masked low half and the mixed int as
            // the high half.
            out.add(((long) (Integer.rotateLeft(y, 3) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns running totals over the first 32 ints. Each step subtracts that element's packed
     * long from acc, so res[i] holds the combined effect of elements 0 through i. Long arithmetic
     * wraps on overflow.
     */
    public long[] accumulateLongs(int[] xs) {
        int st = state;
        int x = 853471308;
        int y = Integer.bitCount(st) ^ 0x32def04c;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int base = state;
            int z = st - (x - v + ((st | base) ^ st & 3));
            x ^= y;
            int w = z - (base + x) * 817;
            for (int k = 0; k < 3; k++) {
                // Multiplies x by state three times. If state is ever 0, x becomes 0 here.
                x *= state;
                w = (w + y) * 77;
            }
            for (int k = 3; k > 0; k--) {
                x ^= y >>> (y & 31) ^ (Integer.highestOneBit(v) ^ x);
                y -= x - y;
            }
            st = w + ((y >>> (v & 31)) + (v ^ y));
            acc -= ((long) (Integer.rotateLeft(x, 7) - y ^ st) << 32) ^ (x & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 7 bins. Each character adds a
     * weight from 1 to 4 to the bin chosen by its mix value. An empty string gives all zeros, and
     * the bin totals add up to the sum of the weights.
     */
    public int[] histogram7(String s) {
        int st = state;
        int x = 853471157;
        int y = Integer.reverseBytes(st) ^ 0x32deefb5;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            int base = state;
            int z = x - ((st + y) * 61 - (x - base));
            int w = (z ^ (y << (base & 31)) - (z ^ z)) - Integer.rotateRight(y, c & 31);
            int u = w + (Integer.reverseBytes(w) ^ y);
            st += y * y - (Integer.reverseBytes(y) ^ u);
            x = u ^ (Integer.bitCount(st) ^ y);
            // Clearing the sign bit keeps h non-negative, so h % 7 is a valid index from 0 to 6.
            int h = (Integer.rotateLeft(x, 10) + y ^ st) & 0x7FFFFFFF;
            // The weight is y & 3 plus 1. For example, y = 6 gives 2 + 1 = 3.
            out[h % 7] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Works like histogram7 but with 12 bins, its own mix, and characters again read from last to
     * first. Each character adds a weight from 1 to 4 taken from y.
     */
    public int[] histogram12(String s) {
        int st = state;
        int x = 853471228;
        int y = Integer.reverse(st) ^ 0x32deeffc;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(state) ^ x) >= x) st -= y - state ^ Integer.rotateLeft(st, st & 31);
                else y = x + x;
            }
            int r = Integer.rotateRight(st, x & 31);
            for (int k = 0; k < 2; k++) {
                if (((x | r) ^ x & 0x253) == y) y ^= r - r + r * c;
                else x += (r + k) * 71 + (y - k);
            }
            int z = r - (r - c - (x - x));
            st = z ^ (y - y ^ (Integer.lowestOneBit(y) ^ z));
            int h = (Integer.rotateLeft(x, 19) + y ^ st) & 0x7FFFFFFF;
            out[h % 12] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, as the same number of printable characters. Each
     * output character depends on the input character and the running state of x, y and st.
     */
    public String encodeAscii(String s) {
        int st = state;
        int x = 853470607;
        int y = Integer.bitCount(st) ^ 0x32deed8f;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            int z = st + (((st | c) ^ st & 0xf1) + st * st);
            int w = x ^ y;
            Integer.rotateLeft(w, w & 31);
            int shift = z & 31;
            Integer.rotateLeft(z, y & 31);
            for (int k = 0; k < 4; k++) w -= Integer.rotateRight(y, shift);
            st = z + (y + y);
            x = w + ((Integer.reverseBytes(c) ^ w) + Integer.rotateLeft(y, w & 31));
            y ^= x * y + (x - y);
            if (Integer.rotateLeft(x, st & 31) < st) {
                st = Integer.bitCount(state) ^ y;
            } else {
                y += x << (state & 31);
            }
            // (v & 0x3F) + 32 always lies between 32 and 95, that is, from space to '_'. For
            // example, a low six-bit value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(x, 16) - y ^ st) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Works like sortInts: it derives one mixed int per element of the first 32, then
     * selection-sorts the mixed values in the requested direction.
     */
    public int[] sortIntsMixed(int[] nums, boolean descending) {
        int st = state;
        int x = 853470560;
        int y = Integer.reverseBytes(st) ^ 0x32deed60;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int k = 0; k < 2; k++) {
                if (((y | x) ^ y & 0x14f) == k) x = Integer.reverseBytes(v) ^ y;
                else y ^= st + y + (x << (y & 31));
            }
            int z = state + st ^ Integer.rotateRight(st, v & 31);
            x = z ^ (z + y) * 717;
            y -= st - state ^ Integer.rotateRight(x, x & 31);
            st -= x - st ^ (y + y) * 159;
            res[i] = Integer.rotateLeft(x, 9) - y ^ st;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? res[j] > res[best] : res[j] < res[best]) best = j;
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Spreads up to 32 numbers, taken from last to first, over buckets 0 to 6. Each bucket stores
     * v ^ y. The LinkedHashMap lists the buckets in the order they first received a value, not in
     * key order.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] nums) {
        int x = 853471184;
        int y = Integer.bitCount(state) ^ 0x32deefd0;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            Integer.reverse(state);
            int st = state;
            int z = x - st;
            x = (z | z) ^ z & 0xfe ^ x * x + x * st;
            Integer.rotateLeft(y, z & 31);
            for (int k = 0; k < 3; k++) y = x - z;
            y = y + y + (state ^ x);
            // The sign-bit mask keeps the remainder between 0 and 6.
            int bucket = ((Integer.rotateLeft(x, 27) + y ^ z) & 0x7FFFFFFF) % 7;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Returns running sums: acc adds each element's packed long, and res[i] records the total
     * after element i.
     */
    public long[] accumulateLongsStepped(int[] xs) {
        int st = state;
        int x = 853471141;
        int y = Integer.reverse(st) ^ 0x32deefa5;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            x ^= (x + x) * 703;
            // Takes the first branch when reverseBytes(state) ^ y is zero or negative, using a
            // signed comparison.
            if ((Integer.reverseBytes(state) ^ y) < 1) {
                x -= Integer.rotateRight(st, x & 31) - (Integer.reverse(y) ^ y);
                y -= ((y | st) ^ y & 0x86) - (st ^ y);
            } else {
                y += state ^ st;
            }
            int z = st + (st - st ^ ((x | st) ^ x & 0x30));
            st = z ^ (x ^ z);
            for (int k = 0; k < 4; k++) {
                if (st + y < 6) x += y >> (x & 31);
                else y ^= st;
            }
            acc += ((long) (Integer.rotateLeft(x, 29) - y ^ st) << 32) ^ (x & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Hashes an int pair with state, using a two-pass loop and then a branch on p.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = 853471204;
        int z = Integer.bitCount(x) ^ 0x32deefe4;
        for (int k = 2; k > 0; k--) {
            y += x >>> (a & 31);
            x -= Integer.rotateRight(z, k & 31) ^ Integer.rotateLeft(z, z & 31);
        }

        int r = Integer.reverse(x) ^ x;
        int st = state;
        int w = r + (z >>> (st & 31)) ^ z;
        int p = x ^ x * w + (x - w);
        int q = y - w * y;

        int u;
        // Under wrapping addition, p + w equals w exactly when p is 0, so this branch runs
        // whenever p is nonzero.
        if (p + w != w) {
            u = p ^ q - q - (st + p);
            w = u << (w & 31) ^ (u + q) * 101;
        } else {
            u = p + (Integer.rotateRight(w, q & 31) + (q + p) * 203);
        }
        return w ^ (u ^ Integer.rotateLeft(q, 3));
    }

    /**
     * Produces running values over the first 32 ints by XOR. out[i] is the XOR of the packed longs
     * for elements 0 through i, so a packed value that repeats cancels out of the running total.
     */
    public long[] mixLongs(int[] xs) {
        int st = state;
        int x = 853471069;
        int y = Integer.reverse(st) ^ 0x32deef5d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            st ^= st - y;
            Integer.bitCount(v);
            for (int k = 0; k < 3; k++) {
                st ^= state + y;
            }
            int base = state;
            int m = st * st + (st >>> (base & 31));
            int z = x - (m + x ^ x << (base & 31));
            // The selector is masked to the range 0 to 3, and each value has its own case.
            switch ((m + v) * 245 & 3) {
                case 0 -> st = Integer.bitCount(base) ^ m;
                case 1 -> m = Integer.rotateLeft(z, v & 31) + (st + z);
                case 2 -> m ^= Integer.reverseBytes(v) ^ m;
                case 3 -> m = z - z - ((v | z) ^ z & 0x123);
                default -> z >>= m & 31;
            }
            x = z + (state + m);
            y = st - m;
            acc ^= ((long) (Integer.rotateLeft(x, 25) + y ^ st) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes a ^ b ^ state. The result is symmetric in a and b, since they enter only through that
     * XOR.
     */
    public int mixWithSeed(int a, int b) {
        int y = 853470450;
        int x = Integer.reverse(a ^ b ^ state) ^ 0x32deecf2;
        if (Integer.rotateRight(x, state & 31) >= x) {
            x ^= x + x;
        }

        int z = (853470450 + x) * 25;
        for (int t = 0; t < 2; t++) {
            y ^= Integer.rotateLeft(y, state & 31) - Integer.rotateLeft(x, x & 31);
        }
        int w = z ^ (z - state ^ (x ^ z));
        return x ^ (Integer.rotateLeft(y - (y - y), 1) ^ w);
    }

    /**
     * Produces one byte for each of the first 32 input bytes, like scrambleBytes but with a
     * different mix, seeded by s ^ state. A null input gives an empty array.
     */
    public byte[] scrambleBytesSeeded(byte[] data, int s) {
        int x = s ^ state;
        int y = 853471269;
        int z = Integer.reverseBytes(x) ^ 0x32def025;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = data[i];
            for (int k = 0; k < 3; k++) {
                // The comparison is signed on a wrapped sum, so it is true whenever adding y to x
                // does not move it downward after overflow.
                if (y + x >= x) x ^= Integer.rotateLeft(y, b & 31);
                else y = y * x - ((x | k) ^ x & 0x2b);
            }
            z ^= (y << (x & 31)) + (z + y) * 907;
            int w = x - ((state ^ x) - y * x);
            for (int k = 3; k > 0; k--) {
                if (w >> (w & 31) <= y) z ^= w - w;
                else y ^= (state + y) * 649 + (z + k) * 935;
            }
            x = w ^ (Integer.bitCount(z) ^ w) + (b + z);
            out[i] = (byte) (Integer.rotateLeft(y, 14) ^ x ^ z);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 9 bins. Each character adds a
     * weight from 1 to 4 taken from y.
     */
    public int[] histogram9(String s) {
        int st = state;
        int x = 853470380;
        int y = Integer.reverseBytes(st) ^ 0x32deecac;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            int f = x - y ^ x << (y & 31);
            // The & 3 limits the selector to 0 to 3, and each value has an explicit case.
            switch (((f | st) ^ f & 0x2f9) & 3) {
                case 0 -> st ^= ((f | y) ^ f & 0x381) + (f << (state & 31));
                case 1 -> f += Integer.highestOneBit(c) ^ st;
                case 2 -> {
                    int low = Integer.lowestOneBit(f) ^ y;
                    st = st * state + low;
                }
                case 3 -> f ^= (Integer.lowestOneBit(state) ^ st) - (y << (st & 31));
                default -> f = y * st;
            }
            y -= (y + c) * 375 - ((c | f) ^ f & 0x33e);
            int z = y ^ y;
            int base = state;
            st -= z - (y - base);
            x = f ^ (Integer.highestOneBit(base) ^ y);
            Integer.rotateLeft(st, x & 31);
            for (int k = 0; k < 4; k++) {
                y ^= Integer.rotateRight(y, state & 31) ^ (Integer.reverse(state) ^ y);
            }
            int h = (Integer.rotateLeft(x, 8) - y ^ st) & 0x7FFFFFFF;
            out[h % 9] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 words under derived keys. Each key is the trimmed word followed by one or
     * two lowercase hex digits for a 5-bit mix value. Because that suffix comes from the running
     * mix, the same word can be counted under different keys at different positions. The
     * LinkedHashMap keeps keys in the order they were first inserted.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int st = state;
        int x = 853470880;
        int y = Integer.reverseBytes(st) ^ 0x32deeea0;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null word contributes a hash of 0 and an empty text part, so it is still counted
            // under a key made of the suffix alone.
            int c = words[i] == null ? 0 : words[i].hashCode();
            int base = state;
            int z;
            if (((x | base) ^ x & 0x1d7) > c) {
                st ^= (y ^ st) + (st - base);
                z = y + x;
            } else {
                x ^= y;
                z = y * y;
            }
            x -= z;
            int w = y - (Integer.lowestOneBit(c) ^ st);
            st ^= Integer.reverse(x);
            for (int k = 0; k < 2; k++) {
                if ((w ^ w) == st) x = Integer.rotateRight(w, w & 31);
                else x ^= Integer.lowestOneBit(w) ^ st;
            }
            y = (w + st) * 507 ^ (Integer.reverseBytes(w) ^ x);
            // The suffix is the mix value & 0x1F, so it runs from "0" to "1f". For example, "cat"
            // with a value of 10 gives the key "cata".
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) + y ^ st) & 0x1F);
            Integer cur = m.get(key);
            // Inserts 1 for a new key and otherwise adds one to its existing count.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Hashes the first 64 characters, read from last to first, together with salt ^ state. An
     * empty string returns the mix of the starting x, y and z.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ state;
        int y = 853470647;
        int z = Integer.reverseBytes(x) ^ 0x32deedb7;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            int w = x ^ x - y;
            y -= y + c + (Integer.highestOneBit(y) ^ y);
            // The selector lies between 0 and 3. Values 0 to 2 have their own cases, and 3 goes to
            // default.
            switch ((Integer.reverse(c) ^ y) & 3) {
                case 0 -> z = state + y + (y + y) * 23;
                case 1 -> y ^= ((z | z) ^ z & 0x267) + y * w;
                case 2 -> z >>= z & 31;
                default -> w = w * c - (w ^ y);
            }

            x = w ^ Integer.rotateRight(y, c & 31);
            z = Integer.rotateLeft(y, z & 31) ^ y + y;
        }
        return Integer.rotateLeft(y, 31) - z ^ x;
    }

    /**
     * Spreads up to 32 numbers, taken from last to first, over buckets 0 to 7. Each bucket stores
     * v ^ y. Buckets appear in the order they were first filled.
     */
    public Map<Integer, List<Integer>> bucketByModEight(int[] nums) {
        int st = state;
        int x = 853470770;
        int y = Integer.reverse(st) ^ 0x32deee32;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            int z;
            if ((st ^ y) > st) {
                z = x - st ^ Integer.rotateLeft(x, x & 31);
                y += y + x;
            } else {
                z = st ^ (state + x ^ st - v);
            }
            int p = x * v;
            int w = Integer.rotateLeft(z, y & 31) + p;
            switch (y - state & 3) {
                case 0 -> y -= (Integer.reverse(x) ^ y) - (x ^ v);
                case 1 -> w += p;
                default -> x ^= y + x - Integer.rotateRight(y, x & 31);
            }
            int shift = v & 31;
            int u = w + (x - y - Integer.rotateLeft(w, shift));
            y -= y + y - (u - y);
            st = u ^ u << shift;
            // The sign-bit mask keeps the bucket between 0 and 7.
            int bucket = ((Integer.rotateLeft(x, 11) + y ^ st) & 0x7FFFFFFF) % 8;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Counts up to 32 strings under the same kind of key as countStrings: the trimmed text
     * followed by a hex suffix from 0 to 1f, with its own mix. A null item counts under the suffix
     * alone.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int st = state;
        int x = 853471110;
        int y = Integer.bitCount(st) ^ 0x32deef86;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int c = items[i] == null ? 0 : items[i].hashCode();
            int z = y - y - (x - y);
            st ^= x - st;
            x = st * st - (z << (st & 31)) ^ x;
            for (int k = 3; k > 0; k--) {
                int base = state;
                if (x + base > st) {
                    st ^= st + z ^ (x + c) * 601;
                } else {
                    x += (base + x) * 977 + Integer.rotateLeft(x, st & 31);
                }
            }
            for (int k = 0; k < 2; k++) {
                st -= x << (z & 31);
                z ^= st + x - ((z | st) ^ z & 0x4c);
            }
            y = st >> (x & 31) ^ z;
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) ^ st ^ y) & 0x1F);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Reduces up to 32 longs, taken from last to first, to one packed long. Each long is folded to
     * 32 bits by XORing its halves, as in foldLongs.
     */
    public long foldLongArray(long[] longs) {
        int st = state;
        int x = 853471088;
        int y = Integer.bitCount(st) ^ 0x32deef70;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            int z = st - (y * y + (st - folded));
            int base = state;
            y = x - x - (z + base) * 665;
            int w = x + (z - base);
            // A signed comparison on wrapped arithmetic decides which formula sets st for the next
            // element.
            if (z - base > 27) {
                st = z + (Integer.rotateLeft(w, z & 31) - (w ^ Integer.lowestOneBit(z)));
            } else {
                st = z ^ (w ^ y ^ (Integer.lowestOneBit(0) ^ y));
            }
            x = (folded + y) * 467;
        }
        return ((long) (Integer.rotateLeft(x, 27) - y ^ st) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Generates up to 64 packed longs, with count clamped to the range 0 to 64. k counts down from
     * n − 1 to 0 and feeds the switch selector.
     */
    public List<Long> generateLongList(int count) {
        int x = state ^ count;
        int y = 853470935;
        int z = Integer.reverse(x) ^ 0x32deeed7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            y += Integer.reverse(y) ^ x ^ (Integer.reverseBytes(state) ^ x);
            int st = state;
            x ^= x << (st & 31);
            // On the last iteration k is 0, so z * k & 3 is 0 and case 0 always runs there.
            switch (z * k & 3) {
                case 0 -> y ^= (Integer.bitCount(y) ^ z) - (z ^ x);
                case 1 -> z += y * y ^ (Integer.highestOneBit(z) ^ z);
                case 2 -> x = (st + y) * 15 - (z << (x & 31));
                default -> x ^= z >> (x & 31);
            }
            z += ((k | z) ^ z & 0x1b1) - z * z;
            out.add(((long) (Integer.rotateLeft(y, 16) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts the first 64 characters, in order, into 3 bins. Here the weight, from 1 to 4, comes
     * from x rather than y.
     */
    public int[] histogram3(String s) {
        int st = state;
        int x = 0x32deecd7 ^ Integer.reverse(st);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            int sq = st * st;
            int z = x ^ (st ^ sq) - st * sq;
            int w;
            if (sq << (sq & 31) > sq) {
                st = z + z;
                w = sq ^ Integer.rotateRight(sq, c & 31);
            } else {
                w = sq - (sq - Integer.rotateRight(st, state & 31));
            }
            x = (z - st * c + c) * 705 + (st + st) * 799;
            int h = (Integer.rotateLeft(w, 14) - x ^ st) & 0x7FFFFFFF;
            // The sign-bit mask keeps h % 3 between 0 and 2.
            out[h % 3] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with the sequence set by salt ^
     * state. A null input gives an empty array. The low five bits of each byte set a rotation used
     * both in the switch and in the next x.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int x = salt ^ state;
        int y = 853471019;
        int z = Integer.reverseBytes(x) ^ 0x32deef2b;
        byte[] out = bytes == null ? new byte[0] : new byte[Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int b = bytes[i];
            z ^= z ^ z;
            int shift = b & 31;
            switch (Integer.rotateLeft(x, shift) & 3) {
                case 0 -> {
                    int p = y ^ x;
                    int q = y * x;
                    y = q + p;
                }
                case 1 -> {
                    int p = y << (x & 31);
                    int q = (y + z) * 793;
                    y = q + p;
                }
                default -> y ^= Integer.rotateLeft(y, z & 31) + Integer.rotateLeft(y, x & 31);
            }
            // Gathers three values that depend on state, the byte and y. The loop below folds each
            // of them into y in turn.
            int[] v = new int[3];
            int mixed = x ^ (x >> (y & 31)) - (z + x) * 517;
            v[0] = state ^ mixed;
            v[1] = Integer.reverseBytes(b) ^ mixed;
            v[2] = state ^ y;
            for (int k = 0; k < 3; k++) y ^= (v[k] + z) * 627;
            x = mixed ^ Integer.rotateLeft(y, shift);
            out[i] = (byte) (Integer.rotateLeft(y, 16) ^ x ^ z);
        }
        return out;
    }

    /**
     * Hashes an int pair with state. p also enters w and u directly, so swapping p and q can
     * change the result.
     */
    public int combinePair(int p, int q) {
        int x = q ^ p ^ state;
        int y = 853471334;
        int z = x - (Integer.reverse(x) + (Integer.reverseBytes(state) ^ 0x32def066));
        int w = Integer.highestOneBit(p) ^ 0x32def066;
        for (int k = 2; k >= 0; k--) {
            if (y << (y & 31) >= w) w -= w - p;
            else y += w - k + (y + y) * 365;
        }
        int u = z * p;
        switch (3 & (w ^ u)) {
            case 0 -> u ^= (y << (p & 31)) + (p + w);
            case 1 -> y = (y | u) ^ y & 0x291;
            case 2 -> w += Integer.rotateRight(u, state & 31) - (state + u);
            default -> w -= Integer.rotateRight(u, state & 31);
        }
        return Integer.lowestOneBit(y) ^ w ^ w ^ (u ^ Integer.rotateLeft(y, 23));
    }

    /**
     * Splits the first 64 characters into chunks, walking them from last to first, so the joined
     * chunks read the prefix backwards. A chunk closes whenever the low bit of the test value is
     * 0.
     */
    public List<String> splitSegments(String s) {
        int st = state;
        int x = Integer.reverseBytes(st) ^ 0x32def040;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            int z = st - (st * c + (st + st));

            for (int k = 2; k > 0; k--) {
                if (z > k - 1) x = (z + z) * 329;
                else z += (k + 853471295) * 653 ^ x + z;
            }

            int w = z ^ x - c;
            x -= 853471296 - x ^ (0x32def040 ^ x);
            st = w + (w - 853471296) ^ 853471296 * c;

            cur.append((char) c);
            // Tests only bit 0, so roughly the parity of the mix decides each cut.
            if (((Integer.rotateLeft(853471296, 27) + x ^ st) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Starts from the value that a newly created Scrambler3's mixSingle returns for n, combines it
     * with state, and mixes further. The method's own mixSingle below is not the one called here.
     */
    public int seededMix(int n) {
        // A new Scrambler3 instance is created on each call, and its result is used both to form x
        // and in the final combine.
        int mixed = new Scrambler3().mixSingle(n);
        int x = state ^ mixed;
        int y = Integer.bitCount(x) ^ 0x32deed2b ^ x - 853470507;
        int z;
        if (((x | x) ^ x & 0x317) != y) {
            int st = state;
            y -= (0x32deed2b | st) ^ 0x20;
            z = x - st * x;
        } else {
            z = x ^ 0x32deed2b ^ (853470507 + mixed) * 279;
        }
        int[] v = new int[3];
        int w = 853470507 - (y + 853470507);
        v[0] = w - state;
        v[1] = w ^ y;
        v[2] = w + z;
        for (int k = 0; k < 3; k++) z += y >> (v[k] & 31);
        return Integer.rotateLeft((mixed | w) ^ w & 0x86 ^ w, 12) + y ^ z;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with salt ^ state. Each character
     * passes through two inner loops before updating x.
     */
    public int hashStringSeeded(String s, int salt) {
        int x = salt ^ state;
        int y = 853470801;
        int z = Integer.reverse(x) ^ 0x32deee51;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            int p = z ^ ((y | z) ^ y & 0x2c3) - (x << (y & 31));
            for (int k = 0; k < 2; k++) {
                y += (y + c) * 587;
                x += y >>> (p & 31) ^ x >>> (x & 31);
            }
            int w = x + (Integer.rotateRight(y, p & 31) - p * y);
            z = p + (((state | y) ^ y & 0x297) + (w - y));
            int r = Integer.rotateLeft(y, y & 31);
            for (int k = 0; k < 2; k++) {
                z ^= (z | r) ^ z & 0x29e ^ y * z;
            }
            x = r + ((c + r) * 985 + (z >>> (z & 31)));
        }
        return Integer.rotateLeft(y, 6) + z ^ x;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix from 0 to 1f,
     * like countStrings but with its own mix. Null words count under the suffix alone.
     */
    public Map<String, Integer> countWithSuffix(String[] words) {
        int st = state;
        int x = 853470637;
        int y = Integer.reverseBytes(st) ^ 0x32deedad;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int c = words[i] == null ? 0 : words[i].hashCode();
            int z = x - ((y | st) ^ y & 0xa9);
            y ^= Integer.bitCount(state) ^ y;
            int w = z - ((y + z) * 779 - ((st | st) ^ st & 0x58));
            st ^= w << (state & 31) ^ (Integer.highestOneBit(st) ^ y);
            x = w ^ c;
            // Folds the word's hashCode into st three times, adding k after each XOR.
            for (int k = 0; k < 3; k++) st = (st ^ c) + k;
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 6) ^ st ^ y) & 0x1F);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Copies every entry, with no size cap, into a new LinkedHashMap in the input's iteration
     * order. Each key is rewritten as prefix plus the original key plus a hex mix value, and each
     * value is converted with String.valueOf. A null map gives an empty map, and a null prefix is
     * treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int st = state;
        int x = 853470940;
        int y = Integer.bitCount(st) ^ 0x32deeedc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key still yields a
            // non-null hash and output key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            x *= st;
            Integer.highestOneBit(y);
            Integer.highestOneBit(st);
            for (int i = 0; i < 4; i++) y = Integer.rotateLeft(st, x & 31) ^ Integer.rotateLeft(st, st & 31);
            y = (y ^ h) - (st + x);
            st ^= y >>> (st & 31);
            // The suffix is the full int in hex, from 1 to 8 digits (for example, −1 becomes
            // "ffffffff"). If two entries build the same key, the later put replaces the earlier
            // value but keeps the first position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 10) - y ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates up to 64 packed longs, with count clamped to the range 0 to 64 and also mixed into
     * the start value.
     */
    public List<Long> generateHashes(int count) {
        int x = state ^ count;
        int y = 853470417;
        int b = Integer.bitCount(x) ^ 0x32deecd1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 1; j > 0; j--) {
                if ((x + x) * 333 >= y) y += x ^ i;
                else b ^= (Integer.bitCount(y) ^ x) - (x >> (state & 31));
            }
            Integer.rotateRight(y, y & 31);
            Integer.rotateLeft(b, x & 31);
            for (int j = 0; j < 4; j++) b ^= y - state;
            int w = y + ((Integer.bitCount(y) ^ x) + Integer.rotateRight(x, state & 31));
            y = w ^ (Integer.highestOneBit(state) ^ w) + Integer.rotateLeft(x, b & 31) ^ (x + b) * 203;
            long v = ((long) (Integer.rotateLeft(y, 3) + b ^ x) << 32) ^ (y & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions where the running mix value equals
     * target, or −1 if there is none. A null or empty array gives −1. Later matches overwrite idx,
     * so the loop never stops early.
     */
    public int findIndex(int[] arr, int target) {
        int x = state ^ target;
        int y = 853471055;
        int z = Integer.reverse(x) ^ 0x32deef4f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int a = arr[i];

            z -= (x + z) * 653;
            if (z - y <= y) {
                z = (x >>> (y & 31)) + (z + (Integer.lowestOneBit(z) ^ x) + x) * 541;
            } else {
                y -= (y + x) * 697 ^ state + x;
            }
            switch ((y + z) * 35 & 3) {
                case 0 -> {
                    int zero = y ^ y;
                    int d = zero - zero;
                    y += d;
                }
                case 1 -> {
                    int d = x ^ y;
                    y += d;
                }
                default -> {
                    int st = state;
                    y ^= (x + st) * 819 - (y >>> (st & 31));
                }
            }
            int w = x - (z ^ y ^ x - state);
            x = w - (z - z ^ y * w);

            // Compares target with rotateLeft(y, 16) ^ x ^ z as it stands after this position's
            // updates.
            if ((Integer.rotateLeft(y, 16) ^ x ^ z) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes a single int with state, using a two-pass loop and then a three-pass loop before the
     * final rotate-and-combine.
     */
    public int mixSingle(int n) {
        int x = state ^ n;
        int y = 0x32deef42 ^ Integer.reverseBytes(x);
        int t = y + (y - n);
        int u = (Integer.lowestOneBit(t) ^ t) + 1706942084;

        for (int i = 0; i < 2; i++) {
            x -= Integer.rotateRight(t, t & 31) ^ ((t | u) ^ t & 0x16a);
        }

        for (int i = 3; i > 0; i--) {
            u ^= Integer.highestOneBit(t);
            x -= (u + u) * 527 - (u >> (i & 31));
        }

        return Integer.rotateLeft(u - ((Integer.highestOneBit(u) ^ x) - (u + t)), 29) + t ^ x;
    }

    /**
     * Rewrites map keys like prefixKeys, with the same null handling and iteration order, but with
     * a different mix that threads st from one entry to the next.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int st = state;
        int x = 853470387;
        int y = Integer.bitCount(st) ^ 0x32deecb3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] parts = new int[3];
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            parts[0] = (y | h) ^ y & 0x23a;
            int shift = st & 31;
            parts[1] = y << shift;
            parts[2] = Integer.rotateRight(st, shift);
            // Folds three values derived from the key hash, y and st into st, one after another.
            for (int i = 0; i < 3; i++) {
                int p = parts[i];
                st += (st + p) * 243 - (y << (p & 31));
            }
            int r = st - (Integer.highestOneBit(h) ^ st);
            x -= y >> (h & 31) ^ ((x | h) ^ x & 0xc6);
            int q = y + h;
            switch (q * 81 & 3) {
                case 0 -> x -= (h | r) ^ r & 0x17d;
                case 1 -> r = Integer.rotateRight(x, state & 31) ^ h * x;
                default -> x -= y >> (state & 31);
            }

            int w = r ^ q * 323;
            int base = state;
            st = w + base + w * base;

            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 24) - y ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int at the same position. The output is not
     * sorted, and its length is min(length, 32), or 0 for null.
     */
    public int[] transformInts(int[] arr) {
        int st = state;
        int x = 853470963;
        int y = Integer.reverseBytes(st) ^ 0x32deeef3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x -= Integer.rotateLeft(x, st & 31);
            int z = st + ((y << (x & 31)) - (y + y));
            y += x >> (z & 31);
            switch (z + z & 3) {
                case 0 -> x = ((state | y) ^ y & 0x336) - x * y;
                case 1 -> z ^= (state | x) ^ x & 0xbc;
                default -> x ^= (x >> (state & 31)) - (v + x);
            }

            for (int k = 1; k > 0; k--) {
                if (x * x >= z) {
                    y -= (z + y) * 623;
                } else {
                    z -= Integer.highestOneBit(x) ^ y;
                }
            }
            st = state ^ y;
            out[i] = Integer.rotateLeft(x, 30) + y ^ st;
        }
        return out;
    }

    /**
     * Mixes a ^ b ^ state, then takes the greatest common divisor of |a| and |b|, each offset by a
     * mix byte and 1. The divisor is XORed into the returned long.
     */
    public long euclidMix(int a, int b) {
        int v = a ^ b ^ state;
        int y = 0x32deef85 ^ Integer.bitCount(v);
        int st = state;
        int x = v << (st & 31);
        int z = v + st * v;
        for (int i = 4; i > 0; i--) {
            if (z - y == y) y ^= (z + y) * 865;
            else y -= ((y | x) ^ y & 0x32a) + (state + y);
        }
        int w = y >> (z & 31) ^ z - state;
        for (int i = 2; i > 0; i--) {
            z ^= x - a;
            int base = state;
            x -= (x << (base & 31)) - base * x;
        }
        // Casting to long before Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE)
        // stays negative; here MIN_VALUE becomes 2147483648. The added 1 keeps both aa and bb at 1
        // or more.
        long aa = Math.abs((long) a) + (z & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (x & 0xFF) + 1L;
        // greatest common divisor of the two offsets
        while (bb != 0) {
            // Example: if the two mix bytes were 0 and a = 4, b = 6, then aa = 5 and bb = 7. The
            // steps give (7, 5), then (5, 2), then (2, 1), then (1, 0), leaving aa = 1.
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix value
        // also sets the high 32 bits of the result.
        return aa ^ (z ^ Integer.rotateLeft(x, 16) ^ w);
    }

    /**
     * Spreads up to 32 numbers, in input order, over buckets 0 to 2, stored as v ^ y. The TreeMap
     * lists the buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModThree(int[] nums) {
        int st = state;
        int x = 853471005;
        int y = Integer.bitCount(st) ^ 0x32deef1d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            x -= st << (st & 31);
            Integer.reverse(x);
            for (int k = 0; k < 2; k++) {
                st -= ((state | y) ^ y & 0x6f) - Integer.rotateRight(y, st & 31);
            }
            if ((x + y) * 765 != st) {
                y ^= st * v;
                Integer.reverseBytes(st);
            } else {
                Integer.lowestOneBit(st);
            }
            int z = Integer.rotateLeft(x, v & 31) - y * v;
            st = z ^ (z + x) * 997 - (y - z);

            int bucket = ((Integer.rotateLeft(x, 20) ^ st ^ y) & 0x7FFFFFFF) % 3;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Returns running sums of packed longs over the first 32 ints, like accumulateLongsStepped but
     * with a four-part mix for each element.
     */
    public long[] accumulateMixed(int[] xs) {
        int st = state;
        int x = 853470899;
        int y = Integer.reverseBytes(st) ^ 0x32deeeb3;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long acc = 0;
        long[] res = new long[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = xs[i];
            parts[0] = state * y;
            int shift = v & 31;
            parts[1] = Integer.rotateRight(x, shift);
            parts[2] = y ^ y;
            parts[3] = (st | y) ^ st & 0x1e3;
            // Each pass overwrites st instead of accumulating into it, so only the last part and x
            // decide st when the loop ends.
            for (int k = 0; k < 4; k++) {
                int p = parts[k];
                st = (x >> (p & 31)) - (Integer.reverseBytes(p) ^ x);
            }
            x ^= (st + x) * 845;
            int z = y ^ Integer.rotateRight(st, shift) - (st >>> (state & 31));
            int w;
            if ((Integer.reverseBytes(z) ^ x) > v) {
                w = st - (Integer.reverse(x) ^ x ^ z << (state & 31));
                z += w - w + (w - v);
            } else {
                w = st * x + ((state | z) ^ z & 0x1a2);
            }
            int u = z ^ state + x;
            int r = Integer.reverse(v) ^ u;
            int wShift = w & 31;
            y = u + (r ^ Integer.rotateLeft(x, wShift));
            st = w ^ (Integer.rotateRight(x, shift) ^ w >> wShift);
            acc += ((long) (Integer.rotateLeft(x, 13) + y ^ st) << 32) ^ (x & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row, into one packed long. Rows may
     * differ in length, and a null matrix returns the value packed from the starting locals.
     */
    public long hashMatrix(int[][] matrix) {
        int st = state;
        int a = 853470615;
        int b = Integer.bitCount(st) ^ 0x32deed97;

        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            // A null row is skipped and changes nothing.
            if (matrix[i] == null) continue;
            int m = Math.min(matrix[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                int rot = Integer.rotateRight(b, state & 31);
                int shift = v & 31;
                int z = st ^ rot + (b >>> shift);
                st = z - ((a | b) ^ a & 0xb3 ^ Integer.rotateLeft(a, z & 31));
                a ^= st * st;

                for (int k = 2; k > 0; k--) {
                    st = st + v + (state + st) * 827;
                    a += (st | b) ^ st & 0x286;
                }
                for (int k = 2; k >= 0; k--) {
                    Integer.rotateRight(a, shift);
                    b = st - k - Integer.rotateLeft(a, st & 31);
                }
            }
        }
        // Packs the high half from a, b and st. The masked a forms the low half, so a negative a
        // does not sign-extend into the high half.
        long res = (long) (Integer.rotateLeft(a, 24) + b ^ st) << 32;
        return res ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Hashes an int pair with state, using a switch on b and a one-pass loop.
     */
    public int mixLoopPair(int p, int q) {
        int a = q ^ p ^ state;
        int b = Integer.reverseBytes(a) ^ 0x32def08c;
        switch ((853471372 + b) * 813 & 3) {
            case 0 -> a = b ^ Integer.lowestOneBit(p);
            case 1 -> b += 1706942744;
            default -> b ^= b - b - (b - a);
        }
        int st = state;
        int z = a + ((b | st) ^ b & 0x2c5);
        int w = z + ((st + z) * 793 - (0x32def08c ^ Integer.lowestOneBit(853471372)));
        int u = b >>> (state & 31) ^ w * b;
        // The body runs once, with k = 0. If b * b is nonzero after wrapping, u − u sets u to 0.
        // Otherwise, for example when b = 65536 and b * b wraps to 0, u is mixed with state.
        for (int i = 1; i > 0; i--) {
            int k = i - 1;
            if (b * b != k) u -= u;
            else u ^= (Integer.reverse(k) ^ u) - state * u;
        }
        return Integer.rotateLeft(u, 4) + b ^ w;
    }

    /**
     * Generates up to 64 packed longs, with count clamped to the range 0 to 64. k counts down from
     * n − 1 to 0 and enters both parts[0] and c.
     */
    public List<Long> generateMixes(int count) {
        int a = state ^ count;
        int b = 853470768;
        int c = Integer.reverse(a) ^ 0x32deee30;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int k = n - 1 - i;
            int st = state;
            b = b ^ ((a | c) ^ a & 0x15b) ^ c >>> (st & 31);
            parts[0] = b - k;
            parts[1] = b >>> (st & 31);
            for (int j = 0; j < 2; j++) {
                c ^= (parts[j] + b) * 151;
            }
            int base = state;
            int w = c - ((c + base) * 325 ^ ((c | a) ^ c & 0x2a5));
            a = a - w + (w >>> (base & 31));
            c = w * base ^ (k + w) * 709;
            out.add(((long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a packed long like hashMatrix, but with a
     * different mix and each row's cells taken from last to first.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int st = state;
        int a = 853470666;
        int b = Integer.reverse(st) ^ 0x32deedca;

        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            if (matrix[i] == null) continue;
            int m = Math.min(matrix[i].length, 16);
            for (int j = 0; j < m; j++) {
                // Reads the row from its last capped cell back to index 0.
                int v = matrix[i][m - 1 - j];
                int shift = b + b * a & 31;
                b = Integer.rotateLeft(st, shift) ^ a << shift;
                int[] t = {(st | a) ^ st & 0xea, st ^ a, st ^ st};
                for (int k = 0; k < 3; k++) {
                    b += Integer.rotateRight(b, st & 31) ^ t[k] * a;
                }
                int z = (st ^ v) + ((b | a) ^ b & 0xda);
                switch ((b ^ z) & 3) {
                    case 0 -> a += b + a - (z - v);
                    case 1 -> Integer.rotateLeft(a, a & 31);
                    default -> a -= z >>> (z & 31);
                }
                int w = b ^ a;
                st = w - w * w;
            }
        }
        long res = (long) (Integer.rotateLeft(a, 15) - b ^ st) << 32;
        return res ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Hashes an int pair with state, taking one of two formulas depending on a signed comparison
     * of a rotated c with p.
     */
    public int mixSplit(int p, int q) {
        int a = q ^ p ^ state;
        int c = Integer.bitCount(a) ^ 0x32deecc0;
        int b = a ^ (c << (state & 31) ^ a);
        int w = 853470400 + (c - p);
        int u = w ^ (w + c) * 783 ^ Integer.reverse(p);
        int shift = p & 31;
        int split = u + (b << shift);
        int res;
        if (Integer.rotateLeft(c, state & 31) > p) {
            int d = b - (Integer.rotateRight(b, split & 31) - (split ^ b));
            res = d + (d * d + Integer.rotateRight(d, shift));
        } else {
            res = split * c;
        }
        return Integer.rotateLeft(split, 12) ^ res ^ c;
    }

    /**
     * Splits the first 64 characters, in order, into chunks. A cut happens only when bits 1 and 2
     * of the test value are both zero.
     */
    public List<String> splitByMask(String s) {
        int st = state;
        int x = 853470978;
        int y = Integer.bitCount(st) ^ 0x32deef02;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            int a = y + (((y | y) ^ y & 0x181) - y * st);
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateRight(st, x & 31) > 23) {
                    a += st + c;
                } else {
                    a = (Integer.lowestOneBit(st) ^ st) - Integer.rotateLeft(x, a & 31);
                }
            }
            y = a ^ a * st - Integer.rotateRight(st, state & 31);
            x ^= (x >> (state & 31)) - Integer.rotateLeft(st, st & 31);
            for (int k = 0; k < 2; k++) {
                st ^= st - state;
            }
            cur.append((char) c);
            if (((Integer.rotateLeft(x, 30) + y ^ st) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each of the first 32 doubles by factor / denom, both derived from the running mix. A
     * null input gives an empty array.
     */
    public double[] scaleDoubles(double[] vals) {
        int st = state;
        int x = 853470945;
        int y = Integer.reverseBytes(st) ^ 0x32deeee1;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            int b = y + x * st;
            for (int k = 0; k < 4; k++) {
                if (((b | k) ^ b & 0x18c) != k) st += ((x | st) ^ x & 0x35) + (state + x) * 503;
                else x = (x + b) * 775 ^ (Integer.highestOneBit(k) ^ b);
            }
            for (int k = 3; k >= 0; k--) {
                int shift = b & 31;
                if (b >> shift != k) x += state;
                else st = st & 0xa4 ^ (st | b) ^ b << shift;
            }
            st -= st ^ b;
            int rot = Integer.rotateLeft(st, st & 31);
            int base = state;
            int w = b - (rot + (st - base));
            y = w ^ base + w;
            x ^= (x + x) * 43;
            // The value lies between 1 and 128, since the low seven bits give 0 to 127 and 1.0 is
            // added.
            double factor = ((Integer.rotateLeft(x, 1) ^ st ^ y) & 0x7F) + 1.0;
            // Converting y to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
            // and adding 1.0 keeps the divisor at 1 or more.
            double denom = Math.abs((double) y) + 1.0;
            // Example: 2.0 with a factor of 5 and y = −9 gives 2.0 × 5 / 10 = 1.0. NaN and
            // infinite inputs carry through the ordinary IEEE arithmetic.
            out[i] = vals[i] * factor / denom;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order, with salt ^ state. Each character affects the
     * state only through the rotation inside the four-pass loop.
     */
    public int hashStringMix(String s, int salt) {
        int x = salt ^ state;
        int y = 853470640;
        int z = Integer.reverse(x) ^ 0x32deedb0;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);
            int p = x - (x + x) * 215;
            int w = p - (z * z + (y + p));
            z = (w | w) ^ w & 0x1ac;
            x = w ^ ((z | z) ^ z & 0x39c) + (z + w);
            y ^= y + z;
            for (int k = 0; k < 4; k++) {
                if ((state ^ z) == x) y ^= Integer.rotateRight(z, c & 31);
                else x -= z - k;
            }
        }
        return Integer.rotateLeft(y, 17) ^ x ^ z;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into one printable character each.
     * The output's first character therefore comes from the input's last character within that
     * prefix.
     */
    public String encodeChars(String s) {
        int st = state;
        int x = 853470644;
        int y = Integer.reverseBytes(st) ^ 0x32deedb4;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = t.charAt(n - 1 - i);
            y += x - c ^ st >> (st & 31);
            x = y - (y ^ c);
            if (Integer.rotateRight(st, c & 31) < y) {
                int z = st + (Integer.bitCount(state) ^ x);
                st = z - (Integer.rotateLeft(z, state & 31) + ((y | y) ^ y & 0x33a));
            } else {
                x += x;
            }
            int out = Integer.rotateLeft(x, 26) - y ^ st;
            // As in encodeAscii, each character lies between 32 and 95.
            sb.append((char) ((out & 0x3F) + 32));
        }
        return sb.toString();
    }
}
