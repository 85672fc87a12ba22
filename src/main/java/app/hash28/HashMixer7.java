/*
 * Maps ints, int arrays, matrices, longs, strings, bytes, doubles and int pairs to deterministic
 * hash-like results. Each method runs three wrapping int registers (acc, accB, accC) through
 * rounds of shifts, rotations, multiplies and XORs. Every public method stands alone: it seeds its
 * registers from the shared state field, sometimes a caller value, and a constant of its own, then
 * walks a capped prefix of its input. It then reshapes the registers into packed longs, sorted
 * arrays, hex-suffixed keys, slot maps, text pieces or a gcd mixed with register bits. The only
 * shared data is state, which every method reads and none assigns, so equal state and input give
 * equal output and calls may come in any order.
 */
package app.hash28;

import hashing12.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every input is capped in length
 * (32 elements, 16x16 for matrices, 64 characters or steps) before it is mixed.
 */
public final class HashMixer7 {
    /**
     * Seed for every method's registers. The constructor sets it and no method here assigns it, so
     * code that changes this public field changes the results of every later call on the instance.
     */
    public int state;
    public final long seed;

    /**
     * Fixes state, so two instances built this way give identical results for identical inputs.
     */
    public HashMixer7() {
        this.state = 253330;
        this.seed = 883292851L;
    }

