/*
 * Scrambles ints, longs, doubles, byte arrays, strings and int matrices into derived values by
 * chaining 32-bit add, multiply, xor, shift and rotate steps. The class groups these as hashes,
 * buckets, string splitters, printable encoders, index searches, sorted arrays and gcd-based
 * mixers. Each method starts from the seed field and its own constants and carries local state,
 * acc and mix values from one element to the next, then packs or reports what remains. Inputs are
 * capped at 32 array elements, 64 chars, 16 by 16 matrix cells or 64 generated entries, and null
 * arrays and strings act as empty. No method writes a field, so calls do not affect one another
 * and can run in any order; the public, mutable seed is the one value they all share.
 */
package app.hash2;

import app.hash131.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over bounded inputs.
 */
public final class BitMixer {
    /**
     * Read by every method, as a starting value, a round term or a shift source, and written by
     * none of them. It is public and not final, so a caller that changes it changes every later
     * result. With the initial value, seed & 0x1f is 25, which is the shift or rotate distance
     * that many methods take from it.
     */
    public int seed = 321113;
    public final long marker;

    /**
     * Only assigns marker; seed already holds its initial value from its field initializer, which
     * runs before this body.
     */
    public BitMixer() {
        marker = 508965769L;
    }

    /**
     * Returns a new array holding one scrambled byte for each of the first 32 bytes of data, or an
     * empty array for null. key only enters through the starting mix. state is set once before the
     * loop and never changes, while mix and acc carry from byte to byte, so each output byte
     * depends on all the bytes before it.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 508966396;
        int state = reversed ^ 0x1e5635fc;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            // Precedence groups this as mix - (rotateRight(state, value & 0x1f) ^ (mix + acc)),
            // because + binds tighter than ^. value is a signed byte, so value & 0x1f still gives
            // a rotate distance of 0..31 for negative bytes; for example, -1 gives 31.
            int step = mix - (Integer.rotateRight(state, value & 0x1f) ^ mix + acc);
            int next = acc + (state - value);
            int shift = state & 0x1f;
            // Parsed as (step ^ (state << shift)) ^ (state - next), because subtraction binds
            // tighter than the shift and the shift binds tighter than xor.
            mix = step ^ state << shift ^ state - next;
            int current = this.seed;
            acc = next - (Integer.reverse(current) ^ mix ^ next << (current & 0x1f));
            // acc and state do not change inside these three rounds, so every round takes the same
            // branch. Either (mix + value) * 705 is subtracted three times, or mix is xored with
            // its own rotation three times. The test holds, for example, when acc is 1 or state is
            // 0.
            for (int round = 3; round > 0; round--) {
                if (acc * state == state) {
                    mix -= (mix + value) * 705;
                } else {
                    mix ^= Integer.rotateRight(mix, shift);
                }
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[index] = (byte) (Integer.rotateLeft(acc, 1) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long, going row by row and left to
     * right. Null rows are skipped, extra rows and cells are ignored, and a null or empty matrix
     * returns the packing of the starting values. A cell reaches acc only in branches 1 and 2, so
     * in a step that takes branch 0 or 3 the cell has no effect.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508966249;
        int mix = reversed ^ 0x1e563569;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int cell = rows[row][col];
                    // state is multiplied by seed on every cell. After k cells with no branch-3
                    // step, state equals seed to the power k + 1, modulo 2^32.
                    state *= this.seed;
                    int rotated = mix - Integer.rotateRight(state, state & 0x1f);
                    int current = this.seed;
                    // Parsed as acc -= (state - current) + state * acc, so the old acc appears on
                    // both sides.
                    acc -= state - current + state * acc;
                    int folded = rotated ^ acc - acc;
                    // Takes bits 25 and 26 of acc when seed & 0x1f is 25, as it is for the initial
                    // seed. Branch 0 leaves acc and state unchanged for this cell.
                    int branch = acc >> (current & 0x1f) & 3;
                    if (branch == 1) {
                        acc -= (Integer.reverseBytes(state) ^ state) - (folded - cell);
                    } else if (branch == 2) {
                        acc += (folded & 0x1dc ^ (cell | folded)) - (acc + state);
                    } else if (branch != 0) {
                        state += folded + state;
                    }
                    // mix is rebuilt from acc and seed on each cell rather than updated, so its
                    // previous value only carries forward through rotated.
                    mix = (this.seed + acc) * 521;
                }
            }
        }
        // Precedence makes this ((long) high << 32) ^ (acc & 0xffffffffL), where the high word is
        // (rotateLeft(acc, 11) - mix) ^ state and the low word is acc. The mask zero-extends acc.
        // Without it, a negative acc such as -1 would sign-extend to all ones and flip every bit
        // of the high word. Most other methods that return a long pack their result the same way.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars of text into consecutive pieces and returns them as an array. Every
     * char lands in exactly one piece, in its original order, so joining the pieces gives the text
     * truncated to 64 chars. Null or empty text gives an empty array, and a piece can be a single
     * char.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508966474;
        int mix = reversed ^ 0x1e56364a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // scramble is mix xored with itself rotated by its own low five bits. It is recomputed
            // for each char and only carries forward through mix and acc.
            int scramble = mix ^ Integer.rotateRight(mix, mix & 0x1f);
            int shift = state & 0x1f;
            // Two bits of acc, rotated by state's low five bits, pick one of the updates below. Of
            // these, only branch 2 feeds the char into state.
            int branch = Integer.rotateLeft(acc, shift) & 3;
            if (branch == 0) {
                acc -= state >> shift ^ (scramble + scramble) * 653;
            } else if (branch == 1) {
                acc += acc * scramble - Integer.rotateRight(scramble, this.seed & 0x1f);
            } else if (branch == 2) {
                state -= (this.seed ^ acc) + Integer.rotateRight(state, ch & 0x1f);
            } else if (branch == 3) {
                acc ^= (scramble | acc) ^ scramble & 0x125;
            } else {
                scramble = scramble - ch + (acc + state);
            }
            // Precedence groups the left side as (scramble | state) ^ (scramble & 0x1aa), which is
            // compared as a signed int. The else path reduces to scramble = ch, because scramble -
            // (scramble - ch) is ch, so for that char the next mix is built directly from the char
            // code.
            if (((scramble | state) ^ scramble & 0x1aa) <= scramble) {
                int grown = state + (scramble * scramble - (Integer.reverse(state) ^ state));
                int spin = grown & 0x1f;
                state = grown + (scramble << spin ^ scramble >>> spin);
            } else {
                scramble -= scramble - ch;
            }
            mix = scramble - (scramble * scramble + (acc ^ scramble));
            acc ^= Integer.reverse(mix) ^ state;
            chunk.append(ch);
            // A piece is closed when bit 1 of (rotateLeft(acc, 6) - mix) ^ state is 0. The char
            // has already been appended, so a cut always ends the piece right after the current
            // char.
            if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds the chars left over when the final char did not trigger a cut; without this step
        // they would be dropped.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sorts the first 32 values into up to 14 lists keyed 0..13, visiting them from the last of
     * those back to the first. Each entry is stored as value ^ mix, not the raw value. The map is
     * a LinkedHashMap, so keys appear in the order their first value arrived, and only keys that
     * received a value exist. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByFourteen(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508966751;
        int mix = reversed ^ 0x1e56375f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // A fresh three-slot array is made for each element. terms[1] holds acc * acc taken
            // before the loop below starts changing acc.
            int[] terms = new int[3];
            // count - 1 - index walks backwards over the first count elements only. For a
            // 40-element array, elements 31 down to 0 are read and elements 32..39 are ignored.
            int value = values[count - 1 - index];
            terms[0] = state * value;
            terms[1] = acc * acc;
            terms[2] = (state + mix) * 157;
            for (int term = 0; term < 3; term++) {
                // acc feeds back into itself on every term, so the order of the three terms
                // changes the result.
                acc = (acc + state) * 449 + (terms[term] + acc) * 145;
            }
            int current = this.seed;
            int delta = state + (((mix | current) ^ mix & 0x1c9) - ((state | acc) ^ state & 0x324));
            int folded = acc ^ (Integer.reverseBytes(current) ^ mix);
            // Precedence makes this mix -= (mix - value) ^ (seed + mix), using the old mix on both
            // sides.
            mix -= mix - value ^ this.seed + mix;
            acc = (folded ^ mix) + delta * value;
            state = delta - (acc >>> (delta & 0x1f));
            // The sign bit is cleared before % 14 because Java's % keeps the sign of the dividend:
            // -5 % 14 is -5, which would be a negative key. After masking, the key is always
            // 0..13.
            int bucket = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 14;
            // Each bucket's list is created the first time its key comes up and appended to on
            // later hits.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Produces one byte for each of the first 32 bytes of data, or an empty array for null. mix
     * starts as key ^ seed, and acc starts as its bit reversal xored with a constant. For each
     * byte, acc takes one step and mix takes four rounds. The output byte is the low 8 bits of
     * (rotated constant - acc) ^ mix.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1e56374c;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int step = acc + (Integer.rotateLeft(acc, 12) + (508966732 + acc));
            acc = (step ^ Integer.rotateRight(508966732, step & 0x1f)) - (mix - 1526900196);
            for (int round = 0; round < 4; round++) {
                // The test depends only on seed, so within one call every round of every byte
                // takes the same branch. With the initial seed the shift is 25, the constant
                // shifted right by 25 is 15, and the first branch runs. value only enters the
                // output through that branch.
                if (508966732 >> (seed & 0x1f) != 2) {
                    mix += (acc | value) ^ acc & 0x360;
                } else {
                    acc += acc ^ mix ^ 508966732 * round;
                }
            }
            out[index] = (byte) (Integer.rotateLeft(508966732, 27) - acc ^ mix);
        }
        return out;
    }

    /**
     * Mixes value, key and seed into one int. value enters three times: in the starting mix, in
     * the rotated updates, and as the final shift distance.
     */
    public int rotateXor(int value, int key) {
        int mix = key ^ value ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = reversed ^ 0x1e56358d;
        // (mix | mix) ^ mix & 0x299 is mix with the bits of 0x299 cleared, because x | x is x and
        // x ^ (x & m) drops exactly the bits of m. The (a | b) ^ a & m shape recurs across the
        // class and always groups as (a | b) ^ (a & m).
        int acc = mix ^ ((mix | mix) ^ mix & 0x299 ^ (state + mix) * 71);
        int rounds = 4;
        // The body runs four times, with rounds at 4, 3, 2 and 1. state and reversed stay fixed,
        // so the same update is applied to acc four times in a row.
        do {
            acc = (acc ^ state) - (state + state) - (state + 508966285 ^ reversed);
        } while (--rounds > 0);
        int spun = acc + Integer.rotateLeft(508966285, acc & 0x1f);
        int rotated = Integer.rotateLeft(state, spun & 0x1f) ^ 0x1e56358d;
        for (int round = 3; round > 0; round--) {
            // Signed comparison. For a non-negative rotated, the shifted value is never larger, so
            // the first branch runs. A negative value such as -64 shifts by 25 to -1, which is
            // larger, so it takes the second branch.
            if (rotated >> (seed & 0x1f) <= rotated) {
                rotated ^= (state ^ value) + (state + state) * 111;
            } else {
                state ^= (rotated + state) * 499;
            }
        }
        // The arithmetic >> keeps state's sign, and value & 0x1f takes a shift of 0..31 from
        // value's low five bits.
        return state >> (value & 0x1f) ^ state ^ (spun ^ Integer.rotateLeft(rotated, 13));
    }

