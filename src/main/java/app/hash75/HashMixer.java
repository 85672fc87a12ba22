/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, string arrays and maps
 * into hashes, sorted hash arrays, buckets, histograms, string chunks, encoded text and tagged
 * keys. Every method starts from its own fixed constants plus the public seed field. It then runs
 * a per-element loop of wrapping int arithmetic with shifts, rotations and bit reversals, and
 * folds the final state into its result. No method writes any field, so calls do not affect each
 * other, and the same seed and input always give the same output. Array and string inputs are
 * capped at 32 elements or 64 characters, and null inputs are treated as empty.
 */
package app.hash75;

import app.hash139.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** State shuffling hash helper (heavy user of bitwise operations). */
public final class HashMixer {
    /**
     * Every method reads this on each call, often several times inside its loops rather than once,
     * so changing it changes every later result. Its low five bits (seed & 0x1F) often serve as a
     * shift or rotation distance.
     */
    public int seed = 253534;
    public final long salt = 102447960L;

    /** Scale each double (at most 32) by a factor derived from the mixed state. */
    public double[] mixDoubles(double[] input) {
        // mix, state and h are carried from one element to the next, so each output depends on its
        // position and on all earlier elements as well as on the seed.
        int mix = seed;
        int state = 102448577;
        int h = Integer.reverse(mix) ^ 0x61b3dc1;
        // A null array gives an empty result rather than null, and longer arrays are cut: a
        // 40-element input yields 32 outputs, and elements 32 to 39 are never read.
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            // Java precedence makes h ^ h & 0x24 mean h ^ (h & 0x24). All int arithmetic here
            // wraps modulo 2^32 and never throws.
            int t = state + (((h | mix) ^ h & 0x24) - (mix & 0x65 ^ (mix | mix)));
            int u = h + (((seed | t) ^ t & 0x335) - h * t);
            state = t - (u + u) * 199;
            for (int j = 0; j < 3; j++) {
                u += (Integer.reverseBytes(state) ^ state) - (state + state) * 603;
            }
            mix = (u + state) * 343;
            h = u + (Integer.reverseBytes(state) ^ mix ^ (u ^ mix));
            // The low seven bits plus one give a factor from 1.0 to 128.0; for example, low bits
            // 0x05 give 6.0.
            double factor = ((Integer.rotateLeft(state, 12) ^ mix ^ h) & 0x7F) + 1.0;
            // Converting h to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), and the +1.0 keeps the divisor at least 1, so there is never a
            // division by zero. NaN and infinite inputs stay NaN and infinite, and zero stays
            // zero.
            out[i] = input[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Mix each int (at most 32) into a per-element hash. */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int state = 102448167;
        int h = Integer.reverse(mix) ^ 0x61b3c27;
        // Same cap and null handling as mixDoubles: at most 32 outputs, and an empty array for
        // null.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Three rounds stir h and state before the element is used, so an element's output
            // also depends on everything processed before it.
            for (int j = 0; j < 3; j++) {
                h += state * h;
                state = state - h - ((state | h) ^ h & 0x204);
            }
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateRight(h, state & 0x1F) ^ ((seed | state) ^ state & 0x316);
            }
            h += Integer.rotateRight(mix, seed & 0x1F);
            // Precedence groups this as (mix - (...)) ^ (value + state). This is the only place
            // the element value enters the state.
            mix = mix - ((Integer.highestOneBit(seed) ^ state) + (h + state)) ^ value + state;
            // Parsed as (rotateLeft(state, 20) + h) ^ mix.
            out[i] = Integer.rotateLeft(state, 20) + h ^ mix;
        }
        return out;
    }

    /** Generate up to 64 64-bit hash values from a single start value. */
    public List<Long> generateLongs(int start) {
        // start is both a hash input (h = seed ^ start) and the count of values.
        int h = seed ^ start;
        int state = 102448010;
        int k = Integer.bitCount(h) ^ 0x61b3b8a;
        List<Long> out = new ArrayList<>();
        // The count is start clamped to 0..64, so start = -5 gives an empty list, 10 gives ten
        // values and 100 gives 64.
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            // idx runs down from n - 1 to 0 and feeds every round, so the same seed with a
            // different count gives a different sequence.
            int idx = n - 1 - i;
            state += (state + h) * 573;
            int rounds = 4;
            do {
                state += ((h | k) ^ h & 0x301) - (state ^ idx);
                h = h + state + (h - state);
            } while (--rounds > 0);
            int t = h - ((state | idx) ^ state & 0x1ac);
            h = (t & 0x320 ^ (t | k)) + (idx + t) * 483;
            // Shift binds tighter than &, and & binds tighter than ^, so this is ((long) x << 32)
            // ^ (state & 0xFFFFFFFFL). The mask keeps a negative state from sign-extending into
            // the high half; state = -1 would otherwise flip all 32 high bits.
            out.add((long) (Integer.rotateLeft(state, 22) ^ h ^ k) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Generate up to 64 64-bit hash values from a single start value (switch-driven variant). */
    public List<Long> generateLongsXor(int start) {
        int h = seed ^ start;
        int state = 102448756;
        int k = Integer.reverseBytes(h) ^ 0x61b3e74;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            // Read as h ^ (state >>> (seed & 0x1F)). The unsigned shift fills with zeros whatever
            // the sign of state.
            int v = h ^ state >>> (seed & 0x1F);
            // The arm taken changes per step with the low two bits of state ^ seed, so k and state
            // follow different paths for different seeds.
            switch ((state ^ seed) & 3) {
                case 0: { v ^= k ^ k; break; }
                case 1: { k = (k << (idx & 0x1F)) - (v - state); break; }
                case 2: { k = Integer.rotateRight(state, k & 0x1F) + (v - v); break; }
                case 3: { state = (v ^ seed) + state * v; break; }
                default: { v += v ^ seed; break; }
            }
            h = v ^ Integer.rotateLeft(v, k & 0x1F) - ((state | k) ^ state & 0x3cf);
            k ^= (seed + h) * 993 - (state - h);
            // Packed as in generateLongs: the high half is (rotateLeft(state, 15) + k) ^ h and the
            // low half is the unsigned bits of state.
            out.add((long) (Integer.rotateLeft(state, 15) + k ^ h) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Count trimmed keys, each suffixed with a hex digit derived from the mixed state. */
    public Map<String, Integer> countTrimmedHexKeys(String[] keys) {
        int mix = seed;
        int state = 102448195;
        int h = Integer.bitCount(mix) ^ 0x61b3c43;
        // Only the first 32 keys are counted, and a null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key contributes hash 0 here and the empty string to the key text below, so
            // null entries never throw.
            int hash = s == null ? 0 : s.hashCode();
            int t = mix + (Integer.reverseBytes(h) ^ mix);
            int u;
            // The product t * h wraps, so the branch taken is not a plain size comparison of t and
            // h.
            if (t * h > 20) {
                u = h + ((hash + t) * 363 - (h >> (state & 0x1F)));
                state -= (state | state) ^ state & 0x7a;
            } else {
                u = h - ((state << (state & 0x1F)) - (h + state));
            }
            state = state + (t - state) + (seed + u);
            h = u - (u ^ state);
            mix = t ^ Integer.rotateRight(state, t & 0x1F);
            // The suffix is the mixed value masked to 0..31, which toHexString writes as one or
            // two lowercase characters: 5 gives "5" and 26 gives "1a". Because the state moves
            // each step, the same key at two positions can get different suffixes and be counted
            // apart. Concatenation can also join different texts, as with "a" + "11" and "a1" +
            // "1".
            String k = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) ^ mix ^ h) & 0x1F);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key raises its existing
            // count by one.
            map.put(k, 1 + map.getOrDefault(k, 0));
        }
        return map;
    }

    /** Pairwise mixing of two ints into one. */
    public int mixPair(int left, int right) {
        // left ^ right is symmetric, but left alone also sets the rotation in the loop below, so
        // swapping the arguments can change the result.
        int mixed = (left ^ right) ^ seed;
        int h = Integer.reverse(mixed) ^ 0x61b3ebb;
        int v = mixed + (seed ^ h);
        v += (v ^ 0x61b3ebb);
        for (int i = 0; i < 2; i++) {
            h -= Integer.rotateRight(h, seed & 0x1F) ^ Integer.rotateRight(v, left & 0x1F);
            v += 102448827 + v ^ (v ^ 0x61b3ebb);
        }
        int t = seed + h ^ h * v ^ 0x61b3ebb;
        int w = v - (Integer.reverse(t) ^ t ^ (t ^ t));
        // Grouped as (rotateLeft(t, 12) - h) ^ w.
        return Integer.rotateLeft(t, 12) - h ^ w;
    }

    /** Mask a single value under the seed. */
    public int scramble(int value) {
        // The value first passes through mixSingle of a newly created IntScrambler, not this
        // class's own mixSingle, and the result is then XORed with seed.
        int masked = new IntScrambler().mixSingle(value) ^ seed;
        int weight = Integer.bitCount(masked) ^ 0x61b3e3a;
        // acc starts as a constant minus itself shifted right by the seed's low five bits, so a
        // seed whose low five bits are zero makes acc start at 0.
        int acc = 102448698 - (102448698 >> (seed & 0x1F));
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds rotates acc by weight's low five bits and subtracts seed ^
            // masked.
            acc += Integer.rotateLeft(acc, weight & 0x1F) - (seed ^ masked);
        }
        int t = masked ^ masked * weight - (acc + weight) * 445;
        int u = acc - (weight << (t & 0x1F));
        int diff = u ^ t;
        int result;
        // Signed comparison of diff = u ^ t with u. Only the first branch changes weight, which
        // then feeds tail below.
        if (diff >= u) {
            weight -= diff - (weight + weight);
            result = t ^ (t ^ t);
        } else {
            result = t - ((weight | weight) ^ weight & 0x3f);
        }
        int tail = weight + (((u | weight) ^ u & 0x3ba) - ((weight | weight) ^ weight & 0x380));
        // Grouped as result ^ (rotateLeft(u, 14) - tail).
        return result ^ Integer.rotateLeft(u, 14) - tail;
    }

    /** Hash the input ints, then selection-sort the hashes. */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int state = 102448638;
        int h = Integer.reverse(mix) ^ 0x61b3dfe;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int rounds = 3;
            do {
                // In each of the three rounds, h is folded with state and mix, or h is rotated
                // into mix. The choice depends on whether (mix | seed) ^ (mix & 0x151) equals h.
                if (((mix | seed) ^ mix & 0x151) != h) {
                    h ^= state ^ mix;
                } else {
                    mix -= Integer.rotateRight(h, seed & 0x1F);
                }
            } while (--rounds > 0);
            mix = h + h - (seed + state) * 821;
            int t = h + Integer.rotateLeft(mix, mix & 0x1F);
            t -= (state | mix) ^ state & 0x295;
            mix += mix - mix + (t ^ state);
            state ^= t - state + (mix ^ t);
            // The element value enters only here, through (t + value) * 309.
            h = (t + value) * 309 - (seed + state);
            out[i] = Integer.rotateLeft(state, 1) ^ mix ^ h;
        }
        // Selection sort is quick at n of at most 32 (496 comparisons). It orders the hashes
        // themselves, so out[i] no longer lines up with input[i].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal candidates. When descending is false
                // the order is ascending and signed, so {3, -1, 2} becomes {-1, 2, 3}.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /** Hash up to 64 characters of a String into an int. */
    public int hashString(String input, int initial) {
        // initial is mixed with seed, so the same text with a different initial value gives a
        // different result.
        int h = initial ^ seed;
        int state = 102448785;
        int k = Integer.bitCount(h) ^ 0x61b3e91;
        // A null input is hashed as the empty string, so the loop is skipped and the result comes
        // from initial and seed alone.
        if (input == null) input = "";
        // Only the first 64 characters are read, so two strings that share those characters hash
        // alike.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = h - (k - seed);
            int u = t ^ t - state;
            state ^= (k | u) ^ k & 0x255;
            // Each character enters twice: it is ORed into state, and its low five bits set the
            // rotation of k.
            h = u + (((state | ch) ^ state & 0x3d6) - Integer.rotateLeft(k, ch & 0x1F));
            for (int j = 0; j < 2; j++) {
                // In each of two rounds per character, k is remixed with h or k and j are folded
                // into state. A signed comparison of state - k with h makes the choice.
                if (state - k > h) {
                    k = (k + h) * 303 ^ h * k;
                } else {
                    state ^= k ^ j ^ state - state;
                }
            }
        }
        // Grouped as (rotateLeft(state, 28) - k) ^ h.
        return Integer.rotateLeft(state, 28) - k ^ h;
    }

    /** Split the reversed String into chunks at hash-chosen boundaries. */
    public String[] splitChunks(String input) {
        // h is the only state carried between characters, and it starts from the byte-reversed
        // seed.
        int h = Integer.reverseBytes(seed) ^ 0x61b3eae;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters back to front, so for a 100-character string it walks
            // from index 63 down to 0 and ignores the rest.
            char c = input.charAt(n - 1 - i);
            int base = h + 102448814;
            int v = base;
            for (int j = 0; j < 2; j++) {
                v += seed ^ v;
            }
            h ^= base * 167 + (102448814 + seed);
            cur.append(c);
            // A chunk ends after the current character when bit 0 of the mixed expression is zero.
            // Every emitted chunk is therefore nonempty, and the chunks join to form the reversed
            // prefix.
            if (((Integer.rotateLeft(102448814, 8) - h ^ (v ^ seed * v + (v - v))) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Whatever follows the last cut becomes the final chunk. An empty or null input yields an
        // empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Reduce a long[] into a single mixed long. */
    public long foldLongs(long[] input) {
        int mix = seed;
        int state = 102448447;
        int h = Integer.reverse(mix) ^ 0x61b3d3f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = input[i];
            // Folds the long's two halves into one int by XOR. For example, 0x0000000100000001L
            // and 0L both give s = 0, so they feed the same value in at this step.
            int s = (int) (lv ^ lv >>> 32);
            int shift = s & 0x1F;
            int t = state + (state + s + Integer.rotateRight(mix, shift)) - Integer.rotateRight(mix, shift);
            for (int j = 1; j >= 0; j--) {
                if (t - t != 27) {
                    t ^= seed * h;
                } else {
                    t += (mix + j) * 717;
                }
            }
            // Grouped as mix += (h - mix) + t * mix. h is never reassigned in this method, so it
            // keeps its starting value.
            mix += h - mix + t * mix;
            state = t + (Integer.bitCount(seed) ^ t);
        }
        // The high half is (rotateLeft(state, 15) - h) ^ mix and the low half is the unsigned
        // state. An empty or null array returns the packing of the starting values.
        return (long) (Integer.rotateLeft(state, 15) - h ^ mix) << 32 ^ state & 0xFFFFFFFFL;
    }

    /** Count trimmed keys, each suffixed with a hex digit derived from the mixed state. */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int mix = seed;
        int state = 102448314;
        int h = Integer.bitCount(mix) ^ 0x61b3cba;
        // Up to 32 keys are read, and a null array gives an empty map. Null entries are counted
        // under the bare suffix.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            if (s != null) {
                s.hashCode();
            }
            int rounds = 3;
            do {
                // The three rounds stir h and mix from state, and no key data enters them.
                h += Integer.rotateLeft(h, mix & 0x1F) - Integer.rotateLeft(state, state & 0x1F);
                mix += mix - mix ^ (state + h) * 549;
            } while (--rounds > 0);
            h ^= state - h;
            state ^= Integer.reverseBytes(mix) ^ state;
            mix -= mix + h;
            // The suffix is 0..31 written in hex, so it is one or two characters.
            String k = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString(0x1F & (Integer.rotateLeft(state, 31) ^ mix ^ h));
            map.put(k, 1 + map.getOrDefault(k, 0));
        }
        return map;
    }

    /** Hash up to 64 characters of a String, read back to front, with a seeded key. */
    public int hashStringSeeded(String input, int seedParam) {
        // seedParam plays the same part that initial plays in hashString.
        int h = seedParam ^ seed;
        int state = 102448505;
        int k = Integer.reverse(h) ^ 0x61b3d79;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0 of the first 64.
            char ch = input.charAt(n - 1 - i);
            for (int j = 3; j >= 0; j--) {
                // The test compares the wrapped product (h + state) * 547 for equality with the
                // round counter j, which runs 3 down to 0.
                if ((h + state) * 547 != j) {
                    k ^= Integer.rotateRight(h, h & 0x1F);
                } else {
                    h -= Integer.rotateLeft(state, seed & 0x1F);
                }
            }
            int v = k + ch ^ (ch ^ state);
            h -= (state ^ h) - state * state;
            // (v + seed) * 399 is masked to 0..3, and values 2 and 3 both take the default arm.
            switch ((v + seed) * 399 & 3) {
              case 0: { state += (state | h) ^ state & 0x1a1; break; }
              case 1: { h ^= v ^ seed; break; }
              default: { v ^= v ^ seed; break; }
            }
            int t = v + ((v >>> (seed & 0x1F)) - (seed + state));
            // k carries this character's influence into the next step.
            k = t - ((h >>> (state & 0x1F)) - Integer.rotateLeft(t, t & 0x1F));
        }
        return Integer.rotateLeft(state, 24) ^ h ^ k;
    }

    /** Scramble ints via shift-rotate cycles. */
    public int[] scrambleInts(int[] input) {
        int mix = seed;
        int state = 102448400;
        int h = Integer.reverseBytes(mix) ^ 0x61b3d10;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // The element's low five bits set an arithmetic right shift of state, so a negative
            // state shifts in ones.
            h -= state >> (value & 0x1F);
            state = Integer.rotateRight(state, state & 0x1F);
            // value also multiplies h here, so it enters once in the shift above, again here, and
            // a third time in the subtraction below.
            int v = h + (((mix | h) ^ mix & 0x38) - h * value);
            for (int j = 0; j < 2; j++) {
                // state * state < state uses the wrapped product, so it is not a simple sign test.
                if (state * state < state) {
                    state ^= v >> (v & 0x1F);
                } else {
                    mix += v ^ mix ^ state * j;
                }
            }
            h = v ^ (seed + v) * 23;
            state -= value + state - ((mix | mix) ^ mix & 0xdc);
            // out always has exactly n entries, one per element read.
            out[i] = Integer.rotateLeft(state, 4) ^ mix ^ h;
        }
        return out;
    }

    /** Rotate ints through a small table of derived shift amounts. */
    public int[] rotateInts(int[] input) {
        int mix = seed;
        int state = 102448671;
        int h = Integer.reverseBytes(mix) ^ 0x61b3e1f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds chooses, by a signed comparison, between toggling h with
                // seed's popcount and rotating h into mix.
                if (state - seed <= mix) {
                    h ^= Integer.bitCount(seed);
                } else {
                    mix ^= Integer.rotateRight(h, mix & 0x1F);
                }
            }
            // The element's low five bits are used as a shift distance twice: for mix >>> shift
            // here and for mix << shift below.
            int shift = value & 0x1F;
            int t = mix + (mix >>> shift);
            // A three-entry table is rebuilt for every element. Each entry's low five bits become
            // one rotation amount for h in the loop below, applied in table order.
            int[] base = {(state + h) * 289, (state | t) ^ t & 0x342, Integer.reverse(t) ^ h};
            for (int j = 0; j < 3; j++) {
                h = Integer.rotateLeft(h, base[j] & 0x1F) ^ t >>> (t & 0x1F);
            }
            state = Integer.rotateLeft(h, h & 0x1F);
            mix = t - (state ^ value);
            // Precedence gives h = (h + (value ^ mix ^ (...))) ^ ((reverse(mix) ^ state) - (mix <<
            // shift)).
            h = h + (value ^ mix ^ (Integer.highestOneBit(mix) ^ mix)) ^ (Integer.reverse(mix) ^ state) - (mix << shift);
            out[i] = Integer.rotateLeft(state, 26) ^ mix ^ h;
        }
        return out;
    }

    /** Prefix-combine ints into longs with a running XOR. */
    public long[] prefixXorLongs(int[] input) {
        int mix = seed;
        int state = 102448956;
        int h = Integer.reverseBytes(mix) ^ 0x61b3f3c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // acc persists across elements, so out[i] is the XOR of every per-element 64-bit value up
        // to i, and out[0] is just the first one.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            h ^= (seed | h) ^ h & 0x3ae ^ state << (mix & 0x1F);
            state = (state + h) * 257;
            int shift = h & 0x1F;
            mix -= Integer.rotateRight(state, shift);
            // The reversed element value XOR state selects one of four updates by its low two
            // bits. Case 1 also mixes in the value through (value + mix) * 759.
            switch ((Integer.reverse(value) ^ state) & 3) {
              case 0: { h -= state * state; break; }
              case 1: { state -= ((h | mix) ^ h & 0x2c1) + (value + mix) * 759; break; }
              case 2: { state -= h * state; break; }
              case 3: { state = mix >>> (state & 0x1F); break; }
              default: { h ^= Integer.rotateLeft(h, shift) ^ mix + mix; break; }
            }
            // Each step's 64-bit value has (rotateLeft(state, 26) - h) ^ mix as its high half and
            // the unsigned state as its low half.
            acc ^= (long) (Integer.rotateLeft(state, 26) - h ^ mix) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Bucket ints (read back to front) into 8 buckets, in insertion order. */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int mix = seed;
        int state = 102448297;
        int h = Integer.reverseBytes(mix) ^ 0x61b3ca9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the first n down to the first, so the map lists
            // buckets in the order they are first reached from the end.
            int value = input[n - 1 - i];
            state = seed ^ h - state * h;
            int shift = value & 0x1F;
            h = mix << (mix & 0x1F) ^ Integer.rotateRight(state, shift);
            mix = mix >>> shift ^ mix - value;
            switch ((Integer.bitCount(mix) ^ state) & 3) {
              case 0: { h += Integer.bitCount(state) ^ h; break; }
              case 1: { mix += h + value - (h - h); break; }
              default: { h ^= (h >> (state & 0x1F)) - (seed ^ h); break; }
            }
            // Clearing the sign bit keeps % 8 in 0..7. A mixed value of -1 becomes 0x7FFFFFFF and
            // lands in bucket 7.
            int bucket = ((Integer.rotateLeft(state, 23) ^ mix ^ h) & 0x7FFFFFFF) % 8;
            List<Integer> lst = map.get(bucket);
            // Buckets are created on first use, so empty buckets never appear as keys.
            if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
            // Lists hold value ^ h, not the value itself, in processing order.
            lst.add(value ^ h);
        }
        return map;
    }

    /** Hash the input ints, then insertion-sort the hashes. */
    public int[] sortIntsDescending(int[] input, boolean descending) {
        int mix = seed;
        Integer.bitCount(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int state = 102448560;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // The element value enters only through this conditional update, which runs when state
            // + seed equals mix.
            if (state + seed == mix) state += mix * value;
            // mix is rebuilt each step from seed's popcount and state rather than accumulated.
            mix = Integer.bitCount(seed) ^ state;
            int t = (state + mix) * 797 - (seed + state);
            out[i] = Integer.rotateLeft(state, 1) ^ mix ^ t;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // In this insertion sort, descending true shifts smaller entries right and false
            // shifts larger ones, so false gives ascending order. Strict comparisons keep equal
            // hashes in their original relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            // key drops into the gap left by the shifting. When nothing moved, j + 1 equals i and
            // the write leaves the array unchanged.
            out[j + 1] = key;
        }
        return out;
    }

    /** Bucket ints (read back to front) into 14 buckets, ordered by bucket. */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input) {
        int mix = seed;
        int state = 102448815;
        int h = Integer.reverse(mix) ^ 0x61b3eaf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap keeps bucket keys in ascending order 0..13, unlike the insertion-ordered map in
        // bucketInts.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = input[n - 1 - i];
            int p = state * mix;
            int t = h + (p + p);
            for (int j = 0; j < 2; j++) {
                // In each of two rounds, comparing the wrapped product seed * state with state
                // decides whether the element's value adjusts mix or t is adjusted instead.
                if (seed * state >= state) {
                    mix = mix + state + (state - value);
                } else {
                    t -= (state ^ t) + (mix - t);
                }
            }
            // The value's low five bits shift mix left here, so the value can enter twice per
            // element.
            mix += mix << (value & 0x1F) ^ ((mix | mix) ^ mix & 0x28a);
            int u = t + (t + mix);
            h = Integer.rotateRight(u, u & 0x1F) + (mix ^ state);
            state = (state ^ Integer.bitCount(h)) + (mix - mix);
            // Masking the sign and taking % 14 gives 0..13; for example, a masked value of 30 goes
            // to bucket 2.
            int bucket = ((Integer.rotateLeft(state, 28) + h ^ mix) & 0x7FFFFFFF) % 14;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
            // As in bucketInts, the list stores value ^ h in the order elements are processed from
            // the end.
            lst.add(value ^ h);
        }
        return map;
    }

    /** Scale doubles by a factor mixed from their low bits. */
    public double[] mixDoublesAlt(double[] input) {
        int state = 102448226;
        int h = Integer.reverse(seed) ^ 0x61b3c62;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, and these are zero for
            // many round values. 1.0 is 0x3FF0000000000000L, so bits = 0 and the h * bits term
            // below vanishes.
            int bits = (int) Double.doubleToLongBits(input[i]);
            h -= h >> (seed & 0x1F) ^ (h ^ state);
            // Grouped as ((seed + state) * 885) ^ (h * bits).
            int t = (seed + state) * 885 ^ h * bits;
            for (int j = 0; j < 2; j++) {
                if (t - j >= state) {
                    h ^= (state | bits) ^ state & 0x14a ^ seed + t;
                } else {
                    state = (state | t) ^ t & 0x2e9 ^ Integer.rotateLeft(t, seed & 0x1F);
                }
            }
            // The factor is 1..128 from the low seven bits, and as in mixDoubles it is divided by
            // |h| + 1, so the divisor is never zero.
            out[i] = input[i] * (((Integer.rotateLeft(state, 18) ^ t ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Running difference of per-element hashes as longs. */
    public long[] prefixSumLongs(int[] input) {
        int mix = seed;
        int state = 102448882;
        int h = Integer.bitCount(mix) ^ 0x61b3ef2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // acc accumulates by subtraction, so out[i] is minus the sum of all per-element 64-bit
        // values up to i, wrapping on long overflow.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = mix + (((seed | mix) ^ mix & 0x2dd) - ((h | mix) ^ h & 0x3d5));
            // The element value enters only here, as (t ^ v) + (v + t).
            state -= (t ^ v) + (v + t);
            int u = h + t * state;
            h = u + ((Integer.bitCount(u) ^ state) - Integer.rotateLeft(state, u & 0x1F));
            if (t * h != state) {
                int w = t ^ seed;
                t = w ^ (h >>> (w & 0x1F)) + (h - h);
            } else {
                h += state << (seed & 0x1F) ^ h >> (t & 0x1F);
            }
            for (int j = 0; j < 3; j++) {
                // This compares unsigned-shifted h with signed h. For negative h and a nonzero
                // shift distance, the shifted value is nonnegative and the test is true.
                if (h >>> (seed & 0x1F) > h) {
                    h -= ((state | h) ^ state & 0x47) - t * state;
                } else {
                    t = h + j;
                }
            }
            mix = t + (Integer.bitCount(state) ^ t);
            // The per-element value has (rotateLeft(state, 6) + h) ^ mix as its high half and the
            // unsigned state as its low half.
            acc -= (long) (Integer.rotateLeft(state, 6) + h ^ mix) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Generate up to 64 64-bit hash values from a single start value (index-driven variant). */
    public List<Long> generateLongsAlt(int start) {
        int h = seed ^ start;
        int state = 102448343;
        int k = Integer.reverse(h) ^ 0x61b3cd7;
        List<Long> out = new ArrayList<>();
        // start is clamped to 0..64 as in generateLongs.
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int t = k ^ h - state;
            int u = t ^ t + seed;
            Integer.rotateRight(u, seed & 0x1F);
            Integer.rotateRight(state, h & 0x1F);
            for (int j = 0; j < 4; j++) {
                state ^= (u | h) ^ u & 0x50;
            }
            state += u * h;
            // highestOneBit(i) brings in the step index: 0 for i = 0, 4 for i = 5 and 16 for i =
            // 20.
            k = u + (seed + u + (Integer.highestOneBit(i) ^ h)) - ((seed | h) ^ h & 0xda);
            // The high half is (rotateLeft(state, 31) - k) ^ h and the low half is the unsigned
            // state.
            out.add((long) (Integer.rotateLeft(state, 31) - k ^ h) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Split a String on a hash-driven boundary. */
    public String[] splitOnHash(String input) {
        int mix = seed;
        int state = 102448101;
        int h = Integer.reverseBytes(mix) ^ 0x61b3be5;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike splitChunks, characters are read front to back, so the chunks join to form
            // the first 64 characters in their original order.
            char c = input.charAt(i);
            // The character's low five bits set how far h is rotated before it is folded into t.
            int t = state ^ (Integer.lowestOneBit(state) ^ mix ^ Integer.rotateLeft(h, c & 0x1F));
            switch (h + h & 3) {
              case 0: { h = t - seed; break; }
              case 1: { mix ^= mix - h; break; }
              case 2: { t += Integer.lowestOneBit(seed) ^ h; break; }
              case 3: { t = (t + h) * 989 + (seed + mix) * 695; break; }
              default: { mix += h * c ^ t - seed; break; }
            }
            mix ^= mix * mix + ((h | t) ^ h & 0x18);
            int u = t ^ t >>> (h & 0x1F);
            state = u ^ Integer.rotateLeft(h, u & 0x1F) - h * h;
            cur.append(c);
            // A cut needs bits 1 and 2 of the mixed value both to be zero (mask 6), so cuts are
            // chosen more sparingly than with a single-bit test.
            boolean cut = ((Integer.rotateLeft(state, 15) ^ mix ^ h) & 6) == 0;
            if (cut) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The unfinished tail is kept as the last chunk, and empty input gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Mix two ints into one, branching on the bit count of the mixed value. */
    public int mixPairSwitched(int left, int right) {
        // Argument order matters, because left also sets the shift of t at the end.
        int mixed = right ^ left ^ seed;
        int state = 102448192;
        int h = Integer.reverse(mixed) ^ 0x61b3c40;
        // The popcount of h XOR the constant, masked to 0..3, picks one of four ways to set state
        // or adjust h.
        switch ((Integer.bitCount(h) ^ 0x61b3c40) & 3) {
          case 0: { state = 0x61b3c40 ^ 102448192 + h; break; }
          case 1: { h = Integer.rotateLeft(h, mixed & 0x1F); break; }
          case 2: { h += seed ^ 0x61b3c40; break; }
          default: { state = 102448192 + (mixed + seed); break; }
        }
        int t = (state | state) ^ state & 0x3b4;
        // Grouped as (rotateLeft((t << (left & 0x1F)) ^ state, 6) - h) ^ t.
        return Integer.rotateLeft(t << (left & 0x1F) ^ state, 6) - h ^ t;
    }

    /** Copy a map, rewriting each key as prefix + key + a hex tag derived from the mixed state. */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int mix = seed;
        int state = 102448468;
        int h = Integer.reverse(mix) ^ 0x61b3d54;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as the empty string.
        if (entries == null) {
            return out;
        }
        if (prefix == null) prefix = "";
        // Iteration follows the input map's own entry order, and state carries from entry to
        // entry, so the same key can get different tags in maps with different orders.
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes and is
            // tagged like that four-letter key. Null values likewise become "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t;
            // Comparing the wrapped product h * hash with mix decides whether h is remixed with
            // the key's hash before t is formed.
            if (h * hash > mix) {
                h = h + state ^ h - hash;
                t = hash + state + (state + h);
            } else {
                t = hash * state + state;
            }
            state = ((h | t) ^ h & 0xf6) + t;
            int u = mix ^ (seed + mix) * 653;
            mix = u ^ Integer.rotateRight(h, state & 0x1F) - (Integer.reverseBytes(u) ^ u);
            // The tag is the full toHexString of the mixed int, one to eight lowercase hex
            // characters. If two entries produce the same tagged key, put keeps the later value at
            // the first entry's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 11) + h ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Count trimmed keys, each suffixed with a hex digit derived from rotations of the state. */
    public Map<String, Integer> countTrimmedKeysRotated(String[] keys) {
        int mix = seed;
        int state = 102448171;
        int h = Integer.reverse(mix) ^ 0x61b3c2b;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            if (s != null) {
                s.hashCode();
            }
            int t = state + (Integer.reverse(h) ^ state);
            int u = mix ^ t << (seed & 0x1F);
            int v = t >> (u & 0x1F);
            int w = Integer.reverse(seed) ^ v;
            state = Integer.rotateRight(v, h & 0x1F) + w;
            mix = u - state * state;
            Integer.rotateRight(mix, mix & 0x1F);
            for (int j = 0; j < 4; j++) {
                // Four wrapping multiply-add rounds fold state into mix.
                mix += (mix + state) * 361 + (state ^ state);
            }
            // The suffix is (rotateLeft(state, 14) - h) ^ mix masked to 0..31. h is never
            // reassigned in this method.
            String k = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) - h ^ mix) & 0x1F);
            map.put(k, 1 + map.getOrDefault(k, 0));
        }
        return map;
    }

    /** Count trimmed keys, each suffixed with a hex digit derived from the key's hash. */
    public Map<String, Integer> countTrimmedKeysByHash(String[] keys) {
        int mix = seed;
        int state = 102448333;
        int h = Integer.reverseBytes(mix) ^ 0x61b3ccd;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key hashes as 0 and appears as the bare suffix.
            int hash = s == null ? 0 : s.hashCode();
            int t = mix + h * h;
            // The key's hash enters here by XOR, and below through reverseBytes and bitCount.
            h = h - ((seed | t) ^ t & 0x375) ^ (t ^ hash ^ (Integer.lowestOneBit(t) ^ t));
            // A signed comparison of t ^ (t & 0x229) with h decides whether state or t is updated.
            if (((t | t) ^ t & 0x229) >= h) {
                int u = state - (Integer.reverseBytes(hash) ^ state);
                state = u + ((u >> (h & 0x1F)) - (h + t));
            } else {
                t -= (t >> (h & 0x1F)) - (h ^ t);
            }
            mix = t - (state - state - (Integer.bitCount(hash) ^ state));
            // The suffix is (rotateLeft(state, 10) + h) ^ mix masked to 0..31, printed as one or
            // two hex characters.
            String k = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 10) + h ^ mix) & 0x1F);
            map.put(k, 1 + map.getOrDefault(k, 0));
        }
        return map;
    }

    /** Hash up to 64 characters of a String, read back to front, into an int. */
    public int hashStringReversed(String input, int initial) {
        int h = initial ^ seed;
        int state = 102448914;
        int k = Integer.bitCount(h) ^ 0x61b3f12;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads back to front over the first 64 characters, as in hashStringSeeded.
            char ch = input.charAt(n - 1 - i);
            int t = h + (Integer.reverse(h) ^ k);
            int u;
            // Grouped as (state | seed) ^ (state & 0x3ca), compared signed with state.
            if (((state | seed) ^ state & 0x3ca) <= state) {
                u = state ^ t * state;
                k -= (Integer.lowestOneBit(seed) ^ u) - (k - t);
            } else {
                u = state - (state - seed);
            }
            // Both shift distances are masked to 0..31, and the right-shift distance comes from a
            // mix of u and k. k >> is arithmetic, so a negative k shifts in ones.
            h = (k << (t & 0x1F)) + (k >> ((u & 0xea ^ (u | k) ^ u - k) & 0x1F));
            // state is reset from k and the character alone each step, and the next line passes
            // the character's effect on into k.
            state = k + ch;
            k ^= (state | h) ^ state & 0x91 ^ state + k;
        }
        return Integer.rotateLeft(state, 19) ^ h ^ k;
    }

    /** Split the reversed String into chunks at hash-chosen boundaries. */
    public List<String> splitChunksList(String input) {
        int mix = seed;
        int state = 102448194;
        int h = Integer.reverseBytes(mix) ^ 0x61b3c42;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads back to front over the first 64 characters like splitChunks, but returns a
            // List.
            char c = input.charAt(n - 1 - i);
            int t = state >>> (h & 0x1F) ^ h + c;
            Integer.bitCount(c);
            Integer.reverse(mix);
            for (int j = 0; j < 3; j++) {
                h ^= Integer.rotateLeft(mix, mix & 0x1F) + (mix << (h & 0x1F));
            }
            mix ^= Integer.reverseBytes(seed) ^ mix;
            int u = h - (Integer.highestOneBit(seed) ^ mix);
            // The wrapped comparison (t + u) * 297 <= t chooses whether t + t or (u * mix) ^ (u +
            // mix) is added to t.
            int v = t + ((t + u) * 297 <= t ? t + t : u * mix ^ u + mix);
            h = mix + c - (u - seed);
            state = v * mix + (seed + v);
            cur.append(c);
            // A cut happens when bit 1 of (rotateLeft(state, 9) - h) ^ mix is zero.
            if (((Integer.rotateLeft(state, 9) - h ^ mix) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Leftover characters form the last chunk, and empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Encode the reversed String as printable characters in the range 32..95. */
    public String encodeReversed(String input) {
        int mix = seed;
        int state = 102448053;
        int h = Integer.reverseBytes(mix) ^ 0x61b3bb5;
        if (input == null) input = "";
        // There is exactly one output character per character read, so the result's length is
        // min(length, 64).
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            for (int j = 3; j >= 0; j--) {
                int shift = h & 0x1F;
                // Four rounds run with j from 3 to 0. state >> shift <= j holds whenever state is
                // negative, since the arithmetic shift keeps it negative.
                if (state >> shift <= j) {
                    state += (state + state) * 903 + (state >>> shift);
                } else {
                    h ^= (h ^ state) - (Integer.highestOneBit(seed) ^ mix);
                }
            }
            mix -= mix ^ mix;
            h = state + c;
            // Masking to 0..63 and adding 32 gives a character from space (32) to underscore (95);
            // for example, a masked value of 33 yields 'A' (65).
            out.append((char) (((Integer.rotateLeft(state, 29) + h ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /** Produce one hash per input element from the squared state (element values are not mixed in). */
    public int[] mixIntsSquared(int[] input) {
        int mix = seed;
        int state = 102448756;
        int h = Integer.bitCount(mix) ^ 0x61b3e74;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int t = h ^ state * state;
            int rounds = 2;
            do {
                t = t + t * seed ^ state * mix;
            } while (--rounds > 0);
            int u = state ^ state;
            h = t - ((u | u) ^ u & 0x45);
            int v = u - (u * h + (h ^ h));
            state = v ^ ((v | seed) ^ v & 0xe2);
            // mix is never reassigned here, so it keeps seed's value through every step.
            out[i] = Integer.rotateLeft(state, 5) ^ mix ^ h;
        }
        return out;
    }

    /** Scale doubles by a factor mixed from their low bits. */
    public double[] scaleDoubles(double[] input) {
        int mix = seed;
        int state = 102448663;
        int h = Integer.reverse(mix) ^ 0x61b3e17;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // These are the low 32 bits of the IEEE pattern, which are zero for values such as 1.0
            // or 0.5.
            int bits = (int) Double.doubleToLongBits(input[i]);
            h += Integer.bitCount(mix) ^ state;
            mix ^= Integer.rotateLeft(state, mix & 0x1F);
            int t = state + (Integer.reverseBytes(h) ^ h ^ (Integer.reverse(seed) ^ mix));
            // A signed comparison of the wrapped product h * t with h picks one of two ways to set
            // state from t.
            if (h * t > h) {
                state = t - t * mix;
            } else {
                state = t + (h + mix);
            }
            // The double's bits enter state only when h shifted right by the seed's low five bits
            // is zero. Otherwise state is folded into mix.
            if (h >> (seed & 0x1F) == 0) {
                state ^= state - bits;
            } else {
                mix += Integer.rotateLeft(state, seed & 0x1F);
            }
            // The factor is (low seven bits of (rotateLeft(state, 2) + h) ^ mix) + 1, and the
            // divisor is |h| + 1.
            out[i] = input[i] * (((Integer.rotateLeft(state, 2) + h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Split the reversed String into chunks where the mixed state is even. */
    public List<String> splitOnParity(String input) {
        int mix = seed;
        int state = 102448260;
        int h = Integer.reverseBytes(mix) ^ 0x61b3c84;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads back to front over the first 64 characters.
            char c = input.charAt(n - 1 - i);
            int[] parts = {(mix + state) * 579, mix & 0x1bf ^ (seed | mix)};
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(h, seed & 0x1F);
                Integer.bitCount(parts[j]);
            }
            int t = (h + state) * 417 - (state - seed);
            // The low two bits of state squared select which update is applied to h or state.
            switch (state * state & 3) {
              case 0: { h ^= (Integer.bitCount(state) ^ t) - (Integer.highestOneBit(t) ^ state); break; }
              case 1: { h += t * t ^ h >> (state & 0x1F); break; }
              case 2: { state += ((h | c) ^ h & 0x78) - (h - state); break; }
              default: { Integer.rotateRight(h, t & 0x1F); break; }
            }
            state = (state + h) * 399 ^ (seed ^ h);
            Integer.bitCount(state);
            // reverse(c) moves the character's 16 bits to the high end of the int before the XOR
            // with state.
            mix = Integer.reverse(c) ^ state;
            cur.append(c);
            // A cut happens when bit 0 of rotateLeft(state, 25) ^ mix ^ h is zero.
            if (((Integer.rotateLeft(state, 25) ^ mix ^ h) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Histogram of the reversed String over 5 buckets. */
    public int[] histogramFromString(String input) {
        int mix = seed;
        int state = 102448811;
        int h = Integer.reverseBytes(mix) ^ 0x61b3eab;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = state - (Integer.rotateRight(h, c & 0x1F) - (seed + h));
            // A signed comparison of t with mix decides whether h is rotated into itself or t is
            // squared with wrapping.
            if (t > mix) {
                h += Integer.rotateLeft(h, h & 0x1F);
            } else {
                t *= t;
            }
            int energy = c * h;
            state = t ^ seed ^ energy;
            mix += Integer.reverse(h) ^ state ^ seed * mix;
            // The sign bit is cleared before % 5, so idx is 0..4.
            int idx = ((Integer.rotateLeft(state, 31) + h ^ mix) & 0x7FFFFFFF) % 5;
            // Each step adds 1 to 4 rather than 1, so the bucket totals sum to between n and 4n;
            // for example, 10 characters give a total of 10 to 40.
            hist[idx] += (h & 3) + 1;
        }
        return hist;
    }

    /** Histogram over 11 buckets driven by the String's length only. */
    public int[] histogramBuckets(String input) {
        int mix = seed;
        int state = 102448258;
        int h = Integer.reverseBytes(mix) ^ 0x61b3c82;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int alt = h >>> (mix & 0x1F) ^ (h ^ mix);
            state += mix * seed;
            mix += seed * alt + (state ^ mix);
            int shift = mix & 0x1F;
            int u = alt + (((state | alt) ^ state & 3) + (alt >> shift));
            // Three rounds run with j from 2 to 0, and each rebuilds u from v shifted right by j.
            for (int j = 2; j >= 0; j--) {
                int v = (u | mix) ^ mix & 0x1f5 ^ (mix + mix) * 515;
                u = v + ((v >> (j & 0x1F)) - ((v | state) ^ v & 0xc3));
            }
            h = (u << shift) + (u + u) * 97;
            // The value is masked to nonnegative before % 11, so bucket is 0..10.
            int bucket = ((Integer.rotateLeft(state, 25) - h ^ mix) & 0x7FFFFFFF) % 11;
            // Increments are 1 to 4, as in histogramFromString.
            hist[bucket] += (h & 3) + 1;
        }
        return hist;
    }

    /** Accumulate ints into a running state using shifts. */
    public int[] accumulateInts(int[] input) {
        int mix = seed;
        int state = 102448024;
        int h = Integer.bitCount(mix) ^ 0x61b3b98;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            state ^= Integer.rotateRight(state, mix & 0x1F) + (Integer.highestOneBit(mix) ^ mix);
            int t = h + (Integer.rotateLeft(state, state & 0x1F) - h * h);
            // Signed test: a positive state leaves t alone, while zero or negative state takes the
            // else branch.
            if (state > 0) {
                mix ^= mix - mix;
            } else {
                t -= t + state ^ seed + state;
            }
            mix -= t;
            // The element enters here through (value + t) * 521 and reaches state in the three
            // rounds below.
            h = t - (value + t) * 521;
            for (int j = 0; j < 3; j++) {
                state = state - (seed * state + (mix - mix)) - (h ^ mix);
            }
            // The output is (rotateLeft(state, 18) + h) ^ mix.
            out[i] = Integer.rotateLeft(state, 18) + h ^ mix;
        }
        return out;
    }

    /** Fold a long[] into a single long; only the element count affects the result. */
    public long foldLongArray(long[] input) {
        int mix = seed;
        int state = 102448358;
        int h = Integer.bitCount(mix) ^ 0x61b3ce6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = input[n - 1 - i];
            state ^= mix + h;
            for (int j = 1; j >= 0; j--) {
                // Grouped as (h << (state & 0x1F)) != j, tested for j = 1 and then j = 0.
                if (h << (state & 0x1F) != j) {
                    mix -= (mix | state) ^ mix & 0x10e ^ mix * mix;
                } else {
                    state *= mix;
                }
            }
            // mix is rebuilt each step from seed and h, and h keeps its starting value.
            mix = (seed | h) ^ h & 0x17b;
        }
        // The high half is (rotateLeft(state, 5) + h) ^ mix and the low half is the unsigned
        // state.
        return (long) (Integer.rotateLeft(state, 5) + h ^ mix) << 32 ^ state & 0xFFFFFFFFL;
    }

    /** Combine two ints into one via chained rotations. */
    public int combineInts(int left, int right) {
        // left also feeds u and alt below, so swapping the arguments can change the result.
        int mixed = right ^ left ^ seed;
        int h = Integer.reverseBytes(mixed) ^ 0x61b3dc4;
        int t = (mixed ^ ((h | h) ^ h & 0x2e1)) + (h & 0x220 ^ h);
        int u = t + (h ^ h ^ ((t | left) ^ t & 0x1b6));
        int alt;
        // A signed comparison of (u | left) ^ (u & 0x96) with h picks how alt is built, and the
        // first branch also remixes u.
        if (((u | left) ^ u & 0x96) > h) {
            u ^= u * h - (h - h);
            alt = 102448580 + (u * h + left * 102448580);
        } else {
            alt = 102448580 * h;
        }
        int w = h - seed;
        int acc = alt + (alt ^ w);
        return (w ^ w) - ((u & 0xc6 ^ (u | w)) - (seed + acc) * 211 ^ acc) ^ Integer.rotateLeft(acc, 14) + w;
    }

    /** Hash the input ints, then selection-sort the hashes. */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int mix = seed;
        int state = 102448934;
        int h = Integer.reverse(mix) ^ 0x61b3f26;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element is multiplied by the running mix with wrapping, and it enters again
            // through v below.
            int scaled = input[i] * mix;
            int t = h - scaled;
            int alt = t ^ ((mix | mix) ^ mix & 0x386 ^ (t + mix) * 835);
            // When state is negative, alt grows by seed + alt. Otherwise state loses a rotation of
            // itself by alt's low five bits.
            if (Integer.rotateRight(state, 0) < 0) {
                alt += seed + alt;
            } else {
                state -= Integer.rotateRight(state, alt & 0x1F);
            }
            h = alt - ((mix ^ mix) + state * state);
            int v = mix ^ seed + mix + scaled;
            mix = v ^ (Integer.reverse(v) ^ v) + (state >>> (state & 0x1F));
            out[i] = Integer.rotateLeft(state, 3) - h ^ mix;
        }
        // Same selection sort as sortInts: the hashes are ordered, not the inputs, and ties keep
        // the first candidate found.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /** Scale doubles by a factor from the mixed state (element values only scale). */
    public double[] scaleDoublesAlt(double[] input) {
        int mix = seed;
        int state = 102448927;
        int h = Integer.bitCount(mix) ^ 0x61b3f1f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int cur = h ^ (h ^ h);
            state ^= (state + mix) * 95;
            mix = mix * state ^ state + cur;
            int shift = state & 0x1F;
            Integer.rotateRight(cur, shift);
            // Four rounds add cur, rotated right by state's low five bits, to itself.
            for (int j = 0; j < 4; j++) {
                cur += Integer.rotateRight(cur, shift);
            }
            h = cur ^ (cur ^ state) - (mix ^ cur);
            // The factor comes from (rotateLeft(state, 1) + h) ^ mix, and the divisor is |h| + 1.
            out[i] = input[i] * (((Integer.rotateLeft(state, 1) + h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Scale doubles by a factor mixed from their low bits. */
    public double[] weighDoubles(double[] input) {
        int mix = seed;
        int state = 102448207;
        int h = Integer.reverseBytes(mix) ^ 0x61b3c4f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // These are the low 32 bits of the IEEE pattern, and they reach the state only by
            // steering the switch below.
            int lo = (int) Double.doubleToLongBits(input[i]);
            int t = mix ^ ((h | h) ^ h & 0x238);
            int u = h - (Integer.rotateRight(t, state & 0x1F) - (t + state));
            state -= (u >> (seed & 0x1F)) - (t - state);
            h = u - ((u | seed) ^ u & 0xf4);
            mix = t ^ (h + seed) * 937;
            // Grouped as (state - lo) & 3, which chooses among four updates; a value of 3 goes to
            // the default arm.
            switch (state - lo & 3) {
              case 0: { state += mix >>> (h & 0x1F); break; }
              case 1: { state -= mix ^ h; break; }
              case 2: { mix -= state + seed - (seed ^ h); break; }
              default: { h += (state + h) * 433 + (h << (mix & 0x1F)); break; }
            }
            // The factor is 1..128 from (rotateLeft(state, 2) - h) ^ mix, and the divisor is |h| +
            // 1.
            res[i] = input[i] * (((Integer.rotateLeft(state, 2) - h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /** Mix a single int into a hash value. */
    public int mixSingle(int value) {
        // This is the class's own single-value mixer, separate from the IntScrambler one that
        // scramble calls.
        int mixed = seed ^ value;
        int h = Integer.reverseBytes(mixed) ^ 0x61b3e15;
        int state = (value | h) ^ h & 0x17b ^ 0x61b3e15;
        int t = h & 0x83 ^ (h | state) ^ (state + seed) * 385;
        Integer.reverseBytes(seed);
        // Each pass sets state to mixed, since state + (mixed - state) wraps back to mixed. The
        // earlier value of state reaches the result only through t.
        for (int j = 0; j < 2; j++) {
            state += mixed - state;
        }
        int u = t + (Integer.lowestOneBit(mixed) ^ mixed);
        // Grouped as (rotateLeft(state, 7) + u) ^ mixed.
        return Integer.rotateLeft(state, 7) + u ^ mixed;
    }

    /** Hash up to 64 characters of a String into an int (alternate rounds). */
    public int hashStringAlt(String input, int initial) {
        int h = initial ^ seed;
        int state = 102448718;
        int k = Integer.bitCount(h) ^ 0x61b3e4e;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // The character is subtracted here, and its low five bits also set the left shift of k
            // in the rounds below.
            int u = h + (k - ch - (Integer.highestOneBit(seed) ^ k));
            // k - k is zero, so k becomes (state | seed) ^ (state & 0x54).
            k = k - k ^ ((state | seed) ^ state & 0x54);
            h = u - (k + state + ((seed | k) ^ k & 0x2ba));
            for (int m = 0; m < 4; m++) {
                // In each of four rounds, the unsigned shift of h compared signed with k decides
                // whether k or state changes.
                if (h >>> (h & 0x1F) > k) {
                    k += k << (ch & 0x1F) ^ k * k;
                } else {
                    state -= (k ^ m) - seed * state;
                }
            }
        }
        // Grouped as (rotateLeft(state, 22) - k) ^ h.
        return Integer.rotateLeft(state, 22) - k ^ h;
    }

    /** Fold a long[] into a single long. */
    public long foldLongsAlt(long[] input) {
        int mix = seed;
        int state = 102448248;
        int h = Integer.bitCount(mix) ^ 0x61b3c78;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long x = input[i];
            // Folds the two halves of the long into one int, as foldLongs does.
            int lo = (int) (x ^ x >>> 32);
            for (int j = 0; j < 4; j++) {
                mix += (Integer.bitCount(state) ^ state) + Integer.rotateRight(mix, h & 0x1F);
                state -= h ^ h;
            }
            int t = h + state * seed;
            mix -= t - seed + ((state | state) ^ state & 0x1e2);
            int u = t - ((t | state) ^ t & 0x3cc ^ mix - t);
            // The folded element is used only as this shift distance, so just its low five bits
            // affect the result.
            h = u + (u << (lo & 0x1F));
            int v;
            // A signed comparison of h - state with mix picks one of two ways to build v.
            if (h - state < mix) {
                mix ^= state - seed + (mix + mix);
                v = state + (Integer.reverseBytes(mix) ^ mix);
            } else {
                v = state ^ (Integer.bitCount(mix) ^ h) + ((seed | h) ^ h & 0x1e3);
            }
            state = v + (v - v);
        }
        // The high half is rotateLeft(state, 23) ^ mix ^ h and the low half is the unsigned state.
        return (long) (Integer.rotateLeft(state, 23) ^ mix ^ h) << 32 ^ state & 0xFFFFFFFFL;
    }
}
