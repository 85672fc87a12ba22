/*
 * Turns ints, longs, doubles, strings, int matrices and string maps into deterministic digests,
 * derived arrays, bucket counts and split pieces, all keyed by the public seed field. Each method
 * keeps its own local h, acc and mixer words, starts them from seed and a fixed constant, steps
 * them once per kept input element, and reads its result out of them. Calls therefore share no
 * state except seed and may run in any order; every method reads seed, and none writes it. Most
 * methods treat null as empty and keep only the first 32 elements, 64 chars or 16 by 16 cells.
 * Only hashViaHelper relies on another class of the program, IntHasher.
 */
package app.hash31;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash82.IntHasher;

/**
 * Deterministic mixing and digest routines over ints, longs, doubles and strings, keyed by {@link #seed}.
 */
public final class Hasher {
    /**
     * Default salt 136403; methods copy it into their starting state and mix it in again inside
     * their rounds, often as a shift or rotation count through seed & 31.
     */
    public int seed = 136403;

    /**
     * Set once by the constructor to 624760979; being final, it cannot change after construction.
     */
    public final long baseKey;

    /**
     * Only fixes baseKey; seed keeps its initializer value until a caller assigns it.
     */
    public Hasher() {
        baseKey = 624760979L;
    }

    /**
     * Folds up to the first 32 longs into one 64-bit digest, walking them from the last kept
     * element back to the first. A null or empty array skips the loop and returns a value built
     * only from seed and the start constants.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int acc = 624760996;
        int mixer = Integer.bitCount(h) ^ 0x253D18A4;
        // Elements past index 31 are ignored, so a 40-element array hashes the same as its first
        // 32 elements.
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Xors the high and low 32-bit halves into one int; for example 0x0000000100000001L
            // folds to 0, the same as 0L.
            int folded = (int) (value ^ value >>> 32);
            h += mixer & 0x2EF ^ (mixer | mixer) ^ acc;

            int rounds = 2;
            int local;
            do {
                int rotated = Integer.rotateLeft(acc, acc & 31);
                local = rotated ^ (rotated ^ acc) - (h ^ h);
            } while (--rounds > 0);
            acc -= Integer.reverseBytes(h) ^ local;

            // The branch depends on whether the rotated accumulator equals the folded input; only
            // the first branch rebuilds mixer from seed and multiplies acc by 453, so the two
            // paths leave different state for the next element.
            if (Integer.rotateRight(acc, h & 31) == folded) {
                mixer = (acc << (seed & 31)) - (Integer.highestOneBit(folded) ^ acc) ^ local;
                acc = (acc + mixer) * 453;
            } else {
                mixer = h >> (acc & 31) ^ folded * acc ^ local;
            }
        }

        // Packs two words: the mixed value in the high 32 bits and acc in the low 32. The &
        // 0xFFFFFFFFL mask is needed because acc is sign-extended when widened; with acc = -1 and
        // no mask the low term would be all ones and the xor would invert the whole high word.
        return (long) (Integer.rotateLeft(acc, 12) - mixer ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to the first 64 chars of s into an int, starting from salt ^ seed and walking the
     * kept chars from the last to the first. Null and the empty string give the same result, which
     * then depends only on salt and seed.
     */
    public int hashStringWithSalt(String s, int salt) {
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        int h = salt ^ seed;
        int acc = 624761848;
        int mixer = Integer.reverse(h) ^ 0x253D1BF8;

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int shift = ch & 31;
            int folded = acc ^ (acc >> shift) + Integer.rotateLeft(acc, shift);
            mixer ^= Integer.reverse(folded) ^ folded;

            // & 3 keeps phase in 0..3 even when the xor is negative, so default handles exactly
            // phase 3; case 1 changes only folded, which still reaches acc after the switch.
            int phase = (Integer.bitCount(mixer) ^ folded) & 3;
            switch (phase) {
                case 0:
                    h ^= folded * h;
                    break;
                case 1:
                    folded ^= ((folded | folded) ^ folded & 0x109) + (folded + folded);
                    break;
                case 2:
                    mixer -= h + h;
                    break;
                default:
                    h -= (mixer >>> (seed & 31)) - (ch + folded);
                    break;
            }
            acc = folded - (folded ^ mixer);
        }

