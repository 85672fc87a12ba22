/*
 * Deterministic integer mixing turns ints, longs, doubles, bytes, strings and string maps into
 * scrambled results. Every public method reads the mutable key field and runs its own local shift,
 * rotate, XOR and multiply rounds, and none of them writes a field, so calls are independent and
 * can run in any order. Null arrays, strings and maps are treated as empty. Array work stops after
 * 32 elements and string work after 64 characters. Results come back as fresh arrays, lists,
 * LinkedHashMaps in input order, or longs built from two 32-bit halves.
 */
package hashing15;

import app.hash36.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling routines for ints, longs, doubles, bytes, strings and maps.
 * Every routine is keyed by {@link #key} and handles at most 32 array elements
 * (64 characters for strings).
 */
public final class Scrambler {

    /**
     * Set once by the constructor and final afterwards, so it keeps the same value for the whole
     * life of the instance.
     */
    public final long seed;
    /**
     * Public and mutable; each routine reads it when it is called, so changing it between two
     * calls changes what the same arguments return.
     */
    public int key = 60175;

    /**
     * The only constructor; key keeps its field initializer value unless a caller assigns it
     * later.
     */
    public Scrambler() {
        seed = 309121157L;
    }

    // Scrambles up to 32 bytes using the given salt.
    public byte[] scrambleIntAlt(byte[] data, int salt) {
        // Salt and key are folded together first, so the same bytes under a different salt start
        // from a different mixed value.
        int mixed = salt ^ key;
        int reverse = Integer.reverse(mixed);
        int state = 309121923;
        int gate = reverse ^ 0x126cd383;
        // Caps the work at 32 bytes: null gives 0, a 40-byte array gives 32, and the output array
        // always has exactly this length.
        int count = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // state, mixed and gate carry over from one index to the next, so each output byte
            // depends on how many bytes came before it.
            state ^= gate + gate;
            int rounds = 4;
            int remaining = 4;
            // remaining counts 4, 3, 2, 1 and the loop breaks when it reaches 0, so the body runs
            // exactly four times.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state + state != 18) {
                    state ^= state ^ state ^ (Integer.bitCount(gate) ^ gate);
                } else {
                    state += state * state ^ (Integer.lowestOneBit(mixed) ^ mixed);
                }
                remaining = next;
            }
            // In these expressions & binds tighter than ^, which binds tighter than |, and + and *
            // bind tighter than all three; here mixed & 0x30c is computed before the XOR.
            int carry = gate ^ ((mixed | state) ^ mixed & 0x30c);
            // The rotation distance state & 0x1f always lies between 0 and 31.
            mixed = Integer.rotateLeft(mixed ^ (state ^ carry), state & 0x1f);
            // The do-while body runs four times (rounds 4 down to 1), and carry comes out equal to
            // mixed rotated right by the low five bits of key, because the last assignment wins.
            do {
                Integer.reverseBytes(carry);
                carry = Integer.rotateRight(mixed, key & 0x1f);
            } while (--rounds > 0);
            gate = (carry ^ Integer.highestOneBit(state)) + (key + state);
            // The (byte) cast keeps only the low 8 bits of the combined int.
            out[index] = (byte) (Integer.rotateLeft(state, 24) ^ mixed ^ gate);
        }
        return out;
    }

    // Produces up to 64 scrambled 64-bit values for the given start value.
    public List<Long> generateLongSequenceAlt(int start) {
        // start is used twice: XORed into key here as the seed, and as the output count below.
        int mixed = key ^ start;
        int bitCount = Integer.bitCount(mixed);
        int state = 309121629;
        int gate = bitCount ^ 0x126cd25d;

        List<Long> results = new ArrayList<>();
        // Clamps start to the range 0 to 64: start -3 gives an empty list, 10 gives 10 values and
        // 500 gives 64.
        int steps = Math.min(64, Math.max(0, start));

        for (int step = 0; step < steps; step++) {
            // base is rebuilt from state and key at the start of each step; the multiply wraps on
            // overflow like all int arithmetic here.
            int base = state - (key + state) * 661;
            for (int inner = 0; inner < 3; inner++) {
                gate ^= ((key | base) ^ base & 0xe7) + mixed * gate;
            }
            int sum = base + (mixed + mixed + (mixed ^ base));
            state = sum - (mixed + sum);
            for (int inner = 0; inner < 3; inner++) {
                int combined = mixed + gate;
                // combined * 159 can wrap to a negative number, which then takes the first branch
                // even when combined is large.
                if (combined * 159 <= inner) {
                    state ^= (gate | state) ^ gate & 0x338;
                } else {
                    mixed -= mixed - gate - combined * 763;
                }
            }
            // Packing: the expression in parentheses is widened and shifted into the high 32 bits,
            // and state & 0xffffffffL fills the low 32 bits without sign extension.
            results.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) + gate ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return results;
    }

    // Rescales each double by a factor derived from the scrambled state.
    public double[] transformDoubles(double[] values) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int result = 309122021;
        int salt = bitCount ^ 0x126cd3e5;

        // At most 32 doubles are processed; the output has the same length as the capped input.
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern survive the int cast; for 1.0 (bits
            // 0x3FF0000000000000) that gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = state ^ ((state | result) ^ state & 0x358);
            int rounds = 3;
            // Three passes; the value tested in the condition does not change inside the loop, so
            // each pass takes the same branch.
            do {
                if ((base ^ salt) != 23) {
                    salt = Integer.rotateLeft(salt, result & 0x1f);
                } else {
                    salt ^= result - rounds;
                }
            } while (--rounds > 0);
            // state is carried to the next element, so each factor depends on every earlier value.
            state = base + (key + base) * 131;
            result ^= ((state | bits) ^ state & 0x321) + (salt ^ result);
            salt ^= (result << (state & 0x1f)) - (result << (bits & 0x1f));
            // The multiplier ranges from 1.0 to 128.0 and the divisor is at least 1.0, so there is
            // never a division by zero; for example value 2.0, masked part 3 and salt 7 give 2.0 *
            // 4 / 8 = 1.0. Zero stays zero and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(result, 17) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    // Re-keys map entries as tag + key + hex suffix (reverseBytes-seeded variant).
    public Map<String, String> prefixRekeyMapB(Map<String, String> input, String tag) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int counter = 309121884;
        int accumulate = reverseBytes ^ 0x126cd35c;

        // A LinkedHashMap keeps the new keys in the order the input map iterates.
        Map<String, String> output = new LinkedHashMap<>();
        // A null map gives an empty result, and a null tag is replaced by the empty string, so it
        // adds nothing to each key.
        if (input == null) return output;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a new
            // key.
            String rawKey = String.valueOf(e.getKey());
            int gate = state ^ (Integer.reverseBytes(state) ^ state ^ counter - key);
            int round = 3;
            // round takes the values 3, 2 and 1, which are also the rotation distances tested
            // against accumulate.
            do {
                if (Integer.rotateRight(accumulate, round & 0x1f) >= round) {
                    gate ^= (accumulate | counter) ^ accumulate & 0x2c1;
                } else {
                    counter = accumulate - round;
                }
            } while (--round > 0);
            int mixed = gate - (accumulate ^ counter);
            // The low five bits give a shift between 0 and 31, used for both the rotation and the
            // unsigned shift below.
            int shift = counter & 0x1f;
            accumulate += Integer.rotateRight(counter, shift);
            state = mixed - (accumulate >>> shift ^ mixed - accumulate);

            // New key = tag + original key + suffix, where toHexString gives 1 to 8 lowercase
            // unsigned hex digits; tag "t", key "id" and suffix value 0x1f give "tid1f". If two
            // entries produce the same new key, the later put replaces the earlier, and null
            // values are stored as "null".
            output.put(tag + rawKey + Integer.toHexString(
                Integer.rotateLeft(counter, 18) + accumulate ^ state),
                String.valueOf(e.getValue())
            );
        }
        return output;
    }

    // Hashes a pair of ints; the GCD of the two adjusted magnitudes feeds the result.
    public long pairGcdHash(int a, int b) {
        int mix = a ^ b ^ key;
        int gate = 0x126cd26a ^ Integer.bitCount(mix);
        int step = mix ^ mix;
        int carry = step ^ (Integer.highestOneBit(mix) ^ gate) + ((step | gate) ^ step & 0x2fd);
        int salt = gate + (Integer.rotateLeft(mix, key & 0x1f) + key * gate);
        int check = carry + Integer.rotateRight(mix, salt & 0x1f);
        int acc = salt - (((mix | check) ^ mix & 0x204) + key * salt);

        // Four passes; the test is re-evaluated each time because mix or acc changes.
        int rounds = 4;
        do {
            if (((mix | acc) ^ mix & 0x274) != 28) {
                acc -= mix * acc;
            } else {
                mix -= mix * check + (check - acc);
            }
        } while (--rounds > 0);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (x & 0xff) + 1 makes each operand at least 1, so the gcd loop never starts from
        // zero.
        long ga = Math.abs((long) a) + (mix & 0xff) + 1L;
        long gb = Math.abs((long) b) + (check & 0xff) + 1L;
        // Euclid's algorithm: when gb reaches 0, ga holds the gcd. For example ga 12, gb 8 becomes
        // (8, 4), then (4, 0), giving 4.
        while (gb != 0) {
            long tmp = ga;
            ga = gb;
            gb = tmp % gb;
        }
        int out = mix ^ Integer.rotateLeft(check, 23) + acc;
        // out is sign-extended to long, so a negative out sets all of the upper 32 bits of the
        // result.
        return ga ^ out;
    }

    // Scrambles the ints, then insertion-sorts them.
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int gate = 309122018;
        int salt = bitCount ^ 0x126cd3e2;

        // Only the first 32 ints are scrambled and sorted.
        int n = (input == null ? 0 : Math.min(input.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int item = input[i];
            state ^= Integer.rotateLeft(salt, state & 0x1f) - (gate << (key & 0x1f));
            // The low two bits of state XOR its bit-reversal pick one of three updates; branches 2
            // and 3 share the gate XOR.
            int branch = (Integer.reverse(state) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    gate ^= (state | gate) ^ state & 0x13a;
                } else {
                    gate += salt * key + Integer.rotateRight(salt, key & 0x1f);
                }
            } else {
                state ^= salt + state - (Integer.reverseBytes(gate) ^ salt);
            }
            int carry;
            // This comparison is where the input value changes the path: a small item takes the
            // first branch and also feeds carry into state.
            if ((Integer.highestOneBit(key) ^ salt) >= item) {
                carry = Integer.bitCount(key) ^ gate;
                state += carry;
            } else {
                carry = salt + (Integer.reverse(state) ^ state);
            }
            // The item enters through (item + state) * 501, so equal items at different positions
            // generally scramble differently, because state differs between them.
            salt = (carry + (key ^ state) | state) ^ state & 0x1e2 ^ (item + state) * 501;
            out[i] = Integer.rotateLeft(gate, 17) ^ state ^ salt;
        }

        // Insertion sort runs in place on the scrambled values; descending only flips the
        // comparison. For example [3, 1, 2] sorts ascending to [1, 2, 3], and equal values keep
        // their relative order.
        for (int i = 1; i < n; i++) {
            int j2 = out[i];
            int k2 = i - 1;
            while (k2 >= 0 && (descending ? out[k2] < j2 : out[k2] > j2)) {
                out[k2 + 1] = out[k2];
                k2--;
            }
            out[k2 + 1] = j2;
        }

        return out;
    }

    // Hashes two ints using a 2-slot scratch table.
    public int hashPairC(int a, int b) {
        // Two-slot table, filled once and then read in order by the loop below.
        int[] scratch = new int[2];
        int mix = b ^ a ^ key;
        int accum = (Integer.reverseBytes(mix) ^ 0x126cd0ae)
                - ((Integer.highestOneBit(309121198) ^ mix) + (Integer.reverseBytes(key) ^ 0x126cd0ae));

        scratch[0] = mix ^ a;
        scratch[1] = (a + accum) * 33;

        // Two passes; each one folds the bit-reversal of one slot into mix.
        for (int r = 0; r < 2; r++) {
            mix -= Integer.reverse(scratch[r]) ^ mix;
        }

        Integer.rotateLeft(309121198, 14);
        // mix & 0x1f chooses a rotation between 0 and 31 for accum.
        int gate = accum - (accum - accum ^ Integer.rotateLeft(accum, mix & 0x1f));

        // Combines mix, its shifted rotation and gate; the result depends on a, b and key only.
        return Integer.rotateLeft(mix - 1, 2) ^ mix ^ gate - (mix - mix);
    }

    // Scrambles the first 64 characters in reverse order into printable characters.
    public String reverseScrambleString(String input) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int step = 309121595;
        int seed = bitCount ^ 0x126cd23b;

        // A null input is treated as "", and anything longer than 64 characters is cut to its
        // first 64.
        if (input == null)      input = "";
        if (input.length() > 64) input = input.substring(0, 64);

        StringBuilder sb = new StringBuilder();
        int length = input.length();

        for (int i = 0; i < length; i++) {
            // Characters are read from the end, so for "abc" the loop sees c, b, a, and output
            // position i comes from input position length - 1 - i.
            char token = input.charAt(length - 1 - i);
            int mixed = state - (key + step - Integer.rotateRight(seed, step & 0x1f));
            if (mixed >> (mixed & 0x1f) == step) {
                mixed += Integer.rotateLeft(mixed, token & 0x1f);
                seed *= token;
            } else {
                step = seed >> (seed & 0x1f);
            }
            int carry = mixed + (Integer.rotateRight(seed, seed & 0x1f) + (seed + seed));
            int rounds = 4;
            // rounds goes 4, 3, 2, 1 before the break, so seed and step get four updates per
            // character.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                seed += Integer.rotateRight(carry, key & 0x1f);
                step = (seed ^ seed) - (step ^ seed);
                rounds = next;
            }
            // The character enters step and state here, so later output characters depend on every
            // character processed before them.
            step += seed ^ token ^ seed * step;
            state = carry ^ (carry ^ token) + token * seed;

            // Masking to six bits and adding 32 maps every output character into the range 32 to
            // 95 (space through underscore); the output has the same length as the truncated
            // input.
            char hashed = (char) (((Integer.rotateLeft(step, 13) - seed ^ state) & 0x3f) + 32);
            sb.append(hashed);
        }
        return sb.toString();
    }

    // Mixes a single int through one of four routes.
    public int mixInt(int x) {
        int mix = key ^ x;
        int base = Integer.reverse(mix) ^ 0x126cd3e2;
        int accum = base - (Integer.rotateLeft(base, x & 0x1f) + (base - mix));
        int salt = mix - (Integer.rotateRight(accum, key & 0x1f) - (accum - accum));
        int step = accum - x;
        // Both shift distances are masked to 0 to 31; >>> shifts in zeros, so salt is treated as
        // unsigned here.
        int carry = salt >>> (309122018 - (base + base) * 979 & 0x1f) ^ (Integer.reverseBytes(x) ^ salt);

        // The low two bits select one of four update routes; exactly one of salt, carry or step
        // changes before the final mix.
        int branch = ((carry | salt) ^ carry & 0x228) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    step = key * carry + ((x | salt) ^ salt & 0x1c3);
                } else {
                    carry += step - step ^ salt << (step & 0x1f);
                }
            } else {
                carry ^= (Integer.bitCount(step) ^ salt) - (salt + salt) * 479;
            }
        } else {
            salt += (salt + carry) * 933 ^ carry >>> (carry & 0x1f);
        }
        // Rotate by one, add step, then XOR salt: + binds before ^.
        return Integer.rotateLeft(carry, 1) + step ^ salt;
    }

    // GCD-based pair hash (reverseBytes-seeded variant).
    public long pairGcdHashB(int a, int b) {
        int mix = a ^ b ^ key;
        // Seeded from the byte-reversed mix, in contrast to the bitCount seed used by pairGcdHash.
        int gate = Integer.reverseBytes(mix) ^ 0x126cd2ce;
        int check = gate - (gate - 309121742 ^ (gate ^ mix));
        int salt = (check >> (key & 0x1f)) - (mix - 309121742);
        int branch = 309121742 + (salt - check ^ key * check);

        // Four rounds; the round number r is ORed into salt, so each round's branch update
        // differs.
        for (int r = 0; r < 4; r++) {
            check ^= (Integer.highestOneBit(key) ^ branch) + (salt + branch) * 469;
            branch ^= (salt | r) ^ salt & 0x36b;
        }

        // The same operand rules as pairGcdHash: both operands are at least 1 and are built from
        // absolute values widened to long.
        long ga = Math.abs((long) a) + (salt & 0xff) + 1L;
        long gb = Math.abs((long) b) + (branch & 0xff) + 1L;
        // Euclid loop: ga ends as the gcd of the two adjusted operands.
        while (gb != 0) {
            long tmp = ga;
            ga = gb;
            gb = tmp % gb;
        }
        // The final int is sign-extended when XORed with the long gcd.
        int out = Integer.rotateLeft(branch, 25) ^ salt ^ check;
        return ga ^ out;
    }

    // Returns the last index whose scrambled state matches the target, or -1.
    public int searchMatchingIndex(int[] keys, int target) {
        int mix = key ^ target;
        int gate = Integer.reverse(mix) ^ 0x126cd196;

        // Indexes from 32 on are never examined, so a match there cannot be reported.
        int n = (keys == null ? 0 : Math.min(keys.length, 32));
        int foundIndex = -1;

        // The loop does not stop at a match, so the last matching index wins, and gate and mix
        // carry over between elements, so whether index i matches depends on the elements before
        // it.
        for (int i = 0; i < n; i++) {
            // keys[i] & 0x1f picks the unsigned shift of gate, which is the only place the array
            // element enters.
            int accum = gate ^ (gate >>> (keys[i] & 0x1f) ^ ((gate | mix) ^ gate & 0x22));
            int rounds = 3;
            // Three passes with next equal to 2, 1, 0, each added into accum through mix - next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                accum = accum + (Integer.lowestOneBit(309121430) ^ accum) + (mix - next);
                rounds = next;
            }
            int salt = mix ^ Integer.rotateRight(mix, 22);
            gate = accum ^ 309121430 + salt + Integer.rotateLeft(accum, accum & 0x1f);
            // Four rounds update gate and salt together before mix is recomputed.
            for (int q = 0; q < 4; q++) {
                gate -= (gate | 0x126cd196) ^ gate & 0x10d ^ (Integer.reverse(309121430) ^ 0x126cd196);
                salt ^= gate + gate ^ salt * salt;
            }
            int product = gate * 309121430;
            mix = salt + (Integer.rotateLeft(309121430, gate & 0x1f) + product) - product;

            // A match records i; without any match, or for a null or empty array, -1 is returned.
            if ((Integer.rotateLeft(309121430, 6) ^ mix ^ gate) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    // Two-branch int scrambler.
    public int scrambleInt(int x) {
        int mix = x ^ key;
        int base = Integer.reverseBytes(mix);
        int accum = 309122071;
        int salt = base ^ 0x126cd417;

        // salt - salt is 0, so the first branch runs exactly when mix is zero or positive, that is
        // when x ^ key has its sign bit clear.
        if (salt - salt <= mix) {
            int branch = mix - (Integer.reverseBytes(salt) ^ salt ^ Integer.rotateRight(mix, 23));
            mix = branch - (309122071 + branch ^ (Integer.highestOneBit(salt) ^ 0x126cd417));
        } else {
            accum = (0x126cd417 | salt) ^ 0x16;
        }

        int carry = salt ^ (Integer.reverse(key) ^ mix);
        // With + before ^ here, accum and carry combine through (accum + carry) * 343 added to
        // carry.
        return mix + (mix + mix) ^ Integer.rotateLeft(accum, 28) ^ carry + (accum + carry) * 343;
    }

    // Scrambles the ints, then selection-sorts them.
    public int[] selectionSortInts(int[] input, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int gate = 309121882;
        int salt = reverseBytes ^ 0x126cd35a;

        // At most 32 ints; the result has the capped length.
        int n = (input == null ? 0 : Math.min(input.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int item = input[i];
            // gate * gate wraps on overflow, so square can be negative.
            int square = gate * gate;
            int carry = state + (salt >> (gate & 0x1f) ^ square);
            // The input value steers the branch: when salt + carry is below item, both gate and
            // salt change; otherwise only gate does.
            if (salt + carry < item) {
                gate -= (Integer.lowestOneBit(carry) ^ salt) + square;
                salt -= ((carry | gate) ^ carry & 0x1cd) - (salt + salt);
            } else {
                gate += Integer.rotateRight(salt, key & 0x1f);
            }
            int rounds = 3;
            // Three passes with next equal to 2, 1, 0; the branch test compares (carry + carry) *
            // 911 against that counter.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((carry + carry) * 911 <= next) {
                    gate -= salt + carry;
                } else {
                    carry -= gate + next + (gate - next);
                }
                rounds = next;
            }
            int mixed = (salt ^ (carry + salt) * 637 - carry * item) + Integer.rotateRight(gate, item & 0x1f);
            state = carry ^ Integer.rotateRight(gate, mixed & 0x1f) - (mixed + carry);
            salt = mixed + state;
            out[i] = Integer.rotateLeft(gate, 23) - salt ^ state;
        }

        // Selection sort: each pass swaps the smallest value (or the largest when descending) into
        // position i. For example [5, 2, 9] descending becomes [9, 5, 2].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j2 = i + 1; j2 < n; j2++) {
                if (descending ? out[j2] > out[best] : out[j2] < out[best]) best = j2;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }

        return out;
    }

    // Groups scrambled ints into 16 buckets.
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] input) {
        int state = key;
        int reverse = Integer.reverse(state);
        int gate = 309121472;
        int salt = reverse ^ 0x126cd1c0;

        int n = (input == null ? 0 : Math.min(input.length, 32));
        // Only buckets that receive an item appear as keys, in order of first use.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int item = input[i];
            salt -= gate * salt + ((gate | gate) ^ gate & 0x10d);
            gate += (salt + salt) * 305 + (state ^ gate);
            state = key + salt;

            // Two low bits choose among three updates; branches 2 and 3 share the same gate
            // formula.
            int branch = (Integer.lowestOneBit(state) ^ salt) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    gate = ((gate | salt) ^ salt & 0x1ba) + ((key | gate) ^ gate & 0x1c5);
                } else {
                    state -= Integer.rotateRight(salt, state & 0x1f);
                }
            } else {
                gate += salt - state + (gate >>> (state & 0x1f));
            }

            int rounds = 4;
            // Four passes; the rotate comparison is re-evaluated each time because salt or gate
            // changes.
            do {
                if (Integer.rotateRight(salt, key & 0x1f) <= salt) {
                    gate += salt - key - (gate + gate) * 917;
                } else {
                    salt ^= (gate + state) * 515 + (salt ^ gate);
                }
            } while (--rounds > 0);

            // Clearing the sign bit makes the remainder lie between 0 and 15; without the mask a
            // negative int would give a negative remainder.
            int bucket = ((Integer.rotateLeft(gate, 7) ^ state ^ salt) & 0x7fffffff) % 16;
            // The stored value is item ^ salt at that step, not the raw item; computeIfAbsent
            // creates a bucket's list the first time it is used.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(item ^ salt);
        }
        return map;
    }

    // Re-keys map entries as tag + key + hex suffix (bitCount-seeded variant).
    public Map<String, String> prefixRekeyMap(Map<String, String> input, String tag) {
        int state = key;
        int base = Integer.bitCount(state);
        int mix = 309121280;
        int accum = base ^ 0x126cd100;

        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;

        // A null tag becomes "", so the new key is then just the original key plus the hex suffix.
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            // The key's hash code is read only by the else branch below.
            int hashKey = rawKey.hashCode();

            int gate = accum + (state + key ^ ((state | key) ^ state & 0x1f4));
            // (key + state) * 977 wraps, and the branch depends only on that product.
            if ((key + state) * 977 != 6) {
                state ^= mix + gate;
                mix ^= state - state;
            } else {
                gate ^= Integer.bitCount(hashKey) ^ mix;
            }
            int mixed = mix ^ gate - gate;
            mix = mixed ^ (mixed * gate ^ state >>> (key & 0x1f));

            // accum is chosen from one of two formulas and carried to the next entry along with
            // state and mix.
            if ((state + state) * 463 == mix) {
                accum = gate + (Integer.rotateRight(gate, mix & 0x1f) ^ (Integer.reverse(key) ^ gate));
            } else {
                accum = gate - ((state >>> (mix & 0x1f)) + ((gate | mix) ^ gate & 0x10f));
            }

            // Same key format as prefixRekeyMapB: tag, original key, then unsigned hex of 1 to 8
            // digits. Colliding new keys overwrite, and null values become "null".
            output.put(
                tag + rawKey + Integer.toHexString(
                        Integer.rotateLeft(mix, 17) + accum ^ state
                ),
                String.valueOf(e.getValue())
            );
        }
        return output;
    }

    // Produces up to 64 scrambled 64-bit values for the given start value.
    public List<Long> generateLongSequence(int start) {
        int state1 = key ^ start;
        int reverseBytes = Integer.reverseBytes(state1);
        int state3 = 309122052;
        int state2 = reverseBytes ^ 0x126cd404;

        List<Long> results = new ArrayList<>();
        // start both seeds state1 and sets the count: negative gives an empty list and values
        // above 64 give 64.
        int steps = Math.min(64, Math.max(0, start));

        for (int i = 0; i < steps; i++) {
            // state2 - state2 is 0, so this branch runs exactly when state3 is zero or negative.
            if (state2 - state2 >= state3) {
                state1 ^= state3 ^ state1;
                state3 += state1 - i ^ state2 >> (i & 0x1f);
            } else {
                state2 -= key + state1 - (state3 - state2);
            }

            // The three state words feed each other in a fixed order: state3 first, then state2,
            // then state1.
            state3 ^= (state2 + state3) * 271 - (state3 - state2);
            state2 -= (state3 | state1) ^ state3 & 0x19a;
            state1 += state2 - state3;
            // The high half comes from the rotated combination and the low half is state3 read as
            // unsigned 32 bits.
            results.add(Long.valueOf((long) (Integer.rotateLeft(state3, 2) - state2 ^ state1) << 32 ^ state3 & 0xffffffffL));
        }
        return results;
    }

    // Scrambles the first 64 characters into printable characters.
    public String scrambleString(String input) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int seed = 309121402;
        int nibble = bitCount ^ 0x126cd17a;

        // Null becomes "" and the input is cut to 64 characters, so the output has at most 64
        // characters.
        if (input == null)      input = "";
        if (input.length() > 64) input = input.substring(0, 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char token = input.charAt(i);
            int rounds = 2;
            // Two passes per character update nibble and state before the character is used.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                nibble -= (state + seed) * 233 ^ (nibble ^ nibble);
                state ^= Integer.lowestOneBit(nibble) ^ seed ^ (Integer.bitCount(key) ^ nibble);
                rounds = next;
            }
            state -= (state | nibble) ^ state & 0xd0;
            // The shifts and rotations are masked to 0 to 31; only a small or negative rotated
            // state triggers the extra update of state and seed.
            if (Integer.rotateRight(state, key & 0x1f) < 17) {
                state -= (nibble << (key & 0x1f)) - state * seed;
                seed += seed >>> (state & 0x1f);
            }
            // The character enters here; the multiply wraps, and the result drives nibble for the
            // next character.
            int product = (token + state) * 963;
            nibble = (key | state) ^ state & 0x17d ^ product;

            // The output character is always between 32 and 95, one per input character.
            char hashed = (char) (((Integer.rotateLeft(seed, 1) - nibble ^ state) & 0x3f) + 32);
            sb.append(hashed);
        }
        return sb.toString();
    }

    // Scrambles up to 32 bytes using the given salt (reverseBytes-seeded variant).
    public byte[] xorMixBytes(byte[] input, int salt) {
        // key2 is salt XOR key and is rewritten after each byte, so it chains the bytes together.
        int key2 = salt ^ key;
        int branch = Integer.reverseBytes(key2);
        int acc2 = 309121272;
        int acc1 = branch ^ 0x126cd0f8;

        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bb = input[i];
            int acc3 = acc2 + (key2 + key2);
            int acc4 = acc3 - (Integer.reverseBytes(acc3) ^ acc3);
            int acc5;
            // Branch on acc1 - key compared with key2; both sides can wrap.
            if (acc1 - key < key2) {
                acc1 += acc1 - key2;
                acc5 = (key2 >>> (acc1 & 0x1f)) - Integer.rotateRight(key2, bb & 0x1f);
            } else {
                acc5 = (acc1 + acc4) * 709 + (acc1 >> (acc4 & 0x1f));
            }
            int sum = key2 + acc5;
            // * binds before &, so route is (acc4 * key) & 3, between 0 and 3.
            int route = acc4 * key & 3;
            // Nested conditional: route 0 adds acc4 + acc4, route 1 adds sum - acc4 + (sum +
            // acc4), and routes 2 and 3 add bitCount(key) ^ sum.
            acc1 += route != 0 ? route != 1 ? Integer.bitCount(key) ^ sum : sum - acc4 + (sum + acc4) : acc4 + acc4;
            // bb is sign-extended, so the byte 0xFF adds -1 rather than 255; + binds before ^,
            // giving sum ^ (bb + sum).
            key2 = sum ^ bb + sum;
            acc2 = acc4 + (acc1 - acc4);

            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc2, 19) ^ key2 ^ acc1);
        }
        return out;
    }

    // Scrambles up to 32 bytes using the given salt (bitCount-seeded variant).
    public byte[] mixBytes(byte[] input, int salt) {
        // Only the number of set bits (0 to 32) of salt ^ key is kept, so two salts whose XOR with
        // key has the same bit count produce identical output.
        int scramkey = Integer.bitCount(salt ^ key);
        int offset = 309121391;
        int nibble = scramkey ^ 0x126cd16f;

        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The input byte is sign-extended before it is subtracted from nibble.
            int accum = ((offset | nibble) ^ offset & 0x212) + (nibble ^ offset ^ nibble - key) + (nibble - b + (nibble - offset));
            nibble = Integer.rotateLeft(nibble, b & 0x1f);

            int rounds = 3;
            // Three passes; nibble is set to 0 on each pass, so the rotation at the line above
            // only affects the first pass, and nibble is 0 when the loop ends.
            do {
                accum += (nibble + nibble) * 45 ^ (Integer.reverse(nibble) ^ accum);
                nibble = offset - offset;
            } while (--rounds > 0);

            // offset carries from byte to byte, which chains the outputs.
            offset += (offset + accum) * 705;
            out[i] = (byte) (Integer.rotateLeft(offset, 13) + nibble ^ accum);
        }
        return out;
    }

    // Converts ints to longs; each output is the running sum of the per-item values.
    public long[] hashToLongs(int[] input) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int gate = 309122085;
        int salt = reverseBytes ^ 0x126cd425;

        int n = (input == null ? 0 : Math.min(input.length, 32));
        long[] out = new long[n];
        // Running total as a long; additions wrap on overflow.
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int item = input[i];
            gate = gate * salt ^ (Integer.reverseBytes(salt) ^ state);

            int rounds = 4;
            do {
                // The branch test gate - salt == salt also compares under wraparound.
                if (gate - salt == salt) {
                    gate += Integer.rotateLeft(gate, item & 0x1f);
                } else {
                    gate ^= salt * gate;
                }
            } while (--rounds > 0);

            int mixed = salt ^ (salt + item) * 117 + (gate - key);
            int accum = mixed + ((Integer.reverse(gate) ^ mixed) + (key + gate));
            state += (state | item) ^ state & 0x250;

            int inner = 3;
            // Three passes; accum ^= accum + accum mixes accum with its doubled value each time.
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                gate = gate - gate - Integer.rotateLeft(state, key & 0x1f);
                accum ^= accum + accum;
                inner = next;
            }

            salt = accum - ((item | accum) ^ accum & 0x354);
            // Each packed value is added to total, and out[i] is the sum of the first i + 1 packed
            // values: packed values 5 and 7 give [5, 12].
            total += (long) (Integer.rotateLeft(gate, 8) ^ state ^ salt) << 32 ^ gate & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // GCD-based pair hash using a 4-slot table.
    public long pairGcdTableHash(int a, int b) {
        // Four-slot table filled from guard, step, a and a constant, then read once in order.
        int[] table = new int[4];
        int guard = a ^ b ^ key;
        int step = Integer.reverseBytes(guard) ^ 0x126cd200;

        table[0] = guard + a;
        table[1] = step - a;
        table[2] = (309121536 + guard) * 687;
        // The shift is masked to 0 to 31.
        table[3] = guard << (step & 0x1f);

        // Four passes, one per slot; each slot's low five bits set how far step is rotated.
        for (int i = 0; i < 4; i++) {
            step ^= Integer.rotateRight(step, table[i] & 0x1f);
        }

        int mix = 0x126cd200 ^ Integer.reverseBytes(key);
        int doubled = mix + mix;
        int acc = guard ^ doubled * 295 - (guard ^ guard);
        int product = acc * step;
        int gate = mix ^ doubled * 751 + product;
        // The low two bits of product choose which of gate or step is updated next.
        int decide = product & 3;

        if (decide != 0) {
            if (decide != 1) {
                if (decide != 2) {
                    if (decide != 3) {
                        gate = Integer.rotateLeft(step, a & 0x1f);
                    }
                } else {
                    step += (acc + step) * 591;
                }
            } else {
                gate += acc * acc;
            }
        } else {
            step = gate ^ Integer.reverse(key);
        }

        int high = key + gate - Integer.rotateLeft(step, gate & 0x1f);
        int shift = gate - high * a;

        // Operands are at least 1, built from absolute values widened to long, so the gcd loop
        // below is well defined.
        long ga = Math.abs((long) a) + (high & 0xff) + 1L;
        long gb = Math.abs((long) b) + (shift & 0xff) + 1L;
        while (gb != 0) {
            long tmp = ga;
            ga = gb;
            gb = tmp % gb;
        }
        // gcd XOR the combined int, which is sign-extended to long.
        return ga ^ (high ^ Integer.rotateLeft(shift, 6) ^ step);
    }

    // Groups scrambled ints into 6 buckets.
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] input) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int gate = 309121469;
        int salt = bitCount ^ 0x126cd1bd;

        int n = (input == null ? 0 : Math.min(input.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int item = input[i];
            state ^= (key | salt) ^ salt & 0x1e6;
            int diff = gate - state * item;
            // diff - diff is 0, so gate becomes diff shifted left by the low five bits of salt.
            gate = diff - diff + (diff << (salt & 0x1f));
            // The branch runs only when doubling state equals salt exactly; otherwise salt is
            // reduced.
            if (state + state == salt) {
                int mixed = (gate | item) ^ gate & 0x357;
                gate = mixed - (mixed + state ^ Integer.rotateLeft(state, item & 0x1f));
            } else {
                salt -= ((state | state) ^ state & 0xa9) + (state >>> (gate & 0x1f));
            }
            // The sign bit is cleared before % 6, so the bucket is between 0 and 5.
            int bucket = ((Integer.rotateLeft(gate, 7) ^ state ^ salt) & 0x7fffffff) % 6;
            // As in the other bucket methods, the value stored is item ^ salt and lists are
            // created on first use.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(item ^ salt);
        }
        return map;
    }

    // Re-keys map entries as tag + key + hex suffix (reverse-seeded variant).
    public Map<String, String> hashRekeyMap(Map<String, String> input, String tag) {
        int state = key;
        int reverse = Integer.reverse(state);
        int mix = 309121936;
        int accum = reverse ^ 0x126cd390;

        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            // The key's hash code is read only in branch 1 below.
            int hashKey = rawKey.hashCode();

            int rounds = 1;
            // rounds starts at 1, so mix and accum are updated once per entry.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (accum >>> (mix & 0x1f)) + (state + key);
                accum ^= key + mix;
                rounds = next;
            }

            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (mix + accum) * 485;
                    } else {
                        mix += Integer.lowestOneBit(mix) ^ accum;
                    }
                } else {
                    state += hashKey + mix + (accum ^ accum);
                }
            } else {
                state ^= accum >>> (key & 0x1f);
            }

            // mix & 0x1f and accum & 0x1f choose rotations between 0 and 31.
            int mixed = state + (mix + mix ^ Integer.rotateLeft(state, accum & 0x1f));
            state = mixed ^ (mix * key ^ mix * key);
            mix += key * mix;

            // Key is tag, original key and the unsigned hex suffix; duplicate results overwrite
            // and null values become "null".
            output.put(
                tag + rawKey + Integer.toHexString(
                        Integer.rotateLeft(mix, 1) + accum ^ state
                ),
                String.valueOf(e.getValue())
            );
        }
        return output;
    }

    // Returns the last index whose scrambled state matches the target, or -1.
    public int findMatchingIndex(int[] items, int target) {
        int key2 = key ^ target;
        int reverse = Integer.reverse(key2);
        int gate = 309121613;
        int base = reverse ^ 0x126cd24d;

        // At most 32 items are examined.
        int n = (items == null ? 0 : Math.min(items.length, 32));
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int item = items[i];

            int step;
            // The branch decides whether base is rebuilt from gate or gate is rebuilt from base.
            if ((Integer.lowestOneBit(key) ^ gate) <= base) {
                base = Integer.reverseBytes(gate) ^ key2;
                step = base - key2 - (Integer.lowestOneBit(gate) ^ base);
            } else {
                gate = key * base;
                step = key2 * key2;
            }

            int scramble = gate + step;
            int rounds = 4;
            // Four passes; because key2 does not change inside the loop, every pass takes the same
            // branch.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key2 * key2 > key2) {
                    base ^= (Integer.bitCount(key) ^ scramble) + Integer.rotateLeft(scramble, base & 0x1f);
                } else {
                    scramble -= scramble + key2;
                }
                rounds = next;
            }

            // gate and key2 are reset from key each element, so earlier items affect later ones
            // only through base.
            gate = key ^ key2;
            base += key2 >> (base & 0x1f);
            key2 = (base + gate) * 17;

            // Last match wins; -1 when nothing matches.
            if ((Integer.rotateLeft(gate, 1) ^ key2 ^ base) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    // Scrambles each int, chaining state from element to element.
    public int[] transformInts(int[] input) {
        int state = key;
        // secure is fixed for the whole call, so only state carries between elements.
        int secure = 0x126cd1a4 ^ Integer.reverseBytes(state);

        int n = (input == null ? 0 : Math.min(input.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int item = input[i];
            // The item enters through secure ^ item, added to the running state.
            int node = state + ((secure ^ item) + (Integer.bitCount(state) ^ state));
            // Shift distance between 0 and 31, used for both the rotation and the left shift.
            int shift = secure & 0x1f;
            int carry = Integer.rotateRight(node, shift) - (secure + node) * 557;
            int mixed = (node ^ node) - Integer.rotateRight(node, key & 0x1f)
                    ^ carry + ((item | carry) ^ carry & 0x37c ^ ((node | carry) ^ node & 0x117)) + (node << shift);
            // state carries to the next element, so out[i] depends on items 0 through i.
            state = node ^ Integer.rotateLeft(secure, key & 0x1f) + mixed * node;
            // Rotate by four, add secure, then XOR state: + binds before ^.
            out[i] = Integer.rotateLeft(mixed, 4) + secure ^ state;
        }

        return out;
    }

    // Returns the last index whose scrambled state matches the target, or -1 (reverseBytes-seeded variant).
    public int findIndexAlt(int[] items, int target) {
        int base = key ^ target;
        int reverseBytes = Integer.reverseBytes(base);
        int conduit = 309121641;
        int concept = reverseBytes ^ 0x126cd269;

        int n = (items == null ? 0 : Math.min(items.length, 32));
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int item = items[i];
            // noise is recomputed from concept and conduit at each element.
            int noise = concept ^ Integer.highestOneBit(key) ^ ((concept | conduit) ^ concept & 0xca);
            int level = base & 0x398 ^ (base | base);

            // + binds before &, so route is (noise + key) & 3.
            int route = noise + key & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        conduit += conduit - noise;
                    } else {
                        conduit -= (Integer.reverseBytes(noise) ^ level) - noise * noise;
                    }
                } else {
                    conduit -= conduit >>> (key & 0x1f);
                }
            } else {
                level = (item ^ noise) - (level + noise);
            }

            concept = noise + (noise ^ conduit);
            // base depends on level, which only the item-dependent route 0 takes from the element
            // value.
            base = level ^ (level >> (key & 0x1f)) - (conduit + level);
            conduit ^= conduit << (key & 0x1f) ^ concept - concept;

            // Last matching index wins; -1 otherwise, including for null or empty input.
            if ((Integer.rotateLeft(conduit, 29) ^ base ^ concept) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    // Combines two ints (bitCount-seeded variant).
    public int combineIntsAlt(int a, int b) {
        // mix is symmetric in a and b, but a enters again on the next lines, so swapping the
        // arguments generally changes the result.
        int mix = b ^ a ^ key;
        int local = Integer.bitCount(mix) ^ 0x126cd26b;
        int glob = (309121643 + (mix + a) + mix) * 209 - ((mix | local) ^ mix & 0x3a8);
        int k = local ^ glob + glob;
        // The conditional compares glob - k with glob under wraparound to pick one of two formulas
        // for t.
        int t = glob - k < glob ? (Integer.highestOneBit(a) ^ mix) - (k + (glob + (mix + mix) * 197)) * 155
                : (glob >>> (mix & 0x1f)) - Integer.rotateRight(k, glob & 0x1f) ^ glob;
        int rotated = Integer.rotateRight(mix, key & 0x1f);
        // Rotate t, then XOR it with the mix term and the rotated value; + and * bind before ^.
        return Integer.rotateLeft(t, 23) ^ mix - (rotated + mix) * 933 ^ rotated;
    }

    // Scrambles the ints, then selection-sorts them (reverseBytes-seeded variant).
    public int[] selectionSortIntArray(int[] items, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int ack = 309122136;
        int rc = reverseBytes ^ 0x126cd458;

        // At most 32 items; the output has this length.
        int n = (items == null ? 0 : Math.min(items.length, 32));
        int[] out = new int[n];

        for (int j = 0; j < n; j++) {
            int item = items[j];
            // ack is reduced each element by a shifted copy of itself and rc ^ state.
            ack -= (ack >> (rc & 0x1f)) + (rc ^ state);
            int mix = rc + (state ^ item ^ Integer.rotateLeft(state, key & 0x1f));
            int salt = mix - (ack * state - (ack + mix) * 413);
            if ((state ^ ack) < state) {
                Integer.rotateRight(ack, item & 0x1f);
                Integer.rotateRight(salt, salt & 0x1f);
            } else {
                // Only the else branch changes ack; the branch taken depends on the sign and size
                // of state ^ ack relative to state.
                ack = (salt + ack) * 219;
            }
            rc = (key | ack) ^ ack & 0x2f1 ^ state >> (key & 0x1f);
            // state carries to the next element, chaining the outputs before sorting.
            state = (rc << (ack & 0x1f)) - state * ack;
            out[j] = Integer.rotateLeft(ack, 19) + rc ^ state;
        }

        // Selection sort in place, smallest (or largest when descending) first.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j2 = i + 1; j2 < n; j2++) {
                if (descending ? out[j2] > out[m] : out[j2] < out[m]) m = j2;
            }

            int tmp2 = out[i]; out[i] = out[m]; out[m] = tmp2;
        }

        return out;
    }

    // Folds the longs into a single long in forward order.
    public long foldLongs(long[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int gate = 309121668;
        int salt = reverseBytes ^ 0x126cd284;

        int n = (values == null ? 0 : Math.min(values.length, 32));

        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the two 32-bit halves together: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(state, state & 0x1f);
            int rounds = 3;
            int diff;
            // Three passes with shifts of 3, 2 and 1; diff keeps the value from the last pass.
            do {
                diff = salt - key - (salt - salt);
                salt = diff >>> (rounds & 0x1f);
            } while (--rounds > 0);
            // The folded value enters here, multiplied by state.
            gate = state * folded ^ diff;

            int route = 3 & (salt ^ salt);
            if (route != 0) {
                if (route != 1) {
                    salt ^= gate + state + (folded + gate);
                } else {
                    state ^= (state ^ salt) + (gate + key) * 57;
                }
            } else {
                gate ^= salt - folded;
            }
            state ^= (salt | salt) ^ salt & 0x265 ^ state - key;
        }

        // For null or empty input the loop is skipped and the result depends only on key;
        // otherwise the high half comes from the rotated combination and the low half is gate read
        // as unsigned.
        return (long) (Integer.rotateLeft(gate, 17) - salt ^ state) << 32 ^ gate & 0xffffffffL;
    }

    // Folds the longs into a single long, walking them in reverse order.
    public long foldLongsReverse(long[] values) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int accums = 309121333;
        int total = bitCount ^ 0x126cd135;

        int n = (values == null ? 0 : Math.min(values.length, 32));

        for (int i = 0; i < n; i++) {
            // Walks backwards through the capped range: with 40 values only indexes 0 to 31 are
            // used, visited from 31 down to 0.
            long value = values[n - 1 - i];
            // Folds the high and low halves of the long into one int.
            int high = (int) (value ^ value >>> 32);

            int local = state - ((total + state) * 595 ^ (state + high) * 577) + ((accums | key) ^ accums & 0xb4);
            int doubled = total + total;
            int salt = local - (doubled * 227 ^ local + total);

            // * binds before &, so route is (salt * accums) & 3.
            int route = salt * accums & 3;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        Integer.rotateLeft(accums, salt & 0x1f);
                    } else {
                        accums += total + salt + (total ^ high);
                    }
                } else {
                    accums = accums - total ^ doubled ^ accums;
                }
            } else {
                salt += total - accums - (total + key) * 441;
            }

            // total is recomputed from accums each element rather than accumulated.
            total = key * accums;
            state = salt + (Integer.rotateLeft(salt, accums & 0x1f) ^ (Integer.lowestOneBit(accums) ^ total));
        }

        // Same packing as foldLongs; empty input yields a value that depends only on key.
        return (long) (Integer.rotateLeft(accums, 17) - total ^ state) << 32 ^ accums & 0xffffffffL;
    }

    // Combines two ints (reverse-seeded variant).
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ key;
        int gate = Integer.reverse(mix) ^ 0x126cd1f8;
        int accum = gate + (gate - gate + ((a | mix) ^ mix & 0x1b7));
        // The low five bits of mix set one shift for both the salt seed and the rotate comparison
        // below.
        int shift = mix & 0x1f;
        int salt = Integer.rotateLeft(309121528, shift) + ((0x126cd1f8 | mix) ^ mix & 0x28e);

        // Two passes; the branch depends on (accum + mix) * 685, which wraps.
        for (int r = 0; r < 2; r++) {
            if ((accum + mix) * 685 != 24) {
                salt -= (Integer.reverse(key) ^ salt) + (key ^ salt);
            } else {
                accum += mix ^ mix;
            }
        }

        int rounds = 1;
        // rounds is 1, so this body runs once.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateRight(salt, shift) != accum) {
                salt = accum + mix;
            } else {
                accum = (accum + accum) * 685;
            }
            rounds = next;
        }

        int out = mix - (Integer.rotateRight(mix, accum & 0x1f) + (Integer.reverseBytes(mix) ^ salt));
        // Combines rotated salt, out and accum.
        return Integer.rotateLeft(salt, 23) ^ out ^ accum;
    }

    // Groups scrambled ints into 4 buckets.
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] input) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int gate = 309121211;
        int salt = bitCount ^ 0x126cd0bb;

        int n = (input == null ? 0 : Math.min(input.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int item = input[i];
            // * binds before &, so the route is (gate * state) & 3, between 0 and 3.
            int route = gate * state & 3;
            int rounds = 1;
            if (route != 0) {
                if (route != 1) {
                    if (route != 2) {
                        if (route != 3) {
                            salt ^= salt ^ state;
                        } else {
                            salt -= (state + item) * 89;
                        }
                    } else {
                        salt -= (Integer.bitCount(item) ^ state) + (salt - key);
                    }
                } else {
                    state += (state + salt) * 805 - (salt << (key & 0x1f));
                }
            } else {
                gate -= (gate + salt) * 333;
            }

            int mixed = gate ^ (salt ^ gate);
            gate = ((state | key) ^ state & 0x13d) - (mixed & 0x3b7 ^ (key | mixed));

            // rounds was set to 1 above, so this loop body runs once per item.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int sum = salt + ((salt >>> (key & 0x1f)) - (state - salt));
                salt = sum - (gate ^ sum);
                rounds = next;
            }

            // salt - salt cancels, so this computes salt = salt - salt * salt, with wraparound.
            salt += salt - salt - salt * salt;
            // - binds before ^; clearing the sign bit keeps the remainder between 0 and 3.
            int bucket = ((Integer.rotateLeft(gate, 7) - salt ^ state) & 0x7fffffff) % 4;
            // Stores item ^ salt under its bucket, creating the list on first use.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(item ^ salt);
        }
        return map;
    }

    // Three-route int scrambler (bitCount-seeded).
    public int hashInt(int x) {
        int mix = key ^ x;
        int gate = Integer.bitCount(mix) ^ 0x126cd2df;
        // - binds before ^, so salt is mix ^ (309121759 - key).
        int salt = mix ^ 309121759 - key;
        int accum = 0x126cd2df ^ (309121759 + salt ^ 309121759 >> (key & 0x1f));

        // Routes 2 and 3 share the same update, so only three distinct paths exist.
        int route = x * gate & 3;
        if (route != 0) {
            if (route != 1) {
                gate += (salt + gate) * 561;
            } else {
                salt *= gate;
            }
        } else {
            gate -= Integer.rotateLeft(gate, key & 0x1f) - (gate + gate) * 481;
        }

        int carry = accum + (gate + key + (accum - salt));
        int product = gate - salt * gate;
        // product & 0x1f sets the rotation; + and - bind before ^, and & before ^ and |.
        return ((key | carry) ^ carry & 0x14e) - Integer.rotateRight(carry, product & 0x1f) ^ salt ^ Integer.rotateLeft(carry, 17) - product;
    }

    // Short single-pass int scrambler.
    public int hashIntSimple(int x) {
        // The input and key meet once, then are byte-reversed to seed salt.
        int reverseBytes = Integer.reverseBytes(key ^ x);
        int gate = 309121638;
        int salt = reverseBytes ^ 0x126cd266;

        int route = salt >>> 6 & 3;
        if (route != 0 && route != 1 && route != 2 && route != 3) {
            gate = 309121638 - ((salt | 0x126cd266) ^ salt & 0xf9);
        }

        // x is multiplied by gate and offset by salt ^ gate before the final mix.
        int mixed = x * gate + (salt ^ gate);
        // mixed ^ (lowestOneBit(gate) ^ mixed) cancels mixed, so the result is the lowest set bit
        // of gate XOR (rotated gate + salt).
        return mixed ^ (Integer.lowestOneBit(gate) ^ mixed) ^ Integer.rotateLeft(gate, 12) + salt;
    }

    // Hashes a pair of ints through mixed rounds.
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ key;
        int gate = Integer.bitCount(mix) ^ 0x126cd112;
        int accum = 309121298 - (gate ^ a);

        int rounds = 4;
        // Four passes with next equal to 3, 2, 1, 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (gate * mix == next) {
                gate -= accum * a;
            } else {
                accum -= accum - accum;
            }
            rounds = next;
        }

        // accum ^ accum is 0, so salt equals accum - a.
        int salt = accum - a ^ (accum ^ accum);
        // Three rounds; accum's low five bits set salt's unsigned shift each time.
        for (int r = 0; r < 3; r++) {
            accum = salt >>> (accum & 0x1f) ^ (salt ^ accum);
            mix = mix * salt ^ accum - accum;
        }
        // Combines salt, mix and rotated accum by XOR.
        return salt ^ (mix ^ Integer.rotateLeft(accum, 15));
    }

    // Splits the first 64 characters into chunks at scrambled break points.
    public List<String> splitIntoChunks(String input) {
        int reverseBytes = Integer.reverseBytes(key);
        int gate = 309121418;
        int salt = reverseBytes ^ 0x126cd18a;

        if (input == null) input = "";
        // Reads at most 64 characters without copying the string.
        int length = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char token = input.charAt(i);
            // gate - gate is always 0, so shifted is just salt shifted left by the low five bits
            // of key.
            int zero = gate - gate;
            gate -= (salt ^ token) - gate * key;
            int shifted = zero ^ salt << (key & 0x1f);
            int mixed = shifted - (shifted ^ shifted);
            // Two rounds with r added into salt, so the second round differs from the first.
            for (int r = 0; r < 2; r++) {
                gate += Integer.rotateLeft(mixed, salt & 0x1f) - (salt ^ mixed);
                salt += gate + r - (salt + mixed);
            }
            // The character is appended before the break test, so each character lands in exactly
            // one chunk and the chunks joined in order give back the first 64 characters; "abc"
            // with a break after 'b' gives ["ab", "c"].
            sb = sb.append(token);
            // Close the current chunk when the scrambled state has bit 1 clear
            if (((Integer.rotateLeft(gate, 15) ^ mixed ^ salt) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished trailing chunk; empty input gives an empty list and no chunk is ever
        // empty.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    // Hashes an int after first passing it through ChecksumMixer.
    public int hashViaHelper(int x) {
        // A new ChecksumMixer is created on every call, and the input reaches the rest of the
        // method only through its scramble result.
        int hashed = new ChecksumMixer().scramble(x);
        int mixed = key ^ hashed;
        int gate = Integer.bitCount(mixed) ^ 0x126cd33d;

        // The extra key mixing runs only when the product equals hashed exactly.
        if (309121853 * gate == hashed) {
            mixed += key ^ 0x126cd33d;
            gate += (0x126cd33d ^ Integer.reverse(mixed)) - (mixed >> 29);
        }
        Integer.rotateLeft(mixed, mixed & 0x1f);
        for (int r = 0; r < 3; r++) {
            mixed = Integer.reverse(gate) ^ gate;
        }
        // The final value combines hashed, mixed and a rotated gate term, then subtracts gate; -
        // binds before ^.
        return (hashed | mixed) ^ mixed & 0x269 ^ mixed ^ Integer.rotateLeft((key | gate) ^ gate & 0x23e ^ (gate ^ gate), 16) - gate;
    }
}
