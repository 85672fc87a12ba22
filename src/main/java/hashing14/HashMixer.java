/*
 * Seeded, deterministic scrambling routines that turn ints, longs, doubles, byte arrays, strings,
 * int grids and string maps into mixed integers, packed longs, bucket counts, keyed tallies or
 * split pieces. Each method copies the instance seed, sometimes XORed with an argument, into local
 * registers usually named state, check and offset, starts them from a per-method constant, and
 * updates them once per consumed element. The output is taken from a rotate/add/XOR of those
 * registers. The only state shared between calls is the public seed, which the methods read and
 * never assign, so calls can be made in any order and repeat their results for the same seed and
 * arguments.
 */
package hashing14;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer-mixing helpers. Every input is capped in length (32 elements,
 * 16x16 grid cells or 64 characters) before it is mixed.
 */
public final class HashMixer {
    /**
     * Public and mutable, and read afresh on every call, so assigning a new value changes every
     * later result of every method on this instance. No method in the class writes it.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixed starting values, so two freshly built instances produce identical outputs for
     * identical arguments.
     */
    public HashMixer() {
        this.seed = 369122;
        this.baseKey = 723284482L;
    }

    /**
     * Builds, for each of the first 32 strings, a key made of the trimmed text plus a 5-bit mixed
     * suffix, and counts how often each key occurs. The mixing registers carry over from element
     * to element, so the same string at two positions can get different suffixes. A 40-element
     * array contributes only its first 32 entries, and a null array yields an empty map.
     */
    public Map<String, Integer> countStringHashes(String[] inputs) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C730E;
        int offset = 723284750;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            // A null element hashes as 0 and, below, contributes empty text, so it still produces
            // a key made of the suffix alone.
            int raw = inputs[i] == null ? 0 : inputs[i].hashCode();
            check += (state >> (seed & 31)) - (offset >>> (check & 31));
            offset -= Integer.rotateLeft(check, raw & 31) + (state + offset) * 77;
            offset += (state + offset) * 943;
            state ^= (raw | check) ^ (check & 139);
            // Four passes of the same test. When offset & 31 is 0 the shift leaves check
            // unchanged, so the else branch XORs state into offset. Any other shift amount that
            // alters check instead rebuilds state from the reversed seed.
            for (int burn = 4; burn > 0; burn--) {
                if ((check << (offset & 31)) != check) {
                    state = Integer.reverse(seed) ^ offset ^ offset - check;
                } else {
                    offset ^= state;
                }
            }
            offset -= (seed + offset) * 953 - (check + offset) * 431;

            // The suffix is toHexString of a value in 0..31, so it is one or two lowercase hex
            // digits ("0" to "1f"). Because the text is trimmed first, " a" and "a" collapse to
            // the same key whenever their suffixes agree.
            String key = (inputs[i] == null ? "" : inputs[i].trim())
                    + Integer.toHexString(
                    (Integer.rotateLeft(offset, 20) ^ state ^ check) & 31
            );

