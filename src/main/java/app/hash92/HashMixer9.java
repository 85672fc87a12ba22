/*
 * Provides standalone integer-mixing routines that turn ints, longs, doubles, bytes, strings,
 * string arrays, int matrices and string maps into hashes, rewritten arrays, bucket counts, tagged
 * tallies, text chunks or sorted arrays. Each routine copies the public seed field and its own
 * constants into local words such as state, acc and salt. Most routines then walk a capped prefix
 * of their input, fold each element into those words, and build the result from them. No routine
 * writes a field or calls another, so calls may come in any order. A result depends on the
 * arguments, on seed at call time and, for remixInt, on IntScrambler.
 */
package app.hash92;

import app.hash114.IntScrambler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every input array or string is capped
 * (32 elements, 64 characters or 16x16 cells) before it is mixed.
 */
public final class HashMixer9 {
    /**
     * Public and mutable, and read by the routines at the start and often again inside their
     * loops, but never assigned by them. A new value changes what every later call returns and
     * leaves results already returned untouched.
     */
    public int seed = 973605;
    public final long key;

    public HashMixer9() {
        key = 539961716L;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 539962168;
        int salt = reversed ^ 0x202f2b38;
        // A null array is treated like an empty one, so the loop is skipped and the result comes
        // only from the seed-derived starting words. Elements after index 31 are ignored.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // The unsigned shift runs before the xor, so the two 32-bit halves are xored together;
            // for example 0x0000000100000002 folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int mix = acc * state;
            int branch = state + state & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    mix += salt + folded ^ seed * salt;
                } else if (branch == 2) {
                    state ^= state + mix ^ salt << (folded & 0x1f);
                } else {
                    step = (salt + folded) * 211 + (seed + salt);
                    mix ^= step;
                }
            } else {
                step = state * folded;
                mix ^= step;
            }
            int next = salt + (Integer.rotateRight(mix, salt & 0x1f) + (Integer.highestOneBit(folded) ^ state));
            // next - next is always zero, so this arm is taken exactly when mix is positive, and
            // the else arm covers zero and negative mix.
            if (next - next < mix) {
                salt = next - ((state | next) ^ state & 0x51);
                mix = salt - folded + (salt + folded);
            } else {
                salt = state << (mix & 0x1f);
            }
            int shifted = mix >> (seed & 0x1f);
            int diff = mix - (Integer.bitCount(state) ^ salt ^ shifted);
            state = (diff | folded) ^ diff & 0x2f7;
            acc = diff - (state + diff);
        }
        // Packs two 32-bit words into the long: the high half is (rotateLeft(acc, 19) - salt) ^
        // state, and the low half is acc. The 0xffffffffL mask zero-extends acc; for acc = -1 it
        // gives 4294967295 rather than -1L, which would otherwise flip every high bit.
        return (long) (Integer.rotateLeft(acc, 19) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes first, second and seed into low, high and salt words, then runs Euclid's algorithm on
     * the two magnitudes, each nudged up by a mixed byte. It returns that gcd xored with a further
     * mix of low, high and salt.
     */
    public long pairGcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 539962708;
        int salt = swapped ^ 0x202f2d54;
        // cur is reread from seed in both rounds and does not change, so the round counter only
        // matters in the else arm, where it sets the rotation of mixed.
        for (int round = 0; round < 2; round++) {
            int cur = seed;
            if (acc >> (cur & 0x1f) < salt) {
                acc ^= Integer.reverseBytes(cur) ^ salt ^ (mixed + mixed) * 129;
            } else {
                salt -= (salt ^ acc) + Integer.rotateLeft(mixed, round & 0x1f);
            }
        }
        int low = (Integer.reverseBytes(acc) ^ acc) - (seed + acc) * 415;
        Integer.highestOneBit(acc);
        int high = low - first;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: its magnitude of
        // 2147483648 fits, whereas int abs would stay negative. Adding the low byte plus 1 makes x
        // and y at least 1, so the loop below always reaches a zero remainder and never divides by
        // zero.
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Each pass shifts the pair left and replaces y with the remainder, so argument order
            // does not matter. With x = 13 and y = 21: (21, 13), (13, 8), (8, 5), (5, 3), (3, 2),
            // (2, 1), (1, 0), which returns prev = 1.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The parenthesised int is widened with sign extension before the xor, so a
                // negative mix sets all 32 high bits of the returned gcd word.
                return prev ^ (low ^ Integer.rotateLeft(high, 3) - salt);
            }
            y = prev % x;
        }
    }

    /**
     * Returns a new array of at most 32 doubles, each input scaled by a positive factor taken from
     * the mixed bits. The factor is never zero, so sign, zero, infinity and NaN carry over from
     * input to output.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539962464;
        int salt = swapped ^ 0x202f2c60;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for example 1.5 has
            // all-zero low bits, so bits is 0 and only the high part of its encoding is dropped.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = acc + (Integer.lowestOneBit(bits) ^ acc ^ salt >>> (acc & 0x1f));
            int folded = Integer.bitCount((mix + bits) * 929 >= state ? mix - (state + salt) * 201 + Integer.rotateLeft(state, bits & 0x1f)
                    : mix * state - (salt - state)) ^ salt;
            salt = folded - bits;
            acc = (Integer.reverseBytes(seed) ^ salt) + folded;
            int rounds = 2;
            // The do-while body runs exactly twice, with rounds going 2 then 1.
            do {
                state = salt ^ Integer.highestOneBit(seed);
                salt = Integer.rotateLeft(acc, acc & 0x1f);
            } while (--rounds > 0);
            // The multiplier is k + 1 with k in 0..127, and the divisor is |salt| + 1, which is at
            // least 1. Taking abs of the double avoids int overflow at Integer.MIN_VALUE. With k =
            // 3 and salt = -9 the factor is 4.0 / 10.0, so 5.0 becomes 2.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 2) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 9 counters. Each character adds a weight of 1 to 4 to
     * one counter, so the counter total lies between the character count and four times it; empty
     * or null text gives nine zeros.
     */
    public int[] charBuckets9(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962587;
        int salt = bits ^ 0x202f2cdb;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int mix = acc ^ (salt + ch) * 537 - (Integer.highestOneBit(ch) ^ state);
            for (int round = 0; round < 2; round++) {
                salt = (salt + seed) * 403;
            }
            // salt ^ salt is 0, so the subtracted term is just (salt + salt) * 907.
            acc = mix - seed - (salt ^ salt ^ (salt + salt) * 907);
            int sum = salt + acc;
            salt = sum ^ sum * 439;
            // Masking with 0x7fffffff clears the sign bit before the remainder, because Java's %
            // keeps the sign of a negative dividend. For a mix of -7 the mask gives 2147483641,
            // and 2147483641 % 9 = 4; without the mask the index would be -7 and out of bounds.
            // The weight is (salt & 3) + 1, so 6 adds 3.
            buckets[((Integer.rotateLeft(acc, 18) ^ state ^ salt) & 0x7fffffff) % 9] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 64 characters backwards, appending each to a builder and cutting a part
     * whenever two low bits of the mixed word are zero. The parts, joined in order, spell the
     * reversed 64-character prefix.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539962482;
        int salt = swapped ^ 0x202f2c72;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Reads from index count - 1 down to 0, so for text longer than 64 the reversed part
            // is the first 64 characters, not the last. For "abcdef" the order is f, e, d, c, b,
            // a; cuts after the second and fifth characters would give "fe", "dcb", "a".
            char ch = text.charAt(count - 1 - i);
            int mix;
            if (((seed | state) ^ state & 0x1b4) >= salt) {
                int blend = acc + (salt + acc) * 235;
                mix = blend ^ ((state | blend) ^ state & 0x1fc);
            } else {
                mix = acc - (salt + acc) * 357;
            }
            int spread = state + (mix + state) * 947;
            // reverseBytes(0) is 0, so delta reduces to salt - mix.
            int delta = salt - (Integer.reverseBytes(0) ^ mix);
            salt = spread ^ delta;
            // delta - delta is 0, so the inner xor yields salt and acc becomes mix + salt.
            acc = mix + (delta - delta ^ salt);
            Integer.lowestOneBit(ch);
            int cur = seed;
            int product = acc * cur;
            state = (Integer.bitCount(cur) ^ salt) + product * product;
            builder = builder.append(ch);
            // The cut comes right after an append, so a part never starts empty and the list holds
            // no empty strings.
            if (((Integer.rotateLeft(acc, 9) + salt ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; empty or null text leaves the builder empty and
        // the list empty.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Produces a new array with one mixed int per input slot, for at most 32 slots. The state,
     * salt and acc words are carried from slot to slot, so each output depends on the slots before
     * it.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539962675;
        int salt = swapped ^ 0x202f2d33;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // A fresh four-entry array each pass; only the low five bits of each tap are used, as
            // shift counts.
            int[] taps = new int[4];
            int cur = seed;
            int mix = salt - (state ^ cur ^ state * state);
            salt = mix - (mix >> (state & 0x1f) ^ ((acc | acc) ^ acc & 0x24c));
            int diff = state - (salt + salt);
            // acc is rotated by seed's low five bits on every pass, so with seed & 0x1f equal to 0
            // this step leaves acc unchanged.
            acc = Integer.rotateRight(acc, cur & 0x1f);
            int shift = salt & 0x1f;
            int spread = diff - (diff << shift);
            taps[0] = salt * salt;
            taps[1] = acc >> (spread & 0x1f);
            taps[2] = acc * salt;
            taps[3] = Integer.rotateLeft(acc, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each tap's low five bits pick a left shift of 0 to 31, and the shifted copy is
                // added back, so spread takes four shift-and-add steps.
                spread += spread << (taps[k] & 0x1f);
            }
            state = spread ^ Integer.rotateRight(acc, shift);
            // The + binds tighter than the xor, giving (rotateLeft(acc, 6) + salt) ^ state.
            out[i] = Integer.rotateLeft(acc, 6) + salt ^ state;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int using shifts, rotations and four rounds that touch
     * either mix or acc. Nothing is looped over beyond those rounds, so the cost is fixed.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 539962680;
        int salt = reversed ^ 0x202f2d38;
        int sum = mixed + Integer.rotateLeft(salt, seed & 0x1f);
        int shift = salt & 0x1f;
        // Reads as (sum - ((sum << (first & 0x1f)) ^ rotateRight(salt, shift))) >> shift, because
        // shifts bind looser than subtraction. The final shift is arithmetic, so the sign is kept.
        int spread = sum - (sum << (first & 0x1f) ^ Integer.rotateRight(salt, shift)) >> shift;
        int mix = spread + ((spread >>> (seed & 0x1f)) + 539962681);
        for (int k = 0; k < 4; k++) {
            // Each round shifts mix left by the round number 0 to 3 and compares it, signed, with
            // acc; it then updates mix in one arm and acc in the other.
            if (mix << (k & 0x1f) <= acc) {
                mix ^= Integer.rotateRight(salt, acc & 0x1f) ^ (salt + first) * 779;
            } else {
                acc ^= Integer.rotateLeft(acc, mix & 0x1f);
            }
        }
        // Parsed as (first | salt) ^ (salt & 0xd9), since & binds tighter than ^.
        int masked = (first | salt) ^ salt & 0xd9;
        int product = salt ^ salt * masked;
        return Integer.rotateLeft(masked, 17) - product ^ (mix ^ ((masked + product) * 833 ^ product >> (product & 0x1f)));
    }

    /**
     * Maps each of the first 64 characters to one output character, so output length equals the
     * capped input length, and empty or null text gives "".
     */
    public String scrambleText(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539962238;
        int salt = swapped ^ 0x202f2b7e;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            // Parsed as (acc | ch) ^ (acc & 0xaa) ^ (state + state), since & binds before ^ and +
            // before both.
            state -= (acc | ch) ^ acc & 0xaa ^ state + state;
            salt -= Integer.rotateRight(state, salt & 0x1f);
            acc -= ch + state ^ acc + ch;
            for (int round = 0; round < 2; round++) {
                state += salt * salt;
            }
            // Six mixed bits plus 32 give codes 32 to 95, so every output character is printable
            // ASCII, from space through underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 21) ^ state ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts items under tagged keys: each trimmed item gets a one- or two-digit hex suffix from
     * the running mix. The map keeps first-seen key order. Equal items can land under different
     * keys because the mix moves on between them.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539961875;
        int salt = swapped ^ 0x202f2a13;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int hash;
            // A null item feeds hash 0, the same as "", and both are tagged starting from the
            // empty string.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // A fresh array per item; only each tap's bit count enters state, through four
            // additions.
            int[] taps = new int[4];
            taps[0] = state - hash;
            int cur = seed;
            taps[1] = acc * cur;
            taps[2] = (cur + acc) * 699;
            taps[3] = Integer.highestOneBit(state) ^ acc;
            for (int k = 0; k < 4; k++) {
                state += seed * salt + (Integer.bitCount(taps[k]) ^ acc);
            }
            int mix = (Integer.highestOneBit(acc) ^ acc) + (acc >> (acc & 0x1f));
            for (int k = 0; k < 2; k++) {
                acc ^= state >> (hash & 0x1f);
                state += Integer.lowestOneBit(k) ^ state ^ (state ^ acc);
            }
            state ^= acc ^ acc;
            acc = acc - hash ^ ((mix | state) ^ mix & 0x336);
            salt = mix - (mix ^ mix);
            String raw = items[i];
            // The suffix is the hex of a value from 0 to 31, so it is "0" to "1f". For example "
            // ab " with value 26 becomes "ab1a".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + salt ^ state) & 0x1f);
            // Starts a new key at 1 and adds 1 to an existing one, so repeats under the same tag
            // are tallied, not overwritten.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in order, into parts that end where two low bits of the
     * mixed word are zero. Like the reversed splitters, it never adds an empty part, and joining
     * the parts gives back the 64-character prefix.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 539962618;
        int salt = reversed ^ 0x202f2cfa;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            state += seed * acc;
            int rounds = 3;
            // The loop body runs three times, with left equal to 2, 1 and 0, and rounds counts
            // down to 0 before the break.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (state ^ (salt + ch) * 311) * acc - (salt - left);
                rounds = left;
            }
            for (int k = 0; k < 4; k++) {
                acc ^= acc;
            }
            salt = acc ^ state;
            acc -= state ^ salt;
            builder = builder.append(ch);
            // A cut follows the append, so every part holds at least one character.
            if (((Integer.rotateLeft(acc, 9) + salt ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Distributes the first 64 characters over four counters with weights of 1 to 4, in the same
     * way as the nine-bucket variant but with its own mixing.
     */
    public int[] charBuckets4(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539962316;
        int salt = swapped ^ 0x202f2bcc;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int cur = seed;
            int mix = state + ((state | cur) ^ state & 0x216);
            int next;
            // The left operand is mix shifted by salt's low five bits and compared, signed, with
            // salt; high bits shifted out can flip the sign and so the arm.
            if (mix << (salt & 0x1f) >= salt) {
                int blend = acc ^ salt << (mix & 0x1f);
                next = blend + (mix + blend);
            } else {
                next = acc - ((mix >>> (cur & 0x1f)) + mix * salt);
            }
            state = salt - ch;
            acc = next + ((Integer.bitCount(salt) ^ salt) - ch * state) ^ ((salt | state) ^ salt & 0x90);
            // The sign bit is cleared before % 4, so the index is 0 to 3 even for negative mixes.
            buckets[((Integer.rotateLeft(acc, 30) - salt ^ state) & 0x7fffffff) % 4] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Puts the first 32 values into up to 16 numbered groups. Each value is stored xored with the
     * salt current at that step, not as given.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962332;
        int salt = bits ^ 0x202f2bdc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so groups are returned in ascending bucket order and only buckets that
        // received a value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = acc + ((acc | salt) ^ acc & 0x145);
            state -= (state + salt) * 717 + (Integer.lowestOneBit(mix) ^ state);
            // Three rounds; each moves salt or state depending on whether state - salt exceeds mix
            // in signed comparison, and overflow in the subtraction can change the outcome.
            for (int k = 0; k < 3; k++) {
                if (state - salt > mix) {
                    salt = (state >>> (salt & 0x1f)) + ((salt | value) ^ salt & 0xbf);
                } else {
                    state ^= (seed | state) ^ state & 0x48;
                }
            }
            acc = mix - (mix ^ value);
            // The sign bit is masked off before % 16, giving a bucket from 0 to 15.
            int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ salt) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Within a group, values keep their input order, and duplicates are kept as separate
            // entries.
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Groups the first 32 values into at most three buckets, storing each value xored with the
     * salt word. Salt is never reassigned here, so every entry shares the same xor mask.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539962251;
        int salt = swapped ^ 0x202f2b8b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap, so buckets appear in the order they first receive a value, not in
        // numeric order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int k = 0; k < 4; k++) {
                if (salt - state != acc) {
                    state += Integer.rotateRight(acc, value & 0x1f);
                } else {
                    state ^= (acc + state) * 835 - Integer.rotateLeft(acc, k & 0x1f);
                }
            }
            int mix = (acc ^ state - acc - ((acc | state) ^ acc & 0x3a5)) + ((state | salt) ^ state & 0x308);
            int blend = mix ^ (Integer.lowestOneBit(salt) ^ mix);
            // The first arm, taken unless the rotated blend happens to equal the value, folds the
            // value into acc and changes state as well.
            if (Integer.rotateRight(blend, blend & 0x1f) != value) {
                acc = blend + salt * value;
                state ^= (seed | salt) ^ salt & 0x3e1;
            } else {
                acc = blend ^ ((blend | blend) ^ blend & 0x23e);
            }
            // With the sign bit cleared, % 3 yields a bucket of 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 27) ^ state ^ salt) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return groups;
    }

    /**
     * Returns a new array of at most 32 bytes, each being the low byte of a word mixed from acc,
     * tweak and salt. Salt takes in the current input byte before the output is formed.
     */
    public byte[] xorBytes(byte[] data, int tweak) {
        int mixed = tweak ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 539962683;
        int salt = bits ^ 0x202f2d3b;
        int i = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte value = data[i];
            // mixed never changes inside the loop, so shift and spread get the same values for
            // every byte.
            int shift = mixed & 0x1f;
            int spread = (mixed >> shift) + Integer.rotateRight(salt, shift);
            int rounds = 1;
            // Runs the body once: rounds starts at 1, left is 0, and the next check breaks.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mixed ^ mixed is zero, so base is simply acc.
                int base = mixed ^ mixed ^ acc;
                int cur = seed;
                acc = base - (((base | cur) ^ base & 0x3e0) + (cur + spread) * 575);
                rounds = left;
            }
            salt = (spread ^ (value + spread) * 459) + (acc + mixed);
            // The cast keeps only the low eight bits; for example a word ending in 0xF0 yields
            // byte -16.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ mixed ^ salt);
        }
        return out;
    }

    /**
     * Derives up to 32 mixed ints from the values, then sorts them ascending, or descending when
     * the flag is set. The output is sorted, so a slot no longer lines up with the input element
     * at the same index.
     */
    public int[] hashAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 539962251;
        int salt = reversed ^ 0x202f2b8b;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = state - (Integer.rotateLeft(salt, salt & 0x1f) - (Integer.reverseBytes(seed) ^ acc));
            state = mix ^ (acc ^ acc ^ (mix ^ salt));
            acc = (salt >> (seed & 0x1f)) - (state + salt);
            int blend = salt - (salt + acc) * 305 - (Integer.lowestOneBit(state) ^ state ^ acc + value);
            if (((acc | value) ^ acc & 0x295) == blend) {
                int diff = blend - (Integer.bitCount(state) ^ blend);
                salt = diff ^ (value * acc ^ (state + diff) * 531);
            } else {
                salt = blend + value;
            }
            // Built from the state, salt and acc words left by this step; later steps keep
            // evolving them.
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ salt;
        }
        // selection sort
        int after;
        // Selection sort: each pass finds the extreme among the unsorted tail and swaps it into
        // place. With at most 32 elements it does at most 496 comparisons. The swap also runs when
        // best equals start, which leaves the array unchanged.
        for (; start < count; start = after) {
            int j;
            after = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                // Strict signed comparison keeps the first of equal extremes, so ties do not
                // trigger extra moves. For [5, -2, 9] ascending, the first pass picks index 1 and
                // the array becomes [-2, 5, 9].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds the first 64 characters with a tweak and seed into one int. Null text hashes like "",
     * so the result then comes only from tweak and seed.
     */
    public int hashString(String text, int tweak) {
        int mixed = tweak ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 539962520;
        int salt = bits ^ 0x202f2c98;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int mix = (Integer.bitCount(mixed) ^ acc) + Integer.rotateRight(acc, salt & 0x1f) + ch;
            Integer.bitCount(seed);
            // Three multiply-add rounds per character feed acc into mixed, so both later terms
            // depend on it.
            for (int k = 0; k < 3; k++) {
                mixed += (acc + mixed) * 175;
            }
            int next = acc - ((Integer.highestOneBit(mix) ^ mix) - (seed + mixed) * 281);
            salt = (mixed + next) * 979 ^ mix;
            acc = next + (Integer.reverse(next) ^ salt);
        }
        // Parsed as rotateLeft(acc, 24) ^ mixed ^ salt.
        return Integer.rotateLeft(acc, 24) ^ mixed ^ salt;
    }

    /**
     * Folds an up-to-16 by 16 corner of a jagged int matrix into one long. It uses the same high
     * and low word packing as hashLongs.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962478;
        int salt = bits ^ 0x202f2c6e;
        // A null matrix gives zero rows and rows after index 15 are ignored; the result then comes
        // only from the starting words.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // A null row is skipped entirely, so it does not change any of the words and the next
            // row continues from the same state.
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // Within a row, columns are read from the last kept index down to 0; for a
                    // 20-wide row that is index 15 down to 0, and 16 to 19 are never read.
                    int value = rows[r][width - 1 - c];
                    int cur = seed;
                    int mix = salt ^ ((acc | cur) ^ acc & 0xba) + ((cur | salt) ^ salt & 0x2d6);
                    if (Integer.rotateRight(acc, state & 0x1f) <= mix) {
                        state += (acc | acc) ^ acc & 0x282;
                        acc ^= (seed | acc) ^ acc & 0x1c6;
                    } else {
                        acc += mix ^ acc ^ state - acc;
                    }
                    state = Integer.rotateRight(state ^ mix * mix, value & 0x1f);
                    salt = mix + (value ^ mix);
                }
            }
        }
        // High half (rotateLeft(acc, 28) + salt) ^ state, low half acc zero-extended by the mask,
        // so the low word does not sign-extend into the high one.
        return (long) (Integer.rotateLeft(acc, 28) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int after first passing it through IntScrambler.scramble, so the result depends on
     * that call as well as on seed.
     */
    public int remixInt(int value) {
        // A new IntScrambler is created on every call; its scrambled output is used twice, here in
        // mixed and again in the return expression.
        int external = new IntScrambler().scramble(value);
        int mixed = seed ^ external;
        int salt = Integer.reverseBytes(mixed) ^ 0x202f29f5;
        int acc = 539961845 - (539961845 + mixed) * 769;
        int blend = mixed ^ (acc + acc) * 421 + salt * mixed;
        int mix = acc - (Integer.rotateRight(acc, blend & 0x1f) + seed * salt);
        int rounds = 4;
        // Four rounds. Since salt - salt is zero, salt grows each round by its own unsigned right
        // shift by seed's low five bits.
        do {
            mix ^= (mix + mix) * 935;
            salt += (salt >>> (seed & 0x1f)) + (salt - salt);
        } while (--rounds > 0);
        // Parsed as rotateLeft(mix, 1) ^ ((blend - t) + external * mix) ^ salt, where t is (mix |
        // blend) ^ (mix & 0x26d) ^ (mix * blend).
        return Integer.rotateLeft(mix, 1) ^ blend - ((mix | blend) ^ mix & 0x26d ^ mix * blend) + external * mix ^ salt;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, reading them back
     * to front. The output is as long as the capped input.
     */
    public String encodeText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962627;
        int salt = bits ^ 0x202f2d03;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // The last character of the capped prefix is read first, so each output position
            // depends on the characters after it.
            char ch = text.charAt(count - 1 - i);
            acc ^= (state | salt) ^ state & 0xa0;
            int mix = salt + (acc + salt);
            // A signed comparison of the wrapped product with the char code; a negative product
            // always passes, because char codes are never negative.
            if (acc * mix < ch) {
                int square = mix * mix;
                mix = square + (square + acc) * 957;
            } else {
                state -= mix - state - seed * mix;
            }
            int[] taps = new int[2];
            salt = mix + (acc ^ mix);
            state ^= acc >>> (seed & 0x1f) ^ ((salt | state) ^ salt & 0x25a);
            taps[0] = state - acc;
            taps[1] = Integer.rotateRight(state, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                state = Integer.rotateRight(salt, taps[k] & 0x1f);
            }
            // Six bits plus 32 keep every character within codes 32 to 95.
            builder.append((char) (((Integer.rotateLeft(acc, 31) ^ state ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters, in order, into parts that end wherever bit value 4 of the
     * mixed word is clear. Empty or null text gives an empty list.
     */
    public List<String> splitChunksBit2(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 539962069;
        int salt = reversed ^ 0x202f2ad5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int mix = salt - (state - salt);
            // Bit count of seed xored with acc, keeping two bits, selects one of four update arms
            // for each character.
            int branch = (Integer.bitCount(seed) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += branch != 3 ? (mix ^ ch) + Integer.rotateLeft(mix, acc & 0x1f) : acc * acc;
                    } else {
                        state = Integer.reverseBytes(seed) ^ acc;
                    }
                } else {
                    mix ^= (state >> (ch & 0x1f)) - (state ^ mix);
                }
            } else {
                state = acc - acc + (seed + acc);
            }
            int base = mix - mix + (acc + seed);
            salt = (mix + ch) * 631;
            acc = (state + base) * 661 ^ base;
            builder = builder.append(ch);
            // Only the bit worth 4 is tested, so about half of the mixes end a part, compared with
            // a quarter for the &3 splitters.
            if (((Integer.rotateLeft(acc, 21) + salt ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Mixes up to 32 values into ints and returns them sorted by a selection sort, in either
     * direction.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 539961866;
        int salt = reversed ^ 0x202f2a0a;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = acc ^ (state + acc) * 747 + Integer.rotateLeft(salt, seed & 0x1f);
            state ^= (salt + salt) * 891;
            // Four rounds, each feeding value times state into mix and rebuilding salt from mix
            // and state.
            int rounds = 4;
            do {
                mix ^= state * value + (salt & 0x314 ^ (salt | state));
                salt = (mix | state) ^ mix & 0xd7;
            } while (--rounds > 0);
            // Signed comparison: any negative result of the xor takes the first arm, as does any
            // value up to 26.
            if ((Integer.reverseBytes(salt) ^ mix) <= 26) {
                acc = state - state - ((value | salt) ^ salt & 0x171);
                state -= salt + seed;
            } else {
                acc = (mix + state) * 933 - (salt ^ value);
            }
            salt = seed ^ acc;
            out[i] = Integer.rotateLeft(acc, 23) - salt ^ state;
        }
        // selection sort
        int after;
        // Same selection sort as hashAndSort; the flag only flips the comparison.
        for (; start < count; start = after) {
            int j;
            after = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed code equals target, or -1
     * when none does or the array is null or empty.
     */
    public int findMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 539962294;
        int salt = bits ^ 0x202f2bb6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = salt ^ (Integer.highestOneBit(salt) ^ acc);
            salt = (mix << (mix & 0x1f)) + (acc << (value & 0x1f));
            mixed ^= salt - salt;
            int rounds = 2;
            // The body runs twice, with left equal to 1 and then 0, so mixed is compared shifted
            // by one bit and then unshifted.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mixed << (left & 0x1f) != salt) {
                    acc ^= (salt | mixed) ^ salt & 0x3b0;
                } else {
                    salt ^= salt ^ acc;
                }
                rounds = left;
            }
            // found is overwritten on every hit, so later matches win; if the codes at 2 and 5
            // both match, 5 is returned.
            if ((Integer.rotateLeft(acc, 8) ^ mixed ^ salt) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes the pair and seed, then runs Euclid's algorithm on magnitudes raised by mixed bytes
     * and xors the gcd with a final mix.
     */
    public long pairGcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x202f29f2;
        int shift = first & 0x1f;
        int acc = 539961842 + salt ^ Integer.rotateRight(salt, shift);
        int blend = salt ^ (acc + mixed) * 455;
        // Parsed as (acc - mixed) & 3, picking one of four ways to adjust mixed or acc.
        int branch = acc - mixed & 3;
        int left;
        int right;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed += blend >> (blend & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(mixed, mixed & 0x1f);
                }
            } else {
                left = mixed * blend;
                right = blend + blend;
                mixed ^= left - right;
            }
        } else {
            left = blend ^ mixed;
            right = acc >> shift;
            mixed ^= left - right;
        }
        int[] taps = new int[2];
        int low = acc - ((mixed >>> shift) + ((seed | mixed) ^ mixed & 0x151));
        taps[0] = (blend | first) ^ blend & 0xd8;
        taps[1] = blend ^ low;
        for (int k = 0; k < 2; k++) {
            mixed -= Integer.highestOneBit(taps[k]) ^ mixed;
        }
        int extra = low * mixed + (low + mixed);
        // The long abs keeps Integer.MIN_VALUE positive, and the +1 with a byte of 0 to 255 keeps
        // both operands at least 1, so the loop ends.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (mixed ^ (rotateLeft(low, 3) + extra)), with the int
                // sign-extended to long before the xor.
                return prev ^ (mixed ^ Integer.rotateLeft(low, 3) + extra);
            }
            y = prev % x;
        }
    }

    /**
     * Tallies trimmed items under hex-suffixed keys in first-seen order, like countTagged but with
     * its own mixing.
     */
    public Map<String, Integer> tallyTagged(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539962658;
        int salt = swapped ^ 0x202f2d22;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Three rounds that rebuild acc from seed and state, unless (acc + state) * 993 wraps
            // to exactly acc.
            int rounds = 3;
            do {
                if ((acc + state) * 993 == acc) {
                    acc -= acc - acc;
                } else {
                    acc = (Integer.reverse(seed) ^ state) - (acc & 0x86 ^ (seed | acc));
                }
            } while (--rounds > 0);
            acc += salt ^ salt;
            // Parsed as salt ^ (salt + hash) ^ (hash ^ state), since + binds before ^.
            salt = salt ^ salt + hash ^ (hash ^ state);
            String raw = items[i];
            // The suffix is hex of 0 to 31 and the base is the trimmed item, or "" for null.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - salt ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Mixes a single int with seed through four conditional rounds into one int.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int salt = Integer.bitCount(mixed) ^ 0x202f2cdf;
        int diff = mixed - (Integer.reverse(value) ^ mixed);
        int mix = diff + 539962591 ^ diff;
        int rounds = 4;
        do {
            // The salt update runs in each of the four rounds only while salt stays below the
            // constant in signed order.
            if (1079925182 > salt) {
                salt ^= mix - seed + Integer.rotateLeft(salt, 31);
            }
        } while (--rounds > 0);
        // salt - (0 - (mix + C)) equals salt + mix + C, so the tail reads mix ^ rotateLeft(C, 8) ^
        // (salt + mix + C), with C the constant.
        return mix ^ Integer.rotateLeft(539962591, 8) ^ salt - (0 - (mix + 539962591));
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix, then key text, then the hex of
     * a running mix, and whose values are the string forms of the source values.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962579;
        int salt = bits ^ 0x202f2cd3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives a new empty map, not null.
        if (source == null) {
            return out;
        }
        // A null prefix is treated as "", so keys then start with the key text.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", and later the same happens to null
            // values.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            state = ((salt | hash) ^ salt & 0x1af) - state * acc;
            int mix = seed + acc ^ salt;
            // Branch 1 leaves both words as they are; branches 2 and 3 rework state, and branch 0
            // reworks acc.
            int branch = (Integer.highestOneBit(mix) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = mix + state ^ state;
                }
            } else {
                acc -= mix * hash ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            acc ^= seed;
            salt = state - acc - acc * acc;
            // The hex suffix is unmasked, so it has 1 to 8 digits, and a negative mix gives eight
            // digits such as "ffffffff". For prefix "p", key "id" and mix 0x1f3 the key is
            // "pid1f3". If two outputs collide, the later value replaces the earlier one and keeps
            // the earlier position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) + salt ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 13 buckets with weights of 1 to 4.
     */
    public int[] charBuckets13(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539961870;
        int salt = bits ^ 0x202f2a0e;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int cur = seed;
            state ^= ((acc | cur) ^ acc & 0x293) - (state + salt) * 101;
            int mix = acc + (state - ch - acc * ch);
            // Uses the two low bits of mix squared to choose among four arms.
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = salt ^ state ^ Integer.rotateRight(salt, cur & 0x1f);
                    } else {
                        state ^= mix ^ mix;
                    }
                } else {
                    state ^= ((mix | ch) ^ mix & 0x233) + (salt - ch);
                }
            } else {
                int shift = salt & 0x1f;
                salt += Integer.rotateRight(state, shift) + Integer.rotateLeft(salt, shift);
            }
            salt ^= Integer.reverseBytes(state) ^ mix;
            acc = mix + (mix + mix) * 361;
            for (int k = 0; k < 3; k++) {
                salt ^= (acc ^ state) + (state & 0x2e2 ^ (state | salt));
                state = salt - salt;
            }
            // The sign bit is cleared before % 13, so the index stays within 0 to 12.
            buckets[((Integer.rotateLeft(acc, 17) - salt ^ state) & 0x7fffffff) % 13] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 64 characters, read back to front, into 12 buckets. It has no salt word:
     * acc sets both the starting mix and the weight.
     */
    public int[] charBuckets12(String text) {
        int state = seed;
        // acc starts from the byte-reversed seed xored with a constant, not from a fixed number as
        // in the other bucket routines.
        int acc = 0x202f2d49 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < count; i++) {
            // Reads from the end of the capped prefix toward index 0.
            char ch = text.charAt(count - 1 - i);
            int cur = seed;
            int base = acc - cur;
            int mix = state ^ ((state | state) ^ state & 0x11d) + (cur ^ base);
            if (mix + acc <= base) {
                int blend = acc + ((acc + ch) * 909 - mix * base);
                acc = blend + mix + Integer.rotateRight(mix, blend & 0x1f);
            } else {
                mix ^= Integer.rotateLeft(mix, mix & 0x1f);
            }
            state = mix ^ Integer.rotateLeft(base, seed & 0x1f) - ((acc | mix) ^ acc & 0x113);
            // The weight is (acc & 3) + 1, and the masked, non-negative mix taken % 12 gives a
            // bucket from 0 to 11.
            buckets[((Integer.rotateLeft(((Integer.lowestOneBit(ch) ^ base) - state * base ^ base) + (acc + state) * 51, 21) - acc ^ state)
                    & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values into up to 15 sorted buckets, walking them last to first and
     * storing each value xored with the acc current at that step.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x202f2b52;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Starts at index count - 1, so for a 40-element array element 31 is handled first and
            // elements 32 to 39 are never read.
            int value = values[count - 1 - i];
            int mix = acc + (state - state - (0x202f2b52 ^ value));
            for (int k = 0; k < 3; k++) {
                mix = (mix + seed) * 375;
            }
            state ^= (state + mix) * 49;
            acc = mix ^ state * value;
            // The masked mix taken % 15 gives buckets 0 to 14, and the TreeMap returns them in
            // ascending order.
            int bucket = ((Integer.rotateLeft(539962194, 12) ^ state ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Entries are appended in processing order, which is reverse input order.
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Produces one printable character per character of the capped, reversed input.
     */
    public String mixText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539961724;
        int salt = bits ^ 0x202f297c;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int shift = salt & 0x1f;
            int mix = acc - (Integer.rotateRight(state, shift) - acc * acc);
            // Two low bits of (mix | ch) ^ (mix & 0x3a) choose the arm, so the character itself
            // affects the choice.
            int branch = ((mix | ch) ^ mix & 0x3a) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix -= Integer.rotateRight(salt, shift) ^ (salt + mix) * 51;
                } else if (branch != 2) {
                    state ^= state * mix + (state ^ mix);
                } else {
                    delta = Integer.bitCount(salt) ^ salt;
                    state += delta;
                }
            } else {
                delta = salt - mix - (mix + mix) * 43;
                state += delta;
            }
            acc = mix ^ (Integer.reverse(state) ^ salt ^ (mix ^ ch));
            int next;
            // Taken only when ch ^ salt equals acc exactly, and then acc is pulled away from salt
            // before next is formed.
            if ((ch ^ salt) == acc) {
                acc -= (seed + salt) * 107;
                next = state - (acc ^ salt);
            } else {
                next = state + (state >>> (state & 0x1f));
            }
            salt -= Integer.rotateLeft(next, seed & 0x1f) - (next ^ acc);
            state = next + (acc - salt);
            // The output code stays within 32 to 95.
            builder.append((char) (((Integer.rotateLeft(acc, 8) - salt ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a new array of at most 32 bytes mixed from acc and salt, with a tweak folded in
     * through its bit count.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int bits = Integer.bitCount(tweak ^ seed);
        int acc = 539962501;
        int salt = bits ^ 0x202f2c85;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            // salt ^ salt is 0 for any salt, so shift and product are 0 and rotated equals salt.
            int zero = salt ^ salt;
            acc -= acc - zero + Integer.rotateLeft(acc, value & 0x1f);
            int shift = zero & 0x1f;
            int rotated = Integer.rotateRight(salt, shift);
            int product = acc * zero;
            int mix = salt - (rotated + product);
            // Two low bits of mix rotated by its own low five bits choose how salt is rebuilt.
            int branch = Integer.rotateLeft(mix, mix & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    int cur = seed;
                    salt = mix + (zero + cur + (cur + zero));
                } else {
                    delta = Integer.rotateRight(mix, seed & 0x1f);
                    salt = mix + delta;
                }
            } else {
                delta = (value | mix) ^ mix & 0x342;
                salt = mix + delta;
            }
            for (int k = 0; k < 4; k++) {
                salt = salt - ((zero + zero) * 631 ^ product) ^ Integer.rotateLeft(zero, shift) - (acc ^ acc);
            }
            // The cast keeps only the low byte of (rotateLeft(acc, 23) + salt) ^ zero.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) + salt ^ zero);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, with a tweak into one int.
     */
    public int hashStringReversed(String text, int tweak) {
        int mixed = tweak ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 539962292;
        int salt = swapped ^ 0x202f2bb4;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            // Reverse order, so "ab" is fed as 'b' then 'a' and generally hashes differently from
            // "ba".
            char ch = text.charAt(count - 1 - i);
            acc -= (Integer.reverse(seed) ^ salt) - acc * mixed;
            int mix = mixed - ((acc + acc) * 333 + (acc + mixed) * 277);
            // The low set bit of salt, xored with acc, is compared with the char code; only an
            // exact match takes the first arm.
            if ((Integer.lowestOneBit(salt) ^ acc) == ch) {
                acc += mix * salt;
                salt -= (salt >> (salt & 0x1f)) + (salt ^ mix);
            } else {
                salt ^= mix - salt - (seed ^ acc);
            }
            int next = mix + (mix - ch ^ (Integer.reverse(seed) ^ acc));
            mixed = next + ((seed | next) ^ next & 0x5f);
            for (int k = 0; k < 2; k++) {
                if (seed + salt <= salt) {
                    acc += salt + salt;
                } else {
                    mixed -= Integer.lowestOneBit(k) ^ salt ^ (Integer.bitCount(acc) ^ mixed);
                }
            }
        }
        // Parsed as (rotateLeft(acc, 28) - salt) ^ mixed.
        return Integer.rotateLeft(acc, 28) - salt ^ mixed;
    }

    /**
     * Mixes two ints and seed into one int without loops over input, using rotations keyed by
     * first and seed.
     */
    public int mergePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 539962643;
        int salt = reversed ^ 0x202f2d13;
        int shift = first & 0x1f;
        int blend = (salt | mixed) ^ mixed & 0xcb ^ Integer.rotateLeft(salt, shift);
        int sum = mixed + Integer.rotateLeft(blend, shift);
        int mix;
        // Rotating the constant by blend's low five bits gives a signed value, and comparing it
        // with blend picks between a subtraction and a scaled addition.
        if (Integer.rotateLeft(539962643, blend & 0x1f) <= blend) {
            mix = blend - Integer.rotateRight(sum, shift);
        } else {
            mix = blend + (539962643 + sum) * 283;
        }
        Integer.rotateLeft(sum, mix & 0x1f);
        Integer.rotateRight(539962643, shift);
        for (int k = 0; k < 4; k++) {
            acc = Integer.rotateLeft(sum, seed & 0x1f);
        }
        int scaled = mix - (mix + first) * 547;
        int offset = acc + seed;
        // Parsed as sum ^ (rotateLeft(offset, 15) + ((offset - first) ^ ((scaled + scaled) *
        // 229))).
        return sum ^ Integer.rotateLeft(offset, 15) + (offset - first ^ (scaled + scaled) * 229);
    }

    /**
     * Mixes up to 32 values into ints and returns them ordered by insertion sort, either way.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x202f2d31;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = state ^ (state + state) * 387 + ((0x202f2d31 | value) ^ 0x20);
            acc ^= 539962673 + acc;
            // Four rounds, each changing either acc or mix based on a signed comparison of the
            // constant minus mix with acc.
            for (int k = 0; k < 4; k++) {
                if (539962673 - mix < acc) {
                    acc -= Integer.rotateLeft(acc, 17) - (mix - value);
                } else {
                    mix ^= (acc ^ mix) - ((acc | 0x202f2d31) ^ acc & 0xd4);
                }
            }
            state = mix - (((acc | acc) ^ acc & 0x64) + ((acc | 0x202f2d31) ^ acc & 0x1ba));
            out[i] = Integer.rotateLeft(539962673, 21) - acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // Insertion sort: larger entries, or smaller when descending, move one slot right
            // until current fits. Strict comparison keeps equal values in order. For [3, 1, 2]
            // ascending the passes give [1, 3, 2] and then [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Splits the reversed 64-character prefix into parts ending where two low bits of the mix are
     * zero, with its own three-round update.
     */
    public List<String> splitReversedAlt(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962041;
        int salt = bits ^ 0x202f2ab9;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            // Three rounds, each updating salt or state depending on how the rotated state
            // compares with salt.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(state, seed & 0x1f) < salt) {
                    salt -= (acc >> (ch & 0x1f)) - (Integer.lowestOneBit(ch) ^ state);
                } else {
                    state = Integer.rotateRight(state, acc & 0x1f) + (state - acc);
                }
            }
            int base = acc - acc * acc;
            int mix = state + ((seed + salt) * 699 - (salt + state) * 733);
            if ((salt ^ ch) != salt) {
                mix = (mix ^ salt + salt) - (Integer.bitCount(base) ^ base);
            } else {
                base -= base - base - (Integer.highestOneBit(salt) ^ base);
            }
            acc = base + (Integer.reverseBytes(salt) ^ mix);
            state = mix + (mix - seed);
            builder = builder.append(ch);
            // A part ends after the current character whenever (rotateLeft(acc, 1) + salt) ^ state
            // has its two low bits clear.
            if (((Integer.rotateLeft(acc, 1) + salt ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Builds a list of between 0 and 64 longs from seed and a requested length, each packing a
     * mixed high word over acc.
     */
    public List<Long> generateLongs(int length) {
        int mixed = seed ^ length;
        int bits = Integer.bitCount(mixed);
        int acc = 539962509;
        int salt = bits ^ 0x202f2c8d;
        List<Long> out = new ArrayList<>();
        // Clamps length to 0 through 64: -5 and 0 give an empty list and 100 gives 64 entries.
        // mixed still uses the raw length, so the 64 values for 100 differ from those for 64.
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            int[] taps = new int[2];
            int mix = salt + (acc * mixed + ((acc | mixed) ^ acc & 0x21));
            int cur = seed;
            // The index i enters each step, so the sequence varies even when the other words
            // repeat.
            acc = acc & 0xd5 ^ (acc | cur) ^ (mix + i) * 751;
            taps[0] = (cur + mix) * 371;
            taps[1] = (mixed | mix) ^ mixed & 0x273;
            for (int k = 0; k < 2; k++) {
                mix -= (taps[k] | mixed) ^ mixed & 0x13;
            }
            salt = mix ^ seed * mix + mixed * acc;
            // High half (rotateLeft(acc, 5) - salt) ^ mixed; low half acc, masked so its sign does
            // not reach the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - salt ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds an up-to-16 by 16 corner of a jagged matrix into a long, reading each row from its
     * last kept column to its first.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x202f2cb6;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                int c = 0;
                // Visits columns width - 1 down to 0, skipping null rows and ignoring entries past
                // the sixteenth.
                while (c < width) {
                    int value = rows[r][width - 1 - c];
                    int shifted = (acc << (value & 0x1f)) - (state + 539962550);
                    int mix = (shifted | 0x202f2cb6) ^ shifted & 0x91 ^ Integer.rotateLeft(539962550, shifted & 0x1f);
                    int rounds = 4;
                    int cur;
                    // Four rounds that either fold the value into mix or rebuild mix from seed and
                    // the round count, depending on a signed comparison.
                    do {
                        cur = seed;
                        if (539962550 * cur < mix) {
                            mix ^= mix - value + mix;
                        } else {
                            mix = (539962550 + cur) * 317 - (0 - rounds);
                        }
                    } while (--rounds > 0);
                    acc = mix + (539962546 + (Integer.bitCount(cur) ^ mix));
                    c++;
                    state = 0;
                }
            }
        }
        return (long) (Integer.rotateLeft(539962550, 23) ^ state ^ acc) << 32 ^ 539962550 & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters, read back to front, into 15 buckets with weights of 1 to 4.
     */
    public int[] charBuckets15(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962565;
        int salt = bits ^ 0x202f2cc5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < count; i++) {
            // Four taps built from state, acc, seed and the character; each is byte-reversed and
            // folded into state in turn.
            int[] taps = new int[4];
            char ch = text.charAt(count - 1 - i);
            int base = salt - (acc - salt ^ acc << (salt & 0x1f));
            int mix = base + (base * ch ^ (acc + ch) * 11);
            taps[0] = state - ch;
            int cur = seed;
            taps[1] = acc + cur;
            taps[2] = state ^ acc;
            taps[3] = cur + state;
            for (int k = 0; k < 4; k++) {
                state ^= Integer.reverseBytes(taps[k]) ^ state;
            }
            int next = state - ((acc + state) * 337 - mix * state);
            // Parsed as (next + acc) & 3, choosing one of four adjustments of next, acc or mix.
            int branch = next + acc & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        next += next * mix - (mix >> (seed & 0x1f));
                    } else {
                        delta = (next + mix) * 971;
                        acc -= delta;
                    }
                } else {
                    delta = seed * mix ^ ((acc | mix) ^ acc & 0x1ee);
                    acc -= delta;
                }
            } else {
                mix -= (acc | mix) ^ acc & 0x262;
            }
            state = next + (next - next);
            salt = mix + (Integer.rotateRight(state, seed & 0x1f) - ((acc | acc) ^ acc & 0x39e));
            // The masked value taken % 15 indexes 0 to 14, and the weight comes from salt's low
            // two bits.
            buckets[((Integer.rotateLeft(acc, 28) ^ state ^ salt) & 0x7fffffff) % 15] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 values, then insertion-sorts them ascending or descending.
     */
    public int[] digestAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 539962050;
        int salt = reversed ^ 0x202f2ac2;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pos;
        while (true) {
            // pos is set to 1 before the exit check, so it holds 1 when the loop ends, and the
            // sort starts from the second slot even for empty input.
            pos = 1;
            if (i >= count) {
                break;
            }
            int value = values[i];
            int mix = (acc ^ (Integer.reverseBytes(salt) ^ state) - (Integer.lowestOneBit(acc) ^ state)) + (salt + state) * 721;
            acc = mix & 0xf5 ^ (mix | salt);
            state += (acc | value) ^ acc & 0x218 ^ state >>> (acc & 0x1f);
            int branch = (Integer.reverseBytes(acc) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    salt ^= value + state;
                } else {
                    salt += seed * state ^ state - salt;
                }
            } else {
                salt ^= (salt >>> (salt & 0x1f)) + (Integer.bitCount(value) ^ acc);
            }
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ salt;
            i++;
        }
        // insertion sort
        for (; pos < count; pos++) {
            int current = out[pos];
            int j;
            // Same insertion step as mixAndSort; with count 0 or 1 the outer loop never runs.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed code equals target, or -1.
     */
    public int locateMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 539962169;
        int salt = bits ^ 0x202f2b39;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int[] taps = new int[3];
            int value = values[i];
            int zero = mixed - mixed;
            int mix = (acc ^ Integer.bitCount(acc)) + zero - value + ((Integer.reverse(mixed) ^ mixed) - zero);
            acc = mix - (mixed + mixed - value * mix);
            taps[0] = salt + acc;
            taps[1] = mixed >> (seed & 0x1f);
            taps[2] = mixed >>> (salt & 0x1f);
            for (int k = 0; k < 3; k++) {
                salt -= (taps[k] ^ salt) + (acc << (acc & 0x1f));
            }
            mixed = (mixed + salt) * 643;
            // Parsed as (rotateLeft(acc, 4) - salt) ^ mixed; later hits overwrite found.
            if ((Integer.rotateLeft(acc, 4) - salt ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes up to 32 values into ints and returns them selection-sorted in the chosen direction.
     */
    public int[] blendAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 539962013;
        int salt = reversed ^ 0x202f2a9d;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Each value enters through its byte-reversed form, added to the scaled seed and acc.
            state = (seed + acc) * 883 + (state ^ Integer.reverseBytes(value));
            int cur = seed;
            int mix = salt ^ acc ^ (salt ^ cur) ^ acc;
            int next;
            if ((Integer.highestOneBit(cur) ^ state) < state) {
                state += salt * salt - (Integer.bitCount(mix) ^ salt);
                next = salt - ((state + salt) * 537 ^ state + state);
            } else {
                next = salt ^ (Integer.rotateRight(state, mix & 0x1f) ^ (seed + salt) * 965);
            }
            salt = next ^ (mix ^ next) - (mix << (seed & 0x1f));
            acc = mix - (salt - value ^ value * state);
            for (int k = 0; k < 3; k++) {
                if ((state ^ state) <= 11) {
                    state += Integer.highestOneBit(state) ^ state;
                } else {
                    salt = (acc | acc) ^ acc & 0x15a;
                }
            }
            // Parsed as (rotateLeft(acc, 12) - salt) ^ state.
            out[i] = Integer.rotateLeft(acc, 12) - salt ^ state;
        }
        // selection sort
        int after;
        for (; start < count; start = after) {
            int j;
            after = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits one printable character, code 32 to 95, for each of the first 64 positions of the
     * text.
     */
    public String transformText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962152;
        int salt = bits ^ 0x202f2b28;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.charAt(count - 1 - i);
            int mix = (acc ^ (Integer.rotateRight(state, seed & 0x1f) ^ state + acc)) + (state + salt) * 829;
            state -= seed + state;
            int rounds = 3;
            // The body runs three times, each adding the bit-reversed seed xored with salt to
            // state and folding mix into itself.
            do {
                state += Integer.reverse(seed) ^ salt;
                mix += mix >>> (mix & 0x1f);
            } while (--rounds > 0);
            acc = mix - (seed + state);
            // The mixed word gives six bits, which are shifted into the printable range by adding
            // 32.
            builder.append((char) (((Integer.rotateLeft(acc, 9) - salt ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the reversed 64-character prefix into parts ending where bits 0 and 2 of the mixed
     * word are both clear.
     */
    public List<String> splitReversedMask5(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962247;
        int salt = bits ^ 0x202f2b87;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int product = state * ch;
            // Two low bits of state times the character code choose among four updates of acc or
            // salt.
            int branch = product & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (state << (seed & 0x1f)) + product;
                    } else {
                        delta = state + state;
                        salt ^= delta;
                    }
                } else {
                    delta = (salt >>> (ch & 0x1f)) - (salt >>> (acc & 0x1f));
                    salt ^= delta;
                }
            } else {
                salt -= (acc ^ state) + (acc + state);
            }
            acc ^= Integer.rotateRight(acc, ch & 0x1f);
            int base = state - (Integer.reverse(state) ^ state);
            int cur = seed;
            state = base + ((base >> (cur & 0x1f)) + base * base);
            int sum = state + ch;
            salt += sum * 701 - sum;
            if (Integer.rotateRight(salt, cur & 0x1f) <= 5) {
                state += (seed | acc) ^ acc & 0x20e;
            } else {
                salt ^= (seed | state) ^ state & 0x289 ^ Integer.rotateRight(acc, 1);
            }
            builder = builder.append(ch);
            // The mask 5 tests two bits, so on average about one mix in four ends a part.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ salt) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns a new array of at most 32 mixed ints, with each input value folded into acc and
     * state.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 539962010;
        int salt = bits ^ 0x202f2a9a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            acc = acc & 0x337 ^ (acc | value);
            // Four rounds that each add seed + state to salt, so salt advances by four times that
            // sum per element.
            for (int k = 0; k < 4; k++) {
                salt += seed + state;
            }
            state = (state + (Integer.bitCount(seed) ^ salt) ^ value) + (salt + salt) * 655;
            // Parsed as rotateLeft(acc, 10) ^ state ^ salt.
            out[i] = Integer.rotateLeft(acc, 10) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Mixes up to 32 values into ints through a branch chosen by each value, then selection-sorts
     * them.
     */
    public int[] foldAndSort(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x202f2a9c;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            // Parsed as (values[i] + constant) & 3, so the input value alone picks the arm for
            // this step.
            int branch = values[i] + 539962012 & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (0x202f2a9c | state) ^ 0x84;
                        } else {
                            delta = acc * 539962012 + 539961348;
                            state ^= delta;
                        }
                    } else {
                        delta = Integer.lowestOneBit(539962012) ^ acc ^ Integer.rotateLeft(539962012, acc & 0x1f);
                        state ^= delta;
                    }
                } else {
                    acc ^= (state | acc) ^ state & 0xc3;
                }
            } else {
                int cur = seed;
                state ^= ((state | cur) ^ state & 0x34f) - (cur + acc);
            }
            int mix = state + (539962012 * state + (seed ^ acc));
            int next = mix ^ (539962012 + mix) * 353;
            // Runs the body once with left equal to 0, then breaks.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (539961880 > left) {
                    next = ((acc | acc) ^ acc & 0x201) - Integer.rotateLeft(next, next & 0x1f);
                } else {
                    acc = next - 539962012;
                }
                rounds = left;
            }
            acc -= next - 539962012;
            state = next + (acc ^ next);
            // Parsed as (rotateLeft(constant, 21) - acc) ^ state.
            out[i] = Integer.rotateLeft(539962012, 21) - acc ^ state;
        }
        // selection sort
        int after;
        for (; start < count; start = after) {
            int j;
            after = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns a running total: each slot holds the total after subtracting that step's packed long
     * from all the previous ones.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x202f2aaa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // The total starts at 0 and wraps on long overflow; if the packed values were 5 and 7, the
        // output would be [-5, -12].
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            state -= acc - seed;
            Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                state -= (acc + 539962026) * 195;
            }
            int mix = ((state | 0x202f2aaa) ^ state & 0x2ef) + (acc >> (value & 0x1f));
            acc = (state | value) ^ state & 0x27c ^ Integer.rotateLeft(mix, mix & 0x1f);
            // The packed long has (rotateLeft(constant, 30) - acc) ^ state in its high half and
            // the fixed constant in its low half.
            total -= (long) (Integer.rotateLeft(539962026, 30) - acc ^ state) << 32 ^ 539962026 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes up to 32 values into ints and returns them in insertion-sorted order.
     */
    public int[] shuffleAndSort(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x202f2ca0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Signed comparison of the wrapped product with the value; when value is 0 the product
            // is 0 and the first arm is taken.
            if (acc * value <= value) {
                int blend = (acc + acc) * 647 + (acc ^ state);
                acc = blend - (539962528 * blend ^ ((state | state) ^ state & 0x33d));
            } else {
                state ^= Integer.highestOneBit(acc);
            }
            int shift = state & 0x1f;
            Integer.rotateRight(539962528, shift);
            Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 3; k++) {
                acc = state - acc ^ (0x202f2ca0 ^ state);
            }
            int mix = acc ^ 1079925056 + (value + acc);
            acc = mix ^ (mix ^ mix);
            state ^= 0x202f2ca0 ^ state;
            out[i] = Integer.rotateLeft(539962528, 11) + acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // Insertion step: entries out of order relative to current shift right by one until
            // its slot is found.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Tallies trimmed items under keys with a hex suffix from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countSuffixed(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 539962401;
        int salt = swapped ^ 0x202f2c21;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Three taps, two equal to state + acc and one 65 times it, each pulled into acc
            // through a scaled subtraction.
            int[] taps = new int[3];
            int sum = state + acc;
            taps[0] = sum;
            taps[1] = sum;
            taps[2] = sum * 65;
            for (int k = 0; k < 3; k++) {
                acc -= (taps[k] + state) * 395;
            }
            state += (seed | salt) ^ salt & 0x346;
            int mix = salt + (Integer.highestOneBit(state) ^ acc);
            acc -= acc * state - (mix + hash);
            // Unless the reversed state xored with acc is exactly 25, acc is reset to hash * state
            // and salt is rebuilt.
            if ((Integer.reverse(state) ^ acc) != 25) {
                salt = mix ^ (Integer.bitCount(seed) ^ mix);
                acc = hash * state;
            } else {
                salt = mix ^ (state ^ state);
            }
            String raw = items[i];
            // The suffix comes from (rotateLeft(acc, 14) + salt) ^ state masked to five bits.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) + salt ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Mixes a single int with seed into one int through a fixed number of steps.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 539961910;
        int salt = bits ^ 0x202f2a36;
        int mix = mixed - (539961910 - salt);
        Integer.rotateRight(salt, value & 0x1f);
        Integer.rotateLeft(mix, seed & 0x1f);
        for (int k = 0; k < 2; k++) {
            salt += mix * 539961910 ^ 539961910 - salt;
        }
        // The product equals value only when value is 0: the constant minus one is odd, so
        // (constant - 1) * value wraps to 0 only for 0. Every other value takes the first arm.
        if (539961910 * value != value) {
            salt += (mix + mix) * 577 - (0x202f2a36 ^ mix);
            mix ^= mix;
        } else {
            acc = 539961910 + ((Integer.lowestOneBit(salt) ^ salt) - (salt >> (mix & 0x1f)));
        }
        int diff = mix - (salt - seed + acc * value);
        int low = Integer.lowestOneBit(value) ^ diff;
        int sum = salt + (seed + diff);
        // Parsed as (rotateLeft(low, 3) + sum) ^ diff.
        return Integer.rotateLeft(low, 3) + sum ^ diff;
    }

    /**
     * Counts the first 64 characters, in order, into 14 buckets with weights of 1 to 4.
     */
    public int[] charBuckets14(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 539962477;
        int salt = reversed ^ 0x202f2c6d;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int cur = seed;
            salt ^= acc - cur ^ (acc ^ cur);
            int rounds = 2;
            // The body runs twice, with left equal to 1 and then 0.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= Integer.rotateLeft(acc, salt & 0x1f);
                salt = (salt & 0x1c5 ^ (salt | acc)) + Integer.rotateRight(state, seed & 0x1f);
                rounds = left;
            }
            int mix = acc + (acc + state ^ salt >>> (seed & 0x1f));
            for (int k = 0; k < 4; k++) {
                mix = mix - (state - salt) ^ k;
            }
            acc = mix - (salt >>> (salt & 0x1f)) - Integer.rotateLeft(salt, ch & 0x1f);
            // The masked value taken % 14 gives 0 to 13, and (salt & 3) + 1 gives the weight.
            buckets[((Integer.rotateLeft(acc, 8) + salt ^ state) & 0x7fffffff) % 14] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes the pair and seed, then runs Euclid's algorithm on magnitudes raised by mixed bytes
     * and returns the gcd xored with a final mix.
     */
    public long pairGcdDigest(int first, int second) {
        int mixed = first ^ second ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x202f2c27;
        int cur = seed;
        int mix = mixed ^ 539962407 * cur + (539962407 + salt) * 117;
        int scaled = (salt + mix) * 5;
        int shift = mix & 0x1f;
        int blend = 0x202f2c27 ^ (mix >> shift ^ scaled * mix);
        // Parsed as (mix - first) & 3, choosing which word is adjusted before the gcd.
        int branch = mix - first & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        scaled -= ((mix | blend) ^ mix & 0x89) - Integer.rotateLeft(scaled, shift);
                    } else {
                        mix -= (mix + blend) * 497;
                    }
                } else {
                    scaled ^= blend - mix - (blend + blend);
                }
            } else {
                mix = (mix + cur) * 67 + ((scaled | blend) ^ scaled & 0x8d);
            }
        } else {
            blend += cur ^ mix;
        }
        // Long abs and the +1 keep x and y at least 1, so the remainder loop ends and never
        // divides by zero.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (blend & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (mix ^ (rotateLeft(blend, 25) + scaled)); the int sign-extends
                // into the high half.
                return prev ^ (mix ^ Integer.rotateLeft(blend, 25) + scaled);
            }
            y = prev % x;
        }
    }
}
