/*
 * Deterministic, seed-driven scrambling of strings, numbers, arrays and maps. The methods copy the
 * public seed field into local int state (mostly named counter, mix and parity) and walk a bounded
 * prefix of their input: up to 32 array elements, 64 characters or 16 by 16 matrix cells. They
 * update that state once per element with wrapping int arithmetic, shifts, rotations and XOR, and
 * build the output from a closing rotate, add and XOR of the state. No method assigns a field, so
 * calls need no particular order, and each result depends on the arguments and the seed at call
 * time. String splitters, histograms, frequency maps, scalers and key-suffixing map copies share
 * this pattern and differ in their mixing steps and in which state bits they test.
 */
package app.hash133;

import app.hash23.MixHasher10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Additional hashing and string manipulation utilities.
 * All methods are deterministic and avoid external libraries.
 */
public final class HashUtils {

    /**
     * Public and mutable, so callers may reassign it between calls; the methods read it afresh
     * each time, and their outputs depend on its value at call time.
     */
    public int seed = 683127;

    /**
     * Final and assigned exactly once, in the constructor below.
     */
    public final long baseValue;

    /**
     * Leaves seed at its field initializer, so two default-constructed instances agree on every
     * method whose result is built solely from seed and the arguments.
     */
    public HashUtils() {
        baseValue = 638778210L;
    }

    /**
     * Builds a frequency map keyed by the trimmed string plus a one- or two-digit hex tag taken
     * from the low five bits of the running state. The tag depends on the element's hash and on
     * all earlier elements, so equal strings at different positions may land under different keys.
     * A null array yields an empty map, a null element counts under the empty string plus its tag,
     * the LinkedHashMap keeps first-insertion order, and elements past index 31 are ignored.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int counter = seed;
        int mix = 638778684;
        int parity = Integer.reverse(counter) ^ 0x2612FD3C;
        // Caps the walk at 32 elements; anything later in the array never influences the result.
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String val = values[i];
            // A null element contributes hash 0.
            int hash = val == null ? 0 : val.hashCode();
            // Four rounds; the shift amount hash & 31 stays in 0..31, matching the five bits Java
            // uses for an int shift distance.
            for (int step = 0; step < 4; step++) {
                parity ^= counter << (hash & 31);
                counter = seed * mix - (counter + mix);
            }
            // Precedence makes the right side (counter * seed) ^ (reverseBytes(parity) ^ parity),
            // which is then added to parity with wrapping.
            parity += counter * seed ^ (Integer.reverseBytes(parity) ^ parity);
            // & binds tighter than ^, so this is (mix | parity) ^ (mix & 0x215).
            counter = (mix | parity) ^ mix & 0x215;
            mix += parity * counter + (mix - hash);
            String normalized = (val == null ? "" : val.trim());
            // Masking with 0x1F leaves 0..31, so toHexString yields one or two digits: a masked 26
            // gives 1a, turning " foo " into foo1a. The + is evaluated before ^, giving
            // (rotateLeft(mix, 25) + parity) ^ counter.
            String key = normalized + Integer.toHexString((Integer.rotateLeft(mix, 25) + parity ^ counter) & 0x1F);
            Integer current = result.get(key);
            // Starts a new key at 1 or increments it, so repeated keys among the 32 elements
            // accumulate here.
            result.put(key, current == null ? 1 : current + 1);
        }
        return result;
    }

    /**
     * Copies the map into a new LinkedHashMap whose keys are prefix + key + hex suffix of the
     * running state, with values converted through String.valueOf. The state advances per entry in
     * the source's iteration order, so the same entries in another order get different suffixes. A
     * null source returns an empty map, a null prefix acts as empty, and when two rewritten keys
     * collide the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int counter = seed;
        int mix = 638778292;
        int parity = Integer.bitCount(counter) ^ 0x2612FBB4;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text null, so the key text below is never
            // null.
            String base = String.valueOf(entry.getKey());
            int sum = mix + parity;
            // Parses as counter ^ ((parity >> (seed & 31)) - (parity ^ seed)), minus (((parity +
            // parity) * 415) ^ sum); every step wraps modulo 2^32.
            int avalanche = (counter ^ (parity >> (seed & 31)) - (parity ^ seed)) - ((parity + parity) * 415 ^ sum);
            int blend = mix + ((mix + seed) * 583 ^ sum) - ((seed ^ avalanche) - Integer.rotateLeft(parity, parity & 31));
            for (int i = 0; i < 4; i++) {
                // avalanche ^ seed + parity parses as avalanche ^ (seed + parity), since + binds
                // tighter than ^.
                avalanche = (avalanche ^ seed + parity) + (parity * blend - (blend ^ parity));
            }
            mix = blend - (((avalanche | blend) ^ avalanche & 0x1B8) - (Integer.bitCount(parity) ^ blend));
            // Signed comparison after a wrapping subtraction; for example mix = 20 and seed = 5
            // give 15 >= 11 and take the first branch.
            if (mix - seed >= 11) {
                counter = avalanche - (mix >>> (seed & 31));
                mix += (mix + mix) * 639;
            } else {
                counter = avalanche + (Integer.highestOneBit(avalanche) ^ mix ^ (parity ^ mix));
            }
            // The suffix is the full toHexString of an int, 1 to 8 lowercase digits; negative
            // values print as 8 two's-complement digits, so -1 becomes ffffffff.
            String key = safePrefix + base + Integer.toHexString(Integer.rotateLeft(mix, 18) + parity ^ counter);
            // String.valueOf stores a null value as the text null rather than as null.
            result.put(key, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
     * where bit 0 of the final state combination is 0. Pieces are never empty, concatenated in
     * order they reproduce the truncated input, and a null or empty input gives a zero-length
     * array. The state takes in each character, so changing one character can move every later
     * cut.
     */
    public String[] splitByParity(String text) {
        int counter = seed;
        int mix = 638778824;
        int parity = Integer.bitCount(counter) ^ 0x2612FDC8;
        String input = text == null ? "" : text;
        // Characters from index 64 on are dropped before splitting.
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // parity ^ parity is 0, so shifted is mix - (counter << (parity & 31)).
            int shifted = mix + ((parity ^ parity) - (counter << (parity & 31)));
            // Parses as shifted ^ ((shifted - parity) - parity * ch); the character enters the
            // state here.
            mix = shifted ^ shifted - parity - parity * ch;
            int blend = counter + (((seed | mix) ^ mix & 0x64) + (Integer.reverse(parity) ^ mix));
            // Wrapping signed test: parity = 5 and blend = -3 give 2 <= 5 and pick the first
            // branch, and a positive blend whose sum overflows can land here too.
            if (parity + blend <= parity) {
                counter = blend ^ (Integer.highestOneBit(blend) ^ mix ^ (blend + mix) * 727);
                mix = (counter ^ ch) + (mix + parity);
            } else {
                counter = blend ^ (mix * mix ^ (seed ^ blend));
            }
            current.append(ch);
            // Only bit 0 decides; a 0 closes the piece that now ends with ch.
            int codePoint = (Integer.rotateLeft(mix, 7) ^ counter ^ parity) & 1;
            if (codePoint == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Returns a copy of up to 32 values, each multiplied by factor + 1 in 1..128 and divided by
     * |parity| + 1. The factor and divisor come from state advanced from seed and position alone,
     * never from the element, so a given index gets the same scale for any input array. A null
     * array gives an empty array, and NaN or infinities pass through the IEEE arithmetic.
     */
    public double[] scaleDoubleArray(double[] source) {
        int counter = seed;
        int mix = 638778592;
        int parity = Integer.reverse(counter) ^ 0x2612FCE0;
        int size = source == null ? 0 : Math.min(source.length, 32);
        double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            double value = source[i];
            Double.doubleToLongBits(value);
            // Parses as parity ^ (counter - seed); counter keeps its starting value seed in this
            // method, so the right side is 0 and blend starts as parity.
            int blend = parity ^ counter - seed;
            int doubled = mix + mix;
            for (int step = 0; step < 3; step++) {
                // Three rounds of blend += 259 * (2 * mix) - (blend + mix), wrapping on overflow.
                blend += doubled * 259 - (blend + mix);
            }
            int avalanche = blend ^ (Integer.reverse(blend) ^ mix ^ (blend + counter) * 613);
            parity = avalanche + (avalanche ^ avalanche);
            // Parses as mix ^= (bitCount(counter) ^ counter) - ((seed | mix) ^ (mix & 0x11F)).
            mix ^= (Integer.bitCount(counter) ^ counter) - ((seed | mix) ^ mix & 0x11F);
            int factor = (Integer.rotateLeft(mix, 1) ^ counter ^ parity) & 0x7F;
            // Example: factor 9 and parity -4 give value * 10 / 5, twice the value. The divisor is
            // formed in double, so parity = Integer.MIN_VALUE still gives a positive 2147483649.
            result[i] = value * ((double) (factor + 1)) / (Math.abs((double) parity) + 1.0d);
        }
        return result;
    }

    /**
     * Splits the first 64 characters read from last to first, so pieces hold reversed text: for
     * abc the pieces concatenate to cba. A piece closes after a character when the low three bits
     * of the final combination are 0. For longer inputs, characters 63 down to 0 are read.
     */
    public String[] splitReversedChunks(String text) {
        int counter = seed;
        int mix = 638778481;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FC71;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int avalanche = parity + (counter >>> (parity & 31));
            counter ^= (mix | counter) ^ mix & 0xAA;
            // Runs once with k = 0 in the body, so the test asks whether highestOneBit(avalanche)
            // ^ counter is 0, that is, whether counter equals highestOneBit(avalanche).
            for (int k = 1; k-- > 0;) {
                if ((Integer.highestOneBit(avalanche) ^ counter) == k) {
                    mix ^= mix - seed - (counter + avalanche) * 95;
                } else {
                    counter -= Integer.rotateRight(avalanche, k & 31);
                }
            }
            for (int step = 0; step < 2; step++) {
                // The shift distance is ch & 31, so the character steers how far avalanche is
                // shifted in both rounds.
                int shifted = avalanche + (avalanche >> (ch & 31));
                avalanche = (shifted + shifted) * 71 + (shifted - seed);
            }
            parity = avalanche + (seed * mix + counter * avalanche);
            current.append(ch);
            // Masking with 0x7 keeps three bits, and a cut happens when all three are 0.
            int code = (Integer.rotateLeft(mix, 22) ^ counter ^ parity) & 0x7;
            if (code == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Counts the first 64 characters into 9 buckets. Each character adds a weight from 1 to 4 to
     * one bucket, so the bucket total lies between the number of characters read and four times
     * that number. A null or empty string yields nine zeros.
     */
    public int[] charHistogram9(String text) {
        int counter = seed;
        int mix = 638779184;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FF30;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] histogram = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int avalanche = counter + (Integer.highestOneBit(ch) ^ mix);
            int blend = parity ^ Integer.rotateRight(avalanche, parity & 31);
            // + binds tighter than &, so this is (blend + seed) & 3, a value in 0..3; 3 reaches
            // the default branch.
            int selector = blend + seed & 0x3;
            switch (selector) {
            case 0:
                mix += mix ^ avalanche ^ blend - seed;
                break;
            case 1:
                mix -= blend + mix - blend * mix;
                break;
            case 2:
                // Only this branch changes blend instead of mix; blend then feeds rotated and
                // parity below.
                blend ^= (avalanche << (ch & 31)) - (blend + avalanche) * 985;
                break;
            default:
                mix -= (avalanche + avalanche) * 595 ^ ((blend | mix) ^ blend & 0x35F);
                break;
            }
            int rotated = mix - (Integer.rotateRight(blend, blend & 31) - Integer.rotateRight(mix, mix & 31));
            parity = blend + ((blend ^ avalanche) + (rotated + rotated) * 247);
            mix = (rotated + parity) * 405 + (avalanche + seed);
            counter = avalanche - ((seed + parity) * 529 ^ avalanche - avalanche);
            // Clearing the sign bit keeps the value non-negative, so % 9 gives 0..8; for example
            // 20 goes to bucket 2.
            int normalized = (Integer.rotateLeft(mix, 17) ^ counter ^ parity) & 0x7fffffff;
            // parity & 0x3 plus one gives the 1..4 weight.
            histogram[normalized % 9] += (parity & 0x3) + 1;
        }
        return histogram;
    }

    /**
     * Scales up to 32 values by value * (factor + 1) / (|parity| + 1), the same formula as
     * scaleDoubleArray but with a different state path. The low 32 bits of each value's bit
     * pattern enter the state only in the branch where seed * counter equals 31; otherwise the
     * scale depends on seed and position alone.
     */
    public double[] mixDoubleArray(double[] source) {
        int counter = seed;
        int mix = 638778652;
        int parity = Integer.bitCount(counter) ^ 0x2612FD1C;
        int size = source == null ? 0 : Math.min(source.length, 32);
        double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            double value = source[i];
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(value);
            mix -= parity ^ parity;
            for (int step = 0; step < 3; step++) {
                // At step 0 the rotation is by zero and equals mix, so the first step takes the
                // else branch; steps 1 and 2 compare a rotated mix with mix itself.
                if (Integer.rotateLeft(mix, step & 31) < mix) {
                    mix = mix & 0x1BA ^ (mix | mix) ^ (mix + counter) * 277;
                } else {
                    // counter - counter is 0, so this multiplies counter by parity.
                    counter = counter * parity - (counter - counter);
                }
            }
            int blend = ((parity | seed) ^ parity & 0x1B0) - (mix - seed);
            int avalanche = blend - ((Integer.reverse(parity) ^ mix) + (parity - blend));
            counter = Integer.rotateLeft(avalanche, seed & 31) + seed * avalanche ^ avalanche;
            // Runs twice, with k = 1 then k = 0 in the body.
            for (int k = 2; k-- > 0;) {
                if (seed * counter == 31) {
                    // The value's bits reach the state only through this assignment.
                    parity -= parity - bits - ((mix | bits) ^ mix & 0x19A);
                } else {
                    mix ^= (mix ^ parity) - (parity - k);
                }
            }
            parity ^= seed * mix + ((counter | parity) ^ counter & 0x1F);
            // (rotateLeft(mix, 6) - parity) ^ counter, masked to 0..127.
            int factor = (Integer.rotateLeft(mix, 6) - parity ^ counter) & 0x7F;
            result[i] = value * ((double) (factor + 1)) / (Math.abs((double) parity) + 1.0d);
        }
        return result;
    }

