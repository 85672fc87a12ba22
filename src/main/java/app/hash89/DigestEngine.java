/*
 * Deterministic integer mixing routines that turn ints, strings, byte and double arrays, string
 * arrays and maps into derived values: single hashes, printable strings, sorted derived arrays,
 * weighted bins, chunk lists, prefix-XOR long chains and keyed counts. Each method keeps its
 * working values (acc, mix, key and similar) in locals seeded from the state field and a literal,
 * then folds each input element into them in order, so every output element depends on all earlier
 * elements. No method writes state or keeps anything between calls, so calls may come in any
 * order; the output is fixed by the arguments and the current state, apart from the one call into
 * IntScrambler. Arrays are cut to their first 32 elements and strings to their first 64
 * characters, and a null argument is treated as empty.
 */
package app.hash89;

import app.hash86.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DigestEngine {

    /**
     * Shared seed for every method. It is public and mutable and read afresh, often several times
     * in one call, so changing it between or during calls changes every result; no method in this
     * class assigns it.
     */
    public int state = 686312;

    /**
     * Final and assigned once, in the constructor, so its value is fixed for the life of the
     * engine.
     */
    public final long salt;

    /**
     * Every new engine gets the same salt, and state keeps its field initializer, so two fresh
     * engines give identical results for identical inputs.
     */
    public DigestEngine() {
        salt = 954878155L;
    }

    /**
     * Hashes one int against state through a fixed sequence of shifts, rotates and four update
     * rounds; the result depends on value and state only.
     */
    public int mixInt(int value) {
        int mixed = state ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x38ea4c2f;
        // A shift amount taken with & 0x1f is always 0..31, which matches what Java uses for int
        // shifts, so the masking makes the intended range explicit.
        int spread = bits - ((mixed >>> (mixed & 0x1f)) + (bits - state));
        // Addition and multiplication bind tighter than ^ and <<, so this is spread ^ ((C << s) +
        // C * spread); the products wrap silently on overflow.
        int acc = spread ^ (954879023 << (spread & 0x1f)) + 954879023 * spread;
        int low = mixed ^ acc + value;
        int high = (0x38ea4c2f ^ Integer.rotateRight(954879023, acc & 0x1f)) - (acc - acc);
        int rounds = 4;
        // Countdown loop: the body runs for rounds 4, 3, 2 and 1 and the method returns when
        // rounds reaches 0, so there are exactly four updates of high and acc.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(high, 13) ^ low ^ acc;
            }
            // & binds tighter than ^, so the subtrahend is (low | value) ^ (low & 0x2a1).
            high -= (low | value) ^ low & 0x2a1;
            acc += high + acc;
            rounds = next;
        }
    }

    /**
     * Produces one long per input element (at most 32) where out[i] is the XOR of the per-element
     * words for elements 0..i; the working acc, mix and key carry over from element to element, so
     * reordering the input changes every later entry.
     */
    public long[] cumulativeHashes(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 954878493;
        int key = reverse ^ 0x38ea4a1d;
        int index = 0;
        int count;
        // A null array gives count 0, so the loop never reads values and an empty array is
        // returned rather than null.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = acc - ((acc ^ mix) - (mix ^ key));
            int rounds = 3;
            // Runs three rounds (rounds 3, 2, 1) that feed step and key into each other's shift
            // amounts before the element is mixed in.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step += step << (key & 0x1f);
                key += (key << (step & 0x1f)) + (step ^ key);
                rounds = next;
            }
            // Precedence gives step + ((mix + value) ^ (mix ^ key)); this is the first point where
            // the current element enters the state.
            acc = step + (mix + value ^ (mix ^ key));
            // Parsed as (mix | value) ^ (mix & 0x1e2) ^ (acc * value), so both the element and the
            // freshly updated acc feed mix.
            mix -= (mix | value) ^ mix & 0x1e2 ^ acc * value;
            key ^= Integer.rotateRight(mix, value & 0x1f);
            // The cast and << 32 put the derived int in the high word, and mix & 0xffffffffL
            // zero-extends mix into the low word; XORing into chain makes a prefix XOR, e.g. with
            // words w0, w1, w2 the outputs are w0, w0^w1 and w0^w1^w2.
            chain ^= (long) (Integer.rotateLeft(mix, 26) + key ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }

    /**
     * Derives one int per input element (at most 32) and then selection-sorts those derived ints;
     * the returned array holds the derived values in order, not the input values, and the input
     * array is not modified.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954878975;
        int key = reverseBytes ^ 0x38ea4bff;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            int current;
            // The do-while body runs three times (rounds 3, 2, 1 before --rounds hits 0) and also
            // leaves current holding state for the branch below.
            do {
                int folded = key ^ mix;
                current = state;
                int diff = folded - (mix ^ current);
                key = diff ^ (diff ^ mix);
            } while (--rounds > 0);
            acc ^= mix * key;
            int shift = key & 0x1f;
            int step = mix - ((acc >>> shift) + (mix << shift));
            int result;
            // >>> shifts in zeros, so step >>> s is non-negative for any s above 0; the branch
            // picks between a value-weighted update that also moves key and one that leaves key
            // alone.
            if (step >>> (acc & 0x1f) != value) {
                result = step + (value * acc - Integer.rotateRight(step, current & 0x1f));
                key += (result + acc) * 315;
            } else {
                result = step - (acc - acc - (key >>> (value & 0x1f)));
            }
            mix = result - result + (result >>> (result & 0x1f));
            // + binds tighter than ^, so the stored value is (rotl(mix, 19) + key) ^ acc.
            out[index] = Integer.rotateLeft(mix, 19) + key ^ acc;
        }
        // selection sort
        int next;
        // Selection sort: each pass finds the best of out[start..count-1] and swaps it to start,
        // e.g. ascending [5, 2, 9] becomes [2, 5, 9] after the first pass and stays so; count 0 or
        // 1 needs no swaps.
        for (; start < count; start = next) {
            int probe;
            next = probe = start + 1;
            int best = start;
            for (; probe < count; probe++) {
                // Strict comparison keeps the earliest of equal candidates as best; descending
                // picks the larger value, ascending the smaller.
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            // When best equals start the swap rewrites the same slot and changes nothing, so no
            // guard is needed.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the result has the same
     * length as the truncated input; the output character depends on the input character and on
     * everything mixed in before it.
     */
    public String scrambleText(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954878917;
        int key = reverseBytes ^ 0x38ea4bc5;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Precedence: acc ^ (rotr(mix, ch & 0x1f) ^ ((key | acc) ^ (key & 0xad))), so the
            // character chooses the rotate distance of mix.
            int step = acc ^ (Integer.rotateRight(mix, ch & 0x1f) ^ ((key | acc) ^ key & 0xad));
            int base = mix - (state ^ key);
            acc = step - ((key | step) ^ key & 0x1d);
            mix = base + (Integer.lowestOneBit(ch) ^ base);
            // Multiplication wraps, and & 3 keeps the low two bits, so branch is always 0..3 and
            // chooses one of four updates.
            int branch = (key + acc) * 99 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= mix * acc + (mix + acc) * 845;
                } else {
                    // Branch 3 adds ch * key to mix; branch 2 adds a key/mix difference that does
                    // not use the character.
                    delta = branch != 2 ? ch * key : (key ^ mix) - ((mix | key) ^ mix & 0x15d);
                    mix += delta;
                }
            } else {
                mix = key ^ ch;
                delta = (state + key) * 389;
                mix += delta;
            }
            // Masking with 0x3f gives 0..63 and adding 32 moves that to 32..95, the printable
            // ASCII run from space to underscore.
            builder.append((char) (((Integer.rotateLeft(mix, 14) ^ acc ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Runs Euclid's algorithm on |first| and |second| each raised by a mixed offset of 1..256,
     * then XORs the resulting divisor with further mixing, so the answer is neither a plain gcd
     * nor symmetric in its arguments.
     */
    public long gcdLong(int first, int second) {
        int mixed = first ^ second ^ state;
        int key = Integer.reverseBytes(mixed) ^ 0x38ea4953;
        int mix = 954878291 + Integer.rotateRight(mixed, state & 0x1f);
        int spread = mixed ^ (mixed ^ mix ^ (mixed + first) * 349);
        int extra = key + ((mix | first) ^ mix & 0x20c);
        // The branch changes either extra or mix, and both feed the offsets or the returned XOR
        // below.
        if ((Integer.lowestOneBit(first) ^ extra) > spread) {
            int low = Integer.lowestOneBit(spread) ^ spread;
            extra = low + (low - state + (mix + first));
        } else {
            mix -= Integer.lowestOneBit(state) ^ mix;
        }
        int tail = mix - (Integer.reverse(state) ^ mix);
        // Working in long keeps Math.abs of Integer.MIN_VALUE positive (2147483648), and adding (x
        // & 0xff) + 1 makes both operands at least 1, so the first modulo never divides by zero.
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Each pass shifts (left, right) to (right, left % right) and stops when right reaches
            // 0, returning the last non-zero value; e.g. 12 and 18 go to (18, 12), (12, 6), (6, 0)
            // and return 6 mixed; a smaller left simply swaps on the first pass.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Precedence gives previous ^ (spread ^ (rotl(tail, 9) + extra)); the int operand
                // is sign-extended to long, so a negative mix value sets all high 32 bits of the
                // result.
                return previous ^ (spread ^ Integer.rotateLeft(tail, 9) + extra);
            }
            right = previous % left;
        }
    }

    /**
     * Same Euclid-then-XOR scheme as gcdLong with different mixing: a four-way branch on shifted
     * chooses how acc or mix is adjusted before the offsets are taken.
     */
    public long mixPair(int first, int second) {
        int mixed = first ^ second ^ state;
        int bitCount = Integer.bitCount(mixed);
        int mix = 954878540;
        int key = bitCount ^ 0x38ea4a4c;
        int acc = key + Integer.rotateLeft(key, key & 0x1f);
        int shift = mixed & 0x1f;
        int shifted = 954878540 << shift;
        // The low two bits of shifted select the branch, and shifted depends only on the low five
        // bits of mixed.
        int branch = shifted & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= 954878540 * first;
                    } else {
                        mix = 954878540 + ((mixed << (acc & 0x1f)) + (acc ^ 0x38ea4a4c));
                    }
                } else {
                    acc -= 0x38ea4a4c ^ mixed;
                }
            } else {
                delta = shifted - ((state | 0x38ea4a4c) ^ 0x24c);
                acc += delta;
            }
        } else {
            // Parsed as acc + acc + (mixed + first), which is then added to acc, roughly tripling
            // it plus the input term.
            delta = acc + acc + (mixed + first);
            acc += delta;
        }
        int folded = mixed & 0x378 ^ (mixed | mix) ^ (acc + mix) * 977 ^ acc;
        int spread = folded - (mix ^ first ^ mix >> (folded & 0x1f));
        int tail = Integer.rotateLeft(spread, shift) - (spread - state ^ mix + spread);
        // Offsets come from the low byte of tail and mix, so each operand grows by 1..256 over its
        // absolute value.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Euclid's loop as in gcdLong: at most as many passes as the remainders take to reach
            // 0, and right strictly shrinks after the first pass, so it always ends.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The divisor is XORed with spread, tail and a rotated mix, all ints sign-extended
                // to long.
                return previous ^ (spread ^ (tail ^ Integer.rotateLeft(mix, 19)));
            }
            right = previous % left;
        }
    }

    /**
     * Third Euclid-then-XOR variant; its offsets use the low byte of mixed and tail after a fixed
     * four-round and two-pass adjustment of acc, mix and mixed.
     */
    public long foldPair(int first, int second) {
        int mixed = first ^ second ^ state;
        int reverse = Integer.reverse(mixed);
        int mix = 954878494;
        int key = reverse ^ 0x38ea4a1e;
        int acc = key + (-1269998716 - Integer.rotateRight(key, mixed & 0x1f));
        Integer.rotateLeft(acc, first & 0x1f);
        int pass = 0;
        // Each of the four rounds rebuilds acc only from its own highest set bit and two literals,
        // so acc keeps only its top bit's position from before.
        for (int round = 0; round < 4; round++) {
            acc = (Integer.highestOneBit(acc) ^ 0x38ea4a1e) - 1909756988;
        }
        for (; pass < 2; pass++) {
            // & binds tighter than ^, so the test is ((mix | acc) ^ (mix & 0x1f6)) >= 19; one
            // branch grows mixed, the other grows mix, and both feed the offsets.
            if (((mix | acc) ^ mix & 0x1f6) >= 19) {
                mixed += acc >>> (acc & 0x1f);
            } else {
                mix += mixed + acc;
            }
        }
        int folded = acc + ((mix | mix) ^ mix & 0xa8);
        int tail = mix ^ (mixed + mix ^ mixed * mixed);
        int extra = folded + (((folded | folded) ^ folded & 0x3ad) - mixed * folded);
        // Offsets use the low byte of mixed and tail, so left is |first| plus 1..256 and right is
        // |second| plus 1..256.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Precedence gives previous ^ (mixed ^ (rotl(tail, 4) + extra)), sign-extended
                // from int to long.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 4) + extra);
            }
            right = previous % left;
        }
    }

    /**
     * Derives one int per input element (at most 32) and insertion-sorts those derived values;
     * unlike the selection-sort variants this keeps equal values in their derived order.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878955;
        int key = bitCount ^ 0x38ea4beb;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Precedence gives (acc ^ key) - (2 * key) * 463, evaluated with wrap-around.
            acc = (acc ^ key) - (key + key) * 463;
            int step = key - (key + mix) * 503;
            key = step + (Integer.lowestOneBit(step) ^ mix);
            mix -= acc ^ mix ^ (acc + value) * 657;
            int rounds = 3;
            // Three rounds; each reads state again, so a change to state during a call would be
            // picked up mid-element.
            do {
                int current = state;
                acc ^= (key >>> (current & 0x1f)) - key * value;
                mix ^= Integer.reverseBytes(current) ^ mix;
            } while (--rounds > 0);
            // Parsed as (rotl(mix, 8) - key) ^ acc.
            out[index] = Integer.rotateLeft(mix, 8) - key ^ acc;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort: each pivot is moved left past larger values (ascending), e.g. [3, 1,
            // 2] becomes [1, 3, 2] and then [1, 2, 3]; an array of 0 or 1 entries skips the loop.
            int pivot = out[pos];
            int prev;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order; the loop exits with prev one slot left of the insertion point, which the
            // increment below corrects.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < pivot : out[prev] > pivot); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = pivot;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks whose boundaries come
     * from mixing; each chunk therefore holds its characters in reverse, and joining all chunks
     * gives the truncated text reversed.
     */
    public List<String> splitChunks(String text) {
        int reverse = Integer.reverse(state);
        int mix = 954878548;
        int key = reverse ^ 0x38ea4a54;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads from length - 1 down to 0, so for "abc" the characters arrive as 'c', 'b',
            // 'a'.
            char ch = text.charAt(length - 1 - index);
            int step = key - Integer.rotateRight(key, state & 0x1f);
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            // Three rounds; each round's shift distance uses the previous round's mix, so the
            // rounds cannot be collapsed into one.
            for (int round = 0; round < 3; round++) {
                mix = step << (mix + (step >> (step & 0x1f)) & 0x1f) ^ (rotated + round) * 575;
            }
            int high = Integer.highestOneBit(step) ^ step;
            int current = state;
            int folded = step - (high ^ ((mix | current) ^ mix & 0x14e));
            mix += (Integer.highestOneBit(current) ^ folded) - (folded ^ rotated);
            key = Integer.rotateRight(folded, rotated & 0x1f);
            builder = builder.append(ch);
            // When the low three bits of the mixed value are zero, the chunk closes after the
            // current character and a new one starts.
            if (((Integer.rotateLeft(mix, 12) - key ^ rotated) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk; since a character is appended
        // before every test, no chunk is empty, and empty or null text yields an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes one int after first passing it through IntScrambler, then mixes that result with
     * state through shifts and products.
     */
    public int hashWithScrambler(int value) {
        // A new IntScrambler is built on every call, and its result stands in for value in all
        // mixing below.
        int scrambled = new IntScrambler().mixSingle(value);
        int mixed = state ^ scrambled;
        int bits = Integer.bitCount(mixed) ^ 0x38ea4bda;
        int base = 954878938 + (954878938 + scrambled) * 311;
        int spread = base + Integer.rotateRight(base, 1);
        int current = state;
        int shifted = bits ^ bits << (current & 0x1f);
        int product = (spread - ((mixed ^ spread) + (shifted + scrambled))) * mixed;
        // Precedence: rotl((product ^ (shifted + mixed + (product + mixed) * 155)), 17) minus the
        // bracketed term, then XOR mixed.
        return Integer.rotateLeft(product ^ shifted + mixed + (product + mixed) * 155, 17)
                - (shifted - ((current + mixed) * 143 - (mixed >> (scrambled & 0x1f))))
                ^ mixed;
    }

    /**
     * Builds an 8-bin weighted histogram over the first 64 characters: each character adds 1..4 to
     * one bin chosen by mixing, so the bin total lies between length and 4 * length.
     */
    public int[] histogram(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954879016;
        int key = reverseBytes ^ 0x38ea4c28;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            key -= mix + key;
            // The branch either updates key and acc or updates mix, so the path taken depends on
            // the characters and state seen so far.
            if ((Integer.highestOneBit(key) ^ mix) <= mix) {
                key -= Integer.reverseBytes(key) ^ acc;
                acc = (acc ^ mix) + (Integer.bitCount(state) ^ mix);
            } else {
                int current = state;
                mix += mix * current - current * acc;
            }
            int folded = mix ^ ((acc | mix) ^ acc & 0x20e);
            int step;
            if ((Integer.bitCount(folded) ^ key) >= 2) {
                step = Integer.rotateLeft(acc, state & 0x1f) ^ (ch + acc) * 713;
            } else {
                step = folded - (key + key + (key ^ key));
            }
            int spread = step ^ (step + step) * 449;
            acc ^= Integer.bitCount(spread) ^ key;
            mix = spread ^ (Integer.lowestOneBit(key) ^ acc);
            // & 0x7fffffff clears the sign bit so % 8 gives 0..7, and (key & 3) + 1 gives a weight
            // of 1..4.
            bins[((Integer.rotateLeft(mix, 10) ^ acc ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds the first 64 characters, read from last to first, into one int seeded by seed ^ state;
     * the same text with a different seed gives a different result.
     */
    public int foldString(String text, int seed) {
        int acc = seed ^ state;
        int reverse = Integer.reverse(acc);
        int mix = 954878956;
        int key = reverse ^ 0x38ea4bec;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int high = Integer.highestOneBit(key) ^ key;
            // Precedence gives acc ^ ((acc >> (ch & 0x1f)) - (high + key)), so the character sets
            // an arithmetic shift distance of 0..31.
            int step = acc ^ (acc >> (ch & 0x1f)) - (high + key);
            // Four rounds; key changes by a wrapped multiple of key + high, and high grows by
            // state each round.
            for (int round = 0; round < 4; round++) {
                int sum = key + high;
                key ^= sum * 135 - sum * 343;
                high += state;
            }
            acc = step - ((key ^ high) - (key >>> (high & 0x1f)));
            mix = Integer.rotateLeft(acc, acc & 0x1f) + high;
        }
        return Integer.rotateLeft(mix, 21) ^ acc ^ key;
    }

    /**
     * Returns the index of the last element (among the first 32) whose derived value equals
     * target, or -1 if none does or values is null.
     */
    public int findIndex(int[] values, int target) {
        // target is folded into the starting acc, so the derived values themselves depend on
        // target, not only the comparison.
        int acc = state ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878673;
        int key = bitCount ^ 0x38ea4ad1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Compares with wrap-around, so a large mix + key can become negative and change which
            // branch runs.
            if (mix + key <= value) {
                key = acc * acc - ((mix | mix) ^ mix & 0xd7);
            } else {
                mix += acc;
            }
            int folded = acc - ((acc | acc) ^ acc & 0x21b);
            int step = mix - (Integer.rotateRight(folded, key & 0x1f) ^ (key + folded) * 13);
            int current = state;
            mix = Integer.rotateRight(step ^ folded ^ folded + current, current & 0x1f) - ((state | key) ^ key & 0x39f);
            acc = folded + value;
            for (int round = 0; round < 3; round++) {
                int part = key - ((key | key) ^ key & 0x46);
                key = part + (part - round ^ mix >>> (state & 0x1f));
            }
            // A later match overwrites found, which is why the last match is reported rather than
            // the first.
            if ((Integer.rotateLeft(mix, 9) + key ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Derives one int per element (at most 32) with its own mixing, then selection-sorts the
     * derived values; the pass that finds the best element is the same as in sortInts.
     */
    public int[] sortIntsUnstable(int[] values, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878473;
        int key = bitCount ^ 0x38ea4a09;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc = acc - ((acc | key) ^ acc & 0x350) + (Integer.lowestOneBit(mix) ^ key);
            int step = mix + ((value + key) * 205 ^ key + acc);
            key ^= (Integer.reverseBytes(state) ^ step) + step * acc;
            if (key - key != 13) {
                mix = (Integer.reverseBytes(state) ^ key) + ((step | key) ^ key & 0x17a);
                // & binds tighter than ^, so the last term is (state | acc) ^ (acc & 0x1cb).
                acc -= (mix >> (key & 0x1f)) + ((state | acc) ^ acc & 0x1cb);
            } else {
                mix = step - (key - acc);
            }
            int rounds = 3;
            // Three rounds; key * acc wraps, so the < 10 test can pass for large operands whose
            // product overflows to a negative number.
            do {
                if (key * acc < 10) {
                    key = (key + mix) * 129 - (mix + mix) * 675;
                } else {
                    key = Integer.rotateLeft(acc, state & 0x1f);
                }
            } while (--rounds > 0);
            out[index] = Integer.rotateLeft(mix, 6) ^ acc ^ key;
        }
        // selection sort
        int next;
        // Selection sort over the derived values: each pass swaps the smallest (or, descending,
        // largest) remaining value into place; equal values may change order.
        for (; start < count; start = next) {
            int probe;
            next = probe = start + 1;
            int best = start;
            for (; probe < count; probe++) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a 3-bin weighted histogram with one update per character of the first 64; each update
     * adds 1..4 to one bin.
     */
    public int[] tallyString(String text) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878417;
        int key = bitCount ^ 0x38ea49d1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            int step = acc ^ acc ^ (Integer.reverseBytes(mix) ^ key) ^ mix;
            int rounds = 2;
            int current;
            // Two rounds (rounds 2 and 1), each rebuilding key from step and state.
            do {
                current = state;
                int part = key - (step * current - (step - step));
                key = part + (part ^ step);
            } while (--rounds > 0);
            Integer.lowestOneBit(current);
            for (int round = 0; round < 2; round++) {}
            int latest = state;
            mix = step + key * key;
            acc = mix << (latest & 0x1f);
            // Clearing the sign bit keeps % 3 in 0..2 for any mixed value.
            bins[((Integer.rotateLeft(mix, 31) - key ^ acc) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes two ints with state into one int via a byte reversal, a state-driven rotate and a
     * product.
     */
    public int mixTwo(int first, int second) {
        int folded = Integer.reverseBytes(first ^ second ^ state) ^ 0x38ea4caa;
        int product = Integer.rotateRight(folded, state & 0x1f) * folded;
        return product ^ Integer.rotateLeft(954879146 + (product >>> (product & 0x1f)), 19) + folded;
    }

    /**
     * Produces one printable character per character of the first 64, each in the range 32..95.
     */
    public String encodeText(String text) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x38ea4c9e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            int step = mix ^ ((mix | 0x38ea4c9e) ^ mix & 0x4a) + (mix ^ acc);
            mix = step + (((0x38ea4c9e | acc) ^ 0x86) + (Integer.reverseBytes(step) ^ acc));
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.highestOneBit(mix) ^ mix;
            }
            // Shifting by 30 keeps only the low two bits of mix, placed in the top two bits of the
            // added value.
            acc += mix << 30;
            // Parsed as (954879134 - state) & 3, which depends only on state, so the same branch
            // runs for every character of a call.
            int branch = 954879134 - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= mix ^ 0x38ea4c9e;
                } else {
                    acc ^= 0x47c63184;
                }
            } else {
                mix += (acc + 954879134) * 819;
            }
            // Precedence gives ((rotl(C, 31) + mix) ^ acc) & 0x3f, then + 32 for the printable
            // range.
            builder.append((char) (((Integer.rotateLeft(954879134, 31) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Another derive-then-selection-sort variant; its derived values depend on state and the
     * running acc, mix and key.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 954878638;
        int key = reverse ^ 0x38ea4aae;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc ^ ((mix | key) ^ mix & 0x12b);
            int diff = key - key;
            int current = state;
            acc = step - (mix >> (current & 0x1f) ^ mix + step);
            mix += acc ^ diff;
            // & binds tighter than ^ and -, so the right side is (current | acc) ^ (acc & 0x12b).
            int folded = (diff & 0x2f ^ (diff | current)) - ((current | acc) ^ acc & 0x12b);
            key = folded ^ (acc + folded) * 193;
            // Stored as (rotl(mix, 10) - key) ^ acc before sorting.
            out[index] = Integer.rotateLeft(mix, 10) - key ^ acc;
        }
        // selection sort
        int next;
        // Selection sort on the derived values, as in sortInts; descending picks the larger value
        // each pass.
        for (; start < count; start = next) {
            int probe;
            next = probe = start + 1;
            int best = start;
            for (; probe < count; probe++) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + original key + a hex suffix
     * from mixing, with values turned into strings; iteration follows the input map's entry order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 954878641;
        int key = reverseBytes ^ 0x38ea4ab1;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result rather than null; a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries still
            // produce a key.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int rounds = 3;
            int rotated;
            int current;
            // Three rounds (rounds 3, 2, 1) updating key from its highest bit, mix and state.
            do {
                rotated = Integer.rotateRight(key, state & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f);
                int high = Integer.highestOneBit(key) ^ mix;
                current = state;
                key ^= high - (key + current);
            } while (--rounds > 0);
            int spread = rotated << (current & 0x1f) ^ Integer.rotateRight(key, mix & 0x1f);
            mix = (mix + hashCode) * 173;
            int passes = 2;
            // Countdown loop of two passes; the test compares against next, which is 1 on the
            // first pass and 0 on the second.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(mix) ^ mix) >= next) {
                    key += mix * key ^ key + spread;
                } else {
                    key -= spread - state;
                }
                passes = next;
            }
            key ^= (key + mix) * 991 + key * key;
            // Integer.toHexString writes the unsigned value in lowercase with no leading zeros (1
            // to 8 digits); if two entries build the same key, the later put replaces the earlier
            // value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 9) - key ^ spread), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like splitChunks but with its own mixing and boundary mask: splits the first 64 characters,
     * read backwards, into non-empty reversed chunks and returns them as an array.
     */
    public String[] tokenize(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954878991;
        int key = reverseBytes ^ 0x38ea4c0f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            Integer.rotateRight(mix, acc & 0x1f);
            // Four rounds, each adding a mix of acc, key and state to key.
            for (int round = 0; round < 4; round++) {
                key += acc ^ key ^ (state ^ key);
            }
            int high = acc ^ Integer.highestOneBit(mix);
            mix += high << (mix & 0x1f) ^ Integer.rotateRight(mix, state & 0x1f);
            int step = high + (Integer.rotateLeft(high, state & 0x1f) ^ high - mix);
            acc = step ^ ((mix | ch) ^ mix & 0x3a7) - (Integer.reverseBytes(state) ^ step);
            key += key - acc;
            builder = builder.append(ch);
            // Masking with 6 tests bits 1 and 2; both must be zero for a chunk to close after this
            // character.
            if (((Integer.rotateLeft(mix, 1) - key ^ acc) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // An empty list becomes a zero-length array, never null.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one printable character (32..95) per character of the first 64, driven by the
     * running acc, mix and key.
     */
    public String digestText(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 954878567;
        int key = reverse ^ 0x38ea4a67;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int step = key - ((mix >> (acc & 0x1f)) + (key - state));
            // Four rounds, each XORing step with the byte-reversed mix and adding a
            // state-dependent term.
            for (int round = 0; round < 4; round++) {
                step = (step ^ Integer.reverseBytes(mix)) + ((state | mix) ^ mix & 0x359);
            }
            int spread = step + (step + acc) * 905;
            key = spread + ((Integer.reverse(mix) ^ spread) + (acc - state));
            mix ^= key - key;
            // key << (key & 0x1f) shifts key by its own low five bits before the subtraction.
            acc ^= (mix + mix) * 217 - (key << (key & 0x1f));
            builder.append((char) (((Integer.rotateLeft(mix, 12) ^ acc ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 elements to one derived int with no sorting, so out[i] lines up
     * with values[i] while also depending on earlier elements.
     */
    public int[] mixArray(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878854;
        int key = bitCount ^ 0x38ea4b86;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            mix ^= (state | key) ^ key & 0x36;
            // With wrap-around addition, acc + key equals key exactly when acc is 0, so this is a
            // test for a non-zero acc.
            if (acc + key != key) {
                mix ^= key ^ mix ^ (mix + mix) * 67;
                key -= acc - mix;
            } else {
                acc += key - key;
            }
            int product = key ^ key * mix;
            int shift = mix & 0x1f;
            // Arithmetic >> keeps the sign of product, then the element and product are
            // subtracted.
            acc ^= (product >> shift) - (value + product);
            key = product + (Integer.rotateRight(mix, shift) - (Integer.reverseBytes(product) ^ acc));
            out[index] = Integer.rotateLeft(mix, 5) + key ^ acc;
        }
        return out;
    }

    /**
     * Counts trimmed words (at most 32) under keys that carry a 1- or 2-digit hex suffix from
     * mixing; keys keep first-seen order, so equal words can be counted separately when their
     * suffixes differ.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878715;
        int key = bitCount ^ 0x38ea4afb;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            // A null word contributes hash 0 to the mixing and the empty string to the key.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int product = mix * key;
            int folded = state ^ product;
            int shift = acc & 0x1f;
            int step = folded - Integer.rotateLeft(key, shift);
            int rounds = 3;
            // Three rounds; each either XOR-shifts step by shift or adds step * acc, with the test
            // reading state again.
            do {
                if (acc >>> (state & 0x1f) != 21) {
                    step ^= step >> shift;
                } else {
                    step += step * acc;
                }
            } while (--rounds > 0);
            if ((step + hash) * 35 >= product) {
                int part = (product >>> shift) + (Integer.reverseBytes(acc) ^ acc);
                key = part - (product - part + (acc - hash));
            } else {
                key = step + step ^ step;
            }
            mix = product ^ (product << (hash & 0x1f) ^ (state ^ key));
            String raw = words[index];
            // The suffix is a 5-bit value, "0" to "1f"; e.g. " cat " with suffix 0x1a becomes
            // "cat1a", and "a" with "1f" and "a1" with "f" would both land on "a1f".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) ^ acc ^ key) & 0x1f);
            // Missing keys start at 1, existing ones go up by 1; put on an existing key keeps its
            // original position in the LinkedHashMap.
            Integer previous = map.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(name, total);
        }
        return map;
    }

    /**
     * Same renaming as prefixKeys with different mixing: new key = prefix + String.valueOf(key) +
     * unsigned hex of a mixed value; later collisions overwrite earlier entries.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954878350;
        int key = reverseBytes ^ 0x38ea498e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // The low two bits of mix * acc choose among a mix reset using the key's hash and two
            // acc updates.
            int branch = mix * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= mix - mix;
                } else {
                    acc += Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateRight(acc, mix & 0x1f);
                }
            } else {
                mix = (acc + hashCode) * 253;
            }
            int step = mix * acc + (hashCode * acc ^ Integer.rotateRight(acc, key & 0x1f));
            acc += key * key;
            mix = step ^ (key + step) * 273;
            // Values pass through String.valueOf, so null values are stored as "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 3) - key ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one printable character (32..95) per character of the first 64, read from last to
     * first.
     */
    public String hashText(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 954878946;
        int key = reverse ^ 0x38ea4be2;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // A fresh four-slot array holds per-character inputs for the first round loop.
            int[] parts = new int[4];
            char ch = text.charAt(length - 1 - index);
            int step = acc - (key + acc);
            key = step + mix;
            acc = step + Integer.rotateLeft(step, state & 0x1f);
            parts[0] = (key | mix) ^ key & 0x12c;
            parts[1] = ch ^ acc;
            parts[2] = acc + mix;
            parts[3] = key + key;
            // Each round folds one slot, in order 0..3, into mix.
            for (int round = 0; round < 4; round++) {
                mix = (Integer.reverseBytes(parts[round]) ^ acc) - (mix + key) * 379;
            }
            // Four conditional rounds; each either shrinks mix or reshapes key depending on a
            // byte-reversed comparison.
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverseBytes(key) ^ acc) <= mix) {
                    mix -= mix ^ key ^ (state + acc) * 325;
                } else {
                    key ^= (acc ^ key) - (Integer.reverseBytes(acc) ^ acc);
                }
            }
            mix += Integer.rotateRight(mix, state & 0x1f);
            builder.append((char) (((Integer.rotateLeft(mix, 24) + key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts trimmed words (at most 32) under keys with a 5-bit hex suffix; the suffix depends on
     * the word's hash and all earlier words.
     */
    public Map<String, Integer> countWords(String[] words) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878866;
        int key = bitCount ^ 0x38ea4b92;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            // A null word uses hash 0 and is keyed as the empty string plus the suffix.
            int hash = word == null ? 0 : word.hashCode();
            int sum = mix + acc;
            int current = state;
            mix -= sum - (acc << (current & 0x1f));
            int step = acc ^ mix >> (current & 0x1f);
            key = key - key * mix ^ hash;
            acc = step - (step ^ key);
            String raw = words[index];
            // Precedence gives ((rotl(mix, 3) + key) ^ acc) & 0x1f, so the suffix is "0" to "1f".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 3) + key ^ acc) & 0x1f);
            Integer previous = map.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(name, total);
        }
        return map;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, seeded by seed ^ state, with mixing
     * carried across bytes.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int acc = seed ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954879147;
        int key = reverseBytes ^ 0x38ea4cab;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // Three rounds growing key and doubling acc with key added, each reading state.
            for (int round = 0; round < 3; round++) {
                int current = state;
                key -= (key + current) * 631 + (current + key);
                acc += acc + key;
            }
            int shifted = acc << (acc & 0x1f);
            int folded = mix - ((mix | mix) ^ mix & 0x26d);
            key += folded << (folded & 0x1f);
            int step;
            // The byte is sign-extended when compared and added, so bytes 0x80..0xff act as
            // -128..-1.
            if ((folded ^ value) > key) {
                key += (shifted | key) ^ shifted & 0x3d2;
                step = key - folded + (folded ^ key);
            } else {
                step = folded - shifted;
            }
            mix = folded + value;
            acc = shifted + step + (Integer.rotateRight(mix, key & 0x1f) + (key ^ mix));
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(mix, 25) ^ acc ^ key);
        }
        return out;
    }

    /**
     * Counts trimmed words (at most 32) with a 5-bit hex suffix; unlike the other counters the
     * suffix here comes from acc, mix and key only.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 954878732;
        int key = reverse ^ 0x38ea4b0c;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            if (word != null) {
                word.hashCode();
            }
            int step = key - (key - state);
            key = step - (Integer.highestOneBit(acc) ^ mix ^ step - step);
            int current = state;
            acc ^= key << (current & 0x1f) ^ (key + current) * 15;
            // The test compares a byte-reversed acc mixed with mix against key and chooses which
            // of key, acc or mix changes.
            if ((Integer.reverseBytes(acc) ^ mix) != key) {
                key += acc ^ mix;
                acc = Integer.reverseBytes(state) ^ mix;
            } else {
                mix = (key + mix) * 233 + ((mix | key) ^ key & 0x1e);
            }
            String raw = words[index];
            // Same key layout as countWords: trimmed word (or "" for null) plus a lowercase hex
            // suffix of one or two digits.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 21) - key ^ acc) & 0x1f);
            Integer previous = map.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(name, total);
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |key| + 1, with key
     * changing per element.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878581;
        int key = bitCount ^ 0x38ea4a75;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for example 1.0 and 2.0
            // both have low word 0, so only their value in the final product differs.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = (acc >> (acc & 0x1f)) + mix * key;
            int current = state;
            // Parsed as (step - current) & 3, giving a branch of 0..3.
            int branch = step - current & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    step += key >>> (bits & 0x1f);
                } else if (branch != 2) {
                    step ^= current * key ^ mix - mix;
                } else {
                    delta = Integer.lowestOneBit(current) ^ key ^ step * bits;
                    mix -= delta;
                }
            } else {
                delta = (step + mix) * 689;
                mix -= delta;
            }
            // For non-zero step, lowestOneBit(step) ^ step clears the lowest set bit, so spread =
            // step ^ that, which is that single lowest bit.
            int spread = step ^ (Integer.lowestOneBit(step) ^ step);
            int shift = bits & 0x1f;
            mix ^= spread >>> shift;
            acc = spread + (mix + spread) * 21;
            key = (key ^ Integer.reverseBytes(bits)) + (key >>> shift);
            // The multiplier is 1..128 and the divisor is at least 1, so there is no division by
            // zero; NaN and infinite inputs stay NaN or infinite and zero stays zero.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 21) - key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with state through three rounds over a three-slot array and a final XOR of
     * several products.
     */
    public int mixSingle(int value) {
        int[] parts = new int[3];
        int mixed = state ^ value;
        int key = Integer.reverse(mixed) ^ 0x38ea4bcf;
        int first = parts[0] = key + mixed;
        parts[1] = (state + 954878927) * 881;
        parts[2] = first;
        // Each round's rotate distance uses the previous round's mixed value, so the rounds stay
        // chained.
        for (int round = 0; round < 3; round++) {
            mixed = (954878927 >> (parts[round] & 0x1f)) - Integer.rotateRight(key, mixed & 0x1f);
        }
        int step = mixed + (value ^ key);
        // + and * bind tighter than ^, so the return is (step + C) ^ (step * C) ^ step ^ rotl(...)
        // ^ key.
        return step + 954878927 ^ step * 954878927 ^ step ^ Integer.rotateLeft(954878927 + (954878927 * key - (key - key)), 26)
                ^ key;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles; key carries from one element to the
     * next, so each factor depends on earlier elements.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int key = Integer.reverse(state) ^ 0x38ea4c28;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            int bits = (int) Double.doubleToLongBits(values[index]);
            int spread = Integer.rotateLeft(954879016, key & 0x1f) ^ ((state | key) ^ key & 0x18);
            int step = key + ((spread | 0x38ea4c28) ^ spread & 0x352) ^ (0x38ea4c28 ^ bits);
            parts[0] = Integer.rotateLeft(step, bits & 0x1f);
            parts[1] = (954879016 + spread) * 489;
            parts[2] = state ^ step;
            // Three rounds over parts[0..2], each XOR-subtracting one slot and spread from step.
            for (int round = 0; round < 3; round++) {
                int part = parts[round];
                step = (step ^ part) - (part ^ spread);
            }
            key = step ^ 954879016 + step;
            // The factor is 1..128 over |key| + 1, so the scale is finite for any key.
            out[index] = values[index] * (((Integer.rotateLeft(954879016, 15) - key ^ spread) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; target
     * also seeds acc.
     */
    public int findMatchIndex(int[] values, int target) {
        int acc = state ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 954878184;
        int key = reverse ^ 0x38ea48e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            int value = values[index];
            int current = state;
            parts[0] = (key | current) ^ key & 0xc2;
            parts[1] = key << (mix & 0x1f);
            parts[2] = key << (value & 0x1f);
            parts[3] = key - current;
            for (int round = 0; round < 4; round++) {
                // x ^= p ^ x leaves x equal to p, so after the loop mix holds parts[3], which is
                // key - current.
                mix ^= parts[round] ^ mix;
            }
            int step = mix ^ ((acc | mix) ^ acc & 0x2e0);
            // Arithmetic >> keeps the sign, so repeated shifts drive acc toward 0 or -1.
            acc >>= step & 0x1f;
            if ((acc ^ key) == value) {
                int part = step + (step * acc - ((value | acc) ^ acc & 0x131));
                step = part + (Integer.reverse(state) ^ part ^ part + key);
            } else {
                key += (key | key) ^ key & 0x24c ^ key - state;
            }
            mix = step - (key << (key & 0x1f));
            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(mix, 31) + key ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Like cumulativeHashes with different mixing: out[i] is the XOR of the per-element words for
     * elements 0..i, high word derived and low word mix zero-extended.
     */
    public long[] prefixLongs(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954878804;
        int key = reverseBytes ^ 0x38ea4b54;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Three rounds feeding the element into mix and acc into key.
            for (int round = 0; round < 3; round++) {
                mix += (key + value) * 347 ^ Integer.rotateLeft(mix, mix & 0x1f);
                key += Integer.rotateRight(key, acc & 0x1f) ^ (acc + round) * 755;
            }
            int current = state;
            int step = (key ^ current) - current * acc;
            key -= ((key | step) ^ key & 0x157) + ((acc | acc) ^ acc & 0x4f);
            mix = step - value * acc;
            acc += (acc + key) * 821 ^ Integer.rotateLeft(acc, acc & 0x1f);
            // (long)(...) << 32 fills the high word; mix & 0xffffffffL fills the low word without
            // sign extension.
            chain ^= (long) (Integer.rotateLeft(mix, 18) - key ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }

    /**
     * Combines two ints with state; the first XOR is symmetric, but first is used again later, so
     * swapping the arguments changes the result.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ state;
        int reverse = Integer.reverse(mixed);
        int mix = 954879056;
        int key = reverse ^ 0x38ea4c50;
        int rounds = 4;
        // Four rounds (rounds 4..1); the test shifts key by next and compares it with next.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (key << (next & 0x1f) >= next) {
                key -= (mix | mix) ^ mix & 0x213;
            } else {
                mix ^= (mix << (state & 0x1f)) + Integer.rotateRight(key, mixed & 0x1f);
            }
            rounds = next;
        }
        int diff = key - (mixed ^ mix);
        int spread = mixed - Integer.rotateLeft(diff, mixed & 0x1f);
        // Three rounds in which spread and diff update each other, with the round number
        // subtracted.
        for (int round = 0; round < 3; round++) {
            spread ^= Integer.rotateRight(mix, diff & 0x1f);
            diff ^= spread - round;
        }
        int step = spread - ((diff | first) ^ diff & 0x3dc ^ diff + diff);
        int tail = mix - (((first | mix) ^ mix & 0x62) + (mix >>> (step & 0x1f)));
        // Precedence: (rotl(tail, 11) - diff) ^ ((step + diff) * 133 + (diff - tail)).
        return Integer.rotateLeft(tail, 11) - diff ^ (step + diff) * 133 + (diff - tail);
    }

    /**
     * Folds the first 64 characters, read backwards, into one int seeded by seed ^ state; a
     * four-way branch per character changes acc or mix.
     */
    public int foldStringWithSeed(String text, int seed) {
        int acc = seed ^ state;
        int reverse = Integer.reverse(acc);
        int mix = 954878515;
        int key = reverse ^ 0x38ea4a33;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Each round rebuilds key from acc, the round number and mix, without using key's
            // previous value.
            for (int round = 0; round < 3; round++) {
                key = (acc ^ round) + (acc + mix) * 817;
            }
            int step = key + (key + key ^ ((acc | key) ^ acc & 0x11d));
            // The low two bits of a rotated acc pick the branch 0..3.
            int branch = Integer.rotateRight(acc, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = step - mix + (step + step) * 743;
                } else {
                    mix = step - step;
                }
            } else {
                mix += state + acc;
            }
            mix ^= Integer.lowestOneBit(step) ^ mix ^ (Integer.reverse(state) ^ mix);
            int square = mix * mix;
            // The character sets the left-shift distance of acc (0..31), and square is mixed with
            // its own byte reversal.
            key = (acc << (0x1f & ch)) - (square ^ Integer.reverseBytes(square));
        }
        return Integer.rotateLeft(mix, 31) ^ acc ^ key;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 over |key| + 1, with mix and acc
     * carried across elements.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878442;
        int key = bitCount ^ 0x38ea49ea;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int[] parts = new int[3];
            mix += Integer.highestOneBit(mix) ^ acc;
            int current = state;
            parts[0] = (acc | current) ^ acc & 0xc8;
            parts[1] = mix * current;
            parts[2] = current ^ mix;
            // key is reassigned each round without reading its old value, so after the loop it
            // equals (parts[2] + mix) * 343.
            for (int round = 0; round < 3; round++) {
                key = (mix ^ mix) + (parts[round] + mix) * 343;
            }
            int step = key + (key + key ^ (Integer.reverseBytes(acc) ^ mix));
            int spread = step ^ (Integer.reverseBytes(state) ^ acc ^ Integer.rotateRight(step, acc & 0x1f));
            // The double's low 32 bits set the rotate distance of mix.
            key = spread - (Integer.rotateRight(mix, bits & 0x1f) ^ Integer.rotateLeft(spread, spread & 0x1f));
            out[index] = values[index] * (((Integer.rotateLeft(mix, 3) - key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with state via a four-way branch on (state + key) & 3, then three rounds
     * on result.
     */
    public int mixWithFold(int first, int second) {
        int mixed = second ^ first ^ state;
        int reverse = Integer.reverse(mixed);
        int mix = 954878701;
        int key = reverse ^ 0x38ea4aed;
        int sum = state + key;
        int rounds = 3;
        int branch = sum & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    mix = 954878701 - (key >> (first & 0x1f) ^ ((0x38ea4aed | first) ^ 0x2c8));
                } else {
                    delta = Integer.rotateRight(mixed, mixed & 0x1f);
                    key += delta;
                }
            } else {
                delta = Integer.reverse(mixed) ^ 0x38ea4aed;
                key += delta;
            }
        } else {
            mix = ((0x38ea4aed | key) ^ key & 0x15b) + (first + key) * 459;
        }
        int spread = Integer.rotateRight(mixed, state & 0x1f) + (mixed ^ mix);
        int current = state;
        int step = spread + spread * current;
        int product = step * key;
        int result = step ^ (current * key ^ step << (current & 0x1f));
        // Three rounds (rounds 3..1), then the return folds result, a rotated product and key.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return result ^ Integer.rotateLeft(product, 22) ^ key;
            }
            product = key - key;
            result -= (product >>> (key & 0x1f)) + key * product;
            rounds = next;
        }
    }

    /**
     * Splits the first 64 characters, read backwards, into non-empty reversed chunks; a chunk
     * closes whenever bit 1 of the mixed value is zero.
     */
    public List<String> splitBlocks(String text) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 954878773;
        int key = reverse ^ 0x38ea4b35;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            if (((mix | acc) ^ mix & 0x18e) > key) {
                key += Integer.rotateLeft(acc, state & 0x1f);
            } else {
                key -= acc & 0x1cd ^ (acc | key);
            }
            mix += key * ch;
            acc = (mix + key) * 447 - (mix + ch) * 445;
            int rounds = 3;
            // Three rounds (rounds 3, 2, 1); rounds also multiplies acc in the mix update.
            do {
                acc ^= acc - ch + Integer.rotateRight(mix, acc & 0x1f);
                mix = ((acc | key) ^ acc & 0x31f) + acc * rounds;
            } while (--rounds > 0);
            builder = builder.append(ch);
            // Masking with 2 tests only bit 1.
            if (((Integer.rotateLeft(mix, 9) - key ^ acc) & 2) == 0) {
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
     * Generates min(64, max(0, count)) longs; a negative count gives an empty list and count also
     * seeds mixed.
     */
    public List<Long> longSequence(int count) {
        int mixed = state ^ count;
        int key = Integer.bitCount(mixed) ^ 0x38ea4b5b;
        List<Long> list = new ArrayList<>();
        // The clamp limits the list to 0..64 entries.
        int steps = Math.min(64, Math.max(0, count));
        for (int index = 0; index < steps; index++) {
            key -= (Integer.reverse(mixed) ^ 0x38ea4b5b) - (mixed >>> 27);
            for (int round = 0; round < 4; round++) {
                // Four rounds either multiplying mixed by a literal or rebuilding it with the
                // round number.
                if ((mixed ^ round) <= key) {
                    mixed *= 954878811;
                } else {
                    mixed += 954878811 - mixed - 954878811 * round;
                }
            }
            mixed = mixed - (key - mixed + Integer.rotateLeft(mixed, mixed & 0x1f)) ^ (Integer.bitCount(954878811) ^ 0x38ea4b5b);
            // The high word is derived from key and mixed; the low word is the same literal for
            // every entry, zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(954878811, 8) + key ^ mixed) << 32 ^ 954878811 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces one printable character (32..95) per character of the first 64; each depends on the
     * character, state and acc.
     */
    public String spreadText(String text) {
        int acc = state;
        Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int index = 0;
        while (index < length) {
            char ch = text.charAt(index);
            // next depends only on state, so from the second character on acc holds the same value
            // and each output depends only on its character and state.
            int next = (state + 954878396) * 297;
            builder.append((char) (((next ^ Integer.rotateLeft(954878396, 21)
                    + (((acc ^ 0x38ea4934 ^ 954878396 + ch) + ch) * 795 - (next - next))) & 0x3f) + 32));
            index++;
            acc = next;
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 bytes to one byte seeded by seed ^ state; the output byte is taken
     * from acc, mix and key.
     */
    public byte[] mixBytesAlt(byte[] data, int seed) {
        int acc = seed ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954878945;
        int key = reverseBytes ^ 0x38ea4be1;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int folded = acc & 0x154 ^ (acc | acc);
            int current = state;
            acc = folded ^ (folded ^ current ^ key >> (key & 0x1f));
            key = key - (mix << (mix & 0x1f)) + mix * mix;
            Integer.rotateLeft(acc, current & 0x1f);
            // Four rounds each subtracting a multiple of acc plus key from mix.
            for (int round = 0; round < 4; round++) {
                mix -= acc + acc + (key + acc);
            }
            // The cast keeps the low 8 bits of (rotl(mix, 13) - key) ^ acc.
            out[index] = (byte) (Integer.rotateLeft(mix, 13) - key ^ acc);
        }
        return out;
    }

    /**
     * Final hash of one int with state through a one-round branch, four acc rounds and a closing
     * subtraction.
     */
    public int finalizeInt(int value) {
        int mixed = value ^ state;
        int bitCount = Integer.bitCount(mixed);
        int mix = 954878980;
        int key = bitCount ^ 0x38ea4c04;
        int step = key + ((key >> (state & 0x1f)) + bitCount) ^ -840802288 - Integer.rotateLeft(954878980, mixed & 0x1f);
        int spread = mixed + ((Integer.reverseBytes(mixed) ^ 0x38ea4c04) - (step + step) * 819);
        int current = state;
        int acc = step + (Integer.rotateLeft(954878980, current & 0x1f) ^ spread + current);
        // The countdown runs once (rounds 1) and chooses between shifting mix by itself and
        // rotating acc into mix.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((state | spread) ^ spread & 0x20a) != mix) {
                mix ^= mix >>> (mix & 0x1f);
            } else {
                mix = Integer.rotateLeft(acc, mix & 0x1f);
            }
            rounds = next;
        }
        Integer.rotateRight(spread, acc & 0x1f);
        // Four rounds; & binds tighter than ^, so each term is (a | b) ^ (b & literal).
        for (int round = 0; round < 4; round++) {
            acc ^= ((mix | acc) ^ mix & 0x331) - ((state | mix) ^ mix & 0x2f3);
        }
        int tail = acc - (state * acc + (Integer.reverseBytes(spread) ^ mix));
        return spread ^ Integer.rotateLeft(mix, 15) - tail;
    }

    /**
     * Combines two ints with state by folding four per-call slots into mix, then a square and
     * rotates.
     */
    public int mixPairInt(int first, int second) {
        int[] parts = new int[4];
        int mixed = second ^ first ^ state;
        int bitCount = Integer.bitCount(mixed);
        int mix = 954879106;
        int key = (bitCount ^ 0x38ea4c82) - (954879106 >>> (state & 0x1f));
        int step = key + (Integer.rotateRight(mixed, first & 0x1f) + (Integer.bitCount(954879106) ^ key));
        parts[0] = step * first;
        parts[1] = mixed ^ first;
        parts[2] = step + 954879106;
        parts[3] = Integer.rotateLeft(954879106, step & 0x1f);
        // Each round multiplies mix by state and subtracts a slot term, so state affects all four
        // rounds.
        for (int round = 0; round < 4; round++) {
            mix -= state * mix + ((parts[round] | step) ^ step & 0x1b0);
        }
        int square = step * step + Integer.rotateLeft(step, state & 0x1f);
        int tail = step - square ^ Integer.rotateRight(mix, square & 0x1f);
        return Integer.rotateLeft(mix - first ^ Integer.rotateLeft(tail, mix & 0x1f), 11) + tail ^ square;
    }

    /**
     * Hashes one int with state; a branch on (state + acc) * 57 <= 1 XORs acc with a literal or
     * lowers key, then four rounds follow.
     */
    public int reduceInt(int value) {
        int mixed = value ^ state;
        int key = Integer.reverse(mixed) ^ 0x38ea4be0;
        int acc = (mixed ^ mixed - mixed) - (key * 954878944 - Integer.rotateRight(954878944, state & 0x1f));
        if ((state + acc) * 57 <= 1) {
            acc ^= 0x71d497c0;
        } else {
            key -= Integer.reverse(954878944) ^ 0x38ea4be0;
        }
        int rounds = 4;
        // Four rounds (rounds 4..1) before the return.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return acc ^ Integer.rotateLeft(954878944 - (key ^ 0x38ea4be0), 12) - key;
            }
            acc ^= state ^ acc;
            key -= Integer.bitCount(acc) ^ 0x38ea4be0 ^ (state + key) * 575;
            rounds = next;
        }
    }

    /**
     * Hashes one int with state through four conditional rounds on mixed and a closing fold of
     * diff and spread.
     */
    public int reduceIntAlt(int value) {
        int mixed = state ^ value;
        int key = Integer.reverse(mixed) ^ 0x38ea492b;
        int step = 954878251 + ((key | mixed) ^ key & 0x2d4) ^ (key ^ mixed);
        // Each round either adds a key product to mixed or replaces mixed by its highest bit XOR
        // step.
        for (int round = 0; round < 4; round++) {
            if ((Integer.reverseBytes(key) ^ key) >= mixed) {
                mixed += step * key ^ key + value;
            } else {
                mixed = Integer.highestOneBit(mixed) ^ step;
            }
        }
        int diff = step - Integer.rotateLeft(mixed, state & 0x1f);
        int spread = (diff + mixed) * 909 ^ key;
        return spread ^ (mixed + ((diff | spread) ^ diff & 0x38f ^ (diff + spread) * 29) ^ Integer.rotateLeft(diff, 19));
    }

    /**
     * Builds an 11-bin weighted histogram over the first 64 characters; each character adds 1..4
     * to one bin.
     */
    public int[] histogramChars(String text) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 954878828;
        int key = reverseBytes ^ 0x38ea4b6c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[11];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The character's low five bits set the rotate distance used twice below.
            int shift = ch & 0x1f;
            key = (key - Integer.rotateLeft(acc, shift)) * acc;
            acc += (Integer.reverseBytes(acc) ^ key) + (mix << (acc & 0x1f));
            if ((acc ^ key) < mix) {
                mix += key * key + Integer.rotateLeft(acc, shift);
                key += ((state | mix) ^ mix & 0x27b) - ((mix | mix) ^ mix & 0x69);
            } else {
                mix -= ch * key - (acc - key);
            }
            // Clearing the sign bit keeps % 11 in 0..10.
            bins[((Integer.rotateLeft(mix, 17) + key ^ acc) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives one int per element (at most 32) and insertion-sorts them, keeping equal values in
     * derived order.
     */
    public int[] sortIntsAltUnused(int[] values, boolean descending) {
        int acc = state;
        int mix = 0x38ea4caf ^ Integer.reverseBytes(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc ^ (mix >> (mix & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f));
            int sum = step + mix;
            // Three rounds; the equality test picks an XOR on step, otherwise sum is rebuilt from
            // state, mix and its own square.
            for (int round = 0; round < 3; round++) {
                if (sum * step == mix) {
                    step ^= step - mix;
                } else {
                    sum ^= state * mix - sum * sum;
                }
            }
            int folded = sum ^ value;
            mix = Integer.rotateRight(folded, step & 0x1f);
            acc = step + (step * folded ^ Integer.rotateRight(mix, folded & 0x1f));
            out[index] = Integer.rotateLeft(folded, 30) ^ acc ^ mix;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort as in insertionSortInts: each pivot moves left past strictly larger
            // (or, descending, smaller) values.
            int pivot = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < pivot : out[prev] > pivot); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = pivot;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one byte seeded by seed ^ state with a short per-byte
     * update.
     */
    public byte[] mixBytesSimple(byte[] data, int seed) {
        int acc = seed ^ state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954878809;
        int key = bitCount ^ 0x38ea4b59;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // mix changes only when its rotation by its own low bits is not 1.
            if (Integer.rotateRight(mix, mix & 0x1f) == 1) {
                Integer.lowestOneBit(mix);
            } else {
                mix = (mix ^ mix & 0x382) - acc;
            }
            // The byte is sign-extended, so bytes 0x80..0xff subtract as -128..-1.
            acc = key - value;
            key += mix + key;
            out[index] = (byte) (Integer.rotateLeft(mix, 27) ^ acc ^ key);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int findIndexOf(int[] values, int target) {
        int acc = state ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 954878841;
        int key = reverse ^ 0x38ea4b79;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix -= state ^ key;
            for (int round = 0; round < 3; round++) {
                // The round number (0..2) sets acc's rotate distance, and each branch changes mix
                // or acc.
                if (Integer.rotateRight(acc, round & 0x1f) >= key) {
                    mix = mix * acc ^ (Integer.bitCount(value) ^ acc);
                } else {
                    acc -= mix - round;
                }
            }
            int step = Integer.rotateRight(key, acc & 0x1f) ^ mix - acc;
            int spread = step ^ (step + acc) * 961 + state * acc;
            key = spread - ((spread >> (value & 0x1f)) + ((acc | mix) ^ acc & 0x19b));
            // Later matches overwrite found.
            if ((Integer.rotateLeft(mix, 3) - key ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 over |key| + 1; the double's low
     * 32 bits feed key and acc.
     */
    public double[] scaleDoublesWith(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 954879134;
        int key = bitCount ^ 0x38ea4c9e;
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
            key += (mix ^ bits) - Integer.rotateLeft(mix, key & 0x1f);
            mix += (state | acc) ^ acc & 0x85;
            // The countdown body runs once (rounds 1, next 0), comparing mix against acc.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix + next > acc) {
                    acc += state * key + (mix - mix);
                } else {
                    key = Integer.reverseBytes(acc) ^ acc;
                }
                rounds = next;
            }
            int step = acc - (Integer.reverse(acc) ^ acc);
            acc = step - bits ^ (step + key) * 667;
            // The divisor is at least 1, so zero stays zero and NaN stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 24) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }
}
