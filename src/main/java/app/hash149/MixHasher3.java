/*
 * Computes deterministic, seed-dependent integer mixes over strings, int, long, double and byte
 * arrays, string maps, int matrices and int pairs, and derives chunk lists, keyed counts, running
 * totals, scaled values and a sorted array from those mixes. Every method is a self-contained
 * pass: it starts a few int registers from the seed field and fixed starting constants, updates
 * them step by step with xor, add, multiply, shift and rotate, and folds them into a fresh result.
 * Inputs are capped (32 elements, 64 characters, 16x16 cells, 64 generated values), and null
 * inputs behave like empty ones. The only state of this class read across calls is seed, so no
 * call order is needed.
 */
package app.hash149;

import app.hash148.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded hashing and mixing routines for strings, numbers and arrays.
 */
public final class MixHasher3 {

    /**
     * Read by every method at call time, often more than once per loop step; it is public and not
     * final, so assigning it changes the output of every later call for the same input.
     */
    public int seed = 693713;
    public final long salt;

    /**
     * Only the salt is set here; seed keeps its field initializer, so two freshly built instances
     * return identical results for identical input.
     */
    public MixHasher3() {
        salt = 703237225L;
    }

    /** Returns the last index (of the first 32) whose mixed state matches the target, or -1. */
    public int findIndexReversed(int[] values, int target) {
        // Xoring the target into the starting state makes the whole trajectory depend on what is
        // searched for, so the same array can report different indices for different targets.
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int acc = 703237884;
        int mix = rev ^ 0x29ea8efc;
        // At most the first 32 elements are visited, and a null array gives count 0, so the loop
        // is skipped and -1 is returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = x + (Integer.reverse(acc) ^ x);
            acc ^= acc * acc - (acc + step);
            x = step ^ (step + step) * 483 - Integer.rotateLeft(mix, acc & 0x1f);
            // The two low bits of acc ^ x pick one of three updates: 0 squares acc and adds a
            // rotation of x, 1 adds a masked term to acc, and 2 or 3 add seed + acc into mix.
            int sel = (acc ^ x) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    mix += seed + acc;
                } else {
                    // Precedence makes this (acc | mix) ^ (acc & 0x25d), because & binds tighter
                    // than ^.
                    delta = (acc | mix) ^ acc & 0x25d;
                    acc += delta;
                }
            } else {
                acc *= acc;
                delta = Integer.rotateRight(x, seed & 0x1f);
                acc += delta;
            }
            // Parsed as ((rotateLeft(acc, 19) - mix) ^ x) == target, since subtraction binds
            // tighter than xor; a later match overwrites an earlier one, so the last matching
            // index wins.
            if ((Integer.rotateLeft(acc, 19) - mix ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Mix a single int value with the seed. */
    public int mixInt(int value) {
        // A new HashMixer9 is built on every call, and its result for value is the only way the
        // argument enters the mix below.
        int mixed = new HashMixer9().mix(value);
        int x = seed ^ mixed;
        int acc = 0x29ea8de1 ^ Integer.reverseBytes(x);
        int knot = Integer.rotateLeft(acc, x & 0x1f) + (x ^ mixed);
        int rounds = 1;
        // With rounds starting at 1 this loop body runs exactly once; next is taken before the
        // exit test, so the counter reaches 0 and the next check breaks.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // knot ^ knot cancels, so knot becomes highestOneBit(x) ^ knot's old value folded
            // away, i.e. knot ends as highestOneBit(x) after this xor.
            knot ^= Integer.highestOneBit(x) ^ knot;
            acc ^= x >>> (acc & 0x1f);
            rounds = next;
        }
        int k = 3;
        // The do-while runs for k = 3, 2, 1, three rounds, each feeding the byte-reversed round
        // number into acc so the rounds differ.
        do {
            int diff = acc - (x + mixed);
            acc = diff * x + (Integer.reverseBytes(k) ^ x);
        } while (--k > 0);
        int tail = x - (knot ^ acc ^ x >>> (seed & 0x1f));
        int folded = tail + Integer.rotateLeft(knot, tail & 0x1f);
        // Parsed as (rotateLeft(knot, 21) + acc) ^ folded; the addition happens before the xor.
        return Integer.rotateLeft(knot, 21) + acc ^ folded;
    }

    /** Split the reversed string (first 64 chars) into chunks at seeded break points. */
    public List<String> chunkString(String text) {
        // The working state starts from the seed and is rewritten per character, while this.seed
        // stays fixed and is re-read as base inside the loop.
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 703237911;
        int mix = rev ^ 0x29ea8f17;
        // A null text becomes the empty string, so cap is 0 and an empty list is returned.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part; for an 80-character text, cap is 64 and
        // characters 64 to 79 are ignored.
        int cap = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Characters are read from index cap - 1 down to 0, so for "abcd" the first one taken
            // is 'd' and the chunks hold the text reversed.
            char c = text.charAt(cap - 1 - i);
            mix ^= (acc ^ acc) - ((acc | mix) ^ acc & 0x56);
            int exp = state + (state << (state & 0x1f));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix + exp equals mix only when exp is 0, so the else branch runs only for a zero
                // exp.
                if (mix + exp != mix) {
                    acc += mix - acc ^ exp << (exp & 0x1f);
                } else {
                    exp += mix >>> (exp & 0x1f);
                }
                rounds = next;
            }
            int rotated = Integer.rotateRight(acc, this.seed & 0x1f);
            int base = this.seed;
            state = exp - (rotated - acc * base) + base;
            acc = (acc + c) * 639 + (acc ^ base);
            // Precedence makes this (acc + mix) & 3, which picks one of three state updates from
            // the two low bits.
            int sel = acc + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += mix ^ acc;
                } else {
                    mix = acc + c;
                }
            } else {
                acc -= ((mix | acc) ^ mix & 0x26e) - (state - c);
            }
            // The character is appended before the boundary test, so a chunk ends with the
            // character that triggered the split and is never empty.
            sb.append(c);
            // A boundary falls where bits 0 and 2 of ((rotateLeft(acc, 27) + mix) ^ state) are
            // both clear, roughly one position in four.
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any leftover characters after the last boundary form a final chunk, so joining the
        // returned chunks gives back the reversed 64-character prefix exactly.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /** Compute a GCD-based hash of two ints. */
    public long gcdCombine(int a, int b) {
        // Both arguments and the seed are xored together, so swapping a and b gives the same x,
        // but the later steps use a alone and break that symmetry.
        int x = a ^ b ^ seed;
        int rev = Integer.reverse(x);
        int acc = 703237918;
        int mix = rev ^ 0x29ea8f1e;
        int z = x - (seed ^ mix ^ mix + mix);
        // Two rounds: while acc - mix stays above 13 z is reloaded from the byte-reversed a,
        // otherwise acc is pulled down by a multiple of seed + z.
        for (int iter = 0; iter < 2; iter++) {
            if (acc - mix > 13) {
                z = Integer.reverseBytes(a) ^ acc;
            } else {
                acc -= (seed + z) * 183;
            }
        }
        int shift = mix & 0x1f;
        int shifted = z >>> shift;
        // highestOneBit(z) ^ z clears the top set bit of z; the two shifted terms cancel in exact
        // int arithmetic, so q works out to (acc >>> shift) + z with that top bit cleared.
        int q = (acc >>> shift) - shifted + ((Integer.highestOneBit(z) ^ z) + shifted);
        int seed2 = seed ^ q;

        // Widening to long before Math.abs avoids int overflow: a = Integer.MIN_VALUE gives
        // 2147483648. Adding a byte of z plus 1 keeps both operands at least 1, so the Euclid loop
        // below always ends with a positive gcd.
        long ga = Math.abs((long) a) + (z & 0xff) + 1L;
        long gb = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm by remainders: for ga = 12 and gb = 18 the pairs go (18, 12), (12,
        // 6), (6, 0), leaving ga = 6.
        while (gb != 0) { long t = ga % gb; ga = gb; gb = t; }
        // The int mask is sign-extended to long before the xor, so a negative mask flips all high
        // 32 bits of the gcd; a mask of -1 returns ~ga.
        return ga ^ (z ^ Integer.rotateLeft(q, 4) ^ seed2);
    }

    /** Hash a string (first 64 chars, reversed) with the seed, returning a signed int. */
    public int hashString(String text, int value) {
        // Only the seed, value and the characters drive this hash, and the bit count of x sets the
        // starting mix.
        int x = value ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int acc = 703238196;
        int mix = bitCount ^ 0x29ea9034;
        // A null text is hashed like the empty string, returning a value that depends only on
        // value and seed.
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            // Characters are consumed from the end of the 64-character prefix back to its start.
            char c = text.charAt(cap - 1 - i);
            int base = this.seed;
            // Parsed as (mix >> (seed & 0x1f)) & 3, so sel is always 0 to 3; which update runs
            // depends on mix and seed but not on the character.
            int sel = mix >> (base & 0x1f) & 3;
            switch (sel) {
                case 0: mix = acc + acc; break;
                case 1: x ^= (Integer.reverseBytes(base) ^ x) - (mix + mix); break;
                case 2: acc -= mix - acc; break;
                case 3: x += (acc | c) ^ acc & 0x176 ^ mix >> (c & 0x1f); break;
                default: mix += Integer.rotateLeft(x, c & 0x1f) - (Integer.bitCount(x) ^ mix); break;
            }
            // Precedence gives (x ^ ((acc + acc) * 481)) + (c ^ mix), so the current character
            // enters x on every step whichever case ran.
            x = (x ^ (acc + acc) * 481) + (c ^ mix);
            mix -= x - mix;
        }
        // Parsed as (rotateLeft(acc, 15) + mix) ^ x.
        return Integer.rotateLeft(acc, 15) + mix ^ x;
    }

    /** Returns the last index (of the first 32) whose mixed state matches the target, or -1. */
    public int searchIndex(int[] values, int target) {
        // Like findIndexReversed, the target is folded into the starting state, but the start uses
        // byte reversal instead of bit reversal.
        int x = seed ^ target;
        int rev = Integer.reverseBytes(x);
        int acc = 703237543;
        int mix = rev ^ 0x29ea8da7;
        // A null or empty array skips the loop and returns -1; arrays longer than 32 are searched
        // only in their first 32 slots.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int j = 0; j < count; j++) {
            int v = values[j];
            int t = mix ^ ((mix + acc) * 123 ^ mix * x);
            int w = acc ^ seed * x + (Integer.reverseBytes(t) ^ acc);
            mix = t + t - t * seed;
            int k = 3;
            // For k = 3, 2, 1 the conditional adds (w + mix) ^ (mix >>> (mix & 0x1f)) only while
            // seed + w <= k; otherwise the added term is x - x, i.e. w is left unchanged.
            do {
                w += seed + w <= k ? w + mix ^ mix >>> (mix & 0x1f) : x - x;
            } while (--k > 0);
            // The element v enters the search state only here, through (mix ^ v) - (v ^ w).
            acc = w ^ (mix ^ v) - (v ^ w);
            // Each later match replaces result, so the answer is the highest index in the first 32
            // whose state satisfies ((rotateLeft(acc, 18) - mix) ^ x) == target.
            if ((Integer.rotateLeft(acc, 18) - mix ^ x) == target) result = j;
        }
        return result;
    }

    /** Key an array of strings with a seeded hex suffix and count occurrences. */
    public Map<String, Integer> countKeyedStrings(String[] values) {
        // Per-element state carries over between elements, so the suffix for a string depends on
        // every string before it, not just on the string itself.
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 703237633;
        int mix = rev ^ 0x29ea8e01;
        // Only the first 32 strings are counted; a null array yields an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps keys in first-insertion order; a later put on an existing key
        // updates the count without moving it.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String val = values[i];
            int hash;
            // A null element hashes as 0 and later becomes the empty string before its suffix is
            // added.
            if (val == null) {
                hash = 0;
            } else {
                hash = val.hashCode();
            }
            int t = (mix + hash) * 849 + (mix + state);
            int occurrences = 1;
            int rounds = 1;
            // With rounds = 1 the loop runs once with next = 0, so the shift uses distance 0 and
            // the last term is acc ^ 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = ((acc ^ acc) + ((t | hash) ^ t & 0x2ab) >>> (next & 0x1f)) + (acc ^ next);
                rounds = next;
            }
            mix = t ^ (t >>> (acc & 0x1f)) - state * hash;
            state += acc ^ state;
            int base = this.seed;
            // Which update runs depends on whether mix + seed is at most the string's hash, so
            // equal strings at different positions can still take different branches because mix
            // differs.
            if (mix + base <= hash) {
                acc += acc >>> (mix & 0x1f);
                state += hash + mix ^ state >> (base & 0x1f);
            } else {
                mix = (Integer.reverseBytes(mix) ^ mix) + ((mix | acc) ^ mix & 0x2e9) ^ mix;
            }
            String s = values[i];
            // The key is the trimmed string plus the hex of a 5-bit value (0 to 31, written "0" to
            // "1f"); keys can collide, e.g. "a1" with suffix "f" and "a" with suffix "1f" both
            // give "a1f", and " x " trims to the same text as "x".
            String k = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x1f);
            // The count starts at 1 and becomes one more than any stored count, so after the loop
            // the counts add up to the number of strings processed.
            Integer existing = counts.get(k);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(k, occurrences);
        }
        return counts;
    }

    /** Key an array of strings with a seeded hex suffix and count occurrences. */
    public Map<String, Integer> countHashedStrings(String[] values) {
        // State starts from the seed and the bit count of the seed, and it evolves once per
        // element regardless of the element's content.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 703237343;
        int mix = bitCount ^ 0x29ea8cdf;
        // At most 32 strings are processed; null gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String val = values[i];
            if (val != null) {
                val.hashCode();
            }
            int base = this.seed;
            state ^= mix - state;
            acc = acc - (((acc | base) ^ acc & 0x210) - (base ^ acc)) + (mix ^ mix);
            for (int k = 0; k < 4; k++) {
                mix -= (acc + mix) * 599 ^ state + state;
            }
            String s = values[i];
            // Each key is the trimmed string, or "" for null, plus the hex of ((rotateLeft(acc,
            // 10) + mix) ^ state) & 0x1f, a suffix of one or two hex digits.
            String k = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x1f);
            // Repeated keys add to an existing count instead of replacing it, so equal keys
            // produced at different positions merge.
            Integer existing = counts.get(k);
            int occurrences = 1;
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(k, occurrences);
        }
        return counts;
    }

    /** Hash a long array (first 32 values) into a long fingerprint. */
    public long hashLongs(long[] values) {
        // The state and acc are seeded from this.seed; the element values feed in through folded
        // below.
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x29ea8cd8;
        // Only the first 32 longs are hashed; a null array gives count 0 and the loop is skipped.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long bits = values[idx];
            // Xoring the high 32 bits onto the low ones before the int cast lets both halves
            // count: 0x0000000100000002 folds to 3.
            int folded = (int) (bits ^ bits >>> 32);  // folded long → int

            // exp is rebuilt from the current state for every element and stirred for four rounds
            // using acc, so it carries the history of earlier elements.
            int exp = state + (state + 703237336);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                exp = (exp * 703237336 ^ (exp ^ exp)) + (703237336 + acc) * 335;
                rounds = next;
            }

            // The element first enters here, scaled by 601 and combined with acc, and is then
            // subtracted from exp.
            int draw = exp - ((703237336 + folded) * 601 ^ 703237336 + acc);

            // The branch is chosen from the two low bits of acc * folded, so the element
            // influences which update runs as well as the values.
            int sel = acc * folded & 3;
            switch (sel) {
                case 0: acc ^= Integer.reverse(703237336) ^ 0x29ea8cd8; break;
                case 1: draw -= draw ^ folded ^ ((folded | draw) ^ draw & 0x3b7); break;
                case 2: draw = acc >>> (draw & 0x1f); break;
                case 3: draw += draw + 703237336; break;
                default: acc = (acc ^ 0x29ea8cd8) + (Integer.bitCount(this.seed) ^ 0x29ea8cd8); break;
            }
            state = draw + (703237336 + draw ^ (Integer.bitCount(this.seed) ^ draw));
        }
        // The high 32 bits of the result come from (rotated constant - acc) ^ state, shifted up by
        // 32.
        return (long) (Integer.rotateLeft(703237336, 2) - acc ^ state) << 32 ^ 703237336 & 0xffffffffL;
    }

    /** Map each key to prefix+key+hex(seeded hash of the key). */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // The state comes from the seed and is carried from entry to entry, so a key's suffix
        // depends on the keys iterated before it.
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 703237826;
        int mix = rev ^ 0x29ea8ec2;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new empty map; the prefix is normalized only after this check.
        if (map == null) return result;
        // A null prefix is treated as empty, so generated keys then start directly with the
        // original key text.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // step - step is zero, so mix is just set to step on each of the four rounds.
                int step = mix - (state - kh - (Integer.bitCount(this.seed) ^ mix));
                mix = step - (step - step);
                rounds = next;
            }
            int r = (state ^ (state * acc ^ (Integer.reverseBytes(this.seed) ^ acc)))
                    + ((Integer.reverse(acc) ^ acc) + (mix + mix) * 951);
            int t = mix ^ (r + acc) * 21;
            // acc * kh & 3 parses as (acc * kh) & 3, so the key's hash decides which of the four
            // cases updates acc.
            switch (acc * kh & 3) {
                case 0: acc = acc >> (t & 0x1f) ^ acc; break;
                case 1: acc -= (t + acc) * 653; break;
                case 2: Integer.rotateLeft(t, kh & 0x1f); break;
                case 3: break;
                default: {
                    int shift = kh & 0x1f;
                    r -= Integer.rotateLeft(r, shift) + (r << shift);
                    break;
                }
            }

            mix = Integer.lowestOneBit(r) ^ r;
            state = r ^ (Integer.highestOneBit(mix) ^ r ^ acc + acc);
            // The suffix is the full 32-bit value as unsigned hex without padding, one to eight
            // digits (-1 gives "ffffffff"); if two entries produce the same key, the later value
            // replaces the earlier one but the key keeps its first position.
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Map each key to prefix+key+hex(seeded hash of the key). */
    public Map<String, String> mapKeysWithPrefix(Map<String, String> map, String prefix) {
        // Same shape as prefixMapKeys, with a different mixing path and a suffix from
        // rotateLeft(acc, 30) ^ state ^ mix.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 703237309;
        int mix = bitCount ^ 0x29ea8cbd;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        // Entries are processed in the input map's iteration order, which the LinkedHashMap result
        // keeps.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            acc -= mix - mix ^ acc + acc;
            int knot = mix ^ ((state | acc) ^ state & 0x343);
            int base = this.seed;
            int rounds = 3;
            // The branch depends on acc and the seed only; the key hash enters through the shift
            // or rotation distance in two of the cases.
            int sel = (acc + base) * 475 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += acc * acc - acc * state;
                } else {
                    state += Integer.rotateRight(knot, kh & 0x1f);
                }
            } else {
                state = state >>> (kh & 0x1f) ^ base + acc;
            }
            // Three rounds rotate knot by its own low bits and fold its bit reversal back in; acc
            // ends as the last rotation.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = Integer.rotateLeft(knot, knot & 0x1f);
                knot = Integer.reverse(knot) ^ acc;
                rounds = next;
            }
            // The key hash enters the final mix here, multiplied by acc, so the suffix depends on
            // the key as well as on earlier entries.
            mix = knot ^ kh * acc + this.seed * knot;
            // Null values become "null" through String.valueOf; the value text is copied into the
            // result unchanged.
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /** GCD-style hash of two ints with fixed-round mixing. */
    public long gcdCombineConst(int a, int b) {
        // The argument and seed mixing matches gcdCombine, but after the start the rounds use
        // fixed constants and a stays the only argument that enters again.
        int x = a ^ b ^ seed;
        int rev = Integer.bitCount(x) ^ 0x29ea8fb0;
        int y = x ^ rev >>> (x & 31);

        int s1 = 2;
        // Two rounds: while the scaled seed exceeds y, rev is xored with its half-word rotation,
        // otherwise y is reduced by y ^ y, which is zero.
        while (s1 > 0) {
            if ((seed + 703238064) * 43 > y) {
                rev = rev ^ Integer.rotateRight(rev, 16);
            } else {
                y = y - (y ^ y);
            }
            s1--;
        }

        // Three rounds of the do-while, each either reloading rev from y and a seeded rotation of
        // rev or xoring y with rev squared.
        int s2 = 3;
        do {
            if (((y | rev) ^ y & 0x27b) < 703238064) {
                rev = (y + y) * 711 - Integer.rotateLeft(rev, seed & 31);
            } else {
                y ^= rev * rev;
            }
            s2--;
        } while (s2 > 0);

        // ry2 is y plus a minus a fixed constant in wrapping int arithmetic; its low byte sets the
        // offset on ga.
        int ry2 = y - (703238064 - a);
        int rv2 = rev ^ 703238064 >> (rev & 31);

        // |a| + (ry2 & 0xff) + 1 lies between 1 and about 2^31 + 256, and cannot overflow as a
        // long.
        long ga = Math.abs((long) a) + (ry2 & 0xff) + 1;
        // gb always uses the fixed offset 177, so b = 0 gives gb = 177 and the gcd then divides
        // 177.
        long gb = Math.abs((long) b) + 176 + 1L;
        while (gb != 0) { long t = ga % gb; ga = gb; gb = t; }
        // The int mask is sign-extended into the long before the xor, as in gcdCombine.
        return ga ^ (ry2 ^ Integer.rotateLeft(703238064, 21) ^ rv2);
    }

    /** Mix an int array (first 32 values), returning a hash array of equal length. */
    public int[] mixArray(int[] values) {
        // Registers start from the seed and are updated once per position; result[i1] is read out
        // of the state reached after position i1.
        int state = this.seed;
        int rev = Integer.reverseBytes(state);
        int acc = 703238177;
        int mix = rev ^ 0x29ea9021;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The result has exactly count elements, at most 32, and is empty for a null array.
        int[] result = new int[count];
        for (int i1 = 0; i1 < count; i1++) {
            int t = values[i1];
            state += state - acc;
            // Parsed as ((acc + mix) * 167) & 3, selecting one of four state or mix updates.
            int sel = (acc + mix) * 167 & 3;
            switch (sel) {
                case 0: {
                    int q2 = Integer.rotateLeft(acc, mix & 0x1f) ^ state - state;
                    state += q2;
                    break;
                }
                case 1: state ^= (this.seed + mix) * 111; break;
                case 2: {
                    int q2 = mix * acc - (acc >>> (state & 0x1f));
                    state += q2;
                    break;
                }
                case 3: {
                    int base = this.seed;
                    mix ^= ((state | base) ^ state & 0x11e) + (acc >> (base & 0x1f));
                    break;
                }
                default: state ^= mix * state; break;
            }
            mix += ((mix | mix) ^ mix & 0x3af) - (acc - this.seed);
            acc ^= acc + mix;
            // Each output combines rotateLeft(acc, 23), state and mix, so equal inputs at
            // different positions give different outputs.
            result[i1] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        return result;
    }

    /** Split the reversed string (first 64 chars) into chunks where the digest & 3 == 0. */
    public String[] splitChunks(String text) {
        // rev is the only state carried between characters; acc is recomputed from rev and the
        // character each step.
        int rev = Integer.reverse(seed) ^ 0x29ea8e26;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Characters are taken from the end of the 64-character prefix backwards, as in
            // chunkString.
            char c = text.charAt(cap - 1 - i);
            // base depends only on the seed, so it is the same for every character of one call.
            int base = 10988088 - (703237670 - seed);
            int shift = c & 0x1f;
            int acc = (rev * base ^ base) - Integer.rotateLeft(rev, shift);
            // Parsed as ((0x29ea8e26 | c) ^ 6) & 3, so only the two low bits of the character
            // choose the case.
            int sel = ((0x29ea8e26 | c) ^ 6) & 3;
            switch (sel) {
                case 0: rev += 703237670 + c; break;
                case 1: rev ^= acc + c ^ 703237670 >> (acc & 0x1f); break;
                case 2: acc ^= 2057537920 - rev * 703237670; break;
                default:
                    acc += sel != 3 ? Integer.rotateRight(acc, shift) : (acc + acc) * 827 ^ ((acc | c) ^ acc & 0x205);
                    break;
            }

            sb.append(c);
            // A boundary falls after the current character when the two low bits of (rotated
            // constant ^ acc ^ rev) are zero.
            if (((Integer.rotateLeft(703237670, 21) ^ acc ^ rev) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        // The list is copied into an array of its exact size; empty or null text gives an empty
        // array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Returns the last index (of the first 32) whose mixed state matches the target, or -1. */
    public int findIndexMixed(int[] values, int target) {
        // Again the search starts from seed ^ target, so the target steers the state as well as
        // the comparison.
        int s = seed ^ target;
        int rev = Integer.reverse(s);
        int knot = 703237333;
        int acc = rev ^ 0x29ea8cd5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = s - (acc >> (s & 0x1f) ^ (knot ^ v));

            // Compares acc squared, in wrapping int arithmetic, with t; the squaring can overflow
            // to a negative value and change the branch.
            if (acc * acc <= t) {
                acc ^= (seed + acc) * 411 ^ (acc ^ t);
            } else {
                acc -= t << (seed & 0x1f) ^ knot * knot;
            }

            s = t - (acc - t ^ acc >>> (seed & 0x1f));
            knot ^= acc + acc + (knot >> (v & 0x1f));

            // Parsed as ((rotateLeft(knot, 24) + acc) ^ s) == target; the last matching index
            // among the first 32 is returned.
            if ((Integer.rotateLeft(knot, 24) + acc ^ s) == target) result = i;
        }
        return result;
    }

    /** Scale each double by a seeded factor in [1, 128] divided by a seeded magnitude. */
    public double[] scaleDoubles(double[] values) {
        // Registers start from the seed and carry over between elements, so each scale factor
        // depends on the elements before it.
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 703238029;
        int mix = rev ^ 0x29ea8f8d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int i0 = 0; i0 < count; i0++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern: for 1.0 the pattern is
            // 0x3FF0000000000000, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i0]);
            int sel = (Integer.lowestOneBit(this.seed) ^ acc) & 3;
            switch (sel) {
                case 0: state += (this.seed | acc) ^ acc & 0x1bf; break;
                case 1: mix -= acc >> (mix & 0x1f); break;
                case 2: state ^= mix - bits; break;
                default: acc -= this.seed ^ mix ^ ((acc | state) ^ acc & 0x23f); break;
            }

            int t = mix - (state - state ^ Integer.rotateLeft(mix, mix & 0x1f));
            if ((t + state) * 529 > state) {
                acc -= (bits | acc) ^ acc & 0x3ce;
            } else {
                t ^= t + t + (this.seed + state);
            }
            acc >>>= t & 0x1f;
            state = state * t + (t + acc);
            mix = t - (state << (this.seed & 0x1f));
            // The factor ((...) & 0x7f) + 1.0 lies in 1 to 128 and the divisor |mix| + 1.0 is at
            // least 1, so there is no division by zero: value 2.0, factor 128 and mix = -3 give
            // 2.0 * 128 / 4 = 64.0. NaN and infinite inputs pass through as NaN or infinity.
            result[i0] = values[i0] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** GCD-style hash of two ints with two shift-and-multiply rounds. */
    public long gcdMixSeeded(int a, int b) {
        // x and the starting knot depend only on a ^ b ^ seed, so swapping a and b changes only
        // the gcd step.
        int x = a ^ b ^ seed;
        int m = Integer.reverse(x) ^ 0x29ea8cee;
        int knot = (0x29ea8cee | m) ^ m & 0x1f9;

        // Two rounds shift x left by knot's low bits and subtract, then fold x and the round
        // number into knot.
        for (int iter = 0; iter < 2; iter++) {
            x -= x << (knot & 0x1f);
            knot -= (x + iter) * 803;
        }

        int ry = Integer.rotateLeft(x, knot & 0x1f);
        int fold = (m + knot) * 397;
        int result = knot ^ fold + fold;

        // The low bytes of ry and result set the offsets (0 to 255) added to |a| and |b|.
        int chunk0 = ry & 0xff, chunk1 = result & 0xff;
        // The +1 keeps both operands positive even for a = 0 and a zero offset, so the Euclid loop
        // always ends with ga >= 1.
        long ga = Math.abs((long) a) + chunk0 + 1;
        long gb = Math.abs((long) b) + chunk1 + 1;
        // The loop runs until the remainder is zero; ga then holds the gcd of the two offset
        // values.
        while (gb != 0) { long t = ga % gb; ga = gb; gb = t; }
        return ga ^ (ry ^ Integer.rotateLeft(result, 25) ^ fold);
    }

    /** Hash a long array (first 32 values) into a folded long. */
    public long hashLongArray(long[] values) {
        // The seed starts x, m starts from a constant and mix from the bit-reversed seed.
        int x = this.seed;
        int rev = Integer.reverse(x);
        int m = 703237255;
        int mix = rev ^ 0x29ea8c87;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int base = this.seed;
            int t = x + ((x | base) ^ x & 0x398);
            // The folded element supplies a shift distance 0 to 31 for t; only when the shifted t
            // equals 9 is x reset from m and the seed.
            if (t << ((int) (v ^ v >>> 32) & 0x1f) == 9) {
                x = m ^ base;
            } else {
                x = t - (mix - base);
            }

            int s = (x | m) ^ x & 0x30c ^ (base + x) * 565;
            m += (Integer.lowestOneBit(s) ^ s) - (s >>> (this.seed & 0x1f));
            mix = s + (x ^ m);
        }
        // The high 32 bits are (rotateLeft(m, 16) - mix) ^ x and the low 32 bits are m read
        // unsigned; the mask prevents a negative m from sign-extending over the high half.
        return (long) (Integer.rotateLeft(m, 16) - mix ^ x) << 32 ^ m & 0xffffffffL;
    }

    /** Distribute seeded weights over 9 buckets, one step per character (first 64). */
    public int[] bucketCounts(String text) {
        // One round of state updates runs per character position of the 64-character prefix; the
        // output always has nine buckets.
        int r = this.seed;
        int bitCount = Integer.bitCount(r);
        int acc = 703238218;
        int t3 = bitCount ^ 0x29ea904a;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        // Nine buckets are allocated up front, so empty or null text returns nine zeros.
        int[] buckets = new int[9];
        for (int n = 0; n < cap; n++) {
            text.charAt(cap - 1 - n);

            // t is overwritten on the first inner round, so only its last rotation of acc feeds
            // the later steps.
            int t = r - (r + t3) * 775;
            for (int k = 0; k < 3; k++) {
                t = Integer.rotateLeft(acc, this.seed & 0x1f);
                t3 += (Integer.bitCount(this.seed) ^ t) + (this.seed + t3) * 875;
            }
            t3 ^= t + acc - ((t3 | t) ^ t3 & 0x2a);
            r = (t + t3) * 689;
            for (int j = 0; j < 2; j++) {
                r ^= Integer.lowestOneBit(acc) ^ t3;
            }
            acc = r - this.seed;

            // Masking with 0x7fffffff clears the sign bit before % 9, so the index is always 0 to
            // 8: an unmasked -1 % 9 is -1, while 0x7fffffff % 9 is 1. Each step adds a weight of 1
            // to 4, so the bucket total lies between cap and 4 * cap.
            buckets[((Integer.rotateLeft(acc, 15) - t3 ^ r) & 0x7fffffff) % 9] += (t3 & 3) + 1;
        }
        return buckets;
    }

    /** Split a string (first 64 chars) into pieces where the seeded digest & 7 == 0. */
    public List<String> chunkByMask(String text) {
        // Unlike chunkString, this reads the text front to back and splits where the low three
        // bits of its digest are zero.
        int bitCount = Integer.bitCount(seed);
        int r = 703238183;
        int t2 = bitCount ^ 0x29ea9027;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder tb = new StringBuilder();
        for (int pos = 0; pos < cap; pos++) {
            // Characters are taken in natural order from index 0, so the chunks keep the original
            // order of the text.
            char c = text.charAt(pos);
            Integer.rotateLeft(r, r & 0x1f);
            int knot = (seed + t2) * 667;

            // Four rounds fold the byte-reversed character and knot into r, so the character
            // drives the boundary test.
            for (int k = 0; k < 4; k++) {
                int s = r + ((Integer.reverseBytes(c) ^ knot) + (r + knot) * 501);
                r = s - (((s | k) ^ s & 0x29f) + (Integer.highestOneBit(knot) ^ s));
            }

            tb.append(c);
            // A boundary needs ((rotateLeft(r, 19) - t2) ^ knot) to have its three low bits clear,
            // about one position in eight.
            if (((Integer.rotateLeft(r, 19) - t2 ^ knot) & 7) == 0) {
                tokens.add(tb.toString());
                tb = new StringBuilder();
            }
        }
        // Text after the last boundary becomes the final token; joining the tokens gives back the
        // 64-character prefix.
        if (tb.length() > 0) tokens.add(tb.toString());
        return tokens;
    }

    /** Returns the last index (of the first 32) whose mixed state matches the target, or -1. */
    public int searchIndexSeeded(int[] values, int target) {
        // The target is folded into x and its bit count sets acc, so different targets follow
        // different paths.
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int s = 703238140;
        int acc = bitCount ^ 0x29ea8ffc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i2 = 0; i2 < count; i2++) {
            int v = values[i2];
            Integer.reverseBytes(s);
            // Each of the three rounds sets s to x + x, so after the loop s is simply 2x.
            for (int k = 0; k < 3; k++) {
                s = x + x;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int m = s ^ Integer.lowestOneBit(seed);
                s = m + ((m + m) * 79 ^ (acc ^ acc));
                rounds = next;
            }
            // The element enters here through v ^ s, and through u it reaches both x and, in the
            // next step, s.
            int u = v ^ s;
            int g = x - (s * x ^ u);
            x = g + (u - (s + g));
            s -= (s >> (x & 0x1f)) - (Integer.lowestOneBit(acc) ^ x);
            // The match test is (rotateLeft(s, 29) ^ x ^ acc) == target; the highest matching
            // index wins.
            if ((Integer.rotateLeft(s, 29) ^ x ^ acc) == target) result = i2;
        }
        return result;
    }

    /** Hash a long array (first 32 values) in reverse order, returning a folded long. */
    public long hashLongsReverse(long[] values) {
        // Like hashLongArray, but the capped array is walked from its last counted element back to
        // the first.
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int rev = 703238104;
        int acc = bitCount ^ 0x29ea8fd8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i3 = 0; i3 < count; i3++) {
            // For a 40-element array count is 32, so elements 31 down to 0 are read and 32 to 39
            // are ignored.
            long bits0 = values[count - 1 - i3];
            // Folds the high half into the low half, so a long differing only in its top 32 bits
            // still changes bits.
            int bits = (int) (bits0 ^ bits0 >>> 32);

            rev -= (this.seed + x) * 609 - (x + rev);

            int s = (acc + bits) * 663;
            for (int k = 0; k < 3; k++) {
                s -= x - s - (Integer.reverseBytes(s) ^ s);
                rev += ((s | x) ^ s & 0x279) - (rev << (x & 0x1f));
            }
            acc = s ^ Integer.bitCount(s) ^ ((this.seed | rev) ^ rev & 0x22c);
            int t = x - x * acc;
            x = t - ((acc ^ bits) + (Integer.bitCount(bits) ^ t));
        }
        // High word (rotateLeft(rev, 27) + acc) ^ x, low word rev as unsigned 32 bits.
        return (long) (Integer.rotateLeft(rev, 27) + acc ^ x) << 32 ^ rev & 0xffffffffL;
    }

    /** Compute a 2D matrix hash (first 16x16 cells) with seeded mixing. */
    public long hashMatrix(int[][] m) {
        // Registers start from the seed and are updated once per visited cell in row-major order.
        int x = this.seed;
        int rev = Integer.reverseBytes(x);
        int acc = 703237842;
        int mix = rev ^ 0x29ea8ed2;
        // At most 16 rows are read; a null matrix gives rows 0 and the initial registers are
        // folded straight into the result.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row != null) {
                // Each row is capped on its own, so jagged rows are fine: a 20-column row
                // contributes only its first 16 cells.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The cell enters through t and then through two rounds that rotate x by the
                    // cell's low five bits.
                    int cell = m[r][c];
                    acc += x + mix;
                    for (int s = 0; s < 3; s++) {
                        mix ^= x >>> (x & 0x1f) ^ (Integer.reverseBytes(acc) ^ mix);
                    }
                    int t = (mix & 0x5e ^ (mix | cell)) - (x ^ cell);
                    x ^= acc << (this.seed & 0x1f) ^ x * x;
                    mix = t + ((Integer.reverse(t) ^ t) + (t ^ cell));

                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        x += Integer.rotateLeft(x, cell & 0x1f) + (acc - cell);
                        mix -= x * acc;
                        rounds = next;
                    }
                }
            }
        }
        // High word (rotateLeft(acc, 6) + mix) ^ x, low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /** Generate up to 64 long values derived from the seed and count. */
    public List<Long> generateLongs(int count) {
        // The requested count is mixed into the start state, so asking for 10 values does not give
        // the first 10 of a request for 20.
        int x = seed ^ count;
        Integer.reverse(x);
        List<Long> values = new ArrayList<>();
        // The count is clamped to 0 to 64: a negative count returns an empty list and 100 returns
        // 64 values.
        int q = Math.min(64, Math.max(0, count));
        int s = 703237252;
        for (int idx = 0; idx < q; idx++) {
            x -= (s >> (x & 0x1f)) - (seed + s);
            int t = s ^ s ^ (x + s) * 233;
            // q - 1 - idx counts down from q - 1 to 0, tying each step to its distance from the
            // end of the list.
            s -= x * s - (q - 1 - idx + x);
            for (int k = 0; k < 2; k++) {
                s ^= t;
            }
            // Each element packs (rotateLeft(s, 12) ^ x ^ t) into the high 32 bits and s into the
            // low 32 bits.
            values.add(Long.valueOf((long) (Integer.rotateLeft(s, 12) ^ x ^ t) << 32 ^ s & 0xffffffffL));
        }
        return values;
    }

    /** Scale each double by a seeded factor in [1, 128] divided by a seeded magnitude. */
    public double[] normalizeDoubles(double[] values) {
        // x starts from the seed and rev from the seed's bit count; both carry from element to
        // element.
        int x = this.seed;
        int rev = Integer.bitCount(x) ^ 0x29ea8df9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int i0 = 0; i0 < count; i0++) {
            // Byte-reverses the low 32 bits of the double's bit pattern, so low-order mantissa
            // bytes land in the top of the int.
            int t0 = rev - (x + rev - (Integer.reverseBytes((int) Double.doubleToLongBits(values[i0])) ^ rev));
            x += t0 << 25;
            int k = 4;
            do {
                int s = x - (this.seed + 703237625);
                x = s - (s * 703237625 - (s + k) * 275);
            } while (--k > 0);
            rev = t0 - (Integer.bitCount(t0) ^ x);
            // Same scaling rule as scaleDoubles: a factor of 1 to 128 divided by |rev| + 1, which
            // is at least 1.
            result[i0] = values[i0] * (((Integer.rotateLeft(703237625, 22) - rev ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) rev) + 1.0);
        }
        return result;
    }

    /** Mix a string (first 64 chars) into an int seeded by the given value. */
    public int mixStringSeed(String text, int value) {
        // Mixes characters front to back; value and seed set the starting x and, through byte
        // reversal, mix.
        int x = value ^ seed;
        int rev = Integer.reverseBytes(x);
        int acc = 703237276;
        int mix = rev ^ 0x29ea8c9c;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            // The character only sets the rotation distance of mix, so characters with equal low
            // five bits (such as 'a' and 'A') give the same t.
            int t = x - Integer.rotateLeft(mix, text.charAt(i) & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= (t ^ t) + (mix >> (seed & 0x1f));
                t -= (Integer.lowestOneBit(acc) ^ t) + (t >>> (next & 0x1f));
                rounds = next;
            }
            int u = t + (Integer.lowestOneBit(t) ^ acc);
            x = u ^ Integer.rotateRight(u, acc & 0x1f);
        }
        // The result xors rotateLeft(acc, 6), x and mix; for an empty text it depends only on
        // value and seed.
        return Integer.rotateLeft(acc, 6) ^ x ^ mix;
    }

    /** Key an array of strings with a seeded hex suffix and count occurrences. */
    public Map<String, Integer> countSeededStrings(String[] values) {
        // r and mix carry over between strings, so suffixes depend on position as well as content.
        int r = this.seed;
        int rev = Integer.reverse(r);
        int mix = 703237820;
        int acc = rev ^ 0x29ea8ebc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            String val = values[k];
            // A null element hashes as 0 and contributes the empty string as its key text.
            int v = val == null ? 0 : val.hashCode();
            int t3 = r + (Integer.rotateLeft(r, mix & 0x1f) + Integer.rotateRight(r, v & 0x1f));
            for (int t = 0; t < 4; t++) {
                t3 ^= (this.seed + mix) * 515;
                mix ^= Integer.rotateLeft(mix, acc & 0x1f) + (mix << (t3 & 0x1f));
            }
            for (int q = 0; q < 2; q++) {
                mix += this.seed + mix;
            }
            int base = this.seed;
            r = t3 + base;
            acc = (acc + mix) * 397 - (base + mix) * 201;

            String s = values[k];
            // The key is the trimmed text plus one or two hex digits from a 5-bit value, so
            // distinct strings can merge into one count as in countKeyedStrings.
            String tok = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 30) + acc ^ r) & 0x1f);
            // Looking up first and putting 1 + previous keeps a running occurrence count per key.
            Integer prev = counts.get(tok);
            int occurrences = 1;
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            counts.put(tok, occurrences);
        }
        return counts;
    }

    /** Map each int (first 32) to a running long total of seeded values. */
    public long[] accumulateLongs(int[] values) {
        // x, acc and mix start from the seed and carry over; acc0 is the running long total.
        int x = this.seed;
        int rev = Integer.reverseBytes(x);
        int acc = 703237715;
        int mix = rev ^ 0x29ea8e53;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc0 = 0L;
        for (int i = 0; i < count; i++) {
            // Only the low five bits of each element are used, as a rotation distance, so 3 and 35
            // act alike.
            int sh = values[i] & 0x1f;

            int draw = x - (Integer.rotateRight(x, sh) - (Integer.highestOneBit(this.seed) ^ mix));
            Integer.rotateLeft(mix, this.seed & 0x1f);
            Integer.rotateLeft(acc, sh);

            for (int k = 0; k < 4; k++) {
                acc ^= (mix + mix) * 583;
            }

            int base = this.seed;
            mix = (draw ^ acc) + (draw - acc);
            x = draw ^ (Integer.bitCount(base) ^ draw) + (mix + mix);
            // Parsed as acc0 -= (acc & 0xffffffffL) ^ ((long)(...) << 32): the step value has acc
            // in the low word and the rotated mix in the high word, and it is subtracted, wrapping
            // on overflow.
            acc0 -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 31) ^ x ^ mix) << 32;
            // Each slot holds the total after that element, so result[i] - result[i - 1] recovers
            // step i's negated value.
            result[i] = acc0;
        }
        return result;
    }

    /** Mix two ints through a two-element table and return a scalar blend. */
    public int mixPairInt(int a, int b) {
        // A two-slot table receives two derived words, which are then folded into bot one after
        // the other.
        int[] pair = new int[2];
        int x = b ^ a ^ seed;
        Integer.reverse(x);
        int r = 703237924 - seed;
        int t = r * a;
        int top = t ^ (Integer.lowestOneBit(t) ^ r);
        int bot = r + (top ^ a);
        // The first slot pairs the byte-reversed x with top; the second masks a, through bot, with
        // 0xbd.
        pair[0] = Integer.reverseBytes(x) ^ top;
        pair[1] = (a | bot) ^ bot & 0xbd;
        // Two rounds, one per slot, each xoring in the slot combined with top minus a
        // self-rotation of x.
        for (int i = 0; i < 2; i++) {
            bot ^= ((pair[i] | top) ^ top & 0x24) - Integer.rotateLeft(x, x & 0x1f);
        }
        // Parsed as (rotateLeft(top, 22) - bot) ^ x.
        return Integer.rotateLeft(top, 22) - bot ^ x;
    }

    /** Map each value (first 32) to a running xor of seeded longs. */
    public long[] accumulateXor(int[] values) {
        // x and rev start from the seed and evolve per element; acc is the running xor.
        int x = this.seed;
        int rev = 0x29ea8f72 ^ Integer.reverse(x);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int val = values[i];
            // Two rounds mix x and rev together before the element is used, independent of its
            // value.
            for (int k = 0; k < 2; k++) {
                x -= x ^ rev;
                rev += (rev + x) * 655;
            }
            int shift = rev & 0x1f;
            int rotated = Integer.rotateRight(x * rev + (x >>> shift) - val, shift);
            x ^= Integer.lowestOneBit(x) ^ rev;
            // The element enters rotated; the step packs (rotateLeft(rotated, 8) ^ x ^ rev) into
            // the high word and rotated into the low word, then xors it into the total.
            acc ^= (long) (Integer.rotateLeft(rotated, 8) ^ x ^ rev) << 32 ^ rotated & 0xffffffffL;
            // Because xor is its own inverse, result[i] ^ result[i - 1] gives the i-th step value.
            result[i] = acc;
        }
        return result;
    }

    /** Split the reversed string (first 64 chars) into pieces where the digest & 4 == 0. */
    public List<String> chunkByBits(String text) {
        // r keeps the seed until it is replaced by nothing further, while rev carries all
        // per-character state.
        int r = this.seed;
        int rev = Integer.bitCount(r) ^ 0x29ea8e0d;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder tb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Characters are read from the end of the 64-character prefix backwards.
            char c = text.charAt(cap - 1 - i);
            Integer.reverse(rev);
            for (int q = 0; q < 3; q++) {
                rev ^= (rev + 703237645) * 437 + (Integer.reverseBytes(this.seed) ^ rev);
            }
            int t = (rev ^ Integer.rotateRight(r, c & 0x1f)) + (r + r);
            rev = t - (r >> (t & 0x1f));

            tb.append(c);
            // Splits only where bit 2 of ((rotated constant - rev) ^ r) is clear, about every
            // other position.
            if (((Integer.rotateLeft(703237645, 20) - rev ^ r) & 4) == 0) {
                tokens.add(tb.toString());
                tb = new StringBuilder();
            }
        }
        // The last partial token is kept, so the tokens concatenate to the reversed prefix.
        if (tb.length() > 0) tokens.add(tb.toString());
        return tokens;
    }

    /** Mix a byte array (first 32 bytes) against the seed, returning a mixed byte array. */
    public byte[] mixBytes(byte[] values, int value) {
        // value and seed set x and, through the bit count, the starting q; both carry from byte to
        // byte.
        int x = value ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 703237835;
        int q = bitCount ^ 0x29ea8ecb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte bv = values[idx];
            // The byte is sign-extended when added, so 0xFF contributes -1, not 255.
            int r = q ^ x * q + (q + bv);
            int sh = x & 0x1f;
            int n = acc ^ r << sh;
            int tv0 = n - (seed * x - ((n | x) ^ n & 0x280));
            acc = tv0 - (tv0 - x);
            q = r + ((acc | r) ^ acc & 0x2c9);

            for (int p = 0; p < 3; p++) {
                q -= Integer.highestOneBit(q) ^ x ^ x >> sh;
            }

            int j = 4;
            // Four rounds with j = 4, 3, 2, 1; the masked test picks either an acc-squared update
            // of x or a rotation update of q.
            do {
                if (((x | j) ^ x & 0x12e) >= 15) {
                    x += acc * acc - ((acc | bv) ^ acc & 0x1ad);
                } else {
                    q += Integer.rotateRight(x, seed & 0x1f) + ((x | acc) ^ x & 0x117);
                }
            } while (--j > 0);

            // The (byte) cast keeps only the low eight bits of (rotateLeft(acc, 27) + q) ^ x.
            result[idx] = (byte) (Integer.rotateLeft(acc, 27) + q ^ x);
        }
        return result;
    }

    /** 2D matrix hash (first 16x16 cells, rows read backwards) with seeded mixing. */
    public long hashMatrixAlt(int[][] m) {
        // Same matrix caps as hashMatrix, but each row's capped cells are visited right to left.
        int x = this.seed;
        int rev = Integer.reverseBytes(x);
        int acc = 703237815;
        int mix = rev ^ 0x29ea8eb7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a 20-column row cols is 16, so columns 15 down to 0 are read and 16 to
                    // 19 are ignored.
                    int cell = m[r][cols - 1 - c];
                    int t = acc ^ x + mix;
                    acc = t + (x ^ t);
                    x -= x ^ acc;
                    // x >> (x & 0x1f) < 5 parses as (x >> (x & 0x1f)) < 5; only this branch lets
                    // the cell value enter the state.
                    if (x >> (x & 0x1f) < 5) {
                        int u = ((cell | x) ^ x & 0x8f) + (Integer.highestOneBit(acc) ^ x);
                        acc = u + (Integer.bitCount(u) ^ x ^ (this.seed + x) * 181);
                    } else {
                        x += mix;
                    }
                }
            }
        }
        // High word (rotateLeft(acc, 2) ^ x ^ mix), low word acc unsigned.
        return (long) (Integer.rotateLeft(acc, 2) ^ x ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Running sum of seeded longs for each value (first 32). */
    public long[] accumulateSums(int[] values) {
        // x, m and acc start from the seed and carry over; acc0 is a wrapping running long sum.
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int m = 703237344;
        int acc = bitCount ^ 0x29ea8ce0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc0 = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int bits = Integer.reverse(this.seed) ^ acc;
            int shift = m & 0x1f;
            int t2 = acc - (bits ^ Integer.rotateLeft(m, shift));
            int j = 2;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // seed + m >= m holds when the seed is non-negative and the addition does not
                // wrap, so the branch depends on the seed's sign and on overflow.
                if (this.seed + m >= m) {
                    t2 ^= m ^ x;
                } else {
                    x -= (t2 << shift) - (x >>> (x & 0x1f));
                }
                j = next;
            }

            int u = x ^ (t2 >> shift ^ (Integer.bitCount(t2) ^ x));
            acc = t2 ^ (Integer.highestOneBit(t2) ^ t2);
            m ^= (Integer.bitCount(this.seed) ^ acc) + (acc + acc) * 343;
            // The element enters here, multiplied by u and combined with a masked form of m.
            x = u + (u * v + ((v | m) ^ m & 0x39e));
            // Adds a long with (rotateLeft(m, 27) - acc) ^ x in the high word and m unsigned in
            // the low word; sums past Long.MAX_VALUE wrap.
            acc0 += (long) (Integer.rotateLeft(m, 27) - acc ^ x) << 32 ^ m & 0xffffffffL;
            result[i] = acc0;
        }
        return result;
    }

    /** Scale each double by a seeded factor in [1, 128] divided by a seeded magnitude. */
    public double[] scaleDoubleValues(double[] values) {
        // Registers start from the seed; the scaling rule matches scaleDoubles.
        int x = this.seed;
        int rev = Integer.reverseBytes(x);
        int q = 703237970;
        int bits = rev ^ 0x29ea8f52;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int spq = q - (Integer.highestOneBit(this.seed) ^ bits);
            x -= this.seed + bits;
            bits += x >> (x & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                bits -= x * bits;
                x += (x ^ bits) - (spq + spq);
                rounds = next;
            }
            int low = Integer.lowestOneBit(this.seed) ^ spq;
            int shift = x & 0x1f;
            q = spq + (low ^ bits >> shift);
            Integer.lowestOneBit(this.seed);
            for (int k = 0; k < 4; k++) {
                bits += Integer.rotateRight(x, shift);
            }
            // The factor is 1 to 128 and the divisor |bits| + 1.0 is at least 1, so the output is
            // the input scaled by some value between 1/2147483649 and 128.
            result[i] = values[i] * (((Integer.rotateLeft(q, 26) - bits ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) bits) + 1.0);
        }
        return result;
    }

    /** Mix a single int with the seed using byte reversal and rotation. */
    public int mixSingleInt(int value) {
        // No loop: the result is a straight-line combination of value, seed and fixed constants.
        int rev = Integer.reverseBytes(this.seed ^ value) ^ 0x29ea8dc1;
        int base = this.seed;
        int dn = rev ^ 703237569 * base;
        int knot = Integer.highestOneBit(base) ^ 0x29ea8dc1;
        // Parsed as (rotateLeft(...) - ((dn + dn) * 783 - (dn ^ knot))) ^ knot.
        return Integer.rotateLeft(703237569 + (value + knot) * 633, 23) - ((dn + dn) * 783 - (dn ^ knot)) ^ knot;
    }

    /** Mix each value (first 32) with the seed and return the results insertion-sorted, descending if desc. */
    public int[] sortIntArray(int[] values, boolean desc) {
        // Each element is mixed in order with state carried from earlier elements, and the mixed
        // values are sorted afterwards.
        int x = this.seed;
        int rev = Integer.reverseBytes(x);
        int acc = 703238081;
        int mix = rev ^ 0x29ea8fc1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int t = 0; t < count; t++) {
            int v = values[t];
            // Three rounds fold x and v into acc and multiply x by acc, with int overflow
            // wrapping.
            for (int q = 0; q < 3; q++) {
                acc = (acc ^ x) + (x ^ v);
                x *= acc;
            }

            int seg = x + mix - (acc + v);
            int other;
            // Parsed as ((acc | seg) ^ (acc & 0x389)) >= acc, choosing how other is built.
            if (((acc | seg) ^ acc & 0x389) >= acc) {
                seg = (seg + mix) * 261;
                other = acc + Integer.rotateRight(seg, v & 0x1f);
            } else {
                other = acc - (mix + acc - (seg - v));
            }
            x = seg ^ (other ^ this.seed);
            acc = Integer.reverse(x) ^ mix;
            result[t] = Integer.rotateLeft(acc, 12) + mix ^ x;
        }

        // Insertion sort over the mixed values; at most 32 elements, so the quadratic cost stays
        // small.
        for (int pivot = 1; pivot < count; pivot++) {
            int v = result[pivot];
            int h;
            // In ascending order larger values shift right, and with desc smaller ones do; equal
            // values never move, so the sort is stable. For [5, 2, 9] ascending, 2 moves in front
            // of 5 and 9 stays.
            for (h = pivot - 1; h >= 0 && (desc ? result[h] < v : result[h] > v); h--) {
                result[h + 1] = result[h];
            }
            // The loop stops one slot below the insertion point (h = -1 when v is the new
            // smallest), so h is stepped back up before storing.
            h++;
            result[h] = v;
        }
        return result;
    }

    /** Mix a string (first 64 chars) and an int with the seed. */
    public int hashStringMix(String text, int value) {
        // dn starts from value ^ seed and jx from a constant; they are updated once per character
        // position.
        int dn = value ^ seed;
        int rev = Integer.reverseBytes(dn);
        int jx = 703237923;
        int acc = rev ^ 0x29ea8f23;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        for (int t = 0; t < cap; t++) {
            text.charAt(cap - 1 - t);

            acc += dn + dn;
            for (int r = 0; r < 3; r++) {
                acc += dn - dn;
            }
            dn += (acc >>> (jx & 0x1f)) + (acc - dn);
            jx = (jx | dn) ^ dn & 0x37e;
        }
        // Parsed as (rotateLeft(jx, 15) + acc) ^ dn.
        return Integer.rotateLeft(jx, 15) + acc ^ dn;
    }

    /** Key an array of strings with a seeded hex suffix and count occurrences. */
    public Map<String, Integer> countStringsSimple(String[] values) {
        // r, acc and mix carry over between strings, so suffixes depend on position.
        int r = this.seed;
        int rev = Integer.reverseBytes(r);
        int acc = 703238170;
        int mix = rev ^ 0x29ea901a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int t = 0; t < count; t++) {
            String s = values[t];
            int v = s == null ? 0 : s.hashCode();
            // The case is picked from the two low bits of r rotated by mix, so it does not depend
            // on the current string.
            int sel = Integer.rotateLeft(r, mix & 0x1f) & 3;
            int occurrences = 1;

            switch (sel) {
                case 0: {
                    int base = this.seed;
                    mix ^= (acc ^ base) + (r << (base & 0x1f));
                    break;
                }
                case 1: r ^= r - r ^ r - acc; break;
                case 2: r += this.seed * mix; break;
                default: r -= this.seed + acc; break;
            }

            int bits = r + (r + r ^ ((acc | r) ^ acc & 0x3da));
            int shift = bits + (mix >>> (bits & 0x1f));
            r = shift + (Integer.rotateLeft(mix, mix & 0x1f) - Integer.rotateRight(shift, v & 0x1f));
            for (int i = 0; i < 4; i++) {
                r = (r + acc) * 785 + r * mix;
                acc = acc + acc + ((this.seed | mix) ^ mix & 0x1d4);
            }

            String raw = values[t];
            // Keys are trimmed text plus a one- or two-digit hex suffix from ((rotateLeft(acc, 9)
            // - mix) ^ r) & 0x1f.
            String k = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ r) & 0x1f);
            Integer prev = counts.get(k);
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            counts.put(k, occurrences);
        }
        return counts;
    }

    /** Key an array of strings with a seeded hex suffix and count occurrences. */
    public Map<String, Integer> countStringsVariant(String[] values) {
        // r starts from the seed and mix from a constant; both change per string and feed the next
        // one.
        int r = this.seed;
        Integer.reverse(r);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int mix = 703237248;
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int v;
            if (s == null) {
                v = 0;
            } else {
                v = s.hashCode();
            }
            // Parsed as r ^ ((mix + r) * 31 - r * r), since multiplication and subtraction bind
            // tighter than xor.
            int bits2 = r ^ (mix + r) * 31 - r * r;
            int bits5 = (bits2 + mix) * 605;
            int bits6 = (mix + this.seed) * 799;
            r = bits2 - (bits6 - v + ((bits2 | bits2) ^ bits2 & 0x5a));
            mix = bits6 - (Integer.rotateLeft(r, r & 0x1f) ^ ((bits5 | bits6) ^ bits5 & 0x3aa));
            int rounds = 3;
            do {
                if (((this.seed | mix) ^ mix & 0x28) > mix) {
                    bits5 -= Integer.bitCount(v) ^ r ^ bits5 * v;
                } else {
                    r ^= mix - mix - Integer.rotateLeft(mix, bits5 & 0x1f);
                }
            } while (--rounds > 0);
            Integer.rotateLeft(bits5, mix & 0x1f);
            Integer.rotateRight(bits5, r & 0x1f);
            Integer.bitCount(r);
            for (int k = 0; k < 3; k++) {
                mix = bits5 ^ r;
            }
            String raw = values[i];
            // Key text is the trimmed string plus hex of ((rotateLeft(mix, 8) + bits5) ^ r) &
            // 0x1f, so counts merge when text and suffix agree.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 8) + bits5 ^ r) & 0x1f);
            Integer prev = counts.get(key);
            int occurrences = 1;
            if (prev != null) {
                occurrences = 1 + prev.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /** Hash a long array (first 32 values) into a folded long; only the count affects the result. */
    public long hashLongsAlt(long[] values) {
        // r, mix and acc start from the seed and constants and are updated once per counted
        // element.
        int r = this.seed;
        int rev = Integer.reverseBytes(r);
        int mix = 703237637;
        int acc = rev ^ 0x29ea8e05;
        // The count is capped at 32, so arrays with 32 or more elements all run the same number of
        // rounds.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int q = 0; q < count; q++) {
            long v = values[q];
            int bits2 = Integer.highestOneBit(this.seed) ^ mix;
            int bits5 = r + (mix - mix);
            for (int k = 0; k < 2; k++) {
                mix = (bits2 | bits5) ^ bits2 & 0x138;
            }
            acc = bits2 ^ bits5 - mix;
            r = (this.seed | acc) ^ acc & 0x3c8;
        }
        return (long) (Integer.rotateLeft(mix, 27) - acc ^ r) << 32 ^ mix & 0xffffffffL;
    }

    /** Generate up to 64 long values derived from the seed and count. */
    public List<Long> generateLongList(int count) {
        // The count is mixed into the start state, so results for different counts differ from the
        // first element.
        int x = seed ^ count;
        int rev = Integer.reverse(x) ^ 0x29ea8e01;
        List<Long> values = new ArrayList<>();
        // Clamped to 0 to 64 as in generateLongs.
        int q = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < q; idx++) {
            int t = x - (x + 703237633 ^ Integer.rotateRight(x, 1));
            // The case depends only on rev and its byte reversal, so the path is fixed by the
            // seed, the count and the index.
            int sel = (Integer.reverseBytes(rev) ^ rev) & 3;
            switch (sel) {
                case 0: rev = t - 703237633; break;
                case 1: t = (rev + idx) * 361; break;
                case 2: rev -= idx; break;
                case 3: t += rev * t - (t >> (t & 0x1f)); break;
                default: t ^= seed * t + (t - t); break;
            }
            x = t ^ Integer.rotateLeft(rev, t & 0x1f);
            for (int k = 0; k < 4; k++) {
                rev ^= x + x - (x ^ rev);
                x = seed ^ rev;
            }
            // Parsed as rev ^= (seed ^ x) - (1 ^ (0x29ea8e01 | idx)), tying each element to its
            // index.
            rev ^= (seed ^ x) - (1 ^ (0x29ea8e01 | idx));
            values.add(Long.valueOf((long) (Integer.rotateLeft(703237633, 29) ^ x ^ rev) << 32 ^ 703237633 & 0xffffffffL));
        }
        return values;
    }
}
