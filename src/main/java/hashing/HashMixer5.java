/*
 * Deterministic mixers that turn ints, longs, doubles, bytes, strings, string arrays, string maps
 * and int matrices into scrambled numbers, strings, chunk lists, tallies or bucket maps. Each
 * method copies a public field into locals, folds every input element through rotates, xors,
 * multiplications and data-dependent branches, and builds each output from a final
 * rotate-and-combine of those locals. The methods up to splitByMask start from the field state.
 * Those from chunkString on start from seed instead, mostly through a local named state that
 * shadows the field. No method assigns either field, so results depend only on the arguments and
 * the current field values, and calls may come in any order.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash114.IntScrambler;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines; every input is clamped to a small
 * maximum length before it is processed.
 */
public final class HashMixer5 {
    /**
     * Starting value for the locals of the first group of methods. It is public and mutable, so
     * changing it changes every later result of those methods and leaves the seed-based methods
     * unaffected.
     */
    public int state = 531856;
    /**
     * Set once in the constructor; inside hashWithSalt the parameter of the same name shadows it.
     */
    public final long salt;
    /**
     * Starting value for the methods from chunkString onward, which mostly copy it into a local
     * called state. Like state it is public and mutable, and no method here writes it.
     */
    public int seed = 679_183;

    public HashMixer5() {
        salt = 424880592L;
    }

