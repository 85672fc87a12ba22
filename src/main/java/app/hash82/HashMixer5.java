/*
 * Deterministic 32-bit mixing routines that turn int, long, double and byte arrays, strings,
 * string maps, int grids or a bare count into hashed arrays, lists of packed longs, string pieces,
 * buckets, histograms, or single int and long values. Methods start their local variables from the
 * seed field, sometimes mixed with a salt, limit or target, plus their own constants. They make
 * one pass over the capped input, passing that state from element to element: 32 array elements,
 * 64 characters, 16 rows by 16 columns, counts clamped to 0..64, while maps are not capped. Each
 * call builds a new result and no method assigns a field, so calls may come in any order and
 * repeat calls give equal results while seed is unchanged, apart from what Hasher4 contributes to
 * mixWithSource.
 */
package app.hash82;

import app.hash100.Hasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Many methods return a long written as (long) X << 32 ^ acc & 0xffffffffL; since << and & bind
 * tighter than ^, X fills the high 32 bits and the int masked to its unsigned value fills the low
 * 32 bits, so a low int of -1 gives 0xffffffff without sign-extending into the high half.
 */
public final class HashMixer5 {

    /**
     * Read at the start of the methods and again inside many steps; shifts and rotations often
     * take seed & 0x1f, which is 24 for the constructor's 654584. Because the field is public and
     * mutable, assigning it changes the results of all later calls.
     */
    public int seed;
    public final long key;

    /**
     * All instances begin with identical seed and key values, so which instance is used makes no
     * difference to outputs; only the current seed does.
     */
    public HashMixer5() {
        this.seed = 654584;
        this.key = 427015406L;
    }

    /**
     * Returns one long per operand, up to 32, and an empty array for null. Each output is the
     * running XOR held in carry, so output[i] combines this step's packed value with all earlier
     * ones, and the state carried between elements comes from rotated.
     */
    public long[] mixLongs(int[] operands) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 427015692;
        int mix = bitCount ^ 0x1973be0c;
        int length = operands == null ? 0 : Math.min(operands.length, 32);
        long[] output = new long[length];
        long carry = 0L;

        int i = 0;
        while (i < length) {
            int value = operands[i];
            // Each of the four rounds subtracts state, rotated by the current low five bits of
            // mix, from mix; since mix changes every round, the rotation distance can differ from
            // round to round.
            for (int round = 0; round < 4; round++) {
                mix -= Integer.rotateLeft(state, mix & 0x1f);
            }
            int step = mix - (Integer.highestOneBit(acc) ^ state);

            int n = 2;
            while (n-- > 0) {
                // acc ^ acc is zero, so this takes the first branch whenever state is zero or
                // positive and the second when it is negative; the loop runs twice, with n testing
                // 2 and then 1.
                if ((acc ^ acc) <= state) {
                    acc = acc & 0x3a6 ^ (acc | step) ^ state * step;
                } else {
                    state ^= this.seed ^ acc ^ (Integer.reverse(step) ^ acc);
                }
            }

            int base = this.seed;
            int rotated = Integer.rotateRight(step, base & 0x1f) + (step + step);
            acc = step >>> (state * base & 0x1f);
            mix = step - (acc + step + (Integer.bitCount(rotated) ^ rotated));
            // XOR into carry means output[0] is exactly the first packed value, because carry
            // starts at 0, and each later entry folds in one more value.
            carry ^= (long) (Integer.rotateLeft(acc, 29) - mix ^ rotated) << 32 ^ acc & 0xffffffffL;
            output[i] = carry;
            i++;
            // rotated becomes the next element's state, which links each output to the elements
            // before it.
            state = rotated;
        }