    /**
     * Replays a chained mix over the first 32 values and returns the index of the last element
     * whose mixed result equals target. It returns -1 when none matches or the array is null or
     * empty. mix, state and acc carry over between elements, so whether an element matches depends
     * on its position and on every element before it, not on its value alone.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        // Only the number of set bits in seed ^ target, 0..32, reaches the starting state. target
        // still affects mix directly.
        int bits = Integer.bitCount(mix);
        int acc = 508966578;
        int state = bits ^ 0x1e5636b2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int[] terms = new int[2];
            int value = values[index];
            int folded = mix ^ (state ^ acc);
            int rotated = state ^ Integer.rotateRight(acc, seed & 0x1f);
            mix = folded - (acc + value ^ folded >>> (acc & 0x1f));
            state = rotated + (acc - rotated + (mix + value) * 37);
            terms[0] = (value | acc) ^ acc & 0x20;
            terms[1] = mix * acc;
            for (int term = 0; term < 2; term++) {
                acc = (terms[term] | mix) ^ mix & 0x39e;
            }
            for (int round = 4; round > 0; round--) {
                int remaining = round - 1;
                acc = Integer.rotateRight(mix, ((acc | state) ^ state & 0x370) & 0x1f) ^ ((mix | remaining) ^ mix & 0x23);
            }
            // found is overwritten on every hit and the loop keeps going, so the last matching
            // index wins.
            if ((Integer.rotateLeft(acc, 22) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one long for each of the first 32 values, where out[i] is the xor of the packed
     * hashes of elements 0..i. For example, with step values p0 and p1, out[0] is p0 and out[1] is
     * p0 ^ p1. Null or empty input gives an empty array.
     */
    public long[] accumulateXorHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966404;
        int mix = reversed ^ 0x1e563604;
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
            // Parsed as mix ^ ((highestOneBit(state) ^ state) - (state << (state & 0x1f))). Xoring
            // state with its highest one bit clears that bit, so 0b1011 becomes 0b0011.
            int folded = mix ^ (Integer.highestOneBit(state) ^ state) - (state << (state & 0x1f));
            int spread = (Integer.highestOneBit(value) ^ acc) - (folded + value);
            int next;
            // folded * spread equals folded when, for example, folded is 0 or spread is 1. Only
            // the first path also lowers acc. In the second path the acc terms cancel, leaving
            // spread - folded.
            if (folded * spread != folded) {
                next = spread ^ acc;
                acc -= Integer.highestOneBit(value) ^ folded;
            } else {
                next = spread - acc - (folded - acc);
            }
            mix = folded & 0x26c ^ (folded | next) ^ (this.seed ^ next);
            state = (next + acc) * 897;
            // running keeps the xor from earlier iterations and is stored after every step, which
            // makes out a prefix xor rather than a set of independent hashes.
            running ^= (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Groups the first 32 values into up to nine lists keyed 0..8, reading from the last of those
     * back to the first and storing value ^ mix. Keys keep the order of their first hit, and null
     * or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByNine(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508966056;
        int mix = bits ^ 0x1e5634a8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int current = this.seed;
            int folded = state ^ (mix + current) * 875;
            int spread = folded ^ ((current + folded) * 929 ^ folded + acc);
            acc = acc + acc - (spread - mix);
            int rounds = 2;
            // Runs twice. spread is rewritten from itself each time, and value enters through acc
            // * value in both passes.
            do {
                int fresh = this.seed;
                int step = spread ^ (acc + fresh) * 791 - acc * value;
                spread = step ^ (step + acc) * 803 + ((fresh | step) ^ step & 0x3b7);
            } while (--rounds > 0);
            int diff = acc - acc;
            mix = diff + diff;
            int branch = Integer.rotateLeft(mix, mix & 0x1f) & 3;
            if (branch == 0) {
                acc -= (mix + value) * 667;
            } else if (branch == 1) {
                mix = acc + value - spread * acc;
            } else if (branch == 2) {
                mix = (mix | value) ^ mix & 0xa ^ mix;
            } else {
                mix = (mix | acc) ^ mix & 0xbe ^ mix;
            }
            int latest = this.seed;
            state = mix - latest - (mix - latest);
            // Masking to 31 bits before % 9 keeps the key in 0..8 whatever the sign of the mixed
            // value.
            int bucket = ((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the result is as long as the
     * truncated input, and null gives an empty string.
     */
    public String scramblePrintable(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966702;
        int mix = reversed ^ 0x1e56372e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // state shifted by mix's low five bits is added to mix, then two masked terms are
            // subtracted. The current char enters mix through the second of these, (acc | ch) ^
            // (acc & 0x2df).
            mix = mix + (state << (mix & 0x1f)) - (((state | state) ^ state & 0x3bc) + ((acc | ch) ^ acc & 0x2df));
            int step = state ^ state * ch;
            for (int round = 0; round < 4; round++) {
                // The square wraps on overflow. Besides steps from -5 to 5, a large step whose
                // square wraps negative also passes the <= 26 test.
                if (step * step <= 26) {
                    acc -= this.seed;
                } else {
                    step ^= acc + acc;
                }
            }
            state = step - (acc - ch + (acc << (acc & 0x1f))) ^ (this.seed + mix) * 63;
            // & 0x3f gives 0..63, and adding 32 moves that to 32..95, which is space through
            // underscore in ASCII.
            out.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts how many of the first 32 items map to each tagged key. A key is the trimmed item, or
     * the empty string for null, followed by a lowercase hex tag of 0..31, which is one or two
     * digits. The tag comes from a chain that carries over between items, so equal strings at
     * different positions may get different tags and be counted separately. Keys keep the order
     * they were first seen.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508966366;
        int mix = bits ^ 0x1e5635de;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            // A null item contributes hash 0 to the chain.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            acc += Integer.rotateLeft(state, mix & 0x1f) ^ (acc + hash) * 861;
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                if (acc >>> (current & 0x1f) > acc) {
                    acc ^= current * state;
                } else {
                    state ^= mix + mix;
                }
            }
            mix += state ^ acc;
            int rounds = 4;
            int folded;
            // The body runs four times with rounds at 4..1. acc and hash do not change inside, so
            // folded ends as acc ^ hash. Over the four rounds, mix loses 10 times folded plus four
            // times (seed + acc) * 173.
            do {
                folded = acc ^ hash;
                mix -= folded * rounds + (this.seed + acc) * 173;
            } while (--rounds > 0);
            state = folded - acc + (mix ^ acc) + folded;
            String original = items[index];
            // The tag is appended with no separator, so "a" with tag 0x11 and "a1" with tag 0x1
            // both become "a11" and share one count.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            // A new key starts at 1, and an existing key is replaced by its count plus one.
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
     * Returns the index of the last of the first 32 values whose mixed result equals target, or
     * -1. Like findMatchIndex, it chains state across elements and starts mix from seed ^ target.
     * It differs in starting state from the bit-reversed mix and in the rounds it uses.
     */
    public int locateMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 508966169;
        int state = reversed ^ 0x1e563519;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = mix ^ (Integer.bitCount(mix) ^ acc);
            Integer.highestOneBit(folded);
            // Each round sets state to 2 * state - folded. With state 5 and folded 3, two rounds
            // give 7 and then 11.
            for (int round = 0; round < 2; round++) {
                state -= folded - state;
            }
            int spread = acc + (folded ^ value ^ (Integer.reverse(state) ^ acc));
            int swapped = folded ^ (Integer.reverseBytes(spread) ^ spread);
            acc = Integer.rotateRight(spread, seed & 0x1f) ^ ((state | swapped) ^ state & 0x23f);
            int rotated = Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateRight(swapped, value & 0x1f);
            int combined = rotated + ((rotated + state) * 353 ^ acc >> (rotated & 0x1f));
            mix = state + acc ^ (value + combined) * 299 ^ combined;
            // found is reassigned on every hit and the loop does not stop, so the last match wins.
            if ((Integer.rotateLeft(acc, 25) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor of 1..128 and divided by |mix| +
     * 1. mix and the factor come from a chain fed by the low 32 bits of each value's IEEE bits.
     * Both the factor and the divisor are at least 1, so each output keeps its input's sign, NaN
     * stays NaN, and no division by zero can occur.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508965821;
        int mix = reversed ^ 0x1e5633bd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the raw bits, so values that differ only in
            // their upper 32 bits feed the same bits. For example, 1.0 and 2.0 both have a zero
            // low half.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                // mix -= mix - acc sets mix to acc, so after the three rounds mix equals acc.
                mix -= mix - acc;
            }
            int sum = acc + (state ^ bits);
            state = Integer.rotateRight(mix, bits & 0x1f) - (Integer.lowestOneBit(sum) ^ mix);
            acc = sum ^ (Integer.lowestOneBit(bits) ^ mix);
            // mix is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative, as Math.abs on an int would leave it.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed result equals target, or
     * -1. Here state and doubled are local to each element, so only mix and acc carry information
     * forward from earlier elements.
     */
    public int searchMatch(int[] values, int target) {
        int mix = seed ^ target;
        Integer.bitCount(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int acc = 508966048;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = (mix | value) ^ mix & 0x3e ^ acc * value;
            int spread = folded + (Integer.reverse(acc) ^ folded);
            int state = acc * spread ^ (spread ^ Integer.lowestOneBit(seed));
            int doubled = mix + mix;
            int rounds = 2;
            // The body runs twice. Each pass either rebuilds doubled or adds into mix, chosen by a
            // signed comparison of reverseBytes(mix) ^ state with doubled.
            do {
                if ((Integer.reverseBytes(mix) ^ state) <= doubled) {
                    doubled = doubled * state ^ (state ^ doubled);
                } else {
                    mix += ((doubled | state) ^ doubled & 0x1b) + (state << (state & 0x1f));
                }
            } while (--rounds > 0);
            // seed * doubled == 1 holds only when doubled is the multiplicative inverse of seed
            // modulo 2^32, and an even seed has no such inverse.
            if (seed * doubled == 1) {
                doubled = doubled - doubled ^ doubled * value;
                mix = mix + mix ^ doubled - value;
            } else {
                mix += (Integer.highestOneBit(doubled) ^ state) + seed * mix;
            }
            acc = state >>> (doubled & 0x1f) ^ ((seed | state) ^ state & 0x1ff);
            // Precedence compares mix ^ (rotateLeft(acc, 24) + state) with target.
            if ((mix ^ Integer.rotateLeft(acc, 24) + state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 chars of text into an int, walking them from the last of those back to
     * the first. key only enters through the starting mix and state. Null and empty text both
     * return the value built from the starting state alone.
     */
    public int hashString(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 508966112;
        int state = reversed ^ 0x1e5634e0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index reverses the order within the truncated prefix, so "abc" is read
            // as c, b, a.
            char ch = text.charAt(limit - 1 - index);
            for (int round = 1; round > 0; round--) {
                mix = mix + acc - mix * state;
                state -= (acc + state) * 491;
            }
            int folded = acc + (state + mix - seed * acc);
            mix -= (Integer.bitCount(folded) ^ mix) + ((ch | state) ^ state & 0x2bb);
            for (int round = 0; round < 3; round++) {
                folded ^= mix + state - (Integer.bitCount(state) ^ folded);
                state = (folded + mix) * 361 - state * state;
            }
            acc = folded ^ ((state | mix) ^ state & 0x1b1);
        }
        // Parsed as (rotateLeft(acc, 3) - state) ^ mix.
        return Integer.rotateLeft(acc, 3) - state ^ mix;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs, so a zero or negative count gives an empty
     * list. mix starts from seed ^ count using the unclamped count, so counts of 100 and 64 both
     * yield 64 entries but from different starting values.
     */
    public List<Long> generateSequence(int count) {
        int mix = seed ^ count;
        int acc = Integer.bitCount(mix) ^ 0x1e56357f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Parsed as mix ^ ((508966271 >> (mix & 0x1f)) - Integer.MIN_VALUE). Subtracting
            // MIN_VALUE wraps around and flips only the top bit, so 0 becomes 0x80000000.
            int state = mix ^ (508966271 >> (mix & 0x1f)) - Integer.MIN_VALUE;
            int rounds = 3;
            do {
                // Three passes; index enters acc twice, and each new acc pulls state down.
                acc = (acc + index) * 417 + Integer.rotateRight(508966271, index & 0x1f);
                state -= (acc + 508966271) * 727;
            } while (--rounds > 0);
            mix = state - (Integer.lowestOneBit(index) ^ state);
            acc += acc ^ index;
            out.add((long) (Integer.rotateLeft(508966271, 8) - acc ^ mix) << 32 ^ 508966271 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns min(32, length) ints, or an empty array for null, built from a chain started at seed
     * with one value per input slot. The values are then selection-sorted, in descending order
     * when descending is true and ascending otherwise.
     */
    public int[] deriveSelectionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508965968;
        int mix = bits ^ 0x1e563450;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = mix - Integer.rotateLeft(acc, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.highestOneBit(rotated);
            }
            mix = (rotated ^ ((rotated | state) ^ rotated & 0x87)) - (acc + acc) * 869;
            out[index] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }
        // selection sort of the derived values
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int next = pos + 1; next < count; next++) {
                // best tracks the smallest value in positions pos..count-1, or the largest when
                // descending. The strict comparison keeps best at the earliest of equal values.
                if (descending ? out[next] > out[best] : out[next] < out[best]) {
                    best = next;
                }
            }
            // The swap also runs when best equals pos, which leaves the array unchanged. After
            // pass pos, positions 0..pos hold their final sorted values.
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, count)) packed longs while position counts down from limit - 1 to 0,
     * and position is what feeds the arithmetic. mix starts from seed ^ count using the unclamped
     * count.
     */
    public List<Long> generateReverseSequence(int count) {
        int mix = this.seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 508966195;
        int state = bits ^ 0x1e563533;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int folded = mix + (Integer.reverseBytes(state) ^ state);
            int current = this.seed;
            mix = folded + (acc - current - (acc + position) * 837);
            acc = acc - current ^ mix << (current & 0x1f);
            int next;
            // Integer.reverse(1) is 0x80000000, so the test asks whether state equals mix with its
            // top bit flipped.
            if ((Integer.reverse(1) ^ mix) == state) {
                next = (state + position) * 383;
            } else {
                next = mix - acc;
            }
            int shift = mix & 0x1f;
            // Parsed as next ^ ((next >>> shift) - rotateLeft(next, shift)). When shift is 0, both
            // terms equal next and cancel, leaving state equal to next.
            state = next ^ (next >>> shift) - Integer.rotateLeft(next, shift);
            out.add((long) (Integer.rotateLeft(acc, 29) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs value through MixHasher5.mixInt, xors the result with seed, then applies one round and
     * a final fold, so value affects the result only through that hasher's output.
     */
    public int mixWithHasher(int value) {
        int mix = new MixHasher5().mixInt(value) ^ this.seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1e563454;
        for (int round = 1; round > 0; round--) {
            int step;
            // The square wraps on overflow. Besides mix values from -4 to 4, any large value whose
            // square wraps below 24 also takes the first path, which resets acc from mix.
            if (mix * mix < 24) {
                acc = mix + 508965972;
                step = mix >> (mix & 0x1f);
            } else {
                step = Integer.rotateRight(508965972, 20) - this.seed * mix;
            }
            acc -= step;
        }
        int cleared = 0 - (acc ^ acc);
        int current = this.seed;
        int spread = mix + ((mix + cleared) * 65 - ((cleared | current) ^ cleared & 0x1be));
        int rotated;
        // acc + spread != spread holds exactly when acc is non-zero, because in wrapping int
        // arithmetic only adding zero leaves spread unchanged.
        if (acc + spread != spread) {
            Integer.lowestOneBit(cleared);
            rotated = Integer.rotateLeft(acc, acc & 0x1f) - ((acc | acc) ^ acc & 0x266);
        } else {
            rotated = cleared + current * cleared;
        }
        int diff = spread - (spread + rotated);
        int folded = ((this.seed | diff) ^ diff & 0x3b1) + (rotated - diff);
        // Parsed as (rotateLeft(rotated, 24) - acc) ^ folded.
        return Integer.rotateLeft(rotated, 24) - acc ^ folded;
    }

    /**
     * Builds min(32, length) ints, or an empty array for null, from a chain started at seed. It
     * then insertion-sorts them in place, in descending order when requested and ascending
     * otherwise.
     */
    public int[] deriveInsertionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966340;
        int mix = reversed ^ 0x1e5635c4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Signed comparison. The else path, acc -= acc - seed, sets acc to seed.
            if (acc > mix) {
                state -= Integer.lowestOneBit(mix) ^ acc;
            } else {
                acc -= acc - this.seed;
            }
            int spread = state + (mix << (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                // spread stays fixed across both rounds, so acc gains spread * spread - spread
                // twice, with wrapping.
                acc = acc - spread + spread * spread;
            }
            Integer.rotateLeft(acc, spread & 0x1f);
            state = mix ^ mix;
            out[index] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        // insertion sort of the derived values
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int slot;
            // Shifts each larger element, or smaller element when descending, one slot right until
            // the insertion point is found. The strict comparison stops at an equal value, so
            // equal values keep their order. For [5, 2, 9] in ascending order, pass 1 moves 5
            // right and puts 2 first, and pass 2 leaves 9 where it is.
            for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            // The loop exits one slot before where current belongs, either at -1 or at the first
            // element it did not move, so the slot is stepped forward before writing.
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int, chaining state, acc and mix across elements so
     * each output depends on all earlier inputs. Null or empty input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508966070;
        int mix = bits ^ 0x1e5634b6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as state -= (reverse(value) ^ mix) + (acc >>> (acc & 0x1f)). The unsigned
            // shift makes the second term non-negative unless the shift is 0.
            state -= (Integer.reverse(value) ^ mix) + (acc >>> (acc & 0x1f));
            for (int round = 2; round > 0; round--) {
                acc += acc * mix + ((acc | value) ^ acc & 0x30d);
                state = Integer.rotateRight(mix, acc & 0x1f) - (state + mix) * 147;
            }
            int folded = Integer.highestOneBit(state) ^ mix ^ ((mix | value) ^ mix & 0x31e);
            Integer.lowestOneBit(state);
            Integer.reverse(this.seed);
            for (int round = 0; round < 4; round++) {
                // mix and folded stay fixed across these four rounds; only state changes, and its
                // square feeds back each round.
                state += mix - folded + state * state;
            }
            // This is the only place in the loop that updates mix. mix is rotated by value's low
            // five bits and added to itself.
            mix += Integer.rotateLeft(mix, value & 0x1f);
            int spread = folded - (Integer.rotateLeft(folded, folded & 0x1f) ^ (state + state) * 495);
            int current = this.seed;
            acc = spread + (current ^ spread ^ state + current);
            out[index] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with position running from limit - 1 down to 0
     * and feeding rotations and offsets. mix starts from seed ^ count using the unclamped count.
     */
    public List<Long> generateHashes(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 508966124;
        int state = reversed ^ 0x1e5634ec;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int shift = mix & 0x1f;
            int folded = acc - ((state + acc) * 687 ^ Integer.rotateRight(state, shift));
            // Parsed as ((folded >>> shift) - rotateLeft(state, position & 0x1f)) ^ folded.
            int spread = (folded >>> shift) - Integer.rotateLeft(state, position & 0x1f) ^ folded;
            for (int round = 4; round > 0; round--) {
                int step = state - ((state << (seed & 0x1f)) - (spread - position));
                state = step ^ step ^ (spread ^ spread);
            }
            int next = (Integer.highestOneBit(spread) ^ spread) - (spread & 0xe6 ^ (spread | position));
            mix = next - position;
            // Compares (seed | next) ^ (next & 0xa7) as a signed int against position. A negative
            // value always takes the first path, because position is at least 0.
            if (((seed | next) ^ next & 0xa7) < position) {
                int sum = state + mix;
                next ^= sum;
                state -= sum * 309 - (position + mix);
            } else {
                mix += (position + state) * 525 ^ (next ^ state);
            }
            acc = next ^ state + mix + (mix ^ next);
            out.add((long) (Integer.rotateLeft(acc, 27) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with position running from limit - 1 down to
     * 0. state, mix and acc are rebuilt each step from chosen, doubled and scaled.
     */
    public List<Long> generateMixes(int count) {
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 508966531;
        int state = bits ^ 0x1e563683;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            // Signed test: when (mix | state) ^ (mix & 0x3c8) is below 31, which includes every
            // negative value, chosen starts from mix >>> position. Otherwise it starts from state
            // ^ reverse(position). Either way the result is then xored with acc.
            int chosen = (((mix | state) ^ mix & 0x3c8) < 31 ? mix >>> (position & 0x1f) : state ^ Integer.reverse(position)) ^ acc;
            int doubled = (chosen + chosen) * 31;
            int scaled = chosen - chosen * mix;
            int rotated = mix - (Integer.rotateRight(mix, mix & 0x1f) - (mix << (scaled & 0x1f)));
            int folded = rotated + ((doubled ^ doubled) - seed * rotated);
            state = doubled + (((folded | folded) ^ folded & 0x125) + ((doubled | scaled) ^ doubled & 0x216));
            mix = folded - (state + scaled ^ scaled * state);
            acc = scaled - Integer.rotateRight(state, state & 0x1f);
            out.add((long) (Integer.rotateLeft(acc, 7) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of text, read from last to first, into pieces and returns them as
     * a list, so joining the pieces gives the truncated text reversed. For example, "abc" could
     * come back as ["cb", "a"]. A piece closes after a char when bit 1 of the mixed value is 0,
     * and null or empty text gives an empty list.
     */
    public List<String> splitReversedChunks(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508966424;
        int mix = bits ^ 0x1e563618;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int doubled = state + state;
            int branch = doubled * 837 & 3;
            if (branch == 0) {
                mix = state >>> (ch & 0x1f) ^ (acc + state) * 603;
            } else if (branch == 1) {
                mix ^= acc << (this.seed & 0x1f) ^ mix * state;
            } else if (branch == 2) {
                Integer.highestOneBit(mix);
            } else {
                mix += doubled * 183;
            }
            int folded = state ^ mix ^ Integer.rotateRight(mix, this.seed & 0x1f);
            int shift = folded & 0x1f;
            int spread = (mix >>> shift) + (this.seed + folded);
            mix = spread + ((spread >>> (state & 0x1f)) + Integer.rotateRight(state, shift));
            int mixShift = mix & 0x1f;
            // Precedence makes the ternary test (mix << mixShift) < state. Both the chosen term
            // and the masked char term are subtracted from folded.
            acc = folded - (mix << mixShift < state ? (this.seed + mix) * 59 : mix >>> mixShift)
                    - (((mix | mix) ^ mix & 0x232) - (Integer.lowestOneBit(ch) ^ mix));
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds the trailing piece, so no char is lost when the last char did not trigger a cut.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Produces min(64, max(0, count)) longs. Each long puts shifted in the low word and
     * rotateLeft(shifted, 4) ^ mix ^ acc in the high word.
     */
    public List<Long> generateValues(int count) {
        int mix = seed ^ count;
        int acc = 0x1e56352d ^ Integer.reverseBytes(mix);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            acc -= Integer.rotateRight(acc, seed & 0x1f);
            Integer.reverseBytes(mix);
            int shifted = acc >>> (mix & 0x1f);
            // Two bits of acc * shifted pick the update, and the last branch handles both 2 and 3.
            int branch = acc * shifted & 3;
            if (branch == 0) {
                shifted -= acc * mix;
            } else if (branch == 1) {
                shifted = acc - position;
            } else {
                mix = acc - acc + (shifted - shifted);
            }
            for (int round = 0; round < 4; round++) {
                mix += Integer.highestOneBit(seed) ^ mix;
                shifted ^= Integer.rotateRight(shifted, shifted & 0x1f) - (seed + shifted);
            }
            // Precedence reads this as (shifted & 0xffffffffL) ^ ((long) (...) << 32), so the mask
            // zero-extends shifted into the low word only.
            out.add(shifted & 0xffffffffL ^ (long) (Integer.rotateLeft(shifted, 4) ^ mix ^ acc) << 32);
        }
        return out;
    }

    /**
     * Folds up to 16 rows into one long, taking rows top to bottom but each row's first 16 cells
     * right to left. Null rows are skipped, and a null or empty matrix returns the packing of the
     * starting values.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508966136;
        int mix = bits ^ 0x1e5634f8;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    // cellCount - 1 - col walks the capped row backwards, so a 20-cell row is read
                    // from cell 15 down to cell 0, and cells 16..19 are ignored.
                    acc = acc - (rows[row][cellCount - 1 - col] + mix) ^ (mix - mix ^ (mix + state) * 289);
                    int shift = state & 0x1f;
                    Integer.rotateLeft(acc, shift);
                    for (int round = 0; round < 3; round++) {
                        // Each round xors mix with itself rotated by state's low five bits. When
                        // that shift is 0, the rotation equals mix, and the first round leaves mix
                        // at 0.
                        mix ^= Integer.rotateLeft(mix, shift);
                    }
                    // remaining is 1 and then 0, so the folded * remaining term counts only in the
                    // first round.
                    for (int round = 2; round > 0; round--) {
                        int remaining = round - 1;
                        int folded = acc ^ mix - acc;
                        acc = folded + (folded * remaining - (Integer.reverse(state) ^ state));
                    }
                    int product = acc * mix;
                    mix += product ^ product;
                    state += (mix + mix) * 67 - (Integer.lowestOneBit(state) ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int from each of the first 32 values by chaining state, acc and mix, then
     * insertion-sorts the derived ints, ascending or descending as requested. Null or empty input
     * gives an empty array.
     */
    public int[] mixInsertionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966018;
        int mix = reversed ^ 0x1e563482;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            // The low five bits of value set a shift that is used here and again in the else
            // branch below.
            acc += Integer.rotateLeft(state, shift) + Integer.rotateRight(acc, mix & 0x1f);
            mix ^= Integer.rotateRight(mix, this.seed & 0x1f) - ((mix | acc) ^ mix & 0x3de);
            state += mix ^ state ^ acc + value;
            // Tests whether subtracting mix raised acc in wrapping arithmetic. For example, acc 10
            // and mix -3 give 13, which passes.
            if (acc - mix > acc) {
                acc = acc + (acc * acc + (acc - this.seed)) ^ (mix + mix) * 149;
            } else {
                state += Integer.rotateLeft(mix, shift);
            }
            int rounds = 2;
            do {
                // The do-while runs twice. Each pass makes a signed comparison of mix shifted left
                // by seed's low five bits (25 initially) with mix itself.
                if (mix << (this.seed & 0x1f) < mix) {
                    mix = (mix + value) * 741;
                } else {
                    state -= Integer.reverseBytes(state) ^ state ^ state * mix;
                }
            } while (--rounds > 0);
            out[index] = Integer.rotateLeft(acc, 17) + mix ^ state;
        }
        // insertion sort of the derived values
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Mixes one int with seed through three rounds, a fold, four more rounds and a final combine.
     * value enters only in the starting mix and as a rotate distance at the end.
     */
    public int mixValue(int value) {
        int mix = this.seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 508966349;
        int state = reversed ^ 0x1e5635cd;
        int rounds = 3;
        do {
            // The do-while runs three times. lowestOneBit(seed) is 1 for any odd seed, including
            // the initial one.
            mix += (Integer.lowestOneBit(this.seed) ^ mix) - (acc >> (state & 0x1f));
            acc = state - mix;
        } while (--rounds > 0);
        int rotated = Integer.rotateLeft(mix, acc & 0x1f);
        int current = this.seed;
        int folded = mix - (state - (Integer.bitCount(rotated + (mix << (current & 0x1f))) ^ mix ^ current + mix));
        // Each round subtracts folded, shifted left by its own low five bits, from mix, then sets
        // folded to seed * mix for the next round.
        for (int round = 0; round < 4; round++) {
            mix -= folded << (folded & 0x1f);
            folded = this.seed * mix;
        }
        // The arithmetic >> by seed's low five bits keeps only folded's top bits and copies its
        // sign down.
        int shifted = folded >> (this.seed & 0x1f);
        int spread = mix - (Integer.rotateLeft(mix, value & 0x1f) - (mix - shifted));
        return Integer.rotateLeft(shifted, 2) ^ spread ^ folded;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from a chain started at seed ^ count
     * (unclamped) and its bit reversal. index only enters through state ^ index when mix is
     * rebuilt.
     */
    public List<Long> generateKeys(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 508966749;
        int state = reversed ^ 0x1e56375d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int folded = mix + (state + acc ^ (acc + acc) * 937);
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                // Runs once per entry. acc is multiplied by state, so a state of 0 makes acc 0.
                acc *= state;
                folded = (folded & 0x2f3 ^ (folded | remaining)) + (acc >> (seed & 0x1f));
            }
            int spread = folded - (Integer.rotateRight(folded, acc & 0x1f) ^ (acc ^ folded));
            state += (spread ^ acc) - (spread & 0x33f ^ (spread | spread));
            mix = state * state - (state ^ index);
            out.add((long) (Integer.rotateLeft(acc, 29) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups the first 32 values into up to eight lists keyed 0..7, reading from the last of those
     * back to the first and storing value ^ mix. Keys keep the order of their first hit, and null
     * or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByEight(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966538;
        int mix = reversed ^ 0x1e56368a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int current = this.seed;
            state -= (mix + mix) * 107 ^ ((mix | current) ^ mix & 0x314);
            // Parsed as (mix + state) & 3, because + binds tighter than &, so each of the four
            // outcomes has its own update.
            int branch = mix + state & 3;
            if (branch == 0) {
                mix -= current * mix - (state ^ state);
            } else if (branch == 1) {
                mix = acc + value - (state << (acc & 0x1f));
            } else if (branch == 2) {
                acc -= state * state - Integer.rotateRight(mix, value & 0x1f);
            } else {
                state += Integer.rotateLeft(mix, mix & 0x1f);
            }
            int folded = mix - (state ^ mix);
            acc += (folded + folded) * 341;
            mix = folded ^ (state ^ acc);
            // Masking to 31 bits before % 8 keeps the key in 0..7; for this modulus the result
            // equals the low three bits.
            int bucket = ((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Builds two positive longs from the absolute values of first and second, each plus a mixed
     * offset of 0..255 plus 1. It finds their greatest common divisor with Euclid's algorithm and
     * returns that divisor xored with a mix value. Each side is at least 1, so the loop never
     * divides by zero and always ends.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int state = Integer.bitCount(mix) ^ 0x1e5633cd;
        // Three rounds, with remaining at 2, 1 and 0. Each round rebuilds mix from its own
        // arithmetic shift and fixed seed terms.
        for (int round = 3; round > 0; round--) {
            int remaining = round - 1;
            mix = mix >> (mix & 0x1f) ^ (Integer.reverse(seed) ^ 0x1e5633cd) ^ state + remaining + (508965837 - seed);
        }
        int folded = (mix & 0x1cf ^ (mix | mix)) + (state ^ Integer.lowestOneBit(state));
        int spread = (folded | folded) ^ folded & 0xe1;
        int offset = 508965837 - (folded - first) ^ (seed ^ folded);
        // Widening to long before Math.abs matters, because Math.abs(Integer.MIN_VALUE) on an int
        // stays negative. On the long it gives 2147483648, and the sum fits in a long.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (folded ^ (rotateLeft(offset, 25) + spread)), where
                // previous holds the gcd.
                return previous ^ (folded ^ Integer.rotateLeft(offset, 25) + spread);
            }
            right = previous % left;
        }
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed result equals target, or
     * -1. The starting mix is overwritten before it is used, so target only enters through the bit
     * count of seed ^ target and the final comparison.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 508965902;
        int state = bits ^ 0x1e56340e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                mix = (acc + state) * 903 - (acc - remaining);
            }
            // value is used only here, as a shift distance, so values that agree in their low five
            // bits behave the same at a given position.
            int shifted = mix >> (value & 0x1f);
            acc ^= (Integer.reverse(state) ^ acc) + (shifted + shifted);
            mix = state * state - (shifted ^ Integer.highestOneBit(state));
            for (int round = 0; round < 2; round++) {
                // Signed test of acc + mix, with wrapping, against round, which is 0 and then 1.
                if (acc + mix >= round) {
                    state += acc ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    acc = (Integer.bitCount(state) ^ state) + (mix >>> (round & 0x1f));
                }
            }
            if ((Integer.rotateLeft(acc, 21) ^ mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars, in order, into consecutive pieces returned as a list. A piece
     * ends after a char when the low two bits of (rotateLeft(acc, 3) + mix) ^ state are both 0.
     * Null or empty text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508965934;
        int mix = reversed ^ 0x1e56342e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int product = acc ^ mix * ch;
            int branch = (product ^ product) & 3;
            if (branch == 0) {
                product = (state | state) ^ state & 0xf;
            } else if (branch == 1) {
                mix = product - mix + Integer.rotateLeft(mix, mix & 0x1f);
            } else if (branch == 2) {
                mix += (state + ch) * 537 + (product << (ch & 0x1f));
            } else {
                product += mix + mix;
            }
            acc = product - (Integer.bitCount(state) ^ state);
            // The char's low five bits set how far acc is rotated before it is added to state.
            state += (acc ^ state) + Integer.rotateLeft(acc, ch & 0x1f);
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 3) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Reads the first 64 chars from last to first and cuts a piece whenever bit 1 of the mixed
     * value is 0, so joining the pieces gives the truncated text reversed. Null or empty text
     * gives an empty list.
     */
    public List<String> splitReversedSegments(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508965997;
        int mix = reversed ^ 0x1e56346d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            acc += mix ^ acc;
            for (int round = 3; round > 0; round--) {
                int remaining = round - 1;
                // The test depends only on mix, which does not change inside this loop, so all
                // three rounds take the same branch.
                if (mix << (mix & 0x1f) >= 7) {
                    acc += acc - mix - (mix + ch) * 107;
                } else {
                    state += Integer.lowestOneBit(remaining) ^ acc;
                }
            }
            int folded = mix - (mix + ch) * 157;
            // Parsed as folded - (folded * folded - state * acc), so this char's state and acc
            // both feed the next mix.
            mix = folded - (folded * folded - state * acc);
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Reads the first 64 chars from last to first and cuts a piece whenever the low three bits of
     * rotateLeft(acc, 27) ^ state ^ mix are all 0. The pieces are returned as a list whose join is
     * the truncated text reversed.
     */
    public List<String> splitReversedPieces(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508965908;
        int mix = bits ^ 0x1e563414;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int folded = acc ^ Integer.rotateRight(acc, this.seed & 0x1f) ^ Integer.reverseBytes(state);
            int product = mix * ch;
            acc = folded + product;
            int branch = (state ^ Integer.reverseBytes(ch)) & 3;
            if (branch == 0) {
                Integer.reverseBytes(acc);
            } else if (branch == 1) {
                mix -= Integer.lowestOneBit(acc) ^ acc ^ product;
            } else if (branch == 2) {
                int spread = acc * mix + (mix + mix) * 349;
                mix = spread ^ mix;
            } else if (branch != 3) {
                int spread = acc >> (acc & 0x1f) ^ (this.seed ^ acc);
                mix = spread ^ mix;
            }
            int diff = acc - acc;
            state = diff + ((mix ^ diff) - Integer.rotateRight(mix, acc & 0x1f));
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Turns each of the first 64 chars into one char in the range 32..95, giving a string as long
     * as the truncated input. Null gives an empty string.
     */
    public String encodePrintable(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966611;
        int mix = reversed ^ 0x1e5636d3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc += ((mix | acc) ^ mix & 0x10) + (mix + mix);
            // Parsed as (state - ch) & 3. Branch 0 multiplies acc, branch 1 leaves it alone, and
            // branches 2 and 3 set acc to seed, because acc ^ acc cancels.
            int branch = state - ch & 3;
            if (branch == 0) {
                acc = (acc + mix) * 561;
            } else if (branch != 1) {
                acc = this.seed ^ acc ^ acc;
            }
            Integer.lowestOneBit(acc);
            state = acc * acc + (mix - ch);
            // Parsed as ((rotateLeft(acc, 30) - mix) ^ state) & 0x3f; adding 32 then gives a char
            // from space to underscore.
            out.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed: four guarded rounds on mix, then a fold that also uses the bit
     * count of value, all combined into the result.
     */
    public int mixSingle(int value) {
        int mix = this.seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x1e563551;
        int derived = acc + (Integer.highestOneBit(acc) ^ acc);
        for (int round = 4; round > 0; round--) {
            int remaining = round - 1;
            int current = this.seed;
            // The shifted constant depends only on seed; it is 15 with the initial seed's shift of
            // 25. A round takes the second path only when mix equals that number exactly.
            if (508966225 >>> (current & 0x1f) != mix) {
                mix += (current | derived) ^ derived & 0x292;
            } else {
                mix ^= 0x1e563551 ^ remaining;
            }
        }
        int folded = 508966225 - (mix * 508966225 ^ (this.seed + mix) * 53);
        int spread = mix + (Integer.bitCount(value) ^ mix);
        // Precedence groups this as (spread | folded) ^ (spread & 0x168) ^ (derived + spread) ^
        // (spread ^ rotateLeft(folded, 15)).
        return (spread | folded) ^ spread & 0x168 ^ derived + spread ^ (spread ^ Integer.rotateLeft(folded, 15));
    }

    /**
     * Produces one int for each of the first 32 values, but each element contributes only its low
     * five bits, as a shift distance, so 3 and 35 have the same effect at the same position. State
     * carries across elements, so outputs still depend on position and on earlier elements.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966706;
        int mix = reversed ^ 0x1e563732;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int shift = values[index] & 0x1f;
            int folded = mix - (((state | acc) ^ state & 0x1f3) - Integer.rotateRight(acc, shift));
            int spread = state - (Integer.reverseBytes(acc) ^ state);
            int rounds = 3;
            // Parsed as spread - ((spread + acc) * 3 - ((spread | folded) ^ (spread & 0x2ef))).
            int next = spread - ((spread + acc) * 3 - ((spread | folded) ^ spread & 0x2ef));
            mix = folded - (acc + folded);
            int branch = mix * next & 3;
            if (branch == 0) {
                next += acc * acc;
            } else if (branch == 1) {
                acc += (next + acc) * 211;
            } else if (branch == 2) {
                mix ^= (mix ^ acc) - acc * next;
            } else if (branch == 3) {
                mix = (mix >> (next & 0x1f)) + (next >> shift);
            } else {
                next += Integer.rotateRight(next, acc & 0x1f);
            }
            // Runs three times, with rounds at 3, 2 and 1. The first path runs unless mix - rounds
            // equals rounds, that is, unless mix is twice the current rounds.
            do {
                if (mix - rounds != rounds) {
                    next -= next * mix;
                } else {
                    mix = (mix ^ next) + (mix ^ Integer.lowestOneBit(this.seed));
                }
            } while (--rounds > 0);
            state = mix - next - (mix + acc);
            out[index] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from the last of them back to the first, into one packed
     * long. Null or empty input returns the packing of the starting values.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966196;
        int mix = reversed ^ 0x1e563534;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Xors the upper and lower halves into one int, the same folding Long.hashCode uses,
            // so 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            int spread = (acc ^ (Integer.rotateLeft(mix, shift) ^ mix * mix)) - (state + state) * 591;
            acc = (spread << (mix & 0x1f)) + (spread << shift);
            int current = this.seed;
            // Signed test on a wrapping product. Only the first path adds folded itself into mix
            // and state; otherwise the value reaches them only through shift's effect on acc.
            if ((acc + current) * 19 < state) {
                int sum = folded + acc;
                mix ^= acc - acc ^ sum;
                state ^= sum * 53 ^ state >>> (mix & 0x1f);
            } else {
                mix = (mix + current) * 489 - (state >>> (acc & 0x1f));
            }
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                // Runs once with remaining 0, so state gains (acc - seed) - acc, which wraps to
                // state - seed.
                state = state + (acc - this.seed) - (acc + remaining);
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the first 32 values, in forward order, into up to 16 lists keyed 0..15 and stores
     * value ^ mix. The key depends only on the element's position in the chain; the value only
     * changes what is stored.
     */
    public Map<Integer, List<Integer>> bucketBySixteen(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508965821;
        int mix = reversed ^ 0x1e5633bd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = mix + mix + ((mix | acc) ^ acc & 0x365);
            for (int round = 0; round < 2; round++) {
                // In the else path, acc becomes acc ^ (acc * round), which leaves acc unchanged in
                // round 0 and makes it 0 in round 1.
                if (acc - this.seed > round) {
                    folded ^= folded * state;
                } else {
                    acc ^= acc ^ acc ^ acc * round;
                }
            }
            Integer.lowestOneBit(acc);
            state = Integer.rotateRight(folded, folded & 0x1f) - (folded - folded);
            mix = folded - (acc - state);
            // Masking before % 16 keeps the key in 0..15, the same as taking the low four bits.
            int bucket = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars of text, in order, into one int. key only enters the starting mix
     * and state, and null and empty text give the same result.
     */
    public int hashChars(String text, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 508966178;
        int state = reversed ^ 0x1e563522;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                // Runs once with remaining 0. If (state | mix) ^ (state & 0x16) is non-zero, state
                // is xored with state - ch; otherwise it is xored with the shift-based term.
                state ^= ((state | mix) ^ state & 0x16) != remaining ? state - ch : (state >>> (state & 0x1f)) - (mix - this.seed);
            }
            int current = this.seed;
            acc *= current;
            int folded = (state + current) * 91;
            // mix is fixed across these four rounds, so acc gains the same rotated-mix term four
            // times while folded grows with acc.
            for (int round = 0; round < 4; round++) {
                folded += acc * folded;
                acc += Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            }
            int spread = folded * acc ^ (acc + mix) * 843;
            mix ^= (ch | acc) ^ acc & 0x1bb;
            state = spread ^ spread - mix;
        }
        return Integer.rotateLeft(acc, 17) ^ mix ^ state;
    }

    /**
     * Returns one long for each of the first 32 values, where out[i] is the running sum of the
     * packed hashes of elements 0..i. The sum wraps silently on long overflow, and null or empty
     * input gives an empty array.
     */
    public long[] accumulateSumHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508966554;
        int mix = reversed ^ 0x1e56369a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int[] terms = new int[2];
            int value = values[index];
            mix += (Integer.highestOneBit(this.seed) ^ state) - ((acc | value) ^ acc & 8);
            acc = acc - (acc * state ^ (state + value) * 459) + (state ^ mix);
            terms[0] = Integer.rotateRight(acc, state & 0x1f);
            terms[1] = state >> (value & 0x1f);
            for (int term = 0; term < 2; term++) {
                acc -= (Integer.highestOneBit(terms[term]) ^ mix) + (state >> (this.seed & 0x1f));
            }
            for (int round = 0; round < 3; round++) {
                mix = mix & 0x172 ^ (mix | mix);
                acc = Integer.reverse(state) ^ state ^ mix + round;
            }
            // The packed hash is added rather than xored, so out holds prefix sums.
            running += (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. Each long is reduced to the xor of
     * its two halves before mixing, and null or empty input returns the packing of the starting
     * values.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508966066;
        int mix = bits ^ 0x1e5634b2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = state + ((this.seed | acc) ^ acc & 0x178);
            int spread = acc - ((((int) (value ^ value >>> 32) | mix) ^ mix & 0x249) - (folded + acc));
            int shift = folded & 0x1f;
            acc = spread - (spread >>> shift ^ (spread ^ folded));
            int next = folded ^ ((mix | mix) ^ mix & 0x181) + (acc << shift);
            state = next ^ (next + next) * 901;
            for (int round = 3; round > 0; round--) {
                mix -= (mix + acc) * 479;
                // Xoring state with itself rotated by its own low five bits keeps state at 0 once
                // it reaches 0.
                state ^= Integer.rotateLeft(state, state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor of 1..128 and divided by |acc| +
     * 1. state is doubled at the start of each element and carries across elements. Signs are
     * kept, and NaN stays NaN.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x1e5635c3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // state += state doubles state with wrapping, so without other updates its low bits
            // fill with zeros, one more per element.
            state += state;
            int doubled = state + state;
            // Parsed as rotateLeft(508966339, (acc ^ (doubled - doubled * 725)) & 0x1f).
            int rotated = Integer.rotateLeft(508966339, (acc ^ doubled - doubled * 725) & 0x1f);
            int branch = rotated * 508966339 & 3;
            if (branch == 0) {
                state -= (state + rotated) * 675;
            } else if (branch == 1) {
                state += (this.seed + 508966339) * 565;
            } else {
                rotated = (rotated & 0x3cf ^ (bits | rotated)) + (Integer.reverse(this.seed) ^ state);
            }
            int folded = 508966339 >> (rotated & 0x1f) ^ Integer.rotateLeft(508966339, state & 0x1f);
            int shifted = state >> (this.seed & 0x1f);
            acc = (folded ^ Integer.reverse(folded)) + shifted;
            out[index] = values[index] * (((Integer.rotateLeft(508966339, 7) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor of 1..128 and divides by |mix| + 1. For
     * each element, the branch compares acc - spread with the low 32 bits of the value's raw bits.
     * The divisor is at least 1.
     */
    public double[] adjustDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508966382;
        int mix = reversed ^ 0x1e5635ee;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = this.seed;
            int sum = state + (acc - current);
            int spread = sum ^ mix - mix + sum * mix;
            int next;
            if (acc - spread <= bits) {
                spread += Integer.bitCount(mix) ^ mix;
                next = mix + ((Integer.lowestOneBit(this.seed) ^ spread) + (spread >>> (spread & 0x1f)));
            } else {
                next = (acc | current) ^ acc & 0x68;
            }
            acc = next ^ spread;
            state = spread & 0x13a ^ (spread | acc);
            mix = next - (next + acc);
            out[index] = values[index] * (((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 chars of text into 12 int slots. Each char adds 1 to 4, that is (mix &
     * 3) + 1, to one slot chosen by the mixed value, so the slots sum to between limit and 4 *
     * limit. Null or empty text gives all zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 508966170;
        int mix = reversed ^ 0x1e56351a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 2; round > 0; round--) {
                // state - state is 0, so this tests whether state is negative.
                if (state - state > state) {
                    mix = mix & 0x1e2 ^ (mix | acc) ^ (this.seed + state) * 725;
                } else {
                    state += state - this.seed;
                }
            }
            acc = state - state + (Integer.highestOneBit(ch) ^ mix) ^ mix - state - (this.seed + state) ^ (mix + mix) * 303;
            mix = (mix ^ ch) - (acc - ch);
            int rounds = 4;
            do {
                mix += this.seed + state;
                acc += Integer.lowestOneBit(rounds) ^ acc;
            } while (--rounds > 0);
            // Masking to 31 bits before % 12 keeps the index in 0..11, inside the array.
            buckets[((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars, in order, into pieces returned as an array. A piece ends after a
     * char whenever bit 1 of (rotateLeft(acc, 18) - mix) ^ state is 0, and joining the pieces
     * gives the truncated text.
     */
    public String[] splitFragments(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 508966394;
        int mix = bits ^ 0x1e5635fa;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            int[] terms = new int[2];
            char ch = text.charAt(index);
            int current = this.seed;
            acc += (state | current) ^ state & 0x12b;
            int folded = mix + Integer.rotateLeft(acc, current & 0x1f);
            // The char's low five bits shift folded left to form the first term; the second term
            // depends only on seed and state.
            terms[0] = folded << (ch & 0x1f);
            terms[1] = (this.seed | state) ^ state & 0x188;
            for (int term = 0; term < 2; term++) {
                folded += Integer.rotateRight(state, state & 0x1f) ^ acc - terms[term];
            }
            mix = folded ^ (Integer.reverseBytes(state) ^ state);
            chunk.append(ch);
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like gcdMix, builds two positive longs from |first| and |second|, each plus a masked offset
     * plus 1. It runs Euclid's algorithm on them and xors the gcd with mix, a rotated offset and
     * tail.
     */
    public long gcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 508966757;
        int state = reversed ^ 0x1e563765;
        for (int round = 0; round < 2; round++) {
            acc += acc >> (state & 0x1f) ^ Integer.rotateLeft(state, first & 0x1f);
            // mix -= mix - state sets mix to state, so after the two rounds mix equals state.
            mix -= mix - state;
        }
        int folded = acc - (Integer.rotateRight(acc, mix & 0x1f) ^ ((acc | state) ^ acc & 0x385));
        int spread = folded ^ Integer.rotateRight(folded, folded & 0x1f);
        int offset = spread - ((state + state) * 813 - (spread >>> (seed & 0x1f)));
        int tail = state + (offset - state - (state ^ first));
        // Each side is widened before abs and is at least 1, so Integer.MIN_VALUE gives 2147483648
        // and the loop below never takes % 0.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mix ^ Integer.rotateLeft(offset, 4) ^ tail);
            }
            right = previous % left;
        }
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. Each long only contributes a shift
     * distance, the low five bits of the xor of its halves, so longs that agree there act the same
     * at a given position.
     */
    public long foldLongsMixed(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508966664;
        int mix = reversed ^ 0x1e563708;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            acc = acc & 8 ^ (acc | state) ^ acc * acc;
            state -= Integer.rotateLeft(state, mix & 0x1f);
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            // Holds for any negative mix; for a non-negative mix it holds only when the shift is 0
            // or mix is 0. The else path xors acc with mix + seed.
            if (mix >> shift >= mix) {
                Integer.rotateLeft(acc, shift);
            } else {
                acc ^= mix + this.seed;
            }
            mix = Integer.bitCount(this.seed) ^ state;
            for (int round = 2; round > 0; round--) {
                int remaining = round - 1;
                // remaining is 1 and then 0. The first round tests state == 1, and the second
                // tests 0 == 0, which always holds, so mix always takes the -= update in the last
                // round.
                if (state * remaining == remaining) {
                    mix -= this.seed ^ mix;
                } else {
                    acc += mix - this.seed - (Integer.reverseBytes(mix) ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
