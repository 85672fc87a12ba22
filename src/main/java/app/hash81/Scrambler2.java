/*
 * Turns ints, longs, byte arrays, strings, string arrays, maps and int grids into deterministic
 * scrambled results: single ints or packed longs, byte arrays, split string pieces, bucket counts,
 * grouped maps, re-keyed maps and sorted arrays of derived values. The only shared state is the
 * public seed field, which every method reads and none writes. Each method starts its own local
 * registers from seed, fixed literals and a bit transform of seed such as reverse, reverseBytes or
 * bitCount, then walks its input element by element. Inputs are bounded before use (strings to 64
 * characters, arrays to 32 elements, grids to 16 by 16, requested sizes to 0..64), and null is
 * treated as empty. No method calls another in this class, so no call order is needed; mixWithHash
 * alone delegates to Hasher2.
 */
package app.hash81;

import app.hash69.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class Scrambler2 {
    public final long salt = 940_758_567L;
    /**
     * Every method reads this public, mutable field at call time and no method in the class writes
     * it, so two calls with the same arguments give the same result only if seed is unchanged in
     * between.
     */
    public int seed = 424_726;

    /**
     * Produces one output character per input character, at most 64, reading the input from its
     * last character to its first, so the first output character belongs to the input's last
     * character. Null and empty input both give an empty string. state, acc and mix carry over
     * between characters, so each output character depends on every character read before it as
     * well as on seed.
     */
    public String mixString(String text) {
        String content = text == null ? "" : text;
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 940_758_651;
        int mix = reversed ^ 0x3812_d67b;

        int limit = Math.min(content.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks backwards within the 64-character window: for "abc", i = 0 reads
            // 'c' and i = 2 reads 'a'; for longer text the window is the first 64 characters, read
            // from index 63 down.
            char ch = content.charAt(limit - 1 - i);
            int x = state - acc ^ Integer.rotateRight(state, state & 31);
            mix ^= seed + state ^ (state + ch) * 913;
            int shifted = state >> (x & 31);
            // The two bits of state that survive the shift by x & 31 choose the update: 0 folds
            // the character into state, any other value adjusts x instead, and value 1 uses a
            // different formula from values 2 and 3.
            int branch = shifted & 3;
            if (branch != 0) {
                x -= branch != 1 ? (mix + mix) * 799 : (Integer.reverse(mix) ^ mix) - (mix ^ state);
            } else {
                state += (ch | state) ^ state & 0x8b ^ shifted;
            }
            for (int j = 0; j < 2; j++) {
                // Compared in wrapping int arithmetic, so this is not the same as testing state >
                // 0: with x = Integer.MIN_VALUE and state = 1, x - state wraps to
                // Integer.MAX_VALUE, which is not less than x, so the else branch runs.
                if (x - state < x) {
                    state ^= (x + x) * 533;
                } else {
                    x += state >>> (state & 31) ^ (Integer.reverse(state) ^ mix);
                }
            }
            acc = x - (Integer.bitCount(x) ^ mix);
            // maps the mixed state onto the printable range 32..95
            char out = (char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32);
            // If the masked six bits are 0 the appended character is a space (32); if they are 63
            // it is '_' (95).
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read front to back, into consecutive pieces; a cut falls after
     * a character whenever two low bits of the mixed state are zero. Joining the returned pieces
     * in order gives back that 64-character prefix, no piece is empty, and null or empty input
     * returns an empty array.
     */
    public String[] splitAlternating(String text) {
        String content = text == null ? "" : text;
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 940_758_915;
        int mix = bits ^ 0x3812_d783;

        int limit = Math.min(content.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = content.charAt(i);
            // Subtraction binds tighter than ^, so this is acc ^ (mix - state); term1 then feeds
            // both term2 and the new acc.
            int term1 = acc ^ mix - state;
            int term2 = state + ((term1 ^ ch) - mix * seed);
            acc = term1 - (term1 ^ seed);
            int shift = ch & 31;
            // The character enters state twice: through term2 and through shift, its low five bits
            // used to rotate mix; for example 'A' (65) rotates by 1.
            state = (term2 ^ (mix ^ term2)) - ((acc ^ seed) - Integer.rotateRight(mix, shift));

            for (int j = 0; j < 3; j++) {
                int s = state & 31;
                // Three rounds; each compares state >> s with mix as signed ints and subtracts
                // either mix >> s or the multiplied term from mix.
                mix -= state >> s > mix ? mix >> s : (mix + mix) * 681 ^ (state ^ acc);
            }

            Integer.rotateRight(acc, shift);
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateRight(acc, acc & 31) - (state + mix);
            }

            // The character is appended before the cut test, so every piece holds at least one
            // character and a cut closes the piece after the current character.
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the characters after the last cut; without it a trailing run would be dropped,
        // and the length check keeps an empty final piece out when the last character already
        // caused a cut.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps one int to one int through a fixed four-entry table; only seed and value feed it, so
     * equal arguments with an unchanged seed give equal results.
     */
    public int mixIntTable(int value) {
        int[] subterms = new int[4];
        int term2 = seed ^ value;
        int acc = Integer.bitCount(term2) ^ 0x3812_d6da;
        int mix = 0x3812_d6da ^ Integer.rotateLeft(term2, value & 31);

        subterms[0] = seed ^ acc;
        // Parsed as (acc | value) ^ (acc & 0x160), since & binds tighter than ^.
        subterms[1] = (acc | value) ^ acc & 0x160;
        subterms[2] = (mix + term2) * 851;
        subterms[3] = acc * value;
        // Entries are folded in index order and mix feeds back into every step, so swapping two
        // table entries would change the result.
        for (int idx = 0; idx < 4; idx++) {
            mix += subterms[idx] * term2 ^ (Integer.reverse(acc) ^ mix);
        }

        int term4 = term2 - ((value | mix) ^ mix & 0xe0);
        // acc - acc is zero, so this reduces to acc plus the masked term: folded = acc + ((term4 &
        // 0xfc) ^ (seed | term4)).
        int folded = acc - (acc - acc - (term4 & 0xfc ^ (seed | term4)));
        // Integer.lowestOneBit(folded) ^ folded clears the lowest set bit of folded, e.g. 12
        // (binary 1100) becomes 8; that value is then XORed with rotateLeft(mix, 9) - folded.
        return Integer.lowestOneBit(folded) ^ folded ^ Integer.rotateLeft(mix, 9) - folded;
    }

    /**
     * Returns one derived int per input element, at most the first 32, in input order; null or
     * empty input gives an empty array. state and acc carry from element to element, so an output
     * depends on the element at its position and on all earlier ones.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 940_759_154;
        int term = reversed ^ 0x3812_d872;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int x = values[idx];
            // Parsed as acc ^ (acc + seed) ^ ((term >>> (seed & 31)) ^ (state << (state & 31)));
            // the element itself enters through shift below.
            int term3 = acc ^ acc + seed ^ (term >>> (seed & 31) ^ state << (state & 31));
            int shift = x & 31;
            int term4 = state + Integer.rotateRight(term, shift);
            state = term4 - (term - term4 + Integer.rotateRight(term, shift));
            // j runs 1 then 0. With j = 1 the test state >= state always holds; with j = 0 it
            // becomes 0 >= state, so the second pass takes the term3 branch only when state is
            // zero or negative. term3 - term3 is zero, so that branch XORs in term3 - seed.
            for (int j = 1; j >= 0; j--) {
                state ^= state * j >= state ? term3 - seed + (term3 - term3) : term + j;
            }
            // acc equals term3 here, because term - term is zero and ^ binds looser than
            // subtraction.
            acc = term3 ^ term - term;
            out[idx] = Integer.rotateLeft(acc, 27) ^ state ^ term;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into six buckets; each character adds between 1 and 4 to one
     * bucket, so for n characters the counts total between n and 4n. Null or empty text returns
     * six zeros.
     */
    public int[] countBuckets(String text) {
        String data = text == null ? "" : text;
        int term1 = seed;
        int mix = 0x3812_d8d9 ^ Integer.bitCount(term1);
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < limit; i++) {
            data.charAt(i);
            int shift = term1 & 31;
            int x = (term1 + term1) * 773 + (mix << shift);

            for (int j = 0; j < 3; j++) {
                // Three rounds subtract from mix its own arithmetic shift by term1's low five bits
                // and a rotation of term1 by seed's low five bits.
                mix -= (mix >> shift) + Integer.rotateRight(term1, seed & 31);
            }

            mix -= term1 ^ term1;
            // Clearing the sign bit keeps the index in 0..5: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 6 is 1. The increment (mix & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(x, 9) + mix ^ term1) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans the first 32 values and returns the index of the last row whose derived result equals
     * target, or -1 when none does or values is null or empty. Later matches overwrite earlier
     * ones because the loop never stops early; target also seeds mixed, so it shapes every row's
     * result.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int rotated = Integer.reverseBytes(mixed);
        int acc = 940_758_590;
        int mix = rotated ^ 0x3812_d63e;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int r = 0; r < rows; r++) {
            int v = values[r];
            int x = acc ^ ((seed | acc) ^ acc & 0x1c4);
            int shift = mixed & 31;
            int y = mix ^ Integer.rotateRight(x, shift) - x * mix;

            acc = x - (seed + mixed);
            mix = y + (y - mixed);
            // Two bits of mixed, rotated by its own low five bits, choose one of four updates;
            // default covers the value 3. Only cases 0 and 1 read the row value v.
            switch (Integer.rotateLeft(mixed, shift) & 3) {
                case 0:
                    // Integer.highestOneBit keeps only the top set bit: 10 becomes 8, 0 stays 0,
                    // and any negative v becomes Integer.MIN_VALUE.
                    mixed = Integer.highestOneBit(v) ^ acc;
                    break;
                case 1:
                    mix ^= (mixed >> (acc & 31)) + (v + mix) * 683;
                    break;
                case 2:
                    mixed += Integer.rotateRight(mix, shift);
                    break;
                default:
                    mix = (acc | mixed) ^ acc & 0x11f;
            }

            int result = Integer.rotateLeft(acc, 17) + mix ^ mixed;
            // Equality with target records r but keeps scanning, so the last matching row wins.
            if (result == target) {
                index = r;
            }
        }
        return index;
    }

    /**
     * Same contract as findIndex with a different mixing chain: returns the last index among the
     * first 32 values whose derived result equals target, else -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int term2 = seed ^ target;
        int bits = Integer.bitCount(term2);
        int acc = 940_759_560;
        int mix = bits ^ 0x3812_da08;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int r = 0; r < rows; r++) {
            int v = values[r];
            int x = term2 ^ seed;
            // highestOneBit(mix) ^ mix is mix with its top set bit cleared, e.g. 13 (1101) gives 5
            // (0101); that amount is taken from acc each row.
            acc -= Integer.highestOneBit(mix) ^ mix;
            int y;
            // mix * mix wraps on overflow, so the square is compared with 29 as a 32-bit int; the
            // else branch is the only one that reads v.
            if (mix * mix != 29) {
                y = (mix + mix) * 163;
                acc -= acc ^ y;
            } else {
                y = mix ^ (v * acc ^ (Integer.bitCount(v) ^ acc));
            }

            for (int j = 0; j < 4; j++) {
                // Four rounds; rotating y by seed's low five bits and comparing with x as signed
                // ints picks between shifting x by y's low bits and XORing seed into y.
                if (Integer.rotateLeft(y, seed & 31) <= x) {
                    y = (x << (y & 31)) - (acc - x);
                } else {
                    y ^= seed;
                }
            }

            mix = y - (acc >>> (x & 31));
            // x - x is zero, so term2 becomes x + (acc ^ mix); term2 starts the next row's x.
            term2 = x + (x - x + (acc ^ mix));

            int result = Integer.rotateLeft(acc, 26) + mix ^ term2;
            if (result == target) {
                index = r;
            }
        }
        return index;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-character hex
     * suffix derived from the running state, so the same token can land under different keys at
     * different positions. Null tokens contribute an empty text part and hash 0. The map keeps
     * keys in first-seen order and its values add up to the number of tokens processed.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int term1 = seed;
        int reversed = Integer.reverse(term1);
        int acc = 940_759_529;
        int mix = reversed ^ 0x3812_d9e9;

        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token uses 0 in place of its hash; the hash enters through acc and the
            // default switch case.
            int th = token == null ? 0 : token.hashCode();
            int x;
            // Rotating mix by term1's low five bits and comparing with term1 chooses how x is
            // built; the else branch runs only on exact equality.
            if (Integer.rotateLeft(mix, term1 & 31) != term1) {
                int t = acc + (mix + acc);
                x = t - (t * mix ^ ((t | term1) ^ t & 0x352));
            } else {
                x = acc + ((Integer.highestOneBit(mix) ^ mix) + (mix ^ acc));
            }
            term1 ^= seed + term1 + (Integer.highestOneBit(mix) ^ term1);
            int y = (x + mix) * 383 - (term1 - mix);
            acc = y - ((Integer.reverseBytes(term1) ^ mix) - (y + th) * 373);
            int sum = acc + term1;
            mix += (acc ^ seed) + sum * 75;

            // term1 - acc & 3 parses as (term1 - acc) & 3; values 2 and 3 both go to default,
            // which mixes the token hash into term1.
            switch (term1 - acc & 3) {
                case 0:
                    term1 ^= sum * 141 - (acc >>> (seed & 31));
                    break;
                case 1:
                    acc += seed + acc - (Integer.reverse(mix) ^ mix);
                    break;
                default:
                    term1 ^= th * acc;
            }

            String clean = token == null ? "" : token.trim();
            // The suffix value is 0..31, printed without padding as "0" to "1f": for token " ab "
            // and a masked value of 26 the key is "ab1a".
            String key = clean + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ term1) & 31);
            Integer old = counts.get(key);
            // Missing keys start at 1, existing keys add 1; put on an existing key keeps its
            // original insertion position in the LinkedHashMap.
            counts.put(key, old == null ? 1 : old + 1);
        }

        return counts;
    }

    /**
     * Sorts up to 32 values into at most 16 buckets keyed 0..15 and stores each value XORed with
     * the running x, not the raw value. The TreeMap returns buckets in ascending key order, each
     * list keeps input order, and empty buckets are absent; null or empty input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 940_759_129;
        int x = reversed ^ 0x3812_d859;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int term = x ^ x * v - ((x | v) ^ x & 0x131);
            int acc = state ^ Integer.rotateRight(term, term & 31) + state * state;
            int j = 4;
            // The do-while runs with j = 4, 3, 2, 1: four rounds, each XORing a product into term
            // and subtracting acc ^ j from mix.
            do {
                term ^= mix * acc ^ term * term;
                mix -= acc ^ j;
            } while (--j > 0);

            state = acc + (mix - acc + (acc >>> (term & 31))) - (mix - term);
            // Exact equality of mix ^ term with the input value takes a separate branch that
            // rebuilds state from term, v and seed; otherwise mix is byte-reversed and XORed with
            // state.
            if ((mix ^ term) == v) {
                mix ^= seed;
                state = (term + v) * 301 + (seed ^ mix);
            } else {
                mix = Integer.reverseBytes(mix) ^ state;
            }

            // x is updated before the bucket and the stored value are computed, so each element is
            // stored as v ^ x using this element's x, and that x carries into the next element's
            // term.
            x = term ^ Integer.rotateLeft(mix, state & 31);

            // Masking the sign bit then % 16 keeps the key in 0..15; e.g. a mixed value of -1
            // gives 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(mix, 24) ^ state ^ x) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            // The list is created on first use of a bucket, so every key in the map has at least
            // one entry.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ x);
        }
        return groups;
    }

    /**
     * Works like groupByBucket with eight buckets, keys 0..7, storing each value XORed with that
     * element's final term2; state, acc and term2 carry across elements.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 940_759_008;
        int term2 = reversed ^ 0x3812_d7e0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int x = values[i];
            int mix = state ^ state + x;
            for (int j = 0; j < 2; j++) {
                // A value equals its own rotation when the rotation amount acc & 31 is 0, or for
                // values such as 0 and -1 whose bits look the same after any rotation; otherwise
                // mix is reduced.
                if (Integer.rotateRight(mix, acc & 31) == mix) {
                    term2 = Integer.highestOneBit(term2) ^ acc;
                } else {
                    mix -= term2 - term2 + ((mix | term2) ^ mix & 0x39c);
                }
            }
            int shift = x & 31;
            acc += term2 >> shift;
            // acc ^ acc is zero, so term2 becomes its own square, wrapping on overflow.
            term2 = term2 * term2 ^ (acc ^ acc);

            int j = 3;
            do {
                // acc >>> (mix & 31) is unsigned, so a negative acc counts as large; the test
                // holds only when the shifted value is 0..7. The loop runs three times, j = 3, 2,
                // 1.
                if (acc >>> (mix & 31) <= 7) {
                    term2 += acc * mix - (term2 >> shift);
                } else {
                    mix += mix - j;
                }
            } while (--j > 0);

            state = mix ^ acc + mix;
            // Bucket key in 0..7 from the masked mix of acc, term2 and state; e.g. a mixed value
            // of 13 gives 13 % 8 = 5.
            int bucket = ((Integer.rotateLeft(acc, 17) + term2 ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ term2);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into pieces like splitAlternating, but reads them from last to
     * first, so each piece holds characters in reversed order and joining the pieces gives the
     * 64-character prefix reversed. No piece is empty; null or empty text returns an empty array.
     */
    public String[] splitOnMask(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3812_d71d;
        String content = text == null ? "" : text;
        int limit = Math.min(content.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = content.charAt(limit - 1 - i);
            // The char widens to an int in 0..65535 before the comparison; which branch runs
            // depends on seed's top bit and the character code.
            if ((Integer.highestOneBit(seed) ^ 0x3812_d71d) >= ch) {
                state = ((state | 0x3812_d71d) ^ state & 0x1f1) - (state + seed);
                acc ^= (acc >>> (state & 31)) + (940_758_813 - acc);
            } else {
                state = acc + ch;
            }
            int st1 = acc - (940_758_813 + seed) ^ ((seed | 0x3812_d71d) ^ 0x208);
            int j = 4;
            do {
                // Four rounds (j = 4 down to 1); each compares a rotation of the literal by st1's
                // low five bits with state and either doubles st1 and adds the character or
                // subtracts a state-derived term.
                if (Integer.rotateRight(940_758_813, st1 & 31) <= state) {
                    st1 += st1 + ch;
                } else {
                    st1 -= state ^ st1 ^ (state ^ 0x3812_d71d);
                }
            } while (--j > 0);

            // Parsed as acc = (st1 - seed) ^ (st1 >>> (st1 & 31)).
            acc = st1 - seed ^ st1 >>> (st1 & 31);

            current.append(ch);

            // A cut follows the current character when two low bits of state ^ acc, XORed with a
            // fixed rotation of the literal, are zero.
            if (((Integer.rotateLeft(940_758_813, 23) ^ state ^ acc) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints into one. first, second and seed are XORed at the start, but first also
     * sets the final rotation amount, so swapping the arguments can change the result.
     */
    public int mixIntPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 940_758_876;
        int term4 = reversed ^ 0x3812_d75c;
        int term3 = term4 - (term4 * mix - term4 * term4);

        for (int j = 0; j < 4; j++) {
            // Parsed as ((acc | mix) ^ (acc & 0x1f3)) <= 31, a signed comparison; four rounds
            // either grow mix from acc or shrink acc by term3 shifted left.
            if (((acc | mix) ^ acc & 0x1f3) <= 31) {
                mix += (acc << (seed & 31)) - (term3 >>> (mix & 31));
            } else {
                acc -= term3 << (mix & 31);
            }
        }

        // result = acc - ((acc + mix) * 661 + (acc - mix)), all in wrapping int arithmetic.
        int result = acc - ((acc + mix) * 661 + (acc - mix));
        // & binds tighter than ^, so the first part is (term3 | mix) ^ (mix & 0xd5) ^ ((result |
        // result) ^ (result & 0x237)); (result | result) is result, so the inner part is result
        // with the bits of 0x237 cleared.
        int tail = ((term3 | mix) ^ mix & 0xd5 ^ ((result | result) ^ result & 0x237))
                - Integer.rotateRight(mix, first & 31);
        return Integer.rotateLeft(result, 14) + tail ^ mix;
    }

    /**
     * Maps one int to one int using two rounds of mixing and a final set of rotations; only seed
     * and input feed it.
     */
    public int rotateWord(int input) {
        int mix = seed ^ input;
        int x = Integer.reverse(mix) ^ 0x3812_d9f9;

        for (int j = 0; j < 2; j++) {
            // Each of the two rounds adds 28 to (seed | x) ^ (x & 0x30e) and XORs it into mix,
            // then subtracts mix squared from x, so x and mix depend on each other round by round.
            mix ^= ((seed | x) ^ x & 0x30e) + 28;
            x -= mix * mix;
        }

        int acc = mix + ((seed + 940_759_545) * 681 ^ 940_759_545 * mix);
        int term2 = x + 1_352_406_065;
        int rotated = 940_759_545 + Integer.rotateLeft(acc, 25);
        int shift = acc & 31;
        // shift is acc's low five bits: acc = 37 would rotate term2 left and acc right by 5.
        // Parsed as rotated ^ (rotateLeft(term2, shift) + rotateRight(acc, shift)).
        int folded = rotated ^ Integer.rotateLeft(term2, shift) + Integer.rotateRight(acc, shift);
        // Parsed as rotateLeft(folded, 8) ^ (acc - (input ^ folded)) ^ term2, so input enters once
        // more at the end as well as through mix.
        return Integer.rotateLeft(folded, 8) ^ acc - (input ^ folded) ^ term2;
    }

    /**
     * Cuts the first 64 characters, read front to back, into pieces; a cut needs three low bits of
     * the check value to be zero. Joining the pieces gives the prefix back, none is empty, and
     * null or empty text gives an empty array.
     */
    public String[] splitOnBits(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int term2 = 940_758_650;
        int term3 = bits ^ 0x3812_d67a;

        String content = text == null ? "" : text;
        int limit = Math.min(content.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder piece = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            char ch = content.charAt(idx);
            // Parsed as term3 += ((seed | term3) ^ (term3 & 0x383)) + rotateLeft(term3, term2 &
            // 31); it runs before the branch so term3 is fresh for the comparison.
            term3 += ((seed | term3) ^ term3 & 0x383) + Integer.rotateLeft(term3, term2 & 31);
            int x = state ^ Integer.bitCount(seed);
            int step;
            // term2 + term3 >= term3 is evaluated with wrapping, so it matches term2 >= 0 only
            // when the sum does not overflow.
            if (term2 + term3 >= term3) {
                x -= Integer.rotateRight(term3, x & 31);
                step = (Integer.lowestOneBit(term3) ^ term2) + ((x | term2) ^ x & 0xbe);
            } else {
                step = x ^ term2;
            }
            term2 -= step;
            int folded = term3 ^ term2;
            state = x ^ folded + folded;
            piece.append(ch);

            int check = Integer.rotateLeft(term2, 20) + term3 ^ state;
            // check & 7 tests three bits: check = 24 (binary 11000) cuts, check = 12 (binary 1100)
            // does not.
            if ((check & 7) == 0) {
                result.add(piece.toString());
                piece = new StringBuilder();
            }
        }

        if (piece.length() > 0) {
            result.add(piece.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Cuts the first 64 characters into pieces read from last to first, so each piece is reversed
     * text, and returns them as a list; joining the list gives the reversed prefix. No piece is
     * empty, and null or empty text gives an empty list.
     */
    public List<String> tokenize(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 940_759_238;
        int x = reversed ^ 0x3812_d8c6;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = data.charAt(length - 1 - i);
            // Parsed as (x + (acc ^ x ^ rotateLeft(acc, state & 31))) ^ ((acc >> (acc & 31)) ^
            // (seed ^ acc)), using the previous character's acc and state.
            x = x + (acc ^ x ^ Integer.rotateLeft(acc, state & 31)) ^ (acc >> (acc & 31) ^ (seed ^ acc));

            // (state | state) is state, so this subtracts state with the bits of 0x337 cleared.
            int y = x - ((state | state) ^ state & 0x337);
            int branch = y ^ ch;
            // The char widens to int before reverseBytes, so its code moves into the top byte: 'A'
            // (0x41) becomes 0x41000000.
            acc = branch - (acc ^ Integer.reverseBytes(ch));

            // branch and acc are compared as signed ints; the true path also rewrites acc using
            // the bit-reversed character code.
            if (branch >= acc) {
                x = y - (state + y) * 515;
                acc = acc + seed - (Integer.reverse(ch) ^ state);
            } else {
                x = y + (state + acc) * 123;
            }

            // state folds in its own rotation by the character's low five bits, (acc + ch) * 565
            // and a masked acc term; the tail parses as ((seed | acc) ^ (acc & 0x276)) ^ (acc +
            // acc).
            state = state - (Integer.rotateLeft(state, ch & 31) - (acc + ch) * 565) + ((seed | acc) ^ acc & 0x276 ^ acc + acc);
            current.append(ch);

            // Parsed as ((rotateLeft(acc, 4) - x) ^ state) & 7: a cut needs three zero bits.
            if (((Integer.rotateLeft(acc, 4) - x ^ state) & 7) == 0) {
                items.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            items.add(current.toString());
        }
        return items;
    }

    /**
     * Builds one derived int per input element, at most 32, then sorts those derived values
     * ascending or, when descending is true, largest first; the input values themselves are not
     * returned. Each element's value enters through case 1 of the switch below. Null or empty
     * input gives an empty array.
     */
    public int[] sortWithOrder(int[] source, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mask = 940_759_504;
        int step = reversed ^ 0x3812_d9d0;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = source[i];
            // Two low bits of reverseBytes(mask) ^ state select the update for this element; each
            // value 0..3 has its own case.
            switch ((Integer.reverseBytes(mask) ^ state) & 3) {
                case 0:
                    step ^= state >>> (mask & 31);
                    break;
                case 1:
                    state = Integer.rotateLeft(state, v & 31) - (state ^ mask);
                    break;
                case 2:
                    // Unsigned shift by state's own low five bits: state = 40 (binary 101000, low
                    // five bits 8) becomes 0.
                    state >>>= state & 31;
                    break;
                case 3:
                    step += state - state;
                    break;
                default:
                    mask = mask - mask + (Integer.highestOneBit(step) ^ mask);
            }

            int shift = step & 31;
            state += (step << shift) - Integer.rotateLeft(step, shift);

            int candidate = mask ^ ((mask + step) * 95 ^ step >> (mask & 31));

            int q = 2;
            do {
                // candidate - candidate is zero, so the test is step != 0; the loop runs twice.
                if (candidate - candidate != step) {
                    candidate ^= candidate << (candidate & 31) ^ ((state | state) ^ state & 0x2da);
                } else {
                    state += seed ^ candidate;
                }
            } while (--q > 0);

            mask = candidate ^ state + state;
            step += step * step;
            // The stored value mixes mask, step and state; step was just updated to step + step *
            // step.
            output[i] = Integer.rotateLeft(mask, 2) - step ^ state;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j = i - 1;
            // Strict < or > means equal values are not moved past each other, so ties keep their
            // generation order. Ascending trace for [3, 1, 2]: key 1 shifts 3 right to give [1, 3,
            // 2], then key 2 shifts 3 to give [1, 2, 3].
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /**
     * Hashes the first 64 characters of value, front to back, into one int; seedNumber is XORed
     * with the seed field, so the same text hashes differently per caller-supplied number. Null is
     * hashed as empty text, which returns a value built only from seed, seedNumber and fixed
     * literals.
     */
    public int hashStringSeeded(String value, int seedNumber) {
        int mixed = seedNumber ^ seed;
        int reversed = Integer.reverse(mixed);
        int term1 = 940_759_108;
        int mask = reversed ^ 0x3812_d844;
        String data = value == null ? "" : value;

        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = data.charAt(i);
            // Parsed as mask - ((mixed >> (mixed & 31)) ^ (reverseBytes(seed) ^ mixed)); mask
            // carries the previous character's result.
            int step = mask - (mixed >> (mixed & 31) ^ (Integer.reverseBytes(seed) ^ mixed));
            int v = step * step;

            // Parsed as (v + ch) & 3; 2 and 3 share the default, which rewrites v instead of term1
            // before v feeds mask.
            switch (v + ch & 3) {
                case 0:
                    term1 = Integer.highestOneBit(term1) ^ mixed;
                    break;
                case 1:
                    // & binds tighter than ^: ((v | ch) ^ (v & 0x91)) + ((seed | v) ^ (v & 0xd3)).
                    term1 += ((v | ch) ^ v & 0x91) + ((seed | v) ^ v & 0xd3);
                    break;
                default:
                    v ^= Integer.rotateRight(v, v & 31) - Integer.rotateLeft(term1, ch & 31);
            }
            mixed ^= term1 ^ term1;
            // Parsed as v + (ch ^ term1 ^ ((term1 + v) * 5)); mask links each character to the
            // next.
            mask = v + (ch ^ term1 ^ (term1 + v) * 5);
        }

        return Integer.rotateLeft(term1, 7) + mask ^ mixed;
    }

    /**
     * Returns a list of n packed longs, where n is size clamped to 0..64 (negative gives an empty
     * list, 100 gives 64). The element index i feeds each step, and s and t carry from one element
     * to the next.
     */
    public List<Long> generateSeq(int size) {
        int bits = Integer.bitCount(seed ^ size);
        int s = 940_759_134;
        int t = bits ^ 0x3812_d85e;
        int n = Math.min(64, Math.max(0, size));

        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Parsed as (((t ^ s ^ (t >> (s & 31))) + (s * t + (s - seed))) ^ t) + (bitCount(i) ^
            // s).
            int mixed = ((t ^ s ^ t >> (s & 31)) + (s * t + (s - seed)) ^ t) + (Integer.bitCount(i) ^ s);
            int shift = i & 31;

            // The rotation by i & 31 picks which register this element's op updates; op 3 covers
            // the remaining value.
            int op = Integer.rotateRight(mixed, shift) & 3;
            if (op == 0) {
                t += Integer.reverse(t) ^ s ^ ((mixed | mixed) ^ mixed & 0x19);
            } else if (op == 1) {
                mixed += s - t + (seed ^ mixed);
            } else if (op == 2) {
                s -= (t | i) ^ t & 0x306;
            } else {
                s += (s + s) * 695;
            }

            t += (mixed + mixed) * 951;
            int bucket = (mixed << shift) - (mixed ^ i);

            // High word is rotateLeft(s, 25) ^ bucket ^ t, low word is s; masking with 0xffffffffL
            // stops a negative s from sign-extending over the high word, e.g. s = -1 supplies
            // 0x00000000ffffffff rather than all ones.
            out.add((long) (Integer.rotateLeft(s, 25) ^ bucket ^ t) << 32 ^ s & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as sortWithOrder: up to 32 derived ints, one per element, sorted ascending or
     * descending; the element value feeds the inner loop's reversed-bit term and the shift in the
     * == 12 branch.
     */
    public int[] sortMixed(int[] source, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t = 940_758_602;
        int mix = reversed ^ 0x3812_d64a;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = source[i];
            // & binds tighter than ^: state ^= ((t | state) ^ (t & 0x195)) + (state + t).
            state ^= ((t | state) ^ t & 0x195) + (state + t);
            int term2 = t + (seed + mix);
            int doubled = state + state;
            mix ^= (state + term2) * 891 ^ doubled;
            // state ^ state is zero, so term3 = term2 ^ (term2 * state).
            int term3 = term2 ^ (term2 * state ^ (state ^ state));
            t = term3 - (doubled - (state + term3) * 189);

            int j = 4;
            do {
                // state << (state & 31) >= state compares the shifted value as a signed int, so a
                // shift into the sign bit flips the outcome; four rounds, j = 4 down to 1.
                if (state << (state & 31) >= state) {
                    mix ^= state - state - (Integer.reverse(v) ^ state);
                } else {
                    state += (t << (j & 31)) + (mix ^ t);
                }
            } while (--j > 0);

            // Equality with 12 picks a rebuild of mix from v; otherwise state gets its own
            // unsigned shift minus a masked t term.
            if (Integer.rotateLeft(t, mix & 31) == 12) {
                mix = (mix >> (v & 31)) - (mix & 0x18a ^ (mix | t)) - Integer.rotateLeft(t, t & 31);
            } else {
                state += (state >>> (state & 31)) - ((seed | t) ^ t & 0x30c);
            }

            output[i] = Integer.rotateLeft(t, 18) ^ state ^ mix;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j = i - 1;
            // j runs from i - 1 down to 0 and j + 1 is where the key lands; when j reaches -1 the
            // key goes to index 0, the new front.
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived check equals target, else
     * -1; target enters through mixed at the start.
     */
    public int findTarget(int[] values, int target) {
        int mixed = seed ^ target;
        int term4 = Integer.bitCount(mixed) ^ 0x3812_d9f6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < length; i++) {
            int v = values[i];
            // Parsed as mixed + ((lowestOneBit(v) ^ term4) - (bitCount(mixed) ^ mixed));
            // lowestOneBit(12) is 4 and lowestOneBit(0) is 0.
            int term1 = mixed + ((Integer.lowestOneBit(v) ^ term4) - (Integer.bitCount(mixed) ^ mixed));
            term1 = term1 + (Integer.bitCount(v) ^ term1 ^ ((term4 | 0x3812_d9f6) ^ term4 & 0x2dd));
            int term2 = 940_759_542 + term1;
            Integer.rotateRight(940_759_542, 22);

            for (int j = 0; j < 3; j++) {
                // Three rounds of term4 -= term4 + 940_759_542 - (bitCount(term4) ^ term1), each
                // using the updated term4.
                term4 -= term4 + 940_759_542 - (Integer.bitCount(term4) ^ term1);
            }

            term4 += (Integer.reverse(940_759_542) ^ 0x3812_d9f6) + (term4 ^ term1);
            mixed = term1 + term2 * 345;

            for (int j = 0; j < 3; j++) {
                // term4 * seed wraps, so the signed comparison with term4 is not a sign test of
                // seed.
                if (term4 * seed >= term4) {
                    term4 -= (Integer.reverse(seed) ^ 0x3812_d9f6) + (mixed + 940_759_542);
                } else {
                    term4 = term4 * j - (term4 - 940_759_542);
                }
            }

            // The check mixes a fixed rotation of the literal with term4 and mixed:
            // (rotateLeft(940_759_542, 19) - term4) ^ mixed.
            if ((Integer.rotateLeft(940_759_542, 19) - term4 ^ mixed) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Returns n packed longs, n being size clamped to 0..64; z counts down from n - 1 to 0, so
     * element i mixes in its distance from the end of the list. mix and t carry between elements
     * and both start from seed ^ size.
     */
    public List<Long> generateWords(int size) {
        int mix = seed ^ size;
        int t = 0x3812_d7d3 ^ Integer.reverseBytes(mix);

        int n = Math.min(64, Math.max(0, size));
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int z = n - 1 - i;
            int x = (t ^ z) + ((mix | z) ^ mix & 0x324) - (Integer.lowestOneBit(t) ^ mix);

            for (int j = 0; j < 3; j++) {
                // x >>> (x & 31) is an unsigned shift, so a negative x can still exceed t; in the
                // else branch lowestOneBit(j) is 0, 1, 2 for j = 0, 1, 2.
                if (x >>> (x & 31) > t) {
                    t = (t + x) * 181 ^ x + mix;
                } else {
                    mix -= Integer.lowestOneBit(j) ^ x;
                }
            }

            int y = (mix << (t & 31)) + ((x | mix) ^ mix & 0x329);
            mix += z ^ y;
            int j = 4;
            // Four rounds (j = 4 down to 1) alternate between XORing y * t into mix and updating y
            // from mix.
            do {
                mix ^= y * t;
                y += ((mix | y) ^ mix & 0x294) - (Integer.reverseBytes(y) ^ mix);
            } while (--j > 0);

            // High word rotateLeft(y, 10) ^ mix ^ t, low word y zero-extended by the 0xffffffffL
            // mask.
            out.add((long) (Integer.rotateLeft(y, 10) ^ mix ^ t) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns n packed longs, n being size clamped to 0..64; mix, term1 and term2 carry between
     * elements and the index i can enter through term1.
     */
    public List<Long> generateLongs(int size) {
        int mix = seed ^ size;
        int reversed = Integer.reverse(mix);
        int term1 = 940_758_750;
        int term2 = reversed ^ 0x3812_d6de;

        int limit = Math.min(64, Math.max(0, size));
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            int x = mix - (term2 + seed - (seed ^ mix));
            // term1 << (x & 31) > term2 is a signed comparison on the shifted value.
            if (term1 << (x & 31) > term2) {
                term1 ^= seed ^ x;
            } else {
                term1 += x;
            }

            // (term1 + term1) * 933 wraps, so the > 7 test depends on the wrapped product, not on
            // term1's size.
            if ((term1 + term1) * 933 > 7) {
                term1 += x ^ i;
            } else {
                term2 ^= x >>> (term2 & 31);
            }

            int z = Integer.bitCount(term1) ^ term1;
            term2 += term1 - term2 ^ (seed + z) * 79;
            mix = z - (z - term1 - (term2 + z) * 47);

            // High word rotateLeft(term1, 22) ^ mix ^ term2, low word term1 zero-extended.
            out.add((long) (Integer.rotateLeft(term1, 22) ^ mix ^ term2) << 32 ^ term1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into reversed pieces returned as a list; a
     * cut follows a character when two bits of the encoded value are zero. No piece is empty and
     * null or empty text gives an empty list.
     */
    public List<String> listTokens(String text) {
        int reversed = Integer.reverse(seed);
        int term2 = 940_759_394;
        int term1 = reversed ^ 0x3812_d962;

        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            int x = term1 - ch;
            // The ternary picks how x, which already holds the character, becomes left: when
            // rotateRight(x, term1 & 31) <= term1 it subtracts a seed-and-term2 term, otherwise it
            // XORs in a masked term1 plus a rotation of term1 by x's low bits.
            int left = Integer.rotateRight(x, term1 & 31) <= term1
                    ? x - ((Integer.reverse(seed) ^ term2) + (term1 + x))
                    : x ^ ((term1 | 1) ^ term1 & 0x13c) + Integer.rotateRight(term1, x & 31);
            int rotated = term2 + Integer.rotateRight(term2, ch & 31);
            int folded = left ^ seed + term1;
            // Parsed as rotated ^ ((term1 * folded) ^ (term1 - rotated)); term2 carries to the
            // next character while term1 keeps its starting value.
            term2 = rotated ^ (term1 * folded ^ term1 - rotated);
            current.append(ch);

            // The & 3 mask keeps two bits, so encoded is 0..3 and only 0 cuts.
            int encoded = (Integer.rotateLeft(term2, 29) - term1 ^ folded) & 3;
            if (encoded == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Maps one int to one int in three rounds. Because mix = seed ^ input, t = input ^ mix works
     * out to seed: with input 5, t = 5 ^ seed ^ 5 = seed, so input reaches the result through mix.
     */
    public int mixRounds(int input) {
        int mix = seed ^ input;
        int acc = 0x3812_d68a ^ Integer.bitCount(mix);
        int t = input ^ mix;

        for (int j = 0; j < 3; j++) {
            // Parsed as acc ^= mix ^ acc ^ ((acc + t) * 875); the two acc terms cancel, so acc
            // becomes mix ^ ((acc + t) * 875) using the previous acc inside the product.
            acc ^= mix ^ acc ^ (acc + t) * 875;
            // t + mix + (mix - t) is 2 * mix in wrapping arithmetic, so mix becomes mix ^ (2 *
            // mix).
            mix ^= t + mix + (mix - t);
        }

        int x = mix - (Integer.highestOneBit(t) ^ acc);
        // Parsed as acc + ((t - t) ^ (acc >>> (seed & 31))), i.e. acc plus acc unsigned-shifted by
        // seed's low five bits.
        int y = acc + (t - t ^ acc >>> (seed & 31));
        return Integer.rotateLeft(t, 21) + y ^ x;
    }

    /**
     * Passes x through the scrambleInt method of a Hasher2 instance created on every call, then
     * mixes the returned int y with seed.
     */
    public int mixWithHash(int x) {
        int y = new Hasher2().scrambleInt(x);
        int mix = seed ^ y;
        // Parsed as 0x3812_d792 ^ bitCount(mix) ^ highestOneBit(mix) ^ (mix - mix), the last term
        // being zero.
        int acc = 0x3812_d792 ^ Integer.bitCount(mix) ^ Integer.highestOneBit(mix) ^ mix - mix;

        int times = 2;
        int state = mix;
        do {
            if (state - times == mix) {
                acc += (acc + y) * 97;
            } else {
                state ^= acc - acc;
            }
        } while (--times > 0);

        int folded = acc + ((acc | seed) ^ acc & 0x319 ^ (state ^ mix));
        // folded * y wraps, so this signed test can pass or fail for either sign of y; the true
        // branch rebuilds folded, the other XORs state with its own square.
        if (folded * y <= y) {
            folded = (state >>> (seed & 31)) + Integer.rotateLeft(mix, state & 31) ^ ((folded | seed) ^ folded & 0x190 ^ folded);
        } else {
            state ^= state * state;
        }
        // Parsed as (rotateLeft(mix, 7) + folded) ^ state.
        return Integer.rotateLeft(mix, 7) + folded ^ state;
    }

    /**
     * Combines two ints into one; left also enters through its bit reversal and the final
     * subtraction, so swapping the arguments can change the result.
     */
    public int mixLinear(int left, int right) {
        int mix = right ^ left ^ seed;
        int x = Integer.reverseBytes(mix) ^ 0x3812_d975;
        int term3 = 940_759_413 + (Integer.reverse(left) ^ x);
        // Parsed as (mix + ((x - seed) ^ (term3 + left))) ^ (((term3 | left) ^ (term3 & 0x118)) +
        // (x ^ term3)).
        int term4 = mix + (x - seed ^ term3 + left) ^ ((term3 | left) ^ term3 & 0x118) + (x ^ term3);

        for (int j = 0; j < 2; j++) {
            // Two rounds; each doubles x, multiplies by 863 and adds term4 ^ term3, which stay
            // fixed inside the loop.
            x = (x + x) * 863 + (term4 ^ term3);
        }

        // Parsed as (rotateLeft(term3, 10) + x) ^ (term4 - (term3 - left)).
        return Integer.rotateLeft(term3, 10) + x ^ term4 - (term3 - left);
    }

    /**
     * Folds the first 32 longs, read from last to first, into one packed long; each long is first
     * reduced to 32 bits, and null or empty input returns a value built only from seed and fixed
     * literals.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 940_759_394;
        int term1 = reversed ^ 0x3812_d962;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = data[limit - 1 - i];
            // XORs the high half into the low half: 0x0000000100000002L gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);
            term1 ^= (state + mixed) * 461;
            mixed -= seed ^ mixed;

            // mixed * lo wraps, so the signed comparison with lo picks the branch; one branch
            // changes only term1, the other only state.
            if (mixed * lo > lo) {
                int t = term1 + (term1 - state ^ (mixed + term1) * 675);
                term1 = t ^ state - state - (state + t);
            } else {
                state += Integer.rotateLeft(term1, term1 & 31) ^ ((mixed | mixed) ^ mixed & 0x2d0);
            }

            int[] table = new int[4];
            // The four table entries filled after this line are read only for their low five bits,
            // as unsigned shift amounts for mixed in the loop below.
            state += (mixed + term1) * 943 - state * term1;
            table[0] = mixed * state;
            table[1] = state * term1;
            table[2] = term1 >> (seed & 31);
            table[3] = Integer.reverse(lo) ^ mixed;

            for (int j = 0; j < 4; j++) {
                // Each round XORs mixed >>> (table[j] & 31) into term1; a shift of 0 XORs in mixed
                // itself.
                term1 ^= mixed >>> (table[j] & 31);
            }
        }

        // High word rotateLeft(mixed, 25) ^ state ^ term1, low word mixed zero-extended.
        return (long) (Integer.rotateLeft(mixed, 25) ^ state ^ term1) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Like foldLongs, reduces the first 32 longs read from last to first to one packed long, using
     * a switch and a wrapping comparison per element.
     */
    public long reduceLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 940_758_741;
        int term2 = reversed ^ 0x3812_d6d5;
        int length = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < length; i++) {
            long v = data[length - 1 - i];
            int lo = (int) (v ^ v >>> 32);

            int x = term2 - ((term2 >>> (mixed & 31)) - (mixed + term2));
            // Rotating x by lo's low five bits then keeping two bits picks the update; values 2
            // and 3 both reach default.
            switch (Integer.rotateLeft(x, lo & 31) & 3) {
                case 0:
                    mixed ^= state + state;
                    break;
                case 1:
                    mixed -= (Integer.reverseBytes(lo) ^ mixed) + (x + lo) * 823;
                    break;
                default:
                    // state - state is zero, so this sets state to state ^ lo.
                    state = state - state ^ (state ^ lo);
            }

            // (x + seed) * 137 < x is a signed test on a wrapping product; the else branch
            // replaces x with state * mixed before the shared updates.
            if ((x + seed) * 137 < x) {
                int y = state - seed - (mixed - state);
                state = y - (Integer.bitCount(seed) ^ y ^ (Integer.bitCount(lo) ^ mixed));
            } else {
                x = state * mixed;
            }

            mixed -= (mixed >> (state & 31)) - Integer.rotateLeft(state, x & 31);
            state += x - mixed ^ (Integer.reverse(seed) ^ state);
            term2 = Integer.rotateLeft(state, mixed & 31) ^ mixed - seed;
        }

        // High word rotateLeft(mixed, 1) ^ state ^ term2, low word mixed zero-extended.
        return (long) (Integer.rotateLeft(mixed, 1) ^ state ^ term2) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Returns one long per input int, at most 32, where out[i] is the XOR of the packed words
     * produced for elements 0..i, so each entry depends on all earlier ones. Null or empty input
     * returns an empty array.
     */
    public long[] mixLongsWide(int[] vals) {
        int state = seed;
        Integer.reverseBytes(state);
        int length = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[length];
        int mixed = 940_758_661;
        long total = 0L;

        for (int i = 0; i < length; i++) {
            int v = vals[i];
            // t1 = (state + v) * 125 wraps; the element value v enters here and through s1 -= s1 ^
            // v in the loop below.
            int t1 = (state + v) * 125;
            int term1 = mixed + ((Integer.bitCount(mixed) ^ t1) + (Integer.highestOneBit(t1) ^ state));
            int s1 = state ^ (t1 + t1) * 927;

            for (int j = 0; j < 4; j++) {
                // The rotation test depends only on t1 and seed, neither of which changes inside
                // the loop, so all four rounds take the same branch.
                if (Integer.rotateRight(t1, seed & 31) > t1) {
                    s1 -= s1 ^ v;
                } else {
                    s1 += s1 ^ s1;
                }
            }

            state = s1 - ((term1 | seed) ^ term1 & 0x133);

            // Two bits of term1 rotated by seed's low five bits pick the update; value 3 goes to
            // default, which XORs state with itself shifted left by its own low bits.
            switch (Integer.rotateRight(term1, seed & 31) & 3) {
                case 0:
                    term1 -= state * state - ((t1 | state) ^ t1 & 0x212);
                    break;
                case 1:
                    t1 ^= Integer.reverse(v) ^ t1 ^ ((term1 | term1) ^ term1 & 0x358);
                    break;
                case 2:
                    state -= state * term1;
                    break;
                default:
                    state ^= state << (state & 31);
            }

            mixed = term1 & 0x30d ^ (seed | term1);
            // The packed word, high rotateLeft(mixed, 7) ^ state ^ t1 and low mixed zero-extended,
            // is XORed into total, so the same word applied twice would cancel.
            total ^= (long) (Integer.rotateLeft(mixed, 7) ^ state ^ t1) << 32 ^ mixed & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Returns one byte per input byte, at most the first 32, each the low eight bits of a mixed
     * int; key is XORed with seed at the start, and null or empty data gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int term1 = 940_759_230;
        int mixed = bits ^ 0x3812_d8be;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte v = data[i];
            // & binds tighter than ^: mixed - ((seed | k) ^ (k & 0x24e)).
            int x = mixed - ((seed | k) ^ k & 0x24e);

            for (int j = 0; j < 4; j++) {
                x = (term1 + term1) * 963;
            }

            int shift = x & 31;
            // Parsed as term1 ^ ((term1 << shift) + (term1 >>> (k & 31))).
            int y = term1 ^ (term1 << shift) + (term1 >>> (k & 31));
            mixed = x - ((y ^ x) - Integer.rotateRight(x, shift));
            term1 = y - (k + seed);
            // k changes with every byte, so the key schedule differs per position even for
            // repeated input bytes.
            k -= Integer.rotateRight(mixed, seed & 31) + (mixed + k) * 297;

            int j2 = 3;
            do {
                // The reversed-bits test compares with 1 exactly; only that branch reads the input
                // byte, as a shift amount v & 31, where a byte of -1 widens to -1 and gives 31.
                if ((Integer.reverse(mixed) ^ k) == 1) {
                    mixed += ((seed | term1) ^ term1 & 0x20b) + (k << (v & 31));
                } else {
                    k += (term1 >>> (j2 & 31)) - (term1 + term1) * 537;
                }
            } while (--j2 > 0);

            // The cast keeps the low eight bits: an int value of 0x1ff becomes the byte -1 (0xff).
            out[i] = (byte) (Integer.rotateLeft(term1, 31) - mixed ^ k);
        }

        return out;
    }

    /**
     * Like xorBytes, returns one byte per input byte, at most 32, from key ^ seed and running
     * state; here the input byte enters every step through x and term2.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int mixed = 940_758_966;
        int term2 = reversed ^ 0x3812_d7b6;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // b widens to int with sign extension, so a byte of -1 makes k | b equal -1; parsed as
            // mixed - ((k | b) ^ (k & 0x35c)).
            int x = mixed - ((k | b) ^ k & 0x35c);
            term2 ^= (x ^ b) + (term2 ^ b);

            // term2 * k & 3 parses as (term2 * k) & 3, so each value 0..3 has its own case.
            switch (term2 * k & 3) {
                case 0:
                    k += (seed + k) * 373;
                    break;
                case 1:
                    term2 ^= (x >>> (term2 & 31)) + (b + x) * 739;
                    break;
                case 2:
                    term2 += (k >>> (b & 31)) + x * term2;
                    break;
                case 3:
                    term2 = (term2 + term2) * 941 ^ (term2 + x) * 961;
                    break;
                default:
                    term2 += x * term2;
            }

            mixed = x - (k >>> (k & 31) ^ k << (seed & 31));
            int j = 4;
            do {
                // Four rounds (j = 4 down to 1); each shifts term2 left by the previous mixed's
                // low five bits, so the rounds depend on each other; k - k is zero, leaving (k +
                // j) ^ 0.
                mixed = term2 << (mixed & 31) ^ (k + j ^ k - k);
            } while (--j > 0);

            // Low eight bits of (rotateLeft(mixed, 18) - term2) ^ k become the output byte.
            out[i] = (byte) (Integer.rotateLeft(mixed, 18) - term2 ^ k);
        }

        return out;
    }

    /**
     * A third byte variant: one output byte per input byte, at most 32, from key ^ seed; k, term
     * and acc carry across positions.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int acc = 940_759_273;
        int term = reversed ^ 0x3812_d8e9;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte v = data[i];
            int mix;
            // term * term wraps, and the first branch runs only when that square equals k exactly.
            if (term * term == k) {
                int t = (k + k) * 121;
                mix = (t + k) * 955 ^ (term ^ t);
            } else {
                mix = acc - (acc + acc) * 291;
            }

            // (mix | mix) ^ mix & 0x209 is mix with the bits of 0x209 cleared; two low bits of
            // that pick the update.
            switch (((mix | mix) ^ mix & 0x209) & 3) {
                case 0:
                    term += ((k | mix) ^ k & 0x6a) - (v + mix) * 831;
                    break;
                case 1:
                    // lowestOneBit of the sign-extended byte: v = 12 gives 4, v = -128 gives 128
                    // (bit 7 of 0xffffff80).
                    mix -= (Integer.lowestOneBit(v) ^ term) - (mix + mix);
                    break;
                default:
                    term -= Integer.rotateLeft(k, term & 31);
            }

            int sum = k + (mix + mix);
            // Parsed as k = (sum - seed) ^ ((mix | seed) ^ (mix & 0x19a)).
            k = sum - seed ^ ((mix | seed) ^ mix & 0x19a);
            // term ^ term is zero, so acc becomes mix.
            acc = mix + (term ^ term);
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + term ^ k);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read front to back, into pieces; a cut follows a character
     * when the bit of value 4 in the check is zero. Joining the pieces restores the prefix, none
     * is empty, and null or empty text returns an empty array.
     */
    public String[] splitByHash(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3812_d650;
        String content = text == null ? "" : text;

        int n = Math.min(content.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = content.charAt(i);
            // state ^ (state ^ ch) cancels to ch, so mix is the character code, e.g. 'a' gives 97
            // and shift 1.
            int mix = state ^ (state ^ ch);
            int shift = mix & 31;
            // Parsed as mix ^ (rotateRight(acc, shift) - (acc >>> shift)).
            int term2 = mix ^ Integer.rotateRight(acc, shift) - (acc >>> shift);
            acc ^= (0x3812_d650 ^ term2) - (term2 - seed);
            // acc ^ acc is zero, so state = term2 - (term2 << (seed & 31)).
            state = term2 - ((term2 << (seed & 31)) - (acc ^ acc));
            int j = 2;
            do {
                int t = state + ((state | 0x3812_d650) ^ state & 0x398 ^ state * acc);
                state = t ^ (acc ^ t);
            } while (--j > 0);

            current.append(ch);
            // & 4 keeps one bit: a check of 3 cuts, a check of 4 does not.
            if (((Integer.rotateLeft(940_758_608, 29) ^ state ^ acc) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry of input into a new LinkedHashMap in input iteration order, with key
     * prefix + original key + a hex suffix from running state and value String.valueOf(original
     * value). Null input returns an empty map and a null prefix counts as empty. The state
     * advances per entry, so the suffix depends on position; if two generated keys collide the
     * later entry overwrites the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t2 = 940_759_197;
        int t1 = reversed ^ 0x3812_d89d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre0 = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key.
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();

            // t2 - seed & 3 parses as (t2 - seed) & 3; 2 and 3 share the default, which rebuilds
            // t1 from state and the key hash.
            switch (t2 - seed & 3) {
                case 0:
                    state -= t1 - hk ^ t2 + t2;
                    break;
                case 1:
                    t2 += state - hk;
                    break;
                default:
                    t1 = (state >>> (hk & 31)) - Integer.rotateRight(t1, seed & 31);
            }

            // (t1 | t1) ^ t1 & 0x3af is t1 with the bits of 0x3af cleared; the whole line
            // subtracts both rotation terms from t2.
            t2 = t2 - (Integer.rotateRight(t2, state & 31) + t2 * t1)
                    - (Integer.rotateLeft(t1, t1 & 31) + ((t1 | t1) ^ t1 & 0x3af));
            state -= Integer.rotateRight(state, hk & 31);
            int j = 4;
            do {
                // (t1 + j) * 547 wraps; four rounds (j = 4 down to 1) either rotate-subtract t2 or
                // rebuild t1 from state.
                if ((t1 + j) * 547 >= t1) {
                    t2 -= Integer.rotateLeft(t2, t1 & 31);
                } else {
                    t1 ^= Integer.rotateRight(state, state & 31) - (seed ^ t1);
                }
            } while (--j > 0);

            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // characters: 255 gives "ff", -1 gives "ffffffff".
            out.put(pre0 + key + Integer.toHexString(Integer.rotateLeft(t2, 17) + t1 ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys, with a suffix from a different chain that does not read the
     * key's hash; the suffix still differs by position because state, t1 and base advance per
     * entry.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int prefixBits = Integer.bitCount(state);
        int t1 = 940_758_757;
        int base = prefixBits ^ 0x3812_d6e5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // t1 ^ t1 is zero, so mix = state + rotateLeft(t1, base & 31).
            int mix = state + ((t1 ^ t1) + Integer.rotateLeft(t1, base & 31));
            Integer.rotateRight(base, seed & 31);
            Integer.rotateLeft(t1, mix & 31);

            for (int j = 0; j < 3; j++) {
                // Three rounds of base -= base ^ t1, each using the updated base.
                base -= base ^ t1;
            }

            state = mix + (t1 + seed - (base ^ mix));
            int folded = t1 * state - (t1 ^ Integer.highestOneBit(seed));
            // Parsed as ((seed | base) ^ (base & 0x249)) ^ folded.
            t1 = (seed | base) ^ base & 0x249 ^ folded;

            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(t1, 14) ^ state ^ base), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix "0".."1f" derived from
     * running state; null entries count under an empty text part. Keys keep first-seen order and
     * the counts add up to the number of entries processed.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int mix = 0x3812_d726 ^ Integer.bitCount(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }

            int base = (mix + state) * 447;
            // state ^ state is zero, so this is state += base ^ state, with base built just above
            // from mix and state.
            state += state ^ state ^ (base ^ state);
            mix -= (mix | base) ^ mix & 0x19e;
            int vh = base ^ mix - state;
            Integer.reverseBytes(vh);
            for (int j = 0; j < 4; j++) {
                // Four rounds of state -= (mix + vh) * 459 + state * vh, all wrapping.
                state -= (mix + vh) * 459 + state * vh;
            }

            vh = vh - Integer.rotateRight(state, vh & 31);
            String clean = v == null ? "" : v.trim();
            // The suffix is printed without padding: a masked value of 5 gives "5" and 31 gives
            // "1f", so " x " with suffix 31 is counted under "x1f".
            String key = clean + Integer.toHexString((Integer.rotateLeft(vh, 27) + mix ^ state) & 31);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Returns one long per input int, at most 32, where out[i] is the wrapping sum of the packed
     * words for elements 0..i; null or empty input gives an empty array.
     */
    public long[] foldIntsToLongs(int[] values) {
        int mark = Integer.reverse(seed);
        int acc = 940_759_337;
        int mix = mark ^ 0x3812_d929;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            // mix shifted left by its own low five bits starts x.
            int x = mix << (mix & 31);
            for (int j = 3; j >= 0; j--) {
                // Four rounds, j = 3 down to 0; Integer.reverse(j) moves j's bits to the top, e.g.
                // reverse(1) is Integer.MIN_VALUE, before XORing with mix for the signed
                // comparison.
                x ^= (Integer.reverse(j) ^ mix) < mix
                        ? (Integer.bitCount(x) ^ x) - (acc >>> (acc & 31))
                        : Integer.reverseBytes(x) ^ mix;
            }

            int t = mix - (mix * acc + (acc + acc));
            acc ^= (x + x) * 411;
            int u = t - (acc - t);
            // lowestOneBit(acc) ^ u flips one bit of u, so mix is u minus u with the bit at acc's
            // lowest set position flipped; acc = 0 gives mix = 0.
            mix = u - (Integer.lowestOneBit(acc) ^ u);

            // The packed word, high x ^ (rotateLeft(acc, 5) + mix) and low acc zero-extended, is
            // added to total; the long sum wraps on overflow.
            total += (long) (x ^ Integer.rotateLeft(acc, 5) + mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read last to first, into one packed long; each long contributes
     * only its folded value's low five bits, used as rotation and shift amounts.
     */
    public long mixLongArray(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int t = 940_759_176;
        int type = reversed ^ 0x3812_d888;
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long et = data[length - 1 - i];
            int v = (int) (et ^ et >>> 32) & 31;
            int rv = Integer.rotateRight(state, v);
            // When type is positive, t - (t - seed) equals seed; otherwise reverseBytes(0) is 0,
            // so next = t ^ (t + (rv >> (type & 31))).
            int next = type > 0
                    ? t - (t - seed)
                    : t ^ (Integer.reverseBytes(0) ^ t) + (rv >> (type & 31));
            state = rv + ((type << v) + ((type | type) ^ type & 0x116));
            t = next ^ state * state;

            for (int j = 0; j < 2; j++) {
                // Two rounds add t >>> (seed & 31) to state.
                state += t >>> (seed & 31);
            }
        }

        // High word (rotateLeft(t, 18) - type) ^ state, low word t zero-extended.
        return (long) (Integer.rotateLeft(t, 18) - type ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Maps one int to one int; x enters through mix = seed ^ x and through the rotation amount x &
     * 31 in the second loop.
     */
    public int scrambleInt(int x) {
        int mix = seed ^ x;
        int reversed = Integer.reverseBytes(mix);
        int acc = 940_758_779;
        int term3 = reversed ^ 0x3812_d6fb;
        Integer.reverseBytes(x);

        for (int i = 0; i < 4; i++) {
            acc = term3 - acc;
        }

        int folded = mix ^ ((seed + acc) * 861 ^ acc >>> (term3 & 31));
        int term2 = acc ^ term3 - acc + (folded + acc);

        // Four rounds; term2 and term3 update each other, and i & 31 (0..3 here) sets the rotation
        // of term2 used for term3.
        for (int i = 0; i < 4; i++) {
            term2 += Integer.rotateRight(term3, x & 31) ^ (term3 + term2) * 89;
            term3 += folded - term3 + Integer.rotateRight(term2, i & 31);
        }

        // Parsed as (rotateLeft(term2 + (term2 + folded), 20) + term3) ^ folded.
        return Integer.rotateLeft(term2 + (term2 + folded), 20) + term3 ^ folded;
    }

    /**
     * Folds the first 32 longs, front to back, into one packed long; each long is reduced to 32
     * bits and its low five bits set the rotation. The low word of the result is the fixed
     * literal, so the input affects only the high word.
     */
    public long scrambleLongs(long[] data) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x3812_d910;
        int length = data == null ? 0 : Math.min(data.length, 32);

        for (int idx = 0; idx < length; idx++) {
            long d = data[idx];
            int folded = (int) (d ^ d >>> 32);
            int shift = folded & 31;
            int rv = Integer.rotateRight(mix ^ (0x3812_d910 ^ mix) + (state - state), shift);
            int acc = state - (rv >>> (seed & 31) ^ (state + state) * 37);
            state = acc + ((folded | 0x3812_d910) ^ 940_759_312 - acc);
            mix = rv - (940_759_312 >>> shift ^ Integer.rotateLeft(state, 16));
            for (int j = 0; j < 4; j++) {
                // The test depends only on state, which does not change inside the loop, so all
                // four rounds take the same path.
                if ((Integer.highestOneBit(940_759_312) ^ state) >= 27) {
                    mix -= (mix << 16) + (state ^ state);
                }
            }
        }

        return (long) (Integer.rotateLeft(940_759_312, 12) + mix ^ state) << 32 ^ 940_759_312 & 0xffffffffL;
    }

    /**
     * Combines two ints into one through a switch and a final multiply-and-rotate; both arguments
     * enter first through the XOR with seed.
     */
    public int mixPairByCase(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 940_758_825;
        int term = reversed ^ 0x3812_d729;
        int folded = term ^ (term + seed) * 919;

        switch (mixed - mixed & 3) {
            case 0:
                folded += 940_758_825 << (mixed & 31);
                break;
            case 1:
                folded += seed * mixed;
                break;
            case 2:
                acc = 0x3812_d729 ^ (940_758_825 >>> (mixed & 31) ^ (mixed + 940_758_825) * 471);
                break;
            case 3:
                mixed -= first + folded - Integer.rotateRight(folded, seed & 31);
                break;
            default:
                acc = 940_758_825 + (mixed ^ folded ^ (Integer.reverseBytes(folded) ^ folded));
        }

        // mixed & 31 sets the left rotation of folded: rotated = rotateLeft(folded, mixed & 31) -
        // (acc + folded).
        int rotated = Integer.rotateLeft(folded, mixed & 31) - (acc + folded);
        int result = mixed + ((mixed + rotated) * 843 - (folded - seed));
        // Parsed as (rotateLeft(rotated, 1) - folded) ^ result.
        return Integer.rotateLeft(rotated, 1) - folded ^ result;
    }

    /**
     * Maps one int to one int; the ternary on (term ^ value) > 13, a signed test, chooses which
     * expression is rotated left by 11 before bits is added and result XORed in.
     */
    public int mixBitCount(int value) {
        int mixed = seed ^ value;
        int bits = 0x3812_d778 ^ Integer.bitCount(mixed);
        int doubled = mixed + mixed;
        // & binds tighter than ^: (mixed & 0x186) ^ (mixed | doubled) ^ doubled.
        int term = mixed & 0x186 ^ (mixed | doubled) ^ doubled;
        // bits * bits wraps; acc = (term + value) * 577 minus that square.
        int acc = (term + value) * 577 - bits * bits;
        int result = acc + acc * value;
        return Integer.rotateLeft((term ^ value) > 13
                ? (term ^ ((term | term) ^ term & 0x197)) - ((Integer.lowestOneBit(value) ^ result) + ((result | result) ^ result & 0x118))
                : (term ^ term) - term * result, 11) + bits ^ result;
    }

    /**
     * Counts the first 64 characters into six buckets; each character adds (term & 3) + 1, between
     * 1 and 4, to the bucket chosen by the mixed state. Null or empty text gives six zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 940_759_233;
        int term = bits ^ 0x3812_d8c1;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            int step = acc - state * term;
            int shift = step & 31;
            state = term + ch;
            // step >> shift & 3 parses as (step >> shift) & 3; values 2 and 3 share the default.
            switch (step >> shift & 3) {
                case 0:
                    state = state * step + state * state;
                    break;
                case 1:
                    term -= term ^ term;
                    break;
                default:
                    state -= (term >>> (ch & 31)) + (Integer.bitCount(state) ^ state);
            }
            acc = Integer.rotateLeft(step, shift);
            // Masking the sign bit before % 6 keeps the index in 0..5: a mixed value of 20 gives
            // 20 % 6 = 2.
            buckets[((Integer.rotateLeft(acc, 10) - term ^ state) & 0x7fffffff) % 6] += (term & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long, reading each row from its
     * last used cell to its first; null rows are skipped and rows may differ in length.
     */
    public long foldGridReversed(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 940_758_968;
        int term = bits ^ 0x3812_d7b8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // row[cols - 1 - c] reads right to left within the capped width: a 20-column
                    // row reads indices 15 down to 0.
                    int mixed = state - (Integer.reverseBytes(row[cols - 1 - c]) ^ term ^ (Integer.highestOneBit(term) ^ acc));
                    for (int j = 0; j < 4; j++) {
                        int shifted = mixed >> (term & 31);
                        acc = shifted - (shifted - j + (shifted << (shifted & 31)));
                    }
                    // state takes mixed ^ ((term + seed) * 765), using term before this cell's
                    // update.
                    state = mixed ^ (term + seed) * 765;
                    // term >> (term & 31) is an arithmetic shift, so a negative term adds a
                    // negative amount.
                    term += term >> (term & 31);
                    acc -= seed * acc + (term + acc);
                }
            }
        }
        // High word (rotateLeft(acc, 31) + term) ^ state, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 31) + term ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per input int, at most 32, where out[i] is the running difference: total
     * minus each packed word for elements 0..i, wrapping on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 940_758_813;
        int term = bits ^ 0x3812_d71d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int square = state * state;
            // Parsed as square - (term ^ (state + state - (acc + seed) * 311) ^ ((seed + acc) ^
            // square) ^ acc).
            int x = square - (term ^ state + state - (acc + seed) * 311 ^ (seed + acc ^ square) ^ acc);
            // The element enters only through its bit count: v = 7 and v = 11 both contribute 3.
            int y = Integer.bitCount(v) ^ x;
            term = y ^ x >>> (seed & 31);
            acc -= state + term + (seed + acc) * 721;
            for (int j = 0; j < 4; j++) {
                term += state >>> (seed & 31) ^ state - acc;
            }
            // Each packed word, high rotateLeft(acc, 12) ^ state ^ term and low acc zero-extended,
            // is subtracted from total.
            total -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ term) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Derives two positive operands from first, second and seed, runs Euclid's algorithm on them
     * and XORs the greatest common divisor with the mixing terms x, y and term.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = 0x3812_d8e1 ^ Integer.bitCount(mixed);
        int rounds = 3;
        do {
            // Three rounds (rounds = 3, 2, 1) compare 0x3812_d841 ^ bits with the round counter
            // exactly; on a mismatch mixed is rebuilt as (mixed & 0x321) ^ (seed | mixed).
            if ((0x3812_d841 ^ bits) != rounds) {
                mixed = mixed & 0x321 ^ (seed | mixed);
            } else {
                bits -= Integer.lowestOneBit(rounds) ^ bits ^ ((0x3812_d841 | bits) ^ 0x41);
            }
        } while (--rounds > 0);

        int acc = 940_759_105 - (0x3812_d841 | mixed);
        int term = bits + (Integer.rotateRight(acc, mixed & 31) + ((mixed | mixed) ^ mixed & 0x2c));
        int shift = first & 31;
        int x = mixed + (term << shift);
        // 3 & term + acc parses as 3 & (term + acc), giving 0..3; 0 XORs into x, 1 uses unsigned
        // shifts, 2 and 3 use a rotation and a product.
        int branch = 3 & term + acc;
        if (branch != 0) {
            int high;
            int low;
            if (branch != 1) {
                high = Integer.rotateRight(term, shift);
                low = (term + x) * 237;
            } else {
                high = x >>> (term & 31);
                low = acc >>> (x & 31);
            }
            acc = high + low;
        } else {
            x ^= seed * acc;
        }

        int y = acc - x * acc;
        // Both operands are at least 1: the long cast before Math.abs makes Integer.MIN_VALUE give
        // 2147483648, and the added (x & 0xff) + 1 is 1..256, so the maximum is 2147483904 and
        // fits a long.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            // Each pass shifts the pair: left takes right and right takes previous % left. Trace
            // 12 and 18: (18, 12), then (12, 6), then (6, 0), so previous is 6 when left reaches 0
            // and 6 is the divisor returned after the XOR.
            long previous = left;
            left = right;
            // left is 0 only after a zero remainder, and the starting right is at least 1, so the
            // loop ends and % never divides by zero.
            if (left == 0L) {
                return previous ^ (x ^ Integer.rotateLeft(y, 9) ^ term);
            }
            right = previous % left;
        }
    }

    /**
     * Cuts the first 64 characters, read front to back, into pieces; a cut follows a character
     * when bits 0 and 2 of the check are both zero. Joining the pieces restores the prefix, none
     * is empty, and null or empty text returns an empty array.
     */
    public String[] splitForward(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 940_758_790;
        int term = reversed ^ 0x3812_d706;
        String content = text == null ? "" : text;
        int limit = Math.min(content.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = content.charAt(i);
            int x = term + (state ^ ch);
            // (x | x) ^ x & 0x2b1 is x with the bits of 0x2b1 cleared; its two low bits pick the
            // case.
            switch (((x | x) ^ x & 0x2b1) & 3) {
                case 0:
                    state ^= Integer.rotateLeft(state, seed & 31);
                    break;
                case 1:
                    acc -= (seed | acc) ^ acc & 0x241;
                    break;
                default:
                    // Parsed as state += (bitCount(ch) ^ state) ^ (state + x).
                    state += Integer.bitCount(ch) ^ state ^ state + x;
            }
            term = x + ((state + state) * 523 - Integer.rotateLeft(acc, x & 31));
            acc += acc - term;
            for (int j = 0; j < 2; j++) {
                int y = state ^ seed;
                // y depends only on state and seed, so acc is rebuilt as y - ((seed ^ y) + (y with
                // the bits of 0x7f cleared)), independent of its previous value.
                acc = y - ((seed ^ y) + ((y | y) ^ y & 0x7f));
            }

            current.append(ch);
            // & 5 keeps bits 0 and 2: a check of 2 cuts, 1 or 4 does not.
            if (((Integer.rotateLeft(acc, 25) + term ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the index of the last of the first 32 values whose derived check equals target, else
     * -1; target enters through mixed at the start.
     */
    public int locateMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 940_759_540;
        int term = bits ^ 0x3812_d9f4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int x = term ^ Integer.rotateRight(mixed, acc & 31) + ((mixed | mixed) ^ mixed & 0x12f);
            int y = x - ((mixed | x) ^ mixed & 0x3b7 ^ Integer.rotateLeft(acc, seed & 31));
            int z = mixed ^ Integer.rotateLeft(y, seed & 31) - (mixed ^ y);
            // Parsed as y ^ (y - v), so the element value enters term here.
            term = y ^ y - v;
            int rounds = 3;
            do {
                // seed * acc wraps; three rounds (3, 2, 1) either rotate acc by z's low five bits
                // or add z * acc to term.
                if (seed * acc >= rounds) {
                    acc ^= Integer.rotateRight(acc, z & 31);
                } else {
                    term += z * acc;
                }
            } while (--rounds > 0);
            mixed = z ^ (z ^ term) - Integer.rotateRight(z, v & 31);
            // Parsed as ((rotateLeft(acc, 12) + term) ^ mixed) == target; a match records i and
            // the scan continues.
            if ((Integer.rotateLeft(acc, 12) + term ^ mixed) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns one long per input int, at most 32, where out[i] is the XOR of the packed words for
     * elements 0..i. Each word's low 32 bits come from the fixed literal, so the low half of
     * out[i] is that literal after an odd count of words and 0 after an even count.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int acc = Integer.bitCount(seed) ^ 0x3812_d71b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // state restarts at seed for every element, so acc is what carries between elements.
            int state = seed;
            int x = 940_758_811 * state;
            int y = x ^ (x ^ state) + (Integer.bitCount(state) ^ x);
            int z = y ^ ((acc | acc) ^ acc & 0x198) - (y ^ v);
            int w = v + z ^ z;
            for (int j = 0; j < 2; j++) {
                w = 940_758_811 + acc - (Integer.lowestOneBit(acc) ^ acc);
            }
            for (int j = 0; j < 2; j++) {
                w ^= seed + acc;
                acc += (acc >>> (acc & 31)) + (acc ^ w);
            }
            // High word rotateLeft(literal, acc & 31) ^ 0xc48a_5cd9 ^ (rotateLeft(literal, 2) -
            // acc), so acc is what varies it.
            total ^= (long) (Integer.rotateLeft(940_758_811, acc & 31) ^ 0xc48a_5cd9 ^ Integer.rotateLeft(940_758_811, 2) - acc)
                    << 32 ^ 940_758_811 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same contract as sortWithOrder: one derived int per element, at most 32, sorted ascending or
     * descending with a stable insertion sort; state and acc carry across elements.
     */
    public int[] sortDerived(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3812_d95a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int x = acc + ((0x3812_d95a | state) ^ 0x102 ^ 940_759_386 + acc);
            // x - (lowestOneBit(v) ^ x): the element's lowest set bit, 4 for v = 12, decides which
            // bit of x is flipped before the subtraction.
            acc = x - (Integer.lowestOneBit(v) ^ x);
            int y = (acc + v) * 823 - (state + 940_759_386);
            // acc + y & 3 parses as (acc + y) & 3, so each value 0..3 has its own case.
            switch (acc + y & 3) {
                case 0:
                    acc = 940_759_386 >> (y & 31);
                    break;
                case 1:
                    y += (Integer.bitCount(y) ^ y) + (Integer.lowestOneBit(seed) ^ y);
                    break;
                case 2:
                    y ^= seed * 940_759_386 - 1_456_360_540;
                    break;
                case 3:
                    acc >>= v & 31;
                    break;
                default:
                    y -= (y ^ v) - (940_759_386 + y) * 653;
            }
            // state is rebuilt from a seed-only term plus y, so earlier elements affect it through
            // acc and y.
            state = (Integer.reverse(seed) ^ 0x3812_d95a) + y;
            output[i] = Integer.rotateLeft(940_759_386, 17) ^ state ^ acc;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j = i - 1;
            // Ascending trace for [5, -1, 0]: key -1 shifts 5 right giving [-1, 5, 0], then key 0
            // stops after -1 giving [-1, 0, 5].
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /**
     * Builds one derived int per element, at most 32, then orders them with a selection sort:
     * ascending by default, largest first when descending is true. Each pass swaps the best
     * remaining value into position i.
     */
    public int[] selectSorted(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 940_759_261;
        int term = reversed ^ 0x3812_d8dd;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int doubled = state + state;
            // doubled = state + state wraps, so the signed comparison with acc can flip when the
            // doubling overflows.
            if (doubled > acc) {
                state -= term + term + doubled * 447;
            } else {
                acc += (state | 1) ^ state & 0x32e ^ (seed ^ state);
            }
            int x = term + state;
            int y = x - ((v + acc) * 695 ^ Integer.rotateLeft(x, v & 31));
            acc = acc - (Integer.rotateRight(y, state & 31) ^ acc - state) + ((state ^ state) + (y & 0x1f7 ^ (seed | y)));
            term = (Integer.lowestOneBit(acc) ^ acc) + (state - seed);
            output[i] = Integer.rotateLeft(acc, 12) - term ^ state;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < length; i++) {
            int pick = i;
            for (int j = i + 1; j < length; j++) {
                // Only a strictly better value replaces pick, so the first of equal candidates is
                // kept. Descending trace for [1, 3, 2]: pass 0 swaps 3 to the front giving [3, 1,
                // 2], pass 1 swaps 2 forward giving [3, 2, 1].
                if (descending ? output[j] > output[pick] : output[j] < output[pick]) {
                    pick = j;
                }
            }
            int tmp = output[i];
            output[i] = output[pick];
            output[pick] = tmp;
        }
        return output;
    }

    /**
     * Combines two ints into one; first and second enter only through first ^ second ^ seed, so
     * swapping them gives the same result.
     */
    public int mixPairRounds(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverseBytes(mixed);
        int x = mixed ^ ((mixed | 0x3812_d6ca) ^ mixed & 0x2c6);
        int y = (x + x) * 177 ^ seed + 940_758_730;
        Integer.reverse(x);
        Integer.highestOneBit(y);
        for (int j = 0; j < 4; j++) {
            // Four rounds of x ^= (x + y) * 657 - (x - y), with y fixed.
            x ^= (x + y) * 657 - (x - y);
        }
        // Parsed as ((x ^ (x - 940_758_730)) - rotateLeft(940_758_730, seed & 31)) ^
        // rotateLeft(940_758_730, 6) ^ y.
        return (x ^ x - 940_758_730) - Integer.rotateLeft(940_758_730, seed & 31) ^ Integer.rotateLeft(940_758_730, 6) ^ y;
    }

    /**
     * Same contract as sortWithOrder: one derived int per element, at most 32, then a stable
     * insertion sort in the requested order.
     */
    public int[] sortShifted(int[] values, boolean descending) {
        int state = seed;
        int acc = 0x3812_d695 ^ Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int x = state - v;
            // Shifts state left by its own low five bits: 3 becomes 24, 32 stays 32 (low bits 0),
            // and bits pushed past bit 31 are lost.
            state <<= state & 31;
            for (int j = 0; j < 4; j++) {
                // state * acc wraps; the exact comparison with 20 decides between XORing seed +
                // state into acc and a reverse-based update.
                if (state * acc != 20) {
                    acc ^= seed + state;
                } else {
                    acc += Integer.reverse(x) ^ acc ^ x - x;
                }
            }
            int branch = Integer.rotateLeft(x, v & 31) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverse(state);
                } else {
                    Integer.rotateLeft(x, acc & 31);
                }
            }
            // Parsed as ((state + x) * 171) ^ (x - v).
            acc = (state + x) * 171 ^ x - v;
            // Parsed as (rotateLeft(x, 30) - acc) ^ state.
            output[i] = Integer.rotateLeft(x, 30) - acc ^ state;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j = i - 1;
            // Null or empty input skips this loop, and a single derived value is returned as is
            // because i starts at 1.
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, front to back, into one packed long; null rows
     * are skipped, rows may differ in length, and a null or empty grid returns a value built from
     * seed and fixed literals.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 940_759_430;
        int term = bits ^ 0x3812_d986;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[c];
                    // Parsed as acc ^ (acc * seed).
                    int x = acc ^ acc * seed;
                    acc = x + (x >> (term & 31));
                    // term - state + (acc << (v & 31)) is subtracted from term, leaving term =
                    // state - (acc << (v & 31)); v's low five bits set the shift.
                    term -= term - state + (acc << (v & 31));
                    // acc >>> (state & 31) & 3 parses as (acc >>> (state & 31)) & 3; each value
                    // 0..3 has its own case.
                    switch (acc >>> (state & 31) & 3) {
                        case 0:
                            state -= ((v | term) ^ term & 0x2ce) + (seed ^ term);
                            break;
                        case 1:
                            term = Integer.reverseBytes(term) ^ acc;
                            break;
                        case 2:
                            term -= (term ^ term) - v * state;
                            break;
                        default:
                            state -= acc << (acc & 31);
                    }
                    Integer.rotateLeft(state, state & 31);
                    for (int j = 0; j < 3; j++) {
                        // Three XORs with the same acc leave state XORed with acc once, since the
                        // second cancels the first.
                        state ^= acc;
                    }
                }
            }
        }
        // High word (rotateLeft(acc, 29) + term) ^ state, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 29) + term ^ state) << 32 ^ acc & 0xffffffffL;
    }

}
