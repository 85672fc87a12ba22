/*
 * Runs a set of independent integer-mixing routines, each keyed by the mutable seed field, that
 * turn an int, a pair of ints, a string, an array or a map into a hash, a printable code, split
 * parts, grouped buckets or scaled values. Every method copies the seed into local registers such
 * as state, acc and key and updates them step by step over a capped slice of its input: 64 chars
 * for strings, 32 elements for arrays, 0..64 for counts. No method writes to seed or salt, so
 * methods can be called in any order and repeated calls with the same seed and input give the same
 * result. Changing seed between calls changes every output.
 */
package app.hash76;

import app.hash10.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A variety of integer mixing and hashing functions.
 */
public final class MixHasher5 {

    /**
     * Read by every method as the starting point of its local mixing state; no method assigns it,
     * so any change comes from outside the class and shifts all later results.
     */
    public int seed = 693806;

    /**
     * Set once in the constructor; hashStringMixed, digestString and mixStringWithSeed take an int
     * parameter also named salt, which hides this field inside those methods.
     */
    public final long salt;

    public MixHasher5() {
        salt = 838375017L;
    }

    /**
     * Hashes one int in straight-line steps with one data-dependent branch; all arithmetic wraps
     * on overflow, and shift counts are masked to 0..31 with & 0x1f.
     */
    public int mixInt(int a) {
        int mixed = this.seed ^ a;
        int spread = (Integer.bitCount(mixed) ^ 0x31f89a23) + (mixed + a);
        int acc = mixed + ((spread >> (a & 0x1f)) - Integer.rotateLeft(838375971, 3));
        int state = this.seed;
        int folded = (spread ^ (acc ^ state)) + 979408030;
        int result = 838375971 - ((Integer.reverse(state) ^ folded) + (838375971 - acc));
        // The product can overflow and wrap, so the branch follows the signed wrapped value and
        // not the mathematical one.
        if ((acc + folded) * 509 > result) {
            // Since acc ^ acc is zero, this reduces to acc = -acc - 2 * result; for example acc =
            // 5 and result = 1 give -7.
            acc = acc - ((acc ^ acc) + (acc + acc)) - (result + result);
        } else {
            result += folded * result + a * folded;
        }

        // The final value combines three registers, so the branch taken above changes either acc
        // or result before they are folded together.
        return Integer.rotateLeft(result, 13) ^ acc ^ folded;
    }

    /**
     * Hashes at most the first 64 chars of text, walking them from the 64th (or the last) back to
     * the first; a null text hashes the same as the empty string and returns a value built only
     * from the salt argument and seed.
     */
    public int hashStringMixed(String text, int salt) {
        // Here salt is the parameter and not the field, so callers choose the per-call key.
        int mixed = salt ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x31f896d0;
        if (text == null) {
            text = "";
        }
        // Strings that agree in their first 64 chars hash the same, because later chars are never
        // read.
        int count = Math.min(text.length(), 64);

        for (int index = 0; index < count; ++index) {
            // With count 3 and text "abc" the loop reads 'c', 'b', then 'a'.
            char ch = text.charAt(count - 1 - index);
            mixed = mixed + Integer.rotateLeft(mixed, seed & 0x1f) + ch;
            acc -= mixed + mixed - (mixed + 838375120) * 259;
            // The post-decrement test runs the body for round 1 and then round 0, two passes in
            // all.
            for (int round = 2; round-- > 0; ) {
                mixed -= mixed ^ acc;
            }
        }

        // Subtraction binds tighter than XOR, so this is (rotated constant - acc) ^ mixed.
        return Integer.rotateLeft(838375120, 7) - acc ^ mixed;
    }

    /**
     * Turns text into a code string of the same length as its first 64 chars, read in reverse
     * order, with every output char in the range 32..95 (space through underscore). A null text
     * yields an empty string.
     */
    public String toPrintableString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375342;
        int key = reverseBytes ^ 0x31f897ae;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(count - 1 - index);
            int round = 3;
            do {
                // The do-while runs for round 3, 2 and 1, so each char gets three passes; the test
                // compares the difference state - acc with the current round number.
                if (state - acc == round) {
                    // AND binds tighter than XOR and key | key is key, so state drops key with the
                    // 0x25a bits cleared.
                    state -= (key | key) ^ key & 0x25a;
                } else {
                    state += state + round + acc * key;
                }
            } while (--round > 0);

            int product = acc * key;
            // Parsed as (product | state) ^ (state & 0x2e4) ^ (state ^ product); the low five bits
            // of mask then pick the shift in the next step.
            int mask = (product | state) ^ state & 0x2e4 ^ (state ^ product);
            int shifted = state + (state >> (mask & 0x1f) ^ Integer.rotateLeft(state, key & 0x1f));
            acc = mask - ch * mask;
            int combined = shifted | key;
            state = shifted - (combined ^ shifted & 0x58 ^ (shifted & 0x3d2 ^ combined));
            // Masking with 0x3f keeps 0..63, and adding 32 moves the result into printable ASCII;
            // a masked value of 0 gives a space and 63 gives '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 6) + key ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Hashes the first 64 chars of text in forward order with the salt argument and seed as the
     * key; a null text is hashed as empty.
     */
    public int digestString(String text, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 838375753;
        int key = bitCount ^ 0x31f89949;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(index);
            // key ^ key is zero, so only the shifted key and key ^ acc feed acc here.
            acc = acc + (key >>> (mixed & 0x1f) ^ (key ^ acc)) + (key ^ key);

            // Neither mixed nor key changes inside this loop, so the same branch is taken in all
            // four rounds; the if-branch adds its term four times and the else-branch applies its
            // XOR four times with a fresh shift from acc.
            for (int round = 0; round < 4; ++round) {
                if (mixed << (seed & 0x1f) > key) {
                    acc += mixed * ch ^ key - mixed;
                } else {
                    acc ^= mixed >>> (acc & 0x1f);
                }
            }

            // Parsed as (mixed & 0x6b) ^ (ch | mixed) ^ (seed + key), so each char feeds into the
            // next char's mixed value.
            mixed = mixed & 0x6b ^ (ch | mixed) ^ seed + key;
        }

