/*
 * Seeded integer mixing applied to strings, int and long arrays, byte arrays and string maps. Each
 * method copies the public seed and a few fixed constants into local variables, walks its input
 * (often capped at 32 or 64 elements, sometimes back to front) and scrambles that local state with
 * rotations, xors, additions and wrapping multiplications. The mixed state then shapes the output:
 * a single hash, weighted histogram buckets, hex-suffixed map keys, per-element arrays that may
 * then be sorted, bucketed groups, running long totals, or the cut points that split reversed
 * text. No method writes seed or any other field, so calls share nothing except seed and may run
 * in any order. Changing seed between calls changes every later result.
 */
package app.hash52;

import app.hash40.BitHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings, arrays and maps.
 */
public final class MixHasher6 {

    /**
     * Read by every method as the starting key for its local state and never written inside the
     * class. Because it is public and mutable, a caller that changes it gets different outputs
     * from the same inputs.
     */
    public int seed = 518422;
    public final long baseKey;

    /**
     * Only the final field has to be assigned here; seed keeps its initializer value until a
     * caller overwrites it.
     */
    public MixHasher6() {
        baseKey = 356368691L;
    }

    /**
     * Cuts the first 64 characters of the text, read from last to first, into tokens. A token ends
     * wherever the low two bits of the mixed check value are zero. Characters are appended in
     * reverse, so joining the returned tokens always gives the reversed prefix: for "abc" the
     * pieces concatenate to "cba" however they are cut. A null or empty text yields an empty
     * array.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356369450;
        int carry = bitCount ^ 0x153dc42a;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count. Indexing with n - 1 - idx then walks that prefix
        // backwards, so a 100-character text is read from index 63 down to 0, not from 99.
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int step = mix + this.seed * carry;
            Integer.rotateRight(carry, carry & 0x1f);
            for (int round = 0; round < 2; round++) {
                step ^= carry + step;
            }
            int base = this.seed;
            // Java binds + tighter than ^, so next is step ^ (carry + base), not (step ^ carry) +
            // base.
            int next = step ^ carry + base;
            // & binds tighter than ^, so the middle term is (state | carry) ^ (state & 0x2ab),
            // which is then added to base ^ next before the final xor with next.
            mix = next ^ ((state | carry) ^ state & 0x2ab) + (base ^ next);
            carry = Integer.rotateRight(carry, mix & 0x1f) ^ (Integer.lowestOneBit(state) ^ state);
            builder.append(ch);
            // The cut test keeps two bits, so the check value picks one of four outcomes and only
            // zero closes a token. The current character is already in builder, so it ends the
            // token rather than starting the next one.
            if (((Integer.rotateLeft(mix, 19) - carry ^ state) & 3) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial token so characters after the last cut are kept. An empty
        // builder is skipped, so the array never contains an empty string.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes up to the first 64 characters under a salt, scanning from the last character to the
     * first. Only the low five bits of each char are used, as a rotation distance: 'a' (97) and
     * 'A' (65) both give 1 and so have the same effect at the same position.
     */
    public int mixHash(String text, int salt) {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 356369387;
        int carry = reverseBytes ^ 0x153dc3eb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int idx = 0;
        // The loop leaves only through the return inside it. For null or empty text the first
        // check returns at once, so the result comes from the salt, the seed and the constants
        // alone.
        while (true) {
            int rounds = 4;
            if (idx >= n) {
                return Integer.rotateLeft(mix, 4) ^ h ^ carry;
            }
            int shift = text.charAt(n - 1 - idx) & 0x1f;
            // carry is recomputed from h for every character instead of accumulated, so earlier
            // characters reach it only through h.
            carry = Integer.rotateLeft(h, shift);
            mix -= ((carry | h) ^ carry & 0x266) - (h >>> (h & 0x1f));
            do {
                Integer.rotateRight(carry, shift);
                // Each of the four rounds overwrites h with seed * mix, and mix does not change
                // inside the loop, so h ends as that single product in wrapping arithmetic.
                h = seed * mix;
            } while (--rounds > 0);
            idx++;
        }
    }

    /**
     * Mixes two ints with the seed in a fixed sequence of steps, with no loop. h is symmetric in
     * the two arguments, but first enters again directly and through Integer.reverse, so swapping
     * the arguments generally changes the result.
     */
    public int combine(int first, int second) {
        int h = second ^ first ^ seed;
        Integer.bitCount(h);
        // * binds tighter than ^, so square is (h * h) ^ (356368809 * h). Both products wrap
        // modulo 2^32 on overflow.
        int square = h * h ^ 356368809 * h;
        int mix = 356368809 + ((356368809 + square) * 169 ^ (h ^ square));
        int reversed = h ^ Integer.reverse(first);
        // The comparison decides whether square is replaced by a shifted copy of reversed or
        // reversed is mixed with mix. Masking seed with 0x1f keeps the shift distance in 0..31.
        if ((first ^ reversed) != square) {
            square = reversed << (seed & 0x1f);
        } else {
            reversed ^= (mix | reversed) ^ mix & 0x17e;
        }
        // + binds tighter than ^, so the result is (rotateLeft(...) + square) ^ reversed.
        return Integer.rotateLeft(mix + (mix + square - (reversed ^ mix)), 12) + square ^ reversed;
    }