        return output;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs, so limit 100 gives 64 and limit -3 an empty
     * list. limit is also XORed into the starting mix, so different limits give different
     * sequences and not just different lengths.
     */
    public List<Long> buildLongList(int limit) {
        int mix = this.seed ^ limit;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 427015922;
        int state = reverseBytes ^ 0x1973bef2;
        List<Long> result = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < count; i++) {
            mix ^= (state | state) ^ state & 0xba ^ ((state | acc) ^ state & 0x18e);
            int shift = state & 0x1f;
            int step = state ^ Integer.rotateRight(state, shift) - (state << shift);
            acc += mix * acc;

            int n = 4;
            // The do-while runs four times with n = 4, 3, 2, 1. The first branch runs only when
            // mix exceeds acc by exactly 14 in wrapped int arithmetic; otherwise step takes a
            // correction that includes reverseBytes(n).
            do {
                if (mix - acc == 14) {
                    acc += this.seed + step + (acc ^ i);
                } else {
                    step -= ((step | step) ^ step & 0x50) + (Integer.reverseBytes(n) ^ mix);
                }
            } while (--n > 0);

            // Only the low five bits of acc choose the shift, so the distance stays in 0..31.
            state = step ^ step << (acc & 0x1f);
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Breaks the first 64 characters of input into consecutive pieces; null reads as empty and
     * gives an empty array. The pieces are never empty and join back to the first min(length, 64)
     * characters, so "hello" always rejoins to "hello"; only the cut positions depend on the mixed
     * state.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 427015473;
        int mix = reverseBytes ^ 0x1973bd31;
        if (input == null) {
            input = "";
        }

        final int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int step = mix + acc;

            int k = 3;
            // Three rounds; each either shortens step by a shifted copy of itself or folds a
            // multiple of acc into state, depending on whether highestOneBit(acc) ^ step is at
            // least step.
            while (k-- > 0) {
                if ((Integer.highestOneBit(acc) ^ step) >= step) {
                    step -= step << (acc & 0x1f);
                } else {
                    state ^= (acc + acc) * 211;
                }
            }

            int sum = state + step;
            // sum & 3 selects the update: 0 rebuilds state from step and the current character, 1
            // subtracts sum * 787 from acc, and 2 or 3 set step to state rotated by seed's low
            // five bits.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    step = Integer.rotateRight(state, this.seed & 0x1f) + (acc - acc);
                } else {
                    acc -= sum * 787;
                }
            } else {
                state = (step >> (acc & 0x1f)) + Integer.rotateLeft(step, ch & 0x1f);
            }

            mix = step + (((state | ch) ^ state & 0x305) - state * step);
            acc -= mix + acc - (mix ^ acc);
            current.append(ch);

            // The cut is tested after the character is appended, so every piece ends with the
            // character whose step cleared bit 2 of the mixed value.
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the unfinished tail so no character is lost; this is skipped when the last
        // character already closed a piece, which keeps empty strings out of the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses the same count rule as buildLongList, so limit 5 gives five longs. reverseIndex runs
     * from count - 1 down to 0 (for 5: 4, 3, 2, 1, 0) and feeds the rotation and the acc updates,
     * so one position yields different values under different counts.
     */
    public List<Long> generateLongs(int limit) {
        int mix = this.seed ^ limit;
        int bitCount = Integer.bitCount(mix);
        int acc = 427016348;
        int state = bitCount ^ 0x1973c09c;
        List<Long> result = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < count; i++) {
            int reverseIndex = count - 1 - i;
            Integer.lowestOneBit(this.seed);
            int combined = acc | mix;

            // combined is fixed for the whole step, so only state changes across the three rounds.
            for (int e = 0; e < 3; e++) {
                state = ((state | mix) ^ mix & 0xa0) + (acc & 0xbc ^ combined);
            }

            int folded = mix - (acc >>> (this.seed & 0x1f) ^ state << (acc & 0x1f));

            int e = 3;
            do {
                // A signed comparison of (state + state) * 499, after wraparound, against folded:
                // true folds acc with reverseIndex and a rotation of folded, false adds state with
                // its top set bit flipped to state.
                if ((state + state) * 499 <= folded) {
                    acc ^= acc * reverseIndex + Integer.rotateRight(folded, acc & 0x1f);
                } else {
                    state += Integer.highestOneBit(state) ^ state;
                }
            } while (--e > 0);

            mix = Integer.rotateRight(folded, reverseIndex & 0x1f) ^ this.seed + acc;
            acc += acc - reverseIndex ^ (mix ^ acc);

            // The low half is acc; the high half is (rotl(acc, 17) - state) ^ mix.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f,
     * with null tokens counted as an empty string plus suffix. The suffix comes from the running
     * state, so equal tokens at different positions can land under different keys, and " a" and
     * "a" can share one. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 427015413;
        int mix = reverse ^ 0x1973bcf5;
        final int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String raw = tokens[i];
            // The raw hash, 0 for null, only steers the branch and mix; the key itself is built
            // from the trimmed text.
            int hash = raw == null ? 0 : raw.hashCode();
            // state ^ state is zero, so folded is a copy of state.
            int folded = state ^ (state ^ state);
            int step;

            // mix is rotated by a distance taken from the token hash, and the result is compared
            // with that same hash.
            if (Integer.rotateRight(mix, hash & 0x1f) <= hash) {
                step = acc - folded * acc;
                mix = hash + step - (mix ^ this.seed);
            } else {
                step = acc - ((Integer.lowestOneBit(hash) ^ mix) + ((this.seed | acc) ^ acc & 0xb0));
            }

            state = folded ^ (Integer.rotateLeft(folded, folded & 0x1f) ^ folded - folded);
            acc = (step + mix) * 141 ^ ((this.seed | state) ^ state & 0x300);

            String token = tokens[i];
            // The & 0x1f keeps the suffix in 0..31, printed as one or two lowercase hex digits,
            // for example 26 gives "1a".
            token = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            Integer current = result.get(token);
            // A first sighting stores 1 and each repeat adds one to the stored count.
            result.put(token, current == null ? 1 : current + 1);
        }

        return result;
    }

    /**
     * Spreads up to 32 values into buckets keyed 0..14, ordered by first use. Each list holds
     * value ^ mix, using that element's final mix rather than the raw value, in input order; null
     * or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 427015815;
        int mix = bitCount ^ 0x1973be87;

        final int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = state ^ (Integer.reverseBytes(acc) ^ state ^ (state ^ acc));

            int c = 3;
            do {
                // acc does not change inside this loop, so all three rounds take the same branch:
                // either mix is XORed with seed's bit count three times, or step is folded three
                // times.
                if ((Integer.reverse(acc) ^ acc) <= acc) {
                    mix ^= Integer.bitCount(this.seed);
                } else {
                    step ^= ((step | mix) ^ step & 0x30f) + ((acc | acc) ^ acc & 0x2b8);
                }
            } while (--c > 0);

            state = step + (Integer.reverseBytes(mix) ^ acc ^ acc - this.seed);
            int rotated = mix - Integer.rotateRight(mix, acc & 0x1f);
            int shifted = state >> (value & 0x1f);
            int blend = acc ^ ((acc + state) * 927 ^ shifted);

            // With int wraparound, state 0 always takes the first branch, negative state takes it
            // unless value - |state| wraps below Integer.MIN_VALUE, and positive state takes it
            // only when the sum wraps past Integer.MAX_VALUE.
            if (state + value <= value) {
                acc = (blend + state) * 745 + shifted;
                state += (state + acc) * 485 - ((rotated | rotated) ^ rotated & 0x352);
            } else {
                acc = blend + ((blend + value) * 819 + (state >> (blend & 0x1f)));
            }

            int masked = (acc | acc) ^ acc & 0x44;
            mix = rotated ^ this.seed ^ masked;
            // Clearing the sign bit before % 15 keeps the key in 0..14; without it, -7 % 15 would
            // be -7 in Java.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 15;

            // Lists are created on first use, so no key ever maps to an empty list.
            List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                result.put(bucket, bucketList);
            }

            bucketList.add(Integer.valueOf(value ^ mix));
        }

        return result;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived value rotl(acc, 1) ^ mix ^
     * state equals target, or -1. The loop never stops early, so a later match replaces an earlier
     * one. target also seeds mix, so one array can match at different indexes for different
     * targets.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 427015444;
        int state = bitCount ^ 0x1973bd14;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rotated = acc - Integer.rotateRight(acc, value & 0x1f);
            acc = rotated ^ (Integer.bitCount(mix) ^ rotated) - (rotated - state);

            int c = 3;
            do {
                // Runs with c = 3, 2, 1 and changes only state: either ((seed + acc) * 319) ^
                // (state - value) or (acc + c) * 609 is added, chosen by comparing masked bits of
                // mix and state with acc.
                state += ((mix | state) ^ mix & 0x88) < acc ? (this.seed + acc) * 319 ^ state - value : (acc + c) * 609;
            } while (--c > 0);

            mix += mix - state + (acc + acc) * 9;
            if ((Integer.rotateLeft(acc, 1) ^ mix ^ state) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Maps one int to another using only source and seed, with a fixed two-round loop and no data
     * pass, so its cost is constant; base depends on seed and on source's low five bits through
     * the rotation.
     */
    public int scrambleInt(int source) {
        int mix = this.seed ^ source;
        int state = Integer.bitCount(mix) ^ 0x1973bef6;
        // + binds before ^, so acc is mix ^ (427015926 + state).
        int acc = mix ^ 427015926 + state;
        int base = 427015926 - ((427015926 << (this.seed & 0x1f)) - Integer.rotateLeft(427015926, source & 0x1f));

        for (int repeat = 0; repeat < 2; repeat++) {
            // With wraparound, base + state > base holds when state is positive and the sum stays
            // below Integer.MAX_VALUE. After a first-branch round, state is (seed + base) * 945
            // because state ^ state is zero, so the second round can take either branch.
            if (base + state > base) {
                state = (this.seed + base) * 945 - (state ^ state);
            } else {
                acc -= (state >> (acc & 0x1f)) - Integer.rotateRight(acc, base & 0x1f);
            }
        }

        // Parsed as (rotl(base, 30) - state) ^ (acc + (state << (state & 0x1f))).
        return Integer.rotateLeft(base, 30) - state ^ acc + (state << (state & 0x1f));
    }

    /**
     * Reduces up to 32 longs to one packed long; null or empty input returns the packing of the
     * starting values alone. Each long is folded to 32 bits, which then shapes both the branch
     * choice and the shift distances, so the order of elements matters.
     */
    public long foldLongs(long[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 427015679;
        int mix = reverseBytes ^ 0x1973bdff;
        int count = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < count; i++) {
            long value = input[i];
            // XOR of the two halves, for example 0x0000000100000002L folds to 1 ^ 2 = 3; the int
            // cast keeps the low 32 bits, which hold that XOR.
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;

            // >>> binds tighter than &, so this is (mix >>> shift) & 3: 0 rebuilds mix, 1
            // subtracts a rotated mix from state, and 2 or 3 add masked bits of mix and folded to
            // state.
            int branch = mix >>> shift & 3;
            if (branch != 0) {
                state += branch != 1
                        ? (mix | folded) ^ mix & 0x24b
                        : acc - acc - Integer.rotateRight(mix, this.seed & 0x1f);
            } else {
                mix = acc + acc - (Integer.reverse(this.seed) ^ state);
            }

            int step = state + (state - this.seed ^ ((acc | mix) ^ acc & 0x1e7));
            int next;
            // This is a signed comparison after wraparound; the true branch first feeds step back
            // through a rotation and a seed product before next is formed from it.
            if (acc - folded >= step) {
                step += Integer.rotateLeft(step, shift) + (this.seed + step) * 667;
                next = acc ^ (acc * mix ^ Integer.rotateLeft(step, mix & 0x1f));
            } else {
                next = acc + (mix >> shift);
            }

            state = step ^ (step + step ^ mix - this.seed);
            acc = next - ((Integer.bitCount(folded) ^ mix) - (state >> (next & 0x1f)));
        }

        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits one character for each of the first 64 input characters, each in 32..95 (space through
     * '_'), because the value is masked to six bits and offset by 32; null text gives an empty
     * string. The input character enters only through mode 2, and the mode taken from mix and
     * state decides how each step differs.
     */
    public String encodeAscii(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 427016257;
        int mix = reverseBytes ^ 0x1973c041;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // The two low bits of (mix | state) ^ (mix & 0xcd) can take all four values, so each
            // character goes through exactly one of the four branches.
            int mode = ((mix | state) ^ mix & 0xcd) & 3;

            if (mode == 0) {
                acc = acc - mix - (acc + state);
            } else if (mode == 1) {
                int delta = state >>> (state & 0x1f);
                mix -= delta;
            } else if (mode == 2) {
                int delta = (ch | mix) ^ mix & 0x31e;
                mix -= delta;
            } else {
                int base = this.seed;
                mix += Integer.highestOneBit(base) ^ mix ^ ((state | base) ^ state & 0x2f0);
            }

            int step = mix + (acc + acc) * 45;
            int sum = state + (acc + state);
            state = sum ^ ((this.seed | sum) ^ sum & 0x11f);
            mix = ((step + state) * 569 + (step ^ acc) + state) * 935;

            // A masked value of 0 gives ' ' and 63 gives '_'.
            output.append((char) (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x3f) + 32));
        }

        return output.toString();
    }

    /**
     * Splits the first 64 characters read backwards, so the pieces join to that prefix reversed:
     * "abc" yields pieces that join to "cba". For strings longer than 64, the first 64 characters
     * are the ones reversed, not the last 64.
     */
    public String[] splitReversed(String source) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 427016354;
        int mix = reverseBytes ^ 0x1973c0a2;
        if (source == null) {
            source = "";
        }
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = source.charAt(count - 1 - i);

            for (int j = 0; j < 3; j++) {
                // j is only 0..2; comparing acc rotated right by j with j chooses between XORing
                // state into mix and adding acc shifted right by state's low five bits.
                if (Integer.rotateRight(acc, j & 0x1f) >= j) {
                    mix ^= state;
                } else {
                    mix += acc >>> (state & 0x1f);
                }
            }

            int step = state + Integer.rotateRight(mix, mix & 0x1f);
            int next = acc - ((step + step) * 407 ^ Integer.rotateRight(mix, ch & 0x1f));
            acc = next ^ Integer.rotateRight(step, next & 0x1f) + ((next | ch) ^ next & 0x2ea);

            // When seed + step equals the character code, mix is rebuilt; otherwise acc is mixed
            // with the character once more.
            if (this.seed + step != ch) {
                int rotated = acc + Integer.rotateLeft(mix, acc & 0x1f);
                acc = rotated ^ rotated - ch + (step - ch);
            } else {
                mix = step + acc ^ Integer.rotateLeft(step, acc & 0x1f);
            }

            state = step + mix ^ (Integer.bitCount(acc) ^ acc);
            chunk.append(ch);

            // The cut comes when the low bit of the mixed value is clear, after the character has
            // been added.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 1) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns min(64, max(0, limit)) longs computed from seed, limit and the position i. The low
     * 32 bits of every element are the constant 427015447 & 0xffffffffL, so only the high half
     * carries the evolving state and mix.
     */
    public List<Long> deriveLongs(int limit) {
        int mix = this.seed ^ limit;
        int state = Integer.reverse(mix) ^ 0x1973bd17;
        List<Long> values = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < count; i++) {
            int start = mix + (state + 427015447) * 523;
            int fold = start ^ (start ^ state);
            // fold keeps only the final round's value; blend depends on state, seed and i.
            for (int round = 0; round < 4; round++) {
                int base = this.seed;
                int blend = (state + base) * 515 ^ state + i;
                fold = Integer.bitCount(base) ^ 0x1973bd17 ^ (427015447 + blend) * 217 ^ blend;
            }

            int highBit = Integer.highestOneBit(i) ^ 0x1973bd17;
            int base = this.seed;
            // state carries over to the next element, and mix is rebuilt from it right after.
            state ^= fold - (fold + i ^ 427015447 - fold) + base ^ highBit;
            mix = 427015447 - base ^ state + 427015447;
            Integer.rotateLeft(427015447, state & 0x1f);
            Integer.rotateRight(427015447, this.seed & 0x1f);
            // Each of the two rounds XORs the square of state into mix.
            for (int round = 0; round < 2; round++) {
                mix ^= state * state;
            }

            values.add(Long.valueOf((long) (Integer.rotateLeft(427015447, 18) + state ^ mix) << 32 ^ 427015447 & 0xffffffffL));
        }

        return values;
    }

    /**
     * Copies every entry of input, with no 32-entry cap, into a new map that follows input's
     * iteration order. Each key becomes prefix + key + the full hex of a mixed value (one to eight
     * digits, since there is no mask), and each value becomes its String.valueOf form. A null key
     * or value becomes "null", a null prefix becomes empty and a null map gives an empty map. mix
     * carries across entries, so a suffix depends on the entries before it, and when built keys
     * collide the later value wins.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 427015444;
        int mix = reverseBytes ^ 0x1973bd14;
        Map<String, String> result = new LinkedHashMap<String, String>();

        if (input == null) {
            return result;
        }

        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            for (int shift = 0; shift < 2; shift++) {
                acc = mix >>> (this.seed & 0x1f);
            }

            int diff = mix - (state + keyHash);
            int base = this.seed;
            int step;
            // A signed comparison of diff + base with acc chooses between a product-based step and
            // state shifted left by seed's low five bits, which is 24 for the default seed.
            if (diff + base < acc) {
                step = (diff ^ acc * diff + (Integer.bitCount(keyHash) ^ diff)) - (acc + acc) * 247;
            } else {
                step = state << (base & 0x1f);
            }

            mix = step ^ state * state + (step ^ acc) ^ acc * state - (Integer.bitCount(state) ^ state);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - mix ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Returns one int per operand slot, up to 32, and an empty array for null. state, acc and mix
     * carry over between elements, so each output depends on its position.
     */
    public int[] mixInts(int[] operands) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 427016062;
        int mix = reverseBytes ^ 0x1973bf7e;
        int length = operands == null ? 0 : Math.min(operands.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = operands[i];
            state -= (mix << (acc & 0x1f)) + state * acc;
            acc += mix + mix + this.seed * mix;
            mix += acc * state ^ Integer.rotateRight(mix, state & 0x1f);

            // state is rotated by mix's low bits and masked to 0..3: 0 folds acc into mix, 1 adds
            // mix shifted right by acc's low bits to state, and 2 or 3 add (acc + mix) * 143.
            int type = Integer.rotateRight(state, mix & 0x1f) & 3;
            if (type != 0) {
                state += type != 1 ? (acc + mix) * 143 : mix >>> (acc & 0x1f);
            } else {
                mix ^= (mix | acc) ^ mix & 0x65;
            }

            // Parsed as (rotl(acc, 6) + mix) ^ state.
            output[i] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }

        return output;
    }

    /**
     * Produces a string as long as the first 64 characters of input, each output character in
     * 32..95. An input character only sets the right shift of mix, through its low five bits, at
     * the start of its step, so characters equal modulo 32 such as 'A' (65) and 'a' (97) shift
     * alike.
     */
    public String hashText(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 427016097;
        int mix = bitCount ^ 0x1973bfa1;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < length; i++) {
            state ^= mix >>> (input.charAt(i) & 0x1f);
            mix -= acc + mix;
            int step = (Integer.highestOneBit(acc) ^ acc) - (acc + state);

            // Four rounds interleave state and mix; each shift comes from step's low five bits,
            // and step is fixed for the step.
            int cycle = 4;
            do {
                state += (step | mix) ^ step & 0x164;
                mix = (mix >>> (step & 0x1f)) - (Integer.highestOneBit(mix) ^ state);
            } while (--cycle > 0);

            acc = (state + step) * 403 + (mix - step) ^ step;
            result.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }

        return result.toString();
    }

    /**
     * Scales up to 32 doubles, with null giving an empty array. Each is multiplied by a whole
     * number from 1 to 128 and divided by |mixed| + 1, which is at least 1, so signs are kept,
     * zero stays zero, NaN stays NaN and there is never a division by zero. The factor for each
     * position depends only on seed and the position, not on the input values.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        Integer.reverse(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] scaled = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(input[i]);
            Integer.highestOneBit(this.seed);
            int product = (427015846 + state) * 989;
            int mixed = product ^ 427015846 - product;
            state += this.seed * mixed ^ (mixed ^ 0x1973bea6);
            // mixed is cast to double before Math.abs: as an int, Math.abs(Integer.MIN_VALUE) is
            // still -2147483648, while the double form gives 2147483648.0.
            scaled[i] = input[i] * (((Integer.rotateLeft(427015846, 3) ^ state ^ mixed) & 0x7f) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }

        return scaled;
    }

    /**
     * Reduces up to 32 longs, visited from last to first, into one packed long whose low half is
     * tag; null or empty input returns the packing of the starting values.
     */
    public long reduceLongs(long[] operands) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int tag = 427015415;
        int acc = reverseBytes ^ 0x1973bcf7;
        int count = operands == null ? 0 : Math.min(operands.length, 32);

        for (int i = 0; i < count; i++) {
            long v = operands[count - 1 - i];
            int r = acc ^ Integer.lowestOneBit(tag) ^ acc + tag;
            // An unsigned shift by seed's low five bits, 24 for the default seed: 427015415 >>> 24
            // is 25, and a second shift gives 0 unless the loop below has changed tag meanwhile.
            tag >>>= this.seed & 0x1f;
            state = state + (state ^ acc) - ((int) (v ^ v >>> 32) ^ r);
            acc = tag * state + r;

            int cycle = 2;
            do {
                // (state ^ acc) != state holds exactly when acc is non-zero, and acc is fixed
                // during this loop, so both rounds take the same branch.
                if ((state ^ acc) != state) {
                    state -= tag - this.seed ^ ((state | state) ^ state & 0x1b1);
                } else {
                    tag ^= tag + state;
                }
            } while (--cycle > 0);
        }

        return (long) (Integer.rotateLeft(tag, 13) + acc ^ state) << 32 ^ tag & 0xffffffffL;
    }

    /**
     * Nine buckets keyed 0..8 in a TreeMap, so the map iterates in ascending key order rather than
     * first-use order. Values are taken from last to first, and each list holds value ^ mix in
     * that visiting order.
     */
    public Map<Integer, List<Integer>> bucketSortedByModulo(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int magic = 427015950;
        int mix = reverse ^ 0x1973bf0e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];

            for (int c = 0; c < 3; c++) {
                if (magic - magic > c) {
                    magic = mix >> (state & 0x1f);
                } else {
                    magic += state * c ^ (magic + c) * 435;
                }
            }
            int cycle = 3;

            state += magic * mix;
            mix -= ((mix | value) ^ mix & 0xf1) - (state - this.seed);

            do {
                if ((state ^ state) < cycle) {
                    int low = Integer.lowestOneBit(mix) ^ magic;
                    magic = magic ^ Integer.lowestOneBit(magic) ^ low;
                } else {
                    mix -= Integer.rotateLeft(state, state & 0x1f) + (state ^ mix);
                }
            } while (--cycle > 0);

            magic = (mix + value) * 849 - (magic ^ Integer.reverse(magic));
            // Clearing the sign bit before % 9 keeps the key in 0..8.
            int bucket = ((Integer.rotateLeft(magic, 27) - mix ^ state) & 0x7fffffff) % 9;

            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(bucket, group);
            }

            group.add(Integer.valueOf(value ^ mix));
        }

        return buckets;
    }

    /**
     * Returns min(64, max(0, limit)) longs from seed, limit and the countdown idx. The low half of
     * each is the constant 427016272 & 0xffffffffL, so elements differ only in the high half.
     */
    public List<Long> sequenceLongs(int limit) {
        int n = this.seed ^ limit;
        int m = Integer.reverseBytes(n) ^ 0x1973c050;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;

            // m advances by a fixed amount each element before the two rounds add p.
            m += Integer.rotateLeft(427016272, 16);
            int p = n ^ Integer.rotateLeft(n, 16) - (0x1973c050 ^ idx);

            for (int round = 0; round < 2; round++) {
                m += p + 427016272;
                p = p & 0x3b2 ^ (p | 0x1973c050);
            }

            n = p - (idx ^ m);
            out.add(Long.valueOf((long) (Integer.rotateLeft(427016272, 12) + m ^ n) << 32 ^ 427016272 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns one long per slot, up to 32. carry is decreased by each packed value, so output[0]
     * is the negation of the first packed value and output[i] the negated sum so far, wrapping on
     * long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 427016023;
        int mix = bitCount ^ 0x1973bf57;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long carry = 0L;

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int c = state + (Integer.bitCount(state) ^ acc);
            int sel = ((mix | mix) ^ mix & 0x115) & 3;

            if (sel == 0) {
                acc = mix + mix - (c - v);
            } else if (sel == 1) {
                acc ^= (c >>> (acc & 0x1f)) + mix * acc;
            } else {
                mix ^= c + acc + (mix + acc) * 833;
            }

            // Four rounds with d = 4, 3, 2, 1, so acc is shifted right by 4 down to 1 as c is
            // refolded.
            int d = 4;
            do {
                mix -= c - acc + (mix + acc);
                c ^= (acc >>> (d & 0x1f)) + (acc ^ mix);
            } while (--d > 0);

            int base = this.seed;
            mix += v * acc ^ mix + base;
            int diff = mix - acc;
            state = base + diff ^ diff;

            carry -= (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            output[i] = carry;
        }

        return output;
    }

    /**
     * Reduces a grid of up to 16 rows, each capped at 16 columns, to one packed long. A null grid
     * means no rows, null rows are skipped and rows may differ in length; cells are read row by
     * row, each row from right to left.
     */
    public long hashMatrix(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 427016308;
        int mix = reverse ^ 0x1973c074;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];

                    for (int d = 0; d < 3; d++) {
                        acc = Integer.reverse(state) ^ state ^ (Integer.lowestOneBit(mix) ^ mix);
                    }

                    state ^= Integer.rotateLeft(state, mix & 0x1f);
                    acc -= acc - mix;
                    mix -= (state >> (state & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes source through a new Hasher4's mixWithSeed, then mixes that result with seed in fixed
     * steps. One signed comparison, b >>> (seed & 0x1f) against the Hasher4 result, chooses how
     * step is formed.
     */
    public int mixWithSource(int source) {
        int seedMix = new Hasher4().mixWithSeed(source);
        int mix = this.seed ^ seedMix;
        int b = Integer.bitCount(mix) ^ 0x1973becb;
        int acc = 427015883 - (Integer.reverseBytes(mix) ^ mix ^ Integer.rotateRight(mix, mix & 0x1f));
        int base = this.seed;
        int step;
        if (b >>> (base & 0x1f) > seedMix) {
            step = b * b - (acc + base) * 297 - (b ^ b ^ b >>> (b & 0x1f));
        } else {
            step = (mix - b ^ base + mix) + acc;
        }
        int blend = (step + (Integer.rotateRight(step, b & 0x1f) + (b - step))) * b + (Integer.bitCount(mix) ^ b);
        int current = this.seed;
        // - binds tighter than ^: the combined value is rotated left by one, b is subtracted, and
        // the result is XORed with mix.
        return Integer.rotateLeft((blend ^ blend + current - (blend + mix) * 911 | b) ^ b & 0xb1 ^ ((current | b) ^ b & 0x2c4), 1) - b
                ^ mix;
    }

    /**
     * Uses the same grid bounds and right-to-left cell order as hashMatrix; cell values enter
     * through state. The low half of the result is the constant 427015834 & 0xffffffffL, and the
     * high half comes from acc and state.
     */
    public long foldMatrix(int[][] grid) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x1973be9a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];

                    int step = acc - (state >> (this.seed & 0x1f));

                    for (int d = 0; d < 3; d++) {
                        step ^= step ^ state;
                    }

                    acc = step - Integer.rotateRight(step, this.seed & 0x1f);
                    state -= (v + acc) * 243 + ((this.seed | state) ^ state & 0x278);
                }
            }
        }

        return (long) (Integer.rotateLeft(427015834, 2) - acc ^ state) << 32 ^ 427015834 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters read backwards, as splitReversed does, but cuts when bits 1
     * and 2 of the mixed value are both clear, that is when it & 6 is 0.
     */
    public String[] splitReversedWords(String source) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 427015479;
        int mix = reverseBytes ^ 0x1973bd37;
        if (source == null) {
            source = "";
        }
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = source.charAt(count - 1 - i);
            int doubled = state + state;
            int base = this.seed;
            int step = mix - (doubled * 405 - (mix ^ base));
            mix = step ^ base * step;
            int blend = (acc * acc ^ doubled) - (mix * ch ^ (mix ^ state));

            // The two low bits of lowestOneBit(mix) ^ blend decide: 0 sets blend to state - blend,
            // 1 sets it to mix + state, and 2 or 3 multiply state by the character.
            int sel = (Integer.lowestOneBit(mix) ^ blend) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = state * ch ^ mix + blend;
                } else {
                    blend = mix + state;
                }
            } else {
                blend = state - blend;
            }

            acc = blend + (mix - mix);
            chunk.append(ch);

            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 6) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Starts from salt XOR seed and runs one step per position of the first 64 characters, with
     * three inner rounds that each subtract a - seed from b; null reads as empty, which returns
     * the mix of the starting a, b and c.
     */
    public int hashStringSeeded(String input, int salt) {
        int a = salt ^ this.seed;
        int reverse = Integer.reverse(a);
        int b = 427015586;
        int c = reverse ^ 0x1973bda2;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);

        for (int i = 0; i < length; i++) {
            input.charAt(i);
            a = a - ((a | b) ^ a & 0x383) ^ c ^ (Integer.bitCount(c) ^ c);
            b ^= c ^ c;
            Integer.rotateLeft(a, a & 0x1f);

            for (int cycle = 0; cycle < 3; cycle++) {
                b -= a - this.seed;
            }
        }

        return Integer.rotateLeft(b, 15) ^ a ^ c;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one packed long; each long enters as
     * the XOR of its halves, added to acc and scaled by 757.
     */
    public long mixLongsReverse(long[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 427016158;
        int mix = reverse ^ 0x1973bfde;
        int count = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < count; i++) {
            long v = input[count - 1 - i];
            mix = mix + ((int) (v ^ v >>> 32) + acc) * 757 ^ (state + acc) * 191;
            int tmp = state ^ ((mix + acc) * 829 ^ (mix + state) * 819);
            acc ^= mix ^ tmp ^ (mix ^ acc);

            // Each of the four rounds XORs mix with itself rotated right by its own current low
            // five bits.
            for (int t = 0; t < 4; t++) {
                mix ^= Integer.rotateRight(mix, mix & 0x1f);
            }

            state = tmp - ((tmp + mix) * 753 - (Integer.reverse(tmp) ^ acc));
        }

        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per source slot, up to 32, each the low eight bits of a mixed int, with
     * salt XORed with seed to start mix; null source gives an empty array.
     */
    public byte[] xorBytes(byte[] source, int salt) {
        int mix = salt ^ this.seed;
        int reverse = Integer.reverse(mix);
        int k = 427015477;
        int s = reverse ^ 0x1973bd35;
        int count = source == null ? 0 : Math.min(source.length, 32);
        byte[] output = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = source[i];
            s = s & 0x227 ^ (s | mix);
            if ((mix & 0x3b8 ^ mix) == k) {
                mix = mix ^ mix ^ k * k;
            } else {
                // Rotating by 0 leaves s unchanged, so this adds s to itself, doubling it with
                // wraparound.
                s += Integer.rotateRight(s, 0);
            }

            if (Integer.rotateLeft(s, this.seed & 0x1f) == 1) {
                s += (mix ^ this.seed * k - (Integer.bitCount(s) ^ k) ^ Integer.bitCount(k)) - (this.seed + k) * 257;
            }

            // mix and k are rebuilt each step from seed and the previous k, so they carry into the
            // next byte.
            mix = Integer.rotateRight(k, this.seed & 0x1f);
            k = (this.seed + mix) * 787;
            // The (byte) cast keeps only the low eight bits, so 0x1234 becomes 0x34.
            output[i] = (byte) (Integer.rotateLeft(k, 2) ^ mix ^ s);
        }

        return output;
    }

    /**
     * Returns the last index, within the first 32 values, whose value (rotl(b, 14) - state) ^ a
     * equals target, or -1 if none matches or values is null; target also enters the starting a.
     */
    public int findIndex(int[] values, int target) {
        int a = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 427016342;
        int state = reverseBytes ^ 0x1973c096;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = a & 0x1f;
            int step = a + (Integer.rotateLeft(a, shift) ^ a << shift);
            int next = b - (b - b) - ((step + v) * 937 ^ this.seed * step);

            // step * step <= step is true for 0 and 1, false for other small values of either
            // sign, and otherwise depends on whether the square wraps negative.
            if (step * step <= step) {
                int blend = state - ((state + state) * 947 ^ (step + step) * 535);
                state = blend ^ (blend ^ step);
            } else {
                state -= ((state | v) ^ state & 0x3c6) + Integer.rotateLeft(next, v & 0x1f);
            }

            b = next - Integer.rotateRight(next, step & 0x1f);
            a = (Integer.bitCount(state) ^ b) + (b >>> (this.seed & 0x1f));

            if ((Integer.rotateLeft(b, 14) - state ^ a) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Builds the same shape as prefixKeys: each key becomes prefix + stringified key + hex of a
     * mixed value, values are stringified, order follows input iteration, and null input gives an
     * empty map. a, b and mix carry across entries, so a key's suffix depends on the entries
     * before it.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 427015508;
        int mix = reverse ^ 0x1973bd54;
        Map<String, String> result = new LinkedHashMap<String, String>();

        if (input == null) {
            return result;
        }

        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int product = a * b;
            int step = product * keyHash ^ product << (mix & 0x1f);
            a = step - ((step + mix) * 895 + ((mix | b) ^ mix & 0x2b2));
            Integer.rotateLeft(a, keyHash & 0x1f);

            for (int round = 0; round < 2; round++) {
                mix = Integer.rotateLeft(b, a & 0x1f) - Integer.rotateRight(mix, b & 0x1f);
            }

            // Runs exactly once, since n-- > 0 tests 1 and then 0.
            int n = 1;
            while (n-- > 0) {
                if (((a | b) ^ a & 0x2d9) == mix) {
                    a -= Integer.rotateRight(a, this.seed & 0x1f);
                } else {
                    a = (mix + b) * 625 - (a ^ Integer.bitCount(this.seed));
                }
            }

            b = mix - a + (a - keyHash);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 30) - mix ^ a), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Maps one int to another from value and seed. The single pass either XORs b shifted right
     * into c, when b rotated by a's low bits equals 17, or adds c shifted right by seed's low bits
     * to b.
     */
    public int mixBits(int value) {
        int a = value ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x1973c047;
        int c = 427016263 - Integer.rotateRight(a, this.seed & 0x1f);

        int n = 1;
        while (n-- > 0) {
            int shift = a & 0x1f;
            if (Integer.rotateLeft(b, shift) == 17) {
                c ^= b >>> shift;
            } else {
                b += c >>> (this.seed & 0x1f);
            }
        }

        int step = c + Integer.rotateRight(b, a & 0x1f);
        return a ^ Integer.rotateLeft((step | a) ^ a & 0x1e4 ^ ((b | step) ^ b & 0x1cb), 14) ^ b;
    }

    /**
     * Spreads up to 32 values into buckets keyed 0..4 in first-use order; each list gets value ^
     * a, using that element's final a.
     */
    public Map<Integer, List<Integer>> bucketByFive(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int b = 427016348;
        int a = reverseBytes ^ 0x1973c09c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = b + (a + value - (b + a));

            // The four rounds update only a; step and state stay fixed.
            for (int t = 0; t < 4; t++) {
                a -= (a | step) ^ a & 0x94 ^ (a + state) * 743;
            }

            int t = state - a * state;
            a -= (t >> (a & 0x1f)) - Integer.rotateRight(step, value & 0x1f);
            b = Integer.lowestOneBit(value) ^ a;
            state = t + ((a + b) * 241 ^ Integer.rotateRight(b, t & 0x1f));

            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int bucket = ((Integer.rotateLeft(b, 15) - a ^ state) & 0x7fffffff) % 5;
            List<Integer> list = output.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                output.put(bucket, list);
            }

            list.add(Integer.valueOf(value ^ a));
        }

        return output;
    }

    /**
     * Reads up to 64 characters from the last toward the first under salt XOR seed, with each
     * character entering step directly. g advances as (g + seed) * 759 each step whatever the
     * characters are, so g depends only on how many are processed.
     */
    public int hashSeeded(String input, int salt) {
        int a = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int g = 427015754;
        int c = reverseBytes ^ 0x1973be4a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int step = a + (c ^ c ^ this.seed + g) ^ (c ^ ch);
            c ^= (step + c) * 123;
            Integer.rotateLeft(c, ch & 0x1f);
            // XORing the same seed ^ step value an odd number of times, three, leaves c XORed with
            // it exactly once.
            for (int round = 0; round < 3; round++) {
                c ^= this.seed ^ step;
            }
            g = (g + this.seed) * 759;
            a = step - (step + g);
        }

        return Integer.rotateLeft(g, 9) ^ a ^ c;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token, null as empty, plus a hex
     * suffix of 0 to 1f, in first-seen order. The suffix comes from a, b and mix, which advance
     * per position from seed.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 427015697;
        int mix = reverseBytes ^ 0x1973be11;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }

            int base = this.seed;
            b += (a ^ base) - (mix - base);

            if (a - mix > mix) {
                int step = mix - (a >> (b & 0x1f) ^ mix * b);
                mix = step - step * step;
            } else {
                mix = mix * a - (Integer.bitCount(a) ^ mix);
            }

            for (int d = 0; d < 4; d++) {}

            a = (b | b) ^ b & 0x3d0;

            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 25) - mix ^ a) & 0x1f);

            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Splits the first 64 characters in forward order into a list, cutting when bit 1 of the mixed
     * value is clear; the pieces are non-empty and join back to that prefix.
     */
    public List<String> splitBoundaries(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int b = 427016361;
        int a = bitCount ^ 0x1973c0a9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);

            int n = 1;
            // Runs once; the branch depends on whether seed + b exceeds 6 as a signed int.
            while (n-- > 0) {
                if (this.seed + b > 6) {
                    a += b >>> (b & 0x1f);
                } else {
                    b += b - n + (a + state) * 195;
                }
            }

            int step = state ^ b * ch ^ ((b | ch) ^ b & 8 ^ a + a);
            int shift = a & 0x1f;
            if (a << shift < step) {
                b -= (a | ch) ^ a & 0x24e ^ b * a;
            } else {
                step ^= this.seed * a + (b + b) * 641;
            }

            a += a >> shift ^ b - this.seed;
            state = step - Integer.rotateLeft(step, step & 0x1f);

            chunk.append(ch);

            if (((Integer.rotateLeft(b, 20) ^ state ^ a) & 2) == 0) {
                pieces.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            pieces.add(chunk.toString());
        }

        return pieces;
    }

    /**
     * Returns 14 bins in which each of the first 64 characters, taken from last to first, adds 1
     * to 4 to one bin. The bin total therefore lies between the character count and four times it,
     * so 10 characters total 10 to 40; null or empty text gives all zeros.
     */
    public int[] histogramText(String text) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 427015630;
        int b = reverseBytes ^ 0x1973bdce;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[14];

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            b ^= a ^ acc;

            switch ((Integer.highestOneBit(this.seed) ^ a) & 3) {
                case 0:
                    b += acc >> (ch & 0x1f);
                    break;
                case 1:
                    b = b << (b & 0x1f) ^ ((this.seed | a) ^ a & 0x2d9);
                    break;
                case 2:
                    b = (b + a) * 315;
                    break;
                default:
                    a += (b + b) * 993 + (acc - this.seed);
                    break;
            }

            Integer.rotateLeft(a, ch & 0x1f);
            Integer.reverseBytes(b);

            for (int t = 0; t < 4; t++) {
                acc ^= acc - acc - (a >> (b & 0x1f));
            }

            acc += Integer.rotateLeft(b, acc & 0x1f);
            a -= b * b - ((a | a) ^ a & 0x293);

            // The sign bit is cleared before % 14, giving index 0..13, and the weight (b & 3) + 1
            // is 1..4.
            bins[((Integer.rotateLeft(acc, 5) - b ^ a) & 0x7fffffff) % 14] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Returns one long per slot, up to 32: output[i] is the running negated sum of packed values
     * whose low half is b, wrapping on long overflow.
     */
    public long[] accumulateSigned(int[] values) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 427015612;
        int mix = bitCount ^ 0x1973bdbc;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long carry = 0L;

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int c = a + (mix - mix ^ ((mix | a) ^ mix & 0x2f6));
            b -= c ^ c ^ c >> (b & 0x1f);
            int next = mix - ((c << (b & 0x1f)) + (this.seed ^ b));

            int t = 4;
            while (t-- > 0) {
                if (c - c == 25) {
                    next ^= c * v;
                } else {
                    b -= (c << (c & 0x1f)) + (next ^ b);
                }
            }

            int base = this.seed;
            mix = next - (next ^ base);
            if ((mix + base) * 785 != 28) {
                mix ^= (mix + b) * 269 + Integer.rotateLeft(b, v & 0x1f);
                c ^= c + v - (b - v);
            } else {
                b += (base + c) * 513 - (Integer.bitCount(v) ^ mix);
            }

            a = c - (c - v - Integer.rotateLeft(c, this.seed & 0x1f));
            carry -= (long) (Integer.rotateLeft(b, 18) ^ a ^ mix) << 32 ^ b & 0xffffffffL;
            output[i] = carry;
        }

        return output;
    }

    /**
     * Derives blend, masked and tail from left, right and seed, then takes the greatest common
     * divisor of |left| + (masked & 0xff) + 1 and |right| + (blend & 0xff) + 1 and XORs it with
     * masked, rotated blend and tail. Both operands are at least 1, so the loop ends.
     */
    public long combineLongs(int left, int right) {
        int mix = left ^ right ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int b = 427016070;
        int a = bitCount ^ 0x1973bf86;
        int step;

        // The left side is a fixed rotation of a constant, so this branch depends on left alone.
        if (Integer.rotateRight(427016070, 6) > left) {
            b = a >>> (left & 0x1f);
            step = a - ((a | b) ^ a & 0x342);
        } else {
            step = a ^ mix - a + (mix + mix) * 183;
        }

        int blend = b ^ (step ^ b);
        int next = mix - (mix ^ blend);

        int n = 2;
        while (n-- > 0) {
            // next ^ next is zero, so next becomes step shifted right arithmetically by blend's
            // low five bits.
            next = (next ^ next) + (step >> (blend & 0x1f));
            step += (next ^ blend) + (this.seed ^ blend);
        }

        int tail = step + ((blend >> (next & 0x1f)) + (step + next));
        int masked = next + ((this.seed | next) ^ next & 0x17a);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: Math.abs((long)
        // -2147483648) is 2147483648.
        long x = Math.abs((long) left) + (masked & 0xff) + 1L;
        long y = Math.abs((long) right) + (blend & 0xff) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (true) {
            // With x = 12 and y = 18, (x, y) goes (18, 12), (12, 6), (6, 0); the next pass finds x
            // zero and returns from g = 6, the GCD. Each pass leaves y below x, so the loop
            // terminates.
            long g = x;
            x = y;
            if (x == 0L) {
                return g ^ (masked ^ Integer.rotateLeft(blend, 4) ^ tail);
            }
            y = g % x;
        }
    }

    /**
     * Takes the GCD of |left| + (step & 0xff) + 1 and |right| + 245, then XORs it with step, m and
     * a fixed rotation of a constant. scratch holds four values derived from step and m, each of
     * which is folded into m in turn.
     */
    public long mixPair(int left, int right) {
        int[] scratch = new int[4];
        int a = left ^ right ^ this.seed;
        int blend = Integer.reverse(a) ^ 0x1973bef4 ^ (a ^ left);
        int m = blend ^ ((0x1973bef4 | blend) ^ 0xa0);
        int step = a + ((this.seed + a) * 83 + (a << 20));

        scratch[0] = Integer.highestOneBit(step) ^ 0x1973bef4;
        scratch[1] = m + left;
        scratch[2] = (m + m) * 547;
        scratch[3] = step >> (m & 0x1f);

        for (int n = 0; n < 4; n++) {
            // m -= (427015924 - scratch[n]) + rotl(step, m & 0x1f), so each slot's effect also
            // depends on the m left by the slots before it.
            m -= 427015924 - scratch[n] + Integer.rotateLeft(step, m & 0x1f);
        }

        long x = Math.abs((long) left) + (step & 0xff) + 1L;
        // y is always |right| + 245, so it is at least 245.
        long y = Math.abs((long) right) + 244 + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (true) {
            long g = x;
            x = y;
            if (x == 0L) {
                return g ^ (step ^ Integer.rotateLeft(427015924, 27) ^ m);
            }
            y = g % x;
        }
    }

    /**
     * Splits the first 64 characters read backwards; cuts depend on seed, position and the
     * character.
     */
    public String[] splitStatic(String source) {
        int state = this.seed;
        Integer.bitCount(state);
        if (source == null) {
            source = "";
        }
        int count = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = source.charAt(count - 1 - i);

            int s = 427015986 - state + (state + 427015986);
            // Together with the two rounds below, state falls by a fixed 1628 + 2 * 854031972 =
            // 1708065572 per character, with wraparound.
            state -= 1628;
            Integer.reverse(427015986);

            for (int n = 0; n < 2; n++) {
                state -= 854031972;
            }

            int blend = s ^ (s - ch ^ s - this.seed);
            chunk.append(ch);

            if (((Integer.rotateLeft(427015986, 9) ^ state ^ blend) & 4) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, cutting when the low bit of the mixed value
     * is clear.
     */
    public String[] splitByFlags(String text) {
        int a = this.seed;
        int b = 0x1973c038 ^ Integer.bitCount(a);
        if (text == null) {
            text = "";
        }
        final int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int low = Integer.lowestOneBit(this.seed) ^ b;
            int shift = b & 0x1f;
            int v = low ^ Integer.rotateRight(a, shift);

            int n = 4;
            do {
                // Four rounds with n = 4, 3, 2, 1; comparing a rotated by its own low bits with n
                // chooses between folding into v and updating a.
                if (Integer.rotateLeft(a, a & 0x1f) > n) {
                    v ^= (Integer.highestOneBit(a) ^ b) + (Integer.reverse(b) ^ b);
                } else {
                    a += (Integer.bitCount(v) ^ a) - (b + b) * 779;
                }
            } while (--n > 0);

            int shifted = v ^ a << (this.seed & 0x1f);
            int blend = (shifted & 0x1bc ^ (shifted | a)) - Integer.rotateLeft(b, shift);
            b = Integer.rotateLeft(blend, shift);

            chunk.append(ch);

            if (((Integer.rotateLeft(blend, 24) - b ^ a) & 1) == 0) {
                pieces.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            pieces.add(chunk.toString());
        }

        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Splits the first 64 characters in forward order into a list, cutting when bit 1 of the mixed
     * value is clear.
     */
    public List<String> splitTwoBits(String source) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int y = 427016085;
        int x = bitCount ^ 0x1973bf95;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);

            int mode = (x + x) * 441 & 3;
            if (mode == 0) {
                y = (y ^ x) + (y >> (y & 0x1f));
            } else if (mode == 1) {
                y = y ^ Integer.reverse(y) ^ ((state | ch) ^ state & 0x25d);
            } else if (mode == 2) {
                x -= Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(x, x & 0x1f);
            } else if (mode == 3) {
                x ^= y * x;
            } else {
                y ^= state + state;
            }

            int base = this.seed;
            y ^= state >>> (base & 0x1f) ^ ((x | base) ^ x & 0x375);
            Integer.rotateRight(y, x & 0x1f);
            x = this.seed + y;

            chunk.append(ch);

            if (((Integer.rotateLeft(y, 29) ^ state ^ x) & 2) == 0) {
                pieces.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            pieces.add(chunk.toString());
        }

        return pieces;
    }

    /**
     * Splits the first 64 characters read backwards into a list, cutting when the low bit of the
     * mixed value is clear.
     */
    public List<String> splitByParity(String source) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 427016373;
        int x = reverseBytes ^ 0x1973c0b5;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = source.charAt(length - 1 - i);

            int c = 4;
            do {
                // x + y != y holds exactly when x is non-zero, since wraparound addition keeps
                // this equivalence exact.
                if (x + y != y) {
                    y += Integer.rotateRight(x, y & 0x1f) ^ y - y;
                } else {
                    x ^= (x + c) * 69 ^ y * state;
                }
            } while (--c > 0);

            int step = (y ^ (state + state) * 851) - (x + ch);
            y = step - (state + step + (step ^ state));
            x += (y | state) ^ y & 0x393;

            chunk.append(ch);

            if (((Integer.rotateLeft(y, 6) + x ^ state) & 1) == 0) {
                pieces.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            pieces.add(chunk.toString());
        }

        return pieces;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs whose low half is r. Each element builds three
     * terms from n, m, r and the countdown count - 1 - i.
     */
    public List<Long> sequenceFromInt(int limit) {
        int n = this.seed ^ limit;
        int bitCount = Integer.bitCount(n);
        int r = 427015838;
        int m = bitCount ^ 0x1973be9e;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < count; i++) {
            int[] terms = {n * m, m - (count - 1 - i), r * m};
            for (int t = 0; t < 3; t++) {
                // m += terms[t] + m doubles m and adds the term, three times per element.
                m += terms[t] + m;
            }

            int rotateLeft = Integer.rotateLeft(n, n & 0x1f);
            int base = this.seed;
            r = rotateLeft - ((n | base) ^ n & 0x314);
            n ^= ((base | r) ^ r & 0x300) - (r + m);

            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 25) - m ^ n) << 32 ^ r & 0xffffffffL));
        }

        return out;
    }

    /**
     * Uses the same grid bounds as hashMatrix, with null rows skipped by continue and cells read
     * right to left; each cell value multiplies into b.
     */
    public long foldMatrixRows(int[][] grid) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 427015992;
        int mix = reverse ^ 0x1973bf38;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];

                int step = a - (mix + a ^ mix * mix);
                int next = mix + Integer.rotateRight(step, step & 0x1f);
                b += b * v + step * b;

                int base = this.seed;
                // Parsed as (step - base) & 3: 0 and 1 have their own cases, and 2 and 3 share the
                // default.
                switch (step - base & 3) {
                    case 0:
                        step += b - v + (step ^ b);
                        break;
                    case 1:
                        next ^= (next | next) ^ next & 0x22b ^ next + next;
                        break;
                    default:
                        step ^= next + base - (step >> (base & 0x1f));
                        break;
                }

                mix = next ^ next + next;
                a = step ^ ((b | b) ^ b & 0x3f) + (step - v);
            }
        }

        return (long) (Integer.rotateLeft(b, 27) - mix ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns one int per input slot, up to 32, and an empty array for null; a, b and acc carry
     * across elements.
     */
    public int[] transformInts(int[] input) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int acc = 427016244;
        int b = reverse ^ 0x1973c034;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = input[i];

            int step = acc ^ a * a - acc * a;
            if (Integer.rotateRight(a, v & 0x1f) >= 27) {
                step ^= b * b;
            } else {
                Integer.highestOneBit(a);
            }

            int c = 4;
            int base;
            // base is declared outside the do-while and set inside it; since a do-while body runs
            // at least once, Java treats base as assigned when it is used below.
            do {
                base = this.seed;
                a = b ^ base;
                b ^= a - base;
            } while (--c > 0);

            int blend = step - v + base;
            acc = blend ^ v + blend + (a ^ base);
            b -= (acc + b) * 345;

            output[i] = Integer.rotateLeft(acc, 31) ^ a ^ b;
        }

        return output;
    }

    /**
     * Reduces up to 32 longs, visited from last to first and each folded to 32 bits, into one
     * packed long whose low half is b; mode (mix + b) & 3 picks one of the updates per element.
     */
    public long accumulateDiffs(long[] input) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 427016019;
        int mix = reverseBytes ^ 0x1973bf53;
        int length = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < length; i++) {
            long v = input[length - 1 - i];
            int folded = (int) (v ^ v >>> 32);

            int mode = mix + b & 3;
            if (mode == 0) {
                a = Integer.rotateLeft(b, mix & 0x1f);
            } else if (mode == 1) {
                mix -= (mix >>> (b & 0x1f)) - (folded + mix);
            } else if (mode == 2) {
                a += (folded | mix) ^ mix & 0x378;
            } else if (mode == 3) {
                mix = a - a + this.seed * b;
            } else {
                b ^= b >> (this.seed & 0x1f);
            }

            int t = b + ((mix >> (mix & 0x1f)) - (this.seed ^ mix));
            b = t ^ mix - t - (Integer.reverse(t) ^ a);
            mix *= a;
            a += this.seed + a;
        }

        return (long) (Integer.rotateLeft(b, 20) ^ a ^ mix) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns 14 bins under the same rule as histogramText, except that the first 64 characters
     * are taken in forward order.
     */
    public int[] histogramChars(String text) {
        int a = this.seed;
        int b = 0x1973c08b ^ Integer.bitCount(a);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[14];

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);

            int t = 4;
            // Four rounds; b is rebuilt each round from a, the character and seed, and a then
            // absorbs it.
            while (t-- > 0) {
                b = a + ch ^ this.seed + a;
                a ^= (b | a) ^ b & 0x374;
            }

            b -= b + a - ((a | a) ^ a & 0x168);
            int high = this.seed + a;
            int sum = a + b;
            a -= Integer.rotateRight(b, ch & 0x1f) + sum * 645;

            bins[((Integer.rotateLeft(high ^ sum, 27) + b ^ a) & 0x7fffffff) % 14] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Spreads up to 32 values into buckets keyed 0..14 in first-use order; each list gets value ^
     * mix.
     */
    public Map<Integer, List<Integer>> bucketByFifteen(int[] values) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 427015896;
        int mix = bitCount ^ 0x1973bed8;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = a + (((a | mix) ^ a & 0xdf) - (b + b) * 497);
            int next = step - (step >> (step & 0x1f));

            // A signed comparison of (mix + next) * 729, after wraparound, with 27.
            if ((mix + next) * 729 <= 27) {
                b ^= b >> (next & 0x1f);
                mix = b * value - next * next;
            } else {
                mix += (next | b) ^ next & 0x39c;
            }

            b = Integer.rotateRight(b, next & 0x1f) - (Integer.lowestOneBit(mix) ^ next);
            a = next ^ ((b | next) ^ b & 0x1b1);

            int bucket = ((Integer.rotateLeft(b, 4) + mix ^ a) & 0x7fffffff) % 15;
            List<Integer> list = output.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                output.put(bucket, list);
            }

            list.add(Integer.valueOf(value ^ mix));
        }

        return output;
    }

    /**
     * Fills up to 32 slots with derived values, then selection-sorts them ascending, or descending
     * when reverse is true. At most 32 slots keep the quadratic sort to 496 comparisons.
     */
    public int[] sortInts(int[] input, boolean reverse) {
        int a = this.seed;
        int reversedBits = Integer.reverse(a);
        int b = 427016270;
        int mix = reversedBits ^ 0x1973c04e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];

            b = ((mix | mix) ^ mix & 0x1c8) - a * b;

            int t = 4;
            while (t-- > 0) {
                if ((mix + t) * 401 != mix) {
                    Integer.highestOneBit(mix);
                }
            }

            int doubled = mix + mix;
            int base = this.seed;
            mix ^= ((doubled | base) ^ doubled & 0x9a) + ((base | b) ^ b & 0x1af);
            a = doubled + ((mix ^ doubled) - (doubled + b) * 155);

            sorted[i] = Integer.rotateLeft(b, 8) ^ a ^ mix;
        }

        // Selection sort, descending when reverse is set
        for (int i = 0; i < length; i++) {
            // With [3, 1, 2] ascending, i = 0 picks the 1 and gives [1, 3, 2], and i = 1 picks the
            // 2 and gives [1, 2, 3].
            int pick = i;
            for (int j = i + 1; j < length; j++) {
                if (reverse) {
                    if (sorted[j] > sorted[pick]) {
                        pick = j;
                    }
                } else if (sorted[j] < sorted[pick]) {
                    pick = j;
                }
            }

            // When pick equals i this swaps a slot with itself and leaves the array unchanged.
            int swap = sorted[i];
            sorted[i] = sorted[pick];
            sorted[pick] = swap;
        }

        return sorted;
    }

    /**
     * Builds the same shape as prefixKeys: prefix + stringified key + hex suffix, stringified
     * values, input iteration order, and an empty map for null input. a, b and mix carry across
     * entries.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 427016263;
        int mix = bitCount ^ 0x1973c047;
        Map<String, String> result = new LinkedHashMap<String, String>();

        if (input == null) {
            return result;
        }

        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int base = this.seed;
            a ^= a + base;
            int c = b - (base + b) + ((a | a) ^ a & 0xd7);
            mix -= ((keyHash | mix) ^ mix & 0x28f) - Integer.rotateRight(c, mix & 0x1f);

            int t = 3;
            do {
                mix += a >> (c & 0x1f);
                c ^= (mix | mix) ^ mix & 0x21a ^ a + mix;
            } while (--t > 0);

            b = (c | mix) ^ mix & 0x2b3;

            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 6) - mix ^ a), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Returns one byte per source byte, up to 32, each the low eight bits of a mixed int, with
     * salt XORed with seed to start a; null gives an empty array.
     */
    public byte[] xorBytesSeeded(byte[] source, int salt) {
        int a = salt ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 427015628;
        int s = bitCount ^ 0x1973bdcc;
        int length = source == null ? 0 : Math.min(source.length, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte v = source[i];
            s ^= s - a ^ ((s | a) ^ s & 0x34e);
            int step = b - s ^ ((s | a) ^ s & 0x3d2);

            // Four rounds: s is rebuilt each time from step and the byte's low bits, while XORing
            // a with seed four times leaves a as it was before the loop.
            int t = 4;
            while (t-- > 0) {
                s = Integer.rotateLeft(step, v & 0x1f) - (s >>> (s & 0x1f));
                a ^= this.seed;
            }

            int blend = Integer.rotateLeft(a, step & 0x1f) ^ s + a;
            b = blend - (blend + v);
            int c = (b >>> (v & 0x1f)) - (a ^ v);

            // Parsed as ((b + v) * 879) & 3: 0 and 1 have their own cases, and 2 and 3 share the
            // default.
            switch ((b + v) * 879 & 3) {
                case 0:
                    a = c - (c + c) * 49;
                    break;
                case 1:
                    a = c - (v + s) * 65;
                    break;
                default:
                    a = Integer.rotateRight(b, c & 0x1f) ^ c;
                    break;
            }

            output[i] = (byte) (Integer.rotateLeft(b, 27) ^ a ^ s);
        }

        return output;
    }

    /**
     * Reduces up to 32 longs, visited from last to first and folded to 32 bits, into one packed
     * long whose low half is b.
     */
    public long accumulateXor(long[] input) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 427016349;
        int mix = reverse ^ 0x1973c09d;
        int length = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < length; i++) {
            long v = input[length - 1 - i];
            int folded = (int) (v ^ v >>> 32);

            b ^= mix + a;
            int m = a - ((Integer.reverse(mix) ^ mix) - ((mix | a) ^ mix & 0x322));

            // These are the low two bits of b, except that a folded whose top set bit is bit 0 or
            // 1 flips that bit; for example folded = 3 has top bit 2, which flips bit 1 of b.
            int sel = (Integer.highestOneBit(folded) ^ b) & 3;
            if (sel == 0) {
                mix += (this.seed ^ mix) - (mix + b);
            } else if (sel == 1) {
                m -= mix >> (mix & 0x1f) ^ (m + b) * 187;
            } else if (sel == 2) {
                m = (m + m) * 87;
            } else if (sel == 3) {
                b += Integer.rotateLeft(b, mix & 0x1f) + (Integer.highestOneBit(folded) ^ m);
            } else {
                m += (this.seed + m) * 159 - (b ^ folded);
            }

            a = m + (Integer.rotateRight(b, mix & 0x1f) - (mix - folded));
        }

        return (long) (Integer.rotateLeft(b, 13) ^ a ^ mix) << 32 ^ b & 0xffffffffL;
    }
}
