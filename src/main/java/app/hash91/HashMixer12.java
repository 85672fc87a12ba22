/*
 * Seeded bit-mixing routines that turn ints, longs, bytes, doubles, strings, int matrices and
 * string maps into packed 64-bit hashes, scrambled arrays, bucketed maps, sorted derived values
 * and string splits. Every method starts from the public, mutable seed field and otherwise keeps
 * its working state in locals, so calls are independent and need no particular order. Changing
 * seed changes the later results of every method. Most inputs are cut to a fixed prefix (64
 * characters, 32 elements, 16 by 16 cells, 64 generated values), and a null array, string or map
 * is treated as empty. Many long results pack two mixed ints into the high and low halves, and
 * mixViaHelper first passes its argument through a MixHasher3.
 */
package app.hash91;

import hashing.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over ints, longs, bytes, doubles and strings.
 * Every input is capped to a fixed number of elements or characters.
 */
public final class HashMixer12 {
    /**
     * Public and non-final: every method reads it, several of them again on each loop pass instead
     * of once per call, so a new value affects all later work, including a call already under way.
     */
    public int seed = 964_341;
    public final long salt = 677_096_644L;

    /**
     * Each character enters only through the subtraction into accumulator, after three rounds of
     * multiply-and-popcount mixing. The result therefore depends on key, seed and the first 64
     * characters, and null or empty input returns a value fixed by key and seed alone.
     */
    public int hashStringWithSeed(String input, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverse(mixed);
        int accumulator = 677_096_992;
        int acc = reversed ^ 0x285B_AE20;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char current = text.charAt(index);
            // seed & 31 keeps the shift count in 0..31, the same masking Java applies to int shift
            // counts.
            int sum = acc + (mixed >>> (seed & 31));
            int temp = sum - (sum - accumulator);
            // The three rounds chain: each product uses the mixed value left by the previous
            // round, so they don't simply repeat.
            for (int localIndex = 0; localIndex < 3; localIndex++) {
                int product = (mixed + temp) * 0x299;
                mixed = product - (Integer.bitCount(product) ^ accumulator);
            }
            acc = temp + (Integer.reverse(temp) ^ accumulator ^ Integer.rotateLeft(accumulator, temp & 31));
            accumulator += mixed - current;
        }
        // Combines the three running states with xor after rotating accumulator left by 4 bits.
        return Integer.rotateLeft(accumulator, 4) ^ mixed ^ acc;
    }

    /**
     * Hashes at most the first 16 rows and the first 16 cells of each row, skipping null rows;
     * ragged rows are handled because each row uses its own length.
     */
    public long hashMatrix(int[][] matrix) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int state = 677_096_980;
        int temp = bitCount ^ 0x285B_AE14;
        // A null matrix gives limit 0, so the initial state, temp and current are packed and
        // returned directly.
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] rowData = matrix[row];
            if (rowData == null) {
                continue;
            }
            int rowLength = Math.min(rowData.length, 16);
            for (int col = 0; col < rowLength; col++) {
                int cell = matrix[row][col];
                int sum = temp + (((state | state) ^ state & 0x35) + seed * state);
                int margin = state - (current ^ state);
                // The cell value enters only here, as the shift count cell & 31, so only its low
                // five bits affect the hash: cells 1 and 33 both shift by 1 and hash alike.
                temp = (sum & 0x34F ^ (sum | current)) + (current >> (cell & 31));
                current ^= (margin + margin) * 57;
                int iterations = 3;
                int seedCopy;
                int spread;
                // Each pass sets temp to seed, since temp - (temp - seedCopy) is seedCopy, so
                // after the loop spread equals current + seed.
                do {
                    seedCopy = seed;
                    temp -= temp - seedCopy;
                    spread = current + temp;
                } while (--iterations > 0);
                state = spread ^ temp * spread + Integer.rotateLeft(temp, seedCopy & 31);
            }
        }
        // Packs two ints into a long: the high half is (rotateLeft(state, 3) - temp) ^ current
        // shifted up 32 bits, the low half is state masked to 32 bits. Without the mask a negative
        // state would sign-extend and flip every high bit. The other long-returning methods pack
        // the same way.
        return (long) (Integer.rotateLeft(state, 3) - temp ^ current) << 32 ^ state & 0xFFFF_FFFFL;
    }

    /**
     * Mixes one int with seed through fixed constants and two three-pass loops; value enters
     * twice, xored with seed at the start and byte-reversed at the shifted step.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int drift = Integer.reverse(mixed) ^ 0x285B_B0A6;
        Integer.highestOneBit(677_097_638);
        // mixed doesn't change inside the loop, so the three passes together subtract 3 *
        // 677_097_638 * mixed, wrapping on overflow.
        for (int i = 0; i < 3; i++) {
            drift -= 677_097_638 * mixed;
        }
        int current = seed;
        int amplitude = 677_097_638 + (mixed >> (current & 31) ^ 677_097_638 + current);
        int echo = Integer.lowestOneBit(drift) ^ drift;
        int shifted = drift - (Integer.reverseBytes(value) ^ mixed ^ echo);
        int balance = shifted + mixed ^ shifted;
        for (int index = 0; index < 3; index++) {
            // The test is amplitude != 2 * balance (mod 2^32). balance never changes in the loop,
            // and in the true branch amplitude ^ amplitude cancels, leaving mixed ^= amplitude +
            // mixed.
            if (amplitude - balance != balance) {
                mixed ^= amplitude ^ amplitude ^ amplitude + mixed;
            } else {
                amplitude += Integer.rotateLeft(balance, balance & 31);
            }
        }
        // Addition binds tighter than xor, so this is mixed ^ (rotateLeft(amplitude, 16) +
        // balance).
        return mixed ^ Integer.rotateLeft(amplitude, 16) + balance;
    }

    /**
     * Hashes the first 32 longs in order. Each long is folded to an int by xoring its halves, so
     * 0x0000_0001_0000_0001L folds to 0 and hashes like 0L at that position.
     */
    public long hashLongs(long[] values) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int rotation = 677_096_831;
        int echo = bitCount ^ 0x285B_AD7F;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long raw = values[i];
            int mix = (int) (raw ^ raw >>> 32);
            int alignment = current - (((rotation | echo) ^ rotation & 0xA1) + current * echo);
            for (int loop = 0; loop < 2; loop++) {
                rotation ^= rotation - rotation;
            }
            rotation ^= (rotation << (rotation & 31)) + (echo & 0x7F ^ (echo | echo));
            int seedCopy = seed;
            echo = rotation * alignment - (rotation + mix) * 871;
            // Signed comparison: when the folded input xor rotation is below alignment, both
            // rotation and current move; otherwise only current is reset to echo - rotation.
            if ((mix ^ rotation) < alignment) {
                rotation -= alignment ^ seedCopy;
                current = alignment ^ rotation - rotation + (echo - seedCopy);
            } else {
                current = echo - rotation;
            }
        }
        // Packed as in hashMatrix, with rotation in the low half.
        return (long) (Integer.rotateLeft(rotation, 22) ^ current ^ echo) << 32 ^ rotation & 0xFFFF_FFFFL;
    }

    /**
     * Counts strings under a derived key: each of the first 32 elements, trimmed, gets a hex
     * suffix from 0 to 1f taken from the running state. The state carries over from earlier
     * elements, so equal strings at different positions may land under different keys. The
     * LinkedHashMap keeps first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int rotation = 677_097_536;
        int reversedSeed = reversed ^ 0x285B_B040;
        int length = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // null hashes to 0 like the empty string and also gets an empty base, so null and ""
            // are handled identically.
            int hash = strings[i] == null ? 0 : strings[i].hashCode();
            int seedCopy = seed;
            int signal = seedCopy + rotation + (reversedSeed + ((rotation | seedCopy) ^ rotation & 0x10F) + rotation);
            int back = 2;
            // back is 1 on the first pass and 0 on the second. Rotating by 0 leaves current
            // unchanged, so the comparison fails and the second pass always takes the else branch.
            while (back-- > 0) {
                if (Integer.rotateRight(current, back & 31) > current) {
                    signal += Integer.rotateLeft(rotation, current & 31);
                } else {
                    rotation -= Integer.reverseBytes(signal) ^ current ^ rotation + rotation;
                }
            }
            int mixed = signal - seed - (rotation - signal) ^ rotation;
            rotation = Integer.rotateRight(mixed, hash & 31) - (hash + signal) + mixed;
            reversedSeed = signal ^ signal;
            String base = strings[i] == null ? "" : strings[i].trim();
            // Only the low five bits of the mixed value form the suffix: 26 gives "1a" and 3 gives
            // "3".
            String key = base + Integer.toHexString((Integer.rotateLeft(rotation, 11) + reversedSeed ^ current) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Spreads the first 32 ints over buckets 0 to 11 chosen by the running mix. Each bucket keeps
     * its entries in input order, and the TreeMap returns buckets in ascending number, leaving out
     * empty ones.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int carry = 677_097_425;
        int acc = bitCount ^ 0x285B_AFD1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int cycle = current + (Integer.rotateRight(current, seed & 31) + (current >> (current & 31)));
            int iterations = 3;
            do {
                int folded = cycle ^ (cycle ^ acc);
                cycle = folded ^ (Integer.highestOneBit(folded) ^ carry);
            } while (--iterations > 0);
            carry = carry + value + (cycle >>> (value & 31));
            current = cycle ^ Integer.rotateLeft(cycle, cycle & 31);
            acc = acc + carry - ((carry | value) ^ carry & 0x2BD) ^ Integer.rotateRight(current, seed & 31);
            // Masking the sign bit keeps the remainder in 0..11; without it a negative mix such as
            // -5 would give -5 % 12 = -5, a negative bucket number.
            int bucket = ((Integer.rotateLeft(carry, 30) + acc ^ current) & 0x7FFF_FFFF) % 12;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // The stored value uses acc as updated for this element; xoring it with that same acc
            // gives the input back.
            bucketList.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last of them first: with 40 elements, indices 31 down to 0 are
     * read and 32 to 39 are ignored.
     */
    public long foldLongs(long[] values) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int magnitude = 677_097_212;
        int acc = reversed ^ 0x285B_AEFC;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long raw = values[length - 1 - i];
            int mix = (int) (raw ^ raw >>> 32);
            int iterations = 4;
            // The four passes shift-add acc by the seed's low five bits and adjust magnitude by
            // its own shifted value and popcount; current stays fixed during the loop.
            do {
                acc += acc << (seed & 31);
                magnitude -= (magnitude >> (current & 31)) - (Integer.bitCount(magnitude) ^ magnitude);
            } while (--iterations > 0);
            int carry = magnitude + (current + acc);
            acc += carry ^ mix;
            int seedCopy = seed;
            magnitude = carry ^ current + seedCopy;
            // Only selector values 0 and 1 have their own case. Values 2 and 3 both go to default,
            // which changes current instead of acc.
            switch ((seedCopy + magnitude) & 3) {
                case 0:
                    // acc - (acc - magnitude) leaves acc equal to magnitude.
                    acc -= acc - magnitude;
                    break;
                case 1:
                    acc ^= current * current ^ (current ^ acc);
                    break;
                default:
                    current -= acc + magnitude;
                    break;
            }
            current += mix ^ acc;
        }
        // Packed as in hashMatrix, with magnitude in the low half.
        return (long) (Integer.rotateLeft(magnitude, 15) + acc ^ current) << 32 ^ magnitude & 0xFFFF_FFFFL;
    }

    /**
     * Produces one byte per input position, up to 32. Each output byte comes from key, seed and
     * the chain of state carried from earlier positions.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 677_097_011;
        int temp = bitCount ^ 0x285B_AE33;
        // A null array gives an empty result rather than an exception.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            Integer.rotateRight(acc, seed & 31);
            for (int round = 0; round < 4; round++) {
                // mix += mix + mix triples mix, so the four rounds multiply it by 81, wrapping on
                // overflow, before each byte.
                mix += mix + mix;
            }
            int chain = acc - ((temp ^ acc) - temp * mix);
            int inner = temp + (mix - chain);
            acc = Integer.rotateRight(inner, mix & 31) - ((chain | inner) ^ inner & 0x214);
            temp = inner + (mix + acc - (Integer.highestOneBit(seed) ^ inner));
            // The byte cast keeps the low eight bits of the folded value.
            result[i] = (byte) (Integer.rotateLeft(acc, 12) ^ mix ^ temp);
        }
        return result;
    }

    /**
     * For each of up to 32 bytes, acc ^ value picks one of four state updates, and the byte's low
     * five bits then set the rotation of small before the output byte is formed.
     */
    public byte[] transformBytes(byte[] source, int key) {
        int mix = key ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x285B_AD35;
        int length = source == null ? 0 : Math.min(source.length, 32);
        byte[] destination = new byte[length];
        int small = 677_096_757;
        for (int i = 0; i < length; i++) {
            byte value = source[i];
            // The & 3 mask yields 0..3 even for negative bytes; 3 falls to default.
            switch ((acc ^ value) & 3) {
                case 0 -> mix += Integer.lowestOneBit(value) ^ mix;
                case 1 -> mix += (Integer.highestOneBit(small) ^ mix) + (mix + mix);
                case 2 -> acc = Integer.rotateLeft(acc, 21) + Integer.rotateLeft(mix, value & 31);
                default -> acc ^= (mix ^ value) + ((seed | 0x285B_AD35) ^ 5);
            }
            int assemble = mix ^ ((seed | 0x285B_AD35) ^ 0x10);
            int[] parts = new int[3];
            parts[0] = 0x285B_AD35 ^ value;
            parts[1] = Integer.reverseBytes(acc) ^ acc;
            // A negative byte is sign-extended first, so -1 gives shift 31 and -128 gives 0.
            int shift = value & 31;
            parts[2] = Integer.rotateLeft(small, shift);
            for (int part = 0; part < 3; part++) {
                acc = parts[part] ^ assemble;
            }
            acc ^= assemble ^ seed ^ small >>> shift;
            mix = ((acc | 0x285B_AD35) ^ acc & 0x3A3) - 135_382_122;
            // Operator order makes this (rotateLeft(small, 4) - acc) ^ mix; the cast then keeps
            // its low byte.
            destination[i] = (byte) (Integer.rotateLeft(small, 4) - acc ^ mix);
        }
        return destination;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs. count also sets the starting current, so counts
     * 64 and 100 both yield 64 values, but from different starting states.
     */
    public List<Long> generateLongs(int count) {
        int current = seed ^ count;
        int reversed = Integer.reverseBytes(current);
        int pivot = 677_096_921;
        int elevation = reversed ^ 0x285B_ADD9;
        List<Long> sequence = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iterations; i++) {
            int step = pivot + (seed + elevation) * 673;
            // elevation is scaled by the number of steps left. On the last step (i = iterations -
            // 1) the factor is 0, so elevation becomes just the rotated step.
            elevation = elevation * (iterations - 1 - i) + Integer.rotateLeft(step, step & 31);
            // elevation ^ elevation is 0, leaving pivot equal to step.
            pivot = step + (elevation ^ elevation);
            int times = 3;
            // times runs 3, 2, 1. The else branch runs only when pivot * times wraps to exactly
            // times, for example when pivot is 1.
            do {
                if (pivot * times != times) {
                    elevation += Integer.rotateRight(current, elevation & 31) ^ (current + current) * 811;
                } else {
                    pivot ^= pivot + pivot;
                }
            } while (--times > 0);
            // Packed as in hashMatrix, with pivot in the low half.
            long packed = (long) (Integer.rotateLeft(pivot, 9) - elevation ^ current) << 32 ^ pivot & 0xFFFF_FFFFL;
            sequence.add(packed);
        }
        return sequence;
    }

    /**
     * Returns running sums: result[i] is the wrapping long sum of the packed hashes of keys 0..i,
     * so result[1] - result[0] recovers the second key's hash.
     */
    public long[] prefixHashes(int[] keys) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int magnitude = 677_097_232;
        int acc = reversed ^ 0x285B_AF10;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        long[] result = new long[length];
        long total = 0;
        for (int i = 0; i < length; i++) {
            int key = keys[i];
            // round is 0 then 1, so magnitude is xored first with acc and then with acc shifted
            // right one bit, while current takes the key in through the or on both rounds.
            for (int round = 0; round < 2; round++) {
                current += (magnitude | key) ^ magnitude & 0x13E;
                magnitude ^= acc >>> (round & 31);
            }
            int difference = (current ^ acc) - (acc ^ Integer.reverseBytes(key));
            int concealed = difference + ((magnitude | difference) ^ magnitude & 0x27D);
            current = concealed ^ seed * concealed;
            Integer.rotateRight(magnitude, current & 31);
            acc = (key + magnitude) * 169;
            for (int guard = 0; guard < 2; guard++) {
                acc ^= current;
            }
            // Packed as in hashMatrix and added into total; overflow wraps silently.
            total += (long) (Integer.rotateLeft(magnitude, 19) - acc ^ current) << 32 ^ magnitude & 0xFFFF_FFFFL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Mixes one int with seed. A comparison against a constant decides how base and alignment are
     * set before the shared tail.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int alignment = 677_096_918;
        int factor = reversed ^ 0x285B_ADD6;
        int base;
        // alignment changes only in the true branch, by subtracting mixed shifted right by the
        // value's low five bits.
        if (((mixed | 0x285B_ADD6) ^ mixed & 0x17D) == 677_096_918) {
            alignment = 677_096_918 - (mixed >>> (value & 31));
            base = factor + ((seed | mixed) ^ mixed & 0xA6);
        } else {
            int seedCopy = seed;
            // Parsed as (factor + seedCopy) ^ (677_096_918 << (seedCopy & 31)), since + binds
            // tighter than << and << tighter than ^.
            base = factor + seedCopy ^ 677_096_918 << (seedCopy & 31);
        }
        int sum = base - ((mixed ^ value) - (Integer.lowestOneBit(value) ^ mixed));
        int looping = mixed + alignment;
        int current = seed;
        // Likewise parsed as (current * sum) ^ (looping << (current & 31)).
        int symmetry = alignment - (current * sum ^ looping << (current & 31));
        int rotation = looping ^ sum;
        Integer.rotateLeft(symmetry, looping & 31);
        // Each pass sets symmetry to rotation - looping without reading its own old value, so
        // after the loop symmetry equals rotation - looping.
        for (int pass = 0; pass < 2; pass++) {
            symmetry -= symmetry + looping - rotation;
        }
        int adjusted = sum - (Integer.bitCount(symmetry) ^ symmetry);
        // Rotates the combined value left 22 bits, adds adjusted, then xors with looping.
        return Integer.rotateLeft(symmetry - (adjusted * looping + (value ^ adjusted)), 22) + adjusted ^ looping;
    }

    /**
     * Generates min(max(count, 0), 64) packed longs. cycle counts down from steps - 1 to 0, and
     * its low five bits set this step's rotation of current.
     */
    public List<Long> sequenceLongs(int count) {
        int current = seed ^ count;
        int invert = 0x285B_AE7E ^ Integer.reverseBytes(current);
        List<Long> stream = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int cycle = steps - 1 - i;
            int shift = cycle & 31;
            int rotation = Integer.rotateLeft(current, shift);
            int invertShift = invert & 31;
            int loop = 3;
            // Shifting left by invertShift clears the two low bits whenever invertShift is 2 or
            // more, which selects case 0. Other cases are reachable only when invertShift is 0 or
            // 1, and with 1 only cases 0 and 2.
            switch (rotation << invertShift & 3) {
                case 0 -> current = (current << (seed & 31)) - current * rotation;
                case 1 -> current = (rotation >> invertShift) + (seed + invert) * 461;
                // This is the only case that changes rotation, which later feeds current's update
                // and hashValue.
                case 2 -> rotation -= rotation - current - Integer.rotateRight(current, current & 31);
                default -> invert += ((cycle | invert) ^ invert & 0x1D9) - (current + current) * 789;
            }
            invert ^= invert + current + Integer.rotateLeft(current, invert & 31);
            do {
                // Signed test on a wrapped product; the loop makes three passes.
                if ((current + invert) * 909 <= current) {
                    invert -= invert ^ current;
                } else {
                    current ^= ((invert | invert) ^ invert & 0x119) + (seed + rotation) * 297;
                }
            } while (--loop > 0);
            current ^= Integer.rotateRight(current, shift) - (current >> shift);
            // hashValue depends only on seed and this step's rotation.
            int hashValue = Integer.reverseBytes(seed) ^ rotation;
            // Packed as in hashMatrix, with hashValue in the low half.
            long packed = (long) (Integer.rotateLeft(hashValue, 6) - invert ^ current) << 32 ^ hashValue & 0xFFFF_FFFFL;
            stream.add(packed);
        }
        return stream;
    }

    /**
     * Returns running xors: out[i] is the xor of signatures 0..i, so out[i] ^ out[i - 1] gives
     * signature i.
     */
    public long[] cumulativeHashes(int[] keys) {
        int current = seed;
        int shelter = Integer.reverse(current) ^ 0x285B_AE56;
        int accumulator = 677_097_046;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        long[] out = new long[length];
        long total = 0;
        for (int i = 0; i < length; i++) {
            int key = keys[i];
            int iterations = 2;
            do {
                // current is fixed during these two passes, but shelter changes between them, so
                // the second comparison can go the other way.
                if ((current ^ 0x285B_AE56) > shelter) {
                    shelter ^= seed + shelter - accumulator;
                } else {
                    shelter -= current >>> (current & 31);
                }
            } while (--iterations > 0);
            shelter -= (accumulator + shelter) * 449 - (Integer.reverseBytes(shelter) ^ current);
            int bridge = current ^ ((current | 0x285B_AE56) ^ current & 0x251) - (seed + accumulator);
            int twist = Integer.lowestOneBit(shelter) ^ bridge;
            current = bridge ^ (Integer.reverse(key) ^ shelter ^ twist);
            for (int guard = 0; guard < 4; guard++) {
                // shelter ^= shelter ^ C sets shelter to the constant on each pass, so current is
                // rotated by the same amount on all four passes.
                shelter ^= shelter ^ 0x285B_AE56;
                current = (current ^ shelter) + Integer.rotateLeft(current, shelter & 31);
            }
            // accumulator never changes in this method, so every signature has the same low 32
            // bits. The low half of out therefore alternates: out[0] holds that value, out[1] is
            // 0, out[2] holds it again.
            long signature = (long) (Integer.rotateLeft(accumulator, 2) + shelter ^ current) << 32 ^ accumulator & 0xFFFF_FFFFL;
            total ^= signature;
            out[i] = total;
        }
        return out;
    }

    /**
     * Generates min(max(count, 0), 64) packed longs; the step index i enters directly in case 1
     * and in default.
     */
    public List<Long> rollingLongs(int count) {
        int current = seed ^ count;
        int reversed = Integer.reverse(current);
        int reference = 677_097_007;
        int acc = reversed ^ 0x285B_AE2F;
        List<Long> stream = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            reference -= reference * current;
            int seedCopy = seed;
            int rotated = acc - (current - acc) ^ current + seedCopy;
            // Parsed as (reference - rotated) & 3. Each case changes either current or reference,
            // never both.
            switch (reference - rotated & 3) {
                case 0 -> current += Integer.reverseBytes(seedCopy) ^ current;
                case 1 -> reference -= rotated - i;
                case 2 -> reference ^= reference >> (rotated & 31);
                default -> current = Integer.rotateLeft(current, reference & 31) + (current - i);
            }
            // Both shift counts use low five bits; reference shifted left by seed and right by
            // current is xored into rotated.
            acc = rotated ^ (reference << (seed & 31) ^ reference >> (current & 31));
            // Packed as in hashMatrix, with reference in the low half.
            long packed = (long) (Integer.rotateLeft(reference, 6) ^ current ^ acc) << 32 ^ reference & 0xFFFF_FFFFL;
            stream.add(packed);
        }
        return stream;
    }

    /**
     * Sorts derived values, not the inputs: each of the first 32 ints is mixed into a new int in a
     * fresh array, which is then selection-sorted (ascending unless descending is set). The input
     * array is only read.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int pivot = 677_096_853;
        int invert = reversed ^ 0x285B_AD95;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            invert += current - seed;
            pivot ^= (Integer.reverse(value) ^ current) + pivot * pivot;
            Integer.lowestOneBit(current);
            int product = pivot + current;
            for (int repeat = 0; repeat < 3; repeat++) {
                // current, product and seed don't change inside the loop, so the three passes
                // subtract the same amount.
                invert -= (current >> (seed & 31)) - product * 0x1EF;
            }
            current -= invert - pivot;
            data[i] = Integer.rotateLeft(pivot, 17) - invert ^ current;
        }
        // Selection sort; descending picks the largest remaining value first.
        for (int a = 0; a < length; a++) {
            int index = a;
            for (int b = a + 1; b < length; b++) {
                boolean better = descending ? data[b] > data[index] : data[b] < data[index];
                if (better) {
                    index = b;
                }
            }
            // When index is still a, the swap writes the same value back.
            int holder = data[a];
            data[a] = data[index];
            data[index] = holder;
        }
        return data;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, ending a piece after a
     * character whenever the mixed verifier has its two low bits clear. Joining the pieces gives
     * back that prefix, and null or empty input gives an empty array.
     */
    public String[] splitString(String input) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int basis = 677_096_926;
        int invert = reversed ^ 0x285B_ADDE;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char token = text.charAt(i);
            for (int branch = 0; branch < 2; branch++) {
                // branch is 0 then 1, so basis is compared with invert and then with invert - 1.
                if (basis + branch == invert) {
                    current ^= (current + current) * 471 ^ Integer.rotateRight(basis, current & 31);
                } else {
                    basis -= current ^ current;
                }
            }
            invert -= Integer.bitCount(current) ^ invert ^ Integer.rotateLeft(basis, token & 31);
            int curve = basis >>> (basis & 31);
            // (curve | curve) is curve, so current becomes curve ^ (curve & 0x16), which is curve
            // with bits 1, 2 and 4 cleared.
            current = (curve | curve) ^ curve & 0x16;
            basis = curve + (Integer.highestOneBit(current) ^ invert);
            builder = builder.append(token);
            int accent = Integer.rotateLeft(basis, 22);
            int combine = accent + invert;
            int verifier = combine ^ current;
            // A piece ends after this character only when verifier & 3 is 0; otherwise the
            // character stays in builder for the next piece.
            if ((verifier & 3) != 0) {
                continue;
            }
            pieces.add(builder.toString());
            builder = new StringBuilder();
        }
        // Flushes the last unfinished piece so no character is lost. A cut always follows an
        // appended character, so no piece is ever empty.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Counts strings like countStrings: each of the first 32 elements, trimmed, plus a hex suffix
     * from 0 to 1f derived from its hashCode and the running state.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int base = 677_097_221;
        int hashRatio = reversed ^ 0x285B_AF05;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // null hashes to 0 and later gets an empty base, the same as "".
            int value = values[i] == null ? 0 : values[i].hashCode();
            current += base - value;
            hashRatio = base * current - Integer.rotateLeft(hashRatio, seed & 31);
            for (int pass = 0; pass < 4; pass++) {
                // In these four passes, base changes only in the else branch and hashRatio only in
                // the if branch.
                if ((Integer.highestOneBit(base) ^ base) != current) {
                    hashRatio += ((base | hashRatio) ^ base & 0x26E) - (seed ^ current);
                } else {
                    base = (current + base) * 45 + (base - base);
                }
            }
            int blend = base + (value + base + (current + hashRatio) * 611);
            base = blend + (current - seed + (blend ^ current));
            int rot = Integer.rotateLeft(base, 28);
            int weave = rot + hashRatio;
            int mask = weave ^ current;
            String labelBase = values[i] == null ? "" : values[i].trim();
            // Only the low five bits of mask form the suffix, one or two hex digits.
            String hexTail = Integer.toHexString(mask & 31);
            String key = labelBase + hexTail;
            Integer existing = map.get(key);
            map.put(key, existing == null ? 1 : existing + 1);
        }
        return map;
    }

    /**
     * Fills eight counters with one step per character of the first 64 characters, read last to
     * first. Each step adds 1 to 4 to one counter, so the total lies between the character count
     * and four times it.
     */
    public int[] histogramChars(String input) {
        int current = seed;
        int weight = Integer.bitCount(current) ^ 0x285B_AEA7;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < length; i++) {
            char token = text.charAt(length - 1 - i);
            int passes = 2;
            while (passes-- > 0) {
                // passes is 1 then 0. 0x285B_AEA7 is positive, and xoring it with 0 or 1 keeps it
                // far above passes, so the test is false and the else branch runs on both passes.
                if ((0x285B_AEA7 ^ passes) < passes) {
                    current += (seed + weight) * 355 + weight * current;
                } else {
                    int sum = seed + current;
                    current = Integer.rotateLeft(677_097_127, current & 31) + sum;
                }
            }
            int seedCopy = seed;
            int anchor = current + ((current >>> (seedCopy & 31)) - (seedCopy + 677_097_127));
            int extra = anchor + (anchor - token ^ (Integer.bitCount(677_097_127) ^ weight));
            weight += (0x285B_AEA7 | weight) ^ 0x21;
            for (int round = 0; round < 2; round++) {
                extra = (weight | weight) ^ weight & 0x2B7;
                weight -= (Integer.bitCount(weight) ^ extra) - (677_097_127 >> (extra & 31));
            }
            int mirrored = extra ^ Integer.reverse(extra);
            current = mirrored + (677_097_127 * mirrored ^ weight + weight);
            int target = Integer.rotateLeft(677_097_127, 11) - weight ^ current;
            // Masking the sign bit keeps the index in 0..7, and (weight & 3) + 1 gives this step's
            // increment of 1 to 4.
            buckets[(target & 0x7FFF_FFFF) % 8] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces the same way as
     * splitString, but ends a piece when loopRatio has bits 0 and 2 both clear.
     */
    public String[] chunkString(String input) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int weight = 677_097_063;
        int lift = reversed ^ 0x285B_AE67;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] parts = new int[3];
            char token = text.charAt(i);
            // Parsed as (weight | token) ^ (weight & 0x398); the character also enters weight,
            // lift and factor below.
            current ^= (weight | token) ^ weight & 0x398;
            weight -= (lift + token) * 899 ^ (lift + lift) * 19;
            lift ^= Integer.rotateRight(current, token & 31) ^ current + weight;
            int factor = current + token;
            parts[0] = factor * 371;
            parts[1] = factor * 603;
            parts[2] = (seed | current) ^ current & 0x3A8;
            // Each fold xors in one part, byte-reversed, together with current * weight.
            for (int fold = 0; fold < 3; fold++) {
                lift ^= current * weight ^ (Integer.reverseBytes(parts[fold]) ^ current);
            }
            builder = builder.append(token);
            int loopRatio = Integer.rotateLeft(weight, 12) - lift ^ current;
            // A non-zero loopRatio & 5 keeps building. A cut needs bits 0 and 2 clear, so
            // loopRatio 2 or 8 cuts but 1 or 4 does not.
            if ((loopRatio & 5) != 0) {
                continue;
            }
            pieces.add(builder.toString());
            builder = new StringBuilder();
        }
        // Flushes the trailing piece, which is non-empty whenever the builder holds characters.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by a denominator of at
     * least 1. Both are positive and finite, so signs, signed zeros, infinities and NaN carry
     * through.
     */
    public double[] scaleDoubles(double[] input) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int ceiling = 677_097_439;
        int invert = reversed ^ 0x285B_AFDF;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // The long-to-int cast keeps only the low 32 bits of the bit pattern, so 1.0 and 2.0,
            // whose low halves are both 0, give form 0.
            int form = (int) Double.doubleToLongBits(input[i]);
            int shifted = current >> (invert & 31) ^ Integer.rotateRight(current, seed & 31);
            int folded = shifted - ((seed ^ shifted) + ((shifted | ceiling) ^ shifted & 0x3BA));
            // rounds starts at 1, so the body runs exactly once.
            int rounds = 1;
            while (rounds-- > 0) {
                invert += (invert + folded) * 615;
                ceiling -= Integer.rotateRight(ceiling, seed & 31) + (invert ^ invert);
            }
            current = folded - (invert >>> (invert & 31) ^ (invert ^ form));
            ceiling = Integer.rotateRight(current, form & 31);
            // The 0x7F mask gives 0..127, so amplitude ranges from 1 to 128.
            double amplitude = ((Integer.rotateLeft(ceiling, 3) - invert ^ current) & 0x7F) + 1.0;
            // Widening to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; adding 1 keeps the divisor at least 1.
            double denominator = Math.abs((double) invert) + 1.0;
            output[i] = input[i] * amplitude / denominator;
        }
        return output;
    }

    /**
     * Groups the first 32 ints, read last to first, into buckets 0 to 12; each stored value is
     * value ^ invert, using invert as updated for that element.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] input) {
        int reversed = Integer.reverseBytes(seed);
        int anchor = 677_097_463;
        int invert = reversed ^ 0x285B_AFF7;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            int repress = Integer.lowestOneBit(value) ^ invert;
            int align = anchor + (invert + invert);
            int cycle = 2;
            while (cycle-- > 0) {
                // cycle is 1 then 0. On the second pass the product is 0, never 28, so that pass
                // takes the else branch.
                if (repress * cycle == 28) {
                    repress -= (align >> (value & 31)) - (seed + invert);
                } else {
                    align ^= repress >> (invert & 31) ^ invert * repress;
                }
            }
            anchor = align + Integer.rotateRight(align, seed & 31);
            int spread = repress ^ repress >>> (anchor & 31);
            invert += spread + spread;
            // Masking the sign bit keeps the remainder in 0..12.
            int bucket = ((spread ^ Integer.rotateLeft(anchor, 14) ^ invert) & 0x7FFF_FFFF) % 13;
            List<Integer> group = map.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }
            group.add(value ^ invert);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty words the same way as splitString,
     * cutting after a character when gate has bits 1 and 2 both clear.
     */
    public List<String> splitWords(String input) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int wide = 677_096_910;
        int echo = reversed ^ 0x285B_ADCE;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char token = text.charAt(i);
            int harmony = current + (current + wide);
            int sum = wide + harmony;
            int swap;
            // Signed wrapping test: without overflow it holds exactly when wide is non-negative,
            // and a wrapped sum reverses that.
            if (sum >= harmony) {
                swap = wide - (Integer.rotateRight(harmony, harmony & 31) - Integer.rotateLeft(harmony, wide & 31));
            } else {
                swap = (harmony | harmony) ^ harmony & 0x4B ^ sum * 927;
            }
            for (int times = 0; times < 2; times++) {
                harmony ^= (Integer.reverse(swap) ^ echo) + (seed ^ harmony);
                swap += echo + harmony + Integer.rotateLeft(harmony, echo & 31);
            }
            // swap - swap is 0, so jitter is harmony + ((swap | echo) ^ (swap & 0xA3)).
            int jitter = harmony - (swap - swap - ((swap | echo) ^ swap & 0xA3));
            wide = swap ^ (swap >> (token & 31)) + (jitter << (jitter & 31));
            current = jitter + (echo + wide) * 305;
            builder = builder.append(token);
            int tail = Integer.rotateLeft(wide, 4);
            int merged = tail + echo;
            int gate = merged ^ current;
            // A word ends when gate & 6 is 0: gate 1 or 9 ends a word, 2 or 4 does not.
            if ((gate & 6) != 0) {
                continue;
            }
            words.add(builder.toString());
            builder = new StringBuilder();
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /**
     * Splits the first 64 characters read last to first, so each piece holds characters in reverse
     * and the pieces join to the reversed prefix: "abc" yields pieces that join to "cba".
     */
    public List<String> splitChunks(String input) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int fold = 677_097_191;
        int residue = reversed ^ 0x285B_AEE7;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char token = text.charAt(length - 1 - i);
            for (int pass = 0; pass < 2; pass++) {
                if ((Integer.bitCount(seed) ^ residue) < pass) {
                    current = Integer.rotateRight(residue, current & 31) ^ current * current;
                } else {
                    residue = Integer.reverseBytes(seed) ^ current;
                }
            }
            int flux = current ^ fold * token + (residue + current) * 855;
            for (int cycles = 0; cycles < 3; cycles++) {
                // Each shift uses fold & 31, so the three shifts clear the low 3 * (fold & 31)
                // bits. Once fold & 31 is 11 or more, the total reaches 33 or more and flux
                // becomes 0.
                flux <<= fold & 31;
            }
            fold ^= ((residue | residue) ^ residue & 0x85) + (flux >>> (fold & 31));
            current = flux + (residue - fold + fold * residue);
            builder = builder.append(token);
            // A piece ends when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(fold, 14) + residue ^ current) & 4) != 0) {
                continue;
            }
            output.add(builder.toString());
            builder = new StringBuilder();
        }
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has the same
     * length as that prefix.
     */
    public String scrambleString(String input) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int pad = 677_097_305;
        int residue = reversed ^ 0x285B_AF59;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char token = text.charAt(i);
            int cycles = 2;
            // cycles is 1 then 0. The first pass subtracts unless current is 0 or -1, the only
            // values unchanged by rotation. On the second pass, rotating by 0 leaves current
            // unchanged, so residue becomes -(residue + pad).
            while (cycles-- > 0) {
                if (Integer.rotateRight(current, cycles & 31) != current) {
                    current -= (current | token) ^ current & 0x1D0;
                } else {
                    residue = pad * cycles - (residue + pad);
                }
            }
            // Parsed as ((residue + residue) * 845 + rotateLeft(current, current & 31)) ^
            // ((residue ^ pad) - (pad - residue)).
            int weave = (residue + residue) * 845 + Integer.rotateLeft(current, current & 31) ^ (residue ^ pad) - (pad - residue);
            int passes = 3;
            // passes runs 3, 2, 1 and is xored into weave, so each pass mixes differently.
            do {
                current += current ^ weave;
                weave += current ^ passes;
            } while (--passes > 0);
            // residue - residue is 0, so pad becomes weave.
            pad = weave + (residue - residue);
            // Map the mixed value onto 64 printable characters starting at ' '.
            char outChar = (char) (((Integer.rotateLeft(pad, 9) ^ current ^ residue) & 0x3F) + 32);
            builder.append(outChar);
        }
        return builder.toString();
    }

    /**
     * Combines two ints: after a four-way mixing step it takes the greatest common divisor of |a|
     * and |b|, each raised by a mixed amount, and xors that with a further mix.
     */
    public long combineInts(int a, int b) {
        int left = a ^ b ^ seed;
        int reversed = Integer.reverse(left);
        int modifier = 677_097_344;
        // Rotating by 0 is the identity, so right is the reversed mix xored with the constant,
        // plus 677_097_344.
        int right = (reversed ^ 0x285B_AF80) + Integer.rotateRight(677_097_344, 0);
        // Parsed as ((right | a) ^ (right & 0x376)) & 3. Cases 0 and 2 set modifier; case 1 and
        // default adjust left.
        switch (((right | a) ^ right & 0x376) & 3) {
            case 0 -> {
                int sum = right + 677_097_344;
                modifier = 0x285B_AF80 ^ (sum ^ sum * 717);
            }
            case 1 -> left ^= seed;
            case 2 -> modifier = 677_097_344 - (1_028_669_440 - (left ^ 0x285B_AF80));
            default -> left += 677_097_344 - a;
        }
        int mix = (left + right) * 325;
        int offset = seed;
        int drift;
        // The first branch runs only when modifier is exactly seed + 27.
        if (modifier - offset == 27) {
            right = mix >> (offset & 31);
            drift = mix - (offset * mix ^ mix + mix);
        } else {
            // mix ^ mix is 0, so drift equals mix here.
            drift = mix ^ (mix ^ mix);
        }
        int tail = right - ((drift | a) ^ drift & 0x66);
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. Adding (drift & 0xFF) + 1 makes both operands at least 1, so the loop ends
        // with a positive divisor.
        long unsignedA = Math.abs((long) a) + (drift & 0xFF) + 1L;
        long unsignedB = Math.abs((long) b) + (modifier & 0xFF) + 1L;
        // Euclid's greatest common divisor.
        while (unsignedB != 0L) {
            // For 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), leaving 6 in
            // unsignedA.
            long remainder = unsignedA % unsignedB;
            unsignedA = unsignedB;
            unsignedB = remainder;
        }
        // Parsed as drift ^ (rotateLeft(modifier, 20) - tail). That int is sign-extended to long
        // before the xor, so a negative value flips the high 32 bits of the divisor.
        return unsignedA ^ (drift ^ Integer.rotateLeft(modifier, 20) - tail);
    }

    /**
     * Generates min(max(count, 0), 64) packed longs; each step rebuilds three parts from the
     * current state and folds them into fold.
     */
    public List<Long> generateHashes(int count) {
        int current = seed ^ count;
        int reversed = Integer.reverseBytes(current);
        int fold = 677_096_811;
        int spin = reversed ^ 0x285B_AD6B;
        List<Long> output = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int[] parts = {spin - seed, current ^ spin, (fold + current) * 781};
            for (int loop = 0; loop < 3; loop++) {
                fold += fold + current ^ (parts[loop] + fold) * 517;
            }
            int smother = seed;
            current ^= (fold | smother) ^ fold & 0xCC;
            fold += current + smother - spin * spin;
            // fold - fold is 0, so this tests current <= 0.
            if (fold - fold >= current) {
                current = current + (spin + current) * 51 ^ (smother ^ fold);
            } else {
                spin ^= current - fold ^ (spin ^ spin);
            }
            // The step index i enters only here, through current | i.
            spin = (spin & 0x61 ^ (spin | current)) + ((current | i) ^ current & 0x280);
            // Packed as in hashMatrix, with fold in the low half.
            long record = (long) (Integer.rotateLeft(fold, 8) ^ current ^ spin) << 32 ^ fold & 0xFFFF_FFFFL;
            output.add(record);
        }
        return output;
    }

    /**
     * Copies each entry of map into a new LinkedHashMap under prefix + key + a hex suffix, in the
     * input's iteration order, with no cap on size. The suffix comes from state carried across
     * entries, so the same entries iterated in another order can get other suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int lift = 677_097_522;
        int echo = reversed ^ 0x285B_B032;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix counts as empty.
        if (map == null) {
            return result;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key; null values become "null" the same way.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int seedCopy = seed;
            echo += echo * seedCopy + (lift + lift) * 831;
            int pull = lift - (current << (code & 31)) - seedCopy * current;
            current += Integer.reverse(current) ^ pull;
            int span = pull + (pull - code + (current >>> (seed & 31)));
            lift = span ^ (echo ^ span) + current * current;
            int mix = Integer.rotateLeft(lift, 28) + echo ^ current;
            String val = String.valueOf(entry.getValue());
            // Integer.toHexString gives one to eight unsigned digits. If two entries build the
            // same key, the later put replaces the earlier value and the result has fewer entries
            // than map.
            result.put(head + key + Integer.toHexString(mix), val);
        }
        return result;
    }

    /**
     * Hashes the first 32 longs, last of them first, folding each to an int by xoring its halves.
     */
    public long hashLongArray(long[] values) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int rotor = 677_097_251;
        int invert = bitCount ^ 0x285B_AF23;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            int fold = (int) (value ^ value >>> 32);
            // current is rebuilt from rotor and invert for each element; rotor ^ rotor is 0.
            current = (Integer.lowestOneBit(rotor) ^ invert) - (rotor ^ rotor);
            // The & 3 mask keeps the selector in 0..3; 3 goes to default.
            switch ((Integer.bitCount(current) ^ current) & 3) {
                case 0 -> invert ^= Integer.rotateLeft(invert, current & 31);
                case 1 -> current = Integer.highestOneBit(seed) ^ current ^ rotor << (seed & 31);
                case 2 -> current = (invert ^ rotor) + (current ^ current) ^ current;
                default -> rotor ^= Integer.rotateLeft(current, fold & 31) - (Integer.highestOneBit(current) ^ invert);
            }
            rotor -= invert * current + (invert - current);
            int loops = 4;
            // loops takes the values 3, 2, 1, 0 inside the body; the else branch xors that count
            // into rotor.
            while (loops-- > 0) {
                if (Integer.rotateLeft(current, seed & 31) <= loops) {
                    invert += (invert | rotor) ^ invert & 0x2F1;
                } else {
                    rotor ^= loops;
                }
            }
            invert = invert + ((rotor | rotor) ^ rotor & 0x197) + Integer.rotateRight(current, rotor & 31);
        }
        // Packed as in hashMatrix, with rotor in the low half.
        return (long) (Integer.rotateLeft(rotor, 13) + invert ^ current) << 32 ^ rotor & 0xFFFF_FFFFL;
    }

    /**
     * Hashes the first 32 longs in order; each folded value sets the rotation amounts of invert
     * and current.
     */
    public long hashLongsMix(long[] values) {
        int current = seed;
        int bitCount = Integer.bitCount(current);
        int tempo = 677_097_260;
        int invert = bitCount ^ 0x285B_AF2C;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            int fold = (int) (value ^ value >>> 32);
            invert += tempo + invert - (invert << (invert & 31));
            // The three passes chain: each rotates the previous invert into current and then
            // recomputes invert from the new current.
            for (int loop = 0; loop < 3; loop++) {
                current += Integer.rotateLeft(invert, fold & 31) - (tempo + tempo);
                invert = (tempo + current) * 307;
            }
            current = Integer.rotateLeft(current, fold & 31);
            tempo ^= seed * tempo - Integer.rotateRight(current, tempo & 31);
        }
        // Packed as in hashMatrix, with tempo in the low half.
        return (long) (Integer.rotateLeft(tempo, 16) - invert ^ current) << 32 ^ tempo & 0xFFFF_FFFFL;
    }

    /**
     * Passes value through a new MixHasher3, then mixes that result with seed and fixed constants.
     */
    public int mixViaHelper(int value) {
        MixHasher3 mixHasher = new MixHasher3();
        int intermediate = mixHasher.mixValue(value);
        int current = seed ^ intermediate;
        int reversed = Integer.reverseBytes(current);
        int fold = 677_096_949;
        int invert = reversed ^ 0x285B_ADF5;
        int loops = 1;
        while (loops-- > 0) {
            // loops starts at 1, so this test runs once.
            if (invert + invert != current) {
                current ^= invert * current;
            } else {
                fold -= (seed | invert) ^ invert & 0x345;
            }
        }
        // intermediate is xored in twice and cancels, so reference is current + (fold ^ current).
        int reference = current + (fold ^ intermediate ^ (current ^ intermediate));
        int twirl = fold - ((intermediate | fold) ^ fold & 0x2A1);
        int pass = 2;
        // In each of the two passes, twirl either adds its own rotation or is masked and or-ed
        // with invert.
        do {
            if ((invert + reference) * 951 <= twirl) {
                twirl += Integer.rotateLeft(twirl, reference & 31);
            } else {
                twirl = twirl & 0xE7 ^ (twirl | invert);
            }
        } while (--pass > 0);
        // Parsed as (rotateLeft(twirl, 15) + (invert + (reference - invert + (invert - twirl)))) ^
        // reference.
        return Integer.rotateLeft(twirl, 15) + (invert + (reference - invert + (invert - twirl))) ^ reference;
    }

    /**
     * Like sortInts, derives a mixed int from each of the first 32 values and sorts those in a
     * fresh array, so the output holds derived values, not the inputs.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int shove = 677_097_470;
        int echo = reversed ^ 0x285B_AFFE;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int num = values[i];
            int base = current - ((current >> (shove & 31)) + (Integer.lowestOneBit(seed) ^ shove));
            int lifted = shove + (Integer.lowestOneBit(shove) ^ base ^ (base ^ base));
            int seedCopy = seed;
            shove = lifted ^ (lifted << (base & 31)) - (lifted ^ seedCopy);
            // Signed comparison of a sum that may wrap.
            if (echo + shove >= 6) {
                current = (base & 0x194 ^ (base | shove)) + ((num | shove) ^ shove & 0x2E3);
                shove -= shove ^ current ^ shove - shove;
            } else {
                current = base + (seedCopy + base + (shove - echo));
            }
            out[i] = Integer.rotateLeft(shove, 3) ^ current ^ echo;
        }
        // Insertion sort; descending moves smaller values to the right.
        for (int j = 1; j < length; j++) {
            int key = out[j];
            int m = j - 1;
            while (m >= 0) {
                // Strict comparisons stop at equal values, so equal values keep their relative
                // order.
                boolean swap = descending ? out[m] < key : out[m] > key;
                if (!swap) break;
                out[m + 1] = out[m];
                m--;
            }
            // m + 1 is the gap left by the shifts; when nothing shifted, it is j itself.
            out[m + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 values whose derived value equals key, or -1
     * when none matches or values is null or empty. key also sets the starting current, and later
     * matches overwrite earlier ones.
     */
    public int findIndex(int[] values, int key) {
        int current = seed ^ key;
        int reversed = Integer.reverse(current);
        int shift = 677_097_297;
        int echo = reversed ^ 0x285B_AF51;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < length; i++) {
            int sample = values[i];
            shift += (shift >>> (echo & 31)) - (shift + echo) * 131;
            echo ^= echo << (sample & 31) ^ (current ^ echo);
            int passes = 1;
            while (passes-- > 0) {
                // shift ^ shift is 0, so the first branch runs only when current is 0.
                if ((shift ^ shift) == current) {
                    shift += Integer.rotateRight(echo, seed & 31);
                } else {
                    int seedCopy = seed;
                    echo ^= (shift >> (seedCopy & 31)) + Integer.rotateLeft(echo, seedCopy & 31);
                }
            }
            current -= seed ^ echo;
            if ((Integer.bitCount(shift) ^ shift) >= shift) {
                echo -= current + current;
            } else {
                shift -= (shift | current) ^ shift & 0x92 ^ shift * current;
            }
            // Parsed as (rotateLeft(shift, 26) - echo) ^ current, compared against the original
            // key.
            if ((Integer.rotateLeft(shift, 26) - echo ^ current) == key) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Splits the first 64 characters read last to first, like splitChunks, so the pieces join to
     * the reversed prefix; a piece ends after a character when bit 2 of peek is clear.
     */
    public List<String> splitByPattern(String input) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int left = 677_097_291;
        int right = reversed ^ 0x285B_AF4B;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> buckets = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char token = text.charAt(length - 1 - i);
            int mixed = right * current - ((current | current) ^ current & 0x81) + (current + token) * 205;
            int seedCopy = seed;
            // Parsed as ((left + seedCopy) * 263) & 3; values 2 and 3 both go to default.
            switch ((left + seedCopy) * 263 & 3) {
                case 0 -> current = mixed >>> (seedCopy & 31);
                case 1 -> mixed += mixed - mixed + Integer.rotateRight(left, left & 31);
                default -> current += (mixed | mixed) ^ mixed & 0xE3 ^ (left + mixed) * 183;
            }
            // The char widens to int, so reverseBytes moves its low byte into the top byte: 'A'
            // (0x41) becomes 0x4100_0000.
            left ^= (Integer.reverseBytes(token) ^ left) - (mixed ^ token);
            right = ((mixed | token) ^ mixed & 0x25D) - (current - mixed);
            builder = builder.append(token);
            int mask = Integer.rotateLeft(left, 29);
            int fold = mask + right;
            int peek = fold ^ current;
            if ((peek & 4) != 0) {
                continue;
            }
            buckets.add(builder.toString());
            builder = new StringBuilder();
        }
        // Flushes the trailing piece, so every character read ends up in some piece.
        if (builder.length() > 0) {
            buckets.add(builder.toString());
        }
        return buckets;
    }
}
