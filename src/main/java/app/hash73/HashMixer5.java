/*
 * Deterministic integer mixing over ints, long arrays, double arrays, strings, 16×16 matrices and
 * key lists, turning each input into hashes, scrambled or sorted int arrays, bucket maps,
 * histograms, encoded text or string chunks. Every method starts from the public seed field plus a
 * method-specific constant and carries a few int accumulators through a loop over the input,
 * folding each element in and packing the final state into the result. No method assigns a field,
 * so calls may come in any order, and results depend on the arguments, seed and, in mixWithHelper,
 * what KeyHasher returns. Inputs are capped at 32 array elements, 64 characters or 16×16 matrix
 * cells, and null arrays or strings are handled as empty.
 */
package app.hash73;

import app.hash57.KeyHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Read by every method below, and public and non-final, so assigning a new value changes the
     * output of all later calls; no method caches anything derived from it.
     */
    public int seed = 859761;
    public final long salt;

    /**
     * Assigns the final salt; seed keeps its field initializer value.
     */
    public HashMixer5() {
        salt = 845584485L;
    }

    /**
     * Returns one int per input element for at most the first 32 elements, so the result length is
     * min(values.length, 32) and null gives an empty array. Each output also depends on acc and
     * state carried over from every earlier element, so reordering the input changes later outputs
     * as well.
     */
    public int[] scrambleInts(int[] values) {
        int acc = this.seed;
        Integer.reverseBytes(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int state = 845584697;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Masking with 0x1f keeps rotation and shift distances in 0..31; the same masking
            // recurs throughout the class.
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int mix = rotated - rotated - (rotated ^ Integer.reverse(rotated));
            // & binds tighter than ^, so the update below adds (state | value) ^ (state & 0x1f5)
            // to acc, and the else path XORs (seed | state) ^ (state & 0x113) into mix.
            if ((Integer.lowestOneBit(state) ^ acc) < acc) {
                acc += (state | value) ^ state & 0x1f5;
            } else {
                mix ^= (this.seed | state) ^ state & 0x113;
            }
            // Three rounds feed state back into itself; tmp >> (acc & 0x1f) is an arithmetic
            // shift, so a negative tmp fills the top bits with ones.
            for (int round = 0; round < 3; round++) {
                int tmp = state + acc - (mix ^ value);
                state = tmp - (Integer.lowestOneBit(round) ^ mix ^ tmp >> (acc & 0x1f));
            }
            int out = Integer.rotateRight(state, value & 0x1f) ^ state - mix;
            // acc is updated before the output is formed, so the element's result uses the
            // post-update accumulator, which is also what the next element starts from.
            acc += (acc | state) ^ acc & 0x1e5;
            result[idx] = out ^ (Integer.rotateLeft(state, 27) ^ acc);
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, first to last, into a 64-bit hash. A null or empty array
     * skips the loop and returns a value built only from the seeded starting state.
     */
    public long hashLongs(long[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 845584832;
        int k = bitCount ^ 0x326699c0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // XORs each long's high half into its low half to get 32 bits; for example
            // 0x0000000500000003L folds to 3 ^ 5 = 6.
            int folded = (int) (value ^ value >>> 32);
            int mix = acc + (h + k);
            int seedValue = this.seed;
            // Subtraction binds tighter than &, so this is (mix - seedValue) & 3, a selector in
            // 0..3 choosing one of the updates below.
            int branch = mix - seedValue & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= k;
                } else if (branch == 2) {
                    mix ^= Integer.rotateRight(mix, seedValue & 0x1f) - (h + h) * 825;
                } else if (branch == 3) {
                    mix += (seedValue + k) * 157 - (Integer.highestOneBit(h) ^ h);
                } else {
                    delta = Integer.reverseBytes(mix) ^ mix;
                    h -= delta;
                }
            } else {
                delta = k - mix + Integer.rotateRight(h, folded & 0x1f);
                h -= delta;
            }
            int tmp = h ^ h * k - (k + mix);
            h = tmp ^ (tmp >>> (tmp & 0x1f)) - this.seed * k;
            acc = mix + (Integer.rotateLeft(mix, folded & 0x1f) + (k ^ k));
            // acc and h do not change inside this loop, so both rounds subtract the same amount
            // and k drops by twice (acc | h) ^ (acc & 0x1dd), wrapping on overflow.
            for (int round = 0; round < 2; round++) {
                k -= (acc | h) ^ acc & 0x1dd;
            }
            // k is replaced outright by a rotation of h, the distance coming from the reduced k.
            k = Integer.rotateRight(h, k & 0x1f);
        }
        // The int cast to long is shifted into the upper 32 bits, pushing its sign extension out,
        // and & binds before ^, so the lower 32 bits are h zero-extended: upper word rotateLeft(h,
        // 6) ^ acc ^ k, lower word h.
        return (long) (Integer.rotateLeft(h, 6) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two ints into a long by taking the greatest common divisor of offset versions of
     * their magnitudes and XORing it with a value mixed from seed and first.
     */
    public long mixPairGcd(int first, int second) {
        int[] shifts = new int[4];
        int mixed = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = reversed ^ 0x3266996f;
        shifts[0] = Integer.rotateRight(845584751, first & 0x1f);
        shifts[1] = (mixed | 0x3266996f) ^ mixed & 0x340;
        shifts[2] = 845584751 * first;
        shifts[3] = reversed;
        // Subtracts four rotations of mixed from acc, each distance taken from the low five bits
        // of one shifts entry.
        for (int idx = 0; idx < 4; idx++) {
            acc -= Integer.rotateLeft(mixed, shifts[idx] & 0x1f);
        }
        int seedValue = this.seed;
        int tmp = acc + seedValue;
        int mix = tmp + ((tmp + 845584751) * 109 + Integer.rotateLeft(tmp, seedValue & 0x1f));
        int offset = this.seed * 845584751 + (845584751 - first);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (offset & 0xff) + 1 makes both operands at least 1, so the
        // loop below always starts on a positive pair and returns a divisor of at least 1.
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (true) {
            // Each pass moves right into left and stores the remainder in right; when left reaches
            // 0, previous holds the gcd. With left 12 and right 8 the pairs go (8, 4), then (4,
            // 0), and 4 is returned.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended before the XOR with the long gcd, so a
                // negative value sets all upper 32 bits; + binds before ^, giving offset ^
                // (rotateLeft(offset, 30) + mix).
                return previous ^ (offset ^ Integer.rotateLeft(offset, 30) + mix);
            }
            right = previous % left;
        }
    }

    /**
     * Hashes at most the first 64 characters, visiting them last to first. key is XORed into the
     * seed to start acc, so the same text hashes differently under different keys, and null text
     * hashes like an empty string, leaving just the starting state.
     */
    public int hashStringSeeded(String text, int key) {
        int acc = key ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 845585161;
        int k = bitCount ^ 0x32669b09;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // length - 1 - idx walks backwards; for "abc" the characters are read as c, b, a.
            char ch = text.charAt(length - 1 - idx);
            int product = this.seed * h;
            int doubled = k + k;
            // Operator order: t1 = acc ^ (product + doubled * 997), and t2 = t1 ^ ((k + t1) -
            // rotateLeft(h, ch & 0x1f)), so the character's low five bits set a rotation distance.
            int t1 = acc ^ product + doubled * 997;
            int t2 = t1 ^ k + t1 - Integer.rotateLeft(h, ch & 0x1f);
            acc = t2 ^ ((k | k) ^ k & 0x2c0) - (Integer.bitCount(this.seed) ^ t2);
            h ^= Integer.highestOneBit(acc) ^ acc ^ doubled;
            int seedValue = this.seed;
            k -= (h + seedValue) * 37 ^ k - h;
            // & binds before ^, and both before the comparison: the test is ((acc | seedValue) ^
            // (acc & 0x38a)) > 31, deciding whether h or k takes the extra update.
            if (((acc | seedValue) ^ acc & 0x38a) > 31) {
                int t3 = h - (seedValue ^ k);
                h = t3 & 0x3b7 ^ (t3 | k);
            } else {
                k -= h ^ acc;
            }
        }
        return Integer.rotateLeft(h, 22) - k ^ acc;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, skipping null rows; within a row the columns
     * are visited from last to first.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = this.seed;
        int h = Integer.reverse(acc) ^ 0x32669a87;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = matrix[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    // cols - 1 - colIdx walks the row backwards; with 3 columns it reads indexes
                    // 2, 1, 0.
                    int cell = matrix[rowIdx][cols - 1 - colIdx];
                    int rotated = Integer.rotateRight(h, this.seed & 0x1f);
                    int seedValue = this.seed;
                    acc = rotated + ((0x32669a87 | seedValue) ^ 0x80);
                    Integer.reverse(seedValue);
                    // Each of the four rounds subtracts a constant plus seed times the current
                    // acc, so every round works on the acc left by the one before.
                    for (int round = 0; round < 4; round++) {
                        acc -= 1691170062 + this.seed * acc;
                    }
                    // An arithmetic right shift of a positive constant, so h starts this step
                    // between 0 and that constant before the two rounds below change it.
                    h = 845585031 >> (acc & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        h -= h - this.seed + Integer.rotateLeft(acc, h & 0x1f);
                    }
                }
            }
        }
        // The upper word mixes h and acc; the lower word is the constant masked to 32 bits.
        return (long) (Integer.rotateLeft(845585031, 17) + h ^ acc) << 32 ^ 845585031 & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) longs: a negative count gives an empty list and counts above
     * 64 give 64 values. count is also XORed into the starting acc and k, so a shorter list need
     * not be a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverseBytes(acc);
        int h = 845585152;
        int k = reversed ^ 0x32669b00;
        List<Long> out = new ArrayList<>();
        int maxLen = Math.min(64, Math.max(0, count));
        for (int i = 0; i < maxLen; i++) {
            // idx counts down from maxLen - 1 to 0 while i counts up, and idx is what enters the
            // mixing.
            int idx = maxLen - 1 - i;
            acc += (h + h) * 405;
            // Parsed as (k * k) & 3, the low two bits of the wrapped square, used as the selector.
            int branch = k * k & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (acc >> (h & 0x1f)) + Integer.rotateRight(h, idx & 0x1f);
                    } else {
                        k = acc + idx;
                    }
                } else {
                    h += acc >> (acc & 0x1f);
                }
            } else {
                acc = k - seed;
            }
            int mix = k - (((h | k) ^ h & 0x186) - (h >> (acc & 0x1f))) ^ h << (seed & 0x1f);
            // The do-while runs twice, with rounds 2 then 1; the test compares ((acc | rounds) ^
            // (acc & 0xa3)) with rounds.
            do {
                if (((acc | rounds) ^ acc & 0xa3) == rounds) {
                    h += Integer.reverseBytes(idx) ^ mix ^ acc * h;
                } else {
                    acc ^= acc + mix ^ mix - seed;
                }
            } while (--rounds > 0);
            k = mix - ((acc + mix) * 485 ^ (seed ^ acc)) - (Integer.lowestOneBit(acc) ^ acc);
            // Each element packs rotateLeft(h, 7) + k ^ acc in the upper word (addition binds
            // first) and h in the lower word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 7) + k ^ acc) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives one int per input element for up to 32 elements, then sorts those derived ints, not
     * the inputs, ascending or descending; null gives an empty array.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 845585464;
        int k = reversed ^ 0x32669c38;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int mix = h - (this.seed + h + ((h | k) ^ h & 0x295));
            Integer.rotateRight(k, k & 0x1f);
            // Each round computes mix - (mix + k), which is -k, so after the four rounds mix holds
            // -k with wrapping.
            for (int round = 0; round < 4; round++) {
                mix -= mix + k;
            }
            // mix - mix is zero, so k becomes acc rotated right by acc's own low five bits.
            k = Integer.rotateRight(acc, acc & 0x1f) ^ mix - mix;
            h = mix ^ k << (this.seed & 0x1f);
            int rounds = 1;
            // The loop body runs once: rounds starts at 1, the body runs, and the next check sees
            // 0 and breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= acc * h;
                h ^= acc;
                rounds = next;
            }
            tmp[i] = Integer.rotateLeft(h, 18) ^ acc ^ k;
        }
        // selection sort
        for (int i = 0; i < tmp.length; i++) {
            // Selection sort: for each slot i it finds the smallest remaining value (largest when
            // descending) in i..end and swaps it into i. With at most 32 entries the quadratic
            // scan stays small, and when best stays i the swap changes nothing.
            int best = i;
            for (int j = i + 1; j < tmp.length; j++) {
                // The strict comparison keeps the earliest of equal values as best.
                if (descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best]) {
                    best = j;
                }
            }
            int t = tmp[i]; tmp[i] = tmp[best]; tmp[best] = t;
        }
        return tmp;
    }

    /**
     * Mixes x with the value a freshly created KeyHasher returns for it, so the result depends on
     * that helper as well as on seed.
     */
    public int mixWithHelper(int x) {
        KeyHasher h = new KeyHasher();
        int hv = h.hash(x);
        int s = seed ^ hv;
        int k = Integer.bitCount(s) ^ 0x326699bd;
        int mix = 845584829 * s;
        // mix -= mix + hv sets mix to -hv in every round, so from the first round on mix holds
        // -hv, while k accumulates four terms that read that mix.
        for (int round = 0; round < 4; round++) {
            mix -= mix + hv;
            k += (s << (s & 0x1f)) - ((mix | s) ^ mix & 0x31b);
        }
        int sum = s + (Integer.bitCount(s) ^ mix);
        // k ^ k cancels, so tail equals seed.
        int tail = seed ^ k ^ k;
        // Subtraction binds before ^, so the result is sum ^ (rotateLeft(mix, 11) - tail).
        return sum ^ Integer.rotateLeft(mix, 11) - tail;
    }

    /**
     * Counts up to 32 keys after trimming each one and appending a hex suffix taken from the
     * mixing state, so equal trimmed keys may land under different map entries. Null keys count as
     * the empty string, and the LinkedHashMap keeps entries in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int w = 845584972;
        int v = reversed ^ 0x32669a4c;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h;
            if (k == null) {
                h = 0;
            } else {
                h = k.hashCode();
            }
            int mix = w ^ acc * w;
            acc -= v + mix;
            // acc - acc is zero, so saved is v as it stood before this element's updates.
            int saved = v + (acc - acc);
            // mix ^ mix is zero, so the first branch runs whenever acc is non-zero.
            if ((mix ^ mix) != acc) {
                acc ^= (mix + mix) * 765;
                w = mix - (((mix | acc) ^ mix & 0x26a) - (this.seed + acc));
            } else {
                w = Integer.rotateRight(mix, h & 0x1f);
            }
            // The loop folds one term into w per pass as w += 2w - (term + w) * 333, wrapping on
            // overflow; terms[0] is zero.
            int[] terms = {acc - acc, w << (h & 0x1f), w - this.seed, Integer.rotateLeft(acc, w & 0x1f)};
            for (int j = 0; j < 4; j++) {
                w += w + w - (terms[j] + w) * 333;
            }
            // saved ^ (x ^ saved) cancels saved, so v becomes Integer.highestOneBit(acc): zero or
            // a single set bit.
            v = saved ^ (Integer.highestOneBit(acc) ^ saved);
            String raw = keys[i];
            // The suffix value is masked to 0..31 and written without padding, so it has one or
            // two hex digits; trimmed key "ab" with value 26 becomes "ab1a", with value 3 it
            // becomes "ab3".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(w, 21) + v ^ acc) & 0x1f);
            // A missing key starts at 1; an existing count is incremented and written back.
            Integer cnt = out.get(key);
            int total = 1;
            if (cnt != null) {
                total = 1 + cnt.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Same derive-then-sort shape as sortScrambled with a different per-element mix; the sorted
     * values are the derived ints, not the inputs.
     */
    public int[] orderScrambled(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 845584869;
        int k = reversed ^ 0x326699e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int mix = k - (this.seed ^ k);
            int t1 = h - (mix + mix + (acc - mix));
            int t2 = t1 ^ acc >>> (t1 & 0x1f);
            // Integer.reverse(0) is 0, so the test is t2 <= 18, which also holds for every
            // negative t2.
            if ((Integer.reverse(0) ^ t2) <= 18) {
                mix ^= (t2 + mix) * 403 - (t2 >> (value & 0x1f));
            } else {
                acc += t2 + mix ^ mix;
            }
            // h becomes 2 * mix, and mix ^ (lowestOneBit(seed) ^ mix) reduces to
            // Integer.lowestOneBit(seed), so that is the value k takes.
            h = mix + mix;
            k = mix ^ (Integer.lowestOneBit(this.seed) ^ mix);
            tmp[i] = Integer.rotateLeft(h, 6) + k ^ acc;
        }
        // selection sort
        for (int i = 0; i < tmp.length; i++) {
            // Selection sort identical to the one in sortScrambled.
            int best = i;
            for (int j = i + 1; j < tmp.length; j++) {
                if (descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best]) {
                    best = j;
                }
            }
            int t = tmp[i]; tmp[i] = tmp[best]; tmp[best] = t;
        }
        return tmp;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..14. Each bucket stores x ^ k, not x, in input
     * order; the LinkedHashMap orders buckets by first use, and keys that receive no value are
     * absent.
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h = 845585085;
        int k = reversed ^ 0x32669abd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // k ^= H ^ k leaves k equal to H, the highest set bit of h, or 0 when h is 0.
            k ^= Integer.highestOneBit(h) ^ k;
            int mix = acc - (this.seed + k - Integer.rotateRight(acc, k & 0x1f)) ^ Integer.reverseBytes(k) ^ (k + h) * 911;
            int rounds = 3;
            // Selector in 0..3; selectors 2 and 3 both take the k * h update.
            int branch = (mix ^ h) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix = (h | h) ^ h & 0x254;
                } else {
                    delta = k * h;
                    k ^= delta;
                }
            } else {
                delta = Integer.reverse(mix) ^ h;
                k ^= delta;
            }
            acc = mix - (this.seed + k - (mix + mix) * 521);
            // Precedence: h ^= (h >> (x & 0x1f)) ^ (h + h); the input value enters the state here.
            h ^= h >> (x & 0x1f) ^ h + h;
            // Three passes, with rounds 3, 2 and 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= ((h | h) ^ h & 0x9a) + (Integer.highestOneBit(acc) ^ k);
                h ^= Integer.highestOneBit(h) ^ acc;
                rounds = next;
            }
            // Clearing the sign bit before % keeps the key in 0..14, since Java's remainder of a
            // negative number is negative.
            int mixKey = ((Integer.rotateLeft(h, 31) ^ acc ^ k) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(mixKey);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(mixKey, bucket); }
            bucket.add(x ^ k);
        }
        return buckets;
    }

    /**
     * Like bucketByMod15 but with 16 keys in a TreeMap, so buckets iterate in ascending key order
     * within 0..15; each bucket holds x ^ k in input order.
     */
    public Map<Integer, List<Integer>> bucketByMod16Sorted(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 845584883;
        int k = reversed ^ 0x326699f3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // The input first enters through h ^= h - x.
            h ^= h - x;
            int mix = (k ^ (k + x ^ h - this.seed)) + (Integer.highestOneBit(x) ^ h);
            k = mix - h * mix;
            for (int j = 0; j < 4; j++) {
                int tmp = k + Integer.rotateRight(h, this.seed & 0x1f);
                k = tmp + (tmp + acc + (acc - tmp));
            }
            // acc is tripled for each element, wrapping on overflow.
            acc += acc + acc;
            int mixKey = ((Integer.rotateLeft(h, 8) - k ^ acc) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(mixKey);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(mixKey, bucket); }
            bucket.add(x ^ k);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 divided by |k| + 1. The factor and
     * divisor are positive, so each result keeps its input's sign, zeros stay zero and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 845584747;
        int k = bitCount ^ 0x3266996b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits; for 1.0
            // (0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = (h ^ (this.seed ^ k) + k * k ^ k << (acc & 0x1f)) - (bits + k);
            for (int j = 0; j < 4; j++) {
                int seedValue = this.seed;
                // & binds before ^: ((k | seedValue) ^ (k & 0xbb)) >= 10 chooses, on each of the
                // four passes, whether mix or acc grows.
                if (((k | seedValue) ^ k & 0xbb) >= 10) {
                    mix += acc + k - (acc ^ acc);
                } else {
                    acc += (seedValue + mix) * 503 ^ (mix ^ j);
                }
            }
            h = Integer.rotateRight(acc, this.seed & 0x1f) >> (k & 0x1f);
            // The masked term plus 1.0 lies in 1..128. Converting k to double before Math.abs
            // avoids the int overflow at Integer.MIN_VALUE, so the divisor ranges from 1 to
            // 2147483649.
            out[i] = values[i] * (((Integer.rotateLeft(h, 6) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in text order, over 13 bins. Each character adds (k & 3) +
     * 1, a weight of 1 to 4, to one bin, so the bins sum to between length and 4 × length; null or
     * empty text gives all zeros.
     */
    public int[] charHistogram13(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h = 845584564;
        int k = reversed ^ 0x326698b4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int t1 = h + (Integer.highestOneBit(acc) ^ h);
            int rotated = Integer.rotateRight(k, this.seed & 0x1f);
            h = t1 - (acc >> (t1 & 0x1f) ^ (Integer.highestOneBit(ch) ^ acc));
            // rotated ^ rotated is zero, so k becomes rotated.
            k = rotated - (rotated ^ rotated);
            int rounds = 3;
            // Three passes, with rounds 3, 2 and 1.
            do {
                if (h - rounds > rounds) {
                    acc += Integer.rotateLeft(k, h & 0x1f) + (this.seed + acc) * 5;
                } else {
                    h ^= this.seed * k;
                }
            } while (--rounds > 0);
            int sum = h + k;
            acc -= (k ^ k) + sum;
            int seedValue = this.seed;
            int branch = 3 & (acc ^ seedValue);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        k = k & 0x160 ^ (k | seedValue);
                    } else {
                        k += h ^ h;
                    }
                } else {
                    acc += k * k - sum * 687;
                }
            } else {
                // Selector 0 rebuilds acc from h shifted left by the character's low five bits.
                acc = h << (ch & 0x1f);
            }
            // Masking off the sign bit keeps the bin index in 0..12.
            counts[((Integer.rotateLeft(h, 16) + k ^ acc) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output has min(length,
     * 64) characters. Each output is (value & 0x3f) + 32, a character from space (32) to
     * underscore (95); null gives an empty string.
     */
    public String encodeText(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int w = 845584588;
        int v = reversed ^ 0x326698cc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // v and acc do not change inside this loop, so all three passes compute the same value
            // and w ends as rotateLeft(acc, shift) ^ rotateLeft(v, shift).
            for (int j = 0; j < 3; j++) {
                int shift = v & 0x1f;
                int rotated = Integer.rotateLeft(v, shift);
                w = Integer.rotateLeft(acc, shift) ^ rotated;
            }
            // The shift binds before &, so this is (w << (seed & 0x1f)) & 3; a shift of 2 or more
            // clears both low bits and gives 0, and with the initial seed 859761 the shift is 17.
            int branch = w << (this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    w = (v + ch) * 481 - (w + w);
                } else {
                    acc -= (acc | acc) ^ acc & 0x3bc;
                }
            } else {
                w = ((w | acc) ^ w & 0x3b7) + w * w;
            }
            int diff = v - Integer.rotateRight(v, acc & 0x1f);
            acc = (acc - ((acc | w) ^ acc & 0x3e5) ^ (ch * diff ^ Integer.rotateRight(diff, diff & 0x1f)))
                    - Integer.rotateRight(diff, this.seed & 0x1f);
            v = diff + w * diff;
            // For example a masked value of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(w, 23) ^ acc ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 cells in natural row and column order, skipping null rows;
     * the upper word of the result mixes h, acc and k, and the lower word is h.
     */
    public long hashMatrixForward(int[][] matrix) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h = 845584993;
        int k = reversed ^ 0x32669a61;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = matrix[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    int cell = matrix[rowIdx][colIdx];
                    for (int round = 0; round < 3; round++) {
                        acc = k - k;
                    }
                    int rotated = Integer.rotateRight(acc, this.seed & 0x1f);
                    h = (h ^ h * h + (acc >> (rotated & 0x1f))) - (Integer.reverse(rotated) ^ acc);
                    int branch = (h ^ h) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    rotated -= (acc ^ rotated) + (acc ^ cell);
                                } else {
                                    rotated = (acc + cell) * 269;
                                }
                            } else {
                                h += Integer.rotateRight(acc, cell & 0x1f);
                            }
                        } else {
                            acc += Integer.rotateRight(acc, h & 0x1f);
                        }
                    } else {
                        h ^= Integer.rotateLeft(rotated, h & 0x1f) - (rotated + cell);
                    }
                    k = rotated + (rotated * rotated - ((cell | h) ^ h & 0x2a1));
                }
            }
        }
        // Same packing as the other long hashes: the shifted int fills the upper word, h &
        // 0xffffffffL the lower.
        return (long) (Integer.rotateLeft(h, 28) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed: a selector picks one of four updates to acc or h, then a single
     * loop pass folds value in again before the final combine.
     */
    public int mixIntRounds(int value) {
        int acc = this.seed ^ value;
        int k = Integer.reverse(acc) ^ 0x32669b08;
        int shift = k & 0x1f;
        int t1 = 0x32669b08 ^ Integer.rotateRight(k, shift) + (k ^ acc);
        int mix = t1 & 0x103 ^ (this.seed | t1);
        int rotated = Integer.rotateLeft(acc, shift);
        int seedValue = this.seed;
        int h = k ^ rotated - ((k | seedValue) ^ k & 0x20a);
        int branch = ((mix | mix) ^ mix & 0x13f) & 3;
        int rounds = 1;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc += mix * h ^ Integer.rotateRight(acc, seedValue & 0x1f);
                } else {
                    h += acc * h + (seedValue ^ acc);
                }
            } else {
                acc -= seedValue * mix;
            }
        } else {
            h -= mix * mix + seedValue * mix;
        }
        // The body runs once as rounds goes from 1 to 0, and the return fires on the following
        // check.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(mix * h, 14) ^ acc ^ h;
            }
            acc = (acc - this.seed ^ h * value) + Integer.rotateRight(mix, mix & 0x1f);
            rounds = next;
        }
    }

    /**
     * Mixes a and b with seed. x is symmetric in a and b, but a also enters h through its
     * byte-reversed form, so swapping the arguments changes the result.
     */
    public int mixPairAdd(int a, int b) {
        int x = b ^ a ^ seed;
        int bitsX = Integer.bitCount(x) ^ 0x3266996c;
        int h = 845584748 + ((Integer.reverseBytes(a) ^ 0x3266996c) + seed * 845584748);
        int mix = x - (Integer.rotateLeft(h, bitsX & 31) ^ bitsX * x);
        int mixA = (mix + h) * 881 - Integer.rotateRight(mix, mix & 31);
        int acc = mix ^ (Integer.highestOneBit(mix) ^ h ^ mix);
        int r = 3;
        // Three passes with r = 3, 2 and 1; the else path adds mixA shifted right without sign by
        // r.
        do {
            if ((Integer.reverse(acc) ^ acc) < h) {
                acc ^= mixA + h;
            } else {
                h += mixA >>> (r & 31);
            }
        } while (--r > 0);
        // Precedence: acc ^ (rotateLeft(h + (acc + acc) * 73, 23) + mixA).
        return acc ^ Integer.rotateLeft(h + (acc + acc) * 73, 23) + mixA;
    }

    /**
     * Mixes a and b with seed; the selector below depends on seed alone, so for a given seed every
     * call takes the same path.
     */
    public int mixPairXor(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 845585156;
        int bitsX = reversed ^ 0x32669b04;
        // >>> binds before ^, so mask = x ^ (bitsX >>> (x & 31)).
        int mask = x ^ bitsX >>> (x & 31);
        Integer.rotateLeft(bitsX, 4);
        for (int i = 0; i < 4; i++) {
            // bitsX ^ bitsX is zero, so the first pass sets mask to Integer.highestOneBit(mask)
            // and the later passes leave it there.
            mask ^= (Integer.highestOneBit(mask) ^ mask) - (bitsX ^ bitsX);
        }
        int diff = mask - a;
        int branch = (Integer.lowestOneBit(seed) ^ 0x32669b04) & 3;
        if (branch != 0) {
            // Selector 1 takes the second expression, selectors 2 and 3 the first; diff = mask - a
            // feeds both.
            h = branch != 1 ? 845585156 + ((seed ^ 0x32669b04) + 845585156 * diff)
                    : 845585156 - (Integer.rotateRight(bitsX, bitsX & 31) ^ diff + 845585156);
        } else {
            bitsX = (bitsX & 0xd8 ^ (bitsX | a)) + (0x32669b04 | bitsX);
        }
        int result = diff - (a ^ bitsX);
        return Integer.rotateLeft(h, 20) ^ result ^ bitsX;
    }

    /**
     * Fills 16 bins with a weight of 1 to 4 for each of up to 64 positions; null or empty text
     * gives all zeros.
     */
    public int[] charHistogram16(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 845584995;
        int k = reversed ^ 0x32669a63;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < length; i++) {
            text.charAt(length - 1 - i);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (seed + k) * 973 wraps on overflow before the comparison with 30.
                if ((this.seed + k) * 973 >= 30) {
                    h ^= Integer.rotateRight(acc, h & 0x1f);
                } else {
                    k += h + acc;
                }
                rounds = next;
            }
            // acc - acc is 0, so this tests acc >= 0.
            if (acc - acc <= acc) {
                acc += (Integer.reverse(acc) ^ acc) - (acc >> (k & 0x1f));
            } else {
                h = (h + h) * 63 + (acc << 1);
            }
            int seedValue = this.seed;
            h += seedValue;
            acc += h + seedValue;
            k += seedValue * acc;
            // Masking off the sign bit keeps the bin index in 0..15.
            counts[((Integer.rotateLeft(h, 31) + k ^ acc) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose derived value equals
     * target, or -1. There is no early exit, so a later match replaces an earlier one; target also
     * seeds acc.
     */
    public int indexOfMixed(int[] a, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int w = 845584612;
        int v = bitCount ^ 0x326698e4;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            acc = acc - (acc * w ^ (Integer.highestOneBit(seed) ^ w)) + (Integer.reverseBytes(v) ^ v);
            int rounds = 4;
            // Four passes; the first XORs in the incoming v, and each pass resets v from w, which
            // does not change inside the loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= (v ^ x) + (acc - acc);
                v = w << (w & 0x1f);
                rounds = next;
            }
            w = Integer.rotateRight(w, x & 0x1f) - (v + v) * 551;
            // - binds before ^, so (rotateLeft(w, 12) - v) ^ acc is compared with target.
            if ((Integer.rotateLeft(w, 12) - v ^ acc) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns min(64, max(0, count)) longs; each upper word mixes acc and k with a rotated
     * constant, and the lower word of every element is the same constant masked to 32 bits.
     */
    public List<Long> generateLongsAlt(int count) {
        int acc = seed ^ count;
        int k = Integer.reverseBytes(acc) ^ 0x32669b35;
        List<Long> out = new ArrayList<>();
        int maxLen = Math.min(64, Math.max(0, count));
        for (int i = 0; i < maxLen; i++) {
            int rounds = 4;
            // Four passes fold k into acc.
            do {
                acc = (acc ^ (Integer.highestOneBit(k) ^ acc ^ Integer.rotateLeft(acc, k & 0x1f))) + (seed ^ k);
            } while (--rounds > 0);
            // acc - (acc - i) equals i even with wrap-around, so mix starts as the element's
            // index.
            int mix = acc - (acc - i);
            int shift = mix & 0x1f;
            k = (mix ^ 0x32669b35) - (k - ((k >> shift) + Integer.rotateRight(k, shift)) << shift);
            for (int j = 0; j < 2; j++) {
                // k * 845585205 wraps before it is compared with j, which is 0 and then 1.
                if (k * 845585205 > j) {
                    mix -= seed;
                } else {
                    mix ^= k + k ^ k >>> (k & 0x1f);
                }
            }
            acc = mix + 1691170410;
            out.add(Long.valueOf((long) (Integer.rotateLeft(845585205, 27) ^ acc ^ k) << 32 ^ 845585205 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed; the first test decides whether z or s is rebuilt before the final
     * combine.
     */
    public int mixSingle(int x) {
        int s = this.seed ^ x;
        int reversed = Integer.reverse(s);
        int z = 845585052;
        int u = reversed ^ 0x32669a9c;
        // & binds before ^: the test is ((u | x) ^ (u & 0x3a7)) > x.
        if (((u | x) ^ u & 0x3a7) > x) {
            z = u >> (s & 0x1f) ^ (Integer.rotateLeft(s, u & 0x1f) ^ 0x32669a9c);
        } else {
            // s - s is zero and >> binds before ^, so this XORs s with 845585052 >> (u & 0x1f).
            s ^= s - s ^ 845585052 >> (u & 0x1f);
        }
        int product = u * s;
        int seedValue = this.seed;
        int mix = (product + (u - seedValue) ^ s) + Integer.rotateLeft(u, seedValue & 0x1f);
        int tail = u + (z >>> (this.seed & 0x1f));
        int rounds = 2;
        // Two passes, with rounds 2 then 1.
        do {
            if (tail + rounds != tail) {
                tail -= tail - this.seed;
            } else {
                tail = (tail | z) ^ z & 0x6b ^ ((z | rounds) ^ z & 0x7c);
            }
        } while (--rounds > 0);
        return mix ^ Integer.rotateLeft(z, 11) + tail;
    }

    /**
     * Like hashLongs but reads the first 32 longs from last to first; each long is folded to 32
     * bits by XORing its halves, and the result packs rotateLeft(h, 18) ^ acc ^ k above h.
     */
    public long hashLongsReverse(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 845584745;
        int k = reversed ^ 0x32669969;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // count - 1 - i walks backwards; with three elements the indexes are 2, 1, 0.
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int mix = ((this.seed | k) ^ k & 0x370) + (Integer.lowestOneBit(folded) ^ k) ^ (k ^ h);
            acc = mix + (Integer.rotateRight(k, h & 0x1f) + (Integer.reverse(folded) ^ mix));
            h ^= Integer.rotateLeft(k, k & 0x1f) - (this.seed + k) * 43;
            // h and seed are fixed within this loop, so k drops by h << (seed & 0x1f) three times.
            for (int j = 0; j < 3; j++) {
                k -= h << (this.seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 18) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same trim-plus-hex-suffix counting as countTrimmedKeys, with the selector taken from acc
     * minus the key's hashCode, or 0 for a null key.
     */
    public Map<String, Integer> countKeysAlt(String[] keys) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int w = 845585018;
        int v = reversed ^ 0x32669a7a;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // Subtraction binds before &, so this is (acc - hash) & 3; selector 0 leaves w
            // unchanged.
            int branch = acc - (k == null ? 0 : k.hashCode()) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        w = Integer.rotateRight(w, this.seed & 0x1f);
                    } else {
                        w -= acc * w;
                    }
                } else {
                    w = v ^ w ^ Integer.rotateRight(w, w & 0x1f) ^ w;
                }
            }
            int rounds = 4;
            int mix;
            // Four passes update acc each time; mix keeps only the value from the last pass.
            do {
                int seedValue = this.seed;
                mix = Integer.rotateLeft(acc, seedValue & 0x1f) ^ w >>> (seedValue & 0x1f);
                acc += w - acc + (w + acc) * 719;
            } while (--rounds > 0);
            int tmp = acc - (mix + w) * 385;
            acc = tmp ^ ((w + tmp) * 411 ^ (Integer.highestOneBit(this.seed) ^ mix));
            v = ((mix | mix) ^ mix & 0x25a) - acc * acc;
            String raw = keys[i];
            // The suffix value is masked to 0..31 before hex formatting, giving one or two hex
            // digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(w, 12) ^ acc ^ v) & 0x1f);
            Integer cnt = out.get(key);
            if (cnt != null) {
                total = 1 + cnt.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters from last to first, one output character each in the range
     * space to underscore, so the output is in reversed input order; null gives an empty string.
     */
    public String encodeTextReverse(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h = 845585107;
        int k = reversed ^ 0x32669ad3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            acc += (Integer.reverseBytes(k) ^ k) + (Integer.lowestOneBit(k) ^ k);
            h = h + ((acc + acc) * 151 - (Integer.lowestOneBit(this.seed) ^ h)) ^ acc >>> (acc & 0x1f);
            k ^= acc;
            // Four passes; the test ((acc | h) ^ (acc & 0x307)) >= j compares with j = 0..3, so a
            // negative value takes the else path on every pass.
            for (int j = 0; j < 4; j++) {
                if (((acc | h) ^ acc & 0x307) >= j) {
                    h = (acc ^ k) - (h ^ ch);
                } else {
                    h ^= k >> (this.seed & 0x1f);
                }
            }
            sb.append((char) (((Integer.rotateLeft(h, 14) - k ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive chunks: each character is appended, and the
     * chunk closes when bit 2 (value 4) of the mixed state is clear. A trailing partial chunk is
     * added at the end, so joining the list gives back those characters, no chunk is empty, and
     * empty or null input gives an empty list.
     */
    public List<String> splitByMask4(String s) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int w = 845584706;
        int v = bitCount ^ 0x32669942;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Selector in 0..3 from the bit count of v XORed with acc.
            int branch = (Integer.bitCount(v) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = Integer.reverseBytes(acc) ^ v ^ (v ^ acc);
                    } else {
                        w = Integer.rotateRight(v, v & 0x1f);
                    }
                } else {
                    w ^= Integer.rotateRight(w, this.seed & 0x1f) - Integer.rotateRight(w, acc & 0x1f);
                }
            } else {
                w += Integer.rotateLeft(v, w & 0x1f);
            }
            int shift = v & 0x1f;
            int t1 = acc ^ Integer.rotateRight(v, shift) - (w + acc) * 333;
            int t2 = t1 - (Integer.rotateLeft(t1, shift) ^ v + v);
            acc = t2 - Integer.rotateRight(t2, t2 & 0x1f);
            for (int j = 0; j < 3; j++) {
                w += (acc >>> (this.seed & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f);
            }
            sb.append(ch);
            // If the masked state is 3, bit 2 is clear and the chunk ends after this character;
            // with 6 it stays open.
            if (((Integer.rotateLeft(w, 1) - v ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes v with seed; c keeps its constant except on selector 2, and selector 1 leaves both c
     * and mix unchanged.
     */
    public int mixValue(int v) {
        int s = seed ^ v;
        Integer.reverse(s);
        int c = 845585000;
        int offset = 845585000 + v;
        int t1 = seed * s + offset;
        int mix = s ^ (Integer.reverse(t1) ^ s ^ ((0x32669a68 | t1) ^ 0x20));
        // + binds before &, so the selector is (t1 + v) & 3.
        int branch = t1 + v & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    c = offset * 781;
                } else {
                    delta = Integer.highestOneBit(845585000) ^ t1;
                    mix -= delta;
                }
            }
        } else {
            delta = 845585000 >> (v & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
            mix -= delta;
        }
        // c ^ c is zero, so t2 equals c.
        int t2 = c - (c ^ c);
        int low = Integer.lowestOneBit(v) ^ mix;
        return mix ^ Integer.rotateLeft(t2, 6) + low;
    }

    /**
     * Chunks like splitByMask4, but a chunk closes when the two low bits of the mixed state are
     * both zero; a trailing partial chunk is still added.
     */
    public List<String> splitByMask2(String s) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int w = 845585354;
        int v = bitCount ^ 0x32669bca;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t1 = acc - w;
            int t2;
            // ^ binds below the comparison only because of the parentheses: (w ^ ch) > ch chooses
            // how t1 and t2 are built.
            if ((w ^ ch) > ch) {
                t1 ^= Integer.rotateLeft(w, this.seed & 0x1f);
                t2 = w - (Integer.rotateLeft(v, t1 & 0x1f) + Integer.rotateLeft(v, v & 0x1f));
            } else {
                t2 = w + (w - w ^ t1 >> (ch & 0x1f));
            }
            int mix = t1 ^ ((v | t1) ^ v & 0xa);
            w = t2 + (t2 >> (ch & 0x1f));
            int rounds = 2;
            // Two passes, each mixing ch into w and multiplying v by 1 - mix, wrapping.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                w = (w ^ ch) + ((w | ch) ^ w & 0x3da);
                v -= mix * v;
                rounds = next;
            }
            acc = Integer.reverseBytes(mix) ^ v;
            v -= this.seed * w;
            sb.append(ch);
            if (((Integer.rotateLeft(w, 18) + v ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces one int per element for up to 32 elements; the element enters the state on selector
     * 1, which sets w = v ^ x.
     */
    public int[] scrambleArray(int[] a) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int w = 845585303;
        int v = bitCount ^ 0x32669b97;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            w = w + ((acc + acc) * 601 ^ (v + w) * 111) - (v ^ v);
            int branch = (Integer.reverseBytes(v) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        v ^= Integer.lowestOneBit(v) ^ w ^ v - acc;
                    } else {
                        w -= (Integer.bitCount(v) ^ v) + Integer.rotateLeft(w, acc & 0x1f);
                    }
                } else {
                    w = v ^ x;
                }
            } else {
                w *= this.seed;
            }
            // acc ^ acc is zero, so v doubles, wrapping on overflow.
            v = v + v ^ (acc ^ acc);
            out[i] = Integer.rotateLeft(w, 25) ^ acc ^ v;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in text order, over 7 bins with a weight of 1 to 4 each;
     * null or empty text gives all zeros.
     */
    public int[] charHistogram7(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h = 845585160;
        int k = reversed ^ 0x32669b08;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < length; i++) {
            // Three per-character rotation distances, each used modulo 32 in the loop below.
            int[] shifts = new int[3];
            char ch = text.charAt(i);
            int shift = h & 0x1f;
            int t1 = k ^ Integer.rotateRight(k, shift) + (k - ch);
            int mix = t1 - ((t1 << shift) - (Integer.reverseBytes(t1) ^ t1));
            shifts[0] = Integer.lowestOneBit(h) ^ h;
            shifts[1] = Integer.reverse(this.seed) ^ h;
            shifts[2] = (acc | mix) ^ acc & 0xd6;
            for (int j = 0; j < 3; j++) {
                h ^= Integer.rotateLeft(h, shifts[j] & 0x1f) ^ mix >>> (shifts[j] & 0x1f);
            }
            acc ^= acc - mix - Integer.rotateLeft(h, acc & 0x1f);
            h = mix + mix - (h - acc);
            k = mix - this.seed ^ ch * h;
            // Masking off the sign bit keeps the bin index in 0..6.
            counts[((Integer.rotateLeft(h, 25) + k ^ acc) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 divided by |v| + 1; both are positive, so
     * signs, zeros and NaN carry through.
     */
    public double[] scaleDoublesAlt(double[] a) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int w = 845585288;
        int v = reversed ^ 0x32669b88;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int mix = v ^ Integer.reverse(acc);
            // For acc >= 0 an unsigned shift never exceeds acc, so this branch needs a negative
            // acc and a non-zero shift.
            if (acc >>> (w & 0x1f) > acc) {
                mix ^= (w + acc) * 413;
            } else {
                w -= (w | acc) ^ w & 0x2c3;
            }
            int seedValue = this.seed;
            acc -= mix ^ seedValue;
            // v takes the raw input's low 32 bits through (mix + bits) and so also sets the
            // divisor below.
            v = (mix + bits) * 997 * acc;
            w -= Integer.rotateRight(acc, seedValue & 0x1f) + (acc - bits);
            out[i] = a[i] * (((Integer.rotateLeft(w, 27) ^ acc ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells in natural order, skipping null rows; the upper word
     * is (rotateLeft(w, 26) - v) ^ acc and the lower word is w.
     */
    public long hashMatrixSecond(int[][] a) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int w = 845584670;
        int v = bitCount ^ 0x3266991e;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = a[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = a[i][j];
                    acc = (Integer.reverseBytes(acc) ^ w) - (acc + v) + acc;
                    int rounds = 3;
                    do {
                        // v ^ v is zero, so the test is w > 0, checked on each of the three
                        // passes.
                        if ((v ^ v) < w) {
                            v ^= Integer.rotateRight(w, x & 0x1f);
                        } else {
                            v -= v - rounds ^ v - v;
                        }
                    } while (--rounds > 0);
                    int passes = 1;
                    // The body runs once as passes goes from 1 to 0.
                    while (true) {
                        int next = passes - 1;
                        if (passes <= 0) {
                            break;
                        }
                        w -= Integer.rotateRight(v, x & 0x1f);
                        acc ^= (acc + acc) * 983 ^ ((acc | v) ^ acc & 0x13e);
                        passes = next;
                    }
                    int tmp = v - (Integer.rotateRight(w, x & 0x1f) + ((x | w) ^ w & 0x1a7));
                    v = tmp + Integer.rotateRight(tmp, this.seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(w, 26) - v ^ acc) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Same contract as indexOfMixed with a different mix: returns the last of the first 32 indexes
     * whose derived value equals target, or -1.
     */
    public int findMixedIndex(int[] a, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int w = 845585161;
        int v = reversed ^ 0x32669b09;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t1 = acc - (acc - acc - (Integer.reverseBytes(v) ^ w));
            int z = w + (v + t1) * 235;
            acc = Integer.rotateRight(t1, seed & 0x1f) - (z + z) * 255;
            int len = 2;
            // Two passes, with len 2 then 1, folding the byte-reversed element into z and v.
            do {
                z ^= (Integer.reverseBytes(x) ^ acc) - ((z | acc) ^ z & 0x240);
                v = v & 0x1db ^ (v | z) ^ acc + z;
            } while (--len > 0);
            w = z ^ z * z + v * z;
            // + binds before ^, so (rotateLeft(w, 24) + v) ^ acc is compared with target.
            if ((Integer.rotateLeft(w, 24) + v ^ acc) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Hashes the first 64 characters in text order, starting from seed0 XOR seed; null hashes like
     * an empty string.
     */
    public int hashStringAlt(String s, int seed0) {
        int acc = seed0 ^ seed;
        int reversed = Integer.reverse(acc);
        int w = 845585012;
        int v = reversed ^ 0x32669a74;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Selector in 0..3 from seed ^ acc; selectors 2 and 3 both rebuild w.
            int branch = (seed ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    w = (acc | v) ^ acc & 0x2ce;
                } else {
                    v ^= v * acc;
                }
            } else {
                v += Integer.rotateLeft(v, ch & 0x1f);
            }
            int t1 = acc + (acc * v ^ ((seed | acc) ^ acc & 0xc0));
            int t2 = t1 ^ (w >> (w & 0x1f)) - (t1 + w);
            v += (Integer.reverseBytes(v) ^ w) + (t2 >> (v & 0x1f));
            acc = ((t2 + w) * 689 ^ w + w) - ((Integer.highestOneBit(ch) ^ w) - ((seed | w) ^ w & 0xff));
        }
        return Integer.rotateLeft(w, 23) - v ^ acc;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..13 in a TreeMap, iterated in ascending key
     * order; each bucket stores x ^ v in input order.
     */
    public Map<Integer, List<Integer>> bucketByMod14(int[] a) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int w = 845584537;
        int v = reversed ^ 0x32669899;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mix = v ^ w * x + ((acc | w) ^ w & 0x6d);
            acc = Integer.rotateRight(w, mix & 0x1f);
            int shift = acc & 0x1f;
            v = mix ^ (w ^ x ^ acc << shift);
            // << binds before &, so this is (v << (x & 0x1f)) & 3; when x & 0x1f is 2 or more both
            // low bits are zero and selector 0 applies.
            int branch = v << (x & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    w = Integer.rotateLeft(acc, w & 0x1f) ^ ((v | acc) ^ v & 0x28b);
                } else {
                    w -= acc >>> shift;
                }
            } else {
                v -= w + x + (w + w);
            }
            for (int j = 0; j < 4; j++) {
                // v * j is 0 on the first pass, so that pass takes the first branch whenever w is
                // positive.
                if (v * j < w) {
                    v = w >> (v & 0x1f);
                } else {
                    w ^= (acc | acc) ^ acc & 0x8b;
                }
            }
            int mixKey = ((Integer.rotateLeft(w, 8) - v ^ acc) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(mixKey);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(mixKey, bucket); }
            bucket.add(x ^ v);
        }
        return buckets;
    }

    /**
     * Chunks like splitByMask4, but a chunk closes when the three low bits of the mixed state are
     * all zero; a trailing partial chunk is still added.
     */
    public List<String> splitByMask8(String s) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int w = 845584685;
        int v = reversed ^ 0x3266992d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            w -= Integer.highestOneBit(v) ^ w;
            int mix = (v ^ ((acc | v) ^ acc & 0x341)) - ((acc | acc) ^ acc & 0x39e) - (acc - w);
            v = mix - (mix + w) * 723;
            // Four passes, each either lowering v or resetting acc from v.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((v | v) ^ v & 0x368) > acc) {
                    v -= w >> (w & 0x1f);
                } else {
                    acc = v >>> (this.seed & 0x1f);
                }
                rounds = next;
            }
            // Four passes compare acc ^ j with w to decide between subtracting a rotation from acc
            // and multiplying w by acc.
            for (int j = 0; j < 4; j++) {
                if ((acc ^ j) > w) {
                    acc -= Integer.rotateLeft(w, ch & 0x1f);
                } else {
                    w *= acc;
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(w, 27) + v ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Derives one int per element for up to 32 elements, then orders them with insertion sort,
     * ascending or descending; the sorted values are the derived ints.
     */
    public int[] insertionSortScrambled(int[] values, boolean descending) {
        int reversed = Integer.reverseBytes(seed);
        int h = 845584548;
        int k = reversed ^ 0x326698a4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int mix = (k + x + h) * 311;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t1 = mix - (h - seed - (h ^ k));
                mix = t1 ^ ((h | t1) ^ h & 0x10a) - ((h | h) ^ h & 0x34d);
                rounds = next;
            }
            k -= (mix | h) ^ mix & 0x1a0;
            h ^= mix - x + ((seed | h) ^ h & 0x3ad);
            tmp[i] = Integer.rotateLeft(h, 4) ^ mix ^ k;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int current = tmp[i];
            int j;
            // Shifts each element that must come after current one slot right; the strict
            // comparisons stop at equal values, so equal values keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? tmp[j] < current : tmp[j] > current); j--) {
                tmp[j + 1] = tmp[j];
            }
            // The loop leaves j one below the insertion slot, or at -1, hence the increment.
            j++;
            tmp[j] = current;
        }
        return tmp;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..6 in a TreeMap, iterated in ascending key
     * order; each bucket stores x ^ v in input order.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] a) {
        int acc = this.seed;
        Integer.reverse(acc);
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int w = 845585162;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mix = w + w;
            w += w * x - ((w | acc) ^ w & 0x1d7);
            // * binds before &, so the selector is (acc * x) & 3.
            int branch = acc * x & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            w -= w ^ x;
                        } else {
                            mix -= w + mix + ((mix | mix) ^ mix & 0x138);
                        }
                    } else {
                        delta = (Integer.lowestOneBit(this.seed) ^ w) + Integer.rotateLeft(w, mix & 0x1f);
                        mix += delta;
                    }
                } else {
                    // acc - acc is zero, so mix is unchanged on selector 1.
                    delta = acc - acc;
                    mix += delta;
                }
            } else {
                mix ^= mix * mix ^ Integer.rotateLeft(acc, mix & 0x1f);
            }
            int v = mix + (acc + acc);
            int tmp = acc - (Integer.rotateRight(w, v & 0x1f) + (v - w));
            acc = tmp + Integer.rotateRight(w, tmp & 0x1f);
            // Masking off the sign bit keeps the key in 0..6.
            int mixKey = ((Integer.rotateLeft(w, 22) - v ^ acc) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(mixKey);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(mixKey, bucket); }
            bucket.add(x ^ v);
        }
        return buckets;
    }

    /**
     * Same trim-plus-hex-suffix counting as countTrimmedKeys with a different mix; null keys count
     * as the empty string and entries keep first-seen order.
     */
    public Map<String, Integer> countKeysTrimmed(String[] keys) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int w = 845585074;
        int v = bitCount ^ 0x32669ab2;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h;
            if (k == null) {
                h = 0;
            } else {
                h = k.hashCode();
            }
            v += v - w + (Integer.lowestOneBit(w) ^ acc);
            w -= (w | w) ^ w & 0x56 ^ (v ^ h);
            acc = (acc ^ (Integer.bitCount(v) ^ w)) - (Integer.rotateRight(v, this.seed & 0x1f) - (v >>> (w & 0x1f)));
            // The selector is acc rotated right by the key hash's low five bits, masked to 0..3.
            int branch = Integer.rotateRight(acc, h & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= acc - acc;
                    } else {
                        v -= v * v;
                    }
                } else {
                    acc += v * acc;
                }
            } else {
                v = v * w ^ w << (this.seed & 0x1f);
            }
            String raw = keys[i];
            // The suffix value is masked to 0..31 before hex formatting, so it adds one or two hex
            // digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(w, 28) - v ^ acc) & 0x1F);
            Integer cnt = out.get(key);
            if (cnt != null) {
                total = 1 + cnt.intValue();
            }
            out.put(key, total);
        }
        return out;
    }
}
