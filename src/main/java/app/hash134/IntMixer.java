/*
 * Scrambles its inputs into derived values using fixed, seed-dependent integer arithmetic. Strings
 * become tagged map keys, split pieces, encoded text or int hashes; int, long and double arrays
 * become transformed arrays, bucket maps, histograms or packed 64-bit hashes. Every method starts
 * from the seed field plus its own constants, keeps its working state in locals such as state,
 * acc, mix, total and shifted, and carries that state from one element to the next. No method
 * writes to seed or to its input, so with an unchanged seed, equal arguments give equal results.
 * Inputs are capped at 32 array elements, 64 characters, 64 generated items or 16 by 16 cells, and
 * null inputs behave like empty ones.
 */
package app.hash134;

import ui.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state between methods. Each method rebuilds its locals from seed on entry, so
 * calls can be made in any order without affecting one another's results.
 */
public final class IntMixer {
    /**
     * Public and mutable. Every method reads it, and many read it again inside their loops rather
     * than only at entry. Assigning a new value therefore changes all later outputs, and a change
     * made by another thread while a call is running can alter that call's result partway through.
     */
    public int seed = 819546;
    public final long salt;

    public IntMixer() {
        salt = 125581949L;
    }

    /**
     * Returns a new insertion-ordered map: each key is the prefix, then the original key, then a
     * hex tag, and each value is the original value turned into a string. The input map is only
     * read.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582116;
        int mix = bitCount ^ 0x77c3b24;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result rather than an exception. A null prefix is replaced by
        // the empty string on the next check, so it adds nothing to the keys.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the input map's own iteration order, and acc, state and mix carry
        // over between entries. The same key can therefore get a different tag when it sits at a
        // different position or follows different entries.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // tagged like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            mix ^= Integer.reverse(state) ^ mix;
            for (int rounds = 3; rounds > 0; rounds--) {
                if (acc - mix > mix) {
                    state -= acc - state;
                } else {
                    // Because & binds before ^, (acc | acc) ^ acc & 0x3da is acc with the bits of
                    // the 0x3da mask cleared.
                    acc -= (state + state) * 125 ^ ((acc | acc) ^ acc & 0x3da);
                }
            }
            // Masking with 3 gives a case number from 0 to 3, even when the product is negative,
            // because & works on the two's-complement bits.
            int branch = (acc + state) * 893 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= Integer.rotateRight(mix, seed & 0x1f);
                    } else if (branch == 3) {
                        acc = seed + mix;
                    } else {
                        mix += (mix + mix) * 857 - (Integer.highestOneBit(hash) ^ mix);
                    }
                } else {
                    mix += (state | hash) ^ state & 0x7e;
                }
            } else {
                mix -= Integer.rotateRight(acc, state & 0x1f) ^ state >> (mix & 0x1f);
            }
            int product = acc + acc * mix;
            state ^= state ^ state;
            acc = product ^ state ^ (Integer.bitCount(hash) ^ product);
            // Integer.toHexString prints the tag as unsigned lowercase hex of one to eight digits,
            // so a tag of -1 becomes "ffffffff". If two entries produce the same final key, put
            // keeps the later value in the position of the earlier entry, because re-inserting
            // into a LinkedHashMap does not change the order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Works like hashMapKeys, with the same null handling, ordering and collision behaviour. The
     * difference is how the tag is derived: the key's hash is shaped with mix and state, then
     * folded through four rotation rounds.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 125582156;
        int mix = reverseBytes ^ 0x77c3b4c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Precedence makes this state ^ ((hash * mix) ^ (mix - state)): multiplication first,
            // then subtraction, then the xors.
            int shaped = state ^ (key.hashCode() * mix ^ mix - state);
            int rolled = Integer.rotateLeft(acc, seed & 0x1f) - shaped * shaped;
            for (int iter = 0; iter < 4; iter++) {
                int folded = rolled ^ ((rolled | seed) ^ rolled & 0x2c9);
                // Each round adds a copy of folded rotated right by seed & 0x1f, a distance from 0
                // to 31. With the default seed the distance is 26, since 819546 = 32 × 25610 + 26.
                rolled = folded + Integer.rotateRight(folded, seed & 0x1f);
            }
            state = Integer.rotateLeft(mix, mix & 0x1f) + rolled;
            acc ^= Integer.rotateLeft(acc, state & 0x1f);
            // The tag combines acc rotated left by 31 with state and mix. Keys that collide after
            // tagging keep only the last value, as in hashMapKeys.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array holding at most the first 32 values, each multiplied by a factor taken
     * from the mixing state. A null array gives a zero-length array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 0x77c3bbf ^ Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For doubles with
            // short mantissas, such as 1.0 or 0.5, those bits are all zero, so those values add
            // nothing here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.reverse(state);
            int shifted = (state >>> (seed & 0x1f)) + (state << (seed & 0x1f));
            int shift = state & 0x1f;
            Integer.rotateRight(shifted, shift);
            for (int iter = 0; iter < 2; iter++) {
                shifted -= Integer.rotateRight(state, shift);
            }
            for (int iter = 0; iter < 2; iter++) {
                // The fold subtracts acc ^ bits, so this is where the element's own bits enter
                // shifted. The next line squares folded, with wrapping int multiplication.
                int folded = shifted - (acc ^ bits);
                shifted = folded - (acc * state - folded * folded);
            }
            // The factor is (k + 1.0) / (|acc| + 1.0), where k = ((rotateLeft(shifted, 28) - acc)
            // ^ state) & 0x7f lies in 0..127, so the numerator is 1 to 128. Casting acc to double
            // before Math.abs keeps Integer.MIN_VALUE positive at 2147483648.0, and the + 1.0
            // keeps the divisor at least 1. NaN stays NaN, infinities keep their sign and zero
            // stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(shifted, 28) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of text together with seedValue into one int. A null text hashes
     * like the empty string, which leaves only the starting values of acc, mix and state in the
     * result.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int mix = seedValue ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 125582648;
        int state = reverse ^ 0x77c3d38;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // The index limit - 1 - idx walks the capped text from its last character to its
            // first, so for "abc" the order is c, b, a. Characters past index 63 are never read.
            char ch = safe.charAt(limit - 1 - idx);
            // Parsed as mix ^ state ^ ((acc ^ state) + ch), because + binds tighter than ^.
            acc = mix ^ state ^ (acc ^ state) + ch;
            mix = Integer.rotateRight(acc, seed & 0x1f);
            for (int iter = 0; iter < 2; iter++) {
                // The left shift uses only the low five bits of mix as its distance. The first
                // branch runs only when that shifted value exactly equals state.
                if (mix << (mix & 0x1f) == state) {
                    acc -= seed ^ state ^ Integer.rotateLeft(state, state & 0x1f);
                } else {
                    mix = Integer.rotateLeft(state, iter & 0x1f) + (state ^ acc);
                }
            }
        }
        // Combines acc rotated left by 18 with mix and state. For empty text this is built from
        // the initial values alone.
        return Integer.rotateLeft(acc, 18) ^ mix ^ state;
    }

    /**
     * Like scaleDoubles: at most 32 values, a new array, and each value multiplied by (k + 1) with
     * k in 0..127. Here the divisor is |mix| + 1 rather than |acc| + 1.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582134;
        int mix = bitCount ^ 0x77c3b36;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Only the low 32 bits of each double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int iter = 0; iter < 4; iter++) {
                // Read as mix ^ (state - mix), because - binds before ^.
                int folded = mix ^ state - mix;
                mix = folded + (acc - acc + (folded + acc) * 837);
            }
            mix = (mix ^ mix * acc) - (acc - bits ^ (seed + acc) * 921);
            int shaped = acc - (Integer.lowestOneBit(state) ^ acc);
            for (int iter = 0; iter < 2; iter++) {
                // seed * shaped wraps, so the test does not follow the signs of the factors. For
                // example, a large positive product can turn negative.
                if (seed * shaped >= shaped) {
                    state += (state + state) * 991;
                } else {
                    shaped = shaped * iter + shaped * mix;
                }
            }
            acc = shaped + (shaped * state - (state - shaped));
            // The factor numerator ranges from 1 to 128. Math.abs on the double cast keeps the
            // divisor positive even when mix is Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag. Keys appear
     * in the order they are first produced.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582286;
        int mix = bitCount ^ 0x77c3bce;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < limit; idx++) {
            String token = values[idx];
            // A null element hashes as 0 instead of throwing.
            int hash = token == null ? 0 : token.hashCode();
            int shifted = mix + ((acc >>> (seed & 0x1f)) + (mix >>> (seed & 0x1f)));
            for (int iter = 0; iter < 2; iter++) {
                acc += Integer.highestOneBit(shifted) ^ acc;
                int merged = shifted | acc;
                // & binds before ^, so this is ((shifted & 0x180) ^ merged) - (merged ^ (acc &
                // 0x1f0)).
                state = (shifted & 0x180 ^ merged) - (merged ^ acc & 0x1f0);
            }
            mix = shifted - (state - hash) - (Integer.highestOneBit(state) ^ state);
            state += (Integer.bitCount(acc) ^ mix) - ((state | state) ^ state & 0x3d5);
            Integer.rotateLeft(state, acc & 0x1f);
            for (int iter = 0; iter < 2; iter++) {
                mix ^= seed ^ mix;
            }
            // The & 0x1f limits the tag to 0..31, so the suffix is "0" to "1f", one or two hex
            // digits. Because the suffix length varies, different strings can meet under one key:
            // "x" with tag 0x11 and "x1" with tag 0x1 both give "x11". A null element contributes
            // an empty string before the tag.
            String key = (values[idx] == null ? "" : values[idx].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x1f);
            Integer current = out.get(key);
            // The first occurrence of a key stores 1 and each repeat adds 1, so the values sum to
            // the number of strings processed.
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 characters of text, so the output
     * is never longer than 64. Null gives the empty string.
     */
    public String encodeString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125581968;
        int mix = reverse ^ 0x77c3a90;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(idx);
            // Parsed as mix ^ (acc + ch) ^ (state ^ (state & 0x213)). The last term is state with
            // the 0x213 bits cleared.
            mix = mix ^ acc + ch ^ ((state | state) ^ state & 0x213);
            for (int rounds = 4; rounds > 0; rounds--) {
                if ((state ^ rounds) > rounds) {
                    // >>> shifts in zero bits, so both terms are non-negative. Their difference
                    // can still be negative.
                    acc = (acc >>> (state & 0x1f)) - (acc >>> (seed & 0x1f));
                } else {
                    state = state & 0x81 ^ (seed | state);
                }
            }
            state += acc * ch;
            // The case number is the low two bits of a wrapping product, 0 to 3, and it picks how
            // state changes before the output character is formed.
            int branch = (mix + seed) * 913 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= seed + acc;
                    } else {
                        state += state - ch + (state + state) * 63;
                    }
                } else {
                    acc ^= acc ^ acc;
                }
            } else {
                state -= (acc ^ state) + (mix - state);
            }
            // (x & 0x3f) + 32 maps every output into 32..95, the ASCII run from space to
            // underscore. For example, x & 0x3f = 33 gives 65, 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts the first 64 characters of text into consecutive non-empty pieces, in order. The mixing
     * state decides after which characters a cut falls.
     */
    public String[] splitString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125582426;
        int mix = reverse ^ 0x77c3c5a;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(idx);
            int folded = mix ^ (acc ^ Integer.bitCount(acc));
            Integer.rotateRight(folded, state & 0x1f);
            acc = state - seed;
            mix = folded + acc * ch;
            int shaped = state + (state * acc ^ state + acc);
            // Both sides come from wrapping arithmetic, so the comparison depends on the wrapped
            // value of shaped * mix, not on the true product.
            if (shaped * mix <= acc) {
                state = (shaped << (ch & 0x1f)) - ((seed | mix) ^ mix & 0x22b);
            } else {
                state = shaped ^ (mix << (mix & 0x1f) ^ acc + shaped);
            }
            current.append(ch);
            // The character is appended before the test, so each piece holds at least one
            // character. A piece ends whenever the bit with value 4 of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Whatever remains after the last cut becomes the final piece, so joining the pieces gives
        // back exactly the capped text. Empty or null text gives a zero-length array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Distributes the first 32 values into up to 11 buckets, keyed 0..10. Each stored number is
     * the value xored with the mix computed for that element.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125582103;
        int mix = reverse ^ 0x77c3b17;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // Precedence: the inner sum acc + value + rotateLeft(acc, seed & 0x1f) is added to
            // state, so the value enters the state here first.
            int shaped = state + (acc + value + Integer.rotateLeft(acc, seed & 0x1f));
            acc = acc - (acc * mix + (shaped - shaped)) + (mix - seed + (shaped + mix) * 197);
            int folded = mix ^ ((shaped | acc) ^ shaped & 0xe0 ^ (Integer.lowestOneBit(mix) ^ shaped));
            state = shaped ^ shaped - value - (acc ^ value);
            int spread = folded ^ folded - acc;
            mix = spread + ((spread + spread) * 563 + (state + spread) * 351);
            // & 0x7fffffff clears the sign bit before % 11, which keeps the remainder in 0..10.
            // Without it a negative dividend would give a negative key; for example, -3 % 11 is -3
            // in Java.
            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            // Lists are created only when a bucket is first hit, so buckets that receive nothing
            // are absent from the map. Map order follows first use, not the bucket number.
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored number uses mix after this element's update, so it is not the raw input
            // value.
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals needle, or
     * -1. The needle is also folded into the starting mix, so it changes the sequence itself, not
     * only the comparison.
     */
    public int findMatchIndex(int[] values, int needle) {
        int mix = seed ^ needle;
        int reverse = Integer.reverse(mix);
        int acc = 125582649;
        int state = reverse ^ 0x77c3d39;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int iter = 0; iter < 1; iter++) {
                // mix ^ mix is 0, so this branch runs when mix is zero or positive and the else
                // runs when it is negative.
                if ((mix ^ mix) <= mix) {
                    acc += state - value ^ Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    state ^= mix;
                }
            }
            state += (mix << (acc & 0x1f)) + (seed ^ state);
            acc ^= state * state + mix * state;
            mix ^= ((mix | mix) ^ mix & 0x140) - Integer.rotateLeft(acc, state & 0x1f);
            // There is no break, so a later match overwrites an earlier one. A null or empty array
            // leaves found at -1.
            if ((Integer.rotateLeft(acc, 10) + state ^ mix) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long. The result depends on cell order
     * and row order.
     */
    public long hashIntMatrix(int[][] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125582295;
        int mix = reverse ^ 0x77c3bd7;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int y = 0; y < rows; y++) {
            // A null row is skipped before any state changes, so it contributes exactly as an
            // empty row would.
            if (values[y] == null) {
                continue;
            }
            // Each row uses its own length, so ragged rows are handled. A row of 20 cells
            // contributes only its first 16.
            int cols = Math.min(values[y].length, 16);
            for (int x = 0; x < cols; x++) {
                int[] stages = new int[2];
                // Cells are read right to left within the capped row. For a row {1, 2, 3} the
                // order is 3, 2, 1.
                int cell = values[y][cols - 1 - x];
                int row = state + ((seed | mix) ^ mix & 0x28);
                stages[0] = mix >> (mix & 0x1f);
                // & binds before ^, so this is (acc | cell) ^ (acc & 0x3a6). These stage values
                // serve as shift distances in the loop below.
                stages[1] = (acc | cell) ^ acc & 0x3a6;
                for (int iter = 0; iter < 2; iter++) {
                    acc = row >> (stages[iter] & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
                }
                acc += Integer.rotateLeft(acc, row & 0x1f);
                state = row + (mix << (cell & 0x1f));
            }
        }
        // Packs two ints into a long. The cast sign-extends the first int, shifting it left by 32
        // clears the low half, and acc & 0xffffffffL supplies acc's bits unsigned. For example, a
        // high part of -1 with acc 5 gives 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a list of packed longs whose length is count clamped to 0..64. Because count is
     * folded into the starting mix, the list for count 3 need not be a prefix of the list for
     * count 4.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 125582233;
        int state = reverseBytes ^ 0x77c3b99;
        List<Long> out = new ArrayList<Long>();
        // A negative count gives an empty list, and a count of 100 gives 64 items.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // value counts down from limit - 1 to 0; for count 3 it runs 2, 1, 0.
            int value = limit - 1 - idx;
            state ^= mix;
            int shift = value & 0x1f;
            int primary;
            // >> keeps the sign, so a negative mix stays negative and the test then holds only for
            // small value.
            if (mix >> shift >= value) {
                int shaped = mix - ((state << shift) + (value + state) * 937);
                primary = (seed ^ state) - (shaped & 0x223 ^ (shaped | shaped));
            } else {
                primary = mix - ((Integer.lowestOneBit(acc) ^ acc) - (acc << (acc & 0x1f)));
            }
            acc -= acc << (primary & 0x1f);
            mix = primary + state * acc;
            for (int rounds = 3; rounds > 0; rounds--) {
                if ((Integer.bitCount(mix) ^ state) != state) {
                    acc ^= (seed + mix) * 59;
                } else {
                    mix -= (Integer.reverseBytes(seed) ^ mix) - mix * state;
                }
            }
            // Same packing as hashIntMatrix: the rotated mix goes in the high half and acc,
            // unsigned, in the low half.
            out.add((long) (Integer.rotateLeft(acc, 9) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the first 32 values after mixing, sorted, so the output holds mixed numbers rather
     * than the inputs in a new order. A null array gives a zero-length array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125582215;
        int mix = reverse ^ 0x77c3b87;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int shaped = mix - (Integer.bitCount(mix) ^ state);
            int sum = shaped + value;
            // sum & 3 gives 0..3 for negative sums too, since it reads only the two low bits.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            state ^= (Integer.reverseBytes(shaped) ^ shaped) - (state - shaped);
                        } else {
                            acc += (Integer.highestOneBit(shaped) ^ state) + (state + acc) * 647;
                        }
                    } else {
                        acc += state ^ shaped;
                    }
                } else {
                    acc -= seed * acc;
                }
            } else {
                // Precedence: state -= ((acc + value) * 771) + (state + value), one combined
                // subtraction.
                state -= (acc + value) * 771 + (state + value);
            }
            int scaled = state + seed * state;
            acc -= acc + shaped;
            mix = shaped + ((acc ^ value) + sum);
            // >> uses the low five bits of scaled as its distance, and a negative mix keeps its
            // sign bits while shifting.
            state = (mix >> (scaled & 0x1f)) + (scaled ^ value);
            for (int rounds = 3; rounds > 0; rounds--) {
                if (state - seed >= state) {
                    mix -= (seed + mix) * 343 + (mix ^ acc);
                } else {
                    acc += mix << (seed & 0x1f) ^ (mix + acc) * 433;
                }
            }
            out[idx] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        // insertion sort of the mixed values
        for (int idx = 1; idx < limit; idx++) {
            int value = out[idx];
            int j = idx - 1;
            // The strict comparison leaves equal values in their original relative order. For [3,
            // 1, 2] ascending, 1 moves before 3, then 2 slots between them, giving [1, 2, 3]. With
            // descending the test flips, so larger values move left. At most 32 elements means at
            // most 496 shifts.
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f.
     * As in countTrimmedStrings, null elements count as empty text and keys keep first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 125582783;
        int mix = reverseBytes ^ 0x77c3dbf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < limit; idx++) {
            String token = values[idx];
            int hash = token == null ? 0 : token.hashCode();
            for (int rounds = 4; rounds > 0; rounds--) {
                state += ((acc | mix) ^ acc & 0x1d) - Integer.rotateLeft(mix, state & 0x1f);
                // With the default seed the distance is 26 (819546 = 32 × 25610 + 26). Each round
                // then keeps only the top six bits of acc, and a second round brings acc to 0.
                acc >>>= seed & 0x1f;
            }
            int shift = hash & 0x1f;
            // The shift distance comes from the low five bits of the string's hash, so the token
            // steers how far acc is shifted.
            state += (acc + mix) * 145 + (acc << shift);
            mix = mix - (mix ^ acc) ^ (acc + hash) * 337;
            int shaped = acc - ((seed | mix) ^ mix & 0x2cd);
            // The rotated mix's low two bits, 0 to 3, choose which of state or shaped is adjusted
            // before acc is rebuilt.
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            shaped ^= ((state | mix) ^ state & 0x103) - (Integer.highestOneBit(state) ^ shaped);
                        } else {
                            state += (Integer.lowestOneBit(state) ^ mix) - (state - shaped);
                        }
                    } else {
                        shaped ^= ((shaped | state) ^ shaped & 0x219) + hash * mix;
                    }
                } else {
                    state ^= seed ^ mix;
                }
            } else {
                shaped -= seed * state;
            }
            acc = shaped ^ (seed + state ^ Integer.rotateRight(shaped, mix & 0x1f));
            String raw = values[idx] == null ? "" : values[idx].trim();
            // The & 0x1f tag adds one or two hex digits. Differing strings can still meet under
            // one key, for example "x" with tag 0x11 and "x1" with tag 0x1.
            String finalKey = raw + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x1f);
            Integer value = out.get(finalKey);
            // Repeats increment the stored count, so the counts add up to the number of processed
            // elements.
            out.put(finalKey, value == null ? 1 : value + 1);
        }
        return out;
    }

    /**
     * Same contract as sortInts: the first 32 values are mixed, then the mixed results are sorted
     * in the chosen direction.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582055;
        int mix = bitCount ^ 0x77c3ae7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // A fresh three-entry array per element. Its entries serve in order as rotation
            // distances for the three rounds below, each masked to 0..31.
            int[] stages = new int[]{Integer.rotateRight(state, seed & 0x1f), (acc | mix) ^ acc & 0x270, state * state};
            for (int iter = 0; iter < 3; iter++) {
                mix -= (state + acc) * 419 + Integer.rotateRight(state, stages[iter] & 0x1f);
            }
            int shaped = acc - ((seed | mix) ^ mix & 0x1d8);
            int spread = state + (shaped - state);
            // The rotation distance comes from spread's own low five bits, so the test compares a
            // self-rotated value with mix.
            if (Integer.rotateRight(spread, spread & 0x1f) < mix) {
                int shift = value & 0x1f;
                // In this branch the shift distance is the element's low five bits, so value first
                // affects the state here. The else branch ignores value.
                spread += (shaped >>> shift) - (spread ^ shaped);
                mix += (shaped ^ spread) + (mix << shift);
            } else {
                mix += Integer.highestOneBit(shaped) ^ spread;
            }
            int delta = mix - shaped;
            acc = shaped ^ Integer.reverse(seed) ^ delta;
            state = spread - (acc + spread) * 223;
            // Precedence gives (rotateLeft(acc, 10) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }
        // insertion sort of the mixed values
        for (int idx = 1; idx < limit; idx++) {
            int value = out[idx];
            int j = idx - 1;
            // Same stable insertion sort as in sortInts: equal values stay in place, and
            // descending flips the comparison.
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, in order. Joining the
     * returned pieces reproduces the capped text, and null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int acc = 0x77c3c45 ^ Integer.reverseBytes(state);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(idx);
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(state, shift);
            int folded = state ^ Integer.rotateRight(rotated, state & 0x1f);
            Integer.rotateRight(acc, rotated & 0x1f);
            for (int iter = 0; iter < 4; iter++) {
                // Precedence makes this rotateLeft(...) ^ (rotated - folded). The rotation
                // distance is taken from rotated itself before it is replaced.
                rotated = Integer.rotateLeft(acc, rotated & 0x1f) ^ rotated - folded;
            }
            state = folded ^ (acc * ch ^ rotated * folded);
            // << and * bind before ^, so this is (state << shift) ^ (state * rotated), using the
            // shift picked from the old acc.
            acc = state << shift ^ state * rotated;
            int marker = acc ^ ch ^ Integer.rotateRight(rotated, ch & 0x1f) ^ rotated;
            current.append(ch);
            // & 6 tests two bits, so a piece ends only when the bits with values 2 and 4 are both
            // clear. On average this cuts less often than a one-bit test.
            if (((Integer.rotateLeft(marker, 20) ^ state ^ acc) & 6) == 0) {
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
     * A third map-key variant with the same contract as hashMapKeys: prefixed, tagged keys,
     * stringified values, insertion order, and later duplicates overwriting earlier ones.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125581973;
        int mix = reverse ^ 0x77c3a95;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int iter = 3; iter > 0; iter--) {
                acc ^= Integer.rotateRight(acc, state & 0x1f);
                // Precedence: lowestOneBit(seed) ^ state ^ ((state + state) * 33). With the
                // default seed, which is even, the first term is 2.
                mix -= Integer.lowestOneBit(seed) ^ state ^ (state + state) * 33;
            }
            int shaped = state + (mix ^ acc);
            int folded = Integer.rotateLeft(acc, shaped & 0x1f) ^ (Integer.highestOneBit(hash) ^ shaped);
            for (int iter = 0; iter < 2; iter++) {
                // The rotated folded is compared with acc, which the first branch changes. The
                // outcome of the second round can therefore differ from the first.
                if (Integer.rotateRight(folded, seed & 0x1f) != acc) {
                    acc = acc + shaped + Integer.rotateLeft(shaped, seed & 0x1f);
                } else {
                    folded += (seed + acc) * 365;
                }
            }
            // Parsed as shaped + ((hash | acc) ^ (acc & 0x291) ^ ((acc + acc) * 487)). The key's
            // hash enters state here a second time.
            state = shaped + ((hash | acc) ^ acc & 0x291 ^ (acc + acc) * 487);
            mix = folded + ((seed + state) * 213 + Integer.rotateLeft(state, acc & 0x1f));
            // The tag mixes acc rotated by 5 with state and mix. Its hex form has one to eight
            // digits, so tagged keys differ in length.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces count clamped to 0..64 packed longs. Count also seeds mix, so the sequence is tied
     * to the requested length.
     */
    public List<Long> mixLongList(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 125582928;
        int state = bitCount ^ 0x77c3e50;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // value runs from limit - 1 down to 0 and feeds the products in the branches below.
            int value = limit - 1 - idx;
            int primary = mix - (acc + mix + ((mix | acc) ^ mix & 0xb5));
            int branch = (primary ^ primary) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = primary * value;
                    } else {
                        state = (state ^ Integer.highestOneBit(state)) + primary * state;
                    }
                } else {
                    state += state - seed ^ state << (primary & 0x1f);
                }
            } else {
                state += (Integer.highestOneBit(value) ^ acc) - ((value | acc) ^ acc & 0x163);
            }
            for (int rounds = 4; rounds > 0; rounds--) {
                // Each of the four rounds rechecks state rotated by its own low five bits against
                // acc, because either side may have changed in the previous round.
                if (Integer.rotateLeft(state, state & 0x1f) != acc) {
                    state ^= (primary + primary) * 749 ^ (seed ^ state);
                } else {
                    acc ^= Integer.rotateLeft(acc, primary & 0x1f) ^ (primary ^ (rounds - 1));
                }
            }
            int spread = state << (primary & 0x1f);
            int mixed = spread + (seed ^ spread);
            mix = mixed + (mixed ^ state);
            // The high half is (rotateLeft(acc, 11) + state) ^ mix, since + binds before ^. The
            // low half is acc taken unsigned.
            out.add((long) (Integer.rotateLeft(acc, 11) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two adjusted operands, xored with a mixing term. The
     * operands come from |left| and |right| plus offsets drawn from mix and folded.
     */
    public long gcdMix(int left, int right) {
        int mix = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 125582837;
        int state = seed;
        int shaped = (reverseBytes ^ 0x77c3df5) + ((0x77c3df5 ^ state) - ((mix | state) ^ mix & 0x27f));
        // The case number depends only on left and a constant, so right cannot affect which branch
        // runs.
        int branch = (125582837 + left) * 979 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    shaped ^= (mix + shaped) * 241;
                } else {
                    acc = 125582837 - (-1282007326 - ((mix | left) ^ mix & 0x257));
                }
            } else {
                mix = shaped + shaped ^ ((state | 0x77c3df5) ^ 0xc1);
            }
        } else {
            shaped += 2052500601;
        }
        // Both paths rewrite state used by folded and spread below. The else branch sets mix to
        // -(shaped ^ left), because acc - acc is 0.
        if (Integer.rotateRight(shaped, shaped & 0x1f) >= mix) {
            shaped += (Integer.bitCount(mix) ^ acc) + Integer.rotateRight(mix, mix & 0x1f);
            acc -= shaped >>> (acc & 0x1f);
        } else {
            mix = acc - acc - (shaped ^ left);
        }
        int folded = acc ^ ((acc | mix) ^ acc & 0x215) - (shaped ^ left);
        int spread = shaped + ((Integer.highestOneBit(mix) ^ folded) - (mix - seed));
        // Widening to long before Math.abs means Integer.MIN_VALUE becomes 2147483648 rather than
        // staying negative. Adding (x & 0xff) + 1, which is 1 to 256, makes both operands at least
        // 1, so the gcd loop below always runs and ends.
        long left64 = Math.abs((long) left) + (mix & 0xff) + 1L;
        long right64 = Math.abs((long) right) + (folded & 0xff) + 1L;
        // greatest common divisor of the two adjusted operands
        while (right64 != 0L) {
            // Euclid's steps: for 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), leaving 6 in
            // left64.
            long holder = left64 % right64;
            left64 = right64;
            right64 = holder;
        }
        // - binds before ^, so the int term is mix ^ (rotateLeft(folded, 11) - spread). It is
        // sign-extended to long before the xor with the gcd.
        return left64 ^ (mix ^ Integer.rotateLeft(folded, 11) - spread);
    }

    /**
     * Groups the first 32 values into buckets 0..2. The TreeMap returns the buckets in ascending
     * key order regardless of when each was first used.
     */
    public Map<Integer, List<Integer>> groupByMod3Sorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582331;
        int mix = bitCount ^ 0x77c3bfb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // Integer.bitCount(value), which is 0 to 32, is where the element first enters state.
            state = acc + mix + (state ^ Integer.bitCount(value));
            int shift = value & 0x1f;
            Integer.bitCount(mix);
            for (int iter = 0; iter < 2; iter++) {
                // >> keeps the sign, so a negative state stays negative through both rounds.
                state ^= state >> (mix & 0x1f);
            }
            int shaped = mix + ((mix + state) * 991 - state * state);
            mix = shaped ^ (acc + shaped) * 913;
            acc += (mix >>> shift) - (acc - mix);
            // Clearing the sign bit before % 3 keeps the key in 0..2.
            int sort = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(sort);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(sort, bucket);
            }
            // The stored number is value ^ mix, using this element's updated mix.
            bucket.add(value ^ mix);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one packed long, reading from the last element of the capped
     * range to the first.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125582590;
        int mix = reverse ^ 0x77c3cfe;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[limit - 1 - idx];
            // >>> binds before ^, so the int is the low half xored with the high half. For
            // 0x0000000100000002 the result is 3.
            int bits = (int) (value ^ value >>> 32);
            for (int iter = 0; iter < 1; iter++) {
                // state ^ state is 0, so the first branch runs only when mix is negative.
                if ((state ^ state) > mix) {
                    acc -= Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    mix += Integer.rotateLeft(mix, mix & 0x1f) + state * state;
                }
            }
            acc = acc - ((state + acc) * 797 ^ mix - state) - Integer.rotateRight(mix, bits & 0x1f);
            int unit = state ^ mix * mix + (state >>> (state & 0x1f));
            int spread = unit + (acc - seed - ((unit | acc) ^ unit & 0xc3));
            // Precedence: (spread & 0x2cc) ^ (spread | mix) ^ (mix << (mix & 0x1f)).
            state = spread & 0x2cc ^ (spread | mix) ^ mix << (mix & 0x1f);
        }
        // The high half is (rotateLeft(acc, 7) + mix) ^ state and the low half is acc unsigned. An
        // empty or null array returns only the starting values.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like findMatchIndex: it returns the last index among the first 32 whose mixed value equals
     * needle, or -1. The needle also seeds mix and acc.
     */
    public int findIndexMixed(int[] values, int needle) {
        int mix = seed ^ needle;
        int acc = 0x77c3cb1 ^ Integer.reverse(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // & binds before ^, so the terms are (mix | value), (mix & 0x154), (acc ^ seed) and
            // ((seed + mix) * 815), all xored together.
            int shaped = (mix | value) ^ mix & 0x154 ^ (acc ^ seed) ^ (seed + mix) * 815;
            // Rotating mix by the element's low five bits and keeping two bits picks one of the
            // cases 0 to 3.
            int branch = Integer.rotateLeft(mix, value & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = (acc + mix) * 293;
                } else if (branch != 2) {
                    if (branch != 3) {
                        shaped -= (acc + shaped) * 575 - (seed ^ mix);
                    } else {
                        acc -= Integer.rotateLeft(mix, seed & 0x1f) + (Integer.highestOneBit(shaped) ^ shaped);
                    }
                } else {
                    acc += shaped * shaped ^ Integer.rotateLeft(acc, shaped & 0x1f);
                }
            } else {
                acc += (seed + acc) * 601;
            }
            int reduced = mix - Integer.rotateRight(shaped, seed & 0x1f);
            int shifted = shaped >>> (acc & 0x1f);
            mix = reduced - (shaped - shaped ^ shifted);
            acc = shifted ^ (value + shaped) * 457;
            // No early exit, so the final match wins. Elements beyond index 31 are never compared.
            if ((Integer.rotateLeft(shaped, 16) - acc ^ mix) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into pieces while walking them from the end, so pieces and
     * their contents come out reversed. For "abc" the pieces join to "cba".
     */
    public List<String> splitWordsReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 125582706;
        int mix = reverseBytes ^ 0x77c3d72;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(limit - 1 - idx);
            int folded = mix - (acc ^ acc);
            // Parsed as state ^= ((state + ch) * 47) - ((folded & 0x2dd) ^ (folded | ch)).
            state ^= (state + ch) * 47 - (folded & 0x2dd ^ (folded | ch));
            mix = (state + state) * 723;
            int shaped = acc + ((Integer.bitCount(state) ^ state) + (mix + ch));
            int spread = shaped + ((Integer.bitCount(shaped) ^ shaped) - (Integer.lowestOneBit(mix) ^ mix));
            int mixed = spread + ((Integer.bitCount(spread) ^ mix) + (mix >> (ch & 0x1f)));
            acc = mixed ^ ((seed | mixed) ^ mixed & 0x262) + (mix + state);
            current.append(ch);
            // A piece closes after the current character when the bit with value 2 of the mixed
            // word is clear. The character is always appended first, so no piece is empty.
            if ((2 & (Integer.rotateLeft(acc, 2) + mix ^ state)) == 0) {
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
     * Maps one int to another. value enters through mix, the comparison below and the rotation
     * distance value & 0x1f.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverseBytes(mix) ^ 0x77c3ce6;
        int state = seed;
        int shaped = acc - ((125582566 + state) * 391 - state * 125582566);
        for (int iter = 0; iter < 2; iter++) {
            // Checked in each of the two rounds. The first branch xors shaped with a term built
            // from mix, so the second round can take the other path.
            if ((shaped ^ mix) != 24) {
                shaped ^= (mix >>> (seed & 0x1f)) + (Integer.highestOneBit(125582566) ^ 0x77c3ce6);
            } else {
                mix |= 0x77c3ce6;
            }
        }
        // folded and spread start from seed and constants alone; value affects them only through
        // shaped and shift in the loop and lines below.
        int folded = Integer.reverse(125582566) ^ 0x77c3ce6;
        int spread = 125582566 - (folded - seed);
        int shift = value & 0x1f;
        Integer.rotateLeft(spread, shift);
        for (int iter = 0; iter < 3; iter++) {
            folded ^= Integer.reverseBytes(spread) ^ shaped ^ ((seed | shaped) ^ shaped & 0x1ee);
        }
        // Parsed as spread ^ (((spread | shaped) ^ (spread & 0x131)) - rotateLeft(folded, shift)).
        int mixed = spread ^ ((spread | shaped) ^ spread & 0x131) - Integer.rotateLeft(folded, shift);
        // mixed | mixed is mixed, so the inner term is mixed - (mixed ^ (mixed & 0x398)), which is
        // mixed minus mixed with the 0x398 bits cleared.
        return Integer.rotateLeft(mixed - ((mixed | mixed) ^ mixed & 0x398), 23) - shaped ^ folded;
    }

    /**
     * Produces count clamped to 0..64 packed longs. Count is folded into the starting mix.
     */
    public List<Long> generateLongsSeeded(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 125582914;
        int state = bitCount ^ 0x77c3e42;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            mix ^= Integer.rotateLeft(state, seed & 0x1f) + (state + acc);
            int shaped = state + (Integer.reverseBytes(mix) ^ state);
            acc = (Integer.reverse(seed) ^ mix) - (shaped - acc);
            for (int iter = 0; iter < 2; iter++) {
                mix -= Integer.rotateLeft(acc, acc & 0x1f);
            }
            int spread = shaped - (seed + acc + (acc >> (shaped & 0x1f)));
            for (int rounds = 3; rounds > 0; rounds--) {
                // acc ^ acc is 0, so the first branch runs when mix is zero or negative.
                if ((acc ^ acc) >= mix) {
                    acc = Integer.rotateRight(mix, mix & 0x1f) - (acc + spread);
                } else {
                    // Subtracting acc - spread leaves acc equal to spread.
                    acc -= acc - spread;
                }
            }
            state = spread ^ spread >>> (seed & 0x1f);
            // The high half is (rotateLeft(acc, 19) + state) ^ mix and the low half is acc
            // unsigned.
            out.add((long) (Integer.rotateLeft(acc, 19) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one running total per element among the first 32. out[i] is the sum of the packed
     * longs computed for elements 0..i.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582787;
        int mix = bitCount ^ 0x77c3dc3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int doubled = acc + acc;
            int shaped = state - (state * seed ^ doubled);
            mix ^= (mix + mix) * 801;
            state = shaped - shaped * acc + ((acc << (seed & 0x1f)) - (mix - seed));
            for (int iter = 0; iter < 4; iter++) {
                // The threshold iter rises from 0 to 3, so the same state - acc can take different
                // branches in different rounds.
                if (state - acc >= iter) {
                    state -= Integer.rotateLeft(mix, acc & 0x1f) - (mix + value) * 629;
                } else {
                    state ^= ((acc | acc) ^ acc & 0x301) + doubled;
                }
            }
            acc += mix + state;
            // Long addition wraps silently on overflow, so totals may turn negative. Each entry
            // equals the previous one plus this element's packed value.
            run += (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = run;
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 values after mixing, index for index; a null array gives
     * a zero-length array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582725;
        int mix = bitCount ^ 0x77c3d85;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // Precedence: acc ^ ((mix - acc) ^ (mix - mix)). The last term is 0.
            int folded = acc ^ (mix - acc ^ mix - mix);
            int shaped = folded + state;
            mix += shaped * 637 + (folded ^ folded);
            for (int iter = 0; iter < 3; iter++) {
                mix -= shaped;
            }
            for (int iter = 0; iter < 4; iter++) {
                mix ^= mix;
                state = mix + mix;
            }
            // value sets the >> distance through its low five bits, which is where the element
            // reaches acc.
            acc = folded ^ (mix >> (value & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps, with no loop over data.
     */
    public int mixValue(int value) {
        int reverse = Integer.reverse(seed ^ value);
        int state = seed;
        int mix = (reverse + state) * 93 + (reverse + value) * 757;
        int acc = (reverse ^ 0x77c3d32) - (0x77c3d32 ^ mix);
        int shaped = 125582642 - (mix >> 18 ^ (acc ^ state));
        // The comparison uses wrapping subtraction, so its outcome can flip when shaped - acc
        // overflows.
        if (shaped - acc <= acc) {
            shaped = (acc + state) * 23 ^ shaped << (acc & 0x1f);
        } else {
            mix -= mix - shaped + (mix >> (shaped & 0x1f));
        }
        int[] stages = {acc ^ mix, state * mix, value ^ shaped};
        for (int iter = 0; iter < 3; iter++) {
            // Each round sets shaped to 2 × shaped + stage. Starting from s, the result is 8s + 4a
            // + 2b + c modulo 2^32; for s = 1 and three stages of 1 the values go 3, 7, 15.
            shaped += stages[iter] + shaped;
        }
        return Integer.rotateLeft(shaped, 16) + acc ^ mix;
    }

    /**
     * Like cumulativeHashes: a running long total per element for the first 32 values, with
     * wrapping long addition.
     */
    public long[] hashLongsFromInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125582665;
        int mix = reverse ^ 0x77c3d49;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            Integer.bitCount(value);
            for (int iter = 0; iter < 3; iter++) {
                // The compound assignment adds the whole right side: acc = acc + ((mix + acc) ^
                // rotateRight(state, acc & 0x1f)).
                acc += mix + acc ^ Integer.rotateRight(state, acc & 0x1f);
            }
            state -= state * mix - (mix ^ value);
            int shift = value & 0x1f;
            // Parsed as ((mix + (acc >>> shift)) - rotateRight(acc, shift) - seed) ^ (acc *
            // state).
            mix = mix + (acc >>> shift) - Integer.rotateRight(acc, shift) - seed ^ acc * state;
            // The packed value uses rotateLeft(acc, 11) + mix, xored with state, in the high half
            // and acc unsigned in the low half. It is then added to the running total.
            run += (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = run;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..11, returned in ascending key order by the
     * TreeMap.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582470;
        int mix = bitCount ^ 0x77c3c86;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int shaped = acc + Integer.rotateLeft(state, acc & 0x1f);
            state += mix >> (state & 0x1f);
            for (int iter = 0; iter < 3; iter++) {
                if ((Integer.lowestOneBit(state) ^ state) != iter) {
                    // This multiplies shaped by value + 1. With value 0 it is unchanged, and with
                    // value -1 it becomes 0.
                    shaped += shaped * value;
                } else {
                    mix += state >> (iter & 0x1f);
                }
            }
            acc = shaped - (shaped ^ state);
            // Parsed as mix ^= rotateLeft(state, seed & 0x1f) ^ (mix + mix).
            mix ^= Integer.rotateLeft(state, seed & 0x1f) ^ mix + mix;
            // The sign bit is cleared before % 12, so keys stay in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces. Joining the
     * pieces gives the capped text reversed; null or empty text gives a zero-length array.
     */
    public String[] splitByFlag(String text) {
        int state = seed;
        int acc = 0x77c3be5 ^ Integer.bitCount(state);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(limit - 1 - idx);
            int rounds = 3;
            int shift;
            int folded;
            do {
                shift = acc & 0x1f;
                folded = ((state | acc) ^ state & 0xd1) - (Integer.rotateLeft(state, shift) - (state - acc));
            } while (--rounds > 0);
            state += (folded | state) ^ folded & 0x131 ^ Integer.rotateRight(acc, seed & 0x1f);
            for (int iter = 0; iter < 1; iter++) {
                // The single pass rebuilds folded from acc shifted by state's low bits, less a
                // rotation by the shift chosen in the do-while.
                folded = (acc >>> (state & 0x1f)) - Integer.rotateLeft((folded ^ folded) - ((seed | folded) ^ folded & 0x224) ^ folded, shift);
            }
            int marker = state - acc ^ folded << (seed & 0x1f) ^ folded;
            current.append(ch);
            // A piece ends after the current character when the bit with value 2 of the mixed word
            // is clear.
            if (((Integer.rotateLeft(marker, 11) + acc ^ state) & 2) == 0) {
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
     * Returns 11 bins filled from the first 64 characters. Each character adds a weight from 1 to
     * 4 to one bin, so a 3-character text adds 3 to 12 in total, and empty text leaves all bins 0.
     */
    public int[] histogramMod11(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125582797;
        int mix = reverse ^ 0x77c3dcd;
        String safe = text == null ? "" : text;
        int count = Math.min(safe.length(), 64);
        int[] out = new int[11];
        for (int idx = 0; idx < count; idx++) {
            char ch = safe.charAt(idx);
            int shift = ch & 0x1f;
            // Both shifts use the character's low five bits; << and >>> bind before ^.
            int start = state + (acc << shift ^ acc >>> shift);
            acc -= start ^ ch;
            int shifted = mix + start - (start + ch) * 457;
            for (int iter = 3; iter > 0; iter--) {
                int spin = start & 0x1f;
                // Compares start shifted right by its own low five bits with iter - 1, which goes
                // 2, 1, 0 over the rounds.
                if (start >>> spin == iter - 1) {
                    start ^= shifted >>> spin;
                } else {
                    acc -= Integer.lowestOneBit(acc) ^ shifted;
                }
            }
            int spread = shifted ^ Integer.rotateRight(start, shift);
            state = start ^ (spread >>> (spread & 0x1f)) - spread * seed;
            // seed's top bit xored with acc, keeping two bits, picks how mix is rebuilt. Cases 2
            // and 3 share the first branch.
            int branch = (Integer.highestOneBit(seed) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = spread ^ state + state - (spread - ch);
                } else {
                    mix = Integer.rotateRight(spread, seed & 0x1f);
                }
            } else {
                mix = spread ^ ((acc | state) ^ acc & 0x21f);
            }
            // The sign bit is cleared before % 11, so the bin is 0..10. The weight added is (mix &
            // 3) + 1.
            int bucket = ((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 11;
            out[bucket] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 values after mixing. acc carries from element to
     * element, so equal inputs at different positions can map differently.
     */
    public int[] shiftInts(int[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // masked depends only on seed and constants, so it is the same for every element.
            int masked = (seed | 0x77c3c69) ^ 0x49;
            int folded = masked ^ (Integer.highestOneBit(acc) ^ masked ^ 125582441 - acc);
            acc += Integer.rotateRight(125582441, 9) - ((folded | acc) ^ folded & 0x298);
            int shifted = folded + 125582441 * acc;
            for (int iter = 0; iter < 4; iter++) {
                // Parsed as (shifted - (((shifted | 0x77c3c69) ^ (shifted & 0x1f3)) + (acc +
                // value) * 533)) ^ ((seed + 125582441) * 975), repeated four times.
                shifted = shifted - (((shifted | 0x77c3c69) ^ shifted & 0x1f3) + (acc + value) * 533) ^ (seed + 125582441) * 975;
            }
            out[idx] = Integer.rotateLeft(125582441, 5) - shifted ^ acc;
        }
        return out;
    }

    /**
     * Combines two ints into one. Both enter acc through xor, but left is also added directly into
     * spread, so in general the order of the arguments matters.
     */
    public int combineHash(int left, int right) {
        int acc = right ^ left ^ seed;
        int total = Integer.bitCount(acc) ^ 0x77c3de9;
        int shifted = total ^ Integer.rotateRight(total, seed & 0x1f);
        for (int iter = 0; iter < 3; iter++) {
            // folded depends only on shifted and seed, so the three rounds apply the same map
            // three times.
            int folded = (Integer.bitCount(shifted) ^ 0x77c3de9) - Integer.rotateLeft(125582825, seed & 0x1f);
            shifted = folded + (Integer.highestOneBit(seed) ^ folded);
        }
        int spread = shifted + (left + 125582825 - (acc >> (acc & 0x1f)));
        // Precedence: (rotateLeft(125582825, 15) + spread) ^ (acc + (125582825 + spread)).
        return Integer.rotateLeft(125582825, 15) + spread ^ acc + (125582825 + spread);
    }

    /**
     * Returns 5 bins filled from the first 64 positions of text. Each position adds a weight from
     * 1 to 4, so the bins sum to between limit and 4 × limit.
     */
    public int[] histogramMod5(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582790;
        int mix = bitCount ^ 0x77c3dc6;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[5];
        for (int idx = 0; idx < limit; idx++) {
            safe.charAt(idx);
            int shaped = ((mix | acc) ^ mix & 0x1f9) - (acc + state) * 671;
            for (int iter = 4; iter > 0; iter--) {
                // Compares state rotated by mix's low bits with state itself; either branch can
                // change the inputs to the next round's test.
                if (Integer.rotateLeft(state, mix & 0x1f) <= state) {
                    state += Integer.rotateLeft(state, state & 0x1f) ^ (shaped ^ mix);
                } else {
                    // Adding mix × (iter - 1) multiplies mix by iter, so the last round, where
                    // iter is 1, leaves it unchanged.
                    mix += mix * (iter - 1);
                }
            }
            mix += state * mix;
            acc = shaped + state;
            // Clearing the sign bit before % 5 keeps the index in 0..4, so the array access cannot
            // go out of range.
            out[((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..2, reading them from last to first. The
     * LinkedHashMap keeps buckets in the order they were first used.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582555;
        int mix = bitCount ^ 0x77c3cdb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[limit - 1 - idx];
            // Cases 2 and 3 take the first path, case 1 the second, and case 0 leaves state and
            // acc unchanged.
            int branch = (state + mix) * 195 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.reverseBytes(state) ^ acc;
                } else {
                    state ^= (mix ^ state) + (state >>> (seed & 0x1f));
                }
            }
            // state ^ state is 0, so shaped is simply (acc + value) * 597.
            int shaped = (state ^ state) + (acc + value) * 597;
            state ^= acc << (seed & 0x1f);
            acc = (Integer.lowestOneBit(shaped) ^ acc) - Integer.rotateLeft(acc, value & 0x1f);
            mix = shaped + (state - value + Integer.rotateLeft(state, seed & 0x1f));
            // Clearing the sign bit keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..12, read from last to first. Buckets keep
     * first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 125582233;
        int mix = reverse ^ 0x77c3b99;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[limit - 1 - idx];
            for (int iter = 3; iter > 0; iter--) {
                acc -= state * state;
                // acc ^ acc is 0, so this xors state with mix + acc.
                state ^= (acc ^ acc) + (mix + acc);
            }
            for (int iter = 0; iter < 2; iter++) {
                state ^= Integer.rotateRight(mix, seed & 0x1f) ^ acc * state;
                acc += (state | iter) ^ state & 0x1fb;
            }
            mix ^= state >>> (state & 0x1f);
            state += (Integer.reverse(value) ^ acc) - (seed + state);
            int folded = acc ^ (Integer.highestOneBit(value) ^ state ^ ((seed | acc) ^ acc & 0x2d8));
            acc = folded - ((Integer.bitCount(folded) ^ folded) - (folded ^ value));
            // Clearing the sign bit before % 13 gives a key in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells into one packed long, reading each row left to right. Null rows
     * are skipped and ragged rows use their own lengths.
     */
    public long hashIntRows(int[][] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 125582773;
        int mix = reverseBytes ^ 0x77c3db5;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int y = 0; y < rows; y++) {
            if (values[y] == null) {
                continue;
            }
            int cols = Math.min(values[y].length, 16);
            for (int x = 0; x < cols; x++) {
                int cell = values[y][x];
                int shaped = state ^ mix + state - (acc ^ mix);
                int shift = mix & 0x1f;
                // Precedence: ((acc + rotateRight(acc, shift)) << shift) ^ (mix ^ cell). + binds
                // before <<, which binds before ^.
                acc = acc + Integer.rotateRight(acc, shift) << shift ^ (mix ^ cell);
                Integer.rotateRight(shaped, shift);
                for (int iter = 0; iter < 2; iter++) {
                    acc -= mix * shaped - (mix << shift);
                }
                state = mix - acc - (shaped & 0xad ^ (cell | shaped));
            }
        }
        // The high half is (rotateLeft(acc, 4) - mix) ^ state and the low half is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits one printable character, space through underscore, for each of the first 64
     * characters. Null gives the empty string.
     */
    public String scrambleString(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x77c3ae4;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(idx);
            int folded = acc ^ Integer.highestOneBit(acc) ^ (Integer.reverseBytes(state) ^ 0x77c3ae4);
            // Parsed as (folded & 6) ^ (folded | ch) ^ ((state | ch) ^ (state & 0x2df)).
            acc = folded & 6 ^ (folded | ch) ^ ((state | ch) ^ state & 0x2df);
            state += (ch + acc) * 219 ^ (state ^ 0x77c3ae4);
            for (int iter = 0; iter < 3; iter++) {
                state ^= state ^ state ^ acc << 4;
            }
            // (x & 0x3f) + 32 keeps each character in 32..95.
            out.append((char) (((Integer.rotateLeft(125582052, 13) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 32 longs, first to last, into one packed long. Each long is first reduced to
     * the xor of its two halves.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 125582943;
        int mix = bitCount ^ 0x77c3e5f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            int bits = (int) (value ^ value >>> 32);
            int shaped = acc + ((seed + mix) * 853 ^ state * acc);
            int spread;
            // state + state wraps, so the branch depends on the wrapped sum rather than on twice
            // the true value.
            if (state + state > shaped) {
                int rotated = Integer.rotateRight(state, mix & 0x1f);
                int sum = mix + shaped;
                spread = state - (rotated - sum);
                mix += (seed ^ spread) - sum * 521;
            } else {
                spread = state ^ (shaped << (bits & 0x1f) ^ (shaped ^ state));
            }
            int folded = shaped - (Integer.rotateLeft(mix, shaped & 0x1f) - ((seed | mix) ^ mix & 0x40));
            for (int iter = 0; iter < 3; iter++) {
                // This test is repeated each round because the first branch changes mix, though
                // the test reads folded, seed and spread.
                if (folded - seed != spread) {
                    mix ^= mix - bits ^ folded + spread;
                } else {
                    spread ^= Integer.bitCount(mix);
                }
            }
            state = spread + (mix - bits ^ (Integer.lowestOneBit(spread) ^ mix));
            mix -= state ^ bits;
            acc = folded ^ (bits * state ^ mix + state);
        }
        // The high half is (rotateLeft(acc, 22) + mix) ^ state and the low half is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales the first 32 values into a new array by (k + 1) / (|total| + 1), with k in 0..127,
     * where total is recomputed for every element.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int acc = 125582852;
        for (int idx = 0; idx < limit; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Parsed as (state + state) ^ (state + bits).
            int shaped = state + state ^ state + bits;
            acc += state - bits - Integer.rotateRight(shaped, bits & 0x1f);
            // seed with its bytes reversed, xored with shaped and reduced to two bits, picks the
            // update. Cases 2 and 3 share the first branch.
            int branch = (Integer.reverseBytes(seed) ^ shaped) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (acc + shaped) * 39;
                } else {
                    acc ^= (Integer.highestOneBit(seed) ^ shaped) + (acc ^ shaped);
                }
            } else {
                state -= Integer.rotateLeft(acc, shaped & 0x1f) ^ (shaped + shaped) * 951;
            }
            int total = (seed + acc) * 689 ^ (shaped + acc) * 791;
            // The divisor is at least 1 because abs is taken on the double. NaN and infinite
            // inputs keep their NaN or infinite result.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 31) ^ state ^ total) & 0x7f) + 1.0) / (Math.abs((double) total) + 1.0);
        }
        return out;
    }

    /**
     * value reaches the rest of the computation only through heavy, the result of Mixer.mixValue.
     * A new Mixer is built on every call, and all the later steps here depend only on heavy and
     * seed.
     */
    public int hashWithHelper(int value) {
        Mixer helper = new Mixer();
        int heavy = helper.mixValue(value);
        int acc = seed ^ heavy;
        int shifted = Integer.reverse(acc) ^ 0x77c3adb;
        int shaped = 0x77c3adb ^ (Integer.rotateRight(acc, heavy & 0x1f) ^ (125582043 + shifted) * 287);
        int total = acc ^ Integer.rotateLeft(shaped, acc & 0x1f) - (Integer.highestOneBit(heavy) ^ acc);
        for (int iter = 2; iter > 0; iter--) {
            // When the test holds, total ^ (total ^ heavy) leaves total equal to heavy. Otherwise
            // total is xored with a term built from its top bit, shifted and its own masked bits.
            total ^= (seed + shaped) * 253 >= iter ? total ^ heavy : (Integer.highestOneBit(total) ^ shifted) + ((total | total) ^ total & 0x31);
        }
        int spread = total - seed + (total - shaped) ^ shifted;
        // + binds before ^, so the result is total ^ (rotateLeft(shaped, 15) + spread).
        return total ^ Integer.rotateLeft(shaped, 15) + spread;
    }

    /**
     * Hashes the first 64 characters, in order, together with value. value enters only through the
     * starting acc and the starting shifted.
     */
    public int hashStringMixed(String text, int value) {
        int acc = value ^ seed;
        int reverse = Integer.reverse(acc);
        int total = 125582477;
        int shifted = reverse ^ 0x77c3c8d;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(idx);
            int folded = Integer.reverse(shifted) ^ total;
            int shift = acc & 0x1f;
            total = folded + Integer.rotateLeft(total, shift);
            shifted += Integer.rotateRight(acc, shifted & 0x1f) - (Integer.highestOneBit(acc) ^ shifted);
            for (int iter = 0; iter < 1; iter++) {
                int shaped = shifted - (Integer.rotateRight(total, shift) - (shifted + ch));
                // Precedence: shaped ^ (rotateRight(total, shaped & 0x1f) ^ ((acc | total) ^ (acc
                // & 0x215))).
                shifted = shaped ^ (Integer.rotateRight(total, shaped & 0x1f) ^ ((acc | total) ^ acc & 0x215));
            }
            int sum = ch + total;
            // acc is rebuilt from the current character and total, which sets the rotation
            // distance used for the next character.
            acc = sum * 849 ^ sum;
            for (int iter = 0; iter < 3; iter++) {
                shifted = (shifted | total) ^ total & 0x1b1;
                // xors total with total - seed three times, each round using the updated total.
                total ^= total - seed;
            }
        }
        return Integer.rotateLeft(total, 29) + shifted ^ acc;
    }

    /**
     * Combines two ints into one; left also enters in several places on its own, so swapping the
     * arguments changes the computation.
     */
    public int combineInts(int left, int right) {
        int acc = right ^ left ^ seed;
        // The two 0x77c3b7b terms cancel under xor, leaving bitCount(acc) ^ bitCount(left). Each
        // count is 0 to 32, so total is at most 63.
        int total = Integer.bitCount(acc) ^ 0x77c3b7b ^ (Integer.bitCount(left) ^ 0x77c3b7b);
        int shifted = acc ^ (acc - left ^ acc - 125582203);
        Integer.rotateLeft(125582203, 27);
        for (int iter = 0; iter < 3; iter++) {
            shifted -= shifted ^ shifted;
        }
        int primary;
        // The first branch runs only when shifted equals left - 125582203 under wrapping
        // arithmetic.
        if (125582203 + shifted == left) {
            primary = Integer.rotateRight(125582203, shifted & 0x1f) ^ total - shifted;
            shifted += (seed | shifted) ^ shifted & 0x6b;
        } else {
            primary = 0x77c3b7b ^ shifted;
        }
        int spread = primary - Integer.rotateLeft(shifted, primary & 0x1f);
        // Built from four xored parts: rotateLeft(spread, 12), shifted + (left * spread - (shifted
        // + spread) * 399), total + ((shifted | left) ^ (shifted & 0x190)).
        return Integer.rotateLeft(spread, 12) ^ shifted + (left * spread - (shifted + spread) * 399) ^ total + ((shifted | left) ^ shifted & 0x190);
    }

    /**
     * Emits one printable character, space through underscore, for each of the first 64
     * characters, taken from last to first.
     */
    public String scrambleStringReversed(String text) {
        int acc = seed;
        int total = 0x77c3e5c ^ Integer.bitCount(acc);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(limit - 1 - idx);
            for (int iter = 0; iter < 3; iter++) {
                total += seed ^ acc;
            }
            // total cancels, so shaped equals -seed - ch, computed with wrapping arithmetic.
            int shaped = total - seed - (total + ch);
            // total - total is 0, so total becomes (ch | acc) ^ (acc & 0x253).
            total = total - total + ((ch | acc) ^ acc & 0x253);
            out.append((char) (((Integer.rotateLeft(shaped, 22) + total ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 values into buckets keyed 0..12, with buckets in first-use order. Each
     * stored number is value ^ shifted.
     */
    public Map<Integer, List<Integer>> groupByHashKey(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int total = 125582338;
        int shifted = reverse ^ 0x77c3c02;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            shifted += seed * acc;
            // Parsed as (acc | shifted) ^ (acc & 0x23) ^ (acc * acc).
            total += (acc | shifted) ^ acc & 0x23 ^ acc * acc;
            for (int iter = 4; iter > 0; iter--) {
                if (acc - acc < iter) {
                    shifted ^= (total + shifted) * 739;
                } else {
                    total += (total >>> (shifted & 0x1f)) - (total + iter);
                }
            }
            acc ^= shifted - seed;
            for (int iter = 2; iter > 0; iter--) {
                shifted += acc - value;
                // (iter - 1) is 1 and then 0, so the masked term differs between the two rounds.
                acc += (total ^ acc) - ((acc | (iter - 1)) ^ acc & 0x360);
            }
            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(total, 8) + shifted ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value ^ shifted);
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 values after mixing, index for index. acc, total and
     * shaped carry over between elements.
     */
    public int[] transformIntsAlt(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int total = 125582498;
        int shaped = bitCount ^ 0x77c3ca2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // Parsed as total ^ (seed + acc).
            int folded = total ^ seed + acc;
            int spread = folded + ((acc | folded) ^ acc & 0x13);
            acc -= spread * shaped ^ (Integer.bitCount(acc) ^ acc);
            total = spread ^ Integer.rotateLeft(acc, value & 0x1f);
            // Parsed as ((shaped ^ ((acc | shaped) ^ (acc & 0x1c) ^ (total ^ seed))) + acc) ^
            // (total - seed).
            shaped = (shaped ^ ((acc | shaped) ^ acc & 0x1c ^ (total ^ seed))) + acc ^ total - seed;
            out[idx] = Integer.rotateLeft(total, 3) - shaped ^ acc;
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed number of rounds. value enters most of the steps
     * directly, as well as through acc.
     */
    public int mixIntTwo(int value) {
        int acc = value ^ seed;
        int shaped = Integer.reverseBytes(acc) ^ 0x77c3aa4;
        int total = acc ^ acc * value;
        int primary = (125581988 + total) * 651 + shaped * value;
        int secondary = shaped + ((primary | value) ^ primary & 0x379);
        for (int idx = 0; idx < 2; idx++) {
            secondary += (secondary | value) ^ secondary & 0x1bb;
            // secondary ^ secondary is 0, so total is xored with -(secondary + total).
            total ^= (secondary ^ secondary) - (secondary + total);
        }
        for (int idx = 0; idx < 4; idx++) {
            primary = (primary + secondary) * 127 - (primary - value);
            // idx takes the values 0 to 3 in turn, so each round subtracts a different amount
            // before the xor.
            secondary ^= secondary * secondary - (total - idx);
        }
        return Integer.rotateLeft(primary, 19) - secondary ^ total;
    }

    /**
     * Groups the first 32 values into buckets 0..4, returned in ascending key order by the
     * TreeMap.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int total = 125582459;
        int shifted = reverseBytes ^ 0x77c3c7b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int folded = shifted ^ (acc >> (shifted & 0x1f)) - (acc + shifted) * 329;
            int shaped = total - ((total >>> (seed & 0x1f)) + acc * folded) - (Integer.reverseBytes(folded) ^ acc);
            // shifted is replaced with acc rotated by one bit, so its previous value reaches the
            // bucket only through folded and shaped.
            shifted = Integer.rotateLeft(acc, 1);
            int spread = shifted << (shaped & 0x1f);
            // Precedence: spread ^ (((spread | spread) ^ (spread & 0xa7)) + (spread - value)).
            // spread | spread is spread itself.
            acc = spread ^ ((spread | spread) ^ spread & 0xa7) + (spread - value);
            total = (shaped + value) * 913 + (seed + shifted);
            // Clearing the sign bit keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(total, 1) ^ acc ^ shifted) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value ^ shifted);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..11, read from last to first. Buckets keep
     * first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod12Alt(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int total = 125582383;
        int shifted = reverse ^ 0x77c3c2f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[limit - 1 - idx];
            shifted -= acc ^ value ^ (acc + seed) * 745;
            int flip;
            // acc - acc is 0, so the first branch runs only when total is negative.
            if (acc - acc > total) {
                flip = acc - value;
            } else {
                flip = acc - (acc >>> (shifted & 0x1f));
            }
            // The two low bits of total ^ seed pick how shifted or flip is updated before total
            // and acc are rebuilt.
            int branch = (total ^ seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        shifted = flip << (value & 0x1f);
                    } else {
                        shifted += total >> (total & 0x1f) ^ flip - shifted;
                    }
                } else {
                    flip -= Integer.lowestOneBit(total) ^ total;
                }
            } else {
                shifted -= (shifted ^ total) + (total ^ value);
            }
            total -= shifted - value;
            // flip - (flip - total) equals total, so acc ends equal to total.
            acc = flip - (flip - total);
            // Clearing the sign bit before % 12 gives a key in 0..11.
            int bucket = ((Integer.rotateLeft(total, 15) - shifted ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value ^ shifted);
        }
        return out;
    }

    /**
     * Fills 4 bins from the first 64 characters. Each character adds a weight of 1 to 4, so empty
     * text leaves all bins 0.
     */
    public int[] histogramMod4(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int total = 125582856;
        int shifted = bitCount ^ 0x77c3e08;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[4];
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(idx);
            total -= acc << (seed & 0x1f);
            acc -= (ch + acc) * 397 - (shifted - acc);
            shifted += (Integer.reverse(acc) ^ total) + (total + acc) * 899;
            for (int iter = 4; iter > 0; iter--) {
                // total - total is 0, so the first branch runs whenever shifted is non-zero.
                if (total - total != shifted) {
                    shifted ^= shifted * acc - ((shifted | shifted) ^ shifted & 0x65);
                } else {
                    shifted -= Integer.lowestOneBit(seed) ^ total ^ ((seed | acc) ^ acc & 0x74);
                }
            }
            // Clearing the sign bit before % 4 keeps the index in 0..3. The weight is (shifted &
            // 3) + 1.
            out[((Integer.rotateLeft(total, 11) + shifted ^ acc) & 0x7fffffff) % 4] += (shifted & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, first to last, into one packed long. Each long is reduced to the xor
     * of its halves.
     */
    public long hashLongsMixed(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int total = 125582759;
        int shifted = reverseBytes ^ 0x77c3da7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            int bits = (int) (value ^ value >>> 32);
            for (int iter = 1; iter > 0; iter--) {
                // The loop makes one pass. The first branch needs acc + shifted to equal exactly
                // 30; otherwise total is replaced by shifted >>> (acc & 0x1f).
                if (acc + shifted == 30) {
                    acc -= ((total | shifted) ^ total & 0xfe) - (total << (acc & 0x1f));
                } else {
                    total = shifted >>> (acc & 0x1f);
                }
            }
            int rotated = Integer.rotateRight(shifted, total & 0x1f);
            int shift = acc & 0x1f;
            // Parsed as shifted ^ (rotated + (shifted << shift)).
            int folded = shifted ^ rotated + (shifted << shift);
            int shaped = total + (acc ^ bits);
            shifted = folded >>> shift ^ folded;
            for (int iter = 2; iter > 0; iter--) {
                acc += (shifted + acc) * 227;
                shaped ^= (seed + shifted) * 875;
            }
            total = shaped ^ Integer.rotateLeft(shaped, bits & 0x1f) + (seed + acc);
        }
        // Unlike the other packers, the low half here is total, not acc. The high half is
        // (rotateLeft(total, 20) - shifted) ^ acc.
        return (long) (Integer.rotateLeft(total, 20) - shifted ^ acc) << 32 ^ total & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, from last to first, together with value, which seeds acc and
     * shifted.
     */
    public int hashStringAlt(String text, int value) {
        int acc = value ^ seed;
        int reverse = Integer.reverse(acc);
        int total = 125582607;
        int shifted = reverse ^ 0x77c3d0f;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(limit - 1 - idx);
            acc -= total ^ shifted ^ total + seed;
            int shaped = shifted - (seed * acc - Integer.rotateLeft(acc, total & 0x1f));
            // shaped - shaped * ch equals shaped × (1 - ch); for 'A' (65) that is shaped × -64.
            int basis = shaped - shaped * ch;
            total += basis * ch ^ Integer.rotateLeft(basis, acc & 0x1f);
            // The first branch runs only on an exact match between rotated basis and total.
            // Otherwise basis is rebuilt from acc, ch, seed and total.
            if (Integer.rotateRight(basis, seed & 0x1f) == total) {
                acc ^= total + ch;
                total ^= total * total + (basis << (acc & 0x1f));
            } else {
                basis = ((acc | ch) ^ acc & 0xce) - ((seed | total) ^ total & 0x24);
            }
            // Parsed as (basis & 0x1bd) ^ (ch | basis) ^ (total + total).
            shifted = basis & 0x1bd ^ (ch | basis) ^ total + total;
        }
        return Integer.rotateLeft(total, 6) + shifted ^ acc;
    }

    /**
     * Groups the first 32 values into buckets 0..7, read from last to first, with keys returned in
     * ascending order by the TreeMap.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int total = 125582250;
        int shifted = reverse ^ 0x77c3baa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[limit - 1 - idx];
            int shift = value & 0x1f;
            int shaped = Integer.rotateLeft(acc, shift) + ((total + total) * 819 + shifted * total);
            int branch = (shifted ^ shifted) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    shaped -= total ^ value;
                } else {
                    total = (seed | shaped) ^ shaped & 0x34;
                }
            } else {
                shifted ^= shifted >> shift ^ (shaped + shifted) * 485;
            }
            // Parsed as shifted ^ ((shifted | total) ^ (shifted & 0x1ee)) ^ (highestOneBit(shaped)
            // ^ total ^ (bitCount(total) ^ total)).
            shifted = shifted ^ ((shifted | total) ^ shifted & 0x1ee) ^ (Integer.highestOneBit(shaped) ^ total ^ (Integer.bitCount(total) ^ total));
            acc = seed * total ^ (total * total ^ Integer.rotateRight(total, total & 0x1f));
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(total, 18) - shifted ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored number is value ^ shifted, using shifted after this element's update.
            list.add(value ^ shifted);
        }
        return out;
    }

}