    /**
     * Counts up to 32 items by a tag made of the trimmed item text plus a short hex suffix taken
     * from the running mix. A null item counts as the empty string with hash 0. The map lists tags
     * in the order each first appeared; a null array gives an empty map.
     */
    public Map<String, Integer> tagCounts(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369062;
        int carry = reverse ^ 0x153dc2a6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // sel is in 0..3 and chooses which of carry (0), mix (1) or state (2 and 3) is
            // disturbed before the shared updates below.
            int sel = Integer.rotateLeft(mix, this.seed & 0x1f) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    state -= mix - carry - (state - carry);
                } else {
                    mix ^= Integer.rotateLeft(mix, hash & 0x1f) - (state ^ carry);
                }
            } else {
                carry += state << (state & 0x1f);
            }
            // The three parts derive from hash, mix, carry and the seed; the loop uses only their
            // low five bits, as rotation distances for mix.
            int[] parts = new int[3];
            int base = this.seed;
            mix = Integer.rotateLeft(state, mix - (base * mix ^ state * base) & 0x1f) ^ state * state;
            carry = carry - (this.seed ^ mix ^ Integer.rotateRight(state, carry & 0x1f)) ^ (state + hash) * 599;
            parts[0] = hash ^ carry;
            parts[1] = (mix | mix) ^ mix & 0x2a3;
            parts[2] = Integer.reverse(this.seed) ^ carry;
            for (int round = 0; round < 3; round++) {
                mix -= Integer.rotateLeft(mix, parts[round] & 0x1f) - (carry << (carry & 0x1f));
            }
            String raw = items[idx];
            // The suffix is the mixed value masked to five bits, so it ranges from 0 to 31 and
            // prints as "0" to "1f". Text and suffix are joined without a separator, so "ab" with
            // suffix 26 and "ab1" with suffix 10 both give "ab1a" and are counted under one tag.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 25) ^ state ^ carry) & 0x1f);
            // A repeated tag has its count raised by one; a new tag starts at 1. Putting an
            // existing key again keeps its original place in the LinkedHashMap.
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Spreads up to the first 64 characters over 15 weighted buckets, both bucket and weight taken
     * from the mixed state. Null or empty text gives 15 zeros. Each character adds 1 to 4, so the
     * counts sum to between n and 4n.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int mix = 0x153dc255 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int key = this.seed ^ mix;
            // value is (key * ch) ^ ((key | ch) ^ (key & 0x1b9)); the char widens to its UTF-16
            // code unit.
            int value = key * ch ^ ((key | ch) ^ key & 0x1b9);
            for (int round = 0; round < 3; round++) {
                mix -= mix >>> (state & 0x1f) ^ (mix + state) * 71;
            }
            int next = mix + (state - value - (ch + state) * 905);
            int base = this.seed;
            mix = next ^ next * base + (value ^ next);
            state -= base * value;
            // Masking with 0x7fffffff clears the sign bit so % 15 gives 0..14; a negative value
            // would otherwise give a negative index. A mixed value of -1 masks to 2147483647,
            // which leaves remainder 7. (mix & 3) + 1 is the weight, 1 to 4.
            counts[((Integer.rotateLeft(value, 10) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Ten-bucket weighted histogram over the first 64 characters, walked from last to first. The
     * character enters only through the branch that xors it into carry, so its effect depends on
     * which branch each round takes.
     */
    public int[] reversedCharHistogram(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369375;
        int carry = reverse ^ 0x153dc3df;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int step = mix + (mix + mix) * 241;
            // state -= state + carry leaves state equal to -carry, so the previous state is
            // replaced rather than accumulated.
            state -= state + carry;
            carry += carry << (step & 0x1f);
            int next = step + this.seed * step;
            mix = next ^ ((next | next) ^ next & 0x1b2) - (Integer.reverseBytes(carry) ^ carry);
            for (int round = 0; round < 4; round++) {
                // A signed comparison, so a rotation that sets the sign bit makes the left side
                // negative and pushes the test toward the first branch.
                if (Integer.rotateLeft(mix, this.seed & 0x1f) <= state) {
                    carry ^= (mix | ch) ^ mix & 0x17d;
                } else {
                    carry = (carry + round) * 357 - (this.seed + state);
                }
            }
            // The masked value keeps the index in 0..9; for 2147483647 the bucket is 7. The weight
            // (carry & 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(mix, 16) - carry ^ state) & 0x7fffffff) % 10] += (carry & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one running total per input, for at most 32 inputs. result[i] is the total after
     * subtracting the packed 64-bit words of elements 0 to i, so a later element never changes
     * earlier entries. Null or empty input gives a zero-length array.
     */
    public long[] subtractChain(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 356369106;
        int carry = reverseBytes ^ 0x153dc2d2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            int value = values[idx];
            int spread = carry + ((mix << (state & 0x1f)) + (mix << (this.seed & 0x1f)));
            // The four parts feed four rounds that each add (mix + mix) * 869 + parts[round] * mix
            // to state; parts[0] brings in the value with its bytes reversed.
            parts[0] = Integer.reverseBytes(value) ^ state;
            parts[1] = spread >> (spread & 0x1f);
            parts[2] = mix & 0x2dc ^ (mix | mix);
            parts[3] = state - mix;
            for (int round = 0; round < 4; round++) {
                state += (mix + mix) * 869 + parts[round] * mix;
            }
            int shift = value & 0x1f;
            // Because - binds tighter than ^, the subtracted term is (state - state) ^
            // rotateLeft(state, shift), which is just the rotation.
            int next = spread - (state - state ^ Integer.rotateLeft(state, shift));
            // next ^ next is zero, so state becomes state ^ highestOneBit(mix), which flips at
            // most one bit.
            state = (next ^ next) + (state ^ Integer.highestOneBit(mix));
            int folded = next + (this.seed + next) * 335;
            // sel is in 0..3 and picks one of four updates to state, mix or folded before carry is
            // rebuilt from all three.
            int sel = ((state | folded) ^ state & 0x11e) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        folded -= (state ^ state) - (state + mix);
                    } else {
                        mix = state * mix - (state + state) * 7 ^ mix;
                    }
                } else {
                    mix -= Integer.rotateLeft(folded, state & 0x1f) ^ (Integer.bitCount(folded) ^ mix);
                }
            } else {
                state += Integer.rotateRight(state, mix & 0x1f);
            }
            carry = folded - ((mix | folded) ^ mix & 0x1b6 ^ Integer.rotateRight(state, shift));
            // The high 32 bits come from rotated mix xored with state and carry, the low 32 from
            // mix. Masking with 0xffffffffL stops a negative mix sign-extending over the high
            // half: for mix = -1 the low half is 0xffffffff, whereas -1L unmasked would invert all
            // 32 high bits. The long subtraction wraps silently on overflow.
            total -= (long) (Integer.rotateLeft(mix, 27) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Copies every entry of source, with no size cap, into a new insertion-ordered map whose keys
     * are prefix + key + a hex suffix from the running state. Null keys and values become the text
     * "null" through String.valueOf, a null prefix becomes empty, and a null source gives an empty
     * map. State advances per entry, so each suffix depends on every entry iterated before it, and
     * the source's iteration order matters.
     */
    public Map<String, String> mapPrefixed(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 356368758;
        int carry = reverseBytes ^ 0x153dc176;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int next = mix - (carry - this.seed);
            int shift = hashCode & 0x1f;
            carry = (carry >>> (state & 0x1f)) - Integer.rotateLeft(state, shift);
            Integer.bitCount(carry);
            for (int round = 0; round < 4; round++) {
                state -= carry ^ carry;
            }
            // The masked term reads as (state | carry) ^ (state & 0x190); state is roughly doubled
            // plus seed here, in wrapping arithmetic.
            state += this.seed + state + ((state | carry) ^ state & 0x190);
            mix = Integer.rotateLeft(next, shift) - (Integer.reverseBytes(hashCode) ^ carry);
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits and -1 prints as "ffffffff". If two entries produce
            // the same final key, the later value replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 27) + carry ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reduces up to 32 longs to one long. Each element is first folded to 32 bits by xoring its
     * high and low halves: 0x0000000500000003L gives 3 ^ 5 = 6. A null or empty array returns a
     * word built from the initial state only.
     */
    public long fold(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369433;
        int carry = reverse ^ 0x153dc419;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // The product wraps, so the test depends on the sign of the wrapped value, not on the
            // size of mix + state.
            if ((mix + state) * 37 >= 1) {
                carry++;
                carry ^= mix >> (state & 0x1f);
            }
            int[] parts = new int[3];
            state = (this.seed + mix) * 333 + Integer.rotateRight(mix, mix & 0x1f);
            int next = carry - (state - carry);
            carry = next ^ mix + state - (next - mix);
            // The element's folded bits enter only here, inside two masked or-xor terms; the three
            // multiply rounds below then spread them.
            mix = ((carry | folded) ^ carry & 0x22d) - ((carry | state) ^ carry & 0x175);
            int base = this.seed;
            parts[0] = carry + base;
            parts[1] = base ^ state;
            // last holds state + carry, so each round computes mix * parts[round] + (state +
            // carry).
            int last = parts[2] = state + carry;
            for (int round = 0; round < 3; round++) {
                mix = mix * parts[round] + last;
            }
        }
        // The high half comes from rotated mix, state and carry, the low half from mix; the low
        // mask keeps sign extension out of the high half.
        return (long) (Integer.rotateLeft(mix, 18) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same key renaming as mapPrefixed (prefix, original key, hex suffix, values through
     * String.valueOf) but with other constants and another state walk, so the suffixes differ for
     * the same input.
     */
    public Map<String, String> mapPrefixedAlt(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356369224;
        int carry = bitCount ^ 0x153dc348;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int next = mix + ((state | state) ^ state & 0x1c8);
            int base = this.seed;
            mix = next + (next >> (base & 0x1f));
            // The key's hash multiplies the old state, so each entry's key controls how much of
            // the earlier state survives.
            state = base + mix - state * hashCode;
            carry += ((carry | carry) ^ carry & 0x68) + Integer.rotateLeft(carry, hashCode & 0x1f);
            int rounds = 3;
            // The body runs three times: rounds counts 3, 2, 1, and the check on the old value
            // breaks once it reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state += state - seed doubles state and subtracts the seed on each pass.
                state += state - this.seed;
                carry += state - mix;
                rounds = remaining;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 25) ^ state ^ carry),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes the pair with the seed, then runs Euclid's algorithm on two positive longs derived
     * from the inputs and returns their greatest common divisor xored with the mixed words.
     */
    public long euclidMix(int first, int second) {
        int h = first ^ second ^ seed;
        int carry = 0x153dc147 ^ Integer.bitCount(h);
        int shift = first & 0x1f;
        int spread = (carry << (carry & 0x1f)) + Integer.rotateRight(h, shift) + carry;
        int mix = carry + (spread - first);
        int next = spread - (mix * mix ^ (Integer.reverse(seed) ^ h));
        // * binds tighter than &, so sel is (mix * next) & 3; 0 updates mix, 1 updates next, and 2
        // and 3 both shrink h.
        int sel = mix * next & 3;
        if (sel != 0) {
            if (sel != 1) {
                h -= h >>> shift;
            } else {
                next ^= Integer.reverse(next);
            }
        } else {
            mix += (next + h) * 385;
        }
        for (int round = 0; round < 4; round++) {
            // Four rounds of h += h * h, all in wrapping int arithmetic.
            h += h * h;
        }
        int tail = mix ^ h - mix + ((h | first) ^ h & 0x230);
        // Widening to long before Math.abs matters: the int Math.abs(Integer.MIN_VALUE) stays
        // negative, but the long one is 2147483648. Adding (h & 0xff) + 1 makes each operand at
        // least 1, so the first modulo never divides by zero.
        long current = Math.abs((long) first) + (h & 0xff) + 1L;
        long remainder = Math.abs((long) second) + (next & 0xff) + 1L;
        // Euclid's algorithm on the two widened operands
        while (true) {
            // Trace for current 12 and remainder 18: pairs (12,18) gives remainder 12, (18,12)
            // gives 6, (12,6) gives 0; then current is 0 and previous holds 6, the gcd, which is
            // returned mixed with h, next and tail.
            long previous = current;
            current = remainder;
            if (current == 0L) {
                return previous ^ (h ^ Integer.rotateLeft(next, 9) ^ tail);
            }
            remainder = previous % current;
        }
    }

    /**
     * Builds n mixed ints from the running state, where n is the input length capped at 32, then
     * sorts those mixed values in place, ascending or descending. Null input gives an empty array.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369137;
        int carry = reverse ^ 0x153dc2f1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int spread = carry + (mix << (state & 0x1f));
            mix ^= mix + state - Integer.rotateLeft(state, spread & 0x1f);
            int zero = state ^ state;
            carry = spread ^ zero;
            for (int round = 0; round < 3; round++) {
                // Each of three rounds updates carry or mix depending on whether rotating carry
                // right makes it larger as a signed int.
                if (Integer.rotateRight(carry, mix & 0x1f) > carry) {
                    carry = (state + mix) * 7 ^ this.seed * state;
                } else {
                    mix = mix * state ^ state + round;
                }
            }
            state ^= zero;
            result[idx] = Integer.rotateLeft(mix, 17) - carry ^ state;
        }
        // selection sort of the mixed values
        for (int start = 0; start < n; start++) {
            // Each pass finds the smallest (or, when descending, the largest) of
            // result[start..n-1] and swaps it to start; strict comparisons keep the first of equal
            // values as best. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1,
            // 2, 3]. It makes about n * n / 2 comparisons.
            int best = start;
            for (int scan = start + 1; scan < n; scan++) {
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            // When best equals start the swap writes the same value back.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Sorts up to 32 values into buckets 0..15 chosen from the mixed state, storing value ^ mix
     * rather than the value. Buckets appear in the map in order of first use, and an unused bucket
     * has no key.
     */
    public Map<Integer, List<Integer>> groupIntoSixteen(int[] values) {
        int state = this.seed;
        int mix = 0x153dc4f8 ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int diff = state - mix;
            int[] parts = new int[2];
            int base = this.seed;
            parts[0] = (mix | base) ^ mix & 0x2e5;
            parts[1] = state << (base & 0x1f);
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^, so parts[0] is (mix | base) ^ (mix & 0x2e5); each round
                // folds one part into mix.
                mix ^= mix - parts[round] + (mix - state);
            }
            int swapped = Integer.reverseBytes(mix) ^ mix;
            state = state ^ Integer.bitCount(this.seed) ^ swapped;
            int spread = mix - (Integer.rotateLeft(mix, this.seed & 0x1f) - (mix + mix));
            int next = spread + spread - spread * state;
            // next - (next - value + x) reduces to value - x in wrapping arithmetic, where x is
            // bitCount(next) ^ diff, so mix is the input minus that term.
            mix = next - (next - value + (Integer.bitCount(next) ^ diff));
            // diff was taken before this element's updates, so the bucket mixes old and new state.
            // Masking the sign bit keeps % 16 in 0..15; -1 gives bucket 15.
            int bucket = ((Integer.rotateLeft(diff, 19) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // mix already depends on value, so recovering the input from the stored number needs
            // the mix of that step.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Same key renaming as the other map methods, with a suffix that also xors in a fixed rotated
     * constant. state carries across entries, so each suffix depends on the keys iterated earlier.
     */
    public Map<String, String> mapWithTag(Map<String, String> source, String prefix) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x153dc223;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int next = mix + (state - state);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next ^= next ^ C evaluates to C, since x ^ x ^ C is C, so after the first pass
                // next equals 0x153dc223.
                next ^= next ^ 0x153dc223;
                // With next equal to the constant, (0x153dc223 ^ next) is 0, so each pass
                // subtracts highestOneBit(state) ^ 0x153dc223 from state.
                state += (0x153dc223 ^ next) - (Integer.highestOneBit(state) ^ 0x153dc223);
                rounds = remaining;
            }
            // The key's hash is subtracted twice, so keys with different hashCode values move
            // state differently.
            state += next - hashCode + (356368931 - hashCode);
            mix = next + Integer.rotateRight(state, state & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(356368931, 19) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of up to 32 inputs to one output at the same index. state and mix carry forward,
     * so each output depends on the current value and on every earlier one.
     */
    public int[] transform(int[] values) {
        int state = this.seed;
        int mix = 0x153dc46e ^ Integer.reverse(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // * binds tighter than ^, and >> tighter than ^, so spread is ((state + value) * 849)
            // ^ (mix >> (mix & 0x1f)).
            int spread = (state + value) * 849 ^ mix >> (mix & 0x1f);
            int base = this.seed;
            int scaled = state + spread * base;
            // An arithmetic right shift moves a value toward zero or -1, so the test holds only
            // for spread below -1 whose low five bits are not zero: -2 shifts by 30 to -1, which
            // is greater, while any non-negative spread fails.
            if (spread >> (spread & 0x1f) > spread) {
                spread += value;
                mix += (spread + scaled) * 499 - Integer.rotateRight(scaled, base & 0x1f);
            } else {
                // - binds tighter than ^, so this subtracts (mix - spread) ^ (reverseBytes(value)
                // ^ mix).
                mix -= mix - spread ^ (Integer.reverseBytes(value) ^ mix);
            }
            int next = spread - (Integer.rotateLeft(scaled, mix & 0x1f) - value * scaled);
            state = scaled + (mix - next);
            // + binds tighter than ^, so the output is (rotateLeft(next, 1) + mix) ^ state.
            result[idx] = Integer.rotateLeft(next, 1) + mix ^ state;
        }
        return result;
    }

    /**
     * Scans up to 32 values and returns the last index where the mixed check word equals target,
     * or -1 if none matches or the input is null or empty. The check word depends on every value
     * seen so far, so a match at index i depends on the whole prefix, not on values[i] alone.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 356369328;
        int carry = reverseBytes ^ 0x153dc3b0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            mix -= Integer.reverse(h) ^ mix;
            h ^= (carry >>> (value & 0x1f)) + (mix - seed);
            int swapped = Integer.reverseBytes(mix) ^ mix;
            int product = mix * value;
            int next = ((mix | mix) ^ mix & 0x11a) + (carry ^ swapped + product) * h;
            // - binds tighter than &, so sel is (mix - value) & 3; each of the four values changes
            // a different one of next, h and mix.
            int sel = mix - value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        next += (mix + next) * 83;
                    } else {
                        mix = (h | h) ^ h & 0x1e6 ^ (h + next) * 393;
                    }
                } else {
                    h -= (Integer.reverse(next) ^ mix) - product;
                }
            } else {
                next ^= (mix ^ value) + (value + mix) * 633;
            }
            carry = Integer.rotateRight(mix, mix & 0x1f) + next;
            // found is overwritten on every match and the loop never exits early, so a later match
            // wins.
            if ((Integer.rotateLeft(mix, 25) ^ h ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same last-match-or-minus-one contract as findIndex, built on a different mix that rebuilds h
     * from each value.
     */
    public int findIndexRolling(int[] values, int target) {
        int h = this.seed ^ target;
        int bitCount = Integer.bitCount(h);
        int mix = 356369681;
        int carry = bitCount ^ 0x153dc511;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int spread = mix + (h ^ mix);
            int next;
            // A signed comparison: any negative spread ^ h takes the first branch, as does one
            // below 18.
            if ((spread ^ h) < 18) {
                next = spread >> (this.seed & 0x1f);
                carry -= (next | h) ^ next & 0x10e;
            } else {
                next = spread ^ carry + carry - (h >> (spread & 0x1f));
            }
            int base = this.seed;
            int folded = next - ((next + base) * 413 ^ h + next);
            mix = folded - (folded + folded);
            Integer.bitCount(base);
            for (int round = 0; round < 2; round++) {
                h = this.seed + carry;
            }
            carry = ((h | value) ^ h & 0x96) + (h + h) * 819;
            // h is rebuilt from this value and carry, replacing the h computed earlier in the
            // step.
            h = (value + carry) * 249;
            // The check word uses this element's mix, carry and h; a later matching index replaces
            // an earlier one.
            if ((Integer.rotateLeft(mix, 29) - carry ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Reduces up to 32 longs to one packed long. Each element is folded to 32 bits by xoring its
     * halves before mixing; an empty or null array returns a word built from the seeded starting
     * values.
     */
    public long foldAlt(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 356368995;
        int carry = reverseBytes ^ 0x153dc263;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int spread = this.seed * mix + carry;
            int rounds = 4;
            do {
                // Each of four passes xors mix with (state ^ mix) - (spread ^ mix) and then adds
                // mix ^ state into state.
                mix ^= (state ^ mix) - (spread ^ mix);
                state += mix ^ state;
            } while (--rounds > 0);
            int next = mix + (state - folded);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds rechecks spread + next, and the else branch changes
                // spread, so the chosen branch can switch between rounds.
                if (spread + next < 6) {
                    state -= (state + state) * 153;
                } else {
                    spread = (Integer.lowestOneBit(state) ^ next) + ((state | state) ^ state & 0x3a9) ^ spread;
                }
            }
            carry = this.seed ^ next;
            mix = next + Integer.rotateRight(carry, state & 0x1f);
        }
        // High half from rotated mix plus carry, xored with state; low half from mix, masked so
        // its sign does not reach the high half.
        return (long) (Integer.rotateLeft(mix, 1) + carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Like subtractChain but combined by xor: result[i] is the xor of the packed words of elements
     * 0 to i, so result[i] ^ result[i - 1] recovers the word of element i alone.
     */
    public long[] xorChain(int[] values) {
        int state = this.seed;
        int mix = 0x153dc18a ^ Integer.reverseBytes(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            // & binds tighter than ^: value is (state & 0x384) ^ (values[idx] | state), so every
            // bit set in state is forced on in the input before the xor.
            int value = state & 0x384 ^ (values[idx] | state);
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int delta;
                // mix - mix is zero, so the first branch runs exactly when rotated is negative.
                if (mix - mix > rotated) {
                    mix = rotated | value;
                    delta = rotated & 0x2ea;
                } else {
                    delta = (this.seed | value) ^ value & 0x356;
                }
                mix ^= delta;
                rounds = remaining;
            }
            int low = value - ((value | rotated) ^ value & 0x1b0);
            int high = rotated & 0x15a ^ (rotated | rotated);
            state = high + (high - this.seed);
            // The low half is low masked to 32 bits, the high half comes from rotated low, mix and
            // state; xor with total makes the sequence cumulative.
            total ^= (long) (Integer.rotateLeft(low, 18) - mix ^ state) << 32 ^ low & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Returns count clamped to 0..64 packed longs: a negative count gives an empty list and 100
     * gives 64 entries. count also seeds h, so the lists for 5 and for 6 are built from different
     * starting states.
     */
    public List<Long> listMixLongs(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int mix = 356368894;
        int carry = reverse ^ 0x153dc1fe;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            for (int round = 0; round < 4; round++) {
                h += mix >> (seed & 0x1f);
            }
            // mix ^ (carry ^ mix) equals carry.
            int next = mix ^ (carry ^ mix);
            carry += next ^ idx;
            // >>> binds tighter than &, so sel is (h >>> (idx & 0x1f)) & 3, the two bits of h
            // starting at position idx mod 32.
            int sel = h >>> (idx & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    next += next >>> (next & 0x1f);
                } else {
                    delta = h * idx ^ (h + next) * 361;
                    carry -= delta;
                }
            } else {
                delta = ((h | carry) ^ h & 0x31a) - (h ^ carry);
                carry -= delta;
            }
            mix = next + (next ^ idx);
            // Packs rotated mix minus carry, xored with h, into the high half and mix into the low
            // half; Long.valueOf boxes it for the list.
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) - carry ^ h) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Assigns the first n values (n capped at 32) to buckets 0..3, taking them from index n - 1
     * back to 0 and storing value ^ mix. A TreeMap returns buckets in ascending key order, unlike
     * the insertion-ordered maps of the other grouping methods.
     */
    public Map<Integer, List<Integer>> groupIntoFour(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            Integer.highestOneBit(value);
            // state starts at seed and gains seed twice per value, so when value number idx is
            // read state equals (2 * idx + 1) * seed, wrapped: the third value read sees 5 * seed.
            int spread = Integer.bitCount(this.seed) ^ 0x153dc44b ^ (state + state) * 815 + Integer.rotateLeft(356369483, value & 0x1f);
            int next = spread + (state ^ spread);
            int mix = next + (next - value);
            for (int round = 0; round < 2; round++) {
                state += this.seed;
            }
            // The masked value keeps % 4 in 0..3; -1 gives bucket 3.
            int bucket = ((Integer.rotateLeft(356369483, 27) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Mixes up to 32 inputs, each value's low five bits setting a shift in the mix, then
     * insertion-sorts the mixed results ascending or descending.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356369661;
        int carry = bitCount ^ 0x153dc4fd;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int round = 0; round < 3; round++) {
                mix += state * state + (carry << (value & 0x1f));
                state += this.seed * mix + ((carry | round) ^ carry & 0x1ee);
            }
            int next = carry - ((this.seed ^ carry) - (mix >> (carry & 0x1f)));
            state ^= Integer.bitCount(next) ^ next;
            carry = next + ((Integer.reverse(next) ^ state) + ((this.seed | next) ^ next & 0xef));
            result[idx] = Integer.rotateLeft(mix, 11) - carry ^ state;
        }
        // insertion sort of the mixed values
        for (int idx = 1; idx < n; idx++) {
            // Shifts each earlier element that belongs after key one slot right, then drops key
            // into the gap; strict comparisons keep equal values in their original order. For [3,
            // 1, 2] ascending, key 1 gives [1, 3, 2] and key 2 gives [1, 2, 3].
            int key = result[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            // pos stops at the first element that does not move, or at -1, so key lands at pos +
            // 1, which is index 0 when every earlier element moved.
            result[pos + 1] = key;
        }
        return result;
    }

    /**
     * Hashes one int with the seed in a fixed sequence of steps; the value's lowest set bit and
     * bit count enter alongside the raw value.
     */
    public int mixWord(int value) {
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int mix = 356369565;
        int carry = bitCount ^ 0x153dc49d;
        int spread = h - bitCount - ((carry + value) * 85 ^ (Integer.lowestOneBit(carry) ^ 0x153dc49d));
        // spread >>> 29 is its top three bits, 0 to 7, so the test holds exactly when spread is
        // non-negative: a non-negative value is at least its own top bits, while a negative one is
        // below the 4 to 7 those bits then give.
        if (spread >>> 29 <= spread) {
            mix = 356369565 - (Integer.rotateLeft(356369565, spread & 0x1f) + (spread + 356369565) * 223);
        }
        int[] parts = new int[2];
        int low = (Integer.lowestOneBit(value) ^ carry) + (mix + value) * 233;
        // - binds tighter than ^, so low - low ^ x is 0 ^ x and next is mix + ((low + carry) *
        // 261).
        int next = mix + (low - low ^ (low + carry) * 261);
        parts[0] = Integer.bitCount(value) ^ next;
        parts[1] = (next + carry) * 509;
        for (int round = 0; round < 2; round++) {
            // Two rounds each add a wrapped product of one part and carry, plus next rotated by
            // low's five low bits.
            carry += (parts[round] + carry) * 439 + Integer.rotateRight(next, low & 0x1f);
        }
        return Integer.rotateLeft(next, 19) + carry ^ low;
    }

    /**
     * Places up to 32 values into buckets 0..5, storing value ^ carry, with buckets listed in
     * order of first use.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369621;
        int carry = reverse ^ 0x153dc4d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rotated = Integer.rotateRight(state, carry & 0x1f);
            int next = carry ^ Integer.bitCount(carry) ^ rotated;
            int rounds = 2;
            int shift;
            do {
                shift = state & 0x1f;
                // The do-while runs twice, with rounds 2 then 1 as the threshold for next shifted
                // by the state's low five bits.
                if (next >> shift < rounds) {
                    next ^= next >>> (next & 0x1f);
                } else {
                    mix -= (mix ^ rounds) + ((mix | next) ^ mix & 0x223);
                }
            } while (--rounds > 0);
            carry = next - ((state << shift) - (Integer.highestOneBit(state) ^ mix)) - (state * state ^ state + mix);
            int folded = state ^ ((mix | value) ^ mix & 0x3bb) - (Integer.bitCount(this.seed) ^ carry);
            int passes = 1;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                folded += (Integer.reverseBytes(carry) ^ mix) - ((carry | mix) ^ carry & 0x28f);
                // passes starts at 1, so this body runs once with remaining at 0, making
                // Integer.reverse(remaining) zero.
                mix = mix >> (this.seed & 0x1f) ^ (Integer.reverse(remaining) ^ folded);
                passes = remaining;
            }
            state = carry - this.seed;
            // The sign mask keeps % 6 in 0..5; -1 gives bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 18) - carry ^ state) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ carry));
        }
        return groups;
    }

    /**
     * Same tag-counting contract as tagCounts, with a different state walk: trimmed text plus a
     * five-bit hex suffix, counts in order of first appearance, null items as empty text.
     */
    public Map<String, Integer> tagCountsAlt(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369081;
        int carry = reverse ^ 0x153dc2b9;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes with remaining 1 then 0; the second branch adds remaining, so the
                // passes differ even on equal state.
                if ((Integer.bitCount(this.seed) ^ carry) > mix) {
                    carry ^= state - mix ^ ((state | hash) ^ state & 0x3df);
                } else {
                    carry += carry - state ^ carry + remaining;
                }
                rounds = remaining;
            }
            mix = carry ^ Integer.lowestOneBit(state);
            Integer.reverse(hash);
            int scaled = (this.seed + carry) * 483;
            state = scaled - (Integer.rotateRight(scaled, scaled & 0x1f) - (scaled - mix));
            String raw = items[idx];
            // The suffix is masked to 0..31 and printed as one or two hex digits, appended
            // directly to the trimmed text.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 22) ^ state ^ carry) & 0x1f);
            Integer previous = counts.get(tag);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Builds mixed values in which each input steers whether carry or mix is updated, then
     * selection-sorts those values in place.
     */
    public int[] selectionSortAlt(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356369286;
        int carry = bitCount ^ 0x153dc386;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int spread = state ^ carry;
            mix -= spread;
            state = (spread ^ carry) + mix;
            carry = mix + mix + (state + state) * 457;
            // A signed comparison: with value 0 the test reduces to carry >= 0.
            if ((carry ^ value) >= value) {
                int base = this.seed;
                carry = carry + (value * carry - (carry - base)) ^ base + mix;
            } else {
                mix -= carry - value - (value + carry);
            }
            int rounds = 4;
            do {
                int next = state - (state + mix - (this.seed ^ mix));
                // + binds tighter than ^, so state becomes next ^ (next + next).
                state = next ^ next + next;
            } while (--rounds > 0);
            result[idx] = Integer.rotateLeft(mix, 23) - carry ^ state;
        }
        // selection sort of the mixed values
        for (int start = 0; start < n; start++) {
            // Same selection pass as selectionSort: pick the extreme of the unsorted tail and swap
            // it to start.
            int best = start;
            for (int scan = start + 1; scan < n; scan++) {
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Produces one output per position for up to 32 positions from a running state that advances
     * once per position.
     */
    public int[] transformAlt(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 356368763;
        int carry = reverseBytes ^ 0x153dc17b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state -= (mix | carry) ^ mix & 0xd6;
            // + binds tighter than &, so sel is (carry + state) & 3: 0 updates carry, 1 updates
            // mix, and 2 and 3 both replace state.
            int sel = carry + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = Integer.rotateRight(carry, this.seed & 0x1f) - (mix << (state & 0x1f));
                } else {
                    mix += Integer.rotateLeft(carry, carry & 0x1f) - (Integer.lowestOneBit(state) ^ mix);
                }
            } else {
                carry += mix - this.seed;
            }
            int shift = mix & 0x1f;
            int next = (carry ^ Integer.rotateLeft(state, shift) + ((this.seed | mix) ^ mix & 0x3d9)) - Integer.rotateRight(mix, shift);
            mix *= this.seed;
            carry = next - (((mix | state) ^ mix & 0x3be) + (Integer.reverse(state) ^ state));
            for (int round = 0; round < 4; round++) {
                // reverseBytes(round) moves round into the top byte, so for rounds 1 to 3 the left
                // side differs from state only in bits 24 and 25, and for round 0 it is state
                // itself.
                if ((Integer.reverseBytes(round) ^ state) <= carry) {
                    state -= carry - state;
                } else {
                    state += mix + round;
                }
            }
            result[idx] = Integer.rotateLeft(mix, 25) - carry ^ state;
        }
        return result;
    }

    /**
     * Tag counting as in tagCounts, with the branch chosen by the low two bits of state ^ hash.
     */
    public Map<String, Integer> tagCountsSwitched(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369356;
        int carry = reverse ^ 0x153dc3cc;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int spread = mix ^ state + state;
            int next = carry - (spread - spread - (carry - this.seed));
            int sel = (state ^ hash) & 3;
            int count = 1;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    // When sel is 3 neither nested update runs and next keeps its value.
                    if (sel == 2) {
                        next ^= spread;
                        delta = Integer.reverse(spread) ^ state;
                        next -= delta;
                    }
                } else {
                    delta = spread << (hash & 0x1f) ^ (state ^ next);
                    next -= delta;
                }
            } else {
                state -= Integer.rotateLeft(spread, next & 0x1f) ^ (state ^ next);
            }
            // mix is next squared in wrapping arithmetic, and carry then takes mix shifted by the
            // hash's low five bits.
            mix = next * next;
            carry = next ^ mix >>> (hash & 0x1f);
            state -= Integer.reverseBytes(mix) ^ mix;
            String raw = items[idx];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 2) + carry ^ state) & 0x1f);
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * One output per input position, up to 32, from state, mix and carry that carry forward
     * between positions.
     */
    public int[] transformRotated(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369086;
        int carry = reverse ^ 0x153dc2be;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rounds = 2;
            do {
                if (state * carry == mix) {
                    mix ^= Integer.rotateRight(carry, carry & 0x1f) - (state << (this.seed & 0x1f));
                } else {
                    state += (state | state) ^ state & 0x209 ^ Integer.rotateLeft(state, state & 0x1f);
                }
            } while (--rounds > 0);
            // * binds tighter than &. Since 787 leaves remainder 3 when divided by 4, sel equals
            // (3 * (mix + state)) & 3; mix + state = 1 gives sel 3.
            int sel = (mix + state) * 787 & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state += mix - mix - (this.seed ^ carry);
                } else if (sel == 2) {
                    state ^= (carry >> (state & 0x1f)) + (this.seed ^ state);
                } else {
                    delta = mix * carry;
                    mix += delta;
                }
            } else {
                delta = (mix >>> (value & 0x1f)) + (mix << (state & 0x1f));
                mix += delta;
            }
            int base = this.seed;
            // The xor-masked terms read as (state | base) ^ (state & 0x324) and ((base | carry) ^
            // (carry & 0x191)) ^ (carry - base).
            state = state + ((state | base) ^ state & 0x324) - ((base | carry) ^ carry & 0x191 ^ carry - base);
            mix -= (state | mix) ^ state & 0x326;
            result[idx] = Integer.rotateLeft(mix, 28) - carry ^ state;
        }
        return result;
    }

    /**
     * Mixes the pair with the seed like euclidMix, then returns the gcd of two positive widened
     * operands xored with folded, next and tail.
     */
    public long mixPair(int first, int second) {
        int h = first ^ second ^ seed;
        int reverse = Integer.reverse(h);
        int mix = 356368876;
        int carry = reverse ^ 0x153dc1ec;
        int rounds = 4;
        do {
            int low = Integer.lowestOneBit(first) ^ mix;
            // Each of four passes adds lowestOneBit(first) ^ mix and subtracts the seed, so
            // first's lowest set bit is fed in four times.
            mix = mix - seed + low;
            h ^= (carry >>> (h & 0x1f)) - ((h | carry) ^ h & 0x34a);
        } while (--rounds > 0);
        int next = mix - (((h | first) ^ h & 0x2cc) - Integer.rotateLeft(mix, mix & 0x1f));
        for (int round = 0; round < 2; round++) {
            next ^= (Integer.highestOneBit(seed) ^ h) + (h + carry);
        }
        int tail = carry + (next - h - (h >>> (carry & 0x1f)));
        int folded = h ^ (h + next ^ (tail + tail) * 941);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added byte plus 1
        // makes both operands at least 1.
        long current = Math.abs((long) first) + (folded & 0xff) + 1L;
        long remainder = Math.abs((long) second) + (next & 0xff) + 1L;
        // Euclid's algorithm on the two widened operands
        while (true) {
            // Trace for 9 and 6: (9,6) gives remainder 3, (6,3) gives 0, then current is 0 and
            // previous holds 3, the gcd, which is returned mixed.
            long previous = current;
            current = remainder;
            if (current == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(next, 10) - tail);
            }
            remainder = previous % current;
        }
    }

    /**
     * Four weighted buckets over the first 64 characters, each character adding 1 to 4.
     */
    public int[] quarterHistogram(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[4];
        int mix = 356368896;
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int spread = mix + mix + (mix >> (state & 0x1f));
            int base = this.seed;
            // state is overwritten from mix for each character, so only mix carries information
            // from one character to the next.
            state = mix << (base & 0x1f);
            int sel = mix - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = spread - spread;
                    } else {
                        mix ^= state >> (base & 0x1f);
                    }
                } else {
                    state = Integer.rotateLeft(mix, ch & 0x1f) ^ state;
                }
            } else {
                mix = state - state;
            }
            int next = (state | state) ^ state & 0x117;
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateLeft(next, next & 0x1f);
            }
            int folded = next ^ ((this.seed | state) ^ state & 0x15c);
            // The sign mask keeps % 4 in 0..3, and (folded & 3) + 1 gives a weight of 1 to 4.
            counts[((Integer.rotateLeft(mix, 5) ^ state ^ folded) & 0x7fffffff) % 4] += (folded & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index whose check word equals target, or -1 for no match or null or empty
     * input.
     */
    public int findIndexPaired(int[] values, int target) {
        int h = this.seed ^ target;
        int reverse = Integer.reverse(h);
        int mix = 356369023;
        int carry = reverse ^ 0x153dc27f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int next = h ^ (h ^ h);
            int rounds = 2;
            int base;
            do {
                base = this.seed;
                if ((mix ^ base) > next) {
                    mix -= carry * base;
                } else {
                    carry ^= mix >> (next & 0x1f);
                }
            } while (--rounds > 0);
            // (carry + carry) * 327 is always even, wrapped or not, so an odd value always takes
            // the xor update.
            if ((carry + carry) * 327 != value) {
                next ^= (carry >> ((mix ^ mix - next) & 0x1f)) - (carry >>> (next & 0x1f));
            }
            mix = next + base;
            // & binds tighter than ^: carry is (next | value) ^ (next & 0xba).
            carry = (next | value) ^ next & 0xba;
            h = next - Integer.rotateLeft(carry, carry & 0x1f);
            if ((Integer.rotateLeft(mix, 2) - carry ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns count clamped to 0..64 packed longs, with position counting down from n - 1 to 0 so
     * later entries see smaller positions.
     */
    public List<Long> listMixLongsAlt(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int mix = 356369425;
        int carry = reverse ^ 0x153dc411;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int position = n - 1 - idx;
            if (((mix | mix) ^ mix & 0x3b7) == 31) {
                h += mix ^ position;
                mix = Integer.rotateRight(carry, carry & 0x1f);
            } else {
                carry -= mix * h;
            }
            int next = mix + (carry - carry);
            int shift = h & 0x1f;
            // * and << bind tighter than ^, so carry loses (next * h) ^ (next << shift).
            carry -= next * h ^ next << shift;
            h += (Integer.reverseBytes(next) ^ h) + Integer.rotateRight(h, shift);
            // position multiplies carry here, so the final entry, with position 0, gets none of
            // that term.
            mix = next + (position * carry ^ (Integer.reverseBytes(seed) ^ next));
            for (int round = 0; round < 2; round++) {
                if (carry - mix >= mix) {
                    carry -= (mix >>> (carry & 0x1f)) - (mix + carry);
                } else {
                    carry += ((seed | h) ^ h & 0x34d) - (h ^ carry);
                }
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 27) - carry ^ h) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Last-match index search as in findIndex; h is rotated by its own low bits four times per
     * value before the branch.
     */
    public int findIndexSwitched(int[] values, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 356369317;
        int carry = reverseBytes ^ 0x153dc3a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h = Integer.rotateRight(h, h & 0x1f);
                // The >> is arithmetic, so a negative h feeds copies of its sign bit into carry.
                carry ^= h >> (seed & 0x1f);
                rounds = remaining;
            }
            int sel = (h ^ h) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        h = mix ^ carry;
                    } else if (sel != 3) {
                        mix ^= Integer.highestOneBit(mix) ^ mix;
                    } else {
                        carry = carry & 0x2f7 ^ (carry | h);
                        delta = h ^ mix;
                        carry -= delta;
                    }
                } else {
                    delta = mix ^ h;
                    carry -= delta;
                }
            } else {
                mix = Integer.reverseBytes(mix) ^ h;
            }
            // carry -= value + carry - (carry - h) simplifies to carry = carry - value - h in
            // wrapping arithmetic.
            carry -= value + carry - (carry - h);
            mix = mix + (mix + value - (h ^ mix)) - (seed ^ carry);
            // found is overwritten on each match, so the last matching index is returned.
            if ((Integer.rotateLeft(mix, 21) ^ h ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Running subtraction totals as in subtractChain, with three rounds of (mix + state) * 405 per
     * position.
     */
    public long[] subtractChainAlt(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356368738;
        int carry = reverse ^ 0x153dc162;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state ^= Integer.rotateLeft(carry, carry & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix = (mix + state) * 405;
            }
            int sum = state + mix;
            // sum combines state and mix after the rounds and is spread into both carry and mix.
            carry ^= sum * 495;
            mix ^= (mix + mix) * 291 - sum;
            // High half from rotated mix minus carry, xored with state; low half from mix, masked
            // so it cannot sign-extend.
            total -= (long) (Integer.rotateLeft(mix, 4) - carry ^ state) << 32 ^ mix & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Returns count clamped to 0..64 packed longs, with h, carry and mix carried from entry to
     * entry.
     */
    public List<Long> listMixLongsLinear(int count) {
        int h = this.seed ^ count;
        int reverse = Integer.reverse(h);
        int mix = 356369314;
        int carry = reverse ^ 0x153dc3a2;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int spread = mix + carry * h;
            int base = this.seed;
            // Compares the wrapped product h * seed with the position and picks which of h or
            // carry is rewritten.
            if (h * base == idx) {
                h = h ^ (spread ^ idx) + (h - base) ^ (spread + idx) * 849;
            } else {
                carry ^= base * carry ^ ((h | carry) ^ h & 0x15);
            }
            h -= carry ^ Integer.reverse(h);
            // >> binds tighter than +, so carry is (h >> (spread & 0x1f)) + seed * h.
            carry = (h >> (spread & 0x1f)) + this.seed * h;
            mix = spread - (h + carry);
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 8) - carry ^ h) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Last-match index search; each step rebuilds carry from mix and the seed before mixing in the
     * value's reversed bytes.
     */
    public int findIndexShifted(int[] values, int target) {
        int h = this.seed ^ target;
        int reverse = Integer.reverse(h);
        int mix = 356369126;
        int carry = reverse ^ 0x153dc2e6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int spread = carry ^ (Integer.reverseBytes(value) ^ mix) - (mix ^ mix);
            int base = this.seed;
            int masked = h & 0x25 ^ (h | base) ^ (spread ^ base);
            carry = mix ^ base;
            int next = masked ^ (Integer.reverseBytes(masked) ^ mix) + ((masked | carry) ^ masked & 0x23f);
            h = next + (next - next);
            // The left shift can set the sign bit, so a large mix shifted left may become negative
            // and pass the test.
            if (mix << (h & 0x1f) <= 19) {
                carry ^= mix - this.seed - (carry - value);
                mix += h + h;
            } else {
                // h ^ h is zero, so h becomes (h | carry) ^ (carry & 0x299).
                h = (h ^ h) + ((h | carry) ^ carry & 0x299);
            }
            if ((Integer.rotateLeft(mix, 26) ^ h ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Reduces up to 32 longs, each folded to 32 bits by xoring its halves, to one packed long
     * whose high half comes from mix and state.
     */
    public long foldSeeded(long[] values) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x153dc1c8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // << binds tighter than ^, so spread is state ^ (mix << (folded & 0x1f)).
            int spread = state ^ mix << (folded & 0x1f);
            int rotated = Integer.rotateLeft(mix, 8);
            int next = spread ^ spread + folded;
            mix = rotated + (this.seed + 356368840 - rotated * folded);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = next - ((mix | folded) ^ mix & 0x28c);
                next = step + (Integer.highestOneBit(step) ^ mix);
                rounds = remaining;
            }
            // >>> keeps the shift unsigned, so shifted is non-negative before being doubled into
            // state.
            int shifted = 356368840 >>> (mix & 0x1f);
            state = next + (shifted + shifted);
        }
        return (long) (Integer.rotateLeft(356368840, 20) - mix ^ state) << 32 ^ 356368840 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into a list of words; joining the
     * words gives that prefix reversed, and null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356368835;
        int carry = bitCount ^ 0x153dc1c3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int next;
            if (Integer.rotateLeft(state, 1) > carry) {
                next = mix - (Integer.reverseBytes(state) ^ mix);
            } else {
                int masked = (this.seed | state) ^ state & 0x14c;
                next = Integer.bitCount(mix) ^ state ^ masked;
            }
            // carry is state shifted right, unsigned, by the character's low five bits, so each
            // character sets carry directly.
            carry = state >>> (ch & 0x1f);
            mix = next - state * carry - (state + state);
            builder.append(ch);
            // Masking with 6 tests bits 1 and 2 only; bit 0 of the check value never affects where
            // a word ends.
            if (((Integer.rotateLeft(mix, 29) + carry ^ state) & 6) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /**
     * Mixes up to 32 inputs, using each value's low five bits as a rotation and its highest set
     * bit in state, then insertion-sorts the results.
     */
    public int[] insertionSortAlt(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 356369413;
        int carry = reverseBytes ^ 0x153dc405;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int rotated = carry ^ Integer.rotateLeft(mix, shift);
            int high = state + (Integer.highestOneBit(value) ^ state);
            int next = high + (high * high + (rotated + rotated));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining takes 2, 1 and 0 over the three passes, so the threshold the wrapped
                // product must reach falls each pass.
                if ((mix + mix) * 961 >= remaining) {
                    mix -= ((next | next) ^ next & 0xef) + (next + mix) * 781;
                } else {
                    next *= this.seed;
                }
                rounds = remaining;
            }
            state = next + ((rotated << shift) - (mix - this.seed));
            carry = rotated ^ (rotated + mix) * 441;
            result[idx] = Integer.rotateLeft(mix, 19) + carry ^ state;
        }
        // insertion sort of the mixed values
        for (int idx = 1; idx < n; idx++) {
            // Same insertion pass as insertionSort: larger (or, descending, smaller) earlier
            // elements move right, and equal values keep their order.
            int key = result[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = key;
        }
        return result;
    }

    /**
     * Returns count clamped to 0..64 packed longs, with position counting down from n - 1 to 0.
     */
    public List<Long> listMixLongsReverse(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int mix = 356369262;
        int carry = reverse ^ 0x153dc36e;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int position = n - 1 - idx;
            h += (mix ^ position) - Integer.rotateLeft(carry, mix & 0x1f);
            int spread = (carry >> (carry & 0x1f)) + ((h | position) ^ h & 0x29d);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The shifted spread can turn negative, which passes the signed test and rewrites
                // spread instead of mix.
                if (spread << (h & 0x1f) < remaining) {
                    spread = (mix ^ position) + ((seed | mix) ^ mix & 0x267);
                } else {
                    mix += h ^ remaining;
                }
                rounds = remaining;
            }
            int next = mix ^ h - h;
            mix = next ^ h + next;
            int sel = spread + h & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mix -= (h + mix) * 221 + (h >>> (h & 0x1f));
                } else if (sel == 2) {
                    mix += h;
                } else {
                    h -= position;
                }
            } else {
                // position is reassigned only for this entry's h update and is recomputed from idx
                // at the next step.
                position = Integer.highestOneBit(h) ^ spread;
                h -= position;
            }
            carry = spread - (mix >> (spread & 0x1f));
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 18) ^ h ^ carry) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes up to 32 positions with squared state and carry updates, using the input's low five
     * bits only in a rotation whose result is not kept, then insertion-sorts the mixed values.
     */
    public int[] insertionSortShifted(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 356369207;
        int carry = reverseBytes ^ 0x153dc337;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            carry += state * state;
            int spread = state + (this.seed ^ mix);
            mix -= ((carry | carry) ^ carry & 0xda) - carry * carry;
            Integer.rotateRight(carry, value & 0x1f);
            Integer.lowestOneBit(this.seed);
            for (int round = 0; round < 4; round++) {
                carry += (carry | carry) ^ carry & 0x34b;
            }
            int rounds = 2;
            do {
                // ?: binds looser than <, so the test is (carry >> (carry & 0x1f)) < 23, and it
                // selects the term added to carry on each of the two passes.
                carry += carry >> (carry & 0x1f) < 23 ? Integer.rotateLeft(mix, mix & 0x1f) : mix - rounds;
            } while (--rounds > 0);
            state = spread ^ (carry >> (this.seed & 0x1f)) + (mix + spread);
            result[idx] = Integer.rotateLeft(mix, 30) - carry ^ state;
        }
        // insertion sort of the mixed values
        for (int idx = 1; idx < n; idx++) {
            // Same insertion pass as insertionSort, shifting out-of-order elements right and
            // placing key in the gap.
            int key = result[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = key;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read from last to first, into tokens cut where bits 1 and 2
     * of the check value are both zero; null or empty text gives an empty array.
     */
    public String[] splitTokensAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 356369598;
        int carry = bitCount ^ 0x153dc4be;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int spread = state ^ carry - mix;
            int base = this.seed;
            int next;
            // A signed wrapped product, so any negative carry * seed takes the first branch.
            if (carry * base <= 8) {
                next = carry - spread ^ (spread + spread) * 307;
                spread = (Integer.highestOneBit(spread) ^ mix) + (base ^ mix);
            } else {
                next = carry - (Integer.bitCount(mix) ^ carry);
            }
            int latest = this.seed;
            mix += (next + latest) * 567 ^ next - mix;
            int shifted = mix << (next & 0x1f);
            int sel = mix * shifted & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += (shifted + spread) * 249 - Integer.rotateLeft(shifted, shifted & 0x1f);
                } else {
                    // reverseBytes widens the char to an int, moving its two bytes into the top
                    // two bytes in swapped order.
                    shifted += (Integer.reverseBytes(ch) ^ shifted) + Integer.rotateLeft(shifted, shifted & 0x1f);
                }
            } else {
                spread ^= (spread >> (latest & 0x1f)) + (spread >>> (mix & 0x1f));
            }
            state = spread >> (this.seed & 0x1f);
            carry = shifted ^ (Integer.reverseBytes(mix) ^ state ^ state - state);
            builder.append(ch);
            // Only bits 1 and 2 of the check value decide the cut, as in splitWords.
            if ((6 & (Integer.rotateLeft(mix, 6) ^ state ^ carry)) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns the last index where the check word built from h and the constants equals target, or
     * -1 for no match or null or empty input.
     */
    public int findIndexFixed(int[] values, int target) {
        int h = seed ^ target;
        int mix = Integer.bitCount(h) ^ 0x153dc278;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            Integer.rotateLeft(356369016, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateLeft(356369016, mix & 0x1f) ^ (h + 356369016) * 571;
            }
            Integer.rotateRight(mix - h * value ^ h ^ ((value | 0x153dc278) ^ 0x270), seed & 0x1f);
            // mix is reset here from h before the four rounds, so values from earlier steps do not
            // reach this step's check word.
            mix = Integer.bitCount(h) ^ 0x153dc278;
            for (int round = 0; round < 4; round++) {
                int step = mix - ((0x153dc278 | mix) ^ 0x28);
                mix = step + (Integer.rotateRight(356369016, seed & 0x1f) ^ (step + 356369016) * 787);
            }
            if ((Integer.rotateLeft(356369016, 15) + mix ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Places up to 32 values into buckets 0..8, storing value ^ carry, in order of first use.
     */
    public Map<Integer, List<Integer>> groupIntoNine(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356369620;
        int carry = reverse ^ 0x153dc4d4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int spread = mix ^ (state + mix) * 451;
            // * binds tighter than &, so sel is ((carry + state) * 337) & 3, choosing which of
            // state or spread is adjusted.
            int sel = (carry + state) * 337 & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int base = this.seed;
                        state += ((carry | base) ^ carry & 0x280) + (Integer.lowestOneBit(base) ^ carry);
                    } else {
                        state -= (state + state) * 647;
                    }
                } else {
                    spread += Integer.rotateLeft(carry, this.seed & 0x1f);
                }
            } else {
                spread ^= carry;
            }
            int next = state ^ Integer.rotateLeft(spread, carry & 0x1f);
            mix = spread + ((Integer.bitCount(value) ^ carry) + (this.seed + spread));
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // >>> binds tighter than !=; remaining is 1 then 0, so the second pass compares
                // next itself with mix.
                if (next >>> (remaining & 0x1f) != mix) {
                    next ^= (this.seed | carry) ^ carry & 0x153 ^ next * next;
                } else {
                    carry ^= mix - remaining;
                }
                rounds = remaining;
            }
            state = next + ((mix | mix) ^ mix & 0x98);
            carry = this.seed ^ state;
            // The sign mask keeps % 9 in 0..8; -1 gives bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 11) + carry ^ state) & 0x7fffffff) % 9;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ carry));
        }
        return groups;
    }

    /**
     * Hashes one int with the seed in a single branch step, with no loop or carried state.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int spread = (h + value) * 347 - ((Integer.reverse(h) ^ 0x153dc362) >>> (h & 0x1f));
        int shift = value & 0x1f;
        int next = (356369250 >>> shift) + (h ^ value);
        int sum = next + h;
        // sel is the low two bits of next + h and picks which of h or next is adjusted before the
        // fold.
        int sel = sum & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h = spread << (next & 0x1f) ^ (Integer.bitCount(value) ^ h);
                } else {
                    h = sum + (next ^ next);
                }
            } else {
                next -= Integer.rotateRight(h, shift) + (spread ^ spread);
            }
        } else {
            h -= (value | next) ^ next & 0xa4 ^ Integer.rotateRight(spread, next & 0x1f);
        }
        int folded = next + (Integer.reverse(next) ^ h ^ ((next | next) ^ next & 0x1a5));
        // - binds tighter than ^, so the rotated operand is (seed * h - (h << (h & 0x1f))) ^
        // folded, and the result is then xored with h and spread.
        return Integer.rotateLeft(seed * h - (h << (h & 0x1f)) ^ folded, 5) ^ h ^ spread;
    }

    /**
     * Hashes one int with the seed through three rounds of add, multiply and rotate-xor.
     */
    public int mixSingle(int value) {
        int h = seed ^ value;
        int reverse = Integer.reverse(h);
        int mix = h + (h - 356368987);
        int carry = (reverse ^ 0x153dc25b) + reverse;
        int rounds = 3;
        do {
            int next = mix + (356368987 + value) * 483;
            // Each round sets mix to next ^ rotateRight(next, 27), mixing high bits into low ones.
            mix = next ^ Integer.rotateRight(next, 27);
        } while (--rounds > 0);
        return Integer.rotateLeft(356368987 - (carry + 356368987), 13) - carry ^ mix;
    }

    /**
     * Running subtraction totals over up to 32 inputs; the value both steers the first branch and
     * enters the shift that builds state.
     */
    public long[] subtractChainShifted(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 356369455;
        int carry = reverseBytes ^ 0x153dc42f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] result = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int next;
            // mix + value wraps, so a large positive value can turn the sum negative and take the
            // second branch.
            if (mix + value > state) {
                next = carry - carry * mix;
                mix ^= (state | mix) ^ state & 0x2f9;
            } else {
                next = carry - (Integer.rotateRight(mix, mix & 0x1f) + ((mix | value) ^ mix & 0x18));
            }
            // sel is the low two bits of seed ^ state: 0 rewrites state, 1 rewrites next, and 2
            // and 3 add into mix.
            int sel = (this.seed ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += (next | value) ^ next & 0x14d;
                } else {
                    int low = Integer.lowestOneBit(value) ^ next;
                    next = Integer.rotateLeft(next, state & 0x1f) ^ low;
                }
            } else {
                state = ((next | value) ^ next & 0x3b2) + mix * next;
            }
            int sum = state + (next - mix);
            int doubled = sum + (sum + next);
            carry = next ^ doubled + next + Integer.rotateLeft(doubled, next & 0x1f);
            int shifted = doubled + (carry >>> (value & 0x1f));
            state = shifted + ((shifted ^ shifted) - (shifted - mix));
            // High half from rotated mix plus carry, xored with state; low half from mix masked to
            // 32 bits before the subtraction.
            total -= (long) (Integer.rotateLeft(mix, 23) + carry ^ state) << 32 ^ mix & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Same key renaming as the other map methods: prefix, original key, hex suffix, with values
     * through String.valueOf and a null source giving an empty map.
     */
    public Map<String, String> mapWithHash(Map<String, String> source, String prefix) {
        int reverse = Integer.reverse(this.seed);
        int mix = 356369088;
        int carry = reverse ^ 0x153dc2c0;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rotated = Integer.rotateRight(carry, this.seed & 0x1f);
            int base = this.seed;
            int next = rotated ^ mix >> (base & 0x1f);
            int doubled = next + next;
            // The key's hash is added directly into spread, and doubled next is subtracted, before
            // the branch choice.
            int spread = mix + ((mix | next) ^ mix & 0x3a0 ^ (carry + base) * 47) + hashCode - doubled;
            int sel = next - next & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    spread -= ((base | spread) ^ spread & 0x160) - (hashCode + spread);
                } else if (sel == 2) {
                    next ^= carry + carry;
                } else if (sel != 3) {
                    next += Integer.rotateRight(spread, hashCode & 0x1f);
                } else {
                    delta = hashCode * next;
                    next -= delta;
                }
            } else {
                delta = ((next | carry) ^ next & 0x103) + doubled * 867;
                next -= delta;
            }
            int folded;
            // A signed comparison of the wrapped product with spread picks how folded is built.
            if (next * spread >= spread) {
                spread = Integer.rotateRight(next, carry & 0x1f) + (Integer.highestOneBit(next) ^ next);
                folded = carry + (spread * spread + (spread ^ carry));
            } else {
                folded = Integer.rotateLeft(spread, next & 0x1f);
            }
            mix = spread - (folded + folded ^ next + spread);
            carry = mix - next;
            // - binds tighter than ^, so the suffix is (rotateLeft(mix, 1) - carry) ^ next printed
            // as unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 1) - carry ^ next),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same key renaming contract as mapPrefixed, with state, mix and carry all rebuilt from each
     * key's hash and carried to the next entry.
     */
    public Map<String, String> mapWithMix(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 356368828;
        int carry = reverse ^ 0x153dc1bc;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = this.seed;
            int next = state + ((carry ^ state) + (mix - base));
            mix = next * carry;
            int spread = (mix + mix) * 623 - (carry + mix) * 983;
            carry = spread + (spread - hashCode);
            state = next ^ ((carry | base) ^ carry & 0x105);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining is 2, 1, 0 over three passes; the first branch only shifts carry, the
                // second rebuilds mix from state.
                if ((Integer.lowestOneBit(carry) ^ mix) == remaining) {
                    carry ^= carry >>> (this.seed & 0x1f);
                } else {
                    int high = Integer.highestOneBit(carry) ^ mix;
                    mix = Integer.rotateLeft(state, carry & 0x1f) + high;
                }
                rounds = remaining;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) ^ state ^ carry),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes value with a new BitHasher's mixInt and then mixes that result with the seed; the raw
     * value enters only through the helper.
     */
    public int mixViaHelper(int value) {
        int helperHash = new BitHasher().mixInt(value);
        int h = this.seed ^ helperHash;
        int carry = Integer.reverse(h) ^ 0x153dc1c0;
        for (int round = 0; round < 2; round++) {
            int base = this.seed;
            // ?: binds looser than > and -, so the test is (carry - base) > round, and each of two
            // rounds adds one of the two terms to h.
            h += carry - base > round ? h - Integer.rotateLeft(356368832, helperHash & 0x1f) : carry - base;
        }
        int next = (Integer.bitCount(carry) ^ 0x153dc1c0) - 356368832;
        int spread = next - ((0x153dc1c0 ^ next) - (356368832 - next));
        int high = Integer.bitCount(this.seed) ^ spread;
        int low = h - (this.seed ^ spread);
        return Integer.rotateLeft(high - (helperHash + spread), 15) - spread ^ low;
    }

    /**
     * Transforms up to 32 bytes into the same number of output bytes under a salt, with state
     * carried forward so output byte i depends on bytes 0 to i. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int mix = 356369633;
        int carry = bitCount ^ 0x153dc4e1;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // byte is signed, so 0xff enters the arithmetic as -1, not 255.
            byte value = data[idx];
            int shift = mix & 0x1f;
            int next = (mix ^ carry) + (h << shift);
            carry += mix;
            h = next + (next << (next & 0x1f));
            // & binds tighter than ^, so sel is ((carry | mix) ^ (carry & 0x46)) & 3.
            int sel = ((carry | mix) ^ carry & 0x46) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= (carry ^ value) - (Integer.bitCount(seed) ^ carry);
                        } else {
                            carry -= Integer.reverse(carry) ^ h;
                        }
                    } else {
                        mix += (value + carry) * 195;
                    }
                } else {
                    mix = Integer.rotateLeft(carry, h & 0x1f) + (h >> shift);
                }
            } else {
                mix += h - value;
            }
            mix += mix + carry - (mix + h);
            if (((h | mix) ^ h & 0x186) < h) {
                mix = mix - (h - seed) - Integer.rotateRight(h, h & 0x1f);
            } else {
                h -= mix ^ h ^ Integer.rotateRight(h, carry & 0x1f);
            }
            // The cast keeps only the low eight bits of the mixed int: 0x1234 becomes 0x34.
            result[idx] = (byte) (Integer.rotateLeft(mix, 23) ^ h ^ carry);
        }
        return result;
    }
}