        // Folds the three registers into one int after the last char.
        return Integer.rotateLeft(acc, 17) ^ mixed ^ key;
    }

    /**
     * Passes the input through HashMixer.mixStep on a fresh helper, then runs four rounds of local
     * mixing on the returned value.
     */
    public int mixViaHelper(int a) {
        HashMixer helper = new HashMixer();
        a = helper.mixStep(a);
        int mixed = seed ^ a;
        int reversed = Integer.reverse(mixed) ^ 0x31f89a22;
        // Addition binds tighter than XOR, so this is the constant XORed with ((lowest seed bit ^
        // constant) + (838375970 - a)).
        int acc = 0x31f89a22 ^ (Integer.lowestOneBit(seed) ^ 0x31f89a22) + (838375970 - a);

        // The post-decrement test runs rounds 3, 2, 1 and 0, four passes in all.
        for (int round = 4; round-- > 0; ) {
            // The product can wrap, and it is compared with the current mixed, which both branches
            // update, so the branch can differ from round to round.
            if ((acc + round) * 959 < mixed) {
                mixed += mixed - seed;
            } else {
                // reversed | reversed is reversed, so the first term is reversed with the 0x375
                // bits cleared.
                mixed = ((reversed | reversed) ^ reversed & 0x375) - (mixed + reversed);
            }
        }

        // mixed ^ mixed is zero, so the middle term is just (reversed + mixed) * 325.
        return Integer.rotateLeft(acc + reversed * acc, 23) - ((reversed + mixed) * 325 ^ (mixed ^ mixed)) ^ mixed;
    }

    /**
     * Produces a printable code of up to 64 chars from text read in reverse, using a three-way
     * switch on two bits of state per char; each output char lies in 32..95 and null input gives
     * "".
     */
    public String toPrintableAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 838375021;
        int key = bitCount ^ 0x31f8966d;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(count - 1 - index);
            // Two bits of state pick the update: 0 and 1 change acc, and both 2 and 3 fall to the
            // default, which changes state.
            switch (state >> (key & 0x1f) & 3) {
                case 0:
                    acc -= (acc + key) * 871 - (acc - this.seed);
                    break;
                case 1:
                    acc += this.seed + key - (acc - key);
                    break;
                default:
                    // state ^ state is zero, so this adds key ^ acc to state.
                    state += state ^ state ^ (key ^ acc);
                    break;
            }

            int diff = key - ch;
            state = (Integer.lowestOneBit(state) ^ acc) + diff;
            int spread = key + (key >>> (acc & 0x1f));
            int delta = acc - state;
            Integer.rotateRight(state, spread & 0x1f);

            // spread is multiplied by delta four times, giving spread * delta^4 with wrap-around.
            for (int round = 0; round < 4; ++round) {
                spread *= delta;
            }

            key = delta - spread;
            acc = delta + Integer.rotateLeft(state, key & 0x1f);
            // The 0x3f mask and +32 offset keep each char in printable ASCII.
            builder.append((char) (((Integer.rotateLeft(acc, 12) + key ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Splits the first 64 chars of text, read in reverse, into pieces whose boundaries come from
     * the mixing state. Joining the returned parts gives those chars reversed, for example "abc"
     * becomes parts that join to "cba". Null or empty text gives an empty array.
     */
    public String[] splitByHash(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 838375909;
        int key = bitCount ^ 0x31f899e5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(count - 1 - index);
            state ^= Integer.rotateLeft(state, this.seed & 0x1f);
            key ^= state - ch - key * state;
            acc ^= state * ch;
            Integer.rotateLeft(state, acc & 0x1f);

            // key and acc stay fixed inside this loop, so state drops 2 * (key + acc) * 753 in
            // total.
            for (int round = 0; round < 2; ++round) {
                state -= (key + acc) * 753;
            }

            // The body runs once with round 0, so shift is 0 and both rotations leave their values
            // unchanged; acc becomes stepped - (key + stepped), which is -key.
            for (int round = 1; round-- > 0; ) {
                int stepped = acc + ((acc ^ ch) - (acc - state));
                int shift = round & 0x1f;
                acc = stepped - (Integer.rotateRight(key, shift) + Integer.rotateRight(stepped, shift));
            }

            builder.append(ch);
            // A part is closed after the current char whenever the low two bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(acc, 12) - key ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Keeps the trailing chars that did not end at a cut, so no char is dropped; no empty part
        // is ever added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix taken from a running
     * hash, and whose values are the string form of the originals. A null input gives an empty map
     * and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375654;
        int key = reverseBytes ^ 0x31f898e6;
        // LinkedHashMap keeps result keys in the order the input map iterates; if two entries
        // produce the same new key, the later put replaces the earlier value.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = state + key * state;
            int diff = mixed - key;
            // diff - diff is zero, so base starts equal to acc.
            int base = acc - (diff - diff);
            int round = 2;
            do {
                // key - key is zero, so the line adds (key | hashCode) ^ (key & 0x19b) to key;
                // this is where the name's hash enters the state.
                key -= key - key - ((key | hashCode) ^ key & 0x19b);
                mixed = (mixed ^ key) + (base ^ mixed);
            } while (--round > 0);

            acc = base + (mixed >>> (mixed & 0x1f)) ^ ((this.seed | mixed) ^ mixed & 0xf2);
            state = mixed + (key - acc + (Integer.reverseBytes(mixed) ^ mixed));

            // Each pass computes key - (state + state + key - state), which is -state, so after
            // the loop key equals -state no matter how many passes run.
            for (int step = 0; step < 4; ++step) {
                key -= state + state + (key - state);
            }

            // Integer.toHexString gives 1 to 8 lowercase hex digits without leading zeros, so the
            // suffix length varies from entry to entry.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 9) - key ^ state),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Splits the first 64 chars of text, in their original order, into parts cut by the mixing
     * state; joining the list restores those chars. Null or empty text gives an empty list.
     */
    public List<String> partitionString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375708;
        int key = reverseBytes ^ 0x31f8991c;
        if (text == null) {
            text = "";
        }

        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(index);
            for (int round = 2; round-- > 0; ) {
                if (acc << (key & 0x1f) <= key) {
                    key += this.seed ^ acc;
                } else {
                    key ^= Integer.highestOneBit(key) ^ key;
                }
            }

            // acc - acc is zero, so the right side is acc - seed and acc becomes 2 * acc - seed.
            acc += acc - acc ^ acc - this.seed;
            int spread = key + (key >>> (state & 0x1f));
            int shift = ch & 0x1f;
            // Parsed as spread - ((spread * ch) ^ (spread >>> shift)), where shift is the low five
            // bits of the char.
            key = spread - (spread * ch ^ spread >>> shift);

            // acc and key do not change inside this loop, so both passes assign the same value to
            // state.
            for (int round = 0; round < 2; ++round) {
                state = acc >>> (key & 0x1f);
            }

            state += Integer.rotateLeft(acc, shift) ^ acc - this.seed;
            builder.append(ch);
            // A cut after the current char happens when the low two bits of the combined value are
            // zero.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ key) & 3) == 0) {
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
     * Derives a long from two ints: a mixing phase makes folded, mask, acc and tail, then Euclid's
     * algorithm finds the GCD of two positive numbers built from the inputs, and the GCD is XORed
     * with the mixed ints.
     */
    public long mixPairToLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 838375363;
        // Addition binds tighter than XOR, so key is (bitCount(mixed) ^ constant) +
        // (bitCount(seed) ^ mixed).
        int key = (bitCount ^ 0x31f897c3) + (Integer.bitCount(seed) ^ mixed);

        for (int round = 0; round < 3; ++round) {
            int shift = key & 0x1f;
            mixed ^= (mixed + first) * 545 ^ Integer.rotateLeft(mixed, shift);
            key -= Integer.rotateRight(key, shift);
        }

        int folded = mixed - (mixed * mixed - (0x31f897c3 ^ key));

        // The low two bits of (key + first) * 51 pick the branch; 2 and 3 both use the default.
        switch ((key + first) * 51 & 3) {
            case 0:
                folded += (seed + key) * 135;
                break;
            case 1:
                key += 838375363 + folded - (folded - seed);
                break;
            default:
                acc = 0x31f897c3 ^ ((folded | first) ^ folded & 0x36c);
                break;
        }

        int product = key ^ folded * key;
        int tail = product ^ product - acc;
        int mask = acc ^ ((folded + folded) * 565 ^ ((seed | folded) ^ folded & 0xd6));

        // Euclid's algorithm on the two derived values
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a masked
        // byte plus 1 makes both operands at least 1, so the loop never divides by zero.
        long right = Math.abs((long) second) + (mask & 0xff) + 1L;
        // Example: first 4 with folded & 0xff = 1 gives left 6, second 8 with mask & 0xff = 0
        // gives right 9; the pairs go (9,6), (6,3), (3,0), so previous is 3 when left hits 0.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // also flips the high 32 bits of the GCD.
                return previous ^ (folded ^ Integer.rotateLeft(mask, 5) + tail);
            }
            right = previous % left;
        }
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |key| + 1, both
     * taken from mixing the value's low bit pattern. The result has length 0 for null input, or
     * min(length, 32).
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375594;
        int key = reverseBytes ^ 0x31f898aa;

        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }

        double[] result = new double[count];

        for (int index = 0; index < count; ++index) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[index]);
            key = (Integer.reverseBytes(state) ^ state) - (key ^ Integer.reverse(this.seed));
            int mixed = state - (key - bits - ((state | state) ^ state & 0x13a));
            acc += acc - bits + (this.seed ^ mixed);
            Integer.reverse(acc);

            for (int round = 0; round < 2; ++round) {
                key -= mixed * mixed - (mixed + mixed) * 843;
            }

            int seedValue = this.seed;
            switch (mixed * seedValue & 3) {
                case 0:
                    acc = (mixed + mixed) * 661;
                    break;
                case 1:
                    // key ^ key is zero, so key becomes (key >> shift) ^ key.
                    key = (key >> (seedValue & 0x1f)) - (key ^ key) ^ key;
                    break;
                default:
                    acc -= mixed >> (key & 0x1f);
                    break;
            }

            // Addition binds tighter than XOR, so state is mixed ^ (seed + mixed).
            state = mixed ^ seedValue + mixed;
            // The multiplier is 1..128 and the divisor is at least 1, so zeros keep their sign,
            // NaN stays NaN and infinities stay infinite; Math.abs on a double avoids the int
            // overflow at Integer.MIN_VALUE.
            result[index] = arr[index] * (((Integer.rotateLeft(acc, 21) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return result;
    }

    /**
     * Produces min(64, max(0, amount)) longs, each packing two mixed ints. Because amount is also
     * XORed into the starting state, asking for 64 and for 100 gives lists of the same length but
     * different values.
     */
    public List<Long> generateLongs(int amount) {
        int mixed = seed ^ amount;
        int bitCount = Integer.bitCount(mixed);
        int acc = 838375171;
        int key = bitCount ^ 0x31f89703;
        List<Long> result = new ArrayList<>();
        // A negative amount gives an empty list, and amounts above 64 are capped.
        int count = Math.min(64, Math.max(0, amount));

        for (int index = 0; index < count; ++index) {
            int step = key ^ acc + mixed + (Integer.reverse(key) ^ key);
            key = step ^ (mixed * step ^ (acc ^ index));
            // The two mixed terms cancel, so mixed becomes Integer.lowestOneBit(index): 0 for
            // index 0, 2 for index 6, 8 for index 8.
            mixed ^= Integer.lowestOneBit(index) ^ mixed;
            int next = acc + ((key + key) * 247 ^ ((mixed | acc) ^ mixed & 0x1e9));
            acc = next + ((mixed << (next & 0x1f)) - (mixed >>> (mixed & 0x1f)));
            // The subtraction can wrap, so large positive acc with negative key may still take the
            // first branch.
            if (acc - key < index) {
                int high = acc ^ (Integer.highestOneBit(acc) ^ mixed) - (key >> (key & 0x1f));
                acc = high - (((seed | high) ^ high & 0x382) + (mixed ^ index));
            } else {
                key -= (key + mixed) * 23;
            }

            // Shift binds tighter than AND and AND tighter than XOR: the high 32 bits come from
            // the shifted value, and the 0xffffffffL mask stops acc's sign from spilling into
            // them.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Maps the first 32 bytes of arr to the same number of output bytes, with key and seed as the
     * starting state; each output byte depends on every earlier byte through acc, state and mixed.
     * Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 838375542;
        int state = reverseBytes ^ 0x31f89876;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }

        byte[] result = new byte[count];

        for (int index = 0; index < count; ++index) {
            byte value = arr[index];
            int shift = acc & 0x1f;
            Integer.rotateLeft(state, shift);
            state = Integer.rotateLeft(mixed, mixed & 0x1f) + Integer.rotateLeft(acc, shift);

            for (int round = 3; round-- > 0; ) {
                // The comparison is (state >> round) == 9; rounds run 2, 1 and 0, and only the
                // rare exact match uses the rotated state.
                mixed -= state >> (round & 0x1f) == 9 ? Integer.rotateLeft(state, seed & 0x1f) : mixed >>> (state & 0x1f);
            }

            // value is a signed byte, so bytes 0x80..0xFF widen to negative ints and set the high
            // bits of value | mixed.
            int next = acc - ((Integer.bitCount(state) ^ mixed) + ((value | mixed) ^ mixed & 0x138));
            acc = next - ((next + mixed) * 865 ^ mixed >>> (state & 0x1f));
            // Parsed as (acc | state) ^ (acc & 0x194) compared with acc.
            if (((acc | state) ^ acc & 0x194) >= acc) {
                state -= (seed | state) ^ state & 0x16b;
                mixed *= state;
            } else {
                acc ^= seed ^ acc ^ (state + state) * 135;
            }

            // The narrowing cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 18) + state ^ mixed);
        }

        return result;
    }

    /**
     * Maps the first 32 ints of values to mixed ints of the same count, carrying acc and key from
     * one element to the next so equal inputs at different positions usually map differently. Null
     * gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 838375186;
        int key = reverse ^ 0x31f89712;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        int[] result = new int[count];

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            // state | state is state, so the first term is state with the 0xb2 bits cleared.
            int mixed = acc + (((state | state) ^ state & 0xb2) + Integer.rotateRight(acc, value & 0x1f));
            int folded = key + (mixed + key - ((state | value) ^ state & 0x2d0));

            for (int round = 4; round-- > 0; ) {
                folded += ((folded | mixed) ^ folded & 0x19a) > 19
                        ? this.seed + mixed - (mixed >>> (mixed & 0x1f))
                        : folded >> (folded & 0x1f);
            }

            int seedValue = this.seed;
            // Two bits of state * seed pick one of three updates, with 2 and 3 both going to the
            // default.
            switch (state * seedValue & 3) {
                case 0:
                    folded -= state + seedValue - (seedValue + folded) * 957;
                    break;
                case 1:
                    mixed -= state + mixed;
                    break;
                default:
                    // state ^ state is zero, so this XORs state ^ value into folded.
                    folded ^= (state ^ state) + (state ^ value);
                    break;
            }

            int shift = state & 0x1f;
            // mixed ^ mixed is zero, so reduced is folded minus state rotated left by its own low
            // five bits.
            int reduced = folded - (Integer.rotateLeft(state, shift) - (mixed ^ mixed));
            acc = Integer.lowestOneBit(value) ^ reduced;
            key = reduced - ((state << shift) + ((acc | state) ^ acc & 0x28b));
            // Parsed as (rotated acc - key) ^ state.
            result[index] = Integer.rotateLeft(acc, 30) - key ^ state;
        }

        return result;
    }

    /**
     * Buckets each of the first 32 values, taken last to first, into keys 0..5 chosen by a mixed
     * hash, storing value ^ key instead of the raw value. TreeMap orders buckets ascending, and
     * only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupIntsByMod6(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375505;
        int key = reverseBytes ^ 0x31f89851;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int index = 0; index < count; ++index) {
            int value = values[count - 1 - index];
            Integer.rotateLeft(key, this.seed & 0x1f);
            int shift = key & 0x1f;
            Integer.rotateLeft(state, shift);

            // state and key do not change inside this loop, so acc ends as state ^ key.
            for (int round = 0; round < 3; ++round) {
                acc = state ^ key;
            }

            key -= acc >> shift ^ key * value;
            acc -= key * value;
            state += Integer.rotateLeft(state, state & 0x1f) - ((this.seed | acc) ^ acc & 0x2fc);

            for (int round = 0; round < 2; ++round) {
                key += this.seed * acc;
                acc ^= acc * state ^ Integer.rotateRight(state, state & 0x1f);
            }

            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..5; a masked
            // value of 17 falls into bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 24) - key ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }

            // key is the value after this element's update, so the stored int can be decoded only
            // by repeating the same mixing sequence.
            list.add(Integer.valueOf(value ^ key));
        }

        return groups;
    }

    /**
     * Hashes the first 64 chars of text in forward order with the salt parameter and seed as key;
     * null text is treated as empty.
     */
    public int mixStringWithSeed(String text, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 838375288;
        int key = bitCount ^ 0x31f89778;
        if (text == null) {
            text = "";
        }

        int count = Math.min(text.length(), 64);

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(index);
            // key becomes key - (highestOneBit(acc) ^ key), tying key to acc's top bit.
            key -= Integer.highestOneBit(acc) ^ key;
            acc ^= key - key + (acc ^ acc);
            mixed += (mixed >> (acc & 0x1f)) + ((key | mixed) ^ key & 0x348);
            // Parsed as ((seed | key) ^ (key & 0x22e)) < 3, a signed test, so any negative value
            // also takes the first branch.
            if (((seed | key) ^ key & 0x22e) < 3) {
                int shifted = acc << (ch & 0x1f);
                // Parsed as shifted ^ (acc + shifted), where the shift amount comes from the char.
                mixed = shifted ^ acc + shifted;
            } else {
                acc ^= mixed;
            }
        }

        return Integer.rotateLeft(acc, 16) ^ mixed ^ key;
    }

    /**
     * Counts entry keys formed as the trimmed text plus a one- or two-digit hex tag (0..1f) from a
     * running hash. Equal texts at different positions can get different tags and so count under
     * different keys. Null array gives an empty map; null elements count as "".
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 838375598;
        int key = reverse ^ 0x31f898ae;
        // Only the first 32 elements are counted.
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            String text = arr[index];
            int hash;
            // A null element uses hash 0 in the mixing and the empty string as its text.
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }

            // Case 0 sets key to 2 * key - key * acc; 2 and 3 go to the default, which is last, so
            // the missing break has no effect.
            switch ((state + acc) * 117 & 3) {
                case 0:
                    key = key + key - key * acc;
                    break;
                case 1:
                    key ^= acc >>> (acc & 0x1f) ^ (state ^ hash);
                    break;
                default:
                    state -= Integer.bitCount(state) ^ key;
            }

            int mixed = state + (Integer.lowestOneBit(hash) ^ key ^ this.seed * acc);
            state = mixed + (mixed * mixed ^ Integer.rotateLeft(key, acc & 0x1f));
            acc ^= (acc >>> (state & 0x1f)) - (key ^ key);
            String trimmed = (text == null) ? "" : text.trim();
            // Different trimmed texts can share an entry key, for example "a1" with tag "f" and
            // "a" with tag "1f" both give "a1f", and their counts merge.
            String entryKey = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 2) + key ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            // A first sighting stores 1; later sightings add one to the stored count. The
            // LinkedHashMap keeps first-seen order.
            counts.put(entryKey, previous != null ? previous + 1 : 1);
        }

        return counts;
    }

    /**
     * Returns running totals: each slot holds the sum of the packed longs for elements 0..index,
     * with the long addition wrapping on overflow. Null gives an empty array.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 838375340;
        int key = bitCount ^ 0x31f897ac;
        int count;

        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        long[] result = new long[count];
        long total = 0L;

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            int mixed = state ^ (Integer.bitCount(acc) ^ key);

            for (int round = 3; round-- > 0; ) {
                // key | key is key, so this subtracts key with the 0xa2 bits cleared, leaving key
                // & 0xa2; the later passes leave that value unchanged.
                key -= (key | key) ^ key & 0xa2;
                mixed = mixed ^ this.seed ^ key - mixed;
            }

            acc = (mixed + acc) * 219 ^ acc;
            int seedValue = this.seed;
            key -= key * seedValue;
            int rotated = Integer.rotateLeft(acc, seedValue & 0x1f) ^ Integer.rotateLeft(key, value & 0x1f);
            // The two rotated terms cancel, so state becomes Integer.bitCount(key), a number from
            // 0 to 32.
            state = rotated ^ (Integer.bitCount(key) ^ rotated);

            // Since state is at most 32 here, the sum is at most 22 only when key is small or
            // negative.
            if (state + key <= 22) {
                state ^= state << (key & 0x1f);
            } else {
                acc = this.seed ^ key;
            }

            // Builds a long with the mixed value in the high half and acc unsigned in the low
            // half, then adds it to the running total.
            total += (long) (Integer.rotateLeft(acc, 19) - key ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }

        return result;
    }

    /**
     * Mixes two ints into registers, then XORs the GCD of two positive values built from first,
     * second and those registers with a folded int.
     */
    public long mixPairLongB(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 838375379;
        int key = reverse ^ 0x31f897d3;
        // key - key is zero, so this is mixed ^ -(seed + key).
        int folded = mixed ^ key - key - (seed + key);
        int spread = key ^ (key ^ folded) + (folded + key) * 585;

        int round = 4;
        int product;
        // Runs four passes; product keeps the value from the last pass, taken before that pass
        // updates acc.
        do {
            product = acc * first;
            acc += ((spread | acc) ^ spread & 0x291) + (spread + acc) * 509;
        } while (--round > 0);

        // product - product is zero, so mask is spread * product minus (acc + first + ((acc |
        // first) ^ (acc & 0x13b))).
        int mask = spread * product + (product - product) - (acc + first + ((acc | first) ^ acc & 0x13b));
        int tail = spread ^ (acc ^ mask) + seed * spread;

        // Euclid's algorithm on the two derived values
        long left = Math.abs((long) first) + (mask & 0xff) + 1L;
        // Both operands are at least 1, so the remainder loop always ends with a positive GCD in
        // previous.
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (tail ^ (mask ^ Integer.rotateLeft(acc, 31)));
            }
            right = previous % left;
        }
    }

    /**
     * Hashes one int with a data-dependent tail and a four-way choice on the low bits of a
     * product.
     */
    public int mixIntAlt(int a) {
        int mixed = this.seed ^ a;
        int key = Integer.reverseBytes(mixed) ^ 0x31f898e1;
        int state = this.seed;
        int folded = 0x31f898e1 ^ (key ^ mixed) - (838375649 - state);
        int spread = mixed + (key + key - (mixed - key));
        int acc = folded + (folded + key) * 79;
        int tail;
        // The first tail formula applies only when spread ^ a equals acc exactly; any other value
        // uses the second.
        if ((spread ^ a) == acc) {
            tail = (spread + acc) * 413 + state * key;
        } else {
            tail = (spread + key) * 213 - spread * acc;
        }

        int step = key + acc * a;
        int offset = acc + a;
        // The & 3 keeps branch in 0..3: 0 updates step, 1 adds step + tail to acc, 2 rebuilds acc
        // from step and tail, and 3 adds offset * 671 + (a ^ step).
        int branch = offset * 945 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = acc + step ^ (Integer.reverse(step) ^ step);
                    } else {
                        acc += offset * 671 + (a ^ step);
                    }
                } else {
                    acc = (step >>> (step & 0x1f)) + (tail - step);
                }
            } else {
                acc += step + tail;
            }
        } else {
            step ^= acc >> (acc & 0x1f);
        }

        // Parsed as (rotated acc - step) ^ tail.
        return Integer.rotateLeft(acc, 31) - step ^ tail;
    }

    /**
     * Maps up to 32 input bytes to output bytes, with each step's branch chosen by comparing state
     * plus the signed byte against acc. Null gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] arr, int key) {
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 838375943;
        int state = reverseBytes ^ 0x31f89a07;
        int count;

        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }

        byte[] result = new byte[count];

        for (int index = 0; index < count; ++index) {
            byte value = arr[index];
            // value is signed, so bytes 0x80..0xFF lower the sum and favour the first branch.
            if (state + value <= acc) {
                mixed = Integer.rotateRight(mixed, acc & 0x1f) ^ state << (state & 0x1f);
                acc ^= Integer.rotateRight(mixed, this.seed & 0x1f) + (acc + mixed) * 881;
            } else {
                int seedValue = this.seed;
                state = state * seedValue ^ acc * seedValue;
            }

            for (int round = 1; round-- > 0; ) {
                Integer.bitCount(mixed);
                Integer.reverse(acc);
                // The loop runs once, so mixed is replaced by state shifted left by the seed's low
                // five bits.
                mixed = state << (this.seed & 0x1f);
            }

            // mixed - mixed is zero, so current equals mixed.
            int current = mixed - (mixed - mixed);
            int next = acc ^ state * value;
            acc = next + ((this.seed + current) * 327 - (next + current));
            state -= Integer.rotateRight(current, value & 0x1f) - ((this.seed | state) ^ state & 0x34e);
            mixed = current - Integer.rotateRight(state, state & 0x1f);
            // Only the low 8 bits of the mixed int survive the cast.
            result[index] = (byte) (Integer.rotateLeft(acc, 21) + state ^ mixed);
        }

        return result;
    }

    /**
     * Produces a printable code, one char in 32..95 per char of the first 64 of text in forward
     * order, using a four-way update on the low bits of shifted * mixed. Null gives "".
     */
    public String toPrintableMixed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 838375934;
        int key = bitCount ^ 0x31f899fe;
        if (text == null) {
            text = "";
        }

        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(index);
            int seedValue = this.seed;
            int mixed = key - (state ^ seedValue);
            int shifted = mixed << (seedValue & 0x1f);
            acc -= Integer.rotateRight(acc, shifted & 0x1f) + (shifted + shifted) * 249;

            for (int round = 2; round-- > 0; ) {
                if (((this.seed | mixed) ^ mixed & 0x195) == round) {
                    // This sets mixed to shifted.
                    mixed += shifted - mixed;
                } else {
                    shifted = (acc + acc) * 351;
                }
            }

            // Branch 0 leaves both registers as they are; 1 and 2 adjust mixed; 3 adds shifted ^
            // ch to acc.
            int branch = shifted * mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed ^= shifted ^ ch;
                        } else {
                            acc += shifted ^ ch;
                        }
                    } else {
                        // The right side reduces to mixed minus (shifted & 0x13c).
                        mixed = mixed - shifted + (shifted & 0x13c ^ (shifted | shifted));
                    }
                } else {
                    mixed -= shifted >>> (ch & 0x1f);
                }
            }

            key = mixed + mixed * acc;
            state = (acc << (acc & 0x1f)) - (acc + key);
            builder.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ key) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns min(64, max(0, amount)) packed longs; amount also enters the starting mixed value,
     * so different amounts give different sequences even at the same length.
     */
    public List<Long> generateLongList(int amount) {
        int mixed = this.seed ^ amount;
        int reverse = Integer.reverse(mixed);
        int acc = 838375035;
        int key = reverse ^ 0x31f8967b;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, amount));

        for (int index = 0; index < count; ++index) {
            // Counts down from count - 1 to 0 and enters key through the mixed + remaining term.
            int remaining = count - 1 - index;
            int step = key ^ mixed - acc;
            // state is reset to seed for every element, so only acc and key carry over from one
            // element to the next; mixed is never reassigned.
            int state = this.seed;
            acc -= step * step + (step + state);
            key = step ^ state;

            for (int round = 0; round < 4; ++round) {
                // A shift count of 0 leaves key unchanged and so always takes the else branch; for
                // negative key a non-zero unsigned shift gives a positive value, which is never
                // below key.
                if (key >>> (mixed & 0x1f) < key) {
                    key ^= this.seed ^ acc ^ (mixed + remaining) * 119;
                } else {
                    acc -= key ^ acc;
                }
            }

            // Same packing as the other list: mixed value in the high 32 bits, acc unsigned in the
            // low 32.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Returns running totals of packed longs over up to 32 positions, each slot holding the
     * wrapped sum so far; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375139;
        int key = reverseBytes ^ 0x31f896e3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        long[] result = new long[count];
        long total = 0L;

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            // The two state terms cancel, so mixed is Integer.bitCount(state), 0..32.
            int mixed = state ^ (Integer.bitCount(state) ^ state);
            int seedValue = this.seed;
            key -= acc >> (seedValue & 0x1f) ^ mixed + seedValue;
            // This simplifies to state = -acc.
            state = mixed - (acc + mixed);

            int round = 3;
            do {
                acc += (this.seed ^ state) + (key ^ acc);
                // key becomes key * (key + 1) with wrap-around, three times per element.
                key += key * key;
            } while (--round > 0);

            // Packs the mixed value in the high half and acc unsigned in the low half, then adds
            // to the running total.
            total += (long) (Integer.rotateLeft(acc, 9) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }

        return result;
    }

    /**
     * Scales each of the first 32 doubles by (1..128) / (|key| + 1), with the factor derived from
     * the low 32 bits of the value's bit pattern. Null gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 838375096;
        int key = bitCount ^ 0x31f896b8;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }

        double[] result = new double[count];

        for (int index = 0; index < count; ++index) {
            int bits = (int) Double.doubleToLongBits(arr[index]);
            state += acc ^ bits ^ Integer.rotateRight(state, this.seed & 0x1f);
            int mixed = (acc + state) * 397 ^ ((state | bits) ^ state & 0x69);
            // The first branch needs the rotated mixed to equal the bit pattern exactly; when it
            // does, state is cleared to zero.
            if (Integer.rotateRight(mixed, mixed & 0x1f) == bits) {
                state = mixed ^ mixed;
                key -= this.seed + mixed;
            } else {
                key ^= (key >>> (bits & 0x1f)) - (state ^ state);
            }

            acc = mixed + (state + state);

            switch (acc - acc & 3) {
                case 0:
                    state ^= ((key | key) ^ key & 0x41) + (acc ^ acc);
                    break;
                case 1:
                    acc = key - this.seed;
                    break;
                case 2:
                    acc -= this.seed + acc;
                    break;
                default:
                    key -= (state + key) * 491;
            }

            // The positive factor and a divisor of at least 1 keep zero, NaN and infinity
            // unchanged in kind.
            result[index] = arr[index] * (((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return result;
    }

    /**
     * Combines two ints into one hash; a and b enter symmetrically through the first XOR, and a
     * enters again in folded.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int key = Integer.bitCount(mixed) ^ 0x31f899c9;
        int state = this.seed;
        int acc = mixed - ((key >>> (mixed & 0x1f)) - 838375881 * state);
        int spread = key ^ (key ^ state) - (838375881 + key) * 437;

        // acc does not change inside the loop, so one branch is taken in all three passes; in the
        // else branch the last pass uses round 0, leaving spread equal to acc.
        for (int round = 3; round-- > 0; ) {
            if (acc >> (acc & 0x1f) < acc) {
                spread ^= Integer.rotateRight(spread, 9);
            } else {
                spread = acc >>> (round & 0x1f);
            }
        }

        // zero is always 0, so in the return the rotated term and folded * zero vanish and the
        // result is (spread + spread * spread) ^ folded.
        int zero = acc ^ acc;
        int folded = acc - ((a + spread) * 75 ^ Integer.rotateLeft(spread, spread & 0x1f));
        return Integer.rotateLeft(zero, 6) + (spread + (spread * spread - folded * zero)) ^ folded;
    }

    /**
     * Splits the first 64 chars of text, read in reverse, into parts; the cut test needs three low
     * bits to be zero. Joining the array gives those chars reversed, and null or empty text gives
     * an empty array.
     */
    public String[] splitByMask(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 838375664;
        int key = reverse ^ 0x31f898f0;
        if (text == null) {
            text = "";
        }

        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(count - 1 - index);
            int seedValue = this.seed;
            // Subtraction binds tighter than AND, so this switches on (acc - seed) & 3, with 2 and
            // 3 both going to the default.
            switch (acc - seedValue & 3) {
                case 0:
                    state = state * state ^ (acc ^ key);
                    break;
                case 1:
                    key = (state | seedValue) ^ state & 0xe4;
                    break;
                default:
                    state += Integer.rotateRight(key, seedValue & 0x1f) + (state + acc) * 113;
            }

            key = (key + (state * key + (acc >>> (state & 0x1f))) ^ (acc + ch) * 269) - ((state | state) ^ state & 0x1ed);
            Integer.rotateLeft(state, this.seed & 0x1f);

            for (int round = 0; round < 4; ++round) {
                acc += ((acc | acc) ^ acc & 0x3d3) - this.seed * key;
            }

            state += acc * ch;
            builder.append(ch);
            // A part ends after the current char when the low three bits of the mixed value are
            // all zero.
            if (((Integer.rotateLeft(acc, 11) - key ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Adds the last open part, so every char read is kept exactly once.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets the first 32 values, last to first, into keys 0..2, storing value ^ key.
     * LinkedHashMap keeps buckets in the order they are first used, unlike the TreeMap groupings.
     */
    public Map<Integer, List<Integer>> groupIntsMod3(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 838375817;
        int key = bitCount ^ 0x31f89989;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            int value = values[count - 1 - index];
            int mixed = (key + value) * 519 + (Integer.reverseBytes(acc) ^ state);
            // mixed ^ mixed is zero, so acc is set to mixed.
            acc = mixed - (mixed ^ mixed);
            int reversed = Integer.reverse(key) ^ acc;
            int folded = reversed - (state * reversed ^ ((state | state) ^ state & 0x193));
            if (acc * acc >= state) {
                key = folded ^ state - this.seed + (state << (acc & 0x1f));
                int sum = acc + key;
                acc = sum ^ sum * 467 ^ acc;
            } else {
                key = folded - (state - folded - (acc + state));
            }

            for (int round = 4; round-- > 0; ) {
                key += ((key | state) ^ key & 0x2c4) == acc
                        ? (key + acc) * 979 ^ Integer.rotateRight(key, state & 0x1f)
                        : state + key + (key << (state & 0x1f));
            }

            // Clearing the sign bit keeps the remainder in 0..2.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ key) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }

            list.add(Integer.valueOf(value ^ key));
        }

        return groups;
    }

    /**
     * Rebuilds the map with keys prefix + name + hex tag and stringified values, as prefixMapKeys
     * does but with a different mixing path. Null dict gives an empty map and null prefix counts
     * as "".
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> dict, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 838375279;
        int key = reverse ^ 0x31f8976f;
        Map<String, String> result = new LinkedHashMap<>();
        if (dict == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : dict.entrySet()) {
            // A null key becomes the text "null".
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Parsed as state -= (key - hashCode) ^ (key + state).
            state -= key - hashCode ^ key + state;
            int rotated = Integer.rotateLeft(key, acc & 0x1f);
            int mixed = acc * this.seed ^ rotated;
            int shift = hashCode & 0x1f;
            // The switch depends on the name's hash through the rotation amount; 2 and 3 both take
            // the default, whose local variable is scoped to the switch.
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0:
                    state = this.seed ^ key ^ key >>> shift;
                    break;
                case 1:
                    mixed = key - this.seed ^ (key + state) * 947;
                    break;
                default:
                    int seedValue = this.seed;
                    mixed ^= key + seedValue - (Integer.bitCount(seedValue) ^ mixed);
            }

            for (int round = 0; round < 3; ++round) {
                mixed ^= (key | state) ^ key & 0x2c;
                key -= ((mixed | key) ^ mixed & 0xaa) + (state >>> (key & 0x1f));
            }

            key += mixed ^ Integer.reverseBytes(state) ^ ((state | state) ^ state & 0x208);
            acc = (Integer.bitCount(hashCode) ^ key) - (key >>> (state & 0x1f));
            // Equal new keys overwrite earlier entries, so the map may hold fewer entries than
            // dict.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) - key ^ state),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Hashes two ints; x and y enter symmetrically through mixed, and x enters again through the
     * shift and subtraction when acc is first computed.
     */
    public int mixPairInt(int x, int y) {
        int mixed = y ^ x ^ seed;
        // Subtracting a negative constant adds 251596326 to the rotated value.
        int acc = Integer.rotateLeft((Integer.reverseBytes(mixed) ^ 0x31f8973d) - ((mixed >>> (x & 0x1f)) + (838375229 - x)),
                seed & 0x1f) - -251596326;
        int key = (mixed + acc) * 949 ^ 0x31f8973d;

        for (int round = 0; round < 3; ++round) {
            acc -= seed + mixed - (key >> (acc & 0x1f));
        }

        // Parsed as mixed ^ (rotateLeft(key, 8) - acc).
        return mixed ^ Integer.rotateLeft(key, 8) - acc;
    }

    /**
     * Counts trimmed texts tagged with a 0..1f hex suffix from a running hash over up to 32
     * elements; null elements count as "" and null array gives an empty map.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375751;
        int key = reverseBytes ^ 0x31f89947;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            String text = arr[index];
            int hash = text == null ? 0 : text.hashCode();
            int seedValue = this.seed;
            key -= (key ^ seedValue) + seedValue * acc;
            int mixed = state ^ Integer.rotateRight(key, key & 0x1f) + (key ^ acc);
            // mixed - mixed is zero, so folded is mixed - ((hash | mixed) ^ (mixed & 0x231)).
            int folded = mixed - ((hash | mixed) ^ mixed & 0x231 ^ mixed - mixed);

            // Rounds run 2, 1, 0; on the round-0 pass the else branch XORs acc * 0, leaving folded
            // unchanged.
            for (int round = 3; round-- > 0; ) {
                if (Integer.rotateLeft(key, this.seed & 0x1f) >= folded) {
                    folded = key << (folded & 0x1f) ^ (folded + acc) * 577;
                } else {
                    folded ^= acc * round;
                }
            }

            acc ^= (Integer.bitCount(acc) ^ folded) + (folded - acc);
            state = folded ^ (Integer.reverseBytes(this.seed) ^ key ^ Integer.rotateLeft(key, folded & 0x1f));
            String trimmed = (text == null) ? "" : text.trim();
            // The tag comes from five bits, so it is one or two hex digits.
            String entryKey = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 4) + key ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            counts.put(entryKey, previous != null ? previous + 1 : 1);
        }

        return counts;
    }

    /**
     * Buckets the first 32 values in order into keys 0..3, storing value ^ acc; TreeMap returns
     * the buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsMod4(int[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x31f899e2;
        int count = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            int mixed = acc ^ (this.seed + 838375906 ^ Integer.rotateRight(838375906, 2));

            // Runs twice with thresholds 838375907 and 838375906 compared with the current mixed.
            int round = 2;
            while (round > 0) {
                int threshold = round + 838375905;
                if (threshold <= mixed) {
                    state += this.seed ^ state ^ 0x65feb84;
                } else {
                    mixed ^= threshold * 335 ^ (state ^ 0x31f899e2);
                }
                round--;
            }

            int folded = mixed - ((mixed | value) ^ mixed & 0x35e);
            int shift = value & 0x1f;
            // Both shifts use the value's low five bits, so the input enters state here.
            state -= (838375906 >> shift) + (state >> shift);
            acc = folded - (Integer.rotateRight(folded, 2) ^ folded - value) + Integer.rotateLeft(838375906, 2);
            // The sign bit is cleared before % 4, so the bucket is 0..3.
            int bucket = ((Integer.rotateLeft(838375906, 27) - acc ^ state) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }

            list.add(Integer.valueOf(value ^ acc));
        }

        return groups;
    }

    /**
     * Hashes one int with three rounds and a fixed final fold.
     */
    public int mixIntTwo(int a) {
        int mixed = seed ^ a;
        int bitCount = Integer.bitCount(mixed);
        int acc = 838375666;
        int key = bitCount ^ 0x31f898f2;

        // key and mixed do not change in this loop, so the same branch runs in all three rounds;
        // only acc evolves.
        for (int round = 0; round < 3; ++round) {
            if (key - mixed == 22) {
                acc = ((mixed | key) ^ mixed & 0x327) - acc * seed;
            } else {
                acc -= ((seed | mixed) ^ mixed & 0x383) - (acc + key) * 853;
            }
        }

        int folded = Integer.reverse(a) ^ acc ^ mixed - key ^ acc;
        int low = mixed - (Integer.lowestOneBit(mixed) ^ key);
        int spread = folded - ((key + folded) * 943 + (key + key) * 467);
        // Parsed as (rotateLeft(spread + key * spread, 5) - key) ^ low.
        return Integer.rotateLeft(spread + key * spread, 5) - key ^ low;
    }

    /**
     * Hashes the first 64 chars of text in forward order with key and seed as the starting state;
     * null is treated as empty.
     */
    public int hashStringChained(String text, int key) {
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 838375377;
        int state = reverseBytes ^ 0x31f897d1;
        if (text == null) {
            text = "";
        }

        int count = Math.min(text.length(), 64);

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(index);

            int round = 4;
            do {
                // mixed + round is at most mixed only when the addition wraps past
                // Integer.MAX_VALUE; for example mixed 2147483646 with round 4 wraps negative and
                // takes the first branch.
                if (mixed + round <= mixed) {
                    acc ^= this.seed * acc ^ mixed << (state & 0x1f);
                } else {
                    state -= mixed * round - (state + state);
                }
            } while (--round > 0);

            int next;
            // The rare case where bitCount(mixed) ^ mixed equals 28 builds next from state and the
            // char instead.
            if ((Integer.bitCount(mixed) ^ mixed) != 28) {
                // state ^ state is zero, so next is mixed + (acc >> (ch & 0x1f)) and the char
                // enters only through the shift amount.
                next = mixed - ((state ^ state) - (acc >> (ch & 0x1f)));
                state += acc - next;
            } else {
                next = mixed + state * ch;
            }

            int folded = acc ^ ((ch + acc) * 635 ^ (state ^ acc)) ^ (next << (state & 0x1f) ^ (this.seed ^ next));
            state -= (folded + state) * 739 + (next + state) * 539;
            int rotated = Integer.rotateRight(state, folded & 0x1f);
            int seedValue = this.seed;
            acc = folded - (rotated ^ ((state | seedValue) ^ state & 0xb1));
            mixed = next + ((seedValue + next) * 655 - Integer.rotateLeft(next, next & 0x1f));
        }

        return Integer.rotateLeft(acc, 20) + state ^ mixed;
    }

    /**
     * Produces up to 32 output bytes from key, seed and the register chain, one per input
     * position; null gives an empty array.
     */
    public byte[] mixBytesLinear(byte[] arr, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 838375594;
        int state = reverseBytes ^ 0x31f898aa;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }

        byte[] result = new byte[count];

        for (int index = 0; index < count; ++index) {
            byte value = arr[index];

            for (int round = 0; round < 2; ++round) {
                // state ^ state is zero, so current equals state.
                int current = state + (state ^ state);
                // The current terms cancel, leaving state = current * mixed ^
                // highestOneBit(round); round 0 gives state * mixed and round 1 then multiplies by
                // mixed again and XORs 1.
                state = current ^ (current * mixed ^ (Integer.highestOneBit(round) ^ current));
            }

            acc += Integer.reverseBytes(state) ^ state;
            // acc - acc is zero, so mixed stays the same here.
            mixed += acc - acc;
            state = state & 0xb9 ^ (seed | state) ^ (mixed ^ acc);
            // The cast keeps the low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 26) + state ^ mixed);
        }

        return result;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying acc, key and state forward so each output depends
     * on all earlier inputs; null gives an empty array.
     */
    public int[] mixIntsChained(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 838375314;
        int key = reverse ^ 0x31f89792;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        int[] result = new int[count];

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            int mixed = key + ((Integer.bitCount(this.seed) ^ acc) - (Integer.reverse(acc) ^ key)) + state * state;
            int shifted = state - (acc >>> (value & 0x1f));
            int seedValue = this.seed;
            // Parsed as shifted - ((mixed - seed) ^ (shifted - value)).
            state = shifted - (mixed - seedValue ^ shifted - value);
            if (acc - mixed < state) {
                acc ^= (seedValue | mixed) ^ mixed & 0x42;
            } else {
                state = state * 401 ^ seedValue * acc;
            }

            key = mixed ^ (mixed + value) * 229 + (value ^ state);
            // Parsed as (rotateLeft(acc, 24) + key) ^ state.
            result[index] = Integer.rotateLeft(acc, 24) + key ^ state;
        }

        return result;
    }

    /**
     * Hashes two ints; first also sets the rotation amount in the loop and enters again through
     * reverseBytes in folded.
     */
    public int mixPairShift(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 838375378;
        int key = reverse ^ 0x31f897d2;

        for (int round = 0; round < 3; ++round) {
            key -= Integer.rotateLeft(acc, first & 0x1f) - acc * key;
            acc -= Integer.bitCount(key) ^ key ^ (Integer.bitCount(this.seed) ^ key);
        }

        int folded = (key ^ this.seed) + (Integer.reverseBytes(first) ^ mixed);
        int spread = folded + (folded - first - (Integer.reverse(this.seed) ^ mixed));
        int low = Integer.lowestOneBit(mixed) ^ spread;
        int state = this.seed;
        int product = mixed + (low - mixed * state);
        // The two acc terms cancel, leaving mask = acc & 0x2ba.
        int mask = (acc | acc) ^ acc & 0x2ba ^ acc;
        // The product's low five bits set how far spread is shifted before the final XOR.
        return Integer.rotateLeft(mask, 8) + (((mask | state) ^ mask & 0x19e) + (spread >>> (product & 0x1f))) ^ product;
    }

    /**
     * Mixes each of the first 32 inputs into a new int, then sorts those mixed ints, not the
     * originals, ascending or descending; null gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375172;
        int key = reverseBytes ^ 0x31f89704;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }

        int[] result = new int[count];

        for (int index = 0; index < count; ++index) {
            int value = input[index];
            // Addition binds tighter than XOR, so this is key ^ ((key ^ value) + (state + key) *
            // 419).
            int mixed = key ^ (key ^ value) + (state + key) * 419;
            Integer.reverseBytes(state);

            for (int round = 0; round < 4; ++round) {
                acc ^= acc + mixed - (mixed + state) * 491;
            }

            int sum = acc + (mixed ^ state);
            int seedValue = this.seed;
            int left;
            int right;
            // The first branch runs only when mixed - seed equals the raw value exactly.
            if (mixed - seedValue == value) {
                state ^= (state ^ state) - (sum + value);
                left = (mixed | seedValue) ^ mixed & 0x3ca;
                right = mixed + state;
            } else {
                left = mixed - seedValue;
                right = Integer.highestOneBit(value) ^ mixed;
            }

            int combined = left ^ right;
            int reduced = combined - (mixed >> (combined & 0x1f));
            key = mixed + reduced * reduced;
            acc = (reduced >>> (state & 0x1f)) - Integer.rotateLeft(reduced, key & 0x1f);
            result[index] = Integer.rotateLeft(acc, 8) - key ^ state;
        }

        // Selection sort; descending picks the largest remaining value first
        for (int position = 0; position < count; ++position) {
            // Each pass finds the smallest (or largest) of the unsorted tail and swaps it into
            // position; with at most 32 entries this costs at most 496 comparisons.
            int best = position;

            for (int candidate = position + 1; candidate < count; ++candidate) {
                // Strict comparisons keep the first of equal candidates; for [3, 1, 2] ascending
                // the passes give [1, 3, 2] and then [1, 2, 3].
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }

            // Swapping with itself when best equals position leaves the array unchanged.
            int temp = result[position];
            result[position] = result[best];
            result[best] = temp;
        }

        return result;
    }

    /**
     * Buckets the first 32 values, last to first, into keys 0..15, storing value ^ key;
     * LinkedHashMap keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsMod16(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375803;
        int key = reverseBytes ^ 0x31f8997b;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            int value = input[count - 1 - index];

            for (int round = 2; round-- > 0; ) {
                if ((Integer.reverse(key) ^ state) > key) {
                    acc -= (key + acc) * 423 - (state + acc) * 229;
                } else {
                    state = (key >>> (key & 0x1f)) - (state + acc);
                }
            }

            int zero = state - state;
            acc = (key >> (key & 0x1f)) - (acc + key) * 369;
            // With zero at 0 this reduces to state = -(key & 0x30e).
            state = zero ^ ((key | key) ^ key & 0x30e) + (zero - key);
            // Clearing the sign bit keeps the remainder in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 21) + key ^ state) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }

            list.add(Integer.valueOf(value ^ key));
        }

        return groups;
    }

    /**
     * Splits the first 64 chars of input, read in reverse, into parts; joining the list gives
     * those chars reversed. Null or empty input gives an empty list.
     */
    public List<String> splitStringByMask(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x31f8989a;
        if (input == null) {
            input = "";
        }

        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < count; ++index) {
            char ch = input.charAt(count - 1 - index);

            for (int round = 2; round-- > 0; ) {
                int seedValue = this.seed;
                // The arithmetic shift keeps acc's sign, so a negative acc always takes the else
                // branch.
                if (acc >> (seedValue & 0x1f) > 20) {
                    state ^= seedValue * acc ^ (acc + ch) * 757;
                } else {
                    state -= (acc >>> (round & 0x1f)) - (acc + round);
                }
            }

            int mixed = acc ^ ((state | ch) ^ state & 0x38b ^ state * ch);
            state -= (mixed | 0x31f8989a) ^ mixed & 0x1b;
            int shifted = mixed - (this.seed + 838375578) * 207;
            acc = shifted ^ Integer.rotateLeft(shifted, ch & 0x1f) + Integer.rotateRight(state, this.seed & 0x1f);
            builder.append(ch);
            // The & 5 tests bits 0 and 2, and a part closes only when both are zero.
            if (((Integer.rotateLeft(838375578, 1) - acc ^ state) & 5) == 0) {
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
     * Mixes two ints, then XORs the GCD of two positive numbers built from x, y, folded and acc
     * with a folded int.
     */
    public long mixPairLongAlt(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int key = Integer.bitCount(mixed) ^ 0x31f898f7;
        int folded = mixed ^ (838375671 + key) * 717 + this.seed * 838375671;
        int spread = 838375671 + (key >>> (folded & 0x1f));
        int rotated = spread ^ Integer.rotateLeft(spread, x & 0x1f);

        int round = 4;
        do {
            int diff = key - (rotated - x);
            key = diff + ((diff | rotated) ^ diff & 0x271 ^ (rotated + diff) * 407);
        } while (--round > 0);

        // key - key is zero, so acc is folded shifted left by the seed's low five bits.
        int acc = key - key + (folded << (this.seed & 0x1f));

        // The loop runs once, with state set to seed.
        for (int step = 1; step-- > 0; ) {
            int state = this.seed;
            if (((acc | state) ^ acc & 0x2c3) != folded) {
                acc += key - x + (state + acc);
            } else {
                key += folded >> (state & 0x1f);
            }
        }

        // Euclid's algorithm on the two derived values
        long left = Math.abs((long) x) + (folded & 0xff) + 1L;
        // Both start values are at least 1, so the modulo never divides by zero.
        long right = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(acc, 27) + key);
            }
            right = previous % left;
        }
    }

    /**
     * Scans the first 32 positions and returns the last index whose mixed value equals target, or
     * -1 if none does; null values gives -1.
     */
    public int findIndexOf(int[] values, int target) {
        int mixed = seed ^ target;
        Integer.reverseBytes(mixed);
        // Positions beyond 32 are never checked.
        int count = values == null ? 0 : Math.min(values.length, 32);

        int acc = 838375378;
        int found = -1;

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            // acc becomes acc ^ (2 * acc), so it changes at each step and each index gets a
            // different test value.
            acc ^= acc + acc;
            int folded = (mixed ^ mixed) + (Integer.lowestOneBit(seed) ^ acc);
            Integer.rotateRight(folded, acc & 0x1f);

            for (int round = 0; round < 2; ++round) {
                acc -= Integer.bitCount(acc) ^ acc ^ seed + mixed;
            }

            // The test value is built from acc, mixed and folded and compared with target; found
            // is overwritten on each match, so the last match wins.
            if ((mixed ^ Integer.rotateLeft(acc, 6) - (folded - (((mixed | mixed) ^ mixed & 0x2f4) + (folded - acc)))) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Counts trimmed texts tagged with a 0..1f hex suffix from a running hash over up to 32
     * elements; null array gives an empty map and null elements count as "".
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375521;
        int key = reverseBytes ^ 0x31f89861;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            String text = arr[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }

            int mixed = key - ((acc | state) ^ state & 9);
            key = mixed + (state + mixed + (state - hash));

            for (int round = 0; round < 4; ++round) {
                // key | key is key, so each pass sets key to key & ~0x3df; the first pass clears
                // those bits and later passes keep the same value.
                key = key & 0x3df ^ (key | key);
            }

            state = Integer.rotateLeft(state, key & 0x1f) + (Integer.reverseBytes(key) ^ key);
            acc = this.seed * key - (Integer.lowestOneBit(key) ^ key) - ((hash | state) ^ state & 0x29c);
            String trimmed = (text == null) ? "" : text.trim();
            // The suffix depends on all earlier elements through state and acc, so the same text
            // can be counted under different keys.
            String entryKey = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 6) - key ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            counts.put(entryKey, previous != null ? previous + 1 : 1);
        }

        return counts;
    }

    /**
     * Mixes two ints and returns the GCD of |first| plus a masked byte plus 1 and |second| + 11,
     * XORed with a folded int.
     */
    public long mixPairLongB2(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int key = Integer.bitCount(mixed) ^ 0x31f8990a;
        int round = 2;
        int offset;
        int state;
        // mixed does not change, so offset is the same in both passes; only key evolves.
        do {
            offset = mixed + 838375690;
            int sum = key + offset;
            state = this.seed;
            key = sum + ((sum >>> (state & 0x1f)) + ((mixed | sum) ^ mixed & 0x317));
        } while (--round > 0);

        int folded = key ^ offset * 373;
        int acc = mixed ^ ((folded | 0x31f8990a) ^ folded & 0x3a5);

        // The switch depends only on seed, so a given seed picks the same case on every call.
        switch ((state + 838375690) * 75 & 3) {
            case 0:
                folded = (folded + acc) * 569;
                break;
            case 1:
                acc ^= acc * 838375690;
                break;
            default:
                acc -= (folded + 838375690) * 313;
        }

        // The two lowestOneBit terms are equal, so tail is folded - 2 * (lowestOneBit(first) ^
        // constant).
        int tail = folded - ((Integer.lowestOneBit(first) ^ 0x31f8990a) + (Integer.lowestOneBit(first) ^ 0x31f8990a));

        // Euclid's algorithm on the two derived values
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        // The right operand is always |second| + 11, at least 11, so the first remainder step
        // never divides by zero.
        long right = Math.abs((long) second) + 10 + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(838375690, 4) + tail);
            }
            right = previous % left;
        }
    }

    /**
     * Maps the first 32 ints to mixed ints, with state and acc carried forward; null gives an
     * empty array.
     */
    public int[] indexedMix(int[] values) {
        int state = this.seed;
        int acc = 0x31f896d9 ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        int[] result = new int[count];

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            // product is taken from state before the inner loop changes it, so both rounds rotate
            // the same product.
            int product = this.seed * state;

            for (int round = 2; round-- > 0; ) {
                int seedValue = this.seed;
                if (((acc | seedValue) ^ acc & 0x204) <= acc) {
                    state = state - value + Integer.rotateLeft(product, value & 0x1f);
                } else {
                    acc += (seedValue | state) ^ state & 0x320;
                }
            }

            int seedValue = this.seed;
            int mixed;
            // The first branch needs state shifted by the seed's low bits to equal acc exactly;
            // otherwise mixed is product rotated right by the value's low bits.
            if (state << (seedValue & 0x1f) == acc) {
                state += (seedValue + acc) * 963;
                mixed = product + ((state | state) ^ state & 0x3b);
            } else {
                mixed = Integer.rotateRight(product, value & 0x1f);
            }

            acc = (acc + mixed) * 941 + (state >>> (state & 0x1f));
            result[index] = Integer.rotateLeft(mixed, 20) + acc ^ state;
        }

        return result;
    }

    /**
     * Produces up to 32 output bytes from key, seed and the input bytes; null gives an empty
     * array.
     */
    public byte[] mixBytesAlt(byte[] arr, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 838375699;
        int state = reverse ^ 0x31f89913;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }

        byte[] result = new byte[count];

        for (int index = 0; index < count; ++index) {
            byte value = arr[index];
            int sum = acc + (acc ^ mixed);

            int round = 3;
            do {
                // mixed * sum equals mixed when mixed is 0, when sum is 1, or in other cases where
                // the product wraps back to mixed.
                if (mixed * sum != mixed) {
                    int high = Integer.highestOneBit(mixed) ^ state;
                    // Since high is highestOneBit(mixed) ^ state, the state terms cancel and state
                    // becomes highestOneBit(state) ^ highestOneBit(mixed).
                    state = state ^ Integer.highestOneBit(state) ^ high;
                } else {
                    state ^= seed * state ^ Integer.rotateLeft(mixed, sum & 0x1f);
                }
            } while (--round > 0);

            // value is a signed byte, so high bytes sign-extend before the XOR.
            int diff = sum - (sum ^ value);

            for (int step = 0; step < 2; ++step) {
                // mixed - mixed is zero, so this subtracts diff >> (value & 0x1f) from mixed.
                mixed -= mixed - mixed ^ diff >> (value & 0x1f);
                // Step 0 leaves diff & 0x20, either 0 or 32; step 1 then turns 32 into 31 and 0
                // into -1.
                diff -= (diff | step) ^ diff & 0x20;
            }

            // The state terms cancel, so acc is seed ^ mixed.
            acc = seed ^ state ^ (state ^ mixed);
            state = mixed + mixed ^ mixed >>> (mixed & 0x1f);
            result[index] = (byte) (Integer.rotateLeft(acc, 9) ^ mixed ^ state);
        }

        return result;
    }

    /**
     * Scales each of the first 32 doubles by (1..128) / (|key| + 1) with factors mixed from the
     * value's low 32 bits; null gives an empty array.
     */
    public double[] scaleDoublesMix(double[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 838375598;
        int key = reverse ^ 0x31f898ae;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }

        double[] result = new double[count];

        for (int index = 0; index < count; ++index) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int mixed = state ^ acc - this.seed - acc * bits;
            int rotated = Integer.rotateLeft(key, mixed & 0x1f);
            int folded = ((key | bits) ^ key & 0x1c0) + (mixed ^ Integer.lowestOneBit(bits));
            state = folded + (rotated >>> (folded & 0x1f));

            int round = 2;
            do {
                state ^= rotated - key + state * rotated;
                rotated += Integer.reverse(state) ^ rotated ^ (Integer.highestOneBit(round) ^ key);
            } while (--round > 0);

            // Each pass rotates state by its own low bits and XORs it with state rotated by
            // rotated's low bits.
            for (int step = 0; step < 2; ++step) {
                int shifted = Integer.rotateRight(state, rotated & 0x1f);
                state = Integer.rotateRight(state, state & 0x1f) ^ shifted;
            }

            acc = rotated ^ state * key;
            // A positive factor over a divisor of at least 1 keeps the sign, zero, NaN and
            // infinity of each input.
            result[index] = input[index] * (((Integer.rotateLeft(acc, 13) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return result;
    }

    /**
     * Counts trimmed texts with a 0..1f hex suffix derived from a running hash over up to 32
     * elements; null array gives an empty map and null elements count as "".
     */
    public Map<String, Integer> countKeysMixed(String[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375556;
        int key = reverseBytes ^ 0x31f89884;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            String text = arr[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }

            // The text hash and state enter acc's rotated value here.
            int mixed = acc + ((state ^ hash) + Integer.rotateLeft(acc, this.seed & 0x1f));

            for (int round = 0; round < 3; ++round) {
                if ((state + round) * 771 >= key) {
                    state -= this.seed * mixed;
                } else {
                    state = (state | key) ^ key & 0x39e;
                }
            }

            int shift = mixed & 0x1f;
            // The rotation leaves state unchanged when shift is 0 or when state is 0 or -1, among
            // other repeating bit patterns; only then is key updated instead of state.
            if (Integer.rotateRight(state, shift) != state) {
                Integer.reverseBytes(state);
                state = (this.seed + key) * 761;
            } else {
                key += mixed >> shift;
            }

            int combined = key | state;
            int folded = mixed + ((key & 0x399 ^ combined) - (state >>> (hash & 0x1f)));
            acc = folded - (this.seed * folded + (combined ^ state & 0x1dc));
            String trimmed = (text == null) ? "" : text.trim();
            String entryKey = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ key) & 0x1f);
            Integer previous = counts.get(entryKey);
            counts.put(entryKey, previous != null ? previous + 1 : 1);
        }

        return counts;
    }

    /**
     * Hashes one int in two rounds and a final fold.
     */
    public int mixIntThree(int value) {
        int mixed = this.seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x31f8969d;
        int sum = key + mixed;
        // The two products combine to sum * -188 with wrap-around.
        int acc = 838375069 + (sum * 183 - sum * 371);
        int spread = key ^ (Integer.reverse(acc) ^ key);

        for (int round = 0; round < 2; ++round) {
            // acc becomes -seed on each pass, so after the loop acc is -seed; the start value from
            // the earlier step reaches the result only through spread.
            acc -= this.seed + acc;
            spread -= (spread + acc) * 47 - spread * spread;
        }

        int folded = mixed - ((spread >> (value & 0x1f)) + Integer.rotateRight(acc, this.seed & 0x1f));
        int state = this.seed;
        // Parsed as rotated acc ^ folded ^ (spread - (state ^ folded ^ (spread - state))).
        return Integer.rotateLeft(acc, 14) ^ folded ^ spread - (state ^ folded ^ spread - state);
    }

    /**
     * Produces up to 32 output bytes, each feeding mixed for the next byte; null gives an empty
     * array.
     */
    public byte[] mixBytesCascade(byte[] arr, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 838375543;
        int state = reverse ^ 0x31f89877;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }

        byte[] result = new byte[count];

        for (int index = 0; index < count; ++index) {
            byte value = arr[index];
            // value is signed, so mixed * value can be negative for bytes 0x80..0xFF.
            int product = (Integer.bitCount(seed) ^ state) - mixed * value;
            int sum = product + (product + acc + (state >> (product & 0x1f)));
            int folded = state + (Integer.reverse(seed) ^ sum ^ ((state | acc) ^ state & 0xcc));

            // The product can wrap, so the branch follows the signed wrapped value.
            if (acc * folded <= folded) {
                state = (sum ^ acc) + ((acc | sum) ^ acc & 0xa4) ^ folded;
            } else {
                state = folded - (sum >> (acc & 0x1f));
            }

            int high = Integer.highestOneBit(sum) ^ state ^ sum;
            int round = 4;
            do {
                if (acc * high > high) {
                    acc ^= acc * value - (acc >>> (state & 0x1f));
                } else {
                    state ^= (state + acc) * 433 + Integer.rotateLeft(state, seed & 0x1f);
                }
            } while (--round > 0);

            mixed = high ^ (Integer.lowestOneBit(state) ^ acc) + (value + acc);
            // Parsed as (rotateLeft(acc, 7) - state) ^ mixed, cut to its low 8 bits.
            result[index] = (byte) (Integer.rotateLeft(acc, 7) - state ^ mixed);
        }

        return result;
    }

    /**
     * Builds a six-slot histogram from the first 64 chars of text, read in reverse, adding a
     * weight of 1..4 to a hashed slot per char. Null or empty text gives six zeros.
     */
    public int[] histogramHash(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 838375713;
        int key = reverseBytes ^ 0x31f89921;
        if (text == null) {
            text = "";
        }

        int count = Math.min(text.length(), 64);
        // The slots always sum to between count and 4 * count; for "ab" that is 2..8.
        int[] histogram = new int[6];

        for (int index = 0; index < count; ++index) {
            char ch = text.charAt(count - 1 - index);
            // acc - acc is zero, so mixed starts at 0 for each char.
            int mixed = acc - acc;
            int passes = 2;

            for (int round = 2; round-- > 0; ) {
                if (Integer.rotateLeft(key, mixed & 0x1f) <= round) {
                    key ^= mixed - this.seed + ((state | mixed) ^ state & 0x103);
                } else {
                    mixed += (state ^ mixed) + (this.seed ^ key);
                }
            }

            acc = mixed - ((mixed ^ key) + (ch ^ state));

            do {
                if (state + key > key) {
                    acc += Integer.lowestOneBit(acc) ^ key;
                } else {
                    acc -= (key | key) ^ key & 0x269;
                }
            } while (--passes > 0);

            state -= key >>> (acc & 0x1f);
            // Clearing the sign bit keeps the index in 0..5, and (key & 3) + 1 gives the weight
            // added.
            histogram[((Integer.rotateLeft(acc, 26) + key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }

        return histogram;
    }
}
