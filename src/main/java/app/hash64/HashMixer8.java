/*
 * Scrambles ints, longs, doubles, bytes, strings and string maps into derived values, and every
 * method starts from the public seed field as its key. Each method is self-contained. It fills a
 * few local int registers from seed and fixed constants, folds each input element into them in
 * turn, and returns either one value built from the final registers or an output array with one
 * entry per element. Null arrays, strings and maps are treated as empty, and most inputs are cut
 * to a fixed prefix (32 elements, 16 by 16 cells, or 64 characters) before mixing. No method
 * writes a field, so calls share only seed and can be made in any order.
 */
package app.hash64;

import app.hash67.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Seeded integer, array, string and map mixing routines.
 */
public final class HashMixer8 {
    /**
     * Set once by the constructor and final afterwards, so it cannot drift between calls.
     */
    public final long baseKey;
    /**
     * Every method reads this value as its starting key. It is public and non-final, so results
     * computed before and after a caller changes it will not match.
     */
    public int seed = 100704;

    public HashMixer8() {
        baseKey = 852360239L;
    }

    /**
     * Passes base through finalizeInt on a fresh MixHasher2, folds the result with seed, then runs
     * one branch step and two rounds before combining three registers into the returned int.
     */
    public int mixInt(int base) {
        int hash = new MixHasher2().finalizeInt(base);
        int safe = this.seed ^ hash;
        int state = (Integer.reverse(safe) ^ 0x32cdfc48)
                + ((safe >> (this.seed & 0x1f)) - (Integer.bitCount(852360264) ^ 0x32cdfc48));
        int key = this.seed;
        int smart = (852360264 + key) * 385;
        int dangerous = state - key + (state - 852360264);
        // Subtraction binds tighter than the mask, so (state - key) & 3 picks the case; the values
        // 2 and 3 both go to the default arm.
        int branch = state - key & 3;
        switch (branch) {
            case 0: {
                state = dangerous - state;
            } break;
            case 1: {
                dangerous ^= (key ^ smart) - (Integer.reverseBytes(hash) ^ dangerous);
            } break;
            default: {
                dangerous = smart ^ hash;
            } break;
        }
        int mixed = smart + (Integer.rotateLeft(smart, dangerous & 0x1f) - ((this.seed | state) ^ state & 0x26d));
        int round = 2;
        // The post-decrement means the body runs twice, seeing round as 1 and then 0, so
        // Integer.reverse(round) is compared with both values.
        while (round-- > 0) {
            if ((Integer.reverse(round) ^ state) == mixed) {
                mixed = (mixed & 0x3a9 ^ (this.seed | mixed)) + (mixed + hash);
            } else {
                mixed -= state + state;
            }
        }
        // The rotated dynamic, mixed and state are all needed, so any change to the branch or loop
        // above changes every output.
        return Integer.rotateLeft(dangerous, 4) ^ mixed ^ state;
    }

