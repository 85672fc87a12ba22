/*
 * Derives deterministic checksums, tags, bucket routes, string splits, packed longs and scaled
 * values from ints, longs, doubles, bytes, strings and maps by running small integer mixing loops.
 * Every method is independent: it copies seed and its own constants into local state, carries that
 * state from one element to the next, and returns a new result, so outputs depend on element order
 * as well as content. Array and string inputs are capped at the first 32 elements or 64
 * characters, count-driven lists at 64 entries, and null inputs are treated as empty;
 * prefixMapKeys is the one method that visits every entry. No method assigns a field, so the only
 * shared state is seed, and scrambleIntA also depends on MixHasher2.
 */
package app.hash145;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash89.MixHasher2;

/** Integer-mixing routines that derive checksums, tags, buckets and splits from their inputs.
 *  Inputs are capped at 32 array elements or 64 characters. */
public final class ChecksumMixer {
    /**
     * Starting value for every method's local state; it is public and mutable, so assigning it
     * changes every later result, while the methods only read it, both at the start of a call and
     * again inside loops through locals named current.
     */
    public int seed = 356000;
    public final long key = 0x26BC_7E28L;

    /** Counts each trimmed string tagged with a mixed checksum digit. */
    public Map<String, Integer> countHashedStrings(String[] words) {
        // Each call restarts from seed, so the same array gives the same map for a given seed;
        // state, acc and mix carry over between elements, so a word's checksum depends on every
        // word before it.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649887924;
        int mix = bitCount ^ 0x26bc80b4;
        // Only the first 32 elements are visited; a null array skips the loop and returns an empty
        // map.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            // A null element contributes hash 0 and is counted under the empty string plus its
            // checksum.
            int stringHash = word == null ? 0 : word.hashCode();
            // Precedence: mix ^ mix & 0x59 means mix ^ (mix & 0x59), because & binds tighter than
            // ^; every a ^ b & mask in this class reads the same way.
            int mixed = state - ((Integer.reverseBytes(seed) ^ mix) + ((mix | acc) ^ mix & 0x59));
            // Runs exactly once with j = 0, comparing mix * 729 (wrapping on overflow) with mixed;
            // the else branch simply sets acc to mix.
            for (int j = 0; j < 1; j++) {
                if ((mix + j) * 729 < mixed) {
                    acc ^= (mixed + acc) * 211;
                } else {
                    acc = mix >>> (j & 0x1f);
                }
            }
            // The shift count is the low five bits of acc, 0 to 31.
            int shifted = mixed >>> (acc & 0x1f);
            state = shifted + mix + ((shifted | stringHash) ^ shifted & 0x34b);
            acc = (acc ^ stringHash) + (state ^ mix);
            // Masking with 0x1f limits the checksum to 0..31, so the hex tag is one or two
            // characters: 7 gives "7", 27 gives "1b".
            String checksum = Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
            // merge with Integer::sum adds 1 to an existing key, so repeated word-plus-checksum
            // keys are counted, and LinkedHashMap keeps first-seen order. Example: "  ab " with
            // checksum 12 is counted under "abc".
            counts.merge((word == null ? "" : word.trim()) + checksum, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array skips the loop and returns a value
     * packed from the seeded starting state alone. Each element updates state, acc and mix, so
     * reordering the array changes the result.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 649887516;
        int mix = reversed ^ 0x26bc7f1c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // XOR of the high and low 32-bit halves, cast to int: 0x0000000100000002 becomes
            // 0x0000000100000003, whose int cast is 3.
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int product = state * mix + (acc + current);
            state = product - (acc - product - (product ^ mix));
            // phase is the low two bits of mix squared and selects which update below runs.
            int phase = mix * mix & 3;
            if (phase == 0) {
                state += state * acc + Integer.rotateLeft(state, acc & 0x1f);
            } else if (phase == 1) {
                mix -= Integer.highestOneBit(folded) ^ state;
            } else if (phase == 2) {
                state += state >> (current & 0x1f) ^ (mix ^ acc);
            } else {
                mix ^= ((acc | folded) ^ acc & 0x80) - (folded + mix) * 185;
            }
            // acc + acc + acc: triples acc with wraparound, e.g. 5 becomes 15.
            acc += acc + acc;
            int sum = mix + (state ^ acc);
            // Equivalent to sum * (1 - state) with int wraparound.
            mix = sum - sum * state;
        }
        // Packs the result: the mixed int fills the high 32 bits and acc, masked with 0xffffffffL
        // so it is not sign-extended, fills the low 32 bits; acc = -1 gives low word 0xffffffff
        // without touching the high word.
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Counts each trimmed string tagged with a mixed checksum digit, using a second mixing scheme. */
    public Map<String, Integer> tallyHashedStrings(String[] items) {
        // Same input rules as countHashedStrings: restart from seed, first 32 items only, a null
        // array gives an empty map, and null items are keyed as the empty string plus a tag.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649887976;
        int mix = bitCount ^ 0x26bc80e8;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int code = s == null ? 0 : s.hashCode();
            // Four passes mix acc with seed and mix only; the item's hash code does not enter
            // here.
            for (int pass = 0; pass < 4; pass++) {
                int blended = acc ^ (Integer.bitCount(seed) ^ acc ^ ((acc | seed) ^ acc & 0x140));
                acc = blended - ((mix >>> (seed & 0x1f)) + Integer.rotateRight(blended, seed & 0x1f));
            }
            int shift = state & 0x1f;
            int diff = acc - Integer.rotateRight(state, shift);
            int diffShift = diff & 0x1f;
            int folded = mix - ((diff + diff) * 709 - (mix >>> diffShift));
            state ^= Integer.rotateLeft(folded, shift);
            acc = diff ^ state >>> diffShift ^ (Integer.reverseBytes(seed) ^ state) - (seed + folded);
            // phase comes from the low two bits of bitCount(folded) ^ state and chooses how mix is
            // rebuilt; only the phase 0 and phase 3 branches feed the item's hash code into mix.
            int phase = (Integer.bitCount(folded) ^ state) & 3;
            if (phase == 0) {
                mix = acc * state + (code + state);
            } else if (phase == 1) {
                mix = folded - (Integer.reverseBytes(state) ^ folded);
            } else if (phase == 2) {
                mix = folded >> (state & 0x1f);
            } else {
                int bits = Integer.bitCount(state) ^ state;
                mix = folded + (Integer.reverseBytes(code) ^ state ^ bits);
            }
            // The tag is again 0..31 in hex, but built from a different rotation and mixing path
            // than in countHashedStrings.
            String key = Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            buckets.merge((s == null ? "" : s.trim()) + key, 1, Integer::sum);
        }
        return buckets;
    }

