/*
 * Computes deterministic int, long, string, array and map results by running per-call local state
 * through fixed sequences of xor, shift, rotate and wrapping multiply steps, starting from the
 * public seed field and the arguments. Most methods follow one pattern: clamp the input (32 array
 * elements, 64 characters, 16x16 cells or 64 generated values), advance a chain of local ints once
 * per element, then emit or fold a value from that chain. The sort, group and count variants then
 * post-process the emitted values. No method writes a field, so each result depends only on the
 * arguments and the current seed. The one exception is mixWithRemote, which also depends on
 * HashMixer8.
 */
package app.hash35;

import app.hash133.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers over primitives, strings and collections.
 * Inputs are capped at 32 elements, 64 characters or 16x16 cells.
 */
public final class HashMixer2 {
    /**
     * Every method reads this public, mutable field as its starting key, and none of the shown
     * methods writes it. Assigning a new seed before a call changes that call's result without
     * changing any method's logic.
     */
    public int seed = 813510;
    public final long salt;

    /**
     * The only constructor sets salt and leaves seed at its initializer, so every new instance
     * starts from the same key.
     */
    public HashMixer2() {
        salt = 649726432L;
    }

    /**
     * Scans at most the first 32 entries and returns the last index at which the value derived
     * from the acc/state/mixed chain equals needle. It returns -1 when there is no hit or when
     * values is null or empty. The chain starts from seed ^ needle, so needle shapes every
     * intermediate value as well as the final test. The loop never breaks, so a later hit
     * overwrites an earlier one.
     */
    public int findMixedIndex(int[] values, int needle) {
        int mixed = seed ^ needle;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 649726647;
        int state = reversed ^ 0x26ba0ab7;
        // A null array is treated as empty and longer arrays are cut to 32. For example, a
        // 40-element array gives limit 32, and entries 32 to 39 are never read.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // acc >> (state & 0x1f) is an arithmetic shift by 0 to 31, so a negative acc stays
            // negative after the shift.
            int step = acc + (acc >> (state & 0x1f));
            state = (step + mixed) * 431;
            for (int r = 0; r < 4; r++) {
                // The product wraps on int overflow, so the branch chosen for each r depends on
                // the wrapped 32-bit value of (step + r) * 643, not on its mathematical size.
                if ((step + r) * 643 <= r) {
                    state -= mixed + step;
                } else {
                    mixed -= state ^ state;
                }
            }
            acc = step - state * state;
            mixed -= (acc + mixed) * 979;
            // By precedence this is ((rotateLeft(acc, 20) + state) ^ mixed) == needle: the
            // addition happens before the xor.
            if ((Integer.rotateLeft(acc, 20) + state ^ mixed) == needle) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Returns a new array of at most 32 entries. Each entry is the input times an integer factor
     * from 1 to 128, divided by |mask| + 1, with both taken from a chain advanced once per
     * element. The input array is only read, and a null input gives an empty array. The divisor is
     * at least 1 and the cast to double comes before Math.abs, so there is no division by zero and
     * no negative divisor, even when mask is Integer.MIN_VALUE.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int ref = 649726989;
        int mask = reversed ^ 0x26ba0c0d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 2.0
            // (bits 0x4000000000000000) that low half is 0, so doubles that differ only in their
            // high half feed identical bits into the chain.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int next;
            // & binds tighter than ^, so the test is ((mask | state) ^ (mask & 0xf9)) < ref, a
            // signed comparison.
            if (((mask | state) ^ mask & 0xf9) < ref) {
                next = mask + ((Integer.highestOneBit(ref) ^ ref) + (ref - state));
            } else {
                next = mask ^ Integer.rotateLeft(state, 1);
            }
            int v = Integer.reverseBytes(bits) ^ next;
            mask = next + (state << (next & 0x1f) ^ (next + v) * 89);
            for (int r = 0; r < 4; r++) {
                mask = (v + state) * 707;
                v = state * state;
            }
            // Read this as state ^ (state + mask), since + binds tighter than ^. Two lines below,
            // t ^ t - ref likewise means t ^ (t - ref).
            int t = state ^ state + mask;
            ref = v - ((Integer.highestOneBit(t) ^ v) + (mask ^ v));
            state = t ^ t - ref;
            // Worked example: values[i] = 2.0, low seven mix bits = 4 and mask = -3 give 2.0 * 5.0
            // / 4.0 = 2.5. A zero input stays zero and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(ref, 20) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int, and the result is not symmetric in a and b. b enters only
     * through b ^ a ^ seed. a is also used on its own: in the initial mask, in ref and as the
     * shift that picks the bucket.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int state = 0x26ba0d1c ^ Integer.reverseBytes(mixed);
        int mask = (state + a) * 307;
        // The two xors with mixed cancel, so ref starts equal to a.
        int ref = mixed ^ (mixed ^ a);
        int pass = 1;
        // pass-- compares 1 > 0 and then decrements, so the body runs exactly once and sees pass
        // as 0.
        while (pass-- > 0) {
            state += (seed + ref) * 857 - (state ^ mask);
            ref -= mask * pass;
        }
        // mask is shifted arithmetically by a's low five bits, and its two low bits then pick one
        // of four updates. 0 rebuilds mask from state, 1 rebuilds ref from mask and seed, 2 xors
        // in mask shifted by seed, and 3 xors in mask + ref.
        int bucket = mask >> (a & 0x1f) & 3;
        if (bucket != 0) {
            if (bucket != 1) {
                ref ^= bucket != 2 ? mask + ref : mask >> (seed & 0x1f);
            } else {
                ref = mask - seed + ((ref | ref) ^ ref & 0xf7);
            }
        } else {
            mask = (state >> (state & 0x1f)) + ((state | mask) ^ state & 0x3ba);
        }
        // & binds before ^, so the inner term is (state | ref) ^ (state & 0x6c).
        int tail = state - ((mask ^ mask) - ((state | ref) ^ state & 0x6c));
        return Integer.rotateLeft(mask, 3) ^ ref ^ tail;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f. The suffix comes from a chain that every item advances, so equal strings at different
     * positions can land under different keys. A null item hashes as 0 and is keyed from the empty
     * string. The LinkedHashMap keeps keys in first-seen order, and putting an existing key again
     * updates its count without moving it.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649727013;
        int mask = bits ^ 0x26ba0c25;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            // Grouped as (mask - (hash + state)) ^ (seed ^ ref). The item's hashCode is where its
            // content enters the chain.
            mask = mask - ((s == null ? 0 : s.hashCode()) + state) ^ (seed ^ ref);
            // Only the low two bits of the wrapped square survive the & 3, and they pick how
            // state, ref or mask is adjusted before the rotation rounds.
            int bucket = mask * mask & 3;
            int count = 1;
            if (bucket != 0) {
                if (bucket != 1) {
                    state = ref >> (mask & 0x1f);
                } else {
                    ref += (state | state) ^ state & 0x31;
                }
            } else {
                mask -= state << (state & 0x1f);
            }
            int mixed = ref ^ (ref * mask ^ ((state | state) ^ state & 0x193));
            int rotated = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f);
            int r = 1;
            // With r = 1, r-- > 0 runs the body once, and inside it r is already 0, so rotateLeft
            // by r & 0x1f rotates by zero.
            while (r-- > 0) {
                if (Integer.rotateLeft(rotated, r & 0x1f) >= state) {
                    mask -= (state << (rotated & 0x1f)) + (mask + mask);
                } else {
                    rotated = rotated * mask + (mask >>> (mask & 0x1f));
                }
            }
            ref = rotated ^ mask * state + (rotated - rotated);
            String part = items[i];
            // toHexString of a value masked to 0..31 gives one or two lowercase digits, "0" to
            // "1f". For example, " ab " can become "ab7" or "ab1c".
            String key = (part == null ? "" : part.trim()) + Integer.toHexString((Integer.rotateLeft(ref, 27) - mask ^ state) & 0x1f);
            // Look up, then put: a key seen before gets its previous count plus one, and a new key
            // starts at 1. For {"a", " a"}, both items trim to "a", giving one key with count 2 if
            // the suffixes match, or two keys with count 1 each.
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text into consecutive non-empty pieces. A piece ends after
     * a character whenever the low bit of a value mixed from seed, the running state and that
     * character is 0. Every processed character goes into exactly one piece, in order, so joining
     * the list restores the processed prefix. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mask = state - 649726725 ^ state * ch;
            state = (seed | 0x26ba0b05) ^ 0x104 ^ (state >>> 5) - (state + mask) * 201;
            int r = 3;
            // The do-while with --r > 0 starting at 3 runs three rounds, seeing r as 3, 2 and 1.
            do {
                int t = state ^ (mask + seed) * 403 - (Integer.reverseBytes(seed) ^ state);
                state = t ^ t - r + (t + t) * 537;
            } while (--r > 0);
            // append returns the same builder, so after the reassignment current still refers to
            // the piece being built.
            current = current.append(ch);
            if (((Integer.rotateLeft(649726725, 20) ^ state ^ mask) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Adds the trailing piece that never reached a split point. Without this, the characters
        // after the last split would be dropped.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Turns each of up to 32 inputs into a mixed int through a chain shared across positions, then
     * insertion-sorts those mixed values, ascending by default or descending when desc is true.
     * The returned array holds mixed values, not the inputs, and its order no longer matches input
     * positions. A null input gives an empty array, and the input is only read.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726831;
        int mask = bits ^ 0x26ba0b6f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int loop = 4;
            // loop-- > 0 starting at 4 runs four rounds. Each round adds 2 * mask to ref and xors
            // a multiple of it into state.
            while (loop-- > 0) {
                int doubled = mask + mask;
                ref += doubled;
                state ^= doubled * 119;
            }
            ref += mask * state + Integer.rotateRight(mask, ref & 0x1f);
            mask ^= state >>> (ref & 0x1f);
            // Parsed as state -= (value + ref) ^ (bitCount(seed) ^ ref). The element value enters
            // the chain only here.
            state -= value + ref ^ (Integer.bitCount(seed) ^ ref);

            out[i] = Integer.rotateLeft(ref, 29) + mask ^ state;
        }

        // out[0..i-1] is already ordered, so tmp is carried left past every larger entry (smaller
        // when desc) and dropped into the gap. Strict comparisons keep equal values in their
        // current order. Example, ascending on {5, 2, 4}: i=1 gives {2, 5, 4}, then i=2 gives {2,
        // 4, 5}.
        for (int i = 1; i < limit; i++) {
            int tmp = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read when tmp is the smallest value so
            // far.
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one printable character
     * from a chain fed by that character. The output has the same length as the processed prefix
     * and follows reverse input order. Null text gives an empty string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int ref = 649726523;
        int mask = reversed ^ 0x26ba0a3b;
        if (text == null) text = "";

        // The limit is fixed before indexing, so for longer text charAt((limit - 1) - i) walks
        // characters 63 down to 0 and later characters are ignored.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            // state * ch is a wrapped int product, so the branch depends on its signed 32-bit
            // value.
            if (state * ch < mask) {
                mask = mask + mask * ch ^ (Integer.bitCount(ch) ^ ref);
            } else {
                ref += ref * ref + Integer.rotateLeft(state, state & 0x1f);
            }
            state = state + (ref + state) ^ Integer.rotateLeft(ref, mask & 0x1f);
            ref = ref + (((ref | state) ^ ref & 0x1ba) - (ref + state)) - (ch + state);
            // Without overflow, ref + mask <= ref holds exactly when mask is zero or negative.
            // When the addition overflows, the wrapped sum decides the branch instead.
            if (ref + mask <= ref) {
                ref ^= Integer.highestOneBit(mask) ^ ref;
            } else {
                mask += (state + ref) * 813 - ((seed | mask) ^ mask & 0xda);
            }
            // The low six bits give 0..63, and + 32 moves them to code points 32..95, from space
            // to underscore.
            builder.append((char) (((Integer.rotateLeft(ref, 2) - mask ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes a, b and seed into head, tail and acc. It then returns the greatest common divisor of
     * |a| + (head & 0xff) + 1 and |b| + (tail & 0xff) + 1, xored with a final int mix. Widening to
     * long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), so both operands are at
     * least 1 and the gcd loop ends.
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int ref = 649727066;
        int mask = reversed ^ 0x26ba0c5a;
        int acc = mask + ((mixed ^ mixed) + mask * a);
        int state = mixed ^ mixed * 649727066;
        int pass = 2;
        // Two passes. Each pass rotates acc by the low five bits of the previous ref, so ref
        // carries over from the first pass into the second.
        while (pass-- > 0) {
            ref = Integer.rotateLeft(acc, ref & 0x1f);
            acc += Integer.rotateRight(acc, state & 0x1f) - (Integer.highestOneBit(ref) ^ acc);
        }

        int head = state ^ ref + acc;
        int tail = ref - (ref + ref) * 195;
        // Example: a = 12 with head & 0xff = 5 gives aa = 18, and b = -7 with tail & 0xff = 4
        // gives bb = 12. Euclid then steps (18, 12) to (12, 6) to (6, 0), so the gcd is 6 before
        // the final xor.
        long aa = Math.abs((long) a) + (head & 0xff) + 1L;
        long bb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long tmp = aa;
            aa = bb;
            bb = tmp % bb;
        }
        // Grouped as head ^ (rotateLeft(tail, 17) + acc). That int is sign-extended to long before
        // the xor, so a negative mix flips all 32 high bits of the gcd.
        return aa ^ (head ^ Integer.rotateLeft(tail, 17) + acc);
    }

    /**
     * Folds a, b and seed into one int in a fixed number of steps. a also enters the initial mask
     * on its own, so swapping a and b can change the result.
     */
    public int digestPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x26ba0d4e;
        int ref = 649727310 - (bits + mixed) * 897;
        // Parsed as (((a | mixed) ^ (mixed & 0x18b)) - (lowestOneBit(seed) ^ ref)) ^ ref.
        int mask = ((a | mixed) ^ mixed & 0x18b) - (Integer.lowestOneBit(seed) ^ ref) ^ ref;
        int acc = bits + ((seed ^ mixed) + (bits - mixed));

        // Three stages, each subtracting 2 * acc - (mixed ^ mask) from mask. acc and mixed stay
        // fixed here, so only mask changes.
        for (int stage = 0; stage < 3; stage++) {
            mask -= acc + acc - (mixed ^ mask);
        }

        int tail = mixed ^ (mixed + mixed ^ (Integer.reverseBytes(seed) ^ mixed));
        // Grouped as (rotateLeft(..., 24) + acc) ^ tail, because + binds tighter than ^.
        return Integer.rotateLeft(mask - (Integer.bitCount(seed) ^ mask), 24) + acc ^ tail;
    }

    /**
     * Uses the same counting rules as countHashedStrings: trimmed item plus a hex suffix from 0 to
     * 1f, counts start at 1 and grow on repeats, and first-seen order is kept. Here the item's
     * hash reaches the chain only when the comparison below takes its first branch.
     */
    public Map<String, Integer> countTokenHashes(String[] items) {
        int state = seed;
        int ref = Integer.reverseBytes(state) ^ 0x26ba0c61;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            // Shift binds tighter than xor, so this is state ^ (ref << 1).
            int shifted = state ^ ref << 1;
            int next = ref - (649727073 * seed + shifted * 649727073);
            state = shifted + (Integer.rotateRight(shifted, seed & 0x1f) ^ (Integer.bitCount(649727073) ^ 0x26ba0c61));
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int count = 1;
            // When rotated < next, ref is rebuilt from the item's hash alone. Otherwise ref comes
            // from next, and that item's suffix is computed without its content.
            if (rotated < next) {
                ref = h * 649727073;
            } else {
                ref = next + Integer.rotateRight(next, 1);
            }
            String s2 = items[i];
            String part = s2 == null ? "" : s2.trim();
            // Suffix example: a masked value of 10 appends "a", so item " x " becomes key "xa".
            String key = part + Integer.toHexString((Integer.rotateLeft(649727073, 10) ^ state ^ ref) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Returns an int mixed from a, b and seed through two passes that may subtract from state. a
     * also sets the rotation applied to mask and feeds tail, so the function is not symmetric in a
     * and b.
     */
    public int combineMixed(int a, int b) {
        int mixed = b ^ a ^ seed;
        int mask = Integer.reverseBytes(mixed) ^ 0x26ba0a2a;
        // & binds first: mixed ^ ((mixed | 0x26ba0a2a) ^ (mixed & 0x183) ^ rotateRight(mask, a &
        // 0x1f)).
        int state = mixed ^ ((mixed | 0x26ba0a2a) ^ mixed & 0x183 ^ Integer.rotateRight(mask, a & 0x1f));
        int ref = 649726506 - (649726506 * mask - (state + mask));

        int pass = 2;
        // Two passes. The signed comparison of state ^ mask with ref is recomputed in each pass
        // because state changes between them.
        while (pass-- > 0) {
            state -= (state ^ mask) <= ref ? (ref | ref) ^ ref & 0x2b3 : state - state;
        }

        int tail = state - ((a ^ state) + (state - state));
        return ref - tail ^ (tail ^ tail) ^ mask ^ (tail ^ Integer.rotateLeft(ref, 28));
    }

    /**
     * Same two phases as insertionSortInts: build up to 32 mixed ints from a different chain, then
     * insertion-sort them ascending, or descending when desc is true. The low five bits of each
     * input pick the rotation that forms its bits term.
     */
    public int[] insertionSortIntsAlt(int[] values, boolean desc) {
        int reversed = Integer.reverseBytes(seed);
        int ref = 649726878;
        int mask = reversed ^ 0x26ba0b9e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // ref, product and state are rebuilt for each element from the previous ref and seed,
            // so only ref and mask carry from one element to the next.
            int product = ref * seed;
            int state = ref - (product << (seed & 0x1f));
            if (state << (state & 0x1f) > product) {
                Integer.lowestOneBit(mask);
            }
            int shift = value & 0x1f;
            int bits = Integer.rotateRight(mask, shift) + (state - state);
            // bits - value is a wrapped difference. Below 23, bits is replaced by mask * value;
            // otherwise mask is rebuilt from state, value and bits.
            if (bits - value < 23) {
                state = state ^ seed ^ (state ^ seed);
                bits = mask * value;
            } else {
                mask = (state >> shift) + (value + bits) * 655;
            }
            ref = state ^ (state << (seed & 0x1f)) - (bits + mask) * 553;
            mask -= mask * mask - (bits >> (bits & 0x1f));

            out[i] = Integer.rotateLeft(ref, 8) + mask ^ bits;
        }

        // The sort sees only the mixed values. Ties keep their relative order because only
        // strictly greater entries (strictly smaller when desc) are moved.
        for (int i = 1; i < limit; i++) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Follows the mixLongPair pattern: a gcd of two positive longs built from |a| and |b| plus a
     * low byte of mixing, xored with a sign-extended int mix. ref here depends on seed alone, so
     * for a fixed seed only mask, acc and head vary with a and b.
     */
    public long gcdMixLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int mask = Integer.reverse(mixed) ^ 0x26ba0ade;
        int ref = 649726686 - (((seed | 0x26ba0ade) ^ 0x252) - 1290921852);
        // Two rounds. ref does not change inside them, so each round feeds the new mask back with
        // the same ref.
        for (int r = 0; r < 2; r++) {
            mask = (mask ^ ref - mask) + (ref >> (ref & 0x1f));
        }
        int acc = ref + (mask * ref + mask * mixed);
        int head = mixed * acc - (acc >>> (mixed & 0x1f));
        long aa = Math.abs((long) a) + (head & 0xff) + 1L;
        // acc & 0xff adds 0..255 and + 1L keeps bb at least 1, so the first modulo step never
        // divides by zero.
        long bb = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0) {
            long tmp = aa;
            aa = bb;
            bb = tmp % bb;
        }
        // rotateLeft(acc, 23) + mask is computed first and then xored with head. That int is
        // sign-extended before the long xor with the gcd.
        return aa ^ (Integer.rotateLeft(acc, 23) + mask ^ head);
    }

    /**
     * Returns the last index among the first 32 at which a value derived from values[i], seed and
     * the chain equals needle, or -1. A null or empty array gives -1. mixed starts as seed ^
     * needle and keeps changing inside the loop, so needle shapes every step as well as the final
     * test.
     */
    public int findMatchIndex(int[] values, int needle) {
        int mixed = seed ^ needle;
        Integer.reverse(mixed);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int ref = 649726997;
        int matchIndex = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int zero = mixed - mixed;
            // path holds mixed as it was before the inner rounds change it, so both rounds rotate
            // by the same saved value.
            int path = zero + zero + (mixed >>> (zero & 0x1f));
            // Subtraction binds before xor: ref ^ (rotateLeft(mixed, mixed & 0x1f) - (value ^
            // ref)).
            int pivot = ref ^ Integer.rotateLeft(mixed, mixed & 0x1f) - (value ^ ref);
            int acc = pivot ^ Integer.rotateLeft(mixed, pivot & 0x1f) - (seed + mixed);
            int r = 2;
            // Two rounds, with r = 2 and then 1. Each xors a rotation of path into mixed and folds
            // path and mixed into acc.
            do {
                mixed ^= Integer.rotateRight(path, path & 0x1f);
                acc += (path | mixed) ^ path & 0x380;
            } while (--r > 0);
            ref = acc + (mixed * seed + seed * mixed);
            // Compares (rotateLeft(ref, 4) + path) ^ mixed with needle. A later match overwrites
            // matchIndex.
            if ((Integer.rotateLeft(ref, 4) + path ^ mixed) == needle) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Produces one long per input (up to 32), each a running sum of packed 64-bit terms. acc
     * starts at 0, so out[0] is the first term, and out[i] - out[i - 1] equals the i-th term
     * modulo 2^64. Sums wrap silently on overflow.
     */
    public long[] hashPrefixes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649727429;
        int mask = bits ^ 0x26ba0dc5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            ref += Integer.rotateRight(mask, mask & 0x1f);
            int alt = mask - Integer.rotateLeft(state, seed & 0x1f);
            // The rotation uses only the element's low five bits, so those bits steer this branch.
            // The else branch uses the whole value.
            if (Integer.rotateRight(alt, value & 0x1f) < alt) {
                mask = ((state | seed) ^ state & 0x2ba) - seed * state;
            } else {
                mask = alt - (value + alt);
            }
            // Grouped as ((state | ref) ^ (state & 0x72)) & 3, a two-bit selector. 0 subtracts ref
            // squared from state, 1 and 2 rebuild mask in different ways, and 3 subtracts a
            // rotation of ref from ref.
            int path = ((state | ref) ^ state & 0x72) & 3;
            if (path != 0) {
                if (path != 1) {
                    if (path != 2) {
                        ref -= Integer.rotateRight(ref, state & 0x1f);
                    } else {
                        mask = seed + state - (Integer.lowestOneBit(ref) ^ ref);
                    }
                } else {
                    mask += ref + state ^ state >>> (seed & 0x1f);
                }
            } else {
                state -= ref * ref;
            }
            int shift = ref & 0x1f;
            state = state ^ (state << shift) - (state - state) ^ (mask + mask) * 231 + Integer.rotateLeft(mask, shift);
            // The high half is the shifted int mix, and the low half is ref masked with
            // 0xffffffffL. The mask stops ref's sign from spreading: ref = -1 contributes just
            // 0xffffffff, whereas unmasked it would flip all 64 bits.
            acc += (long) (Integer.rotateLeft(ref, 9) - mask ^ state) << 32 ^ ref & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Passes x through mixShift of a freshly constructed HashMixer8 and mixes that result with
     * seed, so the return value depends on what mixShift returns for x. A new HashMixer8 is
     * created on every call, and none is kept between calls.
     */
    public int mixWithRemote(int x) {
        HashMixer8 mixer = new HashMixer8();
        int y = mixer.mixShift(x);
        int state = seed ^ y;
        Integer.reverse(state);
        int mask = (seed | 0x26ba0b86) ^ 0x102;
        int ref = state * mask;
        int acc = (state - ((mask | ref) ^ mask & 0xf0)) * mask - (ref >> (mask & 0x1f));
        int check = 3;
        // Three passes with check = 3, 2 and 1. acc does not change inside the loop, so acc -
        // check == 25 can hold in at most one pass.
        do {
            if (acc - check == 25) {
                ref -= Integer.rotateLeft(acc, y & 0x1f);
            } else {
                mask = Integer.bitCount(ref) ^ acc;
            }
        } while (--check > 0);

        // Grouped as (rotateLeft(mask, 26) - ref) ^ acc.
        return Integer.rotateLeft(mask, 26) - ref ^ acc;
    }

    /**
     * Hashes a jagged matrix into one long, taking at most 16 rows and 16 cells per row. Null rows
     * are skipped, and a null or empty matrix returns the packing of the starting ref, state and
     * mask. Within each row, cells are visited right to left.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726481;
        int mask = bits ^ 0x26ba0a11;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int length = Math.min(row.length, 16);
            for (int j = 0; j < length; j++) {
                // For a row of 20 cells, length is 16, so j = 0..15 reads cells 15 down to 0 and
                // cells 16 to 19 are never read.
                int cell = matrix[i][(length - 1) - j];
                int pivot = ref - (Integer.lowestOneBit(ref) ^ state);
                mask -= pivot - pivot + Integer.rotateRight(state, pivot & 0x1f);
                // The low two bits of the wrapped product state * mask pick the update. 0
                // subtracts pivot squared minus state squared from mask, 1 rebuilds state from
                // pivot, 2 xors a rotated pivot into mask, and 3 subtracts a seed-shifted pivot
                // from state.
                int bucket = state * mask & 3;
                if (bucket != 0) {
                    if (bucket != 1) {
                        if (bucket != 2) {
                            if (bucket != 3) {
                                mask ^= (Integer.lowestOneBit(seed) ^ state) + Integer.rotateRight(pivot, mask & 0x1f);
                            } else {
                                state -= pivot << (seed & 0x1f);
                            }
                        } else {
                            mask ^= Integer.rotateRight(pivot, state & 0x1f) ^ ((mask | state) ^ mask & 0x3b8);
                        }
                    } else {
                        state = (state | pivot) ^ pivot & 0x342 ^ (pivot ^ state);
                    }
                } else {
                    mask -= pivot * pivot - state * state;
                }
                // The cell enters only here, added alongside state. ref carries it into the next
                // cell's pivot.
                ref = (mask >>> (seed & 0x1f)) + mask * mask + (cell + state);
            }
        }

        // The high word is rotateLeft(ref, 25) ^ state ^ mask, and the low word is ref read as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(ref, 25) ^ state ^ mask) << 32 ^ ref & 0xffffffffL;
    }

    /**
     * Copies every entry of data into a new LinkedHashMap in data's iteration order. Each key
     * becomes prefix + key + the full 32-bit mix in hex (one to eight lowercase digits, no
     * padding), and each value is stored as a string. Both pass through String.valueOf, so a null
     * key is named from "null" and a null value is stored as "null". If two renamed keys coincide,
     * the later entry replaces the earlier value.
     */
    public Map<String, String> copyWithPrefix(Map<String, String> data, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int ref = 649727420;
        int mask = reversed ^ 0x26ba0dbc;
        Map<String, String> out = new LinkedHashMap<>();
        // This return comes before the prefix null check, so a null map gives an empty map
        // whatever the prefix.
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int sum = state + h;
            int mixed = ref ^ ((mask | ref) ^ mask & 0x1a4) + sum;
            int next;
            // A signed comparison of seed ^ mask with state picks how next is folded from the
            // key's hash.
            if ((seed ^ mask) >= state) {
                int t = mixed ^ h;
                next = t + (t >>> (h & 0x1f));
            } else {
                next = mixed ^ sum * 71;
            }
            ref = Integer.rotateLeft(state, next & 0x1f);
            mask = mask << (h & 0x1f) ^ Integer.rotateRight(ref, ref & 0x1f);
            // Integer.toHexString prints negative ints in unsigned form, e.g. -1 becomes
            // "ffffffff", so the suffix never carries a minus sign.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(ref, 6) - mask ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns a new byte array of at most 32 entries, one per input byte. Each entry is the low 8
     * bits of a mix of seed, the caller's mask and a chain that the byte steers. The input is only
     * read, and a null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int mask) {
        int mixed = mask ^ seed;
        int reversed = Integer.reverse(mixed);
        int ref = 649727310;
        int state = reversed ^ 0x26ba0d4e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // Bytes are signed. cell & 0x1f still yields 0..31 for negative bytes, while
            // Integer.reverse(cell) works on the sign-extended int, so byte -1 reverses as
            // 0xffffffff.
            byte cell = input[i];
            int doubled = mixed + mixed;
            int diff = ref - doubled;
            state -= Integer.rotateLeft(mixed, diff & 0x1f) + (diff + state) * 263;
            int acc = doubled * 77 + Integer.rotateRight(mixed, cell & 0x1f);
            // Precedence gives (acc - seed) & 3. 0 xors acc - mixed into state, 1 adds a
            // seed-shifted mixed, 2 multiplies state by mixed and mixes in the reversed byte, and
            // 3 xors in acc combined with the byte.
            int stage = acc - seed & 3;
            if (stage != 0) {
                if (stage == 1) {
                    state += mixed >> (seed & 0x1f);
                } else if (stage == 2) {
                    state = state * mixed - (state ^ Integer.reverse(cell));
                } else if (stage != 3) {
                    acc ^= (state + acc) * 211;
                } else {
                    state ^= (acc | cell) ^ acc & 0x365;
                }
            } else {
                state ^= acc - mixed;
            }
            ref = acc - (mixed + state) * 69;
            // The cast keeps only the low eight bits of the 32-bit mix.
            out[i] = (byte) (Integer.rotateLeft(ref, 18) ^ mixed ^ state);
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int at the same position. ref, mask and state carry
     * from one element to the next, so out[i] is computed from values[0..i] and seed. A null input
     * gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int ref = 649727325;
        int mask = reversed ^ 0x26ba0d5d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int term = ref + (ref - values[i]);
            int shift = state & 0x1f;
            // Grouped as term + ((term | state) ^ (term & 0xf4) ^ (state >>> shift)), because >>>
            // binds before & and & binds before ^.
            int mixed = term + ((term | state) ^ term & 0xf4 ^ state >>> shift);
            if (mask - state <= mixed) {
                state -= mask << shift;
            } else {
                mask ^= mixed + (state + mixed);
            }
            ref = (state ^ mask) + (mask + mask);
            // mask >> (mask & 0x1f) is an arithmetic shift, so mask keeps its sign.
            mask = mask >> (mask & 0x1f) ^ state - state;

            out[i] = Integer.rotateLeft(ref, 6) - mask ^ state;
        }

        return out;
    }

    /**
     * Like splitChunks, but walks the first 64 characters from last to first. Each piece therefore
     * holds characters in reverse order, and joining the pieces gives the processed prefix
     * reversed; for example, "abc" joins back to "cba". A piece closes whenever bit 2 of the mixed
     * value is clear. Null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726991;
        int mask = bits ^ 0x26ba0c0f;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt((limit - 1) - i);
            int bit = Integer.reverseBytes(state) ^ mask;
            // Three rounds, each xoring ref shifted left by its own low five bits into bit. ref is
            // fixed during these rounds.
            for (int r = 0; r < 3; r++) {
                bit ^= ref << (ref & 0x1f);
            }
            ref += ref << (bit & 0x1f);
            int shifted = bit ^ bit << (mask & 0x1f);
            mask ^= ref ^ shifted ^ ((mask | mask) ^ mask & 0x5a);
            state = shifted + (shifted - mask ^ (Integer.bitCount(shifted) ^ ref));
            current = current.append(ch);
            // 4 & x tests bit 2 alone, so whether a piece closes depends on that one bit of
            // (rotateLeft(ref, 4) + mask) ^ state.
            if ((4 & (Integer.rotateLeft(ref, 4) + mask ^ state)) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Groups up to 32 inputs, read from last to first, into buckets keyed 0..14 by a mixed value,
     * storing cell ^ mask rather than the input. The TreeMap returns keys in ascending numeric
     * order and creates a bucket only for keys that receive an element. Within a bucket, elements
     * appear in processing order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupByModFifteen(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int ref = 649726827;
        int mask = reversed ^ 0x26ba0b6b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            // Visits positions limit - 1 down to 0. For a 40-element array that is positions 31
            // down to 0.
            int cell = values[(limit - 1) - i];
            int acc = ref + (ref ^ cell);
            state ^= acc - cell ^ (seed ^ mask);
            int r = 3;
            // Three rounds with r = 2, 1 and 0 inside the body. The shift equals r, so acc is
            // shifted and mask rotated by 2, then 1, then 0.
            while (r-- > 0) {
                mask = (mask >> (seed & 0x1f)) + (state + state);
                int shift = r & 0x1f;
                acc += acc << shift ^ Integer.rotateLeft(mask, shift);
            }

            int t = acc + (acc ^ mask ^ acc + state);
            ref = t - (t ^ cell);
            // Clearing bit 31 keeps the remainder in 0..14; without it a negative mix would give a
            // negative key. Example: a mix of -1 masks to 2147483647, and 2147483647 % 15 = 7.
            int key = ((Integer.rotateLeft(ref, 12) - mask ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The stored value uses mask after this element's rounds, so equal inputs can be
            // stored as different numbers.
            bucket.add(Integer.valueOf(cell ^ mask));
        }

        return buckets;
    }

    /**
     * Builds up to 32 mixed ints from the inputs through a chain carried by state and ref. It then
     * selection-sorts them, ascending or, when desc is true, descending. Selection sort swaps
     * across the array, so equal mixed values may change relative order. The output holds mixed
     * values, not the inputs.
     */
    public int[] selectionSortInts(int[] values, boolean desc) {
        int state = seed;
        int ref = Integer.bitCount(state) ^ 0x26ba0b6e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int[] temps = new int[3];
            int value = values[i];
            int bucket = (state + seed) * 663;
            int mixed = bucket ^ (Integer.rotateRight(ref, seed & 0x1f) ^ bucket + bucket);
            // Shift binds before xor: lowestOneBit(value) ^ mixed ^ (constant << (value & 0x1f)),
            // with the shift count taken from the element's low five bits.
            ref = Integer.lowestOneBit(value) ^ mixed ^ 649726830 << (value & 0x1f);
            temps[0] = Integer.rotateRight(mixed, mixed & 0x1f);
            temps[1] = value * ref;
            temps[2] = ref + ref;
            // Each temp is folded in as mixed ^= (mixed - temps[t]) ^ 0x9ae8. Every step reads the
            // previous mixed, so the order of the temps matters.
            for (int t = 0; t < 3; t++) {
                mixed ^= mixed - temps[t] ^ 0x9ae8;
            }
            state = mixed + (((seed | ref) ^ ref & 0x1b5) + (ref ^ 0x26ba0b6e));
            out[i] = Integer.rotateLeft(649726830, 14) + ref ^ state;
        }

        // After pass i, out[i] holds the smallest (largest when desc) of out[i..limit-1]. When
        // best stays i, the swap writes the same value back. Example, ascending on {3, 1, 2}: pass
        // 0 gives {1, 3, 2}, then pass 1 gives {1, 2, 3}.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Buckets up to 32 inputs, in input order, under keys 0..9 taken from the chain, storing value
     * ^ mask. The LinkedHashMap orders keys by the first element to reach them, not numerically,
     * unlike groupByModFifteen's TreeMap.
     */
    public Map<Integer, List<Integer>> groupByModTen(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int ref = 649726486;
        int mask = reversed ^ 0x26ba0a16;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            ref = Integer.rotateRight(ref, value & 0x1f) - (ref ^ mask);
            Integer.rotateLeft(ref, seed & 0x1f);
            int diff = mask ^ state;
            // Three rounds using the same diff. bitCount(mask) is also fixed during them, since
            // mask changes only afterwards.
            for (int r = 0; r < 3; r++) {
                ref ^= (Integer.bitCount(mask) ^ ref) - diff;
            }
            mask ^= (ref | ref) ^ ref & 0x268;
            state -= ref << (ref & 0x1f);
            // Bit 31 is cleared before % 10, so keys fall in 0..9. For example, a mix of 23 gives
            // key 3.
            int key = ((Integer.rotateLeft(ref, 14) + mask ^ state) & 0x7fffffff) % 10;
            List<Integer> bucket = buckets.get(key);

            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }

            bucket.add(Integer.valueOf(value ^ mask));
        }

        return buckets;
    }

