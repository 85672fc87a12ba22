/*
 * Provides deterministic mixing routines that combine each call's arguments with the public state
 * field and fixed constants. Each routine turns the result into an int, a long, an array, a list,
 * a map or doubles. No method shown writes state or seed, so for a given state every method
 * returns the same result for the same arguments, and assigning state changes every output. Arrays
 * are read up to 32 elements, strings up to 64 characters and matrices up to 16 by 16, and null
 * inputs are handled as empty. The methods do not call one another; only mixSeeded calls out, to
 * HashMixer13.
 */
package app.hash130;

import app.hash109.HashMixer13;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Bit-mixing routines that derive their results from the instance state.
public final class HashMixer7 {
    /**
     * Starting value of state for every new instance.
     */
    private static final int INIT = 361671;
    private static final long SEED = 804643137L;

    /**
     * Public and mutable: every method reads it at the start or between rounds, so changing it
     * between calls changes all results.
     */
    public int state = INIT;
    /**
     * Fixed once by the constructor and final afterwards.
     */
    public final long seed;

    public HashMixer7() {
        seed = SEED;
    }

    /**
     * Mixes each of the first 32 values into x, y and z, and records i whenever the mixed check
     * equals target. A later match overwrites an earlier one, so the result is the last matching
     * index, or -1 for a null array, an empty array or no match. Because x, y and z carry over
     * between elements, the same value at two positions can match at one and not the other.
     */
    public int findIndex(int[] values, int target) {
        int x = this.state ^ target;
        int reverse = Integer.reverse(x);
        int y = 804643627;
        int z = reverse ^ 0x2ff5e32b;
        // A null array is treated as length zero, so the loop is skipped and -1 is returned.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // A fresh set of four shift sources is built per element; the four rounds below each
            // fold one of them into y, in index order.
            int[] shifts = new int[4];
            shifts[0] = x ^ z;
            shifts[1] = x >>> (y & 0x1f);
            int current = this.state;
            shifts[2] = y << (current & 0x1f);
            shifts[3] = Integer.bitCount(current) ^ x;
            for (int r = 0; r < 4; r++) {
                y -= x - y - (z >> (shifts[r] & 0x1f));
            }
            // & binds tighter than ^, so this is (x | value) ^ (x & 0x82), added to x.
            int next = x + ((x | value) ^ x & 0x82);
            z += (y >> (this.state & 0x1f)) + (next ^ y);
            // Under wrapping int arithmetic next - (next - y) equals y, so x takes the current y
            // here.
            x = next - (next - y);
            // x - x is zero, so this arm runs only when z is negative.
            if (x - x > z) {
                z += value + y ^ y >>> (x & 0x1f);
            } else {
                x ^= Integer.rotateRight(y, y & 0x1f);
            }
            // + binds tighter than ^, so the left side is (rotateLeft(y, 16) + z) ^ x.
            if ((Integer.rotateLeft(y, 16) + z ^ x) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Builds one derived int per input element, up to 32, and returns them sorted. The output
     * holds these mixed values, not the inputs. Its length is the capped input length, and it is
     * empty for a null array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int work = this.state;
        int x = 0x2ff5e3c5 ^ Integer.reverseBytes(work);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int rounds = 2;
            int current;
            // The do-while runs twice; current ends up equal to state either way.
            do {
                Integer.reverse(x);
                current = this.state;
            } while (--rounds > 0);
            // y starts each element at zero.
            int y = x - x;
            int z = work - (current ^ x);
            // Since y is zero, this compares x * 997 (wrapping) with value. When taken, x becomes
            // 0 and y stays 0, so out[i] below reduces to work, which equals z.
            if ((y + x) * 997 > value) {
                x = y * y;
                y -= value * y;
            } else {
                x ^= (value | z) ^ z & 0x2ca ^ (x + x) * 229;
            }
            // y ^ y is zero, so work simply takes z.
            work = z ^ (y ^ y);
            out[i] = Integer.rotateLeft(y, 27) ^ work ^ x;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // Uses strict comparisons in both directions, so equal values keep their relative
            // order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one slot before the insertion point. Example, ascending {5, 3}:
            // key 3, out[0] = 5 shifts to out[1], j becomes -1, then 0, and out becomes {3, 5}.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Derives a single int from value and state without loops over input; the two-bit branch below
     * picks which of y or x is reshaped before the final rounds.
     */
    public int mixBits(int value) {
        int bitCount = Integer.bitCount(state ^ value);
        int x = 804643483;
        int y = bitCount ^ 0x2ff5e29b;
        int z = Integer.reverse(state) ^ y;
        int shift = y & 0x1f;
        int mixed = z ^ Integer.rotateLeft(804643483, shift);
        // Takes two bits of the rotated y, giving 0..3: 0 rebuilds y from mixed, 1 xors y, and the
        // rest rebuild x.
        int branch = Integer.rotateLeft(y, 27) & 3;
        if (branch != 0) {
            if (branch != 1) {
                x = 0x2ff5e201 ^ (state | 0x2ff5e29b);
            } else {
                // Parsed as y ^= (value * mixed) ^ ((mixed + mixed) * 477).
                y ^= value * mixed ^ (mixed + mixed) * 477;
            }
        } else {
            y = Integer.rotateLeft(mixed, shift) ^ 0x6f4409d9;
        }
        int t = mixed - (Integer.rotateLeft(y, x & 0x1f) ^ (mixed + mixed) * 479);
        Integer.rotateLeft(y, state & 0x1f);
        // Four rounds; each folds the top-bit-stripped x and t back into x.
        for (int r = 0; r < 4; r++) {
            x ^= (Integer.highestOneBit(x) ^ x) + (Integer.highestOneBit(t) ^ x);
        }
        // Parsed as (rotateLeft(x, 19) + y) ^ t.
        return Integer.rotateLeft(x, 19) + y ^ t;
    }

    /**
     * Reads the first 64 characters from last to first and appends each to the current piece. It
     * closes a piece whenever bits 0 and 2 of the mixed value are both zero. Each piece therefore
     * holds characters in reverse order, and joining all pieces gives the reversed prefix; null or
     * empty input yields an empty list.
     */
    public List<String> splitWords(String input) {
        int work = this.state;
        int reverseBytes = Integer.reverseBytes(work);
        int x = 804644070;
        int y = reverseBytes ^ 0x2ff5e4e6;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // walks the first characters back to front
        for (int i = 0; i < len; i++) {
            // Index runs len - 1 down to 0, so the first character handled is the last of the
            // capped prefix.
            char c = input.charAt(len - 1 - i);
            y = work - y;
            // Signed shift by state's low five bits; with state zero work is unchanged.
            work >>= this.state & 0x1f;
            x -= y - work;
            int product = y * work;
            Integer.rotateLeft(work, x & 0x1f);
            for (int r = 0; r < 4; r++) {
                x -= Integer.rotateLeft(work, work & 0x1f) + product;
            }
            int rounds = 2;
            do {
                y -= Integer.rotateRight(work, this.state & 0x1f);
                work = Integer.rotateRight(work, y & 0x1f);
            } while (--rounds > 0);
            sb.append(c);
            // 5 has bits 0 and 2 set, so the test needs both of those bits clear.
            if ((5 & (Integer.rotateLeft(x, 5) ^ work ^ y)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece if no cut came after its final character.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns one int per input element, up to 32. work, x and y carry over, so each slot depends
     * on every earlier value as well as its own.
     */
    public int[] mixArray(int[] values) {
        int work = this.state;
        int bitCount = Integer.bitCount(work);
        int x = 804643402;
        int y = bitCount ^ 0x2ff5e24a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            work += x - value;
            int current = this.state;
            x += y - current;
            // y ^ work equals y only when work is zero.
            if ((y ^ work) == y) {
                // zero is 0, so x becomes current - y.
                int zero = x - x;
                x = zero - y + (zero ^ current);
            } else {
                y -= ((y | current) ^ y & 0xd8) - (y << (current & 0x1f));
            }
            // value's low five bits pick the left shift of work.
            y += (Integer.lowestOneBit(value) ^ y) + (work << (value & 0x1f));
            out[i] = Integer.rotateLeft(x, 21) - y ^ work;
        }
        return out;
    }

    /**
     * Sorts the first 64 characters, read back to front, into 13 buckets through an evolving mix.
     * Each character adds 1 to 4 to one bucket, so the total of all counts lies between len and 4
     * * len.
     */
    public int[] bucketCounts(String input) {
        int work = this.state;
        int reverseBytes = Integer.reverseBytes(work);
        int x = 804643379;
        int y = reverseBytes ^ 0x2ff5e233;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            work ^= Integer.bitCount(y) ^ x ^ (Integer.lowestOneBit(this.state) ^ x);
            // Two bits of bitCount(x) ^ x, giving 0..3 to select one of the updates below.
            int branch = (Integer.bitCount(x) ^ x) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x -= Integer.rotateRight(y, this.state & 0x1f);
                        } else {
                            int diff = work - this.state;
                            work = Integer.rotateRight(work, x & 0x1f) + diff;
                        }
                    } else {
                        // Adds the character's UTF-16 code to y.
                        y += c;
                    }
                } else {
                    work += (x | c) ^ x & 0xef ^ (x + y) * 501;
                }
            } else {
                int current = this.state;
                work -= current + work ^ x + current;
            }
            int t = work - x - (x >>> (x & 0x1f));
            x = t + work + y * work + t;
            // Runs exactly two rounds: rounds goes 2, 1, then 0 breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (this.state + x != 6) {
                    y -= (x | c) ^ x & 0x9a;
                } else {
                    work ^= work << (work & 0x1f) ^ ((work | x) ^ work & 0x158);
                }
                rounds = next;
            }
            // Clearing the sign bit keeps the remainder in 0..12; (y & 3) + 1 is the weight, 1..4.
            counts[((Integer.rotateLeft(x, 19) + y ^ work) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters front to back, starting from salt ^ state. Empty or null
     * input returns the combination of the starting x, y and z.
     */
    public int hashString(String input, int salt) {
        int x = salt ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 804644021;
        int z = bitCount ^ 0x2ff5e4b5;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // - binds tighter than ^, so x - x (zero) is xored with (state + y) * 287, and t = z -
            // (state + y) * 287.
            int t = z - (x - x ^ (state + y) * 287);
            x -= t;
            // Two bits from bitCount(y) ^ x, in 0..3, choose which of t, y or x this character
            // changes.
            int branch = (Integer.bitCount(y) ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x = x ^ y ^ (y + y) * 317;
                        } else {
                            y ^= (c | y) ^ y & 0x23b ^ t + c;
                        }
                    } else {
                        y -= (t + x) * 167;
                    }
                } else {
                    // y | y is y, so the first term is y ^ (y & 0x1f6).
                    t += ((y | y) ^ y & 0x1f6) - (Integer.highestOneBit(c) ^ y);
                }
            } else {
                t -= Integer.rotateLeft(y, t & 0x1f);
            }
            // z is rebuilt each character from the updated t, y and x, carrying the chain forward.
            z = t - (y + x - (state + x) * 691);
        }
        return Integer.rotateLeft(y, 14) ^ x ^ z;
    }

    /**
     * Mixes two ints with state into one int. mixed is symmetric in first and second, but first is
     * also used alone for the rotate and t, so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int y = Integer.reverse(mixed) ^ 0x2ff5e20c;
        int x = 804643340 + (Integer.rotateRight(mixed, first & 0x1f) + (mixed + 804643340) * 17);
        // Low two bits of x squared select one of the z formulas below.
        int branch = x * x & 3;
        int z;
        if (branch != 0) {
            if (branch != 1) {
                z = mixed * y - (y - mixed);
            } else {
                z = mixed + y + (mixed & 4 ^ (mixed | first)) + y;
            }
        } else {
            z = y ^ ((mixed | x) ^ x & 0xdc);
        }
        int rotated = Integer.rotateLeft(z, x & 0x1f);
        for (int r = 0; r < 4; r++) {
            x ^= rotated * z;
            // z ^ z is zero, so rotated becomes -(state ^ x) for the next round.
            rotated = (z ^ z) - (state ^ x);
        }
        int t = z + (first + z) * 687;
        int doubled = x + x;
        // Parsed as ((doubled - (x - t)) ^ (rotated - doubled * 405)) ^ rotateLeft(x, 5) ^ t.
        return doubled - (x - t) ^ rotated - doubled * 405 ^ Integer.rotateLeft(x, 5) ^ t;
    }

    /**
     * Scrambles one int with state through three rounds that feed x and t into z and t, then
     * combines them with value again at the end.
     */
    public int scrambleInt(int value) {
        int x = this.state ^ value;
        int y = Integer.bitCount(x) ^ 0x2ff5e405;
        int current = this.state;
        int z = 0x2ff5e405 ^ (current * y ^ x - current);
        int t = y - ((y + z) * 197 ^ x + z);
        int rounds = 3;
        // Three rounds; next takes 2, 1, 0 and is added into t each round.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            z -= x ^ t;
            t += Integer.rotateLeft(x, t & 0x1f) + (x + next);
            rounds = next;
        }
        int combined = (t ^ (Integer.highestOneBit(x) ^ z)) + (z - value ^ x * value);
        return Integer.rotateLeft(z, 7) + combined ^ x + ((combined << (x & 0x1f)) - (z >> (z & 0x1f)));
    }

    /**
     * Produces one byte per input byte, up to 32, from salt, state and the earlier bytes. x stays
     * fixed for the whole call, and y carries each byte's effect into the next.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int y = 804643623;
        int z = reverse ^ 0x2ff5e327;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int mixed = z ^ (Integer.bitCount(z) ^ x);
            // mixed cancels out, so diff is -state for every byte.
            int diff = mixed - (state + mixed);
            int acc = y + (diff >> (y & 0x1f));
            z = diff + Integer.rotateLeft(x, diff & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two rounds; r = 0 then 1 also sets the left shift of z in the else arm.
                if ((x + acc) * 401 == 23) {
                    acc -= Integer.lowestOneBit(x) ^ z ^ Integer.rotateRight(z, acc & 0x1f);
                } else {
                    acc += ((z | x) ^ z & 0x186) - (z << (r & 0x1f));
                }
            }
            y = acc - (b + z) * 223;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 3) ^ x ^ z);
        }
        return out;
    }

    /**
     * Reads up to 32 values from last to first and places each, xored with the current y, into one
     * of buckets 0..9. The map keeps buckets in the order they were first filled, and each list
     * keeps its values in that same back-to-front order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int work = this.state;
        int reverseBytes = Integer.reverseBytes(work);
        int x = 804644132;
        int y = reverseBytes ^ 0x2ff5e524;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            // work - work is zero, so the third round rotates x by zero.
            int[] shifts = {Integer.reverse(y) ^ y, (work | x) ^ work & 0x396, work - work};
            for (int r = 0; r < 3; r++) {
                work -= (this.state + work) * 737 + Integer.rotateRight(x, shifts[r] & 0x1f);
            }
            int mixed = work - (y - (Integer.rotateRight(work, x & 0x1f) ^ work - y)) + (x + x);
            int current = this.state;
            work -= mixed ^ current;
            // Signed, wrapping comparison of (mixed + mixed) * 639 with value picks how x is
            // rebuilt.
            if ((mixed + mixed) * 639 > value) {
                int t = mixed + current;
                x = t + (t - value + t * t);
            } else {
                x = mixed >> (value & 0x1f) ^ mixed >> (work & 0x1f);
            }
            y = x << (work & 0x1f);
            // Clearing the sign bit keeps the index in 0..9.
            int bucket = ((Integer.rotateLeft(x, 3) + y ^ work) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is value ^ y, not value itself.
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose keys are prefix + key + a hex
     * suffix from the running mix. A null map gives an empty map and a null prefix is treated as
     * empty. If two entries end with the same new key, the later put replaces the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int work = this.state;
        int reverse = Integer.reverse(work);
        int x = 804643685;
        int y = reverse ^ 0x2ff5e365;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is always
            // callable.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Signed comparison: any negative xor result also takes this arm.
            if ((work ^ hashCode) < 28) {
                int t = x + (work - x - (y + work));
                x = t ^ Integer.rotateRight(t, this.state & 0x1f);
            } else {
                y = y + work - y * work;
            }
            // Parsed as (y - (shift + (x + hashCode) * 257)) ^ (masked + (reverseBytes(hashCode) ^
            // work)).
            int t = y - ((work << (work & 0x1f)) + (x + hashCode) * 257)
                    ^ ((this.state | x) ^ x & 0x26b) + (Integer.reverseBytes(hashCode) ^ work);
            y = t ^ (Integer.lowestOneBit(t) ^ t);
            // toHexString treats the int as unsigned, giving 1 to 8 lowercase hex digits; a null
            // value becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 9) - y ^ work), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Creates a new HashMixer13 on each call and xors its scramble of value with state before the
     * local mixing. The two-bit branch then picks how x or rotated are set, followed by two rounds
     * and the return.
     */
    public int mixSeeded(int value) {
        int reverse = Integer.reverse(new HashMixer13().scramble(value) ^ state);
        int x = 804643440;
        // bitCount of the fixed constant is the same on every call.
        int y = reverse ^ 0x2ff5e270 ^ Integer.bitCount(804643440);
        int rotated = Integer.rotateLeft(y, 16);
        int branch = y + rotated & 3;
        if (branch != 0) {
            if (branch != 1) {
                x = 804643440 + ((0x2ff5e270 | y) ^ 0x200 ^ 804643440 * y);
            } else {
                rotated = (Integer.reverse(804643440) ^ y) - (rotated ^ Integer.bitCount(y));
            }
        } else {
            x = 804643440 - (y - y);
        }
        int t = rotated ^ (y + rotated) * 423;
        int acc = y + (((x | x) ^ x & 0x236) + state * t);
        int rounds = 2;
        // Two rounds; when rounds reaches 0 the method returns from inside the loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return acc ^ Integer.rotateLeft(x, 15) ^ t;
            }
            // Rotates x by state's low five bits and compares with 12 to choose between changing x
            // and resetting acc.
            if (Integer.rotateLeft(x, state & 0x1f) == 12) {
                x -= t + acc;
            } else {
                acc = (state | t) ^ t & 0x1f1;
            }
            rounds = next;
        }
    }

    /**
     * Builds one derived int per input, up to 32, then sorts those values with selection sort. The
     * output is not a permutation of the input.
     */
    public int[] selectSort(int[] values, boolean descending) {
        int work = this.state;
        int bitCount = Integer.bitCount(work);
        int x = 804643704;
        int y = bitCount ^ 0x2ff5e378;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Two rounds; r (0 or 1) is ored into work when the else arm runs.
            for (int r = 0; r < 2; r++) {
                if (x >>> (y & 0x1f) == 15) {
                    x ^= Integer.lowestOneBit(this.state) ^ y;
                } else {
                    work += (work | r) ^ work & 0x3c;
                }
            }
            int branch = y + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    work = y - value;
                } else {
                    x += this.state + y ^ x - value;
                }
            } else {
                y -= (work >> (y & 0x1f)) + (this.state + y) * 387;
            }
            x += Integer.bitCount(y) ^ work;
            int diff = x - this.state;
            int t = work + (Integer.rotateLeft(x, value & 0x1f) ^ diff);
            y -= Integer.rotateRight(y, x & 0x1f);
            work = t + (Integer.highestOneBit(t) ^ t ^ (x + t) * 455);
            out[i] = Integer.rotateLeft(x, 18) ^ work ^ y;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each input double, up to 32, by (k + 1) / (|y| + 1), where k is seven mixed bits in
     * 0..127. The factor is positive and finite, so sign, zero, NaN and infinities carry through.
     * For example k = 0, y = 3 turns 8.0 into 2.0.
     */
    public double[] scaleDoubles(double[] values) {
        int work = this.state;
        int reverseBytes = Integer.reverseBytes(work);
        int x = 804643240;
        int y = reverseBytes ^ 0x2ff5e1a8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Narrowing to int keeps the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = y - (work + x);
            int current = this.state;
            int mixed = t - (t * current + (Integer.bitCount(current) ^ x));
            int rounds = 2;
            // Two rounds; next is 1 then 0, so highestOneBit(next) adds 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                work = work + (work ^ bits) - this.state + (Integer.highestOneBit(next) ^ x);
                rounds = next;
            }
            x = ((mixed | mixed) ^ mixed & 0x35c) - (x & 0x23a ^ (x | mixed));
            y = mixed ^ work * mixed - bits * x;
            for (int r = 0; r < 4; r++) {
                // Four rounds; each either leaves x as is (y - y is zero) or sets y from x and
                // state.
                if (Integer.rotateRight(work, this.state & 0x1f) <= x) {
                    x -= y - y;
                } else {
                    y = x - this.state;
                }
            }
            // Evaluated left to right as (values[i] * (k + 1.0)) / (|y| + 1.0); the denominator is
            // at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 27) ^ work ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from |first| and |second| plus offsets
     * of 1 to 256, and xors the gcd with mixing terms. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive, and the +1 keeps the divisor nonzero.
     */
    public long euclidLong(int first, int second) {
        int mixed = first ^ second ^ state;
        int y = Integer.reverse(mixed) ^ 0x2ff5e50b;
        int x = 804644107 + (mixed + y - (y ^ first));
        int high = Integer.highestOneBit(y) ^ y;
        int shift = y & 0x1f;
        int t = mixed ^ high - Integer.rotateLeft(mixed, shift);
        // y ^ y is zero, so branch is 0 and x gains t * t.
        int branch = (y ^ y) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    x -= Integer.rotateRight(y, x & 0x1f) ^ ((x | x) ^ x & 0x48);
                } else {
                    x ^= (y + x) * 983 ^ Integer.rotateRight(y, shift);
                }
            }
        } else {
            x += t * t;
        }
        int product = (x + first) * 143 - (Integer.highestOneBit(first) ^ t);
        // product ^ product is zero, so reduced equals x.
        int reduced = x - (product ^ product);
        int combined = reduced + ((t | reduced) ^ t & 0x217);
        long dividend = Math.abs((long) first) + (t & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (combined & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int mixing term is sign-extended to long before the xor.
                return previous ^ (t ^ Integer.rotateLeft(combined, 17) - product);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Reads up to 16 rows, skipping null rows, and up to 16 cells per row from right to left. Each
     * cell updates x, y and work. The final state is packed into a long whose high half comes from
     * the combined value and low half from x.
     */
    public long hashMatrix(int[][] matrix) {
        int work = this.state;
        int reverse = Integer.reverse(work);
        int x = 804644087;
        int y = reverse ^ 0x2ff5e4f7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = row[cols - 1 - c];
                    // Parsed as x ^ ((work + work) * 823 - (work << (state & 0x1f))).
                    int mixed = x ^ (work + work) * 823 - (work << (this.state & 0x1f));
                    // work + (mixed - work) equals mixed under wrapping arithmetic.
                    int base = work + (mixed - work);
                    int combined = base | y;
                    for (int k = 0; k < 4; k++) {
                        mixed -= base * mixed;
                    }
                    x = mixed + ((this.state | mixed) ^ mixed & 0x3af ^ (y ^ mixed));
                    y -= combined ^ y & 0x26e ^ base - y;
                    work = base - (base - y);
                    // Two bits of rotated x, 0..3, choose which of y, work or x this cell changes;
                    // the default arm shifts y by value's low five bits.
                    int branch = Integer.rotateRight(x, work & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                work -= y >> (value & 0x1f);
                            } else {
                                x ^= this.state ^ y;
                            }
                        } else {
                            work ^= (y + x) * 713;
                        }
                    } else {
                        y += ((y | y) ^ y & 0x29c) + (y >> (y & 0x1f));
                    }
                }
            }
        }
        // Shift binds tighter than & and & tighter than ^, so this is (combined << 32) ^ (x &
        // 0xffffffffL): the high half is the combined value, the low half is x zero-extended.
        return (long) (Integer.rotateLeft(x, 11) + y ^ work) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters front to back, cutting after a character whenever bit 2 of
     * the mixed value is zero. Joining the pieces gives back that prefix; null or empty input
     * yields an empty list.
     */
    public List<String> splitTokens(String input) {
        int work = this.state;
        int reverse = Integer.reverse(work);
        int x = 804644002;
        int y = reverse ^ 0x2ff5e4a2;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int diff = y - (work ^ y);
            int mixed = diff - (diff + x);
            // work | work is work.
            int copy = work | work;
            if ((work & 0x1bd ^ copy) > x) {
                mixed -= work - x ^ (Integer.reverseBytes(this.state) ^ x);
                work = work & 0x1b0 ^ copy;
            } else {
                x = ((mixed | x) ^ mixed & 0x341) - (x ^ this.state);
            }
            // Parsed as mixed ^ ((mixed | x) ^ (mixed & 0x2bf) ^ ((state + x) * 713)).
            y = mixed ^ ((mixed | x) ^ mixed & 0x2bf ^ (this.state + x) * 713);
            sb.append(c);
            if (((Integer.rotateLeft(x, 12) ^ work ^ y) & 4) == 0) {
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
     * Hashes the first 64 characters from salt ^ state. The character itself only enters in the
     * rarer arm below; otherwise the chain runs on x, y and z alone.
     */
    public int hashChars(String input, int salt) {
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int y = 804643198;
        int z = reverse ^ 0x2ff5e17e;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Works out to -x.
            int diff = y - (y + x);
            int mixed = z - (Integer.rotateLeft(x, state & 0x1f) - state * x);
            int rounds = 4;
            // Four rounds; the test on mixed * diff wraps, so a large product can go negative and
            // take the first arm.
            do {
                if (mixed * diff <= 16) {
                    x ^= Integer.reverse(mixed) ^ mixed;
                } else {
                    mixed += x ^ x;
                }
            } while (--rounds > 0);
            x = Integer.rotateRight(diff, x & 0x1f) - (x & 0x3ab ^ (x | diff));
            z = mixed - (x - x);
            // Unsigned shift by diff's low five bits, compared with 24.
            if (diff >>> (diff & 0x1f) != 24) {
                y = diff - (x << (x & 0x1f)) - (x - state);
            } else {
                y = (z >> (z & 0x1f)) + c * x ^ diff;
            }
        }
        return Integer.rotateLeft(y, 6) + z ^ x;
    }

    /**
     * Derives one int per input, up to 32, through a different mix than sortInts, then
     * insertion-sorts them. Equal values keep their order.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int work = this.state;
        int reverseBytes = Integer.reverseBytes(work);
        int x = 804644017;
        int y = reverseBytes ^ 0x2ff5e4b1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int base = work + (x - x - (x - work));
            int rounds = 3;
            do {
                // Three rounds; value's low five bits rotate x into y in the first arm.
                if ((x + y) * 29 >= y) {
                    y += y - this.state + Integer.rotateRight(x, value & 0x1f);
                } else {
                    x ^= (x + base) * 713;
                }
            } while (--rounds > 0);
            work = base - (Integer.rotateRight(x, x & 0x1f) + (x ^ base));
            int next;
            // Rotates y by its own low five bits; the signed comparison with x picks how work and
            // next are formed.
            if (Integer.rotateLeft(y, y & 0x1f) <= x) {
                work += y * work - ((y | work) ^ y & 0x36d);
                next = y - (((y | work) ^ y & 0x20f) + (x << (this.state & 0x1f)));
            } else {
                int diff = x - this.state;
                next = Integer.rotateRight(y, work & 0x1f) + diff;
            }
            y = next ^ (work + next) * 823 + (x ^ x);
            x -= (work + x) * 849 ^ this.state * y;
            out[i] = Integer.rotateLeft(x, 10) ^ work ^ y;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles: each input is multiplied by (k + 1) / (|y| + 1) with
     * k in 0..127. The input's low 32 bits shift work into y.
     */
    public double[] mixDoubles(double[] values) {
        int work = this.state;
        int reverseBytes = Integer.reverseBytes(work);
        int x = 804643633;
        int y = reverseBytes ^ 0x2ff5e331;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int doubled = work + work;
            // Two identical rounds of y ^= (x + work) * 221.
            for (int r = 0; r < 2; r++) {
                y ^= (x + work) * 221;
            }
            y = y - (doubled ^ (this.state + work) * 697) - (work << (bits & 0x1f));
            int t = Integer.reverse(y) ^ work;
            // Signed shift of y by a five-bit amount taken from the reversed x, y and t.
            x = y >> ((Integer.reverse(x) ^ y ^ t) & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(x, 24) ^ work ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Euclid's gcd of |first| + 1..256 and |second| + 1..256, xored with mixing terms; both
     * operands are at least 1.
     */
    public long euclidInt(int first, int second) {
        int mixed = first ^ second ^ state;
        int y = Integer.reverseBytes(mixed) ^ 0x2ff5e3e0;
        int x = 804643808 - (Integer.rotateLeft(mixed, first & 0x1f) + (804643808 - mixed));
        for (int r = 0; r < 3; r++) {
            // Three rounds, each subtracting y rotated right by its own low five bits.
            y -= Integer.rotateRight(y, y & 0x1f);
        }
        int t = x ^ Integer.bitCount(first);
        Integer.rotateRight(t, y & 0x1f);
        int masked = (state | t) ^ t & 0x15f;
        int combined = t - (Integer.rotateLeft(masked, t & 0x1f) + (t ^ mixed));
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (combined & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // + binds tighter than ^, so the term is mixed ^ (rotateLeft(combined, 13) +
                // masked).
                return previous ^ (mixed ^ Integer.rotateLeft(combined, 13) + masked);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of five
     * mixed bits, "0" to "1f". A null element counts under an empty base with hash 0. The same
     * string can land under different keys because the mix carries over, and keys keep first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int work = this.state;
        int reverse = Integer.reverse(work);
        int x = 804643456;
        int y = reverse ^ 0x2ff5e280;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int count = 1;
            // The loop body runs exactly once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (y + work > x) {
                    work ^= (x >>> (x & 0x1f)) + (x - hash);
                } else {
                    work = work ^ this.state ^ (work + work) * 811;
                }
                rounds = next;
            }
            int t = x - hash - Integer.rotateLeft(x, this.state & 0x1f);
            work += (x >> (hash & 0x1f)) - (Integer.bitCount(x) ^ x);
            y = t + (Integer.rotateLeft(t, this.state & 0x1f) - (t >> (this.state & 0x1f)));
            x ^= y;
            // Masking to five bits limits the suffix to one or two hex digits.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) + y ^ work) & 0x1f);
            Integer existing = counts.get(key);
            // A repeated key adds one to its existing count.
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters front to back, closing a piece whenever bit 2 of the mixed
     * value is zero; the pieces join back to that prefix.
     */
    public List<String> splitByMask(String input) {
        int work = this.state;
        int reverse = Integer.reverse(work);
        int x = 804643400;
        int y = reverse ^ 0x2ff5e248;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int current = this.state;
            x ^= ((work | work) ^ work & 0x362) - (work + current);
            // Each character's code is subtracted into y here, so the cut points depend on the
            // text.
            y = y + (work + current) - (current + work) * 11 + (work - c - x * work);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Single round; a rotation by x's low five bits that leaves x unchanged takes the
                // else arm.
                if (Integer.rotateLeft(x, x & 0x1f) != x) {
                    y += work << (c & 0x1f);
                } else {
                    work ^= Integer.rotateRight(y, work & 0x1f) + (y - x);
                }
                rounds = next;
            }
            sb.append(c);
            if (((Integer.rotateLeft(x, 23) - y ^ work) & 4) == 0) {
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
     * Returns running totals: each slot adds a packed long (high half mixed value, low half x) to
     * all before it. Addition wraps on long overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int work = this.state;
        int bitCount = Integer.bitCount(work);
        int x = 804643534;
        int y = bitCount ^ 0x2ff5e2ce;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Three rounds, each adding y + work into x.
            for (int r = 0; r < 3; r++) {
                x += y + work;
            }
            x -= (x ^ work) - (x ^ value);
            y = (y ^ work << (value & 0x1f)) + (value ^ x ^ (work + value) * 597);
            // Same packing as hashMatrix; the result is added to acc.
            acc += (long) (Integer.rotateLeft(x, 12) - y ^ work) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like cumulativeLongs but subtracts each packed long, so the totals run downward from zero
     * and wrap on overflow.
     */
    public long[] prefixSumsNeg(int[] values) {
        int work = this.state;
        int reverse = Integer.reverse(work);
        int x = 804644045;
        int y = reverse ^ 0x2ff5e4cd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            work = work + ((work | value) ^ work & 0x2cd) - (((this.state | y) ^ y & 0xe) + (y + y) * 899);
            x ^= work;
            y = (y ^ ((value | work) ^ work & 0x2e5)) * x ^ work + work;
            int rounds = 4;
            // Four rounds alternating a change to work with x += state * y.
            do {
                work -= (x + x) * 227 + Integer.rotateLeft(x, x & 0x1f);
                x += this.state * y;
            } while (--rounds > 0);
            acc -= (long) (Integer.rotateLeft(x, 7) - y ^ work) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys with a five-bit hex suffix, like countStrings, using a
     * different mix. Null elements use an empty base and hash 0.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int work = this.state;
        int reverse = Integer.reverse(work);
        int x = 804643791;
        int y = reverse ^ 0x2ff5e3cf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int branch = x * x & 3;
            int count = 1;
            if (branch != 0) {
                // Parsed as branch != 1 ? y - x : (y - hash) ^ ((work + work) * 749).
                x += branch != 1 ? y - x : y - hash ^ (work + work) * 749;
            } else {
                x = (x >>> (y & 0x1f)) - (hash + y);
            }
            int t = y + ((y >>> (x & 0x1f)) - (this.state + work));
            int mixed = work - (Integer.rotateRight(t, t & 0x1f) ^ work * x);
            y = t + (Integer.reverseBytes(mixed) ^ mixed);
            // mixed ^ (mixed ^ y) equals y, so work takes the new y.
            work = mixed ^ (mixed ^ y);
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) - y ^ work) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Scales each input, up to 32, by (k + 1) / (|y| + 1) with k in 0..127. Here only y takes the
     * input's low bits, through an unsigned shift.
     */
    public double[] scaleByBits(double[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int x = 804643155;
        int y = reverseBytes ^ 0x2ff5e153;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = ((x | y) ^ x & 0x1cb) - (x ^ y);
            int rounds = 4;
            // Four rounds; x and y feed each other through t.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x -= y * t;
                y += Integer.reverse(t) ^ x;
                rounds = next;
            }
            int masked = y - ((state | y) ^ y & 0x36a);
            y = masked - ((masked >>> (bits & 0x1f)) + x * x);
            out[i] = values[i] * (((Integer.rotateLeft(x, 28) - y ^ t) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, starting from salt ^ state. x, y and z carry
     * each byte's effect into the next.
     */
    public byte[] xorBytes(byte[] bytes, int salt) {
        int x = salt ^ this.state;
        int bitCount = Integer.bitCount(x);
        int y = 804643559;
        int z = bitCount ^ 0x2ff5e2e7;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int t = y - ((x ^ b) - (x + z) * 761);
            x += this.state * t;
            int diff = z - (b + z);
            int rounds = 4;
            // Four rounds; rounds (4, 3, 2, 1) is subtracted from diff in the comparison.
            do {
                if (diff - rounds <= x) {
                    // x ^ x cancels, so x becomes diff ^ ((x + diff) * 175).
                    x ^= x ^ diff ^ (x + diff) * 175;
                } else {
                    diff ^= Integer.rotateLeft(t, t & 0x1f);
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(x, this.state & 0x1f);
            int current = this.state;
            z = rotated - (x + current);
            y = t ^ ((current | x) ^ x & 0x190);
            // Only the low eight bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(y, 31) ^ x ^ z);
        }
        return out;
    }

    /**
     * Mixes two ints and state into one int. first also sets the shifts, so swapping the arguments
     * can change the result.
     */
    public int mixPairs(int first, int second) {
        int mixed = second ^ first ^ this.state;
        int y = Integer.reverse(mixed) ^ 0x2ff5e2f6;
        int rotated = Integer.rotateRight(804643574, this.state & 0x1f);
        int t = y - (Integer.rotateLeft(y, this.state & 0x1f) - (this.state + y) * 545);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((t | t) ^ t & 0xee) != t) {
                rotated = rotated >> (first & 0x1f) ^ mixed + first;
            } else {
                rotated -= mixed + t + ((mixed | mixed) ^ mixed & 0x11);
            }
            rounds = next;
        }
        int current = this.state;
        // Works out to current, the state value.
        int base = t - (t - current);
        int product = mixed * base;
        int shifted = base + (base >>> (current & 0x1f));
        return Integer.rotateLeft((rotated ^ (mixed ^ mixed)) + ((shifted ^ first) + (product >> (first & 0x1f))), 12) - shifted ^ product;
    }

    /**
     * Euclid's gcd of |first| + 1..256 and |second| + 1..256, xored with product, x and y. The
     * offsets come from the low bytes of x * y and x.
     */
    public long gcdLong(int first, int second) {
        int mixed = first ^ second ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int x = 804643230;
        int y = reverseBytes ^ 0x2ff5e19e;
        int t = mixed - (state * mixed + Integer.rotateLeft(mixed, first & 0x1f));
        // t ^ (state ^ t) reduces to state.
        int acc = ((t ^ (state ^ t)) + y) * 285 - (Integer.bitCount(804643230) ^ y);
        // Two rounds alternating updates of x and acc.
        for (int r = 0; r < 2; r++) {
            x -= ((acc | first) ^ acc & 0x1c7) - (y + y) * 233;
            acc -= (state | y) ^ y & 0xf7 ^ acc - y;
        }
        int product = x * y;
        long dividend = Math.abs((long) first) + (product & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(x, 8) + y);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Scales each input, up to 32, by (k + 1) / (|y| + 1) with k in 0..127. The input's low five
     * bits rotate work, which then drives x.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int work = this.state;
        int reverseBytes = Integer.reverseBytes(work);
        int x = 804643400;
        int y = reverseBytes ^ 0x2ff5e248;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            y += (work + work) * 353;
            work = Integer.rotateRight(work, bits & 0x1f);
            Integer.reverse(work);
            // Four rounds of y += (y + y) * 675, which multiplies y by 1351 each round with
            // wrapping.
            for (int r = 0; r < 4; r++) {
                y += (y + y) * 675;
            }
            x = x - ((work + x) * 149 + Integer.rotateRight(x, work & 0x1f)) ^ (Integer.highestOneBit(work) ^ work);
            out[i] = values[i] * (((Integer.rotateLeft(x, 7) + y ^ work) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state; the signed test on reverse(z) ^ t picks between scaling t and
     * reshaping y before the final rounds on z.
     */
    public int mixValue(int value) {
        int x = state ^ value;
        int y = (Integer.reverse(x) ^ 0x2ff5e4d5) - ((state | 0x2ff5e4d5) - (0x2ff5e4d5 ^ value));
        int z = 0x2ff5e4d5 ^ Integer.rotateLeft(y, value & 0x1f) + Integer.rotateRight(y, 21);
        int t = x + ((x >>> (x & 0x1f)) - value * x);
        if ((Integer.reverse(z) ^ t) > 5) {
            t *= z;
        } else {
            y ^= (y + z) * 945;
        }
        int mixed = Integer.reverse(t) ^ t ^ t;
        int rounds = 2;
        do {
            // Two rounds, rounds = 2 then 1, each compared against mixed ^ rounds.
            if ((mixed ^ rounds) != y) {
                z ^= state + z;
            } else {
                z = Integer.rotateLeft(y, state & 0x1f);
            }
        } while (--rounds > 0);
        return mixed ^ Integer.rotateLeft(z, 9) ^ y;
    }

    /**
     * Same contract as rekeyMap: a new insertion-ordered map with keys prefix + key + hex suffix.
     * An empty map comes back for null input, and later entries win on key collisions.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int work = this.state;
        int bitCount = Integer.bitCount(work);
        int x = 804643583;
        int y = bitCount ^ 0x2ff5e2ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            work -= y + hashCode - Integer.rotateLeft(x, this.state & 0x1f);
            y = y * hashCode - (x + work) * 269;
            // parts is rebuilt for every entry from the running x, y, work and state.
            parts[0] = x >> (work & 0x1f);
            int current = this.state;
            parts[1] = y + current;
            parts[2] = (current + x) * 527;
            // Each round overwrites x without reading it, so x ends as the value built from
            // parts[2].
            for (int r = 0; r < 3; r++) {
                x = (parts[r] | work) ^ work & 0x319;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 11) - y ^ work), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 32 longs from last to first, folding each into an int. The final x, y and work
     * are packed into a long.
     */
    public long foldLongs(long[] values) {
        int work = this.state;
        int bitCount = Integer.bitCount(work);
        int x = 804643688;
        int y = bitCount ^ 0x2ff5e368;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Xors the high half into the low half; e.g. 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = work + (work ^ folded ^ x + folded);
            // Three rounds adding the same state-derived term into t.
            for (int r = 0; r < 3; r++) {
                int current = this.state;
                t += (y + current) * 265 - (Integer.bitCount(current) ^ x);
            }
            int mixed = t + (x - folded);
            for (int r = 0; r < 3; r++) {
                // state + y == y holds only when state is zero.
                if (this.state + y == y) {
                    y = Integer.rotateRight(mixed, mixed & 0x1f);
                } else {
                    mixed ^= y * y - (y >> (x & 0x1f));
                }
            }
            y -= mixed + y;
            x += y - this.state;
            work = (mixed | x) ^ x & 0x227;
        }
        return (long) (Integer.rotateLeft(x, 1) + y ^ work) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes two ints with state into one int; first and second enter only through mixed, so
     * swapping them gives the same result.
     */
    public int mixTwo(int first, int second) {
        int mixed = first ^ second ^ this.state;
        int y = 0x2ff5e302 ^ Integer.reverse(mixed);
        int masked = (this.state | mixed) ^ mixed & 0xd1;
        int rounds = 2;
        // Two rounds; each overwrites y using its own previous low five bits as the shift.
        do {
            y = (mixed << (y & 0x1f)) + ((mixed | mixed) ^ mixed & 0x172);
        } while (--rounds > 0);
        int swapped = Integer.reverseBytes(mixed) ^ y;
        int current = this.state;
        int diff = y - (swapped + (masked ^ current));
        int result = masked - ((masked >>> (current & 0x1f)) + (diff - mixed));
        // Parsed as (result | diff) ^ (result & 0x89) ^ (rotateLeft(result, 6) + diff).
        return (result | diff) ^ result & 0x89 ^ Integer.rotateLeft(result, 6) + diff;
    }

    /**
     * Counts trimmed strings under five-bit hex-suffixed keys like countStrings, with the suffix
     * from this method's own mix. Null elements use an empty base and hash 0.
     */
    public Map<String, Integer> countTrimmedAlt(String[] values) {
        int work = this.state;
        int reverseBytes = Integer.reverseBytes(work);
        int x = 804643278;
        int y = reverseBytes ^ 0x2ff5e1ce;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int t = work - (y + x) * 255;
            int rounds = 2;
            // Two rounds; each rebuilds x from y, state and the rotated x.
            do {
                int current = this.state;
                int mixed = y * current - Integer.rotateRight(x, current & 0x1f);
                x = mixed * y ^ mixed;
            } while (--rounds > 0);
            x += x * x - Integer.rotateRight(t >> (t & 0x1f) ^ (x ^ y), y & 0x1f);
            // & binds tighter than ^, so work is (x | hash) ^ (x & 0x105).
            work = (x | hash) ^ x & 0x105;
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) - y ^ work) & 0x1f);
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Same contract as rekeyMap, with its own suffix mix: insertion order kept, null input gives
     * an empty map, null prefix is empty, later collisions win.
     */
    public Map<String, String> rekeyMapTwo(Map<String, String> input, String prefix) {
        int work = this.state;
        int bitCount = Integer.bitCount(work);
        int x = 804643897;
        int y = bitCount ^ 0x2ff5e439;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            x ^= (work + y) * 277 - (y >>> (hashCode & 0x1f));
            int t = work ^ hashCode * work + Integer.rotateRight(x, this.state & 0x1f);
            int mixed = t ^ (Integer.highestOneBit(t) ^ x);
            work = mixed + (((this.state | y) ^ y & 0x1a6) + Integer.rotateRight(y, mixed & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 30) - y ^ work), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 16 rows, skipping nulls, and up to 16 cells per row left to right. The packed
     * result has the combined value in its high half and x in its low half.
     */
    public long hashMatrixRows(int[][] matrix) {
        int work = this.state;
        int bitCount = Integer.bitCount(work);
        int x = 804643935;
        int y = bitCount ^ 0x2ff5e45f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = row[c];
                    int current = this.state;
                    int t = x - ((y + current) * 531 ^ y + value);
                    work ^= y - work ^ ((work | work) ^ work & 0x300);
                    y = (current + work) * 241;
                    // Taken only when the byte-reversed value xor t matches the new y exactly.
                    if ((Integer.reverseBytes(value) ^ t) == y) {
                        work ^= t - (t - this.state) + y;
                    } else {
                        Integer.rotateLeft(work, this.state & 0x1f);
                    }
                    // x is reset from the current work and cell on every cell.
                    x = work ^ value;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 28) + y ^ work) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last to first, into x, y and work, then packs them into a long like
     * foldLongs.
     */
    public long foldLongsAlt(long[] values) {
        int work = this.state;
        int reverse = Integer.reverse(work);
        int x = 804644028;
        int y = reverse ^ 0x2ff5e4bc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Same fold as foldLongs: high 32 bits xored into the low 32.
            int folded = (int) (value ^ value >>> 32);
            work = work * folded ^ Integer.rotateRight(work, x & 0x1f);
            int t = x - ((folded | y) ^ y & 0x312);
            int mixed = t - ((t | t) ^ t & 0x2e5 ^ (this.state ^ t));
            y -= mixed * mixed;
            // The loop body runs exactly once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rotated = work ^ Integer.rotateLeft(y, mixed & 0x1f);
                work = rotated - ((this.state ^ rotated) - (Integer.bitCount(mixed) ^ rotated));
                rounds = next;
            }
            x = (mixed + this.state) * 55 - (work + work);
        }
        // High half from (rotateLeft(x, 19) + y) ^ work, low half from x zero-extended.
        return (long) (Integer.rotateLeft(x, 19) + y ^ work) << 32 ^ x & 0xffffffffL;
    }
}