    /** Key each output key with the supplied prefix plus a mixed-hash tag. */
    public Map<String, String> prefixMapKeys(Map<String, String> mapIn, String group) {
        // Unlike the array methods, this visits every entry of the map with no 32-entry cap;
        // output order follows the input map's iteration order.
        int bitCount = Integer.bitCount(seed);
        int acc = 649887635;
        int mix = bitCount ^ 0x26bc7f93;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result before any entry is read.
        if (mapIn == null) {
            return result;
        }
        // A null group acts as no prefix.
        String nameSpace = group == null ? "" : group;
        for (Map.Entry<String, String> entry : mapIn.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then tagged like any
            // other name.
            String name = String.valueOf(entry.getKey());
            int nameHash = name.hashCode();
            int current = seed;
            int product = acc * mix;
            int sum = product + current;
            int folded = mix - ((product ^ Integer.highestOneBit(current)) - (sum << (sum & 0x1f)));
            // After both passes sum is back to its starting value, because the same bitCount is
            // XORed in twice, and acc ends as seed ^ sum ^ bitCount(folded).
            for (int pass = 0; pass < 2; pass++) {
                acc = seed ^ sum;
                sum ^= Integer.bitCount(folded);
            }
            if (((folded | nameHash) ^ folded & 0x2b3) < sum) {
                int rotated = sum + (Integer.rotateLeft(folded, acc & 0x1f) ^ (folded ^ acc));
                sum = (rotated | nameHash) ^ rotated & 0x1f8;
            } else {
                acc += acc - nameHash;
            }
            mix = folded + (Integer.lowestOneBit(acc) ^ acc ^ (seed ^ acc));
            // The tag is not masked, so it is one to eight hex digits.
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 25) ^ sum ^ mix);
            // put replaces an earlier entry whose prefixed, tagged key comes out the same, so the
            // later entry wins; null values are stored as the text "null".
            result.put(nameSpace + name + tag, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Split on a mixed-hash predicate, emit chunks in reverse character order. */
    public List<String> splitChunksReversed(String text) {
        // Reads up to 64 characters from the back, appending each to the current chunk and closing
        // the chunk whenever bit 0 of the mixed value is 0; joining the returned chunks spells
        // those characters reversed, so "abc" gives pieces that join to "cba".
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 649887381;
        int mix = reversed ^ 0x26bc7e95;
        String input = text == null ? "" : text;
        // Caps at 64: for a 70-character text, positions 63 down to 0 are read and positions 64 to
        // 69 are ignored.
        int total = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char c = input.charAt(total - 1 - i);
            int mixed = state + ((acc >>> (state & 0x1f)) - (mix + state) * 87) ^ Integer.highestOneBit(acc) ^ acc;
            // Arithmetic shift of mixed by its own low five bits; the low two bits of the result
            // decide whether mix is adjusted.
            int guard = mixed >> (mixed & 0x1f) & 3;
            if (guard == 0) {
                mix += Integer.lowestOneBit(mixed) ^ mixed;
            } else if (guard == 3) {
                Integer.lowestOneBit(mixed);
            }
            int folded = (Integer.bitCount(seed) ^ mixed) - seed * mix;
            // Three XORs with the same seed ^ mix leave folded XORed with it once, since an odd
            // count does not cancel.
            for (int p = 0; p < 3; p++) {
                folded ^= seed ^ mix;
            }
            // The character enters the state here, so every later cut decision depends on all
            // characters read so far.
            state = folded - ((folded ^ c) + Integer.rotateRight(mix, folded & 0x1f));
            acc = mixed + (mixed - state);
            build = build.append(c);
            // The chunk already includes the current character when it is closed.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 1) == 0) {
                out.add(build.toString());
                build = new StringBuilder();
            }
        }
        // Flushes the characters left after the last cut so none are dropped; an empty input
        // returns an empty list.
        if (build.length() > 0) {
            out.add(build.toString());
        }
        return out;
    }

    /** Spreads the characters into five weighted buckets. */
    public int[] charHistogram(String s) {
        // Each of the first 64 characters adds a weight of 1 to 4, (mix & 3) + 1, to one of five
        // buckets, so the bucket total lies between the character count and four times it; null
        // gives five zeros.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649888063;
        int mix = bitCount ^ 0x26bc813f;
        String text = s == null ? "" : s;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int sum = acc + state;
            mix = mix - (sum - Integer.rotateRight(mix, mix & 0x1f)) ^ sum;
            // acc is rebuilt from state, seed and the character only; its earlier value is
            // overwritten.
            acc = state - ((state ^ c) + (state - c + (seed ^ state)));
            // Rounds run with round = 3, 2, 1; the branch taken when mix + state equals 4 sets mix
            // to zero.
            for (int round = 3; round > 0; round--) {
                if (mix + state == 4) {
                    mix = acc - acc;
                } else {
                    mix ^= mix - round;
                }
            }
            // Clearing the sign bit before % 5 keeps the index in 0..4: a mixed value of -1
            // becomes 2147483647, which lands in bucket 2.
            buckets[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Split into variable-width pieces, cut boundaries chosen by mixed-hash predicates. */
    public List<String> splitSegmentsReversed(String s) {
        // Like splitChunksReversed, reads the first 64 characters from last to first and returns
        // pieces that join to their reverse, but with its own mixing and cut test.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649887758;
        int mix = bitCount ^ 0x26bc800e;
        String src = s == null ? "" : s;
        int width = Math.min(src.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < width; i++) {
            char c = src.charAt(width - 1 - i);
            // Two rounds, each choosing between updating acc and updating mix by whether the
            // signed sum state + mix is below 29.
            for (int j = 0; j < 2; j++) {
                if (state + mix < 29) {
                    acc ^= acc * mix + (state << (mix & 0x1f));
                } else {
                    mix ^= (Integer.highestOneBit(mix) ^ acc) + Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            int folded = mix + (Integer.rotateRight(mix, seed & 0x1f) - acc * state);
            state -= Integer.rotateLeft(state, seed & 0x1f);
            mix = folded - (((acc | c) ^ acc & 0xc6) + (folded + seed));
            // Precedence makes this (acc + acc) & 3.
            int phase = acc + acc & 3;
            if (phase == 0) {
                Integer.highestOneBit(state);
            } else if (phase == 1) {
                mix ^= (acc & 0x62 ^ (acc | seed)) + (state << (state & 0x1f));
            } else if (phase == 2) {
                state -= (acc | state) ^ state & 0x260;
            } else if (phase == 3) {
                state ^= state + c - (acc << (acc & 0x1f));
            } else {
                mix = Integer.rotateRight(acc, mix & 0x1f);
            }
            acc = mix >> (state & 0x1f);
            build = build.append(c);
            // Cuts only when bits 0 and 2 of the mixed value are both 0, since the mask 5 is
            // binary 101.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 5) == 0) {
                pieces.add(build.toString());
                build = new StringBuilder();
            }
        }
        // Emits the unfinished last piece so no character is lost.
        if (build.length() > 0) {
            pieces.add(build.toString());
        }
        return pieces;
    }

    /**
     * A pure function of first and seed: every local starts from them or from constants, and
     * nothing is stored between calls.
     */
    public int mixIntA(int first) {
        int blended = seed ^ first;
        int reversed = Integer.reverseBytes(blended);
        int acc = 649887912;
        int mix = reversed ^ 0x26bc80a8;
        int drift = blended - ((seed | 0x26bc80a8) ^ 0xa0);
        int spread = mix ^ (mix + mix) * 591 - Integer.rotateLeft(649887912, first & 0x1f);
        // Runs for j = 2, 1, 0; spread does not change inside, so acc gains bitCount(spread) ^
        // spread three times while drift is rotated and reduced.
        for (int j = 2; j >= 0; j--) {
            acc += Integer.bitCount(spread) ^ spread;
            drift -= Integer.rotateLeft(drift, j & 0x1f);
        }
        int current = seed;
        int result = acc ^ current;
        // acc ^ result equals acc ^ acc ^ seed, which is seed, so this branch is taken when seed
        // is at least result in signed comparison.
        if ((acc ^ result) >= result) {
            spread ^= spread - acc ^ acc >>> (spread & 0x1f);
            acc += current + spread - (acc + acc) * 463;
        } else {
            result -= spread ^ acc;
        }
        // Precedence: the subtraction is evaluated first, giving result ^ (rotateLeft(acc, 9) -
        // spread).
        return result ^ Integer.rotateLeft(acc, 9) - spread;
    }

    /**
     * Passes first through mixSingle on a newly created MixHasher2 before any local mixing, so the
     * result depends on that class as well as on seed.
     */
    public int scrambleIntA(int first) {
        int incoming = new MixHasher2().mixSingle(first);
        int hold = seed ^ incoming;
        int bits = Integer.bitCount(hold) ^ 0x26bc7fba;
        int blend = bits - ((Integer.reverseBytes(hold) ^ hold) - Integer.rotateRight(bits, incoming & 0x1f));
        int carry = (hold + blend) * 263 ^ blend;
        for (int i = 0; i < 2; i++) {
            // hold - hold cancels, so after this loop hold equals 649887018 whatever first was;
            // first still reaches the result through carry.
            hold = hold - hold + 649887018;
            carry -= -744766908 - (carry >> (hold & 0x1f));
        }
        int fading = 649887674 - ((carry | carry) ^ carry & 0x2c6);
        for (int j = 1; j >= 0; j--) {
            // Runs for j = 1 then 0, each time comparing a masked hold with carry to choose how
            // fading is updated.
            if (((hold | j) ^ hold & 0x17e) != carry) {
                fading = ((fading | fading) ^ fading & 0x18a) - (fading + seed);
            } else {
                int current = seed;
                fading += carry - current + (Integer.bitCount(current) ^ fading);
            }
        }
        // Precedence: the additions are evaluated before the XOR, giving hold ^
        // (rotateLeft(fading, 31) + carry + hold + fading).
        return hold ^ Integer.rotateLeft(fading, 31) + (carry + (hold + fading));
    }

    /**
     * A single pass without loops: the rotor branch adjusts hold, spread or carry, and the three
     * are then folded into one int together with seed.
     */
    public int scrambleIntB(int first) {
        int hold = seed ^ first;
        int carry = Integer.bitCount(hold) ^ 0x26bc7e84;
        int spread = 649887364 - (seed - 649887364);
        // rotor is the low two bits of the scaled, doubled hold and picks the branch below.
        int rotor = (hold + hold) * 849 & 3;
        if (rotor == 0) {
            hold ^= (first + hold) * 29;
        } else if (rotor == 1) {
            spread -= carry * hold + (spread << (first & 0x1f));
        } else if (rotor == 2) {
            carry ^= Integer.lowestOneBit(spread) ^ spread;
        } else if (rotor == 3) {
            spread = carry + carry ^ first * hold;
        } else {
            carry ^= Integer.lowestOneBit(first) ^ spread ^ Integer.rotateRight(hold, spread & 0x1f);
        }
        int current = seed;
        int diff = spread ^ carry - current;
        // square is carry minus diff squared, with int wraparound.
        int square = carry - diff * diff;
        // Rotates the product left by 13 before XORing in hold and square.
        return Integer.rotateLeft((diff + (Integer.rotateLeft(diff, current & 0x1f) - (seed + diff))) * square, 13) ^ hold ^ square;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] lookup, int target) {
        // Starting state from seed ^ target makes each element's mixed value depend on the target
        // itself, so the comparison below is not a lookup of values fixed in advance.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 649888227;
        int mix = reversed ^ 0x26bc81e3;
        // Only the first 32 entries are tested; a null array returns -1.
        int limit = lookup == null ? 0 : Math.min(lookup.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = lookup[i];
            // A new three-step array is filled for each element and drives three rotate-and-add
            // updates of mix.
            int[] steps = new int[3];
            int square = acc * acc ^ acc << (mix & 0x1f);
            int current = seed;
            steps[0] = state ^ current;
            steps[1] = state << (current & 0x1f);
            steps[2] = square + square;
            for (int j = 0; j < 3; j++) {
                mix += Integer.rotateRight(mix, steps[j] & 0x1f);
            }
            acc = state - mix;
            int shift = value & 0x1f;
            state = Integer.rotateLeft(state - (state << shift), mix & 0x1f) ^ Integer.rotateLeft(acc, shift);
            // found is overwritten on every hit and the loop never stops early, so the highest
            // matching index wins.
            if ((Integer.rotateLeft(acc, 2) - mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one int per element, up to 32; a null array gives an empty array. state and acc
     * carry from one position to the next.
     */
    public int[] transformIntsA(int[] values) {
        int state = seed;
        int acc = 0x26bc7f74 ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int current = seed;
            int masked = (state | current) ^ state & 0x10d;
            int square = acc + acc * acc;
            state = state + masked + (square + current) * 359;
            Integer.rotateLeft(square, current & 0x1f);
            for (int j = 0; j < 2; j++) {
                square -= masked * state + (state >> (square & 0x1f));
            }
            int folded = square ^ Integer.rotateLeft(square, masked & 0x1f) - (square >> (seed & 0x1f));
            // Four rounds, each either folding folded's lowest set bit into state or growing
            // folded, chosen by a signed comparison against folded.
            for (int round = 4; round > 0; round--) {
                if ((Integer.reverseBytes(masked) ^ state) > folded) {
                    state = state ^ Integer.lowestOneBit(folded) ^ folded + folded;
                } else {
                    folded += Integer.bitCount(masked) ^ folded ^ masked << (seed & 0x1f);
                }
            }
            acc = folded + ((state << (state & 0x1f)) - (Integer.bitCount(masked) ^ folded));
            // Precedence: rotateLeft(masked, 10) + acc is computed before the XOR with state.
            out[i] = Integer.rotateLeft(masked, 10) + acc ^ state;
        }
        return out;
    }

    /**
     * Each output is a running XOR: out[0] is the first packed long and out[i] equals out[i - 1] ^
     * packed(i), so a null or empty array gives an empty result.
     */
    public long[] toLongsA(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649888011;
        int mix = bitCount ^ 0x26bc810b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // The input value enters the mixing here, through acc.
            acc ^= (state | value) ^ state & 0x385;
            int next;
            // mix << (seed & 0x1f) equals mix when the shift count is 0, which chooses the longer
            // update.
            if (mix << (seed & 0x1f) == mix) {
                next = state - (acc ^ state ^ ((acc | acc) ^ acc & 0x13d)) - ((acc >> (mix & 0x1f)) + acc * mix);
            } else {
                next = state ^ ((acc | mix) ^ acc & 0x367);
            }
            // mix -= mix + acc leaves mix equal to -acc.
            mix -= mix + acc;
            Integer.rotateRight(next, value & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each round sets acc to 2 * acc + 3 * mix, wrapping on overflow.
                acc += acc + mix + (mix + mix);
            }
            state = next + (mix >> (acc & 0x1f));
            // The high word comes from the mixed int and the low word from acc without sign
            // extension; the pair is XORed into carry.
            carry ^= (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Same running-XOR output layout as toLongsA, with its own per-element mixing of state, acc
     * and mix.
     */
    public long[] toLongsB(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 649888059;
        int mix = reversed ^ 0x26bc813b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int blend = mix - (Integer.reverseBytes(mix) ^ acc);
            // phase picks one of three updates; the input value enters only through the else
            // branch, phases 2 and 3.
            int phase = ((acc | blend) ^ acc & 0x1d4) & 3;
            if (phase == 0) {
                acc = state * blend - (Integer.reverse(blend) ^ state);
            } else if (phase == 1) {
                state -= seed * acc + Integer.rotateRight(state, blend & 0x1f);
            } else {
                blend ^= (value + blend) * 641;
            }
            acc ^= acc >>> (state & 0x1f);
            // Four identical subtractions lower acc by 4 * seed * blend with wraparound.
            for (int j = 0; j < 4; j++) {
                acc -= seed * blend;
            }
            state -= (acc ^ state) - (Integer.reverseBytes(blend) ^ blend);
            // acc ^ acc cancels, so mix becomes blend ^ (acc + blend).
            mix = blend ^ (acc ^ acc ^ acc + blend);
            carry ^= (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Generates min(max(count, 0), 64) longs, so zero or negative count gives an empty list; count
     * also enters the starting mix through seed ^ count.
     */
    public List<Long> listLongsA(int count) {
        int reversed = Integer.reverseBytes(seed ^ count);
        int acc = 649887823;
        int mix = reversed ^ 0x26bc804f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // index runs from limit - 1 down to 0, so for count 3 the indexes are 2, 1, 0.
            int index = limit - 1 - i;
            acc -= (seed + mix) * 289 ^ (acc ^ index);
            int blend = index ^ mix;
            for (int round = 2; round > 0; round--) {
                // For shifts of 1 and 2, acc << round equals acc only when acc is 0, so the second
                // branch runs just for a zero acc.
                if (acc << (round & 0x1f) != acc) {
                    acc += ((mix | acc) ^ mix & 0x1ef) + seed * blend;
                } else {
                    acc ^= (Integer.lowestOneBit(acc) ^ acc) + (Integer.lowestOneBit(mix) ^ blend);
                }
            }
            mix ^= mix * acc + Integer.rotateRight(blend, acc & 0x1f);
            // High word from blend ^ (rotateLeft(acc, 15) + mix), low word from acc read as
            // unsigned.
            out.add(Long.valueOf((long) (blend ^ Integer.rotateLeft(acc, 15) + mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Swapping first and second leaves spread unchanged but changes firstShift, so the result
     * depends on argument order.
     */
    public int combineInts(int first, int second) {
        int spread = second ^ first ^ seed;
        int folded = Integer.bitCount(spread) ^ 0x26bc7e89;
        int shift = spread & 0x1f;
        // Precedence: this is spread ^ ((649887369 >>> shift) - (spread >>> shift)).
        int mixed = spread ^ (649887369 >>> shift) - (spread >>> shift);
        int blended = 649887369 - (mixed + folded) * 225;
        int firstShift = first & 0x1f;
        int rotated = blended ^ (Integer.rotateRight(folded, firstShift) ^ blended + folded);
        Integer.rotateLeft(rotated, firstShift);
        for (int j = 0; j < 3; j++) {
            folded ^= (seed + rotated) * 689;
        }
        // mixed ^ mixed ^ mixed reduces to mixed, so the result is mixed ^ (rotateLeft(rotated,
        // 22) - folded).
        return mixed ^ mixed ^ mixed ^ Integer.rotateLeft(rotated, 22) - folded;
    }

    /** Groups the values, mixed, into eight routes; the input is walked from its end. */
    public Map<Integer, List<Integer>> bucketizeInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649888091;
        int mix = bitCount ^ 0x26bc815b;
        // Only the first 32 elements are used, read from index n - 1 down to 0: with 40 values,
        // indexes 31 to 0 are read and 32 to 39 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[(n - 1) - i];
            int current = seed;
            int blend = mix - (state + current) * 141;
            int spin = state & 0x378 ^ (state | blend) ^ blend - acc;
            int phase = current * blend & 3;
            if (phase == 0) {
                blend += blend - spin;
            } else if (phase == 1) {
                spin = blend ^ acc;
            } else if (phase == 2) {
                acc += acc - blend;
            } else {
                // This branch runs only when phase is 3, so the conditional yields spin - spin,
                // which is zero.
                acc -= phase != 3 ? Integer.rotateRight(spin, blend & 0x1f) : spin - spin;
            }
            int carry = blend * blend ^ (Integer.bitCount(spin) ^ acc);
            // Signed test: any sum of 31 or less, including every negative one, takes the first
            // branch.
            if (spin + acc <= 31) {
                carry -= carry * carry;
                state = spin - (seed + carry);
            } else {
                state = spin ^ (Integer.highestOneBit(acc) ^ carry);
            }
            mix = carry ^ ((state | value) ^ state & 0x326);
            acc *= acc;
            // The sign bit is cleared before % 8, so the route is 0..7.
            int route = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 8;
            // Groups store value ^ mix rather than the raw value; computeIfAbsent creates a list
            // on a route's first use, so keys appear in first-use order and routes never hit are
            // absent.
            buckets.computeIfAbsent(route, key -> new ArrayList<>()).add(value ^ mix);
        }
        return buckets;
    }

    /**
     * One mixed int per element, up to 32; a null array gives an empty array, and state, acc and
     * mix carry from one element to the next.
     */
    public int[] transformIntsB(int[] source) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 649888222;
        int mix = reversed ^ 0x26bc81de;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = source[i];
            int growth = state + state * value;
            mix -= acc * mix;
            int blend = growth - (Integer.reverse(growth) ^ acc ^ acc * growth);
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                blend = seed * acc;
            }
            int current = seed;
            acc ^= (mix >>> (current & 0x1f)) - Integer.rotateLeft(mix, current & 0x1f);
            state = blend - (value + mix);
            // Precedence: (rotateLeft(acc, 25) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        return out;
    }

    /**
     * Unlike toLongsA, outputs accumulate by long addition, so out[i] is the wrapping sum of the
     * packed terms for elements 0 through i.
     */
    public long[] accumulateLongs(int[] pack) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x26bc80c1;
        int n = pack == null ? 0 : Math.min(pack.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int value = pack[i];
            int blend = state ^ 649887872 + (Integer.lowestOneBit(seed) ^ state);
            for (int round = 4; round > 0; round--) {
                // Compares an arithmetic right shift of the constant with acc; otherwise acc gains
                // (blend + round) * 755 for round = 4, 3, 2, 1.
                if (649887937 >> (blend & 0x1f) == acc) {
                    acc = (acc + 649887937) * 737 ^ acc - blend;
                } else {
                    acc += (blend + round) * 755;
                }
            }
            acc ^= (649887937 + acc) * 41 + (blend - blend);
            state = blend - (value ^ blend);
            // The low word of each term is a fixed constant, so only the high word varies; carries
            // out of the low-word sums move into the high word, and the total wraps at 64 bits.
            carry += (long) (Integer.rotateLeft(649887937, 14) - acc ^ state) << 32 ^ 649887937 & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * For each element, comparing current + blend with state decides whether acc and state are
     * fully rebuilt; the input value enters only in that first branch, through
     * reverseBytes(value).
     */
    public int[] transformIntsC(int[] pack) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649888184;
        int mix = bitCount ^ 0x26bc81b8;
        int n = pack == null ? 0 : Math.min(pack.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = pack[i];
            int current = seed;
            int blend = mix + (mix - current);
            int spin = acc - blend + ((state | current) ^ state & 0x53);
            if (current + blend != state) {
                acc = spin + ((blend ^ spin) + (state & 0xf9 ^ (state | spin)));
                state = acc * blend ^ (Integer.reverseBytes(value) ^ acc);
            } else {
                // blend - blend is zero, so acc simply becomes spin.
                acc = spin - (blend - blend);
            }
            mix = blend - ((state | state) ^ state & 0x21c);
            // A signed test on the wrapping sum state + mix chooses between scaling state and
            // subtracting acc from it.
            if (state + mix < 0) {
                state ^= mix * state;
            } else {
                state -= acc;
            }
            out[i] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }
        return out;
    }

    /**
     * Five buckets as in charHistogram, with its own mixing; each of the first 64 characters adds
     * (mix & 3) + 1, and null gives five zeros.
     */
    public int[] charHistogramB(String sample) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 649888001;
        int mix = reversed ^ 0x26bc8101;
        String text = sample == null ? "" : sample;
        int width = Math.min(text.length(), 64);
        int[] ring = new int[5];
        for (int i = 0; i < width; i++) {
            char c = text.charAt(i);
            int phase = (acc ^ acc) & 3;
            if (phase == 0) {
                acc -= (state + c) * 469 ^ ((acc | acc) ^ acc & 0x10c);
            } else if (phase == 1) {
                state -= mix + mix;
            } else {
                state ^= Integer.reverse(c) ^ mix ^ acc * mix;
            }
            int folded = state - (Integer.rotateRight(state, state & 0x1f) ^ mix + acc);
            Integer.rotateRight(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                // acc - acc cancels, so each of the three rounds adds (mix + mix) * 391 to folded.
                folded -= acc - acc - (mix + mix) * 391;
            }
            acc += folded ^ c;
            state = folded - (c * folded ^ mix + acc);
            // Clearing the sign bit before % 5 keeps the bucket index in 0..4.
            ring[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return ring;
    }

    /**
     * Folds up to 32 longs into one long with the same high and low packing as mixLongs; a null or
     * empty array returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649887501;
        int mix = bitCount ^ 0x26bc7f0d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // Each long is reduced to the XOR of its halves, and that value is later used only as
            // a shift count, so only its low five bits affect acc.
            int folded = (int) (value ^ value >>> 32);
            // Each round overwrites mix and state does not change inside, so after the loop mix
            // equals Integer.reverse(1) ^ state.
            for (int round = 3; round > 0; round--) {
                mix = Integer.reverse(round) ^ state;
            }
            int blend = (state & 0x2d6 ^ (seed | state)) - (acc - mix);
            state = blend + (((mix | mix) ^ mix & 0x17f) + blend * acc);
            acc = acc - ((state >> (folded & 0x1f)) - Integer.rotateRight(state, acc & 0x1f)) - Integer.rotateLeft(mix, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Nine buckets; each of the first 64 characters adds (blend & 3) + 1 to one bucket, and null
     * gives nine zeros.
     */
    public int[] charHistogramNine(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        String text = s == null ? "" : s;
        int width = Math.min(text.length(), 64);
        int[] ring = new int[9];
        int acc = 649888016;
        for (int i = 0; i < width; i++) {
            char c = text.charAt(i);
            // state | state is just state.
            int self = state | state;
            int masked = state & 0x9c ^ self;
            // reverseBytes moves the character's low byte to the top of the int before it is mixed
            // into acc: 'A' (0x41) becomes 0x41000000.
            acc += Integer.reverseBytes(c) ^ state;
            int blend = (masked + masked) * 157;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(blend, seed & 0x1f) <= acc) {
                    blend ^= (blend + c) * 369;
                } else {
                    blend += (state & 0x2ee ^ self) + state * acc;
                }
            }
            // The sign bit is cleared before % 9, so the index is 0..8.
            ring[((Integer.rotateLeft(acc, 26) + blend ^ state) & 0x7fffffff) % 9] += (blend & 3) + 1;
        }
        return ring;
    }

    /**
     * A pure function of first and seed; rotor, the low two bits of (first + mass) * 293, picks
     * which of mass, block or drift is adjusted.
     */
    public int mixIntB(int first) {
        int flare = seed ^ first;
        int mass = Integer.bitCount(flare) ^ 0x26bc7eef;
        int block = flare ^ (0x26bc7eef ^ flare) + (flare - mass);
        // block ^ block is zero, so drift also starts at zero.
        int zero = block ^ block;
        int drift = zero ^ ((zero | zero) ^ zero & 0x244);
        int rotor = (first + mass) * 293 & 3;
        if (rotor == 0) {
            mass += drift - block + ((seed | block) ^ block & 0xa4);
        } else if (rotor == 1) {
            block ^= (seed | drift) ^ drift & 0x22f ^ block >>> (seed & 0x1f);
        } else if (rotor == 2) {
            mass -= (drift << (drift & 0x1f)) - Integer.rotateLeft(block, seed & 0x1f);
        } else {
            drift -= mass - seed ^ ((block | seed) ^ block & 0x369);
        }
        int acc = block + (mass - block - (Integer.highestOneBit(block) ^ drift));
        for (int round = 0; round < 2; round++) {
            // Shifts drift left by the low five bits of acc; drift itself does not change in this
            // loop.
            acc -= drift << (acc & 0x1f);
            int zeroDiff = drift - drift;
            mass ^= zeroDiff - zeroDiff;
        }
        // Precedence: (rotateLeft(drift, 5) - mass) ^ acc.
        return Integer.rotateLeft(drift, 5) - mass ^ acc;
    }

    /**
     * A pure function of first and seed: two offsets are added to hold, then two rounds rebuild
     * hold from lead and speed.
     */
    public int mixIntC(int first) {
        int[] offsets = new int[2];
        int hold = seed ^ first;
        int bits = 0x26bc80a8 ^ Integer.bitCount(hold);
        int sturdy = ((bits | hold) ^ bits & 0x35d) - 649887744;
        int lead = sturdy + (hold ^ sturdy ^ sturdy - sturdy);
        int push = bits + bits * first;
        // lead - lead is zero, so only offsets[1] changes hold in the loop below.
        offsets[0] = lead - lead;
        offsets[1] = (push | first) ^ push & 0x259;
        for (int j = 0; j < 2; j++) {
            hold += offsets[j];
        }
        Integer.reverseBytes(push);
        int speed = (first ^ lead) + (lead - hold);
        for (int round = 0; round < 2; round++) {
            // Each round rebuilds hold from lead and speed; the previous hold enters only as a
            // shift count and an addend.
            hold = Integer.lowestOneBit(lead) ^ speed ^ lead >>> (seed & 0x1f) ^ (speed >>> (hold & 0x1f)) + (hold + speed);
        }
        return speed ^ (hold ^ Integer.rotateLeft(lead, 21));
    }

    /** Scales each value by a mixed factor and divides by a mixed magnitude. */
    public double[] scaleDoubles(double[] inputs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 649887946;
        int mix = bitCount ^ 0x26bc80ca;
        // At most 32 inputs are scaled; a null array gives an empty array.
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] ring = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing; for 1.0 they are
            // all zero, so 1.0 mixes like any value with the same low word.
            int bits = (int) Double.doubleToLongBits(inputs[i]);
            int reach = mix + (state + acc);
            state ^= (acc >> (bits & 0x1f)) + reach * acc;
            for (int j = 0; j < 2; j++) {
                acc ^= reach + acc;
            }
            int spin = acc ^ (reach << (reach & 0x1f) ^ state >> (state & 0x1f));
            mix = reach ^ (state + state ^ state + bits);
            for (int round = 0; round < 3; round++) {
                spin = seed + mix - (Integer.reverse(bits) ^ state) + (state - mix ^ (state + mix) * 865);
            }
            acc = spin ^ (mix * state ^ (Integer.reverseBytes(mix) ^ mix));
            // The factor is 1..128 and the divisor |mix| + 1 is at least 1, so there is no
            // division by zero; taking abs of the double handles Integer.MIN_VALUE, giving
            // 2147483649. Example: tag 9 and mix -3 give input * 10 / 4. NaN stays NaN and
            // infinities stay infinite.
            ring[i] = inputs[i] * (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return ring;
    }

    /**
     * Running additive carry as in accumulateLongs; phases 0 to 2 mix the input value into acc or
     * state.
     */
    public long[] toLongsC(int[] pack) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x26bc7ec7;
        int n = pack == null ? 0 : Math.min(pack.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int value = pack[i];
            int phase = (Integer.reverseBytes(acc) ^ state) & 3;
            if (phase == 0) {
                acc ^= Integer.rotateLeft(649887431, value & 0x1f) + (acc + 649887431);
            } else if (phase == 1) {
                state = Integer.rotateRight(acc, 7) - state * value;
            } else if (phase == 2) {
                state = (state + value) * 479 ^ ((acc | 0x26bc7ec7) ^ acc & 0x1ef);
            } else if (phase == 3) {
                acc ^= Integer.rotateRight(state, seed & 0x1f) ^ 649887431 * state;
            } else {
                state += 649887431 + state - (state + acc);
            }
            acc = (649887431 << (acc & 0x1f)) - (Integer.highestOneBit(state - (state + 649887431)) ^ 0x26bc7ec7);
            state = seed * acc;
            // The low word of each term is a fixed constant and the sum wraps at 64 bits.
            carry += (long) (Integer.rotateLeft(649887431, 27) - acc ^ state) << 32 ^ 649887431 & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /** Split on a mixed-hash predicate, keeping the characters in their order. */
    public List<String> splitChunksForward(String input) {
        // Reads the first 64 characters in order; joining the returned pieces gives that prefix
        // unchanged.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 649888083;
        int mix = reversed ^ 0x26bc8153;
        // A null input becomes empty, which yields an empty list.
        if (input == null) {
            input = "";
        }
        int width = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < width; i++) {
            char c = input.charAt(i);
            for (int j = 1; j >= 0; j--) {
                if ((acc ^ acc) >= 22) {
                    mix = (mix + acc) * 305 ^ mix >> (mix & 0x1f);
                } else {
                    mix += state * j;
                }
            }
            int current = seed;
            int blend = acc - (((state | current) ^ state & 0x39a) - mix * current);
            mix -= current;
            int folded = blend - (Integer.rotateRight(blend, mix & 0x1f) ^ state - mix);
            state ^= folded - state - (state + mix);
            acc = folded - (folded - state);
            build = build.append(c);
            // Cuts when bit 0 of the mixed value is 0; the current character is already in the
            // piece.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 1) == 0) {
                pieces.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            pieces.add(build.toString());
        }
        return pieces;
    }

    /** Mixes a greatest common divisor of the two offset terms with the mixing state. */
    public long gcdMixLong(int termA, int termB) {
        int spread = termA ^ termB ^ seed;
        int reversed = Integer.reverseBytes(spread);
        int acc = 649887710;
        int mix = reversed ^ 0x26bc7fde;
        int blend = spread - (Integer.rotateLeft(649887710, termA & 0x1f) - ((0x26bc7fde | mix) ^ 0x2cc));
        for (int round = 0; round < 4; round++) {
            int sum = acc + (Integer.rotateRight(acc, seed & 0x1f) ^ blend * acc);
            acc = sum - (Integer.reverseBytes(blend) ^ sum);
        }
        for (int i = 0; i < 3; i++) {
            mix += (mix + blend) * 765;
        }
        int doubled = mix + (seed + mix);
        int part = blend + (((doubled | acc) ^ doubled & 0x224) + (blend ^ termA));
        // Both operands are at least 1: abs on the long avoids overflow for Integer.MIN_VALUE,
        // giving 2147483648, and (x & 0xff) + 1 adds 1 to 256.
        long result = Math.abs((long) termA) + (part & 0xff) + 1L;
        long offset = Math.abs((long) termB) + (acc & 0xff) + 1L;
        // Euclid's algorithm: each remainder is smaller than the divisor, so it reaches zero and
        // previous holds the gcd. Example result 12, offset 18: (12, 18) to (18, 12) to (12, 6) to
        // (6, 0), returning 6 mixed with the state.
        while (true) {
            long previous = result;
            result = offset;
            if (result == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // value sets all 32 high bits.
                return previous ^ (part ^ Integer.rotateLeft(acc, 6) + doubled);
            }
            offset = previous % result;
        }
    }

    /**
     * One byte per input byte, up to 32; a null array gives an empty array. domain is XORed with
     * seed, so different domains start from different state.
     */
    public byte[] xorBytesA(byte[] entropy, int domain) {
        int hold = domain ^ seed;
        int reversed = Integer.reverse(hold);
        int acc = 649887724;
        int mix = reversed ^ 0x26bc7fec;
        int limit = entropy == null ? 0 : Math.min(entropy.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // b is a signed byte, -128..127, and is sign-extended wherever it takes part in int
            // arithmetic.
            byte b = entropy[i];
            // An exact equality test; otherwise mix takes a rotation of acc by the byte's low five
            // bits.
            if ((hold + b) * 723 == mix) {
                int shifted = hold + (acc << (seed & 0x1f));
                hold = shifted ^ Integer.rotateRight(acc, shifted & 0x1f) + (shifted >> (mix & 0x1f));
            } else {
                mix ^= Integer.rotateLeft(acc, b & 0x1f);
            }
            mix -= Integer.rotateLeft(acc, hold & 0x1f);
            hold = (hold ^ Integer.bitCount(mix)) + (b ^ mix);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                mix += Integer.rotateLeft(mix, seed & 0x1f);
            }
            // acc + hold + (mix - hold) reduces to acc + mix with wraparound.
            acc = acc + hold + (mix - hold);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ hold ^ mix);
        }
        return out;
    }

    /**
     * Same Euclid loop and positive operands as gcdMixLong, with spread and tail supplying the
     * 1..256 offsets and the final mix.
     */
    public long gcdMixLongB(int termA, int termB) {
        int spread = termA ^ termB ^ seed;
        int folded = Integer.reverse(spread) ^ 0x26bc7f7f;
        int sum = 649887615 + folded + (0x26bc7f7f ^ spread);
        int blend = sum - (seed + spread ^ Integer.rotateLeft(folded, sum & 0x1f));
        // Two rounds rebuild spread from itself, folded and blend.
        for (int round = 0; round < 2; round++) {
            int mixed = spread + ((folded + blend) * 167 ^ (spread ^ folded));
            spread = mixed - (Integer.reverseBytes(mixed) ^ mixed);
        }
        int tail = seed * spread + (folded + blend) * 717 ^ blend;
        long result = Math.abs((long) termA) + (spread & 0xff) + 1L;
        long offset = Math.abs((long) termB) + (tail & 0xff) + 1L;
        while (true) {
            long previous = result;
            result = offset;
            if (result == 0L) {
                // The gcd is XORed with a sign-extended int.
                return previous ^ (spread ^ Integer.rotateLeft(tail, 18) + folded);
            }
            offset = previous % result;
        }
    }

    /** Split on a mixed-hash predicate in reverse character order, returned as an array. */
    public String[] splitChunksToArray(String s) {
        // Reverse reading and the 64-character cap as in splitChunksReversed, but a chunk is cut
        // when the low two bits of the mixed value are both 0, and the pieces come back as an
        // array.
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x26bc8078;
        String text = s == null ? "" : s;
        int width = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < width; i++) {
            char c = text.charAt(width - 1 - i);
            int blend = state ^ seed ^ acc >> (c & 0x1f);
            // Rotating right by 24 equals rotating left by 8.
            int rotated = Integer.rotateLeft(649887864, 24) - Integer.rotateRight(blend, 24);
            state = rotated - ((rotated | 0x26bc8078) ^ rotated & 0x13d);
            for (int round = 0; round < 2; round++) {
                // Each round compares acc << 24, signed, with the constant; only the second branch
                // reads the earlier state.
                state = acc << 24 <= 649887864 ? (acc ^ c) + (acc + 649887864) * 571 : Integer.bitCount(649887864) ^ acc ^ state;
            }
            build = build.append(c);
            if (((Integer.rotateLeft(649887864, 9) ^ state ^ acc) & 3) == 0) {
                pieces.add(build.toString());
                build = new StringBuilder();
            }
        }
        if (build.length() > 0) {
            pieces.add(build.toString());
        }
        // toArray with a presized array returns the pieces in order.
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * A pure function of both arguments and seed; swapping them keeps spread but changes the terms
     * that use first's shift and reverse.
     */
    public int mixIntPair(int first, int second) {
        int spread = second ^ first ^ seed;
        int bitCount = Integer.bitCount(spread);
        int acc = 649888243;
        int mix = bitCount ^ 0x26bc81f3;
        int blend;
        // The positive constant shifted right by 1..31 is always smaller than itself, so the first
        // branch runs unless spread's low five bits are 0.
        if (649888243 >>> (spread & 0x1f) < 649888243) {
            blend = mix + (spread >> (first & 0x1f) ^ spread * spread);
            acc = 649888243 - Integer.rotateRight(649888243, 19);
        } else {
            blend = mix + (spread - seed);
        }
        int total = blend + ((acc + acc) * 515 + (acc - spread));
        for (int j = 0; j < 1; j++) {
            // With j = 0 the test is acc - total == 0.
            spread -= acc - total == j ? Integer.reverse(first) ^ acc : total - total ^ (total + acc) * 587;
        }
        int result = total ^ (spread + acc) * 741;
        int current = seed;
        int masked = (acc | current) ^ acc & 0x2a6;
        return result ^ (masked ^ masked * masked + (current ^ result) ^ Integer.rotateLeft(acc ^ (result - result ^ result - acc), 6));
    }

    /**
     * Same count rules as listLongsA: clamped to 0..64, indexes counted down to 0, and count mixed
     * into the start state through seed ^ count.
     */
    public List<Long> listLongsB(int count) {
        int hold = seed ^ count;
        int bitCount = Integer.bitCount(hold);
        int acc = 649887847;
        int mix = bitCount ^ 0x26bc8067;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            int current = seed;
            // phase is the low two bits of hold * seed and selects which of the updates below
            // runs.
            int phase = hold * current & 3;
            if (phase == 0) {
                mix -= ((hold | mix) ^ hold & 0x1fb) + Integer.rotateLeft(acc, hold & 0x1f);
            } else if (phase == 1) {
                hold += hold * acc + (Integer.reverse(current) ^ acc);
            } else if (phase == 2) {
                hold -= hold + hold;
            } else if (phase == 3) {
                acc ^= Integer.rotateLeft(acc, index & 0x1f);
            } else {
                hold ^= mix - current;
            }
            int[] steps = new int[3];
            int blend = acc + (Integer.rotateLeft(acc, hold & 0x1f) - (mix + hold) * 101) ^ Integer.reverse(seed);
            steps[0] = seed * mix;
            steps[1] = Integer.rotateRight(blend, blend & 0x1f);
            steps[2] = mix - hold;
            for (int j = 0; j < 3; j++) {
                // Each of the three steps is byte-reversed, XORed with blend and reduced by an
                // unsigned shift of hold.
                hold ^= (Integer.reverseBytes(steps[j]) ^ blend) - (hold >>> (mix & 0x1f));
            }
            acc = blend + (blend ^ hold);
            // High word from the mixed int, low word from acc read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) ^ hold ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * One byte per input byte, up to 32; a null array gives an empty array. The starting mix comes
     * from the byte-reversed domain ^ seed.
     */
    public byte[] xorBytesB(byte[] entropy, int domain) {
        int reversed = Integer.reverseBytes(domain ^ this.seed);
        int acc = 649887491;
        int mix = reversed ^ 0x26bc7f03;
        int limit = entropy == null ? 0 : Math.min(entropy.length, 32);
        byte[] scrambled = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = entropy[i];
            int shift = mix & 0x1f;
            int shifted = acc >>> shift;
            Integer.rotateRight(acc, shift);
            int current = seed;
            int diff = acc - current;
            // Signed comparison of a masked mix and byte combination with mix picks whether acc or
            // diff is updated.
            if (((mix | b) ^ mix & 0x36c) < mix) {
                int sum = mix + diff;
                acc = sum + (sum - b);
            } else {
                diff ^= shifted + (mix + mix) * 545;
            }
            // phase is the low two bits of (mix + diff) * 575.
            int phase = (mix + diff) * 575 & 3;
            if (phase == 0) {
                acc = acc * mix ^ (Integer.bitCount(diff) ^ diff);
            } else if (phase == 1) {
                mix += (mix | diff) ^ mix & 0xaf ^ (mix ^ acc);
            } else if (phase == 2) {
                acc -= (Integer.reverse(acc) ^ acc) + (mix << (diff & 0x1f));
            } else if (phase == 3) {
                mix += (acc >>> (acc & 0x1f)) + ((current | diff) ^ diff & 0x346);
            } else {
                mix -= (mix >>> (b & 0x1f)) + (b + acc);
            }
            int scaled = acc + (mix + mix) * 839;
            acc = scaled + (((mix | scaled) ^ mix & 0x165) - (Integer.lowestOneBit(seed) ^ mix));
            // Keeps the low eight bits of the mixed int.
            scrambled[i] = (byte) (Integer.rotateLeft(acc, 19) ^ diff ^ mix);
        }
        return scrambled;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndexB(int[] lookup, int target) {
        // Returns the highest matching index among the first 32 entries, or -1, as in
        // findMatchIndex; here each element's value enters through blend and the target through
        // hold.
        int hold = seed ^ target;
        Integer.reverse(hold);
        int limit = lookup == null ? 0 : Math.min(lookup.length, 32);
        int acc = 649888220;
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = lookup[i];
            int current = seed;
            // Precedence makes + and - bind before ^, so each parenthesised XOR term is formed
            // from already summed operands.
            int blend = ((hold | value) ^ hold & 0x3a2) + (hold + acc) * 477 - (value ^ acc ^ hold + current)
                    - (hold - current + ((current | hold) ^ hold & 0x2e8));
            int shift = hold & 0x1f;
            // phase is the low two bits of acc rotated by the low five bits of hold.
            int phase = Integer.rotateLeft(acc, shift) & 3;
            if (phase == 0) {
                hold = (seed + blend) * 155 ^ blend + acc;
            } else if (phase == 1) {
                acc += (blend + hold) * 719 ^ hold - blend;
            } else if (phase == 2) {
                hold -= Integer.rotateLeft(hold, shift) ^ ((acc | blend) ^ acc & 0x17f);
            } else if (phase == 3) {
                hold ^= acc * seed + ((seed | acc) ^ acc & 0x304);
            } else {
                hold = blend + acc;
                hold -= blend + blend;
            }
            // Later matches replace earlier ones, so the last match is kept.
            if ((Integer.rotateLeft(acc, 16) - blend ^ hold) == target) {
                found = i;
            }
        }
        return found;
    }

    public long gcdMixLongC(int termA, int termB) {
        int spread = termA ^ termB ^ this.seed;
        int folded = 0x26bc80aa ^ Integer.bitCount(spread);
        int drift = folded - (634656 - folded);
        int blend = spread + (634656 - spread - 634656 * termA) - (Integer.highestOneBit(this.seed) ^ 0x9af20);
        int current = this.seed;
        int part = blend - ((blend >> (current & 0x1f)) - 634656 * blend);
        int tail = 0x9af20 ^ current * part;
        for (int round = 0; round < 2; round++) {
            // Neither part nor seed changes inside the loop, so both rounds take the same branch.
            if (((part | seed) ^ part & 0x199) > part) {
                drift -= (drift + tail) * 505;
            } else {
                // tail ^ tail cancels, so tail becomes Integer.reverse(seed).
                tail ^= Integer.reverse(seed) ^ tail;
            }
        }
        long result = Math.abs((long) termA) + (part & 0xff) + 1L;
        long offset = Math.abs((long) termB) + (tail & 0xff) + 1L;
        while (true) {
            long previous = result;
            result = offset;
            if (result == 0L) {
                // The gcd is XORed with the sign-extended int part ^ (rotateLeft(tail, 1) -
                // drift).
                return previous ^ (part ^ Integer.rotateLeft(tail, 1) - drift);
            }
            offset = previous % result;
        }
    }
}
