/*
 * Hashes, buckets, splits, sorts and scales small inputs with seeded integer mixing. Each method
 * starts its local mixed, state and salt words from the seed field and a constant of its own,
 * updates them once per input element in a fixed order, and builds its output from those words. No
 * method writes a field, so two calls with the same arguments and the same seed value return the
 * same result; mixInt also depends on the mixScalar call it makes. Arrays are capped at 32
 * elements, strings at 64 characters and matrices at 16 by 16 cells, and null inputs are read as
 * empty. The methods do not call one another and need no call order.
 */
package app.hash144;

import hashing13.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing functions over ints, strings and arrays.
 */
public final class MixHasher6 {

    /**
     * Read by the methods as their starting key and never assigned by them. It is public and
     * mutable, so assigning a new value between calls changes every later result, while instances
     * that share a seed agree on their outputs.
     */
    public int seed = 520628;
    /**
     * Assigned only in the constructor, and always to the same constant, so every instance holds
     * the same value.
     */
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps the value from its field initializer until a caller assigns
     * it.
     */
    public MixHasher6() {
        baseKey = 439050646L;
    }

    /** Avalanche mixer using a nested scalar mixing step. */
    public int mixInt(int x) {
        // A new MixingHasher is built on every call. The value its mixScalar returns for x seeds
        // mixed and, through its low five bits, sets how far limit is shifted further down.
        int scalar = new MixingHasher().mixScalar(x);
        int mixed = this.seed ^ scalar;
        int reversed = Integer.reverse(mixed);
        // limit keeps this constant unless the else branch lowers it. The test below works on a
        // wrapped int product, so for a given seed the branch depends on the bits of x and cannot
        // be read off its size.
        int limit = 439051359;
        int state = reversed ^ 0x1a2b645f;
        if ((state + mixed) * 219 > 439051359) {
            int key = this.seed;
            // Shift counts are masked with & 0x1f to the range 0..31. Java masks an int shift
            // count to its low five bits anyway, so the mask states the range without changing the
            // result.
            state ^= state - key + (mixed << (key & 0x1f));
            mixed = mixed * mixed + (key + mixed);
        } else {
            limit = 439051359 - (Integer.bitCount(439051359) ^ mixed);
        }
        int shifted = state + (limit >>> (scalar & 0x1f));
        int doubled = limit + (this.seed + limit);
        int product = doubled - doubled * shifted;
        // Additive operators bind tighter than ^. Inside the rotate this reads ((mixed ^ product)
        // - (reverseBytes(shifted) ^ shifted)) ^ product, and outside it reads (rotateLeft(...,
        // 30) - shifted) ^ mixed.
        return Integer.rotateLeft((mixed ^ product) - (Integer.reverseBytes(shifted) ^ shifted) ^ product, 30) - shifted ^ mixed;
    }

