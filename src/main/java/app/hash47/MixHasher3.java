/*
 * Turns ints, bytes, doubles, longs, strings, string maps and token arrays into outputs by running
 * each value through a small state machine of add, xor, shift, rotate and multiply steps, started
 * from the seed field and a fixed constant. Array, string and matrix methods walk their input in
 * order and carry state from one element to the next, so an element's output depends on everything
 * before it. Work is bounded: arrays are capped at 32 elements, strings at 64 characters, matrices
 * at 16 by 16, and null is treated as empty. Search methods return the last index whose derived
 * value equals the reference, digests pack two 32-bit words into a long, and three of the pair
 * methods end with Euclid's algorithm. The only shared state is seed, so apart from chainInt,
 * which also calls HashMixer3, results repeat for an equal seed and input.
 */
package app.hash47;

import app.hash32.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no state between calls besides its two fields, so the public methods can be called in any
 * order and none depends on an earlier call.
 */
public final class MixHasher3 {

    public final long key;
    /**
     * Public and writable; every method mixes it into its starting state and most read it again
     * inside their loops, so it must not change during a call for a result to repeat, and
     * reassigning it between calls changes all later outputs.
     */
    public int seed;

    /**
     * Every instance built this way starts from the same fixed seed and key, so two such instances
     * give identical results until seed is reassigned.
     */
    public MixHasher3() {
        this.seed = 81068;
        this.key = 651397867L;
    }

    /**
     * Produces one int per input element, where each output depends on the current element and on
     * acc and mix carried from all earlier elements; state is read here but never reassigned, so
     * it stays equal to seed for the whole call.
     */
    public int[] scrambleInts(int[] source) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398346;
        int mix = reversed ^ 0x26d38cca;
        // A null array and an empty array both give a zero-length result; longer arrays are cut to
        // their first 32 elements, so later elements are neither read nor returned.
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int[] result = new int[count];

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            // int overflow wraps modulo 2^32 here and in every other method, so no mixing step
            // throws on large values.
            acc += state + value + (acc + acc) * 943;
            int shift = acc & 0x1f;
            int current = this.seed;
            // Java binds + and - tighter than ^, and & tighter than ^, so acc & 0x1e7 and the
            // trailing sum of the two shifted states are each formed before being xored in.
            int temp = mix + ((mix << shift) - ((acc | current) ^ acc & 0x1e7)) ^ (state ^ value) ^ (state >>> (current & 0x1f)) + (state >> shift);

            // The two rounds run in sequence, so the second round subtracts state * acc using the
            // acc already changed by the first.
            for(int round = 2; round > 0; --round) {
                temp -= state * acc;
                acc -= Integer.bitCount(this.seed) ^ acc;
            }

            mix = temp ^ Integer.rotateRight(acc, value & 0x1f);
            // rotateLeft(acc, 21) + mix is formed first and then xored with state, because + binds
            // tighter than ^.
            result[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }

