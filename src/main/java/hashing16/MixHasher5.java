/*
 * Deterministic, seeded mixing routines that turn ints, int pairs, strings, byte, int, long and
 * double arrays, nested int arrays and string maps into hashes, bucket counts, split segments,
 * printable digests, rescaled values, re-keyed maps and sorted derived ints. Each method works on
 * its own local state, mix and acc registers, which start from the public seed and fixed constants
 * and carry over from one input element to the next, so an element's effect depends on everything
 * before it. No method writes the seed or any other field, so calls can come in any order and need
 * no setup beyond choosing the seed. Inputs are capped before mixing: strings to their first 64
 * chars, arrays to 32 elements, nested arrays to 16 rows of 16 columns. Null inputs are read as
 * empty, and most array results are new arrays no longer than the capped input.
 */
package hashing16;

import app.hash8.HashMixer2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded integer, string and collection mixing routines. */
public final class MixHasher5 {

    /**
     * Read afresh by every method and never written by them; since it is public and not final,
     * changing it between calls changes every later result, while two calls with the same seed and
     * input return the same value (apart from mixWithScrambler, which also depends on HashMixer2).
     */
    public int seed = 170840;
    public final long key;

    public MixHasher5() {
        key = 749874365L;
    }

    /** Buckets each char into one of ten int counters. */
    public int[] hashToTenBuckets(String value) {
        // Each char moves state, mix and acc, which carry over to the next char, so a char's
        // bucket depends on every char before it and on the seed.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875171;
        int acc = reversed ^ 0x2cb22fe3;
        // A null string is read as empty, which skips the loop and returns ten zero counters.
        if (value == null) {
            value = "";
        }
        // Only the first 64 chars are hashed; anything after them has no effect on the counts.
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[10];
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(pos);
            mix = acc << (mix & 0x1f);
            int step = acc + (Integer.lowestOneBit(state) ^ acc);
            // Because + binds tighter than &, sel is (state + mix) & 3, so 0 to 3; case 2 leaves
            // state and mix as they are for this char.
            int sel = state + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= mix << (ch & 0x1f);
                    }
                } else {
                    mix += step ^ Integer.reverseBytes(ch) ^ step + step;
                }
            } else {
                mix = step + step ^ mix;
            }
            acc = mix + ch + (ch ^ state);
            // Four rounds fold acc and mix into state; the explicit & 0x1f matches the five bits
            // Java uses from an int shift count anyway.
            for (int round = 0; round < 4; round++) {
                int t = state >>> (acc & 0x1f) ^ mix >> (seed & 0x1f);
                state = t + (t * acc ^ t - mix);
            }
            // Clearing the sign bit keeps the value non-negative before % 10, so the index is 0 to
            // 9; a mixed value of -1 masks to 2147483647 and lands in bucket 7. Each char adds 1
            // to 4 from acc's low two bits, so the counters sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(mix, 22) + acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Mixes an int pair into a long. */
    public long mixPair(int x, int y) {
        // XOR makes x and y interchangeable at this point, but the selection below and the gcd
        // operands use x and y separately, so swapping the arguments can change the result.
        int mixed = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 749875059;
        int state = swapped ^ 0x2cb22f73;
        // sel is the low two bits of x after XOR with the constant; case 1 leaves acc and state as
        // set above.
        int sel = (0x2cb22f73 ^ x) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc = 749875059 - (mixed << 19 ^ mixed >>> (state & 0x1f));
                    } else {
                        state = (state + 749875059) * 209 - (mixed ^ seed);
                    }
                } else {
                    state += mixed + state;
                }
            }
        } else {
            acc = seed * state + Integer.rotateRight(mixed, mixed & 0x1f);
        }
        int seedVal = seed;
        int shifted = state >>> (seedVal & 0x1f);
        int left = acc + (shifted + acc);
        int right = left >>> (seedVal & 0x1f) ^ state;
        // Four rounds; right only changes in a round where (right + left) * 23, with int
        // wraparound, equals left.
        for (int round = 0; round < 4; round++) {
            if ((right + left) * 23 == left) {
                int t = (seed + left) * 551;
                right = right ^ Integer.lowestOneBit(x) ^ t;
            } else {
                left ^= left - left;
            }
        }
        int folded = left - (left - left);
        int tail = right - Integer.rotateLeft(right, right & 0x1f);
        // Both gcd operands are at least 1: widening to long before Math.abs keeps
        // Integer.MIN_VALUE positive (2147483648), and adding the low byte of a mixed value plus 1
        // rules out zero, so the loop below always ends.
        long first = Math.abs((long) x) + (shifted & 0xff) + 1L;
        long second = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The gcd is XORed with the mixed values; + binds tighter than ^, so tail is added
                // to the rotated folded value before the XOR with shifted.
                return prev ^ (shifted ^ Integer.rotateLeft(folded, 30) + tail);
            }
            second = prev % first;
        }
    }

    /** Splits the reversed string on hash-derived boundaries. */
    public String[] splitByRunningHash(String value) {
        // Walks the kept chars from last to first, appends each to the current segment, and closes
        // the segment when bit 2 of the mixed value is zero.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749875295;
        int acc = bits ^ 0x2cb2305f;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Index len - 1 - pos reads the first 64 chars backwards, so joining the returned
            // segments gives the reverse of that prefix, not of the string's tail.
            char ch = value.charAt(len - 1 - pos);
            int step = state + ((Integer.highestOneBit(state) ^ acc) + (seed ^ acc));
            acc -= Integer.reverseBytes(step) ^ step;
            // Two rounds of the do-while, each rotating mix by the seed's low five bits and
            // folding step into acc.
            int rounds = 2;
            do {
                mix = Integer.rotateLeft(mix, seed & 0x1f) ^ acc * step;
                acc -= Integer.reverse(acc) ^ step;
            } while (--rounds > 0);
            for (int round = 0; round < 4; round++) {
                acc -= Integer.rotateLeft(step, step & 0x1f);
                step ^= mix ^ step ^ (step + step) * 581;
            }
            state = step - ((step >> (step & 0x1f)) - Integer.rotateRight(acc, ch & 0x1f));
            current.append(ch);
            // The cut is tested after the char is appended, so the char ends the segment it
            // closes.
            if (((Integer.rotateLeft(mix, 23) - acc ^ state) & 4) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing run that met no cut is kept as the last segment; empty or null input appends
        // nothing and yields an empty array.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /** Scrambles an int with the seed. */
    public int scrambleInt(int v) {
        // Mixes v with the seed through a fixed four-round loop; the result depends only on v and
        // the seed.
        int mixed = seed ^ v;
        int rev = Integer.reverse(mixed) ^ 0x2cb22ce8;
        // The low five bits of v set both the left shift in acc and the rotation distance used in
        // every round.
        int shift = v & 0x1f;
        int acc = rev + (mixed - rev + (mixed << shift));
        // & binds tighter than ^, so each side is (a | b) ^ (mixed & mask) before the two sides
        // are subtracted.
        int value = ((v | mixed) ^ mixed & 0x242) - ((0x2cb22ce8 | mixed) ^ mixed & 0x380);
        int spread = acc + (acc >> (mixed & 0x1f));
        int rounds = 4;
        // mixed drops by seed * spread each round while value folds in mixed's top set bit, so the
        // two registers depend on each other across the four rounds.
        do {
            value -= (Integer.highestOneBit(mixed) ^ value) + Integer.rotateRight(value, shift);
            mixed -= seed * spread;
        } while (--rounds > 0);
        return Integer.rotateLeft(value + (Integer.highestOneBit(spread) ^ value), 7) ^ mixed ^ spread;
    }

    /** Folds a long array to a long. */
    public long foldLongs(long[] values) {
        // Folds up to 32 longs into one long, walking from the last kept element back to the
        // first, so reordering the array changes the result.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 749875223;
        int acc = swapped ^ 0x2cb23017;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // For a longer array only elements 0 to 31 count, and index count - 1 - pos starts at
            // element 31, not at the array's last element.
            count = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < count; pos++) {
            long v = values[count - 1 - pos];
            // XOR of the high and low halves, the fold Long.hashCode uses, reduces each long to an
            // int before mixing.
            int folded = (int) (v ^ v >>> 32);
            state = state + ((Integer.reverse(mix) ^ acc) + ((mix | folded) ^ mix & 0x12e)) ^ mix - acc;
            int round = 4;
            do {
                // The do-while runs with round 4, 3, 2, 1, whose bit counts are 1, 1, 2, 1; the
                // signed comparison with 24 decides whether mix or state changes in that round.
                if ((Integer.bitCount(round) ^ state) < 24) {
                    mix ^= Integer.rotateLeft(state, seed & 0x1f) + (state - folded);
                } else {
                    state -= (mix | round) ^ mix & 0x3ce;
                }
            } while (--round > 0);
            int shift = state & 0x1f;
            acc = Integer.rotateLeft(state, shift) - Integer.rotateRight(mix, shift);
            mix -= acc ^ state;
        }
        // High 32 bits: rotated mix XOR state XOR acc. Low 32 bits: mix, masked with 0xffffffffL
        // so its sign extension does not overwrite the high half.
        return (long) (Integer.rotateLeft(mix, 12) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Scales doubles using hash bits. */
    public double[] scaleDoubles(double[] values) {
        // Returns a new array of at most 32 values, each input times a factor taken from the
        // running hash; the input array is only read.
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2cb23074;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // Only the low 32 bits of each double's bit pattern reach the hash, so values
            // differing only in their upper bits mix the same way.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = state * bits ^ mix + state;
            int top = Integer.highestOneBit(seed) ^ t;
            int acc = 715 - top;
            state = t - (Integer.rotateLeft(749875316, t & 0x1f) + (acc + acc) * 119);
            int sel = state - state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= (749876031 - top) * 565 - (seed + 749875316) * 917;
                        } else {
                            state -= Integer.rotateLeft(state, 20) - (749875316 - bits);
                        }
                    } else {
                        acc = acc * seed + ((acc | 0x2cb23074) ^ acc & 0x292);
                    }
                } else {
                    state += (seed + 749875316) * 509 ^ ((0x2cb23074 | acc) ^ 0x50);
                }
            } else {
                acc -= (0x2cb23074 | state) ^ 0x60;
            }
            // + and * bind tighter than -, so mix is 2 * state minus (2 * acc) * 601, with
            // wraparound.
            mix = state + state - (acc + acc) * 601;
            // The multiplier is 1 to 128 from seven masked bits, and the divisor |mix| + 1 is at
            // least 1, so there is no division by zero; casting to double before Math.abs keeps
            // Integer.MIN_VALUE positive. With masked bits 0 and mix -3, the input 2.0 becomes 2.0
            // * 1.0 / 4.0 = 0.5. Signs are kept and NaN stays NaN.
            scaled[pos] = values[pos] * (((Integer.rotateLeft(749875316, 17) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /** Re-keys entries as prefix + key + derived hex tag. */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag; the
        // tag depends on the key's hashCode and on every earlier entry, because state, mix and acc
        // carry over between entries.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875315;
        int acc = reversed ^ 0x2cb23073;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns an empty map before the prefix is looked at; a null prefix then acts
        // as the empty string.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such entries are kept and
            // tagged like any other.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int seedVal = seed;
            int t = state + (mix * state ^ (state + seedVal) * 165);
            mix -= acc * seedVal;
            // + binds tighter than &, so sel is (seed + t) & 3; cases 2 and 3 share the same
            // update to t.
            int sel = seedVal + t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += (acc + hash) * 825;
                } else {
                    mix += Integer.bitCount(acc) ^ t;
                }
            } else {
                mix -= mix * acc + Integer.rotateRight(acc, t & 0x1f);
            }
            state = t * seed;
            int round = 4;
            // Runs with round 4, 3, 2, 1; acc does not change inside, so state ends as acc rotated
            // left by 1, and each round XORs the state from the previous round into mix.
            do {
                int diff = acc - hash;
                mix ^= state ^ seed ^ diff;
                state = Integer.rotateLeft(acc, round & 0x1f);
            } while (--round > 0);
            acc -= (Integer.bitCount(hash) ^ mix) - mix * state;
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // one to eight chars; if two entries produce the same output key, put keeps the later
            // value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 4) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Buckets ints into eight modded groups. */
    public Map<Integer, List<Integer>> bucketIntsByEight(int[] nums) {
        // Hashes up to 32 ints into buckets 0 to 7; the LinkedHashMap keeps buckets in the order
        // they are first hit, and each list keeps input order.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875124;
        int acc = reversed ^ 0x2cb22fb4;
        // A null array counts as empty and gives an empty map.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            int v = nums[pos];
            // The loop runs with next 1 then 0, so mix leaves it as state >> 0, which is state.
            for (int remaining = 2; remaining > 0; remaining--) {
                int next = remaining - 1;
                mix = state >> (next & 0x1f);
            }
            int t = state ^ (seed + acc) * 865 - (acc >> (mix & 0x1f));
            // v reaches the bucket only through its low five bits, used as the rotation here and
            // the shift below.
            int shift = v & 0x1f;
            int u = t + ((t | acc) ^ t & 0x2be ^ Integer.rotateLeft(acc, shift));
            int w = mix ^ (mix + mix) * 169 + (mix + acc) * 99;
            mix = w ^ (Integer.highestOneBit(w) ^ acc) + (acc >> shift);
            state = (u ^ w + 1 + (u ^ 1)) * mix;
            // Clearing the sign bit keeps the remainder in 0 to 7.
            int bucket = ((Integer.rotateLeft(mix, 31) ^ state ^ acc) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored value is v ^ acc, not v; acc is not reassigned in this method, so XORing
            // a stored value with that same acc gives v back.
            group.add(Integer.valueOf(v ^ acc));
        }
        return groups;
    }

    /** Splits the reversed string on masked hash bounds. */
    public String[] splitByMaskedHash(String value) {
        // Chars are read from the first 64 backwards, as in splitByRunningHash, with a different
        // per-char update and a two-bit cut test.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749874997;
        int acc = reversed ^ 0x2cb22f35;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(len - 1 - pos);
            int rounds = 3;
            // Three rounds in which acc takes in the char's top set bit and mix takes in state and
            // acc.
            do {
                acc += Integer.highestOneBit(ch) ^ acc;
                mix ^= state + mix + (mix - acc);
            } while (--rounds > 0);
            int t = acc - (Integer.bitCount(mix) ^ state);
            mix ^= t ^ ch;
            // (t | t) is t, so acc becomes t ^ (t ^ (t & 0x310)), with & binding before the inner
            // ^.
            acc = t ^ ((t | t) ^ t & 0x310);
            current.append(ch);
            // Mask 6 tests bits 1 and 2; a segment closes only when both are zero.
            if (((Integer.rotateLeft(mix, 9) + acc ^ state) & 6) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing run with no cut becomes the last segment; empty or null input gives an empty
        // array.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /** Mixes a value after passing it through the scrambler. */
    public int mixWithScrambler(int x) {
        // A new HashMixer2 is made on each call, and its mixIntAlt result, not x itself, is what
        // gets combined with the seed.
        HashMixer2 scrambler = new HashMixer2();
        int scrambled = scrambler.mixIntAlt(x);
        int mixed = seed ^ scrambled;
        int swapped = Integer.reverseBytes(mixed);
        // acc is the byte-swapped value XOR the constant, plus the byte-swapped value again, with
        // wraparound.
        int acc = (swapped ^ 0x2cb22d0d) + swapped;
        int t = 749874445 - (((0x2cb22d0d | acc) ^ 9) - (749874445 + acc) * 325);
        int u = t - (((scrambled | t) ^ t & 0x9a) - (mixed - mixed));
        int value = u + (u ^ acc);
        int product = acc * mixed;
        // The signed comparison of acc * mixed (wrapping) against value decides whether value or
        // acc is updated.
        if (product < value) {
            value ^= product - (value << (mixed & 0x1f));
        } else {
            acc -= value + mixed;
        }
        int tail = mixed >> (mixed & 0x1f) ^ acc;
        // + and - bind tighter than ^, so the rotated value minus tail is computed first and then
        // XORed with mixed.
        return mixed ^ Integer.rotateLeft(value, 10) - tail;
    }

    /** Derives up to 32 scrambled bytes from the input. */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        // Produces one output byte per input byte for the first 32 bytes, starting from salt XOR
        // seed; a null array gives an empty result.
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 749874492;
        int acc = swapped ^ 0x2cb22d3c;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            // The byte is signed, -128 to 127, wherever it takes part in the int arithmetic below.
            byte byteValue = bytes[pos];
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                mix += mixed - mixed - (mix >>> (mixed & 0x1f));
            }
            int seedVal = seed;
            int t = (mix | acc) ^ acc & 0x223;
            // mixed takes in the byte, the seed and mix, and is reduced by t and acc; it carries
            // over to the next byte.
            mixed = mixed + (mixed - byteValue + (mix + seedVal) * 73)
                    - ((t + seedVal) * 639 + (acc >>> (acc & 0x1f)));
            // Only the low five bits of the byte set this shift.
            int u = t + (mixed << (byteValue & 0x1f));
            int w = acc - (mixed + seedVal);
            acc = w - (Integer.reverseBytes(seedVal) ^ w ^ mixed - u);
            mix = u + (acc - u + (u << (mixed & 0x1f)));
            // The cast keeps the low 8 bits of the mixed int.
            out[pos] = (byte) (Integer.rotateLeft(mix, 17) + acc ^ mixed);
        }
        return out;
    }

    /** Hashes a nested int array. */
    public long hashNestedInts(int[][] nums) {
        // Hashes at most 16 rows of at most 16 ints each; null rows are skipped, and each row is
        // read from its last kept column back to its first.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 749874392;
        int acc = swapped ^ 0x2cb22cd8;
        // A null outer array gives zero rows, so the result comes from the starting values alone.
        int rows = nums == null ? 0 : Math.min(nums.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] inner = nums[row];
            if (inner != null) {
                int cols = Math.min(inner.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = nums[row][cols - 1 - col];
                    mix ^= (seed + state) * 785;
                    // (acc | acc) is acc, so the first term is acc ^ (acc & 0x3c0), which is acc
                    // with those bits cleared.
                    state = ((acc | acc) ^ acc & 0x3c0) + (state >> (acc & 0x1f));
                    // & binds tighter than ^, so this is (state | acc) ^ (state & 0x5f), compared
                    // signed against 5.
                    if (((state | acc) ^ state & 0x5f) < 5) {
                        state += mix >> (v & 0x1f);
                        mix = (mix ^ v) - (acc + acc) ^ mix;
                    } else {
                        acc += state * mix;
                    }
                    acc += mix;
                }
            }
        }
        // High half: rotated mix plus acc, XOR state. Low half: mix as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(mix, 15) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Mixes an int with two pre-rounds and a selected step. */
    public int mixValueTwice(int x) {
        // Mixes x with the seed through two rounds on mixed, then one of four steps chosen by
        // (value + x) & 3.
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x2cb23083;
        Integer.reverse(mixed);
        for (int round = 0; round < 2; round++) {
            // (rev | rev) is rev, so each round sets mixed to rev ^ (rev & 0x377) minus mixed
            // times the constant; rev stays fixed while mixed is rewritten twice.
            mixed = ((rev | rev) ^ rev & 0x377) - mixed * 749875331;
        }
        int t = 749875331 - ((749875331 >> (rev & 0x1f)) + (mixed + x) * 949);
        int u = rev + (t - x);
        int value = t ^ (t >> (mixed & 0x1f) ^ t * t);
        int w = mixed ^ (Integer.rotateRight(mixed, seed & 0x1f) ^ u + mixed);
        int seedVal = seed;
        int tail = w - (u - seedVal);
        // + binds tighter than &, so sel is (value + x) & 3; cases 0 and 3 adjust value, case 1
        // replaces it with u shifted by the seed's low bits, and case 2 changes u.
        int sel = value + x & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    value += x * tail;
                } else {
                    u ^= seedVal * u + (x ^ u);
                }
            } else {
                value = u >>> (seedVal & 0x1f);
            }
        } else {
            value ^= (x + tail) * 855 + (u + tail) * 965;
        }
        // u is read after the selection, so case 2's change to u reaches the result.
        return Integer.rotateLeft(value, 27) + u ^ tail;
    }

    /** Mixes bits with a rotating scheme. */
    public int mixBitsRotate(int x) {
        // Mixes x with the seed; bits 20 and 21 of mixed decide which of mix or mixed is adjusted
        // before the final rounds.
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed);
        int mix = 749875188;
        int acc = bits ^ 0x2cb22ff4;
        // >> binds tighter than &, so sel is (mixed >> 20) & 3.
        int sel = mixed >> 20 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc ^= Integer.rotateLeft(acc, seed & 0x1f) + (seed ^ 0x2cb22ff4);
                    } else {
                        mix = 0x2cb22ff4 ^ (mixed >> (seed & 0x1f) ^ Integer.rotateLeft(mixed, x & 0x1f));
                    }
                } else {
                    mixed += Integer.rotateRight(mixed, seed & 0x1f) ^ (acc + mixed) * 757;
                }
            } else {
                mixed ^= acc + acc + (acc - acc);
            }
        } else {
            mix = 749875188 - (749875188 + acc) * 329;
        }
        int shift = acc & 0x1f;
        // x enters a second time here through mix * x, so it affects the result beyond choosing
        // the branch.
        int value = mixed ^ (Integer.rotateRight(acc, shift) ^ mix * x) ^ Integer.rotateRight(acc, shift);
        int seedVal = seed;
        int t = value + value + (acc ^ seedVal);
        int u = t - (value * value ^ Integer.rotateRight(t, seedVal & 0x1f));
        // Two rounds, each adding (u + value) * 195 to value with wraparound.
        for (int round = 0; round < 2; round++) {
            value += (u + value) * 195;
        }
        int tail = (mix >>> (x & 0x1f)) + (value >>> (seed & 0x1f));
        // - binds tighter than ^, so the rotated mix minus tail is XORed with value.
        return value ^ Integer.rotateLeft(mix, 25) - tail;
    }

    /** Hashes a nested int array with shift-dependent rounds. */
    public long hashNestedWithShift(int[][] nums) {
        // Same traversal as hashNestedInts, at most 16 rows and 16 columns, null rows skipped and
        // columns read last to first, with its own per-value update.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749874420;
        int acc = bits ^ 0x2cb22cf4;
        int rows = nums == null ? 0 : Math.min(nums.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] inner = nums[row];
            if (inner != null) {
                int cols = Math.min(inner.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = nums[row][cols - 1 - col];
                    // * binds tighter than &, so sel is (seed * mix) & 3; cases 2 and 3 both run
                    // mix ^= mix + v.
                    int sel = seed * mix & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            mix ^= mix + v;
                        } else {
                            state ^= Integer.highestOneBit(state) ^ acc ^ (seed + mix) * 375;
                        }
                    } else {
                        mix = (mix >> (v & 0x1f)) + (acc << (mix & 0x1f));
                    }
                    int seedVal = seed;
                    int t = mix - (acc * seedVal - (mix + acc));
                    mix = t + (Integer.rotateRight(t, seedVal & 0x1f) - (acc + v));
                    // An arithmetic right shift never makes a negative or zero state smaller, so
                    // the acc update runs only when state is positive and v's low five bits are
                    // non-zero; for state 8 and shift 1, 4 < 8 takes that branch.
                    if (state >> (v & 0x1f) < state) {
                        int seedAgain = seed;
                        acc = acc - (acc - seedAgain) + Integer.rotateLeft(state, seedAgain & 0x1f);
                    } else {
                        mix ^= state * mix;
                    }
                    acc += (Integer.reverse(acc) ^ mix) - (state + mix) * 411;
                    state -= Integer.rotateLeft(acc, mix & 0x1f) ^ (Integer.reverse(seed) ^ state);
                }
            }
        }
        // High half: rotated mix XOR state XOR acc. Low half: mix as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Finds the last index whose mixed value matches a target. */
    public int indexOfMatch(int[] nums, int target) {
        // Walks the first 32 slots and returns the latest position whose derived value equals
        // target, or -1 when none does, including for a null or empty array.
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int mix = 749874378;
        int acc = bits ^ 0x2cb22cca;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int lastMatch = -1;
        for (int pos = 0; pos < count; pos++) {
            int element = nums[pos];
            int top = Integer.highestOneBit(mixed) ^ mix;
            int shift = acc & 0x1f;
            mix += top ^ Integer.rotateLeft(acc, shift);
            Integer.rotateLeft(mixed, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds; & binds tighter than ^, so the mask applies to mixed alone before
                // the XOR with (seed | mixed).
                mixed -= (mixed + acc) * 239 ^ ((seed | mixed) ^ mixed & 0x2b5);
            }
            mixed = ((mixed ^ acc << shift) + mix) * 191;
            // + binds tighter than ^; a later match overwrites an earlier one, so the returned
            // index is the last match, not the first.
            if ((Integer.rotateLeft(mix, 6) + acc ^ mixed) == target) {
                lastMatch = pos;
            }
        }
        return lastMatch;
    }

    /** Running XOR of derived longs. */
    public long[] cumulativeLongs(int[] nums) {
        // sums[pos] holds the XOR of the derived longs for slots 0 through pos, so sums[pos] ^
        // sums[pos - 1] gives slot pos's own value.
        int swapped = Integer.reverseBytes(seed);
        int mix = 749874516;
        int acc = swapped ^ 0x2cb22d54;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        // The output has one entry per kept slot, at most 32, and is empty for a null array.
        long[] sums = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int element = nums[pos];
            int base = (seed | acc) ^ acc & 0xc4;
            int t;
            // base + base can wrap, and the signed comparison with acc picks which formula gives
            // t.
            if (base + base >= acc) {
                t = base ^ ((base | acc) ^ base & 0x300) + (mix << (mix & 0x1f));
            } else {
                t = base - (acc * acc + (acc ^ mix));
            }
            acc -= Integer.rotateRight(acc, mix & 0x1f) - t * t;
            mix *= acc;
            // The packed long has rotated mix and acc in the high half and mix's unsigned bits in
            // the low half, then is XORed into the running total.
            total ^= (long) (t ^ Integer.rotateLeft(mix, 1) - acc) << 32 ^ mix & 0xffffffffL;
            sums[pos] = total;
        }
        return sums;
    }

    /** Splits on hash-mask boundaries. */
    public List<String> splitByHashMask(String value) {
        // Cuts the first 64 chars, in their original order, into segments ending where the low
        // three bits of a mixed value are all zero, and returns a mutable list.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749874615;
        int acc = bits ^ 0x2cb22db7;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(pos);
            mix = acc - mix - (state + state);
            int rounds = 3;
            // Three rounds adding seed * state to mix and folding state into acc.
            do {
                mix += seed * state;
                acc ^= state + acc;
            } while (--rounds > 0);
            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                int doubled = state + state;
                if (doubled != next) {
                    state -= Integer.rotateLeft(acc, mix & 0x1f) + state * acc;
                } else {
                    state ^= doubled * 73;
                }
            }
            // From here on the cut test reads state as acc rotated by the low five bits of mix.
            state = Integer.rotateLeft(acc, mix & 0x1f);
            current.append(ch);
            // Mask 7 tests three bits; all three must be zero to close the segment.
            if (((Integer.rotateLeft(mix, 15) + acc ^ state) & 7) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing run with no cut becomes the last segment; empty or null input gives an empty
        // list.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    /** Splits the reversed string on hash-derived boundaries. */
    public List<String> splitByRotation(String value) {
        // Reads the first 64 chars backwards, as in splitByRunningHash, and returns the segments
        // as a list; a segment closes when bit 2 of the mixed value is zero.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875050;
        int acc = reversed ^ 0x2cb22f6a;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(len - 1 - pos);
            int seedVal = seed;
            // & binds tighter than ^, so t is acc minus ((acc | seed) ^ (acc & 0xa7)).
            int t = acc - ((acc | seedVal) ^ acc & 0xa7);
            state += t ^ state;
            // The shift count comes from the char's low five bits.
            acc = t + (state << (ch & 0x1f));
            // Subtracting 0 - x is adding x, so u is mix plus (state ^ acc).
            int u = mix - (0 - (state ^ acc));
            int w = u - (Integer.lowestOneBit(seedVal) ^ u);
            mix = w ^ (w * ch ^ (state + state) * 487);
            current.append(ch);
            if (((Integer.rotateLeft(mix, 20) - acc ^ state) & 4) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    /** Mixes string chars into a printable string. */
    public String mixStringChars(String value) {
        // Produces one printable char per input char for the first 64 chars, so the output length
        // is min(length, 64).
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749875048;
        int acc = bits ^ 0x2cb22f68;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(pos);
            int t = mix ^ (mix >> (state & 0x1f) ^ state + acc);
            int u = acc + (acc * t - (state >> (t & 0x1f)));
            // Four rounds, each folding t's bit reversal, state and u back into t.
            for (int round = 0; round < 4; round++) {
                t ^= Integer.reverse(t) ^ state ^ (u ^ t);
            }
            int w = (t ^ ((u | state) ^ u & 0x16e)) * state;
            acc = u - (((ch | u) ^ u & 0x3ad) + w) ^ w;
            mix = state ^ state;
            // Six masked bits plus 32 give codes 32 to 95, from space to underscore; masked bits
            // 33, for example, give 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(mix, 13) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Re-keys entries as prefix + key + mixed hex tag. */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String prefix) {
        // Same output shape as prefixKeys with a different tag schedule: a new insertion-ordered
        // map, empty for null input, with a null prefix read as empty.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749874854;
        int acc = bits ^ 0x2cb22ea6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            // parts is rebuilt for each entry and holds three values that are bit-reversed and
            // folded into acc.
            int[] parts = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = state + (((mix | acc) ^ mix & 0x3a4) - (acc + hash) * 93);
            parts[0] = mix << (acc & 0x1f);
            parts[1] = acc * acc;
            parts[2] = t * hash;
            // + and - bind tighter than ^, so each pass adds (mix - t) ^ (reversed part ^ mix) to
            // acc.
            for (int k = 0; k < 3; k++) {
                acc += mix - t ^ (Integer.reverse(parts[k]) ^ mix);
            }
            int u = mix - (acc + hash);
            mix = u ^ t - hash - (Integer.lowestOneBit(t) ^ u);
            // Four rounds with next 3, 2, 1, 0; t changes only when mix shifted left by the seed's
            // low five bits equals next, otherwise mix is XORed with (2 * mix) * 691.
            for (int remaining = 4; remaining > 0; remaining--) {
                int next = remaining - 1;
                if (mix << (seed & 0x1f) == next) {
                    t -= mix * acc;
                } else {
                    mix ^= (mix + mix) * 691;
                }
            }
            state = t + (acc + t) * 539 + (seed + mix) * 669;
            // The tag is unsigned lowercase hex; duplicate output keys keep the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 11) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Counts strings by mixed trailing hex. */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        // Counts up to 32 strings under keys made of the trimmed text plus a hex suffix; the
        // suffix comes from the running state, so equal texts at different positions can land on
        // different keys.
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x2cb23016;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String current = values[pos];
            // A null slot hashes as 0 and its text part is the empty string.
            int hash = current == null ? 0 : current.hashCode();
            int seedVal = seed;
            int t = state - (Integer.rotateLeft(mix, seedVal & 0x1f) ^ mix - seedVal);
            int seedAgain = seed;
            int u = mix ^ (t - hash ^ 749875222 >>> (seedAgain & 0x1f));
            state = (t + t) * 629 - t * seedAgain;
            mix = u - (u - 749875222);
            String text = values[pos];
            String name = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(749875222, 22) + mix ^ state) & 0x1f);
            // The map keeps first-seen key order, and each repeat of a key raises its count by
            // one.
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /** Counts strings trimmed plus mixed trailing hex. */
    public Map<String, Integer> countTrimmedMixed(String[] values) {
        // Same counting scheme as countTrimmedStrings, with the suffix taken from a different
        // mixing schedule.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875297;
        int acc = reversed ^ 0x2cb23061;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String current = values[pos];
            int hash = current == null ? 0 : current.hashCode();
            // & binds tighter than ^ inside, and the outer & 3 gives sel 0 to 3; case 1 sets state
            // to zero.
            int sel = ((seed | acc) ^ acc & 0x47) & 3;
            int total = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= acc - hash + (mix + mix);
                    } else {
                        acc -= (state | acc) ^ state & 0x3c4 ^ acc - mix;
                    }
                } else {
                    state -= state;
                }
            } else {
                acc ^= mix * acc;
            }
            // Three rounds feeding acc, mix and seed * state back into state.
            for (int round = 0; round < 3; round++) {
                int t = state ^ seed * state;
                state = t - (Integer.reverse(acc) ^ acc ^ (t ^ mix));
            }
            int seedVal = seed;
            mix = (state + seedVal) * 99 - mix * seedVal;
            int u = acc - Integer.rotateLeft(acc, state & 0x1f);
            int w = Integer.reverse(state) ^ mix;
            acc = (u & 0x1ea ^ (seed | u)) + w;
            String text = values[pos];
            String name = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 25) + acc ^ state) & 0x1f);
            Integer previous = counts.get(name);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /** Folds string chars and a salt into a key. */
    public int foldStringChars(String value, int salt) {
        // Folds the first 64 chars, last to first, with salt and seed into one int; null counts as
        // empty, in which case the result comes from the starting values only.
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 749874768;
        int acc = swapped ^ 0x2cb22e50;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(len - 1 - pos);
            // mix ^ mix is 0, so t starts each char equal to acc.
            int t = acc ^ (mix ^ mix);
            int sel = ((t | t) ^ t & 0x65) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed ^= (mix ^ t) - (ch + mix);
                        } else {
                            t ^= seed ^ t;
                        }
                    } else {
                        mix ^= ch * mix - t * mix;
                    }
                } else {
                    // >> and << bind after the parentheses, so mixed is its own arithmetic shift
                    // plus t shifted by the char's low five bits.
                    mixed = (mixed >> (mixed & 0x1f)) + (t << (ch & 0x1f));
                }
            } else {
                mixed ^= mix * t;
            }
            // acc is replaced by t rotated by its own low five bits, so its previous value is
            // dropped here.
            acc = Integer.rotateRight(t, t & 0x1f);
            // Three rounds, each feeding mixed into acc and then acc into mix.
            for (int round = 0; round < 3; round++) {
                acc += mixed >> (mix & 0x1f);
                mix += (mixed | mixed) ^ mixed & 0x34e ^ mix * acc;
            }
            // mix is shifted left by acc's low five bits at the end of each char, which clears
            // that many of its low bits.
            mix <<= acc & 0x1f;
        }
        return Integer.rotateLeft(mix, 24) - acc ^ mixed;
    }

    /** Expands a value to a list of longs. */
    public List<Long> expandToLongs(int value) {
        // Produces min(64, max(0, value)) longs, so zero or negative value gives an empty list;
        // for value 3 the loop runs with back 2, 1, 0.
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int mix = 749875010;
        int acc = bits ^ 0x2cb22f42;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int pos = 0; pos < count; pos++) {
            int back = count - 1 - pos;
            int t = mix + (mixed + back) * 173;
            int u = acc + (t + back + (t ^ mixed));
            acc = u - ((back | u) ^ u & 0x3a4);
            mixed ^= acc + mixed - (t - seed);
            mix = t + (t + mixed + mixed);
            // High half: rotated mix XOR mixed XOR acc. Low half: mix as an unsigned 32-bit value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) ^ mixed ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /** Mixes an int in a short loop. */
    public int mixLoop(int x) {
        // Three rounds with next 2, 1, 0 adjust acc; acc -= acc - mixed sets acc to mixed
        // outright, while the other branch adds the constant minus next.
        int mixed = seed ^ x;
        int acc = Integer.bitCount(mixed) ^ 0x2cb22e15;
        for (int remaining = 3; remaining > 0; remaining--) {
            int next = remaining - 1;
            // (acc + next) * 73 wraps on overflow and is compared signed with the constant.
            if ((acc + next) * 73 <= 749874709) {
                acc -= acc - mixed;
            } else {
                acc += 749874709 - next;
            }
        }
        int t = x ^ acc ^ Integer.rotateLeft(acc, seed & 0x1f);
        int u = 749875066 - (t - 749874709);
        // Inside the parentheses >>> binds tighter than ^, so t is shifted by its own low bits
        // first; the outer result is (t minus that) XOR rotated u XOR acc.
        return t - (Integer.rotateRight(acc, u & 0x1f) ^ t >>> (t & 0x1f)) ^ Integer.rotateLeft(u, 10) ^ acc;
    }

    /** Hashes a nested int array to a long. */
    public long hashNestedSum(int[][] nums) {
        // Same row and column limits and order as hashNestedInts; v reaches the hash only through
        // case 1 of the selection.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749874798;
        int acc = bits ^ 0x2cb22e6e;
        int rows = nums == null ? 0 : Math.min(nums.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] inner = nums[row];
            if (inner != null) {
                int cols = Math.min(inner.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = nums[row][cols - 1 - col];
                    int seedVal = seed;
                    // - binds tighter than ^, so t is mix XOR (shifted state minus (acc - seed)).
                    int t = mix ^ (state >>> (seedVal & 0x1f)) - (acc - seedVal);
                    mix = t ^ acc + t;
                    int u = mix + state;
                    acc = u * 99 - (Integer.reverseBytes(acc) ^ mix);
                    // sel is the low two bits of acc ^ mix.
                    int sel = (acc ^ mix) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel != 3) {
                                    mix = u * 173;
                                } else {
                                    mix -= Integer.highestOneBit(seed) ^ acc;
                                }
                            } else {
                                acc = mix - acc;
                            }
                        } else {
                            mix = (acc | v) ^ acc & 0x2f ^ mix;
                        }
                    } else {
                        state ^= Integer.highestOneBit(acc) ^ state;
                    }
                }
            }
        }
        // High half: rotated mix plus acc, XOR state. Low half: mix as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(mix, 1) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Derives up to 32 shifted, mixed bytes from the input. */
    public byte[] scrambleBytesShifted(byte[] bytes, int salt) {
        // Produces one output byte per input byte for the first 32 bytes, starting from salt XOR
        // seed; null gives an empty array.
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int mix = 749874652;
        int acc = bits ^ 0x2cb22ddc;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte byteValue = bytes[pos];
            int rounds = 4;
            // Four rounds, each folding mixed, the signed byte and acc into mix.
            do {
                mix = mix + (mixed - byteValue - (acc + mix) * 41) + (Integer.bitCount(mixed) ^ acc);
            } while (--rounds > 0);
            mix ^= (mix + acc) * 115 ^ Integer.rotateLeft(mix, seed & 0x1f);
            // mixed ^ (bitCount(acc) ^ mixed) equals bitCount(acc), so mixed becomes acc's bit
            // count shifted left by the seed's low five bits.
            mixed = (mixed ^ (Integer.bitCount(acc) ^ mixed)) << (seed & 0x1f);
            // The cast keeps the low 8 bits.
            out[pos] = (byte) (Integer.rotateLeft(mix, 27) + acc ^ mixed);
        }
        return out;
    }

    /** Pairs and rotates two ints. */
    public int combineIntPair(int x, int y) {
        // XOR makes x and y interchangeable at this point; sel also uses x, so swapping the
        // arguments can change the result.
        int mixed = y ^ x ^ seed;
        Integer.reverse(mixed);
        int acc = 749874621 - (Integer.reverseBytes(749874621) ^ mixed);
        // mixed is rotated by its own low five bits.
        int rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
        for (int round = 0; round < 2; round++) {
            Integer.rotateLeft(acc, acc & 0x1f);
            // & binds tighter than ^, so acc is ((mixed | rotated) ^ (mixed & 0x3a0)) minus
            // (rotated - mixed); each round computes the same value from unchanged inputs.
            acc = ((mixed | rotated) ^ mixed & 0x3a0) - (rotated - mixed);
        }
        int shift = acc & 0x1f;
        int value = rotated + (mixed + rotated ^ Integer.rotateLeft(rotated, shift));
        // + binds tighter than &, so sel is (x + mixed) & 3.
        int sel = x + mixed & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    value += (mixed + acc) * 741 ^ (seed ^ acc);
                } else {
                    acc += acc + mixed;
                }
            } else {
                acc -= (mixed | mixed) ^ mixed & 0x3d6;
            }
        } else {
            mixed ^= mixed << shift;
        }
        // Rotated acc, mixed and value are XORed, so each branch's change reaches the result.
        return Integer.rotateLeft(acc, 26) ^ mixed ^ value;
    }

    /** Hashes a long array, last element first. */
    public long hashLongs(long[] values) {
        // Walks up to 32 longs from the last kept element back to the first and packs mix, state
        // and acc into one long.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 749874794;
        int acc = swapped ^ 0x2cb22e6a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < count; pos++) {
            long v = values[count - 1 - pos];
            int[] parts = new int[3];
            int t = (acc | acc) ^ acc & 0x1d0;
            int seedVal = seed;
            int u = (acc + seedVal) * 917;
            parts[0] = Integer.highestOneBit(seedVal) ^ u;
            parts[1] = (t + u) * 659;
            parts[2] = Integer.rotateRight(t, u & 0x1f);
            // Each of the three parts is bit-reversed and folded into u in turn.
            for (int k = 0; k < 3; k++) {
                u -= Integer.reverse(parts[k]) ^ u;
            }
            int w = t - (Integer.lowestOneBit(t) ^ u);
            // & binds tighter than ^, so the left side is (u & 0x11c) ^ u, which is u with those
            // bits cleared, compared signed with w.
            if ((u & 0x11c ^ u) <= w) {
                mix = u >> (w & 0x1f) ^ w - u ^ u;
            } else {
                mix = u + ((seed ^ acc) + (w ^ acc));
            }
            state = w + w * mix;
        }
        // High half: rotated mix XOR state XOR acc. Low half: mix as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(mix, 9) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Buckets the reversed string's chars into eleven counters. */
    public int[] hashToElevenBuckets(String value) {
        // Buckets the first 64 chars, taken last to first, into eleven counters; null counts as
        // empty and leaves all counters zero.
        int state = seed;
        Integer.bitCount(state);
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[11];
        int mix = 749874446;
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(len - 1 - pos);
            state = state + (mix + mix) ^ Integer.highestOneBit(mix);
            // Four rounds, each subtracting ((state + mix) * 615) ^ mix from mix.
            for (int round = 0; round < 4; round++) {
                mix -= (state + mix) * 615 ^ mix;
            }
            int t = (state + ch) * 599;
            mix += (state >> (ch & 0x1f)) - (mix >>> (state & 0x1f));
            // Clearing the sign bit keeps the index in 0 to 10; each char adds 1 to 4 from t's low
            // two bits.
            buckets[((Integer.rotateLeft(mix, 27) - t ^ state) & 0x7fffffff) % 11] += (t & 3) + 1;
        }
        return buckets;
    }

    /** Scales doubles using a second hash schedule. */
    public double[] rescaleDoubles(double[] values) {
        // Same contract as scaleDoubles, at most 32 scaled copies in a new array, but with its own
        // hash schedule and acc as the divisor.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749874470;
        int acc = reversed ^ 0x2cb22d26;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = mix ^ Integer.rotateRight(acc, seed & 0x1f);
            // Three rounds: acc takes in t's lowest set bit and state, and state is multiplied up
            // by seed.
            for (int round = 0; round < 3; round++) {
                acc ^= (acc | acc) ^ acc & 0x2a9 ^ (Integer.lowestOneBit(t) ^ state);
                state += seed * state;
            }
            state ^= (acc ^ acc) + state * t;
            int u = t ^ (seed + acc) * 351;
            mix = u + Integer.rotateRight(u, u & 0x1f);
            int sel = (acc + acc) * 851 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= (bits ^ state) + (acc + mix) * 421;
                        } else {
                            state -= bits + mix ^ Integer.rotateLeft(mix, acc & 0x1f);
                        }
                    } else {
                        mix += (bits ^ acc) + (mix << (state & 0x1f));
                    }
                } else {
                    state = state * state - (state & 0x93 ^ (seed | state));
                }
            } else {
                mix -= (mix | state) ^ mix & 0x330 ^ mix - state;
            }
            // The multiplier is 1 to 128 and the divisor |acc| + 1 is at least 1; for masked bits
            // 127 and acc 0, the input 1.5 becomes 1.5 * 128.0 / 1.0 = 192.0.
            scaled[pos] = values[pos] * (((Integer.rotateLeft(mix, 7) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /** Folds the reversed string and a salt into a key. */
    public int foldStringWithSalt(String value, int salt) {
        // Like foldStringChars, folds the first 64 chars last to first with salt and seed, using
        // its own per-char update.
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int mix = 749874505;
        int acc = bits ^ 0x2cb22d49;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(len - 1 - pos);
            mixed -= mix ^ acc;
            int t = mix - (acc - mix ^ (seed ^ acc));
            // - binds tighter than &, so sel is (mixed - acc) & 3; cases 2 and 3 share the first
            // update.
            int sel = mixed - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= mixed + mixed - (mixed >>> (acc & 0x1f));
                } else {
                    acc = acc - mixed ^ ((mixed | ch) ^ mixed & 0x1b5);
                }
            } else {
                int rotated = Integer.rotateRight(mixed, ch & 0x1f);
                t = Integer.rotateRight(t, mixed & 0x1f) + rotated;
            }
            // + binds tighter than <<, which binds tighter than ^: u is (acc + acc) ^ (mixed
            // shifted left by its own low five bits).
            int u = acc + acc ^ mixed << (mixed & 0x1f);
            acc = u - ((u | mixed) ^ u & 0x379 ^ (u ^ u));
            // Three rounds with next 2, 1, 0; mixed is shifted right by the seed's low five bits
            // only when its rotation equals next, otherwise t is recomputed.
            for (int remaining = 3; remaining > 0; remaining--) {
                int next = remaining - 1;
                if (Integer.rotateLeft(mixed, acc & 0x1f) == next) {
                    mixed >>>= seed & 0x1f;
                } else {
                    t = seed + acc - (t ^ Integer.bitCount(acc));
                }
            }
            // mix for the next char is t rotated by this char's low five bits minus (2 * t) * 169.
            mix = Integer.rotateLeft(t, ch & 0x1f) - (t + t) * 169;
        }
        return Integer.rotateLeft(mix, 12) ^ mixed ^ acc;
    }

    /** Mixes an int through a counted selection loop. */
    public int mixIntRounds(int x) {
        // Mixes x with the seed; the low-bit cases may adjust mixed before a counted loop fixes
        // value.
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed) ^ 0x2cb22d7d;
        int t = (0x2cb22d7d ^ mixed - x) + seed * mixed;
        int shift = t & 0x1f;
        int rounds = 3;
        // << binds tighter than &, so sel is (mixed << shift) & 3; any shift of 2 or more clears
        // both low bits and gives sel 0, which leaves mixed unchanged.
        int sel = mixed << shift & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mixed ^= t - x;
                }
            } else {
                mixed -= Integer.rotateLeft(rev, rev & 0x1f);
            }
        }
        int u = (t | x) ^ t & 0x235 ^ Integer.rotateLeft(mixed, shift);
        int value;
        // Each pass assigns value afresh from u and mixed, which do not change inside the loop, so
        // the pass with rounds 1 decides it: seed * u when u + mixed is below 29, otherwise mixed
        // + 1. The do-while runs at least once, so value is always set.
        do {
            if (u + mixed < 29) {
                value = seed * u;
            } else {
                value = mixed + rounds;
            }
        } while (--rounds > 0);
        int w = u + Integer.rotateLeft(mixed, x & 0x1f);
        int tail = w - (value >>> (mixed & 0x1f) ^ Integer.rotateRight(value, w & 0x1f));
        return Integer.rotateLeft(value, 8) + tail ^ mixed;
    }

    /** Buckets each char into one of sixteen counters. */
    public int[] hashToSixteenBuckets(String value) {
        // Buckets the first 64 chars, in order, into sixteen counters; null counts as empty and
        // gives all zeros.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 749874607;
        int acc = swapped ^ 0x2cb22daf;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(pos);
            int t = state ^ acc * acc + (acc + mix) * 143;
            int u = acc ^ (acc ^ t);
            acc = u + (Integer.rotateLeft(u, t & 0x1f) - (mix + t));
            state = t ^ (acc * acc ^ seed * t);
            // sel is the char's top set bit XOR acc, masked to two bits, so the char steers which
            // update runs.
            int sel = (Integer.highestOneBit(ch) ^ acc) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state += mix ^ acc;
                } else if (sel != 2) {
                    if (sel != 3) {
                        state ^= seed;
                    } else {
                        acc -= Integer.rotateRight(state, mix & 0x1f);
                    }
                } else {
                    int left = state - seed;
                    int right = Integer.reverse(state) ^ state;
                    mix -= left ^ right;
                }
            } else {
                int left = acc * mix;
                int right = mix ^ acc;
                mix -= left ^ right;
            }
            // Clearing the sign bit keeps % 16 in 0 to 15; each char adds 1 to 4 from acc's low
            // two bits.
            buckets[((Integer.rotateLeft(mix, 10) + acc ^ state) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Counts trimmed strings keyed with a rotated trailing hex. */
    public Map<String, Integer> countTrimmedRotated(String[] values) {
        // Same counting scheme as countTrimmedStrings, with the suffix built from a rotated mix
        // minus acc.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875142;
        int acc = reversed ^ 0x2cb22fc6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String current = values[pos];
            int hash;
            if (current == null) {
                hash = 0;
            } else {
                hash = current.hashCode();
            }
            int diff = mix - acc;
            int seedVal = seed;
            mix -= diff ^ (mix ^ seedVal);
            int t = state - (((state | state) ^ state & 0x1c6) - Integer.rotateLeft(mix, seedVal & 0x1f));
            int rounds = 2;
            // Two rounds with rounds 2 then 1; the round number sets mix's rotation in the t
            // update.
            do {
                acc = acc * t + (acc >>> (seed & 0x1f));
                t += (mix | t) ^ mix & 0x364 ^ Integer.rotateLeft(mix, rounds & 0x1f);
            } while (--rounds > 0);
            // (acc | t) ^ (acc & 0x1eb) is compared with 10; only an exact match takes the acc
            // update.
            if (((acc | t) ^ acc & 0x1eb) != 10) {
                mix = mix + seed - acc * acc + (acc + t + Integer.rotateLeft(t, t & 0x1f));
            } else {
                acc += mix * t;
            }
            int u = t + (((acc | hash) ^ acc & 0x277) + (hash ^ acc));
            state = u ^ (seed ^ u) - (mix - u);
            String text = values[pos];
            String name = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 3) - acc ^ state) & 0x1f);
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /** Mixes an int pair into a long via a gcd step. */
    public long mixPairGcd(int x, int y) {
        // Mixes the pair with the seed, then returns the gcd of the two adjusted magnitudes XORed
        // with the mixed values.
        int mixed = x ^ y ^ seed;
        int base = 749875072 >>> ((Integer.reverseBytes(mixed) ^ 0x2cb22f80) & 0x1f);
        int t = mixed ^ ((mixed + mixed) * 887 ^ mixed * mixed);
        int value = t * base;
        int rounds = 3;
        do {
            int sum = t + rounds;
            // sum * 589 can wrap, and the comparison with rounds is signed.
            if (sum * 589 <= rounds) {
                value -= Integer.rotateLeft(base, value & 0x1f);
            } else {
                t ^= sum + ((seed | t) ^ t & 0x355);
            }
        } while (--rounds > 0);
        int u = (t + base) * 513;
        // >>> binds tighter than &, so sel is (base >>> (u & 0x1f)) & 3; cases 2 and 3 share the u
        // update.
        int sel = 3 & base >>> (u & 0x1f);
        if (sel != 0) {
            if (sel != 1) {
                u += (base | u) ^ base & 0x12c;
            } else {
                int low = Integer.lowestOneBit(base) ^ u;
                int rotated = Integer.rotateRight(u, x & 0x1f);
                value -= low ^ rotated;
            }
        } else {
            int low = (base + u) * 157;
            int rotated = base - x;
            value -= low ^ rotated;
        }
        // Both operands are at least 1, since long abs keeps Integer.MIN_VALUE positive and a low
        // byte plus 1 is added, so the Euclid loop ends.
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (value & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(value, 27) ^ base);
            }
            second = prev % first;
        }
    }

    /** Mixes string chars into a printable string. */
    public String printableDigest(String value) {
        // Produces one printable char per input char for the first 64 chars, in order; null gives
        // the empty string.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749875295;
        int acc = bits ^ 0x2cb2305f;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            int[] parts = new int[3];
            char ch = value.charAt(pos);
            int t = mix - (mix * ch ^ seed * state);
            parts[0] = state - acc;
            // second is parts[1] and is added to acc on each of the three folds.
            int second = parts[1] = state ^ t;
            parts[2] = acc ^ t;
            for (int k = 0; k < 3; k++) {
                acc += ((parts[k] | state) ^ state & 0xf7) + second;
            }
            mix = t ^ state * t;
            state = state + (seed ^ mix) ^ mix >> (ch & 0x1f);
            // Codes 32 to 95 from six masked bits plus 32.
            sb.append((char) (((Integer.rotateLeft(mix, 10) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes the reversed string's chars into a printable string. */
    public String printableDigestReversed(String value) {
        // Produces one printable char per kept char, taken last to first, so output char k comes
        // from input char len - 1 - k.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749874388;
        int acc = bits ^ 0x2cb22cd4;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(len - 1 - pos);
            int t = mix - ((Integer.reverseBytes(state) ^ state) - (state + ch));
            // Four rounds folding t's top set bit and rotated state into acc.
            for (int round = 0; round < 4; round++) {
                acc -= Integer.highestOneBit(t) ^ acc ^ Integer.rotateRight(state, t & 0x1f);
            }
            int u = acc - ((state >> (t & 0x1f)) + (Integer.reverseBytes(ch) ^ t));
            mix = (state + state) * 599 - (t >>> (ch & 0x1f));
            int w = (u | mix) ^ mix & 0x287 ^ u - seed;
            acc = w + (w ^ w);
            // Codes 32 to 95 from six masked bits plus 32.
            sb.append((char) (((Integer.rotateLeft(mix, 23) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Buckets each char into one of thirteen counters. */
    public int[] hashToThirteenBuckets(String value) {
        // Buckets the first 64 chars, in order, into thirteen counters; null counts as empty and
        // gives all zeros.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749874834;
        int acc = reversed ^ 0x2cb22e92;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[13];
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(pos);
            // Two rounds taking the char into acc and adding acc to mix.
            for (int round = 0; round < 2; round++) {
                acc = (acc + ch) * 537 ^ Integer.rotateLeft(acc, seed & 0x1f);
                mix += acc;
            }
            int t = mix ^ state - mix - (Integer.lowestOneBit(acc) ^ mix);
            int u = state - ((ch + t) * 595 ^ acc - seed);
            state = u - (acc + u);
            int rounds = 3;
            do {
                // (acc + state) * 191 wraps and is compared signed with 26.
                if ((acc + state) * 191 < 26) {
                    acc = Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    state ^= state - rounds;
                }
            } while (--rounds > 0);
            mix = Integer.rotateRight(t, seed & 0x1f) - (t - t);
            // Clearing the sign bit keeps the index in 0 to 12; each char adds 1 to 4 from acc's
            // low two bits.
            buckets[((Integer.rotateLeft(mix, 24) ^ state ^ acc) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Derives a mixed int for each input int. */
    public int[] mixIntArray(int[] nums) {
        // Returns one derived int per kept slot, at most 32, in input order; each value depends on
        // earlier slots through the carried registers.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875240;
        int acc = reversed ^ 0x2cb23028;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int v = nums[pos];
            int t;
            // The bit-reversed v XOR acc, compared signed with 5, decides whether v's low five
            // bits shape t and mix for this slot.
            if ((Integer.reverse(v) ^ acc) <= 5) {
                int shift = v & 0x1f;
                t = state + (Integer.rotateRight(acc, shift) ^ acc * state);
                mix = state >>> shift;
            } else {
                t = (acc | mix) ^ acc & 0x126;
            }
            // One pass with next 0, so acc becomes t - acc only when t + mix is negative.
            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                if (t + mix < next) {
                    acc = t - acc;
                } else {
                    acc += (Integer.highestOneBit(seed) ^ mix) - (Integer.lowestOneBit(seed) ^ acc);
                }
            }
            mix -= mix >>> (acc & 0x1f);
            int u = acc - (t * acc ^ (Integer.highestOneBit(mix) ^ mix));
            acc = u - (mix << (u & 0x1f));
            state = Integer.rotateLeft(mix, mix & 0x1f);
            // + binds tighter than ^: rotated mix plus acc, XOR state.
            out[pos] = Integer.rotateLeft(mix, 1) + acc ^ state;
        }
        return out;
    }

    /** Buckets each char into one of five counters. */
    public int[] hashToFiveBuckets(String value) {
        // Buckets the first 64 chars, in order, into five counters; null counts as empty and gives
        // all zeros.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749874774;
        int acc = bits ^ 0x2cb22e56;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[5];
        for (int pos = 0; pos < len; pos++) {
            // & binds tighter than ^ and - before ^: t is mix minus ((ch | mix) ^ (mix & 0x86) ^
            // (state - acc)).
            int t = mix - ((value.charAt(pos) | mix) ^ mix & 0x86 ^ state - acc);
            for (int round = 0; round < 2; round++) {
                state -= acc >> (seed & 0x1f);
            }
            int u = state ^ Integer.highestOneBit(t);
            int seedVal = seed;
            state = u - (t - seedVal);
            int w = t - Integer.rotateLeft(state, seedVal & 0x1f);
            mix = w ^ ((w | acc) ^ w & 0x23f) - (acc >> (acc & 0x1f));
            acc -= (state >> (state & 0x1f)) + (state + 1) * 765;
            // Clearing the sign bit keeps the index in 0 to 4; each char adds 1 to 4 from acc's
            // low two bits.
            buckets[((Integer.rotateLeft(mix, 2) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Splits on a mixed-bit boundary test. */
    public String[] splitByMixedBit(String value) {
        // Cuts the first 64 chars, in order, into segments closed when bit 1 of the mixed value is
        // zero; empty or null input gives an empty array.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749874699;
        int acc = reversed ^ 0x2cb22e0b;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(pos);
            state += state * mix - (Integer.reverseBytes(acc) ^ mix);
            for (int round = 0; round < 2; round++) {
                acc = state * mix + (mix >> (mix & 0x1f));
            }
            // mix ^ mix is 0, so acc -= acc - seed leaves acc equal to seed.
            acc -= acc - seed + (mix ^ mix);
            mix ^= state * acc ^ acc * ch;
            current.append(ch);
            // Mask 2 tests one bit; the char just appended ends the closed segment.
            if (((Integer.rotateLeft(mix, 27) + acc ^ state) & 2) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /** Folds string chars and a salt into a key, first char first. */
    public int foldStringForward(String value, int salt) {
        // Folds the first 64 chars, first to last, with salt and seed into one int; null counts as
        // empty.
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 749874589;
        int acc = swapped ^ 0x2cb22d9d;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = value.charAt(pos);
            int[] parts = new int[3];
            int t = mix - seed;
            int u = (acc | acc) ^ acc & 0x226;
            mixed = t - (acc + t);
            parts[0] = mixed ^ u;
            parts[1] = u - u;
            parts[2] = Integer.lowestOneBit(acc) ^ u;
            // Each pass overwrites mixed with acc rotated by parts[k]'s low five bits, and acc is
            // fixed inside, so mixed leaves as acc rotated by parts[2]'s low bits.
            for (int k = 0; k < 3; k++) {
                mixed = Integer.rotateLeft(acc, parts[k] & 0x1f);
            }
            // The char reaches mix only through its bit count.
            mix = u - (Integer.bitCount(ch) ^ mixed ^ acc * acc);
        }
        return Integer.rotateLeft(mix, 18) - acc ^ mixed;
    }

    /** Running differences of derived longs. */
    public long[] cumulativeLongsSubtracted(int[] nums) {
        // sums[pos] is zero minus the derived longs for slots 0 through pos, added up with long
        // wraparound.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875311;
        int acc = reversed ^ 0x2cb2306f;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int v = nums[pos];
            // The loop body runs once per slot.
            for (int round = 0; round < 1; round++) {
                int t = mix ^ ((acc | v) ^ acc & 0x1d0) - (acc >> (v & 0x1f));
                mix = t & 0xd9 ^ (t | t) ^ (state + acc) * 417;
            }
            int u = mix + (state ^ v ^ mix + mix);
            state = Integer.rotateRight(acc, seed & 0x1f) ^ Integer.rotateRight(acc, u & 0x1f);
            mix = u - Integer.rotateRight(state, acc & 0x1f);
            // The packed long has rotated mix plus acc, XOR state, in the high half and mix's
            // unsigned bits in the low half.
            total -= (long) (Integer.rotateLeft(mix, 15) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            sums[pos] = total;
        }
        return sums;
    }

    /** Derives up to 32 masked, mixed bytes from the input. */
    public byte[] scrambleBytesMasked(byte[] bytes, int salt) {
        // Produces one output byte per input byte for the first 32 bytes, starting from salt XOR
        // seed; null gives an empty array.
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 749874374;
        int acc = reversed ^ 0x2cb22cc6;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte byteValue = bytes[pos];
            int t = mixed - ((mix | acc) ^ mix & 0x18d);
            // sel is byte-swapped acc XOR mix, masked to two bits.
            int sel = (Integer.reverseBytes(acc) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= t * byteValue;
                        } else {
                            int shift = acc & 0x1f;
                            mix ^= (acc << shift) + Integer.rotateRight(t, shift);
                        }
                    } else {
                        mix = (mix << (seed & 0x1f)) + mix * t;
                    }
                } else {
                    t = mix - mix - (t ^ Integer.lowestOneBit(acc));
                }
            } else {
                acc += acc ^ acc;
            }
            mixed = t - (mix * acc + (acc - seed));
            // The signed byte is widened to int before Integer.reverse, so a negative byte's sign
            // extension fills the bits that end up low.
            int u = mix + (Integer.reverse(byteValue) ^ mix);
            acc = (Integer.lowestOneBit(mixed) ^ mixed) - (acc + acc) * 819;
            mix = u - ((acc + mixed) * 417 ^ ((seed | u) ^ u & 0x8a));
            // The cast keeps the low 8 bits.
            out[pos] = (byte) (Integer.rotateLeft(mix, 27) + acc ^ mixed);
        }
        return out;
    }

    /** Derives one int per input slot and insertion-sorts them, descending when the flag is set. */
    public int[] sortInts(int[] nums, boolean descending) {
        // Derives one int per kept slot, at most 32, from the running hash, then insertion-sorts
        // the new array in place.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 749874923;
        int acc = swapped ^ 0x2cb22eeb;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int element = nums[pos];
            acc += acc ^ mix;
            Integer.rotateRight(state, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= (seed + mix) * 845;
            }
            int t = mix - ((state + mix) * 955 - (state ^ acc));
            int seedVal = seed;
            // - binds tighter than &, so sel is (state - seed) & 3.
            int sel = state - seedVal & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state ^= (t + state) * 569;
                        } else {
                            Integer.highestOneBit(state);
                        }
                    } else {
                        acc -= ((acc | seedVal) ^ acc & 0x3b8) + (state - acc);
                    }
                }
            } else {
                acc -= seedVal * acc;
            }
            int seedAgain = seed;
            mix = state - seedAgain;
            state -= seedAgain ^ mix;
            out[pos] = Integer.rotateLeft(mix, 13) ^ state ^ acc;
        }
        // Insertion sort: ascending on [3, 1, 2], step 1 shifts 3 right to give [1, 3, 2], and
        // step 2 shifts 3 again and stops at 1, giving [1, 2, 3].
        for (int idx = 1; idx < count; idx++) {
            int current = out[idx];
            int j;
            // Ascending moves larger earlier values right and descending moves smaller ones; equal
            // values never move, so the sort is stable.
            for (j = idx - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Re-keys entries as prefix + key + rotated hex tag. */
    public Map<String, String> prefixKeysRotated(Map<String, String> input, String prefix) {
        // Same output shape as prefixKeys with its own tag: a new insertion-ordered map, empty for
        // null input, with a null prefix read as empty.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749874676;
        int acc = reversed ^ 0x2cb22df4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // The signed comparison of reversed mix XOR state with 22 decides whether mix and acc
            // take in the key hash or only state is adjusted.
            if ((Integer.reverse(mix) ^ state) > 22) {
                mix += (acc << (hash & 0x1f)) - (state + hash);
                acc ^= (acc | hash) ^ acc & 0x72 ^ seed + state;
            } else {
                state += state - mix;
            }
            // + and - bind left to right here, and the shift uses the hash's low five bits.
            state = state - (mix ^ hash) - (acc ^ mix) + (mix >>> (hash & 0x1f));
            // Unsigned lowercase hex tag; duplicate output keys keep the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 24) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Buckets ints into seven sorted groups. */
    public Map<Integer, List<Integer>> bucketIntsBySeven(int[] nums) {
        // Hashes up to 32 ints into buckets 0 to 6; TreeMap keeps bucket keys ascending, and
        // elements are read from the last kept one back, so each list is in reverse input order.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 749875165;
        int acc = swapped ^ 0x2cb22fdd;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int v = nums[count - 1 - pos];
            int t = mix + (mix - v - (seed + acc));
            acc += (state | state) ^ state & 0x190;
            mix = t + (t - state);
            // Three rounds with next 2, 1, 0, each feeding mix and acc into state and state back
            // into mix.
            for (int remaining = 3; remaining > 0; remaining--) {
                int next = remaining - 1;
                state += mix + acc - Integer.rotateLeft(mix, state & 0x1f);
                mix ^= state * next ^ Integer.rotateLeft(acc, seed & 0x1f);
            }
            // Clearing the sign bit keeps the remainder in 0 to 6.
            int bucket = ((Integer.rotateLeft(mix, 26) - acc ^ state) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored value is v ^ acc, using acc as updated for this element.
            group.add(Integer.valueOf(v ^ acc));
        }
        return groups;
    }

    /** Running sums of derived longs. */
    public long[] cumulativeLongsMixed(int[] nums) {
        // sums[pos] is the running long sum of derived values from slot 0 through pos, wrapping on
        // overflow.
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 749874761;
        int acc = swapped ^ 0x2cb22e49;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int v = nums[pos];
            // - binds tighter than &, so sel is (acc - seed) & 3; cases 0 and 2 bring v in, and v
            // always enters mix below.
            int sel = acc - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = mix - state;
                    } else {
                        mix -= mix * v;
                    }
                } else {
                    acc += acc ^ mix ^ ((acc | acc) ^ acc & 0x45);
                }
            } else {
                acc ^= ((mix | v) ^ mix & 0x64) - (Integer.reverseBytes(acc) ^ mix);
            }
            int seedVal = seed;
            acc ^= seedVal;
            // Precedence gives (acc * seed) ^ (mix << (seed & 0x1f)) ^ (acc + seed).
            state = acc * seedVal ^ mix << (seedVal & 0x1f) ^ acc + seedVal;
            mix = (mix + v) * 817 ^ state << (seedVal & 0x1f);
            // & binds tighter than ^: the low half is mix's unsigned bits, XORed with the packed
            // high half, and the result is added to total.
            total += mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32;
            sums[pos] = total;
        }
        return sums;
    }

    /** Derives ints with mixed key building and insertion-sorts them, descending when the flag is set. */
    public int[] sortIntsMixed(int[] nums, boolean descending) {
        // Derives one int per kept slot, at most 32, then sorts them with the same stable
        // insertion sort as sortInts.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 749875215;
        int acc = reversed ^ 0x2cb2300f;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int[] parts = new int[3];
            int v = nums[pos];
            // + binds tighter than ^, so t is (state + v + shifted mix) ^ acc.
            int t = state + v + (mix >> (v & 0x1f)) ^ acc;
            state = seed + t ^ ((mix | t) ^ mix & 0x392);
            int u = t + (((mix | state) ^ mix & 0x2ad) - (Integer.lowestOneBit(mix) ^ t));
            parts[0] = v ^ u;
            parts[1] = state ^ state;
            parts[2] = Integer.rotateLeft(u, seed & 0x1f);
            // Each pass subtracts a part's top set bit XOR mix XOR rotated mix from mix.
            for (int k = 0; k < 3; k++) {
                mix -= Integer.highestOneBit(parts[k]) ^ mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            acc = u & 0x148 ^ (u | state);
            out[pos] = Integer.rotateLeft(mix, 29) + acc ^ state;
        }
        // Stable insertion sort, ascending unless descending is true.
        for (int idx = 1; idx < count; idx++) {
            int current = out[idx];
            int j;
            for (j = idx - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Mixes ints with rotate-based scaling. */
    public int[] mixIntArrayShift(int[] nums) {
        // Returns one derived int per kept slot, at most 32, in input order; each depends on
        // earlier slots through state, mix and acc.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 749875219;
        int acc = bits ^ 0x2cb23013;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int v = nums[pos];
            int t;
            // state - acc can wrap before the signed comparison with mix.
            if (state - acc > mix) {
                t = mix + ((state | acc) ^ state & 0x1cc ^ acc + mix) - (acc - acc);
            } else {
                t = mix + (acc - seed - (mix + mix) * 103);
            }
            acc = acc + ((Integer.reverse(acc) ^ t) + t * t) + state * v;
            // + binds tighter than ^, so mix is t ^ (v + state).
            mix = t ^ v + state;
            // + binds tighter than ^: rotated mix plus acc, XOR state.
            out[pos] = Integer.rotateLeft(mix, 18) + acc ^ state;
        }
        return out;
    }

    /** Expands long values with a rotating mix. */
    public List<Long> expandToLongsMixed(int value) {
        // Produces min(64, max(0, value)) longs, so zero or negative value gives an empty list.
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 749874772;
        int acc = swapped ^ 0x2cb22e54;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int pos = 0; pos < count; pos++) {
            int seedVal = seed;
            int t = acc ^ (acc >>> (seedVal & 0x1f)) + seedVal * acc;
            // pos enters both as an added term and as mix's rotation distance.
            int u = mix - ((mixed + pos) * 379 ^ Integer.rotateRight(mix, pos & 0x1f));
            // Two rounds; the signed comparison of rotated u with the round number picks how mixed
            // changes.
            for (int round = 0; round < 2; round++) {
                int shift = t & 0x1f;
                if (Integer.rotateRight(u, shift) > round) {
                    mixed -= Integer.rotateRight(mixed, shift) ^ mixed + mixed;
                } else {
                    mixed ^= (u | round) ^ u & 0x20d;
                }
            }
            mix = u ^ t << (t & 0x1f);
            // Both passes set mixed to t ^ mix, so mixed leaves the loop with that value.
            for (int round = 0; round < 2; round++) {
                mixed = t ^ mix;
            }
            acc = t ^ ((mix | mixed) ^ mix & 0x16f ^ (mix + mix) * 499);
            mixed -= (seed + mixed) * 607;
            // High half: rotated mix plus acc, XOR mixed. Low half: mix as an unsigned 32-bit
            // value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) + acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }
}
