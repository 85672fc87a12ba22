/*
 * Deterministic integer mixing routines that turn bytes, strings, ints, longs, doubles, int
 * matrices and string maps into scrambled copies, hashes, bucket counts, chunks or match indexes.
 * Each method combines the instance seed with its arguments and fixed constants, then runs a loop
 * over the capped input that updates a few local int registers; each output is derived from those
 * registers. Nothing persists between calls except the public seed field, which every method reads
 * and none writes, so reassigning it changes later results. Inputs are capped at 16, 32 or 64
 * elements, and null arrays, strings or maps are handled as empty. mixDelegated also routes its
 * argument through a new HashMixer8.
 */
package app.hash137;

import app.hash66.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {

    /**
     * Read by every method below and never written by them; being public and non-final,
     * reassigning it changes every later result for the same arguments.
     */
    public int seed = 922069;
    public final long salt;

    public HashMixer7() {
        salt = 663960532L;
    }

    /**
     * Returns a new array holding at most the first 32 input bytes, each replaced by a byte taken
     * from acc, mix and prev after they absorb that byte, so each output byte depends on every
     * earlier input byte. Null data gives an empty array. The argument seed is XORed with the
     * field seed, so equal values of the two cancel and acc starts at 0.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int acc = seed ^ this.seed;
        int reverse = Integer.reverse(acc);
        int prev = 663961057;
        int mix = reverse ^ 0x27933de1;
        // Bytes past index 31 are neither read nor copied, so the output length is min(length,
        // 32).
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            mix = ((acc + b) * 413 - (Integer.reverse(mix) ^ prev) + b) * 583;
            int fold = (acc | mix) ^ acc & 0x326 ^ acc >> (acc & 0x1f) ^ prev + ((Integer.bitCount(b) ^ mix) + mix * mix);
            acc ^= mix ^ acc;
            int state = this.seed;
            prev = fold - ((mix ^ state) + (mix ^ b));
            // Only the low two bits are kept, so mode is 0..3 and exactly one of the branches
            // below runs for each byte.
            int mode = ((state | prev) ^ prev & 0x1a7) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc ^= mode != 3 ? acc >>> (prev & 0x1f) ^ ((mix | prev) ^ mix & 0x3dc) : acc - prev + (acc + prev);
                    } else {
                        prev = Integer.bitCount(b) ^ acc;
                    }
                } else {
                    prev += mix;
                }
            } else {
                mix += (b + mix) * 273 - (acc ^ prev);
            }
            // Subtraction binds tighter than XOR, so this is (rotated prev - mix) ^ acc; the cast
            // keeps only its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(prev, 13) - mix ^ acc);
        }
        return out;
    }

    /**
     * Emits one printable char per input position for at most 64 positions, with null treated as
     * empty. The input chars are not mixed in, so for a given seed the result depends only on the
     * capped length: any two strings of equal length, or both longer than 64, give the same
     * output.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 663961393;
        int depth = bitCount ^ 0x27933f31;
        if (s == null) {
            s = "";
        }
        int total = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            s.charAt(total - 1 - i);
            int current = this.seed;
            state -= state ^ current;
            int fold = depth - (depth - current + (acc >> (depth & 0x1f)));
            acc = acc - ((fold | acc) ^ fold & 0x220) + fold + ((fold | fold) ^ fold & 0x12d);
            int rounds = 2;
            // The do-while runs exactly twice, with rounds equal to 2 and then 1.
            do {
                if (fold * rounds != state) {
                    state ^= state ^ state ^ (Integer.reverseBytes(state) ^ acc);
                } else {
                    state <<= rounds & 0x1f;
                }
            } while (--rounds > 0);
            // Subtraction binds tighter than &, so tier is (fold - seed) & 3, selecting one of
            // three depth updates (tiers 2 and 3 share one).
            int tier = fold - this.seed & 3;
            if (tier != 0) {
                if (tier != 1) {
                    depth = fold ^ Integer.rotateRight(state, fold & 0x1f);
                } else {
                    depth = fold + (fold + state) * 345;
                }
            } else {
                depth = fold - (acc ^ state);
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 14) + depth ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds two ints and the seed into one int: a four-round loop either updates tagB or remixes
     * mixed, then the result XORs a rotation of high with acc and sum.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int tagB = 663961112;
        int tagA = reverseBytes ^ 0x27933e18;
        for (int i = 0; i < 4; i++) {
            // Products wrap on overflow and the comparison is signed, so which side runs can flip
            // for large inputs.
            if ((mixed + tagB) * 71 >= tagA) tagB ^= (tagA + tagA) * 63 + (this.seed + tagB) * 607;
            else mixed ^= (mixed + i) * 745;
        }
        int high = tagB ^ (Integer.highestOneBit(first) ^ tagA);
        int rotateLeft = Integer.rotateLeft(tagA, mixed & 0x1f);
        int acc = rotateLeft + (this.seed + tagA ^ tagA >> (rotateLeft & 0x1f));
        int sum = tagA - (acc >>> (tagA & 0x1f)) + first;
        Integer.bitCount(acc);
        // The body reads neither acc nor i, so after the loop acc is seed * sum ^ (sum ^ high)
        // whatever the round count.
        for (int i = 0; i < 4; i++) {
            acc = this.seed * sum ^ (sum ^ high);
        }
        return Integer.rotateLeft(high, 29) ^ acc ^ sum;
    }

    /**
     * Spreads up to 64 chars, read from the last capped position back to the first, over 16
     * counters; each char adds a weight of 1 to 4, taken from depth & 3 plus 1, to one counter.
     * Null or empty input returns all zeros.
     */
    public int[] charBuckets(String s) {
        final int size = 16;
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 663961052;
        int depth = bitCount ^ 0x27933ddc;
        if (s == null) {
            s = "";
        }
        int total = Math.min(s.length(), 64);
        int[] buckets = new int[size];
        for (int i = 0; i < total; i++) {
            char c = s.charAt(total - 1 - i);
            int rounds = 4;
            do {
                // Signed comparison on a wrapped sum: it holds for non-negative state unless acc +
                // state overflows, so the branch depends on both sign and overflow.
                if (acc + state >= acc) {
                    acc -= (this.seed | depth) ^ depth & 0xc7;
                } else {
                    depth ^= (state + state) * 199 + ((depth | state) ^ depth & 0x60);
                }
            } while (--rounds > 0);
            depth ^= Integer.reverseBytes(this.seed) ^ state;
            int passes = 2;
            while (passes-- > 0) {
                // state ^ state is 0, so this tests whether acc is positive.
                if ((state ^ state) < acc) {
                    state = Integer.highestOneBit(state) ^ depth;
                } else {
                    acc += depth << (depth & 0x1f);
                }
            }
            acc = ((state | depth) ^ depth & 0x34e ^ acc) - (Integer.rotateRight(depth, c & 0x1f) - (depth + depth));
            state = depth - c;
            // Masking with 0x7fffffff clears the sign bit before % 16, keeping the index in 0..15;
            // for example a mixed value of -1 becomes 2147483647, and 2147483647 % 16 = 15.
            buckets[((Integer.rotateLeft(acc, 6) - depth ^ state) & 0x7fffffff) % size] += (depth & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints and the seed into one int through a four-round loop that either moves acc
     * or adds to sum, followed by a tail built from sign, sum and the lowest set bit of first.
     */
    public int mixPair(int first, int second) {
        int fold = second ^ first ^ this.seed;
        int reverseBytes = Integer.reverseBytes(fold);
        int acc = 663961133;
        int sign = reverseBytes ^ 0x27933e2d;
        int sum = fold + (663961133 * fold - (sign ^ sign));
        int rounds = 4;
        while (rounds-- > 0) {
            // rounds has already been decremented, so the shifted sum is compared, signed, with 3,
            // 2, 1 and 0 in turn.
            if (sum << (sign & 0x1f) > rounds) acc -= sign - acc;
            else sum += this.seed + sign;
        }
        // lowestOneBit keeps only the lowest set bit of first, e.g. 12 gives 4 and 0 gives 0.
        int tail = (sign ^ (Integer.reverse(sign) ^ sign)) - (Integer.lowestOneBit(first) ^ sum);
        return Integer.rotateLeft(acc + (tail ^ acc), 4) ^ sum ^ tail;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, each row from its last capped column to
     * its first, carrying acc, state and depth across rows. A null matrix, null rows and empty
     * rows are skipped, and the packed starting registers are returned when nothing is read.
     */
    public long digestMatrix(int[][] matrix) {
        final int size = 16;
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 663960938;
        int depth = bitCount ^ 0x27933d6a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, size);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, size);
            for (int j = 0; j < cols; j++) {
                // For a row of 20 ints cols is 16, so columns 15 down to 0 are read and 16 to 19
                // are ignored.
                int value = matrix[i][cols - 1 - j];
                int tier = this.seed + acc + (state + acc) * 627;
                if ((acc + acc) * 77 >= 16) {
                    int part = ((depth | acc) ^ depth & 0x204) + (Integer.reverse(tier) ^ tier) ^ acc;
                    acc = part - (depth * tier ^ (tier ^ part));
                } else {
                    acc += tier << (depth & 0x1f);
                }
                int rotateRight = Integer.rotateRight(acc, depth & 0x1f);
                int shift = acc & 0x1f;
                depth = value + rotateRight ^ Integer.rotateLeft(acc, shift);
                for (int k = 0; k < 2; k++) {
                    rotateRight = rotateRight * acc ^ depth >> shift;
                    depth ^= acc >> shift;
                }
                state = rotateRight ^ (rotateRight >> (this.seed & 0x1f)) + rotateRight * acc;
            }
        }
        // The shift binds tighter than &, and & tighter than ^, so the mixed int fills the high 32
        // bits and acc & 0xffffffffL the low 32; masking stops a negative acc from sign-extending
        // into the high half.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ depth) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last of up to 32 values whose derived code equals target, or -1
     * when none does or values is null or empty. depth, sign and weight carry over between
     * elements, so each element's code depends on all earlier elements, and reordering values
     * changes which ones match.
     */
    public int lastMatchIndex(int[] values, int target) {
        int depth = this.seed ^ target;
        int sign = 0x27933ed4 ^ Integer.bitCount(depth);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int product = (depth + v) * 923;
            int blend = depth + ((Integer.lowestOneBit(v) ^ product) + ((depth | v) ^ depth & 0x171));
            int weight = (Integer.highestOneBit(product) ^ sign) + (product ^ sign);
            for (int j = 0; j < 3; j++) {
                sign = sign - ((this.seed ^ sign) - (Integer.highestOneBit(sign) ^ sign)) - (weight + weight + Integer.rotateLeft(blend, this.seed & 0x1f));
            }
            depth = blend + ((sign + blend) * 125 - (sign + weight));
            // The shift uses sign's own low five bits, and only the low two bits of the shifted
            // value select the update.
            int mode = sign << (sign & 0x1f) & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            sign += this.seed ^ depth;
                        } else {
                            weight += sign ^ depth;
                        }
                    } else {
                        delta = weight >> (weight & 0x1f) ^ weight * weight;
                        sign -= delta;
                    }
                } else {
                    delta = Integer.bitCount(weight) ^ depth;
                    sign -= delta;
                }
            } else {
                depth ^= Integer.rotateLeft(sign, v & 0x1f) + v * weight;
            }
            // A later match overwrites idx, so the highest matching index is returned.
            if ((Integer.rotateLeft(weight, 26) - sign ^ depth) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 chars, read from last to first, into chunks, so the chunks hold
     * characters in reversed order: joining them for "abc" gives "cba". A chunk closes after any
     * char whose mixed value has bits 1 and 2 both clear. Null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 663961250;
        int depth = bitCount ^ 0x27933ea2;
        if (s == null) {
            s = "";
        }
        int total = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char c = s.charAt(total - 1 - i);
            int stride = state ^ ((acc + acc) * 453 ^ state * depth);
            int mode = (stride + acc) * 695 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    stride = (stride ^ c) - (depth + depth) * 147;
                } else {
                    depth -= depth ^ acc;
                }
            } else {
                acc ^= acc * acc;
            }
            depth -= Integer.reverse(stride) ^ depth ^ depth >> (stride & 0x1f);
            state = stride ^ ((acc | depth) ^ acc & 0xca);
            sb.append(c);
            // & 6 tests bits 1 and 2 only; when both are zero the current chunk is stored and the
            // builder is emptied for the next one.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ depth) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps the trailing chars that were read after the last closing test passed; no empty
        // chunk is ever added.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 chars in their given order into one int, starting from the argument seed
     * XORed with the field seed; null is hashed as the empty string.
     */
    public int hashString(String s, int seed) {
        int sign = seed ^ this.seed;
        int bitCount = Integer.bitCount(sign);
        int last = 663961355;
        int acc = bitCount ^ 0x27933f0b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mixture = acc + (Integer.rotateRight(sign, acc & 0x1f) + ((sign | acc) ^ sign & 0x1d4));
            acc = mixture + (mixture * sign - (mixture + c));
            // sign - sign is 0, so last is reset to 0 on every step and keeps its starting
            // constant only when no char is read.
            last = sign - sign;
            int blend = sign + (((this.seed | sign) ^ sign & 0x3c6) + (last + last) * 787);
            // Multiplication binds tighter than &, so mode is (blend * c) & 3.
            int mode = blend * c & 3;
            int mixed;
            if (mode != 0) {
                // For modes 2 and 3 the subtracted term parses as (blend >> (c & 0x1f)) ^ (last +
                // c).
                mixed = blend - (mode != 1 ? blend >> (c & 0x1f) ^ last + c : (c ^ blend) + (blend + blend) * 731);
            } else {
                mixed = blend + (((blend | blend) ^ blend & 0x28e) - last * last);
            }
            sign = mixed + (acc << (mixed & 0x1f));
        }
        return Integer.rotateLeft(last, 15) - acc ^ sign;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor k / (|acc| + 1), where k is 1..128 from
     * seven mixed bits and acc is its value after that element. Each value's low 32 bit-pattern
     * bits feed the mixing, so every factor depends on all earlier values. Null gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int raw = 663961528;
        int acc = reverse ^ 0x27933fb8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long to int keeps only its low 32 bits; for 1.0, whose bit pattern is
            // 0x3FF0000000000000, these bits are 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state ^= state - acc;
            int rounds = 1;
            while (rounds-- > 0) {
                int part = state ^ ((raw | state) ^ raw & 0x26c) + ((state | state) ^ state & 0x1ee);
                state = part - (part + rounds) * 459;
            }
            int current = this.seed;
            if (raw + current < state) {
                state += state - raw;
            } else {
                raw += (acc ^ 1) - (state + 1);
            }
            raw ^= current + acc - (bits + raw) * 141;
            acc ^= acc ^ state;
            // The divisor is computed in double, so |Integer.MIN_VALUE| cannot overflow, and it is
            // at least 1; for example seven mixed bits of 5 and acc = -3 give values[i] * 6 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(raw, 13) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces one int per input position for up to 32 positions. The element values are not mixed
     * in, so for a given seed the output depends only on the capped length.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 663961242;
        int depth = bitCount ^ 0x27933e9a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int turns = 3;
            int rounds = 3;
            // Three passes; each pass recomputes depth from acc alone, so only the last depth
            // value matters afterwards.
            while (rounds-- > 0) {
                depth = (acc + acc) * 155;
                state ^= (this.seed ^ depth) + (acc >> (acc & 0x1f));
            }
            // The do-while runs with turns 3, 2 and 1.
            do {
                if (acc + turns != depth) {
                    acc ^= acc * acc ^ state - acc;
                } else {
                    depth = depth + state ^ Integer.rotateLeft(acc, turns & 0x1f);
                }
            } while (--turns > 0);
            int current = this.seed;
            int mixed = depth ^ acc + current;
            int folded = state ^ state - current ^ ((acc | acc) ^ acc & 0x360) + (mixed ^ acc);
            depth = mixed ^ (folded << (current & 0x1f)) - Integer.rotateLeft(acc, folded & 0x1f);
            state = folded ^ (acc ^ depth) + ((folded | folded) ^ folded & 0x389);
            out[i] = Integer.rotateLeft(acc, 23) + depth ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with the seed: acc selects, through two bits, whether sum or mix is altered,
     * then a two-pass loop adjusts low before the final XOR.
     */
    public int mixValue(int seed) {
        int sign = this.seed ^ seed;
        int reverse = Integer.reverse(sign);
        int acc = reverse ^ 0x27933f19;
        int sum = sign * acc;
        int mix = 663961369 + (reverse + (Integer.lowestOneBit(acc) ^ 0x27933f19));
        // >>> fills with zeros, and the low two bits choose the path: 0 leaves sum and mix
        // unchanged, 1 rotates mix, 2 and 3 rewrite sum.
        int mode = acc >>> (seed & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                sum ^= seed * acc - (acc << (sum & 0x1f));
            } else {
                mix = Integer.rotateLeft(mix, this.seed & 0x1f);
            }
        }
        int state = this.seed;
        int blend = sum + (mix + state - ((sum | state) ^ sum & 0x130));
        int low = blend + mix;
        int high = blend + (state + low) * 959;
        for (int i = 0; i < 2; i++) {
            if (((high | low) ^ high & 0x227) <= high) {
                low += (mix | mix) ^ mix & 0x31c;
            } else {
                low ^= Integer.rotateLeft(low, i & 0x1f);
            }
        }
        return Integer.rotateLeft(mix, 13) ^ high ^ low;
    }

    /**
     * Returns the last index among up to 32 values whose derived code equals target, or -1; acc
     * and depth carry across elements, so earlier values affect later matches.
     */
    public int lastMatchSlot(int[] values, int target) {
        int depth = this.seed ^ target;
        int acc = 0x27933cf2 ^ Integer.reverse(depth);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            // A fresh two-element array holds this element's two shift amounts; only their low
            // five bits are used below.
            int[] shifts = new int[2];
            int v = values[i];
            int diff = acc - depth;
            shifts[0] = (acc | v) ^ acc & 0x2e4;
            shifts[1] = (depth | depth) ^ depth & 0x25f;
            for (int j = 0; j < 2; j++) {
                depth ^= depth << (shifts[j] & 0x1f);
            }
            acc ^= (this.seed + depth) * 557;
            int shift = v & 0x1f;
            int turned = depth + (Integer.rotateRight(acc, shift) - (depth + diff) * 503);
            int state = this.seed;
            int result;
            if (turned * state != acc) {
                int part = turned + ((turned >>> shift) + (acc ^ state));
                result = part + (part * state ^ Integer.rotateLeft(diff, state & 0x1f));
            } else {
                result = turned - (diff - v);
            }
            depth = result ^ ((result | acc) ^ result & 0x211) - (result ^ diff);
            // Later matches overwrite idx, so the highest matching index wins.
            if ((Integer.rotateLeft(diff, 3) ^ depth ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex of a running
     * hash, with the value turned into text by String.valueOf, so null keys and values become
     * "null". A null map gives an empty map and a null prefix is treated as empty. The hash
     * advances by position, not key content, and if two built keys coincide put keeps the later
     * value.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> map, String prefix) {
        int state = this.seed;
        int acc = 0x27933d94 ^ Integer.bitCount(state);
        Map<String,String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int shift = acc & 0x1f;
            int rotateRight = Integer.rotateRight(state, shift);
            // Addition binds tighter than &, so mode is (rotateRight + state) & 3.
            int mode = rotateRight + state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    rotateRight = Integer.rotateRight(state, shift) - (state >> (rotateRight & 0x1f));
                } else {
                    acc -= Integer.rotateLeft(rotateRight, shift);
                }
            } else {
                rotateRight -= acc ^ acc ^ ((acc | rotateRight) ^ acc & 0x33d);
            }
            state = (state ^ state >> (rotateRight & 0x1f)) - (acc ^ rotateRight);
            int h = Integer.rotateLeft(((this.seed | acc) ^ acc & 0x298)
                    - (rotateRight + acc) * 945 ^ rotateRight, 8) ^ state ^ acc;
            // Integer.toHexString prints the hash as unsigned lowercase hex with no leading zeros,
            // so the suffix is one to eight characters long.
            out.put(pfx + k + Integer.toHexString(h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of at most the first 32 bytes, each derived from left, right and acc
     * after they absorb that byte, so each output byte depends on all earlier ones. Null data
     * gives an empty array, and the argument seed is XORed with the field seed.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int left = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(left);
        int acc = 663960918;
        int right = reverseBytes ^ 0x27933d56;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int rounds = 1;
            while (rounds-- > 0) {
                right ^= acc ^ left ^ ((acc | right) ^ acc & 0x49);
                left -= Integer.rotateRight(acc, this.seed & 0x1f) - ((left | right) ^ left & 0xd0);
            }
            int product = this.seed * left;
            left ^= right;
            acc = product - (product - right ^ (product + right) * 451);
            right -= (left + b) * 363;
            // Signed comparison: a negative result always takes the else branch.
            if ((Integer.lowestOneBit(b) ^ acc) > 13) {
                acc = acc + (right - b) ^ (Integer.bitCount(b) ^ left) + (this.seed + left) * 199;
            } else {
                left ^= this.seed + right ^ ((right | left) ^ right & 0x1db);
            }
            // Addition binds tighter than XOR, so the byte comes from (rotated acc + right) ^
            // left, truncated to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + right ^ left);
        }
        return out;
    }

    /**
     * Derives one int per input position for up to 32 positions and returns them sorted ascending,
     * or descending when reverse is true. The input values are not mixed into the derived ints, so
     * for a given seed the multiset depends only on the capped length.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int state = this.seed;
        int acc = 0x27933f13 ^ Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = state ^ Integer.highestOneBit(this.seed) ^ acc * acc;
            Integer.lowestOneBit(this.seed);
            int shift = acc & 0x1f;
            state = Integer.rotateRight(mixed, shift);
            int tier = acc - (mixed >> shift);
            Integer.highestOneBit(mixed);
            Integer.highestOneBit(v);
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateLeft(state, tier & 0x1f) + (state << (this.seed & 0x1f));
            }
            acc = tier + (Integer.rotateRight(mixed, this.seed & 0x1f) ^ (Integer.lowestOneBit(state) ^ tier));
            out[i] = Integer.rotateLeft(mixed, 2) - acc ^ state;
        }
        // selection sort, descending when reverse is set
        for (int i = 0; i < len; i++) {
            // Each pass finds the extreme of the unsorted tail and swaps it into position i, about
            // n²/2 comparisons for at most 32 elements.
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparisons keep the earliest of equal candidates as pick.
                boolean better = reverse ? out[j] > out[pick] : out[j] < out[pick];
                if (better) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints through acc, tag and state, which carry over between elements, so
     * each output depends on every earlier value.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 663961351;
        int tag = reverseBytes ^ 0x27933f07;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            acc = acc - (tag + acc) - state * state;
            state += v ^ state;
            for (int j = 0; j < 3; j++) {
                // state ^ state is 0, so this tests whether tag is zero or negative.
                if ((state ^ state) >= tag) {
                    tag ^= (this.seed + acc) * 283 - (state ^ acc);
                } else {
                    state -= acc - state ^ (this.seed ^ tag);
                }
            }
            out[i] = Integer.rotateLeft(acc, 4) + tag ^ state;
        }
        return out;
    }

    /**
     * Builds two positive longs from the arguments and mixed bits, takes their greatest common
     * divisor by Euclid's algorithm, and XORs it with further mixed bits.
     */
    public long gcdHash(int seed, int input) {
        int base = seed ^ input ^ this.seed;
        int mixA = Integer.bitCount(base) ^ 0x27933e8a;
        int period = mixA ^ ((mixA | mixA) ^ mixA & 0x8f);
        int ratio = 0x27933e8a ^ (663961226 >>> (base & 0x1f)) - (base >>> (this.seed & 0x1f));
        Integer.rotateRight(base, ratio & 0x1f);
        Integer.reverse(period);
        for (int i = 0; i < 4; i++) {
            ratio = (ratio + period) * 315;
        }
        int cycle = base - ((ratio | base) ^ ratio & 0x5c);
        int tail = ratio - (ratio + seed ^ period * cycle);
        // Math.abs on a long cannot overflow for an int argument, and adding a byte plus 1 makes
        // ring and modulus at least 1, so the loop below always ends.
        long ring = Math.abs((long) seed) + (cycle & 0xff) + 1L;
        long modulus = Math.abs((long) input) + (tail & 0xff) + 1L;
        // For example ring 12 and modulus 18 step through (18, 12), (12, 6) and (6, 0), leaving
        // ring = 6.
        while (modulus != 0) {
            long swap = ring % modulus;
            ring = modulus;
            modulus = swap;
        }
        // The int term is sign-extended when XORed with the long, so a negative value flips all of
        // the top 32 bits of the gcd.
        return ring ^ (cycle ^ Integer.rotateLeft(tail, 8) - period);
    }

    /**
     * Returns a running XOR: out[i] is out[i-1] XORed with the long derived for element i, so the
     * entries are prefix XORs.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x27933e6b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long mix = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = this.seed;
            int base = state + ((acc >> (acc & 0x1f)) + (663961195 + current) * 115);
            int folded = base - ((base + base) * 271 + ((current | base) ^ base & 0x291));
            int period = acc - (folded * acc - (folded + 663961195));
            state = period * period;
            int cycle = 3;
            // Three passes; in each either period is rebuilt from v or state is reset to a shifted
            // constant.
            while (cycle-- > 0) {
                if (1327922390 >= state) {
                    period = 663961195 * v - (state ^ v);
                } else {
                    state = 663961195 << (state & 0x1f);
                }
            }
            acc = period - (state - 663961195);
            // The low half of each XORed term is the same constant, so the low 32 bits of out[i]
            // equal that constant for even i and are zero for odd i.
            mix ^= (long) (Integer.rotateLeft(663961195, 18) - acc ^ state) << 32 ^ 663961195 & 0xffffffffL;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Returns running differences: out[i] is out[i-1] minus the long derived for element i, with
     * subtraction wrapping in two's complement.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int period = Integer.reverse(state) ^ 0x27933c80;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long mix = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shifted = period << (state & 0x1f);
            // Subtraction binds tighter than XOR, so this is shifted ^ (((constant + state) * 579)
            // - shifted); rotating by 0 leaves shifted as it is.
            period = shifted ^ (663960704 + state) * 579 - Integer.rotateRight(shifted, 0);
            int cycle = 4;
            while (cycle-- > 0) {
                if (663960704 - period == 3) period = 0; else period += Integer.reverse(cycle) ^ period;
            }
            // Each value enters only through state, which carries over to the next element.
            state += v + 663960704;
            mix -= (long) (Integer.rotateLeft(663960704, 18) ^ state ^ period) << 32 ^ 663960704 & 0xffffffffL;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Derives one int per input position for up to 32 positions, then insertion-sorts them
     * ascending, or descending when desc is true.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 663961382;
        int tag = reverseBytes ^ 0x27933f26;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shifted = tag - (tag >>> (tag & 0x1f));
            int blend = acc + (((acc | shifted) ^ acc & 0x31b) - acc * v);
            int sign = shifted ^ state - state + (Integer.reverse(v) ^ blend);
            acc = blend + (sign - state);
            for (int j = 0; j < 3; j++) {
                sign ^= (this.seed + acc) * 361 + Integer.rotateLeft(acc, state & 0x1f);
                acc ^= Integer.rotateRight(state, j & 0x1f) + (state + sign);
            }
            tag = this.seed + state;
            out[i] = Integer.rotateLeft(acc, 19) ^ state ^ tag;
        }
        for (int i = 1; i < len; i++) {
            int value = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparisons stop at equal values, so equal ints keep their relative
                // order.
                boolean shift = desc ? out[j] < value : out[j] > value;
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            // The slot after the last shifted element is free, so value is placed there.
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Builds two longs of at least 1 from the arguments plus a masked byte, reduces them to their
     * greatest common divisor, and XORs that with mixed bits.
     */
    public long euclidLong(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x27933f13;
        int sum = 0x27933f13 ^ mixed - this.seed + ((mixed | 0x27933f13) ^ mixed & 0x375);
        int diff = sum - mixed;
        int rounds = 3;
        while (rounds-- > 0) {
            int part = sum - (diff + acc) * 371;
            sum = part + ((part + rounds) * 877 + Integer.rotateLeft(acc, diff & 0x1f));
        }
        int tail = diff - Integer.rotateRight(acc, acc & 0x1f);
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (sum & 0xff) + 1L;
        // For example x = 21 and y = 14 give (14, 7) and then (7, 0), leaving x = 7.
        while (y != 0) { long t = x % y; x = y; y = t; }
        return x ^ (tail ^ Integer.rotateLeft(sum, 25) - acc);
    }

    /**
     * Folds up to the first 32 longs, taken from the last capped one back to the first, into acc
     * and state. The low 32 bits of the result are always the same constant; only the high half
     * varies with the input.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x27933ebf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // XORs the two halves, e.g. 0x0000000100000002L gives 1 ^ 2 = 3.
            int mixed = (int) (v ^ (v >>> 32));
            state = (acc + mixed) * 567;
            acc = acc + (Integer.bitCount(mixed) ^ acc ^ ((this.seed | state) ^ state & 0x2ab)) - (0x27933ebf ^ state);
            int tier = 2;
            while (tier-- > 0) {
                if (Integer.rotateLeft(663961279, acc & 0x1f) != acc) {
                    state += this.seed + state;
                } else {
                    acc ^= 663961279 * acc + (663961279 - tier);
                }
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so the mixed int fills the high half
        // and the masked constant the low half.
        return (long) (Integer.rotateLeft(663961279, 3) + acc ^ state) << 32 ^ 663961279 & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex of a running
     * hash; values are turned into text with String.valueOf. A null map gives an empty map and a
     * null prefix is treated as empty. As in prefixMapKeys, the hash depends on position rather
     * than key content.
     */
    public Map<String,String> hashMapKeys(Map<String,String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 663961331;
        int depth = reverse ^ 0x27933ef3;
        Map<String,String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int sum = (acc + state) * 635;
            state ^= state ^ state;
            acc = sum - (depth + sum + (sum + sum) * 543);
            for (int j = 0; j < 2; j++) {
                if (state - depth <= acc) state += depth - state;
                else depth = Integer.rotateRight(state, depth & 0x1f) - (Integer.reverseBytes(j) ^ state);
            }
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 13) + depth ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|acc| + 1), with k taken from seven mixed
     * bits. The values' bit patterns are not mixed in, so for a given seed each factor depends
     * only on the position.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int acc = 0x27933d8f ^ Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int sum = (acc >>> (this.seed & 0x1f)) - (acc ^ state);
            acc -= state >> (state & 0x1f);
            for (int j = 0; j < 4; j++) {
                sum ^= Integer.rotateRight(sum, this.seed & 0x1f);
                acc ^= state - acc;
            }
            int shift = sum & 0x1f;
            int rotateLeft = Integer.rotateLeft(acc, shift);
            int mixed = sum ^ (Integer.rotateRight(sum, shift) ^ rotateLeft);
            // The double divisor is at least 1, so the result is finite for finite input.
            out[i] = values[i] * (((Integer.rotateLeft(mixed, 24) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seed)) longs, so a zero or negative argument yields an empty list and
     * 64 or more yields 64 entries.
     */
    public List<Long> generateSequence(int seed) {
        int base = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 663960639;
        int depth = reverseBytes ^ 0x27933c3f;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iterations; i++) {
            depth += base - acc;
            acc = acc - (base - depth + (base ^ depth)) ^ Integer.rotateLeft(depth, base & 0x1f);
            base -= Integer.reverse(this.seed) ^ depth;
            for (int j = 0; j < 3; j++) {
                base ^= (base + depth) * 315;
            }
            // Shift binds tighter than &, and & tighter than ^, so the mixed int forms the high 32
            // bits and acc, masked as unsigned, the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) ^ base ^ depth) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int from sum, sign and mixed, then a final rotation
     * of mixed by sign's low five bits.
     */
    public int combinePair(int first, int second) {
        int sum = second ^ first ^ this.seed;
        int sign = Integer.reverse(sum) ^ 0x27933f21;
        int acc = 663961377 - (Integer.reverseBytes(sign) ^ sum);
        int sub = acc + ((this.seed ^ acc) + sum * sign);
        int mixed = sub - (sign - sign - (sub + sign) * 135);
        int mode = mixed - mixed & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2 && mode != 3) {
                    mixed ^= mixed - sign;
                }
            } else {
                sign -= sum ^ sign;
            }
        } else {
            sign ^= sum ^ mixed;
        }
        int rotateLeft = Integer.rotateLeft(mixed, sign & 0x1f);
        int shifted = this.seed + mixed - (mixed << (first & 0x1f));
        // Subtraction binds tighter than XOR, so the result is (mixed rotated by 17 - shifted) ^
        // rotateLeft.
        return Integer.rotateLeft(mixed, 17) - shifted ^ rotateLeft;
    }

    /**
     * Scrambles the argument with a HashMixer8 created on each call, XORs the result with the
     * field seed, then picks one of four updates of dir or sign.
     */
    public int mixDelegated(int seed) {
        HashMixer8 delegate = new HashMixer8();
        int scrambled = delegate.scramble(seed);
        int mixed = this.seed ^ scrambled;
        int acc = Integer.bitCount(mixed) ^ 0x27933f7c;
        int dir = mixed - (Integer.highestOneBit(663961468) ^ mixed);
        int sign = (((scrambled | mixed) ^ mixed & 0x1d6) - (mixed + acc) ^ acc) + ((dir | dir) ^ dir & 0x28f);
        // >>> fills with zeros, and the low two bits of the shifted sign choose which of the four
        // branches runs.
        int mode = sign >>> (dir & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    dir += sign ^ dir;
                } else {
                    sign ^= (sign | 0x27933f7c) ^ sign & 0x373 ^ this.seed + 663961468;
                }
            } else {
                dir = Integer.bitCount(this.seed) ^ 0x27933f7c;
            }
        } else {
            dir ^= (sign ^ sign) + Integer.rotateLeft(dir, sign & 0x1f);
        }
        return sign ^ (dir ^ Integer.rotateLeft(663961468, 8));
    }

    /**
     * Counts up to 32 tokens in an insertion-ordered map keyed by the trimmed token plus one or
     * two hex digits from a running hash. Because the suffix depends on position, equal tokens can
     * land under different keys, and different tokens can share one: "a1" with suffix "f" and "a"
     * with suffix "1f" both give "a1f".
     */
    public Map<String,Integer> countOccurrences(String[] tokens) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 663960581;
        int depth = bitCount ^ 0x27933c05;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and is keyed by the empty string; the hash uses the
            // untrimmed text, so " a" and "a" mix differently yet trim to the same prefix.
            int hc = t == null ? 0 : t.hashCode();
            int h = base - (Integer.lowestOneBit(hc) ^ depth);
            depth -= Integer.rotateLeft(depth, h & 0x1f);
            acc ^= h * acc;
            base = h ^ h * depth;
            int mode = ((depth | base) ^ depth & 0xd1) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    base += (base ^ depth) - (base >>> (acc & 0x1f));
                } else {
                    base -= ((acc | base) ^ acc & 0x333) - Integer.rotateLeft(depth, hc & 0x1f);
                }
            } else {
                depth -= (Integer.lowestOneBit(acc) ^ base) + depth * base;
            }
            // & 0x1f keeps 0..31, which prints as "0" up to "1f".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ base ^ depth) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..8 of a TreeMap, so buckets iterate in ascending order
     * and only used buckets appear. Each stored entry is the value XORed with counter, not the
     * original value.
     */
    public Map<Integer,List<Integer>> groupByHashMod9(int[] values) {
        final int mod = 9;
        int reverseBytes = Integer.reverseBytes(this.seed);
        int acc = 663961264;
        int counter = reverseBytes ^ 0x27933eb0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int next = acc ^ counter + acc + (counter + counter) * 663;
            int state = this.seed;
            int corr = (counter | v) ^ counter & 0x14e ^ (next + state) * 675;
            int mixed = corr + (corr - corr);
            acc = next ^ ((state | mixed) ^ mixed & 0x173 ^ mixed - mixed);
            int rounds = 2;
            while (rounds-- > 0) {
                if ((Integer.reverseBytes(acc) ^ acc) <= 6) {
                    counter += mixed - this.seed - (Integer.lowestOneBit(acc) ^ acc);
                } else {
                    mixed -= ((mixed | mixed) ^ mixed & 0x375) - (mixed >> (acc & 0x1f));
                }
            }
            counter ^= Integer.bitCount(acc);
            int passes = 3;
            // The do-while runs three times.
            do {
                int product = counter * mixed;
                counter = product + (acc - product - (acc - acc));
            } while (--passes > 0);
            // Addition binds tighter than XOR; masking clears the sign so % 9 gives 0..8, e.g. a
            // masked value of 20 lands in bucket 2.
            int bucket = ((mixed ^ Integer.rotateLeft(acc, 11) + counter) & 0x7fffffff) % mod;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ counter);
        }
        return map;
    }

    /**
     * Groups up to 32 values into buckets 0..4 of an insertion-ordered map, so buckets appear in
     * order of first use. Each stored entry is the value XORed with mix.
     */
    public Map<Integer,List<Integer>> groupByHashMod5(int[] values) {
        final int mod = 5;
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 663960636;
        int mix = bitCount ^ 0x27933c3c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int base = state - (state >> (v & 0x1f));
            int shifted = base + (mix << (base & 0x1f));
            int next;
            // Only on an exact match of shifted + acc with v does acc absorb mix; next is then 0.
            if (shifted + acc == v) {
                acc ^= mix;
                next = acc ^ acc;
            } else {
                next = this.seed + acc;
            }
            int diff = mix - next;
            int current = this.seed;
            state = shifted ^ acc * current;
            mix = diff ^ ((current + state) * 423 ^ state + acc);
            // Masking clears the sign bit so % 5 yields 0..4.
            int bucket = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff) % mod;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return map;
    }

    /**
     * Combines two ints with the seed; a four-round loop shifts acc or grows shifter, then the
     * result mixes shifter with first offset by the seed.
     */
    public int combineWithShift(int first, int second) {
        int shifter = second ^ first ^ this.seed;
        Integer.bitCount(shifter);
        int state = this.seed;
        int acc = 663960845 >>> (state & 0x1f);
        int rounds = 4;
        while (rounds-- > 0) {
            int current = this.seed;
            if (((state | current) ^ state & 0x36b) > state) {
                acc -= shifter >> (current & 0x1f);
            } else {
                shifter += (shifter | acc) ^ shifter & 0x153;
            }
        }
        int diff = acc - (acc + shifter);
        // state - state is 0 and the two diff terms cancel, so mixed equals first + seed with
        // wraparound.
        int mixed = (first ^ diff ^ state - state ^ diff) + state;
        // Addition binds tighter than XOR, so this is shifter ^ (rotated (state - mixed) + mixed).
        return shifter ^ Integer.rotateLeft(state - mixed, 18) + mixed;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|weight| + 1), with k from seven mixed bits;
     * the low 32 bits of each value's IEEE pattern feed mix and state, so factors depend on
     * earlier values. Null gives an empty array.
     */
    public double[] scaleByMagnitude(double[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int mix = 663961093;
        for (int i = 0; i < len; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int base = (mix + state) * 427 - (this.seed ^ state);
            int folded = base - ((Integer.bitCount(state) ^ state) - (base - this.seed));
            int weight = folded + (folded + folded);
            mix ^= (state ^ raw) + mix * raw;
            int rounds = 2;
            while (rounds-- > 0) {
                mix ^= (Integer.lowestOneBit(raw) ^ state) - (Integer.lowestOneBit(mix) ^ mix);
                state -= weight ^ mix ^ weight - mix;
            }
            // Signed comparison of the rotated state with the raw low bits chooses between
            // rewriting mix and growing weight.
            if (Integer.rotateLeft(state, weight & 0x1f) >= raw) {
                mix = mix + (mix + weight ^ ((mix | mix) ^ mix & 0x286)) ^ state - state - (weight >> (state & 0x1f));
            } else {
                weight += state * state;
            }
            state ^= (weight ^ mix) - Integer.rotateRight(mix, weight & 0x1f);
            // The double divisor is at least 1, and the multiplier k + 1 lies in 1..128.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 28) - weight ^ state) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints through state, acc and tag, which carry between elements; the
     * value enters only through its lowest set bit in one branch.
     */
    public int[] transformWithState(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 663961281;
        int tag = reverseBytes ^ 0x27933ec1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = this.seed;
            state -= (tag + tag) * 675 ^ acc * current;
            acc += state - acc ^ tag - current;
            int mode = state - state & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode == 2) {
                        int rotateLeft = Integer.rotateLeft(acc, state & 0x1f);
                        state += Integer.lowestOneBit(v) ^ state ^ rotateLeft;
                    } else if (mode == 3) {
                        state ^= acc ^ tag;
                    } else {
                        step = (state ^ current) - Integer.rotateLeft(state, state & 0x1f);
                        tag += step;
                    }
                } else {
                    step = Integer.bitCount(acc) ^ tag ^ acc + state;
                    tag += step;
                }
            } else {
                tag ^= (acc >>> (acc & 0x1f)) - ((acc | acc) ^ acc & 0x1e3);
            }
            tag -= acc >>> (tag & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Rotating leaves state unchanged when acc's low five bits are 0 or when state is,
                // for example, 0 or -1.
                if (Integer.rotateRight(state, acc & 0x1f) == state) {
                    acc ^= Integer.reverseBytes(acc) ^ acc;
                } else {
                    tag += acc ^ j;
                }
            }
            // Subtraction binds tighter than XOR, so the output is (rotated acc - tag) ^ state.
            out[i] = Integer.rotateLeft(acc, 5) - tag ^ state;
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 positions whose derived code equals target, or -1. The
     * element values are not mixed in, so for a given seed the result depends only on target and
     * the capped length.
     */
    public int findMatchingIndex(int[] values, int target) {
        int depth = this.seed ^ target;
        int bitCount = Integer.bitCount(depth);
        int turn = 663960895;
        int acc = bitCount ^ 0x27933d3f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rotateRight = Integer.rotateRight(depth, turn & 0x1f);
            int shift = acc & 0x1f;
            depth = (depth - (rotateRight + Integer.rotateLeft(depth, shift)) ^ Integer.reverse(this.seed)) - (turn << shift);
            for (int j = 0; j < 3; j++) {
                if ((depth + j) * 83 > j) {
                    turn -= Integer.reverse(this.seed) ^ turn;
                } else {
                    acc -= Integer.rotateRight(depth, depth & 0x1f) - ((depth | turn) ^ depth & 0x393);
                }
            }
            int rounds = 2;
            while (rounds-- > 0) {
                // lowestOneBit returns a single power of two or 0, so this equality holds only for
                // particular turn values.
                if ((Integer.lowestOneBit(depth) ^ turn) == 17) {
                    turn ^= depth - this.seed ^ turn - acc;
                } else {
                    acc ^= turn - this.seed;
                }
            }
            int state = this.seed;
            int part = turn - ((turn | state) ^ turn & 0x17f);
            turn = (part ^ part + state) + (depth - state + (state + depth));
            // Later matches overwrite idx, so the highest matching position is returned.
            if ((Integer.rotateLeft(turn, 7) - acc ^ depth) == target) idx = i;
        }
        return idx;
    }

    /**
     * Fills 14 bins from up to 64 positions, each adding a weight of 1 to 4 from acc & 3. The
     * chars are not mixed in, so for a given seed the bins depend only on the capped length; null
     * is treated as empty.
     */
    public int[] charHistogram(String s) {
        final int size = 14;
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int base = 663960581;
        int acc = reverse ^ 0x27933c05;
        if (s == null) {
            s = "";
        }
        int total = Math.min(s.length(), 64);
        int[] bins = new int[size];
        for (int i = 0; i < total; i++) {
            s.charAt(i);
            base ^= Integer.bitCount(state) ^ state;
            int product = this.seed * state - ((state | base) ^ base & 0x353);
            state = (product ^ product) + product;
            int rounds = 3;
            while (rounds-- > 0) {
                int part = acc + ((base | state) ^ base & 0x1af);
                acc = part ^ (state + rounds) * 99 - (base >>> (part & 0x1f));
            }
            // Masking clears the sign so % 14 gives 0..13, e.g. a masked value of 30 lands in bin
            // 2.
            bins[((Integer.rotateLeft(base, 11) + acc ^ state) & 0x7fffffff) % size] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int with the seed: four rounds move acc or tag2, four more rebuild sum, and the
     * result combines total, tag2 and acc.
     */
    public int mixSingle(int value) {
        int mixed = this.seed ^ value;
        int tag = Integer.bitCount(mixed);
        int tag2 = 663960863;
        int acc = tag ^ 0x27933d1f;
        int sum = mixed + (acc - acc + (Integer.lowestOneBit(mixed) ^ acc));
        int rounds = 4;
        while (rounds-- > 0) {
            if (Integer.rotateRight(tag2, tag2 & 0x1f) < acc) {
                acc += tag2 - sum + (sum + value) * 83;
            } else {
                tag2 = (tag2 + tag2) * 905 + ((sum | acc) ^ sum & 0x35e);
            }
        }
        int tagShift = tag2 & 0x1f;
        int accShift = acc & 0x1f;
        Integer.rotateRight(sum, accShift);
        for (int i = 0; i < 4; i++) {
            sum = (sum & 0x3c9 ^ (sum | sum)) + (acc >>> accShift);
        }
        int total = sum + (tag2 >>> tagShift);
        // + binds tighter than XOR and - tighter still, so this is (total + total) ^ total ^ (tag2
        // rotated by 26 - acc).
        return total + total ^ total ^ Integer.rotateLeft(tag2, 26) - acc;
    }
}