    /** GCD-based long hash of two ints. */
    public long gcdMixLong(int left, int right) {
        // The three inputs are combined with XOR, so swapping left and right leaves mixed
        // unchanged. left is also used on its own below, so the final hash can still differ when
        // the arguments are swapped.
        int mixed = left ^ right ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x1a2b61cd ^ ((mixed + left) * 77 ^ (Integer.reverseBytes(seed) ^ 0x1a2b61cd));
        int rotated = 439050701 - (Integer.rotateLeft(mixed, 13) ^ (Integer.bitCount(left) ^ 0x1a2b61cd));
        // By operator precedence this is ((A + B) | state) ^ (state & 0xb). Here A is rotated ^
        // (rotated * mixed) and B is (mixed | left) ^ (mixed & 0xd8), so only the masked bits of
        // state are XORed back in at the end.
        int folded = ((rotated ^ rotated * mixed) + ((mixed | left) ^ mixed & 0xd8) | state) ^ state & 0xb;
        if (mixed << (state & 0x1f) >= state) {
            state = (mixed | mixed) ^ mixed & 0x284;
        } else {
            mixed ^= (state << (seed & 0x1f)) - (state + folded) * 927;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs(-2147483648L) is
        // 2147483648. Adding a low byte from the mix plus 1 makes both x and y at least 1, so the
        // gcd is always at least 1.
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            // y starts at 1 or more, so the first pass never returns and the first % never divides
            // by zero. Later passes stop as soon as the remainder moved into x is 0.
            if (x == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 11) ^ state);
            }
            // Trace with x = 12 and y = 8. First pass: previous 12, x 8, y 4. Second pass:
            // previous 8, x 4, y 0. Third pass: previous 4, x 0, so 4, the gcd, is returned XORed
            // with the mix words.
            y = previous % x;
        }
    }

    /** Asymmetric pair mixer. */
    public int mixPair(int left, int right) {
        // The pair and seed are combined with XOR first. left alone then steers the branch through
        // acc * left.
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 439050732;
        int salt = bits ^ 0x1a2b61ec;
        int acc = mixed - (439050732 + salt) * 877;
        // branch is the low two bits of acc * left, so it is 0 to 3. When left is 0 the product is
        // 0, branch is 0, and state keeps its starting constant; branch 1 replaces state with a
        // value built from left.
        int branch = acc * left & 3;
        int rounds = 1;
        if (branch != 0) {
            if (branch != 1) {
                Integer.rotateRight(salt, salt & 0x1f);
            } else {
                state = (left | 0x1a2b61ec) ^ 0x44;
            }
        }
        int spread = (acc + acc) * 497 ^ acc - state;
        int folded = spread ^ Integer.rotateLeft(state, spread & 0x1f);
        // rounds starts at 1, so the body runs once and the next check returns. next is taken
        // before the test, which counts rounds down to 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // state ^ state is 0, so the rotate operand is just state. Since + binds before ^,
                // this returns acc ^ (rotateLeft(state, 28) + folded).
                return acc ^ Integer.rotateLeft(state - (state ^ state), 28) + folded;
            }
            folded ^= seed + folded;
            acc -= (acc + acc) * 703 + (Integer.reverse(state) ^ folded);
            rounds = next;
        }
    }

    /** Fixed-key hash function. */
    public int mixWithKey(int key, int value) {
        int mixed = value ^ key ^ this.seed;
        Integer.reverseBytes(mixed);
        // All three passes XOR the same rotated constant, because seed does not change inside the
        // loop. Two XORs cancel, so mixed ends as if it had been XORed once.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed ^= Integer.rotateRight(439050753, this.seed & 0x1f);
            rounds = next;
        }
        // >>> 1 halves mixed as an unsigned value. For mixed = -2 it gives 2147483647, not -1.
        int shifted = mixed - key - (mixed >>> 1);
        int sum = mixed + shifted;
        Integer.reverseBytes(this.seed);
        // Each pass computes shifted from the constant and seed alone, so two passes give the same
        // value as one. The earlier value of shifted reaches the result only through sum.
        for (int round = 0; round < 2; round++) {
            int base = this.seed;
            shifted = 439050753 >> (base & 0x1f) ^ 439050753 << (base & 0x1f);
        }
        // Subtraction binds before ^, so this reads rotateLeft(C, 29) ^ (sum - (...)) ^ shifted.
        // The inner shifted >> (shifted & 0x1f) is an arithmetic shift and copies the sign bit.
        return Integer.rotateLeft(439050753, 29) ^ sum - ((439050753 << (key & 0x1f)) - (shifted >> (shifted & 0x1f))) ^ shifted;
    }

    /** Counts trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> countTokens(String[] values) {
        // mixed, state and salt carry over from one element to the next, so an element's suffix
        // depends on its own hash and on every element before it. The same string at two positions
        // can therefore get different suffixes and be counted under different keys.
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439050992;
        int salt = reversed ^ 0x1a2b62f0;
        // A null array counts as empty, and only the first 32 elements are read: 40 strings give
        // count 32, and an empty array returns an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash;
            // A null element hashes to 0 and is tagged as the empty string plus a suffix, so null
            // and "" can end up under the same key.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // The unsigned shift by state & 0x1f brings a pair of salt bits down to the bottom,
            // and & 3 keeps them, so branch is 0 to 3. Branches 0 and 1 subtract a delta from
            // state, while branches 2 and 3 update salt or mixed.
            int branch = salt >>> (state & 0x1f) & 3;
            int rounds = 2;
            int occurrences = 1;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        salt ^= Integer.rotateLeft(salt, this.seed & 0x1f) - (this.seed + state);
                    } else if (branch == 3) {
                        mixed += state ^ state;
                    } else {
                        delta = (hash + mixed) * 315 ^ (salt ^ hash);
                        state -= delta;
                    }
                } else {
                    delta = Integer.rotateRight(mixed, this.seed & 0x1f);
                    state -= delta;
                }
            } else {
                delta = mixed - salt;
                state -= delta;
            }
            int base = state ^ state - mixed;
            // The do-while runs its body before testing, and --rounds goes 2, 1, 0, so the body
            // runs exactly twice.
            do {
                int tmp = base + salt;
                mixed -= tmp * 559 ^ ((this.seed | base) ^ base & 0x22);
                salt ^= tmp * 859 ^ salt + mixed;
            } while (--rounds > 0);
            Integer.lowestOneBit(salt);
            Integer.rotateLeft(salt, mixed & 0x1f);
            Integer.rotateLeft(salt, this.seed & 0x1f);
            // base already carries the state left by the branch above, and state is rebuilt here
            // from base and salt. mixed then takes the lowest set bit of state XOR salt.
            state = base + ((base << (salt & 0x1f)) - Integer.rotateRight(salt, base & 0x1f));
            mixed = Integer.lowestOneBit(state) ^ salt;
            String raw = values[index];
            // trim() strips leading and trailing characters up to the space. The suffix is the low
            // five bits of the mix as unpadded hex, 0 to 31: 26 gives "1a" and 3 gives "3", so "
            // ab " with 26 becomes "ab1a". Keys can coincide: "a1" with suffix 1 and "a" with
            // suffix 17 both give "a11".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) ^ mixed ^ salt) & 0x1f);
            // A key seen before is stored as previous + 1, and a new key as 1. LinkedHashMap keeps
            // keys in the order they first appeared, because put on an existing key does not move
            // it.
            Integer previous = result.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tagged, occurrences);
        }
        return result;
    }

    /** Counts trimmed strings tagged with a salted hex suffix. */
    public Map<String, Integer> countHashesSalted(String[] values) {
        // Same 32-element cap, null handling and counting as countTokens. The per-element mixing
        // is different and starts from the byte-swapped seed.
        int mixed = this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 439051495;
        int salt = swapped ^ 0x1a2b64e7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // salt + state ^ (salt + hash) * 331 groups as (salt + state) ^ ((salt + hash) * 331).
            // All products wrap modulo 2^32.
            int step = mixed + (state + (salt + state ^ (salt + hash) * 331) + mixed) * 183;
            // seed does not change during the loop, so every element uses the same rotation
            // distance, seed & 0x1f.
            state = Integer.rotateRight(step, this.seed & 0x1f);
            salt += state + salt + (state - salt);
            mixed = step ^ ((state | salt) ^ state & 0xc3);
            // The if branch runs only when rotating state right by mixed's low five bits gives
            // back exactly mixed. The else branch folds hash into state a second time, through
            // hash * salt.
            if (Integer.rotateRight(state, mixed & 0x1f) == mixed) {
                mixed ^= this.seed * salt;
                salt += (salt ^ state) - (mixed + salt) * 893;
            } else {
                state -= hash * salt ^ Integer.rotateRight(state, salt & 0x1f);
            }
            String raw = values[index];
            // The suffix here uses rotateLeft(state, 13). It still spans 0 to 31, so keys have the
            // same form as in countTokens.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) ^ mixed ^ salt) & 0x1f);
            Integer previous = result.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tagged, occurrences);
        }
        return result;
    }

    /** Hash counting of tagged strings. */
    public Map<String, Integer> countBuckets(String[] values) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439051584;
        int salt = reversed ^ 0x1a2b6540;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // A signed comparison of the byte-swapped state XOR state against mixed. In the first
            // branch cleared = salt ^ salt is 0, so mixed becomes 0 + rotateRight(0, 0) = 0.
            if ((Integer.reverseBytes(state) ^ state) < mixed) {
                int cleared = salt ^ salt;
                mixed = cleared + Integer.rotateRight(cleared, cleared & 0x1f);
            } else {
                // Only this branch folds hash into salt before the step below.
                salt += (state + hash) * 75 - salt * hash;
            }
            int step = state & 0x20b ^ (state | mixed) ^ ((mixed | hash) ^ mixed & 0x14a);
            state = step + ((hash | salt) ^ salt & 0x1b5 ^ step + salt);
            for (int round = 0; round < 2; round++) {
                state = mixed << (mixed & 0x1f);
                // mixed | mixed is mixed, so this subtracts (mixed ^ (mixed & 0x70)) ^ (salt +
                // round), which is mixed with bits 0x70 cleared, XOR salt + round. round is 0 and
                // then 1.
                salt -= (mixed | mixed) ^ mixed & 0x70 ^ salt + round;
            }
            mixed -= salt ^ mixed;
            String raw = values[index];
            // The suffix reads (rotateLeft(state, 29) - salt) ^ mixed, masked to 0..31. Its hex
            // form becomes the tail of the key.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 29) - salt ^ mixed) & 0x1f);
            Integer previous = result.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tagged, occurrences);
        }
        return result;
    }

    /** Keyed tag counting of strings. */
    public Map<String, Integer> countKeyed(String[] values) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439051574;
        int salt = bits ^ 0x1a2b6536;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash = item == null ? 0 : item.hashCode();
            // state is updated from the words the previous element left before this element's
            // branch is chosen. Among the branches, only branch 2 reads hash.
            state -= ((mixed | state) ^ state & 0x2ea) - (state + salt);
            int square = state * state;
            // The branch comes from the low two bits of salt rotated right by its own low five
            // bits. Each value from 0 to 3 selects a different update.
            int branch = Integer.rotateRight(salt, salt & 0x1f) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        salt -= Integer.rotateRight(salt, square & 0x1f) + (square >> (state & 0x1f));
                    } else {
                        state += (hash | salt) ^ salt & 0x3ab;
                    }
                } else {
                    // An unsigned shift of square by its own low five bits. For square =
                    // 0x80000005 the shift is 5 and the result is 0x04000000.
                    square >>>= square & 0x1f;
                }
            } else {
                state = salt + square;
            }
            for (int round = 0; round < 2; round++) {
                // round is 0 and then 1, so the first pass tests whether the wrapped product is
                // negative and the second whether it is at most 0.
                if ((state + square) * 591 < round) {
                    square -= (square >> (square & 0x1f)) - (Integer.reverse(square) ^ square);
                } else {
                    square = Integer.rotateRight(square, state & 0x1f) + (square + this.seed) * 337;
                }
            }
            mixed = square - (salt + state);
            int step = salt + (salt * mixed ^ Integer.rotateRight(mixed, this.seed & 0x1f));
            salt = step ^ (Integer.rotateLeft(state, this.seed & 0x1f) ^ step >>> (step & 0x1f));
            String raw = values[index];
            // The suffix is ((rotateLeft(state, 17) + salt) ^ mixed) & 0x1f. As in the other
            // counting methods, the key is the trimmed text plus this hex suffix.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) + salt ^ mixed) & 0x1f);
            Integer previous = result.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tagged, occurrences);
        }
        return result;
    }

    /** Hash counting with rotation. */
    public Map<String, Integer> countMixed(String[] values) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439050715;
        int salt = reversed ^ 0x1a2b61db;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash = item == null ? 0 : item.hashCode();
            // Rotates salt left by mixed's low five bits and then right by seed's, so the two
            // cancel whenever those bits match. On the first element mixed still equals seed, so
            // rotated equals salt.
            int rotated = Integer.rotateRight(Integer.rotateLeft(salt, mixed & 0x1f), this.seed & 0x1f);
            int rounds = 2;
            // Two passes, and each one sets mixed to seed + state. mixed leaves the loop equal to
            // seed + state whatever it held before.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateLeft(state, rotated & 0x1f);
                mixed = this.seed + state;
                rounds = next;
            }
            int key = this.seed;
            // The else branch runs only when the wrapped product lands back on mixed. For example,
            // mixed = 0 with key = 0 gives 0 == 0 and takes the else branch.
            if ((mixed + key) * 977 != mixed) {
                int step = rotated + (state * rotated - (rotated - mixed));
                rotated = step ^ ((hash | step) ^ step & 0x3c9 ^ key + mixed);
            } else {
                mixed ^= state;
            }
            state -= ((mixed | mixed) ^ mixed & 0x2ad) + Integer.rotateRight(state, rotated & 0x1f);
            mixed -= (state | rotated) ^ state & 0x2fb ^ (Integer.reverse(this.seed) ^ state);
            // salt is replaced outright, not updated, so the salt passed to the next element is
            // rotated + (rotated - mixed).
            salt = rotated + (rotated - mixed);
            String raw = values[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 20) ^ mixed ^ salt) & 0x1f);
            Integer previous = result.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tagged, occurrences);
        }
        return result;
    }

    /** Chunk splitter returning list. */
    public List<String> splitChunks(String input) {
        // Cuts the first 64 characters into consecutive, non-empty pieces whose concatenation
        // equals that prefix. After each character is appended, a mix test decides whether to
        // close the current piece.
        int mixed = this.seed;
        int state = Integer.reverse(mixed) ^ 0x1a2b62b4;
        if (input == null) {
            input = "";
        }
        // A null input becomes "", so it returns an empty list. A 100-character input yields
        // pieces that cover only its first 64 characters.
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int step = mixed ^ state;
            if ((Integer.reverseBytes(state) ^ step) >= 6) {
                state = 439050932 - state;
            } else {
                state ^= step ^ state;
            }
            Integer.lowestOneBit(this.seed);
            for (int round = 0; round < 3; round++) {
                state -= state ^ step;
            }
            // The character enters only here, XORed with a constant. The result decides later
            // splits, so whether a piece closes depends on the text read so far.
            mixed = step - (0x1a2b62b4 ^ ch) + this.seed * 439050932;
            current.append(ch);
            // & 5 tests bits 0 and 2 together, and the piece closes only when both are 0. A value
            // of 8 (binary 1000) closes it; 4 or 1 does not.
            if (((Integer.rotateLeft(439050932, 27) + state ^ mixed) & 5) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the characters read since the last close. Without this, the tail after the last
        // split would be lost.
        if (current.length() > 0) {
            output.add(current.toString());
        }
        return output;
    }

    /** Word boundary splitter. */
    public List<String> splitWords(String input) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439051083;
        int salt = bits ^ 0x1a2b634b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char character = input.charAt(index);
            // salt drops every character by mixed rotated right by the seed's low five bits. This
            // makes each character's step depend on how many characters came before.
            salt -= Integer.rotateRight(mixed, this.seed & 0x1f);
            int base = state + (mixed ^ mixed);
            // mixed ^ mixed is 0, so base is state. Multiplication binds first, so step = base ^
            // (base * character).
            int step = base ^ base * character;
            Integer.rotateRight(salt, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixed = ((salt | step) ^ salt & 0xd4) + (salt + step) * 241;
            }
            // Adding salt in wrapping arithmetic makes this test depend on overflow as well as on
            // the sign of salt. With step = Integer.MAX_VALUE and salt = 1 the sum wraps to
            // MIN_VALUE, and the else branch runs.
            if (salt + step > step) {
                salt ^= (mixed | character) ^ mixed & 0x2fd ^ (mixed + salt) * 61;
                state = step - (step - salt);
            } else {
                state = (mixed + step) * 689 - (step - mixed);
            }
            mixed -= salt + character + (salt + salt);
            buffer.append(character);
            // Same two-bit test as splitChunks. No character class is checked, so boundaries come
            // only from the mix and need not fall on spaces or punctuation.
            if (((Integer.rotateLeft(state, 3) - salt ^ mixed) & 5) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output;
    }

    /** Insertion sort of the mixed values. */
    public int[] insertionSort(int[] values, boolean descending) {
        // Builds up to 32 derived ints, each from the input value and the state left by earlier
        // elements, and then sorts them. The returned array holds these derived values, not the
        // inputs, and a null input gives an empty array.
        int mixed = this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 439051059;
        int salt = swapped ^ 0x1a2b6333;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int current = values[index];
            state ^= state - this.seed;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // salt - salt is 0, so base is state. Each of the three passes feeds the previous
                // state back through salt and mixed.
                int base = state - (salt - salt);
                state = base ^ ((salt | mixed) ^ salt & 0x115) - (mixed ^ base);
                rounds = next;
            }
            int step = salt - (this.seed * state - (state + salt));
            int sum = mixed + state;
            salt = (step ^ step * mixed + sum * 127) + ((Integer.lowestOneBit(state) ^ mixed) - (this.seed + mixed));
            for (int round = 0; round < 4; round++) {
                // Compares mixed - seed with the round index 0 to 3. Only the round where they are
                // equal takes the rotate branch; every other round folds current into salt.
                salt ^= mixed - this.seed != round ? (mixed ^ current) + (mixed + salt) : Integer.rotateLeft(mixed, state & 0x1f) ^ sum;
            }
            mixed ^= current * salt ^ state + salt;
            result[index] = Integer.rotateLeft(state, 31) ^ mixed ^ salt;
        }
        // Insertion sort: values larger than current (smaller when descending) move one slot
        // right, and current drops into the gap. Strict comparisons keep equal values in order.
        // Ascending on [3, 1, 2], index 1 gives [1, 3, 2] and index 2 gives [1, 2, 3].
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position;
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            // The loop leaves position one below the gap, or at -1 when current belongs first, so
            // it is incremented before the write.
            position++;
            result[position] = current;
        }
        return result;
    }

    /** Selection sort of the mixed values. */
    public int[] selectionSort(int[] values, boolean descending) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439051144;
        int salt = bits ^ 0x1a2b6388;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int current = values[index];
            // lowestOneBit isolates the lowest set bit of current, so 12 gives 4 and 0 gives 0.
            int step = mixed + (Integer.lowestOneBit(current) ^ mixed);
            for (int round = 0; round < 4; round++) {
                // step - step is 0, so this tests whether state is positive. Positive state is
                // shifted down by the seed's low bits; otherwise salt and step are mixed in.
                if (step - step < state) {
                    state ^= state >> (this.seed & 0x1f);
                } else {
                    state += state ^ salt ^ state - step;
                }
            }
            mixed = salt * salt;
            // Clears the lowest set bit of salt: salt = 12 gives 12 ^ 4 = 8.
            state = Integer.lowestOneBit(salt) ^ salt;
            if ((mixed + 1) * 719 == state) {
                state = (mixed ^ salt) - salt * mixed;
            } else {
                mixed ^= (this.seed | state) ^ state & 0x1b7;
            }
            // current enters salt through salt - current, and this salt feeds the result and the
            // next element.
            salt ^= mixed + salt + (salt - current);
            result[index] = Integer.rotateLeft(state, 11) + salt ^ mixed;
        }
        int nextStart;
        // Selection sort: for each start it scans the rest for the smallest value (largest when
        // descending) and swaps it into start. On ties it keeps the first. [3, 1, 2] goes to [1,
        // 3, 2], then [1, 2, 3], and the last start swaps with itself.
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int selected = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[selected] : result[candidate] < result[selected]) {
                    selected = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[selected];
            result[selected] = swap;
        }
        return result;
    }

    /** Folds up to a 16x16 matrix, reading each row backwards, into a long. */
    public long hashMatrixAlt(int[][] matrix) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439051385;
        int salt = bits ^ 0x1a2b6479;
        // A null matrix gives 0 rows. At most 16 rows are read, null rows are skipped, and each
        // row is capped at 16 cells using its own length, so ragged rows are allowed.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Walks each kept row backwards. For a 20-cell row columns is 16, so cells 15
                    // down to 0 are read and cells 16 to 19 are ignored.
                    int value = matrix[row][columns - 1 - column];
                    int step;
                    if ((salt + value) * 937 >= mixed) {
                        step = mixed ^ ((mixed | mixed) ^ mixed & 0x6a) - (mixed + mixed) * 633;
                        // state | state is state, so this is (state & 0x332) ^ state, which clears
                        // exactly the bits of state selected by 0x332.
                        state = state & 0x332 ^ (state | state);
                    } else {
                        step = mixed ^ state;
                    }
                    salt -= ((step | state) ^ step & 0x80) - (state + value);
                    mixed = step - ((step ^ step) + ((this.seed | step) ^ step & 0x285));
                    // state is replaced by salt rotated by the cell value's low five bits. The
                    // next cell's branch test therefore depends on this value.
                    state = Integer.rotateLeft(salt, value & 0x1f);
                }
            }
        }
        // Packs two 32-bit words: the mix goes in the high half and state in the low half. The &
        // 0xffffffffL stops sign extension, so state = -1 adds 0x00000000FFFFFFFF instead of
        // flipping all 64 bits.
        return (long) (Integer.rotateLeft(state, 29) - salt ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    /** Scale doubles. */
    public double[] scaleDoubles(double[] values) {
        int mixed = this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 439051453;
        int salt = swapped ^ 0x1a2b64bd;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (; index < count; index++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 those
            // bits are all zero, so the sign and exponent bits never reach bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mixed ^ (salt - salt ^ ((mixed | state) ^ mixed & 0x35f));
            // rounds starts at 1, so the salt update below runs once per element.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                salt = salt + ((step << (bits & 0x1f)) + salt * bits) ^ (state >> (this.seed & 0x1f)) + (Integer.lowestOneBit(state) ^ step);
                rounds = next;
            }
            state -= (state ^ step) + (Integer.reverseBytes(state) ^ step);
            if (Integer.rotateRight(step, salt & 0x1f) >= bits) {
                step += Integer.reverseBytes(salt) ^ state;
                salt = (salt & 0x1fa ^ (this.seed | salt)) - ((state | state) ^ state & 0x1c3);
            } else {
                salt ^= bits ^ step;
            }
            int product = step * salt;
            int cube = product * salt;
            mixed = product + (cube ^ cube);
            // Each output is value * (k + 1) / (|salt| + 1), with k the masked mix from 0 to 127.
            // Both factors are positive, so signs are kept, 0.0 stays 0.0 and NaN stays NaN. With
            // k = 3 and salt = -7, 10.0 becomes 10.0 * 4 / 8 = 5.0. The cast to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            output[index] = values[index] * (((Integer.rotateLeft(state, 2) ^ mixed ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return output;
    }

    /** GCD-based long hash. */
    public long gcdHash(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        Integer.reverse(mixed);
        int state = 439051628;
        int bits = Integer.bitCount(439051628) ^ mixed;
        int rotated = Integer.rotateRight(439051628, bits & 0x1f) + (bits ^ 0x1a2b656c);
        int salt = Integer.reverseBytes(439051628) ^ 0x1a2b656c ^ rotated;
        // left enters folded directly, and its low byte then seeds x in the gcd step below.
        int folded = mixed - (439051628 - left + (Integer.highestOneBit(salt) ^ mixed));
        Integer.rotateLeft(439051628, folded & 0x1f);
        Integer.highestOneBit(salt);
        for (int round = 0; round < 3; round++) {
            int key = this.seed;
            state -= (state << (key & 0x1f)) + (key + salt);
        }
        // Same Euclid seeding as gcdMixLong: both values are at least 1, so the loop ends with the
        // gcd of the adjusted pair.
        long x = Math.abs((long) left) + (folded & 0xff) + 1L;
        long y = Math.abs((long) right) + (state & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // + binds before ^, so the gcd is XORed with folded ^ (rotateLeft(state, 18) +
                // salt).
                return previous ^ (folded ^ Integer.rotateLeft(state, 18) + salt);
            }
            y = previous % x;
        }
    }

    /** Prefix sums as long. */
    public long[] prefixSumsLong(int[] values) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439050668;
        int salt = bits ^ 0x1a2b61ac;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // The running total of the packed words. A null or empty array returns an empty long
        // array.
        long accumulator = 0L;
        for (int index = 0; index < count; index++) {
            int current = values[index];
            int base = state + (salt - state);
            int step;
            if ((salt + base) * 795 >= current) {
                Integer.rotateRight(mixed, base & 0x1f);
                step = (mixed + current) * 693 ^ (this.seed + salt) * 455;
            } else {
                step = base - (mixed << (mixed & 0x1f));
            }
            int adjusted = salt - (Integer.rotateRight(step, this.seed & 0x1f) + ((this.seed | salt) ^ salt & 0x372));
            salt = adjusted - ((step + mixed) * 243 ^ (current + adjusted) * 39);
            Integer.reverse(mixed);
            for (int round = 0; round < 4; round++) {
                salt ^= mixed * mixed ^ ((mixed | salt) ^ mixed & 0x177);
            }
            state = Integer.rotateLeft(mixed, salt & 0x1f) - ((salt ^ salt) + ((salt | salt) ^ salt & 0x2a5));
            // Adds a packed 64-bit word: the mix in the high half and state as an unsigned low
            // half. result[i] is the sum of words 0..i modulo 2^64 and wraps without error, so
            // words 5 and 7 give [5, 12].
            accumulator += (long) (Integer.rotateLeft(state, 1) ^ mixed ^ salt) << 32 ^ state & 0xffffffffL;
            result[index] = accumulator;
        }
        return result;
    }

    /** Transforms each int through the mixing state. */
    public int[] transformIntsSum(int[] values) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439051050;
        int salt = reversed ^ 0x1a2b632a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int current = values[index];
            int step = state - ((mixed >> (this.seed & 0x1f)) + (salt ^ state));
            Integer.rotateRight(salt, salt & 0x1f);
            int shift = step & 0x1f;
            Integer.rotateRight(salt, shift);
            Integer.lowestOneBit(this.seed);
            // salt and step stay fixed inside the loop, so the three passes add 3 * (salt + step)
            // to mixed, wrapping modulo 2^32.
            for (int round = 0; round < 3; round++) {
                mixed += salt + step;
            }
            int folded = mixed - Integer.rotateLeft(salt, shift);
            state = step + (Integer.rotateLeft(folded, this.seed & 0x1f) + Integer.rotateRight(folded, folded & 0x1f));
            // By precedence this reads (folded + seed) ^ (state + salt).
            mixed = folded + this.seed ^ state + salt;
            result[index] = Integer.rotateLeft(state, 3) - salt ^ mixed;
        }
        return result;
    }

    /** Transforms each int through the mixing state. */
    public int[] transformIntsXor(int[] values) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439051499;
        int salt = bits ^ 0x1a2b64eb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int current = values[index];
            // This reads (state + ((seed | mixed) ^ (mixed & 0x17f))) ^ (rotateLeft(mixed, salt &
            // 0x1f) ^ (seed * salt)).
            int step = state + ((this.seed | mixed) ^ mixed & 0x17f) ^ (Integer.rotateLeft(mixed, salt & 0x1f) ^ this.seed * salt);
            mixed ^= (salt + step) * 403;
            // The input value enters here, through salt + current, and it reaches the output and
            // every later element through salt.
            salt = step * step + (salt + current);
            // seed and step stay fixed here, so the two passes add 2 * seed * step to salt.
            for (int round = 0; round < 2; round++) {
                salt += this.seed * step;
            }
            state = step + (Integer.reverseBytes(step) ^ step);
            result[index] = Integer.rotateLeft(state, 4) ^ mixed ^ salt;
        }
        return result;
    }

    /** Transforms each int through the mixing state. */
    public int[] transformIntsAlt(int[] values) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439050900;
        int salt = bits ^ 0x1a2b6294;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int current = values[index];
            // salt's old value cancels in salt ^ (salt ^ mixed ^ X), so salt becomes mixed ^ X. X
            // = (mixed + salt) * 197 is computed with the old salt.
            salt ^= salt ^ mixed ^ (mixed + salt) * 197;
            // Subtraction binds first, so step = state ^ (salt - state).
            int step = state ^ salt - state;
            // A signed comparison with the current value picks the branch. One branch folds
            // current into salt and the other into mixed.
            if (Integer.rotateLeft(salt, salt & 0x1f) > current) {
                salt = salt - (mixed << (this.seed & 0x1f)) ^ mixed - current;
            } else {
                mixed ^= current ^ step ^ (salt ^ current);
            }
            state = step - ((mixed | step) ^ mixed & 0x2bd ^ ((salt | step) ^ salt & 0x3e));
            result[index] = Integer.rotateLeft(state, 31) + salt ^ mixed;
        }
        return result;
    }

    /** Transforms each int through the mixing state with shifts. */
    public int[] transformIntsShifted(int[] values) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439051480;
        int salt = reversed ^ 0x1a2b64d8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int current = values[index];
            // For a shift n of 1 to 31, salt >>> n differs from any nonzero salt. The test is
            // therefore true only when mixed's low five bits are 0 or salt is 0.
            if (salt >>> (mixed & 0x1f) == salt) {
                state -= salt - state;
                salt += mixed + mixed + (this.seed + mixed);
            } else {
                mixed = (mixed << (salt & 0x1f)) + (Integer.lowestOneBit(salt) ^ salt);
            }
            int step = state - (Integer.rotateLeft(state, state & 0x1f) + mixed * state);
            int square = mixed * mixed;
            // square - square is 0, so base is step.
            int base = step - (square - square);
            state = (mixed ^ salt) - (base & 0x3e3 ^ (base | current));
            salt = (salt ^ state ^ this.seed + mixed - (mixed + mixed)) - current * mixed;
            // mixed ^ (mixed & 0x269) is mixed with those bits cleared, and subtracting it leaves
            // mixed & 0x269. mixed is therefore between 0 and 0x269 when the next element starts.
            mixed -= (mixed | mixed) ^ mixed & 0x269;
            result[index] = Integer.rotateLeft(state, 11) - salt ^ mixed;
        }
        return result;
    }

    /** Folds up to a 16x16 matrix into a long. */
    public long hashMatrix(int[][] matrix) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439050664;
        int salt = bits ^ 0x1a2b61a8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Reads the cells forwards in row-major order, unlike hashMatrixAlt, which
                    // reads each row backwards. The row and column caps are the same.
                    int value = matrix[row][column];
                    int step = mixed + salt - ((state | value) ^ state & 0x366);
                    // Three passes with next equal to 2, 1 and 0. The else branch XORs next into
                    // its update, so each pass differs.
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int key = this.seed;
                        if (salt + key >= 20) {
                            salt -= Integer.highestOneBit(value) ^ state;
                        } else {
                            state -= (key | step) ^ step & 0x337 ^ (salt ^ next);
                        }
                        rounds = next;
                    }
                    int square = step * step;
                    // True for step 0 and step 1, where the square equals step, and whenever the
                    // wrapped square falls to or below step. step = 2 gives 4 > 2 and takes the
                    // else branch.
                    if (square <= step) {
                        mixed = step ^ this.seed;
                        // salt - salt is 0, so state is reset to 0 before the update below.
                        state = salt - salt;
                    } else {
                        mixed = step + square;
                    }
                    state += ((this.seed | mixed) ^ mixed & 0x304) - (salt - salt);
                }
            }
        }
        // Same packing as hashMatrixAlt: the mix goes in the high half and state, masked to avoid
        // sign extension, in the low half.
        return (long) (Integer.rotateLeft(state, 7) ^ mixed ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /** GCD-based long hash alt. */
    public long gcdMixAlt(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x1a2b634b;
        int base = this.seed;
        // ^ binds looser than +, so salt = C ^ (C' + base + (base ^ mixed)), with C and C' the two
        // constants.
        int salt = 0x1a2b634b ^ 439051083 + base + (base ^ mixed);
        int shift = mixed & 0x1f;
        // This is bits ^ (bits >>> shift), an unsigned shift by mixed's low five bits.
        int step = bits ^ bits >>> shift;
        int acc = step + ((step >> shift) + (step - left));
        int position = 0;
        // Four passes multiply mixed by left. When left is 0, each pass sets mixed to
        // -(bitCount(acc) ^ salt).
        for (int round = 0; round < 4; round++) {
            mixed = mixed * left - (Integer.bitCount(acc) ^ salt);
            acc += mixed - round - Integer.rotateRight(mixed, mixed & 0x1f);
        }
        int[] parts = new int[2];
        int key = this.seed;
        // An arithmetic shift, so a negative salt stays negative. The two parts are added into
        // mixed one after another.
        parts[0] = salt >> (key & 0x1f);
        parts[1] = (key | mixed) ^ mixed & 0xce;
        for (; position < 2; position++) {
            mixed += (parts[position] ^ mixed) - (this.seed ^ mixed);
        }
        // Euclid on the adjusted pair, seeded from the low bytes of mixed and salt. Both values
        // are at least 1, as in gcdMixLong.
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) right) + (salt & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(salt, 17) + acc);
            }
            y = previous % x;
        }
    }

    /** Reverse string fold value. */
    public int foldStringReverse(String source, int key) {
        int mixed = key ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439050782;
        int salt = reversed ^ 0x1a2b621e;
        if (source == null) {
            source = "";
        }
        // Reads the first 64 characters from the last to the first: "abc" is processed as c, b, a.
        // A null source gives no passes, and the result comes from the starting words alone.
        int length = Math.min(source.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = source.charAt(length - 1 - index);
            salt ^= mixed << (state & 0x1f);
            // The character's low five bits give the rotation: 'a' (97) gives 1.
            int shift = ch & 0x1f;
            int step = mixed + (Integer.rotateLeft(state, shift) - (mixed + state));
            // salt - salt is 0 and the two state terms cancel, so folded starts as the character's
            // highest set bit: 'a' gives 64.
            int folded = state ^ (Integer.highestOneBit(ch) ^ state ^ salt - salt);
            int base = this.seed;
            if (step >> (base & 0x1f) >= 2) {
                salt += base ^ step ^ step + step;
            } else {
                folded += salt + step;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((step ^ folded) <= step) {
                    salt = (this.seed + folded) * 603 ^ folded >>> shift;
                } else {
                    folded = (folded + step) * 953;
                }
                rounds = next;
            }
            // state depends only on salt and the current character. The next pass's rotate and
            // compare build on it.
            state = salt * ch;
            mixed = step - (Integer.highestOneBit(step) ^ salt);
        }
        return Integer.rotateLeft(state, 25) ^ mixed ^ salt;
    }

    /** Selection sort of the mixed values. */
    public int[] sortInts(int[] values, boolean descending) {
        int mixed = this.seed;
        int state = Integer.bitCount(mixed) ^ 0x1a2b6220;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // values enter only through bitCount, so inputs with the same number of set bits
            // contribute alike given the same state. For example, 3 and 5 both have two set bits.
            state += Integer.bitCount(values[index]) ^ 0x1a2b6220 ^ (state + 439050784) * 403;
            int step = mixed + (mixed >> (state & 0x1f));
            // Two passes, each subtracting step ^ constant from state and then updating step from
            // that state.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= step ^ 0x1a2b6220;
                step += step - state - (this.seed ^ 0x1a2b6220);
                rounds = next;
            }
            Integer.lowestOneBit(state);
            mixed = this.seed + state;
            // This is (rotateLeft(C, 28) + state) ^ mixed, with mixed just set to seed + state.
            result[index] = Integer.rotateLeft(439050784, 28) + state ^ mixed;
        }
        int nextStart;
        // Same selection sort as selectionSort, applied to the derived values.
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int selected = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[selected] : result[candidate] < result[selected]) {
                    selected = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[selected];
            result[selected] = swap;
        }
        return result;
    }

    /** String fold with seed. */
    public int foldStringSeed(String source, int key) {
        int mixed = key ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439051243;
        int salt = reversed ^ 0x1a2b63eb;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = source.charAt(index);
            int step = (salt ^ state) + (Integer.highestOneBit(ch) ^ mixed);
            int base = this.seed;
            int folded = state - ((step ^ mixed) + (state + base) * 507);
            // This simplifies to state = -ch, because folded - (folded + ch - 0) cancels folded:
            // 'a' gives -97.
            state = folded - (folded + ch - (folded ^ folded));
            salt = step + (state << (state & 0x1f) ^ (Integer.highestOneBit(base) ^ state));
            // highestOneBit(1) is 1, and mixed is not reassigned in this loop, so the same branch
            // runs for every character. For example, key ^ seed = 0 gives 1 <= 18 and takes the
            // first branch.
            if ((Integer.highestOneBit(1) ^ mixed) <= 18) {
                state += salt ^ mixed;
            } else {
                salt += (Integer.reverse(mixed) ^ salt) + mixed;
            }
            // Two parts, one built from the character and one from salt. Each is reversed and
            // folded into salt in the loop below.
            int[] parts = {(ch | mixed) ^ mixed & 0x3ad, (salt | salt) ^ salt & 0x2f2};
            for (int round = 0; round < 2; round++) {
                salt += (Integer.reverse(parts[round]) ^ salt) + ((salt | state) ^ salt & 0x97);
            }
        }
        return Integer.rotateLeft(state, 29) + salt ^ mixed;
    }

    /** GCD-based long hash with cascade. */
    public long gcdMixCascade(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 439051425;
        // mixed - mixed is 0, so salt is the byte-swapped mix XOR a constant.
        int salt = (swapped ^ 0x1a2b64a1) + (mixed - mixed);
        int rounds = 4;
        // salt does not change inside this loop, so all four passes take the same branch.
        do {
            if ((this.seed ^ salt) > 17) {
                // Multiplies mixed by (1 - salt), wrapping. With salt = 1 it sets mixed to 0.
                mixed -= mixed * salt;
            } else {
                state += ((salt | state) ^ salt & 0x27b) + (Integer.bitCount(mixed) ^ salt);
            }
        } while (--rounds > 0);
        int base = this.seed;
        int step = state - (salt + mixed + (mixed << (base & 0x1f)));
        // This reads step ^ base ^ (step + salt).
        int folded = step ^ base ^ step + salt;
        int sum = base + folded;
        int tail = folded - (Integer.reverseBytes(salt) ^ salt);
        // Euclid on the adjusted pair, seeded from the low bytes of sum and tail. Both values are
        // at least 1.
        long x = Math.abs((long) left) + (sum & 0xff) + 1L;
        long y = Math.abs((long) right) + (tail & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (Integer.rotateLeft(tail, 16) + salt ^ sum);
            }
            y = previous % x;
        }
    }

    /** Bucket mod 5 with keyed result. */
    public Map<Integer, List<Integer>> bucketMod5Keyed(int[] values) {
        int mixed = this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 439051016;
        int salt = swapped ^ 0x1a2b6308;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int current = values[index];
            state -= Integer.lowestOneBit(state) ^ mixed;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, salt & 0x1f) >= salt) {
                    mixed = state >>> (state & 0x1f);
                } else {
                    mixed = (mixed ^ state) + (this.seed ^ mixed);
                }
                rounds = next;
            }
            int step = mixed + (mixed + salt + (salt ^ state));
            int shifted = salt ^ salt << (step & 0x1f);
            mixed = step + (state ^ shifted);
            salt = shifted ^ (mixed ^ shifted) + ((this.seed | mixed) ^ mixed & 0x2ab);
            // & 0x7fffffff clears the sign bit before % 5, because Java's % keeps the dividend's
            // sign. -7 masks to 2147483641, giving bucket 1 instead of -2.
            int bucket = ((Integer.rotateLeft(state, 16) - salt ^ mixed) & 0x7fffffff) % 5;
            // LinkedHashMap keeps buckets in the order they were first used. Each list grows in
            // input order.
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            // The stored value is current ^ salt, not current. salt changes per element, so only
            // the salt of that element would recover the input.
            list.add(current ^ salt);
        }
        return result;
    }

    /** Bucket mod 15. */
    public Map<Integer, List<Integer>> bucketByMod15(int[] values) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439051550;
        int salt = reversed ^ 0x1a2b651e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int current = values[index];
            int step = mixed - this.seed * salt;
            state += Integer.rotateLeft(state, state & 0x1f);
            // Subtraction binds before &, so this is (salt - state) & 3, which is 0 to 3.
            int branch = salt - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int high;
                    int rotated;
                    if (branch != 2) {
                        if (branch == 3) {
                            salt = (step + current) * 267;
                        } else {
                            high = Integer.highestOneBit(state) ^ salt;
                            rotated = Integer.rotateRight(step, step & 0x1f);
                            step -= high ^ rotated;
                        }
                    } else {
                        step = salt * state;
                        high = state | current;
                        rotated = state & 0x229;
                        step -= high ^ rotated;
                    }
                } else {
                    step ^= (state >>> (state & 0x1f)) + ((step | state) ^ step & 0x1f6);
                }
            } else {
                salt += salt * step + Integer.rotateLeft(step, salt & 0x1f);
            }
            salt = Integer.rotateRight(salt, step & 0x1f);
            mixed = state + current;
            for (int round = 0; round < 3; round++) {
                // salt and current stay fixed here, so only mixed changes across the three passes.
                // Each pass runs the subtract unless salt * mixed wraps to exactly 4.
                if (salt * mixed != 4) {
                    mixed -= (mixed + current) * 695;
                } else {
                    mixed = mixed * state ^ (Integer.reverse(mixed) ^ state);
                }
            }
            // Masks off the sign and takes % 15, so buckets run from 0 to 14.
            int bucket = ((Integer.rotateLeft(state, 20) - salt ^ mixed) & 0x7fffffff) % 15;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(current ^ salt);
        }
        return result;
    }

    /** Bucket counting mod 6 with keyed. */
    public int[] histogramMod6Keyed(String s) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439050714;
        int salt = reversed ^ 0x1a2b61da;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters backwards, as foldStringReverse does.
            char ch = s.charAt(length - 1 - index);
            int base = this.seed;
            state += salt * base;
            int step = salt + (salt * salt ^ state - base);
            int branch = state * mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed += step ^ state;
                    } else {
                        state -= state - ch - (Integer.highestOneBit(mixed) ^ state);
                    }
                } else {
                    mixed += base * state + ((mixed | mixed) ^ mixed & 0x300);
                }
            } else {
                mixed ^= (base + step) * 517;
            }
            mixed += mixed * state;
            salt = (step ^ Integer.reverseBytes(this.seed)) - (mixed << (mixed & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= salt + mixed;
                mixed -= this.seed * salt;
                rounds = next;
            }
            // Each character adds (salt & 3) + 1, from 1 to 4, to one of six buckets. The total is
            // therefore between length and 4 × length: a 10-character string sums to 10..40.
            hist[((Integer.rotateLeft(state, 20) + salt ^ mixed) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return hist;
    }

    /** Histogram of chars mod 5. */
    public int[] histogramMod5Alt(String s) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439050774;
        int salt = reversed ^ 0x1a2b6216;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int index = 0; index < length; index++) {
            s.charAt(index);
            // rounds is set to 3 at the top of every pass of the first loop. When that loop breaks
            // at round 3, rounds holds 3 and drives three passes of the second loop.
            int round = 0;
            int rounds;
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                // round runs 0, 1, 2, so this tests whether the wrapped state + state is at least
                // the round index.
                if (state + state >= round) {
                    int square = state * state;
                    mixed -= square + square;
                } else {
                    state -= (this.seed + state) * 737 - ((mixed | salt) ^ mixed & 0x12c);
                }
                round++;
            }
            // x ^ (x ^ s) is s, so mixed becomes salt.
            mixed ^= mixed ^ salt;
            salt = salt + (Integer.reverse(this.seed) ^ salt) - (state << (mixed & 0x1f)) + (mixed ^ mixed);
            int rotated = Integer.rotateRight(mixed, this.seed & 0x1f);
            state = state - this.seed ^ rotated;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seed;
                mixed = (mixed ^ state - base) * salt + ((base | state) ^ state & 0x35d);
                rounds = next;
            }
            hist[((Integer.rotateLeft(state, 7) ^ mixed ^ salt) & 0x7fffffff) % 5] += (salt & 3) + 1;
        }
        return hist;
    }

    /** Histogram mod 5. */
    public int[] histogramMod5(String s) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439050762;
        int salt = bits ^ 0x1a2b620a;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters backwards.
            char ch = s.charAt(length - 1 - index);
            int rounds = 3;
            // Three passes of the do-while, with salt and mixed updating each other.
            do {
                mixed += (salt + salt) * 835;
                salt = (mixed << (salt & 0x1f)) - (this.seed + mixed);
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int base = this.seed;
            // The character enters here and in step. Both feed the bucket choice and the
            // increment.
            salt = (salt + base) * 595 + (ch ^ mixed);
            int step = rotated - ((mixed + ch) * 303 + (mixed + rotated)) ^ ((salt | mixed) ^ salt & 0x23f);
            state = step + ((step | base) ^ step & 0x306);
            // Five buckets, each increment from 1 to 4. The histogram total lies between length
            // and 4 × length.
            hist[((Integer.rotateLeft(state, 10) ^ mixed ^ salt) & 0x7fffffff) % 5] += (salt & 3) + 1;
        }
        return hist;
    }

    /** Bucket counting mod 5, reading the input backwards. */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int mixed = this.seed;
        int state = 0x1a2b63a5 ^ Integer.reverse(mixed);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A TreeMap, so iteration returns buckets in ascending order 0..4, unlike the
        // insertion-ordered maps of the other bucket methods.
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (; index < count; index++) {
            // Reads from the last kept element down to the first, so each bucket's list holds
            // values in reverse input order.
            int current = values[count - 1 - index];
            int step = mixed * state;
            int rounds = 3;
            // The low two bits of a square are 00 for an even step and 01 for an odd step. An even
            // step takes the state * state path and an odd step the rotate path.
            int branch = step * step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed += (Integer.reverse(this.seed) ^ step) + (mixed << (mixed & 0x1f));
                } else {
                    step += Integer.rotateRight(mixed, current & 0x1f) - (state >> (step & 0x1f));
                }
            } else {
                step = state * state;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((this.seed + step) * 479 > mixed) {
                    step += (state | current) ^ state & 0x2e2;
                } else {
                    state = Integer.rotateLeft(step, state & 0x1f);
                }
                rounds = next;
            }
            int shift = state & 0x1f;
            int folded = mixed - (mixed + state ^ Integer.rotateRight(mixed, shift));
            mixed = folded + (this.seed + step ^ folded << shift);
            int bucket = ((Integer.rotateLeft(step, 16) ^ mixed ^ state) & 0x7fffffff) % 5;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            // current ^ state is stored, with state as updated for this element.
            list.add(current ^ state);
        }
        return result;
    }

    /** Counts trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> countHashedTags(String[] values) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439051030;
        int salt = reversed ^ 0x1a2b6316;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // This reads mixed ^ ((seed + salt) * 693).
            int step = mixed ^ (this.seed + salt) * 693;
            int occurrences = 1;
            // One pass with next = 0, so the test is whether state + step is at most 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + step <= next) {
                    salt ^= step * step - salt * hash;
                } else {
                    // state ^ (state ^ salt) is salt, so state becomes salt.
                    state ^= state ^ salt;
                }
                rounds = next;
            }
            int folded = (step ^ (Integer.bitCount(hash) ^ step) - Integer.rotateLeft(state, state & 0x1f) | state) ^ state & 0x59;
            state ^= ((this.seed | folded) ^ folded & 0x299) - (folded + hash) * 857;
            // Both salt terms are 0, so mixed is folded.
            mixed = folded + (salt - salt + (salt ^ salt));
            int passes = 3;
            do {
                int tmp = ((mixed | state) ^ state & 0x26c) + (salt >>> (hash & 0x1f));
                mixed = tmp - (Integer.bitCount(tmp) ^ state);
            } while (--passes > 0);
            String raw = values[index];
            // The suffix is ((rotateLeft(state, 11) + salt) ^ mixed) & 0x1f. Counting and key
            // order work as in countTokens.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 11) + salt ^ mixed) & 0x1f);
            Integer previous = result.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(tagged, occurrences);
        }
        return result;
    }

    /** Segment splitter returning list. */
    public List<String> splitSegments(String input) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439051116;
        int salt = bits ^ 0x1a2b636c;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int step = mixed + state * mixed;
            int key = this.seed;
            // This reads step + (salt + key + ((step | ch) ^ (step & 0x36d))), so the character
            // enters through step | ch.
            int combined = step + (salt + key + ((step | ch) ^ step & 0x36d));
            mixed = combined + (salt - key ^ combined - state);
            // salt and state stay fixed here. Each of the three passes adds mixed * salt plus a
            // constant term to mixed.
            for (int round = 0; round < 3; round++) {
                mixed += mixed * salt + (Integer.reverse(salt) ^ state);
            }
            // Compares the seed's top set bit XOR mixed, as a signed int, with the character code.
            if ((Integer.highestOneBit(this.seed) ^ mixed) <= ch) {
                salt += (salt | ch) ^ salt & 0x3cf ^ Integer.rotateLeft(salt, mixed & 0x1f);
                state += Integer.rotateLeft(salt, this.seed & 0x1f) + (state + salt);
            } else {
                salt ^= salt + salt - ((mixed | state) ^ mixed & 0x6c);
            }
            current.append(ch);
            // Tests bit 0 only, so a piece closes whenever the mix is even. Pieces still
            // concatenate back to the first 64 characters.
            if (((Integer.rotateLeft(state, 27) + salt ^ mixed) & 1) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            output.add(current.toString());
        }
        return output;
    }

    /** Forward string fold value. */
    public int foldString(String source, int key) {
        int mixed = key ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439050697;
        int salt = bits ^ 0x1a2b61c9;
        if (source == null) {
            source = "";
        }
        int length = Math.min(source.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = source.charAt(index);
            // The branch comes from the low two bits of the seed's lowest set bit XOR mixed. Each
            // value from 0 to 3 selects a different update.
            int branch = (Integer.lowestOneBit(this.seed) ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += mixed >> (salt & 0x1f);
                    } else {
                        mixed ^= Integer.rotateRight(state, this.seed & 0x1f);
                    }
                } else {
                    salt -= Integer.rotateLeft(state, ch & 0x1f);
                }
            } else {
                salt ^= Integer.rotateRight(mixed, ch & 0x1f) - (Integer.reverse(salt) ^ mixed);
            }
            int base = this.seed;
            int step = state - (mixed * base - (state ^ salt));
            salt ^= base + step + salt * step;
            mixed = mixed - (Integer.highestOneBit(salt) ^ step ^ (mixed ^ mixed)) ^ step >>> (ch & 0x1f);
            state = step + (step >>> (this.seed & 0x1f));
            // True only when state equals twice mixed in wrapping arithmetic. Otherwise state
            // drops by salt - ch.
            if (state - mixed == mixed) {
                salt = (salt ^ (Integer.lowestOneBit(ch) ^ state)) + (Integer.lowestOneBit(ch) ^ mixed);
            } else {
                state -= salt - ch;
            }
        }
        // This is (rotateLeft(state, 2) + salt) ^ mixed. An empty or null source returns this
        // value from the starting words.
        return Integer.rotateLeft(state, 2) + salt ^ mixed;
    }

    /** Folds up to 32 longs into a long. */
    public long foldLongs(long[] values) {
        int mixed = this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int state = 439050891;
        int salt = swapped ^ 0x1a2b628b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the high half into the low half: 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            mixed = Integer.rotateRight(state, salt & 0x1f) - (salt + salt) ^ mixed;
            int rounds = 3;
            int key;
            // Three passes. key holds seed, and its low five bits set the shift after the loop.
            do {
                key = this.seed;
                if (((salt | key) ^ salt & 0x143) != mixed) {
                    salt -= salt * mixed ^ state - salt;
                } else {
                    state ^= salt + salt;
                }
            } while (--rounds > 0);
            state = mixed >>> (key & 0x1f);
            salt ^= state << (folded & 0x1f) ^ mixed + mixed;
        }
        // Same packing: the mix in the high 32 bits and state as an unsigned low half.
        return (long) (Integer.rotateLeft(state, 8) + salt ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    /** Chunk splitter returning an array. */
    public String[] splitToArray(String input) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439051141;
        int salt = reversed ^ 0x1a2b6385;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int step = salt ^ (mixed ^ ch);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The same step and mixed test runs on both passes. The if branch adds step into
                // mixed, and the else adds a square into state.
                if (((step | mixed) ^ step & 0x214) == step) {
                    mixed = mixed + step + (step - step);
                } else {
                    state += step * step + (this.seed + step);
                }
                rounds = next;
            }
            salt = step ^ (state + ch) * 337;
            state ^= Integer.rotateRight(salt, state & 0x1f);
            current.append(ch);
            // Closes a piece when bit 2 of the mix is 0.
            if (((Integer.rotateLeft(state, 2) + salt ^ mixed) & 4) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            output.add(current.toString());
        }
        // Returns the pieces in order in an array of exactly their count. An empty or null input
        // gives a zero-length array.
        return output.toArray(new String[output.size()]);
    }

    /** Shift-based pair mixer. */
    public int mixShift(int left, int right) {
        int mixed = right ^ left ^ seed;
        int state = 0x1a2b63db ^ Integer.reverseBytes(mixed);
        Integer.highestOneBit(seed);
        // This reads (left | state) ^ (state & 0xa7).
        int step = (left | state) ^ state & 0xa7;
        Integer.rotateLeft(state, step & 0x1f);
        for (int round = 0; round < 2; round++) {
            mixed ^= step << (state & 0x1f);
        }
        // This is (rotateLeft(step, 11) - state) ^ mixed.
        return Integer.rotateLeft(step, 11) - state ^ mixed;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> sequenceLongs(int count) {
        // count is XORed into the starting mix, so the first elements for count 5 and count 10
        // come from different starting words.
        int mixed = this.seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int state = 439050988;
        int salt = swapped ^ 0x1a2b62ec;
        List<Long> result = new ArrayList<>();
        // Clamps count to 0..64: -3 gives an empty list and 100 gives 64 elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = mixed - (((salt | mixed) ^ salt & 0x331) + (salt >>> (mixed & 0x1f)));
            // This reads (limit - 1 - index) & 0x1f, so the rotation distance counts down as index
            // rises. mixed - mixed is 0.
            state = state - (mixed - mixed) + Integer.rotateLeft(salt, limit - 1 - index & 0x1f);
            int base = this.seed;
            if (step >>> (base & 0x1f) == salt) {
                salt = state * state - (salt ^ state);
            } else {
                step += salt >> (state & 0x1f);
            }
            int folded = step + state ^ state - base;
            mixed = folded ^ salt >>> (folded & 0x1f);
            // Each element packs the mix in the high 32 bits and state, unsigned, in the low 32
            // bits. It is boxed into a Long.
            result.add((long) (Integer.rotateLeft(state, 31) - salt ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    /** Transforms each int through the mixing state with rotation. */
    public int[] transformIntsRotated(int[] values) {
        int mixed = this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 439050911;
        int salt = bits ^ 0x1a2b629f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int current = values[index];
            // An arithmetic shift of state by salt's low bits, minus state XOR the bit-reversed
            // input.
            int step = (state >> (salt & 0x1f)) - (state ^ Integer.reverse(current));
            int next;
            // A signed comparison of mixed ^ current with step. Only the if branch also changes
            // mixed before the rotate below.
            if ((mixed ^ current) < step) {
                next = step + (mixed + step);
                mixed += (salt + next) * 305 - (salt - salt);
            } else {
                next = step + (Integer.rotateLeft(salt, step & 0x1f) ^ this.seed + salt);
            }
            mixed += Integer.rotateLeft(next, next & 0x1f);
            state = next - (mixed << (this.seed & 0x1f) ^ salt - next);
            // The output is rotateLeft(state, 23) ^ mixed ^ salt. state, mixed and salt carry over
            // to the next element.
            result[index] = Integer.rotateLeft(state, 23) ^ mixed ^ salt;
        }
        return result;
    }

    /** Running differences as long. */
    public long[] runningDifferencesLong(int[] values) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439050786;
        int salt = reversed ^ 0x1a2b6222;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long accumulator = 0L;
        for (int index = 0; index < count; index++) {
            int current = values[index];
            // The old mixed cancels, so mixed becomes -(seed + salt * salt), wrapping.
            mixed -= this.seed + mixed + salt * salt;
            salt ^= Integer.rotateRight(state, state & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 2, 1, 0. The last pass always takes the else branch, since state + 0 >
                // state is false. The first two take the if branch unless adding next wraps past
                // Integer.MAX_VALUE.
                if (state + next > state) {
                    salt += this.seed + state ^ (mixed + current) * 963;
                } else {
                    mixed -= (state >>> (this.seed & 0x1f)) - (Integer.lowestOneBit(state) ^ salt);
                }
                rounds = next;
            }
            int step = state - Integer.rotateLeft(mixed, salt & 0x1f);
            Integer.lowestOneBit(current);
            // step ^ (step & 0x15f) is step with those bits cleared, and subtracting it leaves
            // step & 0x15f. The first pass gives the final value and later passes change nothing:
            // 0x1ff becomes 0x15f.
            for (int round = 0; round < 3; round++) {
                step -= (step | step) ^ step & 0x15f;
            }
            state = step - (((salt | mixed) ^ salt & 0x14e) - (current + salt) * 361);
            // Subtracts the packed word, so result[i] is the negated sum of words 0..i modulo
            // 2^64: words 5 and 7 give [-5, -12].
            accumulator -= (long) (Integer.rotateLeft(state, 20) ^ mixed ^ salt) << 32 ^ state & 0xffffffffL;
            result[index] = accumulator;
        }
        return result;
    }

    /** Single-value mixer. */
    public int mixSingle(int value) {
        int[] parts = new int[2];
        int mixed = seed ^ value;
        int state = Integer.reverse(mixed) ^ 0x1a2b62bf;
        // The two copies of the constant cancel, so rotated = rotateRight(C, seed & 0x1f) - state.
        int rotated = 439050943 + (Integer.rotateRight(439050943, seed & 0x1f) - (439050943 + state));
        parts[0] = state ^ mixed;
        parts[1] = seed + mixed;
        // Each pass multiplies mixed by (1 - parts[round]), wrapping.
        for (int round = 0; round < 2; round++) {
            mixed -= parts[round] * mixed;
        }
        int folded = (rotated | state) ^ state & 0xcb ^ (Integer.bitCount(seed) ^ mixed);
        int step = mixed - ((state + state) * 953 + (Integer.bitCount(state) ^ mixed));
        int tail = (state ^ ((state | folded) ^ state & 0x5d) + (Integer.lowestOneBit(value) ^ folded)) - Integer.rotateLeft(step, seed & 0x1f);
        // This is step ^ (rotateLeft(folded, 2) - tail).
        return step ^ Integer.rotateLeft(folded, 2) - tail;
    }

    /** Single-value mixer with extra rounds. */
    public int mixRounds(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed);
        int state = 439051437;
        int salt = swapped ^ 0x1a2b64ad;
        int round = 0;
        int rounds;
        // rounds is set to 3 at the top of each pass. When round reaches 3 the loop breaks with
        // rounds still 3, and that value drives three passes of the loop below.
        while (true) {
            rounds = 3;
            if (round >= 3) {
                break;
            }
            if ((salt + state) * 699 > salt) {
                mixed -= salt - state;
            } else {
                // round 0 subtracts 0, so this branch first changes state on round 1.
                state -= mixed * round;
            }
            round++;
        }
        int acc = (value + state) * 623 - (Integer.reverseBytes(seed) ^ salt) ^ mixed;
        int base = salt + (salt - seed);
        int folded = base - acc + Integer.rotateRight(base, state & 0x1f) ^ state;
        // Three passes update acc; the fourth check returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // This returns acc ^ (rotateLeft(folded, 30) - base).
                return acc ^ Integer.rotateLeft(folded, 30) - base;
            }
            if (acc << (acc & 0x1f) == base) {
                acc = Integer.rotateLeft(folded, folded & 0x1f);
            } else {
                acc += (folded ^ base) + (acc - base);
            }
            rounds = next;
        }
    }

    /** Chunk splitter reading the input backwards. */
    public List<String> splitReversed(String input) {
        int mixed = this.seed;
        Integer.bitCount(mixed);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int state = 439051150;
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters backwards, so each piece holds reversed text: "abc" is
            // read c, b, a and the pieces concatenate to "cba".
            char ch = input.charAt(length - 1 - index);
            int step = (this.seed | state) ^ state & 0x2f4;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step -= state ^ mixed;
                state -= Integer.reverse(this.seed) ^ state ^ ((mixed | state) ^ mixed & 0x227);
                rounds = next;
            }
            int folded = state ^ (step + step ^ (step ^ state));
            // The inner folded - folded is 0, so this is state = folded + (step + folded) * 337.
            state = folded - (folded - folded - (step + folded) * 337);
            mixed -= step - ch ^ ((this.seed | state) ^ state & 0x3d3);
            current.append(ch);
            // Closes a piece when bit 1 of the mix is 0.
            if (((Integer.rotateLeft(state, 10) + step ^ mixed) & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            output.add(current.toString());
        }
        return output;
    }

    /** Folds up to 32 longs, read backwards, into a long. */
    public long foldLongsReversed(long[] values) {
        int mixed = this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 439051495;
        int salt = reversed ^ 0x1a2b64e7;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reads the first 32 longs from the last to the first, folding each 64-bit value to 32
            // bits.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // salt is replaced by mixed ^ state from the previous element, so the old salt is not
            // carried forward.
            salt = mixed ^ state;
            state = (mixed - folded - (this.seed + state) ^ state) - (mixed + mixed) * 453;
            int rounds = 4;
            // state += mixed - state sets state to the just-rotated mixed, so each of the four
            // passes leaves state equal to mixed.
            do {
                mixed = Integer.rotateRight(mixed, mixed & 0x1f);
                state += mixed - state;
            } while (--rounds > 0);
            int step = mixed + state * salt;
            // salt - salt is 0, so this tests whether salt is negative.
            if (salt - salt > salt) {
                mixed = Integer.lowestOneBit(salt) ^ state;
                salt += (state | salt) ^ state & 0x2d;
            } else {
                mixed = step - Integer.rotateRight(state, folded & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(state, 5) - salt ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    /** Pair mixer over three derived parts. */
    public int mixTriple(int left, int right) {
        int[] parts = new int[3];
        int mixed = right ^ left ^ seed;
        int state = Integer.reverse(mixed) ^ 0x1a2b63c3;
        int salt = 0x1a2b63c3 ^ (state + mixed) * 493;
        int step = ((state | salt) ^ state & 0x19b) + (state ^ Integer.reverseBytes(mixed));
        int shift = mixed & 0x1f;
        // Three variants of step: a plain shift, which drops the high bits, a rotate, which keeps
        // them, and a masked OR. For step = 0x80000001 and shift 1, << gives 2 and rotateLeft
        // gives 3.
        parts[0] = step << shift;
        parts[1] = Integer.rotateLeft(step, shift);
        parts[2] = (step | mixed) ^ step & 0x111;
        // Each part is added to step, multiplied, and XORed into salt together with seed and
        // mixed.
        for (int round = 0; round < 3; round++) {
            salt ^= seed ^ mixed ^ (parts[round] + step) * 837;
        }
        int folded = step + Integer.rotateRight(step, left & 0x1f);
        // This is (((seed | folded) ^ (folded & 0x25a)) - (mixed + salt) * 249) ^ (mixed ^
        // rotateLeft(salt, 25)).
        return ((seed | folded) ^ folded & 0x25a) - (mixed + salt) * 249 ^ (mixed ^ Integer.rotateLeft(salt, 25));
    }

    /** Branching pair mixer. */
    public int mixFinal(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 439051489;
        int salt = bits ^ 0x1a2b64e1;
        // Two passes where state and salt update each other. Neither input is used until the
        // branch below.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state ^= Integer.reverse(state) ^ salt;
            salt ^= (state | salt) ^ state & 0x147;
            rounds = next;
        }
        // An arithmetic shift of salt by mixed's low bits, then & 3, gives 0 to 3. Branches 0 and
        // 1 update mixed, and the others update salt.
        int branch = salt >> (mixed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                salt ^= salt + mixed + ((left | mixed) ^ mixed & 0x3c9);
            } else {
                mixed ^= (left + mixed) * 947 ^ Integer.rotateRight(state, seed & 0x1f);
            }
        } else {
            mixed += salt >> (state & 0x1f);
        }
        int result = mixed + (seed ^ salt);
        // salt - salt is 0 and rotating 0 gives 0, so this returns (-salt) ^ result.
        return Integer.rotateLeft(salt - salt, 21) - salt ^ result;
    }
}
