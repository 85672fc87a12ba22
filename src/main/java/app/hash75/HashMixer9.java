/*
 * Provides a set of independent, deterministic mixing routines. They turn ints, longs, strings,
 * arrays and maps into scrambled ints, longs and strings, small histograms, string splits, sorted
 * arrays and relabelled maps. Each public method copies the shared seed field into local state,
 * accumulator and tag variables, runs its own fixed sequence of shifts, rotations, multiplications
 * and XORs, and returns a freshly built result. No method writes any field, so calls may come in
 * any order, and each output depends only on its arguments and the current seed (plus StringHasher
 * in mixWithHasher). Most methods read at most 64 characters or 32 elements, treat null input as
 * empty, and let int arithmetic wrap silently on overflow.
 */
package app.hash75;

import app.hash150.StringHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer9 — collection of independent integer, string and collection mixing utilities.
 */
public final class HashMixer9 {
    public final long baseKey;
    /**
     * Public and mutable: every method starts its local state from this value, so assigning it
     * changes all later outputs, and two instances give equal results for equal inputs only while
     * their seeds match.
     */
    public int seed = 718459;

    /**
     * Only baseKey is set here; seed already holds its field initializer value by the time this
     * body runs.
     */
    public HashMixer9() {
        baseKey = 376215664L;
    }