    /**
     * Maps the first 64 characters, read last to first, to the same number of output characters in
     * 32..95 (space through underscore). Each output character depends on its input character and
     * on the characters read before it, which are those after it in the input. Null or empty input
     * gives an empty string.
     */
    public String toPrintableString(String text) {
        int mix = 638779062;
        int parity = Integer.reverseBytes(seed) ^ 0x2612FEB6;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            Integer.reverseBytes(mix);
            // parity & 31 keeps the rotation distance in 0..31.
            mix -= Integer.rotateRight(parity, parity & 31);
            // Parses as parity ^ ((parity - ch) - (mix + mix) * 125).
            int blend = parity ^ parity - ch - (mix + mix) * 125;
            int rotated = Integer.rotateRight(mix, seed & 31) + (seed + mix);
            for (int k = 2; k-- > 0;) {
                // Runs for k = 1 then 0; each pass XORs mix with (seed | rotated) ^ (rotated &
                // 0x3D7) when lowestOneBit(rotated) ^ blend equals k, and with blend >> k
                // otherwise.
                mix ^= (Integer.lowestOneBit(rotated) ^ blend) == k ? (seed | rotated) ^ rotated & 0x3D7 : blend >> (k & 31);
            }
            parity = blend ^ (Integer.reverse(ch) ^ rotated);
            // Six masked bits give 0..63, and adding 32 lands in printable ASCII 32..95.
            builder.append((char) (((Integer.rotateLeft(mix, 4) ^ rotated ^ parity) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Transforms up to 32 ints one for one; each output mixes its input with state carried from
     * earlier elements, so the same value at two positions can map differently. A null array gives
     * an empty array.
     */
    public int[] mixIntArray(int[] source) {
        int counter = seed;
        int mix = 638778563;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FCC3;
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int value = source[i];
            int blend = counter - (mix * parity ^ parity * parity);
            // The input value enters here, through (value | parity) ^ (parity & 0x232).
            blend = blend - ((parity ^ blend) + ((value | parity) ^ parity & 0x232));
            int square = blend * blend;
            // The square is added and subtracted again, so mix becomes blend rotated left by seed
            // & 31.
            mix = Integer.rotateLeft(blend, seed & 31) + square - square;
            counter = blend + (parity + mix) * 543;
            int shift = counter & 0x1F;
            // >>> binds tighter than &, giving (parity >>> shift) & 3; 2 and 3 share the last
            // branch, as with parity 12 and shift 2, which gives 3.
            int selector = parity >>> shift & 3;
            if (selector == 0) {
                mix = Integer.rotateLeft(parity, shift) ^ mix;
            } else if (selector == 1) {
                parity += Integer.highestOneBit(counter) ^ counter ^ (seed ^ counter);
            } else {
                parity ^= Integer.lowestOneBit(seed);
            }
            // (rotateLeft(mix, 30) - parity) ^ counter.
            result[i] = Integer.rotateLeft(mix, 30) - parity ^ counter;
        }
        return result;
    }

    /**
     * Digests the first 32 elements, visited from index size - 1 down to 0, into one long. Each
     * element is folded to the XOR of its halves before use, so swapping the high and low halves
     * of an element leaves the digest unchanged. A null or empty array returns the digest of the
     * starting state.
     */
    public long hashLongArray(long[] source) {
        int counter = seed;
        int mix = 638778717;
        int parity = Integer.bitCount(counter) ^ 0x2612FD5D;
        int size = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < size; i++) {
            long value = source[size - 1 - i];
            // XOR of the high and low halves, the fold Long.hashCode uses; 0x0000000100000002
            // folds to 3.
            int folded = (int) (value ^ (value >>> 32));
            int blend;
            // Signed comparison of a wrapping product.
            if (parity * counter > parity) {
                parity -= mix + counter;
                blend = mix - (mix - folded - (seed + counter));
            } else {
                blend = mix ^ (parity ^ parity) - Integer.rotateLeft(counter, counter & 31);
            }
            int avalanche = blend + (Integer.rotateLeft(blend, counter & 31) + (folded ^ blend));
            counter += (avalanche + avalanche) * 793;
            mix = avalanche + (counter - avalanche ^ avalanche - avalanche);
            parity -= parity >> (mix & 31) ^ (parity + mix) * 339;
        }
        // Shifts bind tighter than ^ and & tighter than ^, so the high 32 bits come from
        // (rotateLeft(mix, 20) + parity) ^ counter and the low 32 bits equal mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 20) + parity ^ counter) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Produces min(64, max(0, seedValue)) longs: 100 gives 64 entries, while 0 or any negative
     * gives an empty list. seedValue also enters the starting counter, and the rotation distance j
     * depends on the length, so each entry depends on how long the list is.
     */
    public List<Long> generateLongList(int seedValue) {
        int counter = this.seed ^ seedValue;
        int mix = 638778934;
        int parity = Integer.reverseBytes(counter) ^ 0x2612fe36;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < len; i++) {
            // j runs from len - 1 down to 0.
            int j = len - 1 - i;
            // Runs once, with k = 0 in the body.
            for (int k = 1; k-- > 0;) {
                int reversed = Integer.reverse(mix) ^ parity;
                counter -= reversed ^ (mix + this.seed) * 969;
                parity += counter + mix - this.seed * parity;
            }
            int combined = parity | mix;
            counter = Integer.rotateLeft(mix, j & 31) + mix * mix;
            // Signed comparison of mix rotated by parity & 31 with mix itself.
            if (Integer.rotateLeft(mix, parity & 31) > mix) {
                parity += parity - parity + (combined ^ mix & 0x1B);
                mix ^= mix - mix;
            } else {
                counter -= (j + mix) * 637;
            }
            mix ^= (parity | mix) ^ parity & 0x1F7 ^ (parity ^ parity);
            parity -= this.seed ^ mix;
            // High half from rotateLeft(mix, 11) ^ counter ^ parity, low half mix read unsigned.
            out.add((long) (Integer.rotateLeft(mix, 11) ^ counter ^ parity) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with key XORed into seed to start the
     * state. counter and parity evolve from key, seed and position only, and the byte enters just
     * the per-byte blend, so changing one input byte leaves every other output byte unchanged. A
     * null array gives an empty array.
     */
    public byte[] mixBytes(byte[] source, int key) {
        int counter = key ^ this.seed;
        int parity = 0x2612FBBF ^ Integer.bitCount(counter);
        int size = source == null ? 0 : Math.min(source.length, 32);
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            // Widening a byte sign-extends, so 0xFF arrives as -1.
            int b = source[i];
            counter += (this.seed + counter) * 0x28D - (counter + parity);
            int high = Integer.highestOneBit(parity) ^ counter;
            int square = parity * parity;
            int blend = b + counter + (high - square);
            // Four passes; parity and seed do not change inside the loop, so all four passes take
            // the same branch.
            for (int k = 4; k-- > 0;) {
                if (parity - this.seed != 8) {
                    blend += counter;
                } else {
                    blend -= (blend >>> (parity & 31)) + (parity + k);
                }
            }
            parity -= square;
            // The cast keeps the low 8 bits of (rotateLeft(blend, 14) + parity) ^ counter.
            result[i] = (byte) (Integer.rotateLeft(blend, 14) + parity ^ counter);
        }
        return result;
    }

    /**
     * Digests up to 32 longs in forward order into one long whose low 32 bits equal the final mix.
     * mix is the variable that takes in the element values directly, and counter and parity follow
     * from it. A null or empty array returns the digest of the starting state.
     */
    public long digestLongArray(long[] input) {
        int counter = seed;
        int mix = 638778526;
        int parity = Integer.bitCount(counter) ^ 0x2612fc9e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = input[i];
            // The element enters as the XOR of its two 32-bit halves.
            mix ^= Integer.reverse(parity - (mix + mix) * 25) ^ mix ^ (int) (value ^ (value >>> 32));
            int shift = mix & 31;
            int shifted = counter >>> shift;
            // Two passes, pass = 1 then 0; shifted is fixed before the loop.
            for (int pass = 2; pass-- > 0;) {
                // (counter | counter) ^ counter & 0x211 is counter with bits 0x211 cleared, which
                // is smaller than counter exactly when one of those bits is set; counter = 16
                // clears to 0 and takes the first branch.
                if (((counter | counter) ^ counter & 0x211) < counter) {
                    counter -= Integer.rotateRight(shifted, shift) ^ ((this.seed | shifted) ^ shifted & 0x2DD);
                } else {
                    counter = Integer.rotateRight(shifted, counter & 31) + (mix + mix);
                }
            }
            parity = shifted - (mix * shifted + (mix - counter));
        }
        // High half (rotateLeft(mix, 14) + parity) ^ counter, low half mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 14) + parity ^ counter) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Scales up to 32 doubles by factor / (|parity| + 1) with factor in 1..128. The low 32 bits of
     * each value's bit pattern (raw) feed the state, so each scale depends on the current and
     * earlier values. A null array gives an empty array.
     */
    public double[] mixDoubleValues(double[] input) {
        int counter = seed;
        int parity = 0x2612fbde ^ Integer.reverse(counter);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[limit];
        for (int i = 0; i < limit; i++) {
            double value = input[i];
            int raw = (int) Double.doubleToLongBits(value);
            // >> is arithmetic, so a negative parity stays negative after the shift.
            int shifted = parity >> (counter & 31);
            int blend = shifted - (shifted + parity) * 237;
            blend = blend ^ ((parity | raw) ^ parity & 0x368 ^ ((parity | blend) ^ parity & 0x1EA));
            // Runs once.
            for (int k = 1; k-- > 0;) {
                if (parity >> (parity & 31) >= counter) {
                    parity ^= Integer.bitCount(blend) ^ counter ^ (counter ^ blend);
                } else {
                    counter += seed ^ counter;
                }
            }
            // Signed comparison; parity - 1 wraps to Integer.MAX_VALUE when parity is
            // Integer.MIN_VALUE.
            if (parity - 1 <= blend) {
                // Parses as parity -= (parity - raw) ^ (counter >> (blend & 31)).
                parity -= parity - raw ^ counter >> (blend & 31);
            } else {
                blend = parity - blend - (blend & 0x95 ^ (blend | counter));
            }
            int squared = blend + blend * blend;
            counter ^= (parity ^ counter) - (Integer.lowestOneBit(counter) ^ counter);
            // (rotateLeft(squared, 19) + parity) ^ counter masked to 0..127, then 1 added.
            int factor = ((Integer.rotateLeft(squared, 19) + parity ^ counter) & 0x7F) + 1;
            result[i] = value * ((double) factor) / (Math.abs((double) parity) + 1.0d);
        }
        return result;
    }

    /**
     * Scales up to 32 doubles by factor / (|parity| + 1) with factor in 1..128. The state never
     * takes in the element values, so the scale for each index depends only on seed and position.
     */
    public double[] scaleDoubleByHash(double[] values) {
        int counter = seed;
        int parity = Integer.bitCount(counter) ^ 0x2612FD14;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[total];
        for (int i = 0; i < total; i++) {
            double item = values[i];
            Double.doubleToLongBits(item);
            // Unsigned shift by seed & 31.
            int shifted = counter >>> (seed & 31);
            int blend = parity - (shifted + seed + (seed ^ 0x2612FD14));
            int spread = shifted + (638778644 * blend + (shifted - blend));
            int square = spread + spread * spread;
            // lowestOneBit(square) is 0 or a single power of two, so blend differs from 0x2612FD14
            // in at most one bit.
            for (int j = 0; j < 2; j++) {
                blend = Integer.lowestOneBit(square) ^ 0x2612FD14;
            }
            parity = blend + Integer.rotateLeft(638778644, seed & 31);
            // square - (square - 638778644) equals 638778644 even when the subtraction wraps, so
            // from the second element on, shifted is computed from that constant.
            counter = square - (square - 638778644);
            int factor = ((Integer.rotateLeft(638778644, 12) + parity ^ counter) & 0x7F) + 1;
            result[i] = item * ((double) factor) / (Math.abs((double) parity) + 1.0d);
        }
        return result;
    }

    /**
     * Emits min(64, max(0, start)) longs, 10 for start = 10 and none for start <= 0; start also
     * seeds counter. Each long holds mix unsigned in its low half and (rotateLeft(mix, 20) +
     * parity) ^ counter in its high half.
     */
    public List<Long> generateHashList(int start) {
        int counter = seed ^ start;
        int mix = 638779063;
        int parity = Integer.bitCount(counter) ^ 0x2612FEB7;
        List<Long> hashes = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, start));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0 and sets the unsigned shift of parity below.
            int exponent = limit - 1 - i;
            int blend = mix - (counter - mix - (counter ^ parity));
            // Each pass computes blend * (seed + 1), so the three passes multiply blend by (seed +
            // 1) cubed modulo 2^32; with seed 1 that would be 8 * blend.
            for (int j = 0; j < 3; j++) {
                blend += seed * blend;
            }
            mix = blend + (parity >>> (exponent & 31) ^ seed * parity);
            // The rotation distance comes from counter's own low five bits.
            counter += Integer.rotateLeft(parity, counter & 31);
            hashes.add((long) (Integer.rotateLeft(mix, 20) + parity ^ counter) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return hashes;
    }

    /**
     * Splits the first 64 characters, read last to first, into a list of reversed pieces; a piece
     * closes after a character when the low two bits of the final combination are 0. The list is a
     * new ArrayList the caller may modify, and null or empty input gives an empty list.
     */
    public List<String> splitStringList(String text) {
        int counter = seed;
        int mix = 638778228;
        int parity = Integer.reverse(counter) ^ 0x2612FB74;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            counter ^= Integer.rotateLeft(parity, mix & 31) + (counter - mix);
            // Signed equality on a wrapping product; when it holds, the lowest set bit of counter
            // is cleared and mix is rebuilt from parity.
            if ((seed + counter) * 0x10D == counter) {
                counter ^= Integer.lowestOneBit(counter);
                mix = parity ^ counter;
            } else {
                parity -= Integer.reverse(parity) ^ mix;
            }
            int shift = counter & 31;
            int shifted = mix >>> shift;
            int blend = parity - (Integer.rotateLeft(mix, shift) ^ shifted);
            mix = ((seed | counter) ^ counter & 0xB7) - (mix ^ counter);
            // The shift binds tighter than ^, so the rotated sum is XORed with mix << (ch & 31);
            // the character enters the state only through this shift distance.
            parity = Integer.rotateLeft(blend + (counter + mix ^ (Integer.lowestOneBit(mix) ^ mix)), this.seed & 31)
                    ^ mix << (ch & 31);
            current.append(ch);
            // (rotateLeft(mix, 3) - parity) ^ counter, with & 3 keeping two bits.
            if ((3 & (Integer.rotateLeft(mix, 3) - parity ^ counter)) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Same shape as countStringHashes, with a different mixing path: a frequency map over up to 32
     * tokens, keyed by the trimmed token plus a hex tag from the low five bits of the state. A
     * null array gives an empty map, and a null token counts under the empty string plus its tag.
     */
    public Map<String, Integer> countHashesWithSalt(String[] bundle) {
        int counter = seed;
        int mix = 638778411;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FC2B;
        int limit = bundle == null ? 0 : Math.min(bundle.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = bundle[i];
            // tokenHash is 0 for null tokens.
            int tokenHash = token == null ? 0 : token.hashCode();
            int blend = counter + ((counter ^ this.seed) + (mix + mix) * 83);
            // Parses as ((blend | tokenHash) ^ (blend & 0x363)) + (blend ^ mix) + (parity - mix).
            counter = ((blend | tokenHash) ^ blend & 0x363) + (blend ^ mix) + (parity - mix);
            mix -= mix ^ tokenHash;
            int next;
            // Signed comparison of a wrapping product with the token hash.
            if ((this.seed + parity) * 667 > tokenHash) {
                counter += (parity + counter) * 33;
                next = counter * counter - (mix ^ counter);
            } else {
                next = mix - counter + parity;
            }
            parity = next * counter;
            // Reads the same element as token.
            String rawKey = bundle[i];
            String prefix = rawKey == null ? "" : rawKey.trim();
            // Masked to 0..31, giving a one- or two-digit hex tag.
            String key = prefix + Integer.toHexString((Integer.rotateLeft(mix, 28) + parity ^ counter) & 0x1F);
            Integer existing = stats.get(key);
            stats.put(key, existing == null ? 1 : existing + 1);
        }
        return stats;
    }

    /**
     * Tokenizer that emits chunks at positions chosen by a seed-driven hash.
     */
    public String[] splitChunksAlt(String text) {
        int counter = seed;
        int mix = 638778782;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FD9E;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> sections = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        // Walks the first 64 characters in order; pieces are never empty and concatenate back to
        // that prefix, and null or empty input gives a zero-length array.
        for (int i = 0; i < limit; i++) {
            char code = input.charAt(i);
            int factor = Integer.rotateLeft(mix, seed & 31);
            int blend = factor - ((factor >>> (parity & 31)) - (counter >>> (factor & 31)));
            switch ((counter ^ counter) & 0x3) {
                case 0:
                    counter -= blend * counter;
                    break;
                case 1:
                    parity -= parity + code - Integer.rotateRight(counter, counter & 31);
                    break;
                case 2:
                    counter += (parity | blend) ^ parity & 0x2D4 ^ parity + code;
                    break;
                case 3:
                    parity += Integer.lowestOneBit(counter) ^ parity;
                    break;
                default:
                    counter += (Integer.bitCount(parity) ^ blend) + (parity + code) * 391;
                    break;
            }
            // Signed test on a wrapping sum.
            if (parity + this.seed < 2) {
                parity += (parity + blend) * 0x2C1;
                mix = blend + ((counter + code) * 0x47 + (parity ^ this.seed));
            } else {
                mix = blend ^ (blend ^ parity ^ parity + counter);
            }
            // Parses as parity -= (parity - seed) ^ (parity ^ seed).
            parity -= parity - this.seed ^ (parity ^ this.seed);
            buffer.append(code);
            // Three bits kept; a zero value closes the current piece.
            int hash = (Integer.rotateLeft(mix, 19) ^ counter ^ parity) & 0x7;
            if (hash == 0) {
                sections.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            sections.add(buffer.toString());
        }
        return sections.toArray(new String[sections.size()]);
    }

    /**
     * Combine the primitive mix hasher with seed-derived whitening to create a stable int.
     */
    public int mixWithHasher(int input) {
        // A new MixHasher10 per call; its mixSingle result supplies hashed, which enters code,
        // both branch tests and the final value.
        MixHasher10 hasher = new MixHasher10();
        int hashed = hasher.mixSingle(input);
        int code = seed ^ hashed;
        int mix = 638778262;
        int parity = Integer.bitCount(code) ^ 0x2612FB96;
        // Unsigned shift compared with a literal; when unequal, parity is adjusted by the
        // OR-and-mask step below.
        if (parity >>> 1 == 638778262) {
            mix = 638778262 + ((parity ^ hashed) + (parity >>> (parity & 31)));
        } else {
            // Adds (parity | 0x2612FB96) ^ (parity & 0x392) to parity.
            parity += (parity | 0x2612FB96) ^ parity & 0x392;
        }
        int stretched = mix * code ^ code - parity;
        int delta;
        // Signed comparison after a wrapping subtraction.
        if (code - seed >= hashed) {
            // code - (code - seed) is exactly seed even with wrapping, so delta is seed in this
            // branch.
            delta = code - (code - seed);
            parity = Integer.rotateLeft(stretched, delta & 31);
        } else {
            // Parses as code ^ ((reverseBytes(parity) ^ parity) + parity * hashed).
            delta = code ^ (Integer.reverseBytes(parity) ^ parity) + parity * hashed;
        }
        // Parses as (stretched * seed) ^ (parity + hashed).
        int mixed = stretched * seed ^ parity + hashed;
        // (rotateLeft(mixed, 28) + (delta + mixed)) ^ delta.
        return Integer.rotateLeft(mixed, 28) + (delta + mixed) ^ delta;
    }

    /**
     * Returns the last index of a value whose hash matches the provided target, or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        // The target is mixed into the starting counter, so the projection compared below depends
        // on target as well as on the values; an element equal to target is not what is sought.
        // For a null array, or no hit among the first 32, foundAt stays -1.
        int counter = seed ^ target;
        int mix = 638778821;
        int parity = Integer.reverse(counter) ^ 0x2612FDC5;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int foundAt = -1;
        for (int i = 0; i < size; i++) {
            int candidate = values[i];
            int blend = parity + candidate * mix;
            // Runs once.
            for (int k = 1; k-- > 0;) {
                counter = Integer.rotateLeft(counter, mix & 31);
                // (counter | counter) is counter, so the tail is counter ^ (counter & 0x3C0),
                // counter with bits 0x3C0 cleared.
                mix = blend * counter ^ ((counter | counter) ^ counter & 0x3C0);
            }
            // Signed comparison of the rotated mix with 28.
            if (Integer.rotateRight(mix, seed & 31) >= 28) {
                counter += Integer.rotateLeft(counter, blend & 31) + (blend ^ counter);
                blend -= counter;
            } else {
                counter ^= seed ^ mix;
            }
            parity = blend ^ ((counter | blend) ^ counter & 0x174) - (mix + mix);
            mix = (mix + counter) * 727;
            // The loop keeps going after a hit, so a later matching index overwrites an earlier
            // one.
            if ((Integer.rotateLeft(mix, 12) + parity ^ counter) == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }

    /**
     * Variation of the double scaling with a different mixing path.
     */
    public double[] scaleDoublesAlt(double[] numbers) {
        // Scales up to 32 doubles by ((factor & 0x7F) + 1) / (|parity| + 1). The low five bits of
        // each value's raw bit pattern pick the shift that sets counter, so the value itself
        // steers its scale. A null array gives an empty array.
        int counter = seed;
        int parity = Integer.reverse(counter) ^ 0x2612FEF7;
        int size = numbers == null ? 0 : Math.min(numbers.length, 32);
        double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            double value = numbers[i];
            int bits = (int) Double.doubleToLongBits(value);
            // Parses as (((counter + ((parity | counter) ^ (parity & 0x196) ^ 0x2612FCC0)) |
            // 0x2612FEF7) ^ 0x93) + (parity + 638779127).
            int blend = ((counter + ((parity | counter) ^ parity & 0x196 ^ 0x2612FCC0) | 0x2612FEF7) ^ 0x93)
                    + (parity + 638779127);
            // Arithmetic shift of a positive literal by bits & 31; bits ending in binary 00011
            // shift by 3.
            counter = 638779127 >> (bits & 31);
            parity = blend ^ (blend ^ counter) - Integer.rotateLeft(counter, counter & 31);
            // Three passes; counter changes on every pass, so the comparison is re-evaluated
            // against its new value.
            for (int z = 3; z-- > 0;) {
                if ((638779127 + parity) * 43 <= counter) {
                    counter ^= (seed + 638779127) * 355;
                } else {
                    counter += parity - 638779127 ^ 0x2CAB1251;
                }
            }
            int factor = Integer.rotateLeft(638779127, 17) - parity ^ counter;
            // factor & 0x7F plus 1.0 gives 1..128 as a double.
            result[i] = value * (((factor & 0x7F)) + 1.0d) / (Math.abs((double) parity) + 1.0d);
        }
        return result;
    }

    /**
     * Splits wherever a masked hash of the running state is zero.
     */
    public List<String> splitByMask(String text) {
        int counter = seed;
        int mix = 638778412;
        int parity = Integer.bitCount(counter) ^ 0x2612FC2C;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Parses as counter + (mix << (parity & 31)) - ((mix >>> (seed & 31)) + (parity ^
            // mix)).
            counter = counter + (mix << (parity & 31)) - ((mix >>> (seed & 31)) + (parity ^ mix));

            for (int step = 0; step < 2; step++) {
                // Each step subtracts either (mix + counter) ^ (counter << (counter & 31)) or
                // counter + step, chosen by a signed comparison of rotated parity with parity.
                counter -= Integer.rotateLeft(parity, step & 31) > parity
                        ? mix + counter ^ counter << (counter & 31)
                        : counter + step;
            }
            parity -= counter ^ counter;
            // The character enters the state here, through (counter + ch) * 0x5D.
            mix ^= (counter + ch) * 0x5D;

            current.append(ch);
            // Bits 1 and 2 of (rotateLeft(mix, 20) - parity) ^ counter decide the cut, and bit 0
            // plays no part; pieces concatenate back to the first 64 characters.
            if (((Integer.rotateLeft(mix, 20) - parity ^ counter) & 0x06) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Alternative delimiter scanner that marks fragments via a different XOR/rotation path.
     */
    public String[] splitByFlag(String text) {
        int counter = seed;
        int mix = 638778881;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FE01;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> slices = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads from the end of the first 64 characters, so pieces hold reversed text.
            char ch = input.charAt(limit - 1 - i);
            Integer.rotateRight(counter, seed & 31);
            for (int step = 0; step < 2; step++) {
                mix ^= (seed | counter) ^ counter & 0x2B;
            }
            int blend = mix + (counter - seed);
            // Rotation distance parity & 31; highestOneBit(counter) is 0 or one set bit.
            mix = blend - (Integer.rotateLeft(blend, parity & 31) ^ (Integer.highestOneBit(counter) ^ parity));
            parity -= mix - seed;
            for (int z = 4; z-- > 0;) {
                // Four passes; the character enters through counter - ch each time, and counter is
                // rebuilt from mix after each XOR.
                mix ^= counter - ch;
                counter = (mix + mix) * 0x1E5;
            }
            current.append(ch);
            // Only bit 2 decides the cut: the piece closes when it is 0, as for combinations 3 or
            // 8.
            if (((Integer.rotateLeft(mix, 5) + parity ^ counter) & 0x04) == 0) {
                slices.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            slices.add(current.toString());
        }
        return slices.toArray(new String[slices.size()]);
    }

    /**
     * Hash a string using a seed value.
     */
    public int hashStringWithSeed(String text, int seedValue) {
        // Only the first 64 characters count, so strings sharing that prefix hash alike; null and
        // the empty string both skip the loop and return the same value for a given seedValue.
        int counter = seedValue ^ seed;
        int mix = 638778863;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FDEF;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            mix ^= counter * ch + (Integer.lowestOneBit(parity) ^ counter);
            parity -= mix * parity;
            counter += mix * mix - (ch + counter) * 0x359;
            // Signed inequality against 16; in the equal case only counter is adjusted.
            if ((parity ^ mix) != 0x10) {
                // Parses as mix ^ ((mix - seed) - (bitCount(parity) ^ mix)).
                int blend = mix ^ mix - seed - (Integer.bitCount(parity) ^ mix);
                mix = blend - ((parity << (blend & 31)) - (seed + blend));
            } else {
                counter -= (mix + counter) * 0x77;
            }
        }
        // (rotateLeft(mix, 4) - parity) ^ counter.
        return Integer.rotateLeft(mix, 4) - parity ^ counter;
    }

    /**
     * Prefix keys and then append a hash derived from the key.
     */
    public Map<String, String> prefixMapKeysWithHash(Map<String, String> map, String prefix) {
        int counter = seed;
        int mix = 638778570;
        int parity = Integer.bitCount(counter) ^ 0x2612FCCA;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        // Entries are processed in the source's iteration order with state carried across them, so
        // each suffix depends on the key's hash and on all earlier entries. A null map gives an
        // empty map, a null prefix acts as empty, and colliding rewritten keys keep the later
        // value.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // A fresh three-slot buffer per entry, consumed in order by the loop below.
            int[] buffer = new int[3];
            int blend = parity ^ Integer.rotateLeft(parity, mix & 31) + (parity ^ counter);
            buffer[0] = (blend | counter) ^ blend & 0x26D;
            buffer[1] = seed ^ counter;
            buffer[2] = Integer.reverse(mix) ^ blend;
            for (int iter = 0; iter < 3; iter++) {
                // Parses as counter -= rotateRight(blend, seed & 31) + ((buffer[iter] | counter) ^
                // (counter & 0x2DB)).
                counter -= Integer.rotateRight(blend, seed & 31) + ((buffer[iter] | counter) ^ counter & 0x2DB);
            }
            int product = blend * keyHash;
            counter ^= product - product;
            mix = seed ^ blend;
            parity = blend + ((mix ^ keyHash) - (blend - mix));
            for (int iter2 = 0; iter2 < 4; iter2++) {
                // Unsigned shift by the key hash's low five bits; the key enters the state here
                // and through parity above.
                parity ^= mix >>> (keyHash & 31);
                mix = Integer.highestOneBit(parity) ^ counter;
            }
            // Full hex of an int, 1 to 8 digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 7) ^ counter ^ parity);
            out.put(safePrefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Finds the index of the last element that matches a salted lookup target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // As in indexOfMatch, the target seeds counter, and each candidate enters through the
        // switch and the parity update. The last index whose projection equals target wins, and -1
        // is returned for no hit or a null or empty array.
        int counter = seed ^ target;
        int mix = 638779023;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FE8F;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < size; i++) {
            int candidate = values[i];
            int blend = counter - (Integer.lowestOneBit(parity) ^ mix);
            mix ^= (blend | mix) ^ blend & 0x181;
            // Precedence gives (parity * blend) & 3, which selects one of the four updates.
            switch (parity * blend & 0x3) {
                case 0:
                    blend = (parity ^ candidate) + Integer.rotateLeft(mix, mix & 31);
                    break;
                case 1:
                    blend = (parity + candidate) * 0x3BD ^ Integer.rotateRight(parity, candidate & 31);
                    break;
                case 2:
                    blend -= Integer.highestOneBit(candidate) ^ blend;
                    break;
                case 3:
                    parity += parity - parity + (seed + mix);
                    break;
                default:
                    parity = ((parity | mix) ^ parity & 0x2A6) - (parity + seed);
                    break;
            }
            // Parses as (parity ^ (rotateLeft(blend, mix & 31) ^ rotateLeft(mix, blend & 31))) +
            // ((mix | candidate) ^ (mix & 0x294)).
            parity = (parity ^ (Integer.rotateLeft(blend, mix & 31) ^ Integer.rotateLeft(mix, blend & 31)))
                    + ((mix | candidate) ^ mix & 0x294);
            // Parses as blend ^ ((candidate + parity) - (blend + parity)), which wraps to blend ^
            // (candidate - blend).
            counter = blend ^ candidate + parity - (blend + parity);

            // Scanning continues after a hit, so the last matching index is returned.
            if ((Integer.rotateLeft(mix, 6) + parity ^ counter) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Hashes the characters of a string, last to first, together with a salt.
     */
    public int hashStringChars(String text, int salt) {
        int counter = salt ^ seed;
        int mix = 638779104;
        int parity = Integer.bitCount(counter) ^ 0x2612FEE0;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        // i counts up while j counts down from limit, so characters are read from index limit - 1
        // to 0.
        for (int i = 0, j = limit; i < limit; i++, j--) {
            char ch = input.charAt(j - 1);
            // mix - mix + (seed + mix) is mix + seed, so the four passes raise mix by 4 * seed and
            // lower parity by 4 * mix + 6 * seed + 4 * ch, using mix as it stood before the loop.
            for (int k = 0; k < 4; k++) {
                parity -= mix + ch;
                mix = mix - mix + (seed + mix);
            }
            // Parses as (counter + (parity << (ch & 31))) ^ parity.
            counter = counter + (parity << (ch & 31)) ^ parity;
            // Three values from the updated state, XORed into mix in order.
            int[] buffer = new int[3];
            buffer[0] = (counter | seed) ^ counter & 0x119;
            buffer[1] = (parity + seed) * 0x331;
            buffer[2] = Integer.rotateLeft(mix, seed & 31);
            for (int iter = 0; iter < 3; iter++) {
                mix ^= buffer[iter] ^ counter;
            }
            int blend = counter - seed - parity * parity;
            // Parses as blend - ((blend - seed) + rotateLeft(blend, mix & 31)).
            parity = blend - (blend - seed + Integer.rotateLeft(blend, mix & 31));
        }
        // (rotateLeft(mix, 24) - parity) ^ counter; null and empty input skip the loop and return
        // the value of the starting state for this salt.
        return Integer.rotateLeft(mix, 24) - parity ^ counter;
    }

    /**
     * Maintain a frequency map using a seed-dependent hash as part of the key.
     */
    public Map<String, Integer> tallyStringHashesAlt(String[] values) {
        int counter = seed;
        int mix = 638778586;
        int parity = Integer.bitCount(counter) ^ 0x2612FCDA;
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String val = values[i];
            int hash = val == null ? 0 : val.hashCode();
            int blend = parity + this.seed * parity;
            // Three passes with k = 2, 1, 0; counter ^ counter is 0, so mix is 0 in the second and
            // third passes and after the loop.
            for (int k = 3; k-- > 0;) {
                counter += mix ^ Integer.reverseBytes(this.seed) ^ (counter + hash) * 453;
                mix = counter ^ counter;
            }
            int avalanche = counter + (blend * mix ^ (blend ^ seed));
            parity = blend ^ (blend + mix) * 455 + (blend - blend);
            int next;
            // XOR with seed changes avalanche exactly when seed is non-zero, so the first branch
            // runs for any non-zero seed.
            if ((avalanche ^ seed) != avalanche) {
                Integer.reverseBytes(avalanche);
                next = Integer.lowestOneBit(this.seed) ^ parity;
            } else {
                next = (mix & 0x20E ^ (hash | mix)) + (parity + parity);
            }
            int square = avalanche * avalanche;
            mix = (next ^ Integer.reverse(avalanche)) + square;
            counter = avalanche ^ mix - avalanche;

            // Trimmed text, or empty for null, plus a one- or two-digit hex tag from the low five
            // bits of rotateLeft(mix, 3) ^ counter ^ parity.
            String key = (val == null ? "" : val.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 3) ^ counter ^ parity) & 0x1F);

            Integer cur = table.get(key);
            // Repeated keys add up.
            table.put(key, (cur == null ? 1 : cur + 1));
        }
        return table;
    }

    /**
     * Encodes a string, read backwards, into a printable set by using the seed.
     */
    public String encodeToAscii(String text) {
        int counter = seed;
        int mix = 638779067;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FEBB;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads from the end of the first 64 characters; the output has one character per
            // character read.
            char ch = input.charAt(limit - 1 - i);
            int blend = parity ^ (counter + parity) * 567 - (mix ^ mix);
            // Four passes; the character enters mix in the first branch through mix * ch.
            for (int k = 0; k < 4; k++) {
                if ((blend ^ k) > mix) {
                    mix ^= (Integer.reverseBytes(mix) ^ counter) - mix * ch;
                } else {
                    // The XOR chain reduces to counter * k, so k = 0 sets counter to 0 and k = 2
                    // doubles it.
                    counter ^= counter ^ counter ^ counter * k;
                }
            }
            // blend ^ (blend ^ mix) is mix, so parity takes the current mix.
            parity = blend ^ (blend ^ mix);
            // Parses as counter += (mix >> (ch & 31)) ^ (mix ^ ch).
            counter += mix >> (ch & 31) ^ (mix ^ ch);
            // Six bits plus 32 give a character in 32..95.
            out.append((char) (((Integer.rotateLeft(mix, 7) + parity ^ counter) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a single int using this class's custom avalanche-based blend.
     */
    public int mixInt(int salt) {
        int counter = seed ^ salt;
        int parity = Integer.bitCount(counter) ^ 0x2612FE9D;
        int mix = 638779037 + (0x2612FE9D ^ salt);
        // parity ^ (parity ^ salt) equals salt, so folded is salt and shift below is salt & 31.
        int folded = parity ^ (parity ^ salt);
        // Equivalent to counter + seed * (mix - folded) modulo 2^32.
        int blend = counter + (mix * seed - seed * folded);
        int shift = folded & 31;
        int avalanche = blend + ((blend + salt) * 635 - Integer.rotateLeft(blend, shift));
        int result;
        // Signed inequality against 27 after a wrapping subtraction.
        if (avalanche - this.seed != 0x1B) {
            mix += (avalanche | mix) ^ avalanche & 0xCD;
            result = salt ^ avalanche;
        } else {
            result = Integer.rotateLeft(avalanche, shift) - (avalanche - avalanche);
        }
        // mix here includes the first branch's update when that branch ran.
        return result ^ avalanche ^ Integer.rotateLeft(mix, 21) ^ folded;
    }

    /**
     * Folds the shape of an int matrix (up to 16x16) into a single 64-bit value.
     */
    public long hashMatrix(int[][] matrix) {
        int counter = seed;
        int mix = 638779102;
        int parity = Integer.reverse(counter) ^ 0x2612FEDE;
        // At most 16 rows and 16 columns per row are visited; null rows are skipped and add
        // nothing.
        int xCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int x = 0; x < xCount; x++) {
            int[] row = matrix[x];
            if (row == null) {
                continue;
            }
            int yCount = Math.min(row.length, 16);
            for (int y = 0; y < yCount; y++) {
                // Cells are read right to left within a row.
                int value = matrix[x][yCount - 1 - y];
                // The per-cell update reads only mix, parity and seed, so the result depends on
                // the seed and the number of visited cells: a 2x3 and a 3x2 matrix both visit six
                // cells and return the same long.
                for (int z = 0; z < 3; z++) {
                    parity += (mix + mix) * 0x16D ^ (seed ^ mix);
                }
                mix -= (mix * mix * parity + seed) * 235 + (mix >> (seed & 31));
                // parity - parity is 0, so counter is 0 after any visited cell and keeps seed only
                // when no cell is visited.
                counter = parity - parity;
            }
        }
        // High half from (rotateLeft(mix, 31) - parity) ^ counter, low half mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 31) - parity ^ counter) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Prefixes the keys of an input map and appends a rotation-driven hash suffix.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int counter = seed;
        int mix = 638778880;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FE00;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        // Keys become prefix + key + hex suffix and values are copied through String.valueOf, in
        // the input's iteration order with state carried between entries; a null prefix acts as
        // empty, and colliding keys keep the later value.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // String.hashCode of the key text; a null key was already turned into the text null.
            int keyHash = key.hashCode();
            int blend = parity ^ mix * seed + (Integer.lowestOneBit(seed) ^ parity);
            int spread = mix + (counter ^ seed ^ mix * mix);
            mix = spread ^ ((counter + seed) * 911 ^ (spread ^ counter));
            parity = blend + ((seed | mix) ^ mix & 0x199);
            int masked = counter - ((counter | mix) ^ counter & 0x191);
            // masked - (masked - keyHash) is keyHash under wrapping arithmetic, so counter takes
            // the key's hash before the suffix is built and carries it into the next entry.
            counter = masked - (masked - keyHash);
            // Full hex suffix, 1 to 8 digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 11) ^ counter ^ parity);
            output.put(safePrefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Prefixes the keys of an input map and appends a hash suffix chosen by a two-bit branch.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int counter = seed;
        int mix = 638779122;
        int parity = Integer.reverse(counter) ^ 0x2612FEF2;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // >>> binds tighter than &, giving (counter >>> (parity & 31)) & 3; 2 and 3 share the
            // last branch.
            int selector = counter >>> (parity & 31) & 3;
            if (selector == 0) {
                // Parses as parity += (parity * parity) ^ ((keyHash | mix) ^ (mix & 0x3BB)).
                parity += parity * parity ^ ((keyHash | mix) ^ mix & 0x3BB);
            } else if (selector == 1) {
                parity ^= mix + counter - (mix >> (counter & 31));
            } else {
                mix -= Integer.reverse(counter) ^ parity ^ parity >> (keyHash & 31);
            }
            // Wrapping product; counter is rebuilt from mix and parity for every entry.
            counter = (mix + parity) * 103;
            int blend = mix + mix * counter;
            // Two passes; counter ^= counter ^ parity sets counter to parity, so after the loop
            // counter equals parity as it stood before the second pass's update.
            for (int k = 2; k-- > 0;) {
                counter ^= counter ^ parity;
                parity += (Integer.reverse(parity) ^ parity) - Integer.rotateRight(parity, seed & 31);
            }
            int spread = blend + (parity + parity - (blend ^ parity));
            mix = spread + (seed + spread - (parity - parity));
            // Full hex suffix, 1 to 8 digits; a null prefix was replaced by the empty string.
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 22) ^ counter ^ parity);
            output.put(safePrefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Counts occurrences based on a rotating blend of the seed and value hash per token.
     */
    public Map<String, Integer> countTokens(String[] bundle) {
        int counter = seed;
        int mix = 638778250;
        int parity = Integer.bitCount(counter) ^ 0x2612FB8A;
        int limit = bundle == null ? 0 : Math.min(bundle.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String rawToken = bundle[i];
            int tokenHash = rawToken == null ? 0 : rawToken.hashCode();
            // Four values built from the state and the token hash, folded into mix in order below.
            int[] buffer = new int[4];
            buffer[0] = mix * mix;
            buffer[1] = this.seed * mix;
            buffer[2] = counter ^ counter;
            // Shift distance from the token hash's low five bits, so the token steers this term.
            buffer[3] = parity << (tokenHash & 31);
            for (int j = 0; j < 4; j++) {
                // Parses as mix += (mix - buffer[j]) - ((parity | mix) ^ (parity & 0x238)).
                mix += mix - buffer[j] - ((parity | mix) ^ parity & 0x238);
            }
            int blend = parity + (parity - mix ^ mix - tokenHash);
            counter = ((mix | tokenHash) ^ mix & 0x3D3) - tokenHash * mix;
            parity = blend + (blend * blend ^ Integer.rotateLeft(blend, blend & 31));
            // Trimmed token, or empty for null, plus a one- or two-digit hex tag from
            // (rotateLeft(mix, 21) - parity) ^ counter masked to 0..31.
            String key = (rawToken == null ? "" : rawToken.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 21) - parity ^ counter) & 0x1F);
            Integer current = stats.get(key);
            // Repeated keys add up; a null array yields an empty map.
            stats.put(key, current == null ? 1 : current + 1);
        }
        return stats;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with keyValue XORed into seed to start
     * the state. Unlike mixBytes, each byte is folded into mix, which carries forward, so an input
     * byte affects its own output and later ones. A null array gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] input, int keyValue) {
        int counter = keyValue ^ this.seed;
        int mix = 638778340;
        int parity = Integer.reverse(counter) ^ 0x2612FBE4;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            // Bytes widen with sign extension, so values run from -128 to 127 and value & 31 takes
            // the low five bits of that int.
            int value = input[i];
            int blend = parity - (this.seed * mix ^ Integer.rotateLeft(mix, value & 31));
            // (blend * blend) & 3 picks the update.
            switch (blend * blend & 0x3) {
                case 0:
                    blend = (counter + value) * 881;
                    break;
                case 1:
                    mix -= Integer.rotateRight(counter, mix & 31);
                    break;
                case 2:
                    counter += mix + counter - (Integer.reverseBytes(blend) ^ mix);
                    break;
                default:
                    blend ^= ((mix | mix) ^ mix & 0x5F) + (blend >>> (mix & 31));
                    break;
            }
            mix ^= blend ^ value;
            // Parses as blend ^ (seed + counter).
            int spread = blend ^ this.seed + counter;
            Integer.rotateRight(mix, spread & 31);
            // Three passes of mix -= ((mix | spread) ^ (mix & 0x3A8)) - (counter + mix) * 0x9B.
            for (int k = 0; k < 3; k++) {
                mix -= ((mix | spread) ^ mix & 0x3A8) - (counter + mix) * 0x9B;
            }
            counter -= (mix | mix) ^ mix & 0x195;
            parity = spread - (counter - value);
            // Low 8 bits of rotateLeft(mix, 15) ^ counter ^ parity.
            output[i] = (byte) (Integer.rotateLeft(mix, 15) ^ counter ^ parity);
        }
        return output;
    }

    /**
     * Mixes two ints together with the seed into a single int.
     */
    public int mixTwoInts(int first, int second) {
        // The XOR is symmetric in the two ints, but first also enters intermediate and the
        // branches, so swapping the arguments can change the result.
        int combined = second ^ first ^ this.seed;
        int mix = 638778550;
        int parity = Integer.reverse(combined) ^ 0x2612FCB6;
        // Parses as (combined + (parity * combined - (parity ^ seed))) ^ ((638778550 + first) *
        // 413).
        int intermediate = combined + (parity * combined - (parity ^ this.seed)) ^ (638778550 + first) * 413;
        int projection = parity - ((intermediate | intermediate) ^ intermediate & 0x47);
        Integer.rotateLeft(638778550, this.seed & 31);
        Integer.highestOneBit(this.seed);
        // The subtracted term does not change inside the loop, so three passes subtract it three
        // times.
        for (int round = 0; round < 3; round++) {
            mix -= Integer.reverseBytes(this.seed) ^ projection;
        }
        // Signed equality on a wrapping product.
        if (mix * first != projection) {
            intermediate = mix - this.seed;
            projection -= mix + intermediate ^ intermediate * first;
        } else {
            mix -= projection - first + (intermediate >>> (projection & 31));
        }
        int sum = intermediate + (mix ^ first);
        // Rotation distances come from sum and from first.
        int spread = sum + (Integer.rotateLeft(sum, sum & 31) - Integer.rotateRight(sum, first & 31));
        // (rotateLeft(mix, 22) - projection) ^ spread.
        return Integer.rotateLeft(mix, 22) - projection ^ spread;
    }

    /**
     * Full-width hash output: ints are combined with avalanche steps and exposed as longs.
     */
    public long[] hashToLongs(int[] source) {
        int counter = seed;
        int mix = 638778533;
        int parity = Integer.bitCount(counter) ^ 0x2612FCA5;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        long[] results = new long[limit];
        // Running XOR of packed values: results[i] is the XOR of the packed values of elements
        // 0..i, so results[i] ^ results[i - 1] recovers element i's own packed value.
        long accumulator = 0L;
        for (int i = 0; i < limit; i++) {
            int value = source[i];
            // Parses as (parity | mix) ^ (mix & 0x10).
            parity = (parity | mix) ^ mix & 0x10;
            // counter ^ (counter ^ (counter & 0x6C)) is counter & 0x6C, so mixHash keeps at most
            // the bits of 0x6C.
            int mixHash = counter ^ ((counter | counter) ^ counter & 0x6C);
            int blend = mix - (Integer.rotateRight(mixHash, seed & 31) + (value ^ mix));
            for (int k = 2; k-- > 0;) {
                // Compares (parity | blend) ^ (parity & 0x115) with 10.
                if (((parity | blend) ^ parity & 0x115) != 10) {
                    blend ^= (mixHash + parity) * 0x171;
                } else {
                    blend -= ((parity | k) ^ parity & 0x227) - (Integer.bitCount(this.seed) ^ blend);
                }
            }
            mix = blend - Integer.rotateLeft(blend, mixHash & 31);
            counter = Integer.reverse(this.seed) ^ mix;
            // Packs rotateLeft(mix, 15) ^ counter ^ parity into the high half and mix unsigned
            // into the low half before XORing into the accumulator.
            accumulator ^= (long) (Integer.rotateLeft(mix, 15) ^ counter ^ parity) << 32 ^ mix & 0xFFFFFFFFL;
            results[i] = accumulator;
        }
        return results;
    }

    /**
     * Alternative pair mixer with a slightly different ordering and scrambler chain.
     */
    public int mixIntPair(int first, int second) {
        int amalgam = second ^ first ^ this.seed;
        int parity = Integer.bitCount(amalgam) ^ 0x2612FF19;
        int left = 638779161 + (parity + amalgam) - (amalgam + first);
        // Precedence gives ((parity + first) * 233) & 3, which selects the update.
        switch ((parity + first) * 233 & 0x3) {
            case 0:
                amalgam -= first;
                break;
            case 1:
                amalgam += left + amalgam;
                break;
            case 2:
                parity = (amalgam + left) * 0x189 + (amalgam ^ parity);
                break;
            case 3:
                amalgam ^= left + left;
                break;
            default:
                left ^= parity + this.seed - (this.seed + amalgam);
                break;
        }
        // Parses as parity - (((seed | parity) ^ (parity & 0x381)) - parity * amalgam).
        int right = parity - (((this.seed | parity) ^ parity & 0x381) - parity * amalgam);
        Integer.rotateRight(left, amalgam & 31);
        // Four rounds that feed right back into itself together with seed and amalgam.
        for (int round = 0; round < 4; round++) {
            right = (right + this.seed) * 0x207 ^ (right + amalgam) * 0x27F;
        }
        // (rotateLeft(left, 4) + right) ^ amalgam.
        return Integer.rotateLeft(left, 4) + right ^ amalgam;
    }

    /**
     * Groups values into three buckets by a running hash and stores each value XORed with the state.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int counter = seed;
        int mix = 638778825;
        int parity = Integer.reverse(counter) ^ 0x2612FDC9;
        int total = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys ascending; only buckets among 0, 1 and 2 that receive a value
        // appear, so a null or empty array gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < total; i++) {
            int value = values[i];
            // mix - mix is 0, so blend starts as counter.
            int blend = counter - (mix - mix);
            int avalanche = parity ^ (mix + mix ^ (Integer.reverse(value) ^ blend));
            mix += Integer.reverse(value) ^ avalanche;
            counter = blend - (mix + blend);
            // Three passes with z = 3, 2, 1; the test compares counter with bits 0x3C6 cleared
            // against z.
            for (int z = 3; z > 0; z--) {
                if (((counter | counter) ^ counter & 0x3C6) > z) {
                    avalanche -= (avalanche | counter) ^ avalanche & 0x30A;
                } else {
                    counter += counter + avalanche - ((mix | mix) ^ mix & 0x2E);
                }
            }
            parity = avalanche - Integer.rotateRight(avalanche, counter & 31);
            int projection = Integer.rotateLeft(mix, 22) + parity ^ counter;
            // Clearing the sign bit keeps the remainder in 0..2; a projection of 7 lands in bucket
            // 1.
            int bucket = (projection & 0x7fffffff) % 3;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            // Stores the value XORed with the updated parity rather than the raw value, and keeps
            // input order within each bucket.
            group.add(value ^ parity);
        }
        return buckets;
    }

    /**
     * Computes the gcd of the absolute values of two ints, each raised by a seed-derived
     * offset, and decorates it with seed noise. Working in long keeps Integer.MIN_VALUE safe.
     */
    public long gcdOfAbs(int a, int b) {
        int reduction = a ^ b ^ this.seed;
        int left = 638778224;
        int right = Integer.reverse(reduction) ^ 0x2612FB70;
        for (int i = 0; i < 4; i++) {
            if (left - left <= 0x13) {
                left = (right ^ reduction) - (reduction - reduction);
            } else {
                reduction += (right + i) * 0x7B;
            }
        }
        int masked = (seed | left) ^ left & 0x379;
        // Signed comparison after a wrapping subtraction.
        if (masked - a < left) {
            left = (left - ((reduction | reduction) ^ reduction & 0x36)) * reduction;
        } else {
            masked = masked + left - Integer.rotateRight(left, a & 31);
        }
        // left - (masked + left) is -masked under wrapping arithmetic.
        int delta = left - (masked + left);
        int scrambler = this.seed ^ masked ^ Integer.rotateRight(masked, delta & 31);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value; adding (scrambler & 0xFF) + 1 makes the divisor at least 1.
        long divisor = Math.abs((long) a) + (scrambler & 0xFF) + 1L;
        // Likewise at least 1, so the loop below starts with a non-zero remainder.
        long rem = Math.abs((long) b) + (delta & 0xFF) + 1L;
        // Euclid's algorithm: starting from 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), and
        // divisor ends as 6.
        while (rem != 0) {
            long tmp = divisor % rem;
            divisor = rem;
            rem = tmp;
        }
        // The int term scrambler ^ (rotateLeft(delta, 25) - masked) is sign-extended to long, so a
        // negative value also flips the upper 32 bits of the gcd.
        return divisor ^ (scrambler ^ Integer.rotateLeft(delta, 25) - masked);
    }

    /**
     * Generates an 11-bucket histogram over the characters of a string, read last to first.
     */
    public int[] charHistogram11(String text) {
        int counter = seed;
        int mix = 638778561;
        int parity = Integer.reverse(counter) ^ 0x2612FCC1;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] histogram = new int[11];
        for (int idx = 0; idx < limit; idx++) {
            int[] buffer = new int[4];
            char ch = input.charAt(limit - 1 - idx);
            // counter ^ (reverse(ch) ^ counter) is reverse(ch), so counter restarts from the
            // bit-reversed character on each step.
            counter ^= Integer.reverse(ch) ^ counter;
            int blend = mix ^ (parity >> (ch & 31) ^ parity + parity);
            mix = blend ^ (Integer.highestOneBit(parity) ^ blend ^ blend >> (parity & 31));
            buffer[0] = (seed + counter) * 0x37D;
            buffer[1] = mix * parity;
            buffer[2] = counter ^ parity;
            buffer[3] = buffer[1];
            // Each pass overwrites parity, so it ends as lowestOneBit(buffer[3]) ^ mix, and
            // buffer[3] equals buffer[1].
            for (int j = 0; j < 4; j++) {
                parity = Integer.lowestOneBit(buffer[j]) ^ mix;
            }
            int shift = mix & 31;
            // Signed comparison of mix shifted left by its own low five bits with the character
            // code.
            if (mix << shift <= ch) {
                counter = counter + (parity + counter + (counter ^ ch)) + ((parity | parity) ^ parity & 0x1EE);
            } else {
                parity -= Integer.rotateLeft(parity, shift);
            }
            parity += ch * mix;
            int bucket = (Integer.rotateLeft(mix, 7) + parity ^ counter) & 0x7fffffff;
            // Bucket 0..10 from the cleared sign bit, weight 1..4 from parity's low two bits; 25
            // goes to bucket 3.
            histogram[bucket % 11] += (parity & 0x3) + 1;
        }
        return histogram;
    }

    /**
     * Scrambles a single int with the seed.
     */
    public int scrambleInt(int value) {
        int counter = seed ^ value;
        int parity = 0x2612FE98 ^ Integer.bitCount(counter);
        // Parses as counter ^ (counter + value).
        int folded = counter ^ counter + value;
        // Parses as folded ^ ((seed + parity) * 791 + folded * value).
        int blend = folded ^ (seed + parity) * 791 + folded * value;
        int masked = ((blend | blend) ^ blend & 0x6A) - ((parity | value) ^ parity & 0x23);
        int result = masked - (masked >>> (value & 31));
        // Four passes, k = 3 down to 0; parity changes only in the second branch, so the test is
        // re-evaluated each time.
        for (int k = 4; k-- > 0;) {
            if (((parity | k) ^ parity & 0x346) <= blend) {
                result -= blend ^ parity;
            } else {
                parity ^= parity + blend - (parity - blend);
            }
        }
        // (rotateLeft(result, 3) + parity) ^ blend.
        return Integer.rotateLeft(result, 3) + parity ^ blend;
    }

    /**
     * Splits a string, read last to first, wherever a masked hash of the running state is zero.
     */
    public List<String> splitReversedList(String text) {
        int counter = seed;
        int mix = 638778678;
        int parity = Integer.bitCount(counter) ^ 0x2612FD36;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads from the end of the first 64 characters, so pieces hold reversed text and a
            // null or empty input gives an empty list.
            char ch = input.charAt(limit - 1 - i);
            parity -= (counter + counter) * 935 - (seed ^ parity);
            // Subtraction binds tighter than &, giving (counter - ch) & 3; 2 and 3 share the last
            // branch.
            int selector = counter - ch & 3;
            if (selector == 0) {
                mix -= (counter + ch) * 785;
            } else if (selector == 1) {
                counter += parity ^ counter;
            } else {
                mix ^= Integer.highestOneBit(ch) ^ parity;
            }
            int shift = ch & 31;
            // >>> binds tighter than ^, giving mix ^ (parity >>> shift).
            int shifted = mix ^ parity >>> shift;
            int blend = counter - Integer.rotateRight(shifted, shift);
            mix = shifted - (parity >> (seed & 31));
            counter = blend - ((Integer.reverse(parity) ^ blend) - (blend + parity));
            current.append(ch);
            // Bits 1 and 2 decide the cut, and bit 0 is ignored.
            if (((Integer.rotateLeft(mix, 20) - parity ^ counter) & 6) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Generates a 9-bucket histogram over the characters of a string, read last to first.
     */
    public int[] reversedCharHistogram9(String text) {
        int counter = seed;
        int mix = 638778952;
        int parity = Integer.reverseBytes(counter) ^ 0x2612FE48;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] histogram = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Parses as rotateLeft(mix, parity & 31) ^ (counter * counter).
            int rotated = Integer.rotateLeft(mix, parity & 31) ^ counter * counter;
            int blend = parity - ((counter << (seed & 31)) + (counter + counter) * 165);
            mix = rotated + (rotated + blend);
            // (counter | counter) is counter, so the selector is bits 0 and 1 of counter after the
            // 0xC6 bits are cleared.
            int selector = ((counter | counter) ^ counter & 0xC6) & 3;
            switch (selector) {
            case 0:
                counter -= counter >> (ch & 31) ^ ((mix | blend) ^ mix & 0x12D);
                break;
            case 1:
                blend -= (seed ^ blend) - (Integer.reverse(ch) ^ counter);
                break;
            case 2:
                mix += (seed + blend) * 489;
                break;
            default:
                mix += mix + blend - (mix << (ch & 31));
                break;
            }
            // Four passes, k = 3 down to 0, each comparing (mix + mix) * 263 with blend.
            for (int k = 4; k-- > 0;) {
                if ((mix + mix) * 263 < blend) {
                    mix ^= (counter ^ counter) + ((counter | blend) ^ counter & 0x370);
                } else {
                    mix -= counter - k + (blend >>> (blend & 31));
                }
            }
            // The character enters parity through the shift distance ch & 31.
            parity = (mix << (ch & 31)) + (mix - counter);
            int normalized = (Integer.rotateLeft(mix, 26) + parity ^ counter) & 0x7fffffff;
            // Index 0..8 after clearing the sign bit, weight 1..4 from parity & 3; the histogram
            // has nine zeros for null or empty input.
            histogram[normalized % 9] += (parity & 0x3) + 1;
        }
        return histogram;
    }
}
