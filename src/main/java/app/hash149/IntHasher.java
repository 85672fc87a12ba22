/*
 * Integer-mixing helpers that turn strings, int arrays, byte arrays, 2D grids and single ints into
 * bucket tallies, grouped maps, chunk lists, derived byte or long arrays, or one folded int or
 * long. Each method keeps its own local state, started from the public seed field (XORed with key
 * or count where one is given) and fixed constants, then steps that state once per input element
 * and reads a result from it. No method writes seed or salt, so calls do not affect each other and
 * may come in any order, but changing seed changes every later result. Null inputs act as empty,
 * and input is capped at 64 characters, 32 array elements, 64 longs or a 16x16 grid.
 */
package app.hash149;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash139.HashMixer7;

/**
 * Small integer-only hashing helpers.
 */
public final class IntHasher {
    /**
     * Public and mutable, and several loops re-read it on every element, so changing it while a
     * call is running can change that call's result partway through.
     */
    public int seed = 650156;
    /**
     * encodeBytes takes a parameter with the same name, which hides this field inside that method.
     */
    public final long salt = 24086482L;

    /** Hash a string into one of 15 buckets. */
    public int[] tallyMod15(String text) {
        // State starts from seed and characters are read front to back, so reordering the text
        // generally changes the tally.
        int state = seed;
        int mixer = 0x16f8aba ^ Integer.bitCount(state);
        // A null text becomes empty, the loop does not run, and the caller gets fifteen zero
        // counts.
        String input = "";
        if (text != null) {
            input = text;
        }
        // Only the first 64 characters count, so two strings that share a 64-character prefix give
        // identical tallies.
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[15];
        int i = 0;
        while (i < limit) {
            char item = input.charAt(i);
            // Java applies & before ^ and ^ before |, so the last term is state with its 0x1f8
            // bits cleared.
            int tempA = mixer - item + ((state | state) ^ state & 0x1f8);
            // tempA - tempA is zero and subtraction binds tighter than XOR, so tempB works out to
            // the character code itself.
            int tempB = state ^ (state ^ item) - (tempA - tempA);
            // The rotation distance is the low five bits of mixer, so it is 0 to 31.
            state = tempB - Integer.rotateRight(tempB, mixer & 0x1f);
            mixer += tempA + (tempB >>> (item & 0x1f)) + state;
            Integer.bitCount(seed);
            // Masking with 0x7fffffff clears the sign bit before the modulo, so the bucket is 0 to
            // 14 even for negative mixes; a mix of -1 masks to 2147483647, and 2147483647 % 15 is
            // 7.
            int bucket = ((Integer.rotateLeft(state ^ mixer, 21) - mixer ^ state) & 0x7fffffff) % 15;
            // Each character adds 1 to 4 depending on the low two bits of mixer, so the counts
            // always add up to between limit and 4 * limit.
            counts[bucket] += (mixer & 3) + 1;
            i++;
        }

        return counts;
    }

    /** Hash a string into one of 3 buckets. */
    public int[] tallyMod3(String text) {
        int state = seed;
        // sum starts from the bit-reversed seed, which keeps it separate from state from the first
        // step.
        int sum = Integer.reverse(state) ^ 0x16f887c;
        int state2 = 24086652;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[3];
        int i = 0;
        while (i < limit) {
            input.charAt(limit - 1 - i);
            // The same shift, the low five bits of state2, drives both rotations of sum in this
            // step.
            int shift = state2 & 0x1f;
            sum -= Integer.rotateRight(sum, shift);
            // The middle term is state2 with its 0x383 bits cleared, because & binds tighter than
            // ^; the whole bracket is then reduced by sum, state2 and seed * state2.
            state = (state - (state2 + state2) * 447 ^ ((state2 | state2) ^ state2 & 0x383)
                    ^ Integer.rotateRight(sum, shift)) - (sum - state2 - seed * state2);
            // state2 is lowered by the OR of state and state2, XORed with the 0x104 bits of state.
            state2 -= (state | state2) ^ state & 0x104;
            // The bucket is 0 to 2 after the sign bit is masked off.
            int bucket = ((Integer.rotateLeft(state2, 16) - sum ^ state) & 0x7fffffff) % 3;
            // The weight of 1 to 4 comes from sum's low two bits, so a string of length n adds
            // between n and 4n in total.
            counts[bucket] += (sum & 3) + 1;
            i++;
        }

        return counts;
    }

    /** Hash a string into one of 11 buckets. */
    public int[] tallyMod11(String text) {
        int state = seed;
        int sum = 24086819;
        // mixer starts from the byte-reversed seed, so all four bytes of seed affect the first
        // step.
        int mixer = Integer.reverseBytes(state) ^ 0x16f8923;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[11];
        int i = 0;
        while (i < limit) {
            char item = input.charAt(i);
            // tempA is mixer minus mixer rotated right by state's low five bits; if that distance
            // is 0, tempA is 0.
            int tempA = mixer - Integer.rotateRight(mixer, state & 0x1f);
            // XOR with highestOneBit clears state's top set bit; for a negative state that bit is
            // the sign bit, and for a zero state tempB stays 0.
            int tempB = state ^ Integer.highestOneBit(state);
            int current = seed;
            int blend = (tempA ^ ((tempA | sum) ^ tempA & 0x123)) - (tempB + (sum >> (current & 0x1f)));
            int offset = sum + current;
            // The low two bits of sum * blend pick the path: lane 0 folds the character into sum,
            // while lanes 1 to 3 only subtract from blend.
            int lane = sum * blend & 3;
            if (lane != 0) {
                // Lane 1 takes the reverse/rotate form after the colon, and lanes 2 and 3 take the
                // offset * current form.
                blend -= lane != 1 ? offset * current ^ ((current | blend) ^ blend & 0x249)
                        : (Integer.reverse(sum) ^ blend) + Integer.rotateLeft(blend, seed & 0x1f);
            } else {
                // On this path the character code enters sum, scaled by 753 together with sum.
                sum ^= (item + sum) * 753 + (blend ^ sum);
            }
            // blend - blend is zero, so mixer just takes blend's value.
            mixer = blend - (blend - blend);
            // Subtraction binds tighter than XOR, so this is offset XOR (shifted offset minus the
            // top-bit term) XOR (sum + mixer) * 183.
            state = offset ^ (offset << (sum & 0x1f)) - (Integer.highestOneBit(seed) ^ sum) ^ (sum + mixer) * 183;
            // Sign bit masked off, so the bucket is 0 to 10.
            int bucket = ((Integer.rotateLeft(sum, 30) ^ state ^ mixer) & 0x7fffffff) % 11;
            counts[bucket] += (mixer & 3) + 1;
            i++;
        }

        return counts;
    }

