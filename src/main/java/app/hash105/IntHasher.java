/*
 * Computes seed-dependent hashes, reorderings, groupings, splits and encodings of ints, longs,
 * doubles, strings, arrays, matrices and string maps. Each method caps its input at 16, 32 or 64
 * elements, treats null as empty, and folds every element into a few local int registers. It then
 * builds its output from a final rotate, add and XOR of those registers, so the same seed and
 * input always give the same result. No method calls another method of the class, and the only
 * state they share is the public seed. Changing the seed between calls changes every later output.
 */
package app.hash105;

import app.hash54.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and collection hashing helpers driven by a
 * mutable seed.
 */
public final class IntHasher {

    /**
     * Every method reads this, some of them again inside their loops, so a change made between
     * calls shifts all later results; nothing else carries over from one call to the next.
     */
    public int seed = 790444;

    public final long salt;

    public IntHasher() {
        salt = 774259341L;
    }

    /**
     * Counts the characters of the reversed input (at most 64) into five hashed buckets.
     */
    public int[] charBucketHistogram(String value) {
        // The three working registers start from the seed and fixed constants, so two calls with
        // the same seed and string return the same histogram.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774260184;
        int right = bitCount ^ 0x2e2645d8;
        if (value == null) {
            value = "";
        }
        // Only the first 64 characters count; a null or empty string skips the loop and returns
        // five zeros.
        int limit = Math.min(value.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end of the capped prefix backwards: for "abc" the
            // order is c, b, a.
            char code = value.charAt(limit - 1 - i);
            int mixed = acc + (left ^ left);
            // The low two bits of mixed * right pick one of four register updates, and every later
            // character depends on which branch ran here.
            switch (mixed * right & 3) {
                case 0:
                    right = left >> (right & 0x1f);
                    break;
                case 1:
                    right -= left * mixed;
                    break;
                case 2:
                    mixed ^= (mixed + right) * 603;
                    break;
                default:
                    left ^= code * left;
                    break;
            }
            left -= (mixed + mixed) * 975 - ((left | right) ^ left & 0x1d2);
            int current = seed;
            // acc carries the state into the next character, so each bucket choice depends on all
            // characters read before it.
            acc = (mixed ^ ((right | current) ^ right & 0x204)) + (((left | current) ^ left & 0x2e2) + right * current)
                    + Integer.rotateLeft(right, current & 0x1f);
            // Masking the sign bit keeps the dividend non-negative, so the index is 0 to 4: a hash
            // of -7 becomes 2147483641, which is 1 modulo 5. Each character adds 1 to 4 (low two
            // bits of right plus one), so the counts sum to between limit and 4 * limit.
            counts[((Integer.rotateLeft(left, 29) + right ^ acc) & 0x7fffffff) % 5] += (right & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies the map, prefixing each key and appending a hex hash to it.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> data, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259777;
        int right = reverse ^ 0x2e264441;
        // LinkedHashMap keeps the input map's iteration order; a null map gives an empty map,
        // never null.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (data == null) {
            return result;
        }
        // A null prefix is used as the empty string.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // renamed as that string; values are passed through String.valueOf the same way.
            String key = String.valueOf(entry.getKey());
            int keyCode = key.hashCode();
            // The registers carry over from entry to entry, so each suffix depends on every
            // earlier entry in iteration order, and reordering the input changes the suffixes.
            acc += Integer.rotateLeft(right, seed & 0x1f) - (acc + acc) * 209;
            right = acc * acc;
            for (int round = 0; round < 2; round++) {
                int current = seed;
                int t = right ^ left - current;
                right = t + ((current + left) * 341 ^ t >>> (left & 0x1f));
            }
            left ^= left - keyCode;
            // The new key is prefix, original key, then the hash in unsigned lowercase hex of 1 to
            // 8 digits with no leading zeros (0 gives "0", -1 gives "ffffffff"). If two entries
            // produce the same new key, put keeps the later value, so the result can have fewer
            // entries than the input.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(left, 9) ^ acc ^ right),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts the characters of the input (at most 64) into four hashed buckets.
     */
    public int[] charSumBuckets(String value) {
        // Same starting pattern as the reversed-order histogram, but with other constants and
        // forward reading, so the two methods give unrelated counts for one string.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 774259687;
        int right = reverseBytes ^ 0x2e2643e7;
        if (value == null) {
            value = "";
        }
        // At most the first 64 characters are read in forward order; null or empty input returns
        // four zeros.
        int count = Math.min(value.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < count; i++) {
            char code = value.charAt(i);
            // The character enters twice, through the OR with right and the XOR with acc, before
            // it drives the branch below.
            int mixed = acc ^ ((right | code) ^ right & 0x1b1 ^ (acc ^ code));
            left -= mixed + mixed + ((mixed | left) ^ mixed & 0x2e2);
            // code + mixed is cut to two bits: 0 and 1 have their own updates, while 2 and 3 both
            // take the default.
            switch (code + mixed & 3) {
                case 0:
                    right = seed | left;
                    right ^= left & 0x38b;
                    break;
                case 1:
                    right ^= (mixed + left) * 809 ^ Integer.rotateRight(left, right & 0x1f);
                    break;
                default:
                    right += Integer.reverse(mixed) ^ left;
                    break;
            }
            acc = mixed - (left ^ mixed ^ right - mixed);
            // The index is 0 to 3 after the sign bit is masked, and each character adds 1 to 4, so
            // the bucket totals sum to between count and 4 * count.
            buckets[((Integer.rotateLeft(left, 21) ^ acc ^ right) & 0x7fffffff) % 4] += (right & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rebuilds the map with each key renamed to prefix, key and a hex hash of the key's String
     * hashCode mixed with the registers left by earlier entries; values are copied as
     * String.valueOf text, and a null map gives an empty map.
     */
    public Map<String, String> hashKeysWithSuffix(Map<String, String> data, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259377;
        int right = reverse ^ 0x2e2642b1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyCode = key.hashCode();
            // Four rounds per key: when (acc + right) * 137 equals left, right absorbs the key
            // code; otherwise left adds right shifted and rotated by right's low five bits.
            for (int round = 0; round < 4; round++) {
                if ((acc + right) * 137 == left) {
                    right += (left | keyCode) ^ left & 0x3e1;
                } else {
                    int shift = right & 0x1f;
                    left += (right << shift) + Integer.rotateLeft(right, shift);
                }
            }

            int current = seed;
            // The key code enters the registers here a second time, multiplied, so keys whose
            // first rounds matched still diverge.
            int t = left + (((right | current) ^ right & 0x338) - (right + keyCode) * 493);
            right += t + t;
            left = t + ((current + t) * 231 + (keyCode + acc) * 881);
            for (int round = 0; round < 3; round++) {
                right ^= acc & 0x376 ^ (acc | left);
                acc = right ^ right;
            }

            // Output keys that coincide overwrite each other, and the later entry's value wins.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(left, 17) + right ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16x16 values of the matrix, each row read backwards, into a long.
     */
    public long mixIntMatrix(int[][] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259998;
        int right = reverse ^ 0x2e26451e;
        // A null matrix means zero rows, so only the seed-derived starting registers shape the
        // long; at most 16 rows are read.
        int maxRow = data == null ? 0 : Math.min(data.length, 16);
        for (int row = 0; row < maxRow; row++) {
            int[] current = data[row];
            // Null rows are skipped without touching any register, so a null row and a missing row
            // give the same result.
            if (current != null) {
                int maxCol = Math.min(current.length, 16);
                for (int col = 0; col < maxCol; col++) {
                    // Each row's first maxCol entries are read from the right: for a row of length
                    // 20, indices 15 down to 0 are used and 16 to 19 are ignored.
                    int value = data[row][maxCol - 1 - col];
                    int t = left ^ (acc ^ acc);
                    int u = acc + (acc + value + (t + acc));
                    int base = seed;
                    int folded = (t ^ (t + base) * 969 + ((right | value) ^ right & 0x366)) - (u >>> (u & 0x1f));
                    Integer.bitCount(base);
                    // u is XORed with a rotation of itself four times, each time by right's low
                    // five bits, before it feeds right and acc.
                    for (int round = 0; round < 4; round++) {
                        u ^= Integer.rotateLeft(u, right & 0x1f);
                    }
                    right = (u >>> (u & 0x1f)) - (right ^ value);
                    acc = (u ^ u) + seed * folded;
                    left = folded - (Integer.reverse(folded) ^ acc);
                }
            }
        }
        // Packs two ints into the long: the high 32 bits are (rotl(left, 19) + right) ^ acc and
        // the low 32 bits are left read as unsigned. The 0xffffffffL mask stops sign extension:
        // with left = -1 the low word is 0xffffffff and the high word is left as it is.
        return (long) (Integer.rotateLeft(left, 19) + right ^ acc) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes up to 32 positions and insertion-sorts the results, descending when
     * {@code reverse} is set.
     */
    public int[] sortIntArrayAsc(int[] values, boolean reverse) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 774260135;
        int right = reverseBytes ^ 0x2e2645a7;
        // At most 32 positions are hashed; a null array gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int current = values[i];
            int t = right ^ (left ^ acc);
            // Three rounds that subtract acc- and round-dependent terms from left and t in turn,
            // so each output also depends on every earlier position.
            for (int round = 0; round < 3; round++) {
                left -= t - acc;
                t -= left ^ round;
            }
            left = (left + seed) * 125;
            int rotateRight = Integer.rotateRight(t, t & 0x1f);
            right = t - (rotateRight + rotateRight);
            acc = rotateRight - ((rotateRight | left) ^ rotateRight & 0x33a ^ ((left | left) ^ left & 0xd5));
            // Each slot holds rotl(left, 8) ^ acc ^ right computed at that step, before any
            // sorting.
            sorted[i] = Integer.rotateLeft(left, 8) ^ acc ^ right;
        }
        // Insertion sort: each key moves past earlier entries that are larger, or smaller when
        // reverse is set, and drops into the gap. Ascending on [5, 2, 9]: 2 moves in front of 5,
        // giving [2, 5, 9], and 9 stays put. Equal keys never pass each other.
        for (int i = 1; i < len; i++) {
            int key = sorted[i];
            int j;
            for (j = i - 1; j >= 0 && (reverse ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Produces a running XOR of per-element long hashes.
     */
    public long[] cumulativeLongHashes(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774259472;
        int right = bitCount ^ 0x2e264310;
        // Reads at most the first 32 values in order; null gives an empty array.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] outputs = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int t = acc ^ (right >> (left & 0x1f) ^ left - right);
            int u = right - Integer.rotateRight(left, right & 0x1f);
            // The switch uses two bits of left, shifted by u's low five bits; cases 2 and 3 leave
            // left as it is.
            switch (left >>> (u & 0x1f) & 3) {
                case 0:
                    left = Integer.rotateRight(u, seed & 0x1f);
                    break;
                case 1:
                    left ^= left;
                    break;
                case 2:
                case 3:
                    break;
                default:
                    left = left - t - (u - left);
                    break;
            }
            // The element value enters only here, multiplied into acc, and from acc it reaches
            // right on the next lines.
            acc = left ^ left ^ (value + left) * 709;
            int w = u - (acc - acc);
            right = w - ((acc | w) ^ acc & 0x3de ^ Integer.rotateLeft(acc, seed & 0x1f));
            // Each element's packed long (high word from the rotate-XOR hash, low word left as
            // unsigned) is XORed into total. outputs[i] is the XOR of the packed hashes for
            // elements 0 through i, so outputs[i - 1] ^ outputs[i] gives element i's own hash.
            total ^= (long) (Integer.rotateLeft(left, 23) ^ acc ^ right) << 32 ^ left & 0xffffffffL;
            outputs[i] = total;
        }
        return outputs;
    }

    /**
     * Hashes two ints with the seed. Both arguments enter only through left ^ right ^ seed, so the
     * result is symmetric and depends only on their XOR: (3, 5) and (6, 0) both give 6 and hash
     * alike.
     */
    public int mixTwoInts(int left, int right) {
        int[] parts = new int[2];
        int mixed = left ^ right ^ seed;
        // fold takes the population count of mixed (0 to 32), XORed with a constant, so it can
        // take only 33 distinct values.
        int fold = Integer.bitCount(mixed) ^ 0x2e264545;
        int current = seed;
        int t = mixed - (fold + current ^ 0x2e264441);
        int u = 0x2e264545 ^ fold + current;
        parts[0] = current + t;
        parts[1] = Integer.highestOneBit(t) ^ t;
        // Both parts are folded into t in order, each multiplied by u, so parts[0] and parts[1]
        // cannot be swapped without changing the result.
        for (int i = 0; i < 2; i++) {
            t += parts[i] * u ^ (u + u) * 957;
        }
        int w = t - ((fold + u) * 441 ^ Integer.rotateLeft(u, t & 0x1f));
        int result = w + Integer.rotateLeft(w, w & 0x1f);
        // Four rounds double u and add the same fold-derived term to result each time.
        for (int round = 0; round < 4; round++) {
            u += u;
            result += (fold | fold) ^ fold & 0x1e3;
        }
        return result ^ Integer.rotateLeft(u, 30) + (fold - ((u | fold) ^ u & 0x1a8 ^ u - result));
    }

    /**
     * Hashes up to 32 positions and selection-sorts the results.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774260242;
        int right = reverse ^ 0x2e264612;
        // At most 32 positions are hashed; null gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = acc ^ acc - acc;
            int u = left + ((t >>> (seed & 0x1f)) + ((t | t) ^ t & 0x352));
            Integer.reverseBytes(t);
            for (int loop = 0; loop < 4; loop++) {
                t -= right * right - (right - u);
            }
            acc = t ^ ((right | right) ^ right & 0x2fb);
            // The input value enters right here and, in the first branch below, again multiplied
            // by right.
            right += value;
            left = u + (u + u) * 85;
            // Picks a branch by comparing acc - seed with left, both signed, so overflow in the
            // subtraction can flip the choice.
            if (acc - seed >= left) {
                right += value * right;
            } else {
                acc += acc << (acc & 0x1f) ^ Integer.rotateLeft(left, right & 0x1f);
            }
            // The slot holds (rotl(left, 2) + right) ^ acc for this position, before sorting.
            out[i] = Integer.rotateLeft(left, 2) + right ^ acc;
        }

        // Selection sort: for each i it scans the rest for the smallest value, or the largest with
        // descending, and swaps it into slot i. Ascending on [4, 1, 3]: i = 0 picks 1, giving [1,
        // 4, 3]; i = 1 picks 3, giving [1, 3, 4]. When index stays i, the swap changes nothing.
        for (int i = 0; i < len; i++) {
            int index = i;
            for (int scan = i + 1; scan < len; scan++) {
                if (descending ? out[scan] > out[index] : out[scan] < out[index]) {
                    index = scan;
                }
            }
            int tmp = out[i];
            out[i] = out[index];
            out[index] = tmp;
        }
        return out;
    }

    /**
     * Hashes one int with the seed; value enters through seed ^ value and again inside the loop
     * through w | value.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int fold = Integer.bitCount(mixed) ^ 0x2e26449e;
        int t = mixed + seed ^ (fold ^ fold) ^ Integer.rotateLeft(fold, fold & 0x1f);
        int u = t ^ (fold >> 30) + (t - fold);
        int current = seed;
        int w = 774259870 + (((0x2e26449e | current) ^ 0x1e) - (fold - current));
        int result = fold - (u ^ w);
        for (int i = 0; i < 4; i++) {
            // u and w are fixed before the loop, so the same one of the two updates is taken in
            // all four rounds; only result changes between rounds.
            result += (Integer.bitCount(seed) ^ u) <= w ? ((w | value) ^ w & 0x3d8) - (u ^ result) : u * result;
        }
        return Integer.rotateLeft(w, 24) ^ u ^ result;
    }

    /**
     * Hashes the reversed string (at most 64 chars) together with a key.
     */
    public int hashStringWithSeed(String sample, int override) {
        // The key is XORed with the seed to start, so one sample hashed under two keys starts from
        // two different states.
        int mixed = override ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 774259577;
        int right = reverseBytes ^ 0x2e264379;
        if (sample == null) {
            sample = "";
        }
        // Reads at most 64 characters, last first; a null or empty sample skips the loop and
        // returns a value that depends only on the seed and key.
        int sz = Math.min(sample.length(), 64);
        for (int i = 0; i < sz; i++) {
            char ch = sample.charAt(sz - 1 - i);
            left ^= (right | right) ^ right & 0x28e;
            // Four steps counting down; each one compares (mixed + step) * 345 with right, so the
            // branch can change between steps as step drops.
            for (int step = 4; step > 0; step--) {
                if ((mixed + step) * 345 >= right) {
                    left -= right * mixed + (left + ch) * 989;
                } else {
                    right -= right ^ right ^ mixed + mixed;
                }
            }

            int part = (left ^ ch) + (mixed >>> (right & 0x1f));
            // The low two bits of part * left pick the update: 0 changes part, 1 changes mixed,
            // and 2 and 3 both rewrite left using the character.
            switch (part * left & 3) {
                case 0:
                    part ^= Integer.reverseBytes(left);
                    break;
                case 1:
                    mixed ^= left * mixed - (Integer.lowestOneBit(part) ^ mixed);
                    break;
                default:
                    left = part - mixed - (mixed << (ch & 0x1f)) ^ left;
                    break;
            }
            // right is rebuilt from mixed rotated by the seed's low five bits plus part, so the
            // next character starts from this character's outcome.
            right = Integer.rotateRight(mixed, seed & 0x1f) + part;
        }
        return Integer.rotateLeft(left, 2) + right ^ mixed;
    }

    /**
     * Scrambles one int with the seed; value enters only through value ^ seed, and the seed also
     * sets a later rotation.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int state = Integer.reverse(mixed) ^ 0x2e264369;
        int base = 774259561 - (mixed + mixed);
        int high = Integer.highestOneBit(base) ^ state;
        for (int step = 2; step >= 0; step--) {
            // The shifted base is compared as a signed int with step (2, 1, then 0), so a negative
            // shifted base always takes the first branch.
            if (base << (state & 0x1f) < step) {
                state += Integer.bitCount(state) ^ state;
            } else {
                state ^= Integer.rotateLeft(high, high & 0x1f) + (base + high);
            }
        }
        int rotateRight = Integer.rotateRight(high, seed & 0x1f);
        int probe = state ^ (Integer.reverseBytes(state) ^ rotateRight);
        int result = rotateRight - (base + base - (Integer.bitCount(probe) ^ probe));
        // Four steps counting down; probe is rotated by step and compared with result, and either
        // probe is reset from base or base is scaled by step + 1.
        for (int step = 4; step > 0; step--) {
            if (Integer.rotateLeft(probe, step & 0x1f) < result) {
                probe = base >>> (result & 0x1f);
            } else {
                base += base * step;
            }
        }
        // Combines result, base rotated left by five and probe with XOR.
        return result ^ Integer.rotateLeft(base, 5) ^ probe;
    }

    /**
     * Combines two ints with the seed. left also adds into t and gives the shift amount leftShift,
     * so the two arguments play different roles.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int fold = bitCount ^ 0x2e264529;
        int t = mixed ^ (fold + left ^ ((seed | fold) ^ fold & 0x1de));
        int foldShift = fold & 0x1f;
        int rotateRight = Integer.rotateRight(t, foldShift);
        int leftShift = left & 0x1f;
        int branch = (t ^ rotateRight - (fold >> leftShift)) + ((fold << foldShift) - (fold << leftShift));
        int base = 774260009 - bitCount;
        int probe = base ^ branch;
        int result;
        // probe is base ^ branch, so this test holds exactly when branch is zero.
        if (probe == base) {
            result = base - (probe - (branch << leftShift));
            branch += (seed | fold) ^ fold & 0x18b;
        } else {
            result = base ^ (base + base) * 165 - ((branch | fold) ^ branch & 0x25b);
        }
        return Integer.rotateLeft(result, 3) ^ branch ^ fold;
    }

    /**
     * Splits the reversed string (at most 64 chars) into chunks at hash-chosen points.
     */
    public String[] splitStringByHash(String data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259816;
        int right = reverse ^ 0x2e264468;
        if (data == null) {
            data = "";
        }
        // At most 64 characters, read from the end of that prefix backwards.
        int len = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char code = data.charAt(len - 1 - i);
            int base = seed;
            int lhs = acc * base;
            left += Integer.lowestOneBit(base) ^ left;
            int t = right - (right * lhs + (left - right)) - ((lhs | left) ^ lhs & 0x78);
            acc = (lhs << (seed & 0x1f)) + ((t | t) ^ t & 0x5b);
            right = t + ((Integer.reverse(t) ^ acc) + ((seed | t) ^ t & 0x3de));
            for (int step = 2; step >= 0; step--) {
                // Three steps counting down; the test depends on seed + left overflowing, not on
                // step, so all three take the same branch.
                if (seed + left >= left) {
                    acc ^= (Integer.lowestOneBit(code) ^ left) - (right + left) * 577;
                } else {
                    acc += right * step ^ (left + acc) * 921;
                }
            }

            // The character is appended before the cut test, so each piece ends with the character
            // that caused the cut and no piece is empty.
            current.append(code);
            // A cut happens when bits 1 and 2 of the hash are both zero.
            if (((Integer.rotateLeft(left, 15) + right ^ acc) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The tail after the last cut becomes the final piece, so the pieces joined give the first
        // len characters in reverse order; null or empty input gives an empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the pair and mixes in the GCD of two values derived from them.
     */
    public long gcdHashLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 774259945;
        int right = reverseBytes ^ 0x2e2644e9;
        int t = mixed ^ (Integer.reverseBytes(a) ^ mixed);
        // Four rounds; each either grows right by a t- and a-dependent term, or shrinks left by i
        // and by left shifted right by i.
        for (int i = 0; i < 4; i++) {
            if (left >>> (t & 0x1f) <= 16) {
                right += (t + t) * 61 + (left ^ a);
            } else {
                left = left - i - (left >> (i & 0x1f));
            }
        }
        int rotateLeft = Integer.rotateLeft(t, t & 0x1f);
        int doubled = right + right;
        int u = rotateLeft ^ right;
        // Math.abs runs after widening to long, so a = Integer.MIN_VALUE gives 2147483648 instead
        // of staying negative. Adding a low register byte plus one makes x and y at least 1, so
        // the first remainder never divides by zero.
        long x = Math.abs((long) a) + (doubled & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm: with x = 6, y = 9 it steps (9, 6), (6, 3), (3, 0) and leaves the
        // GCD, 3, in x.
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int hash is widened with sign extension before the XOR, so when it is negative the
        // upper 32 bits of the result are all ones; x is below 2^32 and only mixes with the lower
        // half.
        return x ^ (Integer.rotateLeft(u, 5) + right ^ doubled);
    }

    /**
     * Hashes one int with the seed; x enters only through x ^ seed.
     */
    public int shiftMixInt(int x) {
        int mixed = x ^ seed;
        int shifted = (Integer.reverse(mixed) ^ 0x2e264375 | 0x2e264375) ^ 0x204;
        // acc takes mixed XORed with the shifted register moved right by mixed's low five bits;
        // the shift is signed, so a negative value fills from the top with ones.
        int acc = mixed ^ shifted >> (mixed & 0x1f);
        for (int probe = 0; probe < 3; probe++) {
            shifted -= (shifted ^ shifted) - (acc ^ shifted);
        }
        int left = 0x2e264375 ^ (774259573 >>> (shifted & 0x1f)) + ((acc | shifted) ^ acc & 0x23f);
        // The final value rotates a mix of left and acc by 27, subtracts shifted, and XORs in acc.
        return acc ^ Integer.rotateLeft(left - left ^ (acc + left) * 441, 27) - shifted;
    }

    /**
     * Folds up to 64 characters of input, last first, into an int whose start is key ^ seed; a
     * null or empty input returns a value from the seed and key alone.
     */
    public int foldStringWithSeed(String input, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 774259811;
        int right = bitCount ^ 0x2e264463;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            // Characters are read backwards from the end of the capped prefix.
            char val = input.charAt(length - 1 - i);
            int base = seed;
            int t = mixed - right ^ (left + base) * 797;
            // The character reaches left here, and right and mixed pick it up from left on the
            // next two lines, so every later step depends on it.
            left ^= (right ^ ((val | right) ^ right & 0x133)) + base;
            right = t - left;
            mixed = t ^ (Integer.reverse(left) ^ left ^ (seed ^ t));
        }
        return Integer.rotateLeft(left, 14) ^ mixed ^ right;
    }

    /**
     * Splits the string (at most 64 chars) into chunks at hash-chosen points.
     */
    public String[] splitStringOnRuns(String data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774259805;
        int right = bitCount ^ 0x2e26445d;
        if (data == null) {
            data = "";
        }
        // At most the first 64 characters, read in forward order.
        int len = Math.min(data.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            // Three steps counting down; step multiplies acc in the test, so the branch can differ
            // from step to step.
            for (int step = 3; step > 0; step--) {
                if (acc * step >= left) {
                    right -= (right + right) * 475 - Integer.rotateRight(acc, ch & 0x1f);
                } else {
                    left -= seed ^ acc;
                }
            }
            int t = left ^ ((seed + acc) * 713 ^ (Integer.reverse(left) ^ left));
            left = t - ((Integer.reverseBytes(seed) ^ t) + (acc ^ ch));
            // Two rounds add the character and left * right into acc, then rescale left by (left +
            // right) * 813.
            for (int round = 0; round < 2; round++) {
                acc += (left ^ ch) + left * right;
                left = (left + right) * 813;
            }
            right -= acc ^ acc;
            current.append(ch);
            // A cut happens when the low two bits of the hash are zero; the character is already
            // appended, so no piece is empty.
            if (((Integer.rotateLeft(left, 4) - right ^ acc) & 3) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The remainder becomes the last piece; joined, the pieces give the first len characters
        // in their original order.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Folds at most 16 rows by 16 columns into a long, each row read from the right end of its
     * capped length; a null matrix or null rows add nothing.
     */
    public long mixIntMatrixAlt(int[][] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259455;
        int right = reverse ^ 0x2e2642ff;
        int rowCount = values == null ? 0 : Math.min(values.length, 16);

        for (int row = 0; row < rowCount; row++) {
            int[] current = values[row];
            if (current != null) {
                int colCount = Math.min(current.length, 16);
                for (int col = 0; col < colCount; col++) {
                    // For a row of length 3, columns 2, 1, 0 are read in that order.
                    int val = values[row][colCount - 1 - col];
                    int t = right - (right - left - (acc ^ right));
                    int rounds = 4;
                    int product;
                    do {
                        product = acc * val + t;
                    } while (--rounds > 0);
                    left = product + Integer.rotateRight(t, acc & 0x1f);
                    int base = seed;
                    // The first branch runs only when left equals t - seed; it mixes the value
                    // into left, otherwise acc takes shifted and rotated terms.
                    if (t - base == left) {
                        t -= val;
                        left = left * val + left * base;
                    } else {
                        acc += left >>> (base & 0x1f) ^ Integer.rotateRight(t, left & 0x1f);
                    }
                    right = acc >>> (t & 0x1f);
                }
            }
        }
        // High word is (rotl(left, 19) - right) ^ acc and low word is left as unsigned, packed the
        // same way as the other matrix folds.
        return (long) (Integer.rotateLeft(left, 19) - right ^ acc) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Steps through at most 16 rows by 16 columns in row-major order, updating state and acc once
     * per visited entry; null rows are skipped.
     */
    public long mixIntMatrixConst(int[][] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x2e264653;

        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] value = values[row];
            if (value != null) {
                int cols = Math.min(value.length, 16);
                for (int col = 0; col < cols; col++) {
                    int anchor = values[row][col];
                    int t = state + (acc - state - (Integer.highestOneBit(state) ^ acc));
                    int base = seed;
                    state = t - ((774260307 + base) * 789 - (774260307 - base));
                    int u = acc ^ (Integer.reverseBytes(acc) ^ 0x2e264653);
                    int current = seed;
                    // Compares a seed-dependent product with u as signed ints, picking between two
                    // ways to rebuild acc.
                    if ((774260307 + current) * 77 < u) {
                        acc = u - (774260307 * u - (current ^ 0x2e264653));
                        state -= state ^ state;
                    } else {
                        acc = u - ((0x2e264653 ^ u) + Integer.rotateRight(774260307, state & 0x1f));
                    }
                }
            }
        }
        // The fixed constant takes the low-word place, so the low 32 bits are the same for every
        // input and only the high word varies.
        return (long) (Integer.rotateLeft(774260307, 26) + state ^ acc) << 32 ^ 774260307 & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259833;
        int right = reverse ^ 0x2e264479;
        // At most 32 values; null gives an empty array.
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's raw IEEE 754 bits, and their low
            // five bits later serve as a shift amount.
            int doubleBits = (int) Double.doubleToLongBits(input[i]);
            right -= left ^ acc;
            if (left - acc >= right) {
                left = left + acc - acc * right;
            } else {
                acc -= Integer.rotateLeft(right, acc & 0x1f) - left;
            }
            int shifted = left >>> (acc & 0x1f);
            int base = seed;
            acc ^= shifted - (left + base) * 973;
            left = left ^ ((acc | base) ^ acc & 0x389) ^ acc >> (doubleBits & 0x1f);
            // Four rounds; each compares left * seed with q (0 to 3) and either subtracts left
            // squared from right or takes a sum away from acc.
            for (int q = 0; q < 4; q++) {
                int current = seed;
                if (left * current <= q) {
                    right -= left * left;
                } else {
                    acc -= right + left + (current + left);
                }
            }
            // The multiplier (hash & 0x7f) + 1 is 1 to 128 and the divisor |right| + 1 is at least
            // 1, so each input is scaled by a positive factor of at most 128. Signs are kept, 0.0
            // and -0.0 stay as they are, NaN stays NaN and infinities stay infinite.
            out[i] = input[i] * (((Integer.rotateLeft(left, 23) ^ acc ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Sends value through mixSeedInt on a new MixingHasher built for each call, then mixes its
     * result with this object's seed; nothing but value is passed to the helper.
     */
    public int hashIntViaHelper(int value) {
        MixingHasher delegate = new MixingHasher();
        int mid = delegate.mixSeedInt(value);
        int mixed = seed ^ mid;
        int state = 0x2e264348 ^ Integer.reverse(mixed);
        int base = (mixed ^ mid) - (Integer.reverseBytes(seed) ^ state);
        int shifted = state - (state * mid ^ mixed << (seed & 0x1f));
        int sum = base + mid;
        int probe = shifted + (sum - (mixed - mid));
        int result = mixed - (probe >>> (mixed & 0x1f));
        // The low two bits of sum pick one of four updates to base or probe.
        switch (sum & 3) {
            case 0:
                base -= base - probe ^ (base ^ probe);
                break;
            case 1:
                probe += Integer.highestOneBit(mid) ^ result;
                break;
            case 2:
                base += probe * result;
                break;
            default:
                probe += probe << (mid & 0x1f);
                break;
        }
        int diff = probe - base;
        // diff & 0x8f ^ diff ^ result is ((diff & 0x8f) ^ diff) ^ result, rotated left by 17, then
        // diff is added and result XORed in.
        return Integer.rotateLeft(diff & 0x8f ^ diff ^ result, 17) + diff ^ result;
    }

    /**
     * Returns up to 64 longs generated from the count.
     */
    public List<Long> generateLongSequence(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int left = 774259717;
        int right = reverse ^ 0x2e264405;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64, so a negative count gives an empty list; the unclamped count
        // still seeds mixed, so count 100 and count 64 both give 64 longs but different ones.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int base = left ^ (Integer.reverseBytes(i) ^ right ^ right * mixed);
            int spread = base + (base >>> (base & 0x1f));
            int probe = right ^ spread * mixed - (Integer.reverse(seed) ^ mixed);
            // The first branch runs only when mixed rotated by probe's low five bits equals the
            // loop index.
            if (Integer.rotateLeft(mixed, probe & 0x1f) == i) {
                spread += (mixed + probe) * 75;
                right = probe ^ (probe + i) * 155;
            } else {
                right = probe - (probe ^ mixed ^ probe * probe);
            }
            int folded = spread - (((spread | spread) ^ spread & 0x392) - (mixed + spread) * 295);
            left = folded + ((mixed << (seed & 0x1f)) + (folded - i));
            // Each element packs (rotl(left, 25) - right) ^ mixed in the high word and left,
            // unsigned, in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 25) - right ^ mixed) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index (among the first 32) whose running hash equals the target, or -1.
     */
    public int indexOfHashMatch(int[] data, int target) {
        // The target also seeds the registers, so the test compares target with a hash that itself
        // depends on target.
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int left = 774259461;
        int right = reverse ^ 0x2e264305;
        // At most the first 32 values; null gives zero iterations and the result -1.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int val = data[i];
            right = right + (mixed - mixed + Integer.rotateLeft(right, mixed & 0x1f)) ^ val * mixed;
            Integer.reverseBytes(mixed);
            Integer.bitCount(seed);
            Integer.reverse(mixed);
            for (int round = 0; round < 4; round++) {
            }
            mixed = (left ^ left) - (left - right);
            // Three steps counting down; each subtracts from left a term made of its highest set
            // bit and mixed, then subtracts left + step from right.
            for (int step = 2; step >= 0; step--) {
                left -= Integer.highestOneBit(left) ^ mixed;
                right -= left + step;
            }
            // idx is overwritten on each match, so the last matching position wins; -1 means no
            // position matched.
            if ((Integer.rotateLeft(left, 8) ^ mixed ^ right) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the string (at most 64 chars) into chunks at hash-chosen points.
     */
    public List<String> splitStringOnHashList(String text) {
        // A single register, state, starts from the seed's bit count; guard and sum are rebuilt
        // from it for each character.
        int state = Integer.bitCount(seed) ^ 0x2e2645fd;
        if (text == null) {
            text = "";
        }
        int l = Math.min(text.length(), 64);
        List<String> outputList = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < l; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(state, ch & 0x1f);
            int guard = (seed + state) * 845 ^ Integer.rotateRight(state, state & 0x1f);
            int sum = seed ^ state;
            int bound = state + (sum + state) * 133;
            // Two steps, step 1 then 0; in the second branch, step 0 leaves guard unchanged.
            for (int step = 1; step >= 0; step--) {
                if (sum - guard >= bound) {
                    sum -= (guard + bound) * 813 + (sum ^ guard);
                } else {
                    guard += guard * step;
                }
            }
            state = ((sum | guard) ^ sum & 0x109) - (seed + sum);
            // Three rounds, z from 3 down to 1, that feed guard's top bit and the character into
            // state and rotate state into guard.
            for (int z = 3; z > 0; z--) {
                state += Integer.highestOneBit(guard) ^ state ^ ((sum | ch) ^ sum & 0x10c);
                guard += Integer.rotateLeft(state, z & 0x1f);
            }

            current.append(ch);
            // A cut happens when bit 2 of the hash is zero.
            if (((Integer.rotateLeft(guard, 3) - state ^ sum) & 4) == 0) {
                outputList.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            outputList.add(current.toString());
        }
        // Returns a new ArrayList; the pieces joined give the first l characters in order, and
        // null or empty input gives an empty list.
        return outputList;
    }

    /**
     * Encodes the reversed string (at most 64 chars) into printable characters from 32 to 95.
     */
    public String encodeStringAscii(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259476;
        int right = reverse ^ 0x2e264314;
        if (input == null) {
            input = "";
        }
        // At most 64 characters, read from the end backwards.
        int l = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = input.charAt(l - 1 - i);
            int v = right - (acc - acc - (right + acc) * 993);
            // Three rounds; each compares acc - loop with v and either rebuilds v from acc * left
            // or adds shifted terms.
            for (int loop = 0; loop < 3; loop++) {
                if (acc - loop <= v) {
                    v = acc * left - (acc ^ acc);
                } else {
                    v += (acc >>> (loop & 0x1f)) - (Integer.highestOneBit(left) ^ left);
                }
            }
            int u = v + ((left + ch) * 13 + (left + v));
            int base = seed;
            right = u ^ (acc >> (ch & 0x1f) ^ (u + base) * 979);
            left += (right + left) * 503 ^ ((base | right) ^ right & 0x30c);
            acc += left - right + (ch ^ left);
            // Six hash bits plus 32 give a character from 32 (space) to 95 (underscore). There is
            // one output character per processed input character, so the output has min(length,
            // 64) characters and runs in reversed input order.
            builder.append((char) (((Integer.rotateLeft(left, 9) + right ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters, taken last to first, into pieces, cutting after a character
     * when the low three bits of the hash are zero; joined, the pieces give that reversed prefix,
     * and null input gives an empty array.
     */
    public String[] splitStringOnMask(String text) {
        int bitCount = Integer.bitCount(seed);
        int left = 774260116;
        int right = bitCount ^ 0x2e264594;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int base = seed;
            // left becomes base + left * left.
            left -= left - base - left * left;
            switch (right - right & 3) {
                case 0:
                    left += Integer.bitCount(base) ^ right ^ right - ch;
                    break;
                case 1:
                    left = left & 0x2e ^ (left | right);
                    break;
                default:
                    right ^= Integer.reverse(base) ^ right;
                    break;
            }
            int doubled = right + right;
            // Unless (right + left) * 607 is exactly 28, doubled is rebuilt from left, the
            // character and the seed; otherwise left grows by its own square.
            if ((right + left) * 607 != 28) {
                int t = left * ch + (doubled ^ seed);
                doubled = (Integer.lowestOneBit(left) ^ right ^ (Integer.reverse(t) ^ right)) + t;
            } else {
                left += left * left;
            }
            int mask = doubled ^ doubled - left;

            builder.append(ch);
            // The cut tests the three low bits, so it is stricter than the two-bit tests the other
            // split methods use.
            if (((Integer.rotateLeft(left, 4) - right ^ mask) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 values, read backwards, into six hashed buckets.
     */
    public Map<Integer, List<Integer>> groupByBucketMod6(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774260324;
        int right = reverse ^ 0x2e264664;

        // At most 32 values; a null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Values are taken from the end of the capped prefix backwards.
            int v = values[n - 1 - i];
            // right - seed is compared with 23 as signed ints, choosing whether left or acc is
            // updated first.
            if (right - seed < 23) {
                left -= (acc | left) ^ acc & 0x3d1;
            } else {
                acc += Integer.rotateLeft(acc, 0) - (right << (seed & 0x1f));
            }
            acc = (acc & 0x6a ^ (acc | v)) - Integer.rotateLeft(left, right & 0x1f) - right;
            left = Integer.highestOneBit(acc) ^ right;

            // The sign bit is masked before the remainder, so mod is 0 to 5.
            int mod = ((Integer.rotateLeft(left, 23) + right ^ acc) & 0x7fffffff) % 6;
            // Buckets are created when first used, so only buckets that received a value appear,
            // in the order they were first hit.
            List<Integer> g = groups.get(mod);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(mod, g);
            }
            // The stored value is v ^ right, using right as it stood at this step, not the raw
            // input.
            g.add(Integer.valueOf(v ^ right));
        }
        return groups;
    }

    /**
     * Maps at most 32 ints in order to as many hashed ints; through the carried registers, each
     * output also depends on all earlier inputs, and null gives an empty array.
     */
    public int[] mixIntArray(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774260293;
        int right = bitCount ^ 0x2e264645;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            for (int loop = 0; loop < 3; loop++) {
                // Three rounds: when left, shifted by right's low five bits, equals right, right
                // adds a value-dependent term; otherwise it adds a term from seed, acc and right.
                right += left >> (right & 0x1f) == right ? acc >>> (v & 0x1f) ^ ((seed | left) ^ left & 0x1d7)
                        : (Integer.lowestOneBit(seed) ^ right) + (acc + right) * 59;
            }
            int t = left - ((left | left) ^ left & 0x17d);
            int base = seed;
            acc ^= (right + base) * 837 - (t + v);
            int sum = right + t;
            int next;
            // The sign of sum * 755 - right, with overflow, picks how next is built; only the
            // first branch changes acc again.
            if (sum * 755 < right) {
                acc -= (right | acc) ^ right & 0x15c;
                next = ((base | right) ^ right & 0xba) + (right >>> (t & 0x1f));
            } else {
                next = base + right ^ sum;
            }
            // next shifted left by v's low five bits is XORed with next, so for v & 0x1f = 0 left
            // becomes 0.
            left = next << (v & 0x1f) ^ next;
            out[idx] = Integer.rotateLeft(left, 23) - right ^ acc;
        }
        return out;
    }

    /**
     * Rebuilds the map with each key renamed to label, key and a hex hash; the registers carry
     * over between entries, a null label counts as empty, and a null map gives an empty map.
     */
    public Map<String, String> hashKeysWithTail(Map<String, String> data, String label) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774260241;
        int right = reverse ^ 0x2e264611;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }
        String safe = label == null ? "" : label;
        for (Map.Entry<String, String> row : data.entrySet()) {
            String key = String.valueOf(row.getKey());
            int keyCode = key.hashCode();
            int base = seed;
            int t = acc - (left >>> (base & 0x1f));
            int u = left + (base * right ^ Integer.rotateLeft(right, left & 0x1f));
            int w = u ^ u;
            int next;
            // w - w is zero, so the first branch runs whenever right is nonzero.
            if (w - w != right) {
                next = w ^ (Integer.reverse(keyCode) ^ w);
            } else {
                next = w - (t << (right & 0x1f));
            }
            acc = t - (next - t);
            left = next ^ Integer.rotateLeft(right, seed & 0x1f) + (acc ^ right);
            // Colliding output keys overwrite, with the later entry's value kept.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(left, 15) ^ acc ^ right),
                    String.valueOf(row.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, cutting after a character when the
     * lowest hash bit is zero; joined, the pieces give that prefix, and null or empty input gives
     * an empty array.
     */
    public String[] splitStringOnParity(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774259770;
        int right = bitCount ^ 0x2e26443a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = right + ch;
            int u = acc - (left - (acc >>> (left & 0x1f))) + t;
            int shift = u & 0x1f;
            int w = Integer.rotateRight(u, shift) + t;
            // Compares w, rotated back by shift, with u as signed ints to pick how right is
            // rebuilt.
            if (Integer.rotateLeft(w, shift) >= u) {
                right = (acc | acc) ^ acc & 0x390;
            } else {
                right = (acc + u) * 65 + (seed + w) ^ w;
            }
            left = u ^ ((u | right) ^ u & 0x215);
            for (int round = 0; round < 2; round++) {
                // Two rounds; each XORs left with a rotated acc when left, rotated by its own low
                // five bits, equals right, and with a masked right-acc term otherwise.
                left ^= Integer.rotateLeft(left, left & 0x1f) == right ? Integer.rotateLeft(acc, acc & 0x1f)
                        : (right | acc) ^ right & 0x156;
            }

            current.append(ch);
            if (((Integer.rotateLeft(left, 23) ^ acc ^ right) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces a running difference of per-element long hashes.
     */
    public long[] cumulativeLongHashesAlt(int[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 774260306;
        int right = reverseBytes ^ 0x2e264652;
        // At most 32 values, in order; null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int base = seed;
            int t = acc + ((right + base) * 441 ^ right + acc);
            int u = Integer.rotateRight(t, base & 0x1f) + (t + seed) * 305;
            int rightShift = right & 0x1f;
            left -= right << rightShift;
            int leftShift = left & 0x1f;
            // Two bits of right, shifted signed by left's low five bits, pick one of four updates;
            // only case 1 mixes in the value.
            switch (right >> leftShift & 3) {
                case 0:
                    left += left - right;
                    break;
                case 1:
                    u ^= right ^ value ^ (Integer.lowestOneBit(left) ^ u);
                    break;
                case 2:
                    u = right >>> leftShift;
                    break;
                default:
                    u -= Integer.rotateLeft(u, rightShift);
                    break;
            }
            acc = right * u + u;
            int rotateLeft = Integer.rotateLeft(right, acc & 0x1f);
            right = rotateLeft - ((rotateLeft ^ rotateLeft & 0x109) - Integer.rotateRight(rotateLeft, seed & 0x1f));
            right -= seed * acc;
            // Each packed hash is subtracted from the running total with long wraparound, so
            // outputs[i - 1] - outputs[i] gives element i's packed hash.
            cur -= (long) (Integer.rotateLeft(left, 16) ^ acc ^ right) << 32 ^ left & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns into a long, each row read from the right end of its
     * capped length; null rows and a null matrix add nothing.
     */
    public long mixIntMatrixThird(int[][] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259401;
        int right = reverse ^ 0x2e2642c9;

        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = data[r][cols - 1 - c];
                    // Compares right + value with left as signed ints; the first branch shifts acc
                    // left by right's low five bits, and the second takes left shifted by its own
                    // low five bits.
                    if (right + value >= left) {
                        acc = left - left ^ ((seed | right) ^ right & 0x27f) + (acc << (right & 0x1f));
                    } else {
                        acc = left >> (left & 0x1f);
                    }
                    // Triples left, wrapping modulo 2^32.
                    left += left + left;
                    int t = right ^ ((value | left) ^ left & 0x2c7);
                    right = (t ^ (Integer.bitCount(seed) ^ t)) - ((left | left) ^ left & 0xec);
                }
            }
        }
        // High word (rotl(left, 25) - right) ^ acc, low word left as unsigned.
        return (long) (Integer.rotateLeft(left, 25) - right ^ acc) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs; the values themselves only set the iteration count.
     */
    public long mixLongArray(long[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774259452;
        int right = bitCount ^ 0x2e2642fc;
        // At most 32 elements, visited from the end of the capped prefix backwards.
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];

            // Three rounds that mix the seed into left through an OR and a masked XOR.
            for (int lp = 0; lp < 3; lp++) {
                left += (seed | left) ^ left & 0x2a5;
            }

            int t = acc ^ (right ^ acc ^ seed + left);
            int mixer = t ^ (right + t) * 211;
            Integer.bitCount(right);
            left += seed ^ mixer;
            right = mixer ^ left;
            acc = mixer - (left - left);
        }
        // High word (rotl(left, 3) + right) ^ acc, low word left as unsigned.
        return (long) (Integer.rotateLeft(left, 3) + right ^ acc) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes a key over the string length (at most 64); the characters themselves are not mixed in.
     */
    public int hashStringLength(String input, int k) {
        int mixed = k ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 774259863;
        int right = bitCount ^ 0x2e264497;
        if (input == null) {
            input = "";
        }
        // Only the capped length shapes the result, so for a given k strings of length 64 and 100
        // hash alike, as do any two strings of equal length.
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            input.charAt(len - 1 - idx);
            Integer.bitCount(left);
            for (int m = 0; m < 4; m++) {
            }
            // mixed is rebuilt from left and the seed's lowest set bit each step, dropping the
            // earlier key mix.
            mixed = left ^ Integer.lowestOneBit(seed);
            for (int p = 0; p < 2; p++) {
                right = (left ^ mixed ^ left * mixed) - (Integer.lowestOneBit(seed) ^ left);
            }
            left -= (left | left) ^ left & 0x10f;
        }
        return Integer.rotateLeft(left, 4) - right ^ mixed;
    }

    /**
     * Returns the last index (among the first 32) whose running hash equals the target, or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int state = Integer.reverseBytes(mixed) ^ 0x2e264617;
        // At most the first 32 values; null gives the result -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = mixed - (774260247 + state);
            for (int round = 0; round < 4; round++) {
                // state does not change in this loop, so t is shifted right four times by the same
                // amount: with state & 0x1f = 8 all 32 bits are shifted out and t becomes 0, and
                // with 0 it stays as it is.
                t >>>= state & 0x1f;
            }
            state += (state ^ t) - (t + 774260247) * 303;
            // The value enters only here, added to a constant, and it reaches state through t on
            // the next element.
            mixed = t - ((Integer.lowestOneBit(774260247) ^ t) - (v + 774260247));
            // best is overwritten on each match, so the last matching index is returned.
            if ((Integer.rotateLeft(774260247, 3) - state ^ mixed) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Groups up to 32 values into ten hashed buckets.
     */
    public Map<Integer, List<Integer>> groupByBucketMod10(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774259898;
        int right = bitCount ^ 0x2e2644ba;
        // At most 32 values in order; null gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int step = 3; step > 0; step--) {
                left = left + (Integer.rotateLeft(left, right & 0x1f) + (right >>> (v & 0x1f))) - (right + step) * 717;
            }
            int t = seed * right;
            left = t - (right * t - (right >>> (t & 0x1f))) ^ (right ^ acc);
            // mod is 0 to 9 after the sign bit is masked.
            int mod = ((Integer.rotateLeft(left, 14) + right ^ acc) & 0x7fffffff) % 10;
            // Buckets appear only once used, in first-hit order, and each stores v ^ right instead
            // of v.
            List<Integer> g = groups.get(mod);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(mod, g);
            }
            g.add(Integer.valueOf(v ^ right));
        }
        return groups;
    }

    /**
     * Hashes the pair and mixes in the GCD of two values derived from them.
     */
    public long gcdHashLongAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int fold = 0x2e264537 ^ Integer.bitCount(mixed);
        int shifted = mixed >>> (fold & 0x1f);
        int base = shifted - (shifted ^ shifted);
        int first;
        // Compares fold ^ a with a as signed ints; the first branch also grows fold before
        // building first.
        if ((fold ^ a) <= a) {
            fold += fold >> (base & 0x1f);
            first = mixed + (base + fold) * 793;
        } else {
            first = mixed ^ fold * mixed;
        }
        int t = first >>> (first & 0x1f);
        int second = base + t;
        int current = seed;
        // The low two bits of second - seed pick one of the four numbered cases, each changing
        // fold, first or second.
        switch (second - current & 3) {
            case 0:
                fold ^= second * a;
                break;
            case 1:
                first += Integer.bitCount(first) ^ fold;
                break;
            case 2:
                fold -= second;
                break;
            case 3:
                first ^= Integer.rotateLeft(first, current & 0x1f) + (first + second) * 555;
                break;
            default:
                second ^= t + (second + first) * 651;
                break;
        }
        // Both operands are at least 1 after widening to long, so Euclid's loop below always ends
        // with the GCD in x.
        long x = Math.abs((long) a) + (first & 0xff) + 1L;
        long y = Math.abs((long) b) + (second & 0xff) + 1L;
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int part is sign-extended before the XOR, so a negative value sets all upper 32 bits
        // of the result.
        return x ^ (first ^ Integer.rotateLeft(second, 3) + fold);
    }

    /**
     * Hashes the reversed string (at most 64 chars) together with a key.
     */
    public int foldStringChars(String input, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 774259523;
        int right = reverseBytes ^ 0x2e264343;
        if (input == null) {
            input = "";
        }
        // At most 64 characters, read last first; null or empty returns a value from the key and
        // seed alone.
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[2];
            char ch = input.charAt(len - 1 - i);
            // The character enters right through an OR and a masked XOR, then reaches left on the
            // next line.
            right = (right | mixed) ^ mixed & 0x209 ^ ((right | ch) ^ right & 0x20a);
            left = left - (seed + right) - (ch ^ right) + right * mixed;
            shifts[0] = mixed + right;
            shifts[1] = (left + right) * 781;
            // right is rotated by the low five bits of each shift value in turn, and a
            // seed-dependent masked term is taken off each time.
            for (int j = 0; j < 2; j++) {
                right = ((seed | right) ^ right & 0x102) - Integer.rotateLeft(right, shifts[j] & 0x1f);
            }
        }
        return Integer.rotateLeft(left, 23) + right ^ mixed;
    }

    /**
     * Folds at most 16 rows by 16 columns in row-major order, left to right, into a long; null
     * rows and a null matrix add nothing.
     */
    public long mixIntMatrixFourth(int[][] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259892;
        int right = reverse ^ 0x2e2644b4;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] current = data[row];
            if (current != null) {
                int cols = Math.min(current.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = data[row][col];
                    int shift = left & 0x1f;
                    right = (left >>> shift) + right;
                    int t = left + (left >> shift);
                    int u = t - acc ^ t * acc ^ t;
                    for (int round = 0; round < 3; round++) {
                        // Three rounds; while right, shifted by its own low five bits, differs
                        // from acc, acc is rebuilt each round, otherwise u absorbs the value and
                        // seed.
                        if (right >>> (right & 0x1f) == acc) {
                            u += seed ^ right ^ u >>> (value & 0x1f);
                        } else {
                            acc = (right + u) * 443 - Integer.rotateLeft(right, acc & 0x1f);
                        }
                    }
                    acc = u - value - (acc + acc) * 835;
                    left = u - ((acc >>> (value & 0x1f)) - (acc + acc));
                }
            }
        }
        // High word (rotl(left, 20) + right) ^ acc, low word left as unsigned.
        return (long) (Integer.rotateLeft(left, 20) + right ^ acc) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Rebuilds the map with each key renamed to prefix, key and a hex hash mixed from the key's
     * hashCode and registers carried from earlier entries; null values and keys become "null"
     * text, and a null map gives an empty map.
     */
    public Map<String, String> hashKeysMixed(Map<String, String> data, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259870;
        int right = reverse ^ 0x2e26449e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyCode = key.hashCode();
            // Three steps counting down; the test left + left > step uses signed overflow, so a
            // large positive left can take the second branch.
            for (int step = 2; step >= 0; step--) {
                if (left + left > step) {
                    left = (acc >> (right & 0x1f)) - (left >>> (left & 0x1f));
                } else {
                    acc += left - seed ^ ((left | right) ^ left & 0x278);
                }
            }
            right ^= right + left ^ (Integer.reverse(keyCode) ^ left);
            int t = acc - (acc + right) * 433;
            acc = t ^ left >>> (t & 0x1f);
            // left is XORed with keyCode * left, so a key whose hashCode is 0 leaves left as it
            // is.
            left ^= keyCode * left;
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(left, 14) + right ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the pair and mixes in the GCD of two values derived from them.
     */
    public long gcdHashLongThird(int a, int b) {
        int mixed = a ^ b ^ seed;
        int fold = Integer.reverseBytes(mixed) ^ 0x2e264612;
        int t = fold + (Integer.bitCount(a) ^ fold ^ 0x18480000);
        int u = mixed - (seed ^ mixed);
        int w = t - (Integer.reverseBytes(774260242) ^ t);
        int first = u ^ (w >>> (w & 0x1f)) + 774260242 * u;
        int second = 774260242 + (w - a + (Integer.reverseBytes(a) ^ w));
        // Each GCD operand is |argument| + low byte of a hash + 1, computed in long, so both are
        // at least 1.
        long x = Math.abs((long) a) + (first & 0xff) + 1L;
        long y = Math.abs((long) b) + (second & 0xff) + 1L;
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int hash is sign-extended into the long before the XOR with the GCD.
        return x ^ (first ^ Integer.rotateLeft(second, 14) + w);
    }

    /**
     * Encodes the string (at most 64 chars) into printable characters from 32 to 95.
     */
    public String encodeStringChars(String input) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x2e264609;
        if (input == null) {
            input = "";
        }
        // At most 64 characters in forward order; output character i comes from input character i.
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char ch = input.charAt(i);
            int t = acc * ch + 774260233 * ch;
            int u = t + (t >>> (ch & 0x1f) ^ (Integer.reverse(774260233) ^ 0x2e264609));
            parts[0] = (state | u) ^ state & 0x88;
            parts[1] = u ^ u;
            parts[2] = u << (state & 0x1f);
            parts[3] = (state | state) ^ state & 0x1c0;
            // state absorbs the four parts in order, each byte-reversed and XORed with u after a
            // multiply.
            for (int k = 0; k < 4; k++) {
                state = state * 774260233 ^ (Integer.reverseBytes(parts[k]) ^ u);
            }
            for (int k = 0; k < 4; k++) {
                acc = (774260233 >>> (state & 0x1f)) + 1548520466;
            }
            // Six hash bits plus 32 give a character from 32 to 95, one per input character.
            out.append((char) (((Integer.rotateLeft(774260233, 3) + state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rebuilds the map with each key renamed to token, key and a hex hash; only the low five bits
     * of the key's hashCode enter, as a shift amount, so keys that agree in those bits are treated
     * the same at each step.
     */
    public Map<String, String> hashKeysRotated(Map<String, String> input, String token) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 774260233;
        int right = reverseBytes ^ 0x2e264609;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = token == null ? "" : token;

        for (Map.Entry<String, String> row : input.entrySet()) {
            String key = String.valueOf(row.getKey());
            int shift = key.hashCode() & 0x1f;
            // Two bits of left, selected by the key's shift, pick one of four updates to acc or
            // right.
            switch (left >>> shift & 3) {
                case 0:
                    acc = acc ^ Integer.lowestOneBit(seed) ^ (Integer.reverseBytes(seed) ^ right);
                    break;
                case 1:
                    acc -= Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 2:
                    right -= left ^ right;
                    break;
                default:
                    right -= (left + acc) * 281 + (acc - seed);
                    break;
            }

            for (int m = 0; m < 3; m++) {
                acc -= Integer.bitCount(acc) ^ right;
            }

            acc ^= (seed | right) ^ right & 0x39c;
            right -= Integer.rotateLeft(left, shift);
            left -= ((right | right) ^ right & 0x262) + (seed + left);
            // Colliding output keys overwrite, with the later entry's value kept.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 17) + right ^ acc),
                    String.valueOf(row.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 64 longs generated from the count.
     */
    public List<Long> generateLongSequenceAlt(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int left = 774260173;
        int right = reverse ^ 0x2e2645cd;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list and counts above 64 give 64 elements, while the
        // unclamped count still seeds mixed.
        int loop = Math.min(64, Math.max(0, count));

        for (int i = 0; i < loop; i++) {
            int t = right - (right + right);
            int product = t * i;
            right = t + (product - product);
            int base = seed;
            int u = left - (mixed << (left & 0x1f) ^ left - base);
            int w = u + (u ^ base ^ (right ^ i));
            // The first branch runs unless (w + mixed) * 385 equals the index exactly.
            if ((w + mixed) * 385 != i) {
                mixed = w - base;
                left = w ^ (right << (w & 0x1f)) - mixed * w;
            } else {
                left = Integer.rotateRight(w, right & 0x1f);
            }
            mixed -= left - left;
            // High word rotl(left, 20) ^ mixed ^ right, low word left as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 20) ^ mixed ^ right) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 32 positions and selection-sorts the results.
     */
    public int[] sortIntArrayAltOrder(int[] arr, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774260317;
        int right = bitCount ^ 0x2e26465d;
        // At most 32 positions; null gives an empty array.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] dst = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t;
            // The value is compared with a masked mix of acc and left, and the first branch runs
            // only on exact equality.
            if (((acc | left) ^ acc & 0x35d) == v) {
                t = acc ^ acc - seed;
                left -= right + t ^ Integer.rotateLeft(right, left & 0x1f);
            } else {
                t = Integer.bitCount(acc) ^ right;
            }
            int u = t ^ (Integer.lowestOneBit(v) ^ left);
            left -= Integer.rotateRight(right, v & 0x1f) ^ (u + left) * 597;
            for (int q = 0; q < 2; q++) {
                int w = (seed + right) * 291 ^ ((left | left) ^ left & 0x1a4);
                u = w + Integer.rotateLeft(w, q & 0x1f);
            }
            acc = u - (Integer.lowestOneBit(right) ^ u ^ (right + left) * 289);
            dst[i] = Integer.rotateLeft(left, 20) - right ^ acc;
        }

        // Selection sort as in selectionSortInts: the smallest remaining value, or the largest
        // with descending, is swapped into slot i.
        for (int i = 0; i < len; i++) {
            int index = i;
            for (int scan = i + 1; scan < len; scan++) {
                if (descending ? dst[scan] > dst[index] : dst[scan] < dst[index]) {
                    index = scan;
                }
            }
            int tmp = dst[i];
            dst[i] = dst[index];
            dst[index] = tmp;
        }
        return dst;
    }

    /**
     * Hashes one int with the seed; value enters through seed ^ value, the multiply in case 3, its
     * lowest set bit and the final sum.
     */
    public int mixIntAlt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int state = 774259549;
        int fold = bitCount ^ 0x2e26435d;

        // Four rounds multiplying state by mixed and shifting it left by mixed's low five bits.
        for (int i = 0; i < 4; i++) {
            int t = state - mixed * state;
            state = t + (t - fold + (t << (mixed & 0x1f)));
        }

        // The low two bits of the seed's lowest set bit XORed with state pick one of the four
        // numbered cases.
        switch ((Integer.lowestOneBit(seed) ^ state) & 3) {
            case 0:
                state = state + fold + (mixed ^ mixed);
                break;
            case 1:
                mixed -= (mixed + fold) * 225 + (seed ^ state);
                break;
            case 2:
                mixed ^= state - mixed;
                break;
            case 3:
                mixed *= value;
                mixed ^= fold - fold;
                break;
            default:
                fold >>= value & 0x1f;
                break;
        }

        int t = fold + (Integer.lowestOneBit(value) ^ state);
        int rotateLeft = Integer.rotateLeft(t, state & 0x1f);
        Integer.rotateLeft(mixed, value & 0x1f);
        int result = (Integer.bitCount(seed) ^ t) - (seed ^ t) + ((value ^ rotateLeft) + (t + t) * 473);
        return Integer.rotateLeft(rotateLeft, 19) + t ^ result;
    }

    /**
     * Counts occurrences of each trimmed string (first 32) tagged with a hashed hex suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 774260240;
        int right = reverseBytes ^ 0x2e264610;
        // At most 32 keys; null gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key gets hash code 0 and an empty label stem below.
            int keyCode = key == null ? 0 : key.hashCode();
            int t = right - (right + right + (left ^ keyCode));
            for (int step = 1; step >= 0; step--) {
                if ((acc ^ step) != left) {
                    t >>= keyCode & 0x1f;
                } else {
                    acc += t - left ^ (seed + left) * 971;
                }
            }
            int[] shifts = new int[4];
            int keyShift = keyCode & 0x1f;
            // keyShift, the low five bits of the key's hashCode, rotates t here and acc below.
            int u = left - ((acc + t) * 111 ^ Integer.rotateLeft(t, keyShift));
            right = t ^ (t >>> (t & 0x1f)) + t * t;
            shifts[0] = (keyCode + acc) * 883;
            shifts[1] = (right + u) * 737;
            shifts[2] = acc << (right & 0x1f);
            shifts[3] = Integer.bitCount(u) ^ acc;
            // acc adds the seed and right rotated by each shift value's low five bits, four times.
            for (int j = 0; j < 4; j++) {
                int rotateRight = Integer.rotateRight(right, shifts[j] & 0x1f);
                acc = acc + seed + rotateRight;
            }
            left = u ^ (Integer.lowestOneBit(seed) ^ right ^ Integer.rotateRight(acc, keyShift));
            // The label is the trimmed key plus the hash's low five bits in hex, "0" to "1f". The
            // hash uses the untrimmed key's hashCode, so "a" and " a" share the stem but may get
            // different suffixes.
            String label = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 5) + right ^ acc) & 0x1f);
            // Labels seen before have their count raised by one; new labels start at 1, so the
            // counts sum to n.
            Integer previous = counts.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Counts occurrences of each trimmed string (first 32) tagged with a hashed hex suffix.
     */
    public Map<String, Integer> countTrimmedKeysAlt(String[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774259349;
        int right = bitCount ^ 0x2e264295;
        // At most 32 keys; null gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int keyCode = key == null ? 0 : key.hashCode();
            acc += right >>> (keyCode & 0x1f) ^ acc - keyCode;
            int base = seed;
            int t = right ^ acc << (base & 0x1f);
            int u = left ^ (left ^ acc) - (t - t);
            right = t ^ (Integer.reverse(base) ^ t) + ((seed | t) ^ t & 0x373);
            // (right + keyCode) * 641 is compared with right as signed ints; only the first branch
            // mixes keyCode into acc again.
            if ((right + keyCode) * 641 > right) {
                left = u - (right - right);
                acc ^= (keyCode + acc) * 193 + (left - acc);
            } else {
                left = u ^ (Integer.reverse(right) ^ u ^ right + u);
            }
            // The suffix is 0 to 1f in hex from the hash's low five bits, so one trimmed key can
            // spread over up to 32 labels.
            String label = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 7) + right ^ acc) & 0x1f);
            Integer previous = counts.get(label);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Splits the reversed string (at most 64 chars) into chunks at hash-chosen points.
     */
    public String[] splitStringOnShift(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int left = 774259889;
        int right = bitCount ^ 0x2e2644b1;
        if (text == null) {
            text = "";
        }
        // At most 64 characters, read from the end backwards.
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int round = 3;
            int accShift;
            // Runs three times, and the accShift left by the last pass is used in case 0 below.
            do {
                int base = seed;
                acc -= base + right ^ (acc ^ base);
                accShift = acc & 0x1f;
                left ^= acc >>> accShift ^ ((acc | right) ^ acc & 0xf6);
            } while (--round > 0);
            int leftShift = left & 0x1f;
            int t = Integer.rotateRight(right, leftShift) - Integer.rotateLeft(acc, seed & 0x1f);
            // Two low bits of left rotated right by its own low five bits pick one of four
            // updates; only case 1 mixes in the character here.
            switch (3 & Integer.rotateRight(left, leftShift)) {
                case 0:
                    left = (acc + acc) * 267 - Integer.rotateLeft(t, accShift);
                    break;
                case 1:
                    left = left + ch - ((acc | ch) ^ acc & 0x12f);
                    break;
                case 2:
                    t ^= (t | acc) ^ t & 0xdb;
                    break;
                default:
                    t -= seed ^ left;
                    break;
            }
            left += t * ch + (t >>> (left & 0x1f));
            acc += seed + left + ((acc | left) ^ acc & 0x260);
            right = t - (left >> (left & 0x1f));
            current.append(ch);
            // A cut happens when bit 1 of the hash is zero; joined, the pieces give the reversed
            // prefix.
            if (((Integer.rotateLeft(left, 16) - right ^ acc) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 32 longs, read backwards, into a long.
     */
    public long mixLongArrayAlt(long[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int left = 774259846;
        int right = reverse ^ 0x2e264486;
        // At most 32 values, visited from the end of the capped prefix backwards.
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            // Folds 64 bits to 32 by XORing the high half into the low half: 0x0000000100000002L
            // becomes 3.
            int folded = (int) (v ^ v >>> 32);
            if (((left | folded) ^ left & 0x24) < acc) {
                left = left ^ (seed + left) * 843 ^ (right ^ right) + (right >>> (right & 0x1f));
            } else {
                acc ^= ((seed | acc) ^ acc & 0x6a) - (left + acc) * 885;
            }
            int t = acc + (right + acc);
            // Four rounds of right -= left + right.
            for (int round = 0; round < 4; round++) {
                right -= left + right;
            }
            acc = t + (right + folded) * 841;
            right = acc ^ left;
        }
        // High word rotl(left, 7) ^ acc ^ right, low word left as unsigned.
        return (long) (Integer.rotateLeft(left, 7) ^ acc ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes one int with the seed; value enters through seed ^ value and through
     * Integer.reverse(value).
     */
    public int mixIntThird(int value) {
        int mixed = seed ^ value;
        int state = Integer.reverse(mixed) ^ 0x2e2643e7;
        int base = (774259687 + mixed) * 157;
        for (int round = 0; round < 2; round++) {
            // Two rounds; when state - mixed is at least 18, state absorbs mixed, otherwise base
            // is multiplied by 1 - seed.
            if (state - mixed >= 18) {
                state += mixed ^ state;
            } else {
                base -= seed * base;
            }
        }
        int result = base + (seed * state - (Integer.reverse(value) ^ base)) - (state >>> (seed & 0x1f));
        Integer.highestOneBit(value);
        for (int i = 0; i < 4; i++) {
            result = mixed * mixed;
        }
        // Combines result rotated left by 22 with mixed and state through XOR.
        return Integer.rotateLeft(result, 22) ^ mixed ^ state;
    }
}