    /**
     * Returns the last index among the first 32 at which the chain produces a value equal to
     * needle, or -1. Before the final comparison, needle enters only through the bit count of seed
     * ^ needle. So needles whose xor with seed has the same bit count run an identical chain and
     * differ only in the equality test.
     */
    public int findLoopIndex(int[] values, int needle) {
        int bits = Integer.bitCount(seed ^ needle);
        int ref = 649726729;
        int mask = bits ^ 0x26ba0b09;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int repeat = 4;
            int term;
            // The do-while runs four rounds (repeat = 4, 3, 2, 1). term is recomputed each round
            // from the updated mask, and the last term is used below.
            do {
                term = (mask ^ ref) - (ref + value);
                mask ^= (Integer.lowestOneBit(term) ^ term) - (Integer.bitCount(mask) ^ mask);
            } while (--repeat > 0);
            mask ^= term * term;
            int pivot = ref ^ ref - seed - Integer.rotateLeft(term, mask & 0x1f);
            int acc = Integer.rotateRight(mask, seed & 0x1f) ^ term;
            ref = pivot + Integer.rotateLeft(pivot, seed & 0x1f) + seed * acc;
            // There is no break, so a later match replaces an earlier one.
            if ((acc ^ Integer.rotateLeft(ref, 19) ^ mask) == needle) hit = i;
        }

