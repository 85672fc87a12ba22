/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into deterministic
 * hashes, printable encodings, sorted hash arrays, bucket counts, groupings and hash-chosen
 * splits, all keyed by the seed field. Each method starts a few local int registers from seed (or
 * seed XORed with an argument) and a fixed constant. It then walks a bounded part of its input,
 * updating those registers with wrapping int arithmetic, and builds each output from a final
 * rotate, add and XOR of them. No method writes seed or its inputs, so apart from mixWithHelper,
 * which also calls HashMixer9, a result depends only on seed and the arguments.
 */
package hashing12;

import app.hash89.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Inputs are truncated
 * to a fixed number of elements or characters before they are mixed.
 */
public final class HashMixer5 {

    /**
     * Read by every method and written by none, so assigning a new value changes every later
     * result. Methods read it repeatedly inside their loops rather than copying it once.
     */
    public int seed = 750_596;

    public final long salt = 979000742L;

    /**
     * Hashes at most the first 16 rows and, in each row, the first 16 columns into a long. Null
     * rows are skipped, so a null matrix, an empty one and one holding only null rows all return
     * the same hash built from the starting registers.
     */
    public long hashIntMatrix(int[][] matrix) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979000910;
        int capturedHash = reversed ^ 0x3A5A5E4E;
        // Rows past index 15 are ignored, and a null matrix gives zero rows.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Each row is read right to left within its kept prefix: a row of length 20
                    // gives cols 16, and col 0..15 visits indices 15 down to 0, so indices 16..19
                    // are never read.
                    int value = line[cols - 1 - col];
                    for (int rounds = 2; rounds > 0; rounds--) {
                        int remaining = rounds - 1;
                        // Signed comparison; wraparound can make the XOR negative, which sends the
                        // round to the else branch and perturbs capturedHash instead of offset.
                        if ((acc ^ offset) > offset) {
                            offset ^= (Integer.bitCount(acc) ^ capturedHash) + (seed ^ offset);
                        } else {
                            capturedHash -= Integer.rotateRight(offset, offset & 0x1F) - (offset + remaining) * 117;
                        }
                    }
                    // Java binds minus tighter than XOR, so the inner part is
                    // rotateRight(capturedHash) ^ (capturedHash - offset).
                    int mix = acc ^ (Integer.rotateRight(capturedHash, acc & 0x1F) ^ capturedHash - offset);
                    int step = capturedHash - (capturedHash + capturedHash + (capturedHash ^ value));
                    capturedHash = step ^ (step + mix) * 895;
                    acc = mix - (mix - offset - (value + capturedHash));
                }
            }
        }
        // Packs two ints into one long: the high word is (rotateLeft(acc, 25) + capturedHash) ^
        // offset, and the low word is acc masked so it is not sign-extended. For example a high
        // int of 1 and acc of -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 25) + capturedHash ^ offset) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints into a long whose base is the greatest common divisor of two positive
     * terms built from a and b, XORed with a mixed int.
     */
    public long hashPair(int a, int b) {
        int acc = a ^ b ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 979000761;
        int key = reversed ^ 0x3A5A5DB9;
        // The body does not depend on k, so mix ends as acc - key.
        for (int k = 0; k < 2; k++) {
            mix = acc - key;
        }
        int hiBit = acc - (key - a);
        int combined = mix + ((mix ^ a) + (key - hiBit));
        int tail = key + (seed + hiBit) * 809;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // masked byte plus 1 makes both terms at least 1, so the loop starts from two nonzero
        // values.
        long aTerm = Math.abs((long) a) + (hiBit & 0xFF) + 1L;
        long bTerm = Math.abs((long) b) + (combined & 0xFF) + 1L;
        // Euclid's algorithm: t holds the previous divisor and returns once the remainder reaches
        // zero. For terms 12 and 18 the pairs go (18,12), (12,6), (6,0), and 6 is returned before
        // the XOR. Since bTerm starts at 1 or more, the first pass cannot return.
        while (true) {
            long t = aTerm;
            aTerm = bTerm;
            if (aTerm == 0L) {
                // The int on the right is sign-extended before the XOR, so a negative mix flips
                // every upper bit of the divisor.
                return t ^ (hiBit ^ Integer.rotateLeft(combined, 27) - tail);
            }
            bTerm = t % aTerm;
        }
    }

    /**
     * Hashes the first 32 longs into a long, visiting them from the last kept element back to the
     * first, so reordering the input changes the result.
     */
    public long hashLongs(long[] longs) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979000822;
        int capturedHash = reversed ^ 0x3A5A5DF6;
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < count; ++i) {
            // With 40 elements, count is 32 and i = 0..31 reads indices 31 down to 0; elements
            // 32..39 are never read.
            long value = longs[count - 1 - i];
            // Folds the long to an int by XORing its halves: a high word of 1 and a low word of 2
            // give 3.
            int folded = (int) (value ^ value >>> 32);
            int mix = offset + ((capturedHash << (capturedHash & 0x1F)) - ((offset | folded) ^ offset & 0x1DF));
            for (int rounds = 4; rounds > 0; rounds--) {
                capturedHash ^= mix & 0x393 ^ (mix | acc);
                mix = (seed + capturedHash) * 123 - capturedHash * acc;
            }
            int combined = capturedHash | mix;
            acc ^= (capturedHash & 0x2B9 ^ combined) - (mix ^ folded);
            // The two low bits choose the branch; value 1 matches no branch and leaves acc and
            // capturedHash as they are for this element.
            int branch = ((acc | mix) ^ acc & 0x241) & 3;
            if (branch == 0) {
                acc -= mix + acc;
            } else if (branch == 2) {
                capturedHash = seed + capturedHash - Integer.rotateRight(capturedHash, mix & 0x1F);
            } else if (branch == 3) {
                capturedHash = mix & 0x267 ^ combined ^ capturedHash + seed;
            }
            offset = Integer.rotateLeft(capturedHash, acc & 0x1F) + folded * capturedHash;
        }
        // Same high and low packing as the other long hashes, here with rotateLeft(acc, 11) minus
        // capturedHash in the high word.
        return (long) (Integer.rotateLeft(acc, 11) - capturedHash ^ offset) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Turns each of the first 32 ints into a hash and returns the hashes sorted. offset and acc
     * carry over between elements, so each hash depends on every earlier input, and sorting drops
     * the link between an input and its hash.
     */
    public int[] hashAndSortInts(int[] ints, boolean descending) {
        int offset = seed;
        Integer.bitCount(offset);
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] result = new int[count];
        int acc = 979000913;
        for (int k = 0; k < count; ++k) {
            int value = ints[k];
            int mix = offset ^ value;
            int rounds = 3;
            do {
                // True when adding offset does not raise acc, which with wraparound includes an
                // overflow: acc 2147483647 plus offset 1 wraps to -2147483648, so the test passes.
                if (acc + offset <= acc) {
                    mix ^= mix - mix ^ offset * offset;
                } else {
                    offset -= (mix | offset) ^ mix & 0x154;
                }
            } while (--rounds > 0);
            int hiBit = mix + ((Integer.bitCount(seed) ^ mix) - (Integer.reverse(seed) ^ acc));
            offset -= (seed | hiBit) ^ hiBit & 0x76;
            acc = (acc | hiBit) ^ hiBit & 0x3C2;
            for (int i = 2; i > 0; --i) {
                int step = offset ^ hiBit + value;
                offset = step + (acc - hiBit + (acc + step) * 501);
            }
            // Fills slot k in input order; the order is rearranged only by the sort below.
            result[k] = Integer.rotateLeft(acc, 13) + hiBit ^ offset;
        }
        // Insertion sort, stable and quadratic, acceptable for at most 32 items. Ascending on
        // [3,1,2]: k=1 shifts 3 right and places 1, giving [1,3,2]; k=2 shifts 3 and stops at 1,
        // giving [1,2,3]. descending only flips the comparison.
        for (int k = 1; k < count; ++k) {
            int current = result[k];
            int j = k - 1;
            while (j >= 0 && (descending ? result[j] < current : result[j] > current)) {
                result[j + 1] = result[j];
                --j;
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Encodes the first 64 characters one for one into characters in the range 32..95, so the
     * output length is min(length, 64) and null or empty input gives an empty string.
     */
    public String mixStringToText(String str) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979001268;
        int capturedHash = bits ^ 0x3A5A5FB4;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(i);
            for (int j = 0; j < 3; ++j) {
                int left;
                int right;
                // Signed comparison of the bit-reversed round index against offset picks which
                // pair of terms is subtracted from offset.
                if ((Integer.reverse(j) ^ capturedHash) <= offset) {
                    left = capturedHash | offset;
                    right = capturedHash & 0xFE;
                } else {
                    left = offset + acc;
                    right = (capturedHash | j) ^ capturedHash & 0x13B;
                }
                offset -= left ^ right;
            }
            int mix = acc + (capturedHash - acc);
            offset = (mix | mix) ^ mix & 0xE7;
            // The char is widened to int before rotateRight, so its 16 bits land in the top of the
            // word after a rotate by 9.
            acc = mix ^ offset - mix - (capturedHash ^ mix) ^ Integer.rotateRight(ch, 9);
            // Keeping six bits and adding 32 limits output to space through underscore: 0 maps to
            // 32 and 63 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 9) - capturedHash ^ offset) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Sorts the first 32 ints into up to 13 groups keyed 0..12 by a running hash. Keys appear in
     * the order groups are first reached, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] ints) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001553;
        int capturedHash = swapped ^ 0x3A5A60D1;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int k = 0; k < count; ++k) {
            int value = ints[k];
            // An arithmetic shift by the low five bits of capturedHash keeps its sign bit.
            int mix = offset ^ (capturedHash >> (capturedHash & 0x1F)) + ((offset | offset) ^ offset & 0x14B);
            // Runs once with remaining 0, so bitCount(remaining) adds 0.
            for (int i = 1; i > 0; --i) {
                int remaining = i - 1;
                acc = (acc ^ seed) + acc * capturedHash;
                mix += Integer.bitCount(remaining) ^ mix ^ capturedHash * capturedHash;
            }
            offset = mix + ((capturedHash ^ value) + (acc + acc));
            int step = capturedHash ^ offset;
            capturedHash = step - Integer.rotateLeft(offset, step & 0x1F);
            // Clearing the sign bit keeps the remainder in 0..12; a hash of -1 becomes 2147483647,
            // which leaves remainder 10.
            int group = ((Integer.rotateLeft(acc, 31) + capturedHash ^ offset) & 0x7FFFFFFF) % 13;
            // A group's list is created the first time that key appears and reused afterwards.
            List<Integer> list = res.get(group);
            if (list == null) {
                list = new ArrayList<>();
                res.put(group, list);
            }
            // Stores the value XORed with the current capturedHash, not the raw input, so callers
            // cannot read back the original ints from the lists.
            list.add(value ^ capturedHash);
        }
        return res;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor from a running hash. Zeros stay
     * zero, and NaN and infinities carry through.
     */
    public double[] hashDoubles(double[] doubles) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979000889;
        int capturedHash = swapped ^ 0x3A5A5E39;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; ++i) {
            // Keeps only the low 32 bits of the IEEE encoding; 1.0 and 2.0 both give 0 here.
            int lo = (int) Double.doubleToLongBits(doubles[i]);
            int shift = acc & 0x1F;
            offset += (capturedHash << shift) - (capturedHash + acc) * 149;
            capturedHash = capturedHash + (acc ^ capturedHash) + (Integer.reverseBytes(offset) ^ offset);
            // Two low bits of the mixed value choose one of four ways to update acc, and only
            // branches 2 and 3 read lo.
            int branch = ((offset | acc) ^ offset & 0xA1) & 3;
            if (branch == 0) {
                acc -= acc * acc;
            } else if (branch == 1) {
                acc -= seed + capturedHash + ((acc | capturedHash) ^ acc & 0x19F);
            } else if (branch == 2) {
                acc += Integer.rotateLeft(acc, shift) - (Integer.lowestOneBit(lo) ^ acc);
            } else {
                acc -= lo * offset;
            }
            // The factor is (masked value 1..128) / (|capturedHash| + 1). Casting to double before
            // abs keeps Integer.MIN_VALUE positive. For example a masked 127 and a capturedHash of
            // -3 give 128 / 4 = 32, turning 0.5 into 16.0.
            result[i] = doubles[i] * (((Integer.rotateLeft(acc, 14) + capturedHash ^ offset) & 0x7F) + 1.0) / (Math.abs((double) capturedHash) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, last kept character first, into an int; the mask argument
     * XOR seed forms the starting padding.
     */
    public int hashStringWithSeed(String str, int mask) {
        int padding = mask ^ seed;
        int bits = Integer.bitCount(padding);
        int acc = 979001675;
        int capturedHash = bits ^ 0x3A5A614B;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        for (int i = 0; i < count; ++i) {
            // Truncation keeps the first 64 characters and then walks them backwards.
            char ch = str.charAt(count - 1 - i);
            int mixed = Integer.bitCount(padding) ^ padding;
            capturedHash ^= (seed + capturedHash) * 951;
            int hiBit = Integer.rotateLeft(capturedHash, acc & 0x1F) + (padding - (mixed + padding * seed) + capturedHash) * 95;
            int rounds = 4;
            do {
                capturedHash += (acc | capturedHash) ^ acc & 0x1F5;
                acc -= acc + hiBit;
            } while (--rounds > 0);
            // Shift first, then mask: the two bits just above the shifted-out part of acc pick the
            // branch, and values 2 and 3 share the last branch.
            int branch = acc >>> (capturedHash & 0x1F) & 3;
            if (branch == 0) {
                capturedHash -= Integer.rotateLeft(acc, acc & 0x1F) ^ (Integer.reverseBytes(hiBit) ^ hiBit);
            } else if (branch == 1) {
                capturedHash -= Integer.bitCount(capturedHash) ^ capturedHash;
            } else {
                // The only place the character enters the state; branches 0 and 1 leave it out for
                // this step.
                acc = (ch + capturedHash) * 781;
            }
            padding = hiBit - ((capturedHash + capturedHash) * 609 - (acc << (acc & 0x1F)));
        }
        // Final rotate-and-XOR of the three registers; empty input returns this from the starting
        // values.
        return Integer.rotateLeft(acc, 7) ^ padding ^ capturedHash;
    }

    /**
     * Hashes the first 64 characters backwards into an int, starting padding from mask XOR seed.
     */
    public int hashStringMixed(String s, int mask) {
        int padding = mask ^ seed;
        int swapped = Integer.reverseBytes(padding);
        int acc = 979001540;
        int capturedHash = swapped ^ 0x3A5A60C4;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; ++i) {
            char ch = s.charAt(count - 1 - i);
            int mix = acc - acc * padding;
            // The unsigned shift count comes from padding's own low five bits, so padding 33
            // shifts right by 1 to 16.
            int offset = padding >>> (padding & 0x1F);
            // The character is mixed in only on the else branch.
            if (offset == mix) {
                capturedHash = padding << (mix & 0x1F) ^ (capturedHash & 0x127 ^ (capturedHash | capturedHash));
            } else {
                mix += (mix >>> (seed & 0x1F)) + (ch ^ capturedHash);
            }
            // Combines shifted offset with mix; the outer XOR is applied after the addition.
            padding = (offset >> (seed & 0x1F)) + (mix ^ offset) ^ offset;
            acc = (mix | capturedHash) ^ capturedHash & 0x94 ^ (mix + padding) * 105;
        }
        return Integer.rotateLeft(acc, 8) ^ padding ^ capturedHash;
    }

    /**
     * Fills one slot per kept element (up to 32) from the evolving registers, then sorts the slots
     * with the same insertion sort as hashAndSortInts.
     */
    public int[] sortMixedInts(int[] ints, boolean descending) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001167;
        int capturedHash = swapped ^ 0x3A5A5F4F;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] result = new int[count];
        for (int k = 0; k < count; ++k) {
            int value = ints[k];
            // Signed comparison of acc rotated by one bit against offset chooses which register is
            // reset.
            if (Integer.rotateLeft(acc, 1) >= offset) {
                capturedHash ^= acc - capturedHash + (seed + capturedHash) * 349;
            } else {
                acc = capturedHash + capturedHash;
            }
            capturedHash -= (Integer.reverse(capturedHash) ^ capturedHash) + (Integer.highestOneBit(capturedHash) ^ acc);
            acc = acc - ((acc >>> (acc & 0x1F)) + (capturedHash + acc)) + (capturedHash + offset - (offset ^ capturedHash));
            // Each slot reads the registers after this element's update, so slot k reflects k + 1
            // steps.
            result[k] = Integer.rotateLeft(acc, 2) + capturedHash ^ offset;
        }
        for (int k = 1; k < count; ++k) {
            int current = result[k];
            int j = k - 1;
            while (j >= 0 && (descending ? result[j] < current : result[j] > current)) {
                result[j + 1] = result[j];
                --j;
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Hashes the first 32 longs in forward order into a long, using a four-way switch per element.
     */
    public long hashLongsAlt(long[] longs) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001026;
        int capturedHash = swapped ^ 0x3A5A5EC2;
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < count; ++i) {
            long v = longs[i];
            // Folds the long to an int by XORing its halves; only lo ties the input to the state.
            int lo = (int) (v ^ v >>> 32);
            acc -= offset >>> (acc & 0x1F);
            // The product's two low bits choose one of the four cases.
            switch (capturedHash * seed & 3) {
                case 0:
                    acc = Integer.rotateLeft(offset, capturedHash & 0x1F) ^ ((offset | offset) ^ offset & 0x162);
                    break;
                case 1:
                    capturedHash ^= (offset | seed) ^ offset & 0x3A3;
                    break;
                case 2:
                    offset -= (acc ^ capturedHash) - (offset + offset) * 429;
                    break;
                case 3:
                    capturedHash ^= offset ^ capturedHash;
                    break;
                default:
                    offset = Integer.rotateLeft(capturedHash, acc & 0x1F);
                    offset -= capturedHash >> (lo & 0x1F);
            }
            // Every element mixes lo into offset here, whichever case ran.
            offset = (lo + capturedHash) * 245 + offset;
            capturedHash = (capturedHash + offset) * 89 - ((seed | acc) ^ acc & 0x2B6) ^ capturedHash;
            int rounds = 4;
            do {
                // Signed comparison with the shrinking round counter 4, 3, 2, 1.
                if ((offset ^ capturedHash) >= rounds) {
                    acc += (Integer.highestOneBit(capturedHash) ^ offset) - ((seed | acc) ^ acc & 0x29F);
                } else {
                    capturedHash += acc * capturedHash + (seed + capturedHash);
                }
            } while (--rounds > 0);
        }
        // The high word XORs rotateLeft(acc, 3) with offset and capturedHash, and the low word is
        // unsigned acc.
        return (long) (Integer.rotateLeft(acc, 3) ^ offset ^ capturedHash) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns one long per kept int (up to 32) where out[k] is the XOR of the per-step 64-bit
     * hashes for steps 0..k. If steps give h0 and h1, then out[0] is h0 and out[1] is h0 ^ h1.
     * Empty or null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] ints) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001591;
        int capturedHash = swapped ^ 0x3A5A60F7;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[count];
        long prev = 0L;
        for (int k = 0; k < count; ++k) {
            int lo = ints[k];
            int sum = offset + lo;
            // Because 17 is 16 + 1, the low two bits of sum * 17 equal those of sum: sum 6 gives
            // 102 & 3 = 2 and 6 & 3 = 2.
            int branch = sum * 17 & 3;
            if (branch == 0) {
                acc -= (lo + capturedHash) * 167;
            } else if (branch == 1) {
                acc ^= sum;
            } else if (branch == 2) {
                capturedHash ^= lo * offset;
            } else {
                offset = acc + acc;
            }
            int mix = capturedHash + (offset ^ offset);
            // Rotating offset by mix's low five bits and comparing signed with acc picks which
            // path rebuilds capturedHash.
            if (Integer.rotateRight(offset, mix & 0x1F) <= acc) {
                capturedHash = mix - offset + seed * offset;
                acc = capturedHash >>> (capturedHash & 0x1F);
            } else {
                capturedHash = mix - (acc ^ offset);
            }
            offset ^= (Integer.reverseBytes(acc) ^ capturedHash) + (offset + acc) * 19;
            acc -= capturedHash ^ acc;
            // Folds this step's packed hash into the running prefix XOR before storing it.
            prev ^= (long) (Integer.rotateLeft(acc, 11) + capturedHash ^ offset) << 32 ^ acc & 0xFFFFFFFFL;
            out[k] = prev;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order into an int, starting padding from mask XOR
     * seed.
     */
    public int hashWithLength(String str, int mask) {
        int padding = mask ^ seed;
        int reversed = Integer.reverse(padding);
        int acc = 979001145;
        int capturedHash = reversed ^ 0x3A5A5F39;
        if (str == null) {
            str = "";
        }
        int charCount = Math.min(str.length(), 64);
        for (int i = 0; i < charCount; ++i) {
            char ch = str.charAt(i);
            int mix = (acc + ch) * 663 + (padding - ch) + ((acc ^ padding) - (ch ^ acc));
            int rounds = 3;
            do {
                // Three passes, each feeding the previous acc back in with seed-dependent shifts
                // and bit counts.
                acc = (acc ^ mix - seed + (mix >>> (seed & 0x1F))) - (Integer.bitCount(seed) ^ mix ^ seed + padding);
            } while (--rounds > 0);
            // Each pass sets padding to padding × (1 - mix): with padding 2 and mix 3 it goes 2,
            // -4, 8, -16. Since padding changes only here and only by multiplication, once it
            // reaches zero it stays zero.
            for (int j = 0; j < 3; ++j) {
                padding -= padding * mix;
            }
            capturedHash = (acc ^ padding) + (mix - seed);
        }
        // The subtraction binds tighter than the XOR, so this is (rotateLeft(acc, 26) -
        // capturedHash) ^ padding.
        return Integer.rotateLeft(acc, 26) - capturedHash ^ padding;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at positions chosen by a running hash.
     * Joined in order, the chunks give back that prefix. Null or empty input returns an empty
     * array.
     */
    public String[] splitByHash(String str) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001007;
        int capturedHash = swapped ^ 0x3A5A5EAF;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(i);
            int mix = capturedHash ^ (offset ^ capturedHash);
            int hiBit = (acc ^ ((seed | offset) ^ offset & 0x3B0) + (Integer.bitCount(ch) ^ mix)) - (seed + mix);
            capturedHash = mix + (offset - hiBit - (mix << (offset & 0x1F)));
            acc = hiBit + (offset >> (hiBit & 0x1F));
            // Holds when capturedHash is 0 or acc is 1, or more generally when (acc - 1) ×
            // capturedHash wraps to zero.
            if (acc * capturedHash == capturedHash) {
                capturedHash = (offset | acc) ^ offset & 0x3C ^ offset * offset;
            } else {
                acc ^= acc << (capturedHash & 0x1F);
            }
            sb.append(ch);
            // A chunk closes after the current character whenever bit 2 of the mixed value is
            // clear.
            if (((Integer.rotateLeft(acc, 2) + capturedHash ^ offset) & 0x4) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the leftover characters as a last chunk; without this check an empty tail would add
        // "".
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Encodes the first 64 characters backwards, one for one, into characters 32..95.
     */
    public String mixChars(String str) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979001226;
        int capturedHash = bits ^ 0x3A5A5F8A;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(count - 1 - i);
            int rounds = 2;
            do {
                // Two rounds rebuild acc from the bit-reversed seed and a product of acc and
                // offset.
                acc = (Integer.reverse(seed) ^ offset) - acc * offset;
                offset -= capturedHash ^ capturedHash;
            } while (--rounds > 0);
            offset -= Integer.rotateLeft(capturedHash ^ ((capturedHash + capturedHash) * 971 ^ capturedHash * offset), offset & 0x1F);
            // Both shifts are arithmetic, so negative registers keep their sign.
            capturedHash = (offset >> (offset & 0x1F)) - (acc >> (ch & 0x1F));
            // Six bits plus 32 gives a character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 15) ^ offset ^ capturedHash) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex hash and turning each value into a
     * string. The hash runs over entries in the input map's iteration order, so the same entries
     * in another order get other suffixes. If two new keys match, the later entry replaces the
     * earlier one. A null map gives an empty map. The map's size is not capped.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001531;
        int capturedHash = reversed ^ 0x3A5A60BB;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value below becomes "null"
            // the same way.
            String key = String.valueOf(entry.getKey());
            acc += (capturedHash | acc) ^ capturedHash & 0x373 ^ Integer.rotateRight(acc, seed & 0x1F);
            int mix = capturedHash - (capturedHash * seed - capturedHash * seed);
            offset += mix * mix - (mix << (seed & 0x1F));
            for (int rounds = 1; rounds > 0; rounds--) {
                offset = (seed | acc) ^ acc & 0x342;
            }
            capturedHash = mix ^ (offset ^ offset);
            // Integer.toHexString drops leading zeros and shows negatives as unsigned, so 255
            // becomes "ff" and -1 becomes "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ offset ^ capturedHash), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 16×16 cells, each row read right to left, into a long. Null rows are skipped
     * and every cell updates all three registers.
     */
    public long hashNestedInts(int[][] matrix) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001509;
        int capturedHash = swapped ^ 0x3A5A60A5;
        int rr = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rr; ++i) {
            int[] line = matrix[i];
            if (line != null) {
                int length = Math.min(line.length, 16);
                for (int cc = 0; cc < length; ++cc) {
                    int v = line[length - 1 - cc];
                    acc ^= Integer.rotateRight(offset, capturedHash & 0x1F);
                    int mix = offset + ((Integer.reverse(offset) ^ acc) - (offset - acc));
                    int sum = capturedHash + v;
                    // 191 leaves remainder 3 when divided by 4, so the branch is the low two bits
                    // of 3 × sum: sum 1 picks branch 3, sum 2 branch 2 and sum 3 branch 1.
                    int branch = sum * 191 & 3;
                    if (branch == 0) {
                        mix = mix * acc ^ (capturedHash ^ capturedHash);
                    } else if (branch == 1) {
                        acc = ((capturedHash | capturedHash) ^ capturedHash & 0x2E6) + (acc - v);
                    } else if (branch == 2) {
                        capturedHash -= sum * 469 - (capturedHash - seed);
                    } else {
                        capturedHash += mix ^ mix;
                    }
                    // A fresh array per cell; its three terms are subtracted from offset in order,
                    // each multiplied by acc.
                    int[] parts = new int[3];
                    offset = mix + (((mix | v) ^ mix & 0x17) + (acc + mix));
                    parts[0] = offset ^ acc;
                    parts[1] = (capturedHash | v) ^ capturedHash & 0xAA;
                    parts[2] = (capturedHash + acc) * 859;
                    for (int j = 0; j < 3; ++j) {
                        offset -= seed ^ acc ^ parts[j] * acc;
                    }
                    // seed ^ acc ^ (offset >>> n) binds before the addition, since shift beats
                    // XOR.
                    int step = capturedHash + (seed ^ acc ^ offset >>> (seed & 0x1F));
                    capturedHash = step - (offset - v ^ (step ^ acc));
                }
            }
        }
        // High word (rotateLeft(acc, 25) - capturedHash) ^ offset, low word unsigned acc.
        return (long) (Integer.rotateLeft(acc, 25) - capturedHash ^ offset) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints into one with straight-line mixing and no loops. Since a and b enter first
     * as a ^ b ^ seed and then a is reused, swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int padding = b ^ a ^ seed;
        int reversed = Integer.reverse(padding) ^ 0x3A5A5FBE;
        // The subtraction binds before the XOR, splitting this into two sums that are XORed.
        int hiBit = reversed - ((979001278 >>> (padding & 0x1F)) + (Integer.bitCount(padding) ^ reversed))
                ^ seed * 979001278 - (Integer.highestOneBit(padding) ^ 0x3A5A5FBE);
        int mix = padding - (979001136 - (padding + padding) * 321);
        // Takes a again, ORed with a fixed mask, so a and b are not treated symmetrically.
        int x = (a | 0x3A5A5FBE) ^ 0x296 ^ Integer.rotateRight(hiBit, hiBit & 0x1F) ^ hiBit;
        int rotated = x ^ Integer.rotateLeft(mix, x & 0x1F);
        int sum = rotated + mix;
        return mix ^ Integer.rotateLeft(979001278 - (sum * 195 - (0x3A5A5FBE ^ rotated)), 21) + (rotated + (sum ^ mix << (rotated & 0x1F)));
    }

    /**
     * Scales each of the first 32 values by a factor derived from a running hash.
     *
     * @param doubles the values to scale, may be {@code null}
     * @return the scaled values
     */
    public double[] mixDoubles(double[] doubles) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979000957;
        int capturedHash = reversed ^ 0x3A5A5E7D;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; ++i) {
            // Only the low 32 bits of the double's encoding reach the hash, and only through
            // lowestOneBit.
            int temp1 = (int) Double.doubleToLongBits(doubles[i]);
            int diff = offset - capturedHash;
            int mix = acc ^ acc + diff;
            acc = mix - ((Integer.lowestOneBit(temp1) ^ mix) + ((capturedHash | mix) ^ capturedHash & 0x306));
            int rounds = 3;
            do {
                // Shifting diff left can flip its sign, so this signed test changes with both the
                // shift and diff's sign.
                if (diff << (capturedHash & 0x1F) < diff) {
                    capturedHash += diff * diff + (capturedHash + diff) * 739;
                } else {
                    capturedHash -= acc * rounds ^ (capturedHash + capturedHash) * 763;
                }
            } while (--rounds > 0);
            offset = (Integer.lowestOneBit(capturedHash) ^ acc) - (capturedHash - capturedHash);
            // The factor ranges from 1/(|capturedHash|+1) up to 128/(|capturedHash|+1); a
            // capturedHash of 0 with a masked value of 0 leaves the double unchanged.
            result[i] = doubles[i] * (((Integer.rotateLeft(acc, 8) - capturedHash ^ offset) & 0x7F) + 1.0) / (Math.abs((double) capturedHash) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into chunks at hash-chosen positions.
     *
     * @param str the text to split, may be {@code null}
     * @return the chunks in order
     */
    public List<String> splitStrings(String str) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979001627;
        int capturedHash = bits ^ 0x3A5A611B;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        List<String> strings = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(i);
            // capturedHash drifts by the same expression every character until offset changes.
            capturedHash += Integer.reverse(seed) ^ offset;
            int mix = acc ^ (offset + ch) * 77;
            acc = mix + ((Integer.reverseBytes(mix) ^ capturedHash) - ((seed | mix) ^ mix & 0x17C));
            for (int k = 2; k > 0; --k) {
                int remaining = k - 1;
                // The product can wrap, so this signed comparison may pass for negative
                // capturedHash even when offset plus seed is large.
                if ((offset + seed) * 985 >= capturedHash) {
                    offset += Integer.bitCount(offset) ^ acc;
                } else {
                    capturedHash -= seed + capturedHash + Integer.rotateRight(capturedHash, remaining & 0x1F);
                }
            }
            sb.append(ch);
            // A chunk closes only when bits 0 and 2 are both clear: masked values 2 and 8 pass,
            // while 1, 4 and 5 do not.
            if (((Integer.rotateLeft(acc, 8) + capturedHash ^ offset) & 0x5) == 0) {
                strings.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing characters are kept so that the chunks joined in order equal the processed
        // prefix.
        if (sb.length() > 0) {
            strings.add(sb.toString());
        }
        return strings;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hash-derived hex
     * suffix. Equal strings can land under different keys, and unequal strings with the same trim
     * and suffix share one. The counts in the returned map add up to the number of strings
     * processed.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979000901;
        int capturedHash = bits ^ 0x3A5A5E45;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; ++i) {
            String s = strings[i];
            // A null element contributes hash 0 and is keyed as "" plus its suffix.
            int j = s == null ? 0 : s.hashCode();
            acc = acc - (capturedHash + offset ^ acc - capturedHash) ^ Integer.rotateLeft(capturedHash, capturedHash & 0x1F);
            int branch = (acc ^ acc) & 3;
            if (branch == 0) {
                offset ^= acc ^ capturedHash ^ Integer.rotateRight(acc, offset & 0x1F);
            } else if (branch == 1) {
                acc -= (acc + acc) * 645;
            } else {
                offset ^= Integer.rotateLeft(acc, offset & 0x1F);
            }
            offset += (j | offset) ^ offset & 0xF5;
            String newStr = s == null ? "" : s.trim();
            // The five kept bits give a suffix from "0" to "1f"; for example 26 becomes "1a".
            String key = newStr + Integer.toHexString((Integer.rotateLeft(acc, 8) - capturedHash ^ offset) & 0x1F);
            // A new key starts at 1 and a repeat key adds 1; the map keeps the order in which keys
            // were first seen.
            Integer k = map.get(key);
            int n = 1;
            if (k != null) {
                n = 1 + k;
            }
            map.put(key, n);
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters to a printable character derived from a running hash.
     *
     * @param txt the text to encode, may be {@code null}
     * @return the encoded text
     */
    public String hashText(String txt) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001066;
        int capturedHash = swapped ^ 0x3A5A5EEA;
        if (txt == null) {
            txt = "";
        }
        int k = Math.min(txt.length(), 64);
        StringBuilder txtRes = new StringBuilder();
        for (int i = 0; i < k; ++i) {
            char ch = txt.charAt(i);
            // The product wraps, so this signed test picks a branch from the wrapped value rather
            // than the true product.
            if ((offset + acc) * 787 >= acc) {
                capturedHash -= offset + seed;
                acc ^= acc * offset - ((seed | offset) ^ offset & 0xCE);
            } else {
                offset = capturedHash + capturedHash - offset * capturedHash;
            }
            // Multiplication binds first and the arithmetic shift last among the right-hand terms,
            // so this is capturedHash ^ ((offset × offset) - (capturedHash >> n)).
            int mix = capturedHash ^ offset * offset - (capturedHash >> (offset & 0x1F));
            acc += (ch + mix) * 151 + (seed ^ offset);
            capturedHash = mix ^ (mix + mix ^ ((acc | acc) ^ acc & 0x399));
            // Six bits plus 32 keeps every output character in 32..95, one per input character.
            txtRes.append((char) (((Integer.rotateLeft(acc, 22) ^ offset ^ capturedHash) & 0x3F) + 32));
        }
        return txtRes.toString();
    }

    /**
     * Groups the first 32 ints, read from the last kept one back to the first, under keys 0..13.
     * Each list holds the value XORed with the hash at that step.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] ints) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001050;
        int capturedHash = reversed ^ 0x3A5A5EDA;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> quadMod = new LinkedHashMap<>();
        for (int k = 0; k < count; ++k) {
            int j = ints[count - 1 - k];
            int diff = capturedHash - capturedHash;
            int shift = acc & 0x1F;
            int x = diff ^ diff << shift;
            // Addition binds before the mask, so the branch is the low two bits of offset + j.
            int branch = offset + j & 3;
            if (branch == 0) {
                offset -= offset << shift;
            } else if (branch == 1) {
                acc += (acc + x) * 117 ^ ((x | acc) ^ x & 0x1B3);
            } else {
                offset = Integer.rotateLeft(acc, seed & 0x1F) - (offset >>> (seed & 0x1F));
            }
            int res = x + ((seed | offset) ^ offset & 0x1D2 ^ (Integer.bitCount(j) ^ x));
            capturedHash = (res + (res + res) + j) * 153 + (acc + acc) * 435;
            // Clearing the sign bit keeps the key in 0..13: a hash of -1 becomes 2147483647, which
            // leaves remainder 1.
            int group = ((Integer.rotateLeft(acc, 22) + capturedHash ^ offset) & 0x7FFFFFFF) % 14;
            List<Integer> list = quadMod.get(group);
            if (list == null) {
                list = new ArrayList<>();
                quadMod.put(group, list);
            }
            // The stored number is the element XORed with the new capturedHash, so the lists do
            // not hold the raw inputs.
            list.add(j ^ capturedHash);
        }
        return quadMod;
    }

    /**
     * Like hashPair, returns the greatest common divisor of two positive terms from a and b, XORed
     * with a mixed int, but with different mixing.
     */
    public long hashPairMod(int a, int b) {
        int acc = a ^ b ^ seed;
        int reversed = Integer.reverse(acc);
        int accum = 979001129;
        int key = reversed ^ 0x3A5A5F29;
        int shiftA = a & 0x1F;
        int shiftMix = acc & 0x1F;
        for (int i = 0; i < 3; ++i) {
            key ^= key - key;
        }
        int base = key + acc;
        // Compares two rotations of base, one by its own low bits and one by acc's low bits.
        int hiBitCount = base + (Integer.rotateRight(base, base & 0x1F) - Integer.rotateRight(base, shiftMix));
        // Three rounds; accum adds acc shifted right arithmetically by 2, then 1, then 0.
        for (int j = 3; j > 0; --j) {
            int remaining = j - 1;
            hiBitCount -= Integer.rotateRight(hiBitCount, hiBitCount & 0x1F) + (acc - seed);
            accum += acc >> (remaining & 0x1F);
        }
        int bitCountMod = Integer.rotateRight(accum ^ accum - hiBitCount - Integer.rotateLeft(accum, hiBitCount & 0x1F), shiftA);
        // Both terms are at least 1: |a| or |b| as a long plus a masked byte plus 1.
        long aTerm = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long bTerm = Math.abs((long) b) + (bitCountMod & 0xFF) + 1L;
        // Euclid's loop, as in hashPair: terms 12 and 18 end at divisor 6.
        while (true) {
            long t = aTerm;
            aTerm = bTerm;
            if (aTerm == 0L) {
                return t ^ (acc ^ Integer.rotateLeft(bitCountMod, 21) - hiBitCount);
            }
            bTerm = t % aTerm;
        }
    }

    /**
     * Hashes the first 32 values and returns the hashes sorted.
     *
     * @param list the values to hash, may be {@code null}
     * @param descending {@code true} for descending order, {@code false} for ascending
     * @return the sorted hashes
     */
    public int[] sortMixedCopy(int[] list, boolean descending) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001710;
        int capturedHash = reversed ^ 0x3A5A616E;
        int count = list == null ? 0 : Math.min(list.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; ++i) {
            int x0 = list[i];
            // offset absorbs acc shifted by its own low five bits minus acc ^ offset.
            offset += (acc >> (acc & 0x1F)) - (acc ^ offset);
            int mix = capturedHash ^ ((acc | seed) ^ acc & 0x10D);
            int shift = mix & 0x1F;
            capturedHash = mix ^ (mix << shift) - (acc >> shift);
            // Shifting acc left can change its sign, so this signed test may fail even when acc is
            // positive.
            if (acc << (offset & 0x1F) > acc) {
                capturedHash = (offset + acc) * 755;
                // The input element reaches the state only on this branch.
                acc -= (x0 | acc) ^ acc & 0xEE;
            } else {
                offset -= acc >> (seed & 0x1F);
            }
            result[i] = Integer.rotateLeft(acc, 13) ^ offset ^ capturedHash;
        }
        // Stable insertion sort of at most 32 hashes; descending flips the comparison.
        for (int i = 1; i < count; ++i) {
            int x0 = result[i];
            int x = i - 1;
            while (x >= 0 && (descending ? result[x] < x0 : result[x] > x0)) {
                result[x + 1] = result[x];
                --x;
            }
            result[x + 1] = x0;
        }
        return result;
    }

    /**
     * Mixes one int into another using seed, with one data-dependent choice and a three-way
     * branch.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 979001612;
        int key = bits ^ 0x3A5A610C;
        int step;
        // OR with the constant, then XOR with 0xC, compared to key: the path taken decides how
        // step is formed.
        if (((0x3A5A610C | mixed) ^ 0xC) == key) {
            step = seed + mixed;
            acc = 1958003224 + step;
        } else {
            step = 979001612 - seed - (key + mixed) * 781;
        }
        int branch = step * step & 3;
        if (branch == 0) {
            mixed -= value * mixed;
        } else if (branch == 1) {
            acc ^= (acc ^ acc) - Integer.rotateRight(acc, mixed & 0x1F);
        } else {
            acc = acc * mixed ^ mixed + step;
        }
        int hiBit = (mixed + mixed) * 389 ^ acc;
        int tail = step ^ (Integer.highestOneBit(mixed) ^ mixed) + hiBit * mixed;
        int last = mixed + (Integer.reverseBytes(seed) ^ tail);
        // Both outputs of the branch feed hiBit and tail, and the result XORs a rotated hiBit with
        // last and tail.
        return Integer.rotateLeft(hiBit, 2) ^ last ^ tail;
    }

    /**
     * Combines two ints with straight-line mixing; a is used again after the initial XOR, so
     * swapping the arguments can change the result.
     */
    public int combineIntsAlt(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x3A5A5E8E;
        int base = mixed + (979000974 - a - (Integer.reverseBytes(979000974) ^ reversed));
        int hiBit = Integer.highestOneBit(a) ^ base ^ reversed;
        int mix = hiBit ^ base - hiBit;
        int tail = 979000974 - ((mix | base) ^ mix & 0x1D5 ^ 0x3A5A5E8E);
        // Addition binds before the mask, so the low two bits of mix + tail pick one of three
        // updates, with 2 and 3 sharing the last.
        int branch = mix + tail & 3;
        if (branch == 0) {
            tail -= base + mix;
        } else if (branch == 1) {
            mix = base + base;
        } else {
            tail = ((mix | mix) ^ mix & 0x2D8) + ((mix | tail) ^ mix & 0x3B9);
        }
        int last = tail + ((mix | tail) ^ mix & 0x13A) - ((seed | base) ^ base & 0x1C);
        // The addition binds before the XOR with base.
        return base ^ Integer.rotateLeft(last, 27) + (mix ^ (mix ^ last ^ (base ^ mix)));
    }

    /**
     * Scales each of the first 32 doubles by a hash factor, like hashDoubles, using the low 32
     * bits of each encoding.
     */
    public double[] hashDoublesAlt(double[] doubles) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 979001553;
        int capturedHash = swapped ^ 0x3A5A60D1;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; ++i) {
            int bitDoubled = (int) Double.doubleToLongBits(doubles[i]);
            for (int temp = 0; temp < 2; ++temp) {
                // Signed comparison, so any negative rotation also passes.
                if (Integer.rotateRight(acc, acc & 0x1F) < 5) {
                    capturedHash += (capturedHash + acc) * 33 ^ capturedHash >> (capturedHash & 0x1F);
                }
            }
            // Only the low 32 bits of the double's encoding enter the state, ORed into
            // capturedHash here.
            int mix = (capturedHash | bitDoubled) ^ capturedHash & 0x17 ^ capturedHash + capturedHash;
            int step = acc - (mix - capturedHash - (acc - mix));
            acc = step + ((Integer.lowestOneBit(step) ^ step) + (capturedHash >> (capturedHash & 0x1F)));
            int offset = mix - (Integer.reverse(bitDoubled) ^ acc) + (acc - acc);
            Integer.bitCount(bitDoubled);
            // Four rounds, each subtracting offset ^ acc from offset.
            for (int temp = 0; temp < 4; ++temp) {
                offset -= offset ^ acc;
            }
            // Factor of (masked 1..128) over (|capturedHash| + 1).
            result[i] = doubles[i] * (((Integer.rotateLeft(acc, 18) - capturedHash ^ offset) & 0x7F) + 1.0) / (Math.abs((double) capturedHash) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 16×16 cells, each row read right to left, into a long.
     */
    public long hashNestedMix(int[][] matrix) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979001262;
        int capturedHash = bits ^ 0x3A5A5FAE;
        int rr = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rr; ++i) {
            int[] line = matrix[i];
            if (line != null) {
                int length = Math.min(line.length, 16);
                for (int cc = 0; cc < length; ++cc) {
                    int v = line[length - 1 - cc];
                    int hiBit = offset + ((Integer.bitCount(v) ^ offset) + (offset - acc));
                    // Addition binds before the mask, so the low bits of acc + capturedHash pick
                    // one of three hiBit updates, with 2 and 3 sharing the last.
                    int branch = acc + capturedHash & 3;
                    if (branch == 0) {
                        hiBit += (Integer.highestOneBit(v) ^ hiBit) - (capturedHash + capturedHash);
                    } else if (branch == 1) {
                        hiBit -= Integer.rotateRight(hiBit, seed & 0x1F);
                    } else {
                        capturedHash ^= acc * hiBit;
                    }
                    int mix = hiBit + (acc >>> (acc & 0x1F) ^ (Integer.reverse(hiBit) ^ acc));
                    for (int j = 0; j < 3; ++j) {
                        // acc changes only when its rotation equals the round index 0, 1 or 2;
                        // otherwise capturedHash takes the input cell.
                        if (Integer.rotateLeft(acc, seed & 0x1F) != j) {
                            capturedHash ^= (capturedHash ^ v) - capturedHash * mix;
                        } else {
                            acc = (acc + j) * 765 ^ Integer.rotateLeft(mix, mix & 0x1F);
                        }
                    }
                    offset = mix + (acc + mix);
                }
            }
        }
        // High word (rotateLeft(acc, 15) - capturedHash) ^ offset, low word unsigned acc.
        return (long) (Integer.rotateLeft(acc, 15) - capturedHash ^ offset) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a factor built from registers that move
     * forward one step per element.
     */
    public double[] mixDoublesChain(double[] doubles) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979000977;
        int capturedHash = reversed ^ 0x3A5A5E91;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int j = 0; j < count; ++j) {
            Double.doubleToLongBits(doubles[j]);
            for (int i = 2; i > 0; --i) {
                // Two rounds; acc is reset from capturedHash and seed after each one.
                capturedHash -= (acc + capturedHash) * 533 + ((offset | seed) ^ offset & 0x38A);
                acc = capturedHash + seed;
            }
            acc -= capturedHash >>> (offset & 0x1F);
            int mix = capturedHash + ((seed | acc) ^ acc & 0x29E);
            // acc changes again only when acc - 1 equals mix; otherwise offset is updated.
            if (acc - 1 != mix) {
                offset += (offset | acc) ^ offset & 0x1A6;
            } else {
                acc = (mix + mix) * 805;
            }
            int cleared = offset - offset;
            capturedHash = Integer.rotateRight(mix ^ offset + acc + (acc << (mix & 0x1F)), acc & 0x1F) + cleared;
            // Factor of (masked 1..128) over (|capturedHash| + 1), applied to the input double.
            result[j] = doubles[j] * (((Integer.rotateLeft(acc, 13) + capturedHash ^ offset) & 0x7F) + 1.0) / (Math.abs((double) capturedHash) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 bytes to one output byte from a running hash, starting padding
     * from mask XOR seed.
     */
    public byte[] mixBytes(byte[] bytes, int mask) {
        int padding = mask ^ seed;
        int bits = Integer.bitCount(padding);
        int acc = 979001065;
        int capturedHash = bits ^ 0x3A5A5EE9;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; ++i) {
            byte bVal = bytes[i];
            int mix = capturedHash ^ padding * acc - (capturedHash ^ padding);
            // Low two bits of acc ^ seed pick one of four updates; the input byte is read only in
            // branches 1 and 3.
            int branch = (acc ^ seed) & 3;
            if (branch == 0) {
                acc ^= (Integer.reverseBytes(seed) ^ mix) + (padding + padding) * 307;
            } else if (branch == 1) {
                // The byte is sign-extended, but masking with 0x1F still gives a rotate distance
                // of 0..31.
                padding = acc - seed ^ Integer.rotateLeft(mix, bVal & 0x1F);
            } else if (branch == 2) {
                mix = Integer.rotateLeft(acc, padding & 0x1F);
            } else {
                mix -= Integer.rotateLeft(mix, bVal & 0x1F);
            }
            int step = mix - (acc + acc) * 59;
            int sum = step + padding;
            capturedHash = Integer.lowestOneBit(Integer.rotateLeft(step, seed & 0x1F) ^ sum) ^ padding;
            // The cast keeps only the low 8 bits, so 0x1FF becomes -1.
            result[i] = (byte) (Integer.rotateLeft(acc, 4) - capturedHash ^ padding);
        }
        return result;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting padding from mask XOR seed.
     */
    public byte[] mixBytesAlt(byte[] bytes, int mask) {
        int padding = mask ^ seed;
        int bits = Integer.bitCount(padding);
        int acc = 979001277;
        int capturedHash2 = bits ^ 0x3A5A5FBD;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; ++i) {
            byte bVal = bytes[i];
            capturedHash2 = padding + padding - capturedHash2 * capturedHash2;
            // The byte is sign-extended before the multiply, so 0xFF acts as -1 and the product is
            // -padding; the two low bits pick one of four cases.
            switch (padding * bVal & 3) {
                case 0:
                    capturedHash2 = (acc + acc) * 31 + Integer.rotateLeft(acc, padding & 0x1F);
                    break;
                case 1:
                    capturedHash2 -= (bVal + capturedHash2) * 643;
                    break;
                case 2:
                    padding = capturedHash2 - acc;
                    break;
                case 3:
                    capturedHash2 ^= padding >>> (acc & 0x1F) ^ (capturedHash2 + capturedHash2) * 15;
                    break;
                default:
                    acc += capturedHash2 << (padding & 0x1F);
            }
            // Addition and subtraction bind before the XOR: (padding + capturedHash2 + acc) ^ (acc
            // - capturedHash2).
            padding = padding + (capturedHash2 + acc) ^ acc - capturedHash2;
            for (int k = 0; k < 4; ++k) {
                padding += acc ^ capturedHash2 ^ capturedHash2 - capturedHash2;
                capturedHash2 -= ((padding | acc) ^ padding & 0x292) - (padding >>> (padding & 0x1F));
            }
            // Only the low 8 bits of the final mix are kept.
            result[i] = (byte) (Integer.rotateLeft(acc, 5) + capturedHash2 ^ padding);
        }
        return result;
    }

    /**
     * Returns the greatest common divisor of two positive terms from a and b, XORed with a mixed
     * int. The b term adds a fixed 148 instead of a hash byte.
     */
    public long hashPairFixed(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = (Integer.reverseBytes(mixed) ^ 0x3A5A5E93) + Integer.rotateLeft(mixed, seed & 0x1F);
        int step = mixed + ((979000979 + key) * 525 ^ (Integer.lowestOneBit(979000979) ^ key));
        int hiBit = step - (step >> (step & 0x1F));
        int mix = key + (hiBit >>> (hiBit & 0x1F) ^ (hiBit ^ key));
        int base = hiBit + (mix - mix);
        int tail = mix + (979000979 - base);
        // For a = b = 0 the terms are (base & 0xFF) + 1 and 148, so the divisor is at most 148.
        long aTerm = Math.abs((long) a) + (base & 0xFF) + 1L;
        long bTerm = Math.abs((long) b) + 147 + 1L;
        // Euclid's loop, as in hashPair.
        while (true) {
            long t = aTerm;
            aTerm = bTerm;
            if (aTerm == 0L) {
                return t ^ (base ^ Integer.rotateLeft(979000979, 1) ^ tail);
            }
            bTerm = t % aTerm;
        }
    }

    /**
     * Scales each of the first 32 doubles by a hash factor built from the low 32 bits of each
     * encoding.
     */
    public double[] scaleDoubles(double[] doubles) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001175;
        int capturedHash = swapped ^ 0x3A5A5F57;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; ++i) {
            int lo = (int) Double.doubleToLongBits(doubles[i]);
            int rounds = 3;
            // Three rounds fold lo into offset through acc, each ending with an XOR by acc × seed.
            do {
                int mix = offset ^ (acc ^ lo);
                offset = mix ^ acc * seed;
            } while (--rounds > 0);
            int step = acc + (acc + capturedHash - seed * offset);
            int hiBit = step + (Integer.reverseBytes(offset) ^ step);
            // offset becomes offset × (1 - lo), which wraps in int arithmetic.
            offset -= lo * offset;
            int rotated = (offset ^ offset) + Integer.rotateLeft(capturedHash, hiBit & 0x1F);
            acc = seed ^ rotated ^ rotated;
            // Factor of (masked 1..128) over (|capturedHash| + 1).
            result[i] = doubles[i] * (((Integer.rotateLeft(acc, 6) - capturedHash ^ offset) & 0x7F) + 1.0) / (Math.abs((double) capturedHash) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 32 longs, last kept element first, into a long.
     */
    public long hashLongsReversed(long[] longs) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001245;
        int capturedHash = reversed ^ 0x3A5A5F9D;
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < count; ++i) {
            long v = longs[count - 1 - i];
            // Each long is folded by XORing its halves, and only the folded value's low five bits
            // are used, as a shift distance for offset.
            int mix = capturedHash - ((offset >>> ((int) (v ^ v >>> 32) & 0x1F)) - (Integer.reverseBytes(offset) ^ offset));
            int shift = mix & 0x1F;
            Integer.bitCount(offset);
            int accShift = acc & 0x1F;
            // accShift is fixed before the loop, so all four rounds shift by the same amount.
            for (int k = 0; k < 4; ++k) {
                offset += offset >> accShift ^ (Integer.reverseBytes(offset) ^ mix);
            }
            // Shifting left by shift can clear both low bits, which selects branch 0 whenever
            // shift is 2 or more.
            int branch = offset << shift & 3;
            if (branch == 0) {
                offset = (offset + mix) * 435;
            } else if (branch == 1) {
                // Shifts acc left by mix's low five bits, dropping its high bits.
                acc <<= shift;
            } else if (branch == 2) {
                acc ^= (mix + mix) * 513;
            } else {
                mix ^= Integer.lowestOneBit(offset) ^ acc;
            }
            acc += mix + mix ^ (Integer.highestOneBit(seed) ^ offset);
            capturedHash = mix ^ seed;
        }
        // High word (rotateLeft(acc, 5) + capturedHash) ^ offset, low word unsigned acc.
        return (long) (Integer.rotateLeft(acc, 5) + capturedHash ^ offset) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /** Returns the last index among the first 32 values whose running hash equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // The target feeds the starting state through its bit count, so the same values can match
        // at different places for different targets.
        int bits = Integer.bitCount(seed ^ target);
        int acc = 979001401;
        int capturedHash = bits ^ 0x3A5A6039;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < count; ++k) {
            int value = values[k];
            int mix = (seed ^ acc) + (Integer.reverseBytes(capturedHash) ^ capturedHash);
            // Three rounds, each mixing mix and acc into capturedHash and then subtracting an
            // unsigned shift of it.
            for (int j = 0; j < 3; ++j) {
                int step = capturedHash + (mix + capturedHash + (capturedHash + acc) * 953);
                capturedHash = step - ((step >>> (acc & 0x1F)) + (acc - acc));
            }
            int hiBit = mix ^ mix * value;
            int doubled = acc + acc;
            switch (doubled & 3) {
                case 0:
                    acc -= (Integer.reverse(capturedHash) ^ hiBit) + seed * hiBit;
                    break;
                case 1:
                    capturedHash -= hiBit ^ hiBit;
                    break;
                case 2:
                    acc = capturedHash - value;
                    break;
                case 3:
                    capturedHash -= Integer.bitCount(seed) ^ capturedHash;
                    break;
                default:
                    hiBit += capturedHash - value + doubled;
            }
            int shift = capturedHash & 0x1F;
            int next = acc + ((hiBit >>> shift) + (hiBit ^ capturedHash));
            acc = next - ((hiBit >> shift) - (hiBit - next));
            // A later match replaces an earlier one, so the last matching index is returned; with
            // no match, or with null or empty values, found stays -1.
            if ((Integer.rotateLeft(acc, 19) + capturedHash ^ hiBit) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed in two data-dependent rounds.
     */
    public int mixIntShort(int value) {
        int mixed = seed ^ value;
        int key = 0x3A5A5F75 ^ Integer.bitCount(mixed);
        int bits = Integer.bitCount(mixed);
        for (int k = 0; k < 2; ++k) {
            // Signed comparison of bits ^ mixed with key picks whether mixed or bits changes in
            // this round.
            if ((bits ^ mixed) > key) {
                mixed ^= bits - key;
            } else {
                bits = (bits ^ Integer.reverseBytes(seed)) - (mixed << (mixed & 0x1F));
            }
        }
        // Subtraction binds before the outer XOR with mixed.
        return Integer.rotateLeft(bits, 9) + (key - (key - bits) - value * bits) ^ mixed;
    }

    /**
     * Hashes the first 32 longs in forward order into a long.
     */
    public long hashLongsChain(long[] longs) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001300;
        int capturedHash = reversed ^ 0x3A5A5FD4;
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < count; ++i) {
            long v = longs[i];
            // The long is folded by XORing its halves before it is mixed with acc.
            int mix = acc - (offset + capturedHash - ((int) (v ^ v >>> 32) ^ acc));
            int hiBit = Integer.highestOneBit(mix) ^ mix;
            acc = hiBit - (capturedHash + seed) * 471 ^ mix;
            offset ^= capturedHash * offset ^ (Integer.bitCount(seed) ^ acc);
            int rounds = 3;
            do {
                // The OR-then-XOR term is compared signed with offset for each of the three
                // rounds.
                if (((seed | capturedHash) ^ capturedHash & 0x363) >= offset) {
                    capturedHash ^= acc >> (offset & 0x1F);
                } else {
                    capturedHash -= capturedHash >> (capturedHash & 0x1F) ^ capturedHash + offset;
                }
            } while (--rounds > 0);
        }
        // High word (rotateLeft(acc, 15) + capturedHash) ^ offset, low word unsigned acc.
        return (long) (Integer.rotateLeft(acc, 15) + capturedHash ^ offset) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters, read backwards, over 12 buckets, adding 1..4 per character.
     * For n characters the bucket totals add up to between n and 4n, and empty input returns
     * twelve zeros.
     */
    public int[] countBuckets(String str) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979001150;
        int capturedHash = bits ^ 0x3A5A5F3E;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(count - 1 - i);
            // rounds is set afresh for each character and counts down only in the do-while below.
            int rounds = 3;
            // Three rounds multiply acc by the character code, so a NUL character zeroes that
            // product.
            for (int k = 3; k > 0; --k) {
                acc = acc * ch ^ (capturedHash + offset) * 169;
                capturedHash = offset - capturedHash ^ offset - seed;
            }
            int mix = offset - (Integer.rotateRight(capturedHash, acc & 0x1F) + (Integer.bitCount(ch) ^ capturedHash));
            int swapped = Integer.reverseBytes(ch) ^ acc;
            int hiBit = mix - (swapped - (capturedHash & 0x3B4 ^ (capturedHash | seed)));
            capturedHash = acc >> (seed & 0x1F);
            // Runs with rounds 3, 2, 1; the test compares signed against the current round number.
            do {
                if (((capturedHash | hiBit) ^ capturedHash & 0x3CF) >= rounds) {
                    capturedHash ^= (Integer.reverse(capturedHash) ^ capturedHash) - (capturedHash - capturedHash);
                } else {
                    capturedHash += capturedHash - rounds;
                }
            } while (--rounds > 0);
            acc += ch + acc ^ ((hiBit | capturedHash) ^ hiBit & 0x262);
            offset = (hiBit + acc) * 625 - (seed + acc);
            // Clearing the sign bit keeps the index in 0..11: a hash of -1 becomes 2147483647,
            // which maps to bucket 7. The increment is 1 to 4, from capturedHash's low bits.
            buckets[((Integer.rotateLeft(acc, 11) ^ offset ^ capturedHash) & 0x7FFFFFFF) % 12] += (capturedHash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters backwards, one for one, into characters 32..95.
     */
    public String encodeReversed(String str) {
        int offset = seed;
        Integer.reverseBytes(offset);
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 979001524;
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(count - 1 - i);
            // acc × offset minus (acc + seed) × 927, all wrapping.
            int mix = acc * offset - (acc + seed) * 927;
            int shift = ch & 0x1F;
            int hiBit = acc ^ ((seed + mix) * 149 ^ Integer.rotateLeft(mix, shift));
            if ((offset ^ offset) < 28) {
                hiBit = mix >>> (seed & 0x1F);
                mix -= (offset >>> shift) - (offset >> shift);
            } else {
                offset += ch * hiBit ^ (Integer.reverseBytes(hiBit) ^ mix);
            }
            acc = hiBit - ((offset ^ mix) + (hiBit + offset) * 321);
            for (int k = 0; k < 2; ++k) {
                // Two rounds; acc changes only when offset ^ mix equals it, otherwise mix is
                // remixed with acc.
                if ((offset ^ mix) == acc) {
                    acc += mix ^ acc;
                } else {
                    mix -= acc * mix + (mix - acc);
                }
            }
            // Six bits plus 32 gives one character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ offset) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, walked backwards, into chunks at hash-chosen positions. Joined
     * in order, the chunks spell that prefix reversed: "abc" can only yield pieces of "cba".
     */
    public String[] splitReversed(String str) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001442;
        int capturedHash = reversed ^ 0x3A5A6062;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(count - 1 - i);
            for (int k = 0; k < 4; ++k) {
                // Signed comparison; in each of the four rounds either acc or capturedHash
                // advances, never both.
                if (Integer.rotateRight(offset, offset & 0x1F) <= capturedHash) {
                    acc += acc - seed ^ acc >> (capturedHash & 0x1F);
                } else {
                    capturedHash += Integer.rotateRight(capturedHash, k & 0x1F);
                }
            }
            acc = acc * acc ^ offset + ch;
            int mix = capturedHash ^ (acc ^ acc) + (acc + offset);
            capturedHash = mix + ((offset << (mix & 0x1F)) - (Integer.highestOneBit(seed) ^ mix));
            sb.append(ch);
            // A chunk closes only when bits 1 and 2 are both clear, that is when the masked value
            // is 0.
            if (((Integer.rotateLeft(acc, 30) + capturedHash ^ offset) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes any remaining characters so that none are dropped.
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Mixes one int with seed through four rounds that feed value into acc each time.
     */
    public int mixIntAlt(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 979001094;
        int key = swapped ^ 0x3A5A5F06;
        int base = mixed + ((mixed + key) * 343 + mixed * key);
        for (int k = 4; k > 0; --k) {
            // acc loses (key + value) × 605 plus acc × value each round, all wrapping.
            acc -= (key + value) * 605 + acc * value;
            key -= Integer.rotateRight(key, base & 0x1F);
        }
        // Combines base × value with the loop's final acc and key.
        int step = base * value + (acc + key);
        int diff = key - (key + seed);
        int sum = step + (step + diff);
        int last = sum - (Integer.bitCount(seed) ^ sum ^ (diff + sum) * 141);
        return Integer.rotateLeft(acc, 18) - diff ^ last;
    }

    /**
     * Mixes one int by first passing it through HashMixer9's mixIntAlt on a new instance per call,
     * then mixing that result with seed; the result depends on both classes.
     */
    public int mixWithHelper(int value) {
        int helped = new HashMixer9().mixIntAlt(value);
        int mixed = seed ^ helped;
        int reversed = Integer.reverse(mixed) ^ 0x3A5A5F4A;
        int acc = 0x3A5A5F4A ^ (Integer.lowestOneBit(seed) ^ mixed) + (mixed - reversed);
        int step = (helped + mixed) * 97 ^ reversed;
        // Subtraction binds before the mask; branch 1 leaves acc unchanged, 0 XORs in step, and 2
        // or 3 XOR in a larger term.
        int branch = mixed - step & 3;
        if (branch == 0) {
            acc ^= step;
        } else if (branch != 1) {
            acc ^= (step + mixed) * 193 ^ Integer.rotateRight(mixed, step & 0x1F);
        }
        return Integer.rotateLeft(acc, 10) - ((acc + seed) * 277 + seed * mixed) ^ mixed;
    }

    /**
     * Hashes the first 32 ints with running registers and returns the hashes sorted, with the same
     * insertion sort as hashAndSortInts.
     */
    public int[] sortMixedAlt(int[] ints, boolean descending) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979001739;
        int capturedHash = bits ^ 0x3A5A618B;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] result = new int[count];
        for (int k = 0; k < count; ++k) {
            int value = ints[k];
            int mix = capturedHash - ((offset ^ capturedHash) - (capturedHash - offset));
            // The value's low five bits choose how far offset is rotated before it is XORed into
            // acc.
            acc ^= Integer.rotateRight(offset, value & 0x1F);
            for (int r = 2; r > 0; --r) {
                // Two rounds of a signed test that grows either acc or mix.
                if (Integer.rotateRight(acc, offset & 0x1F) >= mix) {
                    acc += acc << (mix & 0x1F) ^ acc * mix;
                } else {
                    mix += acc - seed ^ ((mix | seed) ^ mix & 0x7F);
                }
            }
            capturedHash = (mix + offset) * 639;
            result[k] = Integer.rotateLeft(acc, 18) ^ offset ^ capturedHash;
        }
        // Stable insertion sort; descending flips the comparison.
        for (int k = 1; k < count; ++k) {
            int current = result[k];
            int j = k - 1;
            while (j >= 0 && (descending ? result[j] < current : result[j] > current)) {
                result[j + 1] = result[j];
                --j;
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, like countStrings but
     * with a different hash.
     */
    public Map<String, Integer> countStringsAlt(String[] strings) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979000796;
        int capturedHash = swapped ^ 0x3A5A5DDC;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; ++i) {
            String s = strings[i];
            // Null elements hash as 0 and are keyed as "" plus their suffix.
            int hash = s == null ? 0 : s.hashCode();
            capturedHash = capturedHash ^ acc ^ offset - offset;
            for (int k = 0; k < 4; ++k) {
                // Holds when acc × (seed - 1) wraps to zero, for example when acc is 0; only then
                // does the string's hash reach offset directly.
                if (acc * seed == acc) {
                    offset = (acc ^ hash) + Integer.rotateLeft(capturedHash, hash & 0x1F);
                } else {
                    offset = Integer.reverseBytes(seed) ^ acc;
                }
            }
            int mix = (capturedHash + seed) * 641 + ((seed | offset) ^ offset & 0x51);
            acc = (offset + mix) * 187 + Integer.rotateRight(mix, capturedHash & 0x1F) + mix;
            // The suffix has five bits, from "0" to "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ offset ^ capturedHash) & 0x1F);
            // Counts start at 1 and add 1 for each repeat key; insertion order is kept.
            Integer previous = map.get(key);
            int n = 1;
            if (previous != null) {
                n = 1 + previous;
            }
            map.put(key, n);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, in forward order, into chunks at hash-chosen positions;
     * joined, the chunks give that prefix back.
     */
    public String[] splitChunks(String str) {
        int offset = seed;
        int acc = Integer.reverse(offset) ^ 0x3A5A6133;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(i);
            // The character's low five bits choose how far offset is shifted before it is added to
            // acc.
            acc += offset << (ch & 0x1F);
            int mix = (979001651 << (seed & 0x1F)) + (offset + 979001651);
            // Signed test on the wrapped difference, so any negative difference also resets acc.
            if (acc - mix < 28) {
                acc = mix - acc ^ mix >>> (mix & 0x1F);
            }
            offset = acc >>> (seed & 0x1F);
            sb.append(ch);
            // A chunk closes whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(979001651, 4) - acc ^ offset) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The leftover characters form the last chunk.
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Encodes the first 64 characters backwards, one for one, into characters 32..95.
     */
    public String encodeReversedAlt(String str) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979000749;
        int capturedHash = swapped ^ 0x3A5A5DAD;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(count - 1 - i);
            int mix = offset - (offset >> (offset & 0x1F));
            // Signed comparison: whether XORing acc lowers capturedHash decides which register
            // takes the update.
            if ((capturedHash ^ acc) < capturedHash) {
                capturedHash = capturedHash + acc + (acc >>> (acc & 0x1F)) ^ mix;
            } else {
                mix = (mix & 0x354 ^ (mix | acc)) + Integer.rotateRight(mix, ch & 0x1F);
            }
            // Addition binds before the mask, so the character plus mix picks one of three
            // updates, with 2 and 3 sharing the last.
            int branch = ch + mix & 3;
            if (branch == 0) {
                capturedHash ^= acc >> (mix & 0x1F);
            } else if (branch == 1) {
                capturedHash += (mix + capturedHash) * 393 + Integer.rotateLeft(mix, seed & 0x1F);
            } else {
                acc += ((acc | seed) ^ acc & 0x370) + (Integer.reverseBytes(seed) ^ capturedHash);
            }
            int masked = (acc | acc) ^ acc & 0x19;
            capturedHash -= masked + (capturedHash + seed);
            // Adds acc shifted left by its own low five bits to acc, wrapping.
            acc += acc << (acc & 0x1F);
            int scaled = mix + mix * seed;
            offset = scaled + (seed + scaled);
            // Six bits plus 32 keeps the output character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 20) - capturedHash ^ offset) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 32 longs, last kept element first, into a long.
     */
    public long hashLongsBackward(long[] longs) {
        int offset = seed;
        int swapped = Integer.reverseBytes(offset);
        int acc = 979001378;
        int capturedHash = swapped ^ 0x3A5A6022;
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < count; ++i) {
            long v = longs[count - 1 - i];
            // Folds the long by XORing its halves.
            int lo = (int) (v ^ v >>> 32);
            int mix = acc ^ ((seed | capturedHash) ^ capturedHash & 0x23C);
            for (int r = 2; r > 0; --r) {
                // Two rounds: mix gains 2 × offset unless mix ^ offset equals offset, which
                // happens only when mix is 0.
                if ((mix ^ offset) != offset) {
                    mix += offset + offset;
                } else {
                    capturedHash = mix * mix;
                }
            }
            // Signed comparison; only the taken branch mixes the folded long into offset.
            if ((offset ^ mix) <= capturedHash) {
                offset = (capturedHash + lo) * 129;
                capturedHash += capturedHash ^ mix;
            } else {
                mix ^= capturedHash - seed + (capturedHash - seed);
            }
            int step = mix - (seed + mix ^ (mix + capturedHash) * 945);
            acc = step ^ ((lo | offset) ^ offset & 0x3A7 ^ offset * step) ^ offset;
        }
        // High word rotateLeft(acc, 7) ^ offset ^ capturedHash, low word unsigned acc.
        return (long) (Integer.rotateLeft(acc, 7) ^ offset ^ capturedHash) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters, walked backwards, into chunks; joined, the chunks spell that
     * prefix reversed.
     */
    public String[] splitReversedAlt(String str) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001468;
        int capturedHash = reversed ^ 0x3A5A607C;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(count - 1 - i);
            int mix = acc ^ (seed ^ offset) - (capturedHash + offset) * 99;
            int rounds = 3;
            do {
                // Three rounds alternate an arithmetic self-shift of mix with an update of
                // capturedHash.
                mix ^= mix >> (capturedHash & 0x1F);
                capturedHash ^= (offset ^ mix) - (offset - seed);
            } while (--rounds > 0);
            int sum = mix + offset;
            offset ^= sum ^ sum * 739;
            // The character reaches the state only as the shift distance for capturedHash, using
            // its low five bits.
            acc = capturedHash >> (ch & 0x1F);
            sb.append(ch);
            // A chunk closes whenever bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 17) + capturedHash ^ offset) & 4) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing chunk if any characters remain.
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Returns the greatest common divisor of two positive terms from a and b, XORed with a mixed
     * int.
     */
    public long hashPairMixed(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x3A5A5DF3;
        int base = mixed - (979000819 - key ^ (mixed + seed) * 99);
        int hiBit;
        // Chooses how hiBit and base are built from a test on (seed + key) × 351, which wraps.
        if ((seed + key) * 351 == key) {
            hiBit = 979000819 - ((key + a) * 655 + base * base);
            base = (base ^ Integer.reverse(base)) - (key - a);
        } else {
            hiBit = 979000819 + ((Integer.reverseBytes(979000819) ^ 0x3A5A5DF3) - (Integer.lowestOneBit(979000819) ^ key));
        }
        int[] parts = new int[2];
        int mix = base + Integer.rotateLeft(base, seed & 0x1F);
        parts[0] = Integer.highestOneBit(hiBit) ^ mix;
        parts[1] = key ^ a;
        // Two rounds XOR hiBit minus each part into mix, in order.
        for (int k = 0; k < 2; ++k) {
            mix ^= hiBit - parts[k];
        }
        int tail = hiBit - (hiBit + key) * 753;
        int last = key + ((key ^ key) - (seed + key));
        // Both terms are at least 1: the absolute value as a long plus a masked byte plus 1.
        long aTerm = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long bTerm = Math.abs((long) b) + (tail & 0xFF) + 1L;
        // Euclid's loop, as in hashPair: terms 12 and 18 give 6.
        while (true) {
            long t = aTerm;
            aTerm = bTerm;
            if (aTerm == 0L) {
                return t ^ (mix ^ Integer.rotateLeft(tail, 12) - last);
            }
            bTerm = t % aTerm;
        }
    }

    /**
     * Spreads the first 64 characters, read backwards, over 5 buckets, adding 1..4 per character,
     * so the totals lie between n and 4n for n characters.
     */
    public int[] countBucketsSmall(String str) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001559;
        int capturedHash = reversed ^ 0x3A5A60D7;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(count - 1 - i);
            capturedHash += (capturedHash ^ capturedHash) - (offset + capturedHash);
            // The character enters here through an XOR with offset ^ acc.
            int mix = offset + ((acc << (seed & 0x1F)) + (offset ^ acc ^ ch));
            int shift = mix & 0x1F;
            int hiBit = acc ^ (capturedHash >> (seed & 0x1F) ^ mix >>> shift);
            offset = mix - Integer.rotateRight(capturedHash, shift);
            acc = hiBit - ((hiBit | capturedHash) ^ hiBit & 0x366);
            // Clearing the sign bit keeps the index in 0..4: a hash of -1 becomes 2147483647,
            // which maps to bucket 2.
            buckets[((Integer.rotateLeft(acc, 7) ^ offset ^ capturedHash) & 0x7FFFFFFF) % 5] += (capturedHash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in forward order, into chunks at hash-chosen positions and
     * returns them as a list.
     */
    public List<String> splitStringsAlt(String str) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979001241;
        int capturedHash = bits ^ 0x3A5A5F99;
        if (str == null) {
            str = "";
        }
        int count = Math.min(str.length(), 64);
        List<String> strings = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            char ch = str.charAt(i);
            // The character's low five bits give the arithmetic shift applied to offset.
            offset += acc + offset ^ offset >> (ch & 0x1F);
            int cleared = offset ^ offset;
            int sum = capturedHash + cleared;
            int k = 0;
            while (k < 4) {
                k++;
                acc = cleared;
            }
            capturedHash = sum - (offset + acc) * 911;
            sb.append(ch);
            // A chunk closes whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 26) - capturedHash ^ offset) & 2) == 0) {
                strings.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The leftover characters form the final chunk.
        if (sb.length() > 0) {
            strings.add(sb.toString());
        }
        return strings;
    }

    /**
     * Returns one long per kept int (up to 32) where out[k] is a running total from which each
     * step's 64-bit hash is subtracted. With steps h0 and h1, out[0] is -h0 and out[1] is -h0 -
     * h1, wrapping. Empty or null input gives an empty array.
     */
    public long[] cumulativeHashesAlt(int[] ints) {
        int offset = seed;
        int bits = Integer.bitCount(offset);
        int acc = 979001126;
        int capturedHash = bits ^ 0x3A5A5F26;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[count];
        long prev = 0L;
        for (int k = 0; k < count; ++k) {
            int value = ints[k];
            int mix = acc - offset * capturedHash;
            // Arithmetic shift by capturedHash's own low five bits, then the two low bits choose
            // the branch.
            int branch = capturedHash >> (capturedHash & 0x1F) & 3;
            if (branch == 0) {
                offset ^= offset - value ^ Integer.rotateLeft(mix, value & 0x1F);
            } else if (branch == 1) {
                mix ^= Integer.rotateLeft(mix, value & 0x1F) ^ seed + mix;
            } else if (branch == 2) {
                mix += Integer.rotateLeft(mix, value & 0x1F) + (capturedHash + mix);
            } else {
                capturedHash += offset * value - (capturedHash - offset);
            }
            int shift = value & 0x1F;
            int step = mix ^ mix >>> shift;
            // Shifts capturedHash arithmetically by its own low five bits, so a negative value
            // stays negative.
            capturedHash >>= capturedHash & 0x1F;
            acc = step + (step ^ capturedHash);
            offset -= Integer.rotateRight(acc, shift);
            // Subtracts this step's packed hash from the running total, wrapping in long
            // arithmetic.
            prev -= (long) (Integer.rotateLeft(acc, 30) ^ offset ^ capturedHash) << 32 ^ acc & 0xFFFFFFFFL;
            out[k] = prev;
        }
        return out;
    }

    /**
     * Copies a map, renaming keys to prefix + key + a hex hash, like prefixMapKeys but with a
     * different running hash that also mixes in each key's hashCode. Entry order in the input
     * changes the suffixes, and matching new keys let the later entry win.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int offset = seed;
        int reversed = Integer.reverse(offset);
        int acc = 979001146;
        int capturedHash = reversed ^ 0x3A5A5F3A;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes "null" and is hashed as that string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mix = capturedHash ^ Integer.rotateRight(offset, acc & 0x1F);
            int step = acc ^ ((hash | acc) ^ acc & 0x1C5);
            capturedHash = mix - Integer.rotateRight(mix, mix & 0x1F);
            int shift = offset & 0x1F;
            // Rotating step by offset's low five bits and comparing with offset picks which way
            // offset changes.
            if (Integer.rotateLeft(step, shift) != offset) {
                step += (step >>> (capturedHash & 0x1F)) + Integer.rotateLeft(capturedHash, shift);
                offset -= Integer.reverse(capturedHash) ^ step;
            } else {
                offset = (offset << (seed & 0x1F)) + Integer.rotateLeft(offset, capturedHash & 0x1F);
            }
            acc = step + (offset + capturedHash) * 481;
            // The hex suffix has no leading zeros and shows negative values as eight unsigned
            // digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ offset ^ capturedHash), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
