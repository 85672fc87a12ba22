/*
 * Deterministic mixing functions that turn ints, longs, doubles, bytes, strings, int matrices and
 * string maps into derived values: single ints, packed 64-bit digests, transformed arrays,
 * generated text, token splits, bucket maps and histograms. Each method copies state into local
 * accumulators, sometimes XORed with an argument, then walks a bounded prefix of its input and
 * updates those accumulators per element before building a fresh result. No method assigns state,
 * so calls share nothing but reads of it and can run in any order. Null inputs count as empty;
 * arrays stop after 32 elements, strings after 64 chars and matrices after 16 by 16.
 */
package hashing15;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers; every method starts from {@link #state} and never changes it.
 */
public final class BitMixer {
    /**
     * Seed that every method mixes in, read once or several times per step. It is public and not
     * final, so code outside the class can change it, and a change alters every later result; with
     * state unchanged, equal inputs always give equal outputs.
     */
    public int state = 808408;
    public final long salt;

    /**
     * Sets only salt; state keeps its field initializer, so every new instance starts from the
     * same seed and gives the same results as any other fresh instance.
     */
    public BitMixer() {
        salt = 3563759L;
    }

    /**
     * Mixes up to 32 longs into one packed long; a null or empty array skips the loop, so the
     * result then comes only from state.
     */
    public long mixLongs(long[] values) {
        int finalValue = this.state;
        int hashB = Integer.reverse(finalValue) ^ 0x36612e;
        int length;
        // Null counts as empty; longer arrays are cut to their first 32 values, and the loop reads
        // those from last to first, so with five values index 4 is mixed first and index 0 last.
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its high word into its low word, so
            // values that differ only in the upper word still reach the mix; for example 1L << 32
            // folds to 1.
            int folded = (int) (value ^ value >>> 32);
            int loops = 3;
            do {
                // The do-while body runs three times, with shift distances 3, 2 and 1, because
                // loops is decremented after each pass; the branch depends on the running
                // finalValue at that moment.
                if (finalValue >> (loops & 0x1f) != 12) {
                    finalValue += (finalValue + 3563822) * 241;
                } else {
                    hashB += Integer.rotateRight(hashB, 14);
                }
            } while (--loops > 0);
            Integer.rotateRight(finalValue, folded & 0x1f);
            Integer.bitCount(folded);
            for (int j = 0; j < 4; j++) {
                hashB += Integer.lowestOneBit(finalValue) ^ hashB ^ (finalValue + hashB) * 285;
            }
            hashB = hashB ^ (hashB ^ hashB) ^ finalValue - folded;
            int rotated = Integer.highestOneBit(3563822) ^ hashB;
            // finalValue and hashB carry over into the next element, so each step's mix depends on
            // all values processed before it and on their order.
            finalValue = Integer.rotateLeft(rotated, rotated & 0x1f) - ((hashB | folded) ^ hashB & 0x6a);
        }
        // Java precedence groups this as ((long) X << 32) ^ (3563822 & 0xffffffffL), where X is
        // (rotated constant minus hashB) XOR finalValue: subtraction binds before ^, and both <<
        // and & bind before ^. The shift by 32 pushes the sign-extension bits of the cast out, so
        // X fills exactly the upper 32 bits.
        return (long) (Integer.rotateLeft(3563822, 3) - hashB ^ finalValue) << 32 ^ 3563822 & 0xffffffffL;
    }

    public int indexOfMix(int[] values, int target) {
        // h starts from state XOR target, so one values array can yield different mixes, and so a
        // different matching index, for each target.
        int h = state ^ target;
        int bitCount = Integer.bitCount(h);
        int mixed = 3564298;
        int seed = bitCount ^ 0x36630a;
        // Null gives length 0 and a result of -1; arrays longer than 32 are searched only in their
        // first 32 positions.
        int length = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when the array is null or empty or when no step's mix equals target; a later
        // match overwrites an earlier one.
        int match = -1;
        for (int i = 0; i < length; i++) {
            // Only the low five bits of each element steer the mix, and the element is used
            // nowhere else, so 3 and 35 both give shift 3 and affect h identically.
            int shift = values[i] & 0x1f;
            h += (seed << shift) - Integer.rotateRight(h, shift);
            int decr = mixed - (mixed + h);
            int loops = 3;
            do {
                // Runs for loops 3, 2 and 1; the else branch needs h * loops to equal seed exactly
                // after int wraparound.
                if (h * loops != seed) {
                    h += decr * decr;
                } else {
                    decr ^= state + h - (seed + loops) * 871;
                }
            } while (--loops > 0);
            int[] parts = {Integer.rotateLeft(h, state & 0x1f), decr + h, Integer.bitCount(h) ^ seed};
            for (int j = 0; j < 3; j++) {
                decr = (Integer.lowestOneBit(parts[j]) ^ seed) - (h >> (decr & 0x1f));
            }
            mixed = (decr ^ h + decr) << (h & 0x1f);
            // the last matching index wins
            if ((Integer.rotateLeft(mixed, 26) ^ h ^ seed) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Mixes one int with state; the input first goes through a new IntMixer created on every call.
     */
    public int mixInt(int value) {
        int mixed = new IntMixer().mix(value);
        // Everything after this line works on the IntMixer result and state, never on the raw
        // value.
        int h = state ^ mixed;
        int h2 = Integer.reverse(h) ^ 0x366165;
        int finalValue = 3563877 + (h2 + h);
        // With int wraparound this test is true when finalValue is negative and the sum does not
        // wrap below MIN_VALUE, or when finalValue is positive and the sum wraps past MAX_VALUE;
        // for example finalValue -1 and h2 5 give 4 < 5.
        if (finalValue + h2 < h2) {
            // & binds tighter than ^, so this adds (mixed | h) ^ (h & 0x3d9) to h2.
            h2 += (mixed | h) ^ h & 0x3d9;
        } else {
            finalValue ^= (h >> (h & 0x1f)) + (Integer.reverse(h) ^ finalValue);
        }
        int spread = finalValue + ((h | h) ^ h & 0x173);
        // Parses as (((h | h2) ^ (h & 0x1b5)) + (highestOneBit(h) ^ h)) ^ h2, since + binds before
        // ^ and & before ^.
        int extra = ((h | h2) ^ h & 0x1b5) + (Integer.highestOneBit(h) ^ h) ^ h2;
        // One five-bit distance f drives both shifts below, so (spread >>> f) + (spread << f)
        // combines the two halves of spread moved apart by the same amount.
        int f = h & 0x1f;
        // Grouped as (h + (state ^ spread)) ^ (rotateLeft(spread, 25) - (extra + shifted spread)),
        // because both + and - bind before ^.
        return h + (state ^ spread) ^ Integer.rotateLeft(spread, 25) - (extra + ((spread >>> f) + (spread << f)));
    }

    /**
     * Turns up to 32 ints into one long per element, each a running total of all packed mixes so
     * far.
     */
    public long[] foldToLongs(int[] values) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3563817;
        int hashA = reversed ^ 0x366129;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        // One slot per processed element: a 40-value input yields 32 longs and null yields an
        // empty array.
        long[] res = new long[length];
        long bits = 0L;
        for (int i = 0; i < length; i++) {
            int inc = values[i];
            int current = this.state;
            // Combines hashA, the running finalValue and state; mixed is the per-element value
            // that the switch and the do-while below read.
            int mixed = hashA ^ (finalValue ^ current);
            // & 3 keeps only the low two bits of the product, so alt selects among the four
            // numbered cases.
            int alt = (hashB + hashB) * 901 & 3;
            int loops = 2;
            switch (alt) {
                case 0:
                    finalValue -= (hashB + inc) * 519;
                    break;
                case 1:
                    finalValue += (finalValue + inc) * 345;
                    break;
                case 2: {
                    int merged = hashB | mixed;
                    finalValue -= (hashB & 0x36f ^ merged) + (merged ^ hashB & 0x1af);
                    break;
                }
                case 3:
                    hashB ^= finalValue * finalValue;
                    break;
                default:
                    mixed ^= hashB >>> (current & 0x1f);
                    break;
            }
            do {
                // Runs twice; finalValue + hashB > finalValue is true when hashB is positive and
                // the sum does not overflow, or when hashB is negative and the sum wraps around.
                if (finalValue + hashB > finalValue) {
                    finalValue = Integer.reverseBytes(hashB) ^ hashB;
                } else {
                    hashB -= (hashB + mixed) * 269 ^ finalValue - mixed;
                }
            } while (--loops > 0);
            // Only the low five bits of the input element set this rotation distance, so the
            // element reaches hashA through inc & 0x1f here and through the switch above.
            hashA = mixed - Integer.rotateLeft(hashB, inc & 0x1f);
            finalValue -= this.state * hashA ^ finalValue + hashA;
            hashB = (hashA | hashA) ^ hashA & 0x145;
            // & 0xffffffffL stops hashB from sign-extending, so hashB -1 puts 0x00000000ffffffff
            // in the low half rather than all ones; the upper half carries the step's mix.
            bits -= (long) (Integer.rotateLeft(hashB, 27) - hashA ^ finalValue) << 32 ^ hashB & 0xffffffffL;
            // each entry accumulates all the previous ones
            res[i] = bits;
        }
        return res;
    }

    /**
     * Groups up to 32 ints into nine buckets keyed 0 to 8; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash9(int[] values) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564625;
        int hashA = reversed ^ 0x366451;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps bucket keys in the order each was first used, so iteration order
        // follows processing order, not numeric order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // Reads the capped prefix from its end: for three values, index 2 is bucketed first.
            int value = values[length - 1 - i];
            // & binds tighter than ^, so this subtracts (hashB | value) ^ (hashB & 0x2aa) from
            // finalValue.
            int frInd = finalValue - ((hashB | value) ^ hashB & 0x2aa);
            Integer.rotateLeft(frInd, hashB & 0x1f);
            for (int loop = 0; loop < 3; loop++) {
                hashB -= hashB >> (frInd & 0x1f);
            }
            for (int loop = 0; loop < 4; loop++) {
                hashB = (hashB + this.state) * 765 ^ frInd * frInd;
                hashA -= Integer.rotateLeft(frInd, frInd & 0x1f) - (Integer.highestOneBit(hashA) ^ hashB);
            }
            int t1 = frInd ^ hashA;
            int t2 = hashA - ((Integer.bitCount(t1) ^ hashA) + Integer.rotateLeft(hashB, hashA & 0x1f));
            hashA = t2 - (t1 - hashB - (Integer.bitCount(t1) ^ t2));
            finalValue = t1 - ((hashB + hashA) * 469 + (t1 ^ hashA));
            // Clearing the sign bit before % 9 keeps the key in 0 to 8; a negative dividend would
            // give a negative remainder. For a mix of -1, the mask gives 2147483647, and
            // 2147483647 % 9 is 1.
            int finalNodePos = ((Integer.rotateLeft(hashB, 8) ^ finalValue ^ hashA) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(finalNodePos);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(finalNodePos, list);
            }
            // Each list holds value ^ hashA for its step rather than the raw value, in processing
            // order; hashA changes every step, so the same input can be stored differently at
            // different positions.
            list.add(value ^ hashA);
        }
        return buckets;
    }

    /**
     * Counts strings under keys built from the trimmed text plus a hex suffix taken from the
     * running mix; at most 32 strings are read.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564163;
        int hashA = reversed ^ 0x366283;
        int length = strings == null ? 0 : Math.min(strings.length, 32);
        // LinkedHashMap keeps keys in order of first appearance, and a repeated key only raises
        // its count.
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = strings[i];
            if (s != null) {
                s.hashCode();
            }
            int[] ar = {finalValue - hashA, this.state ^ hashB};
            for (int j = 0; j < 2; j++) {
                // Each of the two passes sets finalValue to twice itself plus ar[j], with int
                // wraparound; ar was filled before the loop, so the second pass uses the updated
                // finalValue but the old parts.
                finalValue += ar[j] + finalValue;
            }
            Integer.rotateLeft(hashB, hashB & 0x1f);
            hashB = finalValue - this.state;
            hashA += finalValue * hashB;
            String raw = strings[i];
            // The suffix is one or two lowercase hex digits because the mix is masked to 0..31: 5
            // gives "5" and 26 gives "1a". A null element contributes "", and trim drops
            // surrounding whitespace, so " a" and "a" differ only if their suffixes differ.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(hashB, 31) - hashA ^ finalValue));
            // Different strings can share a key: "a" with suffix "11" and "a1" with suffix "1"
            // both form "a11" and add to one count.
            Integer exist = result.get(key);
            int count = 1;
            if (exist != null) {
                count = 1 + exist;
            }
            result.put(key, count);
        }
        return result;
    }

    /**
     * Generates a list of packed longs from count and state alone; no input array is read.
     */
    public List<Long> expandToLongs(int count) {
        // The raw count seeds points, so counts that clamp to the same length, such as 64 and 100,
        // still start from different points.
        int points = state ^ count;
        int reversed = Integer.reverseBytes(points);
        int hashB = 3564381;
        int hashA = reversed ^ 0x36635d;
        List<Long> res = new ArrayList<>();
        // Clamps the number of entries to 0..64: count -5 yields an empty list and count 100
        // yields 64 entries.
        int lim = Math.min(64, Math.max(0, count));
        for (int x = 0; x < lim; x++) {
            int m2 = hashA + (hashA + hashB);
            int alt2 = hashB - (points ^ Integer.bitCount(points));
            points = (m2 | alt2) ^ m2 & 0x39f;
            hashB = alt2 + (m2 + alt2) * 457;
            for (int loop = 3; loop > 0; loop--) {
                int rotated = Integer.rotateRight(points, m2 & 0x1f);
                hashB = rotated - (rotated + rotated);
            }
            // Parses as m2 ^ (state + m2), because + binds before ^.
            hashA = m2 ^ state + m2;
            // Same packing as the other long digests: upper half is (rotated hashB minus hashA)
            // XOR points, lower half is hashB read as unsigned.
            res.add((long) (Integer.rotateLeft(hashB, 6) - hashA ^ points) << 32 ^ hashB & 0xffffffffL);
        }
        return res;
    }

    /**
     * Groups up to 32 ints into eleven buckets keyed 0 to 10, reading values from first to last.
     */
    public Map<Integer, List<Integer>> bucketByHash11(int[] values) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3564256;
        int hashA = reversed ^ 0x3662e0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int cv = values[i];
            int shift = cv & 0x1f;
            // Parses as hashA += (finalValue - cv) ^ rotateRight(finalValue, shift), since - binds
            // before ^.
            hashA += finalValue - cv ^ Integer.rotateRight(finalValue, shift);
            int loop = 1;
            // With loop starting at 1, loop-- > 0 runs the body once, and loop is already 0 inside
            // it.
            while (loop-- > 0) {
                if ((hashA + loop) * 173 <= finalValue) {
                    hashB = Integer.rotateLeft(hashA, shift) ^ this.state * hashA;
                } else {
                    hashB = this.state * finalValue;
                }
            }
            // Runs three times; hashB + finalValue >= finalValue holds when hashB is non-negative
            // and the sum does not overflow, or hashB is negative and the sum wraps.
            for (int j = 0; j < 3; j++) {
                if (hashB + finalValue >= finalValue) {
                    hashB ^= (hashA >>> (hashA & 0x1f)) + ((hashB | hashA) ^ hashB & 0x3cf);
                } else {
                    finalValue = finalValue - this.state - (finalValue & 0x3b0 ^ (finalValue | hashB));
                }
            }
            hashB = Integer.highestOneBit(cv) ^ hashA;
            finalValue -= this.state ^ hashB;
            // Sign bit cleared before % 11 keeps the key in 0 to 10.
            int finalNodePos = ((Integer.rotateLeft(hashB, 24) + hashA ^ finalValue) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(finalNodePos);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(finalNodePos, list);
            }
            // Stores cv ^ hashA, with the hashA of this step, in the order values were read.
            list.add(cv ^ hashA);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a factor drawn from the running mix; the output has one
     * entry per processed input.
     */
    public double[] scaleDoubles(double[] values) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564323;
        int hashA = reversed ^ 0x366323;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] doubleArray = new double[length];
        for (int i = 0; i < length; i++) {
            // The (int) cast of the long bit pattern keeps only its low 32 bits; for 1.0, whose
            // bits are 0x3FF0000000000000, this gives 0, so doubles that differ only in their
            // upper bits feed the same d.
            int d = (int) Double.doubleToLongBits(values[i]);
            int z = hashB - (hashA * d + (hashB - finalValue));
            hashA += finalValue + finalValue ^ Integer.rotateRight(hashA, d & 0x1f);
            int loop = 2;
            // Runs twice, with loop equal to 1 and then 0 inside the body.
            while (loop-- > 0) {
                hashA -= ((z | d) ^ z & 0x63) - (finalValue << (this.state & 0x1f));
                z += (hashA + loop) * 79 + (hashA + finalValue) * 225;
            }
            int w = (z | hashA) ^ hashA & 0x319;
            // The branch taken decides how hashB is rebuilt: the first branch also changes hashA,
            // the second leaves it as the loop left it.
            if ((finalValue ^ d) <= w) {
                hashA -= w + finalValue ^ ((this.state | hashA) ^ hashA & 0x335);
                hashB = w ^ d + hashA - hashA * w;
            } else {
                hashB = w + (((d | hashA) ^ hashA & 0x205) + (hashA - w));
            }
            // Multiplies by k / (|hashA| + 1) where k = (mix & 0x7f) + 1 lies in 1..128 and the
            // divisor is at least 1. hashA becomes a double before Math.abs, so Integer.MIN_VALUE
            // gives 2147483648.0 where int abs would stay negative. NaN and infinities pass
            // through by IEEE rules, and 0.0 stays 0.0.
            doubleArray[i] = values[i] * (((Integer.rotateLeft(hashB, 25) - hashA ^ finalValue) & 0x7f) + 1.0)
                    / (Math.abs((double) hashA) + 1.0);
        }
        return doubleArray;
    }

    /**
     * Splits the first 64 chars of input into tokens, cutting after a char whenever the low bit of
     * the running mix is 0.
     */
    public List<String> splitChunks(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3563794;
        int hashA = reversed ^ 0x366112;
        // Null behaves like "" and yields an empty list.
        if (input == null) {
            input = "";
        }
        // Counts UTF-16 chars, so a surrogate pair can fall on either side of the 64-char cut or
        // be split between two tokens.
        int length = Math.min(input.length(), 64);
        List<String> splitTokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c2 = input.charAt(i);
            int mixed = hashA ^ ((hashA | c2) ^ hashA & 0x5b ^ ((this.state | finalValue) ^ finalValue & 0x302));
            // Adds twice finalValue to itself, which triples it modulo 2^32.
            finalValue += finalValue + finalValue;
            for (int j = 0; j < 4; j++) {
                finalValue -= mixed - this.state;
                hashB -= Integer.rotateLeft(hashB, finalValue & 0x1f);
            }
            int branch = (hashB + mixed) * 575 & 3;
            // branch is masked with & 3, so it is one of the four numbered cases; each case
            // updates either mixed or hashB from the current char.
            switch (branch) {
                case 0:
                    mixed -= finalValue - c2;
                    break;
                case 1:
                    hashB ^= hashB - c2;
                    break;
                case 2:
                    hashB *= this.state;
                    break;
                case 3:
                    hashB ^= finalValue + c2;
                    break;
                default:
                    hashB += (mixed ^ hashB) + (finalValue + mixed);
                    break;
            }
            hashA = mixed + (hashB ^ c2);
            hashB ^= Integer.highestOneBit(finalValue) ^ hashB ^ (hashA + hashA) * 257;
            // The char is appended before the split test, so every token has at least one char and
            // no empty strings are produced.
            current.append(c2);
            if (((Integer.rotateLeft(hashB, 16) ^ finalValue ^ hashA) & 1) == 0) {
                splitTokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the tail when the last chars were not followed by a cut, so joining the tokens
        // gives back exactly the first min(length, 64) chars.
        if (current.length() > 0) {
            splitTokens.add(current.toString());
        }
        return splitTokens;
    }

    /**
     * Returns the gcd of two positive values derived from a0, b0 and the mix, XORed with further
     * mixed ints.
     */
    public long euclidMix(int a0, int b0) {
        // finalValue is the same when a0 and b0 are swapped, but later steps read a0 alone through
        // highestOneBit, a rotation distance and num.
        int finalValue = a0 ^ b0 ^ state;
        int hashA = Integer.reverseBytes(finalValue) ^ 0x36646a;
        int hashB = 3564650 - ((finalValue | hashA) ^ finalValue & 0x3e0) + (Integer.highestOneBit(a0) ^ hashA);
        for (int x = 0; x < 2; x++) {
            hashA = hashA + (hashB * finalValue ^ hashB << (state & 0x1f)) + hashB;
        }
        int t0 = hashA + (Integer.lowestOneBit(hashB) ^ hashA);
        int t1 = t0 - (hashB >>> (t0 & 0x1f));
        int t2 = t1 - Integer.rotateLeft(t1, a0 & 0x1f);
        // Both operands are at least 1: abs of the widened int is never negative,
        // Integer.MIN_VALUE becoming 2147483648, and the masked bytes add 0..255, so the loop
        // starts with a nonzero divisor.
        long num = Math.abs((long) a0) + (finalValue & 0xff) + 1L;
        long den = Math.abs((long) b0) + (hashB & 0xff) + 1L;
        // Euclid's algorithm
        while (den != 0L) {
            // Trace with num 16 and den 24: the pair becomes (24, 16), then (16, 8), then (8, 0),
            // so num ends as 8; when num starts below den, the first pass only swaps them.
            final long temp = num;
            num = den;
            den = temp % den;
        }
        // The gcd occupies the long; the XORed int term is sign-extended before the XOR, so a
        // negative term sets all upper 32 bits.
        return num ^ (finalValue ^ Integer.rotateLeft(hashB, 21) ^ t2);
    }

    /**
     * Digests up to 16 rows of up to 16 ints each into one packed long; null rows are skipped and
     * rows may have different lengths.
     */
    public long digestMatrix(int[][] matrix) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564699;
        int hashA = bitCount ^ 0x36649b;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < length; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int innerLength = Math.min(row.length, 16);
                for (int j = 0; j < innerLength; j++) {
                    // Each row is read from its last kept element back to its first, so in a row
                    // of 20 ints index 15 comes first and index 0 last.
                    int cy = matrix[i][innerLength - 1 - j];
                    // & binds tighter than ^, so this is (state | hashB) ^ (hashB & 0x26b).
                    int mjh = (this.state | hashB) ^ hashB & 0x26b;
                    int m2 = hashB - (Integer.rotateRight(hashA, hashA & 0x1f) ^ mjh);
                    hashA = m2 >> (this.state & 0x1f);
                    int loop = 2;
                    while (loop-- > 0) {
                        // Runs for loop 1 and then 0; with loop 0 the product is 0, so the else
                        // branch then needs finalValue to be 0.
                        if (m2 * loop != finalValue) {
                            m2 = ((hashA | hashA) ^ hashA & 0x61) + (hashA >> (cy & 0x1f));
                        } else {
                            hashA += (finalValue + loop) * 451;
                        }
                    }
                    int st = m2 - (cy + m2);
                    Integer.reverseBytes(hashA);
                    for (int b = 0; b < 3; b++) {
                        st += (Integer.lowestOneBit(this.state) ^ finalValue) + (st - finalValue);
                    }
                    int merged = finalValue | st;
                    hashB = st - ((finalValue & 0x30a ^ merged) - (merged ^ st & 0x2c4));
                }
            }
        }
        // Upper half is (rotated hashB minus hashA) XOR finalValue, lower half is hashB as
        // unsigned; an empty or all-null matrix gives the packing of the initial values.
        return (long) (Integer.rotateLeft(hashB, 3) - hashA ^ finalValue) << 32 ^ hashB & 0xffffffffL;
    }

    /**
     * Gcd-based digest of two ints with state; the chain of hash values before the gcd feeds only
     * its offsets and the final XOR.
     */
    public long pairDigest(int a0, int b0) {
        int finalValue = a0 ^ b0 ^ state;
        int hashA = Integer.bitCount(finalValue) ^ 0x3663c8;
        int hashC = finalValue + (hashA - 3564488);
        int hashD = (Integer.reverse(hashA) ^ hashC) + ((hashC | 0x3663c8) ^ hashC & 0x136);
        int hashE = 0x3663c8 ^ (hashD + 3564488) * 251;
        int hashF = hashD + a0 - (hashC + hashD) * 647;
        int more = hashF + ((hashE + hashD) * 129 - (hashF + hashD));
        // a and b are each at least 1, for the same reason as in euclidMix, so the modulo never
        // divides by zero.
        long a = Math.abs((long) a0) + (more & 0xff) + 1L;
        long b = Math.abs((long) b0) + (hashE & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            final long temp = a;
            a = b;
            b = temp % b;
        }
        // The result is gcd XOR (rotateLeft(hashE, 6) + hashD) ^ more, with the addition done
        // before the XORs.
        return a ^ (Integer.rotateLeft(hashE, 6) + hashD ^ more);
    }

    /**
     * Splits the first 64 chars of input into tokens read in reverse, returned as an array.
     */
    public String[] splitOnHash(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564417;
        int hashA = reversed ^ 0x366381;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> splitTokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads the capped prefix from its end: for "abc" the chars arrive as c, b, a, so
            // tokens hold reversed text and their concatenation is the reverse of the first 64
            // chars.
            char cx = input.charAt(length - 1 - i);
            int mixed = (Integer.highestOneBit(hashB) ^ finalValue) + Integer.rotateRight(hashA, hashA & 0x1f);
            int loops = 4;
            // Runs four times; only finalValue and mixed change inside the loop.
            do {
                mixed -= mixed * hashA ^ mixed + hashA;
                finalValue ^= (mixed ^ mixed) - (mixed - finalValue);
            } while (--loops > 0);
            int next = hashA + mixed * finalValue;
            hashB = Integer.lowestOneBit(next) ^ finalValue;
            // Only the low five bits of the char set these shifts, so 'a' (97) and 'A' (65) both
            // give shift 1.
            int shift = cx & 0x1f;
            hashA = next - ((finalValue >>> shift) - (next >> shift));
            current.append(cx);
            // A cut happens after the current char whenever the low bit of the mix is 0.
            if (((Integer.rotateLeft(hashB, 28) + hashA ^ finalValue) & 1) == 0) {
                splitTokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            splitTokens.add(current.toString());
        }
        // Returns a new array sized to the token list; empty or null input gives a zero-length
        // array.
        return splitTokens.toArray(new String[splitTokens.size()]);
    }

    /**
     * Spreads one weight per processed char over seven counters; null or empty input gives seven
     * zeros.
     */
    public int[] histogram7(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3564523;
        int hashA = reversed ^ 0x3663eb;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < length; i++) {
            input.charAt(length - 1 - i);
            // hashB << s == hashB is true exactly when s is 0 or hashB is 0, because a nonzero int
            // times the odd number 2^s - 1 cannot be 0 modulo 2^32.
            if (hashB << (hashA & 0x1f) == hashB) {
                hashB = hashB ^ hashA - finalValue ^ finalValue;
            } else {
                finalValue += finalValue - hashB ^ (this.state + hashA) * 75;
            }
            for (int l = 0; l < 2; l++) {
                hashA ^= (finalValue ^ hashA) + (this.state ^ hashB);
            }
            int current = this.state;
            // state is read into current once per char and reused for the add, the product and the
            // final XOR below.
            finalValue += (hashA + current) * 643;
            int product = hashA * current;
            hashA = Integer.highestOneBit(product ^ ((product + product) * 77 ^ hashB >>> (hashB & 0x1f)))
                    ^ finalValue ^ (current ^ hashB);
            // Each char adds 1 to 4, from hashA & 3, to one of the 7 slots, so a 10-char input
            // gives counts summing to between 10 and 40; clearing the sign bit keeps the index in
            // 0..6.
            counts[((Integer.rotateLeft(hashB, 26) + hashA ^ finalValue) & 0x7fffffff) % 7] += (hashA & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one derived byte per input byte, up to 32, from the mix of seed, state and the
     * bytes read so far.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int finalValue = seed ^ state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3564730;
        int hashA = reversed ^ 0x3664ba;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] transformed = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // & binds tighter than ^, so this is (hashB & 0x152) ^ (hashB | hashA) added to
            // (finalValue | hashA) ^ (finalValue & 0x20).
            hashA ^= (hashB & 0x152 ^ (hashB | hashA)) + ((finalValue | hashA) ^ finalValue & 0x20);
            int rotated = finalValue + Integer.rotateRight(hashA, hashA & 0x1f);
            int spread = Integer.rotateLeft(rotated, rotated & 0x1f) + (hashA + rotated) * 33;
            hashB = spread - Integer.rotateRight(spread, state & 0x1f);
            finalValue = rotated - (state ^ hashA);
            int loop = 3;
            // Runs three times, with loop equal to 2, 1 and 0 inside the body.
            while (loop-- > 0) {
                if ((hashB + hashA) * 479 <= loop) {
                    hashB += (hashA + value) * 763;
                } else {
                    hashA -= hashA + loop;
                }
            }
            // The (byte) cast keeps only the low 8 bits of the mix, so output bytes can be
            // negative; null input gives an empty array.
            transformed[i] = (byte) (Integer.rotateLeft(hashB, 4) - hashA ^ finalValue);
        }
        return transformed;
    }

    /**
     * Groups up to 32 ints into fourteen buckets keyed 0 to 13, reading values from last to first.
     */
    public Map<Integer, List<Integer>> bucketByHash14(int[] values) {
        int finalValue = this.state;
        int hashB = 0x366472 ^ Integer.bitCount(finalValue);
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        // TreeMap returns bucket keys in ascending order, unlike the LinkedHashMap used by
        // bucketByHash9 and bucketByHash11.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int cx = values[length - 1 - i];
            // Shifting hashB left by the low five bits of cx: cx 33 shifts by 1.
            int decr = hashB << (cx & 0x1f);
            int mixed = decr + (finalValue + (hashB ^ finalValue) + (((hashB | hashB) ^ hashB & 0x185) - (hashB - cx))) * decr;
            finalValue = hashB * cx;
            int loops = 3;
            do {
                int current = this.state;
                // Runs three times with the same shift, taken from state.
                if (finalValue << (current & 0x1f) != mixed) {
                    finalValue += finalValue << (current & 0x1f);
                } else {
                    finalValue -= (hashB | finalValue) ^ hashB & 0x2f4;
                }
            } while (--loops > 0);
            // Clearing the sign bit before % 14 keeps the key in 0 to 13.
            int bucket = ((Integer.rotateLeft(mixed, 11) + hashB ^ finalValue) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // hashB is set once from state and never reassigned in this method, so every stored
            // entry is cx XOR the same mask; XORing an entry with 0x366472 ^
            // Integer.bitCount(state) gives back cx.
            list.add(cx ^ hashB);
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into thirteen buckets keyed 0 to 12, in ascending key order, reading
     * values from first to last.
     */
    public Map<Integer, List<Integer>> bucketByHash13(int[] values) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3564496;
        int hashA = reversed ^ 0x3663d0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int cx = values[i];
            // Parses as finalValue ^ (hashA - hashB), since - binds before ^.
            int q3 = finalValue ^ hashA - hashB;
            hashA -= hashB - hashB;
            int w7;
            // hashB * hashB wraps on overflow, so the square can be negative and the comparison
            // can go either way for large hashB.
            if (hashB * hashB >= hashA) {
                hashB -= (Integer.reverseBytes(this.state) ^ hashA) - hashA * hashB;
                w7 = hashB - cx;
            } else {
                w7 = q3 ^ ((this.state | hashB) ^ hashB & 0x225);
            }
            // The loop body runs once.
            for (int loop = 1; loop > 0; loop--) {
                if ((hashA + w7) * 671 > w7) {
                    hashB += (Integer.lowestOneBit(hashB) ^ hashA) - (this.state ^ hashB);
                } else {
                    w7 ^= hashA;
                }
            }
            finalValue = w7 ^ (w7 - hashA ^ ((hashB | hashB) ^ hashB & 0x1a));
            hashB ^= hashA + hashB ^ hashB - hashA;
            // Clearing the sign bit before % 13 keeps the key in 0 to 12.
            int bucket = ((Integer.rotateLeft(hashB, 25) ^ finalValue ^ hashA) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores cx ^ hashA with the hashA of this step.
            list.add(cx ^ hashA);
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 chars to one printable char, so the output has min(length, 64)
     * chars; null gives "".
     */
    public String hashToText(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564347;
        int hashA = reversed ^ 0x36633b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(i);
            int current = this.state;
            int md = hashA - current ^ finalValue - hashB;
            int fm = (md ^ hashB) + (md + hashB) * 105;
            hashB += fm * cx - (hashB + finalValue) * 469;
            // rotateRight by the low five bits of state, compared as a signed int, so any rotated
            // value with its top bit set counts as below 24.
            if (Integer.rotateRight(fm, current & 0x1f) >= 24) {
                hashB -= finalValue ^ cx;
            } else {
                finalValue += fm + this.state - (Integer.reverse(hashB) ^ finalValue);
            }
            // The output char for this step depends on all earlier chars through hashB and
            // finalValue, not only on cx.
            hashA = (hashB ^ hashB) + (this.state + hashB);
            // printable character from ' ' to '_'
            out.append((char) (((Integer.rotateLeft(hashB, 5) - hashA ^ finalValue) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with state; the result is (rotateLeft(spread, 5) - seed) ^ total, as - binds
     * before ^.
     */
    public int mixOne(int value) {
        int mixed = this.state ^ value;
        int seed = Integer.bitCount(mixed) ^ 0x3661c4;
        // Parses as (3563972 - 3563972 * mixed) ^ (seed * mixed).
        int spread = 3563972 - 3563972 * mixed ^ seed * mixed;
        int current = this.state;
        int sum = mixed + (mixed + current);
        int extra;
        if (spread + seed == spread) {
            sum -= seed * value - (value + seed);
            extra = seed - current;
        } else {
            extra = Integer.bitCount(sum) ^ seed;
        }
        int total = sum + extra;
        return Integer.rotateLeft(spread, 5) - seed ^ total;
    }

    /**
     * Sorts the mixed values derived from up to 32 inputs, not the inputs themselves; null gives
     * an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3563860;
        int hashA = bitCount ^ 0x366154;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            int p = values[i];
            // << binds tighter than ^, so this subtracts reverseBytes(hashB) ^ hashB ^ (hashA <<
            // (p & 0x1f)) from hashB.
            int r = hashB - (Integer.reverseBytes(hashB) ^ hashB ^ hashA << (p & 0x1f));
            for (int l = 0; l < 2; l++) {
                finalValue -= r + finalValue;
                hashA -= (Integer.bitCount(this.state) ^ hashA) - (this.state + hashA) * 929;
            }
            hashB = r + (finalValue + r) * 171;
            hashA ^= Integer.lowestOneBit(p) ^ finalValue;
            // Each slot holds the mix for its input position until the sort below reorders them.
            array[i] = Integer.rotateLeft(hashB, 17) - hashA ^ finalValue;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < length; i++) {
            int current = array[i];
            int j;
            // The strict comparison stops at equal values, and descending flips only the
            // comparison. Ascending on [5, 1, 3]: 1 shifts 5 right giving [1, 5, 3], then 3 shifts
            // 5 right giving [1, 3, 5]; with at most 32 values the sort makes at most 496
            // comparisons.
            for (j = i - 1; j >= 0 && (descending ? array[j] < current : array[j] > current); j--) {
                array[j + 1] = array[j];
            }
            array[j + 1] = current;
        }
        return array;
    }

    /**
     * Digests the first 64 chars of input, read last to first, into one int seeded by seed XOR
     * state; null gives the same as "".
     */
    public int digestString(String input, int seed) {
        int finalValue = seed ^ this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564357;
        int hashA = reversed ^ 0x366345;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(length - 1 - i);
            hashB = finalValue * cx;
            int heat = hashA ^ ((finalValue | finalValue) ^ finalValue & 0x98) - hashA * cx;
            // Masks to the low two bits, so hashImp picks one of the four numbered cases.
            int hashImp = (Integer.reverseBytes(this.state) ^ heat) & 3;
            switch (hashImp) {
                case 0:
                    heat -= heat + cx - ((heat | cx) ^ heat & 0x2d4);
                    break;
                case 1:
                    finalValue ^= heat + heat - (finalValue + cx) * 815;
                    break;
                case 2:
                    heat -= (finalValue + cx) * 573 + ((hashB | finalValue) ^ hashB & 0x2ae);
                    break;
                case 3:
                    heat = (heat + finalValue) * 957;
                    break;
                default:
                    hashB -= (heat + cx) * 423 - (heat << (finalValue & 0x1f));
                    break;
            }
            int a2 = (heat | cx) ^ heat & 0x17c;
            int current = this.state;
            int a3 = heat - (a2 - (hashB + current));
            // The shift distance comes from state, so it is the same for every char of the call.
            finalValue ^= finalValue << (current & 0x1f);
            hashA = ((hashB | current) ^ hashB & 0x83) - (a3 ^ Integer.reverseBytes(a3));
            if (finalValue + cx == finalValue) {
                finalValue *= hashB;
                hashA -= finalValue - finalValue ^ ((cx | finalValue) ^ finalValue & 0x3bc);
            } else {
                hashB = (hashB + hashA) * 567 ^ ((hashB | finalValue) ^ hashB & 0x3ae);
            }
        }
        // Parses as (rotateLeft(hashB, 14) + hashA) ^ finalValue.
        return Integer.rotateLeft(hashB, 14) + hashA ^ finalValue;
    }

    /**
     * Spreads one weight of 1 to 4 per processed char over ten counters, reading chars last to
     * first.
     */
    public int[] histogram10(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3564687;
        int hashA = reversed ^ 0x36648f;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(length - 1 - i);
            int loop = 1;
            // The body runs once, with loop already 0 inside it.
            while (loop-- > 0) {
                finalValue -= this.state + hashB;
                hashB -= (finalValue | loop) ^ finalValue & 0x353 ^ hashA + loop;
            }
            hashB += Integer.rotateLeft(hashB, finalValue & 0x1f);
            hashA ^= cx ^ hashA ^ (finalValue ^ hashA);
            // hashB + finalValue != hashB is true exactly when finalValue is nonzero.
            if (hashB + finalValue != hashB) {
                hashB += hashB;
            } else {
                hashA -= hashB - this.state - hashA;
            }
            finalValue = finalValue * hashB ^ hashA * hashA;
            // Clearing the sign bit keeps the index in 0..9; the weight comes from the low two
            // bits of hashA.
            counts[((Integer.rotateLeft(hashB, 31) + hashA ^ finalValue) & 0x7fffffff) % 10] += (hashA & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes the first 64 chars, read last to first, as printable chars from ' ' to '_'.
     */
    public String encodeText(String input) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564189;
        int hashA = bitCount ^ 0x36629d;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reverse reading means output char 0 comes from the last kept input char.
            char cx = input.charAt(length - 1 - i);
            // Parses as finalValue ^ ((hashB >>> s) - hashB * hashA), with s the low five bits of
            // hashB.
            int deviation = finalValue ^ (hashB >>> (hashB & 0x1f)) - hashB * hashA;
            if ((Integer.highestOneBit(hashA) ^ deviation) > hashB) {
                deviation = deviation ^ (this.state + deviation) * 9 ^ Integer.bitCount(hashB);
            } else {
                hashB += hashB >> (hashA & 0x1f);
            }
            int queri = (deviation + hashB) * 47 ^ cx * hashB;
            finalValue = queri ^ (hashB >>> (queri & 0x1f) ^ (this.state + hashB) * 639);
            hashB += hashA * finalValue;
            // Masking with 0x3f and adding 32 gives codes 32..95, so every output char lies in ' '
            // to '_'.
            sb.append((char) (((Integer.rotateLeft(hashB, 15) + hashA ^ finalValue) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to one mixed int each, in input order.
     */
    public int[] mixInts(int[] values) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3564714;
        int hashA = reversed ^ 0x3664aa;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] res = new int[length];
        for (int i = 0; i < length; i++) {
            int p = values[i];
            // & binds tighter than ^, so the masked term is (hashB | hashA) ^ (hashB & 0x106).
            int r = finalValue - (Integer.reverseBytes(p) ^ hashA ^ ((hashB | hashA) ^ hashB & 0x106));
            for (int j = 0; j < 2; j++) {
                int current = this.state;
                // Runs twice, each time reading state into current and multiplying by it.
                hashA = (hashA - ((hashA ^ hashB) + hashA * r)) * current + ((r | current) ^ r & 0x3a9);
            }
            hashA -= Integer.reverse(r) ^ r;
            int product = r - r * p;
            int offset;
            // (state + product) * 885 wraps on overflow, so the comparison with p follows the
            // wrapped value.
            if ((this.state + product) * 885 >= p) {
                offset = hashB ^ ((product | product) ^ product & 0x1cb);
                // Shifts product by its own low five bits: product 33 shifts by 1.
                product = (product << (product & 0x1f)) + (offset - product);
            } else {
                offset = hashB - ((product + hashB) * 965 + (Integer.highestOneBit(p) ^ hashA));
            }
            finalValue = product + (Integer.rotateLeft(hashA, this.state & 0x1f) ^ product * product);
            hashB = offset * hashA + (Integer.lowestOneBit(finalValue) ^ hashA);
            // Each slot holds a mix of this element and every earlier one, through the carried
            // hashA, hashB and finalValue.
            res[i] = Integer.rotateLeft(hashB, 9) ^ finalValue ^ hashA;
        }
        return res;
    }

    /**
     * Splits the first 64 chars into tokens, cutting when the two low bits of the mix are both 0.
     */
    public List<String> splitByMask(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564703;
        int hashA = reversed ^ 0x36649f;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(i);
            // & 3 yields 0..3; values 0, 1 and 2 take their own cases and 3 reaches default.
            int cost = (Integer.highestOneBit(hashA) ^ hashB) & 3;
            switch (cost) {
                case 0:
                    hashA ^= (hashB | cx) ^ hashB & 0x125 ^ finalValue + finalValue;
                    break;
                case 1:
                    hashB -= (hashB + finalValue) * 613 ^ (Integer.reverse(hashB) ^ hashB);
                    break;
                case 2:
                    hashA = (hashA ^ hashA) + (hashB ^ hashB);
                    break;
                default:
                    finalValue = ((hashB | hashB) ^ hashB & 0xe) - (finalValue + hashB) * 255;
                    break;
            }
            finalValue -= (finalValue ^ cx) - finalValue * hashB;
            int shift = finalValue & 0x1f;
            int mixed = hashA * hashB ^ Integer.rotateRight(finalValue, shift);
            hashB = Integer.rotateRight(finalValue, shift);
            hashA = mixed - (mixed - mixed);
            sb.append(cx);
            // Requiring (mix & 3) == 0 is stricter than the one-bit tests of splitChunks and
            // splitOnHash: mixes 0, 4 and 8 cut, mixes 1, 2 and 3 do not.
            if (((Integer.rotateLeft(hashB, 2) + hashA ^ finalValue) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail so the tokens joined give back the first min(length, 64) chars.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Spreads one weight of 1 to 4 per processed char over fifteen counters, reading chars first
     * to last.
     */
    public int[] histogram15(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3564196;
        int hashA = reversed ^ 0x3662a4;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(i);
            int current = this.state;
            int mixed;
            // With wraparound, finalValue - state >= finalValue is true when state is zero or
            // negative and the difference does not overflow, or state is positive and the
            // difference wraps below MIN_VALUE.
            if (finalValue - current >= finalValue) {
                mixed = hashB + cx;
                hashA = mixed * 989 - (hashB & 0xa0 ^ (current | hashB));
            } else {
                mixed = hashB ^ hashA - hashB + ((hashB | hashA) ^ hashB & 0x4f);
            }
            int state2 = Integer.rotateRight(mixed, hashA & 0x1f) + (this.state ^ finalValue);
            // k is 0 and then 1, so state2 is rotated left by 0 on the first pass and by 1 on the
            // second.
            for (int k = 0; k < 2; k++) {
                state2 -= (finalValue + cx) * 401 - finalValue * cx;
                finalValue = Integer.rotateLeft(state2, k & 0x1f) + (Integer.reverseBytes(this.state) ^ mixed);
            }
            finalValue = finalValue + state2 - ((this.state | state2) ^ state2 & 0x354);
            hashA = state2 - finalValue * mixed;
            hashB = mixed ^ (Integer.reverseBytes(finalValue) ^ hashA);
            // Clearing the sign bit keeps the index in 0..14.
            counts[((Integer.rotateLeft(hashB, 15) - hashA ^ finalValue) & 0x7fffffff) % 15] += (hashA & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads one weight of 1 to 4 per processed char over four counters.
     */
    public int[] histogram4(String input) {
        int finalValue = this.state;
        int hashB = 0x3663aa ^ Integer.bitCount(finalValue);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(i);
            // The char widens to int before reverseBytes, so its bytes move to the top: 'A' (0x41)
            // becomes 0x41000000.
            hashB -= Integer.reverseBytes(cx) ^ finalValue;
            int ip = (finalValue + hashB) * 651;
            for (int k = 0; k < 4; k++) {
                // Runs four times; the branch depends only on finalValue and state, which do not
                // change inside this loop.
                if ((Integer.bitCount(this.state) ^ finalValue) != 30) {
                    ip += ip << (this.state & 0x1f) ^ (hashB ^ cx);
                } else {
                    hashB = finalValue - hashB + (hashB >>> (ip & 0x1f));
                }
            }
            finalValue = Integer.bitCount(this.state) ^ hashB ^ cx * hashB - ip * ip;
            // Clearing the sign bit keeps the index in 0..3; the weight here comes from hashB, not
            // hashA.
            counts[((Integer.rotateLeft(ip, 9) - hashB ^ finalValue) & 0x7fffffff) % 4] += (hashB & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one printable char from ' ' to '_' per processed input char, up to 64.
     */
    public String encodeText2(String input) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564125;
        int hashA = bitCount ^ 0x36625d;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            input.charAt(i);
            int hashQ = hashB + (hashA * hashA + (hashA ^ hashA));
            int current = this.state;
            // Parses as hashQ - ((hashQ - current) + (hashQ << (current & 0x1f))).
            int q3 = hashQ - (hashQ - current + (hashQ << (current & 0x1f)));
            int jx = 3;
            do {
                int stateNow = this.state;
                int step;
                // The do-while runs with jx 3, 2 and 1; the test compares hashA - state with jx as
                // signed ints.
                if (hashA - stateNow > jx) {
                    step = finalValue * q3 + (finalValue - finalValue);
                } else {
                    q3 = (q3 + stateNow) * 551;
                    step = Integer.reverse(hashA) ^ hashA;
                }
                q3 += step;
            } while (--jx > 0);
            hashB = q3 + (this.state ^ finalValue);
            Integer.reverse(hashB);
            Integer.lowestOneBit(this.state);
            for (int l = 0; l < 2; l++) {
                hashA ^= (finalValue + hashA) * 235 - Integer.rotateLeft(hashA, this.state & 0x1f);
            }
            // Same 32..95 range as encodeText, so output chars lie in ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(hashB, 11) - hashA ^ finalValue) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to one mixed int each, in input order.
     */
    public int[] mixInts2(int[] data) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564004;
        int hashA = bitCount ^ 0x3661e4;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] results = new int[length];
        for (int i = 0; i < length; i++) {
            int v = data[i];
            // The first branch runs only when the rotated hashB equals the current element
            // exactly.
            if (Integer.rotateRight(hashB, this.state & 0x1f) == v) {
                finalValue ^= finalValue + hashA;
                hashA -= Integer.rotateRight(finalValue, finalValue & 0x1f) + (this.state ^ finalValue);
            } else {
                hashB = (finalValue + finalValue) * 111;
            }
            // The body runs once.
            for (int ip = 1; ip > 0; ip--) {
                hashB -= hashA * v - (hashA ^ hashA);
                finalValue = finalValue * this.state ^ finalValue + hashA;
            }
            int current = this.state;
            finalValue -= (hashA ^ finalValue) + ((hashB | current) ^ hashB & 0x3d3);
            hashB = hashB + (hashB ^ hashA ^ Integer.rotateRight(finalValue, current & 0x1f)) + (this.state + finalValue);
            // Parses as (rotateLeft(hashB, 23) - hashA) ^ finalValue.
            results[i] = Integer.rotateLeft(hashB, 23) - hashA ^ finalValue;
        }
        return results;
    }

    /**
     * Spreads one weight of 1 to 4 per processed char over thirteen counters.
     */
    public int[] histogram13(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564632;
        int hashA = reversed ^ 0x366458;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(i);
            hashB -= (hashB ^ hashA) - Integer.rotateLeft(finalValue, this.state & 0x1f);
            hashA += Integer.rotateLeft(hashA, hashA & 0x1f) - (cx ^ hashA);
            for (int loop = 0; loop < 4; loop++) {
                // Runs four times; hashB * hashB wraps on overflow before the equality test.
                if (hashB * hashB == finalValue) {
                    hashB += Integer.rotateRight(hashB, finalValue & 0x1f);
                } else {
                    finalValue = Integer.reverseBytes(hashA) ^ hashA;
                }
            }
            finalValue += hashB * finalValue + ((this.state | finalValue) ^ finalValue & 0x2d8);
            // Clearing the sign bit keeps the index in 0..12.
            counts[((Integer.rotateLeft(hashB, 14) ^ finalValue ^ hashA) & 0x7fffffff) % 13] += (hashA & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts strings under keys of trimmed text plus a hex suffix, like countHashedStrings, but
     * with a mix that also reads each string's hashCode.
     */
    public Map<String, Integer> countHashedStrings2(String[] values) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564272;
        int hashA = bitCount ^ 0x3662f0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = values[i];
            int hash;
            // A null element mixes as hash 0 and keys on "", so it can share a key with "" or with
            // whitespace-only strings.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            if ((Integer.lowestOneBit(hashB) ^ finalValue) <= hashA) {
                int decm = (hashA ^ finalValue) - (this.state + hashA) * 185;
                hashB = decm + ((decm >>> (hash & 0x1f)) + (hashA - hashA));
            } else {
                finalValue ^= hashB - hashB ^ (Integer.lowestOneBit(hash) ^ finalValue);
            }
            int mixed = hashB ^ (Integer.lowestOneBit(finalValue) ^ finalValue ^ hashA * hash);
            int loops = 3;
            do {
                // Runs three times; either branch XORs a rotation of hashA into finalValue.
                finalValue ^= (Integer.reverseBytes(this.state) ^ finalValue) != finalValue
                        ? Integer.rotateLeft(hashA, hashA & 0x1f)
                        : Integer.rotateLeft(hashA, hashA & 0x1f) - (this.state + finalValue) * 665;
            } while (--loops > 0);
            hashA = Integer.bitCount(hashA - Integer.rotateRight(mixed, hash & 0x1f)) ^ mixed;
            hashB = (this.state + hashA) * 273;
            String raw = values[i];
            // The mix is masked to 0..31 after the XOR, so the suffix is one or two hex digits, as
            // in countHashedStrings.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(hashB, 22) + hashA ^ finalValue) & 0x1f);
            // A repeated key raises its count; first-seen order is kept by the LinkedHashMap.
            Integer exist = result.get(key);
            int newval = 1;
            if (exist != null) {
                newval = 1 + exist;
            }
            result.put(key, newval);
        }
        return result;
    }

    /**
     * Splits the first 64 chars, read last to first, into tokens of reversed text.
     */
    public List<String> splitByMask2(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564083;
        int hashA = reversed ^ 0x366233;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(length - 1 - i);
            hashA -= Integer.lowestOneBit(finalValue) ^ hashA;
            int current = this.state;
            finalValue += hashA + current;
            int shift = hashA & 0x1f;
            // Parses as (hashB - cx - ((hashB & 0x328) ^ (hashB | current))) + (finalValue -
            // current - rotateRight(finalValue, shift)).
            int stacked = hashB - cx - (hashB & 0x328 ^ (hashB | current))
                    + (finalValue - current - Integer.rotateRight(finalValue, shift));
            hashB = ((stacked | finalValue) ^ stacked & 0x398) + Integer.rotateRight(stacked, shift) + stacked;
            int loops = 3;
            do {
                // Runs three times; the test compares finalValue shifted by the low five bits of
                // state with hashA.
                if (finalValue >>> (this.state & 0x1f) != hashA) {
                    finalValue ^= (hashB | hashA) ^ hashB & 0x3da ^ (finalValue + hashB) * 177;
                } else {
                    hashA ^= hashA ^ finalValue;
                }
            } while (--loops > 0);
            sb.append(cx);
            // & 5 tests bits 0 and 2 together: a mix ending in binary 010 (2) cuts, while 001 (1)
            // or 100 (4) does not.
            if (((Integer.rotateLeft(hashB, 21) + hashA ^ finalValue) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail, so the tokens joined give the reverse of the first min(length, 64)
        // chars.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Copies every entry with a new key of prefix + key text + a hex mix suffix; maps are not
     * capped in size.
     */
    public Map<String, String> prefixKeys2(Map<String, String> input, String prefix) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564348;
        int hashA = reversed ^ 0x36633c;
        Map<String, String> result = new LinkedHashMap<>();
        // Null input returns an empty map before the prefix is even checked.
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and hashCode is then taken of that
            // text.
            String kv = String.valueOf(e.getKey());
            int hash = kv.hashCode();
            for (int j = 0; j < 4; j++) {
                // Runs four times with j 0..3; the else branch subtracts hashB * j, which is 0 on
                // the first pass.
                hashB -= this.state * hashB < hashB ? hashA * hashB + (Integer.reverseBytes(finalValue) ^ hashB) : hashB * j;
            }
            finalValue ^= (hashB + finalValue) * 511;
            hashB = (hashB ^ (hashB << (finalValue & 0x1f)) + (hashB + hashB) * 57) + hashA - (hash ^ hashA);
            // toHexString prints the int as unsigned lowercase hex without leading zeros: -1 gives
            // "ffffffff", 255 gives "ff". Entries whose composed keys match keep only the later
            // value, so the result can be smaller than the input; null values become "null".
            result.put(prefix + kv + Integer.toHexString(Integer.rotateLeft(hashB, 9) ^ finalValue ^ hashA),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Produces one derived byte per input byte, up to 32, from key XOR state and the bytes read so
     * far.
     */
    public byte[] transformBytes2(byte[] data, int key) {
        int finalValue = key ^ state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564276;
        int hashA = bitCount ^ 0x3662f4;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte v = data[i];
            // Parses as hashB >>> ((hashA - hashB * finalValue) & 0x1f), since - binds before &.
            int shifted = hashB >>> (hashA - hashB * finalValue & 0x1f);
            int reversedState = Integer.reverse(state) ^ shifted;
            // A negative byte still gives a distance in 0..31: byte -1 & 0x1f is 31.
            int cx = Integer.rotateRight(hashB, v & 0x1f) ^ reversedState;
            hashB = cx - (Integer.highestOneBit(finalValue) ^ cx);
            hashA = shifted - ((finalValue ^ hashB) + (finalValue + finalValue));
            int k = 4;
            // Runs four times, with k equal to 3, 2, 1 and 0 inside the body.
            while (k-- > 0) {
                if (((finalValue | k) ^ finalValue & 0x3bb) == k) {
                    finalValue ^= (finalValue + finalValue) * 795;
                } else {
                    hashA ^= hashB >> (state & 0x1f) ^ (finalValue + finalValue) * 761;
                }
            }
            // The (byte) cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(hashB, 25) ^ finalValue ^ hashA);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to one mixed int each, in input order.
     */
    public int[] mixInts3(int[] data) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564503;
        int hashA = bitCount ^ 0x3663d7;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] results = new int[length];
        for (int i = 0; i < length; i++) {
            int v2 = data[i];
            int h = finalValue - (hashB << (finalValue & 0x1f));
            int m4 = hashA - ((hashA >>> (v2 & 0x1f)) + (Integer.reverseBytes(hashB) ^ h));
            hashA = m4 ^ (m4 + m4 ^ (Integer.highestOneBit(this.state) ^ h));
            // Parses as h ^ (h * h - (hashB + hashB)).
            finalValue = h ^ h * h - (hashB + hashB);
            hashB ^= ((hashB | finalValue) ^ hashB & 0x3d6) + (Integer.bitCount(hashA) ^ hashA);
            int loops = 3;
            do {
                // Runs three times; finalValue is shifted by the low five bits of state before the
                // signed comparison.
                if (finalValue >> (this.state & 0x1f) <= hashB) {
                    hashA += finalValue * v2 ^ (hashB ^ finalValue);
                } else {
                    finalValue -= hashA ^ hashB;
                }
            } while (--loops > 0);
            // Parses as (rotateLeft(hashB, 6) - hashA) ^ finalValue.
            results[i] = Integer.rotateLeft(hashB, 6) - hashA ^ finalValue;
        }
        return results;
    }

    /**
     * Scales up to 32 doubles by a factor from the running mix, like scaleDoubles but with a
     * different mix.
     */
    public double[] scaleDoubles2(double[] numbers) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564690;
        int hashA = bitCount ^ 0x366492;
        int length;
        if (numbers == null) {
            length = 0;
        } else {
            length = Math.min(numbers.length, 32);
        }
        double[] results = new double[length];
        for (int i = 0; i < length; i++) {
            // Keeps only the low 32 bits of each double's bit pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(numbers[i]);
            int state2 = hashA ^ Integer.rotateRight(hashB, hashA & 0x1f);
            int modval = finalValue + (finalValue * bits ^ hashB - bits);
            // Parses as (state2 - hashB) & 3, so mod is in 0..3.
            int mod = state2 - hashB & 3;
            switch (mod) {
                case 0:
                    hashB = state2 + bits;
                    break;
                case 1:
                    hashB = Integer.rotateRight(hashB, state2 & 0x1f) ^ (hashB + state2) * 595;
                    break;
                case 2:
                    modval ^= (state2 | state2) ^ state2 & 0x3a4;
                    break;
                default:
                    modval -= mod != 3 ? modval - bits : hashB << (this.state & 0x1f);
                    break;
            }
            hashA = state2 + hashB * modval;
            int recipro = modval ^ (hashB + hashA) * 761 + (modval ^ modval);
            finalValue = recipro - bits * recipro;
            // The factor (mix & 0x7f) + 1 lies in 1..128 and the divisor |hashA| + 1 is at least
            // 1, with hashA widened before Math.abs as in scaleDoubles.
            results[i] = numbers[i] * (((Integer.rotateLeft(hashB, 6) ^ finalValue ^ hashA) & 0x7f) + 1.0)
                    / (Math.abs((double) hashA) + 1.0);
        }
        return results;
    }

    /**
     * Groups up to 32 ints into twelve buckets keyed 0 to 11, in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByHash12(int[] values) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3564593;
        int hashA = reversed ^ 0x366431;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v = values[i];
            finalValue += Integer.rotateRight(hashA, v & 0x1f);
            int current = this.state;
            hashB -= (hashA + current) * 73;
            int colpos = hashA - ((hashA >>> (current & 0x1f)) + (finalValue - hashA));
            int state2 = finalValue + colpos + (colpos ^ colpos);
            int distSqr = finalValue + state2;
            // distSqr * 115 + distSqr * 351 equals distSqr * 466 modulo 2^32.
            hashA = state2 + (distSqr * 115 + distSqr * 351);
            // Clearing the sign bit before % 12 keeps the key in 0 to 11.
            int bucket = ((Integer.rotateLeft(hashB, 5) + hashA ^ finalValue) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ hashA with the hashA of this step.
            list.add(v ^ hashA);
        }
        return buckets;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into one packed long, reading each row from first to
     * last and skipping null rows.
     */
    public long digestMatrix2(int[][] matrix) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3563788;
        int hashA = reversed ^ 0x36610c;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < length; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int innerLength = Math.min(row.length, 16);
                for (int j = 0; j < innerLength; j++) {
                    int val = matrix[i][j];
                    int cos = (Integer.reverseBytes(hashB) ^ hashA) - (hashA ^ hashB);
                    int scale = (hashB + cos) * 381;
                    int intensity = scale + (Integer.rotateRight(cos, scale & 0x1f) + (scale + val));
                    // branch is 0..3: 0 adds to finalValue, 3 changes cos, and 1 and 2 leave both
                    // as they are.
                    int branch = Integer.rotateLeft(intensity, cos & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1 && branch != 2) {
                            cos ^= Integer.bitCount(cos) ^ cos;
                        }
                    } else {
                        finalValue += (intensity + this.state) * 651;
                    }
                    // A fresh two-slot array is built for every cell.
                    int[] rotations = new int[2];
                    hashB = finalValue & 0x3a7 ^ (finalValue | val);
                    hashA = cos << (this.state & 0x1f);
                    rotations[0] = Integer.rotateLeft(finalValue, hashA & 0x1f);
                    rotations[1] = Integer.rotateRight(hashB, val & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        hashA = (finalValue + finalValue) * 515 + (rotations[k] + hashB) * 515;
                    }
                }
            }
        }
        // Upper half is rotateLeft(hashB, 11) ^ finalValue ^ hashA, lower half is hashB as
        // unsigned.
        return (long) (Integer.rotateLeft(hashB, 11) ^ finalValue ^ hashA) << 32 ^ hashB & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into one packed long, reading each row from its last
     * kept element back to its first.
     */
    public long digestMatrix3(int[][] matrix) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564363;
        int hashA = bitCount ^ 0x36634b;
        int length = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < length; i++) {
            int[] innerArr = matrix[i];
            if (innerArr != null) {
                int innerLength = Math.min(innerArr.length, 16);
                for (int j = 0; j < innerLength; j++) {
                    int val = matrix[i][innerLength - 1 - j];
                    hashA -= finalValue ^ finalValue ^ hashA * val;
                    for (int lap = 0; lap < 2; lap++) {
                        hashB ^= (Integer.reverse(hashA) ^ hashB) + (hashA + hashA);
                        // Shifts finalValue by its own low five bits; when those bits are 0, the
                        // shift is 0 and the XOR makes finalValue 0, so 32 becomes 0.
                        finalValue ^= finalValue >>> (finalValue & 0x1f);
                    }
                    for (int k = 0; k < 4; k++) {
                        // Runs four times; the first branch needs reverseBytes(hashA) ^ hashA to
                        // equal finalValue exactly.
                        if ((Integer.reverseBytes(hashA) ^ hashA) == finalValue) {
                            hashB ^= (this.state + hashB) * 87;
                        } else {
                            hashB -= Integer.rotateRight(finalValue, hashA & 0x1f) ^ this.state + finalValue;
                        }
                    }
                    int decr = Integer.rotateRight(hashB, hashB & 0x1f) - (Integer.highestOneBit(finalValue) ^ finalValue);
                    finalValue ^= finalValue ^ decr;
                    hashB = decr ^ ((val | hashA) ^ hashA & 0x78) + (this.state ^ decr);
                }
            }
        }
        // Upper half is rotateLeft(hashB, 29) ^ finalValue ^ hashA, lower half is hashB as
        // unsigned.
        return (long) (Integer.rotateLeft(hashB, 29) ^ finalValue ^ hashA) << 32 ^ hashB & 0xffffffffL;
    }

    /**
     * Gcd-based digest of two ints with state, in the same shape as pairDigest.
     */
    public long pairDigest2(int a0, int b0) {
        int finalValue = a0 ^ b0 ^ state;
        int hashA = Integer.reverseBytes(finalValue) ^ 0x366160;
        // Parses as finalValue ^ (state + finalValue), since + binds before ^.
        int spread = finalValue ^ state + finalValue;
        int mixed = hashA ^ spread;
        int hashB = 3563872 + ((hashA | hashA) ^ hashA & 0x1f4) + spread;
        // Runs four times; each pass changes hashB and then spread, which the next pass reads.
        for (int jp = 4; jp > 0; jp--) {
            hashB -= Integer.rotateLeft(mixed, mixed & 0x1f) ^ spread + spread;
            spread += (state | hashB) ^ hashB & 0x1f0;
        }
        // a1 and den are each at least 1, so the loop starts with a nonzero divisor.
        long a1 = Math.abs((long) a0) + (spread & 0xff) + 1L;
        long den = Math.abs((long) b0) + (hashB & 0xff) + 1L;
        // Euclid's algorithm
        while (den != 0L) {
            // Trace with a1 10 and den 4: the pair goes (4, 2), then (2, 0), so a1 ends as 2.
            final long temp = a1;
            a1 = den;
            den = temp % den;
        }
        return a1 ^ (spread ^ Integer.rotateLeft(hashB, 9) ^ mixed);
    }

    /**
     * Splits the first 64 chars into tokens, cutting when bits 1 and 2 of the mix are both 0.
     */
    public List<String> splitByMask3(String input) {
        int finalValue = this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3563987;
        int hashA = reversed ^ 0x3661d3;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(i);
            // Parses as (finalValue + finalValue) * 719 - (finalValue << (cx & 0x1f)).
            hashA ^= (finalValue + finalValue) * 719 - (finalValue << (cx & 0x1f));
            finalValue = finalValue + ((finalValue | hashA) ^ finalValue & 0x1de ^ this.state * hashB)
                    ^ Integer.rotateRight(hashB, hashB & 0x1f);
            int branch = hashA - hashA & 3;
            switch (branch) {
                case 0:
                    finalValue = (this.state | hashB) ^ hashB & 0x261;
                    break;
                case 1:
                    hashB ^= finalValue + hashA;
                    break;
                default:
                    finalValue += ((hashB | hashA) ^ hashB & 0x188) + (hashB + cx);
                    break;
            }
            sb.append(cx);
            // & 6 tests bits 1 and 2: mixes 0, 1, 8 and 9 cut, while 2 and 4 do not.
            if (((Integer.rotateLeft(hashB, 16) - hashA ^ finalValue) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail, so joining the tokens gives back the first min(length, 64) chars.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Copies every entry with a key of prefix + key text + a hex mix suffix, using a different mix
     * from prefixKeys2.
     */
    public Map<String, String> prefixKeys3(Map<String, String> data, String prefix) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564632;
        int hashA = bitCount ^ 0x366458;
        Map<String, String> res = new LinkedHashMap<>();
        if (data == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> set : data.entrySet()) {
            String key = String.valueOf(set.getKey());
            int hash = key.hashCode();
            // The first branch needs finalValue + hashA to equal 26 exactly after int wraparound.
            if (finalValue + hashA == 26) {
                hashA = (this.state | hashB) ^ hashB & 0x3e5;
                finalValue += Integer.rotateLeft(hashA, hash & 0x1f) - (hashA + hash) * 279;
            } else {
                hashB += Integer.bitCount(finalValue) ^ finalValue ^ hashB * hashB;
            }
            hashA += finalValue + hashB + ((hashA | hash) ^ hashA & 0x179);
            int mixed = hashB + (hash ^ finalValue ^ Integer.rotateRight(finalValue, finalValue & 0x1f));
            // Multiplies finalValue by 1407 modulo 2^32, since f + 2f * 703 = 1407f.
            finalValue += (finalValue + finalValue) * 703;
            hashB = mixed + (Integer.reverse(mixed) ^ finalValue ^ finalValue + mixed);
            // Suffix is unsigned lowercase hex of 1 to 8 digits; matching composed keys keep only
            // the later value.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hashB, 20) ^ finalValue ^ hashA),
                    String.valueOf(set.getValue()));
        }
        return res;
    }

    /**
     * Digests up to 32 longs, read first to last, into one packed long.
     */
    public long digestLongs(long[] values) {
        int finalValue = this.state;
        int reversed = Integer.reverse(finalValue);
        int hashB = 3563828;
        int hashA = reversed ^ 0x366134;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Same fold as mixLongs: the high word is XORed into the low word before the cast.
            int folded = (int) (value ^ value >>> 32);
            int mixed = hashA - (hashA * folded ^ (this.state + hashB) * 661);
            int rotated = mixed ^ (Integer.rotateRight(mixed, hashB & 0x1f) ^ hashB * hashB);
            int spread = hashB + (Integer.reverse(folded) ^ hashB);
            int shift = spread & 0x1f;
            hashA = rotated - (Integer.rotateLeft(spread, shift) ^ (rotated + rotated) * 361);
            int sum = spread + Integer.rotateRight(hashA, shift);
            hashB = sum - (sum - sum);
        }
        // finalValue is not reassigned in the loop, so the upper half is (rotateLeft(hashB, 28) -
        // hashA) XOR state; the lower half is hashB as unsigned.
        return (long) (Integer.rotateLeft(hashB, 28) - hashA ^ finalValue) << 32 ^ hashB & 0xffffffffL;
    }

    /**
     * Encodes the first 64 chars, read first to last, as printable chars from ' ' to '_'.
     */
    public String encodeText3(String input) {
        int finalValue = this.state;
        int bitCount = Integer.bitCount(finalValue);
        int hashB = 3564370;
        int hashA = bitCount ^ 0x366352;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char cx = input.charAt(i);
            for (int k = 0; k < 2; k++) {
                int zero = hashB - hashB;
                finalValue = zero ^ (Integer.reverse(hashB) ^ zero) + (Integer.bitCount(hashA) ^ hashA);
            }
            int[] parts = new int[2];
            int current = this.state;
            // Parses as hashB + ((hashB * cx) ^ (hashA >> (current & 0x1f))).
            int mixed = hashB + (hashB * cx ^ hashA >> (current & 0x1f));
            int high = Integer.highestOneBit(current) ^ mixed;
            int stateNow = this.state;
            hashA += high + (finalValue ^ stateNow);
            int spread = mixed + ((finalValue | stateNow) ^ finalValue & 0xe5);
            parts[0] = (spread + finalValue) * 873;
            parts[1] = Integer.reverseBytes(stateNow) ^ spread;
            for (int k = 0; k < 2; k++) {
                hashA -= parts[k] + hashA;
            }
            finalValue -= finalValue;
            hashB = spread - (hashA - cx + (Integer.highestOneBit(this.state) ^ spread));
            // Masking with 0x3f and adding 32 keeps each output char in ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(hashB, 5) + hashA ^ finalValue) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies every entry with a key of prefix + key text + a hex mix suffix; unlike prefixKeys2
     * and prefixKeys3, the suffix never reads the key's text or hash.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int finalValue = this.state;
        int hashB = Integer.reverse(finalValue) ^ 0x366405;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // hashB ^ (hashB ^ x) equals x, so mixed is finalValue ^ (hashB >> (finalValue &
            // 0x1f)).
            int mixed = hashB ^ (hashB ^ finalValue ^ hashB >> (finalValue & 0x1f));
            finalValue ^= (finalValue + mixed) * 769;
            int spread = mixed ^ ((mixed | 0x366405) ^ mixed & 0xa);
            hashB = spread + (Integer.reverse(finalValue) ^ spread);
            int loops = 3;
            // Runs three times; finalValue drops by state * 3564549 each pass, with int
            // wraparound.
            do {
                finalValue -= this.state * 3564549;
                hashB += (Integer.reverseBytes(3564549) ^ finalValue) - (this.state + finalValue) * 421;
            } while (--loops > 0);
            // Because the suffix depends only on the entry's position and state, two maps with the
            // same size give the same suffix sequence; matching composed keys keep the later
            // value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(3564549, 13) + hashB ^ finalValue),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Gcd-based digest of two ints with state; x also feeds seed2, x2 and the first gcd operand.
     */
    public long pairDigest3(int x, int y) {
        int finalValue = x ^ y ^ this.state;
        int reversed = Integer.reverseBytes(finalValue);
        int hashB = 3563995;
        int hashA = reversed ^ 0x3661db;
        // Runs four times; each pass rotates finalValue by bits of hashB and hashB by bits of
        // finalValue.
        for (int i = 0; i < 4; i++) {
            hashB ^= Integer.rotateLeft(finalValue, hashB & 0x1f) ^ Integer.rotateLeft(hashB, finalValue & 0x1f);
        }
        int y1 = hashB - Integer.rotateRight(hashA, this.state & 0x1f);
        int mixed = finalValue ^ (hashA ^ finalValue);
        int current = this.state;
        int seed2 = mixed ^ hashA * current + (mixed ^ x);
        // Compares (y1 ^ hashA) with hashA as signed ints; the first branch rebuilds seed2, the
        // second changes hashA instead.
        if ((y1 ^ hashA) <= hashA) {
            int decr = hashA - current;
            seed2 = decr - (hashA + decr);
        } else {
            hashA += hashA << (hashA & 0x1f);
        }
        int x2 = y1 + (Integer.rotateLeft(y1, y1 & 0x1f) - (y1 + x) * 857);
        int q = seed2 + (x2 + x2) * 125;
        // a and b are each at least 1, so the loop starts with a nonzero divisor.
        long a = Math.abs((long) x) + (q & 0xff) + 1L;
        long b = Math.abs((long) y) + (x2 & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            // Trace with a 21 and b 14: the pair goes (14, 7), then (7, 0), so a ends as 7.
            final long temp = a;
            a = b;
            b = temp % b;
        }
        // The int term is sign-extended before the XOR, so a negative term sets all upper 32 bits
        // of the result.
        return a ^ (q ^ Integer.rotateLeft(x2, 8) ^ hashA);
    }

    /**
     * Gcd-based digest of two ints with state, in the same shape as pairDigest3.
     */
    public long pairDigest4(int x, int y) {
        int finalValue = x ^ y ^ state;
        int hashA = Integer.reverseBytes(finalValue) ^ 0x3662b5;
        // hashB starts from a rotation of a constant by the low five bits of state, so it is
        // independent of x and y.
        int hashB = 0x3662b5 ^ Integer.rotateRight(3564213, state & 0x1f);
        int y1 = hashA - ((hashA + x) * 801 - (hashA << (finalValue & 0x1f)));
        for (int i = 0; i < 4; i++) {
            // Runs four times; >>> binds before ^, so this XORs hashB * finalValue and hashB >>>
            // (state & 0x1f) into hashB.
            hashB ^= hashB * finalValue ^ hashB >>> (state & 0x1f);
            y1 ^= finalValue ^ finalValue;
        }
        int x1 = hashB - (hashB + y1) * 883;
        int mixed = (y1 | finalValue) ^ finalValue & 0x3c;
        // seed and seed1 are each at least 1, so the loop starts with a nonzero divisor.
        long seed = Math.abs((long) x) + (finalValue & 0xff) + 1L;
        long seed1 = Math.abs((long) y) + (x1 & 0xff) + 1L;
        // Euclid's algorithm
        while (seed1 != 0L) {
            // Trace with seed 8 and seed1 12: the pair goes (12, 8), then (8, 4), then (4, 0), so
            // seed ends as 4.
            final long temp = seed;
            seed = seed1;
            seed1 = temp % seed1;
        }
        // The result is the gcd XOR finalValue ^ rotateLeft(x1, 28) ^ mixed, widened to long with
        // sign extension.
        return seed ^ (finalValue ^ Integer.rotateLeft(x1, 28) ^ mixed);
    }
}