            // LinkedHashMap keeps keys in order of first appearance. A repeated key only raises
            // its count and does not move it.
            Integer b = out.get(key);
            out.put(key, (b == null ? 0 : b) + 1);
        }
        return out;
    }

    /**
     * Produces a running difference: each step subtracts a packed 64-bit value from acc. As a
     * result, out[i-1] - out[i] (with wraparound) equals the value mixed from element i, and
     * out[i] depends on every earlier element.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C7444;
        int offset = 723285060;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int burn = 4; burn > 0; burn--) {
                // The subtraction wraps on overflow, so for large positive offset and negative
                // check the difference can turn negative and take the first branch.
                if (offset - check < 18) {
                    // Addition binds tighter than XOR, so this reads (check + state) ^ (...).
                    state += check + state ^ ((state | state) ^ (state & 801));
                } else {
                    offset += (Integer.reverse(burn) ^ offset) + (offset + burn);
                }
            }
            offset += (check + offset) * 125;
            state = state ^ Integer.bitCount(state);
            state -= offset + state;
            state -= Integer.rotateLeft(check, offset & 31) ^ v;
            // The high word holds the rotate/XOR mix. The low word holds offset as an unsigned
            // value: without the 0xFFFFFFFFL mask, a negative offset such as -1 would sign-extend
            // and invert the whole high word.
            acc -= ((long) (Integer.rotateLeft(offset, 26) ^ state ^ check) << 32) ^ (offset & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits between 0 and 64 packed longs: a negative len gives an empty list, and len 100 gives
     * 64 entries. Since len is also XORed into the starting state, lists for lengths 5 and 6
     * differ in every entry, not just in size.
     */
    public List<Long> generateSequence(int len) {
        int state = seed ^ len;
        int check = Integer.reverse(state) ^ 0x2B1C7564;
        int offset = 723285348;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, len));
        for (int i = 0; i < count; i++) {
            // n counts down from count - 1 to 0, so the last entry is mixed with n = 0.
            int n = count - 1 - i;
            offset += (Integer.highestOneBit(check) ^ check ^ (state ^ state))
                    + (Integer.rotateRight(check, check & 31) - (state - n));
            check ^= state + n;
            offset += (((offset | offset) ^ (offset & 155)) - Integer.rotateRight(check, offset & 31));
            check -= (check ^ offset);
            check ^= ((check ^ n) - Integer.rotateLeft(check, n & 31));
            // Same packing as elsewhere: mixed value in the high 32 bits, offset's raw bits in the
            // low 32.
            out.add(((long) (Integer.rotateLeft(offset, 24) ^ state ^ check) << 32) ^ (offset & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Like chainLongs, keeps a running acc that subtracts one packed value per element. Here the
     * element v only enters through state inside the inner loop.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int check = Integer.bitCount(state) ^ 0x2B1C754A;
        int offset = 723285322;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            offset += check ^ check;
            // offset * offset wraps modulo 2^32, so this step can flip the sign of offset.
            offset += offset * offset;
            offset -= check * offset ^ check * seed;
            offset -= offset >> (seed & 31);
            for (int burn = 0; burn < 2; burn++) {
                // The arithmetic shift of state by its own low five bits is compared with 0 on the
                // first pass and 1 on the second, so the two passes can take different branches.
                if ((state >> (state & 31)) != burn) {
                    state = ((offset | v) ^ (offset & 625)) - Integer.rotateRight(check, (seed & 31));
                } else {
                    state ^= (seed + offset);
                }
            }
            // Parses as (rotateLeft(offset, 31) + check) ^ state before being shifted into the
            // high word.
            acc -= ((long) (Integer.rotateLeft(offset, 31) + check ^ state) << 32) ^ (offset & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with no loop. y is a positive constant XORed with a bit count of at most 32,
     * so it stays positive, and the first branch is taken unless x + y overflows. For example, x =
     * Integer.MAX_VALUE wraps negative and takes the else branch.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x2B1C743D;
        int z;
        if ((x + y) > x) {
            x ^= x * a ^ (Integer.bitCount(a) ^ 0x2B1C743D);
            z = x * 723285053;
        } else {
            z = y - (x + 723285053) * 385;
        }
        // m depends only on seed, not on a or b.
        int m = 723285053 - Integer.rotateRight(723285053, seed & 31);
        int base = m - seed + (x ^ seed);
        int twice = base + base;
        // Precedence makes the tail (rotateLeft(..., 15) + z) ^ base, and inside the rotation the
        // products are evaluated before the subtraction and XOR.
        return Integer.rotateLeft(base - a - twice * 351 ^ (z + a) * 685 - twice * 349, 15) + z ^ base;
    }

    /**
     * Runs the same mixer over the first 32 values and reports the position whose mixed result
     * equals target, or -1 when none does. target is also XORed into the starting state, so the
     * result depends on target twice.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int check = Integer.reverseBytes(state) ^ 0x2B1C72BA;
        int offset = 723284666;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mixed = offset ^ check * state - Integer.rotateLeft(check, offset & 31);
            check += (Integer.bitCount(seed) ^ check) - (mixed ^ check);
            int rotated = Integer.rotateLeft(state, state & 31);
            for (int burn = 2; burn > 0; burn--) {
                check ^= v;
                state += (state + check) * 153 ^ ((seed | check) ^ check & 935);
            }
            offset = rotated + seed * check;
            state += Integer.rotateLeft(check, v & 31) - ((v | offset) ^ offset & 174);

            int result = Integer.rotateLeft(offset, 8) + check ^ state;
            // The loop does not stop on a hit because later registers depend on every earlier
            // element, so when several positions match, the last one is returned.
            if (result == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Returns one scrambled byte per input byte (at most 32). delta is XORed with seed at the
     * start, so different deltas give different outputs for the same bytes; a null array gives an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] input, int delta) {
        int state = delta ^ seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C7225;
        int offset = 723284517;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            Integer.rotateRight(state, seed & 31);
            for (int j = 0; j < 4; j++) {
                check -= Integer.rotateLeft(state, (offset & 31));
            }
            int mixed = check ^ state;
            // Every term wraps on overflow, so the comparison is a signed test on the wrapped sum.
            if ((offset - (mixed - (check + state)) ^ check) + state >= check) {
                check -= mixed;
            } else {
                Integer.reverse(seed);
            }
            Integer.rotateRight(state, state & 31);
            // b is a signed byte, so an input of 0x80 becomes -128 and its sign-extended high bits
            // all survive the OR into offset.
            offset = (state | b) ^ (state & 572);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(offset, 10) ^ state ^ check);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, with registers chained across elements so
     * that out[i] depends on all values before it.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C73A1;
        int offset = 723284897;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // The three parts are computed once, before the loop below changes check, so all three
            // XOR rounds use the same snapshot.
            int[] parts = new int[] {
                    check * offset,
                    Integer.rotateRight(state, state & 31),
                    state >>> (check & 31)
            };
            for (int j = 0; j < 3; j++) {
                check ^= offset - parts[j] - check * check;
            }
            int next = offset + (check - state);
            state ^= check * seed + (state + next);
            offset = next ^ ((check | next) ^ check & 582) + (next << (seed & 31));
            int mixed = check ^ ((state | offset) ^ state & 331);
            for (int burn = 2; burn > 0; burn--) {
                // Both sides wrap on overflow, and the comparison is signed, so which branch runs
                // can change between the two passes as mixed and state change.
                if ((mixed + mixed) * 687 <= state) {
                    mixed -= (state + mixed) * 683;
                } else {
                    state ^= mixed - state ^ (state + state) * 715;
                }
            }
            check = mixed - (v + mixed);
            out[i] = Integer.rotateLeft(offset, 27) + check ^ state;
        }
        return out;
    }

    /**
     * Mirrors chainLongs but adds instead of subtracting, so out[i] - out[i-1] (with wraparound)
     * equals the packed value mixed from element i.
     */
    public long[] rollingLongs(int[] values) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C7446;
        int offset = 723285062;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            check = check >> (offset & 31) ^ (seed + offset) * 507;
            int shifted = offset - Integer.rotateRight(state, state & 31);
            int mixed = shifted - ((shifted + check) * 7 ^ check >>> (shifted & 31));
            for (int t = 0; t < 2; t++) {
                int round = state - ((seed + check) * 415 + (check & 486 ^ (check | state)));
                state = round ^ (round - check ^ round >>> (round & 31));
            }
            int next = mixed + (Integer.reverse(state) ^ check);
            // Parses as (check - next) & 3, which picks one of four register updates. Only cases 0
            // and 3 read the element v directly.
            switch (check - next & 3) {
                case 0: next ^= (check | v) ^ check & 153; break;
                case 1: check = state * next; break;
                case 2: state -= (next + check) * 11; break;
                case 3: state -= check - v - (v ^ next); break;
                default: state = (next + next) * 603;
            }
            offset = next + (check * check - (Integer.reverse(seed) ^ next));
            // (rotateLeft(offset, 6) - check) ^ state goes to the high word, and offset's unsigned
            // bits go to the low word.
            acc += (((long) (Integer.rotateLeft(offset, 6) - check ^ state) << 32) ^ (offset & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with chaining across elements through state,
     * check and offset.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C73EB;
        int offset = 723284971;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int q = state - offset - (offset - state);
            // Signed comparison on a wrapped difference. When it holds, check absorbs q rotated by
            // the seed; otherwise q is folded with check.
            if (q <= offset) {
                check -= Integer.rotateLeft(q, seed & 31);
            } else {
                q ^= q + check;
            }
            state = (q ^ v) + q;
            // Reduces offset to its highest set bit. For 11 (binary 1011), highestOneBit gives 8,
            // 8 ^ 11 is 3, and 11 - 3 is 8. A negative offset becomes Integer.MIN_VALUE and zero
            // stays zero.
            offset -= Integer.highestOneBit(offset) ^ offset;
            Integer.reverseBytes(check);
            for (int j = 0; j < 3; j++) {
                // The arithmetic shift of offset by state & 31 is added three times.
                check += state - state + (offset >> (state & 31));
            }
            check ^= (offset + check) * 661 + Integer.rotateLeft(check, state & 31);
            out[i] = Integer.rotateLeft(offset, 21) + check ^ state;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the last toward the first, over 15 counters. Each
     * character adds between 1 and 4 to one counter, so the counters sum to between count and 4 *
     * count.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int check = Integer.bitCount(state) ^ 0x2B1C7427;
        int offset = 723285031;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            int mixed = check ^ (Integer.rotateLeft(state, seed & 31) ^ seed * offset);
            int next = state - ((Integer.lowestOneBit(offset) ^ mixed) + (offset ^ offset));
            int shift = mixed & 31;
            switch (offset << shift & 3) {
                case 0: offset += next - offset ^ Integer.rotateRight(next, shift); break;
                case 1: offset += offset + next; break;
                // This is the only branch that uses the character itself, shifting next by c & 31.
                default: next -= next << (c & 31);
            }
            check = (mixed | offset) ^ offset & 972;
            state = next - (mixed - offset) - (((offset | check) ^ offset & 560) + (check + check));
            // Masking the sign bit makes the index non-negative before % 15. A mixed value of -1
            // becomes 2147483647, which lands in bucket 7. The weight is (check & 3) + 1; for
            // example check = 6 adds 3.
            out[((Integer.rotateLeft(offset, 19) + check ^ state) & 0x7FFFFFFF) % 15] += (check & 3) + 1;
        }
        return out;
    }

    /**
     * Groups the first 32 values into at most 10 lists keyed 0 to 9. The TreeMap returns keys in
     * ascending order. Each list holds v ^ check rather than the raw value, in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C7362;
        int offset = 723284834;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            switch ((check ^ check) & 3) {
                case 0: state += Integer.rotateLeft(check, v & 31) + check * state; break;
                case 1: check ^= Integer.rotateRight(state, seed & 31) ^ check - offset; break;
                default: offset = state + v;
            }
            // The shift amount is masked to 0..31, so any wrapped difference still gives a valid
            // shift.
            int shifted = state << (offset - (state ^ offset) & 31);
            offset = shifted + (shifted + shifted) * 419;
            // The sign bit is cleared before % 10, so keys are 0..9; a mixed value of -1 maps to
            // key 7.
            int bucketKey = ((Integer.rotateLeft(offset, 3) - check ^ state) & 0x7FFFFFFF) % 10;
            List<Integer> slot = out.get(bucketKey);
            // A list is created only the first time its key appears, so the map never holds an
            // empty list.
            if (slot == null) {
                slot = new ArrayList<Integer>();
                out.put(bucketKey, slot);
            }
            slot.add(v ^ check);
        }
        return out;
    }

    /**
     * Produces one output character per input character (at most 64), reading the input from its
     * last character backward. An empty or null string gives "".
     */
    public String hashString(String s) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C7431;
        int offset = 723285041;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            int rotated = Integer.rotateLeft(offset, (c & 31)) + (state - check);
            int j = 4;
            int folded;
            do {
                int sum = offset + rotated;
                folded = sum - (offset >>> (sum & 31));
            } while (--j > 0);
            // rotated - rotated cancels, so state becomes (-(c + offset)) ^ folded, wrapped to 32
            // bits.
            state = rotated - rotated - (c + offset) ^ folded;
            int mixed = Integer.highestOneBit(seed) ^ rotated ^ (seed + offset) * 893 ^ rotated;
            // Two rounds, with k - 1 equal to 1 and then 0, byte-reversed into offset.
            for (int k = 2; k > 0; k--) {
                mixed ^= (offset + offset) * 643 - (state ^ offset);
                offset = (offset ^ Integer.reverseBytes(k - 1)) - (state - mixed);
            }
            check = mixed - Integer.rotateLeft(mixed, offset & 31);
            // The 6-bit code 0..63 shifted by 32 gives characters from space (32) to underscore
            // (95). For example, code 33 becomes 'A'.
            int code = (Integer.rotateLeft(offset, 17) ^ state ^ check) & 63;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters, read front to back, over 14 counters, adding 1 to 4 per
     * character. Note that the character c is read but never enters the mixing, so only the
     * string's length (up to 64) decides the counts.
     */
    public int[] bucketCounts14(String s) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C7211;
        int offset = 723284497;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < count; i++) {
            char c = str.charAt(i);
            int mixed = offset + ((check | state) ^ (check & 357));
            state -= state - mixed;
            offset = (mixed + mixed) * 703 ^ ((mixed | state) ^ (mixed & 399));
            check += offset + offset;
            for (int k = 1; k > 0; k--) {
                int t = check ^ offset * seed;
                check = t - (Integer.highestOneBit(seed) ^ t);
            }
            // Sign bit cleared before % 14. A mixed value of -1 becomes 2147483647, which goes to
            // bucket 1.
            out[((Integer.rotateLeft(offset, 10) + check ^ state) & 0x7FFFFFFF) % 14] += (check & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken from the last toward the first, into pieces wherever a
     * mixed bit is 0. Joining the pieces gives the reversed prefix. No piece is empty, and an
     * empty or null string gives an empty array.
     */
    public String[] splitEveryOther(String s) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C746E;
        int offset = 723285102;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            int v = check + state * check;
            int sel = Integer.rotateLeft(offset, offset & 31) & 3;
            if (sel != 0) {
                // Selector 1 subtracts v * c. Selectors 2 and 3 subtract v - seed and ignore the
                // character.
                state -= sel != 1 ? v - seed : v * c;
            } else {
                offset ^= v >> (c & 31);
            }
            Integer.reverse(v);
            check = offset ^ offset;
            sb.append(c);
            // Parses as ((rotateLeft(offset, 17) - check) ^ state) & 1. An even result closes the
            // current piece after the character just appended.
            if (((Integer.rotateLeft(offset, 17) - check ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Text after the last cut becomes a final piece. It is skipped when empty, so a cut on the
        // last character adds nothing extra.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same cutting scheme as splitEveryOther, reversed prefix of up to 64 characters, but returned
     * as a List. A piece closes when the mixed value's two low bits are both zero.
     */
    public List<String> splitByParity(String s) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C7255;
        int offset = 723284565;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            int shift = c & 31;
            check ^= (check >> shift) + (state - offset);
            Integer.lowestOneBit(seed);
            int rotShift = check & 31;
            Integer.rotateLeft(check, rotShift);
            for (int j = 0; j < 2; j++) {
                offset -= offset ^ state;
            }
            int mixed = state + ((check + state) * 387 + (offset - state));
            offset = Integer.rotateRight(offset, shift);
            int next = mixed ^ (mixed >> shift) - (check ^ c);
            // Selects one of four offset or check updates from the two low bits of check times the
            // current character.
            switch (check * c & 3) {
                case 0: offset ^= Integer.rotateLeft(offset, rotShift); break;
                case 1: check -= seed + offset; break;
                case 2: offset ^= Integer.reverse(seed) ^ offset; break;
                default: offset += (check + next) * 595;
            }
            state = next ^ (seed ^ check);
            sb.append(c);
            // Parses as ((rotateLeft(offset, 29) + check) ^ state) & 3, so on average about one
            // character in four ends a piece.
            if (((Integer.rotateLeft(offset, 29) + check ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same key-and-count contract as countStringHashes, but the suffix comes from a single
     * register. When an element's hashCode is a multiple of 32, the rotation is the identity and
     * state ^= state resets state to 0; a null element (hash 0) always does this.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int state = seed;
        Integer.bitCount(state);
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            int raw = inputs[i] == null ? 0 : inputs[i].hashCode();
            state ^= Integer.rotateRight(state, raw & 31);
            int fs = (seed | state) ^ (state & 615);

            // Subtraction binds before XOR, so the suffix is (state ^ (rotated constant - fs)) &
            // 31, one or two hex digits.
            String key = (inputs[i] == null ? "" : inputs[i].trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(723284993, 18) - fs) & 31);
            Integer b = out.get(key);
            out.put(key, (b == null ? 0 : b) + 1);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long, row by row and left to
     * right. A null row counts as empty, and ragged rows are capped independently. For an empty or
     * null grid, the result depends on seed alone.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int check = Integer.bitCount(state) ^ 0x2B1C73FC;
        int offset = 723284988;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int cols = grid[r] == null ? 0 : Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // Signed test on a wrapped difference. The first branch multiplies check by the
                // cell value; the else branch rebuilds offset from state and check.
                if (check - offset <= 17) {
                    offset = ((offset + seed) * 331) - (seed * state);
                    check ^= check * v ^ Integer.rotateRight(check, check & 31);
                } else {
                    offset = (state + check) * 481;
                }
                state = (state - ((offset + state) * 787 ^ check << (check & 31)) ^ check - check) + offset;
                int shifted = check ^ state << (v & 31);
                check = shifted ^ (state * state ^ Integer.rotateLeft(shifted, seed & 31));
                // The two low bits of state rotated by offset choose whether check is replaced by
                // a rotated offset, rotated in place, or left while offset absorbs the cell.
                switch (Integer.rotateLeft(state, offset & 31) & 3) {
                    case 0: check = Integer.rotateRight(offset, (seed & 31)); break;
                    case 1: check = Integer.rotateRight(check, state & 31); break;
                    default: offset ^= (Integer.lowestOneBit(seed) ^ check) - (v ^ check);
                }
            }
        }
        // Final registers packed: (rotateLeft(offset, 12) + check) ^ state in the high word,
        // offset's unsigned bits in the low word.
        return ((long) (Integer.rotateLeft(offset, 12) + check ^ state) << 32) ^ (offset & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to one int in three rounds (i = 3, 2, 1), followed by a four-way finishing
     * step. For a fixed seed the same value always gives the same result.
     */
    public int mixScalar(int value) {
        int state = seed ^ value;
        int check = 723284499 ^ Integer.bitCount(state);
        int offset = Integer.reverse(value) ^ state ^ (seed + check) * 615;
        for (int i = 3; i > 0; i--) {
            // The round counter i is ORed into state, so each round can compare a different value
            // against check.
            if (((state | i) ^ (state & 791)) > check) {
                offset += state * value;
            } else {
                check += check + offset - Integer.rotateRight(check, seed & 31);
            }
        }

        int final2 = (Integer.rotateRight(offset, check & 31) + (check - state)) - ((check + check) * 247 - Integer.rotateLeft(offset, (value & 31)));
        // r is 0..3. The first two values take their own cases, and both 2 and 3 fall through to
        // the last branch.
        int r = ((value | check) ^ (check & 713)) & 3;
        switch (r) {
            case 0: check += offset >>> (final2 & 31); break;
            case 1: offset = offset + offset + ((seed | offset) ^ (offset & 546)); break;
            default: offset -= (check ^ final2) - (Integer.reverse(final2) ^ final2);
        }
        return Integer.rotateLeft(offset, 18) ^ final2 ^ check;
    }

    /**
     * Cuts the reversed first 64 characters into pieces using a mixer that multiplies registers
     * together. A piece closes on an even mixed value, and joining all pieces gives the reversed
     * prefix.
     */
    public String[] splitAdaptive(String s) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C74FB;
        int offset = 723285243;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            int squeezed = state - (state * state ^ state << (seed & 31));
            int mixed = squeezed ^ seed * check;
            // The multiplication by mixed wraps, so offset can change sign between characters.
            offset = (offset - (check - seed ^ squeezed >>> (seed & 31))) * mixed + Integer.rotateRight(check, mixed & 31);
            state = mixed ^ (mixed - offset ^ offset - mixed);
            // Parses as (offset + c) & 3, so the character's low bits help choose the update.
            switch (offset + c & 3) {
                case 0: offset += (check | c) ^ (check & 740); break;
                case 1: check ^= check - offset + Integer.rotateRight(state, c & 31); break;
                default: offset += check * offset - (check + check) * 675;
            }
            Integer.rotateLeft(check, check & 31);
            for (int k = 0; k < 3; k++) {
                check += state ^ offset;
            }
            sb.append(c);
            // An even ((rotateLeft(offset, 9) - check) ^ state) ends the piece after the current
            // character.
            if (((Integer.rotateLeft(offset, 9) - check ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long. Each long first collapses to an int by XORing its
     * halves: 0x0000000100000002L gives 2 ^ 1 = 3.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C74A5;
        int offset = 723285157;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int mixed = offset ^ ((offset | check) ^ offset & 139 ^ (state ^ check));
            offset = mixed + ((check + folded) * 63 ^ ((check | mixed) ^ check & 111));
            int next = state - ((folded | offset) ^ offset & 665 ^ offset * state);
            for (int j = 0; j < 2; j++) {
                offset ^= check - check;
                check ^= offset << (offset & 31) ^ ((seed | check) ^ check & 226);
            }
            // Parses as next ^ (next - seed).
            state = next ^ next - seed;
        }
        return ((long) (Integer.rotateLeft(offset, 18) + check ^ state) << 32) ^ (offset & 0xFFFFFFFFL);
    }

    /**
     * Keeps a running acc that adds one packed value per element (at most 32 elements), so out[i]
     * - out[i-1] with wraparound is the value mixed for element i.
     */
    public long[] blendLongs(int[] values) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C75BA;
        int offset = 723285434;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int next = offset + (seed + offset) * 859;
            for (int j = 0; j < 4; j++) {
                // The rotated state is compared as a signed int against the pass counter 0..3.
                // Negative rotations always take the first branch, which is the only place v
                // enters.
                if (Integer.rotateLeft(state, state & 31) <= j) {
                    check += (state | v) ^ state & 814 ^ (state + state) * 671;
                } else {
                    state += check + j + (check + check);
                }
            }
            state += (seed + state) * 25 ^ ((state | next) ^ (state & 633));
            offset = next + ((check | check) ^ (check & 662));
            // Parses as (rotateLeft(offset, 21) + check) ^ state in the high word, with offset's
            // unsigned bits in the low word.
            acc += ((long) (Integer.rotateLeft(offset, 21) + check ^ state) << 32) ^ (offset & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints without loops. Four branches are chosen from y rotated by the seed, and
     * only the last of them changes y rather than z.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x2B1C7464;
        int z = x + (Integer.reverse(a) ^ 0x2B1C7464);
        int w = 723285092 + (Integer.rotateLeft(y, seed & 31) ^ (Integer.reverseBytes(z) ^ z));

        switch (Integer.rotateRight(y, seed & 31) & 3) {
            case 0: z = (z + a) * 185 - (z ^ Integer.highestOneBit(z)); break;
            case 1: z = (Integer.reverseBytes(z) ^ y) + (z - a); break;
            case 2: z ^= z - seed ^ ((z | seed) ^ z & 88); break;
            case 3: y -= ((w | y) ^ w & 838) - (z + y) * 393; break;
            default: z -= (w >> (seed & 31));
        }
        int t = y ^ (Integer.highestOneBit(a) ^ z) - a * y;
        // Precedence gives z ^ (rotateLeft(w, 22) - t).
        return z ^ Integer.rotateLeft(w, 22) - t;
    }

    /**
     * Derives two positive operands from |a| and |b| plus low bytes of the mixed registers, takes
     * their greatest common divisor, and XORs it with an int mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.rotateRight(Integer.reverse(x) ^ 0x2B1C75C4, 4);
        Integer.reverse(a);
        y = y ^ 0xD10CBE10;

        int i = 3;
        int sum;
        do {
            sum = y + seed;
            // Subtracting a negative constant adds it. The loop runs three times, and sum keeps
            // the value from the last pass.
            y ^= (723285444 + y) * 337 - -787694064;
        } while (--i > 0);

        int mixed = sum - (723285444 >>> (seed & 31));
        int blend;
        if (y * mixed != y) {
            blend = 723285444 + (723285444 + mixed - (seed + y));
            mixed += mixed + blend - (blend + blend) * 365;
        } else {
            blend = 0x2B1C75C4 ^ y >> (mixed & 31);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte plus one makes both operands at least 1, so the loop below never starts with a zero
        // divisor.
        long aCopy = (Math.abs((long) a) + (y & 0xFF)) + 1;
        long bCopy = (Math.abs((long) b) + (blend & 0xFF)) + 1;

        // Euclid's algorithm on the two adjusted operands
        while (bCopy != 0) {
            // Standard remainder step. For example, (12, 18) becomes (18, 12), then (12, 6), then
            // (6, 0), leaving the GCD 6 in aCopy.
            long rem = aCopy % bCopy;
            aCopy = bCopy;
            bCopy = rem;
        }
        // The int expression is sign-extended to long, so a negative mix flips all 32 high bits of
        // the GCD result.
        return aCopy ^ (y ^ Integer.rotateLeft(blend, 16) ^ mixed);
    }

    /**
     * Folds up to 64 characters, last to first, into one int. The extra seed2 is XORed with the
     * field seed, so the same string hashes differently under different seed2 values.
     */
    public int mixStringSeed(String s, int seed2) {
        int state = seed2 ^ seed;
        int check = Integer.bitCount(state) ^ 0x2B1C7276;
        int offset = 723284598;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            offset = (check + seed) * 961;
            check ^= c;
            int mixed = state ^ offset - c;
            int scaled = mixed - mixed * check;
            int next;
            // Signed comparison. c is 0..65535, so the branch runs when seed + offset is below the
            // character code, including when it has wrapped negative.
            if (seed + offset < c) {
                check -= check ^ scaled ^ Integer.rotateLeft(offset, offset & 31);
                next = scaled ^ ((seed + check) * 35 ^ (check ^ scaled));
            } else {
                next = scaled - (scaled + scaled ^ scaled * check);
            }
            // The two masked terms are XORed and the result subtracted from next, leaving state
            // wrapped to 32 bits.
            state = next - ((check | next) ^ check & 476 ^ ((next | next) ^ next & 752));
        }
        return Integer.rotateLeft(offset, 21) - check ^ state;
    }

    /**
     * Maps one int to one int through two rounds, a branch, and a fold. value also supplies the
     * rotation amount used in the fold.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int check = Integer.reverse(state) ^ 0x2B1C7319;
        int offset = 723284761;
        offset = offset + (check ^ value) + (state + check);
        for (int i = 2; i > 0; i--) {
            check = check - (((state + check) * 857) + (state + state));
            offset = offset ^ (Integer.reverse(check)) ^ state + check;
        }
        int shift = value & 31;
        int mixed;
        // The arithmetic shift of check by value & 31 is compared with offset. The usual case,
        // when they differ, squares offset into mixed.
        if ((check >> shift) != offset) {
            mixed = check + offset * offset;
            offset = mixed ^ state;
        } else {
            mixed = check + check * offset;
        }
        int r = offset - ((mixed * state) - (offset >>> (mixed & 31)));
        int shifted = r << (seed & 31);
        int folded = Integer.rotateRight(mixed, shift) ^ shifted ^ r;
        int tail = mixed + (Integer.reverseBytes(state) ^ mixed);
        return Integer.rotateLeft(folded, 25) + tail ^ state;
    }

    /**
     * Same GCD-plus-mix shape as gcdMix, but the operand offsets come from different registers,
     * and y is rebuilt from a before being used.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2B1C727C;
        int z = y + ((seed ^ x) ^ (x >> (y & 31)));
        int t = z + (z ^ a);
        for (int i = 0; i < 2; i++) {
            t -= (Integer.lowestOneBit(t) ^ t);
            x -= (x - seed + Integer.rotateRight(t, t & 31));
        }

        int i = 3;
        while (i > 0) {
            // x << 28 moves x's low four bits to the top. Nibbles 0 to 2 stay at or below the
            // constant, 3 to 7 exceed it, and 8 to 15 give a negative number. So nibbles 0 to 2
            // and 8 to 15 take the first branch.
            if ((x << 28) <= 723284604) {
                // The arithmetic shift yields a value from -8 to 7, taken from x's top four bits.
                t += x >> 28;
            } else {
                t -= (seed + t);
            }
            i--;
        }

        t -= Integer.rotateRight(t, t & 31);
        x -= ((x << (x & 31)) - ((723284604 + x) * 59));
        y = 723284604 + 723284604 * a;
        // Both operands are at least 1, so Euclid's loop below always ends with a positive GCD.
        long aCopy = (Math.abs((long) a) + (x & 0xFF)) + 1;
        long bCopy = (Math.abs((long) b) + (y & 0xFF)) + 1;

        // Euclid's algorithm on the two adjusted operands
        while (bCopy != 0) {
            long rem = aCopy % bCopy;
            aCopy = bCopy;
            bCopy = rem;
        }
        // Precedence gives aCopy ^ (x ^ (rotateLeft(y, 9) + t)), with the int part sign-extended
        // to long.
        return aCopy ^ (x ^ Integer.rotateLeft(y, 9) + t);
    }

    /**
     * Spreads the reversed first 64 characters over 16 counters. Clearing the sign bit and taking
     * % 16 keeps exactly the low four bits of the mixed value, and each character adds 1 to 4.
     */
    public int[] bucketHashes16(String s) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C73FF;
        int offset = 723284991;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            switch ((state ^ check) & 3) {
                case 0: state -= Integer.rotateRight(offset, check & 31); break;
                case 1: offset = (check >> (state & 31)); break;
                case 2: check ^= Integer.rotateLeft(offset, seed & 31) - (check ^ offset); break;
                default: offset += (offset + offset) * 271 ^ ((offset | offset) ^ (offset & 160));
            }
            offset ^= (Integer.bitCount(c) ^ check) + (state - seed);
            state = ((offset | offset) ^ (offset & 741)) + Integer.rotateLeft(check, (check & 31));
            check = ((seed | offset) ^ (offset & 191)) + c * state;
            // Uses rotateLeft(offset, 31) ^ state ^ check for the index and check & 3 for the
            // weight, so the index and the weight are taken from different mixes.
            out[((Integer.rotateLeft(offset, 31) ^ state ^ check) & 0x7FFFFFFF) % 16] += (check & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 16 rows into one packed long, reading each row from its last capped cell to its
     * first. Null rows are skipped, and an empty grid depends on seed alone.
     */
    public long digestRows(int[][] grid) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C74F6;
        int offset = 723285238;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int cols = grid[r] == null ? 0 : Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int mixed = check - v + (state - check);
                state -= state ^ offset;
                offset = Integer.rotateLeft(mixed, state & 31) + (mixed ^ offset) ^ offset;
                // A signed comparison, so any negative seed ^ offset takes the first branch.
                if ((seed ^ offset) < 8) {
                    int next = state + (state * offset - Integer.rotateRight(mixed, v & 31));
                    state = next ^ Integer.lowestOneBit(next);
                } else {
                    // Only the lowest set bit of the cell value is folded in here; a cell of 12
                    // contributes 4.
                    offset ^= Integer.lowestOneBit(v);
                }
                check = mixed - (mixed >> (state & 31));
            }
        }
        // (rotateLeft(offset, 26) - check) ^ state goes to the high word, and offset's unsigned
        // bits go to the low word.
        return ((long) (Integer.rotateLeft(offset, 26) - check ^ state) << 32) ^ (offset & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to one int with a single branch. value enters through state, the starting
     * offset, and the final subtraction and shift.
     */
    public int mixOne(int value) {
        int state = seed ^ value;
        int check = Integer.reverseBytes(state) ^ 0x2B1C7462;
        int offset = 723285090 + ((0x2B1C7462 ^ value) - (state ^ state));
        int shifted = Integer.rotateLeft(state, offset & 31);
        int t = (offset + check) * 885;
        // A signed comparison against t, which wraps after the multiplication by 885.
        if ((check ^ shifted) < t) {
            check = (t >> (check & 31)) - Integer.rotateRight(t, t & 31) - (Integer.rotateLeft(shifted, (seed & 31)) ^ (shifted ^ t));
        } else {
            shifted ^= (t - t);
        }
        shifted = shifted - value;
        check = check - (shifted >>> (value & 31));
        // Precedence gives (rotateLeft(t, 18) + check) ^ shifted.
        return Integer.rotateLeft(t, 18) + check ^ shifted;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex tag of one to eight lowercase
     * digits. Values are turned into strings, and a null key, value, or prefix handling gives
     * "null", "null", or "" respectively. Iteration follows the input's entry order. A null input
     * returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C73D0;
        int offset = 723284944;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int mixed = state - (Integer.rotateLeft(check, seed & 31) + (seed + check) * 157);
            int next = offset - Integer.rotateLeft(check, check & 31);
            offset = next - (Integer.rotateRight(next, code & 31) ^ check + check);
            int tagPart;
            // check * check wraps, so the square can be negative and fall below mixed.
            if (check * check < mixed) {
                check += mixed ^ code ^ Integer.rotateLeft(offset, offset & 31);
                tagPart = (offset | check) ^ (offset & 802);
            } else {
                tagPart = mixed & 754 ^ (mixed | mixed) ^ mixed - seed;
            }
            check = tagPart ^ check;
            state = Integer.rotateRight(offset, offset & 31) + Integer.rotateRight(offset, seed & 31);
            int tag = Integer.rotateLeft(offset, 21) - check ^ state;
            // If two entries produce the same new key, the later value overwrites the earlier one,
            // while LinkedHashMap keeps the key's first position.
            out.put(p + key + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 64 characters, front to back, into one int, with seed2 XORed into the starting
     * state.
     */
    public int mixStringWithSeed(String s, int seed2) {
        int state = seed2 ^ seed;
        int check = Integer.bitCount(state) ^ 0x2B1C7302;
        int offset = 723284738;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = str.charAt(i);
            int mixed = state - (check ^ seed) ^ offset * offset;
            int product;
            int extra;
            // c widens to int, so this is a signed comparison against the character code 0..65535.
            if (((seed | mixed) ^ (mixed & 424)) > c) {
                offset += (Integer.lowestOneBit(check) ^ check) - (check ^ offset);
                product = offset * mixed;
                extra = seed ^ offset;
            } else {
                product = (mixed | offset) ^ (mixed & 455);
                extra = check + check;
            }
            check -= product + extra;
            state = mixed - (Integer.highestOneBit(mixed) ^ offset);
            Integer.highestOneBit(offset);
            Integer.rotateRight(offset, check & 31);
            Integer.rotateLeft(offset, offset & 31);
            // Four rounds, each rebuilding offset from check and a rotation of the previous offset
            // by state & 31.
            for (int j = 0; j < 4; j++) {
                offset = (Integer.bitCount(seed) ^ check) - Integer.rotateRight(offset, state & 31);
            }
        }
        return Integer.rotateLeft(offset, 2) - check ^ state;
    }

    /**
     * Emits 0 to 64 packed longs. Negative len gives an empty list, and len is XORed into the
     * starting state, so the list length also changes the entry values.
     */
    public List<Long> expandLongs(int len) {
        int state = seed ^ len;
        int check = Integer.reverseBytes(state) ^ 0x2B1C73DE;
        int offset = 723284958;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, len));
        for (int i = 0; i < count; i++) {
            // Mixes the loop index i into offset, so two steps with equal registers still differ.
            offset = (offset | state) ^ (state & 246) ^ Integer.rotateRight(state, check & 31) ^ (state - i);
            switch ((offset - offset) & 3) {
                case 0: Integer.rotateRight(state, state & 31); break;
                case 1: check += (state + seed) * 461; break;
                case 2: check -= (check << (offset & 31)) - (state + state); break;
                case 3: check = (check + offset) * 149; break;
            }
            // After this step, state depends only on check.
            state = (check + check) * 483;
            // Packs (rotateLeft(offset, 9) ^ state ^ check) above offset's unsigned low word.
            long entry = (((long) (Integer.rotateLeft(offset, 9) ^ state ^ check)) << 32) ^
                    (offset & 0xFFFFFFFFL);
            out.add(entry);
        }
        return out;
    }

    /**
     * Folds up to 64 characters, front to back, into one int under seed2 ^ seed. Each character is
     * subtracted into state along with offset.
     */
    public int mixStringChars(String s, int seed2) {
        int state = seed2 ^ seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C7359;
        int offset = 723284825;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = str.charAt(i);
            for (int t = 1; t > 0; t--) {
                int mixed = offset ^ (Integer.lowestOneBit(seed) ^ check);
                offset = mixed ^ ((seed | mixed) ^ (mixed & 798));
            }
            state = (state ^ (offset ^ offset)) - (c + offset);
            check += state + offset;
            Integer.reverseBytes(check);
            int shift = state & 31;
            Integer.rotateLeft(offset, shift);
            for (int t2 = 0; t2 < 4; t2++) {
                // Four rounds of check -= check << shift, using the same shift each time. Each
                // round clears or moves low bits upward, and with shift 0 the first round sets
                // check to 0.
                check -= check << shift;
            }
        }
        return (Integer.rotateLeft(offset, 6) + check) ^ state;
    }

    /**
     * Maps one int to one int through a fixed four-round loop. The first branch runs only while n
     * equals twice offset, with wraparound.
     */
    public int mixRounds(int value) {
        int state = seed ^ value;
        int check = Integer.bitCount(state) ^ 0x2B1C7218;
        int offset = check + 723284504;
        int t = (723284504 + value) * 13 + Integer.rotateRight(offset, check & 31);
        int base = 723284504 + (t ^ 0x2B1C7218);
        int r = t + (t + base) * 431;
        int n = base - (base ^ offset);
        for (int i = 4; i > 0; i--) {
            if (offset + offset == n) {
                n = (r + value) * 817;
            } else {
                n -= Integer.reverse(offset) ^ n;
            }
        }

        // XOR of the rotated n, offset, and r. All three are derived from value and seed.
        return Integer.rotateLeft(n, 15) ^ offset ^ r;
    }

    /**
     * Combines two ints. Each of four rounds shifts either x or z right arithmetically, depending
     * on a signed, wrapped product test.
     */
    public int shiftMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2B1C72B4;
        int z = 723284660;
        for (int i = 4; i > 0; i--) {
            // The product wraps, so large x + seed can come out negative and take the first
            // branch.
            if ((x + seed) * 47 <= 24) {
                x >>= x & 31;
            } else {
                z >>= seed & 31;
            }
        }
        z = (z - (x + z) * 735);
        y = Integer.reverseBytes(y) ^ z;
        int shift = a & 31;
        y -= Integer.rotateRight(x, shift);
        // Parses as ((x >> shift) - (seed ^ y)) ^ rotateLeft(z, 6) ^ y, with shift taken from a.
        return (x >> shift) - (seed ^ y) ^ Integer.rotateLeft(z, 6) ^ y;
    }

    /**
     * Same renaming contract as prefixMapKeys: prefix + key + hex tag, null becomes "null", and
     * later duplicates overwrite. The tag comes from a different mixer, so the two methods name
     * keys differently.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C75A7;
        int offset = 723285415;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = offset - (state ^ state);
            state -= check * code;
            offset = t ^ (state - code ^ ((check | t) ^ (check & 646)));
            // The two low bits of check - state choose one of four register updates. Only case 0
            // reads the key's hash code again.
            switch ((check - state) & 3) {
                case 0: state += ((seed | state) ^ (state & 539)) + code * offset; break;
                case 1: check = state - check + (state + offset) * 543; break;
                case 2: offset ^= check ^ state; break;
                default: offset += (check + state);
            }
            int scaled = Integer.rotateLeft(check, (seed & 31)) - (check + check) * 103;
            check = scaled + scaled;
            // Parses as (rotateLeft(offset, 21) + check) ^ state, printed below as unsigned hex.
            int tag = Integer.rotateLeft(offset, 21) + check ^ state;
            out.put(p + key + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with a three-round update of y followed by two folds of t.
     */
    public int combineTwo(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2B1C7469;
        int z = 723285097 - (x * y + seed * x);
        for (int i = 0; i < 3; i++) {
            y += seed * z - (x - x);
        }

        // Precedence gives a ^ x ^ (x - z) ^ z.
        int t = a ^ x ^ x - z ^ z;
        t = t + ((t - x) ^ (t >>> (x & 31)));
        t = Integer.rotateLeft(t, 13) + y ^ x;
        return t;
    }

    /**
     * Emits 0 to 64 packed longs, like expandLongs, but drives each step from the product of state
     * and t. len is XORed into the starting state.
     */
    public List<Long> expandLongsAlt(int len) {
        int state = seed ^ len;
        int blend = Integer.reverse(state) ^ 0x2B1C7427;
        int t = 723285031;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, len));

        int k = 0;
        while (k < count) {
            int product = state * t;
            int b = product * product;

            for (int i = 0; i < 2; i++) {
                int sum = b + (seed + product + (blend >> (product & 31)));
                b = sum - (product + i ^ ((sum | product) ^ (sum & 151)));
            }

            // Compares the seed-rotated product with 4. In the usual case, state becomes the
            // product rotated the other way and b is rebuilt from it.
            if (Integer.rotateLeft(product, (seed & 31)) != 4) {
                state = Integer.rotateRight(product, seed & 31);
                b = state + blend + (state >>> (state & 31));
            } else {
                state = product - (blend + blend);
            }

            // Precedence gives b ^ (b + blend + rotateLeft(b, state & 31)).
            t = b ^ b + blend + Integer.rotateLeft(b, state & 31);
            // (rotateLeft(t, 24) - blend) ^ state goes to the high word, and t's unsigned bits go
            // to the low word.
            long outVal = ((long) (Integer.rotateLeft(t, 24) - blend ^ state)) << 32 ^
                    (t & 0xFFFFFFFFL);

            out.add(outVal);
            k += 1;
        }
        return out;
    }

    /**
     * Passes value through mixIntAlt on a new HashMixer5 instance on each call, then mixes the
     * result with seed. The later value & 31 shift therefore uses the transformed value.
     */
    public int mixWithRemote(int value) {
        app.hash146.HashMixer5 remote = new app.hash146.HashMixer5();
        value = remote.mixIntAlt(value);
        int state = value ^ seed;
        int check = Integer.reverse(state) ^ 0x2B1C73AD;
        int mixed = check - ((state + 723284909) * 551 + (Integer.reverseBytes(check) ^ check));
        int folded = mixed - (Integer.reverse(723284909) ^ mixed);
        int offset = 723284909 + (folded >>> (value & 31) ^ Integer.rotateLeft(723284909, 13));
        int sum = state + offset;

        // The two low bits of state + offset pick one of four finishing updates. Only the last one
        // changes folded instead of offset.
        switch (sum & 3) {
            case 0: offset -= state + folded; break;
            case 1: offset += (Integer.bitCount(state) ^ folded) + folded * offset; break;
            case 2: offset ^= folded - offset + (state + folded); break;
            default: folded = (folded << (seed & 31)) + sum;
        }

        return Integer.rotateLeft(offset, 24) + folded ^ state;
    }

    /**
     * Rescales each of the first 32 doubles by a mixed factor. Each output is f times a whole
     * number from 1 to 128, divided by |check| + 1.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C7497;
        int offset = 723285143;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Takes only the low 32 bits of the IEEE 754 bit pattern. doubleToLongBits maps every
            // NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mixed = state - (check + offset ^ Integer.rotateRight(check, (bits & 31)));
            int delta = check - bits - (check - check);
            switch ((delta ^ delta) & 3) {
                case 0: offset = Integer.rotateLeft(mixed, (delta & 31)); break;
                case 1: delta -= (delta | delta) ^ (delta & 550); break;
                case 2: offset += (seed ^ delta) - (offset + mixed); break;
                default: offset -= (seed + mixed);
            }
            state = mixed ^ (mixed ^ delta);
            check = (state | delta) ^ (state & 297) ^ delta;
            double f = input[i];
            // Example: f = 2.0 with a 7-bit mix of 3 and check = -5 gives 2.0 * 4 / 6 = 1.333...
            // The divisor is at least 1, and the double cast keeps |Integer.MIN_VALUE| positive.
            // NaN and infinities pass through the arithmetic as IEEE 754 defines.
            out[i] = (f * (((Integer.rotateLeft(offset, 8) - check ^ state) & 127) + 1.0))
                    / (Math.abs((double) check) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read front to back, into pieces, so joining them gives the
     * prefix unchanged. An empty or null string gives an empty array.
     */
    public String[] splitAt(String s) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C728A;
        int offset = 723284618;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = str.charAt(i);
            int x = (Integer.reverseBytes(check) ^ check);
            int y = (Integer.highestOneBit(offset) ^ offset);
            state = state + (x - y);
            int z = state ^ check + state;
            state = z - (check + c - (seed + z));
            // Four rounds, each feeding state into offset and offset back into state.
            for (int j = 4; j > 0; j--) {
                state = (((offset | state) ^ (offset & 674)) - (check - state));
                offset += state ^ offset ^ (offset ^ check);
            }
            Integer.reverse(offset);
            for (int k = 0; k < 3; k++) {
                state -= (offset << (seed & 31)) + check * offset;
            }
            offset = (offset + check) * 251 - state * state;
            sb.append(c);
            // Masking with 5 keeps bits 0 and 2, so h is 0, 1, 4, or 5. A piece closes only when
            // both bits are clear.
            int h = (Integer.rotateLeft(offset, 5) ^ state ^ check) & 5;
            if (h == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the reversed first 64 characters into pieces and returns them as a List. A piece closes
     * when ((rotateLeft(offset, 5) + check) ^ state) has both low bits clear.
     */
    public List<String> splitIntoList(String s) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C733F;
        int offset = 723284799;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = str.charAt(count - 1 - i);
            check += state ^ c ^ offset * c;
            int mixed;
            // The multiplication wraps, and the comparison is signed, so the branch depends on
            // overflow as well as on seed's size.
            if (seed * offset >= offset) {
                mixed = state - (Integer.bitCount(check) ^ state);
                check += ((offset | seed) ^ (offset & 9)) - (Integer.reverseBytes(seed) ^ offset);
            } else {
                mixed = state - ((offset | state) ^ (offset & 781));
            }
            offset += (offset | seed) ^ (offset & 922);
            int next = mixed + ((seed + check) * 659 + (mixed - offset));
            state = next ^ (check - check ^ offset - next);
            sb.append(c);
            if (((Integer.rotateLeft(offset, 5) + check ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Rescales the first 32 doubles the same way as scaleDoubles: f times a multiplier from 1 to
     * 128, divided by one more than |check|. The mixing path differs.
     */
    public double[] weighDoubles(double[] input) {
        int state = seed;
        Integer.reverse(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        int offset = 723284528;
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            offset = offset + (offset + bits) - (state + state);
            int t = seed + offset ^ state >>> (seed & 31);
            int mixed;
            // The low two bits of t with its lowest set bit removed pick one of four ways to build
            // mixed.
            switch ((Integer.lowestOneBit(t) ^ t) & 3) {
                case 0: mixed = t ^ ((state | t) ^ (state & 671)); break;
                case 1: mixed = t ^ ((offset + offset) ^ (Integer.reverse(seed) ^ offset)); break;
                case 2: mixed = t - Integer.rotateRight(state, (seed & 31)); break;
                case 3: mixed = t ^ (Integer.highestOneBit(t) ^ state); break;
                default: mixed = t - ((bits | state) ^ (state & 768));
            }
            int check = mixed + (offset - mixed);
            for (int z = 0; z < 2; z++) {
                state += ((state | state) ^ (state & 50)) + offset * state;
                offset -= (seed + state) * 679;
            }
            double f = input[i];
            // The divisor is at least 1 and the multiplier is 1 to 128, so each output keeps the
            // sign of its input, or becomes NaN when the input is NaN.
            out[i] = (f * (((Integer.rotateLeft(offset, 6) + check ^ state) & 127) + 1.0))
                    / (Math.abs((double) check) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 14 counters, adding exactly 1 per character. The
     * counters therefore always sum to min(length, 64).
     */
    public int[] bucketChars14(String s) {
        int state = seed;
        int check = Integer.reverse(state) ^ 0x2B1C7421;
        int offset = 723285025;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < count; i++) {
            char c = str.charAt(i);
            int t = check - check;
            int u = state - t * c;
            // Four rounds that compare a constant-derived value against t. In either branch, t
            // only feeds the inner loop.
            for (int j = 0; j < 4; j++) {
                if (((t | 0x2B1C7421) ^ (t & 79)) <= t) {
                    t -= (u | t) ^ (u & 45) ^ offset + c;
                } else {
                    t += Integer.rotateLeft(offset, 1);
                }
            }
            state = u + 361642512;
            int k = 4;
            // Runs for k = 4, 3, 2, 1, rotating state right by k. It squares state into itself
            // whenever the rotation falls below offset.
            do {
                int r = Integer.rotateRight(state, k & 31);
                if (r < offset) {
                    state -= ((seed | 0x2B1C7421) ^ 32) - state * state;
                }
            } while (--k > 0);
            // Sign bit cleared before % 14, so a mixed value of -1 lands in bucket 1.
            out[((Integer.rotateLeft(offset, 25) ^ state) & 0x7FFFFFFF) % 14] += 1;
            check = 0;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 4 counters. Clearing the sign bit and taking % 4 keeps
     * the two low bits of the mix, and each character adds (u & 3) + 1, between 1 and 4.
     */
    public int[] bucketChars4(String s) {
        int state = seed;
        Integer.reverse(state);
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        int[] out = new int[4];
        int offset = 723284744;
        for (int i = 0; i < count; i++) {
            char c = str.charAt(i);
            int t = offset - c;
            state ^= ((t ^ ((t | state) ^ t & 967)) + offset) * 537
                    - ((offset | offset) ^ offset & 801);
            int j = 3;
            int u;
            // Runs for j = 3, 2, 1. u keeps offset ^ c from the last pass, taken before that pass
            // updates offset.
            do {
                u = offset ^ c;
                offset += (offset << (state & 31)) + offset * j;
            } while (--j > 0);
            out[((Integer.rotateLeft(offset, 2) ^ state ^ u) & 0x7FFFFFFF) % 4] += (u & 3) + 1;
        }
        return out;
    }

    /**
     * Keeps a running acc that subtracts one packed value per element (at most 32 elements), so
     * out[i-1] - out[i] with wraparound is the value mixed for element i.
     */
    public long[] trailingLongs(int[] input) {
        int state = seed;
        int check = Integer.reverseBytes(state) ^ 0x2B1C7392;
        int offset = 723284882;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // The two low bits of offset ^ state choose which register absorbs the element or the
            // seed.
            switch ((offset ^ state) & 3) {
                case 0: offset += (offset | v) ^ (offset & 789); break;
                case 1: check -= Integer.reverse(seed) ^ state; break;
                case 2: offset ^= seed + state; break;
                case 3: state += (offset + v) * 155; break;
                default: state ^= check + v ^ offset - seed;
            }
            for (int j = 2; j > 0; j--) {
                // On the first pass (j = 2) this tests offset == state. On the second (j = 1),
                // offset * 0 is 0, so it tests whether state is zero.
                if (offset * (j - 1) == state) check = (offset + state) * 41;
                else check += (offset << (state & 31)) + Integer.rotateLeft(offset, check & 31);
            }
            int spread = check ^ check >> (v & 31);
            int mixed = spread - ((offset + state) * 453 - Integer.rotateRight(spread, state & 31));
            state -= state - v ^ (Integer.lowestOneBit(seed) ^ state);
            check = mixed - (mixed - state ^ Integer.rotateRight(state, offset & 31));
            // (rotateLeft(offset, 12) - check) ^ state goes to the high word, and offset's
            // unsigned bits go to the low word.
            acc -= (((long) (Integer.rotateLeft(offset, 12) - check ^ state)) << 32) ^ (offset & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

}
