/*
 * Computes deterministic integer mixes of strings, arrays, int grids and string maps. The results
 * are hashes, packed longs, derived arrays, split string pieces, counter tables and bucket maps.
 * The methods are independent: each starts from the public seed field and literal constants, keeps
 * its own local acc, mix, state or key registers, and writes no field. Calls may therefore come in
 * any order, and equal seed and input give equal output. Inputs are bounded before the loops:
 * strings to 64 characters, arrays to 32 elements, grids to 16 by 16 and requested counts to
 * 0..64, with null treated as empty. mixWithLibrary first runs its argument through HashMixer10.
 */
package app.hash61;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash109.HashMixer10;

/**
 * The only changing input besides the arguments is seed; every routine works on locals, so one
 * instance returns the same result for the same argument as long as seed is not reassigned.
 */
public final class MixHasher9 {
    /**
     * Read at the start of every routine and again inside most loops; since it is public and not
     * final, assigning it between calls changes all later outputs for the same input.
     */
    public int seed = 68972;
    public final long baseKey;

    public MixHasher9() {
        baseKey = 732308716L;
    }

    /**
     * Cuts the first 64 characters at most into consecutive pieces while walking them from last to
     * first, so each piece holds characters in reverse order and joining the pieces in array order
     * gives that prefix reversed. A piece closes right after a character whose mixed value has
     * bits 0 and 2 clear. Null or empty input returns a zero-length array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732309219;
        int mix = bitCount ^ 0x2ba626e3;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters take part; for a 100-character string, indexes 63 down to 0
        // are read and the remaining 36 are ignored.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < len; n++) {
            // len - 1 - n walks backward: for "abc", n = 0, 1, 2 reads 'c', 'b', 'a'.
            char c = s.charAt(len - 1 - n);
            int current = seed;
            int sum = mix + mix + acc * current;
            // Subtraction binds tighter than XOR, so this is state ^ (mix - current) + (...)
            // grouped as state ^ ((mix - current) + (...)).
            int fold = state ^ mix - current + (Integer.reverseBytes(state) ^ state);
            int diff = sum - (Integer.bitCount(mix) ^ fold ^ (Integer.bitCount(sum) ^ fold));
            for (int round = 0; round < 2; round++) {
                fold ^= (Integer.bitCount(seed) ^ fold) + (diff ^ diff);
            }
            if (fold - fold <= mix) {
                state = mix - fold ^ (seed ^ diff);
                mix ^= diff * diff;
            } else {
                state = fold ^ diff * diff;
            }
            // The rotate distance is the low five bits of state, so only 0..31 is used, matching
            // Java's own rule for int rotations and shifts.
            acc = Integer.rotateRight(mix, state & 0x1f) - (seed ^ mix);
            builder.append(c);
            // Mask 5 tests bits 0 and 2 together; the piece ends only when both are zero, so the
            // character just appended is always the last of its piece.
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the tail that no split closed; since a character is appended before every test,
        // the builder is empty only right after a split, and no empty piece is ever added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Turns up to 64 characters, read back to front, into a string of the same length with one
     * printable character per input character. Each output character depends on all characters
     * already read through acc, mix and state. Null or empty input gives an empty string.
     */
    public String mixString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 732308806;
        int mix = reverseBytes ^ 0x2ba62546;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < len; n++) {
            // The character enters only as a rotate distance c & 0x1f, so 'A' (65) and 'a' (97)
            // both give distance 1 at this step.
            int step = state + (((acc | mix) ^ acc & 0x2d6) - Integer.rotateRight(acc, s.charAt(len - 1 - n) & 0x1f));
            int shifted = step ^ acc << (step & 0x1f);
            mix = acc * shifted ^ acc + acc + mix * mix;
            // Parsed as (shifted - mix) & 3, since subtraction binds tighter than &; the two low
            // bits choose one of the updates below.
            int sel = shifted - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= Integer.lowestOneBit(mix) ^ mix;
                        } else {
                            mix += (shifted + mix) * 803;
                        }
                    } else {
                        mix -= shifted + mix - Integer.rotateRight(mix, mix & 0x1f);
                    }
                } else {
                    mix ^= shifted * mix - (Integer.reverseBytes(seed) ^ shifted);
                }
            } else {
                acc += shifted >> (acc & 0x1f);
            }
            // The & binds before ^, so acc & 0x71 is taken first and then XORed with acc | mix.
            state = shifted + (((acc | mix) ^ acc & 0x71) - (seed + mix));
            // Masking with 0x3f gives 0..63, and adding 32 maps it to 32..95, from the space
            // character up to '_' (95 for a masked value of 63).
            builder.append((char) (((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 taken from the mixing
     * registers, divided by |spread| + 1. Both factor and divisor are positive, so each result
     * keeps the sign of its input and a zero stays zero. A null array returns an empty array.
     */
    public double[] weighDoubles(double[] ds) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = 0;
        int count;
        if (ds == null) {
            count = 0;
        } else {
            count = Math.min(ds.length, 32);
        }
        double[] result = new double[count];
        int acc = 732308845;
        for (; n < count; n++) {
            // Only the low 32 bits of the IEEE 754 encoding are mixed in; for 2.0, encoded as
            // 0x4000000000000000, those bits are all zero.
            int bits = (int) Double.doubleToLongBits(ds[n]);
            int key = state ^ acc;
            int spread = key + key;
            int step = acc - (key * acc ^ spread - bits);
            acc = step ^ step + key;
            int rounds = 3;
            // Exactly three passes: rounds is tested before being replaced by next, so 3, 2 and 1
            // enter the body and 0 breaks out.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int temp = spread + (seed + spread ^ acc + bits);
                spread = temp ^ (key ^ acc) + (temp - acc);
                rounds = next;
            }
            // Rotate distance and the product key * spread both wrap silently on overflow, as all
            // int arithmetic here does.
            state = key - (Integer.rotateRight(spread, spread & 0x1f) - key * spread);
            // Casting spread to double before Math.abs avoids the int result of
            // Math.abs(Integer.MIN_VALUE) staying negative, and the + 1.0 keeps the divisor at
            // least 1. Example: input 2.0 with masked bits 127 and spread 0 gives 2.0 * 128 / 1 =
            // 256.0.
            result[n] = ds[n] * (((Integer.rotateLeft(acc, 22) + spread ^ state) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return result;
    }

    /**
     * Folds the first 32 longs, visited from the last of them back to the first, into one long
     * whose upper 32 bits come from a final mix of acc, mix and state and whose lower 32 bits are
     * acc. A null or empty array skips the loop and returns the value built from the starting
     * registers.
     */
    public long foldLongs(long[] ls) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732309245;
        int mix = bitCount ^ 0x2ba626fd;
        int n = 0;
        int count;
        if (ls == null) {
            count = 0;
        } else {
            count = Math.min(ls.length, 32);
        }
        for (; n < count; n++) {
            long value = ls[count - 1 - n];
            // value ^ value >>> 32 parses as value ^ (value >>> 32), folding the high half into
            // the low half before the int cast; 0x100000002L gives 0x100000003, which casts to 3.
            int folded = (int) (value ^ value >>> 32) + state;
            int step = acc - (mix * mix - folded * 63);
            int twisted = step ^ step - state;
            acc = twisted * twisted ^ (twisted ^ state);
            // Parsed as (acc + acc) & 3, choosing among the updates below.
            int sel = acc + acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= acc - acc;
                } else {
                    state -= acc ^ state;
                }
            } else {
                mix += folded;
            }
        }
        // Packs two ints into one long: (long) X << 32 fills the upper half, and masking acc with
        // 0xffffffffL stops its sign bit from spreading, so acc = -1 contributes
        // 0x00000000ffffffff rather than all ones before the XOR.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns up to 32 bytes, one per input position; the registers start from salt ^ seed and
     * carry over from byte to byte, so the same salt and seed give the same bytes and each byte
     * also depends on its position.
     */
    public byte[] encryptBytes(byte[] bs, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 732309210;
        int mix = reverse ^ 0x2ba626da;
        int count;
        if (bs == null) {
            count = 0;
        } else {
            count = Math.min(bs.length, 32);
        }
        byte[] result = new byte[count];
        for (int n = 0; n < count; n++) {
            byte value = bs[n];
            // Two passes; each compares mix - acc with acc under wrapping subtraction and then
            // changes either acc or mix.
            for (int round = 0; round < 2; round++) {
                if (mix - acc >= acc) {
                    acc -= key ^ key ^ (seed + key) * 273;
                } else {
                    mix += acc * mix;
                }
            }
            // Shifts bind tighter than XOR, so mix >>> (mix & 0x1f) is computed first, then XORed
            // with the bracketed term.
            key = mix >>> (mix & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix);
            mix -= key + mix - (acc + mix);
            acc += Integer.lowestOneBit(mix) ^ mix;
            int rounds = 3;
            // The do-while runs its body before testing --rounds, so rounds 3 yields three passes:
            // after the body, 3 becomes 2, 2 becomes 1, then 1 becomes 0 and stops.
            do {
                acc ^= key * mix;
                mix += (mix + mix) * 847;
            } while (--rounds > 0);
            // The (byte) cast keeps only the low 8 bits, so each result lies in -128..127.
            result[n] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ key);
        }
        return result;
    }

    /**
     * Combines two ints into one. key starts as y ^ x ^ seed, which is symmetric, but x alone also
     * sets shift, feeds spread and one branch, so the argument order matters. One of four updates
     * is chosen from the low two bits of hash XOR the highest set bit of seed.
     */
    public int mixPair(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.bitCount(key) ^ 0x2ba62681;
        int acc = 732309121 - (key - key + (key + key));
        // Only the low five bits of x are used as a shift, so x = 33 and x = 1 give the same
        // distance.
        int shift = x & 0x1f;
        // acc >>> shift is a zero-filling shift while the rotation keeps every bit, so the two
        // terms differ whenever the shift is nonzero.
        int hash = acc + (acc >>> shift ^ Integer.rotateRight(acc, key & 0x1f));
        int spread = mix ^ (key ^ x) + (mix + mix);
        int sel = (Integer.highestOneBit(seed) ^ hash) & 3;
        int delta;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        hash ^= hash ^ spread;
                    } else {
                        key ^= spread - hash + ((key | spread) ^ key & 0x13);
                    }
                } else {
                    hash -= x * hash;
                }
            } else {
                delta = (Integer.bitCount(key) ^ hash) + Integer.rotateRight(spread, hash & 0x1f);
                key -= delta;
            }
        } else {
            delta = key * spread ^ (Integer.reverseBytes(seed) ^ key);
            key -= delta;
        }
        // For x = 33 the shift is 1, so this becomes key + (key << 1), that is key * 3 with
        // wraparound.
        int shifted = key + (key << shift);
        // The & binds first, so hash & 0x203 is XORed with seed | hash before adding hash and
        // rotating by 3.
        return Integer.rotateLeft(hash + ((seed | hash) ^ hash & 0x203), 3) ^ shifted ^ spread;
    }

    /**
     * Maps the first 32 ints to running longs. Each element produces a 64-bit value from the
     * registers, which is XORed into chain and stored. So result[n] is the XOR of the values for
     * elements 0..n, and result[n] ^ result[n - 1] recovers element n's own value.
     */
    public long[] mixIntsToLongs(int[] is) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732309617;
        int mix = bitCount ^ 0x2ba62871;
        int n = 0;
        int count;
        if (is == null) {
            count = 0;
        } else {
            count = Math.min(is.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (; n < count; n++) {
            int value = is[n];
            // The input value enters state here; state carries into the next element, so every
            // output also depends on all earlier elements.
            state -= (mix + state) * 951 - (state ^ value);
            int step = (Integer.highestOneBit(state) ^ state) + (acc + acc) * 747;
            acc = Integer.highestOneBit(seed) ^ state ^ step;
            int shift = acc & 0x1f;
            // acc >> shift is an arithmetic shift by acc's own low five bits, and the low two bits
            // of the shifted value pick the branch.
            int sel = acc >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= (value | mix) ^ mix & 0x1a7;
                        } else {
                            state -= state + mix - Integer.rotateRight(mix, shift);
                        }
                    } else {
                        mix -= state >>> (seed & 0x1f);
                    }
                } else {
                    acc -= ((mix | value) ^ mix & 0x341) + value * acc;
                }
            } else {
                mix = (value + acc) * 295;
            }
            // Same packing as elsewhere: rotated mix in the upper 32 bits, acc masked to 32 bits
            // in the lower half, then XORed into the running chain.
            chain ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[n] = chain;
        }
        return result;
    }

    /**
     * Reads up to 64 characters front to back and cuts them into pieces, so joining the returned
     * pieces gives the first 64 characters unchanged. A piece closes after a character whose mixed
     * value has bit 2 clear. Null or empty input returns a zero-length array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732308879;
        int mix = bitCount ^ 0x2ba6258f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char c = s.charAt(n);
            for (int round = 0; round < 2; round++) {
                // Compares state with its own arithmetic shift; a shift of 0 leaves them equal,
                // and for state 0 or -1 any shift does too, which sends control to the else
                // branch.
                if (state >> (acc & 0x1f) != state) {
                    state -= Integer.rotateRight(state, mix & 0x1f);
                } else {
                    mix ^= Integer.reverseBytes(state) ^ state;
                }
            }
            // The character joins through state ^ c, and mix + mix adds the previous mix twice.
            acc = (acc ^ (state ^ c)) + (mix + mix);
            int step = mix - ((Integer.reverseBytes(acc) ^ mix) + (acc ^ acc));
            mix = step ^ (acc >>> (step & 0x1f)) + (acc - acc);
            // Four passes, each rebuilding acc from state and the character and then state from
            // the byte-reversed acc and mix.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parsed as (state | c) ^ (state & 0x1a8), since & binds tighter than ^.
                acc = (state | c) ^ state & 0x1a8;
                state = Integer.reverseBytes(acc) ^ mix;
                rounds = next;
            }
            builder.append(c);
            // Mask 4 tests bit 2 alone; the piece ends when it is zero.
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Generates min(64, max(0, count)) longs: count -3 gives an empty list and 100 gives 64
     * entries. key starts as seed ^ count, so requests for 10 and 11 values start from different
     * registers and their first entries need not match.
     */
    public List<Long> expandSeries(int count) {
        int key = seed ^ count;
        int bitCount = Integer.bitCount(key);
        int acc = 732309711;
        int mix = bitCount ^ 0x2ba628cf;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int current = seed;
            key -= mix + current - ((key | acc) ^ key & 0x271);
            // key * n brings the position into step, so entry n depends on its index as well as on
            // the carried registers.
            int step = acc - key * n;
            mix += key * current + (mix + step);
            acc = step & 0x30 ^ (current | step);
            for (int round = 0; round < 3; round++) {
                // XORing acc into a value that already contains acc cancels it, so each pass sets
                // acc to Integer.reverse(key).
                acc ^= Integer.reverse(key) ^ acc;
            }
            // Packs a mix of acc, mix and key into the upper 32 bits and acc, masked to avoid sign
            // extension, into the lower 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits up to 64 characters, read from last to first, into pieces, so each piece holds
     * characters in reverse order. A piece closes when bit 2 of the mixed value is clear. Null or
     * empty input returns a zero-length array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 732308850;
        int mix = reverse ^ 0x2ba62572;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char c = s.charAt(len - 1 - n);
            // Parsed as state ^ (mix << (c & 0x1f)); the character only chooses how far mix is
            // shifted.
            int shifted = state ^ mix << (c & 0x1f);
            int product = mix * shifted;
            // Holds only when acc is positive and still at least 1 after the arithmetic shift; any
            // negative acc stays negative when shifted and takes the else branch.
            if (acc >> (acc & 0x1f) >= 1) {
                int current = seed;
                state = shifted ^ ((shifted | current) ^ shifted & 0x77) - (product << (current & 0x1f));
            } else {
                state = shifted ^ ((product | 1) ^ product & 0x385);
            }
            // Four passes subtract the same term, since neither state nor product changes inside
            // the loop.
            for (int round = 0; round < 4; round++) {
                acc -= Integer.reverse(state) ^ product;
            }
            mix = product - Integer.rotateRight(acc, seed & 0x1f);
            acc -= (acc | acc) ^ acc & 0x1b7 ^ mix - mix;
            builder.append(c);
            // Mask 4 checks bit 2 only; a zero closes the current piece.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Encodes up to 64 characters, read front to back, into the same number of printable
     * characters in 32..95. Each output character depends on all earlier characters through the
     * carried registers. Null gives an empty string.
     */
    public String encodeString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732308850;
        int mix = bitCount ^ 0x2ba62572;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char c = s.charAt(n);
            acc -= (acc + mix) * 579;
            // The character enters as the unsigned shift distance c & 0x1f, so characters whose
            // codes differ by 32 shift acc by the same amount.
            state -= acc >>> (c & 0x1f);
            int rounds = 2;
            // Two passes; each compares seed + state with mix under wrapping addition and then
            // adds to or subtracts from state.
            do {
                if (seed + state <= mix) {
                    state += (acc + mix) * 471 + Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    state -= Integer.lowestOneBit(state) ^ mix ^ (state + mix) * 729;
                }
            } while (--rounds > 0);
            // The character joins here again through mix * c and acc ^ c, both wrapping on
            // overflow.
            mix = mix - (mix * c ^ ((acc | c) ^ acc & 0x143)) - (acc ^ c);
            // Compares the bit-reversed mix XOR acc with mix as signed ints, so the sign bits
            // decide many outcomes.
            if ((Integer.reverse(mix) ^ acc) < mix) {
                state = (state ^ mix * acc + (acc - mix)) + ((seed + acc) * 349 - (c + mix));
            } else {
                mix *= seed;
            }
            // Low six bits plus 32 give a printable character from ' ' up to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Puts the first 32 ints, taken from the last to the first, into up to eight buckets keyed
     * 0..7. The map is a TreeMap, so keys iterate in ascending order and only buckets that
     * received a value appear. Each stored entry is value ^ mix, not the input itself, and within
     * a bucket entries keep the order they were processed in.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] is) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 732308954;
        int mix = reverse ^ 0x2ba625da;
        int count;
        if (is == null) {
            count = 0;
        } else {
            count = Math.min(is.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int value = is[count - 1 - n];
            acc ^= state;
            // Multiplication binds first, so (acc + value) * 23 is XORed with state and the lowest
            // set bit of seed before being subtracted from mix.
            mix -= state ^ Integer.lowestOneBit(seed) ^ (acc + value) * 23;
            state = (seed + acc) * 149;
            // The & binds tighter than ^, so mix & 0x104 is XORed with mix | acc, and the result
            // is compared with state as signed ints.
            if (((mix | acc) ^ mix & 0x104) < state) {
                int step = acc + (mix - mix);
                acc = step - (state ^ step);
            } else {
                state -= state * state - (Integer.highestOneBit(acc) ^ mix);
            }
            // Two passes of a wrapping linear update on state that also mixes acc in.
            for (int round = 0; round < 2; round++) {
                state -= (state + state) * 949 - (acc + state) * 801;
            }
            // Clearing the sign bit keeps % 8 non-negative; -5 becomes 2147483643, and 2147483643
            // % 8 = 3.
            int bucket = ((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 8;
            // Lists are created only on a bucket's first use, so no empty list is ever stored.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // mix here is the value after this element's update, so the same input at another
            // position is stored differently.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Creates a new HashMixer10 on every call and feeds its mixInt result, not value itself, into
     * a fixed chain of XORs, rotations and wrapping products with seed.
     */
    public int mixWithLibrary(int value) {
        int mixed = new HashMixer10().mixInt(value);
        int key = seed ^ mixed;
        int mix = Integer.reverse(key) ^ 0x2ba62727;
        int acc = key - (key - mix - (732309287 + key));
        if ((Integer.bitCount(732309287) ^ 0x2ba62727) <= 13) {
            // Subtraction groups left to right: the rotated acc minus (mixed ^ acc), minus the sum
            // of two XORed terms.
            acc = Integer.rotateLeft(acc, mixed & 0x1f) - (mixed ^ acc)
                    - ((Integer.lowestOneBit(mix) ^ 0x2ba62727) + (Integer.highestOneBit(732309287) ^ 0x2ba62727));
        } else {
            mix += (732309287 + mix) * 257;
        }
        int spread = mix + (acc - mix ^ (Integer.highestOneBit(seed) ^ 0x2ba62727));
        // acc * acc wraps, so squared is only defined modulo 2^32.
        int squared = acc - (acc * acc - (0x2ba62727 ^ acc));
        int blend = ((squared | spread) ^ squared & 0x22c) + (732309287 + seed);
        int shift = blend & 0x1f;
        // Inside the first parentheses subtraction binds before ^, so the rotated blend minus its
        // arithmetic shift is XORed into squared; the unsigned shift of blend is then added.
        int folded = (squared ^ Integer.rotateRight(blend, shift) - (blend >> shift)) + (blend >>> (spread & 0x1f));
        return Integer.rotateLeft(blend, 27) - spread ^ folded;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 and divides by |acc| + 1, so signs
     * are kept and zeros stay zero. acc and state carry over from element to element. A null array
     * returns an empty one.
     */
    public double[] normalizeDoubles(double[] ds) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2ba6281a;
        int n = 0;
        int count;
        if (ds == null) {
            count = 0;
        } else {
            count = Math.min(ds.length, 32);
        }
        double[] result = new double[count];
        for (; n < count; n++) {
            // Keeps only the low 32 bits of the IEEE 754 encoding of the value.
            int bits = (int) Double.doubleToLongBits(ds[n]);
            int mix = state - ((state + state) * 343 + ((0x2ba6281a | acc) ^ 0x10));
            int rounds = 3;
            int passes = 3;
            // Three passes in which the input reaches the registers only as the rotate distance
            // bits & 0x1f; 2.0 has low bits 0 and so gives distance 0.
            do {
                int rotated = mix ^ Integer.rotateLeft(732309530, bits & 0x1f);
                mix = rotated ^ (rotated - seed ^ 0xa);
            } while (--passes > 0);
            // Three passes: rounds 3, 2 and 1 run the body, then 0 breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                mix -= (732309530 + current) * 49;
                acc ^= (mix << (current & 0x1f)) - (0x2ba6281a ^ mix);
                rounds = next;
            }
            state = mix - ((acc ^ mix) - (acc + acc));
            acc += seed;
            // The factor lies in 1..128 and the divisor is at least 1.0; casting acc to double
            // first keeps Math.abs from overflowing at Integer.MIN_VALUE.
            result[n] = ds[n] * (((Integer.rotateLeft(732309530, 19) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Takes the greatest common divisor of |x| and |y| after each is raised by an offset of 1..256
     * drawn from the mixing registers, and returns that divisor XORed with further mix terms. Both
     * operands are therefore at least 1, and the Euclid loop always ends because the remainder
     * strictly shrinks.
     */
    public long gcdMix(int x, int y) {
        int key = x ^ y ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 732309565;
        int mix = bitCount ^ 0x2ba6283d;
        int shift = x & 0x1f;
        // The branch depends only on x & 0x1f, the rotate distance applied to a fixed literal.
        int sel = Integer.rotateLeft(732309565, shift) & 3;
        if (sel != 0) {
            int left;
            int right;
            if (sel != 1) {
                if (sel == 2) {
                    key ^= mix >>> (mix & 0x1f);
                } else if (sel == 3) {
                    acc = 732309565 - (732309565 - mix);
                } else {
                    left = seed | mix;
                    right = mix & 0x1a1;
                    acc = left ^ right;
                }
            } else {
                left = key * x;
                right = key ^ x;
                acc = left ^ right;
            }
        } else {
            mix += Integer.rotateRight(732309565, shift);
        }
        int product = key * mix;
        int current = seed;
        int state = (mix ^ current) - Integer.rotateRight(acc, current & 0x1f);
        // Multiplication binds before the subtractions, and the unsigned shift of acc uses state's
        // low five bits as its distance.
        int spread = product - ((state + acc) * 657 - (acc >>> (state & 0x1f)));
        // Two passes that each subtract from state a term built from seed, spread and acc; spread
        // and acc stay fixed inside the loop.
        for (int round = 0; round < 2; round++) {
            int value = seed;
            state = state - (spread * value ^ ((spread | acc) ^ spread & 0x1a7)) - (value + acc + (Integer.reverse(spread) ^ acc));
        }
        int offset = state - seed;
        // salt combines the rotated acc with state minus seed; only its low byte is used below.
        int salt = Integer.rotateRight(acc, spread & 0x1f) ^ offset;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // Math.abs(-2147483648L) is 2147483648, and the low byte of salt plus 1 makes the operand
        // at least 1.
        long first = Math.abs((long) x) + (salt & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Example with first 12 and second 18: the pairs become (18, 12), (12, 6), (6, 0), and
            // the next pass returns 6 mixed with salt, acc and state.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix term is sign-extended to long before the XOR, so a negative term
                // sets all upper 32 bits of the result.
                return previous ^ (salt ^ Integer.rotateLeft(acc, 4) ^ state);
            }
            second = previous % first;
        }
    }

    /**
     * Derives one int per input element, at most 32, from the element and the running registers,
     * then sorts those derived values, not the inputs, ascending or descending. A null array
     * returns an empty one.
     */
    public int[] sortMixed(int[] is, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 732308906;
        int mix = reverseBytes ^ 0x2ba625aa;
        int n = 0;
        int count;
        if (is == null) {
            count = 0;
        } else {
            count = Math.min(is.length, 32);
        }
        int[] result = new int[count];
        for (; n < count; n++) {
            // The element enters only as the shift distance is[n] & 0x1f, so inputs equal modulo
            // 32 give the same step for the same registers.
            int step = mix - ((state << (is[n] & 0x1f)) + (Integer.lowestOneBit(acc) ^ acc));
            int rounds = 4;
            // Four passes, each rotating acc, squaring it with wraparound and adding the result
            // into state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = Integer.rotateRight(acc, step & 0x1f) ^ acc * acc;
                int current = seed;
                state += Integer.lowestOneBit(current) ^ acc ^ (step + current) * 451;
                rounds = next;
            }
            int current = seed;
            mix = step ^ (step << (current & 0x1f)) + (acc + state);
            // (state | state) is state, so this XORs state with its own bits in 0x23f before
            // adding the second bracketed term.
            acc = ((state | state) ^ state & 0x23f) + ((current | mix) ^ mix & 0x21b);
            result[n] = Integer.rotateLeft(acc, 16) - mix ^ state;
        }
        // insertion sort, descending when the flag is set
        for (int j = 1; j < count; j++) {
            // Example ascending on [3, 1, 2]: j = 1 shifts 3 right and stores 1 at index 0, giving
            // [1, 3, 2]; j = 2 shifts 3 right, stops at 1 and stores 2 at index 1, giving [1, 2,
            // 3].
            int key = result[j];
            int k;
            // Strict comparisons stop at equal values, so equal keys never move past each other;
            // with descending set, smaller values shift right and larger ones end up first.
            for (k = j - 1; k >= 0 && (descending ? result[k] < key : result[k] > key); k--) {
                result[k + 1] = result[k];
            }
            // The loop leaves k one slot left of the insertion point, or at -1, so k++ gives the
            // free slot.
            k++;
            result[k] = key;
        }
        return result;
    }

    /**
     * Walks up to 64 characters backward and adds a weight of (mix & 3) + 1, that is 1 to 4, to
     * one of 13 counters. The counters sum to between len and 4 * len, and null or empty input
     * returns thirteen zeros.
     */
    public int[] tallyChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732309483;
        int mix = bitCount ^ 0x2ba627eb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int n = 0; n < len; n++) {
            char c = s.charAt(len - 1 - n);
            int rounds = 1;
            // A single pass: rounds 1 enters the body with next already 0, and the next test
            // breaks out.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product wraps on overflow, so large sums can turn negative and take the
                // shifting branch.
                if ((seed + acc) * 767 <= 30) {
                    // Unsigned shift by the character's low five bits; a shift of 0 leaves state
                    // unchanged.
                    state >>>= c & 0x1f;
                } else {
                    acc ^= (acc + next) * 399 ^ Integer.rotateRight(state, acc & 0x1f);
                }
                rounds = next;
            }
            int shift = c & 0x1f;
            int rotateRight = Integer.rotateRight(acc, shift);
            // & binds before ^, so rotateRight & 0xca is XORed first, then the reversed mix term.
            int step = mix - ((c | rotateRight) ^ rotateRight & 0xca ^ (Integer.reverse(mix) ^ rotateRight));
            state = (rotateRight >> (rotateRight & 0x1f)) - (rotateRight - step);
            mix = step ^ Integer.rotateLeft(step, shift) - (acc + state) * 151;
            // Clearing the sign bit keeps % 13 within 0..12; a mixed value of 100 lands in slot
            // 100 % 13 = 9.
            counts[((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits up to 64 characters, read from last to first, into pieces holding characters in
     * reverse order and returns them as a list. A piece closes when bits 0 and 2 of the mixed
     * value are both clear. Null or empty input returns an empty list.
     */
    public List<String> splitRuns(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732308972;
        int mix = bitCount ^ 0x2ba625ec;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char c = s.charAt(len - 1 - n);
            // state - mix wraps on overflow, so the comparison with acc is on the wrapped signed
            // value.
            if (state - mix <= acc) {
                acc -= acc + acc;
            } else {
                acc ^= (Integer.reverse(state) ^ state) + (acc ^ 1);
            }
            int step = state + ((mix ^ state) - (state + c));
            int spread = mix ^ (step + mix) * 247;
            // Four passes of step += acc ^ step; acc stays fixed inside the loop.
            for (int round = 0; round < 4; round++) {
                step += acc ^ step;
            }
            state = step - (spread + step);
            // Arithmetic shift by acc's low five bits keeps the sign of state.
            mix = state >> (acc & 0x1f);
            builder.append(c);
            // Mask 5 tests bits 0 and 2; both zero ends the piece after the current character.
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes one int. value enters only through the bit count of seed ^ value, the shift distance
     * value & 0x1f, and the wrapping product acc * value in the loop. mix therefore depends on
     * value only through how many bits seed ^ value has set.
     */
    public int mixSingle(int value) {
        int bitCount = Integer.bitCount(seed ^ value);
        int acc = 732309347;
        int mix = bitCount ^ 0x2ba62763;
        int blend = (Integer.reverseBytes(732309347) ^ mix) + ((0x2ba62763 | mix) ^ 0x123);
        int spread = blend ^ (mix >> (mix & 0x1f)) - (blend >>> (seed & 0x1f));
        int hash;
        if (mix + mix >= spread) {
            // Parsed as (spread - (...)) ^ (732309347 >> (value & 0x1f)), since subtraction binds
            // before shift and shift before XOR.
            hash = spread - ((spread | 0x2ba62763) ^ spread & 0x20b) ^ 732309347 >> (value & 0x1f);
        } else {
            hash = spread - (((mix | mix) ^ mix & 0x19f) + ((spread | spread) ^ spread & 0x2c1));
        }
        for (int round = 0; round < 2; round++) {
            // A value equals its own rotation when the distance is 0 or the value is 0 or -1;
            // those cases take the else branch and set acc.
            if (Integer.rotateRight(hash, hash & 0x1f) != hash) {
                hash -= acc * value;
            } else {
                acc = hash - mix;
            }
        }
        // Addition binds before XOR: (seed ^ mix) plus the shifted hash, then XORed with the
        // rotated acc and hash.
        return (seed ^ mix) + (hash >> (acc & 0x1f)) ^ (Integer.rotateLeft(acc, 7) ^ hash);
    }

    /**
     * Counts how often each tagged string occurs among the first 32 elements, in a LinkedHashMap
     * so keys stay in first-seen order. A key is the trimmed string, or an empty string for null,
     * followed by a tag of 0x0..0x1f printed as one or two lowercase hex digits. Since tag length
     * varies, "a" tagged 0x1a and "a1" tagged 0xa both give "a1a" and share a count.
     */
    public Map<String, Integer> countTagged(String[] ss) {
        int state = seed;
        int acc = 0x2ba62716 ^ Integer.reverseBytes(state);
        int count = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            String s = ss[n];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                // A null element contributes hash 0.
                hash = s.hashCode();
            }
            int rounds = 2;
            int diff;
            do {
                diff = state - acc;
            } while (--rounds > 0);
            acc -= Integer.reverseBytes(state) ^ acc;
            int current = seed;
            // Parsed as (state + current) & 3, choosing one of the updates below.
            int sel = state + current & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state ^= state - diff;
                        } else {
                            acc ^= acc - diff - (Integer.reverseBytes(hash) ^ acc);
                        }
                    } else {
                        diff -= current;
                    }
                } else {
                    state = diff - state;
                }
            } else {
                diff ^= (hash | acc) ^ acc & 0x2e;
            }
            // Arithmetic shift of state by seed's low five bits, so the distance is the same for
            // every element.
            int tag = diff - ((state >> (seed & 0x1f)) + (diff + acc));
            String raw = ss[n];
            // trim() drops leading and trailing whitespace and control characters, so "a " and "a"
            // share a key whenever their tags match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(tag, 15) - acc ^ state) & 0x1f);
            Integer previous = map.get(key);
            // An absent key starts at 1; a present key is replaced by its count plus 1, and put
            // keeps its original position in the LinkedHashMap.
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Visits up to 16 rows and up to 16 columns per row, skipping null rows. Each row's own length
     * sets its column limit, so ragged rows are handled. Every cell updates state and acc, and the
     * result packs a final mix of them into the upper 32 bits.
     */
    public long digestGrid(int[][] is) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2ba625e8;
        int rows = is == null ? 0 : Math.min(is.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = is[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    // The cell value reaches the registers only as the rotate distance value &
                    // 0x1f.
                    int value = is[rowIndex][colIndex];
                    int current = seed;
                    int step = 1464617936 + current;
                    Integer.reverse(current);
                    for (int round = 0; round < 4; round++) {
                        step += Integer.rotateLeft(732308968, step & 0x1f);
                    }
                    // The rotated acc is XORed with a rotated literal, and the per-cell step is
                    // then added.
                    state = (Integer.rotateLeft(acc, value & 0x1f) ^ Integer.rotateRight(732308968, 8)) + step;
                    acc = acc - ((acc | acc) ^ acc & 0x292) + ((state | 0x2ba625e8) ^ state & 0x2b7);
                }
            }
        }
        return (long) (Integer.rotateLeft(732308968, 30) ^ state ^ acc) << 32 ^ 732308968 & 0xffffffffL;
    }

    /**
     * Returns up to 32 bytes, one per position. key starts as salt ^ seed and is rebuilt after
     * each byte, so outputs depend on salt, seed and position. A null array returns an empty one.
     */
    public byte[] xorBytes(byte[] bs, int salt) {
        int key = salt ^ seed;
        int mix = Integer.bitCount(key) ^ 0x2ba625dc;
        int count;
        if (bs == null) {
            count = 0;
        } else {
            count = Math.min(bs.length, 32);
        }
        byte[] result = new byte[count];
        for (int n = 0; n < count; n++) {
            byte value = bs[n];
            int rounds = 3;
            // Three passes: next takes 2, 1 and 0 in turn and is compared with key + key, which
            // wraps on overflow.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key + key != next) {
                    mix ^= (0x2ba625dc | key) ^ 0xcc;
                } else {
                    int current = seed;
                    mix ^= ((key | current) ^ key & 0x4b) - (Integer.lowestOneBit(current) ^ 0x2ba625dc);
                }
                rounds = next;
            }
            int step = 732308956 * mix ^ Integer.rotateRight(732308956, 28);
            // Multiplications wrap, so key keeps only the low 32 bits of the product sum.
            key = step + ((step + step) * 897 + step * mix);
            for (int round = 0; round < 3; round++) {
                mix = Integer.reverse(seed) ^ 0x2ba625dc;
            }
            mix -= (mix + mix) * 271;
            // The cast keeps the low 8 bits of the mixed value.
            result[n] = (byte) (Integer.rotateLeft(732308956, 16) - mix ^ key);
        }
        return result;
    }

    /**
     * Counts the first 32 elements under keys built as trimmed text, or an empty string for null,
     * plus a hex tag of 0x0..0x1f. Keys follow first-seen order in a LinkedHashMap, and repeats
     * raise the count. The tag comes from acc, state and mix, which carry over between elements,
     * so the same string can get different tags at different positions.
     */
    public Map<String, Integer> countTrimmed(String[] ss) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 732309247;
        int mix = reverse ^ 0x2ba626ff;
        int count = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            String s = ss[n];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int step;
            // (acc | acc) is acc, and XORing acc & 0x17b clears those mask bits, so the first
            // branch runs when acc has at least one of those bits set.
            if (((acc | acc) ^ acc & 0x17b) != acc) {
                int spread = mix - ((Integer.highestOneBit(hash) ^ mix) + (state << (acc & 0x1f)));
                step = spread - ((spread | hash) ^ spread & 0x2fd);
            } else {
                step = acc ^ seed;
            }
            mix = step - Integer.rotateRight(step, step & 0x1f);
            // state becomes acc arithmetically shifted by seed's low five bits.
            state = acc >> (seed & 0x1f);
            int shift = state & 0x1f;
            // The rotate and the arithmetic shift both use state's low five bits.
            acc = (acc ^ mix - mix + (state - mix)) + (Integer.rotateLeft(state, shift) - (state >> shift));
            String raw = ss[n];
            // Integer.toHexString of a value in 0..31 yields "0" through "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Mixes one int with seed in two passes; the branch test multiplies with wraparound, so the
     * product's sign, not its size, often decides it.
     */
    public int scramble(int value) {
        int key = seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0x2ba62581;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Wrapping multiplication: a large key can make the product negative and choose the
            // other branch.
            if ((732308865 + key) * 551 >= 29) {
                key = 0x2ba62581 ^ mix;
            } else {
                mix ^= 0x2ba62581 ^ next;
            }
            rounds = next;
        }
        // Addition binds before XOR: key plus the reversed-seed term, then XORed with seed.
        int folded = key + (Integer.reverse(seed) ^ 0x2ba62581) ^ seed;
        // Parsed as (rotated literal - (mix - (732309287-style literal - value))) ^ folded; value
        // thus enters both through key and directly.
        return Integer.rotateLeft(732308865, 27) - (mix - (732308865 - value)) ^ folded;
    }

    /**
     * Visits up to 16 rows, skipping null ones, and reads each row from its last column to its
     * first, up to 16 columns. Ragged rows are handled because each row sets its own limit. The
     * result packs a mix of acc, mix and state into the upper 32 bits and acc into the lower 32.
     */
    public long digestMatrix(int[][] is) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732308744;
        int mix = bitCount ^ 0x2ba62508;
        int rows = is == null ? 0 : Math.min(is.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = is[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    // cols - 1 - colIndex reverses the order: a row of length 3 is read at indexes
                    // 2, 1 and 0.
                    int value = is[rowIndex][cols - 1 - colIndex];
                    int spread = Integer.rotateLeft(mix, acc & 0x1f) ^ state >> (value & 0x1f);
                    int rounds = 4;
                    // Four passes, with next running 3 down to 0 and serving as the unsigned shift
                    // distance in the else branch.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (((spread | state) ^ spread & 0x1c0) != spread) {
                            mix -= (state + value) * 417;
                        } else {
                            mix += mix >>> (next & 0x1f);
                        }
                        rounds = next;
                    }
                    // A fresh four-slot array per cell collects products of the current value and
                    // registers, then folds them into acc.
                    int[] parts = new int[4];
                    mix = mix ^ spread ^ Integer.rotateLeft(state, state & 0x1f);
                    acc = state << (spread & 0x1f);
                    parts[0] = mix - value;
                    parts[1] = state - acc;
                    parts[2] = value * state;
                    parts[3] = seed ^ mix;
                    for (int p = 0; p < 4; p++) {
                        // parts[p] * mix wraps on overflow before the XOR.
                        acc ^= parts[p] * mix;
                    }
                    int blend = (state | mix) ^ mix & 0x1d5;
                    state = blend - (blend - mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters, read front to back, into the same number of printable
     * characters in 32..95. Each character enters through mix and acc, and the registers carry
     * over. Null gives an empty string.
     */
    public String encodeForward(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732308722;
        int mix = bitCount ^ 0x2ba624f2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char c = s.charAt(n);
            int key = acc ^ (seed ^ mix);
            // state ^= state * mix uses the wrapped product.
            state ^= state * mix;
            int rounds = 1;
            // One pass only: rounds starts at 1, next is 0, and the second test breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds before ^, so state & 0x29a is XORed with state | mix and compared with
                // 0, the value of next in the single pass.
                if (((state | mix) ^ state & 0x29a) != next) {
                    mix = key + state + (state - c);
                } else {
                    state -= Integer.highestOneBit(mix) ^ mix ^ seed * mix;
                }
                rounds = next;
            }
            int step = key + state ^ (Integer.lowestOneBit(state) ^ state);
            // c * step wraps, so the character changes acc through a wrapping product.
            acc = step - (c * step - (mix ^ Integer.reverseBytes(mix)));
            for (int round = 0; round < 4; round++) {}
            mix = acc - acc;
            // Low six bits plus 32 give a character from ' ' up to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 64 characters front to back into one int, starting key from salt ^ seed. Each
     * character contributes only Integer.bitCount(c), 2 for 'A' (0x41), while the carried
     * registers make the result depend on order. Null hashes like an empty string.
     */
    public int hashString(String s, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 732309404;
        int mix = bitCount ^ 0x2ba6279c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int n = 0; n < len; n++) {
            char c = s.charAt(n);
            int rounds = 2;
            // Two passes mixing acc and key into each other; the arithmetic shift uses key's low
            // five bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= key ^ acc;
                key -= (acc >> (key & 0x1f)) - acc * key;
                rounds = next;
            }
            acc ^= (mix + mix) * 547;
            int step = mix + (Integer.bitCount(c) ^ acc ^ (acc + mix) * 719);
            int current = seed;
            // Wrapping products keep mix in int range; current + step is multiplied before
            // subtraction.
            mix = step + (step + current - (current + step) * 251);
        }
        // Final value rotates acc left by 13 and XORs key and mix.
        return Integer.rotateLeft(acc, 13) ^ key ^ mix;
    }

    /**
     * Walks up to 32 positions with a mixing chain seeded from seed ^ target and records each
     * position whose chain output equals target. The last such position wins, so hits at 2 and 5
     * return 5. -1 means no hit or a null or empty array.
     */
    public int indexOfMatch(int[] is, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 732309667;
        int mix = bitCount ^ 0x2ba628a3;
        int count = is == null ? 0 : Math.min(is.length, 32);
        int found = -1;
        for (int n = 0; n < count; n++) {
            int value = is[n];
            int step;
            // & binds before ^, so key & 0x3ab is cleared from key, which can only lower an
            // unsigned value but may change the sign comparison.
            if (((key | key) ^ key & 0x3ab) < key) {
                acc ^= (mix | key) ^ mix & 0x190;
                step = mix + (acc ^ key);
            } else {
                step = mix - acc * mix;
            }
            key += (step << (step & 0x1f)) - (acc - acc);
            mix = step - (Integer.lowestOneBit(key) ^ key);
            acc = key >> (mix & 0x1f);
            // Later matches overwrite found, which is why the latest matching index is returned.
            if ((Integer.rotateLeft(acc, 2) - mix ^ key) == target) {
                found = n;
            }
        }
        return found;
    }

    /**
     * Maps the first 32 ints to running longs: each element builds a 64-bit value that is XORed
     * into chain before storing, so result[n] ^ result[n - 1] gives element n's own value. A null
     * array returns an empty one.
     */
    public long[] chainLongs(int[] is) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 732309653;
        int mix = reverseBytes ^ 0x2ba62895;
        int count;
        if (is == null) {
            count = 0;
        } else {
            count = Math.min(is.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (int n = 0; n < count; n++) {
            int value = is[n];
            // Multiplication binds before subtraction, and the result is XORed into state, so
            // every element sees the state left by the previous one.
            state ^= (state + mix) * 295 - (mix - acc);
            int current = seed;
            // The input enters through (state | value) ^ (state & 0x1cd); the unsigned shift of
            // acc uses seed's low five bits.
            int step = (acc - current ^ ((state | value) ^ state & 0x1cd)) - (state ^ current ^ acc >>> (current & 0x1f));
            int sel = (step ^ step) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        step = state ^ Integer.highestOneBit(acc);
                    } else {
                        step -= (acc | value) ^ acc & 0x239;
                    }
                } else {
                    step = ((step | current) ^ step & 0x2ed) + (current + state);
                }
            } else {
                acc -= state - value;
            }
            acc -= (step | state) ^ step & 0x10f ^ (step ^ step);
            int[] parts = new int[2];
            // The left shift of state uses step's low five bits, and (state | state) ^ (state &
            // 0x52) clears those mask bits from state.
            mix = step - ((state << (step & 0x1f)) + ((state | state) ^ state & 0x52));
            parts[0] = value + mix;
            parts[1] = Integer.rotateRight(state, mix & 0x1f);
            for (int p = 0; p < 2; p++) {
                acc = (parts[p] ^ mix) - ((mix | mix) ^ mix & 0x29c);
            }
            // Packs a mix of acc, mix and state into the upper half and acc into the lower half,
            // then XORs it into chain.
            chain ^= (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[n] = chain;
        }
        return result;
    }

    /**
     * Visits up to 16 rows and 16 columns per row in row-major order, skipping null rows and
     * respecting each row's length. It returns a long with a mix of acc, mix and state above and
     * acc below.
     */
    public long hashGrid(int[][] is) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 732309579;
        int mix = reverseBytes ^ 0x2ba6284b;
        int rows = is == null ? 0 : Math.min(is.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = is[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int value = is[rowIndex][colIndex];
                    // Shift binds before XOR: mix ^ (acc << (seed & 0x1f)) ^ ((0 ^ acc) + acc),
                    // with Integer.bitCount(0) equal to 0.
                    mix = mix ^ acc << (seed & 0x1f) ^ (Integer.bitCount(0) ^ acc) + acc;
                    // Addition happens inside the parentheses before the subtraction from state,
                    // with the rotation using state's low five bits.
                    int diff = state - (state + value + Integer.rotateRight(mix, state & 0x1f));
                    // Multiplication binds first, then the addition, then XOR with diff.
                    int step = diff ^ (Integer.highestOneBit(mix) ^ mix) + (diff + value) * 301;
                    int sel = ((acc | acc) ^ acc & 0x2f3) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            step ^= Integer.rotateLeft(mix, mix & 0x1f) ^ mix * step;
                        } else {
                            step += ((step | step) ^ step & 0x188) - Integer.rotateLeft(acc, step & 0x1f);
                        }
                    } else {
                        acc += acc * acc - ((seed | mix) ^ mix & 0x84);
                    }
                    state = step - (value + step);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 64 positions and adds a weight of (mix & 3) + 1, that is 1 to 4, to one of eight
     * counters. The counters sum to between len and 4 * len, and null or empty input returns eight
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732309116;
        int mix = bitCount ^ 0x2ba6267c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int n = 0; n < len; n++) {
            s.charAt(len - 1 - n);
            int step = mix + (seed ^ mix);
            int spread = state + (step + acc) * 733;
            // Three passes; the unsigned shift of spread uses the pass number 0, 1 or 2 as its
            // distance.
            for (int round = 0; round < 3; round++) {
                int temp = step + (step - acc + Integer.rotateRight(spread, spread & 0x1f));
                step = temp - ((temp >>> (seed & 0x1f)) + (spread >>> (round & 0x1f)));
            }
            mix = step ^ spread + acc + (step >>> (step & 0x1f));
            int rounds = 4;
            // Four passes; the first branch runs only when seed * mix, wrapped, equals acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (seed * mix == acc) {
                    spread += (acc | spread) ^ acc & 0x1c7;
                } else {
                    acc += (acc + acc) * 297 + ((mix | acc) ^ mix & 0x2af);
                }
                rounds = next;
            }
            acc -= Integer.reverseBytes(mix) ^ mix;
            state = spread - ((seed | mix) ^ mix & 0x6a);
            // Clearing the sign bit keeps the index in 0..7; -5 maps to 2147483643 % 8 = 3.
            counts[((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints into one hash. key starts from the symmetric y ^ x ^ seed, but x is
     * subtracted again inside the loop, so argument order matters. Three loop passes update key
     * from mix, and the result rotates a hash of seed and mix.
     */
    public int combine(int x, int y) {
        int key = y ^ x ^ seed;
        // Multiplication binds first, so key * 732309380 is XORed in after the reversed key.
        int mix = Integer.reverse(key) ^ 0x2ba62784 ^ key * 732309380;
        int acc = 732309380 - (732309380 * mix + (Integer.reverseBytes(732309380) ^ key));
        int hash;
        if (((key | key) ^ key & 0x52) == 2) {
            hash = (seed + mix) * 989;
            mix -= hash - key;
        } else {
            hash = acc - (Integer.highestOneBit(seed) ^ acc);
        }
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // & binds before ^, so key & 0x51 is XORed with seed | key before the signed
            // comparison with 19.
            if (((seed | key) ^ key & 0x51) <= 19) {
                key += (mix + key) * 143 ^ mix - x;
            } else {
                key ^= Integer.rotateRight(mix, next & 0x1f);
            }
            rounds = next;
        }
        int current = seed;
        // Rotates the wrapped sum left by 21 and XORs key and mix into it.
        return Integer.rotateLeft(hash + (mix * current + (current + hash) * 885), 21) ^ key ^ mix;
    }

    /**
     * Hashes up to 64 characters read from last to first into one int, starting key from salt ^
     * seed. Null behaves as an empty string, and the carried registers make order matter.
     */
    public int hashReversed(String s, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 732309287;
        int mix = reverse ^ 0x2ba62727;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int n = 0; n < len; n++) {
            char c = s.charAt(len - 1 - n);
            // Arithmetic shift of mix by its own low five bits; mix - mix contributes 0.
            int step = key + (key + key) * 409 + (mix - mix - (mix >> (mix & 0x1f)));
            mix ^= acc + step + (acc << (seed & 0x1f));
            // The char widens to int, so Integer.reverseBytes moves its low byte to the top: 'A'
            // becomes 0x41000000.
            key = step - ((Integer.reverseBytes(c) ^ acc) - ((mix | mix) ^ mix & 0x2ac));
            // & binds before ^, so acc & 0x249 is XORed with seed | acc before updating acc.
            acc ^= (seed | acc) ^ acc & 0x249;
            for (int round = 0; round < 2; round++) {
                // Two passes; the first branch runs only when acc - seed equals mix under
                // wraparound.
                if (acc - seed == mix) {
                    acc ^= mix ^ key;
                } else {
                    mix -= key ^ key;
                }
            }
        }
        return Integer.rotateLeft(acc, 11) - mix ^ key;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 divided by |mix| + 1, keeping signs
     * and zeros. Registers carry over between elements, and a null array returns an empty one.
     */
    public double[] transformDoubles(double[] ds) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 732309511;
        int mix = reverseBytes ^ 0x2ba62807;
        int n = 0;
        int count;
        if (ds == null) {
            count = 0;
        } else {
            count = Math.min(ds.length, 32);
        }
        double[] result = new double[count];
        for (; n < count; n++) {
            int bits = (int) Double.doubleToLongBits(ds[n]);
            state -= mix ^ acc;
            int current = seed;
            int step;
            // mix + current == mix holds exactly when seed is 0, since adding any nonzero int
            // changes the value modulo 2^32.
            if (mix + current == mix) {
                acc += mix + bits;
                step = mix - (acc + acc);
            } else {
                step = mix + ((current + mix) * 353 + (Integer.lowestOneBit(acc) ^ mix));
            }
            // The low two bits of reversed seed XOR state pick one of the updates below.
            int sel = (Integer.reverse(seed) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    step ^= Integer.rotateLeft(state, acc & 0x1f) + (Integer.highestOneBit(acc) ^ step);
                } else {
                    state += (step + acc) * 611 ^ seed * acc;
                }
            } else {
                acc += (step >>> (step & 0x1f)) + (Integer.reverseBytes(seed) ^ acc);
            }
            int reduced = acc - (acc - acc + (Integer.lowestOneBit(state) ^ state));
            int rotateRight = Integer.rotateRight(state, step & 0x1f);
            // Only the lowest set bit of the low 32 encoding bits enters here; for 2.0 those bits
            // are 0 and contribute 0.
            int folded = reduced - (Integer.lowestOneBit(bits) ^ reduced ^ rotateRight);
            mix = step ^ (state ^ state ^ Integer.rotateRight(state, state & 0x1f));
            acc = folded + (Integer.lowestOneBit(seed) ^ folded);
            // Casting mix to double before Math.abs avoids int overflow, so the divisor is always
            // at least 1.0.
            result[n] = ds[n] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Generates min(64, max(0, count)) longs, so negative counts give an empty list. key starts
     * from seed ^ count, so different counts start from different registers. Each entry packs a
     * mix of acc, mix and key into the upper 32 bits and acc into the lower 32.
     */
    public List<Long> expandSequence(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 732309105;
        int mix = reverseBytes ^ 0x2ba62671;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            // The arithmetic shift of mix by n & 0x1f brings the position into step.
            int step = mix + ((Integer.reverseBytes(key) ^ acc) + (mix >> (n & 0x1f)));
            // Multiplication binds before &, so the low two bits of (step + key) * 343 pick the
            // branch.
            int sel = (step + key) * 343 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel == 3) {
                            acc += acc - key;
                        } else {
                            delta = key - n - (acc + n);
                            step ^= delta;
                        }
                    } else {
                        delta = Integer.rotateLeft(step, seed & 0x1f) ^ (step + n) * 633;
                        step ^= delta;
                    }
                } else {
                    acc -= (Integer.lowestOneBit(key) ^ key) + (seed + key);
                }
            } else {
                key = Integer.rotateRight(key, acc & 0x1f);
            }
            // Every product wraps, so mix keeps only the low 32 bits.
            mix = ((step ^ ((seed | step) ^ step & 0x3a4)) - ((acc + acc) * 589 - (key + n) * 251)) * acc + key * acc;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) + mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns up to 32 bytes, one per position, from registers that start at salt ^ seed and a
     * literal acc and carry over between positions. A null array returns an empty one.
     */
    public byte[] maskBytes(byte[] bs, int salt) {
        int key = salt ^ seed;
        Integer.reverseBytes(key);
        int n = 0;
        int count;
        if (bs == null) {
            count = 0;
        } else {
            count = Math.min(bs.length, 32);
        }
        byte[] result = new byte[count];
        int acc = 732309034;
        for (; n < count; n++) {
            byte value = bs[n];
            // Multiplications bind before XOR: (seed + acc) * 133 ^ (acc + acc) * 461.
            int step = (seed + acc) * 133 ^ (acc + acc) * 461;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateLeft(step, acc & 0x1f);
                key = step >>> (seed & 0x1f);
                rounds = next;
            }
            // & binds before ^, so acc & 0xd4 is XORed with step | acc before adding.
            acc += (step | acc) ^ acc & 0xd4;
            // Addition binds before XOR, so key is XORed with the rotated acc plus the difference
            // of an arithmetic right shift and a left shift.
            result[n] = (byte) (key ^ Integer.rotateLeft(acc, 13) + ((acc >> (acc & 0x1f)) - (acc << (key & 0x1f))));
        }
        return result;
    }

    /**
     * Mixes one int with seed. spread starts equal to seed, because the two XORs with value
     * cancel. Three rotation passes, one of four branch updates and a final fold follow.
     */
    public int twist(int value) {
        int key = seed ^ value;
        int mix = 0x2ba62835 ^ Integer.reverseBytes(key);
        int spread = key ^ value;
        for (int round = 0; round < 3; round++) {
            // With spread equal to seed, each pass XORs key with itself rotated right by seed &
            // 0x1f; when that distance is 0 the XOR clears key to 0.
            key ^= Integer.rotateRight(key, spread & 0x1f);
            spread ^= spread - spread;
        }
        // The low two bits of key rotated by mix's low five bits choose the update.
        int sel = Integer.rotateRight(key, mix & 0x1f) & 3;
        int delta;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix -= seed + mix;
                } else {
                    key ^= Integer.highestOneBit(seed) ^ spread;
                }
            } else {
                delta = (Integer.bitCount(seed) ^ key) - mix * mix;
                key += delta;
            }
        } else {
            delta = (value | mix) ^ mix & 0x1c8 ^ (Integer.lowestOneBit(key) ^ mix);
            key += delta;
        }
        int folded = mix + mix ^ (Integer.reverse(mix) ^ key) ^ mix ^ key - seed;
        // Subtraction binds before XOR: key ^ (rotateLeft(spread, 16) - folded).
        return key ^ Integer.rotateLeft(spread, 16) - folded;
    }

    /**
     * Hashes up to 64 characters read from last to first into one int, with key seeded from salt ^
     * seed. Null acts as an empty string. key, acc and mix carry over, so order matters.
     */
    public int hashBackward(String s, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 732309111;
        int mix = reverse ^ 0x2ba62677;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int n = 0; n < len; n++) {
            char c = s.charAt(len - 1 - n);
            Integer.lowestOneBit(key);
            // Three passes, each adding mix shifted left by key's current low five bits, so each
            // pass uses a distance set by the previous one.
            for (int round = 0; round < 3; round++) {
                key += mix << (key & 0x1f);
            }
            int current = seed;
            // Multiplication binds first: (acc + c) * 831 is subtracted from the shifted mix
            // before the XOR with acc.
            int step = acc ^ (mix >>> (current & 0x1f)) - (acc + c) * 831;
            int blend = step + (((key | mix) ^ key & 0x353) - (step - current));
            key -= blend ^ key;
            acc = blend ^ Integer.rotateRight(blend, blend & 0x1f);
            mix += seed ^ key;
            for (int round = 0; round < 4; round++) {
                // Holds when key equals twice acc modulo 2^32; otherwise mix is updated from
                // itself, the pass number and rotated acc.
                if (key - acc == acc) {
                    acc ^= mix >>> (c & 0x1f);
                } else {
                    mix ^= mix - round + Integer.rotateLeft(acc, key & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(acc, 12) + mix ^ key;
    }

    /**
     * Hashes up to 64 characters front to back into one int, with key seeded from salt ^ seed.
     * Null acts as an empty string, and key is rebuilt from mix after each character.
     */
    public int foldChars(String s, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 732309536;
        int mix = reverseBytes ^ 0x2ba62820;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int n = 0; n < len; n++) {
            char c = s.charAt(n);
            // Four passes; (acc | acc) ^ (acc & mask) is acc with the mask bits cleared, and key -
            // key adds 0.
            for (int round = 0; round < 4; round++) {
                mix += ((acc | acc) ^ acc & 0x15a) - (key - key);
                key -= (acc | key) ^ acc & 0x31a;
            }
            int step = acc ^ ((c | acc) ^ acc & 0x2f6 ^ (mix + acc) * 213);
            // acc is step shifted left by its own low five bits: step = 3 gives 3 << 3 = 24.
            acc = step << (step & 0x1f);
            int sum = key + acc;
            // The low two bits of key + acc pick one update to mix.
            int sel = sum & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        mix -= (acc | acc) ^ acc & 0x355;
                    } else if (sel == 3) {
                        delta = (seed + acc) * 277;
                        mix += delta;
                    }
                } else {
                    delta = (acc << (mix & 0x1f)) + (acc ^ acc);
                    mix += delta;
                }
            } else {
                mix = sum ^ acc + acc ^ mix;
            }
            // key becomes mix XORed with its bit reversal, so it depends only on mix.
            key = Integer.reverse(mix) ^ mix;
        }
        return Integer.rotateLeft(acc, 27) - mix ^ key;
    }

    /**
     * Splits up to 64 characters, read from last to first, into reversed pieces and returns them
     * as a list. A piece closes when bit 1 of the mixed value is clear. Null or empty input
     * returns an empty list.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732308882;
        int mix = bitCount ^ 0x2ba62592;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char c = s.charAt(len - 1 - n);
            int current = seed;
            // Subtraction binds before XOR: mix ^ ((state ^ mix) - (acc >>> (seed & 0x1f))).
            int step = mix ^ (state ^ mix) - (acc >>> (current & 0x1f));
            mix = step ^ ((acc | state) ^ acc & 0x3da ^ step - current);
            // The low two bits of mix rotated by its own low five bits pick the branch.
            int sel = Integer.rotateRight(mix, mix & 0x1f) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        mix += (acc ^ acc) - (acc - state);
                    } else if (sel != 3) {
                        acc = state + mix;
                    } else {
                        delta = (state + state) * 885;
                        state ^= delta;
                    }
                } else {
                    delta = (Integer.reverse(seed) ^ mix) - ((seed | mix) ^ mix & 0x228);
                    state ^= delta;
                }
            } else {
                mix -= acc >> (seed & 0x1f);
            }
            acc -= state - acc + ((acc | mix) ^ acc & 0x78);
            int product = state - state * mix;
            // Multiplications wrap, so state keeps only the low 32 bits of product * mix.
            state = product - seed + product * mix;
            int rounds = 4;
            // The do-while runs four times, with rounds 4, 3, 2 and 1 tested after each body.
            do {
                if ((acc ^ acc) != rounds) {
                    state += mix + mix + state * mix;
                } else {
                    mix -= acc >>> (state & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
                }
            } while (--rounds > 0);
            builder.append(c);
            // Mask 2 tests bit 1 only; a zero closes the current piece.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Blends two ints into one hash. key starts from the symmetric y ^ x ^ seed, but x also sets
     * acc, sum, a rotate distance and the branch, so argument order matters.
     */
    public int blendPair(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.reverse(key) ^ 0x2ba62676;
        int acc = 732309110 - (0x2ba62676 ^ x);
        int sum = key + ((mix ^ x) + Integer.rotateLeft(mix, x & 0x1f));
        int hash = acc ^ (mix >>> (seed & 0x1f)) - Integer.rotateLeft(acc, mix & 0x1f);
        // hash * hash equals hash modulo 2^32 only for 0 and 1, so every other hash takes the
        // first branch.
        if (hash * hash != hash) {
            mix -= (seed + mix) * 827 - (mix >> (mix & 0x1f));
        } else {
            hash -= (mix ^ hash) + Integer.rotateLeft(sum, 1);
        }
        // The low two bits of x ^ sum pick the final update.
        int sel = (x ^ sum) & 3;
        if (sel != 0) {
            int delta;
            if (sel != 1) {
                if (sel != 2) {
                    int rotateRight = Integer.rotateRight(sum, seed & 0x1f);
                    mix = seed ^ hash ^ rotateRight;
                } else {
                    delta = hash >> (mix & 0x1f) ^ sum - mix;
                    sum -= delta;
                }
            } else {
                delta = hash >>> (sum & 0x1f);
                sum -= delta;
            }
        } else {
            hash = sum ^ mix;
        }
        // Rotates hash left by one, subtracts mix and XORs sum.
        return Integer.rotateLeft(hash, 1) - mix ^ sum;
    }

    /**
     * Copies a map into a new LinkedHashMap in its iteration order, renaming each key to prefix +
     * key text + a hex tag from the mixing registers. A null map returns an empty map, and a null
     * prefix is treated as empty. The tag depends on earlier entries through the carried
     * registers. If two generated keys coincide, the later value replaces the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732309347;
        int mix = bitCount ^ 0x2ba62763;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is hashed and tagged
            // like any other name.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // The rotation distance is seed's low five bits; a distance of 0 makes the two equal
            // and takes the else branch.
            if (Integer.rotateRight(state, seed & 0x1f) != state) {
                acc = (acc ^ (Integer.reverse(hashCode) ^ acc)) - (state ^ hashCode);
            } else {
                mix = (mix + acc) * 365 + (state + state) * 893;
            }
            // Three passes, each rebuilding state from mix and acc with the pass number added to
            // acc.
            for (int round = 0; round < 3; round++) {
                state = (mix << (mix & 0x1f)) + (acc * mix ^ acc + round);
            }
            int blend = mix ^ seed ^ acc;
            mix = state * hashCode;
            state -= (Integer.reverseBytes(mix) ^ mix) + blend * state;
            acc = blend ^ Integer.rotateRight(mix, blend & 0x1f);
            // Integer.toHexString treats the int as unsigned and prints 1 to 8 lowercase digits,
            // -1 becoming "ffffffff"; values go through String.valueOf, so a null value becomes
            // "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Runs a mixing chain seeded from seed ^ target over the first 32 elements and records each
     * position whose output equals target. The last match wins, so hits at 1 and 4 return 4. -1
     * means no hit or a null or empty array.
     */
    public int findMatch(int[] is, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 732309491;
        int mix = bitCount ^ 0x2ba627f3;
        int count = is == null ? 0 : Math.min(is.length, 32);
        int found = -1;
        for (int n = 0; n < count; n++) {
            int value = is[n];
            int squared = key ^ (key * key ^ ((key | mix) ^ key & 0xe4));
            int current = seed;
            int step = squared - ((mix >>> (current & 0x1f)) - squared * value);
            // acc + value wraps, so a large positive sum can turn negative and take the first
            // branch.
            if (acc + value < 1) {
                acc += (mix + mix) * 391;
                step -= Integer.bitCount(current) ^ mix ^ acc + mix;
            } else {
                mix = (step + acc) * 831;
            }
            // A fresh four-slot array per element supplies four rotate distances for folding step
            // into mix.
            int[] parts = new int[4];
            mix -= step ^ acc;
            parts[0] = mix + acc;
            // The element sets the shift distance of step through its low five bits.
            parts[1] = step << (value & 0x1f);
            parts[2] = Integer.rotateLeft(mix, seed & 0x1f);
            parts[3] = mix ^ step;
            for (int p = 0; p < 4; p++) {
                mix ^= Integer.rotateLeft(step, parts[p] & 0x1f);
            }
            key = (step + mix) * 843;
            acc += mix << (key & 0x1f);
            // found is overwritten on every match, keeping the latest index.
            if ((Integer.rotateLeft(acc, 30) + mix ^ key) == target) {
                found = n;
            }
        }
        return found;
    }

    /**
     * Visits up to 16 rows and 16 columns per row in row-major order, skipping null rows and
     * respecting each row's length. It returns a long with a mix of acc, state and mix in the
     * upper half and acc in the lower half.
     */
    public long hashMatrixRows(int[][] is) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 732309426;
        int mix = bitCount ^ 0x2ba627b2;
        int rows = is == null ? 0 : Math.min(is.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = is[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int value = is[rowIndex][colIndex];
                    acc ^= (state | mix) ^ state & 0xa7;
                    // Multiplication binds first, then value ^ state ^ (mix * acc) is added to
                    // mix.
                    mix += value ^ state ^ mix * acc;
                    // Signed comparison after wrapping addition decides which register is updated.
                    if (mix + state > acc) {
                        state -= mix - mix + (mix + mix) * 307;
                        acc ^= state ^ state;
                    } else {
                        mix -= (acc + state) * 69 - Integer.rotateRight(mix, state & 0x1f);
                    }
                    int shift = mix & 0x1f;
                    // Shift binds before XOR: (mix >>> shift) ^ rotateRight(acc, state & 0x1f),
                    // then XORed with state.
                    int spread = state ^ (mix >>> shift ^ Integer.rotateRight(acc, state & 0x1f));
                    Integer.bitCount(seed);
                    Integer.reverse(acc);
                    Integer.rotateLeft(mix, shift);
                    // Four passes, each rebuilding mix from acc, spread and the previous mix.
                    for (int round = 0; round < 4; round++) {
                        mix = ((acc | spread) ^ acc & 8) - (mix + spread);
                    }
                    state = spread ^ ((mix | spread) ^ mix & 0x118);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) longs, with key starting at seed ^ count. Each entry packs
     * a mix of acc, mix and key above and acc below. Negative counts give an empty list.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 732309521;
        int mix = reverseBytes ^ 0x2ba62811;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int low = mix ^ Integer.lowestOneBit(mix);
            int rotateLeft;
            // (low + low) * 733 wraps, so a negative product fails the test even for n = 0.
            if ((low + low) * 733 >= n) {
                key -= (key + n) * 603;
                rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                rotateLeft = Integer.rotateLeft(low, key & 0x1f) - (acc - seed);
            }
            key += rotateLeft;
            int step = (low ^ (key ^ low)) + acc * acc;
            int current = seed;
            // Parsed as (acc - current) & 3.
            int sel = acc - current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key += Integer.rotateLeft(key, key & 0x1f) + ((key | acc) ^ key & 0x393);
                        } else {
                            acc = (key << (n & 0x1f)) + (Integer.bitCount(n) ^ key);
                        }
                    } else {
                        step ^= (key + n) * 111 + (key ^ step);
                    }
                } else {
                    step += current ^ step ^ acc - step;
                }
            } else {
                // A left shift by step's low five bits; a distance of 0 leaves acc unchanged.
                acc <<= step & 0x1f;
            }
            mix = step + (acc - acc);
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps the first 32 ints to running longs. Each element's packed value is XORed into chain
     * before it is stored, so result[n] ^ result[n - 1] isolates element n's own value. A null
     * array returns an empty one.
     */
    public long[] accumulateLongs(int[] is) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2ba6270b;
        int n = 0;
        int count;
        if (is == null) {
            count = 0;
        } else {
            count = Math.min(is.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (; n < count; n++) {
            int value = is[n];
            // The element enters both as a wrapping product with a literal and as the shift
            // distance value & 0x1f.
            int step = acc + (732309259 * value - (state << (value & 0x1f)));
            int rounds = 4;
            // Four passes: rounds 4, 3, 2 and 1 run the body, then 0 breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(seed) ^ 0x2ba6270b) <= step) {
                    step ^= step - step;
                } else {
                    state ^= Integer.bitCount(step) ^ state;
                }
                rounds = next;
            }
            // state + seed is multiplied with wraparound before being added to step.
            acc = step + (state + seed) * 327;
            state = ((acc | 0x2ba6270b) ^ acc & 0x1eb) - Integer.rotateRight(732309259, acc & 0x1f);
            chain ^= (long) (Integer.rotateLeft(732309259, 9) + acc ^ state) << 32 ^ 732309259 & 0xffffffffL;
            result[n] = chain;
        }
        return result;
    }

    /**
     * Copies a map into a new LinkedHashMap in its iterator's order, renaming each key to prefix +
     * key text + a hex tag. A null map returns an empty map, and a null prefix becomes empty.
     * Registers carry over between entries, and a repeated generated key keeps the last value.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 732308866;
        int mix = reverse ^ 0x2ba62582;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // A fresh four-slot array per entry holds four terms subtracted into state.
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            state ^= state + acc ^ (acc ^ mix);
            parts[0] = mix - state;
            parts[1] = (state | mix) ^ state & 0x248;
            parts[2] = Integer.reverseBytes(seed) ^ acc;
            // The rotation distance comes from the key's hash code, so different names move state
            // differently.
            parts[3] = Integer.rotateRight(state, hashCode & 0x1f);
            for (int p = 0; p < 4; p++) {
                state -= mix - parts[p];
            }
            int high = Integer.highestOneBit(hashCode) ^ mix;
            int current = seed;
            mix = mix - current ^ high;
            acc ^= state * mix;
            // & binds before ^, so acc & 0x2b9 is XORed with acc | seed, and the low two bits pick
            // the update.
            int sel = ((acc | current) ^ acc & 0x2b9) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= (Integer.lowestOneBit(hashCode) ^ acc) + (state - acc);
                        } else {
                            acc -= (mix | state) ^ mix & 0x351 ^ (mix ^ state);
                        }
                    } else {
                        acc -= (mix ^ hashCode) + (Integer.reverseBytes(hashCode) ^ state);
                    }
                } else {
                    // Arithmetic shift of mix by its own low five bits keeps the sign.
                    mix >>= mix & 0x1f;
                }
            } else {
                mix ^= (Integer.reverseBytes(hashCode) ^ mix) - ((seed | acc) ^ acc & 0x2c7);
            }
            // Null keys and values become the text "null" through String.valueOf; the tag is
            // printed unsigned in lowercase hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Visits up to 16 rows and 16 columns per row in row-major order, skipping null rows and using
     * each row's own length. It returns a long packing a mix of acc, state and mix above and acc
     * below.
     */
    public long foldGrid(int[][] is) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 732309309;
        int mix = reverse ^ 0x2ba6273d;
        int rows = is == null ? 0 : Math.min(is.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = is[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int value = is[rowIndex][colIndex];
                    // Addition binds before XOR: (acc + (state >>> (value & 0x1f))) ^
                    // rotateRight(state, seed & 0x1f).
                    acc = acc + (state >>> (value & 0x1f)) ^ Integer.rotateRight(state, seed & 0x1f);
                    state = state + ((state ^ state) - (state >> (acc & 0x1f)))
                            + (Integer.highestOneBit(seed) ^ mix ^ (Integer.reverseBytes(seed) ^ mix));
                    int rounds = 4;
                    // Four passes in which next, 3 down to 0, is the rotate distance applied to
                    // mix.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc = acc + ((state ^ value) - Integer.rotateRight(state, acc & 0x1f)) + Integer.rotateRight(mix, next & 0x1f);
                        rounds = next;
                    }
                    // Signed comparison of the rotated acc with state decides whether mix or acc
                    // changes.
                    if (Integer.rotateLeft(acc, state & 0x1f) >= state) {
                        mix += (state + acc) * 615 - (mix + mix) * 405;
                    } else {
                        acc += (acc ^ acc) + acc * acc;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the first 32 ints into buckets 0..10, kept in a LinkedHashMap in first-hit order.
     * Each stored entry is value ^ mix. This loop never reassigns mix, so the mask is the same for
     * every element of one call and masked ^ mix gives the input back.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] is) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 732309226;
        int mix = reverse ^ 0x2ba626ea;
        int count = is == null ? 0 : Math.min(is.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            int value = is[n];
            int step;
            // & binds before ^, so state & 0x3dd is XORed with state | mix and compared with mix.
            if (((state | mix) ^ state & 0x3dd) == mix) {
                step = acc - (state * acc + (mix << (value & 0x1f)));
            } else {
                step = acc ^ ((mix | acc) ^ mix & 0x3e3);
            }
            int masked = mix ^ value;
            state = (step >> (step & 0x1f)) + masked;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(state, shift) + Integer.rotateRight(step, shift);
            // Multiplication binds before addition and addition before XOR, and the subtracted
            // term mixes the element's lowest set bit with state.
            acc = ((rotated + mix) * 21 + Integer.rotateLeft(state, rotated & 0x1f) ^ rotated)
                    - (Integer.lowestOneBit(value) ^ state ^ (Integer.highestOneBit(state) ^ mix));
            // Clearing the sign bit keeps % 11 in 0..10; -5 becomes 2147483643, and 2147483643 %
            // 11 = 8.
            int bucket = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 11;
            // Lists are created on a bucket's first use, so every stored list has at least one
            // entry.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(masked));
        }
        return map;
    }
}