    /**
     * Folds up to 32 longs into three int registers in array order, then packs them into one long.
     * A null or empty array skips the loop, so the result then depends on seed alone.
     */
    public long mixLongs(long[] nums) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int dynamic = 852360895;
        int security = bitCount ^ 0x32cdfebf;
        // With a 40-element array, only indices 0 to 31 are read, so two arrays that differ only
        // after index 31 hash the same.
        int length = nums == null ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < length; i++) {
            long val = nums[i];
            // XORs the high half into the low half before truncation, so both halves count. For
            // example, 0x0000000100000002L gives 1 ^ 0x100000002, and its low word is 3.
            int packed = (int) (val ^ val >>> 32);
            security = (security + key) * 429 - (security + security);

            // The low two bits of security + dynamic pick one of four updates, so each element's
            // effect depends on what came before it.
            switch ((security + dynamic) & 3) {
                case 0:
                    dynamic -= security - packed;
                    break;
                case 1:
                    key ^= Integer.rotateLeft(dynamic, key & 0x1f);
                    break;
                case 2:
                    security -= Integer.bitCount(this.seed) ^ dynamic ^ ((key | security) ^ key & 0x39c);
                    break;
                case 3:
                    security += dynamic << (packed & 0x1f) ^ this.seed * key;
                    break;
                default:
                    dynamic = (key + packed) * 295 + (security + packed);
                    break;
            }
            // & binds tighter than ^, so this is (dynamic | packed) ^ (dynamic & 0xeb).
            dynamic -= (Integer.lowestOneBit(dynamic) ^ dynamic) - ((dynamic | packed) ^ dynamic & 0xeb);
            key ^= packed ^ security;
        }
        // The high word is (rotateLeft(dynamic, 13) - security) ^ key. The low word is dynamic
        // masked to 32 unsigned bits. Without the mask, a dynamic of -1 would sign-extend and flip
        // every high bit as well.
        return (long) (Integer.rotateLeft(dynamic, 13) - security ^ key) << 32 ^ dynamic & 0xffffffffL;
    }

    /**
     * Reads a matrix of at most 16 rows by 16 cells, skipping null rows. Each row is walked right
     * to left, and every cell updates key, startFrom and dynamic.
     */
    public long hashIntMatrix(int[][] data) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int startFrom = 852361069;
        int dynamic = bitCount ^ 0x32cdff6d;
        int length = data == null ? 0 : Math.min(data.length, 16);

        for (int j = 0; j < length; j++) {
            int[] row = data[j];
            if (row != null) {
                // Each row is capped on its own, so rows of different lengths are allowed, and
                // cells past index 15 are never read.
                int innerLength = Math.min(row.length, 16);

                for (int i = 0; i < innerLength; i++) {
                    // For a 20-cell row innerLength is 16, so the cells are read at indices 15,
                    // 14, down to 0.
                    int value = data[j][innerLength - 1 - i];
                    int smart = startFrom + startFrom * dynamic;
                    dynamic ^= Integer.highestOneBit(value);

                    int round = 1;
                    // The body runs once, with round already decremented to 0, so (shuffled +
                    // round) is just shuffled.
                    while (round-- > 0) {
                        int shuffled = key ^ (Integer.reverse(value) ^ key) - (this.seed + smart);
                        key = shuffled - (smart + smart - (shuffled + round) * 587);
                    }

                    // Shifting by dynamic & 0x1f keeps the count within 0 to 31, the range Java
                    // uses for int shifts.
                    startFrom = smart + ((smart >>> (dynamic & 0x1f)) - (smart - smart));

                    key += (this.seed + startFrom) * 343;

                    Integer.reverseBytes(key);

                    // Four XORs with the same rotation of dynamic; key and dynamic stay fixed
                    // inside this loop.
                    for (int z = 0; z < 4; z++) {
                        startFrom ^= Integer.rotateRight(dynamic, key & 0x1f);
                    }
                }
            }
        }
        // Packs (rotateLeft(startFrom, 22) + dynamic) ^ key into the high word and unsigned
        // startFrom into the low word.
        return (long) (Integer.rotateLeft(startFrom, 22) + dynamic ^ key) << 32 ^ startFrom & 0xffffffffL;
    }

    /**
     * Walks the same capped, right-to-left cell order as hashIntMatrix but starts from
     * Integer.reverse(seed) and applies a different update, so the two methods give unrelated
     * values for the same matrix.
     */
    public long digestIntRows(int[][] data) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int startFrom = 852361151;
        int dynamic = reverse ^ 0x32cdffbf;
        int length = data == null ? 0 : Math.min(data.length, 16);

        for (int j = 0; j < length; j++) {
            int[] row = data[j];
            if (row != null) {
                int innerLength = Math.min(row.length, 16);

                for (int i = 0; i < innerLength; i++) {
                    int value = data[j][innerLength - 1 - i];
                    // dynamic is updated before startFrom and key read it, so reordering these
                    // three lines changes every result.
                    dynamic = (dynamic ^ startFrom) - (Integer.lowestOneBit(dynamic) ^ key);
                    startFrom ^= dynamic + value + ((startFrom | dynamic) ^ startFrom & 0x289);
                    key -= Integer.rotateRight(dynamic, key & 0x1f);

                    Integer.rotateRight(dynamic, value & 0x1f);

                    for (int z = 0; z < 2; z++) {
                        // Runs twice with startFrom fixed, each time subtracting startFrom shifted
                        // right by its own low five bits.
                        dynamic -= startFrom >>> (startFrom & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(startFrom, 6) + dynamic ^ key) << 32 ^ startFrom & 0xffffffffL;
    }

    /**
     * Builds one output byte per input byte, up to 32. The parameter seed shadows the field, which
     * is reached as this.seed, and both feed the starting noise.
     */
    public byte[] maskBytes(byte[] signal, int seed) {
        int noise = seed ^ this.seed;
        int state = Integer.bitCount(noise) ^ 0x32cdff72;

        // A null signal gives an empty array rather than null.
        int length = signal == null ? 0 : Math.min(signal.length, 32);
        byte[] mask = new byte[length];

        for (int i = 0; i < length; i++) {
            byte data = signal[i];
            int mixed = state ^ state + noise - (Integer.reverse(this.seed) ^ 0x32cdff72);
            for (int k = 0; k < 2; k++) {
                mixed += Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            // The byte is sign-extended before masking, so -1 gives a shift of 31 and 5 gives 5.
            // Only the low five bits of each input byte reach this step.
            int shifted = noise - (mixed << (data & 0x1f));

            // noise carries from byte to byte, so each mask byte depends on every earlier input
            // byte.
            noise = shifted + (852361074 + shifted) * 181;
            int value = mixed - (((noise | this.seed) ^ noise & 0x1f9) + (Integer.highestOneBit(this.seed) ^ mixed));

            for (int k = 0; k < 4; ++k) {
                // (noise ^ k) differs from noise whenever k is nonzero, so the rotate arm is used
                // for k = 1, 2, 3 and the multiply arm only for k = 0.
                value -= (noise ^ k) != noise ? Integer.rotateRight(value, noise & 0x1f) : (value + 852361074) * 251;
            }

            state = value - (852361074 + noise + ((noise | 0x32cdff72) ^ noise & 0x12));

            // The cast keeps only the low 8 bits of the combined int.
            mask[i] = (byte) (Integer.rotateLeft(852361074, 7) ^ noise ^ state);
        }
        return mask;
    }

    /**
     * Turns each of up to 32 input bytes into one output byte. The parameter seed shadows the
     * field, and the XOR of the two sets the starting mixed.
     */
    public byte[] shuffleBytes(byte[] input, int seed) {
        int mixed = seed ^ this.seed;
        int order = Integer.reverseBytes(mixed);
        int k = 852360462;
        int dynamic = order ^ 0x32cdfd0e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] data = new byte[length];

        for (int i = 0; i < length; i++) {
            // A fresh four-slot array per byte holds the terms folded into mixed below.
            int[] index = new int[4];
            byte val = input[i];
            index[0] = dynamic >> (mixed & 0x1f);
            index[1] = Integer.reverseBytes(dynamic) ^ dynamic;
            // The byte is sign-extended before Integer.reverse, so negative bytes set the low bits
            // of the reversed value.
            index[2] = Integer.reverse(val) ^ k;
            index[3] = dynamic ^ Integer.highestOneBit(val);
            for (int j = 0; j < 4; j++) {
                mixed ^= index[j] + k;
            }
            int state = (k + mixed - (k ^ mixed) ^ k - mixed) + (k * this.seed - ((this.seed | mixed) ^ mixed & 0x32c));

            for (int j = 0; j < 2; j++) {
                // & binds before ^, so the test is (state | mixed) ^ (state & 0x109) compared with
                // k as signed ints.
                if (((state | mixed) ^ state & 0x109) > k) {
                    k = Integer.rotateLeft(k, val & 0x1f) + (this.seed + mixed);
                } else {
                    mixed += (state + k) * 359 + this.seed * mixed;
                }
            }
            // The new dynamic depends on val, so the next byte's index terms depend on this one.
            dynamic = state + ((mixed >> (this.seed & 0x1f)) - (val + k));
            // Only the low 8 bits of the combined value are stored.
            data[i] = (byte) (Integer.rotateLeft(k, 21) ^ mixed ^ dynamic);
        }
        return data;
    }

    /**
     * Walks up to 32 values, deriving a check value at each position from the running state, and
     * returns the position whose check equals target, or -1.
     */
    public int findMatchIndex(int[] vals, int target) {

        // seed here is the field, since no parameter has that name.
        int hash = seed ^ target;
        int k = 852360272;
        int seek = Integer.reverseBytes(hash) ^ 0x32cdfc50;

        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int index = -1;

        for (int i = 0; i < count; i++) {

            int[] extra = new int[3];
            int val = vals[i];

            // seek, hash and k carry across iterations, so an element's check depends on its
            // position and on every earlier element, not only on its own value.
            int mixed = seek ^ (hash << (seed & 0x1f) ^ seek * k);
            seek = mixed - (Integer.rotateLeft(mixed, val & 0x1f) ^ (Integer.highestOneBit(val) ^ hash));

            extra[0] = hash >> (k & 0x1f);
            extra[1] = (hash + seek) * 219;
            extra[2] = val + hash;
            for (int j = 0; j < 3; j++) {
                hash -= seek - extra[j];
            }
            int sum = seed + hash;
            k = sum * hash ^ (Integer.bitCount(seek) ^ sum);

            int result = Integer.rotateLeft(k, 21) - seek ^ hash;
            // index is overwritten on each hit, so if positions 2 and 5 both match, 5 is returned.
            if (result == target) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Folds up to 32 longs into key, noise and state in array order and packs the final registers
     * into one long.
     */
    public long foldLongs(long[] vals) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int noise = 852360352;
        int state = bitCount ^ 0x32cdfca0;
        int range = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < range; i++) {
            long value = vals[i];
            // Each long is first reduced to the XOR of its two halves and then mixed into noise
            // and key.
            int mixed = noise ^ (key ^ noise) - (noise + key) ^ (int) (value ^ value >>> 32);
            int shift = mixed & 0x1f;
            state ^= Integer.rotateLeft(state, shift);
            // The branch is rechecked on each of the three passes, but state does not change
            // inside the loop, so all three passes take the same arm.
            for (int j = 0; j < 3; j++) {
                if (state * state == 26) {
                    key += mixed >>> (this.seed & 0x1f) ^ key * key;
                } else {
                    key -= (key ^ mixed) + (mixed + key);
                }
            }

            int sum = this.seed + state;

            key -= Integer.rotateLeft(state, shift) ^ sum;
            // noise for the next element is built from this element's mixed value, which chains
            // the elements together.
            noise = mixed + ((this.seed | key) ^ key & 0x2f5);
        }
        // High word (rotateLeft(noise, 12) + state) ^ key, low word noise without sign extension.
        return (long) (Integer.rotateLeft(noise, 12) + state ^ key) << 32 ^ noise & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32. The parameter seed shadows the field, and mixed
     * and salt start from their XOR.
     */
    public byte[] cipherBytes(byte[] input, int seed) {
        int mixed = seed ^ this.seed;
        int noise = 852360297;
        int salt = Integer.reverse(mixed) ^ 0x32cdfc69;

        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] data = new byte[length];

        for (int i = 0; i < length; i++) {
            byte b = input[i];

            // noise changes before every byte, even when input bytes repeat.
            noise ^= (noise + mixed) * 137 - mixed * this.seed;
            int state = salt ^ (mixed << (this.seed & 0x1f)) + this.seed * mixed;

            for (int j = 0; j < 2; j++) {
                state ^= (state ^ mixed) - (noise + b);
                // Squaring wraps modulo 2^32, so noise may reach 0 and stay there.
                noise *= noise;
            }
            // b is a signed byte widened to int, so this branch can only be taken when the rotated
            // mixed lies between -128 and 127.
            if (Integer.rotateRight(mixed, this.seed & 0x1f) == b) {
                int product = mixed ^ (b + state) * 637;
                mixed = product - ((product | state) ^ product & 0x348);
            } else {
                noise += mixed ^ noise;
            }
            // mixed carries to the next byte, chaining each output to all earlier inputs.
            mixed += noise + noise + noise * mixed;
            salt = state ^ noise >>> (state & 0x1f);
            int v = Integer.rotateLeft(noise, 31) + salt ^ mixed;
            // The cast keeps the low 8 bits of v.
            data[i] = (byte) v;
        }
        return data;
    }

    /**
     * Chains up to 32 longs through key, dynamic and safe and returns the final registers packed
     * into a long.
     */
    public long chainLongs(long[] numbers) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int dynamic = 852361008;
        int safe = bitCount ^ 0x32cdff30;
        int max;
        // A null array sets max to 0, so the result then comes from seed and the constants alone.
        if (numbers == null) {
            max = 0;
        }
        else {
            max = Math.min(numbers.length, 32);
        }
        for (int i = 0; i < max; i++) {
            long v = numbers[i];
            int data = (int) (v ^ v >>> 32);
            int direction = safe - ((dynamic >> (dynamic & 0x1f)) + (safe >>> (data & 0x1f)));
            key ^= Integer.lowestOneBit(data) ^ key ^ dynamic * direction;
            // The four passes alternate updates to direction and dynamic, each reading the other's
            // newest value.
            for (int j = 0; j < 4; ++j) {
                direction ^= dynamic * dynamic;
                dynamic = (key ^ direction) - this.seed * direction;
            }
            int[] offset = new int[2];
            offset[0] = (dynamic + key) * 897;
            offset[1] = this.seed * dynamic;
            for (int j = 0; j < 2; j++) {
                // & binds before ^, so each pass XORs (offset[j] | dynamic) ^ (dynamic & 0x272)
                // into dynamic.
                dynamic ^= (offset[j] | dynamic) ^ dynamic & 0x272;
            }
            safe = direction - ((key | direction) ^ key & 0x330);
            dynamic ^= dynamic * key;
        }
        // High word (rotateLeft(dynamic, 25) + safe) ^ key, low word unsigned dynamic.
        return (long) (Integer.rotateLeft(dynamic, 25) + safe ^ key) << 32 ^ dynamic & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of text, read from the end backwards, into pieces at
     * positions picked by the mixing registers.
     */
    public String[] splitString(String text) {
        int order = Integer.reverseBytes(seed) ^ 0x32cdfe2b;
        int dynamic = 852360747;

        // A null text becomes empty, so the result is an empty array.
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Characters are taken from index max - 1 down to 0, so each token holds its
            // characters in reverse order.
            char ch = text.charAt(max - 1 - i);
            int doubled = dynamic + dynamic;
            int safe = doubled + (doubled + dynamic) * 173;
            for (int j = 0; j < 2; j++) {
                safe += dynamic - safe;
                dynamic -= safe ^ order;
            }
            order = (order ^ Integer.lowestOneBit(this.seed)) - (dynamic - this.seed);
            buffer = buffer.append(ch);
            // dynamic, safe and order never read ch, so for a given seed the cut points depend
            // only on the step count and not on the characters. Without any cut, "abc" yields the
            // single token "cba".
            if (((Integer.rotateLeft(dynamic, 4) ^ safe ^ order) & 7) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the last piece, so joining the tokens always gives the reversed prefix with
        // nothing lost.
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Copies each entry into a new insertion-ordered map. Each key becomes prefix + key + a hex
     * suffix mixed from the key's hashCode and the running registers. Every entry is visited, with
     * no cap.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int mix = this.seed;
        int shift = 852360928;
        int dynamic = Integer.reverseBytes(mix) ^ 0x32cdfee0;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is checked.
        if (data == null) {
            return result;
        }
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(entry.getKey());
            int index = key.hashCode();
            for (int i = 0; i < 4; i++) {
                if ((Integer.lowestOneBit(dynamic) ^ dynamic) > shift) {
                    dynamic += (shift | mix) ^ shift & 0x2d1;
                } else {
                    dynamic ^= Integer.lowestOneBit(i) ^ dynamic ^ (dynamic ^ dynamic);
                }
            }

            shift = mix >> (mix & 0x1f);
            int extra = (dynamic << (shift & 0x1f)) - (dynamic >>> (this.seed & 0x1f));
            // mix takes in the key's hashCode through the shift amount, which makes later suffixes
            // depend on earlier keys.
            mix -= Integer.rotateRight(shift, this.seed & 0x1f) ^ mix >> (index & 0x1f);
            dynamic = shift * extra - (this.seed + extra) * 921 ^ extra;

            // Integer.toHexString prints the int unsigned in lowercase with no leading zeros, so
            // -1 gives "ffffffff" and 255 gives "ff".
            String hash = prefix + key + Integer.toHexString(Integer.rotateLeft(shift, 1) - dynamic ^ mix);

            // If two entries produce the same new key, the later value replaces the earlier one
            // but keeps the first entry's position. Null values become "null".
            result.put(hash, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor mixed from seed and the low 32 bits of the
     * value's IEEE bits.
     */
    public double[] weightDoubles(double[] nums) {
        int safe = this.seed;
        int danger = Integer.bitCount(safe) ^ 0x32cdfc38;
        int dynamic = 852360248;
        int max;
        if (nums == null) {
            max = 0;
        }
        else {
            max = Math.min(nums.length, 32);
        }
        double[] result = new double[max];
        for (int i = 0; i < max; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that
            // differ only in their upper bits feed the same val.
            int val = (int) Double.doubleToLongBits(nums[i]);
            if (Integer.rotateLeft(dynamic, this.seed & 0x1f) == dynamic) {
                safe *= dynamic;
            } else {
                dynamic ^= safe - this.seed ^ (danger + 1) * 429;
            }

            int weight = (danger + val) * 491 + danger * danger;
            // The low two bits of reversed safe XOR weight choose among four updates to weight or
            // dynamic.
            switch ((Integer.reverse(safe) ^ weight) & 3) {
                case 0:
                    weight -= safe;
                    break;
                case 1:
                    dynamic += this.seed ^ dynamic ^ dynamic + this.seed;
                    break;
                case 2:
                    dynamic = safe + weight + (weight << (val & 0x1f)) ^ dynamic;
                    break;
                default:
                    dynamic += Integer.rotateRight(safe, val & 0x1f) - (this.seed ^ weight);
                    break;
            }

            safe += weight + dynamic;
            danger = Integer.rotateRight(dynamic, this.seed & 0x1f) + weight;
            // The multiplier is 1 to 128 and the divisor is at least 1, so each output keeps the
            // input's sign and is at most 128 times its size. Converting danger to double before
            // Math.abs makes Integer.MIN_VALUE give 2147483648.0 rather than a negative value.
            result[i] = nums[i] * (((Integer.rotateLeft(dynamic, 30) - danger ^ safe) & 0x7f) + 1.0) / (Math.abs((double) danger) + 1.0);
        }
        return result;
    }

    /**
     * Walks up to 32 longs in reverse and folds each into mix, dynamic and state before packing
     * them into one long.
     */
    public long reduceLongs(long[] nums) {
        int mix = this.seed;
        int dynamic = 852360852;
        int range;
        if (nums == null) {
            range = 0;
        }
        else {
            range = Math.min(nums.length, 32);
        }
        int state = Integer.bitCount(mix) ^ 0x32cdfe94;

        for (int i = 0; i < range; i++) {
            // Only the first 32 elements are read, from last to first: a 40-element array is read
            // from index 31 down to 0.
            long val = nums[range - 1 - i];
            int packed = (int) (val ^ val >>> 32);

            int k = mix - packed + (mix ^ state);
            // The selector is ((state | dynamic) ^ (state & 0x15a)) & 3, and the values 2 and 3
            // share the default.
            switch (((state | dynamic) ^ state & 0x15a) & 3) {
                case 0:
                    k += this.seed ^ dynamic ^ state << (dynamic & 0x1f);
                    break;
                case 1:
                    state = dynamic + dynamic + (Integer.reverseBytes(this.seed) ^ dynamic);
                    break;
                default:
                    state = state & 0x1a3 ^ (this.seed | state);
                    break;
            }

            int shift = k & 0x1f;
            int rotated = Integer.rotateLeft(dynamic, shift);
            int rest = k - (Integer.rotateRight(k, shift) ^ rotated);

            dynamic -= ((this.seed | state) ^ state & 0x38a) + (dynamic + packed) * 121;
            int dynamicShift = dynamic & 0x1f;
            Integer.rotateRight(state, dynamicShift);

            for (int j = 0; j < 2; j++) {
                rest -= Integer.rotateLeft(dynamic, dynamicShift);
            }

            // state is rebuilt from this element and rest, so the next element's selector depends
            // on it.
            state = (packed + rest) * 3;
            mix = rest - ((Integer.bitCount(dynamic) ^ rest) + ((state | dynamic) ^ state & 0xb5));
        }
        // High word (rotateLeft(dynamic, 28) + state) ^ mix, low word unsigned dynamic.
        return (long) (Integer.rotateLeft(dynamic, 28) + state ^ mix) << 32 ^ dynamic & 0xffffffffL;
    }

    /**
     * Like splitString, reads the first 64 characters backwards into reversed pieces, but here the
     * cut points also depend on the characters.
     */
    public List<String> tokenizeString(String data) {
        int mix = this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x32cdfebb;
        int dynamic = 852360891;
        if (data == null) data = "";
        int max = Math.min(data.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = data.charAt(max - 1 - i);
            // ch is subtracted from mix, so the character changes k and, through k, the next
            // state.
            int k = state ^ ((mix | state) ^ mix & 0x50) + (mix - ch);
            for (int j = 0; j < 4; j++) {
                k += dynamic;
                dynamic -= (dynamic + dynamic) * 865;
            }
            state = (k & 0x34f ^ (k | this.seed)) + (this.seed + dynamic) * 69;
            // Shifting by the low five bits of ch makes dynamic, and so the cut test below, depend
            // on the character just read.
            dynamic ^= dynamic << (ch & 0x1f);
            text = text.append(ch);
            // A piece ends when the low two bits of the combined value are zero.
            if (((Integer.rotateLeft(dynamic, 25) ^ mix ^ state) & 3) == 0) {
                result.add(text.toString());
                text = new StringBuilder();
            }
        }
        // Flushes any trailing characters so none of the 64 are dropped.
        if (text.length() > 0) {
            result.add(text.toString());
        }
        return result;
    }

    /**
     * Mixes one int with seed through a single branch and four rounds.
     */
    public int scrambleInt(int value) {
        int mixed = this.seed ^ value;
        int safe = Integer.bitCount(mixed) ^ 0x32cdff2b;
        int key = this.seed;
        int hash = safe + (mixed - key ^ 852361003 * mixed);
        int danger = 0x32cdff2b ^ (852361003 << (value & 0x1f)) + (mixed + mixed) * 979 ^ mixed >> (key & 0x1f);
        // x ^ value equals x only when value is 0, so the first arm runs only for an input of 0.
        if ((danger ^ value) == danger) {
            mixed -= (value | hash) ^ hash & 0x318;
            danger += Integer.rotateRight(mixed, mixed & 0x1f) - danger * mixed;
        } else {
            hash = hash + danger ^ (danger ^ key);
        }
        // round counts 4, 3, 2, 1, and each round feeds it into both next and hash.
        for (int round = 4; round > 0; round--) {
            int next = hash + (hash * danger - this.seed * mixed);
            hash = next - ((next ^ round) + (mixed + round) * 631);
        }
        return Integer.rotateLeft(danger, 25) ^ mixed ^ hash;
    }

    /**
     * Returns one long per input element, up to 32. Each entry is the running XOR of the packed
     * register words from index 0 to i.
     */
    public long[] hashPrefixes(int[] vals) {
        int mix = this.seed;
        int dynamic = 852361080;
        int max = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[max];

        int state = Integer.bitCount(mix) ^ 0x32cdff78;
        // Starting from 0 means out[0] is exactly the packed words of the first element.
        long combined = 0L;
        for (int i = 0; i < max; i++) {
            int val = vals[i];
            int seek = state - (mix + state + (dynamic >>> (dynamic & 0x1f)));
            dynamic = (seek | val) ^ seek & 0xe4;
            for (int j = 0; j < 2; j++) {
                if (dynamic - dynamic < 13) {
                    seek = (seek + dynamic) * 931 ^ (dynamic ^ mix);
                } else {
                    dynamic -= (dynamic | dynamic) ^ dynamic & 0x269;
                }
            }
            // Addition binds before &, so the case is (mix + mix) & 3.
            switch (mix + mix & 3) {
                case 0 -> seek = dynamic >> (this.seed & 0x1f);
                case 1 -> dynamic -= dynamic >> (val & 0x1f);
                default -> dynamic += Integer.highestOneBit(val) ^ mix;
            }
            state = seek ^ (Integer.bitCount(dynamic) ^ dynamic) + Integer.rotateLeft(mix, dynamic & 0x1f);
            // XOR accumulation: out[i] depends on every element from 0 to i, and changing a later
            // element leaves earlier entries unchanged.
            combined ^= (long) (Integer.rotateLeft(dynamic, 20) - state ^ mix) << 32 ^ dynamic & 0xffffffffL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * Produces a list of longs whose length comes from value and whose contents come from value
     * and seed.
     */
    public List<Long> generateHashList(int value) {
        int mixed = seed ^ value;
        int order = 852360726;
        int dynamic = Integer.reverse(mixed) ^ 0x32cdfe16;
        List<Long> hashes = new ArrayList<>();
        // value is clamped to 0 to 64: 100 gives 64 entries, and -5 or 0 gives an empty list.
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 4; j++) {
                // & binds before ^, so the test is (mixed | j) ^ (mixed & 0x1c4) against dynamic;
                // j changes the left side on each pass.
                if (((mixed | j) ^ mixed & 0x1c4) == dynamic) {
                    order ^= ((mixed | mixed) ^ mixed & 0x311) + (mixed + i) * 691;
                } else {
                    dynamic += Integer.reverse(mixed) ^ mixed;
                }
            }
            mixed = (mixed ^ order) + seed * dynamic;
            int next = order ^ ((dynamic + mixed) * 239 ^ mixed * order);
            order = next ^ next * dynamic - (next + i) * 369;
            // Each entry packs (rotateLeft(order, 6) ^ mixed ^ dynamic) high and unsigned order
            // low.
            long hash = (long) (Integer.rotateLeft(order, 6) ^ mixed ^ dynamic) << 32 ^ order & 0xffffffffL;
            hashes.add(Long.valueOf(hash));
        }
        return hashes;
    }

    /**
     * Mixes a, b and seed into state, digit and suffix, takes the greatest common divisor of |a|
     * and |b| each raised by a small mixed offset, and XORs it with the mixed words.
     */
    public long pairHash(int a, int b) {

        int range = a ^ b ^ seed;
        int dynamic = Integer.reverseBytes(range) ^ 0x32cdfcad;
        Integer.rotateLeft(852360365, range & 0x1f);
        // noise is always zero, so state below works out to range + range.
        int noise = range - range;
        int state = range + (((noise | range) ^ noise & 0xd0) + noise * dynamic);
        int digit = (state | dynamic) ^ state & 0x17e;
        int suffix = dynamic - ((Integer.reverseBytes(seed) ^ state) + Integer.rotateLeft(state, dynamic & 0x1f));

        // state and digit update each other over four passes, so reordering the two lines changes
        // the result.
        for (int i = 0; i < 4; i++) {
            state -= suffix - digit;
            digit ^= digit << (seed & 0x1f) ^ (Integer.bitCount(state) ^ digit);
        }

        for (int j = 0; j < 3; j++) {
            suffix = suffix + (digit - digit - seed * digit) ^ (digit ^ state);
        }

        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding the
        // masked byte and 1 makes both operands at least 1, so second starts nonzero.
        long first = Math.abs((long) a) + (state & 0xff) + 1L;
        long second = Math.abs((long) b) + (digit & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted operands
        while (second != 0) {
            // For first 12 and second 18 the pairs go (18, 12), (12, 6), (6, 0), leaving 6. Each
            // step shrinks second, so the loop ends.
            long temp = second;
            second = first % second;
            first = temp;
        }

        // The int on the right is sign-extended when it meets the long gcd, so a negative mixed
        // value sets all upper 32 bits.
        return first ^ (state ^ Integer.rotateLeft(digit, 18) + suffix);
    }

    /**
     * Returns up to 64 longs, with the count clamped from value as in generateHashList. Positions
     * are visited from count - 1 down to 0.
     */
    public List<Long> listHashes(int value) {
        int mixed = seed ^ value;
        int nonce = 852360402;
        int dynamic = Integer.reverseBytes(mixed) ^ 0x32cdfcd2;
        List<Long> digests = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            // For count 3, pos takes the values 2, 1 and 0.
            int pos = count - 1 - i;
            int base = dynamic + (nonce - nonce);
            nonce -= base + pos;
            int next = base ^ (nonce * nonce ^ nonce >> (seed & 0x1f));
            dynamic = next + Integer.rotateLeft(next, mixed & 0x1f);
            // Subtraction binds before &, so the case is (nonce - pos) & 3.
            switch (nonce - pos & 3) {
                case 0 -> dynamic -= dynamic - seed - (Integer.bitCount(nonce) ^ nonce);
                case 1 -> mixed += seed ^ dynamic;
                case 2 -> mixed ^= (pos | nonce) ^ nonce & 0x45;
                case 3 -> mixed -= mixed - nonce;
                default -> dynamic = ((nonce | dynamic) ^ nonce & 0x1ad) + (dynamic + nonce);
            }
            // round runs 4 down to 1, and the test compares signed ints, so negative dynamic
            // values steer toward reassigning mixed.
            for (int round = 4; round > 0; round--) {
                if ((Integer.reverseBytes(round) ^ nonce) <= dynamic) {
                    nonce -= dynamic + nonce + mixed * nonce;
                } else {
                    mixed = seed ^ nonce;
                }
            }
            // Each entry packs (rotateLeft(nonce, 31) - dynamic) ^ mixed high and unsigned nonce
            // low.
            long result = (long) (Integer.rotateLeft(nonce, 31) - dynamic ^ mixed) << 32 ^ nonce & 0xffffffffL;
            digests.add(Long.valueOf(result));
        }
        return digests;
    }

    /**
     * Mixes a, b and seed into key and a rotated hash, then XORs them with the gcd of |a| and |b|
     * raised by mixed offsets, as pairHash does.
     */
    public long pairMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int key = 852360991;
        int sub = Integer.reverseBytes(mix) ^ 0x32cdff1f;
        int dynamic = sub + a;
        int first = mix + dynamic;
        // Multiplication binds before &, so the selector is (dynamic * 79) & 3, and the values 2
        // and 3 take the default.
        int selector = dynamic * 79 & 3;
        switch (selector) {
            case 0 -> sub ^= first + 852360991 - first * 852360991;
            case 1 -> key = 852360991 + (Integer.reverseBytes(sub) ^ 0x32cdff1f ^ (sub + 852360991) * 81);
            default -> sub = sub << (a & 0x1f) ^ first + 852360991;
        }
        int shifted = sub - ((Integer.bitCount(key) ^ key) - (seed ^ sub));
        int hash = Integer.rotateRight(shifted, a & 0x1f);
        // Each operand is |x| plus 1 to 256, which keeps the divisor nonzero and avoids int
        // overflow on Integer.MIN_VALUE.
        long first2 = Math.abs((long) a) + (hash & 0xff) + 1L;
        long second = Math.abs((long) b) + (key & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (second != 0) {
            long temp = second;
            second = first2 % second;
            first2 = temp;
        }
        // The int expression is sign-extended before the XOR with the long gcd.
        return first2 ^ (hash ^ Integer.rotateLeft(key, 20) - shifted);
    }

    /**
     * Replaces each of up to 32 values with a mixed int, then sorts the mixed ints. The output
     * holds derived values, not the inputs.
     */
    public int[] sortInts(int[] vals, boolean sort) {
        int mix = this.seed;
        int key = 852360885;
        int order = Integer.reverseBytes(mix) ^ 0x32cdfeb5;
        int length = vals == null ? 0 : Math.min(vals.length, 32);
        int[] sorted = new int[length];

        for (int i = 0; i < length; i++) {
            int val = vals[i];
            int seek = order + (key - mix ^ (Integer.bitCount(val) ^ key));
            int j = 4;
            // j is tested before it is decremented, so the body sees 3, 2, 1 and 0.
            while (j-- > 0) {
                if ((Integer.reverseBytes(mix) ^ key) >= j) {
                    mix = key * seek + Integer.rotateLeft(key, val & 0x1f);
                } else {
                    key ^= (seek + j) * 817 + ((this.seed | key) ^ key & 0x10b);
                }
            }
            int h = seek ^ (val ^ seek);
            key ^= (Integer.reverse(mix) ^ mix) - (Integer.reverseBytes(h) ^ key);
            order = h - (key + h);
            // key, mix and order carry forward, so each derived value depends on all earlier
            // inputs.
            sorted[i] = Integer.rotateLeft(key, 31) - order ^ mix;
        }

        // insertion sort, descending when sort is true
        for (int i = 1; i < sorted.length; i++) {
            // For derived values [3, 1, 2], sort true gives [3, 2, 1] and false gives [1, 2, 3].
            // Strict comparisons keep equal values where they were.
            int key2 = sorted[i];
            int j2 = i - 1;

            while (j2 >= 0 && (sort ? (sorted[j2] < key2) : (sorted[j2] > key2))) {
                sorted[j2 + 1] = sorted[j2];
                j2--;
            }
            sorted[j2 + 1] = key2;
        }

        return sorted;
    }

    /**
     * Reads the first 64 characters backwards and adds 1 to 4 to one of nine bins for each. The
     * bin totals therefore sum to between max and 4 * max.
     */
    public int[] charHistogram(String data) {
        int mix = this.seed;
        int order = Integer.reverseBytes(mix) ^ 0x32cdfe8c;
        int dynamic = 852360844;
        if (data == null) data = "";
        int max = Math.min(data.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < max; i++) {
            char ch = data.charAt(max - 1 - i);
            int k = order ^ (this.seed + dynamic ^ ((order | dynamic) ^ order & 0xee));
            int shift = dynamic & 0x1f;
            int next = dynamic - ((k >> shift) + Integer.rotateLeft(k, shift));
            int state = next - ((this.seed + next) * 455 ^ (Integer.reverseBytes(ch) ^ mix));
            // (k ^ mix) differs from mix exactly when k is nonzero, so the else arm runs only for
            // k == 0.
            if ((k ^ mix) != mix) {
                order = k - (state * k + (state ^ mix));
                mix -= (state | order) ^ state & 0x13;
            } else {
                order = k + (mix ^ mix);
            }
            int rotated = state - (Integer.rotateLeft(order, mix & 0x1f) - mix * mix);
            dynamic = rotated ^ (Integer.lowestOneBit(ch) ^ order) - (rotated + rotated);

            // Clearing the sign bit makes the modulo non-negative. For a value of -7 the masked
            // result is 2147483641, which falls in bin 4. The bin receives (order & 3) + 1.
            bins[((Integer.rotateLeft(dynamic, 3) + order ^ mix) & 0x7fffffff) % bins.length] += (order & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int with seed through two loops of data-dependent branches and returns the
     * combined noise, data and k.
     */
    public int reduceInt(int value) {
        int mixed = value ^ seed;
        int dynamic = Integer.reverseBytes(mixed) ^ 0x32cdfc61;
        int noise = mixed + ((Integer.highestOneBit(seed) ^ 0x32cdfc61) + (dynamic + mixed));
        int state = 0x32cdfc61 | dynamic;
        int data = state - ((dynamic | dynamic) ^ dynamic & 0x8e ^ noise - state);
        int k = dynamic - (Integer.highestOneBit(seed) ^ data);
        for (int i = 0; i < 4; i++) {
            // The rotated noise is compared as a signed int with i from 0 to 3, so negative
            // rotations take the else arm.
            if (Integer.rotateLeft(noise, k & 0x1f) > i) {
                data ^= ((seed | noise) ^ noise & 0x325) - (noise - data);
            } else {
                noise -= (data ^ k) + (k - k);
            }
        }

        // j runs 3, 2, 1, and the masked shift is just j.
        for (int j = 3; j > 0; j--) {
            int shift = j & 0x1f;
            if (Integer.rotateRight(noise, shift) != noise) {
                k += Integer.highestOneBit(seed) ^ k;
            } else {
                noise += (k + k) * 971 - (noise >>> shift);
            }
        }

        // Subtraction binds before ^, so the returned value is noise ^ (rotateLeft(data - (k +
        // data), 1) - k).
        return noise ^ Integer.rotateLeft(data - (k + data), 1) - k;
    }

    /**
     * Returns one long per element, up to 32. Each entry is the running difference of packed
     * register words from index 0 to i.
     */
    public long[] prefixLongs(int[] vals) {
        int mix = this.seed;
        int key = 852360990;
        int id = Integer.bitCount(mix) ^ 0x32cdff1e;
        int max = (vals == null) ? 0 : Math.min(vals.length, 32);
        long combined = 0L;
        long[] out = new long[max];

        for (int i = 0; i < max; i++) {
            int value = vals[i];
            int next = id + ((mix + value) * 585 ^ id >> (id & 0x1f));
            id = next - (key + next);
            // Shift binds before &, so the case is (id >>> (mix & 0x1f)) & 3.
            switch (id >>> (mix & 0x1f) & 3) {
                case 0 -> key -= (mix ^ id) + (key + mix);
                case 1 -> id ^= id - value;
                default -> id -= mix >> (value & 0x1f);
            }
            key = key - value - (Integer.lowestOneBit(mix) ^ mix);
            int state = mix - (value ^ key);
            // Four passes of a multiply-and-subtract on state with key fixed; the results wrap
            // modulo 2^32.
            for (int j = 0; j < 4; j++) {
                state -= key * state - (key + state) * 263;
            }
            mix = state - ((Integer.reverseBytes(state) ^ state) + (key - id));
            // Subtracting wraps modulo 2^64, so out[i] depends on every element up to i, and their
            // order matters.
            combined -= (long) (Integer.rotateLeft(key, 1) - id ^ mix) << 32 ^ key & 0xffffffffL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * Returns one long per element, up to 32, each the running difference of packed id, mix and
     * key words.
     */
    public long[] accumulateLongs(int[] vals) {
        int mix = this.seed;
        int id = 852360367;
        int key = Integer.bitCount(mix) ^ 0x32cdfcaf;
        int max;
        if (vals == null) max = 0;
        else max = Math.min(vals.length, 32);
        long combined = 0L;
        long[] out = new long[max];
        for (int i = 0; i < max; i++) {
            int value = vals[i];
            // The rotation of key uses seed's low five bits, which are the same for every element.
            int next = id + Integer.rotateLeft(key, this.seed & 0x1f);
            mix ^= key - mix;
            id = next ^ mix >>> (value & 0x1f);
            Integer.lowestOneBit(key);
            Integer.lowestOneBit(id);
            for (int j = 0; j < 4; j++) {
                mix ^= id;
            }
            // value enters key here and mix through the shift above, so later entries depend on
            // it.
            key -= mix - value;
            // High word rotateLeft(id, 20) ^ mix ^ key, low word unsigned id, subtracted from the
            // running total.
            combined -= (long) (Integer.rotateLeft(id, 20) ^ mix ^ key) << 32 ^ id & 0xffffffffL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * Folds up to 32 longs read in reverse into mix, key and state and packs the final registers.
     */
    public long rollLongs(long[] nums) {
        int mix = this.seed;
        int state = 852360296;
        int key = Integer.bitCount(mix) ^ 0x32cdfc68;
        int count;
        if (nums == null) count = 0; else count = Math.min(nums.length, 32);

        for (int i = 0; i < count; i++) {
            // Like reduceLongs, only the first 32 are read, from index count - 1 down to 0.
            long val = nums[count - 1 - i];
            int packet = (int) (val ^ val >>> 32);
            int shift = packet & 0x1f;
            int first = state - ((mix >> shift) + ((packet | key) ^ key & 0x331));
            // first - (first - key) is key under wrapping arithmetic, so second equals key.
            int second = first - (first - key);
            int mixed = (second - this.seed ^ Integer.rotateLeft(second, second & 0x1f)) + second;
            int sum = (key ^ this.seed) + (mixed << (mix & 0x1f));
            key = sum + (Integer.rotateRight(sum, 0) ^ mixed - mix);

            // key and mix update each other over three passes, each reading the other's newest
            // value.
            for (int j = 0; j < 3; j++) {
                key += Integer.rotateRight(mixed, shift) + Integer.rotateRight(mix, mixed & 0x1f);
                mix -= (mix ^ mix) - Integer.rotateLeft(mixed, key & 0x1f);
            }

            state = mix + mixed;
        }
        // High word rotateLeft(state, 12) ^ mix ^ key, low word unsigned state.
        return (long) (Integer.rotateLeft(state, 12) ^ mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor mixed from seed. The registers never read the
     * inputs, so for a given seed the factor at each position is the same for every array.
     */
    public double[] scaleDoubles(double[] numbers) {
        int mix = this.seed;
        int state = 852360664;
        int key = Integer.reverse(mix) ^ 0x32cdfdd8;
        int max = numbers == null ? 0 : Math.min(numbers.length, 32);
        double[] out = new double[max];

        for (int i = 0; i < max; i++) {
            Double.doubleToLongBits(numbers[i]);
            int[] parts = new int[4];
            int dynamic = state ^ (mix ^ mix);
            int next = key - Integer.rotateLeft(dynamic, mix & 0x1f);
            parts[0] = (mix + next) * 279;
            parts[1] = (mix + this.seed) * 555;
            parts[2] = (next + dynamic) * 871;
            parts[3] = this.seed + mix;
            for (int j = 0; j < 4; j++) {
                dynamic = Integer.rotateLeft(mix, this.seed & 0x1f) ^ mix >>> (parts[j] & 0x1f);
            }

            state = dynamic + (next - next ^ Integer.rotateLeft(next, mix & 0x1f));
            mix ^= (this.seed ^ state) + (mix - 1);
            key = next + ((next + state) * 55 + (next + next));
            // The multiplier is 1 to 128 over a divisor of at least 1, so each output keeps the
            // input's sign.
            out[i] = numbers[i] * (((Integer.rotateLeft(state, 10) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, starting from the XOR of the parameter key
     * and seed.
     */
    public byte[] xorBytes(byte[] vals, int key) {
        int mixed = key ^ this.seed;
        int session = Integer.reverse(mixed) ^ 0x32cdfd17;
        int servers = 852360471;
        int length = vals == null ? 0 : Math.min(vals.length, 32);
        byte[] packets = new byte[length];
        for (int i = 0; i < length; i++) {
            byte packet = vals[i];

            // & binds before ^, so session takes (mixed | session) ^ (mixed & 0x308).
            session ^= (mixed | session) ^ mixed & 0x308;
            // round counts 3, 2, 1, and session and servers update each other on each pass.
            for (int round = 3; round > 0; round--) {
                session -= (servers + mixed) * 237 + (session - packet);
                servers -= servers + round + (mixed ^ session);
            }
            // Only here and in the session update does the input byte enter the registers.
            mixed = mixed + (Integer.lowestOneBit(packet) ^ mixed) + (session + session);
            for (int j = 0; j < 3; j++) {
                mixed = Integer.rotateLeft(servers, this.seed & 0x1f) ^ (session ^ this.seed);
            }
            // The low 8 bits of (rotateLeft(servers, 20) - session) ^ mixed are stored.
            packets[i] = (byte) (Integer.rotateLeft(servers, 20) - session ^ mixed);
        }
        return packets;
    }

    /**
     * Walks up to 32 values and returns the last position whose derived check equals matchCode, or
     * -1 if none does.
     */
    public int locateMatch(int[] vals, int matchCode) {
        int lastMatch = seed ^ matchCode;
        int service = Integer.bitCount(lastMatch) ^ 0x32cdfcc9;
        int noise = 852360393;
        int max = (vals == null) ? 0 : Math.min(vals.length, 32);
        int tag = -1;
        for (int i = 0; i < max; i++) {
            int packet = vals[i];
            // A fresh pair of rotations of lastMatch is made for every element.
            int[] splittedService = new int[2];
            splittedService[0] = Integer.rotateRight(lastMatch, lastMatch & 0x1f);
            splittedService[1] = Integer.rotateLeft(lastMatch, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                noise = lastMatch - service ^ splittedService[j] * service;
            }
            service ^= lastMatch - noise;
            noise += service * packet;
            int antena = lastMatch - (service >>> (noise & 0x1f));
            // Multiplication binds before &, so the case is (antena * packet) & 3, and the values
            // 2 and 3 take the default.
            switch (antena * packet & 3) {
                case 0 -> service -= noise * packet + (Integer.bitCount(antena) ^ noise);
                case 1 -> antena *= seed;
                default -> noise += ((noise | antena) ^ noise & 0x2fc) - Integer.rotateLeft(service, seed & 0x1f);
            }

            // lastMatch carries to the next element, so the check at position i depends on every
            // earlier value.
            lastMatch = antena ^ (Integer.lowestOneBit(seed) ^ noise) + (packet + noise) * 633;

            int check = Integer.rotateLeft(noise, 16) - service ^ lastMatch;
            // tag is overwritten on each hit, so the latest matching position wins.
            if (check == matchCode) {
                tag = i;
            }
        }

        return tag;
    }

    /**
     * Returns one long per element, up to 32, each the running sum of packed head, tail and mix
     * words.
     */
    public long[] hashCumulative(int[] vals) {
        int mix = this.seed;
        int head = 852361083;
        int max;
        if (vals == null) max = 0;
        else max = Math.min(vals.length, 32);
        int tail = Integer.reverse(mix) ^ 0x32cdff7b;
        long combined = 0L;
        long[] out = new long[max];

        for (int i = 0; i < max; i++) {
            int val = vals[i];
            head ^= tail + head;

            // The case is ((val + mix) * 967) & 3, so all four arms can be reached depending on
            // val.
            switch ((val + mix) * 967 & 3) {
                case 0 -> head ^= Integer.rotateRight(mix, this.seed & 0x1f) ^ tail - this.seed;
                case 1 -> tail ^= tail >> (tail & 0x1f);
                case 2 -> mix ^= (head >> (head & 0x1f)) + tail * mix;
                default -> head -= Integer.rotateRight(head, head & 0x1f);
            }
            int sum = (mix | tail) ^ tail & 0x8c;
            tail ^= Integer.bitCount(head) ^ tail;
            mix = sum - (head - tail - Integer.rotateRight(sum, sum & 0x1f));

            // The addition wraps modulo 2^64, and out[i] depends on every element from 0 to i.
            combined += (long) (Integer.rotateLeft(head, 23) + tail ^ mix) << 32 ^ head & 0xffffffffL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * Maps up to 32 values to mixed ints and sorts them; the output holds derived values, not the
     * inputs.
     */
    public int[] orderInts(int[] vals, boolean sort) {
        int mix = this.seed;
        int key = 852360628;
        int order = Integer.reverse(mix) ^ 0x32cdfdb4;
        int[] ordered = new int[(vals == null ? 0 : Math.min(vals.length, 32))];
        for (int i = 0; i < ordered.length; i++) {
            int val = vals[i];
            int j = 1;
            // The body runs once with j already 0, so the rotation of order is by 0.
            while (j-- > 0) {
                mix += order - order - (mix >>> (mix & 0x1f));
                order += key * mix - Integer.rotateRight(order, j & 0x1f);
            }
            key -= (mix << (val & 0x1f)) + (Integer.lowestOneBit(key) ^ key);
            order ^= (key + order) * 743 + (key + key);
            mix += (mix + key) * 67 + (Integer.lowestOneBit(this.seed) ^ key);
            // key, mix and order carry forward, so each output depends on all earlier inputs.
            ordered[i] = Integer.rotateLeft(key, 22) ^ mix ^ order;
        }

        // insertion sort, descending when sort is true
        for (int i = 1; i < ordered.length; i++) {
            // Moves larger values ahead when sort is true and smaller ones when false; equal
            // values keep their order.
            int key2 = ordered[i];
            int j2 = i - 1;

            while (j2 >= 0 && (sort ? ordered[j2] < key2 : ordered[j2] > key2)) {
                ordered[j2 + 1] = ordered[j2];
                j2--;
            }
            ordered[j2 + 1] = key2;
        }

        return ordered;
    }

    /**
     * Scales each of up to 32 doubles by a factor mixed from seed and the low 32 bits of each
     * value's IEEE bits.
     */
    public double[] transformDoubles(double[] numbers) {
        double[] out;
        int mix = this.seed;
        int key = 852360330;
        int order = Integer.reverse(mix) ^ 0x32cdfc8a;
        int count;
        if (numbers == null) count = 0;
        else count = Math.min(numbers.length, 32);
        out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the bit pattern are kept.
            int value = (int) Double.doubleToLongBits(numbers[i]);
            order -= key >> (key & 0x1f);
            int divided = Integer.reverseBytes(key) ^ mix;
            for (int j = 0; j < 2; j++) {
                order += (this.seed | mix) ^ mix & 0x64;
                divided += divided ^ order;
            }
            // The rotation of order by the input's low five bits is where value enters key.
            key = divided ^ (Integer.rotateRight(order, value & 0x1f) ^ mix - order);
            mix -= mix ^ order;
            for (int j = 0; j < 4; j++) {
                order = order - ((key ^ order) - (Integer.reverseBytes(this.seed) ^ mix)) ^ (mix + mix) * 533;
            }
            // The multiplier is 1 to 128 and the divisor is |order| + 1, computed in double so
            // Integer.MIN_VALUE stays positive.
            out[i] = numbers[i] * (((Integer.rotateLeft(key, 9) + order ^ mix) & 0x7f) + 1.0) / (Math.abs((double) order) + 1.0);
        }
        return out;
    }

}
