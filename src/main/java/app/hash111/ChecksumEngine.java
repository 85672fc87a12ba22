/*
 * Turns ints, arrays, strings and int matrices into deterministic keyed outputs: scaled doubles,
 * sorted derived ints, string pieces, bucket tallies, grouped maps, counted names, and 32- or
 * 64-bit hashes. Most methods start a few local int states from the seed field and fixed
 * constants, walk their capped input once, and fold each element into those states. Each output
 * value is then read off the states. No method writes an instance field, so calls are independent
 * and can run in any order. A result depends on the seed, the arguments and, in mixIntViaHelper,
 * an external mixer.
 */
package app.hash111;

import app.hash13.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic keyed mixing routines over ints, arrays and strings.
 * Inputs are capped: 32 array elements, 64 characters, 16x16 matrix cells.
 */
public final class ChecksumEngine {
    /**
     * Public and mutable. The methods read it on every call, several of them again for each
     * element, so assigning a new value feeds into all later results for the same input.
     */
    public int seed = 791354;
    public final long key;

    /**
     * Sets key to a fixed value. Seed keeps its field initializer, so every new instance starts
     * with the same seed and key.
     */
    public ChecksumEngine() {
        key = 633370114L;
    }

    /**
     * Returns a new array of the first 32 values, fewer if shorter and empty for null. Each value
     * is multiplied by a factor from 1 to 128 and divided by one plus the absolute value of the
     * running localKeyC. The state carries from element to element, so one output depends on every
     * earlier element too. The element's own bits steer the state only through the branch test
     * below.
     */
    public double[] scaleDoubles(double[] values) {
        int localKeyA = seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370663;
        int localKeyC = bitCount ^ 0x25c07827;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // The cast keeps the low 32 bits of the IEEE representation. For 1.0, whose bits are
            // 0x3FF0000000000000, that is 0, and so it is for 2.0 and other doubles with short
            // mantissas.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = localKeyB - (((localKeyA | localKeyC) ^ localKeyA & 0x286) + (localKeyC + localKeyA) * 805);
            int noise;
            // mixed ^ mixed is zero, so the first branch runs when the low word, read as a signed
            // int, is non-negative. The 0 from 1.0 takes it; a low word with its top bit set takes
            // the else branch.
            if ((mixed ^ mixed) <= bits) {
                localKeyC -= Integer.lowestOneBit(mixed) ^ localKeyC;
                noise = Integer.lowestOneBit(localKeyA) ^ localKeyC;
            } else {
                noise = mixed * localKeyA ^ (localKeyA + localKeyA) * 819;
            }
            localKeyB = mixed ^ noise;
            int salt = localKeyA - (seed + localKeyC) * 605;
            // Masking with 3 gives 0 to 3. Values 2 and 3 share the inner else branch, 1 sets
            // localKeyB to zero through C ^ C, and 0 reworks only the local salt.
            int pick = (localKeyC + localKeyB) * 549 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    localKeyC += localKeyC ^ salt;
                } else {
                    localKeyB = localKeyC ^ localKeyC;
                }
            } else {
                salt ^= localKeyB + salt ^ (localKeyC + localKeyC) * 387;
            }
            // The shift distance is salt's low five bits, 0 to 31, which is the whole range Java
            // uses for an int shift.
            localKeyC -= localKeyB << (salt & 0x1f);
            localKeyA = Integer.reverse(salt) ^ localKeyB;
            // The low seven bits of the final mix give 0 to 127, and adding 1.0 makes a factor of
            // 1 to 128, so the multiplier is never zero. localKeyC is widened to double before
            // Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 rather than staying negative,
            // and the divisor is at least 1. With C = 0 and low bits 0, the input comes back
            // unchanged. NaN stays NaN, and infinities keep their sign.
            out[index] = values[index] * (((Integer.rotateLeft(localKeyB, 24) ^ localKeyA ^ localKeyC) & 0x7f) + 1.0) / (Math.abs((double) localKeyC) + 1.0);
        }
        return out;
    }

    /**
     * Builds one derived int per input element, at most 32, from the running state. It then sorts
     * those derived values, not the inputs, ascending, or descending when the flag is set. An
     * input element reaches the state through the branch test, the rotation distance and the
     * reversed-bits term. The result is a new array, and data itself is only read.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370790;
        int localKeyC = reverse ^ 0x25c078a6;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = data[index];
            int mixed;
            // By precedence this is (localKeyC | value) ^ (localKeyC & 0x2e0). Any signed result
            // below 17, negatives included, takes the rotate branch.
            if (((localKeyC | value) ^ localKeyC & 0x2e0) < 17) {
                localKeyC += Integer.rotateLeft(localKeyC, localKeyB & 0x1f) + ((localKeyA | localKeyA) ^ localKeyA & 0x99);
                mixed = localKeyB + (Integer.rotateRight(localKeyB, localKeyC & 0x1f) ^ (localKeyB + localKeyA) * 935);
            } else {
                mixed = localKeyB - ((Integer.reverse(value) ^ localKeyB) + seed * localKeyA);
            }
            int folded = localKeyC ^ (mixed ^ Integer.rotateLeft(localKeyA, value & 0x1f) ^ Integer.lowestOneBit(localKeyC));
            int seedCopy = seed;
            localKeyB = (localKeyA + seedCopy) * 389;
            int step = folded ^ (localKeyB ^ localKeyA) - (folded + localKeyB);
            localKeyC = step - ((seedCopy + step) * 171 ^ step * step);
            // Only the three states feed the stored value; the input element reaches it solely
            // through them.
            out[index] = Integer.rotateLeft(localKeyB, 17) ^ localKeyA ^ localKeyC;
        }

        // insertion sort
        for (int outer = 1; outer < count; outer++) {
            // Insertion sort: the slots before outer are already ordered. The strict comparison
            // stops at an equal value, so ties keep their relative order. Ascending trace on [3,
            // 1, 2]: outer 1 shifts 3 right, giving [1, 3, 2], and outer 2 shifts 3 again, giving
            // [1, 2, 3]. The work is quadratic, but count is at most 32.
            int current = out[outer];
            int inner;
            for (inner = outer - 1; inner >= 0 && (descending ? out[inner] < current : out[inner] > current); inner--) {
                out[inner + 1] = out[inner];
            }
            // The inner loop stops one slot left of the insertion point, at -1 when current
            // belongs at the front, so the increment yields the index to write.
            inner++;
            out[inner] = current;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, reading from the last of
     * them backwards. The pieces joined give that prefix reversed; for "abc" they join to "cba",
     * with no character dropped or repeated. A piece closes after a character when bits 0 and 2 of
     * the final mix are both clear. Leftover characters form the last piece, and null or empty
     * text gives an empty list.
     */
    public List<String> splitToList(String text) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370672;
        int localKeyC = reverse ^ 0x25c07830;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Positions count back from the end of the capped prefix, not of the whole text. For a
            // 100-character string the first character read is at index 63.
            char ch = text.charAt(len - 1 - index);
            int step = localKeyC - (Integer.highestOneBit(localKeyC) ^ localKeyB);
            int mixed = localKeyB ^ (localKeyB + step) * 501 + ((localKeyA | step) ^ localKeyA & 0x23);
            localKeyC = step ^ (step + ch) * 169 - (mixed + localKeyA);
            // Subtraction binds tighter than ^, and (C | C) is C, so this leaves localKeyC with
            // the bits of 0xca cleared. For example, C = 0xff gives 0xff ^ 0xca = 0x35.
            localKeyB = mixed - mixed ^ ((localKeyC | localKeyC) ^ localKeyC & 0xca);
            int seedCopy = seed;
            if (localKeyB + seedCopy > localKeyA) {
                localKeyC += (localKeyB ^ ch) + (localKeyB >>> (seedCopy & 0x1f));
            } else {
                localKeyB = ((localKeyA | localKeyB) ^ localKeyA & 0x2b1) - (localKeyB + seedCopy) * 819;
            }
            current.append(ch);
            // Mask 5 tests bits 0 and 2 together; a cut needs both to be zero.
            if (((Integer.rotateLeft(localKeyB, 12) ^ localKeyA ^ localKeyC) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 13 buckets. Each character adds 1
     * to 4, taken from localKeyC's low two bits, to one bucket chosen by the mixed state. The
     * counts therefore sum to between len and 4 × len, for example 10 to 40 for a ten-character
     * string. Null or empty text returns 13 zeros.
     */
    public int[] bucketCounts13(String text) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370607;
        int localKeyC = reverse ^ 0x25c077ef;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            // The short branch needs localKeyC to be exactly 27; every other value takes the
            // shift-and-rotate form.
            int bump = localKeyC + 1 == 28 ? localKeyC - (localKeyB + localKeyA) : localKeyC + ((localKeyC << (seed & 0x1f)) + Integer.rotateRight(localKeyA, localKeyB & 0x1f));
            int shift = ch & 0x1f;
            int mixed = bump ^ Integer.rotateRight(localKeyA, shift);
            int round = 2;
            // Two passes. localKeyB and mixed change inside, so the second pass can take the other
            // branch.
            while (round > 0) {
                round--;
                if (Integer.rotateRight(mixed, mixed & 0x1f) > localKeyA) {
                    localKeyB -= localKeyB >>> (seed & 0x1f) ^ mixed >> shift;
                } else {
                    mixed ^= (localKeyA + mixed) * 945;
                }
            }
            int step = Integer.rotateLeft(localKeyB, localKeyB & 0x1f) ^ localKeyB - seed;
            localKeyB = localKeyB - (step + localKeyA - (localKeyB >> (localKeyA & 0x1f))) ^ ((step | step) ^ step & 0x75);
            localKeyC = step + (localKeyB + step ^ localKeyA - step);
            // Clearing the sign bit before % 13 keeps the index in 0..12. A raw -5 becomes
            // 0x7FFFFFFB = 2147483643, which leaves remainder 6. Unmasked, -5 % 13 is -5 and would
            // throw ArrayIndexOutOfBoundsException.
            counts[((Integer.rotateLeft(localKeyB, 5) ^ localKeyA ^ localKeyC) & 0x7fffffff) % 13] += (localKeyC & 3) + 1;
        }
        return counts;
    }

    /**
     * Like splitToList, this reads the capped prefix backwards and returns non-empty pieces that
     * join to that prefix reversed. Here a cut needs only bit 2 of the final mix to be clear, and
     * the pieces come back as an array sized to their count.
     */
    public String[] splitToArray(String text) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370460;
        int localKeyC = reverseBytes ^ 0x25c0775c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            int round = 2;
            while (round > 0) {
                round--;
                // By precedence this is (localKeyA << round) >= 6, with round 1 on the first pass
                // and 0 on the second. localKeyA is not changed inside this loop, so the two tests
                // differ only by the shift.
                if (localKeyA << (round & 0x1f) >= 6) {
                    localKeyB = ((seed | localKeyA) ^ localKeyA & 0x7b) + localKeyA * localKeyA;
                } else {
                    localKeyB -= localKeyB * localKeyA;
                }
            }
            localKeyC -= localKeyB ^ localKeyC;
            int seedCopy = seed;
            // pick comes from localKeyA and the seed. Values 1 and 3 fold in the character, 2
            // rebuilds localKeyA from the other states, and 0 copies localKeyA into localKeyB
            // through the xor pair below.
            int pick = (localKeyA ^ seedCopy) & 3;
            int delta;
            if (pick != 0) {
                if (pick == 1) {
                    localKeyA ^= (localKeyC + ch) * 349;
                } else if (pick == 2) {
                    localKeyA = ((localKeyB | seedCopy) ^ localKeyB & 0x2ff) - (localKeyC ^ localKeyB);
                } else if (pick == 3) {
                    localKeyC -= (localKeyB | ch) ^ localKeyB & 0xbd;
                } else {
                    delta = localKeyB ^ ch;
                    localKeyB ^= delta;
                }
            } else {
                // B ^ (A ^ B) is A, so these two lines set localKeyB equal to localKeyA.
                delta = localKeyA ^ localKeyB;
                localKeyB ^= delta;
            }
            // Under wrapping arithmetic B - (seed + B) is simply the negated seed, so the next
            // line's result depends on localKeyB only through localKeyC.
            int step = localKeyB - (seedCopy + localKeyB);
            localKeyB = step + (localKeyC + step) * 385;
            current.append(ch);
            // Subtraction binds tighter than ^, and mask 4 tests bit 2 alone.
            if (((Integer.rotateLeft(localKeyB, 31) - localKeyC ^ localKeyA) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets up to 32 values under keys 0..6 chosen by the running state. Each bucket's list
     * holds value ^ localKeyC, not the raw value. The LinkedHashMap keeps keys in the order each
     * bucket was first used, and only buckets that received a value appear. Null or empty data
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] data) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370947;
        int localKeyC = reverse ^ 0x25c07943;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int step = localKeyC ^ (seed ^ localKeyC) - Integer.rotateLeft(localKeyA, localKeyB & 0x1f);
            int seedCopy = seed;
            int mixed = step - ((localKeyB ^ seedCopy) - (step + step) * 165);
            int folded = mixed - (((mixed | value) ^ mixed & 0x335) - (seedCopy + localKeyB)) + (localKeyA + localKeyB - localKeyB * localKeyA);
            // The element reaches localKeyC twice: through folded, where it is ORed in, and as the
            // rotation distance on localKeyA.
            localKeyC = ((folded ^ (Integer.lowestOneBit(folded) ^ localKeyA) + folded) + seed) * 831 + Integer.rotateRight(localKeyA, value & 0x1f);
            localKeyB = localKeyA - seed;
            // The sign bit is cleared before % 7 so the key stays in 0..6. For example, a raw -1
            // becomes 2147483647, and 2147483647 % 7 gives 1.
            int bucket = ((Integer.rotateLeft(localKeyB, 24) + localKeyC ^ localKeyA) & 0x7fffffff) % 7;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Within a bucket, entries keep input order; xoring with this step's localKeyC makes
            // each stored value depend on the whole prefix read so far.
            bucketList.add(Integer.valueOf(value ^ localKeyC));
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read front to back, into non-empty pieces that join back to
     * that prefix in order. A cut follows a character when bits 0 and 2 of the final mix are both
     * clear. Null or empty text yields an empty array.
     */
    public String[] splitByMask(String text) {
        int localKeyA = seed;
        int localKeyB = 0x25c07949 ^ Integer.bitCount(localKeyA);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int round = 3;
            int sum;
            // Runs three times with round 3, 2, 1. sum is recomputed each pass, so after the loop
            // it holds the value from the round-1 pass.
            do {
                sum = localKeyA + localKeyB;
                localKeyB += (Integer.reverseBytes(round) ^ localKeyB) + (localKeyB + sum);
            } while (--round > 0);
            // Built from the last sum, so all three rounds feed the state that decides the cut.
            int step = sum - localKeyA * sum;
            localKeyB += step * localKeyA;
            int mixed = step + ((step << (localKeyB & 0x1f)) - (seed + step));
            current.append(ch);
            if (((Integer.rotateLeft(mixed, 4) + localKeyB ^ localKeyA) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with the seed through a fixed chain of steps and one four-way choice. The
     * while loop runs exactly once, and the work does not depend on the value.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int localKeyB = 633370773;
        int localKeyC = reverse ^ 0x25c07895;
        int acc = mixed + ((633370773 + localKeyC) * 41 + ((localKeyC | value) ^ localKeyC & 0x1a5));
        int round = 1;
        while (round > 0) {
            round--;
            acc ^= (localKeyB + localKeyB) * 259 ^ localKeyB - seed;
            int shift = localKeyC & 0x1f;
            localKeyB = (acc >> shift) - Integer.rotateLeft(acc, shift);
        }
        int seedCopy = seed;
        int folded = acc - ((localKeyC | seedCopy) ^ localKeyC & 0x3c1) + ((seedCopy | localKeyC) ^ localKeyC & 0x268 ^ localKeyB - localKeyB);
        // Addition binds tighter than &, so this is (folded + value) & 3, a branch index from 0 to
        // 3. Each of the four branches changes either localKeyB or localKeyC.
        int pick = folded + value & 3;
        if (pick != 0) {
            int delta;
            if (pick != 1) {
                if (pick == 2) {
                    localKeyC += (folded | value) ^ folded & 0x193;
                } else {
                    delta = Integer.rotateRight(localKeyC, value & 0x1f) - folded * value;
                    localKeyB += delta;
                }
            } else {
                delta = (localKeyC + folded) * 989;
                localKeyB += delta;
            }
        } else {
            localKeyC ^= Integer.reverseBytes(localKeyC) ^ folded;
        }
        // Built from localKeyC after the branch and from value twice, so both the choice made and
        // the raw input reach the result.
        int tail = localKeyC - value - (value ^ localKeyC);
        return Integer.rotateLeft(localKeyB, 21) ^ folded ^ tail;
    }

    /**
     * Folds the value with the seed: three multiply-add rounds on mixed, then two passes updating
     * shifted and product. Value enters at the start and again in the final sum, and no loop count
     * depends on it.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int salt = Integer.reverseBytes(mixed) ^ 0x25c07871;
        int round = 3;
        while (round > 0) {
            round--;
            // salt does not change in this loop, so the three rounds apply the same affine step to
            // mixed.
            mixed = (mixed + salt) * 665 - (seed + 633370737);
        }
        // The shift is arithmetic, so a negative mixed stays negative. The shift distance comes
        // from the seed alone.
        int shifted = mixed >> (seed & 0x1f) ^ 0x25c07871;
        int product = mixed * shifted;
        int folded = (mixed << (shifted & 0x1f)) - mixed * product;
        for (int pass = 0; pass < 2; pass++) {
            shifted -= (folded | shifted) ^ folded & 0x21a;
            product += Integer.rotateRight(product, seed & 0x1f);
        }
        // Addition binds tighter than ^, so the result is (rotation + (product + (value ^
        // product))) ^ folded.
        return Integer.rotateLeft(shifted, 28) + (product + (value ^ product)) ^ folded;
    }

    /**
     * Maps up to 32 bytes to a new array of the same length, empty for null. The state starts from
     * tweak ^ seed, so the same bytes under different tweaks go through different states. Each
     * output byte is the low eight bits of a three-state mix, and each depends on all earlier
     * bytes.
     */
    public byte[] transformBytes(byte[] data, int tweak) {
        int localKeyA = tweak ^ seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370650;
        int localKeyC = bitCount ^ 0x25c0781a;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            int mixed = localKeyA * current ^ localKeyB * localKeyB;
            // Bytes are signed, so current & 0x1f first sign-extends. For example, (byte) -1
            // becomes 0xFFFFFFFF, and masking gives a rotation of 31.
            localKeyC = Integer.rotateRight(localKeyC, current & 0x1f) ^ ((seed | mixed) ^ mixed & 0x2fa);
            int round = 1;
            while (round > 0) {
                round--;
                if ((seed + localKeyC) * 821 < localKeyC) {
                    localKeyB ^= localKeyC ^ localKeyB;
                } else {
                    localKeyC -= (localKeyB + localKeyB) * 901 - (localKeyB + localKeyC) * 13;
                }
            }
            int seedCopy = seed;
            localKeyB -= (current + localKeyC) * 327;
            localKeyA = (mixed ^ (localKeyC ^ seedCopy)) + Integer.rotateLeft(localKeyB, seedCopy & 0x1f);
            // The cast keeps only the low eight bits, so a mix of 0x1234 is stored as 0x34.
            out[index] = (byte) (Integer.rotateLeft(localKeyB, 10) ^ localKeyA ^ localKeyC);
        }
        return out;
    }

    /**
     * Folds two ints into one with a fixed four-round loop. second enters only through mixed,
     * while first also appears on its own in acc, left and pivot.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x25c07849;
        int acc = 633370697 - (salt ^ ((0x25c07849 | salt) ^ 0x48) - (Integer.reverseBytes(first) ^ mixed)) * mixed;
        int left = acc + (Integer.bitCount(first) ^ acc);
        int right = left + mixed;
        int pivot = mixed + ((left | first) ^ left & 0x81);
        int round = 4;
        do {
            // The test compares twice right with pivot. left changes on the taken branch and right
            // on the other, so which branch runs can change between rounds.
            if (right + right != pivot) {
                left ^= (pivot + first) * 323 ^ left - pivot;
            } else {
                right -= (pivot | left) ^ pivot & 0x17;
            }
        } while (--round > 0);
        // ^ binds looser than the rotation, so this is rotateLeft(left, 23) xored with pivot and
        // right.
        return Integer.rotateLeft(left, 23) ^ pivot ^ right;
    }

    /**
     * Counts up to 32 strings under derived names. Each name is the trimmed string, with null
     * taken as empty, followed by a hex suffix from 0 to 1f drawn from the running state. The same
     * string at different positions can get different suffixes and so be counted under several
     * names. The LinkedHashMap keeps names in first-seen order, and the counts sum to the number
     * of strings read.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370217;
        int localKeyC = reverseBytes ^ 0x25c07669;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = values[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                // "".hashCode() is 0 and null is given 0 here, and both produce an empty base
                // name, so null and "" are processed identically.
                hash = s.hashCode();
            }
            int mixed;
            // The else branch sets mixed to zero through C ^ C, so the string hash only reaches
            // this step when the rotated localKeyA is negative.
            if (Integer.rotateLeft(localKeyA, seed & 0x1f) < 0) {
                mixed = localKeyA + (localKeyB + hash) * 857;
            } else {
                mixed = localKeyC ^ localKeyC;
            }
            int step = mixed + (mixed ^ localKeyC);
            localKeyC -= Integer.rotateRight(localKeyB, step & 0x1f) - localKeyB * localKeyC;
            localKeyB -= step - seed;
            localKeyA = step + ((Integer.highestOneBit(hash) ^ localKeyB) + (seed + localKeyB));
            String raw = values[index];
            // toHexString gives one digit for 0 to 15 and two for 16 to 31. For example, " ab "
            // with suffix 26 becomes "ab1a".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(localKeyB, 15) + localKeyC ^ localKeyA) & 0x1f);
            Integer previous = out.get(name);
            int total = 1;
            if (previous != null) {
                // A name already present is bumped by one; a new name starts at 1.
                total = 1 + previous.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 when
     * none matches or data is null or empty. The loop never stops early because every element also
     * advances the state. target seeds localKeyA and is the comparison value.
     */
    public int indexOfMatch(int[] data, int target) {
        int localKeyA = seed ^ target;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370856;
        int localKeyC = bitCount ^ 0x25c078e8;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int round = 3;
            do {
                localKeyB = localKeyB ^ (localKeyC + localKeyB) * 491 ^ (Integer.highestOneBit(seed) ^ localKeyC);
            } while (--round > 0);
            int mixed = localKeyB ^ ((localKeyA + localKeyB) * 699 ^ localKeyA * localKeyB);
            int pick = 3 & localKeyA * localKeyC;
            // Only picks 2 and 3 take this branch, and it is the only place the element value
            // enters the state.
            if (pick != 0 && pick != 1) {
                localKeyA ^= (localKeyC | mixed) ^ mixed & 7 ^ (value + localKeyC) * 77;
            }
            int doubled = (mixed + mixed) * 719;
            int seedCopy = seed;
            localKeyC = doubled - (localKeyA ^ seedCopy);
            int folded = mixed ^ (mixed * localKeyC ^ (mixed ^ seedCopy)) ^ (localKeyA ^ seedCopy);
            localKeyB = folded + ((localKeyC >>> (seedCopy & 0x1f)) - (seedCopy + folded) * 823);
            // The state is compared after this element's update. A later match overwrites result,
            // which is why the last match wins.
            if ((Integer.rotateLeft(localKeyB, 21) + localKeyC ^ localKeyA) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Hashes up to 32 longs into one long, reading from the last of them backwards. Null or empty
     * input returns the hash of the starting states alone.
     */
    public long hashLongs(long[] data) {
        int localKeyA = seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370149;
        int localKeyC = bitCount ^ 0x25c07625;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        for (; index < count; index++) {
            long current = data[count - 1 - index];
            // Folds a long to an int by xoring its high and low halves. For example,
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (current ^ current >>> 32);
            localKeyA = (localKeyA ^ localKeyC) - (localKeyB - localKeyB);
            localKeyC = localKeyA + localKeyB;
            int round = 3;
            do {
                if (Integer.rotateRight(localKeyB, seed & 0x1f) <= 17) {
                    localKeyC += Integer.rotateRight(localKeyA, localKeyC & 0x1f) + localKeyB * folded;
                } else {
                    localKeyB -= (localKeyB + localKeyA) * 789 ^ localKeyC - round;
                }
            } while (--round > 0);
        }
        // Shifts bind tighter than ^ and & tighter than ^, so the high word is the mixed int and
        // localKeyB fills the low word. Masking with 0xffffffffL stops sign extension: B = -1
        // contributes 0x00000000FFFFFFFF and leaves the high half alone.
        return (long) (Integer.rotateLeft(localKeyB, 9) ^ localKeyA ^ localKeyC) << 32 ^ localKeyB & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under names built as in countStrings: trimmed text, or "" for null,
     * plus a hex suffix from 0 to 1f. Here the suffix comes from a two-state mix that includes the
     * string's hashCode. Names keep first-seen order, and the counts sum to the number of strings
     * read.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int localKeyA = seed;
        int localKeyB = Integer.reverseBytes(localKeyA) ^ 0x25c076f7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = values[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // The ternary picks one of two terms by comparing a scaled localKeyB with localKeyB
            // itself. That comparison is signed and wraps, so either branch can run for any sign.
            int mixed = localKeyB + ((localKeyB + 633370359) * 837 <= localKeyB ? localKeyB * 633370359 + Integer.rotateLeft(localKeyA, 23)
                    : seed * 633370359 - (localKeyB - localKeyA));
            int shift = hash & 0x1f;
            Integer.rotateRight(localKeyA, shift);
            for (int pass = 0; pass < 4; pass++) {
                localKeyA -= localKeyA - localKeyA;
            }
            localKeyA += localKeyA - seed - (mixed >>> shift);
            localKeyB = (mixed ^ (localKeyA ^ localKeyA)) - hash * 633370359;
            String raw = values[index];
            // Operand order matters: the fixed rotation minus localKeyB, then xor with localKeyA,
            // masked to 0..31.
            String name = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(633370359, 12) - localKeyB ^ localKeyA) & 0x1f);
            Integer previous = out.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Like sortInts: it derives one int per element, at most 32, from a running state the elements
     * steer, then sorts the derived values ascending, or descending when desc is set, into a new
     * array.
     */
    public int[] sortedCopy(int[] data, boolean desc) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370699;
        int localKeyC = reverseBytes ^ 0x25c0784b;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] arr = new int[count];
        for (; index < count; index++) {
            int value = data[index];
            localKeyB = localKeyB - (localKeyC - localKeyC) - (localKeyC - seed + (localKeyA + localKeyA));
            int mixed = localKeyA + (localKeyB + localKeyC);
            int next;
            if (Integer.rotateRight(localKeyB, localKeyC & 0x1f) >= localKeyC) {
                int shift = value & 0x1f;
                next = localKeyC - (Integer.rotateLeft(mixed, shift) ^ localKeyB << shift);
                mixed = localKeyB + value;
            } else {
                // C ^ C is zero, so this branch leaves next equal to localKeyC.
                next = localKeyC - (localKeyC ^ localKeyC);
            }
            // mixed - mixed cancels, so localKeyA becomes mixed plus mixed logically shifted right
            // by localKeyB's low five bits.
            localKeyA = mixed + (mixed - mixed + (mixed >>> (localKeyB & 0x1f)));
            localKeyC = next - ((localKeyB >>> (value & 0x1f)) + value * next);
            arr[index] = Integer.rotateLeft(localKeyB, 18) ^ localKeyA ^ localKeyC;
        }

        // insertion sort
        for (int outer = 1; outer < count; outer++) {
            // The same stable insertion sort as in sortInts. Equal values stay in order because
            // the comparison is strict.
            int cur = arr[outer];
            int j;
            for (j = outer - 1; j >= 0 && (desc ? arr[j] < cur : arr[j] > cur); j--) {
                arr[j + 1] = arr[j];
            }
            j++;
            arr[j] = cur;
        }
        return arr;
    }

    /**
     * Maps the first 64 characters, front to back, to a string of the same length, empty for null.
     * Each output character is six mixed bits plus 32, so it falls between ' ' (32) and '_' (95).
     * A character reaches the state only through its highest set bit. For example, 'a' (0x61) and
     * 'b' (0x62) both give 0x40, so at the same position after the same history they produce the
     * same output.
     */
    public String transformString(String text) {
        int localKeyA = seed;
        int localKeyB = 0x25c0787e ^ Integer.reverseBytes(localKeyA);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int mixed = (localKeyA | localKeyB) ^ localKeyA & 0x1be;
            localKeyB += Integer.lowestOneBit(seed) ^ mixed;
            // This is the only line that reads the character, and only its highest set bit.
            localKeyA = localKeyA ^ (localKeyA + localKeyB) * 569 + (Integer.highestOneBit(ch) ^ localKeyA) ^ (seed ^ mixed);
            for (int pass = 0; pass < 2; pass++) {
                // Two passes of the same self-multiplying step, so mixed is transformed twice
                // before the state update below.
                mixed ^= (mixed + mixed) * 127;
            }
            int round = 1;
            while (round > 0) {
                round--;
                localKeyA ^= (seed + mixed) * 595 ^ (Integer.highestOneBit(localKeyA) ^ mixed);
                localKeyB -= Integer.rotateLeft(localKeyB, mixed & 0x1f);
            }
            // printable characters from ' ' (32) upward
            out.append((char) (((Integer.rotateLeft(mixed, 8) ^ localKeyA ^ localKeyB) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes an int matrix of at most 16 rows and 16 cells per row into one long. Rows are read in
     * order, and each row's capped cells are read right to left. A null row is skipped without
     * touching the state, and jagged rows each use their own length. A null or empty matrix
     * returns the packed starting states.
     */
    public long generateLongs(int[][] data) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633371038;
        int localKeyC = reverseBytes ^ 0x25c0799e;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = data[row];
            // A null row is skipped; the row counter moves on, but no state changes.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reverse order runs over the capped width. For a 20-cell row the first cell
                    // read is index 15, not 19.
                    int cell = data[row][cols - 1 - col];
                    int mixed = localKeyA ^ (Integer.reverseBytes(localKeyC) ^ localKeyA);
                    int seedCopy = seed;
                    int step = mixed ^ (localKeyC + seedCopy) * 15 - ((localKeyB | localKeyC) ^ localKeyB & 0x85);
                    int left = localKeyB - ((seedCopy ^ step) + (localKeyC - localKeyB));
                    int right;
                    if (Integer.rotateLeft(left, localKeyC & 0x1f) > step) {
                        step -= localKeyC - seed ^ localKeyC - step;
                        left = Integer.lowestOneBit(step) ^ step;
                        right = Integer.reverseBytes(seed) ^ localKeyC;
                    } else {
                        right = (seed + localKeyC) * 191;
                    }
                    localKeyB = (left - right ^ step) - ((step | step) ^ step & 0x1ed);
                    int acc = step + (localKeyC * cell + Integer.rotateLeft(localKeyB, seed & 0x1f));
                    localKeyA = acc + ((cell + acc) * 121 + (localKeyB + localKeyC) * 235);
                }
            }
        }
        // The same packing as hashLongs: the mixed int in the high word and localKeyB, masked
        // against sign extension, in the low word.
        return (long) (Integer.rotateLeft(localKeyB, 8) + localKeyC ^ localKeyA) << 32 ^ localKeyB & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters, front to back, into 15 buckets. Each character adds 1 to 4,
     * from localKeyC's low two bits, to one bucket. The sum of the counts is between len and 4 ×
     * len, and null text returns 15 zeros.
     */
    public int[] splitAtBits(String text) {
        int localKeyA = seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370804;
        int localKeyC = bitCount ^ 0x25c078b4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            Integer.reverseBytes(localKeyC);
            for (int pass = 0; pass < 2; pass++) {
                localKeyB = localKeyB ^ Integer.reverseBytes(localKeyB) ^ localKeyC + localKeyB;
            }
            localKeyC = (localKeyA ^ localKeyB) + ((seed | localKeyA) ^ localKeyA & 0x43) + Integer.rotateRight(localKeyA, localKeyB & 0x1f) ^ localKeyB - ch - (localKeyA + localKeyB)
                    ^ ((localKeyB | ch) ^ localKeyB & 0x177) + (Integer.reverseBytes(ch) ^ localKeyB);
            int shift = localKeyC & 0x1f;
            // The rotation distance comes from the new localKeyC. The resulting 0 to 3 picks one
            // of four updates, and 3 rotates localKeyB by the character's low bits.
            int pick = Integer.rotateRight(localKeyA, shift) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        localKeyA = Integer.rotateLeft(localKeyB, ch & 0x1f);
                    } else {
                        localKeyA = localKeyB >>> shift;
                    }
                } else {
                    localKeyB -= Integer.reverseBytes(localKeyB) ^ localKeyC;
                }
            } else {
                localKeyA += localKeyB ^ localKeyB;
            }
            // Clearing the sign bit keeps the index in 0..14. For example, a raw -1 gives
            // 2147483647, and 2147483647 % 15 is 7.
            counts[((Integer.rotateLeft(localKeyB, 12) ^ localKeyA ^ localKeyC) & 0x7fffffff) % 15] += (localKeyC & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, front to back, into non-empty pieces that join back to that
     * prefix. A cut needs the low three bits of the final mix all clear, which makes cuts rarer
     * than in the splitters that test one or two bits. Null text gives an empty list.
     */
    public List<String> splitAtMarks(String text) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633371043;
        int localKeyC = reverse ^ 0x25c079a3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            localKeyA = localKeyA + localKeyB ^ seed + localKeyC;
            int round = 1;
            while (round > 0) {
                round--;
                // The rotation distance is localKeyB's own low five bits. Only a rotated value of
                // exactly 23 takes the multiply branch.
                if (Integer.rotateLeft(localKeyB, localKeyB & 0x1f) != 23) {
                    localKeyB ^= localKeyB - ch;
                } else {
                    localKeyB -= seed * localKeyB + (localKeyC + localKeyB) * 417;
                }
            }
            int scaled = (localKeyB + localKeyC) * 713;
            localKeyB = scaled + ((Integer.bitCount(seed) ^ localKeyC) - (localKeyC + scaled)) + (localKeyA ^ ch);
            current.append(ch);
            // Mask 7 requires bits 0, 1 and 2 to be zero at once.
            if (((Integer.rotateLeft(localKeyB, 16) - localKeyC ^ localKeyA) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, front to back, into an int. The state starts from tweak ^
     * seed, so one string gives different hashes under different tweaks. Null or empty text
     * returns the mix of the starting states.
     */
    public int hashStringSeeded(String text, int tweak) {
        int localKeyA = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633371107;
        int localKeyC = reverseBytes ^ 0x25c079e3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int salt = localKeyC + Integer.rotateLeft(localKeyC, ch & 0x1f);
            localKeyA ^= (localKeyB + localKeyA) * 795 - (salt - localKeyB);
            localKeyB += ch ^ salt;
            int round = 3;
            while (round > 0) {
                round--;
                // A ^ A is zero, so this tests localKeyB >= 0. localKeyB grows on that branch, so
                // a later pass of the three can fall to the else branch after wrapping negative.
                if ((localKeyA ^ localKeyA) <= localKeyB) {
                    localKeyB += seed * localKeyA;
                } else {
                    salt -= Integer.rotateRight(localKeyA, salt & 0x1f);
                }
            }
            // By precedence this is (salt | A) ^ (A & 0x3e3), so the new localKeyC is built only
            // from salt and localKeyA.
            localKeyC = (salt | localKeyA) ^ localKeyA & 0x3e3;
        }
        return Integer.rotateLeft(localKeyB, 25) - localKeyC ^ localKeyA;
    }

    /**
     * Hashes a matrix the same way generateLongs does, with at most 16 rows of up to 16 cells,
     * rows in order, cells right to left, and null rows skipped. The mixing steps differ, and so
     * do the rotation and operators in the packed result.
     */
    public long hashMatrixAlt(int[][] data) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370540;
        int localKeyC = reverseBytes ^ 0x25c077ac;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = data[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = data[row][cols - 1 - col];
                    // The three parts are taken from the states before the update loop, so the
                    // loop folds these snapshots into localKeyB even as localKeyB itself changes.
                    int[] parts = {Integer.bitCount(localKeyC) ^ localKeyA, localKeyB + localKeyC, localKeyC >>> (seed & 0x1f)};
                    for (int part = 0; part < 3; part++) {
                        localKeyB += parts[part] + localKeyB + Integer.rotateLeft(localKeyB, localKeyC & 0x1f);
                    }
                    int seedCopy = seed;
                    localKeyA -= (localKeyB + localKeyB) * 345 + (localKeyC + seedCopy);
                    int mixed = localKeyB ^ seedCopy;
                    // The cell enters both by its bit count and as the rotation distance, so cells
                    // with the same popcount and low five bits feed this line alike.
                    localKeyB = Integer.bitCount(cell) ^ localKeyA ^ Integer.rotateLeft(mixed, cell & 0x1f);
                    localKeyC = mixed ^ Integer.rotateLeft(localKeyB, localKeyA & 0x1f) - Integer.rotateRight(localKeyA, localKeyB & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(localKeyB, 4) - localKeyC ^ localKeyA) << 32 ^ localKeyB & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, front to back, into non-empty pieces that join back to that
     * prefix. A cut needs only bit 2 of the final mix to be clear. Null text gives an empty list.
     */
    public List<String> splitAtBitsAlt(String text) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370402;
        int localKeyC = reverse ^ 0x25c07722;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int round = 4;
            while (round > 0) {
                round--;
                // Xoring with the highest set bit clears it and leaves the rest. For example, 0x15
                // gives 0x10 ^ 0x15 = 5, which takes the first branch. For a negative value this
                // clears the sign bit, leaving a non-negative remainder.
                if ((Integer.highestOneBit(localKeyB) ^ localKeyB) <= 16) {
                    localKeyB ^= (localKeyA + ch) * 259;
                } else {
                    localKeyC += localKeyB - localKeyC + (localKeyC + localKeyB) * 597;
                }
            }
            localKeyB = localKeyB - (localKeyA - seed + (localKeyB + ch) * 297) ^ localKeyA ^ (localKeyA ^ ch);
            int mixed = localKeyC + (localKeyB * ch ^ (Integer.highestOneBit(localKeyB) ^ localKeyC));
            localKeyC = mixed ^ Integer.rotateLeft(mixed, localKeyA & 0x1f) + Integer.rotateLeft(localKeyB, mixed & 0x1f);
            localKeyA ^= (localKeyA ^ localKeyA) - (Integer.reverse(localKeyC) ^ localKeyB);
            current.append(ch);
            if (((Integer.rotateLeft(localKeyB, 24) + localKeyC ^ localKeyA) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but here the low word of each value's bits enters
     * mixed, the three-pass loop and the parts. The factor therefore depends directly on each
     * value as well as on the history.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370397;
        int localKeyC = reverse ^ 0x25c0771d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps the low 32 bits of the IEEE representation, which is zero for 1.0 and 2.0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = Integer.rotateLeft(localKeyB, localKeyC & 0x1f) - (localKeyA + bits);
            for (int pass = 0; pass < 3; pass++) {
                int step = localKeyA - (Integer.rotateLeft(localKeyA, seed & 0x1f) ^ ((localKeyB | bits) ^ localKeyB & 0x27b));
                localKeyA = step - (step + pass - Integer.rotateRight(localKeyB, step & 0x1f));
            }
            // The four parts are fixed before the loop, and each is subtracted from localKeyB
            // after multiplying by localKeyA.
            int[] parts = new int[4];
            localKeyC = mixed - (localKeyB * bits - Integer.rotateRight(mixed, mixed & 0x1f));
            parts[0] = Integer.rotateLeft(localKeyC, seed & 0x1f);
            parts[1] = Integer.lowestOneBit(bits) ^ localKeyB;
            parts[2] = seed ^ localKeyB;
            parts[3] = Integer.rotateRight(localKeyB, localKeyB & 0x1f);
            for (int part = 0; part < 4; part++) {
                localKeyB -= parts[part] * localKeyA;
            }
            out[index] = values[index] * (((Integer.rotateLeft(localKeyB, 30) ^ localKeyA ^ localKeyC) & 0x7f) + 1.0) / (Math.abs((double) localKeyC) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 16 buckets, adding 1 to 4 per
     * character. The counts sum to between len and 4 × len, and null text returns 16 zeros.
     */
    public int[] bucketCounts16(String text) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370171;
        int localKeyC = reverse ^ 0x25c0763b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            int seedCopy = seed;
            int step = localKeyB - (localKeyC + seedCopy) * 347;
            localKeyA ^= seedCopy ^ localKeyC;
            int acc = step + ((localKeyA ^ step) + (Integer.highestOneBit(ch) ^ localKeyA));
            // outerRound drives the do-while after the inner loop and fixes it at four passes.
            int outerRound = 4;
            int round = 4;
            while (round > 0) {
                round--;
                if (Integer.rotateRight(acc, localKeyC & 0x1f) > localKeyA) {
                    int low = Integer.lowestOneBit(localKeyA) ^ localKeyC;
                    acc = acc + seed + low;
                } else {
                    localKeyC ^= ((acc | localKeyA) ^ acc & 0x150) + (localKeyC + round) * 127;
                }
            }
            int folded;
            do {
                folded = ((localKeyA | ch) ^ localKeyA & 0x3d2) - (Integer.bitCount(acc) ^ localKeyA);
                localKeyA ^= (seed | folded) ^ folded & 0x1dc;
            } while (--outerRound > 0);
            localKeyB = acc + (folded + acc - (acc + acc) * 863);
            localKeyC = localKeyB * localKeyB;
            // Because 16 is a power of two, masking then % 16 keeps just the low four bits. For
            // example, a raw -1 gives 15.
            counts[((Integer.rotateLeft(localKeyB, 2) - localKeyC ^ localKeyA) & 0x7fffffff) % 16] += (localKeyC & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to a same-length array from a state started by tweak ^ seed. Each byte's
     * low five bits set the shift and rotation distances, and the byte's value enters only through
     * them.
     */
    public byte[] transformBytesKeyed(byte[] data, int tweak) {
        int localKeyA = tweak ^ seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370117;
        int localKeyC = bitCount ^ 0x25c07605;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            int mixed = localKeyA << (localKeyC & 0x1f) ^ localKeyC;
            int shift = current & 0x1f;
            // The unsigned shift fills with zeros, so a negative mixed becomes non-negative unless
            // the shift is 0.
            int shifted = mixed >>> shift;
            localKeyC = shifted + (localKeyB - shifted ^ (Integer.reverse(localKeyB) ^ shifted));
            int round = 4;
            while (round > 0) {
                round--;
                mixed += Integer.reverse(seed) ^ localKeyB;
                localKeyB += seed ^ mixed;
            }
            localKeyA = mixed + Integer.rotateRight(localKeyC, shift);
            // The cast keeps the low eight bits of the three-state mix.
            out[index] = (byte) (Integer.rotateLeft(localKeyB, 24) ^ localKeyA ^ localKeyC);
        }
        return out;
    }

    /**
     * Derives mixing ints from the two inputs and the seed, then runs Euclid's algorithm on two
     * positive longs built from them. The result is their greatest common divisor xored with a
     * final mix, widened to long.
     */
    public long mixPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int salt = Integer.reverse(mixed) ^ 0x25c0778c;
        int acc = mixed - ((mixed | 0x25c0778c) ^ mixed & 0x2b4 ^ 633370508 + mixed);
        int state = acc ^ acc + first;
        int round = 4;
        do {
            salt += (seed ^ salt) + (state + state);
            state = (salt ^ 0x25c0778c) - ((state | 0x25c0778c) ^ 0x208);
        } while (--round > 0);
        int offset = 633370508 + state;
        int step = salt - (Integer.rotateLeft(offset, state & 0x1f) + (state - offset));
        int tail = step - (offset - state + (step + step) * 911);
        // Widening before Math.abs makes Integer.MIN_VALUE become 2147483648 rather than staying
        // negative. Adding the low byte of a state plus one keeps each operand at least 1, so
        // neither starts at zero.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with x = 12, y = 18: the remainders give (18, 12), then (12, 6), then (6, 0),
            // so previous is 6 when x reaches zero. The remainder shrinks each step, so the loop
            // ends.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended when xored with the long, so a negative mix flips
                // all 32 high bits of the gcd.
                return previous ^ (state ^ Integer.rotateLeft(offset, 23) + tail);
            }
            y = previous % x;
        }
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over one plus the absolute value of
     * localKeyC. The state updates do not read the values, so the factor at each position depends
     * only on the seed and the position. The values enter only through the final multiplication.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int localKeyA = seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370175;
        int localKeyC = bitCount ^ 0x25c0763f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            localKeyA += localKeyA + localKeyC;
            int shift = localKeyC & 0x1f;
            localKeyC += (localKeyB >>> shift) - (localKeyC << shift);
            int round = 1;
            while (round > 0) {
                round--;
                localKeyA ^= localKeyC & 0x265 ^ (seed | localKeyC);
                localKeyC = Integer.rotateRight(localKeyB, localKeyB & 0x1f);
            }
            localKeyB ^= (localKeyA >>> (localKeyA & 0x1f)) - localKeyA * localKeyC;
            // Subtraction binds tighter than ^, and the masked result is at least 1 after adding
            // 1.0, so the factor never zeroes a value.
            out[index] = values[index] * (((Integer.rotateLeft(localKeyB, 4) - localKeyC ^ localKeyA) & 0x7f) + 1.0) / (Math.abs((double) localKeyC) + 1.0);
        }
        return out;
    }

    /**
     * Like mixPair, this ends in Euclid's algorithm on two positive longs and xors the gcd with a
     * mix. The mix comes from a different chain with a four-way choice made once.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverseBytes(mixed);
        int lowestOneBit = Integer.lowestOneBit(seed);
        int offset = 633370728;
        int state = mixed ^ (lowestOneBit ^ 0x25c07868);
        int step = Integer.highestOneBit(state) ^ state;
        int seedCopy = seed;
        int folded = step + ((0x25c07868 | seedCopy) ^ 0x40);
        int acc = folded ^ (folded + state) * 101 - seedCopy * state;
        // The choice depends only on state, which is built from the two inputs and the seed.
        int pick = (Integer.reverseBytes(633370728) ^ state) & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    acc ^= (acc + acc) * 487 - (Integer.reverseBytes(seed) ^ 0x25c07868);
                } else {
                    state += Integer.rotateLeft(633370728, state & 0x1f) + 633370728 * state;
                }
            } else {
                offset = 633370728 + ((state | first) ^ state & 0x301);
            }
        } else {
            offset = 0x25c07868 ^ (state << (first & 0x1f)) - (acc << 8);
        }
        int tail = offset & 0xd7 ^ (offset | first);
        // Each operand is at least 1, and the absolute value is taken on a long, so
        // Integer.MIN_VALUE gives 2147483648.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (state ^ Integer.rotateLeft(tail, 22) + acc);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes one int with the seed through fixed steps: two short loops whose pass counts do not
     * depend on the value. value enters through mixed and again directly in sum.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int salt = 0x25c07644 ^ Integer.reverse(mixed);
        int seedCopy = seed;
        int acc = mixed + (((mixed | seedCopy) ^ mixed & 0x9c) + (mixed ^ mixed));
        int sum = value + salt;
        int left = salt - seedCopy + sum * 343;
        int right = salt + (sum * 69 ^ acc >> (seedCopy & 0x1f));
        // By precedence this is (left | seed) ^ (left & 0x2b1) ^ (acc * left).
        int folded = (left | seedCopy) ^ left & 0x2b1 ^ acc * left;
        for (int pass = 0; pass < 2; pass++) {
            if (right + right != 29) {
                right += left + folded;
            } else {
                left = folded >>> (pass & 0x1f);
            }
        }
        int round = 4;
        while (round > 0) {
            round--;
            if ((seed + folded) * 803 != folded) {
                right ^= right;
            } else {
                folded ^= (folded | right) ^ folded & 0x78;
            }
        }
        return folded ^ Integer.rotateLeft(left, 8) - right;
    }

    /**
     * Cuts the first 64 characters, front to back, into non-empty pieces that join back to the
     * prefix. A cut needs bit 2 of the final mix to be clear, and the result is an array sized to
     * the piece count.
     */
    public String[] splitAtFlags(String text) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370259;
        int localKeyC = reverse ^ 0x25c07693;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int round = 3;
            do {
                // Three passes with round 3, 2, 1. The test compares localKeyA * round with round
                // under wrapping multiplication.
                if (localKeyA * round != round) {
                    localKeyC += ((seed | localKeyB) ^ localKeyB & 0x2b2) - localKeyC * ch;
                } else {
                    localKeyC = localKeyA ^ localKeyB ^ localKeyA + localKeyB;
                }
            } while (--round > 0);
            int mixed = Integer.reverseBytes(localKeyC) ^ localKeyA;
            // mixed - mixed cancels, so this sets localKeyC to the negated product of mixed and
            // the previous localKeyC.
            localKeyC = mixed - mixed - mixed * localKeyC;
            localKeyB = localKeyA >> (ch & 0x1f);
            // Both rotation distances take the character's influence through localKeyA; the loop
            // applies them one after the other to localKeyB.
            int[] rotations = {localKeyA ^ ch, localKeyA * ch};
            for (int part = 0; part < 2; part++) {
                localKeyB ^= Integer.rotateRight(localKeyB, rotations[part] & 0x1f);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(localKeyB, 19) - localKeyC ^ localKeyA) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds two ints into one with no loop that depends on the data. second enters only through
     * mixed; first also enters acc, doubled and both factors.
     */
    public int combinePair(int first, int second) {
        int[] factors = new int[2];
        int mixed = second ^ first ^ seed;
        int acc = (Integer.reverse(mixed) ^ 0x25c07643) + (mixed ^ first);
        int doubled = acc + (acc - first);
        int shifted = mixed << (mixed & 0x1f);
        int total = doubled + (shifted + doubled);
        factors[0] = (shifted + first) * 171;
        factors[1] = first ^ shifted;
        for (int part = 0; part < 2; part++) {
            // localKeyB-style chaining: shifted is multiplied by both factors in turn, and both
            // factors were computed from its earlier value.
            shifted *= factors[part];
        }
        return Integer.rotateLeft(633370179, 9) - total ^ shifted;
    }

    /**
     * Buckets up to 32 values under keys 0..10 and stores value ^ localKeyB for each. The
     * LinkedHashMap keeps the keys in first-use order, and null or empty data gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHashAlt(int[] data) {
        int localKeyA = seed;
        int localKeyB = Integer.reverseBytes(localKeyA) ^ 0x25c0764d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = data[index];
            localKeyA = localKeyA - 332721367 ^ Integer.rotateLeft(localKeyB, 13);
            // The product wraps, so its sign can differ from what the operands suggest; any
            // wrapped result under 11 takes the first branch.
            if (localKeyA * value < 11) {
                int mixed = localKeyB + (Integer.reverseBytes(seed) ^ localKeyB ^ (Integer.reverseBytes(value) ^ 0x25c0764d));
                localKeyB = mixed ^ (localKeyA ^ localKeyA) - Integer.rotateLeft(mixed, value & 0x1f);
            } else {
                localKeyA = localKeyA - 633370189 ^ (Integer.reverseBytes(value) ^ 0x25c0764d);
            }
            for (int pass = 0; pass < 4; pass++) {
                localKeyB ^= localKeyA - 633370189;
                localKeyA -= (localKeyA + 633370189) * 791 - (633370189 - pass);
            }
            localKeyB -= 1266740378 - (localKeyB >>> (value & 0x1f));
            // The sign bit is cleared before % 11, keeping the key in 0..10.
            int bucket = ((Integer.rotateLeft(633370189, 22) - localKeyB ^ localKeyA) & 0x7fffffff) % 11;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Each list keeps its values in input order.
            bucketList.add(Integer.valueOf(value ^ localKeyB));
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. The
     * element value enters only when pick is 0 or 3; picks 1 and 2 change the state without
     * reading it.
     */
    public int indexOfMatchAlt(int[] data, int target) {
        int localKeyA = seed ^ target;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370821;
        int localKeyC = bitCount ^ 0x25c078c5;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // Shift binds tighter than &, so this is (C >> (C & 31)) & 3, a branch index from 0 to
            // 3.
            int pick = localKeyC >> (localKeyC & 0x1f) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        localKeyA -= seed * localKeyA + (value + localKeyA);
                    } else {
                        localKeyA += seed ^ localKeyA;
                    }
                } else {
                    localKeyB -= (localKeyC + localKeyC) * 795;
                }
            } else {
                int low = Integer.lowestOneBit(value) ^ localKeyA;
                localKeyB += Integer.rotateRight(localKeyC, localKeyA & 0x1f) ^ low;
            }
            localKeyC = (localKeyA >>> (localKeyA & 0x1f)) - seed * localKeyA;
            localKeyA += (localKeyA | localKeyB) ^ localKeyA & 0x3be;
            // Compared after the update. A later match replaces result, so the last one wins.
            if ((Integer.rotateLeft(localKeyB, 23) ^ localKeyA ^ localKeyC) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, read last to first, into non-empty pieces that join to the
     * prefix reversed. A cut needs the low three bits of the final mix all clear. Null text gives
     * an empty list.
     */
    public List<String> splitAtTokens(String text) {
        int localKeyA = seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370314;
        int localKeyC = bitCount ^ 0x25c076ca;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            int outerRound = 3;
            int round = 3;
            while (round > 0) {
                round--;
                // By precedence this is B ^ (A + ch + rotation) ^ round, with round 2, 1, 0 over
                // the three passes.
                localKeyB = localKeyB ^ localKeyA + ch + Integer.rotateRight(localKeyC, ch & 0x1f) ^ round;
            }
            do {
                localKeyA -= (localKeyC | localKeyB) ^ localKeyC & 0x43 ^ localKeyC + ch;
                localKeyC += localKeyC * localKeyB + (localKeyA - localKeyB);
            } while (--outerRound > 0);
            localKeyC -= localKeyB + localKeyA;
            localKeyB += localKeyB >>> (localKeyB & 0x1f) ^ (Integer.reverseBytes(localKeyA) ^ localKeyA);
            localKeyA = localKeyA & 0x86 ^ (localKeyA | localKeyC);
            sb.append(ch);
            // The mask is written first here, but it is the same low-three-bits test as in
            // splitAtMarks.
            if ((7 & (Integer.rotateLeft(localKeyB, 7) + localKeyC ^ localKeyA)) == 0) {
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
     * Hashes the first 64 characters, read last to first, into an int. The state starts from tweak
     * ^ seed, and null or empty text returns the mix of the starting states.
     */
    public int hashStringKeyed(String text, int tweak) {
        int localKeyA = tweak ^ seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370636;
        int localKeyC = bitCount ^ 0x25c0780c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            int[] parts = new int[2];
            char ch = text.charAt(len - 1 - index);
            int mixed = localKeyA ^ Integer.rotateRight(localKeyC, localKeyA & 0x1f) - (localKeyA + localKeyC);
            localKeyC += (Integer.highestOneBit(mixed) ^ localKeyB) + Integer.rotateRight(mixed, seed & 0x1f);
            int masked = (localKeyB | ch) ^ localKeyB & 0x25a;
            int step = masked - ((localKeyB ^ masked) + (localKeyB >> (masked & 0x1f)));
            // parts[0] is always zero. Reverse and lowestOneBit of zero are zero, so that pass
            // adds localKeyC + step to localKeyB.
            parts[0] = step ^ step;
            parts[1] = step * step;
            for (int part = 0; part < 2; part++) {
                localKeyB += (Integer.reverse(parts[part]) ^ localKeyC) + (Integer.lowestOneBit(parts[part]) ^ step);
            }
            // localKeyC - 1 wraps. For example, Integer.MIN_VALUE gives Integer.MAX_VALUE and
            // takes the first term, while 0 gives -1 and takes the second.
            localKeyB ^= localKeyC - 1 > 15 ? (seed | localKeyC) ^ localKeyC & 0x3ce
                    : (Integer.highestOneBit(localKeyC) ^ step) - Integer.rotateLeft(localKeyC, localKeyC & 0x1f);
            localKeyA = step + (((step | localKeyC) ^ step & 0x1c3) - (step >> (seed & 0x1f)));
        }
        return Integer.rotateLeft(localKeyB, 24) ^ localKeyA ^ localKeyC;
    }

    /**
     * Tallies the first 64 characters, front to back, into 12 buckets, adding 1 to 4 per
     * character. null is replaced by "" in src rather than by reassigning the argument. The counts
     * sum to between len and 4 × len.
     */
    public int[] bucketCounts12(String text) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370543;
        int localKeyC = reverseBytes ^ 0x25c077af;
        String src;
        if (text == null) {
            src = "";
        } else {
            src = text;
        }
        int len = Math.min(src.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < len; index++) {
            char ch = src.charAt(index);
            int seedCopy = seed;
            int mixed = localKeyB ^ localKeyC + seedCopy;
            // By precedence this is ((C | ch) ^ (C & 0xa9)) & 3, a branch index from 0 to 3.
            int pick = ((localKeyC | ch) ^ localKeyC & 0xa9) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    localKeyA ^= (localKeyC + localKeyC) * 313 + mixed * mixed;
                } else {
                    localKeyC ^= Integer.bitCount(seedCopy) ^ localKeyA;
                }
            } else {
                localKeyC -= localKeyA >> (localKeyA & 0x1f);
            }
            for (int pass = 0; pass < 3; pass++) {
                if ((seed ^ mixed) != pass) {
                    // mixed - (2 * mixed - (mixed + ch)) reduces to ch, so this branch sets mixed
                    // to the character code.
                    mixed -= mixed + mixed - (mixed + ch);
                } else {
                    localKeyC ^= localKeyA + pass + (localKeyA & 0x1b5 ^ (localKeyA | pass));
                }
            }
            localKeyC ^= localKeyC + ch;
            localKeyA += Integer.rotateRight(mixed, mixed & 0x1f);
            localKeyB = mixed ^ ((seed | mixed) ^ mixed & 0x215) - (ch + localKeyC);
            // The sign bit is cleared before % 12, keeping the index in 0..11.
            counts[((Integer.rotateLeft(localKeyB, 4) ^ localKeyA ^ localKeyC) & 0x7fffffff) % 12] += (localKeyC & 3) + 1;
        }
        return counts;
    }

    /**
     * Tallies the first 64 characters, front to back, into 7 buckets, adding 1 to 4 per character;
     * null text returns 7 zeros.
     */
    public int[] bucketCounts7(String text) {
        int localKeyA = seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633370366;
        int localKeyC = bitCount ^ 0x25c076fe;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int base = localKeyB + (Integer.bitCount(ch) ^ localKeyA);
            for (int pass = 0; pass < 2; pass++) {
                int masked = localKeyA & 0x1f3 ^ (localKeyA | localKeyC);
                localKeyA = masked + (masked - pass + (base - pass));
            }
            localKeyC = localKeyC - (Integer.highestOneBit(localKeyC) ^ localKeyC) + localKeyA * ch;
            int mixed = base + Integer.rotateLeft(localKeyC, localKeyA & 0x1f);
            localKeyB = mixed ^ (localKeyA ^ mixed ^ Integer.rotateRight(localKeyC, localKeyC & 0x1f));
            int round = 4;
            while (round > 0) {
                round--;
                // Shift binds tighter than <=, so this compares localKeyA >> round with localKeyC,
                // with round running 3 down to 0.
                if (localKeyA >> (round & 0x1f) <= localKeyC) {
                    int shift = ch & 0x1f;
                    localKeyB += Integer.rotateLeft(localKeyB, shift) - Integer.rotateRight(localKeyB, shift);
                } else {
                    localKeyB -= (localKeyA | localKeyA) ^ localKeyA & 0x2d2;
                }
            }
            counts[((Integer.rotateLeft(localKeyB, 14) + localKeyC ^ localKeyA) & 0x7fffffff) % 7] += (localKeyC & 3) + 1;
        }
        return counts;
    }

    /**
     * Buckets up to 32 values, read from the last one backwards, under keys 0..4 and stores value
     * ^ acc. The TreeMap returns keys in ascending order, unlike the insertion order of
     * groupByHash.
     */
    public Map<Integer, List<Integer>> groupByHashSorted(int[] data) {
        int localKeyA = seed;
        Integer.reverse(localKeyA);
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            // Reads from the end of the capped range. With 40 elements the first value read is
            // index 31.
            int value = data[count - 1 - index];
            int sum = 633370353 + value;
            int shift = value & 0x1f;
            int mixed = sum ^ Integer.rotateRight(sum, shift);
            int step = mixed - (localKeyA ^ mixed);
            int acc = step - (Integer.rotateRight(step, shift) ^ (Integer.lowestOneBit(localKeyA) ^ localKeyA));
            localKeyA ^= (seed + localKeyA) * 433;
            int innerRound = 4;
            int round = 4;
            do {
                if (633370353 >> (localKeyA & 0x1f) != localKeyA) {
                    localKeyA ^= Integer.lowestOneBit(value) ^ localKeyA;
                } else {
                    acc += acc - 633370353;
                }
            } while (--round > 0);
            while (innerRound > 0) {
                innerRound--;
                if (localKeyA * innerRound == acc) {
                    acc -= (localKeyA >>> 17) - (Integer.highestOneBit(seed) ^ acc);
                } else {
                    localKeyA += 633370353 >> (seed & 0x1f);
                }
            }
            // The sign bit is cleared before % 5, keeping the key in 0..4.
            int bucket = ((Integer.rotateLeft(633370353, 23) + acc ^ localKeyA) & 0x7fffffff) % 5;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. Each
     * element is first offset by the running localKeyA before mixing.
     */
    public int indexOfMatchSeeded(int[] data, int target) {
        int localKeyA = seed ^ target;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370828;
        int localKeyC = reverseBytes ^ 0x25c078cc;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            // The addition wraps on overflow, for example Integer.MAX_VALUE plus 1 gives
            // Integer.MIN_VALUE.
            int value = data[index] + localKeyA;
            int seedCopy = seed;
            int mixed = localKeyC - (value ^ (localKeyC ^ seedCopy));
            localKeyA ^= mixed + seedCopy;
            localKeyC = mixed - (seedCopy + mixed);
            for (int pass = 0; pass < 4; pass++) {
                localKeyC = localKeyC ^ seed ^ localKeyB - localKeyC;
                localKeyB ^= localKeyB - localKeyC ^ localKeyC + localKeyA;
            }
            if ((Integer.rotateLeft(localKeyB, 10) - localKeyC ^ localKeyA) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Creates a fresh HashMixer10 on each call and mixes its mixInt result with the seed. value
     * reaches the result only through that call.
     */
    public int mixIntViaHelper(int value) {
        int helped = new HashMixer10().mixInt(value);
        int mixed = seed ^ helped;
        int bitCount = Integer.bitCount(mixed);
        int offset = 633370606;
        int salt = bitCount ^ 0x25c077ee;
        int folded = salt ^ Integer.rotateLeft(mixed, 14) + (helped ^ salt);
        int masked = 0x25c077ee | folded;
        // Parenthesized, so the xor with 0xe6 happens before the signed comparison with mixed.
        if ((masked ^ 0xe6) < mixed) {
            int sum = mixed + ((0x25c077ee ^ mixed) + (0x25c077ee ^ folded));
            mixed = sum - ((masked ^ folded & 0x2b4) + ((sum | folded) ^ sum & 0x3e4));
        } else {
            offset = -633370606;
        }
        int tail = (Integer.highestOneBit(folded) ^ mixed) - (seed + offset);
        for (int pass = 0; pass < 2; pass++) {
            offset = (offset & 0xf8 ^ (offset | mixed)) + (mixed << (seed & 0x1f));
        }
        return mixed + ((seed + offset) * 771 ^ offset + tail) ^ Integer.rotateLeft(offset, 25) + tail;
    }

    /**
     * Generates up to 64 longs from the seed and size, each packing a mixed int above localKeyB.
     * size also starts the state, so in general generateLongsList(3) is not the first three
     * entries of generateLongsList(4).
     */
    public List<Long> generateLongsList(int size) {
        int localKeyA = seed ^ size;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370408;
        int localKeyC = reverse ^ 0x25c07728;
        List<Long> out = new ArrayList<>();
        // Clamps size to 0..64: -3 yields an empty list and 100 yields 64 entries.
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            int step = localKeyA ^ (Integer.rotateLeft(localKeyB, localKeyA & 0x1f) ^ (localKeyC ^ localKeyC));
            int next = localKeyC + ((localKeyC | index) ^ localKeyC & 0x328);
            localKeyB -= (seed + step) * 791 ^ ((step | next) ^ step & 0xf3);
            localKeyA = step ^ step * step;
            int round = 1;
            while (round > 0) {
                round--;
                if (localKeyA + localKeyB <= 10) {
                    next ^= (localKeyA | localKeyA) ^ localKeyA & 0x305;
                } else {
                    localKeyB ^= next + localKeyB + seed * localKeyA;
                }
            }
            localKeyC = next & 0x365 ^ (next | localKeyB);
            // Packs the mixed int into the high word and localKeyB, masked against sign extension,
            // into the low word, then boxes the result.
            out.add(Long.valueOf((long) (Integer.rotateLeft(localKeyB, 10) ^ localKeyA ^ localKeyC) << 32 ^ localKeyB & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. The low word of each value's bits enters mixed, which drives
     * localKeyB over three rounds, so the factor depends on the value and on all earlier ones.
     */
    public double[] scaleDoublesChained(double[] values) {
        int localKeyA = seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633371107;
        int localKeyC = bitCount ^ 0x25c079e3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int mixed = localKeyA - ((int) Double.doubleToLongBits(values[index]) * localKeyB - (localKeyA + localKeyA));
            int round = 3;
            int seedCopy;
            do {
                seedCopy = seed;
                // Only an exact sum of 15 takes the branch that zeroes localKeyB through the
                // shifted ^ shifted step.
                if (mixed + seedCopy == 15) {
                    int shifted = localKeyB >>> (mixed & 0x1f);
                    localKeyB = shifted ^ shifted;
                } else {
                    localKeyB += mixed << (round & 0x1f);
                }
            } while (--round > 0);
            if (mixed * seedCopy != mixed) {
                int step = localKeyC - (localKeyB + localKeyB) * 133;
                localKeyC = step - (step << (step & 0x1f));
            } else {
                mixed += ((mixed | localKeyC) ^ mixed & 0x17) - (localKeyB + localKeyB);
            }
            int sum = seedCopy + localKeyB;
            localKeyA = Integer.rotateRight(mixed - (Integer.rotateRight(mixed, mixed & 0x1f) ^ sum), localKeyB & 0x1f);
            // The factor is from 1 to 128 and the divisor is at least 1, as in scaleDoubles.
            out[index] = values[index] * (((Integer.rotateLeft(localKeyB, 14) - localKeyC ^ localKeyA) & 0x7f) + 1.0) / (Math.abs((double) localKeyC) + 1.0);
        }
        return out;
    }

    /**
     * Folds two ints into one through four fixed rounds and then three fixed passes. second enters
     * only through mixed, and first is also added in each round.
     */
    public int combineIntsAlt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int salt = 0x25c077f9 ^ Integer.bitCount(mixed);
        int acc = ((seed | mixed) ^ mixed & 0x2a9) + (Integer.lowestOneBit(mixed) ^ salt);
        int round = 4;
        do {
            mixed = mixed + first ^ (Integer.bitCount(acc) ^ salt);
            acc += acc + salt - (Integer.highestOneBit(acc) ^ mixed);
        } while (--round > 0);
        // acc ^ acc cancels, leaving folded = (acc + acc) * 895.
        int folded = acc ^ acc ^ (acc + acc) * 895;
        int tail = acc + (Integer.reverse(mixed) ^ acc ^ folded >>> (acc & 0x1f));
        Integer.reverseBytes(seed);
        for (int pass = 0; pass < 3; pass++) {
            mixed -= Integer.rotateLeft(folded, seed & 0x1f);
        }
        return folded ^ (mixed ^ Integer.rotateLeft(tail, 20));
    }

    /**
     * Counts up to 32 strings under names made of the trimmed text, or "" for null, plus a hex
     * suffix from 0 to 1f from the running state. Names keep first-seen order, and the counts sum
     * to the strings read.
     */
    public Map<String, Integer> countStringsAlt(String[] strings) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633371105;
        int localKeyC = reverseBytes ^ 0x25c079e1;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // By precedence this is A += 0 ^ (B - hash), which adds B - hash to localKeyA.
            localKeyA += localKeyA - localKeyA ^ localKeyB - hash;
            int mixed = localKeyC ^ (localKeyC * localKeyC ^ Integer.rotateRight(localKeyA, localKeyC & 0x1f));
            localKeyB += hash + mixed + (localKeyA + mixed) * 567;
            for (int pass = 0; pass < 2; pass++) {
                localKeyA = localKeyB >> (seed & 0x1f);
            }
            int seedCopy = seed;
            localKeyC = (mixed ^ (seedCopy * mixed ^ mixed - seedCopy)) + (localKeyB + localKeyA) * 549;
            String raw = strings[index];
            // Suffix formatting matches countStrings: one hex digit below 16 and two from 16 to
            // 31.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(localKeyB, 22) - localKeyC ^ localKeyA) & 0x1f);
            Integer previous = out.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Derives one int per element, at most 32, from a running state that the elements steer, then
     * stable-sorts the derived values ascending, or descending with desc, into a new array.
     */
    public int[] sortedCopyAlt(int[] data, boolean desc) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370861;
        int localKeyC = reverseBytes ^ 0x25c078ed;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] arr = new int[count];
        for (; index < count; index++) {
            int value = data[index];
            int mixed = localKeyA - ((localKeyC >>> (localKeyB & 0x1f)) - (localKeyA + localKeyA) * 243);
            localKeyB -= seed ^ localKeyB;
            int step = mixed ^ (value * localKeyC ^ Integer.rotateRight(localKeyB, localKeyB & 0x1f));
            int round = 3;
            do {
                localKeyC += step + localKeyB - ((localKeyB | step) ^ localKeyB & 0x2a2);
                step -= seed ^ step ^ step >>> (round & 0x1f);
            } while (--round > 0);
            localKeyA = step ^ (Integer.reverse(step) ^ localKeyB);
            // Addition binds tighter than ^, so this is (rotation + C) ^ A.
            arr[index] = Integer.rotateLeft(localKeyB, 29) + localKeyC ^ localKeyA;
        }

        // insertion sort
        for (int outer = 1; outer < count; outer++) {
            // The same insertion sort as sortInts: strict comparison keeps ties in order, and j
            // ends one left of the insertion slot.
            int cur = arr[outer];
            int j;
            for (j = outer - 1; j >= 0 && (desc ? arr[j] < cur : arr[j] > cur); j--) {
                arr[j + 1] = arr[j];
            }
            j++;
            arr[j] = cur;
        }
        return arr;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-suffix names like countStrings, but the
     * string's hashCode multiplies into localKeyC.
     */
    public Map<String, Integer> countStringsHashed(String[] strings) {
        int localKeyA = seed;
        int bitCount = Integer.bitCount(localKeyA);
        int localKeyB = 633371013;
        int localKeyC = bitCount ^ 0x25c07985;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int mixed = localKeyA ^ Integer.rotateRight(localKeyB, hash & 0x1f);
            int round = 3;
            do {
                // A zero hash, from null or "", zeroes localKeyC on the first pass, and it stays
                // zero for the other two passes.
                localKeyC *= hash;
                mixed -= (localKeyB + round) * 363;
            } while (--round > 0);
            int step = localKeyB + ((localKeyB | mixed) ^ localKeyB & 0x3d ^ localKeyC + hash);
            localKeyB = step - (step - localKeyC);
            int shift = mixed & 0x1f;
            localKeyC = (localKeyB >>> shift) + localKeyC * hash;
            if (localKeyC - seed != mixed) {
                int sum = mixed + ((localKeyB >> (localKeyC & 0x1f)) + (localKeyB + localKeyC));
                mixed = sum - (sum - localKeyB);
            } else {
                localKeyC += Integer.rotateRight(localKeyB, shift) + (mixed - hash);
            }
            localKeyA = mixed ^ (seed ^ localKeyC);
            String raw = strings[index];
            // The suffix is the low five bits of the final mix, formatted as one or two hex
            // digits.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(localKeyB, 10) + localKeyC ^ localKeyA) & 0x1f);
            Integer previous = out.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Generates up to 64 longs, with size clamped to 0..64. size also starts the state, so lists
     * for different sizes need not share a prefix.
     */
    public List<Long> generateLongsAlt(int size) {
        int localKeyA = seed ^ size;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370631;
        int localKeyC = reverseBytes ^ 0x25c07807;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            int seedCopy = seed;
            localKeyA ^= localKeyA - seedCopy - (Integer.lowestOneBit(seedCopy) ^ localKeyB);
            localKeyB = localKeyB - Integer.rotateRight(localKeyC, localKeyA & 0x1f) ^ ((localKeyA | localKeyC) ^ localKeyA & 0x289);
            // C ^ C is zero, so the first branch runs whenever localKeyC is non-zero and the
            // second only when it is zero.
            if ((localKeyC ^ localKeyC) != localKeyC) {
                localKeyA = (localKeyA ^ localKeyB >>> (index & 0x1f)) + ((localKeyB + localKeyB) * 171 - (localKeyB - index));
            } else {
                localKeyC = localKeyA - localKeyC ^ Integer.rotateRight(localKeyB, seed & 0x1f);
            }
            for (int pass = 0; pass < 3; pass++) {
                localKeyA += localKeyB ^ localKeyB ^ localKeyC * localKeyA;
            }
            // The same packing as generateLongsList, using a different rotation and + before the
            // xor.
            out.add(Long.valueOf((long) (Integer.rotateLeft(localKeyB, 3) + localKeyC ^ localKeyA) << 32 ^ localKeyB & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, front to back, into non-empty pieces that join back to the
     * prefix. A cut needs bits 1 and 2 of the final mix both clear, and null text gives an empty
     * list.
     */
    public List<String> splitAtMasks(String text) {
        int localKeyA = seed;
        int reverse = Integer.reverse(localKeyA);
        int localKeyB = 633370467;
        int localKeyC = reverse ^ 0x25c07763;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            int mixed = localKeyC - ((localKeyB + localKeyB) * 795 + (localKeyB & 0x3c9 ^ (localKeyB | ch))) ^ localKeyA - localKeyA;
            int shifted = mixed >>> (seed & 0x1f);
            int doubled = localKeyA + localKeyA;
            localKeyB = shifted - doubled;
            localKeyC = mixed - (doubled + (mixed - localKeyA));
            int round = 3;
            do {
                localKeyC += localKeyB * localKeyB;
                localKeyA -= localKeyB * round ^ localKeyC * round;
            } while (--round > 0);
            token.append(ch);
            // Mask 6 tests bits 1 and 2; bit 0 plays no part in the cut.
            if (((Integer.rotateLeft(localKeyB, 21) + localKeyC ^ localKeyA) & 6) == 0) {
                pieces.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            pieces.add(token.toString());
        }
        return pieces;
    }

    /**
     * Cuts the first 64 characters, front to back, into non-empty pieces, cutting when the low two
     * bits of the final mix are both clear. Pieces join back to the prefix and are returned as an
     * exactly sized array.
     */
    public String[] splitAtChecks(String text) {
        int localKeyA = seed;
        int reverseBytes = Integer.reverseBytes(localKeyA);
        int localKeyB = 633370933;
        int localKeyC = reverseBytes ^ 0x25c07935;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = text.charAt(index);
            for (int pass = 0; pass < 3; pass++) {
                // B - B is zero, so only pass 0 satisfies 0 >= pass and xors the character into
                // localKeyB. Passes 1 and 2 rebuild localKeyA instead.
                if (localKeyB - localKeyB >= pass) {
                    localKeyB ^= localKeyA + ch;
                } else {
                    localKeyA = (Integer.bitCount(pass) ^ localKeyB) + ((localKeyC | localKeyC) ^ localKeyC & 0x2b4);
                }
            }
            int[] parts = new int[4];
            int mixed = localKeyA - (localKeyB ^ localKeyB);
            parts[0] = Integer.reverseBytes(localKeyB) ^ localKeyB;
            parts[1] = localKeyC + localKeyB;
            parts[2] = (mixed | mixed) ^ mixed & 0x107;
            parts[3] = localKeyB * mixed;
            for (int part = 0; part < 4; part++) {
                localKeyC -= localKeyC + localKeyC + parts[part] * localKeyC;
            }
            localKeyB += localKeyC >> (ch & 0x1f);
            int step = localKeyC ^ ((mixed + ch) * 767 ^ (localKeyC + localKeyB) * 919);
            localKeyA = mixed ^ (step >>> (localKeyB & 0x1f)) - (step + seed) * 869;
            localKeyC = localKeyA + localKeyB;
            token.append(ch);
            // Mask 3 tests bits 0 and 1 together; both must be zero to close a piece.
            if (((Integer.rotateLeft(localKeyB, 29) ^ localKeyA ^ localKeyC) & 3) == 0) {
                pieces.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            pieces.add(token.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }
}
