/*
 * Provides deterministic 32-bit mixing routines that turn ints, longs, doubles, bytes, strings,
 * string maps and int grids into running or final hashes, slot histograms, bucket maps, sorted
 * hash arrays, last-match indices and hash-driven string splits. Each method starts from the
 * public seed and fixed int constants, keeps all running state in locals and folds the input one
 * element at a time with wrapping arithmetic. No method writes a field, so calls are independent
 * and their order does not matter. Inputs are capped at 32 array elements, 64 characters or 16 by
 * 16 grid cells, and null arrays, strings and maps count as empty. Most 64-bit results pack a
 * mixed word above the low 32 bits of an accumulator.
 */
package app.hash14;

import app.hash8.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher6 {
    /**
     * Public and non-final, so callers may reassign it. The methods read it at call time, so the
     * same input gives a different result after a change. Its low five bits serve as a shift or
     * rotate distance in many places, and its value is also mixed in directly.
     */
    public int seed = 668879;

    /**
     * Fixed at construction; inside mixInt a local variable of the same name shadows this field.
     */
    public final long salt;

    /**
     * Only sets salt; seed comes from its field initializer, so each new instance starts with
     * identical state and gives identical results until seed is reassigned.
     */
    public MixHasher6() {
        salt = 608653133L;
    }

    /**
     * Hashes a sequence of int values and returns the accumulated result at each step.
     */
    public long[] hashLongs(int[] values) {
        int s = seed;
        int mix = Integer.reverseBytes(s) ^ 0x24475269;
        int acc = 608653929;
        // Null yields an empty array and longer inputs are cut to their first 32 elements, so
        // out.length is min(length, 32).
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long g = 0L;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // Subtraction binds tighter than xor, so this is mix ^ (acc - mix), computed from the
            // state left by the previous element.
            int delta = mix ^ acc - mix;
            // idx is the element's low five bits, 0 to 31, and sets the unsigned shift of s; item
            // = 37 gives idx = 5.
            int idx = item & 0x1f;
            int step = acc + (s >>> idx);
            // branch is the low two bits of delta xored with the lowest set bit of seed. With the
            // default seed 668879, which is odd, that bit is 1, so bit 0 of delta is flipped.
            // Branch 0 adds a seed-and-step product to delta, and branch 1 lowers step by its own
            // arithmetic shift by idx.
            int branch = (Integer.lowestOneBit(seed) ^ delta) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    delta -= delta - delta;
                } else {
                    step -= step >> idx;
                }
            } else {
                delta += (seed + step) * 959;
            }
            // s absorbs the element here and carries it into the next element's shifts and into
            // the packed output.
            s ^= s + item;
            int next = step - ((Integer.reverseBytes(step) ^ step) + (delta << (seed & 0x1f)));
            // The product wraps on overflow and the comparison is signed, so large items can land
            // on either branch; the first branch also feeds the reversed delta into next before
            // mix is rebuilt.
            if (item * next >= delta) {
                next += (Integer.reverse(delta) ^ delta) - (delta - seed);
                mix = (Integer.reverse(next) ^ delta) + (delta ^ Integer.lowestOneBit(seed));
            } else {
                mix = delta - (s + s);
            }
            acc = next - (s ^ mix);
            // Shift binds tighter than xor and & tighter than ^, so the long is (mixed word << 32)
            // ^ (acc & 0xffffffffL). The mask stops acc from sign-extending: acc = -1 adds
            // 4294967295, not -1, and leaves the high word intact. g is subtracted into, not
            // replaced, so each out[i] depends on every earlier element.
            g -= (long) (Integer.rotateLeft(acc, 23) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = g;
        }
        return out;
    }

    /**
     * Mixes an int matrix into a single long, scanning up to 16x16.
     */
    public long hashMatrix(int[][] grid) {
        int s = seed;
        int mix = Integer.reverse(s) ^ 0x24475284;
        int acc = 608653956;
        // A null grid gives zero rows. Only the first 16 rows and the first 16 columns of each row
        // are read, and rows may differ in length.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped and leave acc and mix unchanged.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // A fresh four-slot array is built for each cell from the current mix, acc, s and
                // the cell value.
                int[] parts = new int[4];
                int val = grid[r][c];
                parts[0] = (mix + acc) * 777;
                parts[1] = Integer.reverse(val) ^ s;
                parts[2] = val ^ s;
                parts[3] = mix << (mix & 0x1f);
                // Each pass sets acc to mix shifted right with sign fill by the low five bits of
                // parts[k].
                for (int k = 0; k < 4; k++) {
                    acc = mix >> (parts[k] & 0x1f);
                }
                int next = mix - (s - s + acc * s);
                acc -= Integer.lowestOneBit(acc) ^ next;
                // mix is rebuilt from next and the new acc, which carries state to the next cell
                // in row-major order.
                mix = next - (acc >> (next & 0x1f));
            }
        }
        // Packed as in hashLongs. The high word is rotateLeft(acc, 15) - mix xored with s, and the
        // low word is acc without sign extension. An empty or all-null grid returns the packing of
        // the starting values.
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index whose intermediate hash equals key, or -1.
     */
    public int findHashIndex(int[] arr, int key) {
        // Keying s with key makes the whole mix sequence depend on the value being searched for,
        // so one array gives different hash sequences for different keys.
        int s = seed ^ key;
        int mix = Integer.reverse(s) ^ 0x244751e0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including for null or empty arrays.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds computes (mix + A) ^ B, since + binds before ^. A and B
                // are derived from s and seed, which stay fixed in this method.
                mix = mix + (Integer.bitCount(s) ^ 0x244751e0) ^ (Integer.reverseBytes(seed) ^ 0x244751e0);
            }
            mix = (mix ^ (s ^ 0x244751e0)) - ((s | s) ^ s & 0x3be) ^ (s ^ s);
            // The loop never breaks, so a later match overwrites an earlier one: matches at
            // indices 2 and 5 return 5.
            if ((Integer.rotateLeft(608653792, 14) + mix ^ s) == key) found = i;
        }
        return found;
    }

    /**
     * Hashes a string and returns how often each of the 6 slots was hit.
     */
    public int[] charSlotCounts(String str) {
        int s = seed;
        int mix = Integer.bitCount(s) ^ 0x24474f93;
        int acc = 608653203;
        // Null is treated as empty, which returns six zero counts.
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        int[] slots = new int[6];
        for (int i = 0; i < len; i++) {
            // Reads from position len - 1 down to 0, so only the first 64 characters count and
            // they are visited in reverse. A 100-character string contributes indices 63 down to
            // 0.
            char c = str.charAt(len - 1 - i);
            acc -= s ^ s;
            int mixed = mix ^ (acc + c) * 491;
            int folded = s - (mixed ^ c ^ s - mixed);
            mix = mixed - (acc << (folded & 0x1f));
            s = folded ^ ((folded | seed) ^ folded & 0x44);
            // Shift binds tighter than &, so bin is (acc << (c & 31)) & 3. When the shift is 2 or
            // more the low bits are zero and case 0 runs. For 'a' (97, shift 1) only 0 or 2 can
            // result.
            int bin = acc << (c & 0x1f) & 3;
            switch (bin) {
                case 0: s ^= (mix | seed) ^ mix & 0x376; break;
                case 1: s += acc >>> (mix & 0x1f); break;
                case 2: acc += c ^ s; break;
                default: s ^= (Integer.reverseBytes(c) ^ mix) + (s + mix); break;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 6 yields 0 to 5 and never a
            // negative index. Each character adds a weight of 1 to 4 from mix's low bits, so the
            // slot total lies between len and 4 * len.
            slots[((Integer.rotateLeft(acc, 30) ^ s ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns the cumulative hash value after each element of values.
     */
    public long[] cumulativeHashes(int[] values) {
        int s = seed;
        int mix = Integer.bitCount(s) ^ 0x24475299;
        int acc = 608653977;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long l = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // (mix | mix) is mix, and mix ^ (mix & 0x2a9) clears the 0x2a9 bits of mix. The
            // element x enters through the subtracted s + x.
            int offset = s + (((mix | mix) ^ mix & 0x2a9) - (s + x));
            // acc moves by a term built only from mix and seed, so acc changes even when x is 0.
            acc -= mix - seed - ((seed | mix) ^ mix & 0x35b);
            int spread = offset - acc * offset;
            int k = 4;
            // Runs four times; each pass xors in spread rotated left by its own low five bits.
            do {
                mix = mix + (acc ^ acc) ^ Integer.rotateLeft(spread, spread & 0x1f);
            } while (--k > 0);
            // s becomes acc rotated right by the element's low five bits, so the next element
            // starts from state that depends on this one.
            s = Integer.rotateRight(acc, x & 0x1f);
            // Same packing as hashLongs, but l accumulates by xor, so out[i] is the xor of the
            // packed values for elements 0 through i.
            l ^= (long) (Integer.rotateLeft(acc, 19) + mix ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = l;
        }
        return out;
    }

    /**
     * Linear search over ints; returns the last index whose hash equals key, or -1.
     */
    public int findMatchingIndex(int[] arr, int key) {
        int s = seed ^ key;
        int mix = 0x244751e5 ^ Integer.reverse(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            Integer.bitCount(s);
            for (int k = 0; k < 2; k++) {
                mix = ((seed | s) ^ s & 0x62) + (s + s) * 611;
            }
            // The element enters only here, through (item + s) * 549; all arithmetic wraps at 32
            // bits.
            int mixed = (mix ^ s * s) - (item + s) * 549;
            int keyed = seed ^ mixed;
            mix = mixed ^ (Integer.reverseBytes(s) ^ mixed) + (Integer.reverse(mixed) ^ mixed);
            // Compared with the raw key. Without a break the last matching index wins, and -1
            // means no element matched.
            if ((Integer.rotateLeft(keyed, 7) ^ s ^ mix) == key) found = i;
        }
        return found;
    }

    /**
     * Hashes a string and returns how often each of 15 bins was hit.
     */
    public int[] charBinCounts(String str) {
        int s = seed;
        int mix = Integer.reverse(s) ^ 0x24475282;
        int acc = 608653954;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < len; i++) {
            // As in charSlotCounts, the first 64 characters are visited from last to first.
            char c = str.charAt(len - 1 - i);
            int tmp;
            // Compares (s | mix) ^ (s & 0x2c9) with mix to choose which formula feeds tmp.
            if (((s | mix) ^ s & 0x2c9) != mix) {
                tmp = acc - (seed * acc - (s ^ s));
            } else {
                tmp = acc ^ mix >> (mix & 0x1f);
            }
            int rl = Integer.rotateLeft(s, mix & 0x1f);
            // acc combines the character, s, seed, s rotated by mix's low bits, and tmp; in the
            // last group + binds before ^.
            acc = ((s | c) ^ s & 0x48) + (s ^ seed) + (rl + (tmp + seed) ^ tmp);
            mix = s >>> (seed & 0x1f);
            s -= acc - s + (c ^ acc);
            // Bins 0 to 14 after the sign bit is cleared; each hit adds 1 to 4 from mix's low two
            // bits.
            bins[((Integer.rotateLeft(acc, 9) + mix ^ s) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Buckets int values by a computed hash of each element into 11 buckets.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = seed;
        int mix = Integer.bitCount(s) ^ 0x2447520b;
        int acc = 608653835;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in order of first hit. Buckets that receive nothing are
        // absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the kept elements from last to first: with 40 inputs it visits indices 31 down
            // to 0. The name idx holds the element value, not a position.
            int idx = values[n - 1 - i];
            int low = acc ^ Integer.lowestOneBit(acc);
            int spread = mix ^ mix - mix - (Integer.bitCount(mix) ^ s);
            acc = low - (s + spread + Integer.rotateLeft(s, idx & 0x1f));
            int j = 1;
            // j starts at 1, so this body runs once.
            while (j-- > 0) {
                int keyed = s ^ seed + spread;
                s = (spread << (spread & 0x1f)) - (keyed ^ Integer.highestOneBit(keyed));
            }
            mix = (acc + s) * 215 ^ s << (acc & 0x1f);
            // The sign bit is cleared before % 11, giving bucket keys 0 to 10.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ s ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element xored with the current mix, not the input itself, so list
            // contents depend on the preceding elements.
            list.add(idx ^ mix);
        }
        return map;
    }

    /**
     * Splits a string into chunks; a boundary occurs when hash bit 1 is 0.
     */
    public List<String> splitChunks(String str) {
        int s = seed;
        int mix = Integer.bitCount(s) ^ 0x24474f66;
        int acc = 608653158;
        if (str == null) str = "";
        // Only the first 64 characters are processed; anything after them is left out of the
        // result.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // s falls by acc squared plus a masked seed-and-acc term; all products wrap.
            s -= acc * acc + ((seed | acc) ^ acc & 0x2a4);
            mix ^= (mix + s) * 817 + (Integer.lowestOneBit(ch) ^ acc);
            int j = 3;
            // Three passes. acc grows by s times the character minus ten times acc, then mix takes
            // an xor from the new acc.
            while (j-- > 0) {
                acc += s * ch - (acc + acc) * 5;
                mix ^= ((s | s) ^ s & 0x3c0) + seed * acc;
            }
            // Multiplication binds before &, so the case is the low two bits of s * seed; values 2
            // and 3 share the default.
            switch (3 & s * seed) {
                case 0: acc += (mix + acc) * 157; break;
                case 1: int tmp = s ^ acc; mix += tmp ^ tmp; break;
                default: acc ^= acc >> (mix & 0x1f); break;
            }
            acc += (acc >> (seed & 0x1f)) - (seed + acc);
            sb.append(ch);
            // The character is appended first, so a boundary ends the chunk with the current
            // character. Bit 1 of the final mixed value decides.
            if (((Integer.rotateLeft(acc, 26) - mix ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the remainder, so the chunks concatenate back to the processed prefix and no
        // chunk is empty. Empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Runs an iterative mixing over the sequence values and returns a hash at each step.
     */
    public long[] mixSequence(int[] arr) {
        int x = seed;
        int mix = Integer.reverse(x) ^ 0x24475211;
        int acc = 608653841;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] seq = new long[n];
        long acc2 = 0L;
        for (int idx = 0; idx < n; idx++) {
            int item = arr[idx];
            // + binds before ^, so shifted is acc ^ ((acc >> (x & 31)) + a masked seed-and-mix
            // term).
            int shifted = acc ^ (acc >> (x & 0x1f)) + ((seed | mix) ^ mix & 0x37);
            Integer.highestOneBit(item);
            for (int k = 0; k < 3; k++) {
                mix = (seed + x) * 361 + (x - seed);
            }
            // ORing the item into mix is how the element enters folded; scaled also takes it in
            // through (item + x) * 237.
            int combined = mix | item;
            int folded = mix + (combined ^ mix & 0x8f ^ (mix & 0xa6 ^ combined));
            int scaled = shifted + (item + x) * 237;
            // mix subtracts folded shifted by seed's low bits and the bit-count xor of scaled, so
            // the next element sees both.
            mix = folded - ((folded << (seed & 0x1f)) + (Integer.bitCount(scaled) ^ scaled));
            acc = scaled - (seed + mix);
            // Running xor of the packed words, as in cumulativeHashes, so seq[idx] covers elements
            // 0 through idx.
            acc2 ^= (long) (Integer.rotateLeft(acc, 9) - mix ^ x) << 32 ^ acc & 0xffffffffL;
            seq[idx] = acc2;
        }
        return seq;
    }

    /**
     * Buckets int values by a mixed hash into 7 buckets.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int mix = Integer.reverse(seed) ^ 0x244752dc;
        int acc = 608654044;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are taken in reverse over the kept first 32.
            int key = values[n - 1 - i];
            int doubled = (acc + acc) * 871;
            mix -= acc * seed ^ ((mix | key) ^ mix & 0x1d8);
            int mixed = doubled ^ mix;
            // Equals 2 * doubled - mixed, with wrapping.
            int hash = doubled - (mixed - doubled);
            int hv;
            // The case comes from the low two bits of hash ^ key. Cases 0 and 1 have their own
            // formulas, and 2 and 3 share the default.
            switch ((hash ^ key) & 3) {
                case 0: hv = hash - (Integer.rotateLeft(hash, seed & 0x1f) - (hash + mixed) * 467); break;
                case 1: hv = hash ^ (mix + key) * 275; break;
                default: hv = hash - (((mix | mix) ^ mix & 0x2ed) - (mixed >>> (key & 0x1f))); break;
            }
            acc = mixed - ((Integer.reverse(mixed) ^ hv) + (mixed ^ mixed));
            // - binds before ^, so the bucket value is hv ^ (rotateLeft(acc, 23) - mix), reduced
            // to 0 to 6 after the sign bit is cleared.
            int bucket = ((hv ^ Integer.rotateLeft(acc, 23) - mix) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // As in bucketByHash, lists hold key ^ mix, not the inputs.
            list.add(key ^ mix);
        }
        return map;
    }

    /**
     * Hashes a grid while mixing two accumulators; returns final 64-bit hash.
     */
    public long hashGrid(int[][] grid) {
        int x = seed;
        int l = Integer.reverseBytes(x) ^ 0x244750e3;
        int hash = 608653539;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                // l is xored with hash shifted left by l's own low five bits before the branch
                // test.
                l ^= hash << (l & 0x1f);
                // x >>> k equals x only when k is 0 or x is 0. So the first branch runs when l's
                // low five bits are zero, for example l = 64, or when x has reached 0.
                if (x >>> (l & 0x1f) == x) {
                    int sum = hash + val;
                    x -= hash >> (seed & 0x1f) ^ sum;
                    hash ^= l - hash + sum;
                } else {
                    // This branch folds the cell value into l through a shift by its low five
                    // bits; + binds before ^, so the tail is x + l.
                    l ^= l << (val & 0x1f) ^ x + l;
                }
                int next = hash + (x >>> (val & 0x1f) ^ (hash ^ seed));
                int shifted = x + (next >> (x & 0x1f));
                hash = next ^ ((shifted | seed) ^ shifted & 0x169 ^ seed + shifted);
                // x closes the cell by adding the new hash and l, which links the three states for
                // the next cell.
                x = shifted + (hash + l);
            }
        }
        // hash is the low word, and rotateLeft(hash, 10) + l xored with x is the high word.
        return (long) (Integer.rotateLeft(hash, 10) + l ^ x) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Splits a string into tokens; a boundary occurs when hash bits 1-2 are 0 after a char.
     */
    public List<String> splitTokens(String str) {
        int x = seed;
        int mix = Integer.bitCount(x) ^ 0x24474f59;
        int acc = 608653145;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            mix ^= seed + x;
            int shift = ch & 0x1f;
            // shift is the character's low five bits; step adds acc to mix rotated by that amount.
            int step = acc + Integer.rotateLeft(mix, shift);
            x = x ^ step - seed ^ (Integer.rotateLeft(mix, step & 0x1f) ^ ((step | ch) ^ step & 0x30c));
            int j = 3;
            do {
                // Three passes. The test compares step shifted by x's low bits with mix as signed
                // ints, and either branch rewrites mix.
                if (step << (x & 0x1f) <= mix) {
                    mix = x * mix - mix * step;
                } else {
                    mix ^= ((step | seed) ^ step & 0x1a) + (Integer.bitCount(seed) ^ step);
                }
            } while (--j > 0);
            // acc pairs step with step rotated the opposite way by the same shift.
            acc = step + Integer.rotateRight(step, shift);
            sb.append(ch);
            // & 6 tests bits 1 and 2 only; bit 0 is ignored. The character is appended before the
            // test, so it ends the token.
            if (((Integer.rotateLeft(acc, 28) - mix ^ x) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the remainder, so returned tokens are never empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes up to 32 values and selection-sorts the hashes, descending if requested.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int s = seed;
        int x = 0x244750ec ^ Integer.reverse(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // arr holds the computed hashes, not the inputs. The result has min(length, 32) entries,
        // and null gives an empty array.
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (s + s) * 511;
            // s & 0xa5 ^ (s | s) is (s & 0xa5) ^ s, which clears the 0xa5 bits of s. The
            // subtracted term includes t squared, which wraps on overflow.
            s = (s & 0xa5 ^ (s | s) ^ (x ^ x)) - (x - t - t * t);
            int j = 4;
            do {
                // Runs with j = 4, 3, 2, 1. The signed comparison of s - t with j picks whether s
                // or t is updated in that pass.
                if (s - t > j) {
                    s += (t | t) ^ t & 0x114;
                } else {
                    t = (x + x) * 39 - ((t | x) ^ x & 0x12a);
                }
            } while (--j > 0);
            x += t ^ x;
            // The stored hash combines t rotated by 30 with s and the updated x.
            arr[i] = Integer.rotateLeft(t, 30) ^ s ^ x;
        }
        // Selection sort over at most 32 entries. Each pass finds the extreme of the unsorted tail
        // and swaps it to position i, swapping in place even when best is i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                // Ascending picks the smallest remaining value and descending the largest; the
                // strict comparison keeps the first of equal values as best.
                if (descending ? arr[k] > arr[best] : arr[k] < arr[best]) {
                    best = k;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Splits the reversed string into tokens and returns them as a String array.
     */
    public String[] splitToArray(String str) {
        int s = seed;
        int mix = Integer.reverse(s) ^ 0x2447502c;
        int hash = 608653356;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Visits the 64-character prefix from its end back to its start, so tokens are pieces
            // of the reversed prefix: for "abc" their concatenation is "cba".
            char ch = str.charAt(n - 1 - i);
            int t = mix - ((hash | ch) ^ hash & 0x222);
            hash -= (s | t) ^ s & 0x52;
            // The case comes from the low two bits of hash ^ ch. Case 2 rebuilds s from two
            // rotations of t, and the others change hash or t.
            switch ((hash ^ ch) & 3) {
                case 0: hash += (seed ^ t) + (s ^ s); break;
                case 1: t = (seed + hash) * 9; break;
                case 2: {
                    int sh = t & 0x1f;
                    int rl = Integer.rotateLeft(t, sh);
                    s = Integer.rotateRight(t, sh) + rl;
                    break;
                }
                default: t = (seed + hash) * 529; break;
            }
            // + binds before ^, so mix is t ^ (2 * hash + a masked seed term).
            mix = t ^ hash + hash + ((seed | hash) ^ hash & 0x38b);
            s += mix * hash;
            sb.append(ch);
            // Tokens end after the current character when bits 1 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(hash, 29) ^ s ^ mix) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        // Converts the list into a correctly sized array; an empty or null input yields a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes a 2D int grid of up to 16x16 cells into a single long.
     */
    public long hashRows(int[][] grid) {
        int x = seed;
        int mix = Integer.reverse(x) ^ 0x24475110;
        int l = 608653584;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                // Four rounds advance l and x together, with x shifted by its own low bits each
                // time.
                for (int t = 0; t < 4; t++) {
                    l += (l ^ mix) + (mix + mix) * 291;
                    x += (l >> (x & 0x1f)) + seed * l;
                }
                l -= Integer.rotateLeft(mix, seed & 0x1f) ^ Integer.rotateLeft(x, mix & 0x1f);
                // rotL stores 2 * l as it stands before mix is updated below.
                int rotL = l + l;
                // l, x and seed stay fixed in this loop, so the four passes add the same amount,
                // the same as adding it times four.
                for (int t = 0; t < 4; t++) {
                    mix += (seed ^ l) - (l + x);
                }
                x += (mix | seed) ^ mix & 0x307 ^ (mix + x) * 259;
                // mix takes in rotL and the current l, each scaled by a constant, which carries
                // state to the next cell.
                mix = mix - rotL * 217 - (seed + l) * 671;
            }
        }
        // Packed like the other grid hashes, with l as the low word.
        return (long) (Integer.rotateLeft(l, 7) + mix ^ x) << 32 ^ l & 0xffffffffL;
    }

    /**
     * Folds a long array into a single long hash via 4-iteration mixing per value.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int l = Integer.bitCount(x) ^ 0x24474fb2;
        int hash = 608653234;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // Folds the 64-bit value to 32 bits by xoring its halves: 0x0000000100000002L gives t
            // = 3.
            int t = (int) (val ^ val >>> 32);
            // (hash | hash) ^ (hash & 0x3b1) clears those mask bits of hash before l, rotated by
            // hash's low bits, is added.
            hash = ((hash | hash) ^ hash & 0x3b1) + Integer.rotateLeft(l, hash & 0x1f);
            int k = 4;
            do {
                // Four passes. The signed test of byte-reversed x xored with hash against x
                // selects whether x or l changes.
                if ((Integer.reverseBytes(x) ^ hash) <= x) {
                    x ^= Integer.rotateRight(l, t & 0x1f) - (x - x);
                } else {
                    l += ((hash | x) ^ hash & 0xbe) + ((seed | hash) ^ hash & 0x1e);
                }
            } while (--k > 0);
            // sum adds l, masked and shifted hash terms, seed-derived terms of x, and x + t; every
            // addition wraps.
            int sum = l + (((l | hash) ^ l & 0x5e) + (hash >>> (l & 0x1f)))
                    + ((Integer.highestOneBit(seed) ^ x) + Integer.rotateRight(x, seed & 0x1f)) + (x + t);
            l = sum ^ (sum ^ seed);
            int delta;
            // Case 1 reassigns l, then continue skips the x ^= delta step for this element. The
            // other cases compute delta and reach that step.
            switch ((Integer.bitCount(seed) ^ x) & 3) {
                case 0:
                    delta = Integer.rotateLeft(x, t & 0x1f) ^ seed * l;
                    break;
                case 1:
                    l = Integer.rotateLeft(hash, x & 0x1f);
                    continue;
                default:
                    delta = l - x;
                    break;
            }
            x ^= delta;
        }
        // The high word mixes hash, x and l, and hash forms the low word.
        return (long) (Integer.rotateLeft(hash, 24) ^ x ^ l) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes two ints with a rotate-based combine function.
     */
    public int mixReverse(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverse(x);
        int s = 608653485;
        int tmp = 608653485 - x;
        int pos1 = x & 0x1f;
        // The signed comparison of tmp shifted by pos1 with tmp chooses between recomputing s from
        // a rotation of x and replacing x with a rotation of the constant.
        if (tmp << pos1 <= tmp) {
            s = 0x244750ad ^ Integer.rotateLeft(x, seed & 0x1f);
        } else {
            x = Integer.rotateRight(608653485, pos1);
        }
        // tmp >> (seed & 31) is taken first, then xored with tmp and a, and the result is
        // subtracted from x.
        int diff = x - (tmp ^ a ^ tmp >> (seed & 0x1f));
        int pos2 = a & 0x1f;
        int folded = diff - Integer.rotateRight(diff, pos2);
        // Subtraction binds before xor, so the result is (rotateLeft(s, 4) - tmp) ^ (folded -
        // (folded >>> pos2)), where pos2 is a's low five bits.
        return Integer.rotateLeft(s, 4) - tmp ^ folded - (folded >>> pos2);
    }

    /**
     * Hashes an int array element by element; returns the transformed hashes.
     */
    public int[] mapInts(int[] arr) {
        int x = seed;
        int mix = Integer.reverse(x) ^ 0x244752b6;
        int hash = 608654006;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            mix += seed ^ x;
            int p = 3;
            // Three rounds each derive t from mix and hash, then rebuild mix using x squared and
            // hash.
            do {
                int t = mix - (mix + hash) * 965;
                mix = t ^ (x * x ^ (hash ^ t));
            } while (--p > 0);
            // The element is xored into hash here. hash, mix and x carry over, so out[i] also
            // depends on every earlier element.
            hash ^= item ^ mix;
            x += ((hash | x) ^ hash & 0x44) - seed * x;
            // + binds before ^, so out[i] is (rotateLeft(hash, 19) + mix) ^ x.
            out[i] = Integer.rotateLeft(hash, 19) + mix ^ x;
        }
        return out;
    }

    /**
     * Two-int hash combining xor, bit tricks and a final rotate.
     */
    public int mixPair(int a, int b) {
        // a, b and seed are xored, so swapping a and b leaves x the same. a also enters on its own
        // below, so the result may differ when the two are swapped.
        int x = b ^ a ^ seed;
        int mix = 608653762;
        int acc = Integer.reverseBytes(x) ^ 0x244751c2;
        int j = 4;
        // j counts 4, 3, 2, 1 before the post-decrement test fails, so four rounds run.
        while (j-- > 0) {
            // a's low five bits set the unsigned shift of x in each round.
            acc ^= x * mix ^ x >>> (a & 0x1f);
            mix -= Integer.rotateRight(x, seed & 0x1f) - seed * mix;
        }
        int out = acc ^ ((x | acc) ^ x & 0x1fe) - (Integer.reverseBytes(a) ^ x);
        int high = Integer.highestOneBit(mix) ^ out;
        // Returns out xored with high and with a rotation by 22 of a mix-derived term; high
        // combines mix's top set bit with out.
        return out ^ (high ^ Integer.rotateLeft(mix - ((high | out) ^ high & 0x2c5 ^ (Integer.reverseBytes(seed) ^ mix)), 22));
    }

    /**
     * Computes a running hash over the input string xor key; returns a 32-bit int.
     */
    public int hashString(String str, int key) {
        // key is xored with seed up front, so flipping the same bits in both yields the same s.
        int s = key ^ seed;
        int x = Integer.reverse(s) ^ 0x24475001;
        if (str == null) str = "";
        // At most 64 loop steps. Null counts as the empty string, which skips the loop and returns
        // the constant term combined with the starting x and s.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int diff = s - (s ^ x);
            for (int k = 0; k < 2; k++) {
                // Two passes add the constant rotated by diff's low bits, xored with byte-reversed
                // x and diff.
                x += Integer.rotateLeft(608653313, diff & 0x1f) ^ (Integer.reverseBytes(x) ^ diff);
            }
            int next = diff - (0x24475001 ^ x);
            s = next ^ Integer.rotateLeft(x, next & 0x1f);
        }
        // + binds before ^, so the result is (rotateLeft(608653313, 23) + x) ^ s.
        return Integer.rotateLeft(608653313, 23) + x ^ s;
    }

    /**
     * Scrambles up to 32 bytes with a keyed hash; returns a new byte array.
     */
    public byte[] scrambleBytes(byte[] src, int key) {
        int x = key ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x244750a8;
        int acc = 608653480;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        // Output length is min(length, 32); bytes past the 32nd are not included.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            Integer.rotateLeft(x, x & 0x1f);
            // Java bytes are signed, so a byte 0xFF adds -1 here, not 255.
            int sum = y + b;
            y += (sum + acc) * 465 - (y >>> (acc & 0x1f));
            for (int k = 0; k < 3; k++) {
                // The product wraps and is compared, signed, with the pass counter k, selecting
                // either an xor or a subtraction for acc.
                if ((acc + k) * 395 <= k) {
                    acc ^= Integer.rotateLeft(y, sum & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(sum, seed & 0x1f);
                }
            }
            x = sum >>> (sum & 0x1f) ^ (Integer.reverse(seed) ^ sum);
            Integer.rotateRight(y, b & 0x1f);
            Integer.rotateRight(y, x & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes subtract (y + acc) * 377, each using the acc left by the previous
                // pass.
                acc -= (y + acc) * 377;
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) - y ^ x);
        }
        return out;
    }

    /**
     * Generates hashed longs seeded by key; the count is key clamped to [0, 64].
     */
    public List<Long> generateLongs(int key) {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x24475243;
        int l = 608653891;
        List<Long> out = new ArrayList<>();
        // Negative keys produce no values and keys above 64 produce 64: key -5 gives 0, key 100
        // gives 64. The same key also seeds x.
        int n = Math.min(64, Math.max(0, key));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0 and scales l, so the first value uses the largest
            // multiplier.
            int idx = n - 1 - i;
            int rotated = x ^ Integer.rotateLeft(x, x & 0x1f);
            int k = 2;
            do {
                // Two passes; the signed test of y + seed against rotated picks how y is updated.
                if (y + seed > rotated) {
                    y = Integer.rotateLeft(y, seed & 0x1f) - (y ^ rotated);
                } else {
                    y ^= (l + k) * 77 - y * l;
                }
            } while (--k > 0);
            x = rotated + rotated * y;
            int scaled = l + l * idx;
            l = seed + scaled - (scaled >>> (x & 0x1f));
            // Three rounds alternate between x and l, each reading the other's latest value.
            for (int r = 0; r < 3; r++) {
                x -= l ^ l ^ (l + idx) * 993;
                l += l * y + Integer.rotateLeft(x, x & 0x1f);
            }
            // Values are appended in generation order, packed with l as the low word.
            out.add((long) (Integer.rotateLeft(l, 15) - y ^ x) << 32 ^ l & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the input string into tokens when the low three hash bits are 0.
     */
    public List<String> splitByMask(String str) {
        int x = seed;
        int l = Integer.reverseBytes(x) ^ 0x244751dc;
        int mix = 608653788;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // + binds before ^, so t is l ^ ((mix + mix) ^ (x + l)).
            int t = l ^ (mix + mix ^ x + l);
            x ^= x ^ t;
            mix += Integer.rotateLeft(mix, t & 0x1f) - ((x | t) ^ x & 0x12f);
            int k = 2;
            do {
                x += (x | t) ^ x & 0x2d3;
                // Two passes, with k = 2 and then k = 1 in the multiplier.
                t -= (mix + k) * 431 + (x + x);
            } while (--k > 0);
            // The character enters only through this xor with t, which then drives l.
            int folded = t ^ c;
            l = folded ^ (mix ^ x) - folded * folded;
            sb.append(c);
            // A boundary occurs when the low three bits of the mixed value are all zero; the
            // current character ends the token.
            if (((Integer.rotateLeft(mix, 12) - l ^ x) & 7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Integer mixer with a branch on the keyed state and a final rotate.
     */
    public int finalizeInt(int key) {
        int x = seed ^ key;
        Integer.bitCount(x);
        int y = Integer.bitCount(seed) ^ x;
        int l = 608653719;
        // t offsets the keyed x by y minus a term built only from constants.
        int t = x + (y - (Integer.reverse(608653719) ^ 0x24475197));
        int pos = t & 0x1f;
        // The constant is rotated by pos = t & 31, so the case depends only on t's low five bits.
        // Case 2 rebuilds l from the key's low bits, case 3 rewrites t, and cases 0 and 1 change
        // neither.
        switch (Integer.rotateRight(608653719, pos) & 3) {
            case 0: Integer.rotateLeft(t, pos); break;
            case 2: l = 608653719 + (608653719 << (key & 0x1f)); break;
            case 3: {
                int swapped = Integer.reverseBytes(608653719) ^ t;
                t = Integer.rotateRight(608653719, pos) ^ swapped;
                break;
            }
            default: break;
        }
        int k = 2;
        do {
            if (l * l <= 23) {
                Integer.rotateLeft(l, seed & 0x1f);
            }
        } while (--k > 0);
        // l is either the starting constant or the case-2 value, and it is combined with seed
        // before being added to t.
        int sum = t + (seed ^ l);
        int low = Integer.lowestOneBit(l) ^ sum;
        // Returns low xored with sum and with a rotation by 13 of l plus l rotated by seed's low
        // bits.
        return low ^ (sum ^ Integer.rotateLeft(l + (Integer.rotateRight(l, seed & 0x1f) ^ (low ^ low)), 13));
    }

    /**
     * Counts occurrences of hash-suffixed trimmed strings across up to 32 strings.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed;
        int mix = Integer.bitCount(x) ^ 0x24475088;
        int l = 608653448;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null elements hash as 0 and are counted under an empty trimmed string.
            int hs = (s == null) ? 0 : s.hashCode();
            int base = x + (x * l + (mix << (mix & 0x1f)));
            int spread = base + (Integer.rotateRight(base, base & 0x1f) + ((base | l) ^ base & 0x6c));
            l += seed ^ mix;
            mix = (mix + spread) * 921;
            // The comparison with the element's String.hashCode chooses between two updates of x
            // and mix.
            if ((Integer.lowestOneBit(l) ^ spread) == hs) {
                x = seed * mix;
                mix = mix * l - (Integer.reverseBytes(l) ^ x);
            } else {
                x = spread + (mix >>> (mix & 0x1f));
            }
            String trimmed = (s == null) ? "" : s.trim();
            // The suffix is the hex form of a value from 0 to 31, one or two digits: 26 becomes
            // "1a", so " ab " with that suffix becomes "ab1a".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(l, 28) - mix ^ x) & 0x1f);
            Integer c = out.get(key);
            // Repeated keys increment their count, and LinkedHashMap keeps keys in order of first
            // appearance.
            out.put(key, (c == null ? 1 : c + 1));
        }
        return out;
    }

    /**
     * Splits a string into chunks; flushed when the low two hash bits are 0.
     */
    public List<String> splitWords(String str) {
        int x = seed;
        int l = Integer.reverse(x) ^ 0x24475039;
        int mix = 608653369;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int pos = ch & 0x1f;
            // pos is the character's low five bits; t subtracts from x the rotated l xored with
            // (mix + ch) * 993.
            int t = x - (Integer.rotateLeft(l, pos) ^ (mix + ch) * 993);
            int k = 2;
            do {
                // Two passes. The test clears the 0x23c bits of t and compares the result with l
                // as signed ints.
                if (((t | t) ^ t & 0x23c) >= l) {
                    mix -= t ^ t ^ Integer.rotateRight(t, pos);
                } else {
                    l = (l + l) * 725;
                }
            } while (--k > 0);
            // - binds before ^, so next is t ^ (l - seed - rotateRight(t, seed & 31)).
            int next = t ^ l - seed - Integer.rotateRight(t, seed & 0x1f);
            l -= (Integer.bitCount(mix) ^ l) - (l - next);
            x = next - ((next >> (l & 0x1f)) - ((mix | l) ^ mix & 0x20e));
            sb.append(ch);
            // A boundary occurs when the low two bits are zero; the current character closes the
            // chunk.
            if (((Integer.rotateLeft(mix, 5) + l ^ x) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the reversed string keyed by key; returns the rolling state.
     */
    public int hashStringSeeded(String str, int key) {
        int x = key ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x24475073;
        int hash = 608653427;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reversed scan of the first 64 characters, as in charSlotCounts.
            char c = str.charAt(n - 1 - i);
            int t = x - x - (hash + x) * 333;
            // The character enters y twice: through the masked x | c term and through (y + c) *
            // 143.
            y -= ((x | c) ^ x & 0x218) + (y + c) * 143;
            hash = (y >> (t & 0x1f) ^ t) - y;
            // Unsigned shift by the character's low five bits; characters such as space (32) shift
            // by 0 and leave x unchanged.
            x >>>= c & 0x1f;
            if (y - y != 19) {
                // Mixes hash's top set bit and the shifted x into y for the next character.
                y ^= Integer.highestOneBit(hash) ^ x;
            } else {
                x += (x ^ x) - Integer.rotateLeft(hash, y & 0x1f);
            }
        }
        // Returns hash rotated by 8, xored with x and y.
        return Integer.rotateLeft(hash, 8) ^ x ^ y;
    }

    /**
     * One-shot int mixer with combined bit-ops; returns the mixed result.
     */
    public int mixSingle(int key) {
        int x = seed ^ key;
        int y = Integer.reverseBytes(x) ^ 0x24474f94;
        // - binds before ^, so hash is the constant xored with ((seed | y) ^ (y & 0x67)) - (x -
        // key).
        int hash = 0x24474f94 ^ ((seed | y) ^ y & 0x67) - (x - key);
        int sum = hash + x;
        // 169 is 1 modulo 4, so (sum * 169) & 3 equals sum & 3: sum = 6 gives 1014 & 3 = 2, the
        // default case.
        switch (sum * 169 & 3) {
            case 0: x = y << (y & 0x1f); break;
            case 1: x ^= sum * 959; break;
            default: break;
        }
        // Operator precedence reduces this to 2 * hash + key - x, with wrapping.
        int rv = x ^ x ^ hash + (hash - x + (key + x)) - x;
        Integer.reverse(x);
        // Returns rv xored with x and with a rotation by 22 of (byte-reversed seed ^ rv) - rv * x.
        return rv ^ (x ^ Integer.rotateLeft((Integer.reverseBytes(seed) ^ rv) - rv * x, 22));
    }

    /**
     * Combines two ints with branchy mixing and a final rotate.
     */
    public int combineMix(int a, int b) {
        int x = b ^ a ^ seed;
        int hash = Integer.reverseBytes(x) ^ 0x244752e3;
        int acc = x ^ hash;
        int diff = acc - (acc + 608654051);
        int sum = 608654051 + hash + (Integer.reverseBytes(608654051) ^ diff);
        // folded xors sum with its own bit count and with diff.
        int folded = Integer.bitCount(sum) ^ diff ^ sum;
        int pos = a & 0x1f;
        int h;
        // Compares folded rotated by a's low five bits with hash to choose how h is built; only
        // the first branch also updates diff.
        if (Integer.rotateRight(folded, pos) != hash) {
            h = folded ^ folded + diff;
            diff ^= seed * diff ^ Integer.rotateLeft(h, pos);
        } else {
            h = folded - ((hash + hash) * 261 - Integer.rotateLeft(hash, pos));
        }
        int branch = Integer.rotateLeft(h, pos) & 3;
        // Chooses on the low two bits of h rotated by pos: 0 gives diff - diff * hash, 1 gives
        // diff + (diff + diff) * 465, and 2 or 3 give diff + seed + diff + (h << (h & 31)).
        int out = branch != 0 ? diff + (branch != 1 ? seed + diff + (h << (h & 0x1f)) : (diff + diff) * 465) : diff - diff * hash;
        // Returns rotateLeft(h, 19) ^ out ^ hash.
        return Integer.rotateLeft(h, 19) ^ out ^ hash;
    }

    /**
     * Transforms up to 32 ints through a 2-round inner loop.
     */
    public int[] transformInts(int[] arr) {
        int x = seed;
        int mix = Integer.reverseBytes(x) ^ 0x244751a0;
        int shift = 608653728;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            // t starts from x plus the wrapping product of shift and mix, both carried from the
            // previous element.
            int t = x + shift * mix;
            int j = 2;
            // j = 2 runs the body twice; each pass lowers t by mix's unsigned shift and rebuilds
            // shift from t.
            while (j-- > 0) {
                t -= mix >>> (shift & 0x1f);
                shift ^= t - shift + ((mix | mix) ^ mix & 0x220);
            }
            int folded = mix + (shift + t - ((shift | t) ^ shift & 0xc7));
            // shift is multiplied by seed once per element and carries over to the next.
            shift *= seed;
            mix = folded - ((folded + t) * 265 - shift * shift);
            x = t ^ (mix ^ shift);
            // The output is (rotateLeft(shift, 13) - mix) ^ x.
            out[i] = Integer.rotateLeft(shift, 13) - mix ^ x;
        }
        return out;
    }

    /**
     * Produces one printable ASCII character (space ... '_') per input character.
     */
    public String encodePrintable(String str) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x244751cb;
        int l = 608653771;
        if (str == null) str = "";
        // Output length equals the processed length, at most 64; null or empty input gives an
        // empty string.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            // cand takes y | x, clears within the mask 0x141 the bits set in y, and subtracts x ^
            // y.
            int cand = ((y | x) ^ y & 0x141) - (x ^ y);
            if (Integer.rotateLeft(cand, l & 0x1f) >= cand) {
                Integer.reverseBytes(y);
            }
            // l becomes y rotated by seed's low bits, replacing its previous value.
            l = Integer.rotateLeft(y, seed & 0x1f);
            x = (cand ^ cand) - (y + y) * 173;
            int k = 3;
            do {
                // Three passes; - binds before ^, so y is (y - (y - l)) ^ l.
                y = y - (y - l) ^ l;
            } while (--k > 0);
            // The low six bits give 0 to 63, shifted to codes 32 to 95, space through '_': 33 maps
            // to 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(l, 20) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each double by a hash-derived factor and divides by a hash-derived bias.
     */
    public double[] scaleDoubles(double[] src) {
        int x = seed;
        int mix = Integer.reverse(x) ^ 0x24474fd6;
        int acc = 608653270;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern, so values that differ only in
            // high bits share v: 1.0 and 2.0 both give 0.
            int v = (int) Double.doubleToLongBits(src[i]);
            x ^= Integer.rotateLeft(mix, x & 0x1f) - (acc ^ Integer.bitCount(acc));
            int offset = mix - seed;
            int t = mix - ((Integer.reverseBytes(v) ^ mix) - (x + offset));
            int tmp = t & 0x3c8 ^ (t | t);
            // Checks whether tmp xored with seed equals 17; in every other case acc is rebuilt
            // from v and offset by subtraction.
            if ((tmp ^ seed) == 17) {
                tmp ^= seed;
                acc = offset + (v + offset) * 705;
            } else {
                acc = offset - (v ^ offset);
            }
            mix = tmp - x - Integer.rotateLeft(x, tmp & 0x1f);
            // Multiplies by a factor of 1 to 128 from the low seven bits and divides by |mix| + 1,
            // which is at least 1. Widening to double before Math.abs keeps Integer.MIN_VALUE
            // positive (2147483648). With factor bits 0 and mix 0 the value comes back unchanged,
            // and NaN and infinities pass through the arithmetic.
            out[i] = src[i] * (((Integer.rotateLeft(acc, 9) - mix ^ x) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Selection sort by per-element hash; returns the hashes sorted, descending if requested.
     */
    public int[] selectionSortIntsOrdered(int[] values, boolean descending) {
        int acc = Integer.reverseBytes(seed) ^ 0x24474f68;
        int x = 608653160;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            // t adds acc, shifted right unsigned by seed's low bits, to (acc + x) * 841.
            int t = (acc >>> (seed & 0x1f)) + (acc + x) * 841;
            int pos = t & 0x1f;
            int rotated = x + (Integer.rotateRight(x, pos) - (x + x) * 45);
            int scaled = seed * rotated;
            x = rotated ^ ((scaled | t) ^ scaled & 0x362);
            int k = 4;
            // k = 4 with a post-decrement test runs four passes.
            while (k-- > 0) {
                x ^= (x | t) ^ x & 0x389;
                scaled ^= scaled - t + ((x | x) ^ x & 0xdb);
            }
            int sum = x + scaled;
            acc = scaled + (sum + sum);
            // Precedence groups this as (t ^ (seed + acc - rotateRight(x, pos))) ^ (rotateLeft(x,
            // 19) + acc).
            out[i] = t ^ seed + acc - Integer.rotateRight(x, pos) ^ Integer.rotateLeft(x, 19) + acc;
        }
        // Same selection sort as selectionSortInts, applied to the hashes in out.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the string into chunks using 3-iteration inner mixing per char.
     */
    public List<String> splitSegments(String str) {
        int x = seed;
        int mix = Integer.reverse(x) ^ 0x2447531b;
        int hash = 608654107;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int k = 3;
            // Three passes scramble hash with mix, and lower x by hash rotated by its own low
            // bits.
            while (k-- > 0) {
                hash = (hash + mix) * 533 ^ (Integer.lowestOneBit(seed) ^ hash);
                x -= Integer.rotateRight(hash, hash & 0x1f);
            }
            int doubled = x + x;
            int t = mix - (x >>> (hash & 0x1f) ^ doubled);
            int v = Integer.rotateRight(x, t & 0x1f) ^ (t ^ hash);
            hash = Integer.rotateLeft(hash, seed & 0x1f) ^ doubled;
            int w = v ^ hash + hash - (hash + v) * 429;
            // Signed comparison of the wrapping product hash * seed with w; only the else branch
            // feeds the character into mix.
            if (hash * seed >= w) {
                mix = (Integer.highestOneBit(seed) ^ hash) + Integer.rotateLeft(w, seed & 0x1f);
                x += ((hash | mix) ^ hash & 0x243) - (x + hash) * 215;
            } else {
                mix = hash ^ ch;
            }
            sb.append(ch);
            // A boundary occurs when the low two bits are zero; the appended character ends the
            // chunk.
            if (((Integer.rotateLeft(hash, 2) + mix ^ x) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies a string map, keying each value by prefix, original key and a hash suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = Integer.reverseBytes(seed) ^ 0x2447522c;
        int acc = 608653868;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; the input map is only read.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is handled like the text
            // "null".
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // Shift and - bind before ^, so hash is seed * acc + ((acc << (acc & 31)) ^ (acc -
            // hk)).
            int hash = seed * acc + (acc << (acc & 0x1f) ^ acc - hk);
            acc ^= (mix | hk) ^ mix & 0x95;
            int pos = hk & 0x1f;
            // The case comes from hash rotated right by the key hash's low five bits. Cases 0 and
            // 1 change hash, and cases 2 and 3 change acc.
            switch (Integer.rotateRight(hash, pos) & 3) {
                case 0:
                    hash += (mix + seed) * 617 - seed * mix;
                    break;
                case 1:
                    hash ^= seed ^ acc;
                    break;
                case 2:
                    acc -= mix - acc;
                    break;
                default:
                    acc += Integer.rotateRight(mix, pos) ^ (Integer.highestOneBit(seed) ^ acc);
                    break;
            }
            // The new key is the prefix, the original key and a hex suffix. acc carries across
            // entries, so the suffix depends on iteration order.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ hash);
            // Values also go through String.valueOf. If two entries build the same new key, the
            // later put replaces the earlier value.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Linear search; returns the last index whose hash equals key, or -1.
     */
    public int searchIndex(int[] arr, int key) {
        int x = seed ^ key;
        int mix = Integer.reverseBytes(x) ^ 0x24475205;
        int y = 608653829;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            int k = 4;
            // Four rounds; the element's low five bits set the left shift of mix.
            while (k-- > 0) {
                x -= (mix << (item & 0x1f)) + (x >>> (x & 0x1f));
                mix ^= Integer.lowestOneBit(mix) ^ y;
            }
            int t = mix + ((seed | mix) ^ mix & 0x358 ^ x >> (item & 0x1f));
            y = (t | x) ^ t & 0x28;
            // Precedence gives t ^ (item * t - (x + y)); the element is multiplied into the state
            // here.
            int folded = t ^ item * t - (x + y);
            mix = folded ^ x + folded;
            // The loop continues after a match, so the last matching index wins; -1 if none.
            if ((Integer.rotateLeft(y, 23) - mix ^ x) == key) found = i;
        }
        return found;
    }

    /**
     * Scales each double by a hash-derived factor using 3 inner rounds of mixing.
     */
    public double[] normalizeDoubles(double[] values) {
        int m = seed;
        int x = Integer.reverseBytes(m) ^ 0x24475077;
        int mix = 608653431;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the IEEE 754 pattern, as in scaleDoubles.
            int l = (int) Double.doubleToLongBits(values[i]);
            int k = 3;
            do {
                // Three passes; << binds before ^, so t is mix ^ (x << (mix & 31)).
                int t = mix ^ x << (mix & 0x1f);
                mix = t ^ t * seed;
            } while (--k > 0);
            int l2 = x ^ (m + l) * 547 + ((seed | mix) ^ mix & 0x199);
            int pos = m & 0x1f;
            mix += Integer.rotateRight(l2, pos) ^ m >> (l2 & 0x1f);
            x = l2 + ((l2 + l2) * 609 - (m - l)) + mix + Integer.rotateLeft(mix, pos);
            // The factor is 1 to 128 from the low seven bits of the mixed value. The divisor is
            // |x| + 1, taken in double so Integer.MIN_VALUE stays positive.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 20) + x ^ m) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose composite hash equals key, or -1.
     */
    public int findIndexByMix(int[] arr, int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x2447515b;
        int c = 608653659;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            int t = (seed ^ a) - (a >> (b & 0x1f));
            // The element sets the rotation of a, and c squared is subtracted with wrapping.
            a -= c * c - Integer.rotateLeft(a, item & 0x1f);
            int d = a + t;
            c = d * 635 ^ (item ^ t);
            // Signed comparison of d with the new c picks whether a is reduced and how b is
            // rebuilt.
            if (d >= c) {
                a -= (c | a) ^ c & 0x1b0;
                b = t + c;
            } else {
                b = t - (c - c + ((a | c) ^ a & 0x2a4));
            }
            // The last match wins; -1 when there is none.
            if ((Integer.rotateLeft(c, 8) - b ^ a) == key) found = i;
        }
        return found;
    }

    /**
     * Bit-level fold mixing of a single int; returns the mixed value.
     */
    public int mixInt(int key) {
        int x = seed ^ key;
        // This local salt shadows the field of the same name.
        int salt = Integer.reverseBytes(x) ^ 0x24475318;
        int mix = 608654104;
        int n = 2;
        do {
            // Two rounds, each rotating right by salt's low five bits; + binds before ^ inside.
            mix = Integer.rotateRight(mix ^ x * salt + (Integer.highestOneBit(seed) ^ mix), salt & 0x1f);
        } while (--n > 0);
        // The product wraps; key is multiplied in here and xored in below.
        int product = mix * key;
        int diff = mix - (Integer.rotateRight(mix, seed & 0x1f) + (product ^ key));
        int folded = product ^ Integer.bitCount(seed) ^ diff;
        int sum = folded + ((seed + folded) * 681 - (salt ^ key));
        return Integer.bitCount(key) ^ salt ^ Integer.rotateLeft(sum, 10) ^ salt;
    }

    /**
     * Counts occurrences of hash-suffixed trimmed strings across up to 32 strings.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int m = seed;
        int hash = Integer.bitCount(m) ^ 0x244752e2;
        int x = 608654050;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = (s == null) ? 0 : s.hashCode();
            int k = 2;
            // k is 2 then 1, so the first pass multiplies (hash - (m - x)) by 2 and the second by
            // 1.
            do {
                hash = (hash - (m - x)) * k;
            } while (--k > 0);
            // The element's hashCode enters m through (hash + hs) * 55.
            m += (hash + hs) * 55;
            int t = hash - (((hs | hash) ^ hash & 0x214) + Integer.rotateLeft(hash, seed & 0x1f));
            x = (x + t) * 405 + ((seed | x) ^ x & 0x11a);
            hash = m << ((t ^ x - x) & 0x1f);
            String base = (s == null) ? "" : s.trim();
            // Trimmed text plus a one- or two-digit hex suffix from a value from 0 to 31; null
            // elements use an empty base.
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 4) ^ m ^ hash) & 0x1f);
            Integer c = out.get(key);
            // Counts repeats in first-seen order, as in countStrings.
            out.put(key, (c == null ? 1 : c + 1));
        }
        return out;
    }

    /**
     * Euclid's algorithm over hash-offset magnitudes; returns the gcd xored with a hash.
     */
    public long combineGcd(int a, int b) {
        int p = a ^ b ^ seed;
        int s = Integer.bitCount(p) ^ 0x244751af;
        int hash = 608653743;
        int t = (p + s) * 983;
        int loops = 4;
        // t is fixed in this loop, so hash drops by t * t, with wrapping, in each of the four
        // rounds.
        while (loops-- > 0) {
            s ^= t >> (t & 0x1f);
            hash -= t * t;
        }
        int mix = t ^ (hash + a) * 31 + (s - t);
        // The case comes from s rotated right by its own low bits; case 0 changes hash and the
        // others change mix.
        switch (Integer.rotateRight(s, s & 0x1f) & 3) {
            case 0:
                hash += hash - mix - (s << (hash & 0x1f));
                break;
            case 1:
                mix -= (mix + a) * 697;
                break;
            default:
                mix = s << (seed & 0x1f) ^ hash + hash;
                break;
        }
        int folded = mix + ((hash ^ mix) + (hash - hash));
        // Widening to long before Math.abs avoids overflow: a = Integer.MIN_VALUE gives
        // 2147483648. Adding 1 to 256 from the hash keeps both operands at least 1.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid by repeated remainder: x = 12, y = 8 becomes (8, 4), then (4, 0), and returns 4
        // combined with the hash.
        while (true) {
            long tempX = x;
            x = y;
            if (x == 0L) {
                // + binds before ^, so the int mask is folded ^ (rotateLeft(hash, 21) + s). It is
                // sign-extended to long, so a negative mask also flips the high 32 bits.
                return tempX ^ (folded ^ Integer.rotateLeft(hash, 21) + s);
            }
            y = tempX % x;
        }
    }

    /**
     * Mixes key through HashMixer8, then folds in seed-based transforms.
     */
    public int mixExternal(int key) {
        // A new HashMixer8 is built on each call, and its mixInt3 result is xored with seed before
        // the local mixing.
        int x = new HashMixer8().mixInt3(key) ^ seed;
        Integer.reverse(x);
        int mix = x ^ x;
        int tmp = x - x ^ mix;
        int bias = (Integer.reverseBytes(x) ^ tmp) - (tmp * tmp + (x - seed)) + (tmp << (tmp & 0x1f));
        // Four passes, each rotating x by the current tmp's low five bits.
        for (int i = 0; i < 4; i++) {
            tmp -= mix - Integer.rotateLeft(x, tmp & 0x1f);
        }
        int hash = x + tmp;
        // - binds before ^, so the result is x ^ (rotateLeft(...) - bias).
        return x ^ Integer.rotateLeft(tmp - (hash * 613 + hash), 25) - bias;
    }

    /**
     * Buckets by mod 8 of a mixed hash; returns bucket -> values.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
        int s = seed;
        int mix = Integer.bitCount(s) ^ 0x2447531e;
        int hash = 608654110;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int t = s ^ (s << (seed & 0x1f)) + (mix - seed);
            Integer.rotateLeft(mix, item & 0x1f);
            Integer.reverseBytes(mix);
            for (int r = 0; r < 3; r++) {
                // Three passes. t and mix stay fixed here, and hash rotates by mix's low bits.
                hash ^= Integer.rotateLeft(hash, mix & 0x1f) - (t - seed);
            }
            for (int r = 0; r < 2; r++) {
                int product = seed * t;
                // Two rounds rebuild t from reversed mix and seed * t, and hash absorbs t's bit
                // count and its own unsigned shift.
                t = (t ^ Integer.reverse(mix)) + product;
                hash = (hash ^ Integer.bitCount(t)) + (hash >>> (mix & 0x1f));
            }
            s = t + (((t | item) ^ t & 0x52) + (hash - t));
            hash = mix << (hash & 0x1f);
            // Buckets 0 to 7 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(hash, 4) + mix ^ s) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists hold item ^ mix, not the inputs.
            list.add(item ^ mix);
        }
        return map;
    }

    /**
     * Loop mixing rounds; returns final mixed value.
     */
    public int mixLoop(int key) {
        int x = seed ^ key;
        int acc = Integer.reverse(x) ^ 0x244750f5;
        // acc * 608653557 wraps; hash is x minus that product with the key's bit count xored with
        // acc added back.
        int hash = x - (acc * 608653557 - (Integer.bitCount(key) ^ acc));
        int tail = acc + (Integer.rotateRight(608653557, acc & 0x1f) + (seed ^ hash))
                + ((key | 0x244750f5) ^ 0x75 ^ (608653557 + hash) * 123);
        int sum = 608653557 + (hash + tail + ((0x244750f5 | hash) ^ 0x40));
        int rounds = 2;
        // sum and tail stay fixed, so each of the two rounds changes hash by the same amount.
        while (rounds-- > 0) {
            hash = hash - (sum - tail ^ (tail + tail) * 567) + (sum ^ tail);
        }
        // Returns rotateLeft(sum, 24) ^ hash ^ tail.
        return Integer.rotateLeft(sum, 24) ^ hash ^ tail;
    }

    /**
     * Buckets values into sorted tree buckets mod 10 via mixed hash.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int m = seed;
        int hash = Integer.reverse(m) ^ 0x2447511a;
        int acc = 608653594;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order, unlike the insertion-ordered maps of the
        // other bucket methods.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited from last to first.
            int item = arr[n - 1 - i];
            int t = hash + (hash + hash ^ ((acc | m) ^ acc & 0x1de));
            int h2 = t ^ t + m;
            acc += Integer.bitCount(h2) ^ m;
            m -= (h2 >>> (acc & 0x1f)) + (h2 + acc) * 839;
            hash = h2 + ((m + item) * 987 + (acc - acc));
            int j = 3;
            while (j-- > 0) {
                // Three passes. The signed, wrapping test of acc - hash against acc chooses
                // whether hash or acc is multiplied.
                if (acc - hash > acc) {
                    hash ^= hash * acc;
                } else {
                    acc -= hash * acc;
                }
            }
            // Keys 0 to 9 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(acc, 2) + hash ^ m) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists hold item ^ hash.
            list.add(item ^ hash);
        }
        return map;
    }

    /**
     * Buckets values into 7 buckets via a mixed hash.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] arr) {
        int m = seed;
        int acc = Integer.reverse(m) ^ 0x244752d9;
        int hash = 608654041;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            for (int j = 0; j < 2; j++) {
                // Two passes. The wrapping product (m + seed) * 25 against m picks how hash
                // changes; m is not changed in this loop, so both passes take the same branch.
                if ((m + seed) * 25 <= m) {
                    hash -= Integer.rotateLeft(m, seed & 0x1f) ^ Integer.rotateRight(m, acc & 0x1f);
                } else {
                    hash ^= Integer.bitCount(m) ^ hash ^ hash + hash;
                }
            }
            int pos = m & 0x1f;
            int t = acc + (Integer.rotateRight(m, pos) ^ acc - item);
            // + binds before &, so the case is (2 * m) & 3, which is 0 for even m and 2 for odd m.
            switch (m + m & 3) {
                case 0:
                    t -= (t + item) * 757;
                    break;
                case 1:
                    hash ^= (Integer.lowestOneBit(m) ^ t) - (Integer.lowestOneBit(hash) ^ m);
                    break;
                case 2:
                    m ^= Integer.bitCount(m) ^ hash;
                    break;
                default:
                    m ^= (hash >> pos) + (m >>> (seed & 0x1f));
                    break;
            }
            acc = t ^ (Integer.reverseBytes(hash) ^ m ^ m << (t & 0x1f));
            m -= acc + hash + (m >>> (m & 0x1f));
            hash ^= (m | item) ^ m & 0x59;
            // Buckets 0 to 6 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(hash, 25) + acc ^ m) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists hold item ^ acc.
            list.add(item ^ acc);
        }
        return map;
    }

    /**
     * Splits a string into chunks; a boundary occurs when the low hash bit is 0.
     */
    public List<String> splitOnParity(String str) {
        int m = seed;
        int acc = Integer.reverseBytes(m) ^ 0x24475035;
        int hash = 608653365;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = m + ((m | acc) ^ m & 0x2ab ^ hash >> (seed & 0x1f));
            int j = 4;
            // Four passes update acc and t together.
            while (j-- > 0) {
                acc += (Integer.reverseBytes(t) ^ hash) - ((t | acc) ^ acc & 0x272);
                t = (seed + hash) * 893 ^ ((acc | hash) ^ acc & 0x1c3);
            }
            int folded = acc ^ ((seed | hash) ^ hash & 0x3dc ^ (Integer.reverse(hash) ^ acc));
            acc = folded + ((seed + folded) * 157 + (t + folded) * 325);
            j = 3;
            // Three passes with j = 3, 2, 1. The signed test of acc shifted right by hash's low
            // bits against acc picks whether hash or t changes.
            do {
                if (acc >> (hash & 0x1f) >= acc) {
                    hash = (acc << (acc & 0x1f)) + (hash >>> (seed & 0x1f));
                } else {
                    t ^= Integer.rotateLeft(hash, seed & 0x1f) - (acc + j);
                }
            } while (--j > 0);
            m = t - (t + acc) * 341;
            sb.append(ch);
            // Only bit 0 decides the boundary; the current character ends the chunk.
            if (((Integer.rotateLeft(hash, 5) ^ m ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes up to 32 values and insertion-sorts the hashes, descending if requested.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int s = seed;
        int mix = Integer.bitCount(s) ^ 0x24475090;
        int acc = 608653456;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = values[i];
            int t = mix - (s + acc) * 115;
            int step = acc + (acc - seed);
            // Signed comparison of the wrapping sum step + t with the element picks the update.
            if (step + t <= item) {
                // Expands to s ^ lowestOneBit(item) ^ s ^ (s + step), which reduces to
                // lowestOneBit(item) ^ (s + step).
                s ^= Integer.lowestOneBit(item) ^ s ^ s + step;
                acc = step - (step ^ s);
            } else {
                acc = step + (Integer.rotateLeft(s, t & 0x1f) - (step - t));
            }
            int folded = (t & 0x116 ^ (t | t)) - s * s;
            mix = folded - (acc - folded);
            // out holds hashes, not inputs.
            out[i] = Integer.rotateLeft(acc, 17) ^ s ^ mix;
        }
        // Insertion sort: each entry is held in current while larger ones, or smaller ones when
        // descending, shift right one place. The strict comparisons keep equal values in their
        // original order.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Hashes a string and returns how often each of 7 slots was hit.
     */
    public int[] charHistogram(String str) {
        int s = seed;
        int mix = Integer.reverse(s) ^ 0x24474fc6;
        int acc = 608653254;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            // t is s plus the wrapping product mix * acc.
            int t = s + mix * acc;
            acc = ((seed | mix) ^ mix & 0x33c) + (t & 0x1fd ^ (acc | t));
            for (int k = 0; k < 3; k++) {
                Integer.rotateLeft(acc, mix & 0x1f);
            }
            // s is acc without its top set bit, plus mix xored with its own bit count.
            s = (Integer.highestOneBit(acc) ^ acc) + (Integer.bitCount(mix) ^ mix);
            // Seven slots, indices 0 to 6 after the sign bit is cleared, each hit weighted 1 to 4.
            counts[((Integer.rotateLeft(acc, 18) + mix ^ s) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes a grid of up to 16x16 cells, walking each row backwards; returns a 64-bit hash.
     */
    public long hashGridReversed(int[][] grid) {
        int s = seed;
        int mix = Integer.reverseBytes(s) ^ 0x24475104;
        int acc = 608653572;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the capped width: a 20-element row is read
                // from index 15 down to 0.
                int val = grid[r][cols - 1 - c];
                s -= acc * acc + (s << (s & 0x1f));
                int k = 3;
                // Three passes. acc xors with its byte reversal and with seed ^ acc, and s drops
                // by (acc + k) * 339.
                do {
                    int keyed = seed ^ acc;
                    acc = acc ^ Integer.reverseBytes(acc) ^ keyed;
                    s -= (acc + k) * 339;
                } while (--k > 0);
                acc -= mix - seed;
                mix = Integer.lowestOneBit(seed) ^ acc;
                // Three passes add seed * mix to s and xor acc + j into mix.
                for (int j = 0; j < 3; j++) {
                    s += seed * mix;
                    mix ^= acc + j;
                }
            }
        }
        // Packed with acc as the low word.
        return (long) (Integer.rotateLeft(acc, 15) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a grid of up to 16x16 cells into a single long.
     */
    public long hashCells(int[][] grid) {
        int s = seed;
        int mix = Integer.reverse(s) ^ 0x24474fe8;
        int acc = 608653288;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                // The cell enters through its lowest set bit here and through the shift below.
                int diff = s - (acc - s - (Integer.lowestOneBit(val) ^ mix));
                // spread adds diff shifted left by the cell's low five bits.
                int spread = diff + (diff << (val & 0x1f));
                int rotated = Integer.rotateRight(spread, seed & 0x1f);
                int k = 4;
                while (k-- > 0) {
                    // Four passes. When rotating spread by seed's low bits leaves it unchanged, as
                    // with a distance of 0, the second formula rebuilds it from mix.
                    if (Integer.rotateLeft(spread, seed & 0x1f) != spread) {
                        spread -= rotated + spread;
                    } else {
                        spread = (Integer.bitCount(spread) ^ mix) - ((spread | mix) ^ mix & 0x21b);
                    }
                }
                // s is rotated right by its own low five bits.
                s = Integer.rotateRight(rotated, rotated & 0x1f);
                int sum = rotated + ((mix << (mix & 0x1f)) - rotated * mix);
                acc = sum - (sum ^ s) - (s ^ s ^ seed + s);
            }
        }
        // Packed with acc as the low word.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Euclid's algorithm over hash-offset magnitudes; returns the gcd xored with a hash.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x24474f85;
        int acc = 608653189;
        int k = 3;
        while (k-- > 0) {
            // x - x is 0, so this tests x == 0. x does not change in this loop, so all three
            // passes take the same branch.
            if (x - x == x) {
                mix ^= (acc | a) ^ acc & 0x167;
            } else {
                acc -= mix * x;
            }
        }
        int square = acc * acc + (x << (acc & 0x1f));
        int diff = mix - (square + a);
        // The case comes from ((x | a) ^ (x & 0x209)) & 3; each case changes one of square, diff
        // or x.
        switch (((x | a) ^ x & 0x209) & 3) {
            case 0:
                square -= seed ^ diff ^ diff * seed;
                break;
            case 1:
                diff = (x + a) * 737 + (Integer.bitCount(x) ^ square);
                break;
            case 2:
                x += (seed + diff) * 155 ^ Integer.rotateLeft(square, diff & 0x1f);
                break;
            default:
                diff = (diff ^ Integer.lowestOneBit(x)) + (square + x) * 331;
                break;
        }
        int shifted = x + (x >> (diff & 0x1f));
        int rotated = Integer.rotateRight(diff, square & 0x1f);
        // Both Euclid operands start at |value| plus 1 to 256, widened to long before Math.abs.
        long first = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long second = Math.abs((long) b) + (square & 0xff) + 1L;
        // Same remainder loop as combineGcd; returns the gcd xored with a sign-extended int mask.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (shifted ^ Integer.rotateLeft(square, 9) - rotated);
            }
            second = prev % first;
        }
    }

    /**
     * Computes a running hash over the string keyed by key; returns a 32-bit int.
     */
    public int hashStringKeyed(String str, int key) {
        int x = key ^ seed;
        int mix = Integer.bitCount(x) ^ 0x24475250;
        int acc = 608653904;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // lowestOneBit(x) ^ x clears x's lowest set bit, so low is that bit alone: x = 12
            // gives 4, and x = 0 gives 0.
            int low = x - (Integer.lowestOneBit(x) ^ x);
            // low ^ 1 flips bit 0; for low = 4 this adds seed + 4 + 5.
            int base = seed + low + (low ^ 1);
            // + binds before ^, so sum is (mix + c + (base - mix)) ^ acc.
            int sum = mix + c + (base - mix) ^ acc;
            int rotated = Integer.rotateRight(sum, c & 0x1f) ^ base;
            int doubled = rotated + rotated;
            // Compares the doubled value with the character code; the usual path adds a masked mix
            // term to rotated.
            if (doubled != c) {
                rotated += (mix | mix) ^ mix & 0x365;
                acc = rotated ^ c;
            } else {
                acc = sum - doubled * 829;
            }
            // x becomes rotated minus rotated shifted by acc's low bits, which the next character
            // reads.
            x = rotated - (rotated << (acc & 0x1f));
        }
        // Returns (rotateLeft(acc, 8) + mix) ^ x.
        return Integer.rotateLeft(acc, 8) + mix ^ x;
    }
}