    /**
     * Gives one long per element of the first 32 ints, each a running total. Each step's packed
     * registers are subtracted from the total of all earlier steps, so result[i] depends on every
     * element up to i. A null or empty array gives an empty result.
     */
    public long[] mixToLongs(int[] input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293375;
        int accC = reversed ^ 0x34a5fcbf;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        long[] result = new long[max];
        long accumulator = 0L;
        for (int index = 0; index < max; index++) {
            int value = input[index];
            // Java binds + and - tighter than ^, so this is accB ^ ((acc + value) -
            // rotateRight(accB, accB & 31)). Adding parentheses around the XOR would change every
            // result.
            int selector = accB ^ acc + value - Integer.rotateRight(accB, accB & 31);
            // The first branch runs only when (selector + acc) * 701, wrapped to 32 bits, equals
            // the element exactly. Otherwise acc is replaced by accC - selector.
            if ((selector + acc) * 701 == value) {
                int mixed = (accC + value) * 907 ^ (acc << (acc & 31));
                // mixed ^ mixed is 0, so accC becomes mixed - (bitCount(acc) ^ acc).
                accC = mixed - ((Integer.bitCount(acc) ^ acc) - (mixed ^ mixed));
            } else {
                acc = accC - selector;
            }
            accC -= Integer.lowestOneBit(state) ^ accC;
            int step = selector - (state + acc) * 563;
            int round = 2;
            // The loop body runs twice: round is 2, then 1, and the pre-decrement to 0 ends it.
            do {
                acc ^= accC + step;
                accC = acc * state - (accC + round) * 161;
            } while (--round > 0);
            acc ^= (step + acc) * 521 + (Integer.lowestOneBit(state) ^ acc);
            accB = step - ((Integer.highestOneBit(accC) ^ acc) + (accC - step));
            // Packs two halves into a long. The high 32 bits hold rotateLeft(accB, 26) + accC ^
            // acc, and the low 32 bits hold accB read as unsigned. The mask stops a negative accB
            // from sign-extending and flipping every high bit; for accB = -1 the low half is
            // 0xFFFFFFFF and the high half is untouched. The shifted half has zero low bits, so
            // this ^ acts as a bitwise or. The subtraction from accumulator wraps on overflow.
            accumulator -= (((long) (Integer.rotateLeft(accB, 26) + accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL);
            result[index] = accumulator;
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one packed long, reading each row from its last
     * kept column back to the first. Null rows are skipped and leave the registers as they were. A
     * null or empty matrix returns the packing of the seeded registers alone.
     */
    public long mixMatrix(int[][] matrix) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293624;
        int accC = reversed ^ 0x34a5fdb8;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // (cols - 1) - c walks right to left over the kept columns only. For a row of 20
                // ints cols is 16, so c = 0 reads index 15, and indices 16 to 19 are never read.
                int value = matrix[r][(cols - 1) - c];
                // Parsed as acc ^ (acc >> (accB & 31)), because shift binds tighter than ^. The >>
                // is arithmetic, so it copies the sign bit in.
                int shifted = acc ^ acc >> (accB & 31);
                acc = (accC ^ shifted) + shifted ^ value;
                accB = accB - (shifted + value) - (Integer.bitCount(state) ^ accC);
                int round = 3;
                do {
                    // The condition reads only accC and round, and accC does not change inside
                    // these passes. So across round 3, 2 and 1 the choice can differ only through
                    // round, while both subtracted terms read the current accB.
                    accB -= (accC + round) * 233 > accC
                            ? accB - accC - accC * accC
                            : (Integer.reverse(acc) ^ acc) + (accB + accC) * 721;
                } while (--round > 0);
                // The two low bits of the rotated accB choose one of four updates, so fold is
                // always 0 to 3 and the final else handles 3.
                int fold = Integer.rotateLeft(accB, accC & 31) & 3;
                if (fold == 0) {
                    accB = accC - acc - (Integer.reverseBytes(acc) ^ accC) ^ accB;
                } else if (fold == 1) {
                    acc -= (accC ^ value) - (acc - state);
                } else if (fold == 2) {
                    accB -= Integer.rotateRight(acc, accB & 31);
                } else {
                    // Parsed as accC -= (accB | acc) ^ (accB & 0x256).
                    accC -= (accB | acc) ^ accB & 0x256;
                }
            }
        }
        return (((long) (Integer.rotateLeft(accB, 10) - accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL);
    }

    /**
     * Mixes the first 32 ints into one int each, then sorts those mixed values in place:
     * ascending, or descending when the flag is set. After the sort, result positions no longer
     * match input positions.
     */
    public int[] mixSorted(int[] input, boolean descending) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293094;
        int accC = swapped ^ 0x34a5fba6;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[max];
        for (int index = 0; index < max; index++) {
            int value = input[index];
            for (int round = 0; round < 2; round++) {
                // Parsed as (accB ^ (accB + acc + (acc ^ value))) - (acc >> (accC & 31)). accC is
                // never reassigned in this method, so the shift distance is the same for every
                // element.
                accB = (accB ^ accB + acc + (acc ^ value)) - (acc >> (accC & 31));
            }
            int[] terms = new int[4];
            int rotated = accB - Integer.rotateRight(accB, accB & 31);
            accB = rotated - (((acc | value) ^ acc & 0x35d) - Integer.rotateLeft(rotated, rotated & 31));
            // accB | accB is accB and & binds before ^, so terms[0] is accB with the bits of 0x286
            // cleared.
            terms[0] = (accB | accB) ^ accB & 0x286;
            terms[1] = accB << (state & 31);
            terms[2] = Integer.rotateRight(accB, value & 31);
            // terms[3] is always 0, so the fourth pass of the loop below adds just accC * accC.
            terms[3] = accC - accC;
            for (int k = 0; k < 4; k++) {
                acc += accC * accC - terms[k] * acc;
            }
            acc ^= acc - value - (state + accB) * 461;
            result[index] = Integer.rotateLeft(accB, 10) + accC ^ acc;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < max; i++) {
            // Each pass scans from i onward for the extreme value under the chosen order and swaps
            // it into position i. With at most 32 elements this makes 496 comparisons. The
            // comparisons are strict, so among equal values the first one found stays as the
            // candidate.
            int smallest = i;
            for (int j = i + 1; j < max; j++) {
                boolean swap = descending ? (result[j] > result[smallest]) : (result[j] < result[smallest]);
                if (swap) {
                    smallest = j;
                }
            }
            int saved = result[i];
            result[i] = result[smallest];
            result[smallest] = saved;
        }
        return result;
    }

    /**
     * Mixes one int through three conditional rounds with no input loop. value enters only through
     * acc at the start, and state is folded in there and in the rounds.
     */
    public int mixInt(int value) {
        int acc = value ^ state;
        Integer.reverse(acc);
        int accB = acc + 883293398;
        int accC = 883293398 - (Integer.reverseBytes(acc) ^ accB);
        int round = 3;
        do {
            // Parsed as (accC | round) ^ (accC & 0x1c6), compared with 23 while round takes 3, 2
            // and 1. accC is fixed here, so only round can switch the branch.
            if (((accC | round) ^ accC & 0x1c6) != 23) {
                accB += Integer.rotateRight(accB, state & 31) + (acc >> (acc & 31));
            } else {
                acc ^= Integer.reverse(round) ^ accB ^ (accC + round) * 419;
            }
        } while (--round > 0);
        // + binds before ^, so the result is acc ^ (rotateLeft(accC + (acc << (accC & 31)), 13) +
        // accB).
        return acc ^ Integer.rotateLeft(accC + (acc << (accC & 31)), 13) + accB;
    }

    /**
     * Emits min(64, max(0, count)) packed longs: a count of zero or less gives an empty list, and
     * 100 gives 64. count is also XORed into the starting acc, so it affects the values as well as
     * the length.
     */
    public List<Long> mixSequence(int count) {
        int acc = state ^ count;
        int reversed = Integer.reverse(acc);
        int accB = 883293236;
        int accC = reversed ^ 0x34a5fc34;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // Parsed as accB += accB + accC + ((state | accC) ^ (accC & 0x16e)). accB is added to
            // itself plus the other terms, all wrapping.
            accB += accB + accC + ((state | accC) ^ accC & 0x16e);
            int step = accC + (accB + i) * 169 - Integer.rotateRight(accB, acc & 31);
            Integer.rotateLeft(accB, step & 31);
            for (int round = 0; round < 4; round++) {
                // Parsed as step ^= ((accB + step) * 809) ^ rotateRight(step, accB & 31), repeated
                // four times with the same accB.
                step ^= (accB + step) * 809 ^ Integer.rotateRight(step, accB & 31);
            }
            accC = step - ((acc + acc) * 521 - (acc - accB));
            acc ^= (accB + acc) * 265;
            out.add((((long) (Integer.rotateLeft(accB, 1) + accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose post-step registers combine
     * to equal needle, or -1 if none does. The loop never breaks, so a later match overwrites an
     * earlier one and the registers keep evolving through every element. needle also seeds acc.
     */
    public int indexOfMixed(int[] input, int needle) {
        int acc = state ^ needle;
        int reversed = Integer.reverse(acc);
        int accB = 883293732;
        int accC = reversed ^ 0x34a5fe24;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int index = 0; index < max; index++) {
            int candidate = input[index];
            int mixed = accC - (accB + candidate) * 161;
            // The rotated accB is compared signed with candidate. The result decides whether mixed
            // absorbs acc * candidate or acc is rotated by its own low five bits.
            if (Integer.rotateLeft(accB, mixed & 31) >= candidate) {
                mixed ^= acc * candidate;
            } else {
                acc = Integer.rotateLeft(acc, acc & 31);
            }
            // candidate & 31 keeps the distance in 0..31; for candidate -1 it is 31, for 32 it is
            // 0.
            int shift = candidate & 31;
            accC = (acc >> shift) - mixed * acc;
            accB = (accC + acc) * 377 - Integer.rotateLeft(accC, shift);
            if ((Integer.rotateLeft(accB, 7) ^ acc ^ accC) == needle) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Emits min(64, max(0, offset)) packed longs, with offset also seeding acc. accC is set once
     * before the loop and only read inside it, and accB is rebuilt at the end of each step from
     * state and accC.
     */
    public List<Long> mixPairs(int offset) {
        int acc = state ^ offset;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293762;
        int accC = swapped ^ 0x34a5fe42;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, offset));
        for (int index = 0; index < steps; index++) {
            int mixed;
            // Parsed as (state | accB) ^ (accB & 0x45), compared signed with index. The first
            // branch runs while that value is at least the step number.
            if (((state | accB) ^ accB & 0x45) >= index) {
                // Parsed as acc ^ ((accC >>> (index & 31)) - (bitCount(index) ^ accC)). The >>>
                // shifts in zeros, so the shifted accC is never negative unless the distance is 0.
                int shifted = acc ^ (accC >>> (index & 31)) - (Integer.bitCount(index) ^ accC);
                mixed = shifted + (((state | shifted) ^ shifted & 0x1aa) + (accB ^ accB));
            } else {
                mixed = acc - (Integer.bitCount(acc) ^ acc);
            }
            // Parsed as mixed ^ (accB << (mixed & 31)).
            int blended = mixed ^ accB << (mixed & 31);
            acc = blended + (blended - accB);
            accB = (state + accC) * 257;
            out.add((((long) (Integer.rotateLeft(accB, 28) + accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, taken from the last kept one back to the first, into one packed
     * long. Each long is reduced to an int and enters only at the end of its step, through accB.
     */
    public long foldLongs(long[] input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293747;
        int accC = swapped ^ 0x34a5fe33;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < max; index++) {
            // input[max - 1 - index] walks backwards inside the capped prefix. For a 40-long array
            // max is 32, so reading starts at index 31, not 39.
            long foldSource = input[max - 1 - index];
            // XORs the high and low halves, as Long.hashCode does; for 0x0000000100000002L the
            // fold is 3.
            int fold = (int) (foldSource ^ (foldSource >>> 32));
            accC = Integer.lowestOneBit(accC) ^ accB ^ accC;
            int mixed = acc ^ (accB ^ acc) - (acc + accB);
            acc = mixed + (mixed - state);
            int round = 3;
            do {
                int step = (acc + accB) * 477;
                accB += step + ((accB | state) ^ accB & 0x25e);
                // Arithmetic shift of acc by 3, 2, then 1 across the three passes.
                acc -= acc >> (round & 31);
            } while (--round > 0);
            accB += (state + acc) * 953 + (fold + acc) * 411;
        }
        return (((long) (Integer.rotateLeft(accB, 17) + accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL);
    }

    /**
     * Turns the first 64 characters into a string of the same length made of characters 32 through
     * 95. The source is walked backwards, so output position 0 comes from source position max - 1.
     */
    public String scrambleText(String value) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883293149;
        int accC = bits ^ 0x34a5fbdd;
        String source = (value == null) ? "" : value;
        int max = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char ch = source.charAt((max - 1) - index);
            // pick is 0 to 3, and both 2 and 3 take the final branch.
            int pick = Integer.rotateLeft(accB, ch & 31) & 3;
            if (pick == 0) {
                acc += state * accB;
            } else if (pick == 1) {
                // Integer.reverseBytes takes the char widened to int, so 'A' (0x41) becomes
                // 0x41000000 before the XOR.
                accB = acc - accB - (Integer.reverseBytes(ch) ^ accC);
            } else {
                acc -= Integer.lowestOneBit(state) ^ accC ^ (accC + acc) * 11;
            }
            for (int round = 3; round >= 0; round--) {
                // acc * acc wraps and can be negative, so the test is not simply about magnitude.
                // round counts 3 down to 0, giving four passes.
                if (acc * acc >= round) {
                    acc ^= accC - state;
                } else {
                    acc += (state | acc) ^ acc & 0x2e0;
                }
            }
            acc = (acc & 0x13b ^ (acc | acc)) - (accB + accB) * 435;
            int mixed = (ch + accC) * 161 + (accC + acc) * 971;
            accB = mixed - (((acc | accC) ^ acc & 0x2ba) + (mixed ^ accC));
            // The low six bits give 0..63 and adding 32 gives 32..95; a value of 63 produces 95,
            // the character '_'.
            out.append((char) (((Integer.rotateLeft(accB, 10) - accC ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. Each long is halved by XOR as in
     * foldLongs and enters as a rotation distance and through accB's update.
     */
    public long digestLongs(long[] digest) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293250;
        int accC = reversed ^ 0x34a5fc42;
        int max = (digest == null) ? 0 : Math.min(digest.length, 32);
        for (int index = 0; index < max; index++) {
            long foldSource = digest[index];
            int fold = (int) (foldSource ^ (foldSource >>> 32));
            int shift = acc & 31;
            Integer.rotateRight(accB, shift);
            for (int round = 0; round < 2; round++) {
                accB -= Integer.bitCount(state) ^ accC ^ (accC ^ acc);
            }
            int shiftC = accC & 31;
            int mixed = accB ^ Integer.highestOneBit(accC) ^ accB << shiftC;
            // acc - acc is 0, so the first branch runs when accC is zero or positive.
            if (acc - acc <= accC) {
                accC ^= (state | mixed) ^ mixed & 0x34d;
                mixed -= Integer.rotateLeft(mixed, shift) - Integer.rotateLeft(accC, fold & 31);
            } else {
                acc ^= (accC << shift) - Integer.rotateRight(acc, shiftC);
            }
            accB = mixed + ((accC + fold) * 283 - (accC ^ fold));
            // accC becomes the wrapped product, so a zero acc or accB zeroes accC for the next
            // element.
            accC = accB * acc;
            acc -= Integer.rotateLeft(acc, accB & 31);
        }
        return (((long) (Integer.rotateLeft(accB, 22) ^ acc ^ accC)) << 32) ^ (accB & 0xFFFFFFFFL);
    }

    /**
     * Maps the first 32 bytes to as many output bytes. seed XOR state starts acc, and the
     * registers carry over, so earlier bytes feed into each later output byte.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int acc = seed ^ state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293829;
        int accC = swapped ^ 0x34a5fe85;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[max];
        for (int index = 0; index < max; index++) {
            byte value = input[index];
            // The byte is widened with its sign, yet & 31 still yields 0..31; byte -1 widens to
            // int -1 and gives shift 31.
            int shift = value & 31;
            accC += Integer.rotateLeft(accC, shift);
            accB -= accC * value;
            // For a negative byte, highestOneBit of the widened value is Integer.MIN_VALUE,
            // because the sign bit is set.
            int mixed = acc ^ (Integer.highestOneBit(value) ^ accB) - (accB + acc);
            // + binds before &, so foldCheck is (accC + accB) & 3, always 0 to 3.
            int foldCheck = accC + accB & 3;
            if (foldCheck == 0) {
                mixed ^= mixed - accC;
            } else if (foldCheck == 1) {
                accC -= accB >>> (accB & 31);
            } else if (foldCheck == 2) {
                mixed += (mixed + accB) * 729 + (state ^ accB);
            } else {
                accB ^= (state + mixed) * 733 - (mixed + value);
            }
            // The four terms are captured before the loop, so the loop's changes to accB do not
            // alter them.
            int[] terms = {accB ^ value, accB + mixed, value ^ accC, accB << (state & 31)};
            for (int k = 0; k < 4; k++) {
                accB ^= terms[k] + accB;
            }
            acc = mixed - ((accB >> shift) + (accB >>> (mixed & 31)));
            // The cast keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(accB, 21) ^ acc ^ accC);
        }
        return result;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix taken from the
     * registers. Equal keys add up, and LinkedHashMap keeps keys in first-seen order. Only the
     * first 32 tokens are read.
     */
    public Map<String, Integer> countHashes(String[] tokens) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293679;
        int accC = swapped ^ 0x34a5fdef;
        int max = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < max; index++) {
            String token = tokens[index];
            // A null token gives hash 0 and an empty label. It still advances the registers and
            // yields a key that is the suffix alone.
            int tokenHash = token == null ? 0 : token.hashCode();
            int mixed = acc - (Integer.reverseBytes(acc) ^ accC);
            for (int round = 0; round < 2; round++) {
                accC -= accC ^ mixed;
            }
            accB ^= tokenHash + accC;
            acc = mixed + (mixed * accC ^ (Integer.bitCount(accC) ^ mixed));
            String label = (token == null) ? "" : token.trim();
            // & 31 limits the suffix to 0..31, which toHexString writes as "0" through "1f". Token
            // " ab " with suffix 26 gives the key "ab1a".
            String key = label + Integer.toHexString((Integer.rotateLeft(accB, 9) + accC ^ acc) & 31);
            Integer current = out.get(key);
            // The first sighting of a key stores 1, and each repeat stores the current count plus
            // one.
            out.put(key, current == null ? 1 : (current + 1));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from the last kept one back to the first, into one int,
     * with seed XOR state starting acc.
     */
    public int hashString(String value, int seed) {
        int acc = seed ^ state;
        int bits = Integer.bitCount(acc);
        int accB = 883293393;
        int accC = bits ^ 0x34a5fcd1;
        String source = (value == null) ? "" : value;
        int max = Math.min(source.length(), 64);
        for (int index = 0; index < max; index++) {
            char ch = source.charAt((max - 1) - index);
            int mixed = acc - (((accC | ch) ^ accC & 0x18f) + Integer.rotateLeft(acc, acc & 31));
            // accC ^ accC is 0, so kept equals accC as it stood at the start of the step.
            int kept = accC ^ (accC ^ accC);
            acc = mixed ^ accB + accB;
            if (Integer.rotateRight(accB, state & 31) > acc) {
                // Parsed as (kept - ch) ^ (kept ^ ch).
                accC = kept - ch ^ (kept ^ ch);
                accB -= accC >>> (acc & 31);
            } else {
                accC = kept - (ch ^ accB ^ accB << (acc & 31));
            }
            accB -= Integer.lowestOneBit(accC) ^ acc;
        }
        return Integer.rotateLeft(accB, 29) ^ acc ^ accC;
    }

    /**
     * Mixes one int through one branch and four rounds; value enters through acc and as a shift
     * distance.
     */
    public int mixScalar(int value) {
        int acc = state ^ value;
        int accB = Integer.bitCount(acc) ^ 0x34a5fac5;
        int accC = 883292869 + (accB << (acc & 31));
        int mixed = accB + (accB * accB - ((accB | value) ^ accB & 0x233));
        // acc - acc is 0, so the first branch runs only when accC is negative.
        if ((acc - acc) > accC) {
            acc = (accC | accC) ^ accC & 0x15f;
            mixed -= (mixed << (value & 31)) + (Integer.reverse(state) ^ mixed);
        } else {
            accC ^= acc << (accC & 31);
        }
        int round = 4;
        do {
            mixed -= mixed * mixed + (accC << (value & 31));
            accC += Integer.bitCount(state) ^ mixed;
        } while (--round > 0);
        int folded = acc + acc ^ mixed;
        // folded ^ folded is 0, so the left operand is folded - (acc - state). The XOR with acc ^
        // rotateLeft(accC, 26) is applied last.
        return folded - ((folded ^ folded) + (acc - state)) ^ (acc ^ Integer.rotateLeft(accC, 26));
    }

    /**
     * Emits min(64, max(0, limit)) packed longs, with limit also seeding acc. Each step also uses
     * inverse, which counts from steps - 1 down to 0.
     */
    public List<Long> mixRange(int limit) {
        int acc = state ^ limit;
        int bits = Integer.bitCount(acc);
        int accB = 883293388;
        int accC = bits ^ 0x34a5fccc;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, limit));
        for (int index = 0; index < steps; index++) {
            // For a limit of 5, inverse runs 4, 3, 2, 1, 0.
            int inverse = (steps - 1) - index;
            int mixed = acc - ((accC | accB) ^ accC & 0x1cc);
            for (int round = 0; round < 2; round++) {
                // highestOneBit(0) is 0, so on the last step inner equals mixed.
                int inner = Integer.highestOneBit(inverse) ^ mixed;
                int shift = mixed & 31;
                accC = accC >> shift ^ inner;
                // mixed - mixed is 0 and shift binds before ^, so this amounts to accB ^= accB >>
                // shift.
                accB ^= accB >> shift ^ mixed - mixed;
            }
            int[] terms = new int[4];
            acc = mixed ^ accC >> (state & 31);
            terms[0] = Integer.rotateRight(acc, inverse & 31);
            terms[1] = acc - state;
            terms[2] = (state | acc) ^ acc & 0xc7;
            // terms[3] is 0 and Integer.reverse(0) is 0, so the fourth pass of the loop below
            // leaves accC as it is.
            terms[3] = acc ^ acc;
            for (int k = 0; k < 4; k++) {
                accC ^= Integer.reverse(terms[k]);
            }
            // Parsed as accC ^= (inverse * accC) ^ (acc + accB).
            accC ^= inverse * accC ^ acc + accB;
            accB ^= (state + accC) * 127;
            out.add((((long) (Integer.rotateLeft(accB, 6) - accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 values, whose post-step registers combine to
     * contextSeed, or -1 if none does. contextSeed also seeds acc, and the loop runs to the end
     * without breaking.
     */
    public int indexOfMatch(int[] values, int contextSeed) {
        int acc = state ^ contextSeed;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293364;
        int accC = swapped ^ 0x34a5fcb4;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int current = values[i];
            accB += accC ^ acc ^ (accB ^ current);
            int mix = accC + ((accC ^ accB) - (accC - current));
            for (int round = 0; round < 3; round++) {
                // accB & 0x10 binds before ^, so the left side is accB with bit 4 cleared,
                // compared signed with acc. Neither accB nor acc changes inside these three
                // passes, so all of them take the same branch and only mix accumulates.
                if (((accB | accB) ^ accB & 0x10) < acc) {
                    mix += (accB + current) * 209 - (Integer.bitCount(acc) ^ accB);
                } else {
                    mix = mix ^ accB ^ accB + accB;
                }
            }
            // The two low bits give 0 to 3, and the chain below handles each value.
            int branch = (mix ^ accB) & 3;
            if (branch == 0) {
                acc += mix - state;
            } else if (branch == 1) {
                mix >>= acc & 31;
            } else if (branch == 2) {
                mix -= (current + mix) * 227 ^ (accB + accB) * 845;
            } else {
                acc ^= Integer.rotateLeft(mix, state & 31);
            }
            accC = mix + (Integer.lowestOneBit(acc) ^ accB);
            if ((Integer.rotateLeft(accB, 19) ^ acc ^ accC) == contextSeed) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 characters, in order, over ten buckets and returns their weights. Each
     * character adds 1 to 4 to exactly one bucket, so the total lies between the character count
     * and four times it. A null or empty text gives ten zeros.
     */
    public int[] bucketCounts(String text) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293732;
        int accC = swapped ^ 0x34a5fe24;
        String source = (text == null) ? "" : text;
        int max = Math.min(source.length(), 64);
        int[] buckets = new int[10];
        for (int index = 0; index < max; index++) {
            accC ^= source.charAt(index);
            int mixed = accC - ((accB + accC) * 593 + (Integer.reverseBytes(accC) ^ accC));
            accB ^= accB + mixed;
            // The first branch needs accB + state to wrap to exactly 0.
            if (accB + state == 0) {
                accB = acc << (accB & 31) ^ accB;
            } else {
                mixed += accB + state;
            }
            acc = Integer.reverseBytes(state) ^ accB ^ (Integer.reverse(state) ^ mixed);
            int rotated = mixed ^ Integer.rotateLeft(mixed, mixed & 31);
            accC = rotated - (rotated * accB ^ ((accB | rotated) ^ accB & 0xf));
            // Clearing the sign bit keeps the remainder in 0..9: a combined value of -1 becomes
            // 2147483647, and 2147483647 % 10 = 7. The weight (accC & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(accB, 31) - accC ^ acc) & 0x7fffffff) % 10] += (accC & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values into up to 13 slots keyed 0..12. Each list stores value ^ accC
     * for that step rather than the value itself. Slots appear in the order first seen.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293011;
        int accC = reversed ^ 0x34a5fb53;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < max; index++) {
            int value = values[index];
            int round = 1;
            // round starts at 1, so the body runs exactly once and sees round as 0 inside. The
            // test is therefore a signed check for a negative left side.
            while (round-- > 0) {
                // Parsed as (state | accB) ^ (accB & 0x252).
                if (((state | accB) ^ accB & 0x252) < round) {
                    acc = accC - acc - ((acc | accB) ^ accB & 0x292);
                } else {
                    acc -= (accB ^ acc) + (accC ^ accC);
                }
            }
            int mix = accC ^ accC + value + (accC - state);
            int shift = value & 31;
            // mix - mix is 0, so the second addend is -(accB - value).
            int nudge = (acc ^ Integer.rotateLeft(accB, shift)) + (mix - mix - (accB - value));
            acc = nudge - ((nudge >>> (mix & 31)) + (nudge ^ mix));
            // branch is 0 to 3, and both 2 and 3 take the last branch.
            int branch = (Integer.highestOneBit(state) ^ accB) & 3;
            if (branch == 0) {
                mix ^= accB ^ mix;
            } else if (branch == 1) {
                acc -= state ^ acc ^ Integer.rotateLeft(mix, shift);
            } else {
                accB -= Integer.rotateRight(acc, acc & 31);
            }
            accC = mix - ((Integer.highestOneBit(mix) ^ acc) - (acc >>> (mix & 31)));
            // Clearing the sign bit and taking % 13 gives a slot in 0..12.
            int slot = ((Integer.rotateLeft(accB, 17) ^ acc ^ accC) & 0x7fffffff) % 13;
            List<Integer> bucketList = out.get(slot);
            // The slot's list is created on first use, so later values landing in the same slot
            // append to it.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(slot, bucketList);
            }
            bucketList.add(value ^ accC);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex string of the registers and whose
     * values are the input values as strings. Entries are mixed in the input map's iteration
     * order, so the same contents in another order give other suffixes. A null input gives an
     * empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293512;
        int accC = swapped ^ 0x34a5fd48;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefixSafe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such entries still hash and
            // produce a key; the same holds for null values below.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int mixed = accB + (Integer.bitCount(accC) ^ acc ^ accC >>> (accB & 31));
            int round = 1;
            while (round > 0) {
                // The loop body runs once. It adds a key-hash term unless state ^ mixed happens to
                // equal accC.
                if ((state ^ mixed) != accC) {
                    mixed += (accC + keyHash) * 851;
                } else {
                    mixed -= (mixed + acc) * 609;
                }
                round--;
            }
            int delta = acc - (acc + accC ^ Integer.rotateLeft(accC, acc & 31));
            int low = Integer.lowestOneBit(state) ^ delta;
            acc = delta + (low + (accC + state) * 825);
            accC -= state + mixed;
            accB = mixed + (accC - accC);
            // toHexString writes the whole 32-bit value as unsigned lowercase hex of one to eight
            // digits. If two entries map to the same text, the later put replaces the earlier
            // value.
            String mappedKey = prefixSafe + key + Integer.toHexString(Integer.rotateLeft(accB, 21) - accC ^ acc);
            out.put(mappedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 32 ints, in order, to one int each, with the registers carried from element
     * to element.
     */
    public int[] mixArray(int[] input) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883293195;
        int accC = bits ^ 0x34a5fc0b;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[max];
        for (int index = 0; index < max; index++) {
            int value = input[index];
            int top = Integer.highestOneBit(state) ^ acc;
            int shift = value & 31;
            // Parsed as accB += top ^ (accB >>> shift).
            accB += top ^ accB >>> shift;
            // switchIndex is 0 to 3, and 2 and 3 share the last branch.
            int switchIndex = (Integer.bitCount(acc) ^ acc) & 3;
            if (switchIndex == 0) {
                acc ^= (acc ^ accB) + (state + acc);
            } else if (switchIndex == 1) {
                accC = Integer.rotateLeft(accB, shift) ^ (Integer.highestOneBit(state) ^ accB);
            } else {
                accC = acc >> (accB & 31);
            }
            // Parsed as acc ^ ((acc * accC) ^ (acc >> (state & 31))).
            int mixed = acc ^ (acc * accC ^ acc >> (state & 31));
            acc = mixed + (accC >>> shift ^ mixed + mixed);
            int round = 2;
            do {
                // The left shift drops high bits and fills with zeros, so a distance of 31 leaves
                // at most the sign bit set.
                acc <<= accB & 31;
                accB ^= (Integer.highestOneBit(accB) ^ accC) + (Integer.lowestOneBit(acc) ^ acc);
            } while (--round > 0);
            result[index] = Integer.rotateLeft(accB, 31) + accC ^ acc;
        }
        return result;
    }

    /**
     * Emits min(64, max(0, base)) packed longs, with base seeding acc and probe counting down from
     * steps - 1 to 0.
     */
    public List<Long> mixSeries(int base) {
        int acc = state ^ base;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293222;
        int accC = swapped ^ 0x34a5fc26;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, base));
        for (int index = 0; index < steps; index++) {
            int probe = (steps - 1) - index;
            int shadow = accC + (accC + acc);
            for (int round = 0; round < 4; round++) {
                // The comparison is done after wrapping, so it is not the same as acc >= 0. For
                // accB = Integer.MIN_VALUE and acc = 1, accB - acc wraps to Integer.MAX_VALUE,
                // which is greater than accB, and the test fails.
                if ((accB - acc) <= accB) {
                    acc += shadow;
                } else {
                    shadow -= state ^ accB ^ acc * accB;
                }
            }
            // Parsed as shadow ^ (accB - probe).
            int mixed = shadow ^ accB - probe;
            accB ^= mixed - accB - Integer.rotateRight(accB, probe & 31);
            int shifted = mixed + (mixed >>> (mixed & 31));
            int folded = shifted + (acc >>> (shifted & 31));
            accC = folded - (probe ^ folded);
            out.add((((long) (Integer.rotateLeft(accB, 23) - accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from the last kept one back to the first, into one int.
     * Each character is XORed into acc before the step, and seed XOR state starts acc.
     */
    public int hashStringSeeded(String value, int seed) {
        int acc = seed ^ state;
        int bits = Integer.bitCount(acc);
        int accB = 883293729;
        int accC = bits ^ 0x34a5fe21;
        String source = (value == null) ? "" : value;
        int max = Math.min(source.length(), 64);
        for (int index = 0; index < max; index++) {
            acc ^= source.charAt((max - 1) - index);
            // Parsed as accB - ((accB | acc) ^ (accB & 0x2ea)).
            int shift = accB - ((accB | acc) ^ accB & 0x2ea);
            // acc - acc is 0; the square and the product both wrap.
            accC = accC + (accC ^ acc) + shift * shift - (state * shift + (acc - acc));
            accB = shift + ((shift >> (shift & 31)) - (Integer.lowestOneBit(accC) ^ acc));
            // A rotation keeps every bit, so the rotated value is nonzero exactly when accC is
            // nonzero.
            if (Integer.rotateLeft(accC, state & 31) != 0) {
                acc ^= (state | accB) ^ accB & 0x306;
            } else {
                acc -= accB >>> (accB & 31);
            }
        }
        return Integer.rotateLeft(accB, 16) ^ acc ^ accC;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into pieces, and after each character a
     * register bit decides whether the piece ends. Joining the pieces gives that prefix reversed:
     * "abc" is read as c, b, a. Every piece holds at least one character.
     */
    public List<String> splitByMix(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293676;
        int accC = swapped ^ 0x34a5fdec;
        String source = (input == null) ? "" : input;
        int max = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char ch = source.charAt((max - 1) - index);
            int kept = accC + (accC ^ accC);
            int mixed = accB + (acc + kept);
            for (int round = 0; round < 3; round++) {
                mixed -= kept - ch ^ (kept ^ mixed);
                acc += (mixed + kept) * 881;
            }
            accB = mixed ^ (mixed + kept) * 453;
            accC = kept ^ (accB * acc ^ ((kept | acc) ^ kept & 0x9f)) ^ (accB + acc) * 453;
            segment.append(ch);
            // Bit 0 of the packed value decides: when it is 0 the current piece closes and a fresh
            // builder starts.
            if (((Integer.rotateLeft(accB, 20) - accC ^ acc) & 1) == 0) {
                pieces.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        // Keeps a trailing piece that did not end on a cut. A null or empty text yields an empty
        // list.
        if (segment.length() > 0) {
            pieces.add(segment.toString());
        }
        return pieces;
    }

    /**
     * Emits min(64, max(0, seedInput)) packed longs, with seedInput seeding acc and inv counting
     * down from steps - 1 to 0.
     */
    public List<Long> mixTrail(int seedInput) {
        int acc = state ^ seedInput;
        int bits = Integer.bitCount(acc);
        int accB = 883293760;
        int accC = bits ^ 0x34a5fe40;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, seedInput));
        for (int index = 0; index < steps; index++) {
            int inv = (steps - 1) - index;
            acc ^= (acc + inv) * 183;
            int round = 2;
            do {
                if ((Integer.reverseBytes(accC) ^ accB) < acc) {
                    // accB ^= accB ^ acc leaves accB equal to acc.
                    accB ^= accB ^ acc;
                } else {
                    accB = (state ^ accC) + (accB + round);
                }
            } while (--round > 0);
            // Parsed as ((accC + accC) * 343) & 3. Only the values 2 and 3 change acc in the chain
            // below.
            int mode = (accC + accC) * 343 & 3;
            if (mode == 2) {
                // accB & 0x68 binds before ^ and accB | accB is accB, so the added term is accB
                // with the bits of 0x68 cleared.
                acc = acc + acc + (accB & 0x68 ^ (accB | accB));
            } else if (mode == 3) {
                acc -= accB ^ Integer.bitCount(acc);
            }
            accB = (inv ^ acc) - (accC + acc) * 971;
            accC += (Integer.reverseBytes(state) ^ accC) - Integer.rotateRight(accB, state & 31);
            out.add((((long) (Integer.rotateLeft(accB, 14) ^ acc ^ accC)) << 32) ^ (accB & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns running totals over the first 32 ints, as mixToLongs does. Each element enters only
     * as the shift distance values[index] & 31, so 3 and 35 drive identical steps.
     */
    public long[] mixDeltas(int[] values) {
        int swapped = Integer.reverseBytes(state);
        int accB = 883293348;
        int accC = swapped ^ 0x34a5fca4;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[max];
        long acc64 = 0L;
        for (int index = 0; index < max; index++) {
            int shifted = accC << (values[index] & 31);
            int mixed = accC - state - (accB & 0x252 ^ (accB | accC));
            // Parsed as mixed - (((mixed + mixed) * 447) ^ (shifted + accC)).
            int step = mixed - ((mixed + mixed) * 447 ^ shifted + accC);
            accB = accC - step + Integer.rotateLeft(accC, step & 31) ^ step;
            for (int round = 0; round < 2; round++) {
                accC ^= shifted << (state & 31);
                shifted += (accB | accC) ^ accB & 0x392;
            }
            // choice is 0 to 3, and 2 and 3 share the last branch.
            int choice = (accC + shifted) * 221 & 3;
            if (choice == 0) {
                accB += ((accC | shifted) ^ accC & 0x1ab) + shifted * accB;
            } else if (choice == 1) {
                accB ^= Integer.rotateLeft(accB, accC & 31) ^ (accB + shifted) * 47;
            } else {
                shifted += (accB ^ shifted) - (accB + accC) * 543;
            }
            // Subtracts the packed step from the running total, packing as in mixToLongs. The high
            // half is built from shifted, state's bit reversal, accB and accC.
            acc64 -= (((long) (shifted - ((Integer.reverse(state) ^ accC) + (shifted >> (state & 31)))
                    ^ Integer.rotateLeft(accB, 26) ^ accC)) << 32) ^ (accB & 0xFFFFFFFFL);
            result[index] = acc64;
        }
        return result;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long, each reduced to an int by XOR of
     * its halves.
     */
    public long foldDeltas(long[] input) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883293801;
        int accC = bits ^ 0x34a5fe69;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < max; index++) {
            long foldSource = input[index];
            int fold = (int) (foldSource ^ (foldSource >>> 32));
            // acc - acc is 0, so accB restarts at 0 for every element.
            accB = acc - acc;
            for (int round = 0; round < 2; round++) {
                int mixed = accC + (accB + fold + (accB + accB) * 289);
                accC = mixed - ((acc << (state & 31)) - (accB >> (mixed & 31)));
            }
            accC ^= acc * acc + (accB + accB) * 99;
            int round = 2;
            do {
                acc -= accB * accC;
                accC ^= (Integer.reverse(round) ^ acc) - (acc - state);
            } while (--round > 0);
        }
        return (((long) (Integer.rotateLeft(accB, 20) - accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL);
    }

    public int[] transformInts(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883292914;
        int accC = reversed ^ 0x34a5faf2;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[max];
        for (int index = 0; index < max; index++) {
            int value = values[index];
            int mode = (acc ^ acc) & 3;
            if (mode == 0) {
                accB = (Integer.bitCount(accB) ^ accC) + ((accC | accC) ^ accC & 0x351);
            } else if (mode == 1) {
                acc -= (accC | accB) ^ accC & 0x166;
            } else if (mode == 2) {
                accC ^= (accB ^ acc) - (accC >> (acc & 31));
            } else if (mode == 3) {
                acc = Integer.lowestOneBit(acc) ^ accB ^ acc * accB;
            } else {
                accB ^= (value ^ accB) - (Integer.lowestOneBit(accB) ^ accB);
            }
            int[] terms = new int[4];
            // - binds before ^, so this is accB -= ((acc >> (acc & 31)) - (bitCount(state) ^
            // accB)) ^ value.
            accB -= (acc >> (acc & 31)) - (Integer.bitCount(state) ^ accB) ^ value;
            acc = (Integer.lowestOneBit(accC) ^ accB) + accB;
            terms[0] = (state + accB) * 659;
            int self = acc | acc;
            terms[1] = acc & 0x215 ^ self;
            terms[2] = acc ^ accC;
            terms[3] = self ^ acc & 0x328;
            for (int k = 0; k < 4; k++) {
                // Each pass adds accB to itself shifted left by one term's low five bits.
                accB += accB << (terms[k] & 31);
            }
            result[index] = Integer.rotateLeft(accB, 1) + accC ^ acc;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into parts on bit 2 of the packed value, and
     * returns them as an array. Joining the parts gives the reversed prefix.
     */
    public String[] splitMixed(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883293658;
        int accC = bits ^ 0x34a5fdda;
        String source = (text == null) ? "" : text;
        int max = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char ch = source.charAt((max - 1) - index);
            int[] terms = new int[4];
            int mixed = acc - ((accC | accB) ^ accC & 0x124);
            accC += mixed >>> (accC & 31);
            terms[0] = accC >>> (accB & 31);
            terms[1] = accB * accB;
            terms[2] = accC ^ accC;
            terms[3] = Integer.rotateLeft(accC, mixed & 31);
            for (int k = 0; k < 4; k++) {
                accB += accC >>> (terms[k] & 31);
            }
            acc = mixed + (accB ^ ch ^ (accC ^ ch));
            out.append(ch);
            // & 4 tests bit 2 alone, so the other bits of the packed value play no part in the
            // cut.
            if (((Integer.rotateLeft(accB, 10) - accC ^ acc) & 4) == 0) {
                parts.add(out.toString());
                out = new StringBuilder();
            }
        }
        if (out.length() > 0) {
            parts.add(out.toString());
        }
        // toArray with a zero-length array returns a new String[] sized to the list.
        return parts.toArray(new String[0]);
    }

    /**
     * Forward-order counterpart of scrambleText: one output character in 32..95 for each of the
     * first 64 input characters.
     */
    public String scrambleString(String input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293058;
        int accC = swapped ^ 0x34a5fb82;
        String source = (input == null) ? "" : input;
        int max = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char ch = source.charAt(index);
            // & binds first and accB | accB is accB, so this clears the bits of 0x2b0 in accB.
            // accB is written only here, so after the first character it keeps the same value.
            accB = accB & 0x2b0 ^ (accB | accB);
            int productValue = state * accB - (acc - ch);
            acc = Integer.bitCount(productValue) ^ productValue;
            for (int round = 0; round < 3; round++) {
                // Shift binds before >=, so the test is (acc >> (state & 31)) >= 4, and the whole
                // ternary is XORed into accC. acc does not change inside these passes.
                accC ^= acc >> (state & 31) >= 4 ? accB >>> 2 : state + accB - (Integer.bitCount(acc) ^ acc);
            }
            out.append((char) (((Integer.rotateLeft(accB, 7) - accC ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int[] transformArray(int[] input) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293592;
        int accC = reversed ^ 0x34a5fd98;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[max];
        for (int index = 0; index < max; index++) {
            int value = input[index];
            int seedVal = acc + (acc ^ accB);
            // Parsed as (accB ^ ((accC + seedVal) * 961 + (accC - state))) ^ ((seedVal + seedVal)
            // * 261 - (seedVal - value)).
            int branch = accB ^ (accC + seedVal) * 961 + (accC - state) ^ (seedVal + seedVal) * 261 - (seedVal - value);
            // accC - branch wraps before it is compared with 20.
            if (accC - branch >= 20) {
                seedVal ^= (accC + branch) * 777 + branch * state;
                accB = value * seedVal;
            } else {
                accB = branch + (accC >> (branch & 31));
            }
            // The terms reduce to accC + 2 * seedVal, wrapping.
            accC += accC + seedVal + (seedVal - accC);
            acc = accC + accC;
            result[index] = Integer.rotateLeft(accB, 18) ^ acc ^ accC;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks, closing a chunk when the low three bits
     * of the packed value are all zero. Joining the chunks gives the prefix unchanged.
     */
    public List<String> splitChunks(String text) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293516;
        int accC = swapped ^ 0x34a5fd4c;
        String source = (text == null) ? "" : text;
        int max = Math.min(source.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char ch = source.charAt(index);
            // The terms are fixed at the start of the step, so the loop's changes to accB do not
            // reach them.
            int[] terms = {accB - accC, accC - accB, (state + accC) * 977};
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                accB -= ((acc | term) ^ acc & 0x75) - (Integer.lowestOneBit(term) ^ accB);
            }
            int mixed = accC + (accC * ch + ((accB | acc) ^ accB & 0x9f));
            accB ^= accB - acc;
            accC = mixed - (accB * ch ^ ((accB | ch) ^ accB & 0x2db));
            chunk.append(ch);
            if (((Integer.rotateLeft(accB, 10) + accC ^ acc) & 7) == 0) {
                items.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            items.add(chunk.toString());
        }
        return items;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor of 1 to 128 drawn from the registers and
     * divides by |accC| + 1. accC is widened to double before Math.abs, so Integer.MIN_VALUE gives
     * 2147483648.0 and the divisor is always at least 1.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293686;
        int accC = swapped ^ 0x34a5fdf6;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[max];
        for (int index = 0; index < max; index++) {
            // Only the low 32 bits of the raw IEEE 754 pattern feed the registers. For 1.0, whose
            // pattern is 0x3FF0000000000000, those bits are 0.
            int value = (int) Double.doubleToLongBits(values[index]);
            int branch = accB ^ (accB + state) * 581;
            // Parsed as (accC - value) & 3.
            int type = accC - value & 3;
            if (type == 0) {
                acc -= (acc | accC) ^ acc & 0x5a;
            } else if (type == 1) {
                acc -= ((accC | accC) ^ accC & 0x3ae) ^ (acc << (branch & 31));
            } else if (type == 2) {
                acc += ((state | branch) ^ branch & 0x3ac) - (accC ^ acc);
            } else {
                branch += Integer.rotateRight(branch, accC & 31);
            }
            accB = branch - (acc >> (acc & 31));
            int calcLayer = accB * accB;
            // Shift binds before <=, so accC is shifted by the square's low five bits and then
            // compared signed with 25.
            if (accC >> (calcLayer & 31) <= 25) {
                accB += calcLayer - calcLayer;
            } else {
                accC -= accB + accC;
            }
            acc = calcLayer * accB - (Integer.highestOneBit(value) ^ accB);
            // Factor bits of 0 give a multiplier of 1.0, and 0x7f gives 128.0. A zero input stays
            // zero, and infinities or NaN stay non-finite.
            result[index] = values[index] * (((Integer.rotateLeft(accB, 6) ^ acc ^ accC) & 0x7f) + 1.0)
                    / (Math.abs((double) accC) + 1.0);
        }
        return result;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed text plus a 0 to 1f hex suffix, in
     * first-seen order, as countHashes does with its own constants.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883293014;
        int accC = bits ^ 0x34a5fb56;
        int max = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < max; index++) {
            String value = items[index];
            int keyHash = value == null ? 0 : value.hashCode();
            int mixed = accB - (accC ^ accB);
            int step = mixed - (accC + mixed + Integer.rotateLeft(acc, mixed & 31));
            int next;
            // step * step wraps, so the test can pass. It fails for 0, 1 and -1, and passes for
            // 65536, whose square wraps to 0.
            if (step * step < step) {
                acc += Integer.lowestOneBit(step) ^ step;
                next = step - Integer.rotateLeft(accC, keyHash & 31);
            } else {
                next = step + (Integer.rotateRight(step, acc & 31) ^ acc - state);
            }
            accB = next - ((acc >> (next & 31)) + Integer.rotateLeft(next, keyHash & 31));
            acc ^= state * accB;
            String baseText = value == null ? "" : value.trim();
            String label = baseText + Integer.toHexString((Integer.rotateLeft(accB, 28) - accC ^ acc) & 31);
            Integer old = out.get(label);
            out.put(label, old == null ? 1 : (old + 1));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, rows in order and columns left to right, into one
     * packed long, skipping null rows.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883292980;
        int accC = bits ^ 0x34a5fb34;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                int mixed = accC ^ value;
                // Parsed as ((accB | acc) ^ (accB & 0x294)) & 3.
                int type = ((accB | acc) ^ accB & 0x294) & 3;
                if (type == 0) {
                    acc -= acc << (mixed & 31);
                } else if (type == 1) {
                    acc -= accB ^ acc ^ acc * mixed;
                } else if (type == 2) {
                    mixed += (state + mixed) * 595 + (mixed ^ acc);
                } else if (type == 3) {
                    mixed ^= acc - acc;
                } else {
                    accB -= (accB ^ value) + Integer.rotateRight(acc, accB & 31);
                }
                int step = mixed - (accB >> (value & 31));
                accC = step + step * acc;
                acc -= (Integer.bitCount(acc) ^ acc) - (accB + accC);
            }
        }
        return (((long) (Integer.rotateLeft(accB, 5) ^ acc ^ accC)) << 32) ^ (accB & 0xFFFFFFFFL);
    }

    /**
     * Builds two positive longs from |x| and |y| plus register offsets of 1 to 256, takes their
     * gcd, and XORs it with register bits. Neither operand can be zero, so the loop always ends
     * with a positive gcd.
     */
    public long gcdMixed(int x, int y) {
        int acc = x ^ y ^ state;
        int reversed = Integer.reverse(acc);
        int accB = 883293542;
        int accC = (acc + x) * 485 ^ (reversed ^ 0x34a5fd66);
        int round = 2;
        int zero;
        do {
            zero = accB - accB;
            accB ^= accC ^ accC;
        } while (--round > 0);
        int mixed = ((accB | accB) ^ accB & 0x2e0) + (accC + zero);
        int top = Integer.highestOneBit(accB) ^ zero;
        int folded = accB + (accB ^ accB ^ (mixed ^ top));
        // The absolute value is taken on the widened long: x = Integer.MIN_VALUE gives 2147483648
        // rather than a negative int.
        long left = Math.abs((long) x) + (top & 0xff) + 1L;
        long right = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (right != 0L) {
            long tmp = left;
            left = right;
            // Trace for left 12 and right 18: the pairs go (18, 12), (12, 6), (6, 0), so left ends
            // as 6.
            right = tmp % right;
        }
        // Parsed as left ^ (top ^ (rotateLeft(folded, 12) - mixed)). The int is sign-extended to
        // long first, so a negative value flips the high 32 bits of the gcd.
        return left ^ (top ^ Integer.rotateLeft(folded, 12) - mixed);
    }

    /**
     * Folds the first 32 longs, from the last kept one back to the first, into one packed long.
     * Each long enters only in the final XOR of its step.
     */
    public long foldReverse(long[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883292973;
        int accC = bits ^ 0x34a5fb2d;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < max; index++) {
            long fold = values[(max - 1) - index];
            int branch = accB - (acc + acc - Integer.rotateLeft(acc, state & 31));
            for (int round = 0; round < 2; round++) {
                if (((accC | acc) ^ accC & 0x229) >= accC) {
                    branch ^= accC;
                } else {
                    branch += Integer.lowestOneBit(state) ^ acc;
                }
            }
            int step = branch - (accC * acc ^ branch >>> (branch & 31));
            acc += accC;
            // Parsed as (step + ((accC | acc) ^ (accC & 0x8c) ^ (state + step))) ^ fold, where
            // fold is the XOR of the long's halves.
            accB = step + ((accC | acc) ^ accC & 0x8c ^ state + step) ^ (int) (fold ^ (fold >>> 32));
        }
        return (((long) (Integer.rotateLeft(accB, 21) - accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in 32..95.
     */
    public String scrambleChars(String value) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293143;
        int accC = swapped ^ 0x34a5fbd7;
        String source = (value == null) ? "" : value;
        int max = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char ch = source.charAt(index);
            // Parsed as acc -= ((accB + acc) ^ (accC - accC)) ^ ch. The middle term is 0, so this
            // is acc -= (accB + acc) ^ ch.
            acc -= accB + acc ^ accC - accC ^ ch;
            int mixed = accC + ch;
            accB = mixed + (ch ^ acc ^ (accC ^ mixed));
            for (int round = 0; round < 2; round++) {
                // accB += accC - accB sets accB to accC.
                accB += accC - accB;
                acc ^= accB;
            }
            out.append((char) (((Integer.rotateLeft(accB, 2) - accC ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 values into up to 9 slots, 0..8, storing value ^ accC, with slots in
     * first-seen order.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883293484;
        int accC = bits ^ 0x34a5fd2c;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < max; index++) {
            int value = values[index];
            int mixed = (accC + accC) * 825;
            accB += value;
            int rotated = acc ^ Integer.rotateRight(acc, mixed & 31) - (accB - accB);
            int type = mixed - mixed & 3;
            if (type == 0) {
                rotated -= (Integer.highestOneBit(rotated) ^ accB) + (Integer.highestOneBit(rotated) ^ accB);
            } else if (type == 1) {
                accB -= state + mixed;
            } else if (type == 2) {
                mixed += (accB ^ accB) + Integer.rotateLeft(rotated, state & 31);
            } else {
                // In the ternary, type != 3 picks the first operand and type 3 the second.
                accB += type != 3 ? Integer.highestOneBit(state) ^ rotated : mixed * accB - mixed * rotated;
            }
            // Rotating mixed by rotated's low five bits is compared for exact equality with the
            // element.
            if (Integer.rotateRight(mixed, rotated & 31) != value) {
                rotated += accB;
                accB += Integer.rotateRight(rotated, mixed & 31);
            } else {
                mixed -= (mixed | mixed) ^ mixed & 0xf5 ^ Integer.rotateLeft(accB, value & 31);
            }
            acc = rotated + (((accB | value) ^ accB & 0x1ed) - (mixed + rotated));
            accC = mixed + ((accB ^ accB) + (acc + acc));
            // % 9 on the sign-cleared value gives a slot in 0..8.
            int slot = ((Integer.rotateLeft(accB, 6) ^ acc ^ accC) & 0x7fffffff) % 9;
            List<Integer> bucketRow = out.get(slot);
            if (bucketRow == null) {
                bucketRow = new ArrayList<>();
                out.put(slot, bucketRow);
            }
            bucketRow.add(value ^ accC);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by |accC| + 1,
     * computing the divisor in double as scaleDoubles does.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883292948;
        int accC = bits ^ 0x34a5fb14;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[max];
        for (int index = 0; index < max; index++) {
            int value = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                // Reversal distributes over XOR, so the two passes leave accB ^ reverse(acc) ^
                // acc.
                accB = Integer.reverse(accB) ^ acc;
            }
            accB = (Integer.lowestOneBit(acc) ^ accB) - (accB >>> (accC & 31));
            for (int round = 0; round < 2; round++) {
                accC -= accC >> (value & 31) ^ accB - state;
                accB ^= accB >> (acc & 31);
            }
            int mixed = accC - accB * acc;
            // Both differences are 0, so acc becomes 0 for the rest of the step and the next
            // element starts with acc at 0.
            acc = mixed - mixed - (acc - acc);
            int step = mixed + (state ^ mixed);
            accC = step - ((value + acc) * 11 ^ (step + value) * 603);
            result[index] = values[index] * (((Integer.rotateLeft(accB, 1) - accC ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) accC) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in order, into parts, closing a part when bits 0 and 2 of the
     * packed value are both zero.
     */
    public List<String> splitOnMask(String text) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293739;
        int accC = swapped ^ 0x34a5fe2b;
        String source = (text == null) ? "" : text;
        int max = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char ch = source.charAt(index);
            for (int round = 0; round < 2; round++) {
                // The sum wraps before the compare. It fails for a negative accC, and also when
                // acc is Integer.MAX_VALUE and accC is 1, since the sum wraps to
                // Integer.MIN_VALUE.
                if (accC + acc > acc) {
                    accC ^= Integer.bitCount(ch);
                } else {
                    accB ^= acc + round - (accB ^ accB);
                }
            }
            int check = accC - (state * acc + Integer.rotateLeft(accB, accC & 31));
            accB = (accB + acc) * 131;
            // check ^ check is 0, so accC becomes check ^ -(check * accB).
            accC = check ^ (check ^ check) - check * accB;
            token.append(ch);
            if (((Integer.rotateLeft(accB, 24) ^ acc ^ accC) & 5) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            parts.add(token.toString());
        }
        return parts;
    }

    /**
     * Folds the first 32 longs, in order, into accB and acc. The low 32 bits of the result come
     * from the constant 883293596, and the high 32 bits from rotateLeft(883293596, 6) - accB ^
     * acc.
     */
    public long digestSeeded(long[] values) {
        int acc = state;
        int accB = Integer.reverseBytes(acc) ^ 0x34a5fd9c;
        int scanLen = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < scanLen; i++) {
            long valueLong = values[i];
            int fold = (int) (valueLong ^ (valueLong >>> 32));
            accB ^= Integer.rotateRight(883293596, fold & 31) + fold;
            int square = accB * accB;
            // The byte-reversed square XOR the constant is compared signed with 883293596.
            if ((Integer.reverseBytes(square) ^ 0x34a5fd9c) <= 883293596) {
                accB -= accB >>> (state & 31);
                square ^= square * accB ^ ((square | 0x34a5fd9c) ^ square & 0x195);
            } else {
                accB ^= Integer.rotateRight(accB, state & 31);
            }
            acc = square - Integer.rotateLeft(accB, state & 31);
        }
        return (((long) (Integer.rotateLeft(883293596, 6) - accB ^ acc)) << 32) ^ (883293596 & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one packed long, reading each row right to left
     * and skipping null rows.
     */
    public long digestRows(int[][] rows) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293178;
        int accC = reversed ^ 0x34a5fbfa;
        int max = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < max; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = rows[r][(cols - 1) - c];
                for (int round = 0; round < 4; round++) {
                    // accC * acc wraps. The product equals accC, sending the step to the else
                    // branch, in cases such as acc being 1 or accC being 0.
                    if ((accC * acc) != accC) {
                        accB -= accB * accC;
                    } else {
                        accC ^= accC + acc + (accB >> (acc & 31));
                    }
                }
                int masked = accC & 0x261 ^ (accC | accC);
                int mixed = acc ^ acc ^ value * masked;
                accC = masked * accB ^ (mixed ^ state);
                acc = mixed + (accB - state);
                // accC - accC is 0, so accB restarts at 0 before the four passes below.
                accB = accC - accC;
                for (int round = 0; round < 4; round++) {
                    accB ^= Integer.rotateRight(accC, acc & 31) ^ (accB ^ accC);
                    accC -= Integer.rotateLeft(accB, state & 31);
                }
            }
        }
        return (((long) (Integer.rotateLeft(accB, 20) + accC ^ acc)) << 32) ^ (accB & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints into one. Both enter acc by XOR, but left is also used in every round through
     * acc * left, so the two parameters play different parts.
     */
    public int mixPair(int left, int right) {
        int acc = right ^ left ^ state;
        // acc - acc is 0 and the XORs apply left to right, so accC is bitCount(acc) ^ 0x34a5fd17.
        int accC = Integer.bitCount(acc) ^ 0x34a5fd17 ^ acc - acc;
        int accB = 0x34a5fd17 ^ (acc + accC) * 255;
        int seedVal = accC + ((state | acc) ^ acc & 0x111);
        int round = 4;
        do {
            int step = seedVal - (acc * left - (seedVal + seedVal) * 859);
            // Parsed as step + (rotateLeft(step, round & 31) ^ ((acc | acc) ^ (acc & 0x1d5))).
            seedVal = step + (Integer.rotateLeft(step, round & 31) ^ ((acc | acc) ^ acc & 0x1d5));
        } while (--round > 0);
        return Integer.rotateLeft(accB, 26) + seedVal ^ acc;
    }

    /**
     * Uses the same gcd scheme as gcdMixed. divisor starts at |x| + (accC & 0xff) + 1 and
     * remainder at |y| + (mixed & 0xff) + 1, so both are 1 or more.
     */
    public long gcdPair(int x, int y) {
        int acc = x ^ y ^ state;
        Integer.reverse(acc);
        int accC = acc + (0x34a5fc03 ^ x ^ Integer.rotateLeft(883293187, acc & 31));
        int accB = 883293187 + (accC + 883293187) * 981 + accC;
        int round = 2;
        int mixed;
        do {
            mixed = accB - state;
        } while (--round > 0);
        // type is 0 to 3, chosen from mixed and accB after both have been set.
        int type = ((mixed | accB) ^ mixed & 0x288) & 3;
        if (type == 0) {
            accB += accB * x;
        } else if (type == 1) {
            mixed = mixed + x - (Integer.highestOneBit(state) ^ accB);
        } else if (type == 2) {
            accB ^= accB + mixed - mixed * accC;
        } else if (type == 3) {
            accC ^= (accB >>> (accC & 31)) + (Integer.highestOneBit(accB) ^ accB);
        } else {
            mixed += (Integer.lowestOneBit(accC) ^ accB) - (Integer.reverseBytes(mixed) ^ accB);
        }
        long divisor = Math.abs((long) x) + (accC & 0xff) + 1L;
        long remainder = Math.abs((long) y) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (remainder != 0L) {
            long tmp = divisor;
            divisor = remainder;
            remainder = tmp % remainder;
        }
        // The int XOR is sign-extended before meeting divisor, so a negative value flips its high
        // 32 bits.
        return divisor ^ (accC ^ Integer.rotateLeft(mixed, 22) ^ accB);
    }

    /**
     * Returns running totals over the first 32 ints. Each packed step is added rather than
     * subtracted, and the totals wrap on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293620;
        int accC = reversed ^ 0x34a5fdb4;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] totals = new long[max];
        long accTotal = 0L;
        for (int i = 0; i < max; i++) {
            int value = values[i];
            // accB ^= accB ^ value sets accB to the element itself.
            accB ^= accB ^ value;
            acc = (acc << (state & 31)) + (acc - accC);
            for (int round = 3; round >= 0; round--) {
                // rotateRight(accC, state & 31) is compared with accB on each of the four passes
                // (round 3 down to 0). Only the second operand of the ternary uses round.
                acc -= Integer.rotateRight(accC, state & 31) != accB
                        ? (Integer.highestOneBit(accC) ^ accC) - (Integer.reverseBytes(acc) ^ acc)
                        : accB ^ round ^ ((state | accB) ^ accB & 0x16c);
            }
            accC += Integer.bitCount(value) ^ acc;
            // Packs accB, unsigned, into the low half and the mixed int into the high half, then
            // adds the result to the running total.
            accTotal += (accB & 0xFFFFFFFFL) ^ (((long) (Integer.rotateLeft(accB, 2) + accC ^ acc)) << 32);
            totals[i] = accTotal;
        }
        return totals;
    }

    /**
     * Passes value through scrambleInt on a new HashMixer3 and mixes that result with state in
     * fixed steps. The output depends on value only through what scrambleInt returns.
     */
    public int mixViaHelper(int value) {
        HashMixer3 helper = new HashMixer3();
        int v = helper.scrambleInt(value);
        int acc = state ^ v;
        int reversed = Integer.reverse(acc);
        int accB = 883293788;
        int accC = (reversed ^ 0x34a5fe5c) + 883293788 ^ 883293788 - v;
        // Parsed as accC ^ (accC + v + (acc + accC)).
        int accD = accC ^ accC + v + (acc + accC);
        Integer.highestOneBit(state);
        for (int round = 0; round < 2; round++) {
            accB -= accB >>> (accD & 31);
        }
        int main = Integer.lowestOneBit(v) ^ acc ^ (accD + accD) * 479 ^ (accB ^ (acc ^ v));
        // Parsed as (rotateLeft(main, 24) - (accD + (main << (acc & 31)))) ^ acc.
        return Integer.rotateLeft(main, 24) - (accD + (main << (acc & 31))) ^ acc;
    }

    /**
     * Uses the same gcd scheme, with left offset by folded's low byte and right offset by accB's
     * low byte.
     */
    public long gcdTwo(int x, int y) {
        int acc = x ^ y ^ state;
        int accC = Integer.bitCount(acc) ^ 0x34a5fbce;
        int accB = 883293134 - (state + 883293134) + acc;
        for (int round = 0; round < 2; round++) {
            accB -= state ^ accC;
        }
        int seedVal = accC + ((accB >>> (x & 31)) - Integer.rotateLeft(acc, acc & 31));
        int step = seedVal + seedVal ^ accB << (state & 31);
        for (int round = 1; round >= 0; round--) {
            if (step + acc != accB) {
                step -= Integer.rotateRight(step, state & 31) - (Integer.lowestOneBit(accB) ^ step);
            } else {
                step ^= accB - round - (step >>> (state & 31));
            }
        }
        // acc cancels, so folded equals state. With the constructor's state 253330 (0x3DD92) the
        // low byte is 0x92, so left is |x| + 147.
        int folded = acc ^ (state ^ acc);
        long left = Math.abs((long) x) + (folded & 0xff) + 1L;
        long right = Math.abs((long) y) + (accB & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (right != 0L) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // The int is sign-extended before it meets left, so a negative value flips the gcd's high
        // 32 bits.
        return left ^ (folded ^ Integer.rotateLeft(accB, 25) ^ step);
    }

    /**
     * Mixes the first 32 ints into one int each, then sorts them in place with the same selection
     * sort as mixSorted, so output order depends only on the mixed values.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293773;
        int accC = swapped ^ 0x34a5fe4d;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[max];
        for (int index = 0; index < max; index++) {
            int value = values[index];
            // branch is 0 to 3, and the chain handles each value.
            int branch = (Integer.bitCount(acc) ^ accB) & 3;
            if (branch == 0) {
                accB ^= (accC ^ accB) - (accC ^ value);
            } else if (branch == 1) {
                acc = accB >> (accC & 31);
            } else if (branch == 2) {
                acc = acc * accC + (accC << (acc & 31));
            } else if (branch == 3) {
                accB ^= (acc | accB) ^ acc & 0x368 ^ (accC + value) * 235;
            } else {
                acc += (accB + accC) * 155;
            }
            int step = accC - (acc + accC) * 673;
            accB ^= (acc ^ (accB * state ^ acc - accB)) * step;
            int mixed = accB * state ^ step * accB;
            accC = step ^ Integer.rotateLeft(accB, value & 31);
            // Parsed as (mixed + ((state + mixed) * 373 - ((step | step) ^ (step & 0x15d)))) ^
            // ((state + accC) * 27).
            acc = mixed + ((state + mixed) * 373 - ((step | step) ^ step & 0x15d)) ^ (state + accC) * 27;
            result[index] = Integer.rotateLeft(accB, 1) + accC ^ acc;
        }
        // selection sort, largest first when descending is set
        for (int position = 0; position < max; position++) {
            int best = position;
            for (int scan = position + 1; scan < max; scan++) {
                boolean take = descending ? (result[scan] > result[best]) : (result[scan] < result[best]);
                if (take) {
                    best = scan;
                }
            }
            int holder = result[position];
            result[position] = result[best];
            result[best] = holder;
        }
        return result;
    }

    /**
     * Walks the first 32 values from the last kept one back to the first into up to 11 slots,
     * 0..10, storing value ^ accC in first-seen slot order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int accB = 883293552;
        int accC = bits ^ 0x34a5fd70;
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < max; index++) {
            int value = values[(max - 1) - index];
            int mixed = acc ^ (Integer.bitCount(state) ^ accC);
            int step = mixed + (Integer.rotateRight(accB, accB & 31) - (accC ^ mixed));
            // accC + value wraps before the signed compare with accB.
            if (accC + value < accB) {
                accB = accB + (accC - value + state * accC) - ((accC >>> (step & 31)) - (step - accC));
            } else {
                step = accB - state;
            }
            acc = step - (accB * accC ^ accB >> (state & 31)) ^ (accB + accB) * 803;
            // Clearing the sign bit and taking % 11 gives 0..10.
            int slot = ((Integer.rotateLeft(accB, 12) ^ acc ^ accC) & 0x7fffffff) % 11;
            List<Integer> outlist = out.get(slot);
            if (outlist == null) {
                outlist = new ArrayList<>();
                out.put(slot, outlist);
            }
            outlist.add(value ^ accC);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the last kept one back to the first, over 13
     * buckets. Each adds 1 to 4 to one bucket; an empty text gives 13 zeros.
     */
    public int[] countBuckets(String text) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293071;
        int accC = reversed ^ 0x34a5fb8f;
        String source = (text == null) ? "" : text;
        int max = Math.min(source.length(), 64);
        int[] buckets = new int[13];
        for (int index = 0; index < max; index++) {
            char ch = source.charAt((max - 1) - index);
            // The two acc terms cancel, leaving highestOneBit(acc); for acc = 12 that is 8.
            int mixed = acc ^ (Integer.highestOneBit(acc) ^ acc);
            if (accB * accC > accC) {
                accB -= (accC | mixed) ^ accC & 0x312;
                mixed ^= accC ^ ch;
            } else {
                accB += mixed - accB + (mixed << (accB & 31));
            }
            // Parsed as accC ^= (accC << (mixed & 31)) ^ (ch + accB).
            accC ^= accC << (mixed & 31) ^ ch + accB;
            acc = accC - state;
            for (int round = 0; round < 2; round++) {
                // The two passes XOR the same state ^ accC twice, and accC is fixed inside them.
                acc ^= state ^ accC;
            }
            // The sign-cleared value % 13 picks a bucket in 0..12, which receives a weight of 1 to
            // 4.
            buckets[((Integer.rotateLeft(accB, 16) - accC ^ acc) & 0x7fffffff) % 13] += (accC & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into tokens on bit 2 of a value combining
     * accB, folded and acc. Joining the tokens gives the reversed prefix.
     */
    public List<String> splitEvery(String text) {
        int acc = state;
        Integer.bitCount(acc);
        String source = (text == null) ? "" : text;
        int max = Math.min(source.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        int accB = 883293112;
        for (int index = 0; index < max; index++) {
            char ch = source.charAt((max - 1) - index);
            int mixed = (acc >> (accB & 31)) - (accB ^ ch);
            for (int round = 0; round < 2; round++) {
                accB += acc * ch;
                acc -= (state + acc) * 895;
            }
            int step = (mixed ^ (acc ^ mixed) + (mixed << (mixed & 31))) + Integer.rotateRight(accB, acc & 31);
            int folded = step + (accB ^ step);
            // accB -= accB + folded sets accB to -folded, wrapping.
            accB -= accB + folded;
            for (int round = 2; round >= 0; round--) {
                // Shift binds before <, and round & 31 is just round here (2, 1, 0).
                if (accB << (round & 31) < folded) {
                    acc ^= (accB << (accB & 31)) - (state + folded) * 231;
                } else {
                    accB += accB + accB - ((accB | round) ^ accB & 0x1ec);
                }
            }
            seg.append(ch);
            if (((Integer.rotateLeft(accB, 30) + folded ^ acc) & 4) == 0) {
                tokens.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) {
            tokens.add(seg.toString());
        }
        return tokens;
    }

    /**
     * Maps the first 32 bytes to output bytes, with seed XOR state starting acc and the registers
     * carried from byte to byte.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverse(acc);
        int accB = 883293404;
        int accC = reversed ^ 0x34a5fcdc;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[max];
        for (int index = 0; index < max; index++) {
            int[] terms = new int[3];
            byte v = input[index];
            // Parsed as (acc + ((accC + v) ^ (acc * accC))) ^ ((accC - v) + (lowestOneBit(accC) ^
            // accB)), where v is the sign-extended byte.
            int mixed = acc + (accC + v ^ acc * accC) ^ accC - v + (Integer.lowestOneBit(accC) ^ accB);
            accB = accC ^ accB;
            accC = (mixed + mixed) * 353;
            acc = mixed + (accB << (mixed & 31));
            terms[0] = (acc + acc) * 579;
            terms[1] = acc - state;
            terms[2] = acc ^ accB;
            for (int k = 0; k < 3; k++) {
                accB += (acc ^ accB) + (terms[k] + accB) * 949;
            }
            result[index] = (byte) (Integer.rotateLeft(accB, 7) + accC ^ acc);
        }
        return result;
    }

    /**
     * Groups the first 32 values, read from the last kept one back to the first, into slots 0..8.
     * TreeMap orders the slots ascending, unlike the insertion-ordered maps elsewhere.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int accB = 883293273;
        int accC = reversed ^ 0x34a5fc59;
        int scanLen = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < scanLen; index++) {
            int value = values[(scanLen - 1) - index];
            for (int round = 0; round < 4; round++) {
                // accC >>> (acc & 31) is compared signed with acc, and acc changes on each of the
                // four passes, so the branch can switch between passes.
                if (accC >>> (acc & 31) <= acc) {
                    acc -= accC * value;
                } else {
                    acc += accC;
                }
            }
            int mixed = accC - (accB + value ^ (accB ^ accC));
            for (int round = 0; round < 3; round++) {
                mixed += Integer.rotateRight(accB, state & 31) ^ accB >> (accB & 31);
            }
            accB ^= (Integer.reverse(mixed) ^ accB) - (accB ^ accB);
            accC = Integer.rotateRight(acc, value & 31);
            int slot = ((Integer.rotateLeft(accB, 19) - accC ^ acc) & 0x7fffffff) % 9;
            List<Integer> outList = out.get(slot);
            if (outList == null) {
                outList = new ArrayList<>();
                out.put(slot, outList);
            }
            outList.add(value ^ accC);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 from the registers and divides
     * by |accB| + 1, with accB widened to double before Math.abs.
     */
    public double[] scaleByHash(double[] values) {
        int acc = state;
        int accB = 0x34a5fba6 ^ Integer.reverseBytes(acc);
        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[max];
        for (int index = 0; index < max; index++) {
            int value = (int) Double.doubleToLongBits(values[index]);
            int shift = accB & 31;
            int deep = Integer.rotateRight(accB, shift);
            int round = 4;
            do {
                // rotateRight(acc, round) is compared signed with 18 while round runs 4, 3, 2, 1.
                if (Integer.rotateRight(acc, round & 31) < 18) {
                    acc += acc ^ value;
                } else {
                    acc -= deep >>> shift ^ ((acc | deep) ^ acc & 0x30b);
                }
            } while (--round > 0);
            int[] terms = new int[3];
            int selector = deep * value + (deep + deep) * 161;
            int step = selector - (Integer.rotateRight(accB, value & 31) - ((state | selector) ^ selector & 0x399));
            terms[0] = step + step;
            terms[1] = accB * accB;
            terms[2] = acc >>> (step & 31);
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                step ^= Integer.rotateRight(step, term & 31) ^ acc - term;
            }
            int folded = (acc >>> (step & 31)) + step * accB;
            // folded - folded is 0, so acc grows by state * accB, wrapping.
            acc += state * accB + (folded - folded);
            result[index] = values[index] * (((Integer.rotateLeft(folded, 26) + accB ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) accB) + 1.0);
        }
        return result;
    }

    /**
     * Maps the first 32 ints, in order, to one int each, with the registers carried from element
     * to element.
     */
    public int[] mixInts(int[] input) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int accB = 883293691;
        int accC = swapped ^ 0x34a5fdfb;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[max];
        for (int index = 0; index < max; index++) {
            int v = input[index];
            // Parsed as (acc - accC) & 3, so selector is 0 to 3.
            int selector = acc - accC & 3;
            if (selector == 0) {
                acc += acc * accC;
            } else if (selector == 1) {
                accB = accB + accB ^ (Integer.reverseBytes(state) ^ accB);
            } else if (selector == 2) {
                accB -= Integer.rotateRight(accC, accB & 31);
            } else {
                acc ^= Integer.lowestOneBit(v);
            }
            int mixed = accC - (acc + acc);
            Integer.highestOneBit(state);
            Integer.reverse(v);
            Integer.highestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                // Parsed as mixed - state + ((acc | state) ^ (acc & 0x88)); acc and state do not
                // change here, so each of the four passes adds the same amount.
                mixed = mixed - state + ((acc | state) ^ acc & 0x88);
            }
            int step = mixed - (((accB | accB) ^ accB & 0xa8) + Integer.rotateLeft(accB, v & 31));
            accC = step & 0x143 ^ (step | step) ^ accB + state;
            accB = Integer.rotateLeft(accB, state & 31) + (acc - accB);
            result[index] = Integer.rotateLeft(accB, 28) + accC ^ acc;
        }
        return result;
    }

    /**
     * Uses the same gcd scheme, with left offset by combined's low byte and denom by folded's low
     * byte.
     */
    public long gcdTriple(int x, int y) {
        int acc = x ^ y ^ state;
        int bits = Integer.bitCount(acc);
        int accB = 883293740;
        int accC = bits ^ 0x34a5fe2c;
        int round = 3;
        do {
            // acc - accC is compared with accB after wrapping on each of three passes, and only
            // accC or accB changes between them.
            if (acc - accC == accB) {
                accC ^= accB - acc + ((accB | acc) ^ accB & 0x1da);
            } else {
                accB ^= accB >> (accC & 31);
            }
        } while (--round > 0);
        int seedVal = accC ^ acc * x - (acc >>> (x & 31));
        for (int k = 0; k < 3; k++) {
            seedVal += state + seedVal ^ seedVal + state;
        }
        int tail = seedVal ^ accB - x;
        // Parsed as (tail | state) ^ (tail & 0x396).
        int combined = (tail | state) ^ tail & 0x396;
        int folded = accB + ((state ^ combined) - (Integer.bitCount(x) ^ combined));
        long left = Math.abs((long) x) + (combined & 0xff) + 1L;
        long denom = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (denom != 0L) {
            long tmp = left;
            left = denom;
            denom = tmp % denom;
        }
        // Parsed as combined ^ (rotateLeft(folded, 10) + tail), sign-extended to long before the
        // XOR with the gcd.
        return left ^ (combined ^ Integer.rotateLeft(folded, 10) + tail);
    }
}
