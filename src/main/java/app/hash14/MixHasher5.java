/*
 * Seeded scramblers that turn ints, int pairs, arrays, grids, strings, string maps, doubles and
 * bytes into derived ints, longs, lists, arrays, maps or strings. Each routine folds its input
 * through rounds of XOR, add, multiply, shift, rotate, bit-count and byte-reverse steps. The
 * public seed field is the only state shared between methods: every method reads it and none
 * assigns it, so changing it changes all later results. chainMix also passes its argument through
 * a new hashing29; every other output depends only on the arguments and seed. Null collections,
 * strings and maps are treated as empty, and several methods pack two 32-bit words into one long.
 */
package app.hash14;

import app.hash139.hashing29;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over integers, arrays, strings and string maps.
 * Every routine caps its input (16, 32 or 64 elements) before mixing.
 */
public final class MixHasher5 {
    /**
     * Key shared by every method, read again at each use, so reassigning it between calls changes
     * every later output for the same input. Nothing in the class writes it, so it keeps 93920
     * unless a caller changes it.
     */
    public int seed = 93920;
    public final long tag;

    /**
     * Sets only tag; seed already holds its initializer value when this runs.
     */
    public MixHasher5() {
        tag = 423507172L;
    }

    /**
     * Returns min(64, max(0, count)) longs. count is also XORed into the starting state, so a
     * shorter request is not in general a prefix of a longer one. Each round advances mixed and
     * shifted and appends one packed long.
     */
    public List<Long> mixLongs(int count) {
        int mixed = seed ^ count;
        int shifted = Integer.reverse(mixed) ^ 0x193e3736;
        List<Long> result = new ArrayList<>();
        // Clamps the round count: count -5 gives 0 rounds and an empty list, count 10 gives 10,
        // and count 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int round = 0; round < limit; round++) {
            // The second pass shifts mixed by the low five bits of the value the first pass
            // produced, so one pass would not give the same result.
            for (int pass = 0; pass < 2; pass++) {
                shifted = mixed >>> (shifted & 0x1f);
            }
            int shift = mixed & 0x1f;
            // Java already uses only the low five bits of an int shift count, so shift is 0..31.
            // The rotate calls take the same range.
            shifted = (423507766 << shift) - Integer.rotateRight(shifted * 423507766, shift);
            int sum = mixed + (((mixed | 0x193e3736) ^ mixed & 0xef) + ((0x193e3736 | round) ^ 0x324));
            // mixed carries into the next round and into this round's high word, so each element
            // depends on all earlier rounds.
            mixed = sum - shifted + Integer.rotateLeft(sum, shifted & 0x1f);
            // & binds tighter than ^, so the mask applies to the constant alone: the value is
            // (long) x << 32 ^ (423507766 & 0xffffffffL). The cast comes before the shift, so x
            // lands in the high 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(423507766, 5) - shifted ^ mixed) << 32 ^ 423507766 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Maps one int to one int. value is XORed with seed and passed through three subtract rounds
     * salted from the bit-reversed start. One of four finishing branches is picked from seed's
     * lowest set bit. The last expression folds base, combined and a rotation chosen by seed.
     */
    public int mixIntBits(int value) {
        int mixed = this.seed ^ value;
        int reverse = Integer.reverse(mixed);
        int base = 423508027;
        int salt = reverse ^ 0x193e383b;
        int rounds = 3;
        // Runs exactly three passes. rounds is 3, 2 and 1 when the body runs, and the check on its
        // current value breaks once it is 0. next holds the decremented count, which is stored at
        // the end of each pass.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed = mixed - (this.seed ^ mixed ^ salt * 423508027) - (salt ^ salt);
            rounds = next;
        }
        int state = this.seed;
        // Shift binds tighter than XOR, so only the constant is shifted right, by value's low five
        // bits, before it is XORed with mixed and state.
        int folded = mixed - (mixed ^ state ^ 423508027 >> (value & 0x1f));
        // lowestOneBit of seed is 0 or a single power of two. XOR with the constant and & 3 keep
        // two bits. Example: for the default seed 93920 the lowest set bit is 32, whose low two
        // bits are zero, so the selector is the constant's low bits, 3, and the branch that
        // rebuilds base runs.
        int selector = 3 & (Integer.lowestOneBit(state) ^ 0x193e383b);
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    base = 423508027 + (Integer.rotateLeft(folded, folded & 0x1f) + (Integer.highestOneBit(salt) ^ folded));
                } else {
                    folded -= (folded | folded) ^ folded & 0x398;
                }
            } else {
                folded ^= (salt + 423508027) * 105;
            }
        } else {
            salt ^= salt >> (folded & 0x1f) ^ (423508027 + value) * 489;
        }
        int combined = salt - ((folded ^ folded) + (value ^ salt));
        // base here is either the starting constant or the value rebuilt in the selector 3 branch.
        // seed's low five bits choose how far base is rotated.
        return (Integer.reverse(combined) ^ combined) + (Integer.rotateLeft(base, this.seed & 0x1f) + (base + combined) * 801)
                ^ Integer.rotateLeft(base, 20) - combined;
    }

    /**
     * Three rounds move mixed up by the constant each time while salt subtracts each intermediate
     * product. A selector taken from folded, rotated right by value's low five bits, then decides
     * whether base is rebuilt, mixed is flipped, or neither changes before the final fold.
     */
    public int foldBitCount(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int base = 423507452;
        int salt = bitCount ^ 0x193e35fc;
        int rounds = 3;
        // The do-while body runs three times: --rounds yields 2 and 1 to continue, and 0 stops.
        do {
            salt -= mixed * 423507452;
            mixed += 423507452;
        } while (--rounds > 0);
        int folded = (salt ^ (mixed + mixed) * 397 + (salt + mixed) * 667) - (0x193e35fc ^ mixed ^ ((mixed | 0x193e35fc) ^ mixed & 0x4c));
        int shift = value & 0x1f;
        // Low two bits of the rotated folded. Selectors 2 and 3 share the branch that only flips
        // mixed, so base keeps its starting constant in both.
        int selector = 3 & Integer.rotateRight(folded, shift);
        if (selector != 0) {
            if (selector != 1) {
                mixed ^= 0x69725010;
            } else {
                int delta = mixed - seed;
                base = 423507452 - (Integer.rotateRight(mixed, shift) ^ delta);
            }
        } else {
            base = 423507452 + ((Integer.reverseBytes(seed) ^ mixed) + (folded + 423507452) * 951);
        }
        // Subtraction binds tighter than XOR, so this is (mixed - seed) ^ mixed ^
        // (rotateLeft(base, 23) - folded).
        return mixed - seed ^ mixed ^ Integer.rotateLeft(base, 23) - folded;
    }

    /**
     * first and second first meet only as second ^ first ^ seed. Swapping them still changes the
     * result, because bitCount(first) is added later.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x193e37ab;
        int rounds = 3;
        // Three passes, with next being 2, 1 and 0. On the last pass 423507883 * next is 0, so
        // salt keeps its value while mixed still changes.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed -= (this.seed + mixed) * 391 + (salt + salt) * 27;
            salt += 423507883 * next;
            rounds = next;
        }
        // Example: for the default seed 93920 the highest set bit is 65536, which is XORed into
        // mixed.
        int high = Integer.highestOneBit(this.seed) ^ mixed;
        int state = this.seed;
        int offset = 423507883 - (high + (salt + state));
        int rotated = mixed + (Integer.rotateLeft(mixed, state & 0x1f) + (Integer.bitCount(first) ^ salt));
        int adjusted = salt - (offset - this.seed);
        // + binds tighter than ^, so rotateLeft(offset, 19) + adjusted is formed first and then
        // XORed with rotated.
        return Integer.rotateLeft(offset, 19) + adjusted ^ rotated;
    }

    /**
     * Mixes the two ints with seed, then chooses one of two ways to form folded. The first way
     * also rebuilds base from salt and first. The result folds doubled base, folded and a rotation
     * of base.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int base = 423508023;
        int salt = bitCount ^ 0x193e3837;
        // The unsigned shift uses salt's low five bits. A shift of 0 subtracts the whole constant,
        // and a shift of 31 subtracts 0.
        int product = mixed * salt - (423508023 >>> (salt & 0x1f));
        int folded;
        // The comparison is signed: any left side with bit 31 set is negative, so it takes the
        // else branch and base stays the constant.
        if ((Integer.highestOneBit(seed) ^ product) >= 423508023) {
            base = 423508023 - (salt - first);
            folded = product - (base + product) * 455;
        } else {
            folded = product ^ (product << (first & 0x1f)) + (423508023 + product);
        }
        int doubled = base + base;
        // Multiplication and addition bind before ^, so three terms are XORed: doubled * 783,
        // folded - (doubled - (salt - folded)), and rotateLeft(base, 10) + salt.
        return doubled * 783 ^ folded - (doubled - (salt - folded)) ^ Integer.rotateLeft(base, 10) + salt;
    }

    /**
     * Copies each entry into a new insertion-ordered map, with the key renamed to prefix + key + a
     * hex suffix. state, salt and hash carry from one entry to the next and never read the key or
     * value. The suffix therefore depends only on seed and the entry's position in iteration
     * order.
     */
    public Map<String, String> rekeyRotating(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507745;
        int salt = reverseBytes ^ 0x193e3721;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty, so no null
        // check is needed downstream.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf maps a null key to the text "null". The value gets the same treatment
            // when it is stored.
            String key = String.valueOf(entry.getKey());
            int[] parts = new int[3];
            state ^= salt + state ^ (Integer.bitCount(state) ^ state);
            salt = (Integer.reverse(hash) ^ state) - (Integer.reverseBytes(hash) ^ state);
            int combined = salt | state;
            parts[0] = salt & 0x383 ^ combined;
            parts[1] = salt * hash;
            parts[2] = state >> (salt & 0x1f);
            for (int index = 0; index < 3; index++) {
                // Each of the three parts is folded into hash in turn with the current state and
                // salt. The parts are fixed before the loop, so their order matters only through
                // hash's changing value.
                hash -= state * salt ^ ((parts[index] | state) ^ state & 0x11b);
            }
            hash ^= combined ^ state & 0x105 ^ this.seed * state;
            // If two renamed keys come out equal, put keeps the first key's position and replaces
            // its value, so the result can hold fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 7) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks at most 16 rows, and the first 16 cells of each non-null row, in row-major order. Each
     * cell picks a shift, updates state, runs one of four branches chosen from hash's
     * self-rotation, and then does three correction rounds before updating salt. The high word of
     * the result packs rotateLeft(hash, 2) ^ state ^ salt, and the low word is hash.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423508131;
        int salt = reverseBytes ^ 0x193e38a3;
        // A null grid gives zero rows. A 20-row grid is read as its first 16 rows.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            // Null rows are skipped and leave state, hash and salt untouched, but they still use
            // up one of the 16 row slots.
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int cell = grid[row][column];
                    int sum = state + ((hash | salt) ^ hash & 0x1f2);
                    int shift = cell & 0x1f;
                    state = sum + (sum ^ hash) - (hash >>> shift ^ hash - hash);
                    // Rotates hash left by its own low five bits. Its low two bits then pick the
                    // branch below.
                    int rotateLeft = Integer.rotateLeft(hash, hash & 0x1f);
                    int rounds = 3;
                    int selector = rotateLeft & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                state += hash + state;
                            } else {
                                state -= (state + salt) * 777;
                            }
                        } else {
                            salt = (hash << (this.seed & 0x1f)) + (cell + hash) * 723;
                        }
                    } else {
                        state ^= Integer.rotateRight(hash, state & 0x1f) - (cell + hash);
                    }
                    hash -= Integer.rotateLeft(state, this.seed & 0x1f) ^ ((state | state) ^ state & 0x2cc);
                    // hash ^ hash is 0, so the first branch runs only while salt is 0. Otherwise
                    // each of the three passes XORs in seed's byte-reversal, state and a
                    // salt-scaled term.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((hash ^ hash) == salt) {
                            state ^= state >> shift ^ hash - state;
                        } else {
                            hash ^= Integer.reverseBytes(this.seed) ^ state ^ (state + salt) * 893;
                        }
                        rounds = next;
                    }
                    salt ^= Integer.lowestOneBit(this.seed) ^ hash ^ ((hash | hash) ^ hash & 0x13c);
                }
            }
        }
        // The cast to long comes before << 32 so the high word survives. & 0xffffffffL
        // zero-extends hash, so hash -1 contributes only 0xffffffff and does not fill the high
        // word with ones.
        return (long) (Integer.rotateLeft(hash, 2) ^ state ^ salt) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Derives acc, offset and gap from the inputs and seed. It then takes the greatest common
     * divisor of two positive magnitudes built from first and second, and returns that divisor
     * XORed with a fold of gap, offset and acc.
     */
    public long gcdMixPair(int first, int second) {
        int[] parts = new int[4];
        int mixed = first ^ second ^ this.seed;
        int salt = Integer.reverse(mixed) ^ 0x193e37c8;
        int diff = mixed ^ salt - mixed;
        int acc = salt + (salt ^ diff);
        int state = this.seed;
        int offset = 423507912 - ((0x193e37c8 | state) ^ 0x2c8);
        int shift = acc & 0x1f;
        parts[0] = acc >>> shift;
        parts[1] = state ^ diff;
        parts[2] = Integer.rotateRight(acc, shift);
        parts[3] = Integer.rotateLeft(offset, this.seed & 0x1f);
        // Subtracts one term per entry of parts, each term being seed * offset + parts[index] +
        // offset, with int wraparound.
        for (int index = 0; index < 4; index++) {
            acc -= this.seed * offset + (parts[index] + offset);
        }
        int gap = offset - diff;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus gap's low byte makes left at least 1, so the gcd below is at least 1.
        long left = Math.abs((long) first) + (gap & 0xff) + 1L;
        // Same construction for second, using offset's low byte. This keeps right at least 1, so
        // the first remainder never divides by zero.
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Example: left 12 and right 18 step through (18, 12), (12, 6) and (6, 0), so previous
            // ends as 6, the gcd. When left starts smaller, the first pass just swaps the two.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term sets
                // all 32 high bits of the returned value.
                return previous ^ (gap ^ Integer.rotateLeft(offset, 21) + acc);
            }
            right = previous % left;
        }
    }

    /**
     * Builds one int for each of the first 32 elements from a state carried across elements. It
     * then sorts the results in place by insertion sort, descending when the flag is set.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the work at 32: a 50-element array yields a 32-element result. A null array
            // yields an empty one.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(state, this.seed & 0x1f);
            Integer.rotateLeft(423507384, value & 0x1f);
            Integer.lowestOneBit(state);
            // The subtracted amount is the same on all four rounds, so state drops by four times
            // it per element.
            for (int round = 0; round < 4; round++) {
                state -= Integer.bitCount(423507384) ^ 0x193e35b8;
            }
            int current = this.seed;
            int mixed = (state + current) * 233 + (0x193e35b8 ^ current) - ((Integer.reverse(current) ^ state) + (state ^ state));
            result[index] = Integer.rotateLeft(423507384, 11) ^ state ^ mixed;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            // Each earlier element that is larger (or smaller, when descending) moves one slot
            // right, and pivot drops into the gap. The comparison is strict, so equal values keep
            // their order. Example, ascending [5, 2, 4]: index 1 gives [2, 5, 4], and index 2
            // gives [2, 4, 5].
            int pivot = result[index];
            int position;
            for (position = index - 1; position >= 0 && (descending ? result[position] < pivot : result[position] > pivot); position--) {
                result[position + 1] = result[position];
            }
            // The scan stops one slot before the gap, at -1 when pivot belongs first, so position
            // moves forward by one.
            position++;
            result[position] = pivot;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Every character is appended to the
     * current piece, and the piece closes after any character for which the fold has its two low
     * bits zero. A non-empty tail is added last, so joining the pieces restores the capped prefix.
     * Null or empty text yields an empty list.
     */
    public List<String> splitOnBits(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507859;
        int salt = bitCount ^ 0x193e3793;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 4; round++) {
                // hash * 1 always equals hash, so round 1 always takes the first branch. Rounds 0
                // and 2 take it only when hash is 0. Round 3 takes it when hash is 0 or
                // Integer.MIN_VALUE, because 3 * MIN_VALUE wraps back to MIN_VALUE.
                if (hash * round == hash) {
                    state += hash >>> (hash & 0x1f);
                } else {
                    hash ^= hash - state ^ ((hash | hash) ^ hash & 0x36d);
                }
            }
            // XORing hash with state ^ hash leaves hash equal to state.
            hash ^= state ^ hash;
            salt ^= salt >>> (state & 0x1f);
            state += (this.seed + hash) * 943;
            builder = builder.append(ch);
            // Closes the piece when (rotateLeft(hash, 20) - salt) ^ state has both low bits zero.
            // The current character stays at the end of the closed piece.
            if (((Integer.rotateLeft(hash, 20) - salt ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters that did not end a piece; an empty builder is not added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes the grid row by row but reads each row's capped cells from right to left. Three
     * running words mix every cell through a four-pass loop and a four-round XOR loop. The result
     * packs rotateLeft(hash, 7) - salt ^ state over hash.
     */
    public long hashGridReversed(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423508072;
        int salt = reverseBytes ^ 0x193e3868;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // columns - 1 - column walks the capped row backwards: a 20-cell row is read
                    // from index 15 down to 0, and cells 16 to 19 are never read.
                    int cell = grid[row][columns - 1 - column];
                    int mixed = hash ^ hash + cell;
                    hash = mixed - (salt - this.seed - (Integer.highestOneBit(salt) ^ mixed));
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // state is never reassigned in this method and stays equal to seed, so
                        // seed ^ state is 0. The first branch therefore runs only on the fourth
                        // pass, when next is 0.
                        if ((this.seed ^ state) == next) {
                            hash += (hash + hash) * 321 + (state & 0x14b ^ (state | state));
                        } else {
                            hash = hash + salt - Integer.rotateRight(salt, hash & 0x1f);
                        }
                        rounds = next;
                    }
                    salt = (salt ^ state) + state * hash;
                    for (int round = 0; round < 4; round++) {
                        // hash ^ hash is 0, so each round XORs hash with -(hash * cell). A zero
                        // cell leaves hash unchanged in this loop.
                        hash ^= (hash ^ hash) - hash * cell;
                        salt ^= (salt | state) ^ salt & 0x11f;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 7) - salt ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns a running XOR: slot i holds the XOR of the packed longs for elements 0 to i. Slot 0
     * is the first packed value, and the last slot covers the whole capped prefix of at most 32.
     */
    public long[] hashLongs(int[] values) {
        int state = this.seed;
        int hash = 0x193e3821 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            hash -= (Integer.lowestOneBit(this.seed) ^ hash) + (hash >>> (state & 0x1f));
            int mixed = state ^ hash + hash;
            int low = Integer.lowestOneBit(hash) ^ hash;
            state = mixed ^ Integer.rotateRight(low, hash & 0x1f) - (low - mixed);
            int folded = low - (state + hash) * 685;
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                state ^= state + current + (hash - current);
                folded -= (state ^ folded) + (state - hash);
            }
            // The high word is rotateLeft(folded, 18) + hash ^ state and the low word is folded
            // zero-extended. Each packed value is XORed into running rather than stored alone.
            running ^= (long) (Integer.rotateLeft(folded, 18) + hash ^ state) << 32 ^ folded & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Derives salt, offset, masked, acc and product from the inputs and seed. It returns the gcd
     * of two positive magnitudes built from first and second, XORed with a fold of acc, product
     * and a rotation of masked.
     */
    public long hashPairEuclid(int first, int second) {
        int mixed = first ^ second ^ seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x193e35cb;
        int offset = 423507403 - (salt - salt ^ (Integer.reverseBytes(salt) ^ salt));
        int masked = salt ^ ((offset | offset) ^ offset & 0x2ea);
        int acc;
        if ((offset ^ offset) <= 9) {
            acc = Integer.rotateRight(mixed, offset & 0x1f) ^ offset;
        } else {
            acc = mixed - seed + (mixed - masked);
        }
        // Two passes. product is recomputed each pass, so the value kept is the one computed with
        // rounds equal to 1.
        int rounds = 2;
        int product;
        do {
            acc ^= masked + masked;
            product = ((masked | acc) ^ masked & 0xf8) + (masked + rounds) * 551;
        } while (--rounds > 0);
        int rotateRight = Integer.rotateRight(masked, masked & 0x1f);
        // Widening before Math.abs avoids overflow for Integer.MIN_VALUE. The added low byte and
        // the 1 keep both magnitudes at least 1, so the gcd is at least 1.
        long left = Math.abs((long) first) + (product & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // rotateLeft(acc, 18) ^ product ^ rotateRight is an int, sign-extended to long
                // before it is XORed with the gcd.
                return previous ^ (Integer.rotateLeft(acc, 18) ^ product ^ rotateRight);
            }
            right = previous % left;
        }
    }

    /**
     * Renames each key to prefix + key + hex suffix, keeping insertion order. Unlike a purely
     * positional suffix, this one also depends on the key's hashCode, which decides how state and
     * salt are updated. Running state carries across entries, so position matters too.
     */
    public Map<String, String> rekeyByHash(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507580;
        int salt = reverseBytes ^ 0x193e367c;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int current = this.seed;
            int diff = state - (hash ^ current);
            int mixed = diff ^ diff + hash + (salt + current);
            salt = (hash + mixed) * 531;
            int rounds = 3;
            // Three passes with next being 2, 1 and 0. The comparison is signed and can wrap,
            // because hash - next is computed in int.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (hash - next > salt) {
                    salt = (salt + hash) * 565 + (hash << (mixed & 0x1f));
                } else {
                    hash = hash - salt - (hash >>> (this.seed & 0x1f));
                }
                rounds = next;
            }
            // & binds tighter than ^, so this is (hashCode | mixed) ^ (mixed & 0x156), compared
            // signed against salt. The branch taken changes both state and salt for every later
            // entry.
            if (((hashCode | mixed) ^ mixed & 0x156) <= salt) {
                salt += mixed - hash;
                state = mixed + (mixed >> (hash & 0x1f));
            } else {
                state = mixed ^ (mixed ^ salt ^ (Integer.highestOneBit(mixed) ^ salt));
            }
            // As in the other rekeying routines, a duplicate renamed key overwrites the earlier
            // value in the earlier key's position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 21) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters into pieces. Each character enters mixed directly, then goes
     * through three subtract rounds and four adjusting rounds. A piece closes whenever the low bit
     * of rotateLeft(hash, 1) ^ state ^ salt is zero. The trailing piece is kept, so concatenating
     * the pieces gives back the prefix.
     */
    public List<String> splitByHash(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507460;
        int salt = reverseBytes ^ 0x193e3604;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int mixed = (state + salt) * 427 ^ (salt + ch) * 463 ^ salt;
            // state is recomputed from seed and hash for every character, rather than built on its
            // previous value.
            state = (this.seed | hash) ^ hash & 0x21f;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed -= mixed + ch ^ Integer.rotateRight(hash, mixed & 0x1f);
                hash -= hash + mixed ^ (state ^ state);
                rounds = next;
            }
            int countdown = 4;
            do {
                // x ^ (x & m) is x with the bits of m cleared, so this tests hash without bits
                // 0x280 against 12. The test is signed, so every negative hash passes.
                if (((hash | hash) ^ hash & 0x280) <= 12) {
                    state = ((mixed | hash) ^ mixed & 0x337) - Integer.rotateLeft(mixed, mixed & 0x1f);
                } else {
                    hash += mixed - countdown;
                }
            } while (--countdown > 0);
            salt = mixed + (mixed << (this.seed & 0x1f));
            builder = builder.append(ch);
            // Only one bit decides a cut, so the pieces tend to be short. A cut after the last
            // character leaves no tail.
            if ((1 & (Integer.rotateLeft(hash, 1) ^ state ^ salt)) == 0) {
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
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix of 0 to 1f
     * taken from the running state. The state carries across tokens, so one token text can be
     * counted under different keys at different positions.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507787;
        int salt = bitCount ^ 0x193e374b;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int tokenHash;
            if (token == null) {
                tokenHash = 0;
            } else {
                // The hash is taken from the untrimmed token while the key uses the trimmed text,
                // so " a" and "a" share a key prefix but mix differently. A null token uses hash 0
                // and an empty key prefix.
                tokenHash = token.hashCode();
            }
            salt += ((hash | tokenHash) ^ hash & 0x268) + (state + state);
            int current = this.seed;
            int rotated = Integer.rotateRight(state, hash - (state + current + (hash - tokenHash)) - ((current | state) ^ state & 0x229) & 0x1f)
                    + (Integer.highestOneBit(state) ^ state);
            if ((this.seed ^ state) <= rotated) {
                salt = Integer.rotateLeft(state, tokenHash & 0x1f);
                int seedValue = this.seed;
                hash = rotated - (salt - seedValue ^ state * seedValue);
            } else {
                hash = (Integer.bitCount(rotated) ^ rotated) - (rotated + salt) * 909;
            }
            String raw = tokens[index];
            // The suffix is x & 0x1f in hex, one or two digits from "0" to "1f". Its length
            // varies, so token "a" with suffix "1f" and token "a1" with suffix "f" both give "a1f"
            // and are counted together.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 18) - salt ^ state) & 0x1f);
            // A first sighting stores 1, and later sightings store the previous count plus 1.
            // LinkedHashMap keeps keys in first-seen order.
            Integer existing = counts.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Renames each key to prefix + key + hex suffix in insertion order. The running state never
     * reads key or value, so the suffix sequence depends only on seed and position. Equal renamed
     * keys collapse, keeping the later value.
     */
    public Map<String, String> rekeyEntries(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507862;
        int salt = reverseBytes ^ 0x193e3796;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // bitCount(seed) ^ hash, low two bits. Only selector 1 changes state; the other
            // selectors leave state as it is before salt and hash are rebuilt.
            int selector = (Integer.bitCount(this.seed) ^ hash) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    Integer.rotateRight(salt, state & 0x1f);
                } else {
                    state ^= (salt | hash) ^ hash & 0x1e1;
                }
            }
            // salt and hash are rebuilt only from state, so two entries reached with equal state
            // get the same suffix.
            salt = state * state;
            hash = state ^ salt;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 25) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes each row's first 16 cells right to left, with null rows skipped. salt is updated
     * first, then hash or state depending on whether salt + hash equals 5, and every cell is
     * folded into hash at the end. The high word holds rotateLeft(hash, 9) ^ state ^ salt over
     * hash in the low word.
     */
    public long hashGridMirrored(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507466;
        int salt = bitCount ^ 0x193e360a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int cell = grid[row][columns - 1 - column];
                    int reversed = Integer.reverse(salt) ^ state;
                    int current = this.seed;
                    salt ^= reversed - hash * current;
                    if (salt + hash != 5) {
                        hash = (state + salt) * 293 + salt * salt;
                        // x ^ (x & m) clears bits 0x28c of salt, so this subtracts salt with those
                        // bits cleared.
                        salt -= (salt | salt) ^ salt & 0x28c;
                    } else {
                        state = (hash | current) ^ hash & 0x244;
                    }
                    state += salt >>> (hash & 0x1f);
                    // Cell enters here through (cell + salt) * 765, so a changed cell alters hash
                    // and, through it, every later step.
                    hash += (cell + salt) * 765 - (hash + hash) * 155;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 9) ^ state ^ salt) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Counts the first 32 tokens under trimmed-text-plus-hex-suffix keys, like the other token
     * counters. The token's hashCode enters only through the branch below, so the suffix depends
     * on token text, position and seed.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507946;
        int salt = reverseBytes ^ 0x193e37ea;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int tokenHash = token == null ? 0 : token.hashCode();
            int mixed = salt ^ ((state | state) ^ state & 0x12a) - (this.seed + state);
            state -= mixed * state;
            int rounds = 2;
            do {
                // x ^ (x & m) pattern: (hash | mixed) ^ (hash & 0x20b).
                int masked = (hash | mixed) ^ hash & 0x20b;
                int rotated = Integer.rotateRight(mixed, hash & 0x1f) ^ masked;
                hash = rotated ^ (Integer.reverseBytes(state) ^ rotated) - (rotated - rounds);
            } while (--rounds > 0);
            salt = mixed ^ Integer.highestOneBit(mixed);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The product wraps in int and is compared signed with salt.
                if ((this.seed + hash) * 945 < salt) {
                    // XORing hash with hash ^ tokenHash sets hash to tokenHash.
                    hash ^= hash ^ tokenHash;
                } else {
                    // state - state cancels, so this adds hash * hash to hash.
                    hash -= state - state - hash * hash;
                }
                remaining = next;
            }
            String raw = tokens[index];
            // Suffix is 0 to 1f in hex; a null token contributes an empty text prefix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 12) ^ state ^ salt) & 0x1f);
            Integer existing = counts.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Mixes the pair with seed, derives product and folded, then runs two rounds in which folded
     * self-rotates by product's low five bits and base accumulates. The result XORs product into a
     * fold of base, folded and first.
     */
    public int twistPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int base = 423507360;
        int salt = reverseBytes ^ 0x193e35a0;
        int product = mixed + 423507360 * salt;
        int folded = salt - (salt + 423507360 + (0x193e35a0 | salt));
        for (int round = 0; round < 2; round++) {
            folded ^= Integer.rotateRight(folded, product & 0x1f);
            base += (folded + round) * 367 ^ (product + folded) * 519;
        }
        // folded | folded is folded, so the middle term XORs folded with folded having bits 0x139
        // cleared. That keeps only bits 0x139 of folded before base + product is subtracted.
        return Integer.rotateLeft(base - (product - first), 7) + ((folded ^ ((folded | folded) ^ folded & 0x139)) - (base + product)) ^ product;
    }

    /**
     * Straight-line mix of one int with no loop: bitCount and byte-reversal of value feed salt and
     * adjusted, and a seed-free rotation by salt's low bits feeds rotated. The three are XORed
     * together at the end.
     */
    public int scrambleBits(int value) {
        int mixed = seed ^ value;
        int salt = Integer.bitCount(mixed) ^ 0x193e36bb;
        int adjusted = mixed - (Integer.reverseBytes(value) ^ 0x193e36bb ^ Integer.rotateRight(salt, 27));
        // & binds first: (salt | salt) ^ (salt & 0x17f) is salt with bits 0x17f cleared, then
        // addition, then the outer XOR.
        int masked = 0x193e36bb ^ ((salt | salt) ^ salt & 0x17f) + (Integer.highestOneBit(value) ^ 0x193e36bb);
        int shift = salt & 0x1f;
        int rotated = masked + Integer.rotateLeft(masked, shift);
        int combined = salt + (Integer.rotateRight(rotated, shift) - ((adjusted | salt) ^ adjusted & 0x83));
        return Integer.rotateLeft(rotated ^ adjusted - seed, 3) ^ adjusted ^ combined;
    }

    /**
     * Splits the first 64 characters into pieces and returns them as an array. A piece closes when
     * (rotateLeft(hash, 2) + salt) ^ state has both low bits zero. The non-empty tail is appended
     * last.
     */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507929;
        int salt = bitCount ^ 0x193e37d9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                hash ^= hash ^ state ^ Integer.rotateRight(hash, salt & 0x1f);
                salt ^= hash - salt;
            }
            Integer.reverseBytes(state);
            // hash is reset from state here. The three rounds above still leave their effect in
            // salt, which carries to later characters.
            hash = Integer.rotateRight(state, state & 0x1f);
            int countdown = 4;
            // countdown runs 4, 3, 2, 1, and lowestOneBit gives 4, 1, 2, 1. state therefore ends
            // as hash ^ 1 after the last pass.
            do {
                hash ^= hash * ch + Integer.rotateRight(state, this.seed & 0x1f);
                state = Integer.lowestOneBit(countdown) ^ hash;
            } while (--countdown > 0);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(hash, 2) + salt ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Array sized exactly to the piece count; an empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes each row's first 16 cells right to left, with null rows skipped. For each cell, salt
     * is set from hash, then one of four branches chosen by (hash - seed) & 3 updates state or
     * hash, and state and salt absorb the cell. The result packs rotateLeft(hash, 3) ^ state ^
     * salt over hash.
     */
    public long hashGridBackward(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 423507407;
        int salt = reverse ^ 0x193e35cf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int cell = grid[row][columns - 1 - column];
                    for (int round = 0; round < 4; round++) {
                        salt = (hash + hash) * 763;
                    }
                    int current = this.seed;
                    // Subtraction binds tighter than &, so this is (hash - seed) & 3.
                    int selector = hash - current & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                state -= (salt | hash) ^ salt & 0x1b0;
                            } else {
                                int shift = cell & 0x1f;
                                // The same cell-derived shift moves hash left and rotates salt
                                // right. A shift of 0 leaves hash + salt.
                                hash = (hash << shift) + Integer.rotateRight(salt, shift);
                            }
                        } else {
                            hash ^= hash - state - (state - cell);
                        }
                    } else {
                        state += Integer.rotateRight(state, current & 0x1f);
                    }
                    int mixed = salt ^ salt + hash;
                    state += state >> (mixed & 0x1f) ^ (mixed ^ state);
                    salt = mixed ^ cell;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 3) ^ state ^ salt) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed, then runs four countdown passes that either grow shifted or reset
     * salt from product. A final branch on salt + seed versus primary adjusts salt or product, and
     * the result folds shifted, salt and combined.
     */
    public int scramble(int primary, int secondary) {
        int salt = Integer.reverseBytes(secondary ^ primary ^ this.seed) ^ 0x193e3604;
        int shift = primary & 0x1f;
        int shifted = salt >> shift;
        int product = this.seed * salt;
        int countdown = 4;
        int current;
        // countdown is 4, 3, 2 and 1 inside the body. The test is signed and wraps, so a large
        // negative shifted - seed always passes.
        do {
            current = this.seed;
            if (shifted - current <= countdown) {
                shifted += (product + current) * 17;
            } else {
                salt = product ^ countdown;
            }
        } while (--countdown > 0);
        // current still holds seed from the loop, so this compares salt + seed with primary,
        // signed.
        if (salt + current < primary) {
            int diff = salt - current;
            // diff is shifted left by its own low five bits and added back: diff 3 gives 3 + 24 =
            // 27.
            salt = diff + (diff << (diff & 0x1f));
        } else {
            product -= salt + shifted ^ shifted >>> shift;
        }
        int combined = product + ((shifted >>> shift) - Integer.rotateRight(shifted, current & 0x1f));
        return Integer.rotateLeft(shifted, 23) + salt ^ combined;
    }

    /**
     * Puts the first 32 values, read last to first, into a TreeMap keyed by buckets 0 to 5. Each
     * value's bucket comes from a running state, so a value's bucket depends on its position as
     * well as its bits. Keys iterate in ascending order, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507622;
        int salt = bitCount ^ 0x193e36a6;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            // Reads the first count elements backwards: with 40 values, indices 31 down to 0 are
            // visited, and 32 to 39 are never read.
            int value = values[count - 1 - index];
            int mixed = salt - ((Integer.highestOneBit(value) ^ state) + (this.seed + salt));
            state = (Integer.highestOneBit(mixed) ^ state) - (Integer.reverseBytes(state) ^ mixed);
            // Multiplication and addition bind before &, so this is ((hash + hash) * 867) & 3. The
            // product is even, so the low bit is always 0 and the selector is 0 or 2.
            int selector = (hash + hash) * 867 & 3;
            if (selector != 0) {
                int left;
                int right;
                if (selector != 1) {
                    left = Integer.reverseBytes(this.seed) ^ state;
                    right = state << (value & 0x1f);
                } else {
                    left = mixed + hash;
                    right = mixed >>> (value & 0x1f);
                }
                state += left ^ right;
            } else {
                mixed += mixed * mixed;
            }
            hash ^= Integer.reverse(state);
            int rounds = 2;
            do {
                if (((hash | hash) ^ hash & 0x2b6) > state) {
                    hash -= ((this.seed | hash) ^ hash & 0x22) - (mixed + hash);
                } else {
                    hash ^= (mixed >>> (mixed & 0x1f)) + (state - this.seed);
                }
            } while (--rounds > 0);
            salt = mixed ^ mixed;
            // & 0x7fffffff clears the sign bit before % 6. Without it a negative fold would give a
            // negative remainder; with it the bucket is 0 to 5.
            int bucket = ((Integer.rotateLeft(hash, 21) ^ state ^ salt) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // salt was just set to mixed ^ mixed, which is 0, so each list receives the original
            // value in reverse input order.
            list.add(Integer.valueOf(value ^ salt));
        }
        return buckets;
    }

    /**
     * Maps one int to one int from the bit count of seed ^ value. A branch on value + folded,
     * compared signed with the constant, either rebuilds base and folded or grows masked before
     * the final fold.
     */
    public int mixSeed(int value) {
        int bitCount = Integer.bitCount(seed ^ value);
        int base = 423507670;
        int salt = bitCount ^ 0x193e36d6;
        // bitCount is 0 to 32, so bitCount >> 22 is 0 and folded simplifies to bitCount. Example:
        // value equal to seed gives folded 0.
        int folded = salt - (salt - (bitCount + (bitCount >> 22)));
        int masked = (folded | value) ^ folded & 0x1e5;
        int sum = value + folded;
        // The sum is signed and can wrap: value near Integer.MAX_VALUE plus folded may turn
        // negative and take the else branch.
        if (sum > 423507670) {
            base = 423507670 - (sum ^ (seed + masked) * 971);
            folded -= (masked >>> (masked & 0x1f)) - folded * base;
        } else {
            masked += masked ^ folded;
        }
        return Integer.rotateLeft(base, 1) + folded ^ masked;
    }

    /**
     * Renames each key to prefix + key + hex suffix, keeping insertion order. A selector from seed
     * and hash picks one of several state or salt updates. The key's hashCode enters both the
     * selector 1 update and the equality test below, so the suffix depends on key text and
     * position.
     */
    public Map<String, String> remapEntries(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507669;
        int salt = reverseBytes ^ 0x193e36d5;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // & binds tighter than ^: ((seed | hash) ^ (hash & 0x51)) & 3 gives 0 to 3.
            int selector = ((this.seed | hash) ^ hash & 0x51) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            salt = Integer.rotateLeft(hash, salt & 0x1f) + this.seed * hash;
                        } else {
                            state ^= Integer.rotateLeft(salt, state & 0x1f);
                        }
                    } else {
                        // Selector 2 clears salt to 0, which then zeroes the seed * salt term in
                        // mixed below.
                        salt -= salt;
                    }
                } else {
                    hash = (Integer.reverse(state) ^ state) - (hash + hashCode);
                }
            } else {
                state += (salt + salt) * 49;
            }
            int mixed = hash - this.seed * salt;
            int delta;
            // Runs the extra mixing only when lowestOneBit(salt) ^ mixed equals the key's
            // hashCode; otherwise delta is state shifted right by seed's low five bits.
            if ((Integer.lowestOneBit(salt) ^ mixed) == hashCode) {
                mixed += state * salt ^ state << (salt & 0x1f);
                delta = (salt ^ mixed) - (Integer.bitCount(state) ^ state);
            } else {
                delta = state >> (this.seed & 0x1f);
            }
            salt += delta;
            hash = mixed - (salt + mixed);
            state -= Integer.rotateLeft(hash, hash & 0x1f);
            // A 31-bit left rotation equals a 1-bit right rotation. Equal renamed keys collapse
            // into one entry holding the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 31) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scans the first 32 values, updating hash and salt from each value, and records the index
     * whenever the fold equals target. Later matches overwrite earlier ones, so the last matching
     * index is returned, and -1 when none match or values is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int hash = 423507726;
        int salt = reverse ^ 0x193e370e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                salt += mixed * mixed;
                hash -= ((salt | next) ^ salt & 0x119) + (mixed << (seed & 0x1f));
                rounds = next;
            }
            // << binds tighter than &. When value & 0x1f is 2 or more, the low two bits are
            // shifted out and the selector is 0. A shift of 1 gives 0 or 2, and only a shift of 0
            // can give 1 or 3.
            int selector = mixed << (value & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    hash += Integer.reverse(mixed) ^ mixed;
                } else {
                    salt -= Integer.highestOneBit(salt) ^ hash;
                }
            } else {
                hash ^= hash * mixed + (hash + salt) * 727;
            }
            Integer.rotateRight(salt, salt & 0x1f);
            int shifted = hash + (mixed >> (seed & 0x1f));
            hash = shifted + (shifted ^ mixed);
            // value enters here, so the match test and every later element depend on it.
            salt = Integer.rotateRight(mixed, hash & 0x1f) + (value * mixed + (hash + mixed));
            if ((Integer.rotateLeft(hash, 2) ^ mixed ^ salt) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one int for each of the first 32 values. hash and salt carry from element to
     * element, so equal values at different positions usually map differently. Each value feeds
     * hash and parts, which are folded into mixed over four rounds.
     */
    public int[] transformInts(int[] values) {
        int reverse = Integer.reverse(this.seed);
        int hash = 423507600;
        int salt = reverse ^ 0x193e3690;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            int value = values[index];
            Integer.reverse(this.seed);
            int current = this.seed;
            int mixed = ((salt | current) ^ salt & 0x5d) - (hash - hash + (current + salt));
            int spread = salt + ((hash + mixed) * 371 ^ Integer.rotateRight(mixed, hash & 0x1f));
            hash -= (Integer.lowestOneBit(value) ^ spread) + ((mixed | hash) ^ mixed & 0x3e5);
            parts[0] = (spread | hash) ^ spread & 0xb;
            parts[1] = (value + spread) * 293;
            parts[2] = mixed * hash;
            parts[3] = hash - mixed;
            // Each round adds one of the four parts, scales by 653, and adds mixed shifted by
            // hash's low five bits, all with int wraparound.
            for (int round = 0; round < 4; round++) {
                mixed ^= (parts[round] + mixed) * 653 + (mixed << (hash & 0x1f));
            }
            int seedValue = this.seed;
            // Signed and wrapping: mixed - seed is compared with 27, and the branch decides
            // whether hash changes and how salt is rebuilt for the next element.
            if (mixed - seedValue <= 27) {
                hash += (spread + hash) * 475 - (spread + mixed) * 829;
                salt = spread + ((hash + spread) * 571 + (seedValue ^ mixed));
            } else {
                salt = Integer.rotateRight(mixed, spread & 0x1f);
            }
            result[index] = Integer.rotateLeft(hash, 28) + salt ^ mixed;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into pieces returned as an array. The characters never enter
     * the arithmetic: hash, state and product evolve from seed alone. So where cuts fall depends
     * only on seed and position. A piece closes when bits 1 and 2 of the fold are both zero.
     */
    public String[] chunkString(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String source;
        if (text == null) {
            source = "";
        } else {
            source = text;
        }
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int hash = 423507924;
        for (int index = 0; index < limit; index++) {
            char ch = source.charAt(index);
            int product = this.seed * hash;
            // hash becomes seed * hash - hash, that is (seed - 1) * hash with wraparound. If hash
            // reaches 0 it stays 0 here.
            hash = product - hash;
            int sum = hash + product;
            int offset;
            // The product wraps and is compared signed, so any negative product takes this branch.
            if (sum * 579 < 6) {
                hash ^= sum - (Integer.reverse(state) ^ product);
                offset = state + (this.seed + state) * 207;
            } else {
                offset = state ^ Integer.rotateRight(product, product & 0x1f);
            }
            int[] terms = {hash - offset, Integer.reverse(this.seed) ^ product};
            for (int round = 0; round < 2; round++) {
                product ^= terms[round] + hash - (offset & 0x1e5 ^ (offset | offset));
            }
            // state carries to the next character through offset, product and a hash rotation by
            // offset's low five bits.
            state = offset - (this.seed + product + Integer.rotateLeft(hash, offset & 0x1f));
            builder = builder.append(ch);
            // & 6 keeps bits 1 and 2, so bit 0 has no effect on whether a piece closes.
            if (((Integer.rotateLeft(hash, 12) - product ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds one int for each of the first 32 values, with hash, salt and state carried across
     * elements. It then sorts the results in place by selection sort, descending when the flag is
     * set. Selection sort does not preserve the relative order of equal values.
     */
    public int[] transformAndSelectSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423508112;
        int salt = reverseBytes ^ 0x193e3890;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            hash -= value;
            int mixed = salt + (state ^ state);
            int product = mixed ^ mixed * value;
            for (int round = 0; round < 4; round++) {
                // Signed, wrapping comparison of state * hash with product. Only the first branch
                // rewrites product, and only the second changes hash.
                if (state * hash >= product) {
                    int current = this.seed;
                    product = (state >> (current & 0x1f)) + Integer.rotateLeft(hash, current & 0x1f);
                } else {
                    hash ^= Integer.rotateLeft(hash, round & 0x1f);
                }
            }
            salt = product + ((this.seed | state) ^ state & 0x2eb);
            state -= value * salt;
            result[index] = Integer.rotateLeft(hash, 15) + salt ^ state;
        }
        // selection sort
        int next;
        for (; start < count; start = next) {
            int candidate;
            // next and the scan start both begin at start + 1; next drives the outer loop once
            // this pass is done.
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // The strict comparison keeps the earliest of several equal minima (or maxima) as
                // best.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            // Example, ascending [3, 1, 2]: start 0 finds best 1 and gives [1, 3, 2], start 1
            // finds best 2 and gives [1, 2, 3], and start 2 swaps with itself and changes nothing.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a factor built from the running state. The factor is
     * an integer from 1 to 128 divided by abs(salt) + 1, so it is always positive and finite. NaN
     * stays NaN, infinities keep their sign, and 0.0 stays 0.0.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507180;
        int salt = bitCount ^ 0x193e34ec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the bit pattern, so doubles that differ only
            // in sign, exponent or high fraction bits give the same bits. For example 1.0 and 2.0
            // both give 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            state = state + (state << (salt & 0x1f)) + (hash + bits);
            Integer.reverseBytes(salt);
            Integer.rotateRight(salt, bits & 0x1f);
            for (int round = 0; round < 3; round++) {
                hash += (hash + state) * 755;
            }
            hash += (salt + state) * 3 ^ (salt ^ bits);
            salt = (Integer.rotateLeft(state, this.seed & 0x1f) + bits) * 25;
            // Example: a fold whose low seven bits are 5 with salt -3 gives a factor of 6.0 / 4.0,
            // so 2.0 becomes 3.0. The salt used is the one just recomputed, and it also carries to
            // the next element.
            result[index] = values[index] * (((Integer.rotateLeft(hash, 12) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Reads the first 64 characters in reverse order and emits one printable character for each,
     * so the output length equals the capped input length. state, hash and salt carry across
     * characters, so each output character depends on all characters read before it.
     */
    public String reverseEncode(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507209;
        int salt = reverseBytes ^ 0x193e3509;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // With 70 characters, indices 63 down to 0 are read, and the last six characters never
            // affect the result.
            char ch = text.charAt(limit - 1 - index);
            int shift = salt & 0x1f;
            int diff = state - (state >> shift);
            Integer.rotateLeft(hash, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                hash ^= this.seed * diff;
            }
            state = hash + hash;
            int mixed = hash ^ Integer.rotateRight(salt, ch & 0x1f);
            int countdown = 3;
            do {
                // The left side is a rotation of mixed, compared signed with salt. Only one of
                // mixed or state changes on each of the three passes.
                if (Integer.rotateLeft(mixed, shift) <= salt) {
                    mixed -= this.seed + mixed ^ (state + mixed) * 851;
                } else {
                    state += (salt + mixed) * 457;
                }
            } while (--countdown > 0);
            // lowestOneBit(ch) is 0 only for the NUL character, so every other character adds a
            // single bit here.
            hash = mixed - ((Integer.lowestOneBit(ch) ^ state) + (mixed ^ state));
            // printable output: one of the 64 characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(hash, 15) - salt ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Renames each key to prefix + key + hex suffix, keeping insertion order. The key's hashCode
     * enters mixed, hash, the salt update for selector 0 and the final state shift, so the suffix
     * depends on key text as well as position.
     */
    public Map<String, String> mixEntries(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 423507665;
        int salt = reverse ^ 0x193e36d1;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = state & 0x1f;
            int mixed = hash + ((state + hashCode) * 917 + Integer.rotateLeft(salt, shift));
            hash = mixed ^ mixed + salt + mixed * hashCode ^ (Integer.highestOneBit(this.seed) ^ state) + (salt ^ hashCode);
            salt += salt * salt + salt * hash;
            // >> binds tighter than &, so this is (state >> shift) & 3, where shift is state's low
            // five bits.
            int selector = state >> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state += state >> (salt & 0x1f);
                        } else {
                            int current = this.seed;
                            state -= ((salt | current) ^ salt & 0x184) - (current ^ state);
                        }
                    } else {
                        state = (this.seed ^ hash) - hash * salt;
                    }
                } else {
                    hash -= (hash >>> (this.seed & 0x1f)) + (Integer.bitCount(salt) ^ state);
                }
            } else {
                salt -= (hash + hashCode) * 515 + (Integer.lowestOneBit(hash) ^ hash);
            }
            state -= hash >> (hashCode & 0x1f);
            // + and - bind before ^, so the suffix is (rotateLeft(hash, 8) - salt) ^ state in hex.
            // Colliding renamed keys keep the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 8) - salt ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts into 16 bins over the first 64 characters, with null text treated as empty. Each
     * character adds 1 to 4, from salt's low two bits, to one bin chosen by the running fold. For
     * example, 10 characters put a total between 10 and 40 across the bins.
     */
    public int[] histogram(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507361;
        int salt = reverseBytes ^ 0x193e35a1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            // Unsigned shift of state by hash's low five bits, compared signed with hash.
            if (state >>> (hash & 0x1f) <= hash) {
                state -= Integer.lowestOneBit(salt) ^ state;
                hash = Integer.highestOneBit(this.seed) ^ hash;
            }
            salt = this.seed + state;
            // Arithmetic shift, so a negative state stays negative and moves toward -1 rather than
            // 0.
            state >>= hash & 0x1f;
            // The mask clears the sign bit so % 16 gives 0 to 15. (salt & 3) + 1 is the increment.
            counts[((Integer.rotateLeft(hash, 17) + salt ^ state) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, count)) longs, each packing rotateLeft(hash, 11) + salt ^ mixed over
     * hash. count is XORed into the starting state, so a negative count gives an empty list, and a
     * shorter request is not in general a prefix of a longer one.
     */
    public List<Long> sequenceLongs(int count) {
        int mixed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int hash = 423507884;
        int salt = reverseBytes ^ 0x193e37ac;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int low = hash ^ Integer.lowestOneBit(salt);
            int square = mixed * mixed;
            int combined = low ^ square;
            hash = combined - ((salt | combined) ^ salt & 0x33a);
            mixed -= square;
            int spread = salt * mixed - (hash - mixed);
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                // Signed comparisons: in round 0 only a negative left side passes, and in round 1
                // any value of 0 or below passes.
                if (((mixed | current) ^ mixed & 0x16a) < round) {
                    mixed ^= (mixed >>> (current & 0x1f)) - mixed * hash;
                } else {
                    hash += hash - spread;
                }
            }
            int sum = hash + spread;
            // salt becomes spread + sum * 910, written as sum * 909 + sum, with wraparound.
            salt = spread + (sum * 909 + sum);
            result.add(Long.valueOf((long) (Integer.rotateLeft(hash, 11) + salt ^ mixed) << 32 ^ hash & 0xffffffffL));
        }
        return result;
    }

    /**
     * Folds the first 32 longs, read last to first, into one packed long. Each long is reduced to
     * 32 bits by XORing its halves and then mixed through salt, state and hash. The result packs
     * rotateLeft(hash, 14) - salt ^ state over hash.
     */
    public long foldLongsReversed(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507194;
        int salt = bitCount ^ 0x193e34fa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // With 40 values, indices 31 down to 0 are read, and elements 32 to 39 do not affect
            // the result.
            long value = values[count - 1 - index];
            // XORing the high word into the low word lets both halves count. For example
            // 0x0000000100000001L folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int current = this.seed;
            salt += current + hash ^ hash + current;
            // Four rounds: state is (salt | folded) ^ (salt & 0x1f7), and salt becomes hash -
            // state, with hash fixed during the loop.
            for (int round = 0; round < 4; round++) {
                state = (salt | folded) ^ salt & 0x1f7;
                salt = hash - state;
            }
            int rotated = hash + Integer.rotateLeft(state, folded & 0x1f);
            hash = rotated + (Integer.rotateRight(salt, rotated & 0x1f) - (salt ^ folded));
            int rounds = 3;
            do {
                int masked = (state | salt) ^ state & 0x298 ^ hash;
                // Three passes. masked is rebuilt from the current hash each time, so each pass
                // feeds on the previous one.
                hash = state * masked ^ masked;
            } while (--rounds > 0);
            state = state ^ state ^ state;
        }
        return (long) (Integer.rotateLeft(hash, 14) - salt ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes the pair with seed through two rounds that add seed to a rotated copy and fold in bit
     * counts. It derives masked and adjusted, then branches on whether (masked + adjusted) * 729
     * hits one exact constant. The result adds a rotated constant to adjusted and XORs in result.
     */
    public int blendBits(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int salt = Integer.reverse(mixed) ^ 0x193e36b3;
        int rotateLeft = Integer.rotateLeft(mixed, 19);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Two passes, so rotateLeft(mixed, 19) ends up increased by 2 * seed.
            rotateLeft += this.seed;
            salt = salt ^ Integer.bitCount(salt) ^ (Integer.reverse(423507635) ^ rotateLeft);
            rounds = next;
        }
        int state = this.seed;
        int masked = rotateLeft ^ ((rotateLeft | state) ^ rotateLeft & 0x36f) - Integer.rotateRight(salt, state & 0x1f);
        int diff = salt - (0x193e36b3 ^ masked);
        int adjusted = diff - (Integer.reverse(first) ^ diff);
        int result;
        if ((masked + adjusted) * 729 != 423507635) {
            result = masked + (masked * adjusted + ((0x193e36b3 | adjusted) ^ 0x291));
            // adjusted is updated after result is formed, so the return uses the reduced adjusted
            // together with the result computed before the change.
            adjusted -= result - this.seed;
        } else {
            result = masked - (adjusted ^ masked);
        }
        return Integer.rotateLeft(423507635, 10) + adjusted ^ result;
    }

    /**
     * Mixes the pair through two salt rounds and three rounds in which mixed re-absorbs first and
     * seed. A final shift of the constant by salt's low five bits feeds shifted and combined.
     */
    public int churnPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int salt = Integer.reverseBytes(mixed) ^ 0x193e3516;
        int rounds = 2;
        do {
            // Runs twice with rounds at 2 and then 1, so the (mixed + rounds) term differs between
            // the passes.
            salt = salt - ((Integer.highestOneBit(this.seed) ^ 0x193e3516) - (this.seed + salt))
                    ^ (Integer.highestOneBit(mixed) ^ 0x193e3516) - (mixed + rounds);
        } while (--rounds > 0);
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int current = this.seed;
            // first is XORed in again on each of the three passes, so first counts more than
            // second, which enters only through the starting mix.
            mixed = (mixed ^ first) - (mixed + current);
            salt ^= mixed - 423507222 ^ 423507222 >>> (current & 0x1f);
            remaining = next;
        }
        int shifted = (423507222 >> (salt & 0x1f)) - (mixed - 423507222) ^ 0x193e3516;
        int combined = salt ^ (Integer.bitCount(salt) ^ shifted);
        return Integer.rotateLeft(shifted, 17) - combined ^ mixed - ((salt | salt) ^ salt & 0x1d7);
    }

    /**
     * Encodes the first 32 bytes. key ^ seed seeds the running mixed, hash and salt, and each
     * output byte is the low 8 bits of the final fold. The output length equals the capped input
     * length, and null data gives an empty array.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int hash = 423507725;
        int salt = reverse ^ 0x193e370d;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // & binds before ^: (salt | salt) ^ (salt & 0x2a) is salt with bits 0x2a cleared.
            mixed = mixed * hash + ((salt | salt) ^ salt & 0x2a);
            int sum = hash + (Integer.rotateLeft(hash, seed & 0x1f) + mixed * mixed);
            hash = sum - (Integer.highestOneBit(sum) ^ sum);
            // Signed comparison of seed's byte-reversal XOR hash against hash. Only this branch
            // lets the input byte change salt.
            if ((Integer.reverseBytes(seed) ^ hash) <= hash) {
                salt = (Integer.bitCount(value) ^ mixed) - (value + hash);
                hash ^= seed + mixed;
            } else {
                salt += mixed ^ mixed;
            }
            // The narrowing cast keeps only the low 8 bits of the fold.
            result[index] = (byte) (Integer.rotateLeft(hash, 16) + salt ^ mixed);
        }
        return result;
    }

    /**
     * Reads the first 64 characters in reverse and writes one printable character for each, so the
     * output length equals the capped input length. The running state, salt and hash carry across
     * characters.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507387;
        int salt = reverseBytes ^ 0x193e35bb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int mixed = (state + ch) * 259 ^ (state ^ ch);
            int spread = mixed ^ (hash >> (this.seed & 0x1f) ^ hash >>> (mixed & 0x1f));
            int rounds = 2;
            do {
                // XOR with lowestOneBit leaves hash unchanged only when that bit is 0, which
                // happens only for spread 0. The first branch therefore runs whenever spread is
                // non-zero.
                if ((Integer.lowestOneBit(spread) ^ hash) != hash) {
                    hash ^= (salt + ch) * 777 - spread * salt;
                } else {
                    spread += this.seed * spread;
                }
            } while (--rounds > 0);
            salt -= hash - salt + (ch + hash) * 215;
            // state is rebuilt from spread, salt and hash rather than accumulated, while salt and
            // hash carry their own history.
            state = spread - salt * hash;
            // printable output: one of the 64 characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(hash, 11) - salt ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Puts the first 32 values, read last to first, into a TreeMap keyed 0 to 3. The stored number
     * is value ^ mixed, so lists hold transformed values, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsByFour(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int hash = 423507807;
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int mixed = this.seed ^ hash ^ Integer.rotateLeft(hash, state & 0x1f);
            // Signed: any negative fold fails the test, and the else branch rebuilds hash from
            // seed and state.
            if (((mixed | hash) ^ mixed & 0x2e1) >= 26) {
                mixed ^= (state >>> (value & 0x1f)) + Integer.rotateLeft(mixed, this.seed & 0x1f);
                state += Integer.bitCount(mixed) ^ state;
            } else {
                hash = (this.seed ^ state) - (mixed ^ mixed);
            }
            state -= (hash | hash) ^ hash & 0x38c;
            hash ^= ((mixed | hash) ^ mixed & 0x1db) + ((this.seed | state) ^ state & 0x1c);
            int rounds = 3;
            do {
                int current = this.seed;
                // Three passes with rounds at 3, 2 and 1. state does not change in this loop, so a
                // large state ^ seed takes the first branch on every pass.
                if ((state ^ current) >= rounds) {
                    hash = hash + state ^ hash * state;
                } else {
                    hash ^= (state + hash) * 85 + (current + hash) * 497;
                }
            } while (--rounds > 0);
            // Clearing the sign bit keeps % 4 in 0 to 3.
            int bucket = ((Integer.rotateLeft(hash, 28) - mixed ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mixed));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, returning pieces as a list. The characters never enter the
     * arithmetic, so cut points depend only on seed and position. A piece closes when the low
     * three bits of the fold are zero, and the remaining tail is added at the end.
     */
    public List<String> splitByRotation(String text) {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 0x193e36b4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            hash = (hash + state) * 137;
            int rotateRight = Integer.rotateRight(hash, this.seed & 0x1f);
            int shift = hash & 0x1f;
            int mixed = (state ^ rotateRight - (423507636 << shift) ^ 0x193e36b4) - (hash ^ hash);
            state = mixed ^ (Integer.highestOneBit(mixed) ^ 0x193e36b4 ^ (Integer.bitCount(423507636) ^ hash));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (hash + 423507636 != 25) {
                    // hash does not change inside this loop, so all three passes take the same
                    // branch. Either state is rotated right by 3 * shift in total (shift 5 gives
                    // 15), or the same addition is applied three times.
                    state = Integer.rotateRight(state, shift);
                } else {
                    state += Integer.highestOneBit(423507636) ^ hash;
                }
                rounds = next;
            }
            builder = builder.append(ch);
            // & 7 requires three low zero bits, so cuts are rarer than in the methods that test
            // one or two bits.
            if (((Integer.rotateLeft(423507636, 6) + hash ^ state) & 7) == 0) {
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
     * Folds the first 32 slots into one packed long, rotateLeft(hash, 11) + salt ^ state over
     * hash. hash, state and salt advance once per slot, and a null array leaves the starting
     * values.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507232;
        int salt = bitCount ^ 0x193e3520;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int mixed = salt + Integer.rotateRight(hash, hash & 0x1f) ^ (Integer.bitCount(this.seed) ^ hash);
            int current = this.seed;
            hash = (hash ^ hash) + (mixed + current) * 941;
            // Arithmetic with wraparound: state unsigned-shifted by seed's low five bits, plus
            // state squared.
            state = (state >>> (current & 0x1f)) + state * state;
            salt = mixed - (state >> (state & 0x1f));
            Integer.lowestOneBit(state);
            for (int round = 0; round < 3; round++) {
                salt = Integer.reverse(salt) ^ hash;
            }
        }
        return (long) (Integer.rotateLeft(hash, 11) + salt ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Counts the first 32 tokens under trimmed-text-plus-hex-suffix keys. The suffix comes from a
     * state into which each token's hashCode is mixed, so the same text at different positions can
     * land under different keys.
     */
    public Map<String, Integer> countHashed(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423508160;
        int salt = reverseBytes ^ 0x193e38c0;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int tokenHash;
            if (token == null) {
                tokenHash = 0;
            } else {
                tokenHash = token.hashCode();
            }
            state ^= hash * salt + (this.seed + hash);
            for (int round = 0; round < 3; round++) {
                // x ^ (x & 0x1d) is x with those bits cleared, which is smaller than x exactly
                // when x has any bit of 0x1d set. state does not change in this loop, so all three
                // passes take the same branch.
                if (((state | state) ^ state & 0x1d) < state) {
                    salt -= hash * tokenHash ^ hash * hash;
                } else {
                    salt = salt * state ^ (Integer.lowestOneBit(hash) ^ state);
                }
            }
            int rotated = salt + (Integer.rotateLeft(salt, state & 0x1f) ^ salt * tokenHash);
            salt = rotated - (Integer.reverseBytes(this.seed) ^ rotated ^ state - this.seed);
            // Subtracts hash squared, with wraparound; hash 0 and 1 both become 0.
            hash -= hash * hash;
            if (Integer.rotateLeft(hash, tokenHash & 0x1f) > state) {
                hash += state >> (salt & 0x1f) ^ this.seed * salt;
                salt -= hash >>> (hash & 0x1f);
            } else {
                state -= this.seed ^ hash ^ (salt ^ hash);
            }
            String raw = tokens[index];
            // (rotateLeft(hash, 4) + salt) ^ state, low five bits, in hex: "0" to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 4) + salt ^ state) & 0x1f);
            Integer existing = counts.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Derives adjusted and spread from the pair and seed, then returns the gcd of two positive
     * magnitudes XORed with adjusted, a fixed rotated constant and spread.
     */
    public long gcdBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverseBytes(mixed);
        int offset = -1822281768 + (0x193e3774 ^ mixed);
        int adjusted;
        if ((Integer.bitCount(423507828) ^ offset) >= 423507828) {
            // Signed test of a constant bit count XORed with offset. offset depends only on mixed,
            // so the branch follows first ^ second ^ seed.
            adjusted = mixed - (offset * mixed + (423507828 + first) * 579);
        } else {
            adjusted = mixed ^ ((mixed | 0x193e3774) ^ mixed & 0x2c);
        }
        Integer.lowestOneBit(first);
        int shift = adjusted & 0x1f;
        int spread = (423507828 >> shift) - (adjusted >>> ((Integer.rotateRight(adjusted, shift) ^ adjusted + first) & 0x1f));
        long left = Math.abs((long) first) + (adjusted & 0xff) + 1L;
        // right is |second| + 117; second 0 gives 117. Both magnitudes are at least 1, so the gcd
        // is at least 1.
        long right = Math.abs((long) second) + 116 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (adjusted ^ Integer.rotateLeft(423507828, 4) ^ spread);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters into pieces returned as an array. One of four updates is
     * picked from hash rotated by seed's low five bits. A piece closes when bit 2 of the fold is
     * zero, and any leftover characters are added last.
     */
    public String[] splitOnMask(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 423507690;
        int salt = bitCount ^ 0x193e36ea;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            state += Integer.highestOneBit(state) ^ salt;
            hash = salt ^ state ^ hash;
            int current = this.seed;
            // hash ^ hash is 0, so salt becomes (state | seed) ^ (state & 0x311).
            salt = ((state | current) ^ state & 0x311) + (hash ^ hash);
            int selector = Integer.rotateRight(hash, current & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state -= salt - hash - Integer.rotateLeft(salt, this.seed & 0x1f);
                    } else {
                        // XORing state with reverse(ch) ^ state sets state to Integer.reverse(ch),
                        // so the character's bits land in the top half. For example 'A' (0x41)
                        // becomes 0x82000000.
                        state ^= Integer.reverse(ch) ^ state;
                    }
                } else {
                    salt += Integer.rotateLeft(hash, this.seed & 0x1f) + (this.seed + state) * 449;
                }
            } else {
                hash ^= hash - salt ^ this.seed + state;
            }
            builder = builder.append(ch);
            // & 4 tests only bit 2 of the fold.
            if (((Integer.rotateLeft(hash, 24) - salt ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Puts the first 32 values, read last to first, into a TreeMap keyed 0 to 10. Each stored
     * number is value ^ salt, with salt recomputed just before. Keys iterate ascending, and empty
     * buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsByEleven(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 423507816;
        int salt = reverseBytes ^ 0x193e3768;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            hash ^= salt * state;
            int shifted = salt ^ (salt << (state & 0x1f) ^ (salt ^ salt));
            // shifted - shifted is 0 and the two state terms cancel, so diff equals seed.
            int diff = state - (state - this.seed + (shifted - shifted));
            state = diff + (Integer.reverseBytes(diff) ^ hash);
            int spread;
            if ((Integer.lowestOneBit(this.seed) ^ hash) < shifted) {
                hash += Integer.rotateLeft(shifted, shifted & 0x1f);
                spread = shifted + state ^ state >> (state & 0x1f);
            } else {
                spread = shifted + value;
            }
            // On the else branch spread is shifted + value, so salt becomes -value and the stored
            // value ^ salt is value ^ -value.
            salt = shifted - spread;
            // Sign bit cleared before % 11, so the bucket is 0 to 10.
            int bucket = ((Integer.rotateLeft(hash, 2) - salt ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by an integer from 1 to 128 divided by abs(hash) + 1,
     * with state and hash carried across elements. NaN stays NaN and zero stays zero.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int hash = 0x193e3517 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern are kept, so 1.0 and 2.0 both give
            // 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = this.seed;
            int diff = state - current;
            state ^= ((current | state) ^ state & 0x2d5) - ((state | bits) ^ state & 0x215);
            int mixed = diff + (state + bits);
            for (int round = 0; round < 2; round++) {
                mixed -= (mixed | bits) ^ mixed & 0x51;
                // hash ^= 2 * hash. With hash 1 the two rounds give 3 and then 5.
                hash ^= hash + hash;
            }
            result[index] = values[index] * (((Integer.rotateLeft(mixed, 8) - hash ^ state) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return result;
    }

    /**
     * Encodes the first 32 bytes. mixed and salt carry from byte to byte, and each output is the
     * low 8 bits of a fold that includes the input byte through salt. Null data gives an empty
     * array.
     */
    public byte[] encodeBytesAlt(byte[] data, int key) {
        int mixed = key ^ seed;
        int salt = Integer.reverse(mixed) ^ 0x193e37c0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int product = mixed ^ mixed * salt;
            int negated = salt - (salt + salt);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes. The equality test wraps in int, and when it holds, product is
                // cleared to 0.
                if ((negated + product) * 229 == product) {
                    product ^= product;
                } else {
                    product += (negated + negated) * 545 - (seed + product);
                }
                rounds = next;
            }
            int folded = negated ^ ((0x193e37c0 | negated) ^ 0x200);
            for (int round = 0; round < 3; round++) {
                folded -= (Integer.lowestOneBit(seed) ^ folded) + seed * folded;
            }
            mixed = Integer.rotateLeft(folded, product & 0x1f);
            // value is a signed byte, so 0xFF enters as -1 and makes salt the negated constant.
            salt = 423507904 * value;
            result[index] = (byte) (Integer.rotateLeft(423507904, 11) - salt ^ mixed);
        }
        return result;
    }

    /**
     * Passes value through a new hashing29's mixInt, then mixes the result with seed through a
     * selector-chosen base and three rounds that update left or right. The result is
     * rotateLeft(right, 26) + product ^ left.
     */
    public int chainMix(int value) {
        // A new hashing29 is created on every call. Its mixInt result becomes derived, which feeds
        // mixed, the selector and right.
        int derived = new hashing29().mixInt(value);
        int mixed = seed ^ derived;
        int reverseBytes = Integer.reverseBytes(mixed);
        int base = 423507184;
        int salt = reverseBytes ^ 0x193e34f0;
        int spread = salt ^ (mixed ^ mixed) - (423507184 + salt);
        int remaining = 3;
        int selector = (423507184 + derived) * 137 & 3;
        if (selector != 0) {
            // Selector 1 sets base to 847014368 - derived. Selectors 2 and 3 both use the
            // rotated-constant expression, so base then ignores derived.
            base = selector != 1 ? 0x193e34f0 ^ (Integer.rotateLeft(423507184, seed & 0x1f) ^ 423507184 - spread) : 847014368 - derived;
        } else {
            mixed += spread - mixed + ((spread | mixed) ^ spread & 0x7a);
        }
        int left = mixed + ((base | spread) ^ spread & 0x1de);
        int right = Integer.reverseBytes(derived) ^ left ^ ((spread | left) ^ spread & 0x28b);
        int product = spread + right * left;
        // Three passes, with the return inside the loop once remaining reaches 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(right, 26) + product ^ left;
            }
            // next runs 2, 1, 0, so lowestOneBit gives 2, 1, 0. In the last pass product ^ 0
            // equals product, so the comparison fails and the else branch updates right.
            if ((Integer.lowestOneBit(next) ^ product) > product) {
                left += right >> (left & 0x1f) ^ Integer.rotateLeft(right, product & 0x1f);
            } else {
                right ^= (product + right) * 877 + (left ^ next);
            }
            remaining = next;
        }
    }
}
