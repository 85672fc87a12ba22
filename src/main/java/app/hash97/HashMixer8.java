/*
 * Derives seeded hashes, mixed copies, groupings and short encodings from ints, longs, doubles,
 * bytes, strings and maps. Each public method stands alone: it copies the public seed field into
 * local state and walks array inputs up to 32 elements, strings up to 64 characters and matrices
 * up to 16 by 16, while the map methods visit all entries. Elements are folded into two or three
 * int accumulators with xor, add, multiply and rotate steps, and the final state becomes the
 * result. No method writes the seed field, so output depends only on the arguments and the seed at
 * call time. Null arrays, strings and maps are treated as empty, and only mixInt relies on another
 * program class, HashMixer7.
 */
package app.hash97;

import app.hash76.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Alternative integer mixing for sequences and bytes.
 */
public final class HashMixer8 {
    /**
     * Read by every method on each call and never written by them, so assigning a new value
     * changes all later results. Most methods also declare a local named seed that starts from
     * this value and evolves per element while the field stays fixed.
     */
    public int seed = 48470;
    public final long baseValue;

    /**
     * Sets only baseValue; seed keeps its field initializer of 48470 until a caller assigns it.
     */
    public HashMixer8() {
        baseValue = 297795663L;
    }

    /**
     * Starts from HashMixer7.hashInt of the input xored with the seed. It then derives a starting
     * word from the bit count and highest set bit, runs four fixed rounds between two
     * accumulators, and applies one of four final adjustments picked by the low two bits of the
     * mixed state.
     */
    public int mixInt(int value) {
        int hash = new HashMixer7().hashInt(value) ^ this.seed;
        int bitCount = Integer.bitCount(hash);
        int hash2 = 297796405;
        int hash3 = bitCount ^ 0x11c00335;
        int hash4 = hash3 + ((Integer.highestOneBit(hash) ^ 0x11c00335) - (this.seed ^ hash3));
        int product = hash4 * 297796405;
        // product - product cancels to zero, so mixed starts equal to hash4.
        int mixed = hash4 - (product - product);
        // The loop body runs for rounds 4, 3, 2 and 1, that is four times; mixed stays fixed
        // inside it, so only hash and hash2 evolve.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            hash = hash2 - mixed;
            hash2 += Integer.rotateLeft(hash, hash & 31);
            rounds = next;
        }
        int seed = this.seed;
        int hash5 = (hash2 + seed) * 661 ^ hash2 << (hash2 & 31);
        // Because & binds tighter than ^, the selector is ((hash5 | hash) ^ (hash5 & 0x2c3)) & 3,
        // a value from 0 to 3, so the default arm handles 3.
        switch (((hash5 | hash) ^ hash5 & 0x2c3) & 3) {
            case 0:
                mixed = (hash + hash5) * 539 ^ ((hash5 | seed) ^ hash5 & 0x308);
                break;
            case 1:
                hash5 -= hash5 >> (hash & 31);
                break;
            case 2:
                hash5 -= seed * hash5;
                break;
            default:
                mixed -= ((hash | mixed) ^ hash & 0x33f) + Integer.rotateRight(mixed, seed & 31);
                break;
        }
        // Combines the final hash, hash5 and mixed with two rotations; any change to the rotate
        // amounts changes every output.
        return hash ^ Integer.rotateLeft(hash5 ^ Integer.rotateRight(mixed, hash & 31), 14) ^ mixed;
    }

    /**
     * Hashes up to the first 32 longs into a 64-bit value. A null array gives zero iterations and
     * returns a value built only from the seed and the starting constants.
     */
    public long hashLongs(long[] values) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int hash = 297796474;
        int hash2 = bitCount ^ 0x11c0037a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds a long into an int by xoring its upper and lower halves, so
            // 0x0000000100000001L folds to 0 and only the folded value influences the state.
            int folded = (int) (v ^ v >>> 32);
            switch ((Integer.highestOneBit(this.seed) ^ hash2) & 3) {
                case 0:
                    hash2 ^= hash2 - hash ^ ((folded | hash) ^ hash & 0x204);
                    break;
                case 1:
                    hash2 -= (Integer.bitCount(folded) ^ seed) - (hash << (folded & 31));
                    break;
                case 2:
                    break;
                case 3:
                    hash2 ^= (seed + seed) * 323;
                    break;
                default:
                    seed = (hash ^ folded) + Integer.rotateLeft(seed, this.seed & 31);
                    break;
            }
            for (int pass = 0; pass < 4; pass++) {
            }
            // The shift uses the field, not the evolving local seed, so every element shifts by
            // the same amount; with the default seed 48470, 48470 & 31 is 22.
            hash2 <<= this.seed & 31;
            int sum = hash2 + seed;
            int hash3 = sum * 975 ^ seed - hash2;
            hash = sum ^ ((hash2 | hash3) ^ hash2 & 0x44) ^ hash3;
        }
        // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits are
        // rotateLeft(hash, 5) ^ seed ^ hash2 and the low 32 bits are hash read as unsigned.
        return (long) (Integer.rotateLeft(hash, 5) ^ seed ^ hash2) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Combines two ints. The xor of a, b and the seed is spread into three mask words, subtracted
     * into a running total, and finished with two multiply-add terms and a rotation by 30.
     */
    public int combineInts(int a, int b) {
        int[] masks = new int[3];
        int hash = b ^ a ^ this.seed;
        int reverse = Integer.reverse(hash);
        int total = 297796321;
        int hash2 = reverse ^ 0x11c002e1;
        masks[0] = Integer.bitCount(hash) ^ hash2;
        masks[1] = (hash2 | hash) ^ hash2 & 0x26f;
        masks[2] = 297796321 - this.seed;
        // Adds hash2 - masks[index] three times, so total ends as 297796321 + 3 * hash2 -
        // (masks[0] + masks[1] + masks[2]) with 32-bit wraparound.
        for (int index = 0; index < 3; index++) {
            total += hash2 - masks[index];
        }
        int hash3 = total ^ a;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            Integer.reverse(next);
            rounds = next;
        }
        int hash4 = (hash3 + a) * 407 + (a + hash) * 453;
        // Parsed as (rotateLeft(..., 30) + hash4) ^ hash, because + binds tighter than ^.
        return Integer.rotateLeft(hash >>> (this.seed & 31) ^ ((hash | hash4) ^ hash & 0x1f0), 30) + hash4 ^ hash;
    }

    /**
     * Builds two positive longs from the absolute inputs plus eight mixed bits each, finds their
     * greatest common divisor with Euclid's algorithm, and xors it with a mix of the hash state.
     * The result is a long whose upper bits come from the sign-extended int mix.
     */
    public long gcdMix(int a, int b) {
        int hash = a ^ b ^ this.seed;
        int factor = 0x11c0042d ^ Integer.reverse(hash);
        // factor - factor cancels, so values starts equal to hash.
        int values = factor - factor + hash;
        int hash2 = factor - (factor ^ factor ^ ((hash | factor) ^ hash & 0x3e));
        for (int index = 0; index < 2; index++) {
            hash ^= values + hash2 + (this.seed ^ values);
        }
        // The loop runs with next = 1 and then next = 0, so values ends rotated left by 1 in
        // total, and total keeps only the second round's assignment.
        int rounds = 2;
        int total = (hash2 | values) ^ values & 0x138;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            total = (this.seed + hash) * 489 - (values + hash);
            values = Integer.rotateLeft(values, next & 31);
            rounds = next;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 together with the masked byte keeps x and y at 1 or more, so the loop starts with
        // non-zero operands.
        long x = Math.abs((long) a) + (values & 0xff) + 1L;
        long y = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for x = 12, y = 8: previous 12, x 8, y 4; previous 8, x 4, y 0; previous 4, x
            // 0, return with previous = 4, the divisor.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parsed as previous ^ (((rotateLeft(hash, 15) - total) ^ values)), the int
                // widened with sign extension before the xor.
                return previous ^ (Integer.rotateLeft(hash, 15) - total ^ values);
            }
            y = previous % x;
        }
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into a 64-bit value, skipping null rows. The cell
     * value sets a right rotation of hash, and a switch on hash2's bit count and low bits updates
     * hash2 or the local seed.
     */
    public long hashMatrix(int[][] matrix) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 297796025;
        int hash2 = reverseBytes ^ 0x11c001b9;
        // Rows beyond 16 and columns beyond 16 are ignored, so matrices that differ only outside
        // the top-left 16 by 16 block hash alike.
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int total = 0; total < rowCount; total++) {
            int[] row = matrix[total];
            if (row != null) {
                int size = Math.min(row.length, 16);
                for (int column = 0; column < size; column++) {
                    // Visits a row's first 16 cells from last to first through size - 1 - column;
                    // only the low five bits of a cell set the rotation, so 3 and 35 act the same.
                    hash -= Integer.rotateRight(hash, matrix[total][size - 1 - column] & 31);
                    // hash2 is rebuilt from hash at each cell, so switch updates to it carry into
                    // the result only from the last cell, while case 3 updates to the local seed
                    // persist across cells.
                    hash2 = hash - this.seed;
                    switch ((Integer.bitCount(hash2) ^ hash2) & 3) {
                        case 0:
                            hash2 += ((hash | hash) ^ hash & 0x169) + Integer.rotateRight(hash2, hash & 31);
                            break;
                        case 1:
                            hash2 += (this.seed | hash) ^ hash & 0x12;
                            break;
                        case 2:
                            hash2 -= hash * hash2 + (this.seed + hash2);
                            break;
                        case 3:
                            seed ^= hash2 << (this.seed & 31) ^ (hash ^ seed);
                            break;
                        default:
                            hash2 ^= (hash >>> (seed & 31)) + this.seed * hash;
                            break;
                    }
                }
            }
        }
        // High word rotateLeft(hash, 23) ^ seed ^ hash2, low word hash as unsigned.
        return (long) (Integer.rotateLeft(hash, 23) ^ seed ^ hash2) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns a new array of mixed ints, one per input element up to 32, with running state
     * carried from one element to the next so equal inputs at different positions usually map to
     * different outputs.
     */
    public int[] transformInts(int[] values) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int hash = 297796145;
        int hash2 = reverse ^ 0x11c00231;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int iteration = 0; iteration < 4; iteration++) {
                hash2 = ((seed | hash) ^ seed & 0x12) - this.seed * hash;
            }
            // hash changes only through case 1 in this method, so it keeps its starting constant
            // until that arm runs.
            switch ((seed ^ hash) & 3) {
                case 0:
                    seed += hash2;
                    break;
                case 1:
                    hash -= seed >>> (v & 31);
                    break;
                case 2:
                    seed ^= Integer.rotateRight(hash, this.seed & 31);
                    break;
                case 3:
                    seed += seed * hash2;
                    break;
                default:
                    hash2 -= (hash2 >>> (hash2 & 31)) - ((hash2 | v) ^ hash2 & 0x14a);
                    break;
            }
            int mixed = seed - ((this.seed ^ hash2) - ((seed | v) ^ seed & 0x142));
            seed = mixed + (((v | mixed) ^ mixed & 0x240) + ((mixed | mixed) ^ mixed & 0x1ad));
            hash2 ^= (Integer.bitCount(hash2) ^ seed) + (this.seed + hash2);
            // Output for position i uses state after folding elements 0 to i, which makes it a
            // prefix-dependent value rather than a function of values[i] alone.
            result[i] = Integer.rotateLeft(hash, 13) - hash2 ^ seed;
        }
        return result;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix + key + a hex suffix
     * from running hash state. Values are copied as strings; a null map returns an empty map and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 297796340;
        int hash2 = reverseBytes ^ 0x11c002f4;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            int[] masks = new int[2];
            // String.valueOf turns a null key into "null", so a null key still contributes a hash
            // code and appears as that text.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            seed += hash << (seed & 31);
            hash ^= seed ^ hashCode ^ hash2 - hashCode;
            hash2 -= hash * hashCode - Integer.rotateRight(seed, hash & 31);
            masks[0] = hash2 - hash2;
            masks[1] = (hashCode | hash2) ^ hash2 & 0x38a;
            for (int i = 0; i < 2; i++) {
                hash -= (masks[i] | seed) ^ seed & 0x328;
            }
            // If two entries produce the same prefixed key, the later put replaces the earlier
            // value, so the result can hold fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 8) - hash2 ^ seed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 inputs to mixed ints and returns them sorted ascending, or descending when
     * asked. The sorted values are the mixed results, not the inputs, and the state chains across
     * elements.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int hash = 297796222;
        int hash2 = reverse ^ 0x11c0027e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int v = values[n];
            int shift = v & 31;
            int rotated = hash2 ^ Integer.rotateLeft(hash2, shift);
            int sum = rotated + ((hash ^ v) + (rotated >> shift));
            int shifted = hash >>> shift;
            hash = shifted ^ (seed - shifted ^ (sum + shifted) * 623);
            hash2 = (v ^ hash) - Integer.rotateRight(seed, sum & 31);
            int index = 3;
            // Runs with index 3, 2 and 1; when the equality test fails, hash2 is overwritten by
            // hash shifted right by the index, so the last pass shifts by 1.
            do {
                if (seed >> (hash & 31) == 15) {
                    hash2 ^= seed + seed - (hash2 + hash) * 121;
                } else {
                    hash2 = hash >> (index & 31);
                }
            } while (--index > 0);
            result[n] = Integer.rotateLeft(hash, 12) - hash2 ^ seed;
        }
        // selection sort
        int a = 0;
        // Selection sort: for each position a it scans a + 1 onward for the smallest (or largest)
        // value and swaps it in. Ascending [5, 2, 9]: a = 0 picks 2 giving [2, 5, 9]; later passes
        // swap in place. Strict comparisons keep the first of equal values as the pick.
        while (a < count) {
            int i = a + 1;
            int index2 = a;
            int b = i;
            while (b < count) {
                if (descending) {
                    if (result[b] > result[index2]) {
                        index2 = b;
                    }
                } else if (result[b] < result[index2]) {
                    index2 = b;
                }
                b++;
            }
            int temp = result[a];
            result[a] = result[index2];
            result[index2] = temp;
            a = i;
        }
        return result;
    }

    /**
     * Puts a mixed form of up to 32 values into three buckets chosen from running hash state and
     * returns a sorted map from bucket number to list.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int seed = this.seed;
        int hash = Integer.bitCount(seed) ^ 0x11c003b5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order; a bucket appears only once a value lands
        // in it, so a null or empty array returns an empty map.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = hash + ((seed + v) * 611 ^ (hash ^ seed));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = (mixed + v) * 969 ^ seed - mixed;
                // Xors the local seed with rounds + 297796532 for rounds 3, 2 and 1, so the seed
                // shifts three times per element.
                seed ^= rounds + 297796532;
                rounds = next;
            }
            int folded = mixed - ((Integer.reverse(seed) ^ 0x11c003b5) + ((seed | mixed) ^ seed & 0xe0));
            hash = folded + Integer.rotateLeft(folded, this.seed & 31);
            // Masking off the sign bit before % 3 keeps the bucket in 0 to 2.
            int bucket = ((Integer.rotateLeft(297796533, 31) ^ seed ^ hash) & 0x7fffffff) % 3;
            List<Integer> bucketValues = groups.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                groups.put(bucket, bucketValues);
            }
            // Stores v ^ hash rather than v, so list entries are mixed values in input order.
            bucketValues.add(v ^ hash);
        }
        return groups;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into a 64-bit value; the folded long picks
     * how far hash is rotated to form the next local seed.
     */
    public long mixLongs(long[] values) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 297796243;
        int hash2 = reverseBytes ^ 0x11c00293;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[(len - 1) - i];
            hash2 += (seed ^ hash) + (seed + hash);
            seed = Integer.rotateLeft(hash, (int) (v ^ v >>> 32) & 31);
            int base = this.seed;
            // seed + base - (seed - base) reduces to 2 * base with wraparound, for example 96940
            // for the default seed 48470.
            hash = hash + (seed + base - (seed - base)) + (Integer.rotateLeft(hash2, seed & 31) + Integer.rotateRight(seed, this.seed & 31));
        }
        // High word (rotateLeft(hash, 6) + hash2) ^ seed, low word hash as unsigned.
        return (long) (Integer.rotateLeft(hash, 6) + hash2 ^ seed) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters of a string with a caller seed xored into the field seed, so the
     * same text hashes differently per seed argument. Null text hashes like the empty string.
     */
    public int hashString(String value, int seed) {
        int hash = seed ^ this.seed;
        int bitCount = Integer.bitCount(hash);
        int hash2 = 297796184;
        int hash3 = bitCount ^ 0x11c00258;
        String text = value != null ? value : "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int chunk = hash3 + ((hash2 | ch) ^ hash2 & 0x221);
            for (int round = 0; round < 3; round++) {
                int doubled = hash + (chunk + chunk);
                hash = doubled ^ ((doubled | chunk) ^ doubled & 0x1b3 ^ (this.seed ^ chunk));
            }
            int base = this.seed;
            switch (3 & (hash ^ base)) {
                case 0:
                    hash2 += (hash + hash2) * 307 - (base + chunk);
                    break;
                case 1:
                    hash = hash * hash2 ^ chunk * hash;
                    break;
                case 2:
                    chunk -= (base + chunk) * 873 + (hash2 + chunk) * 249;
                    break;
                default:
                    hash2 += (hash2 | chunk) ^ hash2 & 0xba;
                    break;
            }
            int twice = hash2 + hash2;
            // twice ^ twice is zero, so mixed equals chunk and the shift amount below is chunk &
            // 31.
            int mixed = chunk + (twice ^ twice);
            hash += ch;
            int rot = mixed & 31;
            hash3 = mixed - (Integer.rotateRight(hash2, rot) - (hash2 >>> rot));
        }
        // Parsed as (rotateLeft(hash2, 5) + hash3) ^ hash.
        return Integer.rotateLeft(hash2, 5) + hash3 ^ hash;
    }

    /**
     * Counts strings under keys built from the trimmed text plus a hex suffix from 0 to 1f. Null
     * entries use an empty base, and the result keeps first-seen key order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int hash = 297796613;
        int hash2 = reverse ^ 0x11c00405;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String text = values[i];
            if (text != null) {
                text.hashCode();
            }
            int[] masks = new int[2];
            // The mixing in this loop reads only the seed and its own state, so the suffix
            // sequence depends on position and seed rather than on the strings.
            hash2 ^= hash2 - hash;
            masks[0] = (hash2 | hash) ^ hash2 & 0xba;
            masks[1] = hash2 * hash;
            for (int pass = 0; pass < 2; pass++) {
                hash2 -= (seed >> (hash2 & 31)) - (Integer.highestOneBit(masks[pass]) ^ hash2);
            }
            int base = this.seed;
            int hash3 = hash - seed * seed ^ hash2 - base - (base + seed);
            int hash4 = hash3 + hash2;
            int hash5 = hash3 - (hash4 * 63 - hash4);
            hash = hash5 - (hash5 + seed);
            int count = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((hash2 + seed) * 43 != next) {
                    hash ^= hash + hash2;
                } else {
                    hash2 -= hash + next;
                }
                rounds = next;
            }
            // Since suffixes vary by position, equal strings at different positions can be counted
            // under different keys; & 31 keeps the suffix to one or two hex digits.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(hash, 13) ^ seed ^ hash2) & 31);
            Integer current = counts.get(key);
            // A repeated key raises its count by one; put on an existing key keeps its original
            // insertion position.
            if (current != null) {
                count = 1 + current.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Combines two ints through four conditional rounds that update either hash2 or hash, then a
     * four-step accumulation into total, and a final multiply-add result.
     */
    public int mixPair(int a, int b) {
        int hash = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(hash);
        int total = 297796248;
        int hash2 = bitCount ^ 0x11c00298;
        int rounds = 4;
        int pass = 4;
        // Runs for pass 4, 3, 2 and 1; next is 3, 2, 1 and 0 within those passes and enters the
        // else arm's or-mask.
        while (true) {
            int next = pass - 1;
            if (pass <= 0) {
                break;
            }
            if (Integer.rotateLeft(297796248, hash2 & 31) >= hash) {
                hash2 ^= 297796248 - hash + 297796248 * a;
            } else {
                hash ^= (hash2 | next) ^ hash2 & 0x95;
            }
            pass = next;
        }
        int hash3 = hash + ((0x11c00298 ^ hash2) + (hash2 + hash2) * 949);
        int temp = (this.seed | 0x11c00298) ^ 0x98 ^ (hash2 ^ Integer.bitCount(hash2));
        // Runs for rounds 4, 3, 2 and 1, and the current rounds value feeds each step's multiplier
        // term.
        do {
            total += hash3 >> (temp & 31);
            temp -= (total + rounds) * 371 + total * total;
        } while (--rounds > 0);
        int result = temp - (temp + hash3) + ((total >> (hash3 & 31)) + (this.seed + total) * 305);
        // Parsed as hash3 ^ (rotateLeft(total, 22) + result).
        return hash3 ^ Integer.rotateLeft(total, 22) + result;
    }

    /**
     * Returns the largest index among the first 32 where a derived hash of the running state
     * equals target, or -1. The state carries across elements and is seeded from target, so a
     * match depends on all earlier values, not just values[idx].
     */
    public int findLastIndex(int[] values, int target) {
        int total = this.seed ^ target;
        int hash = Integer.reverseBytes(total) ^ 0x11c002cd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int rounds = 4;
            int i = 4;
            // Runs four times with i from 4 down to 1, subtracting hash * hash and resetting hash
            // from total.
            do {
                total -= hash * hash;
                hash = total - i;
            } while (--i > 0);
            int hash2 = hash ^ (297796301 + hash) * 595;
            int hash3 = total - (Integer.rotateLeft(total, value & 31) ^ (Integer.highestOneBit(hash2) ^ hash2));
            int hash4 = hash2 + Integer.rotateRight(hash2, hash3 & 31);
            total = hash3 ^ 297796301 << (this.seed & 31);
            hash = hash4 + ((Integer.highestOneBit(297796301) ^ total) + (total - total));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((hash ^ total) > hash) {
                    hash += (0x11c002cd | total) ^ 0x45;
                } else {
                    total *= 297796301;
                }
                rounds = next;
            }
            // Later matches overwrite earlier ones, giving last-match semantics; null or empty
            // input returns -1.
            if ((Integer.rotateLeft(297796301, 12) ^ total ^ hash) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Builds a 15-bin histogram over up to 64 characters. The running state picks the bin and adds
     * a weight from 1 to 4, so the bin total lies between the character count and four times it;
     * null or empty text gives fifteen zeros.
     */
    public int[] charHistogram(String text) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int hash = 297796555;
        int hash2 = reverse ^ 0x11c003cb;
        String input = text != null ? text : "";
        int inputLength = Math.min(input.length(), 64);
        int[] result = new int[15];
        for (int pos = 0; pos < inputLength; pos++) {
            char ch = input.charAt(pos);
            int pass = 2;
            do {
                if (Integer.rotateRight(hash, this.seed & 31) < hash2) {
                    hash2 -= (seed + ch) * 443 ^ hash2 * hash2;
                } else {
                    hash ^= seed >> (seed & 31);
                }
            } while (--pass > 0);
            seed = seed + (Integer.rotateLeft(hash, hash2 & 31) ^ hash + seed) ^ ch;
            int base = this.seed;
            int hash3 = hash2 - ((ch | hash2) ^ hash2 & 0x3a2) - (seed - base);
            hash *= hash3;
            Integer.rotateLeft(hash3, base & 31);
            hash2 = (hash + seed) * 415;
            // Masking the sign bit keeps the index in 0 to 14, and (hash2 & 3) + 1 gives the
            // weight 1 to 4.
            result[((Integer.rotateLeft(hash, 1) + hash2 ^ seed) & 0x7fffffff) % 15] += (hash2 & 3) + 1;
        }
        return result;
    }

    /**
     * Mixes one int with the seed: a switch on a fixed selector adjusts one accumulator, three
     * rounds add sums and shifted products into hash, and the result folds base, rotated and mix
     * values.
     */
    public int mixValue(int value) {
        int hash = this.seed ^ value;
        int bitCount = Integer.bitCount(hash);
        int hash2 = 297796603;
        int hash3 = bitCount ^ 0x11c003fb;
        switch ((Integer.highestOneBit(297796603) ^ 0x11c003fb) & 3) {
            case 0:
                hash3 -= Integer.rotateRight(hash, hash & 31) ^ 297796603 - hash3;
                break;
            case 1:
                hash += (Integer.lowestOneBit(value) ^ 0x11c003fb) + Integer.rotateLeft(297796603, this.seed & 31);
                break;
            case 2:
                hash2 = 297796603 + ((hash | hash) ^ hash & 0x2ad ^ 297796603 * hash3);
                break;
            case 3:
                hash3 *= 297796603;
                hash3 -= Integer.rotateLeft(297796603, this.seed & 31);
                break;
            default:
                hash2 = 297796603 + (hash3 + hash3) * 289;
                break;
        }
        // Each round sets hash3 from the current sum, so only the last round's hash3 reaches the
        // return.
        for (int i = 0; i < 3; i++) {
            int sum = hash + hash2;
            hash3 = sum * 365;
            hash += sum + (hash3 >>> (this.seed & 31));
        }
        int base = hash2 ^ hash - this.seed;
        int mix = hash3 ^ hash3 - hash - (base + base);
        int rotated = hash - Integer.rotateRight(base, value & 31);
        // Parsed as (base + rotated) ^ rotated ^ (rotateLeft(base, 17) - (mix + (mix ^ base))).
        return base + rotated ^ rotated ^ Integer.rotateLeft(base, 17) - (mix + (mix ^ base));
    }

    /**
     * Scrambles one int, taking a separate first step when the input equals 15433728 and otherwise
     * deriving hash2 from hash3 and a rotation by value & 31.
     */
    public int scramble(int value) {
        int hash = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(hash);
        int hash2 = 297796526;
        int hash3 = reverseBytes ^ 0x11c003ae;
        if (15433728 == value) {
            int mixed = reverseBytes ^ hash3;
            hash3 = mixed * 297796526 + (hash ^ mixed) + mixed;
        } else {
            hash2 = (hash3 + hash3) * 701 - Integer.rotateRight(hash3, value & 31);
        }
        // hash3 appears twice in the xor and cancels, leaving hash ^ (hash * hash2).
        int total = hash ^ hash3 ^ hash * hash2 ^ hash3;
        int core = hash2 ^ total - hash2;
        // The shift amount is value & 31, so inputs differing by 32 in the low bits shift alike.
        int adjust = total + (hash << (value & 31) ^ core + value);
        return Integer.rotateLeft(core - (core - hash + adjust * hash), 30) ^ hash ^ adjust;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into a 64-bit value with a three-pass
     * conditional loop and a two-pass loop per element.
     */
    public long foldLongs(long[] values) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int hash = 297796298;
        int hash2 = reverse ^ 0x11c002ca;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[(len - 1) - idx];
            int folded = (int) (v ^ v >>> 32);
            // hash ^ (hash ^ hash2) reduces to hash2, so mixed holds hash2 as it stood before the
            // loop.
            int mixed = hash ^ (hash ^ hash2);
            for (int loop = 0; loop < 3; loop++) {
                // Since mixed starts equal to hash2, the first pass takes the first arm only when
                // hash2 & 0x89 is zero.
                if (((mixed | mixed) ^ mixed & 0x89) == hash2) {
                    hash2 = seed - folded;
                } else {
                    seed += hash2;
                }
            }
            hash = mixed - ((seed ^ mixed) + ((mixed | hash2) ^ mixed & 0x38b));
            // hash - hash is zero, so each element's second loop starts from a local seed of 0.
            seed = hash - hash;
            int pass = 2;
            int temp;
            do {
                temp = hash + hash2;
                if (temp * 139 > seed) {
                    seed = hash - hash2 + (hash2 - hash2);
                } else {
                    seed ^= (hash2 >>> (seed & 31)) - (seed + pass);
                }
            } while (--pass > 0);
            // temp * 5 + temp equals temp * 6 with wraparound, temp being the last pass's hash +
            // hash2.
            hash2 = temp * 5 + temp;
        }
        // High word rotateLeft(hash, 31) ^ seed ^ hash2, low word hash as unsigned.
        return (long) (Integer.rotateLeft(hash, 31) ^ seed ^ hash2) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns scaled copies of up to 32 doubles. Each factor is a multiplier from 1 to 128 divided
     * by |hash2| + 1, taken from state that carries across elements.
     */
    public double[] scaleDoubles(double[] values) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int hash = 297796228;
        int hash2 = reverse ^ 0x11c00284;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's raw bit pattern, so values
            // differing only in their upper bits feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            hash ^= (hash ^ bits) - Integer.rotateLeft(hash, seed & 31);
            switch ((seed + seed) * 541 & 3) {
                case 0:
                    seed -= Integer.bitCount(seed) ^ seed ^ (hash2 + hash) * 837;
                    break;
                case 1:
                    hash2 = (this.seed ^ seed) - (seed - bits);
                    break;
                case 2:
                    hash2 += seed * hash2 + (Integer.lowestOneBit(this.seed) ^ seed);
                    break;
                default:
                    hash -= (hash2 + hash) * 459;
                    break;
            }
            hash2 ^= Integer.bitCount(hash2) ^ seed;
            seed += (hash + seed) * 699 + hash2 * hash2;
            Integer.rotateLeft(hash, this.seed & 31);
            Integer.rotateLeft(hash, hash2 & 31);
            for (int index = 0; index < 2; index++) {
                hash2 += (hash2 + hash2) * 189 - (hash + hash2);
            }
            // The denominator is at least 1, so no division by zero occurs; NaN and infinities
            // pass through, and zero stays zero with its sign.
            result[i] = values[i] * (((Integer.rotateLeft(hash, 1) ^ seed ^ hash2) & 0x7f) + 1.0) / (Math.abs((double) hash2) + 1.0);
        }
        return result;
    }

    /**
     * Transforms up to 32 bytes with a caller seed xored into the field seed, returning a new
     * array of the same capped length.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int hash = seed ^ this.seed;
        int reverse = Integer.reverse(hash);
        int hash2 = 297796441;
        int hash3 = reverse ^ 0x11c00359;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = values[i];
            int mixed = hash2 - (Integer.reverse(hash3) ^ hash3);
            for (int iteration = 0; iteration < 4; iteration++) {
                if ((mixed ^ hash3) > iteration) {
                    hash3 ^= this.seed ^ hash3;
                } else {
                    hash3 += hash;
                }
            }
            // The byte is sign-extended before the add, so 0xFF contributes -1, not 255.
            int hash4 = hash3 ^ (value + hash3) * 169;
            int bits = this.seed;
            hash2 = bits * hash + ((hash | bits) ^ hash & 0x123) * hash;
            hash3 = hash4 - (Integer.bitCount(hash4) ^ hash ^ (hash ^ hash));
            // The cast keeps the low eight bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(hash2, 14) ^ hash ^ hash3);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into tokens, walking them from last to first and closing a
     * token when a running hash bit is zero. Tokens therefore hold reversed text, and joined in
     * order they give the reverse of the first 64 characters.
     */
    public String[] splitTokens(String text) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 297795836;
        int hash2 = reverseBytes ^ 0x11c000fc;
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int total = 0; total < n; total++) {
            // Reads from the end of the capped prefix, so characters past 64 are ignored even
            // though the walk runs backward.
            char ch = value.charAt((n - 1) - total);
            int mixed = hash ^ ((seed | seed) ^ seed & 0x3af ^ hash >>> (ch & 31));
            int base = this.seed;
            hash = mixed - ((hash2 + base) * 785 ^ mixed - ch);
            seed ^= ((hash2 | seed) ^ hash2 & 0x2be) + hash * base;
            int shift = seed & 31;
            switch (hash2 >> shift & 3) {
                case 0:
                    hash2 ^= base * hash;
                    break;
                case 1:
                    seed += seed >>> (base & 31);
                    break;
                case 2:
                    hash += base + hash + (seed >> shift);
                    break;
                default:
                    hash2 -= (base | seed) ^ seed & 0x2fc ^ seed << (base & 31);
                    break;
            }
            builder.append(ch);
            // A character is appended before the test, so no emitted token is empty.
            if (((Integer.rotateLeft(hash, 8) - hash2 ^ seed) & 1) == 0) {
                tokens.add(builder.toString());
                builder.setLength(0);
            }
        }
        // Flushes the last partial token; empty or null text returns an empty array.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces one printable character per input character, up to 64, each from a running hash
     * state.
     */
    public String scrambleText(String text) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 297795712;
        int hash2 = reverseBytes ^ 0x11c00080;
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] masks = new int[4];
            char ch = value.charAt(i);
            int term = hash2 - (Integer.rotateRight(hash, seed & 31) - (hash >>> (hash2 & 31)));
            // hash ^ hash cancels, so this sets hash to the character code; for 'A', hash becomes
            // 65 and the earlier state survives only through term, seed and hash2.
            hash ^= hash ^ ch;
            int shift = hash & 31;
            masks[0] = hash >>> shift;
            masks[1] = hash * seed;
            masks[2] = term * term;
            masks[3] = Integer.rotateRight(hash, shift);
            for (int k = 0; k < 4; k++) {
                seed ^= Integer.reverse(term) ^ seed ^ masks[k] + seed;
            }
            int temp = term - (this.seed * seed ^ (seed ^ hash));
            for (int pass = 0; pass < 3; pass++) {
                if (temp * temp >= 10) {
                    seed += ((hash | ch) ^ hash & 0x278) - (Integer.reverseBytes(this.seed) ^ temp);
                } else {
                    temp = (temp & 0xc5 ^ (temp | temp)) + Integer.rotateLeft(hash, seed & 31);
                }
            }
            hash2 = (temp >> shift) + Integer.rotateRight(seed, shift);
            // Masking to six bits and adding 32 keeps output in the range 32 to 95.
            out.append((char) (((Integer.rotateLeft(hash, 25) - hash2 ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Digests up to 64 characters, read from last to first, with a caller seed xored into the
     * field seed; null text digests like the empty string.
     */
    public int digestText(String text, int seed) {
        int hash = seed ^ this.seed;
        int bitCount = Integer.bitCount(hash);
        int hash2 = 297796652;
        int hash3 = bitCount ^ 0x11c0042c;
        String value = text != null ? text : "";
        int inputLength = Math.min(value.length(), 64);
        for (int pos = 0; pos < inputLength; pos++) {
            char ch = value.charAt((inputLength - 1) - pos);
            switch ((hash3 ^ hash) & 3) {
                case 0:
                    hash ^= (this.seed ^ hash3) + Integer.rotateRight(hash2, hash2 & 31);
                    break;
                case 1:
                    hash2 -= hash >>> (hash3 & 31);
                    break;
                case 2:
                    hash3 ^= Integer.rotateRight(hash2, hash2 & 31);
                    break;
                default:
                    hash2 ^= (Integer.bitCount(this.seed) ^ hash3) - (hash3 - hash3);
                    break;
            }
            // The two hash2 terms cancel, so basis equals Integer.reverse(this.seed) for every
            // character and hash2 below is rebuilt from it, hash and hash3.
            int basis = hash2 ^ (Integer.reverse(this.seed) ^ hash2);
            hash2 = basis ^ (basis >> (hash & 31)) + (basis + hash3) * 767;
            hash ^= ch * hash3;
        }
        // Parsed as (rotateLeft(hash2, 24) + hash3) ^ hash.
        return Integer.rotateLeft(hash2, 24) + hash3 ^ hash;
    }

    /**
     * Spreads one int by mixing the input, the seed and the input's lowest set bit, then xoring
     * with a term that depends only on the seed.
     */
    public int spread(int value) {
        int hash = this.seed ^ value;
        Integer.reverse(hash);
        int mixed = hash + ((hash + value) * 907 + (Integer.lowestOneBit(value) ^ 0x11c00151));
        for (int i = 0; i < 2; i++) {
        }
        int sum = (this.seed + 297795921) * 163;
        // Parsed as mixed ^ (rotateLeft(297795921, 21) + sum), where sum depends only on the seed.
        return mixed ^ Integer.rotateLeft(297795921, 21) + sum;
    }

    /**
     * Checksums up to 32 longs, read from last to first, into a 64-bit value.
     */
    public long checksumLongs(long[] values) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int hash = 297796364;
        int hash2 = bitCount ^ 0x11c0030c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[(len - 1) - i];
            int shifted = (int) (v ^ v >>> 32);
            int base = this.seed;
            // The selector is 0 to 3; values 2 and 3 both take the default arm, which rebuilds
            // hash2 from the folded long.
            switch (((hash | base) ^ hash & 0x287) & 3) {
                case 0:
                    hash2 ^= Integer.reverse(base) ^ hash;
                    break;
                case 1:
                    seed ^= (Integer.highestOneBit(hash) ^ seed) + (hash + hash2) * 957;
                    break;
                default:
                    hash2 = (shifted + seed) * 77 - (seed + seed);
                    break;
            }
            int mixed = seed ^ Integer.rotateRight(hash2, hash2 & 31) - (seed >> (hash & 31));
            seed = mixed - ((hash | mixed) ^ hash & 0x2a0);
            hash2 ^= hash * hash2;
            hash += (hash2 | hash) ^ hash2 & 0x154;
        }
        // High word (rotateLeft(hash, 6) - hash2) ^ seed, low word hash as unsigned.
        return (long) (Integer.rotateLeft(hash, 6) - hash2 ^ seed) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 mixed ints whose values depend on all earlier elements
     * through the carried hash and hash3.
     */
    public int[] rehashInts(int[] values) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int hash3 = 297796024;
        int hash = reverse ^ 0x11c001b8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i2 = 0; i2 < n; i2++) {
            int v = values[i2];
            int hash4 = seed ^ (hash ^ v);
            int delta = hash4 - (Integer.rotateRight(hash, hash3 & 31) ^ hash3 - hash4);
            // hash and hash3 change here only when the masked delta is at most v, so larger inputs
            // take this update more often.
            if (((delta | delta) ^ delta & 0x1c1) <= v) {
                hash ^= delta;
                hash3 = delta ^ delta ^ hash >> (this.seed & 31) ^ hash3;
            }
            int pass = 2;
            do {
                hash ^= hash3 + hash;
                Integer.rotateRight(hash, this.seed & 31);
            } while (--pass > 0);
            seed = (hash3 + hash) * 863 + (hash3 - hash);
            // Parsed as (rotateLeft(hash3, 14) + hash) ^ seed.
            result[i2] = Integer.rotateLeft(hash3, 14) + hash ^ seed;
        }
        return result;
    }

    /**
     * Combines two ints through one reversal round, four bit-count rounds and two multiply-xor
     * stages that mix a again.
     */
    public int combinePair(int a, int b) {
        int hash = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(hash);
        int hash3 = 297796512;
        int hash2 = bitCount ^ 0x11c003a0;
        int i = 1;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            hash -= (Integer.reverse(a) ^ hash2) + hash3 * hash2;
            hash3 ^= (hash3 + hash3) * 369 ^ (hash2 ^ next);
            i = next;
        }
        int i2 = 4;
        // Runs for i2 4, 3, 2 and 1, xoring the counter into hash before adding its bit count.
        do {
            int mixed = hash ^ i2;
            hash = (Integer.bitCount(hash) ^ hash2) + mixed;
        } while (--i2 > 0);
        Integer.reverse(this.seed);
        int hash4 = (a + hash) * 705 ^ hash2 << (hash2 & 31);
        int seed = this.seed;
        int hash5 = hash2 + ((seed + hash) * 675 ^ (hash4 ^ seed));
        int hash6 = hash5 + (Integer.rotateRight(hash4, a & 31) + (Integer.reverse(hash5) ^ hash4));
        // Parsed as (rotateLeft(hash4, 20) + hash6) ^ hash.
        return Integer.rotateLeft(hash4, 20) + hash6 ^ hash;
    }

    /**
     * Maps up to 32 inputs to mixed ints and returns them sorted with insertion sort, ascending
     * unless descending is set.
     */
    public int[] insertionSortCopy(int[] values, boolean descending) {
        int seed = this.seed;
        int hash = 0x11c0032a ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = this.seed;
            hash -= hash * base;
            int mask = (seed | hash) ^ seed & 0x1ff;
            int alt = mask + hash;
            int candidate;
            if (alt * 97 == hash) {
                candidate = seed - (mask + base) * 381;
            } else {
                candidate = hash + alt;
            }
            int merged = candidate - (Integer.lowestOneBit(base) ^ candidate ^ mask * candidate);
            if (mask >> (hash & 31) == merged) {
                merged -= (hash + v) * 181;
            } else {
                hash -= Integer.rotateLeft(hash, merged & 31) - hash;
            }
            seed = merged ^ merged + merged;
            result[i] = Integer.rotateLeft((v + mask) * 399 + (Integer.reverseBytes(mask) ^ mask), 17) ^ seed ^ hash;
        }
        // Insertion sort: each key moves left past strictly larger (or, descending, strictly
        // smaller) values. Ascending [3, 1, 2] becomes [1, 3, 2] after the first key and [1, 2, 3]
        // after the second.
        for (int i2 = 1; i2 < n; i2++) {
            int key = result[i2];
            int j = i2 - 1;
            while (j >= 0) {
                if (!(descending ? result[j] < key : result[j] > key)) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys get prefix + key + a hex suffix of
     * running hash state. A null map returns an empty map, a null prefix counts as empty, and
     * clashing new keys keep the later value.
     */
    public Map<String, String> digestKeys(Map<String, String> values, String prefix) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int hash = 297795704;
        int hash2 = reverse ^ 0x11c00078;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = this.seed;
            int mixed = (hash2 + hash) * 775 - (hash + hash) - (hash2 + hash2 + (seed - base));
            hash = ((seed | base) ^ seed & 0x364) - (mixed & 0x3a4 ^ (mixed | mixed));
            seed = seed - (hash << (hashCode & 31) ^ hash2 + base) ^ hash2 - base;
            int second = 2;
            while (true) {
                int next = second - 1;
                if (second <= 0) {
                    break;
                }
                // hash2 is not reassigned in this method, so this test gives the same answer for
                // every entry in a call.
                if (Integer.rotateLeft(hash2, hash2 & 31) == hash2) {
                    hash ^= hash + hashCode ^ (hash2 + seed) * 335;
                } else {
                    int shift = seed & 31;
                    int rotated = Integer.rotateLeft(seed, shift);
                    hash = Integer.rotateRight(hash, shift) + rotated;
                }
                second = next;
            }
            // String.valueOf turns null values into the text "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 31) ^ seed ^ hash2), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 inputs to mixed ints and returns them insertion-sorted; equal values stop the
     * shift, so ties keep their relative order.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int hash = 297795930;
        int hash2 = bitCount ^ 0x11c0015a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((Integer.reverseBytes(hash) ^ hash) > seed) {
                hash -= (this.seed + seed) * 547;
                seed += (hash2 + seed) * 97;
            } else {
                hash2 += hash2 * hash2 ^ ((hash2 | hash2) ^ hash2 & 0x34f);
            }
            hash2 ^= hash * hash2;
            Integer.highestOneBit(seed);
            Integer.rotateLeft(hash2, seed & 31);
            for (int pass = 0; pass < 3; pass++) {
                hash2 ^= (this.seed + seed) * 575 ^ hash2 >> (hash2 & 31);
            }
            seed = this.seed ^ hash2;
            hash = hash + ((hash | seed) ^ hash & 0x1f9) + Integer.rotateLeft(seed, hash2 & 31);
            result[i] = Integer.rotateLeft(hash, 23) - hash2 ^ seed;
        }
        // Same insertion sort as insertionSortCopy: ascending shifts strictly larger values right,
        // descending shifts strictly smaller ones.
        for (int i2 = 1; i2 < n; i2++) {
            int key = result[i2];
            int j = i2 - 1;
            while (j >= 0) {
                if (!(descending ? result[j] < key : result[j] > key)) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Mixes one int: two low bits of the reversed input xored with a base word select one of three
     * first adjustments, then four rounds trade between hash2 and base.
     */
    public int mixWord(int value) {
        int hash = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(hash);
        int hash2 = 297796146;
        int hash3 = reverseBytes ^ 0x11c00232;
        int base = hash + hash3;
        int branch = (Integer.reverse(value) ^ base) & 3;
        if (branch != 0) {
            // Branch 1 subtracts a rotation of base; branches 2 and 3 subtract
            // Integer.reverse(this.seed) ^ base.
            hash3 -= branch != 1 ? Integer.reverse(this.seed) ^ base : Integer.rotateRight(base, base & 31);
        } else {
            hash2 = 297796146 - ((this.seed + 297796146) * 589 - (base + hash3));
        }
        int loop = 4;
        // Runs four times; each round subtracts hash3 - base from hash2 before base grows by a
        // rotation of hash3.
        do {
            hash2 -= hash3 - base;
            base += Integer.rotateRight(hash3, base & 31);
        } while (--loop > 0);
        int temp = Integer.rotateRight(hash2, hash2 & 31) ^ base;
        return temp - (this.seed * hash2 + (temp + hash3)) ^ Integer.rotateLeft(hash2, 18) + hash3;
    }

    /**
     * Places a mixed form of up to 32 values, read from last to first, into six buckets and
     * returns them in first-seen bucket order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int hash = 297796273;
        int hash2 = bitCount ^ 0x11c002b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            hash2 ^= hash << (v & 31);
            int mixed = hash ^ (Integer.lowestOneBit(hash) ^ seed) - (Integer.reverse(seed) ^ hash2);
            int loop = 4;
            int sum;
            do {
                sum = seed + mixed;
                int step = hash2 - sum * 81;
                hash2 = step - (step * seed ^ mixed * loop);
            } while (--loop > 0);
            int temp = hash2 ^ v;
            hash = sum * 171 ^ temp;
            seed = (v + hash) * 663 ^ this.seed + hash2;
            // Masking off the sign bit before % 6 keeps the bucket in 0 to 5.
            int bucket = ((Integer.rotateLeft(hash, 14) ^ seed ^ hash2) & 0x7fffffff) % 6;
            List<Integer> bucketValues = groups.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                groups.put(bucket, bucketValues);
            }
            // Stores temp, which is hash2 ^ v, not the input itself.
            bucketValues.add(temp);
        }
        return groups;
    }

    /**
     * Encodes up to 64 characters into printable characters from 32 to 95, one per input
     * character, with the switch picking how the state shifts for each.
     */
    public String encodeText(String text) {
        int seed = this.seed;
        int hash = 0x11c00329 ^ Integer.reverse(seed);
        String value = text != null ? text : "";
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            // hash ^ hash is zero, so masked starts each character at 0.
            int masked = hash ^ hash;
            seed ^= ((hash | masked) ^ hash & 0x2df) + Integer.rotateRight(hash, hash & 31);
            // Parsed as (masked + hash) & 3, which with masked at 0 is hash & 3.
            switch (masked + hash & 3) {
                case 0:
                    masked ^= Integer.reverseBytes(seed) ^ hash;
                    break;
                case 1:
                    masked ^= seed - ch;
                    break;
                case 2:
                    hash = hash & 0x3ae ^ (hash | seed);
                    break;
                default:
                    hash = Integer.rotateLeft(hash, seed & 31);
                    break;
            }
            // The character affects output only through case 1 of the switch, where masked picks
            // up seed - ch.
            out.append((char) (((Integer.rotateLeft(masked - Integer.rotateRight(seed, seed & 31)
                    - Integer.rotateLeft(seed, hash & 31), 15) + hash ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the largest index among the first 32 whose derived state hash equals target, or -1.
     * State carries across elements and starts from target and the seed.
     */
    public int findLastIndexMixed(int[] values, int target) {
        int total = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(total);
        int hash2 = 297795719;
        int hash = reverseBytes ^ 0x11c00087;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int mixed = total - ((hash2 | hash) ^ hash2 & 0x154);
            int hash3 = hash2 + (mixed + mixed - ((mixed | hash) ^ mixed & 0x1b));
            hash ^= (hash | value) ^ hash & 0x368 ^ hash3 - mixed;
            int seed = this.seed;
            hash2 = hash3 - ((hash3 >> (value & 31)) - ((mixed | seed) ^ mixed & 0x1b3));
            total = mixed + ((value | mixed) ^ mixed & 0x35e ^ (hash2 ^ seed));
            Integer.highestOneBit(hash2);
            for (int iteration = 0; iteration < 4; iteration++) {
                hash += Integer.bitCount(total) ^ hash;
            }
            // A match overwrites the earlier result, giving last-match semantics.
            if ((Integer.rotateLeft(hash2, 25) + hash ^ total) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Another last-match search: each element updates state through two conditional rounds and a
     * bit-count step, and the index is kept when the derived hash equals target.
     */
    public int findLastIndexAlt(int[] values, int target) {
        int total = this.seed ^ target;
        int bitCount = Integer.bitCount(total);
        int hash = 297795815;
        int hash2 = bitCount ^ 0x11c000e7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < len; idx++) {
            int a = values[idx];
            // Runs for candidates 2 and 1, with next set to 1 and 0 and used in the else arm.
            int candidates = 2;
            while (true) {
                int next = candidates - 1;
                if (candidates <= 0) {
                    break;
                }
                int i = hash + hash2;
                if (i * 251 >= hash) {
                    hash ^= Integer.rotateLeft(total, this.seed & 31) - Integer.rotateLeft(hash2, hash & 31);
                } else {
                    hash2 -= i - (total + next) * 841;
                }
                candidates = next;
            }
            int hash3 = total - (hash - hash - (Integer.highestOneBit(a) ^ total));
            int hash4 = hash3 - hash3 * hash2;
            total = (hash4 ^ Integer.bitCount(hash4)) + (hash2 + hash4) * 199;
            hash -= (a | hash2) ^ hash2 & 0x117;
            // Parsed as ((rotateLeft(hash, 26) - hash2) ^ total) == target; later matches replace
            // earlier ones.
            if ((Integer.rotateLeft(hash, 26) - hash2 ^ total) == target) {
                result = idx;
            }
        }
        return result;
    }
}
