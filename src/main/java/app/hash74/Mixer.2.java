package app.hash74;

import app.hash46.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, string and array mixing routines driven by a mutable seed. */
public final class Mixer {
    /**
     * Every method reads this seed and none of them writes it. Each output therefore depends on
     * the arguments plus the value held here at call time, and changing it changes every result.
     * Several methods read it more than once per call, so it must not change while a call runs if
     * results are to be repeatable. All int arithmetic below wraps silently on overflow, and the
     * outputs depend on those wrapped values.
     */
    public int state = 804582;
    public final long key = 498350172L;

    /**
     * Returns min(64, max(0, length)) values: zero or a negative length gives an empty list, and
     * 100 gives 64. length also seeds the mix, so each length starts from a different point.
     */
    public List<Long> mixLongSequence(int length) {
        int value = state ^ length;
        int reversed = Integer.reverse(value);
        int acc = 498351120;
        int rotated = reversed ^ 0x1db43c10;
        List<Long> values = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            // The shift count comes from rotated itself, and only two bits are kept, so selector
            // is always 0..3. Values 2 and 3 both take the unsigned-shift branch.
            int selector = (rotated >> (rotated & 0x1f)) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    rotated >>>= value & 0x1f;
                } else {
                    acc += (rotated + rotated) * 89;
                }
            } else {
                rotated = value * value ^ rotated;
            }
            acc -= acc * acc + rotated * acc;
            value = rotated + acc;
            // The low word is masked with 0xffffffffL before the XOR. Widening a negative int
            // sign-extends, so acc = -1 would become 0xFFFFFFFFFFFFFFFF and flip the whole upper
            // word. With the mask, the high 32 bits come only from the mixed term and the low 32
            // bits are exactly acc.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ value ^ rotated) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Spreads up to the first 64 characters over 15 buckets, visiting them from last to first.
     * Null reads as empty and returns all zeros. Each character adds 1 to 4 to one bucket, so the
     * bucket total lies between limit and 4 * limit; ten characters give a total from 10 to 40.
     */
    public int[] countHashBuckets15(String input) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350787;
        int salt = bitCount ^ 0x1db43ac3;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < limit; idx++) {
            char c = source.charAt(limit - 1 - idx);
            pivot -= (Integer.highestOneBit(running) ^ running) + ((pivot | pivot) ^ pivot & 0x221);
            Integer.rotateRight(pivot, pivot & 0x1f);
            for (int edge = 0; edge < 2; edge++) {
                pivot = salt >> (salt & 0x1f);
            }
            int tmp = running + (((state | salt) ^ salt & 0x148) - (Integer.highestOneBit(salt) ^ running));
            salt += Integer.rotateRight(tmp, c & 0x1f) ^ (state + tmp) * 497;
            int shift = salt >> (pivot & 0x1f);
            running = tmp ^ (shift ^ shift);
            // Clearing the sign bit keeps the index non-negative. In Java, -7 % 15 is -7 and would
            // throw. (-7 & 0x7fffffff) is 2147483641, and 2147483641 % 15 is 1.
            buckets[((Integer.rotateLeft(pivot, 2) ^ running ^ salt) & 0x7fffffff) % 15] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into runs, ending a run after any character where bit 2 of the
     * hash is clear. Every character lands in exactly one run, so joining the list gives back the
     * first 64 characters. No run is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350445;
        int mixed = bitCount ^ 0x1db4396d;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = source.charAt(idx);
            int tmp = (mixed + pivot) * 79;
            pivot -= Integer.highestOneBit(tmp) ^ running ^ ((running | running) ^ running & 0x3b0);
            int countdown = 3;
            do {
                tmp ^= running >>> (running & 0x1f) != countdown ? pivot ^ running : (running | tmp) ^ running & 0x362;
            } while (--countdown > 0);
            for (int counter = 1; counter > 0; counter--) {
                tmp = state * pivot;
            }
            mixed = tmp & 0x195 ^ (tmp | c) ^ pivot << (pivot & 0x1f);
            current = current.append(c);
            if (((Integer.rotateLeft(pivot, 17) ^ running ^ mixed) & 4) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last run, which ends at the cap or the end of input rather than on a hash
        // boundary.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * right enters only through tmp, while left is also used on its own in the OR and as the
     * rotation distance.
     */
    public int mixPair(int left, int right) {
        int tmp = right ^ left ^ state;
        int lane = 0x1db43b21 ^ Integer.reverseBytes(tmp);
        int shift = (tmp | left) ^ tmp & 0x333;
        int mixed = Integer.bitCount(lane + tmp - Integer.rotateLeft(tmp, left & 0x1f)) ^ shift;
        for (int countdown = 2; countdown > 0; countdown--) {
            int next = countdown - 1;
            if ((Integer.lowestOneBit(next) ^ mixed) > next) {
                shift += ((mixed | left) ^ mixed & 0x320) - (shift + mixed);
            } else {
                mixed -= mixed + next;
            }
        }
        return Integer.rotateLeft(shift, 22) - mixed ^ tmp;
    }

    /**
     * Groups up to 32 values under keys 0..5, reading the array from its end. A key appears in the
     * map when its first member is placed, and keys with no members are absent. Null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350675;
        int bucket = bitCount ^ 0x1db43a53;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[limit - 1 - idx];
            int mix = bucket + (running ^ v);
            Integer.highestOneBit(running);
            for (int iteration = 0; iteration < 4; iteration++) {
                running += Integer.rotateRight(mix, running & 0x1f);
            }
            bucket = mix ^ pivot - running;
            pivot = Integer.lowestOneBit(bucket) ^ running;
            // Masking the sign bit before % 6 keeps the key in 0..5.
            int key = ((Integer.rotateLeft(pivot, 10) + bucket ^ running) & 0x7fffffff) % 6;
            List<Integer> bucketList = groups.get(key);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(key, bucketList);
            }
            // Stores the value XORed with the current bucket state, not the value itself. Equal
            // inputs at different positions can therefore be stored as different numbers.
            bucketList.add(Integer.valueOf(v ^ bucket));
        }
        return groups;
    }

    /**
     * Only the first 64 characters count, processed from the last of them back to the first. For
     * the same seed and state, strings that agree on their first 64 characters hash alike. Null
     * hashes as the empty string, leaving a value from seed and state alone.
     */
    public int hashStringMixed(String input, int seed) {
        int advanced = seed ^ state;
        int swapped = Integer.reverseBytes(advanced);
        int acc = 498350750;
        int mixed = swapped ^ 0x1db43a9e;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            advanced ^= acc + mixed;
            mixed = (Integer.bitCount(c) ^ advanced ^ state + acc) + mixed;
            int rounds = 3;
            do {
                acc += acc - acc - (advanced ^ advanced);
                advanced = Integer.highestOneBit(advanced) ^ mixed;
            } while (--rounds > 0);
            int shifted = advanced >>> (mixed & 0x1f);
            switch (shifted & 3) {
                case 0:
                    mixed -= mixed + mixed;
                    break;
                case 1:
                    advanced ^= shifted ^ Integer.rotateRight(advanced, advanced & 0x1f);
                    break;
                case 2:
                    advanced -= acc - state;
                    break;
                case 3:
                    acc += advanced >>> (state & 0x1f);
                    break;
                default:
                    advanced += (Integer.lowestOneBit(c) ^ mixed) + c * mixed;
                    break;
            }
            acc -= (acc | advanced) ^ acc & 0x69;
        }
        return Integer.rotateLeft(acc, 6) - mixed ^ advanced;
    }

    /**
     * Depends only on value and state, with no loop over input, so equal arguments under equal
     * state always give equal results.
     */
    public int mixInt(int value) {
        int[] shifts = new int[4];
        int mix = Integer.reverseBytes(state ^ value) ^ 0x1db43933;
        int filtered = (mix | 0x1db43933) ^ mix & 0x383;
        shifts[0] = filtered - filtered;
        shifts[1] = 498350387 - value;
        shifts[2] = value + mix;
        shifts[3] = 498350387 - mix;
        for (int idx = 0; idx < 4; idx++) {
            mix += (filtered >> (shifts[idx] & 0x1f)) + Integer.rotateRight(filtered, 19);
        }
        int current = state;
        int combined = filtered ^ mix + current + filtered * filtered;
        int folded = combined - (current * mix + (Integer.reverse(mix) ^ combined));
        return Integer.rotateLeft(498350387 - current + ((0x1db43933 | current) ^ 0x31), 21) + mix ^ folded;
    }

    /**
     * The result mixes state with core.mixSingle(seed), computed by a fresh HashMixer2 on every
     * call.
     */
    public int mixWithScrambler(int seed) {
        HashMixer2 core = new HashMixer2();
        int gated = core.mixSingle(seed);
        int hash = state ^ gated;
        int tmp = Integer.reverse(hash) ^ 0x1db438fe;
        int stored = Integer.lowestOneBit(498350334 + ((tmp | tmp) ^ tmp & 0x8d)) ^ tmp ^ (tmp - state ^ hash + gated);
        int mixed = hash & 0x33d ^ (hash | tmp) ^ tmp - tmp;
        int rem = 4;
        do {
            tmp -= mixed - stored ^ mixed * tmp;
            mixed ^= Integer.rotateLeft(tmp, state & 0x1f) ^ stored + tmp;
        } while (--rem > 0);
        int current = state;
        int base = stored ^ (tmp + current) * 477;
        int shift = base & 0x1f;
        // << binds tighter than &, so the shifted value is masked to 0..3 to pick the case.
        int branch = tmp << shift & 3;
        switch (branch) {
            case 0:
                tmp += (tmp + mixed) * 399 - ((current | mixed) ^ mixed & 0x139);
                break;
            case 1:
                mixed ^= current;
                break;
            case 2:
                base = base + current + (mixed << shift);
                break;
            case 3:
                mixed ^= gated;
                break;
            default:
                tmp ^= (tmp + base) * 701 + gated * mixed;
                break;
        }
        return Integer.rotateLeft(base, 30) ^ mixed ^ tmp;
    }

    /**
     * Returns a new array of min(length, 32) bytes and only reads the input. Null gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int mixed = seed ^ state;
        int sample = Integer.bitCount(mixed) ^ 0x1db43a73;
        int span = values == null ? 0 : Math.min(values.length, 32);
        byte[] scrambled = new byte[span];
        for (int idx = 0; idx < span; idx++) {
            byte value = values[idx];
            int mask = (mixed | sample) ^ sample & 0x3d5;
            int tmp = mask - (mask + mask) * 809;
            int mix = sample * sample + ((sample | 0x1db43a73) ^ 0x243);
            int payload = (tmp | tmp) ^ tmp & 0xa8 ^ state + mix ^ mix;
            mixed = tmp ^ (Integer.reverseBytes(tmp) ^ payload);
            if (((value | 0x1db43a73) ^ 0x210) == 498350707) {
                sample = payload + (mixed + 498350707 - (payload ^ payload));
                mixed = Integer.reverseBytes(498350707) ^ 0x1db43a73;
            } else {
                sample = payload ^ Integer.reverseBytes(state);
            }
            // Narrowing to byte keeps only the low 8 bits of the mixed int.
            scrambled[idx] = (byte) (Integer.rotateLeft(498350707, 21) + sample ^ mixed);
        }
        return scrambled;
    }

    /**
     * Reads characters front to back into 9 buckets. Each character adds 1 to 4, and null or empty
     * input leaves every bucket at zero.
     */
    public int[] countHashBuckets9(String input) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350340;
        int salt = bitCount ^ 0x1db43904;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            running += pivot - c + (Integer.reverse(salt) ^ pivot);
            int tmp = pivot << (running & 0x1f);
            int counter = 2;
            do {
                salt ^= (salt + c) * 975;
                tmp -= Integer.bitCount(running) ^ running ^ (tmp ^ counter);
            } while (--counter > 0);
            int[] rolls = {Integer.rotateLeft(salt, salt & 0x1f), tmp + running, state + tmp, salt ^ salt};
            for (int j = 0; j < 4; j++) {
                salt = (salt ^ Integer.highestOneBit(rolls[j])) + (Integer.lowestOneBit(tmp) ^ tmp);
            }
            pivot = tmp - (((c | salt) ^ salt & 0x281) - (state + tmp) * 469);
            // Example: a mixed value of -7 masks to 2147483641, and 2147483641 % 9 is 4.
            buckets[((Integer.rotateLeft(pivot, 27) + salt ^ running) & 0x7fffffff) % 9] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input returns a value derived from state
     * alone.
     */
    public long mixLongArray(long[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350661;
        int salt = bitCount ^ 0x1db43a45;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // XORing the upper half into the lower half, as Long.hashCode does, lets both 32-bit
            // halves of v affect hv before narrowing to int.
            int hv = (int) (v ^ v >>> 32);
            int mix = (Integer.reverse(hv) ^ running) - (pivot + hv) + salt;
            int rot = pivot + (Integer.reverse(state) ^ mix ^ pivot - running);
            int passes = 2;
            do {
                if (rot - running != mix) {
                    running ^= (mix + hv) * 603;
                } else {
                    rot ^= state * mix;
                }
            } while (--passes > 0);
            salt = mix ^ hv ^ mix;
            switch (salt * salt & 3) {
                case 0:
                    running -= rot << (salt & 0x1f);
                    break;
                case 1:
                    salt ^= Integer.highestOneBit(state) ^ salt;
                    break;
                case 2:
                    salt ^= salt >> (running & 0x1f);
                    break;
                default:
                    int current = state;
                    running -= ((salt | current) ^ salt & 0x141) + ((current | salt) ^ salt & 0x3c4);
                    break;
            }
            pivot = rot ^ (running + rot) * 225 + (state + salt);
        }
        // The high word comes from the rotated mix, and the low word is exactly pivot, masked so
        // its sign does not spread upward.
        return (long) (Integer.rotateLeft(pivot, 15) ^ running ^ salt) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 indices whose step produces anchor. Returns -1 when none
     * does, or when values is null or empty.
     */
    public int findMixedIndex(int[] values, int anchor) {
        int mix = state ^ anchor;
        int pivot = Integer.reverse(mix) ^ 0x1db43aba;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int current = state;
            int tmp = pivot - ((mix << (current & 0x1f)) + (pivot + mix) * 477);
            mix = (mix ^ tmp - current) - Integer.rotateLeft(tmp, current & 0x1f);
            for (int passes = 3; passes > 0; passes--) {
                int step = mix + (mix + 498350778 ^ (Integer.lowestOneBit(state) ^ mix));
                mix = step - ((Integer.reverseBytes(tmp) ^ step) - (Integer.reverse(498350778) ^ step));
            }
            pivot = tmp + (tmp + tmp);
            if ((Integer.rotateLeft(498350778, 24) ^ mix ^ pivot) == anchor) {
                // The loop keeps going after a hit, so a later match overwrites an earlier one and
                // the last matching index is returned.
                found = idx;
            }
        }
        return found;
    }

    /**
     * The output has min(length, 32) bytes, and null gives an empty array. Each byte also depends
     * on every earlier one, through acc, mixed and tmp.
     */
    public byte[] scrambleBytes(byte[] values, int anchor) {
        int mixed = anchor ^ state;
        int rotate = Integer.reverseBytes(mixed);
        int acc = 498350929;
        int tmp = rotate ^ 0x1db43b51;
        int extent = values == null ? 0 : Math.min(values.length, 32);
        byte[] scrambled = new byte[extent];
        for (int idx = 0; idx < extent; idx++) {
            byte val = values[idx];
            int step = tmp - (Integer.lowestOneBit(tmp) ^ mixed ^ acc >> (tmp & 0x1f));
            tmp = step ^ ((step | mixed) ^ step & 0x2a9);
            int current = state;
            int branch = ((tmp | current) ^ tmp & 0x2b4) & 3;
            switch (branch) {
                case 0:
                    // val is a signed byte widened to int, so 0xFF contributes -1 here, not 255.
                    tmp ^= acc - current + (val + acc) * 575;
                    break;
                case 1:
                    acc ^= ((tmp | mixed) ^ tmp & 0x30c) - (mixed - tmp);
                    break;
                default:
                    mixed ^= val + mixed ^ (Integer.lowestOneBit(mixed) ^ acc);
                    break;
            }
            mixed += (state + acc) * 993;
            scrambled[idx] = (byte) (Integer.rotateLeft(acc, 15) ^ mixed ^ tmp);
        }
        return scrambled;
    }

    /**
     * Depends only on value and state; the branch depends on how mixed - charge compares with
     * value, as signed ints.
     */
    public int mixScalar(int value) {
        int mixed = state ^ value;
        int rotate = Integer.reverse(mixed) ^ 0x1db43a4c;
        int base = mixed * 498350668;
        int spread = rotate - (base ^ base);
        int charge = 498350668 + ((498350668 >> (spread & 0x1f)) - Integer.rotateLeft(spread, state & 0x1f));
        int doubled = (mixed + mixed) * 709;
        int squash = doubled - value - (doubled ^ charge);
        int remainder;
        if (mixed - charge < value) {
            int current = state;
            charge ^= charge * current;
            remainder = squash - Integer.rotateRight(squash, current & 0x1f);
        } else {
            remainder = charge >> (state & 0x1f);
        }
        int total = mixed - ((mixed >>> (mixed & 0x1f)) + charge * charge);
        return Integer.rotateLeft(charge, 25) + remainder ^ total;
    }

    /**
     * Same length rule as mixLongSequence: at most 64 values, and none for zero or a negative
     * length.
     */
    public List<Long> mixLongSeries(int length) {
        int v = state ^ length;
        int bitCount = Integer.bitCount(v);
        int zig = 498350417;
        int echo = bitCount ^ 0x1db43951;
        List<Long> results = new ArrayList<>();
        int amount = Math.min(64, Math.max(0, length));
        for (int i = 0; i < amount; i++) {
            if (zig != echo) {
                zig = state ^ v;
            } else {
                v ^= ((v | zig) ^ v & 0x22d) - zig;
            }
            int lane = echo - (Integer.rotateLeft(echo, i & 0x1f) - (zig + zig));
            zig -= (Integer.highestOneBit(state) ^ zig) - (Integer.highestOneBit(state) ^ lane);
            int rot = v ^ (state ^ lane);
            for (int countdown = 2; countdown > 0; countdown--) {
                int next = countdown - 1;
                if (Integer.rotateLeft(rot, state & 0x1f) != rot) {
                    lane += (zig ^ i) - (lane ^ i);
                } else {
                    rot -= (rot >>> (rot & 0x1f)) - Integer.rotateLeft(zig, next & 0x1f);
                }
            }
            echo = lane ^ (Integer.lowestOneBit(zig) ^ zig);
            v = rot ^ rot - rot;
            results.add(Long.valueOf((long) (Integer.rotateLeft(zig, 28) ^ v ^ echo) << 32 ^ zig & 0xffffffffL));
        }
        return results;
    }

    /**
     * Same contract as findMixedIndex: only the first 32 entries are checked, the last hit wins,
     * and -1 means no hit or no input.
     */
    public int findMatchIndex(int[] values, int anchor) {
        int mix = state ^ anchor;
        int acc = 0x1db43866 ^ Integer.bitCount(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int entry = values[idx];
            int tmp = acc - (Integer.highestOneBit(mix) ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f));
            int sum = mix + tmp;
            int shift = sum & 0x1f;
            int span = sum ^ Integer.rotateLeft(tmp, shift) + (mix >> shift);
            int folded = span ^ (state ^ span);
            acc = tmp ^ Integer.rotateRight(tmp, folded & 0x1f) - (state + tmp) * 283;
            Integer.lowestOneBit(entry);
            for (int passes = 0; passes < 2; passes++) {
                acc += (acc | folded) ^ acc & 0x1c5;
            }
            if ((Integer.rotateLeft(folded, 18) + acc ^ mix) == anchor) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * A token ends after any character where bit 1 of the hash is clear. Joining the tokens gives
     * back the first 64 characters, and no token is empty.
     */
    public List<String> splitByHash(String input) {
        int running = state;
        int reversed = Integer.reverse(running);
        int pivot = 498350429;
        int rotated = reversed ^ 0x1db4395d;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            running = (running ^ (pivot * running ^ running + c)) * pivot;
            pivot = Integer.rotateLeft(pivot, pivot & 0x1f) + ((pivot | running) ^ running & 0x279);
            for (int lane = 0; lane < 2; lane++) {
                rotated = running ^ pivot;
            }
            int countdown = 3;
            do {
                rotated -= rotated + rotated;
                pivot += pivot >> (countdown & 0x1f);
            } while (--countdown > 0);
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(pivot, 31) + rotated ^ running) & 2) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens;
    }

    /**
     * Reads at most 16 rows of at most 16 cells each, and rows may differ in length. Null or empty
     * rows leave the running values untouched.
     */
    public long mixLongPairs(int[][] pairs) {
        int running = state;
        int reversed = Integer.reverse(running);
        int pivot = 498350564;
        int salt = reversed ^ 0x1db439e4;
        int limit = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] cells = pairs[row];
            if (cells != null) {
                int span = Math.min(cells.length, 16);
                for (int col = 0; col < span; col++) {
                    int mix = pivot + (Integer.rotateRight(pivot, pairs[row][col] & 0x1f) ^ ((running | pivot) ^ running & 0x183));
                    running -= Integer.rotateLeft(mix, mix & 0x1f);
                    int passes = 3;
                    do {
                        if ((Integer.bitCount(mix) ^ mix) != 29) {
                            mix += (mix | running) ^ mix & 0x3da;
                        } else {
                            salt = mix * running ^ running - passes;
                        }
                    } while (--passes > 0);
                    int current = state;
                    pivot = mix ^ ((salt | current) ^ salt & 0x90) ^ salt >> (current & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(pivot, 10) - salt ^ running) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values, then sorts the mixed results. The returned numbers are the mixed
     * values, not the inputs.
     */
    public int[] sortMixedInts(int[] values, boolean ascending) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350410;
        int salt = swapped ^ 0x1db4394a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] mucked = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int mix = running + (salt ^ value ^ (Integer.highestOneBit(pivot) ^ pivot));
            Integer.lowestOneBit(value);
            Integer.bitCount(mix);
            for (int round = 0; round < 4; round++) {
                mix ^= (mix + salt) * 633;
            }
            for (int round = 0; round < 3; round++) {
                if ((Integer.highestOneBit(state) ^ salt) < mix) {
                    pivot += (salt ^ pivot) - (mix ^ mix);
                } else {
                    pivot ^= Integer.rotateLeft(salt, mix & 0x1f);
                }
            }
            pivot ^= salt;
            salt ^= mix * salt;
            int shifted = salt >>> (salt & 0x1f);
            running = shifted + (state + salt ^ (shifted ^ pivot));
            mucked[idx] = Integer.rotateLeft(pivot, 29) ^ running ^ salt;
        }
        // Selection sort; a true flag orders from largest to smallest.
        for (int j = 0; j < limit; j++) {
            int best = j;
            for (int scan = j + 1; scan < limit; scan++) {
                if (ascending ? mucked[scan] > mucked[best] : mucked[scan] < mucked[best]) {
                    best = scan;
                }
            }
            int tmp = mucked[j];
            mucked[j] = mucked[best];
            mucked[best] = tmp;
        }
        return mucked;
    }

    /**
     * Produces one int per input, up to 32. Each output also depends on all earlier elements
     * through running and pivot.
     */
    public int[] mixArray(int[] values) {
        int running = state;
        Integer.bitCount(running);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int pivot = 498350580;
        for (int idx = 0; idx < count; idx++) {
            int base = values[idx];
            int current = state;
            int sum = pivot + current;
            int mixed = sum ^ ((pivot | sum) ^ pivot & 0x249 ^ sum - current);
            int shifted = running >> (base & 0x1f);
            switch (shifted - mixed & 3) {
                case 0:
                    pivot ^= Integer.reverse(pivot) ^ pivot;
                    break;
                case 1:
                    mixed += shifted - base + Integer.rotateLeft(shifted, shifted & 0x1f);
                    break;
                case 2:
                    pivot -= (Integer.highestOneBit(current) ^ pivot) - ((mixed | pivot) ^ mixed & 0x34);
                    break;
                case 3:
                    shifted ^= mixed * pivot + (Integer.bitCount(shifted) ^ pivot);
                    break;
                default:
                    mixed ^= mixed >>> (mixed & 0x1f);
                    break;
            }
            running = shifted * mixed + (pivot << (pivot & 0x1f));
            int folded = running * mixed ^ (Integer.highestOneBit(state) ^ running) ^ mixed;
            out[idx] = running ^ Integer.rotateLeft(pivot, 20) - folded;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seedLength)) packed longs. A negative seedLength gives an empty list.
     */
    public List<Long> generateLongs(int seedLength) {
        int mixed = state ^ seedLength;
        int bitCount = Integer.bitCount(mixed);
        int acc = 498350295;
        int rotated = bitCount ^ 0x1db438d7;
        List<Long> entries = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedLength));
        for (int idx = 0; idx < limit; idx++) {
            switch (mixed + idx & 3) {
                case 0:
                    acc -= acc ^ rotated;
                    break;
                case 1:
                    mixed -= ((acc | mixed) ^ acc & 0x107) + (rotated ^ idx);
                    break;
                default:
                    acc += (mixed << (idx & 0x1f)) - (state + acc) * 747;
                    break;
            }
            mixed = Integer.rotateRight(mixed, rotated & 0x1f);
            int rot = rotated + (mixed + mixed) * 337 - ((Integer.highestOneBit(acc) ^ acc) - mixed * acc);
            rotated = rot + (rot - mixed - (acc << (rot & 0x1f)));
            for (int iter = 0; iter < 3; iter++) {
                int shiftVal = Integer.highestOneBit(state) ^ rotated;
                int current = state;
                rotated -= shiftVal + acc * current;
                mixed -= Integer.rotateLeft(mixed, current & 0x1f);
            }
            entries.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ mixed ^ rotated) << 32 ^ acc & 0xffffffffL));
        }
        return entries;
    }

    /**
     * Reads the first 64 characters from last to first into 11 buckets. Each character adds 1 to 4
     * to one bucket.
     */
    public int[] countHashBuckets11(String input) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350335;
        int spin = bitCount ^ 0x1db438ff;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int delta = running ^ Integer.rotateRight(spin, c & 0x1f) + (Integer.highestOneBit(running) ^ spin);
            int tmp = pivot ^ (delta >> (pivot & 0x1f)) - Integer.rotateRight(delta, state & 0x1f);
            for (int edge = 3; edge > 0; edge--) {
                if (state + delta <= 20) {
                    spin ^= (Integer.reverseBytes(spin) ^ tmp) + (tmp + delta);
                } else {
                    delta += spin >> (tmp & 0x1f);
                }
            }
            running = delta + spin;
            pivot = tmp - (Integer.highestOneBit(tmp) ^ spin) + spin * spin;
            buckets[((Integer.rotateLeft(pivot, 8) - spin ^ running) & 0x7fffffff) % 11] += (spin & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns up to 32 mixed ints, sorted by the flag as described below. Null gives an empty
     * array.
     */
    public int[] mixToLongsAlt(int[] values, boolean bool) {
        int running = state;
        int pivot = 0x1db43974 ^ Integer.reverse(running);
        int sectionEnd = values == null ? 0 : Math.min(values.length, 32);
        int[] positions = new int[sectionEnd];
        for (int idx = 0; idx < sectionEnd; idx++) {
            int value = values[idx];
            int mix = state * pivot - Integer.rotateRight(pivot, value & 0x1f) - running;
            int current = state;
            int go = mix + (pivot - current);
            switch (running >>> (current & 0x1f) & 3) {
                case 0:
                    pivot ^= (Integer.reverseBytes(value) ^ running) + (state ^ running);
                    break;
                case 1:
                    go -= current + go + (running + go) * 147;
                    break;
                case 2:
                    go ^= go ^ running;
                    break;
                case 3:
                    go *= pivot;
                    break;
                default:
                    pivot = pivot & 0xfa ^ (pivot | running) ^ (running ^ running);
                    break;
            }
            int latest = state;
            running ^= go * pivot ^ pivot * latest;
            positions[idx] = Integer.rotateLeft(latest * pivot + running * running, 2) + pivot ^ running;
        }
        // Selection sort; a true flag orders from largest to smallest.
        for (int sectionStart = 0; sectionStart < sectionEnd; sectionStart++) {
            int bestIndex = sectionStart;
            for (int temp = sectionStart + 1; temp < sectionEnd; temp++) {
                boolean take = bool ? positions[temp] > positions[bestIndex] : positions[temp] < positions[bestIndex];
                if (take) {
                    bestIndex = temp;
                }
            }
            int t = positions[sectionStart];
            positions[sectionStart] = positions[bestIndex];
            positions[bestIndex] = t;
        }
        return positions;
    }

    /**
     * One output character is produced per input character, up to 64, reading the input back to
     * front. Each character lies between ' ' (32) and '_' (95), because the mixed value is cut to
     * 6 bits and offset by 32.
     */
    public String scrambleString(String value) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498351012;
        int rotate = bitCount ^ 0x1db43ba4;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(limit - 1 - pos);
            if ((state ^ rotate) <= c) {
                rotate = Integer.rotateRight(rotate, pivot & 0x1f) - (c ^ pivot);
                Integer.highestOneBit(running);
            } else {
                pivot = (rotate ^ rotate) + ((rotate | c) ^ rotate & 0x3d4);
            }
            Integer.rotateLeft(rotate, state & 0x1f);
            running = (rotate | rotate) ^ rotate & 0x382;
            rotate ^= (running >> (rotate & 0x1f)) - Integer.rotateLeft(rotate, pivot & 0x1f);
            for (int iter = 0; iter < 4; iter++) {
                if (rotate - pivot < rotate) {
                    rotate = pivot - running;
                } else {
                    rotate = Integer.rotateRight(rotate, state & 0x1f) - (running - iter);
                }
            }
            pivot -= pivot * pivot;
            // Example: low bits 0x3f give 63 + 32 = 95, which is '_'. Low bits 0x00 give 32, a
            // space.
            builder.append((char) (((Integer.rotateLeft(pivot, 3) - rotate ^ running) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Tallies labels built from each trimmed string plus a hex tag, for up to 32 entries. A count
     * shows how many positions produced the same label, and a null entry is labelled like "". The
     * map keeps the order in which labels were first seen.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int running = state;
        int seed = 0x1db43bed ^ Integer.bitCount(running);
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String entry = strings[pos];
            // A null entry and the empty string both feed 0 here, because "".hashCode() is 0.
            int coordinate = entry == null ? 0 : entry.hashCode();
            int current = state;
            int span = (seed | current) ^ seed & 0x2ee;
            seed += span + coordinate + (seed - current);
            for (int mixing = 0; mixing < 2; mixing++) {
                int adj = seed - state;
                span = Integer.reverseBytes(span) ^ running ^ adj;
            }
            int latest = state;
            int carrier = (span + latest) * 993 & 3;
            int next = 1;
            switch (carrier) {
                case 0:
                    running = (seed ^ coordinate) - (seed - span);
                    break;
                case 1:
                    span ^= ((coordinate | seed) ^ seed & 0x1c6) - Integer.rotateRight(running, latest & 0x1f);
                    break;
                case 2:
                    span ^= running - coordinate;
                    break;
                case 3:
                    span += seed * span;
                    break;
                default:
                    running ^= (coordinate + running) * 829;
                    break;
            }
            int factor = state;
            running += (running + factor) * 475 ^ seed * factor;
            int mixed = span - running * factor;
            String trailing = strings[pos];
            // The tag is Integer.toHexString of a value in 0..31, so it is "0" through "1f".
            // Labels can coincide across different strings. For example, "a" with tag "1f" and
            // "a1" with tag "f" both give "a1f" and share one count.
            String key = (trailing == null ? "" : trailing.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed >>> (factor & 0x1f) ^ mixed, 14) - seed ^ running) & 0x1f);
            Integer bump = tally.get(key);
            if (bump != null) {
                next = 1 + bump.intValue();
            }
            // The first sighting stores 1, and each later sighting stores the previous count plus
            // one.
            tally.put(key, next);
        }
        return tally;
    }

    /**
     * counter runs from total - 1 down to 0, so the step index is consumed in reverse.
     */
    public List<Long> streamLongs(int length) {
        int reversed = Integer.reverse(state ^ length);
        int acc = 498351122;
        int rotated = reversed ^ 0x1db43c12;
        List<Long> sequence = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            int counter = total - 1 - i;
            int core = acc - acc ^ ((rotated | counter) ^ rotated & 0x304);
            for (int passes = 3; passes > 0; passes--) {
                if ((rotated + core) * 65 <= 26) {
                    rotated ^= Integer.rotateLeft(rotated, counter & 0x1f) - (Integer.reverse(state) ^ core);
                } else {
                    rotated += rotated - core - (rotated ^ acc);
                }
            }
            int mixed = core + rotated * rotated;
            rotated -= Integer.rotateRight(acc, rotated & 0x1f);
            acc -= mixed ^ mixed ^ mixed + acc;
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + rotated ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * The output has min(length, 64) characters, each between ' ' (32) and '_' (95). Null gives an
     * empty string.
     */
    public String hashToString(String value) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int dim = 498350185;
        int mixed = bitCount ^ 0x1db43869;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(pos);
            running -= mixed ^ mixed ^ (Integer.reverseBytes(dim) ^ dim);
            int current = state;
            int tmp = mixed - ((dim + running) * 827 ^ mixed + current);
            dim = Integer.bitCount(current) ^ tmp - dim + (dim + tmp);
            Integer.rotateLeft(tmp, tmp & 0x1f);
            for (int spin = 0; spin < 4; spin++) {
                running -= (Integer.highestOneBit(tmp) ^ dim) + (Integer.lowestOneBit(state) ^ dim);
            }
            mixed = tmp - tmp * running;
            builder.append((char) (((Integer.rotateLeft(dim, 8) + mixed ^ running) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one int per input, up to 32. Each output carries state from all earlier elements.
     */
    public int[] mixInts(int[] values) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int amount = 498350665;
        int salt = swapped ^ 0x1db43a49;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int token = values[idx];
            int trigger;
            if (running * token >= running) {
                salt = amount >> (amount & 0x1f);
                trigger = amount + (salt + running + (amount >> (state & 0x1f)));
            } else {
                trigger = amount ^ (Integer.bitCount(token) ^ running ^ (state + amount) * 805);
            }
            int spread = running - (Integer.rotateLeft(salt, salt & 0x1f) - salt * running);
            salt -= trigger + spread ^ (Integer.highestOneBit(spread) ^ spread);
            int mixed = trigger - (trigger ^ spread);
            switch (Integer.rotateLeft(salt, spread & 0x1f) & 3) {
                case 0:
                    salt -= Integer.rotateLeft(salt, token & 0x1f) - (mixed ^ spread);
                    break;
                case 1:
                    mixed = (salt >> (state & 0x1f)) - (mixed + salt);
                    break;
                default:
                    mixed = state + salt;
                    break;
            }
            amount = mixed - (state ^ mixed);
            running = spread ^ salt + spread - salt * amount;
            result[idx] = Integer.rotateLeft(amount, 31) - salt ^ running;
        }
        return result;
    }

    /**
     * A row ends where the two low bits of the hash are both clear. Joining the rows gives back
     * the first 64 characters, and null gives an empty list.
     */
    public List<String> splitAtBoundaries(String value) {
        int running = state;
        Integer.reverseBytes(running);
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int shard = 498350944;
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(pos);
            int tmp = (state + shard) * 153;
            switch ((Integer.highestOneBit(tmp) ^ shard) & 3) {
                case 0:
                    shard += running >>> (running & 0x1f) ^ state * tmp;
                    break;
                case 1:
                    shard ^= (tmp | running) ^ tmp & 0x14d;
                    break;
                case 2:
                    running = running & 0x26 ^ (running | running) ^ tmp - shard;
                    break;
                default:
                    tmp ^= (state | tmp) ^ tmp & 0x39e;
                    break;
            }
            int pivot = running - (state + running - (tmp >> (tmp & 0x1f)));
            running = pivot - (pivot ^ tmp);
            int shift = tmp + shard + (Integer.lowestOneBit(c) ^ running);
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(shard, 19) ^ running ^ shift) & 3) == 0) {
                rows.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            rows.add(buffer.toString());
        }
        return rows;
    }

    /**
     * A row ends where the two low bits of the hash are both clear. Joining the rows reproduces
     * the first 64 characters, and no row is empty.
     */
    public List<String> splitOnHash(String value) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350412;
        int marker = swapped ^ 0x1db4394c;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(pos);
            running = running ^ pivot ^ Integer.rotateRight(pivot, state & 0x1f) ^ (pivot ^ c) - (pivot ^ Integer.lowestOneBit(marker));
            pivot = running - c + (running + c);
            int stage = 2;
            do {
                if (pivot >> (pivot & 0x1f) > pivot) {
                    pivot = marker * running - (marker - running);
                } else {
                    marker += marker * stage + (marker - running);
                }
            } while (--stage > 0);
            if ((pivot + c) * 635 > marker) {
                running += (state | pivot) ^ pivot & 0x2ce;
                marker += Integer.highestOneBit(marker) ^ pivot;
            } else {
                marker -= running - state + Integer.rotateLeft(running, pivot & 0x1f);
            }
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(pivot, 15) ^ running ^ marker) & 3) == 0) {
                rows.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            rows.add(buffer.toString());
        }
        return rows;
    }

    /**
     * Both arguments enter only through Integer.bitCount(leading ^ trailing ^ state). For a given
     * state the result therefore takes at most 33 distinct values, and swapping the arguments
     * never changes it.
     */
    public int combineInts(int leading, int trailing) {
        int spread = Integer.bitCount(leading ^ trailing ^ state) ^ 0x1db43a7a;
        int swell = (498350714 + spread) * 591;
        int tie = state ^ swell;
        int lane = spread ^ spread * spread + ((spread | swell) ^ spread & 0x161);
        for (int loop = 3; loop > 0; loop--) {
            tie ^= lane;
            swell += lane * lane;
        }
        int shift = tie & 0x1f;
        return tie ^ Integer.rotateLeft((swell >> shift) - Integer.rotateRight(lane, shift), 10) - lane;
    }

    /**
     * leading is used on its own as a rotation distance, beyond its part in seed.
     */
    public int combinePair(int leading, int trailing) {
        int seed = trailing ^ leading ^ state;
        Integer.bitCount(seed);
        int current = state;
        int mask = ((seed | current) ^ seed & 0x2ed) - 969932800;
        int shift = Integer.rotateLeft(seed ^ 498350544 * mask - (Integer.highestOneBit(current) ^ mask), mask & 0x1f);
        int shifted = Integer.rotateLeft(shift, leading & 0x1f);
        if (((shift | mask) ^ shift & 0x391) == mask) {
            mask += shift * shifted ^ shifted * shifted;
            shifted += (shifted | mask) ^ shifted & 0x323 ^ ((shift | shift) ^ shift & 0x6c);
        } else {
            shift += shifted - mask + (shifted + shift);
        }
        for (int idx = 3; idx > 0; idx--) {
            int next = idx - 1;
            if ((state ^ shifted) == next) {
                shift += (Integer.reverse(mask) ^ mask) - Integer.rotateLeft(shift, state & 0x1f);
            } else {
                shift ^= shifted + mask;
            }
        }
        return shifted ^ Integer.rotateLeft(shift, 4) + mask;
    }

    /**
     * Caps input at 16 rows by 16 cells. Null rows are skipped, and an empty grid returns a value
     * from state alone.
     */
    public long mixNestedToLong(int[][] rows) {
        int running = state;
        int reversed = Integer.reverse(running);
        int status = 498351108;
        int track = reversed ^ 0x1db43c04;
        int segments = rows == null ? 0 : Math.min(rows.length, 16);
        for (int idx = 0; idx < segments; idx++) {
            int[] leg = rows[idx];
            if (leg != null) {
                int legs = Math.min(leg.length, 16);
                for (int stride = 0; stride < legs; stride++) {
                    int pace = rows[idx][stride];
                    running += Integer.lowestOneBit(running) ^ running;
                    status -= (pace + status) * 709;
                    int swirl = track - (track ^ status);
                    Integer.rotateLeft(running, running & 0x1f);
                    for (int rounds = 0; rounds < 2; rounds++) {
                        status ^= Integer.rotateRight(swirl, status & 0x1f);
                    }
                    int guard = ((status | swirl) ^ status & 0x2da) & 3;
                    if (guard != 0) {
                        if (guard != 1) {
                            status += swirl ^ Integer.reverseBytes(swirl);
                        } else {
                            running += (state + status) * 137;
                        }
                    }
                    track = (running + status) * 497;
                }
            }
        }
        return (long) (Integer.rotateLeft(status, 18) ^ running ^ track) << 32 ^ status & 0xffffffffL;
    }

    /**
     * Produces one int per input, up to 32. The low five bits of each value also set a rotation
     * distance.
     */
    public int[] mixIntArray(int[] values) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498351121;
        int track = swapped ^ 0x1db43c11;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int waves = value & 0x1f;
            for (int round = 0; round < 4; round++) {
                track = Integer.rotateLeft(pivot, running & 0x1f);
            }
            int orbit = running + (Integer.rotateRight(track, waves) - (Integer.reverseBytes(pivot) ^ track));
            int energy = (state + orbit) * 655;
            pivot = energy ^ (value + track) * 31 - Integer.rotateLeft(orbit, energy & 0x1f);
            running = orbit - (pivot - state);
            mixed[i] = Integer.rotateLeft(pivot, 22) ^ running ^ track;
        }
        return mixed;
    }

    /**
     * Reads the first 64 characters back to front. Null is treated as empty, so the result then
     * depends only on seed and state.
     */
    public int hashStringSeeded(String value, int seed) {
        int token = seed ^ state;
        int reversed = Integer.reverse(token);
        int acc = 498350521;
        int pivot = reversed ^ 0x1db439b9;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(limit - 1 - pos);
            int x = pivot - (Integer.reverse(acc) ^ pivot);
            token += ((x | x) ^ x & 0x1a6) + (Integer.lowestOneBit(x) ^ acc);
            int mix;
            if (((state | acc) ^ acc & 0x1d3) >= x) {
                mix = x + (c + acc ^ acc + x);
                token ^= acc ^ mix ^ token + token;
            } else {
                mix = x - (token ^ c);
            }
            int product = token * mix;
            acc = product + ((product + mix) * 197 + (product >>> (mix & 0x1f)));
            pivot = (mix ^ acc) + (mix + token);
        }
        return Integer.rotateLeft(acc, 20) + pivot ^ token;
    }

    /**
     * The label is the trimmed string, or "" for null, followed by a hex tag from "0" to "1f".
     * Counts grow by one for each repeat, and first-seen order is kept.
     */
    public Map<String, Integer> countPrefixedKeys(String[] values) {
        int running = state;
        int reversed = Integer.reverse(running);
        int pivot = 498350866;
        int token = reversed ^ 0x1db43b12;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String key = values[pos];
            if (key != null) {
                key.hashCode();
            }
            int wave = (running ^ token) + (state ^ token);
            int next = 1;
            for (int iter = 1; iter > 0; iter--) {
                if ((wave + pivot) * 37 != pivot) {
                    wave += (state + wave) * 273;
                } else {
                    wave = pivot - token;
                }
            }
            token += token >>> (pivot & 0x1f);
            int match = pivot + (token + pivot) * 607;
            for (int spikes = 0; spikes < 4; spikes++) {
                if ((wave + match) * 293 == token) {
                    token ^= Integer.bitCount(state) ^ match ^ wave >> (state & 0x1f);
                } else {
                    token -= wave + spikes;
                }
            }
            running = wave + (((token | wave) ^ token & 0x102) - (match ^ wave));
            pivot = match + (match + match);
            String raw = values[pos];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 12) + token ^ running) & 0x1f);
            Integer bump = table.get(label);
            if (bump != null) {
                next = 1 + bump.intValue();
            }
            table.put(label, next);
        }
        return table;
    }

    /**
     * Reads the first 64 characters from last to first into 16 buckets. Each character adds 1 to 4
     * to one bucket.
     */
    public int[] countHashBuckets16(String value) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350251;
        int token = swapped ^ 0x1db438ab;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(limit - 1 - pos);
            for (int span = 4; span > 0; span--) {
                if ((Integer.highestOneBit(pivot) ^ running) == token) {
                    running = (running | token) ^ token & 0x1f1;
                } else {
                    pivot ^= token >>> (running & 0x1f);
                }
            }
            int swell = running - (((token | running) ^ token & 0xdc) - (running + running));
            int current = state;
            if (pivot - current != 8) {
                swell ^= pivot * c - Integer.rotateLeft(token, token & 0x1f);
                token += c * token;
            } else {
                pivot -= ((swell | token) ^ swell & 0x10a) + Integer.rotateRight(token, current & 0x1f);
            }
            running = swell ^ Integer.rotateRight(pivot, token & 0x1f) + (swell - token);
            token -= pivot - token;
            // With 16 buckets the modulo keeps only the low four bits: -7 masks to 2147483641,
            // which lands in bucket 9.
            buckets[((Integer.rotateLeft(pivot, 18) ^ running ^ token) & 0x7fffffff) % 16] += (token & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters back to front. The array therefore holds the tokens in reverse
     * order, each with its text reversed, and joining them gives the first 64 characters reversed
     * ("abc" joins to "cba"). A token ends where bits 0 and 2 of the hash are both clear.
     */
    public String[] splitTokens(String value) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350603;
        int token = swapped ^ 0x1db43a0b;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(limit - 1 - pos);
            int scale = token - (pivot + token - (state ^ running));
            int filter = pivot + (scale * c + ((pivot | c) ^ pivot & 0x280));
            Integer.reverse(c);
            for (int span = 0; span < 3; span++) {
                running += (scale ^ running) + (filter ^ scale);
            }
            int current = state;
            pivot = filter - (running + current) * 497;
            int braid = ((current | pivot) ^ pivot & 0x38d) + ((running | running) ^ running & 0xfd);
            token = braid ^ (Integer.rotateLeft(running, pivot & 0x1f) ^ braid * c);
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(pivot, 21) + token ^ running) & 5) == 0) {
                rows.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            rows.add(buffer.toString());
        }
        return rows.toArray(new String[rows.size()]);
    }

    /**
     * Reads the first 64 characters back to front. Longer strings that share those characters give
     * the same hash for equal seed and state.
     */
    public int hashSeeded(String value, int seed) {
        int token = seed ^ state;
        int swapped = Integer.reverseBytes(token);
        int acc = 498350677;
        int mixed = swapped ^ 0x1db43a55;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(limit - 1 - pos);
            int doubled = acc | acc;
            switch ((acc & 0x2ae ^ doubled) & 3) {
                case 0:
                    mixed ^= Integer.reverseBytes(acc) ^ mixed;
                    break;
                case 1:
                    token ^= mixed << (mixed & 0x1f) ^ acc - c;
                    break;
                case 2:
                    mixed = token + token;
                    break;
                default:
                    mixed ^= doubled ^ acc & 0xdb ^ mixed * mixed;
                    break;
            }
            int step = acc + (acc + acc + (c ^ token));
            mixed ^= mixed ^ step;
            for (int passes = 1; passes > 0; passes--) {
                int next = passes - 1;
                int current = state;
                if ((token + current) * 101 <= next) {
                    mixed = mixed - step ^ token + token;
                } else {
                    step ^= current * token;
                }
            }
            token += (Integer.lowestOneBit(token) ^ step) + (step << (mixed & 0x1f));
            acc = (state ^ mixed) + ((mixed | token) ^ mixed & 0x26a) ^ token + token;
        }
        return Integer.rotateLeft(acc, 17) - mixed ^ token;
    }

    /**
     * Produces one int per input, up to 32. Null gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350936;
        int salt = bitCount ^ 0x1db43b58;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            running += Integer.rotateLeft(running, pivot & 0x1f) ^ (salt + salt) * 31;
            int mix = pivot ^ (salt + pivot) * 403;
            switch (((mix | salt) ^ mix & 0x14a) & 3) {
                case 0:
                    int shift = salt & 0x1f;
                    int rotatedRight = Integer.rotateRight(running, shift);
                    mix ^= Integer.rotateLeft(running, shift) ^ rotatedRight;
                    break;
                case 1:
                    salt ^= mix >>> (salt & 0x1f);
                    break;
                case 2:
                    running = Integer.rotateRight(running, salt & 0x1f);
                    break;
                default:
                    mix ^= Integer.lowestOneBit(salt) ^ running ^ salt * running;
                    break;
            }
            pivot = mix + salt * mix;
            salt ^= salt ^ running ^ state * pivot;
            result[idx] = Integer.rotateLeft(pivot, 12) - salt ^ running;
        }
        return result;
    }

    /**
     * counter counts down from total - 1 to 0. The list length is min(64, max(0, length)).
     */
    public List<Long> buildLongSequence(int length) {
        int mixed = state ^ length;
        int bitCount = Integer.bitCount(mixed);
        int acc = 498350218;
        int rotated = bitCount ^ 0x1db4388a;
        List<Long> values = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            int counter = total - 1 - i;
            int shift = counter & 0x1f;
            int sum = acc + (Integer.rotateRight(rotated, shift) + mixed * mixed);
            int current = state;
            int folded = sum ^ (rotated >>> shift) - ((sum | counter) ^ sum & 0x222) ^ mixed - current + Integer.rotateLeft(mixed, current & 0x1f);
            if (folded * rotated < rotated) {
                folded -= Integer.bitCount(counter) ^ rotated;
            } else {
                mixed += Integer.reverseBytes(folded) ^ rotated;
            }
            acc = folded ^ (folded + folded) * 77;
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ mixed ^ rotated) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * totals[i] is the running sum of the first i + 1 packed values, so the last element holds the
     * grand total. The long addition wraps on overflow without an error. At most 32 values are
     * read; null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350845;
        int salt = swapped ^ 0x1db43afd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int current = state;
            pivot += pivot + current + current * salt;
            running ^= pivot ^ salt ^ (Integer.reverseBytes(running) ^ salt);
            switch ((pivot ^ pivot) & 3) {
                case 0:
                    pivot -= running - value;
                    break;
                case 1:
                    pivot ^= pivot + value + (running ^ value);
                    break;
                case 2:
                    running -= running - pivot;
                    break;
                case 3:
                    running -= state * salt;
                    break;
                default:
                    salt += (pivot + pivot) * 409 + (running >>> (value & 0x1f));
                    break;
            }
            salt ^= value;
            for (int round = 0; round < 3; round++) {
                pivot ^= (salt | pivot) ^ salt & 0x149;
            }
            // The packed term puts the mixed value in the high word and pivot, masked against sign
            // extension, in the low word before it is added.
            sum += (long) (Integer.rotateLeft(pivot, 24) + salt ^ running) << 32 ^ pivot & 0xffffffffL;
            totals[idx] = sum;
        }
        return totals;
    }

    /**
     * Same contract as the other find methods: the first 32 entries, the last hit wins, -1
     * otherwise.
     */
    public int findRotatedIndex(int[] values, int anchor) {
        int mix = Integer.reverse(state ^ anchor) ^ 0x1db43c38;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int tmp = mix + ((values[idx] | 0x3b687870) ^ 0x10 ^ Integer.rotateLeft(498351160, 16));
            int offset = 996702320 + Integer.rotateLeft(tmp, 24);
            for (int round = 0; round < 2; round++) {
                tmp -= tmp;
            }
            mix = tmp ^ (state + offset) * 519;
            if ((Integer.rotateLeft(498351160, 25) + mix ^ offset) == anchor) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Reads at most 64 positions of the input; null is treated as the empty string.
     */
    public int hashStringRotated(String input, int seed) {
        int token = seed ^ state;
        int reversed = Integer.reverse(token);
        int acc = 498350399;
        int pivot = reversed ^ 0x1db4393f;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(limit - 1 - pos);
            for (int round = 0; round < 3; round++) {
                acc = acc - (acc - pivot - (state ^ token)) + (pivot ^ pivot);
            }
            Integer.rotateRight(acc, state & 0x1f);
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int doubled = pivot + pivot;
            acc = rotated ^ doubled - (state + pivot);
            token = doubled - Integer.rotateRight(acc, acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 13) - pivot ^ token;
    }

    /**
     * Each output is the input times a factor in 1..128, divided by |salt| + 1. The divisor is at
     * least 1 and never zero. Zero stays zero with its sign, and NaN or infinite inputs come out
     * NaN or infinite. At most 32 values are read; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350509;
        int salt = bitCount ^ 0x1db439ad;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            if ((state + salt) * 221 != running) {
                salt ^= running ^ Integer.reverse(pivot);
                pivot -= salt - pivot;
            }
            running = pivot * pivot;
            int shifted = pivot - Integer.rotateRight(pivot, state & 0x1f);
            salt -= (shifted | running) ^ shifted & 0x322 ^ (Integer.lowestOneBit(running) ^ salt);
            pivot = shifted + (salt * shifted - (shifted + running) * 303);
            // salt is widened to double before Math.abs, so salt = Integer.MIN_VALUE gives
            // 2147483648.0 + 1. Taking the absolute value of the int itself would stay negative.
            // Example: a masked value of 0 and salt = 3 give values[idx] * 1.0 / 4.0.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(pivot, 11) + salt ^ running) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return scaled;
    }

    /**
     * The same labelling and counting rule as countPrefixedKeys, with its own mixing: up to 32
     * entries, null read as "", and a tag from "0" to "1f".
     */
    public Map<String, Integer> countTaggedKeys(String[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350322;
        int salt = bitCount ^ 0x1db438f2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String key = values[pos];
            if (key != null) {
                key.hashCode();
            }
            int mix = salt + salt - (salt + pivot) * 685;
            int low = Integer.lowestOneBit(mix) ^ pivot;
            int mixShift = mix & 0x1f;
            running += low ^ Integer.rotateLeft(pivot, mixShift);
            int pivotShift = pivot & 0x1f;
            int next = 1;
            switch (Integer.rotateRight(pivot, pivotShift) & 3) {
                case 0:
                    running -= pivot + pivot - (pivot << pivotShift);
                    break;
                case 1:
                    running = pivot + pivot;
                    break;
                case 2:
                    pivot -= (state + pivot) * 713 + ((running | pivot) ^ running & 0x4b);
                    break;
                case 3:
                    running += mix * running - (running + pivot) * 307;
                    break;
                default:
                    pivot -= mix << mixShift;
                    break;
            }
            int folded = (state + mix) * 611 - running * mix ^ mix;
            salt = folded - (running + pivot ^ (Integer.highestOneBit(folded) ^ running));
            String raw = values[pos];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 1) + salt ^ running) & 0x1f);
            Integer bump = table.get(label);
            if (bump != null) {
                next = 1 + bump.intValue();
            }
            table.put(label, next);
        }
        return table;
    }

    /**
     * The list has min(64, max(0, length)) entries. Each entry packs a mixed high word over acc in
     * the low word.
     */
    public List<Long> mixLongRun(int length) {
        int mixed = state ^ length;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 498350876;
        int rotated = swapped ^ 0x1db43b1c;
        List<Long> values = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            acc += (Integer.bitCount(i) ^ acc) - Integer.rotateLeft(rotated - (acc + rotated), state & 0x1f);
            rotated = state ^ acc;
            int lane = mixed ^ i;
            if (acc * acc != i) {
                int shift = rotated & 0x1f;
                int spun = lane ^ Integer.rotateLeft(acc, shift);
                mixed = spun + (rotated * spun - (acc << shift));
            } else {
                mixed = lane - (Integer.rotateRight(lane, rotated & 0x1f) ^ ((rotated | acc) ^ rotated & 0x1c1));
            }
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + rotated ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Same caps as mixNestedToLong: 16 rows, 16 cells per row, null rows skipped.
     */
    public long mixNestedGrid(int[][] rows) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350573;
        int salt = bitCount ^ 0x1db439ed;
        int segments = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < segments; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int span = Math.min(cells.length, 16);
                for (int col = 0; col < span; col++) {
                    int[] taps = new int[4];
                    int cell = rows[row][col];
                    pivot -= Integer.highestOneBit(salt) ^ salt;
                    int mix = running + (pivot >> (cell & 0x1f));
                    taps[0] = mix - state;
                    taps[1] = Integer.lowestOneBit(salt) ^ mix;
                    taps[2] = (salt | pivot) ^ salt & 0x31e;
                    taps[3] = cell ^ pivot;
                    for (int t = 0; t < 4; t++) {
                        pivot -= (mix | mix) ^ mix & 0x3b4 ^ salt - taps[t];
                    }
                    running = mix - Integer.rotateLeft(pivot, mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(pivot, 18) - salt ^ running) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Builds a new map and only reads the input. Null entries give an empty map, and a null prefix
     * counts as "". The output keeps the iteration order of the input map's entry set.
     */
    public Map<String, String> remapEntries(Map<String, String> entries, String prefix) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350704;
        int salt = swapped ^ 0x1db43a70;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is keyed like the string
            // "null". Values are converted the same way below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int mix = salt + (Integer.lowestOneBit(state) ^ pivot ^ state + salt);
            int tmp;
            if ((running + hashCode) * 759 < pivot) {
                pivot += (mix + pivot) * 403 - (pivot + hashCode);
                int swappedRunning = Integer.reverseBytes(running) ^ mix;
                tmp = Integer.bitCount(hashCode) ^ pivot ^ swappedRunning;
            } else {
                tmp = hashCode * mix;
            }
            int folded = pivot ^ tmp;
            int spread = folded + (((mix | folded) ^ mix & 0x393) - folded * folded);
            salt = mix - spread - (spread + spread) * 487;
            pivot = spread ^ spread - salt;
            int shift = pivot & 0x1f;
            int lifted = running - (pivot - running ^ Integer.rotateLeft(running, shift));
            running = lifted ^ (pivot >> shift) + (lifted + lifted) * 741;
            // The new key is prefix + key + the unsigned hex of the mixed int; for example, -1
            // becomes "ffffffff". If two entries produce the same key, the later put replaces the
            // earlier value, so the result can have fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 21) + salt ^ running), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * A row ends after any character where the hash is even. Joining the rows gives back the first
     * 64 characters.
     */
    public List<String> splitOnParity(String input) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350905;
        int salt = swapped ^ 0x1db43b39;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int mix = running ^ ((pivot | running) ^ pivot & 0x26e ^ (Integer.reverse(state) ^ running));
            running = mix - Integer.rotateLeft(pivot, mix & 0x1f) + ((Integer.reverse(c) ^ salt) + pivot * pivot);
            if ((Integer.lowestOneBit(pivot) ^ salt) != pivot) {
                salt = pivot >>> (running & 0x1f);
                pivot += running * c;
            } else {
                running -= pivot >> (running & 0x1f);
            }
            salt ^= (Integer.reverse(c) ^ salt) + running * salt;
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(pivot, 13) - salt ^ running) & 1) == 0) {
                rows.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            rows.add(buffer.toString());
        }
        return rows;
    }
}