    /** Group integers by hash bucket. */
    public Map<Integer, List<Integer>> groupByHash7(int[] values) {
        int state = seed;
        int state2 = 24086972;
        int mixer = Integer.reverseBytes(state) ^ 0x16f89bc;
        int limit = 0;
        if (values != null) {
            // Only the first 32 values are read; a null or empty array yields an empty map.
            limit = Math.min(values.length, 32);
        }
        // A TreeMap returns bucket keys in ascending order, and a bucket appears only if at least
        // one value lands in it.
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < limit) {
            // Values are taken from the last of the capped elements back to the first, so with 40
            // inputs indices 31 down to 0 are read and 32 to 39 are ignored.
            int value = values[limit - 1 - i];
            int current = seed;
            // The two state2 terms cancel, so tempA equals seed.
            int tempA = state2 ^ (state2 ^ current);
            // This is tempA XOR ((mixer >>> s) - (mixer ^ value)), since subtraction binds tighter
            // than XOR; the value enters state here.
            state2 = tempA ^ (mixer >>> (tempA & 0x1f)) - (mixer ^ value);
            int tempB = state ^ ((mixer | mixer) ^ mixer & 0x3b0);
            // The left side is state2 with its 0x36f bits cleared; it is at most 15 for small
            // remainders and for every negative state2, since the sign bit is kept.
            if ((state2 & 0x36f ^ state2) <= 15) {
                mixer -= state2 * state2;
            } else {
                mixer ^= (tempB >> (state2 & 0x1f)) + (Integer.reverse(current) ^ state2);
            }
            state = tempB - (tempB + state2) * 741;
            int lane = ((state | state) ^ state & 0x357) & 3;
            if (lane == 0) {
                mixer += (Integer.lowestOneBit(seed) ^ state2) - ((seed | state) ^ state & 0xfa);
            } else if (lane == 1) {
                state += mixer ^ value;
            } else if (lane == 2) {
                state += (Integer.reverseBytes(seed) ^ state) + mixer * state;
            } else {
                mixer += state2 * state2 - (state >> (mixer & 0x1f));
            }
            // Sign bit masked off, so the bucket key is 0 to 6.
            int bucket = ((Integer.rotateLeft(state2, 26) ^ state ^ mixer) & 0x7fffffff) % 7;
            List<Integer> bucketList = groups.get(Integer.valueOf(bucket));
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(Integer.valueOf(bucket), bucketList);
            }
            // The stored entry is value XORed with the updated mixer, not the raw input, and each
            // list keeps the reverse reading order.
            bucketList.add(Integer.valueOf(value ^ mixer));
            i++;
        }

        return groups;
    }

    /** Produce a list of derived longs. */
    public List<Long> longSequence(int count) {
        // count is folded into the starting state, so different counts give different sequences
        // from the first element on.
        int state = seed ^ count;
        int sum = 24087085;
        int mixer = Integer.reverse(state) ^ 0x16f8a2d;
        List<Long> values = new ArrayList<Long>();
        // Clamped to 0..64: a negative count returns an empty list and 100 returns 64 entries,
        // although state still uses the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            int tempA = state + ((seed + mixer) * 407 ^ ((mixer | state) ^ mixer & 0x333));
            // The loop index enters sum through its bit count and as a shift amount, so equal
            // states at different positions still give different values.
            sum -= (Integer.bitCount(i) ^ tempA) + (tempA << (i & 0x1f));
            int current = seed;
            int tempB = mixer - (((mixer | current) ^ mixer & 0x12a) - current * tempA);
            // The do-while body runs twice, with round equal to 2 and then 1.
            int round = 2;
            do {
                // tempA is shifted left by seed's low five bits and compared with tempB; when they
                // differ, sum is remixed, otherwise tempB is advanced.
                if (tempA << (seed & 0x1f) != tempB) {
                    sum = (Integer.reverse(tempA) ^ sum) + (sum + seed) * 841;
                } else {
                    tempB += Integer.rotateLeft(tempA, round & 0x1f) + (Integer.highestOneBit(tempA) ^ tempA);
                }
            } while (--round > 0);
            state = tempB + i;
            // Subtraction binds tighter than XOR here, so the bracket is (sum - tempB) XOR (sum +
            // i).
            mixer = tempB ^ (sum - tempB ^ sum + i);
            // The high word is rotateLeft(sum, 30) ^ state ^ mixer, and the low word is sum masked
            // to 32 bits so its sign does not fill the high word; a sum of -1 gives a low word of
            // 0xffffffff and leaves the high word unchanged.
            long combined = (long) (Integer.rotateLeft(sum, 30) ^ state ^ mixer) << 32 ^ sum & 0xffffffffL;
            values.add(Long.valueOf(combined));
            i++;
        }

        return values;
    }

    /** Return the last index whose derived hash equals the key, or -1. */
    public int indexOfMatch(int[] values, int key) {
        // key is folded into the starting state, so the same array scanned for two keys follows
        // two different paths.
        int state = seed ^ key;
        int state2 = 24087264;
        int mixer = Integer.reverseBytes(state) ^ 0x16f8ae0;
        int limit = 0;
        if (values != null) {
            limit = Math.min(values.length, 32);
        }
        // Stays -1 when the array is null, empty, or has no position whose derived hash equals
        // key.
        int found = -1;
        int i = 0;
        while (i < limit) {
            // The scan runs forward and each hit overwrites found, so the last matching index
            // among the first 32 is returned.
            int value = values[i];
            int tempA = state2 ^ (seed ^ state);
            mixer += Integer.reverseBytes(mixer) ^ mixer;
            int lane = mixer * state & 3;
            if (lane == 0) {
                int current = seed;
                tempA += (tempA >> (current & 0x1f)) + Integer.rotateRight(tempA, current & 0x1f);
            } else if (lane == 1) {
                tempA -= tempA * mixer;
            } else if (lane == 2) {
                state += tempA >>> (seed & 0x1f);
            } else if (lane == 3) {
                state ^= state - state;
            } else {
                mixer ^= ((state | value) ^ state & 0x31b) - Integer.rotateLeft(state, value & 0x1f);
            }
            // One shift amount, mixer's low five bits, is shared by state2 and all four rounds
            // below.
            int shift = mixer & 0x1f;
            state2 = tempA - (mixer >>> shift);
            Integer.bitCount(state);
            Integer.highestOneBit(state2);
            Integer.rotateLeft(state, shift);
            // Four xorshift rounds of state, each also mixed with mixer rotated by seed's low five
            // bits.
            for (int round = 0; round < 4; round++) {
                state ^= state >> shift ^ Integer.rotateLeft(mixer, seed & 0x1f);
            }
            // The derived hash is compared to key, not to the element, so a match means the mixed
            // state hit key at that position.
            if ((Integer.rotateLeft(state2, 9) ^ state ^ mixer) == key) {
                found = i;
            }
            i++;
        }

        return found;
    }

    /** Transform bytes using XOR style mixing. */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int state2 = 24086745;
        int mixer = Integer.reverseBytes(state) ^ 0x16f88d9;
        int limit = 0;
        if (data != null) {
            // The output length is the input length capped at 32, and a null array gives a
            // zero-length result.
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        int i = 0;
        while (i < limit) {
            byte value = data[i];
            int tempA = state + seed * mixer;
            // state2 does not change inside this loop, so every round computes the same mixer and
            // only tempA keeps changing.
            for (int round = 0; round < 3; round++) {
                mixer = (state2 + state2) * 473 + (Integer.bitCount(state2) ^ state2);
                tempA += mixer ^ tempA;
            }
            // value is a signed byte, so bytes above 0x7f enter as negatives (0xff as -1); this
            // reads (state2 - value) XOR the rotated mixer.
            state2 = state2 - value ^ Integer.rotateRight(mixer, seed & 0x1f);
            Integer.bitCount(value);
            // value & 0x1f is 0 to 31 even for negative bytes, so it is a valid shift distance.
            int mask = value & 0x1f;
            Integer.rotateLeft(tempA, mask);
            Integer.bitCount(mixer);
            for (int round = 0; round < 3; round++) {
                mixer -= ((tempA | tempA) ^ tempA & 0x23a) - ((mixer | tempA) ^ mixer & 3);
            }
            // Parsed as tempA ^ ((state2 - tempA) + mixer * value), since arithmetic binds tighter
            // than XOR.
            state = tempA ^ state2 - tempA + mixer * value;
            // This is an arithmetic shift, so a negative state2 gives a negative mixer.
            mixer = state2 >> mask;
            // The byte cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(state2, 10) - mixer ^ state);
            i++;
        }

        return out;
    }

    /** Mix a string using a rolling multiply/xor pass. */
    public String mixString(String text) {
        int state = seed;
        int state2 = 24087438;
        int mixer = Integer.reverseBytes(state) ^ 0x16f8b8e;
        String input = "";
        if (text != null) {
            input = text;
        }
        // One output character is produced per input character, so the result is as long as the
        // input, capped at 64.
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char item = input.charAt(i);
            Integer.rotateRight(mixer, state & 0x1f);
            int rolled = state2 & 0x1f;
            Integer.rotateLeft(state2, rolled);
            Integer.highestOneBit(state2);
            // Four rounds of state ^= seed + state fold seed in again before each character.
            for (int step = 0; step < 4; step++) {
                state ^= seed + state;
            }
            // reverseBytes moves the character's bits into the top byte or two, so the character
            // mostly affects the high bits of rot.
            int rot = state + ((state >> rolled) - (Integer.reverseBytes(item) ^ state));
            state = rot + ((Integer.highestOneBit(item) ^ rot) + (Integer.reverse(state2) ^ mixer));
            state2 -= seed + state;
            int round = 2;
            // The body runs twice; the test picks either a character-dependent change to state2 or
            // a self-multiply of mixer.
            do {
                if ((mixer + state) * 295 <= state) {
                    state2 ^= state - item - Integer.rotateRight(state, item & 0x1f);
                } else {
                    mixer ^= mixer * state2;
                }
            } while (--round > 0);
            // Six bits plus 32 keep each output character in the range 32 to 95, from space to
            // underscore; mix bits 33 give 'A'.
            builder.append((char) (((Integer.rotateLeft(state2, 4) + mixer ^ state) & 0x3f) + 32));
            i++;
        }

        return builder.toString();
    }

    /** Mix a single int. */
    public int mixInt(int value) {
        int state = value ^ seed;
        int sum = 24086938;
        int base = Integer.bitCount(state) ^ 0x16f899a;
        // base - base is zero, so scale is 0 and offset is state - seed * 689.
        int scale = base - base;
        int offset = scale + (state - (seed + scale) * 689);
        // This equals offset * -458 in 32-bit arithmetic.
        int tempA = offset * 199 - offset * 657;
        // highestOneBit of steps 0 to 3 gives 0, 1, 2 and 2, so over the loop sum only has bit 0
        // flipped.
        for (int step = 0; step < 4; step++) {
            Integer.bitCount(seed);
            sum ^= Integer.highestOneBit(step);
        }
        int current = seed;
        int tempB = (tempA + current) * 911;
        // Subtraction binds tighter than XOR, so the result is tempB XOR (the rotated term minus
        // tempA).
        return tempB ^ Integer.rotateLeft(tempA - current + ((tempA | tempB) ^ tempA & 0x255) ^ sum, 19) - tempA;
    }

    /** Derive a byte array of the input's length from the key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int state2 = 24086716;
        int mixer = Integer.reverseBytes(state) ^ 0x16f88bc;
        int limit = 0;
        if (data != null) {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        int i = 0;
        while (i < limit) {
            byte value = data[i];
            int tempA = mixer - (Integer.reverseBytes(seed) ^ mixer);
            int shift = state & 0x1f;
            // tempB adds tempA rotated by state's low five bits and subtracts state - state2.
            int tempB = tempA + (Integer.rotateLeft(tempA, shift) - (state - state2));
            Integer.lowestOneBit(state2);
            Integer.rotateRight(state, shift);
            // All four rounds compute the same value, so state2 ends as state with its 0x2a4 bits
            // cleared; state does not change in this loop, so this value is the same for every
            // byte.
            for (int round = 0; round < 4; round++) {
                state2 = (state | state) ^ state & 0x2a4;
            }
            // This is tempB ^ (tempB * state2 - (state + state2) * 87).
            int blend = tempB ^ tempB * state2 - (state + state2) * 87;
            int repeat = 3;
            // Three rounds; on the else path state2 ^ state2 is zero, so blend becomes state
            // shifted left by blend's low five bits.
            do {
                if (Integer.rotateRight(state2, seed & 0x1f) < state2) {
                    blend += state - seed + (state + state) * 447;
                } else {
                    blend = state << (blend & 0x1f) ^ (state2 ^ state2);
                }
            } while (--repeat > 0);
            // mixer carries blend into the next byte, mixed with state2 times 722 and state2 with
            // its lowest set bit cleared.
            mixer = blend ^ ((state2 + state2) * 361 ^ (Integer.lowestOneBit(state2) ^ state2));
            // The byte cast keeps the low 8 bits of rotateLeft(state2, 16) + mixer, XORed with
            // state.
            out[i] = (byte) (Integer.rotateLeft(state2, 16) + mixer ^ state);
            i++;
        }

        return out;
    }

    /** Group integers by hash bucket. */
    public Map<Integer, List<Integer>> groupByHash5(int[] values) {
        int state = seed;
        int mixer = 0x16f88a7 ^ Integer.bitCount(state);
        int limit = 0;
        if (values != null) {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < limit) {
            // Values are read from the last capped element back to the first, as in groupByHash7.
            int value = values[limit - 1 - i];
            int repeat = 4;
            // Four rounds; state changes only on the else path, where it adds mixer ^ repeat.
            do {
                if (Integer.rotateLeft(mixer, seed & 0x1f) > state) {
                    Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state += mixer ^ repeat;
                }
            } while (--repeat > 0);
            // mixer ^ mixer is zero, so the rotated term in the bucket formula adds nothing.
            int sum = mixer ^ mixer;
            int mask = mixer ^ value;
            // The bracket is 0 - (mask ^ value), and mask ^ value is mixer, so state becomes
            // (mixer ^ value) + mixer.
            state = mask - ((mask ^ mask) - (mask ^ value));
            // The subtracted term is mixer with its 0x36e bits cleared, so mixer keeps only its
            // 0x36e bits.
            mixer -= (mixer | mixer) ^ mixer & 0x36e;
            // After that step mixer is small and non-negative; the bucket is (-mixer ^ state),
            // masked, taken mod 5, so 0 to 4.
            int bucket = ((Integer.rotateLeft(sum, 17) - mixer ^ state) & 0x7fffffff) % 5;
            List<Integer> bucketList = groups.get(Integer.valueOf(bucket));
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(Integer.valueOf(bucket), bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mixer));
            i++;
        }

        return groups;
    }

    /** Expand a count into a list of derived longs. */
    public List<Long> expandLongs(int count) {
        int state = seed ^ count;
        int state2 = 24086705;
        int mixer = Integer.bitCount(state) ^ 0x16f88b1;
        List<Long> values = new ArrayList<Long>();
        // Clamped to 0..64 like longSequence, while state still starts from the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            // walk counts down from limit - 1 to 0.
            int walk = limit - 1 - i;
            int base;
            if ((state2 ^ walk) >= state) {
                base = mixer + mixer;
                state2 ^= (base >>> (base & 0x1f)) - (state + base) * 107;
            } else {
                // mixer - (mixer - walk) is just walk, so on this path base is the countdown
                // value.
                base = mixer - (mixer - walk);
            }
            mixer = base ^ (state + state) * 81;
            state2 -= mixer >>> (state & 0x1f);
            // state shrinks by walk * state; on the last step walk is 0 and state is left as it
            // is.
            state -= walk * state;
            // Packing is as in longSequence: rotateLeft(state2, 30) ^ state ^ mixer goes in the
            // high word and state2, masked against sign extension, in the low word.
            long combined = (long) (Integer.rotateLeft(state2, 30) ^ state ^ mixer) << 32 ^ state2 & 0xffffffffL;
            values.add(Long.valueOf(combined));
            i++;
        }

        return values;
    }

    /** Fold a string into one int. */
    public int foldString(String text, int key) {
        // The key and seed are combined once here, so swapping key for another value with the same
        // XOR against seed gives the same result.
        int mixer = key ^ seed;
        int base = 24087363;
        int reference = Integer.bitCount(mixer) ^ 0x16f8b43;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        int i = 0;
        while (i < limit) {
            char item = input.charAt(i);
            // The character multiplies mixer, so a zero character wipes out that product.
            int tempA = mixer * item - (Integer.highestOneBit(reference) ^ mixer);
            reference = tempA + (Integer.reverseBytes(tempA) ^ tempA);
            mixer += item;
            int step = 4;
            // On the final round step is 1, so the test fails and base is reset to seed ^
            // reference for every character; on earlier rounds it fails only for special values
            // such as a zero reference.
            do {
                if (reference * step != reference) {
                    // mixer - (mixer ^ base) keeps mixer tied to base between characters.
                    mixer -= mixer ^ base;
                } else {
                    base = seed ^ reference;
                }
            } while (--step > 0);
            i++;
        }

        // Parsed as (rotateLeft(base, 1) - reference) ^ mixer; empty text returns this mix of the
        // starting values.
        return Integer.rotateLeft(base, 1) - reference ^ mixer;
    }

    /** Split a string into small token-sized chunks. */
    public String[] splitChunks(String text) {
        int state = seed;
        int state2 = 24087127;
        int mixer = Integer.reverse(state) ^ 0x16f8a57;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        List<String> items = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char item = input.charAt(i);
            int step = 4;
            // Four rounds each multiply state by the character code, so a zero character sets
            // state to 0 for that step.
            do {
                state *= item;
                state2 ^= state2 * mixer - (mixer >>> (seed & 0x1f));
            } while (--step > 0);
            int sum = state2 + state * state;
            state2 = sum + (Integer.rotateRight(state, state & 0x1f) ^ sum - state);
            state ^= ((state | state2) ^ state & 0x123) + (state2 - seed);
            // Every character read is appended, so joining the chunks gives back the first 64
            // characters in order.
            builder = builder.append(item);
            // A chunk ends after the current character whenever bit 0 of the mix is 0, so no chunk
            // is empty.
            if (((Integer.rotateLeft(state2, 2) ^ state ^ mixer) & 1) == 0) {
                items.add(builder.toString());
                builder = new StringBuilder();
            }
            i++;
        }

        // The remainder after the last split is added as the final chunk; empty or null text gives
        // a zero-length array.
        if (builder.length() > 0) {
            items.add(builder.toString());
        }
        return items.toArray(new String[items.size()]);
    }

    /** Count normalized string values in a small map. */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int state2 = 24086956;
        int mixer = Integer.reverse(state) ^ 0x16f89ac;
        int limit = 0;
        if (strings != null) {
            limit = Math.min(strings.length, 32);
        }
        // LinkedHashMap keeps keys in the order they first appeared.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < limit) {
            String current = strings[i];
            int hash = 0;
            if (current != null) {
                // String.hashCode is used only through its bit count further down; a null string
                // counts as hash 0.
                hash = current.hashCode();
            }
            int base = seed;
            mixer -= mixer ^ base ^ (state + mixer) * 399;
            int doubled = state + state;
            int lane = doubled * 397 & 3;
            if (lane == 0) {
                state2 -= Integer.lowestOneBit(mixer) ^ state2;
            } else if (lane == 1) {
                mixer += doubled * 667;
            } else {
                state2 += state + mixer - base * state2;
            }
            // state2 - state2 is zero, so this line leaves state unchanged.
            state += state2 - state2;
            for (int round = 0; round < 2; round++) {
                // Two rounds scale state2 by 635 and add state shifted by state2's low five bits.
                state2 += (state2 + state2) * 317 + (state << (state2 & 0x1f));
            }
            state2 ^= (state >> (state2 & 0x1f)) - (Integer.bitCount(hash) ^ mixer);
            String rolled = strings[i];
            String cleaned = "";
            if (rolled != null) {
                // Surrounding whitespace is trimmed and null becomes the empty string, so " a" and
                // "a " share a base text.
                cleaned = rolled.trim();
            }
            // The key is the trimmed text plus one or two lowercase hex digits (0 to 1f) taken
            // from position-dependent state, so the same text can fall under different suffixes;
            // "a1" with suffix "a" and "a" with suffix "1a" both give "a1a" and share a count.
            String hexKey = cleaned + Integer.toHexString((Integer.rotateLeft(state2, 13) - mixer ^ state) & 0x1f);
            Integer existing = counts.get(hexKey);
            int next = 1;
            if (existing != null) {
                next = existing.intValue() + next;
            }
            // New keys start at 1 and repeat keys go up by 1.
            counts.put(hexKey, Integer.valueOf(next));
            i++;
        }

        return counts;
    }

    /** Fold a string with a runtime seed. */
    public int foldStringSeeded(String text, int key) {
        int mixer = key ^ seed;
        int base = 24087444;
        int state = Integer.bitCount(mixer) ^ 0x16f8b94;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        int i = 0;
        while (i < limit) {
            input.charAt(i);
            int current = seed;
            // mixer takes base shifted by seed's low five bits, minus state rotated right by the
            // same amount.
            mixer += (base << (current & 0x1f)) - Integer.rotateRight(state, current & 0x1f);
            // (base ^ base) is zero, so each of the four rounds checks whether mixer is positive;
            // if it is, base is remixed, otherwise mixer is rebuilt from seed, base and state.
            for (int round = 0; round < 4; round++) {
                if ((base ^ base) < mixer) {
                    base ^= (base + mixer) * 899 - (state - mixer);
                } else {
                    mixer = ((seed | base) ^ base & 0xce) - (mixer + state);
                }
            }
            base -= Integer.rotateLeft(state, state & 0x1f) ^ (state ^ mixer);
            // state becomes base - mixer and carries both into the next character.
            state = base - mixer;
            i++;
        }

        // Parsed as (rotateLeft(base, 5) - state) ^ mixer.
        return Integer.rotateLeft(base, 5) - state ^ mixer;
    }

    /** Run a small integer transform pipeline. */
    public int[] transformInts(int[] values) {
        int state = seed;
        int base = 24087098;
        int mixer = Integer.reverse(state) ^ 0x16f8a3a;
        int limit = 0;
        if (values != null) {
            limit = Math.min(values.length, 32);
        }
        // The output has one int per input value, capped at 32 entries; a null array gives a
        // zero-length array.
        int[] out = new int[limit];
        int i = 0;
        while (i < limit) {
            int value = values[i];
            state -= (mixer + mixer) * 685;
            // base is shifted arithmetically by the value's low five bits, so a negative base
            // always passes the < 20 test.
            if (base >> (value & 0x1f) < 20) {
                state = (base + base) * 895;
                // base drops by the square of the new state, tying later elements to this one.
                base -= state * state;
            } else {
                Integer.rotateLeft(base, state & 0x1f);
            }
            // base ^ base is zero, so mixer is state - value.
            mixer = state - value ^ (base ^ base);
            // Each output combines the rotated base, state and mixer.
            out[i] = Integer.rotateLeft(base, 14) ^ state ^ mixer;
            i++;
        }

        return out;
    }

    /** Group integers by hash bucket. */
    public Map<Integer, List<Integer>> groupByHash4(int[] values) {
        int state = seed;
        int base = 24087163;
        int mixer = Integer.reverseBytes(state) ^ 0x16f8a7b;
        int limit = 0;
        if (values != null) {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < limit) {
            // Unlike groupByHash7 and groupByHash5, values are read front to back.
            int value = values[i];
            // The inner term is (mixer + value) XOR (the OR of seed and mixer, XORed with mixer's
            // 0x274 bits); the result is lowered by mixer XORed with the bit-reversed state.
            base = (base ^ (mixer + value ^ ((seed | mixer) ^ mixer & 0x274))) - (mixer ^ Integer.reverse(state));
            for (int round = 0; round < 3; round++) {
                // Each of three rounds lowers state by (state with its 0x1bf bits cleared) minus
                // (state + value).
                state -= ((state | state) ^ state & 0x1bf) - (state + value);
                Integer.rotateLeft(base, seed & 0x1f);
            }
            // Parsed as (state - seed) ^ (state >> (state & 0x1f)).
            int shifted = state - seed ^ state >> (state & 0x1f);
            // Parsed as (shifted & 0xaa) ^ (shifted | value) ^ (base ^ state).
            mixer = shifted & 0xaa ^ (shifted | value) ^ (base ^ state);
            // Sign bit masked off, so the bucket is 0 to 3.
            int bucket = ((Integer.rotateLeft(base, 17) + mixer ^ state) & 0x7fffffff) % 4;
            List<Integer> bucketList = groups.get(Integer.valueOf(bucket));
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(Integer.valueOf(bucket), bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mixer));
            i++;
        }

        return groups;
    }

    /** Compute a gcd-like integer hash. */
    public long gcdHash(int a, int b) {
        int requested = a ^ b ^ seed;
        int base = 24087464;
        int seedSum = Integer.reverseBytes(requested) ^ 0x16f8ba8;
        // mixer takes requested minus seedSum plus a scaled by 619, minus the constant shifted
        // right by a's low five bits.
        int mixer = requested - ((seedSum + a) * 619 + (24087464 >>> (a & 0x1f)));
        Integer.rotateLeft(mixer, mixer & 0x1f);
        Integer.bitCount(mixer);
        // XORing base with the same value four times cancels out, so base ends at its starting
        // constant.
        for (int count = 0; count < 4; count++) {
            base ^= seedSum - seed;
        }
        int rotated = seedSum ^ (mixer + base) * 481;
        int shift = mixer - (mixer >> (base & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 keeps both operands at 1 or more, so the gcd is at least 1.
        long left = Math.abs((long) a) + (shift & 0xff) + 1L;
        long right = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (right != 0L) {
            // Example: left 12 and right 18 step through (18, 12), (12, 6) and (6, 0), leaving 6.
            long modulo = left % right;
            left = right;
            right = modulo;
        }

        // The int on the right is sign-extended when XORed with the long, so a negative mix flips
        // all 32 upper bits of the gcd.
        return left ^ (shift ^ Integer.rotateLeft(base, 8) ^ rotated);
    }

    /** Mix bytes with a rolling state value. */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int base = 24087065;
        int mixer = Integer.bitCount(state) ^ 0x16f8a19;
        int limit = 0;
        if (data != null) {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        int i = 0;
        while (i < limit) {
            byte value = data[i];
            int repeat = 3;
            do {
                // Three rounds; << and >> bind tighter than ^, so the else path subtracts seed ^
                // base ^ (mixer >> repeat).
                if ((state + state) * 855 >= base) {
                    base <<= value & 0x1f;
                } else {
                    base -= seed ^ base ^ mixer >> (repeat & 0x1f);
                }
            } while (--repeat > 0);
            // value is a sign-extended byte, so (byte) 0xff is -1 and its bit count is 32, not 8.
            int tempA = mixer - (Integer.bitCount(value) ^ mixer);
            int round = 4;
            // With the post-decrement, the body sees round as 3, 2, 1 and 0.
            while (round-- > 0) {
                if (Integer.rotateRight(tempA, round & 0x1f) == round) {
                    base = (base + tempA) * 629 ^ (tempA ^ state);
                } else {
                    base -= state + base - ((base | tempA) ^ base & 0x3c4);
                }
            }
            // Parsed as tempA ^ (base << (state & 0x1f)).
            int tempB = tempA ^ base << (state & 0x1f);
            mixer = (tempB & 0x1e3 ^ (tempB | value)) + (base + value) * 95;
            // A zero byte leaves base unchanged; for a negative byte such as -128 the lowest set
            // bit is 0x80.
            base ^= Integer.lowestOneBit(value);
            // The byte cast keeps the low 8 bits of rotateLeft(base, 26) - mixer, XORed with
            // state.
            out[i] = (byte) (Integer.rotateLeft(base, 26) - mixer ^ state);
            i++;
        }

        return out;
    }

    /** Count trimmed string keys in a linked hash map. */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int base = 24086722;
        int mixer = Integer.bitCount(seed) ^ 0x16f88c2;
        int limit = 0;
        if (strings != null) {
            limit = Math.min(strings.length, 32);
        }
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < limit) {
            String current = strings[i];
            int hash = 0;
            if (current != null) {
                hash = current.hashCode();
            }
            // state is rebuilt from seed ^ base for each string, so base and mixer are what carry
            // state from one string to the next.
            int state = seed ^ base;
            int zero = state - state;
            // zero is 0, so key is mixer shifted arithmetically by its own low five bits.
            int key = mixer >> (mixer & 0x1f) ^ zero;
            // The low two bits of state ^ hash pick the lane, so the string's hash code chooses
            // the path.
            int lane = (state ^ hash) & 3;
            if (lane == 0) {
                key -= (base + key) * 899;
            } else if (lane == 1) {
                base = state ^ state;
            } else if (lane == 2) {
                base -= key + state;
            } else if (lane == 3) {
                base = base ^ key ^ (key + key) * 671;
            } else {
                state += (key + hash) * 619 - zero;
            }
            for (int round = 0; round < 4; round++) {
                // Four rounds fold the hash into key; key ^ key on the next line is zero, so base
                // is not changed by this loop.
                key = (key + hash) * 989;
                base ^= key ^ key;
            }
            int rotCount = state + (base + key + Integer.rotateLeft(base, key & 0x1f));
            // The shift distance mixes seed, base and rotCount; mixer then drops by (rotCount +
            // base) * 287.
            mixer = (base >>> ((Integer.reverse(seed) ^ base ^ (Integer.reverseBytes(rotCount) ^ rotCount)) & 0x1f))
                    - (rotCount + base) * 287;
            String rolledKey = strings[i];
            String cleaned = "";
            if (rolledKey != null) {
                cleaned = rolledKey.trim();
            }
            // Keys are built as in countStrings, with trimmed text plus a hex suffix of 0 to 1f,
            // so the same suffix overlaps apply.
            String hexKey = cleaned + Integer.toHexString((Integer.rotateLeft(base, 11) - mixer ^ rotCount) & 0x1f);
            Integer prior = counts.get(hexKey);
            int delta = 1;
            if (prior != null) {
                delta = delta + prior.intValue();
            }
            counts.put(hexKey, Integer.valueOf(delta));
            i++;
        }

        return counts;
    }

    /** Mix an int by delegating to another mixer. */
    public int mixWithHelper(int value) {
        // A new helper is made on each call, and everything below is driven by its result for
        // value.
        HashMixer7 helper = new HashMixer7();
        int shift = helper.mixSingleInt(value);
        int state = seed ^ shift;
        int state2 = 24086614;
        int base = Integer.reverseBytes(state) ^ 0x16f8856;
        int branchMerged;
        if (((base | shift) ^ base & 0xfb) != shift) {
            // The shift distance is (state + (base >>> shift)) & 0x1f; the right-hand term is the
            // constant OR base, with bit 0x10 flipped.
            branchMerged = base >> (state + (base >>> (shift & 0x1f)) & 0x1f) ^ ((0x16f8856 | base) ^ 0x10);
        } else {
            int bits = Integer.bitCount(24086614) ^ state;
            branchMerged = Integer.rotateLeft(state, 22) + bits;
        }

        // Equal to branchMerged * 1387 in 32-bit arithmetic.
        int scaled = branchMerged + (branchMerged + branchMerged) * 693;
        int mixed = scaled + (base << (scaled & 0x1f) ^ ((seed | scaled) ^ scaled & 0x5b));
        int tail = (shift + mixed) * 531;
        // tail - tail is zero, so plus equals tail.
        int plus = tail ^ tail - tail;
        int rounds = 4;
        // Four rounds with rounds going from 4 down to 1; each one either takes seed * plus from
        // state2 or adds highestOneBit(rounds) ^ plus.
        do {
            if ((mixed ^ rounds) >= 14) {
                state2 -= seed * plus;
            } else {
                state2 += Integer.highestOneBit(rounds) ^ plus ^ (state2 ^ state2);
            }
        } while (--rounds > 0);
        // Parsed as mixed ^ (rotateLeft(state2, 27) - plus).
        return mixed ^ Integer.rotateLeft(state2, 27) - plus;
    }

    /** Return the last index whose derived hash equals the key, or -1. */
    public int findMatchIndex(int[] values, int key) {
        // key seeds the state, so each key gives its own sequence of derived hashes.
        int state = seed ^ key;
        int base = 24087240;
        int mixer = Integer.reverse(state) ^ 0x16f8ac8;
        int limit = 0;
        if (values != null) {
            limit = Math.min(values.length, 32);
        }
        int found = -1;
        int i = 0;
        while (i < limit) {
            int value = values[i];
            // state is squared, XORed back in and offset by (seed + mixer) * 625 for each element,
            // before the element itself is looked at.
            state = (state ^ state * state) + (seed + mixer) * 625;
            // doubled is 2 * base - state.
            int doubled = base + (base - state);
            int desired = doubled - Integer.rotateLeft(state, doubled & 0x1f);
            // The element takes part in the branch only through this equality with the rotated
            // state.
            if (Integer.rotateLeft(state, seed & 0x1f) != value) {
                mixer += (state | value) ^ state & 0x1a0;
                desired ^= Integer.rotateLeft(mixer, state & 0x1f);
            } else {
                mixer -= (Integer.bitCount(mixer) ^ state) - (desired + mixer);
            }
            // Two rounds fold desired into mixer, using the round index as a small offset.
            for (int iter = 0; iter < 2; iter++) {
                int current = seed;
                int next = mixer - (desired >> (current & 0x1f));
                mixer = next - (((current | state) ^ state & 0x8b) + (next + iter) * 115);
            }
            base = (desired & 0xc8 ^ (value | desired)) + ((state | desired) ^ state & 0x168);
            // As in indexOfMatch, later hits overwrite earlier ones, so the last match among the
            // first 32 wins.
            if ((Integer.rotateLeft(base, 13) ^ state ^ mixer) == key) {
                found = i;
            }
            i++;
        }

        return found;
    }

    /** Split a reversed string into chunks at hash-chosen points. */
    public String[] splitOnParity(String text) {
        int state = seed;
        int base = 24086877;
        int mixer = Integer.bitCount(state) ^ 0x16f895d;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        List<String> items = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < limit) {
            // Characters are taken from the end of the capped text, so joining the chunks gives
            // its reverse: "abc" gives chunks that join to "cba".
            char item = input.charAt(limit - 1 - i);
            // Three rounds; mixer - mixer is zero, so each round sets mixer to mixer ^ (mixer +
            // base) and adds base >>> (seed & 0x1f) to state.
            for (int round = 0; round < 3; round++) {
                mixer ^= mixer + base + (mixer - mixer);
                state += base >>> (seed & 0x1f);
            }
            int current = seed;
            int theta = mixer + (mixer ^ current ^ (state ^ item));
            state ^= base + theta - (Integer.lowestOneBit(current) ^ theta);
            // The test fails only in special cases, for example a zero character or base equal to
            // 1.
            if (base * item != item) {
                int limiter = base - (Integer.rotateLeft(state, theta & 0x1f) ^ (base + item) * 629);
                base = (theta + seed) * 531 ^ limiter;
            } else {
                base += ((state | base) ^ state & 0x393) - (base + item) * 547;
            }
            // base - state + (state - base) is zero, so mixer is just the negated bit-mask term.
            mixer = base - state + (state - base)
                    - ((base | item) ^ base & 0x386 ^ ((seed | base) ^ base & 0x177));
            builder = builder.append(item);
            // A chunk closes when bit 0 of the mix is 0, as in splitChunks, but over the reversed
            // characters.
            if (((Integer.rotateLeft(base, 23) ^ state ^ mixer) & 1) == 0) {
                items.add(builder.toString());
                builder = new StringBuilder();
            }
            i++;
        }

        if (builder.length() > 0) {
            items.add(builder.toString());
        }
        return items.toArray(new String[items.size()]);
    }

    /** Fold a 2D int array into one long. */
    public long hash2D(int[][] grid) {
        int state = seed;
        int base = 24086921;
        int mixer = Integer.bitCount(state) ^ 0x16f8989;
        int height = 0;
        if (grid != null) {
            // At most 16 rows and 16 columns per row are read; rows may differ in length.
            height = Math.min(grid.length, 16);
        }
        int row = 0;
        while (row < height) {
            int[] current = grid[row];
            // Null rows are skipped and do not change state.
            if (current != null) {
                int width = Math.min(current.length, 16);
                int col = 0;
                while (col < width) {
                    int value = grid[row][col];
                    // Lanes 2 and 3 both take the else path, which changes mixer.
                    int lane = (state ^ base) & 3;
                    if (lane == 0) {
                        base -= state >>> (value & 0x1f);
                    } else if (lane == 1) {
                        // Parsed as (state & 0x360) ^ state ^ (state - seed).
                        state = state & 0x360 ^ (state | state) ^ state - seed;
                    } else {
                        mixer -= base * state ^ base * mixer;
                    }
                    int tempA = state + value - Integer.rotateLeft(mixer, base & 0x1f);
                    // Both rounds compute the same value, so base ends as mixer >>> (mixer &
                    // 0x1f).
                    for (int round = 0; round < 2; round++) {
                        base = mixer >>> (mixer & 0x1f);
                    }
                    state = tempA ^ (mixer >> (mixer & 0x1f)) - ((tempA | mixer) ^ tempA & 0xed);
                    int tempB = mixer ^ (seed ^ state);
                    int spin = tempB + (state - base + (tempB ^ value));
                    // mixer becomes spin minus spin shifted left by the cell value's low five
                    // bits.
                    mixer = spin - (spin << (value & 0x1f));
                    col++;
                }
            }
            row++;
        }

        // The high word is rotateLeft(base, 26) ^ state ^ mixer and the low word is base, masked
        // against sign extension.
        return (long) (Integer.rotateLeft(base, 26) ^ state ^ mixer) << 32 ^ base & 0xffffffffL;
    }

    /** Mix an int with rotations. */
    public int rotateMix(int value) {
        int state = value ^ seed;
        int mixer = Integer.reverseBytes(state) ^ 0x16f8b06;
        // The constant appears twice in the XOR chain and cancels, so flip is bitCount(seed) ^
        // (state | mixer) ^ (state & 0x185).
        int flip = 0x16f8b06 ^ (Integer.bitCount(seed) ^ 0x16f8b06 ^ ((state | mixer) ^ state & 0x185));
        // Parsed as flip ^ (mixer * flip + (flip + state) * 925).
        int acc = flip ^ mixer * flip + (flip + state) * 925;
        // Exactly one of acc and state is changed, depending on how mixer - state compares with
        // state.
        if (mixer - state < state) {
            acc += mixer + seed;
        } else {
            state = Integer.reverse(state) ^ mixer;
        }

        Integer.reverse(state);
        // Three rounds, each XORing state with (acc | state) ^ (acc & 0x315).
        for (int round = 0; round < 3; round++) {
            state ^= (acc | state) ^ acc & 0x315;
        }
        int halo = Integer.reverse(state) ^ acc;
        int current = seed;
        // Parsed as state ^ (rotateLeft(rotateRight(state, s), 16) - (the halo and acc terms +
        // state)).
        return state ^ Integer.rotateLeft(Integer.rotateRight(state, current & 0x1f), 16)
                - ((halo + (acc + current) ^ acc) + state);
    }

    /** Mix an int through a few rounds of shifts. */
    public int spinMix(int value) {
        int anchor = 24087166;
        // bitCount gives 0 to 32, so only the low six bits of the constant can differ between
        // inputs.
        int spin = Integer.bitCount(seed ^ value) ^ 0x16f8a7e;
        int phase = spin - 24087166 - Integer.rotateRight(24087166, seed & 0x1f);
        // Parsed as (24087166 - value - phase * 24087166) ^ phase.
        int field = 24087166 - value - phase * 24087166 ^ phase;
        // The two field terms cancel, so tap is highestOneBit(seed) and does not depend on value.
        int tap = field ^ (Integer.highestOneBit(seed) ^ field);
        // Parsed as tap + ((spin + tap) ^ ((seed | 0x16f8a7e) ^ 6)).
        int shake = tap + (spin + tap ^ ((seed | 0x16f8a7e) ^ 6));
        // Two rounds; anchor gains copies of itself shifted by shake's low five bits.
        for (int round = 0; round < 2; round++) {
            spin -= shake - spin;
            anchor ^= anchor << (shake & 0x1f);
        }
        // Parsed as shake ^ rotateLeft(anchor, 15) ^ (spin - (anchor + spin) * 799).
        return shake ^ Integer.rotateLeft(anchor, 15) ^ spin - (anchor + spin) * 799;
    }

    /** Encode bytes by stepping a rolling state. */
    public byte[] encodeBytes(byte[] data, int salt) {
        // Here salt is the parameter, not the field of the same name.
        int state = salt ^ seed;
        int base = 24086593;
        int base2 = Integer.reverseBytes(state) ^ 0x16f8841;
        int limit = 0;
        if (data != null) {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        int i = 0;
        while (i < limit) {
            byte value = data[i];
            // Parsed as base2 ^ (base2 - base).
            int flip = base2 ^ base2 - base;
            // The rotation distance (flip + value) & 0x1f includes the signed byte, so bytes above
            // 0x7f count as negatives before masking.
            base = Integer.rotateRight(state, flip + value & 0x1f) ^ (Integer.highestOneBit(state) ^ flip);
            int current = seed;
            int lane = (flip ^ current) & 3;
            if (lane == 0) {
                base -= ((state | flip) ^ state & 0x2d0) - Integer.rotateRight(flip, current & 0x1f);
            } else if (lane == 1) {
                base += Integer.reverseBytes(current) ^ flip ^ (seed ^ base);
            } else if (lane == 2) {
                state = state - base ^ ((value | state) ^ state & 0x39c);
            } else if (lane == 3) {
                base += state + flip;
            } else {
                flip = state ^ state;
            }
            Integer.rotateLeft(base, base & 0x1f);
            // Each round sets flip to flip - 2 * flip, which is -flip, so after two rounds flip is
            // back to its value from before the loop.
            for (int round = 0; round < 2; round++) {
                flip -= flip + flip;
            }
            base2 = flip ^ ((seed | base) ^ base & 0xc);
            // The byte cast keeps the low 8 bits of (rotateLeft(base, 15) + base2) ^ state.
            out[i] = (byte) (Integer.rotateLeft(base, 15) + base2 ^ state);
            i++;
        }

        return out;
    }

    /** Fold one int into a second one through mixed branches. */
    public int combineInts(int left, int right) {
        int state = right ^ left ^ seed;
        int base = 24086934;
        int flip = Integer.reverseBytes(state) ^ 0x16f8996;
        if (Integer.rotateRight(24086934, flip & 0x1f) <= flip) {
            int current = seed;
            // The two bracketed terms are equal, so this XORs state with zero.
            state ^= 24086934 - current - (24086934 - current);
        } else {
            base = state - state;
        }

        int plane = state + (left + base);
        // The body runs once, but rounds is already 0 inside it, so the next line computes plane ^
        // plane and leaves plane at zero.
        int rounds = 1;
        while (rounds-- > 0) {
            // This step still uses plane's low five bits from before it is cleared.
            base = (base ^ flip) + Integer.rotateLeft(base, plane & 0x1f);
            plane ^= plane - rounds;
        }
        // The two bare flip terms cancel, leaving (flip & 0x2be) XORed with base * plane minus the
        // seed/base term, and base * plane is 0 here.
        int seedMask = (flip | flip) ^ flip & 0x2be ^ flip ^ base * plane - ((seed | base) ^ base & 0xa2);
        // Parsed as plane ^ (rotateLeft(base, 30) - seedMask).
        return plane ^ Integer.rotateLeft(base, 30) - seedMask;
    }

    /** Mix an int with a one-time branch. */
    public int swizzle(int value) {
        int state = seed ^ value;
        int flip = Integer.reverse(state) ^ 0x16f8a5c;
        int current = seed;
        // An unsigned shift by seed's low five bits is compared with flip; on a mismatch flip just
        // absorbs state.
        if (state >>> (current & 0x1f) == flip) {
            state += 24087132 * flip + (current + flip) * 713;
        } else {
            flip ^= state;
        }
        // The term is ((constant ^ (flip * state - rotateLeft(flip, state & 0x1f))) - (flip +
        // state)) * flip.
        int field = ((0x16f8a5c ^ flip * state - Integer.rotateLeft(flip, state & 0x1f)) - (flip + state)) * flip;
        int pick = state - (((state | flip) ^ state & 0x267) + (value ^ field));
        // Parsed as ((flip ^ pick) + pick * flip) ^ pick ^ (rotateLeft(field, 2) + flip).
        return (flip ^ pick) + pick * flip ^ pick ^ Integer.rotateLeft(field, 2) + flip;
    }

    /** Tweak one int using a lookup table. */
    public int tweakInt(int value) {
        // Shifting left by 22 keeps only the low 10 bits of the mix, moved to the top, and leaves
        // the low 22 bits zero.
        int base = (Integer.reverseBytes(seed ^ value) ^ 0x16f8bb6) << 22;
        int pick = value & 0x1f;
        int field = base ^ Integer.rotateRight(base, pick);
        // A new three-entry table is built on each call from seed and fixed constants.
        int[] lookup = new int[]{Integer.rotateLeft(24087478, seed & 0x1f), -24087478, (seed | 0x16f8bb6) ^ 0x94};
        int sink = 0;
        int index = 0;
        while (index < lookup.length) {
            // Parsed as sink -= (lookup[index] + sink) ^ ((field + sink) * 463), so each entry
            // changes sink based on its current value.
            sink -= lookup[index] + sink ^ (field + sink) * 463;
            index = index + 1;
        }

        int swapped = Integer.reverseBytes(field) ^ field;
        int current = seed;
        int measure = 24087478 - (swapped + ((sink | current) ^ sink & 0x3ce)) ^ (sink + sink) * 109;
        int shift = field & 0x1f;
        // route is bits shift and shift + 1 of field, via an arithmetic shift, so it is 0 to 3.
        int route = field >> shift & 3;
        if (route == 0) {
            measure = (measure ^ Integer.lowestOneBit(value)) - (Integer.bitCount(value) ^ field);
        } else if (route == 1) {
            measure = measure - current ^ field * field;
        } else if (route == 2) {
            sink ^= (Integer.bitCount(value) ^ field) + measure * field;
        } else if (route == 3) {
            sink -= value + measure + (sink >> shift);
        } else {
            sink -= measure >> pick;
        }

        // Parsed as rotateLeft(measure, 20) ^ field ^ sink.
        return Integer.rotateLeft(measure, 20) ^ field ^ sink;
    }

    /** Split a string and build token lists. */
    public List<String> splitList(String text) {
        int state = seed;
        int base = 24086574;
        int mixer = Integer.bitCount(state) ^ 0x16f882e;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        // This returns the list itself rather than an array, unlike the other splitters.
        List<String> items = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char item = input.charAt(i);
            int step = 4;
            // Four rounds with step going 4 down to 1; state changes only when the masked mix
            // equals the step number.
            do {
                if (((mixer | base) ^ mixer & 0x3c6) == step) {
                    state += (state | base) ^ state & 0x31f;
                } else {
                    base ^= mixer - state;
                }
            } while (--step > 0);
            base = (base ^ ((mixer + item) * 143 ^ Integer.rotateRight(state, mixer & 0x1f))) - (mixer - state);
            int tempA = state ^ (base + mixer) * 487 - (mixer & 0x34f ^ (mixer | state));
            // mixer is rotated by the character's low five bits, so characters 32 apart rotate by
            // the same amount.
            mixer = Integer.rotateLeft(tempA, item & 0x1f);
            state = tempA - Integer.rotateLeft(base, seed & 0x1f);
            builder = builder.append(item);
            // The split test looks at bit 2 (mask 4) instead of bit 0, so it breaks at different
            // points from the parity splitters.
            if (((Integer.rotateLeft(base, 26) ^ state ^ mixer) & 4) == 0) {
                items.add(builder.toString());
                builder = new StringBuilder();
            }
            i++;
        }

        if (builder.length() > 0) {
            items.add(builder.toString());
        }
        return items;
    }

    /** Tally a reversed string into 11 buckets. */
    public int[] tallyMod11Reverse(String text) {
        int state = seed;
        int bitMask = 24086861;
        int key = Integer.bitCount(state) ^ 0x16f894d;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[11];
        int i = 0;
        while (i < limit) {
            // Characters are read from the end of the capped text toward its start.
            char item = input.charAt(limit - 1 - i);
            int tempA = key - ((bitMask + bitMask) * 655 - (Integer.reverseBytes(bitMask) ^ bitMask))
                    + (((state | item) ^ state & 0x375) - (state + item));
            int tempB = tempA + (bitMask - state + (tempA + item) * 717);
            int round = 2;
            // current is declared outside the do-while so the line that updates bitMask after the
            // loop can use it; the body runs at least once, so it always has a value.
            int current;
            // Two rounds; each one rebuilds tempB from itself, seed, state and byte-swapped state.
            do {
                int stepped = tempB - ((tempB >>> (tempB & 0x1f)) - (seed ^ state));
                int swapped = Integer.reverseBytes(state) ^ state;
                current = seed;
                tempB = stepped ^ current ^ swapped;
            } while (--round > 0);
            int shift = state & 0x1f;
            // When state's low five bits are 2 or more the shift clears the low two bits and lane
            // is 0; a shift of 1 gives 0 or 2, and only a shift of 0 can give lane 1 or 3.
            int lane = state << shift & 3;
            if (lane == 0) {
                state ^= (state | state) ^ state & 0x236;
            } else if (lane == 1) {
                tempB -= state - tempB - (state + state) * 845;
            } else if (lane == 2) {
                state -= item ^ bitMask;
            } else {
                tempB += state >>> shift;
            }
            // The tempB terms cancel, so key equals state.
            key = tempB ^ (state ^ tempB);
            bitMask ^= ((key | current) ^ key & 0xb9) + (current + state);
            int bucket = ((Integer.rotateLeft(bitMask, 13) - key ^ state) & 0x7fffffff) % 11;
            // Weight of 1 to 4 per character, taken from key's low two bits.
            counts[bucket] += (key & 3) + 1;
            i++;
        }

        return counts;
    }

    /** Hash a string into one of 7 buckets. */
    public int[] tallyMod7(String text) {
        int state = seed;
        int base2 = 24086664;
        int base = Integer.reverse(state) ^ 0x16f8888;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[7];
        int i = 0;
        while (i < limit) {
            char item = input.charAt(i);
            // After the first character base2 is 0, so from then on this branch is taken only when
            // base ^ item is negative.
            if ((base ^ item) < base2) {
                state = base >> (((base | base2) ^ base & 0x171) & 0x1f);
            } else {
                state += base2 * state;
            }
            // state - state is zero, so base2 is reset on every step and the rotated term in the
            // bucket is 0.
            base2 = state - state;
            // The two middle terms cancel, so base grows by (item + state) * 949.
            base = base + (base - base) + (item + state) * 949;
            // Sign bit masked off, so the bucket is 0 to 6.
            int bucket = ((Integer.rotateLeft(base2, 27) + base ^ state) & 0x7fffffff) % 7;
            counts[bucket] += (base & 3) + 1;
            i++;
        }

        return counts;
    }

    /** Build a running XOR of derived longs over the values. */
    public long[] prefixLongs(int[] values) {
        int state = seed;
        int base = 24087162;
        int mixer = Integer.bitCount(state) ^ 0x16f8a7a;
        int limit = 0;
        if (values != null) {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        // mix is the running XOR, so out[i] is the XOR of every packed value up to i, and out[1] ^
        // out[0] gives back the second packed value.
        long mix = 0L;
        int i = 0;
        while (i < limit) {
            int value = values[i];
            int blend = (Integer.reverseBytes(mixer) ^ state) + state * base;
            base = ((blend | value) ^ blend & 0x66) + (blend + blend);
            // Four rounds take from base the bit count of seed XORed with blend, and from mixer
            // the blend rotated by seed's low five bits.
            for (int round = 0; round < 4; round++) {
                base -= Integer.bitCount(seed) ^ blend;
                mixer -= Integer.rotateLeft(blend, seed & 0x1f);
            }
            int delta;
            // The else path runs only when base + value is exactly 19.
            if (base + value != 19) {
                int current = seed;
                delta = blend & 0x3d8 ^ (blend | current);
                // This makes base equal to (current ^ base) - base.
                base -= base + base - (current ^ base);
            } else {
                delta = blend - (mixer + blend ^ mixer - blend);
            }
            // The arithmetic right shift by seed's low five bits can leave only a sign-filled top
            // part of the mix.
            state = (delta ^ value + mixer + (delta + delta)) >> (seed & 0x1f);
            // Packing is as elsewhere: the rotated base plus mixer, XORed with state, goes in the
            // high word, and base masked to 32 bits in the low word.
            mix ^= (long) (Integer.rotateLeft(base, 30) + mixer ^ state) << 32 ^ base & 0xffffffffL;
            out[i] = mix;
            i++;
        }

        return out;
    }

    /** Group integers by hash bucket. */
    public Map<Integer, List<Integer>> groupByHash12(int[] values) {
        int state = seed;
        int base = 24086759;
        int mixer = Integer.reverse(state) ^ 0x16f88e7;
        int limit = 0;
        if (values != null) {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < limit) {
            int value = values[i];
            mixer ^= base >>> (state & 0x1f);
            // jump is base minus (seed + state) * 405 and state * base.
            int jump = base - ((seed + state) * 405 + state * base);
            int delta = state ^ (Integer.rotateRight(jump, mixer & 0x1f) ^ ((seed | state) ^ state & 0x163));
            state = delta - (mixer * mixer - (Integer.reverseBytes(mixer) ^ delta));
            // base keeps only the lowest set bit of jump, XORed with mixer; a zero jump leaves
            // just mixer.
            base = Integer.lowestOneBit(jump) ^ mixer;
            Integer.reverseBytes(base);
            // Two rounds, each XORing mixer with its left shift by seed's low five bits minus its
            // right rotation by the same amount.
            for (int round = 0; round < 2; round++) {
                int current = seed;
                mixer ^= (mixer << (current & 0x1f)) - Integer.rotateRight(mixer, current & 0x1f);
            }
            // Sign bit masked off, so the bucket is 0 to 11.
            int bucket = ((Integer.rotateLeft(base, 18) - mixer ^ state) & 0x7fffffff) % 12;
            List<Integer> bucketList = groups.get(Integer.valueOf(bucket));
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(Integer.valueOf(bucket), bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mixer));
            i++;
        }

        return groups;
    }

    /** Fold a string with a runtime seed. */
    public int foldWithSeed(String text, int key) {
        int reference = key ^ seed;
        int seedMask = Integer.bitCount(reference) ^ 0x16f8965;
        String input = "";
        if (text != null) {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        int i = 0;
        while (i < limit) {
            char item = input.charAt(i);
            // At the start seedMask ^ 0x16f8965 equals bitCount(reference), 0 to 32, because the
            // constant cancels; later it is compared with whatever seedMask has become.
            if ((seedMask ^ 0x16f8965) <= reference) {
                int scaled = reference + 24086885 * seedMask;
                reference = scaled + (Integer.highestOneBit(seedMask) ^ scaled ^ 0x16f8865);
            } else {
                seedMask = (Integer.reverseBytes(reference) ^ reference) - (seedMask + 24086885) * 933;
            }
            // Parsed as (reference << 5) ^ seedMask, taken before reference is replaced below.
            int shifted = reference << 5 ^ seedMask;
            int rotated = Integer.rotateLeft(24086885, item & 0x1f);
            int proportion = 24086885 - rotated;
            // reference is replaced by a value that depends only on the character's low five bits,
            // so characters 32 apart, such as 'A' and 'a', give the same reference here.
            reference = rotated ^ proportion + proportion;
            // seedMask carries the earlier history forward, since shifted was computed from the
            // previous reference.
            seedMask = shifted + (Integer.rotateLeft(shifted, reference & 0x1f) - (shifted - reference));
            i++;
        }

        // Parsed as (rotateLeft(24086885, 14) + seedMask) ^ reference; empty text returns this mix
        // of the starting values.
        return Integer.rotateLeft(24086885, 14) + seedMask ^ reference;
    }
}
