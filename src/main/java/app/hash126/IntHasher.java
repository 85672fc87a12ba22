/*
 * Deterministic integer mixing over many kinds of input. Int and long arrays, int matrices,
 * strings, string maps, double arrays and pairs of ints become packed long hashes, matched
 * indices, sorted mixed arrays, bucket tallies, printable encodings, split segments or renamed map
 * keys. Each method starts its own local state (mix, x, y and others) from the public seed field
 * and fixed constants, and shares nothing with other calls; no method assigns seed. Inputs are
 * capped at 32 array elements, 16 by 16 matrix cells and 64 string characters, and a null input is
 * handled as empty. Only mixInt calls another class of the program, MixHasher.
 */
package app.hash126;

import app.hash48.MixHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntHasher {
    /**
     * Every method reads this on entry and many read it again inside their loops. Assigning a new
     * value from another thread during a call would mix both values into that call's result;
     * between calls, a new value changes every method's output.
     */
    public int seed = 315564;
    public final long tag;

    public IntHasher() {
        tag = 317294518L;
    }

    /**
     * Derives one mixed int for each of the first 32 inputs by carrying mix, x and y from element
     * to element, then selection-sorts those derived values. The returned array holds hashes, not
     * the inputs, and output i depends on values 0 through i, so reordering the input can change
     * the derived values themselves.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295500;
        int y = reversed ^ 0x12e98b8c;
        // A null array gives length 0, so the loop never reads values and an empty array comes
        // back; longer arrays are cut, e.g. 40 inputs yield 32 outputs.
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int seedValue = seed;
            int t = mix ^ mix * seedValue;
            // mix is advanced from its old value, seed and y before v is read, so the first
            // element's mix is fixed by seed alone.
            mix = t ^ (t ^ y ^ (y + y) * 371);
            x -= y * v;
            // y & 0x150 has no bits in the low two positions, so branch equals (y | x) & 3, a
            // value from 0 to 3.
            int branch = ((y | x) ^ y & 0x150) & 3;
            if (branch == 0) {
                y = Integer.rotateRight(x, v & 0x1f);
            } else if (branch == 1) {
                y ^= mix - v ^ (seedValue ^ mix);
            } else if (branch == 2) {
                mix ^= Integer.rotateLeft(mix, seedValue & 0x1f);
            } else if (branch == 3) {
                y ^= mix ^ x;
            } else {
                x ^= Integer.rotateLeft(y, mix & 0x1f) - Integer.rotateLeft(mix, y & 0x1f);
            }
            // Because + binds tighter than ^, this is (rotateLeft(x, 28) + y) ^ mix.
            out[i] = Integer.rotateLeft(x, 28) + y ^ mix;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int m = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison leaves m on the earliest extreme among equal values, and
                // the swap runs even when m equals i. Ascending example on {3,1,2}: pass 0 picks
                // index 1 giving {1,3,2}, and pass 1 picks index 2 giving {1,2,3}.
                if ((desc ? (out[j] > out[m]) : (out[j] < out[m]))) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }
    /**
     * Evolves h, x and y across the first 32 elements and returns the position whose derived value
     * equals key, so key is compared with a hash rather than with values[i]. idx is overwritten on
     * every hit, so the last matching position wins; -1 comes back when nothing matches or values
     * is null or empty.
     */
    public int findMatchIndex(int[] values, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int x = 317294860;
        int y = bits ^ 0x12e9890c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // seed, x and y do not change inside this loop, so the four passes add the same
                // wrapped amount, growing h by four times it.
                h += y - x + (Integer.highestOneBit(seed) ^ x);
            }
            h ^= Integer.bitCount(x) ^ h ^ x + x;
            x = x - seed - (y - y);
            Integer.lowestOneBit(h);
            // The element v enters the state only here, through y.
            y = Integer.rotateLeft(x, h & 0x1f) - (x - v);
            // The candidate is (rotateLeft(x, 25) + y) ^ h, and a match does not stop the scan.
            if ((Integer.rotateLeft(x, 25) + y ^ h) == key) idx = i;
        }
        return idx;
    }
    /**
     * Hashes a single int. The value first goes through a new MixHasher's mixCode, and that code,
     * not the raw value, drives every later step together with seed. No state survives the call,
     * so equal inputs under an equal seed give equal results as long as mixCode is deterministic.
     */
    public int mixInt(int value) {
        int code = new MixHasher().mixCode(value);
        int h = seed ^ code;
        int bits = Integer.bitCount(h);
        int x = 317295290;
        int y = bits ^ 0x12e98aba;
        int z = h - ((h + 317295290) * 893 + (seed + h));
        int shift = code & 0x1f;
        // branch is the low two bits of y rotated by code's low five bits; branch values 2 and 3
        // both reach the last arm.
        int branch = Integer.rotateLeft(y, shift) & 3;
        if (branch == 0) {
            z ^= y - code - (z ^ code);
        } else if (branch == 1) {
            x = 317295290 - (y - code);
        } else {
            y += z + z + Integer.rotateLeft(z, shift);
        }
        int w = z - (((seed | x) ^ x & 0x1ea) - (Integer.highestOneBit(z) ^ z));
        int u = y + code * w;
        // Three rotations by seed & 0x1f equal one rotation by three times that amount mod 32.
        // With the default seed the low five bits are 12, so the net turn is 36 mod 32 = 4 bits.
        for (int j = 0; j < 3; j++) {
            x = Integer.rotateLeft(x, seed & 0x1f) - (w ^ w);
        }
        // u >> (u & 0x1f) is an arithmetic shift, so a negative u keeps its sign bits; the final ^
        // u applies to the whole sum.
        int r = Integer.rotateLeft(u, x & 0x1f) + (u >> (u & 0x1f)) ^ u;
        return w ^ Integer.rotateLeft(x, 6) - r;
    }
    /**
     * Has the same contract as findMatchIndex with a different state walk: it returns the last of
     * the first 32 positions whose derived value equals key, or -1 for no match or null input.
     */
    public int findMatchIndexAlt(int[] values, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int x = 317295213;
        int y = reversed ^ 0x12e98a6d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            x += (y ^ h) + (y + x);
            int p = h * x;
            y = p - (x ^ x ^ h >> (p & 0x1f));
            for (int j = 0; j < 2; j++) {
                // x ^ x is zero, so each round sets x to -(x + y), and h -= h * x multiplies h by
                // (1 - x) with 32-bit wrap.
                x = (x ^ x) - (x + y);
                h -= h * x;
            }
            if ((Integer.rotateLeft(x, 9) - y ^ h) == key) idx = i;
        }
        return idx;
    }
    /**
     * Tallies the first 64 characters, in order, into 14 buckets. Each character adds a weight of
     * 1 to 4, taken from y's low two bits, to one bucket chosen by the mixed state, so the bucket
     * sums total between count and 4 × count; null or empty input returns fourteen zeros.
     */
    public int[] bucketCounts(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 317294739;
        int y = reversed ^ 0x12e98893;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            int t = y ^ y - y;
            for (int j = 0; j < 2; j++) {
                x = ((t | mix) ^ t & 0x80) - (x & 0x1fb ^ (x | x));
            }
            x = (x ^ Integer.bitCount(mix)) + t * mix;
            y = x * x ^ ch + mix;
            for (int j = 0; j < 3; j++) {
                // Precedence groups this as (seed + x) <= y ? x * y : (highestOneBit(x) ^ x ^ (x +
                // x) * 777). Only mix changes inside the loop, so the same term is picked and
                // added on all three passes.
                mix += seed + x <= y ? x * y : Integer.highestOneBit(x) ^ x ^ (x + x) * 777;
            }
            mix ^= Integer.reverse(seed) ^ x;
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..13, where a raw
            // negative int would give a negative index. Example: -1 masks to 2147483647, which is
            // 14 × 153391689 + 1, so it lands in bucket 1.
            b[((Integer.rotateLeft(x, 5) + y ^ mix) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return b;
    }
    /**
     * Hashes up to 16 rows and up to 16 columns per row, row by row. Null rows, rows past 16 and
     * columns past 16 are ignored, and rows may differ in length. The final state is packed into a
     * long whose high word mixes x, y and mix and whose low word is x.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317294938;
        int y = reversed ^ 0x12e9895a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] steps = new int[2];
                int v = m[i][j];
                int p = x ^ x - v + ((mix | y) ^ mix & 0x2b2);
                int q = mix + (Integer.rotateLeft(p, v & 0x1f) ^ ((y | y) ^ y & 0x169));
                steps[0] = y * p;
                steps[1] = seed ^ y;
                // steps holds two rotation amounts fixed before the loop, so p is shifted by q's
                // low bits and rotated by steps[k]'s low bits in turn.
                for (int k = 0; k < 2; k++) {
                    p = (p >> (q & 0x1f)) + Integer.rotateLeft(p, steps[k] & 0x1f);
                }
                mix = q ^ v;
                x = p - (seed + p) * 767;
                for (int e = 2; e > 0; e--) {
                    x = ((x ^ x - x) + y) * 19;
                }
                y -= ((v | x) ^ x & 0x63) + (x - seed);
            }
        }
        // The cast widens the int before << 32, which pushes its sign extension out the top. &
        // binds tighter than ^, so x & 0xffffffffL supplies the low 32 bits unsigned. Example: a
        // high int of -1 and x = 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(x, 23) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }
    /**
     * Maps one int to another using only value and seed, with no data loop. y depends on value
     * only through the bit count of seed ^ value, while q and r fold value in directly.
     */
    public int scramble(int value) {
        int y = Integer.bitCount(seed ^ value) ^ 0x12e988d6;
        int p = (y + y) * 743 + (y - y);
        int q = y + (value ^ y);
        int r = q + q + ((q | p) ^ q & 0x1a9) ^ q;
        Integer.rotateLeft(317294806, r & 0x1f);
        for (int i = 0; i < 2; i++) {
            // p does not change inside the loop, so the same shifted amount is subtracted from r
            // twice.
            r -= 317294806 << (p & 0x1f);
        }
        return p ^ Integer.rotateLeft(317294806 + ((p >>> 22) - (seed ^ r)), 25) - r;
    }
    /**
     * Cuts the first 64 characters into chunks while reading them from last to first, so each
     * chunk holds its characters reversed and joining the chunks gives that prefix reversed. A
     * chunk closes after a character when bits 0 and 2 of the mixed value are both clear,
     * leftovers form a final chunk, and empty input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295107;
        int y = reversed ^ 0x12e98a03;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // For "abcd", count is 4 and i = 0..3 reads d, c, b, a. For inputs over 64 characters
            // only the first 64 are reversed, and the rest are never read.
            char ch = s.charAt(count - 1 - i);
            int t = y + x * mix;
            int u = t - (t >> (t & 0x1f));
            x = (u ^ mix) - u;
            // The loop body runs once, with left = 0, so the test is whether mix ^ seed is
            // positive.
            for (int left = 0; left >= 0; left--) {
                int seedValue = seed;
                if ((mix ^ seedValue) > left) {
                    x ^= Integer.reverseBytes(ch) ^ mix;
                } else {
                    x = (x + left) * 955 + (mix - seedValue);
                }
            }
            y = u + (Integer.bitCount(ch) ^ u);
            int branch = ((mix | y) ^ mix & 0x34a) & 3;
            if (branch == 0) {
                y ^= y - seed - (mix + y) * 367;
            } else if (branch == 1) {
                x -= (x + y) * 621;
            } else if (branch == 2) {
                x += Integer.highestOneBit(x) ^ mix;
            } else {
                y += seed * x ^ ((mix | ch) ^ mix & 0xa4);
            }
            cur.append(ch);
            // Mask 5 keeps bits 0 and 2, and a cut needs both to be zero; e.g. a masked value of 2
            // cuts, but 1 or 4 does not.
            if (((Integer.rotateLeft(x, 22) - y ^ mix) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        // No chunk is empty, because a chunk is added only after a character was appended, or at
        // the end when cur is non-empty.
        return chunks.toArray(new String[chunks.size()]);
    }
    /**
     * Produces running totals. Each element updates y and mix, the step value is packed into a
     * long, and acc subtracts it, so out[i] is minus the sum of steps 0..i with 64-bit wrap. The
     * output has min(length, 32) slots and is empty for null.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = seed;
        int y = Integer.bitCount(mix) ^ 0x12e98825;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            y = y ^ Integer.rotateRight(317294629, y & 0x1f) - ((v | y) ^ y & 0x1a8) ^ seed * 317294629;
            mix ^= 0x12e98825 ^ y;
            Integer.rotateRight(y, mix & 0x1f);
            Integer.rotateLeft(y, y & 0x1f);
            for (int k = 0; k < 3; k++) y -= mix ^ mix;
            // & binds before ^, so the low word here is the constant itself, and only the high
            // word, taken from y and mix, varies per element.
            acc -= (long) (Integer.rotateLeft(317294629, 11) + y ^ mix) << 32 ^ 317294629 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Uses the same running-subtraction shape as cumulativeLongs, but each step's high word comes
     * from x, u and mix and its low word is x, so both halves vary per element. out[i] holds the
     * accumulator after element i.
     */
    public long[] foldLongs(int[] arr) {
        int mix = seed;
        Integer.bitCount(mix);
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        int x = 317295318;
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            // The element enters byte-reversed, so its low byte lands in the top byte before it is
            // mixed with mix.
            int t = (x >> (seed & 0x1f)) + (Integer.reverseBytes(v) ^ mix);
            mix -= t + x;
            x -= Integer.highestOneBit(t) ^ t;
            int u = t + (Integer.rotateRight(mix, v & 0x1f) + (mix + mix));
            // Three rounds feed x into u and u back into x, so each element's effect reaches both
            // before the step is packed.
            for (int k = 3; k > 0; k--) {
                u ^= x + x + (mix + x) * 849;
                x += (seed + u) * 537;
            }
            acc -= (long) (Integer.rotateLeft(x, 8) - u ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Combines two ints into one. a and b first meet as b ^ a ^ seed, and then a is used again on
     * its own, so swapping the arguments can change the result.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        int y = Integer.reverseBytes(h) ^ 0x12e988d2;
        int z = 0x12e988d2 ^ (h - 317294802 ^ Integer.rotateLeft(y, 18));
        // The comparison is on the wrapped sum z + a, so a large sum that overflows to a negative
        // value also takes the first arm.
        if (z + a < 6) {
            z = (z ^ Integer.rotateLeft(z, h & 0x1f)) + y * a;
        } else {
            h += h ^ y;
        }
        // arr holds three values fixed before the loop, and each contributes its highest set bit
        // xor h to y.
        int[] arr = new int[]{Integer.rotateRight(h, h & 0x1f), Integer.reverse(h) ^ y, Integer.rotateRight(z, y & 0x1f)};
        for (int i = 0; i < 3; i++) {
            y += Integer.highestOneBit(arr[i]) ^ h;
        }
        int w = z << (y & 0x1f);
        return Integer.rotateLeft(w - (a ^ w ^ (w ^ y)), 24) - y ^ h;
    }
    /**
     * Does the same reverse-reading segmentation as splitChunks with its own state walk, but
     * returns a mutable ArrayList and cuts when bit 2 (mask 4) of the mixed value is clear.
     */
    public List<String> splitWords(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317294843;
        int y = reversed ^ 0x12e988fb;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            int t = mix + ((Integer.bitCount(x) ^ mix) + (x - y));
            int u = t - ((Integer.bitCount(t) ^ x) + ((y | y) ^ y & 0x17c));
            // k runs 2 then 1, so the xor with k differs between the two rounds that fold ch into
            // u and u into y.
            for (int k = 2; k > 0; k--) {
                u += y ^ ch;
                y += u ^ k ^ (Integer.reverseBytes(y) ^ x);
            }
            // + binds tighter than &, so branch is (u + ch) & 3, from 0 to 3, and value 3 takes
            // the final arm.
            int branch = u + ch & 3;
            if (branch == 0) {
                x -= (seed + u) * 843;
            } else if (branch == 1) {
                x ^= (Integer.lowestOneBit(y) ^ u) - (y ^ x);
            } else if (branch == 2) {
                u += x + y ^ (y + u) * 591;
            } else {
                u *= y;
            }
            int w = y - x * x;
            // w >>> (ch & 0x1f) is a logical shift, so the character's low five bits choose how
            // far w's unsigned value drops.
            y = w ^ x * u + (w >>> (ch & 0x1f));
            mix = u + ((Integer.reverse(x) ^ u) - y * ch);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 27) - y ^ mix) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }
    /**
     * Does reverse-reading segmentation like splitChunks with its own state walk and returns an
     * array. A cut follows a character when bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitTokens(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295461;
        int y = reversed ^ 0x12e98b65;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            int t = mix * mix ^ x - ch;
            int u = x + (t >>> (x & 0x1f));
            y ^= u + u - seed * y;
            mix = t ^ (t + 1 ^ (y + t) * 511);
            int w = (y + y) * 543;
            for (int left = 2; left >= 0; left--) {
                // mix - y > mix holds when subtracting y, after 32-bit wrap, lands above mix; e.g.
                // y = -1 with mix = 0 gives 1 > 0. When the subtraction overflows, the outcome
                // flips.
                if (mix - y > mix) {
                    y ^= Integer.rotateRight(mix, y & 0x1f) + y * mix;
                } else {
                    y = (y ^ left) - (mix ^ left);
                }
            }
            int r = w ^ seed * y;
            x = r + (r - y);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 20) + y ^ mix) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }
    /**
     * Tallies characters into 5 buckets, reading the first-64 prefix from its end backward, with
     * weights 1 to 4 from y's low bits; null or empty input yields five zeros.
     */
    public int[] histogram5(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317294678;
        int y = reversed ^ 0x12e98856;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] b = new int[5];
        for (int i = 0; i < count; i++) {
            // parts is filled after x and mix are updated for this character. The loop adds each
            // part plus x to y, so y also picks up x four times.
            int[] parts = new int[4];
            char ch = s.charAt(count - 1 - i);
            mix -= x - mix + (x << (ch & 0x1f));
            x ^= y - x ^ mix - ch;
            parts[0] = y - x;
            parts[1] = Integer.rotateLeft(y, y & 0x1f);
            parts[2] = mix - mix;
            parts[3] = mix * ch;
            for (int j = 0; j < 4; j++) {
                y += (x ^ x) + (parts[j] + x);
            }
            y += ((x | mix) ^ x & 0x225) - (mix - y);
            // y * x > x compares a wrapped product, so the branch can flip through overflow as
            // well as through sign.
            if (y * x > x) {
                int t = mix + x;
                mix = t ^ (t ^ t) + ch * y;
            } else {
                x ^= Integer.rotateRight(x, y & 0x1f);
            }
            // Masking and then taking % 5 gives 0..4. For example, a masked value of 12 selects
            // bucket 2, and if y & 3 is 1 it adds 2.
            b[((Integer.rotateLeft(x, 28) + y ^ mix) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return b;
    }
    /**
     * Hashes up to the first 32 longs, visiting them last to first, and packs the final state into
     * a long whose low word is x. Each long is first folded to an int, so two longs with the same
     * folded value contribute identically at the same position.
     */
    public long hashLongs(long[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295326;
        int y = reversed ^ 0x12e98ade;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long v = arr[count - 1 - i];
            // The fold xors the high half into the low half and keeps the low 32 bits; e.g.
            // 0x0000000100000002 folds to 2 ^ 1 = 3.
            int vv = (int) (v ^ v >>> 32);
            // Precedence reads this as rotateRight(y, vv & 0x1f) ^ ((mix + y) * 275) ^ (((vv |
            // mix) ^ (mix & 0x120)) + (y + y)). x is overwritten on each element, not accumulated.
            x = Integer.rotateRight(y, vv & 0x1f) ^ (mix + y) * 275 ^ ((vv | mix) ^ mix & 0x120) + (y + y);
            mix += (y | mix) ^ y & 0x384;
            for (int j = 4; j > 0; j--) {
                if (y - y < 13) mix -= y << (mix & 0x1f);
                else y -= x ^ y;
            }
        }
        // Uses the same packing as hashMatrix: the high word is rotateLeft(x, 7) ^ mix ^ y and the
        // low word is x unsigned.
        return (long) (Integer.rotateLeft(x, 7) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }
    /**
     * Copies m into a new insertion-ordered map, renaming each key to prefix + key + a hex suffix.
     * The suffix comes from state carried across entries, so it depends on every earlier entry in
     * m's iteration order. Values are converted with String.valueOf; a null m gives an empty map,
     * and a null prefix acts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295339;
        int y = reversed ^ 0x12e98aeb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Iterator<Map.Entry<String, String>> it = m.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t;
            // The test compares a wrapped product with x. Either arm sets t, and the first arm
            // also advances mix.
            if ((mix + x) * 529 >= x) {
                int shift = h & 0x1f;
                mix += mix >> shift ^ y - mix;
                t = y << shift ^ x << (mix & 0x1f);
            } else {
                t = mix >>> (y & 0x1f);
            }
            int u = x ^ h + t - (t - x);
            int w = u - u * u;
            y = t ^ mix - mix + ((seed | t) ^ t & 0x301);
            x = w - (w << (y & 0x1f)) ^ (mix ^ y);
            // When two renamed keys collide, put replaces the earlier value and keeps that key's
            // first position, so the result can hold fewer entries than m.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 24) - y ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Returns min(length, 32) mixed ints in position order, without sorting; a null array gives an
     * empty result.
     */
    public int[] mixArray(int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 317294951;
        int y = bits ^ 0x12e98967;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = x - (Integer.highestOneBit(mix) ^ mix) + (seed ^ y);
            int shift = t & 0x1f;
            int u = (y >>> shift) - Integer.rotateRight(mix, shift);
            int w;
            // u - y >= 27 compares a wrapped difference. The first arm subtracts t squared and the
            // second adds t.
            if (u - y >= 27) {
                w = u - t * t;
            } else {
                w = u + t;
            }
            int shift2 = w & 0x1f;
            int r = y + (Integer.rotateRight(t, shift2) + (y - t));
            // r - r is zero, so y simply takes r's value.
            y = r - (r - r);
            x = t + (Integer.rotateRight(y, shift) ^ w << (seed & 0x1f));
            mix = Integer.rotateLeft(y, shift2) ^ w;
            out[i] = Integer.rotateLeft(x, 28) - y ^ mix;
        }
        return out;
    }
    /**
     * Encodes the first 64 characters, in order, into one output character each, so the output
     * length equals min(length, 64) and every output character is between space and underscore.
     */
    public String encodeChars(String s) {
        int mix = seed;
        int x = 0x12e988f9 ^ Integer.reverseBytes(mix);
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Only the character's low five bits enter, as a shift amount, so 'A' (65) and 'a'
            // (97), which both have low bits 1, shift mix the same way.
            int t = mix >>> (s.charAt(i) & 0x1f);
            int u = mix >>> (t & 0x1f);
            mix = u + (seed * u + (u + x) * 563);
            for (int k = 4; k > 0; k--) {
                int seedValue = seed;
                // t + seed is fixed while k runs from 4 down to 1, so the chosen arm can change
                // only as k crosses that sum.
                if (t + seedValue >= k) {
                    mix -= seedValue ^ mix;
                } else {
                    x ^= mix ^ t;
                }
            }
            // Masking to 6 bits gives 0..63, and adding 32 maps that to char codes 32..95: 0
            // becomes a space, 33 becomes 'A' and 63 becomes '_'.
            out.append((char) (((Integer.rotateLeft(t, 2) - x ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }
    /**
     * Folds two ints into one. a and b enter only as a ^ b ^ seed, so the result depends on them
     * only through their xor; e.g. foldPair(3, 5) equals foldPair(6, 0).
     */
    public int foldPair(int a, int b) {
        int h = a ^ b ^ seed;
        int y = Integer.reverse(h) ^ 0x12e98acd;
        int z = 317295309 - ((y + h) * 569 - (h - y));
        int w = (z | h) ^ z & 0x339;
        Integer.highestOneBit(h);
        int r = seed + z;
        for (int k = 4; k > 0; k--) {
            // w is fixed before the loop, so as k falls from 4 to 1 the test can switch only once,
            // from the second arm to the first.
            if (((w | w) ^ w & 0x5a) >= k) {
                r -= (z + r) * 199 - (z << (z & 0x1f));
            } else {
                z ^= r * z + (r >>> (z & 0x1f));
            }
        }
        return r ^ Integer.rotateLeft(z, 30) ^ w;
    }
    /**
     * Encodes the first 64 characters, read last to first, into characters 32..95, one per input
     * character; null or empty input returns an empty string.
     */
    public String encodeText(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 317295340;
        int y = reversed ^ 0x12e98aec;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            for (int j = 0; j < 3; j++) {
                int rot = y & 0x1f;
                // rotateRight(mix, rot) == mix holds when the rotation leaves mix unchanged, e.g.
                // mix of 0 or -1, or rot of 0.
                if (Integer.rotateRight(mix, rot) == mix) mix -= y ^ y;
                else x -= Integer.rotateLeft(mix, rot) ^ x + x;
            }
            for (int k = 4; k > 0; k--) {
                // Each of the four rounds xors x with a rotation of itself and subtracts a
                // rotation of y from y, both by the seed-derived amount and independent of the
                // character.
                x ^= Integer.rotateRight(x, seed & 0x1f);
                y -= Integer.rotateRight(y, seed & 0x1f);
            }
            int t = x + (mix + mix - (y ^ ch));
            int r = t + (Integer.rotateLeft(t, mix & 0x1f) - (Integer.bitCount(seed) ^ t));
            int shift = r & 0x1f;
            mix = mix - (Integer.rotateLeft(mix, shift) + Integer.rotateRight(mix, shift)) - (ch + y);
            x = r ^ r + r;
            // Uses the same 6-bit mask plus 32 as encodeChars, so output stays between space and
            // underscore.
            out.append((char) (((Integer.rotateLeft(x, 22) - y ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }
    /**
     * Tallies the first 64 characters, read last to first, into an 8-slot count array with weights
     * 1 to 4, returning counts rather than text.
     */
    public int[] encodeAlt(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317294572;
        int y = reversed ^ 0x12e987ec;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            Integer.bitCount(x);
            Integer.rotateRight(y, seed & 0x1f);
            // Each pass computes the same value from mix and seed, so y is reset from mix here
            // rather than carried from the previous character.
            for (int k = 0; k < 3; k++) y = Integer.rotateRight(mix, seed & 0x1f) + (seed ^ mix);
            int t;
            // The first arm mixes the character into x; in the second, x ^ x is zero, so t becomes
            // 0.
            if ((Integer.lowestOneBit(ch) ^ mix) != ch) {
                x ^= ch * y;
                t = mix + (Integer.bitCount(x) ^ y);
            } else {
                t = x ^ x;
            }
            int u = y ^ (Integer.reverse(t) ^ t);
            x *= seed;
            int w = u - ((u | x) ^ u & 0x3a4);
            y = w + (w ^ t);
            mix = t + (y * t - ((x | t) ^ x & 0x3cc));
            // The index is masked to non-negative and then taken mod 8, so it falls in 0..7.
            out[((Integer.rotateLeft(x, 17) + y ^ mix) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return out;
    }
    /**
     * Mixes a, b and seed into x, z and w, then returns the greatest common divisor of two offsets
     * built from |a| and |b|, xored with a mix of x, z and w.
     */
    public long pairHash(int a, int b) {
        int y = Integer.reverseBytes(a ^ b ^ seed) ^ 0x12e9888e;
        int x = 317294734 - y;
        Integer.highestOneBit(y);
        int z = 0x12e9888e ^ (634589468 - y) * 731;
        Integer.reverseBytes(z);
        int w = Integer.rotateRight(x, z & 0x1f) ^ ((x | a) ^ x & 0x191);
        for (int left = 3; left >= 0; left--) {
            if (Integer.rotateLeft(w, left & 0x1f) < left) {
                x += (w | w) ^ w & 0x305;
            } else {
                w -= ((z | left) ^ z & 0x45) - (w - x);
            }
        }
        // Taking Math.abs on the long avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding 1 plus x's low byte makes p at least 1, and q is built the same way, so the loop
        // starts with q nonzero.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (q != 0L) {
            // Example: p = 12 and q = 18 step through (18,12), (12,6) and (6,0), leaving p = 6;
            // because both start positive, the result is at least 1.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // the upper 32 bits of the gcd.
        return p ^ (Integer.rotateLeft(z, 30) - w ^ x);
    }
    /**
     * Tallies the first 64 characters, read last to first, into nine buckets with weights 1 to 4.
     */
    public int[] histogram9(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 317295463;
        int y = reversed ^ 0x12e98b67;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] b = new int[9];
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            x -= (mix >>> (seed & 0x1f)) + x * y;
            // x * mix < y compares a wrapped product. In the first arm the two x terms cancel, so
            // x becomes ch's lowest set bit (e.g. 'b', 98, gives 2). The second arm only rotates
            // mix by its own low bits.
            if (x * mix < y) {
                x ^= Integer.lowestOneBit(ch) ^ x;
                mix -= x * x - (Integer.bitCount(seed) ^ mix);
            } else {
                mix = Integer.rotateRight(mix, mix & 0x1f);
            }
            // & binds before ^ here, and branch values 2 and 3 share the last arm.
            int branch = ((x | mix) ^ x & 0x2f5) & 3;
            if (branch == 0) {
                mix ^= (x >> (y & 0x1f)) - (y + x) * 537;
            } else if (branch == 1) {
                y ^= y - mix;
            } else {
                mix ^= mix + y ^ (Integer.highestOneBit(y) ^ mix);
            }
            y = (y ^ Integer.rotateRight(mix, ch & 0x1f)) - Integer.rotateRight(mix, seed & 0x1f);
            b[((Integer.rotateLeft(x, 1) + y ^ mix) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return b;
    }
    /**
     * Returns the last of the first 32 positions whose derived value equals key, or -1, using its
     * own walk over h, x and y.
     */
    public int indexOfHash(int[] values, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int x = 317295375;
        int y = reversed ^ 0x12e98b0f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.reverseBytes(h);
            // h ^ h is zero and nothing in the loop changes, so y becomes seed * x.
            for (int j = 0; j < 3; j++) y = (h ^ h) + seed * x;
            int t;
            // y * h equals h when h is 0 or y is 1, among other wrapped products, and that case
            // takes the second arm.
            if (y * h != h) {
                int sq = x * x;
                t = sq ^ seed * sq - (v + sq);
            } else {
                t = y ^ ((x + y) * 531 ^ h - y);
            }
            h ^= t + t;
            int u = x + Integer.rotateLeft(t, seed & 0x1f);
            int seedValue = seed;
            y = t - (t + seedValue) * 597;
            x = u + (u - seedValue - (u + u) * 881);
            if ((Integer.rotateLeft(x, 2) - y ^ h) == key) idx = i;
        }
        return idx;
    }
    /**
     * Hashes up to 32 longs last to first, folding each to an int as hashLongs does, then packs
     * the state with (rotateLeft(x, 30) - y) ^ mix as the high word and x as the low word.
     */
    public long hashLongArray(long[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 317294823;
        int y = reversed ^ 0x12e988e7;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            // parts is rebuilt for each element from values already updated for it, and the loop
            // then folds each part into x in order 0..3.
            int[] parts = new int[4];
            long v = arr[count - 1 - i];
            int vv = (int) (v ^ v >>> 32);
            int t = x ^ (Integer.bitCount(x) ^ x);
            int shift = vv & 0x1f;
            x = t - Integer.rotateLeft(y - (x - vv), shift);
            y = x - vv;
            int shift2 = y & 0x1f;
            parts[0] = y << shift2;
            parts[1] = (x + x) * 781;
            parts[2] = Integer.rotateRight(mix, shift2);
            parts[3] = Integer.rotateRight(x, shift);
            // & binds before ^, so each step adds (parts[j] | x) ^ (x & 0x2a7).
            for (int j = 0; j < 4; j++) x += (parts[j] | x) ^ x & 0x2a7;
        }
        return (long) (Integer.rotateLeft(x, 30) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }
    /**
     * Derives mixed values for the first 32 elements and selection-sorts them ascending, or
     * descending when desc is set, like sortInts but with its own per-element mixing.
     */
    public int[] mixAndSort(int[] arr, boolean desc) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        int x = 317295447;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int z = mix & 0x1f;
            int rot = Integer.rotateLeft(x, z);
            int t = x + seed ^ rot;
            int u = mix >>> z;
            mix += Integer.rotateLeft(mix, v & 0x1f);
            x = t ^ (Integer.reverseBytes(mix) ^ mix) + (Integer.bitCount(seed) ^ t);
            // - binds tighter than &, so branch is (mix - seed) & 3, in 0..3.
            int branch = mix - seed & 3;
            if (branch == 0) {
                mix += u - u;
            } else if (branch == 1) {
                mix ^= (x | x) ^ x & 0x275;
            } else if (branch == 2) {
                mix ^= x - x;
            } else if (branch == 3) {
                x -= (x | u) ^ x & 0x254;
            } else {
                mix = Integer.rotateRight(mix, x & 0x1f) - (seed ^ u);
            }
            // u is fixed during the loop, so mix drops by seed * u four times, and x subtracts the
            // rotated mix before each drop.
            for (int j = 4; j > 0; j--) {
                x -= Integer.rotateRight(mix, seed & 0x1f);
                mix -= seed * u;
            }
            out[i] = Integer.rotateLeft(x, 13) - u ^ mix;
        }
        for (int i = 0; i < out.length; i++) {
            int m = i;
            // This is the same selection pass as in sortInts: each pass swaps the smallest, or
            // with desc the largest, remaining value into place.
            for (int j = i + 1; j < out.length; j++) if ((desc ? (out[j] > out[m]) : (out[j] < out[m]))) m = j;
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }
    public int[] tallyBuckets(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295065;
        int y = reversed ^ 0x12e989d9;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] b = new int[8];
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            int shift = mix & 0x1f;
            x = (y >>> shift) - Integer.rotateRight(x, shift) ^ x;
            Integer.bitCount(ch);
            y = Integer.reverse(x) ^ x;
            for (int j = 0; j < 2; j++) x -= (seed | x) ^ x & 0x118;
            for (int k = 4; k > 0; k--) x = y << (seed & 0x1f);
            // The character enters only here, as a rotation amount for x, so characters with the
            // same low five bits fold alike.
            mix -= x + mix - Integer.rotateRight(x, ch & 0x1f);
            // The sign bit is cleared before % 8, so the bucket is 0..7.
            b[((Integer.rotateLeft(x, 30) ^ mix ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return b;
    }
    /**
     * Segments the first 64 characters, read last to first. A block ends after a character when
     * bits 1 and 2 of the mixed value are clear (mask 6), and any remainder becomes the final
     * block.
     */
    public String[] splitBlocks(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295033;
        int y = reversed ^ 0x12e989b9;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            int t = (mix ^ ((mix + mix) * 131 ^ (y + mix) * 569)) + ((y + x) * 157 ^ (x ^ x));
            for (int j = 4; j > 0; j--) {
                // & binds before ^, so each pass adds (t | ch) ^ (t & 0xa1).
                t += (t | ch) ^ t & 0xa1;
                x += Integer.rotateLeft(y, x & 0x1f) - (seed + x) * 413;
            }
            for (int j = 0; j < 2; j++) {
                y -= Integer.rotateLeft(t, y & 0x1f);
                x ^= x - y ^ t + y;
            }
            mix = t - (t * t + y * x);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 5) - y ^ mix) & 6) == 0) {
                blocks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) blocks.add(cur.toString());
        return blocks.toArray(new String[blocks.size()]);
    }
    /**
     * Returns the last of the first 32 positions whose derived value matches key, or -1; the
     * element vi feeds both y and h at each step.
     */
    public int indexOfMatch(int[] v, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int x = 317295497;
        int y = reversed ^ 0x12e98b89;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int vi = v[i];
            Integer.rotateRight(y, vi & 0x1f);
            Integer.bitCount(y);
            for (int j = 0; j < 2; j++) x ^= h * y;
            y = (h | vi) ^ h & 0x1bc ^ (seed + x) * 435;
            h ^= (vi + x) * 191;
            if ((Integer.rotateLeft(x, 29) + y ^ h) == key) idx = i;
        }
        return idx;
    }
    /**
     * Builds an insertion-ordered copy of m, renaming each key to prefix + key + a hex suffix and
     * converting values with String.valueOf. A null m gives an empty map, a null prefix acts as
     * empty, and colliding renamed keys keep the later value.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int x = Integer.reverse(mix) ^ 0x12e98920;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Iterator<Map.Entry<String, String>> it = m.entrySet().iterator(); it.hasNext();) {
            int[] arr = new int[3];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = mix + ((x + 317294880) * 79 + (mix ^ x));
            arr[0] = t * x;
            arr[1] = x - h;
            int shift = t & 0x1f;
            arr[2] = x >> shift;
            for (int i = 0; i < 3; i++) {
                int part = arr[i];
            }
            int seedValue = seed;
            // Shifts bind tighter than ^, so the last term is 317294880 >> shift, an arithmetic
            // shift of a positive constant.
            x = (0x12e98920 | seedValue) ^ 0x120 ^ 317294880 >> shift;
            mix = t - (seedValue ^ 0x12e98920);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(317294880, 30) ^ mix ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Hashes up to 16 × 16 ints row by row, skipping null rows, and packs x, y and mix into a long
     * with x as the low word.
     */
    public long hashNested(int[][] m) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317294694;
        int y = reversed ^ 0x12e98866;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                mix = y + v + (mix + seed) * 37;
                // The wrapped product (y + mix) * 627 is compared with x. The first arm lowers x,
                // and the second lowers mix by y.
                if ((y + mix) * 627 > x) {
                    x -= (mix | mix) ^ mix & 0x187;
                } else {
                    mix -= y;
                }
                Integer.rotateLeft(y, x & 0x1f);
                for (int k = 0; k < 3; k++) mix += y + x ^ (Integer.highestOneBit(mix) ^ y);
                int t = Integer.highestOneBit(x) ^ x;
                int seedValue = seed;
                int u = x + (t - (x + seedValue) * 17);
                y += (Integer.bitCount(seedValue) ^ u) + (u + v);
                int w = u - ((v + y) * 419 ^ y + y);
                // w << (w & 0x1f) shifts by w's own low five bits, so when those bits are 31 only
                // w's lowest bit survives, moved to the sign position.
                x = w << (w & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(x, 15) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }
    /**
     * Combines two ints that first meet as y ^ x ^ seed; x is then used alone as a shift amount
     * and a multiplier, so the arguments are not interchangeable.
     */
    public int combineBits(int x, int y) {
        int h = y ^ x ^ seed;
        int r = Integer.reverse(h) ^ 0x12e988b7;
        int t = h >>> (seed & 0x1f);
        int shift = x & 0x1f;
        int p = 317294775 - (t ^ r >> shift);
        int q = r ^ Integer.rotateRight(p, h & 0x1f) + h * x;
        for (int k = 4; k > 0; k--) {
            int u = p + (p - x);
            p = u - Integer.rotateRight(q, u & 0x1f);
        }
        for (int k = 4; k > 0; k--) {
            // The condition uses only p and q, which are fixed after the loop above, so all four
            // passes take the same arm.
            h -= ((p | q) ^ p & 0x215) == p ? (p + p) * 393 : (h + q) * 769;
        }
        int w = h + seed;
        return Integer.rotateLeft(((p >>> (q & 0x1f)) + (q + p) ^ p) + Integer.rotateLeft(w, shift), 26) + q ^ w;
    }
    /**
     * Renames m's keys like hashMapKeys but with a different state walk: each key becomes prefix +
     * key + a hex suffix, insertion order is kept, values pass through String.valueOf, and a
     * collision keeps the later value.
     */
    public Map<String, String> mapWithHashKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int x = Integer.reverseBytes(mix) ^ 0x12e98b43;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Iterator<Map.Entry<String, String>> it = m.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 2; i > 0; i--) mix = mix - (seed + mix) * 793 - (x + 317295427);
            int seedValue;
            int rounds = 2;
            // A do-while always runs its body, so seedValue is definitely assigned when the mix
            // update below reads it.
            do {
                seedValue = seed;
                mix = mix + x + (x >>> (seedValue & 0x1f));
                x = x + x + (317295427 + mix);
            } while (--rounds > 0);
            x -= (mix + h) * 787 + (mix ^ mix);
            mix = mix ^ ((h | x) ^ x & 0x127) - ((mix | mix) ^ mix & 0x3f) ^ seedValue;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(317295427, 9) + x ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Tallies the first 64 characters, in order, into three buckets with weights 1 to 4.
     */
    public int[] histogram3(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 317294871;
        int y = bits ^ 0x12e98917;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            // The switch key mixes seed with y's current value, and default handles value 3.
            switch ((Integer.reverseBytes(seed) ^ y) & 3) {
                case 0:
                    x ^= seed * mix;
                    break;
                case 1:
                    mix = y - x;
                    break;
                case 2:
                    x -= y << (ch & 0x1f);
                    break;
                default:
                    mix += x ^ y;
                    break;
            }
            int t;
            if (((x | y) ^ x & 0x2ce) >= x) {
                t = mix + y;
            } else {
                t = mix ^ (Integer.bitCount(x) ^ x);
            }
            mix = t ^ (t + y) * 645 + (Integer.highestOneBit(seed) ^ t);
            y ^= mix - x - (ch + x) * 511;
            x += Integer.rotateLeft(y, mix & 0x1f) ^ y - y;
            // The sign bit is cleared before % 3, so the bucket is 0..2; e.g. a masked value of 7
            // lands in bucket 1.
            b[((Integer.rotateLeft(x, 16) ^ mix ^ y) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return b;
    }
    /**
     * Renames m's keys into an insertion-ordered map as prefix + key + a hex suffix from carried
     * state, with values converted by String.valueOf; a null m gives an empty map, and colliding
     * names keep the later value.
     */
    public Map<String, String> mapHashKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295019;
        int y = reversed ^ 0x12e989ab;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Iterator<Map.Entry<String, String>> it = m.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hash enters here only through its low five bits, as a rotation amount, and
            // enters in full when x is rebuilt.
            int t = (x + y) * 573 ^ Integer.rotateLeft(y, h & 0x1f);
            for (int i = 0; i < 2; i++) {
                t = t ^ y ^ y - seed;
                // mix advances by (y + t) * 523 on each pass, and t differs between the passes.
                mix += (y + t) * 523;
            }
            x = t + (Integer.rotateLeft(mix, mix & 0x1f) + (t - h));
            mix += (h | y) ^ y & 0x1c7;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Derives mixed values for the first 32 elements, each element entering through a shift
     * amount, an or and a bit reversal, then selection-sorts them as sortInts does.
     */
    public int[] sortWithMix(int[] arr, boolean desc) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int x = 317295008;
        int y = bits ^ 0x12e989a0;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = (mix >>> (v & 0x1f)) - (seed + x) ^ x;
            y ^= y >> (t & 0x1f);
            x = t ^ y * y;
            Integer.rotateLeft(x, x & 0x1f);
            mix = (y | v) ^ y & 0x147;
            // (y + mix) * 605 >= x compares a wrapped product. In the first arm the y terms
            // cancel, so y becomes reverse(v); e.g. v = 1 gives 0x80000000.
            if ((y + mix) * 605 >= x) {
                y ^= Integer.reverse(v) ^ y;
            } else {
                x += x ^ mix;
            }
            out[i] = Integer.rotateLeft(x, 26) ^ mix ^ y;
        }
        for (int i = 0; i < out.length; i++) {
            int m = i;
            for (int j = i + 1; j < out.length; j++) if ((desc ? (out[j] > out[m]) : (out[j] < out[m]))) m = j;
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }
    /**
     * Renames m's keys into an insertion-ordered map as prefix + key + a hex suffix, where the
     * suffix is built from x, mix and u carried across entries; null m gives an empty map.
     */
    public Map<String, String> encodeMapKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int x = 0x12e98ab9 ^ Integer.reverseBytes(mix);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Iterator<Map.Entry<String, String>> it = m.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = x ^ h ^ x >>> (x & 0x1f);
            mix ^= x + t - (t + mix) * 341;
            int seedValue = seed;
            int u = t ^ (seedValue + mix ^ Integer.rotateLeft(mix, mix & 0x1f));
            x = u - (x - (x - seedValue));
            // branch is the low two bits of highestOneBit(seed) ^ u, and value 3 takes the last
            // arm, which changes u instead of x.
            int branch = (Integer.highestOneBit(seed) ^ u) & 3;
            if (branch == 0) {
                x ^= x + mix + u * u;
            } else if (branch == 1) {
                x ^= u * mix ^ (mix + mix) * 661;
            } else if (branch == 2) {
                x ^= (mix | x) ^ mix & 0x2e3;
            } else {
                u = (Integer.highestOneBit(mix) ^ x) - (Integer.lowestOneBit(h) ^ u);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(u, 5) - x ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Segments the first 64 characters in their original order, unlike the reverse-reading
     * splitters, so joining the returned list gives that prefix unchanged. A run ends when bit 1
     * of the mixed value is clear.
     */
    public List<String> splitRuns(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 317294860;
        int y = reversed ^ 0x12e9890c;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            int t = x + (x * x + (x - ch));
            mix -= Integer.rotateRight(mix, ch & 0x1f) ^ t * y;
            for (int j = 0; j < 2; j++) mix ^= (y | t) ^ y & 0x349;
            x = t ^ ch;
            // y moves by seed on every character, regardless of the text.
            y -= seed;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 9) ^ mix ^ y) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }
    /**
     * Segments the first 64 characters, read last to first, cutting when bit 0 of the mixed value
     * is clear, that is, when the value is even.
     */
    public String[] splitSegments(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295072;
        int y = reversed ^ 0x12e989e0;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            int rot = Integer.rotateRight(mix, ch & 0x1f);
            int seedValue = seed;
            int t = rot + (y - seedValue) + ((mix | seedValue) ^ mix & 0xe1);
            for (int j = 0; j < 2; j++) t -= (mix + t) * 831 - ((mix | x) ^ mix & 0x23);
            x ^= mix ^ ch;
            int seedNow = seed;
            y = t ^ t << (seedNow & 0x1f);
            Integer.rotateLeft(mix, seedNow & 0x1f);
            // mix is rebuilt from x alone, so earlier mix values reach the next character only
            // through x, y and t.
            mix = (x + x) * 827;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 25) + y ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Counts derived keys over the first 32 strings. Each key is the trimmed string, or "" for
     * null, followed by a one- or two-digit hex tag in 0..1f taken from the running state. Equal
     * keys add up, and the map keeps first-occurrence order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317295193;
        int y = reversed ^ 0x12e98a59;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and becomes "" when the key is built, so it is still
            // counted.
            int h = s == null ? 0 : s.hashCode();
            int seedValue = seed;
            int t = x - (((x | seedValue) ^ x & 0x370) - (mix << (x & 0x1f)));
            if (mix >>> (seedValue & 0x1f) > t) {
                // y ^= y sets y to zero, so this arm rebuilds x from t and seed, and the
                // multiplication below leaves y at zero.
                y ^= y;
                x = t + (Integer.rotateRight(y, y & 0x1f) + (t - seed));
            } else {
                x = t - (y + mix) * 951;
            }
            y *= mix;
            for (int k = 4; k > 0; k--) {
                int shift = k & 0x1f;
                if (Integer.rotateLeft(mix, shift) <= y) {
                    x -= x + mix;
                } else {
                    mix -= Integer.rotateLeft(x, shift) + (x + mix) * 977;
                }
            }
            mix ^= h * y ^ Integer.rotateRight(mix, y & 0x1f);
            // trim removes leading and trailing whitespace, so " a" and "a" can share a key. The
            // tag is masked to 0..31, e.g. 26 is written as 1a.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) + y ^ mix) & 0x1f);
            Integer c = out.get(key);
            // A first occurrence stores 1; a repeat unboxes c and stores c + 1, and the key keeps
            // its original position.
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }
    /**
     * Combines two ints that meet as b ^ a ^ seed, while a is also used alone in a product, a mask
     * and a shift amount, so the order of the arguments matters.
     */
    public int mixTwo(int a, int b) {
        int[] parts = new int[2];
        int h = b ^ a ^ seed;
        int y = Integer.reverseBytes(h) ^ 0x12e98b5a;
        int z = 0x12e98b5a ^ h * a;
        parts[0] = (z + a) * 157;
        parts[1] = h >>> (y & 0x1f);
        // z is multiplied by both parts, which were taken from z and h before the loop.
        for (int i = 0; i < 2; i++) z *= parts[i];
        // left runs 1 then 0, so lowestOneBit(left) xors h with 1 on the first pass and with 0 on
        // the second.
        for (int left = 1; left >= 0; left--) {
            if ((Integer.lowestOneBit(left) ^ h) <= y) {
                h += y >>> (a & 0x1f);
            } else {
                int seedValue = seed;
                z = y - seedValue + (y + seedValue);
            }
        }
        int w = y ^ ((h | a) ^ h & 0x12b);
        Integer.rotateLeft(h, z & 0x1f);
        // w - w and w ^ w are zero, so the result is (z >> (a & 0x1f)) ^ rotateLeft(z, 28) ^ w.
        return z >> (a & 0x1f) ^ w - w ^ (w ^ w) ^ Integer.rotateLeft(z, 28) ^ w;
    }
    /**
     * Scrambles one int with seed and picks one of three finishes from the low bits of v ^ p; with
     * no loop, each call takes a fixed number of steps.
     */
    public int scrambleBits(int v) {
        int h = seed ^ v;
        int reversed = Integer.reverse(h);
        int y = reversed ^ 0x12e98870;
        int t = h + ((317294704 + y) * 29 - (y >>> (y & 0x1f)))
                - ((y + v) * 459 - (Integer.lowestOneBit(y) ^ y));
        int u = reversed ^ (y + t) * 267;
        int p = u ^ y >>> (u & 0x1f);
        int seedValue = seed;
        int q = t << (p & 0x1f);
        // q ^ q is zero, so r starts as t * 569.
        int r = t * 569 ^ (q ^ q);
        // Branch values 2 and 3 share the last arm.
        int branch = (v ^ p) & 3;
        if (branch == 0) {
            r -= (r + seedValue) * 383 ^ (Integer.reverse(seedValue) ^ q);
        } else if (branch == 1) {
            p *= r;
        } else {
            q ^= q + p;
        }
        return Integer.rotateLeft(p, 8) + q ^ r;
    }
    /**
     * Scales each of the first 32 doubles by a positive factor (k + 1) / (|y| + 1), with k in
     * 0..127, where y is mixed state driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int reversed = Integer.reverseBytes(seed);
        int x = 317295301;
        int y = reversed ^ 0x12e98ac5;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so values that differ only
            // in high bits, such as 1.0 and 2.0, give the same v.
            int v = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 2; j++) y += (x + x) * 967;
            y ^= y << (v & 0x1f) ^ seed + y;
            int t = x >> (x & 0x1f);
            x -= t >>> (y & 0x1f);
            // The factor is finite and positive (numerator 1 to 128, denominator at least 1), so
            // zero keeps its sign, NaN stays NaN and infinities keep their sign. Math.abs on the
            // double avoids the int overflow of negating Integer.MIN_VALUE.
            out[i] = arr[i] * (((t ^ Integer.rotateLeft(x, 23) ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }
    /**
     * Derives mixed values for the first 32 elements and selection-sorts them ascending, or
     * descending with desc, as sortInts does.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int x = 317295007;
        int y = reversed ^ 0x12e9899f;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = mix + (x - x - (y - x));
            int u = x + (y << (y & 0x1f));
            // v enters only here, through (v | t) ^ (t & 0x1f5), as mix is rebuilt.
            mix = t ^ ((v | t) ^ t & 0x1f5 ^ ((y | t) ^ y & 0x34d));
            Integer.rotateRight(u, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                int seedValue = seed;
                u -= ((u | seedValue) ^ u & 0x159) + ((seedValue | u) ^ u & 0x36b);
            }
            x = (u ^ u) + (mix + mix) * 793;
            // Nothing in this loop assigns y, so every output uses y's starting value in
            // (rotateLeft(x, 24) - y) ^ mix.
            out[i] = Integer.rotateLeft(x, 24) - y ^ mix;
        }
        for (int i = 0; i < out.length; i++) {
            int m = i;
            for (int j = i + 1; j < out.length; j++) if ((desc ? (out[j] > out[m]) : (out[j] < out[m]))) m = j;
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }
    /**
     * Segments the first 64 characters in their original order, so joining the array gives that
     * prefix back. A phrase ends after a character when the mixed value's low two bits are both
     * zero.
     */
    public String[] splitPhrases(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 317294554;
        int y = reversed ^ 0x12e987da;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            int t = x - ((seed ^ mix) - (Integer.reverse(ch) ^ x));
            for (int left = 2; left >= 0; left--) {
                // The value built from mix and y is compared with left = 2, 1 and 0, so the first
                // arm runs only while that value is at most left.
                if (((mix | y) ^ mix & 0x24d) <= left) {
                    t ^= mix - t - (seed + y);
                } else {
                    int u = Integer.bitCount(y) ^ y;
                    t = (Integer.reverseBytes(t) ^ y) + u;
                }
            }
            int w = y + t;
            mix = (mix ^ w * 403 + w * 429) - (w ^ w * 973);
            for (int j = 2; j > 0; j--) {
                int seedValue = seed;
                // The first arm replaces t with a value built from y and seed alone, dropping t's
                // earlier mixing.
                if ((y + seedValue) * 111 != t) {
                    t = (y | seedValue) ^ y & 0x159;
                } else {
                    y ^= mix >> (j & 0x1f);
                }
            }
            x = t - (y >> (t & 0x1f) ^ ((y | y) ^ y & 0x214));
            cur.append(ch);
            if (((Integer.rotateLeft(x, 3) - y ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
}