        // Combines all three state words, so the last char's update to any of them reaches the
        // result.
        return Integer.rotateLeft(acc, 4) ^ h ^ mixer;
    }

    /**
     * Produces one long per kept member (at most 32), each the running sum of the 64-bit words
     * built so far. out[i] is written before members[i + 1] is read, so changing a later member
     * leaves earlier entries unchanged.
     */
    public long[] mixInts(int[] members) {
        int h = seed;
        int acc = 624761634;
        int mixer = Integer.bitCount(h) ^ 0x253D1B22;
        int n = members == null ? 0 : Math.min(members.length, 32);
        long[] out = new long[n];
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int value = members[i];
            // Four fixed rounds stir h and mixer from the carried state before the switch; they do
            // not read value.
            for (int j = 0; j < 4; j++) {
                mixer ^= (h ^ h) + ((mixer | acc) ^ mixer & 0x1DB);
                h -= Integer.bitCount(acc) ^ mixer;
            }

            int tmp = mixer - mixer ^ acc * acc;
            // The top set bit of tmp and the low bits of h choose one of four updates; & 3 makes
            // default the select == 3 case.
            int select = (Integer.highestOneBit(tmp) ^ h) & 3;
            switch (select) {
                case 0:
                    acc ^= Integer.rotateLeft(tmp, h & 31);
                    break;
                case 1:
                    h += (value + tmp) * 325 ^ tmp << (tmp & 31);
                    break;
                case 2:
                    acc -= tmp * h - (Integer.reverseBytes(seed) ^ h);
                    break;
                default:
                    acc = Integer.rotateRight(tmp, seed & 31);
                    break;
            }

            int next = acc + (h - tmp);
            mixer = tmp - next * h;
            acc = next - ((next + next) * 865 - (next ^ next));
            // Long addition wraps on overflow, so cur stays a plain 64-bit running sum; the low
            // word of each added term is acc, masked against sign extension.
            cur += (long) (Integer.rotateLeft(acc, 16) ^ h ^ mixer) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Returns a new array of at most the first 32 values, each multiplied by a positive factor
     * (ratio + 1) / (|mixer| + 1) drawn from the running state; source itself is only read.
     */
    public double[] scaleDoubles(double[] source) {
        int h = seed;
        int acc = 624761527;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1AB7;
        int n = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, so 1.0, 2.0 and 0.5, whose low
            // mantissa bits are all zero, all give bits = 0.
            int bits = (int) Double.doubleToLongBits(source[i]);
            acc = (acc | h) ^ h & 0xE5 ^ (mixer + mixer) * 717;
            int pivot = h ^ seed ^ (acc + mixer) * 65 ^ mixer;

            for (int j = 0; j < 4; j++) {
                if (acc << (pivot & 31) > pivot) {
                    pivot += (pivot | acc) ^ pivot & 0x1BE ^ Integer.rotateRight(pivot, bits & 31);
                } else {
                    acc ^= Integer.highestOneBit(acc) ^ acc;
                }
            }

            h = (seed | pivot) ^ pivot & 0x141;
            mixer = pivot ^ ((h | h) ^ h & 0x2CF);
            int rounds = 4;
            do {
                if (acc - acc > mixer) {
                    int shift = h & 31;
                    mixer ^= (acc << shift) - Integer.rotateRight(h, shift);
                } else {
                    h += ((mixer | mixer) ^ mixer & 0x33A) + (mixer << (rounds & 31));
                }
            } while (--rounds > 0);

            // & 127 keeps ratio in 0..127, so the numerator factor runs from 1 to 128.
            double ratio = (Integer.rotateLeft(acc, 3) + mixer ^ h) & 127;
            // Converting mixer to double before Math.abs matters: as an int,
            // Math.abs(Integer.MIN_VALUE) stays negative, while as a double it is 2147483648, so
            // the divisor is at least 1. The factor is positive, so each output keeps its input's
            // sign, zero stays zero and NaN stays NaN; ratio 3 and mixer -9 give source * 4 / 10.
            out[i] = source[i] * (ratio + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 14-slot histogram from up to 64 chars read from the last kept char to the first.
     * Each char adds 1 to 4 to one slot, so the total lies between limit and 4 * limit, and a null
     * or empty string gives all zeros.
     */
    public int[] charBuckets(String value) {
        String s = value == null ? "" : value;
        int h = seed;
        int mixer = Integer.bitCount(h) ^ 0x253D1A7A;
        int acc = 624761466;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int rounds = 3;
            // Three rounds, each using a signed compare of the wrapped square of mixer against h
            // to choose between resetting acc and folding the square into mixer.
            do {
                int square = mixer * mixer;
                if (square < h) {
                    acc = (seed | h) ^ h & 0x367;
                } else {
                    mixer = mixer ^ acc ^ square;
                }
            } while (--rounds > 0);

            int mixed = h - ((acc >> (ch & 31)) + (mixer ^ h));
            mixer = acc - mixed;
            h = mixed - Integer.rotateLeft(acc, seed & 31);
            Integer.rotateLeft(h, acc & 31);
            Integer.rotateLeft(h, h & 31);
            for (int j = 0; j < 3; j++) {
                h += seed ^ mixer;
            }

            int digest = Integer.rotateLeft(acc, 22) ^ h ^ mixer;
            // Clearing the sign bit before % 14 keeps the index in 0..13; a negative digest would
            // give a negative remainder and an out-of-bounds index. Digest -1 masks to 2147483647,
            // and 2147483647 % 14 is 1, so slot 1 gains (mixer & 3) + 1.
            buckets[(digest & Integer.MAX_VALUE) % 14] += (mixer & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 chars of source, in order, into non-empty pieces whose concatenation gives
     * those chars back; the cut points come from the running hash state, not from the kind of
     * character. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String source) {
        String s = source == null ? "" : source;
        int h = seed;
        int mixer = Integer.reverse(h) ^ 0x253D1B77;
        int acc = 624761719;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int mixed;
            // Signed compare, so the outcome depends on the sign of h and on which of its low 16
            // bits ch flips.
            if ((h ^ ch) < h) {
                acc -= seed * mixer - Integer.rotateLeft(mixer, mixer & 31);
                mixed = Integer.rotateLeft(h, ch & 31);
            } else {
                mixed = (h | ch) ^ h & 0x124;
            }

            int rot = acc ^ mixed;
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverse(seed) ^ mixer) != mixer) {
                    rot -= Integer.rotateLeft(rot, rot & 31);
                } else {
                    rot ^= Integer.rotateLeft(h, j & 31);
                }
            }

            int product = h * mixer - (mixer + seed);
            h = product ^ product >> (seed & 31);
            acc = rot - (((rot | mixer) ^ rot & 0x349) + (rot + ch) * 267)
                    ^ ((mixer | mixer) ^ mixer & 0x382) - (Integer.reverseBytes(h) ^ mixer);

            current.append(ch);
            // The char is appended before the test, so a piece ends with the char whose digest had
            // bit 2 clear, and a piece can be a single char.
            if (((Integer.rotateLeft(acc, 29) - mixer ^ h) & 4) == 0) {
                chunks.add(current.toString());
                current.setLength(0);
            }
        }

        // Flushes the trailing piece that no cut closed; without it the last chars would be
        // dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns one long per kept seed (at most 32); out[i] is the xor of the words produced for
     * elements 0 through i, so each word can be recovered as out[i] ^ out[i - 1], with out[0]
     * being the first word itself.
     */
    public long[] expandInts(int[] seeds) {
        int h = seed;
        int acc = 0x253D199E ^ Integer.reverseBytes(h);
        int n = seeds == null ? 0 : Math.min(seeds.length, 32);
        long[] out = new long[n];
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int value = seeds[i];
            acc += (h | value) ^ h & 0x2C9 ^ acc + acc;

            int rounds = 4;
            int mixer;
            // mixer has no initializer; the do-while body runs at least once, so Java sees it
            // definitely assigned before the test below. acc is multiplied by 21 after adding 4,
            // 3, 2 and 1 in turn.
            do {
                mixer = (h + seed) * 903;
                acc = (acc + rounds) * 21;
            } while (--rounds > 0);

            int pivot;
            // Taken only when the masked mixer equals acc exactly; in that case value enters pivot
            // as well as acc.
            if (((mixer | seed) ^ mixer & 0x7B) == acc) {
                mixer ^= Integer.reverseBytes(mixer) ^ h;
                pivot = h - (value ^ acc);
            } else {
                pivot = h ^ h + acc;
            }

            h = pivot + (mixer + seed + (Integer.bitCount(pivot) ^ pivot));
            int folded = Integer.lowestOneBit(acc) ^ acc;
            // Xor accumulation, unlike the sums in mixInts, is undone by xoring again, which is
            // what makes each word recoverable from neighbouring outputs.
            cur ^= (long) (Integer.rotateLeft(folded, 15) ^ h ^ acc) << 32 ^ folded & 0xFFFFFFFFL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, walked first to last, into one 64-bit digest. lastShift is
     * overwritten by every element, so with a null or empty array the result uses its seed-derived
     * starting value.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int lastShift = Integer.reverseBytes(h) ^ 0x253D1B1E;
        int acc = 624761630;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            acc ^= acc ^ h;
            h += h + acc + (seed + h);
            int pivot = (acc >> (h & 31)) + (h + folded);
            // select comes from the folded input and acc; case 1 leaves the state as it is, and
            // default covers both 2 and 3.
            int select = ((folded | acc) ^ acc & 0x2C1) & 3;

            switch (select) {
                case 0:
                    acc -= (pivot | h) ^ pivot & 0x50;
                    break;
                case 1:
                    break;
                default:
                    h = h & 0x1A6 ^ (h | h);
                    break;
            }

            // Unsigned shift by 0 to 31 bits, so lastShift is negative only when the count is 0
            // and h is negative.
            lastShift = h >>> (acc & 31);
        }

        // Same two-word packing as hashLongs, with the final lastShift entering the high word.
        return (long) (Integer.rotateLeft(acc, 3) - lastShift ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so the result is symmetric in them and pairs with
     * the same xor collide: (1, 2) and (0, 3) both xor to 3.
     */
    public int mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h = 624761847;
        int acc = Integer.bitCount(mixed) ^ 0x253D1BF7;
        // pivot depends only on mixed, seed and constants, and fixes the rotation count of h in
        // the rounds below through pivot & 31.
        int pivot = ((mixed ^ mixed * seed + Integer.rotateRight(624761847, seed & 31)) + 624761847) * 937
                + (acc >>> 23);

        for (int i = 0; i < 3; i++) {
            h += (acc + h) * 889 ^ Integer.rotateLeft(h, pivot & 31);
            acc ^= (pivot | h) ^ pivot & 0x343;
        }

        int rounds = 4;
        do {
            // Four passes with rounds 4, 3, 2, 1; each either moves pivot or steps acc, chosen by
            // a signed compare of h + rounds against the current pivot.
            if (h + rounds > pivot) {
                pivot += Integer.rotateRight(h, pivot & 31) - (Integer.bitCount(pivot) ^ h);
            } else {
                acc = acc - rounds ^ pivot - rounds;
            }
        } while (--rounds > 0);

        int diff = h - h * pivot;
        return pivot - (acc + diff) * 635 ^ Integer.rotateLeft(diff, 9) + acc;
    }

    /**
     * Maps each of up to 32 values to a mixed int in input order; h, mixer and acc carry over, so
     * out[i] depends on values[0] through values[i].
     */
    public int[] sortMixed(int[] values) {
        int h = seed;
        int mixer = Integer.reverseBytes(h) ^ 0x253D18B1;
        int acc = 624761009;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = values[i];
            // h << (h & 31) shifts h by its own low five bits, so an h ending in 11111 keeps only
            // its lowest bit, moved to bit 31.
            int pivot = (h << (h & 31)) + ((mixer | acc) ^ acc & 0x1A) - (h - val);

            int rounds = 2;
            int tmp;
            do {
                tmp = h ^ pivot ^ seed + pivot - (pivot + h);
            } while (--rounds > 0);

            // Four rounds with j = 3, 2, 1, 0; j enters as pivot - j, so each round adds a
            // different term even though tmp and pivot stay fixed.
            for (int j = 3; j >= 0; j--) {
                h = (h + tmp) * 35 ^ (Integer.bitCount(pivot) ^ pivot ^ pivot - j);
            }

            mixer = (tmp + h) * 647 + pivot;
            acc = Integer.rotateLeft(tmp - ((Integer.lowestOneBit(mixer) ^ mixer) + ((mixer | val) ^ mixer & 0xF4)),
                    val & 31);
            out[i] = Integer.rotateLeft(acc, 5) + mixer ^ h;
        }
        return out;
    }

    /**
     * Builds a 12-slot histogram over up to 64 chars read first to last. tmp restarts from
     * -675919480 - seed for every char, so only h carries from one char to the next; each char
     * adds 1 to 4 to one slot.
     */
    public int[] charBucketsSmall(String value) {
        String s = value == null ? "" : value;
        int h = seed;
        Integer.reverse(h);
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int tmp = -675919480 - seed;
            h = (h ^ (Integer.bitCount(seed) ^ 0x253D19B8) - (tmp ^ tmp)) - (0x253D19B8 ^ tmp);

            for (int j = 0; j < 2; j++) {
                // tmp shifted left by j (0 or 1) is compared signed against h; the branch either
                // feeds ch into h or steps tmp.
                if (tmp << (j & 31) > h) {
                    h += h ^ ch;
                } else {
                    tmp += (tmp + h) * 811 + (Integer.reverseBytes(j) ^ 0x253D19B8);
                }
            }

            int digest = Integer.rotateLeft(624761272, 8) + tmp ^ h;
            // Clearing the sign bit keeps the index in 0..11; digest -1 gives 2147483647 % 12 = 7.
            buckets[(digest & Integer.MAX_VALUE) % 12] += (tmp & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to the first 32 longs, first to last, into a 64-bit digest; each element builds
     * four shift counts that drive arithmetic right-shift xors of h.
     */
    public long digestLongs(long[] values) {
        int h = seed;
        int mixer = Integer.reverse(h) ^ 0x253D1BD1;
        int acc = 624761809;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            h -= h ^ h;

            int pivot;
            // Signed compare: results below 8, negatives included, take the second branch.
            if ((Integer.highestOneBit(mixer) ^ h) >= 8) {
                pivot = (mixer ^ acc + h) + ((acc | folded) ^ acc & 0x383);
            } else {
                pivot = mixer ^ (Integer.reverse(acc) ^ acc) + ((acc | h) ^ acc & 0x25E);
            }

            // A fresh four-slot array per element; only the low five bits of each slot are used,
            // as shift counts 0..31.
            int[] coeffs = new int[4];
            int spread = acc + (pivot - folded) - (seed ^ h ^ ((pivot | seed) ^ pivot & 0x258));
            coeffs[0] = pivot * pivot;
            coeffs[1] = h << (folded & 31);
            coeffs[2] = Integer.rotateRight(h, spread & 31);
            coeffs[3] = (pivot + spread) * 267;

            for (int j = 0; j < 4; j++) {
                // h >> k copies h's sign bit, so any count of 1 or more clears h's top bit after
                // the xor; a count of 0 gives h ^ h = 0, and h then stays 0 for the remaining
                // slots.
                h ^= h >> (coeffs[j] & 31);
            }

            mixer = pivot - (spread - pivot);
            acc = spread ^ mixer - folded + ((mixer | spread) ^ mixer & 0x25E);
        }

        return (long) (Integer.rotateLeft(acc, 14) ^ h ^ mixer) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Like mixInts, returns one running 64-bit sum per kept seed (at most 32), with val read
     * directly into spin and h.
     */
    public long[] expandIntsWide(int[] seeds) {
        int h = seed;
        int acc = 624761091;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1903;
        int n = seeds == null ? 0 : Math.min(seeds.length, 32);
        long[] out = new long[n];
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int val = seeds[i];
            int spin = acc - ((acc | val) ^ acc & 0x3CF);
            int diff = spin - mixer;
            int pivot = diff - ((seed | diff) ^ diff & 0x1B5);

            for (int j = 0; j < 1; j++) {
                h -= ((seed | h) ^ h & 0x82) == pivot
                        ? h - val - (pivot + val) * 505
                        : Integer.reverse(j) ^ h;
            }

            Integer.highestOneBit(spin);
            // Three passes rebuild spin from pivot, h and its previous value.
            for (int k = 0; k < 3; k++) {
                spin = (pivot ^ h) - (spin ^ pivot);
            }

            acc = h >>> (spin & 31) ^ (spin + h) * 147;
            mixer = acc + acc;
            cur += (long) (Integer.rotateLeft(acc, 21) + mixer ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) longs: limit -5 gives an empty list, 10 gives 10 entries and
     * 500 gives 64. limit also salts the start through seed ^ limit, so different limits start
     * from different states.
     */
    public List<Long> rangeHashes(int limit) {
        int h = seed ^ limit;
        int acc = 624761062;
        int mixer = Integer.bitCount(h) ^ 0x253D18E6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and sets the rotation of acc for this entry.
            int idx = n - 1 - i;
            h ^= (mixer << (seed & 31)) + Integer.rotateLeft(h, h & 31);

            for (int j = 0; j < 1; j++) {
                if ((h + j) * 821 < mixer) {
                    mixer = mixer + h - (mixer >>> (acc & 31));
                } else {
                    mixer -= (mixer + acc) * 59;
                }
            }

            int tmp = (seed | h) ^ h & 0x159 ^ acc;
            acc = tmp * tmp;
            mixer = (h + acc) * 673 + Integer.rotateLeft(acc, idx & 31);

            // Packed like the other 64-bit digests and added in generation order as boxed Long
            // values.
            long out64 = (long) (Integer.rotateLeft(acc, 31) + mixer ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(out64);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 chars, first to last, starting from salt ^ seed; null and empty
     * input give the same value, which depends only on salt and seed.
     */
    public int hashStringAlt(String s, int salt) {
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int h = salt ^ seed;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1B83;
        int acc = 624761731;

        for (int i = 0; i < n; i++) {
            h += (text.charAt(i) ^ mixer) - (mixer + acc);
            int v = mixer - (acc + h) * 685;
            int u = v - (acc * v + (acc ^ v));

            // Four rounds, j running 3 down to 0, each adding a mix of u into h and then xoring u
            // with itself rotated right by j.
            for (int j = 3; j >= 0; j--) {
                h += ((u | h) ^ u & 0x171) - (seed + acc) * 651;
                u ^= Integer.rotateRight(u, j & 31);
            }

            acc = acc ^ Integer.reverse(u) ^ seed * h;
            mixer = u + Integer.rotateLeft(acc, acc & 31);
        }

        // Precedence makes this (rotl(acc, 26) + mixer) ^ h.
        return Integer.rotateLeft(acc, 26) + mixer ^ h;
    }

    /**
     * Mixes one int with seed in straight-line code; value enters through h = seed ^ value and
     * again as a rotation count.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int acc = 624761347;
        int mixer = Integer.reverse(h) ^ 0x253D1A03;
        int tmp = h + 624761347;
        int pivot = h - h - (mixer + (tmp - Integer.rotateRight(mixer, value & 31)) + h) * 445;
        int spread = h + (tmp * 711 ^ 624761347 + seed);

        // pivot >>> 3 <= 3 holds only for pivot in 0..31, since >>> treats it as unsigned and any
        // negative pivot becomes large; otherwise acc is reset to seed.
        if (pivot >>> 3 <= 3) {
            int mixed = pivot + ((spread | spread) ^ spread & 0x315);
            pivot = mixed ^ (mixed - seed ^ mixed >> (spread & 31));
        } else {
            acc = seed;
        }
        // Precedence groups this as spread ^ (rotl(acc, 16) - pivot).
        return spread ^ Integer.rotateLeft(acc, 16) - pivot;
    }

    /**
     * Salts left and right with seed through several mixing steps, then runs Euclid's algorithm on
     * two positive longs built from |left| and |right| and returns their gcd xored with a salt.
     */
    public long gcdHash(int left, int right) {
        // left and right first meet only through their xor; left later also sets shift and, in
        // case 2, mixed.
        int mixed = left ^ right ^ seed;
        int acc = 624761864;
        int mixer = Integer.reverse(mixed) ^ 0x253D1C08;

        for (int i = 0; i < 4; i++) {
            mixer += Integer.rotateLeft(mixed, mixed & 31) - (mixed - mixer);
            acc += seed + mixer;
        }

        int tmp = Integer.highestOneBit(mixer) ^ acc;
        int shift = left & 31;
        int spread = acc ^ (tmp ^ mixed >>> shift);
        int h = mixer - ((mixer + spread) * 361 ^ Integer.rotateLeft(mixer, mixed & 31))
                + ((spread + spread) * 285 + (spread & 0x36D ^ (spread | mixed)));
        int field = h + mixed;

        // Rotating field by left's low five bits and taking & 3 gives 0..3, so one of cases 0 to 3
        // runs.
        switch (Integer.rotateLeft(field, shift) & 3) {
            case 0:
                field -= seed + mixed - Integer.rotateRight(mixed, shift);
                break;
            case 1:
                h = field >>> shift;
                break;
            case 2:
                mixed = Integer.reverse(left) ^ h;
                break;
            case 3:
                h ^= field;
                break;
            default:
                h += field - field;
                break;
        }

        int digest = h + ((Integer.reverseBytes(mixed) ^ field) + Integer.rotateRight(field, field & 31));

        // Euclid's algorithm on the salted magnitudes; the last non-zero remainder feeds the result.
        long p = Math.abs((long) left) + (mixed & 0xFF) + 1L;
        // Working in long makes Math.abs of Integer.MIN_VALUE 2147483648 rather than a negative
        // int; adding a salt byte (0..255) plus 1 makes p and q at least 1, so the first remainder
        // uses a non-zero divisor.
        long q = Math.abs((long) right) + (field & 0xFF) + 1L;
        // Each pass moves (p, q) to (q, p % q) until the new p is 0, then returns the previous p,
        // the gcd. For p = 12, q = 8: (8, 4), then (4, 0), then p becomes 0 and 4 is returned,
        // xored with the salt.
        for (; ; ) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int salt is sign-extended when xored with the long gcd, so a negative salt
                // also flips the upper 32 bits of the result.
                return prev ^ (mixed ^ Integer.rotateLeft(field, 2) + digest);
            }
            q = prev % p;
        }
    }

    /**
     * Same scaling contract as scaleDoubles: at most 32 outputs, each the input times a positive
     * factor, so signs, zeros and NaN carry through; only the state updates differ.
     */
    public double[] scaleDoublesWide(double[] source) {
        int h = seed;
        int acc = 624761124;
        int mixer = Integer.reverse(h) ^ 0x253D1924;
        int n = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(source[i]);
            mixer = mixer - (mixer ^ h) + (h - bits);
            int pivot = h + acc * mixer;
            int spread = acc ^ Integer.reverseBytes(pivot);
            int tmp = spread ^ pivot * seed;

            // & 3 gives 0..3, and default takes both 2 and 3.
            int phase = ((mixer | tmp) ^ mixer & 0x34D) & 3;
            switch (phase) {
                case 0:
                    pivot += mixer ^ seed;
                    break;
                case 1:
                    mixer += ((seed | mixer) ^ mixer & 0xC6) + (bits ^ mixer);
                    break;
                default:
                    pivot ^= seed * mixer - (tmp - bits);
                    break;
            }

            h = pivot + (mixer + pivot);
            acc = tmp - (tmp + mixer);

            double snapshot = (Integer.rotateLeft(acc, 19) + mixer ^ h) & 127;
            out[i] = source[i] * (snapshot + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints in straight-line code; they first meet as right ^ left ^ seed, but left also
     * enters pivot directly, so the two arguments play different roles.
     */
    public int combine(int left, int right) {
        int mixed = right ^ left ^ seed;
        Integer.bitCount(mixed);
        int acc = 624761293 - seed;
        int mixer = 0x253D19CD ^ (mixed >>> 13 ^ (Integer.reverse(624761293) ^ 0x253D19CD));

        int pivot;
        // Signed compare against 28; negative values take this branch too.
        if (((mixed | acc) ^ mixed & 0x37C) < 28) {
            pivot = acc + (left + acc) * 897;
            mixer += pivot - seed;
        } else {
            pivot = acc + (acc >>> (left & 31));
        }

        int spread = pivot + mixer * pivot;
        // Precedence makes this (rotl(mixer, 26) + spread) ^ mixed.
        return Integer.rotateLeft(mixer, 26) + spread ^ mixed;
    }

    /**
     * Splits the first 64 chars of s, in order, into non-empty pieces that concatenate back to
     * those chars; a cut follows any char whose digest has bits 1 and 2 both clear.
     */
    public List<String> splitWords(String s) {
        String src = s == null ? "" : s;
        int h = seed;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1917;
        int acc = 624761111;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder partial = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            h ^= acc * ch;
            for (int j = 0; j < 3; j++) {
                mixer += acc - h;
                acc = seed + mixer;
            }
            acc -= Integer.rotateRight(h, ch & 31) - (Integer.bitCount(h) ^ h);
            // Signed compare of the mixed word against the char code, which lies in 0..65535.
            if ((Integer.bitCount(mixer) ^ h) > ch) {
                h += mixer * h;
                acc ^= h * acc + (h - seed);
            } else {
                mixer += acc * acc;
            }

            mixer += h * ch;
            partial.append(ch);
            if (((Integer.rotateLeft(acc, 19) - mixer ^ h) & 6) == 0) {
                out.add(partial.toString());
                partial.setLength(0);
            }
        }

        // Keeps the tail left open after the last cut.
        if (partial.length() > 0) {
            out.add(partial.toString());
        }
        return out;
    }

    /**
     * Scans up to the first 32 nums and returns the last index whose digest, xored with h, equals
     * needle, or -1 if none. nums[i] is never compared with needle directly, and the digest at
     * index i also depends on every earlier element.
     */
    public int findMatch(int[] nums, int needle) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int h = seed ^ needle;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1AEB;
        int acc = 624761579;
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int val = nums[i];

            mixer -= (acc + acc) * 913 - (acc + h) * 401;
            int rot = acc ^ Integer.rotateRight(mixer, acc & 31);
            acc = rot + (h >> (rot & 31));

            for (int j = 0; j < 2; j++) {
                int t = acc + (mixer * mixer ^ h << (h & 31));
                acc = t ^ t + t;
            }

            h = Integer.rotateLeft(acc, acc & 31) + ((h ^ h * mixer - (mixer + acc) * 105) + val)
                    * 575;

            int rounds = 3;
            // Three passes with rounds 3, 2, 1; each resets h to mixer rotated right by rounds, so
            // h leaves the loop as mixer rotated right by 1.
            do {
                acc -= (acc + acc) * 201 + ((acc | val) ^ acc & 0x191);
                h = Integer.rotateRight(mixer, rounds & 31) - (h ^ h);
            } while (--rounds > 0);

            int digest = Integer.rotateLeft(acc, 21) - mixer;
            // No break, so a later match overwrites hit and the last matching index wins.
            if ((digest ^ h) == needle) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Like gcdHash, salts left and right with seed, then returns the gcd of two positive longs
     * built from their magnitudes, xored with a salt made from spread, h and pivot.
     */
    public long gcdDigest(int left, int right) {
        int h = 624761224;
        int acc = Integer.reverseBytes(left ^ right ^ seed) ^ 0x253D1988;

        int pivot = (624761224 + acc) * 717 + Integer.rotateLeft(acc, left & 31);
        int spread = acc + ((0x253D1988 | acc) ^ 0x100) + (pivot * 624761224 + ((pivot | pivot) ^ pivot & 0x3AC));

        // spread is fixed in this loop; if the first round takes the h branch, pivot is unchanged
        // too and all four rounds take it.
        for (int i = 0; i < 4; i++) {
            if ((Integer.highestOneBit(spread) ^ pivot) >= spread) {
                h = pivot * left;
            } else {
                pivot -= pivot * seed - Integer.rotateRight(spread, seed & 31);
            }
        }

        // Euclid's algorithm on the salted magnitudes; the last non-zero remainder feeds the result.
        long p = Math.abs((long) left) + (pivot & 0xFF) + 1L;
        // Salt bytes from pivot and h plus 1 keep p and q at least 1, as in gcdHash.
        long q = Math.abs((long) right) + (h & 0xFF) + 1L;
        for (; ; ) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int salt sign-extends into the upper word before the xor.
                return prev ^ (spread ^ (Integer.rotateLeft(h, 21) ^ pivot));
            }
            q = prev % p;
        }
    }

    /**
     * Runs value through a new IntHasher's mixScalar, then mixes the returned scalar with seed
     * here; a fresh helper is built on every call.
     */
    public int hashViaHelper(int value) {
        IntHasher helper = new IntHasher();
        int scalar = helper.mixScalar(value);

        int h = seed ^ scalar;
        int mixer = Integer.bitCount(h) ^ 0x253D1B41;
        int acc = 624761665 + scalar ^ (mixer + h) * 679;
        int pivot = mixer ^ acc >> (seed & 31);

        int rounds = 3;
        do {
            // Three passes with rounds 3, 2, 1; pivot gains a masked mix only when h - pivot
            // equals the round number, otherwise seed * h.
            pivot += h - pivot == rounds ? (acc | pivot) ^ acc & 0x24E : seed * h;
        } while (--rounds > 0);

        // Precedence makes this (pivot + scalar) & 3, so one of cases 0 to 3 runs.
        switch (pivot + scalar & 3) {
            case 0:
                pivot -= pivot + acc;
                break;
            case 1:
                h = (h & 0x32 ^ (h | acc)) + acc * scalar;
                break;
            case 2:
                acc -= (acc ^ acc) + (pivot >>> (scalar & 31));
                break;
            case 3:
                acc += Integer.rotateLeft(h, seed & 31);
                break;
            default:
                pivot ^= seed * acc + Integer.rotateRight(acc, scalar & 31);
                break;
        }

        // By precedence, (rotl(acc + (scalar ^ acc), 9) - pivot) ^ h.
        return Integer.rotateLeft(acc + (scalar ^ acc), 9) - pivot ^ h;
    }

    /**
     * Returns one char per input char for the first 64, in reversed order: output char i comes
     * from text char n - 1 - i, and each output char lies in 32..95, space to underscore.
     */
    public String encodeChars(String value) {
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        int h = seed;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1A4E;
        int acc = 624761422;

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int tmp = mixer + ((acc ^ Integer.bitCount(ch)) - h * h);
            acc = (h + ch) * 147 + (h + h);
            mixer = tmp + (acc ^ tmp ^ acc * tmp);

            for (int j = 2; j >= 0; j--) {
                // Three passes, j = 2, 1, 0, comparing the rotated h signed against j.
                if (Integer.rotateLeft(h, mixer & 31) >= j) {
                    mixer -= (Integer.highestOneBit(h) ^ h) + (acc ^ ch);
                } else {
                    acc += acc >>> (j & 31);
                }
            }

            int digest = Integer.rotateLeft(acc, 11);
            digest += mixer;
            digest ^= h;
            // & 0x3F keeps 0..63 and adding 32 moves it to 32..95; a masked value of 1 gives 33,
            // the char '!'.
            digest &= 0x3F;
            digest += 32;
            sb.append((char) digest);
        }

        return sb.toString();
    }

    /**
     * Same shape as encodeChars: up to 64 chars read from last to first, one output char each in
     * 32..95, with a different state update.
     */
    public String scrambleString(String value) {
        int h = seed;
        Integer.bitCount(h);
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 624761484;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc ^= acc * h;

            for (int j = 0; j < 4; j++) {
                Integer.bitCount(j);
            }

            int[] taps = new int[3];
            int scratch = (acc | seed) ^ acc & 0x2AA;
            // h drops by scratch times the char code, tying h to every char read so far.
            h -= scratch * ch;

            taps[0] = scratch - ch;
            taps[1] = (seed | h) ^ h & 0x92;
            taps[2] = acc - scratch;
            for (int j = 0; j < 3; j++) {
                scratch = taps[j] ^ acc ^ acc >> (acc & 31);
            }
            int mixed = scratch - ((Integer.reverseBytes(ch) ^ scratch) + acc * h);

            int digest = Integer.rotateLeft(acc, 16);
            digest = digest - mixed;
            digest ^= h;
            digest &= 0x3F;
            digest += 32;
            out.append((char) digest);
        }

        return out.toString();
    }

    /**
     * Reads the first 64 chars from last to first and appends them in that order, so the tokens
     * concatenate to those chars reversed: "abc" yields pieces that join to "cba". Null or empty
     * input gives an empty array.
     */
    public String[] splitTokens(String value) {
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        int h = seed;
        int acc = 624761462;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1A76;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int spin = mixer + (h << (acc & 31));

            for (int j = 0; j < 4; j++) {
                spin ^= (h | seed) ^ h & 0x1EC;
                acc += seed * acc ^ acc * j;
            }

            mixer = spin - Integer.rotateRight(h, spin & 31);
            int next = acc - ch + Integer.rotateLeft(mixer, seed & 31);
            acc = next - (((h | seed) ^ h & 0x36F) + (h + ch));

            int shift = acc & 31;
            // Precedence makes this (h << shift) & 3; a shift of 2 or more zeroes the low two
            // bits, so mod is 0, and shift 1 gives only 0 or 2. acc & 31 = 5 therefore takes case
            // 0.
            int mod = h << shift & 3;
            switch (mod) {
                case 0:
                    acc += acc * mixer ^ Integer.rotateRight(mixer, shift);
                    break;
                case 1:
                    h -= Integer.rotateRight(acc, seed & 31);
                    break;
                case 2:
                    acc ^= seed * h;
                    break;
                case 3:
                    acc += acc ^ acc;
                    break;
                default:
                    mixer -= Integer.rotateRight(h, h & 31);
                    break;
            }

            current.append(ch);
            // A cut follows any char whose digest has bit 1 clear.
            if (((Integer.rotateLeft(acc, 21) + mixer ^ h) & 2) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        // toArray copies the tokens into the sized array in list order.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes one int with seed in straight-line code; seedVal enters h, acc, pivot and spin.
     */
    public int mixSingle(int seedVal) {
        int[] coeffs = new int[2];
        int h = seed ^ seedVal;
        int mixer = Integer.bitCount(h) ^ 0x253D1954;
        int acc = h + (h ^ seedVal) ^ (624761172 * seed ^ (Integer.highestOneBit(mixer) ^ mixer));
        int pivot = mixer ^ seedVal;
        int spin = pivot - ((seedVal ^ acc) + (acc ^ pivot));

        coeffs[0] = seed + mixer;
        coeffs[1] = acc * mixer;
        // Both passes assign acc from spin, so acc leaves the loop as spin - coeffs[1], where
        // coeffs[1] was computed from acc's earlier value.
        for (int i = 0; i < 2; i++) {
            acc = spin - coeffs[i];
        }

        int spread = mixer + (acc ^ acc ^ Integer.rotateLeft(spin, acc & 31));
        return Integer.rotateLeft(spin, 7) ^ acc ^ spread;
    }

    /**
     * Maps up to 32 source values to mixed ints in input order, then selection-sorts those mixed
     * ints rather than the source values; descending picks the largest first.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];

        int h = seed;
        int mixer = Integer.bitCount(h) ^ 0x253D1B1F;
        int acc = 624761631;

        for (int i = 0; i < n; i++) {
            int val = source[i];
            // One of three updates chosen by the value's masked bits; default covers 2 and 3.
            switch (((val | mixer) ^ mixer & 0x329) & 3) {
                case 0:
                    mixer = (Integer.reverseBytes(h) ^ acc) - (mixer + seed);
                    break;
                case 1:
                    h -= acc << (acc & 31) ^ acc - mixer;
                    break;
                default:
                    acc -= Integer.reverse(mixer) ^ acc;
                    break;
            }

            h ^= mixer ^ seed;
            int spread = acc + (acc - seed);
            mixer += (Integer.highestOneBit(mixer) ^ h) - (spread - mixer);
            acc = spread ^ (mixer ^ spread) + (mixer - seed);

            out[i] = Integer.rotateLeft(acc, 17) ^ h ^ mixer;
        }

        // Selection sort; descending picks the largest remaining value first.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict compares leave best in place on equal values, so ties need no swap.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            // Swaps even when best == i, which leaves out unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Same contract as findMatch: the last index among the first 32 whose digest ^ h equals
     * needle, or -1.
     */
    public int findMatchAlt(int[] nums, int needle) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int h = seed ^ needle;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1B40;
        int acc = 624761664;
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int val = nums[i];

            // probes is rebuilt for each element from the state before it is used.
            int[] probes = new int[2];
            h += (acc | acc) ^ acc & 0x22;
            probes[0] = mixer - seed;
            probes[1] = Integer.bitCount(h) ^ h;

            for (int j = 0; j < 2; j++) {
                mixer ^= h + mixer ^ ((probes[j] | acc) ^ acc & 0x25);
            }

            acc = (acc + acc) * 479;
            mixer ^= (Integer.reverse(val) ^ acc) + seed * h;

            int digest = Integer.rotateLeft(acc, 12) - mixer;
            if ((digest ^ h) == needle) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Mixes two ints in straight-line code; they first meet as b ^ a ^ seed, but a also enters
     * spread and a shift count through a & 31, so the arguments play different roles.
     */
    public int mixPairB(int a, int b) {
        int mixed = b ^ a ^ seed;
        int mixer = Integer.reverseBytes(mixed) ^ 0x253D1B24;
        int acc = mixer ^ mixer - seed;

        int rounds = 4;
        // Four passes; unless acc equals 624761636 * seed, acc becomes mixed shifted right by
        // acc's own low five bits.
        do {
            if (624761636 * seed == acc) {
                acc += 624761636 * mixed - (mixed ^ acc);
            } else {
                acc = mixed >> (acc & 31);
            }
        } while (--rounds > 0);

        int spread = acc - (acc * mixed + ((mixed | a) ^ mixed & 0x2A));
        int folded = spread ^ spread >> 4;

        int digest;
        if (((mixed | seed) ^ mixed & 0x2A7) < mixed) {
            digest = 0x253D1B24 ^ folded * 624761636 + (mixed + mixed);
            folded += folded >> (a & 31);
        } else {
            digest = 0x253D1B24 ^ (folded ^ seed);
        }

        int tail = seed + folded - ((mixed | folded) ^ mixed & 0xA7);
        return Integer.rotateLeft(digest, 24) - folded ^ tail;
    }

    /**
     * Shares scaleDoubles' scaling contract: up to 32 outputs, each the input times a positive
     * factor drawn from the running state.
     */
    public double[] mixDoublesB(double[] source) {
        int h = seed;
        int mixer = Integer.reverseBytes(h) ^ 0x253D19D8;
        int acc = 624761304;
        int n = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(source[i]);
            h += (acc + bits) * 875 + (h << (acc & 31));
            int spin = acc - (Integer.bitCount(bits) ^ acc);
            int pivot = spin ^ h;
            int spread = mixer + pivot;
            int mixed = spin ^ Integer.rotateLeft(spin, spread & 31) + pivot;

            switch ((h + bits) * 223 & 3) {
                case 0:
                    mixed ^= spread * h + (h - seed);
                    break;
                case 1:
                    spread = Integer.highestOneBit(seed) ^ mixed;
                    break;
                case 2:
                    spread += (Integer.reverse(h) ^ spread) - (mixed >>> (seed & 31));
                    break;
                default:
                    mixed = ((mixed | spread) ^ spread & 0x4E) + (spread ^ h);
                    break;
            }

            acc = mixed - (h - seed);
            mixer = spread + (h - bits) ^ acc + h + seed * h;

            double ratio = (Integer.rotateLeft(acc, 5) ^ h ^ mixer) & 127;
            out[i] = source[i] * (ratio + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order, carrying h, mixer and acc from one element
     * to the next.
     */
    public int[] mixIntsB(int[] source) {
        int h = seed;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1A4A;
        int acc = 624761418;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = source[i];
            mixer -= Integer.rotateLeft(mixer, acc & 31) + ((h | h) ^ h & 0x3D5);
            int shift = mixer & 31;
            int spin = acc + Integer.rotateRight(acc, shift);
            acc = spin + (mixer >> shift ^ seed * spin);
            int sum = mixer + acc;
            h += sum;

            // Precedence makes this (h + mixer) & 3, so default handles 3.
            switch (h + mixer & 3) {
                case 0:
                    h = ((h | mixer) ^ mixer & 0x31C) + sum;
                    break;
                case 1:
                    mixer -= val + acc + (acc + acc) * 123;
                    break;
                case 2:
                    h = Integer.rotateRight(acc, h & 31) + mixer * acc;
                    break;
                default:
                    mixer = Integer.highestOneBit(acc) ^ h;
                    break;
            }

            int rounds = 2;
            do {
                // Two passes comparing reversed mixer, xored with h, against h as signed ints.
                if ((Integer.reverse(mixer) ^ h) <= h) {
                    mixer -= (seed | h) ^ h & 0x34E;
                } else {
                    h ^= h ^ acc;
                }
            } while (--rounds > 0);

            out[i] = Integer.rotateLeft(acc, 21) - mixer ^ h;
        }
        return out;
    }

    /**
     * Same contract as findMatch: last index among the first 32 whose digest ^ h equals needle, or
     * -1.
     */
    public int findIndex(int[] nums, int needle) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int h = seed ^ needle;
        int mixer = Integer.reverse(h) ^ 0x253D19EF;
        int acc = 624761327;
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int val = nums[i];
            mixer = (mixer ^ (Integer.highestOneBit(h) ^ h) ^ h - h) + (h - acc);
            for (int j = 0; j < 3; j++) {
                mixer += (acc >>> (val & 31)) + (Integer.highestOneBit(seed) ^ mixer);
                acc ^= Integer.reverseBytes(acc) ^ mixer;
            }

            acc = mixer - mixer;
            int digest = Integer.rotateLeft(acc, 4) + mixer;
            if ((digest ^ h) == needle) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Copies every entry of source, with no 32-entry cap, into a new insertion-ordered map keyed
     * by prefix + key + hex digest. The digest depends on all entries before it, so the suffix
     * depends on position as well as key. A null source returns an empty map and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int h = seed;
        int mixer = Integer.bitCount(h) ^ 0x253D1B7D;
        int acc = 624761725;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way when
            // stored.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            int spin = mixer ^ acc - h;
            for (int j = 1; j >= 0; j--) {
                spin ^= (h + h) * 487 - (spin ^ spin);
                h = Integer.rotateLeft(h, j & 31) ^ (h + spin) * 315;
            }

            int pivot = h - (((keyHash | h) ^ h & 0x229) - (Integer.highestOneBit(spin) ^ spin));
            acc -= pivot + spin;
            mixer = spin ^ Integer.rotateRight(spin, spin & 31);
            h = pivot ^ (seed ^ pivot);

            int digest = Integer.rotateLeft(acc, 24) - mixer ^ h;
            // Integer.toHexString prints the digest as unsigned, so -1 becomes "ffffffff". If two
            // entries build the same key string, put keeps the first insertion position with the
            // later value.
            out.put(pre + key + Integer.toHexString(digest), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Reads up to 64 chars from last to first, so the pieces concatenate to those chars reversed;
     * a cut follows any char whose digest has its low two bits clear.
     */
    public String[] splitWordsAlt(String value) {
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder partial = new StringBuilder();

        int mixer = 624761045;
        int acc = Integer.reverse(seed) ^ 0x253D18D5;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int product = acc * mixer;
            int spread = product - ((acc | product) ^ acc & 0x253);
            int shift = mixer & 31;
            Integer.rotateRight(mixer, shift);

            for (int k = 0; k < 4; k++) {
                acc ^= mixer >>> shift ^ spread + mixer;
            }
            int pivot = spread + mixer ^ mixer - acc;

            int rounds = 2;
            do {
                if ((mixer + seed) * 737 > acc) {
                    mixer -= (acc ^ mixer) + (pivot + mixer);
                } else {
                    pivot -= pivot * rounds;
                }
            } while (--rounds > 0);

            int digest = (pivot + mixer) * 475 ^ seed + acc;
            acc = digest >> (acc & 31);

            partial.append(c);
            if (((Integer.rotateLeft(mixer, 28) ^ digest ^ acc) & 3) == 0) {
                out.add(partial.toString());
                partial.setLength(0);
            }
        }

        if (partial.length() > 0) {
            out.add(partial.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Shares scaleDoubles' scaling contract: up to 32 outputs, each the input times a positive
     * factor, so signs, zeros and NaN carry through.
     */
    public double[] mixDoublesC(double[] source) {
        int h = seed;
        int mixer = Integer.reverse(h) ^ 0x253D1BD7;
        int acc = 624761815;
        int n = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(source[i]);
            acc ^= mixer + acc;
            mixer ^= (acc >> (h & 31)) + acc * h;

            int spread = h ^ Integer.reverseBytes(mixer);
            int shift = acc & 31;
            h = spread - Integer.rotateLeft(acc, shift);

            switch (((h | h) ^ h & 0x1D5) & 3) {
                case 0:
                    acc ^= (seed + mixer) * 293 + (h + acc);
                    break;
                case 1:
                    acc += seed + mixer + Integer.rotateLeft(h, bits & 31);
                    break;
                case 2:
                    h ^= Integer.rotateLeft(h, shift);
                    break;
                case 3:
                    h -= mixer + acc + (mixer + h);
                    break;
                default:
                    acc += acc - acc;
                    break;
            }

            double ratio = (Integer.rotateLeft(acc, 5) ^ h ^ mixer) & 127;
            out[i] = source[i] * (ratio + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a 64-bit digest; rows may differ in length, each
     * is walked from its last kept column back to the first, and null rows are skipped without
     * touching the state.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1A6D;
        int acc = 624761453;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // c = 0 reads the last kept cell; for a 20-wide row cols is 16, so reading starts
                // at index 15.
                int val = matrix[r][cols - 1 - c];
                h -= (seed ^ acc) + Integer.rotateLeft(mixer, acc & 31);
                for (int i = 0; i < 2; i++) {
                    mixer ^= acc - mixer;
                    h ^= seed + h;
                }

                // Precedence groups the rotation count as (acc + rotl(acc, val & 31)) & 31.
                int spr = Integer.rotateRight(mixer, acc + Integer.rotateLeft(acc, val & 31) & 31)
                        ^ ((val | h) ^ h & 0x2B4);
                acc = spr ^ (spr ^ spr);
            }
        }

        // Same two-word packing as hashLongs, with acc's low word masked against sign extension.
        return (long) (Integer.rotateLeft(acc, 4) + mixer ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 source values to mixed ints in input order, then insertion-sorts those mixed
     * ints.
     */
    public int[] insertionSort(int[] source, boolean descending) {
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        int h = seed;
        int mixer = Integer.bitCount(h) ^ 0x253D1A04;
        int acc = 624761348;

        for (int i = 0; i < n; i++) {
            int val = source[i];
            int spread = acc + ((h | acc) ^ h & 0x28);
            for (int j = 0; j < 3; j++) {
                spread += mixer ^ mixer;
            }
            acc = spread + (mixer - val);
            mixer = (acc * acc - (acc ^ h) + val) * 893;
            h -= h - seed - (acc - h);
            out[i] = Integer.rotateLeft(acc, 9) ^ h ^ mixer;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Shifting stops at the first element not strictly out of order, so equal values
                // keep their order and the sort is stable.
                boolean compare = descending ? (out[j] < key) : (out[j] > key);
                if (!compare) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts labels for up to the first 32 values in first-seen order; each label is the trimmed
     * value plus a hex tag from digest & 31, so the counts sum to the number of values read and
     * equal values can fall under different labels.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int h = seed;
        int acc = 624761114;
        int mixer = Integer.bitCount(h) ^ 0x253D191A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String value = values[i];
            // A null value hashes as key 0 and is labelled from the empty string below.
            int key = value == null ? 0 : value.hashCode();
            int spread = mixer ^ ((mixer | key) ^ mixer & 0x206 ^ Integer.rotateRight(acc, mixer & 31));

            int temp;
            switch ((seed + acc) * 291 & 3) {
                case 0:
                    temp = acc - (Integer.rotateLeft(acc, key & 31) ^ (acc + h) * 959);
                    break;
                case 1:
                    temp = spread * spread;
                    break;
                case 2:
                    temp = acc * h;
                    break;
                default:
                    temp = acc + (((spread | acc) ^ spread & 0x315) - ((acc | h) ^ acc & 0x231));
                    break;
            }

            mixer = (spread + temp) * 695 - ((temp | temp) ^ temp & 0x37E);
            int rounds = 2;
            do {
                if ((mixer + h) * 819 > h) {
                    mixer = h * h;
                } else {
                    h = temp - h - h * h;
                }
            } while (--rounds > 0);

            acc = (mixer - h + h) * 79 + (mixer + mixer);
            h -= (key | acc) ^ acc & 0x2BC;
            int digest = Integer.rotateLeft(acc, 30) ^ h ^ mixer;
            String raw = values[i] == null ? "" : values[i].trim();
            // digest & 31 is 0..31, printed as "0" to "f" or "10" to "1f"; " ab " with tag 26
            // becomes "ab1a".
            String label = raw + Integer.toHexString(digest & 31);
            // getOrDefault starts an unseen label at 0, so its first count is 1.
            out.put(label, out.getOrDefault(label, 0) + 1);
        }
        return out;
    }

    /**
     * Builds a 14-slot histogram from up to 64 chars read last to first; each char adds 1 to 4 to
     * one slot.
     */
    public int[] charBucketsWide(String value) {
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        int h = seed;
        int acc = 624761540;
        int mixer = Integer.reverseBytes(h) ^ 0x253D1AC4;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int pivot = h ^ h ^ (mixer + acc) * 853;
            acc += pivot - pivot;

            int rounds = 2;
            do {
                mixer ^= (acc | pivot) ^ acc & 0x278 ^ mixer - pivot;
                pivot ^= (pivot + seed) * 563;
            } while (--rounds > 0);

            mixer ^= pivot + c;
            switch ((acc + seed) * 923 & 3) {
                case 0:
                    acc ^= (pivot >> (mixer & 31)) - (pivot + mixer) * 771;
                    break;
                case 1:
                    pivot = mixer - seed;
                    break;
                case 2:
                    mixer += Integer.reverse(c) ^ mixer;
                    break;
                default:
                    pivot -= acc ^ pivot;
                    break;
            }

            h = pivot - (mixer - seed - (seed + acc) * 819);
            int out = Integer.rotateLeft(acc, 29) - mixer ^ h;
            // Clearing the sign bit keeps the index in 0..13, as in charBuckets.
            buckets[(out & Integer.MAX_VALUE) % 14] += (mixer & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a 64-bit digest, walking each row from its first
     * column; null rows are skipped.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int h = seed;
        int mixer = Integer.bitCount(h) ^ 0x253D19AD;
        int acc = 624761261;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int spread = h + (h >>> (mixer & 31));
                // Four rounds mix seed and mixer into acc before the cell value is read.
                for (int i = 0; i < 4; i++) {
                    acc += seed ^ mixer ^ (Integer.highestOneBit(mixer) ^ acc);
                }

                h = spread + ((spread ^ acc) - (Integer.highestOneBit(seed) ^ acc));
                mixer ^= (val + h) * 721 ^ Integer.rotateRight(acc, seed & 31);
                acc -= (acc | h) ^ acc & 0x2C5;
            }
        }

        return (long) (Integer.rotateLeft(acc, 7) - mixer ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Same contract as findMatch: last index among the first 32 whose digest ^ h equals needle, or
     * -1.
     */
    public int findIndexAlt(int[] nums, int needle) {
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int h = seed ^ needle;
        int mixer = Integer.reverse(h) ^ 0x253D1A13;
        int acc = 624761363;
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int val = nums[i];

            // Signed compare of h against acc decides whether val enters h directly.
            if (h <= acc) {
                h -= acc + val;
            } else {
                h += mixer * mixer;
            }

            int t = acc ^ (h << (val & 31) ^ acc + mixer);
            acc = t - t * mixer;
            mixer -= acc * acc - Integer.rotateLeft(acc, seed & 31);

            int digest = Integer.rotateLeft(acc, 6) + mixer;
            if ((digest ^ h) == needle) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Salts left and right with seed through one switch step, then returns the gcd of two positive
     * longs built from their magnitudes, xored with spread, rotated tmp and product.
     */
    public long gcdMix(int left, int right) {
        int h = left ^ right ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 624761623;
        int mixer = reversed ^ 0x253D1B17;

        // (seed ^ h) & 3 picks one of four starting adjustments.
        switch ((seed ^ h) & 3) {
            case 0:
                h += mixer - left;
                break;
            case 1:
                acc = 1249523246 - (624761623 + h) * 85;
                break;
            case 2:
                acc = 624761623 - (mixer + 624761623) * 969;
                break;
            case 3:
                h = 624761623 - mixer;
                break;
            default:
                h = reversed;
                break;
        }

        int tmp = acc + (Integer.highestOneBit(h) ^ mixer);
        int product = (mixer + h) * 267;
        int spread = h + (h ^ product ^ ((tmp | tmp) ^ tmp & 0x224));

        // Euclid's algorithm on the salted magnitudes; the last non-zero remainder feeds the result.
        long p = Math.abs((long) left) + (spread & 0xFF) + 1L;
        // The low bytes of spread and tmp salt p and q, and the + 1 keeps both at least 1.
        long q = Math.abs((long) right) + (tmp & 0xFF) + 1L;
        for (; ; ) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int salt sign-extends into the upper 32 bits before the xor with the gcd.
                return prev ^ (spread ^ Integer.rotateLeft(tmp, 31) ^ product);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a 64-bit digest, walking each row from its first
     * column; null rows are skipped.
     */
    public long hashMatrixWide(int[][] matrix) {
        int h = seed;
        int acc = 624761039;
        int mixer = Integer.reverseBytes(h) ^ 0x253D18CF;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];

                int rounds = 4;
                do {
                    // Four passes; the wrapped product is compared signed against 29, and the
                    // rotation amount is acc's low five bits.
                    if ((acc + mixer) * 703 > 29) {
                        int rotation = acc & 31;
                        mixer = mixer << rotation ^ Integer.rotateRight(mixer, rotation);
                    } else {
                        h ^= seed * acc;
                    }
                } while (--rounds > 0);

                // taps is refilled per cell from the state after acc's update, and each tap is
                // multiplied by acc before being xored into spread.
                int[] taps = new int[4];
                int offset = acc - seed;
                int shift = val & 31;
                int spread = h + (offset + Integer.rotateLeft(mixer, shift));
                int mixed = acc ^ mixer - spread;
                acc = (Integer.bitCount(seed) ^ mixed) - (mixed + seed) * 991;

                taps[0] = mixer + spread;
                taps[1] = mixer >>> shift;
                taps[2] = Integer.highestOneBit(mixer) ^ mixer;
                taps[3] = acc - val;
                for (int i = 0; i < 4; i++) {
                    spread ^= taps[i] * acc;
                }

                h = spread ^ (Integer.reverse(seed) ^ acc);
            }
        }

        // Same two-word packing as hashLongs, with rotl(acc, 22) + mixer ^ h in the high word.
        return (long) (Integer.rotateLeft(acc, 22) + mixer ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }
}