    /**
     * Returns between 0 and 64 longs because count is clamped: -5 yields an empty list and 100
     * yields 64. count also enters the start state through seed ^ count, so asking for 3 and for 4
     * values can give different sequences rather than one being a prefix of the other.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int acc = Integer.reverse(state) ^ 0x166c9abf;
        int tag = 376216255;
        List<Long> result = new ArrayList<Long>();
        int boundedCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < boundedCount; i++) {
            // The three updates chain: acc uses the old tag and state, tag then uses the new acc,
            // and state uses the new tag, so reordering them changes every later element.
            acc -= tag ^ state;
            tag = state + state ^ seed * acc;
            state = state - state ^ ((tag | i) ^ tag & 0x242);
            // mode is the low two bits of bitCount(state) ^ state; values 2 and 3 both fall to the
            // last branch, which replaces acc instead of changing state.
            int mode = (Integer.bitCount(state) ^ state) & 3;
            if (mode == 0) {
                state -= Integer.rotateRight(state, state & 0x1f) - (Integer.reverseBytes(acc) ^ state);
            } else if (mode == 1) {
                state -= state + state;
            } else {
                acc = state * state + seed * tag;
            }
            // Packing: tag zero-extended fills the low 32 bits and the shifted mix fills the high
            // 32, so the XOR on the next line simply joins two non-overlapping halves; inside the
            // cast, + binds before ^.
            long msb = tag & 0xFFFF_FFFFL;
            long lsb = (long) (Integer.rotateLeft(tag, 14) + acc ^ state) << 32;
            result.add(lsb ^ msb);
        }
        return result;
    }

    /**
     * Produces one output character per input position, up to 64: null and "" give "", and a
     * 100-character string gives 64 characters. Each character is the low six bits of a mix plus
     * 32, so it always lies between ' ' (32) and '_' (95).
     */
    public String scrambleString(String value) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9aa5;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            src.charAt(limit - 1 - i);
            // state and acc feed each other at every step, so each output character depends on all
            // the steps before it.
            state ^= acc + 376216229;
            int rot = Integer.rotateRight(state, 5) ^ 376216229 >>> (state & 0x1f);
            acc = rot + (rot + rot) * 897;
            out.append((char) (((Integer.rotateLeft(376216229, 6) ^ state ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a histogram of 13 buckets built from the first 64 characters. Each character adds 1
     * to 4 to one bucket, so the bucket total lies between limit and 4 × limit, for example 5 to
     * 20 for "hello". Null or empty input gives all zeros.
     */
    public int[] bucketCountsSixteen(String value) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x166c9890;
        int tag = 376215696;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int tmp = Integer.highestOneBit(state) ^ tag ^ acc * ch;
            // The shift distance is the character's low five bits, for example 'a' (97) gives 1;
            // Java int shifts use only those five bits anyway.
            int shift = ch & 0x1f;
            state = tmp - (tmp << shift);
            int h;
            // This is a signed comparison of the rotated state against tag; it picks which formula
            // builds h, and only the first branch also changes state.
            if (Integer.rotateRight(state, shift) > tag) {
                state -= acc >>> (acc & 0x1f);
                h = (tag >> (tag & 0x1f)) + (state >>> (state & 0x1f));
            } else {
                h = ch ^ state ^ Integer.rotateRight(state, state & 0x1f);
            }
            tag = tag ^ h ^ ((acc | state) ^ acc & 0x1e5);
            int bucket = Integer.rotateLeft(tag, 26);
            int mixed = bucket ^ state ^ acc;
            // Clearing the sign bit keeps the remainder non-negative, so idx stays in 0..12; a
            // negative mixed would otherwise give a negative index and throw.
            int idx = (mixed & 0x7fff_ffff) % buckets.length;
            // The weight comes from acc's low two bits: an acc ending in binary 10 adds 3.
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed in a fixed number of steps and no loops. op, the low two bits of the
     * rotated start value, chooses how tag is set. Op 1 derives tag from the reversed bytes of st
     * and from acc. Ops 2 and 3 both use value plus a constant. Op 0 keeps the initial constant.
     */
    public int mixInt(int value) {
        int st = seed ^ value;
        int acc = (Integer.reverse(st) ^ 0x166c9a7f) + Integer.rotateLeft(376216191, seed & 0x1f) ^ 376216191 * st;
        int tag = 376216191;
        int op = Integer.rotateRight(st, st & 0x1f) & 3;
        switch (op) {
            case 0:
                Integer.highestOneBit(acc);
                break;
            case 1:
                int reversed = Integer.reverseBytes(st);
                tag = 376216191 - (376216191 - value + (reversed ^ acc));
                break;
            default:
                tag = value + 752432382;
                break;
        }
        // Because + and * bind before ^, this is rotateLeft(tag, tag & 0x1f) XOR ((acc + tag) *
        // 667), with the product wrapping on overflow.
        int mixed = Integer.rotateLeft(tag, tag & 0x1f) ^ (acc + tag) * 667;
        int sum = acc + (Integer.reverseBytes(tag) ^ mixed);
        // Read as mixed ^ (rotateLeft(tag, 7) + sum).
        return mixed ^ Integer.rotateLeft(tag, 7) + sum;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty tokens whose concatenation equals
     * that prefix. A token closes after a character whenever bit 2 of stopMask is clear. For
     * example, "abc" with a cut after 'b' only gives ["ab", "c"]. Null or "" gives an empty list.
     */
    public List<String> splitHashed(String value) {
        int cursor = seed;
        int acc = Integer.reverseBytes(cursor) ^ 0x166c9a6e;
        int tag = 376216174;
        String source = value == null ? "" : value;
        int limit = Math.min(source.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            // tag, cursor and acc update in this order each step and read each other's fresh
            // values, so the cut positions depend on the whole history since the first character.
            tag += (tag ^ seed) - (tag + acc);
            cursor += acc * cursor;
            int merge = acc + (Integer.rotateRight(acc, seed & 0x1f) ^ acc * cursor);
            // mode is (merge * tag) & 3, since * binds before &; modes 2 and 3 share the last
            // branch.
            int mode = merge * tag & 3;
            if (mode == 0) {
                acc = merge - (merge - cursor);
            } else if (mode == 1) {
                acc = merge - (Integer.rotateRight(tag, seed & 0x1f) ^ merge - tag);
            } else {
                acc = merge + (merge ^ merge);
            }
            token.append(ch);
            int stopMask = Integer.rotateLeft(tag, 19) + acc ^ cursor;
            if ((stopMask & 4) == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Flushing the open token keeps the characters after the last cut; without it they would
        // be dropped.
        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    /**
     * Uses the same cutting rule as splitHashed, but walks the first 64 characters from last to
     * first, so the chunks come out reversed: "abc" visits c, b, a, and its chunks join to "cba".
     * A chunk closes when bit 2 of mask is clear. Null or "" gives an empty list.
     */
    public List<String> chunkString(String value) {
        int cursor = seed;
        int acc = Integer.bitCount(cursor) ^ 0x166c9b6b;
        int tag = 376216427;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int mixed;
            // This signed comparison decides whether cursor is updated this step; the other branch
            // builds mixed from tag, acc and ch alone.
            if ((Integer.bitCount(cursor) ^ acc) > cursor) {
                int shift = ch & 0x1f;
                cursor -= Integer.rotateRight(cursor, shift) ^ (Integer.highestOneBit(tag) ^ acc);
                mixed = tag + (acc >>> shift ^ (seed + cursor) * 561);
            } else {
                mixed = tag - (acc + ch);
            }
            for (int j = 0; j < 3; j++) {
                mixed = mixed ^ (acc ^ cursor) ^ (Integer.bitCount(seed) ^ acc);
            }
            tag = mixed - ((acc | mixed) ^ acc & 8);
            int folded = (seed + acc) * 219 - Integer.rotateLeft(acc, cursor & 0x1f);
            // highestOneBit(folded) ^ folded clears the top set bit: 0b1011 becomes 0b0011, zero
            // stays zero, and a negative folded loses its sign bit.
            acc = Integer.highestOneBit(folded) ^ folded;
            chunk.append(ch);
            int mask = Integer.rotateLeft(tag, 21) - acc ^ cursor;
            if ((mask & 4) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushing the open chunk keeps the characters after the last cut.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Builds an 8-bucket histogram over the first 64 characters in order. Each character adds 1 to
     * 4 to one bucket. For the non-negative masked value, % 8 is simply its low three bits.
     */
    public int[] countBucketsEight(String value) {
        int cursor = seed;
        int acc = Integer.reverseBytes(cursor) ^ 0x166c9be0;
        int tag = 376216544;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            // Five inner rounds run per character: three with j = 3, 2, 1 and then two with j = 1,
            // 0. j only sets the rotate distance applied to cursor.
            for (int j = 3; j > 0; j--) {
                acc += (Integer.bitCount(cursor) ^ cursor) - acc * cursor;
                tag ^= Integer.rotateLeft(acc, tag & 0x1f) - Integer.rotateRight(cursor, j & 0x1f);
            }
            for (int j = 1; j >= 0; j--) {
                tag += (tag | tag) ^ tag & 0x341;
                acc -= Integer.rotateRight(acc, tag & 0x1f) + Integer.rotateRight(cursor, j & 0x1f);
            }
            // Parsed as cursor ^ (tag >>> (ch & 0x1f)); the logical shift fills with zeros,
            // whatever tag's sign.
            int shifted = cursor ^ tag >>> (ch & 0x1f);
            tag += acc ^ tag;
            cursor = shifted - ((seed ^ acc) + (ch + acc) * 355);
            int mix = Integer.rotateLeft(tag, 20) ^ cursor ^ acc;
            buckets[(mix & 0x7fffffff) % buckets.length] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a 10-bin histogram while walking the first 64 characters from last to first. Each
     * character adds 1 to 4 to one bin.
     */
    public int[] histogramTen(String value) {
        int cursor = seed;
        int acc = Integer.reverse(cursor) ^ 0x166c9bf0;
        int tag = 376216560;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int tap = cursor ^ tag * ch;
            int branch;
            // acc * tag can overflow, so the test runs on the wrapped signed product rather than
            // on the true product.
            if (acc * tag > tag) {
                branch = acc - seed * tap;
                tag -= tag * branch - ((branch | tag) ^ branch & 0x26c);
            } else {
                branch = acc ^ (ch + tap) * 433;
            }
            cursor = tap ^ tag + tap;
            int rotated = Integer.rotateRight(branch, branch & 0x1f);
            acc = branch - (seed ^ branch ^ cursor - cursor);
            tag = rotated - (branch ^ seed) - Integer.rotateLeft(cursor, cursor & 0x1f) + (Integer.reverse(acc) ^ acc);
            // The mask keeps bucket non-negative, so bucket % 10 on the next line lands in 0..9.
            int bucket = (Integer.rotateLeft(tag, 31) ^ cursor ^ acc) & 0x7fffffff;
            bins[bucket % bins.length] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Like scrambleString, this emits one character per position, up to 64, each between 32 and
     * 95. It reads the input in order, and each character enters the mix through acc - c and
     * through the rotation by c & 0x1f.
     */
    public String mixString(String value) {
        int state = seed;
        int acc = 0x166c9c4e ^ Integer.bitCount(state);
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        StringBuilder scramble = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            acc ^= (acc ^ state) - (Integer.reverseBytes(acc) ^ state);
            int mixed = state - (Integer.lowestOneBit(acc) ^ 0x166c9c4e ^ acc - c);
            for (int j = 0; j < 3; j++) {
                acc = acc ^ acc ^ mixed >>> (mixed & 0x1f) ^ (376216654 + mixed) * 313;
            }
            int[] terms = new int[2];
            // Parsed as mixed ^ ((mixed + mixed) - rotateLeft(constant, c & 0x1f)), so the
            // character sets the rotation distance.
            int mask = mixed ^ mixed + mixed - Integer.rotateLeft(376216654, c & 0x1f);
            state = mask - (Integer.reverseBytes(mask) ^ acc);
            terms[0] = seed * acc;
            // The shifted constant is positive, so this arithmetic shift gives a non-negative
            // value.
            terms[1] = 376216654 >> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc = (terms[j] + state) * 789 - ((seed | state) ^ state & 0x1f1);
            }
            scramble.append((char) (((Integer.rotateLeft(376216654, 6) - acc ^ state) & 0x3F) + 32));
        }
        return scramble.toString();
    }

    /**
     * Mixes one int without loops. Because key = seed ^ value, the test key ^ seed < tag compares
     * value itself, signed, with tag. That test picks one of two formulas for result, and only the
     * first branch also changes tag before the final combine.
     */
    public int mixSingle(int value) {
        int key = seed ^ value;
        int acc = Integer.reverseBytes(key) ^ 0x166c9921;
        acc ^= Integer.rotateLeft(acc, seed & 0x1f);
        int tag = 376215841 - ((0x166c9921 | value) ^ 0x21) - Integer.rotateLeft(key, key & 0x1f);
        acc = acc ^ tag + key;
        int result;
        boolean cond = (key ^ seed) < tag;
        if (cond) {
            tag += ((tag | seed) ^ tag & 0xd5) - (tag + seed) * 847;
            result = acc + Integer.rotateLeft(key, seed & 0x1f);
        } else {
            result = acc ^ value + tag + (tag + tag);
        }
        // Parsed as (rotateLeft(tag, 17) + result) ^ key.
        return Integer.rotateLeft(tag, 17) + result ^ key;
    }

    /**
     * Returns min(length, 32) ints, or an empty array for null. Each slot holds the mix as it
     * stands after that step, so slot i depends on all earlier steps.
     */
    public int[] transformInts(int[] source) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9a83;
        int tag = 376216195;
        int arrayLength = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            int val = source[i];
            tag -= Integer.rotateRight(acc, acc & 0x1f);
            // Precedence inside: (acc | acc) ^ (acc & 0x31b) comes first, then the + terms, then
            // reverse, and the outer ^ state applies last.
            int sum = (state >> (state & 0x1f)) - (Integer.reverse(acc + (((acc | acc) ^ acc & 0x31b) + (acc - state))) ^ state);
            for (int j = 0; j < 2; j++) {
                // The comparison is against j, so on the first pass it holds for any non-negative
                // value and on the second only for values of at least 1.
                boolean gate = ((sum | tag) ^ sum & 0x219) >= j;
                if (gate) {
                    tag ^= sum - state ^ (Integer.highestOneBit(state) ^ state);
                } else {
                    tag += seed ^ state;
                }
            }
            for (int j = 0; j < 1; j++) {
                tag = sum & 0x38c ^ (seed | sum);
                sum -= (Integer.highestOneBit(state) ^ state) - (Integer.highestOneBit(state) ^ state);
            }
            // Algebraically acc = sum - state + tag, with every term wrapping.
            acc = sum - (state + state - (tag + state));
            int mix = Integer.rotateLeft(tag, 28);
            mix = mix ^ state ^ acc;
            result[i] = mix;
        }
        return result;
    }

    /**
     * Derives mixed, scaled and acc from x, y and seed. It then takes the GCD of two positive
     * longs built from |x| and |y| plus low bytes of the mix, and XORs that GCD with the mix.
     */
    public long combineLongs(int x, int y) {
        int key = x ^ y ^ seed;
        int acc = Integer.bitCount(key) ^ 0x166c9a33;
        int tag = key ^ key + x ^ (Integer.bitCount(seed) ^ 0x166c9a33);
        int masked = (seed | tag) ^ tag & 0x179;
        int shift = x & 0x1f;
        int mixed = tag + (masked ^ Integer.rotateLeft(acc, shift));
        int scaled = (376216115 + acc + mixed) * 909;
        switch (acc + acc & 3) {
            case 0:
                acc ^= ((scaled | x) ^ scaled & 0x28a) + (Integer.reverseBytes(seed) ^ acc);
                break;
            case 1:
                scaled += mixed << shift;
                break;
            case 2:
                acc += (acc | acc) ^ acc & 0x261;
                break;
            default:
                scaled -= scaled - mixed + (Integer.reverse(mixed) ^ acc);
                break;
        }
        for (int j = 0; j < 3; j++) {
            acc += (seed + mixed) * 35 - (mixed + mixed) * 377;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // makes lo and hi at least 1, so the GCD is at least 1.
        long lo = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long hi = Math.abs((long) y) + (scaled & 0xff) + 1L;
        // Euclid's algorithm
        while (hi != 0) {
            // Trace with lo = 6 and hi = 10: the pairs go (10, 6), (6, 4), (4, 2), (2, 0), leaving
            // lo = 2.
            long temp = lo;
            lo = hi;
            hi = temp % hi;
        }
        // The int expression is sign-extended when XORed with the long, so a negative mix flips
        // all upper 32 bits of the GCD.
        return lo ^ (mixed ^ Integer.rotateLeft(scaled, 2) ^ acc);
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + key + hex suffix, in the
     * source's iteration order. String.valueOf turns a null key or value into "null", and a null
     * prefix acts as "". A null source gives an empty map. If two entries produce the same new
     * key, put keeps the first entry's position with the later entry's value.
     */
    public Map<String, String> hashMapEntries(Map<String, String> source, String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c98fc;
        int tag = 376215804;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // state, acc and tag carry over from entry to entry, so each suffix depends on the
            // entry's position in the iteration order as well as on seed.
            for (int j = 0; j < 4; j++) {
                state -= Integer.reverseBytes(state) ^ tag;
            }
            state = state + state * seed ^ seed + acc;
            acc += Integer.reverse(state) ^ acc;
            for (int j = 0; j < 3; j++) {
                if (((acc | j) ^ acc & 0x2e1) == acc) {
                    tag -= (tag | tag) ^ tag & 6 ^ (Integer.reverseBytes(seed) ^ state);
                } else {
                    tag ^= (tag ^ state) + (tag - j);
                }
            }
            tag = tag - Integer.rotateRight(state, acc & 0x1f) ^ state - seed;
            int suffix = Integer.rotateLeft(tag, 8) ^ state ^ acc;
            // toHexString writes the suffix as unsigned lowercase hex without leading zeros: 255
            // becomes "ff" and -1 becomes "ffffffff".
            String newKey = p + key + Integer.toHexString(suffix);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one long. For null or an empty array, the result comes
     * from the seed-derived start values alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9ad5;
        int tag = 376216277;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XORs the upper and lower halves, as Long.hashCode does: 0x0000000100000002 folds to
            // 3.
            int fold = (int) (v ^ (v >>> 32));
            int local = (state + tag) * 569;
            tag += (acc + tag) * 283 - Integer.rotateRight(tag, tag & 0x1f);
            state = local + (tag ^ fold);
            // An exact equality test picks the branch; otherwise fold is subtracted back out of
            // state.
            if ((Integer.bitCount(seed) ^ acc) == state) {
                acc ^= Integer.rotateLeft(tag, state & 0x1f);
                tag = Integer.highestOneBit(acc) ^ acc;
            } else {
                state -= fold;
            }
        }
        // tag zero-extended forms the low half, and the shifted mix forms the high half.
        long lo = tag & 4294967295L;
        long hi = (long) (Integer.rotateLeft(tag, 20) - acc ^ state) << 32;
        return hi ^ lo;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix between 0
     * and 1f taken from the running state, keeping first-seen order. A null element counts as ""
     * and contributes hash 0. The suffix follows the state, so equal inputs at different positions
     * can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = 0x166c9b13 ^ Integer.bitCount(state);
        int tag = 376216339;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String raw = values[i];
            // The untrimmed string's hashCode enters the mix, while the counted key uses the
            // trimmed text.
            int intern = raw == null ? 0 : raw.hashCode();
            tag -= (tag ^ seed) + intern * state;
            state += tag - seed;
            acc = (acc + tag) * 673;
            int shift = acc & 0x1f;
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // On a negative tag, >> fills with ones. With shift 0, each pass doubles tag.
                tag += tag >> shift;
            }
            String source = values[i];
            // Five bits give a suffix from "0" to "f" or "10" to "1f", so " a" could become "a3"
            // or "a1c".
            String safe = (source == null ? "" : source.trim())
                    + Integer.toHexString((Integer.rotateLeft(tag, 13) + acc ^ state) & 0x1F);
            Integer existing = counter.get(safe);
            int next = existing == null ? 1 : existing + 1;
            counter.put(safe, next);
        }
        return counter;
    }

    /**
     * Splits the first 64 characters in order, cutting after a character whenever bits 0 and 2 of
     * bucket are both clear (bucket & 5 == 0). Tokens are non-empty and join back to the prefix.
     * They are returned as an array, which is empty for null or "".
     */
    public String[] splitTokens(String value) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x166c9a23;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int mixed = acc ^ (acc ^ ch ^ acc - ch);
            for (int j = 0; j < 3; j++) {
                mixed ^= 1851138249 + Integer.rotateRight(376216099, seed & 0x1f);
            }
            // state absorbs both the mix and the character, and tmp then multiplies the new state
            // by ch, wrapping on overflow.
            state -= mixed + ch;
            int tmp = mixed + state * ch;
            acc = tmp ^ (tmp + 376216099) * 505 ^ 0x166c9a23;
            current.append(ch);
            int bucket = Integer.rotateLeft(376216099, 14) ^ state ^ acc;
            if ((bucket & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushing the open token keeps the characters after the last cut.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Builds a 12-bucket histogram over the first 64 characters. Each character adds 1 to 4 at an
     * index from the masked mix, always in 0..11.
     */
    public int[] histogramChars(String value) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9b3c;
        int tag = 376216380;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            // Parsed as state + ((ch | state) ^ (state & 0xD0)).
            state += (ch | state) ^ state & 0xD0;
            int scaled = tag ^ tag * seed;
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) {
                // Parsed as (acc + state) ^ ((state + scaled) * 149); four passes reuse the same
                // state and scaled, each on the new acc.
                acc = acc + state ^ (state + scaled) * 149;
            }
            tag = scaled + ((scaled | acc) ^ scaled & 0x37e);
            int idx2 = Integer.rotateLeft(tag, 16) ^ state ^ acc;
            buckets[(idx2 & 0x7fffffff) % buckets.length] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) doubles, or an empty array for null. Each value is multiplied by
     * (scale + 1) and divided by |acc| + 1, using a scale and acc taken from the running mix.
     */
    public double[] scaleDoubles(double[] source) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x166c9905;
        int tag = 376215813;
        int len = source == null ? 0 : Math.min(source.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            double value = source[i];
            // Uses the low five bits of the raw IEEE bits as a shift and rotate distance; for 1.0,
            // whose low bits are all zero, this is 0.
            int bits = (int) Double.doubleToLongBits(value) & 0x1f;
            acc -= state << bits ^ state >> (seed & 0x1f);
            int sum = tag + (Integer.reverse(acc) ^ acc);
            int rotated;
            if ((sum ^ acc) <= acc) {
                rotated = Integer.rotateLeft(sum, bits);
            } else {
                rotated = state - seed + (acc + sum) * 253;
            }
            tag = sum - (seed + rotated);
            state = rotated * tag;
            // The divisor is at least 1, so there is no division by zero. Computing it in double
            // keeps the absolute value of Integer.MIN_VALUE positive.
            double divisor = (Math.abs((double) acc) + 1.0);
            // scale lies in 0..127, so each element is multiplied by 1 to 128 before dividing: 2.0
            // with scale 3 and acc -4 gives 2.0 × 4 / 5 = 1.6.
            double scale = (Integer.rotateLeft(tag, 12) ^ state ^ acc) & 0x7f;
            // The multiplier and divisor are positive and finite, so NaN stays NaN, infinities
            // keep their sign, and zero keeps its sign.
            result[i] = value * (scale + 1.0) / divisor;
        }
        return result;
    }

    /**
     * Builds min(length, 32) mixed ints, or none for null, and then orders them. descending only
     * flips the comparison.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x166c9bd2;
        int tag = 376216530;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int val = source[i];
            int diff = acc - (seed ^ tag);
            int sum = state + (diff + diff);
            for (int j = 0; j < 3; j++) {
                tag = tag * diff + (tag + sum) * 811;
            }
            Integer.lowestOneBit(seed);
            acc = Integer.bitCount(seed) ^ sum;
            state = sum - ((tag | acc) ^ tag & 0xdb);
            result[i] = Integer.rotateLeft(tag, 10) ^ state ^ acc;
        }
        // Insertion sort moves only strictly larger (or, when descending, smaller) entries, so
        // equal values keep their order. Ascending [5, 1, 3] becomes [1, 5, 3] and then [1, 3, 5].
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Relabels entries like hashMapEntries, in source iteration order with the hex suffix
     * appended. Here the key's hashCode also enters the mix, so equal positions with different
     * keys give different suffixes. A null source gives an empty map, and a null prefix acts as
     * "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x166c99cf;
        int tag = 376216015;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // Parsed as state + ((acc - code) + (state + tag) * 917), wrapping.
            state += acc - code + (state + tag) * 917;
            Integer.reverse(code);
            acc = tag + state;
            for (int j = 0; j < 2; j++) {
                // The first branch runs unless the signed shift of state exactly equals tag.
                if (state >> (acc & 0x1f) != tag) {
                    tag -= (tag | code) ^ tag & 0x96;
                } else {
                    tag = tag - j ^ Integer.rotateRight(tag, j & 0x1f);
                }
            }
            Integer.highestOneBit(tag);
            for (int j = 0; j < 2; j++) {
                acc = state >> (tag & 0x1f);
            }
            // Rotation, then XOR with state and acc, produces the int that becomes the hex suffix.
            int mix = Integer.rotateLeft(tag, 11) ^ state ^ acc;
            String newKey = p + key + Integer.toHexString(mix);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: result[i] is the sum after i + 1 steps. sum starts at 0, subtracts
     * one packed long per element, and wraps on overflow. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] source) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x166c98e4;
        int tag = 376215780;
        int len = source == null ? 0 : Math.min(source.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = source[i];
            int masked = acc - ((state | val) ^ state & 0x275);
            state ^= (tag ^ val) + (state ^ masked);
            int shifted = tag + (state ^ seed);
            acc = masked ^ (shifted + val) * 377 + (masked + state);
            tag = shifted - (seed * acc ^ state + acc);
            for (int j = 0; j < 3; j++) {
                int folded = acc ^ acc + val;
                acc = folded ^ folded << (state & 0x1f);
            }
            // Parsed as sum -= ((long) mix << 32) ^ (tag & 0xffffffffL), so tag zero-extended
            // fills the low half.
            sum -= (long) (Integer.rotateLeft(tag, 23) + acc ^ state) << 32 ^ tag & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Groups up to 32 values into buckets 0..8, keyed in order of first appearance. Each list
     * stores val ^ acc in input order, and empty buckets are absent. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] source) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9a9c;
        int tag = 376216220;
        int len = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int val = source[i];
            int mixed = tag + ((tag + seed) * 27 ^ state >>> (acc & 0x1f));
            int offset = mixed - state;
            int branch;
            // An exact equality between offset and val picks the first branch, which also rewrites
            // mixed.
            if (offset == val) {
                branch = state - (mixed * mixed ^ (state + val) * 41);
                mixed = branch - val + acc * branch;
            } else {
                branch = (state ^ mixed) - offset;
            }
            int doubled = mixed + mixed;
            state = branch ^ (doubled * 497 ^ mixed - branch) ^ acc >>> (seed & 0x1f);
            tag = mixed ^ doubled * 177;
            for (int j = 0; j < 2; j++) {
                acc ^= ((seed | acc) ^ acc & 0xa5) + (acc + state);
                state += Integer.lowestOneBit(state) ^ tag;
            }
            acc += (tag + tag) * 433;
            int mix = Integer.rotateLeft(tag, 12) + acc ^ state;
            // The mask keeps mix non-negative: for mix = -1 it gives 2147483647, and 2147483647 %
            // 9 = 1.
            int bucket = (mix & 0x7fffffff) % 9;
            // Lists are created lazily, so a bucket key appears only once a value lands in it.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(val ^ acc);
        }
        return groups;
    }

    /**
     * Builds a 4-bucket histogram, one step per position over the first 64 characters taken from
     * last to first. Each step adds 1 to 4.
     */
    public int[] histogramFour(String value) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x166c9883;
        int tag = 376215683;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            src.charAt(limit - 1 - i);
            acc -= (tag + acc) * 967;
            state = Integer.lowestOneBit(Integer.rotateRight(state, acc & 0x1f)) ^ tag;
            // All four rounds re-evaluate flag with the state and tag left by the previous round.
            for (int j = 0; j < 4; j++) {
                boolean flag = Integer.rotateLeft(state, seed & 0x1f) < tag;
                if (flag) {
                    tag = (tag >>> (state & 0x1f)) + ((acc | state) ^ acc & 0x28d);
                } else {
                    state += (acc | state) ^ acc & 0x392 ^ (tag + acc) * 41;
                }
            }
            tag += ((tag | tag) ^ tag & 0x2a) + ((acc | tag) ^ acc & 0x1b6);
            int bucket = ((Integer.rotateLeft(tag, 5) - acc) ^ state) & 0x7fffffff;
            buckets[bucket % buckets.length] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters walked from last to first, cutting after a character when the
     * low three bits of mask are zero. The words join to the reversed prefix, so "abc" can give
     * ["cb", "a"]. Null or "" gives an empty array.
     */
    public String[] splitWords(String value) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x166c98b8;
        int tag = 376215736;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int mixed = tag ^ tag - ch;
            int sum = mixed + ch;
            int mode = sum & 3;
            if (mode == 0) {
                sum = (acc | ch) ^ acc & 0x1c1;
                mixed -= sum + (Integer.lowestOneBit(mixed) ^ mixed);
            } else if (mode == 1) {
                acc += mixed >> (acc & 0x1f);
            } else if (mode == 2) {
                state -= ((state | ch) ^ state & 0x24d) + ((mixed | ch) ^ mixed & 0x273);
            } else if (mode == 3) {
                acc = (Integer.highestOneBit(acc) ^ state) - (seed + mixed);
            } else {
                mixed -= sum + ((mixed | mixed) ^ mixed & 0x371);
            }
            // reverseBytes widens ch to int first, so 'A' (0x41) becomes 0x41000000 before the XOR
            // with state.
            tag = mixed + (Integer.reverseBytes(ch) ^ state);
            state = state + ((state | state) ^ state & 0x3db ^ acc - seed)
                    - (tag * tag + (Integer.reverse(seed) ^ acc));
            current.append(ch);
            int mask = Integer.rotateLeft(tag, 17) + acc ^ state;
            if ((mask & 7) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushing the open word keeps the characters after the last cut.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Builds left, right and acc from x, y and seed, takes the GCD of two positive longs derived
     * from |x| and |y|, and XORs the GCD with the mix.
     */
    public long pairHash(int x, int y) {
        int key = x ^ y ^ seed;
        int acc = Integer.reverseBytes(key) ^ 0x166c9b86;
        int tag = 376216454 - (key >> (seed & 0x1f) ^ (0x166c9b86 ^ key));
        int left = key - (Integer.rotateRight(tag, tag & 0x1f) + (seed ^ key));
        int right = tag ^ (Integer.reverseBytes(x) ^ tag ^ tag >> (x & 0x1f));
        for (int j = 0; j < 4; j++) {
            acc ^= ((seed | acc) ^ acc & 0xf) - (acc ^ acc);
            // The shift distance is acc's low five bits, and left keeps accumulating right shifted
            // by that amount over four passes.
            left ^= right << (acc & 0x1f);
        }
        // Both operands are at least 1: x = -3 with left & 255 = 10 gives lo = 14.
        long lo = Math.abs((long) x) + (left & 255) + 1;
        long hi = Math.abs((long) y) + (right & 255) + 1;
        // Euclid's algorithm
        while (hi != 0) {
            long temp = lo;
            lo = hi;
            hi = temp % hi;
        }
        // The int mix is sign-extended into the long before the XOR.
        return lo ^ (left ^ Integer.rotateLeft(right, 13) ^ acc);
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a hex suffix between 0 and 1f, in
     * first-seen order. A null element counts as "" with code 0. The suffix is computed after the
     * string's hashCode enters acc, so different strings at the same position usually carry
     * different suffixes.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c98eb;
        int tag = 376215787;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String raw = values[i];
            int code = raw == null ? 0 : raw.hashCode();
            tag = (tag + state) * 507 + (acc ^ state);
            for (int j = 0; j < 4; j++) {
                acc ^= (Integer.reverseBytes(state) ^ state) + (acc - seed);
                tag -= acc >> (tag & 0x1f) ^ ((tag | state) ^ tag & 7);
            }
            int shift = acc & 0x1f;
            for (int j = 0; j < 2; j++) {
                tag += (state + acc) * 941 ^ state >> shift;
            }
            // acc is replaced outright by state ^ code here, discarding the value built in the
            // loops above except through tag and state.
            acc = state ^ code;
            state += ((state | state) ^ state & 0x375) - (acc - seed);
            int derived = (Integer.rotateLeft(tag, 12) ^ state ^ acc) & 0x1f;
            String safe = (raw == null ? "" : raw.trim()) + Integer.toHexString(derived);
            Integer existing = counter.get(safe);
            int next = existing == null ? 1 : existing + 1;
            counter.put(safe, next);
        }
        return counter;
    }

    /**
     * Returns min(length, 32) mixed ints, or an empty array for null. Each output comes from state
     * carried over from all previous elements, and each value enters through acc.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x166c989c;
        int tag = 376215708;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // tag - tag cancels, so state drops by (tag & 0x10c) ^ (tag | acc).
            state += tag - tag - (tag & 0x10c ^ (tag | acc));
            int rev = Integer.reverse(seed) ^ state;
            acc -= val ^ rev ^ (rev + rev) * 323;
            int branch = acc - acc & 3;
            switch (branch) {
                case 0:
                    state ^= acc + state;
                    break;
                case 1:
                    state += Integer.rotateLeft(state, acc & 0x1f) - (Integer.bitCount(state) ^ state);
                    break;
                case 2:
                    state ^= seed ^ rev;
                    break;
                default:
                    acc ^= ((acc | acc) ^ acc & 0x1e7) + (Integer.bitCount(seed) ^ state);
                    break;
            }
            tag = rev ^ (Integer.reverseBytes(seed) ^ rev);
            // Holds exactly when acc is positive and seed & 0x1f is non-zero. A positive acc
            // shifted right by at least 1 is smaller; a negative acc shifted stays at or above
            // acc; and a shift of 0 leaves acc equal.
            boolean rightMask = acc >> (seed & 0x1f) < acc;
            if (rightMask) {
                state ^= acc + seed + (state - tag);
                acc += seed * tag ^ (Integer.bitCount(tag) ^ acc);
            } else {
                tag ^= acc >>> (acc & 0x1f);
            }
            int mix = Integer.rotateLeft(tag, 5) + acc ^ state;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose step hash equals target, since a
     * later match overwrites bestIdx. Returns -1 when nothing matches or the array is null or
     * empty.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int acc = Integer.reverseBytes(state) ^ 0x166c9a75;
        int tag = 376216181;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            Integer.bitCount(state);
            state = acc - seed;
            acc ^= state - val;
            // Rotation never turns a non-zero value into zero, so flag is true exactly when state
            // is 0.
            boolean flag = Integer.rotateRight(state, seed & 0x1f) == 0;
            if (flag) {
                acc -= state ^ tag;
            } else {
                state = acc + acc ^ state ^ state;
            }
            int mode = (Integer.reverse(state) ^ tag) & 3;
            if (mode == 0) {
                int shift = acc & 0x1f;
                acc -= state << shift ^ Integer.rotateLeft(state, shift);
            } else if (mode == 1) {
                acc ^= (seed | acc) ^ acc & 0xf0;
            } else if (mode == 2) {
                acc = (state | tag) ^ state & 0x184;
            } else {
                tag = (state ^ tag) - (Integer.lowestOneBit(tag) ^ state);
            }
            // When acc & 0x1f is 0, tag << 0 equals tag and tag becomes 0.
            tag -= tag << (acc & 0x1f);
            int hash = (Integer.rotateLeft(tag, 5) ^ state ^ acc);
            if (hash == target) {
                bestIdx = i;
            }
        }
        return bestIdx;
    }

    /**
     * Mixes one int without loops. The test acc - state != value, wrapping, chooses between two
     * ways to derive tag.
     */
    public int finalizeInt(int value) {
        int state = seed ^ value;
        int acc = Integer.bitCount(state) ^ 0x166c9a8a;
        int tag;
        if (acc - state != value) {
            tag = 376216202 + (seed * acc + ((0x166c9a8a | state) ^ 0x82));
            acc ^= tag - acc + Integer.rotateRight(acc, value & 0x1f);
        } else {
            tag = 0x166c9a8a ^ acc - value - seed * acc;
        }
        int mix = acc + (Integer.lowestOneBit(tag) ^ state) ^ (tag + state) * 235;
        int combo = state - (state * seed - (Integer.highestOneBit(seed) ^ tag));
        // Parsed as (rotateLeft(...) + mix) ^ combo, where the rotated term folds in mix shifted
        // by value's low five bits.
        return Integer.rotateLeft(tag + ((mix ^ combo) + (mix >>> (value & 0x1f))), 13) + mix ^ combo;
    }

    /**
     * Combines two ints and seed in a fixed number of steps. x also sets the shift applied to acc
     * when left is built.
     */
    public int combineInts(int x, int y) {
        int key = y ^ x ^ seed;
        int acc = Integer.bitCount(key) ^ 0x166c9882;
        int tag = 376215682;
        switch ((acc ^ acc) & 3) {
            case 0:
                acc ^= (key >> (acc & 0x1f)) - (Integer.highestOneBit(key) ^ 0x166c9882);
                break;
            case 1:
                tag = 376215682 + ((key + key) * 967 + Integer.rotateLeft(acc, 2));
                break;
            case 2:
                key ^= x;
                key ^= 376215682 + acc;
                break;
            case 3:
                key += 376215682 >> (key & 0x1f);
                break;
            default:
                key ^= Integer.rotateLeft(key, 2) - (key ^ 0x166c9882);
                break;
        }
        int left = key - ((Integer.bitCount(seed) ^ tag) + (acc << (x & 0x1f)));
        int right = tag + (Integer.reverse(seed) ^ left);
        int mixed = right - (acc * right ^ ((right | acc) ^ right & 0xb5));
        for (int j = 1; j >= 0; j--) {
            // The loop runs twice, with j = 1 and then 0, re-testing after left changes. The
            // second branch depends on j only through acc ^ j.
            if ((Integer.bitCount(seed) ^ left) != 18) {
                left -= left * acc ^ (Integer.reverse(seed) ^ mixed);
            } else {
                mixed = (Integer.lowestOneBit(left) ^ acc) - (acc ^ j);
            }
        }
        // Parsed as (rotateLeft(mixed, 1) - (acc + (acc >>> (mixed & 0x1f)) + mixed)) ^ left.
        return Integer.rotateLeft(mixed, 1) - (acc + (acc >>> (mixed & 0x1f)) + mixed) ^ left;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from key ^ seed. For null or "",
     * the loop is skipped and the result is rotateLeft(tag, 14) - acc ^ state of the start values.
     */
    public int hashStringWithKey(String value, int key) {
        int state = key ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9bd4;
        int tag = 376216532;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int left = acc - (tag + ch + ((tag | acc) ^ tag & 0x52));
            for (int j = 0; j < 2; j++) {
                if (left + tag != state) {
                    tag ^= Integer.rotateLeft(state, seed & 0x1f) ^ state - tag;
                } else {
                    tag = state >>> (tag & 0x1f);
                }
            }
            left += ch;
            int mixed = left + state ^ left << (seed & 0x1f);
            tag = left - (seed * state ^ (left ^ left));
            // When seed & 0x1f is 0, the first pass XORs state into mixed and then sets state to
            // 0, so the later passes change nothing.
            for (int j = 0; j < 3; j++) {
                mixed ^= state >> (seed & 0x1f);
                state ^= state >>> (seed & 0x1f);
            }
            acc = mixed + (Integer.reverseBytes(seed) ^ state);
        }
        int mix = Integer.rotateLeft(tag, 14);
        int secondary = mix - acc;
        return secondary ^ state;
    }

    /**
     * Hashes the first 64 characters in order, starting from seedOverride ^ seed. Empty or null
     * input returns a fold of the start values.
     */
    public int hashStringWithSeed(String value, int seedOverride) {
        int state = seedOverride ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9935;
        int tag = 376215861;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            for (int j = 0; j < 2; j++) {
                // A signed comparison with 10, so any negative tag ^ state takes the second
                // branch.
                boolean gate = (tag ^ state) >= 10;
                if (gate) {
                    acc += (tag << (acc & 0x1f)) + seed * state;
                } else {
                    acc ^= ((acc | acc) ^ acc & 0x150) - ((tag | tag) ^ tag & 0x166);
                }
            }
            // highestOneBit(ch) keeps only the top set bit: 'a' (97) gives 64.
            acc = acc * ch + (Integer.highestOneBit(ch) ^ tag);
            // state - (state - ch) equals ch even with wraparound, so step is ch +
            // rotateRight(tag, tag & 0x1f).
            int step = state - (state - ch) + Integer.rotateRight(tag, tag & 0x1f);
            tag += seed * step;
            state = step ^ acc + acc;
        }
        int fold = Integer.rotateLeft(tag, 15);
        fold = (fold + acc) ^ state;
        return fold;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seed ^ code. Empty or null
     * input returns a fold of the start values.
     */
    public int hashStringWithCode(String value, int code) {
        int state = seed ^ code;
        int acc = Integer.reverse(state) ^ 0x166c9a9e;
        int tag = 376216222;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int base = seed ^ acc;
            tag = base - ((Integer.highestOneBit(state) ^ state) - (base + base));
            acc = acc - tag + Integer.rotateRight(state, seed & 0x1f) - (seed ^ tag);
            state ^= acc - ch + Integer.rotateRight(state, tag & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each pass sets tag to 2 × tag + state, and acc is then rebuilt from the lowest
                // set bit of the new tag.
                tag += tag + state;
                acc = Integer.lowestOneBit(tag) ^ state;
            }
        }
        int fold = Integer.rotateLeft(tag, 18);
        fold = fold - acc;
        fold = fold ^ state;
        return fold;
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null. key enters through acc and shapes
     * every later byte through delta and tag.
     */
    public byte[] scrambleBytes(byte[] value, int key) {
        int acc = key ^ seed;
        Integer.reverseBytes(acc);
        int tag = 376215977;
        int len = value == null ? 0 : Math.min(value.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is signed (-128..127); b & 0x1f on the sign-extended int still gives the byte's
            // low five bits, so (byte) 0xFF gives 31.
            byte b = value[i];
            int masked = ((seed | acc) ^ acc & 0x3b5) + ((acc | acc) ^ acc & 0x31d);
            int delta = acc - (Integer.rotateLeft(masked, tag & 0x1f) + (acc ^ masked));
            // delta ^ delta is 0, so the first branch runs for every non-zero byte and the second
            // only for 0.
            if ((delta ^ delta) != b) {
                delta -= masked - b;
                tag ^= ((masked | seed) ^ masked & 0x2e2) - (Integer.lowestOneBit(seed) ^ tag);
            } else {
                masked += masked >>> (seed & 0x1f) ^ Integer.rotateLeft(tag, b & 0x1f);
            }
            if (((masked | masked) ^ masked & 0x35d) == tag) {
                tag -= masked >> (masked & 0x1f);
            } else {
                tag ^= seed + tag - masked;
            }
            int shifted = tag >> (b & 0x1f);
            int swirl = shifted - (Integer.highestOneBit(tag) ^ shifted);
            acc = delta + (Integer.lowestOneBit(swirl) ^ tag ^ (seed + swirl) * 121);
            int out = acc ^ Integer.rotateLeft(tag, 9) - swirl;
            // The cast keeps the low eight bits: out = 0x1234 stores 0x34.
            result[i] = (byte) out;
        }
        return result;
    }

    /**
     * Relabels each entry as prefix + key + hex suffix in source iteration order. The key's
     * hashCode sets one shift distance, and state carries across entries. A null source gives an
     * empty map, and a null prefix acts as "".
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9bae;
        int tag = 376216494;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int base = acc ^ tag - tag;
            int mixed = base + state ^ ((seed | base) ^ base & 0x149);
            // Four passes with j = 3, 2, 1, 0; the test is ((tag | j) ^ (tag & 0x1be)) == j.
            for (int j = 3; j >= 0; j--) {
                if (((tag | j) ^ tag & 0x1be) == j) {
                    state += seed * state;
                } else {
                    tag ^= state + state;
                }
            }
            int shift = code & 0x1f;
            // With >>>, a negative tag shifted by at least 1 becomes non-negative and so passes
            // the test; a shift of 0 always passes, because the values are equal.
            if (tag >>> shift >= tag) {
                acc = mixed + ((tag + state) * 241 ^ (mixed ^ tag));
                state -= Integer.highestOneBit(acc) ^ acc;
            } else {
                acc = mixed + (tag >> shift);
            }
            state += tag + acc + (seed + state);
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(tag, 15) ^ state ^ acc);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 values each. Null rows are skipped and rows may differ
     * in length. Null or empty input returns a packing of the start values.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x166c9c37;
        int tag = 376216631;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    int val = rows[r][c];
                    // tag - tag cancels, leaving tag >>> (acc & 0x1f).
                    int shifted = tag - tag + (tag >>> (acc & 0x1f));
                    for (int j = 0; j < 2; j++) {
                        int squared = acc * acc;
                        int step = acc - ((shifted + seed) * 781 ^ squared);
                        acc = step - (step - seed);
                    }
                    int high = state ^ Integer.highestOneBit(state);
                    int shift = acc & 0x1f;
                    int mixed = high - Integer.rotateLeft(acc, shift);
                    // Parsed as (acc >>> (mixed & 0x1f)) & 3, which selects one of four updates.
                    switch (acc >>> (mixed & 0x1f) & 3) {
                        case 0:
                            mixed ^= val * mixed;
                            break;
                        case 1:
                            acc ^= (shifted ^ val) + (shifted - val);
                            break;
                        case 2:
                            acc -= Integer.rotateRight(acc, shift) ^ (seed ^ shifted);
                            break;
                        default:
                            mixed = mixed & 0x3e3 ^ (mixed | mixed);
                            break;
                    }
                    state = Integer.rotateLeft(mixed, mixed & 0x1f);
                    tag = ((acc | state) ^ acc & 0x357) + shifted;
                }
            }
        }
        // tag zero-extended fills the low half, and the shifted mix fills the high half.
        return (long) (Integer.rotateLeft(tag, 20) ^ state ^ acc) << 32 ^ tag & 0xffffffffL;
    }

    /**
     * Derives tag and right from x, y and seed, takes the GCD of |x| + (tag & 0xff) + 1 and |y| +
     * 101, and XORs it with the mix.
     */
    public long gcdMix(int x, int y) {
        int key = x ^ y ^ seed;
        int acc = Integer.bitCount(key) ^ 0x166c9a64;
        int tag = key ^ (acc + key ^ 376216164 * acc);
        int left = acc - (tag >> 4 ^ (tag + acc) * 899);
        for (int j = 0; j < 2; j++) {
            int probe = tag + 376216164;
            // A signed comparison, so wrapped negative probes take the second branch.
            if (probe >= 2) {
                tag -= 376216164;
            } else {
                tag ^= probe * 551;
            }
        }
        int right = left + ((tag | tag) ^ tag & 0x12 ^ 0x7a695dc8);
        long lo = Math.abs((long) x) + (tag & 0xff) + 1L;
        // The offset is fixed: y = -5 gives hi = 106.
        long hi = Math.abs((long) y) + 100 + 1L;
        // Euclid's algorithm
        while (hi != 0) {
            long temp = lo;
            lo = hi;
            hi = temp % hi;
        }
        return lo ^ (tag ^ Integer.rotateLeft(376216164, 26) ^ right);
    }

    /**
     * A new StringHasher is created on every call, and its hashInt result replaces value
     * throughout the mix, so the output follows whatever that method returns.
     */
    public int mixWithHasher(int value) {
        int hashed = new StringHasher().hashInt(value);
        int state = seed ^ hashed;
        int acc = Integer.bitCount(state) ^ 0x166c9b88;
        int tag = 0x166c9b88 ^ (376216456 << (state & 0x1f) ^ seed + 376216456);
        for (int j = 0; j < 3; j++) {
            acc += tag << (seed & 0x1f);
            tag ^= Integer.rotateLeft(state, seed & 0x1f) ^ state * tag;
        }
        for (int j = 0; j < 4; j++) {
            tag = (tag ^ (acc ^ acc) - (seed + acc) * 915) + acc;
        }
        int shifted = tag ^ tag << (acc & 0x1f);
        int mixed = shifted + (Integer.lowestOneBit(hashed) ^ shifted);
        // Parsed as state ^ (rotateLeft(mixed, 24) + ((mixed + mixed) ^ acc)).
        return state ^ Integer.rotateLeft(mixed, 24) + (mixed + mixed ^ acc);
    }

    /**
     * Folds up to 32 longs into one long, using each element's two halves XORed into an int.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x166c9a0a;
        int tag = 376216074;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int fold = (int) (v ^ (v >>> 32));
            Integer.lowestOneBit(tag);
            for (int j = 0; j < 2; j++) {
                tag -= tag * state;
            }
            int scaled = tag + (state + state) * 719;
            acc += state >> (state & 0x1f);
            // fold enters twice, once through the OR mask and once multiplied by scaled, and both
            // wrap on overflow.
            tag = (scaled ^ ((scaled | fold) ^ scaled & 0x3cd) + fold * scaled)
                    - ((acc ^ acc) + (state >> (seed & 0x1f)));
            state -= (acc ^ seed) + tag * state;
            for (int j = 0; j < 1; j++) {
                state ^= tag * tag;
                acc -= (seed | state) ^ state & 0xf8;
            }
        }
        // tag zero-extended fills the low half, and the shifted mix fills the high half.
        return (long) (Integer.rotateLeft(tag, 15) + acc ^ state) << 32 ^ tag & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when the low two bits of
     * the final mix are zero. The segments are non-empty and join to the prefix. Null or "" gives
     * an empty list.
     */
    public List<String> splitSegments(String value) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x166c9926;
        int tag = 376215846;
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        List<String> segments = new ArrayList<String>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            for (int j = 0; j < 3; j++) {
                tag ^= state * tag;
                acc -= (seed + tag) * 677 - (tag + j);
            }
            int mixed = tag + (tag * ch ^ (acc ^ ch));
            tag = mixed - ((state ^ mixed) - (mixed + ch) * 725);
            for (int j = 0; j < 1; j++) {
                int doubled = tag + tag;
                // A signed test after wraparound: tag = 5 gives 10 > 5, which is true; tag = -5
                // gives -10, which is false; and 0x40000000 doubles to a negative value, which is
                // false.
                if (doubled > tag) {
                    state = doubled * 169 - Integer.rotateRight(tag, tag & 0x1f);
                } else {
                    acc -= acc ^ j;
                }
            }
            acc -= acc ^ state;
            state ^= (tag | acc) ^ tag & 0x21a ^ tag - acc;
            segment.append(ch);
            if (((Integer.rotateLeft(tag, 26) ^ state ^ acc) & 3) == 0) {
                segments.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        // Flushing the open segment keeps the characters after the last cut.
        if (segment.length() > 0) {
            segments.add(segment.toString());
        }
        return segments;
    }

    /**
     * Builds min(length, 32) values, with each input entering through its reversed bytes, and then
     * sorts them with the same stable insertion sort as sortInts.
     */
    public int[] sortMixedInts(int[] source, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x166c9c0d;
        int tag = 376216589;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int val = source[i];
            state = state + acc * tag - ((tag | tag) ^ tag & 0x7b);
            acc = Integer.reverseBytes(val) ^ state;
            int mode = state + state & 3;
            if (mode == 0) {
                tag ^= (acc | val) ^ acc & 0x119;
            } else if (mode == 1) {
                acc ^= Integer.rotateRight(tag, val & 0x1f);
            } else {
                state = Integer.highestOneBit(tag) ^ acc;
            }
            result[i] = Integer.rotateLeft(tag, 16) ^ state ^ acc;
        }
        // This is the same insertion sort as in sortInts, where descending flips only the
        // comparison.
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Combines two ints and seed in a fixed number of steps, with x entering again in the branch
     * results and in the final shift.
     */
    public int mixPair(int x, int y) {
        int key = y ^ x ^ seed;
        int acc = Integer.bitCount(key) ^ 0x166c9b23;
        int tag = 376216355 - ((acc + x) * 613 - (376216355 - acc));
        int mixed = key - x + ((key ^ tag) - (tag << (seed & 0x1f)) + seed) * 103;
        for (int j = 0; j < 4; j++) {
            // key ^ (key ^ mixed) equals mixed, so each pass copies mixed into key before mixed
            // changes.
            key ^= key ^ mixed;
            mixed ^= seed + mixed;
        }
        int result;
        if ((Integer.reverse(seed) ^ tag) == 15) {
            result = (key + x) * 723 + (key ^ Integer.lowestOneBit(mixed));
            mixed -= tag - x;
        } else {
            result = ((mixed | tag) ^ mixed & 0x11d) + ((mixed | x) ^ mixed & 0xec) + key;
        }
        int folded = mixed + (tag >> (x & 0x1f) ^ result >>> (result & 0x1f));
        // Parsed as (rotateLeft(tag, 29) + folded) ^ result.
        return Integer.rotateLeft(tag, 29) + folded ^ result;
    }

    /**
     * Returns running totals like cumulativeLongs: result[i] is the sum after i + 1 subtractions
     * of a packed long, and the sum wraps on overflow. Null gives an empty array.
     */
    public long[] runningLongs(int[] source) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x166c9a13;
        int tag = 376216083;
        int len = source == null ? 0 : Math.min(source.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = source[i];
            int mixed = acc ^ (acc + acc) * 357 + (seed ^ state);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(mixed, mixed & 0x1f) <= 4) {
                    mixed -= (mixed + mixed) * 387;
                } else {
                    mixed ^= state - state;
                }
            }
            tag ^= Integer.rotateLeft(state, tag & 0x1f) + (seed + mixed);
            int product = mixed * val;
            // product wraps on overflow, so the signed comparison uses the wrapped value.
            if (product < tag) {
                tag -= (state + tag) * 127 ^ product;
                Integer.rotateRight(mixed, val & 0x1f);
            } else {
                mixed ^= Integer.reverseBytes(val);
            }
            Integer.highestOneBit(seed);
            acc = mixed - mixed;
            state = acc + acc;
            // Parsed as sum -= ((long) mix << 32) ^ (tag & 0xffffffffL).
            sum -= (long) (Integer.rotateLeft(tag, 11) - acc ^ state) << 32 ^ tag & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Returns up to 64 longs, clamped like generateLongs, while index counts down from
     * boundedCount - 1 to 0. Because count enters the start state, lists for different counts can
     * differ throughout.
     */
    public List<Long> generateLongsDescending(int count) {
        int state = seed ^ count;
        int acc = Integer.bitCount(state) ^ 0x166c9b08;
        int tag = 376216328;
        List<Long> result = new ArrayList<Long>();
        int boundedCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < boundedCount; i++) {
            int index = boundedCount - 1 - i;
            state = state - acc * seed ^ (acc + seed) * 711 + ((acc | index) ^ acc & 0x323);
            // Precedence groups the left side as (seed | state) ^ (state & 0xb1), which is then
            // compared, signed, with state.
            if (((seed | state) ^ state & 0xb1) < state) {
                acc = Integer.bitCount(acc) ^ state ^ (state ^ tag);
                tag ^= Integer.rotateRight(acc, tag & 0x1f);
            } else {
                state ^= index + tag ^ state + state;
            }
            acc -= acc * acc;
            for (int j = 0; j < 1; j++) {
                state += tag + state;
                tag -= ((acc | j) ^ acc & 0xfe) + (Integer.highestOneBit(tag) ^ tag);
            }
            // tag zero-extended fills the low half, and the mix shifted by 32 fills the high half.
            result.add((long) (Integer.rotateLeft(tag, 24) ^ state ^ acc) << 32 ^ tag & 0xffffffffL);
        }
        return result;
    }

}
