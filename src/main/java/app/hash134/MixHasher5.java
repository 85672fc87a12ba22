/*
 * Seeded integer, string, array and map transforms built on one shared pattern. Each public method
 * copies the mutable seed field and some fixed constants into local registers. It then walks at
 * most 32 array elements or 64 characters, folding each one into those registers with rotations,
 * shifts, xors and wrapping multiplies, and derives its outputs from the registers. Methods write
 * no fields, so a result depends only on the arguments and on seed at call time. Some methods add
 * a final step on top of the mixing: an insertion or selection sort, Euclid's gcd, bucket
 * counting, hex-suffixed map keys, or chunk splitting.
 */
package app.hash134;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher5 {
    public final long salt;
    /**
     * Public and mutable. Every method reads it on each call, so assigning a new value changes
     * every later result, while results already returned stay as they were.
     */
    public int seed = 398750;

    public MixHasher5() {
        salt = 718235709L;
    }

    /**
     * Returns one int per input element, up to 32 elements. The registers carry over from element
     * to element, so output[i] depends on values[0] through values[i] and on nothing after i.
     */
    public int[] scrambleInts(int[] values) {
        int hash = seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf6974;
        int h2 = 718236020;
        // Null counts as empty and yields a zero-length array. Longer arrays are cut to their
        // first 32 elements, so a 40-element input gives 32 outputs.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Java ranks + and - above ^, and ^ above the shift count's parenthesised &. The line
            // therefore computes (h1 >>> ((hash + (hash ^ seed)) & 31)) ^ (h1 - seed + 2*h1), with
            // every int operation wrapping modulo 2^32.
            hash = h1 >>> (hash + (hash ^ seed) & 31) ^ h1 - seed + (h1 + h1);
            int delta = h1 - hash;
            // The multiply by 73 and the additions wrap silently, so large element values never
            // throw. They only change which bits reach h2.
            h2 += (value + delta) * 73 + Integer.rotateLeft(h2, hash & 31);
            h1 = ((delta | delta) ^ delta & 0x260) - (delta ^ Integer.highestOneBit(hash));
            output[i] = Integer.rotateLeft(h2, 10) ^ hash ^ h1;
        }

        return output;
    }

    /**
     * Folds up to the first 32 longs into one long. It walks them from index length-1 down to 0,
     * so it reverses the first 32 elements rather than reading the last 32. Null or empty input
     * returns the value formed from the initial registers alone.
     */
    public long foldLongs(long[] values) {
        int hash = seed;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf68f7;
        int h2 = 718235895;
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long value = values[(length - 1) - i];
            // Reduces each 64-bit element to 32 bits by xoring its high half into its low half. A
            // value and its half-swapped form therefore fold to the same int.
            int lo = (int)(value ^ (value >>> 32));
            h2 -= (h2 + h2) * 769 + (h2 - hash);
            hash ^= h2 + h1 + (hash + hash);

            // The first branch runs only when hash - lo is exactly 23 after wrapping. Otherwise h2
            // is reduced by h1 arithmetically shifted by lo's low five bits.
            if (hash - lo == 23) {
                int mix = h1 ^ ((h2 | hash) ^ h2 & 0x29b);
                hash -= mix & 0x22c ^ (mix | hash) ^ (Integer.lowestOneBit(seed) ^ h2);
            } else {
                h2 -= h1 >> (lo & 31);
            }

            Integer.rotateLeft(hash, h2 & 31);

            // Runs twice, with j = 2 and then j = 1, so hash is rotated by 2 and then by 1 before
            // each subtraction.
            for (int j = 2; j > 0; j--) {
                h1 = h2 >> (seed & 31);
                hash -= Integer.rotateLeft(hash, j & 31);
            }
        }

        // Since & binds tighter than ^, this is (high << 32) ^ (h2 & 0xFFFFFFFFL). The mask stops
        // a negative h2 from sign-extending into the upper half. For example, h2 = -1 contributes
        // only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(h2, 21) ^ hash ^ h1) << 32 ^ h2 & 4294967295L;
    }

    /**
     * Mixes a, b and seed into three ints and uses their low bytes to offset both inputs. It then
     * runs Euclid's gcd on the offset inputs and xors that gcd with the mixed ints.
     */
    public long pairHashEuclid(int a, int b) {
        int hash = Integer.bitCount(a ^ b ^ seed) ^ 0x2acf6989;
        int mixed;
        int r = 3;
        // The body runs three times, with r = 3, 2 and 1. Each pass reassigns mixed, so the value
        // that leaves the loop comes from the r = 1 pass.
        do {
            int step = (Integer.highestOneBit(hash) ^ 0x2acf6989) + (718236041 - seed);
            mixed = Integer.rotateLeft(hash, step & 31) - Integer.rotateLeft(step, r & 31);
        } while (--r > 0);

        // Runs twice, so hash is xored with the same a-dependent rotation two times and mixed is
        // doubled-and-offset twice.
        for (int k = 2; k > 0; k--) {
            hash ^= Integer.rotateRight(718236041, a & 31);
            mixed += mixed - 718236041;
        }

        int rotated = Integer.rotateRight(mixed, hash * 718236041 - (mixed ^ 0x2acf6989) & 31);
        int other = 718236041 - mixed * rotated;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The +1
        // and the 0..255 byte offset make both operands at least 1, so % never divides by zero.
        long first = Math.abs((long) a) + (mixed & 255) + 1L;
        long second = Math.abs((long) b) + (other & 255) + 1L;

        // Euclid's algorithm on the two widened inputs
        while (second != 0L) {
            // Example: first = 13 and second = 19 step through (19,13), (13,6), (6,1) and (1,0),
            // leaving first = 1. The loop ends with first equal to the gcd, which is at least 1.
            long next = first % second;
            first = second;
            second = next;
        }

        // The int expression is sign-extended when xored with the long gcd, so a negative mix sets
        // all 32 upper bits of the result.
        return first ^ (rotated ^ (Integer.rotateLeft(other, 26) ^ mixed));
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over 7 counters. Each character
     * adds a weight of 1 to 4 (h1 & 3, plus 1) to one counter, so the counters add up to the total
     * weight. Null or empty text gives seven zeros.
     */
    public int[] charBucketsSeven(String raw) {
        String text = raw == null ? "" : raw;
        int hash = seed;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf6c0e;
        int h2 = 718236686;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < length; i++) {
            char ch = text.charAt((length - 1) - i);
            int h3 = h1 - h2 + (Integer.bitCount(hash) ^ hash);
            // Four rounds per character. A round either folds the character into h3 or rebuilds
            // h2, depending on a signed comparison of hash with its seed-rotated copy.
            for (int r = 4; r > 0; r--) {
                if (Integer.rotateRight(hash, seed & 31) <= hash) {
                    h3 ^= hash * ch;
                } else {
                    h2 = (hash ^ h3) + (h3 + hash);
                }
            }

            h2 += (hash | h2) ^ hash & 0x83;
            h1 = h3 ^ Integer.rotateRight(h2, hash & 31);
            hash = h1 - h1;
            // Clearing the sign bit before % 7 keeps the index in 0..6. Java's % keeps the
            // dividend's sign, so -10 % 7 would be -3 and would index outside the array.
            int bucket = ((Integer.rotateLeft(h2, 28) - h1 ^ hash) & 0x7fffffff) % 7;
            buckets[bucket] += (h1 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns each input multiplied by a factor from 1 to 128 and divided by |h1| + 1. Both
     * numbers come from registers that change per element. NaN and infinities pass through the
     * arithmetic as IEEE rules dictate.
     */
    public double[] scaleDoubles(double[] values) {
        int hash = seed;
        Integer.reverseBytes(hash);
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        int h2 = 718236016;

        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(values[i]);
            int h1 = h2 - hash ^ seed + hash;
            int h3 = (h1 + h2) * 333;
            int sum = h2 + h1 * h1;
            // Under wrapping arithmetic this equals sum + 2*sum, that is 3*sum.
            h2 = sum - (sum - sum - (sum + sum));
            hash = h3 ^ h3 * h2;

            for (int j = 0; j < 2; j++) {
                // Runs for j = 0 and j = 1. The signed comparison hash + j >= h2 picks which
                // register changes, and the j offset can flip the choice on the second pass.
                if (hash + j >= h2) {
                    h2 ^= Integer.rotateLeft(h1, seed & 31) ^ h2 << (h2 & 31);
                } else {
                    hash ^= (Integer.reverseBytes(h1) ^ hash) + (h1 - hash);
                }
            }

            // Masking to the low 7 bits and adding 1 gives a factor in 1..128. For example, masked
            // bits of 3 give a factor of 4.
            double scaled = values[i] * (((Integer.rotateLeft(h2, 27) ^ hash ^ h1) & 127) + 1.0D);
            // h1 is cast to double before Math.abs, so Integer.MIN_VALUE does not stay negative.
            // The denominator is at least 1. Example: a value of 2.0 with factor 4 and h1 = -7
            // gives 8.0 / 8.0 = 1.0.
            output[i] = scaled / (Math.abs((double) h1) + 1.0D);
        }

        return output;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int and then sorts those mixed ints. The result is
     * the sorted hashes, not the sorted inputs. Null input returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x2acf692a;
        int h3 = 718235946;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int n = values[i];
            int mask = h1 ^ ((h1 | h1) ^ h1 & 0xf6);
            int shift = n & 31;
            int sum = h3 + mask - Integer.rotateRight(mask, shift);
            h2 = h2 ^ h2 - n ^ h3 - seed;
            int total = sum + ((h2 << (seed & 31)) + (h3 >>> shift));
            h1 = total - total * n;
            // (h2 ^ n) & 3 is in 0..3, so the default branch handles exactly the value 3.
            switch ((h2 ^ n) & 3) {
                case 0 -> h1 = ((seed | h3) ^ h3 & 0x201) - (h3 >> shift);
                case 1 -> h3 = (h1 ^ h1) - (h3 - h2);
                case 2 -> h1 = Integer.rotateLeft(h2, h1 & 31) ^ (Integer.reverse(h1) ^ h1);
                default -> h1 -= ((seed | h2) ^ h2 & 0x2f9) - ((h2 | n) ^ h2 & 0x116);
            }

            output[i] = Integer.rotateLeft(h3, 8) - h2 ^ h1;
        }

        // insertion sort
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j = i - 1;
            // When descending is true, the scan shifts smaller elements right. Otherwise it shifts
            // larger ones, and j stops at the first element that may stay put.
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }

        return output;
    }

    /**
     * Same counting scheme as the 7-bucket variant, but with 14 counters. Characters are read
     * first to last, and each one adds a weight of 1 to 4 to one counter. Null or empty text gives
     * all zeros.
     */
    public int[] charBucketsFourteen(String raw) {
        String text = raw == null ? "" : raw;
        int hash = seed;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf6a26;
        int h2 = 718236198;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int h3 = (hash ^ Integer.bitCount(hash)) - (seed ^ h1);
            int shift = h3 & 31;
            // The selector is two bits of h2 rotated by an amount taken from h3, so the branch
            // taken changes from character to character.
            switch (Integer.rotateRight(h2, shift) & 3) {
                case 0:
                    h1 = Integer.rotateRight(h2, shift) - h1 * h2;
                    break;
                case 1:
                    h3 ^= h3 * h1;
                    break;
                case 2:
                    h3 ^= h2 - seed - (h1 + h2);
                    break;
                case 3:
                    h1 += h1 - h1 ^ (h1 ^ h3);
                    break;
                default:
                    h3 ^= h1 * h1;
                    break;
            }

            hash = h3 - (h3 * ch + Integer.rotateLeft(h3, ch & 31));
            // Three rounds fold the seed into hash and feed each rotated hash into h2 before the
            // bucket is chosen.
            for (int r = 3; r > 0; r--) {
                hash ^= hash - seed - Integer.rotateLeft(hash, seed & 31);
                h2 ^= Integer.rotateRight(hash, hash & 31);
            }

            h2 -= hash * h1;
            // Clearing the sign bit keeps % 14 in 0..13, for the same reason as in the 7-bucket
            // method.
            int bucket = ((Integer.rotateLeft(h2, 4) ^ hash ^ h1) & 0x7fffffff) % 14;
            buckets[bucket] += (h1 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Straight-line mix of two ints with no loops or branches, so each pair (a, b) maps to one
     * result for a given seed.
     */
    public int mixTwo(int a, int b) {
        int hash = b ^ a ^ seed;
        int rev = Integer.reverse(hash) ^ 0x2acf6b4e;
        int mixed = hash + (Integer.reverse(a) ^ hash ^ 718236494 - rev);
        int rhs = rev - (718236494 * seed + (718236494 - seed));
        // >> is an arithmetic shift, so a negative rhs brings ones into the top 14 bits before the
        // xor with mixed.
        int lower = (mixed ^ rhs >> 14) + (seed + 718236494) * 951;
        // By Java precedence this is (rotl(rotl(k, lower & 31) ^ (lower + rhs), 10) - rhs) ^
        // lower, where k is the product xored with the constant.
        return Integer.rotateLeft(Integer.rotateLeft((rhs + 718236494) * 789 ^ 0x2acf6b4e, lower & 31) ^ lower + rhs, 10) - rhs
                ^ lower;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, starting from value ^ seed. Null
     * text is treated as empty, and then the result comes from the starting registers alone.
     */
    public int hashStringSeeded(String raw, int value) {
        String text = raw == null ? "" : raw;
        int hash = value ^ seed;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf6843;
        int h2 = 718235715;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt((length - 1) - i);
            int mix = h1 + Integer.rotateRight(hash, ch & 31);
            int base = h2 - ((hash | seed) ^ hash & 0x3ce);

            // The comparison is signed and uses the wrapped value of hash + hash, so any hash
            // whose doubled value is 29 or less takes the first branch, negative results included.
            if (hash + hash <= 29) {
                hash = mix - ch;
            } else {
                mix ^= ((hash | seed) ^ hash & 0x9e) - (mix << (seed & 31));
            }

            h2 = base - (Integer.rotateLeft(mix, base & 31) - ((hash | hash) ^ hash & 0xdd));
            h1 = mix ^ Integer.reverse(ch) ^ (mix + h2) * 797;
        }

        // Parses as (rotl(h2, 4) - h1) ^ hash.
        return Integer.rotateLeft(h2, 4) - h1 ^ hash;
    }

    /**
     * Like sortInts, it hashes up to 32 inputs into mixed ints and returns those sorted, here with
     * selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int hash = seed;
        int h2 = 718235878;
        int h3 = Integer.bitCount(hash) ^ 0x2acf68e6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int n = values[i];
            int h1 = hash - ((Integer.reverseBytes(n) ^ hash) - ((hash | h2) ^ hash & 0x35b));
            hash = h1 ^ (Integer.lowestOneBit(h1) ^ h1);
            int key = Integer.reverseBytes(seed) ^ hash;
            int mixed = h2 ^ key + (hash + seed) * 931;
            h2 = mixed + (((hash | n) ^ hash & 0x117) - (hash + mixed) * 223);
            h3 ^= (h3 + seed) * 833 + (seed ^ h2);
            Integer.reverse(n);

            for (int j = 0; j < 4; j++) {
                h3 ^= h2 - hash + (Integer.reverse(seed) ^ h3);
            }

            // Runs with r = 1 and then r = 0. The signed threshold h3 - seed >= r decides whether
            // hash or h3 changes on each pass.
            for (int r = 1; r >= 0; r--) {
                if (h3 - seed >= r) {
                    hash += h3 - h2 - (hash >> (h2 & 31));
                } else {
                    h3 -= (seed + h3) * 367;
                }
            }

            output[i] = Integer.rotateLeft(h2, 28) ^ hash ^ h3;
        }

        // selection sort
        for (int i = 0; i < length; i++) {
            int chosen = i;
            int next = chosen + 1;
            for (int j = next; j < length; j++) {
                boolean better = descending ? output[j] > output[chosen] : output[j] < output[chosen];
                if (better) {
                    chosen = j;
                }
            }
            int tmp = output[i];
            output[i] = output[chosen];
            output[chosen] = tmp;
        }

        return output;
    }

    /**
     * Builds mixed ints from a, b and seed through one data-dependent branch. It then takes the
     * gcd of |a| and |b| offset by low bytes of h5 and h6, and xors that gcd with the mix.
     */
    public long pairHashLong(int a, int b) {
        int hash = a ^ b ^ this.seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf6a77;
        int h2 = hash - (718236279 + hash) * 423;
        int h3 = h1 ^ ((h1 | h2) ^ h1 & 0x10) + (h1 ^ a);
        int h4 = 718236279 + Integer.rotateRight(718236279, h3 & 31);
        int h5 = h2 ^ ((h3 | a) ^ h3 & 0x199) - this.seed * h3;
        int h6;

        // The first branch runs unless bitCount(a) ^ h4 equals a. Only that branch also folds seed
        // and h5 into h3.
        if ((Integer.bitCount(a) ^ h4) != a) {
            h6 = h4 - (h3 ^ a);
            h3 ^= this.seed ^ h5;
        } else {
            h6 = (h3 >> (a & 31)) - Integer.rotateRight(h4, h4 & 31);
        }

        int lower = h3 ^ (h6 ^ a) + Integer.rotateRight(h3, a & 31);
        // The offsets of 1 to 256 keep both gcd operands positive, even for Integer.MIN_VALUE,
        // because abs is taken on the widened long.
        long first = Math.abs((long) a) + (h5 & 255) + 1L;
        long second = Math.abs((long) b) + (h6 & 255) + 1L;

        // Euclid's algorithm on the two widened inputs
        while (second != 0L) {
            long next = first % second;
            first = second;
            second = next;
        }

        // Parses as first ^ (h5 ^ (rotl(h6, 12) + lower)). The int part is sign-extended into the
        // long.
        return first ^ (h5 ^ Integer.rotateLeft(h6, 12) + lower);
    }

    /**
     * Mixes a, b and seed over three branching rounds and then four accumulation rounds into one
     * int.
     */
    public int mixPairValue(int a, int b) {
        int hash = a ^ b ^ seed;
        int hash2 = Integer.reverseBytes(hash) ^ 0x2acf6a9d;
        int hash3 = 718236317;

        for (int r = 3; r > 0; r--) {
            // (highestOneBit(hash) ^ hash) clears hash's top set bit, and the signed comparison
            // decides whether hash is rebuilt from hash3 or hash3 absorbs hash2.
            if ((Integer.highestOneBit(hash) ^ hash) >= hash) {
                hash = hash3 - hash;
            } else {
                hash3 += hash2 >>> (hash & 31);
            }
        }

        int mixed = hash3 ^ hash2 - seed - (Integer.reverseBytes(hash3) ^ hash);
        int rotated = mixed + (mixed * hash2 - Integer.rotateRight(hash, hash2 & 31));
        int acc = hash2 + ((rotated ^ hash) + Integer.rotateRight(rotated, seed & 31));

        for (int i = 0; i < 4; i++) {
            int step = acc ^ (hash >>> (acc & 31)) - hash * acc;
            acc = step + ((hash + hash) * 287 + ((seed | step) ^ step & 0x208));
        }

        // Parses as hash ^ (rotl(rotated, 19) - acc).
        return hash ^ Integer.rotateLeft(rotated, 19) - acc;
    }

    /**
     * Another gcd-based pair hash. Here a and b reach the mix only through hash2 (via bitCount)
     * and through the gcd operands.
     */
    public long pairHashWide(int a, int b) {
        int hash = a ^ b ^ this.seed;
        int hash2 = Integer.bitCount(hash) ^ 0x2acf6ab3;
        int hash3 = 718236339;
        // hash - (hash - seed) wraps back to seed, so mixed starts from seed alone.
        int mixed = hash - (hash - this.seed);

        for (int j = 0; j < 4; j++) {
            mixed -= Integer.rotateRight(mixed, mixed & 31);
            hash3 += (hash2 + mixed) * 749;
        }

        int acc = hash2 - (Integer.bitCount(mixed) ^ hash3);
        int lower = mixed - ((this.seed + mixed) * 423 - (Integer.lowestOneBit(hash3) ^ mixed));
        int offset;
        int r = 4;
        // The body runs four times, with r = 4 down to 1. offset stays lower - seed on every pass,
        // while acc changes on each one.
        do {
            offset = lower - this.seed;
            acc ^= offset >>> (this.seed & 31) ^ ((acc | acc) ^ acc & 0x377);
        } while (--r > 0);

        // Low bytes of lower and offset, plus 1, keep both gcd operands at least 1.
        long first = Math.abs((long) a) + (lower & 255) + 1L;
        long second = Math.abs((long) b) + (offset & 255) + 1L;

        // Euclid's algorithm on the two widened inputs
        while (second != 0L) {
            long next = first % second;
            first = second;
            second = next;
        }

        return first ^ (lower ^ Integer.rotateLeft(offset, 10) + acc);
    }

    /**
     * Single-int mix. One of four branches, picked by two bits of the rotated bit-count register,
     * alters hash, h1 or hash2 before the final combination.
     */
    public int mixValue(int value) {
        int hash = this.seed ^ value;
        int h1 = Integer.bitCount(hash) ^ 0x2acf69b7;
        int hash2 = 718236087;
        int shift = hash & 31;

        // The selector is in 0..3, so default handles only the value 3.
        switch (Integer.rotateRight(h1, shift) & 3) {
            case 0:
                h1 ^= (value | 0x2acf69b7) ^ 0x32;
                break;
            case 1:
                hash ^= Integer.rotateLeft(h1, shift);
                break;
            case 2:
                h1 ^= seed ^ hash;
                break;
            default:
                hash2 = 0x2acf69b7 ^ h1 - hash;
                break;
        }

        int base = seed ^ hash ^ hash;

        // Two passes feed hash2 and base into h1. The ^ is applied to (h1 - hash2) and (base -
        // hash2), and the result is then added.
        for (int i = 0; i < 2; i++) {
            h1 += h1 - hash2 ^ base - hash2;
        }

        int hash3 = base ^ h1 + h1;
        int mixed = h1 - (Integer.rotateRight(h1, seed & 31) - ((hash3 | h1) ^ hash3 & 0x3cc));
        return hash3
                ^ Integer.rotateLeft(
                        Integer.rotateLeft(mixed, seed & 31) + Integer.rotateRight(hash2, hash2 & 31),
                        10) + mixed;
    }

    /**
     * Returns running values: each element's 64-bit mix is subtracted from the total, and the
     * total is stored. output[i] therefore depends on elements 0..i. Null input gives an empty
     * array, and the total wraps modulo 2^64.
     */
    public long[] prefixLongs(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long prefix = 0L;
        int hash = seed;
        int hash2 = Integer.reverse(hash) ^ 0x2acf6956;
        int h1 = 718235990;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = h1 ^ (Integer.highestOneBit(this.seed) ^ hash ^ hash * hash);

            // Four passes. mixed is reduced only when seed ^ hash2 equals it exactly, so most
            // passes take the other branch.
            for (int j = 0; j < 4; j++) {
                if ((seed ^ hash2) == mixed) {
                    mixed -= mixed >>> (hash & 31);
                } else {
                    hash2 ^= hash - hash;
                }
            }

            int step = hash ^ ((mixed | mixed) ^ mixed & 0x34c) - Integer.rotateRight(hash, value & 31);
            h1 = mixed - step * mixed;
            hash = step - (hash2 ^ hash2);
            // Parses as prefix -= (high << 32) ^ (h1 & 0xFFFFFFFFL). The mask keeps h1's sign out
            // of the upper half.
            prefix -= (long) (Integer.rotateLeft(h1, 15) ^ hash ^ hash2) << 32 ^ h1 & 4294967295L;
            output[i] = prefix;
        }

        return output;
    }

    /**
     * Branch-free mix of one int through three passes that pull hash2 and h1 against each other.
     */
    public int mixSingle(int value) {
        int hash = value ^ this.seed;
        int hash2 = Integer.bitCount(hash) ^ 0x2acf6850;
        int base = (718235728 + hash) * 105 - (Integer.lowestOneBit(hash) ^ hash2);
        int h1 = base + (seed + base) * 591;
        int h2 = (hash + h1) * 321;

        for (int i = 3; i > 0; i--) {
            h1 -= h1 + hash2;
            hash2 -= Integer.rotateRight(h1, h1 & 31) + (h1 + h2);
        }

        return h2 ^
                Integer.rotateLeft(h1 - (Integer.reverse(h1) ^ h1), 5) - hash2;
    }

    /**
     * Copies the entries into a new insertion-ordered map. Each key becomes prefix + key + a hex
     * suffix from the running state, and each value is stringified. A null map gives an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String raw) {
        String prefix = raw == null ? "" : raw;
        int hash = seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf68d7;
        int h2 = 718235863;
        Map<String, String> output = new LinkedHashMap<>();

        if (values == null) {
            return output;
        }

        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf(Object) turns a null key into "null". Its hashCode then drives the
            // mix like any other key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Two passes add hash * h2 to h1, so h1 grows by 2*hash*h2 with wrapping.
            for (int i = 0; i < 2; i++) {
                h1 += hash * h2;
            }
            int shifted = h2 >> (keyHash & 31);
            int h3 = h1 - ((h2 ^ hash) + shifted);
            int mixed = hash - (h2 - h2) + (shifted + (h3 ^ keyHash));
            hash = mixed - ((mixed | seed) ^ mixed & 0x378);
            h1 = h3 + (hash * hash - Integer.rotateLeft(h2, seed & 31));

            switch ((Integer.bitCount(seed) ^ h2) & 3) {
                case 0 -> hash += Integer.bitCount(h2) ^ hash;
                case 1 -> h1 ^= (keyHash + h2) * 323 + ((hash | hash) ^ hash & 0x221);
                default -> h2 += h2 + h1;
            }

            // Integer.toHexString prints the unsigned bit pattern in 1 to 8 lowercase digits. If
            // two entries produce the same output key, put keeps the later value at the position
            // of the first.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 8) + h1 ^ hash), String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Hashes up to the first 64 characters in reading order, starting from value ^ seed.
     */
    public int foldString(String raw, int value) {
        String text = raw == null ? "" : raw;
        int hash = value ^ seed;
        int hash2 = Integer.reverseBytes(hash) ^ 0x2acf69be;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Parses as hash ^ (hash2 + ch).
            int mixed = hash ^ hash2 + ch;
            int h1 = mixed - ((hash2 | mixed) ^ hash2 & 0x395);

            // Four passes per character. Each pass pulls the character back into h1 and adds a
            // term built from hash2's top bit to hash2.
            for (int j = 0; j < 4; j++) {
                h1 -= (h1 ^ ch) - (h1 - ch);
                hash2 += Integer.highestOneBit(hash2) ^ 0x2acf69be;
            }

            hash2 += Integer.reverseBytes(718236094) ^ 0x2acf69be;
            hash = h1 - (0x2acf69be ^ h1);
        }

        return Integer.rotateLeft(718236094, 9) ^ hash ^ hash2;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus one hex suffix in "0".."1f",
     * since the mask is 31. For example, "abc" with a suffix value of 26 gives "abc1a". The same
     * token can land under different keys, and only identical keys share a count. Null entries act
     * as empty strings.
     */
    public Map<String, Integer> countTrimmedTokens(String[] values) {
        int hash = seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf68cc;
        int h2 = 718235852;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String value = values[i];
            // A null entry contributes 0 in place of a hash code, and its trimmed text is "".
            int n = value == null ? 0 : value.hashCode();
            int rotated = h2 - Integer.rotateLeft(h1, h2 & 31);
            int scaled = hash - seed * hash;
            int h3 = rotated + (h1 + h1) * 625;
            int h4 = h1 - ((scaled + n) * 363 ^ (h3 ^ scaled));
            hash = scaled + (h3 >>> (n & 31));

            for (int j = 0; j < 3; j++) {
                // highestOneBit(j) is 0, 1 and 2 for j = 0, 1 and 2, so each pass tests h4 against
                // a slightly different xor.
                if ((Integer.highestOneBit(j) ^ h4) >= h4) {
                    h3 = Integer.reverseBytes(h4) ^ hash;
                } else {
                    h3 -= hash;
                }
            }

            h1 = h4 + ((n ^ h4) + (h3 + h4) * 97);
            h2 = h3 ^ h1 * hash;

            String value2 = values[i];
            String trimmed = value2 == null ? "" : value2.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h2, 19) + h1 ^ hash) & 31);
            Integer current = output.get(key);
            // A missing key starts at 1, and each repeat adds 1. The LinkedHashMap keeps keys in
            // first-seen order.
            output.put(key, current == null ? 1 : current + 1);
        }

        return output;
    }

    /**
     * Same counting scheme as countTrimmedTokens, with its own register updates choosing the 0..31
     * hex suffix.
     */
    public Map<String, Integer> countNormalizedTokens(String[] values) {
        int hash = seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf6b3f;
        int h2 = 718236479;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            hash ^= (seed | h1) ^ h1 & 0x14a;
            Integer.rotateLeft(h2, h2 & 31);

            for (int j = 0; j < 2; j++) {
                h1 -= (h1 + hash) * 585 + (seed + h2) * 407;
            }

            int mixed = h2 - (h1 + hash);
            h2 = mixed ^ ((h1 | mixed) ^ h1 & 0x14a);

            String value2 = values[i];
            String trimmed = value2 == null ? "" : value2.trim();
            // Parses as ((rotl(h2, 25) - h1) ^ hash) & 31, then printed in hex, so the suffix is
            // one or two digits.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h2, 25) - h1 ^ hash) & 31);
            Integer current = output.get(key);
            output.put(key, current == null ? 1 : current + 1);
        }

        return output;
    }

    /**
     * Returns running totals. Each element's 64-bit mix is subtracted from total, and the result
     * is stored, so later entries depend on earlier ones. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int hash = seed;
        Integer.bitCount(hash);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long total = 0L;
        int h2 = 718236413;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int h1 = Integer.reverse(seed) ^ h2;
            Integer.rotateLeft(h1, seed & 31);
            Integer.rotateLeft(h2, seed & 31);

            for (int r = 0; r < 3; r++) {
            }

            h2 = hash << (seed & 31);

            for (int r = 3; r > 0; r--) {
                h1 -= Integer.rotateLeft(h1, h2 & 31);
                h2 ^= hash ^ h1;
            }

            // The left shift takes its count from hash's own low five bits, so hash grows by
            // itself shifted 0 to 31 places.
            hash += hash << (hash & 31);
            // Parses as total -= (high << 32) ^ (h2 & 0xFFFFFFFFL). The mask keeps h2 within the
            // low half.
            total -= (long) (hash ^ Integer.rotateLeft(h2, 14) - h1) << 32 ^ h2 & 4294967295L;
            output[i] = total;
        }

        return output;
    }

    /**
     * Like scaleDoubles, it multiplies each input by a factor from 1 to 128 and divides by |h1| +
     * 1, but here the input's own bit pattern feeds the registers.
     */
    public double[] transformDoubles(double[] values) {
        int h1 = Integer.bitCount(seed) ^ 0x2acf6a64;
        int h2 = 718236260;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];

        for (int i = 0; i < length; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Two doubles that differ
            // only in their upper bits, such as 1.0 and 2.0 (whose low 32 bits are all zero), feed
            // the same n.
            int n = (int)bits;
            int rotated = Integer.rotateLeft(h1, n & 31);
            h1 -= h2 + n;
            int mixed = h2 ^ ((n | h2) ^ h2 & 0x28b) + h2 * h2;

            for (int j = 0; j < 2; j++) {
                // Runs for j = 0 and j = 1. h1 is rebuilt unless it equals rotated + j exactly,
                // and in that case mixed is adjusted instead.
                if (rotated + j != h1) {
                    h1 = (h1 >> (seed & 31)) + ((mixed | rotated) ^ mixed & 0xc7);
                } else {
                    mixed -= (mixed ^ h1) + Integer.rotateRight(rotated, rotated & 31);
                }
            }

            h2 = mixed ^ mixed * h1;

            // Masking to 7 bits and adding 1 gives a factor in 1..128, and the denominator on the
            // next line is at least 1.
            double factor = (((Integer.rotateLeft(h2, 19) + h1 ^ rotated) & 127) + 1.0D);
            double denominator = Math.abs((double) h1) + 1.0D;
            output[i] = values[i] * factor / denominator;
        }

        return output;
    }

    /**
     * A fresh Mixer is created on every call. Its scramble result, rather than value itself, is
     * combined with seed for the rest of the mix.
     */
    public int mixWithSource(int value) {
        int source = new Mixer().scramble(value);
        int hash = seed ^ source;
        int h2 = Integer.reverse(hash) ^ 0x2acf69e6;
        int h1 = 0x2acf69e6 ^ hash - source;

        // Two passes. h2 - seed is xored with hash * h2, and the pass index i enters h1's update.
        for (int i = 0; i < 2; i++) {
            h2 = h2 - seed ^ hash * h2;
            h1 ^= ((h2 | h2) ^ h2 & 0x48) - (h2 - i);
        }

        int mixed = h2 ^ (h1 + source) * 981 - (hash + seed);
        return Integer.rotateLeft(h1 ^ hash - seed - ((source | mixed) ^ mixed & 0x3bf), 18) ^ hash ^ mixed;
    }

    /**
     * Produces one character per input character, up to 64 of them, in reverse reading order. Each
     * output character is in the range 32 to 95, space through underscore. Null or empty text
     * gives "".
     */
    public String scrambleString(String raw) {
        String text = raw == null ? "" : raw;
        int hash = seed;
        int h1 = Integer.reverse(hash) ^ 0x2acf697d;
        int h2 = 718236029;
        int length = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt((length - 1) - i);
            int h3 = h1 + (Integer.highestOneBit(h2) ^ hash ^ h2 - hash);
            hash -= h2 << (seed & 31) ^ ((h2 | h3) ^ h2 & 0x1d5);
            h1 = h3 + hash * h2;

            // Four passes per character. A signed comparison of reverse(hash) ^ h1 with hash picks
            // whether h2 absorbs the character or hash loses a rotated h2.
            for (int j = 4; j > 0; j--) {
                if ((Integer.reverse(hash) ^ h1) < hash) {
                    h2 += ((hash | ch) ^ hash & 0x6d) + h2 * h2;
                } else {
                    hash -= Integer.rotateLeft(h2, seed & 31);
                }
            }

            // Masking to 6 bits and adding 32 gives values 32..95, so every output char is
            // printable ASCII.
            output.append((char)(((Integer.rotateLeft(h2, 26) ^ hash ^ h1) & 63) + 32));
        }

        return output.toString();
    }

    /**
     * Returns the last position i at which the register mix after element i equals needle, or -1.
     * It compares the derived value, not values[i], with needle. Null input returns -1.
     */
    public int indexOfValue(int[] values, int needle) {
        int hash = seed ^ needle;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf6b19;
        int h2 = 718236441;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < length; i++) {
            int n = values[i];
            h2 -= h1 + n + Integer.rotateRight(h2, hash & 31);
            int mixed = hash + (hash + n) * 761;
            int shift = mixed & 31;
            int next;

            // The selector is two bits of h2 rotated by mixed's low five bits. Values 2 and 3 both
            // take the default branch.
            switch (Integer.rotateRight(h2, shift) & 3) {
                case 0:
                    next = h1 - ((h2 + n) * 105 - ((seed | h2) ^ h2 & 0x21e));
                    break;
                case 1:
                    next = h1 + ((h2 >> (h2 & 31)) + (mixed ^ mixed));
                    break;
                default:
                    next = h1 - ((mixed << shift) - (h1 ^ h2));
                    break;
            }

            hash = mixed ^ h2 + mixed;
            h1 = next + (hash + n) * 469;

            // This signed comparison with 14 sends every rotation result that is negative or below
            // 14 to the second branch.
            if (Integer.rotateRight(h1, seed & 31) >= 14) {
                hash = n + h1 - (hash + h1) * 503;
            } else {
                h2 -= Integer.rotateRight(h1, h2 & 31) ^ hash - hash;
            }

            // Each match overwrites index and the loop never stops early, so a later match
            // replaces an earlier one and the registers keep advancing.
            if ((Integer.rotateLeft(h2, 7) + h1 ^ hash) == needle) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Mixes a, b and seed through a diff-and-base step and four conditional updates into one int.
     */
    public int mixPairInt(int a, int b) {
        int hash = b ^ a ^ this.seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf69e2;
        Integer.bitCount(seed);
        Integer.highestOneBit(h1);

        for (int i = 0; i < 3; i++) {
            h1 ^= Integer.rotateRight(718236130, 2);
        }

        int diff = h1 - hash;
        int base = 1436472260 + hash;
        int mixed = diff ^ diff + base;
        int h2 = base - (base >>> (a & 31) ^ hash - mixed);

        for (int j = 0; j < 4; j++) {
            // With wrapping addition, hash + h2 != h2 holds exactly when hash is not zero. So hash
            // absorbs shifted mixed until it becomes zero, and after that h2 changes instead.
            if (hash + h2 != h2) {
                hash += mixed >> (h2 & 31);
            } else {
                h2 ^= Integer.reverseBytes(h2) ^ hash;
            }
        }

        // Parses as (rotl(h2, 17) - mixed) ^ hash.
        return Integer.rotateLeft(h2, 17) - mixed ^ hash;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, starting from seedValue ^ seed.
     */
    public int hashChars(String raw, int seedValue) {
        String text = raw == null ? "" : raw;
        int hash = seedValue ^ seed;
        int hash2 = Integer.reverseBytes(hash) ^ 0x2acf6a7e;
        int h1 = 718236286;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt((length - 1) - i);
            int shift = ch & 31;
            // The shift comes from the character's low five bits. For example, 'A' (65) gives 1,
            // and any character whose low five bits are zero gives a shift of 0 and so reduced =
            // 0.
            int reduced = hash - (hash >>> shift);
            hash2 -= h1 + ch;
            int mixed = reduced - h1 * reduced;
            hash = mixed ^ ((mixed ^ mixed) >= 0 ? (Integer.reverseBytes(mixed) ^ mixed) + ((mixed | hash2) ^ mixed & 0x382)
                    : ((seed | hash2) ^ hash2 & 0x2dc) + h1);

            // Two bits of hash2 ^ h1 pick one of four updates, so a different register can change
            // after each character.
            switch ((hash2 ^ h1) & 3) {
                case 0:
                    h1 += (hash2 ^ hash2) - (Integer.reverse(h1) ^ h1);
                    break;
                case 1:
                    hash2 += (hash2 + hash) * 627 - (hash + hash);
                    break;
                case 2:
                    h1 -= Integer.rotateLeft(hash, shift) + Integer.rotateRight(hash, h1 & 31);
                    break;
                case 3:
                    h1 += (hash + hash) * 753 - (Integer.reverseBytes(hash2) ^ hash2);
                    break;
                default:
                    hash -= Integer.reverseBytes(ch) ^ h1;
                    break;
            }
        }

        return Integer.rotateLeft(h1, 2) ^ hash ^ hash2;
    }

    /**
     * Reads up to the first 64 characters, last to first, appending each to the current chunk. A
     * chunk is closed whenever the low bit of the derived value is 0. Joining the parts gives the
     * first 64 characters reversed, and no part is ever empty.
     */
    public List<String> splitChunks(String raw) {
        String text = raw == null ? "" : raw;
        int hash = seed;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf68fb;
        int h2 = 718235899;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt((length - 1) - i);
            hash = (hash ^ h2 * ch + (hash - hash)) - ((h2 | h2) ^ h2 & 0x129);

            // Four passes. bitCount(h2) ^ h1 compared with hash (signed) picks which of h1 and
            // hash changes.
            for (int j = 4; j > 0; j--) {
                if ((Integer.bitCount(h2) ^ h1) > hash) {
                    h1 += h1 - h2 - (hash - ch);
                } else {
                    hash -= hash * hash;
                }
            }

            Integer.lowestOneBit(ch);

            for (int j = 0; j < 4; j++) {
                h2 -= this.seed * h2 - (hash >> (h2 & 31));
            }

            h1 *= hash;
            current.append(ch);

            // Closing right after the append means every flushed chunk has at least one character.
            // When the bit is 1, the character stays pending.
            if (((Integer.rotateLeft(h2, 7) - h1 ^ hash) & 1) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }

        // Flushes any pending tail, so no character is dropped. Empty input gives an empty list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Returns running totals. Each element's 64-bit mix is added, so output[i] covers elements
     * 0..i and wraps modulo 2^64. Null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int hash = seed;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf6919;
        int h2 = 718235929;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long total = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = h2 & 31;

            // Two bits of h1 rotated by h2's low five bits pick which register the element
            // affects. Only case 1 reads value directly.
            switch (Integer.rotateLeft(h1, shift) & 3) {
                case 0 -> h1 -= (hash | hash) ^ hash & 0x262;
                case 1 -> h2 ^= hash + h1 - (value + h1) * 183;
                case 2 -> hash += h1 >> (seed & 31);
                case 3 -> hash += (seed | hash) ^ hash & 0x141;
                default -> hash -= (h1 >> (h1 & 31)) - Integer.rotateLeft(hash, shift);
            }

            h1 ^= seed + h2;
            hash = Integer.rotateLeft(h1, hash & 31);

            for (int j = 2; j > 0; j--) {
                h1 += h1 - seed;
                h2 -= h1 - h1;
            }

            h2 = (h2 + h2) * 535;
            // Parses as total += (high << 32) ^ (h2 & 0xFFFFFFFFL).
            total += (long) (Integer.rotateLeft(h2, 24) ^ hash ^ h1) << 32 ^ h2 & 4294967295L;
            output[i] = total;
        }

        return output;
    }

    /**
     * Returns the last i at which the derived register value equals needle, or -1. The state
     * starts from seed ^ needle, so needle shapes both the walk and the test.
     */
    public int findIndex(int[] values, int needle) {
        int hash = seed ^ needle;
        int h1 = Integer.bitCount(hash) ^ 0x2acf6986;
        int h2 = 718236038;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            // A fresh two-slot array each iteration holds the two terms that the inner loop folds
            // into mixed.
            int[] terms = new int[2];
            int mixed = h2 >>> (seed & 31) ^ ((hash | seed) ^ hash & 0x2ce);
            terms[0] = (seed | mixed) ^ mixed & 0x213;
            terms[1] = h1 >>> (hash & 31);

            for (int j = 0; j < 2; j++) {
                mixed += (terms[j] + hash) * 329 ^ (Integer.reverse(hash) ^ hash);
            }

            int next = mixed + (hash + hash + (hash ^ value));
            int shift = h1 & 31;
            int shifted = hash >>> shift ^ h1 >> (value & 31);
            hash = shifted ^ shifted * h1;

            // The branch is chosen by a signed comparison of a seed-dependent bit mix of hash with
            // hash itself.
            if (((seed | hash) ^ hash & 0x3b8) > hash) {
                h1 = (next ^ value) + (hash - hash);
            } else {
                hash = (Integer.bitCount(h1) ^ h1) - Integer.rotateLeft(hash, shift);
            }

            h2 = next ^ Integer.lowestOneBit(value);

            // A later match overwrites an earlier index, as in indexOfValue.
            if ((Integer.rotateLeft(h2, 25) - h1 ^ hash) == needle) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Returns one byte per input byte, up to 32. Each output is the low 8 bits of the register
     * mix. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] values, int seedValue) {
        int hash = seedValue ^ seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf6b74;
        int h2 = 718236532;
        int length = values == null ? 0 : Math.min(values.length, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte value = values[i];

            for (int j = 2; j > 0; j--) {
                if ((hash ^ h2) <= h1) {
                    // The byte is sign-extended to int, so highestOneBit of any negative byte is
                    // Integer.MIN_VALUE, while 0 gives 0.
                    h2 += Integer.highestOneBit(value) ^ h2;
                } else {
                    hash ^= h2 - hash;
                }
            }

            int mixed = h2 + hash * h2;
            h2 = mixed - (mixed ^ mixed);
            hash = hash * h2 - (hash ^ Integer.lowestOneBit(h2));

            // The (byte) cast keeps only the low 8 bits of the mixed int.
            output[i] = (byte)(Integer.rotateLeft(h2, 5) ^ hash ^ h1);
        }

        return output;
    }

    /**
     * Like splitChunks, but a chunk closes when bits 1 and 2 of the derived value are both zero.
     * Chunks are therefore closed less often than a single-bit test would close them, and all
     * parts are non-empty.
     */
    public List<String> splitTokens(String raw) {
        String text = raw == null ? "" : raw;
        int hash = seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf6936;
        int h2 = 718235958;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt((length - 1) - i);
            Integer.rotateLeft(h1, seed & 31);
            int shift = ch & 31;
            h2 += (hash >>> shift) + Integer.rotateRight(hash, shift);
            int mixed = (hash | h2) ^ hash & 0x23b;
            h1 = mixed ^ hash + ch + (mixed + mixed);
            // The selector is two bits of h2 rotated by seed's low five bits. Values 2 and 3 both
            // fall to the default branch.
            switch (Integer.rotateRight(h2, seed & 31) & 3) {
                case 0 -> hash = Integer.rotateLeft(hash, h1 & 31) - (Integer.reverse(h1) ^ h1);
                case 1 -> hash = (h1 + ch) * 787;
                default -> h1 += h2 ^ hash;
            }
            current.append(ch);
            // The mask 6 tests bits 1 and 2 only. For example, a derived value of 9 (binary 1001)
            // closes the chunk, and 10 (1010) does not.
            if (((Integer.rotateLeft(h2, 27) + h1 ^ hash) & 6) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, starting from seedValue ^ seed,
     * and returns rotl(h1, 28) ^ hash ^ hash2.
     */
    public int mixString(String raw, int seedValue) {
        String text = raw == null ? "" : raw;
        int hash = seedValue ^ seed;
        int hash2 = Integer.reverse(hash) ^ 0x2acf6a10;
        int h1 = 718236176;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt((length - 1) - i);
            int mixed = h1 ^ ((hash | ch) ^ hash & 0xe0);
            h1 = (mixed & 0x209 ^ (mixed | ch)) + (hash2 - hash);
            int step = hash2 & 0x16a ^ (hash2 | hash2) ^ (hash + ch) * 913;
            hash2 = step - (step - ch ^ (hash + step) * 43);

            for (int j = 2; j > 0; j--) {
                // hash2 takes the character-weighted update unless hash * h1 equals it exactly
                // after wrapping.
                if (hash * h1 != hash2) {
                    hash2 -= h1 * ch ^ hash2 * ch;
                } else {
                    hash2 += hash2 - this.seed - ((hash | hash) ^ hash & 0x270);
                }
            }
        }

        return Integer.rotateLeft(h1, 28) ^ hash ^ hash2;
    }

    /**
     * Returns one mixed int per input element, up to 32, with the registers carried across
     * elements. Null input gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int hash = seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf6851;
        int h2 = 718235729;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int n = values[i];
            int shift = n & 31;
            // Parses as (hash >>> shift) & 3, so the element's own low five bits decide which two
            // bits of hash pick the branch.
            switch (hash >>> shift & 3) {
                case 0:
                    hash ^= h2 + n - (Integer.highestOneBit(hash) ^ h1);
                    break;
                case 1:
                    hash ^= ((seed | hash) ^ hash & 0x83) + (h2 + h2) * 781;
                    break;
                case 2:
                    h1 += h2 >> (h1 & 31) ^ (h1 ^ h2);
                    break;
                default:
                    hash += Integer.rotateRight(h2, seed & 31) ^ (hash ^ h2);
                    break;
            }

            h1 = (h1 + seed) * 819;
            int mixed = h2 + (Integer.highestOneBit(h1) ^ hash) ^ hash + n + (h1 ^ n);
            int next;
            // A rotation leaves hash unchanged when shift is 0, when hash is 0 or -1, or when its
            // bits repeat with that period. Only then does the element enter through n * hash.
            if (Integer.rotateRight(hash, shift) == hash) {
                mixed += seed + h1 ^ (Integer.bitCount(mixed) ^ h1);
                next = hash + n * hash;
            } else {
                next = hash ^ Integer.rotateLeft(mixed, shift);
            }

            hash = next + (((seed | next) ^ next & 0x348) - (Integer.highestOneBit(mixed) ^ h1));
            h2 = mixed - (Integer.rotateLeft(mixed, seed & 31) ^ Integer.rotateLeft(hash, seed & 31));
            output[i] = Integer.rotateLeft(h2, 10) ^ hash ^ h1;
        }

        return output;
    }

    /**
     * Byte scrambler whose starting hash is the bit count of seedValue ^ seed, xored with a
     * constant. Output bytes are the low 8 bits of each round's mix.
     */
    public byte[] scrambleBytesSeeded(byte[] values, int seedValue) {
        int hash = Integer.bitCount(seedValue ^ seed) ^ 0x2acf6acf;
        int h1 = 718236367;
        int length = values == null ? 0 : Math.min(values.length, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte value = values[i];
            int mix = hash * h1;
            if ((mix + mix) * 885 == hash) {
                Integer.rotateLeft(h1, mix & 31);
                hash = h1 ^ mix;
            } else {
                // The byte is sign-extended before multiplying, so bytes 0x80..0xFF act as
                // -128..-1.
                hash += value * mix + (Integer.bitCount(seed) ^ h1);
            }

            int step = h1 + (((mix | seed) ^ mix & 0x1e5) + (seed + hash) * 943);
            h1 = step + (step - hash + (hash + hash));

            output[i] = (byte)(Integer.rotateLeft(h1, 9) ^ mix ^ hash);
        }

        return output;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. The seed
     * uses the raw count, so counts of 64 and 100 both give 64 values, but different ones.
     */
    public List<Long> generateLongs(int count) {
        int hash = seed ^ count;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf692f;
        int h2 = 718235951;
        List<Long> output = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));

        for (int i = 0; i < safe; i++) {
            // n counts down from safe - 1 to 0 while i counts up, so the element number enters the
            // mix in reverse.
            int n = safe - 1 - i;
            int sum = h2 + hash + Integer.rotateLeft(hash, h2 & 31);
            int mixed = sum - (sum - h1 ^ (hash ^ sum));

            for (int j = 0; j < 2; j++) {
                if (hash - j == mixed) {
                    hash = h1 + n + (mixed << (h1 & 31));
                } else {
                    h1 += Integer.rotateLeft(hash, j & 31);
                }
            }

            h2 = (mixed * hash ^ n * hash) + mixed;
            // Parses as ((rotl(h2, 18) - h1) ^ hash) << 32 ^ (h2 & 0xFFFFFFFFL). The mask keeps
            // h2's sign out of the high word.
            long value = (long) (Integer.rotateLeft(h2, 18) - h1 ^ hash) << 32 ^ h2 & 4294967295L;
            output.add(Long.valueOf(value));
        }

        return output;
    }

    /**
     * Clamps count to 0..64 in the same way and starts from seed ^ count. Each value is built from
     * rotations of hash by its own bits and by the position.
     */
    public List<Long> generateHashes(int count) {
        int hash = this.seed ^ count;
        Integer.reverseBytes(hash);
        List<Long> output = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, count));
        int h2 = 718236656;

        for (int i = 0; i < safe; i++) {
            int rotated = Integer.rotateLeft(hash, hash & 31);
            // For positions of 32 and above, the rotation amount wraps, so position 32 rotates
            // like position 0.
            int shift = i & 31;
            int sum = rotated + Integer.rotateRight(hash, shift);
            int mixed = sum ^ Integer.rotateRight(sum, shift);

            for (int j = 0; j < 4; j++) {
                hash ^= hash + mixed + (mixed >>> (seed & 31));
                h2 ^= h2 ^ seed ^ (Integer.bitCount(seed) ^ hash);
            }

            // Parses as mixed ^ (mixed >> (h2 & 31)) ^ (rotl(h2, 18) ^ hash) for the high word,
            // with h2 masked to the low word.
            output.add(Long.valueOf((long) (mixed ^ mixed >> (h2 & 31) ^ (Integer.rotateLeft(h2, 18) ^ hash)) << 32
                    ^ h2 & 4294967295L));
        }

        return output;
    }

    /**
     * Same counting scheme as countTrimmedTokens: keys are the trimmed token plus a hex suffix in
     * "0".."1f", chosen by this method's register updates.
     */
    public Map<String, Integer> countHashedTokens(String[] values) {
        int hash = seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf689d;
        int h2 = 718235805;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String value = values[i];
            int n = value == null ? 0 : value.hashCode();
            int[] shifts = new int[2];
            int mixed = Integer.rotateRight(h1, n & 31) + Integer.rotateLeft(hash, h2 & 31);
            h1 = Integer.rotateLeft(h1, hash & 31) - (h1 + mixed) * 633;
            h2 = (h1 + hash) * 635 - Integer.rotateRight(hash, mixed & 31);
            shifts[0] = (h1 | h1) ^ h1 & 0x178;
            shifts[1] = h2 * h2;

            for (int j = 0; j < 2; j++) {
                // Two passes. Each subtracts hash shifted right, unsigned, by the low five bits of
                // one shift term.
                hash -= hash >>> (shifts[j] & 31);
            }

            // This signed comparison decides whether the token hash n is folded in. Only the first
            // branch uses n again.
            if ((Integer.reverseBytes(h2) ^ h1) <= h1) {
                h2 += hash - h1;
                hash = hash + n ^ h2 - seed;
            } else {
                hash -= h1 + h2;
            }

            String value2 = values[i];
            String trimmed = value2 == null ? "" : value2.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h2, 27) + h1 ^ hash) & 31);
            Integer current = output.get(key);
            output.put(key, current == null ? 1 : current + 1);
        }

        return output;
    }

    /**
     * Same counting scheme again. The token hash sets a shift for hash, and two passes over a
     * small terms array fold hash and n into h1.
     */
    public Map<String, Integer> countSeededTokens(String[] values) {
        int hash = seed;
        int h1 = Integer.bitCount(hash) ^ 0x2acf69b0;
        int h2 = 718236080;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String value = values[i];
            int n = value == null ? 0 : value.hashCode();
            int shift = n & 31;
            int sum = h1 + (hash << shift);
            h1 = (sum + (Integer.highestOneBit(hash) ^ sum) + n) * 589;

            // Runs for j = 1 and then j = 0. The index is xored into hash, so the two passes give
            // h2 slightly different inputs.
            for (int j = 1; j >= 0; j--) {
                int mixed = Integer.rotateLeft(hash, shift) - (h2 ^ hash);
                h2 = (hash ^ j) + (h1 ^ mixed) ^ mixed;
            }

            int[] terms = {hash + h1, n + hash};

            for (int j = 0; j < 2; j++) {
                h1 ^= seed * h1 + (terms[j] + h1) * 887;
            }

            String value2 = values[i];
            String trimmed = value2 == null ? "" : value2.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h2, 18) + h1 ^ hash) & 31);
            Integer current = output.get(key);
            output.put(key, current == null ? 1 : current + 1);
        }

        return output;
    }

    /**
     * Returns one byte per input byte, up to 32. Each output is the low 8 bits of (rotl(h2, 29) -
     * h1) ^ hash. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int seedValue) {
        int hash = seedValue ^ seed;
        int h1 = Integer.reverseBytes(hash) ^ 0x2acf6a69;
        int h2 = 718236265;
        int length = values == null ? 0 : Math.min(values.length, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte value = values[i];
            // The byte is sign-extended, so negative bytes bring Integer.MIN_VALUE into
            // highestOneBit and change the high bit of the xor.
            hash += Integer.rotateLeft(hash, hash & 31) - (Integer.highestOneBit(value) ^ h2);
            h2 *= h2;

            for (int j = 0; j < 4; j++) {
                // Four passes. Each xors h2 with (h1 | h2) ^ (h1 & 0xa), so only the low bits of
                // h1 selected by the mask enter through the second term.
                h2 ^= (h1 | h2) ^ h1 & 0xa;
            }

            int mix = h1 - (value + h2 + (Integer.reverseBytes(h1) ^ h2));
            h1 = mix + (hash + seed + mix * mix) + seed * h2;
            output[i] = (byte)(Integer.rotateLeft(h2, 29) - h1 ^ hash);
        }

        return output;
    }

    /**
     * Single-int mix from seed ^ value. It uses one conditional update and then returns hash ^
     * (rotl(h1, 2) + last).
     */
    public int mixSingleValue(int value) {
        int hash = seed ^ value;
        int hash2 = Integer.reverse(hash) ^ 0x2acf6855;
        int h1 = 718235733 + ((hash | hash2) ^ hash & 0x30e);

        if ((hash2 + hash2) * 463 != 1) {
            hash2 ^= h1 + value + (h1 - value);
        } else {
            h1 += Integer.highestOneBit(hash2) ^ hash;
        }

        int mixed = hash2 ^ (hash2 ^ seed) - ((seed | h1) ^ h1 & 0x18c);
        int last = mixed - (Integer.reverse(h1) ^ mixed);
        return hash ^ Integer.rotateLeft(h1, 2) + last;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0..13. Buckets appear in the order
     * they are first used, and each list holds value ^ h1 rather than the raw value. Null input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int hash = seed;
        int h1 = 0x2acf699d ^ Integer.reverseBytes(hash);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int value = values[(length - 1) - i];
            h1 -= hash;
            hash -= Integer.rotateRight(h1, hash & 31) - h1 * h1;
            int h2 = (seed + hash) * 845;

            switch ((h2 ^ h2) & 3) {
                case 0 -> h1 += Integer.rotateLeft(h2, h1 & 31) ^ (h2 + h2) * 707;
                case 1 -> h1 -= (h2 | h1) ^ h2 & 0x135;
                case 2 -> hash += (h1 + hash) * 381;
                case 3 -> h2 += Integer.rotateRight(h2, hash & 31);
                default -> h1 += h1 ^ value;
            }

            // Clearing the sign bit keeps % 14 non-negative, so the bucket key is in 0..13.
            int bucket = ((Integer.rotateLeft(h2 - (hash * value + Integer.rotateLeft(hash, h2 & 31)), 8) ^ hash ^ h1) & 0x7fffffff)
                    % 14;

            // A bucket's list is created the first time that bucket comes up, and later values in
            // the same bucket are appended in processing order.
            List<Integer> values2 = output.get(bucket);
            if (values2 == null) {
                values2 = new ArrayList<>();
                output.put(bucket, values2);
            }

            values2.add(Integer.valueOf(value ^ h1));
        }

        return output;
    }
}