    /**
     * Folds up to the first 32 longs, in index order, into one long. Each element is narrowed to
     * an int by xoring its two halves, then mixed with localState and mixed, which carry from
     * element to element. acc is reassigned from the current element's combined value on each
     * pass. A null or empty array skips the loop and packs the starting values. The result holds
     * the combined mix in its high 32 bits and acc in its low 32 bits.
     */
    public long hashLongs(long[] values) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424880727;
        int mixed = bitCount ^ 0x19532a57;
        int index = 0;
        // A null array counts as length zero, so values is never dereferenced on that path.
        int len = values == null ? 0 : Math.min(values.length, 32);
        while (index < len) {
            long value = values[index];
            // The shift is unsigned and the cast keeps the low 32 bits, so 0x00000001_00000002L
            // folds to 0x00000003.
            int folded = (int) (value ^ value >>> 32);
            localState -= (mixed + localState) * 543;
            int choose = Integer.highestOneBit(1) ^ mixed;
            // Steps 3, 2 and 1 differ from zero, so choose ^ step differs from choose and mixed is
            // updated; only the final step 0 recomputes choose.
            for (int step = 3; step >= 0; step--) {
                if ((choose ^ step) != choose) {
                    mixed += (localState | choose) ^ localState & 0x3d8;
                } else {
                    choose = state + localState + (mixed >> (localState & 0x1f));
                }
            }
            int combined = choose + (folded ^ localState ^ (Integer.reverse(mixed) ^ localState));
            mixed ^= Integer.reverseBytes(state);
            index++;
            acc = combined ^ combined >> (state & 0x1f);
        }
        // The cast and shift happen before the xor, and masking acc with 0xffffffffL stops sign
        // extension. For acc = -1 the low word is 0xffffffff and the high word stays as computed,
        // whereas an unmasked -1 would flip all 64 bits.
        return (long) (Integer.rotateLeft(acc, 28) + mixed ^ localState) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one long per input int (at most 32), in input order. Each element updates mixed and
     * acc, and one of two branches stirs them further. The packed word for that element is xored
     * into running before it is stored, so out[i] is the xor of the words for elements 0 through
     * i, and out[i] ^ out[i - 1] recovers element i's word. A null array gives an empty result.
     */
    public long[] toLongHashes(int[] values) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int acc = 424881061;
        int mixed = reverseBytes ^ 0x19532ba5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Precedence groups this as (mixed ^ rotate) minus (acc + value) * 495, xored with
            // localState * value - (state + localState); all arithmetic wraps at 32 bits.
            mixed = (mixed ^ Integer.rotateLeft(acc, localState & 0x1f)) - (acc + value) * 495 ^ localState * value - (state + localState);
            // The & binds tighter than ^, so the test compares (localState | acc) ^ (localState &
            // 0x1b5) with zero.
            if (((localState | acc) ^ localState & 0x1b5) != 0) {
                acc ^= mixed << (acc & 0x1f);
            } else {
                mixed ^= (acc >>> (mixed & 0x1f)) + (Integer.reverse(mixed) ^ localState);
            }
            acc ^= Integer.bitCount(value) ^ mixed;
            // The high word is the rotated mix and the low word is acc masked to 32 unsigned bits,
            // the same packing hashLongs returns.
            running ^= (long) (Integer.rotateLeft(acc, 5) ^ localState ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index i whose derived check value equals
     * target, or -1 when none does or the array is null or empty. The elements are never compared
     * with target directly. Instead, target seeds acc through state ^ target, each value is folded
     * into acc, and the comparison is against (rotateLeft(probe, 30) + mixed) ^ acc. A later match
     * overwrites an earlier one, so the scan always runs to the end.
     */
    public int findIndex(int[] values, int target) {
        int acc = state ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int probe = 424881571;
        int mixed = reverseBytes ^ 0x19532da3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // The loop body runs once, with step 0, so probe takes acc's value from before this
            // element is folded in.
            for (int step = 0; step < 1; step++) {
                probe = acc - step;
            }
            Integer.rotateRight(acc, mixed & 0x1f);
            acc -= (acc + value) * 155;
            mixed = Integer.rotateRight(acc, state & 0x1f);
            Integer.rotateRight(acc, value & 0x1f);
            // state and mixed stay fixed across these four rounds, so each round applies the same
            // xor-and-add to acc.
            for (int step = 0; step < 4; step++) {
                acc = (acc ^ state) + (Integer.highestOneBit(state) ^ mixed);
            }
            if ((Integer.rotateLeft(probe, 30) + mixed ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads up to 32 ints over at most 14 buckets. For each element a delta is built and
     * adjusted by one of four branches picked from reverse(value) ^ mixed. The delta then feeds
     * acc, mixed and localState, and the bucket comes from those three. The map keeps buckets in
     * order of first use, and each list holds value ^ mixed in input order rather than the
     * original value. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424881293;
        int mixed = bitCount ^ 0x19532c8d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bucketCount = 14;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int delta = localState - ((localState << (state & 0x1f)) + ((state | mixed) ^ mixed & 0x375));
            // Only the low two bits survive the mask, so the switch sees 0 to 3 and the value 3
            // falls to default.
            int branch = (Integer.reverse(value) ^ mixed) & 3;
            switch (branch) {
                case 0:
                    delta -= (acc | mixed) ^ acc & 0x365;
                    break;
                case 1:
                    delta -= mixed + value;
                    break;
                case 2:
                    acc ^= Integer.rotateLeft(delta, mixed & 0x1f);
                    break;
                default:
                    delta = state + mixed;
                    break;
            }
            int shift = acc & 0x1f;
            int adjusted = delta - Integer.rotateRight(mixed, shift);
            // adjusted - adjusted cancels, so folded works out to mixed minus (acc >> shift).
            int folded = mixed + (adjusted - adjusted - (acc >> shift));
            mixed = folded ^ (folded + value) * 849;
            localState = adjusted + (state ^ adjusted);
            // Clearing the sign bit keeps the remainder non-negative: a mixed value of -1 becomes
            // 0x7fffffff, and 2147483647 % 14 gives bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 22) - mixed ^ localState) & 0x7fffffff) % bucketCount;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mixed);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, walking them from the last one back to the first.
     * Every chunk therefore holds its characters in reverse, and the chunks joined together spell
     * that prefix reversed. Each character updates acc and step, and a chunk closes after the
     * character that leaves the low three bits of rotateLeft(step, 19) ^ localState ^ acc all
     * zero. Leftover characters form a last chunk, and a null or empty input yields an empty
     * array.
     */
    public String[] splitChunks(String input) {
        int localState = state;
        int acc = 0x19532b93 ^ Integer.bitCount(localState);
        // A null input is read as the empty string, so the loop runs zero times.
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int mixed = (acc + localState) * 545;
            int step = ((mixed | ch) ^ mixed & 0x25d) - ((acc | state + localState - Integer.rotateRight(mixed, localState & 0x1f)) ^ acc & 0x1dc);
            // step - step is zero, so localState is zero from the first character on, and
            // afterwards only acc, step and the character move the boundaries.
            localState = step - step;
            // The else arm replaces step outright, so the character reaches step a second time
            // through (acc + ch) * 303.
            if (step + state <= 11) {
                acc = acc + (acc ^ localState ^ (localState ^ ch)) ^ localState >>> (localState & 0x1f);
            } else {
                step = (acc + ch) * 303 + ((state | acc) ^ acc & 0x93);
            }
            int combined = step | localState;
            int next = acc + ((acc ^ step) - (step - ch)) - ((step & 0x3d1 ^ combined) - (combined ^ step & 0x194));
            acc = next + (next >> (step & 0x1f) ^ localState >>> (ch & 0x1f));
            current.append(ch);
            if (((Integer.rotateLeft(step, 19) ^ localState ^ acc) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Without this, the characters after the last boundary would be dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes two ints with the field state into one int, with no loop over input. acc starts as a ^
     * b ^ state, and amt and spread are derived from it. Four rounds add to mixed, then a signed
     * comparison against a chooses between rewriting result and rewriting mixed before the final
     * rotate-and-combine.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ state;
        Integer.bitCount(acc);
        int amt = acc & 0x1f;
        int spread = (acc >>> amt) + (acc + acc);
        int mixed = 0x19532a95 ^ spread ^ Integer.rotateRight(spread, a & 0x1f);
        Integer.rotateRight(mixed, amt);
        Integer.rotateLeft(acc, mixed & 0x1f);
        // acc, amt and spread are fixed here, so the four rounds add the same quantity four times,
        // wrapping at 32 bits.
        for (int i = 0; i < 4; i++) {
            mixed += Integer.rotateLeft(acc, amt) + acc * spread;
        }
        int result = state * mixed + ((mixed << amt) + mixed);
        // The comparison is signed, so a negative a takes this arm whenever the left side is
        // non-negative.
        if (((acc | result) ^ acc & 0x2f0) > a) {
            result = (Integer.rotateLeft(acc, result & 0x1f) ^ result) - (state ^ acc);
        } else {
            mixed = result & 0x227 ^ (result | a);
        }
        return Integer.rotateLeft((mixed + result) * 715 - (a + result) * 401, 17) - result ^ acc;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mixed| + 1. Only the low 32
     * bits of each double's raw bits enter the mix, through acc. mixed and localState are not
     * reassigned in the loop, so the divisor is the same for each element and acc alone carries
     * from one element to the next. NaN or infinite inputs stay NaN or infinite through the
     * arithmetic, and a zero input stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424881231;
        int mixed = bitCount ^ 0x19532c4f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // doubleToLongBits gives a single bit pattern for every NaN, and the int cast keeps
            // only the low 32 bits, so 1.0 (0x3FF0000000000000) contributes 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int blend = acc & 0x193 ^ (acc | bits) ^ (mixed ^ bits);
            int next = blend + (mixed - blend) - localState * bits;
            if (next - localState < next) {
                acc = localState ^ bits;
            } else {
                acc = next ^ Integer.rotateLeft(next, next & 0x1f) - (state + mixed) * 265;
            }
            // The & 0x7f followed by + 1.0 gives a factor from 1 to 128. mixed is cast to double
            // before Math.abs, so Integer.MIN_VALUE yields 2147483648 rather than a negative
            // number, and the + 1.0 keeps the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 12) + mixed ^ localState) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints and the field state into one int through three fixed rounds. The local
     * seed shadows the field of the same name and is derived from a and b. offset is computed once
     * and reused in each round and in the result.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 424881222;
        int seed = reverseBytes ^ 0x19532c46;
        // Precedence reads this as seed ^ ((424881222 * acc) - (seed ^ a)).
        int offset = seed ^ 424881222 * acc - (seed ^ a);
        // mixed is xored with 2 * offset each round, so it alternates between two values, and acc
        // sees them in the order first, second, first.
        for (int i = 0; i < 3; i++) {
            acc = acc ^ Integer.reverse(state) ^ offset - mixed;
            mixed ^= offset + offset;
        }
        int scaled = acc * state - (mixed + state);
        // Precedence: (a + offset) * 619, xored with the rotate term and state, xored with
        // (rotateLeft(scaled, 12) + offset).
        return (a + offset) * 619 ^ (Integer.rotateRight(scaled, a & 0x1f) ^ state) ^ Integer.rotateLeft(scaled, 12) + offset;
    }

    /**
     * Combines two ints into a long in two stages. It first mixes them, then takes the greatest
     * common divisor of two positive numbers built from |a| and |b|, and finally xors that divisor
     * with a last mix. The local seed shadows the field. mode, taken from a rotate of mixed, picks
     * one of three updates before the GCD, and both GCD operands include a low byte of the mix
     * plus one.
     */
    public long gcdHash(int a, int b) {
        int g = a ^ b ^ state;
        int rev = Integer.reverse(g);
        int probe = 424881362;
        int acc = rev ^ 0x19532cd2;
        int seed = (g - ((Integer.reverseBytes(a) ^ 0x19532cd2) - ((acc | 0x19532cd2) ^ acc & 0xa6))) * state - 470080580;
        int mixed = seed + (Integer.rotateRight(acc, seed & 0x1f) ^ acc + seed);
        for (int i = 0; i < 4; i++) {
            probe = acc - mixed;
            mixed ^= probe - mixed - (mixed << (i & 0x1f));
        }
        int mode = Integer.rotateRight(mixed, a & 0x1f) & 3;
        switch (mode) {
            case 0:
                acc ^= mixed * a;
                break;
            case 1:
                acc += Integer.rotateLeft(probe, acc & 0x1f);
                break;
            default:
                mixed = (mixed ^ Integer.reverseBytes(acc)) - (probe >> (acc & 0x1f));
                break;
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648, and the + 1
        // keeps x and y at least 1, so the loop below ends and never divides by zero.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (probe & 0xff) + 1L;
        // Euclid's algorithm: with x = 6 and y = 10 the pairs run (10, 6), (6, 4), (4, 2), (2, 0),
        // leaving 2 in x.
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // upper 32 bits of the result.
        return x ^ (mixed ^ Integer.rotateLeft(probe, 19) ^ acc);
    }

    public int mixInt(int value) {
        int acc = state ^ value;
        int reverse = Integer.reverse(acc);
        int mixed = 424881027;
        int seed = reverse ^ 0x19532b83;
        // The shift binds before &, so this is (acc >> (value & 31)) & 3. The arithmetic shift
        // keeps the sign bit, so acc = -1 always gives 3, the default arm.
        int branch = acc >> (value & 0x1f) & 3;
        switch (branch) {
            case 0:
                mixed = 1157359226;
                break;
            case 1:
                seed ^= acc - value;
                break;
            case 2:
                mixed = 0x19532b83 ^ (state + 424881027) * 473;
                break;
            default:
                acc ^= seed;
                break;
        }
        int combined = mixed | seed;
        // seed - seed is zero, so the last xor term drops out.
        int left = acc + (mixed & 0x260 ^ combined ^ seed - seed);
        int right = mixed - ((combined ^ mixed & 0x185) - (seed ^ value));
        for (int step = 1; step >= 0; step--) {
            seed += left + seed ^ (left + left) * 961;
            left = right + step ^ (Integer.reverseBytes(state) ^ seed);
        }
        return value ^ left ^ Integer.rotateLeft(right ^ (state ^ right) + (left + seed), 8) ^ seed;
    }

    /**
     * Maps up to 32 bytes to as many bytes, starting from the seed argument xored with state. Each
     * byte picks a mode from its bits and blend. Four rounds follow, and their arm is fixed for
     * the element because localState does not change inside them. acc, mixed and localState then
     * carry forward, and the low 8 bits of the final combination become the output byte.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        int localState = seed ^ state;
        int reverseBytes = Integer.reverseBytes(localState);
        int acc = 424881528;
        int mixed = reverseBytes ^ 0x19532d78;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte widens to int with sign extension, so 0xFF enters as -1, and
            // Integer.highestOneBit of it is Integer.MIN_VALUE.
            byte value = values[i];
            int blend = localState * acc + Integer.rotateRight(mixed, state & 0x1f);
            int mode = ((blend | value) ^ blend & 0x2fd) & 3;
            if (mode != 0) {
                // Modes 2 and 3 take the rotate arm; mode 1 takes the subtraction.
                acc += mode != 1 ? Integer.rotateLeft(blend, acc & 0x1f) ^ localState + localState : blend - localState - (Integer.highestOneBit(value) ^ blend);
            } else {
                blend ^= acc - localState ^ (Integer.highestOneBit(value) ^ blend);
            }
            for (int j = 0; j < 4; j++) {
                // acc ^ acc is zero, so this tests localState <= 0.
                if ((acc ^ acc) >= localState) {
                    blend ^= Integer.rotateLeft(acc, state & 0x1f) - (blend << (blend & 0x1f));
                } else {
                    blend += blend + acc + (Integer.reverse(localState) ^ localState);
                }
            }
            acc += (blend + state) * 139;
            mixed = state + acc;
            localState += acc * mixed;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - mixed ^ localState);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix from the running mix, with
     * values passed through String.valueOf. Entries are visited in the input map's iteration
     * order, and the LinkedHashMap keeps that order. The suffix depends on all earlier entries, so
     * the same key gets a different suffix at a different position. If two built keys coincide,
     * the later put replaces the earlier value. A null map yields an empty map, and a null prefix
     * acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424881358;
        int mixed = bitCount ^ 0x19532cce;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than throwing.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // acc ^ acc is zero, so step is mixed + (acc >>> (acc & 31)).
            int step = mixed + (acc >>> (acc & 0x1f) ^ (acc ^ acc));
            for (int i = 0; i < 2; i++) {
                if (acc * step < acc) {
                    localState -= acc * hash;
                } else {
                    acc ^= (step + acc) * 281;
                }
            }
            for (int i = 0; i < 2; i++) {
                acc += Integer.rotateRight(localState, acc & 0x1f);
            }
            acc -= localState - step;
            mixed = step - ((localState | localState) ^ localState & 0x353 ^ localState >> (acc & 0x1f));
            localState += acc * acc;
            // Integer.toHexString prints the int as unsigned lower-case hex with no leading zeros,
            // so the suffix is 1 to 8 characters: -1 gives ffffffff and 0 gives 0.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 2) + mixed ^ localState), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 input positions to one int, in the same order. Each position updates
     * acc from localState, stirs mixed three times, recomputes localState and takes one of three
     * arms. mixed is then folded again before the output is packed from acc, mixed and localState.
     */
    public int[] transformInts(int[] values) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int acc = 424880780;
        int mixed = reverseBytes ^ 0x19532a8c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            acc ^= localState * acc + (Integer.reverse(acc) ^ acc);
            Integer.lowestOneBit(localState);
            int shift = acc & 0x1f;
            for (int j = 0; j < 3; j++) {
                mixed += Integer.rotateRight(acc, mixed & 0x1f);
            }
            localState = (localState & 0x45 ^ (localState | mixed)) + acc * state;
            // 947 leaves remainder 3 when divided by 4, so the low two bits of the product match
            // those of 3 * (localState + acc). A sum ending in binary 01 gives 3 and takes the
            // default arm.
            int branch = 3 & (localState + acc) * 947;
            switch (branch) {
                case 0:
                    mixed += mixed + acc - state * mixed;
                    break;
                case 1:
                    localState -= Integer.rotateRight(acc, shift) ^ mixed * mixed;
                    break;
                default:
                    acc ^= localState * acc;
                    break;
            }
            // acc ^ acc is zero, so folded is mixed ^ highestOneBit(mixed) ^ acc.
            int folded = (mixed ^ (Integer.highestOneBit(mixed) ^ acc)) - (acc ^ acc);
            mixed = folded + (Integer.rotateLeft(acc, localState & 0x1f) ^ state + folded);
            out[i] = Integer.rotateLeft(acc, 2) + mixed ^ localState;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles the same way as scaleDoubles, by a factor of 1 to 128 from the mix
     * over |mixed| + 1, but here mixed and localState change per element. Three rounds fold the
     * low 32 bits of each double's raw bits into mixed and acc. blend and spread then update mixed
     * and localState.
     */
    public double[] transformDoubles(double[] values) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int acc = 424881102;
        int mixed = reverseBytes ^ 0x19532bce;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // localState and bits are fixed inside this loop, so mixed gets the same value each
            // round, and the three rounds differ only in rotateRight(mixed, j) for j = 2, 1, 0.
            for (int j = 2; j >= 0; j--) {
                mixed = Integer.rotateLeft(localState, bits & 0x1f);
                acc -= ((state | mixed) ^ mixed & 0x374) - Integer.rotateRight(mixed, j & 0x1f);
            }
            int blend = localState ^ ((localState + acc) * 533 ^ (acc ^ mixed));
            int spread = blend ^ mixed + blend;
            mixed ^= (spread >> (bits & 0x1f)) + (acc ^ spread);
            localState = (mixed >> (spread & 0x1f)) + acc * acc;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 7) + mixed ^ localState) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Turns the first 64 characters, read from last to first, into as many characters between 32
     * and 95. Each character drives step and mixed, and two rounds choose between changing step
     * and changing localState. One of four arms, picked from localState, finishes the element.
     * Output position i corresponds to input index len - 1 - i, and a null or empty input gives an
     * empty string.
     */
    public String transformString(String input) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424880935;
        int mixed = bitCount ^ 0x19532b27;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step = acc + (mixed - state ^ mixed << (localState & 0x1f));
            mixed = mixed - ((step | localState) ^ step & 0x3a) - (localState - step + step * localState);
            for (int j = 0; j < 2; j++) {
                // The multiplication wraps, so the test is a signed comparison of the wrapped
                // product and not a property of the exact sum.
                if ((mixed + step) * 945 < mixed) {
                    step += state + step ^ (Integer.reverseBytes(ch) ^ step);
                } else {
                    localState += step + step;
                }
            }
            acc = step - (localState * ch - (mixed + step) * 987);
            int branch = Integer.rotateRight(localState, state & 0x1f) & 3;
            switch (branch) {
                case 0:
                    acc += Integer.reverseBytes(ch) ^ acc;
                    break;
                case 1:
                    acc ^= state ^ mixed;
                    break;
                case 2:
                    localState ^= Integer.rotateLeft(mixed, acc & 0x1f) - (mixed << (state & 0x1f));
                    break;
                default:
                    mixed ^= localState ^ mixed;
                    break;
            }
            // & 0x3f keeps 0 to 63 and + 32 moves it to 32 to 95, the space through the
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 11) - mixed ^ localState) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per input int at the same position; values are mixed, not moved. Four
     * rounds fold localState * value into mixed and localState. acc and mixed then update, and one
     * of four arms picked from the low bits of localState * acc finishes the element.
     */
    public int[] shuffleInts(int[] values) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424881139;
        int mixed = bitCount ^ 0x19532bf3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int j = 0; j < 4; j++) {
                mixed += localState * value;
                localState ^= Integer.rotateRight(mixed, state & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
            }
            localState -= acc - mixed;
            acc -= localState << (state & 0x1f);
            mixed += Integer.highestOneBit(localState) ^ localState;
            // & binds after *, so this is (localState * acc) & 3.
            int branch = localState * acc & 3;
            switch (branch) {
                case 0:
                    // localState ^ localState is zero, so only the rotate of acc is xored in.
                    localState ^= Integer.rotateRight(acc, value & 0x1f) ^ (localState ^ localState);
                    break;
                case 1:
                    acc += acc;
                    break;
                case 2:
                    acc = acc & 0xa7 ^ (state | acc);
                    break;
                default:
                    localState -= value * acc;
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 5) + mixed ^ localState;
        }
        return out;
    }

    /**
     * Works like gcdHash. It mixes a, b and state, then computes the greatest common divisor of
     * |a| + (fold & 0xff) + 1 and |b| + (offset & 0xff) + 1 as longs. That divisor is xored with a
     * final int mix sign-extended to long.
     */
    public long hashPairLong(int a, int b) {
        int acc = a ^ b ^ state;
        int mixed = Integer.bitCount(acc) ^ 0x19532c78;
        // The rounds run i = 3, 2, 1, 0. In round 0 the else arm subtracts mixed >>> 0, which is
        // mixed itself, leaving mixed at zero.
        for (int i = 3; i >= 0; i--) {
            if (acc + 424881272 <= mixed) {
                mixed ^= Integer.reverse(state);
            } else {
                mixed -= mixed >>> (i & 0x1f);
            }
        }
        int offset = 0x19532c78 ^ 424881272 * acc - (424881272 + mixed) * 267;
        int spread = (mixed * acc ^ mixed + a) - (Integer.rotateLeft(offset, acc & 0x1f) + (offset + offset) * 547);
        int fold = acc ^ (Integer.reverseBytes(state) ^ acc) + (Integer.reverseBytes(offset) ^ acc);
        long x = Math.abs((long) a) + (fold & 0xff) + 1L;
        long y = Math.abs((long) b) + (offset & 0xff) + 1L;
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Precedence: fold ^ (rotateLeft(offset, 31) + spread), widened to long before the xor
        // with x.
        return x ^ (fold ^ Integer.rotateLeft(offset, 31) + spread);
    }

    /**
     * Turns the first 64 characters, read from last to first, into characters from 32 to 95, one
     * per input. Four rounds compare highestOneBit(state) ^ localState with the round number to
     * decide whether localState is stirred. acc, localState and mixed then take the character in
     * through highestOneBit(ch).
     */
    public String transformChars(String input) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424880950;
        int mixed = bitCount ^ 0x19532b36;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step = acc - ((localState << (state & 0x1f)) - (mixed + localState) * 587);
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(state) ^ localState) > j) {
                    localState ^= (step + mixed) * 907 - (localState ^ mixed);
                } else {
                    // localState ^ localState is zero, so this arm leaves mixed unchanged.
                    mixed -= localState ^ localState;
                }
            }
            acc = localState >> (step & 0x1f) ^ mixed >>> (localState & 0x1f);
            localState ^= localState - state;
            mixed ^= Integer.highestOneBit(ch) ^ localState ^ mixed + acc;
            sb.append((char) (((Integer.rotateLeft(acc, 16) + mixed ^ localState) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per input (at most 32), in the same order. Three rounds update mixed or
     * acc, then blend, base and four terms are built. localState takes the element's value through
     * shift and (value | base). acc, mixed and localState carry to the next element.
     */
    public int[] expandInts(int[] values) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int acc = 424880963;
        int mixed = reverseBytes ^ 0x19532b43;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                if ((mixed ^ localState) < mixed) {
                    mixed += Integer.rotateLeft(localState, mixed & 0x1f);
                } else {
                    acc = acc * localState ^ mixed + acc;
                }
            }
            int[] terms = new int[4];
            int blend = localState + ((localState | acc) ^ localState & 0x2f5 ^ localState - acc);
            // The two xors with mixed cancel, so reversed equals Integer.reverse(blend).
            int reversed = mixed ^ (Integer.reverse(blend) ^ mixed);
            // The value's low five bits become the rotate distance used for terms[0] and mixed.
            int shift = value & 0x1f;
            mixed = reversed ^ blend - acc - Integer.rotateRight(acc, shift);
            int base = blend ^ ((state | acc) ^ acc & 0xa4);
            terms[0] = Integer.rotateRight(base, shift);
            terms[1] = (base | base) ^ base & 0x11d;
            terms[2] = state + acc;
            terms[3] = (base | mixed) ^ base & 0x26b;
            for (int k = 0; k < 4; k++) {
                int term = terms[k];
                mixed = (base + term) * 487 - (Integer.bitCount(term) ^ acc);
            }
            localState = base - ((acc + acc) * 7 + ((value | base) ^ base & 0x34e));
            out[i] = Integer.rotateLeft(acc, 20) + mixed ^ localState;
        }
        return out;
    }

    /**
     * Works like findIndex: returns the last index whose derived check value equals target, or -1.
     * acc starts from state ^ target. Each element updates mixed and acc through one of two arms,
     * builds terms from the value, and sets probe from a spread of folded. The check is
     * (rotateLeft(probe, 8) + mixed) ^ acc.
     */
    public int locateIndex(int[] values, int target) {
        int acc = state ^ target;
        int reverse = Integer.reverse(acc);
        int probe = 424881262;
        int mixed = reverse ^ 0x19532c6e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int step = mixed - (probe - value);
            int base = probe - Integer.rotateLeft(acc, state & 0x1f);
            int shift = step & 0x1f;
            // This holds exactly when acc is positive and shift is at least 1. A negative acc
            // shifts to a positive number, which is not smaller, and a shift of 0 leaves acc equal
            // to itself.
            if (acc >>> shift < acc) {
                mixed = step ^ (step + value ^ Integer.rotateLeft(base, value & 0x1f));
                acc -= ((acc | base) ^ acc & 0x108) - acc * value;
            } else {
                mixed = step + (Integer.rotateRight(step, shift) - (base + base));
            }
            int[] terms = new int[4];
            // base ^ base is zero, so folded is base - (reverseBytes(value) ^ base).
            int folded = base - ((base ^ base) + (Integer.reverseBytes(value) ^ base));
            terms[0] = Integer.reverse(state) ^ mixed;
            int valueShift = value & 0x1f;
            terms[1] = acc >> valueShift;
            terms[2] = folded - mixed;
            terms[3] = mixed - value;
            for (int k = 0; k < 4; k++) {
                acc = (mixed + mixed) * 683 + (folded - terms[k]);
            }
            int foldShift = folded & 0x1f;
            // Rotating right and left by the same amount and adding mixes both directions; with
            // foldShift 0, spread is 2 * folded.
            int spread = Integer.rotateRight(folded, foldShift) + Integer.rotateLeft(folded, foldShift);
            probe = Integer.rotateRight(spread, valueShift) - (spread + value) * 299;
            if ((Integer.rotateLeft(probe, 8) + mixed ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes a, b and state, then runs Euclid on |a| + (fold & 0xff) + 1 and |b| + (offset & 0xff)
     * + 1 as longs and xors the result with a final int mix. offset and check are fixed across the
     * four rounds, so every round takes the same arm.
     */
    public long gcdHashInts(int a, int b) {
        int acc = a ^ b ^ state;
        int mixed = Integer.reverse(acc) ^ 0x195329e1;
        int localState = state;
        int shifted = mixed ^ acc << (localState & 0x1f);
        int check = acc - (shifted >> (localState & 0x1f));
        int offset = 0x195329e1 ^ localState + shifted;
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(offset, offset & 0x1f) != check) {
                // This sets shifted to state; when this arm runs, fold below is zero and x is |a|
                // + 1.
                shifted -= shifted - state;
            } else {
                shifted ^= Integer.reverseBytes(offset) ^ offset;
            }
        }
        int fold = shifted - state;
        long x = Math.abs((long) a) + (fold & 0xff) + 1L;
        long y = Math.abs((long) b) + (offset & 0xff) + 1L;
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Precedence: fold ^ (rotateLeft(offset, 7) + shifted), sign-extended before the xor with
        // x.
        return x ^ (fold ^ Integer.rotateLeft(offset, 7) + shifted);
    }

    /**
     * Returns count longs, with count clamped to 0 through 64, so a negative count gives an empty
     * list and 100 gives 64. acc starts from state ^ count, so the count changes every value. idx
     * runs from clamped - 1 down to 0 and serves as a shift distance. Each long packs the mix in
     * its high word and probe as an unsigned low word.
     */
    public List<Long> longsFromCount(int count) {
        int acc = state ^ count;
        int reverse = Integer.reverse(acc);
        int probe = 424881349;
        int mixed = reverse ^ 0x19532cc5;
        List<Long> outputs = new ArrayList<>();
        int clamped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < clamped; i++) {
            int idx = (clamped - 1) - i;
            for (int j = 1; j >= 0; j--) {
                if ((probe + j) * 693 == 4) {
                    acc = ((mixed | mixed) ^ mixed & 0x144) - (mixed - state);
                } else {
                    mixed += mixed >>> (mixed & 0x1f) ^ (acc ^ acc);
                }
            }
            acc = (acc - ((state + acc) * 839 + probe * acc) ^ (mixed ^ probe)) - (probe >>> (idx & 0x1f));
            // probe -= acc + probe leaves probe equal to -acc.
            probe -= acc + probe;
            outputs.add((long) (Integer.rotateLeft(probe, 20) + mixed ^ acc) << 32 ^ probe & 0xffffffffL);
        }
        return outputs;
    }

    /**
     * Splits the first 64 characters into chunks in their original order, so the chunks joined
     * together equal that prefix. Each character updates acc, localState and mixed. A chunk closes
     * after a character whose final mix has bit 2 clear, and any tail becomes the last chunk. A
     * null or empty input yields an empty list.
     */
    public List<String> splitString(String input) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int acc = 424881510;
        int mixed = reverse ^ 0x19532d66;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if ((Integer.highestOneBit(acc) ^ mixed) != localState) {
                acc -= (mixed ^ acc) - (mixed - state);
                localState += Integer.rotateRight(acc, state & 0x1f) ^ state * acc;
            } else {
                int turned = Integer.rotateLeft(acc, localState & 0x1f);
                mixed = mixed - state ^ turned;
            }
            acc += state * acc;
            // Each round overwrites shifted from localState; localState - (state + localState)
            // wraps to -state, so shifted is -state in every round.
            for (int k = 0; k < 3; k++) {
                int shifted = localState - (state + localState);
                localState = shifted ^ (Integer.bitCount(mixed) ^ shifted) + (shifted >>> (shifted & 0x1f));
            }
            int rotated = Integer.rotateRight(acc, ch & 0x1f);
            int blend = rotated ^ localState * acc - rotated * localState;
            mixed = blend - blend * blend;
            current.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mixed ^ localState) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Produces one long per input int (at most 32). out[i] is the running total after subtracting
     * each element's packed word, so out[i - 1] - out[i] recovers element i's word, wrapping at 64
     * bits. Two rounds stir acc and mixed, then the lowest set bit of value and value itself enter
     * acc and mixed.
     */
    public long[] accumulateLongs(int[] values) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424880606;
        int mixed = bitCount ^ 0x195329de;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int k = 0; k < 2; k++) {
                acc ^= (mixed | localState) ^ mixed & 0x179;
                mixed = Integer.rotateLeft(mixed, state & 0x1f) ^ acc >> (localState & 0x1f);
            }
            localState ^= mixed & 0x1fb ^ (state | mixed);
            int low = Integer.lowestOneBit(value) ^ acc;
            acc = (acc ^ Integer.bitCount(acc)) + (Integer.bitCount(low) ^ localState);
            mixed = low + (acc >>> (acc & 0x1f) ^ (low + localState) * 115) + localState + (value ^ localState);
            // The packed word puts the mix in the high 32 bits and acc, masked to unsigned, in the
            // low 32.
            running -= (long) (Integer.rotateLeft(acc, 21) + mixed ^ localState) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Produces up to 32 bytes, one per input position, from a chain seeded by the seed argument
     * xored with state. Each position computes step from localState, runs three rounds on mixed,
     * then sets acc and localState. The output byte is the low 8 bits of rotateLeft(acc, 4) ^
     * localState ^ mixed.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int localState = seed ^ state;
        int reverse = Integer.reverse(localState);
        int acc = 424880942;
        int mixed = reverse ^ 0x19532b2e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = values[i];
            int step = localState - (Integer.rotateLeft(localState, mixed & 0x1f) + (state + localState) * 329);
            for (int j = 0; j < 3; j++) {
                mixed += mixed - state - (Integer.highestOneBit(mixed) ^ acc);
            }
            acc = (state + mixed) * 747 - step * step;
            localState = step ^ step * mixed;
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ localState ^ mixed);
        }
        return out;
    }

    /**
     * Builds a new map with keys prefix + key + a hex mix suffix and String.valueOf values, in the
     * input map's iteration order. Each entry picks one of three arms from state ^ acc. It builds
     * blend, shifted and masked from localState, mixed and the key's hashCode, then chooses a
     * localState update depending on whether acc is zero. A null map yields an empty map, a null
     * prefix acts as empty, and a later coinciding key overwrites an earlier one.
     */
    public Map<String, String> hexPrefixMapKeys(Map<String, String> input, String prefix) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424881250;
        int mixed = bitCount ^ 0x19532c62;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int branch = (state ^ acc) & 3;
            switch (branch) {
                case 0:
                    Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 1:
                    mixed -= Integer.rotateLeft(localState, acc & 0x1f) + Integer.rotateRight(localState, hash & 0x1f);
                    break;
                default:
                    localState -= Integer.rotateRight(localState, localState & 0x1f);
                    break;
            }
            int blend = (localState | mixed) ^ localState & 0x332;
            int shifted = localState - Integer.rotateLeft(blend, localState & 0x1f);
            int masked = mixed - ((mixed | hash) ^ mixed & 0x14c);
            // shifted - shifted is zero, so acc = blend ^ -((masked + blend) * 193).
            acc = blend ^ shifted - shifted - (masked + blend) * 193;
            // Adding a non-zero int always changes shifted, even with wraparound, so this tests
            // acc != 0.
            if (shifted + acc != shifted) {
                localState = masked + shifted + (acc >>> (hash & 0x1f));
                acc += state ^ acc;
            } else {
                localState = shifted - (masked ^ Integer.highestOneBit(shifted));
            }
            mixed = Integer.reverse(acc) ^ localState;
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 22) + mixed ^ localState), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of an int matrix into one long. Rows are taken in order
     * and null rows are skipped. Each row is read from its last kept column back to its first, and
     * ragged rows simply contribute fewer values. A null or empty matrix packs the starting
     * values.
     */
    public long hashMatrix(int[][] rows) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424880619;
        int mixed = bitCount ^ 0x195329eb;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                // Clamping per row means a row of length 20 contributes only columns 15 down to 0.
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    int value = rows[rowIndex][len - 1 - col];
                    // state and acc are fixed here, so the three rounds add state * acc three
                    // times.
                    for (int k = 0; k < 3; k++) {
                        mixed += state * acc;
                    }
                    int blend = mixed + ((mixed | acc) ^ mixed & 0x328 ^ ((localState | acc) ^ localState & 0x3a4));
                    int step = acc + (state + localState) * 493;
                    localState ^= Integer.rotateRight(localState, step & 0x1f);
                    acc = step ^ (Integer.bitCount(state) ^ localState ^ (step ^ localState));
                    // The subtraction wraps, so this compares the wrapped difference with 22, not
                    // the true distance.
                    if (localState - acc >= 22) {
                        acc -= value ^ localState;
                        blend ^= Integer.rotateRight(localState, localState & 0x1f);
                    } else {
                        localState += Integer.rotateLeft(acc, value & 0x1f) + (value + acc);
                    }
                    mixed = blend - (acc - state ^ localState - state);
                }
            }
        }
        // The high word is the mix and the low word is acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 9) - mixed ^ localState) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into chunks whose characters are
     * in reverse order. Each character runs two rounds on acc and mixed, builds four terms
     * including the character, and folds them into mixed. A chunk closes when the low two bits of
     * (rotateLeft(acc, 13) + mixed) ^ spread are both zero.
     */
    public String[] splitSegments(String input) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 424881068;
        int mixed = reverseBytes ^ 0x19532bac;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int base = (state | mixed) ^ mixed & 0x3c;
            for (int j = 0; j < 2; j++) {
                acc += base * base - Integer.rotateRight(acc, mixed & 0x1f);
                mixed = Integer.rotateRight(acc, base & 0x1f) - mixed * state;
            }
            int[] terms = new int[4];
            int shift = acc & 0x1f;
            // mixed - mixed is zero, so spread is rotateLeft(base, shift) - (mixed >>> (state &
            // 31)).
            int spread = Integer.rotateLeft(base, shift) - (mixed - mixed) - (mixed >>> (state & 0x1f));
            acc ^= Integer.rotateLeft(acc, shift);
            terms[0] = (mixed | spread) ^ mixed & 0x23b;
            terms[1] = spread * acc;
            terms[2] = (mixed | ch) ^ mixed & 0x25c;
            terms[3] = mixed ^ ch;
            for (int k = 0; k < 4; k++) {
                mixed += acc - terms[k] ^ ((acc | acc) ^ acc & 0x287);
            }
            current.append(ch);
            if (((Integer.rotateLeft(acc, 13) + mixed ^ spread) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one int per input position (at most 32). Each position either adjusts localState or
     * recomputes acc from state and mixed. It then updates mixed and acc before packing a rotate
     * of acc, mixed and localState into the output.
     */
    public int[] mixArray(int[] values) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int acc = 424881568;
        int mixed = reverse ^ 0x19532da0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // The xor leaves localState unchanged only when acc is zero, so this arm runs just for
            // acc == 0.
            if ((acc ^ localState) == localState) {
                localState += acc >> (localState & 0x1f) ^ acc >> (acc & 0x1f);
            } else {
                acc = (Integer.bitCount(state) ^ localState) + state * mixed;
            }
            mixed += acc * mixed - (Integer.bitCount(mixed) ^ mixed);
            acc = (acc ^ (mixed ^ localState)) - mixed * mixed;
            out[i] = Integer.rotateLeft(acc, 22) + mixed ^ localState;
        }
        return out;
    }

    /**
     * Builds a new map with keys prefix + key + a hex mix suffix and String.valueOf values, in
     * input iteration order. Each entry takes mixed & 0xfa as step and folds the key's hashCode
     * into acc and localState. Three rounds then compare a rotate of localState with localState. A
     * null map gives an empty map, a null prefix acts as empty, and a later coinciding key
     * replaces an earlier one.
     */
    public Map<String, String> hashPrefixMapKeys(Map<String, String> input, String prefix) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int acc = 424881164;
        int mixed = reverse ^ 0x19532c0c;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // mixed - (mixed ^ (mixed & 0xfa)) keeps only the bits in 0xfa, so step = mixed &
            // 0xfa; mixed = 0xff gives 0xfa.
            int step = mixed - ((mixed | mixed) ^ mixed & 0xfa);
            mixed = step - (((localState | step) ^ localState & 0x234) - ((step | step) ^ step & 0x217));
            acc += acc ^ mixed ^ acc * hash;
            localState = Integer.rotateRight(localState, state & 0x1f) ^ hash + mixed;
            for (int i = 0; i < 3; i++) {
                int shift = acc & 0x1f;
                if (Integer.rotateRight(localState, shift) < localState) {
                    acc += Integer.rotateRight(mixed, shift) ^ (localState + acc) * 465;
                } else {
                    localState ^= acc + localState;
                }
            }
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ localState ^ mixed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int. value first goes through IntScrambler.scramble, and that result, held in a
     * local seed that shadows the field, drives the rest together with state. mode picks one of
     * four updates. Two rounds then fold spread and seed into acc and probe before the final
     * rotate-and-combine.
     */
    public int mixValue(int value) {
        int seed = new IntScrambler().scramble(value);
        int acc = state ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int probe = 424881087;
        int scaled = (reverseBytes ^ 0x19532bbf) * 424881087;
        // scaled ^ scaled is zero, so offset starts at zero and mode reduces to acc & 3.
        int offset = scaled ^ scaled;
        int mode = (Integer.reverse(offset) ^ acc) & 3;
        switch (mode) {
            case 0:
                acc ^= (offset + offset) * 369 ^ offset - 424881087;
                break;
            case 1:
                offset += (state + acc) * 379 ^ Integer.rotateLeft(acc, seed & 0x1f);
                break;
            case 2:
                acc ^= (424881087 + acc) * 265 + Integer.rotateRight(offset, offset & 0x1f);
                break;
            default:
                acc += acc - state;
                break;
        }
        int bias = (state | 0x19532bbf) ^ 0xa8;
        int shift = seed & 0x1f;
        int spread = offset + (bias - (acc << shift));
        for (int i = 0; i < 2; i++) {
            acc -= (spread + seed) * 357;
            probe ^= probe + acc - (acc ^ i);
        }
        // The rotate distances come from the low five bits of seed and of spread, so only those
        // bits steer the rotates.
        int folded = Integer.rotateLeft(probe, shift) + Integer.rotateLeft(acc, spread & 0x1f) ^ spread;
        return acc ^ Integer.rotateLeft(probe - (folded >>> shift), 31) + folded;
    }

    /**
     * Hashes the first 64 characters, in order, with the seed argument xored with state. Only the
     * low five bits of each character enter, as a rotate distance, so 'A' (65) and 'a' (97), both
     * 1 after masking, feed the same value. Each character runs two rounds on step and combines
     * step and localState into acc. Two more rounds on acc follow, and then localState is updated.
     */
    public int hashStringWithSeed(String input, int seed) {
        int localState = seed ^ state;
        int acc = Integer.reverse(localState) ^ 0x19532c14;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            int shift = text.charAt(i) & 0x1f;
            int step = acc + (acc + 424881172 ^ Integer.rotateLeft(localState, shift));
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(step, state & 0x1f) >= j) {
                    step -= Integer.rotateRight(step, shift);
                } else {
                    // This arm sets localState to a fixed constant, discarding its previous value.
                    localState = Integer.rotateLeft(424881172, 20);
                }
            }
            acc = step ^ (localState + step) * 19 - localState * localState;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(acc, state & 0x1f) > 424881172) {
                    acc += (424881172 >> (state & 0x1f)) - Integer.rotateLeft(localState, acc & 0x1f);
                } else {
                    acc -= 424881172 + localState;
                }
            }
            localState -= Integer.reverseBytes(424881172) ^ acc;
        }
        return Integer.rotateLeft(424881172, 4) + acc ^ localState;
    }

    /**
     * Mixes one int with state into another. Two rounds update acc or mixed depending on acc +
     * seed, where the local seed shadows the field. blend and spread follow, and one of three arms
     * picked from (acc + blend) * 831 changes blend or acc. A squared term then feeds the result.
     */
    public int scrambleInt(int value) {
        int acc = state ^ value;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 424880749;
        int seed = reverseBytes ^ 0x19532a6d;
        for (int i = 0; i < 2; i++) {
            if (acc + seed >= 12) {
                acc += (Integer.highestOneBit(acc) ^ mixed) + (state + mixed);
            } else {
                mixed -= acc - state;
            }
        }
        int blend = mixed + ((acc | mixed) ^ acc & 0x296);
        int spread = seed + (seed + blend) * 889;
        // 831 leaves remainder 3 when divided by 4, so the low two bits equal those of 3 * (acc +
        // blend). A sum ending in binary 10 gives 2 and takes the default arm.
        int branch = (acc + blend) * 831 & 3;
        switch (branch) {
            case 0:
                blend -= Integer.rotateLeft(blend, blend & 0x1f);
                break;
            case 1:
                blend += blend << (acc & 0x1f);
                break;
            default: {
                int swapped = Integer.reverseBytes(spread) ^ spread;
                acc ^= Integer.rotateRight(spread, value & 0x1f) ^ swapped;
                break;
            }
        }
        int sum = blend + acc;
        int square = blend * blend ^ sum * 521;
        int folded = square ^ square - state + Integer.rotateLeft(square, square & 0x1f);
        return acc ^ sum * 247 + (Integer.highestOneBit(value) ^ acc) ^ Integer.rotateLeft(blend, 21) - folded;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string followed by a one- or
     * two-digit hex suffix from 0 to 1f, derived from the running mix. The suffix depends on
     * earlier elements too, so equal strings at different positions may land under different keys.
     * The count for a key is the number of elements that produced exactly that key. Null elements
     * count as the empty string with hash 0, and the map keeps keys in order of first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int acc = 424881587;
        int mixed = reverseBytes ^ 0x19532db3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            // A null element gets hash 0 instead of calling hashCode on it.
            int keyHash = value == null ? 0 : value.hashCode();
            int step = mixed + (acc ^ keyHash ^ (mixed ^ mixed));
            // The loop body runs once.
            for (int j = 0; j < 1; j++) {
                acc ^= step >> (step & 0x1f) ^ localState - acc;
                step -= (localState + acc) * 995;
            }
            int shift = keyHash & 0x1f;
            int branch = Integer.rotateRight(step, shift) & 3;
            switch (branch) {
                case 0:
                    localState -= Integer.rotateLeft(acc, shift);
                    break;
                case 1:
                    localState += Integer.rotateRight(step, state & 0x1f) ^ (state + step) * 553;
                    break;
                default:
                    acc ^= acc + step;
                    break;
            }
            int blend = step ^ Integer.rotateLeft(acc, step & 0x1f);
            mixed = blend ^ blend * localState - Integer.rotateRight(acc, acc & 0x1f);
            int sum = state + localState;
            acc = sum + ((sum + sum) * 707 - (keyHash + localState) * 895);
            String raw = values[i] == null ? "" : values[i].trim();
            // Masking with 0x1f limits the suffix to 32 values: 5 gives "5" and 26 gives "1a".
            String bucket = raw + Integer.toHexString((Integer.rotateLeft(acc, 16) + mixed ^ localState) & 0x1f);
            Integer prev = out.get(bucket);
            // The first time a key appears, prev is null and the count starts at 1.
            out.put(bucket, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Counts up to 32 strings like countOccurrences, keyed by the trimmed string plus a hex suffix
     * from 0 to 1f, but with its own mix. localState, step and mixed update per element. One of
     * three arms, chosen from mixed shifted left by the hash's low five bits, adjusts blend or
     * mixed. Null elements count as the empty string with hash 0.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int localState = state;
        int bitCount = Integer.bitCount(localState);
        int acc = 424881403;
        int mixed = bitCount ^ 0x19532cfb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int keyHash = value == null ? 0 : value.hashCode();
            localState ^= (localState | acc) ^ localState & 0x3b;
            int step = acc + (acc << (localState & 0x1f));
            // mixed ^ mixed is zero, so this arm runs only when localState is zero.
            if ((mixed ^ mixed) == localState) {
                mixed ^= mixed * step - (localState + localState);
                step -= localState * keyHash;
            } else {
                localState += (state + step) * 971 - (step + keyHash);
            }
            mixed -= state;
            int blend = step - (step - mixed ^ mixed - localState);
            // A left shift of 2 or more clears the low two bits, so whenever keyHash & 31 is at
            // least 2 the branch is 0.
            int branch = mixed << (keyHash & 0x1f) & 3;
            switch (branch) {
                case 0:
                    blend -= (Integer.lowestOneBit(keyHash) ^ blend) - (keyHash ^ blend);
                    break;
                case 1:
                    mixed ^= localState - mixed ^ ((state | blend) ^ blend & 0x39);
                    break;
                default:
                    blend = (blend & 0x30b ^ (blend | blend)) + (mixed + localState);
                    break;
            }
            acc = blend ^ ((blend | mixed) ^ blend & 0x105 ^ (Integer.lowestOneBit(state) ^ mixed));
            String raw = values[i] == null ? "" : values[i].trim();
            String bucket = raw + Integer.toHexString((Integer.rotateLeft(acc, 28) + mixed ^ localState) & 0x1f);
            Integer prev = out.get(bucket);
            out.put(bucket, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long, reading them from the last kept element to the first.
     * Each element is folded to an int by xoring its halves and mixed into localState. acc is
     * rebuilt from localState, and blend decides how mixed and acc change. The result packs the
     * mix high and acc low.
     */
    public long hashLongArray(long[] values) {
        int localState = state;
        int reverse = Integer.reverse(localState);
        int acc = 424880755;
        int mixed = reverse ^ 0x19532a73;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[(len - 1) - i];
            int folded = (int) (value ^ value >>> 32);
            localState ^= localState - folded;
            int[] probes = new int[2];
            probes[0] = Integer.reverse(state) ^ acc;
            // probes[1] is mixed ^ mixed, which is zero, and cleared keeps the same zero.
            int cleared = probes[1] = mixed ^ mixed;
            // Each round overwrites acc; the last round uses probes[1], which is zero, so acc
            // leaves the loop equal to localState.
            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateLeft(localState, probes[k] & 0x1f);
            }
            int base = mixed + cleared;
            int blend = base + ((base | localState) ^ base & 0x153 ^ acc - localState);
            acc ^= (localState + blend) * 819;
            if (Integer.rotateLeft(blend, blend & 0x1f) > acc) {
                mixed = blend ^ (Integer.reverse(localState) ^ acc ^ (blend ^ acc));
                acc ^= Integer.reverse(folded) ^ mixed;
            } else {
                mixed = blend & 0x144 ^ (blend | localState);
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ localState ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over nine counters. Each character
     * updates acc and adds 1 to 4, taken from acc's low two bits, to the counter picked by the mix
     * modulo 9. The counters therefore sum to between len and 4 * len. The array always has nine
     * entries, all zero for a null or empty input.
     */
    public int[] charHistogram(String input) {
        int acc = Integer.bitCount(state) ^ 0x19532d57;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            Integer.bitCount(state);
            int mixed = ch ^ acc;
            int scaled = (state + mixed) * 183;
            acc += (Integer.bitCount(mixed) ^ acc) - acc * scaled;
            // The sign bit is cleared before % 9 so the index stays in 0 to 8.
            counts[((mixed ^ Integer.rotateLeft(scaled, 13) + acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into reversed chunks. Each
     * character runs two rounds on mixed and step and two rounds, counting down, on step and
     * localState. acc and localState are then recomputed. A chunk closes when bits 0 and 2 of
     * (rotateLeft(acc, 6) + mixed) ^ localState are both zero.
     */
    public List<String> splitByMask(String input) {
        int localState = state;
        int reverseBytes = Integer.reverseBytes(localState);
        int acc = 424881269;
        int mixed = reverseBytes ^ 0x19532c75;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step = acc + acc * ch;
            for (int j = 0; j < 2; j++) {
                mixed += step - ch;
                step -= state;
            }
            for (int j = 1; j >= 0; j--) {
                step ^= localState ^ mixed;
                localState += (Integer.reverse(j) ^ localState) + Integer.rotateLeft(mixed, j & 0x1f);
            }
            acc = step + (step << (state & 0x1f)) + mixed * localState - (mixed + localState);
            localState -= (localState | mixed) ^ localState & 0x33e ^ ((localState | acc) ^ localState & 0x90);
            current.append(ch);
            if (((Integer.rotateLeft(acc, 6) + mixed ^ localState) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into reversed chunks using the
     * seed field; the local state shadows the field named state. Each character forms temp, and
     * one branch chosen from the low two bits of seed + mix may change temp or state. acc and mix
     * are then rebuilt. Any tail is kept as a last chunk, and a null input acts as empty.
     */
    public List<String> chunkString(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574575;
        int mix = reverseBytes ^ 0x38f4e92f;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int temp = acc - ((Integer.reverse(c) ^ state) - state * state);
            // + binds before &, so this is (seed + mix) & 3.
            int branch = seed + mix & 3;
            if (branch != 0) {
                // Given branch != 1, this holds only for branch 2; branches 1 and 3 leave temp and
                // state unchanged.
                if (branch != 1 && branch == 2) {
                    state -= Integer.rotateRight(temp, mix & 0x1f);
                }
            } else {
                temp = (state << (state & 0x1f)) - (mix & 0x3a4 ^ (mix | state));
            }
            acc = temp + ((seed ^ state) - (Integer.bitCount(c) ^ temp));
            // mix depends only on the seed field and state, not on acc or the character.
            mix = Integer.highestOneBit(seed) ^ state;
            builder = builder.append(c);
            // the mixed state decides where the current chunk ends
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 4) == 0) {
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
     * Splits the first 64 characters, walked from last to first, into reversed chunks seeded from
     * the seed field. Each character updates state and builds four parts from state, mix, seed and
     * the character, which are folded into mix. state and mix are then updated through base, which
     * depends only on seed. A chunk closes when the low three bits of the final mix are zero.
     */
    public List<String> splitByHash(String value) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x38f4e865;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            int[] parts = new int[4];
            char c = value.charAt(len - 1 - index);
            state ^= 955574373 - mix ^ (Integer.highestOneBit(state) ^ state);
            int seedValue = seed;
            parts[0] = state << (seedValue & 0x1f);
            parts[1] = state - mix;
            parts[2] = (seedValue | mix) ^ mix & 0xf5;
            parts[3] = 955574373 + c;
            for (int k = 0; k < 4; k++) {
                // Each part contributes only its low five bits, as a shift distance.
                mix ^= mix >> (parts[k] & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix);
            }
            int base = (seed + 955574373) * 699;
            int next;
            // The product wraps, so this compares the wrapped value with the character code.
            if ((state + c) * 845 != c) {
                state += Integer.lowestOneBit(c) ^ base;
                next = base - (c ^ 0x40);
            } else {
                next = base ^ base + c - (Integer.lowestOneBit(base) ^ 0x38f4e865);
            }
            mix = next - (seed + state);
            builder = builder.append(c);
            if (((Integer.rotateLeft(955574373, 17) + mix ^ state) & 7) == 0) {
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
     * Produces up to 32 mixed ints, one per input value, and returns them sorted ascending, or
     * descending when desc is true; the input array is only read. Each value enters through value
     * * mix, and state, acc and mix carry between elements, so the sorted output holds derived
     * numbers, not the inputs.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955575068;
        int mix = reverse ^ 0x38f4eb1c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            int value = values[index];
            int seedValue = seed;
            int step = mix - (acc + seedValue) * 733;
            mix = step - (((state | step) ^ state & 0x13) + (acc >> (seedValue & 0x1f)));
            parts[0] = value * mix;
            parts[1] = acc << (state & 0x1f);
            parts[2] = Integer.rotateRight(state, mix & 0x1f);
            // Each part reaches mix through (part | acc) ^ (acc & 0x3ce).
            for (int k = 0; k < 3; k++) {
                mix ^= (parts[k] | acc) ^ acc & 0x3ce;
            }
            state = (mix | acc) ^ mix & 0x280;
            acc += acc + mix ^ mix * acc;
            out[index] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparisons keep the first of equal candidates as pick, and swapping when
                // pick equals i leaves the array unchanged.
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order, with the key argument xored with seed. step works
     * out to the character itself, so each character enters mixed as c & 0x349 and enters acc
     * through a shift by its low five bits. The inner loop then sets mixed to loopState ^ acc.
     */
    public int hashWithKey(String value, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955575251;
        int acc = bitCount ^ 0x38f4ebd3;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            // The inner acc ^ acc is zero and mixed ^ (mixed ^ c) cancels, so step equals c.
            int step = mixed ^ (acc ^ acc) + (mixed ^ c);
            // step - (step ^ (step & 0x349)) keeps only the bits in 0x349, so 'A' (0x41) gives
            // 0x41 and 'z' (0x7a) gives 0x48.
            mixed = step - ((step | step) ^ step & 0x349);
            acc += loopState >>> (c & 0x1f);
            loopState = (seed + acc) * 269 ^ c + mixed;
            int rounds = 2;
            // The loop runs twice; both passes set mixed to loopState ^ acc, which neither pass
            // changes.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int folded = loopState ^ acc;
                mixed = folded - (folded - folded);
                rounds = next;
            }
        }
        return Integer.rotateLeft(loopState, 9) - acc ^ mixed;
    }

    /**
     * Mixes left, right and seed into low and high. It then runs Euclid on |left| + (low & 0xff) +
     * 1 and |right| + 193 as longs, and xors the resulting divisor with the int mix. The fixed +
     * 193 keeps the second operand at least 193, so the loop ends.
     */
    public long combineLongs(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int key = reverseBytes ^ 0x38f4eac0;
        int first = mixed ^ (955574976 + key) * 843;
        int state = seed;
        int second = key - ((key ^ state) + reverseBytes);
        int third = second + ((Integer.reverse(state) ^ second) - (second - second));
        int low = first + (((first | first) ^ first & 0xb5) - (955574976 - first));
        // rotateLeft by 0 returns the constant unchanged; the shift binds before ^, so this is
        // third - ((low >> (seed & 31)) ^ constant).
        int high = third - (low >> (seed & 0x1f) ^ Integer.rotateLeft(955574976, 0));
        long remainder = Math.abs((long) left) + (low & 0xff) + 1L;
        long divisor = Math.abs((long) right) + 192 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = remainder;
            remainder = divisor;
            if (remainder == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(955574976, 30) ^ high);
            }
            divisor = previous % remainder;
        }
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, with state, mix and
     * acc seeded from the seed field and carried between elements. Four rounds update state and
     * mix. step, next and acc are then derived before the scale is formed.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955575065;
        int mix = reverseBytes ^ 0x38f4eb19;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int rounds = 4;
            // The do-while runs its body for rounds 4, 3, 2 and 1.
            do {
                state -= mix ^ acc;
                mix += mix - acc;
            } while (--rounds > 0);
            int seedValue = seed;
            // state - state is zero, so step is acc ^ ((acc | seedValue) ^ (acc & 0x1db) ^ (mix -
            // acc)).
            int step = (acc ^ ((acc | seedValue) ^ acc & 0x1db ^ mix - acc)) - (state - state);
            int next = step - (mix * step ^ (step ^ state));
            acc = next + ((seedValue + next) * 737 - (mix - state));
            state += mix ^ state;
            result[index] = values[index] * (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, in order, with extra xored with seed. Four rounds per
     * character grow acc or mixed depending on loopState - mixed. One arm rewrites step and
     * loopState when a masked test equals 13. The character's low five bits set both a shift of
     * acc and the rotate applied to loopState.
     */
    public int foldString(String value, int extra) {
        int mixed = extra ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int loopState = 955575033;
        int acc = bitCount ^ 0x38f4eaf9;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            for (int k = 0; k < 4; k++) {
                if (loopState - mixed >= k) {
                    acc += (acc | loopState) ^ acc & 0x261;
                } else {
                    mixed += acc ^ k;
                }
            }
            int step;
            // & binds before ^, so this compares (loopState | mixed) ^ (loopState & 3) with 13.
            if (((loopState | mixed) ^ loopState & 3) == 13) {
                int seedValue = seed;
                step = mixed ^ ((acc | seedValue) ^ acc & 0x12d);
                loopState ^= loopState + loopState - (seedValue + acc) * 135;
            } else {
                // loopState ^ loopState sets step to zero.
                step = loopState ^ loopState;
            }
            int next = loopState + ((step + loopState) * 187 ^ Integer.rotateLeft(acc, loopState & 0x1f));
            int current = seed;
            // The seed terms cancel, so acc grows by next + step.
            acc += next - current + (current + step);
            int shift = c & 0x1f;
            loopState = Integer.rotateRight(next - (((step | step) ^ step & 0x222) + (acc << shift)), shift);
            mixed = step - (step + loopState - ((c | step) ^ step & 0x375));
        }
        return Integer.rotateLeft(loopState, 10) - acc ^ mixed;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into reversed chunks and returns
     * them as an array. Each character updates mix and acc, and two rounds xor a shift of mix into
     * state. One of four arms, picked from the character and mix, changes state or mix. A chunk
     * closes when the low three bits of the final mix are zero.
     */
    public String[] tokenize(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574994;
        int mix = reverseBytes ^ 0x38f4ead2;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            mix += (state + c) * 869;
            // acc is replaced, not accumulated: its old value survives only through the left shift
            // by seed's low five bits.
            acc = acc << (seed & 0x1f) ^ mix * c;
            for (int k = 0; k < 2; k++) {
                state ^= mix >> (acc & 0x1f);
            }
            int branch = ((mix | c) ^ mix & 0x2ad) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= state >>> (c & 0x1f);
                    } else {
                        state += state - c;
                    }
                } else {
                    state += acc + c;
                }
            } else {
                mix += Integer.rotateLeft(acc, c & 0x1f);
            }
            state += (acc + acc) * 327;
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 7) == 0) {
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
     * Splits the first 64 characters, walked from last to first, into reversed chunks. Each
     * character runs one round that folds it into mix and sets state to acc ^ mix. mix and state
     * are then adjusted and acc is rebuilt. A chunk closes when bits 1 and 2 of the final mix are
     * both zero.
     */
    public List<String> splitWords(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955574573;
        int mix = reverse ^ 0x38f4e92d;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int rounds = 1;
            // rounds starts at 1, so the body runs once.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= state + c ^ acc - mix;
                state = acc ^ mix;
                rounds = remaining;
            }
            mix ^= (state + acc) * 367 ^ mix + state;
            // mix - mix is zero, so next equals acc.
            int next = acc - (mix - mix);
            if (mix >> (next & 0x1f) == state) {
                mix += (next + state) * 189 - (seed + state) * 417;
            } else {
                // state - (state ^ 1) is -1 for an even state and 1 for an odd one: 4 becomes 4 -
                // 5 = -1, and 5 becomes 5 - 4 = 1.
                state -= state ^ 1;
            }
            acc = next + Integer.rotateLeft(mix, seed & 0x1f);
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 6) == 0) {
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
     * Splits the first 64 characters, walked from last to first, into reversed chunks. temp, and
     * one of four arms picked from temp + acc, drive mix. Afterwards state and acc are both reset
     * to zero, so each character starts from mix alone, and a chunk closes when bit 1 of mix is
     * clear.
     */
    public List<String> segmentText(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574639;
        int mix = reverseBytes ^ 0x38f4e96f;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            int temp = state & 0x3c9 ^ (state | mix);
            int sum = temp + acc;
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        temp += Integer.bitCount(temp) ^ mix;
                    } else {
                        temp ^= (temp | mix) ^ temp & 0x175;
                    }
                } else {
                    mix ^= (Integer.bitCount(acc) ^ mix) + (temp + temp);
                }
            } else {
                mix -= sum - seed * acc;
            }
            int step = acc ^ temp * mix - (Integer.bitCount(temp) ^ acc);
            int next = step ^ (Integer.rotateLeft(step, c & 0x1f) ^ seed * mix);
            // rotateLeft by 0 leaves temp unchanged, so state becomes temp - temp, which is zero.
            state = temp - Integer.rotateLeft(temp, 0);
            // next ^ next is zero.
            acc = next ^ next;
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 2) == 0) {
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
     * Produces up to 32 mixed ints, one per input value, and returns them sorted ascending, or
     * descending when desc is true. Each element updates mix, step and acc and builds total from
     * mix and the value. delta is picked depending on how xoring total with the lowest set bit of
     * seed compares with total. state = total - delta then feeds the next element.
     */
    public int[] sortIntsMixed(int[] values, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574419;
        int mix = bitCount ^ 0x38f4e893;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= (Integer.reverseBytes(mix) ^ acc) - (acc + state);
            int step = state ^ (state ^ acc) - (acc >> (acc & 0x1f));
            acc = step - mix;
            int total = step + (mix + value + Integer.rotateRight(mix, step & 0x1f));
            int delta;
            // lowestOneBit(0) is 0, so a zero seed leaves total unchanged and always takes this
            // arm.
            if ((Integer.lowestOneBit(seed) ^ total) <= total) {
                total -= (acc | total) ^ acc & 0x48;
                delta = value ^ mix;
            } else {
                delta = mix >> (acc & 0x1f);
            }
            state = total - delta;
            out[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Spreads the positions of the first 64 characters over four counters. Each position adds 1 to
     * 4, taken from mix's low two bits, to the counter picked by the mix modulo 4. The number of
     * positions sets how many additions happen. The array always has four entries, all zero for a
     * null or empty input.
     */
    public int[] countBuckets(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575086;
        int mix = bitCount ^ 0x38f4eb2e;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        int[] out = new int[4];
        for (int index = 0; index < len; index++) {
            value.charAt(len - 1 - index);
            int temp = mix ^ ((mix | acc) ^ mix & 0x19d);
            acc ^= (temp + state) * 83;
            int rounds = 3;
            // The body runs for rounds 3, 2 and 1; the else arm runs only when state * acc wraps
            // to exactly 1.
            do {
                if (state * acc != 1) {
                    state ^= (acc | acc) ^ acc & 0x316;
                } else {
                    state += Integer.rotateRight(acc, rounds & 0x1f) + seed * acc;
                }
            } while (--rounds > 0);
            mix = temp ^ state - seed;
            out[((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Turns the first 64 characters, in order, into characters from 32 to 95. Each character's low
     * five bits shift mix into acc. Three rounds then reduce acc or temp, and mix is rebuilt from
     * temp, which is computed from seed and state.
     */
    public String encodePrintable(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955575079;
        int mix = reverse ^ 0x38f4eb27;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < len; index++) {
            acc += (mix << (value.charAt(index) & 0x1f)) - ((acc | acc) ^ acc & 0x265);
            Integer.rotateLeft(mix, state & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            int temp = (seed + state) * 689;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The shift binds before ==, so this tests (acc >> (seed & 31)) == 6.
                if (acc >> (seed & 0x1f) == 6) {
                    // acc ^ acc is zero.
                    temp -= acc ^ acc;
                } else {
                    acc -= (acc >>> (temp & 0x1f)) + ((temp | temp) ^ temp & 0x167);
                }
                rounds = remaining;
            }
            mix = temp - (temp >> (seed & 0x1f));
            // maps the state onto printable characters 32..95
            out.append((char) (((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, in original order, into chunks. After the inner rounds acc
     * and state are both zero, so a chunk closes when bits 0 and 2 of -mix are clear, where mix is
     * acc * state from before those rounds.
     */
    public List<String> splitOnRuns(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574867;
        int mix = bitCount ^ 0x38f4ea53;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            if (mix + (state * c + (state + state)) - 1 == acc) {
                acc ^= acc;
            }
            Integer.rotateLeft(acc, acc & 0x1f);
            mix = acc * state;
            // Round one sets acc to -state and state to zero, and round two sets acc to zero, so
            // both leave the loop at zero. From the second character on, mix is therefore zero
            // too, and each character closes its own chunk.
            for (int k = 0; k < 4; k++) {
                acc -= state + acc;
                state = acc - acc;
            }
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 5) == 0) {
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
     * Splits the first 64 characters, walked from last to first, into reversed chunks. One of four
     * arms, picked from the character's lowest set bit and mix, adjusts state or acc. mix, state
     * and acc are then rebuilt with rotates steered by their own low bits. A chunk closes when bit
     * 2 of the final mix is clear.
     */
    public List<String> splitByBits(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574801;
        int mix = reverseBytes ^ 0x38f4ea11;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(len - 1 - index);
            // lowestOneBit of a char is a power of two or 0, so only its bits 0 and 1 survive & 3.
            // An odd char gives 1, a char ending in binary 10 gives 2, and the rest give 0, before
            // the xor with mix.
            int branch = (Integer.lowestOneBit(c) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            acc = mix - state;
                        }
                    } else {
                        Integer.lowestOneBit(state);
                    }
                } else {
                    state += mix >> (c & 0x1f) ^ state * c;
                }
            } else {
                state -= Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.bitCount(c) ^ state);
            }
            mix = state + acc - Integer.rotateRight(state, acc & 0x1f);
            int shift = mix & 0x1f;
            state += Integer.rotateRight(mix, shift) - ((mix | c) ^ mix & 0x12f);
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            acc = rotated ^ Integer.rotateLeft(mix, rotated & 0x1f) + (mix << shift);
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 4) == 0) {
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
     * Counts up to 32 strings under keys made of the trimmed string and a hex suffix from 0 to 1f,
     * like countOccurrences but with its own mix seeded from the seed field. Two rounds adjust acc
     * or state. step, next, mix and acc then fold in the hash, and three more rounds change mix or
     * state. Equal keys add to one count.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575215;
        int mix = bitCount ^ 0x38f4ebaf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String entry = values[index];
            int hash;
            if (entry == null) {
                hash = 0;
            } else {
                hash = entry.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(acc) ^ acc) != 9) {
                    acc -= acc * state ^ acc >>> (mix & 0x1f);
                } else {
                    state -= state + mix;
                }
            }
            int step = mix + (Integer.highestOneBit(state) ^ acc);
            int next = acc - ((seed | state) ^ state & 0x23 ^ state + hash);
            mix = step + (hash ^ state);
            acc = next ^ state + next + (mix - next);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Adding remaining to both sides cancels, so this tests state == 0.
                if (state + remaining == remaining) {
                    mix ^= Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    state ^= state * state;
                }
                rounds = remaining;
            }
            String raw = values[index];
            // trim removes leading and trailing whitespace, so " a" and "a" share a key whenever
            // their suffixes match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to as many bytes, starting from extra xored with seed. Each byte,
     * sign-extended, enters sum and loopState. loopState goes through three masking rounds and
     * four mixing rounds, then acc and the output byte follow. mixed, loopState and acc carry to
     * the next byte.
     */
    public byte[] transformBytes(byte[] values, int extra) {
        int mixed = extra ^ seed;
        int reverse = Integer.reverse(mixed);
        int loopState = 955574931;
        int acc = reverse ^ 0x38f4ea93;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = values[index];
            mixed += Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.bitCount(mixed) ^ mixed);
            int sum = mixed + current;
            // loopState - (loopState ^ (loopState & 0x2f3)) keeps only the bits in 0x2f3, so after
            // the first round the next two change nothing.
            for (int k = 0; k < 3; k++) {
                loopState -= (loopState | loopState) ^ loopState & 0x2f3;
            }
            int rounds = 4;
            do {
                loopState = (loopState + mixed ^ sum) + (acc >> (rounds & 0x1f));
            } while (--rounds > 0);
            // loopState - (loopState - current + rotate) simplifies to current minus the rotate of
            // the old loopState.
            loopState -= loopState - current + Integer.rotateRight(loopState, mixed & 0x1f);
            acc -= loopState - mixed;
            // The cast keeps only the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(loopState, 8) + acc ^ mixed);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, with state, acc and
     * mix seeded from the seed field. The low 32 bits of each double's bit pattern enter through
     * sum and bits. One round adjusts mix or state, and one of four arms chosen from bitCount(mix)
     * ^ state changes acc or mix before the scale.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955574984;
        int mix = reverse ^ 0x38f4eac8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = acc & 0x1f;
            state -= Integer.rotateRight(state, shift) + (mix >>> (state & 0x1f));
            int rounds = 1;
            // rounds starts at 1, so the body runs once, with remaining 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc << shift == mix) {
                    mix += Integer.rotateRight(mix, shift) ^ state + acc;
                } else {
                    state += ((acc | state) ^ acc & 0x38b) + Integer.rotateRight(acc, remaining & 0x1f);
                }
                rounds = remaining;
            }
            int sum = mix + bits;
            acc ^= mix >> (state & 0x1f) ^ sum;
            int branch = (Integer.bitCount(mix) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (Integer.bitCount(bits) ^ mix) - (seed ^ acc);
                        } else {
                            mix += (bits ^ acc) - (Integer.lowestOneBit(state) ^ acc);
                        }
                    } else {
                        mix -= Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateLeft(state, acc & 0x1f);
                    }
                } else {
                    acc = (acc ^ state) + sum * 367;
                }
            } else {
                mix ^= (mix | mix) ^ mix & 0xa2;
            }
            mix -= Integer.rotateLeft(acc, mix & 0x1f);
            result[index] = values[index] * (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 32 longs, in order, into one long, folding each to an int by xoring its halves.
     * One of two arms, chosen by the parity of state, updates acc or mix. step, next, state and
     * acc then take the folded value in.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955575203;
        int mix = reverseBytes ^ 0x38f4eba3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long current = values[index];
            int folded = (int) (current ^ current >>> 32);
            // + binds before &, and state + state is even, so the branch is 0 for an even state
            // and 2 for an odd one; 2 takes the mix update.
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc >>>= acc & 0x1f;
                    } else {
                        mix -= acc >> (mix & 0x1f);
                    }
                } else {
                    acc ^= acc - mix ^ Integer.rotateRight(state, seed & 0x1f);
                }
            } else {
                // acc - acc is zero, so acc grows by state.
                acc = acc + state + (acc - acc);
            }
            int step = acc + ((folded + mix) * 75 - mix * state);
            mix -= state + mix;
            int next = step - step * step;
            state -= (next | state) ^ next & 0x168;
            acc = next - ((next >>> (state & 0x1f)) - ((mix | state) ^ mix & 0x2d8));
        }
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one long per input int (at most 32), where out[i] is a running total from which
     * each element's packed word is subtracted, as in accumulateLongs. Each value feeds step and
     * acc, and two rounds subtract the same seed-derived term from state.
     */
    public long[] expandToLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574810;
        int mix = reverseBytes ^ 0x38f4ea1a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= (state + state) * 83;
            int step = acc ^ value;
            state += (step ^ state) + (step << (mix & 0x1f));
            acc = value + mix;
            // step and seed are fixed inside this loop, so state loses (step ^ seed) + (step -
            // seed) twice.
            for (int k = 0; k < 2; k++) {
                int seedValue = seed;
                state -= (step ^ seedValue) + (step - seedValue);
            }
            // & and << bind before ^, so the low word is acc as unsigned and the high word is the
            // rotate mix.
            running -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32;
            out[index] = running;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, starting from the
     * seed field. mix is not reassigned in the loop, so the divisor is fixed for a given seed.
     * step, state and acc take in the low 32 bits of each double's bit pattern.
     */
    public double[] scaleDoublesWithBits(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955574785;
        int mix = bitCount ^ 0x38f4ea01;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = acc + ((acc ^ bits) + (Integer.lowestOneBit(bits) ^ state));
            int rounds = 2;
            do {
                // The body runs for rounds 2 and 1; the product wraps, so the test is a signed
                // comparison of the wrapped value.
                if ((step + rounds) * 987 > rounds) {
                    state = ((mix | step) ^ mix & 0x359) + step * bits;
                } else {
                    state ^= (state | step) ^ state & 0x27a;
                }
            } while (--rounds > 0);
            acc = step + (mix + state - step * step);
            state = state * acc ^ bits * mix;
            result[index] = values[index] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes over the first 64 positions of value, with salt xored with seed; the salt parameter
     * shadows the field of the same name. One round per position adjusts loopState and mixed.
     * combined, a shift of mixed by seed's low five bits, and next then rebuild acc.
     */
    public int hashWithSalt(String value, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int loopState = 955574959;
        int acc = reverseBytes ^ 0x38f4eaaf;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int index = 0; index < len; index++) {
            value.charAt(index);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                loopState -= acc - seed ^ Integer.rotateLeft(acc, loopState & 0x1f);
                mixed += (Integer.highestOneBit(acc) ^ acc) + Integer.rotateRight(loopState, remaining & 0x1f);
                rounds = remaining;
            }
            int combined = (loopState | mixed) ^ loopState & 0x100;
            // Precedence: loopState becomes loopState - (bitCount(combined) ^ loopState).
            loopState -= Integer.bitCount(combined) ^ loopState;
            mixed += mixed << (seed & 0x1f);
            int next = combined ^ mixed + combined;
            acc = next - (loopState + next) * 123;
        }
        return Integer.rotateLeft(loopState, 24) + acc ^ mixed;
    }

    /**
     * Hashes up to 32 longs, in order, into one long. Each long is folded to an int, and step and
     * next come from mix and acc. One of three arms, chosen by (state ^ folded) & 3, picks the
     * value that rebuilds acc. state itself keeps the seed value throughout, steering the shift
     * and the branch.
     */
    public long foldLongPairs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955575180;
        int mix = reverseBytes ^ 0x38f4eb8c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long current = values[index];
            int folded = (int) (current ^ current >>> 32);
            int shift = state & 0x1f;
            int step = (mix + mix) * 187 - (mix >>> shift);
            int next = acc + (((step | acc) ^ step & 0xf) - Integer.rotateRight(step, seed & 0x1f));
            mix = step - state - ((step | folded) ^ step & 0x33c) + step;
            int branch = (state ^ folded) & 3;
            int picked;
            // Branches 2 and 3 share this first arm.
            if (branch != 0) {
                if (branch != 1) {
                    picked = (folded + mix) * 401 + mix * state;
                } else {
                    picked = Integer.reverseBytes(folded) ^ next;
                }
            } else {
                int seedValue = seed;
                picked = next + (state - seedValue + seedValue * next);
            }
            // picked ^ (picked & 0x20d) ^ picked cancels to picked & 0x20d.
            acc = ((picked | picked) ^ picked & 0x20d ^ picked) + (((mix | state) ^ mix & 0x247) - Integer.rotateRight(state, shift));
        }
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new map with keys prefix + key + a hex suffix and String.valueOf values, in input
     * iteration order, starting from the seed field. Each entry folds the key's hashCode into acc
     * and step, sets mix from reverse(step) ^ step, and rebuilds state from step. A null map gives
     * an empty map, a null prefix acts as empty, and a coinciding later key overwrites.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955575250;
        int mix = reverseBytes ^ 0x38f4ebd2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String raw = String.valueOf(entry.getKey());
            int hashCode = raw.hashCode();
            acc = state - state ^ (acc + hashCode) * 181 ^ acc;
            int step = Integer.rotateLeft(mix, seed & 0x1f) + (hashCode + mix) * 535;
            // step ^ step is zero, so step is unchanged and each of the four rounds computes the
            // same mix.
            for (int k = 0; k < 4; k++) {
                step -= step ^ step;
                mix = Integer.reverse(step) ^ step;
            }
            // Each pass xors acc with step + acc, so the second pass sees the acc produced by the
            // first.
            for (int k = 0; k < 2; k++) {
                acc ^= step + acc;
            }
            // acc ^ acc is zero.
            state = step ^ (step + step) * 227 - (acc ^ acc);
            out.put(prefix + raw + Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 32 mixed ints, one per input value, and returns them sorted ascending, or
     * descending when desc is true. Two rounds push seed and state into acc, and state is then
     * reset to mix * acc. The value enters through its bit count and reversed bytes into step,
     * which rebuilds mix.
     */
    public int[] sortIntsWithOrder(int[] values, boolean desc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574937;
        int mix = reverseBytes ^ 0x38f4ea99;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += Integer.reverseBytes(seed) ^ state;
                state ^= Integer.highestOneBit(acc);
                rounds = remaining;
            }
            state = mix * acc;
            int bits = Integer.bitCount(value) ^ mix;
            int step = mix + (Integer.reverseBytes(value) ^ mix ^ bits);
            // acc ^ acc is zero, so next is (state | acc) ^ (state & 0x2ba).
            int next = ((state | acc) ^ state & 0x2ba) - (acc ^ acc);
            acc = next - ((state + next) * 681 - (next >> (seed & 0x1f)));
            mix = step + (Integer.reverse(state) ^ step ^ ((step | state) ^ step & 0x3a6)) ^ state * acc;
            out[n] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, with state and mix
     * seeded from the seed field and a fresh acc for each element. The low 32 bits of each
     * double's bit pattern enter step, next and state. Two rounds then rotate acc or reset state.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int state = seed;
        int mix = 0x38f4e9fe ^ Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int seedValue = seed;
            int step = (mix + seedValue) * 707 ^ (state ^ bits);
            // step ^ step is zero, so next is step + state * bits.
            int next = step + ((step ^ step) + state * bits);
            int shifted = state + (mix + state ^ mix << (next & 0x1f));
            state = shifted ^ bits ^ (Integer.reverseBytes(mix) ^ mix);
            int acc = mix * 633 ^ (next - (seedValue + shifted ^ (next ^ shifted))) * mix;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix + acc <= state) {
                    // acc - acc is zero, so this is just the rotate.
                    acc = Integer.rotateRight(acc, seed & 0x1f) ^ acc - acc;
                } else {
                    state = acc << (remaining & 0x1f);
                }
                rounds = remaining;
            }
            out[index] = values[index] * (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Turns the first 64 characters, in order, into characters from 32 to 95. Depending on a
     * signed comparison with state, each character either updates acc and state or rebuilds mix
     * from itself. combined, step, acc and mix are then recomputed for the next character.
     */
    public String scrambleText(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575196;
        int mix = bitCount ^ 0x38f4eb9c;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = value.charAt(index);
            if (((mix | acc) ^ mix & 0x28) < state) {
                acc ^= (state << (seed & 0x1f)) + (Integer.reverseBytes(mix) ^ acc);
                state ^= c ^ acc ^ (mix ^ mix);
            } else {
                mix = (mix + c) * 341 + Integer.rotateLeft(acc, seed & 0x1f);
            }
            int combined = state ^ acc;
            int step = mix + (mix * acc ^ mix - combined);
            // (acc & 0xfc) ^ acc clears bits 2 through 7: 0xff becomes 0x03.
            acc = acc & 0xfc ^ (acc | acc);
            state = combined + (combined + combined) * 749;
            mix = step - (step ^ acc);
            // maps the state onto printable characters 32..95
            out.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, starting from the
     * seed field. step, state, acc and mix are rebuilt from the low 32 bits of each double's bit
     * pattern. The conditional chooses between two state formulas by a signed comparison of acc ^
     * mix with mix.
     */
    public double[] mixDoubleValues(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575151;
        int mix = bitCount ^ 0x38f4eb6f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = mix & 0x1f;
            // state - state cancels, so step is (state - acc * bits) ^ (acc >> shift).
            int step = state - (state - state + acc * bits) ^ acc >> shift;
            state = ((acc ^ mix) <= mix ? (step ^ step * bits + mix * mix) + acc * mix : step ^ step - mix - (mix + mix))
                    - Integer.rotateLeft(acc, shift);
            // acc here depends only on mix, dropping its previous value.
            acc = (mix + mix) * 167;
            mix = (mix >>> shift) + bits * state;
            out[index] = values[index] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int. value goes through IntScrambler.scramble, and that result, together with the
     * seed field, drives key, base and step. The nested conditional maps branch 0 to the third
     * arm, 1 to the second, and 2 or 3 to the first.
     */
    public int mixWithHelper(int value) {
        int helperValue = new IntScrambler().scramble(value);
        int mixed = seed ^ helperValue;
        int key = Integer.reverseBytes(mixed) ^ 0x38f4eb55;
        int base = 955575125 + (955575125 + mixed) * 841;
        int branch = (Integer.lowestOneBit(seed) ^ mixed) & 3;
        int step = (branch != 0 ? branch != 1 ? base + (seed ^ mixed) : base - ((seed + key) * 581 ^ mixed >> (key & 0x1f))
                : base ^ (Integer.rotateRight(base, base & 0x1f) ^ ((base | mixed) ^ base & 0x267)))
                + ((Integer.bitCount(mixed) ^ mixed) - key * helperValue);
        int total = mixed + ((key ^ helperValue) + (helperValue + step));
        return Integer.rotateLeft(step + ((key ^ total) + Integer.rotateRight(total, total & 0x1f)), 3) - key ^ total;
    }

    /**
     * Builds a new map with keys prefix + key + a hex suffix and String.valueOf values, in input
     * iteration order, starting from the seed field. Three rounds grow acc, and mix is rebuilt
     * from the key's reversed hash and state. combined and state carry to the next entry. A null
     * map yields an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> values, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 955574988;
        int mix = reverseBytes ^ 0x38f4eacc;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String safe = String.valueOf(entry.getKey());
            int hashCode = safe.hashCode();
            for (int k = 0; k < 3; k++) {
                // seed and mix are fixed here, so each round adds a rotate of the current acc plus
                // 2 * mix.
                acc += Integer.rotateRight(acc, seed & 0x1f) + (mix + mix);
            }
            mix = Integer.reverse(hashCode) ^ state;
            int seedValue = seed;
            int shifted = mix >> (seedValue & 0x1f) ^ (acc ^ seedValue);
            int combined = shifted + (((hashCode | acc) ^ acc & 0x2e6) - ((shifted | mix) ^ shifted & 0x1ee));
            acc ^= (acc | mix) ^ acc & 0x272;
            state = Integer.rotateLeft(acc, seedValue & 0x1f) + (mix - seed) + combined;
            out.put(prefix + safe + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 32 ints, read from the last kept element back to the first, over at most four
     * buckets keyed 0 to 3 in order of first use. Each value enters mix through its lowest set
     * bit. Three rounds and then four more stir state and step, and the bucket comes from acc,
     * state and mix. Each list stores current ^ mix, not the original value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 955575046;
        int mix = reverse ^ 0x38f4eb06;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int current = values[len - 1 - i];
            mix ^= (Integer.lowestOneBit(current) ^ acc) - (Integer.highestOneBit(acc) ^ mix);
            int step = state ^ mix;
            for (int j = 0; j < 3; j++) {
                state ^= (state >>> (mix & 0x1f)) + mix * state;
                step ^= Integer.rotateLeft(mix, j & 0x1f) ^ step - seed;
            }
            int rounds = 4;
            int seedValue;
            // The body runs for rounds 4 to 1. seedValue is assigned inside it, and the do-while
            // guarantees that assignment happens before the code after the loop reads it.
            do {
                seedValue = seed;
                step ^= step << (seedValue & 0x1f);
                state -= mix + rounds + (mix + seedValue);
            } while (--rounds > 0);
            int next = state ^ (mix + seedValue ^ (state + seedValue) * 617);
            state = next ^ (next ^ seedValue ^ (step ^ step));
            acc = step ^ ((step | seedValue) ^ step & 0x1c4 ^ (mix + step) * 411);
            // Clearing the sign bit before % 4 keeps the bucket in 0 to 3.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> arr = groups.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                groups.put(bucket, arr);
            }
            arr.add(current ^ mix);
        }
        return groups;
    }

    /**
     * Works like groupByBucket but with 15 buckets and a TreeMap, so the returned keys run in
     * ascending bucket order whichever bucket fills first. Values are read from the last kept
     * element back. Three rounds update acc or state, and a rotate by the value's low five bits
     * feeds acc. Each list stores current ^ mix.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 955575130;
        int mix = bitCount ^ 0x38f4eb5a;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; index < len; index++) {
            int current = values[len - 1 - index];
            int rounds = 3;
            // The body runs three times, with remaining 2, 1 and 0 as rotate distances.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix - acc < mix) {
                    acc += acc ^ current ^ mix - state;
                } else {
                    state -= acc - mix + Integer.rotateLeft(acc, remaining & 0x1f);
                }
                rounds = remaining;
            }
            int shift = current & 0x1f;
            int rotated = acc ^ Integer.rotateLeft(state, shift);
            mix = (state >>> shift) - (mix << (seed & 0x1f));
            acc = rotated + ((state | mix) ^ state & 0xb6);
            state ^= acc - mix;
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> arr = groups.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                groups.put(bucket, arr);
            }
            arr.add(current ^ mix);
        }
        return groups;
    }
}