        return result;
    }

    /**
     * Maps each of the first 32 bytes to a new byte, starting mix from mask xor seed, so the same
     * bytes give a different output under a different mask.
     */
    public byte[] maskBytes(byte[] source, int mask) {
        int mix = mask ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 651398823;
        int salt = bitCount ^ 0x26d38ea7;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        byte[] result = new byte[count];

        for(int index = 0; index < count; ++index) {
            // value is a signed byte, so input bytes 0x80 to 0xff arrive as -128 to -1 and are
            // sign-extended whenever they enter an int expression.
            byte value = source[index];
            // The comparison with salt is signed, so the branch taken can change from one byte to
            // the next as mix and salt evolve.
            if ((Integer.lowestOneBit(value) ^ mix) >= salt) {
                mix = ((mix ^ (mix >> (value & 0x1f)) + ((mix | acc) ^ mix & 0x310)) + this.seed) * 311;
            } else {
                mix ^= salt >>> (mix & 0x1f);
            }

            int temp = acc - (salt - value);
            salt -= mix - mix - (Integer.reverseBytes(this.seed) ^ temp);

            for(int round = 2; round > 0; --round) {
                if ((Integer.reverseBytes(salt) ^ salt) <= mix) {
                    mix -= Integer.reverse(temp) ^ salt;
                } else {
                    temp -= temp;
                }
            }

            acc = temp + Integer.rotateRight(temp, temp & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int, so output bytes can be
            // negative.
            result[index] = (byte)(Integer.rotateLeft(acc, 5) + salt ^ mix);
        }

        return result;
    }

    /**
     * Scales each of the first 32 doubles by a factor drawn from its bits and the state carried
     * from earlier elements: output = input * k / (|mix| + 1), with k between 1 and 128.
     */
    public double[] scrambleDoubles(double[] source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398420;
        int mix = bitCount ^ 0x26d38d14;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        double[] result = new double[count];

        for(int index = 0; index < count; ++index) {
            int[] parts = new int[2];
            // Only the low 32 bits of the IEEE bit pattern survive the cast to int; for example
            // 1.0 and 2.0 both have a low word of 0, so they feed identical bits into the mix.
            int bits = (int)Double.doubleToLongBits(source[index]);
            int current = this.seed;
            int first = mix ^ (state * current ^ acc + bits);
            int second = first ^ current + first;
            parts[0] = state ^ second;
            parts[1] = (acc | bits) ^ acc & 0x20b;

            // acc is reassigned, not accumulated, on each pass, so its value after the loop comes
            // from the last part processed.
            for(int part = 0; part < 2; ++part) {
                acc = Integer.lowestOneBit(parts[part]) ^ state;
            }

            int latest = this.seed;
            int temp = state - (bits * second ^ second >> (latest & 0x1f));
            state = (temp ^ second) - (temp ^ Integer.reverse(latest));
            mix = (Integer.lowestOneBit(this.seed) ^ acc) - Integer.rotateRight(second, this.seed & 0x1f);
            // (h & 0x7f) + 1.0 lies in 1 to 128 and |mix| + 1.0 is at least 1, so the divisor is
            // never zero; casting mix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0). Zero stays zero, NaN stays NaN and infinities stay infinite, since
            // the factor is always positive.
            result[index] = source[index] * (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    /**
     * Returns the index of the last element whose derived value equals reference, or -1 when
     * nothing matches or the array is null or empty; reference also seeds mix, so it shapes the
     * very sequence it is compared against.
     */
    public int indexOfMix(int[] source, int reference) {
        int mix = this.seed ^ reference;
        int reversed = Integer.reverse(mix);
        int acc = 651398469;
        int salt = reversed ^ 0x26d38d45;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int found = -1;

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            int base = acc - (Integer.lowestOneBit(value) ^ mix);
            int temp = base - (base - salt - Integer.rotateLeft(base, salt & 0x1f));
            int rotated = Integer.rotateLeft(salt, this.seed & 0x1f);
            int shift = value & 0x1f;
            int next = mix ^ rotated - Integer.rotateRight(temp, shift);

            // salt may change in the first round, so the second round's comparison can take the
            // other branch even though next is the same.
            for(int round = 0; round < 2; ++round) {
                int current = this.seed;
                // (next + current) * 25 may wrap to a negative number, which changes which branch
                // runs.
                if ((next + current) * 25 <= salt) {
                    temp ^= next - current + Integer.rotateLeft(next, shift);
                } else {
                    salt += temp ^ temp ^ (temp ^ salt);
                }
            }

            acc = value + next - (Integer.bitCount(this.seed) ^ next);
            mix = next - (Integer.rotateRight(acc, acc & 0x1f) - acc * salt);
            // The loop never breaks, so a later match overwrites an earlier one and every capped
            // element is processed.
            if ((Integer.rotateLeft(acc, 10) + salt ^ mix) == reference) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Maps each of the first 32 bytes to an output byte with mask xor seed as the starting mix,
     * like maskBytes but through a different update chain.
     */
    public byte[] whitenBytes(byte[] source, int mask) {
        int mix = mask ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 651398759;
        int salt = reversed ^ 0x26d38e67;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        byte[] result = new byte[count];

        for(int index = 0; index < count; ++index) {
            byte value = source[index];
            int temp = Integer.rotateRight(acc, this.seed & 0x1f) - (acc + mix) * 125;
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.lowestOneBit(value);

            // Each of the three rounds shifts temp right, unsigned, by the same shift and adds mix
            // with its top set bit cleared; for mix 0b1011 that term is 0b0011.
            for(int round = 0; round < 3; ++round) {
                temp = (temp >>> shift) + (Integer.highestOneBit(mix) ^ mix);
            }

            // value is the signed byte, so a negative byte lowers the sum; the multiplication by
            // 367 wraps.
            mix += (salt + temp) * 367 + (value + temp);
            salt += (mix | temp) ^ mix & 0x158;
            acc = temp - (((this.seed | salt) ^ salt & 0x3e) - ((salt | mix) ^ salt & 0x196));
            result[index] = (byte)(Integer.rotateLeft(acc, 12) - salt ^ mix);
        }

        return result;
    }

    /**
     * Scales each of the first 32 doubles by the same k / (|mix| + 1) rule as scrambleDoubles,
     * choosing one of three state updates per element from bits of mix and the element's low word.
     */
    public double[] whitenDoubles(double[] source) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 651398242;
        int mix = reversed ^ 0x26d38c62;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        double[] result = new double[count];

        for(int index = 0; index < count; ++index) {
            int bits = (int)Double.doubleToLongBits(source[index]);
            // & 3 yields 0 to 3; 0 and 1 have their own cases and both 2 and 3 fall to default, so
            // default covers half of the possible branch values.
            int branch = ((mix | bits) ^ mix & 0x261) & 3;
            switch(branch) {
                case 0:
                    state ^= Integer.lowestOneBit(mix) ^ acc;
                    break;
                case 1:
                    mix ^= Integer.lowestOneBit(state) ^ acc;
                    break;
                default:
                    mix = (this.seed + state) * 275 - Integer.rotateLeft(mix, state & 0x1f);
            }

            int temp = state - ((bits | state) ^ state & 0xea);
            int next = acc - Integer.rotateLeft(mix, temp & 0x1f);
            state = temp - (((mix | temp) ^ mix & 0x14a) - (next >> (next & 0x1f)));
            acc = next - ((Integer.reverseBytes(next) ^ mix) - ((next | next) ^ next & 0x184));
            result[index] = source[index] * (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    /**
     * Returns one long per input int, each the running xor of all packed words so far, so
     * result[i] depends on every element up to i.
     */
    public long[] hashToLongs(int[] source) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398790;
        int mix = reversed ^ 0x26d38e86;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        long[] result = new long[count];
        long chain = 0L;

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            acc ^= Integer.highestOneBit(mix) ^ state;

            // round-- > 0 runs the body four times with round 3, 2, 1, 0; mix + mix can wrap
            // negative and so fail the >= 30 test.
            for(int round = 4; round-- > 0;) {
                if (mix + mix >= 30) {
                    acc += Integer.rotateLeft(mix, value & 0x1f);
                } else {
                    mix += state * state;
                }
            }

            state -= state;
            mix += mix >> (value & 0x1f);
            int combined = mix | state;
            // The case comes from the low two bits of (mix & 0x4d) ^ combined, and each of the
            // four values has its own update.
            switch((mix & 0x4d ^ combined) & 3) {
                case 0:
                    acc -= (value + acc) * 101 ^ mix << (mix & 0x1f);
                    break;
                case 1:
                    state += acc + mix;
                    break;
                case 2:
                    acc = (state >> (acc & 0x1f)) + (acc ^ Integer.highestOneBit(acc));
                    break;
                default:
                    state -= mix & 0x34d ^ combined;
            }

            // The hash is sign-extended to long and shifted into the high word, acc masked to its
            // unsigned low word fills the low word, and ^ joins them because << and & bind tighter
            // than ^; the result is then xored into chain.
            chain ^= (long)(Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = chain;
        }

        return result;
    }

    /**
     * Mixes one int with seed through a fixed two-round loop and a branch chosen by comparison;
     * mask reenters directly in the else branch through Integer.reverse.
     */
    public int mixInt(int mask) {
        int mix = this.seed ^ mask;
        int salt = Integer.bitCount(mix) ^ 0x26d38e5a;

        // Each round adds seed * 651398746 to mix and a fixed amount to salt, so after two rounds
        // mix has gained twice that product, modulo 2^32.
        for(int round = 2; round-- > 0;) {
            mix += this.seed * 651398746;
            salt -= -931362876;
        }

        int base = 651398746 + (651398746 + mix) * 155;
        int shifted = mix - (base << (mix & 0x1f));
        int temp = salt + (Integer.rotateRight(shifted, this.seed & 0x1f) - ((shifted | salt) ^ shifted & 0x109));
        int result;
        // (temp | temp) is temp, and temp ^ (temp & m) clears the bits of m, so the test compares
        // temp with the bits of 0x38f cleared against base; for temp 0x3ff that gives 0x070.
        if (((temp | temp) ^ temp & 0x38f) < base) {
            int current = this.seed;
            temp -= shifted * current;
            result = base + (((current | temp) ^ temp & 0x1f0) + Integer.rotateLeft(temp, base & 0x1f));
        } else {
            result = base ^ (Integer.reverse(mask) ^ shifted);
        }

        return Integer.rotateLeft(result, 2) ^ shifted ^ temp;
    }

    /**
     * Works like hashToLongs but accumulates with addition, so each result is the wrapping sum of
     * all packed words so far.
     */
    public long[] hashIntsToLongs(int[] source) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 651398761;
        int mix = reversed ^ 0x26d38e69;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        long[] result = new long[count];
        long chain = 0L;

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            int[] parts = new int[3];
            int base = acc - (acc - mix);
            int shift = mix & 0x1f;
            parts[0] = base << shift;
            parts[1] = Integer.lowestOneBit(this.seed) ^ mix;
            parts[2] = state + base;

            // Each pass xors state with a value computed from state itself and one part, so the
            // parts are applied in order 0, 1, 2 and reordering them would change the output.
            for(int part = 0; part < 3; ++part) {
                state ^= state - parts[part] - (base + mix);
            }

            int temp = base - (mix - mix - state * base);
            state = state * state - (this.seed + mix);
            acc = temp + (state >> shift);
            // value enters only in the first branch, so when acc + acc equals mix this element's
            // value does not affect the result.
            if (acc + acc != mix) {
                int next = state + (mix ^ value);
                state = next ^ (acc ^ next);
            } else {
                mix = Integer.rotateRight(acc, state & 0x1f);
            }

            chain += (long)(Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = chain;
        }

        return result;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each, row by row and left to right, into one long;
     * null rows are skipped and short rows contribute fewer cells.
     */
    public long digestMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398569;
        int mix = bitCount ^ 0x26d38da9;
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);

        for(int row = 0; row < rowCount; ++row) {
            int[] cells = rows[row];
            if (cells != null) {
                // Width is capped per row, so rows may differ in length, and a row of length 0
                // adds nothing.
                int width = Math.min(cells.length, 16);
                for(int column = 0; column < width; ++column) {
                    int value = rows[row][column];

                    for(int round = 4; round-- > 0;) {
                        // round runs 3, 2, 1, 0 and the test compares mix with its top set bit
                        // cleared against round; for example mix 0x102 passes when round is 2.
                        if ((Integer.highestOneBit(mix) ^ mix) == round) {
                            mix += acc - state;
                        } else {
                            acc = mix >>> (mix & 0x1f);
                        }
                    }

                    int delta = acc - (acc + value);
                    // + is applied before &, so the case comes from the low two bits of mix +
                    // delta; values 2 and 3 share the default update.
                    switch(mix + delta & 3) {
                        case 0:
                            Integer.rotateRight(state, delta & 0x1f);
                            break;
                        case 1:
                            mix ^= this.seed * delta + (delta ^ Integer.reverse(value));
                            break;
                        default:
                            mix += (state ^ mix) + delta * value;
                    }

                    int folded = (mix >>> (mix & 0x1f)) + (Integer.reverse(mix) ^ mix);
                    int temp = folded ^ value + state + (folded + folded) * 835;
                    acc = temp ^ temp - temp + ((this.seed | mix) ^ mix & 0x3ab);
                }
            }
        }

        return (long)(Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character whenever
     * bit 0 of its derived value is 0; joining the pieces gives back exactly those characters.
     */
    public String[] splitString(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398723;
        int mix = reversed ^ 0x26d38e43;
        // A null text is treated as empty and yields an empty array.
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for(int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            // reverseBytes moves the character's 16 bits, byte-swapped, into the top two bytes of
            // the int before they are mixed.
            int first = state ^ (Integer.reverseBytes(ch) ^ mix ^ acc >>> (acc & 0x1f));
            int second = mix + (first >> (this.seed & 0x1f));
            acc -= (acc + ch) * 273;

            for(int round = 2; round > 0; --round) {
                int current = this.seed;
                second = first * current - (second >> (second & 0x1f));
                acc -= acc + second - Integer.rotateLeft(acc, current & 0x1f);
            }

            state = first ^ first * acc;
            mix = second + (second - this.seed ^ acc + second);
            builder = builder.append(ch);
            // The cut test runs after the character is appended, so no piece is ever empty.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Characters after the last cut form a final piece; without this step they would be
        // dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag from the
     * key's hashCode and state carried across entries, so each tag depends on the entries visited
     * before it; the input map is not modified.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398370;
        int mix = reversed ^ 0x26d38ce2;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map; a null prefix is replaced by an empty string.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        // Entries are visited in the input map's own iteration order, which fixes each tag, so two
        // maps with equal contents but different orders can give different tags.
        for(Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int temp = state - (acc ^ acc);

            for(int round = 0; round < 2; ++round) {
                acc += acc ^ hash;
                temp += acc;
            }

            int shift = mix & 0x1f;
            mix = acc >>> shift ^ Integer.rotateRight(temp, shift);
            state = acc << (hash & 0x1f) ^ (acc ^ acc);
            acc += ((acc | state) ^ acc & 0x64) + (state ^ state);
            // toHexString writes the tag unsigned without leading zeros, for example -1 gives
            // ffffffff; if two entries end with the same generated key, put keeps the later value,
            // and a null value is stored as "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Mixes one int with seed; diff is (seed ^ value) - value and stays fixed while two rounds
     * grow mix.
     */
    public int foldInt(int value) {
        int mix = this.seed ^ value;
        Integer.bitCount(mix);
        int diff = mix - value;

        for(int round = 2; round-- > 0;) {
            int current = this.seed;
            // Each round roughly doubles mix and adds seed, then subtracts diff shifted right,
            // unsigned, by seed's low five bits.
            mix = mix + (mix + current) - (diff >>> (current & 0x1f));
        }

        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        // (diff + seed) * 757 wraps before the 15-bit left rotation.
        return Integer.rotateLeft((diff + this.seed) * 757, 15) ^ mix ^ rotated;
    }

    /**
     * Maps each of the first 32 ints to a derived value in input order; the outputs are new
     * values, not the input elements rearranged.
     */
    public int[] shuffleInts(int[] source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398067;
        int mix = bitCount ^ 0x26d38bb3;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int[] result = new int[count];

        for(int index = 0; index < count; ++index) {
            int[] parts = new int[2];
            // The input element is used only for its low five bits, as a shift count, so for
            // example 5 and 37 give the same output when the carried state is the same.
            int temp = acc + (mix << (source[index] & 0x1f) ^ (mix + mix) * 271);
            int shift = mix & 0x1f;
            acc = temp ^ state >>> shift;
            parts[0] = Integer.rotateLeft(state, shift);
            parts[1] = Integer.bitCount(state) ^ acc;

            // The two parts are applied in order and each pass reads the state left by the one
            // before.
            for(int part = 0; part < 2; ++part) {
                state += mix - acc - (parts[part] + state);
            }

            int next = mix ^ state + mix + (state << (state & 0x1f));
            mix = next + (next - acc - (Integer.lowestOneBit(this.seed) ^ state));
            state ^= acc;
            result[index] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }

        return result;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, null rows skipped, and folds the walk into one long,
     * reading each row from its last capped cell back to its first.
     */
    public long digestMatrixReversed(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398545;
        int mix = reversed ^ 0x26d38d91;
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);

        for(int row = 0; row < rowCount; ++row) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for(int column = 0; column < width; ++column) {
                    // width - 1 - column indexes from the right end of the capped width, so a row
                    // of 20 cells is read at 15 down to 0 and cells 16 to 19 are never read.
                    int value = rows[row][width - 1 - column];
                    Integer.rotateRight(state, mix & 0x1f);
                    for(int round = 0; round < 4; ++round) {}
                    int folded = Integer.reverseBytes(acc) ^ acc;
                    int sum = state + folded;
                    // sum * 171 and the product with seed both wrap silently.
                    mix = Integer.rotateRight(acc, acc & 0x1f) - (folded + (sum - sum * 171)) * this.seed;
                    acc ^= Integer.bitCount(acc);
                }
            }
        }

        // rotateLeft(acc, 19) - mix is formed before the xor with state; the packing matches the
        // other digests, with acc as the low word.
        return (long)(Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals reference, or -1; the same reference also
     * seeds mix and salt.
     */
    public int findMatch(int[] source, int reference) {
        int mix = this.seed ^ reference;
        int reversed = Integer.reverseBytes(mix);
        int acc = 651398404;
        int salt = reversed ^ 0x26d38d04;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int found = -1;

        for(int index = 0; index < count; ++index) {
            int value = source[index];

            // acc does not change inside these two rounds, so both rounds shift salt by the same
            // amount.
            for(int round = 2; round-- > 0;) {
                int temp = mix ^ (salt << (acc & 0x1f)) - (mix ^ value);
                mix = temp ^ (salt ^ acc) - acc * temp;
            }

            int base;
            // salt + salt can wrap negative, letting the first branch run even for negative
            // elements.
            if (salt + salt <= value) {
                salt ^= (Integer.lowestOneBit(value) ^ acc) + ((mix | value) ^ mix & 0x3d6);
                base = acc + (mix ^ value);
            } else {
                base = Integer.rotateRight(mix, acc & 0x1f) ^ ((this.seed | mix) ^ mix & 0x3d6);
            }

            int next = base - (((base | value) ^ base & 0x1da) + (base + base) * 925) ^ Integer.rotateRight(mix, this.seed & 0x1f);
            mix = this.seed * salt - (mix - value);
            acc = next + (salt - value);
            if ((Integer.rotateLeft(acc, 13) - salt ^ mix) == reference) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Builds a new insertion-ordered map of prefix + key + hex tag, with the tag drawn from state
     * rotated by its own low bits and carried across entries.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 651398548;
        int mix = reversed ^ 0x26d38d94;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for(Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            mix ^= this.seed ^ acc;
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int current = this.seed;
            int temp = state ^ rotated - ((state | current) ^ state & 0x1a6);
            // The signed comparison of temp - seed with acc decides whether the key's hash enters
            // at all: only the first branch adds it to mix, so in the else branch the hex tag does
            // not depend on this key's text.
            if (temp - current > acc) {
                mix += hash;
                acc -= Integer.highestOneBit(mix) ^ temp;
            } else {
                acc ^= temp - acc - (mix >> (acc & 0x1f));
            }
            state = Integer.bitCount(temp) ^ mix;
            // rotateLeft(acc, 17) - mix is formed before the xor with state; a repeated generated
            // key keeps the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Combines two ints and seed into a long: it derives low and high words, builds two positive
     * operands from |first| and |second| plus a byte of each, and returns their gcd xored with a
     * mix of low, high and salt.
     */
    public long combinePair(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 651398185;
        int salt = reversed ^ 0x26d38c29;
        int folded = mix ^ (Integer.reverseBytes(salt) ^ 0x26d38c29);
        // Subtraction runs before &, and & 3 limits branch to 0 to 3: 0 sets acc from seed, 1 and
        // 2 reset acc from the constant, and 3 changes salt while leaving acc at its start value.
        int branch = salt - 651398185 & 3;
        if (branch != 0) {
            int temp;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = 651398185 + folded * salt;
                    } else {
                        salt ^= this.seed * salt - ((0x26d38c29 | folded) ^ 0x21);
                    }
                } else {
                    temp = this.seed ^ folded;
                    acc = 0x26d38c29 ^ temp;
                }
            } else {
                temp = salt - salt;
                acc = 0x26d38c29 ^ temp;
            }
        } else {
            acc = this.seed * folded;
        }

        int low = folded ^ acc - salt;
        int high = acc - ((low | first) ^ low & 0x2aa ^ (low + acc) * 717);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding low & 0xff plus 1 makes left at least 1; right is likewise at least 1, so both
        // operands are positive.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // With left 12 and right 8 the pair goes to (8, 4), then (4, 0); left is then 0, so
            // previous holds 4, the gcd, which is xored with the mixed word and returned.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is computed first (+ before ^), then sign-extended to long, so a
                // negative term sets the whole high word of the result.
                return previous ^ (low ^ Integer.rotateLeft(high, 5) + salt);
            }
            right = previous % left;
        }
    }

    /**
     * Returns the last index whose derived value equals reference, or -1; each element runs four
     * multiply rounds and then one of three updates.
     */
    public int locateMix(int[] source, int reference) {
        int mix = this.seed ^ reference;
        int bitCount = Integer.bitCount(mix);
        int acc = 651398058;
        int salt = bitCount ^ 0x26d38baa;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int found = -1;

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            int base = acc ^ (mix ^ acc) - (Integer.reverse(salt) ^ salt);
            mix += salt + base ^ salt - this.seed;
            int temp = base ^ base >> (value & 0x1f) ^ ((salt | mix) ^ salt & 0x106) + (salt ^ value);

            for(int round = 0; round < 4; ++round) {
                // Four rounds of (mix + temp) * 701 + salt * temp, each wrapping modulo 2^32.
                mix = (mix + temp) * 701 + salt * temp;
            }

            int low = Integer.lowestOneBit(value) ^ mix;
            int current = this.seed;
            acc = temp - (low + (salt + current));
            int sum = acc + mix;
            // Branch 0 changes mix, 1 changes salt and 2 or 3 change acc, so later elements see
            // different state depending on this choice.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= salt + salt - (mix ^ salt);
                } else {
                    salt -= (acc + current) * 579 - ((current | mix) ^ mix & 0x2f5);
                }
            } else {
                mix += sum * 969 + (Integer.reverseBytes(salt) ^ salt);
            }

            if ((Integer.rotateLeft(acc, 14) + salt ^ mix) == reference) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Maps each of the first 32 ints to a derived int, with acc, mix and state carried across
     * elements.
     */
    public int[] twistInts(int[] source) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398533;
        int mix = reversed ^ 0x26d38d85;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int[] result = new int[count];

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            acc -= (Integer.bitCount(mix) ^ state) - (mix - mix);
            int temp = (mix ^ Integer.rotateLeft(state, mix & 0x1f)) + Integer.rotateLeft(state, this.seed & 0x1f);
            // state + value may wrap before the signed comparison with acc.
            if (state + value < acc) {
                state -= ((value | acc) ^ acc & 0x120) + state * temp;
                temp -= (temp + state) * 943;
            } else {
                // acc shifted left by the element's low five bits is subtracted from acc; for an
                // element whose low five bits are 0 this leaves acc at zero.
                acc -= acc << (value & 0x1f);
            }

            mix = temp ^ Integer.reverseBytes(acc);

            for(int round = 0; round < 3; ++round) {
                // state changes in the first branch, so each of the three rounds can take a
                // different path.
                if (mix >>> (state & 0x1f) != acc) {
                    state += mix << (acc & 0x1f);
                } else {
                    state -= acc - acc;
                }
            }

            result[index] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }

        return result;
    }

    /**
     * Encodes the first 64 characters into a string of the same length, each output character
     * drawn from state carried across the text.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398425;
        int mix = reversed ^ 0x26d38d19;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for(int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            mix ^= (mix ^ acc) - (mix >> (mix & 0x1f));
            // The character enters only through its low five bits, as a shift count, so for
            // example 'A' (65) and 'a' (97) both give shift 1 and produce the same output
            // character from the same prior state.
            int shift = ch & 0x1f;
            state += state << shift ^ (Integer.highestOneBit(this.seed) ^ acc);

            for(int round = 2; round-- > 0;) {
                int current = this.seed;
                if (acc + current == state) {
                    state -= (current ^ acc) - (mix + state) * 907;
                } else {
                    mix = Integer.rotateLeft(mix, mix & 0x1f) + (acc >>> (this.seed & 0x1f));
                }
            }

            // mix is shifted right unsigned by the character's shift, so acc also depends on the
            // character only through those five bits.
            acc += mix >>> shift;
            // printable characters from 32 to 95
            builder.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Digests up to 16 by 16 ints, row by row and left to right, skipping null rows, into one
     * long.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 651398028;
        int mix = reversed ^ 0x26d38b8c;
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);

        for(int row = 0; row < rowCount; ++row) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for(int column = 0; column < width; ++column) {
                    int value = rows[row][column];
                    // - and + bind tighter than ^, so this is acc ^= (mix - acc) ^ (seed + acc).
                    acc ^= mix - acc ^ this.seed + acc;
                    int temp = state + (mix ^ mix);
                    state = temp - (Integer.rotateLeft(temp, value & 0x1f) + ((this.seed | acc) ^ acc & 0x1a2));
                    mix = mix - (mix - acc) - ((acc + acc) * 883 - (value + state) * 301);

                    // Each of the four rounds reads the mix and state set above and keeps folding
                    // them into acc.
                    for(int round = 0; round < 4; ++round) {
                        acc ^= (this.seed ^ mix) - (mix >>> (state & 0x1f));
                    }
                }
            }
        }

        return (long)(Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and any count
     * above 64 gives 64 elements; count still enters the starting mix in full, so 64 and 100 start
     * from different states.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = this.seed ^ count;
        int salt = Integer.bitCount(mix) ^ 0x26d38d07;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for(int index = 0; index < limit; ++index) {
            int first = mix ^ ((salt | mix) ^ salt & 0x22f);
            int second = first * first ^ ((salt | 0x26d38d07) ^ salt & 0x3a9) ^ 0x26d38c02;
            mix = second ^ salt + second + ((this.seed | salt) ^ salt & 0x201);
            Integer.highestOneBit(651398407);

            for(int round = 0; round < 4; ++round) {
                int current = this.seed;
                salt = ((mix | current) ^ mix & 0x1ea) - (mix - current);
            }

            // The high word is rotateLeft(constant, 19) ^ mix ^ salt, and the low word is the
            // constant masked to 32 bits.
            list.add(Long.valueOf((long)(Integer.rotateLeft(651398407, 19) ^ mix ^ salt) << 32 ^ 651398407 & 0xffffffffL));
        }

        return list;
    }

    /**
     * Mixes one int with seed through a three-way branch on mix's low bits and then four
     * conditional rounds.
     */
    public int churnInt(int value) {
        int mix = this.seed ^ value;
        int salt = Integer.reverse(mix) ^ 0x26d38ecf;
        int temp = salt + Integer.rotateLeft(salt, 15);
        // (mix | mix) is mix, and clearing the bits of 0x158 leaves bits 0 and 1 alone, so branch
        // equals mix & 3.
        int branch = ((mix | mix) ^ mix & 0x158) & 3;
        if (branch != 0) {
            if (branch != 1) {
                temp ^= mix * mix ^ mix * 651398863;
            } else {
                mix -= 651398863 - this.seed + (Integer.bitCount(temp) ^ mix);
            }
        } else {
            mix += (this.seed | 0x26d38ecf) ^ 0x24a;
        }

        int shifted = temp + (651398863 >>> (mix & 0x1f));
        int base = 651398863 - (shifted + value) * 471;
        int result = base ^ Integer.rotateRight(base, base & 0x1f);

        for(int round = 4; round > 0; --round) {
            // bitCount(round) for round 4, 3, 2, 1 is 1, 2, 1, 1, so the first branch needs mix to
            // equal 14, 13, 14 and 14 in those rounds.
            if ((Integer.bitCount(round) ^ mix) == 15) {
                result += Integer.highestOneBit(value) ^ result;
            } else {
                mix += Integer.rotateRight(mix, result & 0x1f);
            }
        }

        int current = this.seed;
        return Integer.rotateLeft(result, 9) + shifted ^ mix + ((mix >> (current & 0x1f)) + ((current | shifted) ^ shifted & 0x47));
    }

    /**
     * Returns the last index whose derived value equals reference, or -1 for none, a null array or
     * an empty one.
     */
    public int searchMix(int[] source, int reference) {
        int mix = this.seed ^ reference;
        int bitCount = Integer.bitCount(mix);
        int acc = 651398769;
        int salt = bitCount ^ 0x26d38e71;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int found = -1;

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            int temp = acc ^ (acc + mix) * 217;
            int next = salt ^ (Integer.reverseBytes(this.seed) ^ mix) + Integer.rotateRight(temp, temp & 0x1f);
            // next * mix wraps, and the test is signed, so zero or negative products take the else
            // branch.
            if (next * mix >= 1) {
                mix -= Integer.reverse(mix) ^ next;
            } else {
                temp -= Integer.rotateLeft(next, this.seed & 0x1f);
            }
            acc = (temp + next) * 283;
            salt = next ^ acc << (next & 0x1f);
            if ((Integer.rotateLeft(acc, 3) ^ mix ^ salt) == reference) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Combines two ints and seed into one int, choosing a start adjustment from a four-way branch
     * and then running four rounds on result.
     */
    public int blendPair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 651397898;
        int salt = bitCount ^ 0x26d38b0a;
        // The multiply runs before & 3; branch 0 resets acc, 1 adds the constant to mix, 2 rotates
        // into mix and 3 changes salt.
        int branch = (this.seed + mix) * 335 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = 651397898 - (mix * first + bitCount);
                    } else {
                        salt ^= 636130 + (mix - salt);
                    }
                } else {
                    mix += Integer.rotateRight(mix, first & 0x1f) + Integer.rotateLeft(651397898, 10);
                }
            } else {
                mix += 651397898;
            }
        } else {
            acc = 651397898 - (Integer.bitCount(first) ^ 0x26d38b0a);
        }

        int combined = mix + salt ^ acc;
        int temp = (combined & 0x152 ^ (combined | first)) - (Integer.bitCount(first) ^ mix);
        int result = first ^ mix;

        for(int round = 4; round > 0; --round) {
            // round runs 4 down to 1; reverseBytes(round) moves round into the top byte, so 4
            // becomes 0x04000000 before the xor with result.
            if ((Integer.reverseBytes(temp) ^ temp) == salt) {
                salt = temp - temp;
            } else {
                result = (Integer.reverseBytes(round) ^ result) - (result >>> (round & 0x1f));
            }
        }

        return result ^ Integer.rotateLeft(temp, 5) ^ salt;
    }

    /**
     * Builds a new insertion-ordered map of prefix + key + hex tag, with the key's hashCode
     * entering only through mix, and mix carried to the next entry.
     */
    public Map<String, String> labelKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398443;
        int mix = bitCount ^ 0x26d38d2b;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for(Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // << binds tighter than ^, so this is mix ^ (acc << (seed & 0x1f)).
            int temp = mix ^ acc << (this.seed & 0x1f);
            acc += state ^ temp;

            for(int round = 0; round < 2; ++round) {
                temp += this.seed ^ state ^ ((temp | acc) ^ temp & 0x398);
                // round & 0x1f is just round here, so acc gains state, then state shifted right by
                // one.
                acc += state >>> (round & 0x1f);
            }

            mix = temp - (hash * temp ^ (this.seed + acc) * 51);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ state ^ mix), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Combines two ints and seed into a long by running Euclid's algorithm on two positive
     * operands built from |first|, |second| and the low bytes of low and high.
     */
    public long reducePair(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int salt = 0x26d38c2c ^ Integer.reverse(mix);
        int base = (Integer.reverse(first) ^ mix) - (Integer.highestOneBit(this.seed) ^ mix);
        int low = mix - ((salt | first) ^ salt & 0x294 ^ (mix ^ base)) ^ base - salt;
        int high;
        // salt shifted left by low's low five bits is compared signed with low, so both the shift
        // and sign changes steer the branch.
        if (salt << (low & 0x1f) >= low) {
            high = base - (low ^ salt);
            salt ^= (salt + high) * 939;
        } else {
            high = base - (base - this.seed);
        }

        // round-- > 0 starting from 1 runs the body exactly once, with round 0.
        for(int round = 1; round-- > 0;) {
            // low - seed > low holds when seed is negative and nothing wraps, or when the
            // subtraction wraps; with the default seed 81068 it needs low below Integer.MIN_VALUE
            // + 81068.
            if (low - this.seed > low) {
                low = low * high - (high + salt);
            } else {
                int shift = salt & 0x1f;
                high += Integer.rotateLeft(high, shift) - (salt >> shift);
            }
        }

        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // rotateLeft(high, 9) - salt is formed before the xor with low, and the int result
                // is sign-extended before the xor with the gcd.
                return previous ^ (low ^ Integer.rotateLeft(high, 9) - salt);
            }
            right = previous % left;
        }
    }

    /**
     * Builds a new insertion-ordered map of prefix + key + hex tag, where the tag mixes acc, mix
     * and a suffix value drawn from the key's hashCode.
     */
    public Map<String, String> markKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 651398816;
        int mix = reversed ^ 0x26d38ea0;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for(Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int current = this.seed;
            int temp = ((mix | current) ^ mix & 0x2f0) + (current ^ acc);
            int next;
            // acc shifted by temp's low five bits is compared signed with mix; only the else
            // branch multiplies mix by the key's hash.
            if (acc << (temp & 0x1f) <= mix) {
                temp -= (mix + temp) * 319 ^ mix - acc;
                next = acc + (temp << (acc & 0x1f));
            } else {
                next = acc ^ (Integer.reverseBytes(acc) ^ mix) - mix * hash;
            }
            // The multiplication by 331 wraps; highestOneBit(hash) is 0 for hash 0 and
            // Integer.MIN_VALUE for any negative hash.
            int suffix = (temp + (Integer.highestOneBit(hash) ^ temp) + mix) * 331;
            acc = next + (hash + mix);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ suffix),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Encodes the first 64 characters into a string of the same length whose characters all lie in
     * 32 to 95, with state carried from one character to the next.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 651397910;
        int mix = reversed ^ 0x26d38b16;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for(int index = 0; index < length; ++index) {
            // - binds tighter than ^, so this is acc ^ (acc - ch).
            int temp = acc ^ acc - text.charAt(index);
            int next = temp + (Integer.highestOneBit(this.seed) ^ temp);
            mix ^= Integer.highestOneBit(this.seed) ^ state;
            int current = this.seed;
            state ^= next ^ current;
            Integer.lowestOneBit(current);
            // acc is rebuilt from seed and the new state on each character, so its previous value
            // reaches the next step only through state.
            acc = this.seed ^ state;
            builder.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Mixes one int with seed through two conditional rounds and a short product chain.
     */
    public int stirInt(int value) {
        int mix = value ^ this.seed;
        int salt = Integer.bitCount(mix) ^ 0x26d38ead;

        for(int round = 0; round < 2; ++round) {
            // salt starts as bitCount(mix) xored with the constant, so in round 0 the first branch
            // runs only when bitCount(mix) is 0, that is when value equals seed.
            if ((0x26d38ead ^ round) == salt) {
                salt ^= 0x26d38ead ^ salt ^ (0x26d38ead ^ mix);
            } else {
                mix -= (651398829 >>> (salt & 0x1f)) - (salt ^ round);
            }
        }

        int current = this.seed;
        // Every term wraps, and mix * current ties the sum to seed a second time.
        int sum = salt + (salt - current) + (651398829 + mix ^ mix * current) + (mix + current);
        int product = sum * mix ^ ((current | mix) ^ mix & 0x269);
        int rest = sum - Integer.rotateLeft(mix, product & 0x1f);
        return mix ^ Integer.rotateLeft(product, 10) ^ rest;
    }

    /**
     * Returns min(64, max(0, count)) longs; count also seeds mix, so counts that cap to the same
     * length still start from different states.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        Integer.reverse(mix);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int acc = 651398302;

        for(int index = 0; index < limit; ++index) {
            int rotated = Integer.rotateRight(mix, this.seed & 0x1f);
            // index runs up to 63, so the rotation distance repeats after 31; index 32 rotates by
            // 0.
            int shift = index & 0x1f;
            mix += (acc + index) * 29 ^ Integer.rotateLeft(rotated, shift);
            int temp = rotated - (mix ^ mix);
            // The test holds when temp is non-negative and temp + index does not wrap; for temp -5
            // at index 3 the sum is -2, so the else branch runs.
            if (temp + index >= index) {
                mix -= mix ^ index;
                acc = Integer.rotateLeft(temp, shift);
            } else {
                acc ^= (Integer.reverse(mix) ^ mix) - (Integer.bitCount(temp) ^ mix);
            }
            list.add(Long.valueOf((long)(temp ^ (Integer.rotateLeft(acc, 10) ^ mix)) << 32 ^ acc & 0xffffffffL));
        }

        return list;
    }

    /**
     * Returns one long per input int, each the running xor of all packed words so far; acc and mix
     * are updated only from state, seed and each other.
     */
    public long[] chainLongs(int[] source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398459;
        int mix = bitCount ^ 0x26d38d3b;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        long[] result = new long[count];
        long chain = 0L;

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            int shift = acc & 0x1f;
            int temp = state + acc - Integer.rotateRight(acc, shift);
            state = temp - Integer.rotateRight(temp, shift);

            for(int round = 0; round < 3; ++round) {
                // Each of the three rounds uses the acc left by the round before for its rotation
                // distance.
                acc ^= mix - this.seed + Integer.rotateRight(mix, acc & 0x1f);
            }

            acc = mix + mix + (state << (this.seed & 0x1f)) - mix + (state >> (mix & 0x1f));
            chain ^= (long)(Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = chain;
        }

        return result;
    }

    /**
     * Combines two ints and seed into one int; base depends only on seed, and a four-way branch on
     * salt * base adjusts salt or base before three rounds.
     */
    public int mergePair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int salt = Integer.reverseBytes(mix) ^ 0x26d38b7c;
        int base = 651398012 - (-422343812 - this.seed);
        int temp = mix - (salt + first) * 465;
        // * runs before & 3; branch 0 clears base, 1 and 2 update salt from temp or itself, and 3
        // replaces salt with temp shifted by first.
        int branch = salt * base & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    salt = temp >>> (first & 0x1f);
                } else {
                    salt += salt >>> (base & 0x1f) ^ Integer.rotateRight(salt, salt & 0x1f);
                }
            } else {
                salt ^= temp << (temp & 0x1f);
            }
        } else {
            base -= base;
        }

        int next = temp + ((Integer.lowestOneBit(temp) ^ salt) - (base + temp));
        int result = base - (base + next) * 605;

        for(int round = 0; round < 3; ++round) {
            // next ^ round >= next always holds for round 0; for round 1 it holds when bit 0 of
            // next is 0, and for round 2 when bit 1 is 0, since flipping those low bits never
            // changes the sign.
            if ((next ^ round) >= next) {
                next += salt - first;
            } else {
                result ^= salt - round;
            }
        }

        // salt + result * result is formed before the xors, because + and * bind tighter than ^.
        return Integer.rotateLeft(result, 2) ^ next ^ salt + result * result;
    }

    /**
     * Combines two ints and seed into a long via Euclid's algorithm on operands built from |first|
     * and |second| plus the low bytes of low and acc.
     */
    public long gcdPair(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 651398455;
        int salt = reversed ^ 0x26d38d37;
        int low = mix - 2133767114;

        for(int round = 2; round-- > 0;) {
            if (1787797969 != round) {
                low += (salt | low) ^ salt & 0x3e2 ^ (651398455 + salt) * 935;
            } else {
                salt ^= 0x26d38d37 ^ round ^ (Integer.highestOneBit(salt) ^ salt);
            }
        }

        int temp = (salt ^ (651398455 + low) * 633 - Integer.rotateRight(651398455, salt & 0x1f)) + (0x26d38d37 ^ first);
        int current = this.seed;
        // low + current may wrap before the signed comparison with the constant.
        if (low + current < 651398455) {
            temp ^= (0x26d38d37 | temp) ^ 0x14;
            acc = 651398455 - (low >> (current & 0x1f));
        } else {
            low -= (temp + first) * 495 - (low << (first & 0x1f));
        }

        int high = temp ^ (low + acc) * 741 + Integer.rotateLeft(low, acc & 0x1f);
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        // right takes the low byte of acc, not of high; high enters only the returned xor.
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(acc, 8) ^ high);
            }
            right = previous % left;
        }
    }

    /**
     * Counts the first 32 tokens under derived names: the trimmed token, with null as empty,
     * followed by a hex tag 0 to 1f from carried state. Equal tokens may land under different
     * names, and different tokens can share one, for example "a1" with tag 1 and "a" with tag 11
     * both give "a11"; the map keeps first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398612;
        int mix = reversed ^ 0x26d38dd4;
        int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for(int index = 0; index < count; ++index) {
            String token = tokens[index];
            int hash;
            // A null token hashes as 0 and contributes an empty name before the tag.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            mix ^= state * mix ^ ((state | mix) ^ state & 0x36f);
            int temp = state + Integer.rotateLeft(acc, acc & 0x1f);
            state = temp - (temp << (hash & 0x1f));

            for(int round = 0; round < 4; ++round) {
                if (mix >>> (acc & 0x1f) < state) {
                    acc += state ^ hash ^ (Integer.highestOneBit(this.seed) ^ state);
                } else {
                    mix += state - mix;
                }
            }

            for(int round = 3; round > 0; --round) {
                if ((acc + acc) * 635 <= mix) {
                    mix ^= state * hash;
                } else {
                    mix += mix + mix ^ (Integer.bitCount(this.seed) ^ state);
                }
            }

            String current = tokens[index];
            String name = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
            // The first occurrence of a name stores 1, and each repeat stores the previous count
            // plus 1.
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }

        return counts;
    }

    /**
     * Maps each of the first 32 bytes to an output byte, starting mix from mask xor seed.
     */
    public byte[] shiftBytes(byte[] source, int mask) {
        int mix = mask ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 651397965;
        int salt = reversed ^ 0x26d38b4d;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        byte[] result = new byte[count];

        for(int index = 0; index < count; ++index) {
            byte value = source[index];

            for(int round = 0; round < 2; ++round) {
                // lowestOneBit(round) is 0 then 1, so round 0 always takes the first branch, and
                // round 1 takes it only when acc is odd, since acc ^ 1 is then acc - 1.
                if ((Integer.lowestOneBit(round) ^ acc) <= acc) {
                    mix ^= mix - salt;
                } else {
                    salt ^= acc + salt ^ (acc + mix) * 439;
                }
            }

            // acc shifts left by its own low five bits, so an acc whose low five bits are 0, such
            // as 32, is left unchanged by this step.
            acc <<= acc & 0x1f;
            int temp = mix ^ (this.seed + acc ^ ((acc | mix) ^ acc & 0x30a));
            mix = temp + (acc + temp - value * salt);
            // The cast keeps the low 8 bits, so output bytes can be negative.
            result[index] = (byte)(Integer.rotateLeft(acc, 29) ^ mix ^ salt);
        }

        return result;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, cutting after a character when the
     * low three bits of its derived value are 0; joining the chunks gives back those characters,
     * and null or empty text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 651398172;

        for(int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            // (acc | acc) is acc, so base is acc with the bits of 0x150 cleared.
            int base = (acc | acc) ^ acc & 0x150;
            int temp = base + (base + state) * 209;
            int current = this.seed;
            if (temp + current > state) {
                acc -= Integer.rotateRight(temp, temp & 0x1f) ^ state * temp;
                temp -= acc - state;
            } else {
                state -= (current | acc) ^ acc & 0x94;
            }
            // The character enters only here, through its low five bits as a shift count.
            acc -= temp * state ^ acc >>> (ch & 0x1f);
            builder = builder.append(ch);
            // The test runs after the append, so every chunk holds at least one character.
            if (((Integer.rotateLeft(acc, 25) + temp ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Digests the first 32 longs into one long, folding each 64-bit value to 32 bits before mixing
     * it into state.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398370;
        int mix = bitCount ^ 0x26d38ce2;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for(int index = 0; index < count; ++index) {
            long value = values[index];
            // The high half is xored into the low half before the cast keeps 32 bits, so both
            // halves count; 0x0000000100000001 folds to 0.
            int folded = (int) (value ^ value >>> 32);

            for(int round = 0; round < 2; ++round) {
                // seed + acc may wrap before the signed comparison with state, and state changes
                // in the first branch, so the two rounds can differ.
                if (this.seed + acc <= state) {
                    state += mix * folded;
                } else {
                    acc += (mix + mix) * 341;
                }
            }

            mix -= ((state | mix) ^ state & 0x182) + (acc - this.seed);
            state += Integer.lowestOneBit(mix) ^ mix ^ acc >> (this.seed & 0x1f);
            acc = (acc + mix) * 67 ^ Integer.rotateLeft(acc, state & 0x1f);
        }

        return (long)(Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests the first 32 longs, each folded to 32 bits as in digestLongs, into one long with acc
     * as the low word.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398479;
        int mix = reversed ^ 0x26d38d4f;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for(int index = 0; index < count; ++index) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int temp = acc ^ Integer.rotateRight(mix, folded & 0x1f);
            // Under wrapping arithmetic temp + mix equals mix only when temp is 0.
            if (temp + mix == mix) {
                int current = this.seed;
                int next = state ^ ((mix | current) ^ mix & 0x8d);
                state = next - (next - current + (temp + temp));
            } else {
                temp = temp & 0x1c ^ (temp | folded) ^ state - state;
            }
            mix += (this.seed + state) * 875;
            acc = temp + (Integer.rotateLeft(temp, state & 0x1f) + (state ^ folded));
            state = acc - this.seed;
        }

        return (long)(Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts characters of the first 64 into three buckets, each character adding a weight of 1 to
     * 4 to the bucket its derived value selects.
     */
    public int[] bucketChars(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398392;
        int mix = bitCount ^ 0x26d38cf8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[3];

        // walks the characters from last to first
        for(int index = 0; index < length; ++index) {
            char ch = text.charAt(length - 1 - index);
            int current = this.seed;
            mix -= acc >>> (current & 0x1f);
            // The comparison is signed, so any negative result also counts as at most 12.
            if (((mix | state) ^ mix & 0x4e) <= 12) {
                mix += acc ^ acc;
                state -= mix - acc - (acc + ch) * 181;
            }
            acc = Integer.rotateRight(state, current & 0x1f) ^ ch + mix;
            state -= Integer.reverse(state) ^ mix;
            // & 0x7fffffff clears the sign bit, so % 3 gives 0 to 2, and each character adds (mix
            // & 3) + 1; for n characters read the three counts sum to between n and 4n.
            buckets[((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes one int with seed through a four-way branch on base and temp, then a second branch
     * chosen by comparison, before a final rotation.
     */
    public int twistInt(int value) {
        int mix = this.seed ^ value;
        int salt = Integer.reverseBytes(mix) ^ 0x26d38b07;
        // Equals the constant times (1 - salt), wrapping modulo 2^32.
        int base = 651397895 - 651397895 * salt;
        int temp = mix ^ salt - base;
        int branch = (Integer.highestOneBit(temp) ^ base) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Branches 2 and 3 both reach this line: 2 takes the xor form and 3 the sum form.
                salt += branch != 2 ? base + value + (base - base) : base ^ value ^ temp - salt;
            } else {
                temp -= (base | temp) ^ base & 0x2b7;
            }
        } else {
            base ^= Integer.rotateRight(temp, this.seed & 0x1f) + base * salt;
        }

        // The comparison is signed, so a negative value always takes the else branch.
        if ((Integer.lowestOneBit(salt) ^ base) > 30) {
            temp = salt + salt;
        } else {
            base = Integer.rotateRight(salt, value & 0x1f);
        }

        int folded = base ^ ((base | temp) ^ base & 0x222);
        int result = (value + folded) * 181 - Integer.rotateLeft(temp, folded & 0x1f) ^ folded;
        return Integer.rotateLeft(result + (Integer.lowestOneBit(temp) ^ result), 11) - salt ^ temp;
    }

    /**
     * Mixes one int with seed through an exact-equality branch and four conditional rounds that
     * rebuild product or temp.
     */
    public int spinInt(int value) {
        int mix = this.seed ^ value;
        int salt = Integer.reverseBytes(mix) ^ 0x26d38c1e;
        int base = 651398174 - (651398174 + salt);
        int sum = value + salt;
        int temp;
        // The first branch runs only when sum * 879, after wrapping, equals salt exactly.
        if (sum * 879 == salt) {
            temp = mix - (salt >>> (this.seed & 0x1f));
            base += base * salt - ((temp | salt) ^ temp & 0xb4);
        } else {
            temp = mix ^ ((this.seed | base) ^ base & 0x393);
        }

        int next = base - (Integer.reverse(this.seed) ^ base ^ salt - salt);
        int product = sum * 221 ^ salt;
        int result = next + (temp + next) * 857;

        for(int round = 0; round < 4; ++round) {
            // result - round < result is false for round 0, and true for rounds 1 to 3 unless the
            // subtraction wraps, which needs result within round of Integer.MIN_VALUE.
            if (result - round < result) {
                product = (result >> (temp & 0x1f)) + (result ^ result);
            } else {
                temp ^= (this.seed ^ temp) + (product + round) * 799;
            }
        }

        // Rotation and subtraction bind tighter than ^, so this is temp ^ (rotateLeft(result, 29)
        // - product).
        return temp ^ Integer.rotateLeft(result, 29) - product;
    }

    /**
     * Mixes one int with seed in one signed branch and a single closing expression.
     */
    public int swirlInt(int value) {
        int mix = this.seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 651398856;
        int salt = reversed ^ 0x26d38ec8;
        // constant * salt wraps before the signed comparison with salt.
        if (651398856 * salt > salt) {
            mix = mix + 651398856 + ((0x26d38ec8 | salt) ^ 0x288) - (651398856 + salt) * 901;
        } else {
            acc = (salt ^ salt) + 1674251248;
        }

        int temp = mix - value + acc * salt;
        int current = this.seed;
        // Subtractions and additions are grouped before the xors, so the result is (rotation -
        // (...)) ^ (mix + value + temp).
        return Integer.rotateLeft(temp, 29) - (salt - (temp - current ^ (mix ^ current))) ^ mix + (value + temp);
    }

    /**
     * Returns the last index whose derived value equals reference, or -1, after three conditional
     * rounds per element.
     */
    public int probeMix(int[] source, int reference) {
        int mix = this.seed ^ reference;
        int bitCount = Integer.bitCount(mix);
        int acc = 651398546;
        int salt = bitCount ^ 0x26d38d92;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int found = -1;

        for(int index = 0; index < count; ++index) {
            int value = source[index];

            for(int round = 3; round-- > 0;) {
                // acc - salt may wrap; the comparison with 30 is signed.
                if (acc - salt <= 30) {
                    acc -= mix - this.seed;
                } else {
                    salt += (Integer.reverseBytes(acc) ^ acc) - ((salt | mix) ^ salt & 0x329);
                }
            }

            int temp = acc ^ this.seed * salt;
            // salt ^ (salt with the bits of 0x233 cleared) leaves salt holding only the bits of
            // 0x233 it already had.
            salt ^= ((salt | salt) ^ salt & 0x233) - (salt ^ salt);
            acc = temp - (salt + salt) * 199;
            if ((Integer.rotateLeft(acc, 28) - salt ^ mix) == reference) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Returns the last index whose derived value equals reference, or -1; each element runs one
     * weighted update and a single closing round.
     */
    public int scanMix(int[] source, int reference) {
        int mix = this.seed ^ reference;
        int salt = Integer.reverse(mix) ^ 0x26d38df3;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        int found = -1;

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            int base = mix - (mix + value) * 721;
            int temp = base + (651398643 >>> (base & 0x1f));
            int product = this.seed * temp;
            // product is signed, so zero and every negative product take the first branch.
            if (product <= 1) {
                mix = temp ^ ((0x26d38df3 | value) ^ 0x161);
            } else {
                mix = temp + (salt >> 19);
            }
            salt ^= mix ^ salt;

            // round-- > 0 starting from 1 runs the body once.
            for(int round = 1; round-- > 0;) {
                mix -= Integer.rotateRight(651398643, value & 0x1f);
                salt = mix - 651398643;
            }

            if ((Integer.rotateLeft(651398643, 25) ^ mix ^ salt) == reference) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Passes value through the mixInt of a new HashMixer3 on every call and then mixes that result
     * with seed.
     */
    public int chainInt(int value) {
        int mixed = new HashMixer3().mixInt(value);
        int mix = this.seed ^ mixed;
        int salt = Integer.reverseBytes(mix) ^ 0x26d38d79;
        int base = salt - 651398521;
        int temp = (mixed + base) * 665 ^ base - salt;
        int next = base + (this.seed ^ temp ^ (Integer.reverse(base) ^ mix));
        int folded = mix ^ next >> (mix & 0x1f);
        // The inner sum is built first and rotated by 12, then xored with folded and finally with
        // temp.
        return temp ^ (folded ^ Integer.rotateLeft(next + (Integer.rotateLeft(folded, next & 0x1f) - (folded + folded))
                + Integer.rotateRight(temp, folded & 0x1f), 12));
    }

    /**
     * Mixes one int with seed through two conditional rounds and a branch that picks how product
     * and high are formed.
     */
    public int shuffleInt(int value) {
        int mix = this.seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 651398473;
        int salt = reversed ^ 0x26d38d49;

        for(int round = 2; round-- > 0;) {
            // mix ^ round differs from round whenever mix is nonzero, so both rounds take the
            // first branch unless value equals seed.
            if ((mix ^ round) != round) {
                salt -= (salt << (acc & 0x1f)) - (acc - this.seed);
            } else {
                acc += ((acc | salt) ^ acc & 0x10) - (acc + acc);
            }
        }

        int sum = salt + value;
        int temp = acc - sum * 375;
        int next = salt + (sum + (Integer.lowestOneBit(value) ^ salt));
        int high = mix + (Integer.highestOneBit(value) ^ temp ^ (Integer.highestOneBit(next) ^ mix));
        int product;
        // next ^ temp differs from next whenever temp is nonzero.
        if ((next ^ temp) != next) {
            product = temp - ((temp ^ temp) - value * next);
            high = product * next;
        } else {
            product = temp + high * temp;
        }

        int result = product + (high * high - (product - high));
        return Integer.rotateLeft(result - (this.seed + result + (next - next)), 17) - next ^ high;
    }

    /**
     * Builds a new insertion-ordered map of prefix + key + hex tag; the key's text is never hashed
     * here, so each tag depends only on seed and the entry's position in iteration order.
     */
    public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398362;
        int mix = bitCount ^ 0x26d38cda;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for(Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int temp = (((mix | state) ^ mix & 0x16) - (state - this.seed) + mix) * 743;
            acc ^= acc - temp;

            for(int round = 4; round-- > 0;) {
                // round runs 3, 2, 1, 0; the comparison is signed, so a negative temp ^
                // lowestOneBit(seed) always takes the first branch.
                if ((Integer.lowestOneBit(this.seed) ^ temp) <= round) {
                    temp += temp ^ acc ^ (Integer.reverseBytes(temp) ^ acc);
                } else {
                    temp ^= temp - acc + (temp << (this.seed & 0x1f));
                }
            }

            state = (temp - (acc >>> (temp & 0x1f)) ^ acc) + (mix + mix);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Counts the first 32 tokens under derived names, trimmed token plus a hex tag 0 to 1f, like
     * countTokens but with a different mix.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 651398395;
        int mix = reversed ^ 0x26d38cfb;
        int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for(int index = 0; index < count; ++index) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int rotated = Integer.rotateRight(state, mix & 0x1f);
            int current = this.seed;
            mix = rotated - (mix ^ current);
            state = mix >> (state & 0x1f) ^ current + mix + Integer.rotateLeft(acc, hash & 0x1f);

            for(int round = 2; round > 0; --round) {
                // For round 1 the test needs acc to be 1; for round 2 it needs acc * 2 to wrap to
                // 2, which holds for acc 1 and for acc -2147483647.
                if (acc * round == round) {
                    acc ^= Integer.bitCount(hash) ^ acc ^ state >> (state & 0x1f);
                } else {
                    state ^= Integer.rotateLeft(state, state & 0x1f) - (acc - this.seed);
                }
            }

            String latest = tokens[index];
            String name = (latest == null ? "" : latest.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x1f);
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }

        return counts;
    }

    /**
     * Scales each of the first 32 doubles by the same k / (|mix| + 1) rule as scrambleDoubles,
     * with four conditional rounds before each element.
     */
    public double[] scaleDoubles(double[] source) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 651398142;
        int mix = reversed ^ 0x26d38bfe;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        double[] result = new double[count];

        for(int index = 0; index < count; ++index) {
            int bits = (int)Double.doubleToLongBits(source[index]);
            int temp = mix + acc;

            for(int round = 4; round > 0; --round) {
                // state is not changed inside this loop, so all four rounds take the same branch.
                if (state >>> (state & 0x1f) != 18) {
                    acc -= (Integer.highestOneBit(temp) ^ state) - Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    temp += (temp ^ temp) - Integer.rotateRight(state, round & 0x1f);
                }
            }

            int masked = (temp | temp) ^ temp & 0x240;
            state = masked ^ (masked ^ bits) + (this.seed + masked);
            mix = temp ^ ((bits | state) ^ state & 0x292 ^ temp >> (temp & 0x1f));
            result[index] = source[index] * (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    /**
     * Digests the first 32 longs, each folded to 32 bits, into one long with acc as the low word.
     */
    public long compressLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 651398135;
        int mix = reversed ^ 0x26d38bf7;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for(int index = 0; index < count; ++index) {
            long value = values[index];
            // Xors the high half into the low half before the cast, so both halves of the long
            // influence the digest.
            int folded = (int) (value ^ value >>> 32);
            int base = acc + ((mix + mix) * 449 + ((acc | mix) ^ acc & 0x2b1));
            int temp = mix - (base ^ folded) + (base >>> (folded & 0x1f));
            int current = this.seed;
            // + and - bind tighter than ^, so state gains ((state + seed) * 859) ^ (state - temp).
            state += (state + current) * 859 ^ state - temp;
            int next = temp + (current * temp ^ state >> (temp & 0x1f));
            mix = next + ((folded + state) * 179 - (next ^ base));
            acc = base + (state * mix ^ (mix ^ mix));
        }

        return (long)(Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the first 32 ints into buckets 0 to 7 in a TreeMap, so keys iterate in ascending
     * order and only buckets that receive an element appear.
     */
    public Map<Integer, List<Integer>> groupInts(int[] source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 651398286;
        int mix = bitCount ^ 0x26d38c8e;
        int count = (source == null) ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for(int index = 0; index < count; ++index) {
            int value = source[index];
            acc = Integer.reverse(acc) ^ mix;

            for(int round = 3; round > 0; --round) {
                int shift = round & 0x1f;
                if (Integer.rotateLeft(mix, shift) <= state) {
                    acc -= (acc | acc) ^ acc & 0x303;
                } else {
                    mix ^= acc << shift ^ ((acc | mix) ^ acc & 0x2f6);
                }
            }

            state = Integer.reverseBytes(this.seed) ^ mix;
            mix -= state - mix ^ acc >>> (value & 0x1f);

            for(int round = 3; round-- > 0;) {
                int temp = mix - (acc + state - mix * state);
                mix = temp + this.seed + (temp ^ round);
            }

            // & 0x7fffffff clears the sign bit, so % 8 gives 0 to 7.
            int bucket = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Each list stores value ^ mix rather than the input value, in input order within its
            // bucket; recovering the input needs the mix in force at that element.
            list.add(Integer.valueOf(value ^ mix));
        }

        return groups;
    }
}