        return hit;
    }

    /**
     * Returns a running difference: acc starts at 0 and each element subtracts one packed 64-bit
     * term, so out[i] = out[i - 1] - term(i), with wrap-around. The low 32 bits of every term come
     * from the same positive constant, while the high half varies through ref and state.
     */
    public long[] prefixLongs(int[] values) {
        int state = seed;
        int ref = Integer.bitCount(state) ^ 0x26ba0ce2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int mixed = state - (value * ref ^ ref >>> (value & 0x1f));
            int r = 4;
            int pass;
            do {
                // pass is set inside the rounds, so the while loop below starts from 2 and runs
                // twice.
                pass = 2;
                // ref - ref > ref is the same as 0 > ref, so the first branch runs when ref is
                // negative. ref does not change in this loop, so the same branch runs in all four
                // rounds.
                mixed -= ref - ref > ref ? mixed + ref : seed * ref + Integer.rotateRight(mixed, 2);
            } while (--r > 0);
            state = (seed | ref) ^ ref & 0xcd;
            while (pass-- > 0) {
                ref -= seed ^ ref;
                state ^= state >>> 2;
            }
            acc -= (long) (Integer.rotateLeft(649727202, 21) - ref ^ state) << 32 ^ 649727202 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public String scrambleTextAlt(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int ref = 649726742;
        int mask = reversed ^ 0x26ba0b16;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cell = input.charAt(i);
            Integer.highestOneBit(mask);
            Integer.rotateRight(mask, cell & 0x1f);
            for (int r = 0; r < 4; r++) {
                ref += mask;
            }
            int t = mask + ref * mask;
            mask = t + ((Integer.bitCount(state) ^ ref) - (ref >>> (t & 0x1f)));
            ref -= mask - cell;
            sb.append((char) (((Integer.rotateLeft(ref, 19) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 positions, visited from last to first, into one long. The high half is
     * (rotateLeft(ref, 9) - mask) ^ state, and the low half is ref read as unsigned 32 bits. A
     * null or empty array returns the packing of the starting ref, state and mask.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726965;
        int mask = bits ^ 0x26ba0bf5;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[(limit - 1) - i];
            int mixed = mask ^ ((mask | mask) ^ mask & 0x2ce);
            int merged = state | mixed;
            // Grouped as ((state & 0x3e5) ^ merged) > state, a signed comparison.
            if ((state & 0x3e5 ^ merged) > state) {
                state -= Integer.lowestOneBit(mixed) ^ ref;
                ref = ref * state ^ (mixed ^ mixed);
            } else {
                state = state & 0xa3 ^ merged;
            }
            int t = mixed - (Integer.lowestOneBit(state) ^ ref);
            mask = t & 0x3d ^ (t | t);
        }

        return (long) (Integer.rotateLeft(ref, 9) - mask ^ state) << 32 ^ ref & 0xffffffffL;
    }

    /**
     * Same mix-then-sort contract as selectionSortInts, with a different chain. It produces one
     * mixed int per input position, up to 32, sorted ascending or, when desc is true, descending.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649727207;
        int mask = bits ^ 0x26ba0ce7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int pivot = mask - ((Integer.bitCount(ref) ^ ref) - (ref - state));
            int r = 4;
            // Four rounds. pivot stays fixed, and each round updates either state or ref depending
            // on how rotateLeft(pivot, state & 0x1f) compares with state.
            do {
                if (Integer.rotateLeft(pivot, state & 0x1f) < state) {
                    state += (ref + pivot) * 5 ^ ((ref | pivot) ^ ref & 0x20c);
                } else {
                    ref ^= Integer.lowestOneBit(pivot) ^ pivot ^ ((state | ref) ^ state & 0x91);
                }
            } while (--r > 0);
            ref -= (pivot + seed) * 261 ^ pivot * ref;
            mask = pivot ^ (seed + pivot ^ Integer.rotateRight(pivot, state & 0x1f));
            out[i] = Integer.rotateLeft(ref, 6) - mask ^ state;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * A third variant: each of up to 32 inputs is mixed through ref, mask and state, and the mixed
     * values are then selection-sorted in the direction set by desc.
     */
    public int[] selectionSortIntsThird(int[] values, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int ref = 649727158;
        int mask = reversed ^ 0x26ba0cb6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int p = 0; p < limit; p++) {
            int value = values[p];
            for (int r = 0; r < 3; r++) {
                // Parsed as (ref - ((ref << (seed & 0x1f)) ^ (ref * ref))) ^ (mask + state),
                // because + and - bind before << and ^.
                ref = ref - (ref << (seed & 0x1f) ^ ref * ref) ^ mask + state;
            }
            int mixed = (mask - state | state) ^ state & 0x395;
            mask = mixed ^ (Integer.reverse(mixed) ^ mixed);
            // The wrapped state - ref != ref is false only when state equals 2 * ref modulo 2^32.
            if (state - ref != ref) {
                state += ref - ref + (ref ^ value);
                mask = state - state - (Integer.bitCount(seed) ^ state);
            } else {
                state -= mask - state;
            }
            ref -= mask - value ^ (Integer.lowestOneBit(mask) ^ mask);
            out[p] = Integer.rotateLeft(ref, 8) + mask ^ state;
        }

        for (int p = 0; p < limit; p++) {
            int best = p;
            for (int j = p + 1; j < limit; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }

            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Another mix-then-selection-sort. Each of up to 32 inputs is added into acc through temps[0]
     * and combined with ref and state. The mixed values are sorted ascending, or descending when
     * desc is true.
     */
    public int[] sortMixedInts(int[] values, boolean desc) {
        int state = seed;
        int ref = 0x26ba0ae6 ^ Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int[] temps = new int[2];
            int value = values[i];
            // Subtraction binds first, so this is seed ^ state ^ (ref - seed).
            int mixed = seed ^ state ^ ref - seed;
            int shift = mixed & 0x1f;
            state = (state ^ state) + (ref << shift);
            ref += (state >> (ref & 0x1f)) - Integer.rotateRight(state, shift);
            int acc = mixed ^ mixed + state;
            temps[0] = value + acc;
            temps[1] = (ref | state) ^ ref & 0x28f;
            // Two rounds subtract state - temps[t] with state held fixed. In total acc changes by
            // temps[0] + temps[1] - 2 * state.
            for (int t = 0; t < 2; t++) {
                acc -= state - temps[t];
            }
            out[i] = Integer.rotateLeft(acc + ((ref | ref) ^ ref & 0xe8), 11) ^ state ^ ref;
        }

        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints at the same positions, carrying the chain through state and
     * ref. The element value enters ref at the end of each step, and out[i] reads that updated
     * ref.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int ref = Integer.reverse(state) ^ 0x26ba0b3d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            state -= (Integer.lowestOneBit(state) ^ state) + (Integer.lowestOneBit(seed) ^ ref);
            int r = 3;
            // Three rounds. Each xors state with either a fixed constant or a rotation of it,
            // chosen by comparing ref >>> (state & 0x1f) with that constant.
            do {
                int shift = state & 0x1f;
                if (ref >>> shift < 649726781) {
                    state ^= 0x26ba0b3d;
                } else {
                    state ^= Integer.rotateLeft(649726781, shift);
                }
            } while (--r > 0);
            // Grouped as ((ref ^ (constant * value)) + value) * 69, with every product wrapping.
            ref = ((ref ^ 649726781 * value) + value) * 69;
            out[i] = Integer.rotateLeft(649726781, 15) ^ state ^ ref;
        }

        return out;
    }

    /**
     * Mixes one int with seed. In the first state step, the shift amount comes from mixed itself,
     * so a small change in x can change how far mixed is shifted.
     */
    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x26ba0da5;
        int state = mixed ^ mixed >> (mixed & 0x1f);
        int mask = bits + (Integer.rotateLeft(649727397, 5) - (Integer.lowestOneBit(bits) ^ state));
        // Four rounds add the same (mask + constant) * 325 to state, since mask does not change in
        // the loop. state grows by four times that product modulo 2^32.
        for (int r = 0; r < 4; r++) {
            state += (mask + 649727397) * 325;
        }
        int ref;
        // state * mask is a wrapped product. When it equals x, the else branch keeps mask and
        // derives ref from state alone.
        if (state * mask != x) {
            mask = Integer.rotateRight(state, mask & 0x1f) + (state + state) ^ (state + state) * 485 - (x ^ state);
            ref = state;
        } else {
            ref = state - ((state | state) ^ state & 0x130);
        }
        return ref ^ Integer.rotateLeft(state, 1) ^ mask;
    }

    /**
     * Same counting rules as countHashedStrings: trimmed item plus a hex suffix 0..1f, counts
     * start at 1, first-seen order kept. Each item's hash feeds acc and ref before a two-bit
     * selector from mask adjusts ref or mask.
     */
    public Map<String, Integer> countBucketedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726549;
        int mask = bits ^ 0x26ba0a55;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int acc = ref + (state >> (ref & 0x1f)) + (Integer.bitCount(h) ^ mask);
            ref = (acc ^ acc >> (h & 0x1f)) + ((state | h) ^ state & 0xa);
            // Integer.reverse moves bits 31 and 30 to bits 0 and 1, so the selector is mask's low
            // two bits xored with its top two. 1 xors state squared into mask, 2 rotates ref and
            // mixes in highestOneBit(seed), and 3 reduces ref to its lowest set bit.
            int bucket = (Integer.reverse(mask) ^ mask) & 3;
            int count = 1;
            if (bucket != 0) {
                if (bucket != 1) {
                    if (bucket != 2) {
                        ref ^= Integer.lowestOneBit(ref) ^ ref;
                    } else {
                        ref = Integer.rotateLeft(ref, seed & 0x1f) + (Integer.highestOneBit(seed) ^ mask);
                    }
                } else {
                    mask ^= state * state;
                }
            } else {
                int product = h * mask;
                ref -= product - product;
            }
            String part = items[i];
            String key = (part == null ? "" : part.trim()) + Integer.toHexString((Integer.rotateLeft(ref, 1) + mask ^ state) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, into characters 32..95, one per input character.
     * Null text gives an empty string.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int ref = 649726563;
        int mask = reversed ^ 0x26ba0a63;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // seed is fixed, so the shift by seed & 0x1f is the same for every character.
            int acc = state - (mask << (seed & 0x1f));
            ref ^= mask * acc;
            // acc - ref < 25 is a signed comparison on a wrapped difference.
            if (acc - ref < 25) {
                acc ^= mask + acc;
            } else {
                mask += Integer.rotateRight(acc, seed & 0x1f);
            }
            mask -= mask - acc;
            // The two xors with acc cancel, so state becomes the character itself and feeds the
            // output below and the next step's acc.
            state = acc ^ (ch ^ acc);
            builder.append((char) (((Integer.rotateLeft(ref, 22) + mask ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes a, b and seed into one int using two terms derived from mixed. a also sets the final
     * unsigned shift, so swapping a and b can change the result.
     */
    public int foldPairArray(int a, int b) {
        int[] terms = new int[2];
        int mixed = b ^ a ^ seed;
        Integer.bitCount(mixed);
        int rotated = Integer.rotateLeft(649727277, mixed & 0x1f);
        terms[0] = Integer.bitCount(649727277) ^ mixed;
        terms[1] = mixed - 649727277;
        // Both terms are xored into rotated, which starts as the constant rotated by mixed's low
        // five bits.
        for (int r = 0; r < 2; r++) {
            int term = terms[r];
            rotated ^= 649727277 + term + (Integer.lowestOneBit(term) ^ 0x26ba0d2d);
        }
        Integer.rotateRight(rotated, 13);
        // Grouped as (reverse(rotated) ^ rotated) + (rotated - mixed + (mixed >>> (a & 0x1f))),
        // rotated left by 29, then xored with mixed and rotated.
        return Integer.rotateLeft((Integer.reverse(rotated) ^ rotated) + (rotated - mixed + (mixed >>> (a & 0x1f))),
                29) ^ mixed ^ rotated;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long, reading each row left to right, whereas
     * hashMatrixLong reads right to left. Null rows are skipped. The high half packs
     * rotateLeft(ref, 10) ^ state ^ mask, and the low half is ref read as unsigned.
     */
    public long hashMatrixForward(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int ref = 649726698;
        int mask = reversed ^ 0x26ba0aea;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int length = Math.min(row.length, 16);
            for (int j = 0; j < length; j++) {
                int cell = matrix[i][j];
                int acc = ref + (ref * state + (state - cell));
                int pivot = acc - ((state | acc) ^ state & 0xa3);
                int t = state + (seed + pivot) * 533;
                // t ^ (reverse(t) ^ t) leaves reverse(t), so state becomes the bit-reversed t.
                state = t ^ (Integer.reverse(t) ^ t);
                // The two low bits of state ^ pivot pick the update. 0 adds to pivot, 1 folds the
                // cell into mask, and 2 and 3 both subtract (state + pivot) * 853 from state.
                int bucket = (state ^ pivot) & 3;
                if (bucket != 0) {
                    if (bucket != 1) {
                        state -= (state + pivot) * 853;
                    } else {
                        mask -= mask - cell + pivot * mask;
                    }
                } else {
                    pivot += (state + state) * 787;
                }
                ref = ((pivot + state) * 741 ^ mask - seed) + (state + state);
            }
        }

        return (long) (Integer.rotateLeft(ref, 10) ^ state ^ mask) << 32 ^ ref & 0xffffffffL;
    }

    /**
     * Same counting rules as countHashedStrings. The item hash sets a shift in the state update, a
     * two-bit selector then adjusts state, acc or ref, and four rounds follow before the suffix is
     * formed.
     */
    public Map<String, Integer> countRoundMixedStrings(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649727205;
        int mask = bits ^ 0x26ba0ce5;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int acc = mask + (state + seed);
            state -= Integer.rotateLeft(ref, seed & 0x1f) - (ref >>> (h & 0x1f));
            // Precedence gives (seed + acc) & 3. 0 rebuilds state from ref, 1 clears state to 0, 2
            // shifts acc by its own low bits, and 3 subtracts state + ref from ref.
            int bucket = seed + acc & 3;
            int count = 1;
            if (bucket != 0) {
                if (bucket != 1) {
                    if (bucket != 2) {
                        if (bucket != 3) {
                            state += (h | state) ^ state & 4;
                        } else {
                            ref -= state + ref;
                        }
                    } else {
                        acc = (acc >> (acc & 0x1f)) + (state ^ state);
                    }
                } else {
                    state ^= state;
                }
            } else {
                state = (state | ref) ^ ref & 0x2ea;
            }
            int r = 4;
            // Four rounds with r = 4, 3, 2 and 1, so the threshold drops each round. The test uses
            // the wrapped product (acc + state) * 131.
            do {
                if ((acc + state) * 131 >= r) {
                    acc = ref * ref ^ state - seed;
                } else {
                    ref ^= seed + ref;
                }
            } while (--r > 0);
            mask = (acc ^ acc) - (ref + ref);
            String part = items[i];
            String key = (part == null ? "" : part.trim()) + Integer.toHexString((Integer.rotateLeft(ref, 11) - mask ^ state) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text under the caller's seed combined with the field. The
     * parameter named seed shadows the field, so the field is read as this.seed. A two-bit bucket
     * per character picks one of several updates, and some of them skip the final state update
     * with continue.
     */
    public int hashSeededString(String text, int seed) {
        int state = seed ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int pivot = 649727041;
        int length = reversed ^ 0x26ba0c41;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char cell = text.charAt(i);
            pivot *= state;
            int[] juice = new int[3];
            juice[0] = (state + length) * 957;
            juice[1] = length ^ this.seed;
            juice[2] = state ^ Integer.reverse(this.seed);
            for (int r = 0; r < 3; r++) {
                int v = juice[r];
            }

            int sum = length + pivot;
            int mixed = pivot * this.seed ^ sum * 853;
            state = mixed ^ pivot + mixed;
            int acc = length + state;
            // acc * 37 & 3 selects the path. 0 subtracts (cell + state) * 109 from length and is
            // the only path that reads the character. 1 and 2 compute next and xor it into state.
            // 3 sets length to state and moves on without touching state.
            int bucket = acc * 37 & 3;
            if (bucket != 0) {
                int next;
                if (bucket != 1) {
                    if (bucket != 2) {
                        if (bucket != 3) {
                            pivot += ((state | length) ^ state & 0x358) + acc * 435;
                            continue;
                        }
                        length -= length - state;
                        continue;
                    }
                    next = (pivot | length) ^ pivot & 0x56;
                } else {
                    next = this.seed + pivot ^ sum * 241;
                }
                state = next ^ state;
            } else {
                length -= (cell + state) * 109;
            }
        }
        // Grouped as (rotateLeft(pivot, 4) - length) ^ state.
        return Integer.rotateLeft(pivot, 4) - length ^ state;
    }

    /**
     * Running xor of packed terms: acc starts at 0, so out[0] is the first term and out[i] ^ out[i
     * - 1] recovers the i-th term. Each term has (rotateLeft(ref, 15) + mask) ^ state in the high
     * half and ref as unsigned in the low half.
     */
    public long[] xorPrefixLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726722;
        int mask = bits ^ 0x26ba0b02;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int r = 1;
            // Runs once. t is recomputed from the current mask before mask is replaced.
            while (r-- > 0) {
                int t = mask - (state + value);
                mask = t ^ ref + state - (t << (t & 0x1f));
            }
            // (ref + mask) * 809 & 3 selects the update. 0 shifts mask into ref, 1 sets mask to
            // ref - state, 2 subtracts reverse(mask) ^ state from state, and 3 rebuilds ref from
            // state and seed.
            int bucket = (ref + mask) * 809 & 3;
            if (bucket != 0) {
                if (bucket != 1) {
                    if (bucket != 2) {
                        ref -= state * seed - (Integer.highestOneBit(seed) ^ state);
                    } else {
                        state -= Integer.reverse(mask) ^ state;
                    }
                } else {
                    mask = ref - state;
                }
            } else {
                ref += mask << (state & 0x1f);
            }
            // Grouped as ref - ((state + ref) ^ (mask << (value & 0x1f))).
            int pivot = ref - (state + ref ^ mask << (value & 0x1f));
            state = (Integer.highestOneBit(value) ^ pivot) + mask * pivot;
            ref = pivot - ((Integer.highestOneBit(seed) ^ mask) - (mask - pivot));
            acc ^= (long) (Integer.rotateLeft(ref, 15) + mask ^ state) << 32 ^ ref & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same counting rules as countHashedStrings. The suffix comes from ref, state and mask after
     * three term rounds.
     */
    public Map<String, Integer> countArrayMixedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int ref = 649727095;
        int mask = reversed ^ 0x26ba0c77;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int[] terms = new int[3];
            int acc = ref - Integer.rotateRight(state, ref & 0x1f);
            int shift = state & 0x1f;
            int t = mask + (acc >>> shift);
            mask = t - (Integer.lowestOneBit(t) ^ state);
            ref = mask - seed + mask * mask;
            terms[0] = h ^ ref;
            terms[1] = Integer.rotateRight(ref, shift);
            terms[2] = (mask + state) * 829;
            // Three rounds, each setting mask from ref and the current term, with ref held fixed.
            for (int r = 0; r < 3; r++) {
                int term = terms[r];
                mask = Integer.rotateRight(ref, term & 0x1f) + ((ref | term) ^ ref & 0x2d4);
            }
            String part = items[i];
            String trimmed = part == null ? "" : part.trim();
            int count = 1;
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(ref, 1) ^ state ^ mask) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Same counting rules as countHashedStrings. The item hash feeds acc and mixed, and on the
     * first branch below it also sets the shift applied to acc.
     */
    public Map<String, Integer> countBranchMixedStrings(String[] items) {
        int state = seed;
        int ref = 0x26ba0b99 ^ Integer.reverse(state);
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int acc = state - ((state + state) * 695 - (ref ^ h));
            int mixed = ref - seed ^ (acc + h) * 409;
            int count = 1;
            // This is a signed test on a wrapped product. The first branch rotates ref by acc's
            // low five bits and shifts acc by the hash's low five bits.
            if ((ref + ref) * 261 > 1) {
                int shift = acc & 0x1f;
                mixed = ref - ref + Integer.rotateLeft(ref, shift);
                state = (mixed << shift) - (acc << (h & 0x1f));
            } else {
                state = acc ^ ref + seed - (Integer.reverseBytes(seed) ^ ref);
            }
            String part = items[i];
            String key = (part == null ? "" : part.trim()) + Integer.toHexString((Integer.rotateLeft(mixed, 29) + ref ^ state) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list and any count
     * above 64 gives 64 entries. count also seeds state, so the list for count 3 is not
     * necessarily the first three entries of the list for count 4.
     */
    public List<Long> generateLongSequence(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int ref = 649726775;
        int mask = bits ^ 0x26ba0b37;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // index runs down from limit - 1 to 0. For example, count 3 gives indexes 2, 1 and 0.
            int index = limit - 1 - i;
            int t = Integer.bitCount(index) ^ ref;
            int acc = mask + (t ^ mask * seed);
            state += ((ref | index) ^ ref & 0x240) + (state + seed);
            ref = ref - ((state ^ acc) - (acc ^ ref)) + (Integer.rotateRight(acc, seed & 0x1f) + ((acc | index) ^ acc & 0xea));
            int product;
            // A signed comparison with 21 on acc rotated by its own low five bits.
            if (Integer.rotateRight(acc, acc & 0x1f) > 21) {
                state = Integer.reverseBytes(index) ^ acc;
                product = ref * state;
            } else {
                acc >>>= index & 0x1f;
                product = (ref + index) * 825;
            }
            int mixed = acc ^ product;
            int shifted = ref >>> (state & 0x1f);
            // shifted & 3 selects the update. 0 recomputes mixed from ref, 1 subtracts a masked
            // combination from state, and 2 and 3 subtract mixed >>> (index & 0x1f) from state.
            int bucket = shifted & 3;
            if (bucket != 0) {
                if (bucket != 1) {
                    state -= mixed >>> (index & 0x1f);
                } else {
                    state -= ((mixed | state) ^ mixed & 0x2e9) - shifted;
                }
            } else {
                mixed = Integer.bitCount(ref) ^ ref;
            }
            int tail = (index + state) * 843;
            mask = Integer.rotateLeft(ref, mixed & 0x1f) ^ tail;
            // Long.valueOf boxes the packed value. The high half is (rotateLeft(ref, 12) + mask) ^
            // state, and the low half is ref as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(ref, 12) + mask ^ state) << 32 ^ ref & 0xffffffffL));
        }
        return list;
    }

    /**
     * Same counting rules as countHashedStrings. The suffix comes from mixed, state and ref after
     * four ref rounds and three state rounds.
     */
    public Map<String, Integer> countLoopMixedStrings(String[] items) {
        int state = seed;
        int ref = 0x26ba0ca7 ^ Integer.reverse(state);
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int acc = state + (state + seed) * 667;
            int diff = acc - seed;
            int mixed = (seed ^ acc) - Integer.rotateLeft(diff, acc & 0x1f) ^ diff;
            int r = 4;
            // Four rounds. Each subtracts 2 * ref from mixed before ref advances, so the amount
            // subtracted changes from round to round.
            while (r-- > 0) {
                mixed -= ref + ref;
                ref += (seed + acc) * 127;
            }
            state = acc - (ref - seed);
            // Three rounds. state is updated after mixed in each round, so the order of the two
            // lines matters.
            for (int p = 0; p < 3; p++) {
                mixed -= Integer.bitCount(ref) ^ state ^ ref - state;
                state += (state + mixed) * 847;
            }
            String part = items[i];
            String key = (part == null ? "" : part.trim()) + Integer.toHexString((Integer.rotateLeft(mixed, 29) ^ state ^ ref) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes one int with seed. x enters through seed ^ x and also directly, through reverse(x),
     * reverseBytes(x) and ref's rounds.
     */
    public int mixSingleRounds(int x) {
        int reversed = Integer.reverse(seed ^ x);
        int ref = 649726859;
        int mask = reversed ^ 0x26ba0b8b;
        int diff = (Integer.bitCount(649726859) ^ mask) - (Integer.reverse(x) ^ mask);
        int acc = mask ^ Integer.rotateRight(mask, seed & 0x1f);
        int state = diff - (acc - seed - (Integer.reverseBytes(x) ^ 0x26ba0b8b));
        int r = 3;
        // Three rounds. acc adds bitCount(ref) ^ acc ^ (state + state), since + binds before ^.
        while (r-- > 0) {
            // Grouped as (ref & 0x286) ^ (ref | x) ^ ((seed + state) * 219).
            ref = ref & 0x286 ^ (ref | x) ^ (seed + state) * 219;
            acc += Integer.bitCount(ref) ^ acc ^ state + state;
        }
        return Integer.rotateLeft(ref, 16) + acc ^ state;
    }

    /**
     * Mixes a, b and seed through four rounds. a also enters state on its own, so the result is
     * not symmetric in a and b.
     */
    public int mixPairRounds(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int base = (reversed ^ 0x26ba0d3d) + 649727293 + reversed;
        int acc = base - (seed ^ base ^ mixed + mixed);
        int bits = Integer.bitCount(mixed) ^ mixed;
        int pivot = mixed + (Integer.reverseBytes(bits) ^ acc);
        int state = acc - ((bits + a) * 707 - (acc + pivot));
        int mask = pivot + pivot;
        int tail = pivot ^ state;
        int r = 4;
        // Four rounds with tail fixed. Each subtracts from state and then adds reverse(seed) ^
        // state to mask.
        do {
            state -= (mask + mask) * 903 + Integer.rotateRight(tail, mask & 0x1f);
            mask += Integer.reverse(seed) ^ state;
        } while (--r > 0);
        return Integer.rotateLeft(mask, 16) + state ^ tail;
    }

    /**
     * Same contract as scaleDoubles: up to 32 outputs, each the input times an integer factor
     * 1..128 divided by |mask| + 1, with mask from a different chain. The divisor is at least 1.
     */
    public double[] scaleDoublesBranched(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726452;
        int mask = bits ^ 0x26ba09f4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int zero = state - state;
            // Two bits of a wrapped product of ref pick how next is formed.
            int bucket = (zero + ref) * 971 & 3;
            int next;
            if (bucket != 0) {
                if (bucket != 1) {
                    next = zero ^ (mask - mask ^ ref * zero);
                } else {
                    next = (seed + zero) * 125 - Integer.rotateLeft(zero, raw & 0x1f);
                }
            } else {
                next = zero + (zero ^ ref);
            }
            mask = Integer.rotateRight(next, mask & 0x1f) - (ref - seed);
            state = next ^ Integer.rotateLeft(ref - (ref + mask - (Integer.reverseBytes(next) ^ next)), next & 0x1f);
            ref = state * mask + Integer.rotateLeft(state, seed & 0x1f);
            // Worked example: values[i] = 3.0, masked mix 1 (factor 2.0) and mask = 5 give 3.0 *
            // 2.0 / 6.0 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(ref, 30) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, under the caller's seed xored with the field.
     * The parameter shadows the field, which is read as this.seed. Each character enters through
     * its bit count into mask and directly into acc and ref.
     */
    public int hashSeededStringAlt(String text, int seed) {
        int state = seed ^ this.seed;
        int bits = Integer.bitCount(state);
        int ref = 649727330;
        int mask = bits ^ 0x26ba0d62;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = mask ^ Integer.bitCount(ch);
            mask = t ^ (Integer.highestOneBit(t) ^ t);
            int acc = (mask + mask) * 797 - (mask + ch) * 179;
            state -= this.seed ^ state;
            int r = 2;
            // Two rounds, with r = 2 and then 1.
            do {
                if (mask - r > mask) {
                    state = (mask | ch) ^ mask & 0x35;
                } else {
                    mask = (this.seed + state) * 153;
                }
            } while (--r > 0);
            ref = acc - (mask * mask ^ ch + acc);
        }
        // Grouped as (rotateLeft(ref, 5) - mask) ^ state.
        return Integer.rotateLeft(ref, 5) - mask ^ state;
    }

    /**
     * Encodes the first 64 characters, in order, into characters 32..95, one per input. After each
     * character, a two-bit selector from (state + state) * 941 chooses how state, mask or ref is
     * adjusted.
     */
    public String encodeCharsBranched(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int ref = 649727130;
        int mask = reversed ^ 0x26ba0c9a;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int rotated = Integer.rotateLeft(ref - ((Integer.lowestOneBit(ch) ^ mask) + ((ref | mask) ^ ref & 0x369)),
                    mask & 0x1f);
            mask += seed + mask + (state - ch);
            ref = rotated + Integer.rotateRight(state, mask & 0x1f);
            // 0 rebuilds state from itself, 1 subtracts ch + ref from mask, 2 rebuilds state from
            // ref and the character, and 3 adds rotateRight(mask, seed & 0x1f) to ref.
            int bucket = (state + state) * 941 & 3;
            if (bucket != 0) {
                if (bucket != 1) {
                    if (bucket != 2) {
                        ref += bucket != 3 ? ((ref | mask) ^ ref & 0x1dd) - (ref + mask) * 109 : Integer.rotateRight(mask, seed & 0x1f);
                    } else {
                        state = ref >> (ch & 0x1f) ^ (mask + ref) * 527;
                    }
                } else {
                    mask -= ch + ref;
                }
            } else {
                state = ((state | state) ^ state & 0xa8) + (state >> (state & 0x1f));
            }
            // The low six bits plus 32 give a code point from space (32) to underscore (95).
            builder.append((char) (((Integer.rotateLeft(ref, 29) + mask ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes a, b and seed into one int. a and b enter only through a ^ b ^ seed, so swapping them
     * returns the same value.
     */
    public int mixPairBranch(int a, int b) {
        int mixed = a ^ b ^ seed;
        int base = Integer.reverseBytes(mixed) ^ 0x26ba0b58 ^ (mixed ^ mixed);
        int acc = base ^ (mixed + seed) * 613;
        int ref = 0x26ba0b58 ^ (seed + acc) * 595;
        int state = mixed ^ (Integer.reverseBytes(ref) ^ ref) - acc * ref;
        // The first branch runs unless state equals seed ^ 1.
        if ((state ^ seed) != 1) {
            acc += seed * ref ^ state >>> (seed & 0x1f);
        } else {
            state -= state * ref - (state ^ state);
        }
        int tail = acc - (acc >>> (state & 0x1f));
        // Grouped as state ^ (rotateLeft(ref, 25) - tail).
        return state ^ Integer.rotateLeft(ref, 25) - tail;
    }

    /**
     * Maps up to 32 ints to mixed ints at the same positions, carrying the chain through state and
     * ref. Each output is a fixed rotated constant xored with state and ref.
     */
    public int[] transformIntsRotated(int[] values) {
        int state = seed;
        int ref = Integer.reverse(state) ^ 0x26ba0af4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            if (Integer.rotateLeft(649726708, state & 0x1f) != 17) {
                int t = state + ((ref + 649726708) * 689 ^ 0x4d7415e8);
                state = t - (t << 20);
            } else {
                ref += (ref << 20) + ref * 649726708;
            }
            // Grouped as state ^ ((constant - value) ^ rotateLeft(state, 20)) ^ (ref * constant).
            int mixed = state ^ (649726708 - value ^ Integer.rotateLeft(state, 20)) ^ ref * 649726708;
            state = mixed - (Integer.rotateRight(mixed, seed & 0x1f) + (649726708 >> (seed & 0x1f)));
            out[i] = Integer.rotateLeft(649726708, 30) ^ state ^ ref;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 8 bins; each character adds a
     * weight of 1 to 4 to one bin chosen from the chain. The total over all bins lies between n
     * and 4n for n processed characters, e.g. 3 to 12 for "abc". Null or empty text returns eight
     * zeros.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726801;
        int mask = bits ^ 0x26ba0b51;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = state + (ref + mask ^ (mask + state) * 873);
            state = t ^ (mask ^ Integer.reverse(t)) - ((seed | t) ^ t & 0x202);
            int low = Integer.lowestOneBit(state) ^ ref;
            mask = low - (ref ^ Integer.highestOneBit(low));
            int acc = mask + state;
            for (int r = 0; r < 2; r++) {
                acc ^= (state | state) ^ state & 0x104;
            }
            // The character enters here, subtracted into ref, which then picks the bin below.
            ref = acc - ch;
            // Clearing bit 31 and taking % 8 gives bins 0..7, and (mask & 3) + 1 gives a weight of
            // 1..4.
            counts[((Integer.rotateLeft(ref, 15) ^ state ^ mask) & 0x7fffffff) % 8] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to mixed ints at the same positions. A two-bit selector from the rotated
     * acc adjusts acc or mask, and then the element value is folded into state, mask and ref.
     */
    public int[] transformIntsBranched(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int ref = 649726533;
        int mask = bits ^ 0x26ba0a45;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int acc = ref + (Integer.rotateLeft(mask, seed & 0x1f) ^ state - seed);
            // Selector values: 0 sets acc to mask * mask, 2 sets acc from twice state, and 3
            // subtracts state * mask ^ (mask << (seed & 0x1f)) from mask.
            int bucket = Integer.rotateLeft(acc, state & 0x1f) & 3;
            if (bucket != 0) {
                if (bucket != 1) {
                    if (bucket != 2) {
                        if (bucket != 3) {
                            state ^= Integer.rotateLeft(mask, mask & 0x1f) ^ (Integer.reverse(state) ^ state);
                        } else {
                            mask -= state * mask ^ mask << (seed & 0x1f);
                        }
                    } else {
                        acc = (state + state) * 351;
                    }
                } else {
                    acc += state ^ state;
                }
            } else {
                acc = mask * mask;
            }
            // The element value first enters here. The unsigned shift on the next line also uses
            // its low five bits.
            state -= (state + value) * 105;
            mask -= (mask | state) ^ mask & 0x242 ^ state >>> (value & 0x1f);
            int mixed = acc ^ (value + mask ^ mask * state);
            ref = mixed - (mixed * mixed ^ mixed + state);
            out[i] = Integer.rotateLeft(ref, 22) ^ state ^ mask;
        }
        return out;
    }

    /**
     * Hashes under the seed parameter xored with the field, running one chain step per processed
     * character among the first 64. The parameter shadows the field, which is read as this.seed.
     */
    public int hashSeededStringThird(String text, int seed) {
        int state = seed ^ this.seed;
        int bits = Integer.bitCount(state);
        int pivot = 649727008;
        int length = bits ^ 0x26ba0c20;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            text.charAt((limit - 1) - i);
            state ^= state - state ^ (this.seed ^ state);
            int r = 1;
            while (r-- > 0) {
                // Runs once, with r = 0 inside. The ternary compares (this.seed | pivot) ^ (pivot
                // & 0x77) with 0.
                state += ((this.seed | pivot) ^ pivot & 0x77) == r ? length << (state & 0x1f) : Integer.rotateLeft(pivot, r & 0x1f);
            }
            pivot = pivot + length - (state + this.seed);
            int acc = length - ((pivot + this.seed) * 527 - (length - this.seed));
            length = acc ^ (Integer.bitCount(pivot) ^ acc);
        }

        // Grouped as (rotateLeft(pivot, 27) + length) ^ state.
        return Integer.rotateLeft(pivot, 27) + length ^ state;
    }

    /**
     * Buckets up to 32 inputs, read last to first, and stores cell ^ mask in each bucket. The
     * LinkedHashMap orders keys by first arrival, unlike groupByModFifteen's ascending TreeMap.
     */
    public Map<Integer, List<Integer>> groupByModFifteenAlt(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int ref = 649726471;
        int mask = reversed ^ 0x26ba0a07;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int cell = values[(limit - 1) - i];
            int acc = ref ^ (ref ^ mask) - (state + seed);
            int next;
            // Grouped as ((acc | cell) ^ (acc & 0x2e6)) > state, a signed comparison.
            if (((acc | cell) ^ acc & 0x2e6) > state) {
                int t = state + (((acc | seed) ^ acc & 0x185) - ((mask | mask) ^ mask & 0x1cc));
                next = t - ((acc >> (seed & 0x1f)) - t * mask);
            } else {
                next = state + (mask + mask + (Integer.bitCount(mask) ^ mask));
            }
            mask -= Integer.rotateRight(mask, mask & 0x1f) - ((mask | cell) ^ mask & 0xcd);
            state = next ^ acc << (seed & 0x1f);
            ref = (mask | state) ^ mask & 0x350;
            // Two rounds. Each replaces state from ref and mask, then xors ref with (ref ^ r) plus
            // a mixed term.
            for (int r = 0; r < 2; r++) {
                state = ((ref | ref) ^ ref & 0x110) + ((mask | mask) ^ mask & 0x18e);
                ref ^= (ref ^ r) + ((ref | mask) ^ ref & 0x306);
            }
            // Keys here are 0..14 after the sign mask and % 15.
            int key = ((Integer.rotateLeft(ref, 23) - mask ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }

            // The stored value uses mask after this element's update, so equal inputs can be
            // stored as different numbers.
            bucket.add(Integer.valueOf(cell ^ mask));
        }

        return buckets;
    }
}
